package com.veltera.gui.client;

/**
 * A checked exception with no fields of its own, declared by
 * TabWillChangeListener.stateWillChange.
 */
public class TabChangeException extends Exception{
	public static final String rcsid = "$Id: TabChangeException.java,v 1.1 2008/04/04 14:30:13 gianni Exp $";
}
