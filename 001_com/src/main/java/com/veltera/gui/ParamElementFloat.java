/*
 * Wraps a single float parameter. Serialization writes the base element fields and then the
 * four-byte float, and reads them back in the same order.
 */
package com.veltera.gui;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ParamElementFloat extends ParamVElement implements Externalizable{
    public final String rcsid="$Id: ParamElementFloat.java,v 1.3 2007/10/08 14:58:08 devuser Exp $";
    private static final long serialVersionUID = 657465674657467548L;
    
    float value;
    
    /**
     * Public no-argument constructor used by Externalizable deserialization; value stays 0 until
     * readExternal fills it.
     */
    public ParamElementFloat(){}
    
    public ParamElementFloat(short t,float f){
        super(t);
        value=f;
    }
    
    public float getValueFloat(){
        return value;
    }
    
    public void readExternal(ObjectInput in) 
        throws IOException,ClassNotFoundException{
        super.readExternal(in);
        value=in.readFloat();
    }
    
    public void writeExternal(ObjectOutput out) 
        throws IOException{
        super.writeExternal(out);
        out.writeFloat(value);
    }

}
