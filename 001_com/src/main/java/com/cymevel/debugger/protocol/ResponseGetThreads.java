package com.cymevel.debugger.protocol;

/**
 * Reply with message ID 8 that adds no fields to the base response.
 */
public class ResponseGetThreads extends Response {

    public ResponseGetThreads(int returnCode, ServerStatus ss) {
        super(8, returnCode, ss);
    }

    protected ResponseGetThreads() {
        super(8);
    }
}
