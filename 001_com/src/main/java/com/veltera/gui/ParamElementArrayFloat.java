/*
 * Parameter element that carries a float array. It is serialized as the superclass state, then the
 * length as a short, then each float in order.
 */
package com.veltera.gui;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Parameter element holding a float array.
 */
public class ParamElementArrayFloat extends ParamVElement implements Externalizable {
	public final String rcsid="$Id: ParamElementArrayFloat.java,v 1.1 2007/10/08 14:52:16 user4 Exp $";

	private static final long serialVersionUID=66764567454L;
	
	/**
	 * Length as written to the stream; with a null array it stays 0.
	 */
	short len;
	float[] values;
	
	
	public ParamElementArrayFloat() {
	}	
	public ParamElementArrayFloat(short t,float[] v) {
		super(t);
		values=v;
		// For a null array len stays 0, so writeExternal writes no floats and readExternal
		// rebuilds an empty array, not null.
		if(values!=null) {
			len=(short)values.length;
		}
	}
	public float[] getValueArrayFloat() {
		return values;
	}
	public int getLen() {
		return len;
	}
	public void readExternal(ObjectInput in) throws IOException,
	ClassNotFoundException {
		super.readExternal(in);
		len=in.readShort();
		// Allocates exactly len entries before filling them, so the read array always has len
		// elements.
		values=new float[len];
		for(int i=0;i<len;i++) {
			values[i]=in.readFloat();
		}
	}
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeShort(len);
		for(int i=0;i<len;i++) {
			out.writeFloat(values[i]);
		}
	}
}
