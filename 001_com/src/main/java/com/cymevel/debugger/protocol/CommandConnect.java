/*
 * Command with no fields of its own, so its stream methods neither write nor read anything.
 */
package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CommandConnect extends Command {

	public CommandConnect() {
		super(Message.ID_COMMAND_CONNECT);
	}

	protected void writeData(DataOutputStream dos) throws IOException {
	}

	protected void readData(DataInputStream dis) throws IOException {
	}
}
