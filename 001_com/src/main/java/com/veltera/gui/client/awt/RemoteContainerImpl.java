package com.veltera.gui.client.awt;

import com.veltera.gui.ParamVector;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteContainer;
import com.veltera.gui.client.ClientRemoteObject;
import com.veltera.gui.client.LocalFontCmp;

import java.awt.Insets;
import java.awt.Rectangle;
import java.io.IOException;

/**
 * Client-side proxy for one server-side window container. Every call resolves the live window
 * through the client's id table on each use, so a window deleted locally turns most calls into
 * no-ops instead of failures.
 */
public class RemoteContainerImpl extends ClientRemoteObject implements
        RemoteContainer 
{

    public final transient String rcsid = "$Id: RemoteContainerImpl.java,v 1.38 2009/01/16 10:10:24 devuser Exp $";
	private static final long serialVersionUID = 65476576476548L;

    private GuiFactoryImpl fact = null;

    /**
     * This constructor leaves fact null, so every method that goes through get() throws
     * NullPointerException until a factory-backed instance is used instead.
     */
    public RemoteContainerImpl() throws IOException {}

    public RemoteContainerImpl(GuiFactoryImpl fact) throws IOException
    {
        this.fact = fact;
    }

    /**
     * Looks the window up by theObject each time rather than caching it; returns null once the id
     * has been removed from the client table. Throws NullPointerException after destroy(), because
     * fact is cleared there.
     */
    private RemoteBaseGUIWindow get() {
        // theObject is inherited from ClientRemoteObject. An id registered to an object of another
        // type makes this cast throw ClassCastException; an unknown id gives null, which the cast
        // lets through.
        return (RemoteBaseGUIWindow)fact.getClient().getId(theObject);
    }

    /**
     * Pattern shared by nearly all setters below: when the window is absent the call is silently
     * dropped.
     */
    public void add(int srvId) throws IOException
    {
        // if the window is not present, just ignore it
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null)
            w.add(srvId);
    }
    
    /**
     * Order matters: the window is destroyed while its id is still registered, then the id is
     * removed, then theObject and fact are cleared. After this, any further call on this proxy
     * fails in get() because fact is null.
     */
    public void destroy() throws IOException
    {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null)
            w.destroy();
        // Runs even when the window was already gone, so the id entry is always removed.
        fact.getClient().delId(theObject);
    	// Must come after delId, which still needs the old id to remove the entry.
    	theObject = 0;
        // Cleared last, because delId on the line above still reaches the client through fact.
        fact = null;
    }
    
    /**
     * Returns null, not an empty rectangle, when the window is absent; callers must check.
     */
    public Rectangle getBounds() throws IOException
    {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null)
            return w.getBounds();
        return null;
    }

    /**
     * Returns null when the window is absent, the same as getBounds.
     */
    public Rectangle getMainBounds() throws IOException
    {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null)
            return w.getMainBounds();
        return null;        
    }
    
    /**
     * Yields 0 when the window is absent, which callers dividing by cell size must guard against.
     */
    public float getCellHeight() throws IOException
    {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null)
            return w.getCellHeight();
        return 0;
    }

    /**
     * Yields 0 when the window is absent, the same as getCellHeight.
     */
    public float getCellWidth() throws IOException
    {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null)
            return w.getCellWidth();
        return 0;
    }
    
    /**
     * Returns null when the window is absent; callers must check before reading the fields.
     */
    public Insets getInsets() throws IOException
    {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null)
            return w.getInsets();
        return null;        
    }
    
    /**
     * Returns false when the window is absent, so a deleted window looks the same as a window that
     * is not the main one.
     */
    public boolean isMainApplicationWindow() throws IOException 
    {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null)
            return w.isMainApplicationWindow();
        return false;
    }
    
    /**
     * Like most methods, remove and close ignore the call when the window has been deleted.
     */
    public void remove(int srvId) throws IOException
    {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null)
            w.remove(srvId);
    }

    public void close(int srvId, boolean nodisplay) throws IOException
    {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null)
            w.close(srvId, nodisplay);
    }

    public void setActiveWindow(boolean focus) throws IOException
    {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null)
            w.setActiveWindow(focus);
    }

    public void setAutoResize(boolean f) throws IOException
    {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null)
            w.setAutoResize(f);        
    }

    public void setBackgroundIdx(int idx) throws IOException
    {
        RemoteBaseGUIWindow w;
        if ((w = get()) != null)
            w.setBackgroundIdx(idx);
    }

    /**
     * An int argument picks the font-handle overload below, not this one. For example,
     * setCellHeight(2) looks up handle 2, while setCellHeight(2f) sets a height of 2.
     */
    public void setCellHeight(float ch) throws IOException
    {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null)
            w.setCellHeight(ch);
    }

    public void setCellWidth(float cw) throws IOException
    {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null)
            w.setCellWidth(cw);
    }

    /**
     * This overload takes a font handle rather than a size: the handle is resolved in the client
     * id table and cast to LocalFontCmp, whose height becomes the cell height. A handle that maps
     * to another type throws ClassCastException; an unknown handle throws NullPointerException.
     */
    public void setCellHeight(int hndl) throws IOException {
    	RemoteBaseGUIWindow w = null;
    	if ((w = get()) != null)
            w.setCellHeight(((LocalFontCmp)fact.getClient().getId(hndl)).getHeight());
    }
    
    /**
     * Same as the handle-based setCellHeight, using the font's width.
     */
    public void setCellWidth(int hndl) throws IOException {
    	RemoteBaseGUIWindow w = null;
    	if ((w = get()) != null)
            w.setCellWidth(((LocalFontCmp)fact.getClient().getId(hndl)).getWidth());
    }
    
    public void setDefaultLocation(int loc) throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null)
            w.setDefaultLocation(loc);
    }

    public void setFont(int hndl) throws IOException
    {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null)
            w.setFont(hndl);
    }

    public void setForegroundIdx(int idx) throws IOException
    {
        RemoteBaseGUIWindow w;
        if ((w = get()) != null) 
            w.setForegroundIdx(idx);
    }

    public void setLocation(int row, int col) throws IOException
    {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) 
            w.setLocation(row, col);
    }

    public void setMaxLines(int maxLines) throws IOException
    {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) 
            w.setMaxLines(maxLines);
    }

    public void setMaxSize(int maxSize) throws IOException
    {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) 
            w.setMaxSize(maxSize);
    }

    public void setMinLines(int minLines) throws IOException
    {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) 
            w.setMinLines(minLines);
    }

    public void setMinSize(int minSize) throws IOException
    {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) 
            w.setMinSize(minSize);
    }

    public void setPopupArea() throws IOException
    {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) 
            w.setPopupArea();
    }

    public void setResizable(boolean r) throws IOException
    {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) 
            w.setResizable(r);
    }

    public void setSize(float lineWidth, float lineHeight) throws IOException
    {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) 
            w.setSize(lineWidth, lineHeight);
    }

    public void setTitle(String t) throws IOException
    {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) 
            w.setTitle(t);
    }

    public void setScreenSize(int size) throws IOException
    {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) 
            w.setScreenSize(size);
    }

    public void setTitlePosition(int t) throws IOException
    {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) 
            w.setTitlePosition(t);
    }

    public void setVisible(boolean vis) throws IOException
    {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) 
            w.setVisible(vis);
    }

    public void setEnabled(boolean e) throws IOException
    {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) 
            w.setEnabled(e);
    }
    
    public void setWithSystemMenu(boolean f) throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) 
            w.setWithSystemMenu(f);
    }
    
    public void toFront() throws IOException
    {
    	RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) 
            w.toFront();
    }
    
    public void setModal(boolean modal) throws IOException
    {
    	RemoteBaseGUIWindow w = null;
        if ((w = get()) != null)
            w.setModal(modal);
    }
    
    public void setAction(float lastPos) throws IOException
    {
    	RemoteBaseGUIWindow w = null;
        if ((w = get()) != null)
            w.setAction(lastPos);
    }

    public void setTitleBar(boolean tb) throws IOException
    {
    	RemoteBaseGUIWindow w = null;
        if ((w = get()) != null)
            w.setTitleBar(tb);
    }

    public void startTimer(long time) throws IOException
    {
    	RemoteBaseGUIWindow w = null;
        if ((w = get()) != null)
            w.startTimer(time);
    }

    public void requestFocus() throws IOException
    {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null)
            w.requestFocus();
    }
    
    public void setLabelOffset(int off) throws IOException
    {
    	RemoteBaseGUIWindow w = null;
        if ((w = get()) != null)
            w.setLabelOffset(off);
    }
    
    public void setIcon(int imgHandle) throws IOException
    {
    	RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) 
            w.setIcon(imgHandle);
    }

    public void setToolTipText(String ttt) throws IOException
    {
    	RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) 
            w.setToolTipText(ttt);
    }

    public void clearFocusOwner() throws IOException
    {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null)
            w.clearFocusOwner();
    }

    /**
     * Returns null when the window is absent.
     */
    public ParamVector sendParams(ParamVector param) throws IOException
    {
        ParamVector Return = null;
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) 
            Return = w.sendParams(param);
        return Return;
    }
    
    public void display(String string, boolean eol) throws IOException
    {
    	RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) 
            w.display(string,eol);
    }
    
    /**
     * Control calls address a control by server id through getBGC; callback and editor ids are
     * translated to client ids by the window before being passed on.
     */
    public void controlrequestFocus(int srvId, int cbId) throws IOException
    {
    	RemoteBaseGUIWindow w = null;
    	RemoteBaseGUIControl b = null;
        // Short-circuit order: getBGC runs only when the window exists, and a missing control
        // drops the call just as a missing window does.
        if ((w = get()) != null && 
        		(b = w.getBGC(srvId)) != null)
            b.requestFocus(w.getClientId(cbId));
    }

    public String controlsetValue(int srvId, String value) throws IOException
    {
    	RemoteBaseGUIWindow w = null;
    	RemoteBaseGUIControl b = null;
        if ((w = get()) != null && 
        		(b = w.getBGC(srvId)) != null)
            return b.setValue(value);
        return null;
    }

    /**
     * Getters on controls return an empty string, not null, when the window or control is absent,
     * whereas controlsetValue returns null.
     */
    public String controlgetValue(int srvId) throws IOException
    {
        String Return = "";
    	RemoteBaseGUIWindow w = null;
    	RemoteBaseGUIControl b = null;
        if ((w = get()) != null && 
        		(b = w.getBGC(srvId)) != null)
            Return = b.getValue();
        return Return;
    }
    
    /**
     * Also requires the control to have a component, so a control whose component is not yet
     * created yields an empty string.
     */
    public String controlgetProp(int srvId, int property) throws IOException
    {
        String Return = "";
    	RemoteBaseGUIWindow w = null;
    	RemoteBaseGUIControl b = null;
        if ((w = get()) != null && 
        		(b = w.getBGC(srvId)) != null && b.getComponent() != null)
            Return = b.getProp(property);
        return Return;
    }

    /**
     * The property name arrives as a string and is mapped to its numeric id through ParamsValues
     * before being applied.
     */
    public String controlsetProp(int srvId,String property,String value,int len) throws IOException
    {
        String Return = "";
    	RemoteBaseGUIWindow w = null;
    	RemoteBaseGUIControl b = null;
        if ((w = get()) != null && 
        		(b = w.getBGC(srvId)) != null)
            Return = b.setProp(ParamsValues.getParamValue(property),value,len);
        return Return;
    }
    
    public String controlgetTitle(int srvId) throws IOException
    {
        String Return = "";
    	RemoteBaseGUIWindow w = null;
    	RemoteBaseGUIControl b = null;
        if ((w = get()) != null && 
        		(b = w.getBGC(srvId)) != null)
            Return = b.getTitle();
        return Return;
    }

    /**
     * Skipped when the control has no component yet.
     */
    public void controlsetElementAt(int srvId, int idx) throws IOException
    {
    	RemoteBaseGUIWindow w = null;
    	RemoteBaseGUIControl b = null;
        if ((w = get()) != null && 
        		(b = w.getBGC(srvId)) != null && b.getComponent() != null)
            b.setElementAt(idx);   
    }

    public void controlsetElementAt(int srvId, int[] idxs) throws IOException
    {
    	RemoteBaseGUIWindow w = null;
    	RemoteBaseGUIControl b = null;
        if ((w = get()) != null && 
        		(b = w.getBGC(srvId)) != null && b.getComponent() != null)
            b.setElementAt(idxs);   
    }

    public void controldestroyControlEditor(int srvId, int editorId) throws IOException
    {
    	RemoteBaseGUIWindow w = null;
    	RemoteBaseGUIControl b = null;
        if ((w = get()) != null && 
        		(b = w.getBGC(srvId)) != null)
            b.destroyControlEditor(w.getClientId(editorId));
    }

    /**
     * Position and size queries return 0 when the window or control is absent, which is
     * indistinguishable from a real zero value.
     */
    public float controlgetLine(int srvId) throws IOException
    {
        float Return = 0;
        RemoteBaseGUIWindow w = null;
    	RemoteBaseGUIControl b = null;
        if ((w = get()) != null && 
        		(b = w.getBGC(srvId)) != null)
            Return = b.getLinePos();
        return Return;
    }
    
    public float controlgetColumn(int srvId) throws IOException
    {
        float Return = 0;
        RemoteBaseGUIWindow w = null;
    	RemoteBaseGUIControl b = null;
        if ((w = get()) != null && 
        		(b = w.getBGC(srvId)) != null)
            Return = b.getColumnPos();
        return Return;
    }

    public float controlgetSizes(int srvId) throws IOException
    {
        float Return = 0;
        RemoteBaseGUIWindow w = null;
    	RemoteBaseGUIControl b = null;
        if ((w = get()) != null && 
        		(b = w.getBGC(srvId)) != null)
            Return = b.getSizes();
        return Return;
    }
    public float controlgetLines(int srvId) throws IOException
    {
        float Return = 0;
        RemoteBaseGUIWindow w = null;
    	RemoteBaseGUIControl b = null;
        if ((w = get()) != null && 
        		(b = w.getBGC(srvId)) != null)
            Return = b.getLines();
        return Return;
    }
    
    /**
     * Returns -1 when the window is absent.
     */
    public int getControl(int line, int column) throws IOException
    {
    	// -1, not 0, marks the absent window, so callers can tell it apart from a control id.
    	int Return = -1;
    	RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) 
            Return = w.getControl(line, column);
        return Return;
    }
    
    /**
     * The AWT client has no Java bean control, so the bean methods answer as for an absent bean:
     * setProperty returns -1, the others null or nothing.
     */
    public int setProperty(int srvId, String propertyName, Object propertyValue) throws IOException
	{
        // Always returns -1, whatever the arguments; the window is not consulted.
        return -1;
    }

    /**
     * Returns null when the window or bean is absent, which callers cannot tell apart from a
     * method returning null.
     */
    public Object callMethod(int srvId, String name, String parms, Object[] args) throws IOException
    {
        // Always returns null here; no argument is read and the window is not consulted.
        return null;
    }
    
    public Object getProperty(int srvId, String propertyName) throws IOException
    {
        // Always returns null, whatever the arguments.
        return null;
    }

    /**
     * Does nothing and throws nothing, so a veto sent to this client is lost.
     */
    public void throwVetoException(int srvId, String exception, Object[] args)  throws IOException
    {
    }

    /**
     * Returns an empty string when the window is absent.
     */
    public String acceptFromScreen(int row, int col, int size) throws IOException {
    	RemoteBaseGUIWindow w;
    	if ((w = get()) != null)
    		return w.acceptFromScreen(row, col, size);
    	// An empty string, not null, so callers can use the result without a null check.
    	return "";
    }
    
    public void setLayoutManager(String type, String defaultLayoutParams)
    throws IOException {
        RemoteBaseGUIWindow w;
    	if ((w = get()) != null) {
    		w.setLayoutManager(type, defaultLayoutParams);
    	}
    }

    public void unsetLayoutManager() throws IOException {
        RemoteBaseGUIWindow w;
    	if ((w = get()) != null) {
    		w.unsetLayoutManager();
    	}    	
    }
    
	public boolean isEnabled() throws IOException {
		RemoteBaseGUIWindow w;
    	if ((w = get()) != null)
    		return w.isEnabled();
    	// Returns false when the window is absent, which callers cannot tell apart from a disabled
    	// window.
    	return false;
    }

	/* (non-Javadoc)
	 * @see com.veltera.gui.RemoteContainer#getLastFocusOwnerID()
	 */
	public int getLastFocusOwnerID() throws IOException {
		// Returns 0 when the window is absent.
		RemoteBaseGUIWindow w;
    	if ((w = get()) != null)
    		return w.getLastFocusOwnerID();
    	return 0;
	}

    public void setDockInfo(String info) throws IOException  {
    	RemoteBaseGUIWindow w;
    	if ((w = get()) != null) 
    		w.setDockInfo(info);
    }
    
    /**
     * Unlike the other methods this one declares no IOException; returns null when the window is
     * absent.
     */
    public String getDockInfo() {
    	// get() declares no checked exception, so this method can omit IOException; it still
    	// throws NullPointerException after destroy().
    	RemoteBaseGUIWindow w;
    	if ((w = get()) != null) 
    		return w.getDockInfo();
    	return null;
    }
}
