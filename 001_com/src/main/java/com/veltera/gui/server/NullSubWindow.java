/*
 * Provides a sub-window on which every operation does nothing. The component hooks have empty
 * bodies, the event handlers report 0, and the fluent setters return this so chained calls keep
 * working. getInstance returns a new object on each call rather than a shared one. The only effect
 * a caller can observe is in setHandle, which writes 0 into the caller's handle variable.
 */
package com.veltera.gui.server;

import com.veltera.gui.RemoteRecordAccept;
import com.veltera.rts.CobValue;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.types.CobolVar;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;

public class NullSubWindow extends SubWindow {
    public final String rcsid = "$Id: NullSubWindow.java,v 1.1 2008/01/30 16:30:54 devtwo Exp $";

    /**
     * Each call creates a fresh object, so two results are never the same instance.
     */
    public static NullSubWindow getInstance() {
        return new NullSubWindow();
    }
    
    // related to display SUB-WINDOW control 
    BaseGUIWindow componentcheck() {
        return this;
    }
    BaseGUIWindow componentendDisplay() {
        return this;
    }
    /**
     * Returns null, so callers that read the control font must handle a missing font.
     */
    FontCmp componentgetControlFont() {
        return null;
    }
    void componentsetAcceptDisplayFont(FontCmp f) {
    }
    void componentsetAtColumn(float ac) {
    }
    void componentsetAtLine(float al) {
    }
    void componentsetAtLocation() {
    }
    void componentsetAutoMinimize(boolean sam) {
    }
    void componentsetAutoResize(boolean ar) {
    }
    void componentsetBackground(int bg) {
    }
    void componentsetControlFont(FontCmp f) {
    }
    void componentsetFont() {
    }
    void componentsetForeground(int fg) {
    }
    void componentsetSize(float height, float width) {
    }
    void componentsetTitle(String t) {
    }
    void componentsetTitleBar(boolean tb) {
    }
    // end of related to display SUB-WINDOW control 
    
    protected void deleteChildGraphics(BaseGUIControl bgc) {
    }

    /**
     * Returns 0 for remote record events and dispatches nothing.
     */
    public int fireevent(RemoteRecordAccept rra) {
        return 0;
    }

    public int event(AWTEvent evt) {
        return 0;
    }

    public void setErase(int flg, BaseGUIControl bgc, int ll, int cc) {
    }

    public BaseGUIWindow setModal(boolean m) {
        return this;
    }

    /**
     * Casts to ICobolVar so both handle overloads share one body; a null argument is passed
     * through unchanged.
     */
    public BaseGUIWindow setHandle(CobolVar cv) {
        return setHandle((ICobolVar)cv);
    }
    public BaseGUIWindow setHandle(ICobolVar cv) {
        // Stores 0 in the handle variable, so the program sees a zero handle for this window; a
        // null variable is skipped.
        if (cv != null) cv.set(0);
        return this;
    }

    public BaseGUIWindow setStyle(String s) {
        return this;
    }

    public void destroy(BaseGUIControl bgc) {
    }

    public BaseGUIWindow unsetStyle(String s) {
        return this;
    }

    public BaseGUIWindow setBoxed(boolean b) {
        return this;
    }

    public BaseGUIWindow setShadow(boolean b) {
        return this;
    }

    public BaseGUIWindow setTitlePosition(int tp) {
        return this;
    }

    public BaseGUIWindow setResizable(boolean r) {
        return this;
    }

    public BaseGUIWindow setLabelOffset(float r) {
        return this;
    }

    public BaseGUIWindow setWithSystemMenu(boolean b) {
        return this;
    }

    public BaseGUIWindow setMinSize(float ms) {
        return this;
    }

    public BaseGUIWindow setMaxSize(float ms) {
        return this;
    }

    public BaseGUIWindow setMinLines(float ms) {
        return this;
    }

    public BaseGUIWindow setMaxLines(float ms) {
        return this;
    }

    public BaseGUIWindow setEnabled(boolean e) {
        return this;
    }

    public BaseGUIWindow setAction(float cv) {
        return this;
    }

    public BaseGUIWindow setIcon(INumericVar cv) {
        return this;
    }

    public int event(KeyEvent evt, int cobFun, String hotkeystr) {
        return 0;
    }

    /**
     * Returns null instead of an erase-field array, so callers must not index the result.
     */
    public int[] loadEraseField(BaseGUIControl bgc) {
        return null;
    }

    /**
     * Every modifyVisible overload ignores its argument and returns this.
     */
    public BaseGUIWindow modifyVisible(float e) {
        return this;
    }

    public BaseGUIWindow modifyVisible(boolean e) {
        return this;
    }

    public BaseGUIWindow modifyVisible(CobolVar e) {
        return this;
    }

    public BaseGUIWindow modifyVisible(CobValue e) {
        return this;
    }

    public BaseGUIWindow modifyVisible(ICobolVar e) {
        return this;
    }

}
