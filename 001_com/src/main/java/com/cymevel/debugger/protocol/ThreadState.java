package com.cymevel.debugger.protocol;

/**
 * States of a debuggable thread as they travel in the protocol.
 */
public interface ThreadState {
    /**
     * The numbers are what both ends exchange, so neither value may change.
     */
    public static final int STATE_RUNNING = 0;
    public static final int STATE_PAUSED = 1;
}
