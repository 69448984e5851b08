/*
 * Checked exception that only passes its optional message and cause to Exception; the fixed
 * serialVersionUID keeps serialized instances readable across builds.
 */
package com.veltera.rpc.messageserver.common;

public class ApplicationFactoryException extends Exception {
    public static final String rcsid = "$Id: ApplicationFactoryException.java,v 1.1 2007/06/15 14:27:10 alice Exp $";
    private static final long serialVersionUID = 6106499433352905051L;

    public ApplicationFactoryException() {
        super();
    }

    public ApplicationFactoryException(String message) {
        super(message);
    }

    public ApplicationFactoryException(String message, Throwable cause) {
        super(message, cause);
    }

    public ApplicationFactoryException(Throwable cause) {
        super(cause);
    }

}
