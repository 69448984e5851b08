package com.veltera.gui.client.awt;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * client side MainPanel.
 */
public class MainPanel extends BorderedPanel  {
    public final String rcsid = "$Id: MainPanel.java,v 1.2 2008/02/25 17:07:52 user2 Exp $";

    /**
     * Both stay 0 until setInitD runs, so the preferred size is 0x0 before then.
     */
    int    width;       // Initial width
    int    height;      // Initial height
	
	/**
     * Creates the panel for the given display window.
     *
	 * @param dw the owner display window
	 */
	public MainPanel(RemoteDisplayWindow dw,boolean borderection) {
		super(dw,borderection);
	}

    public MainPanel(boolean borderection) {
        this(null,borderection);
    }
	
	public Component add(Component c) {
		return add(c, -1);
	}

	/**
	 * With no layout manager, the panel grows so that it covers the right and bottom edges of the
	 * added component; it never shrinks.
	 */
	public Component add(Component c, int idx) {
		if (this.getLayout() == null) {
			// grow the panel so that the added component fits
			Rectangle cBounds = c.getBounds();
			Dimension mpSize = this.getSize();
			// Example: a component at x=50 with width 100 in a 120-wide panel gives diffX=30, so
			// the width becomes 150. A negative difference leaves that side unchanged.
			int diffX = cBounds.x+cBounds.width - mpSize.width;
			int diffY = cBounds.y+cBounds.height - mpSize.height; 
			if (diffX > 0 || diffY > 0) {
				int newWidth = mpSize.width,
				newHeight = mpSize.height;
				if (diffX > 0) newWidth += diffX;
				if (diffY > 0) newHeight += diffY;
				// Goes through setInitD so that the preferred size tracks the enlarged size.
				setInitD(newWidth, newHeight); 
			}
		}
		// A negative index appends the component at the end.
		if (idx >= 0)
			return super.add(c, idx);
		else
			return super.add(c);
	}
	
	/**
	 * Returns the initial size set by setInitD.
	 */

	 private Dimension myGetSize() {
	  // A new Dimension each call, so callers cannot alter the stored fields through it.
	  return new Dimension(width, height);
	 }

	 /**
	  * The preferred size is the initial size.
	  */
	 public Dimension getPreferredSize() {
		// The preferred size is the stored initial size, not one computed from the children.
		return myGetSize();
	 }
	
	public void setInitD(int w, int h) {
		this.width = w;
		this.height = h;
		// getPreferredSize reads the fields set above, so calling setSize alone would leave the
		// preferred size unchanged.
		setSize(w,h);
	}
}
