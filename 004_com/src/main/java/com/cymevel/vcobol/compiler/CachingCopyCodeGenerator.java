/*
 * Merges consecutive copy requests into one larger copy when each continues exactly where the
 * pending one ends, in both source and target. One copy is held pending in the fields. A
 * non-adjacent request emits the pending copy through the superclass and then becomes the new
 * pending copy. flush emits whatever is still pending, so callers must flush after their last copy
 * or it is never generated.
 */
package com.cymevel.vcobol.compiler;

public class CachingCopyCodeGenerator extends CopyCodeGenerator {
    /**
     * Null here marks that no copy is pending, and the other fields are then ignored.
     */
    private String cachedFromChunkName;
    private WHNumber cachedFromPos;
    private WHNumber cachedCopySize;
    private String cachedToChunkName;
    private WHNumber cachedToPos;
    
    public CachingCopyCodeGenerator() {
    }
    
    public void flush() {
        if (cachedFromChunkName!=null) {
            super.generateCode(cachedToChunkName,cachedToPos,cachedFromChunkName,cachedFromPos,cachedCopySize);
            cachedFromChunkName = null;
            cachedToChunkName = null;
        }
    }
    
    @Override
    public void generateCode(String toChunkName,WHNumber toPos,String fromChunkName,WHNumber fromPos,WHNumber copySize) {
        // Merging requires equal chunk names and that pending position plus size, compared by
        // getAsString, equals the new position on both sides. For example, a pending copy from 10
        // to 20 of size 4, followed by one from 14 to 24 of size 6, becomes a copy from 10 to 20
        // of size 10. A request that starts before the pending one or overlaps it is not merged.
        if (cachedFromChunkName!=null) {
            if (cachedFromChunkName.equals(fromChunkName) &&
                cachedToChunkName.equals(toChunkName) &&
                cachedFromPos.add(cachedCopySize,ArgumentType.SINT32).getAsString().equals(fromPos.getAsString()) &&
                cachedToPos.add(cachedCopySize,ArgumentType.SINT32).getAsString().equals(toPos.getAsString())) {
                cachedCopySize = cachedCopySize.add(copySize,ArgumentType.SINT32);
            } else {
                super.generateCode(cachedToChunkName,cachedToPos,cachedFromChunkName,cachedFromPos,cachedCopySize);
                cachedFromChunkName = fromChunkName;
                cachedToChunkName = toChunkName;
                cachedFromPos = fromPos;
                cachedToPos = toPos;
                cachedCopySize = copySize;
            }
        } else {
            cachedFromChunkName = fromChunkName;
            cachedToChunkName = toChunkName;
            cachedFromPos = fromPos;
            cachedToPos = toPos;
            cachedCopySize = copySize;
        }
    }

    @Override
    public void generateCode(String toChunkName,WHNumber toPos,String fromChunkName,WHNumber fromPos,int copySize) {
        // Wraps the int size so the request goes through the merging path rather than straight to
        // the superclass.
        generateCode(toChunkName,toPos,fromChunkName,fromPos,new WHNumberConstant(copySize));
    }
}
