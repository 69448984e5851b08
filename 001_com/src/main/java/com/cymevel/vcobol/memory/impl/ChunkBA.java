/*
 * Keeps a window, given by a start offset and a length, over a byte array, and reads and writes
 * numbers in it in three layouts: decimal digit bytes with the sign folded into the last or first
 * digit or kept as a separate '+' or '-' byte, packed decimal with a sign nibble, and big-endian
 * binary. It also fills, copies and compares byte ranges. Every position argument is relative to
 * start, so the same code serves a whole array and any slice of it. The two-chunk constructor and
 * both slice methods make this chunk share another chunk's array, so a write through one is seen
 * through the other. Positions are never checked against length; only the array bounds stop an
 * out-of-range access, and methods that read another chunk cast it to ChunkBA.
 */
package com.cymevel.vcobol.memory.impl;

import com.cymevel.vcobol.memory.Chunk;

import java.math.BigInteger;

/**
 * Abstract, so a subclass must be instantiated; every member works only on the three instance
 * fields b, start and length, plus one static constant.
 */
public abstract class ChunkBA implements Chunk {

    /**
     * Backing array, possibly shared with other chunks built from or sliced over it; makeNull sets
     * it to null, and isNull tests for exactly that.
     */
    private byte[] b;
    /**
     * Offset of this chunk's position 0 within b; every accessor adds it to its position argument,
     * and copies between chunks add each side's own start.
     */
    private int start;
    /**
     * Byte count reported by getLength; none of the accessors compare their positions or lengths
     * against it.
     */
    private int length;

    /**
     * Equals 2^63, the weight of the top bit of an unsigned 64-bit number; get_C4U8_BigInteger ORs
     * it back in when the long it read came out negative.
     */
    private static final BigInteger EIGHT_BAZILLION = new BigInteger("8000000000000000", 16);

    /**
     * Allocates a fresh zero-filled array of capacity bytes, and the window covers all of it.
     */
    public ChunkBA(int capacity) {
        b = new byte[capacity];
        this.start = 0;
        this.length = capacity;
    }

    /**
     * Builds a view over oc's array starting op bytes into oc, with no bytes copied; the length is
     * clipped to what remains of oc, so for oc of length 10, op 7 and ol 5 the view is 3 bytes
     * long.
     */
    protected ChunkBA(ChunkBA oc, int op, int ol) {
        b = oc.getByteArray();
        this.start = oc.getStart() + op;
        this.length = Math.min(ol, oc.getLength() - op);
    }

    /**
     * Hands out the live array rather than a copy, so other chunks that index it read and write
     * this chunk's bytes directly.
     */
    protected byte[] getByteArray() {
        return b;
    }

    protected int getStart() {
        return start;
    }

    @Override
    public int getLength() {
        return length;
    }

    /**
     * The position is relative to start: with start 100 and tp 3 this reads b[103]; putByte below
     * maps positions the same way.
     */
    @Override
    public byte getByte(int tp) {
        return b[start + tp];
    }

    @Override
    public void putByte(int tp, byte v) {
        b[start + tp] = v;
    }

    private static short makeShort(byte b1, byte b0) {
        return (short) (((b1 & 0xFF) << 8) | ((b0 & 0xFF) << 0));
    }

    private static int makeInt(byte b1, byte b0) {
        return ((b1 & 0xFF) << 8) | ((b0 & 0xFF) << 0);
    }

    private static byte short1(short x) {
        return (byte) (x >> 8);
    }

    private static byte short0(short x) {
        return (byte) (x);
    }

    /**
     * The intN helpers return byte N of an int, counting from the least significant byte, through
     * a signed shift and a narrowing cast; for example int2(0x12345678) is 0x34.
     */
    protected static byte int3(int x) {
        return (byte) (x >> 24);
    }

    protected static byte int2(int x) {
        return (byte) (x >> 16);
    }

    protected static byte int1(int x) {
        return (byte) (x >> 8);
    }

    protected static byte int0(int x) {
        return (byte) (x);
    }

    /**
     * long7 to long0 do the same for the eight bytes of a long, long7 being the most significant.
     */
    protected static byte long7(long x) {
        return (byte) (x >> 56);
    }

    protected static byte long6(long x) {
        return (byte) (x >> 48);
    }

    protected static byte long5(long x) {
        return (byte) (x >> 40);
    }

    protected static byte long4(long x) {
        return (byte) (x >> 32);
    }

    protected static byte long3(long x) {
        return (byte) (x >> 24);
    }

    protected static byte long2(long x) {
        return (byte) (x >> 16);
    }

    protected static byte long1(long x) {
        return (byte) (x >> 8);
    }

    protected static byte long0(long x) {
        return (byte) (x);
    }

    /**
     * Writes tb into l consecutive bytes from tp; an l of zero or less writes nothing.
     */
    @Override
    public void fillLarge(int tp, int l, byte tb) {
        for (int i = 0; i < l; i++) {
            b[start + tp + i] = tb;
        }
    }

    /**
     * System.arraycopy behaves as if it copied through a temporary buffer, so overlapping ranges
     * in a shared array come out right; oc must be a ChunkBA or the cast throws
     * ClassCastException.
     */
    @Override
    public void copyLarge(int tp, Chunk oc, int op, int l) {
        ChunkBA ocba = (ChunkBA) oc;
        byte[] oba = ocba.getByteArray();
        System.arraycopy(oba, ocba.start + op, b, start + tp, l);
    }

    /**
     * Joins four bytes, most significant first; masking each with 0xFF stops a negative byte from
     * sign-extending over the higher bytes.
     */
    protected static int makeInt(byte b3, byte b2, byte b1, byte b0) {
        return ((b3 & 0xFF) << 24) | ((b2 & 0xFF) << 16) | ((b1 & 0xFF) << 8) | (b0 & 0xFF);
    }

    /**
     * Each byte is widened to long before shifting because Java masks an int shift distance to
     * five bits, so an int shifted by 56 would really shift by 24; b7 of 0x01 with the rest zero
     * gives 2^56.
     */
    protected static long makeLong(byte b7, byte b6, byte b5, byte b4, byte b3, byte b2, byte b1, byte b0) {
        long l7 = (b7 & 0xFF);
        long l6 = (b6 & 0xFF);
        long l5 = (b5 & 0xFF);
        long l4 = (b4 & 0xFF);
        long l3 = (b3 & 0xFF);
        long l2 = (b2 & 0xFF);
        long l1 = (b1 & 0xFF);
        long l0 = (b0 & 0xFF);
        return (l7 << 56)
                | (l6 << 48)
                | (l5 << 40)
                | (l4 << 32)
                | (l3 << 24)
                | (l2 << 16)
                | (l1 << 8)
                | (l0);
    }

    /**
     * Copies the first l bytes of iba to tp; iba must hold at least l bytes.
     */
    @Override
    public void putByteArray(int tp, int l, byte[] iba) {
        System.arraycopy(iba, 0, b, start + tp, l);
    }

    /**
     * Fills l bytes at tp by cycling through the ol-byte pattern at op in oc, copying one byte at
     * a time going forward; the pattern 'AB' with l 5 yields 'ABABA'.
     */
    @Override
    public void fillRepeat(int tp, int l, Chunk oc, int op, int ol) {
        ChunkBA ocba = (ChunkBA) oc;
        byte[] oba = ocba.getByteArray();
        int offset = start + tp;
        int endOffset = offset + l;
        int oOffset = ocba.start + op;
        int oEndOffset = oOffset + ol;
        while (offset < endOffset) {
            b[offset++] = oba[oOffset++];
            // Goes back to the start of the pattern once all ol of its bytes have been used.
            if (oOffset == oEndOffset) {
                oOffset = ocba.start + op;
            }
        }
    }

    @Override
    public long getBaseAddress() {
        throw new UnsupportedOperationException("getBaseAddress() is not supported for ChunkBA.");
    }

    /**
     * Writes the absolute value as d ASCII digits, the units digit in the last byte, so the sign
     * is lost. Digits above d are dropped and unused high positions get '0': 1234 with d 3 becomes
     * '234', and 7 with d 3 becomes '007'.
     */
    @Override
    public void put_BigInteger_DU(int p, int d, BigInteger v) {

        v = v.abs();
        int a = start + p;
        for (int i = d - 1; i >= 0; i--) {
            int by = (byte) (v.remainder(BigInteger.TEN).intValue()) + 0x30;
            b[a + i] = (byte) by;
            v = v.divide(BigInteger.TEN);
        }
    }

    /**
     * Same layout as the BigInteger form, but it walks a down from one past the field's end; t = v
     * / 10 is computed once and gives both the digit v - t*10 and the next value.
     */
    @Override
    public void put_Int_DU(int p, int d, int v) {
        v = Math.abs(v);
        int a = start + p + d;
        for (int i = 0; i < d; i++) {
            a--;
            int t = v / 10;
            int by = (byte) (v - t * 10) + 0x30;
            b[a] = (byte) by;
            v = t;
        }
    }

    /**
     * Long counterpart of put_Int_DU with the same truncation and zero fill; % and / on the long
     * supply each digit.
     */
    @Override
    public void put_Long_DU(int p, int d, long v) {
        v = Math.abs(v);
        int a = start + p;
        for (int i = d - 1; i >= 0; i--) {
            long by = (int) (v % 10) + 0x30;
            b[a + i] = (byte) by;
            v = v / 10;
        }
    }

    /**
     * Writes d digit bytes with the sign folded into the last one. A positive last digit n is
     * 0x30+n; a negative one is 0x49+n for 1 to 9 and 0x7D for 0. All earlier digits are plain
     * 0x30+n. For -123 with d 3 the bytes are 0x31 0x32 0x4C, and for -120 they are 0x31 0x32
     * 0x7D; get_DSITA_Int reads this layout back.
     */
    @Override
    public void put_Int_DSITA(int p, int d, int v) {
        int a = start + p;
        int o = 0x30;
        if (v < 0) {
            v = Math.abs(v);
            o = 0x49;
        }
        // The low digit is computed before the offset is settled because a negative zero digit
        // needs the separate byte 0x7D rather than 0x49+0.
        int by = (byte) (v % 10);
        if (by == 0) {
            if (o == 0x49) {
                o = 0x7d;
            }
        }
        by += o;
        // The last byte of the field carries the sign; v is then divided by ten so the loop starts
        // at the tens digit.
        b[a + d - 1] = (byte) by;
        v = v / 10;

        // Fills the remaining positions right to left with plain digits; high digits that do not
        // fit are dropped and missing ones come out as 0x30.
        for (int i = d - 2; i >= 0; i--) {
            by = (byte) (v % 10) + 0x30;
            b[a + i] = (byte) by;
            v = v / 10;
        }
    }

    /**
     * Like put_Int_DSITA except that a positive last digit n becomes 0x40+n and a positive zero
     * becomes 0x7B, so the last byte never looks like a plain digit: +123 with d 3 ends in 0x43,
     * +120 in 0x7B and -123 in 0x4C.
     */
    @Override
    public void put_Int_DSITI(int p, int d, int v) {
        int a = start + p;
        int o = 0x40;
        if (v < 0) {
            v = Math.abs(v);
            o = 0x49;
        }
        int by = (byte) (v % 10);
        if (by == 0) {
            if (o == 0x49) {
                o = 0x7d;
            } else {
                o = 0x7b;
            }
        }
        by += o;
        b[a + d - 1] = (byte) by;
        v = v / 10;
        for (int i = d - 2; i >= 0; i--) {
            by = (byte) (v % 10) + 0x30;
            b[a + i] = (byte) by;
            v = v / 10;
        }
    }

    /**
     * The last digit n is 0x30+n when positive and 0x70+n when negative, so only the 0x40 bit
     * carries the sign: -123 with d 3 gives 0x31 0x32 0x73. Zero needs no special case because
     * 0x70 already has that bit set.
     */
    @Override
    public void put_Int_DSITM(int p, int d, int v) {
        int a = start + p;
        int o = 0x30;
        if (v < 0) {
            v = Math.abs(v);
            o = 0x70;
        }
        int by = (byte) (v % 10) + o;
        b[a + d - 1] = (byte) by;
        v = v / 10;
        for (int i = d - 2; i >= 0; i--) {
            by = (byte) (v % 10) + 0x30;
            b[a + i] = (byte) by;
            v = v / 10;
        }
    }

    /**
     * Long counterpart of put_Int_DSITA, with l as the digit count; the last digit gets the same
     * byte values and the same 0x7D negative zero.
     */
    @Override
    public void put_Long_DSITA(int p, int l, long v) {
        int a = start + p;
        int o = 0x30;
        if (v < 0) {
            v = Math.abs(v);
            o = 0x49;
        }
        int by = (byte) (v % 10);
        if (by == 0) {
            if (o == 0x49) {
                o = 0x7d;
            }
        }
        by += o;
        b[a + l - 1] = (byte) by;
        v = v / 10;
        for (int i = l - 2; i >= 0; i--) {
            by = (byte) (v % 10) + 0x30;
            b[a + i] = (byte) by;
            v /= 10;
        }
    }

    /**
     * Long counterpart of put_Int_DSITI, including 0x7B for a positive zero last digit and 0x7D
     * for a negative one.
     */
    @Override
    public void put_Long_DSITI(int p, int l, long v) {
        int a = start + p;
        int o = 0x40;
        if (v < 0) {
            v = Math.abs(v);
            o = 0x49;
        }
        int by = (byte) (v % 10);
        if (by == 0) {
            if (o == 0x49) {
                o = 0x7d;
            } else {
                o = 0x7b;
            }
        }
        by += o;
        b[a + l - 1] = (byte) by;
        v = v / 10;
        for (int i = l - 2; i >= 0; i--) {
            by = (byte) (v % 10) + 0x30;
            b[a + i] = (byte) by;
            v /= 10;
        }
    }

    /**
     * Long counterpart of put_Int_DSITM, setting the 0x40 bit of the last digit byte only for
     * negatives.
     */
    @Override
    public void put_Long_DSITM(int p, int l, long v) {
        int a = start + p;
        int o = 0x30;
        if (v < 0) {
            v = Math.abs(v);
            o = 0x70;
        }
        int by = (byte) (v % 10) + o;
        b[a + l - 1] = (byte) by;
        v /= 10;
        for (int i = l - 2; i >= 0; i--) {
            by = (byte) (v % 10) + 0x30;
            b[a + i] = (byte) by;
            v /= 10;
        }
    }

    /**
     * BigInteger counterpart of put_Int_DSITA. signum picks the sign, and each remainder and
     * divide by ten peels off one digit, so any magnitude is accepted but only its low l digits
     * are kept.
     */
    @Override
    public void put_BigInteger_DSITA(int p, int l, BigInteger v) {
        int a = start + p;
        int o = 0x30;
        if (v.signum() < 0) {
            v = v.abs();
            o = 0x49;
        }
        int by = v.remainder(BigInteger.TEN).intValue();
        if (by == 0) {
            if (o == 0x49) {
                o = 0x7d;
            }
        }
        by += o;
        b[a + l - 1] = (byte) by;
        v = v.divide(BigInteger.TEN);

        for (int i = l - 2; i >= 0; i--) {
            by = v.remainder(BigInteger.TEN).intValue() + 0x30;
            b[a + i] = (byte) by;
            v = v.divide(BigInteger.TEN);
        }
    }

    /**
     * BigInteger counterpart of put_Int_DSITI, with the same 0x40+n, 0x7B, 0x49+n and 0x7D
     * last-byte codes.
     */
    @Override
    public void put_BigInteger_DSITI(int p, int l, BigInteger v) {
        int a = start + p;
        int o = 0x40;
        if (v.signum() < 0) {
            v = v.abs();
            o = 0x49;
        }
        int by = v.remainder(BigInteger.TEN).intValue();
        if (by == 0) {
            if (o == 0x49) {
                o = 0x7d;
            } else {
                o = 0x7b;
            }
        }
        by += o;
        b[a + l - 1] = (byte) by;
        v = v.divide(BigInteger.TEN);
        for (int i = l - 2; i >= 0; i--) {
            by = v.remainder(BigInteger.TEN).intValue() + 0x30;
            b[a + i] = (byte) by;
            v = v.divide(BigInteger.TEN);
        }
    }

    /**
     * BigInteger counterpart of put_Int_DSITM: the last digit is 0x30+n, or 0x70+n when negative.
     */
    @Override
    public void put_BigInteger_DSITM(int p, int l, BigInteger v) {
        int a = start + p;
        int o = 0x30;
        if (v.signum() < 0) {
            v = v.abs();
            o = 0x70;
        }
        int by = v.remainder(BigInteger.TEN).intValue() + o;
        b[a + l - 1] = (byte) by;
        v = v.divide(BigInteger.TEN);
        for (int i = l - 2; i >= 0; i--) {
            by = v.remainder(BigInteger.TEN).intValue() + 0x30;
            b[a + i] = (byte) by;
            v = v.divide(BigInteger.TEN);
        }
    }

    /**
     * Reads l bytes left to right and uses only the low nibble of each as the digit, so 0x31 0x32
     * 0x33 gives 123 and zone bits are ignored; an l of zero gives 0.
     */
    @Override
    public int get_DU_Int(int p, int l) {
        int a = start + p;
        int ret = 0;
        for (int i = 0; i < l; i++) {
            int by = b[a++];
            ret *= 10;
            ret += (by & 0xF);
        }
        return ret;
    }

    /**
     * Long form of get_DU_Int with the same nibble-per-digit accumulation.
     */
    @Override
    public long get_DU_Long(int p, int l) {
        int a = start + p;
        long ret = 0;
        for (int i = 0; i < l; i++) {
            int by = b[a++];
            ret *= 10;
            ret += (by & 0xF);
        }
        return ret;
    }

    /**
     * BigInteger form of get_DU_Int, multiplying by ten and adding the low nibble for each byte.
     */
    @Override
    public BigInteger get_DU_BigInteger(int p, int l) {
        int a = start + p;
        BigInteger ret = BigInteger.ZERO;
        for (int i = 0; i < l; i++) {
            int by = b[a++];
            ret = ret.multiply(BigInteger.TEN);
            by = (by & 0xF);
            ret = ret.add(BigInteger.valueOf(by));
        }
        return ret;
    }

    /**
     * Decodes the layout written by put_Int_DSITA: l-1 plain digits, then the sign-bearing last
     * byte. 0x7D means negative with digit 0, a byte above 0x49 means negative with digit by-0x49,
     * and anything else is positive with its low nibble as the digit. Bytes 0x31 0x32 0x4C give
     * 12, then 120, then 123, and the result is -123.
     */
    @Override
    public int get_DSITA_Int(int p, int l) {
        int a = start + p;
        int ret = 0;
        for (int i = 0; i < l - 1; i++) {
            int by = b[a++];
            ret *= 10;
            ret += (by & 0xF);
        }
        // Makes room for the last digit before its byte is examined, so the 0x7D case only has to
        // negate.
        ret *= 10;
        int by = b[a++];
        if (by == 0x7D) {
            ret = -ret;
        } else if (by > 0x49) {
            ret += (by - 0x49);
            ret = -ret;
        } else {
            ret += (by & 0xF);
        }
        return ret;
    }

    /**
     * Long counterpart of get_DSITA_Int with the same last-byte decoding.
     */
    @Override
    public long get_DSITA_Long(int p, int l) {
        int a = start + p;
        long ret = 0;
        for (int i = 0; i < l - 1; i++) {
            int bv = b[a++];
            ret *= 10;
            ret += (bv & 0xF);
        }
        ret *= 10;
        int bv = b[a++];
        if (bv == 0x7D) {
            ret = -ret;
        } else if (bv > 0x49) {
            ret += (bv - 0x49);
            ret = -ret;
        } else {
            ret += (bv & 0xF);
        }

        return ret;
    }

    /**
     * BigInteger counterpart of get_DSITA_Int; negate applies the sign after the last digit is
     * added.
     */
    @Override
    public BigInteger get_DSITA_BigInteger(int p, int l) {
        int a = start + p;
        BigInteger ret = BigInteger.ZERO;
        for (int i = 0; i < l - 1; i++) {
            int by = b[a++];
            ret = ret.multiply(BigInteger.TEN);
            ret = ret.add(BigInteger.valueOf(by & 0xF));
        }
        ret = ret.multiply(BigInteger.TEN);
        int by = b[a++];
        if (by == 0x7D) {
            ret = ret.negate();
        } else if (by > 0x49) {
            ret = ret.add(BigInteger.valueOf(by - 0x49));
            ret = ret.negate();
        } else {
            ret = ret.add(BigInteger.valueOf(by & 0xF));
        }

        return ret;
    }

    /**
     * Decodes put_Int_DSITI's layout. 0x7B is a positive zero and must be matched before the
     * above-0x49 test, which would otherwise read it as negative. Positive bytes 0x41 to 0x49 fall
     * through to the low-nibble branch and give digits 1 to 9.
     */
    @Override
    public int get_DSITI_Int(int p, int l) {
        int a = start + p;
        int ret = 0;
        for (int i = 0; i < l - 1; i++) {
            int by = b[a++];
            ret *= 10;
            ret += (by & 0xF);
        }
        ret *= 10;
        int by = b[a++];
        if (by == 0x7D) {
            ret = -ret;
        } else if (by == 0x7B) {
            // + zero
        } else if (by > 0x49) {
            ret += (by - 0x49);
            ret = -ret;
        } else {
            ret += (by & 0xF);
        }
        return ret;
    }

    /**
     * Reads all l bytes as digits by their low nibble, then tests the 0x40 bit of the last byte,
     * which put_Int_DSITM sets only for negatives: 0x31 0x32 0x73 gives -123. With l of zero the
     * test sees the initial 0 and the result is 0.
     */
    @Override
    public int get_DSITM_Int(int p, int l) {
        int a = start + p;
        int ret = 0;
        int by = 0;
        for (int i = 0; i < l; i++) {
            by = b[a++];
            ret *= 10;
            ret += (by & 0xF);
        }
        if ((by & 0x40) > 0) {
            ret = -ret;
        }
        return ret;
    }

    /**
     * Long counterpart of get_DSITI_Int, including the 0x7B positive-zero case.
     */
    @Override
    public long get_DSITI_Long(int p, int l) {
        int a = start + p;
        long ret = 0;
        for (int i = 0; i < l - 1; i++) {
            int by = b[a++];
            ret *= 10;
            ret += (by & 0xF);
        }
        ret *= 10;
        int by = b[a++];
        if (by == 0x7D) {
            ret = -ret;
        } else if (by == 0x7B) {
            // + zero
        } else if (by > 0x49) {
            ret += (by - 0x49);
            ret = -ret;
        } else {
            ret += (by & 0xF);
        }
        return ret;
    }

    /**
     * Long counterpart of get_DSITM_Int; the sign comes from the 0x40 bit of the last byte read.
     */
    @Override
    public long get_DSITM_Long(int p, int l) {
        int a = start + p;
        long ret = 0;
        int by = 0;
        for (int i = 0; i < l; i++) {
            by = b[a++];
            ret *= 10;
            ret += (by & 0xF);
        }
        if ((by & 0x40) > 0) {
            ret = -ret;
        }
        return ret;
    }

    /**
     * BigInteger counterpart of get_DSITI_Int.
     */
    @Override
    public BigInteger get_DSITI_BigInteger(int p, int l) {
        int a = start + p;
        BigInteger ret = BigInteger.ZERO;
        for (int i = 0; i < l - 1; i++) {
            int by = b[a++];
            ret = ret.multiply(BigInteger.TEN);
            ret = ret.add(BigInteger.valueOf(by & 0xF));
        }
        ret = ret.multiply(BigInteger.TEN);
        int by = b[a++];
        if (by == 0x7D) {
            ret = ret.negate();
        } else if (by == 0x7B) {
            // + zero
        } else if (by > 0x49) {
            ret = ret.add(BigInteger.valueOf(by - 0x49));
            ret = ret.negate();
        } else {
            ret = ret.add(BigInteger.valueOf(by & 0xF));
        }
        return ret;
    }

    /**
     * BigInteger counterpart of get_DSITM_Int.
     */
    @Override
    public BigInteger get_DSITM_BigInteger(int p, int l) {
        int a = start + p;
        BigInteger ret = BigInteger.ZERO;
        int by = 0;
        for (int i = 0; i < l; i++) {
            by = b[a++];
            ret = ret.multiply(BigInteger.TEN);
            ret = ret.add(BigInteger.valueOf(by & 0xF));
        }
        if ((by & 0x40) > 0) {
            ret = ret.negate();
        }
        return ret;
    }

    /**
     * Stores v as an l-byte big-endian two's-complement number, filling from the last byte
     * backwards. The arithmetic shift keeps copying the sign, so -2 with l 4 gives 0xFF 0xFF 0xFF
     * 0xFE, and an l above 4 puts extra 0x00 or 0xFF bytes in front; high bytes that do not fit
     * are dropped.
     */
    @Override
    public void put_Int_C4S(int p, int l, int v) {
        int a = start + p + l - 1;
        for (int i = 0; i < l; i++) {
            int by = (byte) (v & 0xFF);
            b[a--] = (byte) by;
            v = v >> 8;
        }
    }

    /**
     * Long counterpart of put_Int_C4S; the sign also fills any bytes beyond eight.
     */
    @Override
    public void put_Long_C4S(int p, int l, long v) {
        int a = start + p + l - 1;
        for (int i = 0; i < l; i++) {
            long by = (byte) (v & 0xFF);
            b[a--] = (byte) by;
            v = v >> 8;
        }
    }

    /**
     * Stores the absolute value big-endian, so the sign is discarded: -5 and 5 write the same
     * bytes.
     */
    @Override
    public void put_Int_C4U(int p, int l, int v) {
        v = Math.abs(v);
        int a = start + p + l - 1;
        for (int i = 0; i < l; i++) {
            int by = (byte) (v & 0xFF);
            b[a--] = (byte) by;
            v = v >> 8;
        }
    }

    /**
     * Long counterpart of put_Int_C4U, also taking the absolute value first.
     */
    @Override
    public void put_Long_C4U(int p, int l, long v) {
        v = Math.abs(v);
        int a = start + p + l - 1;
        for (int i = 0; i < l; i++) {
            long by = (byte) (v & 0xFF);
            b[a--] = (byte) by;
            v = v >> 8;
        }
    }

    /**
     * The first byte is read without masking, so it sign-extends and supplies the sign; the other
     * bytes are masked and ORed in. 0xFF 0xFE gives -256 | 0xFE = -2. When l is above 4, only the
     * last four bytes survive the shifts.
     */
    @Override
    public int get_C4S_Int(int p, int l) {
        int a = start + p;
        int ret = b[a++];
        for (int i = 1; i < l; i++) {
            ret = ret << 8;
            int by = (b[a++] & 0xFF);
            ret = ret | by;
        }
        return ret;
    }

    /**
     * Masks the first byte as well, so nothing sign-extends: 0xFF 0xFE gives 65534.
     */
    @Override
    public int get_C4U_Int(int p, int l) {
        int a = start + p;
        int by = b[a++] & 0xFF;
        int ret = by;
        for (int i = 1; i < l; i++) {
            ret = ret << 8;
            by = (b[a++] & 0xFF);
            ret = ret | by;
        }
        return ret;
    }

    /**
     * Long counterpart of get_C4S_Int; the unmasked first byte extends the sign across the long.
     */
    @Override
    public long get_C4S_Long(int p, int l) {
        int a = start + p;
        long ret = b[a++];
        for (int i = 1; i < l; i++) {
            ret = ret << 8;
            long by = (b[a++] & 0xFF);
            ret = ret | by;
        }
        return ret;
    }

    /**
     * Long counterpart of get_C4U_Int; 0xFFL keeps every byte non-negative in long arithmetic.
     */
    @Override
    public long get_C4U_Long(int p, int l) {
        int a = start + p;
        long by = b[a++] & 0xFFL;
        long ret = by;
        for (int i = 1; i < l; i++) {
            ret = ret << 8;
            by = (b[a++] & 0xFFL);
            ret = ret | by;
        }
        return ret;
    }

    /**
     * byteValue takes the low 8 bits of the two's-complement form, and shiftRight on a negative
     * BigInteger acts as an arithmetic shift, so negative values fill the leading bytes with 0xFF
     * just as put_Long_C4S does.
     */
    @Override
    public void put_BigInteger_C4S(int p, int l, BigInteger v) {
        int a = start + p + l - 1;
        for (int i = 0; i < l; i++) {
            byte bv = v.byteValue();
            b[a--] = bv;
            v = v.shiftRight(8);
        }
    }

    /**
     * Takes the absolute value, then stores its low l bytes big-endian; intValue & 0xFF gives the
     * lowest byte at each step.
     */
    @Override
    public void put_BigInteger_C4U(int p, int l, BigInteger v) {
        v = v.abs();
        int a = start + p + l - 1;
        for (int i = 0; i < l; i++) {
            int iv = v.intValue() & 0xFF;
            b[a--] = (byte) iv;
            v = v.shiftRight(8);
        }
    }

    /**
     * valueOf of the signed first byte supplies the sign, and later bytes are shifted in unsigned;
     * because shiftLeft and or act on the two's-complement form, 0xFF 0xFE gives -2, as in the int
     * version.
     */
    @Override
    public BigInteger get_C4S_BigInteger(int p, int l) {
        int a = start + p;
        BigInteger ret = BigInteger.valueOf(b[a++]);
        for (int i = 1; i < l; i++) {
            ret = ret.shiftLeft(8);
            ret = ret.or(BigInteger.valueOf(b[a++] & 0xFF));
        }
        return ret;
    }

    @Override
    public BigInteger get_C4U_BigInteger(int p, int l) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void put_BigInteger_C5S(int p, int l, BigInteger v) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void put_BigInteger_C5U(int p, int l, BigInteger v) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public BigInteger get_C5S_BigInteger(int p, int l) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public BigInteger get_C5U_BigInteger(int p, int l) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Fixed four-byte form of get_C4S_Int: the signed first byte carries the sign and three masked
     * bytes follow.
     */
    @Override
    public int get_C4S4_Int(int p) {
        int a = start + p;
        int ret = b[a++];
        for (int i = 1; i < 4; i++) {
            ret = ret << 8;
            int by = (b[a++] & 0xFF);
            ret = ret | by;
        }
        return ret;
    }

    /**
     * Fixed four-byte form of put_Int_C4S, writing the least significant byte at p+3 and working
     * back to p.
     */
    @Override
    public void put_Int_C4S4(int p, int v) {
        int a = start + p + 4 - 1;
        for (int i = 0; i < 4; i++) {
            int by = (byte) (v & 0xFF);
            b[a--] = (byte) by;
            v = v >> 8;
        }
    }

    @Override
    public void put_Long_C4S8(int p, long v) {
        put_Long_C4S(p, 8, v);
    }

    /**
     * Fixed eight-byte signed big-endian read; the unmasked first byte supplies the sign.
     */
    @Override
    public long get_C4S8_Long(int p) {
        int a = start + p;
        long ret = b[a++];
        for (int i = 1; i < 8; i++) {
            ret = ret << 8;
            long by = (b[a++] & 0xFF);
            ret = ret | by;
        }
        return ret;
    }

    /**
     * Writes packed decimal. The last byte holds the units digit in its high nibble and 0xF in its
     * low nibble, and each earlier byte holds two digits. 123 with l 2 gives 0x12 0x3F. The sign
     * is discarded and digits beyond 2*l-1 are dropped.
     */
    @Override
    public void put_Int_PU(int p, int l, int v) {
        v = Math.abs(v);
        int a = start + p;
        int by = ((v % 10) << 4) | 0xF;
        b[a + l - 1] = (byte) by;
        v = v / 10;
        // Walks left from the byte before the sign byte, each step taking two digits: the
        // lower-order one goes in the low nibble and the next one in the high nibble.
        for (int i = l - 2; i >= 0; i--) {
            int lo = v % 10;
            v = v / 10;
            int hi = v % 10;
            v = v / 10;
            by = (hi << 4) | lo;
            b[a + i] = (byte) by;
        }
    }

    /**
     * Same packing as put_Int_PU, but the low nibble of the last byte is 0xF for zero or positive
     * values and 0xD for negatives: -123 with l 2 gives 0x12 0x3D.
     */
    @Override
    public void put_Int_PSA(int p, int l, int v) {
        int a = start + p;
        int sign = 0x0F;
        if (v < 0) {
            sign = 0x0D;
            v = Math.abs(v);
        }
        int by = ((v % 10) << 4) | sign;
        v = v / 10;
        b[a + l - 1] = (byte) by;
        for (int i = l - 2; i >= 0; i--) {
            int lo = v % 10;
            v = v / 10;
            int hi = v % 10;
            v = v / 10;
            by = (hi << 4) | lo;
            b[a + i] = (byte) by;
        }
    }

    /**
     * Same as put_Int_PSA except that the positive sign nibble is 0xC: +123 gives 0x12 0x3C and
     * -123 gives 0x12 0x3D.
     */
    @Override
    public void put_Int_PSI(int p, int l, int v) {
        int a = start + p;
        int sign = 0x0C;
        if (v < 0) {
            sign = 0x0D;
            v = Math.abs(v);
        }
        int by = ((v % 10) << 4) | sign;
        v = v / 10;
        b[a + l - 1] = (byte) by;
        for (int i = l - 2; i >= 0; i--) {
            int lo = v % 10;
            v = v / 10;
            int hi = v % 10;
            v = v / 10;
            by = (hi << 4) | lo;
            b[a + i] = (byte) by;
        }
    }

    /**
     * Reads 2*l-1 digits: both nibbles of the first l-1 bytes, then the high nibble of the last
     * byte; the sign nibble is ignored. For 0x12 0x3F the value goes 1, 10, 12, 120, then 123,
     * each multiply leaving room for the next digit.
     */
    @Override
    public int get_PU_Int(int p, int l) {
        int a = start + p;
        int ret = 0;
        for (int i = 0; i < l - 1; i++) {
            int by = b[a++];
            int hi = (by & 0xF0) >> 4;
            ret += hi;
            ret *= 10;
            int lo = (by & 0x0F);
            ret += lo;
            ret *= 10;
        }
        int by = b[a];
        int hi = (by & 0xF0) >> 4;
        ret += hi;
        return ret;
    }

    /**
     * Same digit walk as get_PU_Int; only a low nibble of 0xD in the last byte makes the result
     * negative, and every other sign nibble reads as positive.
     */
    @Override
    public int get_PSI_Int(int p, int l) {
        int a = start + p;
        int ret = 0;
        for (int i = 0; i < l - 1; i++) {
            int by = b[a++];
            int hi = (by & 0xF0) >> 4;
            ret += hi;
            ret *= 10;
            int lo = (by & 0x0F);
            ret += lo;
            ret *= 10;
        }
        int by = b[a];
        int hi = (by & 0xF0) >> 4;
        ret += hi;
        if ((by & 0x0F) == 0x0D) {
            ret = -ret;
        }
        return ret;
    }

    /**
     * Decodes exactly as get_PSI_Int, so 0xF, 0xC and any other nibble except 0xD all read as
     * positive.
     */
    @Override
    public int get_PSA_Int(int p, int l) {
        int a = start + p;
        int ret = 0;
        for (int i = 0; i < l - 1; i++) {
            int by = b[a++];
            int hi = (by & 0xF0) >> 4;
            ret += hi;
            ret *= 10;
            int lo = (by & 0x0F);
            ret += lo;
            ret *= 10;
        }
        int by = b[a];
        int hi = (by & 0xF0) >> 4;
        ret += hi;
        if ((by & 0x0F) == 0x0D) {
            ret = -ret;
        }
        return ret;
    }

    /**
     * Long counterpart of put_Int_PU.
     */
    @Override
    public void put_Long_PU(int p, int l, long v) {
        v = Math.abs(v);
        int a = start + p;
        // The units digit is shifted while still a long, and 0xFL keeps the OR in long arithmetic
        // before the narrowing to int.
        int by = (int) (((v % 10) << 4) | 0xFL);
        b[a + l - 1] = (byte) by;
        v = v / 10;
        for (int i = l - 2; i >= 0; i--) {
            int lo = (int) (v % 10);
            v = v / 10;
            int hi = (int) (v % 10);
            v = v / 10;
            by = (hi << 4) | lo;
            b[a + i] = (byte) by;
        }
    }

    /**
     * Long counterpart of put_Int_PSA: the sign nibble is 0xF, or 0xD when negative.
     */
    @Override
    public void put_Long_PSA(int p, int l, long v) {
        int a = start + p;
        int sign = 0x0F;
        if (v < 0) {
            sign = 0x0D;
            v = Math.abs(v);
        }
        int bv = (int) (((v % 10) << 4) | sign);
        v = v / 10;
        b[a + l - 1] = (byte) bv;
        for (int i = l - 2; i >= 0; i--) {
            int lo = (int) (v % 10);
            v = v / 10;
            int hi = (int) (v % 10);
            v = v / 10;
            bv = (hi << 4) | lo;
            b[a + i] = (byte) bv;
        }
    }

    /**
     * Long counterpart of put_Int_PSI: the sign nibble is 0xC, or 0xD when negative.
     */
    @Override
    public void put_Long_PSI(int p, int l, long v) {
        int a = start + p;
        int sign = 0x0C;
        if (v < 0) {
            sign = 0x0D;
            v = Math.abs(v);
        }
        int by = (int) (((v % 10) << 4) | sign);
        v = v / 10;
        b[a + l - 1] = (byte) by;
        for (int i = l - 2; i >= 0; i--) {
            int lo = (int) (v % 10);
            v = v / 10;
            int hi = (int) (v % 10);
            v = v / 10;
            by = (hi << 4) | lo;
            b[a + i] = (byte) by;
        }
    }

    /**
     * Long counterpart of get_PU_Int, reading 2*l-1 digits and ignoring the sign nibble.
     */
    @Override
    public long get_PU_Long(int p, int l) {
        int a = start + p;
        long ret = 0;
        for (int i = 0; i < l - 1; i++) {
            int by = b[a++];
            int hi = (by & 0xF0) >> 4;
            ret += (long) hi;
            ret *= 10;
            int lo = (by & 0x0F);
            ret += lo;
            ret *= 10;
        }
        int by = b[a];
        int hi = (by & 0xF0) >> 4;
        ret += (long) hi;
        return ret;
    }

    /**
     * Long counterpart of get_PSI_Int; only a 0xD sign nibble negates.
     */
    @Override
    public long get_PSI_Long(int p, int l) {
        int a = start + p;
        long ret = 0;
        for (int i = 0; i < l - 1; i++) {
            int by = b[a++];
            int hi = (by & 0xF0) >> 4;
            ret += (long) hi;
            ret *= 10;
            int lo = (by & 0x0F);
            ret += lo;
            ret *= 10;
        }
        int by = b[a];
        int hi = (by & 0xF0) >> 4;
        ret += (long) hi;
        if ((by & 0x0F) == 0x0D) {
            ret = -ret;
        }
        return ret;
    }

    /**
     * Long counterpart of get_PSA_Int, with the same decoding as get_PSI_Long.
     */
    @Override
    public long get_PSA_Long(int p, int l) {
        int a = start + p;
        long ret = 0;
        for (int i = 0; i < l - 1; i++) {
            int by = b[a++];
            int hi = (by & 0xF0) >> 4;
            ret += (long) hi;
            ret *= 10;
            int lo = (by & 0x0F);
            ret += lo;
            ret *= 10;
        }
        int by = b[a];
        int hi = (by & 0xF0) >> 4;
        ret += (long) hi;
        if ((by & 0x0F) == 0x0D) {
            ret = -ret;
        }
        return ret;
    }

    /**
     * BigInteger counterpart of put_Int_PU; each remainder and divide by ten yields one digit, so
     * large magnitudes keep only their low 2*l-1 digits.
     */
    @Override
    public void put_BigInteger_PU(int p, int l, BigInteger v) {
        v = v.abs();
        int a = start + p;
        int by = (v.remainder(BigInteger.TEN).intValue() << 4) | 0xF;
        b[a + l - 1] = (byte) by;
        v = v.divide(BigInteger.TEN);
        for (int i = l - 2; i >= 0; i--) {
            int lo = v.remainder(BigInteger.TEN).intValue();
            v = v.divide(BigInteger.TEN);
            int hi = v.remainder(BigInteger.TEN).intValue();
            v = v.divide(BigInteger.TEN);
            by = (hi << 4) | lo;
            b[a + i] = (byte) by;
        }
    }

    /**
     * BigInteger counterpart of put_Int_PSA, choosing 0xD from signum and 0xF otherwise.
     */
    @Override
    public void put_BigInteger_PSA(int p, int l, BigInteger v) {
        int a = start + p;
        int sign = 0x0F;
        if (v.signum() < 0) {
            sign = 0x0D;
            v = v.abs();
        }
        int by = (v.remainder(BigInteger.TEN).intValue() << 4) | sign;
        v = v.divide(BigInteger.TEN);
        b[a + l - 1] = (byte) by;
        for (int i = l - 2; i >= 0; i--) {
            int lo = v.remainder(BigInteger.TEN).intValue();
            v = v.divide(BigInteger.TEN);
            int hi = v.remainder(BigInteger.TEN).intValue();
            v = v.divide(BigInteger.TEN);
            by = (hi << 4) | lo;
            b[a + i] = (byte) by;
        }
    }

    /**
     * BigInteger counterpart of put_Int_PSI, choosing 0xD from signum and 0xC otherwise.
     */
    @Override
    public void put_BigInteger_PSI(int p, int l, BigInteger v) {
        int a = start + p;
        int sign = 0x0C;
        if (v.signum() < 0) {
            sign = 0x0D;
            v = v.abs();
        }
        int by = (v.remainder(BigInteger.TEN).intValue() << 4) | sign;
        v = v.divide(BigInteger.TEN);
        b[a + l - 1] = (byte) by;
        for (int i = l - 2; i >= 0; i--) {
            int lo = v.remainder(BigInteger.TEN).intValue();
            v = v.divide(BigInteger.TEN);
            int hi = v.remainder(BigInteger.TEN).intValue();
            v = v.divide(BigInteger.TEN);
            by = (hi << 4) | lo;
            b[a + i] = (byte) by;
        }
    }

    /**
     * BigInteger counterpart of get_PU_Int, with the same add-then-multiply order per nibble.
     */
    @Override
    public BigInteger get_PU_BigInteger(int p, int l) {
        int a = start + p;
        BigInteger ret = BigInteger.ZERO;
        for (int i = 0; i < l - 1; i++) {
            int by = b[a++];
            int hi = (by & 0xF0) >> 4;
            ret = ret.add(BigInteger.valueOf(hi));
            ret = ret.multiply(BigInteger.TEN);
            int lo = (by & 0x0F);
            ret = ret.add(BigInteger.valueOf(lo));
            ret = ret.multiply(BigInteger.TEN);
        }
        int by = b[a];
        int hi = (by & 0xF0) >> 4;
        ret = ret.add(BigInteger.valueOf(hi));
        return ret;
    }

    /**
     * BigInteger counterpart of get_PSI_Int.
     */
    @Override
    public BigInteger get_PSI_BigInteger(int p, int l) {
        int a = start + p;
        BigInteger ret = BigInteger.ZERO;
        for (int i = 0; i < l - 1; i++) {
            int by = b[a++];
            int hi = (by & 0xF0) >> 4;
            ret = ret.add(BigInteger.valueOf(hi));
            ret = ret.multiply(BigInteger.TEN);
            int lo = (by & 0x0F);
            ret = ret.add(BigInteger.valueOf(lo));
            ret = ret.multiply(BigInteger.TEN);
        }
        int by = b[a];
        int hi = (by & 0xF0) >> 4;
        ret = ret.add(BigInteger.valueOf(hi));
        if ((by & 0x0F) == 0x0D) {
            ret = ret.negate();
        }
        return ret;
    }

    /**
     * BigInteger counterpart of get_PSA_Int.
     */
    @Override
    public BigInteger get_PSA_BigInteger(int p, int l) {
        int a = start + p;
        BigInteger ret = BigInteger.ZERO;
        for (int i = 0; i < l - 1; i++) {
            int by = b[a++];
            int hi = (by & 0xF0) >> 4;
            ret = ret.add(BigInteger.valueOf(hi));
            ret = ret.multiply(BigInteger.TEN);
            int lo = (by & 0x0F);
            ret = ret.add(BigInteger.valueOf(lo));
            ret = ret.multiply(BigInteger.TEN);
        }
        int by = b[a];
        int hi = (by & 0xF0) >> 4;
        ret = ret.add(BigInteger.valueOf(hi));
        if ((by & 0x0F) == 0x0D) {
            ret = ret.negate();
        }
        return ret;
    }

    @Override
    public void putIntArray(int p, int[] b) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Writes the longs back to back as 8-byte big-endian values, the element at index i going to p
     * + 8*i; p stays relative because put_Long_C4S8 adds start itself.
     */
    @Override
    public void putLongArray(int p, long[] v) {
        int numElements = v.length;
        int a = p;

        for (int i = 0; i < numElements; i++) {
            put_Long_C4S8(a, v[i]);
            a += 8;
        }
    }

    /**
     * Copies one byte from op in oc to p; copy2 to copy8 below do the same for fixed counts,
     * unrolled and going forward one byte at a time.
     */
    @Override
    public void copy1(int p, Chunk oc, int op) {
        ChunkBA ocba = (ChunkBA) oc;
        byte[] oba = ocba.getByteArray();
        int a = p + start;
        int oa = op + ocba.getStart();
        b[a] = oba[oa];
    }

    /**
     * Same loop and result as fillLarge.
     */
    @Override
    public void fillSmall(int p, int l, byte tb) {
        int a = start + p;
        for (int i = 0; i < l; i++) {
            b[a++] = tb;
        }
    }

    /**
     * Writes tb into exactly two bytes; fill3 to fill8 do the same for fixed counts up to eight.
     */
    @Override
    public void fill2(int p, byte tb) {
        int a = start + p;
        b[a++] = tb;
        b[a] = tb;
    }

    @Override
    public void fill3(int p, byte tb) {
        int a = start + p;
        b[a++] = tb;
        b[a++] = tb;
        b[a] = tb;
    }

    @Override
    public void copy2(int p, Chunk oc, int op) {
        ChunkBA ocba = (ChunkBA) oc;
        byte[] oba = ocba.getByteArray();
        int a = p + start;
        int oa = op + ocba.getStart();
        b[a++] = oba[oa++];
        b[a] = oba[oa];
    }

    @Override
    public void copy4(int p, Chunk oc, int op) {
        ChunkBA ocba = (ChunkBA) oc;
        byte[] oba = ocba.getByteArray();
        int a = p + start;
        int oa = op + ocba.getStart();
        b[a++] = oba[oa++];
        b[a++] = oba[oa++];
        b[a++] = oba[oa++];
        b[a] = oba[oa];
    }

    @Override
    public void copy8(int p, Chunk oc, int op) {
        ChunkBA ocba = (ChunkBA) oc;
        byte[] oba = ocba.getByteArray();
        int a = p + start;
        int oa = op + ocba.getStart();
        b[a++] = oba[oa++];
        b[a++] = oba[oa++];
        b[a++] = oba[oa++];
        b[a++] = oba[oa++];
        b[a++] = oba[oa++];
        b[a++] = oba[oa++];
        b[a++] = oba[oa++];
        b[a] = oba[oa];
    }

    /**
     * Same body as copyLarge: a single System.arraycopy of l bytes between the two chunks' arrays.
     */
    @Override
    public void copyMedium(int tp, Chunk oc, int op, int l) {
        ChunkBA ocba = (ChunkBA) oc;
        byte[] oba = ocba.getByteArray();
        System.arraycopy(oba, ocba.start + op, b, start + tp, l);
    }

    @Override
    public void copy3(int p, Chunk oc, int op) {
        ChunkBA ocba = (ChunkBA) oc;
        byte[] oba = ocba.getByteArray();
        int a = p + start;
        int oa = op + ocba.getStart();
        b[a++] = oba[oa++];
        b[a++] = oba[oa++];
        b[a] = oba[oa];
    }

    @Override
    public void copy5(int p, Chunk oc, int op) {
        ChunkBA ocba = (ChunkBA) oc;
        byte[] oba = ocba.getByteArray();
        int a = p + start;
        int oa = op + ocba.getStart();
        b[a++] = oba[oa++];
        b[a++] = oba[oa++];
        b[a++] = oba[oa++];
        b[a++] = oba[oa++];
        b[a] = oba[oa];
    }

    @Override
    public void copy6(int p, Chunk oc, int op) {
        ChunkBA ocba = (ChunkBA) oc;
        byte[] oba = ocba.getByteArray();
        int a = p + start;
        int oa = op + ocba.getStart();
        b[a++] = oba[oa++];
        b[a++] = oba[oa++];
        b[a++] = oba[oa++];
        b[a++] = oba[oa++];
        b[a++] = oba[oa++];
        b[a] = oba[oa];
    }

    @Override
    public void copy7(int p, Chunk oc, int op) {
        ChunkBA ocba = (ChunkBA) oc;
        byte[] oba = ocba.getByteArray();
        int a = p + start;
        int oa = op + ocba.getStart();
        b[a++] = oba[oa++];
        b[a++] = oba[oa++];
        b[a++] = oba[oa++];
        b[a++] = oba[oa++];
        b[a++] = oba[oa++];
        b[a++] = oba[oa++];
        b[a] = oba[oa];
    }

    /**
     * Turns a sign-bearing digit byte back into a plain digit. 0x4A to 0x52, the negative digits 1
     * to 9, lose 0x19 and become 0x31 to 0x39, and 0x7D becomes 0x30. Plain digit bytes are left
     * unchanged.
     */
    @Override
    public void clearSign_DUA(int p) {
        int a = start + p;
        byte bv = b[a];
        if (bv > 0x49 && bv < 0x53) {
            bv = (byte) (bv - 0x19);
            b[a] = bv;
        } else if (bv == 0x7D) {
            b[a] = 0x30;
        }
    }

    /**
     * Also maps the positive forms: 0x41 to 0x49 lose 0x10 and become 0x31 to 0x39, and both 0x7B
     * and 0x7D become 0x30.
     */
    @Override
    public void clearSign_DUI(int p) {
        int a = start + p;
        byte by = b[a];
        if (by > 0x49 && by < 0x53) {
            by = (byte) (by - 0x19);
            b[a] = by;
        } else if (by > 0x40 && by < 0x4A) {
            by = (byte) (by - 0x10);
            b[a] = by;
        } else if (by == 0x7D || by == 0x7B) {
            b[a] = 0x30;
        }
    }

    /**
     * Clears the 0x40 bit, the only bit put_Int_DSITM uses for the sign: 0x73 becomes 0x33, and a
     * positive digit such as 0x33 stays as it is.
     */
    @Override
    public void clearSign_DUM(int p){
        int a = start + p;
        byte by = b[a];
        by = (byte)(by & 0xBF);
        b[a] = by;
    }
    
    /**
     * Eight-byte form of put_BigInteger_C4S.
     */
    @Override
    public void put_BigInteger_C4S8(int p, BigInteger v) {
        put_BigInteger_C4S(p, 8, v);
    }

    /**
     * Eight-byte form of get_C4S_BigInteger.
     */
    @Override
    public BigInteger get_C4S8_BigInteger(int p) {
        return get_C4S_BigInteger(p, 8);
    }

    /**
     * Same loop and result as fillLarge, with the counter starting at p + start.
     */
    @Override
    public void fillMedium(int p, int l, byte tb) {
        int c = p + start;
        for (int i = 0; i < l; i++) {
            b[c++] = tb;
        }
    }

    @Override
    public void fill4(int p, byte tb) {
        int a = start + p;
        b[a++] = tb;
        b[a++] = tb;
        b[a++] = tb;
        b[a] = tb;
    }

    @Override
    public void fill5(int p, byte tb) {
        int a = start + p;
        b[a++] = tb;
        b[a++] = tb;
        b[a++] = tb;
        b[a++] = tb;
        b[a] = tb;
    }

    @Override
    public void fill6(int p, byte tb) {
        int a = start + p;
        b[a++] = tb;
        b[a++] = tb;
        b[a++] = tb;
        b[a++] = tb;
        b[a++] = tb;
        b[a] = tb;
    }

    @Override
    public void fill7(int p, byte tb) {
        int a = start + p;
        b[a++] = tb;
        b[a++] = tb;
        b[a++] = tb;
        b[a++] = tb;
        b[a++] = tb;
        b[a++] = tb;
        b[a] = tb;
    }

    @Override
    public void fill8(int p, byte tb) {
        int a = start + p;
        b[a++] = tb;
        b[a++] = tb;
        b[a++] = tb;
        b[a++] = tb;
        b[a++] = tb;
        b[a++] = tb;
        b[a++] = tb;
        b[a] = tb;
    }

    /**
     * Leading-sign counterpart of get_DSITA_Int. The first byte carries the sign and the highest
     * digit, coded as in the DSITA last byte, and the next l-1 bytes are plain digits. Bytes 0x4A
     * 0x32 0x33 give 1, 12, 123, then -123; the sign is kept in a flag and applied at the end
     * because more digits follow it.
     */
    @Override
    public int get_DSILA_Int(int p, int l) {
        int a = start + p;
        int ret = 0;
        // Multiplying zero changes nothing; the first digit simply starts the accumulator.
        ret *= 10;
        int by = b[a++];
        boolean positive = true;
        if (by == 0x7D) {
            positive = false;
        } else if (by > 0x49) {
            ret += (by - 0x49);
            positive = false;
        } else {
            ret += (by & 0xF);
        }
        for (int i = 0; i < l - 1; i++) {
            by = b[a++];
            ret *= 10;
            ret += (by & 0xF);
        }
        if (!positive) {
            ret = -ret;
        }
        return ret;
    }

    /**
     * As get_DSILA_Int, plus 0x7B as a positive zero; it is tested before the above-0x49 check,
     * which would otherwise take it as negative.
     */
    @Override
    public int get_DSILI_Int(int p, int l) {
        int a = start + p;
        int ret = 0;
        ret *= 10;
        int by = b[a++];
        boolean positive = true;
        if (by == 0x7D) {
            positive = false;
        } else if (by == 0x7B) {
            // + zero
        } else if (by > 0x49) {
            ret += (by - 0x49);
            positive = false;
        } else {
            ret += (by & 0xF);
        }
        for (int i = 0; i < l - 1; i++) {
            by = b[a++];
            ret *= 10;
            ret += (by & 0xF);
        }
        if (!positive) {
            ret = -ret;
        }
        return ret;
    }

    /**
     * Takes the sign from the 0x40 bit of the first byte and its low nibble as the highest digit:
     * 0x71 0x32 0x33 gives -123.
     */
    @Override
    public int get_DSILM_Int(int p, int l) {
        int a = start + p;
        int ret = 0;
        int by = b[a++];
        boolean positive = true;
        if ((by & 0x40) > 0) {
            positive = false;
        }
        ret += (by & 0xF);
        for (int i = 0; i < l - 1; i++) {
            by = b[a++];
            ret *= 10;
            ret += (by & 0xF);
        }
        if (!positive) {
            ret = -ret;
        }
        return ret;
    }

    /**
     * Long counterpart of get_DSILA_Int.
     */
    @Override
    public long get_DSILA_Long(int p, int l) {
        int a = start + p;
        long ret = 0;
        ret *= 10;
        int by = b[a++];
        boolean positive = true;
        if (by == 0x7D) {
            positive = false;
        } else if (by > 0x49) {
            ret += (by - 0x49);
            positive = false;
        } else {
            ret += (by & 0xF);
        }
        for (int i = 0; i < l - 1; i++) {
            by = b[a++];
            ret *= 10;
            ret += (by & 0xF);
        }
        if (!positive) {
            ret = -ret;
        }
        return ret;
    }

    /**
     * Long counterpart of get_DSILI_Int, with the 0x7B positive-zero case.
     */
    @Override
    public long get_DSILI_Long(int p, int l) {
        int a = start + p;
        long ret = 0;
        ret *= 10;
        int by = b[a++];
        boolean positive = true;
        if (by == 0x7D) {
            positive = false;
        } else if (by == 0x7B) {
            // + zero
        } else if (by > 0x49) {
            ret += (by - 0x49);
            positive = false;
        } else {
            ret += (by & 0xF);
        }
        for (int i = 0; i < l - 1; i++) {
            by = b[a++];
            ret *= 10;
            ret += (by & 0xF);
        }
        if (!positive) {
            ret = -ret;
        }
        return ret;
    }

    /**
     * Long counterpart of get_DSILM_Int.
     */
    @Override
    public long get_DSILM_Long(int p, int l) {
        int a = start + p;
        long ret = 0;
        int by = b[a++];
        boolean positive = true;
        if ((by & 0x40) > 0) {
            positive = false;
        }
        ret += (by & 0xF);
        for (int i = 0; i < l - 1; i++) {
            by = b[a++];
            ret *= 10;
            ret += (by & 0xF);
        }
        if (!positive) {
            ret = -ret;
        }
        return ret;
    }

    /**
     * BigInteger counterpart of get_DSILA_Int; the multiply on ZERO before the first digit has no
     * effect.
     */
    @Override
    public BigInteger get_DSILA_BigInteger(int p, int l) {
        int a = start + p;
        BigInteger ret = BigInteger.ZERO;
        ret = ret.multiply(BigInteger.TEN);
        int by = b[a++];
        boolean positive = true;
        if (by == 0x7D) {
            positive = false;
        } else if (by > 0x49) {
            ret = ret.add(BigInteger.valueOf(by - 0x49));
            positive = false;
        } else {
            ret = ret.add(BigInteger.valueOf(by & 0xF));
        }
        for (int i = 0; i < l - 1; i++) {
            by = b[a++];
            ret = ret.multiply(BigInteger.TEN);
            ret = ret.add(BigInteger.valueOf(by & 0xF));
        }
        if (!positive) {
            ret = ret.negate();
        }
        return ret;
    }

    /**
     * BigInteger counterpart of get_DSILI_Int.
     */
    @Override
    public BigInteger get_DSILI_BigInteger(int p, int l) {
        int a = start + p;
        BigInteger ret = BigInteger.ZERO;
        ret = ret.multiply(BigInteger.TEN);
        int by = b[a++];
        boolean positive = true;
        if (by == 0x7D) {
            positive = false;
        } else if (by == 0x7B) {
            // + zero
        } else if (by > 0x49) {
            ret = ret.add(BigInteger.valueOf(by - 0x49));
            positive = false;
        } else {
            ret = ret.add(BigInteger.valueOf(by & 0xF));
        }
        for (int i = 0; i < l - 1; i++) {
            by = b[a++];
            ret = ret.multiply(BigInteger.TEN);
            ret = ret.add(BigInteger.valueOf(by & 0xF));
        }
        if (!positive) {
            ret = ret.negate();
        }
        return ret;
    }

    /**
     * BigInteger counterpart of get_DSILM_Int; the first digit is added before the sign bit is
     * tested, and the order does not matter since the sign is applied last.
     */
    @Override
    public BigInteger get_DSILM_BigInteger(int p, int l) {
        int a = start + p;
        BigInteger ret = BigInteger.ZERO;
        int by = b[a++];
        ret = ret.add(BigInteger.valueOf(by & 0xF));
        boolean positive = true;
        if ((by & 0x40) > 0) {
            positive = false;
        }
        for (int i = 0; i < l - 1; i++) {
            by = b[a++];
            ret = ret.multiply(BigInteger.TEN);
            ret = ret.add(BigInteger.valueOf(by & 0xF));
        }
        if (!positive) {
            ret = ret.negate();
        }
        return ret;
    }

    /**
     * Writes positions l-1 down to 1 as plain digits first, so the digit left over for position 0
     * gets the sign coding. -123 with l 3 gives 0x4A 0x32 0x33, and -23 gives 0x7D 0x32 0x33
     * because its leading digit is 0.
     */
    @Override
    public void put_Int_DSILA(int p, int l, int v) {
        int a = start + p;
        int o = 0x30;
        if (v < 0) {
            v = Math.abs(v);
            o = 0x49;
        }
        // Right to left, so the lowest digits fill the end of the field and v ends up holding
        // whatever belongs in the leading sign byte.
        for (int i = l - 1; i >= 1; i--) {
            int by = (byte) (v % 10) + 0x30;
            b[a + i] = (byte) by;
            v = v / 10;
        }
        int by = (byte) (v % 10);
        if (by == 0) {
            if (o == 0x49) {
                o = 0x7d;
            }
        }
        by += o;
        b[a] = (byte) by;
    }

    /**
     * A positive leading digit n becomes 0x40+n and a positive zero becomes 0x7B; negatives are
     * coded as in put_Int_DSILA. +45 with l 3 gives 0x7B 0x34 0x35.
     */
    @Override
    public void put_Int_DSILI(int p, int l, int v) {
        int a = start + p;
        int o = 0x40;
        if (v < 0) {
            v = Math.abs(v);
            o = 0x49;
        }
        for (int i = l - 1; i >= 1; i--) {
            int by = (byte) (v % 10) + 0x30;
            b[a + i] = (byte) by;
            v = v / 10;
        }
        int by = (byte) (v % 10);
        if (by == 0) {
            if (o == 0x49) {
                o = 0x7d;
            } else {
                o = 0x7b;
            }
        }
        by += o;
        b[a] = (byte) by;
    }

    /**
     * The leading digit is 0x30+n, or 0x70+n when negative: -123 with l 3 gives 0x71 0x32 0x33.
     */
    @Override
    public void put_Int_DSILM(int p, int l, int v) {
        int a = start + p;
        int o = 0x30;
        if (v < 0) {
            v = Math.abs(v);
            o = 0x70;
        }
        for (int i = l - 1; i >= 1; i--) {
            int by = (byte) (v % 10) + 0x30;
            b[a + i] = (byte) by;
            v = v / 10;
        }
        int by = (byte) (v % 10) + o;
        b[a] = (byte) by;
    }

    /**
     * Long counterpart of put_Int_DSILA.
     */
    @Override
    public void put_Long_DSILA(int p, int l, long v) {
        int a = start + p;
        int o = 0x30;
        if (v < 0) {
            v = Math.abs(v);
            o = 0x49;
        }
        for (int i = l - 1; i >= 1; i--) {
            int by = (byte) (v % 10) + 0x30;
            b[a + i] = (byte) by;
            v = v / 10;
        }
        int by = (byte) (v % 10);
        if (by == 0) {
            if (o == 0x49) {
                o = 0x7d;
            }
        }
        by += o;
        b[a] = (byte) by;
    }

    /**
     * Long counterpart of put_Int_DSILI.
     */
    @Override
    public void put_Long_DSILI(int p, int l, long v) {
        int a = start + p;
        int o = 0x40;
        if (v < 0) {
            v = Math.abs(v);
            o = 0x49;
        }
        for (int i = l - 1; i >= 1; i--) {
            int by = (byte) (v % 10) + 0x30;
            b[a + i] = (byte) by;
            v = v / 10;
        }
        int by = (byte) (v % 10);
        if (by == 0) {
            if (o == 0x49) {
                o = 0x7d;
            } else {
                o = 0x7b;
            }
        }
        by += o;
        b[a] = (byte) by;
    }

    /**
     * Long counterpart of put_Int_DSILM.
     */
    @Override
    public void put_Long_DSILM(int p, int l, long v) {
        int a = start + p;
        int o = 0x30;
        if (v < 0) {
            v = Math.abs(v);
            o = 0x70;
        }
        for (int i = l - 1; i >= 1; i--) {
            int by = (byte) (v % 10) + 0x30;
            b[a + i] = (byte) by;
            v = v / 10;
        }
        int by = (byte) (v % 10) + o;
        b[a] = (byte) by;
    }

    /**
     * BigInteger counterpart of put_Int_DSILA; the leading digit is whatever remains modulo ten
     * after l-1 divisions.
     */
    @Override
    public void put_BigInteger_DSILA(int p, int l, BigInteger v) {
        int a = start + p;
        int o = 0x30;
        if (v.signum() < 0) {
            v = v.abs();
            o = 0x49;
        }
        for (int i = l - 1; i >= 1; i--) {
            int by = (byte) (v.remainder(BigInteger.TEN).intValue()) + 0x30;
            b[a + i] = (byte) by;
            v = v.divide(BigInteger.TEN);
        }
        int by = v.remainder(BigInteger.TEN).intValue();
        if (by == 0) {
            if (o == 0x49) {
                o = 0x7d;
            }
        }
        by += o;
        b[a] = (byte) by;
    }

    /**
     * BigInteger counterpart of put_Int_DSILI.
     */
    @Override
    public void put_BigInteger_DSILI(int p, int l, BigInteger v) {
        int a = start + p;
        int o = 0x40;
        if (v.signum() < 0) {
            v = v.abs();
            o = 0x49;
        }
        for (int i = l - 1; i >= 1; i--) {
            int by = (byte) (v.remainder(BigInteger.TEN).intValue()) + 0x30;
            b[a + i] = (byte) by;
            v = v.divide(BigInteger.TEN);
        }
        int by = v.remainder(BigInteger.TEN).intValue();
        if (by == 0) {
            if (o == 0x49) {
                o = 0x7d;
            } else {
                o = 0x7b;
            }
        }
        by += o;
        b[a] = (byte) by;
    }

    /**
     * BigInteger counterpart of put_Int_DSILM.
     */
    @Override
    public void put_BigInteger_DSILM(int p, int l, BigInteger v) {
        int a = start + p;
        int o = 0x30;
        if (v.signum() < 0) {
            v = v.abs();
            o = 0x70;
        }
        for (int i = l - 1; i >= 1; i--) {
            int by = (byte) (v.remainder(BigInteger.TEN).intValue()) + 0x30;
            b[a + i] = (byte) by;
            v = v.divide(BigInteger.TEN);
        }
        int by = (byte) (v.remainder(BigInteger.TEN).intValue()) + o;
        b[a] = (byte) by;
    }

    /**
     * Writes the sign byte '+' (0x2B) or '-' (0x2D) in the last position, then l-1 digits right to
     * left in front of it: -42 with l 4 gives '042-'. Zero is written with '+'.
     */
    @Override
    public void put_Int_DSST(int p, int l, int v) {
        int a = start + p + l - 1;
        if (v < 0) {
            b[a--] = 0x2D;
            v = Math.abs(v);
        } else {
            b[a--] = 0x2B;
        }
        for (int i = 0; i < l - 1; i++) {
            int by = (byte) (v % 10) + 0x30;
            b[a--] = (byte) by;
            v = v / 10;
        }
    }

    /**
     * Long counterpart of put_Int_DSST.
     */
    @Override
    public void put_Long_DSST(int p, int l, long v) {
        int a = start + p + l - 1;
        if (v < 0) {
            b[a--] = 0x2D;
            v = Math.abs(v);
        } else {
            b[a--] = 0x2B;
        }
        for (int i = 0; i < l - 1; i++) {
            int by = (byte) (v % 10) + 0x30;
            b[a--] = (byte) by;
            v = v / 10;
        }
    }

    /**
     * BigInteger counterpart of put_Int_DSST; signum decides between '-' and '+'.
     */
    @Override
    public void put_BigInteger_DSST(int p, int l, BigInteger v) {
        int a = start + p + l - 1;
        if (v.signum() < 0) {
            b[a--] = 0x2D;
            v = v.abs();
        } else {
            b[a--] = 0x2B;
        }
        for (int i = 0; i < l - 1; i++) {
            int by = (byte) (v.remainder(BigInteger.TEN).intValue()) + 0x30;
            b[a--] = (byte) by;
            v = v.divide(BigInteger.TEN);
        }
    }

    /**
     * The sign is saved before abs and written last, into the first position the digit loop leaves
     * free: -42 with l 4 gives '-042'.
     */
    @Override
    public void put_Int_DSSL(int p, int l, int v) {
        int a = start + p + l - 1;
        int sign = v;
        v = Math.abs(v);
        for (int i = 0; i < l - 1; i++) {
            int by = (byte) (v % 10) + 0x30;
            b[a--] = (byte) by;
            v = v / 10;
        }
        if (sign < 0) {
            b[a] = 0x2D;
        } else {
            b[a] = 0x2B;
        }
    }

    /**
     * Long counterpart of put_Int_DSSL.
     */
    @Override
    public void put_Long_DSSL(int p, int l, long v) {
        int a = start + p + l - 1;
        long sign = v;
        v = Math.abs(v);
        for (int i = 0; i < l - 1; i++) {
            int by = (byte) (v % 10) + 0x30;
            b[a--] = (byte) by;
            v = v / 10;
        }
        if (sign < 0) {
            b[a] = 0x2D;
        } else {
            b[a] = 0x2B;
        }
    }

    /**
     * BigInteger counterpart of put_Int_DSSL, saving signum before abs.
     */
    @Override
    public void put_BigInteger_DSSL(int p, int l, BigInteger v) {
        int a = start + p + l - 1;
        int sign = v.signum();
        v = v.abs();
        for (int i = 0; i < l - 1; i++) {
            int by = (byte) (v.remainder(BigInteger.TEN).intValue()) + 0x30;
            b[a--] = (byte) by;
            v = v.divide(BigInteger.TEN);
        }
        if (sign < 0) {
            b[a] = 0x2D;
        } else {
            b[a] = 0x2B;
        }
    }

    /**
     * Reads l-1 digits by their low nibbles, then treats only a last byte of 0x2D as negative; any
     * other sign byte reads as positive.
     */
    @Override
    public int get_DSST_Int(int p, int l) {
        int a = start + p;
        int ret = 0;
        for (int i = 0; i < l - 1; i++) {
            int by = b[a++];
            ret *= 10;
            ret += (by & 0xF);
        }
        int by = b[a];
        if (by == 0x2D) {
            ret = -ret;
        }
        return ret;
    }

    /**
     * Long counterpart of get_DSST_Int.
     */
    @Override
    public long get_DSST_Long(int p, int l) {
        int a = start + p;
        long ret = 0;
        for (int i = 0; i < l - 1; i++) {
            int by = b[a++];
            ret *= 10;
            ret += (by & 0xF);
        }
        int by = b[a];
        if (by == 0x2D) {
            ret = -ret;
        }
        return ret;
    }

    /**
     * BigInteger counterpart of get_DSST_Int.
     */
    @Override
    public BigInteger get_DSST_BigInteger(int p, int l) {
        int a = start + p;
        BigInteger ret = BigInteger.ZERO;
        for (int i = 0; i < l - 1; i++) {
            int by = b[a++];
            ret = ret.multiply(BigInteger.TEN);
            ret = ret.add(BigInteger.valueOf(by & 0xF));
        }
        int by = b[a];
        if (by == 0x2D) {
            ret = ret.negate();
        }
        return ret;
    }

    /**
     * A first byte of 0x2D marks a negative value and anything else a positive one; the following
     * l-1 bytes are the digits.
     */
    @Override
    public int get_DSSL_Int(int p, int l) {
        int a = start + p;
        int by = b[a++];
        boolean positive;
        if (by == 0x2D) {
            positive = false;
        } else {
            positive = true;
        }
        int ret = 0;
        for (int i = 0; i < l - 1; i++) {
            by = b[a++];
            ret *= 10;
            ret += (by & 0xF);
        }
        if (!positive) {
            ret = -ret;
        }
        return ret;
    }

    /**
     * Long counterpart of get_DSSL_Int.
     */
    @Override
    public long get_DSSL_Long(int p, int l) {
        int a = start + p;
        int by = b[a++];
        boolean positive;
        if (by == 0x2D) {
            positive = false;
        } else {
            positive = true;
        }
        long ret = 0;
        for (int i = 0; i < l - 1; i++) {
            by = b[a++];
            ret *= 10;
            ret += (by & 0xF);
        }
        if (!positive) {
            ret = -ret;
        }
        return ret;
    }

    /**
     * BigInteger counterpart of get_DSSL_Int.
     */
    @Override
    public BigInteger get_DSSL_BigInteger(int p, int l) {
        int a = start + p;
        int by = b[a++];
        boolean positive;
        if (by == 0x2D) {
            positive = false;
        } else {
            positive = true;
        }
        BigInteger ret = BigInteger.ZERO;
        for (int i = 0; i < l - 1; i++) {
            by = b[a++];
            ret = ret.multiply(BigInteger.TEN);
            ret = ret.add(BigInteger.valueOf(by & 0xF));
        }
        if (!positive) {
            ret = ret.negate();
        }
        return ret;
    }

    /**
     * Adds the other field's digits into this one, both read by low nibble and aligned at their
     * last bytes, writing each sum back as 0x30|digit. The first loop covers the overlap; the
     * second carries into this field's higher digits. A carry out of the first byte is dropped, as
     * are any digits of the other field beyond this field's length. '0958' plus '47': 8+7=15 gives
     * 5 carry 1, 5+4+1 gives 0 carry 1, 9+1 gives 0 carry 1, 0+1 gives 1, so the result is '1005'.
     */
    @Override
    public void add_DU_DU(int p, int l, Chunk o, int op, int ol) {
        int a1 = start + p + l - 1;
        ChunkBA ocba = (ChunkBA) o;
        int a2 = ocba.getStart() + op + ol - 1;
        byte[] oba = ocba.getByteArray();
        // Only the overlapping digit positions take part in the first loop.
        long c1 = Math.min(l, ol);
        long c = 0;
        long i;
        for (i = 0; i < c1; i++) {
            long v1 = (b[a1] & 0x0F);
            long v2 = (oba[a2] & 0x0F);
            long s = v1 + v2 + c;
            if (s > 9) {
                c = 1;
                s = s - 10;
            } else {
                c = 0;
            }
            b[a1] = (byte) (s | 0x30);
            a1--;
            a2--;
        }
        // Only this field's digits remain; it stops as soon as no carry is pending, since the
        // untouched digits already hold their final values.
        while (c != 0 && i < l) {
            long v1 = (b[a1] & 0x0F);
            long s = v1 + c;
            if (s > 9) {
                c = 1;
                s = s - 10;
            } else {
                c = 0;
            }
            b[a1] = (byte) (s | 0x30);
            a1--;
            i++;
        }
    }

    /**
     * Compares l bytes as unsigned values and returns the difference of the first unequal pair, so
     * 0x80 sorts above 0x7F; only the sign of the result is meaningful. It returns 0 when all l
     * bytes match or l is zero.
     */
    @Override
    public int compareAlphaNum(int p, Chunk oc, int op, int l) {
        int a = start + p;
        ChunkBA ocba = (ChunkBA) oc;
        int oa = ocba.getStart() + op;
        byte[] oba = ocba.getByteArray();
        for (int i = 0; i < l; i++) {
            byte tb = b[a];
            byte ob = oba[oa];
            if (tb != ob) {
                int i1 = (tb & 0xFF);
                int i2 = (ob & 0xFF);
                return i1 - i2;
            }
            a++;
            oa++;
        }
        return 0;
    }

    /**
     * Compares fields of unequal length as if the shorter one were padded with spaces (0x20): 'AB'
     * equals 'AB  ', and 'AB' against 'ABC' compares 0x20 with 0x43 and returns a negative number.
     */
    @Override
    public int compareAlphaNum(int p, int l, Chunk oc, int op, int ol) {
        //Compare l's bytes at p with ol's bytes at op.
        int len = Math.min(l, ol);
        int a = start + p;
        ChunkBA ocba = (ChunkBA) oc;
        int oa = ocba.getStart() + op;
        byte[] oba = ocba.getByteArray();
        for (int i = 0; i < len; i++) {
            byte tb = b[a];
            byte ob = oba[oa];
            if (tb != ob) {
                int i1 = (tb & 0xFF);
                int i2 = (ob & 0xFF);
                return i1 - i2;
            }
            a++;
            oa++;
        }
        //If we get this far, then, for at least len bytes, both arrays are equal. 
        //Thus, the rest from either array should be ' ' for equality.
        if (l > len) {
            // The left side is longer, so its tail is compared against space bytes.
            byte rightByte = 0x20;
            for (int i = len; i < l; i++) {
                byte leftByte = b[a];
                if (leftByte != rightByte) {
                    int leftInt = leftByte & 0x000000FF;
                    int rightInt = ((int) rightByte) & 0x000000FF;
                    return leftInt - rightInt;
                }
                a++;
            }
        } else if (ol > len) {
            // The right side is longer, so space bytes stand in for the left side.
            byte leftByte = 0x20;
            for (int i = len; i < ol; i++) {
                byte rightByte = oba[oa];
                if (leftByte != rightByte) {
                    int leftInt = ((int) leftByte) & 0x000000FF;
                    int rightInt = rightByte & 0x000000FF;
                    return leftInt - rightInt;
                }
                oa++;
            }
        }
        return 0;
    }

    /**
     * Compares l bytes of this field against the ol-byte pattern at op, repeated through i % ol:
     * with pattern 'AB' and l 5 the right side reads 'ABABA'. An ol of zero makes the modulo throw
     * ArithmeticException.
     */
    @Override
    public int compareAlphaNumRightAll(int p, int l, Chunk oc, int op, int ol) {
        int a = start + p;
        ChunkBA ocba = (ChunkBA) oc;
        int oa = ocba.getStart() + op;
        byte[] oba = ocba.getByteArray();
        for (int i = 0; i < l; i++) {
            byte leftByte = b[a++];
            byte rightByte = oba[oa + i % ol];
            if (leftByte != rightByte) {
                int leftInt = leftByte & 0x000000FF;
                int rightInt = rightByte & 0x000000FF;
                return leftInt - rightInt;
            }
        }
        return 0;
    }

    /**
     * Mirror image of compareAlphaNumRightAll: it walks the ol bytes of the other field and
     * repeats this field's l bytes cyclically against them.
     */
    @Override
    public int compareAlphaNumLeftAll(int p, int l, Chunk oc, int op, int ol) {
        int a = start + p;
        ChunkBA ocba = (ChunkBA) oc;
        int oa = ocba.getStart() + op;
        byte[] oba = ocba.getByteArray();
        for (int i = 0; i < ol; i++) {
            byte leftByte = b[a + i % l];
            byte rightByte = oba[oa++];
            if (leftByte != rightByte) {
                int leftInt = leftByte & 0x000000FF;
                int rightInt = rightByte & 0x000000FF;
                return leftInt - rightInt;
            }
        }
        return 0;
    }

    /**
     * Compares every byte of the field with the single byte rightByte, both taken as unsigned
     * values.
     */
    @Override
    public int compareAlphaNumAllByte(int p, int l, byte rightByte) {
        int a = start + p;
        for (int i = 0; i < l; i++) {
            byte leftByte = b[a++];
            if (leftByte != rightByte) {
                int leftInt = leftByte & 0x000000FF;
                int rightInt = rightByte & 0x000000FF;
                return leftInt - rightInt;
            }
        }
        return 0;
    }

    /**
     * Repeats both fields cyclically over max(l, ol) bytes; for 'AB' and 'ABC' it compares 'ABA'
     * with 'ABC'.
     */
    @Override
    public int compareAlphaNumLeftAllRightAll(int p, int l, Chunk oc, int op, int ol) {
        int a = start + p;
        ChunkBA ocba = (ChunkBA) oc;
        int oa = ocba.getStart() + op;
        byte[] oba = ocba.getByteArray();
        int nBytes = Math.max(l, ol);
        for (int i = 0; i < nBytes; i++) {
            byte leftByte = b[a + i % l];
            byte rightByte = oba[oa + i % ol];
            if (leftByte != rightByte) {
                int leftInt = leftByte & 0x000000FF;
                int rightInt = rightByte & 0x000000FF;
                return leftInt - rightInt;
            }
        }
        return 0;
    }

    @Override
    public void put_Long_C4S4(int p, long v) {
        put_Long_C4S(p, 4, v);
    }

    @Override
    public long get_C4S4_Long(int p) {
        return get_C4S_Long(p, 4);
    }

    /**
     * The aligned variants that are implemented delegate to the same big-endian byte paths, since
     * indexing a byte array has no alignment requirement.
     */
    @Override
    public void put_Long_C4S8_Aligned(int p, long v) {
        put_Long_C4S8(p, v);
    }

    @Override
    public void put_Int_C4S4_Aligned(int p, int v) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int get_C4S4_Int_Aligned(int p) {
        return get_C4S4_Int(p);
    }

    @Override
    public long get_C4S8_Long_Aligned(int p) {
        return get_C4S8_Long(p);
    }

    @Override
    public void put_Long_C4S4_Aligned(int p, long v) {
        put_Long_C4S(p, 4, v);
    }

    @Override
    public long get_C4S4_Long_Aligned(int p) {
        return get_C4S_Long(p, 4);
    }

    /**
     * Stores the absolute value as four big-endian bytes.
     */
    @Override
    public void put_Long_C4U4(int p, long v) {
        put_Long_C4U(p, 4, v);
    }

    @Override
    public void put_Long_C4U4_Aligned(int p, long v) {
        put_Long_C4U(p, 4, v);
    }

    /**
     * Reads four bytes as unsigned, so results range from 0 to 2^32-1; 0xFF 0xFF 0xFF 0xFF gives
     * 4294967295.
     */
    @Override
    public long get_C4U4_Long(int p) {
        return get_C4U_Long(p, 4);
    }

    @Override
    public long get_C4U4_Long_Aligned(int p) {
        return get_C4U_Long(p, 4);
    }

    /**
     * A long cannot hold an unsigned 64-bit value, so the low 63 bits become a non-negative
     * BigInteger and, when the top bit made the long negative, 2^63 is ORed back in. Eight 0xFF
     * bytes read as -1 and come out as 2^63-1 plus 2^63, that is 2^64-1.
     */
    @Override
    public BigInteger get_C4U8_BigInteger(int p) {
        long lv = get_C4U_Long(p, 8);
        BigInteger ret = BigInteger.valueOf(lv & 0x7FFFFFFFFFFFFFFFL);
        if (lv < 0) {
            ret = ret.or(EIGHT_BAZILLION);
        }
        return ret;
    }

    @Override
    public BigInteger get_C4U8_BigInteger_Aligned(int p) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * longValue keeps the low 64 bits of the absolute value, and writing them through the signed
     * path produces the same bit pattern, so values up to 2^64-1 round-trip with
     * get_C4U8_BigInteger.
     */
    @Override
    public void put_BigInteger_C4U8(int p, BigInteger v) {
        v = v.abs();
        long lv = v.longValue();
        put_Long_C4S(p, 8, lv);
    }

    @Override
    public void put_BigInteger_C4U8_Aligned(int p, BigInteger v) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Repoints this chunk in place at base's array, starting p bytes past base's start, for l
     * bytes; unlike the two-chunk constructor, l is not clipped to what base holds.
     */
    @Override
    public void slice(Chunk baseChunk, int p, int l) {
        b = ((ChunkBA) baseChunk).b;
        start = ((ChunkBA) baseChunk).getStart() + p;
        length = l;
    }

    /**
     * Drops the array reference; afterwards isNull is true and every byte accessor throws
     * NullPointerException until slice repoints the chunk.
     */
    @Override
    public void makeNull() {
        b = null;
        start = 0;
        length = 0;
    }

    @Override
    public boolean isNull() {
        boolean ret;
        if (b == null) {
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Shares base's array from base's own start and changes only the length.
     */
    @Override
    public void slice(Chunk baseChunk, int length) {
        b = ((ChunkBA) baseChunk).b;
        start = ((ChunkBA) baseChunk).start;
        this.length = length;
    }

    /**
     * Returns a new array holding a copy of l bytes from p, so later writes to the chunk do not
     * show up in it.
     */
    @Override
    public byte[] getAsByteArray(int p, int l) {
        byte[] ret = new byte[l];
        int a = start + p;
        for (int i = 0; i < l; i++) {
            ret[i] = b[a++];
        }
        return ret;
    }

    /**
     * Like the plain compareAlphaNum, but unequal bytes are ranked through collatingSequence
     * indexed by unsigned byte value, so the table needs 256 entries. Two different bytes with the
     * same weight count as equal and the scan goes on.
     */
    @Override
    public int compareAlphaNum(int p, Chunk oc, int op, int l, int[] collatingSequence) {
        int a = start + p;
        ChunkBA ocba = (ChunkBA) oc;
        int oa = ocba.getStart() + op;
        byte[] oba = ocba.getByteArray();
        for (int i = 0; i < l; i++) {
            byte tb = b[a];
            byte ob = oba[oa];
            if (tb != ob) {
                int i1 = (tb & 0xFF);
                int i2 = (ob & 0xFF);
                int ci1 = collatingSequence[i1];
                int ci2 = collatingSequence[i2];
                if (ci1 != ci2) {
                    return ci1 - ci2;
                }
            }
            a++;
            oa++;
        }
        return 0;
    }

    @Override
    public int compareAlphaNum(int p, int l, Chunk oc, int op, int ol, int[] collatingSequence) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Collating form of compareAlphaNumRightAll: the right pattern still repeats through i % ol,
     * and only bytes whose weights differ end the scan.
     */
    @Override
    public int compareAlphaNumRightAll(int p, int l, Chunk oc, int op, int ol, int[] collatingSequence) {
        int a = start + p;
        ChunkBA ocba = (ChunkBA) oc;
        int oa = ocba.getStart() + op;
        byte[] oba = ocba.getByteArray();
        for (int i = 0; i < l; i++) {
            byte leftByte = b[a++];
            byte rightByte = oba[oa + i % ol];
            if (leftByte != rightByte) {
                int leftInt = leftByte & 0x000000FF;
                int rightInt = rightByte & 0x000000FF;
                int ci1 = collatingSequence[leftInt];
                int ci2 = collatingSequence[rightInt];
                if (ci1 != ci2) {
                    return ci1 - ci2;
                }
            }
        }
        return 0;
    }

    /**
     * Collating form of compareAlphaNumLeftAll, repeating this field's bytes against the ol bytes
     * of the other field.
     */
    @Override
    public int compareAlphaNumLeftAll(int p, int l, Chunk oc, int op, int ol, int[] collatingSequence) {
        int a = start + p;
        ChunkBA ocba = (ChunkBA) oc;
        int oa = ocba.getStart() + op;
        byte[] oba = ocba.getByteArray();
        for (int i = 0; i < ol; i++) {
            byte leftByte = b[a + i % l];
            byte rightByte = oba[oa++];
            if (leftByte != rightByte) {
                int leftInt = leftByte & 0x000000FF;
                int rightInt = rightByte & 0x000000FF;
                int ci1 = collatingSequence[leftInt];
                int ci2 = collatingSequence[rightInt];
                if (ci1 != ci2) {
                    return ci1 - ci2;
                }
            }
        }
        return 0;
    }

    /**
     * Collating form of compareAlphaNumAllByte; a byte with the same weight as rightByte counts as
     * equal to it.
     */
    @Override
    public int compareAlphaNumAllByte(int p, int l, byte rightByte, int[] collatingSequence) {
        int a = start + p;
        for (int i = 0; i < l; i++) {
            byte leftByte = b[a++];
            if (leftByte != rightByte) {
                int leftInt = leftByte & 0x000000FF;
                int rightInt = rightByte & 0x000000FF;
                int ci1 = collatingSequence[leftInt];
                int ci2 = collatingSequence[rightInt];
                if (ci1 != ci2) {
                    return ci1 - ci2;
                }
            }
        }
        return 0;
    }

    /**
     * Collating form of compareAlphaNumLeftAllRightAll, cycling both fields over max(l, ol) bytes.
     */
    @Override
    public int compareAlphaNumLeftAllRightAll(int p, int l, Chunk oc,
            int op, int ol, int[] collatingSequence) {
        int a = start + p;
        ChunkBA ocba = (ChunkBA) oc;
        int oa = ocba.getStart() + op;
        byte[] oba = ocba.getByteArray();
        int nBytes = Math.max(l, ol);
        for (int i = 0; i < nBytes; i++) {
            byte leftByte = b[a + i % l];
            byte rightByte = oba[oa + i % ol];
            if (leftByte != rightByte) {
                int leftInt = leftByte & 0x000000FF;
                int rightInt = rightByte & 0x000000FF;
                int ci1 = collatingSequence[leftInt];
                int ci2 = collatingSequence[rightInt];
                if (ci1 != ci2) {
                    return ci1 - ci2;
                }
            }
        }
        return 0;
    }

    @Override
    public void fixSign_PSI(int p) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void fixSign_PU(int p) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
