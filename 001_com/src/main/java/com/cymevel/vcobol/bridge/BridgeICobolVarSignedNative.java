package com.cymevel.vcobol.bridge;

import com.veltera.types.CobolNum;
import com.cymevel.vcobol.memory.Chunk;

/**
 * Accessor for a signed native numeric through the C5S codecs; unlike the other classes it has
 * only a long path, no BigInteger path.
 */
public class BridgeICobolVarSignedNative extends BridgeINumericVar {

    /** Crea una istanza a partire da un Chunk esistente. */
    public BridgeICobolVarSignedNative(Chunk chunk) {
        super(chunk);
    }

    /** Crea una istanza a partire da un Chunk esistente, offset per la variabile e lunghezza. */
    public BridgeICobolVarSignedNative(Chunk chunk, int offset, int allocation) {
        super(chunk, offset, allocation, 0, 0);
    }

    /**
     * Crea una istanza a partire da un Chunk esistente, offset per la variabile, lunghezza, numero di cifre intere e numero di cifre
     * decimali.
     */
    public BridgeICobolVarSignedNative(Chunk chunk, int offset, int allocation, int digits, int scale) {
        super(chunk, offset, allocation, digits, scale);
    }

    @Override
    public int getType() {
        return 13;
    }

    @Override
    public long tolong() {
        // The value must fit in a long, because num() is built from this result.
        return chunk.get_C5S_Long(offset, length);
    }

    @Override
    public boolean set(long newvalue) {
        chunk.put_Long_C5S(offset, length, newvalue);
        return false;
    }

    @Override
    public CobolNum num() {
        // Builds the CobolNum from the long value and this field's scale, so 314 with scale 2
        // gives 3.14.
        return new CobolNum(this.tolong(), scale);
    }

    @Override
    public boolean set(CobolNum valueToMove) {
        set(valueToMove.bigCobDecValue().unscaled18Digits(scale));
        return false;
    }
}
