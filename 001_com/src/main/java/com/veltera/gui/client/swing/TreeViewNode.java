/*
 * A tree node that holds display text and a hidden string in its user object. A single image strip
 * is kept on the root, and each node's icon is cut from it using its imgNumber and a width
 * inherited from the root. A nonzero hasChildren flag makes a node show as expandable even before
 * it has children.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.ScreenUtility;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

public class TreeViewNode extends DefaultMutableTreeNode {

	public final String rcsid="$Id: TreeViewNode.java,v 1.1 2005/09/26 11:21:45 devteam Exp $";
	/**
	 * toString returns the text, which is what JTree shows as the label.
	 */
	private class UserObject {//not static
		String text = "";
		String hiddenData = "";
		public String toString() {
			return text;
		}
	}

	private int id;
	private int imgNumber = 1;
	private int imgWidth;
	private UserObject userObject = new UserObject();
	private int hasChildren;
	private boolean expanded;
	private Image image;

	public TreeViewNode(int id, String text) {
		super();
		userObject.text = text;
		setUserObject(userObject);
		this.id = id;
	}

	/**
 	 * @param flag 0 = non ha figli; un valore diverso da 0 indica che il nodo ha figli.
 	 */
	public void setHasChildren(int flag) {
		hasChildren = flag;
	}

	public int getHasChildren() {
		return hasChildren;
	}

	public boolean isLeaf() {
		// A node with no children is a leaf only while hasChildren is 0; with flag 1 it still
		// shows an expand handle.
		return getChildCount() == 0 && hasChildren == 0;
	}


	public TreeViewNode setText(String s) {
		userObject.text = s;
		return this;
	}

	public String getText() {
		return userObject.text;
	}

	public TreeViewNode setHiddenData(String s) {
		userObject.hiddenData = s;
		return this;
	}

	public String getHiddenData() {
		return userObject.hiddenData;
	}

	public int getId() {
		return id;
	}

	void setId(int id) {
		this.id = id;
	}


	public void setImgNumber(int n) {
		imgNumber = n;
	}

	public int getImgNumber() {
		return imgNumber;
	}

	public void setImgWidth(int w) {
		imgWidth = w;
	}

	public int getImgWidth() {
		// A width of 0 falls back to the root. For example, a node with 0 and a root with 16
		// returns 16, while a root with 0 returns 0.
		if (imgWidth > 0)
			return imgWidth;
		TreeViewNode root = (TreeViewNode) getRoot();
		if (root == this)
			return imgWidth;
		return root.getImgWidth();
	}


	public void setImage(Image img) {
		// Ignored on any node that is not the root, so all nodes share the root's strip.
		if (isRoot())
			this.image = img;
	}

	public Image getImage() {
		TreeViewNode root = (TreeViewNode) getRoot();
		return root.image;
	}


	public ImageIcon getIcon() {
		TreeViewNode root = (TreeViewNode) getRoot();
		// Builds a new icon on every call. It returns null when the root has no image or the strip
		// lookup returns null.
		if (root.image != null) {
			Image strip = ScreenUtility.getImage(getImgWidth(), -1, root.image, imgNumber);
			if (strip != null)
				return new ImageIcon(strip);
			else
				return null;
		} else {
			return null;
		}
	}


	public void setExpanded(boolean e) {
		expanded = e;
	}

	public boolean isExpanded() {
		return expanded;
	}


	public String toString() {
		return userObject.toString();
	}

}
