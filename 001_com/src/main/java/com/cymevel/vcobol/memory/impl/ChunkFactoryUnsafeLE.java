/*
 * Singleton factory for little-endian native-memory chunks; both getChunk forms pass their
 * arguments straight to the ChunkUnsafeLE constructors, one with a capacity alone and one with an
 * address and a capacity.
 */
package com.cymevel.vcobol.memory.impl;

import com.cymevel.vcobol.memory.Chunk;
import com.cymevel.vcobol.memory.ChunkFactory;

public class ChunkFactoryUnsafeLE extends ChunkFactoryUnsafe {

  private static ChunkFactoryUnsafeLE cf = new ChunkFactoryUnsafeLE();

  public static ChunkFactory getFactory() {
    return (cf);
  }

  @Override
  public Chunk getChunk(int capacity) {
    return new ChunkUnsafeLE(capacity);
  }

  @Override
  public Chunk getChunk(long address, int capacity) {
    return new ChunkUnsafeLE(address, capacity);
  }

}
