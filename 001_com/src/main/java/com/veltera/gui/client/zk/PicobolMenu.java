package com.veltera.gui.client.zk;

import org.zkoss.zul.Menu;

/**
 * Once released, the block flag stays true, because setBlock then ignores every call.
 */
public class PicobolMenu extends Menu {
	public final String rcsid = "$Id: PicobolMenu.java,v 1.1 2005/09/26 11:21:45 devD Exp $";
	private boolean block;
	/**
	 * Starts at -1 and is never changed in this class.
	 */
	private int mnemonic = -1;
	private boolean released;

	public PicobolMenu() {
		super();
	}

	/* constructs a menu with the specified String as its label.
	 * @param text specifies the label for the menu
	 */
	public PicobolMenu(String text) {
		super(text);
	}

	/*
	 * Sets the <code>block</code> variable to <code>b</code>.
	 * Does nothing once the menu has been released.
	 */
	public void setBlock(boolean b) {
		if (released) {
			return;
		}
		block = b;
	}
 
	public boolean getBlock() {
		return block;
	}

	/**
	* blocks the menu and then sets the <code>released</code> variable
	* to <code>r</code>.
	*/
	public void setReleased(boolean r) {
	  // Must run before released is set. Otherwise, when r is true, setBlock would return early
	  // and the menu would not be blocked.
	  setBlock(true);
	  released = r;
	}
}
