/*
 * Lays out a frame's controls by shifting them with the frame's size change: x and width grow by
 * the width difference, y and height by the height difference. layoutContainer stores the current
 * size before delegating, so the base class's pass calls the getNew methods with that size in
 * place. Example: original width 400, current 500, control x=10 width 100 gives x=110 width 200.
 */
package com.veltera.gui.client.zk;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * This layout manager resizes the controls placed in a frame whose size
 * is changed
 *
 */

public class ZKResizeLayout extends ZKVelteraLayout {

	/**
	 * The RCS identifier.
	 */
	public static final String rcsid =
			"$Id: ZKResizeLayout.java,v 1.4 2008/01/22 12:54:05 asmith Exp $";
	
	/**
	 * Frame size of the current layout pass, compared against the inherited original size.
	 */
	private int currWidth;
	private int currHeight;

	public ZKResizeLayout(BorderedFrame container) {
		super(container);
	}

	protected void layoutContainer(Dimension currSize) {
		this.currWidth = currSize.width;
		this.currHeight = currSize.height;
		super.layoutContainer(currSize);
	}

	protected int getNewWidth(Rectangle origBounds) {
		int newValue = origBounds.width + currWidth - origSize.width;
	
		return newValue;
	}

	protected int getNewHeight(Rectangle origBounds) {
		int newValue = origBounds.height + currHeight - origSize.height;
	
		return newValue;
	}

	protected int getNewX(Rectangle origBounds) {
		int newValue = origBounds.x + currWidth - origSize.width;
	
		return newValue;
	}

	protected int getNewY(Rectangle origBounds) {
		int newValue = origBounds.y + currHeight - origSize.height;
		return newValue;
	}

}
