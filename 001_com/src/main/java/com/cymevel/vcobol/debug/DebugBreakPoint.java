/*
 * Describes a debugger breakpoint of one of three kinds, line, paragraph or program, and derives a
 * string key from it. Each kind has a full constructor that takes the enabled flag and makes a
 * lasting breakpoint, and a short one that makes an enabled, temporary breakpoint. The key uses
 * the program name plus either the file and line or the paragraph name, so the enabled flag, full
 * path and attached monitor never affect it.
 */
package com.cymevel.vcobol.debug;

import com.cymevel.debugger.protocol.BreakPoint;

public class DebugBreakPoint {
    private final int type;
    private final String programName;
    private final String paragraphName;
    /**
     * File and line are not final because the setters can move a line breakpoint; -1 marks the
     * kinds that have no line.
     */
    private int fileNumber;
    private int lineNumber;
    private String fullPath;
    private final boolean enabled;
    private final boolean temporary;
    /**
     * Optional monitor attached through setDebugMonitor; null until set.
     */
    private DebugMonitor dm;


    public DebugBreakPoint(String programName, int fileNumber, int lineNumber, String fullPath, boolean enabled) {
        type = BreakPoint.TYPE_LINE;
        this.programName = programName;
        // Full constructors leave paragraphName null for line and program breakpoints, while the
        // temporary constructors use an empty string instead.
        this.paragraphName = null;
        this.fileNumber = fileNumber;
        this.lineNumber = lineNumber;
        this.fullPath = fullPath;
        this.enabled = enabled;
        temporary = false;
    }

    public DebugBreakPoint(String programName, int fileNumber, int lineNumber) {
        type = BreakPoint.TYPE_LINE;
        this.programName = programName;
        this.fileNumber = fileNumber;
        this.lineNumber = lineNumber;
        this.paragraphName = "";
        this.fullPath = "";
        enabled = true;
        temporary = true;
    }

    public DebugBreakPoint(String programName, String paragraphName, String fullPath, boolean enabled) {
        type = BreakPoint.TYPE_PARAGRAPH;
        this.programName = programName;
        this.paragraphName = paragraphName;
        fileNumber = -1;
        lineNumber = -1;
        this.fullPath = fullPath;
        this.enabled = enabled;
        temporary = false;
    }

    public DebugBreakPoint(String programName, String paragraphName) {
        type = BreakPoint.TYPE_PARAGRAPH;
        this.programName = programName;
        this.paragraphName = paragraphName;
        fileNumber = -1;
        lineNumber = -1;
        this.fullPath = "";
        enabled = true;
        temporary = true;
    }

    public DebugBreakPoint(String programName, String fullPath, boolean enabled) {
        type = BreakPoint.TYPE_PROGRAM;
        this.programName = programName;
        paragraphName = null;
        fileNumber = -1;
        lineNumber = -1;
        this.fullPath = fullPath;
        this.enabled = enabled;
        temporary = false;
    }

    public DebugBreakPoint(String programName) {
        type = BreakPoint.TYPE_PROGRAM;
        this.programName = programName;
        fileNumber = -1;
        lineNumber = -1;
        paragraphName = "";
        fullPath = "";
        enabled = true;
        temporary = true;
    }

    public String getKey() {
        String ret;

        switch (type) {
            case BreakPoint.TYPE_LINE:
                ret = getKey(programName, fileNumber, lineNumber);
                break;

            case BreakPoint.TYPE_PARAGRAPH:
                ret = getKey(programName, paragraphName);
                break;

            case BreakPoint.TYPE_PROGRAM:
                ret = getKey(programName);
                break;

            default:
                throw new UnsupportedOperationException();
        }
        return ret;
    }

    public static String getKey(String programName, int fileNumber, int lineNumber) {
        return programName + ":" + fileNumber + ":" + lineNumber;
    }

    public static String getKey(String programName, String paragraphName) {
        return programName + ":" + paragraphName;
    }

    /**
     * A program breakpoint's key is the bare program name, with no separator added.
     */
    public static String getKey(String programName) {
        return programName;
    }

    public String toString() {
        // Appends the numeric type and the enabled flag to the key, for display only.
        return getKey() + ":" + type + ":" + enabled;
    }

    public int getFileNumber() {
        return fileNumber;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public String getProgramName() {
        return programName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getFullPath() {
        return fullPath;
    }

    public String getParagraphName() {
        return paragraphName;
    }

    public int getType() {
        return type;
    }

    public void setFileNumber(int fileNumber) {
        this.fileNumber = fileNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public boolean isTemporary() {
        return temporary;
    }

    public void setDebugMonitor(DebugMonitor dm) {
        this.dm = dm;
    }

    public DebugMonitor getDebugMonitor() {
        return dm;
    }
}
