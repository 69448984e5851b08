/*
 * Emits a two-argument static call as className.method(param1, param2), with each part inserted
 * verbatim and no trailing semicolon.
 */
package com.cymevel.vcobol.compiler.java;

import com.cymevel.vcobol.compiler.peer.WHNumberTruncatePeer;

public class JavaWHNumberTruncatePeer implements WHNumberTruncatePeer {

    @Override
    public String getStaticMethodInvocation(String className, String method, String param1, String param2) {
        return className + "." + method + "(" + param1 + ", " + param2 + ")";
    }
}
