package com.veltera.gui;

/**
 * The ActiveXContainer interface has methods to manage native c/c++ resources used by the object
 * implementing it.
 */
public interface ActiveXContainer {
	/**
	 * Implementations must release native resources through destroyActiveX, and check
	 * isEventDispatchThread before doing so.
	 */
	String rcsid = "$Id: ActiveXContainer.java,v 1.1 2007/07/17 07:06:01 jdoe Exp $";
	/**
	 * Initializes the native resources held by the component and its children.
	 */
	void initActiveX();
	/**
	 * Frees all the dangling native resources held by the component and its children.
	 */
	void destroyActiveX();
	/**
	 * Used to detect whether the component can safely dispose its native resources.
	 */
	boolean isEventDispatchThread();
}
