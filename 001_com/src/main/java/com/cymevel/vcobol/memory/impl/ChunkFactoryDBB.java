/*
 * Picks the ByteBuffer factory for the platform's native byte order once, at class initialization;
 * getFactory hands back that single instance.
 */
package com.cymevel.vcobol.memory.impl;

import com.cymevel.vcobol.memory.ChunkFactory;

import java.nio.ByteOrder;

public abstract class ChunkFactoryDBB extends ChunkFactoryBB {

  private static ChunkFactory cf;

  static {
    boolean platformIsBigEndian = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
    if (platformIsBigEndian) {
      cf = ChunkFactoryDBBBE.getFactory();
    } else {
      cf = ChunkFactoryDBBLE.getFactory();
    }
  }

  public static ChunkFactory getFactory() {
    return (cf);
  }
}
