/*
 * Records a statement's source position, paragraph id and declaratives flag for debug information.
 * Ordering, equality and hashing all use only the file number and line number. Two records at the
 * same position are therefore equal and collapse into one entry in sets or map keys, even when
 * their paragraph ids differ.
 */
package com.cymevel.vcobol.compiler;

public class DebugStatement implements Comparable<DebugStatement>
{
    private final int fileNumber;
    private final int lineNumber;
    private final int paragraphId;
    private final boolean declaratives;

    public DebugStatement(
            int fileNumber,
            int lineNumber,
            int paragraphId,
            boolean declaratives)
    {
        this.fileNumber = fileNumber;
        this.lineNumber = lineNumber;
        this.paragraphId = paragraphId;
        this.declaratives = declaratives;
    }

    public boolean isDeclaratives()
    {
        return declaratives;
    }

    public int getFileNumber()
    {
        return fileNumber;
    }

    public int getLineNumber()
    {
        return lineNumber;
    }

    public int getParagraphId()
    {
        return paragraphId;
    }

    @Override
    public int compareTo(DebugStatement ods)
    {
        int ret;
        if (fileNumber > ods.getFileNumber())
        {
            ret = 1;
        }
        else
        if (fileNumber < ods.getFileNumber())
        {
            ret = -1;
        }
        else
        if (lineNumber > ods.getLineNumber())
        {
            ret = 1;
        }
        else
        if (lineNumber < ods.getLineNumber())
        {
            ret = -1;
        }
        else
        {
            ret = 0;
        }
        return ret;
    }

    @Override
    public boolean equals(Object other)
    {
        boolean ret;
        if (other == null)
        {
            ret = false;
        }
        else
        if (!(other instanceof DebugStatement))
        {
            ret = false;
        }
        else
        {
            DebugStatement otherDS = (DebugStatement)other;
            if (this.fileNumber == otherDS.getFileNumber() &&
                    this.lineNumber == otherDS.getLineNumber())
            {
                ret = true;
            }
            else
            {
                ret = false;
            }
        }
        return ret;
    }

    @Override
    public int hashCode()
    {
        int hash = 3;
        hash = 19 * hash + this.fileNumber;
        hash = 19 * hash + this.lineNumber;
        return hash;
    }
}
