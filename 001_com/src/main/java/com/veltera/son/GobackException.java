/*
 * Checked exception that adds only a version string to Exception's message constructors.
 */
package com.veltera.son;

public class GobackException extends Exception {

    public final String rcsid="$Id: GobackException.java,v 1.1 2008/04/09 15:15:53 devuser Exp $";

    public GobackException() {
        super();
    }
    public GobackException(String mess) {
        super(mess);
    }


}
