/*
 * Keeps memory outside the Java heap and reads and writes it through sun.misc.Unsafe, treating the
 * base address as a raw native address. init(int, ...) and init(byte[], ...) allocate a block that
 * finalize frees, while init(long, ...) wraps an address it does not own and never frees. Offsets
 * are added to the address with no range check, so callers must keep them within 0..length.
 */
package com.veltera.types_n;

import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.Memory;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

public class MemoryUnsafe 
		extends Memory 
{
	private static final long serialVersionUID = 123L;

    private static final Unsafe theUnsafe;

	private long address;
	private boolean isAllocated;
	private boolean optimized;

	static {
		// The Unsafe instance is read reflectively from its private static field; for a static
		// field the argument to get is ignored. Any reflection failure stops class initialisation
		// with a runtime exception.
		Unsafe unsf = null;
		try {
			Class uc = Unsafe.class;
			Field[] fields = uc.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				if (fields[i].getName().equals("theUnsafe")) {
					fields[i].setAccessible(true);
					unsf = (Unsafe)fields[i].get(uc);
					break;
				}
			}
		} catch (Exception ex) {
			throw new VelteraRuntimeException(ex);
		}
		theUnsafe = unsf;
	}

	public void init(long addr, int sz, boolean optmzd) {
		address = addr;
		length = sz;
		isAllocated = false;
		optimized = optmzd;
	}

	public void init(int sz, boolean optmzd) {
		length = sz;
		address = theUnsafe.allocateMemory(length);
		isAllocated = true;
		optimized = optmzd;
	}

	public void init(byte[] val, boolean optmzd) {
		init(val.length, optmzd);
		for (int i = length - 1; i >= 0; i--) {
			put(i, val[i]);
		}
	}

	public long getBaseAddress() {
		return address;
	}

	public boolean isOptimized() {
		return optimized;
	}

	public byte get(int offset) {
		return theUnsafe.getByte(address + offset);
	}

	public void put(int offset, byte val) {
		theUnsafe.putByte(address + offset, val);
	}

	public void fill(byte value) {
		theUnsafe.setMemory(address, length, value);
	}

	public void fill(int offset, int end, byte value) {
		long start = address + offset;
		// The length is end minus offset; e.g. offset 2 and end 6 set four bytes starting at
		// address + 2.
		long len = (address + end) - start;
		theUnsafe.setMemory(address + offset, len, value);
	}

	public void fill(int offset, int end, char value) {
		long from = address + offset;
		long to = address + end;
		if (((end - offset) & 1) == 1) {
	 		theUnsafe.putByte(from++, (byte)(value & 0xFF));
		}
		while (from < to) {
	 		theUnsafe.putByte(from++, (byte)((value & 0xFF00) >> 8));
	 		theUnsafe.putByte(from++, (byte)(value & 0xFF));
		}
	}

	public void set(int dstOffset, byte[] src, int srcOffset, int len) {
		for (long l = address + dstOffset, i = 0; i < len; l++, i++, srcOffset++) {
			theUnsafe.putByte(l, src[srcOffset]);
		}
	}

	public void copy(int srcOffset, Memory dst, int dstOffset, int len) {
		// Does a raw copy to the destination's base address plus dstOffset, so the destination's
		// base address must be a native address.
		theUnsafe.copyMemory(address + srcOffset, dst.getBaseAddress() + dstOffset, len);
	}

	public void finalize() {
		if (isAllocated) {
			theUnsafe.freeMemory(address);
			isAllocated = false;
		}
	}

	public String toString() {
		return new String(toByteArray(0, length));
	}

	public byte[] toByteArray(int offs, int len) {
		// Copies byte by byte into a fresh array, so the result never aliases native memory.
		byte[] Return = new byte[len];
		long l = address + offs;
		for (int i = 0; i < len; i++, l++) {
			Return[i] = theUnsafe.getByte(l);
		}
		return Return;
	}

}
