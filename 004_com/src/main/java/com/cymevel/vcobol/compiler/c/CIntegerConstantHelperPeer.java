/*
 * Wraps a decimal literal in the VSINT64_C macro, e.g. "123" becomes "VSINT64_C(123)".
 */
package com.cymevel.vcobol.compiler.c;

import com.cymevel.vcobol.compiler.peer.IntegerConstantHelperPeer;

/**
 * Peer of IntegerConstantHelperPeer for C.
 */
public class CIntegerConstantHelperPeer implements IntegerConstantHelperPeer {
  public String getSINT64Constant(String s) {
    return "VSINT64_C(" + s + ")";
  }
}
