/*
 * Combines an integer par1 with a nested ParamElementArrayInt. par1 is always written as four
 * bytes, followed by the nested element's own encoding. The constructor maps the inner array's
 * class type to an outer classtype, and readExternal maps it back to rebuild a matching inner
 * element before delegating to it. Both mappings must stay in step.
 */
package com.veltera.gui;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ParamElementIntArrayInt extends ParamVElement implements Externalizable{
    public final String rcsid="$Id: ParamElementIntArrayInt.java,v 1.1 2007/10/08 14:54:44 devuser Exp $";
    private static final long serialVersionUID = 66764567461L;
    
    
    int par1;
    
    ParamElementArrayInt peai=null;
    
    public ParamElementIntArrayInt(byte type){
        super();
        classtype=type;
    }
    
    /**
     * The nested element reuses the same type t. If its class type is none of the four mapped
     * codes, classtype keeps whatever the base constructor set.
     */
    public ParamElementIntArrayInt(short t,int par,int[] arr){
        super(t);
        par1=par;
        peai=new ParamElementArrayInt(t,arr);
        peai.setRWType(false);
        // map the array element type onto the matching int+array type
        if(peai.getClassType()==70)
            classtype=71;
        else if(peai.getClassType()==57)
            classtype=68;
        else if(peai.getClassType()==58)
            classtype=69;
        else if(peai.getClassType()==6)
            classtype=27;
    }
    
    /**
     * These delegate to peai, which is null after the byte constructor until readExternal has run.
     */
    public int[] getValueArrayInt(){
        return peai.getValueArrayInt();
    }
    public int getLen(){
        return peai.getLen();
    }
    public int getValuePar1(){
        return par1;
    }
    
    public void readExternal(ObjectInput in) 
        throws IOException,ClassNotFoundException{
        super.readExternal(in);
        par1=in.readInt();
        // Reverse of the constructor's mapping; any classtype not listed falls back to an inner
        // element of type 6.
        if(classtype==71)
            peai=new ParamElementArrayInt((byte)70);
        else if(classtype==68)
            peai=new ParamElementArrayInt((byte)57);
        else if(classtype==69)
            peai=new ParamElementArrayInt((byte)58);
        else
            peai=new ParamElementArrayInt((byte)6);
        // The inner element is put in RW type false, as in the constructor, and then reads its
        // payload from the same stream.
        peai.setRWType(false);
        peai.readExternal(in);
    }
    
    public void writeExternal(ObjectOutput out) 
        throws IOException{
        super.writeExternal(out);
        out.writeInt(par1);
        peai.writeExternal(out);
    }
}
