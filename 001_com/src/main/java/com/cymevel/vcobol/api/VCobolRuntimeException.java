package com.cymevel.vcobol.api;

/**
 * An error raised by the VCobol runtime while a program runs.
 */
public class VCobolRuntimeException extends RuntimeException {

    public VCobolRuntimeException(String message) {
        super(message);
    }

    /**
     * The message becomes the cause's toString().
     */
    public VCobolRuntimeException(Throwable cause) {
        super(cause);
    }
}
