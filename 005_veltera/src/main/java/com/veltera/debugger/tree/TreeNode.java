package com.veltera.debugger.tree;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A node of a variable tree: the item name, its value (null for a group) and its children.
 */
public class TreeNode implements Serializable {

	private static final long serialVersionUID = 1L;

	private String varName;

	private String varValue;

	private ArrayList children = new ArrayList();

	public TreeNode(String varName, String varValue) {
		this.varName = varName;
		this.varValue = varValue;
	}

	public void addNode(TreeNode n) {
		children.add(n);
	}

	public TreeNode[] getChildren() {
		// toArray fills a new array of exactly size() elements in insertion order; changing it
		// leaves the node's children untouched.
		return (TreeNode[]) children.toArray(new TreeNode[children.size()]);
	}

	public int getChildCount() {
		return children.size();
	}

	public String getVarName() {
		return varName;
	}

	public String getVarValue() {
		return varValue;
	}
}
