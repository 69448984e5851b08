package com.veltera.lib_n;

import com.veltera.rts.VelteraCall;
import com.veltera.rts.Memory;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;

/**
 * This call builds its result by performing a bitwise logical XOR on the
 * character-strings of two byte vectors.
 * Each byte of the first string is XORed with the corresponding byte of the
 * second string, then the resultant string is stored in the second string.
 *
 * <br><br>The syntax of the <b>CBL_XOR</b> function is:
 * <pre>
 *    CALL "CBL_XOR" USING <i>SRC-BYTES DES-BYTES</i>
 *        [Length]
 * </pre>
 * <p>
 * <br>On <b>entry</b>:
 * <br><code>SRC-BYTES</code> character vector to be combined
 * <br><code>DES-BYTES</code> character vector to be combined
 * <br><code>[Length]</code> number of bytes to be combined; ignored when not positive
 * or not less than the shorter of the two vectors
 * <br>
 * <br>On <b>exit</b>:
 * <br><code>DES-BYTES</code> bit pattern result
 * </p>
 */

public class CBL_XOR implements VelteraCall {

	public final String rcsid = "$Id: CBL_XOR.java,v 1.1 2008/04/09 15:15:52 devone Exp $";

	public Object call(Object[] argv) {

		if (argv != null && argv.length > 1) {
			CobolVar SRC_BYTES = (CobolVar) argv[0];
			CobolVar DES_BYTES = (CobolVar) argv[1];
			int argLen;
			int src_len = SRC_BYTES.length();
			// Combines at most the length of the shorter vector, so neither field is read or
			// written past its end.
			int i = src_len < DES_BYTES.length() ? src_len : DES_BYTES.length();

			// Length narrows the range only when it is positive and below that shorter length; for
			// vectors of 8 and 5 bytes, 3 XORs bytes 0 to 2 and 9 XORs bytes 0 to 4.
			if (argv.length > 2)
				if ((argLen = ((CobolVar) argv[2]).toint()) > 0 && argLen < i)
					i = argLen;

			Memory srcBytes = SRC_BYTES.getMemory();
			int srcOffset = SRC_BYTES.getOffset();
			Memory desBytes = DES_BYTES.getMemory();
			int desOffset = DES_BYTES.getOffset();

			// The result is written over DES-BYTES in place; SRC-BYTES is only read.
			for (--i; i >= 0; --i)
				desBytes.put(
						desOffset + i,
						(byte) (desBytes.get(desOffset + i) ^ srcBytes
								.get(srcOffset + i)));

		} else
			return Factory.getNumLiteral(1L, 1, 0, false);
		return Factory.getNumLiteral(0L, 1, 0, false);
	}

	public void finalize() {
	}

	public void perform(int begin, int end) {
	}
}
