/*
 * Base for debugger commands. Its writeData and readData are empty, so subclasses with no payload
 * add nothing to the stream.
 */
package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class Command extends Message {

	public Command(int messageID) {
		super(messageID);
	}

	protected void writeData(DataOutputStream dos) throws IOException {
	}

	protected void readData(DataInputStream dis) throws IOException {
	}
}
