package com.veltera.gui.server;

import com.veltera.gui.Constants;
import com.veltera.gui.Navigable;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.CobValue;
import com.veltera.rts.Handle;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.IObjectVar;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraModule;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.UserHandles;
import com.veltera.types.CobolVar;
import java.io.IOException;

/**
 * Base for server-side GUI controls. It queues properties per operation time and tracks style bits
 * in separate set, unset and modify masks.
 */
public abstract class BaseGUIControl implements Constants, Cloneable,
        RuntimeErrorsNumbers, Handle, Navigable {
    private int sendstyleset = 0;
    private int sendstyleunset = 0;
    protected int controlPeerServerId;
    int controlPeerType;
    private int operationTime;
    protected PropElementList controlProperties;
    Object lastPropLength;
    Object lastPropGiving;
    DisplayWindow parentWindow;
    int indexInCobolVar = -1;
    FontCmp font;
    private CobValue fontCV;
    private CobolGUIMenu menu;
    private CobValue menuCV;
    private int styleType;
    private CobValue styleTypeCV;
    protected int styleoneset;
    protected int modifystyleoneset;
    protected int modifystyleoneunset;
    protected int styleoneunset;
    protected int savestyleoneset;
    protected int savestyleoneunset;
    private boolean changeStyle = true;
    private int id;
    boolean temporary;
    boolean permanent;
    protected boolean noTab;
    boolean multipleI;
    private CobValue cobolComponentI;
    private boolean sizesInCells;
    private boolean linesInCells;
    protected String strValue;
    private boolean autoadvancingline;
    private boolean noadvancing;
    protected boolean selfActValue;
    protected boolean propmustbeload;

    /**
     * Pairs the text moved into a COBOL item with a numeric flag. toString yields the text alone.
     */
    public static class MyString {
        public final String data;
        public final boolean numeric;

        public MyString(String d, boolean num) {
            data = d;
            numeric = num;
        }

        public String toString() {
            return data;
        }
    }

    /**
     * Copies strValue into the bound COBOL item and returns strValue unchanged. A single item goes
     * to indexInCobolVar. A MULTIPLE item is filled one line per element, and tmp, when given,
     * receives the result of each move by position.
     */
    String analyzeData(MyString[] tmp) {
        if (multipleI == false) {
            MyString ret = movetoCobolVar(indexInCobolVar, strValue);
            if (tmp != null && tmp.length > 0) {
                tmp[0] = ret;
            }
        } else {
            MyString ret;
            String temp = null;
            int indice = 1;
            int dimensions[] = getCobolComponentI().getDimensions();
            int maxindice = dimensions[0];
            String loclines[] = removeEol(strValue);
            // Lines go to elements 1..dimensions[0] in order, and surplus lines are dropped. With
            // 2 lines and 4 elements, elements 1 and 2 get the lines and elements 3 and 4 get a
            // space.
            for (int k = 0; loclines != null && k < loclines.length
                    && indice <= maxindice; k++, indice++) {
                temp = loclines[k];
                ret = movetoCobolVar(indice, temp);
                if (tmp != null && k < tmp.length) {
                    tmp[k] = ret;
                }
            }
            // Move spaces to all remaining items that don't have a line
            for (; indice <= maxindice; indice++) {
                ret = movetoCobolVar(indice, " ");
                // The guard allows indice up to tmp.length because element indice lands in slot
                // indice - 1; a 3-slot array therefore takes elements 1 to 3.
                if (tmp != null && indice <= tmp.length) {
                    tmp[indice - 1] = ret;
                }
            }
        }
        return strValue;
    }

    String getAllData() {
        return getAllData((MyString[]) null);
    }

    public void setStrValue(String s) {
        strValue = s;
    }

    String getAllData(MyString[] tmp) {
        // When the parent window holds the data of all its controls, this control is loaded from
        // that data instead of querying the peer, and strValue is returned as it then stands.
        if (parentWindow.getAllData() != null) {
            parentWindow.loadGetValueControls(parentWindow.getAllData(),
                    this, tmp);
        } else {
            // A peer I/O failure yields null. The value is only spread into the COBOL item while
            // it is both displayed and accepted.
            try {
                strValue = controlPeergetValue();
            } catch (IOException ioe) {
                ScreenUtility.handleIOException(ioe);
                return null;
            }
            if (cobolComponentI != null && getActiveDisplay()
                    && getActiveAccept()) {
                return analyzeData(tmp);
            }
        }
        return strValue;
    }

    public boolean isSelfAct() {
        // Without a valid remote control this is always false, whatever selfActValue holds.
        if (!isValidRemoteControl()) {
            return false;
        }
        return selfActValue;
    }

    public BaseGUIControl getUsing(CobolVar cv, String tabmul) {
        return getUsing((CobValue) cv, tabmul);
    }

    public BaseGUIControl getUsing(CobValue cv, String tabmul) {
        getUsing(cv, tabmul, null);
        return this;
    }

    public BaseGUIControl getUsing(CobolVar cv, String tabmul, CobolVar len) {
        return getUsing((CobValue) cv, tabmul, (CobValue) len);
    }

    public BaseGUIControl getUsing(CobValue cv, String tabmul, CobValue len) {
        getValue(cv, tabmul, len);
        return this;
    }

    public String getValue() {
        try {
            strValue = controlPeergetValue();
        } catch (IOException ioe) {
            ScreenUtility.handleIOException(ioe);
        }
        // Callers get "" rather than null, so length() is always usable. After an I/O failure,
        // strValue keeps its previous value.
        if (strValue == null) {
            return "";
        }
        return strValue;
    }

    public BaseGUIControl getValue(CobolVar cv, String tabmul, CobolVar lenCV) {
        return getValue((CobValue) cv, tabmul, (CobValue) lenCV);
    }

    public BaseGUIControl getValue(CobValue cv, String tabmul, CobValue lenCV) {
        String val = getValue();

        ICobolVar destVar = null;
        if (lenCV != null) {
            // The length stored is that of the whole value, before it is split into lines.
            lenCV.ieval().set(val.length());
        }
        // A null tabmul, or anything other than TABLE or MULTIPLE in any case, means a plain move
        // of the whole value.
        if (tabmul == null || !(tabmul.equalsIgnoreCase("TABLE")
                || tabmul.equalsIgnoreCase("MULTIPLE"))) {
            destVar = cv.ieval();
            moveToCobolVarSimple(val, cv, destVar);
        } else {
            int indice = 1;
            int dimensions[] = cv.ieval().getDimensions();
            int maxindice = dimensions[0];
            String loclines[] = removeEol(val);
            for (int k = 0; loclines != null && k < loclines.length
                    && indice <= maxindice; k++, indice++) {
                destVar = cv.ieval().intIAt(new int[] { indice });
                moveToCobolVarSimple(loclines[k], cv, destVar);
            }
            // Move spaces to all remaining elements
            for (; indice <= maxindice; indice++) {
                destVar = cv.ieval().intIAt(new int[] { indice });
                moveToCobolVarSimple(" ", cv, destVar);
            }
        }
        return this;
    }

    public void setValue(String v) {
        try {
            if (getParentBGW() == null) {
                strValue = v;
            } else {
                // With a parent window, strValue becomes what the peer returns, which may differ
                // from v. Without one, v is only kept locally.
                strValue = getParentBGW().controlsetValue(
                        controlPeerServerId, v);
            }
        } catch (IOException ioe) {
            ScreenUtility.handleIOException(ioe);
        }
    }

    public BaseGUIControl getMinHeight(CobolVar jc) {
        return getMinHeight((CobValue) jc);
    }

    public BaseGUIControl getMinHeight(CobValue jc) {
        return this;
    }

    public BaseGUIControl getMaxHeight(CobolVar jc) {
        return getMaxHeight((CobValue) jc);
    }

    public BaseGUIControl getMaxHeight(CobValue jc) {
        return this;
    }

    public BaseGUIControl getMinWidth(CobolVar jc) {
        return getMinWidth((CobValue) jc);
    }

    public BaseGUIControl getMinWidth(CobValue jc) {
        return this;
    }

    public BaseGUIControl getMaxWidth(CobolVar jc) {
        return getMaxWidth((CobValue) jc);
    }

    public BaseGUIControl getMaxWidth(CobValue jc) {
        return this;
    }

    public BaseGUIControl setPropLength(CobolVar key, String value) {
        return setPropLength((CobValue) key, value);
    }

    public BaseGUIControl setPropLength(CobValue key, String value) {
        // The key is ignored. The value only waits to be attached to the next property stored.
        lastPropLength = value;
        return this;
    }

    public BaseGUIControl setPropLength(String key, String value) {
        lastPropLength = value;
        return this;
    }

    public BaseGUIControl setPropLength(CobolVar key, CobolVar value) {
        return setPropLength((CobValue) key, (CobValue) value);
    }

    public BaseGUIControl setPropLength(CobValue key, CobValue value) {
        lastPropLength = value;
        return this;
    }

    public BaseGUIControl setPropLength(String key, CobolVar value) {
        return setPropLength(key, (CobValue) value);
    }

    public BaseGUIControl setPropLength(String key, CobValue value) {
        lastPropLength = value;
        return this;
    }

    public BaseGUIControl setPropGiving(String key, CobolVar value) {
        return setPropGiving(key, (CobValue) value);
    }

    public BaseGUIControl setPropGiving(String key, CobValue value) {
        lastPropGiving = value;
        return this;
    }

    public BaseGUIControl setPropGiving(CobolVar key, CobolVar value) {
        return setPropGiving((CobValue) key, (CobValue) value);
    }

    public BaseGUIControl setPropGiving(CobValue key, CobValue value) {
        lastPropGiving = value;
        return this;
    }

    public BaseGUIControl setProp(CobolVar key, CobolVar value) {
        return setProp((CobValue) key, (CobValue) value);
    }

    public BaseGUIControl setProp(CobValue key, CobValue value) {
        setPropLocal(key, value, false, lastPropLength, lastPropGiving);
        return this;
    }

    public BaseGUIControl setProp(CobolVar ks, CobolVar sC, CobolVar eS,
            BaseGUIControl bgc, CobolVar key, CobolVar value) {
        return setProp(ks, sC, eS, bgc, (CobValue) key, (CobValue) value);
    }

    public BaseGUIControl setProp(CobolVar ks, CobolVar sC, CobolVar eS,
            BaseGUIControl bgc, CobValue key, CobValue value) {
        setPropLocal(ks, sC, eS, key, value, false, lastPropLength,
                lastPropGiving);
        return this;
    }

    public BaseGUIControl setProp(ICobolVar ks, ICobolVar sC, ICobolVar eS,
            BaseGUIControl bgc, CobValue key, CobValue value) {
        setPropLocal(ks, sC, eS, key, value, false, lastPropLength,
                lastPropGiving);
        return this;
    }

    public BaseGUIControl setProp(String key, CobolVar value) {
        return setProp(key, (CobValue) value);
    }

    public BaseGUIControl setProp(String key, CobValue value) {
        // Only this String-key overload raises the bitmap-handle bit. A CobValue key naming
        // BITMAP-HANDLE does not.
        if (key.equalsIgnoreCase("BITMAP-HANDLE")) {
            styleoneset |= 0x00008000; // Add the set of bitmap_handle
        }
        setPropLocal(key, value, false, lastPropLength, lastPropGiving);
        return this;
    }

    public BaseGUIControl setProp(CobolVar ks, CobolVar sC, CobolVar eS,
            BaseGUIControl bgc, String key, CobolVar value) {
        return setProp(ks, sC, eS, bgc, key, (CobValue) value);
    }

    public BaseGUIControl setProp(CobolVar ks, CobolVar sC, CobolVar eS,
            BaseGUIControl bgc, String key, CobValue value) {
        setPropLocal(ks, sC, eS, key, value, false, lastPropLength,
                lastPropGiving);
        return this;
    }

    public BaseGUIControl setProp(ICobolVar ks, ICobolVar sC, ICobolVar eS,
            BaseGUIControl bgc, String key, CobValue value) {
        setPropLocal(ks, sC, eS, key, value, false, lastPropLength,
                lastPropGiving);
        return this;
    }

    public BaseGUIControl setProp(String key, CobolVar value, String tabMul) {
        return setProp(key, (CobValue) value, tabMul);
    }

    public BaseGUIControl setProp(CobValue key, CobValue value,
            String tableOrMultiple) {
        boolean tabmul = false;
        // tableOrMultiple must not be null. Any value other than TABLE or MULTIPLE stores a plain
        // property.
        if (tableOrMultiple.equalsIgnoreCase("TABLE")
                || tableOrMultiple.equalsIgnoreCase("MULTIPLE")) {
            tabmul = true;
        }
        setPropLocal(key, value, tabmul, lastPropLength, lastPropGiving);
        return this;
    }

    public BaseGUIControl setProp(String key, CobValue value,
            String tableOrMultiple) {
        boolean tabmul = false;
        if (tableOrMultiple.equalsIgnoreCase("TABLE")
                || tableOrMultiple.equalsIgnoreCase("MULTIPLE")) {
            tabmul = true;
        }
        setPropLocal(key, value, tabmul, lastPropLength, lastPropGiving);
        return this;
    }

    protected void setPropLocal(Object k, Object v, boolean t, Object l,
            Object g) {
        // Only properties stored at operation time 0 can raise propmustbeload. Once true, it stays
        // true.
        if (operationTime == 0 && propmustbeload == false) {
            propmustbeload = checkIfPropMustBeLoad(k);
        }

        PropElement pe = new PropElement(operationTime, k, v, t, l, g);

        // Reset last property length after storing it
        lastPropLength = null;
        lastPropGiving = null;

        if (controlProperties == null) {
            controlProperties = new PropElementList();
        }
        controlProperties.add(k, pe);
    }

    protected void setPropLocal(CobolVar ks, CobolVar sC, CobolVar eS,
            Object k, Object v, boolean t, Object l, Object g) {
        setPropLocal((ICobolVar) ks, (ICobolVar) sC, (ICobolVar) eS, k, v, t,
                l, g);
    }

    protected void setPropLocal(ICobolVar ks, ICobolVar sC, ICobolVar eS,
            Object k, Object v, boolean t, Object l, Object g) {
        PropElement pe = new PropElement(ks, sC, eS, operationTime, k, v, t, l,
                g);

        // Reset last property length after storing it
        lastPropLength = null;
        lastPropGiving = null;

        if (controlProperties == null) {
            controlProperties = new PropElementList();
        }
        controlProperties.add(k, pe);
    }

    public BaseGUIControl setStyle(CobolVar s) {
        return setStyle((CobValue) s);
    }

    public BaseGUIControl setStyle(CobValue s) {
        // nothing
        return this;
    }

    public BaseGUIControl setNoadvancing(boolean b) {
        noadvancing = b;
        return this;
    }

    public BaseGUIControl setAutoAdvancingLine() {
        autoadvancingline = true;
        return this;
    }

    public BaseGUIControl setStyle(String s) {
        // A null or empty style name is ignored. The cell styles only set flags and add no style
        // bits.
        if (s == null || s.length() == 0) {
            return this;
        }
        if (s.equalsIgnoreCase("WIDTH-IN-CELLS")) {
            sizesInCells = true;
        } else if (s.equalsIgnoreCase("HEIGHT-IN-CELLS")) {
            linesInCells = true;
        } else if (s.equalsIgnoreCase("TEMPORARY")) {
            // TEMPORARY is ignored once PERMANENT has been set. Its bit is only raised for a typed
            // peer outside terminal emulation.
            if (!permanent) {
                temporary = true;
                if (controlPeerType > 0 && !isTerminalEmulation()) {
                    styleoneset |= 0x20000000;
                }
            }
        } else if (s.equalsIgnoreCase("PERMANENT")) {
            permanent = true;
            temporary = false;
            // Clear the temporary bit and set the permanent one
            styleoneset &= 0xdfffffff;
            savestyleoneset &= 0xdfffffff;
            styleoneset |= 0x40000000;
        } else if (s.equalsIgnoreCase("NO-TAB")) {
            noTab = true;
            styleoneset |= 0x10000000; // Add the set of no-tab
        } else {
            changeStyle = true;
            // REQUIRED sets the 0x100000 bit in addition to its own style number.
            if (s.equalsIgnoreCase("REQUIRED")) {
                setRequired(true);
                styleoneset |= 0x100000;
            }
            styleoneset |= getStyleNumber(s);
        }
        return this;
    }

    public BaseGUIControl getStyleType(CobolVar st) {
        return getStyleType((CobValue) st);
    }

    public BaseGUIControl getStyleType(CobValue st) {
        st.ieval().set(styleoneset);
        return this;
    }

    public BaseGUIControl setStyleType(float st) {
        setStyleType((int) st);
        return this;
    }

    public BaseGUIControl setStyleType(int st) {
        styleType = st;
        // Bits are only ever ORed in, so a new style type never clears bits already set.
        styleoneset |= st;
        changeStyle = true;
        return this;
    }

    public BaseGUIControl setStyleType(CobolVar st) {
        return setStyleType((CobValue) st);
    }

    public BaseGUIControl setStyleType(CobValue st) {
        // At operation time 0 the variable itself is kept and read later. After that, its current
        // value is applied at once.
        if (operationTime == 0) {
            styleTypeCV = st;
        } else if (st != null) {
            setStyleType(st.toint());
        }
        return this;
    }

    public BaseGUIControl setLocation(float row, float col) {
        setAtLine(row);
        setAtColumn(col);
        return this;
    }

    public BaseGUIControl setLocationAt(float rowCol) {
        // Integer split of RRCC: 1205 gives line 12 and column 5.
        setAtLine((int) (rowCol / 100));
        setAtColumn((int) (rowCol % 100));
        return this;
    }

    public BaseGUIControl setLocationAt(CobolVar rowCol) {
        return setLocationAt((CobValue) rowCol);
    }

    public BaseGUIControl setLocationAt(CobValue rowCol) {
        int div = 0;
        float frowcol = 0;
        boolean error = false;
        try {
            frowcol = (int) Float.parseFloat(rowCol.toString());
        } catch (NumberFormatException e) {
            error = true;
        }
        if (!error) {
            int len = rowCol.ieval().getLength();
            // The divisor follows the field length. Up to 4 digits means RRCC, so 1205 gives line
            // 12, column 5. Five or six digits means a 3-digit column, so 012034 gives line 12,
            // column 34. Longer fields and non-numeric text leave the location unchanged.
            if (len <= 4) {
                div = 100;
            } else if (len <= 6) {
                div = 1000;
            }
            if (div > 0) {
                setAtLine((int) (frowcol / div));
                setAtColumn((int) (frowcol % div));
            }
        }
        return this;
    }

    public BaseGUIControl setLocationAt(String rowcol, boolean inpixel,
            boolean incell) {
        int div = 0;
        float frowcol = 0;
        boolean error = false;
        try {
            frowcol = (int) Float.parseFloat(rowcol);
        } catch (NumberFormatException e) {
            error = true;
        }
        if (!error) {
            // In pixels the last four digits are always the column, whatever the length. For
            // example, 1200045 gives line 120 and column 45.
            if (inpixel) {
                div = 10000;
            } else {
                int len = rowcol.length();
                if (len <= 4) {
                    div = 100;
                } else if (len <= 6) {
                    div = 1000;
                }
            }
            if (div > 0) {
                setAtLine((int) (frowcol / div));
                setAtColumn((int) (frowcol % div));
                if (inpixel) {
                    setAtLineInPixel(true);
                    setAtColumnInPixel(true);
                } else if (incell) {
                    setAtLineInCell(true);
                    setAtColumnInCell(true);
                }
            }
        }
        return this;
    }

    public BaseGUIControl setFont(FontCmp font) {
        this.font = font;
        return this;
    }

    public BaseGUIControl setFont(CobolVar cv) {
        return setFont((CobValue) cv);
    }

    public BaseGUIControl setFont(CobValue cv) {
        if (cv != null && cv.ieval() instanceof IObjectVar) {
            // At operation time 0 the font variable is deferred. Later, only an object holding a
            // FontCmp changes the font.
            if (operationTime == 0) {
                fontCV = cv;
            } else {
                if (((IObjectVar) cv.ieval()).getOId() != null
                        && ((IObjectVar) cv.ieval()).getOId() instanceof FontCmp) {
                    FontCmp fc = (FontCmp) ((IObjectVar) cv).getOId();
                    if (fc != null) {
                        setFont(fc);
                    }
                }
            }
        }
        return this;
    }

    public BaseGUIControl setMenu(CobolGUIMenu menu) {
        this.menu = menu;
        return this;
    }

    public BaseGUIControl setMenu(CobolVar cv) {
        return setMenu((CobValue) cv);
    }

    public BaseGUIControl setMenu(CobValue cv) {
        // Only a numeric variable is kept, as a handle reference. Any other kind is silently
        // ignored.
        if (cv.ieval() instanceof INumericVar) {
            menuCV = cv;
        }
        return this;
    }

    public BaseGUIControl getMenu(CobolVar dest) {
        return getMenu((CobValue) dest);
    }

    public BaseGUIControl getMenu(CobValue dest) {
        // Without a stored menu variable the destination receives 0.
        if (menuCV != null) {
            menuCV.ieval().moveTo(dest.ieval());
        } else {
            dest.ieval().set(0);
        }
        return this;
    }

    public BaseGUIControl modifyMenu(CobolGUIMenu m) {
        // Only popup menus (type 2) are accepted
        if (m != null && m.getType() != 2) {
            return this;
        }
        // The previous menu is detached from the window before being replaced, so it no longer
        // refers to this control's window.
        if (menu != null && menu != m) {
            menu.setParentWindow(null);
        }
        if (isValidRemoteControl()) {
            if (m != null) {
                controlPeersetPopupMenu(m.getControlPeerServerId());
                m.setParentWindow(parentWindow);
            } else {
                // -1 tells the peer that the control has no popup menu.
                controlPeersetPopupMenu(-1);
            }
        }
        // The field is updated even when there is no valid remote control, so the menu is still
        // known locally.
        menu = m;
        return this;
    }

    public BaseGUIControl modifyMenu(CobolVar cv) {
        return modifyMenu((CobValue) cv);
    }

    public BaseGUIControl modifyMenu(CobValue c) {
        if (c != null) {
            ICobolVar cv = c.ieval();
            Object id = null;
            // An object variable holds the menu directly. A numeric variable is a user handle,
            // resolved only when the thread has a handle registry. Anything that is not a
            // CobolGUIMenu is ignored.
            if (cv instanceof IObjectVar) {
                id = ((IObjectVar) cv).getOId();
            } else if (cv instanceof INumericVar) {
                UserHandles uh = (UserHandles) VelteraSystem
                        .getIfExists(UserHandles.class, Thread.currentThread());
                if (uh != null) {
                    id = UserHandles.getId(cv.toint());
                }
            }
            if (id != null && id instanceof CobolGUIMenu) {
                modifyMenu((CobolGUIMenu) id);
            }
        }
        return this;
    }

    private void unsetStyle(String s) {
        // If the component call fails, none of the style masks are touched.
        try {
            componentunsetStyle(s);
            int usvalue;
            usvalue = getStyleNumber(s);
            // REQUIRED also carries the 0x100000 bit, mirroring setStyle.
            if (s.equalsIgnoreCase("REQUIRED")) {
                setRequired(false);
                usvalue |= 0x100000;
            }
            styleoneunset |= usvalue;
            styleoneset &= ~usvalue; // Remove the set of Style
            sendstyleset = styleoneset;
        } catch (IOException ioe) {
            ScreenUtility.handleIOException(ioe);
        }
    }

    public BaseGUIControl modifyUnsetStyle(String s) {
        int usvalue;
        // styleoneunset is zeroed so that unsetStyle adds only this style's bits, which are merged
        // into modifystyleoneunset. The saved mask is then restored, so only the styleoneset
        // clearing stays in effect.
        savestyleoneunset = styleoneunset;
        styleoneunset = 0;
        unsetStyle(s);
        usvalue = getStyleNumber(s);
        styleoneunset |= usvalue;
        modifystyleoneunset |= styleoneunset;
        styleoneunset = savestyleoneunset;
        return this;
    }

    public BaseGUIControl modifyUnsetStyle(CobolVar s) {
        return modifyUnsetStyle((CobValue) s);
    }

    public BaseGUIControl modifyUnsetStyle(CobValue s) {
        modifyUnsetStyle(s.toString());
        return this;
    }

    public BaseGUIControl modifyStyle(String s) {
        try {
            int usvalue;
            // styleoneset is zeroed so that setStyle leaves only the bits of this style, which are
            // collected into modifystyleoneset. The accumulated mask is restored afterwards.
            savestyleoneset = styleoneset;
            styleoneset = 0;

            setStyle(s);
            componentsetStyle(s);
            usvalue = getStyleNumber(s);
            styleoneset |= usvalue;
            styleoneunset &= ~usvalue; // Remove the unset of Style
            sendstyleunset = styleoneunset;
            modifystyleoneset |= styleoneset;
            styleoneset = savestyleoneset;
        } catch (IOException ioe) {
            ScreenUtility.handleIOException(ioe);
        }
        return this;
    }

    public BaseGUIControl modifyStyle(CobolVar s) {
        return modifyStyle((CobValue) s);
    }

    public BaseGUIControl modifyStyle(CobValue s) {
        modifyStyle(s.toString());
        return this;
    }

    public BaseGUIControl modifyStyleType(float st) {
        modifyStyleType((int) st);
        return this;
    }

    public BaseGUIControl modifyStyleType(int st) {
        // Unlike setStyleType, this only touches the modify mask and leaves styleoneset as it is.
        styleType = st;
        changeStyle = true;
        modifystyleoneset |= st;
        return this;
    }

    public BaseGUIControl modifyStyleType(CobolVar st) {
        return modifyStyleType((CobValue) st);
    }

    public BaseGUIControl modifyStyleType(CobValue st) {
        modifyStyleType(st.toint());
        return this;
    }

    public BaseGUIControl modifyEventProc(VelteraModule prog, int start,
            int end) {
        return modifyEventProc(prog, start, end, null);
    }

    public BaseGUIControl modifyEventProc(VelteraModule prog, int start,
            int end, CobolVar eS) {
        return modifyEventProc(prog, start, end, (ICobolVar) eS);
    }

    public BaseGUIControl modifyEventProc(VelteraModule prog, int start,
            int end, ICobolVar eS) {
        // The event procedure must be registered before putControlInfo sends the control
        // information.
        setEventProc(prog, start, end, eS);
        putControlInfo();
        return this;
    }

    public BaseGUIControl modifyEventProc(VelteraCall prog, int start, int end) {
        return modifyEventProc(prog, start, end, null);
    }

    public BaseGUIControl modifyEventProc(VelteraCall prog, int start, int end,
            CobolVar eS) {
        return modifyEventProc(prog, start, end, (ICobolVar) eS);
    }
}
