/*
 * A checked exception that carries a severity and a message number, which the doWork methods copy
 * into the caller's feedback chunk.
 */
package com.cymevel.vcobol.library;

public final class CEEException
        extends Exception {
    private final int severity;
    private final int messageNumber;

    public CEEException(int severity, int messageNumber) {
        this.severity = severity;
        this.messageNumber = messageNumber;
    }

    public int getSeverity() {
        return severity;
    }

    public int getMessageNumber() {
        return messageNumber;
    }
}
