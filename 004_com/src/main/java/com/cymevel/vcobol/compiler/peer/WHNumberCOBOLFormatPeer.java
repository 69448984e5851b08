/*
 * Declares load and store methods that return a String from a chunk name and text parts, each with
 * an overload that adds a format String. It also declares getStaticMethodInvocation overloads that
 * take one or two parameters.
 */
package com.cymevel.vcobol.compiler.peer;

public interface WHNumberCOBOLFormatPeer {

	String getLoadString(String chunkName, String text, String text1);

	String getLoadString(String chunkName, String text, String text1, String format);

	String getStoreString(String chunkName, String text, String text1, String text2);

	String getStoreString(String chunkName, String text, String text1, String text2, String format);

	String getStaticMethodInvocation(String className, String methodName, String param1);

	String getStaticMethodInvocation(String className, String methodName, String param1, String param2);

}
