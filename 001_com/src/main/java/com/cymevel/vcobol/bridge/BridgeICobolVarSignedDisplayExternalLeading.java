package com.cymevel.vcobol.bridge;

import com.veltera.math.BigCobolDec;
import com.veltera.types.CobolNum;
import com.cymevel.vcobol.memory.Chunk;

import java.math.BigInteger;

/**
 * Accessor for a signed display numeric whose sign is held apart from the digits at the leading
 * end, read and written in place in a Chunk through the DSSL codecs.
 */
public class BridgeICobolVarSignedDisplayExternalLeading extends BridgeINumericVar {

    /** Crea una istanza a partire da un Chunk esistente. */
    public BridgeICobolVarSignedDisplayExternalLeading(Chunk chunk) {
        super(chunk);
    }

    /** Crea una istanza a partire da un Chunk esistente, offset per la variabile e lunghezza. */
    public BridgeICobolVarSignedDisplayExternalLeading(Chunk chunk, int offset, int allocation) {
        // Two-argument form: digits and scale are both 0, so the value is read as a plain integer.
        super(chunk, offset, allocation, 0, 0);
    }

    /**
     * Crea una istanza a partire da un Chunk esistente, offset per la variabile, lunghezza, numero di cifre intere e numero di cifre
     * decimali.
     */
    public BridgeICobolVarSignedDisplayExternalLeading(Chunk chunk, int offset, int allocation, int digits, int scale) {
        super(chunk, offset, allocation, digits, scale);
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public long tolong() {
        // The whole field of length bytes starting at offset is decoded; nothing is cached.
        return chunk.get_DSSL_Long(offset, length);
    }

    @Override
    public boolean set(long newvalue) {
        chunk.put_Long_DSSL(offset, length, newvalue);
        // Always returns false after the write.
        return false;
    }

    @Override
    public CobolNum num() {
        // The digits are read as an unscaled integer and scale places the decimal point, e.g.
        // stored 12345 with scale 2 gives 123.45.
        return new CobolNum(new BigCobolDec(chunk.get_DSSL_BigInteger(offset, length).toByteArray(), true, scale));
    }

    @Override
    public boolean set(CobolNum valueToMove) {
        // The source is first brought to this field's scale (extra decimals are cut), then its
        // unscaled value is carried over as bytes.
        chunk.put_BigInteger_DSSL(offset, length, new BigInteger(valueToMove.bigCobDecValue().setScale(scale).toByteArray()));
        return false;
    }
}
