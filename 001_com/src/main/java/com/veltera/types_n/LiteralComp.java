/*
 * Builds binary numeric literals marked final, choosing the storage size from the value itself.
 */
package com.veltera.types_n;

import com.veltera.rts.Memory;
import com.veltera.types.CobolNum;

class LiteralComp extends Literal
{
	final NumericVar num(CobolNum val, int nInt, int nDec, boolean pComma)
	{
		NumericVar retval;
		// Type code 1 gets a 16-byte binary item and type code 2 an 8-byte native double; any
		// other takes 4 or 8 bytes depending on the unscaled value.
		switch (val.getType())
		{
			case 1:
				retval =
					new Pic9Comp_4(
						Memory.getMemory(16),
						0,
						16,
						true,
						nInt,
						nDec,
						null,
						null,
						NAME,
						pComma, 
						false);
				break;
			case 2:
				retval =
					new PicNativeDouble(
						Memory.getMemory(8),
						0,
						0,
						null,
						null,
						"$double", 
						pComma);
				break;
			default:
			{
				// smallest binary size that holds the unscaled value
				final int size;
				// Example: unscaled 3000000000 exceeds 2147483647 and takes 8 bytes; -5 fits in 4.
				if (val.getUnscaledLong() >= 0)
				{
					if (val.getUnscaledLong() <= ((long) Integer.MAX_VALUE))
						size = 4;
					else
						size = 8;
				}
				else
				{
					if (val.getUnscaledLong() >= ((long) Integer.MIN_VALUE))
						size = 4;
					else
						size = 8;
				}
				retval =
					new Pic9Comp_4(
						Memory.getMemory(size),
						0,
						size,
						true,
						nInt,
						nDec,
						null,
						null,
						NAME,
						pComma, 
						false);
				break;
			}
		}
		retval.set(val);
		retval.isFinal = true;

		return retval;
	}


	/**
	 * Same 4-or-8 byte rule, applied to the raw long; nDec is passed to set along with the value.
	 */
	NumericVar num(long val, int nInt, int nDec, boolean pComma)
	{
		final int size;
		if (val >= 0)
		{
			if (val <= ((long) Integer.MAX_VALUE))
				size = 4;
			else
				size = 8;
		}
		else
		{
			if (val >= ((long) Integer.MIN_VALUE))
				size = 4;
			else
				size = 8;
		}
		final NumericVar retval =
			new Pic9Comp_4(
				Memory.getMemory(size),
				0,
				size,
				true,
				nInt,
				nDec,
				null,
				null,
				NAME, 
				pComma, 
				false);
		retval.set(val, nDec, false, false);
		retval.isFinal = true;

		return retval;
	}
}
