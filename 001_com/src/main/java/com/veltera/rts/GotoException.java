package com.veltera.rts;

/**
 * Carries the number of the paragraph that control is transferred to.
 */

public class GotoException extends java.lang.Throwable {
	
	public final String rcsid = "$Id: GotoException.java,v 1.2 2006/11/29 16:06:08 jsmith Exp $";

	/**
	 * Being a Throwable rather than an Exception, this passes through catch (Exception) blocks;
	 * every throwing method must declare it.
	 */
	public int parNum = 0;

	/**
	 *  Empty constructor.
	 */
	public GotoException() 
	{
		super();
	}
	
	/**
	 *  Constructor to be use when throwing.
	 */
	public GotoException(int parNum) 
	{
		super();
		this.parNum = parNum;
	}
	/**
	 * Sets the paragraph number.
	 * @return this object.
	 */
	public GotoException set(int parNum)
	{
		// Returns this, so one instance can be refilled and thrown in a single statement: throw
		// g.set(5).
		this.parNum = parNum;
		return this;
	}
}
