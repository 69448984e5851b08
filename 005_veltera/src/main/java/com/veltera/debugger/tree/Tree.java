package com.veltera.debugger.tree;

import java.io.Serializable;

/**
 * A group item shown as a tree (display -tree): the root node and whether the values are hex.
 */
public class Tree implements Serializable {

	private static final long serialVersionUID = 1L;

	private TreeNode root;

	/**
	 * One flag for the whole tree; the nodes carry only name and value strings.
	 */
	private boolean hex;

	public Tree(TreeNode root, boolean hex) {
		this.root = root;
		this.hex = hex;
	}

	public TreeNode getRoot() {
		return root;
	}

	public boolean isHex() {
		return hex;
	}
}
