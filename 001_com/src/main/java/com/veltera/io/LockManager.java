package com.veltera.io;

import com.veltera.rts.DynamicFile;

/**
 * Implement this interface to create your own lock manager.
 */

public interface LockManager extends DynamicFile {

    public final static String rcsid = "$Id: LockManager.java,v 1.1 2005/09/26 11:41:09 builduser Exp $"; 

	/**
	 * Called once on each new instance, before it is handed back in place of the wrapped file.
	 */
	void init(DynamicFile theFile);

}
