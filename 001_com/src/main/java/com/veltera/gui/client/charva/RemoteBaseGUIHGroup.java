/*
 * Acts as a layout group that draws nothing itself and holds child controls in a list. It passes
 * the parent window, accept activation, focusability and teardown collection down to each child.
 * The child list is created on the first add, is locked on every walk over it, and is dropped by
 * removeChildsGraphics. Sizing, value, title and property methods return zero, empty strings, null
 * or the input unchanged, so the group adds no size or content of its own.
 */
package com.veltera.gui.client.charva;

import com.veltera.gui.LocLinkedList;
import com.veltera.gui.ParamElementSize;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.client.VelteraLayout;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Vector;

public class RemoteBaseGUIHGroup  extends RemoteBaseGUIControl {
    public final String rcsid = "$Id$";
    
    public RemoteBaseGUIHGroup(GuiFactoryImpl gf)  {
        super(gf);
        
        temporary = true;
    }
    
    /**
     * Creates the child list on first use and skips a control already in it, though that check
     * runs before the lock is taken. An index above zero inserts at that position, while zero or a
     * negative index appends, so index 0 adds at the end rather than the front. The child's parent
     * is set to this group even when it was already listed, and the result is always 0.
     */
    public int addChildGraphics(int index, RemoteBaseGUIControl ctl) {
		int Return = 0;
		
		
		if (childGraphics == null)
		    childGraphics = new LocLinkedList();
		if (!childGraphics.contains(ctl)) { 
		    synchronized (childGraphics) {
		        if (index > 0)
		            childGraphics.add(index,ctl);
		        else
		            childGraphics.add(ctl);
		    }  
		}
		ctl.setParentControl(this);
		return Return;
	}

	/**
	 * Sets this group's window and then each child's, so nested groups pass the window id down
	 * through the whole subtree.
	 */
	public void setParentWindow(int windowid) {
	    super.setParentWindow(windowid);
	    
	    RemoteBaseGUIControl rbgc = null;
	    
	    if (childGraphics == null)
	        return;

	    synchronized (childGraphics) {
	        for (ListIterator ctlLI = childGraphics.listIterator(0);ctlLI.hasNext();) {
	            rbgc = (RemoteBaseGUIControl)ctlLI.next();
	            rbgc.setParentWindow(windowid);
	        }
	    }
	}
	

	/**
	 * Registers this group in the parent window's childGraphics map under its server id before
	 * forwarding, even when it has no children. The active flag is only forwarded to the children
	 * and is not applied to the group itself.
	 */
	public void setActiveAccept(boolean active, ArrayList currentChildsActiveAccept) {
	    RemoteBaseGUIControl rbgc = null;
		getParentBGW().childGraphics.put(new Integer(srvid),this);
        if (childGraphics == null)
            return;

        synchronized (childGraphics) {
            for (ListIterator ctlLI = childGraphics.listIterator(0);ctlLI.hasNext();) {
                rbgc = (RemoteBaseGUIControl)ctlLI.next();
                rbgc.setActiveAccept(active, currentChildsActiveAccept);
            }
        }
	}

	public void setFocusable(boolean focusable){
	    RemoteBaseGUIControl rbgc = null;

	    if (childGraphics == null)
	        return;

	    synchronized (childGraphics) {
	        for (ListIterator ctlLI = childGraphics.listIterator(0);ctlLI.hasNext();) {
	            rbgc = (RemoteBaseGUIControl)ctlLI.next();
	            rbgc.setFocusable(focusable);
	        }
	    }
	}

	/**
	 * Unregisters the group from its parent window's map by server id and removes it from that
	 * window.
	 */
	private void deleted(){
	    parentWindow.childGraphics.remove(new Integer(srvid));
	    parentWindow.removeChildFromWindow(this);
	}
	
	/**
	 * Clears each child's parent reference, empties the list and drops it, then unregisters the
	 * group from its window. A later addChildGraphics call builds a new list.
	 */
	public void removeChildsGraphics() {
	    
	    RemoteBaseGUIControl rbgc = null;

	    if (childGraphics != null) {
	        synchronized (childGraphics) {
	            for (ListIterator ctlLI = childGraphics.listIterator(0);ctlLI.hasNext();) {
	                rbgc = (RemoteBaseGUIControl)ctlLI.next();
	                rbgc.setParentControl(null);
	            }
	        }
	        
	        childGraphics.removeAllElements();
	        childGraphics = null;
	    }
	    deleted();
	}
	
	/**
	 * Removes a single child if it is present and does nothing otherwise. Unlike
	 * removeChildsGraphics, it leaves the child's parent reference in place.
	 */
	protected void deleteChildGraphics(RemoteBaseGUIControl ctl) {
	    RemoteBaseGUIControl rbgc = null;
	    
		if (childGraphics != null && childGraphics.contains(ctl)) { 
		    synchronized (childGraphics) {
		        childGraphics.remove(ctl);
		    }  
		}
	}
	
	public void debugchild(String s){
	    if (childGraphics == null)
	        return;
	    synchronized (childGraphics) {
	        for (ListIterator ctlLI = childGraphics.listIterator(0);ctlLI.hasNext();) {
	            RemoteBaseGUIControl rbgc = (RemoteBaseGUIControl)ctlLI.next();
	        }
	    }
	}

    /**
     * The size getters report zero, so a group adds no default size when its container measures
     * it.
     */
    public float getDefaultWidth() {
        return 0;
    }

    public float getDefaultHeight() {
        return 0;
    }

    public void setCols(float cs) {}
    
    public void setRows(float rs) {}
    
    public void setRowsCols(float r, float c) {}
    
    public void initialize() {}
    
    public int getGUIControlHeight(float sz) {
        return 0;
    }
    
    public int getGUIControlWidth(float sz) {
        return 0;
    }
    
    public String getValue() {
        return null;
    }
    
    public String getText() {
        return "";
    }
    
    public void setBorder(boolean border) {
    }
    
    public String getTitle() {
        return "";
    }
    
    public void setTitle(String title) {
    }
    
    public float remInsets(float x) {
        return x;
    }
    
    public void setStyle(int s, boolean bool) {}
    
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
    
    public void setElementAt(int[] indices) {

    }
    
    public void setImage (int indexView,int sizeView,int imageId, int expand) {
    }
    
    public String setProp(Integer key, String value, int eventAction) {
        return "";
    }
    
    public String setValue(String val) {
    	return val;
    }
    
    /**
     * Only stores the coordinates; child controls are not moved.
     */
    public void setLocation (int xx, int yy) {
        x = xx;  
        y = yy; 
    }
    
    /**
     * After the base teardown, the group's object id is removed from the client registry so it can
     * no longer be looked up.
     */
    public void destroy() {
        super.destroy();
        gf.getClient().delId(getObjId());
    }
    
    public void handleResponse(int eventAction, int parm) {
    }
    
    public void handleResponse(int eventAction, RemoteRecordAccept recact) {
    }

    protected float paramgetDefaultHeight(ParamElementSize pes, int widgetsize) {
        return 0;
    }

    protected float paramgetDefaultWidth(ParamElementSize pes, int widgetsize) {
        return 0;
    }
    
    /**
     * Adds this group's server id before recursing, so destrctl receives ids in depth-first
     * pre-order, with each group ahead of its descendants.
     */
    public void removeTerminalAcceptAndHeader(Vector destrctl) {
	    RemoteBaseGUIControl rbgc = null;
	    destrctl.add(new Integer(getServerId()));
	    if (childGraphics == null)
	        return;

	    synchronized (childGraphics) {
	        for (ListIterator ctlLI = childGraphics.listIterator(0);ctlLI.hasNext();) {
	            rbgc = (RemoteBaseGUIControl)ctlLI.next();
	            rbgc.removeTerminalAcceptAndHeader(destrctl);
	        }
	    }
    }
    
    protected int getLayoutData(VelteraLayout lay) {
        return 0;
    }
    
    public String getType(){
        return "group";
    }
	
	/**
	 * Checks only the direct children and returns at the first one whose getActiveAccept is true.
	 * A nested group counts through its own getActiveAccept result rather than through a scan of
	 * its children. A missing or empty list gives false.
	 */
	public boolean containsActiveAcceptField(){
	    RemoteBaseGUIControl rbgc = null;
	    
        if (childGraphics == null)
            return false;

        synchronized (childGraphics) {
            for (ListIterator ctlLI = childGraphics.listIterator(0);ctlLI.hasNext();) {
                rbgc = (RemoteBaseGUIControl)ctlLI.next();
                if(rbgc.getActiveAccept())
                    return true;
            }
        }
		return false;
	}
}
