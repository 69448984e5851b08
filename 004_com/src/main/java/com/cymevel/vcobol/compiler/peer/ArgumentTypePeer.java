/*
 * Declares two methods, each of which returns a String for a given ArgumentType.
 */
package com.cymevel.vcobol.compiler.peer;

import com.cymevel.vcobol.compiler.ArgumentType;

public interface ArgumentTypePeer {

	String getTypeString(ArgumentType type);

	String getUnscaledType(ArgumentType type);

}
