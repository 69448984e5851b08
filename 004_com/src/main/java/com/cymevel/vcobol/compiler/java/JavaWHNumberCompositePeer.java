/*
 * Emits a two-argument static call as className.methodName(param1, param2), with each part
 * inserted verbatim and no semicolon, so it stays an expression.
 */
package com.cymevel.vcobol.compiler.java;

import com.cymevel.vcobol.compiler.peer.WHNumberCompositePeer;

public class JavaWHNumberCompositePeer implements WHNumberCompositePeer {
    @Override
    public String getStaticMethodInvocation(String className, String methodName, String param1, String param2) {
        return className + "." + methodName + "(" + param1 + ", " + param2 + ")";
    }
}
