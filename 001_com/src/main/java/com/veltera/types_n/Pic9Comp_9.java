/*
 * Stores a decimal value as digit nibbles in (intLen + decLen) / 2 + 1 bytes, two digits per byte,
 * with the least significant digit in the low nibble of the last byte and a first byte whose high
 * nibble is 0xF for positive values. Negative values are stored as the bitwise complement of every
 * byte, so a 0x0 high nibble in the first byte means negative. updateMemory encodes the cached
 * CobolNum through a long when there are at most 18 digits and through BigCobolDec otherwise, and
 * updateCache decodes the same way. isNumeric and isNegative read memory directly.
 */
package com.veltera.types_n;

import com.veltera.math.BigCobolDec;
import com.veltera.rts.Memory;
import com.veltera.types.CobolNum;

/**
 * PIC 9 USAGE COMP-9
 */
public class Pic9Comp_9 extends NumericVar {
    public static final String rcsid = "$Id: Pic9Comp_9.java,v 1.3 2009/04/16 13:14:38 devuser Exp $";
    private static final long serialVersionUID = 123L;

    /**
     * The byte length gives 2 * (n / 2) + 1 digit slots for n digits: n = 3 needs 2 bytes, and n =
     * 4 needs 3 bytes with one spare high-order digit.
     */
    public Pic9Comp_9(Memory mem, int offs, int intLen, int decLen,
                         boolean signed, int[] dimSize, int[] dim,
                         String name, boolean pComma) {
        super(mem, offs, intLen, decLen, signed,
              (intLen + decLen) / 2 + 1, dimSize, dim, name, pComma);
    }

    public Pic9Comp_9(CobolVar par, int offs, int intLen, int decLen,
                         boolean signed, int[] dimSize, int[] dim, String name,
                         boolean pComma) {
        super(par, offs, intLen, decLen, signed,
              (intLen + decLen) / 2 + 1, dimSize, dim, name, pComma);
    }

    /**
     * Works on a copy of bcd, filling nibbles from the last byte back to curOffset with digit 0
     * and shifting one decimal place after each. The first byte's high nibble is then forced to
     * 0xF, and for a negative value every byte is complemented. Digits beyond the storage are not
     * written.
     */
    private void putBDToMem(Memory mem, BigCobolDec bcd) {
        int i = end - 1;
        byte nibble = 0;

        BigCobolDec val = new BigCobolDec(bcd);
        boolean minus = val.isNegative();

        while (i >= curOffset) {
            nibble = val.getDecDigit(0);
            val.shift(-1);
            nibble |= (byte) (0xF0 & (val.getDecDigit(0) << 4));
            val.shift(-1);
            mem.put(i--, nibble);
        }
        // high nibble of the first byte marks the sign (0xF = positive)
        nibble |= (byte) (0xF0);
        mem.put(curOffset, nibble);

        if (minus) {
            for (i = curOffset; i < end; i++) {
                mem.put(i, (byte) ~mem.get(i));
            }
        }
    }
    
    /**
     * Example with 2 bytes and val = -123: the magnitude 123 gives 0x23 at end - 1 and 0x01 at
     * curOffset. The sign step turns that into 0xF1, and complementing yields 0x0E 0xDC.
     */
    private void putLongToMem(Memory mem, long val) {
        int i = end - 1;
        byte nibble = 0;

        boolean minus;
        if (val < 0){
            minus = true;
            val = -val;
        } else {
            minus = false;
        }

        while (i >= curOffset) {
            nibble = (byte) (val % 10);
            val /= 10;
            nibble |= (byte) (0xF0 & ((byte) (val % 10) << 4));
            val /= 10;
            mem.put(i--, nibble);
        }
        // nibble still holds the byte just written at curOffset, so its low digit is kept while
        // the high nibble becomes the positive sign.
        nibble |= (byte) (0xF0);
        mem.put(curOffset, nibble);

        if (minus) {
            for (i = curOffset; i < end; i++) {
                mem.put(i, (byte) ~mem.get(i));
            }
        }
    }

    void updateMemory(Memory mem, CobolNum cn) {
        // 18 decimal digits always fit in a long, so smaller items skip BigCobolDec.
        if (intLen + decLen <= 18) {
            putLongToMem(mem, cn.getUnscaledLong());
        } else {
            putBDToMem(mem, cn.bigCobDecValue());
        }
    }

    void updateMemory(Memory mem) {
        if (intLen + decLen <= 18) {
            putLongToMem(mem, num().getUnscaledLong());
        } else {
            putBDToMem(mem, num().bigCobDecValue());
        }
    }

    int getAlphaBuffSize() {
        return super.getAlphaBuffSize() + 1;
    }

    /**
     * Leaves a positive zero: every digit nibble is 0 and the first byte's high nibble is 0xF.
     */
    public void defaultInitialize() {
        Memory mem = getMemory();
        mem.fill(curOffset, end, (byte) 0);
        mem.put(curOffset, (byte) 0xF0);
    }

    void updateCache(Memory mem, CobolNum cn) {
    	if (intLen + decLen <= 18) {
    		cn.set(getLongFromMem(mem), decLen);
    	} else {
    		cn.set(getBDFromMem(mem));
    	}
    }

    /**
     * Undoes the complement into a scratch array sized to the whole memory, so curOffset..end
     * index it directly. It then adds the low and high nibbles of each byte from the end, weighted
     * by powers of ten, and ends with only the first byte's low nibble. Example: 0x0E 0xDC is
     * negative, uncomplements to 0xF1 0x23, and gives 3 + 20 + 100 = 123, returned as -123.
     */
    private long getLongFromMem(Memory mem){
        long result = 0L;
        long decFact = 1L;
        boolean negative = myIsNegative(mem);

        byte[] locmem = new byte[mem.length];
        int i;
        if (negative) {
            for (int k = curOffset; k < end; k++) {
                locmem[k] = (byte) ~mem.get(k);
            }
        } else {
            for (i = curOffset; i < end; i++) {
                locmem[i] = mem.get(i);
            }
        }
        for (i = end - 1; i > curOffset; i--) {
            result += (locmem[i] & 0x0f) * decFact;
            decFact *= 10L;
            result += ((locmem[i] >> 4) & 0x0f) * decFact;
            decFact *= 10L;
        }
        // i equals curOffset here; its high nibble is the sign and is not added.
        result += (locmem[i] & 0x0f) * decFact;
        decFact *= 10L;

        if (negative){
            return -result;
        }
        return result;
    }

    /**
     * Collects digit values (0 to 9, not character codes) into the tail of cNum, least significant
     * last, and passes the first used index cnIdx to getBD. n digits take n / 2 + 1 bytes holding
     * 2 * (n / 2) + 1 digits, at most n + 1, so the n + 2 array has room. With n = 20, 21 digits
     * are written and cnIdx ends at 1.
     */
    private BigCobolDec getBDFromMem(Memory mem) {
        boolean negative = myIsNegative(mem);

        char[] cNum = new char[intLen + decLen + 2];
        int cnIdx = cNum.length;

        byte[] locmem = new byte[mem.length];
        int i;
        if (negative) {
            for (int k = curOffset; k < end; k++) {
                locmem[k] = (byte) ~mem.get(k);
            }
        } else {
            for (i = curOffset; i < end; i++) {
                locmem[i] = mem.get(i);
            }
        }
        for (i = end - 1; i > curOffset; i--) {
            cNum[--cnIdx] = (char) (locmem[i] & 0x0f);
            cNum[--cnIdx] = (char) ((locmem[i] >> 4) & 0x0f);
        }
        cNum[--cnIdx] = (char) (locmem[i] & 0x0f);

        return getBD(cNum, cnIdx, negative, decLen);
    }

    public boolean isNumeric() {
    	Memory mem = getMemory();
        int k = curOffset;
        // The first byte's high nibble must be 0x0 or 0xF, and its low nibble must be a decimal
        // digit once a complement (sign 0x0) is undone.
        byte sign = (byte) (mem.get(k) & 0xf0);
        int flip = (sign == 0) ? 0xff : 0;
        if (!(sign == 0 || sign == (byte) 0xf0)
                || ((mem.get(k++) ^ flip) & 0x0f) > 0x09) {
            return false;
        }

        // Each remaining byte must hold two decimal digits after the same flip.
        for (; k < end; k++) {
            if (((mem.get(k) ^ flip) & 0x0F) > 0x09) {
                return false;
            }
            if ((((mem.get(k) ^ flip) >> 4) & 0x0F) > 0x09) {
                return false;
            }
        }
        return true;
    }

	/**
	 * Answers true only when the storage also passes isNumeric, so a 0x0 sign nibble over bad
	 * digits gives false.
	 */
	public boolean isNegative(){
        return isNumeric() && myIsNegative(getMemory());
    }

    private boolean myIsNegative(Memory mem){
        return ((mem.get(curOffset) & 0xf0) == 0x00);
    }

}
