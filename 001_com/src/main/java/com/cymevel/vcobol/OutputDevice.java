package com.cymevel.vcobol;

import com.cymevel.vcobol.memory.Chunk;

/**
 * A target for DISPLAY.
 */
public interface OutputDevice {

    /**
     * Writes bytes [offset, offset + length) of chunk; advance ends the line.
     */
    void display(Chunk chunk, int offset, int length);

    void display(String s);

    /**
     * Ends the line.
     */
    void advance();
}
