package com.veltera.gui.client.awt;

import com.veltera.gui.ParamsValues;

import java.awt.event.KeyEvent;
import java.util.Hashtable;

/**
 * Tree view control of the AWT client, over a PicobolTreeView, as the swing RemoteTreeView is:
 * setProp and getProp address the items by the integer id each gets when it is added. The AWT
 * tree sends no events: an item the program expands opens at once, and the item the user picks is
 * the control's value.
 */
public class RemoteTreeView extends RemoteBaseGUIControl {
	public final String rcsid = "$Id$";
	private PicobolTreeView treeView = new PicobolTreeView();
	/**
	 * item is the node addressed by the item keys. parent is where the next item goes, and null
	 * means the root.
	 */
	private TreeViewNode item, parent;
	/**
	 * Kept for every later insert until key 190 resets it.
	 */
	private long placement = 0;
	/**
	 * Maps id to node. The root is not in it; setElementAt maps id 0 to the root.
	 */
	private Hashtable treeViewNodes = new Hashtable();
	private int counter = 1;

	public RemoteTreeView(GuiFactoryImpl gf) {
		super(gf);
	}

	public void displayProp() {
	}

	public float getDefaultWidth() {
		return 12;
	}

	public float getDefaultHeight() {
		return 5;
	}

	public int getGUIControlHeight(float height) {
		return (int) (font.getHeight() * height);
	}

	public int getGUIControlWidth(float width) {
		return (int) (font.getWidth() * width);
	}

	public String getProp(int key) {
		String result = "";
		switch (key) {
		case ParamsValues.A_ITEM:
			if (item != null) {
				result = String.valueOf(item.id);
			}
			break;
		case ParamsValues.A_ITEM_TEXT:
			if (item != null) {
				result = item.text;
			}
			break;
		case ParamsValues.A_PARENT:
			// id of the current item's parent, 0 for top level items
			result = item != null && item.parent != null ? String.valueOf(item.parent.id) : "0";
			break;
		default:
			return super.getProp(key);
		}
		return result;
	}

	public String getTitle() {
		return null;
	}

	public String getValue() {
		return treeView.selected != null ? "" + treeView.selected.id : "";
	}

	public void keyPressed(KeyEvent evt) {
		switch (evt.getKeyCode()) {
		case KeyEvent.VK_LEFT:
		case KeyEvent.VK_RIGHT:
		case KeyEvent.VK_UP:
		case KeyEvent.VK_DOWN:
		case KeyEvent.VK_PAGE_DOWN:
		case KeyEvent.VK_PAGE_UP:
			// Arrow and paging keys are not passed to the base control's key handling.
			return;
		}
		super.keyPressed(evt);
	}

	/**
	 * The items live in the tree from the start, so those added before this point show.
	 */
	public void initialize() {
		if (guiComponent != null)
			return;
		setComponent(treeView);
		super.intInitialize();
		treeView.addKeyListener(this);
	}

	protected void intFocusGained() {
	}

	public boolean isSelfAct() {
		return false;
	}

	public void setBorder(boolean v) {
	}

	public void setElementAt(int idx) {
		// An unknown id leaves item null, so the item keys then return "0".
		item = idx == 0 ? treeView.root : (TreeViewNode) treeViewNodes.get(new Integer(idx));
	}

	public void setElementAt(int[] idxs) {
		if (idxs != null && idxs.length > 0)
			setElementAt(idxs[0]);
	}

	public void setImage(int viewWidth, int viewHeight, int imageId, int strip) {
	}

	/**
	 * Returns "1" or a node id on success and "0" when the key does not apply, for example a
	 * non-numeric value where a number is needed or no current item.
	 */
	public String setProp(Integer key, String value, int length) {
		String result = "0";
		int intValue = -1;
		boolean error = false;
		try {
			intValue = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			error = true;
		}
		// The number above was parsed from the whole value. Only the text keys and placement see
		// the truncated one.
		if (length > 0 && length < value.length()) {
			value = value.substring(0, length);
		}
		switch (key.intValue()) {
		case ParamsValues.A_EXPAND:
			// expand (2) or collapse (1) the current item
			if (!error && item != null && (intValue == 2 || intValue == 1)) {
				item.expanded = intValue == 2;
				treeView.repaint();
				result = "1";
			}
			break;
		case ParamsValues.A_ITEM:
			if (!error) {
				// Returns "0" even when the item is set.
				setElementAt(intValue);
			}
			break;
		case ParamsValues.A_ITEM_TEXT:
			if (item != null) {
				item.text = value.trim();
				treeView.repaint();
				result = String.valueOf(item.id);
			}
			break;
		case ParamsValues.A_ITEM_TO_ADD:
			// insert a new item under the current parent. Ids come from counter and are never
			// reused until key 190 resets it; the first item gets id 1, because 0 stands for the
			// root.
			item = new TreeViewNode(value.trim());
			item.id = counter;
			treeViewNodes.put(new Integer(counter++), item);
			// Covers a parent never set, a deleted parent and an unknown id given to key A_PARENT.
			if (parent == null) {
				parent = treeView.root;
			}
			insert(parent, item);
			treeView.repaint();
			result = String.valueOf(item.id);
			break;
		case ParamsValues.A_ITEM_TO_DELETE:
			// delete an item
			if (!error) {
				TreeViewNode itemToDelete = (TreeViewNode) treeViewNodes.remove(new Integer(intValue));
				if (itemToDelete != null) {
					// The root is not in the map, and every mapped node was inserted with a
					// parent, so parent is never null here. Descendants of the deleted node stay
					// in treeViewNodes.
					itemToDelete.parent.children.removeElement(itemToDelete);
					if (treeView.selected == itemToDelete)
						treeView.selected = null;
					if (item == itemToDelete)
						item = null;
					if (parent == itemToDelete)
						parent = null;
					treeView.repaint();
					result = "1";
				}
			}
			break;
		case ParamsValues.A_ITEM_TO_EMPTY:
			// remove all children of an item; only direct children are dropped from
			// treeViewNodes, as in the swing tree
			if (!error) {
				TreeViewNode itemToEmpty = (TreeViewNode) treeViewNodes.get(new Integer(intValue));
				if (itemToEmpty != null) {
					for (int i = 0; i < itemToEmpty.children.size(); i++)
						treeViewNodes.remove(new Integer(((TreeViewNode) itemToEmpty.children.elementAt(i)).id));
					itemToEmpty.children.removeAllElements();
					treeView.repaint();
					result = "1";
				}
			}
			break;
		case ParamsValues.A_PLACEMENT:
			// placement of the next inserted item
			try {
				// Parsed as a long because 0xffff0001 is 4294901761, above Integer.MAX_VALUE.
				placement = Long.parseLong(value);
				result = "1";
			} catch (NumberFormatException e) {
			}
			break;
		case ParamsValues.A_PARENT:
			// parent of the next inserted item
			if (!error) {
				parent = (TreeViewNode) treeViewNodes.get(new Integer(intValue));
				result = "1";
			}
			break;
		case ParamsValues.A_RESET_LIST:
			// reset the whole tree; only a non-zero value clears it
			if (!error) {
				if (intValue != 0) {
					item = null;
					parent = null;
					placement = 0;
					treeViewNodes.clear();
					// Ids restart at 1 after a reset.
					counter = 1;
					treeView.root.children.removeAllElements();
					treeView.selected = null;
					treeView.repaint();
				}
				result = "1";
			}
			break;
		default:
			return super.setProp(key, value, length);
		}
		return result;
	}

	/**
	 * Placement 0xffff0001 inserts first and 0xffff0003 inserts sorted by text. Any other value is
	 * taken as the id of a sibling to insert after, and items are appended when that sibling is
	 * missing or has another parent.
	 */
	private void insert(TreeViewNode par, TreeViewNode node) {
		int idx = par.children.size();
		if (placement == 0xffff0001L) {
			idx = 0;
		} else if (placement == 0xffff0003L) {
			// Inserts before the first child whose text is not smaller, using case-sensitive
			// String.compareTo. With children "b" and "d", "c" goes at 1; an equal text goes
			// before the existing one.
			for (idx = 0; idx < par.children.size()
					&& ((TreeViewNode) par.children.elementAt(idx)).text.compareTo(node.text) < 0; idx++);
		} else {
			TreeViewNode befItem = (TreeViewNode) treeViewNodes.get(new Integer((int) placement));
			if (befItem != null && befItem.parent == par) {
				idx = par.children.indexOf(befItem) + 1;
			}
		}
		node.parent = par;
		par.children.insertElementAt(node, idx);
	}

	public void setRowsCols(float rows, float cols) {
	}

	public void setTitle(String v) {
	}

	/**
	 * Selects the item with that id; a non-numeric value returns null without changing the
	 * selection, and an unknown id clears it.
	 */
	public String setValue(String v) {
		TreeViewNode tvn;
		try {
			tvn = (TreeViewNode) treeViewNodes.get(new Integer(v.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
		treeView.selected = tvn;
		treeView.repaint();
		return tvn != null ? v : null;
	}

	public boolean isInputField() {
		return true;
	}

	public String getType() {
		return "treeview";
	}
}
