/*
 * Holds a label's name, file number, line number, id and declaratives flag for debug information;
 * the constructor sets them and afterwards they are only read.
 */
package com.cymevel.vcobol.compiler;

public class DebugLabel
{
    private String labelName;
    private int fileNumber;
    private int lineNumber;
    /**
     * Supplied by the caller; nothing here checks that it is unique.
     */
    private int id;
    private boolean declaratives;

    public DebugLabel( String labelName,
                       int fileNumber,
                       int lineNumber,
                       int id,
                       boolean declaratives )
    {
        this.labelName = labelName;
        this.fileNumber = fileNumber;
        this.lineNumber = lineNumber;
        this.id = id;
        this.declaratives = declaratives;
    }

    public int getFileNumber()
    {
        return fileNumber;
    }

    public String getLabelName()
    {
        return labelName;
    }

    public int getLineNumber()
    {
        return lineNumber;
    }

    public int getId()
    {
        return id;
    }

    public boolean isDeclaratives()
    {
        return declaratives;
    }
}
