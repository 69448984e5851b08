/*
 * Backs an entry field in the ZK remote client. It keeps the style bits and properties the runtime
 * sets, builds a PicobolEntryField from them in entryFieldInit, and after that passes each change
 * straight to that component whenever it exists. Sizing methods turn character rows and columns
 * into pixels with the font metrics and record the insets that setSize later uses to derive a
 * default maximum text length. Before focus may leave, the field is validated and auto-decimal
 * input is padded. While the field has focus, colors read from CsProperty replace its own, and the
 * saved colors are put back afterwards. Cursor properties are kept 1-based and converted to and
 * from the component's 0-based caret through its line offsets.
 */
package com.veltera.gui.client.zk;

import com.veltera.gui.CobolFocusEvent;
import com.veltera.gui.ParamElementSize;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.ScreenUtility;
import com.veltera.gui.client.CsProperty;
import com.veltera.rts.Factory;
import com.veltera.rts.GuiDef;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.zkoss.zul.Messagebox;

/**
 * Until entryFieldInit runs, guiComponent is null, so most setters only store a field value and
 * entryFieldInit applies it later. Once the component exists, the setters also push the value to
 * it.
 */
public class RemoteEntryField extends RemoteBaseGUIControl {

    public final String rcsid = "$Id: RemoteEntryField.java,v 1.68 2008/10/30 08:52:31 devuser Exp $";

    private final static String JTextFieldLEFT = "left";

    private final static String JTextFieldCENTER = "center";

    private final static String JTextFieldRIGHT = "right";

    private final static String DEFAULT_ALIGNMENT = JTextFieldLEFT;

    // Space added to the width of the component.
    private final static int DEFAULT_WIDTH_INSETS = 10;

    // Space added to the height of the component.
    private final static int DEFAULT_HEIGHT_INSETS = 6;

    // Space added to the height of the component when it has a scrollbar.
    private final static int DEFAULT_SCROLLBAR_INSETS = 3;

    private boolean multiline;

    private boolean isNumeric;

    private int autoDecimal;

    private boolean autoTermination;

    private boolean notifyChange;

    private boolean lower;

    private boolean upper;

    private boolean useReturn;

    private boolean useTab;

    private boolean readOnly;

    private boolean secure;

    private boolean noautosel;

    private boolean spinner;

    private boolean autoSpin;

    private boolean boxed;

    private boolean noBox;

    private boolean _3d;

    private boolean noEcho;

    private boolean required;

    private boolean valueMultiple;

    /**
     * -1 means no limit has been given yet; setRowsCols and setSize only derive a limit while it
     * is still -1, and getProp reports -1 as 0.
     */
    protected int maxText = -1;

    private int maxLines;

    /**
     * Cursor and selection positions are 1-based; setCursorPos subtracts one before handing the
     * value to the component's caret.
     */
    private int cursorPos = 0;

    private int cursorRowPos = 0;

    private int cursorColPos = 0;

    private int selStart = 0;

    private int selStartRow = 0;

    private int selStartCol = 0;

    private String selectionText = "";

    /**
     * Always at least 1 after setRowsCols; entryFieldInit truncates them to int for the multiline
     * component.
     */
    private float rows;

    private float cols;

    private boolean hasVScrollbar;

    /**
     * Raw value from the last setValue call, kept so entryFieldInit can show it if the component
     * is created later.
     */
    private String textValue = "";

    private int action;

    private String alignment = DEFAULT_ALIGNMENT;

    private int maxValue;

    private int minValue;

    private String formatString;

    private char fillChar = ' ';

    private int formatType;

    /**
     * widthInset and heightInset are set by getGUIControlWidth and getGUIControlHeight, so they
     * must run before setSize uses them to derive maxText.
     */
    protected int widthInset;

    protected int heightInset;
    
    /**
     * Held so destroy can unregister the same listener instance from CsProperty.
     */
    private PropertyChangeListener pcListener;
    /**
     * Palette index of the color used while the field has focus; -1 means none is configured, and
     * then the focus color methods leave the colors alone.
     */
    private int configBcolor=-1;
    private int configFcolor=-1;
    
    /**
     * Colors in place before setconfigBF replaced them; null means nothing is saved, and restoreBF
     * clears them again.
     */
    private Color savebg = null;
    private Color savefg = null;

    public RemoteEntryField(GuiFactoryImpl gf) {
        super(gf);
        configBcolor = gf.getCsProperty().get(CsProperty.CURR_EF_BCOLOR, -1);
        configFcolor = gf.getCsProperty().get(CsProperty.CURR_EF_FCOLOR, -1);
        // Keeps both focus colors in step with later CsProperty changes; property names other than
        // the two color keys are ignored.
        gf.getCsProperty().addPropertyChangeListener(pcListener=new PropertyChangeListener(){
            public void propertyChange(PropertyChangeEvent evt) {
                String key = evt.getPropertyName();
                if (key.equals(CsProperty.CURR_EF_BCOLOR)) {
                    configBcolor = gf.getCsProperty().get(key, -1);
                } else if (key.equals(CsProperty.CURR_EF_FCOLOR)) {
                    configFcolor = gf.getCsProperty().get(key, -1);
                }
            }}
        );
    }

    // The given remote gui component is the one that should receive the focus.
    protected boolean requestFocusLostComponent(RemoteBaseGUIControl opposite) {
        // Colors go back only when focus moves to another control, so a request that returns to
        // this field keeps its focus colors.
        if (opposite != this) {
        	restoreBF();
        }
        // The focus may leave when the opposite control is self-acting or
        // when the check of this field passes.
        if (opposite != null && opposite.isSelfAct()
                || check()) {
            // Because of short-circuit evaluation, check does not run when the target is
            // self-acting, so no range message is shown and no auto-decimal padding happens.
            return true;
        } else {
            return false;
        }
    }
    
    private boolean check() {
        // Without a component there is nothing to validate, so the check passes.
        PicobolEntryField tf = (PicobolEntryField) guiComponent;
        if (tf == null) {
            return true;
        }
        try {
            String errorMessage = null;
            String text = tf.getText();
            // The range test runs only for numeric fields with a nonzero min or max, and it
            // returns before the required and auto-decimal steps.
            if (isNumeric && (minValue != 0 || maxValue != 0)) {
                // Check the numeric value of the field.
                double n = 0;
                try {
                    // Commas become dots so that "3,5" parses as 3.5. Text that cannot be parsed
                    // keeps n at 0, so with a range of 1 to 10 the text "abc" fails the check.
                    n = Double.parseDouble(text.replace(',', '.'));
                } catch (NumberFormatException nfe) {
                }
                if (n < minValue || n > maxValue) {
                    errorMessage = Factory
                            .getSysMsg("ef_out_of_range_msg_part1")
                            + " "
                            + minValue
                            + " "
                            + Factory.getSysMsg("ef_out_of_range_msg_part2")
                            + " " + maxValue;
                    // The range message is shown and the return value stops the focus change.
                    Messagebox.show(errorMessage);
                    return false;
                }
                return true;
            } else if (required && tf.getText().length() == 0) {
                errorMessage = Factory.getSysMsg("ef_input_required_msg");
                Messagebox.show(errorMessage);
                return false;
            }
            // Pads the decimals up to autoDecimal digits. With autoDecimal 2, "12.5" gives idx 2
            // and diff 4-1-2-2 = -1, so one '0' is added and the text becomes "12.50". "12" has no
            // separator and becomes "12.00". Text that already has more decimals is left
            // unchanged.
            if(autoDecimal > 0) {
            	int idx = text.indexOf('.');
            	if (idx == -1) {
            		idx = text.indexOf(',');
            	}
            	if (idx > -1) {
            		// Counts the digits after the separator and subtracts the wanted count; a
            		// negative result is the number of zeros still needed.
            		int diff = text.length() - 1 - idx - autoDecimal;
            		if (diff < 0) {
            			tf.setAllText(text + ScreenUtility.getAll('0',-diff));
            		}
            	} else {
            		tf.setAllText(text + "." + ScreenUtility.getAll('0',autoDecimal));
            	}
            }
            return true;
        } catch (InterruptedException ie) {
            // If the wait is interrupted, the check counts as passed and focus may leave.
            return true;
        }
    }

    // Overwrites.
    public float getDefaultWidth() {
        // Default width in characters, which getGUIControlWidth turns into pixels.
        return 8;
    }

    // Overwrites.
    public float getDefaultHeight() {
        return 1.0F;
    }

    // Overwrites.
    public void focusGained(CobolFocusEvent cfe) {
        RemoteDisplayWindow rdw = (RemoteDisplayWindow) parentWindow;

        // A goto focus gets the focus colors here. Other entries get them through intFocusGained.
        if (cfe.isGoto()) {
        	setconfigBF();
        }

        // Select the whole text when the field is entered, unless noautosel
        // is set.
        if (!cfe.isGoto() && rdw != null && guiComponent != null && !noautosel
		        && rdw.getPreviousFocusOwner() != this) {
				((PicobolEntryField) guiComponent).selectAll();
        }
        super.focusGained(cfe);
    }

    public void focusLost(CobolFocusEvent cfe) {
    	restoreBF();
        // On a non-goto loss, any selection is collapsed so that the text does not stay
        // highlighted after the field is left.
        if (!cfe.isGoto() && guiComponent != null) {
            PicobolEntryField ef = (PicobolEntryField) guiComponent;
            if (ef.getSelectedText().length() > 0) {
                ef.select(0, 0);
            }
        }
        super.focusLost(cfe);
    }
    
    protected void intFocusGained() {
    	// Applies the focus colors on focus gains that do not come through focusGained with a goto
    	// event.
    	setconfigBF();
    }
    
    public void displayProp() {

    }

    public int getGUIControlHeight(float h) {
        // Pixel height is the font height times the rows plus the insets. For example, with font
        // height 16 and h 1, a boxed field gets 16+6 = 22.
        int result = (int) (font.getHeight() * h);
        if (!noBox) {
            heightInset = DEFAULT_HEIGHT_INSETS;
            result += heightInset;
        }

        if (hasVScrollbar) {
            heightInset += DEFAULT_SCROLLBAR_INSETS;
            result += DEFAULT_SCROLLBAR_INSETS;
        }
        // Two or more rows make the field multiline as a side effect, which picks the textarea
        // component if this runs before entryFieldInit.
        if (h >= 2)
            multiline = true;
        return result;
    }

    public int getGUIControlWidth(float width) {
        int result = 0;
        // For example, with font width 8 and the default 8 characters, the result is 64 + 10 = 74
        // pixels, with another 15 each for a scrollbar and a spinner.
        result = (int) (font.getWidth() * (width));

        widthInset = DEFAULT_WIDTH_INSETS;
        result += widthInset;

        if (hasVScrollbar) {
            result += 15;
        }
        
        if (spinner) {
            result += 15;
        }
        return result;
    }

    public String getProp(int key) {
        PicobolEntryField tc = (PicobolEntryField) guiComponent;
        String result;
        switch (key) {
        case ParamsValues.A_CURSOR_COL: // cursor column
            // Cursor values are refreshed from the live caret before they are read, because the
            // user may have moved it.
            updateCursorProps();
            result = cursorColPos + "";
            break;
        case ParamsValues.A_CURSOR: // cursor position
            updateCursorProps();
            result = cursorPos + "";
            break;
        case ParamsValues.A_CURSOR_ROW: // cursor row
            updateCursorProps();
            result = cursorRowPos + "";
            break;
        case ParamsValues.A_MAX_TEXT: // max text
            result = (maxText == -1 ? 0 : maxText) + "";
            break;
        case ParamsValues.A_SELECTION_START_COL: // selection start column
            updateSelectionStartProps();
            result = selStartCol + "";
            break;
        case ParamsValues.A_SELECTION_START: // selection start position
            updateSelectionStartProps();
            result = selStart + "";
            break;
        case ParamsValues.A_SELECTION_START_ROW: // selection start row
            updateSelectionStartProps();
            result = selStartRow + "";
            break;
        case ParamsValues.A_SELECTION_TEXT: // selection text
            result = tc.getSelectedText();
            break;
        default:
            result = super.getProp(key);
            break;
        }
        return result;
    }

    public String getTitle() {
        // Not needed
        return null;
    }

    /**
     * Returns the text, with upper taking precedence over lower when both flags are set.
     */
    public String getValue() {
        String txt[] = new String[1];
        if (guiComponent == null)
        	return "";
        
        PicobolEntryField ef = (PicobolEntryField) guiComponent;
        String text = getText();
        // With valueMultiple, lines that wrapped visually are joined with a newline. For example,
        // "helloworld" with offsets [0,4] and [5,9] becomes "hello\nworld". A line that already
        // ends in '\n' gets no second one, and no newline is added after the last line.
        if (multiline && valueMultiple && text.length() > 0) {
            int offs[][] = ef.getLineOffsets();
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < offs.length; i++) {
                // Offset pairs that start past the text are skipped, and the end is clamped to the
                // text length before substring.
                if (offs[i][0] < text.length()) {
                    buf.append(text.substring(offs[i][0], Math.min(text.length(), offs[i][1] + 1)));
                    if (buf.charAt(buf.length() - 1) != '\n' && i < offs.length - 1) {
                        buf.append('\n');
                    }
                }
            }
            text = buf.toString();
        }
        if (upper)
            text = text.toUpperCase();
        else if (lower)
            text = text.toLowerCase();
        txt[0] = text;
        return txt[0];
    }
    
    private String getText() {
        if (guiComponent == null)
        	return "";
        	
        return ((PicobolEntryField)guiComponent).getText();
    }

    public void initialize() {
        // Creates the component only once; later calls keep the existing one.
        if (guiComponent == null) {
            entryFieldInit();
        }
    }

    void entryFieldInit() {
        PicobolEntryField tf = null;

        String v = ScreenUtility.rightTrim(textValue);
        // The constructor is chosen by precedence: multiline first, then spinner, then numeric,
        // and otherwise a formatted field built from formatType, formatString and fillChar.
        if (multiline) {
            guiComponent = new PicobolEntryField(gf,true, v,
                      (int) rows, (int) cols);
            if (hasVScrollbar) {
                ((PicobolEntryField) guiComponent).addVerticalScrollBar();
            }
        } else {
            if (spinner) {
                guiComponent = new PicobolEntryField(gf,true);
                ((PicobolEntryField) guiComponent).setAutoSpin(autoSpin);
            } else if (isNumeric) {
                guiComponent = new PicobolEntryField(gf,false, true);
            } else {
                guiComponent = new PicobolEntryField(gf, formatType,
                          formatString, fillChar);
            }
            ((PicobolEntryField)guiComponent).setHorizontalAlignment(alignment);
            
        }
        tf = ((PicobolEntryField) guiComponent);
        if (cssstylename != null) {
        	tf.setSclass(cssstylename);
        } else {
        	tf.setSclass("veltera_entryfield");
        }
        // A maxText still at -1 is passed as 0.
        tf.setMaxText(maxText < 0 ? 0 : maxText);
        tf.setLower(lower);
        tf.setUpper(upper);
        tf.setSecure(secure);
        tf.setNoEcho(noEcho);
        tf.setReadOnly(readOnly);
        tf.setAuto(autoTermination);
        tf.setMaxLines(maxLines);
        tf.setUseTab(useTab);
        tf.setUseReturn(useReturn);

        // The range is set only when at least one bound is nonzero, the same test that check uses.
        if (maxValue != 0 || minValue != 0) {
            tf.setMaxValue(maxValue);
            tf.setMinValue(minValue);
        }
        // 3D takes precedence. When the factory reports unboxed fields, a box appears only if
        // boxed is set; otherwise a box appears unless noBox is set.
        if(_3d) {
            set3DStyle();
        } else if (gf.getFieldsUnboxed()) {
            if(boxed) {
                setBoxedStyle();
            } else {
                setNoboxStyle();
            }
        } else {
            if (noBox) {
                setNoboxStyle();
            } else {
                setBoxedStyle();
            }
        }
        // The initial value is set after the base initialization, and only when it is not blank
        // after right trimming.
        super.intInitialize();
        
        if (v.length() > 0) {
            setValue(v);
        }
    }

    public boolean isSelfAct() {
        return false;
    }

    public void setBorder(boolean t) {

    }

    public void setElementAt(int idxs[]) {
        // Nothing to do.
    }

    public void setImage(int viewWidth, int viewHeight, int imageId, int strip) {
        // Ignore.
    }

    public String setProp(Integer key, String value, int length) {
        // "0" tells the caller that the property was not applied and "1" that it was.
        String result = "0"; // unsupported
        int intValue = -1; // for conversion to int, Init to -1 so that 
                           // check on < 0 ok.
        boolean error = false;
        PicobolEntryField tf = ((PicobolEntryField) guiComponent);
        try {
            // Values are parsed as float and truncated, so "12.7" gives 12. A parse failure sets
            // error, and the integer cases then leave the result at "0".
            intValue = (int) Float.parseFloat(value);
        } catch (NumberFormatException e) {
            error = true;
        }
        switch (key.intValue()) {
        case ParamsValues.A_ACTION: // action
            if (!error) {
                this.setAction(intValue);
                result = "1";
            }
            break;
        case ParamsValues.A_AUTO_DECIMAL: // auto_dec
            if (!error) {
                // 147456 is 0x24000, which sets the bits setStyle maps to numeric (0x20000) and
                // auto (0x4000) before the decimal count is stored.
                setStyle(147456, true);
                autoDecimal = intValue;
                result = "1";
            }
            break;
        case ParamsValues.A_CURSOR_COL: // cursor column
            if (!error) {
                cursorColPos = intValue;
                // Also uses the current cursorRowPos, so the row should be set before the column.
                setCursorRowColPos(); // This takes into
                // account cursorRowPos
                result = "1";
            }
            break;
        case ParamsValues.A_CURSOR: // cursor position
            if (!error) {
                cursorPos = intValue;
                // A cursor position of -1 selects the whole text instead of moving the caret.
                if (cursorPos == -1 && tf!= null) {
                    tf.selectAll();
                } else {
                    setCursorPos();
                }
                result = "1";
            }
            break;
        case ParamsValues.A_CURSOR_ROW: // cursor row
            if (!error) {
                // Only stored here; it takes effect when the cursor column is set next.
                cursorRowPos = intValue;
                result = "1";
            }
            break;
        case ParamsValues.A_FILL_CHAR: // fill char
            if (value.length() > 0) {
                fillChar = value.charAt(0);
                if (tf != null) {
                    tf.setFillChar(fillChar);
                }
                result = "1";
            }
            break;
        case ParamsValues.A_FORMAT_STRING: // format string
            this.formatString = value;
            if (tf != null) {
                tf.setFormatString(ScreenUtility
                        .rightTrim(formatString));
            }
            result = "1";
            break;
        case ParamsValues.A_FORMAT_TYPE: // field type
            // The trimmed value is compared to the parameter names NUMERIC and DATE; any other
            // value selects the mask format type.
            value = value.trim();
            if (value.equals(ParamsValues.getParamValue("NUMERIC"))) {
                formatType = ZKEntryField.NUMBER_FORMAT_TYPE;
            } else if (value.equals(ParamsValues.getParamValue("DATE"))) {
                formatType = ZKEntryField.DATE_FORMAT_TYPE;
            } else {
                formatType = ZKEntryField.MASK_FORMAT_TYPE;
            }
            if (tf != null) {
                tf.setFormatType(formatType);
            }
            result = "1";
            break;
        case ParamsValues.A_MAX_LINES: // LINES
            maxLines = intValue;
            if (tf != null) {
                tf.setMaxLines(maxLines);
            }
            result = "1";
            break;
        case ParamsValues.A_MAX_TEXT: // max text
            if (!error) {
                maxText = intValue;
                if (tf != null) {
                    tf.setMaxText(maxText);
                }
                result = "1";
            }
            break;
        case ParamsValues.A_MAX_VAL: // max value
            if (!error) {
                maxValue = intValue;
                if (tf != null) {
                    tf.setMaxValue(maxValue);
                }
                result = "1";
            }
            break;
        case ParamsValues.A_MIN_VAL: // min value
            if (!error) {
                minValue = intValue;
                if (tf != null) {
                    tf.setMinValue(minValue);
                }
                result = "1";
            }
            break;
        case ParamsValues.A_SELECTION_TEXT: // selection text
            selectionText = value;
            if (tf != null) {
                // Replaces whatever is currently selected in the component with the new text.
                tf.replaceSelection(selectionText);
            }
            result = "1";
            break;
        case ParamsValues.A_VALUE_MULTIPLE: // value multiple
        	valueMultiple = Boolean.valueOf(value).booleanValue();
        	break;
        default:
            result = super.setProp(key, value, length);
            break;
        }
        return result;
    }

    protected void setAction(int actionValue) {
        action = actionValue;
    }

    public void setRowsCols(float r, float c) {
        // Sizes below 1 are raised to 1, while maxText is derived from the unclamped arguments.
        if (r < 1) {
            rows = 1;
        } else {
        	rows = r;
        }
        if (c < 1) {
            cols = 1;
        } else {
        	cols = c;
        }
        // Only positive sizes give a max text, so it never gets negative.
		if (maxText == -1 && r > 0 && c > 0) {
			// The cast binds to r alone, so r 2.5 and c 10 give 2 * 10 = 20.
			maxText = (int) r * (int) c;
		}
	}
    
    public void setCols(float c) {
        setRowsCols(rows, c);
    }

    public void setRows(float r) {
        setRowsCols(r, cols);
    }

    public void setStyle(int s, boolean set) {
        // Each bit is tested on its own, so a single call can change several flags with the same
        // set value.
        PicobolEntryField tc = (PicobolEntryField) guiComponent;
        // Some properties are applied to the component only for single-line
        // fields.
        PicobolEntryField tf = multiline ? null : tc;
        // The test needs all of 0x20, 0x40 and 0x80, and 0x20 on its own also sets multiline
        // further down.
        if ((s & 0xe0) == 0xe0) { // vertical scrollbar
            hasVScrollbar = set;
        }
        if ((s & 0x20000) == 0x20000) { // numeric
            isNumeric = set;
            if (tc != null) {
                tc.setNumeric(isNumeric);
            }
        }
        if ((s & 0x8000) == 0x8000) { // notify
            notifyChange = set;
        }
        if ((s & 0x800) == 0x800) { // lower
            lower = set;
            if (tc != null) {
                tc.setLower(lower);
            }
        }
        if ((s & 0x400) == 0x400) { // upper
            upper = set;
            if (tc != null) {
                tc.setUpper(upper);
            }
        }
        if ((s & 0x100) == 0x100) { // use return
            useReturn = set;
            if (tc != null) {
                tc.setUseReturn(useReturn);
            }
        }
        if ((s & 0x200) == 0x200) { // use tab
            useTab = set;
            if (tc != null) {
                tc.setUseTab(useTab);
            }
        }
        if ((s & 0x2000) == 0x2000) { // read only
            readOnly = set;
            if (tf != null) {
                tf.setReadOnly(readOnly);
            }
        }
        if ((s & 0x10000) == 0x10000) { // secure
            secure = set;
            if (tf != null) {
                tf.setSecure(secure);
            }
        }
        if ((s & 0x4000) == 0x4000) { // auto
            autoTermination = set;
            if (tf != null) {
                tf.setAuto(autoTermination);
            }
        }
        if ((s & 0x1000) == 0x1000) { // no autosel
            noautosel = set;
        }
        // Alignment bits are tested before the multiline bit, so a call that sets both uses the
        // multiline value from before this call.
        if ((s & 4) == 4) { // center
            if (!multiline) {
                if (set) {
                    alignment = JTextFieldCENTER;
                } else {
                    alignment = JTextFieldLEFT;
                }
                if (tf != null) {
                    tf.setHorizontalAlignment(alignment);
                }
            }
        }
        if ((s & 2) == 2) { // right
            if (!multiline) {
                if (set) {
                    alignment = JTextFieldRIGHT;
                } else {
                    alignment = JTextFieldLEFT;
                }
                if (tf != null) {
                    tf.setHorizontalAlignment(alignment);
                }
            }
        }
        if ((s & 1) == 1) { // left
            if (!multiline) {
                if (set) {
                    alignment = JTextFieldLEFT;
                } else {
                    alignment = JTextFieldLEFT;
                }
                if (tf != null) {
                    tf.setHorizontalAlignment(alignment);
                }
            }
        }
        if ((s & 0x20) == 0x20) { // multiline
            multiline = set;
        }
        if ((s & 0x40000) == 0x40000) { // spinner
            spinner = set;
        }
        // Needs both 0x40000 and 0x40, so this style also sets spinner above.
        if ((s & 0x40040) == 0x40040) { // auto spin
            autoSpin = set;
            if (tf != null) {
            	tf.setAutoSpin(set);
            }
        }
        if ((s & 8) == 8) { // boxed
            boxed = set;
            if (set) {
            	setBoxedStyle();
            }
        }
        if ((s & 0x10) == 0x10) { // no box
            noBox = set;
            if (set) {
            	setNoboxStyle();
            }
        }
        if ((s & 0x2000000) == 0x2000000) { // 3D
            _3d = set;
            if (set) {
            	set3DStyle();
            }
        }
        // Either of the two bits switches required.
        if ((s & 0x80000) == 0x80000 ||
            (s & 0x100000) == 0x100000) { // required
        	required = set;
        }
    }

    public void setTitle(String v) {
        // Not needed
    }

    /**
     * Unlike setNoboxStyle and set3DStyle, this sets no border on the component.
     */
    protected void setBoxedStyle() {
        PicobolEntryField tf = ((PicobolEntryField) guiComponent);
    }

    protected void setNoboxStyle() {
        PicobolEntryField tf = ((PicobolEntryField) guiComponent);
        if (tf != null) {
            tf.setBorder("border:none;");
        }    	
    }
    
    private void set3DStyle() {
        PicobolEntryField tf = ((PicobolEntryField) guiComponent);
        if (tf != null) {
            tf.setBorder("border:inset;border-width:2px;");
        }
    }

    /**
     * The stored textValue keeps trailing spaces, but the shown text is right-trimmed and cut at
     * the first low value. The shown text is what the method returns.
     */
    public String setValue(String val) {
        textValue = val;
        val = ScreenUtility.rightTrim(val);
        String v = ScreenUtility.truncAtFirstLowValue(val);
        if (guiComponent != null) {
            ((PicobolEntryField) guiComponent).setAllText(v);
        }
        loadcursor();
        return v;
    }

    public void destroy() {
    	// Unregisters the listener so CsProperty no longer holds this field; the listener
    	// reference is cleared afterwards.
    	if (gf != null && gf.getCsProperty() != null) {
    		gf.getCsProperty().removePropertyChangeListener(pcListener);
    	}
    	pcListener = null;
        super.destroy();
    }

    private void select() {
        PicobolEntryField tc = ((PicobolEntryField) guiComponent);
        if (tc != null && selectionText != null) {
            String currText = tc.getText();
            int idx = -1;
            // Only the first occurrence of selectionText is selected; the found index and the
            // length of selectionText are passed to select.
            if ((idx = currText.indexOf(selectionText)) > -1) {
                tc.select(idx, selectionText.length());
            }
        }
    }

    public void handleResponse(int eventAction, int eventId) {
    }

    public void handleResponse(int eventAction, RemoteRecordAccept rra) {
        PicobolEntryField ef = (PicobolEntryField)guiComponent;
        // The component refreshes its value only for spin up or down events on an autoSpin field,
        // and only when the event action is not a failure.
        if (ef != null && (rra.getEventType() == GuiDef.MSG_SPIN_UP || 
        				   rra.getEventType() == GuiDef.MSG_SPIN_DOWN) &&
        autoSpin && eventAction != GuiDef.EVENT_ACTION_FAIL) {
            // If autospin we have to set the value on the GUI text field
        	ef.updateValue();
        }
    }
    
    private void setCursorRowColPos() {
        PicobolEntryField tf = ((PicobolEntryField) guiComponent);
        if (tf != null) {
            // Row 0 means the start of the text: cursorPos 0 becomes 1 in setCursorPos, which
            // gives caret 0.
            if (cursorRowPos == 0) {
                cursorPos = 0;
                setCursorPos();
                return;
            }
            int rowIdxs[][]= tf.getLineOffsets();
            if (rowIdxs.length == 0) {
                return;
            }
            cursorPos = 1; // Default on the first column, first row.
            int currLine = 0;
            // A row past the last line puts the cursor just after the end of the last line, and
            // the column is ignored.
            if (cursorRowPos > rowIdxs.length) {
                currLine = rowIdxs.length - 1;
                cursorPos = rowIdxs[currLine][1]+1;
            } else {
                if (cursorRowPos > 0) {
                    currLine = cursorRowPos - 1;
                    // Starts from the line's start offset. With offsets [0,3] and [4,7], row 2 and
                    // column 2 give 4 + 2 = 6, so the caret is 5, which updateCursorProps maps
                    // back to row 2, column 2.
                    cursorPos = rowIdxs[currLine][0];
                }
                int currLineLen = rowIdxs[currLine][1] - rowIdxs[currLine][0];
                // A column longer than the line clamps to the end of the line. Column 0 or less
                // behaves like column 1.
                if (cursorColPos > currLineLen) {
                    cursorPos += currLineLen + 1;
                } else if (cursorColPos > 0) {
                    cursorPos += cursorColPos;
                } else {
                    cursorPos ++;
                }
            }
            setCursorPos();
        }
    }

    private void setCursorPos() {
        if (cursorPos == 0)
            cursorPos = 1;
        PicobolEntryField tf = ((PicobolEntryField) guiComponent);
        if (tf != null) {
            try {
                // The 1-based position is turned into the 0-based caret. If the component rejects
                // it as out of range, the caret goes to the end of the text.
                tf.setCaretPosition(cursorPos - 1);
            } catch (IllegalArgumentException e) {
                tf.setCaretPosition(tf.getText().length());
            }
        }
    }

    private void updateCursorProps() {
        PicobolEntryField tf = (PicobolEntryField) guiComponent;
        if (tf != null) {
            int cp = tf.getCaretPosition();
            cursorPos = cp + 1;
            int rowIdxs[][]= tf.getLineOffsets();
            int curLine = 0;
            int i = 0;
            // Finds the first line whose end offset is at or past the caret.
            while(i < rowIdxs.length && cp > rowIdxs[i][1]) {
                i++;
                curLine++;
            }
            cursorRowPos = curLine + 1;
            // The column is taken relative to the previous line's end offset. With offsets [0,3]
            // and [4,7], caret 5 gives row 2 and column 5 - 3 = 2, while caret 2 on the first line
            // gives column 3.
            cursorColPos = cp;
            if (curLine > 0) {
                cursorColPos -= rowIdxs[curLine - 1][1];
            } else {
                cursorColPos ++;
            }
        }
    }

    private void updateSelectionStartProps() {
    }
    
    public void setVisible(boolean b) {
        super.setVisible(b);
        if (b) {
    		loadcursor();
        }
    }
    
    public void setSize(int w, int h,boolean setOnComp) {
        super.setSize(w, h,setOnComp);
        if (maxText == -1) {
            // Derives a limit from the pixel size only when none was given. For example, with a
            // font of 8 by 16, w 90 and h 22 give (22-6)/16 = 1 line and (90-10)/8 = 10
            // characters, so maxText is 10.
            int lines = (h - heightInset) / font.getHeight();
            // A height smaller than one text line still counts as one line.
            if (lines == 0) {
                lines = 1;
            }
            maxText = ((w - widthInset) / font.getWidth()) * lines;
        }
    }
    
    public boolean isInputField() {
        return true;
    }

    protected float paramgetDefaultWidth(ParamElementSize ps, int origWidth) {
        // If the parameter sizes is not set get the default.
        if (ps.sizes > 0.0f) {
            return ps.sizes;
        }
        if(ps.ccPIClen != -1) {
            return ps.ccPIClen;
        }
        if(ps.ccOlen != -1) {
            return ps.ccOlen;
        }
        if(ps.ccIlen != -1) {
            return ps.ccIlen;
        }

        return super.paramgetDefaultWidth(ps,origWidth);
    }

    private void loadcursor() {
    }

    public String getType() {
        // Multiline takes precedence over spinner when both are set.
        if (multiline)
            return "textarea";
        if (spinner)
            return "spinner";
        return "entryfield";
    }
    
    public PicobolWidget getComponent() {
    	PicobolEntryField tf = ((PicobolEntryField) guiComponent);
    	if(tf == null)
    		return null;
    	// Returns the inner text component, or null before the component has been created.
    	return tf.getTextComponent();
    }
    
    protected void setTooltiptext(String t) {
        PicobolEntryField tf = ((PicobolEntryField) guiComponent);
        if (tf != null) {
        	tf.setTooltiptext(t);
        }    	
    }

    private void setconfigBF() {
    	if (guiComponent != null) {
    		if (configBcolor != -1) {
    			// The original color is saved only once per focus, so repeated calls do not
    			// overwrite it with the focus color already in place.
    			if (savebg == null) {
    				savebg = guiComponent.getBackground();
    				// Can be null, define default.
    				if (savebg == null) {
    					savebg = Color.white;
    				}
    			}
    			guiComponent.setBackground(gf.getRemotePalette().getDefaultColor(configBcolor));
    		}
    		if (configFcolor != -1) {
    			if (savefg == null) {
    				savefg = guiComponent.getForeground();
    				// Can be null, define default.
    				if (savefg == null) {
    					savefg = Color.black;
    				}
    			}
    			guiComponent.setForeground(gf.getRemotePalette().getDefaultColor(configFcolor));
    		}
    		// modifyBF runs only when at least one configured color was applied.
    		if(configBcolor != -1 || configFcolor != -1) {
    			((ZKEntryField) guiComponent).modifyBF();
    		}
        }
	}
    
    private void restoreBF() {    	    		
    	if (guiComponent != null) {
    		// Each saved color is put back only when a focus color for it is configured.
    		if (configBcolor != -1 && savebg != null) {
    			guiComponent.setBackground(savebg);
    		}
    		if (configFcolor != -1 && savefg != null) {
    			guiComponent.setForeground(savefg);
    		}
    		if((configBcolor != -1 || configFcolor != -1)) {
    			((ZKEntryField) guiComponent).modifyBF();
    		}
    		// Clearing the saved colors lets the next setconfigBF save whatever colors are current
    		// at that time.
    		savebg = null;
    		savefg = null;
    	}
		
	}
}
