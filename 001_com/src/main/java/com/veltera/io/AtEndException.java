/*
 * End-of-file exception: building one maps RTE_END_OF_FILE for the stream and operation, records
 * itself as the stream's last exception and logs its message.
 */
package com.veltera.io;

/**
 * The COBOL end of file exception
 */
public class AtEndException extends CobolIOException {
	public final String rcsid = "$Id: AtEndException.java,v 1.3 2008/07/07 09:10:58 devel Exp $";
	public static void get(DataStream cf, int opc) {
		throw new AtEndException(cf, opc);
	}
	protected AtEndException(CobolIOException ex) {
		super(ex);
	}

	public AtEndException(DataStream cf, int opc) {
		super(status.map(RTE_END_OF_FILE, "", cf, opc),
				AtEndException.buildMsg(cf), cf);
		cf.setLastException(this);
		if(cf.getLogger() != null) {
			cf.getLogger().info(getMessage());
		}
	}

	/**
	 * Returning this skips capturing a stack trace.
	 */
	public Throwable fillInStackTrace() {
		return this;
	}
}
