/*
 * Describes a paragraph: its name, starting line, file index, declaratives flag and number. It can
 * be built from one whitespace-separated text line or from explicit values, and is read-only
 * afterwards.
 */
package com.veltera.debugger;

import java.io.Serializable;
import java.util.StringTokenizer;

public class DebugParagraph implements Serializable {
	private static final long serialVersionUID = 1L;
    private String paragraphName; // the name of paragraph
    private int lineNumber; // the start line number
    private int fileIndex; // the index of file containing this paragraph
    private boolean isInDeclaratives;
    private int paragraphNumber;
    
    /**
     * Token order is name, line, file index, flag, number; e.g. "MAIN 45 0 D 7" marks a paragraph
     * in declaratives. Any flag other than exactly "D" means false, missing trailing tokens keep
     * their defaults, and non-numeric numbers throw NumberFormatException.
     */
    public DebugParagraph(String s) {
    	StringTokenizer stn = new StringTokenizer(s);
		if (stn.hasMoreTokens()) {
			paragraphName=stn.nextToken();
			if (stn.hasMoreTokens()) {
				lineNumber=Integer.parseInt(stn.nextToken());
				if (stn.hasMoreTokens()) {
					fileIndex=Integer.parseInt(stn.nextToken());
					if (stn.hasMoreTokens()) {
						isInDeclaratives = stn.nextToken().equals("D");
						if (stn.hasMoreTokens()) {
							paragraphNumber = Integer.parseInt(stn.nextToken());
						}
					}
				}
			}
		}	
	}

    /**
     * Leaves isInDeclaratives false and paragraphNumber 0.
     */
    public DebugParagraph(String paragraphName, int lineNumber, int fileIndex) {
    	this.paragraphName = paragraphName;
    	this.lineNumber=lineNumber;
    	this.fileIndex=fileIndex;
    }
    
    public DebugParagraph(String paragraphName, int lineNumber, int fileIndex, 
    		boolean isInDeclaratives, int paragraphNumber) {
    	this.paragraphName = paragraphName;
    	this.lineNumber=lineNumber;
    	this.fileIndex=fileIndex;
    	this.isInDeclaratives=isInDeclaratives;
    	this.paragraphNumber=paragraphNumber;
    }
    
	public String getParagraphName() {
		return paragraphName;
	}
	public int getLineNumber() {
		return lineNumber;
	}
	public int getFileIndex() {
		return fileIndex;
	}
	public boolean isInDeclaratives() {
		return isInDeclaratives;
	}
	public int getParagraphNumber() {
		return paragraphNumber;
	}
}
