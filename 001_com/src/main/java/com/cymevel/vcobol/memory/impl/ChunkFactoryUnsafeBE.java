/*
 * Singleton factory for big-endian native-memory chunks; both getChunk forms pass their arguments
 * straight to the ChunkUnsafeBE constructors, one with a capacity alone and one with an address
 * and a capacity.
 */
package com.cymevel.vcobol.memory.impl;

import com.cymevel.vcobol.memory.Chunk;
import com.cymevel.vcobol.memory.ChunkFactory;

public class ChunkFactoryUnsafeBE extends ChunkFactoryUnsafe {

  private static ChunkFactoryUnsafe cf = new ChunkFactoryUnsafeBE();

  public static ChunkFactory getFactory() {
    return (cf);
  }

  @Override
  public Chunk getChunk(int capacity) {
    return new ChunkUnsafeBE(capacity);
  }

  @Override
  public Chunk getChunk(long address, int capacity) {
    return new ChunkUnsafeBE(address, capacity);
  }

}
