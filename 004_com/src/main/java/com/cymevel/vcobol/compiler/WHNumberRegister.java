/*
 * Wraps a Register as a number: its text is the register's name, its type is the register's type,
 * and its accuracy is the one given at construction.
 */
package com.cymevel.vcobol.compiler;

public class WHNumberRegister extends WHNumberBase
{

    private Register r;
    private Accuracy a;

    public WHNumberRegister(Register r, Accuracy a)
    {
        this.r = r;
        this.a = a;
    }

    @Override
    public WHNumberRegister registerize()
    {
        ArgumentType at = this.getArgumentType();
        // Only the listed argument types are passed on to the inherited registerize; any other
        // type raises UnsupportedOperationException.
        switch (at)
        {
            case SINT32:
            case SINT64:
            case SFB32:
            case SFB64:
            case SINT128:
            case SFD568:
            case SFD160:
            case ALPHA:
            case BOOLEAN:
            case CHUNK:
                return super.registerize();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public String getAsString()
    {
        return r.getName();

    }

    @Override
    public ArgumentType getArgumentType()
    {
        return r.getType();
    }

    @Override
    public Accuracy getAccuracy()
    {
        return a;
    }

    public Register getRegister()
    {
        return r;
    }

    @Override
    public String toString()
    {
        // Includes only the register name and type; the accuracy is not part of the text.
        return "WHNumberRegister(" + r.getName() + "," + r.getType() + ")";
    }
}
