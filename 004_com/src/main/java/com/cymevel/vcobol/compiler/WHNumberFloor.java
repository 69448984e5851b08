/*
 * Wraps a number so its source text rounds toward negative infinity. It keeps the argument's
 * platform type, takes its accuracy from functionInteger on the argument's accuracy, and picks the
 * floor expression by type in getAsString.
 */
package com.cymevel.vcobol.compiler;

public class WHNumberFloor extends WHNumberBase {

    final Accuracy accuracy;
    final WHNumber arg;

    public static WHNumber reduce(WHNumber arg) {
        return new WHNumberFloor(arg);
    }

    private WHNumberFloor(WHNumber arg) {
        this.arg = arg;
        // The accuracy is derived once at construction from the argument's accuracy.
        accuracy = arg.getAccuracy().functionInteger();
    }

    @Override
    public ArgumentType getArgumentType() {
        // The type is read from the argument on each call, so the result stays in the same
        // platform type.
        return arg.getArgumentType();
    }

    @Override
    public Accuracy getAccuracy() {
        return accuracy;
    }

    @Override
    public String getAsString() {
        String ret;
        switch (arg.getArgumentType()) {
            case SFD568:
                ret = "SFD568.floor(" + arg.getAsString() + ")";
                break;
            case SFD160:
                // FLOOR rounds toward negative infinity, e.g. -2.5 becomes -3 and 2.5 becomes 2.
                ret = arg.getAsString() + ".setScale(0, RoundingMode.FLOOR)";
                break;
            case SINT32:
            case SINT64:
            case SINT128:
                // Integer values are already whole, so the text is passed through unchanged.
                ret = arg.getAsString();
                break;
            case SFB32:
                // The float is widened for Math.floor and cast back to float.
                ret = "(float)Math.floor((double)" + arg.getAsString() + ")";
                break;
            case SFB64:
                ret = "Math.floor(" + arg.getAsString() + ")";
                break;
            default:
                throw new UnsupportedOperationException("Unsupported argument type " + arg.getArgumentType());
        }
        return ret;
    }

}
