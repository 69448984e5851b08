/*
 * Holds one numeric literal as a BigDecimal and renders it as Java source text for a platform
 * type. Every constructor stores the value and computes its accuracy from precision and scale.
 * Constructors without an explicit ArgumentType then infer one: int if the value fits exactly,
 * else long, else a type picked from the accuracy. For the int and long cases the value is
 * stripped to scale 0 and the accuracy is shrunk to match. getAsString switches on the chosen type
 * to format the literal, and equality depends on the value alone.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Token;
import com.cymevel.vcobol.compiler.datamodel.formula.ConstantIntegerFormula;
import com.cymevel.vcobol.compiler.datamodel.formula.Formula;
import com.cymevel.vcobol.math.SFD568;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * WeakHolder for constant operands.
 * 
 */
public class WHNumberConstant extends WHNumberBase {

    /**
     * Set by every constructor; for inferred integral types it is replaced by a scale-0 copy, e.g.
     * 2.00 becomes 2.
     */
    private BigDecimal value;
    /**
     * Computed from the value before type inference, then reduced to scale 0 by tweakAccuracy when
     * the value is narrowed to int or long.
     */
    private Accuracy accuracy;
    private ArgumentType argumentType;
    /**
     * Only set by the token constructor; null for all numeric constructors.
     */
    private Token token;

    /**
     * Create a new constant from the word of a token
     * 
     * @param token
     */
    public WHNumberConstant(Token token) {
        if (token == null) {
            throw new IllegalArgumentException("Need a non-null argument");
        }
        this.token = token;
        // Commas become dots, so a word such as 3,14 parses as 3.14; a word that is not a number
        // makes the BigDecimal constructor throw NumberFormatException.
        String stringVersion = token.getWord().replace(',', '.');
        value = new BigDecimal(stringVersion);
        // Accuracy must be computed before the type, because tweakAccuracy reads its scale.
        determineAccuracy();
        determineArgumentType();
    }

    public WHNumberConstant(int number) {
        value = new BigDecimal(number);
        determineAccuracy();
        determineArgumentType();
    }

    public WHNumberConstant(long number) {
        value = new BigDecimal(number);
        determineAccuracy();
        determineArgumentType();
    }

    public WHNumberConstant(float number) {
        value = BigDecimal.valueOf(number);
        determineAccuracy();
        determineArgumentType();
    }

    public WHNumberConstant(double number) {
        value = BigDecimal.valueOf(number);
        determineAccuracy();
        determineArgumentType();
    }

    public WHNumberConstant(BigInteger number) {
        value = new BigDecimal(number);
        determineAccuracy();
        determineArgumentType();
    }

    public WHNumberConstant(BigDecimal number) {
        value = number;
        determineAccuracy();
        determineArgumentType();
    }

    /**
     * With an explicit type nothing is narrowed: the value keeps its scale and the accuracy stays
     * as computed from it.
     */
    public WHNumberConstant(int number, ArgumentType argumentType) {
        value = new BigDecimal(number);
        determineAccuracy();
        this.argumentType = argumentType;
    }

    public WHNumberConstant(long number, ArgumentType argumentType) {
        value = new BigDecimal(number);
        determineAccuracy();
        this.argumentType = argumentType;
    }

    public WHNumberConstant(long unscaledValue, int scale, ArgumentType argumentType) {
        // Builds the value from unscaled digits and a scale, e.g. 1234 with scale 2 gives 12.34.
        value = new BigDecimal(BigInteger.valueOf(unscaledValue), scale);
        determineAccuracy();
        this.argumentType = argumentType;
    }

    public WHNumberConstant(BigInteger number, ArgumentType argumentType) {
        value = new BigDecimal(number);
        determineAccuracy();
        this.argumentType = argumentType;
    }

    public WHNumberConstant(BigDecimal number, ArgumentType argumentType) {
        value = number;
        determineAccuracy();
        this.argumentType = argumentType;
    }

    private void determineAccuracy() {
        accuracy = new Accuracy(value.precision(), value.scale());
    }

    /**
     * intValueExact throws ArithmeticException for any nonzero fraction or a value outside int
     * range, so control falls through to the long test and then to the accuracy-based choice.
     * Example: 2.00 passes as int 2, while 2.50 and 3000000000 fall through.
     */
    private void determineArgumentType() {
        try {
            try {
                value.intValueExact();
                // Rebuilding from the int drops trailing zero scale, so 2.00 is stored as 2 with
                // scale 0.
                value = new BigDecimal(BigInteger.valueOf(value.intValueExact()));
                argumentType = ArgumentType.SINT32;
                tweakAccuracy();
            } catch (ArithmeticException intOverflow) {
                try {
                    value.longValueExact();
                    value = new BigDecimal(BigInteger.valueOf(value.longValueExact()));
                    argumentType = ArgumentType.SINT64;
                    tweakAccuracy();
                } catch (ArithmeticException longOverflow) {
                    // Reached for fractional values and integers beyond long range; the local
                    // Accuracy matches the stored one and only serves to pick the type, which
                    // keeps the original scale.
                    int precision = value.precision();
                    int scale = value.scale();
                    Accuracy accuracy = new Accuracy(precision, scale);
                    argumentType = ArgumentType.getArgumentType(accuracy);
                }
            }
        } catch (NumberFormatException formatException) {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public String getAsString() {
        String ret;
        // Each case yields a Java expression of that type; SINT64 gets an L suffix, e.g.
        // 5000000000 becomes 5000000000L.
        switch (argumentType) {
            case SINT32:
                ret = value.toPlainString();
                break;
            case SINT64:
                ret = value.toPlainString() + "L";
                break;
            case SINT128:
                // BigDecimal.equals also compares scale, so only scale-0 zero, one and ten use the
                // named constants; 1.0 takes the constructor form.
                if (value.equals(BigDecimal.ZERO)) {
                    ret = argumentType.getTypeString() + ".ZERO";
                } else if (value.equals(BigDecimal.ONE)) {
                    ret = argumentType.getTypeString() + ".ONE";
                } else if (value.equals(BigDecimal.TEN)) {
                    ret = argumentType.getTypeString() + ".TEN";
                } else {
                    ret = "new " + argumentType.getTypeString() + "(\"" + value.toPlainString() + "\")";
                }
                break;
            case SFD568:
                // Packs unscaled digits and scale into one long via SFD568.create, e.g. 12.34
                // passes 1234 and 2; longValue keeps only the low 64 bits of the unscaled
                // BigInteger.
                long uv568 = value.unscaledValue().longValue();
                int scale568 = value.scale();
                long sfd568 = SFD568.create(uv568, scale568);
                ret = Long.toString(sfd568) + "L";
                break;
            case SFB32:
                // Float.toString plus the suffix gives a float literal, e.g. 1.5 becomes 1.5f.
                ret = Float.toString(value.floatValue()) + "f";
                break;
            case SFB64:
                ret = Double.toString(value.doubleValue());
                break;
            case SFD160:
                // toString may use exponent form such as 1E+3, which the BigDecimal string
                // constructor accepts.
                ret = "new BigDecimal(\"" + value.toString() + "\")";
                break;
            default:
                throw new UnsupportedOperationException();
        }

        return ret;
    }

    @Override
    public Formula getAsNarrowedFormula() {
        // Throws ArithmeticException if the value has a nonzero fraction or lies outside int
        // range.
        int intValue = value.intValueExact();
        return new ConstantIntegerFormula(intValue);
    }

    /**
     * @return the argumentType
     */
    @Override
    public ArgumentType getArgumentType() {
        return argumentType;
    }

    /**
     * @return the accuracy
     */
    @Override
    public Accuracy getAccuracy() {
        return accuracy;
    }

    public BigDecimal getValue() {
        return value;
    }

    public Token getToken() {
        return token;
    }

    @Override
    public WHNumber abs() {
        // Uses the inferring constructor, so the result's type is derived anew from the absolute
        // value, not copied from this constant.
        return new WHNumberConstant(getValue().abs());
    }

    @Override
    public String toString() {
        return "WHNumberConstant(" + value + "," + accuracy + "," + argumentType + ")";
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof WHNumberConstant)) {
            return false;
        }

        WHNumberConstant that = (WHNumberConstant) obj;
        // Type and accuracy are ignored, and BigDecimal.equals is scale-sensitive, so 2.0 and 2.00
        // are not equal.
        return this.getValue().equals(that.getValue());
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // Hash depends on the value only, matching equals.
        hash = 11 * hash + (this.value != null ? this.value.hashCode() : 0);
        return hash;
    }

    /**
     * Called only after the value was narrowed to int or long; precision is taken from the new
     * scale-0 value, e.g. accuracy (3,2) for 2.00 becomes (1,0).
     */
    private void tweakAccuracy() {
        // when we convert, use accuracy with scale 0
        int scale = accuracy.getScale();
        if (scale > 0) {
            int newPrecision = value.precision();
            int newScale = 0;
            accuracy = new Accuracy(newPrecision, 0);
        }
    }

}
