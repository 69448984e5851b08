/*
 * Reads and writes a signed binary numeric held in a Chunk through its C4S codecs at offset and
 * length. It converts between the stored integer and a long or a CobolNum, using the field's
 * scale.
 */
package com.cymevel.vcobol.bridge;

import com.veltera.math.BigCobolDec;
import com.veltera.types.CobolNum;
import com.cymevel.vcobol.memory.Chunk;

import java.math.BigInteger;

/**
 * Accessor for a signed binary numeric through the C4S codecs.
 */
public class BridgeICobolVarSignedBinary extends BridgeINumericVar {

    public BridgeICobolVarSignedBinary(Chunk chunk) {
        super(chunk);
    }

    /**
     * Digits and scale are both zero here, so tolong and set(long) pass values through without
     * scaling.
     */
    public BridgeICobolVarSignedBinary(Chunk chunk, int offset, int allocation) {
        super(chunk, offset, allocation, 0, 0);
    }

    public BridgeICobolVarSignedBinary(Chunk chunk, int offset, int allocation, int digits, int scale) {
        super(chunk, offset, allocation, digits, scale);
    }

    @Override
    public int getType() {
        return 11;
    }

    @Override
    public long tolong() {
        long v = chunk.get_C4S_Long(offset, length);
        // The stored integer is unscaled: with scale 2, a stored 12345 gives 123, and the fraction
        // is cut off. A negative scale multiplies by ten for each step instead.
        for (int i = 0; i < scale; i++) v /= 10;
        for (int i = 0; i > scale; i--) v *= 10;
        return v;
    }

    @Override
    public boolean set(long newvalue) {
        // Does the reverse of tolong: with scale 2, the value 7 is stored as 700.
        for (int i = 0; i < scale; i++) newvalue *= 10;
        for (int i = 0; i > scale; i--) newvalue /= 10;
        chunk.put_Long_C4S(offset, length, newvalue);
        return false;
    }

    @Override
    public CobolNum num() {
        return new CobolNum(new BigCobolDec(chunk.get_C4S_BigInteger(offset, length).toByteArray(), true, scale));
    }

    @Override
    public boolean set(CobolNum valueToMove) {
        chunk.put_BigInteger_C4S(offset, length, new BigInteger(valueToMove.bigCobDecValue().setScale(scale).toByteArray()));
        return false;
    }
}
