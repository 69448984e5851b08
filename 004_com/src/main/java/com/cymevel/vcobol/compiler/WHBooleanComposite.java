/*
 * A binary boolean node that joins two WHBoolean operands with a logical operator or an equality
 * operator. It renders as a parenthesized infix expression built from the operands' own strings.
 */
package com.cymevel.vcobol.compiler;

public class WHBooleanComposite extends WHBooleanBase {
    
    public static enum Operation {
        
        AND,
        OR,
        EQUAL_TO,
        NOT_EQUAL_TO
        
    }

    private final Operation op;
    private final WHBoolean b1;
    private final WHBoolean b2;
    
    public WHBooleanComposite(WHBoolean b1, WHBoolean b2, Operation op) {
        this.b1 = b1;
        this.b2 = b2;
        this.op = op;
    }

    @Override
    public String getAsString() {
        // Each case wraps the whole expression in parentheses so that nesting keeps its grouping;
        // for example, OR of (AND of a and b) with c renders as ((a && b) || c).
        switch(op) {
            case AND:
                return "(" + b1.getAsString() + " && " + b2.getAsString() + ")";
            case OR:
                return "(" + b1.getAsString() + " || " + b2.getAsString() + ")";
            case EQUAL_TO:
                return "(" + b1.getAsString() + " == " + b2.getAsString() + ")";
            case NOT_EQUAL_TO:
                return "(" + b1.getAsString() + " != " + b2.getAsString() + ")";
            default:
                throw new Error("Internal Logic Error");
        }
    }
    
    @Override
    public WHBoolean not() {
        // Equality and inequality negate by flipping into each other; AND and OR fall back to a
        // WHBooleanNot wrapper.
        switch(op) {
            case EQUAL_TO:
                return new WHBooleanComposite(b1, b2, Operation.NOT_EQUAL_TO);
            case NOT_EQUAL_TO:
                return new WHBooleanComposite(b1, b2, Operation.EQUAL_TO);
            default:
                return super.not();
        }
    }
    
}
