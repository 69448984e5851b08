/*
 * Writes the hexadecimal form of the first argument's characters into the second argument, two
 * uppercase digits per character, and always returns a numeric literal 0, even when fewer than two
 * arguments leave both untouched.
 */
package com.veltera.lib;

import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;
import com.veltera.types.CobolVar;

public class ASCII2HEX implements VelteraCall {
	public final String rcsid = "$Id: ASCII2HEX.java,v 1.1 2005/09/26 11:52:51 cvsuser Exp $";

	public Object call(Object[] argv) {
		CobolVar[] argv2;

		argv2 = new CobolVar[argv.length];
		for (int i = 0; i < argv.length; i++) {
			argv2[i] = (CobolVar) argv[i];
		}

		return call(argv2);
	}

	public CobolVar call(CobolVar[] argv) {
		int len;
		if (argv.length >= 2) {
			char[] asciiValue = argv[0].toString().toCharArray();
			CobolVar hexValue = argv[1];

			// Truncate the input to the output size
			len = hexValue.getLength() / 2 < asciiValue.length ? hexValue
					.getLength() / 2 : asciiValue.length;

			StringBuffer buf = new StringBuffer();

			// With a 10-byte output field and a 12-character input, len is 5, so only the first 5
			// characters are converted.
			for (int i = 0; i < len; i++) {
				// Codes below 0x10 get a leading zero so each character takes two digits, e.g. a
				// line feed (0x0A) becomes "0A" and 'A' becomes "41".
				if (asciiValue[i] < 0x10) {
					buf.append("0" + Integer.toHexString(asciiValue[i]));
				} else {
					buf.append(Integer.toHexString(asciiValue[i]));
				}
			}
			hexValue.set(buf.toString().toUpperCase());
		}
		return Factory.getNumLiteral(0L, 1, 0, false);
	}

	public void finalize() {

	}

	public void perform(int begin, int end) {

	}

}
