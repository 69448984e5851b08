/*
 * Performs a bytewise AND of the first argument's bytes into the second argument's storage, in
 * place, returning 1 when fewer than two arguments are given and 0 otherwise.
 */
package com.veltera.lib;

import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;
import com.veltera.types.CobolVar;

public class CBL_AND implements VelteraCall {
	public final String rcsid = "$Id: CBL_AND.java,v 1.2 2007/03/22 09:58:16 devuser Exp $";

	public void finalize() {
	}

	public void perform(int a, int b) {
	}

	public Object call(Object[] argv) {
		int argLen;
		
		if ((argv == null) || argv.length <= 1) {
            return Factory.getNumLiteral(1L, 1, 0, false);
        }
		final CobolVar SRC_BYTES = (CobolVar) argv[0];
		final CobolVar DES_BYTES = (CobolVar) argv[1];
		// The count is the shorter of the two lengths, narrowed by an optional third argument only
		// when it is positive and smaller: lengths 4 and 6 with 3 give 3 bytes, with 0 or 10 give
		// 4.
		int minLen = SRC_BYTES.length();
		minLen = minLen < DES_BYTES.length() ? minLen : DES_BYTES.length();
		if (argv.length > 2) {
			argLen = ((CobolVar) argv[2]).toint();
			minLen = (argLen > 0 && argLen < minLen) ? argLen : minLen; 
		}
		
		final byte srcBytes[] = SRC_BYTES.getMemory();
		final int srcOffset = SRC_BYTES.getOffset();
		final byte desBytes[] = DES_BYTES.getMemory();
		final int desOffset = DES_BYTES.getOffset();
		
		// Each byte is independent, so working from the end gives the same result; destination
		// bytes past the count are left unchanged.
		for (int i = minLen - 1; i >= 0; i--) {
			desBytes[desOffset + i] = (byte)(desBytes[desOffset + i] & srcBytes[srcOffset + i]);
		}
		return Factory.getNumLiteral(0L, 1, 0, false);
	}

}
