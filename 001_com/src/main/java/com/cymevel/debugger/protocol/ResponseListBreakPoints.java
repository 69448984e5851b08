/*
 * Holds a reply that lists breakpoints. After the Response header, writeData writes the list's
 * count and then each BreakPoint's own data. readData rebuilds the list as new BreakPoint objects
 * in the same order.
 */
package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ResponseListBreakPoints extends Response {

    private List breakPoints;

    public ResponseListBreakPoints(int returnCode,
            ServerStatus serverStatus, List breakPoints) {
        super(Message.ID_RESPONSE_LIST_BREAK_POINTS, returnCode, serverStatus);

        // Must be non-null when writeData runs, because writeData calls size() on it with no
        // check.
        this.breakPoints = breakPoints;
    }

    protected ResponseListBreakPoints() {
        super(Message.ID_RESPONSE_LIST_BREAK_POINTS);
    }

    public void writeData(DataOutputStream dos) throws IOException {
        super.writeData(dos);

        int numBreakPoints = breakPoints.size();
        dos.writeInt(numBreakPoints);
        for (int i = 0; i < numBreakPoints; i++) {
            BreakPoint bp = (BreakPoint) breakPoints.get(i);
            bp.writeData(dos);
        }
    }

    public void readData(DataInputStream dis) throws IOException {
        super.readData(dis);

        // The count is used as read, and a zero or negative count gives an empty list. Any earlier
        // list is replaced.
        int numBreakPoints = dis.readInt();
        breakPoints = new ArrayList();
        for (int i = 0; i < numBreakPoints; i++) {
            BreakPoint bp = new BreakPoint();
            bp.readData(dis);
            breakPoints.add(bp);
        }
    }

    /**
     * @return Returns the breakPoints.
     */
    public List getBreakPoints() {
        return breakPoints;
    }
}
