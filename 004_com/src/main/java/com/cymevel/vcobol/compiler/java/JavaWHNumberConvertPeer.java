/*
 * Emits a one-argument static call as className.method(s), with each part inserted verbatim and no
 * semicolon.
 */
package com.cymevel.vcobol.compiler.java;

import com.cymevel.vcobol.compiler.peer.WHNumberConvertPeer;

public class JavaWHNumberConvertPeer implements WHNumberConvertPeer {
    public String getStaticMethodInvocation(String className, String method, String s) {
        return className + "." + method + "(" + s + ")";
    }
}
