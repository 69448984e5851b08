/*
 * Shared singleton factory for little-endian byte-array chunks; it creates chunks only from a
 * capacity and does not take native memory.
 */
package com.cymevel.vcobol.memory.impl;

import com.cymevel.vcobol.memory.Chunk;
import com.cymevel.vcobol.memory.ChunkFactory;

public class ChunkFactoryBALE extends ChunkFactoryBA {

  private static ChunkFactoryBA cf = new ChunkFactoryBALE();

  public static ChunkFactory getFactory() {
    return (cf);
  }

  @Override
  public Chunk getChunk(int capacity) {
    return new ChunkBALE(capacity);
  }

  @Override
  public Chunk getChunk(long address, int capacity) {
    // Only the pair (0, 0) is accepted and gives an empty chunk; any other address or capacity
    // throws.
    if (address == 0 && capacity == 0) {
      return (new ChunkBALE(0));
    } else {
      throw new UnsupportedOperationException("ChunkBA cannot access native memory");
    }
  }

}
