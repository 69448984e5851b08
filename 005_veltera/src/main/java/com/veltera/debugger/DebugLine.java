/*
 * Maps one executable source line to its file index, paragraph id and whether it lies in
 * declaratives. The fields are set once by a constructor and are only read afterwards.
 */
package com.veltera.debugger;

import java.io.Serializable;
import java.util.StringTokenizer;

public class DebugLine implements Serializable {
	private static final long serialVersionUID = 1L;
    private int lineNumber; // line number
    private int fileIndex; // index of file
    private int paragraphId; // Id of current paragraph
    private boolean isInDeclaratives;
    
    public DebugLine(String s) {
    	StringTokenizer stn = new StringTokenizer(s);
		if (stn.hasMoreTokens()) {
			lineNumber=Integer.parseInt(stn.nextToken());
			if (stn.hasMoreTokens()) {
				fileIndex=Integer.parseInt(stn.nextToken());
			}
		}
    }
    
    /**
     * Leaves paragraphId 0 and isInDeclaratives false.
     */
    public DebugLine(int lineNumber, int fileIndex) {
    	this.lineNumber=lineNumber;
    	this.fileIndex=fileIndex;
    }
    
    public DebugLine(int lineNumber, int fileIndex, int paragraphId) {
    	this.lineNumber=lineNumber;
    	this.fileIndex=fileIndex;
    	this.paragraphId=paragraphId;
    }

    public DebugLine(int lineNumber, int fileIndex, int paragraphId, boolean isInDeclaratives) {
    	this.lineNumber=lineNumber;
    	this.fileIndex=fileIndex;
    	this.paragraphId=paragraphId;
    	this.isInDeclaratives=isInDeclaratives;
    }
    
	public int getLineNumber() {
		return lineNumber;
	}
	public int getFileIndex() {
		return fileIndex;
	}
	public int getParagraphId() {
		return paragraphId;
	}
	
	public boolean isInDeclaratives() {
		return isInDeclaratives;
	}
    
}
