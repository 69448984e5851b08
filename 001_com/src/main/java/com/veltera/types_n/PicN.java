/*
 * Holds national text as two bytes per char, high byte first, inside a memory area given by an
 * offset and a length. Static helpers convert between chars and bytes. The constructors taking a
 * string, a byte array or a single char build final literals, which the byte-array set leaves
 * unchanged. Setting truncates or space-pads to the field length, on the left or right depending
 * on the justified flag. Comparison and toString decode the bytes back into chars, and subN
 * returns a view onto the same memory.
 */
package com.veltera.types_n;

import com.veltera.rts.IPicN;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.Memory;

public class PicN extends PicX implements IPicN {
	public static final String rcsid = "$Id: PicN.java,v 1.3 2009/04/16 13:14:38 jdoe Exp $";

	public final static char fillCh = ' ';
	private static final long serialVersionUID = 123L;

	static byte[] stringToByte(String s, byte[] b) { 
		return stringToByte(s,b,0,b.length);
	}
	
	static byte[] stringToByte(String s, byte[] b, int offset, int len) { 
		return charToByte(s.toCharArray(),b,offset,len);
	}
	
	/**
	 * Writes each char as its high byte then its low byte from offset, stopping after len chars or
	 * at the array end; for example, 'A' (0x0041) becomes 0x00, 0x41.
	 */
	static byte[] charToByte(char[] c, byte[] b, int offset, int len) { 
		int i, minLen, j;
		minLen = len <= c.length ? len : c.length;
		for (i=0,j=offset; i<minLen && j<b.length; i++) {
			b[j++] = (byte)((c[i] & 0xFF00) >> 8); 
			b[j++] = (byte)(c[i] & 0xFF);
		} 
		return b;
	}

	public static char[] byteToChar(Memory b, int offset, int len) {
		// Decodes len bytes, capped at the buffer length, into len/2 chars, so an odd trailing
		// byte is ignored; the bytes 0x00 0x41 decode to 'A'.
		char[] Return = new char[(b.length < len ? b.length : len) >> 1];
		int i, j;
		
		for (i=0,j=offset; i<Return.length; i++) {
			Return[i] = (char)(b.get(j++) << 8);
			Return[i] |= (char)(0xFF & b.get(j++));
		}
		
		return Return;
	}

	public static PicN literalN(String str) {
		return new PicN(str);
	}

	public PicN(Memory m, int i, int l, int[] dimSize,
			                            int[] dim, String n, boolean pComma, boolean isJust) {
		super(m, i, l, dimSize, dim, n, pComma, isJust);
	}

	public PicN(CobolVar par, int i, int l, int[] dimSize, int[] dim, 
			String n, boolean pComma, boolean isJust) {
		super(par, i, l, dimSize, dim, n, pComma, isJust);
	}
	
    /**
     * Standard class constructor: builds and set data with "value" data

     * @param value String value: String data type
     */
    public PicN(String value) {
        super(stringToByte(value, new byte[value.length()*2]));
        isFinal = true;
    }

	/**
	 * Widens a single byte into a char: 0xFF becomes 0xFF 0xFF, and any other byte b becomes 0x00
	 * b. Longer arrays are returned as they are.
	 */
	private static byte[] adjByte(byte[] val) {
		byte[] ret;
		if (val.length == 1) {
			ret = new byte[2];
			if ((ret[1] = val[0]) == -1) {
				ret[0] = -1;
			} else {
				ret[0] = 0;
			}
			return ret;
		} 
		return val;
	}

	/**
     * Standard class constructor: builds and set data with "value" byte data

     * @param value byte array value
     */
    public PicN(byte[] value) {
        super(adjByte(value));
        isFinal = true;
    }

    public PicN(int ch) {
		super(new byte[] {(byte)((ch & 0xFF00) >> 8),(byte)(ch & 0xFF)});
		isFinal = true;
	}
	public boolean set(char[] value, boolean filling) {
		int bLen;
		byte[] src;
		bLen = value.length*2;
		src = charToByte(value,new byte[bLen],0,bLen);
		return set(src, 0, src.length, filling);
	}

	public boolean set(String value, boolean filling) {
		return set(value.toCharArray(), filling);
	}

	/**
	 * When the source is at least as long as the field (diff <= 0), exactly len bytes are copied,
	 * taken from the source's right end if the field is justified; for example, len 4 and srcLen 6
	 * start at srcStart+2. A shorter source is placed left or right, and filling pads the gap with
	 * spaces. Both paths return false.
	 */
	public boolean set(final byte[] src, int srcStart, int srcLen, boolean filling) {
		int len, diff, offs, end;
		len   = getLen();
		offs  = getOffset();
		end   = getEnd();
		diff = len - srcLen;
        final Memory mem = getMemory();
		if (isFinal) return false;

		if (diff <= 0) {	
			if (isJustified) {
				mem.set(offs, src, srcStart - diff, len);
			} else {
				mem.set(offs, src, srcStart, len);
			}
		} else {
			if (isJustified) {
				mem.set(offs + diff, src, srcStart, srcLen);
				if (filling) {
					mem.fill(offs, end - srcLen, ' ');
				}
			} else {
				mem.set(offs, src, srcStart, srcLen);
				if (filling) {
					mem.fill(offs + srcLen, end, ' ');
				}
			}
		}
		return false;
	}

	public void set(PicX px) {
		String val = px.toString();
		set(stringToByte(val, new byte[val.length()*2]));	
	}

	public void set(PicNumEdit pne) {
		String val = pne.toString();
		set(stringToByte(val, new byte[val.length()*2]));	
	}

	public void set(PicN px) {
		super.set(px);	
	}

	public CobolVar moveTo(PicX dest) {
		dest.set(toString());
		return this;
	}

	/**
	 * Delegates the comparison to the literal and inverts its result.
	 */ 
	public int compareTo(NumericLiteralAll cfrt) {
		return -cfrt.compareTo(this);
	}

	/**
	 * Compares the decoded chars with the other value's string form. Once one side runs out, the
	 * rest of the longer side is compared against spaces, so "AB" equals "AB  ". The sign follows
	 * the first difference.
	 */
	public int compareTo(CobolVar val) {
        char[] mem = byteToChar(getMemory(), getOffset(), getLen());
		char[] val_mem = val.toString().toCharArray();
		int i, minLen;
		minLen = mem.length <= val_mem.length ? mem.length : val_mem.length;
		for (i=0; i<minLen; i++) {
			if (mem[i] != val_mem[i]) 
				return mem[i] - val_mem[i];
		}
		if (mem.length < val_mem.length) {
			for (;i<val_mem.length; i++) {
				if ((byte)' ' != val_mem[i]) {
					return (byte)' ' - val_mem[i];
				}
			}
		} else {
			for (;i<mem.length; i++) {
				if (mem[i] != (byte)' ') {
					return mem[i] - (byte)' ';
				}
			}
		}
		return 0;		
	}		

	public int compareTo(NumericVar nv) {
		return super.compareTo(new PicN(nv.basicToString()));
	}

    /**
     * Delegates the comparison to the literal and inverts its result.
     */ 
    public int compareTo(NumericLiteralAll cfrt, int[] collSeq) {
        return -cfrt.compareTo(this, collSeq);
    }

    public int compareTo(CobolVar val, int[] collSeq) {
        //TODO U.C.S. collating sequence not implemented
        return compareTo(val);
    }

	public int compareTo(NumericVar nv, int[] collSeq) {
		return super.compareTo(new PicN(nv.basicToString()), collSeq);
	}

	public String toString() {
		return new String(byteToChar(getMemory(), getOffset(), getLen()));
	}

	public int getLength() {
		if (getMemory()==null) return 0;
        return getLen() / 2;
	}
	
	public byte tobyte() {
		String s = toString();
		byte Return;
		if (s.length() > 0) {
			Return = (byte) s.charAt(0);
		} else {
			Return = 0;
		}
		return Return;
	}
		
	/**
	 * The length runs from a 1-based start to the end: for a 10-char field and start 3, it is
	 * 10-3+1 = 8.
	 */
	public final PicN subN(final int start) {
		return subN(start, getLen() / 2 - start + 1);
	}

	/**
	 * The view starts (start-1)*2 bytes further in and is subLen*2 bytes long; start 2 with subLen
	 * 3 covers offset+2 through offset+7. With substr0lenAll, a non-positive length means the rest
	 * of the field.
	 */
	public PicN subN(final int start, final int subLen) {
        final char[] c = byteToChar(getMemory(), getOffset(), getLen());
		if (substringCheck && (start < 1 || subLen < 1 || start + subLen - 1 > c.length)) {
			throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INDEX_OUT_OF_BOUND, name);
		}
		int l = subLen;
		if (substr0lenAll && l <= 0) {
			l = c.length - (start - 1);
		}
		PicN Return;
				Return = new PicN(getMemory(), 
					  getOffset() + (start - 1) * 2, l * 2, null, null, name,
                      isDecPointComma, isJustified);		
        // For dynamic memory, the view gets its own MemMan built from the current buffer;
        // otherwise it shares this field's memory manager.
        if (memory.isDynamic()) {
            Return.memory = new MemMan(getMemory());
        } else {
            Return.memory = memory;
        }
		return Return;
	}
	
	public void setSpace() {
		getMemory().fill(getOffset(), getEnd(), ' ');
	}

	public void setZero() {
		set('0');
	}

	public void setAllZero() {
        getMemory().fill(getOffset(), getEnd(), '0');
	}

	public String basicToString() {
		return toString();
	}
}
