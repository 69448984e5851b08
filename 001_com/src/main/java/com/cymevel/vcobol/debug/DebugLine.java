/*
 * Immutable record of a source position, with the id of its paragraph and whether it lies in
 * declaratives. The shorter constructors default the paragraph id to 0 and declaratives to false.
 */
package com.cymevel.vcobol.debug;

public class DebugLine {
    private final int fileNumber;
    private final int lineNumber;
    private final int paragraphId;
    private final boolean declaratives;

    public DebugLine(int fileNumber, int lineNumber) {
        this.fileNumber = fileNumber;
        this.lineNumber = lineNumber;
        paragraphId = 0;
        declaratives = false;
    }

    public DebugLine(int fileNumber, int lineNumber, int paragraphId) {
        this.fileNumber = fileNumber;
        this.lineNumber = lineNumber;
        this.paragraphId = paragraphId;
        declaratives = false;
    }

    public DebugLine(int fileNumber, int lineNumber, int paragraphId, boolean declaratives) {
        this.fileNumber = fileNumber;
        this.lineNumber = lineNumber;
        this.paragraphId = paragraphId;
        this.declaratives = declaratives;
    }

    public boolean isDeclaratives() {
        return declaratives;
    }

    public int getFileNumber() {
        return fileNumber;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public int getParagraphId() {
        return paragraphId;
    }
}
