package com.veltera.gui.client.awt;

import java.util.Vector;

/**
 * Node of the AWT tree view: a text, the id the program knows it by, its children and whether they
 * are shown.
 */
public class TreeViewNode {
    public final String rcsid = "$Id: TreeViewNode.java,v 1.1 2007/04/03 07:47:45 jdoe Exp $";

    String text;
    int id;
    Vector children = new Vector();
    TreeViewNode parent;
    boolean expanded;

    public TreeViewNode(String text) {
        this.text = text;
    }

    /**
     * Sets the back link to this node; children keep the order they were added in.
     */
    public void add(TreeViewNode child) {
        child.parent = this;
        children.addElement(child);
    }
}
