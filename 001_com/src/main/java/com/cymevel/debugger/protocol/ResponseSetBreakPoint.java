/*
 * Holds the reply to setting a breakpoint. It carries a breakpoint list, the target of the
 * breakpoint (a paragraph name or a file and line number within a program) and an optional
 * embedded ResponseSetMonitor. The constructor sets the fields the type does not use to "" and -1,
 * the same as readData, so sender and receiver hold matching values. writeData and readData
 * handle, in order: the list, type, program name, type-specific fields, then a presence flag and,
 * if it is set, the monitor's return code and body. The monitor part is attached through
 * setResponseSetMonitor after construction.
 */
package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ResponseSetBreakPoint extends Response {

    /**
     * Must be non-null when writeData runs, because its size() is called with no check.
     */
    private List breakPoints;

    /* 1: paragraph breakpoint, 0: file/line breakpoint */
    private int type;

    private String programName;
    private String paragraphName;

    private int fileNumber;
    private int lineNumber;

    /* Optional set-monitor response sent along with this one */
    private ResponseSetMonitor rsm;

    public ResponseSetBreakPoint(int returnCode, ServerStatus serverStatus,
            List breakPoints, int type, String programName,
            String paragraphName, int fileNumber, int lineNumber) {
        super(Message.ID_RESPONSE_SET_BREAK_POINT, returnCode, serverStatus);

        this.type = type;

        this.programName = programName;

        // TYPE_PARAGRAPH keeps the paragraph name; every other type stores "".
        if (type == BreakPoint.TYPE_PARAGRAPH) {
            this.paragraphName = paragraphName;
        } else {
            this.paragraphName = "";
        }

        // Only TYPE_LINE keeps the file and line numbers; every other type stores -1 for both.
        if (type == BreakPoint.TYPE_LINE) {
            this.fileNumber = fileNumber;
            this.lineNumber = lineNumber;
        } else {
            this.fileNumber = -1;
            this.lineNumber = -1;
        }

        this.breakPoints = breakPoints;
    }

    protected ResponseSetBreakPoint() {
        super(Message.ID_RESPONSE_SET_BREAK_POINT);
    }

    /**
     * Layout after the Response header: int count and breakpoints, int type, UTF program name, a
     * UTF paragraph name or two ints for file and line, boolean monitor flag, then optionally the
     * monitor.
     */
    public void writeData(DataOutputStream dos) throws IOException {
        super.writeData(dos);

        int numBreakPoints = breakPoints.size();
        dos.writeInt(numBreakPoints);
        for (int i = 0; i < numBreakPoints; i++) {
            BreakPoint bp = (BreakPoint) breakPoints.get(i);
            bp.writeData(dos);
        }

        dos.writeInt(type);
        writeUTF(dos, programName);

        if (type == BreakPoint.TYPE_PARAGRAPH) {
            writeUTF(dos, paragraphName);
        }

        if (type == BreakPoint.TYPE_LINE) {
            dos.writeInt(fileNumber);
            dos.writeInt(lineNumber);
        }

        /* Optional set-monitor response */
        dos.writeBoolean(rsm != null);
        // Only the monitor's return code and body are sent, not its header, thread data or monitor
        // list. The receiver therefore rebuilds it with the int constructor, which leaves those
        // fields null or 0.
        if (rsm != null) {
            dos.writeInt(rsm.getReturnCode());
            rsm.writeBody(dos);
        }
    }

    public void readData(DataInputStream dis) throws IOException {
        super.readData(dis);

        int numBreakPoints = dis.readInt();
        breakPoints = new ArrayList();
        for (int i = 0; i < numBreakPoints; i++) {
            BreakPoint bp = new BreakPoint();
            bp.readData(dis);
            breakPoints.add(bp);
        }

        type = dis.readInt();

        programName = readUTF(dis);

        if (type == BreakPoint.TYPE_PARAGRAPH) {
            paragraphName = readUTF(dis);
        } else {
            paragraphName = "";
        }

        if (type == BreakPoint.TYPE_LINE) {
            fileNumber = dis.readInt();
            lineNumber = dis.readInt();
        } else {
            fileNumber = -1;
            lineNumber = -1;
        }

        /* Optional set-monitor response */
        if (dis.readBoolean()) {
            int monitorReturnCode = dis.readInt();
            rsm = new ResponseSetMonitor(monitorReturnCode);
            rsm.readBody(dis);
        }
    }

    /**
     * @return Returns the breakPoints.
     */
    public List getBreakPoints() {
        return breakPoints;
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

    /**
     * @param rsm
     *            The rsm to set.
     */
    public void setResponseSetMonitor(ResponseSetMonitor rsm) {
        // Must be called before writeData for the monitor to be sent.
        this.rsm = rsm;
    }

    /**
     * @return Returns the rsm.
     */
    public ResponseSetMonitor getResponseSetMonitor() {
        return rsm;
    }

}
