package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply to a step-to (run to a line), with message ID 33: the breakpoints and the target line.
 * A step-to names no paragraph, so the paragraph name is always "".
 */
public class ResponseStepTo extends Response {

    private List breakPoints;

    private String programName;

    private int fileNumber;

    private int lineNumber;

    public ResponseStepTo(int returnCode, ServerStatus serverStatus,
            List breakPoints, String programName, int fileNumber, int lineNumber) {
        super(Message.ID_RESPONSE_STEP_TO, returnCode, serverStatus);
        this.breakPoints = breakPoints;
        this.programName = programName;
        this.fileNumber = fileNumber;
        this.lineNumber = lineNumber;
    }

    protected ResponseStepTo() {
        super(Message.ID_RESPONSE_STEP_TO);
    }

    /**
     * Wire order: base response, breakpoint count and breakpoints, then program name, file number
     * and line number. readData follows the same order. A null breakpoint list goes out as 0
     * entries, and each element must be a BreakPoint.
     */
    public void writeData(DataOutputStream dos) throws IOException {
        super.writeData(dos);
        int numBreakPoints = breakPoints == null ? 0 : breakPoints.size();
        dos.writeInt(numBreakPoints);
        for (int i = 0; i < numBreakPoints; i++)
            ((BreakPoint) breakPoints.get(i)).writeData(dos);
        writeUTF(dos, programName);
        dos.writeInt(fileNumber);
        dos.writeInt(lineNumber);
    }

    public void readData(DataInputStream dis) throws IOException {
        super.readData(dis);
        // A negative count reads no breakpoints and still leaves an empty list.
        int numBreakPoints = dis.readInt();
        breakPoints = new ArrayList();
        for (int i = 0; i < numBreakPoints; i++) {
            BreakPoint bp = new BreakPoint();
            bp.readData(dis);
            breakPoints.add(bp);
        }
        programName = readUTF(dis);
        fileNumber = dis.readInt();
        lineNumber = dis.readInt();
    }

    public List getBreakPoints() {
        return breakPoints;
    }

    public String getProgramName() {
        return programName;
    }

    /**
     * No paragraph name is written or read, so this returns "" whatever the server sent.
     */
    public String getParagraphName() {
        return "";
    }

    public int getFileNumber() {
        return fileNumber;
    }

    public int getLineNumber() {
        return lineNumber;
    }
}
