package com.veltera.rts;

/**
 * Marker for a stack frame whose class could not be loaded (see LayoutExceptionCobol).
 */
public class Unloaded {
}
