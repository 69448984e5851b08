/*
 * Declares one method that takes a number as a String and returns a String for getSINT64Constant.
 */
package com.cymevel.vcobol.compiler.peer;

public interface IntegerConstantHelperPeer {

	String getSINT64Constant(String num);

}
