/*
 * Holds the reply to a jump command: the monitor-list response plus a jump target. The target is
 * either a paragraph (program and paragraph name) or a file and line number within a program.
 * writeData writes the type and the program name, then only the fields that type uses. readData
 * reads them back in the same order and sets the unused fields to "" or -1.
 */
package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

public class ResponseJump extends ResponseListMonitors {

    /* 1: paragraph target, 0: file/line target */
    private int type;

    private String programName;
    private String paragraphName;

    /**
     * Meaningful only for TYPE_LINE; after readData these are -1 for any other type.
     */
    private int fileNumber;
    private int lineNumber;

    public ResponseJump(int returnCode, ServerStatus serverStatus, int type,
            String programName, String paragraphName, int fileNumber,
            int lineNumber, String threadName, int threadState,
            List positionStack, List monitors) {
        super(Message.ID_RESPONSE_JUMP, returnCode, serverStatus, threadName, threadState,
                positionStack, monitors);

        // The constructor stores every target field as given, even those the type does not use;
        // writeData simply skips those.
        this.type = type;

        this.programName = programName;
        this.fileNumber = fileNumber;
        this.lineNumber = lineNumber;
        this.paragraphName = paragraphName;
    }

    protected ResponseJump() {
        super(Message.ID_RESPONSE_JUMP);
    }

    public void writeData(DataOutputStream dos) throws IOException {
        super.writeData(dos);

        dos.writeInt(type);

        writeUTF(dos, programName);

        // The two checks are separate, so a type that matches neither constant writes only the
        // type and program name, and readData then reads nothing more.
        if (type == JumpPointType.TYPE_PARAGRAPH) {
            writeUTF(dos, paragraphName);
        }

        if (type == JumpPointType.TYPE_LINE) {
            dos.writeInt(fileNumber);
            dos.writeInt(lineNumber);
        }
    }

    public void readData(DataInputStream dis) throws IOException {
        super.readData(dis);

        type = dis.readInt();

        programName = readUTF(dis);

        if (type == JumpPointType.TYPE_PARAGRAPH) {
            paragraphName = readUTF(dis);
        } else {
            // Unused fields get fixed placeholders ("" and -1 below), so the getters give
            // predictable values rather than null or 0.
            paragraphName = "";
        }

        if (type == JumpPointType.TYPE_LINE) {
            fileNumber = dis.readInt();
            lineNumber = dis.readInt();
        } else {
            fileNumber = -1;
            lineNumber = -1;
        }
    }

    /**
     * @return Returns the fileNumber.
     */
    public int getFileNumber() {
        return fileNumber;
    }

    /**
     * @return Returns the lineNumber.
     */
    public int getLineNumber() {
        return lineNumber;
    }

    /**
     * @return Returns the paragraphName.
     */
    public String getParagraphName() {
        return paragraphName;
    }

    /**
     * @return Returns the programName.
     */
    public String getProgramName() {
        return programName;
    }

    /**
     * @return Returns the type.
     */
    public int getType() {
        return type;
    }

}
