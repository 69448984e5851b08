package com.veltera.lib_n;

/**
 * This class is an implementation of the CBL_SLEEP system routine
 * <p>
 */
public class C$SLEEP implements com.veltera.rts.VelteraCall {
    public final String rcsid = "$Id: C$SLEEP.java,v 1.2 2005/10/07 14:45:35 dev2 Exp $";

    public void finalize() {

    }
    public Object call(Object[] argv) {
 	if (argv!=null && argv.length>=1) {
	    try {
                // A comma decimal separator is accepted; for example, "1,5" sleeps 1500 ms.
                String s = 
                    argv[0].toString().trim().replace(',','.');
                // Non-numeric text throws NumberFormatException, which is not caught here.
                float sec = Float.parseFloat(s);      
		// The time is truncated to whole milliseconds, so 0.0005 sleeps 0 ms. A negative value
		// makes sleep throw IllegalArgumentException.
		Thread.currentThread().sleep((long)(sec*1000));
	    }
	    catch (InterruptedException e2) {
		// An interrupt is turned into a runtime stop instead of being swallowed.
		throw new com.veltera.rts.StoppedThreadException();
	    }
	}
 	// The result is always 0.
 	return com.veltera.rts_n.Factory.getNumLiteral(0L, 1, 
						     0, false);
    }

    public void perform(int b, int e) {
    }

}
