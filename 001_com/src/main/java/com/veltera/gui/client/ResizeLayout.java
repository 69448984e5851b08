/*
 * Moves and stretches children by the absolute pixel difference between the container's current
 * size and origSize. layoutContainer stores the current size before delegating, and the getNew
 * methods read it, so they rely on that call having run first.
 */
package com.veltera.gui.client;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;

public class ResizeLayout extends VelteraLayout {

	public static final String rcsid = "$Id: ResizeLayout.java,v 1.4 2008/01/22 12:54:05 gianni Exp $";

	private int currWidth;

	private int currHeight;
	
	public ResizeLayout(Container container) {
		super(container);
	}

	protected void layoutContainer(Dimension currSize) {
		currWidth = currSize.width;
		currHeight = currSize.height;
		super.layoutContainer(currSize);
	}

	protected int getNewWidth(Rectangle origBounds) {
		// Example: origSize width 400 and current width 500 turn a child of width 100 at x=10 into
		// width 200 at x=110, because the same 100-pixel shift applies to both.
		return origBounds.width + currWidth - origSize.width;
	}

	protected int getNewHeight(Rectangle origBounds) {
		return origBounds.height + currHeight - origSize.height;
	}

	protected int getNewX(Rectangle origBounds) {
		return origBounds.x + currWidth - origSize.width;
	}

	protected int getNewY(Rectangle origBounds) {
		return origBounds.y + currHeight - origSize.height;
	}

}
