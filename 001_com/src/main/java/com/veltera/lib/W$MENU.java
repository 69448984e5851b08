/*
 * Dispatches the W$MENU routine. The first argument is a numeric op code, and it picks a case that
 * checks the other arguments and then creates, edits, shows, blocks or destroys menus. Menus are
 * held as CobolGUIMenu objects reached through object or numeric handles. On failure RESULT is set
 * to 0 and the call returns early. The add and change ops only check the parent handle inside the
 * switch, then break out to shared code after it that parses the item fields. A per-runtime record
 * holds the block counter and the menus whose destruction waits for the next show op.
 */
package com.veltera.lib;

import com.veltera.gui.Constants;
import com.veltera.gui.ScreenUtility;
import com.veltera.gui.server.CobolGUIEnvironment;
import com.veltera.gui.server.CobolGUIMenu;
import com.veltera.gui.server.DisplayWindow;
import com.veltera.gui.server.ScrFactory;
import com.veltera.rts.Factory;
import com.veltera.rts.GuiDef;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.UserHandles;
import com.veltera.types.CobolNum;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.ObjectVar;

import java.util.Vector;

/**
 * Implements the W$MENU library routine.
 */
public class W$MENU implements VelteraCall, Constants {

	public final String rcsid = "$Id: W$MENU.java,v 1.10 2008/09/02 15:39:13 devuser Exp $";

	/**
	 * Set on each call that has a numeric first argument; read only within that same call.
	 */
	private int op_code;
	/**
	 * RESULT is one object reused by every call on this instance, and it is the value each path
	 * returns.
	 */
	byte resultMem[] = Factory.getMem(4);
    ObjectVar RESULT = Factory.getVarObject(resultMem, 0, 4, false, null, null, null, "RESULT", false, 0, 0, false, false, false);
    CobolGUIEnvironment env = ScrFactory.getGUIEnviroment();

    /**
     * Holds state that must outlive one call: block_count counts nested block requests, and
     * destroyDelayedList collects menus whose destruction waits for the next show op.
     */
    static class PseudoStaticData {
		int block_count = 0;
		Vector destroyDelayedList = new Vector();
	}
    
	/**
	 * Casts each argument to CobolVar, so every argument must be one, then delegates to the typed
	 * overload.
	 */
	public Object call(Object[] argv) {
		CobolVar[] argv2 = new CobolVar[argv.length];
		for ( int i = 0; i < argv.length; i++ ) {
			argv2[i] = (CobolVar) argv[i];
		}
		return call( argv2 );	
	}

	private CobolVar call( CobolVar[] argv ) {
		// First argument is the operation code.
		if ( argv != null && argv.length > 0 && argv[0] instanceof NumericVar ) {
			// Per-runtime state lives in VelteraSystem, not in static fields, so the block counter
			// and the delayed-destroy list persist across calls but are not shared between
			// runtimes.
			PseudoStaticData psd = (PseudoStaticData) VelteraSystem.get(PseudoStaticData.class);
			// The first call in a runtime creates and registers the record; later calls reuse it.
			if (psd == null) {
				psd = new PseudoStaticData();
				VelteraSystem.set(PseudoStaticData.class, psd);
			}				
			op_code = ((NumericVar) argv[0]).integer();
			
			CobolVar MENU_HANDLE = null;
			boolean block, add, change, destroy, disable, check;
			block = add = change = destroy = disable = check = false;
			CobolGUIMenu cguimenu = null;
			CobolGUIMenu submenu = null;
			int menuId;
			Object id = null;
			// add menu command
	        // MENU_HANDLE    USAGE IS HANDLE OF MENU,
	        // POSITION       PIC 9(4) COMP-5,
	        // OPTIONS        PIC 9(4) COMP-5,
	        // TEXT           PIC X(n),
	        // USER-VALUE     PIC 9(9) COMP-5,
	        // SUB-MENU       USAGE IS OBJECT REFERENCE/HANDLE OF MENU      
			switch ( op_code ) {
			// Accepts no argument besides the op code and returns a handle to a new menu of type
			// 0, the only type the add path accepts as a submenu.
			case GuiDef.WMENU_NEW:
				if (argv.length != 1) {
					RESULT.set(0);
					return RESULT;					
				}
				cguimenu = new CobolGUIMenu( env, 0 );
				RESULT.setId( cguimenu );			
				return RESULT;
			// Change falls through to add, so both set add; change is also passed on to addMenu,
			// so the shared code after the switch serves both ops.
			case GuiDef.WMENU_CHANGE:
				change = true;
			case GuiDef.WMENU_ADD:
				add = true;
				if ( argv.length < 2 || !isHandle( argv[1] ) ) {
					RESULT.set(0);
					return RESULT;					
				}
				MENU_HANDLE = argv[1]; // we check the argument at add time.				
	        break;
			// Delayed destroy falls through with destroy set. A menu still displayed is queued
			// until the next show op instead of being destroyed at once. A menu not displayed, or
			// any menu passed to plain destroy, is destroyed with its submenus right away.
			case GuiDef.WMENU_DESTROY_DELAYED:
				destroy = true;
			case GuiDef.WMENU_DESTROY:
				if ( argv.length != 2 || !isHandle( argv[1] ) ) {
					RESULT.set(0);
					return RESULT;					
				}
				MENU_HANDLE = argv[1];
				if (!((id = getId(MENU_HANDLE)) instanceof CobolGUIMenu)) {
					RESULT.set(0);
					return RESULT;
				}
				cguimenu = (CobolGUIMenu)id;					
				if ( destroy && cguimenu.isDisplayed() )
					psd.destroyDelayedList.addElement( cguimenu );
					else cguimenu.destroyMenuRecur();
				return RESULT;
			// Takes the menu handle and an item id; any submenu found under that id is destroyed
			// recursively before the item itself is deleted.
			case GuiDef.WMENU_DELETE:
				if ( argv.length != 3 || !isHandle( argv[1] ) ) {
					RESULT.set(0);
					return RESULT;					
				}
				MENU_HANDLE = argv[1];
				if (!((id = getId(MENU_HANDLE)) instanceof CobolGUIMenu)) {
					RESULT.set(0);
					return RESULT;
				}
				cguimenu = (CobolGUIMenu)id;					
				menuId = argv[2].toint();
				if ( (submenu = cguimenu.findMenu( menuId )) != null )
					submenu.destroyMenuRecur();
				cguimenu.delete( menuId );
				return RESULT;
			// Check falls through to uncheck with check set, so one body passes true or false to
			// check for the item id in argv[2].
			case GuiDef.WMENU_CHECK:
				check = true;
			case GuiDef.WMENU_UNCHECK:
				if ( argv.length != 3 || !isHandle( argv[1] ) ) {
					RESULT.set(0);
					return RESULT;					
				}
				MENU_HANDLE = argv[1];
				if (!((id = getId(MENU_HANDLE)) instanceof CobolGUIMenu)) {
					RESULT.set(0);
					return RESULT;
				}
				cguimenu = (CobolGUIMenu)id;					
				cguimenu.check( argv[2].toint(), check );
				return RESULT;
			// Disable falls through to enable; the item id is optional and stays -1 when absent,
			// and a non-numeric id fails with 0.
			case GuiDef.WMENU_DISABLE:
				disable = true;
			case GuiDef.WMENU_ENABLE:
				if ( argv.length < 2 || !isHandle( argv[1] ) ) {
					RESULT.set(0);
					return RESULT;					
				}
				MENU_HANDLE = argv[1];
				if (!((id = getId(MENU_HANDLE)) instanceof CobolGUIMenu)) {
					RESULT.set(0);
					return RESULT;
				}
				cguimenu = (CobolGUIMenu)id;
				menuId = -1;
				if (argv.length > 2) {
					if (!(argv[2] instanceof NumericVar)) {
						RESULT.set(0);
						return RESULT;
					}
					menuId = ((NumericVar)argv[2]).integer();
				} 
				cguimenu.setEnabled( ( disable ? false : true ), menuId );
				return RESULT;
			// Both handles are optional: a menu handle that resolves to null leaves the menu null,
			// and a missing or null window falls back to the current window. If no window is found
			// the menu bar is not set, but the delayed-destroy queue is still drained.
			case GuiDef.WMENU_SHOW:
				if (argv.length == 0) {
					RESULT.set(0);
					return RESULT;
				}
				DisplayWindow dw = null;
				cguimenu = null;				
				if (argv.length > 1) {
					if (!isHandle(argv[1])) {
						RESULT.set(0);
						return RESULT;
					}
					if ((id = getId(argv[1])) != null) {
						if (!(id instanceof CobolGUIMenu) ) {
							RESULT.set(0);
							return RESULT;
						}
						cguimenu = (CobolGUIMenu)id;
					}
					if (argv.length > 2 && isHandle(argv[2])) {
						if ((id = getId(argv[2])) != null) {
							if (!(id instanceof DisplayWindow) ) {
								RESULT.set(0);
								return RESULT;
							}
							dw = (DisplayWindow)id;
						}
					}
				}
				if (dw == null)
					dw = env.getCurrentWindow();
				if (dw != null)
					dw.setMenuBar( cguimenu );				
				// destroy the menus whose destruction was delayed
				int n = psd.destroyDelayedList.size();
				for (int i=0; i < n; i++)
					((CobolGUIMenu)psd.destroyDelayedList.elementAt(i)).destroyMenuRecur();
				psd.destroyDelayedList.clear();				
				return RESULT;
			case GuiDef.WMENU_GET_MENU:
				if (argv.length != 1) {
					RESULT.set(0);
					return RESULT;
				}				
				if (env.getCurrentWindow() == null) {
					RESULT.set(0);
					return RESULT;
				}
				RESULT.setId( env.getCurrentWindow().getMenuBar() );				
				return RESULT;
			// Block falls through to unblock. The counter nests: only the block that brings the
			// count to 1 blocks the current window's menu bar, and only the unblock that brings it
			// back to 0 unblocks it. Unblock never drives the count below 0. For example, block,
			// block, unblock leaves count 1 and the bar still blocked.
			case GuiDef.WMENU_BLOCK:
				block = true;
			case GuiDef.WMENU_UNBLOCK:
				if (argv.length != 1) {
					RESULT.set(0);
					return RESULT;
				}
				if (block)
					psd.block_count++;
				else if (psd.block_count > 0)
					psd.block_count--;
				if (env.getCurrentWindow() != null)
					cguimenu = env.getCurrentWindow().getMenuBar();				
				if (cguimenu != null) {
					if ( block && psd.block_count == 1 )
						cguimenu.setBlock( true );
					if ( !block && psd.block_count == 0 )
						cguimenu.setBlock( false );
				}				
				return RESULT;
			case GuiDef.WMENU_GET_BLOCK:
				if (argv.length != 1) {
					RESULT.set(0);
					return RESULT;
				}
				RESULT.set( new CobolNum(psd.block_count, 0), false, false );				
				return RESULT;
			// Overwrites the counter directly without touching any menu bar's block state, so the
			// bar only follows the new value on a later block or unblock.
			case GuiDef.WMENU_SET_BLOCK:
				if ( argv.length != 2 || !( argv[1] instanceof NumericVar ) ) {
					RESULT.set(0);
					return RESULT;					
				}
				psd.block_count = ((NumericVar) argv[1]).integer();
				return RESULT;
			// Releases the current window's menu bar and frees its user handle; with no current
			// window or no menu bar, cguimenu stays null.
			case GuiDef.WMENU_RELEASE:
				if (argv.length != 1) {
					RESULT.set(0);
					return RESULT;
				}				
				if (env.getCurrentWindow() != null)
					cguimenu = env.getCurrentWindow().getMenuBar(); 
				if ( cguimenu != null )
					cguimenu.release();
				UserHandles.free( cguimenu );				
				return RESULT;
			// Like WMENU_NEW but creates the menu with type 2, which the add path rejects as a
			// submenu.
			case GuiDef.WMENU_NEW_POPUP:
				if (argv.length != 1) {
					RESULT.set(0);
					return RESULT;
				}
				cguimenu = new CobolGUIMenu( env, 2 );
				RESULT.setId( cguimenu );				
				return RESULT;
			// The x and y coordinates are optional and each defaults to -1; the popup is shown
			// over the current window.
			case GuiDef.WMENU_POPUP:
				if ( argv.length < 2 || !isHandle( argv[1] ) ) {
					RESULT.set(0);
					return RESULT;					
				}
				MENU_HANDLE = argv[1];
				if (!(getId(MENU_HANDLE) instanceof CobolGUIMenu)) {
					RESULT.set(0);
					return RESULT;
				}
				int x = -1;
				int y = -1;
				if (argv.length > 2)
					x = argv[2].toint();
				if (argv.length > 3)
					y = argv[3].toint();
				cguimenu = (CobolGUIMenu)getId( MENU_HANDLE );
				cguimenu.showPopup( env.getCurrentWindow(), x, y );				
				return RESULT;
			// Ops 28 and 29 share one body that needs a menu handle, a numeric item id and a
			// bitmap handle; the bitmap number defaults to 1 and the width to 16 when not passed.
			case 28:
			case 29:
				if ( argv.length < 4 || !isHandle( argv[1] ) ) {
					RESULT.set(0);
					return RESULT;					
				}
				MENU_HANDLE = argv[1];
				if (!((id = getId(MENU_HANDLE)) instanceof CobolGUIMenu)) {
					RESULT.set(0);
					return RESULT;
				}
				cguimenu = (CobolGUIMenu)id;					
				menuId = -1;
				if (!(argv[2] instanceof NumericVar)) {
					RESULT.set(0);
					return RESULT;
				}
				menuId = ((NumericVar)argv[2]).integer();
				if (!isHandle(argv[3])) {
					RESULT.set(0);
					return RESULT;
				}
				CobolVar bitmapHandle = argv[3];
				int bitmapNumber = 1;
				if (argv.length > 4) {
					if (!(argv[4] instanceof NumericVar)) {
						RESULT.set(0);
						return RESULT;
					}
				    bitmapNumber = ((NumericVar)argv[4]).integer(); 
				}
				int bitmapWidth = 16;
				if (argv.length > 5) {
					if (!(argv[5] instanceof NumericVar)) {
						RESULT.set(0);
						return RESULT;
					}
				    bitmapWidth = ((NumericVar)argv[5]).integer();
				}  
				cguimenu.setBitmap( menuId, bitmapHandle, bitmapNumber, bitmapWidth);				
				return RESULT;
			// Op 30 takes a menu handle and a numeric item id and clears the item's bitmap by
			// passing null and -1 for number and width.
			case 30:
				if ( argv.length < 3 || !isHandle( argv[1] ) ) {
					RESULT.set(0);
					return RESULT;					
				}
				MENU_HANDLE = argv[1];
				if (!((id = getId(MENU_HANDLE)) instanceof CobolGUIMenu)) {
					RESULT.set(0);
					return RESULT;
				}
				cguimenu = (CobolGUIMenu)id;
				menuId = -1;					
				if (!(argv[2] instanceof NumericVar)) {
					RESULT.set(0);
					return RESULT;
				}
				menuId = ((NumericVar)argv[2]).integer();
				cguimenu.setBitmap( menuId, null, -1, -1);				
				return RESULT;
			}

			// do add menu stuff.			
			if ( !add ) {
				RESULT.set( 0 );
				return RESULT;
			}
		    // optional arguments
			int position;
			int flags;
			String text;
			int user_value;
			if ( argv.length < 2 || !isHandle( argv[1] ) ) {
				RESULT.set( 0 );
			} else {
				MENU_HANDLE = argv[1];
				if (!(getId(MENU_HANDLE) instanceof CobolGUIMenu)) {
					RESULT.set( 0 );
					return RESULT;
				}
				// Item fields after the handle are optional: position, flags and user value
				// default to 0 and must be numeric when present; text defaults to empty and is
				// right-trimmed.
				position = 0;
				if (argv.length > 2) {
					if (!(argv[2] instanceof NumericVar)) {
						RESULT.set( 0 );
						return RESULT;
					}
					position = ((NumericVar) argv[2]).integer();
				}
				flags = 0;
				if (argv.length > 3) {
					if (!(argv[3] instanceof NumericVar)) {
						RESULT.set( 0 );
						return RESULT;
					}
					flags = ((NumericVar) argv[3]).integer();
				}
				text = "";
				if (argv.length > 4) {
					text = ScreenUtility.rightTrim( argv[4].toString() );
				}
				user_value = 0;
				if (argv.length > 5) {
					if (!(argv[5] instanceof NumericVar)) {
						RESULT.set( 0 );
						return RESULT;
					}
					user_value = ((NumericVar) argv[5]).integer();
				}
				// A seventh argument names a submenu; a handle that resolves to null adds no
				// submenu, while a menu whose type is not 0 fails with 0.
				if (argv.length > 6) {
					if (!isHandle(argv[6])) {
						RESULT.set( 0 );
						return RESULT;
					}
					if (((id = getId(argv[6])) != null) &&
					   !(id instanceof CobolGUIMenu)) {
						RESULT.set( 0 );
						return RESULT;						
					}
					submenu = (CobolGUIMenu)id;
					if (submenu != null && submenu.getType() != 0) {
						RESULT.set( 0 );
						return RESULT;
					}
					cguimenu = (CobolGUIMenu)getId( MENU_HANDLE );					
					cguimenu.addMenu( position, flags, text, user_value, submenu, change );
				} else {
					cguimenu = (CobolGUIMenu)getId( MENU_HANDLE );					
					cguimenu.addMenu( position, flags, text, user_value, submenu, change );
				}
			}		
		} else {
			// No arguments, or a non-numeric op code, fails with 0.
			RESULT.set( 0 );
		}		
		return RESULT;
	}	
	
	public void finalize() {}

	public void perform(int i, int j) {}
	
	/**
	 * Numeric handles are accepted as well as object references; both forms resolve through getId.
	 */
	private boolean isHandle(CobolVar value) {
		return (value instanceof ObjectVar || value instanceof NumericVar);
	}
	
	/**
	 * Object vars carry the target directly, and numeric values are looked up in UserHandles by
	 * their integer value. Any other type yields null, which callers treat as an invalid handle or
	 * as no object.
	 */
	private Object getId(CobolVar handle) {
		if (handle instanceof ObjectVar)
			return ((ObjectVar)handle).getId();
		if (handle instanceof NumericVar)
			return UserHandles.getId(handle.toint());
		return null;
	}

	@SuppressWarnings("unused")
	private void setId(CobolVar handle, Object id) {
		if (handle instanceof ObjectVar)
			((ObjectVar)handle).setId(id);
		else if (handle instanceof NumericVar)
			UserHandles.ssetId(id);
	}
}
