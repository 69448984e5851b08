/*
 * Records that a source file, at a given line, pulls in a named copy file; there are no setters,
 * so the values stay as constructed.
 */
package com.cymevel.vcobol.debug;

public class DebugCopyFile {
    private String fileName;
    private int lineNumber;
    private String copyFileName;

    public DebugCopyFile(String fileName, int lineNumber, String copyFileName) {
        this.fileName = fileName;
        this.lineNumber = lineNumber;
        this.copyFileName = copyFileName;
    }

    public String getCopyFileName() {
        return copyFileName;
    }

    public String getFileName() {
        return fileName;
    }

    public int getLineNumber() {
        return lineNumber;
    }
}
