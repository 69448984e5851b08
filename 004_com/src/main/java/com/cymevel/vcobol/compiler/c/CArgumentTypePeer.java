/*
 * Maps compiler ArgumentType values to C spellings. getTypeString gives a C type name for
 * declarations. getUnscaledType gives a capitalized fragment naming the unscaled value kind. Both
 * methods accept the same five types and throw UnsupportedOperationException for any other.
 */
package com.cymevel.vcobol.compiler.c;

import com.cymevel.vcobol.compiler.ArgumentType;
import com.cymevel.vcobol.compiler.peer.ArgumentTypePeer;

/**
 * The platform-dependent peer for the ArgumentType enum.
 *
 *
 */
public class CArgumentTypePeer implements ArgumentTypePeer {
  public String getTypeString(ArgumentType at) {
    String ret;
    switch (at) {
      case SINT32:
        ret = "vsint32";
        break;
      case SINT64:
        ret = "vsint64";
        break;
      // SFD568 gets the same 64-bit type as SINT64.
      case SFD568:
        ret = "vsint64";
        break;
      case SFB32:
        ret = "float";
        break;
      case SFB64:
        ret = "double";
        break;
      default:
        throw new UnsupportedOperationException("Unsupported argument type " + at);
    }
    return ret;
  }

  public String getUnscaledType(ArgumentType at) {
    String ret;
    switch (at) {
      case SINT32:
        ret = "Int";
        break;
      case SINT64:
        ret = "Long";
        break;
      // SFD568 shares the Long fragment with SINT64, in line with getTypeString.
      case SFD568: {
        ret = "Long";
        break;
      }
      case SFB32:
        ret = "Float";
        break;
      case SFB64:
        ret = "Double";
        break;
      default:
        throw new UnsupportedOperationException();
    }
    return ret;
  }
}
