/*
 * Builds the C statement that adds one chunk field into another by calling Chunk::add_DU_DU,
 * passing each field as its chunk base plus position, followed by its length.
 */
package com.cymevel.vcobol.compiler.c;

import com.cymevel.vcobol.compiler.peer.AdditionCodeGeneratorPeer;

public class CAdditionCodeGeneratorPeer implements AdditionCodeGeneratorPeer {
  public String getAddDUDUString(String toChunkName, String toChunkPosition, String toChunkLength,
      String fromChunkName, String fromChunkPosition, String fromChunkLength) {
	return "Chunk::add_DU_DU(" 
      + toChunkName + " + " + toChunkPosition + ", " + toChunkLength + ", "
      + fromChunkName + " + " + fromChunkPosition + ", " + fromChunkLength + ");";
  }
}
