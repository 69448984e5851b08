package com.cymevel.vcobol.compiler.c;

import com.cymevel.vcobol.compiler.peer.WHNumberCompositePeer;

public class CWHNumberCompositePeer implements WHNumberCompositePeer {
  /**
   * Builds "Class::method(a, b)" with both operands inserted as text.
   */
  public String getStaticMethodInvocation(String className, String methodName, String param1, String param2) {
    // on C, this will be just: className::methodName(param1, param2)
    return className + "::" + methodName + "(" + param1 + ", " + param2 + ")";
  }
}
