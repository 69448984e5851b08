package com.veltera.rts;

/**
 * This interface must be implemented by the classes
 * compiled from Veltera code that contains sections.
 */
public interface VelteraModule {

	public static final String rcsid = "$Id: VelteraModule.java,v 1.1 2006/04/03 12:57:55 devB Exp $";

	/**
	 * Runs the code between the entry and exit section numbers.
	 */
	void perform(int entry,int exit);

}
