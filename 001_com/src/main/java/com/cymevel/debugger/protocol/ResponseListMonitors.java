/*
 * Base for replies that add a list of Monitor objects after the thread data written by
 * ResponseThread. Subclasses in this package, such as the step, jump, get-info and set-monitor
 * replies, call these methods first and then write or read their own fields. writeData writes the
 * count and then each monitor; readData builds a fresh list of new Monitor objects.
 */
package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ResponseListMonitors extends ResponseThread {

    private List monitors;

    public ResponseListMonitors(int messageID, int returnCode,
            ServerStatus serverStatus, String threadName, int threadState,
            List positionStack, List monitors) {
        super(messageID, returnCode, serverStatus, threadName, threadState,
                positionStack);

        this.monitors = monitors;
    }

    /**
     * Receiving-side constructor: monitors stays unset until readData fills it.
     */
    public ResponseListMonitors(int messageID) {
        super(messageID);
    }

    public void writeData(DataOutputStream dos) throws IOException {
        super.writeData(dos);

        // A null list is sent as a count of 0, so the receiver always ends up with a non-null,
        // possibly empty list.
        int numMonitors = 0;
        if (monitors != null) {
            numMonitors = monitors.size();
        }
        dos.writeInt(numMonitors);
        for (int i = 0; i < numMonitors; i++) {
            Monitor m = (Monitor) monitors.get(i);
            m.writeData(dos);
        }
    }

    public void readData(DataInputStream dis) throws IOException {
        super.readData(dis);

        int numMonitors = dis.readInt();
        monitors = new ArrayList();
        for (int i = 0; i < numMonitors; i++) {
            Monitor m = new Monitor();
            m.readData(dis);
            monitors.add(m);
        }
    }

    /**
     * @return Returns the monitors.
     */
    public List getMonitors() {
        return monitors;
    }

    /**
     * @param monitors
     *            The monitors to set.
     */
    public void setMonitors(List monitors) {
        // Replaces the list that the next writeData will send; null is allowed and is sent as
        // empty.
        this.monitors = monitors;
    }
}
