/*
 * Treats a program string variable as a sequential file. On input, records come from the
 * variable's current text. On output or extend, records build up in memory and are stored into the
 * variable only on close. In line-sequential mode records are separated by line ends; otherwise
 * each read takes up to one buffer length of characters. Trailing-space stripping and its minimum
 * length are read from configuration on each open. Only sequential reads and writes are supported.
 */
package com.veltera.io;

import com.veltera.rts.Config;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

/**
 * The <code>StringFile</code> class implements reading from and writing to
 * a string file.
 */
public class StringFile extends BaseFile {
	public final String rcsid = "$Id: StringFile.java,v 1.6 2008/12/10 16:25:32 devuser Exp $";

	/**
	 * Line-sequential output uses the platform line separator, and input accepts both LF and CRLF.
	 */
	private static final char[] eol = 
		System.getProperty("line.separator", "\n").toCharArray();

	private ICobolVar		varString;

	private StringWriter	outFile;
	private StringReader	inpFile;
	private boolean			lineSeq;
	private int				minRecSize;
	private boolean			stripTrailingSpace;

	public StringFile(String fileName, 
			ICobolVar buf, 
			int minLen,
			boolean optional,
			ICobolVar varString,
			boolean lineSeq) {
		super(fileName,buf,minLen,optional,1);
		this.varString = varString;
		this.lineSeq = lineSeq;
	}

	/**
	 * Gives the buffer length without trailing spaces, but never less than minRecSize. For a
	 * 10-character buffer holding "AB" and eight spaces, it is 2 when minRecSize is 1 and 5 when
	 * minRecSize is 5. A buffer of all spaces gives 0 when minRecSize is 0.
	 */
	private int calcLen() {
		char[] buff = getBufferAsChars();
		int ret;
		for (ret = buff.length - 1; ret >= minRecSize && buff[ret] == ' '; ret--)
			;
		return ret + 1;
	}

	public void peerOpen(String path, int _openType, int _lockType) 
	{
		stripTrailingSpace = Config.getProperty(
				".file.strip_trailing_spaces", 
				".strip_trailing_spaces",
				false);
		if (stripTrailingSpace) {
			minRecSize = Config.getProperty(
					".file.min_rec_size", 
					".min_rec_size",
					1);
			// A negative configured minimum is treated as 0, so calcLen may trim a record down to
			// nothing.
			if (minRecSize < 0) {
				minRecSize = 0;
			}
		}
		if (varString == null) {
			CobolIOException.get(RuntimeErrorsNumbers.RTE_MISSING_FILE, "", this, 1);
		}
		switch (_openType) 
		{
		case OPEN_INPUT:
			inpFile = new StringReader(varString.toString());
			break;
		case OPEN_OUTPUT:
		case OPEN_EXTEND:
			outFile = new StringWriter();
			break;
		case OPEN_IO:
			// OPEN I-O is rejected with status 142.
			CobolIOException.get(142, "", this, 1);
			break;
		default:
			throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INTERNAL_ERROR,
					new IllegalArgumentException("OPEN").toString());
		}
		setOpenMode(_openType);
	}

	protected void peerClose() 
	{
		if (inpFile != null) 
		{
			inpFile.close();
			inpFile = null;
		}
		else if (outFile != null) 
		{
			try {
				outFile.close();
				// Output text reaches the string variable only here, so records written before
				// CLOSE cannot be seen in it.
				varString.set(outFile.toString());
				outFile = null;
			} catch (IOException e) {
				CobolIOException.get(e,this,2);
			}
		}
		setOpenMode(0);
	}

	public boolean write(boolean doSeekNext, int writeOption) {
		super.write(doSeekNext, writeOption);
		try {
			// When stripping, at most writeOption characters are written, and fewer if the buffer
			// ends in spaces.
			if (stripTrailingSpace)
				outFile.write(getBufferAsChars(), 0, Math.min(calcLen(), writeOption));
			else 
				outFile.write(getBufferAsChars(), 0, writeOption);
			if (lineSeq) {
				outFile.write(eol);
			}
		} catch (IOException e) {
			CobolIOException.get(e, this, 3);
		}
		return false;
	}

	public boolean writeAdvancing(int linesPage,int where,boolean doSeekNext,int writeOption,int position) {
		return false;
	}

	public int readNext(boolean doSeekNext, ICobolVar userProp) {
		int ret = 0;
		// Reads always go forward from the current position, so doSeekNext is passed on as false.
		super.readNext(false, userProp);
		try {
			byte[] in;
			char[] inc = new char[getBufferLength()];
			if (lineSeq) {
				int i = 0;
				for (; i < inc.length; ) 
				{
					int c;
					if ((c = inpFile.read()) < 0) 
					{
						// The end of the file is reported only when no characters were read; a
						// last line without a line end is still returned as a record.
						if (i == 0) 
						{
							AtEndException.get(this, 6);
							return ret;
						}
						else {
							break;
						}
					} 
					else if (c == '\n') 
					{
						if (i > 0) 
						{
							// A CR just before the LF is dropped, so CRLF input gives the same
							// records as LF input.
							if (inc[i - 1] == '\r') 
							{ // translate \r\n like \n
								i--;
							}
						}
						break;
					}
					else 
					{
						inc[i++] = (char) c;
					}
				}
				// If the buffer filled before a line end, the line end that follows is consumed so
				// it does not give an empty next record. For example, with a 5-character buffer,
				// "ABCDE" followed by CRLF is read as one record. "ABCDEFG" followed by LF is read
				// as "ABCDE" and then "FG".
				if (i == inc.length) {
					inpFile.mark(2);
					int c;
					switch (c = inpFile.read()) 
					{
					case '\r':
						if (inpFile.read() != '\n') 
						{
							inpFile.reset();
						}
						break;
					case '\n':
					case -1:
						break;
					default:
						inpFile.reset();
						break;
					}
				}
				in = new String(inc,0,i).getBytes();
			}
			else 
			{
				ret = inpFile.read(inc, 0, getBufferLength());
				if (ret <= 0) 
				{
					AtEndException.get(this, 6);
					return ret;
				}
				in = new String(inc, 0, ret).getBytes();
			}
			// The result is the byte length after encoding with the default charset, which can
			// differ from the number of characters read.
			ret = in.length;
			updateBuffer(in);
			if (userProp != null)
				userProp.setUsingMaxLen(in);
		} 
		catch (IOException e) 
		{
			CobolIOException.get(e, this, 6);
		}
		return ret;
	}

	public void deleteFile(ICobolVar fileNameVar)
	{
		super.deleteFile(fileNameVar);
		// Deleting the file empties the string variable.
		if (varString == null)
			CobolIOException.get(203, "", this, 11);
		else
			varString.set("");
	}

	public void rewrite(boolean doSeekNext, int writeOption)
	{
		// REWRITE is not supported and always fails with a file-not-open status: extended status
		// 01 if the file is open, 02 if it is not.
		if (getOpenMode() != 0)
			CobolIOException.get(RuntimeErrorsNumbers.RTE_FILE_NOT_OPEN, "01", this, 4); 
		else
			CobolIOException.get(RuntimeErrorsNumbers.RTE_FILE_NOT_OPEN, "02", this, 4); 
	}

	public void delete() 
	{
		if (getOpenMode() != 0) 
			CobolIOException.get(RuntimeErrorsNumbers.RTE_FILE_NOT_OPEN, "01", this, 5); 
		else
			CobolIOException.get(RuntimeErrorsNumbers.RTE_FILE_NOT_OPEN, "02", this, 5); 
	}

	public int readPrev(boolean doSeekPrev, ICobolVar userProp) {
		throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_OPERATION_NOT_PERMITTED,getLogicName());
	}

	public int readKey(ICobolVar userKey[], boolean doRead, ICobolVar userProp) {
		throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_OPERATION_NOT_PERMITTED, getLogicName());
	}

	public void start(ICobolVar key[], int op, int len) {
		throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_OPERATION_NOT_PERMITTED, getLogicName());
	}

}
