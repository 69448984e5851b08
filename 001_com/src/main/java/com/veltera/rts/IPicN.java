package com.veltera.rts;

/**
 * Tag interface for PIC N variables.
 */
public interface IPicN extends ICobolVar {
}
