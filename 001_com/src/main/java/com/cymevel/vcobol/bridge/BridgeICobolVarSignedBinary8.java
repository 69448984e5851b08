/*
 * Reads and writes an eight-byte signed binary numeric held in a Chunk through the C4S8 codecs,
 * which take only the offset. It converts between the stored integer and a long or a CobolNum,
 * using the field's scale.
 */
package com.cymevel.vcobol.bridge;

import com.veltera.math.BigCobolDec;
import com.veltera.types.CobolNum;
import com.cymevel.vcobol.memory.Chunk;

import java.math.BigInteger;

/**
 * Accessor for an eight-byte signed binary numeric through the C4S8 codecs.
 */
public class BridgeICobolVarSignedBinary8 extends BridgeINumericVar {

    public BridgeICobolVarSignedBinary8(Chunk chunk) {
        super(chunk);
    }

    public BridgeICobolVarSignedBinary8(Chunk chunk, int offset, int allocation) {
        super(chunk, offset, allocation, 0, 0);
    }

    public BridgeICobolVarSignedBinary8(Chunk chunk, int offset, int allocation, int digits, int scale) {
        super(chunk, offset, allocation, digits, scale);
    }

    @Override
    public int getType() {
        return 11;
    }

    @Override
    public long tolong() {
        // No length is passed, so the allocation given to the constructor plays no part in reading
        // or writing.
        long v = chunk.get_C4S8_Long(offset);
        // With scale 3, a stored -4500 becomes -4, since long division truncates toward zero.
        // Negative scales multiply by ten for each step.
        for (int i = 0; i < scale; i++) v /= 10;
        for (int i = 0; i > scale; i--) v *= 10;
        return v;
    }

    @Override
    public boolean set(long newvalue) {
        // Scales the value up before storing it: with scale 3, 4 becomes 4000. A negative scale
        // divides instead and drops the low digits.
        for (int i = 0; i < scale; i++) newvalue *= 10;
        for (int i = 0; i > scale; i--) newvalue /= 10;
        chunk.put_Long_C4S8(offset, newvalue);
        return false;
    }

    @Override
    public CobolNum num() {
        return new CobolNum(new BigCobolDec(chunk.get_C4S8_BigInteger(offset).toByteArray(), true, scale));
    }

    @Override
    public boolean set(CobolNum valueToMove) {
        chunk.put_BigInteger_C4S8(offset, new BigInteger(valueToMove.bigCobDecValue().setScale(scale).toByteArray()));
        return false;
    }
}
