/*
 * Reply to a get-threads request that passes only its message id, return code and server status to
 * Response and adds no fields of its own.
 */
package com.cymevel.debugger.protocol;

public class ResponseGetThreads extends Response {

    public ResponseGetThreads(int returnCode, ServerStatus ss) {
        super(Message.ID_RESPONSE_GET_THREADS, returnCode, ss);
    }

    protected ResponseGetThreads() {
        super(Message.ID_RESPONSE_GET_THREADS);
    }
}
