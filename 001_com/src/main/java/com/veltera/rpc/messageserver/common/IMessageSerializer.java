/*
 * Contract for writing a Message to an object stream and reading it back. The handler threads call
 * the four-argument forms with the session's problem logger and compress level, and any failure is
 * reported as MessageSerializationException.
 */
package com.veltera.rpc.messageserver.common;

import com.veltera.logger.Logger;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public interface IMessageSerializer {
    public static final String rcsid = "$Id: IMessageSerializer.java,v 1.1 2007/06/15 14:27:10 alice Exp $";

	public Message deserialize(ObjectInputStream in) throws MessageSerializationException;
	public void serialize(Message message, ObjectOutputStream out) throws MessageSerializationException;
	
	public Message deserialize(ObjectInputStream in, Logger log, int compressLevel) throws MessageSerializationException;
	public void serialize(Message message, ObjectOutputStream out, Logger log, int compressLevel) throws MessageSerializationException;
}
