/*
 * Reads and writes binary integers of several widths in off-heap memory through sun.misc.Unsafe,
 * at the chunk's base address plus a byte position. The C5 methods store a chosen number of bytes
 * with the least significant first, and read them back from the highest address down. The C4
 * methods move fixed 4- or 8-byte words and byte-swap the native-order value Unsafe works with;
 * the variable-length C4S pair uses 4-byte groups plus single bytes. The Unsafe handle and base
 * address are cached in fields, so each override that re-points the chunk refreshes baseAddress
 * after the superclass call. No bounds are checked here, so callers must keep position and length
 * inside the chunk.
 */
package com.cymevel.vcobol.memory.impl;

import com.cymevel.vcobol.memory.Chunk;

import java.math.BigInteger;

import sun.misc.Unsafe;

public class ChunkUnsafeLE extends ChunkUnsafe {

    /**
     * Field initializers run after the superclass constructor, so getBaseAddress already reflects
     * the address set there; every access below adds positions to this cached value.
     */
    private Unsafe unsafe = getUnsafe();
    private long baseAddress = getBaseAddress();
    /**
     * Equals 2^63, the value of the top bit of an unsigned 64-bit number; it is used to restore
     * that bit after it has been masked off.
     */
    private static final BigInteger EIGHT_BAZILLION = new BigInteger("8000000000000000", 16);

    public ChunkUnsafeLE(int capacity) {
        super(capacity);
    }

    public ChunkUnsafeLE(long ba, int capacity) {
        super(ba, capacity);
    }

    protected ChunkUnsafeLE(ChunkUnsafe other, int otherPosition, int otherLength) {
        super(other, otherPosition, otherLength);
    }

    /**
     * The new chunk is built with the protected constructor from this chunk, position and length,
     * so slices keep the same byte-order behavior.
     */
    @Override
    public Chunk slice(int position, int length) {
        return new ChunkUnsafeLE(this, position, length);
    }

    @Override
    public String toString() {
        return "ChunkUnsafeLE:" + Long.toHexString(this.getBaseAddress());
    }

    /**
     * other must be a ChunkUnsafe or the cast fails; its base address is read directly for the
     * source range.
     */
    @Override
    public void fillRepeat(int position, int length, Chunk other, int otherPosition, int otherLength) {
        ChunkUnsafe otherChunk = (ChunkUnsafe) other;

        long offset = baseAddress + position;
        long endOffset = offset + length;
        long otherOffset = otherChunk.getBaseAddress() + otherPosition;
        long otherEndOffset = otherOffset + otherLength;

        // Copies the source range byte by byte and rewinds the source to its start whenever it
        // runs out, so the pattern repeats: 5 bytes filled from a 2-byte source "AB" become
        // "ABABA".
        while (offset < endOffset) {
            unsafe.putByte(offset++, unsafe.getByte(otherOffset++));
            if (otherOffset == otherEndOffset) {
                otherOffset = otherChunk.getBaseAddress() + otherPosition;
            }
        }
    }

    @Override
    public final void put_Int_C5S(int position, int length, int value) {
        long address = baseAddress + position;

        // Writes least significant byte first; the arithmetic shift keeps the sign, so a negative
        // value with length above 4 fills the extra bytes with 0xff and a positive one with 0.
        for (int i = 0; i < length; ++i) {
            int lowByte = value & 0xff;
            unsafe.putByte(address++, (byte) lowByte);
            value = value >> 8;
        }
    }

    @Override
    public final void put_Long_C5S(int position, int length, long value) {
        long address = baseAddress + position;

        for (int i = 0; i < length; ++i) {
            long lowByte = value & 0xffL;
            unsafe.putByte(address++, (byte) lowByte);
            value = value >> 8;
        }
    }

    @Override
    public final void put_Int_C5U(int position, int length, int value) {
        // Only the magnitude is stored; the sign is dropped before the bytes are written
        // low-first.
        value = Math.abs(value);

        long address = baseAddress + position;

        for (int i = 0; i < length; ++i) {
            int lowByte = value & 0xff;
            unsafe.putByte(address++, (byte) lowByte);
            value = value >> 8;
        }
    }

    @Override
    public final void put_Long_C5U(int position, int length, long value) {
        value = Math.abs(value);

        long address = baseAddress + position;

        for (int i = 0; i < length; ++i) {
            long lowByte = value & 0xffL;
            unsafe.putByte(address++, (byte) lowByte);
            value = value >> 8;
        }
    }

    @Override
    public final int get_C5S_Int(int position, int length) {

        // Starts at the last byte, which holds the most significant part, and walks down toward
        // position.
        long address = baseAddress + position + length - 1;

        // This top byte is left signed so it sign-extends; the lower bytes are masked to 0..255.
        // For bytes 0xfe, 0xff: -1, shifted to -256, OR 254 gives -2.
        int result = unsafe.getByte(address--);

        for (int i = 1; i < length; ++i) {
            result = result << 8;
            int nextByte = ((int) unsafe.getByte(address--)) & 255;
            result |= nextByte;
        }
        return result;
    }

    @Override
    public final int get_C5U_Int(int position, int length) {

        long address = baseAddress + position + length - 1;

        // Unlike the signed read, the top byte is masked too, so the result is built from unsigned
        // bytes.
        int nextByte = ((int) unsafe.getByte(address--)) & 255;
        int result = nextByte;

        for (int i = 1; i < length; ++i) {
            result = result << 8;
            nextByte = ((int) unsafe.getByte(address--)) & 255;
            result |= nextByte;
        }
        return result;
    }

    @Override
    public final long get_C5S_Long(int position, int length) {

        long address = baseAddress + position + length - 1;

        // The top byte sign-extends into the long; the remaining bytes are ORed in unsigned.
        long result = unsafe.getByte(address--);

        for (int i = 1; i < length; ++i) {
            result = result << 8;
            long nextByte = ((int) unsafe.getByte(address--)) & 255;
            result |= nextByte;
        }
        return result;
    }

    @Override
    public final long get_C5U_Long(int position, int length) {

        // Reads the address through getBaseAddress instead of the cached field; the byte walk
        // matches the other unsigned reads.
        long address = getBaseAddress() + position + length - 1;

        long nextByte = ((int) unsafe.getByte(address--)) & 255;
        long result = nextByte;

        for (int i = 1; i < length; ++i) {
            result = result << 8;
            nextByte = ((int) unsafe.getByte(address--)) & 255;
            result |= nextByte;
        }
        return result;
    }

    @Override
    public final void put_BigInteger_C5S(int position, int length, BigInteger value) {
        long address = baseAddress + position;
        // intValue keeps the low two's-complement bits and shiftRight on a negative BigInteger
        // rounds toward negative infinity, so each step writes the next two's-complement byte.
        for (int i = 0; i < length; ++i) {
            int intValue = value.intValue();
            int lowByte = intValue & 0xff;
            // The last, most significant byte gets its top bit set for negative values, so the
            // stored sign is negative even when length truncates the value.
            if (i == length - 1 && value.signum() == -1) {
                lowByte = lowByte | 0x80;
            }
            unsafe.putByte(address++, (byte) lowByte);
            value = value.shiftRight(8);
        }
    }

    @Override
    public final void put_BigInteger_C5U(int position, int length, BigInteger value) {
        // Stores the magnitude only, low byte first, truncated to length bytes.
        value = value.abs();

        long address = baseAddress + position;

        for (int i = 0; i < length; ++i) {
            int intValue = value.intValue();
            int lowByte = intValue & 0xff;
            unsafe.putByte(address++, (byte) lowByte);
            value = value.shiftRight(8);
        }
    }

    @Override
    public final BigInteger get_C5S_BigInteger(int position, int length) {

        long address = baseAddress + position + length - 1;

        // The most significant byte seeds the result signed so the value sign-extends; later bytes
        // are appended as 0..255.
        long nextByte = unsafe.getByte(address--);
        BigInteger result = BigInteger.valueOf(nextByte);

        for (int i = 1; i < length; ++i) {
            result = result.shiftLeft(8);
            nextByte = ((int) unsafe.getByte(address--)) & 255;
            result = result.or(BigInteger.valueOf(nextByte));
        }
        return result;
    }

    @Override
    public final BigInteger get_C5U_BigInteger(int position, int length) {

        long address = baseAddress + position + length - 1;

        long nextByte = ((int) unsafe.getByte(address--)) & 255;
        BigInteger result = BigInteger.valueOf(nextByte);

        for (int i = 1; i < length; ++i) {
            result = result.shiftLeft(8);
            nextByte = ((int) unsafe.getByte(address--)) & 255;
            result = result.or(BigInteger.valueOf(nextByte));
        }
        return result;
    }

    /**
     * Unsafe.getInt uses native order; reverseBytes makes the stored layout the opposite of it
     * (big-endian on a little-endian platform).
     */
    @Override
    public int get_C4S4_Int(int position) {

        long address = baseAddress + position;

        return Integer.reverseBytes(unsafe.getInt(address));
    }

    /**
     * Same access as the unaligned variant; Unsafe reads the address the same way either way.
     */
    @Override
    public int get_C4S4_Int_Aligned(int position) {

        long address = baseAddress + position;

        return Integer.reverseBytes(unsafe.getInt(address));
    }

    @Override
    public long get_C4S4_Long(int position) {

        long address = baseAddress + position;

        // The int result widens to long with sign extension.
        return Integer.reverseBytes(unsafe.getInt(address));
    }

    @Override
    public long get_C4U4_Long(int position) {
        long address = baseAddress + position;
        long result = Integer.reverseBytes(unsafe.getInt(address));
        // Masks away the sign extension, giving 0 to 4294967295; all bytes 0xff read as
        // 4294967295.
        result = result & 0xffffffffL;
        return result;
    }

    @Override
    public long get_C4U4_Long_Aligned(int position) {
        long address = baseAddress + position;
        long result = Integer.reverseBytes(unsafe.getInt(address));
        result = result & 0xffffffffL;
        return result;
    }

    @Override
    public long get_C4S4_Long_Aligned(int position) {
        long address = baseAddress + position;
        return Integer.reverseBytes(unsafe.getInt(address));
    }

    @Override
    public void put_Int_C4S4(int position, int value) {
        long address = baseAddress + position;
        unsafe.putInt(address, Integer.reverseBytes(value));
    }

    @Override
    public void put_Int_C4S4_Aligned(int position, int value) {
        long address = baseAddress + position;
        unsafe.putInt(address, Integer.reverseBytes(value));
    }

    @Override
    public void put_Long_C4S4(int position, long value) {
        long address = baseAddress + position;
        // Only the low 32 bits of value are stored.
        unsafe.putInt(address, Integer.reverseBytes((int) value));
    }

    @Override
    public void put_Long_C4U4(int position, long value) {
        // The magnitude is taken first, then its low 32 bits are stored.
        value = Math.abs(value);

        long address = baseAddress + position;
        unsafe.putInt(address, Integer.reverseBytes((int) value));
    }

    @Override
    public void put_Long_C4U4_Aligned(int position, long value) {
        value = Math.abs(value);

        long address = baseAddress + position;
        unsafe.putInt(address, Integer.reverseBytes((int) value));
    }

    @Override
    public void put_Long_C4S4_Aligned(int position, long value) {
        long address = baseAddress + position;
        unsafe.putInt(address, Integer.reverseBytes((int) value));
    }

    @Override
    public long get_C4S8_Long(int position) {

        long address = baseAddress + position;

        return Long.reverseBytes(unsafe.getLong(address));
    }

    @Override
    public long get_C4S8_Long_Aligned(int position) {

        long address = baseAddress + position;

        return Long.reverseBytes(unsafe.getLong(address));
    }

    @Override
    public BigInteger get_C4S8_BigInteger(int position) {

        long address = baseAddress + position;
        long result = Long.reverseBytes(unsafe.getLong(address));
        return BigInteger.valueOf(result);
    }

    @Override
    public BigInteger get_C4U8_BigInteger(int position) {

        long address = baseAddress + position;
        long longValue = Long.reverseBytes(unsafe.getLong(address));
        // Masks off the top bit so valueOf gives a non-negative number, then restores that bit as
        // 2^63: all bytes 0xff give 2^63-1 OR 2^63 = 2^64-1.
        BigInteger result = BigInteger.valueOf(longValue & 9223372036854775807L);
        if (longValue < 0) {
            result = result.or(EIGHT_BAZILLION);
        }
        return result;
    }

    @Override
    public BigInteger get_C4U8_BigInteger_Aligned(int position) {

        long address = baseAddress + position;
        long longValue = Long.reverseBytes(unsafe.getLong(address));
        BigInteger result = BigInteger.valueOf(longValue & 9223372036854775807L);
        if (longValue < 0) {
            result = result.or(EIGHT_BAZILLION);
        }
        return result;
    }

    @Override
    public void put_Long_C4S8(int position, long value) {
        long address = baseAddress + position;
        unsafe.putLong(address, Long.reverseBytes(value));
    }

    @Override
    public void put_Long_C4S8_Aligned(int position, long value) {
        long address = baseAddress + position;
        unsafe.putLong(address, Long.reverseBytes(value));
    }

    @Override
    public void put_BigInteger_C4S8(int position, BigInteger value) {
        long address = baseAddress + position;
        // longValue keeps only the low 64 bits of value.
        unsafe.putLong(address, Long.reverseBytes(value.longValue()));
    }

    /**
     * Writes consecutive byte-swapped 4-byte values, needing 4 * values.length bytes from
     * position.
     */
    @Override
    public void putIntArray(int position, int[] values) {
        int numElements = values.length;
        long address = baseAddress + position;

        for (int i = 0; i < numElements; ++i) {
            unsafe.putInt(address, Integer.reverseBytes(values[i]));
            address += 4;
        }
    }

    /**
     * Same as putIntArray with 8-byte values, needing 8 * values.length bytes.
     */
    @Override
    public void putLongArray(int position, long[] values) {
        int numElements = values.length;
        long address = baseAddress + position;

        for (int i = 0; i < numElements; ++i) {
            unsafe.putLong(address, Long.reverseBytes(values[i]));
            address += 8;
        }
    }

    @Override
    public void put_BigInteger_C4S(int position, int length, BigInteger value) {
        // Fills from the end backward: the lowest 32-bit group goes into the last four bytes, and
        // leftover bytes, one at a time, go toward position.
        long address = baseAddress + position + length;

        int i = 0;

        // Each group is byte-swapped before the native-order put; the shift moves the next higher
        // 32 bits into place.
        for (; i <= (length - 4); i += 4) {
            address -= 4;
            int intValue = value.intValue();
            unsafe.putInt(address, Integer.reverseBytes(intValue));
            value = value.shiftRight(32);
        }

        // Remaining bytes, fewer than four, take the next low byte each.
        for (; i < length; ++i) {
            address -= 1;
            byte byteValue = value.byteValue();
            unsafe.putByte(address, byteValue);
            value = value.shiftRight(8);
        }
    }

    @Override
    public BigInteger get_C4S_BigInteger(int position, int length) {

        long address = baseAddress + position;
        // Stays null until the first group or byte is read; with length 0 the method returns null.
        BigInteger result = null;
        int i = 0;

        // Reads 4-byte groups forward from position; the first group keeps its sign, later ones
        // are appended as unsigned 32-bit values.
        for (; i <= (length - 4); i += 4) {
            int intValue = Integer.reverseBytes(unsafe.getInt(address));
            address += 4;
            if (result == null) {
                result = BigInteger.valueOf(intValue);
            }
            else {
                result = result.shiftLeft(32);
                long longValue = intValue;
                longValue = longValue & 0xffffffffL;
                result = result.or(BigInteger.valueOf(longValue));
            }
        }

        // Trailing single bytes are appended after the groups; a byte read first (length under 4)
        // keeps its sign.
        for (; i < length; ++i) {
            byte byteValue = unsafe.getByte(address);
            address += 1;
            if (result == null) {
                result = BigInteger.valueOf(byteValue);
            }
            else {
                result = result.shiftLeft(8);
                result = result.or(BigInteger.valueOf(byteValue & 0xff));
            }
        }
        return result;
    }

    @Override
    public void put_BigInteger_C4U8(int position, BigInteger value) {
        // Stores the magnitude's low 64 bits, so values up to 2^64-1 keep their full unsigned bit
        // pattern.
        value = value.abs();

        long address = baseAddress + position;
        long longValue = Long.reverseBytes(value.longValue());
        unsafe.putLong(address, longValue);
    }

    @Override
    public void put_BigInteger_C4U8_Aligned(int position, BigInteger value) {
        value = value.abs();

        long address = baseAddress + position;
        long longValue = Long.reverseBytes(value.longValue());
        unsafe.putLong(address, longValue);
    }

    /**
     * After the superclass re-points this chunk, the cached address is re-read; without it, later
     * reads and writes would still hit the old region.
     */
    @Override
    public void slice(Chunk baseChunk, int position, int length) {
        super.slice(baseChunk, position, length);
        baseAddress = getBaseAddress();
    }

    @Override
    public void makeNull() {
        super.makeNull();
        baseAddress = getBaseAddress();
    }

    @Override
    public void slice(Chunk baseChunk, int length) {
        super.slice(baseChunk, length);
        baseAddress = getBaseAddress();
    }

}
