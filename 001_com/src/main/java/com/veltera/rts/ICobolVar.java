package com.veltera.rts;

import com.veltera.types.CobolNum;

import java.util.Enumeration;

/**
 * Interface to be implemented by every I-COBOL class that represent a variable.
 */

public interface ICobolVar extends CobValue {
	String rcsid = "$Id: ICobolVar.java,v 1.4 2008/08/06 11:07:42 jsmith Exp $";	
		
	public abstract boolean set(byte[] value, int offset, int length,boolean	convNL);	// Moves value to data data area	
	/**
	 * set(null) does not compile, since the String, byte[] and CobolNum overloads all match; cast
	 * null to pick one.
	 */
	public abstract boolean set(String value);									// Moves value to data data area
	public abstract boolean set(String value,boolean convNL);					// Moves value to data data area	
	public abstract boolean set(byte[] value);									// Moves value to data data area
	public abstract boolean set(boolean value);									// Moves value to data data area
	public abstract boolean set(byte value);									// Moves value to data data area
	/**
	 * The overload is chosen by static type: set('A') calls set(char), set(65) calls set(int) and
	 * set(65L) calls set(long).
	 */
	public abstract boolean set(char value);									// Moves value to data data area
	public abstract boolean set(short value);									// Moves value to data data area
	public abstract boolean set(int value);										// Moves value to data data area
	public abstract boolean set(long value);									// Moves value to data data area
	public abstract boolean set(float value);									// Moves value to data data area
	public abstract boolean set(double value); 									// Moves value to data data area
	
	
	public abstract boolean set(CobolNum value);								// Moves value to data data area
	public abstract boolean setUsingMaxLen(byte[] value);						// Moves value to data data area keeping the current size
	public void setValue(ICobolVar value);
	public void  setSpace();													// Fills data area with spaces
	public int compare(ICobolVar v2);											// Compares memory
	/**
	 * Raw Enumeration, so elements come back as Object and callers must cast them.
	 */
	public Enumeration getRedefines();											// Returns redefines
	public Enumeration getChildren();
	public boolean toboolean();
	public byte tobyte();
	public char tochar();
	public short toshort();
	public int toint();
	public long tolong();
	public float tofloat();
	public double todouble();
	public int getLength();
	public int length();
	public int getMemoryLength();
	public boolean isFinal();

	public abstract String basicToString();
	public abstract int[] getDimensions();
	public abstract int getLastDimension();
	public abstract int getType();
	public abstract int getOffset();
	public abstract ICobolVar intIAt(int index); 					// Parameter positive and index starting from 1
	public abstract ICobolVar intIAt(int[] indexes); 				// Parameter positive and index starting from 1 for each dimension
	public abstract ICobolVar intIAtNoClone(int[] indexes); 
	public abstract ICobolVar intICopy();
	
	public abstract ICobolVar intISub(int offset);
	public abstract ICobolVar intISub(int offset, int len);

		
	public byte[] getBytes(); // Returns data area
	
	
	public ICobolVar getIParent();
	
	/**
	 * The overload is chosen at compile time, so a destination typed only as ICobolVar reaches
	 * this method even if it is an INumericVar.
	 */
	public ICobolVar moveTo(ICobolVar v);
	
	public abstract ICobolVar moveTo(INumericVar dest);
			
	public abstract ICobolVar moveTo(IPicNumEdit dest);
	
	
	
	public abstract boolean isDecimalPointComma();
	
	public abstract Object getOId();
	public abstract void  setOId(Object id);

	
	public abstract String getName();
	public abstract void initialize(int dims[],ICobolVar objs[],boolean backward);
	
	public abstract int compareTo(CobolNum val);
	public IXMLAttributes getIXMLAttributes();
	public abstract ICobolVar link(ICobolVar target);
}
