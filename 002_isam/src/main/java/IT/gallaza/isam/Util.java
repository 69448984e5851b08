/*
 * Static helpers treat byte arrays like C memory: they compare, fill and copy ranges, and read or
 * write big-endian 16-, 32- and 64-bit integers at a given offset. Callers must keep offsets and
 * lengths inside the arrays, or Java throws ArrayIndexOutOfBoundsException.
 */
package IT.gallaza.isam;

public class Util {
    public static final String rcsid = "$Id: Util.java,v 1.1 2005/08/25 11:54:33 builder Exp $";
    
    static final boolean equals (byte [] b1, byte [] b2, int len) {
	for (int i = 0; i < len; i++)
	    if (b1[i] != b2[i]) return false;
	return true;
    }
    
    static final boolean equals (byte [] b1, int i1,
				 byte [] b2, int i2, int len) {
	// len becomes an end index so i1 and i2 can advance together; with len 0 the loop is skipped
	// and the ranges count as equal.
	len += i1;
	for (; i1 < len; i1++, i2++)
	    if (b1[i1] != b2[i2]) return false;
	return true;
    }

    static final int memcmp (byte [] b1, int i1,
			     byte [] b2, int i2, int len) {
	int Return;
	len += i1;
	for (; i1 < len; i1++, i2++)
	    if ((Return = (b1[i1] & 0xff) - (b2[i2] & 0xff)) != 0) return Return;
	return 0;
    }
    
    static final void memset (byte [] b, byte value, int len) {
	for (int i = 0; i < len; i++) b[i] = value;
    }
    
    static final void memset (byte [] b, int i, byte value, int len) {
	len += i;
	for (; i < len; i++) b[i] = value;
    }
    
    // copies from b2 into b1, in the argument order of C's memcpy
    static final void memcpy (byte [] b1, int i1,
			      byte [] b2, int i2, int len) {
        System.arraycopy (b2, i2, b1, i1, len);
    }
    
    static final short getShort (byte [] b, int i) {
	short Return;
        // Most significant byte first: bytes 0x12, 0x34 give 0x1234; the mask stops a negative
        // byte from sign-extending into the upper bits.
        Return = (short) ((b[i++] & 0xff) << 8);
        Return |= b[i] & 0xff;
        return Return;
    }
    
    
    static final int getInt (byte [] b, int i) {
	int Return;
        Return =  (b[i++] & 0xff) << 24;
        Return |= (b[i++] & 0xff) << 16;
        Return |= (b[i++] & 0xff) << 8;
        Return |= (b[i] & 0xff);
        return Return;
    }
    
    
    static final long getLong (byte [] b, int i) {
	long Return;
        // 0xffL widens to long before shifting, since an int shifted by 56 would only move 24
        // bits.
        Return =  (b[i++] & 0xffL) << 56;
        Return |= (b[i++] & 0xffL) << 48;
        Return |= (b[i++] & 0xffL) << 40;
        Return |= (b[i++] & 0xffL) << 32;
        Return |= (b[i++] & 0xffL) << 24;
        Return |= (b[i++] & 0xffL) << 16;
        Return |= (b[i++] & 0xffL) << 8;
        Return |=  b[i]   & 0xffL;
        return Return;
    }
    
    
    static final void putShort (byte [] b, int i, short n) {
        // High byte first, matching getShort, so a putShort followed by getShort returns the same
        // value.
        b[i++] = (byte) ((n >>> 8) & 0xff);
        b[i  ] = (byte)  (n        & 0xff);
    }
    
    
    static final void putInt (byte [] b, int i, int n) {
        b[i++] = (byte) ((n >>> 24) & 0xff);
        b[i++] = (byte) ((n >>> 16) & 0xff);
        b[i++] = (byte) ((n >>> 8)  & 0xff);
        b[i  ] = (byte)  (n         & 0xff);
    }
        
    
    static final void putInt (byte [] b, int i, long n) {
	// Only the low 32 bits of n are written; higher bits are dropped.
	putInt (b, i, (int) n);
    }
    
    
    static final void putLong (byte [] b, int i, long n) {
        b[i++] = (byte) ((n >>> 56) & 0xffL);
        b[i++] = (byte) ((n >>> 48) & 0xffL);
        b[i++] = (byte) ((n >>> 40) & 0xffL);
        b[i++] = (byte) ((n >>> 32) & 0xffL);
        b[i++] = (byte) ((n >>> 24) & 0xffL);
        b[i++] = (byte) ((n >>> 16) & 0xffL);
        b[i++] = (byte) ((n >>> 8)  & 0xffL);
        b[i  ] = (byte)   (n        & 0xffL);
    }

    
}
