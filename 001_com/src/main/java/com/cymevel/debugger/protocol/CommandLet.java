/*
 * Asks a named thread to assign a new value to a variable or environment name in a program. The
 * value travels as text or, when hex is set, as a length-prefixed raw byte array. Both public
 * constructors share a private one for the common fields, then set the target kind. readData reads
 * target and value back in writeData's order and uses readBytes to pull exactly the announced
 * number of bytes.
 */
package com.cymevel.debugger.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

public class CommandLet extends CommandThread {

	public static final int TYPE_VARIABLE = 0;
	public static final int TYPE_ENV_NAME = 1;
	
	private int type;
	private String programName;
	private VariableIdentifier variableIdentifier;
	private String envName;
	private boolean hex;
	private String newValue;
	private byte[] newBytesValue;

	public CommandLet(String threadName, String programName, VariableIdentifier variableIdentifier, boolean hex,
			String newValue, byte[] newBytesValue) {
		this(threadName, programName, hex, newValue, newBytesValue);
		type = TYPE_VARIABLE;
		this.variableIdentifier = variableIdentifier;
	}
	
	public CommandLet(String threadName, String programName, String envName, boolean hex, String newValue, byte[] newBytesValue) {
		this(threadName, programName, hex, newValue, newBytesValue);
		type = TYPE_ENV_NAME;
		this.envName = envName;
	}
	
	private CommandLet(String threadName, String programName, boolean hex, String newValue, byte[] newBytesValue) {
		super(Message.ID_COMMAND_LET, threadName);
		this.programName = programName;
		this.hex = hex;
		this.newValue = newValue;
		this.newBytesValue = newBytesValue;
	}

	protected CommandLet() {
		super(Message.ID_COMMAND_LET);
	}

	protected void writeData(DataOutputStream dos) throws IOException {
		super.writeData(dos);
		writeUTF(dos, programName);
		dos.writeInt(type);
		if (type == TYPE_VARIABLE)
			variableIdentifier.writeData(dos);
		else if(type == TYPE_ENV_NAME)
			writeUTF(dos, envName);
		dos.writeBoolean(hex);
		// In hex mode only the byte array is sent and newValue is not; otherwise only newValue is
		// sent.
		if (hex) {
			dos.writeInt(newBytesValue.length);
			dos.write(newBytesValue);
		} else
			writeUTF(dos, newValue);
	}

	protected void readData(DataInputStream dis) throws IOException {
		super.readData(dis);
		programName = readUTF(dis);
		type = dis.readInt();
		if (type == TYPE_VARIABLE)
			variableIdentifier = (VariableIdentifier) Operand.read(dis);
		else if (type == TYPE_ENV_NAME)
			envName = readUTF(dis);
		hex = dis.readBoolean();
		if (hex) {
			int len = dis.readInt();
			newBytesValue = readBytes(dis, len);
		} else
			newValue = readUTF(dis);
	}

	/**
	 * Reads exactly len bytes in chunks of at most 8192, because a single read may return fewer;
	 * for len 20000 full reads go 8192, 8192, 3616.
	 */
	private static byte[] readBytes(DataInputStream dis, int len) throws IOException {
		if (len < 0)
			throw new IOException("Invalid length: " + len);
		// Capacity is capped, so a large announced length does not allocate its full size before
		// any data arrives.
		ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.min(len, 8192));
		byte[] buf = new byte[8192];
		int remaining = len;
		while (remaining > 0) {
			int n = dis.read(buf, 0, Math.min(buf.length, remaining));
			// The stream ended before len bytes arrived.
			if (n < 0)
				throw new EOFException();
			bos.write(buf, 0, n);
			remaining -= n;
		}
		return bos.toByteArray();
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

	public String getNewValue() {
		return newValue;
	}

	public byte[] getNewBytesValue() {
		return newBytesValue;
	}
}
