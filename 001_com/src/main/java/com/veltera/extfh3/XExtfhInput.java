/*
 * Forwards line-input calls to an implementation chosen at open: ExtfhInput when
 * EXTFH.isFileHandledByExtfh accepts the name with selector 6, otherwise an instance of
 * FileTypeManager.getInputIn(). Every other method calls theFile, so open must come first.
 */
package com.veltera.extfh3;

import com.veltera.extfh.EXTFH;
import com.veltera.io.FileTypeManager;
import com.veltera.rts.DynamicInput;
import com.veltera.rts.VelteraRuntimeException;

import java.io.IOException;

public class XExtfhInput
	implements DynamicInput
{

	private DynamicInput theFile;

	/**
	 * Wraps the reflective construction failures in VelteraRuntimeException.
	 */
	private static final DynamicInput newInstance(Class c)
	{
		try
		{
			return (DynamicInput) c.newInstance();
		}
		catch (IllegalAccessException ex)
		{
			throw new VelteraRuntimeException(ex);
		}
		catch (InstantiationException ex)
		{
			throw new VelteraRuntimeException(ex);
		}
	}


	public int open(String f, int lckt, int maxRec, int minRec, boolean ls, boolean optional, boolean assignExt)
	{
		String ar[]={f};
		boolean fileIsExtfh = EXTFH.isFileHandledByExtfh(ar, 6);
		if ( fileIsExtfh ) 
		{
			theFile = new ExtfhInput();
		} 
		else
		{
			theFile = newInstance(FileTypeManager.getInputIn());
		}
		// f is read back from ar[0] after the check, so the name opened is whatever the array
		// holds then.
		f = ar[0];
		return theFile.open(f, lckt, maxRec, minRec, ls, optional, assignExt);
	}

	public int getCobErrno()
	{
		return theFile.getCobErrno();
	}

	public int close()
	{
		return theFile.close();
	}

	public int read(char[] c, int offset, int len) throws IOException
	{
		return theFile.read(c, offset, len);
	}

	public String readLine() throws IOException
	{
		return theFile.readLine();
	}


}
