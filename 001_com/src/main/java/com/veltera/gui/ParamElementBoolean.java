/*
 * Parameter element that carries a single boolean, serialized as the superclass state followed by
 * one boolean.
 */
package com.veltera.gui;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Parameter element holding a boolean.
 */
public class ParamElementBoolean extends ParamVElement implements Externalizable {
	public final String rcsid="$Id: ParamElementBoolean.java,v 1.3 2007/10/08 14:58:08 user4 Exp $";

	private static final long serialVersionUID=758475485499L;
	
	boolean value;
	
	/**
	 * Externalizable needs a public no-argument constructor to create the object before
	 * readExternal fills it.
	 */
	public ParamElementBoolean() {
	}
	public ParamElementBoolean(short t, boolean v) {
		super(t);
		value=v;
	}
	public boolean getValueBoolean() {
		return value;
	}
	public void readExternal(ObjectInput in) throws IOException,
	ClassNotFoundException {
		// Superclass state is read first, matching the order in writeExternal.
		super.readExternal(in);
		value=in.readBoolean();
	}
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeBoolean(value);
	}
}
