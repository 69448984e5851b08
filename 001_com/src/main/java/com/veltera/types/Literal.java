/*
 * Creates the numeric variables that stand for literals. The static block picks the shared get
 * instance once, as LiteralComp or LiteralDisplay according to the configuration property. A
 * double literal is always built as an 8-byte PicNativeDouble that is marked final.
 */
package com.veltera.types;

import com.veltera.rts.Config;

public abstract class Literal {	
	public static final String NAME="$literal";
	public static Literal get;
	
	static {
		if(Config.getProperty(".literal.numeric.comp",false))
			get = new LiteralComp();
		else
			get = new LiteralDisplay();
	}
	
	final NumericVar num(double val,boolean pComma)
	{
		NumericVar Return = new PicNativeDouble(new byte[8], 0, 0, null, null, "$double", pComma);
		Return.set(val);
		Return.isFinal=true;
		return Return;
	}
	
	abstract NumericVar num(long value,int intDigits,int decDigits,boolean pComma); 
	abstract NumericVar num(CobolNum value,int intDigits,int decDigits,boolean pComma);
}
