/*
 * Declares methods that take source and target chunks and positions plus a size, and return a
 * String; getCopyLargeString is overloaded to take the size either as an int or as a String.
 */
package com.cymevel.vcobol.compiler.peer;

public interface CopyCodeGeneratorPeer {

	String getCopyNString(String fromChunk, String fromPosition, String toChunk, String toPosition, int size);

	String getCopyMediumString(String fromChunk, String fromPosition, String toChunk, String toPosition, int size);

	String getCopyLargeString(String fromChunk, String fromPosition, String toChunk, String toPosition, int size);

	String getCopyLargeString(String fromChunk, String fromPosition, String toChunk, String toPosition, String size);

}
