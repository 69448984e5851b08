package com.veltera.math;

public class BigCobolDec extends BigCobolInt {

  private static final long serialVersionUID = 1L;

	public static final int							ROUND_DOWN                  	= 0; // cut decimal digits
	public static final int							ROUND_HALF_UP               = 1; // cut decimal digits and round
	
  /**
   * Powers of ten 10^0..10^MAX_PRECISION, used to apply the scale when converting to double.
   */
  static final double dbl10Pow[] = new double[MAX_PRECISION + 1];
  static {
    dbl10Pow[0] = 1.;
    for (int i = 1; i <= MAX_PRECISION; i++) {
      dbl10Pow[i] = dbl10Pow[i-1] * 10.;
    }
  }
  
	public static void main(final String[] args) {
	}
  
  /** Translates a {@code long} value into a {@code BigCobolDec}. This is a convenience method over the other 
   * {@code valueOf} method.
   *
   * @param unscaled
   *            unscaled value of the {@code BigCobolDec}.
   * @return a {@code BigCobolDec} whose value is {@code unscaled} .
   */
  public static final BigCobolDec valueOf(final long unscaled) {
    return new BigCobolDec(unscaled);
  }
  /** Translates a {@code long} unscaled value and an {@code int} scale into a {@code BigCobolDec}.<br>
   *
   * @param unscaled
   *            unscaled value of the {@code BigCobolDec}.
   * @param scale
   *            scale of the {@code BigCobolDec}.
   * @return a {@code BigCobolDec} whose value is {@code (unscaled * 10<sup>-scale</sup>)}.
   */
  public static final BigCobolDec valueOf(final long unscaled, final int scale) {
    return new BigCobolDec(unscaled, scale);
  }

  /** The scale 
   */
  private int scale;
  
  public BigCobolDec() {
  }
  public BigCobolDec(final byte[] unscaled, final boolean signed, final int ascale) {
    super(unscaled, 0, unscaled.length, signed);
    scale = ascale;
  }
  public BigCobolDec(final byte[] unscaled, final int start, final int length, final boolean signed, final int ascale) {
    super(unscaled, start, length, signed);
    scale = ascale;
  }
  public BigCobolDec(final int unscaled) {
    super(unscaled);
  }
  /**
   * The absolute value is split into base-1e9 limbs for the integer part. Fraction digits are then
   * added one at a time until 36 digits are reached. Values at or above 1e36 saturate to all 9s,
   * and values below 1e-36 become zero.
   */
  public BigCobolDec(double val) {
    if (val < 0.) {
      negative = true;
      val *= -1.;
    }
    if (val >= 1.e36) {
      value[0] = value[1] = value[2] = value[3] = 999999999;
      uvi = 3;
    } else if (val >= 1.e-36) {
      uvi = 0;
      final double frac = val - Math.floor(val);
      while (uvi < value.length && val >= 1.) {
        if (val >= 1.e9) {
          value[uvi] = (int)(val % 1.e9);
          val /= 1.e9; uvi++;
        } else {
          value[uvi] = (int)val;
          val = frac;
          break;
        }
      }
      // fino a 36 decimali non esiste una rappresentazione esatta in double delle singole cifre decimali, per cui
      // per calcolare le successive bisogna agire per moltiplicazioni successive
      int dgt, prec = precision();
      // Each pass multiplies the remainder by 10 to take the next decimal digit. For example, 0.25
      // gives 2 and then 5, so the unscaled value is 25 with scale 2.
      while (prec < 36 && val > 0.) {
        shift(1);
        scale++;
        val *= 10.;
        dgt = (int)val; value[0] += dgt;
        val -= dgt;
        prec++;
      }
    }
  }
  public BigCobolDec(final long unscaled) {
    super(unscaled);
  }
  public BigCobolDec(final long unscaled, final int ascale) {
    super(unscaled);
    scale = ascale;
  }
  public BigCobolDec(final String val) {
    final int point = val.indexOf('.');
    if (point < 0) {
      parseInt(this, val);
    } else {
      final String decPart = val.substring(point + 1, val.length());
      scale = decPart.length();
      parseInt(this, val.substring(0, point) + decPart);
    }
  }
  public BigCobolDec(final BigCobolInt val, final int val_scale) {
    super(val);
    scale = val_scale;
  }
  public BigCobolDec(final BigCobolDec val) {
    super(val);
    scale = val.scale;
  }
  
  public int scale() {
    return scale;
  }
  
  public BigCobolDec setScale(final int nScale) {
    return setScale(nScale, ROUND_DOWN);
  }
  public BigCobolDec setScale(final int nScale, final int rounding) {
    final BigCobolDec Return = new BigCobolDec(this); Return.setMyScale(nScale, rounding);
    return Return;
  }
  /**
   * Rounding looks at the first dropped digit. Going from 1.25 (scale 2) to scale 1 checks the 5
   * and gives 1.3. Increasing the scale never rounds.
   */
  public void setMyScale(int nScale, int rounding) {
    if (scale != nScale) {
      if (rounding == ROUND_DOWN) {
        shift(nScale - scale);
      } else {
        if (nScale < scale && getDecDigit(scale - nScale - 1) >= 5) {
          shift(nScale - scale);
          uvi = oneDigitAdd(value, uvi, 1, value);
        } else {
          shift(nScale - scale);
        }
      }
      scale = nScale;
    }
  }
  
	/**
	 * Fills a byte array with the decimal string representation of this object.<br>
	   The decimal digits start immediately after the sign and ends before 
	   the string terminator byte at the index returned by the method.
	 * @param str to contain the string
	 * @return the index of the string terminator byte in the byte array.
	 */
  public int toByteArray(final byte[] str) {
    final int Return = super.toByteArray(str);
    if (scale == 0) {
      return Return;
    }
    // find the separator index
    final int strt = (str[0] == '-') ? 1 : 0;
    final int end = Return - strt - scale;
    int i, j;
    // When there are integer digits, the last scale digits move one byte right to make room for
    // the point. For example, "12345" with scale 2 becomes "123.45".
    if (end > 0) {
      // move the scale digit one right;
      for (i = Return, j = end + strt; i >= j; i--) {
        str[i + 1] = str[i];
      }
      str[i+1] = '.';
      return Return + 1;
    } else {
      // add 0 decimals
      i = Return + 1 - end;
      // move the decimals right --i, --j
      for (j = Return - 1; j >= strt; j--) {
        str[i--] = str[j];
      }
      while (i > strt + 1) {
        str[i--] = '0';
      }
      str[strt+1] = '.';
      str[strt] = '0';
      return scale + strt + 2;
    }
  }
  
	public String toString() {
	  if (scale > 0) {
	    String d = super.toString();
      if (isNegative()) {
        d = d.substring(1);
      }
	    final int len = d.length();
  	  if (len > scale) {
  		  if (isNegative()) {
  		    return "-" + d.substring(0, len - scale) + '.' + d.substring(len - scale, len);
  		  } else {
  		    return d.substring(0, len - scale) + '.' + d.substring(len - scale, len);
  		  }
  	  } else if (len == scale) {
        if (isNegative()) {
          return "-0." + d;
        } else {
          return "0." + d;
        }
      } else {
        // len < scale: pad with zeroes after "0."
        final StringBuffer fill = new StringBuffer(scale + 1);
        if (isNegative()) {
          fill.append("-0.");
        } else {
          fill.append("0.");
        }
        for (int i = scale - len; i > 0; i--) {
          fill.append("0");
        }
        fill.append(d);
        return fill.toString();
      }
	  } else {
	    return super.toString();
	  }
	}

	private final BigCobolDec intAddSub(final BigCobolDec n, final boolean n_negative) {
	  BigCobolDec Return;
	  int diff = scale - n.scale;
	  if (diff == 0) {
	    Return = new BigCobolDec(this); Return.scale = scale;
	    Return.addSub(n, n_negative);
	  } else {
	    BigCobolDec largerScale, smallerScale; boolean largerScale_negative, smallerScale_negative;
	    if (diff > 0) {
        largerScale = this; largerScale_negative = negative;
        smallerScale = n; smallerScale_negative = n_negative;
	    } else {
        largerScale = n; largerScale_negative = n_negative;
        smallerScale = this; smallerScale_negative = negative;
	      diff *= -1;
      }
	    // excDigits counts how far aligning the smaller-scale operand would exceed MAX_PRECISION.
	    // Decimals are then dropped from the larger-scale operand, which truncates rather than
	    // overflows.
	    final int excDigits = diff + smallerScale.precision() - MAX_PRECISION;
	    if (excDigits > 0) {
	      // If the excess covers the whole scale gap, the larger-scale operand is simply cut down
	      // to the smaller scale.
	      if (diff <= excDigits) {
	        Return = new BigCobolDec(largerScale); Return.negative = largerScale_negative;
	        Return.shift(-diff); Return.scale = largerScale.scale - diff;
	        Return.addSub(smallerScale, smallerScale_negative);
	        Return.normalize();
	      } else {
	        // Otherwise both are adjusted: the larger one is cut by excDigits and the smaller one
	        // is raised by the rest of the gap.
	        Return = new BigCobolDec(largerScale); Return.negative = largerScale_negative;
	        smallerScale = new BigCobolDec(smallerScale); smallerScale.negative = smallerScale_negative;
	        Return.shift(-excDigits);
	        smallerScale.shift(diff - excDigits);
	        Return.scale = largerScale.scale - excDigits;
	        Return.addSub(smallerScale, smallerScale_negative);
	        Return.normalize();
	      }
	    } else {
	      // Normal case: the smaller-scale operand is scaled up to the larger scale, and then both
	      // are added.
	      Return = new BigCobolDec(smallerScale); Return.negative = smallerScale_negative;
	      Return.shift(diff);
	      Return.scale = largerScale.scale;
        Return.addSub(largerScale, largerScale_negative);
	      Return.normalize();
	    }
	  }
	  return Return;
	}
	
	public int compareTo(final BigCobolInt n) {
	  if (scale == 0) {
	    return super.compareTo(n);
	  } else {
	    return compareTo(new BigCobolDec(n, 0));
	  }
	}
	public int compareTo(final BigCobolDec n) {
    if (scale == n.scale) {
      return super.compareTo(n);
    } else {
      // n.scale != scale
      final BigCobolDec cf = subtract(n);
      if (cf.negative) {
        return -1;
      } else if (cf.isZero()) {
        return 0;
      } else {
        return 1;
      }
    }
	}
	
	/**
	 * Add a BigCobolDec and a BigCobolDec.
	 * @return this + n.
	 * @param n the BigCobolDec to add
	 */
	public BigCobolDec add(final BigCobolDec n) {
	  return intAddSub(n,  n.negative);
	}
	public BigCobolDec subtract(final BigCobolDec n) {
	  return intAddSub(n, !n.negative);
	}
  public BigCobolDec multiply(final BigCobolDec n) {
    final BigCobolDec Return = new BigCobolDec(this);
    // If the product could exceed MAX_PRECISION, digits are trimmed before multiplying. Decimal
    // places are dropped first, alternating between the two factors, and then digits come from
    // whichever factor is currently longer; those integer digits are given back to the product.
    int excDigits = precision() + n.precision() - MAX_PRECISION;
    if (excDigits <= 0) {
      Return.multiplyByMe(n);
      Return.scale = scale + n.scale;
    } else {
      final BigCobolDec fact = new BigCobolDec(n);
      int shiftR = 0, shiftF = 0;
      // first drop decimal digits, then the remaining excess from the longer factor
      while (excDigits > 0 && Return.scale + fact.scale > 0) {
        if (Return.scale > 0) {
          excDigits--; shiftR--;
          Return.scale--;
        }
        if (excDigits > 0 && fact.scale > 0) {
          excDigits--; shiftF--;
          fact.scale--;
        }
      }
      final int intDigits = excDigits;
      if (excDigits > 0) {
        int pR = Return.precision() + shiftR;
        int pF =      fact.precision() + shiftF;
        while (excDigits > 0) {
          if (excDigits > 0 && pR >= pF) {
            excDigits--; shiftR--; pR--;
          }
          if (excDigits > 0 && pF >= pR) {
            excDigits--; shiftF--; pF--;
          }
        }
      }
      Return.shift(shiftR); fact.shift(shiftF);
      Return.multiplyByMe(fact);
      Return.shift(intDigits);
      Return.scale += fact.scale;
    }
    return Return;
  }
  public BigCobolDec divide(final BigCobolDec n, final int rounding) {
    return divide(n, scale, rounding);
  }
  /** Divide by another BigCobolDec with a given scale and specified rounding behavior.
   */
  public BigCobolDec divide(final BigCobolDec n, int rscale, final int rounding) {
    if (n.isZero()) {
      throw new ArithmeticException("BigCobolDec divide by zero");
    }
    final BigCobolDec Return = new BigCobolDec();
    if (isZero()) { 
      // 0 / y       =  0
      return Return;
    }
    // avalue is twice as wide so that the dividend can be shifted left for extra quotient digits
    // without overflow.
    final int[] avalue = new int[value.length << 1];
    final int[] q      = new int[value.length + 1];
    int auvi = uvi;
    int ascale = scale;
    
    final int precDiff = precision() - n.precision();
    
    // copy value to avalue
    for (int i = uvi; i >= 0; i--) {
      avalue[i] = value[i];
    }
    // When the dividend is not longer than the divisor, it is shifted left by one digit beyond the
    // divisor's length, with the scale adjusted to match, so that the quotient has significant
    // digits.
    if (precDiff <= 0) {
      ascale -= precDiff;
      ascale++;
      auvi = shift(avalue, auvi, -precDiff + 1);
    }
    
    BigCobolInt rmndr = null;
    final int diff = ascale - n.scale;
    
    // sc is the number of extra digits the dividend still needs so that the quotient has rscale
    // decimals. A negative value means the surplus quotient digits are cut afterwards.
    int sc = rscale - diff;
    if (sc > 0) {
      // scala intero...
      int mx;
      if (precDiff > 0) {
        mx = MAX_PRECISION - precDiff - sc - 1;
      } else {
        mx = MAX_PRECISION - sc - 2;
      }
      // If that would exceed MAX_PRECISION, both sc and the result scale are reduced, so the
      // returned scale can be smaller than the one requested.
      if (mx < 0) {
        sc  += mx;
        rscale += mx;
      }
      auvi = shift(avalue, auvi, sc);
    }
    if (rounding != ROUND_DOWN && sc >= 0) {
      // rounding
      rmndr = new BigCobolInt();
      int qlen = absDiv(avalue, auvi, n.value, n.uvi, q, rmndr.value);
      // absDiv packs the quotient limb count into the low byte and the remainder limb count into
      // the next byte.
      Return.uvi = qlen & 0xFF; rmndr.uvi = (qlen & 0xFF00) >> 8;
      rmndr.negative = negative;
      rmndr.uvi = oneDigitMultiply(rmndr.value, rmndr.uvi, 2, rmndr.value);
    } else {                                
      int qlen = absDiv(avalue, auvi, n.value, n.uvi, q, null);
      Return.uvi = qlen & 0xFF;
    }
    Return.negative = (negative != n.negative);
    
    if (sc < 0) {
      if (rounding != ROUND_DOWN) {
        final byte ch = getDecDigit(q, Return.uvi, -sc - 1);
        Return.uvi = shift(q, Return.uvi, sc);
        if (ch >= 5) {
          Return.uvi = oneDigitAdd(q, Return.uvi, 1, q);
        }
      } else {
        Return.uvi = shift(q, Return.uvi, sc);
      }
    } else {
      // Half-up rounding uses the doubled remainder: it rounds up when 2*remainder >= divisor.
      if (rounding != ROUND_DOWN && absCompareTo(n.value, n.uvi, rmndr.value, rmndr.uvi) <= 0) {
        Return.uvi = oneDigitAdd(q, Return.uvi, 1, q);
      }
    }
    for (int i = Return.uvi; i >= 0; i--) {
      Return.value[i] = q[i];
    }
    Return.scale = rscale;
    return Return;
  }
  
  /** Narrow this BigCobolDec to the given precision and scale.
   */
  public void narrowMe(final int aprecision, final int ascale) {
    narrowMe(aprecision, ascale, ROUND_DOWN);
  }
  public void narrowMe(final int aprecision, final int ascale, final int rounding) {
    if (ascale != scale) {
      setMyScale(ascale, rounding);
    }
    narrowMe(aprecision);
  }
  
  /** Convert this BigCobolDec to a double.
   *
   * @return this BigCobolDec converted to a double.
   */
  public double doubleValue() {
    // dbl10Pow is indexed by scale, so a scale above MAX_PRECISION or below 0 goes out of bounds.
    return super.doubleValue() / dbl10Pow[scale];
  }
  
  /** Convert this BigCobolDec to a float.
   *
   * @return this BigCobolDec converted to a float.
   */
  public float floatValue() {
    return (float)doubleValue();
  }
  /** Convert this BigCobolDec to a long. Decimal digits are truncated.
   *
   * @return this BigCobolDec converted to a long.
   */
  public long longValue() {
    if (scale == 0) {
      return super.longValue();
    } else {
      long Return = 0;
      // Only the integer digits are gathered, from the most significant down. Digits beyond 18
      // overflow the long silently.
      for (int i = precision() - 1; i >= scale; i--) {
        Return *= 10;
        Return += getDecDigit(i);
      }
      if (negative) {
        return -Return;
      } else {
        return Return;
      }
    }
  }
  /** Convert this BigCobolDec to an int.
   *
   * @return this BigCobolDec converted to an int.
   */
  public int intValue() {
    return (int)longValue();
  }
  /** Convert this BigCobolDec to a short.
   *
   * @return this BigCobolDec converted to a short.
   */
  public int shortValue() {
    return (short)longValue();
  }
  
  /**
   * Negate a BigCobolDec.
   * @return (-this).
   */
  public BigCobolDec negate() {
    final BigCobolDec Return = new BigCobolDec(this); Return.negateMe();
    return Return;
  }
  public void negateMe() {
    negative = !negative;
  }
  
  /**
   * Return a long integer containing the most 18 significant digits of the returned in base scale,
   * modified with the sign of the BigCobolDec.<br>
   * This method is usefull to obtain an integer containing most digits of the BigCobolDec,
   * expressing scale digits in the returned integer.
   * @return a long
   * @param ascale
   */
  public long unscaled18Digits(final int ascale) {
    // Only the two lowest limbs are used, which gives at most 18 digits. Higher digits are
    // ignored.
    long Return;
    if (ascale == scale) {
      Return =  value[1];
      Return *= 1000000000L;
      Return += value[0];
    } else {
      // make a copy and normalize at the correct scale
      final int[] v = new int[value.length];
      for (int i = value.length - 1; i >= 0; i--) {
        v[i] = value[i];
      }
      shift(v, uvi, ascale - scale);
      Return =  v[1];
      Return *= 1000000000L;
      Return += v[0];
    }
    if (negative) {
      return -Return;
    } else {
      return Return;
    }
  }
  /** Returns the precision of this <tt>BigCobolDec</tt>: the number of digits
   * in the unscaled value, but never less than the scale.
   *
   * @return the precision of this <tt>BigCobolDec</tt>.
   */
  public int precision() {
    // For example, 0.005 has unscaled value 5 with scale 3, so the precision is 3 and not 1.
    final int p = super.precision();
    return scale > p ? scale : p;
  }
}
