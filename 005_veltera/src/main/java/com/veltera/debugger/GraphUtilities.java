/*
 * Swing helpers for the debugger's display: screen-scaled fonts, recursive menu font assignment,
 * and mapping a pixel x position back to a character index. They also mirror a TreeNode variable
 * hierarchy into DefaultMutableTreeNode nodes whose user objects are UserObject instances.
 * refreshChildren updates such a mirror in place through the tree model, and nodeToVarname turns a
 * mirrored node back into a qualified name.
 */
package com.veltera.debugger;

import com.veltera.debugger.tree.TreeNode;
import com.veltera.debugger.tree.UserObject;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.font.TextAttribute;
import java.util.HashMap;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class GraphUtilities {

	/**
	 * Converts the point size to pixels using the screen resolution over 72 points per inch, so 12
	 * points at 96 dpi becomes 16.
	 */
	public static Font createFont(String family, int style, float size) {
		HashMap attrs = new HashMap();
		
		attrs.put(TextAttribute.SIZE, 
				new Float(size * Toolkit.getDefaultToolkit().getScreenResolution()/72.0));

	    attrs.put(TextAttribute.FAMILY, family);
		
		if ((style & Font.BOLD) != 0)
			attrs.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
		
		if ((style & Font.ITALIC) != 0)
			attrs.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
		
		return Font.getFont(attrs);
	}

	/**
	 * Same scaling, rounded: 10 at 96 dpi gives 13.33, returned as 13.
	 */
	public static int getFontSize(int originalSize) {
		return (int)Math.round(originalSize * 
				(Toolkit.getDefaultToolkit().getScreenResolution()/72.0));
	}
	
	static void setMenuFont(JMenuBar mb, Font menuFont)
	{
	    int i, n;
	    n = mb.getMenuCount();
	    for(i = 0; i < n; i++)
		if(mb.getMenu(i) != null)
		    setMenuFont(mb.getMenu(i), menuFont);
	}

	static void setMenuFont(JPopupMenu popup, Font menuFont)
	{
		MenuElement[] elems = popup.getSubElements();
	    for(int i = 0; i < elems.length; i++)
	    	if (elems[i] instanceof JMenuItem)
	    		setMenuFont((JMenuItem)elems[i], menuFont);
	}
	
	/**
	 * Recurses into submenus so nested items get the font too; components that are not menu items,
	 * such as separators, are skipped.
	 */
	private static void setMenuFont(JMenuItem m, Font f)
	{
	    m.setFont(f);
	    if(m instanceof JMenu) {
	    	Component[] items = ((JMenu)m).getMenuComponents();
	    	for (int i = 0; i < items.length; i++) {
	    		if (items[i] instanceof JMenuItem)
	    			setMenuFont((JMenuItem)items[i], f);
	    	}
	    }
	}

	/**
	 * Return the index of the character of <b>text</b> that is
	 * displayed at the x pixel position <b>x</b>.
	 * This is a helper method for doing inverse layout.
	 * @param fm The font metrics to use for pixel calculations
	 * @param text The text to be searched
	 * @param x The x position to return an offset for
	 * @return The offset
	 */

	public static int pixelsToOffset(FontMetrics fm, String text, int x) {
		int len = text.length();
		int i = 0;
		// Linear scan for the first character whose left and right edges bracket x. An x past the
		// text, or a negative x, yields text.length(), and an x exactly on a boundary picks the
		// earlier character.
		while (i < len) {
			if (x >= fm.stringWidth(text.substring(0, i)) && 
					x <= fm.stringWidth(text.substring(0, i+1)))
				break;
			else
				i++;
		}
		return i;
	}

	/**
	 * Builds the full subtree depth first, with each UserObject carrying name, value and the hex
	 * flag.
	 */
	public static void addChildren(DefaultMutableTreeNode tvn, TreeNode n, 
			boolean isHex) {
		TreeNode[] children = n.getChildren();
		for (int i = 0; i < children.length; i++) {
			String v = children[i].getVarValue();
			UserObject uo = 
				new UserObject(children[i].getVarName(), v);
			uo.setHex(isHex);
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(uo);
			tvn.add(node);
			addChildren(node, children[i], isHex);
		}
	}
	
	public static void refreshChildren(DefaultTreeModel model, 
			DefaultMutableTreeNode tvn, TreeNode n, boolean isHex) {
		
		TreeNode[] children = n.getChildren();
		int childCount = tvn.getChildCount();
		// Reuses existing nodes by position, updating their data and notifying the model, then
		// recurses; an exception on one child is ignored so the rest still refresh.
		for (int i = 0; i < children.length && i < childCount; i++) {
		  try {
			DefaultMutableTreeNode node = 
				(DefaultMutableTreeNode)tvn.getChildAt(i);
			String v = children[i].getVarValue();
			UserObject uo = (UserObject)node.getUserObject();
			uo.setData(children[i].getVarName(), v);
			uo.setHex(isHex);
			model.nodeChanged(node);
			refreshChildren(model, node, children[i], isHex);
		  }
		  catch (Exception ex) {}
		}
		 		
		int diff = children.length - childCount;
		if(diff > 0) {
			// Each new child is built with its whole subtree before insertion at the end, so the
			// model reports one insertion per child.
			for (int i = childCount; i < children.length; i++) {
				String v = children[i].getVarValue();
				UserObject uo = new UserObject(children[i].getVarName(), v);
				uo.setHex(isHex);
				DefaultMutableTreeNode node = new DefaultMutableTreeNode(uo);
				addChildren(node, children[i], isHex);
				model.insertNodeInto(node, tvn, tvn.getChildCount());
			}
		} else if(diff < 0) {
			// Removing repeatedly at index children.length drops the surplus tail, since each
			// removal shifts the next node into that slot; for example, 5 nodes for 3 children
			// removes index 3 twice.
			for (int i = children.length; i < childCount; i++)
				model.removeNodeFromParent(
						(DefaultMutableTreeNode)tvn.getChildAt(children.length));
		}
	}

	/**
	 * Builds a qualified name from the node up to, but not including, the root. Parent subscripts
	 * are dropped and the leaf's subscript goes at the end, so ITEM (3) under TABLE under REC
	 * gives ITEM of TABLE of REC(3). The node must have a parent.
	 */
	public static String nodeToVarname(DefaultMutableTreeNode n) {
		UserObject uo = (UserObject)n.getUserObject();
		String varname = uo.getVarName();
		int idx = varname.indexOf('(');
		String sub = null;
		if(idx >= 0) {
			sub = varname.substring(idx);
			varname = varname.substring(0, idx).trim();
		}
		StringBuffer result = new StringBuffer(varname);
		for(n = (DefaultMutableTreeNode)n.getParent(); !n.isRoot(); 
				n = (DefaultMutableTreeNode)n.getParent()) {
			uo = (UserObject)n.getUserObject();
			varname = uo.getVarName();
			idx = varname.indexOf('(');
			if(idx >= 0)
				varname = varname.substring(0, idx).trim();
			result.append(" of " + varname);
		}
		if(sub != null)
			result.append(sub);
		return result.toString().trim();
	}
	
	public static void expandTree(JTree tree, DefaultMutableTreeNode node) {
		tree.expandPath(new TreePath(node.getPath()));
		int n = node.getChildCount();
		for(int i = 0; i < n; i++)
			expandTree(tree, (DefaultMutableTreeNode)node.getChildAt(i));
	}
	
	/**
	 * Collapses children before their parent, and never the root itself, so the root's children
	 * stay visible.
	 */
	public static void collapseTree(JTree tree, DefaultMutableTreeNode node) {
		int n = node.getChildCount();
		for(int i = 0; i < n; i++)
			collapseTree(tree, (DefaultMutableTreeNode)node.getChildAt(i));
		if(!node.isRoot())
			tree.collapsePath(new TreePath(node.getPath()));
	}
}
