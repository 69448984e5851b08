/*
 * Carries one string value tagged with the base type and streams it with writeUTF after the type.
 */
package com.veltera.gui;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ParamElementString extends ParamVElement implements Externalizable {
  public final String rcsid = "$Id: ParamElementString.java,v 1.1 2007/10/08 14:56:26 jdoe Exp $";
        private static final long serialVersionUID = 758475485498L;

	String value;
	/**
	 * Externalizable deserialization needs this constructor; value stays null until readExternal
	 * runs.
	 */
	public ParamElementString() {
	}
	public ParamElementString(
		short t,
		String v) {
		super(t);
		value = v;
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
		// writeUTF throws on a null value, so value must be set before writing.
		out.writeUTF(value);
	}
}
