package com.veltera.rts_n;

/**
 * ExitSectionException is the ExitSectionException class for veltera runtime.
 * <br>
 * This is a SPI class. Not intended for use in users applications.
 */
public class ExitSectionException extends RuntimeException {
    public final String rcsid = "$Id: ExitSectionException.java,v 1.1 2008/04/09 15:15:52 devuser2 Exp $";
    public static final ExitSectionException go = new ExitSectionException();

}
