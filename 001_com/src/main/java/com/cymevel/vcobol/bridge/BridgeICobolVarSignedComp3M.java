package com.cymevel.vcobol.bridge;

import com.veltera.math.BigCobolDec;
import com.veltera.types.CobolNum;
import com.cymevel.vcobol.memory.Chunk;

import java.math.BigInteger;

/**
 * Accessor for a signed packed numeric, M sign convention through the PSI codecs.
 */
public class BridgeICobolVarSignedComp3M extends BridgeINumericVar {

    public BridgeICobolVarSignedComp3M(Chunk chunk) {
        super(chunk);
    }

    public BridgeICobolVarSignedComp3M(Chunk chunk, int offset, int allocation) {
        super(chunk, offset, allocation, 0, 0);
    }

    public BridgeICobolVarSignedComp3M(Chunk chunk, int offset, int allocation, int digits, int scale) {
        // The scale given here is used only by num and set(CobolNum); tolong and set(long) ignore
        // it.
        super(chunk, offset, allocation, digits, scale);
    }

    @Override
    public int getType() {
        return 8;
    }

    @Override
    public long tolong() {
        return chunk.get_PSI_Long(offset, length);
    }

    @Override
    public boolean set(long newvalue) {
        // Returns false in every case, like the other setters.
        chunk.put_Long_PSI(offset, length, newvalue);
        return false;
    }

    @Override
    public CobolNum num() {
        return new CobolNum(new BigCobolDec(chunk.get_PSI_BigInteger(offset, length).toByteArray(), true, scale));
    }

    @Override
    public boolean set(CobolNum valueToMove) {
        chunk.put_BigInteger_PSI(offset, length, new BigInteger(valueToMove.bigCobDecValue().setScale(scale).toByteArray()));
        return false;
    }
}
