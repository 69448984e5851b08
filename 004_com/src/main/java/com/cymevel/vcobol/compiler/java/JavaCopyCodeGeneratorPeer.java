package com.cymevel.vcobol.compiler.java;

import com.cymevel.vcobol.compiler.peer.CopyCodeGeneratorPeer;

/**
 * Chunk copy statements; the target chunk comes first, as in the Chunk copy methods.
 */
public class JavaCopyCodeGeneratorPeer implements CopyCodeGeneratorPeer {

  /**
   * Sizes 1 to 8 have their own method (copy1 .. copy8); larger sizes use copyMedium.
   */
  public String getCopyNString(final String toChunkName, final String toPos,
      final String fromChunkName, final String fromPos, final int size) {
    // Zero, negative and sizes above 8 all go to copyMedium, never to a copyN method.
    if (size >= 1 && size <= 8) {
      return toChunkName + ".copy" + size + "(" + toPos + ", " + fromChunkName + ", " + fromPos + ");";
    }
    return getCopyMediumString(toChunkName, toPos, fromChunkName, fromPos, size);
  }

  /**
   * The size is written as a literal: 12 gives "copyMedium(..., 12);".
   */
  public String getCopyMediumString(final String toChunkName, final String toPos,
      final String fromChunkName, final String fromPos, final int size) {
    return toChunkName + ".copyMedium(" + toPos + ", " + fromChunkName + ", " + fromPos + ", " + size + ");";
  }

  /**
   * This delegates to the String overload, so the size becomes a decimal literal in the call.
   */
  public String getCopyLargeString(final String toChunkName, final String toPos,
      final String fromChunkName, final String fromPos, final int size) {
    return getCopyLargeString(toChunkName, toPos, fromChunkName, fromPos, Integer.toString(size));
  }

  /**
   * Here size is Java source text, so the length may be an expression evaluated at run time.
   */
  public String getCopyLargeString(String toChunkName, String toPos,
      String fromChunkName, String fromPos, String size) {
    return toChunkName + ".copyLarge(" + toPos + ", " + fromChunkName + ", " + fromPos + ", " + size + ");";
  }
}
