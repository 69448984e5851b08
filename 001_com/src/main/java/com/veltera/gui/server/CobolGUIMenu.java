/*
 * Server-side peer for a COBOL menu: each operation on it (add or change item, check, enable,
 * block, bitmap, release, popup, destroy) becomes a ParamElementMenu record queued on the
 * ServerMenuManager's shared param window. The queue is flushed to the client only once this menu
 * or a menu above it is attached to a display window. Menus form a tree through children and
 * parentControl, which findMenu searches and destroyMenuRecur tears down children first. Teardown
 * first checks whether the menu manager and user handles still exist for the current thread.
 */
package com.veltera.gui.server;

import com.veltera.gui.ParamElementMenu;
import com.veltera.rts.FileImage;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.IObjectVar;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.UserHandles;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Peer object for menu
 */
public class CobolGUIMenu extends BaseGUIControl {
public final String rcsid = "$Id: CobolGUIMenu.java,v 1.12 2008/04/18 15:50:37 devuser Exp $";

  private int type;
  /**
   * Item id given to this menu by its parent's addMenu; it stays 0 for a root menu, so findMenu(0)
   * on a root returns the root itself.
   */
  private int id;
  /**
   * Submenus registered through addMenu, in insertion order; emptied by intdestroy.
   */
  private Vector children = new Vector();
  private boolean isMenuBar;
  
  /**
   * Only type 0 (ordinary menu) and type 2 (popup) build a client element here; it is queued but
   * not sent until a later flush.
   */
  public CobolGUIMenu(CobolGUIEnvironment env, int type) {
    super("",null, env);
    this.type = type;
    isEventGenerator = true;
    controlPeerServerId = env.setServerId(this);
    ParamElementMenu elem = null;
    switch (type) {
    case 0:
      elem = ParamElementMenu.New(controlPeerServerId); 
      break;
    case 2:
      elem = ParamElementMenu.NewPopup(controlPeerServerId); 
      break;
    default:
    }

    ServerMenuManager.getDefault().getParamCSWindow().addElement(elem);
  }

  protected void componentDisplayProp() throws IOException {
  }

  protected String componentsetProp(int part, String[] elem, boolean vbx) {
    return null;
  }

  protected String componentsetProp(int part, ICobolVar elem, int offSet, boolean vbx) {
    return null;
  }
  protected void componentsetStyle(String styleName) throws IOException {
  }
  protected int getExceptionValue() {
    return 0;
  }
  protected String getPropName(int propid) {
    return "";
  }
  protected String[] getStyleName(int style) {
    return null;
  }
  protected int getTerminationValue() {
    return 0;
  }
  protected void initialize() {
  }
  public void delete(int id) {
  	sendParam(ParamElementMenu.Delete(controlPeerServerId, id));
  }

	/**
	 * Walks up the parentControl chain until some menu has a parent window; if none does, the
	 * element stays queued and goes out with a later flush.
	 */
	private void sendParam(ParamElementMenu elem) {
  	ServerMenuManager smm = ServerMenuManager.getDefault();
  	smm.getParamCSWindow().addElement(elem);
  	DisplayWindow pWnd = parentWindow;
  	CobolGUIMenu menu = this;
  	while(pWnd == null && menu != null) {
  		pWnd = menu.parentWindow;
  		menu = (CobolGUIMenu)menu.parentControl;
  	}
  	if (pWnd != null) {
  		smm.sendParams(smm.getParamCSWindow());
  	}
  }

  public void check(int id, boolean check) {
    ParamElementMenu elem = null;
  	if (check) {
  	  elem = ParamElementMenu.Check(controlPeerServerId, id);
  	}
  	else {
    	elem = ParamElementMenu.Uncheck(controlPeerServerId, id);
  	}
  	sendParam(elem);
  }

  /**
   * True only while this menu is the bar currently installed on its parent window.
   */
  public boolean isDisplayed() {
    return parentWindow!=null && this==parentWindow.getMenuBar();
  }
  
  public void destroy() {
    intdestroy(true);
  }
  
  /**
   * With sendParam true the window's menu bar is cleared through setMenuBar(null). With false,
   * used during recursive teardown, the bar is unhooked directly and a Show(-1, window) element is
   * queued instead. In both cases this happens only when the bar is displayed.
   */
  public void intdestroy(boolean sendParam) {
  	// the menu manager may no longer exist for this thread
  	ServerMenuManager smmok = (ServerMenuManager)VelteraSystem.getIfExists(serverMenuManagerClass==null? 
  			(serverMenuManagerClass=classForName("com.veltera.gui.server.ServerMenuManager")):serverMenuManagerClass,
  			Thread.currentThread()); 
    if (isMenuBar) {
      if (isDisplayed()) 
      if (sendParam)
        parentWindow.setMenuBar(null);
      else {
	    if (smmok != null) {
	      	ServerMenuManager.getDefault().getParamCSWindow().addElement(ParamElementMenu.Show(-1,parentWindow.getTheObjectId()));
	    }
        CobolGUIMenu cm=parentWindow.getMenuBar();
        parentWindow.resetMenuBar(); 
        cm.setParentWindow(null);
        cm.setMenuBar(false);
      }
      isMenuBar=false;
    }
    children.clear();
    // The Destroy element is queued only if the manager still exists; the flush is skipped when
    // sendParam is false, so destroyMenuRecur can send every destroy in one batch.
    if(smmok != null) {
        ServerMenuManager.getDefault().getParamCSWindow().addElement(ParamElementMenu.Destroy(controlPeerServerId));
        if (sendParam)
        	ServerMenuManager.getDefault().sendParams(ServerMenuManager.getDefault().getParamCSWindow());
    }
  }
  
  /**
   * A non-null menu is a submenu: it records id so findMenu can locate it and links back through
   * parentControl. A null menu is a plain item, sent with serverId -1. The change flag picks
   * Change over Add.
   */
  public void addMenu(int pos, int type, String label, int id, CobolGUIMenu menu, boolean change) {
    int serverId = -1;
    if (menu != null) { 
      serverId = menu.getControlPeerServerId();
      menu.id = id;
      children.addElement(menu);
      menu.parentControl = this;
    }
    ParamElementMenu elem = null;
    if (change) {
  		elem = ParamElementMenu.Change(controlPeerServerId, pos, type, label, id, serverId);
  	}
  	else {
  		elem = ParamElementMenu.Add(controlPeerServerId, pos, type, label, id, serverId);
  	}
    sendParam(elem);
  }

  void setMenuBar(boolean menuBar) {
    this.isMenuBar = menuBar;
  }

  /**
   * Depth-first, pre-order search that returns the first match, checking this node before its
   * subtrees.
   */
  public CobolGUIMenu findMenu(int menuId) {
    if (this.id==menuId) return this;
    Enumeration e = children.elements();
    while (e.hasMoreElements()) {
      CobolGUIMenu m;
      if ((m = ((CobolGUIMenu)e.nextElement()).findMenu(menuId))!=null) return m;
    }
    return null;
  }

  public int getType() {
    return type;
  }

  public void setEnabled(boolean b, int id) {
  	ParamElementMenu elem = null;
  	if (b) {
  		elem = ParamElementMenu.Enable(controlPeerServerId, id);
  	}
  	else {
  		elem = ParamElementMenu.Disable(controlPeerServerId, id);
  	}
  	sendParam(elem);
  }
  
  public void setBlock(boolean block) {
  	ParamElementMenu elem = null;
  	if (block) {
  		elem = ParamElementMenu.Block(controlPeerServerId);
  	}
  	else {
  		elem = ParamElementMenu.Unblock(controlPeerServerId);
  	}
  	sendParam(elem);
  }

  public boolean isSelfAct() {
  	return false;
  }

  public void setParentWindow(DisplayWindow cs) {
    parentWindow = cs;
  }

  public void release() {
  	ParamElementMenu elem = ParamElementMenu.Release(controlPeerServerId);
  	sendParam(elem);
  }

  public void showPopup(DisplayWindow pWnd, int x, int y) { 	
  	setParentWindow(pWnd);
  	if(type == 2) {
  		ServerMenuManager smm = ServerMenuManager.getDefault();
  		smm.getParamCSWindow().addElement(ParamElementMenu.Popup(controlPeerServerId, pWnd.getTheObjectId(),x,y));
  		smm.sendParams(smm.getParamCSWindow());
  	}
  }

  /**
   * The handle is resolved either as an object variable's OId or, for a numeric variable, through
   * UserHandles. A result that is not a FileImage, like a null handle, deletes the item's bitmap
   * instead of adding one.
   */
  public void setBitmap(int id, ICobolVar bitmapHandle, int mode, int bitmapWidth) {
    ParamElementMenu elem = null;
    if (bitmapHandle!=null) {
      FileImage fim = null; 
      Object oid=null;
      if (bitmapHandle instanceof IObjectVar) { 
        oid = bitmapHandle.getOId();
      }
      else if (bitmapHandle instanceof INumericVar) {
      	oid = UserHandles.getId(bitmapHandle.toint());
      }    
      if (oid instanceof FileImage) 
        fim = (FileImage)oid;
    	if(fim != null) {
    		elem = ParamElementMenu.AddBitmap(controlPeerServerId, id, fim.getImageId(), mode, bitmapWidth);
    	}
    	else {
    		elem = ParamElementMenu.DeleteBitmap(controlPeerServerId, id);
    	}
    }
    else {
    	elem = ParamElementMenu.DeleteBitmap(controlPeerServerId, id);
    }
    sendParam(elem);
  }
  
  public int type() {
    return 5;
  }

  /**
   * Returns a snapshot array, so recursive teardown can iterate it while intdestroy clears the
   * vector.
   */
  public CobolGUIMenu[] getChildren() {
    CobolGUIMenu[] array = new CobolGUIMenu[children.size()];
    children.toArray(array);
    return array;
  }

  /**
   * The whole tree is destroyed without sending, then the queue is flushed once, and only if the
   * manager still exists for this thread.
   */
  public void destroyMenuRecur() {
    intdestroyMenuRecur();
  	ServerMenuManager smmok = (ServerMenuManager)VelteraSystem.getIfExists(serverMenuManagerClass==null? 
  			(serverMenuManagerClass=classForName("com.veltera.gui.server.ServerMenuManager")):serverMenuManagerClass,
  			Thread.currentThread());
    if(smmok != null) { 
    	ServerMenuManager.getDefault().sendParams(ServerMenuManager.getDefault().getParamCSWindow());  
    }  
  }  
  
  private void intdestroyMenuRecur() {
    // prima i figli
    CobolGUIMenu[] children=getChildren();
    for (int i=0;i < children.length; i++)
      children[i].intdestroyMenuRecur();
    // Children are destroyed before this menu, and each menu's user handle is freed only if a
    // UserHandles instance exists for the thread.
    intdestroy(false);
  	UserHandles uh = (UserHandles)VelteraSystem.getIfExists(userHandlesClass==null? 
  			(userHandlesClass=classForName("com.veltera.rts.UserHandles")):userHandlesClass,
  			Thread.currentThread());
    if (uh != null)
    	UserHandles.free(this);
  }
  
  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that keeps the
   * original as its cause.
   */
  static private Class classForName(String name) {
	try {
		return Class.forName(name);
	} catch (ClassNotFoundException e) {
		throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
	} 
  }

	/**
	 * Class objects cached on first use by the getIfExists lookups in intdestroy, destroyMenuRecur
	 * and intdestroyMenuRecur.
	 */
	static private Class serverMenuManagerClass;
	static private Class userHandlesClass;
}
