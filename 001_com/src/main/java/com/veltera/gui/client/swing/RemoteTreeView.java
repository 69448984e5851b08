/*
 * Runs a tree control inside a scroll pane for a remote program that drives it through numbered
 * properties: setProp creates, edits, finds and deletes nodes, and getProp reads them back. Nodes
 * get integer ids from a counter and are kept in a table by id. The fields item and parent name
 * the node that item-level properties act on and the node that the next new node goes under. User
 * expansion, collapse, selection, editing and double clicks become events pushed to the program.
 * Expansion and collapse are vetoed at first and carried out in handleResponse once the program
 * replies.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.CobolFocusEvent;
import com.veltera.gui.IsguiWorker;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.rts.GuiDef;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class RemoteTreeView extends RemoteBaseGUIControl implements
		TreeWillExpandListener, TreeEditListener, TreeWillSelectListener {
	public final String rcsid = "$Id: RemoteTreeView.java,v 1.37 2008/05/19 13:49:02 devuser Exp $";
	/**
	 * Hidden root whose children are the top-level items; id 0 in setElementAt and A_ITEM selects
	 * it, although it is never stored in treeViewNodes.
	 */
	private TreeViewNode root = new TreeViewNode(0, "");
	private TreeView.MassUpdateTreeModel treeModel = new TreeView.MassUpdateTreeModel(root);
	/**
	 * item is the node that item-level properties read and write; parent is where A_ITEM_TO_ADD
	 * inserts, and a null parent falls back to root at that moment.
	 */
	private TreeViewNode item, parent;
	private PicobolTreeView treeView;
	/**
	 * Set by A_PLACEMENT and read at each insertion: two marker values choose first or sorted
	 * position, and any other value is taken as the id of the sibling to insert after.
	 */
	private long placement = 0;
	/**
	 * Maps Integer ids to nodes, so a lookup of 0 or of a deleted id gives null.
	 */
	private Hashtable treeViewNodes = new Hashtable();
	/**
	 * Next id to hand out; it starts at 1 so that 0 stays free for the root, and only A_RESET_LIST
	 * sets it back to 1.
	 */
	private int counter = 1;
	Image image;
	/**
	 * Last value given to setValue, applied again once initialize has built the tree.
	 */
	String valueStr = "";
	/**
	 * Style flags may be set before the component exists; initialize passes each one through its
	 * setter again.
	 */
	boolean style3D, styleBoxed, styleLines, styleButtons, styleShowSelAlways, styleLinesAtRoot;
	/**
	 * Path of the last selection the program accepted; getValue reports its node id and focus
	 * changes restore it.
	 */
	private TreePath lastSelectedPath;
	/**
	 * Kept so that a MSG_FINISH_ENTRY reply with action 4 can copy the edited text into the node.
	 */
	private TreeEditEvent lastEditEvent;
	/**
	 * isProgramEvt makes the next selection change report cause 0, notifyExpDisabled lets the next
	 * will-expand or will-collapse callback through without a veto, and isActive gates
	 * intPushEvent.
	 */
	private boolean isProgramEvt, notifyExpDisabled, isActive;
	/**
	 * Scroll offsets taken from the scroll bar listeners and subtracted in
	 * getReferencedPopupLocation.
	 */
	private int XPos, YPos;

	public RemoteTreeView(GuiFactoryImpl gf) {
		super(gf);
		// Default image width for new items, read by A_BITMAP_WIDTH when no item is current.
		root.setImgWidth(16);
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
		// Size is given in rows of the font, so the default of 5 with a 16-pixel font height gives
		// 80 pixels.
		return (int) (font.getHeight() * height);
	}

	public int getGUIControlWidth(float width) {
		return (int) (font.getWidth() * width);
	}

	public String getProp(int key) {
		// Item keys give "" when no item is current, and every key gives "" before initialize has
		// built the component, even keys the base class would handle.
		String result = "";
		if (guiComponent != null) {
			switch (key) {
			case ParamsValues.A_BITMAP_NUMBER:
				if (item != null) {
					result = String.valueOf(item.getImgNumber());
				}
				break;
					
			case ParamsValues.A_BITMAP_WIDTH:
				// Without a current item, this reports the root width that new items use as their
				// default.
				result = String.valueOf(item != null ? item.getImgWidth() : root.getImgWidth());
				break;
			case ParamsValues.A_HAS_CHILDREN:
				if (item != null) {
					result = String.valueOf(item.getHasChildren());
				}
				break;
			case ParamsValues.A_HIDDEN_DATA:
				if (item != null) {
					Object data = item.getHiddenData();
					if (data != null) {
						result = data.toString();
					}
				}
				break;
			case ParamsValues.A_ITEM:
				if (item != null) {
					result = String.valueOf(item.getId());
				}
				break;
			case ParamsValues.A_ITEM_TEXT:
				if (item != null) {
					result = item.getText();
				}
				break;
			case ParamsValues.A_PARENT:
				// id of the current item's parent, 0 for top level items
				if (item != null) {
					TreeViewNode par = (TreeViewNode) item.getParent();
					if (par == root || par == null) {
						result = "0";
					} else {
						result = String.valueOf(par.getId());
					}
				} else {
					result = "0";
				}
				break;
			default:
				return super.getProp(key);
			}
		}
		return result;
	}

	public String getTitle() {
		return null;
	}

	public String getValue() {
		// The id of the last accepted selection, or "" when nothing has been accepted yet.
		TreeViewNode tvn = (lastSelectedPath != null ? (TreeViewNode) lastSelectedPath
				.getLastPathComponent() : null);
		if (tvn != null) {
			return "" + tvn.getId();
		}
		return "";
	}

	public void keyPressed(KeyEvent evt) {
		int key = evt.getKeyCode();
		boolean isEditing = treeView.isEditing();
		// Arrow and paging keys never reach the base handler, and Escape and Enter are held back
		// only while a node is being edited, so the editor can use them.
		switch (key) {
		case KeyEvent.VK_LEFT:
		case KeyEvent.VK_RIGHT:
		case KeyEvent.VK_UP:
		case KeyEvent.VK_DOWN:
		case KeyEvent.VK_PAGE_DOWN:
		case KeyEvent.VK_PAGE_UP:
			return;
		case KeyEvent.VK_ESCAPE:
			if (isEditing) {
				return;
			}
			break;
		case KeyEvent.VK_ENTER:
			if (isEditing) {
				return;
			}
			break;
		}
		super.keyPressed(evt);
	}

	public void initialize() {
		// Builds the component only once; later calls return at once.
		if (guiComponent != null)
			return;
		treeView = new PicobolTreeView(treeModel);
		treeView.setRootVisible(false);
		PicobolScrollPane sp = new PicobolScrollPane(treeView);
		setComponent(sp);
		sp.getHorizontalScrollBar().addAdjustmentListener(
				new AdjustmentListener() {
					public void adjustmentValueChanged(
							AdjustmentEvent adjustmentEvent) {
						XPos = adjustmentEvent.getValue();
					}
				});
		sp.getVerticalScrollBar().addAdjustmentListener(
				new AdjustmentListener() {
					public void adjustmentValueChanged(
							AdjustmentEvent adjustmentEvent) {
						YPos = adjustmentEvent.getValue();
					}

				});
		super.intInitialize();
		// Rows are two pixels taller than the font. setImage may later raise this to fit the image
		// height.
		int rowHeight = font.getHeight();
		treeView.setRowHeight(rowHeight + 2);
		treeView.addMouseListener(new MouseAdapter() {

			public void mousePressed(MouseEvent e) {
				// A right click first selects the row under the pointer, so a popup acts on that
				// node.
				if (e.getButton() == MouseEvent.BUTTON3
						&& treeView.isEnabled()) {
					TreePath clickedPath = treeView.getPathForLocation(e
							.getX(), e.getY());
					if (clickedPath != null)
						treeView.setSelectionPath(clickedPath);
				}
			}

			public void mouseClicked(MouseEvent e) {
				// A double click is reported only for a node with no loaded children and a
				// has-children flag of 0, and it sends MSG_TV_DBLCLICK with the node id.
				if (treeView.isEnabled() && e.getClickCount() == 2) {
					TreePath path = treeView.getPathForLocation(e.getX(), e
							.getY());
					if (path != null) {
						TreeViewNode node = (TreeViewNode) path
								.getLastPathComponent();
						// double click on a leaf
						if (node.getChildCount() == 0
								&& node.getHasChildren() == 0) {
							CobolEventCouple cc = new CobolEventCouple(
									RemoteTreeView.this,
									new RemoteRecordAccept(
											7,
											0,
											GuiDef.MSG_TV_DBLCLICK, (short) 0,
											node.getId(), false, false, true));
							pushEvent(cc);
						}
					}
				}
			}

		});
		treeView.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {
				// Without the show-selection-always style, the highlight is cleared when focus is
				// lost and restored from lastSelectedPath when focus returns, except while
				// editing.
				if (!styleShowSelAlways && !treeView.isEditing()
						&& lastSelectedPath != null)
					treeView.selectPath(lastSelectedPath);
			}

			public void focusLost(FocusEvent e) {
				if (!styleShowSelAlways && !treeView.isEditing())
					treeView.clearSelection();
			}

		});
		treeView.setEditable(true);
		treeView.addKeyListener(this);
		treeView.addTreeWillExpandListener(this);
		treeView.addTreeWillSelectListener(this);
		// Applies style flags that may have been stored before the tree existed.
		setStyle3D(style3D);
		setStyleButtons(styleButtons);
		setStyleBoxed(styleBoxed);
		setStyleLines(styleLines);
		setStyleLinesAtRoot(styleLinesAtRoot);
		setStyleShowSelAlways(styleShowSelAlways);
		treeView.setBorder(BorderFactory.createCompoundBorder(treeView
				.getBorder(), BorderFactory.createEmptyBorder(0, 2, 0, 0)));
		treeView.addTreeEditListener(this);
		if (valueStr != null)
			setValue(valueStr);
	}

	public void focusGained(CobolFocusEvent e) {
		// On focus with nothing selected yet, the first top-level node is selected and flagged as
		// a program change, so valueWillChange reports it with cause 0.
		super.focusGained(e);
		if (lastSelectedPath == null && root.getChildCount() > 0) {
			TreeViewNode firstNode = (TreeViewNode) root.getChildAt(0);
			lastSelectedPath = new TreePath(firstNode.getPath());
			isProgramEvt = true;
			treeView.setSelectionPath(lastSelectedPath);
		}
	}

	protected void intFocusGained() {
	}

	public boolean isSelfAct() {
		return false;
	}

	public void setBorder(boolean v) {
	}

	public void setElementAt(int idx) {
		// Id 0 selects the root; an unknown id leaves item null, so later item properties do
		// nothing.
		if (idx == 0)
			item = root;
		else {
			item = (TreeViewNode) treeViewNodes.get(new Integer(idx));
		}
	}

	public void setElementAt(int[] idxs) {
		if (idxs != null && idxs.length > 0)
			setElementAt(idxs[0]);
	}

	public void setImage(int viewWidth, int viewHeight, int imageId, int strip) {
		Rectangle r = getBounds();
		viewWidth = r.width;
		viewHeight = r.height;
		Image oldImage = image;
		// The new image is set on the root and the rows grow to its height. If it differs from the
		// old one, every stored node is marked changed so it is drawn again.
		image = getLocalImage(imageId);
		root.setImage(image);
		if (image != null) {
			int imgHeight = image.getHeight(null);
			if (imgHeight > treeView.getRowHeight())
				treeView.setRowHeight(imgHeight);
		}
		if (oldImage != image) {
			new IsguiWorker(false) {
				public void launch() {
					Enumeration e = treeViewNodes.elements();
					while (e.hasMoreElements()) {
						treeModel.nodeChanged((TreeNode) e.nextElement());
					}
				}

			}.start();
		}
	}

	public String setProp(Integer key, String value, int length) {
		// The value is parsed as an int once, up front; keys that need a number do nothing when
		// error is set. Text is cut to length when length is positive and shorter than the text.
		// The result is "1" on success, "0" otherwise, or a node id for text, add and next-item
		// keys.
		String result = "0";
		int intValue = -1;
		boolean error = false;
		try {
			intValue = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			error = true;
		}
		if (length > 0 && length < value.length()) {
			value = value.substring(0, length);
		}
		switch (key.intValue()) {
		case ParamsValues.A_ACTION:
			if (!error) {
				setAction(intValue);
				result = "1";
			}
			break;
		case ParamsValues.A_BITMAP_NUMBER:
			if (!error) {
				if (item != null) {
					final int bn = intValue;
					new IsguiWorker(true) {
						public void launch() {
							item.setImgNumber(bn);
							treeModel.nodeChanged(item);
						}

					}.start();
				}
				result = "1";
			}
			break;

		case ParamsValues.A_BITMAP_WIDTH:
			if (!error) {
				// Widths of zero or less are ignored, but the call still reports "1".
				if (intValue > 0){
					if(item != null) 
						item.setImgWidth(intValue);
					else
						root.setImgWidth(intValue);
					
				}
				result = "1";
			}
			break;
		case ParamsValues.A_ENSURE_VISIBLE:
			// scroll the given item into view
			if (!error && treeView != null) {
				TreeViewNode node = (TreeViewNode) treeViewNodes
						.get(new Integer(intValue));
				// Only ids in the table can be scrolled to, so 0 or an unknown id leaves the
				// result "0".
				if (node != null) {
					TreePath path = new TreePath(node.getPath());
					treeView.scrollPathToVisible(path);
					result = "1";
				}
			}
			break;
		case ParamsValues.A_EXPAND:
			// request to expand (2) or collapse (1) the current item
			if (!error) {
				// Only 1 and 2 are accepted. The tree is not changed here: MSG_TV_EXPANDING
				// carries the value, and the program's reply expands or collapses the node in
				// handleResponse.
				if (item != null && (intValue == 2 || intValue == 1)) {
					CobolEventCouple cc = new CobolEventCouple(
							this,
							new RemoteRecordAccept(
									7,
									0,
									GuiDef.MSG_TV_EXPANDING, (short) intValue,
									item.getId(), false, false, true));
					pushEvent(cc);
					result = "1";
				}
			}
			break;
		case ParamsValues.A_HAS_CHILDREN:
			if (item != null) {
				if (!error) {
					final int fIntValue = intValue;
					new IsguiWorker(true) {
						public void launch() {
							item.setHasChildren(fIntValue);
							treeModel.nodeChanged(item);
						}

					}.start();
					result = "1";
				}
			}
			break;
		case ParamsValues.A_HIDDEN_DATA:
			if (item != null) {
				item.setHiddenData(value);
				result = "1";
			}
			break;
		case ParamsValues.A_ITEM:
			if (!error) {
				// The result stays "0" here even when the item is found.
				if (intValue == 0) {
					item = root;
				} else
					item = (TreeViewNode) treeViewNodes.get(new Integer(
							intValue));
			}
			break;
		case ParamsValues.A_ITEM_TEXT:
			if (item != null) {
				final String fValue = value.trim();
				new IsguiWorker(true) {
					public void launch() {
						item.setText(fValue);
						treeModel.nodeChanged(item);
					}

				}.start();
				// Reports the item's id at once, while the text change itself runs in the worker.
				result = String.valueOf(item.getId());
			}
			break;
		case ParamsValues.A_ITEM_TO_ADD:
			// insert a new item under the current parent
			Vector ve = null;
			// The new node takes the next counter id and image number 1 and becomes the current
			// item. On an empty tree the first add gets id 1 and the second id 2.
			item = new TreeViewNode(counter, value.trim());
			item.setImgNumber(1);
			treeViewNodes.put(new Integer(counter++), item);
			if (parent == null) {
				parent = root;
			}
			if (treeView != null) {
				DefaultTreeModel model = (DefaultTreeModel) treeView.getModel();
				if (model != null) {
					// Expanded paths are saved first, because reloading the model after a
					// top-level insertion collapses the tree, and they are expanded again below.
					TreePath rootp = new TreePath(model.getRoot());
					ve = new Vector();
					getAllExpandedPaths(treeView, rootp, rootp, ve);
				}
			}
			// For the sorted marker, getIdx(String) places the node before the first child whose
			// text compares greater or equal: for children "b" and "d", new text "c" goes in at 1.
			// Any other placement is a sibling id. The node goes after that sibling if it has the
			// same parent, and is otherwise appended.
			if (placement == 0xffff0001L) {
				insert(parent, item, 0);
			} else if (placement == 0xffff0003L) {
				insert(parent, item, getIdx(value.trim()));
			} else {
				try {
					TreeViewNode befItem = (TreeViewNode) treeViewNodes
							.get(new Integer((int) placement));
					if (befItem != null && befItem.getParent() == parent) {
						int idx = getIdx(befItem);
						insert(parent, item, idx + 1);
					} else {
						add(parent, item);
					}
				} catch (Exception e) {
					add(parent, item);
				}
			}
			if (parent == root) {
				new IsguiWorker(true) {
					public void launch() {
						treeModel.reload();
					}
				}.start();
			}
			result = String.valueOf(item.getId());
			// restore the paths that were expanded before the insertion
			if (treeView != null && ve != null && ve.size() > 0) {
				Enumeration eve = ve.elements();
				TreePath tmppth = null;
				while (eve.hasMoreElements()) {
					tmppth = (TreePath) eve.nextElement();
					if (!treeView.isExpanded(tmppth))
						treeView.expandPath(tmppth);
				}
			}
			// Selects the accepted path again after the tree was reloaded or re-expanded.
			if (lastSelectedPath != null) {
				treeView.selectPath(lastSelectedPath);
			}
			break;
		case ParamsValues.A_ITEM_TO_DELETE:
			// delete an item
			if (!error) {
				Integer I = new Integer(intValue);
				TreeViewNode itemToDelete = (TreeViewNode) treeViewNodes.get(I);
				if (itemToDelete != null) {
					// Clears each reference that points at the deleted node before it leaves the
					// tree: the accepted selection, item and parent.
					if (lastSelectedPath != null
							&& itemToDelete == lastSelectedPath
									.getLastPathComponent())
						lastSelectedPath = null;
					treeViewNodes.remove(I);
					if (item == itemToDelete)
						item = null;
					if (parent == itemToDelete)
						parent = null;
					TreeViewNode par = (TreeViewNode) itemToDelete.getParent();
					remove(par, itemToDelete);
					if (par == root) {
						// Top-level removals reload the whole model, as insertions under root do.
						treeModel.reload();
					}
					result = "1";
				}
			}
			break;
		case ParamsValues.A_ITEM_TO_EMPTY:
			// remove all children of an item
			if (!error) {
				TreeViewNode itemToEmpty = (TreeViewNode) treeViewNodes
						.get(new Integer(intValue));
				if (itemToEmpty != null) {
					// The ids of the direct children are dropped from the table, and the accepted
					// selection is dropped if it is one of them, before the children are detached.
					Enumeration en = itemToEmpty.children();
					while (en.hasMoreElements()) {
						TreeViewNode tvn = (TreeViewNode) en.nextElement();
						if (lastSelectedPath != null
								&& tvn == lastSelectedPath
										.getLastPathComponent())
							lastSelectedPath = null;
						treeViewNodes.remove(new Integer(tvn.getId()));
					}
					itemToEmpty.removeAllChildren();
					treeModel.reload(itemToEmpty);
					result = "1";
				}
			}
			break;
		case ParamsValues.A_PLACEMENT:
			// placement of the next inserted item
			try {
				// Parsed as a long, since the marker values are beyond int range; a value that is
				// not a number leaves the old placement and returns "0".
				placement = Long.parseLong(value);
				result = "1";
			} catch (NumberFormatException e) {
			}
			break;
		case ParamsValues.A_PARENT:
			// parent of the next inserted item
			if (!error) {
				// An unknown id sets parent to null, so the next added node goes under root.
				parent = (TreeViewNode) treeViewNodes.get(new Integer(
						intValue));
				result = "1";
			}
			break;
		case ParamsValues.A_NEXT_ITEM:
			// locate an item relative to the current one
			if (item != null) {
				TreeViewNode tvn = null;
				// Codes: 1 first child, 2 first row at the top of the scrolled view, 3 next
				// sibling, 4 next row, 5 parent, 6 previous sibling, 7 previous visible node, 8
				// first top-level node. Any other code, or no match, gives "0", and so does asking
				// for the parent of a top-level node.
				switch (intValue) {
				case 1:
					try {
						tvn = (TreeViewNode) item.getFirstChild();
					} catch (NoSuchElementException nsee) {
					}
					break;
				case 2:
					tvn = getFirstVisible();
					break;
				case 3:
					tvn = (TreeViewNode) item.getNextSibling();
					break;
				case 4:
					tvn = getNextVisible();
					break;
				case 5:
					tvn = (TreeViewNode) item.getParent();
					if (tvn == root)
						tvn = null;
					break;
				case 6:
					tvn = (TreeViewNode) item.getPreviousSibling();
					break;
				case 7:
					tvn = getPreviousVisible();
					break;
				case 8:
					try {
						tvn = (TreeViewNode) root.getFirstChild();
					} catch (NoSuchElementException nsee) {
					}
					break;
				}
				result = String.valueOf(tvn != null ? tvn.getId() : 0);
			}
			break;
		case ParamsValues.A_MASS_UPDATE:
			if (!error) {
				treeModel.setMassUpdate(intValue);
				result = "1";
			}
			break;
		case ParamsValues.A_RESET_LIST:
			// reset the whole tree
			if (!error) {
				// A value of 0 leaves the tree as it is but still reports "1".
				if (intValue != 0) {
					item = null;
					parent = null;
					lastSelectedPath = null;
					placement = 0;
					treeViewNodes.clear();
					counter = 1;
					root.removeAllChildren();
					treeModel.reload();
				}
				result = "1";
			}
			break;	
		default:
			return super.setProp(key, value, length);
		}
		return result;
	}

	protected void setAction(int actionValue) {
		// Before initialize, every action is ignored, even those the base class would handle.
		if (treeView != null) {
			switch (actionValue) {
			// Action 30 calls the tree's actionEntry with the accepted selection and action 31
			// calls its stopEditing; all other codes go to the base class.
			case 30:
				treeView.actionEntry(lastSelectedPath);
				break;
			case 31:
				treeView.stopEditing();
				break;
			default:
				super.setAction(actionValue);
			}
		}
	}

	public void setCols(float c) {
	}

	public void setRows(float r) {
	}

	public void setRowsCols(float rows, float cols) {
	}

	private void setStyle3D(boolean b) {
		style3D = b;
	}

	private void setStyleBoxed(boolean b) {
		styleBoxed = b;
	}

	private void setStyleButtons(boolean b) {
		styleButtons = b;
	}

	private void setStyleLines(boolean b) {
		styleLines = b;
		if (treeView != null) {
			if (b) {
				treeView.putClientProperty("JTree.lineStyle", "Angled");
			} else {
				treeView.putClientProperty("JTree.lineStyle", "None");
			}
		}
	}

	private void setStyleLinesAtRoot(boolean b) {
		styleLinesAtRoot = b;
		if (treeView != null) {
			treeView.setShowsRootHandles(b);
		}
	}

	private void setStyleShowSelAlways(boolean b) {
		styleShowSelAlways = b;
	}

	public void setStyle(int s, boolean set) {
		// Each bit calls one setter. Bit 2 sets boxed to the opposite value and is checked after
		// bit 1, so it wins when both are given: s=3 with set true leaves boxed false.
		if ((s & 0x02000000) == 0x02000000) {
			setStyle3D(set);
		}
		if ((s & 1) == 1) {
			setStyleBoxed(set);
		}
		if ((s & 4) == 4) {
			setStyleButtons(set);
		}
		if ((s & 0x10) == 0x10) {
			setStyleLinesAtRoot(set);
		}
		if ((s & 2) == 2) {
			setStyleBoxed(!set);
		}
		if ((s & 8) == 8) {
			setStyleLines(set);
		}
		if ((s & 0x20) == 0x20) {
			setStyleShowSelAlways(set);
		}
	}

	public void setTitle(String v) {
	};

	public String setValue(String v) {
		// The value is stored even when the tree is not built yet. Text that is not a number
		// returns null with the selection unchanged, and an unknown id clears the selection and
		// returns null. Reselecting the node already accepted is skipped, so no selection event is
		// sent again.
		TreeViewNode tvn = null;
		valueStr = v;
		if (treeView != null) {
			try {
				Integer nodeId = new Integer(v);
				tvn = (TreeViewNode) treeViewNodes.get(nodeId);
			} catch (NumberFormatException e) {
				return null;
			}
			if (tvn != null) {
				if (lastSelectedPath == null
						|| tvn != lastSelectedPath.getLastPathComponent()) {
					lastSelectedPath = new TreePath(tvn.getPath());
					isProgramEvt = true;
					treeView.setSelectionPath(lastSelectedPath);
				}	
				return v;
			}
			treeView.clearSelection();
		}
		return null;
	}

	public void destroy() {
		super.destroy();
	}

	public void handleResponse(int eventAction, int eventId) {
	}

	public void handleResponse(int eventAction, final RemoteRecordAccept rra) {
		switch (rra.getEventType()) {
		case GuiDef.MSG_BEGIN_ENTRY:
			// MSG_BEGIN_ENTRY replies other than action 4 open the editor on the node named by
			// event data 2.
			if (eventAction != 4) {
				final TreeViewNode tvn3 = (TreeViewNode) treeViewNodes
						.get(new Integer(rra.getEventData2()));
				if (tvn3 != null) {
					new IsguiWorker(false) {
						public void launch() {
							treeView.editPath(new TreePath(tvn3.getPath()));
						}
					}.start();
				}
			}
			break;
		case GuiDef.MSG_FINISH_ENTRY:
			// With action 4 the text from the last edit event is copied into the node; any other
			// action closes the editor.
			if (eventAction != 4) {
				new IsguiWorker(false) {
					public void launch() {
						treeView.exitEditor();
					}
				}.start();
			} else {
				final TreeViewNode tvn4 = (TreeViewNode) treeViewNodes
						.get(new Integer(rra.getEventData2()));
				if (tvn4 != null) {
					new IsguiWorker(false) {
						public void launch() {
							tvn4.setText(lastEditEvent.getText());
							treeModel.nodeChanged(tvn4);
						}
					}.start();

				}
			}
			break;
		case GuiDef.MSG_TV_SELCHANGING:
			// With any action but 4, the node becomes the accepted selection and MSG_TV_SELCHANGE
			// is pushed with the same data. Action 4 only reopens the event gate.
			if (eventAction != 4) {
				final TreeViewNode tvn2 = (TreeViewNode) treeViewNodes
						.get(new Integer(rra.getEventData2()));
				if (tvn2 != null) {
					new IsguiWorker(false) {
						public void launch() {
							lastSelectedPath = new TreePath(tvn2.getPath());
							treeView.selectPath(lastSelectedPath);
							CobolEventCouple cc = new CobolEventCouple(
									RemoteTreeView.this,
									new RemoteRecordAccept(
											7,
											0,
											GuiDef.MSG_TV_SELCHANGE,
											rra.getEventData1(), rra
													.getEventData2(), false,
											false, true));
							pushEvent(cc);
						}
					}.start();
				}
			} else {
				setActive(true);
			}
			break;
		case GuiDef.MSG_TV_SELCHANGE:
		case GuiDef.MSG_TV_EXPANDED:
			// These replies only reopen the gate so that the next user event can be sent.
			setActive(true);
			break;
		case GuiDef.MSG_TV_EXPANDING:
			final TreeViewNode tvn = (TreeViewNode) treeViewNodes
					.get(new Integer(rra.getEventData2()));
			// The expand or collapse runs only for a node with loaded children and an action other
			// than 4. notifyExpDisabled lets the tree's own will-expand callback through, event
			// data 1 chooses expand (2) or collapse (1), and MSG_TV_EXPANDED is then pushed.
			if (eventAction != 4 && tvn != null
					&& tvn.getChildCount() > 0) {
				new IsguiWorker(false) {
					public void launch() {
						notifyExpDisabled = true;
						if (rra.getEventData1() == 2) {
							treeView.expandPath(new TreePath(tvn.getPath()));
							tvn.setExpanded(true);
						} else if (rra.getEventData1() == 1) {
							treeView.collapsePath(new TreePath(tvn.getPath()));
							tvn.setExpanded(false);
						}
						CobolEventCouple cc = new CobolEventCouple(
								RemoteTreeView.this,
								new RemoteRecordAccept(
										7,
										0,
										GuiDef.MSG_TV_EXPANDED,
										rra.getEventData1(), rra
												.getEventData2(), false, false,
										true));
						pushEvent(cc);
					}
				}.start();
			} else {
				setActive(true);
			}
			break;
		}
	}

	private int getIdx(TreeViewNode tvn) {
		// Index of tvn among the children of the parent field, or the child count when it is not
		// found.
		Enumeration children = parent.children();
		int result = 0;
		while (children.hasMoreElements()) {
			TreeViewNode child = (TreeViewNode) children.nextElement();
			if (child == tvn)
				return result;
			result++;
		}
		return result;
	}

	private int getIdx(String value) {
		Enumeration children = parent.children();
		int result = 0;
		while (children.hasMoreElements()) {
			TreeViewNode child = (TreeViewNode) children.nextElement();
			if (child.getText().compareTo(value) >= 0)
				return result;
			result++;
		}
		return result;
	}

	private TreeViewNode getFirstVisible() {
		// Returns the first row whose top edge is at or below the vertical scroll offset, or null
		// when no row is.
		PicobolScrollPane sp = (PicobolScrollPane) guiComponent;
		int rowCount = treeView.getRowCount();
		int vScroll = sp.getVerticalScrollBar().getValue();
		for (int i = 0; i < rowCount; i++) {
			Rectangle r = treeView.getRowBounds(i);
			if (r.y >= vScroll) {
				return (TreeViewNode) treeView.getPathForRow(i).getLastPathComponent();
			}
		}
		return null;
	}

	private TreeViewNode getPreviousVisible() {
		// The deepest last descendant of the previous sibling, going down only through nodes whose
		// own expanded flag is set; with no previous sibling it returns the parent, or null at top
		// level.
		TreeViewNode result = (TreeViewNode) item.getPreviousSibling();
		if (result == null) {
			result = (TreeViewNode) item.getParent();
			if (result == root)
				return null;
			return result;
		} else {
			while (result.isExpanded() && result.getChildCount() > 0) {
				result = (TreeViewNode) result.getLastChild();
			}
		}
		return result;
	}

	private TreeViewNode getNextVisible() {
		// The node on the row after the current item, or null when there is no such row.
		int row = treeView.getRowForPath(new TreePath(item.getPath()));
		TreePath nextPath = treeView.getPathForRow(row + 1);
		if (nextPath == null) {
			return null;
		}
		return (TreeViewNode) nextPath.getLastPathComponent();
	}

	private void add(TreeViewNode par, TreeViewNode node) {
		int idx = par.getChildCount();
		insert(par, node, idx);
	}

	private void insert(final TreeViewNode par, final TreeViewNode node,
			final int idx) {
		// The child count is taken before the worker runs. An index of that count appends, and an
		// index out of range is dropped without error.
		final int nChilds = par.getChildCount();
		if ((idx < 0) || (idx > nChilds)) {
			return;
		}
		new IsguiWorker(true) {
			public void launch() {
				if (idx == nChilds) {
					par.add(node);
				} else {
					par.insert(node, idx);
				}
				treeModel.nodesWereInserted(par, new int[] { idx });
			}
		}.start();
	}

	private void remove(TreeViewNode par, TreeViewNode node) {
		// The index is read before removal because nodesWereRemoved needs it; a node that is not a
		// child of par leaves the tree unchanged.
		int idx = par.getIndex(node);
		if (idx == -1)
			return;

		try {
			par.remove(node);
		} catch (IllegalArgumentException iae) {
		}
		treeModel.nodesWereRemoved(par, new int[] { idx },
				new TreeNode[] { node });
	}

	private synchronized void intPushEvent(CobolEventCouple cc, int evtid) {
		// Excluded events always go out. Others go out only when the gate is open or active accept
		// is off, and sending one closes the gate until a reply calls setActive(true). This keeps
		// one user-started expand or selection event waiting at a time.
		if (isExcludedEvent(evtid)) {
			pushEvent(cc);
		} else {
			if (isActive || !getActiveAccept()) {
				pushEvent(cc);
				isActive = false;
			}
		}
	}

	private synchronized void setActive(boolean b) {
		isActive = b;
	}

	// TreeEditListener
	public void cancelEditing(TreeEditEvent e) {
		// Reports with the id of the accepted selection, not the node given by the edit event.
		TreeViewNode node = (TreeViewNode) lastSelectedPath.getLastPathComponent();
		CobolEventCouple cc = new CobolEventCouple(this,
				new RemoteRecordAccept(7,
						0,
						GuiDef.MSG_CANCEL_ENTRY, (short) 0, node
								.getId(), false, false, true));
		pushEvent(cc);
	}

	public void startEditing(TreeEditEvent e) {
		// Keeps the event so its text can be written to the node when the program accepts the
		// finished edit.
		lastEditEvent = e;
		TreeViewNode node = (TreeViewNode) lastSelectedPath.getLastPathComponent();
		CobolEventCouple cc = new CobolEventCouple(this,
				new RemoteRecordAccept(7,
						0,
						GuiDef.MSG_BEGIN_ENTRY, (short) 0, node
								.getId(), false, false, true));
		pushEvent(cc);
	}

	public void stopEditing(TreeEditEvent e) {
		lastEditEvent = e;
		TreeViewNode node = (TreeViewNode) lastSelectedPath.getLastPathComponent();
		CobolEventCouple cc = new CobolEventCouple(this,
				new RemoteRecordAccept(7,
						0,
						GuiDef.MSG_FINISH_ENTRY, (short) 0, node
								.getId(), false, false, true));
		pushEvent(cc);
	}

	// TreeWillExpandListener
	public void treeWillCollapse(TreeExpansionEvent event)
			throws ExpandVetoException {
		// A collapse started from handleResponse passes once. A user collapse is reported with
		// data 1 and vetoed.
		if (notifyExpDisabled) {
			notifyExpDisabled = false;
			return;
		}
		TreeViewNode node = (TreeViewNode) event.getPath().getLastPathComponent();
		CobolEventCouple cc = new CobolEventCouple(this,
				new RemoteRecordAccept(7,
						0,
						GuiDef.MSG_TV_EXPANDING, (short) 1, node
								.getId(), false, false, true));
		intPushEvent(cc, GuiDef.MSG_TV_EXPANDING);
		// the collapse is carried out when the response arrives
		throw new ExpandVetoException(event);
	}

	public void treeWillExpand(TreeExpansionEvent event)
			throws ExpandVetoException {
		// A pass set by handleResponse is used up here, so only that one expansion goes through
		// unvetoed.
		if (notifyExpDisabled) {
			notifyExpDisabled = false;
			return;
		}
		TreeViewNode node = (TreeViewNode) event.getPath().getLastPathComponent();
		CobolEventCouple cc = new CobolEventCouple(this,
				new RemoteRecordAccept(7,
						0,
						GuiDef.MSG_TV_EXPANDING, (short) 2, node
								.getId(), false, false, true));
		intPushEvent(cc, GuiDef.MSG_TV_EXPANDING);
		// the expansion is carried out when the response arrives
		throw new ExpandVetoException(event);
	}

	// TreeWillSelectListener
	public void valueWillChange(TreeSelectionEvent event) {
		// Selection changes made by the program report cause 0; for user changes the cause comes
		// from the tree.
		short ed1 = 0;
		if (isProgramEvt) {
			ed1 = 0;
		} else
			ed1 = treeView.getChangeSelectionCause();
		isProgramEvt = false;
		TreeViewNode node = (TreeViewNode) event.getPath().getLastPathComponent();
		CobolEventCouple cc = new CobolEventCouple(this,
				new RemoteRecordAccept(7,
						0, GuiDef.MSG_TV_SELCHANGING, ed1, node.getId(),
						false, false, true));
		// Program-caused changes go out directly, while user changes pass through the event gate.
		if (ed1 == 0) {
			pushEvent(cc);
		} else {
			intPushEvent(cc, GuiDef.MSG_TV_SELCHANGING);
		}

	}

	public boolean isInputField() {
		return true;
	}

	public String getType() {
		return "treeview";
	}

	public Point getReferencedPopupLocation(MouseEvent event) {
		// Gives a position relative to the visible area: a click at y=300 with the view scrolled
		// by 200 gives 100.
		return new Point(event.getX() - XPos, event.getY() - YPos);
	}

	private void getAllExpandedPaths(PicobolTreeView tree, TreePath parent,
			TreePath rootp, Vector list) {
		if (!tree.isExpanded(parent)) {
			return; // if any part of the path isn't expanded, all subpaths are
			// hidden
		}

		if (parent != rootp) {
			// we do not need to add rootpath
			list.add(parent);
		}

		TreeNode node = (TreeNode) parent.getLastPathComponent();
		if (node != null) {
			if (node.getChildCount() < 0)
				return;
			for (Enumeration e = node.children(); e.hasMoreElements();) {
				TreeNode n = (TreeNode) e.nextElement();
				TreePath path = parent.pathByAddingChild(n);
				getAllExpandedPaths(tree, path, rootp, list);
			}
		}
	}

}
