/*
 * Holds one debugger breakpoint of line, paragraph or whole-program kind and moves it to and from
 * a data stream. Each constructor fixes the kind, then fills the unused position fields with -1
 * and the paragraph name with an empty string. readData rebuilds an instance from the protected
 * no-argument constructor, reading fields in exactly the order writeData emits them. An optional
 * Monitor follows behind a presence flag.
 */
package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BreakPoint {
	
	public static final int TYPE_LINE = 0;
	public static final int TYPE_PARAGRAPH = 1;
	public static final int TYPE_PROGRAM = 2;
	
	/**
	 * One of TYPE_LINE, TYPE_PARAGRAPH or TYPE_PROGRAM; it decides whether the paragraph name is
	 * on the wire and whether getParagraphName may be called.
	 */
	private int type;
	private String programName;
	private String paragraphName;
	private int fileNumber;
	private int lineNumber;
	private String fullPath;
	private boolean enabled;
	private Monitor monitor;

	public BreakPoint(String programName, int fileNumber, int lineNumber, String fullPath, boolean enabled) {
		this.type = TYPE_LINE;
		this.programName = programName;
		this.paragraphName = "";
		this.fileNumber = fileNumber;
		this.lineNumber = lineNumber;
		this.fullPath = fullPath;
		this.enabled = enabled;
	}

	public BreakPoint(String programName, String paragraphName, String fullPath, boolean enabled) {
		this.type = TYPE_PARAGRAPH;
		this.programName = programName;
		this.paragraphName = paragraphName;
		this.fileNumber = -1;
		this.lineNumber = -1;
		this.fullPath = fullPath;
		this.enabled = enabled;
	}
	
	public BreakPoint(String programName, String fullPath, boolean enabled) {
		this.type = TYPE_PROGRAM;
		this.programName = programName;
		this.paragraphName = "";
		this.fileNumber = -1;
		this.lineNumber = -1;
		this.fullPath = fullPath;
		this.enabled = enabled;
	}

	protected BreakPoint() {
	}

	public void writeData(DataOutputStream dos) throws IOException {
		dos.writeInt(type);
		Message.writeUTF(dos, programName);
		// Only paragraph breakpoints carry a name, so the writer and reader must test the same
		// type here or every later field shifts.
		if(type == TYPE_PARAGRAPH)
			Message.writeUTF(dos, paragraphName);
		// File and line numbers are written for every kind, as -1 when this is not a line
		// breakpoint.
		dos.writeInt(fileNumber);
		dos.writeInt(lineNumber);
		Message.writeUTF(dos, fullPath);
		dos.writeBoolean(enabled);
		// Presence flag: true is followed by the monitor's own data, false ends the record.
		dos.writeBoolean(monitor != null);
		if (monitor != null)
			monitor.writeData(dos);
	}

	public void readData(DataInputStream dis) throws IOException {
		type = dis.readInt();
		programName = Message.readUTF(dis);
		if (type == TYPE_PARAGRAPH)
			paragraphName = Message.readUTF(dis);
		else
			paragraphName = null;
		fileNumber = dis.readInt();
		lineNumber = dis.readInt();
		fullPath = Message.readUTF(dis);
		enabled = dis.readBoolean();
		if (dis.readBoolean()) {
			monitor = new Monitor();
			monitor.readData(dis);
		}
	}

	public int getFileNumber() {
		return fileNumber;
	}

	public int getLineNumber() {
		return lineNumber;
	}
	
	public String getProgramName() {
		return programName;
	}
	
	public String getFullPath() {
		return fullPath;
	}
	
	public String getParagraphName() {
		// Line and program breakpoints have no paragraph, so asking for one is rejected.
		if(type != TYPE_PARAGRAPH)
			throw new IllegalStateException();
		return paragraphName;
	}
	
	public int getType() {
		return type;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public void setFileNumber(int fileNumber) {
		this.fileNumber = fileNumber;
	}
	
	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}
	
	public void setMonitor(Monitor monitor) {
		this.monitor = monitor;
	}
	
	public Monitor getMonitor() {
		return monitor;
	}
}
