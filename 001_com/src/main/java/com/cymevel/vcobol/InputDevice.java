package com.cymevel.vcobol;

import com.cymevel.vcobol.memory.Chunk;

import java.math.BigDecimal;

/**
 * A source for ACCEPT.
 */
public interface InputDevice {

    /**
     * Accepts into the bytes [offset, offset + length) of chunk, padding with spaces.
     */
    void accept(Chunk chunk, int offset, int length);

    /**
     * Accepts a number of at most maxLength digits (the precision of the receiving item).
     */
    BigDecimal accept(int maxLength, boolean decimalPointIsComma);
}
