/*
 * Builds display-format numeric literals, sized from the digit counts and marked final.
 */
package com.veltera.types_n;

import com.veltera.rts.Memory;
import com.veltera.types.CobolNum;

class LiteralDisplay extends Literal
{
	final NumericVar num(CobolNum val, int nInt, int nDec, boolean pComma)
	{
		// One extra byte is always reserved and the item is signed. Example: nInt 2, nDec 2 gives
		// 5 bytes.
		final int size = nInt + nDec + 1;
		final NumericVar retval =
			new PicDisplay(
				Memory.getMemory(size),
				0,
				nInt,
				nDec,
				true,
				null,
				null,
				NAME,
				0,
				true,
				false,
				pComma
		);
		retval.set(val);
		retval.isFinal = true;

		return retval;
	}

	NumericVar num(long val, int nInt, int nDec, boolean pComma)
	{
		// The extra byte and the signed flag apply only to negatives: -12 with nInt 2, nDec 0
		// takes 3 bytes, 12 takes 2.
		final int size = nInt + nDec + (val < 0? 1 : 0);
		final NumericVar retval =
			new PicDisplay(
				Memory.getMemory(size),
				0,
				nInt,
				nDec,
				val < 0,
				null,
				null,
				NAME,
				0,
				true,
				false,
				pComma
		);
		retval.set(val, nDec, false, false);
		retval.isFinal = true;

		return retval;
	}
}
