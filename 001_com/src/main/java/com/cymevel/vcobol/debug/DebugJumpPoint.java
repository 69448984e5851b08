/*
 * Describes a debugger jump target in a given thread and program, given either as a file and line
 * or as a paragraph name, and derives a lookup key from it. Paragraph jump points set file, line
 * and origLine to -1, while line jump points keep paragraphName null.
 */
package com.cymevel.vcobol.debug;

import com.cymevel.debugger.protocol.JumpPointType;

public class DebugJumpPoint {
    private final int type;
    private final String threadName;
    private final String programName;
    private final String paragraphName;
    private int fileNumber;
    private int lineNumber;
    private int paragraphId;
    /**
     * Set only by the line constructor; it stays -1 for paragraph jump points.
     */
    private int origLine;

    public DebugJumpPoint(String threadName, String programName, int fileNumber, int lineNumber, int paragraphId, int origLine) {
        type = JumpPointType.TYPE_LINE;
        this.threadName = threadName;
        this.programName = programName;
        this.paragraphName = null;
        this.fileNumber = fileNumber;
        this.lineNumber = lineNumber;
        this.paragraphId = paragraphId;
        this.origLine= origLine;
    }

    public DebugJumpPoint(String threadName, String programName, String paragraphName, int paragraphId) {
        type = JumpPointType.TYPE_PARAGRAPH;
        this.threadName = threadName;
        this.programName = programName;
        this.paragraphName = paragraphName;
        this.paragraphId = paragraphId;
        fileNumber = -1;
        lineNumber = -1;
        this.origLine = -1;
    }


    public int getOrigLine() {
        return origLine;
    }

    /**
     * The key leaves out the thread name, so jump points at the same program position in different
     * threads share a key; for example program PROG and paragraph MAIN give "PROG:MAIN".
     */
    public String getKey() {
        String ret;

        switch (type) {
            case JumpPointType.TYPE_LINE:
                ret = getKey(programName, fileNumber, lineNumber);
                break;

            case JumpPointType.TYPE_PARAGRAPH:
                ret = getKey(programName, paragraphName);
                break;

            default:
                throw new UnsupportedOperationException();
        }

        return ret;
    }

    public static String getKey(String programName, int fileNumber, int lineNumber) {
        return programName + ":" + fileNumber + ":" + lineNumber;
    }

    public static String getKey(String programName, String paragraphName)  {
        return programName + ":" + paragraphName;
    }

    public String toString() {
        return getKey()+ ":" +type;
    }

    public int getParagraphId() {
        return paragraphId;
    }

    public int getFileNumber() {
        return fileNumber;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public String getThreadName() {
        return threadName;
    }

    public String getProgramName() {
        return programName;
    }

    public String getParagraphName() {
        return paragraphName;
    }

    public int getType() {
        return type;
    }

    /**
     * Changing the file or line changes the key returned afterwards.
     */
    public void setFileNumber(int fileNumber) {
        this.fileNumber = fileNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }
}
