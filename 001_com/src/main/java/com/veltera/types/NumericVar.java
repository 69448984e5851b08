/*
 * Abstract base for fixed-point numeric data items whose bytes sit in a shared memory buffer, with
 * a decoded CobolNum kept alongside as a cache. Every setter turns its input (text, bytes,
 * primitives, BigDecimal, other vars) into an unscaled long plus a scale, or into a CobolNum, and
 * passes it to one of the two core set methods. Those methods round, detect overflow, fold the
 * sign for unsigned items, rescale to decLen, cut the value to the field size and then call
 * memory.setUnsync. Readers and in-place arithmetic go through num() or the same isLastUsed check,
 * which reload the cache with updateCache. Subclasses supply the byte encoding through updateCache
 * and updateMemory.
 */
package com.veltera.types;

import com.veltera.math.BigCobolDec;
import com.veltera.rts.Config;
import com.veltera.rts.Factory;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Data item type representing a numeric var.
 * This class is the parent class of any pic 9 data items.
 */

public abstract class NumericVar extends CobolVar
implements INumericVar, EncBytes {

public static final String rcsid = "$Id: NumericVar.java,v 1.38 2009/04/16 13:14:37 devuser Exp $";

/**
 * Read once at class load; when true, toString pads the integer part with zeros up to intLen and
 * gives signed items an explicit sign.
 */
public static final boolean showZeroes = Config.getProperty(".gui.show_zeroes",false);
public static final boolean checkNC = Config.getProperty(".check.numeric_content",false);
/**
 * Padding source for toString, which takes a substring of it, so padding is limited to its 32
 * characters.
 */
public static final String zeroFill="00000000000000000000000000000000";

/**
 * Digit counts of the item; decLen is also the scale that every stored value is rescaled to.
 */
final int intLen, decLen;
final boolean signed;

/**
 * Can be stale: readers must go through num(), which reloads it from the bytes unless
 * memory.isLastUsed(this).
 */
protected CobolNum theValue; //cache of theValue to avoid parsing in sub/add/mul

/**
 * Selects size handling: when true, overflow and truncation use the byte size len, otherwise the
 * digit counts intLen and decLen.
 */
protected boolean lenInBytes;
protected int     len ;

protected int     end;

private static final long serialVersionUID = 123L;

static final CobolNum zero = new CobolNum(0L,0);

/**
 * Called with memory.getMemory(this) and theValue to reload the cache from the bytes before a read
 * or an in-place operation.
 */
abstract void updateCache(byte[] mem, CobolNum value);

abstract void updateMemory(byte[] mem, CobolNum value);

public void setZero()
{defaultInitialize();}

public void setAllZero()
{defaultInitialize();}

/**
 * Defines the memory location for data.
 * @param buffer the memory buffer.
 * @param start the start position into the memory buffer
 * @param intDigits the number of integer digits
 * @param decDigits the number of decimal digits
 * @param signedFlag true if signed bit is needed
 * @param realLen the real length giving information about bytes
 */
NumericVar(byte[] buffer, int start, int intDigits, int decDigits, boolean signedFlag, int realLen,
		   int[] dimSize, int[] dim, String name, boolean pComma) {

	super(buffer,start,realLen,dimSize,dim,name, pComma);
	intLen=intDigits;
	decLen=decDigits;
	signed=signedFlag;

	theValue = CobolNum.get(intLen+decLen,decLen);

	len= getLen();
	end= getEnd();

}

/**
 * Indexed by physical length and read only by bDigits; a length above 18 throws
 * ArrayIndexOutOfBoundsException.
 */
public static final int[] XLEN={0,2,4,7,9,12,14,15,18,21,24,26,28,31,31,33,35,35,38};

/**
 * Returns the declared digit count, and uses the table only when both integer and decimal counts
 * are zero.
 */
protected static int bDigits(int phisLen,int il,int dl) {

	int Return=il+dl;

	if ( Return== 0) {
	    Return=XLEN[phisLen];
	}

    return Return;
}

/**
 * Defines the memory location for data.
 * @param par the parent var.
 * @param start the start position into the memory buffer
 * @param intDigits the number of integer digits
 * @param decDigits the number of decimal digits
 * @param signedFlag true if signed bit is needed
 * @param realLen the real length giving information about bytes
 */
NumericVar(CobolVar par, int start, int intDigits, int decDigits, boolean signedFlag, int realLen,
		   int[] dimSize, int[] dim, String name, boolean pComma) {

	super(par,start,realLen,dimSize,dim,name, pComma);
	intLen=intDigits;
	decLen=decDigits;
	signed=signedFlag;

	theValue = CobolNum.get(intLen+decLen,decLen);

	len= getLen();
	end= getEnd();

}

/**
 * Counts one extra position for the integer part, one for a sign and one for the decimal point;
 * for 5 integer, 2 decimal digits, signed: 6, then 7, then 7+2+1 = 10.
 */
int getAlphaBuffSize() {
    int Return = intLen+1;
    if(signed) Return++;
    if(decLen>0) Return = Return + decLen+1;
    return Return;
}


/**
 * Clones this var with a separate memory buffer.
 * @return the cloned object
 */
protected Object clone() {
	NumericVar Return;

	try  {
		Return=(NumericVar)super.clone();

		// super.clone is shallow, so the clone gets its own cache object; sharing it would let
		// arithmetic on one var change the other.
		Return.theValue = new CobolNum(theValue);

	} catch(CloneNotSupportedException e) {
		Return=null;
	}
	return Return;
}

protected void updateEnd() {
	end= getEnd();
}

/**
 * Returns if this variable has a sign bit.
 * @return true if this variable has a sign bit
 */
public boolean isSigned() {return signed;}

public NumericVar set(CobolVar value) {
	// Double dispatch: the source's moveTo overload for this target type picks the conversion.
	value.moveTo(this);
	return this;
}

void internalSet(CobolVar cv) {
	cv.moveTo(this);
}

/**
 * Only a leading minus at srcStart is accepted; any other non-digit throws with the byte value as
 * message. An empty range yields 0, so "-" alone parses as 0.
 */
long parseLong(byte[] src, int srcStart, int srcEnd)
throws NumberFormatException {
	long Return=0;
	boolean negative=false;

	if(src[srcStart]==C_MINUS) {
		negative=true;
		srcStart++;
	}

	for(int i=srcStart; i <= srcEnd; i++)
		if((src[i]>=C_0) && (src[i]<=C_9))
			Return = Return*10+src[i]-C_0;
		else 
			throw new NumberFormatException(""+src[i]); //il ns non include il - iniziale
	return negative ? -Return: Return;
}

/**
 * Null input leaves the var unchanged; blank or unparsable text stores zero. Example with decLen
 * 2: " 12.345 " trims to "12.345", nDec 3 is cut to 2, 12*100 + 34 = 1234 at scale 2, i.e. 12.34,
 * truncated, not rounded.
 */
void setBytes(byte[] src, int srcStart, int srcLen) {
    if(src==null) return;
    int srcEnd = srcStart+srcLen-1;

	while((srcStart<=srcEnd)   && (src[srcStart]==C_SPACE))
		srcStart++;

	while((srcEnd>=srcStart) && (src[srcEnd]==C_SPACE))
		srcEnd--;

	srcLen= srcEnd+1-srcStart;

	if(srcLen>0) {
		int dot;
		byte dot_char = C_POINT ;
		for(dot=srcStart; (dot<=srcEnd) && (src[dot]!=dot_char); dot++);
		if(dot<=srcEnd) {
			int nDec=srcEnd-dot;
			if(nDec>decLen) nDec=decLen; //tronco i dec eccedenti

			try {
				if(nDec>0) {
					long ip = parseLong(src, srcStart, dot-1) * CobolNum.fact[nDec];
					// The integer part is already negative, so the fraction is subtracted: "-1.5"
					// gives -10 - 5 = -15 at scale 1.
					if (src[srcStart]==C_MINUS)
						set(ip-parseLong(src, dot+1, dot+nDec), nDec, false, false);
					else 
						set(ip+parseLong(src, dot+1, dot+nDec), nDec, false, false);
				} else {
					set(parseLong(src, srcStart,dot-1), nDec, false, false);
				}

			} catch(NumberFormatException e) {
				set(0,0, false, false);
			}
		} else {
			try {
				set(parseLong(src, srcStart,srcEnd), 0, false, false);
			} catch(NumberFormatException e) {
				set(0,0, false, false);
			}
		}
	} else {
		set(0,0, false, false);
	}
}

/**
 * Same parsing as the byte version, but on a trimmed String with Long.parseLong; null leaves the
 * var unchanged. With decLen 1, "-3.25" keeps decPart "2" and stores -30 - 2 = -32, i.e. -3.2.
 */
public boolean set(String s) {
	boolean Return=false;

	if(s!=null) {
		s=s.trim();
		int dot;
		int dot_char='.';
		dot= s.indexOf(dot_char);
		if(dot>=0) {
			String intPart,decPart;
			intPart = s.substring(0,dot);
			decPart = s.substring(dot+1);
			int nDec=s.length()-dot-1;
			if(nDec>decLen) {//tronco i dec eccedenti
				decPart=decPart.substring(0,decLen);
				nDec=decLen;
			}

			try {
				if(nDec>0) {
					long ip = Long.parseLong(intPart) * CobolNum.fact[nDec];
					if (intPart.charAt(0)=='-')
						set(ip-Long.parseLong(decPart), nDec, false, false);
					else 
						set(ip+Long.parseLong(decPart), nDec, false, false);
				} else {
					set(Long.parseLong(intPart), nDec, false, false);
				}

			} catch(NumberFormatException e) {
				set(0,0, false, false);
			}
		} else {
			try {
				set(Long.parseLong(s), 0, false, false);
			} catch(NumberFormatException e) {
				set(0,0, false, false);
			}
		}
	}
	return Return;
}

public boolean set(CobolNum cn) {return set(cn, false, false);}

/**
 * Sets this var with the content of another object.
 * @param o the object to set.
 * @return <code>true</code> if an overflow occurs.
 */
public boolean set(Object o) {
	if(o!=null) {
		if(o instanceof CobolNum)
		return set((CobolNum)o, false, false);
		else if(o instanceof NumericVar)
		return set(((NumericVar)o).num(), false, false);
		else 
		return set(o.toString());
	}
	return true;
}

public boolean set(boolean value) {
	return set((long)(value?1:0), 0, false, false);
}
public boolean set(byte value) {
	return set((long)value, 0, false, false);
}
/**
 * Stores the character's code value, not a parsed digit.
 */
public boolean set(char value) {
	return set((long)value, 0, false, false);
}
public boolean set(short value) {
	return set((long)value, 0, false, false);
}
public boolean set(int value) {
	return set((long)value, 0, false, false);
}
public boolean set(long value) {
	return set(value, 0, false, false);
}
public boolean set(float value) {
	return set(new CobolNum(value), false, false);
}
public boolean set(double value) {
	return set(new CobolNum(value), false, false);
}

public boolean set(BigCobolDec bd) {
	// More than 18 digits cannot be held as an unscaled long, so the value keeps its big form.
	if (bd.precision() > 18)
		return set(new CobolNum(bd), false, false);
	else
		return set(new CobolNum(bd.unscaled18Digits(bd.scale()),
								bd.scale()), false, false);
}

public boolean set(BigDecimal bd) {
	BigInteger uv = bd.unscaledValue();
	// An unscaled value over 63 bits does not fit a long, so the CobolNum is built from the
	// BigDecimal itself.
	if (uv.bitLength() > 63) {
		return set(new CobolNum(bd), false, false);
	} else {
		return set(new CobolNum(uv.longValue(), bd.scale()), false, false);
	}
}

/**
 * Sets this var with the content of a byte array.
 * @param src the buffer of bytes to set.
 * @return <code>true</code> if an overflow occurs.
 */
public boolean set(byte[] src) {
	return set(src, 0, src.length, true);
}

public boolean toboolean() {
	return num().signum() != 0;
}

public byte tobyte() {
	// Java narrowing cast, so the value wraps: 300 becomes 44.
	return (byte)num().intValue();
}

public char tochar() {
	return (char)num().intValue();
}

public short toshort() {
	return (short)num().intValue();
}

public int toint() {
	return num().intValue();
}

public long tolong() {
	return num().longValue();
}

public float tofloat() {
	return num().floatValue();
}

public double todouble() {
	return num().doubleValue();
}

/**
 * Core setter for an unscaled long. A final var is left unchanged and reports true, the same
 * result as a rejected overflow.
 */
public boolean set(long unscaled, int scale, boolean rounded, boolean checkOverflow) {
	if (isFinal)
		return true;

	if(rounded) {
		// Passes roundUpIfNeeded the number of digits that the later setScale to decLen will drop.
		int scaleDiff=scale-decLen;
		if(scaleDiff>0) unscaled=CobolNum.roundUpIfNeeded(unscaled,scaleDiff);
	}

	boolean overflow;
	if(lenInBytes) {
		// Only the integer part is checked against the byte size: 12345 at scale 2 checks 123.
		overflow = CobolNum.isLongOverflowByte(unscaled/CobolNum.fact[scale],len,signed);
		if(overflow && checkOverflow)
			return true;
	} else {
		overflow = CobolNum.isLongOverflow(unscaled,scale,intLen);
		if(overflow && checkOverflow)
			return true;
	}

	// Unsigned items store the magnitude, so -5 becomes 5.
	if(!signed && unscaled < 0) unscaled=-unscaled;
	theValue.set(unscaled,scale);

	if(decLen != scale) theValue.setScale(decLen, false);

	// Without checkOverflow an overflowing value is still stored, then cut to the field size.
	if (overflow){
		if(lenInBytes){
			if(signed)
				theValue.setSizeByteSigned(len);
		else
				theValue.setSizeByteUnsigned(len);
		} else {
			theValue.setSizeDigit(intLen,decLen);
		}
	}

	memory.setUnsync(this);
	return false;
}

public void addToMe(long i) {
	if (isFinal)
		return;
	// Arithmetic works on theValue in place, so it is reloaded first; the result is always folded
	// and cut to size, not only on overflow.
	if (!memory.isLastUsed(this))
		updateCache(memory.getMemory(this),theValue);

	theValue.addToMe(i);
	if(!signed && theValue.signum()<0)
		theValue.negateMe();

	if(lenInBytes) {
		if(signed)
			theValue.setSizeByteSigned(len);
		else
			theValue.setSizeByteUnsigned(len);
	} else {
		theValue.setSizeDigit(intLen,decLen);
	}

	memory.setUnsync(this);
}

public void subFromMe(long i) {
	if (isFinal)
		return;
	if (!memory.isLastUsed(this))
		updateCache(memory.getMemory(this),theValue);

	theValue.subFromMe(i);
	if(!signed && theValue.signum()<0)
		theValue.negateMe();

	if(lenInBytes) {
		if(signed)
			theValue.setSizeByteSigned(len);
		else
			theValue.setSizeByteUnsigned(len);
	} else {
		theValue.setSizeDigit(intLen,decLen);
	}

	memory.setUnsync(this);
}

public void multiplyByMe(long i) {
	if (isFinal)
		return;
	if (!memory.isLastUsed(this))
		updateCache(memory.getMemory(this),theValue);

	theValue.multiplyByMe(i);
	if(!signed && theValue.signum()<0)
		theValue.negateMe();

	if(lenInBytes) {
		if(signed)
			theValue.setSizeByteSigned(len);
		else
			theValue.setSizeByteUnsigned(len);
	} else {
		theValue.setSizeDigit(intLen,decLen);
	}

	memory.setUnsync(this);
}

public void divideIntoMe(long i) {
	divideIntoMe(false, i);
}

/**
 * checkdivbyzero is passed to CobolNum.divideIntoMe; the one-argument form passes false.
 */
public void divideIntoMe(boolean checkdivbyzero, long i) {
	if (isFinal)
		return;
	if (!memory.isLastUsed(this))
		updateCache(memory.getMemory(this),theValue);

	theValue.divideIntoMe(checkdivbyzero, i);
	if(!signed && theValue.signum()<0)
		theValue.negateMe();

	if(lenInBytes) {
		if(signed)
			theValue.setSizeByteSigned(len);
		else
			theValue.setSizeByteUnsigned(len);
	} else {
		theValue.setSizeDigit(intLen,decLen);
	}

	memory.setUnsync(this);
}

public boolean set(CobolNum d, boolean rounded, boolean checkOverflow) {
	if (isFinal)
		return true;

	if(rounded && (decLen<d.scale())) {//cut dec
		// Rounds a copy so the caller's CobolNum is not changed.
		d=new CobolNum(d);
		d.setScale(decLen,rounded);
	}

	boolean overflow;
	if(lenInBytes){
		overflow = d.isOverflowByte(theValue,len,signed);
		if(overflow && checkOverflow)
			return true;
	} else {
		overflow = d.isOverflow(theValue,intLen);
		if(overflow && checkOverflow)
			return true;
	}

		theValue.set(d,rounded);

	if(!signed && theValue.signum()<0)
	theValue.negateMe();

	if(decLen != d.scale()) theValue.setScale(decLen, rounded);

	if (overflow){
		if(lenInBytes){
			if(signed)
				theValue.setSizeByteSigned(len);
			else
				theValue.setSizeByteUnsigned(len);
		} else {
			theValue.setSizeDigit(intLen,decLen);
		}
	}

	memory.setUnsync(this);
	return false;
}

/**
 * Final so subclasses cannot skip the cache reload.
 */
public final CobolNum num() {
	if (!memory.isLastUsed(this))
		updateCache(memory.getMemory(this),theValue);
	return theValue;
}

long getLong() {
	return num().getUnscaledLong();
}

int internalCompare(ICobolVar value) {
	// Negated because the other var does the comparison from its own side.
	return -((CobolVar)value).compareTo(this);
}

public int compareTo(NumericVar cfrt) {
	return num().compareTo(cfrt.num());
}

public int compareTo(CobolNum cfrt) {
	return num().compareTo(cfrt);
}

public int compareTo(CobolVar cfrt) {
	return -cfrt.compareTo(this);
}

public int compareTo(NumericLiteralAll cfrt) {
	return -cfrt.compareTo(this);
}

public int compareTo(NumericVar cfrt,int[] collSeq) {
	// Numeric order does not depend on a collating sequence, so collSeq does not affect the
	// result.
	return num().compareTo(cfrt.num());
}

public int compareTo(CobolVar cfrt,int[] collSeq) {
	return -cfrt.compareTo(this,collSeq);
}

public int compareTo(NumericLiteralAll cfrt,int[] collSeq) {
	return -cfrt.compareTo(this,collSeq);
}

public int integer() {return num().intValue();}

public int scale() {return decLen;}

public int intLength() {return intLen;}

public static NumericVar literal(String val, boolean pComma) {
	CobolNum n=new CobolNum(val, pComma);
	int scale = n.scale();
	int precision = n.precision();
	NumericVar Return;
	// A negative precision from CobolNum selects the double literal form; otherwise precision 5
	// with scale 2 gives 3 integer and 2 decimal digits.
	if(precision<0) Return=Literal.get.num(n.doubleValue(),pComma);
	else Return=Literal.get.num(n,precision-scale,scale,pComma);

	return Return;
}

public static NumericVar literal(double val, boolean pComma) {
	return Literal.get.num(val,pComma);
}

public static NumericVar literal(CobolNum val, boolean pComma) {
	if(val.getType()==CobolNum.DOUBLE_TYPE)
	return Literal.get.num(val.doubleValue(),pComma);
	// The clamp covers values whose scale exceeds their precision, such as 0.05 (precision 1,
	// scale 2), which gets 0 integer digits.
	return Literal.get.num(val, Math.max(val.precision() - val.scale(), 0), val.scale(),pComma);
}

public static NumericVar literal(CobolNum val, int nInt, int nDec, boolean pComma) {
	return Literal.get.num(val,nInt,nDec,pComma);
}

public static NumericVar literal(long val, int nInt, int nDec, boolean pComma) {
	return Literal.get.num(val,nInt,nDec,pComma);
}

public CobolVar moveTo(NumericVar dest) {
	dest.set(num(), false, false);
	return this;
}

public CobolVar moveTo(PicNumEdit dest) {
	dest.set(this);
	return this;
}

public CobolVar moveTo(PicN dest) {
	// Uses the unscaled digits without a decimal point. Example with 3 integer and 2 decimal
	// digits, value -1.5: "-150" has dif 2, digits are copied from offset 2, the first three chars
	// become '0', then '-' is restored, giving "-00150".
	char[] arr=(""+getLong()).toCharArray();
	int numLen=arr.length;
	int sgn = arr[0]=='-' ? 1 : 0;
	int dif=intLen+decLen-(numLen-sgn);
	if(dif>0) {
		char[] src=new char[intLen+decLen+sgn];
		Factory.myArraycopy(arr,0,src,dif,numLen);
		Factory.myFill(src,0,dif+sgn,'0');
		if(sgn>0) src[0]='-';
		dest.set(src,true);
	} else {
		dest.set(arr, true);
	}

	return this;
}

public CobolVar moveTo(PicX dest) {
	if(dest instanceof PicN) return moveTo((PicN)dest);
	long unscaled=getLong();
	// Only the magnitude is moved, so the sign is lost; a short value is zero-padded on the left,
	// a long one keeps its low-order digits: 12345 into 2 digits gives "45".
	byte[] buf=new byte[48];
	if(unscaled<0)
	unscaled=-unscaled;
	int numLen=CobolNum.toByteArray(unscaled,0,buf);
	int dif=intLen+decLen-numLen;
	byte[] src=null;
	if(dif>0) {
		src=new byte[intLen+decLen];
		Factory.myArraycopy(buf,0,src,dif,numLen);
		Factory.myFill(src,0,dif,C_0);
		dest.set(src,0,src.length,true);
	} else {
		dest.set(buf,-dif,numLen+dif,true);
	}

	return this;
}

public boolean isInteger(){
	if(!isNumeric())
	return false;
	if(decLen == 0)
	return true;
	// Integer when the unscaled value is a multiple of 10^decLen: 300 with decLen 2 is 3.00.
	return getLong() % CobolNum.fact[decLen] == 0;
}

public boolean isPositive(){
	return isNumeric() && getLong() > 0;
}

public boolean isNegative(){
	return isNumeric() && getLong() < 0;
}

public boolean isNumeric() {
	return true;
}

public Object getId() {
	// Uses the unscaled value cut to an int.
	return ObjectVar.getId((int)getLong());
}

public NumericVar setId(Object obj) {
	set(ObjectVar.ssetId(obj), 0, false, false);
	return this;
}

public INumericVar setIId(Object id) {
	return setId(id);
}

public NumericVar at(int[] idxs) { return (NumericVar)intAt(idxs); }

public NumericVar at(int ix) { return (NumericVar)intAt(ix); }
public NumericVar atNC(int[] idxs) { return (NumericVar)intAtNC(idxs); }

public NumericVar atNC(int ix) { return (NumericVar)intAtNC(ix); }

public NumericVar setDepending(CobolVar depOn) { return (NumericVar)intSetDepending(depOn); }

public NumericVar byVal() {
	byValue=true;
	return this;
}

public NumericVar byRef() {
	byValue=false;
	return this;
}

public NumericVar copy() { return (NumericVar)intCopy(); }

protected void initialize(int[] categories, CobolVar[] src) {
	// Only the first source whose category is 4 is moved; a non-null src with no such entry leaves
	// the var unchanged.
	if (src != null) {
		for (int i = 0; i < categories.length; i++) {
			if (categories[i] == 4) {
				src[i].moveTo(this);
				return ;
			}
		}
	} else {
		defaultInitialize();
	}
}

public String toString() {return toString(isDecPointComma);}

/**
 * Example with showZeroes, signed, intLen 4, value -12.5: the '-' is stripped, the point sits at
 * index 2, two zeros are added, then the sign: "-0012.5".
 */
public String toString(boolean decPointComma) {
    String Return;
    if(showZeroes) {
        CobolNum n = num();
        StringBuffer sb = new StringBuffer(n.toString());
        String sign;
        if (signed) {
            if (n.isNegative()) {
                sign = "-";
                sb.deleteCharAt(0);
            }
            else
                sign = "+";
        } else {
            sign = "";
        }
        int iLen;
        if(decLen>0) {
            if((iLen=sb.indexOf("."))<=0)
                iLen=sb.length();
        } else {
            iLen=sb.length();
        }
        iLen=intLen-iLen;
        if(iLen>0)
            sb.insert(0,zeroFill.substring(0,iLen));
        sb.insert(0,sign);
        Return=sb.toString();
    } else {
        Return=num().toString();
    }

	// The comma is swapped in after formatting, so padding and sign work on the '.' form.
	if(decPointComma) return Return.replace('.',',');

    return Return;
}

public int hashCode() {
    // Based on the value, not identity, to match equals, which compares values.
    return num().bigCobDecValue().hashCode();
}

public boolean equals(Object o) {
    if (o instanceof NumericVar) {
        return compareTo((NumericVar)o) == 0;
    } else {
        return false;
    }
}

/**
 * cNum holds digit values 0..9 from cnIdx; larger values become '0'. Integer digits shift one
 * place left to free a slot for '.', so cnIdx must be at least 1 when decLen > 0. Example: cNum
 * {x,0,1,2,5}, cnIdx 1, decLen 2 becomes "01.25", then "1.25" once the leading zero is stripped.
 */
static BigCobolDec getBD(char[] cNum, int cnIdx, boolean negative, int decLen)
{
    char d;
    if (decLen > 0) {
	int i, k = cNum.length-1;
	for (i = decLen; i > 0; i--) {
	    d = cNum[k];
	    if (d <= 9)
		d=(char)(d+'0');
	    else
		d='0';
	    cNum[k]=d;
	    k--;
	}
	for (i = cnIdx; i <= k; i++) {
	    d = cNum[i];
	    if (d <= 9)
		d=(char)(d+'0');
	    else
		d='0';
	    cNum[i-1]=d;
	}
	cNum[k] = '.';
	cnIdx--;
    } else {
	for (int k = cNum.length-1; k >= cnIdx; k--) {
	    d = cNum[k];
	    if (d <= 9)
		d=(char)(d+'0');
	    else
		d='0';
	    cNum[k]=d;
	}
    }
    int endcnum = cNum.length - 1;
    // Stops before the last char, so an all-zero value keeps one '0'.
    while (cnIdx < endcnum && cNum[cnIdx] == '0')
	cnIdx++;
    if (negative)
	cNum[--cnIdx] = '-';

    return new BigCobolDec(new String(cNum, cnIdx, cNum.length-cnIdx));
}

protected final void checkNumericContent() {
	if (isNumeric())
		return;
	// An unnamed var reports an empty string instead of null.
	throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_NON_NUMERIC_CONTENT, name == null? "" : name);
}

public static final NumericVar ZERO = Literal.get.num(0L, 1, 0, false);
}
