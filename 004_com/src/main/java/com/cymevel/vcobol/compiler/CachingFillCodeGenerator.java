package com.cymevel.vcobol.compiler;

/**
 * Applies the same pending-and-merge scheme as CachingCopyCodeGenerator to fills. Consecutive
 * fills of one chunk with the same byte, each starting where the last ended, become a single fill,
 * and flush emits the pending one.
 */
public class CachingFillCodeGenerator extends FillCodeGenerator {
    
    private String chunkName;
    private WHNumber pos;
    private WHNumber fillSize;
    private byte val;
    
    public CachingFillCodeGenerator() {
    }
    
    @Override
    public void generateCode(String chunkName,WHNumber pos,WHNumber fillSize,byte val) {
        if (this.chunkName!=null) {
            // For example, a pending fill at 0 of size 8 followed by one at 8 of size 4 with the
            // same byte gives one fill at 0 of size 12; a different byte or chunk emits the
            // pending fill first.
            if (this.chunkName.equals(chunkName) && this.val==val &&
                this.pos.add(this.fillSize,ArgumentType.SINT32).getAsString().equals(pos.getAsString())) {
                this.fillSize = this.fillSize.add(fillSize,ArgumentType.SINT32);
            } else {
                super.generateCode(this.chunkName,this.pos,this.fillSize,this.val);
                this.chunkName = chunkName;
                this.pos = pos;
                this.fillSize = fillSize;
                this.val = val;
            }
        } else {
            this.chunkName = chunkName;
            this.pos = pos;
            this.fillSize = fillSize;
            this.val = val;
        }
    }

    @Override
    public void generateCode(String chunkName,WHNumber pos,int fillSize,byte val) {
        generateCode(chunkName,pos,new WHNumberConstant(fillSize),val);
    }
    
    public void flush() {
        // Only chunkName is reset, because it alone decides whether a fill is pending.
        if (chunkName!=null) {
            super.generateCode(chunkName,pos,fillSize,val);
            chunkName = null;
        }
    }
}
