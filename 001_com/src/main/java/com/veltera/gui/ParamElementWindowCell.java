/*
 * Holds a byte, two ints and a float and streams them after the base type in a fixed thirteen-byte
 * layout with no optional parts.
 */
package com.veltera.gui;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ParamElementWindowCell extends ParamVElement implements Externalizable {
  private static final long serialVersionUID = 8838283923892L;
  public final String rcsid = "$Id: ParamElementWindowCell.java,v 1.1 2007/10/08 14:56:50 jdoe Exp $";

	public byte typeop;
	public int fontid;
	public float cellwh;
	public int cellsepover;
	
	public ParamElementWindowCell() {
	}
	
	public ParamElementWindowCell(short t) {
		super(t);
	}
	
	public void readExternal(ObjectInput in)
		throws IOException, ClassNotFoundException {
		super.readExternal(in);
		// The read order byte, int, float, int must match writeExternal exactly, since no field is
		// tagged.
		typeop=in.readByte();
		fontid=in.readInt();
		cellwh=in.readFloat();
		cellsepover=in.readInt();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
                super.writeExternal(out);
		out.writeByte(typeop);
		out.writeInt(fontid);
		out.writeFloat(cellwh);
		out.writeInt(cellsepover);
	}
}
