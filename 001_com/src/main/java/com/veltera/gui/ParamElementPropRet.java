/*
 * Pairs a return value with a property index, both -1 until set, and streams them after the base
 * type as an int followed by a short.
 */
package com.veltera.gui;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ParamElementPropRet extends ParamVElement implements Externalizable {

  public final String rcsid = "$Id: ParamElementPropRet.java,v 1.1 2007/10/08 14:55:58 jdoe Exp $";
	private static final long serialVersionUID = 99936743674864783L;

	public int retval = -1;
	public short idxprop = -1;

	/**
	 * Externalizable deserialization needs this public no-argument constructor to create the
	 * object before readExternal fills it.
	 */
	public ParamElementPropRet() {
	}

	public ParamElementPropRet(int r, short i) {
		super(ParamsValues.P_C_PROP_ELEM_RET);
		retval = r;
		idxprop = i;
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
                super.readExternal(in);
		retval = in.readInt();
		idxprop = in.readShort();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
                super.writeExternal(out);
		out.writeInt(retval);
		out.writeShort(idxprop);
	}

	/**
	 * Widens the short index to int, so -1 stays -1.
	 */
	public int getIdxProp() {
		return idxprop;
	}

}
