/*
 * Maps an entry field's style names to bit flags and back, tracks its alignment and secure state
 * from those flags, and forwards style and property changes to the control peer. A numeric picture
 * or input variable adds the NUMERIC bit 0x20000, and alias or composite styles are expanded into
 * the styles they imply. Most property sets are compared with the last value sent, held in the
 * clsent fields, so a repeated value is not sent again. controlPeergetProp answers from those same
 * fields, and destroy resets them to their unset markers. The format-string variable set through
 * componentsetProp is kept for getFormatString and is the one property checkIfPropMustBeLoad marks
 * for loading.
 */
package com.veltera.gui.server;

import com.veltera.gui.ParamsValues;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.CobValue;
import com.veltera.rts.Factory;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.IPicNumEdit;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class CobolGUIEntryField extends PlainTextControl {
	
	public final String rcsid = "$Id: CobolGUIEntryField.java,v 1.39 2008/09/29 14:42:20 devuser Exp $";
	// Constants representing the property types
	public static final int EFP_MAX_TEXT = 3;
	public static final int EFP_MAX_LINES = 4;
	public static final int EFP_MIN_VAL = 5;
	public static final int EFP_MAX_VAL = 6;
	public static final int EFP_AUTO_DECIMAL = 7;
	public static final int EFP_CURSOR_ROW = 8;
	public static final int EFP_CURSOR = 0x1001;
	public static final int EFP_ACTION = 0x1002;
	public static final int EFP_SELECTION_TEXT = 0x1003;
	public static final int EFP_CURSOR_COL = 0x1004;
	

	
	// The property index to name reference for all the properties.
	private final static Hashtable propIdxs = new Hashtable();
	
	static {
		// Keys are the EFP_ ids declared above, and getPropName looks names up here.
		propIdxs.put(new Integer(CobolGUIEntryField.EFP_MAX_TEXT),          "MAX-TEXT");
		propIdxs.put(new Integer(CobolGUIEntryField.EFP_MAX_LINES),         "MAX-LINES");
		propIdxs.put(new Integer(CobolGUIEntryField.EFP_MIN_VAL),           "MIN-VAL");
		propIdxs.put(new Integer(CobolGUIEntryField.EFP_MAX_VAL),           "MAX-VAL");
		propIdxs.put(new Integer(CobolGUIEntryField.EFP_AUTO_DECIMAL),      "AUTO-DECIMAL");
		propIdxs.put(new Integer(CobolGUIEntryField.EFP_CURSOR_ROW),        "CURSOR-ROW");
		propIdxs.put(new Integer(CobolGUIEntryField.EFP_CURSOR),            "CURSOR");
		propIdxs.put(new Integer(CobolGUIEntryField.EFP_ACTION),            "ACTION");
		propIdxs.put(new Integer(CobolGUIEntryField.EFP_SELECTION_TEXT),	"SELECTION-TEXT");
		propIdxs.put(new Integer(CobolGUIEntryField.EFP_CURSOR_COL),      	"CURSOR-COL");

		
	}
    
    /**
     * Stays null until an alignment style is applied; checkJustify forces right alignment only
     * while it is still null.
     */
    private String alignmentStyle;
    /**
     * Set by the SECURE style name or by the 0x10000 bit, cleared by the matching unset paths, and
     * read through isSecure.
     */
    private boolean secureStyle;

	/**
	 * Holds the last variable passed with the A_FORMAT_STRING key.
	 */
	private ICobolVar formatString;
 
    /* ------------------------ Class Sentinels ------------------- */
    private int clsentMAX_LINES = -1;
    /**
     * Each clsent field holds the last value sent to the peer, with -1 or null meaning nothing
     * sent yet. For example, setting MAX-TEXT to "20" sends 20 and stores it, and a second "20"
     * returns "0" without reaching the peer.
     */
    private int clsentMAX_TEXT = -1;
    private int clsentAUTO_DECIMAL = -1;
    private int clsentMAX_VAL = -1;
    private int clsentMIN_VAL = -1;
    private String clsentFORMAT_STRING = null;
    private String clsentFILL_CHAR = null;
    private String clsentFORMAT_TYPE = null; 
    
	/**
	 * Marks the control as an entry field that accepts input and generates events.
	 */
	public CobolGUIEntryField(String n, ICobolVar parent, CobolGUIEnvironment env) {
		super(n,parent,env);
		controlPeerType = ENTRY_FIELD;
		isInputField = true;
        isEventGenerator = true;
	}  
	
	protected void componentDisplayProp() throws IOException {
		ICobolVar cobolComponentPicture = getCobolComponentPicture();
		ICobolVar cobolComponentI = getCobolComponentI();
		if (cobolComponentPicture != null) {
			if (cobolComponentPicture instanceof INumericVar || cobolComponentPicture instanceof IPicNumEdit) 
        	{
        		styleoneset |= 0x20000;
        	}
		} else if (cobolComponentI != null) {
			if (cobolComponentI instanceof INumericVar || cobolComponentI instanceof IPicNumEdit) 
        	{
        		styleoneset |= 0x20000;
        	}
		}
	}		
	
	/**
	 * An IOException is passed to ScreenUtility and the method then returns "0".
	 */
	protected String componentsetProp(int key, String[] values, boolean haveGiving) {
		try {
          return controlPeersetProp(key,values,haveGiving);
		} catch (IOException ioe) {
			 ScreenUtility.handleIOException(ioe);
		}
		return "0";
    }	
	
	protected String componentsetProp(int key, ICobolVar valCV, int length, boolean haveGiving) {
		try {
			// The variable is stored before the peer call, so getFormatString returns it even if
			// that call throws.
			if (key == ParamsValues.A_FORMAT_STRING) {
				this.formatString = valCV;
			}
            return controlPeersetProp(key, valCV, length, haveGiving);
		} catch (IOException ioe) {
			ScreenUtility.handleIOException(ioe);
		}
		return "0";
    }	
	
	/**
	 * Aliases recurse, and each level still reaches controlPeersetStyle with its own name.
	 * AUTO-SPIN therefore calls the peer with NUMERIC, then SPINNER, then AUTO-SPIN, and VSCROLL
	 * or VSCROLL-BAR sends MULTILINE before the original name.
	 */
	protected void componentsetStyle(String style) throws IOException {
		if (style.equalsIgnoreCase("AUTO-SPIN")) {
			componentsetStyle("SPINNER");
		} else if (style.equalsIgnoreCase("VSCROLL") || style.equalsIgnoreCase("VSCROLL-BAR")) {
			componentsetStyle("MULTILINE");
		} else if (style.equalsIgnoreCase("SPINNER")) {
			componentsetStyle("NUMERIC");
        } else if (style.equalsIgnoreCase("RIGHT") || style.equalsIgnoreCase("LEFT") || 
                style.equalsIgnoreCase("CENTER") || style.equalsIgnoreCase("CENTERED")) {
            // Alignments are exclusive. The LEFT, RIGHT and CENTER bits (1, 2, 4) are cleared in
            // both the current and saved masks, and alignmentStyle keeps the name exactly as
            // given, such as CENTERED.
            styleoneset    &= ~7;
            savestyleoneset &= ~7;
            alignmentStyle = style;
		} else if (style.equalsIgnoreCase("SECURE")) {
			secureStyle = true;
		}
		controlPeersetStyle(style);
    }

    /**
     * After the base binding, a multiple value is also reported to the peer as VALUE-MULTIPLE
     * true.
     */
    public BaseGUIControl setUsing(CobValue jc, String tableOrMultiple, CobValue len) {
        super.setUsing(jc, tableOrMultiple, len);
        if (multipleI) {
            setProp("VALUE-MULTIPLE", Factory.getStrLiteral("true"));
        }
        return this;
    } 

    public BaseGUIControl setTo(CobValue jc, String tableOrMultiple) {
        super.setTo(jc, tableOrMultiple);
        if (multipleI) {
            setProp("VALUE-MULTIPLE", Factory.getStrLiteral("true"));
        }
        return this;
    } 

    /**
     * Derives implied bits and state from the style mask. AUTO-SPIN (0x40040) adds SPINNER 0x40000
     * and NUMERIC 0x20000, VSCROLL or VSCROLL-BAR adds MULTILINE 0x20, and SPINNER adds NUMERIC.
     */
    protected void componentsetStyle() {
		if ((styleoneset & 0x40040) == 0x40040) {
            styleoneset |= 0x40000;
            styleoneset |= 0x20000;
        }
		if (((styleoneset & 0x60) == 0x60) || 
        		((styleoneset & 0xe0) == 0xe0)) {
        	styleoneset |= 0x20;
        }            
        if (((styleoneset & 0x40000) == 0x40000)) {
        	styleoneset |= 0x20000;
        }            
        // The alignment checks run in the order RIGHT, LEFT, CENTER, so the last matching bit
        // wins. A mask of 3 (LEFT and RIGHT) yields "LEFT".
        if ((styleoneset & 2) == 2) {
            alignmentStyle = "RIGHT";
        }            
        if ((styleoneset & 1) == 1) {
            alignmentStyle = "LEFT";
        }
        if ((styleoneset & 4) == 4) {
            alignmentStyle = "CENTER";
        }
        if ((styleoneset & 0x10000) == 0x10000) {
            secureStyle = true;
        }
            
    }

    /**
     * Only SECURE changes local state; every style name is still forwarded to the peer.
     */
    protected void componentunsetStyle(String style) throws IOException {
        if (style.equalsIgnoreCase("SECURE")) {
            secureStyle = false;
        }
        controlPeerunsetStyle(style);
    }
    
    /**
     * Clears the secure flag when the unset mask holds the SECURE bit 0x10000.
     */
    protected void componentunsetStyle() {        
        if ((styleoneunset & 0x10000) == 0x10000) {
            secureStyle = false;
        }
    }

    protected void initialize() {
        super.initialize();
    }
        
	boolean isSecure() {
		return secureStyle;
	}

    /**
     * Decodes a mask into names, reversing getStyleNumber. Mask names (ALIGN-MASK, BOX-MASK,
     * UPPERLOWER-MASK, VSCROLL, VSCROLL-BAR, AUTO-SPIN) appear only when all their bits are set,
     * next to the names of their single bits. For example, 0x60 yields MULTILINE and VSCROLL.
     */
    protected String[] getStyleName(int style) {
        String[] superNames = super.getStyleName(style);        
        Vector v = new Vector();
        if ((style & 7) == 7) {
            v.add("ALIGN-MASK");
        }
		if ((style & 0x40040) == 0x40040) {
		    v.add("AUTO-SPIN");
		}
		if ((style & 0x4000) == 0x4000) {
		    v.add("AUTO-TERMINATE");
		}
		if ((style & 8) == 8) {
		    v.add("BOXED");
		}
        if ((style & 0x18) == 0x18) {
            v.add("BOX-MASK");
        }
		if ((style & 4) == 4) {
		    v.add("CENTER");
		}
		if ((style & 1) == 1) {
		    v.add("LEFT");
		}
		if ((style & 0x800) == 0x800) {
		    v.add("LOWER");
		}
		if ((style & 0x20) == 0x20) {
		    v.add("MULTILINE");
		}
		if ((style & 0x10) == 0x10) {
		    v.add("NO-BOX");
		}
		if ((style & 0x1000) == 0x1000) {
		    v.add("NO-AUTOSEL");
		}
		if ((style & 0x8000) == 0x8000) {
		    v.add("NOTIFY-CHANGE");
		}
		if ((style & 0x20000) == 0x20000) {
		    v.add("NUMERIC");
		}
		if ((style & 0x2000) == 0x2000) {
		    v.add("READ-ONLY");
		}
		if ((style & 2) == 2) {
		    v.add("RIGHT");
		}
		if ((style & 0x10000) == 0x10000) {
		    v.add("SECURE");
		}
		if ((style & 0x40000) == 0x40000) {
		    v.add("SPINNER");
		}		
		if ((style & 0x400) == 0x400) {
		    v.add("UPPER");
		}
        if ((style & 0xc00) == 0xc00) {
            v.add("UPPERLOWER-MASK");
        }
		if ((style & 0x100) == 0x100) {
		    v.add("USE-RETURN");
		}
		if ((style & 0x200) == 0x200) {
		    v.add("USE-TAB");
		}		
		if ((style & 0x60) == 0x60) {
		    v.add("VSCROLL");
		}
		if ((style & 0xe0) == 0xe0) {
		    v.add("VSCROLL-BAR");
		}
		if ((style & 0x100000) == 0x100000) {
		    v.add("PROPOSALS-UNSORTED");
		}
		
        // The names from this class fill the front of the array and the superclass names are
        // copied after them.
        String[] styleNames = new String[v.size() + superNames.length];
        v.toArray(styleNames);
        System.arraycopy(superNames, 0, styleNames, v.size(), superNames.length);
        return styleNames;
    }

    /**
     * Matching ignores case, and several aliases share a bit, such as AUTO, AUTOTERMINATE and
     * AUTO-SKIP for 0x4000. Names not found here are resolved by the superclass.
     */
    protected int getStyleNumber(String styleName) {
        if (styleName.equalsIgnoreCase("ALIGN-MASK")) {
            return 7;
        }
        if (styleName.equalsIgnoreCase("AUTO") ||
            styleName.equalsIgnoreCase("AUTOTERMINATE") ||
            styleName.equalsIgnoreCase("AUTO-SKIP")) {
            return 0x4000;
        }
        if (styleName.equalsIgnoreCase("AUTO-SPIN")) {
            return 0x40040;
        }
        if (styleName.equalsIgnoreCase("BOXED") || styleName.equalsIgnoreCase("BOX")) {
            return 8;
        }
        if (styleName.equalsIgnoreCase("BOX-MASK")) {
            return 0x18;
        }
        if (styleName.equalsIgnoreCase("CENTER") || styleName.equalsIgnoreCase("CENTERED")) {
            return 4;
        }
        if (styleName.equalsIgnoreCase("LEFT")) {
            return 1;
        }
        if (styleName.equalsIgnoreCase("LOWER")) {
            return 0x800;
        }
        if (styleName.equalsIgnoreCase("MULTILINE")) {
            return 0x20;
        }
        if (styleName.equalsIgnoreCase("NO-BOX")) {
            return 0x10;
        }
        if (styleName.equalsIgnoreCase("NO-AUTOSEL")) {
            return 0x1000;
        }
        if (styleName.equalsIgnoreCase("NOTIFY-CHANGE")) {
            return 0x8000;
        }
        if (styleName.equalsIgnoreCase("NUMERIC")) {
            return 0x20000;
        }
        if (styleName.equalsIgnoreCase("READ-ONLY")) {
            return 0x2000;
        }
        if (styleName.equalsIgnoreCase("RIGHT")) {
            return 2;
        }
        if (styleName.equalsIgnoreCase("SECURE")) {
            return 0x10000;
        }
        if (styleName.equalsIgnoreCase("SPINNER")) {
            return 0x40000;
        }        
        if (styleName.equalsIgnoreCase("UPPER")) {
            return 0x400;
        }
        if (styleName.equalsIgnoreCase("UPPERLOWER-MASK")) {
            return 0xc00;
        }
        if (styleName.equalsIgnoreCase("USE-RETURN")) {
            return 0x100;
        }
        if (styleName.equalsIgnoreCase("USE-TAB")) {
            return 0x200;
        }
        if (styleName.equalsIgnoreCase("VSCROLL")) {
            return 0x60;
        }
        if (styleName.equalsIgnoreCase("VSCROLL-BAR")) {
            return 0xe0;
        }
        if (styleName.equalsIgnoreCase("PROPOSALS-UNSORTED")) {
            return 0x100000;
        }
        return super.getStyleNumber(styleName);
    }

    protected String getPropName(int propId) {
        // Return the property name from the property index table using the given property ID,
        // or an empty string if there is no name.
        String result = (String)propIdxs.get(new Integer(propId));
        if (result == null)
        	result = "";
        
        return result;
    }	

    protected int getTerminationValue() {
        return 0;
    }

	public ICobolVar getFormatString() {
		return formatString;
	}

    protected int getExceptionValue() {
        return 0;
    }
    
    /**
     * Only a true argument adds AUTO-TERMINATE 0x4000, and false leaves an existing bit in place.
     */
    public BaseGUIControl setAuto(boolean b) {
        super.setAuto(b);
        if (b) styleoneset |= 0x4000;
        return this;
    }    

    /**
     * The SECURE bit 0x10000 is added on every call; modifyNoecho is the path that can unset
     * SECURE.
     */
    public BaseGUIControl setNoecho(boolean b) {
        super.setNoecho(b);
        styleoneset |= 0x10000;
        return this;
    }    

    /**
     * Goes through the style-name paths, so secureStyle and the peer are updated together.
     */
    public BaseGUIControl modifyNoecho(boolean flag) {
    	if (flag) {
	        return super.modifyStyle("SECURE");
        } else {
            return super.modifyUnsetStyle("SECURE");
        }   	
    }

    /**
     * Right-aligns a numeric or numeric-edited field only when no alignment was chosen and the
     * ScrFactory justify switch is on.
     */
    private void checkJustify(ICobolVar jc) {
        if (alignmentStyle == null && (jc instanceof INumericVar || jc instanceof IPicNumEdit)
        		&& com.veltera.gui.server.ScrFactory.getJustifyNumFields()) {
        	styleoneset |= 2;
        }  
    }

    /**
     * The check runs after the base display so it sees the output variable then in effect.
     */
    public void displaysetValue(CobValue jc) throws IOException {
        super.displaysetValue(jc);
        checkJustify(getCobolComponentO());
    }
    
	public String controlPeersetProp(int key, String value, int length, boolean haveGiving) throws IOException {		
		int intVal = -1;
		boolean isExc = false;
		boolean isStrVal = false;
		boolean isIntVal = false;
		try {
			// The value is parsed as a float and truncated, so "12.7" gives 12; text that does not
			// parse marks isExc and leaves intVal at -1.
			intVal = (int)Float.parseFloat(value);
		} catch (NumberFormatException e) {
			isExc = true;			
		}
		// Cached properties are only sent when their value differs from the last one sent.
		switch (key) {
		// Cursor and action values are not cached; a numeric value is sent on every call, and a
		// non-numeric one is not sent.
		case ParamsValues.A_ACTION:
		case ParamsValues.A_CURSOR_COL:
		case ParamsValues.A_CURSOR:
		case ParamsValues.A_CURSOR_ROW:
			if (!isExc) {
				isIntVal = true;
			}
			break;
		case ParamsValues.A_AUTO_DECIMAL:
			if (!isExc && clsentAUTO_DECIMAL != intVal) {
				clsentAUTO_DECIMAL = intVal;
				isIntVal = true;
			}
			break;
		case ParamsValues.A_FILL_CHAR:
			// String properties are compared with the cached copy and stored as a new String when
			// they differ.
			if (value == null && clsentFILL_CHAR != null || value != null && clsentFILL_CHAR == null
					|| !value.equals(clsentFILL_CHAR)) {
				clsentFILL_CHAR = new String(value);
				isStrVal = true;
			}
			break;
		case ParamsValues.A_FORMAT_STRING:
			if (value == null && clsentFORMAT_STRING != null || value != null && clsentFORMAT_STRING == null
					|| !value.equals(clsentFORMAT_STRING)) {
				clsentFORMAT_STRING = new String(value);
				isStrVal = true;
			}
			break;	
		case ParamsValues.A_FORMAT_TYPE:
			if (value == null && clsentFORMAT_TYPE != null || value != null && clsentFORMAT_TYPE == null
					|| !value.equals(clsentFORMAT_TYPE)) {
				clsentFORMAT_TYPE = new String(value);
				isStrVal = true;
			}
			break;	
		case ParamsValues.A_MAX_LINES:
			if (!isExc && clsentMAX_LINES != intVal) {
				clsentMAX_LINES = intVal;
				isIntVal = true;
			}
			break;
		case ParamsValues.A_MAX_TEXT:
			if (!isExc && clsentMAX_TEXT != intVal) {
				clsentMAX_TEXT = intVal;
				isIntVal = true;
			}
			break;
		case ParamsValues.A_MAX_VAL:
			if (!isExc && clsentMAX_VAL != intVal) {
				clsentMAX_VAL = intVal;
				isIntVal = true;
			}
			break;
		case ParamsValues.A_MIN_VAL:
			if (!isExc && clsentMIN_VAL != intVal) {
				clsentMIN_VAL = intVal;
				isIntVal = true;
			}
			break;
		// Properties without a cache are always sent in string form.
		default:
			isStrVal = true;
			break;
		}
		// Nothing changed or nothing valid was given, so "0" is returned without contacting the
		// peer.
		if (!isStrVal && !isIntVal) {
			return "0";
		}
		// The integer form is sent only without GIVING; with GIVING, cached integer keys still go
		// out as their original string.
		if (isIntVal && !haveGiving) {
			return super.controlPeersetProp(key, intVal);
		} else {
		    return super.controlPeersetProp(key, value, length, haveGiving);
		}
	}

	/**
	 * The cached integers report 0 while still -1, the fill-char case reports the first cached
	 * character or a single space, and the format-string case reports "0" while unset. All other
	 * indices go to the superclass.
	 */
	public String controlPeergetProp(int propIdx) throws IOException {
		String r = "0";
		switch (propIdx) {
		case 145:
			if (clsentMAX_LINES == -1) {
				r = String.valueOf(0);
			} else {
				r = String.valueOf(clsentMAX_LINES);
			}
			break;
		case 3:
			if (clsentAUTO_DECIMAL == -1) {
				r = String.valueOf(0);
			} else {
				r = String.valueOf(clsentAUTO_DECIMAL);
			}
			break;
		case 148:
			if (clsentMAX_VAL == -1) {
				r = String.valueOf(0);
			} else {
				r = String.valueOf(clsentMAX_VAL);
			}
			break;
		case 152:
			if (clsentMIN_VAL == -1) {
				r = String.valueOf(0);
			} else {
				r = String.valueOf(clsentMIN_VAL);
			}
			break;
		case 89:
			if (clsentFILL_CHAR == null || clsentFILL_CHAR.length() <= 0) {
				r = " ";
			} else {
			    r = String.valueOf(clsentFILL_CHAR.charAt(0));
			}
			break;
		case 96:
			if (clsentFORMAT_STRING == null) {
				r = "0";
			} else {
				r = new String(clsentFORMAT_STRING);
			}
			break;
		default:
			r = super.controlPeergetProp(propIdx);
			break;
		}
		return r;
	}

	/**
	 * Resetting the caches after the base destroy means every property is sent again to a peer
	 * created later.
	 */
	public void destroy() {
		super.destroy();
		clsentMAX_LINES = -1;
	    clsentMAX_TEXT = -1;
        clsentAUTO_DECIMAL = -1;
	    clsentMAX_VAL = -1;
	    clsentMIN_VAL = -1;
	    clsentFORMAT_STRING = null;
        clsentFILL_CHAR = null;
        clsentFORMAT_TYPE = null;		
	}
	
	/**
	 * The key comes from loadPropKeyName, and a null key gives false.
	 */
	protected boolean checkIfPropMustBeLoad(Object p) {
		boolean result = false;
		Integer iparam;
		iparam = loadPropKeyName(p);
		if (iparam == null) {
			return result;
		}
		switch (iparam.intValue()) { 
		case ParamsValues.A_FORMAT_STRING:
			result = true;
			break;
		default:
			result = false;
		}
		return result;
	}
}
