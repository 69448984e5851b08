/*
 * Writes the characters of the first argument into the second as uppercase hex, two digits each;
 * with fewer than two arguments nothing is written, and 0 is returned either way.
 */
package com.veltera.lib_n;

import com.veltera.rts.VelteraCall;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;

public class ASCII2HEX implements VelteraCall {

	public final String rcsid = "$Id: ASCII2HEX.java,v 1.1 2008/08/06 09:38:16 jdoe Exp $";

    public Object call(Object[] argv) {
	CobolVar[] argv2 = new CobolVar[argv.length];
	for (int i = 0; i < argv.length; i++)
	    argv2[i] = (CobolVar)argv[i];
	return call(argv2);
    }

    public CobolVar call(CobolVar[] argv) {
	if (argv.length >= 2) {
	    char[] asciiValue = argv[0].toString().toCharArray();
	    CobolVar hexValue = argv[1];
	    // Caps the count at half the target's length: a 10-long target and "ABCDEFGH" give len 5
	    // and "4142434445".
	    int len = hexValue.getLength() / 2 < asciiValue.length ? hexValue.getLength() / 2 : asciiValue.length;
	    StringBuffer buf = new StringBuffer();
	    for (int i = 0; i < len; i++) {
	    	// Pads values below 16 to two digits, so a line feed gives "0A".
	    	if (asciiValue[i] < 16) {
	            buf.append("0".concat(Integer.toHexString(asciiValue[i])));
	    	} else {
	            buf.append(Integer.toHexString(asciiValue[i]));
	    	}
	    }
	    hexValue.set(buf.toString().toUpperCase());
	}

	return Factory.getNumLiteral(0L, 1, 0, false);
    }

	public void perform(int start, int offset) {
	}

	public void finalize() {
	}
}
