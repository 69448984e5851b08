package com.cymevel.vcobol.compiler;

import com.cymevel.vcobol.compiler.lookup.Lookup;

/**
 * The WH object for a number encoded in a sequence of bytes.
 */
public class WHNumberBytes extends WHNumberBase {
    private final ArgumentType at;
    private final Accuracy a;
    private final WHBytes bytes;
    
    /**
     * Create a WH object representing the conversion of a sequence of bytes to
     * a number.
     * @param bytes The sequence to be converted.
     */
    public WHNumberBytes(WHBytes bytes) {
        this.bytes = bytes;
        
        WHNumber size = bytes.getSize();
        
        if (size instanceof WHNumberConstant) {
            WHNumberConstant sc = (WHNumberConstant) size;
            
            // The digit count is the byte size capped at 31, for example a size of 40 gives 31
            // digits and a size of 5 gives 5. Scale is always zero.
            a = new Accuracy(Math.min(sc.getValue().intValue(), 31), 0);
            
        } else {
            // When the size is known only at run time, the full 31 digits are assumed.
            a = new Accuracy(31, 0);
        }
        
        at = ArgumentType.getArgumentType(a);
    }

    @Override
    public ArgumentType getArgumentType() {
        return at;
    }

    @Override
    public Accuracy getAccuracy() {
        return a;
    }
    
    @Override
    public String getAsString() {
        CompilerSettings compilerDirectives = Lookup.getDefault().lookup(CompilerSettings.class);
        boolean trunc = compilerDirectives.getTruncationType() == CompilerSettings.TruncationType.TRUNC;
        WHNumber size = bytes.getSize();
        WHNumber pos = bytes.getPosition();
        
        // With TRUNC, only the rightmost 31 bytes or fewer are read. For example, position 10 and
        // size 40 become position 19 and size 31.
        if (trunc) {
            // Read at most the rightmost 31 bytes
            WHNumber tmpFo = WHNumberCast.reduce(size.min(new WHNumberConstant(31)), ArgumentType.SINT32);
            
            pos = pos.add(size, ArgumentType.SINT32).subtract(tmpFo, ArgumentType.SINT32);
            
            size = tmpFo;
        }
        
        // The reader method is chosen by the unscaled type of this object's argument type, so it
        // matches the accuracy set in the constructor.
        return bytes.getChunkName() + ".get_DU_" + at.getUnscaledType() + "(" +
               pos.getAsString() + "," + size.getAsString() + ")";
    }
}
