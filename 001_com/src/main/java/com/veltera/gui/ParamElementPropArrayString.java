/*
 * Carries a String array after the ParamElementProp fields: a short count, followed by each
 * element in modified UTF-8 through writeUTF.
 */
package com.veltera.gui;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ParamElementPropArrayString extends ParamElementProp implements Externalizable {
  public final String rcsid="$Id: ParamElementPropArrayString.java,v 1.2 2008/01/18 10:51:15 jdoe Exp $";

  private static final long serialVersionUID  = 66764567464L;

  short len;
  String[] values;

  public ParamElementPropArrayString(boolean hr,boolean hl) {
    super(hr,hl);
  }

  public ParamElementPropArrayString(short t,short k,String[] v,short l,boolean havereturn) {
    super(t,k,l,havereturn);
    values=v;
    if (values!=null) len = (short)values.length;
  }

  /**
   * Returns 32, or 37 with a length, 42 with a return index, and 47 with both; the code is
   * computed on each call rather than stored.
   */
  public byte getClassType() {
    byte classType = 32;
    if(length>0 && havereturn) classType = 47;
    else if(length>0) classType = 37;
    else if(havereturn) classType = 42;
    return classType;
  }

  public String[] getValueArrayString() {return values;}

  public short getLen(){return len;}


  public void readExternal(ObjectInput in)throws IOException,ClassNotFoundException {
    super.readExternal(in);
    len = in.readShort();
    // A count of 0 or less leaves values as it was, which is null on a freshly constructed object.
    if(len>0) {
      values = new String[len];
      for (int i = 0; i<len; ++i) {
        values[i]=in.readUTF();
      }
    }
  }

  public void writeExternal(ObjectOutput out)throws IOException {
    super.writeExternal(out);
    out.writeShort(len);
    for (int i = 0; i<len; ++i) {
      out.writeUTF(values[i]);
    }
  }
}
