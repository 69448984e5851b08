/*
 * Declares one method that returns a String for the base address of a WHBytes operand.
 */
package com.cymevel.vcobol.compiler.peer;

import com.cymevel.vcobol.compiler.WHBytes;

public interface WHNumberAddressPeer {

	String getBaseAddressAsString(WHBytes whb);

}
