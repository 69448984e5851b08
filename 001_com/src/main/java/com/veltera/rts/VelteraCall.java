package com.veltera.rts;

/**
 * This interface must be implemented by the classes
 * compiled from Veltera code.
 */
public interface VelteraCall  extends VelteraModule {

	public static final String rcsid = "$Id: VelteraCall.java,v 1.2 2006/04/03 12:58:20 devB Exp $";

    public Object call(Object[] o);

	/**
	 * Interface methods are public, so implementations must override Object.finalize as public.
	 */
	public void finalize(); 
}
