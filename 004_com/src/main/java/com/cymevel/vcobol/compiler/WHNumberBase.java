/*
 * Supplies the shared behaviour of the number expression objects. Each arithmetic, comparison,
 * rounding and conversion call passes this object and its operand to the static reduce factory of
 * a matching class, which returns a new WHNumber instead of changing this one and may return a
 * simpler object, as WHNumberAbs.reduce does for constants. Subclasses supply only argument type,
 * accuracy and Java source text. registerize and getAsNarrowedFormula turn that text into emitted
 * code, and create builds a number from a COBOL variable or a literal token.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Token;
import com.veltera.compiler.VariableName;
import com.cymevel.vcobol.compiler.datamodel.formula.ConstantStringFormula;
import com.cymevel.vcobol.compiler.datamodel.formula.Formula;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.math.RoundingMode;

/**
 * A base class for WHNumber objects.
 */
public abstract class WHNumberBase
        implements WHNumber {

    @Override
    public WHNumberRegister registerize() {
        // The Coder comes from the global Lookup, and this method emits code as a side effect, so
        // each call allocates another register and prints another assignment.
        Coder coder = Lookup.getDefault().lookup(Coder.class);

        // The register takes this expression's argument type so the emitted assignment matches the
        // value type of getAsString, and the accuracy is carried over so later arithmetic on the
        // register keeps the same scale.
        Register r = coder.allocateRegister(getArgumentType());
        WHNumberRegister ret = new WHNumberRegister(r, getAccuracy());
        // The expression text is evaluated once here, for example "r = Math.abs(x);". Later uses
        // of the returned register read the stored value instead of repeating the expression.
        coder.println(r.getName() + " = " + getAsString() + ";");
        return ret;
    }

    @Override
    public WHBoolean equalTo(WHNumber other) {
        // The three comparisons differ only in the Operation passed to
        // WHBooleanNumberComparison.reduce.
        return WHBooleanNumberComparison.reduce(this, other,
                                                WHBooleanNumberComparison.Operation.EQUAL_TO);
    }

    @Override
    public WHBoolean lessThan(WHNumber other) {
        return WHBooleanNumberComparison.reduce(this, other,
                                                WHBooleanNumberComparison.Operation.LESS_THAN);
    }

    @Override
    public WHBoolean greaterThan(WHNumber other) {
        return WHBooleanNumberComparison.reduce(this, other,
                                                WHBooleanNumberComparison.Operation.GREATER_THAN);
    }

    @Override
    public WHNumber abs() {
        // A WHNumberConstant operand is folded into a new constant holding its absolute value. Any
        // other operand is wrapped in a WHNumberAbs.
        return WHNumberAbs.reduce(this);
    }

    @Override
    public WHNumber negate() {
        return WHNumberNegate.reduce(this);
    }

    @Override
    public WHNumber truncate(Accuracy a) {
        return WHNumberTruncate.reduce(this, a);
    }

    @Override
    public WHNumber round(Accuracy a, boolean roundUp) {
        return WHNumberRound.reduce(this, a, roundUp);
    }

    @Override
    public WHNumber cast(ArgumentType at) {
        return WHNumberCast.reduce(this, at);
    }

    @Override
    public WHNumber convert(ArgumentType at, Accuracy a) {
        return WHNumberConvert.reduce(this, at, a);
    }

    /**
     * Return a WH object representing the provided COBOL element or token.
     * Either the variable or the token must be provided, not both of them.
     *
     * @param vn                       The COBOL variable to be represented as a WHNumber
     * @param t                        The Token to be represented as a WHNumber
     * @param destinationAccuracy      The Accuracy corresponding to the imminent destination of the created WH object.
     * @param destinationRoundingMode  The Rounding Mode corresponding to the imminent destination of the created WH object.
     * @return The WH object representing the required element
     */
    public static WHNumber create(VariableName vn, Token t,
                                  Accuracy destinationAccuracy, RoundingMode destinationRoundingMode) {
        // At least one of the variable and the token must be given.
        if (vn == null && t == null) {
            throw new IllegalArgumentException("Need a non-null argument");
        }

        // Both may be given only when the token is the same object as the variable's name token.
        // This is a reference comparison, so an equal but separate token is rejected.
        if (vn != null && t != null && t != vn.getNameToken()) {
            throw new IllegalArgumentException("Conflicting arguments");
        }

        WHNumber ret;
        if (vn != null) {
            // Only the variable path uses the destination accuracy and rounding mode. A token is
            // turned into a constant without them.
            ret = WHVariable.reduce_WHNumber(vn, destinationAccuracy, destinationRoundingMode);
        } else {
            ret = new WHNumberConstant(t);
        }

        return ret;
    }

    @Override
    public WHNumber add(WHNumber other, Accuracy destinationAccuracy) {
        // The Accuracy-based overloads pass a null rounding mode. Only divide with an Accuracy
        // forwards a caller-supplied mode.
        return WHNumberComposite.reduce(this, other,
                                        WHNumberComposite.Operation.ADD,
                                        destinationAccuracy, null);
    }

    @Override
    public WHNumber add(WHNumber other, ArgumentType at) {
        // The ArgumentType overloads call a different reduce overload that fixes the result type
        // instead of a destination accuracy.
        return WHNumberComposite.reduce(this, other,
                                        WHNumberComposite.Operation.ADD,
                                        at);
    }

    @Override
    public WHNumber max(WHNumber other) {
        // max and min without a type use the three-argument reduce, which takes neither an
        // accuracy nor a type.
        return WHNumberComposite.reduce(this, other,
                                        WHNumberComposite.Operation.MAX);
    }

    @Override
    public WHNumber max(WHNumber other, ArgumentType at) {
        return WHNumberComposite.reduce(this, other,
                                        WHNumberComposite.Operation.MAX,
                                        at);
    }

    @Override
    public WHNumber min(WHNumber other) {
        return WHNumberComposite.reduce(this, other,
                                        WHNumberComposite.Operation.MIN);
    }

    @Override
    public WHNumber min(WHNumber other, ArgumentType at) {
        return WHNumberComposite.reduce(this, other,
                                        WHNumberComposite.Operation.MIN,
                                        at);
    }

    @Override
    public WHNumber divide(WHNumber other, ArgumentType at) {
        return WHNumberComposite.reduce(this, other,
                                        WHNumberComposite.Operation.DIVIDE,
                                        at);
    }

    @Override
    public WHNumber compareTo(WHNumber other) {
        return WHNumberNumberCompare.reduce(this, other);
    }

    public Formula getAsNarrowedFormula() {
        String narrowString = null;

        // Builds Java text that yields an int. SINT32 text is used unchanged. SINT64, SFB32 and
        // SFB64 get a primitive cast, so "x" becomes "(int)x". The remaining types get
        // ".intValue()" appended.
        switch (getArgumentType()) {
            case SINT32:
                narrowString = getAsString();
                break;
                
            case SINT64:
            case SFB32:
            case SFB64:
                narrowString = "(int)" + getAsString();
                break;
                
            case SINT128:
            case SFD160:
            case SFD568:
                narrowString = getAsString() + ".intValue()";
                break;
                
            default:
                // Any other argument type cannot be narrowed and fails at code generation time.
                throw new UnsupportedOperationException("Unsupported argument type for narrowing: " +
                                                        getArgumentType());
        }

        return new ConstantStringFormula(narrowString);
    }

    @Override
    public WHNumber subtract(WHNumber other, Accuracy destinationAccuracy) {
        return WHNumberComposite.reduce(this, other,
                                        WHNumberComposite.Operation.SUBTRACT, destinationAccuracy, null);
    }

    @Override
    public WHNumber multiply(WHNumber other, Accuracy destinationAccuracy) {
        return WHNumberComposite.reduce(this, other,
                                        WHNumberComposite.Operation.MULTIPLY,
                                        destinationAccuracy, null);
    }

    @Override
    public WHNumber multiply(WHNumber other, ArgumentType at) {
        return WHNumberComposite.reduce(this, other,
                                        WHNumberComposite.Operation.MULTIPLY,
                                        at);
    }

    @Override
    public WHNumber divide(WHNumber other,
                           Accuracy destinationAccuracy, RoundingMode rm) {
        // The rounding mode given here is the only one that reaches WHNumberComposite.reduce from
        // this class.
        return WHNumberComposite.reduce(this, other,
                                        WHNumberComposite.Operation.DIVIDE,
                                        destinationAccuracy, rm);
    }

    @Override
    public WHNumber power(WHNumber other, Accuracy destinationAccuracy) {
        // power follows the same Accuracy-based path as add, subtract and multiply, with no
        // rounding mode.
        return WHNumberComposite.reduce(this, other,
                                        WHNumberComposite.Operation.POWER,
                                        destinationAccuracy, null);
    }

    @Override
    public WHNumber subtract(WHNumber other, ArgumentType at) {
        return WHNumberComposite.reduce(this, other,
                                        WHNumberComposite.Operation.SUBTRACT,
                                        at);
    }
}
