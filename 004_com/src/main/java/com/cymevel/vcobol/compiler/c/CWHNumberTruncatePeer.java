/*
 * Renders a two-argument static call as C++ source text, joining class and method with "::" and
 * separating both arguments by a comma and a space, e.g. N::t(a, b).
 */
package com.cymevel.vcobol.compiler.c;

import com.cymevel.vcobol.compiler.peer.WHNumberTruncatePeer;

public class CWHNumberTruncatePeer implements WHNumberTruncatePeer {

    public String getStaticMethodInvocation(String className,
                                            String methodName,
                                            String firstArgument,
                                            String secondArgument) {
        return className + "::" + methodName + "(" + firstArgument + ", " + secondArgument + ")";
    }
    
}
