package com.cymevel.vcobol.bridge;

import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.IPicNumEdit;
import com.veltera.rts.IXMLAttributes;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.types.CobolNum;
import com.veltera.types.CobolVar;
import com.veltera.types.PicX;
import com.cymevel.vcobol.memory.Chunk;

import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;

/**
 * Shows a slice of a chunk to the file I/O of com.veltera.io as an alphanumeric ICobolVar. The
 * numeric kinds extend it through BridgeINumericVar.
 */
public class BridgeICobolVar implements ICobolVar {

    private static final byte SPACE = 0x20;

    protected Chunk chunk;
    protected int offset;
    protected int length;
    private Object oid;

    /**
     * The whole chunk.
     */
    public BridgeICobolVar(Chunk chunk) {
        this(chunk, 0, chunk.getLength());
    }

    /**
     * The bytes [offset, offset + length) of the chunk.
     */
    public BridgeICobolVar(Chunk chunk, int offset, int length) {
        this.chunk = chunk;
        this.offset = offset;
        this.length = length;
    }

    protected BridgeICobolVar() {
    }

    /**
     * The value as a number: num() for the numeric kinds, else the text.
     */
    private CobolNum numValue() {
        if (this instanceof INumericVar) {
            return ((INumericVar) this).num();
        }
        // Anything that is not an INumericVar is read as its trimmed text.
        return new CobolNum(toString().trim(), false);
    }

    //
    // CobValue
    //

    @Override
    public ICobolVar ieval() {
        return this;
    }

    /**
     * A copy of the bytes as an alphanumeric variable.
     */
    @Override
    public CobolVar eval() {
        return new PicX(getBytes());
    }

    @Override
    public boolean toboolean() {
        // Only "1" or "true" in any case counts as true after trimming; empty or other text is
        // false. set(boolean) writes "1"/"0", which reads back the same.
        String s = toString().trim();
        return "1".equals(s) || "true".equalsIgnoreCase(s);
    }

    @Override
    public byte tobyte() {
        return (byte) tolong();
    }

    @Override
    public char tochar() {
        // An item of length 0 gives char 0. Otherwise the first byte is read unsigned, so 0xC1
        // gives 193.
        return length > 0 ? (char) (chunk.getByte(offset) & 0xff) : 0;
    }

    @Override
    public short toshort() {
        return (short) tolong();
    }

    @Override
    public int toint() {
        return (int) tolong();
    }

    @Override
    public long tolong() {
        return numValue().longValue();
    }

    @Override
    public float tofloat() {
        return numValue().floatValue();
    }

    @Override
    public double todouble() {
        return numValue().doubleValue();
    }

    @Override
    public String toString() {
        return new String(getBytes());
    }

    @Override
    public boolean isFinal() {
        return false;
    }

    @Override
    public boolean isDecimalPointComma() {
        return false;
    }

    //
    // Moves into this variable: left-justified, padded with spaces, cut at the length.
    //

    @Override
    public boolean set(byte[] value, int valueOffset, int valueLength, boolean convNL) {
        // Left-justified and cut at the length: with length 5, "AB" is stored as "AB   " and
        // "ABCDEFG" as "ABCDE".
        int n = Math.min(length, valueLength);
        // With valueOffset 0 the array is passed uncopied along with the count n. Otherwise only
        // the n bytes from valueOffset are copied out.
        chunk.putByteArray(offset, n, valueOffset == 0 ? value : Arrays.copyOfRange(value, valueOffset, valueOffset + n));
        // Padding runs only when the value is shorter than the item. An empty value fills the item
        // with spaces.
        if (n < length) {
            chunk.fillLarge(offset + n, length - n, SPACE);
        }
        return false;
    }

    @Override
    public boolean set(String value) {
        return set(value.getBytes());
    }

    @Override
    public boolean set(String value, boolean convNL) {
        return set(value);
    }

    @Override
    public boolean set(byte[] value) {
        return set(value, 0, value.length, false);
    }

    @Override
    public boolean setUsingMaxLen(byte[] value) {
        return set(value);
    }

    @Override
    public boolean set(boolean value) {
        return set(value ? "1" : "0");
    }

    @Override
    public boolean set(byte value) {
        return set((long) value);
    }

    @Override
    public boolean set(char value) {
        return set(String.valueOf(value));
    }

    @Override
    public boolean set(short value) {
        return set((long) value);
    }

    @Override
    public boolean set(int value) {
        return set((long) value);
    }

    @Override
    public boolean set(long value) {
        return set(Long.toString(value));
    }

    @Override
    public boolean set(float value) {
        // Floating values go through CobolNum and are stored as its text, not as binary.
        return set(new CobolNum(value));
    }

    @Override
    public boolean set(double value) {
        return set(new CobolNum(value));
    }

    @Override
    public boolean set(CobolNum value) {
        return set(value.toString());
    }

    @Override
    public void setValue(ICobolVar value) {
        set(value.getBytes());
    }

    @Override
    public void setSpace() {
        chunk.fillLarge(offset, length, SPACE);
    }

    //
    // Comparisons
    //

    /**
     * Compares the bytes, the shorter value padded with spaces.
     */
    @Override
    public int compare(ICobolVar v2) {
        // Bytes compare unsigned, and a missing byte counts as a space. "AB" equals "AB  ", and
        // 0xC1 sorts after 0x41.
        byte[] a = getBytes();
        byte[] b = v2.getBytes();
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            int x = (i < a.length ? a[i] : SPACE) & 0xff;
            int y = (i < b.length ? b[i] : SPACE) & 0xff;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    @Override
    public int compareTo(CobolNum val) {
        return numValue().compareTo(val);
    }

    //
    // Description
    //

    @Override
    public Enumeration getRedefines() {
        return Collections.emptyEnumeration();
    }

    @Override
    public Enumeration getChildren() {
        return Collections.emptyEnumeration();
    }

    @Override
    public int getLength() {
        return length;
    }

    @Override
    public int length() {
        return length;
    }

    @Override
    public int getMemoryLength() {
        return length;
    }

    @Override
    public String basicToString() {
        return toString();
    }

    @Override
    public int[] getDimensions() {
        return null;
    }

    @Override
    public int getLastDimension() {
        return 0;
    }

    /**
     * 16: alphanumeric, as for com.veltera.types.CobolVar.
     */
    @Override
    public int getType() {
        return 16;
    }

    @Override
    public int getOffset() {
        return offset;
    }

    @Override
    public byte[] getBytes() {
        return chunk.getAsByteArray(offset, length);
    }

    @Override
    public ICobolVar getIParent() {
        return null;
    }

    @Override
    public Object getOId() {
        return oid;
    }

    @Override
    public void setOId(Object id) {
        oid = id;
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public IXMLAttributes getIXMLAttributes() {
        return null;
    }

    //
    // Reference modification
    //

    /**
     * From position start (counted from 1) to the end.
     */
    @Override
    public ICobolVar intISub(int start) {
        // Runs to the end of the item: with length 10, start 3 gives 8 bytes beginning 2 bytes
        // past offset.
        return intISub(start, length - start + 1);
    }

    /**
     * subLen bytes from position start (counted from 1).
     */
    @Override
    public ICobolVar intISub(int start, int subLen) {
        // Start counts from 1, hence the -1. No bounds are checked here.
        return new BridgeICobolVar(chunk, offset + start - 1, subLen);
    }

    /**
     * Not a table: the error of com.veltera.types.CobolVar for an item without OCCURS, which
     * CobolSort.keyAdd expects of a key.
     */
    @Override
    public ICobolVar intIAt(int index) {
        throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INDEX_OUT_OF_BOUND, getName());
    }

    @Override
    public ICobolVar intIAt(int[] indexes) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public ICobolVar intIAtNoClone(int[] indexes) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public ICobolVar intICopy() {
        // A new view on the same chunk, not a copy of the bytes. Writes through it change this
        // item's storage.
        return new BridgeICobolVar(chunk, offset, length);
    }

    @Override
    public void initialize(int[] dims, ICobolVar[] objs, boolean backward) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public ICobolVar link(ICobolVar target) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    //
    // Moves from this variable
    //

    @Override
    public ICobolVar moveTo(ICobolVar v) {
        v.set(getBytes());
        return this;
    }

    @Override
    public ICobolVar moveTo(INumericVar dest) {
        // Text is converted through numValue, so a numeric destination gets a number, not raw
        // bytes.
        dest.set(numValue());
        return this;
    }

    @Override
    public ICobolVar moveTo(IPicNumEdit dest) {
        dest.set(numValue());
        return this;
    }
}
