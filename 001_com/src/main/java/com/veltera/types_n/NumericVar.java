/*
 * Implements numeric fields whose value lives in a shared Memory region and is mirrored in a
 * cached CobolNum, theValue. Subclasses decide the storage format: updateCache loads memory into
 * the cache and updateMemory writes the cache back. Every typed setter ends in one of the two core
 * set methods, which honour isFinal, optional rounding and overflow checks, cut the value to the
 * field's size, then write memory. Readers go through num(), which reloads the cache first, and
 * the in-place arithmetic methods follow the same reload, modify, clamp and write order.
 */
package com.veltera.types_n;

import com.veltera.math.BigCobolDec;
import com.veltera.rts.Config;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.Memory;
import com.veltera.rts_n.Factory;
import com.veltera.types.CobolNum;

import java.math.BigDecimal;
import java.math.BigInteger;

public abstract class NumericVar 
extends CobolVar 
implements INumericVar, EncBytes {
  public static final String rcsid = "$Id: NumericVar.java,v 1.7 2009/04/16 13:14:38 devuser Exp $";

  /**
   * Read once when the class loads; when true, toString pads the integer part with zeros and shows
   * an explicit sign.
   */
  public static final boolean showZeroes = Config.getProperty(".gui.show_zeroes", false);
  public static final boolean checkNC = Config.getProperty(".check.numeric_content", false);
  /**
   * toString cuts its padding from this constant, so it can supply at most 32 zeros.
   */
  public static final String zeroFill = "00000000000000000000000000000000";
  final int intLen;
  final int decLen;
  final boolean signed;

  /**
   * The cached value is changed in place by set and the arithmetic methods, so clone gives each
   * copy its own instance.
   */
  protected CobolNum theValue;
  /**
   * When true, overflow and size clamping are judged by the byte length len instead of the digit
   * count intLen; ObjectVar switches it on.
   */
  protected boolean lenInBytes;
  protected int len;
  protected int end;
  private static final long serialVersionUID = 123L;
  static final CobolNum zero = new CobolNum(0L, 0);
  
  /**
   * updateCache fills cn from the field's bytes; updateMemory stores cn into them. Every read and
   * write in this class runs through this pair.
   */
  abstract void updateCache(Memory mem, CobolNum cn);
  abstract void updateMemory(Memory mem, CobolNum cn);
  
  /**
   * setZero and setAllZero both delegate to defaultInitialize, so they behave the same here.
   */
  public void setZero() {
    defaultInitialize();
  }
  
  public void setAllZero() {
    defaultInitialize();
  }
  
  public static final int XLEN[] = { 0, 2, 4, 7, 9, 12, 14, 15, 18, 21, 24,
                                               26, 28, 31, 31, 33, 35, 35, 38 };
  
  /**
   * Gives the declared digit count il + dl, for example 5 + 2 = 7. Only when both are zero is XLEN
   * indexed by the physical length, which must then lie within the table's 19 entries.
   */
  protected static int bDigits(int phisLen, int il, int dl) {
    int Return;
    Return = (il + dl);
    if(Return == 0) Return = XLEN[phisLen];
    return Return;
  }
  
  /**
   * The cache is sized for intLen + decLen digits at scale decLen; len and end are read only after
   * the superclass constructor has set up the layout.
   */
  NumericVar(Memory m, int i, int il, int dl, boolean s,int realLen, int[] dimSize, int dim[], String name, boolean pComma) {
    super(m, i,realLen, dimSize,dim, name, pComma);
    intLen = il; decLen = dl; signed = s;
    theValue = CobolNum.get(intLen + decLen, decLen);
    len = getLen(); end = getEnd();
  }
  
  NumericVar(CobolVar par, int i, int il, int dl, boolean s, int realLen, int[] dimSize, int dim[], String name, boolean pComma) {
    super(par, i, realLen, dimSize, dim, name, pComma);
    intLen = il; decLen = dl; signed = s;
    theValue = CobolNum.get(intLen + decLen, decLen);
    len = getLen(); end = getEnd();
  }
  
  /**
   * Size of a text buffer for the value; intLen 5, decLen 2, signed gives 1 + 5 + 1 + 3 = 10.
   */
  int getAlphaBuffSize() {
    int Return = 1; // leading zero
    Return += intLen; // int digits
    if(signed) Return++;
    if(decLen > 0) Return += decLen + 1; // '.' + dec digits
    return Return;
  }
  
  
  /**
   * Yields null if the superclass refuses to clone.
   */
  protected Object clone() {
    NumericVar Return;
    try {
      Return = (NumericVar)super.clone();
      Return.theValue = new CobolNum(theValue);
    } catch (CloneNotSupportedException e) {
      Return = null;
    }
    return Return;
  }
  
  protected void updateEnd() {
    end = getEnd();
  }
  
  public boolean isSigned() { 
    return signed; 
  }
  
  /**
   * The source picks the conversion through its own moveTo overload, and this is returned for
   * chaining; internalSet below does the same without a result.
   */
  public NumericVar set(CobolVar value) {
    value.moveTo(this);
    return this;
  }
  void internalSet(CobolVar cv) {
    cv.moveTo(this);
  }
  
  /**
   * Accepts an optional leading C_MINUS byte followed only by C_0..C_9 bytes; any other byte
   * throws with that byte's value. An empty digit range yields 0.
   */
  long parseLong(Memory src, int srcStart, int srcEnd) 
  throws NumberFormatException {
    long Return = 0;
    byte digit;
    boolean negative = false;
    
    if(src.get(srcStart) == C_MINUS) {
      negative = true;
      srcStart++;
    }
    for(int i=srcStart; i<=srcEnd; i++) {
      if((digit = src.get(i)) < C_0 || digit > C_9) 
        throw new NumberFormatException(""+digit);
      Return = Return * 10 +  digit - C_0;
    }
    return negative ? -Return : Return;
  }

  void setBytes(Memory src, int srcStart, int srcLen) {
    if(src != null) {
      // Leading and trailing C_SPACE bytes are skipped, and a field of only spaces takes the else
      // branch that stores zero.
      int srcEnd = srcStart + srcLen - 1;
      byte dot_char = C_POINT;
      while(srcStart <= srcEnd && src.get(srcStart)  == C_SPACE) srcStart++;
      while(srcEnd >= srcStart && src.get(srcEnd) == C_SPACE) srcEnd--;
      srcLen = srcEnd+1-srcStart;
      if(srcLen > 0) {
        int dot, nDec;
        // Finds the first C_POINT; when there is none, dot ends past srcEnd and the whole text is
        // parsed as an integer.
        for(dot=srcStart; dot <= srcEnd; dot++) if(src.get(dot) == dot_char) break;
        if(dot <= srcEnd) {
          nDec = srcEnd - dot;
          // Extra fraction digits are dropped, not rounded: "12.345" with decLen 2 keeps "34", so
          // ip = 12 * 100 = 1200 and the stored value is 1234 at scale 2, that is 12.34.
          if(nDec > decLen) nDec = decLen;
        
          try {
            // A trailing point with no digits after it gives nDec 0, and only the integer part is
            // stored.
            if(nDec > 0) {
              long ip;
              ip = (parseLong(src, srcStart, dot-1) * CobolNum.fact[nDec]);
              // For negative values the fraction is subtracted so both parts carry the same sign.
              // This test is on the leading minus byte, so "-0.5" goes down the negative branch.
              if(src.get(srcStart) == C_MINUS)
                set(ip - parseLong(src, dot+1, dot+nDec), nDec, false, false);
              else
                set(ip + parseLong(src, dot+1, dot+nDec), nDec, false, false);
            } else {
              set(parseLong(src, srcStart, dot-1),nDec, false, false);
            }
          } catch(NumberFormatException e) {
            set(0l, 0, false, false);
          }
        } else {
          try {
            set(parseLong(src, srcStart, srcEnd),0, false, false);
          } catch(NumberFormatException e) {
            set(0l, 0, false, false);
          }
        }
      } else {
        set(0l,0, false, false);
      }
    }
  }
  
  /**
   * Same scheme as setBytes but on a trimmed String; any parse failure stores zero, a null string
   * changes nothing, and the result is false on every path.
   */
  public boolean set(String s) {
    boolean Return = false;
    if(s != null) {
      s = s.trim();
      int dot_char = '.';
      
      int dot, nDec;
      if((dot = s.indexOf(dot_char)) >= 0) {
      	String intPart = s.substring(0, dot);
        String decPart = s.substring(dot + 1);
        // Example: "3.14159" with decLen 2 keeps decPart "14", so 3 * 100 + 14 = 314 at scale 2.
        // An empty integer part such as ".5" makes Long.parseLong fail, so zero is stored.
        nDec = s.length() - dot - 1;
        
        if(nDec > decLen) {
          decPart = decPart.substring(0, decLen);
          nDec = decLen;
        }
        
        try {
            if(nDec > 0) {
              long ip;
              ip = (Long.parseLong(intPart) * CobolNum.fact[nDec]);
              if(intPart.charAt(0) == '-')
                set(ip - Long.parseLong(decPart), nDec, false, false);
              else
                set(ip + Long.parseLong(decPart), nDec, false, false);
            } else {
              set(Long.parseLong(intPart),nDec, false, false);
            }
        } catch(NumberFormatException e) {
          set(0l, 0, false, false);
        }
      } else {
        try {
            set(Long.parseLong(s),0, false, false);
        } catch(NumberFormatException e) {
          set(0l, 0, false, false);
        }
      }
    }
    return Return;
  }
  
  public boolean set(CobolNum cn) {
    return set(cn, false, false);
  }
  
  /**
   * CobolNum and NumericVar values are stored numerically, other objects by parsing their toString
   * text; null leaves the field unchanged and returns true.
   */
  public boolean set(Object o) {
    if(o != null) {
      if(o instanceof CobolNum) {
        return set((CobolNum)o, false, false);
      } else if (o instanceof NumericVar) {
        return set(((NumericVar)o).num(), false, false);
      } else {
        return set(o.toString());
      }
    }
    return true;
  }
  
  public boolean set(boolean value) {
    return set(value?1l:0l, 0, false, false);
  }
  public boolean set(byte value) {
    return set((long)value,0, false, false);
  }
  /**
   * Stores the character's code value, not the digit it might show.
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
    return set(value,0, false, false);
  }
  public boolean set(float value) {
    return set(new CobolNum(value), false, false);
  }
  public boolean set(double value) {
    return set(new CobolNum(value), false, false);
  }
  /**
   * At most 18 digits are packed into the long-based CobolNum form; longer values take the general
   * constructor.
   */
  public boolean set(BigCobolDec bd) {
    if( bd.precision() > 18)
       return set(new CobolNum(bd), false, false);
    return set(new CobolNum(bd.unscaled18Digits(bd.scale()), bd.scale()), false, false);
  }
  
  public boolean set(BigDecimal bd) {
    BigInteger uv = bd.unscaledValue();
    // More than 63 bits cannot fit a signed long, so such values go through the general CobolNum
    // constructor.
    if(uv.bitLength() > 63) return set(new CobolNum(bd), false, false);
    return set(new CobolNum(uv.longValue(), bd.scale()), false, false);
  }
  
  /**
   * Covers the whole array through the four-argument byte overload; a null array fails on
   * src.length.
   */
  public boolean set(byte[] src) {
    return set(src, 0, src.length, true);
  }
  
  public boolean toboolean() { 
    return num().signum() != 0; 
  }
  
  /**
   * Java narrowing keeps only the low bits, so a value of 300 comes back as the byte 44.
   */
  public byte tobyte() { 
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
   * Core long setter. A true result means nothing was stored, because the field is final or
   * overflow was found while checkOverflow is set. Otherwise the value is stored, rescaled to
   * decLen, cut to size only when it overflowed, and written to memory.
   */
  public boolean set(long unscaled, int scale, boolean rounded, boolean checkOverflow) {
    boolean overflow;
    
    if(isFinal) return true;
    
    if(rounded) {
      // Rounding applies only when the incoming scale has more fraction digits than the field
      // holds.
      int scaleDiff = scale - decLen;
      if(scaleDiff > 0)
        unscaled = CobolNum.roundUpIfNeeded(unscaled, scaleDiff);
    }
    
    if(lenInBytes) {
      // In byte mode only the integer part, unscaled / 10^scale, is tested against len bytes.
      if((overflow = CobolNum.isLongOverflowByte(unscaled/CobolNum.fact[scale], len, signed)) && checkOverflow) 
        return true;
    } else {
      if((overflow = CobolNum.isLongOverflow(unscaled, scale, intLen)) && checkOverflow) return true;
    }
    // Unsigned fields keep the magnitude, so -42 is stored as 42.
    if(!signed && unscaled < 0) unscaled = -unscaled;
    
    theValue.set(unscaled, scale); 
    if(decLen != scale) theValue.setScale(decLen, false);
    if(overflow) {
      if(lenInBytes) {
        if(signed) theValue.setSizeByteSigned(len);
        else theValue.setSizeByteUnsigned(len);
      } else {
        theValue.setSizeDigit(intLen,decLen);
      }
    }
    updateMemory(memory.getMemory(), theValue);
    
    return false;
  }
  
  /**
   * The cache is reloaded from memory before the operation, so the arithmetic starts from the
   * current stored bytes. Unlike set, the result is always clamped to the field size, and an
   * unsigned field keeps the magnitude, so 3 minus 5 leaves 2.
   */
  public void addToMe(long i) {
    if(isFinal) return;
    updateCache(memory.getMemory(), theValue);
    theValue.addToMe(i);
    if(!signed && theValue.signum() < 0) theValue.negateMe();
    if(lenInBytes) {
        if(signed) theValue.setSizeByteSigned(len);
        else theValue.setSizeByteUnsigned(len);
    } else {
        theValue.setSizeDigit(intLen,decLen);
    }
    updateMemory(memory.getMemory(), theValue);
  }
  
  public void subFromMe(long i){
    if(isFinal) return;
  	updateCache(memory.getMemory(), theValue);
    theValue.subFromMe(i);
    if(!signed && theValue.signum() < 0) theValue.negateMe();
    if(lenInBytes) {
        if(signed) theValue.setSizeByteSigned(len);
        else theValue.setSizeByteUnsigned(len);
    } else {
        theValue.setSizeDigit(intLen,decLen);
    }
    updateMemory(memory.getMemory(), theValue);
  }
  
  public void multiplyByMe(long i) {
    if(isFinal) return;
  	updateCache(memory.getMemory(), theValue);
    theValue.multiplyByMe(i);
    if(!signed && theValue.signum() < 0) theValue.negateMe();
    if(lenInBytes) {
        if(signed) theValue.setSizeByteSigned(len);
        else theValue.setSizeByteUnsigned(len);
    } else {
        theValue.setSizeDigit(intLen,decLen);
    }
    updateMemory(memory.getMemory(), theValue);
  }
  
  public void divideIntoMe(long i) {divideIntoMe(false, i);}
  /**
   * checkdivbyzero is passed to CobolNum.divideIntoMe; the one-argument form passes false.
   */
  public void divideIntoMe(boolean checkdivbyzero, long i) {
    if(isFinal) return;
  	updateCache(memory.getMemory(), theValue);
    theValue.divideIntoMe(checkdivbyzero, i);
    if(!signed && theValue.signum() < 0) theValue.negateMe();
    if(lenInBytes) {
        if(signed) theValue.setSizeByteSigned(len);
        else theValue.setSizeByteUnsigned(len);
    } else {
        theValue.setSizeDigit(intLen,decLen);
    }
    updateMemory(memory.getMemory(), theValue);
  }

  /**
   * Core CobolNum setter with the same true/false meaning as the long version.
   */
  public boolean set(CobolNum d, boolean rounded, boolean checkOverflow) {
    boolean overflow;
    
    if(isFinal) return true;
    
    if(rounded) {
      if(decLen < d.scale()) {
        // Rounding works on a copy, so the caller's CobolNum is not rescaled.
        d = new CobolNum(d);
        d.setScale(decLen, rounded);
      }
    }
    
    if(lenInBytes) {
      if((overflow = d.isOverflowByte(theValue, len, signed)) && checkOverflow) return true;
    } else {
      if((overflow = d.isOverflow(theValue, intLen)) && checkOverflow) return true;
    }
    
    theValue.set(d, rounded);
    if(!signed && theValue.signum() < 0) theValue.negateMe();
    // After rounding, d already has scale decLen and this rescale is skipped; without rounding, a
    // different scale is adjusted with rounded false.
    if(decLen != d.scale()) theValue.setScale(decLen, rounded);
    if(overflow) {
      if(lenInBytes) {
        if(signed) theValue.setSizeByteSigned(len);
        else theValue.setSizeByteUnsigned(len);
      } else {
        theValue.setSizeDigit(intLen,decLen);
      }
    }
    updateMemory(memory.getMemory(), theValue);
    
    return false;
  }
  
  /**
   * Returns theValue itself, freshly loaded from memory unless isFinal, so callers that modify it
   * change the cache directly.
   */
  public final CobolNum num() {
    if(!isFinal) updateCache(memory.getMemory(), theValue);
    return theValue;
  }
  
  
  long getLong() {
    // Unscaled digits, so 12.34 held at scale 2 reads as 1234.
    return num().getUnscaledLong();
  }
  
  public int compareTo(NumericVar cfrt) {
    return num().compareTo(cfrt.num());
  }
  public int compareTo(CobolNum cfrt) {
    return num().compareTo(cfrt);
  }
  public int compareTo(CobolVar cfrt) {
    // The other operand does the comparison against this, and negating its result restores
    // this-versus-other order.
    return(-cfrt.compareTo(this));
  }
  public int compareTo(NumericLiteralAll cfrt) {
    return(-cfrt.compareTo(this));
  }
  
  public int compareTo(NumericVar cfrt, int[] collSeq) {
    return num().compareTo(cfrt.num());
  }
  public int compareTo(CobolVar cfrt, int[] collSeq) {
    return(-cfrt.compareTo(this, collSeq));
  }
  public int compareTo(NumericLiteralAll cfrt, int[] collSeq) {
    return(-cfrt.compareTo(this, collSeq));
  }
  
  public int integer() { 
    return num().intValue(); 
  }
  
  public int scale() {
    return decLen;
  }
  
  
  public int intLength() {
    return intLen;
  }
  
  public static NumericVar literal(String val, boolean pComma) {
    NumericVar Return;
    CobolNum n = new CobolNum(val, pComma);
    int scale = n.scale();
    int precision = n.precision();
    // A negative precision makes the literal from the double value; otherwise precision - scale
    // integer digits are used, so precision 5 and scale 2 give 3 integer and 2 decimal digits.
    if(precision < 0) {
      Return = Literal.get.num(n.doubleValue(), pComma);
    } else {
    	Return = Literal.get.num(n, precision - scale, scale, pComma);
    }
    return Return;
  }
  
  public static NumericVar literal(double val, boolean pComma) {
    return Literal.get.num(val, pComma);
  }
  
  public static NumericVar literal(CobolNum val, boolean pComma) {
    NumericVar Return;
    if(val.getType() == CobolNum.DOUBLE_TYPE) {
      Return = literal(val.doubleValue(), pComma);
    } else {
      // Math.max keeps the integer digit count from going negative, for example precision 1 with
      // scale 2 gives 0 instead of -1.
      Return = Literal.get.num(val, Math.max(val.precision() - val.scale(), 0), val.scale(), pComma);
    }
    return Return;
  }

  public static NumericVar literal(CobolNum val, int nInt, int nDec, boolean pComma) {
    return Literal.get.num(val, nInt, nDec, pComma);
  }
  
  public static NumericVar literal(long val, int nInt, int nDec, boolean pComma) {
    return Literal.get.num(val, nInt, nDec, pComma);
  }
  
  public CobolVar moveTo(NumericVar dest) { 
    // No rounding and no overflow check, so the destination cuts the value to its own size.
    dest.set(num(), false, false); 
    return this; 
  }
  public CobolVar moveTo(PicNumEdit dest) { 
    dest.set(this); 
    return this; 
  }
  /**
   * Digits are written left-padded with zeros to intLen + decLen, with no decimal point. A minus
   * sign from a negative value stays in front of the text.
   */
  public CobolVar moveTo(PicN dest) { 
    char[] value = 
    (""+getLong()).toCharArray();
    int numLen = value.length;
    int sgn = value[0] == '-' ? 1 : 0;
    int imNumLen;
    // Example intLen 3, decLen 2, value -12.30: text "-1230", numLen 5, sgn 1, imNumLen 1. The
    // text is copied to offset 1, the first two cells are filled with '0', then cell 0 gets '-',
    // giving "-01230".
    if((imNumLen = intLen + decLen - (numLen - sgn)) > 0) {
      char[] dec = new char[intLen + decLen + sgn];
      Factory.myArraycopy(value, 0, dec, imNumLen, numLen);
      Factory.myFill(dec, 0, imNumLen + sgn, '0');
      if(sgn > 0) dec[0] = '-';
      dest.set(dec, true);
    } else {
      dest.set(value, true); 
    }
    return this;
  }
  
  public CobolVar moveTo(PicX dest) {
    // PicN destinations use the PicN overload, which keeps the sign.
    if(dest instanceof PicN) return moveTo((PicN)dest);
    long unscaled = getLong();
    byte[] toB = new byte[48];
    // The sign is dropped and only the magnitude's digits are moved.
    if(unscaled < 0) unscaled = -unscaled;
    int numLen = CobolNum.toByteArray(unscaled, 0, toB);
    int delta = intLen + decLen - numLen;
    byte[] Return = null;
    if(delta > 0) {
      Return = new byte[intLen + decLen];
      Factory.myArraycopy(toB, 0, Return, delta, numLen);
      Factory.myFill(Return, 0, delta, C_0);
      dest.set(Return, 0, Return.length, true);
    } else {
      // When the digits outnumber intLen + decLen, only the rightmost ones go; intLen 2, decLen 1
      // and 12345 send "345".
      dest.set(toB, -delta, numLen+delta, true);
    }
    
    return this;
  }
  
  public boolean isInteger() {
    if(!isNumeric()) return false;
    if(decLen == 0) return true;
    // With decLen 2, 1200 % 100 is 0 so the value is whole, while 1234 is not.
    if((getLong() % CobolNum.fact[decLen]) != 0)  return false;
    return true;
  }
  
  public boolean isPositive() {
    return isNumeric() && getLong() > 0;
  }
  
  public boolean isNegative() {
    return isNumeric() && getLong() < 0;
  }

  /**
   * Subclasses can override this; isInteger, isPositive, isNegative and checkNumericContent all
   * consult it.
   */
  public boolean isNumeric(){
    return true;
  }
  
  public Object getId() {
    // The stored integer is used as a handle looked up through ObjectVar; setId registers the
    // object and stores the handle it gets back.
    return ObjectVar.getId((int)getLong());
  }
  
  public NumericVar setId(Object obj) {
    set(ObjectVar.ssetId(obj), 0, false, false);
    return this;
  }
  
  public INumericVar setIId(Object id) { return setId(id); }
  public NumericVar at(int[] idxs){ return (NumericVar)intAt(idxs); }
  public NumericVar at(int ix){ return (NumericVar)intAt(ix); }

  public NumericVar atNC(int[] idxs){ return (NumericVar)intAtNC(idxs); }
  public NumericVar atNC(int ix){ return (NumericVar)intAtNC(ix); }

  public NumericVar offs(int offs){
    return (NumericVar)intOffs(offs);
  }
  public NumericVar offsNC(int offs){
    return (NumericVar)intOffsNC(offs);
  }
  
  public NumericVar setDepending(CobolVar depOn){
    return (NumericVar)intSetDepending(depOn);
  }
  
  /**
   * byVal and byRef only set the byValue flag and return this for chaining.
   */
  public NumericVar byVal() {
    byValue = true;
    return this;
  }
  
  public NumericVar byRef() {
    byValue = false;
    return this;
  }
  
  public NumericVar copy(){
    return (NumericVar)intCopy();
  }
  


  protected void initialize(int[] categories, CobolVar[] src) {
    if(src != null) {
      for(int i=0;i<categories.length;i++) {
        // Only the first source whose category is 4 is moved in; with no such entry the field
        // keeps its value.
        if(categories[i] == 4) {
          src[i].moveTo(this);
          break;
        }
      }
    } else {
      defaultInitialize();
    }
  }

  /**
   * Shared zero literal with one integer digit and no decimals.
   */
  public static final NumericVar ZERO = Literal.get.num(0L, 1, 0, false);
  
  int internalCompare(ICobolVar value) {
    return -((CobolVar)value).compareTo(this);
  }
  
  public String toString() {
    return toString(isDecPointComma);
  }
  
  public String toString(boolean decPointComma) {
    String Return;
    if(showZeroes) {
      CobolNum n = num();
      String sign;
      int iLen;
      StringBuffer sb = new StringBuffer(n.toString());
      // Signed fields get an explicit '+' or '-'; a leading '-' is removed from the digits so zero
      // padding can go between sign and digits.
      if(signed) {
        if(n.isNegative()) {
          sign = "-";
          sb.deleteCharAt(0);
        } else {
          sign = "+";
        }
      } else {
        sign = "";
      }
      if(decLen > 0) {
        // When there is no point, or it is the first character, the whole text counts as integer
        // part.
        if((iLen = sb.indexOf(".")) <= 0) iLen = sb.length();
      } else {
        iLen = sb.length();
      }
      // If num() prints "-12.5" for a signed field with intLen 4, the digits "12.5" have iLen 2,
      // two zeros are added and the result is "-0012.5".
      if((iLen = intLen - iLen) > 0) {
        sb.insert(0, zeroFill.substring(0,iLen));
      }
      sb.insert(0, sign);
      Return = sb.toString();
    } else {
      Return = num().toString();
    }
    // Applies to both branches, so the comma replacement also acts when showZeroes is off.
    if(decPointComma) Return = Return.replace('.', ',');
    return Return;
  }
  
  public int hashCode() {
    // Computed from the current value read through num(), not from the raw bytes.
    return num().bigCobDecValue().hashCode();
  }
  
  public boolean equals(Object o) {
    if(o instanceof NumericVar)
      return compareTo((NumericVar)o) == 0;
    else
      return false;
  }
  
  /**
   * cNum holds raw digit values 0 to 9 from cnIdx on; any other cell becomes '0'. With decimals,
   * the integer digits move one cell left to free a slot for '.', so cnIdx must be at least 1,
   * with one more free cell before it when negative. Example: cells [_,1,2,3,4], cnIdx 1, decLen 2
   * become "12.34".
   */
  static BigCobolDec getBD(char[] cNum, int cnIdx, boolean negative, int decLen) {
    int i;
    if(decLen > 0) {
      int k = cNum.length-1;
      for(i=decLen; i>0; i--) {
        if(cNum[k] <= 9)
          cNum[k] += '0';
        else 
          cNum[k] = '0';
        k--;
      }
      for(i=cnIdx; i<=k; i++) {

        if(cNum[i] <= 9)
          cNum[i-1] = (char)(cNum[i] + '0');
        else
          cNum[i-1] = '0';
      }
      cNum[k] = '.';
      cnIdx--;
    } else {
      int k = cNum.length-1;
      for(; k>=cnIdx; k--) {
        if(cNum[k] <= 9)
          cNum[k] += '0';
        else 
          cNum[k] = '0';
      }
    }
    final int endcnum = cNum.length-1;
    // Leading zeros are skipped, but the last cell is never skipped, so at least one character
    // remains.
    for( ; cnIdx < endcnum && cNum[cnIdx] == '0'; cnIdx++){}
    if(negative)
      cNum[--cnIdx] = '-';
    return new BigCobolDec(new String(cNum, cnIdx , cNum.length - cnIdx));
  }
  
  protected final void checkNumericContent() {
    // A null name is reported as an empty string.
    if(!isNumeric()) throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_NON_NUMERIC_CONTENT, name == null ? "" : name);
  }
  
  protected void setAddressRecur(MemMan mem, int od) {
    super.setAddressRecur(mem, od);
    // Keeps the cached end shifted by the same od given to the superclass.
    end -= od;
  }
}
