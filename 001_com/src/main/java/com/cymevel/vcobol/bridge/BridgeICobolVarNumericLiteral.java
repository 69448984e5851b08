package com.cymevel.vcobol.bridge;

import com.veltera.types.CobolNum;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * A numeric literal or computed value handed to the file I/O; it cannot be stored into.
 */
public class BridgeICobolVarNumericLiteral extends BridgeINumericVar {

    private final CobolNum value;

    public BridgeICobolVarNumericLiteral(long value) {
        this(BigDecimal.valueOf(value));
    }

    public BridgeICobolVarNumericLiteral(double value) {
        // BigDecimal.valueOf(double) uses the shortest decimal text of the double, so 0.1 becomes
        // exactly 0.1, not its binary expansion.
        this(BigDecimal.valueOf(value));
    }

    public BridgeICobolVarNumericLiteral(BigInteger value) {
        this(new BigDecimal(value));
    }

    public BridgeICobolVarNumericLiteral(BigDecimal value) {
        this.value = new CobolNum(value);
    }

    @Override
    public CobolNum num() {
        return value;
    }

    @Override
    public long tolong() {
        return value.longValue();
    }

    @Override
    public String toString() {
        return value.toString();
    }

    @Override
    public byte[] getBytes() {
        // There is no chunk behind a literal: the bytes are the number's text, rebuilt on each
        // call.
        return toString().getBytes();
    }

    @Override
    public int getLength() {
        // The length follows the text, so it changes with the value rather than with an
        // allocation.
        return getBytes().length;
    }

    @Override
    public int length() {
        return getLength();
    }

    @Override
    public int getMemoryLength() {
        return getLength();
    }

    @Override
    public boolean set(long newvalue) {
        // Every store into a literal fails. It can only be read or moved from.
        throw new UnsupportedOperationException("A literal cannot be changed");
    }

    @Override
    public boolean set(CobolNum valueToMove) {
        throw new UnsupportedOperationException("A literal cannot be changed");
    }
}
