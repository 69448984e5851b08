package com.veltera.gui.client.awt;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Tree view of the AWT client, drawn on a canvas: one row a shown node, indented by its depth,
 * with a box showing + or - for a node with children. A click on a row selects it and opens or
 * closes it; a double click goes to doubleClick, which does the same.
 */
public class TreeView extends Canvas {
    public final String rcsid = "$Id: TreeView.java,v 1.1 2007/04/03 07:47:45 jdoe Exp $";

    /**
     * Pixels per depth level; also the gap between the expand box and the text.
     */
    private static final int INDENT = 16;
    /**
     * Its own text is never drawn because rows are collected from its children. Keeping it
     * expanded makes the top level visible.
     */
    protected TreeViewNode root = new TreeViewNode("");
    protected TreeViewNode selected;
    /**
     * Rows as last painted, each {node, depth}. Clicks are mapped onto this list, so it is only
     * current after a paint.
     */
    private Vector shown = new Vector();

    public TreeView() {
        root.expanded = true;
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    protected TreeView expand(TreeViewNode tvn) {
        tvn.expanded = true;
        repaint();
        return this;
    }

    protected TreeView collapse(TreeViewNode tvn) {
        tvn.expanded = false;
        repaint();
        return this;
    }

    public void doubleClick(TreeViewNode tvn) {
        toggle(tvn);
    }

    /**
     * Nodes without children never change state.
     */
    private void toggle(TreeViewNode tvn) {
        if (tvn.children.size() > 0) {
            if (tvn.expanded) {
                collapse(tvn);
            } else {
                expand(tvn);
            }
        }
    }

    /**
     * Collects depth-first in child order and skips the children of a collapsed node.
     */
    private void collect(TreeViewNode n, int depth, Vector out) {
        for (int i = 0; i < n.children.size(); i++) {
            TreeViewNode c = (TreeViewNode) n.children.elementAt(i);
            out.addElement(new Object[] {c, new Integer(depth)});
            if (c.expanded) {
                collect(c, depth + 1, out);
            }
        }
    }

    public void paint(Graphics g) {
        FontMetrics fm = g.getFontMetrics();
        int rh = fm.getHeight();
        shown.removeAllElements();
        collect(root, 0, shown);
        for (int i = 0; i < shown.size(); i++) {
            Object[] row = (Object[]) shown.elementAt(i);
            TreeViewNode n = (TreeViewNode) row[0];
            // For example, depth 2 gives x = 34, and the text then starts at x + INDENT = 50.
            int x = ((Integer) row[1]).intValue() * INDENT + 2;
            int y = i * rh;
            if (n == selected) {
                g.setColor(getForeground());
                g.drawRect(x + INDENT - 2, y, fm.stringWidth(n.text) + 3, rh - 1);
            }
            g.setColor(getForeground());
            if (n.children.size() > 0) {
                // An 8x8 box with a minus sign; the vertical stroke below turns it into a plus
                // while the node is collapsed.
                g.drawRect(x, y + rh / 2 - 4, 8, 8);
                g.drawLine(x + 2, y + rh / 2, x + 6, y + rh / 2);
                if (!n.expanded) {
                    g.drawLine(x + 4, y + rh / 2 - 2, x + 4, y + rh / 2 + 2);
                }
            }
            g.drawString(n.text, x + INDENT, y + fm.getAscent());
        }
    }

    public Dimension getPreferredSize() {
        return new Dimension(100, 100);
    }

    protected void processMouseEvent(MouseEvent e) {
        // Passed on first so registered mouse listeners still get every event.
        super.processMouseEvent(e);
        if (e.getID() != MouseEvent.MOUSE_CLICKED) {
            return;
        }
        FontMetrics fm = getFontMetrics(getFont());
        // The row index is y divided by the row height; for example, y 37 with 15-pixel rows is
        // row 2.
        int i = fm == null ? -1 : e.getY() / fm.getHeight();
        if (i >= 0 && i < shown.size()) {
            TreeViewNode n = (TreeViewNode) ((Object[]) shown.elementAt(i))[0];
            selected = n;
            if (e.getClickCount() >= 2) {
                doubleClick(n);
            } else {
                toggle(n);
            }
            repaint();
        }
    }
}
