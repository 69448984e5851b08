/*
 * Like the plain vector element, but carries two int ids, streamed srvidtd first and srvid second,
 * before the embedded ParamVector.
 */
package com.veltera.gui;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ParamElementVectorTD extends ParamVElement implements Externalizable {
  public final String rcsid = "$Id: ParamElementVectorTD.java,v 1.1 2007/10/08 14:56:43 jdoe Exp $";
	private static final long serialVersionUID = 637467367483L;

	int srvid;
	int srvidtd;
	ParamVector pv;
	
	public ParamElementVectorTD() {
	}
	
	/**
	 * Takes the td id before the plain id, the same order in which they go on the stream.
	 */
	public ParamElementVectorTD(short t,int idsrvtd,int idsrv,ParamVector v) {
		super(t);
		srvid=idsrv;
		srvidtd=idsrvtd;
		pv=v;
	}
	
	public int getSrvIdTd() {
		return srvidtd;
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
		srvidtd=in.readInt();
		srvid=in.readInt();
		// Replaces pv with a new ParamVector that reads its own part of the stream.
		pv=new ParamVector();
		pv.readExternal(in);
	}

	public void writeExternal(ObjectOutput out) throws IOException {
                super.writeExternal(out);
		// Write order must mirror readExternal, srvidtd then srvid, or the two ids swap on
		// reading.
		out.writeInt(srvidtd);
		out.writeInt(srvid);
		pv.writeExternal(out);
	}
}
