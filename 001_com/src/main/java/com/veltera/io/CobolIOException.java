/*
 * Turns I/O failures reported by files and sorts into thrown exceptions. The static get methods
 * first pass the error code or Java exception through a shared FileStatus mapper; a mapped code of
 * 0 means no error and the call returns. Any other code builds an exception that snapshots the
 * stream's file status, extended status and message. getEx then narrows it to an invalid-key or
 * at-end subclass, and the result is stored on the stream, logged and thrown. throwMe later writes
 * the snapshot back into the stream before throwing again.
 */
package com.veltera.io;

import com.veltera.rts.Config;
import com.veltera.rts.VelteraRuntimeException;

public class CobolIOException extends VelteraRuntimeException{

	public final String rcsid = "$Id: CobolIOException.java,v 1.6 2008/11/13 11:45:46 devuser Exp $";

	final String initialMessage;
	final DataStream ds;
	final String fs;
	final String extFs;
	final String stMsg;

	/**
	 * Shared mapper from raw codes to runtime error numbers; a class named by the .file.status
	 * property replaces the default, and if loading it fails the stack trace is printed and the
	 * default stays in use.
	 */
	static FileStatus status = new FileStatusDefault();
	static {
		String fs = Config.getProperty(".file.status", (String)null);
		if (fs != null) {
			try {
				status = (FileStatus)Class.forName(fs).newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/*----------------------------------------------------------------------------*/

	protected static String buildMsg(DataStream cf) {
		// Message format traced: logic name IN-FILE, path /tmp/a, status 35, no extended status
		// and no message gives "IN-FILE (/tmp/a) FS=[35]".
		String fs = cf.getFileStatus(), extFs = cf.getExtendedStatus(), msg = cf.getStatusMessage();
		StringBuffer Return = new StringBuffer(cf.getLogicName());
		Return.append(" (");
		Return.append(cf.getOsPath());
		Return.append(") FS=[");
		Return.append(fs);
		Return.append("]");
		Return.append(extFs == null ? "" : (",EXFS=[" + extFs + "]"));
		if (msg != null) {
			Return.append(": ");
			Return.append(msg);
		}
		return Return.toString();
	}

	/**
	 * Creates a copy of a CobolIOException
	 * @param cioe CobolIOException to be copied.
	 */
	public CobolIOException(CobolIOException cioe)
	{
		// The copy keeps the same stream but reads its status fields again from that stream now,
		// rather than copying the fields of cioe.
		this(cioe.getErrNum(), cioe.getInitialMessage(), cioe.ds);
	}
	
	protected CobolIOException(int errorCode, String initialMessage, DataStream cf)
	{
		super(errorCode, initialMessage);
		this.initialMessage = initialMessage;
		ds = cf;
		fs = ds.getFileStatus();
		String es = ds.getExtendedStatus();
		// An empty extended status is stored as null, so that throwMe leaves the stream's extended
		// status untouched.
		extFs = es != null && es.length() == 0 ? null : es;
		stMsg = ds.getStatusMessage();
	}
	
	/*----------------------------------------------------------------------------*/
	
	final void throwMe() {
		// Restores the snapshot taken at construction, so the stream shows this exception's status
		// even if later operations changed it.
		ds.setFileStatus(fs);
		ds.setStatusMessage(stMsg);
		if (extFs != null)
			ds.setExtendedStatus(extFs);
		ds.setLastException(this);
		if (ds.getLogger() != null) {
			ds.getLogger().info(getMessage());
		}
		throw this;
	}
	
	/*----------------------------------------------------------------------------*/

	public String getInitialMessage()
	{
		return initialMessage;
	}

	/*----------------------------------------------------------------------------*/
	
	private CobolIOException getEx(int op) {
		// Duplicate-record errors become InvalidKeyException and end-of-file errors become
		// AtEndException. No-record errors become at-end for op codes 6 and 7 and invalid-key for
		// any other op. Every other error number keeps this plain exception.
		CobolIOException Return;
		switch (getErrNum()) {
		case RTE_DUPLICATE_RECORD:
			Return = new InvalidKeyException(this);
			break;
		case RTE_END_OF_FILE:
			Return = new AtEndException(this);
			break;
		case RTE_NO_RECORD:
			if (op == 6 ||
					op == 7) {
				Return = new AtEndException(this);
			} else {
				Return = new InvalidKeyException(this);
			}
			break;
		default:
			Return = this;
			break;
		}
		return Return;
	}
	
	/*----------------------------------------------------------------------------*/

	public static void get(int code, String extFs, DataStream cf, int op) {
		// The mapper may rewrite the code; a result of 0 suppresses the error and nothing is
		// thrown.
		if ((code = status.map(code, extFs, cf, op)) == 0)
			return; // mapped to no error
		CobolIOException ex = new CobolIOException(code, buildMsg(cf), cf).getEx(op);
		cf.setLastException(ex);
		if (cf.getLogger() != null) {
			cf.getLogger().info(ex.getMessage());
		}
		throw ex;
	}

	/*----------------------------------------------------------------------------*/

	public static void get(Exception ex, DataStream cf) {
		get(ex, cf, 0);
	}
	
	/**
	 * Unlike the code-based get, the message comes from the Java exception rather than from
	 * buildMsg, so it lacks the logic name and status.
	 */
	public static void get(Exception ex, DataStream cf, int op) {
		int code;
		if ((code = status.map(ex, cf, op)) == 0)
			return; // mapped to no error
		CobolIOException cioe = new CobolIOException(code, ex.getMessage(), cf).getEx(op);
		cf.setLastException(cioe);
		if (cf.getLogger() != null) {
			cf.getLogger().info(ex.getMessage());
		}
		throw cioe;
	}

	/*----------------------------------------------------------------------------*/
	
	public static boolean isErrorsOk(boolean hasFs) {
		// Setting 1 always allows errors, setting 2 allows them only when hasFs is true, and any
		// other value, including the default 0, forbids them.
		int errorsOk = Config.getProperty(".file.errors_ok", ".errors_ok", 0);
		return errorsOk == 1 ? true : (errorsOk == 2 ? hasFs : false);
	}
	
	public static boolean isErrorsOk() {
		return Config.getProperty(".file.errors_ok", ".errors_ok", false);
	}
	
/*----------------------------------------------------------------------------*/

}
