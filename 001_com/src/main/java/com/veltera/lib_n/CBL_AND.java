/*
 * ANDs the bytes of the first argument into the second in place, returning 0, or 1 when fewer than
 * two arguments are given.
 */
package com.veltera.lib_n;

import com.veltera.rts.VelteraCall;
import com.veltera.rts.Memory;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;

public class CBL_AND implements VelteraCall
{

	public final String rcsid = "$Id: CBL_AND.java,v 1.1 2008/04/09 15:15:52 rroe Exp $";

	public Object call(Object[] argv) {
		if (argv != null && argv.length > 1) {
			CobolVar SRC_BYTES = (CobolVar) argv[0];
			CobolVar DES_BYTES = (CobolVar) argv[1];

			int minLen = SRC_BYTES.length();
			minLen = minLen < DES_BYTES.length() ? minLen : DES_BYTES.length();
			if (argv.length > 2) {
				int argLen = ((CobolVar) argv[2]).toint();
				// A third argument narrows the count only if it is positive and smaller: lengths 4
				// and 6 with 3 give 3 bytes, and with 0 or 10 give 4.
				minLen = argLen > 0 && argLen < minLen ? argLen : minLen;
			}

			Memory srcBytes = SRC_BYTES.getMemory();
			int srcOffset = SRC_BYTES.getOffset();
			Memory desBytes = DES_BYTES.getMemory();
			int desOffset = DES_BYTES.getOffset();
			for (--minLen; minLen >= 0; --minLen) {
				// For example, a source byte of 0x0F and a target byte of 0x3C leave 0x0C.
				desBytes.put(desOffset + minLen, (byte) (desBytes.get(desOffset + minLen) & srcBytes.get(srcOffset + minLen)));
			}
			return Factory.getNumLiteral(0L, 1, 0, false);
		}
		return Factory.getNumLiteral(1L, 1, 0, false);
	}

	public void perform(int start, int offset) {
	}

	public void finalize() {
	}
}
