/*
 * Holds the key items of a sort and a 256-entry collating table that SortKeyItem consults when
 * comparing bytes. The table starts as the identity, so bytes order by unsigned value until a
 * sequence is installed.
 */
package com.veltera.rts;

public class SortKey {
	public final String rcsid = "$Id: SortKey.java,v 1.1 2008/10/08 15:22:30 jdoe Exp $"; //NOSONAR
    /**
     * colSeq[b] is the weight of unsigned byte b; equal weights make different bytes compare
     * equal.
     */
    final int[] colSeq = new int[256];
    public SortKeyItem[] keyArray;

    public SortKey() {
        for (int i=0; i<colSeq.length; i++) {
            colSeq[i] = i;
        }
    }

    /**
     * Overwrites only the first cs.length weights, at most 256, and leaves the rest as they were;
     * null changes nothing.
     */
    public void setCollatingSequence(byte[] cs) {
        if (cs!=null) {
            for (int i=0; i<cs.length && i<colSeq.length; i++) {
                colSeq[i] = cs[i] & 0xFF;
            }
        }
    }

    public void setCollatingSequence(int[] cs) {
        if (cs!=null) {
            for (int i=0; i<cs.length && i<colSeq.length; i++) {
                colSeq[i] = cs[i];
            }
        }
    }

    /**
     * 
     * @return colSeq attribute
     */
    public int[] getCollatingSequence() {
        // Returns the live table, so changes made through it affect later comparisons.
        return colSeq;
    }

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

}
