/*
 * Renders a comparison of two byte ranges as a Java boolean expression in source text, for a given
 * operation and collating sequence. getAsString routes the request. Prefix tests go to a runtime
 * startsWith call, and equality tests of two one-byte operands become a direct byte comparison.
 * Equality tests of equal-size operands use the form that passes the size once, and everything
 * else uses the general compareAlphaNum family, whose int result is tested against zero. With a
 * non-default collating sequence, each form passes or indexes the sequence's reference table, so
 * bytes are compared by their mapped weights.
 */
package com.cymevel.vcobol.compiler.java;

import com.cymevel.vcobol.compiler.CollatingSequence;
import com.cymevel.vcobol.compiler.WHBooleanBytesComparison.Operation;
import com.cymevel.vcobol.compiler.WHBytes;
import com.cymevel.vcobol.compiler.WHBytesConstant;
import com.cymevel.vcobol.compiler.WHBytesConstantAll;
import com.cymevel.vcobol.compiler.WHNumber;
import com.cymevel.vcobol.compiler.WHNumberConstant;
import com.cymevel.vcobol.compiler.peer.WHBooleanBytesComparisonPeer;

public class JavaWHBooleanBytesComparisonPeer implements WHBooleanBytesComparisonPeer {

    /**
     * Size 1 as a number constant, compared against operand sizes to detect the single-byte case.
     */
    private static final WHNumber ONE = new WHNumberConstant(1);

    public String getAsString(WHBytes b1, WHBytes b2, Operation op, CollatingSequence collatingSequence) {
        String comparisonString;
        switch (op) {
        case STARTS_WITH:
            comparisonString = getAsStringStartsWith(b1, b2, collatingSequence);
            break;
        case EQUAL_TO:
        case NOT_EQUAL_TO: {
            // Both sizes must equal the constant 1. A size that does not match, including a
            // computed one, falls through to the later branches.
            if (b1.getSize().equals(ONE) && b2.getSize().equals(ONE)) {
                comparisonString = getAsStringCompareOneByte(b1, b2, op, collatingSequence);
            } else if (b1.getSize().equals(b2.getSize())) {
                comparisonString = getAsStringCompareSameLength(b1, b2, op, collatingSequence);
            } else {
                comparisonString = getAsStringCompare(b1, b2, op, collatingSequence);
            }
            break;
        }
        // Ordering operations always take the general form, even for one-byte or equal-size
        // operands.
        default:
            comparisonString = getAsStringCompare(b1, b2, op, collatingSequence);
            break;
        }
        return comparisonString;
    }

    /**
     * Maps only EQUAL_TO and NOT_EQUAL_TO to Java operators; any other operation throws, so only
     * the equality branch of getAsString calls this.
     */
    private static String getOperationString(Operation op) {
        String opStr;
        switch (op) {
        case EQUAL_TO:
            opStr = "==";
            break;
        case NOT_EQUAL_TO:
            opStr = "!=";
            break;
        default:
            throw new UnsupportedOperationException();
        }
        return opStr;
    }

    /**
     * Each side becomes either a byte literal or a getByte read from its chunk. With the default
     * sequence, raw signed bytes are compared, which equality allows without an unsigned
     * conversion. Otherwise both sides become int weights from the collating table: a constant is
     * mapped now, and a field is mapped at run time by indexing the reference array.
     */
    private String getAsStringCompareOneByte(WHBytes b1, WHBytes b2, Operation op, CollatingSequence collatingSequence) {
        String opStr = getOperationString(op);

        String b1Str;
        if (b1 instanceof WHBytesConstant) {
            WHBytesConstant b1c = (WHBytesConstant) b1;
            final byte[] value = b1c.getBytes();
            if (collatingSequence.isDefault()) {
                b1Str = "(byte)" + value[0];
            } else {
                // value[0] & 0xFF turns the signed byte into an index in 0..255, so byte -1 reads
                // entry 255. Only the first byte is used, which matches the size-1 check in
                // getAsString.
                b1Str = Integer.toString(collatingSequence.getValues()[value[0] & 0xFF]);
            }
        } else {
            if (collatingSequence.isDefault()) {
                b1Str = b1.getChunkName() + ".getByte(" + b1.getPosition().getAsString() + ")";
            } else {
                // The emitted code widens the read byte to int and masks it the same way before
                // indexing the table named by getReferenceInts.
                b1Str = collatingSequence.getReferenceInts() + "[((int)" + b1.getChunkName() + ".getByte(" + b1.getPosition().getAsString() + ")) & 0xff]";
            }
        }

        String b2Str;
        // The right operand is rendered exactly like the left one.
        if (b2 instanceof WHBytesConstant) {
            WHBytesConstant b2c = (WHBytesConstant) b2;
            final byte[] value = b2c.getBytes();
            if (collatingSequence.isDefault()) {
                b2Str = "(byte)" + value[0];
            } else {
                b2Str = Integer.toString(collatingSequence.getValues()[value[0] & 0xFF]);
            }
        } else {
            if (collatingSequence.isDefault()) {
                b2Str = b2.getChunkName() + ".getByte(" + b2.getPosition().getAsString() + ")";
            } else {
                b2Str = collatingSequence.getReferenceInts() + "[((int)" + b2.getChunkName() + ".getByte(" + b2.getPosition().getAsString() + ")) & 0xff]";
            }
        }

        return "(" + b1Str + " " + opStr + " " + b2Str + ")";
    }

    /**
     * Emits a call on one operand's chunk that yields a signed int, then tests it against zero
     * with the operator for op. The call chosen depends on which side, if either, is a
     * WHBytesConstantAll, and a one-byte WHBytesConstantAll gets a shorter call that takes just
     * the byte.
     */
    private String getAsStringCompare(WHBytes b1, WHBytes b2, Operation op, CollatingSequence collatingSequence) {
        // The single-byte case holds only when the size is a WHNumberConstant equal to 1, so a
        // computed size never takes the one-byte call.
        boolean b1IsSingleByteAll = b1 instanceof WHBytesConstantAll && b1.getSize() instanceof WHNumberConstant
                && b1.getSize().equals(new WHNumberConstant(1));

        boolean b2IsSingleByteAll = b2 instanceof WHBytesConstantAll && b2.getSize() instanceof WHNumberConstant
                && b2.getSize().equals(new WHNumberConstant(1));

        final StringBuilder sb = new StringBuilder();

        sb.append("(");

        // Both sides are WHBytesConstantAll: the call goes on b1's chunk with both positions and
        // sizes.
        if ((b1 instanceof WHBytesConstantAll) && (b2 instanceof WHBytesConstantAll)) {
            sb.append(b1.getChunkName());
            sb.append(".compareAlphaNumLeftAllRightAll(");
            sb.append(b1.getPosition().getAsString() + ", ");
            sb.append(b1.getSize().getAsString() + ", ");
            sb.append(b2.getChunkName() + ", ");
            sb.append(b2.getPosition().getAsString() + ", ");
            sb.append(b2.getSize().getAsString());
        } else if (b1 instanceof WHBytesConstantAll) {
            if (b1IsSingleByteAll) {
                final WHBytesConstantAll fbca = (WHBytesConstantAll) b1;
                final String tokenString = fbca.getTokenString();
                final char c = tokenString.charAt(0);
                // The narrowing cast keeps only the low 8 bits of the token's first char, so 'A'
                // (65) is emitted as (byte)65.
                final byte b = (byte) c;
                // The call is made on b2's chunk, so b2 becomes the left operand of the
                // comparison.
                sb.append(b2.getChunkName());
                sb.append(".compareAlphaNumAllByte(");
                sb.append(b2.getPosition().getAsString() + ",");
                sb.append(b2.getSize().getAsString() + ",");
                sb.append("(byte)" + b);
                // With the operands swapped, the operation is mirrored so the result keeps its
                // meaning: b1 < b2 is emitted as b2 > b1, and equality is unchanged.
                op = negateOp(op);
            } else {
                sb.append(b1.getChunkName());
                sb.append(".compareAlphaNumLeftAll(");
                sb.append(b1.getPosition().getAsString() + ", ");
                sb.append(b1.getSize().getAsString() + ", ");
                sb.append(b2.getChunkName() + ",");
                sb.append(b2.getPosition().getAsString() + ", ");
                sb.append(b2.getSize().getAsString());
            }
        } else if (b2 instanceof WHBytesConstantAll) {
            // The one-byte value is on the right, so b1 already comes first and op stays as given.
            if (b2IsSingleByteAll) {
                final WHBytesConstantAll fbca = (WHBytesConstantAll) b2;
                final String tokenString = fbca.getTokenString();
                final char c = tokenString.charAt(0);
                final byte b = (byte) c;
                sb.append(b1.getChunkName());
                sb.append(".compareAlphaNumAllByte(");
                sb.append(b1.getPosition().getAsString() + ", ");
                sb.append(b1.getSize().getAsString() + ", ");
                sb.append("(byte)" + b);
            } else {
                sb.append(b1.getChunkName());
                sb.append(".compareAlphaNumRightAll(");
                sb.append(b1.getPosition().getAsString() + ", ");
                sb.append(b1.getSize().getAsString() + ", ");
                sb.append(b2.getChunkName() + ",");
                sb.append(b2.getPosition().getAsString() + ", ");
                sb.append(b2.getSize().getAsString());
            }
        } else {
            // Only when both sizes are integer constants with the same value is b1's size omitted.
            // This gives the shorter compareAlphaNum(pos1, chunk2, pos2, size) form; computed
            // sizes always pass both.
            boolean sameSize = false;
            if (b1.getSize() instanceof WHNumberConstant && b2.getSize() instanceof WHNumberConstant) {
                final WHNumberConstant s1 = (WHNumberConstant) b1.getSize();
                final WHNumberConstant s2 = (WHNumberConstant) b2.getSize();
                final int s1i = s1.getValue().intValue();
                final int s2i = s2.getValue().intValue();
                if (s1i == s2i) {
                    sameSize = true;
                }
            }
            sb.append(b1.getChunkName());
            sb.append(".compareAlphaNum(");
            sb.append(b1.getPosition().getAsString() + ", ");
            if (!sameSize) {
                sb.append(b1.getSize().getAsString() + ", ");
            }
            sb.append(b2.getChunkName() + ", ");
            sb.append(b2.getPosition().getAsString() + ", ");
            sb.append(b2.getSize().getAsString());
        }

        // A non-default sequence appends its reference table as the last argument of whichever
        // call was chosen.
        if (!collatingSequence.isDefault()) {
            sb.append(", ");
            sb.append(collatingSequence.getReferenceInts());
        }
        sb.append(")");

        // The call result is read like a compareTo value, so GREATER_THAN gives
        // (chunk.compareAlphaNum(...) > 0). Any operation outside these six throws.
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
     * Returns the operation that holds when the two operands trade places, not the logical
     * negation. EQUAL_TO and NOT_EQUAL_TO stay as they are, and each ordering flips direction, so
     * LESS_THAN_OR_EQUAL_TO becomes GREATER_THAN_OR_EQUAL_TO.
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

    /**
     * Called only for EQUAL_TO or NOT_EQUAL_TO with equal sizes, so b2's size stands for both
     * operands; the switch still accepts the ordering operations.
     */
    private String getAsStringCompareSameLength(WHBytes b1, WHBytes b2, Operation op, CollatingSequence collatingSequence) {
        final StringBuilder sb = new StringBuilder();
        sb.append("(");
        sb.append(b1.getChunkName());
        sb.append(".compareAlphaNum");
        sb.append("(");
        sb.append(b1.getPosition().getAsString());
        sb.append(", ");
        sb.append(b2.getChunkName());
        sb.append(", ");
        sb.append(b2.getPosition().getAsString());
        sb.append(", ");
        sb.append(b2.getSize().getAsString());
        if (!collatingSequence.isDefault()) {
            sb.append(", ");
            sb.append(collatingSequence.getReferenceInts());
        }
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
        final String outputStr = sb.toString();

        return outputStr;
    }

    /**
     * Passes chunk, position and size of both operands to the runtime, and uses the call's result
     * as the expression with no zero test.
     */
    private String getAsStringStartsWith(WHBytes b1, WHBytes b2, CollatingSequence collatingSequence) {
        final StringBuilder sb = new StringBuilder();
        sb.append("VCobolRuntime.startsWith");
        sb.append("(");
        sb.append(b1.getChunkName());
        sb.append(", ");
        sb.append(b1.getPosition().getAsString());
        sb.append(", ");
        sb.append(b1.getSize().getAsString());
        sb.append(", ");
        sb.append(b2.getChunkName());
        sb.append(", ");
        sb.append(b2.getPosition().getAsString());
        sb.append(", ");
        sb.append(b2.getSize().getAsString());
        if (!collatingSequence.isDefault()) {
            sb.append(", ");
            sb.append(collatingSequence.getReferenceInts());
        }
        sb.append(")");
        return sb.toString();
    }
}
