package com.cymevel.vcobol.compiler.java;

import com.cymevel.vcobol.compiler.peer.AdditionCodeGeneratorPeer;

/**
 * Adds one unsigned display field into another with the Chunk method add_DU_DU.
 */
public class JavaAdditionCodeGeneratorPeer implements AdditionCodeGeneratorPeer {
  /**
   * Each argument is pasted in as Java source text, so each must already be a valid expression;
   * the result is one complete statement ending in a semicolon.
   */
  public String getAddDUDUString(String toChunkName, String toChunkPosition, String toChunkLength,
      String fromChunkName, String fromChunkPosition, String fromChunkLength) {
    return toChunkName + ".add_DU_DU(" + toChunkPosition + ", " + toChunkLength + ", "
        + fromChunkName + ", " + fromChunkPosition + ", " + fromChunkLength + ");";
  }
}
