/*
 * Requests that a value be shown for a named thread, either a variable given as a
 * VariableIdentifier or an environment name, with flags for hex output and tree layout. writeData
 * emits program name, type, then the variable or environment name, then both flags, and readData
 * reads them in that same order.
 */
package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CommandDisplay extends CommandThread {

	public static final int TYPE_VARIABLE = 0;
	public static final int TYPE_ENV_NAME = 1;
	
	private String programName;
	private boolean hex;
	private VariableIdentifier variableIdentifier;
	private String envName;
	private int type;
	/**
	 * Set only by the variable constructor; an environment-name display leaves it false but still
	 * sends it.
	 */
	private boolean tree;

	public CommandDisplay(String threadName, String programName, VariableIdentifier variableIdentifier, boolean hex, boolean tree) {
		super(Message.ID_COMMAND_DISPLAY, threadName);
		type = TYPE_VARIABLE;
		this.programName = programName;
		this.variableIdentifier = variableIdentifier;
		this.envName = null;
		this.hex = hex;
		this.tree = tree;
	}
	
	public CommandDisplay(String threadName, String programName, String envName, boolean hex) {
		super(Message.ID_COMMAND_DISPLAY, threadName);
		type = TYPE_ENV_NAME;
		this.programName = programName;
		this.variableIdentifier = null;
		this.envName = envName;
		this.hex = hex;
	}

	protected CommandDisplay() {
		super(Message.ID_COMMAND_DISPLAY);
	}

	protected void writeData(DataOutputStream dos) throws IOException {
		super.writeData(dos);
		writeUTF(dos, programName);
		dos.writeInt(type);
		// Any type other than TYPE_VARIABLE is treated as an environment name, on both the writing
		// and reading side.
		if (type == TYPE_VARIABLE)
			variableIdentifier.writeData(dos);
		else
			writeUTF(dos, envName);
		// Both flags are always written, so the reader can take them unconditionally after the
		// name.
		dos.writeBoolean(hex);
		dos.writeBoolean(tree);
	}

	protected void readData(DataInputStream dis) throws IOException {
		super.readData(dis);
		programName = readUTF(dis);
		type = dis.readInt();
		if(type == TYPE_VARIABLE)
			variableIdentifier = (VariableIdentifier)Operand.read(dis);
		else
			envName = readUTF(dis);
		hex = dis.readBoolean();
		tree = dis.readBoolean();
	}

	public String getProgramName() {
		return programName;
	}

	public VariableIdentifier getVariableIdentifier() {
		return variableIdentifier;
	}
	
	public String getEnvName() {
		return envName;
	}

	public int getType() {
		return type;
	}
	
	public boolean isHex() {
		return hex;
	}
	
	public boolean displayAsTree() {
		return tree;
	}
}
