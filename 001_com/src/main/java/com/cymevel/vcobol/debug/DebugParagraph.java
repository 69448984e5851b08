/*
 * Immutable description of a paragraph label with its file, line, numeric id and whether it
 * belongs to declaratives.
 */
package com.cymevel.vcobol.debug;

public class DebugParagraph {
    private final String labelName;
    private final int fileNumber;
    private final int lineNumber;
    private final int id;
    private final boolean declaratives;

    /**
     * The short form sets the id to 0 and declaratives to false.
     */
    public DebugParagraph(String labelName, int fileNumber, int lineNumber) {
        this.labelName = labelName;
        this.fileNumber = fileNumber;
        this.lineNumber = lineNumber;
        id = 0;
        declaratives = false;
    }

    public DebugParagraph(String labelName, int fileNumber, int lineNumber, int id, boolean declaratives) {
        this.labelName = labelName;
        this.fileNumber = fileNumber;
        this.lineNumber = lineNumber;
        this.id= id;
        this.declaratives = declaratives;
    }

    public int getFileNumber() {
        return fileNumber;
    }

    public String getLabelName() {
        return labelName;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public int getId() {
        return id;
    }

    public boolean isDeclaratives() {
        return declaratives;
    }

}
