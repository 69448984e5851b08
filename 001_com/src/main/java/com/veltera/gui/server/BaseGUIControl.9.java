package com.veltera.gui.server;
import com.veltera.gui.Constants;
import com.veltera.gui.LocLinkedList;
import com.veltera.gui.Navigable;
import com.veltera.gui.ParamElementBoolean;
import com.veltera.gui.ParamElementImage;
import com.veltera.gui.ParamElementInt;
import com.veltera.gui.ParamElementIntArrayInt;
import com.veltera.gui.ParamElementIntBoolean;
import com.veltera.gui.ParamElementIntInt;
import com.veltera.gui.ParamElementIntString;
import com.veltera.gui.ParamElementPropArrayInt;
import com.veltera.gui.ParamElementPropArrayString;
import com.veltera.gui.ParamElementPropInt;
import com.veltera.gui.ParamElementPropRet;
import com.veltera.gui.ParamElementPropString;
import com.veltera.gui.ParamElementString;
import com.veltera.gui.ParamVElement;
import com.veltera.gui.ParamVector;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.CobValue;
import com.veltera.rts.Handle;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.IObjectVar;
import com.veltera.rts.IPicAlphaEdit;
import com.veltera.rts.IPicNumEdit;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.RuntimeErrorsNumbers;

import java.io.IOException;
import java.util.Enumeration;
import java.util.ListIterator;
import java.util.Vector;

public abstract class BaseGUIControl implements Constants, Cloneable, RuntimeErrorsNumbers,
        Handle, Navigable {

    private int sendfont = -1;
    private boolean sendborder;
    private int sendforeidx = -1;
    private int sendbackidx = -1;
    private boolean sendenabled;
    private int sendpopupmenu;
    private String sendtitle;
    protected int controlPeerServerId;
    int controlPeerType;
    private int operationTime;
    private int indexInParentControl;
    LocLinkedList childGraphics;
    DisplayWindow parentWindow;
    CobolGUIEnvironment statusEnv;
    int colorint = -1;
    private CobValue colorCV;
    private CobValue colorBackgroundCV;
    private CobValue colorForegroundCV;
    private CobolGUIMenu menu;
    private boolean changeVisible = true;
    private boolean visible = true;
    private boolean enable = true;
    private CobValue reverseCV;
    boolean multipleO;
    boolean multipleOMODIFY;
    private CobValue cobolComponentO;
    private CobValue cobolComponentOMODIFY;
    private CobValue cobolLENGTHComponentO;
    private CobValue cobolLENGTHComponentOMODIFY;
    private boolean atColumnInPixel;
    private boolean sizesInPixel;
    private boolean sizesInCells;
    private boolean isControlEditor;
    private BaseGUIControl containerControl;
    protected String strValue;
    private CobValue handle;
    private int colorforeground;
    private int colorbackground;
    private boolean reverse;
    protected boolean isInitialized;
    protected boolean isInitializedVisible0;
    protected boolean loadparams;
    protected ParamVector paramCS;
    protected boolean enabledValue;
    protected boolean visibleValue;
    private boolean samevisible = false;
    protected String valueout;
    protected Vector propwithGiving;
    private String clsentHINT = null;
    private ParamVector paramCSvisible0 = null;
    private ParamVector paramCSvisible0prop = null;
    protected boolean destroyed;
    private int index1inoccurs = -1;
    private int index2inoccurs = -1;
    private int[] indexOccurs = null;
    private BaseGUIControlArray parentArray = null;

    public int type() {
        if (statusEnv != null) {
            // The last clone is read again after dequeueWindow, so the result reflects its state
            // after the dequeue. The result is 0 only when that clone is gone or destroyed; every
            // other path gives 6.
            if (getLastClone() != null) {
                statusEnv.dequeueWindow(getLastClone().getParentWindow());
                if (getLastClone() != null && !getLastClone().isDestroyed()) {
                    return 6;
                } else
                    return 0;
            } else
                return 6;
        } else
            return 6;
    }

    public BaseGUIControl setControlEditor(BaseGUIControl child) {

        if (child != null) {
            try {
                DisplayWindow dw = getParentWindow();
                ParamVector vecwin = dw.getParamCSWindow();
                // Order matters here. The child is initialized, and its peer-type and server-id
                // element (1031) is queued before its display params. Everything goes into the
                // window's queue and is sent in one sendParams call.
                child.initialize(dw);

                child.reinitialize();

                vecwin.addElement(new ParamElementIntInt((short) 1031, (short) child.controlPeerType,
                        child.getControlPeerServerId()));

                child.setParentWindow(dw);
                child.displayEditor(vecwin);
                child.displaysetVisible(vecwin);
                child.setActiveAccept(null, true, vecwin);
                child.setIsControlEditor(true);
                child.setContainerControl(this);
                child.displaysetHandle();

                // This element (1041) pairs the container's server id with the child's, after all
                // of the child's own params.
                vecwin.add(new ParamElementIntInt((short) 1041, getControlPeerServerId(), child
                        .getControlPeerServerId()));

                getParentWindow().sendParams(vecwin);

            } catch (java.io.IOException _re) {
                ScreenUtility.handleIOException(_re);
            }

        }
        return this;
    }

    public void setIsControlEditor(boolean b) {
        isControlEditor = b;
    }

    /**
     ******
     * @hide
     */
    public boolean getIsControlEditor() {
        return isControlEditor;
    }

    public void setContainerControl(BaseGUIControl bgc) {
        containerControl = bgc;
    }

    /**
     ******
     * @hide
     */
    public BaseGUIControl getContainerControl() {
        return containerControl;
    }

    public BaseGUIControl destroyControlEditor(BaseGUIControl child) {

        try {
            // The child's server id is read for the peer call before delServerId is called on the
            // child.
            controlPeerdestroyControlEditor(child.getControlPeerServerId());
            child.delServerId();
        } catch (java.io.IOException _re) {
            ScreenUtility.handleIOException(_re);
        }
        return this;
    }

    /**
     ******
     * @hide
     */
    public BaseGUIControl searchClone(BaseGUIControl bgc) {

        BaseGUIControl Return = null;

        if (childGraphics != null) {
            // The iteration holds the childGraphics lock. The comparison is by identity, and the
            // result is null when there are no children or no match.
            synchronized (childGraphics) {

                ListIterator ctlLI = childGraphics.listIterator(0);

                while (ctlLI.hasNext()) {

                    BaseGUIControl ctl = (BaseGUIControl) ctlLI.next();

                    if (ctl.getCloneSource() == bgc) {
                        Return = ctl;
                        break;
                    }
                }
            }

        }

        return Return;
    }

    /**
     ******
     * @hide
     */
    public void setIndex1inoccurs(int idx) {
        index1inoccurs = idx;
        // The index array is rebuilt only here and holds both indexes 1-based. Index 2 must
        // therefore be set first. For example, idx1 = 2 with idx2 = 0 gives {3, 1}. A negative idx
        // leaves the previous array in place.
        if (idx >= 0) {
            if (index2inoccurs >= 0) {
                indexOccurs = new int[2];
                indexOccurs[1] = index2inoccurs + 1;
            } else {
                indexOccurs = new int[1];
            }
            indexOccurs[0] = index1inoccurs + 1;

        }
    }

    /**
     ******
     * @hide
     */
    public void setIndex2inoccurs(int idx) {
        index2inoccurs = idx;
    }

    /**
     ******
     * @hide
     */
    public void setParentArray(BaseGUIControlArray bgca) {
        parentArray = bgca;
    }

    /**
     ******
     * @hide
     */
    public BaseGUIControlArray getParentArray() {
        return parentArray;
    }

    /**
     ******
     * 
     * mark the control as destroyed
     */
    public void destroy() {

        // Resetting the last hint makes a later hint be queued again.
        clsentHINT = null;

        delServerId();

        destroyed = true;

        // A terminal emulation returns after clear, so its handle is left as is and its menu stays
        // attached.
        if (isTerminalEmulation()) {
            clear();
            return;
        }

        // cancel reference to handle
        if (handle != null) {
            // Object handles are left unchanged; any other handle field is set to 0.
            if (!(handle instanceof IObjectVar))
                handle.ieval().set(0);
        }

        // remove the destroyed menu from parent window
        if (menu != null)
            modifyMenu((CobolGUIMenu) null);

        clear();

    }

    /**
     ******
     * @hide
     */
    public int getChildGraphicsSize() {

        if (childGraphics != null)
            return childGraphics.size();

        return 0;
    }

    /**
     ******
     * @hide
     */
    public int getIndexInParentControl() {
        return indexInParentControl;
    }

    /**
     * Returns true if this control is a terminal emulation.
     */
    public boolean isTerminalEmulation() {
        // Component types 19 and 20 count as terminal emulation.
        return (getComponentType() == 19 || getComponentType() == 20);
    }

    /**
     * Valuate the size of the control.
     * 
     * @return the dimension (width, height) of the component.
     */

    public java.awt.Dimension valuateSize() {

        java.awt.Dimension Return = new java.awt.Dimension();
        float width = getSizes();
        float height = getLines();
        // The float sizes are truncated toward zero; for example, 10.7 becomes 10.
        Return.width = (int) width;
        Return.height = (int) height;
        return Return;
    }

    /**
     * Valuate the value of the control.
     * 
     * @return the String of the component
     */

    String valuateValue(CobValue pic) {
        ICobolVar picture = pic != null ? pic.ieval() : null;
        String Return = null;

        boolean ismultiple = false;

        ICobolVar ccO = cobolComponentO != null ? cobolComponentO.ieval() : null;
        CobValue ccLENGTHO = cobolLENGTHComponentO;

        // A MODIFY field, when present, takes precedence over the original field and its length
        // field. Without one, operationTime 8 yields null.
        if (cobolComponentOMODIFY != null) {
            ccO = cobolComponentOMODIFY != null ? cobolComponentOMODIFY.ieval() : null;
            ccLENGTHO = cobolLENGTHComponentOMODIFY;
            if (multipleOMODIFY)
                ismultiple = true;
        } else {
            if (operationTime == 8)
                return Return;
            else if (multipleO)
                ismultiple = true;

        }
        if (ccO != null) {

            if (!ismultiple) {

                if (picture != null) {
                    // The occurs index is applied only to the original field, and only when that
                    // field has dimensions. indexOccurs is 1-based.
                    if (cobolComponentOMODIFY == null && indexOccurs != null
                            && ccO.getDimensions() != null) {

                        if (picture instanceof INumericVar) {
                            ccO.intIAt(indexOccurs).moveTo((INumericVar) picture);
                        } else if (picture instanceof IPicNumEdit) {
                            ccO.intIAt(indexOccurs).moveTo((IPicNumEdit) picture);
                        } else if (picture instanceof IPicAlphaEdit) {
                            ccO.intIAt(indexOccurs).moveTo((IPicAlphaEdit) picture);
                        } else {
                            ccO.intIAt(indexOccurs).moveTo(picture);
                        }
                    } else {
                        if (picture instanceof INumericVar) {
                            ccO.moveTo((INumericVar) picture);
                        } else if (picture instanceof IPicNumEdit) {
                            ccO.moveTo((IPicNumEdit) picture);
                        } else if (picture instanceof IPicAlphaEdit) {
                            // The move is skipped when the field and the picture are the same
                            // object.
                            if (ccO != picture)
                                ccO.moveTo((IPicAlphaEdit) picture);
                        } else {
                            ccO.moveTo(picture);
                        }

                    }

                    {
                        String v = picture.toString();
                        // Numeric values are trimmed, except for TerminalEmulation, which keeps
                        // the padding.
                        if (!(this instanceof TerminalEmulation) &&
                                (picture instanceof INumericVar || picture instanceof IPicNumEdit)) {
                            v = v.trim();
                        }
                        Return = v;
                    }

                } else {

                    String val = "";
                    int leng = 0;

                    // Here the occurs index applies whenever it is set and the field has
                    // dimensions, including the MODIFY case.
                    if (indexOccurs != null && ccO.getDimensions() != null) {
                        val = ccO.intIAt(indexOccurs).toString();
                    } else
                        val = ccO.toString();

                    String v = val;
                    if (ccLENGTHO != null) {
                        leng = ccLENGTHO.toint();
                        // The length field truncates only when it is between 1 and the value's
                        // length. For example, "ABCDEF" with length 3 gives "ABC", while 0 or 9
                        // keep the whole value.
                        if (leng > 0 && leng <= v.length()) {
                            v = val.substring(0, leng);
                        }
                    }

                    if (!(this instanceof TerminalEmulation) &&
                            (ccO instanceof INumericVar || ccO instanceof IPicNumEdit))
                        v = v.trim();

                    Return = v;
                }

            }

            else { // modify multiple

                String v = getMulValue(ccO);

                Return = v;

                // The multiple flag is consumed, so the next call reads the MODIFY field as a
                // single value.
                multipleOMODIFY = false;
            }

        }

        return Return;
    }

    /**
     ******
     * @hide
     */
    protected void setLabelFor(BaseGUIControl ctl, char c, ParamVector param) {
        controlPeersetLabelFor(ctl.getControlPeerServerId(), c, param);
    }

    /**
     * Valuate the color of the control.
     * 
     * @return the color index of the component
     */

    public int valuateColor() {

        int Return = colorint;

        // The color field is used only when it is numeric; otherwise the stored index is returned.
        // The foreground and background methods below follow the same rule.
        if (colorCV != null && colorCV.ieval() instanceof INumericVar) {
            Return = colorCV.toint();
        }

        return Return;
    }

    /**
     * Valuate the color foreground of the control.
     * 
     * @return the color index of the component
     */

    public int valuateColorForeground() {

        int Return = colorforeground;

        if (colorForegroundCV != null && colorForegroundCV.ieval() instanceof INumericVar) {
            Return = ((INumericVar) colorForegroundCV.ieval()).integer();
        }

        return Return;

    }

    /**
     * Valuate the color background of the control.
     * 
     * @return the color index of the component
     */

    public int valuateColorBackground() {

        int Return = colorbackground;

        if (colorBackgroundCV != null && colorBackgroundCV.ieval() instanceof INumericVar) {
            Return = ((INumericVar) colorBackgroundCV.ieval()).integer();
        }

        return Return;

    }

    /**
     * Valuate if the control is reverse.
     * 
     * @return true if reverse else false.
     */

    public boolean valuateReverse() {

        boolean Return = reverse;

        // Only the value 1 turns reverse on. Any other value leaves the stored flag, so the field
        // cannot switch reverse off.
        if (reverseCV != null && ((INumericVar) reverseCV).integer() == 1) {
            Return = true;
        }

        return Return;
    }

    /**
     ******
     * @hide
     */
    public String getLastValue() {
        return strValue;
    }

    /**
     ******
     * @hide
     */
    public int getColorValue() {

        return colorint;
    }

    /**
     ******
     * @hide
     */
    public int getColorForegroundValue() {

        return colorforeground;
    }

    /**
     ******
     * @hide
     */
    public int getColorBackgroundValue() {

        return colorbackground;
    }

    /**
     ******
     * @hide
     */
    public boolean getReverseValue() {

        return reverse;
    }

    /**
     ******
     * @hide
     */
    public boolean getSizesInPixel() {
        return sizesInPixel;
    }

    /**
     ******
     * @hide
     */
    public boolean getSizesInCells() {
        return sizesInCells;

    }

    public boolean getAtColumnInPixel() {
        return atColumnInPixel;
    }

    /**
     * Processes the values returned by the client, then clears the pending params.
     */
    public void analyzeReturnSendParams(ParamVector Return) {

        boolean cleargiving = true;
        ParamVElement pe = null;

        // A null or empty reply skips parsing, but pending params are still cleared below.
        if (Return != null && Return.size() > 0) {

            Enumeration params = Return.elements();
            // A control editor only takes property return values from the reply. Value, position
            // and erase entries are ignored for it.
            if (!isControlEditor) {
                while (params.hasMoreElements()) {

                    pe = (ParamVElement) params.nextElement();

                    switch (pe.getType()) {
                    case 1012:
                        strValue = ((ParamElementString) pe).getValueString();
                        break;

                    case 1019: {
                        analyzeReturnC_PROP_ELEM_RET(pe);
                    }
                        break;
                    case 1064: {
                        ParamElementIntInt itcp = (ParamElementIntInt) pe;
                        // par1 carries the row (Y) and the int value the column (X). Receiving a
                        // position keeps pending GIVING fields for a later reply.
                        setY(itcp.getValuePar1());
                        setX(itcp.getValueInt());
                        cleargiving = false;
                    }
                        break;
                    case 2036: {
                        ParamElementIntArrayInt peiai = (ParamElementIntArrayInt) pe;
                        int flgerase = peiai.getValuePar1();
                        int fieldserase[] = (int[]) peiai.getValueArrayInt();
                        if (fieldserase != null && fieldserase.length > 0) {
                            // An IOException from erasing fields is swallowed, and the remaining
                            // elements are still processed.
                            try {
                                getDirectParent().eraseFields(flgerase, fieldserase, this);
                            } catch (IOException io) {
                            }
                        }
                    }
                        break;

                    }
                }

            } else { // CONTROL EDITOR
                while (params.hasMoreElements()) {

                    pe = (ParamVElement) params.nextElement();

                    switch (pe.getType()) {

                    case 1019: {
                        analyzeReturnC_PROP_ELEM_RET(pe);
                    }
                        break;

                    }
                }

            }

            // The reply vector is emptied so its elements are not processed again.
            Return.removeAllElements();
        }
        clearandinitialize(cleargiving);
    }

    /**
     ******
     * @hide
     */
    public void analyzeReturnC_PROP_ELEM_RET(ParamVElement pe) {

        Object giving = null;
        int idxprop = -1;

        ParamElementPropRet pper = (ParamElementPropRet) pe;

        idxprop = pper.getIdxProp();

        // An index outside propwithGiving is ignored. The return code is stored in the GIVING
        // field as a decimal string.
        if (idxprop >= 0 && propwithGiving != null && propwithGiving.size() > idxprop) {
            if ((giving = propwithGiving.elementAt(idxprop)) != null) {
                ((CobValue) giving).ieval().set(new Integer(pper.retval).toString());
                // Removing the entry shifts later entries down by one, so later indexes refer to
                // the shifted positions.
                propwithGiving.remove(giving);
            }
        }

    }

    /**
     * clear the params to the client .
     */

    public void clearandinitialize() {
        clearandinitialize(true);
    }

    /**
     * clear the params to the client.
     */

    public void clearandinitialize(boolean clearGiving) {
        clearParam(clearGiving);

        // A control flagged isInitializedVisible0 is never marked initialized here.
        if (!isInitializedVisible0)
            isInitialized = true;
    }

    /**
     ******
     * @hide
     */
    void controlPeerSendParams() throws IOException {

        if (paramCS.size() > 0) {

            ParamVector Return = null;

            // With a null reply, this only clears the pending params and updates the initialized
            // state.
            analyzeReturnSendParams(Return);

        }
    }

    /**
     ******
     * @hide
     */
    void controlPeerinitialize() throws java.io.IOException {
        if (loadparams) {
            // The initialize element (1014) is queued only until the control is initialized.
            if (!isInitialized)
                paramCS.addElement(new ParamVElement((short) 1014));
        } else
            System.out.println("WARNING params out controlPeer.initialize();");
    }

    /**
     ******
     * @hide
     */
    void controlPeersetStyle(String s) throws java.io.IOException {
        if (loadparams) {
        } else
            System.out.println("WARNING params out controlPeer.setStyle(s);");
    }

    /**
     ******
     * @hide
     */
    void controlPeerunsetStyle(String s) throws java.io.IOException {
        if (loadparams) {
        } else
            System.out.println("WARNING params out controlPeer.unsetStyle(s);");
    }

    /**
     * set a property to the client (use a vector parameter)
     * 
     * @param key
     *            the property key
     * @param values
     *            the property values
     */

    String controlPeersetProp(int key, int values[]) throws java.io.IOException {
        // All setProp variants always return "0". When loadparams is false they only print a
        // warning and queue nothing.
        String Return = "0";

        if (loadparams) {
            paramCS.addElement(new ParamElementPropArrayInt((short) 1053, (short) key, values,
                    (short) 0, false));
        } else
            System.out
                    .println("WARNING params out Return = controlPeer.setProp(key, values);");
        return (Return);
    }

    /**
     * set a property to the client (use a single parameter)
     * 
     * @param key
     *            the property key
     * @param value
     *            the property
     */
    String controlPeersetProp(int key, int value) throws java.io.IOException {
        String Return = "0";

        if (loadparams) {
            paramCS.addElement(new ParamElementPropInt((short) 1054, (short) key, value,
                    (short) 0, false));
        } else
            System.out
                    .println("WARNING params out Return = controlPeer.setProp(key, values);");
        return (Return);
    }

    /**
     * set a property to the client (use a vector parameter)
     * 
     * @param key
     *            the property key
     * @param values
     *            the property values
     */
    String controlPeersetProp(int key, String values[], boolean haveGiving)
            throws java.io.IOException {
        String Return = "0";

        if (loadparams) {
            paramCS.addElement(new ParamElementPropArrayString((short) 1055, (short) key,
                    values, (short) 0, haveGiving));
        } else
            System.out
                    .println("WARNING params out Return = controlPeer.setProp(key, values);");
        return (Return);
    }

    /**
     * set a property to the client (use a field parameter)
     * 
     * @param key
     *            the property key
     * @param cv
     *            the COBOL field containing the new value
     * @param haveGiving
     *            true if the property is passed back to the server
     */
    final String controlPeersetProp(int key, ICobolVar cv, int length, boolean haveGiving)
            throws IOException {
        // A numeric field is sent through toString(false); any other field through toString().
        return controlPeersetProp(key, cv instanceof INumericVar ? ((INumericVar) cv).toString(false)
                : cv.toString(),
                length, haveGiving);
    }

    /**
     * set a property to the client (use a single parameter)
     * 
     * @param key
     *            the property key
     * @param value
     *            the property
     * @param length
     *            passed to the client with the value
     * @param haveGiving
     *            true if the property is passed back to the server
     */
    String controlPeersetProp(int key, String value, int length, boolean haveGiving)
            throws java.io.IOException {

        String Return = "0";

        // the hint is sent only when it changes
        if (key == 120) {
            if ((value == null && clsentHINT != null) || (value != null && clsentHINT == null))
                ;
            else if (value == null || value.equals(clsentHINT)) {
                return Return;
            }
            // This records the hint as queued before the loadparams check, so it is recorded even
            // when nothing was added.
            clsentHINT = value != null ? new String(value) : null;
        }

        if (loadparams) {
            paramCS.addElement(new ParamElementPropString((short) 1056, (short) key, value,
                    (short) length, haveGiving));
        } else
            System.out
                    .println("WARNING params out Return = controlPeer.setProp(key, value, length);");

        return (Return);
    }

    /**
     * set a property to the client (use an array of bytes as parameter)
     * 
     * @param key
     *            the property key
     * @param value
     *            the property
     * @param length
     *            passed to the client with the value
     */
    String controlPeersetProp(int key, byte[] value, int length) throws java.io.IOException {
        String Return = "0";

        if (loadparams) {
            paramCS.addElement(new ParamElementPropArrayInt((short) 1057, (short) key, value,
                    (short) length, false));
        } else
            System.out
                    .println("WARNING params out Return = controlPeer.setProp(key, value, length);");

        return (Return);
    }

    /**
     ******
     * @hide
     */
    void controlPeerdisplayProp() throws java.io.IOException {
    }

    /**
     ******
     * @hide
     */
    void controlPeersetFont(int fontId) throws java.io.IOException {
        if (loadparams) {
            // The font, border, color and enabled setters queue a change only when it differs from
            // the last value queued. The ints start at -1, so any other first value is sent.
            // Border and enabled start false, so a first false is not sent.
            if (fontId != sendfont) {
                sendfont = fontId;
                paramCS.addElement(new ParamElementInt((short) 1006, fontId));
            }
        } else
            System.out.println("WARNING params out controlPeer.setFont(fontId);");
    }

    /**
     ******
     * @hide
     */
    void controlPeersetBorder(boolean b) throws java.io.IOException {
        if (loadparams) {
            if (b != sendborder) {
                paramCS.addElement(new ParamElementBoolean((short) 1007, b));
                sendborder = b;
            }
        } else
            System.out.println("WARNING params out controlPeer.setBorder(b);");
    }

    /**
     ******
     * @hide
     */
    void controlPeersetColorForegroundIdx(int i) throws java.io.IOException {
        if (loadparams) {
            if (i != sendforeidx) {
                sendforeidx = i;
                paramCS.addElement(new ParamElementInt((short) 1008, i));
            }
        } else
            System.out
                    .println("WARNING params out controlPeer.setColorForegroundIdx(i);");
    }

    /**
     ******
     * @hide
     */
    void controlPeersetColorBackgroundIdx(int i) throws java.io.IOException {
        if (loadparams) {
            if (i != sendbackidx) {
                sendbackidx = i;
                paramCS.addElement(new ParamElementInt((short) 1009, i));
            }
        } else
            System.out
                    .println("WARNING params out controlPeer.setColorBackgroundIdx(i);");
    }

    /**
     ******
     * @hide
     */
    void controlPeersetTitle(String t) throws java.io.IOException {
        if (loadparams) {
            // The title is compared by equals and sent with the server id. A change to or from
            // null counts as a difference.
            if ((t != null && sendtitle == null) ||
                (t == null && sendtitle != null) ||
                    (t != null && sendtitle != null && !t.equals(sendtitle))) {
                paramCS.addElement(new ParamElementIntString((short) 1010, controlPeerServerId,
                        t != null ? new String(t) : null));
                sendtitle = t;
            }
        } else
            System.out.println("WARNING params out controlPeer.setTitle(t);");
    }

    /**
     ******
     * @hide
     */
    void controlPeersetEnabled(boolean b) throws java.io.IOException {

        // enabledValue is recorded even when nothing is queued. With loadparams false there is no
        // warning.
        enabledValue = b;

        if (loadparams) {
            if (b != sendenabled) {
                paramCS.addElement(new ParamElementBoolean((short) 1011, b));
                sendenabled = b;

                enable = b;

            }
        }
    }

    /**
     ******
     * @hide
     */
    void controlPeersetValue(String v) throws java.io.IOException {

        valueout = v;

        if (loadparams) {
            paramCS.addElement(new ParamElementString((short) 1012, v));
        } else
            System.out
                    .println("WARNING params out strValue = controlPeer.setValue(v);");

    }

    /**
     ******
     * @hide
     */
    void controlPeersetPopupMenu(int menuServerId) {

        int winId = (parentWindow != null) ? parentWindow.getTheObjectId() : -1;
        BaseGUIControl bgc = getLastClone();
        if (bgc == null) {
            bgc = (BaseGUIControl) this;
        }
        // When a menu manager exists for the current thread, its pending window params are sent
        // before the popup menu is queued.
        ServerMenuManager smm = (ServerMenuManager) VelteraSystem.getIfExists(
                ServerMenuManager.class, Thread.currentThread());
        if (smm != null) {
            ServerMenuManager.getDefault().sendParams(
                    ServerMenuManager.getDefault().getParamCSWindow());
        }

        // This is not gated by loadparams. sendpopupmenu starts at 0, so a first id of 0 is never
        // queued.
        if (menuServerId != sendpopupmenu) {
            paramCS.addElement(new ParamElementInt((short) 1013, menuServerId));
            sendpopupmenu = menuServerId;
        }
    }

    /**
     ******
     * @hide
     */
    void controlPeersetImage(int imageId, int strip) {
        if (loadparams) {
            erasePrecPropFromVisible0(1018);
            // Images are not deduplicated: every call queues element 1018.
            paramCS.addElement(new ParamElementImage((short) 1018, imageId, strip));
        } else
            System.out
                    .println("WARNING params out controlPeer.setImage(viewWidth, viewHeight, imageId, strip);");
    }

    /**
     ******
     * @hide
     */
    void controlPeersetVisible(boolean v, ParamVector param) throws java.io.IOException {

        // Only the first call after construction queues a change unconditionally. After that, a
        // call that repeats the current visibility just sets samevisible and queues nothing.
        if (!changeVisible && (visibleValue == v)) {
            samevisible = true;
        } else {

            visible = v;

            visibleValue = v;

            samevisible = false;

            if (param != null) {
                if (param == paramCS) {

                    // Showing the control into its own queue releases the params held back while
                    // it was hidden. Those are placed ahead of what is already queued, and the
                    // 1020 element always goes last.
                    if (v) {
                        if (paramCSvisible0prop != null && paramCSvisible0prop.size() > 0) {
                            ParamVElement pe = null;
                            Enumeration items = paramCSvisible0prop.elements();

                            // Property params go just before the first queued 1014 element, or at
                            // the end if there is none. For example, queue [A, 1014, B] with held
                            // props [P1, P2] becomes [A, P1, P2, 1014, B].
                            int idx = 0;
                            // look for an initialize element already queued
                            Enumeration paramsout = paramCS.elements();

                            while (paramsout.hasMoreElements()) {
                                pe = (ParamVElement) paramsout.nextElement();
                                if (pe.getType() == 1014)
                                    break;
                                idx++;
                            }

                            while (items.hasMoreElements()) {
                                pe = (ParamVElement) items.nextElement();
                                paramCS.insertElementAt(pe, idx++);
                            }

                        }

                        if (paramCSvisible0 != null && paramCSvisible0.size() > 0) {

                            ParamVElement pe = null;
                            Enumeration items = paramCSvisible0.elements();
                            // Held visible-0 params are inserted from index 0, so they end up
                            // ahead of everything, including the props placed above. Continuing
                            // the example, held [V] gives [V, A, P1, P2, 1014, B].
                            int idx = 0;
                            while (items.hasMoreElements()) {

                                pe = (ParamVElement) items.nextElement();

                                paramCS.insertElementAt(pe, idx++);
                            }
                        }
                    }

                    paramCS.add(new ParamElementBoolean((short) 1020, v));
                } else {
                    // if ! terminal
                    if (!(this instanceof CobolGUITerminalDisplay))
                        param.addElement(new ParamElementIntBoolean((short) 1020, controlPeerServerId,
                                v));
                }
            }
        }

        // Once shown, the held-back queues are dropped even when nothing was queued because
        // visibility did not change.
        if (v) {
            if (paramCSvisible0 != null) {
                paramCSvisible0.removeAllElements();
                paramCSvisible0 = null;
            }
            if (paramCSvisible0prop != null) {
                paramCSvisible0prop.removeAllElements();
                paramCSvisible0prop = null;
            }
        }

        // From here on, repeated calls with an unchanged value are suppressed.
        changeVisible = false;
    }

}
