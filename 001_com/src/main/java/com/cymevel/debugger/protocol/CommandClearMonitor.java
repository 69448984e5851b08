/*
 * Asks the debugger, for a named thread, to remove monitors in a program and optional class: on
 * one variable, on one environment name, or all of them. An integer type picks the case and which
 * extra field follows the program and class names on the wire. readData resets the variable and
 * environment fields before decoding, so only the case just read leaves one of them set.
 */
package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CommandClearMonitor extends CommandThread {

	// 3 = variable, 4 = environment name, 5 = all monitors
	private int type;
	private String programName;
	private String className;
	private VariableIdentifier variableIdentifier;
	private String envName;

	public CommandClearMonitor(String threadName, String programName, String className,
			VariableIdentifier variableIdentifier) {
		super(Message.ID_COMMAND_CLEAR_MONITOR, threadName);
		this.type = 3;
		this.programName = programName;
		this.className = className;
		this.variableIdentifier = variableIdentifier;
	}
	
	public CommandClearMonitor(String threadName, String programName, String className, String envName) {
		super(Message.ID_COMMAND_CLEAR_MONITOR, threadName);
		this.type = 4;
		this.programName = programName;
		this.className = className;
		this.variableIdentifier = null;
		this.envName = envName;
	}
	
	public CommandClearMonitor(String threadName, String programName, String className) {
		super(Message.ID_COMMAND_CLEAR_MONITOR, threadName);
		this.programName = programName;
		this.className = className;
		this.type = 5;
		this.variableIdentifier = null;
	}

	protected CommandClearMonitor() {
		super(Message.ID_COMMAND_CLEAR_MONITOR);
	}

	protected void writeData(DataOutputStream dos) throws IOException {
		super.writeData(dos);
		dos.writeInt(type);
		writeUTF(dos, programName);
		// A null class name goes out as an empty string, and readData turns an empty string back
		// into null.
		writeUTF(dos, className == null ? "" : className);
		// Type 5 writes nothing after the class name.
		if (type == 3)
			variableIdentifier.writeData(dos);
		else if (type == 4)
			writeUTF(dos, envName);
	}

	protected void readData(DataInputStream dis) throws IOException {
		super.readData(dis);
		// Cleared first so a reused instance does not keep a value from an earlier decode.
		variableIdentifier = null;
		envName = null;
		
		type = dis.readInt();
		programName = readUTF(dis);
		className = readUTF(dis);
		if (className != null && className.length() == 0)
			className = null;
		if (type == 3)
			variableIdentifier = (VariableIdentifier) Operand.read(dis);
		else if (type == 4)
			envName = readUTF(dis);
	}

	public String getProgramName() {
		return programName;
	}

	public String getClassName() {
		return className;
	}

	public int getType() {
		return type;
	}

	public VariableIdentifier getVariableIdentifier() {
		return variableIdentifier;
	}
	
	public String getEnvName() {
		return envName;
	}
}
