/*
 * Stands for a value read from a named data holder at run time. The constructor fixes the platform
 * type and a set accuracy from the holder's declared type, and getAsString builds the matching
 * accessor call on the holder name. An SFD568 holder is read as SFD160, so getAsString needs no
 * SFD568 case.
 */
package com.cymevel.vcobol.compiler;

/**
 * Contain code references of a value held in a data holder, to notify the
 * WeakHolder visitor the appropriate argument type for the operation.
 *
 */
public class WHNumberDataHolder extends WHNumberBase {

    /**
     * Used verbatim as the receiver in the generated accessor call.
     */
    private final String holderName;
    private final ArgumentType argumentType;
    /**
     * Fixed per type and never derived from the holder's actual declaration.
     */
    final Accuracy accuracy;

    /**
     * Create a new number that reads its value from the named data holder
     */
    public WHNumberDataHolder(String holderName, ArgumentType varAT) {

        this.holderName = holderName;
        // Any type not listed here throws UnsupportedOperationException at construction.
        switch (varAT) {
            case SINT32:
                argumentType = varAT;
                accuracy = new Accuracy(10, 0);
                break;
            case SINT64:
                argumentType = varAT;
                accuracy = new Accuracy(19, 0);
                break;
            case SINT128:
                argumentType = varAT;
                accuracy = new Accuracy(32, 0);
                break;
            case SFB32:
                argumentType = varAT;
                accuracy = Accuracy.FLOAT_BINARY_32;
                break;
            case SFB64:
                argumentType = varAT;
                accuracy = Accuracy.FLOAT_BINARY_64;
                break;
            case SFD160:
                argumentType = varAT;
                accuracy = new Accuracy(64, 32);
                break;
            case SFD568:
                // SFD568 holders are exposed as SFD160 with accuracy (64,32), so they are read
                // through getBigDecimal.
                argumentType = ArgumentType.SFD160;
                accuracy = new Accuracy(64, 32);
                break;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * @return the argumentType
     */
    @Override
    public ArgumentType getArgumentType() {
        return argumentType;
    }

    /**
     * @return the accuracy
     */
    @Override
    public Accuracy getAccuracy() {
        return accuracy;
    }

    /**
     * Example: a holder named amount of type SINT64 gives amount.getLong().
     */
    @Override
    public String getAsString() {
        String ret;
        switch (argumentType) {
            case SINT32:
                ret = holderName + ".getInteger()";
                break;
            case SINT64:
                ret = holderName + ".getLong()";
                break;
            case SINT128:
                ret = holderName + ".getBigInteger()";
                break;
            case SFB32:
                ret = holderName + ".getFloat()";
                break;
            case SFB64:
                ret = holderName + ".getDouble()";
                break;
            case SFD160:
                ret = holderName + ".getBigDecimal()";
                break;
            default:
                throw new UnsupportedOperationException();
        }

        return ret;
    }
}
