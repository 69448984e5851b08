package com.cymevel.vcobol.bridge;

import com.cymevel.vcobol.VCobolRuntime;
import com.cymevel.vcobol.memory.Chunk;

import java.util.Arrays;

/**
 * Accessor for an alphanumeric-edited item: values are edited by the picture when stored.
 */
public class BridgeICobolVarAlphaEdited extends BridgeICobolVar {

    private final String picture;

    public BridgeICobolVarAlphaEdited(Chunk chunk, int offset, int length, String picture) {
        super(chunk, offset, length);
        this.picture = picture;
    }

    @Override
    public boolean set(byte[] value, int valueOffset, int valueLength, boolean convNL) {
        // The value is copied into a fresh chunk of valueLength bytes, because the edit routine
        // reads its source from a chunk. The target item is written only by the edit.
        Chunk source = VCobolRuntime.getChunkFactory().getChunk(valueLength);
        source.putByteArray(0, valueLength, Arrays.copyOfRange(value, valueOffset, valueOffset + valueLength));
        // Padding and cutting to the length are left to the edit, not to the base set.
        VCobolRuntime.storeAlphaNumericEdited(source, 0, valueLength, chunk, offset, length, picture, false);
        return false;
    }
}
