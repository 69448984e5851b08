/*
 * When the class is initialized, picks the byte-array chunk factory that matches the platform's
 * native byte order; getFactory then returns that one shared instance.
 */
package com.cymevel.vcobol.memory.impl;

import com.cymevel.vcobol.memory.ChunkFactory;

import java.nio.ByteOrder;

public abstract class ChunkFactoryBA implements ChunkFactory {

  private static ChunkFactory cf;

  static {
    boolean platformIsBigEndian = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
    if (platformIsBigEndian) {
      cf = ChunkFactoryBABE.getFactory();
    } else {
      cf = ChunkFactoryBALE.getFactory();
    }
  }

  public static ChunkFactory getFactory() {
    return (cf);
  }
}
