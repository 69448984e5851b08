package com.cymevel.vcobol.memory;

/**
 * Factory of chunks.
 */
public interface ChunkFactory {

    /**
     * Returns a chunk of the given length associated with the given base pointer.
     *
     * @param artificialBasePointer the base pointer that we want to be associated 
     *                              with the chunk.
     * @param length the desired length of the chunk.
     */
    Chunk getChunk(long artificialBasePointer, int length);

    /**
     * Returns a Chunk with the specified length. 
     *
     * @param length the desired length of the chunk.
     * @return a Chunk of the desired length.
     */ 
    Chunk getChunk(int length);
}
