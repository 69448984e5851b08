/*
 * Serializes a key, with an optional length and an optional return index, as shorts after the
 * inherited ParamVElement data.
 */
package com.veltera.gui;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ParamElementProp extends ParamVElement implements Externalizable {
  public final String rcsid="$Id: ParamElementProp.java,v 1.1 2007/10/08 14:55:51 jdoe Exp $";
  private static final long serialVersionUID = 66764567462L;

  short key;
  short length;
  short idxprop = -1;
  /**
   * These two flags are not written; the reading side must construct with the same flags as the
   * writer or the stream is misread.
   */
  boolean havereturn=false;
  boolean havelength=false;

  public ParamElementProp(boolean hr,boolean hl) {
    havereturn=hr;
    havelength=hl;
  }
  public ParamElementProp(short t,short k,short l,boolean hr) {
    super(t);
    key=k;
    length=l;
    havereturn=hr;
    // A length of 0 or less means no length is sent.
    havelength=(l>0);
  }

  public short getKey() { return key; }
  public short getLength() { return length; }
  public void setIdxProp(short i) {idxprop=i; }
  public short getIdxProp() {return idxprop;}

  public void readExternal(ObjectInput in) throws IOException,ClassNotFoundException {
    // Reset first so that omitted fields read back as 0 and -1.
    length = 0;
    idxprop = -1;
    super.readExternal(in);
    if(havelength) length = in.readShort();
    if(havereturn) idxprop = in.readShort();
    key = in.readShort();
  }
  public void writeExternal(ObjectOutput out) throws IOException {
    super.writeExternal(out);
    if(havelength) out.writeShort(length);
    if(havereturn) out.writeShort(idxprop);
    out.writeShort(key);
  }
}
