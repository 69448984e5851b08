/*
 * Parses a keystroke definition made of space-separated tokens, where every token but the last is
 * an action and the last names the key. The actions hot-key= and terminate= are rewritten to
 * hotkey= and termination=, and other tokens are copied unchanged. The key token, either a decimal
 * code or a two-character code, is mapped to a veltera.key property name. The static set stores
 * the action text under that name with Config.setProperty and returns name=value, which call
 * writes into an optional second argument. A definition with fewer than two tokens changes nothing
 * and yields an empty string.
 */
package com.veltera.lib;

import com.veltera.rts.Config;

/**
 * This class is an implementation of the CBL_KEYSTROKE system routine
 * <p>
 */
public class C$KEYSTROKE implements com.veltera.rts.VelteraCall {
    public final String rcsid = "$Id$";

    public void finalize() {

    }
    public Object call(Object[] argv) {
	if (argv.length>0) {

	    final String kEnv = set(argv[0].toString().trim());

	    // The second argument is filled only when it is an ICobolVar; call returns 0 whether or
	    // not it is.
	    if (argv.length > 1 && argv[1] instanceof com.veltera.rts.ICobolVar)
		((com.veltera.rts.ICobolVar)argv[1]).set(kEnv);
	}
	return 
	    com.veltera.rts.Factory.getNumLiteral(0L, 1, 
						  0, false);
	
    }

    public static String set(final String value) {
	java.util.StringTokenizer st;
        final StringBuffer isEnv = new StringBuffer();
	st = new java.util.StringTokenizer(value.toString().trim());
	int i;
	String s;
	// ki counts the action tokens; for 'hot-key=PROG 27' ki is 1, so one action is read before the
	// key token.
	int ki = st.countTokens() - 1;
	if (ki > 0) {
	    for (i = 0; i < ki; ++i) {
		s = st.nextToken();
		if (s.toLowerCase().startsWith("hot-key=")) {
		    // A prefix with nothing after it, such as a bare 'hot-key=', is dropped, though its
		    // separating space is still appended below.
		    if (s.length() > 8) {
			isEnv.append("hotkey=");
			isEnv.append(s.substring(8));
		    }
		}
		else if (s.toLowerCase().startsWith("terminate=")) {
		    if (s.length() > 10) {
			isEnv.append("termination=");
			isEnv.append(s.substring(10));
		    }
		}
		else {
		    isEnv.append(s);// copy anyway
		}
		// Every action, even a dropped one, is followed by a space, so the stored value ends with
		// a trailing blank.
		isEnv.append(" ");
	    }
	    s = st.nextToken();

	    try {
		// Decimal codes 9, 8, 27 and 13 become the two-character codes ^I, ZB, ^[ and ^M. Any
		// other number is re-rendered from its parsed value, so '0127' becomes '127'. A
		// non-numeric token is left unchanged by the catch.
		i = Integer.parseInt(s);
		switch (i) {
		case 9:
		    s = "^I";
		    break;
		case 8:
		    s = "ZB";
		    break;
		case 27:
		    s = "^[";
		    break;
		case 13:
		    s = "^M";
		    break;
		default:
		    s = "" + i;
		}
	    }
	    catch (NumberFormatException nfe) {
		//fine, is already string (following s)
	    }

            final String Return;
	    // A one-character key is always unknown. For longer keys the first character picks a
	    // family and the second the key: 'k3' maps to veltera.key.f3 and 'S0' to
	    // veltera.key.^*f10.
	    if (s.length() > 1) {
		switch (s.charAt(0)) {
		case '^':
		    switch (s.charAt(1)) {
		    case '[':
			Return = "veltera.key.escape";
			break;
		    case 'H':
			Return = "veltera.key.backspace";
			break;
		    case 'I':
			Return = "veltera.key.tab";
			break;
		    case 'M':
			Return = "veltera.key.enter";
			break;
		    default:
			// Any other caret code followed by an uppercase letter becomes a starred name: '^C'
			// gives veltera.key.*C.
			if (s.charAt(1) >= 'A' && s.charAt(1) <= 'Z')
			    Return = "veltera.key.*" + s.charAt(1);
			else
			    Return = "veltera.key.unknown_" + s;
		    }
		    break;
		case '1':
		    // Any key starting with '1' other than "127" is unknown; for example, "12" gives
		    // "veltera.key.unknown_12".
		    if (s.startsWith("127"))
			Return = "veltera.key.delete";
		    else
			Return = "veltera.key.unknown_" + s;		    
		    break;
		// 'A' followed by a digit gives a starred digit name: 'A5' yields veltera.key.*5.
		case 'A':
		    switch (s.charAt(1)) {
		    case '0':
		    case '1':
		    case '2':
		    case '3':
		    case '4':
		    case '5':
		    case '6':
		    case '7':
		    case '8':
		    case '9':
			Return = "veltera.key.*" + s.charAt(1);
			break;
		    default:
			Return = "veltera.key.unknown_" + s; 
		    }
		    break;
		// 'K' covers f20 (digit 0), f11-f19 (digits 1-9) and a set of named keys: 'K4' yields
		// veltera.key.f14.
		case 'K':
		    switch (s.charAt(1)) {
		    case '0':
			Return = "veltera.key.f20";
			break;
		    case '1':
		    case '2':
		    case '3':
		    case '4':
		    case '5':
		    case '6':
		    case '7':
		    case '8':
		    case '9':
			Return = "veltera.key.f1" + s.charAt(1);
			break;
		    case '?':
			Return = "veltera.key.help";
			break;
		    case 'B':
			Return = "veltera.key.*pagedown";
			break;
		    case 'C':
			Return = "veltera.key.*home";
			break;
		    case 'E':
			Return = "veltera.key.end";
			break;
		    case 'I':
			Return = "veltera.key.insert";
			break;
		    case 'T':
			Return = "veltera.key.*pageup";
			break;
		    case 'X':
			Return = "veltera.key.delete";
			break;
		    case 'd':
			Return = "veltera.key.*down";
			break;
		    case 'l':
			Return = "veltera.key.*left";
			break;
		    case 'r':
			Return = "veltera.key.*right";
			break;
		    case 'u':
			Return = "veltera.key.*up";
			break;
		    default:
			Return = "veltera.key.unknown_" + s; 
		    }
		    break;
		case 'M':
		    switch (s.charAt(1)) {
		    case '1':
			Return = "veltera.key.mldc";
			break;
		    case '2':
			Return = "veltera.key.mmdc";
			break;
		    case '3':
			Return = "veltera.key.mrdc";
			break;
		    case 'M':
			Return = "veltera.key.mmup";
			break;
		    case 'L':
			Return = "veltera.key.mlup";
			break;
		    case 'R':
			Return = "veltera.key.mrup";
			break;
		    case 'm':
			Return = "veltera.key.mmdw";
			break;
		    case 'l':
			Return = "veltera.key.mldw";
			break;
		    case 'r':
			Return = "veltera.key.mrdw";
			break;
		    case 'v':
			Return = "veltera.key.mmov";
			break;
		    default:
			Return = "veltera.key.unknown_" + s; 
		    }
		    break;
		case 'k':
		    switch (s.charAt(1)) {
		    case '1':
		    case '2':
		    case '3':
		    case '4':
		    case '5':
		    case '6':
		    case '7':
		    case '8':
		    case '9':
			Return = "veltera.key.f" + s.charAt(1);
			break;
		    case 'L':
			Return = "veltera.key.*delete";
			break;
		    case 'A':
			Return = "veltera.key.insert";
			break;
		    case 'l':
			Return = "veltera.key.left";
			break;
		    case 'r':
			Return = "veltera.key.right";
			break;
		    case 'u':
			Return = "veltera.key.up";
			break;
		    case 'd':
			Return = "veltera.key.down";
			break;
		    case 'E':
			Return = "veltera.key.*end";
			break;
		    case 'N':
			Return = "veltera.key.pagedown";
			break;
		    case 'P':
			Return = "veltera.key.pageup";
			break;
		    case 'h':
			Return = "veltera.key.home";
			break;
		    case '0':
			Return = "veltera.key.f10";
			break;
		    case 'B':
			Return = "veltera.key.^tab";
			break;
		    default:
			Return = "veltera.key.unknown_" + s; 
		    }
		    break;
		case 'S':
		    switch (s.charAt(1)) {
		    case '0':
			Return = "veltera.key.^*f10";
			break;
		    case '1':
		    case '2':
		    case '3':
		    case '4':
		    case '5':
		    case '6':
		    case '7':
		    case '8':
		    case '9':
			Return = "veltera.key.^*f" + s.charAt(1);
			break;
		    default:
			Return = "veltera.key.unknown_" + s; 
		    }
		    break;
		case 'C':
		    switch (s.charAt(1)) {
		    case '0':
			Return = "veltera.key.*f10";
			break;
		    case '1':
			Return = "veltera.key.*f1";
			break;
		    case '2':
			Return = "veltera.key.*f2";
			break;
		    case '3':
			Return = "veltera.key.*f3";
			break;
		    case '4':
			Return = "veltera.key.*f4";
			break;
		    case '5':
			Return = "veltera.key.*f5";
			break;
		    case '6':
			Return = "veltera.key.*f6";
			break;
		    case '7':
			Return = "veltera.key.*f7";
			break;
		    case '8':
			Return = "veltera.key.*f8";
			break;
		    case '9':
			Return = "veltera.key.*f9";
			break;
		    default:
			Return = "veltera.key.unknown_" + s; 
		    }
		    break;
		case 'a':
		    switch (s.charAt(1)) {
		    case '0':
			Return = "veltera.key.@f10";
			break;
		    case '1':
			Return = "veltera.key.@f1";
			break;
		    case '2':
			Return = "veltera.key.@f2";
			break;
		    case '3':
			Return = "veltera.key.@f3";
			break;
		    case '4':
			Return = "veltera.key.@f4";
			break;
		    case '5':
			Return = "veltera.key.@f5";
			break;
		    case '6':
			Return = "veltera.key.@f6";
			break;
		    case '7':
			Return = "veltera.key.@f7";
			break;
		    case '8':
			Return = "veltera.key.@f8";
			break;
		    case '9':
			Return = "veltera.key.@f9";
			break;
		    default:
			Return = "veltera.key.unknown_" + s; 
		    }
		    break;
		// 'U' encodes F11 and F12 with different prefixes, and digit 0 comes after 9 as the last
		// entry, veltera.key.^*f12.
		case 'U':
		    switch (s.charAt(1)) {
		    case '1':
			Return = "veltera.key.f11";
			break;
		    case '2':
			Return = "veltera.key.f12";
			break;
		    case '3':
			Return = "veltera.key.^f11";
			break;
		    case '4':
			Return = "veltera.key.^f12";
			break;
		    case '5':
			Return = "veltera.key.*f11";
			break;
		    case '6':
			Return = "veltera.key.*f12";
			break;
		    case '7':
			Return = "veltera.key.@f11";
			break;
		    case '8':
			Return = "veltera.key.@f12";
			break;
		    case '9':
			Return = "veltera.key.^*f11";
			break;
		    case '0':
			Return = "veltera.key.^*f12";
			break;
		    default:
			Return = "veltera.key.unknown_" + s; 
		    }
		    break;
		case 'Z':
		    switch (s.charAt(1)) {
		    case 'B':
			Return = "veltera.key.backspace";
			break;
		    default:
			Return = "veltera.key.unknown_" + s; 
		    }
		    break;
		default:
		    Return = "veltera.key.unknown_" + s; 
		}
	    }
	    else Return = "veltera.key.unknown_" + s; 

	    // The property is set even for an unknown_ name, so an unrecognised key still gets a
	    // configuration entry.
	    Config.setProperty(Return, isEnv.toString());
	    
	    return Return  + "=" + isEnv.toString();
	}
	return "";
    }

    public void perform(int b, int e) {
    }

}
