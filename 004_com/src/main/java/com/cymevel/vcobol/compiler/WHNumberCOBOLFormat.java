package com.cymevel.vcobol.compiler;

import com.cymevel.vcobol.compiler.datamodel.ChunkDescriptor;
import com.cymevel.vcobol.compiler.datamodel.formula.CompositeFormula;
import com.cymevel.vcobol.compiler.datamodel.formula.ConstantIntegerFormula;
import com.cymevel.vcobol.compiler.datamodel.formula.Formula;
import com.cymevel.vcobol.compiler.datamodel.formula.FormulaOperation;
import com.cymevel.vcobol.compiler.lookup.Lookup;
import com.cymevel.vcobol.compiler.peer.WHNumberCOBOLFormatPeer;
import com.cymevel.vcobol.math.SFD568;

/**
 * This abstract class contains the common features of the various
 * COBOL numeric formats.
 */
public abstract class WHNumberCOBOLFormat extends WHNumberBase
        implements WHNumberStorable {

    /**
     * Resolved once per instance in the initializer; every store method writes its generated
     * statement through this coder.
     */
    private Coder coder;
    /**
     * Formats load and store calls in the generated source; it is final because it is set only by
     * the instance initializer.
     */
    private final WHNumberCOBOLFormatPeer peer;

    {
        coder = Lookup.getDefault()
                .lookup(Coder.class);
        peer = Lookup.getDefault()
                .lookup(WHNumberCOBOLFormatPeer.class);
    }

    /**
     * This method returns a string representing a generated
     * source code expression that can be used to load
     * the contents of the variable as a Number.
     * @param formatString
     *                  A string representing a picture clause with the edited
     *                  format of the number as required.
     * @return  A source code expression that can be used to load
     *              the variable contents as a Number.
     */
    protected final String getAsStringEdited(String formatString) {
        return new StringBuilder()
                .append("VCobolRuntime.load_NumericEdited_As")
                .append(getArgumentType())
                .append("(")
                .append(getChunkDescriptor().getName())
                .append(", ")
                .append(getPositionFormula())
                .append(", ")
                .append("\"")
                .append(formatString)
                .append("\", currencySymbol, decimalPointIsComma)")
                .toString();
    }

    /**
     * This method returns a string representing a generated
     * source code expression that can be used to load
     * the contents of the floating point variable as a Number.
     * @return  A source code expression that can be used to load
     *              the variable contents as a Number.
     */
    protected final String getAsStringFloat() {
        // The float width picks the accessor: 4 bytes gives get_C1S and 8 bytes gives get_C2S. Any
        // other length throws.
        String ret;
        int l = getPhysicalLength();
        String compType;
        switch (l) {
            case 4:
                compType = "1";
                break;
            case 8:
                compType = "2";
                break;
            default:
                throw new UnsupportedOperationException();
        }

        ret = new StringBuilder()
                .append(getChunkDescriptor().getName())
                .append(".get_C")
                .append(compType)
                .append("S")
                .append("_")
                .append(getArgumentType().getUnscaledType())
                .append("(")
                .append(getPositionFormula())
                .append(")")
                .toString();
        return ret;
    }

    /**
     * This method returns a string representing a generated
     * source code expression that can be used to load
     * the contents of the binary variable as a Number.
     * @return  A source code expression that can be used to load
     *              the variable contents as a Number.
     */
    protected final String getAsStringBinary() {
        String signString = "U";

        if (isSigned()) {
            signString = "S";
        }

        String alignString;

        if (isAligned()) {
            alignString = "_Aligned";
        } else {
            alignString = "";
        }

        String ret;

        String compType = determineCompType();
        int numBytes = getPhysicalLength();

        // Each branch wraps the raw accessor for its target type. SFD568 and SFD160 also pass
        // getScale() so the unscaled integer is read back with its decimal point.
        switch (getArgumentType()) {
            case SINT32:
            case SINT64:
            case SINT128: {
                // The fast accessor puts the byte count and the alignment in the method name. The
                // general accessor takes the byte count as an argument and has no aligned form.
                if (useFastCompAccess(compType, signString, numBytes)) {
                    ret = peer.getLoadString(getChunkDescriptor().getName(),
                            "get_C" + compType + signString + numBytes + "_"
                            + getArgumentType().getUnscaledType() + alignString,
                            getPositionFormula().toString());
                } else {
                    ret = peer.getLoadString(getChunkDescriptor().getName(),
                            "get_C" + compType + signString + "_"
                            + getArgumentType().getUnscaledType(), getPositionFormula().toString(),
                            Integer.toString(numBytes));
                }
                break;
            }
            case SFD568: {
                if (useFastCompAccess(compType, signString, numBytes)) {
                    // The fast SFD568 call is built directly rather than through the peer.
                    ret = "SFD568.create("
                            + getChunkDescriptor().getName()
                            + ".get_C" + compType + signString + numBytes + "_"
                            + getArgumentType().getUnscaledType() + alignString
                            + "(" + getPositionFormula() + ")," + getScale() + ")";

                } else {
                    ret = peer.getStaticMethodInvocation("SFD568",
                            "create",
                            peer.getLoadString(getChunkDescriptor().getName(),
                                    "get_C" + compType + signString + "_" + getArgumentType().getUnscaledType(),
                                    getPositionFormula().toString(), Integer.toString(numBytes)),
                            Integer.toString(getScale()));
                }
                break;
            }

            case SFD160: {
                if (useFastCompAccess(compType, signString, numBytes)) {
                    // The SFD160 calls never add the _Aligned suffix, even on the fast path.
                    ret = "new " + getArgumentType().getTypeString() + "("
                            + getChunkDescriptor().getName()
                            + ".get_C" + compType + signString + numBytes + "_"
                            + getArgumentType().getUnscaledType() + "(" + getPositionFormula() + ")," + getScale() + ")";
                } else {
                    ret = "new " + getArgumentType().getTypeString() + "("
                            + getChunkDescriptor().getName()
                            + ".get_C" + compType + signString + "_" + getArgumentType().getUnscaledType() + "("
                            + getPositionFormula() + "," + numBytes + ")," + getScale() + ")";
                }
                break;
            }

            default: {
                throw new UnsupportedOperationException();
            }
        }

        return ret;
    }

    /**
     * This method returns a string representing a generated
     * source code expression that can be used to load
     * the contents of the unsigned display variable as a Number.
     * @return  A source code expression that can be used to load
     *              the variable contents as a Number.
     */
    protected final String getAsStringDisplayUnsigned() {
        String ret;

        Formula size = getSizeFormula();
        Formula pos = getPositionFormula();

        CompilerSettings compilerDirectives = Lookup.getDefault()
                .lookup(CompilerSettings.class);

        // Clamping to 31 digits is done only under the TRUNC truncation setting and only for the
        // integer types. SFD568 and SFD160 always read the full field.
        boolean trunc = compilerDirectives.getTruncationType() == CompilerSettings.TruncationType.TRUNC;

        switch (getArgumentType()) {
            case SINT32:
            case SINT64:
            case SINT128: {
                if (trunc) {
                    // Read at most the rightmost 31 digits of the field
                    Formula tmpFormula = CompositeFormula.reduce(size, FormulaOperation.MIN, new ConstantIntegerFormula(31));
                    // The position must be moved using the original size, so it is changed before
                    // size is replaced by the clamped value.
                    pos = CompositeFormula.reduce(pos, FormulaOperation.ADD, size);
                    pos = CompositeFormula.reduce(pos, FormulaOperation.SUBTRACT, tmpFormula);
                    // The size is replaced only after both position steps have used the original
                    // value.
                    size = tmpFormula;
                }

                ret = peer.getLoadString(getChunkDescriptor().getName(),
                        "get_DU_" + getArgumentType().getUnscaledType(),
                        pos.toString(), size.toString());
                break;
            }

            case SFD568: {
                ret = peer.getStaticMethodInvocation("SFD568",
                        "create",
                        peer.getLoadString(getChunkDescriptor().getName(),
                                "get_DU_" + getArgumentType().getUnscaledType(),
                                pos.toString(), size.toString()) + "," + getScale());
                break;
            }

            case SFD160: {
                ret = new StringBuilder()
                        .append("new ")
                        .append(getArgumentType().getTypeString())
                        .append("(")
                        .append(getChunkDescriptor().getName())
                        .append(".get_DU_")
                        .append(getArgumentType().getUnscaledType())
                        .append("(")
                        .append(pos)
                        .append(",")
                        .append(size)
                        .append(")")
                        .append(",")
                        .append(getScale())
                        .append(")")
                        .toString();
                break;
            }

            default: {
                throw new UnsupportedOperationException();
            }
        }

        return ret;
    }

    /**
     * This method returns a string representing a generated
     * source code expression that can be used to load
     * the contents of the signed display variable as a Number.
     * @return  A source code expression that can be used to load
     *              the variable contents as a Number.
     */
    protected final String getAsStringDisplaySigned() {
        String ret;
        int ll = getLogicalLength();
        CompilerSettings compilerDirectives = Lookup.getDefault()
                .lookup(CompilerSettings.class);
        // The zoned-decimal symbol chooses the sign encoding of the accessor, for example get_DSIT
        // followed by the symbol.
        String symbol = compilerDirectives.getZonedDecimalType().getSymbol();
        String separateSign = "I";

        // With a separate sign the sign is its own byte. The zoned symbol is dropped and the
        // length grows by one, so a 5-digit field is read as 6 bytes.
        if (isSignSeparate()) {
            separateSign = "S";
            symbol = "";
            ll++;
        }

        String leadingSign = "T";

        if (isSignLeading()) {
            leadingSign = "L";
        }

        switch (getArgumentType()) {
            case SINT32:
            case SINT64:
            case SINT128: {
                ret = peer.getLoadString(getChunkDescriptor().getName(),
                        "get_DS" + separateSign + leadingSign + symbol + "_" + getArgumentType().getUnscaledType(),
                        getPositionFormula().toString(), Integer.toString(ll));
                break;
            }
            case SFD568: {
                ret = "SFD568.create(" + getChunkDescriptor().getName()
                        + ".get_DS" + separateSign + leadingSign + symbol + "_" + getArgumentType().getUnscaledType()
                        + "(" + getPositionFormula() + "," + ll + ")" + "," + getScale() + ")";
                break;
            }
            case SFD160: {
                ret = "new " + getArgumentType().getTypeString() + "(" + getChunkDescriptor().getName()
                        + ".get_DS" + separateSign + leadingSign + symbol + "_" + getArgumentType().getUnscaledType()
                        + "(" + getPositionFormula() + "," + ll + ")" + "," + getScale() + ")";
                break;
            }
            default: {
                throw new UnsupportedOperationException();
            }
        }

        return ret;
    }

    /**
     * This method returns a string representing a generated
     * source code expression that can be used to load
     * the contents of the packed variable as a Number.
     * @return  A source code expression that can be used to load
     *              the variable contents as a Number.
     */
    protected final String getAsStringPacked() {
        String ret, signString, symbol;
        signString = "U";
        symbol = "";

        if (isSigned()) {
            signString = "S";
            // The packed-decimal symbol is added only for signed fields. Unsigned accessors have
            // no symbol.
            CompilerSettings compilerDirectives = Lookup.getDefault()
                    .lookup(CompilerSettings.class);
            symbol = compilerDirectives.getPackedDecimalType().getSymbol();
        }

        switch (getArgumentType()) {
            case SINT32:
            case SINT64:
            case SINT128: {
                int numBytes = getPhysicalLength();
                ret = getChunkDescriptor().getName()
                        + ".get_P" + signString + symbol + "_" + getArgumentType().getUnscaledType()
                        + "(" + getPositionFormula() + "," + numBytes + ")";
                break;
            }
            case SFD568: {
                ret = "SFD568.create("
                        + getChunkDescriptor().getName()
                        + ".get_P" + signString + symbol + "_" + getArgumentType().getUnscaledType()
                        + "(" + getPositionFormula() + "," + getPhysicalLength() + ")," + getScale() + ")";

                break;
            }

            case SFD160: {
                ret = "new " + getArgumentType().getTypeString() + "("
                        + getChunkDescriptor().getName()
                        + ".get_P" + signString + symbol + "_" + getArgumentType().getUnscaledType() + "("
                        + getPositionFormula() + "," + getPhysicalLength() + ")," + getScale() + ")";
                break;
            }
            default: {
                throw new UnsupportedOperationException();
            }
        }

        return ret;
    }

    /**
     * This method writes the Float value of a Number parameter into the 
     * internal storage of the COBOL field (i.e. this object).
     * @param whn
     *          A Number representing the value stored.
     * @param prefix
     *          A String prepended to the generated statement.
     */
    protected final void storeFloat(WHNumber whn, String prefix) {
        int l = getPhysicalLength();
        String compType;

        // Same width rule as getAsStringFloat: 4 bytes maps to C1 and 8 bytes to C2, and anything
        // else throws.
        switch (l) {
            case 4:
                compType = "1";
                break;
            case 8:
                compType = "2";
                break;
            default:
                throw new UnsupportedOperationException();
        }

        ArgumentType ot = whn.getArgumentType();
        String cmd = prefix + getChunkDescriptor().getName()
                + ".put_" + ot.getUnscaledType() + "_C" + compType + "S("
                + getPositionFormula() + "," + whn.getAsString() + ");";
        coder.println(cmd);
    }

    /**
     * This method writes the Binary value of a Number parameter into the 
     * internal storage of the COBOL field (i.e. this object).
     * @param whn
     *          A Number representing the value stored.
     * @param prefix
     *          A String prepended to the generated statement.
     */
    protected final void storeBinary(WHNumber whn, String prefix) {
        String signString = "U";

        if (isSigned()) {
            signString = "S";
        }

        String alignString;

        if (isAligned()) {
            alignString = "_Aligned";
        } else {
            alignString = "";
        }

        String compType = determineCompType();
        int numBytes = getPhysicalLength();

        String cmd;
        ArgumentType ot = whn.getArgumentType();

        // The branch follows the source value's type, not the field's. SFD568 and SFD160 values
        // are stored as unscaled integers.
        switch (ot) {
            case SINT32:
            case SINT64:
            case SINT128: {
                if (useFastCompAccess(compType, signString, numBytes)) {
                    cmd = peer.getStoreString(prefix + getChunkDescriptor().getName(),
                            "put_"
                            + ot.getUnscaledType() + "_C" + compType + signString + numBytes + alignString,
                            getPositionFormula().toString(), whn.getAsString());
                } else {
                    cmd = peer.getStoreString(prefix + getChunkDescriptor().getName(),
                            "put_"
                            + ot.getUnscaledType() + "_C" + compType + signString,
                            getPositionFormula().toString(),
                            Integer.toString(numBytes),
                            whn.getAsString());
                }
                break;
            }
            case SFD568: {
                if (useFastCompAccess(compType, signString, numBytes)) {
                    cmd = prefix + getChunkDescriptor().getName() + ".put_" + ot.getUnscaledType()
                            + "_C" + compType + signString + numBytes + alignString
                            + "(" + getPositionFormula() + ", "
                            + getSFD568UnscaledValueString(whn) + ");";

                } else {
                    cmd = peer.getStoreString(prefix + getChunkDescriptor().getName(),
                            "put_"
                            + ot.getUnscaledType() + "_C" + compType + signString,
                            getPositionFormula().toString(),
                            Integer.toString(getPhysicalLength()),
                            getSFD568UnscaledValueString(whn));
                }

                break;
            }
            case SFD160: {
                // SFD160 stores take the unscaled value in the generated code through
                // .unscaledValue(), and never add _Aligned.
                if (useFastCompAccess(compType, signString, numBytes)) {
                    cmd = prefix + getChunkDescriptor().getName() + ".put_" + ot.getUnscaledType()
                            + "_C" + compType + signString + numBytes
                            + "(" + getPositionFormula() + ","
                            + whn.getAsString() + ".unscaledValue());";
                } else {
                    cmd = prefix + getChunkDescriptor().getName() + ".put_"
                            + ot.getUnscaledType() + "_C" + compType + signString + "("
                            + getPositionFormula() + "," + getPhysicalLength()
                            + "," + whn.getAsString() + ".unscaledValue());";
                }
                break;
            }
            default: {
                throw new UnsupportedOperationException();
            }
        }

        coder.println(cmd);
    }

    /**
     * This method writes the Display Unsigned value of a Number parameter into the 
     * internal storage of the COBOL field (i.e. this object).
     * @param whn
     *          A Number representing the value stored.
     * @param prefix
     *          A String prepended to the generated statement.
     */
    protected final void storeDisplayUnsigned(WHNumber whn, String prefix) {
        String cmd;
        // The logical length is passed as the digit count. Unsigned display has no sign byte to
        // add.
        int ll = getLogicalLength();
        ArgumentType ot = whn.getArgumentType();

        switch (ot) {
            case SINT32:
            case SINT64:
            case SINT128: {
                cmd = peer.getStoreString(prefix + getChunkDescriptor().getName(),
                        "put_" + ot.getUnscaledType() + "_DU",
                        getPositionFormula().toString(), Integer.toString(ll),
                        whn.getAsString());
                break;
            }
            case SFD568: {
                cmd = peer.getStoreString(prefix + getChunkDescriptor().getName(),
                        "put_" + ot.getUnscaledType() + "_DU",
                        getPositionFormula().toString(), Integer.toString(ll),
                        getSFD568UnscaledValueString(whn));
                break;
            }
            case SFD160: {
                cmd = new StringBuilder()
                        .append(prefix)
                        .append(getChunkDescriptor().getName())
                        .append(".put_")
                        .append(ot.getUnscaledType())
                        .append("_")
                        .append("DU")
                        .append("(")
                        .append(getPositionFormula())
                        .append(",")
                        .append(ll)
                        .append(",")
                        .append(whn.getAsString())
                        .append(".unscaledValue());")
                        .toString();
                break;
            }
            default: {
                throw new UnsupportedOperationException();
            }
        }
        coder.println(cmd);
    }

    /**
     * This method writes the Display Signed value of a Number parameter into the 
     * internal storage of the COBOL field (i.e. this object).
     * @param whn
     *          A Number representing the value stored.
     * @param prefix
     *          A String prepended to the generated statement.
     */
    protected final void storeDisplaySigned(WHNumber whn, String prefix) {
        String cmd;
        int ll = getLogicalLength();
        CompilerSettings compilerDirectives = Lookup.getDefault()
                .lookup(CompilerSettings.class);
        String symbol = compilerDirectives.getZonedDecimalType().getSymbol();

        String leadingSign = "T";

        if (isSignLeading()) {
            leadingSign = "L";
        }

        String separateSign = "I";

        if (isSignSeparate()) {
            separateSign = "S";
            symbol = "";
            // This must match the load side: a separate sign adds one byte, so stores write the
            // same span that getAsStringDisplaySigned reads.
            ll++;    //Add 1 byte for sign
        }

        ArgumentType ot = whn.getArgumentType();

        switch (ot) {
            case SINT32:
            case SINT64:
            case SINT128: {
                cmd = peer.getStoreString(prefix + getChunkDescriptor().getName(),
                        "put_" + ot.getUnscaledType() + "_" + "DS" + separateSign + leadingSign + symbol,
                        getPositionFormula().toString(), Integer.toString(ll),
                        whn.getAsString());
                break;
            }

            case SFD568: {
                cmd = new StringBuilder()
                        .append(prefix)
                        .append(getChunkDescriptor().getName())
                        .append(".put_")
                        .append(ot.getUnscaledType())
                        .append("_")
                        .append("DS")
                        .append(separateSign)
                        .append(leadingSign)
                        .append(symbol)
                        .append("(")
                        .append(getPositionFormula())
                        .append(",")
                        .append(ll)
                        .append(", ")
                        .append(getSFD568UnscaledValueString(whn))
                        .append(");")
                        .toString();
                break;
            }

            case SFD160: {
                cmd = new StringBuilder()
                        .append(prefix)
                        .append(getChunkDescriptor().getName())
                        .append(".put_")
                        .append(ot.getUnscaledType())
                        .append("_")
                        .append("DS")
                        .append(separateSign)
                        .append(leadingSign)
                        .append(symbol)
                        .append("(")
                        .append(getPositionFormula())
                        .append(",")
                        .append(ll)
                        .append(",")
                        .append(whn.getAsString())
                        .append(".unscaledValue());")
                        .toString();
                break;
            }
            default: {
                throw new UnsupportedOperationException();
            }
        }
        coder.println(cmd);
    }

    /**
     * This method writes the Packed value of a Number parameter into the 
     * internal storage of the COBOL field (i.e. this object).
     * @param whn
     *          A Number representing the value stored.
     * @param prefix
     *          A String prepended to the generated statement.
     */
    protected final void storePacked(WHNumber whn, String prefix) {
        String cmd;
        String signString, symbol;
        int numBytes;
        CompilerSettings compilerDirectives = Lookup.getDefault()
                .lookup(CompilerSettings.class);
        signString = "U";
        symbol = "";

        if (isSigned()) {
            signString = "S";
            symbol = compilerDirectives.getPackedDecimalType().getSymbol();
        }

        numBytes = getPhysicalLength();
        ArgumentType ot = whn.getArgumentType();

        switch (ot) {
            case SINT32:
            case SINT64:
            case SINT128: {
                cmd = prefix + getChunkDescriptor().getName() + ".put_"
                        + ot.getUnscaledType() + "_P" + signString + symbol + "("
                        + getPositionFormula() + "," + numBytes + ","
                        + whn.getAsString() + ");";
                break;
            }
            case SFD568: {
                cmd = prefix + getChunkDescriptor().getName()
                        + ".put_" + ot.getUnscaledType() + "_P" + signString + symbol
                        + "(" + getPositionFormula() + "," + numBytes + ", "
                        + getSFD568UnscaledValueString(whn) + ");";
                break;
            }
            case SFD160: {
                cmd = prefix + getChunkDescriptor().getName()
                        + ".put_" + ot.getUnscaledType() + "_P" + signString + symbol
                        + "(" + getPositionFormula() + "," + numBytes + ","
                        + whn.getAsString() + ".unscaledValue());";
                break;
            }
            default: {
                throw new UnsupportedOperationException();
            }
        }
        coder.println(cmd);
    }

    /**
     * This method writes the Edited value of a Number parameter into the 
     * internal storage of the COBOL field (i.e. this object).
     * @param whn
     *          A Number representing the value stored.
     * @param prefix
     *          A String prepended to the chunk name in the generated statement.
     * @param ndigits
     *          The number of digits passed to the runtime store call.
     * @param ndecimals
     *          The number of decimal digits passed to the runtime store call.
     * @param decimalPointPosition
     *          The decimal point position passed to the runtime store call.
     * @param formatString
     *          A string representing the PICTURE clause of the destination variable
     */
    protected final void storeEdited(WHNumber whn, String prefix, int ndigits, int ndecimals, int decimalPointPosition, String formatString) {
        // The edited store takes its chunk, position and size from the WHBytes view rather than
        // from the chunk descriptor and position formula.
        WHBytes whb = getWHBytes();
        coder.println("VCobolRuntime.store_" + whn.getArgumentType().toString() + "_AsNumericEdited("
                + whn.getAsString() + ", "
                + prefix
                + whb.getChunkName()
                + ", " + whb.getPosition().getAsString() + ", "
                + whb.getSize().getAsString() + ", "
                + ndigits + ", " + ndecimals + ", "
                + decimalPointPosition + ", \""
                + formatString + "\", currencySymbol, decimalPointIsComma, " + isBlank() + ");");
    }

    public String getQualifier() {
        StringBuilder sb;
        CompilerSettings compilerDirectives;

        // Only unsigned, non-edited display fields have a qualifier. Every other combination
        // throws UnsupportedOperationException.
        if (isUsageDisplay() && !isEdited()) {
            sb = new StringBuilder();
            sb.append("D");

            if (!isSigned()) {
                sb.append("U");
                compilerDirectives = Lookup.getDefault()
                        .lookup(CompilerSettings.class);
                String symbol = compilerDirectives.getZonedDecimalType().getSymbol();
                sb.append(symbol);
            } else {
                throw new UnsupportedOperationException();
            }
        } else {
            throw new UnsupportedOperationException();
        }

        return sb.toString();
    }

    /**
     * The fast path is used only when the FAST_COMP_ACCESS optimization is on, the comp type is
     * "4" (not native) and the field is 4 or 8 bytes long. The sign only picks a branch; both
     * branches give the same result.
     */
    private boolean useFastCompAccess(String compType, String signString, int numBytes) {
        boolean ret = false;

        CompilerSettings compilerDirectives = Lookup.getDefault()
                .lookup(CompilerSettings.class);

        // Without the optimization every binary access uses the general accessor, which takes the
        // byte count as an argument.
        if (compilerDirectives.getOptimizations().contains(Optimization.FAST_COMP_ACCESS)) {
            if (compType.equals("4")) {
                if (signString.equals("S")) {
                    if (numBytes == 4 || numBytes == 8) {
                        ret = true;
                    }
                } else {
                    if (numBytes == 4 || numBytes == 8) {
                        ret = true;
                    }
                }
            }
        }

        return ret;
    }

    /**
     * This method writes the value of a Number parameter into the 
     * internal storage of the COBOL field (i.e. this object).
     * @param whn
     *          A Number representing the value stored.
     */
    public final void store(WHNumber whn) {
        // An empty prefix emits the statement with no text before the chunk name.
        store(whn, "");
    }

    /**
     * Native fields map to comp type "5" and all others to "4". Only "4" can take the fast
     * fixed-width accessors.
     */
    private String determineCompType() {
        if (isNative()) {
            return "5";
        }

        return "4";
    }

    /**
     * This may be called only when whn is an SFD568; any other argument type throws
     * IllegalArgumentException.
     */
    private String getSFD568UnscaledValueString(WHNumber whn) {
        String ret;
        ArgumentType at = whn.getArgumentType();

        if (at != ArgumentType.SFD568) {
            throw new IllegalArgumentException();
        }

        // For a constant, the unscaled value is computed at compile time. The trailing "L" of the
        // literal is removed before parsing and added back, so the emitted text is still a long
        // literal.
        if (whn instanceof WHNumberConstant) {
            WHNumberConstant whnc = (WHNumberConstant) whn;
            // Long.parseLong throws NumberFormatException if the constant text, once "L" is
            // removed, is not a plain long.
            long v = SFD568.unscaledValue(Long.parseLong(whnc.getAsString().replace("L", "")));
            ret = Long.toString(v) + "L";
        } else {
            // For a non-constant value, the unscaling is done at run time through a static
            // SFD568.unscaledValue call.
            ret = peer.getStaticMethodInvocation("SFD568", "unscaledValue", whn.getAsString());

        }

        return ret;
    }

    protected abstract ChunkDescriptor getChunkDescriptor();

    protected abstract Formula getPositionFormula();

    protected abstract Formula getSizeFormula();

    abstract protected boolean isUsageDisplay();

    abstract protected WHBytes getWHBytes();

    abstract protected boolean isBlank();

    abstract protected boolean isNative();

    abstract protected boolean isSignLeading();

    abstract protected boolean isSignSeparate();

    abstract protected int getScale();

    abstract protected int getLogicalLength();

    abstract public boolean isSigned();

    abstract protected boolean isEdited();

    abstract protected int getPhysicalLength();

    abstract protected boolean isAligned();

    abstract public boolean isBinary();

}
