package com.veltera.rts.print;

import com.veltera.gui.GuiFactory;
import com.veltera.gui.client.AbstractGuiFactoryImpl;
import com.veltera.rts.Config;
import com.veltera.rts.HandlesManager;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * Defines a list of commands to be executed. The list must contain the object
 * defined as follow: {@link com.veltera.rts.print.PrintCommand}
 * 
 */

public class PrintCommandList implements RuntimeErrorsNumbers 
{

	/** Per la identificazione del file da RCS */
	final public String rcsid = "$Id: PrintCommandList.java,v 1.2 2007/05/14 15:55:13 devuser Exp $"; //$NON-NLS-1$



	/**
	 * In file mode this holds the byte offset of the next record. In memory mode it holds the
	 * vector index.
	 */
	private long nextIdx = 0;

	private Vector vec;

	private int numElem = 0;

	private File file;

	private RandomAccessFile inOut;

	private boolean onFile;
	
	private AbstractGuiFactoryImpl gf;
	
	/**
	 * These handles are passed only to PrintBitmap when it is read back from the file.
	 */
	final HandlesManager locHandles = new HandlesManager();


	/**
	 * Create list
	 * @param onFile
	 */
	public PrintCommandList(GuiFactory gf, boolean onFile) 
	{
		this.gf = (AbstractGuiFactoryImpl) gf;
		this.onFile = onFile;
		if (onFile) 
		{
			try 
			{
				// The temporary file is removed at JVM exit, or earlier by finalize.
				file = File.createTempFile("picobol_prn", null); //$NON-NLS-1$
				file.deleteOnExit();
				inOut = new RandomAccessFile(file, "rw"); //$NON-NLS-1$
			} catch (IOException e) 
			{
				throw new VelteraRuntimeException(RTE_TEMPORARY_FILE, (file != null ? file.getPath() : "picobol_prn") + ": " + e.toString()); //$NON-NLS-1$
			}
		} else
			vec = new Vector();
	}

	/**
	 * Create list
	 */
	public PrintCommandList(GuiFactory gf) {
		// The list is kept on file unless veltera.print.memory is set to true.
		this(gf, !Config.getProperty("veltera.print.memory", false)); //$NON-NLS-1$
	}

	/**
	 * Append a new item to the list
	 * @return The index of this item
	 */
	long addItem(PrintCommand t) 
	{
		long result = 0;
		if (onFile ) 
		{
			try 
			{
				// The returned value is the byte offset where the record starts, which getAt
				// accepts. In memory mode it is the element index.
				inOut.seek(result = inOut.length());
				PrintCommand.write(t, inOut);
				nextIdx = inOut.getFilePointer();
			} catch (IOException e) 
			{
				throw new VelteraRuntimeException(RTE_TEMPORARY_FILE, file.getPath() + ": " + e.toString()); //$NON-NLS-1$
			}
		} else 
		{
			vec.addElement(t);
			nextIdx++;
			result = numElem;
		}
		numElem++;
		return result;
	}

	/*
	 * Return the next command element or null on EOF
	 */
	PrintCommand getNext() 
	{
		PrintCommand result = null;
		if (onFile) 
		{
			try 
			{
				// Reads from the current file pointer. Because addItem leaves the pointer at end
				// of file, call getAt or getFirst before iterating. At EOF the result stays null.
				result = PrintCommand.read(gf, locHandles, inOut);
				nextIdx = inOut.getFilePointer();
			} catch (EOFException e) 
			{
				//ignore it
			} catch (IOException e) 
			{
				throw new VelteraRuntimeException(RTE_TEMPORARY_FILE, file.getPath() + ": " + e.toString()); //$NON-NLS-1$
			}
		} else 
		{
			try 
			{
				// Past the end, the index stays at the vector size, so each later call also
				// returns null.
				result = (PrintCommand) vec.elementAt((int) nextIdx++);
			} catch (ArrayIndexOutOfBoundsException e)
			{
				// end of list: keep the index on the last position
				nextIdx--;
			}
		}
		return result;
	}
	
/**
 * Return the number of items in the list
 * @return The number of item in the list
 */
	int getItemNum() {
		return numElem;
	}

	/**
	 * Closes and deletes the spool file. An in-memory list has nothing to release.
	 */
	public void finalize() {
		if (onFile) {

			try {
				inOut.close();
			} catch (IOException e) {
				//ignore exception
			}
			file.delete();
		}
	}

	/**
	 * Return the first command element
	 * @return The first command
	 */
	PrintCommand getFirst() {
		return getAt(0);
	}

	/**
	 * Return the command element at the given index
	 * @param at The index of command requested
	 * @return The fetch command or null 
	 */
	PrintCommand getAt(long at) {
		PrintCommand result = null;
		if (onFile) {
			try {
				// In file mode, at must be an offset returned by addItem or getNextIdx. In memory
				// mode it is an index.
				inOut.seek(at);
			} catch (IOException e) {
				throw new VelteraRuntimeException(RTE_TEMPORARY_FILE, file.getPath() + ": " + e.toString()); //$NON-NLS-1$
			}
		} else {
			try {
				nextIdx = at;
			} catch (ArrayIndexOutOfBoundsException e) {}
		}
		result = getNext();
		return result;
	}

	/**
	 * Get position after getNext ope.
	 */
	long getNextIdx() {
		return nextIdx;
	}
}
