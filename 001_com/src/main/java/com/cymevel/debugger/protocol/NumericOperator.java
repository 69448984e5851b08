package com.cymevel.debugger.protocol;

/**
 * An arithmetic operator: "+" (type 0), "-" (1), "/" (2), "*" (3).
 */
public class NumericOperator {

    public static final int ADD = 0;
    public static final int SUBTRACT = 1;
    public static final int DIVIDE = 2;
    public static final int MULTIPLY = 3;

    private static final String SYMBOLS = "+-/*";

    /** -1 for a symbol that is none of the four */
    private int type;

    public NumericOperator(String symbol) {
        // Only a single character can match: "/" gives 2, while "", "++" or null give -1.
        this.type = symbol != null && symbol.length() == 1 ? SYMBOLS.indexOf(symbol.charAt(0)) : -1;
    }

    NumericOperator(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
