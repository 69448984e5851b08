/*
 * Holds a COBOL number whose scale is kept at 0, storing the value in the inherited long
 * lnUnscValue. The set methods turn a long with a scale, a BigCobolDec, a double or another
 * CobolNum into that integer, either dropping the fraction or rounding it. The arithmetic methods
 * without "Me" leave this unchanged and return a new CobolNum. They choose a path from the other
 * operand's type code: the long helpers for 0, BigCobolDec for 1 and double for 2. The addToMe,
 * subFromMe, multiplyByMe and divideIntoMe methods change the value in place, and a zero divisor
 * is handed to divideIntoMeByZero. The setSize and isOverflow methods cut the value down to a
 * digit or byte width, or test whether it fits one.
 */
package com.veltera.types;

import com.veltera.math.BigCobolDec;
import com.veltera.rts.Config;
import com.veltera.rts.DivideByZeroException;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;

public class CobolInt extends CobolNum {
	public static final String rcsid = "$Id$";

	// Construction of Simple Number:
	public CobolInt(long unscaledVal) {
		// The scale is fixed at 0 here, and setScale and scale() keep that rule.
		super(unscaledVal, 0);
	}

	// value=val/factor[scale]
	public CobolNum set(long nLong, int nScale, boolean rounded) {
		// Passing 0 as the target scale makes the stored result the integer at scale 0, and
		// computeUnscValue applies the rounded flag.
		lnUnscValue = computeUnscValue(nLong, nScale, 0, rounded);
		return this;
	}

	// value = bigCobDecValue
	public CobolNum set(BigCobolDec bd) {
		lnUnscValue = bd.unscaled18Digits(0);
		return this;
	}

	// value = db, truncated
	public CobolNum set(double db) {
		// The Java cast truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
		lnUnscValue = (long)db;
		return this;
	}

	public CobolNum set(CobolNum val, boolean rounded) {
		// Type 0 is read through its unscaled long and scale, type 1 through bigCobDecValue and
		// type 2 through dbValue.
		switch (val.type) {
		case 0:
			return set(val.lnUnscValue, val.lnScale, rounded);

		case 1:
			// When rounding, the decimal is first brought to scale 0 by setScale with mode 1, and
			// only then are its unscaled digits taken.
			if (rounded)
				lnUnscValue = val.bigCobDecValue().setScale(
						0, 1).unscaled18Digits(0);
			else
				lnUnscValue = val.bigCobDecValue().unscaled18Digits(0);
			return this;
		case 2:
			// The value is truncated first, and the rounding below moves it one step away from
			// zero when the dropped part is at least one half, so 2.5 becomes 3, -2.5 becomes -3
			// and 2.4 stays 2.
			lnUnscValue = (long) val.dbValue;
			
			if (rounded) {
				if (val.dbValue > 0) {
					if (val.dbValue - lnUnscValue >= .5) {
						lnUnscValue++;
					}
				} else {
					if (val.dbValue - lnUnscValue <= -.5) {
						lnUnscValue--;
					}
				}
			}

			return this;

		// An unknown type code leaves the value as it was.
		default:
			return this;
		}
	}
	
	/**
	 * The veltera.checkdiv property is read only when checking is asked for; 1 throws, 2 stores 0,
	 * and any other value, including unchecked calls, stores Long.MAX_VALUE.
	 */
	protected void divideIntoMeByZero(boolean checkdivbyzero) throws DivideByZeroException
	{
		int v = 0;
		if (checkdivbyzero) {
			 v = Config.getProperty("veltera.checkdiv",0);
		}
		switch (v) {
		case 1: 
			throw new DivideByZeroException();
		case 2:
			lnUnscValue = 0;
			break;
		default:
			lnUnscValue = Long.MAX_VALUE;
			break;
		}
	}


	/**
	 * The result is a new object and this keeps its value.
	 */
	public CobolNum add(CobolNum val) {
		// calculate this+val
		switch (val.type) {
		case 0:
			return addLn(this.lnUnscValue, this.lnScale, val.lnUnscValue,
					val.lnScale);

		case 1:
			return addBd(new BigCobolDec(lnUnscValue, lnScale), val
					.bigCobDecValue());
		case 2:
			// This is turned into a double by dividing by factDouble[lnScale], so the sum is a
			// double-backed CobolNum.
			return new CobolNum((double) lnUnscValue / factDouble[lnScale] + val.dbValue);

		default:
			return this;
		}
	}
	/**
	 * The current value is narrowed to 16 bits before the add, so 70000 is read as 4464 and adding
	 * 1 gives 4465.
	 */
	public void addToMe(short i) {
		lnUnscValue = (short) lnUnscValue + i;
	}
	public void subFromMe(short i) {
		lnUnscValue = (short) lnUnscValue - i;
	}
	public void multiplyByMe(short i) {
		lnUnscValue = (short) lnUnscValue * i;
	}
	/**
	 * Java integer division truncates toward zero, so -7 divided by 2 gives -3.
	 */
	public void divideIntoMe(boolean checkdivbyzero, short i) {
		if (i == 0)
			divideIntoMeByZero(checkdivbyzero);
		else
			lnUnscValue = (short) lnUnscValue / i;
	}
	/**
	 * Both operands are 32-bit here, and the int result is widened back to long only after the
	 * arithmetic.
	 */
	public void addToMe(int i) {
		lnUnscValue = (int) lnUnscValue + i;
	}
	public void subFromMe(int i) {
		lnUnscValue = (int) lnUnscValue - i;
	}
	public void multiplyByMe(int i) {
		lnUnscValue = (int) lnUnscValue * i;
	}
	public void divideIntoMe(boolean checkdivbyzero, int i) {
		if (i == 0)
			divideIntoMeByZero(checkdivbyzero);
		else
			lnUnscValue = (int) lnUnscValue / i;
	}

	/**
	 * Plain long arithmetic is used, and it wraps on overflow without any signal.
	 */
	public void addToMe(long i) {
		lnUnscValue = lnUnscValue + i;
	}
	public void subFromMe(long i) {
		lnUnscValue = lnUnscValue - i;
	}
	public void multiplyByMe(long i) {
		lnUnscValue = lnUnscValue * i;
	}
	public void divideIntoMe(boolean checkdivbyzero, long i) {
		if (i == 0)
			divideIntoMeByZero(checkdivbyzero);
		else
			lnUnscValue = lnUnscValue / i;
	}
	
	//Return a new CN with value this+1 and scale this.scale
	public CobolNum add1() {
		return addLn(this.lnUnscValue, this.lnScale, 1, 0);
	}

	public CobolNum subtract(CobolNum val) {
		// calculate this-val
		switch (val.type) {
		case 0:
			// Subtraction reuses addLn with the operand's unscaled value negated.
			return addLn(this.lnUnscValue, this.lnScale, -val.lnUnscValue, val.lnScale);

		case 1:
			return addBd(new BigCobolDec(lnUnscValue, lnScale), val
					.bigCobDecValue().negate());
		case 2:
			return new CobolNum((double) lnUnscValue / factDouble[lnScale] - val.dbValue);

		default:
			return null;
		}
	}

	//Return a new CN with value this-1 and scale this.scale
	public CobolNum subtract1() {
		return addLn(this.lnUnscValue, this.lnScale, -1, 0);
	}

	public CobolNum multiply(CobolNum val) {
		// calculate this*val
		switch (val.type) {
		case 0:
			return multiplyLn(this.lnUnscValue, this.lnScale, val.lnUnscValue,
					val.lnScale);

		case 1:
			return multiplyBd(new BigCobolDec(lnUnscValue, lnScale), val
					.bigCobDecValue());
		case 2:
			return new CobolNum((double) lnUnscValue / factDouble[lnScale] * val.dbValue);

		default:
			return null;
		}
	}

	/**
	 * Types 0 and 1 pass on the zero check, the scale and the rounding flag. The double path
	 * ignores all three, so a zero double divisor gives infinity or NaN.
	 */
	public CobolNum divide(boolean checkdivbyzero, CobolNum val, int scale, boolean rounding) {
		// calculate this/val
		switch (val.type) {
		case 0:
			return divideLn(checkdivbyzero, this.lnUnscValue, this.lnScale, val.lnUnscValue,
					val.lnScale, scale, rounding);

		case 1:
			return divideBd(checkdivbyzero, new BigCobolDec(this.lnUnscValue, this.lnScale), val.bigCobDecValue(), scale, rounding);

		case 2:
			return new CobolNum((double) lnUnscValue / factDouble[lnScale] / val.dbValue);
		default:
			return null;
		}
	}

	// Comparison of Simple numbers
	public int compareTo(CobolNum val) {
		// compare this to val
		switch (val.type) {
		case 0:
			return compareLn(lnUnscValue, lnScale, val.lnUnscValue, val.lnScale);

		// Double and decimal operands are both compared through a BigCobolDec.
		case 2:
		case 1:
			return compareBd(new BigCobolDec(lnUnscValue, lnScale), val
					.bigCobDecValue());
		default:
			return 0;
		}
	}

	public int compareTo(long val, int scale) {
		return compareLn(lnUnscValue, lnScale, val, scale);
	}

	/**
	 * When the two values are equal, this is returned; val is returned only when this is strictly
	 * smaller, and neither object is copied.
	 */
	public CobolNum max(CobolNum val) {
		// compare this to val
		switch (val.type) {
		case 0:
			return (compareLn(lnUnscValue, lnScale, val.lnUnscValue, val.lnScale)<0)?val:this;

		case 2:
		case 1:
			return (compareBd(new BigCobolDec(lnUnscValue, lnScale), val
					.bigCobDecValue())<0)?val:this;
		default:
			return null;
		}
	}
	
	public long getUnscaledLong(boolean[] overflow) {
		// A long value is returned as it is stored, so the overflow flag is always cleared.
		overflow[0] = false;
		return lnUnscValue;
	}

	public long getUnscaledLong() {
		return lnUnscValue;
	}

	public void setSizeDigit(int intPart, int decPart) {
		// Java's remainder keeps the sign of the value, so a negative value stays negative or
		// becomes 0.
		lnUnscValue %= fact[intPart+decPart];
	}

	public void setSizeByteUnsigned(int nBytes) {
		//Keep only the nBytes rightmost bytes (unsigned)
		
		lnUnscValue &=factBytes[nBytes][0]; 
	}

	public void setSizeByteSigned(int nBytes) {
		//Keep only the nBytes rightmost bytes, preserving the sign
		if (lnUnscValue < 0) {
			lnUnscValue &=factBytes[nBytes][1];
			lnUnscValue |=factBytes[nBytes][2];
		} else {
			lnUnscValue &=factBytes[nBytes][1];
		}
	}

	/**
	 * Only scale 0 is accepted, and the rounding flag has no effect.
	 */
	public void setScale(int scale, boolean rounding) {
		if (scale != 0)
			throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INTERNAL_ERROR,
					"CobolInt scale != 0: " + scale);
	}

	public int scale() {
		return 0;
	}

	public int precision() {
		return getNumDigits(lnUnscValue);
	}

	public int signum() {
		if (lnUnscValue > 0) {
			return 1;
		} else if (lnUnscValue == 0) {
			return 0;
		} else {
			return -1;
		}
	}

	public void negateMe() {
		lnUnscValue = -lnUnscValue;
	}

	/**
	 * The result is a plain CobolNum with the same scale, not a CobolInt.
	 */
	public CobolNum negate() {
		return new CobolNum(-lnUnscValue, lnScale);
	}

	public String toString() {
		return ""+lnUnscValue;
	}

	public double doubleValue() {
		return lnUnscValue;
	}

	public float floatValue() {
		return lnUnscValue;
	}

	/**
	 * The value is narrowed to 16 bits before being widened to int, so 40000 comes back as -25536.
	 */
	public int shortValue() {
		return (short)lnUnscValue;
	}

	public int intValue() {
		return (int)lnUnscValue;
	}

	public long longValue() {
		return lnUnscValue;
	}

	public long integerFunc() {
		return lnUnscValue;
	}

	public BigCobolDec bigCobDecValue() {
		return BigCobolDec.valueOf(lnUnscValue, lnScale);
	}
	
	public int toByteArray(byte[] Return) {
		return toByteArray(lnUnscValue, lnScale, Return);
	}
	
	/**
	 * When the destination's digits plus the scale exceed 18, no check is made and false is
	 * returned. Types 0 and 1 compare against the factMin and factMax entries for that total, and
	 * a double destination never reports overflow.
	 */
	public boolean isOverflow(CobolNum dest, int destIntPart) {

		int tot;
		switch (dest.type) {
		case 0:
			if ((tot = destIntPart + this.lnScale) > 18)
				return false;
			
			if (this.lnUnscValue < 0) {
				return this.lnUnscValue < factMin[tot];
			} else {
				return this.lnUnscValue > factMax[tot];
			}

		case 1:
			if ((tot = destIntPart + this.lnScale) > 18)
				return false;
			
			if (this.lnUnscValue < 0) {
				return this.lnUnscValue < factMin[tot];
			} else {
				return this.lnUnscValue > factMax[tot];
			}
			
		case 2:
			break;
		}
		return false;
	}
	
	/**
	 * Widths over 8 bytes always report false. Signed checks use table column 1 and unsigned
	 * checks column 0, and a negative value is compared with the negated entry.
	 */
	public boolean isOverflowByte(CobolNum dest, int nBytes, boolean signed) {
	    switch (dest.type) {
	    case 0:
	    case 1:
			if (nBytes <= 8) {
				if (this.lnUnscValue < 0) {
					if (signed)
						return this.lnUnscValue < -factBytes[nBytes][1];
					
					return this.lnUnscValue < -factBytes[nBytes][0];
				} else {
					if (signed)
						return this.lnUnscValue > factBytes[nBytes][1];
					
					return this.lnUnscValue > factBytes[nBytes][0];
				}
			}
			
	        return false;
	    case 2:
	        break;
	    }
	    return false;
	}
}
