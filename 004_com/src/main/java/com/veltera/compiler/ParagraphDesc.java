/*
 * Immutable description of a paragraph: its label, the index of the file and line where it starts,
 * its numeric id, and whether it belongs to the declaratives.
 */
package com.veltera.compiler;

public class ParagraphDesc {
    private String labelName;
    private int fileIndex;
    private int lineNumber;
    private int id;
    private boolean declaratives;
    
    public ParagraphDesc(String labelName, int fileNumber, int lineNumber, int id, boolean declaratives) {
        this.labelName = labelName;
        // The constructor's fileNumber parameter is stored as the file index.
        this.fileIndex = fileNumber;
        this.lineNumber = lineNumber;
        this.id = id;
        this.declaratives = declaratives;
    }

    public int getFileIndex() {
        return fileIndex;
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
