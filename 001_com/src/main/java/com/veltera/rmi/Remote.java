package com.veltera.rmi;

import java.io.Serializable;

/**
 * <p>
 * Remote is the interface implemented by all remote objects.
 * </p>
 */
public interface Remote extends Serializable {
    /**
    * Identification tag for source version control systems.
    */
	public static final String rcsid = "$Id: Remote.java,v 1.2 2007/06/15 09:35:26 devuser Exp $";

	/**
	 * Make remote behave (almost) like a local (garbage collected) object.
	 * So if a remote object is referenced at the client the stub should not
	 * be garbage collected until there are no more references.
	 */
	public void finalize() throws Throwable;

	/**
	 * Explicitly unexport the remote object.
	 */
	public void unexport();
}
