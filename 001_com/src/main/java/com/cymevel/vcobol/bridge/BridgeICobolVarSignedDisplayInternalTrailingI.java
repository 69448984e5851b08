package com.cymevel.vcobol.bridge;

import com.veltera.math.BigCobolDec;
import com.veltera.types.CobolNum;
import com.cymevel.vcobol.memory.Chunk;

import java.math.BigInteger;

public class BridgeICobolVarSignedDisplayInternalTrailingI extends BridgeINumericVar {

    /** Crea una istanza a partire da un Chunk esistente. */
    public BridgeICobolVarSignedDisplayInternalTrailingI(Chunk chunk) {
        super(chunk);
    }

    /** Crea una istanza a partire da un Chunk esistente, offset per la variabile e lunghezza. */
    public BridgeICobolVarSignedDisplayInternalTrailingI(Chunk chunk, int offset, int allocation) {
        // Scale and digits default to 0, so values are integers.
        super(chunk, offset, allocation, 0, 0);
    }

    /**
     * Crea una istanza a partire da un Chunk esistente, offset per la variabile, lunghezza, numero di cifre intere e numero di cifre
     * decimali.
     */
    public BridgeICobolVarSignedDisplayInternalTrailingI(Chunk chunk, int offset, int allocation, int digits, int scale) {
        super(chunk, offset, allocation, digits, scale);
    }

    @Override
    public int getType() {
        // Same type code as the A and M trailing variants; the codec differs.
        return 3;
    }

    @Override
    public long tolong() {
        return chunk.get_DSITI_Long(offset, length);
    }

    @Override
    public boolean set(long newvalue) {
        chunk.put_Long_DSITI(offset, length, newvalue);
        // Always returns false after the write.
        return false;
    }

    @Override
    public CobolNum num() {
        // Reads the unscaled integer and applies scale, e.g. -15 with scale 1 gives -1.5.
        return new CobolNum(new BigCobolDec(chunk.get_DSITI_BigInteger(offset, length).toByteArray(), true, scale));
    }

    @Override
    public boolean set(CobolNum valueToMove) {
        // The source's unscaled bytes at this field's scale are written in the DSITI encoding.
        chunk.put_BigInteger_DSITI(offset, length, new BigInteger(valueToMove.bigCobDecValue().setScale(scale).toByteArray()));
        return false;
    }
}
