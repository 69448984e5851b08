/*
 * Holds items for a sort in a temporary file. create opens the file for writing, write adds each
 * item's raw bytes, close releases the streams, openRead reopens the file, and each read fills the
 * shared buffer with the next item until isAtEnd. The file goes in the directory named by the
 * .sort.dir property, or in the system default temp directory if that property is unset. It is
 * deleted when the object is finalized or the JVM exits.
 */
package com.veltera.io;

import com.veltera.rts.Config;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.SortKeyItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SortFile
implements RuntimeErrorsNumbers
{
	public final String rcsid = "$Id: SortFile.java,v 1.1 2008/10/08 15:22:30 devuser Exp $";
	public static final String tmpDir = Config.getProperty(".sort.dir",null);

	private File file;
	private InputStream inp;
	private OutputStream out;
	private boolean eof;
	/**
	 * Every read lands in this single item, so its byte length, fixed at construction, is the size
	 * of each record read.
	 */
	ItemToSort buffer; // where an item read in is stored

  /**
  * Construct a sort file
  */
  public SortFile(int len, SortKeyItem [] key)
  {
  	buffer= new ItemToSort(key,new byte[len]);
  }

  protected void finalize()
  {
  	close();
  	// The temporary file is removed once the streams are closed, so its disk space does not last
  	// until JVM exit.
  	if (file != null) file.delete();
  }

  void create()
  throws IOException
  {
  	if (tmpDir != null) 
  		file = File.createTempFile("srt",".srt",new File(tmpDir));
  	else 
  		file = File.createTempFile("srt",".srt");
  	file.deleteOnExit();
  	out = new FileOutputStream(file);
  }

  void openRead()
  throws IOException
  {
  	inp = new FileInputStream(file);
  	eof = false;
  }

  void close()
  {
  	try
  	{
  		if (inp != null) 
  		{
  			inp.close(); 
  			inp= null;
  		}
  		if (out != null) 
  		{
  			out.close();
  			out = null;
  		}
  	}
  	catch(IOException e){}
  }

  void write(ItemToSort buff)
  throws IOException
  {
  	if (out != null) 
  		out.write(buff.memory);
  	else
  		throw new FileNotOpenException();
  }

  void read()
  throws IOException
  {
  	if (inp != null)
  	{
  		if (eof == false)
  		{
  			// Once the end is reached, later calls read nothing and the buffer keeps its last
  			// contents.
  			if (inp.read(buffer.memory) <= 0)
  				eof = true;
  		}
  	}
  	else
  		throw new FileNotOpenException();
  }

  boolean isAtEnd()
  {
  	return eof;
  }
}
