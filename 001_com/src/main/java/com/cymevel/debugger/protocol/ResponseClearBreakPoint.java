package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply to a clear-breakpoint, with message ID 20: the breakpoints that remain.
 */
public class ResponseClearBreakPoint extends Response {

    private List breakPoints;

    public ResponseClearBreakPoint(int returnCode,
            ServerStatus serverStatus, List breakPoints) {
        super(Message.ID_RESPONSE_CLEAR_BREAK_POINT, returnCode, serverStatus);
        this.breakPoints = breakPoints;
    }

    protected ResponseClearBreakPoint() {
        super(Message.ID_RESPONSE_CLEAR_BREAK_POINT);
    }

    public void writeData(DataOutputStream dos) throws IOException {
        super.writeData(dos);
        // A null list is sent as zero breakpoints, so the reader gets an empty list rather than
        // null.
        int numBreakPoints = breakPoints == null ? 0 : breakPoints.size();
        dos.writeInt(numBreakPoints);
        // Every element must be a BreakPoint, or the cast fails partway through the write.
        for (int i = 0; i < numBreakPoints; i++)
            ((BreakPoint) breakPoints.get(i)).writeData(dos);
    }

    public void readData(DataInputStream dis) throws IOException {
        super.readData(dis);
        // The count is not range-checked. A negative value reads no breakpoints.
        int numBreakPoints = dis.readInt();
        breakPoints = new ArrayList();
        for (int i = 0; i < numBreakPoints; i++) {
            BreakPoint bp = new BreakPoint();
            bp.readData(dis);
            breakPoints.add(bp);
        }
    }

    public List getBreakPoints() {
        return breakPoints;
    }
}
