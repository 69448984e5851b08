/*
 * Implements a menu call entry point that reads a numeric op code from the first argument and
 * dispatches to create, destroy, edit, show, block or pop up menus held as CobolGUIMenu objects.
 * Menu handles arrive either as an ObjectVar holding the menu directly or as a NumericVar that
 * getId resolves through UserHandles. Every path returns the single RESULT field: failed
 * validation sets it to 0, and creation stores the new menu in it. A PseudoStaticData object kept
 * in VelteraSystem carries the block counter and the queue of menus whose destruction waits for
 * the next show operation.
 */
package com.veltera.lib_n;

import com.veltera.gui.Constants;
import com.veltera.gui.ScreenUtility;
import com.veltera.gui.server.CobolGUIEnvironment;
import com.veltera.gui.server.CobolGUIMenu;
import com.veltera.gui.server.DisplayWindow;
import com.veltera.gui.server.ScrFactory;
import com.veltera.rts.GuiDef;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.Memory;
import com.veltera.rts.UserHandles;
import com.veltera.rts_n.Factory;
import com.veltera.types.CobolNum;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;
import com.veltera.types_n.ObjectVar;

import java.util.Vector;

public         class W$MENU implements VelteraCall,Constants {
  public final String rcsid = "$Id: W$MENU.java,v 1.10 2008/09/02 15:39:13 jdoe Exp $";
  private int op_code;
  Memory resultMemory=Factory.getNotOptmzdMem(4);
  /**
   * RESULT is one field reused by every call on this instance, so a value returned earlier is
   * overwritten by the next call.
   */
  ObjectVar RESULT=Factory.getVarObject(resultMemory, 
      0,4,false,null,null,null,
      "RESULT",false,
      0,0,
      false,false,false);
  CobolGUIEnvironment env=ScrFactory.getGUIEnviroment();
    	

  /**
   * Each argument must be a CobolVar, otherwise the cast throws ClassCastException before any op
   * code is read.
   */
  public Object call(Object[] argv) {
    CobolVar argv2[]=new CobolVar[argv.length];
    for(int i=0;i<argv.length;i++){
      argv2[i]=(CobolVar)argv[i];
    }
    return call(argv2);
  }
  private CobolVar call(CobolVar argv[]) {
    // A missing or non-numeric op code is rejected before the shared state is touched.
    if (argv==null || argv.length<=0 || ! (argv[0] instanceof NumericVar))  {
      RESULT.set(0);
      return RESULT;
    }
    // The state object is created and registered on the first call that finds none, so later calls
    // that find it there reuse the same counter and queue.
    PseudoStaticData psd=(PseudoStaticData)VelteraSystem.get(PseudoStaticData.class);
    if (psd==null){
      psd=new PseudoStaticData();
      VelteraSystem.set(PseudoStaticData.class,psd);
    }
    
    op_code=((NumericVar)argv[0]).integer();
    CobolVar MENU_HANDLE=null;
    boolean change=false;
    boolean disable=false;
    boolean block=false;
    boolean checked=false;
    CobolGUIMenu cguimenu=null;
    CobolGUIMenu submenu=null;
    Object id=null;
    int menuId;

    switch (op_code) {
    // A new menu is created with type 0, the only type the add/change path accepts as a submenu.
    case GuiDef.WMENU_NEW:
      if (argv.length!=1) {
        RESULT.set(0);
        return RESULT;
      }
      cguimenu=new CobolGUIMenu(env,0);
      RESULT.setId(cguimenu);
      return RESULT;

    case GuiDef.WMENU_DESTROY:
    case GuiDef.WMENU_DESTROY_DELAYED:
      if (!(argv.length==2 && isHandle(argv[1]))){
        RESULT.set(0);
        return RESULT;
      }
      MENU_HANDLE=argv[1];
      id=getId(MENU_HANDLE);
      if (! (id instanceof CobolGUIMenu)){
        RESULT.set(0);
        return RESULT;
      }
      cguimenu=(CobolGUIMenu)id;
      // op 21 postpones destroying a displayed menu until the next menu bar is set
      if (op_code==2 || !cguimenu.isDisplayed()){
  	    cguimenu.destroyMenuRecur();
      }else{
    	// Queued menus are destroyed by the show case once it has set the new menu bar.
    	psd.destroyDelayedList.addElement(cguimenu);
      }
      return RESULT;

    case GuiDef.WMENU_ADD:
      break;

    case GuiDef.WMENU_CHANGE:
      change=true;
      break;

    case GuiDef.WMENU_DELETE:
      if (!(argv.length==3 && isHandle(argv[1]))){
        RESULT.set(0);
        return RESULT;
      }
      MENU_HANDLE=argv[1];
      id=getId(MENU_HANDLE);
      if (! (id instanceof CobolGUIMenu)){
        RESULT.set(0);
        return RESULT;
      }
      cguimenu=(CobolGUIMenu)id;
      // Any submenu found under this item id is destroyed recursively before the item itself is
      // removed from the parent.
      menuId=argv[2].toint();
      submenu=cguimenu.findMenu(menuId);
      if (submenu!=null){
    	submenu.destroyMenuRecur();
      }
      cguimenu.delete(menuId);
      return RESULT;

    case GuiDef.WMENU_CHECK:
      // Falls through into the uncheck case with checked true, so both share one validation and
      // pass the third argument as the item id.
      checked=true;
    case GuiDef.WMENU_UNCHECK:
      if (!(argv.length==3 && isHandle(argv[1]))){
        RESULT.set(0);
        return RESULT;
      }
      MENU_HANDLE=argv[1];
      id=getId(MENU_HANDLE);
      if (! (id instanceof CobolGUIMenu)){
        RESULT.set(0);
        return RESULT;
      }
      cguimenu=(CobolGUIMenu)id;
      cguimenu.check(argv[2].toint(),checked);
      return RESULT;

    case GuiDef.WMENU_DISABLE:
      // Same fall-through pattern; without a third argument menuId stays -1 and is passed to
      // setEnabled unchanged.
      disable=true;
    case GuiDef.WMENU_ENABLE:
      if (argv.length<2 || !isHandle(argv[1])) {
        RESULT.set(0);
        return RESULT;
      }
      MENU_HANDLE=argv[1];
      id=getId(MENU_HANDLE);
      if (! (id instanceof CobolGUIMenu)) {
        RESULT.set(0);
        return RESULT;
      }
      cguimenu=(CobolGUIMenu)id;
      menuId=-1;
      if (argv.length>2) {
        if (!(argv[2] instanceof NumericVar)) {
          RESULT.set(0);
          return RESULT;
      	}
        menuId=((NumericVar)argv[2]).integer();
      }
      cguimenu.setEnabled(!disable,menuId);
      return RESULT;
      
    case GuiDef.WMENU_SHOW:
      if (argv.length==0) {
          RESULT.set(0);
          return RESULT;
      }
      DisplayWindow dw=null;
      cguimenu=null;
      // The menu handle is optional, and a handle that resolves to null leaves cguimenu null, so
      // setMenuBar receives null.
      if (argv.length>1) {
        if (!isHandle(argv[1])) {
          RESULT.set(0);
          return RESULT;
        }
        id=getId(argv[1]);
        if (id!=null) {
          if (! (id instanceof CobolGUIMenu)) {
            RESULT.set(0);
            return RESULT;
        	}
          cguimenu=(CobolGUIMenu)id;
        }
        if (argv.length>2 && isHandle(argv[2])) {
          id=getId(argv[2]);
          if (id!=null) {
            if (! (id instanceof DisplayWindow)) {
              RESULT.set(0);
            return RESULT;
        	}
            dw=(DisplayWindow)id;
          }
        }
      }
      // With no window argument, or one that resolves to null, the current window is used; if
      // there is none, no bar is set.
      if (dw==null) {
        dw=env.getCurrentWindow();
      }
      if (dw!=null) {
        dw.setMenuBar(cguimenu);
      }
      // The delayed queue is drained only after the bar has been replaced, so a menu queued while
      // displayed is destroyed after it has left the bar.
      int n=psd.destroyDelayedList.size();
      for(int i=0;i<n;i++){
    	((CobolGUIMenu)(psd.destroyDelayedList.elementAt(i))).destroyMenuRecur();
      }
      psd.destroyDelayedList.clear();
      return RESULT;
      
    case GuiDef.WMENU_GET_MENU:
      if (argv.length!=1) {
          RESULT.set(0);
          return RESULT;
      }
      // With no current window RESULT is set to 0.
      if (env.getCurrentWindow()!=null) {
        RESULT.setId(env.getCurrentWindow().getMenuBar());
      } else {
        RESULT.set(0);
      }
      return RESULT;

    case GuiDef.WMENU_BLOCK:
      // Falls through into unblock with block true; the counter tracks nesting, so the menu's
      // block state changes only on the 0 to 1 and 1 to 0 transitions.
      block=true;
    case GuiDef.WMENU_UNBLOCK:
      if (argv.length!=1) {
        RESULT.set(0);
        return RESULT;
      }
      if (block) {
        psd.block_count++;
      } else {
        // The counter never goes below 0, so an extra unblock has no effect.
        if (psd.block_count>0)
          psd.block_count--;
      }
      if (env.getCurrentWindow()!=null) {
        cguimenu=env.getCurrentWindow().getMenuBar();
      }
      if (cguimenu!=null) {
        if (block) {
          // Two blocks followed by one unblock leave the count at 1, and the menu stays blocked.
          if (psd.block_count==1)
            cguimenu.setBlock(true);
      	} else {
          if (psd.block_count==0)
            cguimenu.setBlock(false);
      	}
      }
      return RESULT;
      
    case GuiDef.WMENU_GET_BLOCK:
      if (argv.length!=1) {
        RESULT.set(0);
        return RESULT;
      }
      
      // The counter is returned as a number with zero decimal places.
      RESULT.set(new CobolNum(psd.block_count,0),false,false);
      return RESULT;

    case GuiDef.WMENU_SET_BLOCK:
      if (!(argv.length==2) || !(argv[1] instanceof NumericVar)) {
        RESULT.set(0);
        return RESULT;
      }
      
      // The counter is written directly, and the current menu bar's block state is not changed
      // here.
      psd.block_count=((NumericVar)argv[1]).integer();
      return RESULT;

    case GuiDef.WMENU_RELEASE:
      if (argv.length!=1) {
        RESULT.set(0);
        return RESULT;
      }
      // With no current window the menu bar is taken as null; UserHandles.free runs even if the
      // menu bar is null.
      if (env.getCurrentWindow()!=null) {
        cguimenu=env.getCurrentWindow().getMenuBar();
      }
      if (cguimenu!=null)
        cguimenu.release();
      UserHandles.free(cguimenu);
      return RESULT;

    case GuiDef.WMENU_NEW_POPUP:
      if (argv.length!=1) {
        RESULT.set(0);
        return RESULT;
      }
      // A popup menu has type 2, so the add/change path rejects it as a submenu, which must be
      // type 0.
      cguimenu=new CobolGUIMenu(env,2);
      RESULT.setId(cguimenu);
      return RESULT;
      
    case GuiDef.WMENU_POPUP:
      if (!(argv.length>=2 && isHandle(argv[1]))) {
        RESULT.set(0);
        return RESULT;
      }

      MENU_HANDLE=argv[1];
      id=getId(MENU_HANDLE);

      if (! (id instanceof CobolGUIMenu)) {
        RESULT.set(0);
        return RESULT;
      }

      // The x and y arguments are optional and default to -1 when omitted.
      int x=-1;
      int y=-1;
      if (argv.length>2) {
        x=argv[2].toint();
      }
      if (argv.length>3) {
        y=argv[3].toint();
      }
      cguimenu=(CobolGUIMenu)getId(MENU_HANDLE);
      cguimenu.showPopup(env.getCurrentWindow(),x,y);
      return RESULT;

    // Requires a menu handle, a numeric item id and a bitmap handle; the bitmap number defaults to
    // 1 and the width to 16.
    case 28:
    case 29:
      if (argv.length<4 || !isHandle(argv[1])) {
        RESULT.set(0);
        return RESULT;
      }
      MENU_HANDLE=argv[1];
      id=getId(MENU_HANDLE);
      if (! (id instanceof CobolGUIMenu)) {
        RESULT.set(0);
        return RESULT;
      }
      cguimenu=(CobolGUIMenu)id;
      menuId=-1;
      if (!(argv[2] instanceof NumericVar)) {
        RESULT.set(0);
        return RESULT;
      }
      menuId=((NumericVar)argv[2]).integer();
      if (!isHandle(argv[3])) {
        RESULT.set(0);
        return RESULT;
      }
      CobolVar bitmapHandle=argv[3];
      
      int bitmapNumber=1;
      if (argv.length>4) {
        if (!(argv[4] instanceof NumericVar)) {
          RESULT.set(0);
          return RESULT;
        }
        bitmapNumber=((NumericVar)argv[4]).integer();
      }

      int bitmapWidth=16;
      if (argv.length>5) {
        if (!(argv[5] instanceof NumericVar)) {
          RESULT.set(0);
          return RESULT;
        }
        bitmapWidth=((NumericVar)argv[5]).integer();
      }

      cguimenu.setBitmap(menuId,bitmapHandle,bitmapNumber,bitmapWidth);
      
      return RESULT;

    case 30:
      if (argv.length<3 || !isHandle(argv[1])) {
        RESULT.set(0);
        return RESULT;
      }
      MENU_HANDLE=argv[1];
      id=getId(MENU_HANDLE);
      if (! (id instanceof CobolGUIMenu)) {
        RESULT.set(0);
        return RESULT;
      }
      cguimenu=(CobolGUIMenu)id;
      menuId=-1;
      if (!(argv[2] instanceof NumericVar)) {
        RESULT.set(0);
        return RESULT;
      }
      menuId=((NumericVar)argv[2]).integer();
      // Passes a null bitmap and -1 for number and width for the given item.
      cguimenu.setBitmap(menuId,null,-1,-1);
      return RESULT;
      
    default:
      RESULT.set(0);
      return RESULT;
    }
    // only ops 3 (add) and 4 (change) reach here
    if (!(argv.length>=2 && isHandle(argv[1]))) {
      RESULT.set(0);
      return RESULT;
    }

    MENU_HANDLE=argv[1];
    id=getId(MENU_HANDLE);

    if (! (id instanceof CobolGUIMenu)) {
      RESULT.set(0);
      return RESULT;
    }
    int position=0;
    if (argv.length>2) {
      if (!(argv[2] instanceof NumericVar)) {
        RESULT.set(0);
        return RESULT;
      }
      position=((NumericVar)argv[2]).integer();
    }

    int flags=0;
    if (argv.length>3) {
      if (!(argv[3] instanceof NumericVar)) {
        RESULT.set(0);
        return RESULT;
      }
      flags=((NumericVar)argv[3]).integer();
    }

    String text="";
    if (argv.length>4) {
      // Trailing blanks are trimmed from the item text.
      text=ScreenUtility.rightTrim(argv[4].toString());
    }

    menuId=0;
    if (argv.length>5) {
      if (!(argv[5] instanceof NumericVar)) {
        RESULT.set(0);
        return RESULT;
      }
      menuId=((NumericVar)argv[5]).integer();
    }

    if (argv.length>6) {
      if (!isHandle(argv[6])) {
        RESULT.set(0);
        return RESULT;
      }

      id=getId(argv[6]);

      // A submenu handle that resolves to null is allowed, and the item is then added without a
      // submenu.
      if (!(id==null || id instanceof CobolGUIMenu)) {
        RESULT.set(0);
        return RESULT;
      }
	  submenu=(CobolGUIMenu)id;
	  // Only type-0 menus, as made by the new-menu op, may be attached as submenus.
	  if (!(submenu==null || submenu.getType()==0)) {
	    RESULT.set(0);
	    return RESULT;
	  }
	  cguimenu=(CobolGUIMenu)getId(MENU_HANDLE);
	  cguimenu.addMenu(position,flags,text,menuId,submenu,change);
    } else {
      	cguimenu=(CobolGUIMenu)getId(MENU_HANDLE);
      	cguimenu.addMenu(position,flags,text,menuId,submenu,change);
    }

    return RESULT;
  }

  
  public void finalize() {
  }
  
  public void perform(int begin, int end) {
  }


  /**
   * Numeric handles count here and are resolved later through UserHandles.
   */
  private boolean isHandle(CobolVar cv) {
    return (cv instanceof ObjectVar) 
    		|| (cv instanceof NumericVar);
  }
  /**
   * Any other type yields null, which the callers' instanceof checks reject.
   */
  private Object getId(CobolVar handle) {
    if (handle instanceof ObjectVar)
      return ((ObjectVar)handle).getId();
    else if (handle instanceof NumericVar)
      return UserHandles.getId(handle.toint());
    else
      return null;
  }
  @SuppressWarnings("unused")
  private void setId(CobolVar handle,Object id) {
    if (handle instanceof ObjectVar)
      ((ObjectVar) handle).setId(id);
    else if (handle instanceof NumericVar)
      UserHandles.ssetId(id);
  }

  /**
   * Holds the block nesting count and the queue of menus whose destruction is postponed until the
   * next show operation.
   */
  class PseudoStaticData{
      int    block_count=0; 
      Vector destroyDelayedList=new Vector();
  }
}
