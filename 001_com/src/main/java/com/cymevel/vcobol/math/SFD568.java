/*
 * Static arithmetic on fixed-point decimals packed into a long, with the scale in the top byte and
 * the unscaled value in the low 56 bits. Most methods unpack with unscaledValue and scale, work on
 * a plain long, and repack with create. Operands of different scales are first aligned by
 * multiplying the one with the smaller scale by a power of ten from tens. Rounding modes other
 * than truncation, and conversions to other number types, go through BigDecimal.
 */
package com.cymevel.vcobol.math;

/**
 * Fixed-point decimal packed into a long: the top 8 bits hold the scale,
 * the low 56 bits hold the signed unscaled value.
 */
public final class SFD568 {

    /**
     * Holds 10^0 through 10^18, indexed by a scale difference, so a difference above 18 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static long[] tens = {
	1L,
	10L,
	100L,
	1000L,
	10000L,
	100000L,
	1000000L,
	10000000L,
	100000000L,
	1000000000L,
	10000000000L,
	100000000000L,
	1000000000000L,
	10000000000000L,
	100000000000000L,
	1000000000000000L,
	10000000000000000L,
	100000000000000000L,
	1000000000000000000L
    };

    /**
     * The value 1 at scale 0; dividing by it rounds a value to a new scale without changing it.
     */
    private static final long ONE = SFD568.create(1,0); 

    public static final long valueOfAndSetScale(double v, int s) {
	// BigDecimal.valueOf(double) uses the shortest decimal form of the double, so 0.1 becomes
	// 0.1, and DOWN then cuts it to 10 at scale 2.
	java.math.BigDecimal bd = java.math.BigDecimal.valueOf(v);
	bd = bd.setScale(s, java.math.RoundingMode.DOWN);
	long ruv = bd.unscaledValue().longValue();
	int rs = bd.scale();
	return SFD568.create(ruv,rs);
    }

    public static final long valueOf(long v) {
	return SFD568.create(v,0);
    }

    public static final long valueOf(java.math.BigInteger v) {
	// longValue keeps the low 64 bits of the BigInteger, and create then keeps only 56 of those.
	long uv = v.longValue();
	return SFD568.create(uv,0);
    }

    public static final long valueOf(java.math.BigDecimal v) {
	long uv = v.unscaledValue().longValue();
	int s = v.scale();
	return SFD568.create(uv,s);
    }

    /**
     * Only the low 8 bits of the scale and the low 56 bits of the value survive. For example,
     * create(-5, 2) gives 0x02FFFFFFFFFFFFFB, and unscaledValue turns the low part back into -5.
     */
    public static final long create(long uv, int s) {
	long ls = s;
	ls = (ls & 0xFF) << 56;
	uv = uv & 0x00FFFFFFFFFFFFFFL;
	return ls | uv;
    }

    public static final long setScale(long sfd568, int scale) {
	long uv = SFD568.unscaledValue(sfd568);
	int s = SFD568.scale(sfd568);
	// A positive difference drops digits by integer division, which cuts toward zero: 1.29 (129 at
	// scale 2) at scale 1 becomes 12, and -1.29 becomes -12.
	int sd = s - scale;
	if (sd > 0) {
	    uv = uv / tens[sd];
	} else if (sd < 0) {
	    uv = uv * tens[-sd];
	}
	return SFD568.create(uv,scale);
    }

    public static final long floor(long sfd568) {
	long uv = SFD568.unscaledValue(sfd568);
	int scale = SFD568.scale(sfd568);
	// Going through BigDecimal makes negatives round down: -1.5 floors to -2, not -1.
	java.math.BigDecimal bd = java.math.BigDecimal.valueOf(uv, scale);
	java.math.BigDecimal floorBD = bd.setScale(0, java.math.RoundingMode.FLOOR);
	return SFD568.valueOf(floorBD);
    }

    public static final long setScale(long sfd568, int scale, java.math.RoundingMode roundingMode) {
	long uv;
	long ret;
	int s = SFD568.scale(sfd568);
	int sd = s - scale;
	// Modes other than DOWN round through divide by ONE, so with HALF_UP 1.25 at scale 1 gives
	// 1.3 and -1.25 gives -1.3.
	if (sd > 0) {
	    if (roundingMode == java.math.RoundingMode.DOWN) {
		uv = SFD568.unscaledValue(sfd568);
		uv = uv / tens[sd];
		ret = SFD568.create(uv,scale);
	    } else {
		ret = SFD568.divide(sfd568,SFD568.ONE,scale,roundingMode);
	    }
	} else {
	    uv = SFD568.unscaledValue(sfd568);
	    uv = uv * tens[-sd];
	    ret = SFD568.create(uv,scale);
	}
	return ret;
    }

    public static final long unscaledValue(long sfd568) {
	long l = sfd568;
	// Shifting left and then arithmetically right by 8 drops the scale byte and copies bit 55 into
	// it, restoring the sign.
	l = l << 8;
	l = l >> 8;
	return l;
    }

    public static final int scale(long sfd568) {
	// The arithmetic shift makes a stored scale byte of 0xFF read back as -1.
	sfd568 = sfd568 >> 56L;
	return (int)sfd568;
    }

    public static final int compare(long sfd568a, long sfd568b) {
	int os = SFD568.scale(sfd568b);
	long ouv = SFD568.unscaledValue(sfd568b);

	int ts = SFD568.scale(sfd568a);
	long tuv = SFD568.unscaledValue(sfd568a);

	// Both values are raised to the larger scale, so 1.5 (15, 1) and 1.50 (150, 2) compare as 150
	// and 150 and give 0.
	int sd = ts - os;

	if (sd > 0) {
	    ouv = ouv * tens[sd];
	} else if (sd < 0) {
	    tuv = tuv * tens[-sd];
	}

	int ret;
	if (tuv > ouv) {
	    ret = 1;
	} else if (tuv < ouv) {
	    ret = -1;
	} else {
	    ret = 0;
	}

	return ret;
    }

    public static final long abs(long sfd568) {
	long uv = SFD568.unscaledValue(sfd568);
	int s = SFD568.scale(sfd568);
	uv = Math.abs(uv);
	return SFD568.create(uv,s);
    }

    public static final long negate(long sfd568) {
	long uv = SFD568.unscaledValue(sfd568);
	int s = SFD568.scale(sfd568);
	return SFD568.create(-uv,s); 
    }

    public static final int intValue(long sfd568) {
	// The fraction is cut toward zero by setScale, then the cast keeps the low 32 bits.
	long lv = SFD568.unscaledValue(SFD568.setScale(sfd568, 0));
	return (int)lv;
    }

    public static final long longValue(long sfd568) {
	return SFD568.unscaledValue(SFD568.setScale(sfd568, 0));
    }

    public static final float floatValue(long sfd568) {
	long uv = SFD568.unscaledValue(sfd568);
	int s = SFD568.scale(sfd568);
	// BigDecimal.valueOf(uv, s) is exact, so the conversion is the only rounding step.
	java.math.BigDecimal bd = java.math.BigDecimal.valueOf(uv, s);
	return bd.floatValue();
    }

    public static final double doubleValue(long sfd568) {
	long uv = SFD568.unscaledValue(sfd568);
	int s = SFD568.scale(sfd568);
	java.math.BigDecimal bd = java.math.BigDecimal.valueOf(uv, s);
	return bd.doubleValue();
    }

    public static final long truncateUnscaledValue(long sfd568, int len) {
	long uv = SFD568.unscaledValue(sfd568);
	int s = SFD568.scale(sfd568);
	// The remainder keeps the lowest len digits and the sign: 12345 with len 3 gives 345, and
	// -12345 gives -345. The scale is unchanged.
	uv = uv % SFD568.tens[len];
	return SFD568.create(uv,s);
    }

    public static final long divide(long sfd568a, long sfd568b, int scale, java.math.RoundingMode roundingMode) {
	long d,r,uv;
	int s;

	uv = SFD568.unscaledValue(sfd568a);
	s = SFD568.scale(sfd568a);
	long ouv = SFD568.unscaledValue(sfd568b);
	int os = SFD568.scale(sfd568b);

	// The integer quotient has scale s - os, so one operand is scaled to make that equal scale.
	// Example: 7.5 (75, 1) / 2 (2, 0) at scale 2 scales 75 up to 750, and 750 / 2 = 375, which is
	// 3.75.
	if ((scale + os) >= s) { 
	    uv = uv * tens[(scale + os) - s];
	} else {
	    ouv = ouv * tens[s - scale - os];
	}

	d = uv / ouv;

	if (roundingMode == java.math.RoundingMode.DOWN) {
	    return SFD568.create(d,scale);
	}

	// Modes other than DOWN and HALF_UP round the quotient through BigDecimal: at scale 0, -7.1 / 1
	// gives -8 with FLOOR and 2.5 / 1 gives 2 with HALF_EVEN.
	if (roundingMode != java.math.RoundingMode.HALF_UP) {
	    return SFD568.create(java.math.BigDecimal.valueOf(uv).divide(java.math.BigDecimal.valueOf(ouv), 0, roundingMode).longValue(),scale);
	}

	r = uv % ouv;

	// The truncated quotient points toward zero, so rounding moves it by the sign of the true
	// quotient: 5 / 2 at scale 0 gives d 2, r 1, and then 3. -5 / 2 gives -2, r -1, and then -3.
	int rsignum = SFD568.signum(sfd568a) * SFD568.signum(sfd568b);

	// A remainder of at least half the divisor moves the quotient one unit away from zero.
	if (Math.abs(r * 2) >= Math.abs(ouv)) {
	    return SFD568.create(d + rsignum,scale);
	} else {
	    return SFD568.create(d,scale);
	}
    }

    public static final long multiply(long sfd568a, long sfd568b) {
	long uv = SFD568.unscaledValue(sfd568a);
	int s = SFD568.scale(sfd568a);
	long ouv = SFD568.unscaledValue(sfd568b);
	int os = SFD568.scale(sfd568b);
	// Scales add: 1.5 × 0.25 is 15 × 25 = 375 at scale 3, which is 0.375.
	return SFD568.create(uv * ouv, s + os);
    }

    public static final long add(long sfd568a, long sfd568b) {
	long uv = SFD568.unscaledValue(sfd568a);
	int s = SFD568.scale(sfd568a);
	long ouv = SFD568.unscaledValue(sfd568b);
	int os = SFD568.scale(sfd568b);
	// The result takes the larger scale: 1.5 + 0.25 raises 15 to 150 at scale 2, and the sum is
	// 175, which is 1.75.
	int sd = s - os;
	if (sd > 0) {
	    ouv = ouv * tens[sd];
	} else if (sd < 0) {
	    uv = uv * tens[-sd];
	    s = os;
	}
	uv = uv + ouv;
	return SFD568.create(uv,s);
    }

    public static final long subtract(long sfd568a, long sfd568b) {
	long uv = SFD568.unscaledValue(sfd568a);
	int s = SFD568.scale(sfd568a);
	long ouv = SFD568.unscaledValue(sfd568b);
	int os = SFD568.scale(sfd568b);
	int sd = s - os;
	if (sd > 0) {
	    ouv = ouv * tens[sd];
	} else if (sd < 0) {
	    uv = uv * tens[-sd];
	    s = os;
	}
	uv = uv - ouv;
	return SFD568.create(uv,s);
    }

    public static final long min(long sfd568a, long sfd568b) {
	long ret;
	// When the values compare equal, min returns the first and max returns the second, so the
	// result's scale depends on argument order.
	if (SFD568.compare(sfd568a,sfd568b) > 0) {
	    ret = sfd568b;
	} else {
	    ret = sfd568a;
	}
	return ret;
    }

    public static final long max(long sfd568a, long sfd568b) {
	long ret;
	if (SFD568.compare(sfd568a,sfd568b) > 0) {
	    ret = sfd568a;
	} else {
	    ret = sfd568b;
	}
	return ret;
    }

    public static final java.math.BigDecimal getAsBigDecimal(long sfd568, int scale) {
	long uv = SFD568.unscaledValue(sfd568);
	int s = SFD568.scale(sfd568);
	java.math.BigDecimal bd = java.math.BigDecimal.valueOf(uv, s);
	// Without a rounding mode this throws ArithmeticException if nonzero digits would be dropped;
	// widening the scale always succeeds.
	bd = bd.setScale(scale);
	return bd;
    }

    public static final java.math.BigDecimal getAsBigDecimal(long sfd568) {
	long uv = SFD568.unscaledValue(sfd568);
	int s = SFD568.scale(sfd568);
	return java.math.BigDecimal.valueOf(uv, s);
    }

    public static final java.math.BigInteger getAsBigInteger(long sfd568) {
	java.math.BigDecimal bd = SFD568.getAsBigDecimal(sfd568);
	// toBigInteger drops the fraction toward zero.
	return bd.toBigInteger();
    }

    public static final int signum(long sfd568) {
	long uv = SFD568.unscaledValue(sfd568);
	return Long.signum(uv);
    }
}
