package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A ParagraphIdentifier object identifies a paragraph by label, file number and line number;
 * it is the wire form of com.cymevel.vcobol.debug.DebugParagraph.
 */
public class ParagraphIdentifier {

    /** Paragraph label */
    private String labelName;

    /** File number */
    private int fileNumber;

    /** Line number */
    private int lineNumber;

    /** Paragraph id */
    private int id;

    /** Paragraph of the declaratives */
    private boolean declaratives;

    /**
     * id and declaratives stay 0 and false, as in DebugParagraph.
     */
    public ParagraphIdentifier(String labelName, int fileNumber, int lineNumber) {
        this.labelName = labelName;
        this.fileNumber = fileNumber;
        this.lineNumber = lineNumber;
    }

    /**
     * Left empty for readData to fill.
     */
    protected ParagraphIdentifier() {}

    public String getLabelName() {
        return labelName;
    }

    public int getFileNumber() {
        return fileNumber;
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

    /**
     * All five fields are written, including id and declaratives, although the public constructor
     * leaves them at 0 and false.
     */
    public void writeData(DataOutputStream dos) throws IOException {
        Message.writeUTF(dos, labelName);
        dos.writeInt(fileNumber);
        dos.writeInt(lineNumber);
        dos.writeInt(id);
        dos.writeBoolean(declaratives);
    }

    /**
     * Reads exactly what writeData wrote, field for field, so a change to one side must be made on
     * the other.
     */
    public void readData(DataInputStream dis) throws IOException {
        labelName = Message.readUTF(dis);
        fileNumber = dis.readInt();
        lineNumber = dis.readInt();
        id = dis.readInt();
        declaratives = dis.readBoolean();
    }
}
