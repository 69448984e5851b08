/*
 * Chooses the storage class for a sequential data file. The class given as foreign at construction
 * is used if there is one; otherwise the built-in sequential format is used, in a fixed-length or
 * a variable-length form. Only minLen is passed to the parent, and maxLen is used only to decide
 * whether records vary in length.
 */
package com.veltera.io;

import com.veltera.rts.ICobolVar;

public class SequentialDFile 
extends IndexFile 
{
	public final String rcsid = "$Id: SequentialDFile.java,v 1.5 2008/12/01 15:19:59 devuser Exp $";

	private final boolean varLen;

	public SequentialDFile(String fileName,
			ICobolVar buff, 
			int maxLen,
			int minLen,
			boolean retry,
			int accessMode)
	{
		super(fileName, buff, minLen, retry, accessMode);
		// Records are variable only if a minimum is set and it differs from the maximum. For
		// example, min 10 and max 80 is variable, while min 0 and max 80, or min 80 and max 80, is
		// fixed.
		this.varLen = minLen != 0 && maxLen != minLen;
	}

	public SequentialDFile(String fileName, 
			ICobolVar buff,
			int maxLen,
			int minLen,
			boolean retry,
			int accessMode, 
			Class foreignClass)
	{
		super(fileName, buff, minLen, retry, accessMode, foreignClass);
		this.varLen = minLen != 0 && maxLen != minLen;
	}

	public SequentialDFile(String fileName, 
			ICobolVar buff,
			int maxLen,
			int minLen,
			boolean retry,
			int accessMode, 
			String foreignClass)
	{
		super(fileName, buff, minLen, retry, accessMode, foreignClass);
		this.varLen = minLen != 0 && maxLen != minLen;
	}

	protected Class getClazz()
	{
		if (_clazz != null) // foreign format
			return super.getClazz();
		else
			return FileTypeManager.getSequential(varLen);
	}
}
