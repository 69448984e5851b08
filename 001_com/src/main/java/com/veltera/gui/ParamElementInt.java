/*
 * Carries one integer parameter and encodes it in one, two or four bytes, with the chosen width
 * recorded in classtype. The two-argument constructor picks the narrowest width that holds the
 * value. The byte constructor sets classtype directly, so a reader can be created with the width
 * already known before readExternal consumes the payload.
 */
package com.veltera.gui;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ParamElementInt extends ParamVElement 
    implements Externalizable{
    public final String rcsid="$Id: ParamElementInt.java,v 1.3 2007/10/08 14:58:08 devuser Exp $";
    private static final long serialVersionUID = 6474678465784L;
    
    int value;
    
    public ParamElementInt(byte type){
        super();
        this.classtype=type;
    }
    
    /**
     * The int argument is both range-tested and stored as the value. For example, 200 lies outside
     * -128..127 but inside the short range, so classtype becomes 56 and two bytes are written.
     */
    public ParamElementInt(short t,int type){
        super(t);
        // classtype tells the encoded width: 55 byte, 56 short, 3 int
        if(type <= 127 && type >= -128)
            classtype=55;
        else if(type <= 32767 && type >= -32768)
            classtype=56;
        else
            classtype=3;
        value=type;
    }
    
    public int getValueInt(){
        return value;
    }
    
    public void readExternal(ObjectInput in) 
        throws IOException,ClassNotFoundException{
        super.readExternal(in);
        // Any classtype other than 55 or 56 falls through to the four-byte read, so the writer and
        // reader must agree on classtype for the stream to line up.
        if(classtype==55)
            this.value=(int)in.readByte();
        else if(classtype==56)
            this.value=(int)in.readShort();
        else
            this.value=in.readInt();
    }
    
    public void writeExternal(ObjectOutput out) 
        throws IOException{
        super.writeExternal(out);
        if(classtype==55)
            out.writeByte((byte)value);
        else if(classtype==56)
            out.writeShort((short)value);
        else
            out.writeInt(value);
    }
}
