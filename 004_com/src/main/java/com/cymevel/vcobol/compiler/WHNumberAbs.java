package com.cymevel.vcobol.compiler;

/**
 * The WH object for the absolute value of a number. It is created through
 * {@link #reduce(WHNumber)}.
 */
public class WHNumberAbs extends WHNumberBase {
    private final WHNumber n;

    /**
     * Reduce the provided number to WH object that represents its absolute number
     * that has been abstracted.
     * If possible, the resulting object will be a {@link WHNumberConstant}.
     * @param n The number with respect to which the abs will be done.
     * @return The representation of the abs of the number.
     */
    public static WHNumber reduce(WHNumber n) {
        // A constant operand is folded at compile time, so no abs call appears in the generated
        // source for literals.
        if (n instanceof WHNumberConstant) {
            WHNumberConstant whnc = (WHNumberConstant) n;
            WHNumber ret = new WHNumberConstant(whnc.getValue().abs());
            
            return ret;
        } else {
            // Non-constant operands are wrapped, and the abs is emitted as Java text when the
            // source is generated.
            return new WHNumberAbs(n);
        }
    }

    private WHNumberAbs(WHNumber n) {
        this.n = n;
    }
    
    @Override
    public ArgumentType getArgumentType() {
        // The abs keeps the operand's type and accuracy, so the result needs no wider register
        // than the operand.
        return n.getArgumentType();
    }

    @Override
    public Accuracy getAccuracy() {
        return n.getAccuracy();
    }
    
    @Override
    public String getAsString() {
        String ret;
        
        switch (n.getArgumentType()) {
            // SINT32 falls through to the Math.abs form shared with the other primitive-backed
            // types.
            case SINT32:
                
            case SINT64:
            case SFB32:
            case SFB64:
                ret = "Math.abs(" + n.getAsString() + ")";
                break;
                
            case SFD568:
                ret = "SFD568.abs(" + n.getAsString() + ")";
                break;
                
            // These types are emitted as objects with an instance abs method, so the call is
            // appended to the operand text.
            case SINT128:
            case SFD160:
                ret = n.getAsString() + ".abs()";
                break;
                
            default:
                throw new UnsupportedOperationException("Unsupported argument type " +
                                                        n.getArgumentType());
        }
        
        return ret;
    }
    
    @Override
    public WHNumber abs() {
        // Taking the abs of a value that is already an abs returns the same object, so no nested
        // abs call is produced.
        return this;
    }
}
