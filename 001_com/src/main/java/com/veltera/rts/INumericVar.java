package com.veltera.rts;

import com.veltera.types.CobolNum;

/**
 * This interface extends the interface ICobolVar and contains the
 * methods that a numeric variable must respond to.
 */
public interface INumericVar extends ICobolVar {

	String rcsid = "$Id: INumericVar.java,v 1.1 2008/04/09 15:19:57 jsmith Exp $";
	
	public int integer();
	public int intLength();
	public int scale();
	public Object getId();

	public INumericVar setIId(Object id);
	
	public boolean isSigned();
	public boolean isInteger();
	/**
	 * This is an overload beside Object.toString(), not an override of it.
	 */
	public String toString(boolean removeSign);
	public CobolNum num();

}
