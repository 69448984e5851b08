/*
 * Tracks a named paragraph's current file and line, whether it lies in declaratives, and a mark
 * flag.
 */
package com.cymevel.vcobol.debug;

public class DebugParagraphPosition {
    private final String paragraphName;
    /**
     * Starts false until setMark changes it.
     */
    private boolean mark;
    /**
     * These fields are package-private, so other classes in this package can write them directly
     * as well as through the setters.
     */
    int fileNumber;
    int lineNumber;
    boolean declaratives;

    public DebugParagraphPosition(String paragrpName) {
        this(paragrpName, false);
    }

    public DebugParagraphPosition(String paragrpName, boolean declaratives) {
        this.paragraphName = paragrpName;
        this.declaratives = declaratives;
        // -1 means no position has been set yet.
        fileNumber = -1;
        lineNumber = -1;
    }

    public boolean isDeclaratives() {
        return declaratives;
    }

    public void setDeclaratives(boolean declaratives) {
        this.declaratives = declaratives;
    }

    public int getFileNumber() {
        return fileNumber;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public String getParagraphName() {
        return paragraphName;
    }

    public void setFileNumber(int fileNumber) {
        this.fileNumber = fileNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public boolean isMark() {
        return mark;
    }

    public void setMark(boolean mark) {
        this.mark = mark;
    }
}
