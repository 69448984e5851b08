/*
 * Holds an integer par1 and a boolean. After the base element fields, par1 is written as a
 * four-byte int and the boolean as one byte, and they are read back in the same order.
 */
package com.veltera.gui;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ParamElementIntBoolean extends ParamVElement implements Externalizable{
    public final String rcsid="$Id: ParamElementIntBoolean.java,v 1.1 2007/10/08 14:54:52 devuser Exp $";
    private static final long serialVersionUID = 758475485495L;
    
    
    boolean value;
    int par1;
    
    /**
     * Public no-argument constructor used by Externalizable deserialization; the fields are filled
     * by readExternal.
     */
    public ParamElementIntBoolean(){}
    
    public ParamElementIntBoolean(short t,int par,boolean val){
        super(t);
        par1=par;
        value=val;
    }
    
    public boolean getValueBoolean(){
        return value;
    }
    public int getValuePar1(){
        return par1;
    }
    
    public void readExternal(ObjectInput in) 
        throws IOException,ClassNotFoundException{
        super.readExternal(in);
        par1=in.readInt();
        value=in.readBoolean();
    }
    
    public void writeExternal(ObjectOutput out) 
        throws IOException{
        super.writeExternal(out);
        out.writeInt(par1);
        out.writeBoolean(value);
    }
}
