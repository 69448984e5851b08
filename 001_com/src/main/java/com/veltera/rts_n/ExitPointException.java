package com.veltera.rts_n;

/**
 * ExitPointException is the ExitPointException class for veltera runtime.
 * <br>
 * This is a SPI class. Not intended for use in users applications.
 */
public class ExitPointException extends RuntimeException {
    public final String rcsid = "$Id: ExitPointException.java,v 1.2 2009/03/16 13:16:43 devuser2 Exp $";
    public int num;

    public ExitPointException() {
    }
    
    public ExitPointException(int num) {
        this.num = num;
    }

}
