/*
 * Declares one method that returns a String from a class name, a method name, an argument type and
 * a round type.
 */
package com.cymevel.vcobol.compiler.peer;

public interface WHNumberRoundPeer {

	String getStaticMethodInvocation(String className, String methodName, String argumentType, String roundType);

}
