/*
 * Declares the file operation codes and two map methods, which turn a status value or an exception
 * for one operation on a data stream into a result number.
 */
package com.veltera.io;

import com.veltera.rts.RuntimeErrorsNumbers;

public interface FileStatus extends RuntimeErrorsNumbers
{	
	public final String rcsid ="$Id: FileStatus.java,v 1.3 2009/03/11 15:34:04 devuser Exp $"; 

	// File operations constants.
	int OP_UNKNOWN      = 0;
	int OP_OPEN 	    = 1;
	int OP_CLOSE		= 2;
	int OP_WRITE  	    = 3;
	int OP_REWRITE 		= 4;
	int OP_DELETE		= 5;
	int OP_READ_NEXT	= 6;
	int OP_READ_PREV 	= 7;
	int OP_READ_KEY		= 8;
	int OP_START 		= 9;
	int OP_UNLOCK		= 10;
	int OP_DELETE_FILE	= 11;
	int OP_BEGIN        = 12;
	int OP_COMMIT       = 13;
	int OP_ROLLBACK     = 14;
	int OP_RECOVER      = 15;
	
	/**
	 * 0x7FFF shifted into the upper 16 bits, which equals 0x7FFF0000.
	 */
	int ENCODED 	    = 0x7FFF<<16;
	
	int map (int status, String name, DataStream dataStream, int operation);
	int map (java.lang.Exception exception, DataStream dataStream,
		int operation);
}
