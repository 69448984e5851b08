/*
 * Represents a binary arithmetic operation (add, subtract, multiply, divide, power, max, min)
 * between two WHNumbers and renders it as Java source text. The reduce overloads first call
 * attemptReduction, which folds pairs of constants, removes identity operations such as adding
 * zero or multiplying by one, and merges constant offsets into WHNumberFormula formulas. A
 * WHNumberComposite is built only when that returns null. One constructor derives the result
 * accuracy from the operands and the destination accuracy, and takes the ArgumentType from it; the
 * other fixes the type and marks fixedType. Both constructors convert the operands to the chosen
 * type so that getAsString can emit text for a single type.
 */
package com.cymevel.vcobol.compiler;

import com.cymevel.vcobol.compiler.datamodel.formula.CompositeFormula;
import com.cymevel.vcobol.compiler.datamodel.formula.ConstantIntegerFormula;
import com.cymevel.vcobol.compiler.datamodel.formula.Formula;
import com.cymevel.vcobol.compiler.datamodel.formula.FormulaOperation;
import com.cymevel.vcobol.compiler.lookup.Lookup;
import com.cymevel.vcobol.compiler.peer.WHNumberCompositePeer;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Defines a composite Operation (e.g. addition, subtraction, etc) between
 * two WHNumberXXX objects and bundles together the methods required to
 * write the actual generated code.
 */
public class WHNumberComposite extends WHNumberBase {

    /**
     * Selects which getAsString helper renders the expression.
     */
    private Operation op;
    private WHNumber n1;
    private WHNumber n2;
    /**
     * Result accuracy combined from the operands by the accuracy constructor, or an Accuracy(0, 0)
     * placeholder on the fixed-type path.
     */
    private Accuracy a;
    /**
     * Result type, derived from the accuracy or given directly; every rendering helper switches on
     * it.
     */
    private ArgumentType at;
    /**
     * Read only by the SINT128 division branch; it stays null on the fixed-type path.
     */
    private RoundingMode rm;
    /**
     * Set only by the fixed-type constructor; makes getDivideScale use the dividend's scale
     * instead of the placeholder accuracy.
     */
    private boolean fixedType;

    /**
     * Resolved through the default Lookup; in this class it builds only the SFD568 addition text.
     */
    private final WHNumberCompositePeer peer = Lookup.getDefault().lookup(WHNumberCompositePeer.class);

    @Override
    public ArgumentType getArgumentType() {
        return at;
    }

    @Override
    public Accuracy getAccuracy() {
        return a;
    }

    @Override
    public String getAsString() {
        String ret;

        // Each operation has its own helper, which then switches on the result type.
        switch (op) {
            case ADD:
                ret = getAsStringAdd();
                break;

            case SUBTRACT:
                ret = getAsStringSubtract();
                break;

            case MULTIPLY:
                ret = getAsStringMultiply();
                break;

            case DIVIDE:
                ret = getAsStringDivide();
                break;

            case POWER:
                ret = getAsStringPower();
                break;

            case MAX:
                ret = getAsStringMax();
                break;

            case MIN:
                ret = getAsStringMin();
                break;

            default:
                throw new UnsupportedOperationException("Not supported yet.");
        }

        return ret;
    }

    private String getAsStringAdd() {
        String ret;

        switch (at) {
            case SINT32:
            case SINT64:
            case SFB32:
            case SFB64:
                // Primitive types render as a parenthesized infix expression, e.g. (a + b), so
                // that precedence holds when the text is nested.
                ret = "(" + n1.getAsString() + " + " + n2.getAsString() + ")";
                break;

            case SFD568:
                // SFD568 addition is built through the peer, while the subtract, multiply and
                // divide helpers write the SFD568 call inline.
                ret = peer.getStaticMethodInvocation("SFD568", "add", n1.getAsString(), n2.getAsString());
                break;

            case SINT128:
            case SFD160:
                // Object types call add on the first operand, e.g. a.add(b).
                ret = n1.getAsString() + ".add(" + n2.getAsString() + ")";
                break;

            default:
                throw new UnsupportedOperationException("Not supported yet: " + at);
        }

        return ret;
    }

    private String getAsStringSubtract() {
        String ret;

        switch (at) {
            case SINT32:
            case SINT64:
            case SFB32:
            case SFB64:
                ret = "(" + n1.getAsString() + " - " + n2.getAsString() + ")";
                break;

            case SFD568:
                ret = "SFD568.subtract(" + n1.getAsString() + "," + n2.getAsString() + ")";
                break;

            case SINT128:
            case SFD160:
                ret = n1.getAsString() + ".subtract(" + n2.getAsString() + ")";
                break;

            default:
                throw new UnsupportedOperationException("Not supported yet: " + at);
        }

        return ret;
    }

    private String getAsStringDivide() {
        String ret;

        switch (at) {
            case SINT32:
            case SINT64:
            case SFB32:
            case SFB64:
                // Integer types get Java integer division, which truncates toward zero: 7 / 2
                // gives 3 and -7 / 2 gives -3. Binary float types get ordinary float division.
                ret = "(" + n1.getAsString() + " / " + n2.getAsString() + ")";
                break;

            case SFD568:
                // The scale comes from the computed accuracy, or with a fixed type from the
                // dividend, and digits beyond it are dropped with DOWN.
                ret = "SFD568.divide(" + n1.getAsString() + "," + n2.getAsString() + ","
                        + getDivideScale() + ", java.math.RoundingMode.DOWN)";
                break;

            case SINT128:
                // With FLOOR, both operands are promoted to BigDecimal at scale 0, so the quotient
                // rounds toward negative infinity: -7 / 2 gives -4, while BigInteger.divide in the
                // other branch gives -3.
                if (rm == RoundingMode.FLOOR) {
                    ret = "new BigDecimal(" + n1.getAsString() + ").divide(new BigDecimal(" + n2.getAsString() + "), RoundingMode.FLOOR).toBigInteger()";
                } else {
                    ret = n1.getAsString() + ".divide(" + n2.getAsString() + ")";
                }
                break;

            case SFD160:
                // With a divide scale of 2, DOWN gives 0.33 for 1 / 3 and 0.66 for 2 / 3.
                ret = n1.getAsString() + ".divide(" + n2.getAsString() + ","
                        + getDivideScale() + ", java.math.RoundingMode.DOWN)";
                break;

            default:
                throw new UnsupportedOperationException("Not supported yet: " + at);
        }

        return ret;
    }

    /**
     * A fixed type has only a placeholder accuracy, so the quotient keeps the dividend's scale, the
     * scale a store of the result into the dividend expects.
     */
    private int getDivideScale() {
        return fixedType ? n1.getAccuracy().getScale() : a.getScale();
    }

    private String getAsStringPower() {
        // The exponent is converted to the result type first; for SFD160 it becomes a BigDecimal
        // expression, and intValueExact yields the int that BigDecimal.pow needs, throwing at run
        // time if the exponent is fractional or outside the int range.
        WHNumber pow = WHNumberCast.reduce(n2, at);
        String ret;

        switch (at) {
            case SFB32:
                // Math.pow computes in double, so the SFB32 result is cast back to float.
                ret = "(float)Math.pow(" + n1.getAsString() + ", " + pow.getAsString() + ")";
                break;

            case SFB64:
                ret = "Math.pow(" + n1.getAsString() + ", " + pow.getAsString() + ")";
                break;

            case SFD160:
                ret = n1.getAsString() + ".pow(" + pow.getAsString() + ".intValueExact())";
                break;

            // Integer types and SFD568 have no power rendering and throw.
            default:
                throw new UnsupportedOperationException("Unexpected argument type for power operation: " + at);
        }

        return ret;
    }

    private String getAsStringMultiply() {
        String ret;

        // Same pattern as addition: infix for primitive types, an SFD568 static call, or a
        // multiply method call on object types.
        switch (at) {
            case SINT32:
            case SINT64:
            case SFB32:
            case SFB64:
                ret = "(" + n1.getAsString() + " * " + n2.getAsString() + ")";
                break;

            case SFD568:
                ret = "SFD568.multiply(" + n1.getAsString() + "," + n2.getAsString() + ")";
                break;

            case SINT128:
            case SFD160:
                ret = n1.getAsString() + ".multiply(" + n2.getAsString() + ")";
                break;

            default:
                throw new UnsupportedOperationException("Not supported yet: " + at);
        }

        return ret;
    }

    private String getAsStringCompare() {
        String ret;

        switch (at) {
            case SINT32:
            case SINT64:
            case SFB32:
            case SFB64:
                ret = "(" + n1.getAsString() + " - " + n2.getAsString() + ")";
                break;

            case SFD568:
                ret = "SFD568.compare(" + n1.getAsString() + ", " + n2.getAsString() + ")";
                break;

            case SINT128:
            case SFD160:
                ret = n1.getAsString() + ".compareTo(" + n2.getAsString() + ")";
                break;

            default:
                throw new UnsupportedOperationException("Not supported yet: " + at);
        }

        return ret;
    }

    private String getAsStringMax() {
        String ret;

        // Primitive types use Math.max; SINT128 and SFD160 call max on the first operand, which
        // returns one of the two operands.
        switch (at) {
            case SINT32:
            case SINT64:
            case SFB32:
            case SFB64:
                ret = "Math.max(" + n1.getAsString() + ", " + n2.getAsString() + ")";
                break;

            case SFD568:
                ret = "SFD568.max(" + n1.getAsString() + ", " + n2.getAsString() + ")";
                break;

            case SINT128:
                ret = n1.getAsString() + ".max(" + n2.getAsString() + ")";
                break;

            case SFD160:
                ret = n1.getAsString() + ".max(" + n2.getAsString() + ")";
                break;

            default:
                throw new UnsupportedOperationException("Not supported yet: " + at);
        }

        return ret;
    }

    private String getAsStringMin() {
        String ret;

        // Mirrors getAsStringMax with the min operations.
        switch (at) {
            case SINT32:
            case SINT64:
            case SFB32:
            case SFB64:
                ret = "Math.min(" + n1.getAsString() + ", " + n2.getAsString() + ")";
                break;

            case SFD568:
                ret = "SFD568.min(" + n1.getAsString() + ", " + n2.getAsString() + ")";
                break;

            case SINT128:
                ret = n1.getAsString() + ".min(" + n2.getAsString() + ")";
                break;

            case SFD160:
                ret = n1.getAsString() + ".min(" + n2.getAsString() + ")";
                break;

            default:
                throw new UnsupportedOperationException("Not supported yet: " + at);
        }

        return ret;
    }

    /**
     * Available operations between two WHNumber objects.
     */
    public static enum Operation {
        /**
         * Addition.
         */
        ADD,
        /**
         * Subtraction.
         */
        SUBTRACT,
        /**
         * Multiplication.
         */
        MULTIPLY,
        /**
         * Division.
         */
        DIVIDE,
        /**
         * Power.
         */
        POWER,
        /**
         * Maximum.
         */
        MAX,
        /**
         * Minimum.
         */
        MIN;
    }

    /**
     * Reduce a composite object to a simpler one, if possible, and otherwise
     * into a new WHNumberComposite object.
     *
     * @param n1      First operand.
     * @param n2      Second operand.
     * @param op      Operation to perform.
     * @return A WHNumber object whose evaluation is (n1 ARG op n2).
     */
    public static WHNumber reduce(WHNumber n1, WHNumber n2, Operation op) {
        // With no destination accuracy, a division is taken as a 64-bit binary float.
        return reduce(n1, n2, op, null, null);
    }

    /**
     * Reduce a composite object to a simpler one, if possible, and otherwise
     * into a new WHNumberComposite object.
     *
     * @param n1      First operand.
     * @param n2      Second operand.
     * @param op      Operation to perform.
     * @param dstAcc Destination Accuracy.
     * @param rm      Rounding mode.
     * @return A WHNumber object whose evaluation is (n1 ARG op n2).
     */
    public static WHNumber reduce(WHNumber n1, WHNumber n2, Operation op, Accuracy dstAcc, RoundingMode rm) {
        // attemptReduction gets a null fixed type, so no operand casting happens; a null result
        // means no rule applied and a composite is built with the derived accuracy.
        WHNumber ret;

        // A quotient with no destination accuracy is a 64-bit binary float, as the mean function
        // divides.
        if (op == Operation.DIVIDE && dstAcc == null) {
            dstAcc = Accuracy.FLOAT_BINARY_64;
        }

        ret = attemptReduction(n1, n2, op, null, dstAcc, rm);

        if (ret == null) {
            ret = new WHNumberComposite(n1, n2, op, dstAcc, rm);
        }

        return ret;
    }

    /**
     * Reduce a composite object to a simpler one, if possible, and otherwise
     * into a new WHNumberComposite object.
     *
     * @param n1      First operand.
     * @param n2      Second operand.
     * @param op      Operation to perform.
     * @param fixedAt Fixed ArgumentType.
     * @return A WHNumber object whose evaluation is: ((fixedAt) n1 ARG (fixedAt) n2).
     */
    public static WHNumber reduce(WHNumber n1, WHNumber n2, Operation op, ArgumentType fixedAt) {
        // On the fixed-type path, dstAcc and rm are null, so folding two constants by division
        // uses the fixed 31-digit branch instead of an accuracy-based scale.
        WHNumber ret;

        ret = attemptReduction(n1, n2, op, fixedAt, null, null);

        if (ret == null) {
            ret = new WHNumberComposite(n1, n2, op, fixedAt);
        }

        return ret;
    }

    /**
     * Returns a simplified WHNumber or null when no rule applies; callers treat null as a request
     * to build a composite.
     */
    private static WHNumber attemptReduction(WHNumber n1, WHNumber n2, Operation op, ArgumentType fixedAt,
                                             Accuracy dstAcc, RoundingMode rm) {
        WHNumber ret;

        if (fixedAt != null) {
            // The operands are cast first; WHNumberCast.reduce turns a constant into a new
            // constant, so the constant tests below still apply.
            n1 = WHNumberCast.reduce(n1, fixedAt);
            n2 = WHNumberCast.reduce(n2, fixedAt);
        }

        // When both operands are constants, the operation is folded in BigDecimal arithmetic; add,
        // subtract and multiply are exact, e.g. 1.5 + 2.25 gives 3.75.
        if (n1 instanceof WHNumberConstant && n2 instanceof WHNumberConstant) {
            WHNumberConstant nc1 = (WHNumberConstant) n1;
            WHNumberConstant nc2 = (WHNumberConstant) n2;
            BigDecimal v1 = nc1.getValue();
            BigDecimal v2 = nc2.getValue();

            switch (op) {
                case ADD:
                    ret = new WHNumberConstant(v1.add(v2));
                    break;

                case SUBTRACT:
                    ret = new WHNumberConstant(v1.subtract(v2));
                    break;

                case MULTIPLY:
                    ret = new WHNumberConstant(v1.multiply(v2));
                    break;

                case DIVIDE:
                    // A zero divisor is not folded: null is returned and the division is left to
                    // the generated code.
                    if (v2.compareTo(BigDecimal.ZERO) == 0) {
                        ret = null;
                        break;
                    } else if (fixedAt != null) {
                        // With a fixed type, the quotient keeps 31 fractional digits, truncated,
                        // e.g. 1 / 3 gives 0. followed by 31 threes.
                        ret = new WHNumberConstant(v1.divide(v2, 31, RoundingMode.DOWN));
                        break;
                    }

                    // dstAcc is non-null from here on: the fixed-type path has already left, and
                    // the accuracy path replaces a null dstAcc with FLOAT_BINARY_64.
                    if (dstAcc == Accuracy.FLOAT_BINARY_32) {
                        float dv1 = v1.floatValue();
                        float dv2 = v2.floatValue();
                        float dr = dv1 / dv2;

                        ret = new WHNumberConstant(dr);
                        break;
                    } else if (dstAcc == Accuracy.FLOAT_BINARY_64) {
                        double dv1 = v1.doubleValue();
                        double dv2 = v2.doubleValue();
                        double dr = dv1 / dv2;

                        ret = new WHNumberConstant(dr);
                        break;
                    } else {
                        // keep one extra digit so that the final rounding can be applied
                        if (rm == RoundingMode.HALF_UP) {
                            // For example, 2 / 3 with a destination scale of 2 gives 0.666 here,
                            // which leaves a digit for the later HALF_UP rounding.
                            ret = new WHNumberConstant(v1.divide(v2, dstAcc.getScale() + 1, RoundingMode.DOWN));
                            break;
                        }

                        // Other rounding modes truncate straight to the destination scale, e.g. 2
                        // / 3 at scale 2 gives 0.66.
                        ret = new WHNumberConstant(v1.divide(v2, dstAcc.getScale(), RoundingMode.DOWN));
                    }

                    break;

                case POWER:
                    WHNumber r;

                    try {
                        // An integral exponent uses exact BigDecimal.pow, e.g. 1.5^2 = 2.25. A
                        // fractional, negative or too-large exponent makes intValueExact or pow
                        // throw, and the double fallback then computes 4^0.5 as 2.0 or 2^-1 as
                        // 0.5.
                        r = new WHNumberConstant(v1.pow(v2.intValueExact()));
                    } catch (ArithmeticException ae) {
                        r = new WHNumberConstant(Math.pow(v1.doubleValue(), v2.doubleValue()));
                    }

                    ret = r;
                    break;

                case MAX:
                    // MAX and MIN return one of the original operand objects rather than a new
                    // constant; on a tie the first operand is returned.
                    if (v1.compareTo(v2) >= 0) {
                        ret = n1;
                    } else {
                        ret = n2;
                    }
                    break;

                case MIN:
                    if (v1.compareTo(v2) <= 0) {
                        ret = n1;
                    } else {
                        ret = n2;
                    }
                    break;

                default:
                    throw new UnsupportedOperationException();
            }
        } else if (n2 instanceof WHNumberConstant) {
            // Only the second operand is constant, so only identity and formula-offset rules
            // apply.
            WHNumberConstant nc = (WHNumberConstant) n2;

            switch (op) {
                case ADD:
                    // Adding zero returns n1 unchanged; for a formula, the constant is added as an
                    // int term and the combined formula is reduced again.
                    if (nc.getValue().compareTo(BigDecimal.ZERO) == 0) {
                        ret = n1;
                    } else if (n1 instanceof WHNumberFormula) {
                        Formula f = ((WHNumberFormula) n1).getFormula();

                        ret = WHNumberFormula.reduce(CompositeFormula.reduce(f,
                                FormulaOperation.ADD,
                                new ConstantIntegerFormula(nc.getValue().intValue())));
                    } else {
                        ret = null;
                    }

                    break;

                case SUBTRACT:
                    // Same rules as ADD, with a subtracted term.
                    if (nc.getValue().compareTo(BigDecimal.ZERO) == 0) {
                        ret = n1;
                    } else if (n1 instanceof WHNumberFormula) {
                        Formula f = ((WHNumberFormula) n1).getFormula();

                        ret = WHNumberFormula.reduce(CompositeFormula.reduce(f,
                                FormulaOperation.SUBTRACT,
                                new ConstantIntegerFormula(nc.getValue().intValue())));
                    } else {
                        ret = null;
                    }

                    break;

                case MULTIPLY:
                    // Multiplying by zero returns the zero constant n2, and multiplying by one
                    // returns n1; DIVIDE, POWER, MAX and MIN are not simplified here.
                    if (nc.getValue().compareTo(BigDecimal.ZERO) == 0) {
                        ret = n2;
                    } else if (nc.getValue().compareTo(BigDecimal.ONE) == 0) {
                        ret = n1;
                    } else {
                        ret = null;
                    }

                    break;

                default:
                    ret = null;
                    break;
            }
        } else if (n1 instanceof WHNumberConstant) {
            // Only the first operand is constant; subtraction is not commutative, so it gets its
            // own rule.
            WHNumberConstant nc = (WHNumberConstant) n1;

            switch (op) {
                case ADD:
                    if (nc.getValue().compareTo(BigDecimal.ZERO) == 0) {
                        ret = n2;
                    } else {
                        ret = null;
                    }

                    break;

                case SUBTRACT:
                    if (nc.getValue().compareTo(BigDecimal.ZERO) == 0) {
                        // 0 - x is rewritten as the negation of n2.
                        ret = n2.negate();
                    } else {
                        ret = null;
                    }

                    break;

                case MULTIPLY:
                    // 0 * x returns the zero constant n1, and 1 * x returns n2.
                    if (nc.getValue().compareTo(BigDecimal.ZERO) == 0) {
                        ret = n1;
                    } else if (nc.getValue().compareTo(BigDecimal.ONE) == 0) {
                        ret = n2;
                    } else {
                        ret = null;
                    }

                    break;

                default:
                    ret = null;
                    break;
            }
        } else {
            // Neither operand is constant, so nothing can be simplified.
            ret = null;
        }

        WHNumber r;

        // On the fixed-type path, the result is converted back to fixedAt, because folded
        // constants are created without the fixed type.
        if (ret != null && fixedAt != null) {
            r = WHNumberCast.reduce(ret, fixedAt);
        } else {
            r = ret;
        }

        return r;
    }

    /**
     * The result accuracy combines both operand accuracies with dstAcc, and also with rm for
     * DIVIDE and POWER; the result type follows from that accuracy.
     */
    private WHNumberComposite(WHNumber n1, WHNumber n2, Operation op, Accuracy dstAcc, RoundingMode rm) {
        this.op = op;
        this.rm = rm;

        switch (op) {
            case ADD:
                a = n1.getAccuracy().add(n2.getAccuracy(), dstAcc);
                break;

            case SUBTRACT:
                a = n1.getAccuracy().subtract(n2.getAccuracy(), dstAcc);
                break;

            case MULTIPLY:
                a = n1.getAccuracy().multiply(n2.getAccuracy(), dstAcc);
                break;

            case DIVIDE:
                a = n1.getAccuracy().divide(n2.getAccuracy(), dstAcc, rm);
                break;

            case POWER:
                a = n1.getAccuracy().power(n2.getAccuracy(), dstAcc, rm);
                break;

            case MAX:
                a = n1.getAccuracy().max(n2.getAccuracy());
                break;

            case MIN:
                a = n1.getAccuracy().min(n2.getAccuracy());
                break;

            default:
                throw new UnsupportedOperationException("Not supported yet.");
        }

        at = ArgumentType.getArgumentType(a);

        // Both operands are converted to the result type so that every rendering helper can assume
        // one type for both.
        this.n1 = n1.cast(at);
        this.n2 = n2.cast(at);
    }

    /**
     * rm stays null here, so a SINT128 division renders as plain BigInteger.divide.
     */
    private WHNumberComposite(WHNumber n1, WHNumber n2, Operation op, ArgumentType fixedAt) {
        this.op = op;

        // Placeholder accuracy, which getAccuracy still reports; getDivideScale bypasses it by
        // checking fixedType.
        a = new Accuracy(0, 0);
        at = fixedAt;
        fixedType = true;

        this.n1 = n1.cast(at);
        this.n2 = n2.cast(at);
    }

    @Override
    public String toString() {
        // Debug form listing both operands, the operation and the result type.
        return "WHNumberComposite(" + n1 + "," + n2 + "," + op + "," + at + ")";
    }
}
