/*
 * Holds two integers, par1 and value, each encoded in one, two or four bytes. The constructor
 * folds both widths into a single classtype code. readExternal and writeExternal decode that code
 * with two switches: the first fixes par1's width, the second value's. par1 always precedes value
 * on the wire.
 */
package com.veltera.gui;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ParamElementIntInt extends ParamVElement implements Externalizable{
    public final String rcsid="$Id: ParamElementIntInt.java,v 1.2 2007/10/18 14:53:09 devuser Exp $";
    private static final long serialVersionUID = 758465485495L;
    
    int value;
    int par1;
    
    /**
     * Lets a reader set the width code before readExternal, since the payload itself does not
     * carry it.
     */
    public ParamElementIntInt(byte type){
        super();
        this.classtype=type;
    }
    
    /**
     * The codes form a grid. 10-12 mean a byte par1, 13-15 a short par1 and 16-18 an int par1, and
     * the position within each group gives value's width. Example: par 5 with val 1000 gives a
     * byte par1 and a short value, so classtype 11 and a three-byte payload.
     */
    public ParamElementIntInt(short t,int par,int val){
        super(t);
        // classtype 10..18 encodes the widths of par1 and value (byte/short/int each)
        if(par <= 127 && par >= -128){
            if(val <= 127 && val >= -128)
                classtype=10;
            else if(val <= 32767 && val >= -32768)
                classtype=11;
            else
                classtype=12;
        }else if(par <= 32767 && par >= -32768){
            if(val <= 127 && val >= -128)
                classtype=13;
            else if(val <= 32767 && val >= -32768)
                classtype=14;
            else
                classtype=15;
        }else{
            if(val <= 127 && val >= -128)
                classtype=16;
            else if(val <= 32767 && val >= -32768)
                classtype=17;
            else
                classtype=18;
        }
        par1=par;
        value=val;
    }
    
    public int getValueInt(){
        return value;
    }
    
    public int getValuePar1(){
        return par1;
    }
    
    public void readExternal(ObjectInput in) 
        throws IOException,ClassNotFoundException{
        super.readExternal(in);
        // A classtype outside 10..18 matches no case, so nothing is read and both fields keep
        // their previous values.
        switch(classtype){
        case 10:
        case 11:
        case 12:
            this.par1=(int)in.readByte();
            break;
        case 13:
        case 14:
        case 15:
            this.par1=(int)in.readShort();
            break;
        case 16:
        case 17:
        case 18:
            this.par1=in.readInt();
            break;
        }
        // This switch groups codes by column (10/13/16, 11/14/17, 12/15/18), which selects value's
        // width independently of par1's.
        switch(classtype){
        case 10:
        case 13:
        case 16:
            this.value=(int)in.readByte();
            break;
        case 11:
        case 14:
        case 17:
            this.value=(int)in.readShort();
            break;
        case 12:
        case 15:
        case 18:
            this.value=in.readInt();
            break;
        }
    }
    
    public void writeExternal(ObjectOutput out) 
        throws IOException{
        super.writeExternal(out);
        // Must mirror readExternal exactly, par1 first, using the same groupings, or the reader
        // would misalign on the next field.
        switch(classtype){
        case 10:
        case 11:
        case 12:
            out.writeByte((byte)par1);
            break;
        case 13:
        case 14:
        case 15:
            out.writeShort((short)par1);
            break;
        case 16:
        case 17:
        case 18:
            out.writeInt(par1);
            break;
        }
        switch(classtype){
        case 10:
        case 13:
        case 16:
            out.writeByte((byte)value);
            break;
        case 11:
        case 14:
        case 17:
            out.writeShort((short)value);
            break;
        case 12:
        case 15:
        case 18:
            out.writeInt(value);
            break;
        }
    }
}
