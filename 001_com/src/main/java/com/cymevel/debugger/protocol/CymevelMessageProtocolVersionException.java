package com.cymevel.debugger.protocol;

import java.io.IOException;

/**
 * Thrown by Message.readMessage when a peer speaks another protocol version.
 */
public class CymevelMessageProtocolVersionException extends IOException {

    private int expectedProtocolVersion;

    private int actualProtocolVersion;

    /**
     * As an IOException it travels through the same throws clauses as stream errors. Callers can
     * catch it separately to read both versions.
     */
    public CymevelMessageProtocolVersionException(int expected, int actual) {
        super("Debugger protocol version " + actual + " received, " + expected + " expected");
        this.expectedProtocolVersion = expected;
        this.actualProtocolVersion = actual;
    }

    public int getExpectedProtocolVersion() {
        return expectedProtocolVersion;
    }

    public int getActualProtocolVersion() {
        return actualProtocolVersion;
    }
}
