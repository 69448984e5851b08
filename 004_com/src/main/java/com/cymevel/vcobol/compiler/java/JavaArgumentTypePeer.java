package com.cymevel.vcobol.compiler.java;

import com.cymevel.vcobol.compiler.ArgumentType;
import com.cymevel.vcobol.compiler.peer.ArgumentTypePeer;

/**
 * The Java types of the argument types: SFD568 values are packed in a long (see
 * com.cymevel.vcobol.math.SFD568), SFD160 values are BigDecimals.
 */
public class JavaArgumentTypePeer implements ArgumentTypePeer {

  /**
   * The names are unqualified, so the generated code needs BigInteger, BigDecimal and Chunk in
   * scope.
   */
  public String getTypeString(ArgumentType at) {
    String ret;
    switch (at) {
      case SINT32:
        ret = "int";
        break;
      case SINT64:
      // SFD568 shares long with SINT64 because its value is packed in a long, so this name alone
      // cannot tell the two apart.
      case SFD568:
        ret = "long";
        break;
      case SINT128:
        ret = "BigInteger";
        break;
      case SFD160:
        ret = "BigDecimal";
        break;
      case SFB32:
        ret = "float";
        break;
      case SFB64:
        ret = "double";
        break;
      case BOOLEAN:
        ret = "boolean";
        break;
      case CHUNK:
        ret = "Chunk";
        break;
      // Any constant not listed above throws here instead of producing a type name.
      default:
        throw new UnsupportedOperationException("Unsupported argument type " + at);
    }
    return ret;
  }

  /**
   * The name fragment of the type of the unscaled value, as in the Chunk accessors (get_DU_Int).
   */
  public String getUnscaledType(ArgumentType at) {
    String ret;
    switch (at) {
      case SINT32:
        ret = "Int";
        break;
      case SINT64:
      case SFD568:
        ret = "Long";
        break;
      case SINT128:
      // SFD160 gives BigInteger here although its Java type is BigDecimal, because the fragment
      // names the unscaled value.
      case SFD160:
        ret = "BigInteger";
        break;
      case SFB32:
        ret = "Float";
        break;
      case SFB64:
        ret = "Double";
        break;
      // BOOLEAN and CHUNK have no unscaled type and end here; the exception carries no message.
      default:
        throw new UnsupportedOperationException();
    }
    return ret;
  }
}
