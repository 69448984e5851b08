package com.cymevel.vcobol.compiler.c;

import com.cymevel.vcobol.compiler.peer.WHNumberCastPeer;

public class CWHNumberCastPeer implements WHNumberCastPeer {
  /**
   * Builds "Class::method(arg)", a call to a static member in the generated code.
   */
  public String getStaticMethodInvocation(String className, String methodName, String param1) {
    // on C, this will be just: className::methodName(param1)
    return className + "::" + methodName + "(" + param1 + ")";
  }
}
