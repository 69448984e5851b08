package com.cymevel.vcobol.api;

/**
 * A CALL that could not be made; caught by ON EXCEPTION / ON OVERFLOW.
 */
public class CallException extends VCobolRuntimeException {

    /**
     * Extends VCobolRuntimeException, so a handler for that type also catches failed calls.
     */
    public CallException(String message) {
        super(message);
    }
}
