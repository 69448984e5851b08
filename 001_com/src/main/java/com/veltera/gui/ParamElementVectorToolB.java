/*
 * Carries a client id, a server id and a ParamVector, streamed after the base type as two ints
 * followed by the vector's own encoding.
 */
package com.veltera.gui;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ParamElementVectorToolB extends ParamVElement implements Externalizable {
  public final String rcsid = "$Id$";
	private static final long serialVersionUID = 637467367483L;

	int clnid;
	int srvid;
	ParamVector pv;
	
	public ParamElementVectorToolB() {
	}
	
	/**
	 * The parameters shadow the fields, hence the this qualifiers.
	 */
	public ParamElementVectorToolB(short t,int clnid,int srvid,ParamVector v) {
		super(t);
		this.clnid=clnid;
		this.srvid=srvid;
		pv=v;
	}
	
	public int getClnId() {
		return clnid;
	}
	
	public int getSrvId() {
		return srvid;
	}
	
	public ParamVector getValueVector() {
		return pv;
	}
	
	public void setValueVector(ParamVector v) {
		pv=v;
	}

	public void readExternal(ObjectInput in)
		throws IOException, ClassNotFoundException {
		super.readExternal(in);
		clnid=in.readInt();
		srvid=in.readInt();
		// Each read builds a new ParamVector, so any vector set earlier is dropped.
		pv=new ParamVector();
		pv.readExternal(in);
	}

	public void writeExternal(ObjectOutput out) throws IOException {
                super.writeExternal(out);
		out.writeInt(clnid);
		out.writeInt(srvid);
		// Needs pv non-null, so the constructor or setValueVector must supply one before writing.
		pv.writeExternal(out);
	}
}
