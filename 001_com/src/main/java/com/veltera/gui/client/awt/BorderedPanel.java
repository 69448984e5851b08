/*
 * A panel that reports its current size as its preferred size, so layouts and pack keep the size
 * set on it. When it is tied to a display window and veltera.win3_grid is zero or more, it draws a
 * cell grid over its children.
 */
package com.veltera.gui.client.awt;

import com.veltera.rts.Config;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

public class BorderedPanel extends Panel
{
    public final String rcsid = "$Id: BorderedPanel.java,v 1.1 2005/09/26 10:58:17 buildbot Exp $";
    Image offscreen = null;
    boolean paintSW;
    RemoteDisplayWindow parentDW;
    private int sw;

    public BorderedPanel(RemoteDisplayWindow dw, boolean b) {
        super();
        parentDW = dw;
        paintSW = b;
        // A negative veltera.win3_grid setting turns off the grid.
        sw= Config.getProperty("veltera.win3_grid",-1);
    }

    public BorderedPanel(boolean b) {
        // With no display window the grid is never drawn.
        this((RemoteDisplayWindow)null, b);
    }

    public Dimension getPreferredSize() {
        return getSize();
    }

    public void paint(Graphics g) 
    {
        super.paint(g);
        if (parentDW != null && sw>=0) {
            Color orig=g.getColor();
            // The colour comes from the first divisor checked, from 7 down to 2: 14 gives yellow,
            // 12 magenta, 10 red and 0 yellow, while 1 or 11 keep the current colour.
            if (sw%7==0) {
                g.setColor(Color.yellow);
            } else if (sw%6==0) {
                g.setColor(Color.magenta);
            } else if (sw%5==0) {
                g.setColor(Color.red);
            } else if (sw%4==0) {
                g.setColor(Color.cyan);
            } else if (sw%3==0) {
                g.setColor(Color.green);
            } else if (sw%2==0) {
                g.setColor(Color.blue);
            }
            Dimension size = getSize();
            int cw = parentDW.getCellWidth();
            int ch = parentDW.getCellHeight();
            // Vertical lines are drawn at each multiple of the cell width, including the right
            // edge when it falls on one; horizontal lines are drawn at each multiple of the cell
            // height strictly above the bottom edge.
            for (int i = cw; i <= size.width; i += cw) {
            	g.drawLine(i, 0, i, size.height-1);
            }
            for (int j = ch; j < size.height; j += ch) {
            	g.drawLine(0, j, size.width-1, j);
            }
            g.setColor(orig);
        }
	}
}
