/*
 * Reads and writes a signed packed numeric held in a Chunk through the PSA codecs at offset and
 * length. The long accessors pass the value through unchanged, while the CobolNum accessors carry
 * the field's scale.
 */
package com.cymevel.vcobol.bridge;

import com.veltera.math.BigCobolDec;
import com.veltera.types.CobolNum;
import com.cymevel.vcobol.memory.Chunk;

import java.math.BigInteger;

/**
 * Accessor for a signed packed numeric, A sign convention through the PSA codecs.
 */
public class BridgeICobolVarSignedComp3A extends BridgeINumericVar {

    public BridgeICobolVarSignedComp3A(Chunk chunk) {
        super(chunk);
    }

    public BridgeICobolVarSignedComp3A(Chunk chunk, int offset, int allocation) {
        super(chunk, offset, allocation, 0, 0);
    }

    public BridgeICobolVarSignedComp3A(Chunk chunk, int offset, int allocation, int digits, int scale) {
        super(chunk, offset, allocation, digits, scale);
    }

    @Override
    public int getType() {
        return 8;
    }

    @Override
    public long tolong() {
        // Unlike the binary accessors, no scale is applied here, so the long returned is the
        // stored, unscaled integer.
        return chunk.get_PSA_Long(offset, length);
    }

    @Override
    public boolean set(long newvalue) {
        chunk.put_Long_PSA(offset, length, newvalue);
        return false;
    }

    @Override
    public CobolNum num() {
        return new CobolNum(new BigCobolDec(chunk.get_PSA_BigInteger(offset, length).toByteArray(), true, scale));
    }

    @Override
    public boolean set(CobolNum valueToMove) {
        // The decimal is brought to the field's scale before its integer bytes are taken, so that
        // num() reads it back in the same units.
        chunk.put_BigInteger_PSA(offset, length, new BigInteger(valueToMove.bigCobDecValue().setScale(scale).toByteArray()));
        return false;
    }
}
