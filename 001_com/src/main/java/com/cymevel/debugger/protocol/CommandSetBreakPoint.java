/*
 * Asks the debugger to add a breakpoint of line, paragraph or whole-program kind, with its full
 * path, enabled state and an optional CommandSetMonitor attached. writeData sends the type, the
 * program name, then the paragraph name or the file and line only when the type needs them. After
 * those come the path, the enabled flag and a presence flag for the monitor. readData follows the
 * same order and fills absent positions with -1 and an absent paragraph name with null.
 */
package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CommandSetBreakPoint extends Command {
	
	private int type;
	private String programName;
	private String paragraphName;
	private int fileNumber;
	private int lineNumber;
	private boolean enabled;
	private String fullPath;
	/**
	 * Optional monitor to set together with the breakpoint; when null, no monitor data is sent.
	 */
	private CommandSetMonitor csm;

	public CommandSetBreakPoint(String programName, int fileNumber, int lineNumber, String fullPath, boolean enabled) {
		super(Message.ID_COMMAND_SET_BREAK_POINT);
		type = BreakPoint.TYPE_LINE;
		this.programName = programName;
		this.paragraphName = "";
		this.fileNumber = fileNumber;
		this.lineNumber = lineNumber;
		this.fullPath = fullPath;
		this.enabled = enabled;
	}

	public CommandSetBreakPoint(String programName, String paragraphName, String fullPath, boolean enabled) {
		super(Message.ID_COMMAND_SET_BREAK_POINT);
		type = BreakPoint.TYPE_PARAGRAPH;
		this.programName = programName;
		this.paragraphName = paragraphName;
		this.fileNumber = -1;
		this.lineNumber = -1;
		this.fullPath = fullPath;
		this.enabled = enabled;
	}
	
	public CommandSetBreakPoint(String programName, String fullPath, boolean enabled) {
		super(Message.ID_COMMAND_SET_BREAK_POINT);
		type = BreakPoint.TYPE_PROGRAM;
		this.programName = programName;
		this.paragraphName = "";
		this.fileNumber = -1;
		this.lineNumber = -1;
		this.fullPath = fullPath;
		this.enabled = enabled;
	}

	protected CommandSetBreakPoint() {
		super(Message.ID_COMMAND_SET_BREAK_POINT);
	}

	protected void writeData(DataOutputStream dos) throws IOException {
		super.writeData(dos);
		dos.writeInt(type);
		writeUTF(dos, programName);
		if(type == BreakPoint.TYPE_PARAGRAPH)
			writeUTF(dos, paragraphName);
		// Unlike BreakPoint.writeData, positions are sent only for line breakpoints.
		if (type == BreakPoint.TYPE_LINE) {
			dos.writeInt(fileNumber);
			dos.writeInt(lineNumber);
		}
		writeUTF(dos, fullPath);
		dos.writeBoolean(enabled);
		// This flag tells the reader whether CommandSetMonitor data follows.
		dos.writeBoolean(csm != null);
		if (csm != null)
			csm.writeData(dos);
	}

	protected void readData(DataInputStream dis) throws IOException {
		super.readData(dis);
		type = dis.readInt();
		programName = readUTF(dis);
		if(type == BreakPoint.TYPE_PARAGRAPH)
			paragraphName = readUTF(dis);
		else
			paragraphName = null;
		if (type == BreakPoint.TYPE_LINE) {
			fileNumber = dis.readInt();
			lineNumber = dis.readInt();
		} else {
			fileNumber = -1;
			lineNumber = -1;
		}
		fullPath = readUTF(dis);
		enabled = dis.readBoolean();
		if (dis.readBoolean()) {
			// A fresh monitor command is decoded in place from the same stream.
			csm = new CommandSetMonitor();
			csm.readData(dis);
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
		return paragraphName;
	}
	
	public int getType() {
		return type;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * Must be set before writeData for the monitor to be sent.
	 */
	public void setCommandSetMonitor(CommandSetMonitor csm) {
		this.csm = csm;
	}
	
	public CommandSetMonitor getCommandSetMonitor() {
		return csm;
	}
}
