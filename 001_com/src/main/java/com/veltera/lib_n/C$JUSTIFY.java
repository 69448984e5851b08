package com.veltera.lib_n;

import com.veltera.types_n.CobolVar;

/**
 * This class is an implementation of the JUSTIFY system routine
 * <p>
 */
public class C$JUSTIFY implements com.veltera.rts.VelteraCall {
    public final String rcsid = "$Id: C$JUSTIFY.java,v 1.3 2007/09/07 08:51:10 dev1 Exp $";

    public void finalize() {

    }

    /**
     * Any type not matched in the switch is handled as RIGHT, through the shared default label.
     */
    private static final int RIGHT=0;
    private static final int LEFT=1;
    private static final int CENTER=2;
    /**
     * Strips only space characters, unlike String.trim, which also drops other control characters.
     * An all-blank string yields "".
     */
    private static String myTrim(String s)
    {
	int start, end, len;
	len = s.length();
	for (start = 0; start < len && s.charAt(start)==' '; start++);
	if (start < len) {
	    // This loop cannot run past start, because the character at start is known not to be a
	    // space.
	    for (end = len-1; end >= 0 && s.charAt(end)==' '; end--);
	    return s.substring(start,end+1);
	}
	return "";
    }
    private static void addBlanks(StringBuffer sb,int q)
    {
	// A zero or negative count appends nothing.
	while (q>0) {
	    sb.append(' ');
	    q--;
	}
    }
    /**
     * Justifies the first argument in place, keeping its length. The option is "L" or "C"; any
     * other value, or none, means right.
     */
    public Object call(Object[] argv) {
	if (argv==null || argv.length<1)
	    return com.veltera.rts_n.Factory.getNumLiteral(0L, 1, 
							 0, false);
	int type = RIGHT;
	if (argv.length>=2) {
	    // Case is ignored and blanks are trimmed, so " c " selects center, while a whole word such
	    // as "LEFT" matches nothing and means right.
	    String opt = argv[1].toString().trim().toUpperCase();
	    if ("C".equals(opt))
		type = CENTER;
	    else if ("L".equals(opt))
		type = LEFT;
	}
	// For example, "  AB " right-justified becomes "   AB": length 5, trimmed "AB", so 3 blanks go
	// in front.
	String orig = argv[0].toString();
	String trim = myTrim(orig);
	StringBuffer newStr = new StringBuffer(orig.length());
	// This is the total count of padding blanks to put back, so the result always has the original
	// length.
	int diff = orig.length() - trim.length();
	switch (type) {
	default:
	case RIGHT:
	    addBlanks(newStr,diff);
	    newStr.append(trim);
	    break;
	case LEFT:
	    newStr.append(trim);
	    addBlanks(newStr,diff);
	    break;
	case CENTER:
	    // An odd padding count puts the extra blank on the right; for example, diff 5 gives 2
	    // blanks on the left and 3 on the right.
	    addBlanks(newStr,diff/2);
	    newStr.append(trim);
	    addBlanks(newStr,diff-diff/2);
	    break;
	}
	((CobolVar)argv[0]).set(newStr.toString());
	// 0 is returned in every case, even when no argument is passed.
	return com.veltera.rts_n.Factory.getNumLiteral(0L, 1, 
						     0, false);
    }

    public void perform(int b, int e) {
    }

}
