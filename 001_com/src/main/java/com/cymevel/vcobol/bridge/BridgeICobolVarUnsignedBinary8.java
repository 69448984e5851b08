package com.cymevel.vcobol.bridge;

import com.veltera.math.BigCobolDec;
import com.veltera.types.CobolNum;
import com.cymevel.vcobol.VCobolRuntime;
import com.cymevel.vcobol.memory.Chunk;

import java.math.BigInteger;

/**
 * Accessor for an unsigned binary numeric through the C4U8 codecs, which take only offset, not
 * length.
 */
public class BridgeICobolVarUnsignedBinary8 extends BridgeINumericVar {

    /** Crea una istanza a partire da un Chunk esistente. */
    public BridgeICobolVarUnsignedBinary8(Chunk chunk) {
        super(chunk);
    }

    /** Crea una istanza a partire da un Chunk esistente, offset per la variabile e lunghezza. */
    public BridgeICobolVarUnsignedBinary8(Chunk chunk, int offset, int allocation) {
        // Scale and digits default to 0, so values are integers.
        super(chunk, offset, allocation, 0, 0);
    }

    /**
     * Crea una istanza a partire da un Chunk esistente, offset per la variabile, lunghezza, numero di cifre intere e numero di cifre
     * decimali.
     */
    public BridgeICobolVarUnsignedBinary8(Chunk chunk, int offset, int allocation, int digits, int scale) {
        super(chunk, offset, allocation, digits, scale);
    }

    @Override
    public int getType() {
        // Shares type 12 with the variable-length unsigned binary.
        return 12;
    }

    @Override
    public long tolong() {
        // Returns the full stored value as a long, scaled as num() is.
        long v = chunk.get_C4U8_BigInteger(offset).longValue();
        for (int i = 0; i < scale; i++) v /= 10;
        for (int i = 0; i > scale; i--) v *= 10;
        return v;
    }

    @Override
    public boolean set(long newvalue) {
        for (int i = 0; i < scale; i++) newvalue *= 10;
        for (int i = 0; i > scale; i--) newvalue /= 10;
        // Widened to BigInteger because C4U8 has only a BigInteger writer.
        chunk.put_BigInteger_C4U8(offset, BigInteger.valueOf(newvalue));
        return false;
    }

    @Override
    public CobolNum num() {
        // Like tolong(), this reads the full stored value with no remainder taken, then applies
        // scale.
        return new CobolNum(new BigCobolDec(chunk.get_C4U8_BigInteger(offset).toByteArray(), true, scale));
    }

    @Override
    public boolean set(CobolNum valueToMove) {
        // The source's unscaled bytes at this field's scale are written through the BigInteger
        // writer.
        chunk.put_BigInteger_C4U8(offset, new BigInteger(valueToMove.bigCobDecValue().setScale(scale).toByteArray()));
        return false;
    }
}
