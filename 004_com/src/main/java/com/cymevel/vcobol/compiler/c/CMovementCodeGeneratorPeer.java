/*
 * Builds a runtime call that fills a target field by repeating a source field. Chunk::fillRepeat
 * receives target pointer and size, then source pointer and size. The prefix argument is not used
 * in the C text.
 */
package com.cymevel.vcobol.compiler.c;

import com.cymevel.vcobol.compiler.peer.MovementCodeGeneratorPeer;

public class CMovementCodeGeneratorPeer implements MovementCodeGeneratorPeer {

  private String pointer(final String chunkName, final String positionString) {
    if (positionString.equals("0")) {
      return chunkName;
    }
    else {
      return "(" + chunkName + " + " + positionString + ")";
    }
  }

  public String getFillRepeatString(String prefix,
      String toChunkName, String toPos, String toSize,
      String fromChunkName, String fromPos, String fromSize) {
    // Example: ("ws","4","10","lit","0","2") gives "Chunk::fillRepeat((ws + 4), 10, lit, 2);".
    return "Chunk::fillRepeat(" + pointer(toChunkName, toPos) + ", " + toSize + ", "
        + pointer(fromChunkName, fromPos) + ", " + fromSize + ");";
  }
}
