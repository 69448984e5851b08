/*
 * Thread-addressed command carrying a single program name. writeData appends it after the
 * CommandThread fields, and readData reads it back from the same place.
 */
package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CommandGetInfo extends CommandThread {

	private String programName;

	public CommandGetInfo(String threadName, String programName) {
		super(Message.ID_COMMAND_GET_INFO, threadName);
		this.programName = programName;
	}

	protected CommandGetInfo() {
		super(Message.ID_COMMAND_GET_INFO);
	}

	protected void writeData(DataOutputStream dos) throws IOException {
		super.writeData(dos);
		writeUTF(dos, programName);
	}

	protected void readData(DataInputStream dis) throws IOException {
		super.readData(dis);
		programName = readUTF(dis);
	}

	public String getProgramName() {
		return programName;
	}

}
