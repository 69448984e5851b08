/*
 * Holds an integer par1 and a String. After the base element fields, par1 is written as a
 * four-byte int and the string with writeUTF, and they are read back in that order.
 */
package com.veltera.gui;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ParamElementIntString extends ParamVElement 
    implements Externalizable{
    public final String rcsid="$Id: ParamElementIntString.java,v 1.1 2007/10/08 14:55:18 devuser Exp $";
    private static final long serialVersionUID = 758475485498L;
    
    String value;
    int par1;
    
    /**
     * Public no-argument constructor used by Externalizable deserialization; the fields are filled
     * by readExternal.
     */
    public ParamElementIntString(){}
    
    public ParamElementIntString(short t,int par,String val){
        super(t);
        par1=par;
        value=val;
    }

    public String getValueString(){
        return value;
    }
    public int getValuePar1(){
        return par1;
    }
    
    public void readExternal(ObjectInput in) 
        throws IOException,ClassNotFoundException{
        super.readExternal(in);
        par1=in.readInt();
        value=in.readUTF();
    }
    
    public void writeExternal(ObjectOutput out) 
        throws IOException{
        super.writeExternal(out);
        out.writeInt(par1);
        // writeUTF throws NullPointerException for a null value and UTFDataFormatException when
        // the encoded string exceeds 65535 bytes.
        out.writeUTF(value);
    }
}
