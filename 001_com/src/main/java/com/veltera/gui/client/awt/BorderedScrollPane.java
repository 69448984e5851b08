/*
 * A scroll pane built around one child that reports its current size as its preferred size, so
 * pack keeps the size set on it.
 */
package com.veltera.gui.client.awt;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.ScrollPane;

public class BorderedScrollPane extends ScrollPane
{
    public final String rcsid = "$Id: BorderedScrollPane.java,v 1.1 2005/09/26 10:58:17 buildbot Exp $";

    public BorderedScrollPane(Component c, int sp) {
        super(sp);
        add(c);
    }

    public Dimension getPreferredSize() {
        return getSize();
    }
}
