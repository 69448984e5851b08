/*
 * Singleton factory chosen on little-endian platforms; it builds ChunkBBLE instances with direct
 * set to true.
 */
package com.cymevel.vcobol.memory.impl;

import com.cymevel.vcobol.memory.Chunk;
import com.cymevel.vcobol.memory.ChunkFactory;

public class ChunkFactoryDBBLE extends ChunkFactoryDBB {

  private static ChunkFactoryDBBLE cf = new ChunkFactoryDBBLE();

  public static ChunkFactory getFactory() {
    return (cf);
  }

  @Override
  public Chunk getChunk(int capacity) {
    return new ChunkBBLE(capacity, true);
  }

  @Override
  public Chunk getChunk(long address, int capacity) {
    // Address 0 with capacity 0 gives an empty direct ChunkBBLE; any other pair throws, because
    // this factory takes no native address.
    if (address == 0 && capacity == 0) {
      return (new ChunkBBLE(0, true));
    } else {
      throw new UnsupportedOperationException("ChunkFactoryDBBLE cannot access native memory");
    }
  }

}
