/*
 * Turns a decimal literal into a Java long literal by appending L, so 42 becomes 42L.
 */
package com.cymevel.vcobol.compiler.java;

import com.cymevel.vcobol.compiler.peer.IntegerConstantHelperPeer;

public class JavaIntegerConstantHelperPeer implements IntegerConstantHelperPeer {
    public String getSINT64Constant(String s) {
        return s + "L";
    }
}
