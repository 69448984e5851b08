/*
 * Carries an int property value and records in classtype how wide it travels on the stream. The
 * value constructor picks byte, short or int width from the value's range, then moves to a variant
 * code according to whether length is positive and havereturn is set. readExternal and
 * writeExternal handle the inherited fields first and then move the value with the width that
 * classtype selects, so both ends must hold the same classtype.
 */
package com.veltera.gui;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ParamElementPropInt extends ParamElementProp implements Externalizable {
  public final String rcsid = "$Id: ParamElementPropInt.java,v 1.1 2007/10/08 14:55:40 jdoe Exp $";
	private static final long serialVersionUID = 66764567464L;

	int value;

	/**
	 * Sets classtype from t instead of deriving it from a value; readExternal then uses it to
	 * choose how many bytes the value takes.
	 */
	public ParamElementPropInt(
		boolean hr,
		boolean hl,
		byte t) {
		super(hr, hl);
		classtype = t;
	}
	public ParamElementPropInt(
		short t,
		short k,
		int v,
		short l,
		boolean havereturn) {
		super(t, k, l, havereturn);
		// pick the smallest wire type (byte 64, short 59, int 28) that holds v
		if (v <= 127 && v >= -128) {
			classtype = 64;
		} else if (v <= Short.MAX_VALUE && v >= Short.MIN_VALUE) {
			classtype = 59;
		} else {
			classtype = 28;
		}
		// Each width maps to one of four codes by the pair (length > 0, havereturn). For example,
		// v = 300 falls in the short range (59), and with length 2 and havereturn true it becomes
		// 63, which both switches treat as a two-byte value.
		if (length > 0 && havereturn) {
			if (classtype == 64) {
				classtype = 67;
			} else if (classtype == 59) {
				classtype = 63;
			} else {
				classtype = 43;
			}
		} else if (length > 0) {
			if (classtype == 64) {
				classtype = 65;
			} else if (classtype == 59) {
				classtype = 61;
			} else {
				classtype = 33;
			}
		} else if (havereturn) {
			if (classtype == 64) {
				classtype = 66;
			} else if (classtype == 59) {
				classtype = 62;
			} else {
				classtype = 38;
			}
		}
		value = v;
	}
	public int getValueInt() {
		return value;
	}
	public void readExternal(ObjectInput in)
		throws IOException, ClassNotFoundException {
		super.readExternal(in);
		// A classtype outside these twelve codes reads nothing and leaves value as it was.
		switch (classtype) {
			case 28 :
			case 33 :
			case 38 :
			case 43 :
				value = in.readInt();
				break;
			case 59 :
			case 61 :
			case 62 :
			case 63 :
				value = in.readShort();
				break;
			case 64 :
			case 65 :
			case 66 :
			case 67 :
				value = in.readByte();
				break;
		}
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		switch (classtype) {
			case 28 :
			case 33 :
			case 38 :
			case 43 :
				out.writeInt(value);
				break;
			case 59 :
			case 61 :
			case 62 :
			case 63 :
				// The narrowing casts keep only the low bits. They lose nothing when the value
				// constructor chose classtype, since that constructor picked a width that holds
				// value.
				out.writeShort((short) value);
				break;
			case 64 :
			case 65 :
			case 66 :
			case 67 :
				out.writeByte((byte) value);
				break;
		}
	}
}
