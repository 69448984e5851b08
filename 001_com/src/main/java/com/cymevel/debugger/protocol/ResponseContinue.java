package com.cymevel.debugger.protocol;

import java.util.List;

/**
 * Reply to a continue, with message ID 22, sent when the thread stops again.
 */
public class ResponseContinue extends ResponseListMonitors {

    /**
     * Note the argument order: the server status comes before the return code, the reverse of the
     * ResponseListMonitors constructor it calls.
     */
    public ResponseContinue(ServerStatus serverStatus, int returnCode,
            String threadName, int threadState, List positionStack,
            List monitors) {
        super(Message.ID_RESPONSE_CONTINUE, returnCode, serverStatus, threadName, threadState,
                positionStack, monitors);
    }

    protected ResponseContinue() {
        super(Message.ID_RESPONSE_CONTINUE);
    }
}
