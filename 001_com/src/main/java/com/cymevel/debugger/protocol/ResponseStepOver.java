/*
 * Reply to a step-over request that adds no fields to ResponseListMonitors. writeData and readData
 * only delegate, so the wire form is the thread data followed by the monitor list.
 */
package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

public class ResponseStepOver extends ResponseListMonitors {

    /**
     * Takes serverStatus before returnCode, unlike most responses in this package, and swaps them
     * back when calling the superclass.
     */
    public ResponseStepOver(ServerStatus serverStatus, int returnCode,
            String threadName, int threadState, List positionStack,
            List monitors) {
        super(Message.ID_RESPONSE_STEP_OVER, returnCode, serverStatus, threadName,
                threadState, positionStack, monitors);
    }

    protected ResponseStepOver() {
        super(Message.ID_RESPONSE_STEP_OVER);
    }

    public void writeData(DataOutputStream dos) throws IOException {
        super.writeData(dos);
    }

    public void readData(DataInputStream dis) throws IOException {
        super.readData(dis);
    }
}
