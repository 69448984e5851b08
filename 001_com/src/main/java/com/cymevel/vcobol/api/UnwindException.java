package com.cymevel.vcobol.api;

/**
 * Leaves the paragraphs being performed and returns to the program's call method (GOBACK, EXIT
 * PROGRAM).
 */
public class UnwindException extends RuntimeException {

    /**
     * Carries no message, no cause and no suppressed exceptions, so a throw allocates only the
     * object.
     */
    public UnwindException() {
        // The stack trace is never read: the exception only carries control back to call().
        super(null, null, false, false);
    }
}
