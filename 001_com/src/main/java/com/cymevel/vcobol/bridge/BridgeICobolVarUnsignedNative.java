package com.cymevel.vcobol.bridge;

import com.veltera.math.BigCobolDec;
import com.veltera.types.CobolNum;
import com.cymevel.vcobol.memory.Chunk;

import java.math.BigInteger;

/**
 * Accessor for an unsigned native numeric through the C5U codecs; unlike the signed native class,
 * it also has a BigInteger path.
 */
public class BridgeICobolVarUnsignedNative extends BridgeINumericVar {

    /** Crea una istanza a partire da un Chunk esistente. */
    public BridgeICobolVarUnsignedNative(Chunk chunk) {
        super(chunk);
    }

    /** Crea una istanza a partire da un Chunk esistente, offset per la variabile e lunghezza. */
    public BridgeICobolVarUnsignedNative(Chunk chunk, int offset, int allocation) {
        // Scale and digits default to 0, so values are integers.
        super(chunk, offset, allocation, 0, 0);
    }

    /**
     * Crea una istanza a partire da un Chunk esistente, offset per la variabile, lunghezza, numero di cifre intere e numero di cifre
     * decimali.
     */
    public BridgeICobolVarUnsignedNative(Chunk chunk, int offset, int allocation, int digits, int scale) {
        super(chunk, offset, allocation, digits, scale);
    }

    @Override
    public int getType() {
        // Type 14 is reported for the unsigned native layout.
        return 14;
    }

    @Override
    public long tolong() {
        return chunk.get_C5U_Long(offset, length);
    }

    @Override
    public boolean set(long newvalue) {
        chunk.put_Long_C5U(offset, length, newvalue);
        // Always returns false after the write.
        return false;
    }

    @Override
    public CobolNum num() {
        // Reads the unscaled integer and applies scale, e.g. 600 with scale 2 gives 6.00.
        return new CobolNum(new BigCobolDec(chunk.get_C5U_BigInteger(offset, length).toByteArray(), true, scale));
    }

    @Override
    public boolean set(CobolNum valueToMove) {
        // The source's unscaled bytes at this field's scale go to the C5U encoding, which is
        // unsigned.
        chunk.put_BigInteger_C5U(offset, length, new BigInteger(valueToMove.bigCobDecValue().setScale(scale).toByteArray()));
        return false;
    }
}
