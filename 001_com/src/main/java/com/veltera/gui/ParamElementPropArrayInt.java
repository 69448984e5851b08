/*
 * Carries an int array after the ParamElementProp fields, encoding it with the narrowest element
 * size that fits every value. The int[] constructor picks a byte, short or int width and records
 * it in classtype, adjusted for whether a length and a return index are present. readExternal
 * decodes the elements by that classtype, which the reader supplies through the three-argument
 * constructor.
 */
package com.veltera.gui;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ParamElementPropArrayInt extends ParamElementProp implements Externalizable {
  public final String rcsid="$Id: ParamElementPropArrayInt.java,v 1.3 2008/07/11 07:27:59 jdoe Exp $";

  private static final long serialVersionUID  = 66764567464L;

  int[] values;
  byte[] valuesB;
  short len;


  public ParamElementPropArrayInt(boolean hr,boolean hl,byte t)
  {
    super(hr,hl);
    classtype=t;
  }

  public ParamElementPropArrayInt(short t,short k,byte[] v,short l,boolean havereturn)
  {
    super(t,k,l,havereturn);
    valuesB=v;
    if (valuesB!=null) len = (short)valuesB.length;

    // byte[] input is always sent as bytes; values stays null, and the byte branch of
    // writeExternal never touches it.
    classtype = 30;
    setClassType(length, havereturn);
  }

  public ParamElementPropArrayInt(short t,short k,int[] v,short l,boolean havereturn)
  {
    super(t,k,l,havereturn);
    values=v;
    if (values!=null) len = (short)values.length;
    // A null array leaves len at 0, so both working arrays are empty.
    short [] sharr = new short[len];

    valuesB=new byte[len];

    int numelembyte=0;
    int numelemshort=0;
    boolean allbytes=true;
    boolean allshort=true;
    // Example: for {5, 300}, 5 fits both widths, but 300 fails the byte range, so numelemshort
    // reaches 2 = len and classtype becomes 50; the loop stops early once neither width still
    // fits.
    for (int i = 0; i< len && (allbytes || allshort); ++i)
    {
      if (allbytes && values[i]<=127 && values[i]>=-128)
      {
        valuesB[i]=(byte)values[i];
        numelembyte++;
      }
      else allbytes=false;
      if (allshort && values[i]<=32767 && values[i]>=-32768)
      {
        sharr[i]=(short)values[i];
        numelemshort++;
      }
      else allshort=false;
    }
    // 30: byte elements, 50: short elements, 31: int elements
    if (numelembyte==len) classtype = 30;
    else if (numelemshort==len) classtype = 50;
    else classtype = 31;
    setClassType(length, havereturn);
 }

  /**
   * Maps the base codes 30/50/31 to 45/53/46 with both length and return, to 35/51/36 with length
   * only, and to 40/52/41 with return only; with neither, they stay as they are.
   */
  private void setClassType(int length, boolean havereturn) {
    if(length>0 && havereturn) {
      if(classtype==30) classtype = 45;
      else if(classtype==50) classtype = 53;
      else classtype = 46;
    } else if(length>0) {
      if(classtype==30) classtype = 35;
      else if(classtype==50) classtype = 51;
      else classtype = 36;
    } else if(havereturn) {
      if(classtype==30) classtype = 40;
      else if(classtype==50) classtype = 52;
      else classtype = 41;
    }
  }

  public int[] getValueArrayInt() {return values;}

  public byte[] getValueArrayByte() {return valuesB;}

  public short getLen(){return len;}


  public void readExternal(ObjectInput in)throws IOException,ClassNotFoundException
  {
    super.readExternal(in);
    len = in.readShort();
    int i=0;
    // values is always rebuilt, while valuesB is refreshed only for the byte codes.
    values = new int[len];
    switch (classtype)
    {
    case 40:
    case 35:
    case 45:
    case 30:
      valuesB = new byte[len];
      for (i=0;i<len;++i)
      {
        valuesB[i]=in.readByte();
        values[i]=valuesB[i];
      }
      break;
    case 52:
    case 51:
    case 53:
    case 50:
      for (i=0;i<len;++i)
      {
        values[i]=in.readShort();
      }
      break;
    case 41:
    case 36:
    case 46:
    case 31:
      for (i=0;i<len;++i)
      {
        values[i]=in.readInt();
      }
      break;
    }
  }

  public void writeExternal(ObjectOutput out)throws IOException
  {
    super.writeExternal(out);
    out.writeShort(len);
    int i=0;

    switch (classtype)
    {
    case 40:
    case 35:
    case 45:
    case 30:
      for (i=0;i<len;++i)
      {
        out.writeByte(valuesB[i]);
      }
      break;
    case 52:
    case 51:
    case 53:
    case 50:
      for (i=0;i<len;++i)
      {
        out.writeShort((short)values[i]);
      }
      break;
    case 41:
    case 36:
    case 46:
    case 31:
      for (i=0;i<len;++i)
      {
        out.writeInt(values[i]);
      }
      break;
    }
  }

}
