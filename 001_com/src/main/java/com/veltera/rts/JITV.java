/*
 * Wraps an ICobolVar so it can be used as a CobValue, with each conversion delegated to the
 * wrapped variable through ieval(). The no-argument constructor leaves value null; intCopy uses it
 * and then fills the field itself.
 */
package com.veltera.rts;

import com.veltera.types.CobolVar;

public class JITV implements CobValue {

	private ICobolVar value;

	public JITV() {
	}

	public JITV(ICobolVar cv) {
		value = cv;
	}


	/**
	 * The cast requires the wrapped variable to be a CobolVar, otherwise a ClassCastException is
	 * thrown.
	 */
	public CobolVar eval() {
		return (CobolVar)value;
	}

	public ICobolVar ieval() {
		return eval();
	}

	public String toString() {
		return ieval().toString();
	}

	public boolean toboolean() {
		return ieval().toboolean();
	}

	public short toshort() {
		return ieval().toshort();
	}

	public byte tobyte() {
		return ieval().tobyte();
	}

	public int toint() {
		return ieval().toint();
	}

	public char tochar() {
		return ieval().tochar();
	}
	
	public long tolong() {
		return ieval().tolong();
	}

	public float tofloat() {
		return ieval().tofloat();
	}

	public double todouble() {
		return ieval().todouble();
	}




	public boolean isFinal() {
		return ieval().isFinal();
	}

	public boolean isDecimalPointComma() {
		return ieval().isDecimalPointComma();
	}

	/**
	 * The copy wraps intICopy of the wrapped variable instead of sharing it.
	 */
	public JITV intCopy() {
		JITV result = new JITV();
		result.value = ieval().intICopy();
		return result;
	}

}
