package com.veltera.gui.client;

import java.util.EventListener;

/**
 * Any listener may veto the change by throwing. The exception holds no text, so showing a message
 * is the listener's job.
 */
public interface TabWillChangeListener extends EventListener {
	
	public static final String rcsid = "$Id: TabWillChangeListener.java,v 1.1 2008/04/04 14:30:13 gianni Exp $"; 

	/**
	 * If you want to prevent the tab from leaving, but without display an error message, you simply throw an exception.
	 * If you want to display an error message, first display it, then throw an exception.
	 * @param evt
	 * @throws TabChangeException
	 */
	public void stateWillChange(TabWillChangeEvent evt) throws TabChangeException;
	
}
