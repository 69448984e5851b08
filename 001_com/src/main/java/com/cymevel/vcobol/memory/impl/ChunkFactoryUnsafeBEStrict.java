/*
 * Subclass of the big-endian factory that keeps its own singleton and overrides both getChunk
 * forms to create ChunkUnsafeBEStrict chunks, so its static getFactory hides the parent's.
 */
package com.cymevel.vcobol.memory.impl;

import com.cymevel.vcobol.memory.Chunk;
import com.cymevel.vcobol.memory.ChunkFactory;

public class ChunkFactoryUnsafeBEStrict extends ChunkFactoryUnsafeBE {

  private static ChunkFactoryUnsafe cf = new ChunkFactoryUnsafeBEStrict();

  public static ChunkFactory getFactory() {
    return (cf);
  }

  @Override
  public Chunk getChunk(int capacity) {
    return new ChunkUnsafeBEStrict(capacity);
  }

  @Override
  public Chunk getChunk(long address, int capacity) {
    return new ChunkUnsafeBEStrict(address, capacity);
  }

}
