/*
 * Grouping control with no widget of its own (initialize is empty). It keeps an ordered list of
 * child controls and forwards window, active-accept, focus and id-collection calls to each child.
 * Every walk over the list holds the list's lock. Most display and property methods are empty or
 * return zero or empty values. Removing the children detaches each from the group and then takes
 * the group out of its parent window.
 */
package com.veltera.gui.client.zk;

import com.veltera.gui.LocLinkedList;
import com.veltera.gui.ParamElementSize;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.client.VelteraLayout;

import java.util.ListIterator;
import java.util.Vector;

public class RemoteBaseGUIHGroup extends RemoteBaseGUIControl {
	public final String rcsid = "$Id: RemoteBaseGUIHGroup.java,v 1.9 2008/12/05 11:23:56 claudio Exp $";

	public RemoteBaseGUIHGroup(GuiFactoryImpl gf) {
		super(gf);
		// Set for every group at construction; the flag is inherited from the parent class.
		temporary = true;
	}
	
	/**
	 * An index of 0 or less appends at the end, and a positive index inserts at that position. A
	 * control already in the list is not added again but is still re-parented to this group. The
	 * result is always 0.
	 */
	public int addChildGraphics( int index,RemoteBaseGUIControl ctl) {
		int Return = 0;
		if (childGraphics == null) childGraphics = new LocLinkedList();
		if (!childGraphics.contains(ctl)) 
			synchronized (childGraphics) {
				if ( index > 0 ) {
					childGraphics.add(index,ctl);
				} else {
					childGraphics.add(ctl);
				}
			}
		ctl.setParentControl(this);
		return Return;
	}

	/**
	 * The window id is passed to every child, so the group and its members follow the same window.
	 */
	@Override
	public void setParentWindow(int windowid) {
		super.setParentWindow(windowid);
		RemoteBaseGUIControl rbgc = null;
		if ( childGraphics != null )
			synchronized (childGraphics) {
				ListIterator ctlLI = childGraphics.listIterator(0);
				while ( ctlLI.hasNext() ) {
					rbgc = (RemoteBaseGUIControl) ctlLI.next();
					rbgc.setParentWindow(windowid);
				}
			}
	}
		
	/**
	 * Registers the group in the parent window's control map under its server id, then passes the
	 * flag to each child. The parent version is not called, and the group stores no flag of its
	 * own.
	 */
	public void setActiveAccept(boolean a) {
		RemoteBaseGUIControl rbgc = null;
		getParentBGW().childGraphics.put(new Integer(srvid),this );
		if ( childGraphics != null )
			synchronized (childGraphics) {
				ListIterator ctlLI = childGraphics.listIterator(0);
				while ( ctlLI.hasNext() ) {
					rbgc = (RemoteBaseGUIControl) ctlLI.next();
					rbgc.setActiveAccept(a);
				}
			}	
	}
	
	public void setFocusable( boolean a ) {
		RemoteBaseGUIControl rbgc = null;
		if ( childGraphics != null )
			synchronized (childGraphics) {
				ListIterator ctlLI = childGraphics.listIterator(0);
				while ( ctlLI.hasNext() ) {
					rbgc = (RemoteBaseGUIControl) ctlLI.next();
					rbgc.setFocusable(a);
				}
			}	
	}

	/**
	 * Removes the entry keyed by the server id from parentWindow's map, then removes the group
	 * from that window.
	 */
	private void deleted() {
		parentWindow.childGraphics.remove(new Integer(srvid));
		parentWindow.removeChildFromWindow(this);
	}
	
	/**
	 * Children are detached first and the list is dropped, so later calls see no children.
	 * deleted() runs even when there were none.
	 */
	public void removeChildsGraphics() {
		RemoteBaseGUIControl rbgc = null;
		if ( childGraphics != null ) {
			synchronized (childGraphics) {
				ListIterator ctlLI = childGraphics.listIterator(0);
				while ( ctlLI.hasNext() ) {
					rbgc = (RemoteBaseGUIControl) ctlLI.next();
					rbgc.setParentControl(null);
				}
			}
			childGraphics.removeAllElements();
			childGraphics = null;
		}
		deleted();
	}

	/**
	 * Only the list entry goes; the child's parent link is left as it was.
	 */
	protected void deleteChildGraphics( RemoteBaseGUIControl ctl) {
		RemoteBaseGUIControl rbgc = null;
		if ( childGraphics != null && childGraphics.contains(ctl)) {
			synchronized (childGraphics) {
				childGraphics.remove(ctl);
			}
		}
	}

	/**
	 * Collects ids depth first into destrctl: the group's server id goes in before those of any of
	 * its children.
	 */
	public void removeTerminalAcceptAndHeader (	Vector destrctl ) {
		RemoteBaseGUIControl rbgc = null;
		destrctl.add( new Integer( getServerId() ) );
		if ( childGraphics != null )
			synchronized (childGraphics) {
				ListIterator ctlLI = childGraphics.listIterator(0);
				while ( ctlLI.hasNext() ) {
					rbgc = (RemoteBaseGUIControl) ctlLI.next();
					rbgc.removeTerminalAcceptAndHeader(destrctl);
				}
			}
	}
	
	public void debugchild( String s ) {
		RemoteBaseGUIControl rbgc = null;
		if ( childGraphics == null )
			return;
		synchronized (childGraphics) {
			ListIterator ctlLI = childGraphics.listIterator(0);
			while ( ctlLI.hasNext() ) {
				rbgc = (RemoteBaseGUIControl) ctlLI.next();
			}
		}
	}
	
	public float getDefaultWidth() { return 0;}
	public float getDefaultHeight() { return 0;}
	public void setCols( float c ) { }
	public void setRows( float r ) { }
	public void setRowsCols( float r, float c ) { }
	public void initialize(){}
	public int getGUIControlHeight( float height ) {return 0;}
	public int getGUIControlWidth( float width ) {return 0;}
	public String getValue() {return null;}
	public String getText() {return "";}
	public void setBorder( boolean t ) { }
	public String getTitle() { return ""; }
	public void setTitle( String t ) { }
	public float remInsets( float r ) { return r; }
	public void setStyle( int s,boolean set ) {}
	public boolean isSelfAct() { return false; }
	public boolean isInputField() { return false; }
	public void displayProp() { }
	public String getProp( int key ) { return ""; }
	protected void intFocusGained() { }
	public void setElementAt( int[] idxs ) { }
	public void setImage( int viewWidth, int viewHeight, int imageId, int strip ) { }
	public String setProp( Integer key, String value,int length ) { return ""; }
	public String setValue( String v ) { return v; }
	/**
	 * Only the stored coordinates change; setOnComp is ignored, and no widget is moved.
	 */
	public void setLocation( int xx, int yy, boolean setOnComp ) {
			x = xx;
			y = yy;
	}
	
	/**
	 * After the parent teardown, the group's object id is also removed from the client.
	 */
	public void destroy() {
		super.destroy();
		gf.getClient().delId(getObjId());
	}
	public void handleResponse( int eventAction, int eventId ) { }
	public void handleResponse( int eventAction, RemoteRecordAccept rra ) { }

	protected float paramgetDefaultHeight( ParamElementSize ps, int origHeight ) {
		return 0;
	}
	protected float paramgetDefaultWidth( ParamElementSize ps, int origWidth ) {
		return 0;
	}

	protected int getLayoutData (VelteraLayout l) {
		int ret;
		ret = 0;
		return ret;
	}
	public String getType() {
		return "group";
	}
	

	/**
	 * Stops at the first child that reports active accept; an empty or missing list gives false.
	 */
	public boolean containsActiveAcceptField() {
		RemoteBaseGUIControl rbgc = null;
		if ( childGraphics != null )
			synchronized (childGraphics) {
				ListIterator ctlLI = childGraphics.listIterator(0);
				while ( ctlLI.hasNext() ) {
					rbgc = (RemoteBaseGUIControl) ctlLI.next();
					if ( rbgc.getActiveAccept() )
						return true;
				}
			}
		return false;
	}
}
