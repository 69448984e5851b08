/*
 * Thread-addressed command with no fields of its own. It tells the named thread to continue, and
 * its stream methods pass straight through to CommandThread, which receives the thread name.
 */
package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CommandContinue extends CommandThread {

	public CommandContinue(String threadName) {
		super(Message.ID_COMMAND_CONTINUE, threadName);
	}

	protected CommandContinue() {
		super(Message.ID_COMMAND_CONTINUE);
	}

	public void writeData(DataOutputStream dos) throws IOException {
		super.writeData(dos);
	}

	public void readData(DataInputStream dis) throws IOException {
		super.readData(dis);
	}
}
