/*
 * Holds a string property value and streams it with writeUTF after the inherited fields. Unlike
 * the int variant, it computes its class code on demand from length and havereturn instead of
 * storing one.
 */
package com.veltera.gui;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ParamElementPropString extends ParamElementProp implements Externalizable {
  public final String rcsid = "$Id: ParamElementPropString.java,v 1.1 2007/10/08 14:56:07 jdoe Exp $";
	private static final long serialVersionUID = 66764567464L;

	String value;

	public ParamElementPropString(
		boolean hr,
		boolean hl) {
		super(hr, hl);
	}
	public ParamElementPropString(
		short t,
		short k,
		String v,
		short l,
		boolean havereturn) {
		super(t, k, l, havereturn);
		value = v;
	}
	/**
	 * Ignores the stored classtype. It yields 29 by default, 44 when length is positive and
	 * havereturn is set, 34 for a positive length alone and 39 for havereturn alone.
	 */
	public byte getClassType() {
		byte Return = 29;
		if (length > 0 && havereturn) {
			Return = 44;
		} else if (length > 0) {
			Return = 34;
		} else if (havereturn) {
			Return = 39;
		}
		return Return;
	}
	public String getValueString() {
		return value;
	}
	public void readExternal(ObjectInput in)
		throws IOException, ClassNotFoundException {
		super.readExternal(in);
		value = in.readUTF();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		// writeUTF throws on a null value and on a string whose modified UTF-8 form exceeds 65535
		// bytes.
		out.writeUTF(value);
	}
}
