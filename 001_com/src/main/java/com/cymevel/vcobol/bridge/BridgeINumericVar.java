/*
 * Abstract base for numeric fields stored in a Chunk region, keeping digit count and scale beside
 * the location held by BridgeICobolVar. Subclasses supply num() and the setters for their own byte
 * encoding, and moveTo joins any two of them by reading this field into a CobolNum and handing it
 * to the destination's set.
 */
package com.cymevel.vcobol.bridge;

import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.types.CobolNum;
import com.cymevel.vcobol.memory.Chunk;

abstract class BridgeINumericVar extends BridgeICobolVar implements INumericVar {

    protected final byte precision;
    protected final byte scale;

    public BridgeINumericVar(Chunk chunk) {
        super(chunk);
        precision = 0;
        scale = 0;
    }

    public BridgeINumericVar(Chunk chunk, int offset, int allocation, int digits, int scale) {
        super(chunk, offset, allocation);
        // The casts keep only the low eight bits, so digits and scale must lie within -128..127; a
        // scale of 200 would be stored as -56.
        this.precision = (byte) digits;
        this.scale = (byte) scale;
    }

    protected BridgeINumericVar() {
        this.precision = 0;
        this.scale = 0;
    }

    public int integer() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public int intLength() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public int scale() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Object getId() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public INumericVar setIId(Object id) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean isSigned() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean isInteger() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Returns the same text as toString(); the decimal-point flag is ignored.
     */
    public String toString(boolean decPointComma) {
        return  toString();
    }

    public abstract CobolNum num();

    @Override
    public ICobolVar moveTo(INumericVar dst) {
        // The destination rescales and encodes the value itself; this field is only read, and it
        // is returned rather than dst.
        dst.set(num());
        return this;
    }
}
