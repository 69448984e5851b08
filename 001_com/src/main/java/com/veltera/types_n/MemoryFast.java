/*
 * Wraps a byte array directly, with offset 0 as its first byte and no handle table; it can only be
 * built through its constructors, since all three init methods throw. A base address is produced
 * on demand by mirroring the array into a MemoryUnsafe copy, which finalize releases.
 */
package com.veltera.types_n;

import com.veltera.rts.Memory;

public class MemoryFast 
			extends Memory 
{
	private static final long serialVersionUID = 123L;

	private byte[] memory;
	private MemoryUnsafe unsafe;

	public MemoryFast(int sz) {
		length = sz;
		memory = new byte[sz];
	}

	/**
	 * The given array becomes the storage itself, so writes through either reference are seen by
	 * both.
	 */
	public MemoryFast(byte[] m) {
		memory = m;
		length = m.length;
	}

	public void init(long addr, int sz, boolean optmzd) {
		throw new UnsupportedOperationException("MemoryFast.init 1");
	}

	public void init(int sz, boolean optmzd) {
		throw new UnsupportedOperationException("MemoryFast.init 2");
	}

	public void init(byte[] val, boolean optimized) {
		throw new UnsupportedOperationException("MemoryFast.init 3");
	}

	public long getBaseAddress() {
		// The first call copies the array into new native memory, and later calls refresh that
		// copy byte by byte. The address therefore reflects the array's contents as of this call,
		// and writes made through the address are not copied back into the array.
		if (unsafe == null) {
			unsafe = new MemoryUnsafe();
			unsafe.init(memory, false);
		} else {
			for (int i = 0; i < memory.length; i++) {
				unsafe.put(i, memory[i]);
			}
		}
		return unsafe.getBaseAddress();
	}

	public boolean isOptimized() {
		return true;
	}

	public byte get(int offset) {
		return memory[offset];
	}

	public void put(int offset, byte val) {
		memory[offset] = val;
	}

	public void fill(byte value) {
		for (int i = length - 1; i >= 0; i--) {
			memory[i] = value;
		}
	}

	public void fill(int offset, int end, byte value) {
		for (int i = offset; i < end; i++) {
			memory[i] = value;
		}
	}

	public void fill(int offset, int to, char value) {
		int from = offset;
		int end = to;
		while (from < end) {
			memory[from++] = (byte)((value & 0xFF00) >> 8);
			if (from < end) {
				memory[from++] = (byte)(value & 0xFF);
			}
		}
	}

	public void set(int dstOffset, byte[] src, int srcOffset, int len) {
		for (int l = dstOffset, i = 0; i < len; l++, i++, srcOffset++) {
			memory[l] = src[srcOffset];
		}
	}

	public void copy(int srcOffset, Memory dst, int dstOffset, int len) {
		dst.set(dstOffset, memory, srcOffset, len);
	}

	public void finalize() {
		if (unsafe != null) {
			unsafe.finalize();
		}
	}

	public String toString() {
		return new String(toByteArray(0, length));
	}

	public byte[] toByteArray(int offs, int len) {
		return memory;
	}
}
