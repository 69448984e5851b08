package com.veltera.types;

import com.veltera.rts.ICobolVar;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;

/**
 * This class implements an alphanumeric value, to be used as alphanumeric data PICTURE X.<br>
 * <br>
 * Literals created with PicX.literal or with the value constructors are marked as final.
 */
public class PicX extends CobolVar
{
    private static final long serialVersionUID = 123L;

	public static final String rcsid = "$Id: PicX.java,v 1.40 2009/04/16 13:14:37 devuser Exp $";

	/**
	 * Creates an alphanumeric literal. It is equivalent to use this class with the string in the constructor; we suggest to use this
	 * for clarity when coding.
	 * 
	 * @param lit
	 *            the literal value
	 */
	public static PicX literal(String lit)
	{
		return new PicX(lit);
	}

	/**
	 * Direct constructor, over the given memory array.
	 * 
	 * @param mem
	 *            the array holding the value for this object
	 * @param offset
	 *            the position in the memory area where data starts
	 * @param len
	 *            the length of the data in memory
	 */
	public PicX(byte[] mem, int offset, int len, int[] dimSize, int[] dim, String name, boolean decPointComma, boolean isJust)
	{
		super(mem, offset, len, dimSize, dim, name, decPointComma, isJust);
	}

	public PicX(CobolVar parent, int offset, int len, int[] dimSize, int[] dim, String name, boolean decPointComma, boolean isJust)
	{
		super(parent, offset, len, dimSize, dim, name, decPointComma, isJust);
	}

	/**
	 * Create a literal. The literal is marked as final.
	 * 
	 * @param val
	 *            the literal value
	 */
	public PicX(String val)
	{
		super(val);
		// Values built from constants are marked final, unlike the ones built over memory.
		isFinal = true;
	}

	/**
	 * Create a literal. The literal is marked as final.
	 * 
	 * @param val
	 *            the literal value
	 */
	public PicX(byte[] val)
	{
		super(val);
		isFinal = true;
	}

	/**
	 * Create a literal. The literal is marked as final.
	 * 
	 * @param val
	 *            the literal value
	 */
	public PicX(int val)
	{
		super(val);
		isFinal = true;
	}

	/**
	 * Create a reference to a variable in the memory.
	 * 
	 * @param mem
	 *            the memory manager
	 * @param pos
	 *            the position in memory
	 * @param length
	 *            the length to extract
	 * @param decPointComma
	 *            whether the decimal point is a comma
	 */
	PicX(MemMan mem, int pos, int length, boolean decPointComma)
	{
		super(mem, pos, length, decPointComma);
		isFinal = false;
	}

	/**
	 * Get the array element 'idxs' from this table.
	 * 
	 * @param idxs
	 *            the index array, starting from the leftmost
	 */
	public PicX at(int[] idxs)
	{
		return (PicX) intAt(idxs);
	}

	/**
	 * Get the array element 'i' from this table.
	 * 
	 * @param i
	 *            the index (1 based)
	 */
	public PicX at(int i)
	{
		return (PicX) intAt(i);
	}

	/**
	 * Get the array element 'idxs' from this table. This routine does not use the index
	 * checking.
	 * 
	 * @param idxs
	 *            the index array, starting from the leftmost
	 */
	public PicX atNC(int[] idxs)
	{
		return (PicX) intAtNC(idxs);
	}

	/**
	 * Get the array element 'i' from this table. This routine does not use the index
	 * checking.
	 * 
	 * @param i
	 *            the index (1 based)
	 */
	public PicX atNC(int i)
	{
		return (PicX) intAtNC(i);
	}

	/**
	 * Adds a dependent on variable
	 */
	public PicX setDepending(CobolVar obj)
	{
		return (PicX) intSetDepending(obj);
	}

	/**
	 * Sets this variable as "by value".
	 * 
	 * @return returns itself, so it can be used inline
	 */
	public PicX byVal()
	{
		byValue = true;
		return this;
	}

	/**
	 * Sets this variable as "by reference".
	 * 
	 * @return returns itself, so it can be used inline
	 */
	public PicX byRef()
	{
		byValue = false;
		return this;
	}

	/**
	 * Gets the copy of this variable
	 * 
	 * @return returns a copy of itself
	 */
	public PicX copy()
	{
		return (PicX) intCopy();
	}

	/**
	 * from CobolVar
	 * 
	 * @see com.veltera.types.CobolVar#defaultInitialize()
	 */
	public void defaultInitialize()
	{
		setSpace();
	}

	/**
	 * from CobolVar
	 * 
	 * @see com.veltera.types.CobolVar#initialize(int[], CobolVar[])
	 */
	protected void initialize(int[] kind, CobolVar[] thisPtr)
	{
		if (thisPtr != null)
		{
			for (int i = 0; i < kind.length; i++)
			{
				// Only the first entry of kind 2 is applied; without a value array the item is
				// reset to spaces.
				if (kind[i] == 2)
				{
                    thisPtr[i].moveTo(this);
					break;
				}
			}
		}
		else
			setSpace();
	}

	/**
	 * Does nothing for alphanumeric items.
	 * 
	 * @param mem
	 *            the memory area
	 */
	void updateMemory(byte[] mem)
	{
	}

	/**
	 * Not supported for alphanumeric items: always throws.
	 * 
	 * @see com.veltera.types.CobolVar#set(CobolNum, boolean, boolean)
	 */
	public boolean set(CobolNum num, boolean rounded, boolean checkOverflow)
	{
		// A numeric value cannot be set directly into an alphanumeric item, so this always throws.
		throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_OPERATION_NOT_PERMITTED, " set(CobolNum, boolean, boolean)");
	}

	/**
	 * Set this variable to a value derived from a CobolVar, by moving it into this variable.
	 * 
	 * @see com.veltera.types.CobolVar#set(CobolVar)
	 */
	public PicX set(CobolVar obj)
	{
		obj.moveTo(this);
		return this;
	}

	/**
	 * Sets the variable from the string form of the given object.
	 * 
	 * @param obj
	 *            object to set
	 */
	public boolean set(Object obj)
	{
		return set(obj.toString(), true);
	}

	/**
	 * Forces the variable from String value
	 * 
	 * @param obj
	 *            String to set
	 */
	public boolean set(String obj)
	{
		return set(obj, true);
	}

	/**
	 * Forces the variable from boolean value
	 * 
	 * @param obj
	 *            boolean to set
	 */
	public boolean set(boolean obj)
	{
		// A boolean is stored as "1" or "0", which toboolean reads back as true or false.
		return set(obj ? "1" : "0", true);
	}

	/**
	 * Forces the variable from byte value
	 * 
	 * @param obj
	 *            byte to set
	 */
	public boolean set(byte obj)
	{
		// The byte is taken as unsigned, so a negative byte becomes a character from 0x80 to 0xFF.
		return set("" + (char) (obj & 0xFF), true);
	}

	/**
	 * Forces the variable from char value
	 * 
	 * @param obj
	 *            char to set
	 */
	public boolean set(char obj)
	{
		return set("" + obj, true);
	}

	/**
	 * Forces the variable from short value
	 * 
	 * @param obj
	 *            short to set
	 */
	public boolean set(short obj)
	{
		return set("" + obj, true);
	}

	/**
	 * Forces the variable from int value
	 * 
	 * @param obj
	 *            int to set
	 */
	public boolean set(int obj)
	{
		return set("" + obj, true);
	}

	/**
	 * Forces the variable from long value
	 * 
	 * @param obj
	 *            long to set
	 */
	public boolean set(long obj)
	{
		return set("" + obj, true);
	}

	/**
	 * Forces the variable from float value
	 * 
	 * @param obj
	 *            float to set
	 */
	public boolean set(float obj)
	{
		return set("" + obj, true);
	}

	/**
	 * Forces the variable from double value
	 * 
	 * @param obj
	 *            double to set
	 */
	public boolean set(double obj)
	{
		return set("" + obj, true);
	}

	/**
	 * Converts this variable to a boolean value. This function interprets the variable as a string (i.e. from the unicode easy-to-use
	 * value) and interpretes "1" and (ignoring the case) "true" as true and all other values as false.
	 * 
	 * @see com.veltera.types.CobolVar#toboolean()
	 */
	public boolean toboolean()
	{
		String p = toString().trim();
		return ("1".equals(p) || "true".equalsIgnoreCase(p));
	}

	/**
	 * Converts this variable to a byte value. This function returns the first byte of the data in memory.
	 * 
	 * @see com.veltera.types.CobolVar#tobyte()
	 */
	public byte tobyte()
	{
		byte res;
        // The raw first byte is returned with no conversion, unlike the other to-methods, which
        // parse the text.
        res = getMemory()[getOffset()];
		return res;
	}

	/**
	 * Converts this variable to a char value. This function converts the variable as string (i.e. from the unicode easy-to-use value)
	 * and takes the first character.
	 * 
	 * @see com.veltera.types.CobolVar#tochar()
	 */
	public char tochar()
	{
		String s = toString();
		char c;
		// An empty value yields the char 0.
		if (s.length() > 0)
			c = s.charAt(0);
		else
			c = 0;
		return c;
	}

	/**
	 * Converts this variable to a short value. This function converts the variable as string (i.e. from the unicode easy-to-use value)
	 * and then convert to short accepting optional plus and minus signs.
	 * 
	 * @see com.veltera.types.CobolVar#toshort()
	 */
	public short toshort()
	{
		short nRet;
		try
		{
			// Surrounding blanks are trimmed before parsing; any text that fails to parse yields 0
			// instead of an exception.
			nRet = Short.parseShort(toString().trim());
		}
		catch(NumberFormatException nfe)
		{
			nRet = 0;
		}
		return nRet;
	}

	/**
	 * Converts this variable to a int value. This function converts the variable as string (i.e. from the unicode easy-to-use value)
	 * and then convert to int accepting optional plus and minus signs.
	 * 
	 * @see com.veltera.types.CobolVar#toint()
	 */
	public int toint()
	{
		int nRet;
		try
		{
			nRet = Integer.parseInt(toString().trim());
		}
		catch(NumberFormatException nfe)
		{
			nRet = 0;
		}
		return nRet;
	}

	/**
	 * Converts this variable to a long value. This function converts the variable as string (i.e. from the unicode easy-to-use value)
	 * and then convert to long accepting optional plus and minus signs.
	 * 
	 * @see com.veltera.types.CobolVar#tolong()
	 */
	public long tolong()
	{
		long nRet;
		try
		{
			nRet = Long.parseLong(toString().trim());
		}
		catch(NumberFormatException nfe)
		{
			nRet = 0;
		}
		return nRet;
	}

	/**
	 * Converts this variable to a float value. This function converts the variable as string (i.e. from the unicode easy-to-use value)
	 * and then convert to float accepting optional plus and minus signs.
	 * 
	 * @see com.veltera.types.CobolVar#tofloat()
	 */
	public float tofloat()
	{
		float nRet;
		try
		{
			nRet = Float.parseFloat(toString().trim());
		}
		catch(NumberFormatException nfe)
		{
			nRet = 0;
		}
		return nRet;
	}

	/**
	 * Converts this variable to a double value. This function converts the variable as string (i.e. from the unicode easy-to-use
	 * value) and then convert to double accepting optional plus and minus signs.
	 * 
	 * @see com.veltera.types.CobolVar#todouble()
	 */
	public double todouble()
	{
		double dRet;
		try
		{
			dRet = Double.parseDouble(toString().trim());
		}
		catch(NumberFormatException nfe)
		{
			dRet = 0.0;
		}
		return dRet;
	}

	/**
	 * Check if this variable has alphabetic contents
	 * 
	 * @see com.veltera.types.CobolVar#isAlphabetic()
	 */
	public boolean isAlphabetic()
	{
		char[] mem = toString().toCharArray();
		for (int i = 0; i < mem.length; i++)
			if (mem[i] != ' ' && !Character.isLetter(mem[i]))
				return false;
		return true;
	}

	/**
	 * Check if this variable has alphabetic upper contents
	 * 
	 * @see com.veltera.types.CobolVar#isAlphabeticUpper()
	 */
	public boolean isAlphabeticUpper()
	{
		char[] mem = toString().toCharArray();
		for (int i = 0; i < mem.length; i++)
			if (mem[i] != ' ' && !Character.isUpperCase(mem[i]))
				return false;
		return true;
	}

	/**
	 * check if this variable has alphabetic lower contents
	 * 
	 * @see com.veltera.types.CobolVar#isAlphabeticLower()
	 */
	public boolean isAlphabeticLower()
	{
		char[] mem = toString().toCharArray();
		for (int i = 0; i < mem.length; i++)
			if (mem[i] != ' ' && !Character.isLowerCase(mem[i]))
				return false;
		return true;
	}

	/**
	 * Check if this variable has numeric contents
	 * 
	 * @see com.veltera.types.CobolVar#isNumeric()
	 */
	public boolean isNumeric()
	{
        char[] c = toString().toCharArray();
		for (int i = 0; i < c.length; i++)
			if (!Character.isDigit(c[i]))
				return false;
		return true;
	}

	/**
	 * Move this variable to the dest (numeric) variable
	 * 
	 * @param dest
	 *            the target variable
	 * @return whether an error occurred
	 * @see com.veltera.types.NumericVar#moveConv(NumericVar)
	 */
	public boolean moveConv(NumericVar dest)
	{
		boolean[] error = new boolean[1];
		// The text is parsed as a number with the decimal point convention of this item; parsing
		// problems are reported through error[0] instead of thrown.
		dest.set(CobolNum.valueOf(toString(), isDecPointComma, error), false, false);
		return error[0];
	}

	/**
	 * Move this variable to the dest (numeric edited) variable
	 * 
	 * @param dest
	 *            the target variable
	 * @return whether an error occurred
	 * @see com.veltera.types.NumericVar#moveConv(PicNumEdit)
	 */
	public boolean moveConv(PicNumEdit dest)
	{
		boolean[] error = new boolean[1];
		dest.set(CobolNum.valueOf(toString(), isDecPointComma, error), false, false);
		return error[0];
	}

	/**
	 * Move this variable to a dest, copying its bytes.
	 * 
	 * @param dest
	 *            the target variable
	 * @return this (so it can be used inline when coding)
	 * @see com.veltera.types.CobolVar#internalSet(CobolVar)
	 */
	public CobolVar moveTo(CobolVar dest)
	{
		// The raw bytes are copied left-aligned, then dynSet lets the target react to a dynamic
		// source.
		dest.set(getMemory(), getOffset(), getLen(), true);
		dest.dynSet(this);
		return this;
	}

	/**
	 * Move this variable to an alphanumeric dest.
	 * 
	 * @param dest
	 *            the target variable
	 * @return this (so it can be used inline when coding)
	 * @see com.veltera.types.CobolVar#internalSet(CobolVar)
	 */
	public CobolVar moveTo(PicX dest)
	{
		dest.set(this);
		return this;
	}

	/**
	 * Moves an out-value to this class.
	 * 
	 * @param value
	 *            the value to store
	 */
	void internalSet(CobolVar value)
	{
		value.moveTo(this);
	}

	/**
	 * Moves an out-value to this class.
	 * 
	 * @param value
	 *            the value to store
	 */
	protected void set(NumericVar value)
	{
		value.moveTo(this);
	}

	/**
	 * Moves an out-value to this class.
	 * 
	 * @param value
	 *            the value to store
	 */
	protected void set(PicX value)
	{
		set(value.getMemory(), value.getOffset(), value.getLen(), true);
	}

	/**
	 * Moves an out-value to this class.
	 * 
	 * @param value
	 *            the value to store
	 */
	protected void set(PicNumEdit value)
	{
		set(value.getMemory(), value.getOffset(), value.getLen(), true);
	}

	/**
	 * Move this variable to a numeric dest. When all bytes are digits the value is set directly, otherwise the generic move is used.
	 * 
	 * @param dest
	 *            the target variable
	 * @return this (so it can be used inline when coding)
	 * @see com.veltera.types.CobolVar#internalSet(CobolVar)
	 */
	public CobolVar moveTo(NumericVar dest)
	{
		// The digits accumulate in a long with no overflow check, so a source longer than about 18
		// digits wraps.
		long num = 0;
		byte[] src = getMemory();
		int to = getEnd();
		int from = getOffset();
		for (; from < to; from++)
		{
			// Only the low nibble of each byte is read, so "1" and "A" map to 1 and 1; any nibble
			// above 9 stops the scan and sends the move to the generic path.
			int map = src[from] & 0xF;
			if (map > 9)
				break;
			num = num * 10 + map;
		}
		// The fast path applies only when every byte gave a digit nibble; an empty value also
		// lands here and sets zero.
		if (from == to)
			dest.set(num, 0, false, false);
		else
			super.moveTo((CobolVar) dest);
		return this;
	}

	/**
	 * Move this variable to a numeric edited dest.
	 * 
	 * @param dest
	 *            the target variable
	 * @return this (so it can be used inline when coding)
	 * @see com.veltera.types.CobolVar#internalSet(CobolVar)
	 */
	public CobolVar moveTo(PicNumEdit dest)
	{
		dest.set(this);
		return this;
	}

	/**
	 * Used internally
	 */
	public CobolVar moveToX2UD(NumericVar intoVar)
	{
		int spos = getOffset();
		int dpos = intoVar.getOffset();
		int slen = getLen();
		int dlen = intoVar.intLen;
		byte[] src = getMemory();
		byte[] dest = intoVar.getMemory();
		int l;
		// A shorter source is right-aligned with leading '0' bytes; e.g. source length 2 into
		// intLen 5 writes three zeros, then the 2 bytes.
		if (dlen > slen)
		{
			for (l = dlen - slen; l > 0; l--)
				dest[dpos++] = (byte) '0';
			l = slen;
		}
		else
		{
			// When the source is longer than the integer part of the target, its leftmost bytes
			// are dropped; e.g. source length 5 into intLen 3 copies the last 3 bytes.
			spos += slen - dlen;
			l = dlen;
		}
		for (int i = 0; i < l; i++)
			dest[dpos++] = src[spos++];
		// The decimal part of the target is always filled with '0' bytes, so the source supplies
		// only the integer digits.
		if (intoVar.decLen > 0)
		{
			for (l = intoVar.decLen; l > 0; l--)
				dest[dpos++] = (byte) '0';
		}
		return this;
	}

	/**
	 * Unstring the current, with the given delimiters and destinations. The optional pointer and tally are updated when needed.
	 * 
	 * @param delims
	 *            the list of delimiters
	 * @param delimsAll
	 *            whether all consecutive occurrences of each delimiter are skipped
	 * @param dest
	 *            the destinations where to set results
	 * @param delimDest
	 *            optional destinations receiving the matched delimiter
	 * @param countDest
	 *            optional destinations receiving the length of each part
	 * @param pointer
	 *            an optional pointer, which, when given, is updated to 'the next char to process'
	 * @param tally
	 *            an optional counter, incremented by the number of filled destinations
	 * @return whether an overflow occurred
	 */
	public boolean unstring(CobolVar[] delims, boolean[] delimsAll, CobolVar[] dest, CobolVar[] delimDest, NumericVar[] countDest, NumericVar pointer, NumericVar tally)
	{
		String source = toString();
		int startIdx = 0;
		if (pointer != null)
		{
			startIdx = pointer.toint();
			// A pointer outside 1..length returns overflow at once, leaving every destination, the
			// pointer and the tally untouched.
			if (startIdx < 1 || startIdx > source.length())
				return true;
			// After this, startIdx keeps the 1-based position of the first char of source in the
			// full value.
			source = source.substring(startIdx - 1);
		}
		String[] dl = new String[delims.length];
		for (int i = 0; i < delims.length; i++)
			dl[i] = delims[i].basicToString();
		int count = 0;
		while (source.length() > 0)
		{
			// Data remains but no destination is left, so this is the overflow exit; the pointer
			// then marks the first unprocessed char.
			if (count == dest.length)
			{
				if (tally != null)
					tally.set(count + tally.toint());
				if (pointer != null)
					pointer.set(startIdx);
				return true;
			}
			int[] delIdx = new int[1];
			int idx = indexOf(source, dl, delIdx);
			if (idx != -1)
			{
				dest[count].set(source.substring(0, idx));
				// delimDest and countDest are indexed with dest's index, so they must be at least
				// as long as dest, with null entries for absent ones.
				if (delimDest[count] != null)
					delimDest[count].set(dl[delIdx[0]]);
				if (countDest[count] != null)
					countDest[count].set(idx, 0, false, false);
				count++;
				int l = dl[delIdx[0]].length();
				source = source.substring(idx + l);
				startIdx += idx + l;
				// With ALL, repeated delimiters right after a match are consumed, so they do not
				// produce empty fields.
				if (delimsAll[delIdx[0]])
				{
					while (source.startsWith(dl[delIdx[0]]))
					{
						source = source.substring(l);
						startIdx += l;
					}
				}
			}
			else
			{
				// No delimiter remains, so the rest fills this destination and its delimiter
				// receiver is cleared to spaces.
				if (delimDest[count] != null)
					delimDest[count].setSpace();
				int src_len = source.length();
				dest[count].set(source);
				if (countDest[count] != null)
					countDest[count].set(src_len);
				// Count receivers after the last filled destination are set to zero.
				for (int i = count + 1; i < countDest.length; i++)
					if (countDest[i] != null)
						countDest[i].set(0);
				startIdx += src_len;
				count++;
				break;
			}
		}
		if (tally != null)
			tally.set(count + tally.toint());
		if (pointer != null)
			pointer.set(startIdx);
		return false;
	}

	/**
	 * Unstring the current bytes, with the given delimiters and destinations. The optional pointer and tally are updated when needed.
	 * 
	 * @param delims
	 *            the list of delimiters
	 * @param delimsAll
	 *            whether all consecutive occurrences of each delimiter are skipped
	 * @param dest
	 *            the destinations where to set results
	 * @param delimDest
	 *            optional destinations receiving the matched delimiter
	 * @param countDest
	 *            optional destinations receiving the length of each part
	 * @param pointer
	 *            an optional pointer, which, when given, is updated to 'the next char to process'
	 * @param tally
	 *            an optional counter, incremented by the number of filled destinations
	 * @return whether an overflow occurred
	 */
	public boolean unstringByte(CobolVar[] delims, boolean[] delimsAll, CobolVar[] dest, CobolVar[] delimDest, NumericVar[] countDest,
			NumericVar pointer, NumericVar tally)
	{
		int ptr;
		ByteBuffer buf = new ByteBuffer(getMemory(), getOffset(), getEnd());
		if (pointer != null)
		{
			ptr = pointer.toint();
			// Here ptr is an absolute 1-based position in the memory array: ptr - 1 is the array
			// index of the next byte and buf.end is the last included 1-based position.
			if (ptr < 1 || ptr > buf.len)
				return true;
			ptr += buf.offs;
		}
		else
			ptr = buf.offs + 1;
		ByteBuffer[] dl = new ByteBuffer[delims.length];
		for (int i = 0; i < delims.length; i++)
			dl[i] = new ByteBuffer(delims[i].getMemory(), delims[i].getOffset(), delims[i].getEnd());
		int count = 0;
		while (ptr <= buf.end)
		{
			if (count == dest.length)
			{
				if (tally != null)
					tally.set(count + tally.toint());
				if (pointer != null)
					pointer.set(ptr - buf.offs);
				return true;
			}
			int[] delIdx = new int[1];
			int idx = indexOf(buf, ptr - 1, dl, delIdx);
			if (idx != -1)
			{
				// For example, with ptr 3 and a delimiter at index 6, the field holds indexes
				// 2..5, so its length is 4.
				int l = idx - ptr + 1;
				dest[count].setBytes(buf.buf, ptr - 1, l);
				if (delimDest[count] != null)
					delimDest[count].setBytes(buf.buf, idx, dl[delIdx[0]].len);
				if (countDest[count] != null)
					countDest[count].set(l);
				count++;
				// Jumps past the delimiter: its index plus its length, plus 1 back to 1-based.
				ptr = idx + dl[delIdx[0]].len + 1;
				if (delimsAll[delIdx[0]])
				{
					while (startsWith(buf, ptr - 1, dl[delIdx[0]]))
						ptr += dl[delIdx[0]].len;
				}
			}
			else
			{
				if (delimDest[count] != null)
					delimDest[count].setSpace();
				int l = buf.end - ptr + 1;
				dest[count].setBytes(buf.buf, ptr - 1, l);
				if (countDest[count] != null)
					countDest[count].set(l);
				for (int i = count + 1; i < countDest.length; i++)
					if (countDest[i] != null)
						countDest[i].set(0);
				ptr = buf.end + 1;
				count++;
				break;
			}
		}
		if (tally != null)
			tally.set(count + tally.toint());
		if (pointer != null)
			pointer.set(ptr - buf.offs);
		return false;
	}

	/**
	 * Unstring the current into the given destinations, each filled up to its length. The optional pointer and tally are updated when needed.
	 * 
	 * @param dest
	 *            the destinations where to set results
	 * @param pointer
	 *            an optional pointer, which, when given, is updated to 'the next char to process'
	 * @param tally
	 *            an optional counter, incremented by the number of filled destinations
	 * @return whether an overflow occurred
	 */
	public boolean unstring(CobolVar[] dest, NumericVar pointer, NumericVar tally)
	{
		String source = toString();
		int point = 0;
		int count = 0;
		int len = source.length();
		if (pointer != null)
		{
			point = pointer.toint() - 1;
			if (point < 0 || point >= len)
				return true;
		}
		// Stops when destinations run out or the source is used up; the pointer is stored back
		// 1-based.
		while (count < dest.length && point < len)
		{
			int l = dest[count].getLength();
			// Each destination takes as many chars as its own length; the last one gets whatever
			// is left.
			if (point + l < len)
			{
				dest[count].set(source.substring(point, point + l));
				point += l;
			}
			else
			{
				dest[count].set(source.substring(point));
				point = len;
			}
			count++;
		}
		if (pointer != null)
			pointer.set(point + 1);
		if (tally != null)
			tally.set(count + tally.toint());
		// Overflow means chars remain after every destination has been filled.
		return point < len;
	}

	/**
	 * Unstring the current bytes into the given destinations, each filled up to its length. The optional pointer and tally are updated when needed.
	 * 
	 * @param dest
	 *            the destinations where to set results
	 * @param pointer
	 *            an optional pointer, which, when given, is updated to 'the next char to process'
	 * @param tally
	 *            an optional counter, incremented by the number of filled destinations
	 * @return whether an overflow occurred
	 */
	public boolean unstringByte(CobolVar[] dest, NumericVar pointer, NumericVar tally)
	{
		int ptr;
		ByteBuffer buf = new ByteBuffer(getMemory(), getOffset(), getEnd());
		if (pointer != null)
		{
			ptr = pointer.toint();
			// This bound uses >= while the delimited form uses >, so a pointer on the last byte is
			// rejected as overflow here.
			if (ptr < 1 || ptr >= buf.len)
				return true;
			ptr += buf.offs;
		}
		else
			ptr = buf.offs + 1;
		int count = 0;
		while (count < dest.length && ptr <= buf.end)
		{
			int l = dest[count].getLen();
			if (ptr + l <= buf.end)
			{
				dest[count].setBytes(buf.buf, ptr - 1, l);
				ptr += l;
			}
			else
			{
				dest[count].setBytes(buf.buf, ptr - 1, buf.end - ptr + 1);
				ptr = buf.end + 1;
			}
			count++;
		}
		if (pointer != null)
			pointer.set(ptr - buf.offs);
		if (tally != null)
			tally.set(count + tally.toint());
		return ptr <= buf.end;
	}

	/**
	 * Compare to another variable
	 * 
	 * @param value
	 *            the value to compare to
	 * @return 0 if equal, negative if this is low, positive if this is high
	 */
	int internalCompare(ICobolVar value)
	{
		// The comparison is delegated to the other variable and its sign flipped, so the dispatch
		// follows the other operand's type.
		return -((CobolVar)value).compareTo(this);
	}

	/**
	 * Compare to another variable
	 * 
	 * @param value
	 *            the value to compare to
	 * @return 0 if equal, negative if this is low, positive if this is high
	 */
	public int compareTo(NumericVar value)
	{
		int len = value.intLen + value.decLen;
		// The number is rendered into a 48-byte buffer as its COBOL digit string; a negative
		// length means the full buffer is compared.
		byte[] buf = new byte[48];
		if (len < 0)
			len = buf.length;
		value.num().toCobolByteArray(buf, len);
		return compareTo(buf, 0, len);
	}
	
	public int compareTo(NumericVar src, int[] cs) 
	{
		int len = src.intLen + src.decLen;
		byte[] buf = new byte[48];
		if (len < 0)
			len = buf.length;
		src.num().toCobolByteArray(buf, len);
		return compareTo(buf, 0, len, cs);
	}

	public int hashCode()
	{
		// Hashing the trimmed text keeps it in line with equals against a String, which also
		// trims.
		return toString().trim().hashCode();
	}

	public boolean equals(Object object)
	{
		if (object instanceof PicX)
			return compareTo((PicX) object) == 0;
		else if (object instanceof String)
			return toString().trim().equals(object);
		return false;
	}
}
