package com.cymevel.vcobol.bridge;

import com.veltera.math.BigCobolDec;
import com.veltera.types.CobolNum;
import com.cymevel.vcobol.memory.Chunk;

import java.math.BigInteger;

/**
 * Accessor for a signed display numeric whose sign is held apart at the trailing end, through the
 * DSST codecs of Chunk.
 */
public class BridgeICobolVarSignedDisplayExternalTrailing extends BridgeINumericVar {

    /** Crea una istanza a partire da un Chunk esistente. */
    public BridgeICobolVarSignedDisplayExternalTrailing(Chunk chunk) {
        super(chunk);
    }

    /** Crea una istanza a partire da un Chunk esistente, offset per la variabile e lunghezza. */
    public BridgeICobolVarSignedDisplayExternalTrailing(Chunk chunk, int offset, int allocation) {
        // Digits and scale default to 0, so the field is read as an integer.
        super(chunk, offset, allocation, 0, 0);
    }

    /**
     * Crea una istanza a partire da un Chunk esistente, offset per la variabile, lunghezza, numero di cifre intere e numero di cifre
     * decimali.
     */
    public BridgeICobolVarSignedDisplayExternalTrailing(Chunk chunk, int offset, int allocation, int digits, int scale) {
        super(chunk, offset, allocation, digits, scale);
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public long tolong() {
        // Decodes length bytes at offset on every call.
        return chunk.get_DSST_Long(offset, length);
    }

    @Override
    public boolean set(long newvalue) {
        chunk.put_Long_DSST(offset, length, newvalue);
        // Always returns false after the write.
        return false;
    }

    @Override
    public CobolNum num() {
        // The unscaled integer read from storage takes this field's scale, e.g. 500 with scale 1
        // gives 50.0.
        return new CobolNum(new BigCobolDec(chunk.get_DSST_BigInteger(offset, length).toByteArray(), true, scale));
    }

    @Override
    public boolean set(CobolNum valueToMove) {
        // The unscaled bytes of the source, at this field's scale, become a BigInteger, since
        // toByteArray and new BigInteger(byte[]) share one two's-complement layout.
        chunk.put_BigInteger_DSST(offset, length, new BigInteger(valueToMove.bigCobDecValue().setScale(scale).toByteArray()));
        return false;
    }
}
