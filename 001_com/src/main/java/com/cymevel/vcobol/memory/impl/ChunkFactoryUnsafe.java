/*
 * Picks the native-memory chunk factory once, at class initialization. Little-endian platforms get
 * ChunkFactoryUnsafeLE. Big-endian ones get the strict variant when the java.vm.vendor or os.arch
 * property matches one of the two values tested, and ChunkFactoryUnsafeBE otherwise.
 */
package com.cymevel.vcobol.memory.impl;

import com.cymevel.vcobol.memory.ChunkFactory;

import java.nio.ByteOrder;

public abstract class ChunkFactoryUnsafe implements ChunkFactory {

  private static ChunkFactory cf;

  static {
    boolean platformIsBigEndian = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
    if (platformIsBigEndian) {
      if (System.getProperty("java.vm.vendor").contains("Hewlett-Packard")) {
        cf = ChunkFactoryUnsafeBEStrict.getFactory();
      } else if (System.getProperty("os.arch").contains("sparcv9")) {
        cf = ChunkFactoryUnsafeBEStrict.getFactory();
      } else {
        cf = ChunkFactoryUnsafeBE.getFactory();
      }
    } else {
      cf = ChunkFactoryUnsafeLE.getFactory();
    }
  }

  public static ChunkFactory getFactory() {
    return (cf);
  }
}
