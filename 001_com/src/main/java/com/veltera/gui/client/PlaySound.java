package com.veltera.gui.client;

/*
 *	ACU GUI Client - Play sound interface for plugin.
 */

public interface PlaySound {
	public static final String rcsid ="$Id: PlaySound.java,v 1.2 2006/05/08 08:06:33 user1 Exp $";

	/**
	 * Flag bits that can be combined with OR.
	 */
	public static final int SYNC=1;
	public static final int LOOP=2;
	public static final int NOSTOP=4;
	public boolean start();
	public void stop();
	public void close();
}
