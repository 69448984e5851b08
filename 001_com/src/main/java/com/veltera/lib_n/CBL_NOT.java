package com.veltera.lib_n;

import com.veltera.rts.VelteraCall;
import com.veltera.rts.Memory;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;

/**
 * This call builds its result by performing a bitwise logical not on the character-string of a byte vector.
 * Essentially, this call inverts each bit in a bit string.
 *
 * <br><br>The syntax of the <b>CBL_NOT</b> function is:
 * <pre>
 *    CALL "CBL_NOT" USING <i>DES-BYTES</i>
 *        [Length]
 * </pre>
 * <p>
 * <ul>
 * <br>On <b>entry</b>:
 * <br><code>DES-BYTES</code> character vector
 * <br><code>[Length]</code> number of bytes to be inverted; ignored when not positive
 * or not less than the length of DES-BYTES
 * <br>
 * <br>On <b>exit</b>:
 * <br><code>DES-BYTES</code> bit-inverted string (logical NOT)
 * </p>
 */
public class CBL_NOT implements VelteraCall {

	public final String rcsid = "$Id: CBL_NOT.java,v 1.1 2008/04/09 15:15:52 devone Exp $";

	public Object call(Object[] argv) {

		if (argv != null && argv.length > 0) {
			CobolVar DES_BYTES = (CobolVar) argv[0];
			int argLen;
			int i = DES_BYTES.length();

			// Length only shortens the range: for a 10-byte field, 4 inverts bytes 0 to 3, while
			// 0, -2 or 10 invert all 10.
			if (argv.length > 1)
				if ((argLen = ((CobolVar) argv[1]).toint()) > 0 && argLen < i)
					i = argLen;

			Memory desBytes = DES_BYTES.getMemory();
			int desOffset = DES_BYTES.getOffset();

			// Walks from the last byte down to offset 0, flipping every bit in place; a
			// zero-length field leaves the loop at once.
			for (--i; i >= 0; --i)
				desBytes.put(desOffset + i,
						(byte) (~desBytes.get(desOffset + i)));

		} else
			return Factory.getNumLiteral(1L, 1, 0, false);
		return Factory.getNumLiteral(0L, 1, 0, false);
	}

	public void finalize() {
	}

	public void perform(int begin, int end) {
	}
}
