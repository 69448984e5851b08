package com.cymevel.vcobol.bridge;

import com.veltera.math.BigCobolDec;
import com.veltera.types.CobolNum;
import com.cymevel.vcobol.memory.Chunk;

import java.math.BigInteger;

/**
 * Accessor for a signed display numeric with a trailing sign inside the digits, M variant, through
 * the DSITM codecs.
 */
public class BridgeICobolVarSignedDisplayInternalTrailingM extends BridgeINumericVar {

    /** Crea una istanza a partire da un Chunk esistente. */
    public BridgeICobolVarSignedDisplayInternalTrailingM(Chunk chunk) {
        super(chunk);
    }

    /** Crea una istanza a partire da un Chunk esistente, offset per la variabile e lunghezza. */
    public BridgeICobolVarSignedDisplayInternalTrailingM(Chunk chunk, int offset, int allocation) {
        // Scale and digits default to 0, so values are integers.
        super(chunk, offset, allocation, 0, 0);
    }

    /**
     * Crea una istanza a partire da un Chunk esistente, offset per la variabile, lunghezza, numero di cifre intere e numero di cifre
     * decimali.
     */
    public BridgeICobolVarSignedDisplayInternalTrailingM(Chunk chunk, int offset, int allocation, int digits, int scale) {
        super(chunk, offset, allocation, digits, scale);
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public long tolong() {
        return chunk.get_DSITM_Long(offset, length);
    }

    @Override
    public boolean set(long newvalue) {
        chunk.put_Long_DSITM(offset, length, newvalue);
        // Always returns false after the write.
        return false;
    }

    @Override
    public CobolNum num() {
        // Reads the unscaled integer and applies scale, e.g. 99 with scale 2 gives 0.99.
        return new CobolNum(new BigCobolDec(chunk.get_DSITM_BigInteger(offset, length).toByteArray(), true, scale));
    }

    @Override
    public boolean set(CobolNum valueToMove) {
        // The source's unscaled bytes at this field's scale are written in the DSITM encoding.
        chunk.put_BigInteger_DSITM(offset, length, new BigInteger(valueToMove.bigCobDecValue().setScale(scale).toByteArray()));
        return false;
    }
}
