/*
 * Asks a named thread to move execution to a line in a given file or to a paragraph of a program.
 * It reuses the BreakPoint type constants: the constructor chooses line or paragraph, and the type
 * then decides whether a paragraph name or a file and line pair follows the program name on the
 * wire.
 */
package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CommandJump extends CommandThread {

	private int type;
	private String programName;
	private int fileNumber;
	private int lineNumber;
	private String paragraphName;

	/**
	 * Argument order here is line number before file number, unlike the breakpoint commands.
	 */
	public CommandJump(String threadName, String programName, int lineNumber, int fileNumber) {
		super(Message.ID_COMMAND_JUMP, threadName);
		this.programName = programName;
		this.fileNumber = fileNumber;
		this.lineNumber = lineNumber;
		this.type = BreakPoint.TYPE_LINE;
	}
	
	public CommandJump(String threadName, String programName, String paragraphName) {
		super(Message.ID_COMMAND_JUMP, threadName);
		this.programName = programName;
		this.paragraphName = paragraphName;
		this.type = BreakPoint.TYPE_PARAGRAPH;
	}

	protected CommandJump() {
		super(Message.ID_COMMAND_JUMP);
	}

	protected void writeData(DataOutputStream dos) throws IOException {
		super.writeData(dos);
		dos.writeInt(type);
		writeUTF(dos, programName);
		if(type == BreakPoint.TYPE_PARAGRAPH)
			writeUTF(dos, paragraphName);
		if (type == BreakPoint.TYPE_LINE) {
			dos.writeInt(fileNumber);
			dos.writeInt(lineNumber);
		}
	}

	protected void readData(DataInputStream dis) throws IOException {
		super.readData(dis);
		type = dis.readInt();
		programName = readUTF(dis);
		if(type == BreakPoint.TYPE_PARAGRAPH)
			paragraphName = readUTF(dis);
		else
			paragraphName = null;
		// A decoded paragraph jump gets -1 for both positions, and a decoded line jump gets a null
		// paragraph name.
		if (type == BreakPoint.TYPE_LINE) {
			fileNumber = dis.readInt();
			lineNumber = dis.readInt();
		} else {
			fileNumber = -1;
			lineNumber = -1;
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
	
	public String getParagraphName() {
		return paragraphName;
	}
}
