/*
 * Asks the debugger to remove breakpoints: one at a file and line, one on a paragraph, all in a
 * program, or every breakpoint. The type chosen by the constructor decides which fields go on the
 * wire. readData repeats writeData's tests, so a decoded command gets -1 positions and a null
 * paragraph name wherever nothing was sent.
 */
package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CommandClearBreakPoint extends Command {
	
	public static final int TYPE_LINE = 0;
	public static final int TYPE_PARAGRAPH = 1;
	public static final int TYPE_PROGRAM = 2;
	/**
	 * Clears every breakpoint; neither a program name nor a position is sent.
	 */
	public static final int TYPE_ALL = 3;
	
	private int type;
	private String programName;
	private String paragraphName;
	private int fileNumber;
	private int lineNumber;
	
	public CommandClearBreakPoint(String programName, int fileNumber, int lineNumber) {
		super(Message.ID_COMMAND_CLEAR_BREAK_POINT);
		type = TYPE_LINE;
		this.programName = programName;
		this.paragraphName = "";
		this.fileNumber = fileNumber;
		this.lineNumber = lineNumber;
	}

	public CommandClearBreakPoint(String programName, String paragraphName) {
		super(Message.ID_COMMAND_CLEAR_BREAK_POINT);
		type = TYPE_PARAGRAPH;
		this.programName = programName;
		this.paragraphName = paragraphName;
		this.fileNumber = -1;
		this.lineNumber = -1;
	}
	
	public CommandClearBreakPoint(String programName) {
		super(Message.ID_COMMAND_CLEAR_BREAK_POINT);
		type = TYPE_PROGRAM;
		this.programName = programName;
		this.paragraphName = "";
		this.fileNumber = -1;
		this.lineNumber = -1;
	}
	
	public CommandClearBreakPoint() {
		super(Message.ID_COMMAND_CLEAR_BREAK_POINT);
		type = TYPE_ALL;
		this.programName = "";
		this.paragraphName = "";
		this.fileNumber = -1;
		this.lineNumber = -1;
	}

	protected void writeData(DataOutputStream dos) throws IOException {
		super.writeData(dos);
		dos.writeInt(type);
		// For TYPE_ALL only the type int is written, so the reader must skip the program name as
		// well.
		if(type != TYPE_ALL)
			writeUTF(dos, programName);
		if(type == TYPE_PARAGRAPH)
			writeUTF(dos, paragraphName);
		// Only line clears carry positions; a TYPE_PROGRAM command, for example, writes just the
		// type and the program name.
		if(type == TYPE_LINE) {
			dos.writeInt(fileNumber);
			dos.writeInt(lineNumber);
		}
	}
	
	protected void readData(DataInputStream dis) throws IOException {
		super.readData(dis);
		type = dis.readInt();
		if(type != TYPE_ALL)
			programName = readUTF(dis);
		if(type == TYPE_PARAGRAPH)
			paragraphName = readUTF(dis);
		else
			paragraphName = null;
		if(type == TYPE_LINE) {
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
	
	public int getType() {
		return type;
	}

}
