/*
 * Supplies the C++ fragments for a method that stores literals as 64-bit values. The array is
 * always named "b", so getPutToChunkMethod only works alongside getArrayInitializer.
 */
package com.cymevel.vcobol.compiler.c;

import com.cymevel.vcobol.compiler.peer.LiteralEmitterAsLongPeer;

public class CLiteralEmitterAsLongPeer implements LiteralEmitterAsLongPeer {

  public String getMethodTag(String methodName) {
	return "private: static void " + methodName;
  }

  public String getArrayInitializer() {
	 return "vsint64 b[]";
  }

  public String getPutToChunkMethod(String chunkName, int position, int numLongs) {
    return "Chunk::putLongArray(" + chunkName + " + " + position + ", " + numLongs + ", b);";
  }
}
