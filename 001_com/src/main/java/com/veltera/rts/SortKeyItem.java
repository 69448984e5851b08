/*
 * Describes one sort key field, with its position, length, data type and direction, and compares
 * that field in two record buffers. The constructor picks the sign byte and the byte range and
 * direction to scan from the type and the configured byte order; compare then dispatches by type
 * to zoned, packed, binary, floating-point or plain byte comparison and negates the result for
 * descending keys. Byte comparisons other than zoned go through the parent SortKey's collating
 * table.
 */
package com.veltera.rts;

/**
 * SortKeyItem.<br>
 */
public class SortKeyItem implements VarType {
	public final String rcsid = "$Id: SortKeyItem.java,v 1.2 2009/03/19 13:24:16 jdoe Exp $"; //NOSONAR
    /**
     * Byte order for native binary and floating-point fields, read once from configuration for all
     * items.
     */
    private static boolean littleEndian = Config.getProperty(".little_endian", Config.LITTLE_ENDIAN);

    /**
     * Weights for zoned fields: identity except that '{' and 'A'..'I' weigh as '0'..'9', so a sign
     * byte holding those compares like the plain digit.
     */
    private static final int[] zonedCS = new int[256];
    static {
        for (int i=0; i<zonedCS.length; i++)
            zonedCS[i]=i;
        zonedCS['{']='0';
        zonedCS['A']='1';
        zonedCS['B']='2';
        zonedCS['C']='3';
        zonedCS['D']='4';
        zonedCS['E']='5';    
        zonedCS['F']='6';
        zonedCS['G']='7';
        zonedCS['H']='8';
        zonedCS['I']='9';
    }
    
    public final boolean descending;
    public final int type, size, digits;
    private int offset;
    private int signumOffset;
    /**
     * Comparison loop bounds: i starts at compStart and steps by compInc until it equals compEnd,
     * which is excluded; by default that is offset up to offset+size-1.
     */
    private int compStart, compEnd, compInc;
    private SortKey parent;

    /**
     * setOffset runs first so the byte range exists before a type adjusts it; compInc then
     * defaults to forward.
     */
    public SortKeyItem(boolean desc, int _type, int _offset, int _size, int _digits, SortKey _parent) {
        descending = desc;
        size   = _size;
        digits = _digits;
        parent = _parent;
        setOffset(_offset);
        compInc = 1;
        switch(_type) {
        case NUMERIC_EDITED:
        case UNSIGNED_DISPLAY:
        case UNSIGNED_COMP_2:
        case UNSIGNED_COMP_3:
        case COMP_6:
        case UNSIGNED_BINARY:
        case ALPHANUMERIC:
        case ALPHANUMERIC_JUSTIFIED:
        case ALPHABETIC:
        case ALPHABETIC_JUSTIFIED:
        case ALPHANUMERIC_EDITED:
        case GROUP:
            type = _type;
            break;
        case DISPLAY_EXTERNAL_TRAILING:
        case DISPLAY_INTERNAL_TRAILING:
        case SIGNED_COMP_2:
        case SIGNED_COMP_3:
            // Trailing sign: the sign sits in the last byte, so offset 10 and size 4 give
            // signumOffset 13.
            signumOffset = offset + size - 1;
            type = _type;
            break;
        case DISPLAY_EXTERNAL_LEADING:
        case DISPLAY_INTERNAL_LEADING:
        case SIGNED_BINARY:
            // Leading sign types and signed binary read the sign from the first byte.
            signumOffset = offset;
            type = _type;
            break;
        case SIGNED_NATIVE:
        case UNSIGNED_NATIVE:
            // Little-endian values are scanned from the last byte down: offset 10, size 4 visits
            // 13, 12, 11, 10 and stops at compEnd 9.
            if (littleEndian) {
                compStart = offset + size - 1;
                compEnd = offset - 1;
                compInc = -1;
                signumOffset = offset;
            }
            // The sign is taken at compStart, the most significant byte in either byte order.
            signumOffset = compStart;
            type = _type;
            break;
        case FLOATING_POINT:
            signumOffset = 0;
            // An 8-byte field is compared as a double, any other size as a 4-byte float.
            if (size==8) {
                // compared as double
                type = DOUBLE_FLOATING_POINT;
            } else {
                type = _type;
            }
            if (littleEndian) {
                compStart = offset + size - 1;
                compEnd = offset - 1;
                compInc = -1;
            }
            break;
        default:
            type = _type;
            break;
        }
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Also resets the scan range to forward order over offset..offset+size-1; compInc is left as
     * it is.
     */
    public void setOffset(int _offset) {
        offset = _offset;
        compStart = offset;
        compEnd = offset + size;
    }

    /**
     * A sign byte is positive when it is '+', a digit, '{' or 'A'..'I'; anything else, including
     * '-', counts as negative.
     */
    private static boolean isPositive(byte c) {
        switch (c) {
        case '{':
        case '\u0030': // case '0':
        case '\u0031': // case '1':
        case '\u0032': // case '2':
        case '\u0033': // case '3':
        case '\u0034': // case '4':
        case '\u0035': // case '5':
        case '\u0036': // case '6':
        case '\u0037': // case '7':
        case '\u0038': // case '8':
        case '\u0039': // case '9':
        case 'A':
        case 'B':
        case 'C':
        case 'D':
        case 'E':
        case 'F':
        case 'G':
        case 'H':
        case 'I':
        case '+':
            return true;
        default:
            return false;
        }
    }
    
    /**
     * Compares the bytes one by one through zonedCS and returns the first nonzero difference, or 0
     * when all match.
     */
    private int zoncmp(byte[] l1, byte[] l2) {
        for (int i=compStart; i!=compEnd; i+=compInc) {
            int d;
            if ((d=zonedCS[l1[i]&0xFF]-zonedCS[l2[i]&0xFF])!=0) {
                return d;
            }
        }
        return 0;
    }
    
    /**
     * A negative value sorts before any non-negative one; when both are negative the magnitude
     * result is negated, so -5 sorts before -3.
     */
    private int zoncmp(byte[] l1, boolean negative1, byte[] l2, boolean negative2) {
    	if (negative1) {
    		if (negative2) {
    			return -zoncmp(l1, l2);
    		}
    		return -1;
    	}
    	if (negative2) {
    		return 1;
    	}
    	return zoncmp(l1, l2);
    }
    
    private int memcmp(byte[] l1, byte[] l2) {
        for (int i=compStart; i!=compEnd; i+=compInc) {
            int d;
            if ((d=parent.colSeq[l1[i]&0xFF]-parent.colSeq[l2[i]&0xFF])!=0) {
                return d;
            }
        }
        return 0;
    }

    /**
     * Same sign handling for packed fields, with bytes weighed by the parent's collating table.
     */
    private int memcmp(byte[] l1, boolean negative1, byte[] l2, boolean negative2) {
    	if (negative1) {
    		if (negative2) {
    			return -memcmp(l1, l2);
    		}
    		return -1;
    	}
    	if (negative2) {
    		return 1;
    	}
    	return memcmp(l1, l2);
    }

    /**
     * For two's-complement binary, negatives come first, and with the identity table two values of
     * the same sign already order correctly by unsigned bytes, so neither case negates.
     */
    private int bincmp(byte[] l1, boolean negative1, byte[] l2, boolean negative2) {
    	if (negative1) {
    		if (negative2) {
    			return memcmp(l1, l2);
    		}
    		return -1;
    	}
    	if (negative2) {
    		return 1;
    	}
    	return memcmp(l1, l2);
    }
    
    /**
     * Assembles the 4 bytes at offset into IEEE 754 bits in the configured byte order.
     */
    private float toFloat(byte[] mem) {
        int ret;
        int start = offset;
        if (littleEndian) {
            ret = (mem[start++] & 0xFF);
            ret |= ((mem[start++] & 0xFF) << 8);
            ret |= ((mem[start++] & 0xFF) << 16);
            ret |= ((mem[start++] & 0xFF) << 24);
        } else {
            ret = ((mem[start++] & 0xFF) << 24);
            ret |= ((mem[start++] & 0xFF) << 16);
            ret |= ((mem[start++] & 0xFF) << 8);
            ret |= ((mem[start] & 0xFF));
        }
        return Float.intBitsToFloat(ret);
    }

    /**
     * Same for 8 bytes; bytes shifted by 24 or more are masked as long so they don't sign-extend.
     */
    private double toDouble(byte[] mem) {
        long ret;
        int start = offset;
        if (littleEndian) {
            ret = (mem[start++] & 0xFF);
            ret |= ((mem[start++] & 0xFF) << 8);
            ret |= ((mem[start++] & 0xFF) << 16);
            ret |= ((mem[start++] & 0xFFL) << 24);
            ret |= ((mem[start++] & 0xFFL) << 32);
            ret |= ((mem[start++] & 0xFFL) << 40);
            ret |= ((mem[start++] & 0xFFL) << 48);
            ret |= ((mem[start] & 0xFFL) << 56);
        } else {
            ret = ((mem[start++] & 0xFFL) << 56);
            ret |= ((mem[start++] & 0xFFL) << 48);
            ret |= ((mem[start++] & 0xFFL) << 40);
            ret |= ((mem[start++] & 0xFFL) << 32);
            ret |= ((mem[start++] & 0xFFL) << 24);
            ret |= ((mem[start++] & 0xFF) << 16);
            ret |= ((mem[start++] & 0xFF) << 8);
            ret |= ((mem[start] & 0xFF));
        }
        return Double.longBitsToDouble(ret);
    }

    public int compare(byte[] l1, byte[] l2) {
        int result;
        switch(type) {
        case DISPLAY_EXTERNAL_TRAILING:
        case DISPLAY_INTERNAL_TRAILING:
        case DISPLAY_EXTERNAL_LEADING:
        case DISPLAY_INTERNAL_LEADING:
            // Zoned: the sign comes from the byte at signumOffset.
            result = zoncmp(l1, !isPositive(l1[signumOffset]), l2, !isPositive(l2[signumOffset]));
            break;
        // PACKED
        case SIGNED_COMP_2:
        case SIGNED_COMP_3:
            // Packed: a low nibble of 0x0D in the last byte marks a negative value.
            result = memcmp(l1, ((l1[signumOffset] & 0x0F) == 0x0D), l2, ((l2[signumOffset] & 0x0F) == 0x0D));
            break;
        // BINARY
        case SIGNED_BINARY:
        case SIGNED_NATIVE:
            // Binary: the top bit of the most significant byte is the sign.
            result = bincmp(l1, ((l1[signumOffset] & 0x80) != 0), l2, ((l2[signumOffset] & 0x80) != 0));
            break;
        case FLOATING_POINT:
            // Float.compare orders -0.0 before 0.0 and NaN after every other value.
            result = Float.compare(toFloat(l1), toFloat(l2));
            break;
        case DOUBLE_FLOATING_POINT:
            result = Double.compare(toDouble(l1), toDouble(l2));
            break;
        default:
            result = memcmp(l1, l2);
            break;
        }
        // Descending keys flip the sign of the result; zero stays zero.
        return (descending ? (-result) : result);
    }
}
