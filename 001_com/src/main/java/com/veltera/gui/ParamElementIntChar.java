/*
 * Holds an integer par1 and a char. After the base element fields, par1 is written as a four-byte
 * int and the char as two bytes, and they are read back in that order.
 */
package com.veltera.gui;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ParamElementIntChar extends ParamVElement 
    implements Externalizable{
    public final String rcsid="$Id: ParamElementIntChar.java,v 1.1 2007/10/08 14:55:04 devuser Exp $";
    private static final long serialVersionUID = 758474485498L;
    
    char value;
    int par1;
    
    /**
     * Public no-argument constructor used by Externalizable deserialization; the fields are filled
     * by readExternal.
     */
    public ParamElementIntChar(){}
    
    public ParamElementIntChar(short t,int par,char ch){
        super(t);
        par1=par;
        value=ch;
    }
    
    public char getValueChar(){
        return value;
    }
    
    public int getValuePar1(){
        return par1;
    }
    
    public void readExternal(ObjectInput in) 
        throws IOException,ClassNotFoundException{
        super.readExternal(in);
        par1=in.readInt();
        value=in.readChar();
    }
    
    public void writeExternal(ObjectOutput out) 
        throws IOException{
        super.writeExternal(out);
        out.writeInt(par1);
        out.writeChar(value);
    }
}
