package com.veltera.rmi;

import com.veltera.logger.Logger;
import com.veltera.rpc.messageserver.common.IMessageSerializer;
import com.veltera.rpc.messageserver.common.JavaSerializer;
import com.veltera.rpc.messageserver.common.Message;
import com.veltera.rpc.messageserver.common.MessageSerializationException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Serializer of the veltera remote objects: Java serialization of the messages, compressed at
 * the sender's compress level (veltera.gui.cscompress). Each message starts with a flag telling
 * whether it is compressed, so the receiver reads it whatever its own level is.
 * Both ends must use this serializer.
 */
public class VelteraMessageSerializer implements IMessageSerializer {

	public VelteraMessageSerializer() {
	}

	public Message deserialize(ObjectInputStream in) throws MessageSerializationException {
		return deserialize(in, null, 0);
	}

	public void serialize(Message message, ObjectOutputStream out) throws MessageSerializationException {
		serialize(message, out, null, 0);
	}

	public Message deserialize(ObjectInputStream in, Logger log, int compressLevel) throws MessageSerializationException {
		try {
			Object obj;
			if (JavaSerializer.filter(in).readBoolean()) {
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				ObjectInputStream zin = JavaSerializer.filter(new ObjectInputStream(new InflaterInputStream(new ByteArrayInputStream(data))));
				obj = zin.readObject();
			} else {
				obj = in.readObject();
			}
			return (Message) obj;
		} catch (Exception ex) {
			if (log != null) {
				log.severe("Message deserialization failed: " + ex);
			}
			throw new MessageSerializationException(ex);
		}
	}

	public void serialize(Message message, ObjectOutputStream out, Logger log, int compressLevel) throws MessageSerializationException {
		try {
			if (compressLevel > 0) {
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				DeflaterOutputStream zout = new DeflaterOutputStream(bout, new Deflater(Math.min(compressLevel, Deflater.BEST_COMPRESSION)));
				ObjectOutputStream oout = new ObjectOutputStream(zout);
				oout.writeObject(message);
				oout.close();
				byte[] data = bout.toByteArray();
				out.writeBoolean(true);
				out.writeInt(data.length);
				out.write(data);
			} else {
				out.writeBoolean(false);
				out.writeObject(message);
			}
			// the objects of a message are not back references into earlier messages
			out.reset();
		} catch (Exception ex) {
			if (log != null) {
				log.severe("Message serialization failed: " + ex);
			}
			throw new MessageSerializationException(ex);
		}
	}
}
