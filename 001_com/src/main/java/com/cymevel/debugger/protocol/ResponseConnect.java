package com.cymevel.debugger.protocol;

/**
 * Reply to a connect, with message ID 6, that adds no fields to the base response.
 */
public class ResponseConnect extends Response {

    /**
     * The connect reply carries only the return code and server status.
     */
    public ResponseConnect(int returnCode, ServerStatus ss) {
        super(Message.ID_RESPONSE_CONNECT, returnCode, ss);
    }

    protected ResponseConnect() {
        super(Message.ID_RESPONSE_CONNECT);
    }
}
