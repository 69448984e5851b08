package com.veltera.types;

import com.veltera.math.BigCobolDec;
import com.veltera.math.BigCobolInt;
import com.veltera.rts.Config;
import com.veltera.rts.DivideByZeroException;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.Memory;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Holds a COBOL numeric value in one of three representations fixed at construction: an unscaled
 * long with a scale (up to 18 digits), a BigCobolDec (up to 31 digits), or a double. Every
 * operation switches on the type of both operands and picks the widest needed path.
 */
public class CobolNum implements Cloneable, Serializable,
		EncBytes {
	public static final String rcsid = "$Id: CobolNum.java,v 1.25 2009/04/16 13:14:37 devuser Exp $";

	/**
	 * Undefined types is CobolNum holder
	 */
	public final static int UNDEFINED_TYPE = -1;

	/**
	 * Long value is CobolNum holder
	 */
	public final static int LONG_TYPE = 0;

	/**
	 * BigDecimal value is CobolNum holder
	 */
	public final static int BIGDECIMAL_TYPE = 1;

	/**
	 * Double value is CobolNum holder
	 */
	public final static int DOUBLE_TYPE = 2;

	/**
	 * Digits a long can always hold: 10^18 - 1 fits in a long, 10^19 - 1 does not.
	 */
	public static final int MAX_LN_DIGITS = 18;
	
	/**
	 * Digits kept by the BigCobolDec representation; also the scale used for divisions with
	 * default precision.
	 */
	public static final int MAX_BD_DIGITS = 31;

	/**
	 * @serial
	 */
	private static final long serialVersionUID = 123L;
	/**
	 * Result of a long division by zero when checkdiv asks neither for an exception nor for zero;
	 * it is well beyond any 18-digit value so later overflow checks catch it.
	 */
	protected static final long OVERFLOW_LN = Long.MAX_VALUE;
	protected static final String CHECKDIV_PROPERTY_NAME = "veltera.checkdiv";
	/*
	 * Value used on division by zero when veltera.checkdiv asks neither for an
	 * exception nor for zero.
	 */
	protected static final BigCobolDec OVERFLOW_BD =
		new BigCobolDec("10000000000000000000000000000000");

	/**
	 * Decides which of the value fields is meaningful; it never changes after construction, so
	 * set() converts incoming values into this representation rather than switching it.
	 */
	protected final int type;
	private BigCobolDec bigDecValue;
	protected long lnUnscValue;
	protected int lnScale;
	protected double dbValue;

	/*
	 * FACTBYTES Factors needed for the conversions: unsigned mask, signed
	 * maximum and signed minimum for each number of bytes.
	 */
	public static final long factBytes[][] = { { 0, 0, -1 },
			{ 0xff, 0x7f, -0x80 }, { 0xffff, 0x7fff, -0x8000 },
			{ 0xffffff, 0x7fffff, -0x800000 },
			{ 0xffffffffL, 0x7fffffffL, -0x80000000L },
			{ 0xffffffffffL, 0x7fffffffffL, -0x8000000000L },
			{ 0xffffffffffffL, 0x7fffffffffffL, -0x800000000000L },
			{ 0xffffffffffffffL, 0x7fffffffffffffL, -0x80000000000000L },
			{ ~0, Long.MAX_VALUE, Long.MIN_VALUE } };

	public static final BigCobolInt[][] factBytesBigInt = {
			{ new BigCobolInt("0"), new BigCobolInt("0") },
			{ new BigCobolInt("255"), new BigCobolInt("127") },
			{ new BigCobolInt("65535"), new BigCobolInt("32767") },
			{ new BigCobolInt("16777215"), new BigCobolInt("8388607") },
			{ new BigCobolInt("4294967295"), new BigCobolInt("2147483647") },
			{ new BigCobolInt("1099511627775"), new BigCobolInt("549755813887") },
			{ new BigCobolInt("281474976710655"),
					new BigCobolInt("140737488355327") },
			{ new BigCobolInt("72057594037927935"),
					new BigCobolInt("36028797018963967") },
			{ new BigCobolInt("18446744073709551615"),
					new BigCobolInt("9223372036854775807") },
			{ new BigCobolInt("4722366482869645213695"), 
					new BigCobolInt("2361183241434822606847") },
				
			{ new BigCobolInt("1208925819614629174706175"), 
					new BigCobolInt("604462909807314587353087") },
				
			{ new BigCobolInt("309485009821345068724781055"), 
					new BigCobolInt("154742504910672534362390527") },

			{ new BigCobolInt("79228162514264337593543950335"), 
					new BigCobolInt("39614081257132168796771975167") },
			{ new BigCobolInt("20282409603651670423947251286015"), 
				new BigCobolInt("10141204801825835211973625643007") },
				
			{ new BigCobolInt("5192296858534827628530496329220095"), 
					new BigCobolInt("2596148429267413814265248164610047") },
					
			{ new BigCobolInt("664613997892457936451903530140172287"), 
					new BigCobolInt("664613997892457936451903530140172287")
			},
			{ new BigCobolInt("664613997892457936451903530140172287"), 
							new BigCobolInt("664613997892457936451903530140172287")
					}
			
	};

	/**
	 * FACT Factors needed for the conversions (powers of ten).
	 */
	public static final long fact[] = { 1L, 10L, 100L, 1000L, 10000L, 100000L,
			1000000L, 10000000L, 100000000L, 1000000000L, 10000000000L,
			100000000000L, 1000000000000L, 10000000000000L, 100000000000000L,
			1000000000000000L, 10000000000000000L, 100000000000000000L,
			1000000000000000000L };

	/**
	 * FACTMAX Largest value having as many digits as the index.
	 */
	public static final long factMax[] = { 0, 9, 99, 999, 9999, 99999, 999999,
			9999999, 99999999, 999999999, 9999999999L, 99999999999L,
			999999999999L, 9999999999999L, 99999999999999L, 999999999999999L,
			9999999999999999L, 99999999999999999L, 999999999999999999L };

	/**
	 * FACTMIN Smallest value having as many digits as the index.
	 */
	public static final long factMin[] = { 0, -9, -99, -999, -9999, -99999,
			-999999, -9999999, -99999999, -999999999, -9999999999L,
			-99999999999L, -999999999999L, -9999999999999L, -99999999999999L,
			-999999999999999L, -9999999999999999L, -99999999999999999L,
			-999999999999999999L };

	public static final double factDouble[] = { 1, 10, 100, 1000, 10000,
			100000, 1000000, 10000000, 100000000, 1000000000, 10000000000L,
			100000000000L, 1000000000000L, 10000000000000L, 100000000000000L,
			1000000000000000L, 10000000000000000L, 100000000000000000L,
			1000000000000000000L, 1E19, 1E20, 1E21, 1E22, 1E23, 1E24, 1E25,
			1E26, 1E27, 1E28, 1E29, 1E30, 1E31, 1E32 };

	/**
	 * One tenth of Long.MAX_VALUE, truncated: a value within [min, max] can be multiplied by 10
	 * without overflowing a long.
	 */
	private static final long max = 922337203685477580L;
	private static final long min = -922337203685477580L;
	/**
	 * Largest and smallest 18-digit values; division stops adding digits before the quotient
	 * reaches them.
	 */
	private static final long max18 = CobolNum.factMax[18];
	private static final long min18 = CobolNum.factMin[18];

	/**
	 * Returns a zero in the representation suited to a field of the given size: double for a
	 * negative precision, BigCobolDec above 18 digits, otherwise long, with the integer subclass
	 * when the scale is 0.
	 */
	public static CobolNum get(int precision, int scale) {
		if (precision < 0) {
			// We can't manage such fields
			return new CobolNum(0.0);
		} else if (precision > MAX_LN_DIGITS) {
			// We can't use Long.
			return new CobolNum(new BigCobolDec(0L, scale));
		} else {
			if (scale == 0) {
				return new CobolInt(0L);
			}
			return new CobolNum(0L, scale);
		}
	}

	/**
	 * Constructor for double CobolNum holder
	 * 
	 * @param val
	 *            a double value
	 */
	public CobolNum(double val) {
		dbValue = val;
		type = DOUBLE_TYPE;
	}

	/**
	 * Constructor for BigDecimal CobolNum holder
	 * 
	 * @param val
	 *            a BigDecimal value
	 */
	public CobolNum(BigCobolDec val) {
		bigDecValue = val;
		type = BIGDECIMAL_TYPE;
	}

	/**
	 * Constructor for BigDecimal CobolNum holder
	 * 
	 * @param val
	 *            a BigDecimal value
	 */
	public CobolNum(BigDecimal val) {
		this(new BigCobolDec(val.unscaledValue().toByteArray(), true, val
				.scale()));
	}

	/**
	 * Constructor for long CobolNum holder. A scale greater than 18 is
	 * reduced to 18 dropping the exceeding digits.
	 * 
	 * @param unscaledVal
	 *            unscaled long value
	 * @param scale
	 *            a number(0-...)
	 * 
	 * @see CobolNum
	 */
	public CobolNum(long unscaledVal, int scale) {
		// A negative scale is treated as 0 without rescaling the value, so 5 with scale -2 becomes
		// 5, not 500.
		if(scale <= 0) {
			lnScale = 0;
		} else {
			// Each step drops the last digit by truncation, e.g. 123456 with scale 20 becomes 1234
			// with scale 18.
			while(scale > 18) {
				unscaledVal /= 10;
				scale--;
			}
			lnScale = scale;
		}
		lnUnscValue = unscaledVal;
		type = LONG_TYPE;
	}

	private static boolean[] dummyErr = new boolean[]{false};

	/**
	 * Constructor for String CobolNum holder. It analyses the string checking
	 * it is numeric.
	 * 
	 * @param s
	 *            a string representing a numeric
	 * @param decPointIsComma
	 *            true if the string has decimal point = ','
	 */

	public CobolNum(String s, boolean decPointIsComma) {
		this(s, decPointIsComma, dummyErr);
	}
	public static CobolNum valueOf(String s, boolean decPointIsComma, boolean[] error) {
		return new CobolNum(s, decPointIsComma,error);
	}

	/**
	 * Parses a display string. Spaces and the editing characters '*', '$', '/' are skipped; one
	 * leading or trailing sign, or a trailing CR/DB, is accepted. A character after the trailing
	 * sign, a second sign, a second decimal point or any other character sets err[0], but parsing
	 * goes on and a value is still built from the digits found.
	 */
	public CobolNum(String s, boolean decPointIsComma, boolean[] err) {
		//err[0] is the error flag.
		boolean minus = false;
		boolean foundDecPoint = false;
		boolean foundDigit = false;
		boolean foundSign = false;
		boolean end = false;
		long num = 0;
		int nDec = 0;
		// cNum collects the digits and the decimal point in Java syntax; slot 0 is reserved for a
		// minus sign so the negative text is a slice starting at 0 and the positive one a slice
		// starting at 1.
		char[] src = s.trim().toCharArray();
		int nDigits = 0;
		char[] cNum = new char[src.length + 1];
		int cnIdx = 1;
		int tmpType = UNDEFINED_TYPE;
		double expDouble = 0;
		
		cNum[0] = '-'; 
		for(int idx = 0; idx < src.length; idx++) {
			switch(src[idx]) {
			case ' ':
				break;
			case '*':
			case '$':
			case '/':  // Just for retrocompatibility.
				if(end) {
					err[0] = true;
				}
				break;
			case '+':
				if(foundSign || end) {
					err[0] = true;
				} else {
					foundSign = true;
					if(foundDigit) {
						end = true;
					}
				}
				break;
			// A sign after digits ends the number: any further digit or editing character is an
			// error.
			case '-':
				if(foundSign || end) {
					err[0] = true;
				} else {
					minus = true;
					foundSign = true;
					if(foundDigit) {
						end = true;
					}
				}
				break;
			// The separator that is not the decimal point is accepted as a grouping character only
			// before the end of the number and is not copied to cNum.
			case ',':
				if(decPointIsComma) {
					if(foundDecPoint) {
						err[0] = true;
					} else {
						foundDecPoint = true;
						cNum[cnIdx++] = '.';
					}
				} else {
					if(end) {
						err[0] = true;
					}
				}
				break;
			case '.':
				if(!decPointIsComma) {
					if(foundDecPoint) {
						err[0] = true;
					} else {
						foundDecPoint = true;
						cNum[cnIdx++] = '.';
					}
				} else {
					if(end) {
						err[0] = true;
					}
				}
				break;
			// DB and CR mark a negative amount and must be the last thing in the number; a lone D
			// or C is an error.
			case 'd':
			case 'D':
				if(idx + 1 < src.length
						&& (src[idx + 1] == 'B' || src[idx + 1] == 'b')) {
					if(foundSign) {
						err[0] = true;
					} else {
						minus = true;
						foundSign = true;
					}
					idx++;
					end = true;
					break;
				}
				err[0] = true;
				break;
			case 'c':
			case 'C':
				if(idx + 1 < src.length
						&& (src[idx + 1] == 'R' || src[idx + 1] == 'r')) {
					if(foundSign) {
						err[0] = true;
					} else {
						minus = true;
						foundSign = true;
					}
					idx++;
					end = true;
					break;
				}
				err[0] = true;
				break;
			// An exponent switches to parsing the whole original string as a double. The error
			// flag is reset on success, so errors found before the 'E' are cleared; the loop
			// continues and later characters may set it again.
			case 'E':
			case 'e':
				if(decPointIsComma) {
					// Remove comma if present.
					s = s.replace(',', '.');
				}
				try {
					expDouble = Double.parseDouble(s);
					tmpType = DOUBLE_TYPE;
					err[0] = false;
					break;
				}catch (NumberFormatException e){
					expDouble = 0.0D;
					err[0]=true;
				}
				break;
			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				if(end) {
					err[0] = true;
				}
				// num can overflow past 18 digits, but it is only used when at most 18 digits were
				// read; longer inputs are rebuilt from cNum.
				num = num * 10 + ((int) src[idx] - (int) '0');
				cNum[cnIdx++] = src[idx];
				nDigits++;
				foundDigit = true;
				if(foundDecPoint) {
					nDec++;
				}
				break;
			default:
				err[0] = true;
			}
		}
		// The representation is chosen by digit count: over 31 digits a double, 19 to 31 a
		// BigCobolDec, otherwise a long. type is final, so it is assigned here before set()
		// converts into it.
		if(tmpType == DOUBLE_TYPE) {
			type = DOUBLE_TYPE;
			this.set(expDouble);
		}else if(nDigits > MAX_BD_DIGITS) {
			type = DOUBLE_TYPE;
			if(minus) {
				this.set(Double.parseDouble(new String(cNum, 0, cnIdx)));
			} else {
				// The pre-decrement equals the length of cNum starting from index 1, i.e. all
				// collected characters without the reserved sign slot.
				this.set(Double.parseDouble(new String(cNum, 1, --cnIdx)));
			}
		} else if(nDigits > MAX_LN_DIGITS) {
			type = BIGDECIMAL_TYPE;
			if(minus) {
				this.set(new BigCobolDec(new String(cNum, 0, cnIdx)));
			} else {
				this.set(new BigCobolDec(new String(cNum, 1, --cnIdx)));
			}
		} else {
			type = LONG_TYPE;
			if(minus) {
				num = -num;
			}
			this.set(num, nDec);
		}
	}

	/**
	 * Copy constructor: the new CobolNum has the same type and value.
	 * 
	 * @param val
	 *            a CobolNum
	 */
	public CobolNum(CobolNum val) {
		type = val.type;
		bigDecValue = val.bigDecValue;
		lnUnscValue = val.lnUnscValue;
		lnScale = val.lnScale;
		dbValue = val.dbValue;
	}

	/**
	 * Set a long unscaled value to a CobolNum without rounding.
	 * 
	 * @param nLong
	 *            unscaled long value to be set
	 * @param nScale
	 *            scale value
	 * 
	 * @see #set(long nLong, int nScale, boolean rounding)
	 */
	public CobolNum set(long nLong, int nScale) {
		return set(nLong, nScale, false);
	}

	/**
	 * Set a number of long value to this CobolNum.
	 * 
	 * @param nLong
	 *            unscaled long value to be set
	 * @param nScale
	 *            scale value
	 * @param rounding
	 *            not used
	 */
	public CobolNum set(long nLong, int nScale, boolean rounding) {
		switch(type) {
		case LONG_TYPE:
			lnUnscValue = nLong; 
			lnScale = nScale;
			break;
		case BIGDECIMAL_TYPE:
			bigDecValue = new BigCobolDec(nLong, nScale);
			break;
		case DOUBLE_TYPE:
			// The double holds nLong / 10^nScale, e.g. 12345 with scale 2 gives 123.45; nScale
			// must be 0 to 32.
			dbValue = ((double) nLong) / factDouble[nScale];
			break;
		}
		return this;
	}

	/**
	 * Set a BigDecimal value to this CobolNum. It is not checked if the value
	 * would set an overflow.
	 * 
	 * @param bd
	 *            a BigCobolDec
	 * 
	 * @see #set(long nLong, int nScale)
	 */
	public CobolNum set(BigCobolDec bd) {
		// For a long target the value is brought to the current lnScale; a negative scale in bd is
		// converted to scale 0 instead and lnScale becomes 0.
		switch(type) {
		case LONG_TYPE:
			if(bd.scale() < 0) {
				lnUnscValue = bd.unscaled18Digits(0);
				lnScale = 0;
			} else {
				lnUnscValue = bd.unscaled18Digits(lnScale);
			}
			break;
		case BIGDECIMAL_TYPE:
			bigDecValue = bd;
			break;
		case DOUBLE_TYPE:
			dbValue = bd.doubleValue();
			break;
		}
		return this;
	}

	/**
	 * Set a double eccept if the current type is undifined. It is not checked
	 * if the value would set an overflow.
	 * 
	 * @param db a double
	 * 
	 * @see #set(long nLong, int nScale)
	 */
	public CobolNum set(double db) {
		// For a long target the double is scaled by 10^lnScale and rounded half away from zero,
		// e.g. 1.005 at scale 2 becomes 100.49999... and then 100, while 2.345 gives 234.5 and
		// then 235 (subject to the double's binary value).
		switch(type) {
		case LONG_TYPE:
			double d = db * fact[lnScale];
			lnUnscValue = (long)(d);
			if(d < 0) {
				if(d - lnUnscValue <= -0.5) {
					lnUnscValue--;
				}
			} else if(d - lnUnscValue >= 0.5) {
				lnUnscValue++;
			}  
			break;
		case BIGDECIMAL_TYPE:
			bigDecValue = new BigCobolDec(db);
			break;
		case DOUBLE_TYPE:
			dbValue = db;
			break;
		}
		return this;
	}

	/**
	 * Set the u value to this CobolNum. It is not checked if the value would
	 * set an overflow.
	 * 
	 * @param val
	 *            the value to be set
	 * @param rounded
	 *            used id val is a BigInt to be set in Long
	 * 
	 * 
	 * @see #set(long nLong, int nScale)
	 */
	public CobolNum set(CobolNum val, boolean rounded) {
		switch(type) {
		case LONG_TYPE:
			switch(val.type) {
			case LONG_TYPE:
				return set(val.lnUnscValue, val.lnScale, rounded);
			case BIGDECIMAL_TYPE:
				return set(val.bigCobDecValue().setScale(lnScale, (rounded ? 1 : 0)));
			case DOUBLE_TYPE:
				return set(val.dbValue);
			}
			break;
		case BIGDECIMAL_TYPE:
			switch(val.type) {
			case LONG_TYPE:
			case DOUBLE_TYPE:
				return set(val.bigCobDecValue());
			case BIGDECIMAL_TYPE:
				return set(val.bigDecValue);
			}
			break;
		case DOUBLE_TYPE:
			switch(val.type) {
			case LONG_TYPE:
			case BIGDECIMAL_TYPE:
				return set(val.doubleValue());
			case DOUBLE_TYPE:
				return set(val.dbValue);
			}
		}
		return null;
	}

	/**
	 * Return the type of value holded in this CobolNum.
	 * 
	 * @see #LONG_TYPE
	 * @see #BIGDECIMAL_TYPE
	 * @see #DOUBLE_TYPE
	 */
	public int getType() {
		return type;
	}

	/**
	 * Sum the value to this CobolNum.
	 * 
	 * @param val
	 *            the value to be summed
	 * @return the new CobolNum as sum of this CobolNum and val
	 */
	public CobolNum add(CobolNum val) {
		switch(type) {
		case LONG_TYPE:
			switch(val.type) {
			case LONG_TYPE:
				return addLn(lnUnscValue, lnScale, val.lnUnscValue,
						val.lnScale);
			case BIGDECIMAL_TYPE:
				return addBd(new BigCobolDec(lnUnscValue, lnScale), val.bigCobDecValue());
			case DOUBLE_TYPE:
				return new CobolNum(lnUnscValue / factDouble[lnScale]
						+ val.dbValue);
			}
			break;
		case BIGDECIMAL_TYPE:
			switch(val.type) {
			case LONG_TYPE:
				return addBd(bigDecValue,
						new BigCobolDec(val.lnUnscValue, val.scale()));
			case BIGDECIMAL_TYPE:
				return addBd(bigDecValue, val.bigCobDecValue());
			case DOUBLE_TYPE:
				return new CobolNum(bigDecValue.doubleValue() + val.dbValue);
			}
			break;
		case DOUBLE_TYPE:
			switch(val.type) {
			case LONG_TYPE:
				return addBd(bigCobDecValue(),
						new BigCobolDec(val.lnUnscValue, val.scale()));
			case BIGDECIMAL_TYPE:
				return addBd(bigCobDecValue(), val.bigDecValue);
			case DOUBLE_TYPE:
				return new CobolNum(dbValue + val.dbValue);
			}
		}
		return null;
	}
	


	/**
	 * Optimized sum of this instance with a short value.
	 * 
	 * @param i Value to sum
	 * 
	 * @see #add(CobolNum)
	 */
	public void addToMe(short i) {
		switch(type) {
		case LONG_TYPE:
			lnUnscValue += i;
			break;
		case BIGDECIMAL_TYPE:
			bigDecValue = bigDecValue.add(BigCobolDec.valueOf(i));
			break;
		case DOUBLE_TYPE:
			dbValue += i;
		}
	}

	/**
	 * Optimized sub of this instance with a short value.
	 * 
	 * @param i
	 *            the value to sub
	 * 
	 * @see #add(CobolNum)
	 */
	public void subFromMe(short i) {
		switch(type) {
		case LONG_TYPE:
			lnUnscValue -= i;
			break;
		case BIGDECIMAL_TYPE:
			bigDecValue = bigDecValue.subtract(BigCobolDec.valueOf(i));
			break;
		case DOUBLE_TYPE:
			dbValue -= i;
		}
	}

	/**
	 * Optimized multiply of this instance with a short value.
	 * 
	 * @param i
	 *            the value to be multiplied
	 * 
	 * @see #add(CobolNum)
	 */
	public void multiplyByMe(short i) {
		switch(type) {
		case LONG_TYPE:
			lnUnscValue *= i;
			break;
		case BIGDECIMAL_TYPE:
			bigDecValue = bigDecValue.multiply(BigCobolDec.valueOf(i));
			break;
		case DOUBLE_TYPE:
			dbValue *= i;
		}
	}

	/**
	 * Optimized divide of this instance with a short value.
	 * 
	 * @param i
	 *            the value to divide
	 * 
	 * @see #add(CobolNum)
	 */
	public void divideIntoMe(short i) {
		divideIntoMe(false, i);
	}
	
	/**
	 * With checkdivbyzero false a zero divisor always stores the overflow value. A BigCobolDec
	 * result keeps scale 0. The double case divides directly, giving infinity or NaN on zero.
	 */
	public void divideIntoMe(boolean checkdivbyzero, short i) {
		switch(type) {
		case LONG_TYPE:
			if(i == 0) {
				divideIntoMeByZero(checkdivbyzero);
			} else {
				lnUnscValue /= i;
			}
			break;
		case BIGDECIMAL_TYPE:
			if(i == 0) {
				divideIntoMeByZero(checkdivbyzero);
			} else {
				bigDecValue = bigDecValue.divide(BigCobolDec.valueOf(i), 0);
			}
			break;
		case DOUBLE_TYPE:
			dbValue /= i;
		}
	}

	/**
	 * Optimized sum of this instance with an int value.
	 * 
	 * @param i
	 *            the value to sum
	 * 
	 * @see #add(CobolNum)
	 */
	public void addToMe(int i) {
		switch(type) {
		case LONG_TYPE:
			lnUnscValue += i;
			break;
		case BIGDECIMAL_TYPE:
			bigDecValue = bigDecValue.add(BigCobolDec.valueOf(i));
			break;
		case DOUBLE_TYPE:
			dbValue += i;
		}
	}

	/**
	 * Optimized sub of this instance with an int value.
	 * 
	 * @param i
	 *            the value to sub
	 * 
	 * @see #add(CobolNum)
	 */
	public void subFromMe(int i) {
		switch(type) {
		case LONG_TYPE:
			lnUnscValue -= i;
			break;
		case BIGDECIMAL_TYPE:
			bigDecValue = bigDecValue.subtract(BigCobolDec.valueOf(i));
			break;
		case DOUBLE_TYPE:
			dbValue -= i;
		}
	}

	/**
	 * Optimized multiply of this instance with an int value.
	 * 
	 * @param i
	 *            the value to be multiplied
	 * 
	 * @see #add(CobolNum)
	 */
	public void multiplyByMe(int i) {
		switch(type) {
		case LONG_TYPE:
			lnUnscValue *= i;
			break;
		case BIGDECIMAL_TYPE:
			bigDecValue = bigDecValue.multiply(BigCobolDec.valueOf(i));
			break;
		case DOUBLE_TYPE:
			dbValue *= i;
		}
	}

	/**
	 * Optimized divide of this instance with an int value.
	 * 
	 * @param i
	 *            the value to divide
	 * 
	 * @see #add(CobolNum)
	 */
	public void divideIntoMe(int i) {
		divideIntoMe(false, i);
	}
	
	public void divideIntoMe(boolean checkdivbyzero, int i) {
		switch(type) {
		case LONG_TYPE:
			if(i == 0) {
				divideIntoMeByZero(checkdivbyzero);
			} else {
				lnUnscValue /= i;
			}
			break;
		case BIGDECIMAL_TYPE:
			if(i == 0) {
				divideIntoMeByZero(checkdivbyzero);
			} else {
				bigDecValue = bigDecValue.divide(BigCobolDec.valueOf(i), 0);
			}
			break;
		case DOUBLE_TYPE:
			dbValue /= i;
		}
	}

	/**
	 * Optimized sum of this instance with a long value.
	 * 
	 * @param i
	 *            the value to sum
	 * 
	 * @see #add(CobolNum)
	 */
	public void addToMe(long i) {
		switch(type) {
		case LONG_TYPE:
			lnUnscValue += i;
			break;
		case BIGDECIMAL_TYPE:
			bigDecValue = bigDecValue.add(BigCobolDec.valueOf(i));
			break;
		case DOUBLE_TYPE:
			dbValue += i;
		}
	}

	/**
	 * Optimized sub of this instance with a long value.
	 * 
	 * @param i
	 *            the value to sub
	 * 
	 * @see #add(CobolNum)
	 */
	public void subFromMe(long i) {
		switch(type) {
		case LONG_TYPE:
			lnUnscValue -= i;
			break;
		case BIGDECIMAL_TYPE:
			bigDecValue = bigDecValue.subtract(BigCobolDec.valueOf(i));
			break;
		case DOUBLE_TYPE:
			dbValue -= i;
		}
	}

	/**
	 * Optimized multiply of this instance with a long value.
	 * 
	 * @param i
	 *            the value to be multiplied
	 * 
	 * @see #add(CobolNum)
	 */
	public void multiplyByMe(long i) {
		switch(type) {
		case LONG_TYPE:
			lnUnscValue *= i;
			break;
		case BIGDECIMAL_TYPE:
			bigDecValue = bigDecValue.multiply(BigCobolDec.valueOf(i));
			break;
		case DOUBLE_TYPE:
			dbValue *= i;
		}
	}

	/**
	 * Optimized divide of this instance with a long value.
	 * 
	 * @param i
	 *            the value to divide
	 * 
	 * @see #add(CobolNum)
	 */
	public void divideIntoMe(long i) {
		divideIntoMe(false, i);
	}

	public void divideIntoMe(boolean checkdivbyzero, long i) {
		switch(type) {
		case LONG_TYPE:
			if(i == 0) {
				divideIntoMeByZero(checkdivbyzero);
			} else {
				lnUnscValue /= i;
			}
			break;
		case BIGDECIMAL_TYPE:
			if(i == 0) {
				divideIntoMeByZero(checkdivbyzero);
			} else {
				bigDecValue = bigDecValue.divide(BigCobolDec.valueOf(i), 0);
			}
			break;
		case DOUBLE_TYPE:
			dbValue /= i;
		}
	}

	/**
	 * Increment this CobolNum.
	 * 
	 * @return a new CobolNum holding this value plus one
	 */
	public CobolNum add1() {
		switch(type) {
		case LONG_TYPE:
			return addLn(lnUnscValue, lnScale, 1L, 0);
		case BIGDECIMAL_TYPE:
			return addBd(bigDecValue, BigCobolDec.valueOf(1L));
		case DOUBLE_TYPE:
			return new CobolNum(dbValue + 1.0);
		}
		return null;
	}

	/**
	 * Subtract the value to this CobolNum.
	 * 
	 * @param val
	 *            the value to be subtracted
	 * @return the new CobolNum as difference of this CobolNum and val
	 * 
	 */
	public CobolNum subtract(CobolNum val) {
		switch(type) {
		case LONG_TYPE:
			switch(val.type) {
			case LONG_TYPE:
				return addLn(lnUnscValue, lnScale, -val.lnUnscValue,
						val.lnScale);
			case BIGDECIMAL_TYPE:
				return addBd(new BigCobolDec(lnUnscValue, lnScale), val.bigCobDecValue().negate());
			case DOUBLE_TYPE:
				return new CobolNum(lnUnscValue / factDouble[lnScale]
						- val.dbValue);
			}
			break;
		case BIGDECIMAL_TYPE:
			switch(val.type) {
			case LONG_TYPE:
				return addBd(bigDecValue,
						new BigCobolDec(-val.lnUnscValue, val.scale()));
			case BIGDECIMAL_TYPE:
				return addBd(bigDecValue, val.bigCobDecValue().negate());
			case DOUBLE_TYPE:
				return new CobolNum(bigDecValue.doubleValue() - val.dbValue);
			}
			break;
		case DOUBLE_TYPE:
			switch(val.type) {
			case LONG_TYPE:
				return addBd(bigCobDecValue(), new BigCobolDec(
						-val.lnUnscValue, val.scale()));
			case BIGDECIMAL_TYPE:
				return addBd(bigCobDecValue(), val.bigDecValue.negate());
			case DOUBLE_TYPE:
				return new CobolNum(dbValue - val.dbValue);
			}
		}
		return null;
	}

	/**
	 * Decrement this CobolNum.
	 * 
	 * @return a new CobolNum holding this value minus one
	 * @see #add1()
	 */
	public CobolNum subtract1() {
		switch(type) {
		case LONG_TYPE:
			return addLn(lnUnscValue, lnScale, -1L, 0);
		case BIGDECIMAL_TYPE:
			return addBd(bigDecValue, BigCobolDec.valueOf(-1L));
		case DOUBLE_TYPE:
			return new CobolNum(dbValue - 1.0);
		}
		return null;
	}

	/**
	 * Raize to power this CobolNum.
	 * 
	 * @return this CobolNum raised to val. If the power factor is not
	 *         an integer the value is a double.
	 */
	public CobolNum pow(CobolNum val) {
		int exp;
		boolean inv = false;
		if(val.scale() != 0) {
			return new CobolNum(Math.pow(this.doubleValue(), val.doubleValue()));
		}
		exp = val.intValue();
		if(exp == 0) {
			return new CobolNum((long) 1, 0);
		} else if(exp < 0) {
			inv = true;
			exp = -exp;
		}
		CobolNum Return = this;
		for(int i = 1; i < exp; i++) {
			Return = Return.multiply(this);
		}
		if(inv) {
			Return = new CobolNum((long) 1, 0).divide(Return);
		}
		return Return;
	}

	/**
	 * Multiply the value to this CobolNum.
	 * 
	 * @param val
	 *            the value to be multiplied
	 * @return the new CobolNum as product of this CobolNum and val
	 */
	public CobolNum multiply(CobolNum val) {
		switch(type) {
		case LONG_TYPE:
			switch(val.type) {
			case LONG_TYPE:
				return multiplyLn(lnUnscValue, lnScale, val.lnUnscValue,
						val.lnScale);
			case BIGDECIMAL_TYPE:
				return multiplyBd(new BigCobolDec(lnUnscValue,lnScale), val.bigCobDecValue());
			case DOUBLE_TYPE:
				return new CobolNum(lnUnscValue / factDouble[lnScale]
						* val.dbValue);
			}
			break;
		case BIGDECIMAL_TYPE:
			switch(val.type) {
			case LONG_TYPE:
				return multiplyBd(bigDecValue,
						new BigCobolDec(val.lnUnscValue, val.scale()));
			case BIGDECIMAL_TYPE:
				return multiplyBd(bigDecValue, val.bigCobDecValue());
			case DOUBLE_TYPE:
				return new CobolNum(bigDecValue.doubleValue() * val.dbValue);
			}
			break;
		case DOUBLE_TYPE:
			switch(val.type) {
			case LONG_TYPE:
				return multiplyBd(bigCobDecValue(),
						new BigCobolDec(val.lnUnscValue, val.scale()));
			case BIGDECIMAL_TYPE:
				return multiplyBd(bigCobDecValue(), val.bigDecValue);
			case DOUBLE_TYPE:
				return new CobolNum(dbValue * val.dbValue);
			}
		}
		return null;
	}

	/** Divides two numbers and returns the result.
	 */
	public CobolNum divide(CobolNum val) {
		return divide(false, val, -1, false);
	}

	public CobolNum divide(CobolNum val, int scale) {
		return divide(false, val, scale, false);
	}

	public CobolNum divide(CobolNum val, int scale, boolean rounding) {
		return divide(false, val, scale, rounding);
	}

	/** Divides two numbers and returns the result. The calculation is
	 * performed with the default precision.
	 */
	public CobolNum divide(boolean checkdivbyzero, CobolNum val) {
		return divide(checkdivbyzero, val, -1, false);
	}

	public CobolNum divide(boolean checkdivbyzero, CobolNum val, int scale) {
		return divide(checkdivbyzero, val, scale, false);
	}

	/** 
	 * Divides two numbers and returns the result. If scale is -1 the
	 * calculation is performed with the default precision.
	 * Both rounding and truncation of the result are available.
	 */
	public CobolNum divide(boolean checkdivbyzero, CobolNum val, int scale,
			boolean rounding) {
		switch(type) {
		case LONG_TYPE:
			switch(val.type) {
			case LONG_TYPE:
				return divideLn(checkdivbyzero, lnUnscValue, lnScale,
						val.lnUnscValue, val.lnScale, scale, rounding);
			case BIGDECIMAL_TYPE:
				return divideBd(checkdivbyzero, new BigCobolDec(lnUnscValue, lnScale),
						val.bigCobDecValue(), scale, rounding);
			case DOUBLE_TYPE:
				return new CobolNum((lnUnscValue / factDouble[lnScale])
						/ val.dbValue);
			}
			break;
		case BIGDECIMAL_TYPE:
			switch(val.type) {
			case LONG_TYPE:
				return divideBd(checkdivbyzero, bigDecValue,
						new BigCobolDec(val.lnUnscValue, val.scale()), scale, rounding);
			case BIGDECIMAL_TYPE:
				return divideBd(checkdivbyzero, bigDecValue, val.bigCobDecValue(), 
						scale, rounding);
			case DOUBLE_TYPE:
				return new CobolNum(bigDecValue.doubleValue() / val.dbValue);
			}
			break;
		case DOUBLE_TYPE:
			switch(val.type) {
			case LONG_TYPE:
				return divideBd(checkdivbyzero, bigCobDecValue(),
						new BigCobolDec(val.lnUnscValue, val.scale()), scale, rounding);
			case BIGDECIMAL_TYPE:
				return divideBd(checkdivbyzero, bigCobDecValue(), val.bigDecValue, 
						scale, rounding);
			case DOUBLE_TYPE:
				return new CobolNum(dbValue / val.dbValue);
			}
		}
		return null;
	}

	/**
	 * Divides two numbers using a long. The result is a long CobolNum.
	 * 
	 * @param n1
	 *            first numeric
	 * @param s1
	 *            scale n1
	 * @param n2
	 *            second numeric
	 * @param s2
	 *            scale n2
	 * @param scale
	 *            scale of expected result
	 * @param rounding
	 *            need to perform rounding
	 */
	protected static CobolNum divideLn(boolean checkdivbyzero, long n1, int s1,
			long n2, int s2, int scale, boolean rounding) {
		int i;
		long tmpRes;
		long result;
		int sc;
		int diff = s1 - s2;

		if(n2 == 0) {
			return divideByZeroLn(checkdivbyzero);
		}
		result = n1 / n2;
		n1 %= n2;
		// When the remainder cannot be multiplied by 10 without overflow, the divisor is divided
		// by 10 instead, which has the same effect on the next quotient digit at the cost of
		// precision.
		if(n1 > max || n1 < min) {
			n2 /= 10;
		} else {
			n1 *= 10;
		}
		// Integer.MAX_VALUE marks default precision so the final setScale is skipped.
		if(scale == -1) {
			scale = Integer.MAX_VALUE;
			i = 0;
			if(result < max18 && result > min18) {
				while(n1 != 0) {
					tmpRes = result * 10 + n1 / n2;
					if(tmpRes >= max18 || tmpRes <= min18) {
						break;
					}
					result = tmpRes;
					n1 %= n2;
					if(n1 > max || n1 < min) {
						n2 /= 10;
					} else {
						n1 *= 10;
					}
					i++;
				}
			}
		} else {
			sc = scale - diff;
			i = 0;
			if(result < max18 && result > min18) {
				while(i < sc) {
					tmpRes = result * 10 + n1 / n2;
					if(tmpRes >= max18 || tmpRes <= min18) {
						break;
					}
					result = tmpRes;
					n1 %= n2;
					if(n1 > max || n1 < min) {
						n2 /= 10;
					} else {
						n1 *= 10;
					}
					i++;
				}
			}
		}
		// A negative difference means the divisor has more decimals: the quotient is multiplied by
		// 10 per missing digit, or, when that would overflow or exceed the requested scale, one
		// already computed decimal is used up instead.
		if(diff != 0) {
			if(diff < 0) {
				int j = -diff;

				while(j > 0) {
					if(i > scale || result > max
							|| result < min) {
						i--;
					} else {
						result *= 10;
					}
					j--;
				}
			} else {
				i += diff;
			}
		}
		// Rounding looks at the next quotient digit, taken from the remainder already multiplied
		// by 10.
		if(rounding && n1 / n2 >= 5) {
			result++;
		} else if(rounding && n1 / n2 <= -5) {
			result--;
		}
		CobolNum Return = new CobolNum(result, i);
		if(scale != Integer.MAX_VALUE && scale != i) {
			Return.setScale(scale);
		}
		return Return;
	}

	/**
	 * Unlike the long variant, this reads the checkdiv property even when checkdivbyzero is false.
	 */
	private static CobolNum divideByZeroBd(boolean checkdivbyzero)
			throws DivideByZeroException {
		// veltera.checkdiv: 1 throws, 2 gives zero, any other value gives the overflow value.
		int v = Config.getProperty(CHECKDIV_PROPERTY_NAME, 0);

		switch(v) {
		case 1:
			// Throw runtime exception if property is set to 1.
			throw new DivideByZeroException();
		case 2:
			// Return 0 if property is set to 2.
			return new CobolNum(new BigCobolDec());
		default:
			// Otherwise return the overflow value.
			return new CobolNum(OVERFLOW_BD);
		}

	}

	private static CobolNum divideByZeroLn(boolean checkdivbyzero)
			throws DivideByZeroException {
		int v = (checkdivbyzero) ? Config.getProperty(CHECKDIV_PROPERTY_NAME, 0)
				: 0;

		switch(v) {
		case 1:
			// Throw runtime exception if property is set to 1.
			throw new DivideByZeroException();
		case 2:
			// Return 0 if property is set to 2.
			return new CobolNum(0, 0);
		default:
			// Otherwise return the overflow value.
			return new CobolNum(OVERFLOW_LN, 0);
		}
	}
	/**
	 * A zero divisor on the double representation never reaches here, and its value is left alone
	 * for the zero and overflow settings.
	 */
	protected void divideIntoMeByZero(boolean checkdivbyzero) throws DivideByZeroException {
		int v = (checkdivbyzero) ? Config.getProperty(CHECKDIV_PROPERTY_NAME, 0)
				: 0;

		switch(v) {
		case 1:
			// Throw runtime exception if property is set to 1.
			throw new DivideByZeroException();
		case 2:
			// Set 0 if property is set to 2.
			switch(type) {
			case LONG_TYPE:
				this.lnUnscValue = 0;
				break;
			case BIGDECIMAL_TYPE:
				this.bigDecValue = new BigCobolDec();
				break;
			}
			break;
		default:
			// Otherwise set the overflow value.
			switch(type) {
			case LONG_TYPE:
				this.lnUnscValue = OVERFLOW_LN;
				break;
			case BIGDECIMAL_TYPE:
				this.bigDecValue = OVERFLOW_BD;
				break;
			}
		}
	}
	protected static CobolNum divideBd(boolean checkdivbyzero, BigCobolDec n1, BigCobolDec n2, int scale,
			boolean rounding) {
		if(n2.isZero()) {
			return divideByZeroBd(checkdivbyzero);
		}
		if(scale == -1) {
			return new CobolNum(n1.divide(n2, MAX_BD_DIGITS, rounding ? 1 : 0));
		} else {
			return new CobolNum(n1.divide(n2, scale, rounding ? 1 : 0));
		}
	}

	/**
	 * Get the number of digits on left part of the decimal point.
	 * 
	 * @param n1
	 *            a field of double type
	 * 
	 * @return the number of integer digits
	 */
	public static int getNumIntDigits(double n1) {
		if(n1 < 0) {
			n1 = -n1;
		}
		if(n1 < factDouble[16]) {
			if(n1 < factDouble[8]) {
				if(n1 < factDouble[4]) {
					if(n1 < factDouble[2]) {
						if(n1 < factDouble[1]) {
							return 1;
						} else {
							return 2;
						}
					} else if(n1 < factDouble[3]) {
						return 3;
					} else {
						return 4;
					}
				} else {
					if(n1 < factDouble[6]) {
						if(n1 < factDouble[5]) {
							return 5;
						} else {
							return 6;
						}
					} else if(n1 < factDouble[7]) {
						return 7;
					} else {
						return 8;
					}
				}
			} else {
				if(n1 < factDouble[12]) {
					if(n1 < factDouble[10]) {
						if(n1 < factDouble[9]) {
							return 9;
						} else {
							return 10;
						}
					} else if(n1 < factDouble[11]) {
						return 11;
					} else {
						return 12;
					}
				} else {
					if(n1 < factDouble[14]) {
						if(n1 < factDouble[13]) {
							return 13;
						} else {
							return 14;
						}
					} else if(n1 < factDouble[15]) {
						return 15;
					} else {
						return 16;
					}
				}
			}
		} else {
			if(n1 < factDouble[24]) {
				if(n1 < factDouble[20]) {
					if(n1 < factDouble[18]) {
						if(n1 < factDouble[17]) {
							return 17;
						} else {
							return 18;
						}
					} else if(n1 < factDouble[19]) {
						return 19;
					} else {
						return 20;
					}
				} else {
					if(n1 < factDouble[22]) {
						if(n1 < factDouble[21]) {
							return 21;
						} else {
							return 22;
						}
					} else if(n1 < factDouble[23]) {
						return 23;
					} else {
						return 24;
					}
				}
			} else {
				if(n1 < factDouble[28]) {
					if(n1 < factDouble[26]) {
						if(n1 < factDouble[25]) {
							return 25;
						} else {
							return 26;
						}
					} else if(n1 < factDouble[27]) {
						return 27;
					} else {
						return 28;
					}
				} else {
					if(n1 < factDouble[30]) {
						if(n1 < factDouble[29]) {
							return 29;
						} else {
							return 30;
						}
					} else if(n1 < factDouble[31]) {
						return 31;
					} else {
						return 32;
					}
				}
			}
		}
	}

	/**
	 * Get the number of digits of a BigCobolDec.
	 * 
	 * @param n1
	 *            a field of BigDecimal type
	 * 
	 * @return the precision of n1
	 */
	public static int getNumIntDigits(BigCobolDec n1) {
		return n1.precision();
	}

	/**
	 * Get the number of digits of a long.
	 * 
	 * @param n1
	 *            a long
	 * 
	 * @return the number of digits
	 */
	public static int getNumDigits(long n1) {
		if(n1 < 0L) {
			n1 = -n1;
		}
		if(n1 < fact[16]) {
			if(n1 < fact[8]) {
				if(n1 < fact[4]) {
					if(n1 < fact[2]) {
						if(n1 < fact[1]) {
							return 1;
						} else {
							return 2;
						}
					} else if(n1 < fact[3]) {
						return 3;
					} else {
						return 4;
					}
				} else {
					if(n1 < fact[6]) {
						if(n1 < fact[5]) {
							return 5;
						} else {
							return 6;
						}
					} else if(n1 < fact[7]) {
						return 7;
					} else {
						return 8;
					}
				}
			} else {
				if(n1 < fact[12]) {
					if(n1 < fact[10]) {
						if(n1 < fact[9]) {
							return 9;
						} else {
							return 10;
						}
					} else if(n1 < fact[11]) {
						return 11;
					} else {
						return 12;
					}
				} else {
					if(n1 < fact[14]) {
						if(n1 < fact[13]) {
							return 13;
						} else {
							return 14;
						}
					} else if(n1 < fact[15]) {
						return 15;
					} else {
						return 16;
					}
				}
			}
		} else {
			if(n1 < fact[17]) {
				return 17;
			} else if(n1 < fact[18]) {
				return 18;
			} else {
				return 19;
			}
		}
	}

	/**
	 * When the digit counts sum to at most 18 the product fits in a long; otherwise it is done
	 * with BigCobolInt and kept as a long only if it still has at most 18 digits. Example:
	 * 999999999 * 999999999 has 9 + 9 = 18 digits and is multiplied directly.
	 */
	protected static CobolNum multiplyLn(long n1, int s1, long n2, int s2) {
		// The result may exceed 18 digits.
		
		int excDigits = getNumDigits(n2) + getNumDigits(n1) - MAX_LN_DIGITS;
		CobolNum Return;
		if(excDigits <= 0) {
			Return = new CobolNum(n1 * n2, s1 + s2);
		} else {
			//general multiplication.
			BigCobolInt r = new BigCobolInt(n1).multiplyInt(new BigCobolInt(n2));
			if(r.precision() > MAX_LN_DIGITS) {
				Return = new CobolNum(new BigCobolDec(r, s1 + s2));
			} else {
				Return = new CobolNum(r.longValue(), s1 + s2);
			}
		}
		return Return;
	}

	protected CobolNum multiplyBd(BigCobolDec n1, BigCobolDec n2) {
		return new CobolNum(n1.multiply(n2));
	}

	public CobolNum remainder(CobolNum val) {
		return remainder(false, val, -1);
	}

	public CobolNum remainder(boolean checkdivbyzero, CobolNum val) {
		return remainder(checkdivbyzero, val, -1);
	}

	public CobolNum remainder(CobolNum val, int scale) {
		return remainder(false, val, scale);
	}

	/**
	 * Computed as this - (this / val) * val, with the quotient cut at scale, e.g. 7 / 2 at scale 0
	 * gives 3 and a remainder of 1.
	 */
	public CobolNum remainder(boolean checkdivbyzero, CobolNum val, int scale) {
		return subtract(divide(checkdivbyzero, val, scale, false).multiply(val));
	}

	/**
	 * Compare two CobolsNumeric.
	 * 
	 * @param val
	 *            the CobolVar to be compared
	 * @return 0 if there are equal, <code>&gt;0</code> if this is greater
	 *         than val
	 */
	public int compareTo(ICobolVar val) {
		return -(val.compareTo(this));
	}

	/**
	 * Compare two CobolsNumeric.
	 * 
	 * @param val
	 *            the CobolVar to be compared
	 * @return 0 if there are equal, <code>&gt;0</code> if this is greater
	 *         than val
	 */
	public int compareTo(CobolVar val) {
		return -(val.compareTo(this));
	}

	/**
	 * Compare two CobolsNumeric.
	 * 
	 * @param val
	 *            the CobolVar to be compared
	 * @return 0 if there are equal, <code>&gt;0</code> if this is greater
	 *         than val
	 */
	public int compareTo(NumericVar val) {
		return -(val.compareTo(this));
	}

	/**
	 * Compare two CobolsNumeric.
	 * 
	 * @param val
	 *            the value to be compared
	 * @return 0 if there are equal<br>
	 *         &gt;0 if this is greater than val
	 * 
	 */
	public int compareTo(CobolNum val) {
		switch(type) {
		case LONG_TYPE:
			switch(val.type) {
			case LONG_TYPE:
				return compareLn(lnUnscValue, lnScale, val.lnUnscValue,
						val.lnScale);
			case BIGDECIMAL_TYPE:
			case DOUBLE_TYPE:
				return compareBd(new BigCobolDec(lnUnscValue, lnScale),
						val.bigCobDecValue());
			}
			break;
		case BIGDECIMAL_TYPE:
			switch(val.type) {
			case LONG_TYPE:
				return compareBd(bigDecValue,
						new BigCobolDec(val.lnUnscValue, val.scale()));
			case BIGDECIMAL_TYPE:
			case DOUBLE_TYPE:
				return compareBd(bigDecValue, val.bigCobDecValue());
			}
			break;
		case DOUBLE_TYPE:
			switch(val.type) {
			case LONG_TYPE:
				return compareBd(bigCobDecValue(),
						new BigCobolDec(val.lnUnscValue, val.scale()));
			case BIGDECIMAL_TYPE:
				return compareBd(bigCobDecValue(), val.bigDecValue);
			case DOUBLE_TYPE:
				if(dbValue > val.dbValue) {
					return 1;
				} else if(dbValue < val.dbValue) {
					return -1;
				} else {
					return 0;
				}
			}
		}
		return 0;
	}

	/**
	 * Compare this CobolNum with a scaled long value.
	 * 
	 * @param val
	 *            the unscaled value to be compared
	 * @param scale
	 *            the scale of val
	 * @return 0 if there are equal<br>
	 *         &gt;0 if this is greater than val
	 * 
	 */
	public int compareTo(long val, int scale) {
		switch(type) {
		case LONG_TYPE:
				return compareLn(lnUnscValue, lnScale,
						val, scale );
			
		case BIGDECIMAL_TYPE:
			return compareBd(bigDecValue, new BigCobolDec(val, scale));
			
		case DOUBLE_TYPE:
			return compareBd(bigCobDecValue(), new BigCobolDec(val, scale));
		}
		return 0;
	}
	

	/**
	 * Returns the greater of two CobolNums.
	 * 
	 * @param val
	 *            the value to be compared
	 * @return val if it is greater than this, otherwise this
	 * 
	 */
	public CobolNum max(CobolNum val) {
		switch(type) {
		case LONG_TYPE:
			switch(val.type) {
			case LONG_TYPE:
				return (compareLn(lnUnscValue, lnScale, val.lnUnscValue,
						val.lnScale) < 0 ? val : this);
			case BIGDECIMAL_TYPE:
			case DOUBLE_TYPE:
				return (compareBd(new BigCobolDec(lnUnscValue, lnScale),
						val.bigCobDecValue()) < 0 ? val : this);
			}
			break;
		case BIGDECIMAL_TYPE:
			switch(val.type) {
			case LONG_TYPE:
				return (compareBd(bigDecValue,
						new BigCobolDec(val.lnUnscValue, val.scale())) < 0 ? val
						: this);
			case BIGDECIMAL_TYPE:
			case DOUBLE_TYPE:
				return (compareBd(bigDecValue, val.bigCobDecValue()) < 0 ? val
						: this);
			}
			break;
		case DOUBLE_TYPE:
			switch(val.type) {
			case LONG_TYPE:
				return (compareBd(bigCobDecValue(),
						new BigCobolDec(val.lnUnscValue, val.scale())) < 0 ? val
						: this);
			case BIGDECIMAL_TYPE:
				return (compareBd(bigCobDecValue(), val.bigDecValue) < 0 ? val
						: this);
			case DOUBLE_TYPE:
				return (dbValue < val.dbValue ? val : this);
			}
		}
		return null;
	}

	/**
	 * Returns the smaller of two CobolNums.
	 * 
	 * @param val
	 *            the value to be compared
	 * @return val if max returns this, otherwise this
	 * 
	 */
	public CobolNum min(CobolNum val) {
		return (max(val) == this ? val : this);
	}

	/**
	 * Returns the unscaled value as long.
	 * 
	 * @param overflow
	 *            overflow[0] is set when the value has more than 18 digits
	 */
	public long getUnscaledLong(boolean[] overflow) {
		long longVal;
		int sc;

		switch(type) {
		case LONG_TYPE:
			overflow[0] = false;
			return lnUnscValue;
		case BIGDECIMAL_TYPE:
		case DOUBLE_TYPE:
				longVal = bigCobDecValue().setScale(0).unscaled18Digits(0);
				overflow[0] = (bigCobDecValue().precision()) > 18;
				if(!overflow[0]) {
					sc = bigCobDecValue().scale();
					longVal = 
						bigCobDecValue().unscaled18Digits(sc);
					if(sc<0){
						longVal *= fact[-sc];
					}
				}
				return longVal;
		}
		return 0;
	}
	
	/**
	 * Store the value in two's complement form
	 * 
	 * @param Return the memory buffer where the value is stored
	 * @param start the first position written
	 * @param len length in bytes of the number
	 */
	public void toBinaryByteArray(Memory Return, int start, int len) {
		switch(type){
		case LONG_TYPE:
			int i;
				
			if(this.lnUnscValue >= 0) {
				while(len > 8) {
					Return.put(start++, (byte) 0);
					len--;
				}
			} else {
				while(len > 8) {
					Return.put(start++, (byte) ~0);
					len--;
				}
			}
			for(i = len - 1; i > 0; i--) {
				Return.put(start++, (byte) (lnUnscValue >>> (i << 3)));
			}
			Return.put(start, (byte) (lnUnscValue & 0xff));
			break;
		case BIGDECIMAL_TYPE:
			byte[] bnum =  bigDecValue.toByteArray();
			int len1 = bnum.length;
			switch(bigDecValue.signum()){
			case -1:
				while(len > len1) {
					Return.put(start++, (byte) 0xff);
					len--;
				}
				break;
			case 0: case 1:
				while(len > len1) {
					Return.put(start++, (byte) 0);
					len--;
				}
				break;
			}
			for(int b = len1-len;b < len1;b++){
				Return.put(start++, bnum[b]);
			}
			break;
		case DOUBLE_TYPE:
			long n;
			if(len==4) {
				n = Float.floatToIntBits((float) dbValue);
				for(i = len - 1; i > 0; i--) {
					Return.put(start++, (byte) (n >>> (i << 3)));
				}
				Return.put(start, (byte) (n & 0xff));
			} else if(len==8) {
				n = Double.doubleToLongBits(dbValue);
				for(i = len - 1; i > 0; i--) {
					Return.put(start++, (byte) (n >>> (i << 3)));
				}
				Return.put(start, (byte) (n & 0xff));
			}
		}
	}

	/**
	 * Store the value in two's complement form
	 * 
	 * @param Return the buffer where the value is stored
	 * @param start the first position written
	 * @param len length in bytes of the number
	 */
	public void toBinaryByteArray(byte[] Return, int start, int len) {
		switch(type){
		case LONG_TYPE:
			int i;
				
			if(this.lnUnscValue >= 0) {
				while(len > 8) {
					Return[start++]=(byte) 0;
					len--;
				}
			} else {
				while(len > 8) {
					Return[start++]=(byte) ~0;
					len--;
				}
			}
			for(i = len - 1; i > 0; i--) {
				Return[start++] = (byte) (lnUnscValue >>> (i << 3));
			}
			Return[start]  = (byte) (lnUnscValue & 0xff);
			break;
		case BIGDECIMAL_TYPE:
			byte[] bnum =  bigDecValue.toByteArray();
			int len1 = bnum.length;
			switch(bigDecValue.signum()){
			case -1:
				while(len > len1) {
					Return[start++] = (byte) 0xff;
					len--;
				}
				break;
			case 0: case 1:
				while(len > len1) {
					Return[start++] = (byte) 0;
					len--;
				}
				break;
			}
			for(int b = len1-len;b < len1;b++){
				Return[start++] = bnum[b];
			}
			break;
		case DOUBLE_TYPE:
			long n;
			if(len==4) {
				n = Float.floatToIntBits((float) dbValue);
				for(i = len - 1; i > 0; i--) {
					Return[start++] =(byte)(n >>> (i << 3));
				}
				Return[start] = (byte) (n & 0xff);
			} else if(len==8) {
				n = Double.doubleToLongBits(dbValue);
				for(i = len - 1; i > 0; i--) {
					Return[start++] = (byte) (n >>> (i << 3));
				}
				Return[start] = (byte) (n & 0xff);
			}
		}
	}

	/**
	 * Overflow flag whose result is ignored by getUnscaledLong().
	 */
	static final boolean[] dummy = new boolean[1] ; 
	public long getUnscaledLong() {
		switch(type){
		case LONG_TYPE:
			return lnUnscValue;
		case BIGDECIMAL_TYPE:
		case DOUBLE_TYPE:
			return getUnscaledLong(dummy);
		}
		return 0L;
	}

	/**
	 * Truncates the value to the given number of digits.
	 * 
	 * @param intPart
	 * @param decPart
	 * 
	 */
	public void setSizeDigit(int intPart, int decPart) {
		switch(type){
		case LONG_TYPE:
			lnUnscValue %= fact[intPart + decPart];
			break;
		case BIGDECIMAL_TYPE:
			bigDecValue.narrowMe(intPart + decPart, decPart);
			break;
		}
		
	}

	/**
	 * Modifies the value to fit the specified number of bytes as unsigned.
	 * 
	 * @param nBytes the new size in bytes
	 */
	public void setSizeByteUnsigned(int nBytes) {
		switch(type){
		case LONG_TYPE:
			lnUnscValue = (lnUnscValue & factBytes[nBytes][0]);
			break;
		case BIGDECIMAL_TYPE:
			bigDecValue.andMe(factBytesBigInt[nBytes][0]);
			break;
		}
	}

	/**
	 * Modifies the value to fit the specified number of bytes as signed.
	 * No check is done.
	 * 
	 * @param nBytes the new size in bytes
	 *
	 */

	public void setSizeByteSigned(int nBytes) {
		switch(type){
		case LONG_TYPE:
			if(lnUnscValue < 0) {
					lnUnscValue = (lnUnscValue & factBytes[nBytes][1]);
					lnUnscValue = (lnUnscValue | factBytes[nBytes][2]);
				} else {
					lnUnscValue = (lnUnscValue & factBytes[nBytes][1]);
			}
			break;
		case BIGDECIMAL_TYPE:
			bigDecValue.andMe(factBytesBigInt[nBytes][1]);
			break;
		}
	}

	public void setScale(int scale, boolean rounding) {
		switch(type) {
		case LONG_TYPE:
			lnUnscValue = computeUnscValue(lnUnscValue, lnScale, scale, rounding);
			lnScale = scale;
			break;
		case BIGDECIMAL_TYPE:
			bigDecValue = bigDecValue.setScale(scale, (rounding ? 1 : 0));
			break;
		}
	}

	
	public void setScale(int scale) {
		setScale(scale, false);
		
	}
	
	/**
	 * Rounds half up on the last scaleDiff digits while keeping the scale, e.g. 1250 with 2 digits
	 * gives 1300 and -1250 gives -1300; the caller divides by 10^scaleDiff afterwards. A scaleDiff
	 * of 0 leaves the value unchanged.
	 */
	public final static long roundUpIfNeeded(long unscaled, int scaleDiff) {
	    long rem = unscaled % fact[scaleDiff];
	    // The 0.5 test makes round half up rounding. We don't add one as in this case the rem is
	    // computed from the unscaled not from the unscaled/10
	    if (unscaled >= 0) {
	      if (rem >= (fact[scaleDiff] >> 1)) {
	        unscaled -= rem;
	        unscaled += fact[scaleDiff];
	      }
	    } else {
	      rem = -unscaled % fact[scaleDiff];
	      if (rem >= (fact[scaleDiff] >> 1)) {
	        unscaled += rem;
	        unscaled -= fact[scaleDiff];
	      }
	    }
	    return unscaled;    
	 }

	/**
	 * Converts an unscaled value from oldScale to newScale, optionally
	 * rounding half up.
	 */
	static long computeUnscValue(long unscaled, int oldScale, int newScale,
			boolean rounding) {
		int inc;

		if(unscaled == 0) {
			return 0L;
		}
		if(newScale != oldScale) {
			if(newScale > oldScale) {
				unscaled %= fact[18 - newScale + oldScale];
				unscaled *= fact[newScale - oldScale];
			} else {
				if(oldScale - newScale >= fact.length) {
					unscaled = 0L;
				} else if(rounding) {
					inc = 0;
					if(unscaled < 0) {
						if(-unscaled % fact[oldScale - newScale] >= (fact[oldScale
								- newScale] >> 1)) {
							inc = -1;
						}
					} else {
						if(unscaled % fact[oldScale - newScale] >= (fact[oldScale
								- newScale] >> 1)) {
							inc = 1;
						}
					}
					unscaled /= fact[oldScale - newScale];
					unscaled += inc;
				} else {
					unscaled /= fact[oldScale - newScale];
				}
			}
		}
		return unscaled;
	}

	/**
	 * Return the scale of the holded value, -1 for a double.
	 * 
	 * @see java.math.BigDecimal#scale
	 */
	public int scale() {
		switch(type){
		case LONG_TYPE:
			return lnScale;
		case BIGDECIMAL_TYPE:
			return bigCobDecValue().scale();
		case DOUBLE_TYPE:
			return -1;
		}
		return 0;
	}

	/**
	 * Return the precision of the holded value.
	 * 
	 * @see java.math.BigDecimal#precision
	 */
	public int precision() {
		switch(type){
		case LONG_TYPE:
			return getNumDigits(lnUnscValue);
		case BIGDECIMAL_TYPE:
			return 31;
		case DOUBLE_TYPE:
			return -1;
		}
		return 0;
	}

	/**
	 * Return the abs value of holded CobolNum.
	 * 
	 * @see java.math.BigDecimal#abs
	 */
	public CobolNum abs() {
		return (signum() >= 0 ? this : negate());
	}

	/**
	 * Return the signum() value of the holded CobolNum.
	 * 
	 * @see java.math.BigDecimal#signum
	 */
	public int signum() {
		switch(type){
		case LONG_TYPE:
			if(lnUnscValue > 0) {
				return 1;
			} else if(lnUnscValue < 0) {
				return -1;
			} else {
				return 0;
			}
		case BIGDECIMAL_TYPE:
			return bigDecValue.signum();
		case DOUBLE_TYPE:
			if(dbValue > 0) {
				return 1;
			} else if(dbValue < 0) {
				return -1;
			} else {
				return 0;
			}
		}
		return 0;
	}

	/**
	 * Negate current CobolNum.
	 * 
	 * @see java.math.BigDecimal#negate
	 */
	public void negateMe() {
		switch(type){
		case LONG_TYPE:
			lnUnscValue = -lnUnscValue;
			break;
		case BIGDECIMAL_TYPE:
			bigDecValue = bigDecValue.negate();
			break;
		case DOUBLE_TYPE:
			dbValue = -dbValue;
			break;
		}
	}

	/**
	 * Return the negation value of the holded CobolNum as new CobolNum.
	 * 
	 * @see java.math.BigDecimal#negate
	 */
	public CobolNum negate() {
		switch(type){
		case LONG_TYPE:
			return new CobolNum(-lnUnscValue, lnScale);
		case BIGDECIMAL_TYPE:
			return new CobolNum(bigDecValue.negate());
		case DOUBLE_TYPE:
			return new CobolNum(-dbValue);
		}
		return null;
	}
	
	/**
	 * Compares two scaled longs by aligning scales; when aligning would take the rescaled operand
	 * past 18 digits, the comparison falls back to BigCobolDec. Example: 150 with scale 2 against
	 * 2 with scale 0 computes 150 - 100 * 2 = -50, so -1.
	 */
	protected static int compareLn(long n1, int s1, long n2, int s2) {
		long c = 0;
		int diff = s1 - s2;
		if(diff == 0) {
			c = n1 - n2;
		} else if(diff > 0) {
			if(diff + getNumDigits(n2) - 18 > 0) {
				return BigCobolDec.valueOf(n1, s1).compareTo(
						BigCobolDec.valueOf(n2, s2));
			}
			c = n1 - fact[diff] * n2;
		} else {
			diff = -diff;
			if(diff + getNumDigits(n1) - 18 > 0) {
				return BigCobolDec.valueOf(n1, s1).compareTo(
						BigCobolDec.valueOf(n2, s2));
			}
			c = n1 * fact[diff] - n2;
		}
		if(c > 0) {
			return 1;
		} else if(c < 0) {
			return -1;
		} else {
			return 0;
		}
	}

	protected int compareBd(BigCobolDec n1, BigCobolDec n2) {
		return n1.compareTo(n2);
	}

	/**
	 * Aligns the scales before adding. If bringing the operand with fewer decimals up would exceed
	 * 18 digits, decimals are dropped from the other operand instead (truncating), and the result
	 * takes the lower scale. Example: 1 with scale 2 plus 5 with scale 0 gives 1 + 500 = 501 with
	 * scale 2.
	 */
	protected static CobolNum addLn(long n1, int s1, long n2, int s2) {
		int diff = s1 - s2;
		int nScale;
		if(diff > 0) {
			int excDigits = diff + getNumDigits(n2) - 18;
			if(excDigits > 0) {
				if(diff < excDigits) {
					n1 /= fact[diff];
					nScale = s1 - diff;
				} else {
					n1 /= fact[excDigits];
					n2 *= fact[diff - excDigits];
					nScale = s1 - excDigits;
				}
			} else {
				nScale = s1;
				n2 *= fact[diff];
			}
		} else if(diff < 0) {
			diff = -diff;
			int excDigits = diff + getNumDigits(n1) - 18;
			
			if(excDigits > 0) {
				if(diff < excDigits) {
					n2 /= fact[diff];
					nScale = s2 - diff;
				} else {
					n2 /= fact[excDigits];
					n1 *= fact[diff - excDigits];
					nScale = s2 - excDigits;
				}
			} else {
				nScale = s2;
				n1 *= fact[diff];
			}
		} else {
			nScale = s1;
		}
		return new CobolNum(n1 + n2, nScale);
	}

	protected CobolNum addBd(BigCobolDec n1, BigCobolDec n2) {
		return (new CobolNum(n1.add(n2)));
	}

	/**
	 * Return the String representation of the CobolNum.
	 */
	public String toString() {
		switch(type) {
		case LONG_TYPE:
			return toString(lnUnscValue, lnScale);
		case BIGDECIMAL_TYPE:
			return toString(bigCobDecValue());
		case DOUBLE_TYPE:
			return "" + dbValue;
		}
		return "";
	}

	/**
	 * Return the String representation of the BigCobolDec.
	 */
	public static String toString(BigCobolDec bd) {
		return bd.toString();
	}
	
	/**
	 * Return the String representation of the long and scales it.
	 */
	public static String toString(long n, int s) {
		String Return;
		boolean sign;

		if(s == 0) {
			Return = Long.toString(n);
		} else {
			if(n < 0) {
				Return = Long.toString(-n);
				sign = true;
			}  else {
				Return = Long.toString(n);
				sign = false;	
			}
			int strLen = Return.length() - s;
			if(strLen > 0) {
				Return = (Return.substring(0, strLen)) + "."
						+ Return.substring(strLen);
			} else {
				while(Return.length() < (s)) {
					Return = "0" + Return;
				}
				Return = "0." + Return;
			}
			if(sign) {
				Return = '-' + Return;
			}
		}
		return Return;
	}

	/**
	 * Return the double representation of the CobolNum.
	 */
	public double doubleValue() {
		switch(type) {
		case LONG_TYPE:
			// Goes through the decimal text so the double is the nearest to the exact decimal
			// value rather than the result of a division.
			return Double.parseDouble(toString());
		case BIGDECIMAL_TYPE:
			return bigDecValue.doubleValue();
		case DOUBLE_TYPE:
			return dbValue;
		}
		return 0.0D;
	}

	/**
	 * Return the float representation of the CobolNum.
	 */
	public float floatValue() {
		switch(type){
		case LONG_TYPE:
			return Float.parseFloat(toString());
		case BIGDECIMAL_TYPE:
			return bigDecValue.floatValue();
		case DOUBLE_TYPE:
			return (float) dbValue;
		}
		return 0.0F;
	}

	/**
	 * Return the short representation of the CobolNum.
	 */
	public int shortValue() {
		switch(type){
		case LONG_TYPE:
			return (short)(lnUnscValue / fact[lnScale]);
		case BIGDECIMAL_TYPE:
			return bigDecValue.shortValue();
		case DOUBLE_TYPE:
			return (short) dbValue;
		}
		return 0;
	}

	/**
	 * Return the int representation of the CobolNum.
	 */
	public int intValue() {
		switch(type){
		case LONG_TYPE:
			return (int)(lnUnscValue / fact[lnScale]);
		case BIGDECIMAL_TYPE:
			return bigDecValue.intValue();
		case DOUBLE_TYPE:
			return (int) dbValue;
		}
		return 0;
	}

	/**
	 * Return the long representation of the CobolNum.
	 */
	public long longValue() {
		switch(type){
		case LONG_TYPE:
			return lnUnscValue / fact[lnScale];
		case BIGDECIMAL_TYPE:
			return bigDecValue.longValue();
		case DOUBLE_TYPE:
			return (long) dbValue;
		}
		return 0L;
	}

	/**
	 * Return the short representation of the CobolNum.
	 */
	public final int shortValue(boolean rounding) {
		switch(type){
		case LONG_TYPE:
			if(rounding && lnScale > 0) {
				return (short)(roundUpIfNeeded(lnUnscValue, lnScale) / fact[lnScale]);
			}
			return (short)(lnUnscValue / fact[lnScale]);
		case BIGDECIMAL_TYPE:
			if(rounding && bigDecValue.scale() > 0) {
				return bigDecValue.setScale(0, 1)
						.shortValue();
			}
			return bigDecValue.shortValue();
		case DOUBLE_TYPE:
			if(rounding) {
				return (short) Math.round(dbValue);
			}
			return (short) dbValue;
		}
		return 0;
	}

	/**
	 * Return the int representation of the CobolNum.
	 */
	public final int intValue(boolean rounding) {
		switch(type){
		case LONG_TYPE:
			if(rounding && lnScale > 0) {
				return (int)(roundUpIfNeeded(lnUnscValue, lnScale) / fact[lnScale]);
			}
			return (int)(lnUnscValue / fact[lnScale]);
		case BIGDECIMAL_TYPE:
			if(rounding && bigDecValue.scale() > 0) {
				return bigDecValue.setScale(0, 1)
						.intValue();
			}
			return bigDecValue.intValue();
		case DOUBLE_TYPE:
			if(rounding) {
				return (int) Math.round(dbValue);
			}
			return (int) dbValue;
		}
		return 0;
	}

	/**
	 * Return the long representation of the CobolNum.
	 */
	public final long longValue(boolean rounding) {
		switch(type){
		case LONG_TYPE:
			if(rounding && lnScale > 0) {
				return roundUpIfNeeded(lnUnscValue, lnScale) / fact[lnScale];
			}
			return lnUnscValue / fact[lnScale];
		case BIGDECIMAL_TYPE:
			if(rounding && bigDecValue.scale() > 0) {
				return bigDecValue.setScale(0, 1)
						.longValue();
			}
			return bigDecValue.longValue();
		case DOUBLE_TYPE:
			if(rounding) {
				return Math.round(dbValue);
			}
			return (long) dbValue;
		}
		return 0L;
	}

	/**
	 * integer function
	 */
	public long integerFunc() {
		long Return;
		switch(type){
		case LONG_TYPE:
			Return = lnUnscValue / fact[lnScale];
			if(lnUnscValue < 0 && lnUnscValue % fact[lnScale] != 0) {
				Return--;
			}
			return Return;
		case BIGDECIMAL_TYPE:
			Return = bigDecValue.longValue();
			if(bigDecValue.compareTo(BigCobolDec.valueOf(Return)) < 0) {
				Return--;
			}
			return Return;
		case DOUBLE_TYPE:
			Return = (long) dbValue;
			if(dbValue < Return) {
				Return--;
			}
			return Return;
		}
		return 0L;
	}

	/**
	 * Return the current CobolNumber as BigDecimal value. A double NaN or
	 * Infinity is returned as 10000000000000000000000000000000.
	 */
	public BigDecimal bigDecimalValue() {
		switch(type){
		case LONG_TYPE:
			return BigDecimal.valueOf(lnUnscValue,lnScale);
		case BIGDECIMAL_TYPE:
			return new BigDecimal(new BigInteger(bigDecValue.toByteArray()),bigDecValue.scale());
		case DOUBLE_TYPE:
			if(Double.isInfinite(dbValue) || Double.isNaN(dbValue)) {
				return new BigDecimal("10000000000000000000000000000000");
			}
			return new BigDecimal(dbValue);
		}
		return null;
	}

	/**
	 * Return the current CobolNumber as BigCobolDec value.
	 * In case of DOUBLE NaN or Infinity return
	 * 10000000000000000000000000000000.
	 */
	public BigCobolDec bigCobDecValue() {
		switch(type){
		case LONG_TYPE:
			return BigCobolDec.valueOf(lnUnscValue,lnScale);
		case BIGDECIMAL_TYPE:
			return bigDecValue;
		case DOUBLE_TYPE:
			if(Double.isInfinite(dbValue) || Double.isNaN(dbValue)) {
				return OVERFLOW_BD;
			}
			return new BigCobolDec(dbValue);
		}
		return null;
	}

	/**
	 * Test if it is positive.
	 */
	public boolean isPositive() {
		return signum() == 1;
	}

	/**
	 * Test if it is negateive.
	 */
	public boolean isNegative() {
		return signum() == -1;
	}

	/**
	 * Store the digits of the absolute value as characters.
	 * 
	 * @param Return the buffer where the value is stored
	 * @param len number of bytes to write
	 */
	public void toCobolByteArray(byte[] Return, int len) {
		int idx;
		int zeros;
		int digits;
		int i;
		long val;
		byte[] st;
		switch(type){
		case LONG_TYPE:
			val = (this.lnUnscValue < 0 ? -this.lnUnscValue : this.lnUnscValue);
			digits = getNumDigits(val);
			zeros = len - digits;
			for(idx = 0; idx < zeros; idx++) {
				Return[idx] = 48;
			}
			i = digits - 1;
			while(idx < len) {
				Return[idx++] = (byte)((val / fact[i]) + C_0);
				val %= fact[i];
				i--;
			}		
			break;
		case BIGDECIMAL_TYPE:
			bigCobDecValue().toCobolByteArray(Return,len);
			break;
		case DOUBLE_TYPE:
			st = (""+dbValue).getBytes();
			if(st.length<len){
				System.arraycopy(st,0,Return,0,st.length);
				for(i=st.length;i<len;i++){
					Return[i] = 32;
				}
			}else{
				System.arraycopy(st,0,Return,0,len);
			}
			break;
		}
	}

	/**
	 * Store the value as text.
	 * 
	 * @param Return the buffer where the value is stored
	 * 
	 * @return Actual length of returned array.
	 */
	public int toByteArray(byte[] Return) {
		switch(type){
		case LONG_TYPE:
			return toByteArray(lnUnscValue, lnScale, Return);
		case BIGDECIMAL_TYPE:
		case DOUBLE_TYPE:
			return bigCobDecValue().toByteArray(Return);
		}
		return 0;
	}

	/**
	 * Insert an unscaled long numeric into a byte buffer as easy conversion.
	 * The total length is the size of the digits array plus the eventual
	 * minus sign and/or the separator.
	 * 
	 * @param unscaled Unscaled long value
	 * @param scale Scale value
	 * @param Return Array where bytes are put. It is responsability of the
	 *            programmer to be sure there is enough space for digits ans
	 *            separators.
	 * 
	 * @return The number of bytes put
	 */
	public static int toByteArray(long unscaled, int scale, byte[] Return) {
		int idx=0;
		int len = 0;
		if(unscaled < 0) {
			len++;
			unscaled = -unscaled;
			Return[idx++] = C_MINUS;
		}
		if(scale > 0) {
			len++;
		}
		int digits = getNumDigits(unscaled);
		len += digits;
		int intLen = digits - scale;
		if(intLen <= 0) {
			len += -intLen;
		}
		if(intLen <= 0) {
			Return[idx++] = C_POINT;
			for(int i = -intLen - 1; i >= 0; i--) {
				Return[idx++] = C_0;
			}
		}
		for(int i = digits, j = 1; i > 0; i--, j++) {
			Return[idx++] = (byte)((unscaled / fact[i - 1]) + C_0);
			unscaled %= fact[i - 1];
			if(j == intLen && scale > 0) {
				Return[idx++] = C_POINT;
			}
		}
		return len;
	}

	/**
	 * Lengths over 8 bytes never overflow a long. The bounds are symmetric, so for a signed 1-byte
	 * field -128 counts as overflow, and for an unsigned field a negative value overflows only
	 * below minus the mask.
	 */
	public static boolean isLongOverflowByte(long unscaled, int nBytes, boolean signed){
		if(nBytes > 8){
			return false;
		}
		if(unscaled < 0) {
			return signed ? 
					unscaled < -factBytes[nBytes][1]:
					unscaled < -factBytes[nBytes][0];
		} else {
			return signed ? 
					unscaled > factBytes[nBytes][1]:
					unscaled > factBytes[nBytes][0];
		}
	}

	/**
	 * Check overflow of a CobolNum represented as long.
	 * 
	 * @param unscaled the unscaled value
	 * @param scale the scale of the unscaled value
	 * @param destIntPart the size of the destination int part
	 * @return true if the value is thought to make an overflow in a numeric
	 *         field of <code>destIntPart</code> integer digits.
	 */
	public final static boolean isLongOverflow(long unscaled, int scale,
			int destIntPart) {
		int tot;

		if((tot = destIntPart+scale) > 18) {
			return false;
		}
		if (unscaled < 0L) {
		      return unscaled < factMin[tot];
		} else {
			      return unscaled > factMax[tot];
		}
	}

	/**
	 * Check possible overflow with a dest != this.
	 * 
	 * @param dest the CobolNum destination
	 * @param destIntPart the destination integer part size
	 * @return true if this CobolNum is thought to make an overflow in a numeric
	 *         field of <code>destIntPart</code> integer digits.
	 */
	public boolean isOverflow(CobolNum dest, int destIntPart) {
		switch(dest.type) {
		case LONG_TYPE:
			switch(this.type) {
			case LONG_TYPE:
				return isLongOverflow(lnUnscValue,lnScale,destIntPart);
			case BIGDECIMAL_TYPE:
				return bigDecValue.precision()-bigDecValue.scale() > destIntPart;
			case DOUBLE_TYPE:
				if(Double.isInfinite(dbValue) || Double.isNaN(dbValue)) {
					return true;
				}
				return (dbValue < 0) ?
						dbValue < factMin[destIntPart + lnScale]:
						dbValue > factMax[destIntPart + lnScale];
			}
			break;
		case BIGDECIMAL_TYPE:
			switch(this.type) {
			case LONG_TYPE:
				return isLongOverflow(lnUnscValue,lnScale,destIntPart);
			case BIGDECIMAL_TYPE:
				return bigDecValue.precision()-bigDecValue.scale() > destIntPart;
			case DOUBLE_TYPE:
				if(Double.isInfinite(dbValue) || Double.isNaN(dbValue)) {
					return true;
				} 
			return (dbValue < 0) ? 
					dbValue < -factDouble[destIntPart] :
					dbValue > factDouble[destIntPart];
			}
			break;
		case DOUBLE_TYPE:
			switch(this.type) {
			case LONG_TYPE:
				return false;
			case BIGDECIMAL_TYPE:
				return false;
			case DOUBLE_TYPE:
				return (Double.isInfinite(dbValue) || Double.isNaN(dbValue));
			}
			break;
		}
		return false;
	}

	/**
	 * Check for USAGE = BINARY storage.
	 * 
	 * @param nBytes the size of the destination integer bytes
	 * @return true if this CobolNum is thought to make an overflow in a numeric
	 *         field of <code>nBytes</code> bytes.
	 */
	public boolean isOverflowByte(CobolNum dest, int nBytes, boolean signed) {
		switch(dest.type) {
		case LONG_TYPE:
		case BIGDECIMAL_TYPE:
			switch(this.type) {
			case LONG_TYPE:
				if(nBytes > 8) {
					return false;
				}
				if(lnUnscValue < 0) {
					return signed ? 
							lnUnscValue < -factBytes[nBytes][1]:
							lnUnscValue < -factBytes[nBytes][0];
				} else {
					return signed ? 
							lnUnscValue > factBytes[nBytes][1]:
							lnUnscValue > factBytes[nBytes][0];
				}
			case BIGDECIMAL_TYPE:
				if(signed) {
					return bigDecValue.absCompareTo(factBytesBigInt[nBytes][1]) > 0;
				} else {
					return bigDecValue.absCompareTo(factBytesBigInt[nBytes][0]) > 0;
				}
			case DOUBLE_TYPE:
				return false;
			}
			break;
		case DOUBLE_TYPE:
			switch(this.type) {
			case LONG_TYPE:
				return false;
			case BIGDECIMAL_TYPE:
				return false;
			case DOUBLE_TYPE:
				return (Double.isInfinite(dbValue) || Double.isNaN(dbValue));
			}
		}
		return false;
	}

	public static void main(String[] args) {
		// Prints every limit of factBytesBigInt in hexadecimal, one line per value.
		for(int i = 0; i < factBytesBigInt.length; i++) {
			System.out.println(new BigInteger(factBytesBigInt[i][0].toString()).toString(16));
			System.out.println(new BigInteger(factBytesBigInt[i][1].toString()).toString(16));
		}
	}
}
