/*
 * Picks the ByteBuffer factory for the platform's native byte order once, at class initialization;
 * both choices create chunks with direct false, and getFactory returns that one instance.
 */
package com.cymevel.vcobol.memory.impl;

import com.cymevel.vcobol.memory.ChunkFactory;

import java.nio.ByteOrder;

public abstract class ChunkFactoryIBB extends ChunkFactoryBB {

  private static ChunkFactory cf;

  static {
    boolean platformIsBigEndian = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
    if (platformIsBigEndian) {
      cf = ChunkFactoryIBBBE.getFactory();
    } else {
      cf = ChunkFactoryIBBLE.getFactory();
    }
  }

  public static ChunkFactory getFactory() {
    return (cf);
  }
}
