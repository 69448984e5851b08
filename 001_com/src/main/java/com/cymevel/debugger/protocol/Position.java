package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One entry of a thread's position stack: program, paragraph, file number and line number.
 */
public class Position {

    private String programName;

    private String paragraphName;

    private int fileNumber;

    private int lineNumber;

    public Position(String programName, String paragraphName, int fileNumber, int lineNumber) {
        this.programName = programName;
        this.paragraphName = paragraphName;
        this.fileNumber = fileNumber;
        this.lineNumber = lineNumber;
    }

    /**
     * Left empty for readData to fill.
     */
    protected Position() {}

    /** A null paragraph name (no paragraph entered yet) is sent as "" */
    public void writeData(DataOutputStream dos) throws IOException {
        // The field order must match readData: program, paragraph, file number, line number.
        Message.writeUTF(dos, programName);
        Message.writeUTF(dos, paragraphName == null ? "" : paragraphName);
        dos.writeInt(fileNumber);
        dos.writeInt(lineNumber);
    }

    public void readData(DataInputStream dis) throws IOException {
        programName = Message.readUTF(dis);
        // A null paragraph name was sent as "", so a reader cannot tell a missing paragraph from
        // an empty name.
        paragraphName = Message.readUTF(dis);
        fileNumber = dis.readInt();
        lineNumber = dis.readInt();
    }

    public String getProgramName() {
        return programName;
    }

    public String getParagraphName() {
        return paragraphName;
    }

    public int getFileNumber() {
        return fileNumber;
    }

    public int getLineNumber() {
        return lineNumber;
    }
}
