package com.cymevel.vcobol.bridge;

import com.veltera.math.BigCobolDec;
import com.veltera.types.CobolNum;
import com.cymevel.vcobol.memory.Chunk;

import java.math.BigInteger;

/**
 * Accessor for an unsigned binary numeric through the C4U codecs.
 */
public class BridgeICobolVarUnsignedBinary extends BridgeINumericVar {

    /** Crea una istanza a partire da un Chunk esistente. */
    public BridgeICobolVarUnsignedBinary(Chunk chunk) {
        super(chunk);
    }

    /** Crea una istanza a partire da un Chunk esistente, offset per la variabile e lunghezza. */
    public BridgeICobolVarUnsignedBinary(Chunk chunk, int offset, int allocation) {
        // Scale and digits default to 0, so values are integers.
        super(chunk, offset, allocation, 0, 0);
    }

    /**
     * Crea una istanza a partire da un Chunk esistente, offset per la variabile, lunghezza, numero di cifre intere e numero di cifre
     * decimali.
     */
    public BridgeICobolVarUnsignedBinary(Chunk chunk, int offset, int allocation, int digits, int scale) {
        super(chunk, offset, allocation, digits, scale);
    }

    @Override
    public int getType() {
        // Shares type 12 with the fixed eight-byte variant.
        return 12;
    }

    @Override
    public long tolong() {
        long v = chunk.get_C4U_Long(offset, length);
        for (int i = 0; i < scale; i++) v /= 10;
        for (int i = 0; i > scale; i--) v *= 10;
        return v;
    }

    @Override
    public boolean set(long newvalue) {
        for (int i = 0; i < scale; i++) newvalue *= 10;
        for (int i = 0; i > scale; i--) newvalue /= 10;
        chunk.put_Long_C4U(offset, length, newvalue);
        // Always returns false after the write.
        return false;
    }

    @Override
    public CobolNum num() {
        // Reads the unscaled integer and applies scale, e.g. 1000 with scale 3 gives 1.000.
        return new CobolNum(new BigCobolDec(chunk.get_C4U_BigInteger(offset, length).toByteArray(), true, scale));
    }

    @Override
    public boolean set(CobolNum valueToMove) {
        // The source's unscaled bytes at this field's scale go to the C4U encoding, which is
        // unsigned.
        chunk.put_BigInteger_C4U(offset, length, new BigInteger(valueToMove.bigCobDecValue().setScale(scale).toByteArray()));
        return false;
    }
}
