/*
 * A boolean node that compares two byte operands under a collating sequence. Rendering is
 * delegated to a WHBooleanBytesComparisonPeer obtained from Lookup, so this class only holds the
 * operands, the operation and the sequence. Negation folds into the opposite comparison wherever
 * one exists.
 */
package com.cymevel.vcobol.compiler;

import com.cymevel.vcobol.compiler.lookup.Lookup;
import com.cymevel.vcobol.compiler.peer.WHBooleanBytesComparisonPeer;

public class WHBooleanBytesComparison extends WHBooleanBase {

    public static enum Operation {
        EQUAL_TO,
        NOT_EQUAL_TO,
        GREATER_THAN,
        LESS_THAN,
        GREATER_THAN_OR_EQUAL_TO,
        LESS_THAN_OR_EQUAL_TO,
        STARTS_WITH
    };
    
    private final WHBytes b1;
    private final WHBytes b2;
    private final Operation op;
    private final CollatingSequence collatingSequence;
    
    public WHBooleanBytesComparison(WHBytes b1, WHBytes b2, Operation op, CollatingSequence collatingSequence) {
        // Both operands are required. The operation and the collating sequence are stored without
        // any check.
        if (b1 == null) throw new NullPointerException("b1");
        if (b2 == null) throw new NullPointerException("b2");
        this.b1 = b1;
        this.b2 = b2;
        this.op = op;
        this.collatingSequence = collatingSequence;
    }

    @Override
    public String getAsString() {
        // The peer is looked up on every call, so the rendering follows whichever peer Lookup
        // supplies at that moment.
        WHBooleanBytesComparisonPeer peer = Lookup.getDefault().lookup(WHBooleanBytesComparisonPeer.class);
        return peer.getAsString(b1, b2, op, collatingSequence);
    }

    /**
     * Negation switches to the complementary operator and keeps the same operands and collating
     * sequence; for example, GREATER_THAN becomes LESS_THAN_OR_EQUAL_TO, and LESS_THAN becomes
     * GREATER_THAN_OR_EQUAL_TO.
     */
    @Override
    public WHBoolean not() {
        switch(op) {
            case EQUAL_TO:
                return new WHBooleanBytesComparison(b1, b2, Operation.NOT_EQUAL_TO, collatingSequence);
            case NOT_EQUAL_TO:
                return new WHBooleanBytesComparison(b1, b2, Operation.EQUAL_TO, collatingSequence);
            case GREATER_THAN:
                return new WHBooleanBytesComparison(b1, b2, Operation.LESS_THAN_OR_EQUAL_TO, collatingSequence);
            case LESS_THAN:
                return new WHBooleanBytesComparison(b1, b2, Operation.GREATER_THAN_OR_EQUAL_TO, collatingSequence);
            case LESS_THAN_OR_EQUAL_TO:
                return new WHBooleanBytesComparison(b1, b2, Operation.GREATER_THAN, collatingSequence);
            case GREATER_THAN_OR_EQUAL_TO:
                return new WHBooleanBytesComparison(b1, b2, Operation.LESS_THAN, collatingSequence);
            // STARTS_WITH has no complementary operator, so it is wrapped in a WHBooleanNot
            // instead.
            default:
                return super.not();
        }
    }
}
