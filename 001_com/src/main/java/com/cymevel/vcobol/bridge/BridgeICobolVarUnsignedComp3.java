package com.cymevel.vcobol.bridge;

import com.veltera.math.BigCobolDec;
import com.veltera.types.CobolNum;
import com.cymevel.vcobol.memory.Chunk;

import java.math.BigInteger;

/**
 * Accessor for an unsigned packed numeric through the PU codecs.
 */
public class BridgeICobolVarUnsignedComp3 extends BridgeINumericVar {

    /** Crea una istanza a partire da un Chunk esistente. */
    public BridgeICobolVarUnsignedComp3(Chunk chunk) {
        super(chunk);
    }

    /** Crea una istanza a partire da un Chunk esistente, offset per la variabile e lunghezza. */
    public BridgeICobolVarUnsignedComp3(Chunk chunk, int offset, int allocation) {
        // Scale and digits default to 0, so values are integers.
        super(chunk, offset, allocation, 0, 0);
    }

    /**
     * Crea una istanza a partire da un Chunk esistente, offset per la variabile, lunghezza, numero di cifre intere e numero di cifre
     * decimali.
     */
    public BridgeICobolVarUnsignedComp3(Chunk chunk, int offset, int allocation, int digits, int scale) {
        super(chunk, offset, allocation, digits, scale);
    }

    @Override
    public int getType() {
        // Type 9 is reported for this unsigned packed layout.
        return 9;
    }

    @Override
    public long tolong() {
        return chunk.get_PU_Long(offset, length);
    }

    @Override
    public boolean set(long newvalue) {
        chunk.put_Long_PU(offset, length, newvalue);
        // Always returns false after the write.
        return false;
    }

    @Override
    public CobolNum num() {
        // Reads the unscaled integer and applies scale, e.g. 12345 with scale 2 gives 123.45.
        return new CobolNum(new BigCobolDec(chunk.get_PU_BigInteger(offset, length).toByteArray(), true, scale));
    }

    @Override
    public boolean set(CobolNum valueToMove) {
        // The source's unscaled bytes at this field's scale go to the PU encoding, which is
        // unsigned.
        chunk.put_BigInteger_PU(offset, length, new BigInteger(valueToMove.bigCobDecValue().setScale(scale).toByteArray()));
        return false;
    }
}
