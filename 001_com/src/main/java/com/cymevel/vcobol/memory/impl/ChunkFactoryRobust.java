/*
 * Decorator factory: each chunk is requested from the wrapped factory with the same arguments and
 * then wrapped in a ChunkRobust. getFactory builds a new wrapper on every call instead of sharing
 * one.
 */
package com.cymevel.vcobol.memory.impl;

import com.cymevel.vcobol.memory.Chunk;
import com.cymevel.vcobol.memory.ChunkFactory;

public class ChunkFactoryRobust implements ChunkFactory {

  private final ChunkFactory baseFactory;

  public static ChunkFactory getFactory(ChunkFactory bf) {
    return new ChunkFactoryRobust(bf);
  }

  private ChunkFactoryRobust(ChunkFactory bf) {
    baseFactory = bf;
  }

  @Override
  public Chunk getChunk(int capacity) {
    return new ChunkRobust(baseFactory.getChunk(capacity));
  }

  @Override
  public Chunk getChunk(long address, int capacity) {
    return new ChunkRobust(baseFactory.getChunk(address, capacity));
  }

}
