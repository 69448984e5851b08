package com.veltera.gui.client.awt;

import com.veltera.gui.Constants;

/**
* interface CobolEventListener
* This interface represent a cobol event listener
*/
public interface CobolEventListener extends Constants {
	/**
	 * Interface fields are implicitly public static final, so this is one constant shared by all
	 * implementers.
	 */
	public final String rcsid = "$Id: CobolEventListener.java,v 1.2 2007/07/09 09:22:46 dev3 Exp $"; //NOI18N
	/**
	 * Implementations may throw any exception; callers must handle it.
	 */
	public void cobolEvent(CobolEvent zc) throws Exception;
}
