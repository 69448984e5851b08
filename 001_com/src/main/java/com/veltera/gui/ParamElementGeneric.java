/*
 * Holds an arbitrary object as a parameter value and serializes it after the base element fields
 * using standard Java object serialization. The held object must therefore be Serializable or
 * Externalizable itself, or writeObject fails.
 */
package com.veltera.gui;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ParamElementGeneric extends ParamVElement implements Externalizable{
    public final String rcsid="$Id: ParamElementGeneric.java,v 1.1 2007/10/08 14:54:28 devuser Exp $";
    private static final long serialVersionUID = 66764567464L;
    
    Object value;
    
    public ParamElementGeneric(short t){
    }
    
    public ParamElementGeneric(Object obj){
        value=obj;
    }
    public byte getClassType(){
        return 100;
    }
    
    public Object getValueGeneric(){
        return value;
    }
    
    public void readExternal(ObjectInput in) 
        throws IOException,ClassNotFoundException{
        super.readExternal(in);
        // readObject throws ClassNotFoundException if the stored object's class cannot be loaded
        // on the reading side.
        value=in.readObject();
    }
    
    public void writeExternal(ObjectOutput out) 
        throws IOException{
        super.writeExternal(out);
        out.writeObject(value);
    }

}
