/*
 * Turns compiler operands into Java source text for runtime bridge objects, and prints the
 * try/catch tails that the file I/O code generators wrap around each file operation. The bridge
 * overloads pick a BridgeICobolVar class suffix from the operand's numeric storage, editing and
 * size. They then format the chunk name, offset, length and, for numbers, precision and scale into
 * a constructor call. The put methods print through the Coder from Lookup, so they add to the
 * statement the caller has left open. A generator prints "try {" and the operation, then
 * putFileStatus, optionally putInvalidKey, and last putDeclaratives, which opens the
 * CobolIOException catch and prints its closing brace.
 */
package com.cymevel.vcobol.compiler.java.iowrapper;

import com.veltera.compiler.FileDescriptor;
import com.veltera.compiler.InvalidKey;
import com.veltera.compiler.Paragraph;
import com.veltera.compiler.Pcc;
import com.veltera.compiler.Select;
import com.veltera.compiler.VariableDeclaration;
import com.veltera.compiler.VariableDeclarationList;
import com.veltera.compiler.VariableName;
import com.cymevel.vcobol.compiler.Accuracy;
import com.cymevel.vcobol.compiler.ArgumentType;
import com.cymevel.vcobol.compiler.BlockOptimizer;
import com.cymevel.vcobol.compiler.CodeGeneratorFactory;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.CompilerSettings;
import com.cymevel.vcobol.compiler.WHBytes;
import com.cymevel.vcobol.compiler.WHBytesVariable;
import com.cymevel.vcobol.compiler.WHNumber;
import com.cymevel.vcobol.compiler.WHNumberConstant;
import com.cymevel.vcobol.compiler.WHNumberVariable;
import com.cymevel.vcobol.compiler.WHOperand;
import com.cymevel.vcobol.compiler.WHVariable;
import com.cymevel.vcobol.compiler.datamodel.Item;
import com.cymevel.vcobol.compiler.datamodel.PictureItem;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.util.ArrayList;
import java.util.List;

public final class IOUtil {
    /**
     * Only static helpers; the private constructor prevents instances.
     */
    private IOUtil() {
    }

    /**
     * Returns the class-name suffix for a numeric variable from its usage and sign layout, and ""
     * for any operand that is not a numeric variable, which yields the plain BridgeICobolVar. For
     * example, a signed display item with a separate trailing sign gives
     * "SignedDisplayExternalTrailing". A signed display item with an embedded sign instead gets
     * the configured zoned decimal symbol appended to "SignedDisplayInternalTrailing" or
     * "SignedDisplayInternalLeading".
     */
    private static String deriveSuffix(WHOperand op) {
        if (op.availableAsWHNumberVariable()) {
            final WHNumberVariable nv = op.getAsWHNumberVariable();

            if (nv.isUsageDisplay()) {

                if (nv.isSigned()) {
                    if (nv.isSignSeparate()) {
                        if (nv.isSignTrailing()) {
                            return "SignedDisplayExternalTrailing";
                        } else {
                            return "SignedDisplayExternalLeading";
                        }
                    } else {
                        // Only embedded-sign display items and signed packed items depend on the
                        // zoned decimal setting, so only those branches read CompilerSettings.
                        final CompilerSettings compilerDirectives = Lookup.getDefault().lookup(CompilerSettings.class);
                        final String symbol = compilerDirectives.getZonedDecimalType().getSymbol();
                        if (nv.isSignTrailing()) {
                            return "SignedDisplayInternalTrailing" + symbol;
                        } else {
                            return "SignedDisplayInternalLeading" + symbol;
                        }
                    }
                } else {
                    return "UnsignedDisplay";
                }
            } else if (nv.isNative()) {
                if (nv.isSigned()) {
                    return "SignedNative";
                } else {
                    return "UnsignedNative";
                }
            } else if (nv.isPacked()) {
                if (nv.isSigned()) {
                    final CompilerSettings compilerDirectives = Lookup.getDefault().lookup(CompilerSettings.class);
                    final String symbol = compilerDirectives.getZonedDecimalType().getSymbol();
                    return "SignedComp3" + symbol;
                } else {
                    return "UnsignedComp3";
                }
            } else if (nv.getArgumentType() == ArgumentType.SINT128) {
                if (nv.isSigned()) {
                    return "SignedBinary8";
                } else {
                    return "UnsignedBinary8";
                }
            } else {
                if (nv.isSigned()) {
                    return "SignedBinary";
                } else {
                    return "UnsignedBinary";
                }
            }
        } else {
            return "";
        }
    }

    /**
     * Chooses the bridge form for any operand. Numeric edited items pass their format string and
     * BLANK flag. Other numbers with byte storage pass a suffix plus precision and scale.
     * Alphanumeric edited items pass their expanded picture, and other byte items pass only their
     * suffix. Operands with no byte storage become a numeric literal bridge.
     */
    public static String bridge(WHOperand op) {
        if (op.availableAsWHBytes()) {
            if (op.availableAsWHNumber()) {
                final WHNumberVariable whnv = op.getAsWHNumberVariable();
                if (whnv.isEdited()) {
                    return bridge(op.getAsWHBytes(), whnv.getStoreAccuracy(), whnv.getNumericEditedFormatString(), whnv.isBlank());
                } else {
                    return bridge(op.getAsWHBytes(), deriveSuffix(op), whnv.getStoreAccuracy());
                }
            } else if (op.availableAsWHBytesVariable() &&
                    op.getAsWHBytesVariable().isEdited()) {
                // The expanded picture comes from the data item behind the variable name; the cast
                // throws ClassCastException if that item is not a PictureItem.
                final WHVariable whv = new WHVariable(op.getVariableName());
                final Item item = whv.getItem();
                return bridgeAlphaEdited(op.getAsWHBytes(), ((PictureItem) item).getExpandedPicture());
            } else {
                return bridge(op.getAsWHBytes(), deriveSuffix(op));
            }
        } else {
            return bridge(op.getAsWHNumber());
        }
    }

    /**
     * Always uses the SignedBinary suffix without precision or scale, whatever the operand's
     * declared usage.
     */
    public static String bridgeNum(WHOperand op) {
        final WHBytes bytes = op.getAsWHBytes();
        return bridge(bytes, "SignedBinary");
    }

    /**
     * The number's own text from getAsString is placed as the constructor argument.
     */
    public static String bridge(WHNumber num) {
        return "new BridgeICobolVarNumericLiteral(" + num.getAsString() + ")";
    }

    public static String bridge(WHBytes bytes) {
        return bridge(bytes, "");
    }

    /**
     * Like bridge(WHBytes) but sized to the largest form of a variable-size item;
     * ReadCodeGenerator uses it for the INTO area.
     */
    public static String bridgeMax(WHBytes bytes) {
        return bridgeMax(bytes, "");
    }

    /**
     * A WHBytesVariable contributes its maximum size, so the bridge covers its longest form; any
     * other WHBytes uses its plain size.
     */
    private static String bridgeMax(WHBytes bytes, String suffix) {
        final WHNumber size;
        if (bytes instanceof WHBytesVariable) {
            final WHBytesVariable bv = (WHBytesVariable) bytes;
            size = bv.getMaximumSize();
        } else {
            size = bytes.getSize();
        }
        return "new BridgeICobolVar" + suffix + "(" + bytes.getChunkName() + ", " + bytes.getPosition().getAsString() + ", " + size.getAsString() + ")";
    }

    /**
     * When the size is null only the chunk name is passed, as in "new
     * BridgeICobolVar<suffix>(<chunk>)"; otherwise the position and size expressions follow,
     * separated by commas with no spaces.
     */
    private static String bridge(WHBytes bytes, String suffix) {
        final StringBuilder sb = new StringBuilder("new BridgeICobolVar");

        sb.append(suffix);
        sb.append("(");
        sb.append(bytes.getChunkName());
        if (bytes.getSize() != null) {
            sb.append(",");
            sb.append(bytes.getPosition().getAsString());
            sb.append(",");
            sb.append(bytes.getSize().getAsString());
        }

        sb.append(")");

        return sb.toString();
    }

    /**
     * For example, suffix UnsignedComp3, position 0, size 4, precision 7 and scale 2 give "new
     * BridgeICobolVarUnsignedComp3(<chunk>, 0, 4, 7, 2)".
     */
    private static String bridge(WHBytes bytes, String suffix, Accuracy accuracy) {
        return "new BridgeICobolVar" + suffix + "(" + bytes.getChunkName() + ", " + bytes.getPosition().getAsString() + ", " + bytes.getSize().getAsString() + ", " + accuracy.getPrecision() + ", " + accuracy.getScale() + ")";
    }

    /**
     * The emitted call refers to currencySymbol and decimalPointIsComma by name, so the generated
     * class must have both in scope; the format string is placed between quotes as given.
     */
    private static String bridge(WHBytes bytes, Accuracy accuracy, String cPicture, boolean isBlank) {
        return "new BridgeICobolVarNumericEdited(" + bytes.getChunkName() + ", " + bytes.getPosition().getAsString() + ", " + bytes.getSize().getAsString() + ", " + accuracy.getPrecision()
                + ", " + accuracy.getScale() + ", \"" + cPicture + "\", currencySymbol, decimalPointIsComma," + isBlank + ")";
    }

    /**
     * Alphanumeric edited items carry only location, size and the expanded picture in quotes, with
     * no precision or scale.
     */
    private static String bridgeAlphaEdited(WHBytes bytes, String cPicture) {
        return "new BridgeICobolVarAlphaEdited(" + bytes.getChunkName() + ", " + bytes.getPosition().getAsString() + ", " + bytes.getSize().getAsString()
                + ", \"" + cPicture + "\")";
    }

    /**
     * Copies two bytes of the file's runtime status into the FILE STATUS item at its offset; with
     * no FILE STATUS item nothing is printed. It is called after the operation and again at the
     * start of each generated catch, so inside a catch the item holds the status of the failure.
     */
    public static void putFileStatus(Select sel) {
        if (sel.getFileStatus() != null) {
            final Coder ctx = Lookup.getDefault().lookup(Coder.class);
            final WHOperand op = new WHOperand(sel.getFileStatus());
            final WHBytesVariable bytesVar = op.getAsWHBytesVariable();

            ctx.println(bytesVar.getChunkName() + ".putByteArray(" + bytesVar.getPosition().getAsString() + ", 2, " + sel.getName() + ".getFileStatus().getBytes());");
        }
    }

    public static void putDeclaratives(Pcc pcc, Select sel, boolean hasDecl) {
        putDeclaratives(pcc, sel, sel.getName() + ".getOpenMode()", hasDecl);
    }

    /**
     * Closes the caller's try with a CobolIOException catch and prints that catch's closing brace,
     * so it must be the last piece emitted for the operation. With a declarative for this file,
     * the catch runs that section and emits no rethrow. With only mode-wide declaratives, it
     * switches on openMode. Without declaratives, it rethrows unless CobolIOException.isErrorsOk
     * accepts the error.
     */
    public static void putDeclaratives(Pcc pcc, Select sel, String openMode, boolean hasDecl) {
        final Coder ctx = Lookup.getDefault().lookup(Coder.class);

        final String exceptionVariableName = ctx.createUniqueVariableName();
        // Printed as the literal true or false into every generated isErrorsOk call.
        final boolean hasFileStatus = sel.getFileStatus() != null;

        ctx.println("} catch (CobolIOException " + exceptionVariableName + ") {");

        putFileStatus(sel);

        int startNum;
        int endNum;
        Paragraph p;
        if (hasDecl) {
            if (pcc.getDeclarative(sel) != null) {
                // With USE GIVING, the generated code first stores Functions.vsUseGiving of the
                // exception's error number into the GIVING target, whose code text is printed just
                // before ".set(".
                if (sel.getUseGiving() != null) {
                    //generate use giving code
                    ctx.print(sel.getUseGiving().getCode());
                    ctx.println(".set(Functions.vsUseGiving(" + exceptionVariableName + ".getErrNum()));");
                }

                //generate exception handling code
                p = pcc.getDeclParagraph(pcc.getDeclarative(sel), null);

                // The range runs from the declarative's first paragraph to the last paragraph of
                // its section; for example, ids 12 through 15 print "declaratives(12,15);".
                startNum = p.getIdNumber();
                p = p.getLastParagraphInSameSection();
                endNum = p.getIdNumber();
                ctx.print("declaratives(");
                ctx.print(Integer.toString(startNum));
                ctx.print(",");
                ctx.print(Integer.toString(endNum));
                ctx.println(");");
            } else {
                // Each mode case is emitted only when a declarative for that mode exists, and
                // breaks after running it without rethrowing; a mode with no case falls to
                // default.
                ctx.println("switch (" + openMode + ") {");

                if (pcc.declInput != null) {
                    //generate exception handling code
                    p = pcc.getDeclParagraph(pcc.declInput, null);

                    startNum = p.getIdNumber();
                    p = p.getLastParagraphInSameSection();
                    endNum = p.getIdNumber();

                    ctx.println("case CobolFile.OPEN_INPUT:");
                    ctx.incrementIndent();

                    ctx.print("declaratives(");
                    ctx.print(Integer.toString(startNum));
                    ctx.print(",");
                    ctx.print(Integer.toString(endNum));
                    ctx.println(");");
                    ctx.println("break;");

                    ctx.decrementIndent();
                }
                if (pcc.declOutput != null) {
                    //generate exception handling code
                    p = pcc.getDeclParagraph(pcc.declOutput, null);

                    startNum = p.getIdNumber();
                    p = p.getLastParagraphInSameSection();
                    endNum = p.getIdNumber();

                    ctx.println("case CobolFile.OPEN_OUTPUT:");
                    ctx.incrementIndent();

                    ctx.print("declaratives(");
                    ctx.print(Integer.toString(startNum));
                    ctx.print(",");
                    ctx.print(Integer.toString(endNum));
                    ctx.println(");");
                    ctx.println("break;");

                    ctx.decrementIndent();

                }
                if (pcc.declIO != null) {
                    //generate exception handling code
                    p = pcc.getDeclParagraph(pcc.declIO, null);

                    startNum = p.getIdNumber();
                    p = p.getLastParagraphInSameSection();
                    endNum = p.getIdNumber();

                    ctx.println("case CobolFile.OPEN_IO:");
                    ctx.incrementIndent();

                    ctx.print("declaratives(");
                    ctx.print(Integer.toString(startNum));
                    ctx.print(",");
                    ctx.print(Integer.toString(endNum));
                    ctx.println(");");
                    ctx.println("break;");

                    ctx.decrementIndent();
                }

                if (pcc.declExtend != null) {
                    //generate exception handling code
                    p = pcc.getDeclParagraph(pcc.declExtend, null);

                    startNum = p.getIdNumber();
                    p = p.getLastParagraphInSameSection();
                    endNum = p.getIdNumber();

                    ctx.println("case CobolFile.OPEN_EXTEND:");
                    ctx.incrementIndent();

                    ctx.print("declaratives(");
                    ctx.print(Integer.toString(startNum));
                    ctx.print(",");
                    ctx.print(Integer.toString(endNum));
                    ctx.println(");");
                    ctx.println("break;");

                    ctx.decrementIndent();
                }

                // Same rethrow rule as when no declaratives apply; a switch with no mode
                // declaratives has only this default.
                ctx.println("default:");
                ctx.incrementIndent();

                ctx.println("if (!CobolIOException.isErrorsOk(" + hasFileStatus + ")) {");
                ctx.println("throw " + exceptionVariableName + ";");
                ctx.println("}");

                ctx.decrementIndent();

                ctx.println("}");
            }
        } else {
            ctx.println("if (!CobolIOException.isErrorsOk(" + hasFileStatus + ")) {");
            ctx.println("throw " + exceptionVariableName + ";");
            ctx.println("}");
        }

        // Closes the catch opened above, ending the block the caller began with "try {".
        ctx.println("}");
    }

    /**
     * The NOT INVALID KEY block is emitted inside the try, so it runs only if the operation did
     * not throw. The INVALID KEY block goes into the InvalidKeyException catch. The catch is
     * opened only if an INVALID KEY block exists.
     */
    public static void putInvalidKey(InvalidKey invKey, Select sel) {
        final Coder ctx = Lookup.getDefault().lookup(Coder.class);
        boolean needReturnStatement;

        // A null invKey prints nothing and leaves the try open for the next catch.
        if (invKey != null) {
            if (invKey.getNotInvalidKeyBlock() != null) {
                needReturnStatement = !Lookup.getDefault().lookup(BlockOptimizer.class).optimizeBlock(invKey.getNotInvalidKeyBlock());
                Lookup.getDefault().lookup(CodeGeneratorFactory.class).invokeGenerator(invKey.getNotInvalidKeyBlock());
            }

            if (invKey.getInvalidKeyBlock() != null) {
                ctx.println("} catch (InvalidKeyException " + ctx.createUniqueVariableName() + ") {");
                // The status is stored again inside the catch, so the INVALID KEY code sees the
                // status of the failed operation.
                putFileStatus(sel);
            }

            if (invKey.getInvalidKeyBlock() != null) {
                needReturnStatement = !Lookup.getDefault().lookup(BlockOptimizer.class).optimizeBlock(invKey.getInvalidKeyBlock());
                Lookup.getDefault().lookup(CodeGeneratorFactory.class).invokeGenerator(invKey.getInvalidKeyBlock());
            }
        }
    }

    /**
     * Converts key declarations to byte areas in the same order. A null input stays null, so
     * keyToArrayOfICobolVar prints "null"; an empty array gives an empty list and so "new
     * ICobolVar[] {}".
     */
    public static List<WHBytes> formatKey(VariableDeclaration[] key) {
        if (key == null) {
            return null;
        } else {
            final List<WHBytes> formattedKey = new ArrayList<>();
            for (VariableDeclaration vd : key) {
                final VariableName vn = new VariableName(vd);
                final WHOperand op = new WHOperand(vn);
                formattedKey.add(op.getAsWHBytes());
            }
            return formattedKey;
        }
    }

    /**
     * Prints an array expression without a newline, for use inside a call being printed. Each
     * element is built by bridge(WHBytes) with no suffix; two key fields give "new ICobolVar[]
     * {<bridge1>, <bridge2>}".
     */
    public static void keyToArrayOfICobolVar(List<WHBytes> key) {
        final Coder ctx = Lookup.getDefault().lookup(Coder.class);

        if (key == null) {
            ctx.print("null");
        } else {
            ctx.print("new ICobolVar[] {");

            boolean first = true;

            for (WHBytes b : key) {
                if (!first) {
                    ctx.print(", ");
                }

                ctx.print(bridge(b));

                first = false;
            }

            ctx.print("}");
        }
    }

    /**
     * Builds the bridge for a file's record area from the first record's chunk and position. It
     * uses the largest maximum size among all record descriptions; for example, records of at most
     * 80 and 120 bytes give size 120. If the list yields no entries, the size stays at the
     * constant 0.
     */
    public static String bridgeFileRecord(FileDescriptor fd) {
        final VariableDeclarationList vdl = fd.getRecordDescription();
        WHNumber saveSize = new WHNumberConstant(0);

        for (VariableDeclaration vd = vdl.getFirst(); vd != null; vd = vdl.getNext()) {
            final VariableName vn = new VariableName(vd);
            final WHOperand recordOp = new WHOperand(vn);
            final WHBytesVariable whbv = recordOp.getAsWHBytesVariable();
            final WHNumber size = whbv.getMaximumSize();

            saveSize = saveSize.max(size);
        }

        final WHBytes bytes = new WHOperand(new VariableName(fd.getFirstRecord())).getAsWHBytes();

        final String suffix = "";

        return "new BridgeICobolVar(" + bytes.getChunkName() + ", " + bytes.getPosition().getAsString() + ", " + saveSize.getAsString() + ")";
    }
}
