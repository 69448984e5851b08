/*
 * Renders a two-argument static call as C++ source text, joining class and method with "::" and
 * separating the arguments by a comma and space, e.g. N::r(a, b).
 */
package com.cymevel.vcobol.compiler.c;

import com.cymevel.vcobol.compiler.peer.WHNumberRoundPeer;

public class CWHNumberRoundPeer implements WHNumberRoundPeer {
    public String getStaticMethodInvocation(String className,
                                            String methodName,
                                            String firstArgument,
                                            String secondArgument) {
        return className + "::" + methodName + "(" + firstArgument + ", " + secondArgument + ")";
    }
    
}
