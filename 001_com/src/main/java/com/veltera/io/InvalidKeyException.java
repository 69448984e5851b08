/*
 * Signals an invalid-key condition on a data stream: get always throws, and the constructor maps
 * the error to a status, records itself as the stream's last exception and logs it.
 */
package com.veltera.io;


public class InvalidKeyException extends CobolIOException {

    public final String rcsid = "$Id: InvalidKeyException.java,v 1.2 2008/07/07 09:10:58 devel Exp $";

	public static void get (int type, String osCodeErr,
		DataStream cf, int op) {
		throw new InvalidKeyException (type, osCodeErr,cf,op);
	}

	public InvalidKeyException(CobolIOException cioe ) {
		super(cioe);
	}

	public InvalidKeyException(int type, String osCodeErr,
		DataStream cf, int op) {
		super(
			status.map(type, osCodeErr,cf,op),
			buildMsg(cf), cf);
		cf.setLastException(this);
		if (cf.getLogger()!=null) {
			cf.getLogger().info(this.getMessage());
		}
	}

	/**
	 * Returning this skips capturing a stack trace, which makes each throw cheaper but leaves no
	 * trace.
	 */
	public Throwable fillInStackTrace() {
		return this;
	}
}
