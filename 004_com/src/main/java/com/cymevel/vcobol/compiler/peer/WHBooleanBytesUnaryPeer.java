/*
 * Declares one method that returns a String from a WHBytes operand, a unary operation and a member
 * name.
 */
package com.cymevel.vcobol.compiler.peer;

import com.cymevel.vcobol.compiler.WHBooleanBytesUnary;
import com.cymevel.vcobol.compiler.WHBytes;

public interface WHBooleanBytesUnaryPeer {

    String getAsString(WHBytes a, WHBooleanBytesUnary.Operation op, String memberName);

}
