/*
 * Unit exchanged over a session: an int id, a one-byte payload type and an arbitrary payload, all
 * set by the constructor and changeable through setters. With Java serialization it is written
 * whole, so its payload must be serializable too.
 */
package com.veltera.rpc.messageserver.common;

import java.io.Serializable;

/**
 * Represents the basic unit of communications for the message server
 */
public class Message implements Serializable {
    public static final String rcsid = "$Id: Message.java,v 1.2 2007/10/18 14:46:59 bob Exp $";
    private static final long serialVersionUID = 5920261435264198443L;

    private int id;
    private byte payloadType = -1;
    private Object payload = null;
    
    public Message(int id, byte type, Object payload) {
        setId(id);
        setPayloadType(type);
        setPayload(payload);
    }
    
    public int getId() {
        return id;
    }
       
    public Object getPayload() {
        return payload;
    }
    
    public byte getPayloadType() {
        return payloadType;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public void setPayload(Object payload) {
        this.payload = payload;
    }
    
    public void setPayloadType(byte type) {
        this.payloadType = type;
    }
   
}
