/*
 * Reply to a step request that adds nothing to ResponseListMonitors. Its writeData and readData
 * only delegate, so the wire form is the thread data followed by the monitor list.
 */
package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

public class ResponseStep extends ResponseListMonitors {

    /**
     * Takes serverStatus before returnCode, unlike the response classes that take returnCode
     * first, and swaps them back when calling the superclass.
     */
    public ResponseStep(ServerStatus serverStatus, int returnCode,
            String threadName, int threadState, List positionStack,
            List monitors) {
        super(Message.ID_RESPONSE_STEP, returnCode, serverStatus, threadName, threadState,
                positionStack, monitors);
    }

    protected ResponseStep() {
        super(Message.ID_RESPONSE_STEP);
    }

    public void writeData(DataOutputStream dos) throws IOException {
        super.writeData(dos);
    }

    public void readData(DataInputStream dis) throws IOException {
        super.readData(dis);
    }
}
