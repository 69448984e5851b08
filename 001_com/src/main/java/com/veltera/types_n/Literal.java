package com.veltera.types_n;

import com.veltera.rts.Config;
import com.veltera.rts.Memory;
import com.veltera.types.CobolNum;

/**
 * Class used to create literals.
 * in particular this class is used to create double values then
 * passed to method when numeric parameters not virtual are passed.
 */
public abstract class Literal
{
	public final static String NAME = "$literal";
	public static Literal get;
	/**
	 * The property is read once at class load; it selects binary literals with LiteralComp and
	 * display literals with LiteralDisplay.
	 */
	static
	{
		if (Config.getProperty(".literal.numeric.comp", false))
			get = new LiteralComp();
		else
			get = new LiteralDisplay();
	}

	/**
	 * Creates an 8-byte native double literal marked final.
	 */
	final NumericVar num(double val, boolean pComma)
	{

		final NumericVar retval =
			new PicNativeDouble(
				Memory.getMemory(8), 0,
				8, null, null, "$double", pComma);
		retval.set(val);
		retval.isFinal = true;

		return retval;
	}


	abstract NumericVar num(CobolNum val, int nInt, int nDec, boolean pComma);

	abstract NumericVar num(long val, int nInt, int nDec, boolean pComma);
}
