package com.cymevel.vcobol;

import com.cymevel.vcobol.memory.Chunk;

/**
 * An argument passed BY CONTENT: the called program works on a copy, so the caller's storage
 * stays unchanged.
 */
public class ByContentCallParameter extends CallParameter {

    /**
     * Never the caller's chunk, so writes by the called program do not reach the caller.
     */
    private final Chunk copy;

    public ByContentCallParameter(Chunk chunk) {
        // The copy is taken at construction and has the same length as the original.
        copy = VCobolRuntime.getChunkFactory().getChunk(chunk.getLength());
        copy.copyLarge(0, chunk, 0, chunk.getLength());
    }

    @Override
    public Chunk getChunk() {
        return copy;
    }

    @Override
    public long getNativeParameter() {
        return copy.getBaseAddress();
    }
}
