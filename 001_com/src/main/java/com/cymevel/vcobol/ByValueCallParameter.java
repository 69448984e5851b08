package com.cymevel.vcobol;

import com.cymevel.vcobol.memory.Chunk;

/**
 * An argument passed BY VALUE: a number. A called COBOL program sees it as native binary
 * storage.
 */
public class ByValueCallParameter extends CallParameter {

    /**
     * Size of the native binary storage handed to a called program.
     */
    private static final int VALUE_SIZE = 8;

    private final long value;
    private Chunk chunk;

    /**
     * The number is kept as given; storage for it is made only if getChunk is called.
     */
    public ByValueCallParameter(long value) {
        this.value = value;
    }

    /**
     * Narrows to int: a value outside the int range keeps only its low 32 bits.
     */
    public int getValue() {
        return (int) value;
    }

    @Override
    public Chunk getChunk() {
        // Built on first request and reused after that, so every caller of getChunk gets the same
        // storage.
        if (chunk == null) {
            chunk = VCobolRuntime.getChunkFactory().getChunk(VALUE_SIZE);
            chunk.put_Long_C5S(0, VALUE_SIZE, value);
        }
        return chunk;
    }

    @Override
    public long getNativeParameter() {
        // The number itself, not an address.
        return value;
    }
}
