package com.cymevel.vcobol;

import com.cymevel.vcobol.memory.Chunk;

/**
 * An argument passed BY REFERENCE: the called program works on the caller's storage.
 */
public class ByReferenceCallParameter extends CallParameter {

    private final Chunk chunk;

    /**
     * The chunk is kept, not copied: the callee's writes land in the caller's storage.
     */
    public ByReferenceCallParameter(Chunk chunk) {
        this.chunk = chunk;
    }

    @Override
    public Chunk getChunk() {
        return chunk;
    }

    @Override
    public long getNativeParameter() {
        // The address of the caller's own storage.
        return chunk.getBaseAddress();
    }
}
