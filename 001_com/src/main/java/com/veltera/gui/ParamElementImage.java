/*
 * Pairs an image id with a strip value as one parameter. Both are written as four-byte ints after
 * the base fields, image id first, and read back in that order.
 */
package com.veltera.gui;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ParamElementImage extends ParamVElement implements Externalizable{
    public final String rcsid="$Id: ParamElementImage.java,v 1.1 2007/10/08 14:54:36 devuser Exp $";
    private static final long serialVersionUID = 787857865785758L;
    
    public int imageId;
    public int strip;
    
    /**
     * Public no-argument constructor used by Externalizable deserialization; both fields stay 0
     * until readExternal runs.
     */
    public ParamElementImage(){
    }
    
    /**
     * Costruttore immagine
     **/
    public ParamElementImage(short t,int imgId,int stripValue){
        super(t);
        imageId=imgId;
        strip=stripValue;
    }
    
    public void readExternal(ObjectInput in) 
        throws IOException,ClassNotFoundException{
        super.readExternal(in);
        imageId=in.readInt();
        strip=in.readInt();
    }
    
    
    public void writeExternal(ObjectOutput out) 
        throws IOException{
        super.writeExternal(out);
        out.writeInt(imageId);
        out.writeInt(strip);
    }
}
