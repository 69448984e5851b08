/*
 * Emits a one-argument static call as className.methodName(param1), with each part inserted
 * verbatim.
 */
package com.cymevel.vcobol.compiler.java;

import com.cymevel.vcobol.compiler.peer.WHNumberCastPeer;

public class JavaWHNumberCastPeer implements WHNumberCastPeer {
    @Override
    public String getStaticMethodInvocation(String className, String methodName, String param1) {
        return className + "." + methodName + "(" + param1 + ")";
    }
}
