/*
 * Records a COPY statement: the parent file, the line holding the COPY and the copied file's name.
 * The record is built either from a whitespace-separated text line or from explicit values.
 */
package com.veltera.debugger;

import java.io.Serializable;
import java.util.StringTokenizer;

public class DebugCopyFile implements Serializable {
	private static final long serialVersionUID = 1L;
	private String parentFileName;
	private int copyStatementLineNumber;
	private String copyFileName;
	
	DebugCopyFile(String line) {
		StringTokenizer stn = new StringTokenizer(line);
		if (stn.hasMoreTokens()) {
			parentFileName=stn.nextToken();
			if (stn.hasMoreTokens()) {
				// A non-numeric second token throws NumberFormatException. Missing tokens leave
				// the names null and the line number 0.
				copyStatementLineNumber=Integer.parseInt(stn.nextToken());
				if (stn.hasMoreTokens()) {
					copyFileName = stn.nextToken();
				}
			}
		}	
	}

	public DebugCopyFile(String parentFileName,
			             int copyStatementLineNumber,
			             String copyFileName) {
		this.parentFileName=parentFileName;
		this.copyStatementLineNumber=copyStatementLineNumber;
		this.copyFileName=copyFileName;
	}

	public String getParentFileName() {
		return parentFileName;
	}


	public int getCopyStatementLineNumber() {
		return copyStatementLineNumber;
	}


	public String getCopyFileName() {
		return copyFileName;
	}

}
