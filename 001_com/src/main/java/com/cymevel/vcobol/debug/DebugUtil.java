package com.cymevel.vcobol.debug;

import java.math.BigDecimal;

/**
 * Helpers of the vCOBOL debugger, also called by generated debug code.
 */
public class DebugUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** The first len bytes as upper-case hex digits, two per byte */
    public static String toHexString(byte[] b, int len) {
        StringBuilder sb = new StringBuilder(len * 2);
        // Stops at the end of b when len is larger, so a short array gives fewer than len * 2
        // digits.
        for (int i = 0; i < len && i < b.length; i++) {
            // The mask drops the sign extension of negative bytes; without it byte -1 would index
            // HEX at -1.
            sb.append(HEX[(b[i] >> 4) & 0xF]);
            sb.append(HEX[b[i] & 0xF]);
        }
        return sb.toString();
    }

    /**
     * Parses a value typed by the user for a numeric item: at most maxLength characters, blanks
     * ignored, a leading or trailing sign, ',' as decimal point when decimalPointIsComma (then
     * '.' separates thousands and is dropped, and the other way round).
     */
    public static BigDecimal stringToBigDecimal(String s, int maxLength, boolean decimalPointIsComma) {
        String t = s.trim();
        if (t.length() > maxLength)
            t = t.substring(0, maxLength).trim();
        char point = decimalPointIsComma ? ',' : '.';
        char group = decimalPointIsComma ? '.' : ',';
        StringBuilder sb = new StringBuilder();
        boolean negative = false;
        for (int i = 0; i < t.length(); i++) {
            char c = t.charAt(i);
            // A '-' anywhere makes the value negative: with decimalPointIsComma, "1.234,5-"
            // becomes "1234.5" and then -1234.5. Any other stray character reaches BigDecimal,
            // which throws NumberFormatException.
            if (c == '-')
                negative = true;
            else if (c == point)
                sb.append('.');
            else if (c != group && c != '+' && c != ' ')
                sb.append(c);
        }
        // Blank input, or input of only signs and separators, gives zero.
        if (sb.length() == 0)
            return BigDecimal.ZERO;
        BigDecimal bd = new BigDecimal(sb.toString());
        return negative ? bd.negate() : bd;
    }
}
