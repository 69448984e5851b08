/*
 * Signed integer arithmetic on a fixed-width decimal magnitude of four base-10^9 elements (at most
 * 36 digits), with the sign held separately. Static helpers work on bare magnitude arrays, and
 * each returns the index of the new highest used element (absDiv packs two indexes into its
 * result). The instance methods choose a helper from the operand signs and a magnitude comparison,
 * then store the returned index in uvi. Most helpers rely on uvi being trimmed, so that every
 * element above uvi is zero and value[uvi] is nonzero unless the number is zero. Conversions
 * produce decimal text, zero-padded digit bytes, big-endian two's-complement bytes, and 16-bit
 * chunks that the bitwise AND uses.
 */
package com.veltera.math;

import java.io.Serializable;

// The magnitude is stored in base VALUPLIMIT (10^9) elements, least significant first;
// uvi is the index of the highest used element. The sign is kept apart in 'negative'.

public class BigCobolInt implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Each element holds 0..999,999,999, so two elements plus a carry still fit in an int.
	 */
	static final long VALUPLIMIT = 1000000000;
	static final String VALUPLIMITSTR = "1000000000";

	/**
	 * The string length is 10, so each element carries 9 decimal digits and MAX_PRECISION is 4*9 =
	 * 36.
	 */
	static final int MAXDECDIGITS = VALUPLIMITSTR.length() - 1;
	static final int NDIGITS = 4;
	static final int MAX_PRECISION = NDIGITS*MAXDECDIGITS;

	/**
	 * ZEROFILL[p] holds the 9-p zeros that pad an element with p significant digits; for example,
	 * ZEROFILL[3] = "1000000000".substring(4), which is six zeros. Index 0 is never filled.
	 */
	static final String[] ZEROFILL = new String[MAXDECDIGITS + 1];
	static {
		for (int i = 1; i <= MAXDECDIGITS; i++) {
			ZEROFILL[i] = VALUPLIMITSTR.substring(i + 1);
		}
	}

	/**
	 * TENPOW[i] = 10^i for i in 0..9; 10^9 still fits in an int.
	 */
	static final int[] TENPOW;
	static {
		TENPOW = new int[MAXDECDIGITS + 1];
		TENPOW[0] = 1;
		for (int i = 1; i <= MAXDECDIGITS; i++) {
			TENPOW[i] = TENPOW[i - 1] * 10;
		}
	}
	
	public static void main(String[] argv) {
	}
	
	protected int value[] = new int[NDIGITS];
	protected boolean negative;
    protected int uvi; // index of the highest used element of value

	public BigCobolInt() {
	}

    /**
     * Reads len bytes as a big-endian number. When signed is set and the top bit is on, the bytes
     * are first negated into a new array (invert each byte, add one carried up from the last byte)
     * and the sign is recorded. For example, signed {0xFF} inverts to 0x00, adds 1, and gives -1.
     * The magnitude is then built as value*256 + byte for each byte.
     */
    public BigCobolInt(byte[] bytes, int offset, int len, boolean signed) {
		if (signed && bytes[offset] < 0) {
    		byte[] newval = new byte[len];
    		int inter = 1;
    		for (int i = len - 1, j = i + offset; i >= 0; i--, j--) {
    			inter += (~bytes[j]) & 0xFF;
    			newval[i] = (byte)inter;
    			inter >>= 8;
    		}
    		bytes = newval;
    		offset = 0;
    		negative = true;
    	}
		uvi = oneDigitAdd(value, uvi, (int)bytes[offset] & 0xFF, value);
		// The loop stops as soon as oneDigitMultiply reports a carry that found no room (uvi ==
		// value.length). The trailing check pulls uvi back to the last index.
		for (int i = offset + 1, end = offset + len; i < end && uvi < value.length; i++) {
			uvi = oneDigitMultiply(value, uvi, 256, value);
			if (uvi < value.length) {
				uvi = oneDigitAdd(value, uvi, (int)bytes[i] & 0xFF, value);
			}
		}
		if (uvi == value.length)
			uvi--;
    }
	
	/**
	 * Copies exactly NDIGITS (four) elements.
	 */
	public BigCobolInt(final BigCobolInt bcn) {
		this.negative = bcn.negative;
		this.uvi = bcn.uvi;

		value[0] = bcn.value[0];
		value[1] = bcn.value[1];
		value[2] = bcn.value[2];
		value[3] = bcn.value[3];
	}
	
	/**
	 * Values of 10^9 or more split across two elements; for example, 2,000,000,005 gives
	 * value[0]=5 and value[1]=2.
	 */
	public BigCobolInt(int i) {
		if (i < 0) {
			negative = true;
			i = -i;
		} 
		if (i < VALUPLIMIT) {
			value[0] = i;
		} else {
			uvi = 1;
			value[0] = (int) (i % VALUPLIMIT);
			value[1] = (int) (i / VALUPLIMIT);
		}
	}

	/**
	 * A long magnitude needs at most three elements; for example, 10^18+7 gives value[0]=7,
	 * value[1]=0 and value[2]=1.
	 */
	public BigCobolInt(long l) {
		if (l < 0) {
			negative = true;
			l = -l;
		}
		if (l < VALUPLIMIT) {
			value[0] = (int) l;
		} else {
			value[0] = (int) (l % VALUPLIMIT);
			l /= VALUPLIMIT;
			if (l < VALUPLIMIT) {
				uvi = 1;
				value[1] = (int) l;
			} else {
				uvi = 2;
				value[1] = (int) (l % VALUPLIMIT);
				value[2] = (int) (l / VALUPLIMIT);
			}
		}
	}

	public BigCobolInt(String val) {
		parseInt(this, val);
	}
	
	/**
	 * Expects a zeroed result, because it writes elements upward from result.uvi. Digits are read
	 * right to left into inter with place value fact. When the tenth digit arrives (fact has
	 * reached 10^9), the low nine digits are stored and the rest stays in inter. For example,
	 * "12345678901" stores 345678901 in value[0] and 12 in value[1].
	 */
	static BigCobolInt parseInt(BigCobolInt result, final String val) {
		int base = 10;
		
		long fact = 1;
		int c;

		int len = val.length();
		if (len == 0) {
			throw new NumberFormatException("zero length");
		}

		long inter = 0;
		int i;
		for (i = len-1; i >= 0; i--) {
			// Letters are mapped to values of 10 or more, so with base 10 they fail the range test
			// below. Characters below '0' become negative and fail it too.
			if ((c = val.charAt(i)) <= '9')
				c -= '0';
			else if (c <= 'Z')
				c -= 'A' - 10;
			else if (c <= 'z')
				c -= 'a' - 10;
			if (c >= 0 && c < base) {
				inter += c * fact;
				if (fact >= VALUPLIMIT) {
					if (result.uvi == result.value.length) {
						throw new NumberFormatException("overflow: " + val);
					}
					result.value[result.uvi++] = (int) (inter % fact);
					inter /= fact;
					fact = 1;
				}
				fact *= base;
			} else {
				// A '-' ends the scan; any characters to its left are not read.
				if (val.charAt(i) == '-') {
					break;
				} else {
					throw new NumberFormatException("For input string: \"" + val + "\"");
				}
			}
		}
		if (inter > 0) {
			if (result.uvi == result.value.length) {
				throw new NumberFormatException("overflow: " + val);
			}
			result.value[result.uvi] = (int) inter;
		} else {
			// When no leftover digits remain, uvi was already advanced past the last stored
			// element, so it steps back.
			if (result.uvi > 0)
				result.uvi--;
		}
		if (i >= 0 && val.charAt(i) == '-') {
			result.negative = true;
		}
		// Recomputes uvi from the top of the array, which drops high zero elements such as those
		// produced by leading zeros.
		result.adjustUvi();
		return result;
	}
	
	/**
	 * Multiplies the magnitude by 10^tenExp, or divides by 10^-tenExp with truncation. Whole steps
	 * of more than 9 digits move elements; the remainder uses TENPOW. For example, tenExp = 11
	 * moves one element (x10^9) and then multiplies by 100. On a left shift at full width, the top
	 * element is overwritten.
	 */
	public static final int shift(int[] avalue, int auvi, int tenExp)
	{
		if (tenExp > 0) {
			while (tenExp > MAXDECDIGITS) {
				if (++auvi == avalue.length) {
					--auvi;
				}
				for (int i = auvi; i > 0; i--) {
					avalue[i] = avalue[i - 1];
				}
				avalue[0] = 0;
				tenExp -= MAXDECDIGITS;
			}
			if (tenExp > 0) {
				auvi = oneDigitMultiply(avalue, auvi, TENPOW[tenExp], avalue);
				if (auvi == avalue.length) {
					auvi--;
				}
			}
		} else if (tenExp < 0) {
			tenExp *= -1;
			while (tenExp > MAXDECDIGITS) {
				// When every element has shifted out, the result is zero.
				if (--auvi < 0) {
					avalue[0] = 0;
					return 0;
				}
				int i;
				for (i = 0; i <= auvi; i++) {
					avalue[i] = avalue[i + 1];
				}
				// Clears the vacated top element so that no stale digits remain above the new uvi.
				avalue[i] = 0; // i = auvi + 1 here
				tenExp -= MAXDECDIGITS;
			}
			if (tenExp > 0) {
				auvi = oneDigitDivide(avalue, auvi, TENPOW[tenExp], avalue, null);
				if (auvi == avalue.length) {
					auvi--;
				}
			}
		}
		return auvi;
	}

	public final void shift(int _tenExp)
	{
		uvi = shift(value, uvi, _tenExp);
	}
	
	/**
	 * Counts the decimal digits of a value below 10^10 by comparing against powers of ten; 0
	 * counts as one digit, and 12345 gives 5.
	 */
	public static final int precision(int intg) 
	{
		// MAXDECDIGITS 9
		if (intg < 10000) {
			if (intg < 100) {
				if (intg < 10)
					return 1;
				return 2;
			} else if (intg < 1000)
				return 3;
			return 4;
		} else {
			if (intg < 1000000) {
				if (intg < 100000)
					return 5;
				return 6;
			} else if (intg < 100000000) {
				if (intg < 10000000)
					return 7;
				return 8;
			}
			return 9;
		}
	}
	
	public int precision() 
	{
		// For example, uvi=1 with value[1]=12 gives 2 + 9 = 11 digits.
		return precision(value[uvi]) + uvi * MAXDECDIGITS; 
	}

	public BigCobolInt set(final BigCobolInt bcn)
	{
		this.negative = bcn.negative;
		this.uvi = bcn.uvi;
		value[0] = bcn.value[0];
		value[1] = bcn.value[1];
		value[2] = bcn.value[2];
		value[3] = bcn.value[3];
		return this;
	}
	
	public BigCobolInt setZero()
	{
		this.negative = false;
		this.uvi = 0;
		value[0] = 0;
		value[1] = 0;
		value[2] = 0;
		value[3] = 0;
		return this;
	}
	
	// Function used operating on absolutes
	private static final int absAdd(final int[] addend1, final int[] addend2, final int[] result, int uvi)
	{
		// Both operands are read up to the shared uvi, so the elements above each operand's own
		// uvi must be zero. The carry is at most 1. A final carry is stored only when an element
		// is free.
		int inter = 0;
		int i = 0;
		for (;i <= uvi; i++) {
			inter += addend1[i];
			inter += addend2[i];
			if (inter >= VALUPLIMIT) {
				inter = (int) (inter % VALUPLIMIT);
				result[i] = inter;
				inter = 1;
			} else {
				result[i] = inter;
				inter = 0;
			}
		}
		if (inter != 0 && i < result.length) {
			result[i] = inter;
			return i;
		}
		return uvi;
	}
	
	/**
	 * bigger must not be smaller in magnitude than smaller. Returns the index of the highest
	 * nonzero difference element, or 0. For example, 1,000000000 - 1 borrows at element 0 and
	 * leaves 999,999,999 with uvi 0.
	 */
	private static final int absSub(int[] bigger, int[] smaller, int[] result, int uvi)
	{
		int inter = 0;
		int last = 0;
		for (int i = 0; i <= uvi; i++) {
			inter += bigger[i];
			inter -= smaller[i];
			if (inter != 0) {
				last = i;
				if (inter < 0) {
					inter += VALUPLIMIT;
					result[i] = inter;
					inter = -1;
				} else {
					result[i] = inter;
					inter = 0;
				}
			} else {
				result[i] = 0;
			}
		}
		return last;
	}
	
	/**
	 * Schoolbook multiplication that accumulates into result, so result must start zeroed and must
	 * not alias f1 or f2. Each product is below 10^18, so the product plus the carry and the
	 * existing element fits in a long. The last row runs separately so that a final carry can
	 * raise retUvi above uvi1 + uvi2.
	 */
	private static final int absMul(int f1[], int uvi1, int f2[], int uvi2, int[] result)
	{
		long inter = 0;
		long carry = 0;
		int retUvi = uvi1 + uvi2;
		int i = 0;

		for (; i < uvi1; i++) {
			int j = 0;
			for (; j <= uvi2; j++) {
				inter = f1[i];
				inter *= f2[j];
				inter += carry;
				inter += result[i + j];

				if (inter >= VALUPLIMIT) {
					carry = inter;
					carry /= VALUPLIMIT;
					inter %= VALUPLIMIT;
					result[i + j] = (int) inter;
				} else {
					carry = 0;
					result[i + j] = (int) inter;
				}
			}
			// A row's carry goes one element above that row. The next row, shifted by one, adds it
			// back in at its last column.
			if (carry != 0) {
				if (i + j < result.length) {
					result[i + j] = (int) carry;
				}
				carry = 0;
			}
		}
		int j = 0;
		for (; j <= uvi2; j++) {
			inter = f1[i];
			inter *= f2[j];
			inter += carry;
			inter += result[i + j];

			if (inter >= VALUPLIMIT) {
				carry = inter;
				carry /= VALUPLIMIT;
				inter %= VALUPLIMIT;
				result[i + j] = (int) inter;
			} else {
				carry = 0;
				result[i + j] = (int) inter;
			}
		}
		if (carry != 0 && i + j < result.length) {
			result[i + j] = (int) carry;
			retUvi++; 
		}
		return retUvi;
	}

	// Absolute compare of two magnitudes
	protected final int absCompareTo(final int[] t_value, final int t_uvi, final int[] b_value, final int b_uvi)
	{
		// Comparing uvi first is valid only because uvi is trimmed. Only the sign of the result
		// means anything.
		int diff = t_uvi - b_uvi;
		if (diff != 0) {
			return diff;
		}
		for (int i = t_uvi; i >= 0; i--) {
			if ((diff = t_value[i] - b_value[i]) != 0)
				return diff;
		}
		return 0;
	}

	public final int absCompareTo(final BigCobolInt bcn)
	{
		int diff = uvi - bcn.uvi;
		if (diff != 0) {
			return diff;
		}
		for (int i = uvi; i >= 0; i--) {
			if ((diff = value[i] - bcn.value[i]) != 0)
				return diff;
		}
		return 0;
	}
	
	public final boolean isZero()
	{
		// Relies on a trimmed uvi.
		return uvi == 0 && value[0] == 0;
	}

	public final int signum()
	{
		if (isZero()) {
			return 0;
		} else if (negative) {
			return -1;
		}
		return 1;
	}

	public final boolean isNegative()
	{
		if (negative && isZero())	// this should not happen but it's possible
			negative = false;
		return negative;
	}

	/**
	 * Mixed signs decide the order directly; two negatives reverse the magnitude order. Calling
	 * isNegative here lets a zero flagged negative compare as zero.
	 */
	public int compareTo(final BigCobolInt bcn)
	{
		if (isNegative()) {
			if (bcn.isNegative()) {
				return  -absCompareTo(bcn);
			} else {
				return -1;
			}
		} else {
			if (bcn.isNegative()) {
				return 1;
			} else {
				return absCompareTo(bcn);
			}
		}
	}
	
	/**
	 * bcn_negative is the sign to use for bcn, so subtraction becomes addition with a flipped
	 * sign. For example, 5 + (-8): the signs differ and |5| < |8|, so the result is 8 - 5 = 3 with
	 * the sign flipped, giving -3. For -5 + 5 the result is zero with negative still set;
	 * isNegative and normalize clear that flag.
	 */
	protected final void addSub(final BigCobolInt bcn, final boolean bcn_negative)
	{
		if (negative == bcn_negative) {
			uvi = absAdd(value, bcn.value, value, uvi > bcn.uvi ? uvi : bcn.uvi);
		} else {
			if (absCompareTo(bcn) >= 0) {
				uvi = absSub(value, bcn.value, value, uvi);
			} else {
				uvi = absSub(bcn.value, value, value, bcn.uvi);
				negative = ! negative;
			}
		}
	}
	
	public final void subFromMe(final BigCobolInt bcn)
	{
		addSub(bcn, !bcn.negative);
	}
	
	public final void addToMe(final BigCobolInt bcn)
	{
		addSub(bcn, bcn.negative);
	}

	/**
	 * Adds a non-negative single-element value and carries upward. The returned index is uvi+1
	 * only when the carry was stored.
	 */
	protected static final int oneDigitAdd(int[] a1, int uvi, int sum, final int[] result)
	{
		int i = 0;
		for (; i <= uvi; i++) {
			sum += a1[i];
			if (sum >= VALUPLIMIT) {
				sum = (int) (sum % VALUPLIMIT);
				result[i] = sum;
				sum = 1;
			} else {
				result[i] = sum;
				sum = 0;
			}
		}
		if (sum != 0 && i < result.length) {
			result[i] = sum;
			return i;
		}
		return uvi;
	}
	
	/**
	 * Returns uvi+1 whenever a carry remains, even when it could not be stored. Callers compare
	 * the result with the array length to detect that case.
	 */
	protected static final int oneDigitMultiply(final int[] num, int uvi, final long digit, int[] res)
	{
		long value;
		int carry = 0;

		int i = 0;
		for (; i <= uvi; i++) {
			value = digit * num[i] + carry;
			res[i] = (int) (value % VALUPLIMIT);
			carry = (int) (value / VALUPLIMIT);
		}
		if (carry > 0) {
			if (i < res.length) {
				res[i] = carry;
			}
			return i;
		}
		return uvi;
	}

	/**
	 * Long division by one element from the top down, with k as the running remainder
	 * (k*VALUPLIMIT is computed in long). q may be u itself, because u[j] is read before q[j] is
	 * written. For example, 1,000000005 / 10 gives q = 100000000, remainder 5, and a trimmed m of
	 * 0.
	 */
	private static final int oneDigitDivide(int[] u, int m, int v, int q[], int r[]) 
	{	
		int k = 0;
		int s = 0;
		for (int j = m; j >= 0; j--) {
			s = u[j];
			q[j] = (int)((k * VALUPLIMIT + s) / v);
			k = (int)((k * VALUPLIMIT + s) - q[j] * v);
		}
		if (r != null) {
			r[0] = k;
		}
		while (m > 0 && q[m] == 0) {
			m--;
		}
		return m;
	}
	
	/**
	 * Multi-element long division in base 10^9 on copies un and vn, so the inputs stay unchanged.
	 * The divisor is scaled by s so that its top element is large, which keeps each two-element
	 * quotient estimate close. The estimate is refined with the next element, multiplied and
	 * subtracted, and corrected by adding back when the subtraction goes negative. The
	 * single-element path returns only the quotient index.
	 */
	protected static final int absDiv(final int[] u, int m, final int[] v, int n, int[] q, int[] r)
	{
		// single-element divisor
		if (n == 0)
			return oneDigitDivide(u, m, v[0], q, r);

		long k;
		long t;
		int i, j;

		int[] vn = new int[(n + 1) * 2];
		System.arraycopy(v, 0, vn, 0, n + 1);
		int[] un = new int[m + 2];
		System.arraycopy(u, 0, un, 0, m + 1);
		// For example, v[n] = 4 gives s = 10^9/5 = 200,000,000.
		int s = (int) (VALUPLIMIT / (v[n] + 1));
		if (s != 1) {
			oneDigitMultiply(un, m, s, un);
			oneDigitMultiply(vn, n, s, vn);
		}
		for (j = m - n; j >= 0; j--) {
			long qhat = (un[j + n + 1]*VALUPLIMIT + un[j + n]) / vn[n];
			long rhat = (un[j + n + 1]*VALUPLIMIT + un[j + n]) - qhat*vn[n];

			while (qhat >= VALUPLIMIT || qhat * vn[n - 1] > VALUPLIMIT*rhat + un[j + n - 1]) {
				qhat--;
				rhat += vn[n];
				if (rhat >= VALUPLIMIT)
					break;
			}
			k = 0;
			for (i = 0; i <= n; i++) {
				// Subtract from u
				long p = qhat * vn[i];
				t = un[i + j] - k - p % VALUPLIMIT;
				k = 0;
				if (t < 0) {
					k = 1 - (t + 1) / VALUPLIMIT;
					un[i + j] = (int) (t + (k * VALUPLIMIT));
				} else {
					un[i + j] = (int) t;
					t /= VALUPLIMIT;
					k -= t;
				}
				p /= VALUPLIMIT;
				k += p;
			}
			t = un[j + i] - k;
			un[j + i] = (int) t;
			q[j] = (int) qhat;
			if (t < 0) {
				q[j]--;
				k = 0;
				for (i = 0; i <= n; i++) {
					t = un[i + j] + vn[i] + k;
					un[i + j] = (int) (t % VALUPLIMIT);
					t /= VALUPLIMIT;
					k = t;
				}				
				un[j + i] += k;
			}
		}
		// The remainder's uvi goes in bits 8-15 and the quotient's in bits 0-7.
		int quvi = m - n;
		while (quvi > 0 && q[quvi] == 0) {
			quvi--;
		}
		if (r == null)
			return quvi;
		// The remainder left in un is still scaled by s, so dividing by s restores it.
		if (s > 1) {
			// We have to divide U by 'S' to get the remainder
			while (m > 0 && un[m] == 0) {
				m--;
			}
			return (oneDigitDivide(un, m, s, r, null) << 8) | quvi;
		} else {
			i = m;
			while (i >= 0 && un[i] == 0) {
				i--;
			}
			if (i < 0) {
				r[0] = 0;
				return quvi;
			}
			for (j = i; j >= 0; j--) {
				r[j] = un[j];
			}
			quvi = (i << 8) | quvi;
			return quvi; 
		}
	}

	public final BigCobolInt addInt(final BigCobolInt bcn)
	{
		// Works on a copy, so this is unchanged.
		BigCobolInt result = new BigCobolInt(this);
		result.addToMe(bcn);
		return result;
	}

	public final BigCobolInt subtractInt(final BigCobolInt bcn)
	{
		BigCobolInt result = new BigCobolInt(this);
		result.subFromMe(bcn);
		return result;
	}

	public final void multiplyByMe(final BigCobolInt bcn)
	{
		// absMul accumulates into its result and reads both operands, so it gets a fresh zeroed
		// array, which then replaces value.
		int[] t_value = new int[value.length];
		if (! isZero() && ! bcn.isZero()) {
			uvi = absMul(value, uvi, bcn.value, bcn.uvi, t_value);
			value = t_value;
			negative = !(negative == bcn.negative);
		} else {
			setZero();
		}
	}
	
	public final BigCobolInt multiplyInt(final BigCobolInt bcn)
	{
		BigCobolInt result = new BigCobolInt();
		if (!isZero() && !bcn.isZero()) {
			result.uvi = absMul(value, uvi, bcn.value, bcn.uvi, result.value);
			result.negative = !(negative == bcn.negative);
		}
		return result;
	}
	
	/**
	 * Takes over the array of the new quotient object, so no other object shares it.
	 */
	public final void divideAndRemainderMe(final BigCobolInt b, BigCobolInt r)
	{
		BigCobolInt q = divideAndRemainder(b, r);
		this.value = q.value;
		this.uvi = q.uvi;
		this.negative = q.negative;
	}
	
	/**
	 * Truncating division: the remainder takes the dividend's sign. For example, -7 / 2 gives q =
	 * -3 and r = -1. A zero dividend and a divisor of larger or equal magnitude are handled
	 * without calling absDiv.
	 */
	public final BigCobolInt divideAndRemainder(final BigCobolInt b, BigCobolInt r)
	{
		if (b.isZero()) {
			throw new ArithmeticException("BigCobolInt divide by zero");
		} else if (isZero()) {
			if (r != null) {
				r.setZero();
			}
			return new BigCobolInt();
		}

		int cmp = absCompareTo(b);
		if (cmp < 0) {
			if (r != null) {
				r.set(this);
			}
			return new BigCobolInt();
		} else if (cmp == 0) {
			if (r != null) {
				r.setZero();
			}
			BigCobolInt q = new BigCobolInt(1);
			q.negative = ! (negative == b.negative);
			return q;
		}

		int qlen;
		BigCobolInt q = new BigCobolInt();

		// absDiv packs the remainder uvi in bits 8-15 and the quotient uvi in bits 0-7
		if (r == null) {
			qlen = absDiv(value, uvi, b.value, b.uvi, q.value, null);
		} else {
			qlen = absDiv(value, uvi, b.value, b.uvi, q.value, r.value);
			r.uvi = (qlen & 0xFF00) >> 8;
			// absDiv writes the remainder only up to its uvi, so the higher elements are cleared
			// here.
			for (int i = r.uvi + 1; i < r.value.length; i++) {
				r.value[i] = 0;
			}
			r.negative = negative;
		}
		q.uvi = qlen & 0xFF;
		q.negative = !(negative == b.negative);
		return q;
	}
	
	/**
	 * val holds 16-bit chunks, least significant first, and is changed in place. A set top bit in
	 * the last chunk means two's complement, which is negated first. The magnitude is then rebuilt
	 * as value*65536 + chunk, starting from the highest nonzero chunk.
	 */
	private final void setFromBinary(char[] val)
	{
		setZero();
		if (val[val.length - 1] >= 0x8000) {
			int inter = 1;
			for (int i = 0; i < val.length; i++) {
				inter += (char)~val[i];
				val[i] = (char)inter;
				inter >>= 16;
			}
			negative = true;
		}
		int i = val.length - 1;
		while (i > 0 && val[i] == 0) {
			i--;
		}
		uvi = oneDigitAdd(value, uvi, val[i], value);
		i--;
		for (; i >= 0; i--) {
			uvi = oneDigitMultiply(value, uvi, 0x10000, value);
			uvi = oneDigitAdd(value, uvi, val[i], value);
		}
	}
	
	/**
	 * Divides a copy by 256 repeatedly, so the bytes come out least significant first. It negates
	 * in two's complement when negative, adds one byte if the top byte's sign bit disagrees with
	 * the sign, and then reverses to big-endian. For example, 128 gives {0x00, 0x80} and -128
	 * gives {0x80}.
	 */
	public final byte[] toByteArray()
	{
		byte[] work = new byte[value.length << 2];
		int q[] = new int[value.length];
		int quvi = uvi;
		int r[] = new int[1];
		int j = 0;
		for (int i = quvi; i >= 0; i--) {
			q[i] = value[i];
		}
		do {
			quvi = oneDigitDivide(q, quvi, 256, q, r);
			work[j++] = (byte)r[0];
		} while (quvi != 0 || q[0] != 0);
		if (negative) {
			int inter = 1;
			for (int i = 0; i < work.length; i++) {
				inter += (~work[i]) & 0xFF;
				work[i] = (byte)inter;
				inter >>= 8;
			}
			if (work[j - 1] >= 0) {
				j++;
			}
		} else {
			if (work[j - 1] < 0) {
				j++;
			}
		}
		byte[] bytes = new byte[j];
		for (--j, quvi = 0; j >= 0; j--, quvi++) {
			bytes[j] = work[quvi];
		}
		return bytes;
	}
	
	/**
	 * Always fills all eight chunks, least significant first, so the two operands of andMe line up
	 * chunk for chunk.
	 */
	private final char[] toBinary()
	{
		char[] chars = new char[value.length << 1];

		int q[] = new int[value.length];
		int quvi = uvi;
		int r[] = new int[1];
		int j = 0;
		for (int i = quvi; i >= 0; i--) {
			q[i] = value[i];
		}
		do {
			quvi = oneDigitDivide(q, quvi, 0x10000, q, r);
			chars[j++] = (char)r[0];
		} while (quvi != 0 || q[0] != 0);
		if (negative) {
			int inter = 1;
			for (int i = 0; i < chars.length; i++) {
				inter += (char)~chars[i];
				chars[i] = (char)inter;
				inter >>= 16;
			}
		}
		return chars;
	}
	
	/**
	 * Keeps the low nDigits decimal digits (for positive nDigits). For example, nDigits=11 on
	 * 123,456789012 gives nuvi = 10/9 = 1 and 11%9 = 2, so value[1] becomes 123 % 100 = 23.
	 */
	public final void narrowMe(int nDigits)
	{
		int nuvi = (nDigits - 1) / MAXDECDIGITS;
		if (nuvi < uvi) {
			for (int i = uvi; i > nuvi; i--) {
				value[i] = 0;
			}
			uvi = nuvi;
		}
		if (nuvi == uvi) {
			nDigits %= MAXDECDIGITS;
			if (nDigits > 0) {
				value[uvi] %= TENPOW[nDigits];
			}
		}
		normalize();
	}

	public static final byte getDecDigit(int[] avalue, int auvi, int pos) 
	{
		// Picks element pos/9, then digit pos%9 within it; for example, pos=10 reads
		// (value[1]/10)%10.
		int tuvi = pos / MAXDECDIGITS;
		if (tuvi > auvi) {
			return 0;
		}
		pos %= MAXDECDIGITS;
		return (byte) ( (avalue[tuvi] / TENPOW[pos]) % 10);
	}

	// pos = 0 is the least significant digit
	public final byte getDecDigit(int pos) 
	{
		return getDecDigit(value, uvi, pos);
	}
	
	public final void andMe(final BigCobolInt n)
	{
		// ANDs the two's-complement images, so the result is negative only when both operands are.
		char[] b0 = toBinary();
		char[] b1 = n.toBinary();
		for (int i = b0.length-1; i >= 0; i--) {
			b0[i] &= b1[i];
		}
		setFromBinary(b0);
	}

	public final BigCobolInt and(final BigCobolInt n)
	{
		BigCobolInt result = new BigCobolInt(this);
		result.andMe(n);
		return result;
	}

	protected void adjustUvi()
	{
		// Scans from the top of the array, ignoring the current uvi.
		uvi = value.length-1;
		while (uvi > 0 && value[uvi] == 0) {
			uvi--;
		}
	}
	
	protected final void normalize()
	{
		// Trims from the current uvi and clears the negative flag on zero.
		while (uvi > 0) {
			if (value[uvi] != 0) {
				return;
			}
			uvi--;
		}
		if (negative) {
			if (value[0] == 0) {
				negative = false;
			}
		}
	}

	public long longValue()
	{
		long result;
		// value[3] is never read.
		if (uvi >= 2) {
			result = value[2];
			result *= VALUPLIMIT;
		} else {
			result = 0;
		}
		if (uvi >= 1) {
			result += value[1];
			result *= VALUPLIMIT;
		}
		result += value[0];
		if (negative)
			return -result;
		return result;
	}

	public double doubleValue()
	{
		// Sums every element, so it relies on the unused elements being zero.
		int i = value.length-1;
		double result = value[i];
		for (--i; i >= 0; i--) {
			result *= 1E9;
			result += value[i];
		}
		if (negative)
			return -result;
		return result;
	}

	protected static int append(byte[] out, int offs, int n)
	{
		// Writes n without leading zeros (0 becomes "0") and returns the index just past its
		// digits.
		int pr = precision(n);
		for (int i = offs + pr - 1; i >= offs; i--) {
			out[i] = (byte)('0' + (n % 10));
			n /= 10;
		} 
		return offs + pr;
	}

	public void toCobolByteArray(byte[] out, int len)
	{
		// Left-pads with '0' to len and writes no sign, so len must be at least precision(). For
		// example, 1,000000005 with len 12 writes "00", then "1", then "000000005".
		int pr = precision();
		int zeros = len - pr;
		int idx;

		for (idx = 0; idx < zeros; idx++) {
			out[idx] = '0';
		}
		int i = uvi;
		idx = append(out, idx, value[i]);
		for (--i; i >= 0; i--) {
			// Lower elements are padded to 9 digits because their leading zeros are significant.
			int j = MAXDECDIGITS - precision(value[i]);
			while (j > 0) {
				out[idx++] = '0';
				j--;
			}
			idx = append(out, idx, value[i]);
		}
	}
	
	// Does not fill zeros in front:
	// 'out' should be suitably sized (i.e. MAX_PRECISION+3 for now)

	public int toByteArray(byte[] out)
	{
		// isNegative clears a negative flag on zero, so "-0" is never written.
		int i, j, idx = 0;

		if (isZero()) {
			out[idx++] = '0';
		} else {
			if (isNegative())
				out[idx++] = '-';
			i = uvi;
			idx = append(out, idx, value[i]);
			--i;
			for (; i >= 0; --i) {
				j = MAXDECDIGITS - precision(value[i]);
				while (j > 0) {
					out[idx++] = '0';
					j--;
				}
				idx = append(out, idx, value[i]);
			}
		}
		return idx;
	}
	
	public  String _toString()
	{
		// The size allows 36 digits, a sign and spare room.
		byte[] str = new byte[MAX_PRECISION + 3];
		int len = toByteArray(str);
		new String(str, 0, len);
		return new String(str, 0, len);
	}

	public String toString()
	{
		StringBuffer sb;
		if (isNegative()) {
			sb = new StringBuffer("-");
		} else {
			sb = new StringBuffer();
		}
		int i;
		if ((i = uvi) >= 0) {
			sb.append(value[i]);
			for (--i; i >= 0; i--) {
				// Pads each lower element to 9 digits; a zero element gives ZEROFILL[1] (eight
				// zeros) followed by "0".
				sb.append(ZEROFILL[precision(value[i])]);
				sb.append(value[i]);
			}
			return sb.toString();
		}
		return "0";
	}

	public int hashCode()
	{
		// Reads all four elements, so it relies on unused elements being zero for equal numbers to
		// hash alike.
		int result = 0;
		// code analog to: String.hashCode()
		for (int i = 0; i < value.length; i++) {
			result = 31 * result + value[i];
		}
		if (negative)
			return -result;
		return result;
	}	
}
