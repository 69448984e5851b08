/*
 * Represents a national text item in which each character takes two bytes of memory, high byte
 * first. The static helpers convert between Java chars and that byte form. Setters encode text and
 * copy the bytes into the item's slice, applying justification and optional space padding. Reads
 * decode the slice back to chars for comparison, substring and display. Instances built from a
 * String, byte array or char code are marked final, and a set with a byte array leaves them
 * unchanged. Lengths passed to the memory layer are in bytes, while getLength, subN and the
 * comparisons count characters.
 */
package com.veltera.types;

import com.veltera.rts.Factory;
import com.veltera.rts.IPicN;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;

/**
 * Variabile Cobol di tipo NATIONAL CHAR (H'41' << 8 + H'4E');
 */
public class PicN extends PicX implements IPicN {

	public static final String rcsid =
		"$Id: PicN.java,v 1.13 2009/04/16 13:14:37 devuser Exp $";


    final public static char fillCh = ' ';
	private static final long serialVersionUID = 123L;

    /**
     * transform String in byte[], '01' -->{0 '0' 0 '1'}
     */

    static byte []stringToByte(String  s, byte[] b){
        return stringToByte(s,b,0,b.length);
    }


    /**
     * transform String in byte[], '01' -->{0 '0' 0 '1'}
     */

    static byte []stringToByte(String s, byte[] b, int offset, int len){
        return charToByte(s.toCharArray(),b,offset,len);
    }

    /**
     * transform char[] in byte[], '01' -->{0 '0' 0 '1'}
     */
    static byte []charToByte(char[] c,byte[] b, int offset, int len){
		// Copies at most len characters and stops once the write position reaches the end of b.
		// Each char splits into its high and then its low byte, so "01" becomes 00 30 00 31.
		int minLen=len<=c.length?len:c.length;
		for (int i=0, j = offset; i<minLen && j < b.length;i++){
			b[j++]=(byte)((c[i]&0xff00)>>8);
			b[j++]=(byte)(c[i]&0xff);
		}
		return b;
	}


    /**
     * transform byte[] in char[], two bytes (high, low) per char
     */
    public static char[] byteToChar(byte []b, int offset, int len){
		// The result holds half as many chars as the smaller of b.length and len, reading from
		// offset; bytes 00 41 decode to 'A'. The cast after the shift keeps only 16 bits, so a
		// negative high byte does not spill into the char.
		char []result = new char[(b.length<len?b.length:len)>>1];
		for (int i=0, j = offset; i<result.length;i++){
			result[i]=(char)(b[j++]<< 8);
			result[i]|=(char)(0xff&b[j++]);
		}
		return result;
	}

	public static PicN literalN(String str){
		
		return new PicN(str);
	}
/**
 *
 *Standard Constructor
 */
	public PicN(byte[] m,
				int i,
				int l,
				int[]  dimSize,
				int[]  dim,
				String n,
				boolean pComma,
				boolean isJust)  {
		super(m,i,l,dimSize,dim,n,pComma,isJust);
	}

	public PicN(CobolVar par,
				int i,
				int l,
				int[]  dimSize,
				int[]  dim,
				String n,
				boolean pComma,
				boolean isJust)  {
		super(par,i,l,dimSize,dim,n,pComma,isJust);
	}

	//Final Constructor
	public PicN(String value){
		// Allocates two bytes for each character of the string.
		super(stringToByte(value, new byte[value.length()*2]));
		isFinal=true;
	}

	private static byte[] adjByte(byte[] val) {
		// Widens a one-byte value to a two-byte char. 0xFF becomes FF FF, and any other byte b
		// becomes 00 b, for example 41 becoming 00 41.
		if (val.length == 1) {
			byte []ret = new byte[2];
			if ((ret[1] = val[0]) == -1) {
				ret[0] = (byte)-1;
			} else {
				ret[0] = 0;
			}
			return ret;
		}
		return val;
	}

	//Final Constructor
	public PicN(byte[] value){
		super(adjByte(value));
		isFinal=true;
	}
//Final Constructor
	public PicN(int ch){
		// Keeps only the low 16 bits of ch, high byte first.
		super(new byte[]{(byte)((ch&0xff00)>>8), (byte)(ch&0xff)});
		isFinal=true;
	}

	/**
     * in ogni caso imposta len caratteri
	 *
	 */
	public boolean set(char[]value, boolean  filling) {
		// Encodes the whole array at two bytes per char before the byte-level set applies length
		// and justification.
		int bLen = value.length*2;
		byte[] src=charToByte(value,new byte[bLen],0,bLen);
		return set(src,0,src.length,filling);
	}

	public boolean set(String value, boolean filling) {
        return set(value.toCharArray(),filling);
	}

	
	public boolean set(byte[] src,int srcStart, int srcLen,boolean filling) {
		int end = getEnd();
		int len = getLen();
		// diff is the number of bytes left over after the source. Zero or less means the source
		// fills or overflows the field; a positive value means a gap remains.
		int diff = len - srcLen;
		if (isFinal) return false;
		if(diff <= 0) { // src.length <= (end-offset)
			// Justified items keep the rightmost bytes. With len 4 and srcLen 6, diff is -2, so
			// copying starts two bytes into the source.
			if(isJustified)
				Factory.myArraycopy(src, srcStart - diff, getMemory(), getOffset(),len);
			else
				Factory.myArraycopy(src, srcStart, getMemory(), getOffset(),len);
		} else { //src.length > (end-offset)
			if(isJustified) {
				// A short source goes at the end of a justified field, and the leading gap is
				// padded only when filling is set. For example, with len 6 and srcLen 4 the copy
				// lands at offset+2.
				Factory.myArraycopy(src, srcStart, getMemory(), getOffset() + diff,srcLen);
				if (filling) Factory.myFill(getMemory(), getOffset(), (end-srcLen), ' ');
			} else {
				Factory.myArraycopy(src, srcStart, getMemory(), getOffset(), srcLen);
				if (filling) Factory.myFill(getMemory(), getOffset() + srcLen, (end-0), ' ');
			}
		}
		return false; 
	}

    public void set(PicX px){
    	// Re-encodes the source's text into two-byte form before it is set.
    	String val = px.toString();
		set(stringToByte(val,new byte[val.length()*2]));
    }
    public void set(PicNumEdit pe){
    	String val = pe.toString();
		set(stringToByte(val,new byte[val.length()*2]));
    }
    public void set(PicN px){
		super.set(px);
    }

	public CobolVar moveTo(PicX dest){
		// The destination receives the decoded text, not the raw two-byte bytes.
		dest.set(toString());
		return this;
	}

	public int compareTo(NumericLiteralAll cfrt){
			return -cfrt.compareTo(this);
	}

	public int compareTo(CobolVar val){
		// Compares decoded characters one by one with the other item's text, treating the shorter
		// side as padded with blanks. So "AB" equals "AB  ", while "AB" against "ABC" returns ' '
		// - 'C', a negative value.
		char[] mem = byteToChar(getMemory(),getOffset(),getLen());
		char[] val_mem = val.toString().toCharArray();

		int minLen=mem.length<=val_mem.length?mem.length:val_mem.length;

		int i;
		for (i=0;i<minLen;i++){
			if (mem[i]!=val_mem[i])
				return mem[i]-val_mem[i];
		}
		// Pad with blanks
		if (mem.length < val_mem.length) {
			for (; i < val_mem.length; i++) {
				if (' ' != val_mem[i])
					return ' ' - val_mem[i];
			} 
		} else {
			for (; i < mem.length; i++) {
				if (mem[i] != ' ')
					return mem[i] - ' ';
			}
		}
		return 0;
	}
    public int compareTo(NumericVar nv){
        // A numeric operand is compared through its display text, wrapped in a final PicN.
        return
           super.compareTo(new PicN(nv.basicToString()));
    }


	public int compareTo(NumericLiteralAll cfrt, int []collSeq){
			return -cfrt.compareTo(this,collSeq);
	}

	public int compareTo(CobolVar val, int []collSeq){
		return compareTo(val);
	}

    public int compareTo(NumericVar nv, int []collSeq){
        return
           super.compareTo(new PicN(nv.basicToString()),collSeq);
    }


	public String toString(){
		return  new String(byteToChar(getMemory(),getOffset(),getLen()));
	}

	public int getLength(){
		// Returns a character count, which is the byte length halved; an item with no memory has
		// length zero.
		if (getMemory()==null)
			return 0;
		else
			return getLen()/2;
	}
	public byte tobyte(){
		String s=toString();
		byte result;

		if (s.length()>0)
			result=(byte)s.charAt(0);
		else
			result=0;
		return result;
	}
	public final PicN subN(int start){
		// Takes the rest of the item: the character count minus start plus one.
		return subN(start,getLen()/2-start+1);
	}
	public final PicN subN(int start,int subLen){
		char[] c = byteToChar(getMemory(),getOffset(),getLen());
		// Positions are 1-based characters. With substringCheck set, any out-of-range start or
		// length throws; otherwise the request is clamped below.
		if (substringCheck&&
			(start < 1 ||subLen<1||start+subLen-1>c.length))
				throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INDEX_OUT_OF_BOUND, name);

		if(start<1){
			start=1;
		}
		int maxLen = c.length-(start-1);
		PicN result;
		// A start past the end yields an empty literal, and so does a non-positive length unless
		// substr0lenAll is set.
		if (start>c.length||(subLen<=0&&!substr0lenAll))
			result = new PicN("");
		else {
			// A non-positive or too long length runs to the end of the item.
			if (subLen <= 0 || subLen > maxLen) subLen=maxLen;
			// The result is a view over the same bytes, with character start mapped to byte offset
			// (start-1)*2. So subN(2,3) on "ABCDE" covers bytes 2 to 7 and reads "BCD".
			result=
				   new PicN(getMemory(),
							 getOffset()+((start-1)<<1),
							 subLen<<1,
							 null,
							 null,
							 name,
							 isDecPointComma,
							 isJustified);
			// Dynamic memory gets a new manager over the current array, while fixed memory is
			// shared as it is.
			if (memory.isDynamic()){
				result.memory=new MemMan(getMemory());
			} else{
				result.memory=memory;
			}
		}
		return result;
	}


    public void setSpace(){
	    Factory.myFill(getMemory(),getOffset(),getEnd(),fillCh);
    }

    public void setZero(){
        set('0');
    }

    public void setAllZero(){
		Factory.myFill(getMemory(),getOffset(),getEnd(),'0');
    }

    public String basicToString(){
		return toString();
    }
}
