/*
 * Presents a region of a heap byte array as runtime memory addressed by a 64-bit value: the upper
 * 32 bits are a handle in a shared static table and the lower 32 bits a displacement into that
 * block. init(int, ...) and init(byte[], ...) create a block and register it. init(long, ...)
 * attaches to a block already registered and adds the displacement to every later offset. Only the
 * instance that created a block removes its handle in finalize.
 */
package com.veltera.types_n;

import com.veltera.rts.HandlesManager;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.Memory;

public class MemoryByteArray 
			extends Memory 
{
	private static final long serialVersionUID = 123L;

    private static HandlesManager memBlocks;


	private byte[] memory;
	private long address;
	private int displ;
	private boolean isAllocated;
	private boolean optimized;

	static {
		memBlocks = new HandlesManager(128);
	}

	public void init(long addr, int sz, boolean optmzd) {
		address = addr;
		// upper 32 bits hold the block handle, lower 32 bits the displacement
		memory = (byte[]) memBlocks.getObject((int)(address >>> 32));
		if (memory == null) {
			throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_SYSTEM_ERROR, "Invalid address: " + address);
		}
		// Example: handle 3 and displacement 16 give address 0x0000000300000010, so get(0) reads
		// memory[16].
		displ = (int)(address & 0xFFFFFFFFL);
		length = sz;
		isAllocated = false;
		optimized = optmzd;
	}

	public void init(int sz, boolean optmzd) {
		memory = new byte[sz];
		length = sz;
		// With displacement 0 the lower half stays zero, so the address is just the handle shifted
		// up.
		address = ((long)memBlocks.newHandle(memory)) << 32;
		displ = 0;
		isAllocated = true;
		optimized = optmzd;
	}

	public void init(byte[] val, boolean optmzd) {
		init(val.length, optmzd);
		System.arraycopy(val, 0, memory, 0, length);
	}

	public long getBaseAddress() {
		return address;
	}

	public boolean isOptimized() {
		return optimized;
	}

	public byte get(int offset) {
		return memory[displ + offset];
	}

	public void put(int offset, byte val) {
		memory[displ + offset] = val;
	}

	public void fill(byte value) {
		for (int i = displ + length - 1; i >= displ; i--) {
			memory[i] = value;
		}
	}

	public void fill(int offset, int end, byte value) {
		for (int i = displ + offset, e = displ + end; i < e; i++) {
			memory[i] = value;
		}
	}

	public void fill(int offset, int to, char value) {
		int from = displ + offset;
		int end = displ + to;
		while (from < end) {
			// Writes each char high byte first. When the range is odd, the last char contributes
			// only its high byte; e.g. 'A' over three bytes gives 00 41 00.
			memory[from++] = (byte)((value & 0xFF00) >> 8);
			if (from < end) {
				memory[from++] = (byte)(value & 0xFF);
			}
		}
	}

	public void set(int dstOffset, byte[] src, int srcOffset, int len) {
		for (int l = displ + dstOffset, i = 0; i < len; l++, i++, srcOffset++) {
			memory[l] = src[srcOffset];
		}
	}

	public void copy(int srcOffset, Memory dst, int dstOffset, int len) {
		// The destination does the write, receiving this block's array and the source position
		// already shifted by the displacement.
		dst.set(dstOffset, memory, displ + srcOffset, len);
	}

	public void finalize() {
		if (isAllocated)	 {
			memBlocks.removeHandle((int)(address >>> 32));
			isAllocated = false;
		}
	}

	public String toString() {
		return new String(toByteArray(0, length));
	}

	public byte[] toByteArray(int offs, int len) {
		// In this case the backing array itself is returned, so the caller shares it with every
		// view of the block.
		if (displ == 0 && len == length) {
			return memory;
		}
		byte[] Return = new byte[len];
		for (int l = displ + offs, i = 0; i < len; i++, l++) {
			Return[i] = memory[l];
		}
		return Return;
	}
}
