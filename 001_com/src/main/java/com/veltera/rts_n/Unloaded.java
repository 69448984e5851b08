package com.veltera.rts_n;

/**
 * Marker for a stack frame whose class could not be loaded (see LayoutExceptionCobol).
 */
public class Unloaded {
}
