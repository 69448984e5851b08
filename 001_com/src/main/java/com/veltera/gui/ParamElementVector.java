/*
 * Wraps a ParamVector together with an int server id and streams them after the base type. The
 * vector serializes itself into the same stream.
 */
package com.veltera.gui;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ParamElementVector extends ParamVElement implements Externalizable {
  public final String rcsid = "$Id: ParamElementVector.java,v 1.1 2007/10/08 14:56:35 jdoe Exp $";
	private static final long serialVersionUID = 637467367483L;

	int srvid;
  ParamVector pv;
	
  public ParamElementVector() {
	}
	
  public ParamElementVector(short t,int idsrv,ParamVector v) {
		super(t);
		srvid=idsrv;
		pv=v;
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
		srvid=in.readInt();
		// Every read creates a fresh ParamVector, replacing any vector held before. That vector
		// must consume exactly the bytes its own writeExternal produced.
		pv=new ParamVector();
		pv.readExternal(in);
	}

	public void writeExternal(ObjectOutput out) throws IOException {
                super.writeExternal(out);
		out.writeInt(srvid);
		// pv must be non-null here, or the call throws NullPointerException.
		pv.writeExternal(out);
	}
}
