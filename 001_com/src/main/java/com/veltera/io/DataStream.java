/*
 * Declares the status, naming, logging and cleanup accessors shared by files and sorts.
 * CobolIOException reads them to build its messages and writes status back through them when it
 * throws. Both success codes are "00".
 */
package com.veltera.io;

import com.veltera.logger.Logger;
import com.veltera.rts.IOConstants;

public interface DataStream extends IOConstants {

	public static final String rcsid = "$Id: DataStream.java,v 1.6 2008/07/07 09:10:58 devuser Exp $";

	public static final String FILE_STATUS_OK = "00";
	public static final String FILE_XSTATUS_OK = "00";

/*----------------------------------------------------------------------------*/

	void setFileStatus(String fs);
	String getFileStatus();
	void setExtendedStatus(String fs);
	String getExtendedStatus();
	void setStatusMessage(String fs);
	String getStatusMessage();
	void setLastException(CobolIOException ex);
	CobolIOException getLastException();
	String getLogicName();
	String getOsPath();
	Logger getLogger();
	/**
	 * CobolSort implements this to release its temporary sort files and reset its working state.
	 */
	void finalize();
	
	/*----------------------------------------------------------------------------*/


}
