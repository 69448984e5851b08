package com.veltera.io;

import com.veltera.logger.Logger;

public class TransactionException extends CobolIOException
{
	public final String rcsid = "$Id: TransactionException.java,v 1.5 2008/07/07 09:10:58 devuser Exp $";

	public static void get(int status, String ext, int call)
	{
		try 
		{
			CobolIOException.get(status, ext, new DummyDataStream(), call);
		}
		catch (CobolIOException cie)
		{
			throw new TransactionException(cie, ext);
		}
	}

	private String transStatus;

	public TransactionException(CobolIOException cie, String transStatus)
	{
		super(cie);
		this.transStatus = transStatus;
	}

	/**
	 * Pads or trims the stored text to two characters: "" gives "00", "5" gives "05", "42" is
	 * unchanged, and "1234" gives "34".
	 */
	public String getTransactionStatus()
	{
		switch (transStatus.length())
		{
		case 0:
			return "00";
		case 1:
			return "0" + transStatus;
		case 2:
			return transStatus;
		default:
			return transStatus.substring(transStatus.length() - 2,
					transStatus.length());
		}
	}

	private static class DummyDataStream implements DataStream
	{
		private String fs = "00";
		private String extFs = "00";
		private String statusMsg = "";

		public void setFileStatus(String fs)
		{
			this.fs = fs;
		}

		public String getFileStatus()
		{
			return fs;
		}

		public void setExtendedStatus(String extFs)
		{
			this.extFs = extFs;
		}

		public String getExtendedStatus()
		{
			return extFs;
		}

		public void setStatusMessage(String msg)
		{
			statusMsg = msg;
		}

		public String getStatusMessage()
		{
			return statusMsg;
		}

		public void setLastException(CobolIOException ex)
		{
		}

		public CobolIOException getLastException()
		{
			return null;
		}

		public String getLogicName()
		{
			return "Transaction";
		}

		public String getOsPath()
		{
			return "";
		}

		public Logger getLogger()
		{
			return null;
		}

		public void finalize()
		{
		}
	}
}
