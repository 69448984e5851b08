/*
 * Checked exception carrying an int, which the constructor stores in the public parNum field.
 */
package com.veltera.rts;

public class DeclGotoException extends Exception  {
    public final String rcsid="$Id: DeclGotoException.java,v 1.1 2005/09/26 12:04:00 vendorco Exp $";

    public DeclGotoException(int n) {
	parNum=n;
    }

    public int parNum;
}
