/*
 * Base of the stream elements. It holds a short type that readExternal and writeExternal move
 * first when readwritetype is true, so subclasses call super before streaming their own fields.
 */
package com.veltera.gui;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ParamVElement implements Externalizable {
  public final String rcsid = "$Id: ParamVElement.java,v 1.1 2007/10/08 14:57:05 jdoe Exp $";
	private static final long serialVersionUID = 5432435256563L;

	short type;
	/**
	 * classtype is not streamed here; subclasses set or compute it.
	 */
	byte classtype;
	boolean readwritetype = true;

	public ParamVElement() {
	}
	
  public ParamVElement(short t) {
		type = t;
	}
	
  /**
   * Both ends must use the same setting, since turning it off drops the type short from the stream
   * and shifts everything after it.
   */
  public void setRWType(boolean b) {
		readwritetype = b;
	}
	
  public byte getClassType() {
		return classtype;
	}

	public void readExternal(ObjectInput in)
		throws IOException, ClassNotFoundException {
		if (readwritetype) {
			type = in.readShort();
		}
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		if (readwritetype) {
			out.writeShort(type);
		}
	}
	
  public int getType() {
		return type;
	}
}
