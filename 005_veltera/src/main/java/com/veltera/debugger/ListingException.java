/*
 * Checked exception carrying only a message; the Listing constructor declares it.
 */
package com.veltera.debugger;

public class ListingException extends Exception {

    public final String rcsid = "$Id: ListingException.java,v 1.1 2005/09/26 10:30:31 builder Exp $";

    ListingException(String e) {
        super(e);
    }

}
