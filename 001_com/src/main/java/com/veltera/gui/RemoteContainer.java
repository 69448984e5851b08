/*
 * Declares the operations a remote window or container offers, each throwing IOException so
 * implementations can report I/O failures. The methods cover lifecycle (add, remove, close,
 * destroy), geometry and appearance setters, focus handling, and access to contained controls by
 * integer handle. Resource ids also give generic access to properties and methods through names
 * and signature strings. Screen text can be read back by row, column and length, and layout
 * managers and dock information can be set.
 */
package com.veltera.gui;

import java.awt.Insets;
import java.awt.Rectangle;
import java.io.IOException;

/**
 * Defines the container functionality.
 */
public interface RemoteContainer extends PicobolRemoteObject {
	public final static String rcsid = "$Id: RemoteContainer.java,v 1.34 2009/01/16 10:10:24 rroe Exp $";
	
    /**
     * add and remove take an int rather than an object, so children are identified by number.
     */
    void                 add(int b)                          	throws IOException;
    void                 remove(int b)                          throws IOException;
	void 				 close(int b, boolean c)				throws IOException;
    void                 setActiveWindow(boolean aw)            throws IOException;
    void                 setLocation(int x, int y)              throws IOException;
    void                 setAutoResize(boolean ar)              throws IOException;	
	void 				 setPopupArea()							throws IOException;
	/**
	 * Size is given in floats, while setLocation uses int coordinates.
	 */
	void 				 setSize(float w, float h)     			throws IOException;
	void 				 setDefaultLocation(int location)     	throws IOException;

	void                 setTitle(String name)                  throws IOException;
    
	void 				 setScreenSize(int size) 				throws IOException;

    void                 setTitlePosition(int pos)              throws IOException;
    void                 setBackgroundIdx(int n)                throws IOException;
    void                 setFont(int idx)                       throws IOException;
    void                 setForegroundIdx(int n)                throws IOException;
    void                 setResizable(boolean r)              	throws IOException;
    void                 setMinSize(int s)         				throws IOException;
    void                 setMaxSize(int s)      				throws IOException;
    void                 setMinLines(int l)         			throws IOException;
    void                 setMaxLines(int l)         			throws IOException;
    void                 setVisible(boolean vis)                throws IOException;
    void                 setEnabled(boolean en)                 throws IOException;
    void                 setWithSystemMenu(boolean sys)         throws IOException;
    /**
     * Lets callers tell the main application window apart from other containers.
     */
    boolean              isMainApplicationWindow()              throws IOException;
    Insets               getInsets()                            throws IOException;

	
    void                 destroy()                              throws IOException;

    void                 toFront()                              throws IOException;

    /**
     * getMainBounds and getBounds both return a Rectangle and are separate queries.
     */
    Rectangle 			 getMainBounds()						throws IOException;
    Rectangle 			 getBounds()							throws IOException;
	float 				 getCellHeight() 						throws IOException;
	float 				 getCellWidth() 						throws IOException;
	/**
	 * setCellWidth and setCellHeight are overloaded for int and float; an int argument resolves to
	 * the int version and a float argument to the float version.
	 */
	void 				 setCellWidth(int w) 					throws IOException;
	void 				 setCellHeight(int h) 					throws IOException;
	void 				 setCellWidth(float w) 					throws IOException;
	void 				 setCellHeight(float h) 				throws IOException;
	void 				 setModal(boolean b) 					throws IOException;
	void 				 setAction(float h) 					throws IOException;
	void 				 setTitleBar(boolean b) 				throws IOException;
	/**
	 * The timer duration is passed as a long.
	 */
	void 				 startTimer(long time)		 			throws IOException;
	void				 requestFocus()							throws IOException;

	/* ------------------ EXTEND responsibility -------------------------------*/

	void                 setLabelOffset(int percSize) throws IOException;
	void                 setIcon(int imageType) throws IOException;
	void 				 setToolTipText(String text) throws IOException;
	void 				 clearFocusOwner() throws IOException;
	/**
	 * The boolean tells the implementation whether to destroy the window as part of the display
	 * call.
	 */
	void                 display(String data,boolean destroyWindow) throws IOException;
	
    /**
     * Parameters travel as a ParamVector and the result comes back as another ParamVector.
     */
    ParamVector 		sendParams(ParamVector param)
		throws IOException;
    
    /* ------------------- invoke to controls -------------------------------*/

    void 				controlrequestFocus(int controlHandle,int row) throws IOException;
    
	/**
	 * Setting a value returns a String, as do the other control accessors below.
	 */
	String controlsetValue(int controlHandle,String value) throws IOException;

	String controlgetValue(int controlHandle) throws IOException;

    /**
     * The property is chosen by an int here, while controlsetProp names it with a String and adds
     * a row.
     */
    String controlgetProp(int controlHandle,int property) throws IOException;
	
   /**
     * Set controlHandle property
	 * 
	 * @param controlHandle 
     * @param property property to change
     * @param value new value
	 */
	String controlsetProp(int controlHandle, String property,String value,int row) throws IOException;

	/**
	 * Get title of the controlHandle.
	 * 
	 * @param controlHandle
	 *
	 * @return String title
	 */
	String controlgetTitle(int controlHandle) throws IOException;
	
	/* ------------------- invoke to windows and combos --------------------*/
	
	void controlsetElementAt(int controlHandle,int[] sl) throws IOException;
	/**
	 * Single-int overload of controlsetElementAt; the array form above takes several ints at once.
	 */
	void controlsetElementAt(int controlHandle,int i) throws IOException;

	
	void 				controldestroyControlEditor(int controlHandle,int row) 
		throws IOException;
	
	/**
	 * Line, column, line count and sizes of a control are all returned as floats.
	 */
	float controlgetLine(int controlHandle) throws IOException;
	float controlgetColumn(int controlHandle) throws IOException;
	float controlgetLines(int controlHandle) throws IOException;
	float controlgetSizes(int controlHandle) throws IOException;

	/**
	 * Main rscId = 0
	 **/
	int getControl(int rscId,int row) throws IOException;
	/**
	 * setProperty returns an int, whereas getProperty returns the raw Object.
	 */
	int setProperty(int rscId,String property,Object value)
		throws IOException;
	/**
	 * The method is identified by name plus a signature string, with the arguments passed as an
	 * Object array.
	 */
	Object callMethod(int rscId,String methodName,String methodSignature,Object[] param)
		throws IOException;
	Object getProperty(int rscId,String property)
		throws IOException;
	/**
	 * Takes the resource id, the property name and event data as an Object array.
	 */
	void throwVetoException(int rscId,String property, Object[] eventData) throws IOException;
	/**
	 * Reads len characters starting at the given row and column of the screen.
	 */
	String acceptFromScreen(int row,int col,int len)
		throws IOException;
	/**
	 * Paired with unsetLayoutManager; a layout manager is set from two strings.
	 */
	void setLayoutManager(String name,String cn) throws IOException;
	void unsetLayoutManager() throws IOException;
	boolean isEnabled() throws IOException;
	int getLastFocusOwnerID() throws IOException;
	/**
	 * Dock information is stored and returned as a single String.
	 */
	void setDockInfo(String info) throws IOException;
	String getDockInfo() throws IOException;
}
