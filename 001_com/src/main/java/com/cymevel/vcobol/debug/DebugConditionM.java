/*
 * Tests a watched value against a stored condition type and comparison value, either as text or as
 * raw bytes. ALWAYS and NEVER decide without looking at the value; other types compare the two
 * values and map the sign of the result through buildReturn.
 */
package com.cymevel.vcobol.debug;

import java.math.BigInteger;

import com.cymevel.debugger.protocol.ConditionM;

public class DebugConditionM {
	private int typeCond;
	private String valueCond;
	
	public DebugConditionM(int typeCond, String valueCond) {
		this.typeCond = typeCond;
		this.valueCond = valueCond;
	}

	/**
	 * Leaves typeCond at 0 and valueCond null.
	 */
	protected DebugConditionM() {
	}
	
	public boolean isVerified(String o) {
		if ( typeCond == ConditionM.ALWAYS ) {
			return true;
		}
		if ( typeCond == ConditionM.NEVER ) {
			return false;
		}

		Float f1 = null;
		Float f2 = null;
		int ret = -1;
		
		try {
			// Both sides are compared as floats when both parse, so "10" is greater than "9"; if
			// either fails to parse, plain string order is used, where "10" sorts before "9".
			f1 = Float.parseFloat(o);
			f2 = Float.parseFloat(valueCond);
			ret = f1.compareTo(f2);
		} catch (NumberFormatException e) {
			ret = o.compareTo(valueCond);
		}

		return buildReturn(ret);
	}	

	
	public boolean isVerified(byte[] o) {
		if ( typeCond == ConditionM.ALWAYS ) {
			return true;
		}
		if ( typeCond == ConditionM.NEVER ) {
			return false;
		}

		BigInteger l1 = null;
		BigInteger l2 = null;
		int ret = -1;
		
		// Bytes are read as an unsigned hex number of any length.
		String ostr = DebugUtil.toHexString(o, o.length);
		// For example, hex text "0100" becomes 256 and is compared numerically with valueCond,
		// which is also read as hex.
		l1 = hexValue(ostr);
		l2 = hexValue(valueCond);
		
		ret = l1.compareTo(l2);

		return buildReturn(ret);
	}
	
	private static BigInteger hexValue(String s) {
		// An empty hex string counts as zero instead of being parsed.
		return s.length() == 0 ? BigInteger.ZERO : new BigInteger(s, 16);
	}

	private boolean buildReturn(int ret) {
		boolean result = false;

		// Any condition type not listed here yields false.
		switch ( typeCond ) {
			case ConditionM.EQUAL:	result = ( ret == 0); break;//Equal
			case ConditionM.NOT_EQUAL:	result = ( ret != 0); break;//Not Equal
			case ConditionM.GREATER:	result = ( ret > 0); break;//Greater
			case ConditionM.LESS:	result = ( ret < 0); break;//Less
			case ConditionM.GREATER_OR_EQUAL:	result = ( ret >= 0); break;//Greater or Equal
			case ConditionM.LESS_OR_EQUAL:	result = ( ret <= 0); break;//Less or Equal
		}      
		return result;
    }


	public int getTypeCond() {
		return typeCond;
	}


	public String getValueCond() {
		return valueCond;
	}

	
	
}
