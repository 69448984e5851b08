/*
 * Builds C statements that copy bytes between chunk fields. Each field is written as a pointer
 * expression from chunk name and position. Single-byte copies become a plain assignment, and every
 * other size becomes memcpy. The size classes differ only in their entry point, not in the text
 * they produce.
 */
package com.cymevel.vcobol.compiler.c;

import com.cymevel.vcobol.compiler.peer.CopyCodeGeneratorPeer;

public class CCopyCodeGeneratorPeer implements CopyCodeGeneratorPeer {
  /**
   * A position of exactly "0" yields the bare chunk name, e.g. ("ws","0") gives "ws". Any other
   * string gives "(ws + 8)". The check is textual, so "00" still gets the addition.
   */
  private String pointer(final String chunkName, final String positionString) {
    if (positionString.equals("0")) {
      return chunkName;
    } else {
      return "(" + chunkName + " + " + positionString + ")";
    }
  }

  public String getCopyNString(final String toChunkName, final String toPos,
      final String fromChunkName, final String fromPos, final int size) {
    // Example: size 1 from ("src","0") to ("dst","4") gives "*(dst + 4) = *src;", which avoids a
    // memcpy call for one byte.
    if (size == 1) {
      return "*" + pointer(toChunkName, toPos) + " = *" +
          pointer(fromChunkName, fromPos) + ";";
    } else {
      return "memcpy(" + pointer(toChunkName, toPos) + ", " +
          pointer(fromChunkName, fromPos) + ", " + size + ");";
    }
  }

  public String getCopyMediumString(final String toChunkName, final String toPos,
      final String fromChunkName, final String fromPos, final int size) {
    return "memcpy(" + pointer(toChunkName, toPos) + ", " +
        pointer(fromChunkName, fromPos) + ", " + size + ");";
  }

  public String getCopyLargeString(final String toChunkName, final String toPos,
      final String fromChunkName, final String fromPos, final int size) {
    return "memcpy(" + pointer(toChunkName, toPos) + ", " +
        pointer(fromChunkName, fromPos) + ", " + size + ");";
  }

  /**
   * Overload taking the size as a C expression string, for sizes only known in generated code.
   */
  public String getCopyLargeString(String toChunkName, String toPos,
      String fromChunkName, String fromPos, String size) {
    return "memcpy(" + pointer(toChunkName, toPos) + ", " +
        pointer(fromChunkName, fromPos) + ", " + size + ");";
  }
}
