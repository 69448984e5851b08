/*
 * Holds an alphanumeric value as bytes in Memory and converts it to and from Java values and other
 * COBOL variables. The primitive and Object setters turn their argument into text and store it
 * through set(String, boolean), and the numeric getters parse the trimmed text and fall back to 0.
 * Moves dispatch on the destination's type: text targets get a raw byte copy and numeric targets
 * get a digit fast path. The unstring methods split the value by delimiters or by destination
 * lengths, keeping a 1-based pointer and a running tally, and return true when the pointer is out
 * of range or text is left over.
 */
package com.veltera.types_n;

import com.veltera.rts.ICobolVar;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.Memory;
import com.veltera.types.CobolNum;

public class PicX extends CobolVar 
{
    public static final String rcsid = "$Id: PicX.java,v 1.5 2009/04/16 13:14:38 jdoe Exp $";

    private static final long serialVersionUID = 123L;
    
    public static PicX literal(String s)
    {
        return new PicX(s);
    }

    public PicX(Memory b, int offs, int len, int[] dimSize, int[] dim, String n, boolean pComma, boolean isJust)
    {
        super(b, offs, len, dimSize, dim, n, pComma, isJust);
    }
    public PicX(CobolVar p, int offs, int len, int[] dimSize, int[] dim, String n, boolean pComma, boolean isJust)
    {
        super(p, offs, len, dimSize, dim, n, pComma, isJust);
    }
    public PicX(String value)
    {
        super(value);
        // The String, byte-array and char constructors mark the value final. The
        // address-and-length constructor leaves isFinal as the parent sets it, and the MemMan one
        // clears it.
        isFinal = true;
    }
    public PicX(byte[] value)
    {
        super(value);
        isFinal = true;
    }
    public PicX(int ch)
    {
        super(ch);
        isFinal = true;
    }
    public PicX(long addr, int len)
    {
        super(addr, len);
    }

    PicX(MemMan m, int offs, int len, boolean pComma)
    {
        super(m, offs, len, pComma);
        isFinal = false;
    }

    /**
     * Each accessor casts the parent's result to PicX, so the parent must hand back a PicX for a
     * PicX receiver or a ClassCastException follows.
     */
    public PicX at(int[] idx)
    {
        return (PicX)intAt(idx);
    }
    public PicX at(int i)
    {
        return (PicX)intAt(i);
    }
    public PicX atNC(int[] idx)
    {
        return (PicX)intAtNC(idx);
    }
    public PicX atNC(int i)
    {
        return (PicX)intAtNC(i);
    }
    public PicX offs(int o)
    {
        return (PicX)intOffs(o);
    }
    public PicX offsNC(int o)
    {
        return (PicX)intOffsNC(o);
    }
    public PicX setDepending(CobolVar d)
    {
        return (PicX)intSetDepending(d);
    }
    public PicX byVal()
    {
        byValue = true;
        return this;
    }
    public PicX byRef()
    {
        byValue = false;
        return this;
    }
    
    public PicX copy()
    {
        return (PicX)intCopy();
    }

    public boolean set(CobolNum d, boolean rounded, boolean checkOverflow)
    {
        // should never be invoked...
        throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_OPERATION_NOT_PERMITTED, " set(CobolNum, boolean, boolean)");
    }
    /**
     * The source's own moveTo does the work, so the conversion is chosen by the source's runtime
     * type.
     */
    public PicX set(CobolVar value)
    {
        value.moveTo(this);
        return this;
    }
    public boolean set(Object value)
    {
        return set(value.toString(), true);
    }

    public boolean set(String value)
    {
        return set(value, true);
    }
    /**
     * Booleans are stored as "1" or "0", which toboolean reads back as true and false.
     */
    public boolean set(boolean value)
    {
        return set(value?"1":"0", true);
    }
    /**
     * The byte is taken as unsigned, so a negative byte becomes a character from 0x80 to 0xFF.
     */
    public boolean set(byte value)
    {
        return set(""+(char)(value & 0xFF), true);
    }
    public boolean set(char value)
    {
        return set(""+value, true);
    }
    /**
     * Numbers are stored as Java's decimal text: -7 becomes "-7", 1.5f becomes "1.5" and 1e20 as a
     * double becomes "1.0E20".
     */
    public boolean set(short value)
    {
        return set(""+value, true);
    }
    public boolean set(int value)
    {
        return set(""+value, true);
    }
    public boolean set(long value)
    {
        return set(""+value, true);
    }
    public boolean set(float value)
    {
        return set(""+value, true);
    }
    public boolean set(double value)
    {
        return set(""+value, true);
    }
    public boolean toboolean()
    {
        String me = toString().trim();
        // True only for "1" or a case-insensitive "true", padding aside.
        return "1".equals(me) || "true".equalsIgnoreCase(me);
    }
    /**
     * Returns the first stored byte as is, without parsing, unlike the numeric getters.
     */
    public byte tobyte()
    {
        Memory mem = getMemory();
        int offset = getOffset();
        return mem.get(offset);
    }
    public char tochar()
    {
        String s = toString();
        char result;
        if (s.length()>0)
            result = s.charAt(0);
        else
            result = 0;

        return result;
    }
    /**
     * Negating other.compareTo(this) lets the other operand's type choose the comparison. other
     * must be a CobolVar or the cast throws.
     */
    int internalCompare(ICobolVar other)
    {
        // just invert compare...
        return -((CobolVar)other).compareTo(this);
    }

    /**
     * Anything Short.parseShort rejects gives 0, including blank text, "12A" and out-of-range text
     * such as "40000".
     */
    public short toshort()
    {
        short result;
        try {
            result = Short.parseShort(toString().trim());
        }
        catch(NumberFormatException e) {
            result = 0;
        }
        return result;
    }
    public int toint()
    {
        int result;
        try {
            result = Integer.parseInt(toString().trim());
        }
        catch(NumberFormatException e) {
            result = 0;
        }
        return result;
    }
    public long tolong()
    {
        long result;
        try {
            result = Long.parseLong(toString().trim());
        }
        catch(NumberFormatException e) {
            result = 0;
        }
        return result;
    }
    public float tofloat()
    {
        float result;
        try {
            result = Float.parseFloat(toString().trim());
        }
        catch(NumberFormatException e) {
            result = 0;
        }
        return result;
    }
    public double todouble()
    {
        double result;
        try {
            result = Double.parseDouble(toString().trim());
        }
        catch(NumberFormatException e) {
            result = 0;
        }
        return result;
    }
    /**
     * Spaces and letters of any script pass. An empty value passes because the loop never runs.
     */
    public boolean isAlphabetic()
    {
        char mem[] = toString().toCharArray();
        for(int i=0; i<mem.length; ++i)
            if(!(mem[i] == ' ' || Character.isLetter(mem[i])))
                return false;
        return true;
    }
    /**
     * Only spaces and upper-case letters pass, so "AB C" is true and "A1" is false.
     */
    public boolean isAlphabeticUpper()
    {
        char mem[] = toString().toCharArray();
        for(int i=0; i<mem.length; ++i)
            if(!(mem[i] == ' ' || Character.isUpperCase(mem[i])))
                return false;
        return true;
    }
    public boolean isAlphabeticLower()
    {
        char mem[] = toString().toCharArray();
        for(int i=0; i<mem.length; ++i)
            if(!(mem[i] == ' ' || Character.isLowerCase(mem[i])))
                return false;
        return true;
    }
    /**
     * Unlike the alphabetic tests, a space fails here, so " 12" is false, while an empty value is
     * true.
     */
    public boolean isNumeric()
    {
        char mem[] = toString().toCharArray();
        for(int i=0; i<mem.length; ++i)
            if(!Character.isDigit(mem[i]))
                return false;
        return true;
    }
	/**
	 * Moves the text as a number, honoring the decimal-point-is-comma setting.
	 */
	public boolean moveConv(NumericVar dest)
	{
		// The one-element array lets CobolNum.valueOf hand back an error flag. The parsed number
		// is stored without rounding or overflow checks, and the flag becomes the result.
		boolean[] error = new boolean[1];
	    dest.set(CobolNum.valueOf(toString(), isDecPointComma, error), false, false);
	    return error[0];
	}

	/**
	 * Moves the text as a number, honoring the decimal-point-is-comma setting.
	 */
	public boolean moveConv(PicNumEdit dest)
	{
		boolean[] error = new boolean[1];
	    dest.set(CobolNum.valueOf(toString(), isDecPointComma, error), false, false);
	    return error[0];
	}
    public CobolVar moveTo(CobolVar dest)
	{
		dest.set(getMemory(), getOffset(), getLen(), true);
		dest.dynSet(this);
		return this;
	}
    public CobolVar moveTo(PicX dest)
	{
		// this is statically a PicX, so overload resolution picks the protected set(PicX), and
		// text-to-text moves are a direct byte copy.
		dest.set(this);
		return this;
	}
    void internalSet(CobolVar cv)
    {
        cv.moveTo(this);
    }
	protected void set(NumericVar nv)
	{
        nv.moveTo(this);
	}
	protected void set(PicX px)
	{
        set(px.getMemory(), px.getOffset(), px.getLen(), true);
	}
	protected void set(PicNumEdit pne)
	{
        set(pne.getMemory(), pne.getOffset(), pne.getLen(), true);
	}
	/**
	 * Fast path: the low four bits of each byte are read as a decimal digit, so "0123" moves 123
	 * with scale 0 and an empty field moves 0. The first byte whose low nibble exceeds 9 stops the
	 * scan.
	 */
	public CobolVar moveTo(NumericVar dest)
	{
	    long num = 0;
	    Memory src = getMemory();
	    int end = getEnd();
	    int idx;
	    for(idx=getOffset(); idx<end; ++idx) {
	        int digit = (src.get(idx) & 0x0F);
	        if(digit <= 9)
	            num = (num*10) + digit;
	        else
	            break;
	    }
	    // The digits move directly only when every byte passed. Otherwise the cast binds the
	    // fallback to moveTo(CobolVar).
	    if(idx == end)
	        dest.set(num, 0, false, false);
	    else
           super.moveTo((CobolVar)dest);
        return this;
	}
    public CobolVar moveTo(PicNumEdit dest)
	{
		dest.set(this);
		return this;
	}
	/**
	 * Copies the text into dest's storage right-aligned on its integer digits. A longer
	 * destination is left-padded with '0' characters, a shorter one drops the leftmost source
	 * bytes, and decLen '0' characters fill the decimal part. For example, "123" into intLen 5,
	 * decLen 2 gives "0012300", and "12345" into intLen 3 gives "345".
	 */
	public CobolVar moveToX2UD(NumericVar dest)
	{
		int offs1 = getOffset();
		int offs2 = dest.getOffset();
		int len1 = getLen();
		int len2 = dest.intLen;
		Memory mem1 = getMemory();
		Memory mem2 = dest.getMemory();
		
		int mlen;
		if(len2 > len1) {
			for(int i=len2-len1;i>0;i--)
				mem2.put(offs2++, (byte)'0');
			mlen=len1;
		} else {
			offs1 += len1-len2;
			mlen=len2;
		}
		
		for(int i=0;i<mlen;i++)
			mem2.put(offs2++, mem1.get(offs1++));
		if(dest.decLen > 0)
			for(int i=dest.decLen;i>0;i--)
				mem2.put(offs2++, (byte)'0');
		
		return this;
	}

    public boolean unstring(CobolVar[] delims, boolean[] delimIsAll, CobolVar[] dest, CobolVar[] delimDest, NumericVar[] countDest, NumericVar ptr_var, NumericVar tally_var)
    {
        String source = toString();
        int ptr = 0;
        // A pointer outside 1 to the text length returns true at once, leaving the destinations,
        // tally and pointer untouched.
        if(ptr_var != null) {
            ptr = ptr_var.toint();
            if(ptr < 1 || ptr > source.length())
                return true;
            source = source.substring(ptr-1);
        }
        String[] delimsStr = new String[delims.length];
        for(int i=0; i<delims.length; ++i) {
            // delim can be a CobolNumVar
             delimsStr[i] = delims[i].basicToString();
        }
        int tally = 0;
        int delimIdx[];
        int idx;
        while(source.length()>0) {
            // Text remains but every destination is filled, so the tally and pointer are saved and
            // true reports the overflow.
            if(tally == dest.length) {
                if(tally_var != null)
                    tally_var.set(tally+tally_var.toint());
                if(ptr_var != null)
                    ptr_var.set(ptr);
                return true;
            }
            delimIdx = new int[1];
            // idx is where a delimiter starts in the remaining text, or -1. delimIdx[0] names the
            // matched delimiter, which supplies the text, length and ALL flag used below.
            idx = indexOf(source, delimsStr, delimIdx);
            if(idx != -1) {
                // delimDest and countDest are indexed by tally like dest, so each must be at least
                // as long as dest. The count is the length of the piece before the delimiter.
                dest[tally].set(source.substring(0, idx));
                if(delimDest[tally] != null)
                    delimDest[tally].set(delimsStr[delimIdx[0]]);
                if(countDest[tally] != null)
                    countDest[tally].set(idx, 0, false, false);
                ++tally;
                int l = delimsStr[delimIdx[0]].length();
                source = source.substring(idx+l);
                // ptr stays the 1-based position of the next unread character. With "AB,CD",
                // pointer 1 and delimiter ",", idx is 2 and the pointer moves to 4, the position
                // of C.
                ptr += idx+l;
                // An ALL delimiter swallows its immediate repeats, so "A,,,B" gives "A" and "B"
                // instead of empty pieces.
                if(delimIsAll[delimIdx[0]]) {
                    while(source.startsWith(delimsStr[delimIdx[0]])) {
                        source = source.substring(l);
                        ptr += l;
                    }
                }
            } else {
                // No delimiter is left, so the rest of the text fills the current destination, its
                // delimiter receiver gets spaces, later counts are zeroed and the loop ends.
                if(delimDest[tally] != null)
                    delimDest[tally].setSpace();
                int src_len = source.length();
                dest[tally].set(source);
                if(countDest[tally] != null)
                    countDest[tally].set(src_len);
                // calculate remaining countDest, set them to zero
                for(int j=tally+1; j<countDest.length; ++j)
                    if(countDest[j] != null)
                        countDest[j].set(0);
                ptr += src_len;
                ++tally;
                break;
            }
        }
        // The tally is added to tally_var's current value rather than replacing it.
        if(tally_var != null)
            tally_var.set(tally+tally_var.toint());
        if(ptr_var != null)
            ptr_var.set(ptr);
        return false;
    }

    /**
     * Works like the delimited unstring, but on raw bytes. ptr is an absolute 1-based position:
     * the caller's pointer plus mem.offs, so ptr-1 indexes mem.buf and ptr-mem.offs converts back.
     * With offs 10, pointer 1 becomes 11 and reads buf[10].
     */
    public boolean unstringByte(CobolVar[] delims, boolean[] delimIsAll, CobolVar[] dest, CobolVar[] delimDest, NumericVar[] countDest, NumericVar ptr_var, NumericVar tally_var)
    {
        CobolVar.ByteBuffer mem = new CobolVar.ByteBuffer(getMemory(), getOffset(), getEnd());
        int ptr;
        if(ptr_var != null) {
            ptr = ptr_var.toint();
            if(ptr < 1 || ptr > mem.len)
                return true;
            ptr += mem.offs;
        } else 
            ptr = mem.offs + 1;

        CobolVar.ByteBuffer[] delimsStr = new CobolVar.ByteBuffer[delims.length];
        for(int i=0; i<delims.length; ++i)
             delimsStr[i] = new CobolVar.ByteBuffer(delims[i].getMemory(), delims[i].getOffset(), delims[i].getEnd());

        int tally = 0;
        int delimIdx[];
        int idx, l;
        while(ptr <= mem.end) {
            if(tally == dest.length) {
                if(tally_var != null)
                    tally_var.set(tally+tally_var.toint());
                if(ptr_var != null)
                    ptr_var.set(ptr-mem.offs);
                return true;
            }
            delimIdx = new int[1];
            idx = indexOf(mem, ptr-1, delimsStr, delimIdx);
            if(idx != -1) {
                // l counts the bytes from ptr-1 up to the delimiter at idx.
                l = idx - ptr + 1;
                dest[tally].setBytes(mem.buf, ptr-1, l);
                if(delimDest[tally] != null)
                    delimDest[tally].setBytes(mem.buf, idx, delimsStr[delimIdx[0]].len);
                if(countDest[tally] != null)
                    countDest[tally].set(l);
                ++tally;
                ptr = idx + delimsStr[delimIdx[0]].len + 1;
                if(delimIsAll[delimIdx[0]]) {
                    while(startsWith(mem, ptr-1, delimsStr[delimIdx[0]])) {
                        ptr += delimsStr[delimIdx[0]].len;
                    }
                }
            } else {
                if(delimDest[tally] != null)
                    delimDest[tally].setSpace();
                l = mem.end - ptr + 1;
                dest[tally].setBytes(mem.buf, ptr-1, l);
                if(countDest[tally] != null)
                    countDest[tally].set(l);
                // calculate remaining countDest, set them to zero
                for(int j=tally+1; j<countDest.length; ++j)
                    if(countDest[j] != null)
                        countDest[j].set(0);
                ptr = mem.end + 1;
                ++tally;
                break;
            }
        }
        if(tally_var != null)
            tally_var.set(tally+tally_var.toint());
        if(ptr_var != null)
            ptr_var.set(ptr-mem.offs);
        return false;
    }

    /**
     * Splits by destination length alone. ptr is 0-based here and reported back as ptr+1. For
     * example, "ABCDEFG" into two 3-character fields gives "ABC" and "DEF", a pointer of 7, and
     * true because "G" is left.
     */
    public boolean unstring(CobolVar[] dest, NumericVar ptr_var, NumericVar tally_var)
    {
        String source = toString();
        int ptr = 0;
        int tally = 0;
        int srcLen = source.length();
        if(ptr_var != null) {
            ptr = ptr_var.toint() - 1;
            if(ptr < 0 || ptr >= srcLen)
                return true;
        }
        while(tally < dest.length && ptr < srcLen) {
            int destLen = dest[tally].getLength();
            // A piece that reaches or passes the end takes whatever text remains, so the last
            // destination may get fewer characters than its length.
            if(ptr + destLen < srcLen) {
                dest[tally].set(source.substring(ptr, ptr+destLen));
                ptr += destLen;
            } else {
                dest[tally].set(source.substring(ptr));
                ptr = srcLen;
            }
            ++tally;
        }
        if(ptr_var != null)
            ptr_var.set(ptr+1);
        if(tally_var != null)
            tally_var.set(tally+tally_var.toint());
        return ptr < srcLen;
    }

    /**
     * Does the same length-based split on raw bytes, with ptr absolute and 1-based as in the
     * delimited unstringByte, and getLen giving each destination's byte length.
     */
    public boolean unstringByte(CobolVar[] dest, NumericVar ptr_var, NumericVar tally_var)
    {
        CobolVar.ByteBuffer mem = new CobolVar.ByteBuffer(getMemory(), getOffset(), getEnd());
        int tally = 0;
        int ptr;
        if(ptr_var != null) {
            ptr = ptr_var.toint();
            if(ptr < 1 || ptr > mem.len)
                return true;
            ptr += mem.offs;
        } else 
            ptr = mem.offs + 1;

        while(tally < dest.length && ptr <= mem.end) {
            int destLen = dest[tally].getLen();
            // A piece that reaches mem.end takes only the bytes left, mem.end - ptr + 1 of them.
            if(ptr + destLen <= mem.end) {
                dest[tally].setBytes(mem.buf, ptr-1, destLen);
                ptr += destLen;
            } else {
                dest[tally].setBytes(mem.buf, ptr-1, mem.end-ptr+1);
                ptr = mem.end+1;
            }
            ++tally;
        }
        if(ptr_var != null)
            ptr_var.set(ptr-mem.offs);
        if(tally_var != null)
            tally_var.set(tally+tally_var.toint());
        return ptr <= mem.end;
    }
    public void defaultInitialize()
	{
		setSpace();
	}

	/**
	 * Uses the first source whose category code is 2 and ignores the others. A non-null array
	 * without code 2 leaves the field unchanged, and only a null array blanks it with spaces.
	 */
	protected void initialize(int[] categories, CobolVar[] src)
	{
	    if(src != null) {
	        for(int i=0; i<categories.length; ++i) {
	            if(categories[i] == 2) {
	                src[i].moveTo(this);
	                break;
	            }
	        }
		} else 
		    setSpace();
	}
	/**
	 * The number is rendered into a 48-byte scratch array over intLen + decLen bytes, which are
	 * wrapped in a MemoryFast and compared with this field's text. A negative total falls back to
	 * all 48 bytes.
	 */
	public int compareTo(NumericVar nv)
	{
	    int nvLen = nv.intLen+nv.decLen;
	    byte[] buf = new byte[48];
	    if(nvLen < 0)
		   nvLen = buf.length;
        nv.num().toCobolByteArray(buf, nvLen);
        return compareTo(new 
            MemoryFast(buf), 0, nvLen);
	}
	/**
	 * Same, with the comparison done through the collating sequence collSeq.
	 */
	public int compareTo(NumericVar nv, int collSeq[])
	{
	    int nvLen = nv.intLen+nv.decLen;
	    byte[] buf = new byte[48];
	    if(nvLen < 0)
		   nvLen = buf.length;
        nv.num().toCobolByteArray(buf, nvLen);
        return compareTo(new 
            MemoryFast(buf), 0, nvLen, collSeq);
	}
	void updateMemory(Memory b){}	

    /**
     * Hashes the trimmed text, so "AB " and "AB" hash alike.
     */
    public int hashCode()
    {
        return toString().trim().hashCode();
    }

    public boolean equals(Object o)
    {
        if(o instanceof PicX)
            return compareTo((PicX)o) == 0;
        // Only this side is trimmed, so a field holding "AB   " equals "AB" but not "AB ".
        if(o instanceof String)
            return toString().trim().equals(o);
        return false;
    }
}
