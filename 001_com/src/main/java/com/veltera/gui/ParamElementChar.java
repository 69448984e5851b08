/*
 * Parameter element that carries a single char, serialized as the superclass state followed by one
 * char.
 */
package com.veltera.gui;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Parameter element holding a char.
 */
public class ParamElementChar extends ParamVElement implements Externalizable {
	public final String rcsid="$Id: ParamElementChar.java,v 1.1 2007/10/08 14:54:06 user4 Exp $";

	private static final long serialVersionUID=758375485498L;
	
	char value;
	
	/**
	 * Public no-argument constructor used to create the object before readExternal restores it.
	 */
	public ParamElementChar(){
	}
	public ParamElementChar(short t, char c) {
		super(t);
		value=c;
	}
	public char getValueChar() {
		return value;
	}
	public void readExternal(ObjectInput in) throws IOException,
	ClassNotFoundException {
		super.readExternal(in);
		// readChar consumes the two bytes that writeChar produced, after the superclass fields.
		value=in.readChar();
	}
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeChar(value);
	}
}
