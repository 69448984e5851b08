/*
 * Describes a paragraph for the debugger: its name, program, optional method, source file and
 * line, copy index, and whether it lies in declaratives. The name, file and position fields are
 * serialized. The method, program object, program class and stack sizes are transient, so they
 * come back as null or 0 after deserialization.
 */
package com.veltera.debugger;

import java.io.Serializable;

public class ParagraphObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public final transient String rcsid = "$Id: ParagraphObject.java,v 1.8 2008/09/17 12:37:39 devuser Exp $";

    private String filename;

    private String parName;

    private String progName;

    private String methName;

    private int lineNumber;

    private int fileIndex;

    /**
     * Set only by the long constructors; the name-only constructor leaves it false.
     */
    private boolean isLastPar;

    private boolean declaratives;

    /**
     * Runtime handles set only by the long constructors; the name-only constructor leaves them
     * null.
     */
    private transient Object method;

    private transient Object prog;

    private transient Class progClass;

    /**
     * The stack sizes are transient too, so a deserialized copy has 0 for both.
     */
    private transient int progStackSize;

    private transient int methStackSize;

    /**
     * Built from names alone: the file starts as "", isLastPar stays false and methName stays
     * null.
     */
    public ParagraphObject(String programName, String paragraphName,
            int fileIndex, int lineNumber, boolean declaratives) {
        this.filename = "";
        this.fileIndex = fileIndex;
        this.parName = paragraphName;
        this.progName = programName;
        this.lineNumber = lineNumber;
        this.method = null;
        this.prog = null;
        this.progClass = null;
        this.declaratives = declaratives;
    }

    public ParagraphObject(String file, int fileIndex, String parName,
            boolean isLastPar, Class progClass, Object prog, Object method,
            int progStackSize, int methStackSize, int lineNumber,
            boolean declaratives) {
        // Same as the full constructor with no method name.
        this(file, fileIndex, parName, isLastPar, progClass, prog, method,
                null, progStackSize, methStackSize, lineNumber, declaratives);
    }

    /**
     * progName is taken from progClass.getName(), so progClass must not be null.
     */
    public ParagraphObject(String file, int fileIndex, String parName,
            boolean isLastPar, Class progClass, Object prog, Object method,
            String methName, int progStackSize, int methStackSize,
            int lineNumber, boolean declaratives) {
        this.filename = file;
        this.fileIndex = fileIndex;
        this.parName = parName;
        this.prog = prog;
        this.isLastPar = isLastPar;
        this.progClass = progClass;
        this.progName = progClass.getName();
        this.method = method;
        this.lineNumber = lineNumber;
        this.methName = methName;
        this.progStackSize = progStackSize;
        this.methStackSize = methStackSize;
        this.declaratives = declaratives;
    }

    public boolean isDeclaratives() {
        return declaratives;
    }

    public int getProgStackSize() {
        return progStackSize;
    }

    public int getMethStackSize() {
        return methStackSize;
    }

    public boolean isLastPar() {
        return isLastPar;
    }

    public int getFileIndex() {
        return fileIndex;
    }

    public void setFileIndex(int fileIndex) {
        this.fileIndex = fileIndex;
    }

    public int getLine() {
        return lineNumber;
    }

    public void setLine(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public String getName() {
        return parName;
    }

    public String getFile() {
        return filename;
    }

    public void setFile(String filename) {
        this.filename = filename;
    }

    public String getProgName() {
        return progName;
    }

    public String getMethodName() {
        return methName;
    }

    public Object getMethod() {
        return method;
    }

    public Object getProgram() {
        return prog;
    }

    public Class getProgClass() {
        return progClass;
    }

    public String toString() {
        StringBuffer result = new StringBuffer(parName);
        result.append("(");
        result.append(lineNumber);
        result.append(")");
        result.append(" [");
        result.append(progName);
        if (methName != null) {
            result.append(":>");
            result.append(methName);
        }
        result.append("]");
        return result.toString();
    }
}
