/*
 * Negates a number expression. Constants are folded at compile time; any other operand is wrapped,
 * and its generated text is negated with the syntax its argument type needs, while type and
 * accuracy pass through unchanged.
 */
package com.cymevel.vcobol.compiler;

public class WHNumberNegate extends WHNumberBase
{

    private WHNumber n;

    public static WHNumber reduce(WHNumber n)
    {
        // A constant becomes a new constant holding the negated value, so no wrapper is built.
        if (n instanceof WHNumberConstant)
        {
            WHNumberConstant whnc = (WHNumberConstant) n;
            return new WHNumberConstant(whnc.getValue().negate());
        }
        return new WHNumberNegate(n);
    }

    private WHNumberNegate(WHNumber n)
    {
        this.n = n;
    }

    @Override
    public ArgumentType getArgumentType()
    {
        return n.getArgumentType();
    }

    @Override
    public Accuracy getAccuracy()
    {
        return n.getAccuracy();
    }

    @Override
    public String getAsString()
    {
        String ret;
        // Primitive types use unary minus, SFD568 a static call, and SINT128 and SFD160 an
        // instance negate() call.
        switch (n.getArgumentType())
        {
            case SINT32:
            case SINT64:
            case SFB32:
            case SFB64:
                ret = "-" + n.getAsString();
                break;
            case SFD568:
                ret = "SFD568.negate(" + n.getAsString() + ")";
                break;
            case SINT128:
            case SFD160:
                ret = n.getAsString() + ".negate()";
                break;
            default:
                throw new UnsupportedOperationException("Unexpected argument type: " + n.getArgumentType());
        }
        return ret;
    }

    @Override
    public WHNumber negate()
    {
        // Negating a negation returns the original operand instead of nesting wrappers.
        return n;
    }






}
