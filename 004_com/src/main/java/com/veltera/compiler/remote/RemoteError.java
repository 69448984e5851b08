/*
 * Records one compiler message in a serializable form: number, type, line, offset, message text,
 * file path and an extra string. All fields are set only in the constructor, which also normalizes
 * the path and derives the bare file name. toString returns just the message.
 */
package com.veltera.compiler.remote;

import java.io.Serializable;

public class RemoteError implements Serializable {
    private static final long serialVersionUID = 1L;

    private int         errorNumber, errorType, lineNumber, offset;
    private String      message;
	private String      pathFilename;
    private String      filename;
    private String      other;
	
    public RemoteError(int num, int s, int line, int offs, final String file, 
                       final String msg, String other) {
		errorNumber = num;
		errorType   = s;
		lineNumber  = line;
		offset      = offs;
		message     = msg;
        int idx;
        // The file argument must not be null, since replace is called on it. Backslashes become
        // forward slashes so both separator styles split the same way, for example
        // "C:\src\prog.cbl" becomes "C:/src/prog.cbl".
        pathFilename = file.replace('\\', '/');
        // The bare name is the text after the last slash, so "C:/src/prog.cbl" gives "prog.cbl". A
        // path with no slash is used whole, and a path ending in a slash gives an empty name.
        if ((idx = pathFilename.lastIndexOf('/')) >= 0)
            filename = pathFilename.substring(idx + 1);
        else
            filename = pathFilename;
        this.other = other;
	}
	public int getErrorNumber() {
		return errorNumber;
	}
	public int getErrorType() {
		return errorType;
	}
    public int getLineNumber() {
        return lineNumber;
    }
    public int getOffset() {
        return offset;
    }
    public String getMessage() {
        return message;
    }
	public String getPathFilename() {
		return pathFilename;
	}
    public String getOther() {
        return other;
    }
    public String getFilename() {
        return filename;
    }
    public String toString() {
        return message;
    }
}
