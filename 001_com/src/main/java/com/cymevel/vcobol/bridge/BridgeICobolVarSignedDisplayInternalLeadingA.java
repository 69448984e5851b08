package com.cymevel.vcobol.bridge;

import com.veltera.math.BigCobolDec;
import com.veltera.types.CobolNum;
import com.cymevel.vcobol.memory.Chunk;

import java.math.BigInteger;

/**
 * Accessor for a signed display numeric with a leading sign inside the digits, A variant, through
 * the DSILA codecs.
 */
public class BridgeICobolVarSignedDisplayInternalLeadingA extends BridgeINumericVar {

    /** Crea una istanza a partire da un Chunk esistente. */
    public BridgeICobolVarSignedDisplayInternalLeadingA(Chunk chunk) {
        super(chunk);
    }

    /** Crea una istanza a partire da un Chunk esistente, offset per la variabile e lunghezza. */
    public BridgeICobolVarSignedDisplayInternalLeadingA(Chunk chunk, int offset, int allocation) {
        // With this constructor scale is 0 and the field holds integers only.
        super(chunk, offset, allocation, 0, 0);
    }

    /**
     * Crea una istanza a partire da un Chunk esistente, offset per la variabile, lunghezza, numero di cifre intere e numero di cifre
     * decimali.
     */
    public BridgeICobolVarSignedDisplayInternalLeadingA(Chunk chunk, int offset, int allocation, int digits, int scale) {
        super(chunk, offset, allocation, digits, scale);
    }

    @Override
    public int getType() {
        // LeadingA, LeadingI and LeadingM all report type 5; only their codecs differ.
        return 5;
    }

    @Override
    public long tolong() {
        return chunk.get_DSILA_Long(offset, length);
    }

    @Override
    public boolean set(long newvalue) {
        chunk.put_Long_DSILA(offset, length, newvalue);
        // Always returns false after the write.
        return false;
    }

    @Override
    public CobolNum num() {
        // Stored digits are an unscaled integer; scale places the point, e.g. -42 with scale 1
        // gives -4.2.
        return new CobolNum(new BigCobolDec(chunk.get_DSILA_BigInteger(offset, length).toByteArray(), true, scale));
    }

    @Override
    public boolean set(CobolNum valueToMove) {
        // Moves the source's unscaled value at this field's scale as bytes into the DSILA encoding.
        chunk.put_BigInteger_DSILA(offset, length, new BigInteger(valueToMove.bigCobDecValue().setScale(scale).toByteArray()));
        return false;
    }
}
