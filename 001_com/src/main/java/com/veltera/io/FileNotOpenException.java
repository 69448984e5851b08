package com.veltera.io;

import java.io.IOException;

/**
 * This exception should be thrown when an attempt is made to read a closed file.  
 */
public class FileNotOpenException
    extends IOException
{

	public final String rcsid ="$Id: FileNotOpenException.java,v 1.1 2008/10/08 15:22:30 devuser Exp $"; 

}
