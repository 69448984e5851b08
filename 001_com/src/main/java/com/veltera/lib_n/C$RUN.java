package com.veltera.lib_n;

/**
 * This class is an implementation of the CBL_RUN system routine
 * <p>
 */
public class C$RUN implements com.veltera.rts.VelteraCall {
    public final String rcsid = "$Id: C$RUN.java,v 1.1 2005/09/26 11:52:51 dev2 Exp $";

    public void finalize() {

    }
    public Object call(Object[] argv) {
	// The program is started without waiting. The result is 0 if it launched, and -1 if it failed
	// or no command was given.
	int Return = -1;
 	if (argv!=null && argv.length>=1) {
	    try {
		// Runtime.exec splits the text on whitespace and ignores quotes, so an argument containing
		// spaces is split into several.
		Runtime.getRuntime().exec(argv[0].toString().trim());
		// Return is set only after exec returns, so an exception leaves -1.
		Return = 0;
	    }
	    catch (Exception e) {
	    }
	}
 	return com.veltera.rts_n.Factory.getNumLiteral(Return, 5,
						     0, false);
    }

    public void perform(int b, int e) {
    }

}
