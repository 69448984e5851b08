/*
 * Declares one method that returns a String from a class name, a method name and a member name.
 */
package com.cymevel.vcobol.compiler.peer;

public interface WHNumberConvertPeer {

	String getStaticMethodInvocation(String className, String methodName, String memberName);

}
