/*
 * Generates the Java source for a COBOL WRITE statement, printing it through the shared Coder
 * obtained from the default Lookup. When the statement has a FROM operand, it first emits a move
 * of that operand into the file's record. It then prints "try {" and a call on the variable named
 * after the select: writeAdvancing for printers and write for everything else, passing the lock
 * flag, a record length and, for printers only, option constants. For organization 705 the call
 * can be wrapped in an if that runs the EOP or NOT EOP blocks; other organizations get invalid-key
 * handling. File status and declaratives code is emitted last, through IOUtil.
 */
package com.cymevel.vcobol.compiler.java.iowrapper;

import com.veltera.compiler.FileDescriptor;
import com.veltera.compiler.Select;
import com.veltera.compiler.Token;
import com.veltera.compiler.VariableName;
import com.veltera.compiler.Write;
import com.cymevel.vcobol.compiler.ArgumentType;
import com.cymevel.vcobol.compiler.BlockOptimizer;
import com.cymevel.vcobol.compiler.CodeGenerator;
import com.cymevel.vcobol.compiler.CodeGeneratorFactory;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.MovementCodeGenerator;
import com.cymevel.vcobol.compiler.WHBytes;
import com.cymevel.vcobol.compiler.WHBytesManual;
import com.cymevel.vcobol.compiler.WHBytesVariable;
import com.cymevel.vcobol.compiler.WHNumber;
import com.cymevel.vcobol.compiler.WHNumberConstant;
import com.cymevel.vcobol.compiler.WHOperand;
import com.cymevel.vcobol.compiler.lookup.Lookup;

public class WriteCodeGenerator implements CodeGenerator<Write> {

    /**
     * Maps the NO CR and NO STRIP flags to a Java expression naming CobolFile option constants;
     * for example, both flags set gives "CobolFile.OPTS_NO_CR + CobolFile.OPTS_NO_STRIP", and
     * neither gives "CobolFile.OPTS_NONE". It is used only for printer selects.
     */
    private String putOpts(Write stmt) {
        if (stmt.isNoCr()) {
            if (stmt.isNoStrip()) {
                return "CobolFile.OPTS_NO_CR + CobolFile.OPTS_NO_STRIP";
            } else {
                return "CobolFile.OPTS_NO_CR";
            }
        } else {
            if (stmt.isNoStrip()) {
                return "CobolFile.OPTS_NO_STRIP";
            } else {
                return "CobolFile.OPTS_NONE";
            }
        }
    }

    public final void generateCode(Write stmt) {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        FileDescriptor fd = stmt.getFD();
        Select select = fd.getSelect();
        // Computed before anything is printed and passed to putDeclaratives at the end: true when
        // the program has a declarative for this select or the statement has a global one.
        boolean declar = stmt.getPcc().getDeclarative(select) != null || stmt.hasGlobalDecl();
        // True when either end-of-page block is present; it only changes the output for
        // organization 705.
        boolean opts = stmt.getEopBlock() != null || stmt.getNotEopBlock() != null;
        // The move is emitted only when a FROM variable or token is given, and its target is
        // always the FD's record.
        if (stmt.getFromVar() != null || stmt.getFromToken() != null) {
            WHOperand opFrom = new WHOperand(stmt.getFromVar(), stmt.getFromToken());
            WHOperand opTo = new WHOperand(new VariableName(stmt.getRecord()));
            WHBytes from, to;
            if (fd.getDepending() != null) {
                // the target record is limited to the DEPENDING ON length
                WHNumber fromDep = new WHOperand(fd.getDepending()).getAsWHNumber();
                WHBytes wh2 = opTo.getAsWHBytes();
                // The target keeps the record's chunk and position, but its size becomes the
                // smaller of the record size and the DEPENDING ON value, cast to SINT32; with an
                // 80-byte record and a DEPENDING ON value of 50, only 50 bytes are moved.
                WHNumber size = wh2.getSize().min(fromDep).cast(ArgumentType.SINT32);
                to = new WHBytesManual(wh2.getChunkName(), wh2.getPosition(), size);
                from = opFrom.getAsWHBytes();
            } else {
                from = opFrom.getAsWHBytes();
                to = opTo.getAsWHBytes();
            }
            MovementCodeGenerator mcg = new MovementCodeGenerator();
            mcg.generateCodeAlphaToAlpha(from, to);
        }
        Token advancing;
        // For organization 705 the ADVANCING phrase is dropped unless the select is a printer.
        if (select.getOrganization() == 705 && !select.isPrinter()) {
            advancing = null;
        } else {
            advancing = stmt.getAdvancing();
        }
        coder.println("try {");
        WHNumber advancingAmount;
        if (advancing != null && stmt.getPositioningVar() == null) {
            if (stmt.isPage()) {
                advancingAmount = new WHNumberConstant(0);
            } else {
                WHOperand op = new WHOperand(stmt.getNLinesVar(), stmt.getNLinesToken());
                advancingAmount = op.getAsWHNumber().cast(ArgumentType.SINT32);
            }
        } else {
            advancingAmount = null;
        }
        // With an EOP block, the condition is the write's own result; with only a NOT EOP block
        // the condition is negated, so that single block runs when the write returns false.
        if (select.getOrganization() == 705 && opts) {
            if (stmt.getEopBlock() != null) {
                coder.print("if (");
            } else {
                coder.print("if (!");
            }
        }
        coder.print(select.getName());
        if (select.isPrinter()) {
            coder.print(".writeAdvancing(");
            // A positioning variable takes precedence over ADVANCING, and both the positioning
            // type and the line count are derived at runtime from the same variable.
            if (stmt.getPositioningVar() != null) {
                WHBytesVariable v = new WHBytesVariable(stmt.getPositioningVar());
                coder.print("BridgeRuntime.vsPositioningType (");
                coder.print(v.getAsString());
                coder.print("),");
                coder.print("BridgeRuntime.vsPositioningLines (");
                coder.print(v.getAsString());
                coder.print("),");
            } else if (advancing != null) {
                // Token number 261 selects the AFTER constants, and any other token selects
                // BEFORE.
                if (advancing.getToknum() == 261) {
                    if (stmt.isPage()) {
                        coder.print("IOConstants.ADVANCING_AFTER_PAGE, ");
                    } else {
                        coder.print("IOConstants.ADVANCING_AFTER, ");
                    }
                } else {
                    if (stmt.isPage()) {
                        coder.print("IOConstants.ADVANCING_BEFORE_PAGE, ");
                    } else {
                        coder.print("IOConstants.ADVANCING_BEFORE, ");
                    }
                }
                coder.print(advancingAmount.getAsString());
                coder.print(", ");
            } else if (stmt.isNoCr()) {
                coder.print("IOConstants.ADVANCING_AFTER, 0, ");
            } else {
                coder.print("IOConstants.ADVANCING_AFTER, 1, ");
            }
        } else {
            coder.print(".write(");
        }
        // The lock flag is printed as a Java boolean literal, followed by the length argument.
        coder.print(stmt.isLock() + ", ");
        // For organizations other than 665, the length is chosen in this order: an explicit SIZE
        // operand, then the DEPENDING ON value, then the larger of the minimum record size and the
        // record length. For example, a minimum of 100 and a record length of 80 gives 100.
        if (select.getOrganization() != 665) {
            if ((stmt.getSizeVar() == null) && (stmt.getSizeToken() == null)) {
                if (fd.getDepending() != null) {
                    WHOperand op = new WHOperand(fd.getDepending());
                    WHNumber n = op.getAsWHNumber().cast(ArgumentType.SINT32);
                    coder.print(n.getAsString());
                } else {
                    coder.print(Integer.toString(fd.getRecordMin() > stmt.getRecord().globalLen() ? fd.getRecordMin() : stmt.getRecord().globalLen()));
                }
            } else {
                WHOperand op = new WHOperand(stmt.getSizeVar(), stmt.getSizeToken());
                WHNumber n = op.getAsWHNumber().cast(ArgumentType.SINT32);
                coder.print(n.getAsString());
            }
        } else {
            // Organization 665 always uses the fixed length and ignores SIZE and DEPENDING ON.
            coder.print(Integer.toString(fd.getRecordMin() > stmt.getRecord().globalLen() ? fd.getRecordMin() : stmt.getRecord().globalLen()));
        }
        if (select.isPrinter()) {
			coder.print(", " + putOpts(stmt));
        }
        coder.print(")");
        if (select.getOrganization() == 705) {
            if (opts) {
                coder.println(") {");
                if (stmt.getEopBlock() != null) {
                    boolean hasClose =
                            !Lookup.getDefault().lookup(BlockOptimizer.class).optimizeBlock(stmt.getEopBlock());
                    Lookup.getDefault().lookup(CodeGeneratorFactory.class).invokeGenerator(stmt.getEopBlock());
                    if (stmt.getNotEopBlock() != null) {
                        // Closes the EOP branch so that the NOT EOP block runs when the write
                        // returns false.
                        coder.println("} else {");
                        Lookup.getDefault().lookup(BlockOptimizer.class).optimizeBlock(stmt.getNotEopBlock());
                        Lookup.getDefault().lookup(CodeGeneratorFactory.class).invokeGenerator(stmt.getNotEopBlock());
                    }
                } else if (stmt.getNotEopBlock() != null) {
                    // Here the if was printed negated, so this block becomes the body that runs
                    // when the write returns false.
                    boolean hasClose =
                            !Lookup.getDefault().lookup(BlockOptimizer.class).optimizeBlock(stmt.getNotEopBlock());
                    Lookup.getDefault().lookup(CodeGeneratorFactory.class).invokeGenerator(stmt.getNotEopBlock());
                }
                coder.println("}");
            } else {
                coder.println(";");
            }
            // Organization 705 gets file status handling but no invalid-key handling; every other
            // organization gets both.
            IOUtil.putFileStatus(select);
        } else {
            coder.println(";");
            IOUtil.putFileStatus(select);
            IOUtil.putInvalidKey(stmt.getInvKey(), select);
        }
        // Declaratives code is emitted last for every WRITE, after status and invalid-key
        // handling.
        IOUtil.putDeclaratives(stmt.getPcc(), select, declar);
    }
}
