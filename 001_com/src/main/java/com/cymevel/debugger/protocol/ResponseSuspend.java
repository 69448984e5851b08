package com.cymevel.debugger.protocol;

import java.util.List;

/**
 * Reply to a suspend, with message ID 35, sent when the thread has paused.
 */
public class ResponseSuspend extends ResponseListMonitors {

    /**
     * The server status comes before the return code here, the reverse of the ResponseListMonitors
     * constructor it calls.
     */
    public ResponseSuspend(ServerStatus serverStatus, int returnCode,
            String threadName, int threadState, List positionStack,
            List monitors) {
        super(Message.ID_RESPONSE_SUSPEND, returnCode, serverStatus, threadName, threadState,
                positionStack, monitors);
    }

    protected ResponseSuspend() {
        super(Message.ID_RESPONSE_SUSPEND);
    }
}
