package com.cymevel.vcobol.api;

/**
 * An error the run unit cannot recover from.
 */
public class VCobolFatalException extends VCobolRuntimeException {

    /**
     * Takes only a cause; RuntimeException sets the message to the cause's toString().
     */
    public VCobolFatalException(Throwable cause) {
        super(cause);
    }
}
