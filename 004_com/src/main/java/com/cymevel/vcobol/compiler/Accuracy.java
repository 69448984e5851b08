/*
 * Describes the size of a numeric value as a precision (total digit count) and a scale (digits
 * after the decimal point), and derives the size of each arithmetic result from the sizes of its
 * operands. Every binary operation first calls specialCheck, which returns a floating-point
 * sentinel when any operand or the destination is one; only when it returns null are digit counts
 * worked out. The three static sentinels are recognised by reference identity, here and in
 * ArgumentType, never by their field values. getMaxValue turns a size into the largest decimal
 * constant of that shape.
 */
package com.cymevel.vcobol.compiler;

import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Accuracy {

    private final int precision;
    private final int scale;

    /**
     * Sentinel instances compared with ==, so a separately built Accuracy with the same fields is
     * treated as an ordinary fixed-point size.
     */
    public static Accuracy NULL = new Accuracy(-10000, 0);
    public static Accuracy FLOAT_BINARY_32 = new Accuracy(-10001, 0);
    public static Accuracy FLOAT_BINARY_64 = new Accuracy(-10002, 0);

    public Accuracy(int precision, int scale) {
        this.precision = precision;
        this.scale = scale;
    }

    /**
     * Digits needed to show every value of a binary field. For 2 signed bytes: numBits = 15, 2^15
     * = 32768, log10 ≈ 4.52, truncated to 4, plus 1 gives precision 5. For 1 unsigned byte: 2^8 =
     * 256, log10 ≈ 2.41, so precision 3.
     */
    public Accuracy(int numBytes, boolean signed, int scale) {
        int numBits;
        if (signed) {
            numBits = numBytes * 8 - 1;
        } else {
            numBits = numBytes * 8;
        }
        double d = Math.pow(2, numBits);
        d = Math.log10(d);

        int p = (int) d + 1;
        this.precision = p;
        this.scale = scale;
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    /**
     * Size large enough for both operands: the larger integer-digit count plus the larger decimal
     * count. For (5,2) and (4,0): integer digits max(3,4) = 4, decimals max(2,0) = 2, giving
     * (6,2). The destination passed to specialCheck is o itself.
     */
    public Accuracy getComposite(Accuracy o) {
        Accuracy ac = specialCheck(o, o);
        Accuracy ret;

        if (ac != null) {
            ret = ac;
        } else {
            int tni = precision - scale;
            int tnd = scale;
            int oni = o.getPrecision() - o.getScale();
            int ond = o.getScale();

            int ni = Math.max(tni, oni);
            int nd = Math.max(tnd, ond);

            ret = new Accuracy(ni + nd, nd);
        }

        return ret;
    }

    /**
     * One extra integer digit, used by add and subtract for a carry or borrow.
     */
    private Accuracy inc() {
        return new Accuracy(precision + 1, scale);
    }

    /**
     * Sizes the result of an addition. FLT64 prevails over FLT32.
     */
    public Accuracy add(Accuracy o, Accuracy destinationAccuracy) {
        Coder coder = Lookup.getDefault().lookup(Coder.class);

        Accuracy ac = specialCheck(o, destinationAccuracy);
        Accuracy ret;

        if (ac != null) {
            ret = ac;
        } else {
            // For (5,2) + (4,0) the composite (6,2) grows to (7,2).
            ret = getComposite(o).inc();
        }

        return ret;
    }

    public Accuracy subtract(Accuracy o, Accuracy destinationAccuracy) {
        Accuracy ac = specialCheck(o, destinationAccuracy);
        Accuracy ret;

        if (ac != null) {
            ret = ac;
        } else {
            ret = getComposite(o).inc();
        }

        return ret;
    }

    /**
     * Sizes the result of a division.
     */
    public Accuracy divide(Accuracy o, Accuracy destinationAccuracy, RoundingMode rm) {
        Accuracy ac = specialCheck(o, destinationAccuracy);
        Accuracy ret;

        if (ac != null) {
            ret = ac;
        } else {
            // For (5,2) / (3,1) into a (6,3) destination with HALF_UP: digits = 3 + 1 = 4, dmax =
            // max(3,2,1) = 3, decimals = max(2 - 1, 3) + 1 = 4, result (8,4). FLOOR and DOWN give
            // the same without the extra decimal; any other mode throws
            // UnsupportedOperationException.
            int tdigits = precision - scale;
            int tdecimals = scale;
            int odecimals = o.getScale();
            int ddecimals = destinationAccuracy.getScale();

            int digits = tdigits + odecimals;
            int dmax = Math.max(Math.max(ddecimals, tdecimals), odecimals);
            int decimals;

            if (rm == RoundingMode.HALF_UP) {
                decimals = Math.max(tdecimals - odecimals, dmax) + 1;
            } else if (rm == RoundingMode.FLOOR) {
                decimals = Math.max(tdecimals - odecimals, dmax);
            } else if (rm == RoundingMode.DOWN) {
                decimals = Math.max(tdecimals - odecimals, dmax);
            } else {
                throw new UnsupportedOperationException();
            }

            ret = new Accuracy(digits + decimals, decimals);
        }

        return ret;
    }

    /**
     * Sizes the result of an exponentiation.
     */
    public Accuracy power(Accuracy o, Accuracy destinationAccuracy, RoundingMode rm) {
        Accuracy ac = specialCheck(o, destinationAccuracy);
        Accuracy ret;

        if (ac != null) {
            ret = ac;
        } else if (o == FLOAT_BINARY_32 || o == FLOAT_BINARY_64 || o.getScale() > 0) {
            ret = FLOAT_BINARY_64;
        } else {
            ret = new Accuracy(62, 31);
        }

        return ret;
    }

    /**
     * Sizes the result of a multiplication.
     */
    public Accuracy multiply(Accuracy o, Accuracy destinationAccuracy) {
        Accuracy ac = specialCheck(o, destinationAccuracy);
        Accuracy ret;

        if (ac != null) {
            ret = ac;
        } else {
            // Uses getIntDigits and getDecDigits, which clamp negative counts to zero, unlike
            // getComposite. For (5,2) * (3,1): integer digits 3 + 2 = 5, decimals 2 + 1 = 3,
            // result (8,3).
            int ti = getIntDigits();
            int td = getDecDigits();
            int oi = o.getIntDigits();
            int od = o.getDecDigits();

            int ri = ti + oi;
            int rd = td + od;

            ret = new Accuracy(ri + rd, rd);
        }

        return ret;
    }

    public Accuracy max(Accuracy o) {
        Accuracy ac = specialCheck(o, o);
        Accuracy ret;

        if (ac != null) {
            ret = ac;
        } else {
            ret = getComposite(o);
        }

        return ret;
    }

    public Accuracy min(Accuracy o) {
        Accuracy ac = specialCheck(o, o);
        Accuracy ret;

        if (ac != null) {
            ret = ac;
        } else {
            ret = getComposite(o);
        }

        return ret;
    }

    /**
     * Takes only the scale from o. When o has as many decimals or more, this is returned
     * unchanged; otherwise the surplus decimals are dropped, so (7,4) rounded to scale 2 gives sd
     * = 2 and (5,2).
     */
    public Accuracy round(Accuracy o) {
        Accuracy ret;

        if (o.getScale() >= scale) {
            ret = this;
        } else {
            int sd = scale - o.getScale();

            ret = new Accuracy(precision - sd, o.getScale());
        }

        return ret;
    }

    /**
     * Keeps one more integer digit than functionIntegerPart: (5,2) gives (4,0) here and (3,0)
     * there.
     */
    public Accuracy functionInteger() {
        Accuracy ret = new Accuracy(getIntDigits() + 1, 0);

        return ret;
    }

    public Accuracy functionIntegerPart() {
        Accuracy ret = new Accuracy(getIntDigits(), 0);

        return ret;
    }

    @Override
    public String toString() {
        return "Accuracy(" + precision + "," + scale + ")";
    }

    /**
     * Generates a numeric whose value is the maximum allowed value of a numeric operand
     * with this field's accuracy.
     */
    public WHNumberConstant getMaxValue() {
        WHNumberConstant ret;

        if (this == FLOAT_BINARY_32) {
            ret = new WHNumberConstant(Float.MAX_VALUE);
        } else if (this == FLOAT_BINARY_64) {
            ret = new WHNumberConstant(Double.MAX_VALUE);
        } else {
            StringBuilder sb = new StringBuilder();

            // Zero or negative scale: precision nines then -scale zeros, so (3,-2) gives "99900".
            if (scale <= 0) {
                int numberOf9s = precision;
                int numberOfPs = -scale;

                for (int i = 0; i < numberOf9s; i++) {
                    sb.append('9');
                }
                for (int i = 0; i < numberOfPs; i++) {
                    sb.append('0');
                }
            } else if (scale > precision) {
                // 0.00093
                sb.append("0.");
                int numberOfPs = scale - precision;
                int numberOf9s = precision;

                for (int i = 0; i < numberOfPs; i++) {
                    sb.append('0');
                }
                for (int i = 0; i < numberOf9s; i++) {
                    sb.append('9');
                }
            } else {
                // Otherwise the nines are split at the point: (5,2) gives "999.99" and (2,2) gives
                // "0.99", with a single 0 before the point when there are no integer digits.
                int numberOf9sBeforeDP = precision - scale;
                int numberOf9sAfterDP = scale;

                if (numberOf9sBeforeDP > 0) {
                    for (int i = 0; i < numberOf9sBeforeDP; i++) {
                        sb.append('9');
                    }
                } else {
                    sb.append('0');
                }
                if (numberOf9sAfterDP > 0) {
                    sb.append('.');
                    for (int i = 0; i < numberOf9sAfterDP; i++) {
                        sb.append('9');
                    }
                }
            }

            BigDecimal bd = new BigDecimal(sb.toString());

            ret = new WHNumberConstant(bd);
        }

        return ret;
    }

    /**
     * Compares precision and scale field by field; a null argument gives false.
     */
    public boolean equals(Accuracy o) {
        boolean ret;

        if ((o == null) || (o.getPrecision() != precision) || (o.getScale() != scale)) {
            ret = false;
        } else {
            ret = true;
        }

        return ret;
    }

    /**
     * Checks all three by reference for FLOAT_BINARY_64 before FLOAT_BINARY_32, so a mix of the
     * two yields the 64-bit sentinel. A null result tells callers to size the result by digit
     * counts.
     */
    public Accuracy specialCheck(Accuracy o, Accuracy destinationAccuracy) {
        Accuracy ret;

        if ((o == FLOAT_BINARY_64) || (this == FLOAT_BINARY_64)
                || (destinationAccuracy == FLOAT_BINARY_64)) {
            ret = FLOAT_BINARY_64;
        } else if ((o == FLOAT_BINARY_32) || (this == FLOAT_BINARY_32)
                || (destinationAccuracy == FLOAT_BINARY_32)) {
            ret = FLOAT_BINARY_32;
        } else {
            ret = null;
        }

        return ret;
    }

    /**
     * Returns the position of the most significant integer digit, counted from the
     * decimal point.
     */
    public int getMostSignifcantDigitLocation() {
        // For (5,2), whose largest value is 999.99, this gives 2, the power of ten of the leading
        // digit.
        int ret = precision - scale - 1;

        return ret;
    }

    public int getIntDigits() {
        // Clamped at zero, so (2,5) has no integer digits.
        return Math.max(precision - scale, 0);
    }

    public int getDecDigits() {
        // Clamped at zero, so a negative scale such as (3,-2) has no decimal digits.
        return Math.max(scale, 0);
    }
}
