/*
 * A checked exception carrying only an optional message and an rcsid string.
 */
package com.veltera.so;

public class GobackException extends Exception
{
    public final String rcsid = "$Id: GobackException.java,v 1.2 2008/03/28 08:53:44 devuser Exp $";
	public GobackException()
	{
		super();
	}
	public GobackException(String msg)
	{
		super(msg);
	}
}
