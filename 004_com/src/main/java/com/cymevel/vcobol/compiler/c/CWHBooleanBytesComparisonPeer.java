/*
 * Turns a comparison of two byte fields into a parenthesized C boolean expression string.
 * getAsString picks the form. STARTS_WITH always throws. EQUAL_TO and NOT_EQUAL_TO on two one-byte
 * fields compare single bytes, and equal-size fields use memcmp. Other cases go through
 * getAsStringCompare, which only accepts fields of matching constant size and may add a collating
 * table. The parentheses let callers embed the result in larger conditions.
 */
package com.cymevel.vcobol.compiler.c;

import com.cymevel.vcobol.compiler.CollatingSequence;
import com.cymevel.vcobol.compiler.FeatureNotYetSupportedException;
import com.cymevel.vcobol.compiler.WHBooleanBytesComparison.Operation;
import com.cymevel.vcobol.compiler.WHBytes;
import com.cymevel.vcobol.compiler.WHBytesConstant;
import com.cymevel.vcobol.compiler.WHBytesConstantAll;
import com.cymevel.vcobol.compiler.WHNumber;
import com.cymevel.vcobol.compiler.WHNumberConstant;
import com.cymevel.vcobol.compiler.peer.WHBooleanBytesComparisonPeer;

public class CWHBooleanBytesComparisonPeer implements WHBooleanBytesComparisonPeer {
  /**
   * Constants compared by equals against field sizes and positions.
   */
  private static final WHNumber ONE = new WHNumberConstant(1);
  private static final WHNumber ZERO = new WHNumberConstant(0);

  public String getAsString(WHBytes b1, WHBytes b2, Operation op, CollatingSequence collatingSequence) {
    switch (op) {
      case STARTS_WITH:
        return getAsStringStartsWith(b1, b2, collatingSequence);
      case EQUAL_TO:
      case NOT_EQUAL_TO:
        // The single-byte form is limited to these two operations, since getOperationString maps
        // only == and !=.
        if (b1.getSize().equals(ONE) && b2.getSize().equals(ONE)) {
          return getAsStringCompareOneByte(b1, b2, op, collatingSequence);
        } else if (b1.getSize().equals(b2.getSize())) {
          return getAsStringCompareSameLength(b1, b2, op, collatingSequence);
        }
        else {
          return getAsStringCompare(b1, b2, op, collatingSequence);
        }
      // Ordering operations always use getAsStringCompare, even for one-byte fields.
      default:
        return getAsStringCompare(b1, b2, op, collatingSequence);
    }
  }

  /**
   * Only equality and inequality map to C operators; any other operation throws
   * UnsupportedOperationException.
   */
  private static String getOperationString(Operation op) {
    switch (op) {
      case EQUAL_TO:                return "==";
      case NOT_EQUAL_TO:            return "!=";
    }
    throw new UnsupportedOperationException();
  }

  /**
   * A position equal to ZERO yields the bare chunk name, otherwise "(ws + 8)".
   */
  private String getPos(WHBytes b) {
    if (b.getPosition().equals(ZERO)) {
      return b.getChunkName();
    } else {
      return "(" + b.getChunkName() + " + " + b.getPosition().getAsString() + ")";
    }
  }

  /**
   * Dereferences the field's first byte, e.g. "(*(ws + 8))".
   */
  private String getByte(WHBytes b) {
    return "(*" + getPos(b) + ")";
  }

  private String getAsStringCompareOneByte(WHBytes b1, WHBytes b2, Operation op, CollatingSequence collatingSequence) {
    final String opStr = getOperationString(op);
    final String b1Str;
    // A constant operand is folded at compile time. Only its first byte is used, which is its only
    // byte on this path.
    if (b1 instanceof WHBytesConstant) {
      WHBytesConstant b1c = (WHBytesConstant) b1;
      final byte[] value = b1c.getBytes();
      if (collatingSequence.isDefault()) {
        b1Str = "(vuint8)" + value[0];
      } else {
        // The signed byte is masked to 0..255 before indexing the table, so byte -1 reads entry
        // 255.
        b1Str = Integer.toString(collatingSequence.getValues()[value[0] & 0xFF]);
      }
    }
    else {
      if (collatingSequence.isDefault()) {
        b1Str = getByte(b1);
      }
      else {
        // A non-constant byte under a custom collating sequence is looked up at run time in the
        // emitted table, e.g. "tbl[((int)(*ws)) & 0xff]".
        b1Str = collatingSequence.getReferenceInts() + "[((int)" + getByte(b1) + ") & 0xff]";
      }
    }

    final String b2Str;
    if (b2 instanceof WHBytesConstant) {
      WHBytesConstant b2c = (WHBytesConstant) b2;
      final byte[] value = b2c.getBytes();
      if (collatingSequence.isDefault()) {
        b2Str = "(vuint8)" + value[0];
      } else {
        b2Str = Integer.toString(collatingSequence.getValues()[value[0] & 0xFF]);
      }
    }
    else {
      if (collatingSequence.isDefault()) {
        b2Str = getByte(b2);
      }
      else {
        b2Str = collatingSequence.getReferenceInts() + "[((int)" + getByte(b2) + ") & 0xff]";
      }
    }

    return "(" + b1Str + " " + opStr + " " + b2Str + ")";
  }

  private String getAsStringCompare(WHBytes b1, WHBytes b2, Operation op, CollatingSequence collatingSequence) {
    final boolean b1IsSingleByteAll = b1 instanceof WHBytesConstantAll && b1.getSize() instanceof  WHNumberConstant && b1.getSize().equals(new WHNumberConstant(1));
    final boolean b2IsSingleByteAll = b2 instanceof WHBytesConstantAll && b2.getSize() instanceof  WHNumberConstant && b2.getSize().equals(new WHNumberConstant(1));

    StringBuilder sb = new StringBuilder();
    sb.append("(");
    // Any ALL figurative constant on either side is rejected before sizes are checked.
    if  (b1 instanceof WHBytesConstantAll && b2 instanceof WHBytesConstantAll) {
      throw new FeatureNotYetSupportedException("Compare of non-equal length strings", null);
    }
    else if (b1 instanceof WHBytesConstantAll) {
      throw new FeatureNotYetSupportedException("Compare of non-equal length strings", null);
    }
    else if (b2 instanceof WHBytesConstantAll) {
      throw new FeatureNotYetSupportedException("Compare of non-equal length strings", null);
    }

    // sameSize becomes true only when both sizes are constants with equal int values. Sizes 5 and
    // 5 pass, while 5 and 6, or any computed size, reach the throw below.
    boolean sameSize = false;
    if (b1.getSize() instanceof WHNumberConstant && b2.getSize() instanceof WHNumberConstant) {
      WHNumberConstant s1 = (WHNumberConstant)b1.getSize();
      WHNumberConstant s2 = (WHNumberConstant)b2.getSize();
      int s1i = s1.getValue().intValue();
      int s2i = s2.getValue().intValue();
      if (s1i == s2i) {
        sameSize = true;
      }
    }
    // Only constant sizes that match can be compared
    if (!sameSize) {
      throw new FeatureNotYetSupportedException("Compare of non-equal length strings", null);
    }

    sb.append("memcmp(" + getPos(b1) + ", " + getPos(b2));

    if (sameSize) {
      sb.append(", " + b1.getSize().getAsString());
    }
    // A non-default collating sequence adds the table reference as an extra argument, e.g.
    // "(memcmp(a, (b + 2), 5, tbl) < 0)".
    if (!collatingSequence.isDefault()) {
      sb.append(", ");
      sb.append(collatingSequence.getReferenceInts());
    }

    sb.append(")");

    // memcmp's signed result is tested against zero with the operator matching op.
    switch (op) {
      case EQUAL_TO:
        sb.append(" == 0");
        break;
      case NOT_EQUAL_TO:
        sb.append(" != 0");
        break;
      case GREATER_THAN:
        sb.append(" > 0");
        break;
      case LESS_THAN:
        sb.append(" < 0");
        break;
      case LESS_THAN_OR_EQUAL_TO:
        sb.append(" <= 0");
        break;
      case GREATER_THAN_OR_EQUAL_TO:
        sb.append(" >= 0");
        break;
      default:
        throw new Error("Internal Logic Error");
    }

    sb.append(")");
    return sb.toString();
  }

  /**
   * Returns the operation that holds when the two operands are swapped. For example, a > b becomes
   * b < a, while equality and inequality stay the same.
   */
  private static Operation negateOp(Operation op) {
    switch (op) {
      case EQUAL_TO:
        return Operation.EQUAL_TO;
      case NOT_EQUAL_TO:
        return Operation.NOT_EQUAL_TO;
      case GREATER_THAN:
        return Operation.LESS_THAN;
      case LESS_THAN:
        return Operation.GREATER_THAN;
      case LESS_THAN_OR_EQUAL_TO:
        return Operation.GREATER_THAN_OR_EQUAL_TO;
      case GREATER_THAN_OR_EQUAL_TO:
        return Operation.LESS_THAN_OR_EQUAL_TO;
      default:
        throw new Error("Internal Logic Error");
    }
  }

  private String getAsStringCompareSameLength(WHBytes b1, WHBytes b2, Operation op, CollatingSequence collatingSequence) {
    StringBuilder sb = new StringBuilder();
    sb.append("(");
    sb.append("memcmp(" + getPos(b1) + ", " + getPos(b2));
    sb.append(", ");
    sb.append(b1.getSize().getAsString());
    sb.append(")");
    switch (op) {
      case EQUAL_TO:
        sb.append(" == 0");
        break;
      case NOT_EQUAL_TO:
        sb.append(" != 0");
        break;
      case GREATER_THAN:
        sb.append(" > 0");
        break;
      case LESS_THAN:
        sb.append(" < 0");
        break;
      case LESS_THAN_OR_EQUAL_TO:
        sb.append(" <= 0");
        break;
      case GREATER_THAN_OR_EQUAL_TO:
        sb.append(" >= 0");
        break;
      default:
        throw new Error("Internal Logic Error");
    }
    sb.append(")");
    return sb.toString();
  }

  private String getAsStringStartsWith(WHBytes b1, WHBytes b2, CollatingSequence collatingSequence) {
    // STARTS_WITH is rejected for every input.
    throw new FeatureNotYetSupportedException("Starts with", null);
  }
}
