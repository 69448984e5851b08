/*
 * Renders a one-argument static call as C++ source text: class and method joined by "::", argument
 * in parentheses, e.g. N, conv, x gives N::conv(x).
 */
package com.cymevel.vcobol.compiler.c;

import com.cymevel.vcobol.compiler.peer.WHNumberConvertPeer;

public class CWHNumberConvertPeer implements WHNumberConvertPeer {
    @Override
    public String getStaticMethodInvocation(String className,
                                            String methodName,
                                            String firstArgument) {
        return className + "::" + methodName + "(" + firstArgument + ")";
    }

}
