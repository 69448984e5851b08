package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Command sent to the Listener to execute "step to" the given line.
 */
public class CommandStepTo extends CommandThread {

    private String programName;
    private int fileNumber;
    private int lineNumber;

    /**
     * programName must be non-null, because writeUTF calls getBytes on it without a null check.
     */
    public CommandStepTo(String threadName, String programName, int fileNumber, int lineNumber) {
        super(Message.ID_COMMAND_STEP_TO, threadName);
        this.programName = programName;
        this.fileNumber = fileNumber;
        this.lineNumber = lineNumber;
    }

    protected CommandStepTo() {
        super(Message.ID_COMMAND_STEP_TO);
    }

    /**
     * Order is program name, file number, line number after the thread name; readData reads the
     * same order.
     */
    protected void writeData(DataOutputStream dos) throws IOException {
        super.writeData(dos);
        writeUTF(dos, programName);
        dos.writeInt(fileNumber);
        dos.writeInt(lineNumber);
    }

    protected void readData(DataInputStream dis) throws IOException {
        super.readData(dis);
        programName = readUTF(dis);
        fileNumber = dis.readInt();
        lineNumber = dis.readInt();
    }

    /**
     * Retrieve the file number value.
     * @return The file number
     */
    public int getFileNumber() {
        return fileNumber;
    }

    /**
     * Retrieve the line number.
     * @return The line number
     */
    public int getLineNumber() {
        return lineNumber;
    }

    /**
     * Retrieve the name of the program which contains this line.
     * @return The program name
     */
    public String getProgramName() {
        return programName;
    }
}
