/*
 * Server-side check box control that keeps bitmap, termination and exception settings and forwards
 * property and style changes to a client peer, remembering what it last sent so repeats can be
 * skipped. Property sets enter through componentsetProp, which updates local fields and style bits
 * through componentsetStyle and then routes to controlPeersetProp, where the clsent caches decide
 * whether an int form, a string form or nothing is sent. componentDisplayProp resolves the bitmap
 * image and pushes it only when something changed. Clicks pass through controlClicked to
 * intItemStateChanged, which builds the accept record, and destroy resets the caches so the next
 * round resends everything.
 */
package com.veltera.gui.server;

import com.veltera.gui.ParamsValues;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.FileImage;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.IObjectVar;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.UserHandles;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Server side component for a check box control.
 */
public class CobolGUICheckBox extends BaseGUIControl {
    public final String rcsid = "$Id: CobolGUICheckBox.java,v 1.31 2008/09/17 13:31:30 devuser Exp $";

    /**
     * Both values are set in componentsetProp and read in intItemStateChanged, where a value above
     * zero selects a branch; with the default of 0 neither branch is taken.
     */
    int terminationValue = 0;
    int exceptionValue = 0;
    int bitmapNumber = 1;
    ICobolVar bitmapHandle = null;
    /**
     * Default image created on the first display without a handle and reused on every later
     * display, so it is built at most once per control.
     */
    FileImage bitmapHandleFim = null;
    /**
     * Set by the NOTIFY style string or by style bit 0x200000; intItemStateChanged checks it
     * first.
     */
    boolean notify;

    /* Hold values already sent to client to reduce traffic */
    private FileImage clsentFIM = null;
    /**
     * A value of -1 means nothing has been sent yet; it differs from any real value, so the first
     * set is always sent, and controlPeergetProp reports it as 0.
     */
    private int clsentBITMAP_HANDLE = -1;
    private int clsentBITMAP_NUMBER = -1;
    private int clsentBITMAP_DISABLED = -1;
    private int clsentBITMAP_ROLLOVER = -1;
    private int clsentBITMAP_ROLLOVER_SELECTED = -1;
    private int clsentBITMAP_SELECTED = -1;
    private int clsentBITMAP_PRESSED = -1;
    private int clsentBITMAP_WIDTH = -1;
    private int clsentTITLE_POSITION = -1;

    /**
     * Raised by controlPeersetProp only at MODIFY_TIME and cleared at the end of
     * componentDisplayProp, so they only let the next modify-time display through.
     */
    private boolean modifyBITMAP_HANDLE = false;
    private boolean modifyBITMAP_NUMBER = false;

    public static final int CBP_BITMAP_NUMBER= 3;
    public static final int CBP_BITMAP_HANDLE= 4;
    public static final int CBP_BITMAP_DEFAULT= 3;
    public static final int CBP_BITMAP_DISABLED=  21;
    public static final int CBP_BITMAP_ROLLOVER= 22;
    public static final int CBP_BITMAP_PRESSED=  23;
    public static final int CBP_BITMAP_ROLLOVER_SELECTED=   24;
    public static final int CBP_BITMAP_SELECTED= 25;

    /**
     * Maps the CBP ids to names for getPropName; CBP_BITMAP_DEFAULT shares the value 3 with
     * CBP_BITMAP_NUMBER, so looking up 3 gives "BITMAP-NUMBER".
     */
    private final static Hashtable propIdxs;
    static {
        propIdxs = new Hashtable();
        propIdxs.put(new Integer(CBP_BITMAP_NUMBER),"BITMAP-NUMBER");
        propIdxs.put(new Integer(CBP_BITMAP_HANDLE),"BITMAP-HANDLE");
        propIdxs.put(new Integer(CBP_BITMAP_DISABLED),"BITMAP-DISABLED");
        propIdxs.put(new Integer(CBP_BITMAP_ROLLOVER),"BITMAP-ROLLOVER");
        propIdxs.put(new Integer(CBP_BITMAP_PRESSED),"BITMAP-PRESSED");
        propIdxs.put(new Integer(CBP_BITMAP_ROLLOVER_SELECTED),"BITMAP-ROLLOVER-SELECTED");
        propIdxs.put(new Integer(CBP_BITMAP_SELECTED),"BITMAP-SELECTED");

    }

    /**
     * Constructor used to create a new checkbox control.
     */
    public CobolGUICheckBox(String name,
                            ICobolVar parent, CobolGUIEnvironment env) {
        super(name, parent, env);

        // Marks the control as an input field that also generates events, which the click path
        // relies on.
        controlPeerType = CHECK_BOX;
        isInputField = true;
        isEventGenerator = true;
    }

    protected void componentDisplayProp() throws IOException {
        FileImage fim = null;
        Object id = null;

        // Nothing is sent unless the control is in bitmap style.
        if (bitmapStyle) {
            // At modify time, a display with neither bitmap flag raised sends nothing at all.
            if (getOperationTime() == MODIFY_TIME
                && !modifyBITMAP_HANDLE
                && !modifyBITMAP_NUMBER) {
                return; // skip request if bitmap not modified
            }
            // When only the number changed, the last sent FileImage is reused, so the handle is
            // not resolved again.
            if (getOperationTime() == MODIFY_TIME
                && !modifyBITMAP_HANDLE) {
                fim = clsentFIM; // use same fim
            } else {
                // An object handle yields its OId and a numeric handle is looked up in
                // UserHandles; any other kind leaves id null, so fim stays null and no image is
                // shown.
                if (bitmapHandle != null) {
                    if (bitmapHandle instanceof IObjectVar) {
                        id = bitmapHandle.getOId();
                    } else if (bitmapHandle instanceof INumericVar) {
                        id = UserHandles.getId(bitmapHandle.toint());
                    }
                } else {
                    // With no handle, a default FileImage is obtained from VelteraSystem using the
                    // cached class, loading that class the first time.
                    if (bitmapHandleFim == null) {
                        fim = (FileImage)VelteraSystem.get(fileImageClass != null ? fileImageClass :
                            (fileImageClass = loadClass("com.veltera.rts.FileImage")));
                        bitmapHandleFim = fim;
                    } else {
                        fim = bitmapHandleFim;
                    }
                }
                // The resolved id is used only if it is a FileImage; any other object leaves fim
                // null.
                if (id instanceof FileImage) {
                    fim = (FileImage)id;
                }
            }
            int fimimage = -1; // -1 = no image will be shown
            if (fim != null) {
                fimimage = fim.getImageId();
            }
            // Sends when the image object, its id or the number differs from the cache; for
            // example, on the first display with image id 7 and number 1 the cache still holds -1,
            // so it sends and stores 7 and 1, and a second identical display sends nothing.
            if (fim != clsentFIM
                || fimimage != clsentBITMAP_HANDLE
                || bitmapNumber != clsentBITMAP_NUMBER) {
                controlPeersetImage(fimimage, bitmapNumber);
                clsentBITMAP_HANDLE = fimimage;
                clsentBITMAP_NUMBER = bitmapNumber;
                clsentFIM = fim;
            }
            // The flags are cleared whether or not anything was sent.
            modifyBITMAP_HANDLE = false;
            modifyBITMAP_NUMBER = false;
            return;
        }
    }

    /** Set a property to the current component. */
    protected String componentsetProp(int key, String[] values,
                                      boolean haveGiving) {
        // The string-array form ignores its input and always reports "0".
        return "0";
    }

    protected String componentsetProp(int key,
                                      ICobolVar valCV,
                                      int length,
                                      boolean haveGiving) {
        try {
            // Stores the handle and sets the bitmap bit before calling the peer, which only raises
            // the modify flag here; the peer's "0" is discarded and "1" is returned.
            if (key == ParamsValues.A_BITMAP_HANDLE) {
                bitmapHandle = valCV;
                bitmapStyle = true;
                styleoneset |= 0x8000;
                componentsetStyle();
                controlPeersetProp(key,valCV,length,haveGiving);
                return "1";
            } else if (key == ParamsValues.A_BITMAP_NUMBER
                || key == ParamsValues.A_BITMAP_DEFAULT
                || key == ParamsValues.A_BITMAP_DISABLED
                || key == ParamsValues.A_BITMAP_ROLLOVER
                || key == ParamsValues.A_BITMAP_ROLLOVER_SELECTED
                || key == ParamsValues.A_BITMAP_PRESSED
                || key == ParamsValues.A_BITMAP_SELECTED) {
                // The bitmap variants return the peer's own result, which is "0" when the cached
                // value did not change.
                styleoneset |= 0x8000;
                componentsetStyle();
                return controlPeersetProp(key,valCV,length,haveGiving);
            } else if (key == ParamsValues.A_TERMINATION_VALUE) {
                // Termination and exception values also set bit 0x200000, which componentsetStyle
                // turns into notify = true.
                terminationValue = valCV.toint();
                styleoneset |= 0x200000;
                componentsetStyle();
                return "1";
            } else if (key == ParamsValues.A_EXCEPTION_VALUE) {
                exceptionValue = valCV.toint();
                styleoneset |= 0x200000;
                componentsetStyle();
                return "1";
            } else {
                controlPeersetProp(key,valCV,length,haveGiving);
                return "1";
            }
        } catch (IOException e) {
            // An IOException is reported through ScreenUtility and the set still returns "1".
            ScreenUtility.handleIOException(e);
            return "1";
        }
    }

    /** Manage style strings. */
    protected void componentsetStyle(String style) throws IOException {
        // NOTIFY is kept on the server only; every other style string is also forwarded to the
        // peer.
        if (style.equalsIgnoreCase("NOTIFY")) {
            notify = true;
        } else if(style.equalsIgnoreCase("BITMAP")) {
            bitmapStyle = true;
            controlPeersetStyle(style);
        } else if (style.equalsIgnoreCase("SELF-ACT")) {
            selfActValue = true;
            controlPeersetStyle(style);
        } else {
            controlPeersetStyle(style);
        }
    }

    /** Manage style numbers. */
    protected void componentsetStyle() {
        // Only sets flags and never clears them, so clearing a bit in styleoneset does not turn a
        // style off here.
        if ((styleoneset & 0x200000) == 0x200000) {
            notify = true;
        }
        if((styleoneset & 0x400000) == 0x400000) {
            selfActValue = true;
        }
        if ((styleoneset & 0x8000) == 0x8000) {
            bitmapStyle = true;
        }
    }

    protected int getExceptionValue() {
        return exceptionValue;
    }

    protected String getPropName(int propId) {
        // An id with no entry in propIdxs gives an empty name rather than null.
        String name = (String)propIdxs.get(new Integer(propId));
        if (name == null) {
            name = "";
        }
        return name;
    }

    /**
     * Returns the style names. Override method to add self styles
     * before calling super class method.
     * @param style The style mask
     * @return The list of style names.
     */
    protected String[] getStyleName(int style) {
        // Names for this control's own bits come first, then the superclass names; for example,
        // style 0x8002 gives BITMAP, LEFT-TEXT and then whatever super adds for those bits.
        Vector styles = new Vector();
        String superStyles[] = super.getStyleName(style);

        if ((style & 0x8000) == 0x8000) {
            styles.add("BITMAP");
        }
        if ((style & 0x800) == 0x800) {
            styles.add("FLAT");
        }
        if ((style & 0x2000) == 0x2000) {
            styles.add("FRAMED");
        }
        if ((style & 0x4000) == 0x4000) {
            styles.add("SQUARE");
        }
        if ((style & 0x1000) == 0x1000) {
            styles.add("UNFRAMED");
        }
        if ((style & 0x200) == 0x200) {
            styles.add("VTOP");
        }
        if ((style & 2) ==
            2) {
            styles.add("LEFT-TEXT");
        }
        if ((style & 0x400) == 0x400) {
            styles.add("MULTILINE");
        }
        if ((style & 0x400000) == 0x400000) {
            styles.add("SELF-ACT");
        }

        String[] result = new String[styles.size() + superStyles.length];
        styles.toArray(result);
        System.arraycopy(superStyles,0,result,styles.size(),superStyles.length);
        return result;

    }

    /**
     * Turns a style string back into the bit that getStyleName decodes; SELF-ACT is not matched
     * here and falls through to the superclass.
     */
    protected int getStyleNumber(String s) {
        if (s.equalsIgnoreCase("BITMAP")) {
            return 0x8000;
        } else if (s.equalsIgnoreCase("SQUARE")) {
            return 0x4000;
        } else if (s.equalsIgnoreCase("FRAMED")) {
            return 0x2000;
        } else if (s.equalsIgnoreCase("UNFRAMED")) {
            return 0x1000;
        } else if (s.equalsIgnoreCase("FLAT")) {
            return 0x800;
        } else if (s.equalsIgnoreCase("MULTILINE")) {
            return 0x400;
        } else if (s.equalsIgnoreCase("VTOP")) {
            return 0x200;
        } else if (s.equalsIgnoreCase("LEFT-TEXT")) {
            return 2;
        } else {
            return super.getStyleNumber(s);
        }
    }

    protected int getTerminationValue() {
        return terminationValue;
    }

    protected void initialize() {
        super.initialize();
    }

    /**
     * Handle state change.
     */
    private CobolRecordAccept intItemStateChanged() {
        CobolRecordAccept retAccept = null;

        // Focus is preserved before the early return, so it happens even when no accept results.
        parentWindow.preserveFocusCurrent(this);

        // Returns null when there is no active accept and the control is not self-acting.
        if (!getActiveAccept() && !isSelfAct()) {
            return retAccept;
        }
        // Branch order matters: notify off comes first, and an exception value above zero wins
        // over a termination value.
        if (notify == false) {
            retAccept = new CobolRecordAccept
                (5, 96,
                 4,
                 this, false, false);
        } else if(exceptionValue > 0) {
            retAccept = new CobolRecordAccept
                (5, 96,
                 4,
                 this, true, true);
        } else if(terminationValue > 0) {
            // Handle self-acting
            if ((isSelfAct()
                 && parentWindow.getActiveControl() != this)
                || (parentWindow.getActiveControl() != null
                    && !parentWindow.getActiveControl().hasEventProc())) {
                retAccept = parentWindow.tubo (9,
                                               parentWindow.getActiveControl(),
                                               true,
                                               new CobolRecordAccept
                                               (5,96,
                                                4,
                                                this, false, false, true),
                                               terminationValue, true, false);
            } else {
                retAccept = parentWindow.tubo (9,
                                               this,
                                               true,
                                               new CobolRecordAccept
                                               (5,96,
                                                4,
                                                this, false, false, true),
                                               terminationValue, true, false);
            }
        } else {
            // Notify is on but neither value is above zero, so this gives the same kind of record
            // as the exception branch.
            retAccept = new CobolRecordAccept
                (5, 96,
                 4,
                 this, true, true);
        }
        return retAccept;
    }

    public CobolRecordAccept controlClicked(CobolRecordAccept cra) {
        CobolRecordAccept cAccept = null;
        // Only event data 701 and 1001 produce an accept; every other value returns null.
        switch (cra.getEventData2()) {
            case 701:
            case 1001:
                cAccept = intItemStateChanged();
                break;
            default:
                break;
        }
        return cAccept;

    }

    /**
     * Parses the value once; a value that is not a number suppresses sending for every listed key.
     * Keys not listed are always sent. Returns "0" when nothing is sent, and uses the int form
     * when only an int is sent and no GIVING is present. For example, BITMAP_DISABLED "5" with the
     * cache at -1 stores 5 and sends int 5, and a repeated "5" returns "0".
     */
    String controlPeersetProp(int key, String value, int length, boolean haveGiving) throws IOException {
        boolean send = false;
        boolean sendint = false;
        int intValue=0;
        boolean error=false;

        try{
            intValue= Integer.parseInt(value);
        } catch (NumberFormatException e){
            error=true;
        }
        switch(key){
            case ParamsValues.A_BITMAP_DEFAULT:
            case ParamsValues.A_BITMAP_NUMBER:
                bitmapNumber = intValue;
                if (!error) {
                    // This cache is not updated here but in componentDisplayProp, so repeated sets
                    // of a new number keep being sent until the next display stores it.
                    if(clsentBITMAP_NUMBER!= intValue)
                    {
                        if (getOperationTime() == MODIFY_TIME)
                            modifyBITMAP_NUMBER = true;
                        sendint=true;
                    }
                }
                break;
            // The handle key only raises the modify flag; send and sendint stay false, so the
            // method returns "0".
            case ParamsValues.A_BITMAP_HANDLE:
                if (getOperationTime() == MODIFY_TIME)
                    modifyBITMAP_HANDLE = true;
                break;
            case ParamsValues.A_BITMAP_DISABLED:
                if (!error) {
                    if (clsentBITMAP_DISABLED != intValue) {
                        clsentBITMAP_DISABLED = intValue;
                        sendint = true;
                    }
                }
                break;
            case ParamsValues.A_BITMAP_ROLLOVER:
                if (!error) {
                    if (clsentBITMAP_ROLLOVER != intValue) {
                        clsentBITMAP_ROLLOVER = intValue;
                        sendint = true;
                    }
                }
                break;
            case ParamsValues.A_BITMAP_ROLLOVER_SELECTED:
                if (!error) {
                    if (clsentBITMAP_ROLLOVER_SELECTED != intValue) {
                        clsentBITMAP_ROLLOVER_SELECTED = intValue;
                        sendint = true;
                    }
                }
                break;
            case ParamsValues.A_BITMAP_PRESSED:
                if (!error) {
                    if (clsentBITMAP_PRESSED != intValue) {
                        clsentBITMAP_PRESSED = intValue;
                        sendint = true;
                    }
                }
                break;
            case ParamsValues.A_BITMAP_SELECTED:
                if (!error) {
                    if (clsentBITMAP_SELECTED != intValue) {
                        clsentBITMAP_SELECTED = intValue;
                        sendint = true;
                    }
                }
                break;
            case ParamsValues.A_BITMAP_WIDTH:
                if (!error) {
                    if (clsentBITMAP_WIDTH != intValue) {
                        clsentBITMAP_WIDTH = intValue;
                        sendint = true;
                    }
                }
                break;
            case ParamsValues.A_TITLE_POSITION:
                if (!error) {
                    if (clsentTITLE_POSITION != intValue) {
                        clsentTITLE_POSITION = intValue;
                        sendint = true;
                    }
                }
                break;
            default:
                send = true;
        }
        if (send == false && sendint == false) {
            return "0";
        }
        if (sendint && haveGiving == false) {
            return super.controlPeersetProp(key, intValue);
        }
        return super.controlPeersetProp(key, value, length, haveGiving);
    }

    /**
     * Cached bitmap values are reported, with -1 reported as 0; termination and exception values
     * come from the local fields, and other keys go to the superclass.
     */
    public String controlPeergetProp(int key) throws IOException {
        String result = "0";

        switch(key) {
            case ParamsValues.A_BITMAP_DEFAULT:
            case ParamsValues.A_BITMAP_NUMBER:
                if (clsentBITMAP_NUMBER == -1) {
                    result = String.valueOf(0);
                } else {
                    result = String.valueOf(clsentBITMAP_NUMBER);
                }
                break;
            case ParamsValues.A_BITMAP_HANDLE:
                if (bitmapHandle != null) {
                    // Reports the handle variable's toint value, or 0 when no handle was set.
                    result = String.valueOf(bitmapHandle.toint());
                } else {
                    result = String.valueOf(0);
                }
                break;
            case ParamsValues.A_BITMAP_DISABLED:
                if (clsentBITMAP_DISABLED == -1) {
                    result = String.valueOf(0);
                } else {
                    result = String.valueOf(clsentBITMAP_DISABLED);
                }
                break;
            case ParamsValues.A_BITMAP_ROLLOVER:
                if (clsentBITMAP_ROLLOVER == -1) {
                    result = String.valueOf(0);
                } else {
                    result = String.valueOf(clsentBITMAP_ROLLOVER);
                }
                break;
            case ParamsValues.A_BITMAP_ROLLOVER_SELECTED:
                if (clsentBITMAP_ROLLOVER_SELECTED == -1) {
                    result = String.valueOf(0);
                } else {
                    result = String.valueOf(clsentBITMAP_ROLLOVER_SELECTED);
                }
                break;
            case ParamsValues.A_BITMAP_PRESSED:
                if (clsentBITMAP_PRESSED == -1) {
                    result = String.valueOf(0);
                } else {
                    result = String.valueOf(clsentBITMAP_PRESSED);
                }
                break;
            case ParamsValues.A_BITMAP_SELECTED:
                if (clsentBITMAP_SELECTED == -1) {
                    result = String.valueOf(0);
                } else {
                    result = String.valueOf(clsentBITMAP_SELECTED);
                }
                break;
            case ParamsValues.A_TERMINATION_VALUE:
                result = String.valueOf(terminationValue);
                break;
            case ParamsValues.A_EXCEPTION_VALUE:
                result = String.valueOf(exceptionValue);
                break;
            default:
                result = super.controlPeergetProp(key);
                break;
        }
        return result;
    }

    /**
     * Resets every cache to its unsent state so the next display and property sets send again; the
     * modify flags and bitmapHandleFim are left as they are.
     */
    public void destroy() {
        super.destroy();
        clsentFIM = null;
        clsentBITMAP_HANDLE = -1;
        clsentBITMAP_NUMBER = -1;
        clsentBITMAP_DISABLED = -1;
        clsentBITMAP_ROLLOVER = -1;
        clsentBITMAP_ROLLOVER_SELECTED = -1;
        clsentBITMAP_SELECTED = -1;
        clsentBITMAP_PRESSED = -1;
        clsentBITMAP_WIDTH = -1;
        clsentTITLE_POSITION = -1;
    }

    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError that keeps the original exception
     * as its cause.
     */
    static Class loadClass(String className) {
        Class theClass = null;
        try {
            theClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError nde = new NoClassDefFoundError();
            nde.initCause(e);
            throw nde;
        }
        return theClass;
    }

    /**
     * Filled in on first use in componentDisplayProp and shared by all instances afterwards.
     */
    static Class fileImageClass;
}
