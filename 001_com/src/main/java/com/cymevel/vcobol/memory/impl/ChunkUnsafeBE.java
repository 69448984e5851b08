/*
 * Big-endian chunk of raw memory that reads and writes binary integer fields through
 * sun.misc.Unsafe at a cached base address plus a position. The fixed 4- and 8-byte accessors use
 * Unsafe's int and long access directly. The variable-length BigInteger routines place the most
 * significant bytes at the lowest address. The C5 methods hand off to their C4 counterparts. The
 * cached base address must be refreshed whenever the superclass rebinds the chunk, which is why
 * the slice and makeNull overrides re-read it.
 */
package com.cymevel.vcobol.memory.impl;

import com.cymevel.vcobol.memory.Chunk;

import java.math.BigInteger;

import sun.misc.Unsafe;

public class ChunkUnsafeBE extends ChunkUnsafe
{
    /**
     * Equals 2^63, the sign bit of a long. The unsigned 8-byte readers OR it back in after masking
     * that bit off.
     */
    private static final BigInteger EIGHT_BAZILLION = new BigInteger("8000000000000000", 16);
	private Unsafe unsafe = ChunkUnsafe.getUnsafe();
	/**
	 * Field initializers run after the superclass constructor, so this captures the address of the
	 * finished chunk. The value goes stale whenever the superclass rebinds the chunk.
	 */
	private long baseAddress = this.getBaseAddress();

	public ChunkUnsafeBE(int capacity)
	{
		super(capacity);
	}

	public ChunkUnsafeBE(long baseAddr, int capacity)
	{
		super(baseAddr, capacity);
	}

	protected ChunkUnsafeBE(ChunkUnsafe other, int otherPos, int otherLen)
	{
		super(other, otherPos, otherLen);
	}

	public Chunk slice(int position, int length)
	{
		return new ChunkUnsafeBE(this, position, length);
	}
	
	public String toString()
	{
		return "ChunkUnsafeBE:" + 
				Long.toHexString(this.getBaseAddress());
	}
	
	/**
	 * The other chunk must be a ChunkUnsafe, or the cast throws. The source range is replayed from
	 * its start until the target is full: a source of "AB" filling 5 bytes gives "ABABA".
	 */
	public void fillRepeat(int position, int length, Chunk other, int otherPos, int otherLen)
	{
		ChunkUnsafe ocu = (ChunkUnsafe) other;
		long offset = this.baseAddress + position;
		long endOffset = offset + length;
		long oOffset = ocu.getBaseAddress() + otherPos;
		long oEndOffset = oOffset + otherLen;
		// Copy the source bytes cyclically until the target range is full
		while (offset < endOffset)
		{
			this.unsafe.putByte(offset ++,  this.unsafe.getByte(oOffset ++));
			if (oOffset == oEndOffset)
				oOffset = ocu.getBaseAddress() + otherPos;
		}
	}	

	/**
	 * The C5 encodings are stored exactly as the C4 ones here.
	 */
	public final void put_Int_C5S(int position, int length, int value)
	{
		this.put_Int_C4S(position, length, value);
	}
	
	public final void put_Long_C5S(int position, int length, long value)
	{
		this.put_Long_C4S(position, length, value);
	}	

	public final void put_BigInteger_C5S(int position, int length, 
												BigInteger value)
	{
		this.put_BigInteger_C4S(position, length, value);
	}	

	public final void put_Int_C5U(int position, int length, int value)
	{
		this.put_Int_C4U(position, length, value);
	}	

	public final void put_Long_C5U(int position, int length, long value)
	{
		this.put_Long_C4U(position, length, value);
	}	

	public final void put_BigInteger_C5U(int position, int length, BigInteger value)
	{
		this.put_BigInteger_C4U(position, length, value);
	}	

	public final int get_C5S_Int(int position, int length)
	{
		return this.get_C4S_Int(position, length);
	}

	public final int get_C5U_Int(int position, int length)
	{
		return this.get_C4U_Int(position, length);
	}

	public final long get_C5S_Long(int position, int length)
	{
		return this.get_C4S_Long(position, length);
	}	

	public final long get_C5U_Long(int position, int length)
	{
		return this.get_C4U_Long(position, length);
	}	

	public final BigInteger get_C5S_BigInteger(int position, int length) 
	{
		return this.get_C4S_BigInteger(position, length);
	}

	public final BigInteger get_C5U_BigInteger(int position, int length) 
	{
		return this.get_C4U_BigInteger(position, length);
	}

	public int get_C4S4_Int(int position)
	{
		long address = this.baseAddress + position;
		return this.unsafe.getInt(address);
	}

	public int get_C4S4_Int_Aligned(int position)
	{
		long address = this.baseAddress + position;
		return this.unsafe.getInt(address);
	}

	/**
	 * The signed int is widened with sign extension, so bytes FFFFFFFF read as -1.
	 */
	public long get_C4S4_Long(int position)
	{
		long address = this.baseAddress + position;
		return this.unsafe.getInt(address);
	}

	public long get_C4U4_Long(int position)
	{
		long address = this.baseAddress + position;
		// The mask turns the int into its unsigned value, so FFFFFFFF reads as 4294967295 instead
		// of -1.
		return this.unsafe.getInt(address) & 0xffff_ffffl;
	}

	public long get_C4U4_Long_Aligned(int position)
	{
		long address = this.baseAddress + position;
		return this.unsafe.getInt(address) & 0xffff_ffffl;
	}


	public long get_C4S4_Long_Aligned(int position)
	{
		long address = this.baseAddress + position;
		return this.unsafe.getInt(address);
	}

	public void put_Int_C4S4(int position, int value)
	{
		long address = this.baseAddress + position;
		this.unsafe.putInt(address, value);
	}

	public void put_Int_C4S4_Aligned(int position, int value)
	{
		long address = this.baseAddress + position;
		this.unsafe.putInt(address, value);
	}

	public void put_Long_C4S4(int position, long value)
	{
		long address = this.baseAddress + position;
		// Only the low 32 bits are stored. Values outside the int range wrap.
		this.unsafe.putInt(address, (int) value);
	}

	public void put_Long_C4U4(int position, long value)
	{
		// The unsigned field keeps only the magnitude, so -5 is stored as 5.
		value = Math.abs(value);
		long address = this.baseAddress + position;
		this.unsafe.putInt(address, (int)value);
	}

	public void put_Long_C4U4_Aligned(int position, long value)
	{
		value = Math.abs(value);
		long address = this.baseAddress + position;
		this.unsafe.putInt(address, (int)value);
	}

	public void put_Long_C4S4_Aligned(int position, long value)
	{
		long address = this.baseAddress + position;
		this.unsafe.putInt(address, (int) value);
	}
	
	public long get_C4S8_Long(int position)
	{
		long address = this.baseAddress + position;
		return this.unsafe.getLong(address);
	}

	public long get_C4S8_Long_Aligned(int position)
	{
		long address = this.baseAddress + position;
		return this.unsafe.getLong(address);
	}

	public BigInteger get_C4S8_BigInteger(int position)
	{
		long address = this.baseAddress + position;
		long ret = this.unsafe.getLong(address);
		return BigInteger.valueOf(ret);
	}

	public BigInteger get_C4U8_BigInteger(int position)
	{
		long address = this.baseAddress + position;
		long lv = this.unsafe.getLong(address);
		// The low 63 bits go in as a non-negative value, and the sign bit is re-added as 2^63. So
		// lv = -1 yields 2^63-1 | 2^63 = 2^64-1.
		BigInteger ret = BigInteger.valueOf(lv & 0x7fffffff_ffffffffl);
		if (lv < 0)
			ret = ret.or(EIGHT_BAZILLION);
		return ret;
	}
	
	public BigInteger get_C4U8_BigInteger_Aligned(int position)
	{
		long address = this.baseAddress + position;
		long lv = this.unsafe.getLong(address);
		BigInteger ret = BigInteger.valueOf(lv & 0x7fffffff_ffffffffl);
		if (lv < 0)
			ret = ret.or(EIGHT_BAZILLION);
		return ret;
	}

	public void put_Long_C4S8(int position, long value)
	{
		long address = this.baseAddress + position;
		this.unsafe.putLong(address, value);
	}

	public void put_Long_C4S8_Aligned(int position, long value)
	{
		long address = this.baseAddress + position;
		this.unsafe.putLong(address, value);
	}
	
	public void put_BigInteger_C4S8(int position, BigInteger value)
	{
		long address = this.baseAddress + position;
		// longValue keeps only the low 64 bits of the BigInteger.
		this.unsafe.putLong(address, value.longValue());
	}

	/**
	 * Elements are written back to back with a 4-byte stride, so the array occupies
	 * values.length*4 bytes from position.
	 */
	public void putIntArray(int position, int[] values)
	{
		int numElements = values.length;
		long address = this.baseAddress + position;
		for (int i = 0; i < numElements; ++ i)
		{
			this.unsafe.putInt(address, values[i]);
			address += 4;
		}
	}

	public void putLongArray(int position, long[] values)
	{
		int numElements = values.length;
		long address = this.baseAddress + position;
		for (int i = 0; i < numElements; ++ i)
		{
			this.unsafe.putLong(address, values[i]);
			address += 8;
		}
	}

	/**
	 * Writes from the end of the field backward, least significant part first: whole 32-bit words,
	 * then single bytes for the remainder. For length 6, the low word lands at position+2..+5,
	 * then the next two bytes at +1 and +0. The arithmetic shiftRight fills negative values with
	 * sign bits.
	 */
	public void put_BigInteger_C4S(int position, int length, BigInteger value)
	{
		long address = this.baseAddress + position + length;
		int i;
		for (i = 0; i <= length - 4; i += 4)
		{
			address -= 4;
			int iv = value.intValue();
			this.unsafe.putInt(address, iv);
			value = value.shiftRight(32);
		}
		
		for (; i < length; i ++)
		{
			address -= 1;
			byte bv = value.byteValue();
			this.unsafe.putByte(address, bv);
			value = value.shiftRight(8);
		}
	}
	
	public void put_BigInteger_C4U8(int position, BigInteger value)
	{
		// As with the 4-byte unsigned put, only the magnitude is stored.
		value = value.abs();
		long address = this.baseAddress + position;
		long lv = value.longValue();
		this.unsafe.putLong(address, lv);
	}

	public void put_BigInteger_C4U8_Aligned(int position, BigInteger value)
	{
		value = value.abs();
		long address = this.baseAddress + position;
		long lv = value.longValue();
		this.unsafe.putLong(address, lv);
	}
	
	/**
	 * Reads forward from position, 32-bit words first, then single bytes. The first piece is
	 * sign-extended and later pieces are masked to unsigned before being appended. This gives the
	 * whole field two's-complement meaning. For example, 3 bytes FF FF FE read as -2. A length of
	 * 0 returns null.
	 */
	public BigInteger get_C4S_BigInteger(int position, int length)
	{
		long address = this.baseAddress + position;
		int i = 0;
		BigInteger ret = null;
		for (i = 0; i <= length - 4; i += 4)
		{
			int iv = this.unsafe.getInt(address);
			address += 4;
			if (ret == null)
				ret = BigInteger.valueOf((long)iv);
			else
			{
				ret = ret.shiftLeft(32);
				long lv = (long)iv;
				lv &= 0xffff_ffffl;
				ret = ret.or(BigInteger.valueOf(lv));
			}
		}

		for (; i < length; i ++)
		{
			byte bv = this.unsafe.getByte(address);
			address += 1;
			if (ret == null)
				ret = BigInteger.valueOf((long)bv);
			else
			{
				ret = ret.shiftLeft(8);
				// The 0xff mask keeps a negative byte from sign-filling the bits already
				// accumulated.
				ret = ret.or(BigInteger.valueOf((long)bv & 0xff));
			}
		}
		
		return ret;
	}

	/**
	 * The superclass may point this chunk at new memory, so the cached address is reloaded.
	 * Otherwise every accessor would keep using the old address.
	 */
	public void slice(Chunk baseChunk, int position, int length)
	{
		super.slice(baseChunk, position, length);
		this.baseAddress = this.getBaseAddress();
	}

	public void makeNull()
	{
		super.makeNull();
		this.baseAddress = this.getBaseAddress();
	}

	public void slice(Chunk baseChunk, int length)
	{
		super.slice(baseChunk, length);
		this.baseAddress = this.getBaseAddress();
	}
}
