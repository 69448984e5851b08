/*
 * Provides a big-endian memory chunk addressed through sun.misc.Unsafe, where every multi-byte
 * read, write and fixed-size copy moves one byte at a time at raw addresses. The Unsafe instance
 * and base address are read from the superclass once and cached in fields, so every method here
 * uses those copies. Any call that makes the superclass rebind its address (slice, makeNull) must
 * refresh the cache. Signed reads sign-extend from the first, most significant byte, while
 * unsigned reads mask it. Float and double values travel as their raw bit patterns through the int
 * and long paths.
 */
package com.cymevel.vcobol.memory.impl;

import com.cymevel.vcobol.memory.Chunk;

import java.math.BigInteger;

import sun.misc.Unsafe;

/**
 * Big-endian chunk that reads and writes multi-byte values one byte at a time.
 */
public class ChunkUnsafeBEStrict extends ChunkUnsafeBE {

	private Unsafe unsafe;
	/**
	 * Cached copy of the superclass address; if it is not refreshed after a rebind, reads and
	 * writes land at the old address.
	 */
	private long baseAddress;

	public ChunkUnsafeBEStrict(int capacity) {
		super(capacity);

		unsafe = getUnsafe();
		baseAddress = getBaseAddress();
	}

	public ChunkUnsafeBEStrict(long baseAddress, int capacity) {
		super(baseAddress, capacity);

		unsafe = getUnsafe();
		// The address is read back from the superclass after its constructor runs rather than
		// taken from the parameter.
		this.baseAddress = getBaseAddress();
	}

	/**
	 * Used by slice below; sourceOffset and sourceLength are relative to the source chunk, and the
	 * resulting address is taken from the superclass once it has set it.
	 */
	protected ChunkUnsafeBEStrict(ChunkUnsafe source, int sourceOffset, int sourceLength) {
		super(source, sourceOffset, sourceLength);

		unsafe = getUnsafe();
		baseAddress = getBaseAddress();
	}

	@Override
	public Chunk slice(int offset, int length) {
		return new ChunkUnsafeBEStrict(this, offset, length);
	}

	@Override
	public String toString() {
		// Prints the cached address in hex, so after a rebind it shows whatever the last refresh
		// stored.
		return "ChunkUnsafeBEStrict:" + Long.toHexString(baseAddress);
	}

	@Override
	public void copy2(int offset, Chunk source, int sourceOffset) {

		// The cast means source must be a ChunkUnsafe; any other Chunk type throws
		// ClassCastException here.
		long sourceAddr = ((ChunkUnsafe) source).getBaseAddress() + sourceOffset;
		long destAddr = baseAddress + offset;

		// Post-increment copies the current byte and then advances both addresses, so the bytes
		// keep the same order in both chunks.
		unsafe.putByte(destAddr++, unsafe.getByte(sourceAddr++));
		unsafe.putByte(destAddr, unsafe.getByte(sourceAddr));
	}

	@Override
	public void copy3(int offset, Chunk source, int sourceOffset) {

		long sourceAddr = ((ChunkUnsafe) source).getBaseAddress() + sourceOffset;
		long destAddr = baseAddress + offset;

		unsafe.putByte(destAddr++, unsafe.getByte(sourceAddr++));
		unsafe.putByte(destAddr++, unsafe.getByte(sourceAddr++));
		unsafe.putByte(destAddr, unsafe.getByte(sourceAddr));

	}

	@Override
	public void copy4(int offset, Chunk source, int sourceOffset) {

		long sourceAddr = ((ChunkUnsafe) source).getBaseAddress() + sourceOffset;
		long destAddr = baseAddress + offset;

		for (int i = 0; i < 4; i++)
			unsafe.putByte(destAddr++, unsafe.getByte(sourceAddr++));
	}

	@Override
	public void copy5(int offset, Chunk source, int sourceOffset) {

		long sourceAddr = ((ChunkUnsafe) source).getBaseAddress() + sourceOffset;
		long destAddr = baseAddress + offset;

		for (int i = 0; i < 5; i++)
			unsafe.putByte(destAddr++, unsafe.getByte(sourceAddr++));
	}

	@Override
	public void copy6(int offset, Chunk source, int sourceOffset) {

		long sourceAddr = ((ChunkUnsafe) source).getBaseAddress() + sourceOffset;
		long destAddr = baseAddress + offset;

		for (int i = 0; i < 6; i++)
			unsafe.putByte(destAddr++, unsafe.getByte(sourceAddr++));
	}

	@Override
	public void copy7(int offset, Chunk source, int sourceOffset) {

		long sourceAddr = ((ChunkUnsafe) source).getBaseAddress() + sourceOffset;
		long destAddr = baseAddress + offset;

		for (int i = 0; i < 7; i++)
			unsafe.putByte(destAddr++, unsafe.getByte(sourceAddr++));
	}

	@Override
	public void copy8(int offset, Chunk source, int sourceOffset) {

		long sourceAddr = ((ChunkUnsafe) source).getBaseAddress() + sourceOffset;
		long destAddr = baseAddress + offset;

		for (int i = 0; i < 8; i++)
			unsafe.putByte(destAddr++, unsafe.getByte(sourceAddr++));
	}

	@Override
	public void copyMedium(int offset, Chunk source, int sourceOffset, int length) {
		long sourceAddr = ((ChunkUnsafe) source).getBaseAddress() + sourceOffset;
		long destAddr = baseAddress + offset;

		// Copies length bytes in a single Unsafe call instead of the per-byte loops used for the
		// fixed sizes.
		unsafe.copyMemory(sourceAddr, destAddr, length);
	}

	@Override
	public int get_C4S4_Int(int offset) {
		long addr = baseAddress + offset;

		// The first byte is not masked, so it sign-extends and carries the sign; bytes FF FF FF FE
		// give -2.
		int ret = unsafe.getByte(addr++);
		ret <<= 8;
		int b = unsafe.getByte(addr++) & 0xff;
		ret |= b;
		ret <<= 8;
		b = unsafe.getByte(addr++) & 0xff;
		ret |= b;
		ret <<= 8;
		b = unsafe.getByte(addr) & 0xff;
		ret |= b;

		return ret;
	}

	@Override
	public long get_C4S4_Long(int offset) {
		long addr = baseAddress + offset;

		// The same sign extension happens in a long, so bytes FF 00 00 00 give -16777216.
		long ret = unsafe.getByte(addr++);
		ret <<= 8;
		int b = unsafe.getByte(addr++) & 0xff;
		ret |= b;
		ret <<= 8;
		b = unsafe.getByte(addr++) & 0xff;
		ret |= b;
		ret <<= 8;
		b = unsafe.getByte(addr) & 0xff;
		ret |= b;

		return ret;
	}

	@Override
	public long get_C4U4_Long(int offset) {
		long addr = baseAddress + offset;

		// Masking the first byte keeps the result unsigned; bytes FF FF FF FF give 4294967295.
		long ret = unsafe.getByte(addr++) & 0xff;
		ret <<= 8;
		int b = unsafe.getByte(addr++) & 0xff;
		ret |= b;
		ret <<= 8;
		b = unsafe.getByte(addr++) & 0xff;
		ret |= b;
		ret <<= 8;
		b = unsafe.getByte(addr) & 0xff;
		ret |= b;

		return ret;
	}

	@Override
	public void put_Int_C4S4(int offset, int v) {
		// Writes start at the last byte and move backward, low byte first; 0x01020304 is stored as
		// 01 02 03 04.
		long addr = baseAddress + offset + 3;

		int b = v & 0xff;
		unsafe.putByte(addr--, (byte) b);
		v >>= 8;
		b = v & 0xff;
		unsafe.putByte(addr--, (byte) b);
		v >>= 8;
		b = v & 0xff;
		unsafe.putByte(addr--, (byte) b);
		v >>= 8;
		b = v & 0xff;
		unsafe.putByte(addr--, (byte) b);

	}

	@Override
	public void put_Long_C4S4(int offset, long v) {
		// Only the low 32 bits of v are stored; any higher bits are dropped without error.
		long addr = baseAddress + offset + 3;

		long b = v & 0xff;
		unsafe.putByte(addr--, (byte) b);
		v >>= 8;
		b = v & 0xff;
		unsafe.putByte(addr--, (byte) b);
		v >>= 8;
		b = v & 0xff;
		unsafe.putByte(addr--, (byte) b);
		v >>= 8;
		b = v & 0xff;
		unsafe.putByte(addr--, (byte) b);
	}

	@Override
	public void put_Long_C4U4(int offset, long v) {
		// Only the magnitude is stored, so the sign is lost. Math.abs returns Long.MIN_VALUE
		// unchanged, and its low four bytes are all zero.
		v = Math.abs(v);
		long addr = baseAddress + offset + 3;

		long b = v & 0xff;
		unsafe.putByte(addr--, (byte) b);
		v >>= 8;
		b = v & 0xff;
		unsafe.putByte(addr--, (byte) b);
		v >>= 8;
		b = v & 0xff;
		unsafe.putByte(addr--, (byte) b);
		v >>= 8;
		b = v & 0xff;
		unsafe.putByte(addr--, (byte) b);
	}

	@Override
	public long get_C4S8_Long(int offset) {
		long addr = baseAddress + offset;

		// The unmasked first byte supplies the sign, and the loop shifts in the remaining seven
		// masked bytes.
		long ret = unsafe.getByte(addr++);
		for (int i = 1; i < 8; i++) {
			ret <<= 8;
			long b = (long) unsafe.getByte(addr++) & 0xff;
			ret |= b;
		}
		return ret;
	}

	@Override
	public void put_Long_C4S8(int offset, long v) {
		// Points at the eighth byte so the loop writes the least significant byte last-in-memory
		// first.
		long addr = baseAddress + offset + 8 - 1;

		for (int i = 0; i < 8; i++) {
			long b = v & 0xff;
			unsafe.putByte(addr--, (byte) b);
			v >>= 8;
		}
	}

	@Override
	public void putIntArray(int offset, int[] values) {

		int numElements = values.length;
		long addr = baseAddress + offset;

		for (int i = 0; i < numElements; i++) {
			int v = values[i];

			// Each element fills its own four-byte slot from index 3 down to 0; an empty array
			// writes nothing.
			for (int j = 3; j >= 0; j--) {
				int b = v & 0xff;
				unsafe.putByte(addr + j, (byte) b);
				v >>= 8;
			}
			addr += 4;
		}
	}

	@Override
	public void put_BigInteger_C4S(int offset, int length, BigInteger v) {
		// Fills length bytes from the end backward. byteValue gives the low eight two's-complement
		// bits and shiftRight is arithmetic, so -1 with length 3 becomes FF FF FF. Wider values
		// are truncated to length bytes.
		long addr = baseAddress + offset + length;
		byte bv;

		for (int i = 0; i < length; i++) {
			addr -= 1;
			bv = v.byteValue();
			unsafe.putByte(addr, bv);
			v = v.shiftRight(8);
		}
	}

	@Override
	public void put_BigInteger_C4S8(int offset, BigInteger v) {
		long addr = baseAddress + offset + 8;
		byte bv;
		int size = 8;

		for (int i = 0; i < size; i++) {
			addr -= 1;
			bv = v.byteValue();
			unsafe.putByte(addr, bv);
			v = v.shiftRight(8);
		}
	}

	@Override
	public BigInteger get_C4S_BigInteger(int offset, int length) {
		long addr = baseAddress + offset;
		byte bv;
		// Stays null until the first byte is read, so a length of 0 returns null.
		BigInteger ret = null;

		for (int i = 0; i < length; i++) {
			bv = unsafe.getByte(addr);
			addr += 1;

			// Only the first byte goes through BigInteger.valueOf(byte), which sign-extends it;
			// later bytes are masked to 0..255.
			if (ret == null)
				ret = BigInteger.valueOf(bv);
			else {
				ret = ret.shiftLeft(8);
				ret = ret.or(BigInteger.valueOf((int) bv & 0xff));
			}
		}

		return ret;
	}

	@Override
	public BigInteger get_C4S8_BigInteger(int offset) {
		long addr = baseAddress + offset;
		byte bv;
		BigInteger ret = null;
		int size = 8;
		for (int i = 0; i < size; i++) {
			bv = unsafe.getByte(addr);
			addr += 1;

			if (ret == null)
				ret = BigInteger.valueOf(bv);
			else {
				ret = ret.shiftLeft(8);
				ret = ret.or(BigInteger.valueOf((int) bv & 0xff));
			}
		}

		return ret;
	}

	@Override
	public float get_C1S_Float(int offset) {
		// Reads the four bytes as a signed int and reinterprets the bits, so any bit pattern,
		// including NaN payloads, is returned as stored.
		int iv = get_C4S4_Int(offset);
		return Float.intBitsToFloat(iv);
	}

	@Override
	public void put_Double_C2S(int offset, double v) {
		// doubleToLongBits collapses every NaN into one canonical bit pattern before the eight
		// bytes are written.
		long lv = Double.doubleToLongBits(v);
		put_Long_C4S8(offset, lv);
	}

	@Override
	public double get_C2S_Double(int offset) {
		long lv = get_C4S8_Long(offset);
		return Double.longBitsToDouble(lv);
	}

	@Override
	public void put_Float_C1S(int offset, float v) {
		int iv = Float.floatToIntBits(v);
		put_Int_C4S4(offset, iv);
	}

	@Override
	public BigInteger get_C4U8_BigInteger(int offset) {
		long addr = baseAddress + offset;

		// Every byte is masked, so the result lies in 0 to 2^64 - 1.
		long b = unsafe.getByte(addr++) & 0xff;
		BigInteger ret = BigInteger.valueOf(b);
		for (int i = 1; i < 8; i++) {
			ret = ret.shiftLeft(8);
			b = (long) unsafe.getByte(addr++) & 0xff;
			ret = ret.or(BigInteger.valueOf(b));
		}

		return ret;
	}

	@Override
	public void put_BigInteger_C4U8(int offset, BigInteger v) {
		// The absolute value is taken first, so only the low 64 bits of the magnitude are written
		// and larger values are cut off.
		v = v.abs();
		long addr = baseAddress + offset + 7;

		for (int i = 0; i < 8; i++) {
			int iv = v.intValue();
			int b = iv & 0xff;
			unsafe.putByte(addr--, (byte) b);
			v = v.shiftRight(8);
		}
	}

	@Override
	public void slice(Chunk baseChunk, int offset, int length) {
		// The superclass rebinds the address, so the cached field must be reloaded before any
		// other call.
		super.slice(baseChunk, offset, length);
		baseAddress = getBaseAddress();
	}

	@Override
	public void slice(Chunk baseChunk, int length) {
		super.slice(baseChunk, length);
		baseAddress = getBaseAddress();
	}

	@Override
	public void makeNull() {
		// Reloads the cache after the superclass changes its address; it stores whatever
		// getBaseAddress now returns.
		super.makeNull();
		baseAddress = getBaseAddress();
	}
}
