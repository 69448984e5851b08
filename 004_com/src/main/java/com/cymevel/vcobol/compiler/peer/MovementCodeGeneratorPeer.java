/*
 * Declares one method that returns a String from two chunk, start and length triples plus a key.
 */
package com.cymevel.vcobol.compiler.peer;

public interface MovementCodeGeneratorPeer {

	String getFillRepeatString(String first, String firstStart, String firstLength, String second, String secondStart, String secondLength,
			String key);

}
