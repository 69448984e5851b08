package com.cymevel.vcobol;

import com.cymevel.vcobol.api.UnwindException;

/**
 * Thrown by GOBACK when performs are recursive; the program's call method catches it and
 * returns.
 */
public class GobackException extends UnwindException {

    /**
     * Carries no message and no code; only its type matters to the catcher.
     */
    public GobackException() {
    }
}
