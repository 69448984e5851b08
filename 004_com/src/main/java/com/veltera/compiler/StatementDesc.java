package com.veltera.compiler;

/**
 * Immutable description of a statement line for the debugger: the index of its source file, its
 * line, the id of the paragraph that holds it and whether it belongs to DECLARATIVES.
 */
public class StatementDesc {
    /**
     * The fields are set only by the constructor and have no setters.
     */
    private int fileIndex;
    private int lineNumber;
    private int parId;
    private boolean declaratives;

    public StatementDesc(int fileIndex, int lineNumber, int parId, boolean declaratives) {
        this.fileIndex = fileIndex;
        this.lineNumber = lineNumber;
        this.parId = parId;
        this.declaratives = declaratives;
    }

    public int getFileIndex() {
        return fileIndex;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public int getParId() {
        return parId;
    }

    public boolean isDeclaratives() {
        return declaratives;
    }
}
