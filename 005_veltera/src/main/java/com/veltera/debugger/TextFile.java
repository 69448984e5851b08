/*
 * Holds the lines of one source file or compiled listing for the debugger and maps between listing
 * rows and source positions. The lines come from a Listing built from the debug info's copyfiles
 * when one is asked for and can be built; otherwise they come straight from the file through
 * FileLoader. If the file is not found, the text is empty and the base name is kept for
 * getFilesNotFound. Line count and widest line are fixed at construction. Paragraph lookups work
 * only when the debug info supplied paragraphs and filenames.
 */
package com.veltera.debugger;

import java.io.FileNotFoundException;
import java.util.Vector;

/**
 * This class holds a text file content.
 */

public class TextFile {
	public final String rcsid = "$Id: TextFile.java,v 1.23 2009/04/24 10:00:49 devuser Exp $";

	private String[] lines;
	private int numLines;
	private int maxLineWidth;
	private String longestLine = "";
	private Filename filename;
	private int currLine;
	private Listing listing;
	private String className;
	private DebugParagraph[] paragraphs;
	private String filenames[];
	private String fileNotFound; // base name of the file that could not be loaded

	private boolean supportingJumpCommand;
	/**
	 * Constructor.
	 */
	public TextFile(String errorStr) {
		filename = new Filename("");
		// A null error text becomes a line of spaces, so the text still has one line and a
		// non-zero width.
		String oneLine = errorStr != null ? errorStr :
			"                                                    ";
		lines = new String[] { oneLine };
		longestLine = oneLine;
		numLines = lines.length;
		maxLineWidth = longestLine.length();
	}


	public TextFile(DebugResponse.DebugInfo dInfo, Filename fn, boolean isListing, boolean reload) {
		this.filename = fn;
		this.supportingJumpCommand = dInfo != null
				? dInfo.isJumpCommandSupported()
				: false;
		// Paragraphs, filenames and className are set only on this path; otherwise they stay null
		// and the paragraph methods return null.
		if (isListing && dInfo != null) {
			paragraphs = dInfo.getParagraphs();
			filenames = dInfo.getFilenames();
			className = dInfo.getClassName();
			try {
				// A ListingException is swallowed, which leaves listing null, so the plain file is
				// loaded instead.
				listing = new Listing(dInfo.getCopyfiles(), filename, reload);
			} catch (ListingException le) {
			}
		}
		if (null != listing) {
			lines = listing.getLines();
			longestLine = listing.getLongestLine();
		} else {
			try {
				lines = FileLoader.getLines(filename.getOrigName(), reload);
				longestLine = FileLoader.getLongestLine(filename.getOrigName(), false);
			} catch (FileNotFoundException ex) {
				// A missing file gives zero lines, so every getLine call returns an empty string.
				lines = new String[0];
				longestLine = "";
				fileNotFound = filename.getBaseName();
			}
		}		
		numLines = lines.length;
		maxLineWidth = longestLine.length();
	}

	public boolean isSupportingJumpCommand() {
		return supportingJumpCommand;
	}

	public int getMaxLineWidth() {
		return maxLineWidth;
	}

	public int getNumLines() {
		return numLines;
	}

	/**
	 * Never returns null: the listing's missing files, else the one unloaded base name, else an
	 * empty array.
	 */
	public String[] getFilesNotFound() {
		String Return[];
		if (null != listing) {
			Return = new String[listing.fileNotFoundList.size()];
			listing.fileNotFoundList.toArray(Return);
		} else if (fileNotFound != null) {
			Return = new String[] { fileNotFound };
		} else {
			Return = new String[0];
		}
		return Return;
	}

	public String getLine(int n, boolean upper) {
		return getLine(n, upper, true);
	}

	/**
	 * Out-of-range rows give an empty string. The steps run in order: upper-casing, then
	 * underscores to hyphens when matchMinusUnderscore is false, then each tab to eight spaces;
	 * "a_b\tc" with upper and false becomes "A-B" plus eight spaces plus "C".
	 */
	public String getLine(int n, boolean upper, boolean matchMinusUnderscore) {
		String Return = "";
		if (n >= 0 && n < numLines) {
			if (upper) {
				Return = lines[n].toUpperCase();
			} else {
				Return = lines[n];
			}
			if (!matchMinusUnderscore) {
				Return = Return.replaceAll("_", "-");
			}
			Return = Return.replaceAll("\t", "        ");
		} else {
			Return = "";
		}
		return Return;
	}

	public int toListingLine(int cobolRowIndex, Filename f, int fileIndex) {
		if (null != listing) {
			return listing.toListingLine(cobolRowIndex, f, fileIndex);
		}
		// Without a listing, f and fileIndex are ignored and 1-based source row 5 maps to 0-based
		// row 4.
		return cobolRowIndex - 1;
	}

	public CobolRef toCobolLine(int listingRowIndex) {
		if (null != listing) {
			return listing.toCobolLine(listingRowIndex);
		}
		return new CobolRef(listingRowIndex + 1, filename.getOrigName(), -1, null);
	}

	public String getLongestLine() {
		return longestLine;
	}

	public String getFilename() {
		return filename.getOrigName();
	}

	public String getClassName() {
		return className;
	}

	public Filename[] getFilenames() {
		if (null != listing) {
			Vector files = listing.getFiles();
			Filename Return[] = new Filename[files.size()];
			files.toArray(Return);
			return Return;
		} else {
			return new Filename[] { filename };
		}
	}

	public void setCurrLine(int l) {
		currLine = l;
	}

	public int getCurrLine() {
		return currLine;
	}

	public String[] getParagraphs() {
		if (paragraphs == null) {
			return null;
		} else {
			String Return[] = new String[paragraphs.length];
			for (int i = 0; i < paragraphs.length; i++) {
				Return[i] = paragraphs[i].getParagraphName();
			}
			return Return;
		}
	}

	/**
	 * Underscores in par become hyphens and names match ignoring case, so "main_para" finds
	 * "MAIN-PARA". Any exception, such as a null par or a file index outside filenames, ends in
	 * null.
	 */
	public CobolRef paragraphToLine(String par) {
		if (filenames == null) {
			return null;
		}
		try {
			for (int i = 0; i < paragraphs.length; i++) {
				if (paragraphs[i].getParagraphName().equalsIgnoreCase(par.replace('_', '-'))) {
					return new CobolRef(paragraphs[i].getLineNumber(), 
						filenames[paragraphs[i].getFileIndex()],
						paragraphs[i].getFileIndex(),
						null);
				}
			}
			return null;
		} catch (Exception e) {
		}
		return null;
	}

	public boolean hasListing() {
		return (listing != null);
	}


	protected CobolRef getBPArgs(int listingRowIndex) {
		CobolRef Return;
		Return = toCobolLine(listingRowIndex);
		if (Return != null && hasListing()) {
			// Only listings carry a class name, so plain files leave the program name as
			// toCobolLine set it.
			Return.setProgname(className);
		}
		return Return;
	}
}
