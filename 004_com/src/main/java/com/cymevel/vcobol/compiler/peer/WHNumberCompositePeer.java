/*
 * Declares one method that returns a String from a class name, a method name and two parameters.
 */
package com.cymevel.vcobol.compiler.peer;

public interface WHNumberCompositePeer {

	String getStaticMethodInvocation(String className, String methodName, String param1, String param2);

}
