/*
 * Implements the Chunk memory interface over a java.nio ByteBuffer, exposing a window of start and
 * length into a buffer that many chunks may share. Each method that takes an offset adds start to
 * it to get the absolute buffer index, so slices made by the protected constructor or by slice()
 * read and write the same bytes as their parent. The methods fall into groups: raw byte fill and
 * copy, big-endian binary integers, zoned decimal digit strings with embedded or separate signs,
 * packed decimal with a sign nibble, digit-wise addition, and unsigned byte comparisons with
 * optional collating tables and space padding. The binary, zoned and packed writers build bytes
 * from the least significant end and drop whatever does not fit, and the matching readers rebuild
 * int, long or BigInteger results in the same order. Offsets are checked only by the absolute get
 * and put calls of ByteBuffer, which throw IndexOutOfBoundsException outside the buffer.
 */
package com.cymevel.vcobol.memory.impl;

import com.cymevel.vcobol.memory.Chunk;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Chunk implementation using ByteBuffer.
 */
public abstract class ChunkBB implements Chunk {

    /**
     * The underlying buffer to access the data
     */
    private ByteBuffer buffer;
    
    /**
     * The index where this Chunk services begins in {@code buffer}
     */
    private int start;
    
    /**
     * The length of the buffer serviced by this Chunk
     */
    private int length;
    
    /**
     * {@code 0x8000000000000000} - a value frequently needed for handling unsigned
     * numeric values 
     */
    private static final BigInteger EIGHT_BAZILLION = new BigInteger("8000000000000000", 16);
    
    /**
     * The real byte representing the space character
     */
    private static final byte SPACE = 0x20;
    
    /**
     * Creates a new Chunk backed by a newly allocated {@code ByteBuffer}.
     * 
     * @param length The length of this Chunk
     * @param direct Whether the underlying {@code ByteBuffer} is to be direct or not
     * @param byteOrder The byte order to be used
     */
    public ChunkBB(int length, boolean direct, ByteOrder byteOrder) {
        // Either kind of buffer supports the absolute get and put calls used throughout, so this
        // choice changes where the memory lives but not how any method here behaves.
        if (direct) {
            buffer = ByteBuffer.allocateDirect(length);
        } else {
            buffer = ByteBuffer.allocate(length);
        }
        // The byte order set here matters only for the multi-byte getLong, getInt and getShort
        // calls and their put counterparts in copyLarge and copyMedium. Every numeric encoder and
        // decoder in this class works one byte at a time and is big-endian whatever the order.
        buffer.order(byteOrder);
        // A root chunk covers its whole buffer, so its window starts at absolute index 0.
        start = 0;
        this.length = length;
    }
    
    /**
     * Creates a new ChunkBB as the slice of another.
     * 
     * @param parent The Chunk whose buffer is shared
     * @param start The offset of the slice within {@code parent}
     * @param length The requested length, limited to what remains in {@code parent}
     */    
    protected ChunkBB(ChunkBB parent, int start, int length) {
        // The slice holds the parent's ByteBuffer object itself, so writes through either chunk
        // are visible through the other.
        buffer = parent.getByteBuffer();
        // Offsets compose: a slice at 4 inside a parent that starts at 10 begins at absolute index
        // 14.
        this.start = parent.getStart() + start;
        // The length is clamped to what the parent has left after start: parent length 10, start 6
        // and requested length 8 give 4. A start beyond the parent's length gives a negative
        // length.
        this.length = Math.min(length, parent.getLength() - start);
    }    
    
    /**
     * Always throws UnsupportedOperationException, so callers of this implementation cannot obtain
     * a base address.
     */
    @Override
    public long getBaseAddress() {
    	throw new UnsupportedOperationException("getBaseAddress() is not supported for ChunkBB.");
    }
    

    /**
     * Returns the absolute index in the shared buffer where offset 0 of this chunk lies. Other
     * ChunkBB instances use it to translate their own offsets when copying, comparing or adding.
     */
    public int getStart() {
        return start;
    }

    @Override
    public int getLength() {
        return length;
    }

    /**
     * Repoints this existing chunk at a window of parent instead of creating a new object. Unlike
     * the slicing constructor, it takes length as given without clamping it to the parent. A
     * parent that is not a ChunkBB raises ClassCastException.
     */
    @Override
    public void slice(Chunk parent, int start, int length) {
        ChunkBB parentChunk = (ChunkBB) parent;
        buffer = parentChunk.getByteBuffer();
        this.start = parentChunk.getStart() + start;
        this.length = length;
    }

    @Override
    public void slice(Chunk parent, int length) {
        slice(parent, 0, length);
    }
    
    /**
     * Detaches the chunk from its buffer. After this call, any byte access through the chunk
     * throws NullPointerException until slice() attaches it again.
     */
    @Override
    public void makeNull() {
        buffer = null;
        start = 0;
        length = 0;
    }    

    @Override
    public boolean isNull() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    /**
     * Gives other ChunkBB instances and subclasses the raw shared buffer, which they index with
     * absolute positions obtained from getStart().
     */
    protected ByteBuffer getByteBuffer() {
        return buffer;
    }

    @Override
    public Chunk slice(int start, int length) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Absolute get and put never move the buffer's position or mark. Because of this, chunks
     * sharing one buffer do not interfere through cursor state.
     */
    @Override
    public byte getByte(int addr) {
        return buffer.get(start + addr);
    }

    @Override
    public void putByte(int addr, byte value) {
        buffer.put(start + addr, value);
    }  

    /**
     * fill2 through fill8 each write a fixed count of 2 to 8 copies of value starting at offset
     * start. The index is post-incremented so that the last write uses the final position without
     * a further step.
     */
    @Override
    public void fill2(int start, byte value) {
        int baa = this.start + start;
        buffer.put(baa++, value);
        buffer.put(baa, value);
    }  

    @Override
    public void fill3(int start, byte value) {
        int baa = this.start + start;
        buffer.put(baa++, value);
        buffer.put(baa++, value);
        buffer.put(baa, value);
    }  

    @Override
    public void fill4(int start, byte value) {
        int baa = this.start + start;
        buffer.put(baa++, value);
        buffer.put(baa++, value);
        buffer.put(baa++, value);
        buffer.put(baa, value);
    }      

    @Override
    public void fill5(int start, byte value) {
        int baa = this.start + start;
        buffer.put(baa++, value);
        buffer.put(baa++, value);
        buffer.put(baa++, value);
        buffer.put(baa++, value);
        buffer.put(baa, value);
    }  

    @Override
    public void fill6(int start, byte value) {
        int baa = this.start + start;
        buffer.put(baa++, value);
        buffer.put(baa++, value);
        buffer.put(baa++, value);
        buffer.put(baa++, value);
        buffer.put(baa++, value);
        buffer.put(baa, value);
    }  

    @Override
    public void fill7(int start, byte value) {
        int baa = this.start + start;
        buffer.put(baa++, value);
        buffer.put(baa++, value);
        buffer.put(baa++, value);
        buffer.put(baa++, value);
        buffer.put(baa++, value);
        buffer.put(baa++, value);
        buffer.put(baa, value);
    }  

    @Override
    public void fill8(int start, byte value) {
        int baa = this.start + start;
        buffer.put(baa++, value);
        buffer.put(baa++, value);
        buffer.put(baa++, value);
        buffer.put(baa++, value);
        buffer.put(baa++, value);
        buffer.put(baa++, value);
        buffer.put(baa++, value);
        buffer.put(baa, value);
    }
    
    /**
     * fillLarge, fillSmall and fillMedium run the same byte-by-byte loop. A zero or negative
     * length writes nothing.
     */
    @Override
    public void fillLarge(int start, int length, byte value) {
        int baa = start + this.start;
        for (int i=0; i<length; i++) {
            buffer.put(baa++, value);
        }
    }    

    @Override
    public void fillSmall(int start, int length, byte value) {
        int baa = start + this.start;
        for (int i=0; i<length; i++) {
            buffer.put(baa++, value);
        }
    }   

    @Override
    public void fillMedium(int start, int length, byte value) {
        int baa = start + this.start;
        for (int i=0; i<length; i++) {
            buffer.put(baa++, value);
        }
    }     
    
    /**
     * Fills startLength bytes at start by cycling through the srcStartLength-byte pattern found at
     * srcStart in src. With startLength 5 and a two-byte pattern p0 p1, the result is p0 p1 p0 p1
     * p0.
     */
    @Override
    public void fillRepeat(int start, int startLength, Chunk src, int srcStart, int srcStartLength) {
        ChunkBB srcChunk = (ChunkBB) src;
        ByteBuffer srcBuff = srcChunk.getByteBuffer();
        int baa = this.start + start;
        int eaa = baa + startLength;
        int sbaa = srcChunk.start + srcStart;
        int seaa = sbaa + srcStartLength;
        while (baa < eaa) {
            buffer.put(baa++, srcBuff.get(sbaa++));
            // The test runs after each byte is copied, so the pattern restarts exactly when all of
            // it has been used, and a final partial repetition is allowed.
            if (sbaa == seaa) {
                sbaa = srcChunk.start + srcStart;
            }
        }        
    }       

    
    /**
     * Copies length bytes in falling unit sizes: 8-byte longs while at least 8 bytes remain, then
     * at most one 4-byte int, one 2-byte short and one single byte. For length 15, the loops copy
     * 8, 4 and 2 bytes, leaving remaining at 14, and the final test copies the last byte.
     */
    @Override
    public void copyLarge(int dstStart, Chunk src, int srcStart, int length) {
        ChunkBB srcChunk = (ChunkBB) src;
        ByteBuffer srcBuff = srcChunk.getByteBuffer();
        int baa = this.start + dstStart;
        int sbaa = srcChunk.getStart() + srcStart;
        int remaining = 0;
        // The test remaining < length-7 means at least 8 bytes are still to copy, so for a length
        // below 8 this loop never runs.
        while (remaining < length-7) {
            buffer.putLong(baa, srcBuff.getLong(sbaa));
            baa += 8;
            sbaa += 8;
            remaining += 8;
        }
        // Fewer than 8 bytes remain after the long loop, so this loop runs at most once; by the
        // same reasoning the short loop below also runs at most once.
        while (remaining < length-3) {
            buffer.putInt(baa, srcBuff.getInt(sbaa));
            baa += 4;
            sbaa += 4;
            remaining += 4;
        }
        while (remaining < length-1) {
            buffer.putShort(baa, srcBuff.getShort(sbaa));
            baa += 2;
            sbaa += 2;
            remaining += 2;
        }
        if (remaining < length) {
            buffer.put(baa, srcBuff.get(sbaa));
        }
    }

    /**
     * Uses the same unit-size cascade as copyLarge, step for step. A length of 0 or less copies
     * nothing, because every loop test and the final if fail.
     */
    @Override
    public void copyMedium(int dstStart, Chunk src, int srcStart, int length) {
        ChunkBB srcChunk = (ChunkBB) src;
        ByteBuffer srcBuff = srcChunk.getByteBuffer();
        int baa = this.start + dstStart;
        int sbaa = srcChunk.getStart() + srcStart;
        int remaining = 0;
        while (remaining < length-7) {
            buffer.putLong(baa, srcBuff.getLong(sbaa));
            baa += 8;
            sbaa += 8;
            remaining += 8;
        }
        while (remaining < length-3) {
            buffer.putInt(baa, srcBuff.getInt(sbaa));
            baa += 4;
            sbaa += 4;
            remaining += 4;
        }
        while (remaining < length-1) {
            buffer.putShort(baa, srcBuff.getShort(sbaa));
            baa += 2;
            sbaa += 2;
            remaining += 2;
        }
        if (remaining < length) {
            buffer.put(baa, srcBuff.get(sbaa));
        }
    }    
    
    /**
     * copy1 through copy8 move a fixed count of 1 to 8 bytes from src at srcStart to this chunk at
     * dstStart. Each byte goes through a single absolute get and put, so neither buffer's byte
     * order affects them.
     */
    @Override
    public void copy1(int dstStart, Chunk src, int srcStart) {
        ChunkBB srcChunk = (ChunkBB) src;
        ByteBuffer srcBuff = srcChunk.getByteBuffer();
        int baa = this.start + dstStart;
        int sbaa = srcChunk.getStart() + srcStart;
        buffer.put(baa, srcBuff.get(sbaa));
    }    
    
    @Override
    public void copy2(int dstStart, Chunk src, int srcStart) {
        ChunkBB srcChunk = (ChunkBB) src;
        ByteBuffer srcBuff = srcChunk.getByteBuffer();
        int baa = this.start + dstStart;
        int sbaa = srcChunk.getStart() + srcStart;
        buffer.put(baa++, srcBuff.get(sbaa++));
        buffer.put(baa, srcBuff.get(sbaa));
    }      
    
    @Override
    public void copy3(int dstStart, Chunk src, int srcStart) {
        ChunkBB srcChunk = (ChunkBB) src;
        ByteBuffer srcBuff = srcChunk.getByteBuffer();
        int baa = this.start + dstStart;
        int sbaa = srcChunk.getStart() + srcStart;
        buffer.put(baa++, srcBuff.get(sbaa++));
        buffer.put(baa++, srcBuff.get(sbaa++));
        buffer.put(baa, srcBuff.get(sbaa));
    } 

    @Override
    public void copy4(int dstStart, Chunk src, int srcStart) {
        ChunkBB srcChunk = (ChunkBB) src;
        ByteBuffer srcBuff = srcChunk.getByteBuffer();
        int baa = this.start + dstStart;
        int sbaa = srcChunk.getStart() + srcStart;
        buffer.put(baa++, srcBuff.get(sbaa++));
        buffer.put(baa++, srcBuff.get(sbaa++));
        buffer.put(baa++, srcBuff.get(sbaa++));
        buffer.put(baa, srcBuff.get(sbaa));
    }           
    
    @Override
    public void copy5(int dstStart, Chunk src, int srcStart) {
        ChunkBB srcChunk = (ChunkBB) src;
        ByteBuffer srcBuff = srcChunk.getByteBuffer();
        int baa = this.start + dstStart;
        int sbaa = srcChunk.getStart() + srcStart;
        buffer.put(baa++, srcBuff.get(sbaa++));
        buffer.put(baa++, srcBuff.get(sbaa++));
        buffer.put(baa++, srcBuff.get(sbaa++));
        buffer.put(baa++, srcBuff.get(sbaa++));
        buffer.put(baa, srcBuff.get(sbaa));
    }   
    
    @Override
    public void copy6(int dstStart, Chunk src, int srcStart) {
        ChunkBB srcChunk = (ChunkBB) src;
        ByteBuffer srcBuff = srcChunk.getByteBuffer();
        int baa = this.start + dstStart;
        int sbaa = srcChunk.getStart() + srcStart;
        buffer.put(baa++, srcBuff.get(sbaa++));
        buffer.put(baa++, srcBuff.get(sbaa++));
        buffer.put(baa++, srcBuff.get(sbaa++));
        buffer.put(baa++, srcBuff.get(sbaa++));
        buffer.put(baa++, srcBuff.get(sbaa++));
        buffer.put(baa, srcBuff.get(sbaa));
    }      
    
    
    @Override
    public void copy7(int dstStart, Chunk src, int srcStart) {
        ChunkBB srcChunk = (ChunkBB) src;
        ByteBuffer srcBuff = srcChunk.getByteBuffer();
        int baa = this.start + dstStart;
        int sbaa = srcChunk.getStart() + srcStart;
        buffer.put(baa++, srcBuff.get(sbaa++));
        buffer.put(baa++, srcBuff.get(sbaa++));
        buffer.put(baa++, srcBuff.get(sbaa++));
        buffer.put(baa++, srcBuff.get(sbaa++));
        buffer.put(baa++, srcBuff.get(sbaa++));
        buffer.put(baa++, srcBuff.get(sbaa++));
        buffer.put(baa, srcBuff.get(sbaa));
    }     

    @Override
    public void copy8(int dstStart, Chunk src, int srcStart) {
        ChunkBB srcChunk = (ChunkBB) src;
        ByteBuffer srcBuff = srcChunk.getByteBuffer();
        int baa = this.start + dstStart;
        int sbaa = srcChunk.getStart() + srcStart;
        buffer.put(baa++, srcBuff.get(sbaa++));
        buffer.put(baa++, srcBuff.get(sbaa++));
        buffer.put(baa++, srcBuff.get(sbaa++));
        buffer.put(baa++, srcBuff.get(sbaa++));
        buffer.put(baa++, srcBuff.get(sbaa++));
        buffer.put(baa++, srcBuff.get(sbaa++));
        buffer.put(baa++, srcBuff.get(sbaa++));
        buffer.put(baa, srcBuff.get(sbaa));
    }         


    /**
     * Copies the first length entries of src to offset addr. If src holds fewer than length
     * elements, ArrayIndexOutOfBoundsException is thrown part way through, after the earlier bytes
     * have already been written.
     */
    @Override
    public void putByteArray(int addr, int length, byte[] src) {
        int baa = this.start + addr;
        for (int i=0; i<length; i++) {
            buffer.put(baa++, src[i]);
        }        
    }

    @Override
    public void putIntArray(int addr, int[] value) {
        throw new UnsupportedOperationException("Not supported yet.");
    }    
    
    /**
     * Writes each long as an 8-byte big-endian field, one after another, so value[i] lands at addr
     * + 8*i.
     */
    @Override
    public void putLongArray(int addr, long[] value) {
        int length = value.length;
        // put_Long_C4S8 adds this.start itself, so the offset stays relative
        int baa = addr;
        for (int i=0; i<length; i++) {
            put_Long_C4S8(baa, value[i]);
            baa += 8;
        }        
    }
    
    /**
     * Writes value as a size-byte big-endian two's complement field. The loop starts at the last
     * byte and shifts right by 8 after each byte. The arithmetic shift fills any bytes beyond the
     * fourth with 0xff for negative values, and a value too wide for size bytes loses its high
     * bytes. For example, -2 in 2 bytes is written as 0xff 0xfe.
     */
    @Override
    public void put_Int_C4S(int addr, int size, int value) {
        int baa = this.start + addr + size - 1;
        for (int i=0; i<size; i++) {
            int by = value & 0xff;
            buffer.put(baa--, (byte) by);
            value = value >> 8;
        }
    }
    
    /**
     * This method and the plain and _Aligned 4-byte and 8-byte variants below all delegate to the
     * general writers with a fixed size. Alignment changes nothing in this implementation.
     */
    @Override
    public void put_Int_C4S4(int addr, int value) {
        put_Int_C4S(addr, 4, value);
    }
    
    @Override
    public void put_Int_C4S4_Aligned(int addr, int value) {
        put_Int_C4S(addr, 4, value);
    } 

    @Override
    public void put_Long_C4S4(int addr, long value) {
        put_Long_C4S(addr, 4, value);
    }
    
    @Override
    public void put_Long_C4S4_Aligned(int addr, long value) {
        put_Long_C4S(addr, 4, value);
    }    
    
    @Override
    public void put_Long_C4S8(int addr, long value) {
        put_Long_C4S(addr, 8, value);
    }

    @Override
    public void put_Long_C4S8_Aligned(int addr, long value) {
        put_Long_C4S(addr, 8, value);
    }
    
    /**
     * Long counterpart of put_Int_C4S. With size 8 every bit of value is stored, so -1 becomes
     * eight 0xff bytes.
     */
    @Override
    public void put_Long_C4S(int addr, int size, long value) {
        int baa = this.start + addr + size - 1;
        for (int i=0; i<size; i++) {
            long by = value & 0xff;
            buffer.put(baa--, (byte) by);
            value = value >> 8;
        }        
    }

    /**
     * Stores the low size*8 bits of value big-endian. byteValue returns the lowest 8 bits of the
     * two's complement form, and shiftRight(8) rounds a negative BigInteger toward negative
     * infinity. Negative values therefore come out in two's complement, as in the primitive
     * versions.
     */
    @Override
    public void put_BigInteger_C4S(int addr, int size, BigInteger value) {
        int baa = this.start + addr + size - 1;
        for (int i=0; i<size; i++) {
            byte digit = value.byteValue();
            buffer.put(baa--, digit);
            value = value.shiftRight(8);
        }
    }
    
    @Override
    public void put_BigInteger_C4S8(int addr, BigInteger value) {
        put_BigInteger_C4S(addr, 8, value);
    }    
        
    /**
     * Stores only the magnitude: Math.abs removes the sign before the big-endian byte loop. So
     * -300 in 2 bytes becomes 0x01 0x2c, the same as 300.
     */
    @Override
    public void put_Int_C4U(int addr, int size, int value) {
        value = Math.abs(value);
        int baa = this.start + addr + size - 1;
        for (int i=0; i<size; i++) {
            int by = value & 0xff;
            buffer.put(baa--, (byte) by);
            value = value >> 8;
        }
    }
    
    /**
     * Long form of put_Int_C4U. The magnitude is written big-endian into size bytes, and bytes
     * above size are dropped.
     */
    @Override
    public void put_Long_C4U(int addr, int size, long value) {
        value = Math.abs(value);
        int baa = this.start + addr + size - 1;
        for (int i=0; i<size; i++) {
            long by = value & 0xff;
            buffer.put(baa--, (byte) by);
            value = value >> 8;
        }        
    }
    
    @Override
    public void put_Long_C4U4(int addr, long value) {
        put_Long_C4U(addr, 4, value);
    }
    
    @Override
    public void put_Long_C4U4_Aligned(int addr, long value) {
        put_Long_C4U(addr, 4, value);
    }    

    /**
     * BigInteger form of put_Int_C4U. Because value is made non-negative first, intValue() & 0xff
     * yields each magnitude byte in turn, least significant first.
     */
    @Override
    public void put_BigInteger_C4U(int addr, int size, BigInteger value)  {
        value = value.abs();
        int baa = this.start + addr + size - 1;
        for (int i=0; i<size; i++) {
            int by = value.intValue() & 0xff;
            buffer.put(baa--, (byte) by);            
            value = value.shiftRight(8);
        }
    }

    @Override
    public void put_BigInteger_C4U8(int addr, BigInteger value) {
        put_BigInteger_C4U(addr, 8, value);
    }  

    @Override
    public void put_BigInteger_C4U8_Aligned(int addr, BigInteger value) {
        put_BigInteger_C4U(addr, 8, value);
    }     
    
    /**
     * Reads a size-byte big-endian two's complement integer. The first byte is read signed so that
     * it sign-extends the result, while later bytes are masked with 0xff to stay unsigned. For
     * bytes 0xff 0xfe, the first gives -1, the shift makes it -256, and OR 0xfe gives -2. For a
     * size above 4, the earliest bytes are shifted out of the 32-bit int.
     */
    @Override
    public int get_C4S_Int(int addr, int size) {
        int baa = this.start + addr;
        int ret = buffer.get(baa++);
        for (int i=1; i<size; i++) {
            ret = ret << 8;
            int by = buffer.get(baa++) & 0xff;
            ret |= by;
        }
        return ret;    
    }

    /**
     * This reader and the fixed-size and _Aligned readers below delegate to the general readers
     * with size 4 or 8.
     */
    @Override
    public int get_C4S4_Int(int addr) {
        return get_C4S_Int(addr, 4);
    }

    @Override
    public int get_C4S4_Int_Aligned(int addr) {
        return get_C4S_Int(addr, 4);
    }
    
    @Override
    public long get_C4S4_Long(int addr) {
        return get_C4S_Long(addr, 4);
    }
    
    @Override
    public long get_C4S4_Long_Aligned(int addr) {
        return get_C4S_Long(addr, 4);
    }    

    @Override
    public long get_C4S8_Long(int addr) {
        return get_C4S_Long(addr, 8);
    }

    @Override
    public long get_C4S8_Long_Aligned(int addr) {
        return get_C4S_Long(addr, 8);
    }

    @Override
    public BigInteger get_C4S8_BigInteger(int addr) {
        return get_C4S_BigInteger(addr, 8);
    }
    
    /**
     * Reads size bytes big-endian as an unsigned value, masking even the first byte, so 0xff 0xfe
     * gives 65534. With size 4, a first byte of 0x80 or more still sets the sign bit of the int.
     */
    @Override
    public int get_C4U_Int(int addr, int size) {
        int baa = this.start + addr;
        int by = buffer.get(baa++) & 0xff;
        int ret = by;
        for (int i=1; i<size; i++) {
            ret = ret << 8;
            by = buffer.get(baa++) & 0xff;
            ret |= by;
        }
        return ret;    
    }
    
    /**
     * Long form of get_C4S_Int. The signed first byte sign-extends across the whole 64-bit result.
     */
    @Override
    public long get_C4S_Long(int addr, int size) {
        int baa = this.start + addr;
        long ret = buffer.get(baa++);
        for (int i=1; i<size; i++) {
            ret = ret << 8;
            long by = buffer.get(baa++) & 0xff;
            ret |= by;
        }
        return ret;    
    }    

    /**
     * Long form of get_C4U_Int. Sizes up to 7 always give a non-negative long, since at most 56
     * bits are filled.
     */
    @Override
    public long get_C4U_Long(int addr, int size) {
        int baa = this.start + addr;
        long by = buffer.get(baa++) & 0xff;
        long ret = by;
        for (int i=1; i<size; i++) {
            ret = ret << 8;
            by = buffer.get(baa++) & 0xff;
            ret |= by;
        }
        return ret;        
    }

    @Override
    public long get_C4U4_Long(int addr) {
        return get_C4U_Long(addr, 4);
    }
    
    @Override
    public long get_C4U4_Long_Aligned(int addr) {
        return get_C4U_Long(addr, 4);
    }    

    /**
     * BigInteger form of get_C4S_Int. BigInteger.valueOf on the signed first byte carries the
     * sign, and each later unsigned byte is shifted in, so no size is truncated.
     */
    @Override
    public BigInteger get_C4S_BigInteger(int addr, int size) {
        int baa = this.start + addr;        
        BigInteger ret = BigInteger.valueOf(buffer.get(baa++));
        for (int i=1; i<size; i++) {
            ret = ret.shiftLeft(8);
            ret = ret.or(BigInteger.valueOf(buffer.get(baa++) & 0xff));
        }
        return ret;        
    }  
    
    @Override
    public BigInteger get_C4U_BigInteger(int addr, int size) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    /**
     * Builds an unsigned 64-bit value. The eight bytes are read as a long, and its low 63 bits
     * become a non-negative BigInteger. If the long was negative, the OR with EIGHT_BAZILLION
     * (2^63) restores the top bit. Eight 0xff bytes give -1, and then 2^63-1 OR 2^63 = 2^64-1.
     */
    @Override
    public BigInteger get_C4U8_BigInteger(int addr) {
        long longVal = get_C4U_Long(addr, 8);
        BigInteger ret = BigInteger.valueOf(longVal & 0x7fff_ffff_ffff_ffffL);
        if (longVal < 0) {
            ret = ret.or(EIGHT_BAZILLION);
        }
        return ret;
    }    

    @Override
    public BigInteger get_C4U8_BigInteger_Aligned(int addr) {
        return get_C4U8_BigInteger(addr);
    }     
    
    @Override
    public void put_BigInteger_C5S(int addr, int size, BigInteger value)  {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public void put_BigInteger_C5U(int addr, int size, BigInteger value)  {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public BigInteger get_C5S_BigInteger(int addr, int size)  {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public BigInteger get_C5U_BigInteger(int addr, int size)  {
        throw new UnsupportedOperationException("Not supported yet."); 
    }
    
    /**
     * Writes value as size ASCII digit bytes, right-aligned, taking digits from the end with each
     * quotient step. The sign is dropped and digits beyond size are lost, so 12345 in 3 bytes
     * becomes 345 and 0 becomes all 0x30 bytes. value - quotient*10 equals value % 10 here because
     * value has been made non-negative.
     */
    @Override
    public void put_Int_DU(int addr, int size, int value) {
        value = Math.abs(value);
        int baa = this.start + addr + size;
        for (int i=0; i<size; i++) {
            --baa;
            int quotient = value / 10;
            int by = value - (quotient * 10);
            by += 0x30;
            buffer.put(baa, (byte) by);
            value = quotient;
        }
    }

    /**
     * Produces the same digit layout as put_Int_DU, but indexes each byte as baa + i from the
     * right end instead of moving a pointer.
     */
    @Override
    public void put_Long_DU(int addr, int size, long value) {        
        value = Math.abs(value);
        int baa = this.start + addr;
        for (int i=size-1; i>=0; i--) {
            long by = value % 10;
            by += 0x30;
            buffer.put(baa + i, (byte) by);
            value = value / 10;
        }
    }

    /**
     * BigInteger version of put_Long_DU. remainder and divide on the absolute value yield the
     * digits from the least significant end, and digits beyond size are dropped.
     */
    @Override
    public void put_BigInteger_DU(int addr, int size, BigInteger value) {
        value = value.abs();
        int baa = this.start + addr;
        for (int i=size-1; i>=0; i--) {
            int by = value.remainder(BigInteger.TEN).intValue();
            by += 0x30;
            buffer.put(baa + i, (byte) by);
            value = value.divide(BigInteger.TEN);
        }
    }      
        
    /**
     * Writes a digit string whose last byte carries the sign. The leading bytes are plain 0x30
     * plus a digit, and the last digit is added to a zone of 0x30 when the value is non-negative
     * or 0x49 when it is negative. A negative value ending in 0 uses the byte 0x7d instead. So
     * -123 in 3 bytes is 0x31 0x32 0x4c, and -120 is 0x31 0x32 0x7d.
     */
    @Override
    public void put_Int_DSITA(int addr, int size, int value) {
        int baa = this.start + addr;
        int zone = 0x30;
        if (value < 0) {
            value = Math.abs(value);
            zone = 0x49;
        }
        int by = value % 10;
        if (by == 0 && zone == 0x49) {
            zone = 0x7d;
        }
        by += zone;
        buffer.put(baa + size - 1, (byte) by);
        value = value / 10;
        // The other size-1 bytes are filled right to left with plain digits, padded with 0x30 once
        // value runs out.
        for (int i=size-2; i>=0; i--) {
            by = value % 10;
            by += 0x30;            
            buffer.put(baa + i, (byte) by);
            value = value / 10;
        }
    }
    
    /**
     * Uses the same layout as put_Int_DSITA, except that a non-negative last digit uses zone 0x40,
     * so 5 becomes 0x45. A last digit of 0 is written as 0x7b when the value is non-negative and
     * 0x7d when it is negative, so 120 in 3 bytes is 0x31 0x32 0x7b.
     */
    @Override
    public void put_Int_DSITI(int addr, int size, int value) {
        int baa = this.start + addr;
        int zone = 0x40;
        if (value < 0) {
            value = Math.abs(value);
            zone = 0x49;
        }        
        int by = value % 10;
        if (by == 0) {
            if (zone == 0x49) {
                zone = 0x7d;
            } else {
                zone = 0x7b;
            }
        }
        by += zone;
        buffer.put(baa+size-1, (byte) by);
        value = value / 10;
        for (int i=size-2; i>=0; i--) {
            by = value % 10;
            by += 0x30;
            buffer.put(baa+i, (byte) by);
            value = value / 10;
        }       
    }

    /**
     * Trailing-sign variant in which a negative value moves the last digit into 0x70-0x79 instead
     * of 0x30-0x39. The two ranges differ only in bit 0x40, which get_Int_DSITM tests and
     * clearSign_DUM clears. -45 in 2 bytes is 0x34 0x75.
     */
    @Override
    public void put_Int_DSITM(int addr, int size, int value) {
        int baa = this.start + addr;
        int zone = 0x30;
        if (value < 0) {
            value = Math.abs(value);
            zone = 0x70;
        }
        int by = (value % 10) + zone;
        buffer.put(baa+size-1, (byte) by);
        value = value / 10;
        for (int i=size-2; i>=0; i--) {
            by = value % 10;
            by += 0x30;
            buffer.put(baa+i, (byte) by);
            value = value / 10;
        }               
    }

    /**
     * Long version of put_Int_DSITA with the same zones. The arithmetic stays in long, and each
     * digit is narrowed to int only after % 10.
     */
    @Override
    public void put_Long_DSITA(int addr, int size, long value) {
        int baa = this.start + addr;
        int zone = 0x30;
        if (value < 0) {
            value = Math.abs(value);
            zone = 0x49;
        }
        int by = (int)(value % 10);
        if (by == 0 && zone == 0x49) {
            zone = 0x7d;
        }
        by += zone;
        buffer.put(baa + size - 1, (byte) by);
        value = value / 10;
        for (int i=size-2; i>=0; i--) {
            by = (int) (value % 10);
            by += 0x30;
            buffer.put(baa + i, (byte) by);
            value = value / 10;
        }        
    }

    /**
     * Long version of put_Int_DSITI: zone 0x40 or 0x49 on the last digit, and 0x7b or 0x7d when
     * that digit is 0.
     */
    @Override
    public void put_Long_DSITI(int addr, int size, long value) {
        int baa = this.start + addr;
        int zone = 0x40;
        if (value < 0) {
            value = Math.abs(value);
            zone = 0x49;
        }        
        int by = (int)(value % 10);
        if (by == 0) {
            if (zone == 0x49) {
                zone = 0x7d;
            } else {
                zone = 0x7b;
            }
        }
        by += zone;
        buffer.put(baa + size - 1, (byte) by);
        value = value / 10;
        for (int i=size-2; i>=0; i--) {
            by = (int) (value % 10);
            by += 0x30;
            buffer.put(baa + i, (byte) by);
            value = value / 10;
        }          
    }

    /**
     * Long version of put_Int_DSITM: the last digit is offset by 0x70 instead of 0x30 when the
     * value is negative.
     */
    @Override
    public void put_Long_DSITM(int addr, int size, long value) {
        int baa = this.start + addr;
        int zone = 0x30;
        if (value < 0) {
            value = Math.abs(value);
            zone = 0x70;
        }
        int by = (int) (value % 10) + zone;
        buffer.put(baa + size - 1, (byte) by);
        value = value / 10;
        for (int i=size-2; i>=0; i--) {
            by = (int) (value % 10);
            by += 0x30;
            buffer.put(baa + i, (byte) by);
            value = value / 10;
        }            
    }
    
    /**
     * BigInteger version of put_Int_DSITA. The sign test uses signum(), and the digits come from
     * remainder and divide by ten on the absolute value.
     */
    @Override
    public void put_BigInteger_DSITA(int addr, int size, BigInteger value) {
        int baa = this.start + addr;
        int zone = 0x30;
        if (value.signum() < 0) {
            value = value.abs();
            zone = 0x49;
        }
        int by = value.remainder(BigInteger.TEN).intValue();
        if (by == 0 && zone == 0x49) {
            zone = 0x7d;
        }
        by += zone;
        buffer.put(baa + size - 1, (byte) by);
        value = value.divide(BigInteger.TEN);
        for (int i=size-2; i>=0; i--) {
            by = value.remainder(BigInteger.TEN).intValue();
            by += 0x30;
            buffer.put(baa + i, (byte) by);
            value = value.divide(BigInteger.TEN);
        }
    }

    /**
     * BigInteger version of put_Int_DSITI, with the same 0x40, 0x49, 0x7b and 0x7d choices for the
     * last byte.
     */
    @Override
    public void put_BigInteger_DSITI(int addr, int size, BigInteger value) {
        int baa = this.start + addr;
        int zone = 0x40;
        if (value.signum() < 0) {
            value = value.abs();
            zone = 0x49;
        }
        int by = value.remainder(BigInteger.TEN).intValue();
        if (by == 0) {
            if (zone == 0x49) {
                zone = 0x7d;
            } else {
                zone = 0x7b;
            }
        }
        by += zone;
        buffer.put(baa + size - 1, (byte) by);
        value = value.divide(BigInteger.TEN);
        for (int i=size-2; i>=0; i--) {
            by = value.remainder(BigInteger.TEN).intValue();
            by += 0x30;
            buffer.put(baa + i, (byte) by);
            value = value.divide(BigInteger.TEN);
        }
    }

    /**
     * BigInteger version of put_Int_DSITM. Only the last byte takes the 0x70 zone for a negative
     * value.
     */
    @Override
    public void put_BigInteger_DSITM(int addr, int size, BigInteger value) {
        int baa = this.start + addr;
        int zone = 0x30;
        if (value.signum() < 0) {
            value = value.abs();
            zone = 0x70;
        }
        int by = value.remainder(BigInteger.TEN).intValue() + zone;
        buffer.put(baa + size - 1, (byte) by);
        value = value.divide(BigInteger.TEN);
        for (int i=size-2; i>=0; i--) {
            by = value.remainder(BigInteger.TEN).intValue();
            by += 0x30;
            buffer.put(baa + i, (byte) by);
            value = value.divide(BigInteger.TEN);
        }
    }

    /**
     * Leading-sign counterpart of put_Int_DSITA. The digits for positions size-1 down to 1 are
     * written first as plain 0x30 plus a digit. What remains of value then gives the first byte's
     * digit, which carries the 0x30 or 0x49 zone, or 0x7d for a negative value whose first digit
     * is 0. -123 in 3 bytes is 0x4a 0x32 0x33.
     */
    @Override
    public void put_Int_DSILA(int addr, int size, int value) {
        int baa = this.start + addr;
        int zone = 0x30;
        if (value < 0) {
            value = Math.abs(value);
            zone = 0x49;
        }        
        for (int i=size-1; i>=1; i--) {
            int by = value % 10;
            by += 0x30;            
            buffer.put(baa + i, (byte) by);
            value = value / 10;
        }
        // This is computed after the loop, so it is the most significant digit that fits. Any
        // higher digits still in value are dropped.
        int by = value % 10;

        if (by == 0 && zone == 0x49) {
            zone = 0x7d;
        }
        by += zone;
        buffer.put(baa, (byte) by);        
    }
    
    /**
     * Leading-sign form of put_Int_DSITI. The first byte uses zone 0x40 for non-negative and 0x49
     * for negative values, or 0x7b and 0x7d respectively when its digit is 0.
     */
    @Override
    public void put_Int_DSILI(int addr, int size, int value) {
        int baa = this.start + addr;
        int zone = 0x40;
        if (value < 0) {
            value = Math.abs(value);
            zone = 0x49;
        }        
        for (int i=size-1; i>=1; i--) {
            int by = value % 10;
            by += 0x30;
            buffer.put(baa + i, (byte) by);
            value = value / 10;
        }
        int by = value % 10;

        if (by == 0) {
            if (zone == 0x49) {
                zone = 0x7d;
            } else {
                zone = 0x7b;
            }
        }
        by += zone;
        buffer.put(baa, (byte) by);         
    }    

    /**
     * Leading-sign form of put_Int_DSITM. Only the first byte takes zone 0x70 when the value is
     * negative, so -45 in 2 bytes is 0x74 0x35.
     */
    @Override
    public void put_Int_DSILM(int addr, int size, int value) {
        int baa = this.start + addr;
        int zone = 0x30;
        if (value < 0) {
            value = Math.abs(value);
            zone = 0x70;
        }        
        for (int i=size-1; i>=1; i--) {
            int by = value % 10;
            by += 0x30;            
            buffer.put(baa + i, (byte) by);
            value = value / 10;
        }
        int by = value % 10;
        by += zone;
        buffer.put(baa, (byte) by);          
    }    

    /**
     * Long version of put_Int_DSILA, filling positions size-1 down to 1 before the zoned first
     * byte.
     */
    @Override
    public void put_Long_DSILA(int addr, int size, long value) {
        int baa = this.start + addr;
        int zone = 0x30;
        if (value < 0) {
            value = Math.abs(value);
            zone = 0x49;
        }        
        for (int i=size-1; i>=1; i--) {
            int by = (int) (value % 10);
            by += 0x30;            
            buffer.put(baa + i, (byte) by);
            value = value / 10;
        }
        int by = (int) (value % 10);

        if (by == 0 && zone == 0x49) {
            zone = 0x7d;
        }
        by += zone;
        buffer.put(baa, (byte) by);         
    }    

    /**
     * Long version of put_Int_DSILI, with the 0x40, 0x49, 0x7b or 0x7d first-byte zones.
     */
    @Override
    public void put_Long_DSILI(int addr, int size, long value) {
        int baa = this.start + addr;
        int zone = 0x40;
        if (value < 0) {
            value = Math.abs(value);
            zone = 0x49;
        }        
        for (int i=size-1; i>=1; i--) {
            int by = (int) (value % 10);
            by += 0x30;
            buffer.put(baa + i, (byte) by);
            value = value / 10;
        }
        int by = (int) (value % 10);

        if (by == 0) {
            if (zone == 0x49) {
                zone = 0x7d;
            } else {
                zone = 0x7b;
            }
        }
        by += zone;
        buffer.put(baa, (byte) by);            
    }

    /**
     * Long version of put_Int_DSILM; only the first byte is offset by 0x70 when the value is
     * negative.
     */
    @Override
    public void put_Long_DSILM(int addr, int size, long value) {
        int baa = this.start + addr;
        int zone = 0x30;
        if (value < 0) {
            value = Math.abs(value);
            zone = 0x70;
        }        
        for (int i=size-1; i>=1; i--) {
            int by = (int) (value % 10);
            by += 0x30;            
            buffer.put(baa + i, (byte) by);
            value = value / 10;
        }
        int by = (int) (value % 10);
        by += zone;
        buffer.put(baa, (byte) by);             
    }
    
    /**
     * BigInteger version of put_Int_DSILA. signum() picks the zone before the value is made
     * absolute.
     */
    @Override
    public void put_BigInteger_DSILA(int addr, int size, BigInteger value) {
        int baa = this.start + addr;        
        int zone = 0x30;
        if (value.signum() < 0) {
            value = value.abs();
            zone = 0x49;
        }        
        for (int i=size-1; i>=1; i--) {
            int by = value.remainder(BigInteger.TEN).intValue();
            by += 0x30;            
            buffer.put(baa + i, (byte) by);
            value = value.divide(BigInteger.TEN);
        }
        int by = value.remainder(BigInteger.TEN).intValue();

        if (by == 0 && zone == 0x49) {
            zone = 0x7d;
        }
        by += zone;
        buffer.put(baa, (byte) by);
    }

    /**
     * BigInteger version of put_Int_DSILI, with the same zero-digit cases for the first byte.
     */
    @Override
    public void put_BigInteger_DSILI(int addr, int size, BigInteger value) {
        int baa = this.start + addr;        
        int zone = 0x40;
        if (value.signum() < 0) {
            value = value.abs();
            zone = 0x49;
        }        
        for (int i=size-1; i>=1; i--) {
            int by = value.remainder(BigInteger.TEN).intValue();
            by += 0x30;            
            buffer.put(baa + i, (byte) by);
            value = value.divide(BigInteger.TEN);
        }
        int by = value.remainder(BigInteger.TEN).intValue();

        if (by == 0) {
            if (zone == 0x49) {
                zone = 0x7d;
            } else {
                zone = 0x7b;
            }
        }
        by += zone;
        buffer.put(baa, (byte) by);        
    }

    /**
     * BigInteger version of put_Int_DSILM.
     */
    @Override
    public void put_BigInteger_DSILM(int addr, int size, BigInteger value) {
        int baa = this.start + addr;        
        int zone = 0x30;
        if (value.signum() < 0) {
            value = value.abs();
            zone = 0x70;
        }        
        for (int i=size-1; i>=1; i--) {
            int by = value.remainder(BigInteger.TEN).intValue();
            by += 0x30;            
            buffer.put(baa + i, (byte) by);
            value = value.divide(BigInteger.TEN);
        }
        int by = value.remainder(BigInteger.TEN).intValue();
        by += zone;
        buffer.put(baa, (byte) by);
    }

    /**
     * Writes size-1 digits followed by a separate trailing sign byte, '-' or '+'. The sign goes
     * into the last position first, and then the digits fill right to left, so -42 in 4 bytes is
     * '0' '4' '2' '-'. Zero counts as positive, and size 1 writes only the sign.
     */
    @Override
    public void put_Int_DSST(int addr, int size, int value) {
        int baa = this.start + addr + size - 1;
        if (value < 0) {
            buffer.put(baa--, (byte) '-');
            value = Math.abs(value);
        } else {
            buffer.put(baa--, (byte) '+');
        }
        for (int i=0; i<size-1; i++) {
            int by = value % 10;
            by += 0x30;
            buffer.put(baa--, (byte) by);
            value = value / 10;
        }
    }

    /**
     * Long version of put_Int_DSST, with the same trailing sign byte and right-to-left digits.
     */
    @Override
    public void put_Long_DSST(int addr, int size, long value) {
        int baa = this.start + addr + size - 1;
        if (value < 0) {
            buffer.put(baa--, (byte) '-');
            value = Math.abs(value);
        } else {
            buffer.put(baa--, (byte) '+');
        }
        for (int i=0; i<size-1; i++) {
            int by = (int) (value % 10);
            by += 0x30;
            buffer.put(baa--, (byte) by);
            value = value / 10;
        }
    }   
    
    /**
     * BigInteger version of put_Int_DSST. signum() below zero selects '-', so zero is written with
     * '+'.
     */
    @Override
    public void put_BigInteger_DSST(int addr, int size, BigInteger value) {
        int baa = this.start + addr + size - 1;
        if (value.signum() < 0) {
            buffer.put(baa--, (byte) '-');
            value = value.abs();
        } else {
            buffer.put(baa--, (byte) '+');
        }
        for (int i=0; i<size-1; i++) {
            int by = value.remainder(BigInteger.TEN).intValue();
            by += 0x30;
            buffer.put(baa--, (byte) by);
            value = value.divide(BigInteger.TEN);
        }
    }    
        
    /**
     * Writes a separate leading sign. The digits fill the last size-1 bytes right to left, and the
     * sign lands where the loop stops, at offset addr. So 42 in 4 bytes is '+' '0' '4' '2'.
     */
    @Override
    public void put_Int_DSSL(int addr, int size, int value) {        
        int baa = this.start + addr + size - 1;
        // The original value is kept here because value is replaced by its absolute value before
        // the digit loop.
        int sign = value;
        value = Math.abs(value);
        for (int i=0; i<size-1; i++) {
            int by = value % 10;
            by += 0x30;
            buffer.put(baa--, (byte) by);
            value = value / 10;
        }
        if (sign < 0) {
            buffer.put(baa, (byte) '-');
        } else {
            buffer.put(baa, (byte) '+');
        }
    }
    
    /**
     * Long version of put_Int_DSSL.
     */
    @Override
    public void put_Long_DSSL(int addr, int size, long value) {        
        int baa = this.start + addr + size - 1;
        long sign = value;
        value = Math.abs(value);
        for (int i=0; i<size-1; i++) {
            int by = (int) (value % 10);
            by += 0x30;
            buffer.put(baa--, (byte) by);
            value = value / 10;
        }
        if (sign < 0) {
            buffer.put(baa, (byte) '-');
        } else {
            buffer.put(baa, (byte) '+');
        }        
    }    
    
    @Override
    public void put_BigInteger_DSSL(int addr, int size, BigInteger value) {        
        int baa = this.start + addr + size - 1;
        // signum() is taken before abs(), so a zero value is written with '+'.
        int sign = value.signum();
        value = value.abs();
        for (int i=0; i<size-1; i++) {
            int by = value.remainder(BigInteger.TEN).intValue();
            by += 0x30;
            buffer.put(baa--, (byte) by);
            value = value.divide(BigInteger.TEN);
        }
        if (sign < 0) {
            buffer.put(baa, (byte) '-');
        } else {
            buffer.put(baa, (byte) '+');
        }               
    }  
    
    /**
     * Reads size digit bytes using only each byte's low nibble, so 0x31 0x32 0x33 gives 123. Zone
     * bits are ignored, a space (0x20) counts as 0, and the result never carries a sign.
     */
    @Override
    public int get_DU_Int(int addr, int size) {
        int baa = this.start + addr;
        int ret = 0;
        for (int i=0; i<size; i++) {
            int by = buffer.get(baa++);
            ret *= 10;
            ret += by & 0x0f;
        }
        return ret;        
    }
    
    /**
     * Long version of get_DU_Int, accumulating digits left to right in a long.
     */
    @Override
    public long get_DU_Long(int addr, int size) {
        int baa = this.start + addr;
        long ret = 0;
        for (int i=0; i<size; i++) {
            int by = buffer.get(baa++);
            ret *= 10;
            ret += by & 0x0f;
        }
        return ret;        
    }    

    /**
     * BigInteger version of get_DU_Int, so any number of digits is read without truncation.
     */
    @Override
    public BigInteger get_DU_BigInteger(int addr, int size) {
        int baa = this.start + addr;
        BigInteger ret = BigInteger.ZERO;
        for (int i=0; i<size; i++) {
            int by = buffer.get(baa++);
            ret = ret.multiply(BigInteger.TEN);
            by &= 0x0f;
            ret = ret.add(BigInteger.valueOf(by));
        }
        return ret;        
    }    

    /**
     * Reads a trailing-sign digit string of the kind put_Int_DSITA writes. The first size-1 bytes
     * add their low nibbles, the total is multiplied by 10, and the last byte decides both the
     * final digit and the sign. A last byte of 0x7d adds nothing and negates. A byte above 0x49
     * adds byte - 0x49 and negates, so 0x31 0x32 0x4c reads as -123. Any other byte adds its low
     * nibble and stays positive.
     */
    @Override
    public int get_DSITA_Int(int addr, int size) {
        int baa = this.start + addr;
        int ret = 0;
        for (int i=0; i<size-1; i++) {
            int by = buffer.get(baa++);
            ret *= 10;
            ret += by & 0x0f;
        }
        ret *= 10;
        int by = buffer.get(baa++);
        if (by == 0x7d) {
            ret = -ret;
        } else if (by > 0x49) {
            ret += by - 0x49;
            ret = -ret;
        } else {
            ret += by & 0x0f;
        }             
        return ret;
    }

    /**
     * Works like get_DSITA_Int with one more case: 0x7b adds a 0 digit and keeps the value
     * positive. Positive last bytes 0x41-0x49 fall to the low-nibble branch, so 0x45 adds 5.
     */
    @Override
    public int get_DSITI_Int(int addr, int size) {
        int baa = this.start + addr;
        int ret = 0;
        for (int i=0; i<size-1; i++) {
            int by = buffer.get(baa++);
            ret *= 10;
            ret += by & 0x0f;
        }
        ret *= 10;        
        int by = buffer.get(baa++);        
        if (by == 0x7d) {
            ret = -ret;
        } else if (by == 0x7b) {
        } else if (by > 0x49) {
            ret += by - 0x49;
            ret = -ret;
        } else {
            ret += by & 0x0f;
        }
        return ret;        
    }

    /**
     * Reads all size bytes as digits by low nibble, then negates when the last byte is one of the
     * 0x70-0x79 bytes put_Int_DSITM writes for negatives. So 0x34 0x75 reads 45 and then becomes
     * -45.
     */
    @Override
    public int get_DSITM_Int(int addr, int size) {
        int baa = this.start + addr;
        int ret = 0;
        int by = 0;
        for (int i=0; i<size; i++) {
            by = buffer.get(baa++);
            ret *= 10;
            ret += by & 0x0f;
        }
        // the sign is carried in bit 0x40 of the last byte
        if ((by & 0x40) > 0) 
            ret = -ret;        
        return ret;        
    }    

    /**
     * Long version of get_DSITA_Int, with the same last-byte cases.
     */
    @Override
    public long get_DSITA_Long(int addr, int size) {
        int baa = this.start + addr;
        long ret = 0;
        for (int i=0; i<size-1; i++) {
            int by = buffer.get(baa++);
            ret *= 10;
            ret += by & 0x0f;
        }
        ret *= 10;
        int by = buffer.get(baa++);
        if (by == 0x7d) {
            ret = -ret;
        } else if (by > 0x49) {
            ret += by - 0x49;
            ret = -ret;
        } else {
            ret += by & 0x0f;
        }             
        return ret;
    }

    /**
     * Long version of get_DSITI_Int, including the 0x7b positive-zero case.
     */
    @Override
    public long get_DSITI_Long(int addr, int size) {
        int baa = this.start + addr;
        long ret = 0;
        for (int i=0; i<size-1; i++) {
            int by = buffer.get(baa++);
            ret *= 10;
            ret += by & 0x0f;
        }
        ret *= 10;        
        int by = buffer.get(baa++);        
        if (by == 0x7d) {
            ret = -ret;
        } else if (by == 0x7b) {
        } else if (by > 0x49) {
            ret += by - 0x49;
            ret = -ret;
        } else {
            ret += by & 0x0f;
        }
        return ret;        
    }

    /**
     * Long version of get_DSITM_Int; bit 0x40 of the last byte decides the sign.
     */
    @Override
    public long get_DSITM_Long(int addr, int size) {
        int baa = this.start + addr;
        long ret = 0;
        int by = 0;
        for (int i=0; i<size; i++) {
            by = buffer.get(baa++);
            ret *= 10;
            ret += by & 0x0f;
        }
        if ((by & 0x40) > 0) 
            ret = -ret;        
        return ret;        
    }        

    /**
     * BigInteger version of get_DSITA_Int. The sign is applied with negate() after the last digit
     * is added.
     */
    @Override
    public BigInteger get_DSITA_BigInteger(int addr, int size) {
        int baa = this.start + addr;
        BigInteger ret = BigInteger.ZERO;
        for (int i=0; i<size-1; i++) {
            int by = buffer.get(baa++);            
            ret = ret.multiply(BigInteger.TEN);
            ret = ret.add(BigInteger.valueOf(by & 0x0f)); 
        }
        ret = ret.multiply(BigInteger.TEN);        
        int by = buffer.get(baa++);
        if (by == 0x7d) {
            ret = ret.negate();
        } else if (by > 0x49) {
            ret = ret.add(BigInteger.valueOf(by - 0x49));
            ret = ret.negate();
        } else {
            ret = ret.add(BigInteger.valueOf(by & 0x0f));
        }             
        return ret;        
    }

    /**
     * BigInteger version of get_DSITI_Int.
     */
    @Override
    public BigInteger get_DSITI_BigInteger(int addr, int size) {
        int baa = this.start + addr;
        BigInteger ret = BigInteger.ZERO;
        for (int i=0; i<size-1; i++) {
            int by = buffer.get(baa++);
            ret = ret.multiply(BigInteger.TEN);
            ret = ret.add(BigInteger.valueOf(by & 0x0f));             
        }
        ret = ret.multiply(BigInteger.TEN);
        int by = buffer.get(baa++);        
        if (by == 0x7d) {
            ret = ret.negate();
        } else if (by == 0x7b) {
        } else if (by > 0x49) {
            ret = ret.add(BigInteger.valueOf(by - 0x49));
            ret = ret.negate();
        } else {
            ret = ret.add(BigInteger.valueOf(by & 0x0f));
        }
        return ret;        
    }

    /**
     * BigInteger version of get_DSITM_Int.
     */
    @Override
    public BigInteger get_DSITM_BigInteger(int addr, int size) {
        int baa = this.start + addr;
        BigInteger ret = BigInteger.ZERO;
        int by = 0;
        for (int i=0; i<size; i++) {
            by = buffer.get(baa++);
            ret = ret.multiply(BigInteger.TEN);
            ret = ret.add(BigInteger.valueOf(by & 0x0f)); 
        }
        if ((by & 0x40) > 0) 
            ret = ret.negate();
        return ret;        
    }    

    /**
     * Reads a leading-sign digit string. The first byte gives the first digit and the sign, using
     * the same tests as get_DSITA_Int. The other size-1 bytes are appended by low nibble, and the
     * sign is applied at the end. The early multiply by 10 acts on 0 and so has no effect. 0x4a
     * 0x32 0x33 reads 1, then 12, then 123, and finally -123.
     */
    @Override
    public int get_DSILA_Int(int addr, int size) {
        int baa = this.start + addr;
        int ret = 0;
        ret *= 10;
        int by = buffer.get(baa++);
        boolean positive = true;
        if (by == 0x7d) {
            positive = false;
        } else if (by > 0x49) {
            ret += by - 0x49;
            positive = false;
        } else {
            ret += by & 0x0f;
        }         
        for (int i=0; i<size-1; i++) {
            by = buffer.get(baa++);
            ret *= 10;
            ret += by & 0x0f;
        }
        if (!positive)
            ret = -ret;
        return ret;        
    }

    /**
     * Adds the 0x7b case of get_DSITI_Int, which treats the first byte as a positive digit 0.
     */
    @Override
    public int get_DSILI_Int(int addr, int size) {
        int baa = this.start + addr;
        int ret = 0;
        ret *= 10;
        int by = buffer.get(baa++);
        boolean positive = true;
        if (by == 0x7d) {
            positive = false;
        } else if (by == 0x7b) {
        } else if (by > 0x49) {
            ret += by - 0x49;
            positive = false;
        } else {
            ret += by & 0x0f;
        }         
        for (int i=0; i<size-1; i++) {
            by = buffer.get(baa++);
            ret *= 10;
            ret += by & 0x0f;
        }
        if (!positive)
            ret = -ret;
        return ret;        
    }    

    /**
     * Bit 0x40 of the first byte gives the sign and its low nibble gives the first digit, so 0x74
     * 0x35 reads as -45.
     */
    @Override
    public int get_DSILM_Int(int addr, int size) {
        int baa = this.start + addr;
        int ret = 0;
        int by = buffer.get(baa++);
        boolean positive = true;
        if ((by & 0x40) > 0) {
            positive = false;
        }
        ret += by & 0x0f;
        for (int i=0; i<size-1; i++) {
            by = buffer.get(baa++);
            ret *= 10;
            ret += by & 0x0f;
        }
        if (!positive)
            ret = -ret;
        return ret;        
    }

    /**
     * Long version of get_DSILA_Int.
     */
    @Override
    public long get_DSILA_Long(int addr, int size) {
        int baa = this.start + addr;
        long ret = 0;
        ret *= 10;
        int by = buffer.get(baa++);
        boolean positive = true;
        if (by == 0x7d) {
            positive = false;
        } else if (by > 0x49) {
            ret += by - 0x49;
            positive = false;
        } else {
            ret += by & 0x0f;
        }         
        for (int i=0; i<size-1; i++) {
            by = buffer.get(baa++);
            ret *= 10;
            ret += by & 0x0f;
        }
        if (!positive)
            ret = -ret;
        return ret;        
    }

    /**
     * Long version of get_DSILI_Int.
     */
    @Override
    public long get_DSILI_Long(int addr, int size) {
        int baa = this.start + addr;
        long ret = 0;
        ret *= 10;
        int by = buffer.get(baa++);
        boolean positive = true;
        if (by == 0x7d) {
            positive = false;
        } else if (by == 0x7b) {
        } else if (by > 0x49) {
            ret += by - 0x49;
            positive = false;
        } else {
            ret += by & 0x0f;
        }         
        for (int i=0; i<size-1; i++) {
            by = buffer.get(baa++);
            ret *= 10;
            ret += by & 0x0f;
        }
        if (!positive)
            ret = -ret;
        return ret;        
    }    

    /**
     * Long version of get_DSILM_Int.
     */
    @Override
    public long get_DSILM_Long(int addr, int size) {
        int baa = this.start + addr;
        long ret = 0;
        int by = buffer.get(baa++);
        boolean positive = true;
        if ((by & 0x40) > 0) {
            positive = false;
        }
        ret += by & 0x0f;
        for (int i=0; i<size-1; i++) {
            by = buffer.get(baa++);
            ret *= 10;
            ret += by & 0x0f;
        }
        if (!positive)
            ret = -ret;
        return ret;        
    }

    /**
     * BigInteger version of get_DSILA_Int; the sign is held in a flag until all digits are in.
     */
    @Override
    public BigInteger get_DSILA_BigInteger(int addr, int size) {
        int baa = this.start + addr;
        BigInteger ret = BigInteger.ZERO;
        ret = ret.multiply(BigInteger.TEN);
        int by = buffer.get(baa++);
        boolean positive = true;
        if (by == 0x7d) {
            positive = false;
        } else if (by > 0x49) {
            ret = ret.add(BigInteger.valueOf(by - 0x49));
            positive = false;
        } else {
            ret = ret.add(BigInteger.valueOf(by & 0x0f));
        }         
        for (int i=0; i<size-1; i++) {
            by = buffer.get(baa++);
            ret = ret.multiply(BigInteger.TEN);
            ret = ret.add(BigInteger.valueOf(by & 0x0f)); 
        }
        if (!positive)
            ret = ret.negate();
        return ret;        
    }

    /**
     * BigInteger version of get_DSILI_Int.
     */
    @Override
    public BigInteger get_DSILI_BigInteger(int addr, int size) {
        int baa = this.start + addr;
        BigInteger ret = BigInteger.ZERO;
        ret = ret.multiply(BigInteger.TEN);
        int by = buffer.get(baa++);
        boolean positive = true;
        if (by == 0x7d) {
            positive = false;
        } else if (by == 0x7b) {
        } else if (by > 0x49) {
            ret = ret.add(BigInteger.valueOf(by - 0x49));
            positive = false;
        } else {
            ret = ret.add(BigInteger.valueOf(by & 0x0f));
        }         
        for (int i=0; i<size-1; i++) {
            by = buffer.get(baa++);
            ret = ret.multiply(BigInteger.TEN);
            ret = ret.add(BigInteger.valueOf(by & 0x0f)); 
        }
        if (!positive)
            ret = ret.negate();
        return ret;        
    }

    /**
     * BigInteger version of get_DSILM_Int.
     */
    @Override
    public BigInteger get_DSILM_BigInteger(int addr, int size) {
        int baa = this.start + addr;
        BigInteger ret = BigInteger.ZERO;
        int by = buffer.get(baa++);
        ret = ret.add(BigInteger.valueOf(by & 0x0f));

        boolean positive = true;
        if ((by & 0x40) > 0) {
            positive = false;
        }

        for (int i=0; i<size-1; i++) {
            by = buffer.get(baa++);
            ret = ret.multiply(BigInteger.TEN);
            ret = ret.add(BigInteger.valueOf(by & 0x0f)); 
        }
        if (!positive)
            ret = ret.negate();
        return ret;        
    }    
    
    /**
     * Packs two decimal digits per byte. The last byte holds the lowest digit in its high nibble
     * and 0x0f in its low nibble. Each earlier byte, right to left, takes the next digit in its
     * low nibble and the one after in its high nibble. size bytes therefore hold 2*size-1 digits,
     * and 123 in 2 bytes is 0x12 0x3f. The sign of value is dropped.
     */
    @Override
    public void put_Int_PU(int addr, int size, int value) {       

        value = Math.abs(value);
        int baa = this.start + addr;
        int by = ((value % 10) << 4) | 0x0f;
        buffer.put(baa + size - 1, (byte) by);
        value = value / 10;
        for (int i=size-2; i>=0; i--) {
            int lo = value % 10;
            value = value / 10;
            int hi = value % 10;
            value = value / 10;
            by = (hi << 4) | lo;
            buffer.put(baa+i, (byte) by);
        }
    }

    /**
     * Uses the same packing as put_Int_PU, with a sign nibble of 0x0f for zero or positive values
     * and 0x0d for negative ones. -123 in 2 bytes is 0x12 0x3d.
     */
    @Override
    public void put_Int_PSA(int addr, int size, int value) {
        int baa = this.start + addr;
        int sign = 0x0f;
        if (value < 0) {
            sign = 0x0d;
            value = Math.abs(value);
        }        
        int by = ((value % 10) << 4) | sign;
        value = value / 10;
        buffer.put(baa + size - 1, (byte) by);
        for (int i=size-2; i>=0; i--) {
            int lo = value % 10;
            value = value / 10;
            int hi = value % 10;
            value = value / 10;
            by = (hi << 4) | lo;
            buffer.put(baa+i, (byte) by);
        }        
    }

    /**
     * Uses the same packing, but the positive sign nibble is 0x0c instead of 0x0f, and negative
     * values still get 0x0d. 123 in 2 bytes is 0x12 0x3c.
     */
    @Override
    public void put_Int_PSI(int addr, int size, int value) {
        int baa = this.start + addr;
        int sign = 0x0c;
        if (value < 0) {
            sign = 0x0d;
            value = Math.abs(value);                
        }
        int by = ((value % 10) << 4) | sign;
        value = value / 10;
        buffer.put(baa + size - 1, (byte) by);
        for (int i=size-2; i>=0; i--) {
            int lo = value % 10;
            value = value / 10;
            int hi = value % 10;
            value = value / 10;
            by = (hi << 4) | lo;
            buffer.put(baa+i, (byte) by);
        }
    }    

    /**
     * Unpacks the first size-1 bytes high nibble then low nibble, multiplying by 10 after each. It
     * then adds the high nibble of the last byte and ignores that byte's low nibble. 0x12 0x3f
     * reads 1, 10, 12, 120 and then 123.
     */
    @Override
    public int get_PU_Int(int addr, int size) {
        int baa = this.start + addr;
        int ret = 0;
        for (int i=0; i<size-1; i++) {
            int by = buffer.get(baa++);
            int hi = (by & 0xf0) >> 4;
            ret += hi;
            ret *= 10;
            int lo = by & 0x0f;
            ret += lo;
            ret *= 10;
        }
        int by = buffer.get(baa);
        int hi = (by & 0xf0) >> 4;
        ret += hi;        
        return ret;
    }

    /**
     * Decodes like get_PU_Int, then negates only when the last low nibble is 0x0d. Every other
     * sign nibble, including 0x0c and 0x0f, reads as positive.
     */
    @Override
    public int get_PSI_Int(int addr, int size) {
        int baa = this.start + addr;
        int ret = 0;
        for (int i=0; i<size-1; i++) {
            int by = buffer.get(baa++);
            int hi = (by & 0xf0) >> 4;
            ret += hi;
            ret *= 10;
            int lo = by & 0x0f;
            ret += lo;
            ret *= 10;
        }
        int by = buffer.get(baa);
        int hi = (by & 0xf0) >> 4;
        ret += hi;
        if ((by & 0xf) == 0xd) {
            ret = -ret;
        }
        return ret;
    }

    /**
     * Decodes exactly like get_PSI_Int. The two writers use different positive nibbles, but this
     * reader tests only for 0x0d.
     */
    @Override
    public int get_PSA_Int(int addr, int size) {
        int baa = this.start + addr;
        int ret = 0;
        for (int i=0; i<size-1; i++) {
            int by = buffer.get(baa++);
            int hi = (by & 0xf0) >> 4;
            ret += hi;
            ret *= 10;
            int lo = by & 0x0f;
            ret += lo;
            ret *= 10;
        }
        int by = buffer.get(baa);
        int hi = (by & 0xf0) >> 4;
        ret += hi;
        if ((by & 0xf) == 0xd) {
            ret = -ret;
        }
        return ret;
    }    

    /**
     * Long version of put_Int_PU. The lowest digit is shifted into the high nibble before the int
     * cast, and 0x0f fills the low nibble.
     */
    @Override
    public void put_Long_PU(int addr, int size, long value) {        
        value = Math.abs(value);         
        int baa = this.start + addr;
        int by = (int) ((value % 10) << 4) | 0x0f;
        buffer.put(baa + size - 1, (byte) by);
        value = value / 10;
        for (int i=size-2; i>=0; i--) {
            int lo = (int) (value % 10);
            value = value / 10;
            int hi = (int) (value % 10);
            value = value / 10;
            by = (hi << 4) | lo;
            buffer.put(baa+i, (byte) by);
        }
    }

    /**
     * Long version of put_Int_PSA, using sign nibble 0x0f or 0x0d.
     */
    @Override
    public void put_Long_PSA(int addr, int size, long value) {
        int baa = this.start + addr;
        int sign = 0x0f;
        if (value < 0) {
            sign = 0x0d;
            value = Math.abs(value);
        }        
        int by = (int) ((value % 10) << 4) | sign;
        value = value / 10;
        buffer.put(baa + size - 1, (byte) by);
        for (int i=size-2; i>=0; i--) {
            int lo = (int) (value % 10);
            value = value / 10;
            int hi = (int) (value % 10);
            value = value / 10;
            by = (hi << 4) | lo;
            buffer.put(baa+i, (byte) by);
        }        
    }

    /**
     * Long version of put_Int_PSI, using sign nibble 0x0c or 0x0d.
     */
    @Override
    public void put_Long_PSI(int addr, int size, long value) {
        int baa = this.start + addr;
        int sign = 0x0c;
        if (value < 0) {
            sign = 0x0d;
            value = Math.abs(value);                
        }
        int by = ((int) ((value % 10)) << 4) | sign;
        value = value / 10;
        buffer.put(baa + size - 1, (byte) by);
        for (int i=size-2; i>=0; i--) {
            int lo = (int) (value % 10);
            value = value / 10;
            int hi = (int) (value % 10);
            value = value / 10;
            by = (hi << 4) | lo;
            buffer.put(baa+i, (byte) by);
        }
    }    
    
    /**
     * Long version of get_PU_Int. A long holds every value of up to 18 digits, which covers sizes
     * up to 9 bytes.
     */
    @Override
    public long get_PU_Long(int addr, int size) {
        int baa = this.start + addr;   
        long ret = 0;
        for (int i=0; i<size-1; i++) {
            int by = buffer.get(baa++);
            int hi = (by & 0xf0) >> 4;
            ret += hi;
            ret *= 10;
            int lo = by & 0x0f;
            ret += lo;
            ret *= 10;
        }
        int by = buffer.get(baa);
        int hi = (by & 0xf0) >> 4;
        ret += hi;        
        return ret;
    }

    /**
     * Long version of get_PSI_Int; only a 0x0d sign nibble negates.
     */
    @Override
    public long get_PSI_Long(int addr, int size) {
        int baa = this.start + addr;
        long ret = 0;
        for (int i=0; i<size-1; i++) {
            int by = buffer.get(baa++);
            int hi = (by & 0xf0) >> 4;
            ret += hi;
            ret *= 10;
            int lo = by & 0x0f;
            ret += lo;
            ret *= 10;
        }
        int by = buffer.get(baa);
        int hi = (by & 0xf0) >> 4;
        ret += hi;
        if ((by & 0xf) == 0xd) {
            ret = -ret;
        }
        return ret;
    }

    /**
     * Long version of get_PSA_Int, decoded in the same way as get_PSI_Long.
     */
    @Override
    public long get_PSA_Long(int addr, int size) {
        int baa = this.start + addr;
        long ret = 0;
        for (int i=0; i<size-1; i++) {
            int by = buffer.get(baa++);
            int hi = (by & 0xf0) >> 4;
            ret += hi;
            ret *= 10;
            int lo = by & 0x0f;
            ret += lo;
            ret *= 10;
        }
        int by = buffer.get(baa);
        int hi = (by & 0xf0) >> 4;
        ret += hi;
        if ((by & 0xf) == 0xd) {
            ret = -ret;
        }
        return ret;
    }   

    /**
     * BigInteger version of put_Int_PU. remainder and divide by ten supply two digits per earlier
     * byte.
     */
    @Override
    public void put_BigInteger_PU(int addr, int size, BigInteger value) {
        value = value.abs();         
        int baa = this.start + addr;
        int by = (value.remainder(BigInteger.TEN).intValue() << 4) | 0x0f;
        buffer.put(baa + size - 1, (byte) by);
        value = value.divide(BigInteger.TEN);
        for (int i=size-2; i>=0; i--) {
            int lo = value.remainder(BigInteger.TEN).intValue();
            value = value.divide(BigInteger.TEN);
            int hi = value.remainder(BigInteger.TEN).intValue();
            value = value.divide(BigInteger.TEN);
            by = (hi << 4) | lo;
            buffer.put(baa+i, (byte) by);
        }
    }

    /**
     * BigInteger version of put_Int_PSA.
     */
    @Override
    public void put_BigInteger_PSA(int addr, int size, BigInteger value) {
        int baa = this.start + addr;
        int sign = 0x0f;
        if (value.signum() < 0) {
            sign = 0x0d;
            value = value.abs();
        }        
        int by = (value.remainder(BigInteger.TEN).intValue() << 4) | sign;
        value = value.divide(BigInteger.TEN);
        buffer.put(baa + size - 1, (byte) by);
        for (int i=size-2; i>=0; i--) {
            int lo = value.remainder(BigInteger.TEN).intValue();
            value = value.divide(BigInteger.TEN);
            int hi = value.remainder(BigInteger.TEN).intValue();
            value = value.divide(BigInteger.TEN);
            by = (hi << 4) | lo;
            buffer.put(baa+i, (byte) by);
        }                
    }

    /**
     * BigInteger version of put_Int_PSI.
     */
    @Override
    public void put_BigInteger_PSI(int addr, int size, BigInteger value) {
        int baa = this.start + addr;
        int sign = 0x0c;
        if (value.signum() < 0) {
            sign = 0x0d;
            value = value.abs();                
        }
        int by = (value.remainder(BigInteger.TEN).intValue() << 4) | sign;
        value = value.divide(BigInteger.TEN);
        buffer.put(baa + size - 1, (byte) by);
        for (int i=size-2; i>=0; i--) {
            int lo = value.remainder(BigInteger.TEN).intValue();
            value = value.divide(BigInteger.TEN);
            int hi = value.remainder(BigInteger.TEN).intValue();
            value = value.divide(BigInteger.TEN);
            by = (hi << 4) | lo;
            buffer.put(baa+i, (byte) by);
        }
    }    
    
    /**
     * BigInteger version of get_PU_Int, so results wider than a long are kept in full.
     */
    @Override
    public BigInteger get_PU_BigInteger(int addr, int size) {        
        int baa = this.start + addr;   
        BigInteger ret = BigInteger.ZERO;
        for (int i=0; i<size-1; i++) {
            int by = buffer.get(baa++);
            int hi = (by & 0xf0) >> 4;
            ret = ret.add(BigInteger.valueOf(hi));
            ret = ret.multiply(BigInteger.TEN);
            int lo = by & 0x0f;
            ret = ret.add(BigInteger.valueOf(lo));
            ret = ret.multiply(BigInteger.TEN);
        }
        int by = buffer.get(baa);
        int hi = (by & 0xf0) >> 4;
        ret = ret.add(BigInteger.valueOf(hi));        
        return ret;        
    }

    /**
     * BigInteger version of get_PSI_Int.
     */
    @Override
    public BigInteger get_PSI_BigInteger(int addr, int size) {
        int baa = this.start + addr;
        BigInteger ret = BigInteger.ZERO;
        for (int i=0; i<size-1; i++) {
            int by = buffer.get(baa++);
            int hi = (by & 0xf0) >> 4;
            ret = ret.add(BigInteger.valueOf(hi));
            ret = ret.multiply(BigInteger.TEN);
            int lo = by & 0x0f;
            ret = ret.add(BigInteger.valueOf(lo));
            ret = ret.multiply(BigInteger.TEN);
        }
        int by = buffer.get(baa);
        int hi = (by & 0xf0) >> 4;
        ret = ret.add(BigInteger.valueOf(hi));
        if ((by & 0xf) == 0xd) {
            ret = ret.negate();
        }
        return ret;        
    }

    /**
     * BigInteger version of get_PSA_Int.
     */
    @Override
    public BigInteger get_PSA_BigInteger(int addr, int size) {
        int baa = this.start + addr;
        BigInteger ret = BigInteger.ZERO;
        for (int i=0; i<size-1; i++) {
            int by = buffer.get(baa++);
            int hi = (by & 0xf0) >> 4;
            ret = ret.add(BigInteger.valueOf(hi));
            ret = ret.multiply(BigInteger.TEN);
            int lo = by & 0x0f;
            ret = ret.add(BigInteger.valueOf(lo));
            ret = ret.multiply(BigInteger.TEN);
        }
        int by = buffer.get(baa);
        int hi = (by & 0xf0) >> 4;
        ret = ret.add(BigInteger.valueOf(hi));
        if ((by & 0xf) == 0xd) {
            ret = ret.negate();
        }
        return ret;        
    }     
    
    /**
     * Strips the sign from one byte written in the put_*_DSITA or DSILA layout. Bytes 0x4a-0x52
     * drop by 0x19 to the plain digits 0x31-0x39, so 0x4c becomes 0x33, and 0x7d becomes 0x30. Any
     * other byte, including a plain digit, is left as it is.
     */
    @Override
    public void clearSign_DUA(int addr) {
        int baa = this.start + addr;
        byte digit = buffer.get(baa);
        if (digit > 0x49 && digit < 0x53) {
            digit -= 0x19;
            buffer.put(baa, digit);
        } else if (digit == 0x7d) {
            buffer.put(baa, (byte) 0x30);
        }
    }

    /**
     * Also handles the positive zone of the DSITI layout: 0x41-0x49 drop by 0x10 to 0x31-0x39, and
     * both 0x7b and 0x7d become 0x30.
     */
    @Override
    public void clearSign_DUI(int addr) {
        int baa = this.start + addr;
        byte digit = buffer.get(baa);
        if (digit > 0x49 && digit < 0x53) {
            digit -= 0x19;
            buffer.put(baa, digit);
        } else if (digit > 0x40 && digit < 0x4a) {
            digit -= 0x10;
            buffer.put(baa, digit);
        } else if (digit == 0x7d || digit == 0x7b) {
            buffer.put(baa, (byte) 0x30);
        }
    }    

    /**
     * Clears bit 0x40. This turns a negative 0x70-0x79 byte into 0x30-0x39 and leaves plain digits
     * unchanged, since they never have that bit set.
     */
    @Override
    public void clearSign_DUM(int addr) {
        int baa = this.start + addr;
        byte digit = buffer.get(baa);
        digit = (byte) (digit & 0xbf);
        buffer.put(baa, digit);
    }    

    /**
     * Reads size-1 digits by low nibble and then a trailing sign byte. Only '-' negates, so '+' or
     * any other byte gives a positive result. '0' '4' '2' '-' reads -42.
     */
    @Override
    public int get_DSST_Int(int addr, int size) {
        int baa = this.start + addr;
        int ret = 0;        
        for (int i=0; i<size-1; i++) {
            int by = buffer.get(baa++);
            ret *= 10;
            ret += by & 0x0f;
        }
        int by = buffer.get(baa);
        if (by == '-') {
            ret = -ret;
        }
        return ret;
    }

    /**
     * Long version of get_DSST_Int.
     */
    @Override
    public long get_DSST_Long(int addr, int size) {
        int baa = this.start + addr;
        long ret = 0;        
        for (int i=0; i<size-1; i++) {
            int by = buffer.get(baa++);
            ret *= 10;
            ret += by & 0x0f;
        }
        int by = buffer.get(baa);
        if (by == '-') {
            ret = -ret;
        }
        return ret;
    }    

    /**
     * BigInteger version of get_DSST_Int.
     */
    @Override
    public BigInteger get_DSST_BigInteger(int addr, int size) {
        int baa = this.start + addr;
        BigInteger ret = BigInteger.ZERO;       
        for (int i=0; i<size-1; i++) {
            int by = buffer.get(baa++);
            ret = ret.multiply(BigInteger.TEN);
            ret = ret.add(BigInteger.valueOf(by & 0x0f)); 
        }
        int by = buffer.get(baa);
        if (by == '-') {
            ret = ret.negate();
        }
        return ret;
    }    

    /**
     * Reads a separate leading sign. The first byte is tested for '-', and the following size-1
     * bytes are read as digits by low nibble.
     */
    @Override
    public int get_DSSL_Int(int addr, int size) {
        int baa = this.start + addr;
        int by = buffer.get(baa++);
        boolean positive;
        if (by == '-') {
            positive = false;
        } else {
            positive = true;
        }
        int ret = 0;        
        for (int i=0; i<size-1; i++) {
            by = buffer.get(baa++);
            ret *= 10;
            ret += by & 0x0f;
        }
        if (!positive) {
            ret = -ret;
        }
        return ret;
    }

    /**
     * Long version of get_DSSL_Int.
     */
    @Override
    public long get_DSSL_Long(int addr, int size) {
        int baa = this.start + addr;
        int by = buffer.get(baa++);
        boolean positive;
        if (by == '-') {
            positive = false;
        } else {
            positive = true;
        }
        long ret = 0;        
        for (int i=0; i<size-1; i++) {
            by = buffer.get(baa++);
            ret *= 10;
            ret += by & 0x0f;
        }
        if (!positive) {
            ret = -ret;
        }
        return ret;
    }  
    
    /**
     * BigInteger version of get_DSSL_Int.
     */
    @Override
    public BigInteger get_DSSL_BigInteger(int addr, int size) {
        int baa = this.start + addr;
        int by = buffer.get(baa++);
        boolean positive;
        if (by == '-') {
            positive = false;
        } else {
            positive = true;
        }
        BigInteger ret = BigInteger.ZERO;        
        for (int i=0; i<size-1; i++) {
            by = buffer.get(baa++);
            ret = ret.multiply(BigInteger.TEN);
            ret = ret.add(BigInteger.valueOf(by & 0x0f));            
        }
        if (!positive) {
            ret = ret.negate();
        }
        return ret;
    }     
    
    /**
     * Adds the digit string in addend to this chunk's digit string in place, right-aligned. Both
     * are walked from their last byte, low nibbles are summed with a carry, and each result digit
     * is written back as 0x30 | digit. Neither field's sign is examined, and a carry out of the
     * leftmost digit is dropped, so 999 + 1 in 3 bytes gives 000.
     */
    @Override
    public void add_DU_DU(int start, int length, Chunk addend, int addendStart, int addendLength) {
        int baa = this.start + start + length - 1;
        ChunkBB addendChunk = (ChunkBB) addend;
        int addendBaa = addendChunk.getStart() + addendStart + addendLength - 1;
        ByteBuffer addendBB = addendChunk.getByteBuffer();
        long i = 0;
        long carry = 0;
        // Addend digits beyond this field's length are ignored, because the pairwise loop is
        // capped at the shorter of the two lengths.
        long iterations = Math.min(length, addendLength);
        while (i < iterations) {
            long bufferDigit = (long) (buffer.get(baa) & 0x0f);
            long addendDigit = (long) (addendBB.get(addendBaa) & 0x0f);
            long sum = bufferDigit + addendDigit + carry;
            if (sum > 9) {
                carry = 1;
                sum -= 10;
            } else {
                carry = 0;
            }
            buffer.put(baa--, (byte) (sum | 0x30));
            addendBaa--;
            i++;
        }
        // Ripples a remaining carry leftward through this field only, stopping once the carry
        // clears. For 095 + 07, the first loop writes 2 and then 0 with carry 1, and this loop
        // turns the leading 0 into 1, giving 102.
        while (carry != 0 && i < length) {
            long bufferDigit = (long) (buffer.get(baa) & 0x0f);
            long sum = bufferDigit + carry;
            if (sum > 9) {
                carry = 1;
                sum -= 10;
            } else {
                carry = 0;
            }
            buffer.put(baa--, (byte) (sum | 0x30));
            i++;
        }        
    }    
    
    /**
     * Compares length bytes pair by pair and returns the difference of the first unequal pair as
     * unsigned values 0-255, so 0x80 ranks after 0x7f. Equal ranges, or a length of 0 or less,
     * return 0.
     */
    @Override
    public int compareAlphaNum(int thisStart, Chunk other, int thatStart, int length) {
        int baa = this.start + thisStart;
        ChunkBB otherChunk = (ChunkBB) other;
        int otherBaa = otherChunk.getStart() + thatStart;
        ByteBuffer otherBuff = otherChunk.getByteBuffer();
        for (int i=0; i<length; i++) {
            byte thisByte = buffer.get(baa);
            byte otherByte = otherBuff.get(otherBaa);
            if (thisByte != otherByte) {
                int thisInt = (int) thisByte & 0xff;
                int otherInt = (int) otherByte & 0xff;
                return thisInt - otherInt;
            }
            baa++;
            otherBaa++;
        }        
        return 0;
    }
    
    /**
     * Works like the plain compare, but unequal bytes are ranked through collatingSequence,
     * indexed by their unsigned value. Two different bytes with the same collating weight count as
     * equal, and the scan goes on. The table needs an entry for every byte value that occurs.
     */
    @Override
    public int compareAlphaNum(int thisStart, Chunk other, int thatStart, int length, int[] collatingSequence) {
        int baa = this.start + thisStart;
        ChunkBB otherChunk = (ChunkBB) other;
        int otherBaa = otherChunk.getStart() + thatStart;
        ByteBuffer otherBuff = otherChunk.getByteBuffer();
        for (int i=0; i<length; i++) {
            byte thisByte = buffer.get(baa);
            byte otherByte = otherBuff.get(otherBaa);
            if (thisByte != otherByte) {
                int thisInt = (int) thisByte & 0xff;
                int otherInt = (int) otherByte & 0xff;
                int ci1 = collatingSequence[thisInt];
                int ci2 = collatingSequence[otherInt];
                if (ci1 != ci2) {
                    return ci1 - ci2;
                }
            }
            baa++;
            otherBaa++;
        }        
        return 0;        
    }    
    
    /**
     * Compares fields of different lengths as if the shorter were padded on the right with spaces
     * (0x20). The common prefix is compared byte by byte, and then the tail of the longer field is
     * compared against SPACE. A tail byte 0x41 against padding returns 0x41 - 0x20 = 33, and an
     * all-space tail returns 0.
     */
    @Override
    public int compareAlphaNum(int thisStart, int thisLength, Chunk other, int thatStart, int thatLength) {
        int minLength = Math.min(thisLength, thatLength);
        int baa = this.start + thisStart;
        ChunkBB otherChunk = (ChunkBB) other;
        int otherBaa = otherChunk.getStart() + thatStart;
        ByteBuffer otherBuff = otherChunk.getByteBuffer();
        for (int i=0; i<minLength; i++) {
            byte thisByte = buffer.get(baa);
            byte otherByte = otherBuff.get(otherBaa);
            if (thisByte != otherByte) {
                int thisInt = (int) thisByte & 0xff;
                int otherInt = (int) otherByte & 0xff;
                return thisInt - otherInt;
            }
            baa++;
            otherBaa++;
        }
        if (thisLength > minLength) {
            byte otherByte = SPACE;
            for (int i=minLength; i<thisLength; i++) {
                byte thisByte = buffer.get(baa);
                if (thisByte != SPACE) {
                    int thisInt = (int) thisByte & 0xff;
                    int otherInt = (int) SPACE & 0xff;
                    return thisInt - SPACE;
                }
                baa++;
            }
        } else if (thatLength > minLength) {
            byte thisByte = SPACE;
            for (int i=minLength; i<thatLength; i++) {
                byte otherByte = otherBuff.get(otherBaa);
                if (SPACE != otherByte) {
                    int thisInt = (int) SPACE & 0xff;
                    int otherInt = (int) otherByte & 0xff;
                    return SPACE - otherInt;
                }
                otherBaa++;
            }
        }        
        return 0;
    }    
    
    @Override
    public int compareAlphaNum(int thisStart, int thisLength, Chunk other, int thatStart, int thatLength, int[] collatingSequence) {
        throw new UnsupportedOperationException("Not supported yet.");
    }    
    
    /**
     * Compares this field with the other field repeated as often as needed: byte i of this field
     * is matched with byte i % thatLength of the other. A two-byte other field p0 p1 is thus
     * compared across five bytes as p0 p1 p0 p1 p0. A thatLength of 0 makes the modulo throw
     * ArithmeticException.
     */
    @Override
    public int compareAlphaNumRightAll(int thisStart, int thisLength, Chunk other, int thatStart, int thatLength) {
        int baa = this.start + thisStart;
        ChunkBB otherChunk = (ChunkBB) other;
        int otherBaa = otherChunk.getStart() + thatStart;
        ByteBuffer otherBuff = otherChunk.getByteBuffer();
        for (int i=0; i<thisLength; i++) {
            byte thisByte = buffer.get(baa++);
            // By operator precedence this is otherBaa + (i % thatLength), an index that stays
            // within the other field.
            byte otherByte = otherBuff.get(otherBaa + i % thatLength);
            if (thisByte != otherByte) {
                int thisInt = (int) thisByte & 0xff;
                int otherInt = (int) otherByte & 0xff;
                return thisInt - otherInt;
            }
        }        
        return 0;        
    }    
    
    @Override
    public int compareAlphaNumRightAll(int thisStart, int thisLength, Chunk other, int thatStart, int thatLength, int[] collatingSequence) {
        throw new UnsupportedOperationException("Not supported yet.");
    }    
    
    /**
     * Mirror of compareAlphaNumRightAll: here this field is the repeated one, cycled across
     * thatLength bytes of other. The sign of the result still reads as this minus other.
     */
    @Override
    public int compareAlphaNumLeftAll(int thisStart, int thisLength, Chunk other, int thatStart, int thatLength) {
        int baa = this.start + thisStart;
        ChunkBB otherChunk = (ChunkBB) other;
        int otherBaa = otherChunk.getStart() + thatStart;
        ByteBuffer otherBuff = otherChunk.getByteBuffer();
        for (int i=0; i<thatLength; i++) {
            byte thisByte = buffer.get(baa + i % thisLength);
            byte otherByte = otherBuff.get(otherBaa++);
            if (thisByte != otherByte) {
                int thisInt = (int) thisByte & 0xff;
                int otherInt = (int) otherByte & 0xff;
                return thisInt - otherInt;
            }
        }        
        return 0;         
    }    
    
    @Override
    public int compareAlphaNumLeftAll(int thisStart, int thisLength, Chunk other, int thatStart, int thatLength, int[] collatingSequence) {
        throw new UnsupportedOperationException("Not supported yet.");
    }    
    
    /**
     * Compares the field against value repeated length times and returns the unsigned difference
     * at the first mismatch. A length of 0 or less returns 0.
     */
    @Override
    public int compareAlphaNumAllByte(int addr, int length, byte value) {
        int baa = this.start + addr;
        for (int i=0; i<length; i++) {
            byte thisByte = buffer.get(baa++);
            if (thisByte != value) {
                int thisInt = (int) thisByte & 0xff;
                int valueInt = (int) value & 0xff;
                return thisInt - valueInt;
            }
        }  
        return 0;
    }    
    
    /**
     * Collating version: a differing byte ends the scan only when its collating weight differs
     * from the weight of value.
     */
    @Override
    public int compareAlphaNumAllByte(int addr, int length, byte value, int[] collatingSequence) {
        int baa = this.start + addr;
        for (int i=0; i<length; i++) {
            byte thisByte = buffer.get(baa++);
            if (thisByte != value) {
                int thisInt = (int) thisByte & 0xff;
                int valueInt = (int) value & 0xff;
                int ci1 = collatingSequence[thisInt];
                int ci2 = collatingSequence[valueInt];
                if (ci1 != ci2) {
                    return ci1 - ci2;
                }
            }
        }
        return 0;
    }    
    
    @Override
    public int compareAlphaNumLeftAllRightAll(int addr, int length, Chunk other, int otherAddr, int otherLength) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }    
    
    @Override
    public int compareAlphaNumLeftAllRightAll(int addr, int length, Chunk other, int otherAddr, int otherLength, int[] collatingSequence){
        throw new UnsupportedOperationException("Not supported yet."); 
    }    
 
    
    /**
     * Copies length bytes into a newly allocated array, so later changes to the chunk do not show
     * up in the returned array.
     */
    @Override
    public byte[] getAsByteArray(int addr, int length) {
        byte[] ret = new byte[length];
        int baa = this.start + addr;
        for (int i=0; i<length; i++) {
            ret[i] = buffer.get(baa++);
        }
        return ret;
    }
    
    @Override
    public void fixSign_PSI (int addr) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void fixSign_PU(int addr) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}
