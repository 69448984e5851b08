/*
 * Builds a three-way comparison of two numbers whose generated text is an int expression. Both
 * operands are first cast to one type derived from their combined accuracy, and the comparison
 * call is chosen from that single type.
 */
package com.cymevel.vcobol.compiler;

public class WHNumberNumberCompare extends WHNumberBase
{

    private final static Accuracy ACC = new Accuracy(1, 0);

    private final WHNumber n1;
    private final WHNumber n2;

    @Override
    public ArgumentType getArgumentType()
    {
        return ArgumentType.SINT32;
    }

    @Override
    public Accuracy getAccuracy()
    {
        return ACC;
    }

    @Override
    public String getAsString()
    {
        String ret;
        // Switching on n1 alone is enough because the constructor cast both operands to the same
        // type.
        switch (n1.getArgumentType())
        {
            case SINT32:
                ret = "Integer.signum(" + n1.getAsString() + " - " + n2.getAsString() + ")";
                break;

            case SINT64:
                ret = "Long.signum(" + n1.getAsString() + " - " + n2.getAsString() + ")";
                break;

            case SFB32:
            case SFB64:
                // Math.signum returns a float or double, so the result is cast to int to match the
                // SINT32 type reported above.
                ret = "(int)Math.signum(" + n1.getAsString() + " - " + n2.getAsString() + ")";
                break;

            case SFD568:
                ret = "SFD568.compare(" + n1.getAsString() + ", " + n2.getAsString() + ")";
                break;

            case SINT128:
            case SFD160:
                ret = n1.getAsString() + ".compareTo(" + n2.getAsString() + ")";
                break;

            default:
                throw new UnsupportedOperationException("Not supported yet: " + n1.getArgumentType());
        }
        return ret;
    }

    private WHNumberNumberCompare(WHNumber n1, WHNumber n2)
    {
        // Example: if the composite accuracy maps to SINT64, both operands are cast to SINT64 and
        // getAsString emits Long.signum(a - b).
        Accuracy a = n1.getAccuracy().getComposite(n2.getAccuracy());
        ArgumentType at = ArgumentType.getArgumentType(a);
        this.n1 = n1.cast(at);
        this.n2 = n2.cast(at);
    }

    public static WHNumber reduce(WHNumber n1, WHNumber n2)
    {
        return new WHNumberNumberCompare(n1, n2);
    }

}
