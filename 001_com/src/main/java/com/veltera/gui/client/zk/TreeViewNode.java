package com.veltera.gui.client.zk;

import com.veltera.gui.ScreenUtility;

import java.awt.Image;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import org.zkoss.image.AImage;

/**
 * Tree node of the ZK tree view. The image strip and the default image width live on the root
 * node; a node's path is the list of child indexes from the root, as Tree.renderItemByPath takes it.
 */
public class TreeViewNode {

	public final String rcsid="$Id: TreeViewNode.java,v 1.1 2005/09/26 11:21:45 devteam Exp $";

	private int myid;
	private String text = "";
	private String hiddenData = "";
	private int imgNumber = 1;
	private int imgWidth;
	private int hasChildren;
	private boolean expanded;
	private Image image;
	private boolean brokenimg;
	private TreeViewNode parent;
	private Vector children = new Vector();

	public TreeViewNode(int id, String text) {
		this.myid = id;
		this.text = text;
	}

	/**
 	 * @param flag 0 = no children; any other value means the node has children.
 	 */
	public void setHasChildren(int flag) {
		hasChildren = flag;
	}

	public int getHasChildren() {
		return hasChildren;
	}

	public boolean isLeaf() {
		// A node with hasChildren set counts as a branch even before its children are added.
		return getChildCount() == 0 && hasChildren == 0;
	}

	public TreeViewNode setText(String s) {
		text = s;
		return this;
	}

	public String getText() {
		return text;
	}

	public TreeViewNode setHiddenData(String s) {
		hiddenData = s;
		return this;
	}

	public String getHiddenData() {
		return hiddenData;
	}

	public int getMyid() {
		return myid;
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
		// Zero or negative width falls back to the root's width.
		if (imgWidth > 0)
			return imgWidth;
		TreeViewNode root = getRoot();
		// A root without a positive width returns its own value as it is.
		if (root == this)
			return imgWidth;
		return root.getImgWidth();
	}

	/**
	 * Ignored on non-root nodes; all nodes share the root's image and broken-image flag.
	 */
	public void setImage(Image img, boolean broken) {
		if (parent == null) {
			this.image = img;
			this.brokenimg = broken;
		}
	}

	public boolean getBrokenImg() {
		return getRoot().brokenimg;
	}

	/**
	 * Picture imgNumber of the root's strip, as a ZK image; null without a strip.
	 */
	public AImage getIcon() {
		TreeViewNode root = getRoot();
		if (root.image != null) {
			// The strip is cut with this node's width, or the root's width when this node has
			// none.
			Image strip = ScreenUtility.getImage(getImgWidth(), -1, root.image, imgNumber);
			if (strip != null) {
				try {
					return ZkUtility.imageAwtToZk(ZkUtility.toBufferedImage(strip));
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

	public void setExpanded(boolean e) {
		expanded = e;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void add(TreeViewNode node) {
		// Without this, the size taken here would be one past the end once insert removes the
		// node, and insertElementAt would throw.
		if (node.parent == this) {
			remove(node);
		}
		insert(node, children.size());
	}

	public void insert(TreeViewNode node, int idx) {
		// idx counts positions after the node has left its old parent. Within the same parent,
		// later positions shift down by one.
		if (node.parent != null) {
			node.parent.remove(node);
		}
		node.parent = this;
		children.insertElementAt(node, idx);
	}

	public void remove(int idx) {
		TreeViewNode node = (TreeViewNode) children.elementAt(idx);
		children.removeElementAt(idx);
		node.parent = null;
	}

	public void remove(TreeViewNode node) {
		int idx = getIndex(node);
		// A node that is not a child is rejected, not ignored.
		if (idx < 0) {
			throw new IllegalArgumentException("argument is not a child");
		}
		remove(idx);
	}

	public void removeAllChildren() {
		// Removal runs from the back, so the remaining indexes stay valid.
		for (int i = children.size() - 1; i >= 0; i--) {
			remove(i);
		}
	}

	public TreeViewNode getChildAt(int idx) {
		return (TreeViewNode) children.elementAt(idx);
	}

	public int getChildCount() {
		return children.size();
	}

	public int getIndex(TreeViewNode node) {
		return children.indexOf(node);
	}

	public Enumeration getChildren() {
		return children.elements();
	}

	public TreeViewNode getParent() {
		return parent;
	}

	public TreeViewNode getRoot() {
		TreeViewNode n = this;
		while (n.parent != null) {
			n = n.parent;
		}
		return n;
	}

	public TreeViewNode getFirstChild() {
		return children.size() > 0 ? (TreeViewNode) children.elementAt(0) : null;
	}

	public TreeViewNode getNextSibling() {
		if (parent == null)
			return null;
		int idx = parent.getIndex(this) + 1;
		return idx < parent.getChildCount() ? parent.getChildAt(idx) : null;
	}

	public TreeViewNode getPreviousSibling() {
		if (parent == null)
			return null;
		int idx = parent.getIndex(this) - 1;
		return idx >= 0 ? parent.getChildAt(idx) : null;
	}

	/**
	 * Child indexes from the root down to this node; the root itself has an empty path.
	 */
	public int[] getPath() {
		// Two passes: the first counts the depth, the second fills the array from the end. For
		// example, root, then its child 2, then that node's child 0, gives [2, 0].
		int depth = 0;
		for (TreeViewNode n = this; n.parent != null; n = n.parent)
			depth++;
		int[] path = new int[depth];
		for (TreeViewNode n = this; n.parent != null; n = n.parent)
			path[--depth] = n.parent.getIndex(n);
		return path;
	}

	public String toString() {
		return text;
	}

}
