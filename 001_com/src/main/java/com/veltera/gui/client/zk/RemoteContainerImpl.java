package com.veltera.gui.client.zk;

import com.veltera.gui.ParamVector;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteContainer;
import com.veltera.gui.client.ClientRemoteObject;
import com.veltera.gui.client.LocalFontCmp;

import java.awt.Insets;
import java.awt.Rectangle;
import java.io.IOException;

/**
 * Client-side proxy for one server-side window container (ZK port of the Swing one). Every call
 * resolves the live window through the client's id table on each use, so a window deleted
 * locally turns most calls into no-ops instead of failures. The program calls from its own
 * thread, outside any request: each call activates the window's desktop while it works on the
 * page and releases it at the end, so the browser's next poll carries the changes.
 */
public class RemoteContainerImpl extends ClientRemoteObject implements
        RemoteContainer 
{

    public final transient String rcsid = "$Id: RemoteContainerImpl.java,v 1.38 2009/01/16 10:10:24 devuser Exp $";
	private static final long serialVersionUID = 65476576476548L;

    /**
     * Set by the factory constructor. It is null after destroy() and after the no-argument
     * constructor; in both cases every call that reaches get() throws NullPointerException.
     */
    private GuiFactoryImpl fact = null;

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
        // The cast throws ClassCastException when theObject names an object in the table that is
        // not a window.
        RemoteBaseGUIWindow w = (RemoteBaseGUIWindow)fact.getClient().getId(theObject);
        // Only the first activation in a call is recorded, and only when enableDesktop returns
        // true. So release() never undoes a desktop this call did not activate.
        if (w != null && active == null && w.enableDesktop()) {
            active = w;
        }
        return w;
    }

    /** The window whose desktop this call activated, released when the call ends. */
    private RemoteBaseGUIWindow active;

    private void release() {
        if (active != null) {
            // The field is cleared before disableDesktop. Even if that call throws, the next call
            // on this proxy starts with no window recorded.
            RemoteBaseGUIWindow w = active;
            active = null;
            w.disableDesktop();
        }
    }

    /**
     * Pattern shared by nearly all setters below: when the window is absent the call is silently
     * dropped.
     */
    public void add(int srvId) throws IOException
    {
        // The finally block releases the desktop even when the window throws, so a failed call
        // does not leave it active. Every method below follows this shape.
        try {
            // if the window is not present, just ignore it
            RemoteBaseGUIWindow w = null;
            if ((w = get()) != null)
                w.add(srvId);
        } finally {
            release();
        }
    }
    
    /**
     * Order matters: the window is destroyed while its id is still registered, then the id is
     * removed, then theObject and fact are cleared. After this, any further call on this proxy
     * fails in get() because fact is null.
     */
    public void destroy() throws IOException
    {
        try {
            // The window is fetched, and its desktop activated, while fact is still set. The lines
            // below clear fact only after that.
            RemoteBaseGUIWindow w = null;
            if ((w = get()) != null)
                w.destroy();
            // Runs even when the window was already gone, so the id entry is always removed.
            fact.getClient().delId(theObject);
        	theObject = 0;
            fact = null;
        } finally {
            // release() uses only the recorded window, not fact, so it still works after fact was
            // cleared above.
            release();
        }
    }
    
    /**
     * Returns null, not an empty rectangle, when the window is absent; callers must check.
     */
    public Rectangle getBounds() throws IOException
    {
        try {
            RemoteBaseGUIWindow w = null;
            if ((w = get()) != null)
                return w.getBounds();
            return null;
        } finally {
            release();
        }
    }

    public Rectangle getMainBounds() throws IOException
    {
        try {
            RemoteBaseGUIWindow w = null;
            if ((w = get()) != null)
                return w.getMainBounds();
            return null;
        } finally {
            release();
        }
    }
    
    /**
     * Yields 0 when the window is absent, which callers dividing by cell size must guard against.
     */
    public float getCellHeight() throws IOException
    {
        try {
            RemoteBaseGUIWindow w = null;
            if ((w = get()) != null)
                return w.getCellHeight();
            return 0;
        } finally {
            release();
        }
    }

    public float getCellWidth() throws IOException
    {
        try {
            RemoteBaseGUIWindow w = null;
            if ((w = get()) != null)
                return w.getCellWidth();
            return 0;
        } finally {
            release();
        }
    }
    
    public Insets getInsets() throws IOException
    {
        try {
            RemoteBaseGUIWindow w = null;
            if ((w = get()) != null)
                return w.getInsets();
            return null;
        } finally {
            release();
        }
    }
    
    public boolean isMainApplicationWindow() throws IOException 
    {
        try {
            RemoteBaseGUIWindow w = null;
            if ((w = get()) != null)
                return w.isMainApplicationWindow();
            // An absent window reports false, the same as a window that is not the main one.
            return false;
        } finally {
            release();
        }
    }
    
    /**
     * Like most methods, remove and close ignore the call when the window has been deleted.
     */
    public void remove(int srvId) throws IOException
    {
        try {
            RemoteBaseGUIWindow w = null;
            if ((w = get()) != null)
                w.remove(srvId);
        } finally {
            release();
        }
    }

    public void close(int srvId, boolean nodisplay) throws IOException
    {
        try {
            RemoteBaseGUIWindow w = null;
            if ((w = get()) != null)
                w.close(srvId, nodisplay);
        } finally {
            release();
        }
    }

    public void setActiveWindow(boolean focus) throws IOException
    {
        try {
            RemoteBaseGUIWindow w = null;
            if ((w = get()) != null)
                w.setActiveWindow(focus);
        } finally {
            release();
        }
    }

    public void setAutoResize(boolean f) throws IOException
    {
        try {
            RemoteBaseGUIWindow w = null;
            if ((w = get()) != null)
                w.setAutoResize(f);
        } finally {
            release();
        }
    }

    public void setBackgroundIdx(int idx) throws IOException
    {
        try {
            RemoteBaseGUIWindow w;
            if ((w = get()) != null)
                w.setBackgroundIdx(idx);
        } finally {
            release();
        }
    }

    public void setCellHeight(float ch) throws IOException
    {
        try {
            RemoteBaseGUIWindow w = null;
            if ((w = get()) != null)
                w.setCellHeight(ch);
        } finally {
            release();
        }
    }

    public void setCellWidth(float cw) throws IOException
    {
        try {
            RemoteBaseGUIWindow w = null;
            if ((w = get()) != null)
                w.setCellWidth(cw);
        } finally {
            release();
        }
    }

    /**
     * This overload takes a font handle rather than a size: the handle is resolved in the client
     * id table and cast to LocalFontCmp, whose height becomes the cell height. A handle that maps
     * to another type throws ClassCastException; an unknown handle throws NullPointerException.
     */
    public void setCellHeight(int hndl) throws IOException {
        try {
        	RemoteBaseGUIWindow w = null;
        	// The font handle is resolved only when the window exists, so a bad handle raises
        	// nothing on an absent window.
        	if ((w = get()) != null)
                w.setCellHeight(((LocalFontCmp)fact.getClient().getId(hndl)).getHeight());
        } finally {
            release();
        }
    }
    
    /**
     * Same as the handle-based setCellHeight, using the font's width.
     */
    public void setCellWidth(int hndl) throws IOException {
        try {
        	RemoteBaseGUIWindow w = null;
        	if ((w = get()) != null)
                w.setCellWidth(((LocalFontCmp)fact.getClient().getId(hndl)).getWidth());
        } finally {
            release();
        }
    }
    
    public void setDefaultLocation(int loc) throws IOException {
        try {
            RemoteBaseGUIWindow w = null;
            if ((w = get()) != null)
                w.setDefaultLocation(loc);
        } finally {
            release();
        }
    }

    public void setFont(int hndl) throws IOException
    {
        try {
            RemoteBaseGUIWindow w = null;
            if ((w = get()) != null)
                w.setFont(hndl);
        } finally {
            release();
        }
    }

    public void setForegroundIdx(int idx) throws IOException
    {
        try {
            RemoteBaseGUIWindow w;
            if ((w = get()) != null) 
                w.setForegroundIdx(idx);
        } finally {
            release();
        }
    }

    public void setLocation(int row, int col) throws IOException
    {
        try {
            RemoteBaseGUIWindow w = null;
            if ((w = get()) != null) 
                w.setLocation(row, col);
        } finally {
            release();
        }
    }

    public void setMaxLines(int maxLines) throws IOException
    {
        try {
            RemoteBaseGUIWindow w = null;
            if ((w = get()) != null) 
                w.setMaxLines(maxLines);
        } finally {
            release();
        }
    }

    public void setMaxSize(int maxSize) throws IOException
    {
        try {
            RemoteBaseGUIWindow w = null;
            if ((w = get()) != null) 
                w.setMaxSize(maxSize);
        } finally {
            release();
        }
    }

    public void setMinLines(int minLines) throws IOException
    {
        try {
            RemoteBaseGUIWindow w = null;
            if ((w = get()) != null) 
                w.setMinLines(minLines);
        } finally {
            release();
        }
    }

    public void setMinSize(int minSize) throws IOException
    {
        try {
            RemoteBaseGUIWindow w = null;
            if ((w = get()) != null) 
                w.setMinSize(minSize);
        } finally {
            release();
        }
    }

    public void setPopupArea() throws IOException
    {
        try {
            RemoteBaseGUIWindow w = null;
            if ((w = get()) != null) 
                w.setPopupArea();
        } finally {
            release();
        }
    }

    public void setResizable(boolean r) throws IOException
    {
        try {
            RemoteBaseGUIWindow w = null;
            if ((w = get()) != null) 
                w.setResizable(r);
        } finally {
            release();
        }
    }

    public void setSize(float lineWidth, float lineHeight) throws IOException
    {
        try {
            RemoteBaseGUIWindow w = null;
            if ((w = get()) != null) 
                w.setSize(lineWidth, lineHeight);
        } finally {
            release();
        }
    }

    public void setTitle(String t) throws IOException
    {
        try {
            RemoteBaseGUIWindow w = null;
            if ((w = get()) != null) 
                w.setTitle(t);
        } finally {
            release();
        }
    }

    public void setScreenSize(int size) throws IOException
    {
        try {
            RemoteBaseGUIWindow w = null;
            if ((w = get()) != null) 
                w.setScreenSize(size);
        } finally {
            release();
        }
    }

    public void setTitlePosition(int t) throws IOException
    {
        try {
            RemoteBaseGUIWindow w = null;
            if ((w = get()) != null) 
                w.setTitlePosition(t);
        } finally {
            release();
        }
    }

    public void setVisible(boolean vis) throws IOException
    {
        try {
            RemoteBaseGUIWindow w = null;
            if ((w = get()) != null) 
                w.setVisible(vis);
        } finally {
            release();
        }
    }

    public void setEnabled(boolean e) throws IOException
    {
        try {
            RemoteBaseGUIWindow w = null;
            if ((w = get()) != null) 
                w.setEnabled(e);
        } finally {
            release();
        }
    }
    
    public void setWithSystemMenu(boolean f) throws IOException {
        try {
            RemoteBaseGUIWindow w = null;
            if ((w = get()) != null) 
                w.setWithSystemMenu(f);
        } finally {
            release();
        }
    }
    
    public void toFront() throws IOException
    {
        try {
        	RemoteBaseGUIWindow w = null;
            if ((w = get()) != null) 
                w.toFront();
        } finally {
            release();
        }
    }
    
    public void setModal(boolean modal) throws IOException
    {
        try {
        	RemoteBaseGUIWindow w = null;
            if ((w = get()) != null)
                w.setModal(modal);
        } finally {
            release();
        }
    }
    
    public void setAction(float lastPos) throws IOException
    {
        try {
        	RemoteBaseGUIWindow w = null;
            if ((w = get()) != null)
                w.setAction(lastPos);
        } finally {
            release();
        }
    }

    public void setTitleBar(boolean tb) throws IOException
    {
        try {
        	RemoteBaseGUIWindow w = null;
            if ((w = get()) != null)
                w.setTitleBar(tb);
        } finally {
            release();
        }
    }

    public void startTimer(long time) throws IOException
    {
        try {
        	RemoteBaseGUIWindow w = null;
            if ((w = get()) != null)
                w.startTimer(time);
        } finally {
            release();
        }
    }

    public void requestFocus() throws IOException
    {
        try {
            RemoteBaseGUIWindow w = null;
            if ((w = get()) != null)
                w.requestFocus();
        } finally {
            release();
        }
    }
    
    public void setLabelOffset(int off) throws IOException
    {
        try {
        	RemoteBaseGUIWindow w = null;
            if ((w = get()) != null)
                w.setLabelOffset(off);
        } finally {
            release();
        }
    }
    
    public void setIcon(int imgHandle) throws IOException
    {
        try {
        	RemoteBaseGUIWindow w = null;
            if ((w = get()) != null) 
                w.setIcon(imgHandle);
        } finally {
            release();
        }
    }

    public void setToolTipText(String ttt) throws IOException
    {
        try {
        	RemoteBaseGUIWindow w = null;
            if ((w = get()) != null) 
                w.setToolTipText(ttt);
        } finally {
            release();
        }
    }

    public void clearFocusOwner() throws IOException
    {
        try {
            RemoteBaseGUIWindow w = null;
            if ((w = get()) != null)
                w.clearFocusOwner();
        } finally {
            release();
        }
    }

    /**
     * Returns null when the window is absent.
     */
    public ParamVector sendParams(ParamVector param) throws IOException
    {
        try {
            ParamVector Return = null;
            RemoteBaseGUIWindow w = null;
            if ((w = get()) != null) 
                Return = w.sendParams(param);
            return Return;
        } finally {
            release();
        }
    }
    
    public void display(String string, boolean eol) throws IOException
    {
        try {
        	RemoteBaseGUIWindow w = null;
            if ((w = get()) != null) 
                w.display(string,eol);
        } finally {
            release();
        }
    }
    
    /**
     * Control calls address a control by server id through getBGC; callback and editor ids are
     * translated to client ids by the window before being passed on.
     */
    public void controlrequestFocus(int srvId, int cbId) throws IOException
    {
        try {
        	RemoteBaseGUIWindow w = null;
        	RemoteBaseGUIControl b = null;
            // The control is looked up only when the window exists. An unknown srvId is ignored,
            // just like an absent window.
            if ((w = get()) != null && 
            		(b = w.getBGC(srvId)) != null)
                b.requestFocus(w.getClientId(cbId));
        } finally {
            release();
        }
    }

    public String controlsetValue(int srvId, String value) throws IOException
    {
        try {
        	RemoteBaseGUIWindow w = null;
        	RemoteBaseGUIControl b = null;
            if ((w = get()) != null && 
            		(b = w.getBGC(srvId)) != null)
                return b.setValue(value);
            return null;
        } finally {
            release();
        }
    }

    /**
     * Getters on controls return an empty string, not null, when the window or control is absent,
     * whereas controlsetValue returns null.
     */
    public String controlgetValue(int srvId) throws IOException
    {
        try {
            String Return = "";
        	RemoteBaseGUIWindow w = null;
        	RemoteBaseGUIControl b = null;
            if ((w = get()) != null && 
            		(b = w.getBGC(srvId)) != null)
                Return = b.getValue();
            return Return;
        } finally {
            release();
        }
    }
    
    /**
     * Also requires the control to have a component, so a control whose component is not yet
     * created yields an empty string.
     */
    public String controlgetProp(int srvId, int property) throws IOException
    {
        try {
            String Return = "";
        	RemoteBaseGUIWindow w = null;
        	RemoteBaseGUIControl b = null;
            if ((w = get()) != null && 
            		(b = w.getBGC(srvId)) != null && b.getComponent() != null)
                Return = b.getProp(property);
            return Return;
        } finally {
            release();
        }
    }

    /**
     * The property name arrives as a string and is mapped to its numeric id through ParamsValues
     * before being applied.
     */
    public String controlsetProp(int srvId,String property,String value,int len) throws IOException
    {
        try {
            String Return = "";
        	RemoteBaseGUIWindow w = null;
        	RemoteBaseGUIControl b = null;
            // When the window or control is absent, the property name is never mapped and an empty
            // string is returned.
            if ((w = get()) != null && 
            		(b = w.getBGC(srvId)) != null)
                Return = b.setProp(ParamsValues.getParamValue(property),value,len);
            return Return;
        } finally {
            release();
        }
    }
    
    public String controlgetTitle(int srvId) throws IOException
    {
        try {
            String Return = "";
        	RemoteBaseGUIWindow w = null;
        	RemoteBaseGUIControl b = null;
            if ((w = get()) != null && 
            		(b = w.getBGC(srvId)) != null)
                Return = b.getTitle();
            return Return;
        } finally {
            release();
        }
    }

    /**
     * Skipped when the control has no component yet.
     */
    public void controlsetElementAt(int srvId, int idx) throws IOException
    {
        try {
        	RemoteBaseGUIWindow w = null;
        	RemoteBaseGUIControl b = null;
            if ((w = get()) != null && 
            		(b = w.getBGC(srvId)) != null && b.getComponent() != null)
                b.setElementAt(idx);
        } finally {
            release();
        }
    }

    public void controlsetElementAt(int srvId, int[] idxs) throws IOException
    {
        try {
        	RemoteBaseGUIWindow w = null;
        	RemoteBaseGUIControl b = null;
            if ((w = get()) != null && 
            		(b = w.getBGC(srvId)) != null && b.getComponent() != null)
                b.setElementAt(idxs);
        } finally {
            release();
        }
    }

    public void controldestroyControlEditor(int srvId, int editorId) throws IOException
    {
        try {
        	RemoteBaseGUIWindow w = null;
        	RemoteBaseGUIControl b = null;
            if ((w = get()) != null && 
            		(b = w.getBGC(srvId)) != null)
                b.destroyControlEditor(w.getClientId(editorId));
        } finally {
            release();
        }
    }

    /**
     * Position and size queries return 0 when the window or control is absent, which is
     * indistinguishable from a real zero value.
     */
    public float controlgetLine(int srvId) throws IOException
    {
        try {
            float Return = 0;
            RemoteBaseGUIWindow w = null;
        	RemoteBaseGUIControl b = null;
            if ((w = get()) != null && 
            		(b = w.getBGC(srvId)) != null)
                Return = b.getLinePos();
            return Return;
        } finally {
            release();
        }
    }
    
    public float controlgetColumn(int srvId) throws IOException
    {
        try {
            float Return = 0;
            RemoteBaseGUIWindow w = null;
        	RemoteBaseGUIControl b = null;
            if ((w = get()) != null && 
            		(b = w.getBGC(srvId)) != null)
                Return = b.getColumnPos();
            return Return;
        } finally {
            release();
        }
    }

    public float controlgetSizes(int srvId) throws IOException
    {
        try {
            float Return = 0;
            RemoteBaseGUIWindow w = null;
        	RemoteBaseGUIControl b = null;
            if ((w = get()) != null && 
            		(b = w.getBGC(srvId)) != null)
                Return = b.getSizes();
            return Return;
        } finally {
            release();
        }
    }
    public float controlgetLines(int srvId) throws IOException
    {
        try {
            float Return = 0;
            RemoteBaseGUIWindow w = null;
        	RemoteBaseGUIControl b = null;
            if ((w = get()) != null && 
            		(b = w.getBGC(srvId)) != null)
                Return = b.getLines();
            return Return;
        } finally {
            release();
        }
    }
    
    /**
     * Returns -1 when the window is absent.
     */
    public int getControl(int line, int column) throws IOException
    {
        try {
        	int Return = -1;
        	RemoteBaseGUIWindow w = null;
            if ((w = get()) != null) 
                Return = w.getControl(line, column);
            return Return;
        } finally {
            release();
        }
    }
    
    /**
     * The bean methods cast the control to RemoteJavaBean without checking its type, so a server
     * id naming any other control throws ClassCastException. setProperty returns -1 when the
     * window or bean is absent.
     */
    public int setProperty(int srvId, String propertyName, Object propertyValue) throws IOException
	{
        try {
        	int Return = -1;
        	RemoteBaseGUIWindow w = null;
        	RemoteJavaBean b = null;
            // Casting null does not throw, so an unknown srvId still returns -1. Only a control of
            // another type throws.
            if ((w = get()) != null && 
            		(b = (RemoteJavaBean)w.getBGC(srvId)) != null)
                Return = b.setProperty(propertyName, propertyValue);
            return Return;
        } finally {
            release();
        }
    }

    /**
     * Returns null when the window or bean is absent, which callers cannot tell apart from a
     * method returning null.
     */
    public Object callMethod(int srvId, String name, String parms, Object[] args) throws IOException
    {
        try {
        	Object Return = null;
        	RemoteBaseGUIWindow w = null;
        	RemoteJavaBean b = null;
            if ((w = get()) != null && 
            		(b = (RemoteJavaBean)w.getBGC(srvId)) != null)
                Return = b.callMethod(name, parms, args);
            return Return;
        } finally {
            release();
        }
    }
    
    public Object getProperty(int srvId, String propertyName) throws IOException
    {
        try {
        	Object Return = null;
        	RemoteBaseGUIWindow w = null;
        	RemoteJavaBean b = null;
            if ((w = get()) != null && 
            		(b = (RemoteJavaBean)w.getBGC(srvId)) != null)
                Return = b.getProperty(propertyName);
            return Return;
        } finally {
            release();
        }
    }

    public void throwVetoException(int srvId, String exception, Object[] args)  throws IOException
    {
        try {
        	RemoteBaseGUIWindow w = null;
        	RemoteJavaBean b = null;
            // Nothing is thrown when the window or bean is absent; the veto is dropped.
            if ((w = get()) != null && 
            		(b = (RemoteJavaBean)w.getBGC(srvId)) != null)
                b.throwVetoException(exception, args);
        } finally {
            release();
        }
    }

    /**
     * Returns an empty string when the window is absent.
     */
    public String acceptFromScreen(int row, int col, int size) throws IOException {
        try {
        	RemoteBaseGUIWindow w;
        	if ((w = get()) != null)
        		return w.acceptFromScreen(row, col, size);
        	return "";
        } finally {
            release();
        }
    }
    
    public void setLayoutManager(String type, String defaultLayoutParams)
    throws IOException {
        try {
            RemoteBaseGUIWindow w;
        	if ((w = get()) != null) {
        		w.setLayoutManager(type, defaultLayoutParams);
        	}
        } finally {
            release();
        }
    }

    public void unsetLayoutManager() throws IOException {
        try {
            RemoteBaseGUIWindow w;
        	if ((w = get()) != null) {
        		w.unsetLayoutManager();
        	}
        } finally {
            release();
        }
    }
    
	public boolean isEnabled() throws IOException {
        try {
			RemoteBaseGUIWindow w;
        	if ((w = get()) != null)
        		return w.isEnabled();
        	// An absent window reports false, which cannot be told apart from a disabled one.
        	return false;
        } finally {
            release();
        }
    }

	/* (non-Javadoc)
	 * @see com.veltera.gui.RemoteContainer#getLastFocusOwnerID()
	 */
	public int getLastFocusOwnerID() throws IOException {
        try {
			// Returns 0 when the window is absent.
			RemoteBaseGUIWindow w;
        	if ((w = get()) != null)
        		return w.getLastFocusOwnerID();
        	return 0;
        } finally {
            release();
        }
    }

    public void setDockInfo(String info) throws IOException  {
        try {
        	RemoteBaseGUIWindow w;
        	if ((w = get()) != null) 
        		w.setDockInfo(info);
        } finally {
            release();
        }
    }
    
    /**
     * Unlike the other methods this one declares no IOException; returns null when the window is
     * absent.
     */
    public String getDockInfo() {
        try {
        	RemoteBaseGUIWindow w;
        	if ((w = get()) != null) 
        		return w.getDockInfo();
        	return null;
        } finally {
            release();
        }
    }
}
