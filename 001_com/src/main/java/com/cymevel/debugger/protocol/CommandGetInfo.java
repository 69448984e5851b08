package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Asks for information about a program on the given thread, sent with message ID 9.
 */
public class CommandGetInfo extends CommandThread {

	private String programName;

	public CommandGetInfo(String threadName, String programName) {
		super(9, threadName);
		this.programName = programName;
	}

	protected CommandGetInfo() {
		super(9);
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
