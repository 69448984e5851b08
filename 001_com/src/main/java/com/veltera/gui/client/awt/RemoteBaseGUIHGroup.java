package com.veltera.gui.client.awt;

import com.veltera.gui.LocLinkedList;
import com.veltera.gui.ParamElementSize;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.client.VelteraLayout;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Vector;

/**
 * RemoteBaseGUIHGroup is an implementation of control that has childs.
 * 
 */
public class RemoteBaseGUIHGroup extends RemoteBaseGUIControl {
	public final String rcsid = "$Id: RemoteBaseGUIHGroup.java,v 1.9 2008/12/05 11:23:56 asmith Exp $";
	
	public RemoteBaseGUIHGroup(GuiFactoryImpl gf) {
		super(gf);
		// Groups are marked temporary as soon as they are built.
		temporary = true;
	}
	
	// add the child control at the given index, or at the end
	public int addChildGraphics(int index,RemoteBaseGUIControl ctl) {
		// The result is always 0.
		int Return = 0;
		// The list is made when the first child arrives. A null list means no children, and every
		// loop below checks for that.
		if (childGraphics == null) childGraphics = new LocLinkedList();
		// A control already in the list is not added again, but its parent is still set to this
		// group.
		if (!childGraphics.contains(ctl)) {
			synchronized(childGraphics) {
				// Only a positive index inserts at that position. An index of 0 or -1 appends at
				// the end.
				if (index>0)
					childGraphics.add(index,ctl);
				else
					childGraphics.add(ctl);
			}
		}
		ctl.setParentControl(this);
		return Return;
	}
	
	/**
	 * The window id is passed to every child so the whole group stays on the same window.
	 */
	public void setParentWindow(int windowid) {
		super.setParentWindow(windowid);
		RemoteBaseGUIControl rbgc = null;
		if (childGraphics != null) {
			synchronized(childGraphics) {
				ListIterator ctlLI = childGraphics.listIterator(0);
				while (ctlLI.hasNext()) {
					rbgc = (RemoteBaseGUIControl) ctlLI.next();
					rbgc.setParentWindow(windowid);
				}
			}
		}
	}
	
	// enable or disable the accept flag on all childs
	public void setActiveAccept(boolean a,ArrayList currentChildsActiveAccept) {
		// The group is registered in its window's map under its server id on every call, even when
		// accept is turned off. Registering again replaces the same entry. The parent window must
		// be set before this runs.
		RemoteBaseGUIControl rbgc = null;
		
		// register this group in the parent window's controls
		this.getParentBGW().childGraphics.put(new Integer(this.srvid),this);

		// Every child gets the same flag and the same shared list, so the window sees one list for
		// the whole group.
		if (childGraphics != null) {
			synchronized(childGraphics) {
				ListIterator ctlLI = childGraphics.listIterator(0);
				while (ctlLI.hasNext()) {
					rbgc = (RemoteBaseGUIControl) ctlLI.next();
					rbgc.setActiveAccept(a, currentChildsActiveAccept);
				}
			}
		}
	}
	/**
	 * The group itself takes no focus. Only its children do, and a child that is itself a group
	 * passes the value on, so the whole subtree is reached.
	 */
	public void setFocusable(boolean a) {
		RemoteBaseGUIControl rbgc = null;
		if (childGraphics != null) {
			synchronized(childGraphics) {
				ListIterator ctlLI = childGraphics.listIterator(0);
				while (ctlLI.hasNext()) {
					rbgc = (RemoteBaseGUIControl) ctlLI.next();
					rbgc.setFocusable(a);
				}
			}
		}
	}
	/**
	 * Drops this group from its window's id map and from the window's child list.
	 */
	private void deleted() {
		// removeChildFromWindow destroys this group and releases its client id, so parentWindow
		// must be set here.
		parentWindow.childGraphics.remove(new Integer(srvid));
		parentWindow.removeChildFromWindow(this);
	}
	/**
	 * Children are detached before the list is cleared, so none keeps a link to the removed group;
	 * this group is then removed from its window.
	 */
	public void removeChildsGraphics() {
		RemoteBaseGUIControl rbgc = null;
		if (childGraphics != null) {
			synchronized(childGraphics) {
				ListIterator ctlLI = childGraphics.listIterator(0);
				while (ctlLI.hasNext()) {
					rbgc = (RemoteBaseGUIControl) ctlLI.next();
					rbgc.setParentControl(null);
				}
			}
			childGraphics.removeAllElements();
			// Dropping the list makes the null checks treat the group as empty, and a later add
			// starts a fresh list.
			childGraphics = null;
		}
		deleted();
	}
	/**
	 * Only this list changes. The removed control's parent link is left as it is.
	 */
	protected void deleteChildGraphics(RemoteBaseGUIControl ctl) {
		RemoteBaseGUIControl rbgc = null;
		if (childGraphics != null) {
			// Removing a control that is not in the list, or calling this when there is no list,
			// does nothing.
			if (childGraphics.contains(ctl)) {
				synchronized(childGraphics) {
					childGraphics.remove(ctl);
				}
			}
		}
	}
	/**
	 * This group's server id goes into the list first, then each child adds its own, giving
	 * parent-before-children order.
	 */
	public void removeTerminalAcceptAndHeader(Vector destrctl) {
		RemoteBaseGUIControl rbgc = null;
		destrctl.add(new Integer(getServerId()));
		if (childGraphics != null) {
			synchronized(childGraphics) {
				ListIterator ctlLI = childGraphics.listIterator(0);
				while (ctlLI.hasNext()) {
					rbgc = (RemoteBaseGUIControl) ctlLI.next();
					// The window destroys the ids collected here once the batch ends (code 2047).
					rbgc.removeTerminalAcceptAndHeader(destrctl);
				}
			}
		}
	}

	public void debugchild(String s) {
		if (childGraphics == null) return;
		RemoteBaseGUIControl rbgc = null;
		synchronized(childGraphics) {
			ListIterator ctlLI = childGraphics.listIterator(0);
			while (ctlLI.hasNext()) {
				rbgc = (RemoteBaseGUIControl) ctlLI.next();
			}
		}
	}

    /**
     * A group takes up no space, so all of its size queries return 0.
     */
    public float getDefaultWidth () {
        return 0;
    }
    public float getDefaultHeight () {
        return 0;
    }
	public void setCols (float c) {}
	public void setRows (float r) {}
	public void setRowsCols (float r,float c) {}
	public void initialize() {}
	public int getGUIControlHeight(float height) {
		return 0;
	}

	public int getGUIControlWidth(float width) {
		return 0;
	}

	/**
	 * getValue gives null, while getText and getTitle give an empty string.
	 */
	public String getValue() {
		return null;
	}

	public String getText() {
		return "";
	}

	public void setBorder(boolean t) {
	}

	public String getTitle() {
		return "";
	}

	public void setTitle(String t) {
	}

	/**
	 * A group has no insets, so the value passes through unchanged.
	 */
	public float remInsets(float r) {
		return r;
	}

	public void setStyle(int s, boolean set) {
	}

	public boolean isSelfAct() {
		return false;
	}

	public boolean isInputField() {
		return false;
	}

	public void displayProp() {
	}

	public String getProp(int key) {
		return "";
	}

	protected void intFocusGained() {
	}

	public void setElementAt(int[] idxs) {
	}

	public void setImage(int viewWidth, int viewHeight, int imageId, int strip) {
	}

	public String setProp(Integer key, String value, int length) {
		return "";
	}

	/**
	 * Nothing is stored. The value is handed back as given.
	 */
	public String setValue(String v) {
		return v;
	}
	
	/**
	 * Only the stored coordinates change; a group has no component to move, so setOnComp is
	 * ignored.
	 */
	public void setLocation(int xx, int yy, boolean setOnComp) {
		x = xx;
		y = yy;
	}

	public void destroy() {
		super.destroy();
		// The object id is released from the client after the base class has cleaned up.
		gf.getClient().delId(this.getObjId());
	}

	public void handleResponse(int eventAction, int eventId) {
	}

	public void handleResponse(int eventAction, RemoteRecordAccept rra) {
	}

	protected float paramgetDefaultHeight (ParamElementSize ps, int origHeight) {
	    return 0;
	}
	protected float paramgetDefaultWidth(ParamElementSize ps, int origWidth) {
	    return 0;
	}
	protected int getLayoutData (VelteraLayout l) {
	    return 0;
	}

	public String getType() {
		return "group";
	}
	/**
	 * Returns true as soon as one child has an active accept, checked only one level deep; false
	 * when there are no children.
	 */
	public boolean containsActiveAcceptField () {
		RemoteBaseGUIControl rbgc = null;
		if (childGraphics != null) {
			synchronized(childGraphics) {
				ListIterator ctlLI = childGraphics.listIterator(0);
				while (ctlLI.hasNext()) {
					rbgc = (RemoteBaseGUIControl) ctlLI.next();
					if(rbgc.getActiveAccept()) return true;
				}
			}
		}
		return false;
	}
}
