/*
 * Acts as the client-side handle behind the remote container interface and stands for one window
 * held in the client's id registry under theObject. Nearly every method looks up that window again
 * through get() and forwards the call. When the lookup fails, the method does nothing or returns a
 * default: null, 0, 0F, -1, false or an empty string, depending on the method. The
 * control-prefixed methods go one level further and resolve a control inside the window by server
 * id, translating some ids to client ids on the way. Since destroy clears gf and theObject, every
 * method assumes destroy has not yet run.
 */
package com.veltera.gui.client.charva;

import com.veltera.gui.ParamVector;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteContainer;
import com.veltera.gui.client.ClientRemoteObject;
import com.veltera.gui.client.LocalFontCmp;

import java.awt.Insets;
import java.awt.Rectangle;
import java.io.IOException;

public class RemoteContainerImpl extends ClientRemoteObject implements RemoteContainer {
    public final transient String rcsid = "$Id$";
	private static final long serialVersionUID = 65476576476548L;

    /**
     * Factory whose client owns the id registry used by get() and by the font-handle overloads of
     * setCellHeight and setCellWidth.
     */
    private GuiFactoryImpl gf;

    /**
     * Leaves gf null, and every forwarding method dereferences gf through get(), so an instance
     * made this way must have gf set before any call.
     */
    public RemoteContainerImpl() throws IOException {
    	super();
    }

    public RemoteContainerImpl(GuiFactoryImpl _gf) throws IOException {
        super();
        gf = _gf;
    }

    /**
     * Looks up the window afresh on each call instead of caching it, so a window removed from the
     * registry shows up as null. An object of another type under the same id would fail the cast
     * with a ClassCastException.
     */
    private RemoteBaseGUIWindow get() {
        return (RemoteBaseGUIWindow)gf.getClient().getId(theObject);
    }

    public void add(int controlID) throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) w.add(controlID);
    }

    /**
     * Destroys the window if it is found, but removes the registry entry in either case. It then
     * resets theObject to 0 and gf to null.
     */
    public void destroy() throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) w.destroy();
        gf.getClient().delId(theObject);
        gf = null;
        theObject = 0;
    }
    
    public Rectangle getBounds() throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) return w.getBounds();
        return null;
    }
    
    public Rectangle getMainBounds() throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) return w.getMainBounds();
        return null;
    }
    
    public float getCellHeight() throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) return w.getCellHeight();
        return 0;
    }
    
    public float getCellWidth() throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) return w.getCellWidth();
        return 0;
    }
    
    /**
     * Returns null without consulting the window.
     */
    public Insets getInsets() throws IOException {
        return null;
    }
    
    public boolean isMainApplicationWindow() throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) return w.isMainApplicationWindow();
        return false;
    }
    
    /**
     * Like the other forwarders, a missing window makes this call and close do nothing.
     */
    public void remove(int controlID) throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) w.remove(controlID);
    }

    public void close(int controlID, boolean closeByMouse) throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) w.close(controlID, closeByMouse);
    }
    
    public void setActiveWindow(boolean active) throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) w.setActiveWindow(active);
    }
    
    public void setAutoResize(boolean f) throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) w.setAutoResize(f);
    }
    
    public void setBackgroundIdx(int idx) throws IOException {
        RemoteBaseGUIWindow w;
        if ((w = get()) != null) w.setBackgroundIdx(idx);
    }
    
    public void setCellHeight(float h) throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) w.setCellHeight(h);
    }
    
    /**
     * The parameter is named w, so the window local is named w2 to avoid shadowing it.
     */
    public void setCellWidth(float w) throws IOException {
        RemoteBaseGUIWindow w2 = null;
        if ((w2 = get()) != null) w2.setCellWidth(w);
    }
    
    /**
     * An int argument selects this overload, while a float selects the direct one above. Here hndl
     * is a registry id that must refer to a registered LocalFontCmp, and that font's height
     * becomes the cell height.
     */
    public void setCellHeight(int hndl) throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) 
            w.setCellHeight(((LocalFontCmp)gf.getClient().getId(hndl)).getHeight());
    }
    
    /**
     * Same scheme as the int overload of setCellHeight, using the font's width.
     */
    public void setCellWidth(int hndl) throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) 
            w.setCellWidth(((LocalFontCmp)gf.getClient().getId(hndl)).getWidth());
    }
    
    public void setDefaultLocation(int ownerWindowID) throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) w.setDefaultLocation(ownerWindowID);
    }
    
    public void setFont(int fontId) throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) w.setFont(fontId);
    }
    
    public void setForegroundIdx(int idx) throws IOException {
        RemoteBaseGUIWindow w;
        if ((w = get()) != null) w.setForegroundIdx(idx);
    }
    
    public void setLocation(int x, int y) throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) w.setLocation(x, y);
    }
    
    public void setMaxLines(int maxLines) throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) w.setMaxLines(maxLines);
    }
    
    public void setMaxSize(int dim) throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) w.setMaxSize(dim);
    }
    
    public void setMinLines(int minLines) throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) w.setMinLines(minLines);
    }
    
    public void setMinSize(int dim) throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) w.setMinSize(dim);
    }
    
    public void setPopupArea() throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) w.setPopupArea();
    }
    
    public void setResizable(boolean r) throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) w.setResizable(r);
    }
    
    public void setSize(float x, float y) throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) w.setSize(x, y);
    }
    
    public void setTitle(String title) throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) w.setTitle(title);
    }
    
    public void setScreenSize(int ss) throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) w.setScreenSize(ss);
    }
    
    public void setTitlePosition(int htp) throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) w.setTitlePosition(htp);
    }
    
    public void setVisible(boolean b) throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) w.setVisible(b);
    }
    
    public void setEnabled(boolean b) throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) w.setEnabled(b);
    }
    
    public void setWithSystemMenu(boolean c) throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) w.setWithSystemMenu(c);
    }
    
    public void toFront() throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) w.toFront();
    }
    
    public void setModal(boolean b) throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) w.setModal(b);
    }

    public void setAction(float code) throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) w.setAction(code);    
    }
    
    public void setTitleBar(boolean tb) throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) w.setTitleBar(tb);    
    }
    
    public void startTimer(long timeout) throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) w.startTimer(timeout);    
    }
    
    public void requestFocus() throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) w.requestFocus();    
    }
    
    public void setLabelOffset(int labelOffset) throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) w.setLabelOffset(labelOffset);    
    }
    
    public void setIcon(int idImage) throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) w.setIcon(idImage);    
    }

    public void setToolTipText(String tooltip) throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) w.setToolTipText(tooltip);    
    }
    
    public void clearFocusOwner() throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) w.clearFocusOwner();    
    }
    
    /**
     * Returns null, not an empty vector, when the window is missing.
     */
    public ParamVector sendParams (ParamVector params) throws IOException {
        ParamVector Return = null;
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) Return = w.sendParams(params);
        return Return;
    }

    public void display(String str, boolean dispOnScreen) throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) w.display(str, dispOnScreen);     
    }
    
    /**
     * Resolves the target control by server id through the window. lastfocusid is converted to a
     * client id by the window before it is passed on.
     */
    public void controlrequestFocus(int srvid, int lastfocusid) throws IOException {
        RemoteBaseGUIWindow w = null;
        RemoteBaseGUIControl b = null;
        if ((w=get()) != null && (b=w.getBGC(srvid)) != null)
            b.requestFocus(w.getClientId(lastfocusid));
    }

    /**
     * Returns null when the window or control is missing, whereas controlgetValue returns an empty
     * string in that case.
     */
    public String controlsetValue(int srvid, String val) throws IOException {
        RemoteBaseGUIWindow w = null;
        RemoteBaseGUIControl b = null;
        if ((w=get()) != null && (b=w.getBGC(srvid)) != null)
            return b.setValue(val);
        return null;
    }

    public String controlgetValue(int srvid) throws IOException {
        String Return = "";
        RemoteBaseGUIWindow w = null;
        RemoteBaseGUIControl b = null;
        if ((w=get()) != null && (b=w.getBGC(srvid)) != null)
            Return = b.getValue();
        return Return;
    }
    
    /**
     * Besides the window and control lookups, the control must have a component, otherwise an
     * empty string is returned.
     */
    public String controlgetProp(int srvid, int key) throws IOException {
        String Return = "";
        RemoteBaseGUIWindow w = null;
        RemoteBaseGUIControl b = null;
        if ((w=get()) != null && (b=w.getBGC(srvid)) != null) { 
            if (b.getComponent() != null) Return = b.getProp(key);
        }
        return Return;
    }
    
    /**
     * The property name is turned into an Integer key by ParamsValues only once the control is
     * found, and it is passed to setProp together with val and eventAction.
     */
    public String controlsetProp(int srvid, String ky, String val, int eventAction) throws IOException {
        String Return = "";
        Integer key = null;
        RemoteBaseGUIWindow w = null;
        RemoteBaseGUIControl b = null;
        if ((w=get()) != null && (b=w.getBGC(srvid)) != null) {
        	key = ParamsValues.getParamValue(ky);
            Return = b.setProp(key, val, eventAction);
        }
        return Return;
    }
    
    public String controlgetTitle(int srvid) throws IOException {
        String Return = "";
        RemoteBaseGUIWindow w = null;
        RemoteBaseGUIControl b = null;
        if ((w=get()) != null && (b=w.getBGC(srvid)) != null)
            Return = b.getTitle();
        return Return;
    }
    
    /**
     * Both setElementAt overloads do nothing unless the control exists and has a component.
     */
    public void controlsetElementAt(int srvid, int element) throws IOException {
        RemoteBaseGUIWindow w = null;
        RemoteBaseGUIControl b = null;
        if ((w=get()) != null && (b=w.getBGC(srvid)) != null) { 
            if (b.getComponent() != null) b.setElementAt(element);
        }
    }
    
    public void controlsetElementAt(int srvid, int[] elements) throws IOException {
        RemoteBaseGUIWindow w = null;
        RemoteBaseGUIControl b = null;
        if ((w=get()) != null && (b=w.getBGC(srvid)) != null) { 
            if (b.getComponent() != null) b.setElementAt(elements);
        }
    }
    
    /**
     * ceid is converted from a server id to a client id by the window before the editor is
     * destroyed.
     */
    public void controldestroyControlEditor(int srvid, int ceid) throws IOException {
        RemoteBaseGUIWindow w = null;
        RemoteBaseGUIControl b = null;
        if ((w=get()) != null && (b=w.getBGC(srvid)) != null)
            b.destroyControlEditor(w.getClientId(ceid));
    } 

    /**
     * This and the next three position and size getters return 0F when the window or control is
     * missing, so a real zero cannot be told apart from a failed lookup.
     */
    public float controlgetLine(int srvid) throws IOException {
        float Return = 0F;
        RemoteBaseGUIWindow w = null;
        RemoteBaseGUIControl b = null;
        
        if ((w=get()) != null && (b=w.getBGC(srvid)) != null)
            Return = b.getLinePos();
        return Return;
    } 

    public float controlgetColumn(int srvid) throws IOException {
        float Return = 0F;
        RemoteBaseGUIWindow w = null;
        RemoteBaseGUIControl b = null;
        
        if ((w=get()) != null && (b=w.getBGC(srvid)) != null)
            Return = b.getColumnPos();
        return Return;
    } 
    
    public float controlgetSizes(int srvid)  throws IOException {
        float Return = 0F;
        RemoteBaseGUIWindow w = null;
        RemoteBaseGUIControl b = null;
        
        if ((w=get()) != null && (b=w.getBGC(srvid)) != null)
            Return = b.getSizes();
        return Return;
    }
    
    public float controlgetLines(int srvid) throws IOException {
        float Return = 0F;
        RemoteBaseGUIWindow w = null;
        RemoteBaseGUIControl b = null;
        
        if ((w=get()) != null && (b=w.getBGC(srvid)) != null)
            Return = b.getLines();
        return Return;
    }
    
    /**
     * Returns -1 when the window is missing; otherwise it returns whatever the window finds at the
     * given pixel row and column.
     */
    public int getControl(int rowpix, int colpix) throws IOException {
        int Return = -1;
        RemoteBaseGUIWindow w = null;

        if ((w=get()) != null)
            Return = w.getControl(rowpix, colpix);
        return Return;
    }
    
    /**
     * setProperty, callMethod and getProperty return -1 or null without looking up the window or
     * control.
     */
    public int setProperty(int srvid, String propertyName, Object val) throws IOException {
        return -1;
    }
    
    public Object callMethod(int srvid, String methodName, String signature, Object[] parameters) throws IOException {
        return null;
    }
    
    public Object getProperty(int srvid, String propertyName) throws IOException {
        return null;
    }
    
    public void throwVetoException(int srvid, String message, Object[] parameters) throws IOException {
    }
    
    /**
     * Returns an empty string when the window is missing.
     */
    public String acceptFromScreen(int line, int col, int length) throws IOException {
        RemoteBaseGUIWindow w;
        if ((w=get()) != null) return w.acceptFromScreen(line, col, length);
        return "";
    }
    
    public void setLayoutManager(String srvid, String constraints) throws IOException {
        RemoteBaseGUIWindow w;
        if ((w=get()) != null) w.setLayoutManager(srvid, constraints);
    }
    
    public void unsetLayoutManager() throws IOException {
        RemoteBaseGUIWindow w;
        if ((w=get()) != null) w.unsetLayoutManager();
    }

    public boolean isEnabled() throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) return w.isEnabled();
        return false;
    }
    
    /**
     * Returns 0 when the window is missing.
     */
    public int getLastFocusOwnerID() throws IOException {
        RemoteBaseGUIWindow w = null;
        if ((w = get()) != null) return w.getLastFocusOwnerID();
        return 0;
    }
    
    /**
     * The dock info is neither forwarded nor stored, and getDockInfo returns null.
     */
    public void setDockInfo(String dockInfo) throws IOException {
        
    }
    
    public String getDockInfo() {
        return null;
    }
}
