/*
 * Thread-addressed command carrying a program name, written after the CommandThread fields and
 * read back from the same place. Callers build it with a thread and program, or the protected
 * constructor builds an empty one for readData to fill.
 */
package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CommandQuit extends CommandThread {

	private String programName;

	public CommandQuit(String threadName, String programName) {
		super(Message.ID_COMMAND_QUIT, threadName);
		this.programName = programName;
	}

	protected CommandQuit() {
		super(Message.ID_COMMAND_QUIT);
	}

	protected void writeData(DataOutputStream dos) throws IOException {
		super.writeData(dos);
		writeUTF(dos, programName);
	}

	protected void readData(DataInputStream dis) throws IOException {
		super.readData(dis);
		this.programName = readUTF(dis);
	}

	public String getProgramName() {
		return programName;
	}
}
