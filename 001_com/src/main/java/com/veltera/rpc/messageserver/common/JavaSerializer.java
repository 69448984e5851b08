package com.veltera.rpc.messageserver.common;

import com.veltera.logger.Logger;

import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class JavaSerializer implements IMessageSerializer {
    public static final String rcsid = "$Id: JavaSerializer.java,v 1.1 2007/06/15 14:27:10 alice Exp $";
	
	/** The classes a peer's message is made of, the JDK's, the product's own and proxies of their interfaces; any other is refused before it is built. */
	public static final ObjectInputFilter FILTER = ObjectInputFilter.Config.createFilter("java.**;javax.**;com.veltera.**;com.cymevel.**;IT.gallaza.**;jdk.proxy*;com.sun.proxy.*;!*");

	/** Sets FILTER on a stream that a peer's messages are read from. */
	public static ObjectInputStream filter(ObjectInputStream in) {
		if (in.getObjectInputFilter() != FILTER) {
			in.setObjectInputFilter(FILTER);
		}
		return in;
	}

	public Message deserialize(ObjectInputStream in)
			throws MessageSerializationException {
		Message message = null;
		try {
			message = (Message) filter(in).readObject();
		} catch (Exception ex) {
			throw new MessageSerializationException(ex);
		}
		return message;		
	}

	public void serialize(Message message, ObjectOutputStream out)
			throws MessageSerializationException {
		try {
			out.writeObject(message);
		} catch (Exception ex) {
			throw new MessageSerializationException(ex);
		}
	}

	public Message deserialize(ObjectInputStream in, Logger log, int compressLevel) throws MessageSerializationException {
		return deserialize(in);
	}

	public void serialize(Message message, ObjectOutputStream out, Logger log, int compressLevel) throws MessageSerializationException {
		serialize(message,out);
	}
}
