/*
 * Unchecked exception carrying a numeric status code, shown either as a two-character string or,
 * in toString, with a name for each known constant.
 */
package com.veltera.rts;

public class ThreadException extends RuntimeException {
	public final String rcsid = "$Id: ThreadException.java,v 1.3 2008/07/07 09:10:58 jdoe Exp $"; //NOSONAR

    public static final int SUCCESS       =  0;
    public static final int TRUNCATED     =  4;
    public static final int MISSING       = 10;
    public static final int TIMEOUT       = 99;
    public static final int INTERRUPTED   = -1;

    private int code;

    public ThreadException(int i) {
        code = i;
    }

    /**
     * Pads with zeros and keeps the last two characters: 4 gives "04", 99 gives "99", -1 gives
     * "-1" and 123 gives "23".
     */
    public static String getCode(int i) {
        String result = "00"+i;
        return result.substring(result.length()-2);
    }

    /**
     * 
     * @return this code
     */
    public String getCode() {
        return getCode(code);
    }

    /**
     * 
     * @return this number
     */
    public int getNum() {
        return code;
    }

    /**
     * 
     * @return this string rapresentation
     */
    public String toString() {
        // Unknown codes print as UNKNOWN, and the number always follows, e.g. "TRUNCATED (4)".
        String msg;
        switch(code) {
        case SUCCESS: msg = "OK"; break;
        case TRUNCATED: msg = "TRUNCATED"; break;
        case MISSING: msg = "MISSING"; break;
        case TIMEOUT: msg = "TIMEOUT"; break;
        case INTERRUPTED: msg = "INTERRUPTED"; break;
        default: msg = "UNKNOWN"; break;
        }
        msg += " ("+code+")";
        return super.toString()+": "+msg;
    }
}
