/*
 * Creates and configures the GUI objects of the runtime: one environment, windows, tool bars,
 * controls and the temporary controls used for terminal ACCEPT and DISPLAY. Every static method
 * first goes through get() to reach the single ScrFactory of the current VelteraSystem context, so
 * the environment, the control id counter, the quit mode, the numeric justification flag and the
 * last mouse status are shared by everything created in that context. getGUIEnviroment must run
 * before the other factory methods, because they read enviromCbl directly and never create it.
 * Runtime property changes reach propertyChange through the Config listener and are applied to
 * windows or to the GuiFactory.
 */
package com.veltera.gui.server;

import com.veltera.gui.GuiFactory;
import com.veltera.gui.MouseInfo;
import com.veltera.gui.RemoteContainer;
import com.veltera.gui.ScreenUtility;
import com.veltera.gui.client.CsProperty;
import com.veltera.rts.Config;
import com.veltera.rts.Factory;
import com.veltera.rts.Finalizable;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.IObjectVar;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.UserHandles;
import com.veltera.types.CobolVar;
import com.veltera.types.PicX;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.LinkedList;

/**
 * Screen factory: creates the GUI environment, windows and controls
 * and applies GUI related runtime properties.
 * 
 * @see CobolGUIEnvironment
 */
public class ScrFactory implements java.beans.PropertyChangeListener, Finalizable {

	public final String rcsid = "$Id: ScrFactory.java,v 1.52 2009/03/27 15:20:53 devuser Exp $";
	
	/**
	 * Written by setLastMouseStatus and read back by getLastMouseStatus; nothing else in this
	 * class reads it, and it stays null until the first set.
	 */
	private MouseInfo lastMouseStatus;
	
	/**
	 * Stays null until getGUIEnviroment creates it; every window and control built here receives
	 * this reference, so they are null-backed if created before that call.
	 */
	CobolGUIEnvironment enviromCbl = null ;
    /**
     * Next id handed out to the control kinds that take one; post-incremented on each use and
     * reset to 1 by getControl when no parent is given. For example, after a reset an entry field
     * gets 1 and a following push button gets 2.
     */
    int controlId = 1;
    
    /*
    Quit mode passed through setQuitMode(int): it is applied to the
    windows existing at that time and to the windows created later
    through getGUIDisplayWindow.
   */
    private int quitModeValue = 0;
    
    /**
     * False until set through setJustifyNumFields or a justify_num_fields property change.
     */
    private boolean justifyNumFields;
    
	/**
	 * Construct a new ScrFactory and start listening to the runtime property
	 * file.
	 * 
	 */
	public ScrFactory() {
		// Registering here means every factory instance, including the one created lazily by
		// get(), receives runtime property changes from then on.
		Config.addPropertyChangeListener(this);
	}
	
	/**
	 * Returns the instance of the current Screen Factory. If no Screen 
	 * Factory exists, it is created.
	 *  
	 * @see VelteraSystem
	 * @return a Screen Factory
	 */
	private static ScrFactory get() {
		// There is one ScrFactory per VelteraSystem context, created lazily on first access.
		ScrFactory Return = (ScrFactory)VelteraSystem.get(ScrFactory.class);
		// Stored back into the context so that later calls in the same context reuse this instance
		// and its shared state.
		if (Return == null)
			VelteraSystem.set(ScrFactory.class, Return = new ScrFactory());
		return Return;
	}

	/**
	 * Returns the environment of the current Screen Factory, creating it
	 * on first use.
	 * 
	 * @param hss
	 * 			not used
	 * 	
	 * @return CGUIE Object
	 * @see CobolGUIEnvironment
	 * @see VelteraSystem
	 */
	public static CobolGUIEnvironment getGUIEnviroment(boolean hss){
		// The hss flag is ignored; both overloads end here and return the same per-context
		// environment.
		ScrFactory sf = get();
		// Created only once per factory, so every later call returns the same environment object.
		if (sf.enviromCbl == null)
			sf.enviromCbl = new CobolGUIEnvironment();
		return sf.enviromCbl;
	}
	
	/**
	 * Returns the current Environment.
	 * 
	 * @return A CGUI Environment Object.
	 * @see CobolGUIEnvironment
	 */
	public static CobolGUIEnvironment getGUIEnviroment() {
		return getGUIEnviroment(true);
	}
	

	/**
	 * Returns a new DisplayMessageBox Object using the current environment.
	 * 
	 * @see DisplayMessageBox
	 * @return a message box.
	 */
	public static DisplayMessageBox getGUIMessageBox() {
		// Uses the field directly, so the message box gets null if no environment has been created
		// yet.
		return new DisplayMessageBox(get().enviromCbl);
	}

	/**
	 * Sets the quit mode of the existing windows and remembers it for the
	 * windows created later.
	 * 
	 * @param value
	 */
	public static void setQuitMode(int value) {
	    ScrFactory sf = get();
		if (sf.enviromCbl != null) {
			// The list is copied into an array and the loop runs over the copy, so the iteration
			// does not depend on the list itself while each window is updated.
			LinkedList windowList = sf.enviromCbl.getWindowList();
			DisplayWindow ws[] = new DisplayWindow[windowList.size()];
			windowList.toArray(ws);
			for (int i = 0; i < ws.length; i++) {
				ws[i].setQuitMode(value);
			}
		}
		// Stored after the loop so that windows created later through getGUIDisplayWindow pick up
		// the same value; it is stored even when no environment exists yet.
		sf.quitModeValue = value;
	}

	/**
	 * Returns a new window.
	 * - STANDARD, INITIAL
	 *   If a main window already exists it is made visible and displayed
	 *   again, and a NullWindow is returned.
	 *   
	 * - DOCKABLE
	 *   The parent must be a docking DisplayWindow, otherwise an invalid
	 *   handle is reported.
	 * 
	 * @param type: the type of window
	 * @param parentW : the parent windows
	 * @return a window
	 */
	public static BaseGUIWindow getGUIDisplayWindow(BaseGUIWindow parentW, String type) {
		ScrFactory sf = get();
		BaseGUIWindow Return;
		// The environment must already exist: synchronizing on a null reference throws
		// NullPointerException.
		CobolGUIEnvironment env = sf.enviromCbl;
		// Holding the environment lock makes the search for a main window and the creation of a
		// new one a single step relative to other code that locks the same environment.
		synchronized (env){
			if (("STANDARD".equals(type))  || ("INITIAL".equals(type))){
				// Only one main window is kept: a second STANDARD or INITIAL request re-shows and
				// redisplays the existing one instead of creating another.
				if ((Return = env.searchMainWindow()) != null){
					if (Return.visible == false)
						Return.setVisible(true);
					((DisplayWindow)Return).display();
					// A fresh NullWindow is returned here, while the DOCKABLE error path returns
					// the shared NullWindow.getInstance().
					Return = new NullWindow();
				}
				else{
					Return = new DisplayWindow(env,parentW, type);
					// apply the quitModeValue passed through setQuitMode(int value) 
					// to the main window
					((DisplayWindow)Return).setQuitMode(sf.quitModeValue);
				}
			}
			else if ("DOCKABLE".equals(type)){
				// Covers a null parent too, because instanceof is false for null.
				if ( ! (parentW instanceof DisplayWindow && ((DisplayWindow)parentW).isDocking()) ){
					// The message is built from the type and the parent title, for example ":
					// DOCKABLE->" when the parent is null.
					Factory.throwInvalidHandle(": " + type + "->" + (parentW != null ? parentW.title : ""));
					// Reached when throwInvalidHandle returns instead of throwing; the caller then
					// gets the shared NullWindow.
					Return = NullWindow.getInstance();
				}
				else{
					Return = new DisplayWindow(env,parentW, type);
					((DisplayWindow)Return).setQuitMode(sf.quitModeValue);
				}
			}
			else{
				// Any other type string, including null, creates an ordinary window with the
				// stored quit mode.
				Return = new DisplayWindow(env,parentW, type);
				((DisplayWindow)Return).setQuitMode(sf.quitModeValue);
			}
		}
		return Return;
	}

	public static BaseGUIWindow getGUIDisplayWindow(String type, CobolVar parentW) {
		return getGUIDisplayWindow(type, (ICobolVar)parentW);
	}
	/**
	 * Resolves the parent from a handle variable; the result is never null because each failing
	 * path ends in a window or a NullWindow.
	 */
	public static BaseGUIWindow getGUIDisplayWindow(String type, ICobolVar parentW) {
		BaseGUIWindow Return = null;
		boolean ishandle = false;
		// Three outcomes: an object variable holding a window is used as the parent, an object
		// variable holding null gives a parentless window, and anything else gives an
		// invalid-handle report and NullWindow.
		if (parentW instanceof IObjectVar) {
			if (parentW.getOId() != null) { 
				if (parentW.getOId() instanceof BaseGUIWindow) {
					Return = getGUIDisplayWindow((BaseGUIWindow)parentW.getOId(),type);
				}
			} else {
				// the handle has not been assigned yet: fall back to a window without parent
				ishandle = true;
			}
		}
		if (Return == null) { // no valid parent window
			// Reported in both failure cases, including the unassigned handle that still gets a
			// parentless window below.
			Factory.throwInvalidHandle(parentW!=null?parentW.getName():""); 
			if (ishandle) {
				// getGUIDisplayWindow(type) passes a null parent, which the two-argument method
				// accepts for every type except DOCKABLE.
				Return = getGUIDisplayWindow(type);
			}
			if (Return == null){
				return NullWindow.getInstance();	
			}
		}
		return Return;
	}
	
	
	/**
	 * Returns a new window without parent.
	 * @param type: the type of window
	 * @return a window
	 */
	public static BaseGUIWindow getGUIDisplayWindow(String type) {
		return getGUIDisplayWindow(null, type);
	}

	/**
	 * Returns a new Sub Window upon the window of the given handle.
	 * 
	 * @see SubWindow
	 * @return A Sub Window.
	 */
	public static BaseGUIWindow getGUISubWindow(ICobolVar uponHndl) {
		// The handle number is looked up in the user handle table and the registered object must
		// be a DisplayWindow, otherwise the cast throws ClassCastException.
		DisplayWindow upon = (DisplayWindow)UserHandles.getId(uponHndl.toint());
		return new SubWindow(get().enviromCbl,upon);
	}
	
	public static BaseGUIWindow getGUISubWindow() {
		return new SubWindow(get().enviromCbl,(DisplayWindow)null);
	}

	public static BaseGUIWindow getGUIDisplayToolBar(BaseGUIWindow parentW) {
		return new DisplayToolBar(get().enviromCbl,parentW);
	}

	public static BaseGUIWindow getGUIDisplayToolBar(CobolVar parentW) {
		return getGUIDisplayToolBar((ICobolVar)parentW);
	}
	public static BaseGUIWindow getGUIDisplayToolBar(ICobolVar parentW) {
		BaseGUIWindow Return = null;
		// Unlike the window variant, nothing is reported here: a variable that is not an object
		// variable or does not hold a window simply yields null.
		if (parentW instanceof IObjectVar) {
			if (parentW.getOId() != null) { 
				if (parentW.getOId() instanceof BaseGUIWindow) {
					Return = getGUIDisplayToolBar((BaseGUIWindow)parentW.getOId());
				}
			} 
		}
		return Return;
	}

	/**
	 *  default DisplayToolBar(parent == null)
	 */
	public static BaseGUIWindow getGUIDisplayToolBar() {
		return new DisplayToolBar(get().enviromCbl,(DisplayWindow)null);
	}

	/**
	 * Returns a new bitmap control.
	 * 
	 * @return bitmap control.
	 * @see CobolGUIBitmap
	 */

	public static BaseGUIControl getGUIBitmap(String name, BaseGUIControl parentS) {
		// Bitmaps take no control id from the counter.
		BaseGUIControl Return = new CobolGUIBitmap(name, (ICobolVar)null,get().enviromCbl);
		Return.setParentControl(parentS);
		return Return;
	}

	public static BaseGUIControl getGUIFrame(String name, BaseGUIControl parentS) {
	    ScrFactory sf = get();
		BaseGUIControl Return = new CobolGUIFrame(name, (ICobolVar)null,sf.enviromCbl);
		Return.setParentControl(parentS);
		return Return;
	}


	public static BaseGUIControl getGUILabel(String name, BaseGUIControl parentS) {
	    ScrFactory sf = get();
		BaseGUIControl Return = new CobolGUILabel(name, (ICobolVar)null,sf.enviromCbl);
		Return.setParentControl(parentS);
		return Return;
	}
	
	// run-time picture
	public static BaseGUIControl getGUILabel(String name, BaseGUIControl parentS, CobolVar pictureCV) {
		return getGUILabel(name,  parentS, (ICobolVar)pictureCV);
	}
	public static BaseGUIControl getGUILabel(String name, BaseGUIControl parentS, ICobolVar pictureCV) {
	    ScrFactory sf = get();
		BaseGUIControl Return = new CobolGUILabel(name, (ICobolVar)null,sf.enviromCbl);
		Return.setParentControl(parentS);
		// The run-time picture is applied only when a variable is given and it is not empty; a
		// zero-length variable leaves the default picture in place.
		if ((pictureCV != null) && (pictureCV.getLength()>0)){
			Return.setCobolComponentPicture(pictureCV);
		}
		
		return Return;
	}

	public static BaseGUIControl getGUIEntryField(String name, BaseGUIControl parentS) {
	    ScrFactory sf = get();
		BaseGUIControl Return = new CobolGUIEntryField(name, (ICobolVar)null,sf.enviromCbl);
		Return.setParentControl(parentS);
		// The id is taken after the parent is set; each entry field consumes one value of the
		// shared counter.
		Return.setId(sf.controlId++);
		return Return;
	}
	// run-time picture
	public static BaseGUIControl getGUIEntryField(String name, BaseGUIControl parentS, CobolVar pictureCV) {
		return getGUIEntryField(name,  parentS, (ICobolVar)pictureCV);
	}
	public static BaseGUIControl getGUIEntryField(String name, BaseGUIControl parentS, ICobolVar pictureCV) {
	    ScrFactory sf = get();
		BaseGUIControl Return = new CobolGUIEntryField(name, (ICobolVar)null,sf.enviromCbl);
		Return.setParentControl(parentS);
		if ((pictureCV != null) && (pictureCV.getLength()>0)){
			Return.setCobolComponentPicture(pictureCV);
		}
		// Here the id is assigned after the optional picture, so a picture variable does not
		// change which id the control gets.
		Return.setId(sf.controlId++);
		return Return;
	}

	public static BaseGUIControl getGUIPushButton(String name, BaseGUIControl parentS) {
	    ScrFactory sf = get();
		BaseGUIControl Return = new CobolGUIPushButton(name, (ICobolVar)null,sf.enviromCbl);
		Return.setParentControl(parentS);
		Return.setId(sf.controlId++);
		return Return;
	}
	public static BaseGUIControl getGUIPushButton(String name, BaseGUIControl parentS, CobolVar pictureCV) {
		return getGUIPushButton(name,  parentS, (ICobolVar)pictureCV);
	}
	public static BaseGUIControl getGUIPushButton(String name, BaseGUIControl parentS, ICobolVar pictureCV) {
	    ScrFactory sf = get();
		BaseGUIControl Return = new CobolGUIPushButton(name, (ICobolVar)null,sf.enviromCbl);
		Return.setParentControl(parentS);
		if ((pictureCV != null) && (pictureCV.getLength()>0)){
			Return.setCobolComponentPicture(pictureCV);
		}
		return Return;
	}

	public static BaseGUIControl getGUICheckBox(String name, BaseGUIControl parentS) {
	    ScrFactory sf = get();
		BaseGUIControl Return = new CobolGUICheckBox(name, (ICobolVar)null,sf.enviromCbl);
		Return.setParentControl(parentS);
		Return.setId(sf.controlId++);
		return Return;
	}

	public static BaseGUIControl getGUIRadioButton(String name, BaseGUIControl parentS) {
	    ScrFactory sf = get();
		BaseGUIControl Return = new CobolGUIRadioButton(name, (ICobolVar)null,sf.enviromCbl);
		Return.setParentControl(parentS);
		Return.setId(sf.controlId++);
		return Return;
	}

	public static BaseGUIControl getGUIComboBox(String name, BaseGUIControl parentS) {
	    ScrFactory sf = get();
		BaseGUIControl Return = new CobolGUIComboBox(name, (ICobolVar)null,sf.enviromCbl);
		Return.setParentControl(parentS);
		Return.setId(sf.controlId++);
		return Return;
	}
	
	// run-time picture
	public static BaseGUIControl getGUIComboBox(String name, BaseGUIControl parentS, CobolVar pictureCV) {
		return getGUIComboBox(name,  parentS, (ICobolVar)pictureCV);
	}
	public static BaseGUIControl getGUIComboBox(String name, BaseGUIControl parentS, ICobolVar pictureCV) {
	    ScrFactory sf = get();
		BaseGUIControl Return = new CobolGUIComboBox(name, (ICobolVar)null,sf.enviromCbl);
		Return.setParentControl(parentS);
		if ((pictureCV != null) && (pictureCV.getLength()>0)){
			Return.setCobolComponentPicture(pictureCV);
		}
		
		return Return;
	}

	public static BaseGUIControl getGUITab(String name, BaseGUIControl parentS) {
	    ScrFactory sf = get();
		BaseGUIControl Return = new CobolGUITab(name, (ICobolVar)null,sf.enviromCbl);
		Return.setParentControl(parentS);
		Return.setId(sf.controlId++);
		return Return;
	}
	
	public static BaseGUIControl getGUIGrid(String name, BaseGUIControl parentS) {
	    ScrFactory sf = get();
		BaseGUIControl Return = new CobolGUIGrid(name, (ICobolVar)null,sf.enviromCbl);
		Return.setParentControl(parentS);
		Return.setId(sf.controlId++);
		return Return;
	}
	
	/**
	 * Status bars, like sliders, date entries, Java beans, bars and web browsers below, take no
	 * control id.
	 */
	public static BaseGUIControl getGUIStatusBar(String name, BaseGUIControl parentS) {
	    ScrFactory sf = get();
		BaseGUIControl Return = new CobolGUIStatusBar(name, (ICobolVar)null,sf.enviromCbl);
		Return.setParentControl(parentS);
		return Return;
	}
	
	public static BaseGUIControl getGUIScrollBar(String name, BaseGUIControl parentS) {
	    ScrFactory sf = get();
		BaseGUIControl Return = new CobolGUIScrollBar(name, (ICobolVar)null,sf.enviromCbl);
		Return.setParentControl(parentS);
		Return.setId(sf.controlId++);
		return Return;
	}
	// run-time picture
	public static BaseGUIControl getGUIScrollBar(String name, BaseGUIControl parentS, CobolVar pictureCV) {
		return getGUIScrollBar(name,  parentS, (ICobolVar)pictureCV);
	}
	/**
	 * This overload assigns the id before applying the picture; the counter advances either way.
	 */
	public static BaseGUIControl getGUIScrollBar(String name, BaseGUIControl parentS, ICobolVar pictureCV) {
	    ScrFactory sf = get();
		BaseGUIControl Return = new CobolGUIScrollBar(name, (ICobolVar)null,sf.enviromCbl);
		Return.setParentControl(parentS);
		Return.setId(sf.controlId++);
		if ((pictureCV != null) && (pictureCV.getLength()>0)){
			Return.setCobolComponentPicture(pictureCV);
		}
		return Return;
	}
	
	public static BaseGUIControl getGUISlider(String name, BaseGUIControl parentS) {
	    ScrFactory sf = get();
		BaseGUIControl Return = new CobolGUISlider(name, (ICobolVar)null,sf.enviromCbl);
		Return.setParentControl(parentS);
		return Return;
	}
	
	public static BaseGUIControl getGUIDateEntry(String name, BaseGUIControl parentS) {
	    ScrFactory sf = get();
		BaseGUIControl Return = new CobolGUIDateEntry(name, (ICobolVar)null,sf.enviromCbl);
		Return.setParentControl(parentS);
		return Return;
	}
	
	public static BaseGUIControl getGUIJavaBean(String name, BaseGUIControl parentS) {
	    ScrFactory sf = get();
		BaseGUIControl Return = new CobolGUIJavaBean(name, (ICobolVar)null,sf.enviromCbl);
		Return.setParentControl(parentS);
		return Return;
	}
	
	public static BaseGUIControl getGUITreeView(String name, BaseGUIControl parentS) {
	    ScrFactory sf = get();
		BaseGUIControl Return = new CobolGUITreeView(name, (ICobolVar)null,sf.enviromCbl);
		Return.setParentControl(parentS);
		Return.setId(sf.controlId++);
		return Return;
	}
	public static BaseGUIControl getGUIListBox(String name, BaseGUIControl parentS) {
	    ScrFactory sf = get();
		BaseGUIControl Return = new CobolGUIListBox(name, (ICobolVar)null,sf.enviromCbl);
		Return.setParentControl(parentS);
		Return.setId(sf.controlId++);
		return Return;
	}
	// run-time picture
	public static BaseGUIControl getGUIListBox(String name, BaseGUIControl parentS, CobolVar pictureCV) {
		return getGUIListBox(name,  parentS, (ICobolVar)pictureCV);
	}
	public static BaseGUIControl getGUIListBox(String name, BaseGUIControl parentS, ICobolVar pictureCV) {
	    ScrFactory sf = get();
		BaseGUIControl Return = new CobolGUIListBox(name, (ICobolVar)null,sf.enviromCbl);
		Return.setParentControl(parentS);
		if ((pictureCV != null) && (pictureCV.getLength()>0)){
			Return.setCobolComponentPicture(pictureCV);
		}
		
		return Return;
	}
		
	public static BaseGUIControl getGUIBar(String name, BaseGUIControl parentS) {
	    ScrFactory sf = get();
		BaseGUIControl Return = new CobolGUIBar(name, (ICobolVar)null,sf.enviromCbl);
		Return.setParentControl(parentS);
		return Return;
	}
	
	public static BaseGUIControl getGUIWebBrowser(String name, BaseGUIControl parentS) {
	    ScrFactory sf = get();
		BaseGUIControl Return = new CobolGUIWebBrowser(name, null,sf.enviromCbl);
		Return.setParentControl(parentS);
		return Return;
	}
	public static BaseGUIControl getGUIWebBrowser(String name, BaseGUIControl parentS, CobolVar pictureCV) {
		return getGUIWebBrowser(name,  parentS, (ICobolVar)pictureCV);
	}
	public static BaseGUIControl getGUIWebBrowser(String name, BaseGUIControl parentS, ICobolVar pictureCV) {
	    ScrFactory sf = get();
		BaseGUIControl Return = new CobolGUIWebBrowser(name, null,sf.enviromCbl);
		Return.setParentControl(parentS);
		if ((pictureCV != null) && (pictureCV.getLength()>0)){
			Return.setCobolComponentPicture(pictureCV);
		}
		
		return Return;
	}

	/* ***********************************************************
	 *  TEMPORARY COMPONENTS 
	 * **********************************************************
	 */
	public static BaseGUIControl getGUITerminalAccept(CobolVar cv) {
		return getGUITerminalAccept((ICobolVar)cv);
	}
	/**
	 * The variable serves three roles: its name names the control, its contents are the picture,
	 * and it is bound as the USING target with NO_TABLE.
	 */
	public static BaseGUIControl getGUITerminalAccept(ICobolVar cv) {
		 BaseGUIControl Return = iniGUITerminalAccept(cv.getName(), (BaseGUIControl)null, cv);
		 // Called after creation so the accept moves to the next line as terminal output does.
		 Return.setAutoAdvancingLine();
		 Return.setUsing(cv,"NO_TABLE");
		 ((CobolGUITerminalAccept)Return).setOriginalCV(cv);
		 return Return;
	}
	
	public static BaseGUIControl getGUITerminalAccept(String name, CobolVar screenAttrVar) {
		return getGUITerminalAccept(name, (ICobolVar)screenAttrVar);
	}
	public static BaseGUIControl getGUITerminalAccept(String name, ICobolVar screenAttrVar) {
		return iniGUITerminalAccept(name, (BaseGUIControl)null, screenAttrVar);
	}
	
	public static BaseGUIControl getGUITerminalAccept(String name, BaseGUIControl parentS, CobolVar screenAttrVar) {
		return getGUITerminalAccept(name, parentS, (ICobolVar)screenAttrVar);
	}
	public static BaseGUIControl getGUITerminalAccept(String name, BaseGUIControl parentS, ICobolVar screenAttrVar) {
		BaseGUIControl Return = iniGUITerminalAccept(name, parentS, screenAttrVar);
		// Only the overload with an explicit parent marks the control for update.
		Return.setUpdate(true);
		return Return;
	}

	/**
	 * Shared creation step for every terminal accept: parent, optional picture, TEMPORARY style
	 * and one control id, in that order.
	 */
	private static BaseGUIControl iniGUITerminalAccept(String name, BaseGUIControl parentS, ICobolVar screenAttrVar) {
	    ScrFactory sf = get();
		BaseGUIControl Return = new CobolGUITerminalAccept(name, (ICobolVar)null,sf.enviromCbl);
		Return.setParentControl(parentS);
		if ((screenAttrVar != null) && (screenAttrVar.getLength()>0)){
			Return.setCobolComponentPicture(screenAttrVar);
		}
		Return.setStyle("TEMPORARY");
		Return.setId(sf.controlId++);
		return Return;
	}

	public static BaseGUIControl getGUITerminalDisplay(Object o) {
		// Any object is first turned into a string literal variable, so numbers and strings go
		// through the same variable-based path.
		return getGUITerminalDisplay(Factory.getStrLiteral(o.toString()));
	}

	public static BaseGUIControl getGUITerminalDisplay(CobolVar cv) {
		return getGUITerminalDisplay((ICobolVar)cv);
	}
	public static BaseGUIControl getGUITerminalDisplay(ICobolVar cv) {
		BaseGUIControl Return = getGUITerminalDisplay(cv, (BaseGUIControl)null);
		// Only displays built from a variable without parent advance the line automatically.
		Return.setAutoAdvancingLine();
		return Return;
	}

	public static BaseGUIControl getGUITerminalDisplay(CobolVar cv, BaseGUIControl parentS) {
		return getGUITerminalDisplay((ICobolVar)cv, parentS);
	}
	public static BaseGUIControl getGUITerminalDisplay(ICobolVar cv, BaseGUIControl parentS) {
		BaseGUIControl Return;
		if (cv != null){
			Return = getGUITerminalDisplay(cv.getName(), parentS, cv);
			
			Return.setUsing(cv,"NO_TABLE");
			// The size comes from videoLen of the variable, so the control is as wide as the
			// displayed value.
			Return.setSizes(BaseGUIControl.videoLen(cv));
		}
		else{
			// A null variable yields a control named OMITTED with no binding and no size taken
			// from a variable.
			Return = getGUITerminalDisplay("OMITTED", parentS, (ICobolVar)null);
		}
		return Return;
	}
	
	public static BaseGUIControl getGUITerminalDisplay(String name, BaseGUIControl parentS) {
		return getGUITerminalDisplay(name,  parentS, (ICobolVar)null);
	}
	public static BaseGUIControl getGUITerminalDisplay(String name, CobolVar screenAttrVar) {
		return getGUITerminalDisplay(name, (ICobolVar)screenAttrVar);
	}
	public static BaseGUIControl getGUITerminalDisplay(String name, ICobolVar screenAttrVar) {
		return getGUITerminalDisplay(name, (BaseGUIControl)null, screenAttrVar);
	}
	
	public static BaseGUIControl getGUITerminalDisplay(String name, BaseGUIControl parentS, CobolVar screenAttrVar) {
		return getGUITerminalDisplay(name, parentS, (ICobolVar)screenAttrVar);
	}
	public static BaseGUIControl getGUITerminalDisplay(String name, BaseGUIControl parentS, ICobolVar screenAttrVar) {
	    ScrFactory sf = get();
		BaseGUIControl Return = new CobolGUITerminalDisplay(name, (ICobolVar)null,sf.enviromCbl);
		Return.setParentControl(parentS);
		if ((screenAttrVar != null) && (screenAttrVar.getLength()>0)){
			Return.setCobolComponentPicture(screenAttrVar);
		}
		// Terminal displays are marked TEMPORARY like accepts but take no control id.
		Return.setStyle("TEMPORARY");
		return Return;
	}

	/* ***********************************************************
	 *  CSDK COMPONENT 
	 * **********************************************************
	 */
	public static BaseGUIControl getGUIControl(String name, CobolVar pictureCV) {
	    return getGUIControl(name, (ICobolVar)pictureCV);
	}
	public static BaseGUIControl getGUIControl(String name, ICobolVar pictureCV) {
		return getGUIControl(name, (BaseGUIControl)null, pictureCV);
	}
	public static BaseGUIControl getGUIControl(String name, BaseGUIControl parentS, CobolVar pictureCV) {
	    return getGUIControl(name, parentS, (ICobolVar)pictureCV);
	}
	public static BaseGUIControl getGUIControl(String name, BaseGUIControl parentS, ICobolVar pictureCV) {
	    ScrFactory sf = get();
		BaseGUIControl Return = new CobolGUIControl(name, (ICobolVar)null,sf.enviromCbl);
		Return.setParentControl(parentS);
		return Return;
	}
	

	public static BaseGUIControl getControl(String name, CobolVar pictureCV) {
	    return getControl(name, (ICobolVar)pictureCV);
	}
	public static BaseGUIControl getControl(String name, ICobolVar pictureCV) {
		return getGUIControl(name, pictureCV);
	}
	 
	public static BaseGUIControl getControl(String name, BaseGUIControl parentS, CobolVar pictureCV) {
	    return getControl(name, parentS, (ICobolVar)pictureCV);
	}
	public static BaseGUIControl getControl(String name, BaseGUIControl parentS, ICobolVar pictureCV) {	
	    // a control without parent restarts the control id numbering
	    if (parentS == null) {
	        get().controlId = 1;
	    }
	    return getGUIControl(name, parentS, pictureCV);		
	}
	
	
	public static  void acceptFromScreen(CobolGUIEnvironment env, ICobolVar screenLoc, int size, ICobolVar dest) {
		int begin_line;
		int begin_col;
		
		// The position is read as a number whose layout depends on the variable length.
		int len = screenLoc.getLength();
		if (len == 4){	//AT =   4     -  ACCEPT my-var-1 AT 0123        FROM ...
			begin_line = screenLoc.toint()/100;
			begin_col  = screenLoc.toint()%100;
		}
		else if (len == 6){	//AT =   6     -  ACCEPT my-var-1 AT 000003 FROM ...
			begin_line = screenLoc.toint()/1000;
			begin_col  = screenLoc.toint()%1000;
		}
		else{
			// Any other length reads from position 0,0.
			begin_line = 0;
			begin_col  = 0;
		}
		acceptFromScreen(env, begin_line, begin_col, size, dest);
		
	}
	public static  void acceptFromScreen(CobolGUIEnvironment env, int begin_line, int begin_col, int size,  ICobolVar dest) {
		
		// Input is read from the component of the current window, so an ACCEPT always targets
		// whichever window is current at that moment.
		RemoteContainer rc = env.getCurrentWindow().getComponent();

		try{
			dest.set(rc.acceptFromScreen(begin_line, begin_col, size));
		}catch(IOException e){
			// A failed read stores an empty value in the destination instead of passing the
			// IOException on.
			dest.set("");
		}

	}
	public static  PicX acceptFromScreen(CobolGUIEnvironment env, CobolVar screenLoc, int size) {
		int begin_line;
		int begin_col;
		int len = screenLoc.getLength();
		// Here the position is parsed from text split at len/2: for length 4 the line comes from
		// sub(1,2) and the column from sub(3), which gives the same numbers as the integer
		// arithmetic of the ICobolVar overload.
		if ((len == 4) || (len == 6)){
			try{
				begin_line = screenLoc.sub(1,len/2).toint();
				begin_col  = screenLoc.sub(1+len/2).toint();
			}catch( NumberFormatException e){
				// Non-numeric position text falls back to 0,0 rather than failing.
				begin_line = 0;
				begin_col  = 0;
			}
		}
		else
			return acceptFromScreen(env, 0, 0, size);
		return acceptFromScreen(env, begin_line, begin_col, size);
		
	}

	public static PicX acceptFromScreen(CobolGUIEnvironment env, int begin_line, int begin_col, int size) {
		String Return;
		RemoteContainer rc = env.getCurrentWindow().getComponent();

		try{
			Return = rc.acceptFromScreen(begin_line, begin_col, size);
		}catch(IOException e){
			// On a read failure the returned PicX holds an empty string.
			Return = "";
		}
		return new PicX(Return);
	}

	public static boolean getJustifyNumFields()
	{
	    return get().justifyNumFields;
	}
	
	public static void setJustifyNumFields(boolean b){
	    get().justifyNumFields = b;
	}

	/*
	 * ACCEPT obj FROM objectName: looks the name up among the standard
	 * layouts first, then among the existing fonts.
	 */
	public static Object acceptFromStandardObject(CobolVar objectName){
		return acceptFromStandardObject((ICobolVar)objectName);
	}
	public static Object acceptFromStandardObject(ICobolVar objectName){
		// The lookup name is trimmed and underscores become hyphens, so "A_B " is looked up as
		// "A-B".
		String nameObj = objectName.toString().trim().replace('_', '-');
		Object Return;
		// Layouts win over fonts when a name exists in both.
		if ((Return = LayoutCmp.getLayout(nameObj))!= null){
			return Return;
		}else{
			return FontCmp.getFontIfExists(nameObj);
		}
		
	}
	
	public static void setLastMouseStatus(MouseInfo lms) {
		get().lastMouseStatus = lms;
	}

	public static MouseInfo getLastMouseStatus() {
		return get().lastMouseStatus;
	}

	public void propertyChange(java.beans.PropertyChangeEvent evt) {
		// The key must be at least as long as the runtime prefix, or the substring below throws;
		// only IOException is caught, so that and any NumberFormatException from a bad number
		// reach the caller.
		String key = evt.getPropertyName();
		// The new value must be non-null, since it is converted with toString.
		String value = evt.getNewValue().toString();
		String prefix = Config.getPrefix();
		try {
			String skey = key.substring(prefix.length(), key.length());		
			GuiFactory gf = ScreenUtility.getGuiFactory();
			// Each setting is accepted both with and without the "gui." part after the prefix, and
			// both spellings do the same thing.
			if (skey.equals("gui.quit_mode")) {
				// Goes through the static setter, so it updates the windows and quit mode of the
				// factory of the current context.
				ScrFactory.setQuitMode(Integer.parseInt(value));
			} else if (skey.equals("quit_mode")) {
				ScrFactory.setQuitMode(Integer.parseInt(value));
			} else if (skey.equals("gui.justify_num_fields")) {
				// Written on this listener instance, unlike quit mode which goes through get().
				justifyNumFields = Config.isTrue(value);
			} else if (skey.equals("justify_num_fields")) {
				justifyNumFields = Config.isTrue(value);
			} else if (skey.equals("gui.hints_on")) {
				// The configured number is multiplied by ten before use: a value of 5 is passed on
				// as 50.
				gf.setHintsOn(Integer.parseInt(value)*10);
			} else if (skey.equals("hints_on")) {
				gf.setHintsOn(Integer.parseInt(value)*10);
			} else if (skey.equals("gui.hints_off")) {
				gf.setHintsOff(Integer.parseInt(value)*10);
			} else if (skey.equals("hints_off")) {
				gf.setHintsOff(Integer.parseInt(value)*10);
			} else if (skey.equals("gui.fields_unboxed")) {
				gf.setFieldsUnboxed(Config.isTrue(value));
			} else if (skey.equals("fields_unboxed")) {
				gf.setFieldsUnboxed(Config.isTrue(value));
			} else if (skey.equals("gui.lightweightpopup")) {
				gf.setDefaultLightWeightPopupEnabled(Config.isTrue(value));
			} else if (skey.equals("lightweightpopup")) {
				gf.setDefaultLightWeightPopupEnabled(Config.isTrue(value));
			} else if (skey.equals("gui.column_separation")) {
				gf.setColumnSeparation(Integer.parseInt(value));
			} else if (skey.equals("column_separation")) {
				gf.setColumnSeparation(Integer.parseInt(value));
			} else if (CsProperty.is(key)) { 
				gf.setProperty(key, value);
			} else if (skey.startsWith("key.") && key.length() > 12) {
				gf.modifyKey(key.substring(12), value);
			} else if (skey.startsWith("keyboard.") && key.length() > 17) {
				gf.modifyKey(key.substring(17), value);
			} else if (skey.startsWith("message.") && key.length() > 16) {
				gf.modifyMessage(key.substring(16), value);
			}
		} catch (IOException e){
			ScreenUtility.handleIOException(e);
		}
	} 

	/**
	 * Forwards cleanup to the environment only if one was ever created.
	 */
	public void finalize() {
		if (enviromCbl != null)
			enviromCbl.finalize();
	}
	
}
