/*
 * Carries a "jump" request whose target is either a line number in a file, given with the file
 * name and index, or a paragraph name. Each constructor fills only its own target fields, and the
 * others keep null or 0 defaults. The no-argument form leaves every target field unset.
 */
package com.veltera.debugger.commands;

public class JumpCommand implements DebugCommand {

	private static final long serialVersionUID = 1L;

	private int lineNo;

	private int fileIndex;

	private String fileName;

	private String paragraphName;

	public static final int ID = 29;

	public static final String SHORT_DESCRIPTION = ": jump to the selected line or paragraph";

	public static final String STRING_ID = "jump";

	public static final String HELP_PAGE = "jump.html";

	public static final String USAGE = "usage:" + eol + "   jump line-number|paragraph-name" + eol;

	public JumpCommand () {
	}

	public JumpCommand(int line, String fileName, int fileIndex) {
		lineNo = line;
		this.fileName = fileName;
		this.fileIndex = fileIndex;
	}

	/**
	 * Paragraph form: fileName stays null, and fileIndex and lineNo stay 0.
	 */
	public JumpCommand(String paragraph) {
		paragraphName = paragraph;
	}

	public String getFilename() {
		return fileName;
	}
	
	public int getFileIndex() {
		return fileIndex;
	}

	public int getLineNumber() {
		return lineNo;
	}

	public String getParagraphName() {
		return paragraphName;
	}

	public int getId() {
		return ID;
	}

	public String getStringId() {
		return STRING_ID;
	}

	public String getShortDescription() {
		return SHORT_DESCRIPTION;
	}

	public String getUsage() {
		return USAGE;
	}

	public String getHelpPage() {
		return HELP_PAGE;
	}

	public boolean isWholeWord() {
		return false;
	}
}
