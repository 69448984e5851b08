/*
 * Keeps a tree of nodes for a ZK tree component and answers property reads and writes sent by the
 * remote program. A_ITEM_TO_ADD creates each node, numbers it from counter and stores it in
 * treeViewNodes. That number is the id the program later passes back and the id that events
 * report. The fields item and parent are cursors that setProp and setElementAt move, and later
 * calls act on them, so the program has to set them first. Structural changes go through insert
 * and remove, which notify treeModel so the view redraws; selection, click, expand and collapse go
 * back to the program as CobolEventCouple records through pushEvent.
 */
package com.veltera.gui.client.zk;

import com.veltera.gui.CobolFocusEvent;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.rts.GuiDef;

import java.awt.Image;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Treeitem;

public class RemoteTreeView extends RemoteBaseGUIControl {
	public final String rcsid = "$Id: RemoteTreeView.java,v 1.37 2008/05/19 13:49:02 devone Exp $";


	/**
	 * Top node with id 0. Every top-level item is its child, and A_ITEM 0 or setElementAt(0) makes
	 * it the current item. It is never stored in treeViewNodes.
	 */
	private TreeViewNode root = new TreeViewNode(0, ""); 
	/**
	 * Model over root. Each change to the node tree is reported to it so the ZK view refreshes.
	 */
	private ZKTreeView.MassUpdateTreeModel treeModel = new ZKTreeView.MassUpdateTreeModel(root);
	/**
	 * Current node, read by getProp and changed by most setProp keys. It is null when the last id
	 * looked up was unknown or its node was deleted.
	 */
	private TreeViewNode item;
	/**
	 * Parent for the next A_ITEM_TO_ADD, set by A_PARENT. When it is null, the add falls back to
	 * root.
	 */
	private TreeViewNode parent;
	private PicobolTreeView treeView;
	/**
	 * Where the next added item goes: one of two special values meaning first or sorted, otherwise
	 * read as the id of a sibling to insert after.
	 */
	private long placement = 0;
	/**
	 * Maps Integer id to TreeViewNode for the nodes added through setProp.
	 */
	private Hashtable treeViewNodes = new Hashtable();
	/**
	 * Next id to hand out. It starts at 1 because 0 means root, and A_RESET_LIST sets it back to
	 * 1.
	 */
	private int counter = 1;
	Image image;
	String valueStr = "";
	boolean style3D, styleBoxed, styleLines, styleButtons, styleShowSelAlways, 
		    styleLinesAtRoot;
	private int[] lastSelectedPath;
	/**
	 * Id last reported in a selection change. sendChangeSelection drops repeats of it, and
	 * removing that node sets it to -1.
	 */
	private int lastSelectedId;
	private boolean isProgramEvt;
	private boolean notifyExpDisabled;
	/**
	 * Cleared after each pushed event and set again by handleResponse.
	 */
	private boolean isActive;


	public RemoteTreeView(GuiFactoryImpl gf) {
		super(gf);
		root.setImgWidth(16);
	}
	
	public void displayProp() {
		
	}
	
	public float getDefaultWidth() {
		return 12f;
	}
	
	public float getDefaultHeight() {
		return 5f;
	}
	
	public int getGUIControlHeight(float height) {
		return (int)(font.getHeight()*height);
	}
	
	public int getGUIControlWidth(float width) {
		return (int)(font.getWidth()*width);
	}

	/**
	 * Returns "" when the ZK component does not exist yet, even for keys the superclass would
	 * handle. Item-specific keys also return "" when there is no current item.
	 */
	public String getProp(int key) {
		String result="";
		if (guiComponent != null) {
			switch(key) {
				case ParamsValues.A_BITMAP_NUMBER:
					if (item != null) {
                        result = String.valueOf(item.getImgNumber());
					}
					break;
				case ParamsValues.A_BITMAP_WIDTH:
					// With no current item this reports the width kept on root, which is the same
					// field A_BITMAP_WIDTH writes when item is null.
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
						result = String.valueOf(item.getMyid());
					}
					break;
				case ParamsValues.A_ITEM_TEXT:
					if (item != null) {
						result = item.getText();
					}					
	                break;
				case ParamsValues.A_PARENT:
					if (item != null) {
						 TreeViewNode par = item.getParent();
	                     // Top-level items report 0, and so does root itself. The inner break
	                     // leaves the switch before any id is read from root.
	                     if (par == root || par == null) {
	                    	 result = "0"; //TOP
	                         break;
	                     }
	                     result = String.valueOf(par.getMyid());
					}
					else {
						result = "0"; //TOP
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
		if (guiComponent != null) {
			return new Integer(((PicobolTreeView)guiComponent).getSelectedNodeId()).toString();
		}
		return "";
	}
	
	/**
	 * Builds the ZK component only once; later calls return at once. Styles recorded by setStyle
	 * before creation are applied only after intInitialize, and the stored value is replayed. User
	 * selection is then forwarded with cause 2.
	 */
	public void initialize() {
		if (guiComponent != null) {
			return;
		}
		treeView = new PicobolTreeView(treeModel, this);
		setComponent(treeView);
		if (cssstylename != null) {
			guiComponent.setSclass(cssstylename);
		}
		else {
			guiComponent.setSclass("veltera_tree");
		}
		super.intInitialize();
		setStyle3D(style3D);
		setStyleButtons(styleButtons);
		setStyleBoxed(styleBoxed);	
		setStyleLines(styleLines);	
		setStyleLinesAtRoot(styleLinesAtRoot);
		setStyleShowSelAlways(styleShowSelAlways);
		if (valueStr != null) {
			setValue(valueStr);
		}
		treeView.addEventListener("onSelect", new EventListener() {
			public void onEvent(Event evt) {
				sendChangeSelection(treeView.getSelectedNodeId(), 2);
			}
		});
	}
	
	/**
	 * Only a node with no loaded children and a has-children flag of 0 sends MSG_TV_DBLCLICK, with
	 * its id as the second data value. Nodes that can expand send nothing here, and nothing is
	 * sent while the tree is disabled.
	 */
	public void mouseClicked(TreeViewNode node) {
		if (treeView.isEnabled() && node.getChildCount() == 0 && node.getHasChildren() == 0) {
			CobolEventCouple cc = new CobolEventCouple(this,new RemoteRecordAccept(7, 
					   0,
					   GuiDef.MSG_TV_DBLCLICK, 
					   (short)0,
					   node.getMyid(), 
					   false, 
					   false, 
					   true));
			pushEvent(cc,GuiDef.MSG_TV_DBLCLICK);
		}
	}
	
	public void focusGained(CobolFocusEvent e) {
		super.focusGained(e);
	}

	protected void intFocusGained() {
	}

	public boolean isSelfAct() {
		return false;
	}
	
	public void setBorder(boolean border) {
	}
	
	public void setElementAt(int idx) {
		if (idx==0) {
			item = root;
		}
		else {
		    item = (TreeViewNode)treeViewNodes.get(new Integer(idx));
		}
	}
	
	/**
	 * Only the first id is used, and a null or empty array changes nothing.
	 */
	public void setElementAt(int[] idxs) {
		if (idxs == null || idxs.length <= 0) {
			return;
		}
		setElementAt(idxs[0]);
	}
	
	/**
	 * Looks up imageId on the client. If that is no LocalImage and imageId is positive, root is
	 * marked broken and keeps the previous image; an id of 0 or less clears the image. Nodes are
	 * refreshed only when the image reference changed.
	 */
	public void setImage(int viewWidth, int viewHeight, int imageId, int strip) {
		Rectangle r = getBounds();
		viewWidth = r.width;
		viewHeight = r.height;
		Image oldImage = image;
		boolean brokenimg = false;
		LocalImage lim = null;
		try {
			// A ClassCastException means the id refers to some other kind of object, which is
			// handled the same as no image.
			lim = (LocalImage)gf.getClient().getId(imageId);
		} catch (ClassCastException e) {
			lim = null;
		}
		if (lim != null) {
			image = lim.getImage();
		} else if (imageId > 0) {
			brokenimg = true;
		} else {
			image = null;
		}
		root.setImage(image, brokenimg);
		if (image != null) {
		}	
		if (oldImage != image) {
			Enumeration e = treeViewNodes.elements();
			while (e.hasMoreElements()) {
				treeModel.nodeChanged((TreeViewNode)e.nextElement());
			}
		}
	}
	
	/**
	 * Returns "1" on success, the item id for text and add, and "0" otherwise. The number is
	 * parsed before truncation. For example, value "12abc" with length 2 sets error, so numeric
	 * keys reject it even though the truncated text is "12".
	 */
	public String setProp(Integer key, String value, int length) {
		String result="0";
		int intValue = -1;
		boolean error = false;
		try {
			intValue = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			error = true;
		}
		// A length of 0 or less keeps the whole value.
		if (length > 0 && length < value.length()) {
			value = value.substring(0,length); 
		}
		switch(key.intValue()) {
			case ParamsValues.A_ACTION:
				if (!error) {
					setAction(intValue);
					result = "1";
				}
				break;
			case ParamsValues.A_BITMAP_NUMBER:
				if (!error) {
					if (item != null) {
						item.setImgNumber(intValue);
						treeModel.nodeChanged(item);
					}
					result = "1";
				}
				break;
			case ParamsValues.A_BITMAP_WIDTH:
				if (!error) {
					// Zero or negative widths are ignored but still answer "1".
					if (intValue > 0) {
						if (item != null) {
							item.setImgWidth(intValue);
						} else {
							root.setImgWidth(intValue);
						}
					}
					result = "1";
				}
				break;
			case ParamsValues.A_ENSURE_VISIBLE:
				break;
			case ParamsValues.A_EXPAND:
				// expand (2) or collapse (1) the current node
				if (!error && item != null && (intValue == GuiDef.TVFLAG_EXPAND || intValue == GuiDef.TVFLAG_COLLAPSE)) {
					// The request is passed to handleResponse as a successful expanding event,
					// which opens or closes the rendered item.
					RemoteRecordAccept rra = new RemoteRecordAccept(7, 0, GuiDef.MSG_TV_EXPANDING, (short)intValue, item.getMyid(),
							false, false, true);
					handleResponse(0, rra);
					result = "1";
				}
				break;
			case ParamsValues.A_HAS_CHILDREN:
				if (item != null && !error) { 
					item.setHasChildren(intValue);
					treeModel.nodeChanged(item);
					result = "1";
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
					// Even when the node is found, this key answers "0"; an unknown id leaves item
					// null.
					if (intValue == 0) {
						item = root;
					}
					else {
						item = (TreeViewNode)treeViewNodes.get(new Integer(intValue));
					}
				}
				break;
            case ParamsValues.A_ITEM_TEXT:
            	if (item != null) {
					item.getText();
					item.setText(value.trim());
					treeModel.nodeChanged(item);
            		result = String.valueOf(item.getMyid());
				}
            	break;
			case ParamsValues.A_ITEM_TO_ADD:
				// The new node becomes the current item, so a following A_ITEM_TEXT or
				// A_BITMAP_NUMBER applies to it. Its image number starts at 1.
				item = new TreeViewNode(counter, value.trim());
				item.setImgNumber(1);
				treeViewNodes.put(new Integer(counter++), item);
				// Once filled in with root, parent stays root for later adds until A_PARENT
				// changes it.
				if (parent == null) {
					parent = root;
				}
				// insert as first child
				if (placement == 4294901761L) {
					insert(parent, item, 0);
				}
				else
				// insert in sorted order
				if (placement == 4294901763L) {
					int idx = getIdx(value.trim());
					insert (parent, item, idx);
					
				}
				else {
					// For example, placement 5 with node 5 at index 2 under the same parent puts
					// the new node at index 3. A missing node or one under another parent makes
					// the new node the last child.
					TreeViewNode befItem = (TreeViewNode)treeViewNodes.get(new Integer((int)placement));
					if (befItem != null && befItem.getParent() == parent) { 
					    int idx = getIdx(befItem);
					    insert(parent, item, idx + 1);
					}
					else {
						add(parent, item);
					}
				}
				// Top-level changes reload the whole model; deeper ones refresh only the parent.
				if (parent == root) {
					treeModel.reload();
				} else {
					treeModel.nodeChanged(parent);
				}
				result = String.valueOf(item.getMyid());
				break;
			case ParamsValues.A_ITEM_TO_DELETE:
				if (!error) {
					Integer id = new Integer(intValue);
					TreeViewNode itemToDelete = (TreeViewNode)treeViewNodes.get(id);
					if (itemToDelete != null) {
						if (intValue == lastSelectedId) {
							lastSelectedId = -1;
						}
						treeViewNodes.remove(id);
						// The cursors are cleared so later calls do not act on a node that has
						// left the tree.
						if (item == itemToDelete)
							item = null;
						if (parent == itemToDelete)
							parent = null;
						TreeViewNode par = itemToDelete.getParent();
						remove(par, itemToDelete);
         	 			if (par == root) {
             		  		treeModel.reload();
         	 			} else {
             		  		treeModel.nodeChanged(par);
         	 			}
					    result = "1";
					}
				}
				break;
			case ParamsValues.A_ITEM_TO_EMPTY:
				if (!error) {
					TreeViewNode itemToEmpty = (TreeViewNode)treeViewNodes.get(new Integer(intValue));
					if (itemToEmpty != null) {
						// Children are first collected and unmapped, then removed in a second
						// loop, so the enumeration is not changed while it is walked.
						Enumeration en = itemToEmpty.getChildren();
						Vector vecttvn = new Vector();
						while (en != null && en.hasMoreElements()) {
							TreeViewNode tvn = (TreeViewNode)en.nextElement();
							treeViewNodes.remove(new Integer(tvn.getMyid()));
							vecttvn.add(tvn);
							if(tvn.getMyid() == lastSelectedId) {
								lastSelectedId = -1;
							}
						}
						for (int i = 0; i< vecttvn.size(); i++) {
							remove(itemToEmpty,(TreeViewNode)vecttvn.elementAt(i));
						}
						itemToEmpty.removeAllChildren();
						// The emptied node keeps its has-children flag at 1, so it still shows as
						// expandable and can be filled again.
						itemToEmpty.setHasChildren(1);
						treeModel.nodeChanged(itemToEmpty);
						treeModel.reload(itemToEmpty);
						result = "1";
					}
				}
				break;
			case ParamsValues.A_MASS_UPDATE:
				if (!error) {
					treeModel.setMassUpdate(intValue);
					result = "1";
				}
				break;
			// The result is the id of the neighbour in the asked direction, or 0 if there is none.
			// TVNI_ROOT ignores the current item, and asking for the parent of a top-level item
			// gives 0.
			case ParamsValues.A_NEXT_ITEM:
				if (item != null) {
					TreeViewNode tvn = null;
					switch(intValue) {
					    case GuiDef.TVNI_CHILD:
					    	tvn = item.getFirstChild();
					    	break;
					    case GuiDef.TVNI_NEXT:
					    	tvn = item.getNextSibling();
					    	break;
					    case GuiDef.TVNI_ROOT:
					    	tvn = root.getFirstChild();
					    	break;
					    case GuiDef.TVNI_PARENT:
					    	tvn = item.getParent();
					    	if (tvn == root) {
					    		tvn = null;
					    	}
					    	break;
					    case GuiDef.TVNI_PREVIOUS:
					    	tvn = item.getPreviousSibling();
					    	break;
					    default:
					    	break;
					}
					result = String.valueOf(tvn != null ? tvn.getMyid() : 0);
				}
				break;
			case ParamsValues.A_PARENT:
				if (!error) {
					// An unknown id leaves parent null, so the next add goes under root.
					parent = (TreeViewNode)treeViewNodes.get(new Integer(intValue));
					result = "1";
				}
				break;
			case ParamsValues.A_PLACEMENT:
	            try {
					// Parsed as a long because the special placement values are larger than an
					// int. Bad text keeps the old placement and answers "0".
					placement = Long.parseLong(value);
					result = "1";
	            } catch (NumberFormatException e) {
	            }
		        break;
			case ParamsValues.A_RESET_LIST:
				// a non-zero value clears the whole tree
				if (!error) {
					// A value of 0 keeps the tree and still answers "1".
					if (intValue != 0) {
						item = null;
						parent = null;
						lastSelectedPath = null;
						placement = 0;
						treeViewNodes.clear();
						counter = 1;
						root.removeAllChildren();
						treeModel.reload();
						lastSelectedId = -1;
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
		
	}
	
	public void setCols(float cols) {
	}
	
	public void setRows(float rows) {
	}
	
	public void setRowsCols(float rows, float cols) {
	}
	
	/**
	 * This and the other plain style setters only record the flag.
	 */
	private void setStyle3D(boolean b) {
		style3D = b;
	}
	
	private void setStyleBoxed(boolean b) {
		styleBoxed = b;
	}
	
	/**
	 * Buttons and lines both set the zclass, so whichever runs last decides it.
	 */
	private void setStyleButtons(boolean b) {
		styleButtons = b;
		if (treeView != null) {
			if (b) {
				treeView.setZclass("z-tree");
			} else {
				treeView.setZclass("z-dottree");
			}
		}
	}

	private void setStyleLines(boolean b) {
		styleLines = b;
		if (treeView != null) {
			if (b) {
				treeView.setZclass("z-dottree");
			} else {
				treeView.setZclass("z-tree");
			}
		}		
	}
	
	private void setStyleLinesAtRoot(boolean b) {
		styleLinesAtRoot = b;
	}
	
	private void setStyleShowSelAlways(boolean b) {
		styleShowSelAlways = b;		
	}

	/**
	 * Bits are checked in a fixed order, so later ones win. Style 3 with set true makes boxed true
	 * and then false, because bit 2 inverts set. Style 12 with set true gives "z-tree" from
	 * buttons and then "z-dottree" from lines.
	 */
	public void setStyle(int style, boolean set) {
		if((style & 0x2000000) == 0x2000000) {
			setStyle3D(set);
		}
		if((style & 1) == 1) {
			setStyleBoxed(set);
		}
		if((style & 4) == 4) {
			setStyleButtons(set);
		}
		if((style & 0x10) == 0x10) {
			setStyleLinesAtRoot(set);
		}
		if((style & 2) == 2) {
			setStyleBoxed(!set);
		}
		if((style & 8) == 8) {
			setStyleLines(set);
		}
		if((style & 0x20) == 0x20) {
			setStyleShowSelAlways(set);
		}
	}
	
	public void setTitle(String title) {
	}
	
	/**
	 * Only records the value; nothing in the tree changes.
	 */
	public String setValue(String value) {
		TreeViewNode tvn = null;
		valueStr = value;
		return null;
	}

	public void destroy() {
		super.destroy();
	}
	
	public void handleResponse(int eventAction, int eventId) {		
	}

	/**
	 * For an expanding event that did not fail on a node with loaded children, the item is
	 * rendered by path and opened for data value 2 or closed for 1. In every other expanding case,
	 * and for selection or expanded events, the control is marked active again.
	 */
	public void handleResponse(int eventAction, RemoteRecordAccept rra) {
		switch(rra.getEventType()) {
			case GuiDef.MSG_TV_SELCHANGE:
			case GuiDef.MSG_TV_EXPANDED:
				setActive(true);
				break;
			case GuiDef.MSG_TV_EXPANDING:

				TreeViewNode tvn1 = (TreeViewNode)treeViewNodes.get(new Integer(rra.getEventData2()));
				if (eventAction != GuiDef.EVENT_ACTION_FAIL &&
					tvn1  != null && tvn1.getChildCount() > 0) {
					notifyExpDisabled = true;
					Treeitem tim = treeView.renderItemByPath(tvn1.getPath());
					if (rra.getEventData1() == 2) {
						treeView.renderItemByPath(tvn1.getPath());
						tvn1.setExpanded(true);
						if (tim != null) {
							tim.setOpen(true);
						}
					}
					else
					if (rra.getEventData1() == 1) {
						tvn1.setExpanded(false);
						treeView.renderItemByPath(tvn1.getPath());
						tvn1.setExpanded(false);
						if (tim != null) {
							tim.setOpen(false);
						}
					}
				}
				else {
					setActive(true);
				}
				break;
			default:
		}
	}
	
	/**
	 * Searches the children of the parent field, not of the node's own parent. It returns the
	 * child count when the node is not found.
	 */
	private int getIdx(TreeViewNode tvn) {
		Enumeration children = parent.getChildren();
		int result = 0;
		while (children.hasMoreElements()) {
			TreeViewNode child = (TreeViewNode)children.nextElement();
			if (child == tvn) {
				return result;
			}
			result++;
		}
		return result;
	}
	
	/**
	 * Returns the first position among parent's children whose text compares greater than or equal
	 * to value. For example, children "ant" and "cat" with value "bee" give 1, and no match gives
	 * the child count, which appends.
	 */
	private int getIdx(String value) {
		Enumeration children = parent.getChildren();
		int result = 0;
		while (children != null && children.hasMoreElements()) {
			TreeViewNode child = (TreeViewNode)children.nextElement();
			if (child.getText().compareTo(value) >= 0) {
				return result;
			}
			result++;
		}
		return result;
	}
	
	private void add(TreeViewNode par, TreeViewNode node) { 
		int idx = par.getChildCount(); 
		insert(par, node, idx); 
	}
	
	/**
	 * An index outside 0 to child count is ignored and fires no model event. An index equal to the
	 * count appends.
	 */
	private void insert(TreeViewNode par, TreeViewNode node, int idx) {
		int nChilds = par.getChildCount(); 
		if (idx < 0 || idx > nChilds) { 
			return; 
		} 
		if (idx == nChilds) {
			par.add(node);
		} else { 
			par.insert(node, idx);
		} 
		treeModel.nodesWereInserted(par, new int[]{idx}); 		
	}
	
	/**
	 * Indexes outside the current children are ignored.
	 */
	private void remove(TreeViewNode par, int idx) {
		int nChilds = par.getChildCount(); 
		if (idx < 0 || idx >= nChilds) { 
			return; 
		}
		TreeViewNode childRemoved = par.getChildAt(idx);
		remove(par, childRemoved);
		treeModel.nodesWereRemoved(par, new int[]{idx}, new TreeViewNode[]{childRemoved});
	}
	
	/**
	 * A node that is not a child of par is ignored. If par.remove throws IllegalArgumentException,
	 * the model is still told the node at idx was removed.
	 */
	private void remove(TreeViewNode par, TreeViewNode node) {
		int idx = par.getIndex(node);
		if (idx == -1) {
			return;
		}
		try {
		    par.remove(node); 
		}
		catch (IllegalArgumentException e) {
		}
		treeModel.nodesWereRemoved(par, new int[]{idx}, new TreeViewNode[]{node});
	}
	
	/**
	 * Synchronized with setActive so the push and the flag change happen together.
	 */
	private synchronized void intPushEvent(CobolEventCouple cc, int msg) {
				pushEvent(cc,msg);
				isActive = false;

	}
	
	private synchronized void setActive(boolean b) {
		isActive = b;
	}

	/**
	 * Records the id before pushing so a repeat of the same selection is dropped. The record sent
	 * always carries 1 as its first data value, whatever cause is passed.
	 */
	public synchronized void sendChangeSelection(int nodeId, int cause) {
		if (nodeId == lastSelectedId) {
			return;
		}
		short ed1 = 0;
		if (isProgramEvt) {
			ed1 = 0;
		}
		else {
			ed1 = (short)cause;
		}
		ed1 = 1;
		isProgramEvt = false;
		lastSelectedId = nodeId;
		CobolEventCouple cc = new CobolEventCouple(this,new RemoteRecordAccept(7,
				0,
				GuiDef.MSG_TV_SELCHANGE, 
				ed1, nodeId, false, false, true));
		intPushEvent(cc, GuiDef.MSG_TV_SELCHANGE);
	}
	
	/**
	 * Reports an expand with TVFLAG_EXPAND and the node id; sendCollapse below differs only in the
	 * flag.
	 */
	public void sendExpand(TreeViewNode node) {
		CobolEventCouple cc = new CobolEventCouple(this,new RemoteRecordAccept(7, 
                0,
                GuiDef.MSG_TV_EXPANDED, 
                (short)GuiDef.TVFLAG_EXPAND,
                node.getMyid(), 
                false, 
                false, 
                true));
		intPushEvent(cc, GuiDef.MSG_TV_EXPANDED);
	}
	
	public void sendCollapse(TreeViewNode node) {
		CobolEventCouple cc = new CobolEventCouple(this,new RemoteRecordAccept(7, 
                0,
                GuiDef.MSG_TV_EXPANDED, 
                (short)GuiDef.TVFLAG_COLLAPSE,
                node.getMyid(), 
                false, 
                false, 
                true));
		intPushEvent(cc, GuiDef.MSG_TV_EXPANDED);
	}
	public boolean isInputField() { 
		return true;
	}
	
	public String getType() { 
		return "treeview";
	}
}
