/*
 * Declares one method that returns a String built from a chunk, a position and a length for both a
 * source and a target.
 */
package com.cymevel.vcobol.compiler.peer;

public interface AdditionCodeGeneratorPeer {

	String getAddDUDUString(String sourceChunk, String sourcePosition, String sourceLength, String targetChunk, String targetPosition,
			String targetLength);

}
