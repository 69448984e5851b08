/*
 * Top-level window counterpart to the no-op sub-window. It extends the base window class directly
 * and gives every hook an empty body, so code holding a BaseGUIWindow can run with no real window
 * behind it. Setters, modify methods and inquiry methods return this for chaining; the event
 * methods return 0; and the font and erase-field lookups return null. The inquiry methods never
 * write into their destination variables, so those variables keep whatever they held before the
 * call. setHandle is the one method that changes caller state, by storing 0 in the handle.
 */
package com.veltera.gui.server;

import com.veltera.gui.RemoteRecordAccept;
import com.veltera.rts.CobValue;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.types.CobolVar;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;

public class NullWindow extends BaseGUIWindow {
    public final String rcsid = "$Id: NullWindow.java,v 1.13 2008/12/05 12:58:21 devtwo Exp $";
    
    /**
     * Returns a new object on each call; instances are not shared.
     */
    public static NullWindow getInstance() {
        return new NullWindow();
    }
    
    // dummy implementations
    BaseGUIWindow componentcheck() {
        return this;
    }
    BaseGUIWindow componentendDisplay() {
        return this;
    }
    /**
     * The control font is reported as null, so callers must handle a missing font.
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
    /**
     * Declares IOException, but its empty body never throws it.
     */
    protected void deleteChildGraphics(BaseGUIControl bgc) throws IOException {
    }

    /**
     * Both event entry points, for remote records and for AWT events, return 0 without
     * dispatching.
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
     * Routes the CobolVar form through the ICobolVar overload so both share one body.
     */
    public BaseGUIWindow setHandle(CobolVar cv) {
        return setHandle((ICobolVar)cv);
    }
    public BaseGUIWindow setHandle(ICobolVar cv) {
        // The handle variable is set to 0; a null variable is skipped.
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
     * No erase-field array exists, so the result is null and must not be indexed.
     */
    public int[] loadEraseField(BaseGUIControl bgc) {
        return null;
    }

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

    /**
     * Reports 0 for both the line and the column.
     */
    float getSubAtLine() {
        return 0;
    }

    float getSubAtColumn() {
        return 0;
    }

    /**
     * The lines, columns, line-position and column-position inquiries leave their argument
     * untouched, so after the call the variable still holds its previous contents.
     */
    public BaseGUIWindow getLines(CobolVar nc) {
        return this;
    }

    public BaseGUIWindow getLines(CobValue nc) {
        return this;
    }

    public BaseGUIWindow getLines(ICobolVar nc) {
        return this;
    }

    public BaseGUIWindow getColumns(CobolVar nc) {
        return this;
    }

    public BaseGUIWindow getColumns(CobValue nc) {
        return this;
    }

    public BaseGUIWindow getColumns(ICobolVar nc) {
        return this;
    }

    public BaseGUIWindow getAtLine(CobolVar al) {
        return this;
    }

    public BaseGUIWindow getAtLine(CobValue al) {
        return this;
    }

    public BaseGUIWindow getAtLine(ICobolVar al) {
        return this;
    }

    public BaseGUIWindow getAtColumn(CobolVar al) {
        return this;
    }

    public BaseGUIWindow getAtColumn(CobValue al) {
        return this;
    }

    public BaseGUIWindow getAtColumn(ICobolVar al) {
        return this;
    }

    /**
     * The title, popup menu and tooltip inquiries likewise leave dest unchanged.
     */
    public BaseGUIWindow getTitle(CobolVar t) {
        return this;
    }

    public BaseGUIWindow getTitle(CobValue t) {
        return this;
    }

    public BaseGUIWindow getTitle(ICobolVar t) {
        return this;
    }

    public BaseGUIWindow getPopupMenu(CobolVar dest) {
        return this;
    }

    public BaseGUIWindow getPopupMenu(CobValue dest) {
        return this;
    }

    public BaseGUIWindow getPopupMenu(ICobolVar dest) {
        return this;
    }

    public BaseGUIWindow getToolTipText(CobolVar dest) {
        return this;
    }

    public BaseGUIWindow getToolTipText(CobValue dest) {
        return this;
    }

    public BaseGUIWindow getToolTipText(ICobolVar dest) {
        return this;
    }

    /**
     * The screen line and screen column inquiries write nothing into cv.
     */
    public BaseGUIWindow getScreenLine(CobolVar cv) {
        return this;
    }

    public BaseGUIWindow getScreenLine(CobValue cv) {
        return this;
    }

    public BaseGUIWindow getScreenLine(ICobolVar cv) {
        return this;
    }

    public BaseGUIWindow getScreenColumn(CobolVar cv) {
        return this;
    }

    public BaseGUIWindow getScreenColumn(CobValue cv) {
        return this;
    }

    public BaseGUIWindow getScreenColumn(ICobolVar cv) {
        return this;
    }

    /**
     * getVisible writes nothing into vis, so it reports neither visible nor hidden.
     */
    public BaseGUIWindow getVisible(CobolVar vis) {
        return this;
    }
    
    public BaseGUIWindow getVisible(CobValue vis) {
        return this;
    }
    
    public BaseGUIWindow getVisible(ICobolVar vis) {
        return this;
    }
    
    /**
     * Returns this; there are no pending modifications to apply.
     */
    public BaseGUIWindow endModify() {
        return this;
    }
}
