/*
 * A JTree whose selection and editing are driven from outside. setSelectionPaths only tells
 * TreeWillSelectListener objects which path is requested, and selectPath then applies the change
 * and scrolls. Editing follows the same split: actionEntry announces a start, editPath opens the
 * inner text editor, and that editor reports stop and cancel to TreeEditListener objects before it
 * writes the new text into the TreeViewNode. MassUpdateTreeModel holds back change notifications
 * while a nonzero mass-update value is set. processEvent records whether the last input was a key
 * press or a mouse press.
 */
package com.veltera.gui.client.swing;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class TreeView extends JTree {
	public final String rcsid="$Id: TreeView.java,v 1.9 2008/01/29 14:57:54 devuser Exp $";

	/**
	 * Casts every value to TreeViewNode, so each node in the model must be one. The node's icon is
	 * used for both the enabled and the disabled state.
	 */
	class MyTreeCellRenderer extends DefaultTreeCellRenderer implements TreeCellRenderer {
		public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
				super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
					row, hasFocus);
				ImageIcon icon = ((TreeViewNode) value).getIcon();
				setIcon(icon);
				setDisabledIcon(icon);
				String tt;
				if ((tt = tree.getToolTipText()) != null)
					setToolTipText(tt);
				doLayout();
				return this;
		}
	}


	/**
	 * Text-field editor that resizes itself as the text changes and can be told to skip its
	 * listener notifications.
	 */
	class MyTreeCellEditor extends DefaultCellEditor implements DocumentListener {
		private JTextField textField;
		private FontMetrics fm;
		private boolean fireEvents = true;
		private final int MIN_SIZE = 20;
		private final int TEXT_PAD = 5;
		private int height;
		public MyTreeCellEditor(JTextField tf) {
			super(tf);
			textField = tf;
			setFont(TreeView.this.getFont());
			textField.getDocument().addDocumentListener(this);
		}

		public void changedUpdate(DocumentEvent e) {
		}

		public void setFont(Font f) {
			textField.setFont(f);
			fm = textField.getFontMetrics(f);
			height = fm.getHeight();
		}

		public void insertUpdate(DocumentEvent e) {
			// Width is the text's pixel width plus TEXT_PAD, with MIN_SIZE as the floor. Text 40
			// px wide gives 45; empty text gives 5, which is raised to 20.
			int w = fm.stringWidth(textField.getText()) + TEXT_PAD;
			textField.setSize(new Dimension(Math.max(MIN_SIZE, w), textField.getHeight()));
		}

		public void removeUpdate(DocumentEvent e) {
			int w = fm.stringWidth(textField.getText()) + TEXT_PAD;
			textField.setSize(new Dimension(Math.max(MIN_SIZE, w), textField.getHeight()));
		}

		void setFireEvents(boolean b) {
			fireEvents = b;
		}

		public Component getTreeCellEditorComponent(JTree tree, Object value,
			 boolean isSelected, boolean expanded, boolean leaf,
			 int row) {
        	// For a TreeViewNode, toString gives the node's text, so the editor opens as wide as
        	// the current label and as tall as the font.
        	int w = fm.stringWidth(value.toString()) + TEXT_PAD;
			textField.setPreferredSize(new Dimension(Math.max(MIN_SIZE, w), height));
			// Selects the whole label so that typing replaces it.
			textField.selectAll();
			return super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
		}

		public void cancelCellEditing() {
			// Each edit listener gets a null-text event before the default cancel runs.
			Enumeration e  = treeEditListeners.elements();
			while (e.hasMoreElements()) {
				((TreeEditListener) e.nextElement()).cancelEditing(new TreeEditEvent(TreeView.this, null));
			}
			super.cancelCellEditing();
		}

		public boolean stopCellEditing() {
			// exitEditor clears fireEvents so that listeners are skipped and the node text is not
			// written back.
			if (!fireEvents)
				return super.stopCellEditing();
			TreePath path = getEditingPath();
			Enumeration e  = treeEditListeners.elements();
			while (e.hasMoreElements()) {
				((TreeEditListener) e.nextElement()).stopEditing(new TreeEditEvent(TreeView.this, ((TreeViewNode) path.getLastPathComponent()).getText()));
			}
			TreeViewNode node = (TreeViewNode) path.getLastPathComponent();
			if (node != null) {
				node.setText(getCellEditorValue().toString());
			}
			return false;
		}

    	/**
    	 * Mouse events never start editing. A null event counts as editable, and
    	 * JTree.startEditingAtPath passes null, which is how editPath opens the editor.
    	 */
    	public boolean isCellEditable(EventObject anEvent) {
    		return !(anEvent instanceof MouseEvent);
    	}
	}

	/**
	 * While massUpdate is nonzero, every notification overridden here is dropped. Setting it back
	 * to 0 triggers one full reload; for example, setMassUpdate(1), insert 100 nodes, then
	 * setMassUpdate(0) gives a single reload.
	 */
	public static class MassUpdateTreeModel extends DefaultTreeModel {

		private int massUpdate;

		public MassUpdateTreeModel(TreeViewNode root) {
			super(root);
		}

		public void nodeChanged(TreeNode n) {
			if (massUpdate == 0)
				super.nodeChanged(n);
		}

		public void nodesChanged(TreeNode n, int[] idxs) {
			if (massUpdate == 0)
				super.nodesChanged(n, idxs);
		}

		public void nodesWereInserted(TreeNode n, int[] idxs) {
			if (massUpdate == 0)
				super.nodesWereInserted(n, idxs);
		}

		public void nodesWereRemoved(TreeNode n, int[] idxs, Object[] childs) {
			if (massUpdate == 0)
				super.nodesWereRemoved(n, idxs, childs);
		}

		public void reload() {
			if (massUpdate == 0)
				super.reload();
		}

		public void reload(TreeNode n) {
			if (massUpdate == 0)
				super.reload(n);
		}

		public void setMassUpdate(int newMassUpdate) {
			// Reloads only on a change from nonzero to zero; 1 to 2, or 0 to 0, does nothing. The
			// super calls bypass the guarded overrides, which would still see the old nonzero
			// value because the field is assigned afterwards.
			if (newMassUpdate != massUpdate && newMassUpdate == 0) {
				if (super.getRoot() instanceof TreeNode)
					super.reload((TreeNode) super.getRoot());
				else
					super.reload();
			}
			massUpdate = newMassUpdate;
		}

		public int getMassUpdate() {
			return massUpdate;
		}
	}



	// -1 = none, 1 = mouse press, 2 = key press
	private short changeSelectionCause = -1;
	private final MyTreeCellRenderer renderer;
	/**
	 * Listeners are notified in the order they were added. Duplicates are kept, and remove drops
	 * only the first match.
	 */
	private Vector treeWillSelectListeners = new Vector();
	private Vector treeEditListeners = new Vector();
	private MyTreeCellEditor editor;

	/**
	 * No editor exists until setEditable(true), and only one path can be selected at a time.
	 */
	public TreeView(TreeModel model) {
		super(model);
		setCellRenderer(renderer = new MyTreeCellRenderer());
		setCellEditor(null);
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	}


	public void setEditable(boolean e) {
		super.setEditable(e);
		// The editor is created once and kept even if editing is later turned off. With
		// invokesStopCellEditing set, an interrupted edit calls stopCellEditing instead of
		// cancelCellEditing.
		if (e && editor == null) {
			JTextField tf = new JTextField();
			setCellEditor(editor = new MyTreeCellEditor(tf));
			setInvokesStopCellEditing(true);
		}
	}


	public void addFocusListener(FocusListener l) {
		super.addFocusListener(l);
		// Also forwards to the editor's field so that focus is tracked while editing. Listeners
		// added before setEditable(true) are not forwarded to an editor created later.
		if (editor != null) {
			editor.textField.addFocusListener(l);
		}
	}

	public void removeFocusListener(FocusListener l) {
		super.removeFocusListener(l);
		if (editor != null) {
			editor.textField.removeFocusListener(l);
		}
	}


	public void addKeyListener(KeyListener l) {
		super.addKeyListener(l);
		if (editor != null) {
			editor.textField.addKeyListener(l);
		}
	}

	public void removeKeyListener(KeyListener l) {
		super.removeKeyListener(l);
		if (editor != null) {
			editor.textField.removeKeyListener(l);
		}
	}

	public void setFocusable(boolean b) {
		super.setFocusable(b);
		if (editor != null) {
			editor.textField.setFocusable(b);
		}
	}


	public void addTreeWillSelectListener(TreeWillSelectListener l) {
		treeWillSelectListeners.addElement(l);
	}

	public void removeTreeWillSelectListener(TreeWillSelectListener l) {
		treeWillSelectListeners.remove(l);
	}

	public void addTreeEditListener(TreeEditListener l) {
		treeEditListeners.addElement(l);
	}

	public void removeTreeEditListener(TreeEditListener l) {
		treeEditListeners.remove(l);
	}


	/**
	 * The only scrolling in this class goes through selectPath, which calls the superclass
	 * directly.
	 */
	public void scrollRectToVisible(Rectangle r) {
		//we are handling it outside.
	}

	public void setSelectionInterval(int idx1, int idx2) {
		// Routes into setSelectionPaths so that every selection request reaches the will-select
		// listeners.
		setSelectionPaths(getPathBetweenRows(idx1, idx2));
	}

	public void setSelectionPath(TreePath path) {
		setSelectionPaths(new TreePath[]{path});
	}

	public void setSelectionPaths(TreePath[] paths) {
		// Requests are ignored while editing and when the array is null or empty.
		if (isEditing() || paths == null || paths.length == 0)
			return;
		TreePath oldSel = getLeadSelectionPath();
		// Does not change the selection itself. Listeners are told only when the first path
		// differs from the current lead, so choosing the row that is already selected raises no
		// event. All paths are marked as new, and the first one becomes the new lead.
		if (oldSel == null || !oldSel.equals(paths[0])) {
			boolean[] areNew = new boolean[paths.length];
			for (int i=0; i<paths.length; i++)
				areNew[i] = true;
		 	TreeSelectionEvent tse = new TreeSelectionEvent(this, paths, areNew, getLeadSelectionPath(), paths[0]);
			Enumeration e  = treeWillSelectListeners.elements();
	        while (e.hasMoreElements()) {
				((TreeWillSelectListener) e.nextElement()).valueWillChange(tse);
	        }
		}
	}

	public void selectPath(TreePath path) {
		// Applies the selection directly, with no will-select event.
		super.setSelectionPaths(new TreePath[]{path});
		Rectangle r = getPathBounds(path);
		if (r != null) {
			// Shrinks the row bounds to one pixel at x 0, so scrolling brings the row into view at
			// the left edge.
			r.x = 0;
			r.width = 1;
			super.scrollRectToVisible(r);
		}
	}

	public void setBackground(Color bg) {
		super.setBackground(bg);
		// The renderer is still null when JTree's constructor calls these setters, hence the
		// checks.
		if (renderer != null)
			renderer.setBackgroundNonSelectionColor(bg);
	}

	public void setForeground(Color fg) {
		super.setForeground(fg);
		if (renderer != null)
			renderer.setTextNonSelectionColor(fg);
	}

	public void setFont(Font f) {
		super.setFont(f);
		if (renderer != null) {
			renderer.setFont(f);
		}
		if (editor != null) {
			editor.setFont(f);
		}
	}


	public short getChangeSelectionCause() {
		return changeSelectionCause;
	}

	public void requestFocus() {
		// While editing, focus goes to the text field instead of the tree.
		if (isEditing())
			editor.textField.requestFocus();
		else
			super.requestFocus();
	}

	public void startEditingAtPath(TreePath p) {
		//we are handling it outside.
	}

	public void actionEntry(TreePath path) {
		// Only announces the start, with null text, to each edit listener; editPath is what opens
		// the editor.
		Enumeration e  = treeEditListeners.elements();
		while (e.hasMoreElements()) {
			((TreeEditListener) e.nextElement()).startEditing(new TreeEditEvent(this, null));
		}
	}

	public void editPath(TreePath path) {
		if (editor != null) {
			// Calls the superclass because this class's own startEditingAtPath does nothing.
			super.startEditingAtPath(path);
			repaint();
		}
	}

	public void exitEditor() {
		if (editor != null) {
			// Turning events off must come before stopEditing, and turning them back on after, so
			// this programmatic stop neither notifies listeners nor writes text into the node.
			editor.setFireEvents(false);
			super.stopEditing();
			editor.setFireEvents(true);
		}
	}

	Component getEditorComponent() {
		if (editor != null)
			return editor.textField;
		else
			return null;
	}

	protected void processEvent(AWTEvent e) {
		switch (e.getID()) {
			case KeyEvent.KEY_PRESSED:
				KeyEvent ke = (KeyEvent) e;
				// The cause is recorded before the event is handled, so selection code run by the
				// same event can read it. It is never reset to -1, so it keeps the last value set.
				changeSelectionCause = 2;
				TreeViewNode selNode = (TreeViewNode) getLastSelectedPathComponent();
				// right arrow on a leaf is swallowed
				if (ke.getKeyCode() == KeyEvent.VK_RIGHT && selNode != null && selNode.isLeaf()) {
					// Returning here skips super.processEvent, so no handler sees the key. A node
					// with a nonzero hasChildren flag is not a leaf, so the key still reaches it.
					return;
				}
				break;
			case MouseEvent.MOUSE_PRESSED:
				changeSelectionCause = 1;
				break;
		}
		super.processEvent(e);
	}
}
