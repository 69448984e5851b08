/*
 * Declares three methods that each return a String, built from a method name, from no arguments,
 * or from a method name, serial and chunk position.
 */
package com.cymevel.vcobol.compiler.peer;

public interface LiteralEmitterAsLongPeer {

	String getMethodTag(String methodName);

	String getArrayInitializer();

	String getPutToChunkMethod(String methodName, int serial, int chunkPosition);

}
