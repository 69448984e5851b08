/*
 * Builds boolean nodes that compare two numeric operands. The static reduce method is the entry
 * point. It folds two constants into a WHBooleanConst. When the HostNumCompare setting is ON, it
 * can hand a variable-against-constant equality to a byte-level comparison. Otherwise it creates a
 * comparison node whose constructor casts both operands to a common argument type, and getAsString
 * picks the rendering form from that type.
 */
package com.cymevel.vcobol.compiler;

import com.cymevel.vcobol.compiler.lookup.Lookup;

public class WHBooleanNumberComparison extends WHBooleanBase {

    public static enum Operation {

        /**
         * Each operation carries the operator text, which all three rendering forms insert after
         * the operands or after the compare call.
         */
        EQUAL_TO("=="),
        NOT_EQUAL_TO("!="),
        GREATER_THAN(">"),
        LESS_THAN("<"),
        GREATER_THAN_OR_EQUAL_TO(">="),
        LESS_THAN_OR_EQUAL_TO("<=");

        private final String operator;

        public String getOperator() {
            return operator;
        }

        private Operation(String operator) {
            this.operator = operator;
        }
    }

    private final WHNumber n1;
    private final WHNumber n2;
    private final Operation op;
    
    public static WHBoolean reduce(WHNumber n1, WHNumber n2, Operation op) {
        // Constants are compared through getValue().compareTo, which ignores BigDecimal scale; for
        // example, 1.0 and 1.00 fold to equal, so EQUAL_TO gives a true constant.
        if(n1 instanceof WHNumberConstant && n2 instanceof WHNumberConstant) {
            WHNumberConstant cn1 = (WHNumberConstant)n1;
            WHNumberConstant cn2 = (WHNumberConstant)n2;
            switch(op) {
                case EQUAL_TO:
                    return new WHBooleanConst(cn1.getValue().compareTo(cn2.getValue()) == 0);
                case NOT_EQUAL_TO:
                    return new WHBooleanConst(cn1.getValue().compareTo(cn2.getValue()) != 0);
                case GREATER_THAN:
                    return new WHBooleanConst(cn1.getValue().compareTo(cn2.getValue()) > 0);
                case LESS_THAN:
                    return new WHBooleanConst(cn1.getValue().compareTo(cn2.getValue()) < 0);
                case LESS_THAN_OR_EQUAL_TO:
                    return new WHBooleanConst(cn1.getValue().compareTo(cn2.getValue()) <= 0);
                case GREATER_THAN_OR_EQUAL_TO:
                    return new WHBooleanConst(cn1.getValue().compareTo(cn2.getValue()) >= 0);
                default:
                    return new WHBooleanNumberComparison(n1, n2, op);
            }
        }
        
        CompilerSettings cs = Lookup.getDefault().lookup(CompilerSettings.class);
        // Only a variable paired with a constant is tried, in either order. For any other pair,
        // whnv and whnc stay null, which isASupportedComparison rejects.
        if(cs.getHostNumCompare() == CompilerSettings.HostNumCompare.ON) {
            WHNumberVariable whnv = null;
            WHNumberConstant whnc = null;
            if(n1 instanceof WHNumberVariable && n2 instanceof WHNumberConstant) {
                whnv = (WHNumberVariable)n1;
                whnc = (WHNumberConstant)n2;
            } else if(n1 instanceof WHNumberConstant && n2 instanceof WHNumberVariable) {
                whnv = (WHNumberVariable)n2;
                whnc = (WHNumberConstant)n1;
            }
            // Even with the setting ON, comparisons that fail the support check fall through to a
            // normal comparison node.
            if(WHBooleanNumberComparisonHostNumCompare.isASupportedComparison(whnv, whnc, op)) {
                return WHBooleanNumberComparisonHostNumCompare.reduce(whnv, whnc, op);
            }
        }
        
        return new WHBooleanNumberComparison(n1, n2, op);
    }

    /**
     * The constructor is private; nodes come only from reduce or from not(), after any constant
     * folding has had its chance.
     */
    private WHBooleanNumberComparison(WHNumber n1, WHNumber n2, Operation op) {
        ArgumentType common = findCommon(n1, n2);
        this.n1 = n1.cast(common);
        this.n2 = n2.cast(common);
        this.op = op;
    }

    /**
     * Picks whichever of the two types is declared later in ArgumentType, so the common type
     * depends entirely on that enum's declaration order.
     */
    private static ArgumentType findCommon(WHNumber n1, WHNumber n2) {
        return ArgumentType.values()[Math.max(n1.getArgumentType().ordinal(),
                n2.getArgumentType().ordinal())];
    }

    @Override
    public String getAsString() {
        // After the constructor's casts, both operands share one type, so n1's type alone decides
        // the form. Types without a rendering form throw.
        switch (n1.getArgumentType()) {
            case SINT32:
            case SINT64:
            case SFB32:
            case SFB64:
                return getAsStringNonObject();
            case SFD568:
                return getAsStringSFD568();
            case SINT128:
            case SFD160:
                return getAsStringComparable();
            default:
                throw new UnsupportedOperationException(n1.getArgumentType().toString());
        }
    }

    private String getAsStringComparable() {
        // For example, LESS_THAN on a and b renders as (a.compareTo(b) < 0).
        return "(" + n1.getAsString() + ".compareTo(" + n2.getAsString() + ") " + op.getOperator() + " 0)";
    }

    private String getAsStringNonObject() {
        // For example, GREATER_THAN on a and b renders as (a > b).
        return "(" + n1.getAsString() + " " + op.getOperator() + " " + n2.getAsString() + ")";
    }

    private String getAsStringSFD568() {
        // For example, EQUAL_TO on a and b renders as (SFD568.compare(a,b) == 0).
        return "(SFD568.compare(" + n1.getAsString() + "," + n2.getAsString() + ") " + op.getOperator() + " 0)";
    }

    @Override
    public WHBoolean not() {
        switch(op) {
            case EQUAL_TO:
                return new WHBooleanNumberComparison(n1, n2, Operation.NOT_EQUAL_TO);
            case NOT_EQUAL_TO:
                return new WHBooleanNumberComparison(n1, n2, Operation.EQUAL_TO);
            case GREATER_THAN:
                return new WHBooleanNumberComparison(n1, n2, Operation.LESS_THAN_OR_EQUAL_TO);
            case LESS_THAN:
                return new WHBooleanNumberComparison(n1, n2, Operation.GREATER_THAN_OR_EQUAL_TO);
            case LESS_THAN_OR_EQUAL_TO:
                return new WHBooleanNumberComparison(n1, n2, Operation.GREATER_THAN);
            case GREATER_THAN_OR_EQUAL_TO:
                return new WHBooleanNumberComparison(n1, n2, Operation.LESS_THAN);
            default:
                return super.not();
        }
    }
    
}
