/*
 * Reply to a quit request that carries only the ResponseThread data: thread name, thread state and
 * position stack. writeData and readData just delegate, so the wire form is exactly
 * ResponseThread's.
 */
package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

public class ResponseQuit extends ResponseThread {

    public ResponseQuit(int returnCode, ServerStatus serverStatus,
            String threadName, int threadState, List positionStack) {
        super(Message.ID_RESPONSE_QUIT, returnCode, serverStatus, threadName, threadState,
                positionStack);
    }

    protected ResponseQuit() {
        super(Message.ID_RESPONSE_QUIT);
    }

    public void writeData(DataOutputStream dos) throws IOException {
        super.writeData(dos);
    }

    public void readData(DataInputStream dis) throws IOException {
        super.readData(dis);
    }
}
