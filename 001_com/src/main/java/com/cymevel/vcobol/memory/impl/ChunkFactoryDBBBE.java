/*
 * Singleton factory chosen on big-endian platforms: getChunk(capacity) returns a ChunkBBLE with
 * direct set to false, and the address form throws UnsupportedOperationException.
 */
package com.cymevel.vcobol.memory.impl;

import com.cymevel.vcobol.memory.Chunk;
import com.cymevel.vcobol.memory.ChunkFactory;

public class ChunkFactoryDBBBE extends ChunkFactoryDBB {

  private static ChunkFactoryDBBBE cf = new ChunkFactoryDBBBE();

  public static ChunkFactory getFactory() {
    return (cf);
  }

  @Override
  public Chunk getChunk(int capacity) {
    return new ChunkBBLE(capacity, false);
  }

  @Override
  public Chunk getChunk(long address, int capacity) {
    throw new UnsupportedOperationException();
  }

}
