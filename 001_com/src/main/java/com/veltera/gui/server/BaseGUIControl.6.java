package com.veltera.gui.server;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.Constants;
import com.veltera.gui.Navigable;
import com.veltera.gui.ParamElementArrayFloat;
import com.veltera.gui.ParamElementFloat;
import com.veltera.gui.ParamVector;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.CobValue;
import com.veltera.rts.Handle;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.IObjectVar;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.types.CobolVar;
import java.io.IOException;

/**
 * Server-side base for GUI controls. Each modify method updates local state, calls the peer only
 * when isValidRemoteControl() is true, and returns this for chaining. IOExceptions from peer calls
 * go to ScreenUtility.handleIOException and are not thrown.
 */
public abstract class BaseGUIControl implements Constants, Cloneable, RuntimeErrorsNumbers, Handle, Navigable {

	/**
	 * This is -1 until a position is recorded. Stored positions are 1-based, while values queued
	 * for the peer are 0-based.
	 */
	protected float atLine = -1;

	protected float atColumn = -1;

	/**
	 * Defines if AT LINE has been specified as CobolVar or CobValue.
	 */
	private CobValue atLineCV;

	/**
	 * Defines if AT COLUMN has been specified as CobolVar or CobValue.
	 */
	private CobValue atColumnCV;

	/**
	 * Starts true and is raised again by every position change; nothing in this class lowers it.
	 */
	private boolean changeAtLine = true;

	private boolean changeAtColumn = true;

	float sizes;

	/**
	 * Defines if sizes has been specified as CobolVar or CobValue.
	 */
	private CobValue sizesCV;

	/**
	 * While this is false, width changes also go through setSizes. It starts false.
	 */
	boolean changeSizes;

	float lines;

	/**
	 * Defines if lines has been specified as CobolVar or CobValue.
	 */
	private CobValue linesCV;

	/**
	 * While this is false, height changes also go through setLines. It starts false.
	 */
	private boolean changeLines;

	String title;

	ColorCmp color;

	/**
	 * Raised by modifyFrom for TABLE or MULTIPLE and never cleared in this class.
	 */
	boolean multipleOMODIFY;

	private CobValue cobolComponentOMODIFY;

	private ICobolVar temporaryPicture;

	/**
	 * Defines if size is in pixel.
	 */
	private boolean sizesInPixel;

	/**
	 * Defines if lines is in pixel.
	 */
	private boolean linesInPixel;

	/**
	 * Defines if size is in cells.
	 */
	private boolean sizesInCells;

	/**
	 * Defines if lines is in cells.
	 */
	private boolean linesInCells;

	protected boolean isInitializedVisible0;

	/**
	 * Queue of parameter elements. Position changes append to it and modifyVisible hands it to the
	 * peer.
	 */
	protected ParamVector paramCS;


	/**
	 * This is -1 until a remote width change records a value. Unlike sizes, it is updated even
	 * when the width is bound to a CobValue.
	 */
	private float sizesupdated=-1;


	/**
	 * These hold -1 until a remote change records a value, and they are updated even for bound
	 * attributes. Positions are kept 1-based.
	 */
	private float linesupdated=-1;
	private float atlineupdated=-1;
	private float atcolumnupdated=-1;
	/**
	 * Stays null until a title change reaches a remote control.
	 */
	private String titleupdated;


	/**
	 * Changes the event procedure or paragraph of the object.
	 * <p>
	 * Equivalent to <code>CHANGE-EVENT-PROCEDURE</code>.
	 *
	 * @param prog the veltera program to call
	 * @param start the starting paragraph in prog to call
	 * @param end the ending paragraph in prog to call
	 * @param eS exception status variable, containing an <code>integer number</code>
	 * @return this object
	 */
	public BaseGUIControl modifyEventProc(VelteraCall prog, int start, int end, ICobolVar eS) {
		// setEventProc runs first. putControlInfo then runs whether or not the control is remote,
		// unlike most changes in this class.
		setEventProc(prog, start, end, eS);
		putControlInfo();
		return this;
	} 

	/**
	 * Changes an attribute of an table/multiple selection list-box.
	 * <p>
	 * Equivalent to <code>CHANGE-IVALUE-FROM</code>.
	 *
	 * @param jc <code>CobolVar table/cmp component</code>, the component that contains the table
	 * @return this object
	 */
	public BaseGUIControl modifyFrom(CobolVar jc) {
		// The cast only selects the CobValue overload. Every CobolVar overload in this class
		// follows the same pattern.
		return modifyFrom((CobValue)jc);
	}

	/**
	 * Changes an attribute of an table/multiple selection list-box.
	 * <p>
	 * Equivalent to <code>CHANGE-IVALUE-FROM</code>.
	 *
	 * @param jc <code>CobolVar table/cmp component</code>, the component that contains the table
	 * @return this object
	 */
	public BaseGUIControl modifyFrom(CobValue jc) {
		// NO_TABLE matches neither TABLE nor MULTIPLE, so this call leaves multipleOMODIFY as it
		// was.
		this.modifyFrom(jc,"NO_TABLE");
		return this;
	}

	/**
	 * Changes an attribute of an table/multiple selection list-box.
	 * <p>
	 * Equivalent to <code>CHANGE-IVALUE-FROM</code>.
	 *
	 * @param jc <code>CobolVar table/cmp component</code>, the component that contains the table
	 * @param tableOrMultiple <code>String</code>, "TABLE" or "MULTIPLE" value
	 * @return this object
	 */
	public BaseGUIControl modifyFrom(CobolVar jc, String tableOrMultiple) {
		return modifyFrom((CobValue)jc,tableOrMultiple);
	}

	/**
	 * Changes an attribute of an table/multiple selection list-box.
	 * <p>
	 * Equivalent to <code>CHANGE-IVALUE-FROM</code>.
	 *
	 * @param jc <code>CobolVar table/cmp component</code>, the component that contains the table
	 * @param tableOrMultiple <code>String</code>, "TABLE" or "MULTIPLE" value
	 * @return this object
	 */
	public BaseGUIControl modifyFrom(CobValue jc, String tableOrMultiple) {

		cobolComponentOMODIFY = jc;

		// Cleared before the redisplay. modifyUsing later passes whatever temporaryPicture holds
		// at that time to displaysetValue.
		temporaryPicture = null;

		// tableOrMultiple must not be null. The flag is only ever raised in this class, so a value
		// other than TABLE or MULTIPLE leaves an earlier true in place.
		if((tableOrMultiple.equalsIgnoreCase("TABLE") 
				|| tableOrMultiple.equalsIgnoreCase("MULTIPLE"))) {       	
			multipleOMODIFY = true;
		}        
		try {
			// The value is redisplayed with no picture. An IOException is handed to
			// ScreenUtility.handleIOException instead of propagating.
			displaysetValue(null);
		} catch(IOException ioe) {
			ScreenUtility.handleIOException(ioe);
		}
		return this;
	}

	/**
	 * Changes an attribute of a table/multiple selection list-box, or of a text coloring control.
	 * <p>
	 * Equivalent to <code>CHANGE-USING</code>.
	 *
	 * @param c the <code>CobolVar variable</code>, the variable to receive or provide further values
	 * @param tabmul a <code>String</code> containing "INDEX" or "TABLE" for addressing the
	 * current value by the variable.
	 * @return this object
	 */
	public BaseGUIControl modifyUsing(CobolVar c, String tabmul) {
		return modifyUsing((CobValue)c,tabmul);
	}

	/**
	 * Changes an attribute of an table/multiple selection list-box. 
	 * <br>See also {@link #modifyUsing(CobolVar, String)}
	 *
	 * @param c the <code>CobValue variable</code>, the variable to receive or provide further values
	 * for the multiple-list-box table
	 * @param tabmul a <code>String</code> containing "INDEX" or "TABLE" for addressing the
	 * current value by the variable.
	 * @return this object
	 */
	public BaseGUIControl modifyUsing(CobValue c, String tabmul) {
		modifyUsing(c,tabmul,null);
		return this;
	}

	/**
	 * Changes an attribute of a control using the passed variable and length.
	 * <br>See also {@link #modifyUsing(CobolVar, String, CobolVar)}
	 *
	 * @param c the <code>CobolVar variable</code>, the variable to receive or provide values
	 * @param tabmul a <code>String</code> describing how the variable is addressed
	 * @param len the length to be used in the passed variable
	 * @return this object
	 */
	public BaseGUIControl modifyUsing(CobolVar c, String tabmul, CobolVar len) {
		return modifyUsing((CobValue)c, tabmul, (CobValue)len);
	}

	/**
	 * Changes an attribute of a control using the passed variable and length.
	 * <br>See also {@link #modifyUsing(CobolVar, String)}
	 *
	 * @param c the <code>CobValue variable</code>, the variable to receive or provide values
	 * @param tabmul a <code>String</code> describing how the variable is addressed
	 * @param len the length to be used in the passed variable
	 * @return this object
	 */
	public BaseGUIControl modifyUsing(CobValue c, String tabmul, CobValue len) {
		// setUsing runs first so that displaysetValue works with the new variable, addressing mode
		// and length.
		setUsing(c, tabmul, len);
		try {
			// After a modifyFrom call this is null, because modifyFrom clears temporaryPicture.
			displaysetValue(temporaryPicture);
		} catch(IOException ioe) {
			ScreenUtility.handleIOException(ioe);
		}
		return this;
	}

	/**
	 * Changes the title of this object (label text, browser tab title, 
	 * information box title, notebook tab title).
	 * <p>
	 * Equivalent to <code>CHANGE-TITLE</code>.
	 *
	 * @param t the new title
	 * @return this object
	 */
	public BaseGUIControl modifyTitle(CobolVar t) {
		return modifyTitle((CobValue)t);
	}

	/**
	 * Changes the title of this object (label text, browser tab title, 
	 * information box title, notebook tab title).
	 * <p>
	 * Equivalent to <code>CHANGE-TITLE</code>.
	 *
	 * @param t the new title
	 * @return this object
	 */
	public BaseGUIControl modifyTitle(CobValue t) {
		// t must not be null. Its string form goes through the String overload, which trims it and
		// updates the peer.
		modifyTitle(t.toString());
		return this;
	}

	/**
	 * Changes the title of this object (label text, browser tab title, 
	 * information box title, notebook tab title).
	 * <p>
	 * Equivalent to <code>CHANGE-TITLE</code>.
	 *
	 * @param t the new title
	 * @return this object
	 */
	public BaseGUIControl modifyTitle(String t) {
		try {
			// The title passes through rightTrim before it is kept. The local title changes even
			// when there is no remote control.
			title = ScreenUtility.rightTrim(t);    	
			if(isValidRemoteControl()) {	          	  
				// titleupdated is set before the peer call, so it already holds the new title if
				// that call throws.
				titleupdated = title;
				controlPeersetTitle(title);
			}
		} catch (IOException ioe) {
			ScreenUtility.handleIOException(ioe);
		}
		return this;
	}

	/**
	 * Holds only the last value passed to modifyPropLength; the key is not kept.
	 */
	Object lastPropLength;
	
    /**
     * Records the length of the value of an item in the property list of this object. 
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY-LENGTH</code>.
     *
     * @param key an expression of type <code>String</code> whose value is the name of the property item
     * @param value an expression of data category <code>Numeric</code>, which indicates
     * the length of this item
     * @return this object
     */
    public BaseGUIControl modifyPropLength(CobolVar key, CobolVar value) {
    	return modifyPropLength((CobValue)key,(CobValue)value);
    }
    
    /**
     * Records the length of the value of an item in the property list of this object. 
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY-LENGTH</code>.
     *
     * @param key an expression of type <code>String</code> whose value is the name of the property item
     * @param value an expression of data category <code>Numeric</code>, which indicates
     * the length of this item
     * @return this object
     */
    public BaseGUIControl modifyPropLength(CobValue key, CobValue value) {
    	// The key is not used. Only the last value is kept, whatever property it was given for.
    	lastPropLength=value;
		return this;
    }
    
    /**
     * Records the length of the value of an item in the property list of this object. 
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY-LENGTH</code>.
     *
     * @param key name of the property item
     * @param value an expression of data category <code>Numeric</code>, which indicates
     * the length of this item
     * @return this object
     */
    public BaseGUIControl modifyPropLength(String key, CobolVar value) {
    	return modifyPropLength(key,(CobValue)value);
    }
    
    /**
     * Records the length of the value of an item in the property list of this object. 
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY-LENGTH</code>.
     *
     * @param key name of the property item
     * @param value an expression of data category <code>Numeric</code>, which indicates
     * the length of this item
     * @return this object
     */
    public BaseGUIControl modifyPropLength(String key, CobValue value) {
    	// The key is not used here either, and each call overwrites the value kept by the previous
    	// one.
    	lastPropLength = value;
		return this;
    }


    /**
     * Holds only the last value passed to modifyPropGiving; the key is not kept.
     */
    Object lastPropGiving;
    
    /**
     * Records the giving variable of an item in the property list of this object. 
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY-GIVING</code>.
     *
     * @param key an expression of type <code>String</code> whose value is the name of the property item
     * @param value the giving variable of this item
     * @return this object
     */
    public BaseGUIControl modifyPropGiving(String key, CobolVar value) {
    	return modifyPropGiving(key,(CobValue)value);
    }
        
    /**
     * Records the giving variable of an item in the property list of this object. 
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY-GIVING</code>.
     *
     * @param key an expression of type <code>String</code> whose value is the name of the property item
     * @param value the giving variable of this item
     * @return this object
     */
    public BaseGUIControl modifyPropGiving(String key, CobValue value) {
    	// The key is not used. Only the last giving variable is kept, for whichever property it
    	// was given.
    	lastPropGiving = value;
		return this;
    }

    /**
     * Records the giving variable of an item in the property list of this object. 
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY-GIVING</code>.
     *
     * @param key an expression of type <code>String</code> whose value is the name of the property item
     * @param value the giving variable of this item
     * @return this object
     */
    public BaseGUIControl modifyPropGiving(CobolVar key, CobolVar value) {
    	return modifyPropGiving((CobValue)key,(CobValue)value);
    }	

    /**
     * Records the giving variable of an item in the property list of this object. 
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY-GIVING</code>.
     *
     * @param key an expression of type <code>String</code> whose value is the name of the property item
     * @param value the giving variable of this item
     * @return this object
     */
    public BaseGUIControl modifyPropGiving(CobValue key, CobValue value) {
    	// Same as the String-key form: the key is not used and the last value wins.
    	lastPropGiving = value;
		return this;
    }
    
    /**
     * Changes the value of an item in the property list of this object.
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY</code>.
     *
     * @param key an expression, whose value is the name of this item
     * @param value an expression of data category <code>Alphanumeric</code>, 
     * whose value is the value of this
     * @return this object
     */
    public BaseGUIControl modifyProp(CobolVar key, CobolVar value) {
    	return modifyProp((CobValue)key,(CobValue)value);
    }
    
    /**
     * Changes the value of an item in the property list of this object.
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY</code>.
     *
     * @param key an expression, whose value is the name of this item
     * @param value an expression of data category <code>Alphanumeric</code>, 
     * whose value is the value of this
     * @return this object
     */
    public BaseGUIControl modifyProp(CobValue key, CobValue value) {
    	setProp(key,value);
		return this;
    }
    

    /**
     * Changes the value of an item in the property list of this object. 
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY-BOUNDED</code>.
     *
     * @param ks variable of numeric type which is the length of the "key" string
     * @param sC variable of numeric type which is the length of the value string
     * @param eS exception status variable, containing an <code>integer number</code>
     * @param bgc the related control
     * @param key name of the property item
     * @param value an expression of data category <code>Alphanumeric</code>
     * @return this object
     */
    public BaseGUIControl modifyProp(CobolVar ks, CobolVar sC, CobolVar eS, BaseGUIControl bgc, CobolVar key, CobolVar value) {
    	return modifyProp(ks,sC,eS,bgc,(CobValue)key,(CobValue)value);
    }
    
    
    /**
     * Changes the value of an item in the property list of this object. 
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY-BOUNDED</code>.
     *
     * @param ks variable of numeric type which is the length of the "key" string
     * @param sC variable of numeric type which is the length of the value string
     * @param eS exception status variable, containing an <code>integer number</code>
     * @param bgc the related control
     * @param key name of the property item
     * @param value an expression of data category <code>Alphanumeric</code>
     * @return this object
     */
    public BaseGUIControl modifyProp(CobolVar ks, CobolVar sC, CobolVar eS, BaseGUIControl bgc, CobValue key, CobValue value) {
    	setProp(ks, sC, eS, bgc, key, value);
		return this;
    }

    /**
     * Changes the value of an item in the property list of this object. 
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY-BOUNDED</code>.
     *
     * @param ks variable of numeric type which is the length of the "key" string
     * @param sC variable of numeric type which is the length of the value string
     * @param eS exception status variable, containing an <code>integer number</code>
     * @param bgc the related control
     * @param key name of the property item
     * @param value an expression of data category <code>Alphanumeric</code>
     * @return this object
     */
    public BaseGUIControl modifyProp(ICobolVar ks, ICobolVar sC, ICobolVar eS, BaseGUIControl bgc, CobValue key, CobValue value) {
    	setProp(ks,sC,eS,bgc,key,value);
		return this;
    }

    
    /**
     * Changes the value of an item in the property list of this object.
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY</code>.
     *
     * @param key name of the property item
     * @param value of expression of data category <code>Alphanumeric</code>, 
     * whose value is the value of this item
     * @return this object
     */
    public BaseGUIControl modifyProp(String key, CobolVar value) {
    	return modifyProp(key,(CobValue)value);
    }

    /**
     * Changes the value of an item in the property list of this object.
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY</code>.
     *
     * @param key name of the property item
     * @param value of expression of data category <code>Alphanumeric</code>, 
     * whose value is the value of this item
     * @return this object
     */
    public BaseGUIControl modifyProp(String key, CobValue value) {
    	setProp(key,value);
    	return this;
    }

    /**
     * Changes the value of an item in the property list of this object. 
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY-BOUNDED</code>.
     *
     * @param ks variable of type <code>numeric</code> related to the length 
     *           of the property name item
     * @param sC variable of type <code>numeric</code> related to the length of the "value"
     * @param eS exception status variable, containing an <code>integer number</code>
     * @param bgc the related control
     * @param key name of the property item
     * @param value variable of data category <code>Alphanumeric</code>
     * @return this object
     */
    public BaseGUIControl modifyProp(CobolVar ks, CobolVar sC, CobolVar eS, BaseGUIControl bgc, String key, CobolVar value) {
    	return modifyProp(ks,sC,eS,bgc,key,(CobValue)value);
    }

    /**
     * Changes the value of an item in the property list of this object. 
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY-BOUNDED</code>.
     *
     * @param ks variable of type <code>numeric</code> related to the length 
     *           of the property name item
     * @param sC variable of type <code>numeric</code> related to the length of the "value"
     * @param eS exception status variable, containing an <code>integer number</code>
     * @param bgc the related control
     * @param key name of the property item
     * @param value variable of data category <code>Alphanumeric</code>
     * @return this object
     */
    public BaseGUIControl modifyProp(CobolVar ks, CobolVar sC, CobolVar eS, BaseGUIControl bgc, String key, CobValue value) {
    	setProp(ks,sC,eS,bgc,key,value);
		return this;
    }

    /**
     * Changes the value of an item in the property list of this object. 
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY-BOUNDED</code>.
     *
     * @param ks variable of type <code>numeric</code> related to the length 
     *           of the property name item
     * @param sC variable of type <code>numeric</code> related to the length of the "value"
     * @param eS exception status variable, containing an <code>integer number</code>
     * @param bgc the related control
     * @param key name of the property item
     * @param value variable of data category <code>Alphanumeric</code>
     * @return this object
     */
    public BaseGUIControl modifyProp(ICobolVar ks, ICobolVar sC, ICobolVar eS, BaseGUIControl bgc, String key, CobValue value) {
    	setProp(ks,sC,eS,bgc,key,value);
		return this;
    }


    /**
     * Changes the value of an item in the property list. 
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY</code>.
     * 
     * @param key name of the property item
     * @param value of expression of data category <code>Handle Of</code>, 
     * whose value is the value of this item
     * @param tableOrMultipleHandle "TABLE" or "MULTIPLE" value
     * @return this object
     */
    public BaseGUIControl modifyProp(CobolVar key, CobolVar value, String tableOrMultipleHandle) {
    	return modifyProp((CobValue)key,(CobValue)value,tableOrMultipleHandle);
    }
    
    /**
     * Changes the value of an item in the property list. 
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY</code>.
     * 
     * @param key name of the property item
     * @param value of expression of data category <code>Handle Of</code>, 
     * whose value is the value of this item
     * @param tableOrMultipleHandle "TABLE" or "MULTIPLE" value
     * @return this object
     */
    public BaseGUIControl modifyProp(CobValue key, CobValue value, String tableOrMultipleHandle) {
    	setProp(key,value,tableOrMultipleHandle);
		return this;
    }
    
    /**
     * Changes the value of an item in the property list. 
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY</code>.
     * 
     * @param key name of the property item
     * @param value of expression of data category <code>Handle Of</code>, 
     * whose value is the value of this item
     * @param tableOrMultipleHandle "TABLE" or "MULTIPLE" value
     * @return this object
     */
    public BaseGUIControl modifyProp(String key, CobolVar value, String tableOrMultipleHandle) {
    	return modifyProp(key,(CobValue)value, tableOrMultipleHandle);
    }

    /**
     * Changes the value of an item in the property list. 
     * <p>
     * Equivalent to <code>CHANGE-PROPERTY</code>.
     * 
     * @param key name of the property item
     * @param value of expression of data category <code>Handle Of</code>, 
     * whose value is the value of this item
     * @param tableOrMultipleHandle "TABLE" or "MULTIPLE" value
     * @return this object
     */
    public BaseGUIControl modifyProp(String key, CobValue value, String tableOrMultipleHandle) {
    	setProp(key,value,tableOrMultipleHandle);
		return this;
    }
    	
    /**
     * Changes the color of an object.
     * <p>
     * Equivalent to <code>CHANGE-COLOR</code>.
     *
     * @param color data of type <code>Handle Of Color</code>, the new color of the object
     * @return this object
     */
    public BaseGUIControl modifyColor(CobolVar color) {
    	return modifyColor((CobValue)color);
    }    
    
    /**
     * Changes the color of an object.
     * <p>
     * Equivalent to <code>CHANGE-COLOR</code>.
     *
     * @param color data of type <code>Handle Of Color</code>, the new color of the object
     * @return this object
     */
    public BaseGUIControl modifyColor(CobValue color) {
    	modifyColor(color.toint());
		return this;
    }    
    
    /**
     * Changes the color of an object.
     * <p>
     * Equivalent to <code>CHANGE-COLOR</code>.
     *
     * @param c the new color of the object
     * @return this object
     */
    public BaseGUIControl modifyColor(int c) {
    	setColor(c);
    	loadsetColor();
		return this;
    }

    /**
     * Changes the <b>foreground</b> color of an object.
     * <p>
     * Equivalent to <code>CHANGE-COLOR-FOREGROUND</code>.
     *
     * @param c data of type <code>Handle Of Color</code>, the new foreground color of the object
     * @return this object
     */
    public BaseGUIControl modifyColorForeground(CobolVar c) {
    	return modifyColorForeground((CobValue)c);
    }
    
    /**
     * Changes the <b>foreground</b> color of an object.
     * <p>
     * Equivalent to <code>CHANGE-COLOR-FOREGROUND</code>.
     *
     * @param c data of type <code>Handle Of Color</code>, the new foreground color of the object
     * @return this object
     */
    public BaseGUIControl modifyColorForeground(CobValue c) {
    	modifyColorForeground(c.toint());
		return this;
    }

    /**
     * Changes the <b>foreground</b> color of an object.
     * <p>
     * Equivalent to <code>CHANGE-COLOR-FOREGROUND</code>.
     *
     * @param c the new foreground color of the object
     * @return this object
     */
    public BaseGUIControl modifyColorForeground(int c) {
    	try {
    		// The local color changes first, even without a remote control. color must be non-null
    		// before any color change.
    		color.setForeground(c);
    		if (isValidRemoteControl()) {
    			// The peer gets the index read back from color and mapped by getRealColor with the
    			// current foreground highlight, not the raw argument.
    			int fore = color.getForeground();
    			controlPeersetColorForegroundIdx(ColorCmp.getRealColor(fore,getForeHighlight())); 
    		}
    	} catch (IOException ioe) {
    		ScreenUtility.handleIOException(ioe);
		}
		return this;
    }

    /**
     * Changes the <b>background</b> color of an object.
     * <p>
     * Equivalent to <code>CHANGE-COLOR-BACKGROUND</code>.
     *
     * @param c data of type <code>Handle Of Color</code>, the new background color of the object
     * @return this object
     */
    public BaseGUIControl modifyColorBackground(CobolVar c) {
    	return modifyColorBackground((CobValue)c);
    }
    
    /**
     * Changes the <b>background</b> color of an object.
     * <p>
     * Equivalent to <code>CHANGE-COLOR-BACKGROUND</code>.
     *
     * @param c data of type <code>Handle Of Color</code>, the new background color of the object
     * @return this object
     */
    public BaseGUIControl modifyColorBackground(CobValue c) {
    	modifyColorBackground(c.toint());
		return this;
    }

    /**
     * Changes the <b>background</b> color of an object.
     * <p>
     * Equivalent to <code>CHANGE-COLOR-BACKGROUND</code>.
     *
     * @param c the new background color of the object
     * @return this object
     */
    public BaseGUIControl modifyColorBackground(int c) {
    	try {
    		// The local background changes first, even without a remote control, and color must be
    		// non-null.
    		color.setBackground(c);
    		if (isValidRemoteControl()) {
    			// The peer gets the stored background index mapped by getRealColorBack with the
    			// current background highlight.
    			int back = color.getBackground();
    			controlPeersetColorBackgroundIdx(ColorCmp.getRealColorBack(back,getBackHighlight()));
    		}
    	} catch (IOException ioe) {
    		ScreenUtility.handleIOException(ioe);
		}
		return this;
    }

    /**
     * Changes the <b>foreground</b> color of an object.
     * <p>
     * Equivalent to <code>CHANGE-COLOR-FOREGROUND-RGB</code>.
     *
     * @param c data of type <code>Numeric Integer</code>, the new foreground color of the object
     * @return this object
     */
    public BaseGUIControl modifyColorForeRGB(CobolVar c) {
    	return modifyColorForeRGB((CobValue)c);
    }
    
    /**
     * Changes the <b>foreground</b> color of an object.
     * <p>
     * Equivalent to <code>CHANGE-COLOR-FOREGROUND-RGB</code>.
     *
     * @param c data of type <code>Numeric Integer</code>, the new foreground color of the object
     * @return this object
     */
    public BaseGUIControl modifyColorForeRGB(CobValue c) {
    	modifyColorForeRGB(c.toint());
		return this;
    }

    /**
     * Changes the <b>foreground</b> color of an object.
     * <p>
     * Equivalent to <code>CHANGE-COLOR-FOREGROUND-RGB</code>.
     *
     * @param c the new foreground color of the object
     * @return this object
     */
    public BaseGUIControl modifyColorForeRGB(int c) {
    	try {
    		// The RGB value is stored in color, but the peer is sent the foreground index read
    		// back afterwards and mapped as in modifyColorForeground.
    		color.setForeRGB(c);
    		if (isValidRemoteControl()) {
    			int fore = color.getForeground();
    			controlPeersetColorForegroundIdx(ColorCmp.getRealColor(fore,getForeHighlight()));
    		}
    	} catch (IOException ioe) {
    		ScreenUtility.handleIOException(ioe);
		}
    	return this;
    }

    /**
     * Changes the <b>background</b> color of an object.
     * <p>
     * Equivalent to <code>CHANGE-COLOR-BACKGROUND-RGB</code>.
     *
     * @param c data of type <code>Numeric Integer</code>, the new background color of the object
     * @return this object
     */
    public BaseGUIControl modifyColorBackRGB(CobolVar c) {
    	return modifyColorBackRGB((CobValue)c);
    }
    
    /**
     * Changes the <b>background</b> color of an object.
     * <p>
     * Equivalent to <code>CHANGE-COLOR-BACKGROUND-RGB</code>.
     *
     * @param c data of type <code>Numeric Integer</code>, the new background color of the object
     * @return this object
     */
    public BaseGUIControl modifyColorBackRGB(CobValue c) {
    	modifyColorBackRGB(c.toint());
		return this;
    }

    /**
     * Changes the <b>background</b> color of an object.
     * <p>
     * Equivalent to <code>CHANGE-COLOR-BACKGROUND-RGB</code>.
     *
     * @param c the new background color of the object
     * @return this object
     */
    public BaseGUIControl modifyColorBackRGB(int c) {
    	try {
    		// The RGB value is stored in color, but the peer is sent the background index read
    		// back afterwards and mapped as in modifyColorBackground.
    		color.setBackRGB(c);
    		if (isValidRemoteControl()) {
    			int back = color.getBackground();
    			controlPeersetColorBackgroundIdx(ColorCmp.getRealColorBack(back,getBackHighlight()));
    		}
	    } catch (IOException ioe) {
	    	ScreenUtility.handleIOException(ioe);
		}
		return this;
    }

    /**
     * Changes the value of the width of an object.
     * <p>
     * Equivalent to <code>CHANGE-SIZE</code>.
     *
     * @param w the new width of the object
     * @return this object
     */
    public BaseGUIControl modifySizes(float w) {
   		return modifySizes(w,sizesInPixel,sizesInCells);
    }
    
    /**
     * Changes the value of the width of an object.
     * <p>
     * Equivalent to <code>CHANGE-SIZE</code>.
     *
     * @param w the new width of the object
     * @param inC true if in cells
     * @param inP true if in pixels
     * @return this object
     */
    public BaseGUIControl modifySizes(float w, boolean inC, boolean inP) {
		// setSizes and the unit flags run only while changeSizes is false. The unit flags are only
		// ever set to true here, so passing false never clears a unit chosen earlier.
		if (!changeSizes) { // if it has not been set at class creation time
		    setSizes(w);
		    if (inP) {
	    		setSizesInPixel(true);
		    }
		    if (inC) {
	    		setSizesInCell(true);
		    }
		}
		// When remote, sizesupdated always takes the new width, but sizes is overwritten only if
		// the width is not bound to a CobValue.
		if (isValidRemoteControl()) {
    		sizesupdated = w;
			if (sizesCV==null) {
			    sizes = w;
			}
			// The peer receives the current height along with the new width, so lines must already
			// hold the height to keep.
			paramdisplaysetSize(lines,w,1036);
		}		
	    return this;
    }
    
    /**
     * Changes the value of the width of an object.
     * <p>
     * Equivalent to <code>CHANGE-SIZE</code>.
     *
     * @param nl data of type <code>Float Of</code>, the new width of the object
     * @param inC true if in cells
     * @param inP true if in pixels
     * @return this object
     */
    public BaseGUIControl modifySizes(CobolVar nl, boolean inC, boolean inP) {
    	return modifySizes((CobValue)nl, inC, inP);
    }
    
    /**
     * Changes the value of the width of an object.
     * <p>
     * Equivalent to <code>CHANGE-SIZE</code>.
     *
     * @param nl data of type <code>Float Of</code>, the new width of the object
     * @param inC true if in cells
     * @param inP true if in pixels
     * @return this object
     */
    public BaseGUIControl modifySizes(CobValue nl, boolean inC, boolean inP) {
    	// The variable is read once with tofloat, so later changes to it do not reach the control
    	// through this call.
    	modifySizes(nl.tofloat(), inC, inP);
		return this;
    }

    /**
     * Changes the value of the height of an object.
     * <p>
     * Equivalent to <code>CHANGE-LINE</code>.
     *
     * @param h the new height of the object
     * @return this object
     */
    public BaseGUIControl modifyLines(float h) {
    	return modifyLines(h,linesInPixel,linesInCells);
    }
    
    
    /**
     * Changes the value of the height of an object.
     * <p>
     * Equivalent to <code>CHANGE-LINE</code>.
     *
     * @param h the new height of the object
     * @param inC true if in cells
     * @param inP true if in pixels
     * @return this object
     */
    public BaseGUIControl modifyLines(float h, boolean inC, boolean inP) {
    	// setLines and the unit flags run only while changeLines is false. Passing false for a
    	// unit never clears one set earlier.
    	if (!changeLines) {  // if it has not been set at class creation time
    		setLines(h);
    		if (inP) {
       	    	setLinesInPixel(true);
    		}
    		if (inC) {
    			setLinesInCell(true);
    		}
    	}
    	// When remote, linesupdated always takes the new height, but lines is overwritten only if
    	// the height is not bound to a CobValue.
    	if (isValidRemoteControl()) {
    		linesupdated = h;
    		if (linesCV==null) {
    	        lines = h;
    		}
    		// This mirrors modifySizes: the new height is sent together with the current sizes
    		// value.
    		paramdisplaysetSize(h,sizes,1035);
    	}	    		
    	
    	return this;
    }


    /**
     * Changes the value of the height of an object.
     * <p>
     * Equivalent to <code>CHANGE-LINE</code>.
     *
     * @param nl data of type <code>Float Of</code>, the new height of the object
     * @param inC true if in cells
     * @param inP true if in pixels
     * @return this object
     */
    public BaseGUIControl modifyLines(CobolVar nl, boolean inC, boolean inP) {
    	return modifyLines((CobValue)nl, inC, inP);
    }

    /**
     * Changes the value of the height of an object.
     * <p>
     * Equivalent to <code>CHANGE-LINE</code>.
     *
     * @param nl data of type <code>Float Of</code>, the new height of the object
     * @param inC true if in cells
     * @param inP true if in pixels
     * @return this object
     */
    public BaseGUIControl modifyLines(CobValue nl, boolean inC, boolean inP) {
        modifyLines(nl.tofloat(), inC, inP);
		return this;
    }

    
    /**
     * Changes the value of the width and height of an object.
     * <p>
     * Equivalent to <code>CHANGE-SIZE</code>.
     * <p>
     * Equivalent to <code>CHANGE-LINE</code>.
     *
     * @param w data of type <code>Float Of</code>, the new width of the object
     * @param h data of type <code>Float Of</code>, the new height of the object
     * @return this object
     */
    public BaseGUIControl modifySize(CobolVar w, CobolVar h) {
    	return modifySize((CobValue)w,(CobValue)h);
    }
    
    /**
     * Changes the value of the width and height of an object.
     * <p>
     * Equivalent to <code>CHANGE-SIZE</code>.
     * <p>
     * Equivalent to <code>CHANGE-LINE</code>.
     *
     * @param w data of type <code>Float Of</code>, the new width of the object
     * @param h data of type <code>Float Of</code>, the new height of the object
     * @return this object
     */
    public BaseGUIControl modifySize(CobValue w, CobValue h) {
    	// Both variables are read once with tofloat, width first, and a null argument throws.
    	modifySize(w.tofloat(), h.tofloat());
		return this;
    }

    /**
     * Changes the value of the width and height of an object.
     * <p>
     * Equivalent to <code>CHANGE-SIZE</code>.
     * <p>
     * Equivalent to <code>CHANGE-LINE</code>.
     *
     * @param w the new width of the object
     * @param h the new height of the object
     * @return this object
     */
    public BaseGUIControl modifySize(float w, float h) {
    	// Unlike modifySizes and modifyLines, no unit flag is touched here, so the existing pixel
    	// or cell setting stays.
    	if (!changeSizes) {  // it has not been set at class creation time
            setSizes(w);
    	}
    	if (!changeLines) { // it has not been set at class creation time
            setLines(h);
    	}
    	
		// Both fields are updated before the single peer call, and each bound dimension keeps its
		// CobValue as the source.
		if (isValidRemoteControl()) {
			linesupdated = h;
			if (linesCV==null) {
			    lines = h;
			}	    		
			sizesupdated = w;
			if (sizesCV==null) {
			    sizes = w;
			}	    		
			// One call carries height and width together instead of two separate size changes.
			paramdisplaysetSize(h,w,1034);
		} 		
		
		return this;
    }
    
    /**
     * Changes the line-number at which the object is to be placed.
     * <p>
     * Equivalent to <code>CHANGE-AT-LINE</code>.
     *
     * @param l the new line-number
     * @return this object
     */
    public BaseGUIControl modifyAtLine(CobolVar l) {
    	return modifyAtLine((CobValue)l);
    }
    
    /**
     * Changes the line-number at which the object is to be placed.
     * <p>
     * Equivalent to <code>CHANGE-AT-LINE</code>.
     *
     * @param l the new line-number
     * @return this object
     */
    public BaseGUIControl modifyAtLine(CobValue l) {
    	// The variable is read once with tofloat and then follows the float overload's 0-based
    	// rule.
    	modifyAtLine(l.tofloat());
		return this;
    }

    /**
     * Changes the line-number of an object.
     * <p>
     * Equivalent to <code>CHANGE-AT-LINE</code>.
     *
     * @param fac the new line-number
     * @return this object
     */
    public BaseGUIControl modifyAtLine(float fac) {
    	// The flag is raised here only while isInitializedVisible0 is false. Once that is true,
    	// only the remote branch raises it, and only when AT LINE is unbound.
    	if (!isInitializedVisible0) {
    		changeAtLine = true;
    	}
    	// Positions go to the peer 0-based but are recorded 1-based. For 5, the peer gets 4 while
    	// atlineupdated and atLine become 5. Values of 0 or below are sent as given.
    	if (fac>0) {
    		fac--;
    	}
		if (isValidRemoteControl()) {
			// Recorded 1-based even when AT LINE is bound to a CobValue, so for 5 this holds 5.
			atlineupdated = fac+1;
	    	// When AT LINE is bound to a CobValue, atLine is left unchanged and only atlineupdated
	    	// records the new position.
	    	if (atLineCV==null) {
	    	    atLine = fac+1;
	    	    changeAtLine = true;
	    	}	    		
			// The change is only appended to paramCS here, and this method sends nothing itself.
			// The queued value is the 0-based one.
			paramCS.addElement(new ParamElementFloat((short) 1038,fac));
		} 		
		
		return this;
    }
    
    /**
     * Changes the column-number at which the object is to be placed.
     * <p>
     * Equivalent to <code>CHANGE-AT-COL</code>.
     *
     * @param l the new column-number
     * @return this object
     */
    public BaseGUIControl modifyAtColumn(CobolVar l) {
    	return modifyAtColumn((CobValue)l);
    }
    
    /**
     * Changes the column-number at which the object is to be placed.
     * <p>
     * Equivalent to <code>CHANGE-AT-COL</code>.
     *
     * @param l the new column-number
     * @return this object
     */
    public BaseGUIControl modifyAtColumn(CobValue l) {
    	modifyAtColumn(l.tofloat());
		return this;
    }

    /**
     * Changes the column-number at which the object is to be placed.
     * <p>
     * Equivalent to <code>CHANGE-AT-COL</code>.
     *
     * @param fac the new column-number
     * @return this object
     */
    public BaseGUIControl modifyAtColumn(float fac) {
    	// Same flag rule as modifyAtLine, applied to changeAtColumn.
    	if (!isInitializedVisible0) {
    		changeAtColumn = true;
    	}
    	// Same rule as modifyAtLine. For 12, the peer gets 11 while atcolumnupdated and atColumn
    	// become 12. Values of 0 or below are sent as given.
    	if (fac>0) {
    		fac--;
    	}
		if (isValidRemoteControl()) {
			atcolumnupdated = fac+1;
 	    	// When AT COLUMN is bound to a CobValue, atColumn is left unchanged and only
 	    	// atcolumnupdated records the new position.
 	    	if (atColumnCV==null) {
	    	    atColumn = fac+1;
	    	    changeAtColumn = true;
	    	}	    		
			// Appended to paramCS like the line change, with the 0-based column.
			paramCS.addElement(new ParamElementFloat((short) 1039,fac));
		} 	
		
		return this;
    }

    /**
     * Changes the position of an object.
     * <p>
     * Equivalent to <code>CHANGE-LOCATION </code>.
     *
     * @param row the new line-number
     * @param col the new column-number
     * @return this object
     */
    public BaseGUIControl modifyLocation(float row, float col) {
    	// Unlike modifyAtLine and modifyAtColumn, both flags are raised unconditionally, whatever
    	// isInitializedVisible0 or the remote state.
    	changeAtLine = true;
    	changeAtColumn = true;
    	// Both coordinates follow the 0-based rule of modifyAtLine and modifyAtColumn. For (3,
    	// 10), the peer gets {2, 9} while the recorded values are 3 and 10.
    	if (row>0) {
    		row--;
    	}
    	if (col>0) {
    		col--;
    	}
		if (isValidRemoteControl()) {
			atlineupdated = row+1;
			if (atLineCV==null) {
	    	    atLine = row+1;
	    	    changeAtLine = true;
	    	}	    		
			atcolumnupdated = col+1;
			if (atColumnCV==null) {
	    	    atColumn = col+1;
	    	    changeAtColumn = true;
	    	}	    		
			// Row and column go out together as one array element, with row at index 0 and column
			// at index 1. modifyAtLine and modifyAtColumn each queue a separate element instead.
			float[] rowcol = new float[2];
			rowcol[0] = row;
			rowcol[1] = col;
			paramCS.addElement(new ParamElementArrayFloat((short) 1037,rowcol));			
		} 	
		
		return this;
    }

    /**
     * Changes the font of an object to the standard font with the given name.
     * <p>
     * Equivalent to <code>CHANGE-FONT</code>.
     *
     * @param stridxfont the name of the new font of the object, one of
     * 	 <ul>
     *   <li>TRADITIONAL-FONT</li>
     *   <li>FIXED-FONT</li>
     *   <li>SMALL-FONT</li>
     *   <li>LARGE-FONT</li>
     *   <li>MEDIUM-FONT</li>
     *   <li>DEFAULT-FONT</li>
     *   </ul>
     *   (with '-' or '_'); any other name selects the default font
     * @return this object
     */
    public BaseGUIControl modifyFont(String stridxfont) {
    	// getIdxFont resolves unknown names to the default font index, so any string selects some
    	// font. A null name throws.
    	modifyFont(getIdxFont(stridxfont));
		return this;
    }

    /**
     * Changes the font of an object to one of the standard fonts.
     * <p>
     * Equivalent to <code>CHANGE-FONT</code>.
     *
     * @param idxfont the index of the new font of the object
     * @return this object
     */
    public BaseGUIControl modifyFont(int idxfont) {
    	// Whatever FontCmp.getFont returns goes on to modifyFont(FontCmp), which skips the peer
    	// update when it is null.
    	FontCmp fc = FontCmp.getFont(idxfont);
    	modifyFont(fc);
		return this;
    }

   /**
     * Changes the font of an object.
     * <p>
     * Equivalent to <code>CHANGE-FONT</code>.
     *
     * @param cv data of type <code>Handle Of Font</code>, the new font of this object
     * @return this object
     */
  public BaseGUIControl modifyFont(CobolVar cv) {
    	return modifyFont((CobValue)cv);
    }
    
    /**
     * Changes the font of an object.
     * <p>
     * Equivalent to <code>CHANGE-FONT</code>.
     *
     * @param c data of type <code>Handle Of Font</code>, the new font of this object
     * @return this object
     */
    public BaseGUIControl modifyFont(CobValue c) {
        // Only a handle whose object is a FontCmp changes the font. A null value, a non-object
        // variable, a null object or another object type is ignored without error.
        if (c != null) {
    		ICobolVar cv = c.ieval();
            if (cv instanceof IObjectVar) {
                if (((IObjectVar) cv).getOId() != null) {
                    if (((IObjectVar) cv).getOId() instanceof FontCmp) {
                    	FontCmp fc = (FontCmp) ((IObjectVar) cv).getOId();
                    	modifyFont(fc);
                    }                        
                } 
            } 
        } 
		return this;
    }	
    
    /**
     * Changes the font of an object.
     * <p>
     * Equivalent to <code>CHANGE-FONT</code>.
     *
     * @param fc the new font of this object
     * @return this object
     */
    public BaseGUIControl modifyFont(FontCmp fc) {
    	try {
	    	// The peer is updated before the local font. If the peer call throws, setFont is
	    	// skipped and the local font stays as it was. A null font skips the peer but is still
	    	// passed to setFont.
	    	if ((fc != null) && (isValidRemoteControl())) {
	    		controlPeersetFont(fc.getFontId(false));
	    	} 
	    	setFont(fc);
    	} catch (IOException ioe) {
    		ScreenUtility.handleIOException(ioe);
		}
		
		return this;
    }
    
    /**
     * Changes the enable state of an object.
     * <p>
     * Equivalent to <code>ENABLE</code> and <code>DISABLE</code>.
     *
     * @param e a value indicating the enabled state of this object.
     * <div STYLE="margin-left: 2.5em;text-align:justify;margin-right:2.5em">	 	
     * <br><em>Non zero</em> = enabled object.
     * <br><em>Zero</em> = disabled object.
     * </div>
     * @return this object
     */
    public BaseGUIControl modifyEnabled(float e) {
        // Only exactly 0 disables. Any other value, including negatives and NaN, enables.
        if (e == 0) {
    		 modifyEnabled(false);
    	} else {
    		modifyEnabled(true);
    	}   
		return this;
    }
    
    /**
     * Changes the enable state of an object.
     * <p>
     * Equivalent to <code>ENABLE</code> and <code>DISABLE</code>.
     *
     * @param e a value indicating the enabled state of this object.
     * <div STYLE="margin-left: 2.5em;text-align:justify;margin-right:2.5em">	 	
     * <br><em>true</em> = enabled object.
     * <br><em>false</em> = disabled object.
     * </div>
     * @return this object
     */
    public BaseGUIControl modifyEnabled(boolean e) {
        // Local state is set even without a remote control. When remote, putControlInfo runs only
        // after the peer call succeeds.
        setEnabled(e);
        if (isValidRemoteControl()) {
        	try {
        		controlPeersetEnabled(e);
        		putControlInfo();
        	} catch (IOException ioe) {
        		ScreenUtility.handleIOException(ioe);
			}
        }   
		return this;
    }
   
    /**
     * Changes the enable state of an object.
     * <p>
     * Equivalent to <code>ENABLE</code> and <code>DISABLE</code>.
     *
     * @param e a value indicating the enabled state of this object.
     * <div STYLE="margin-left: 2.5em;text-align:justify;margin-right:2.5em">	 	
     * <br><em>Non zero</em> = enabled object.
     * <br><em>Zero</em> = disabled object.
     * </div>
     * @return this object
     */
    public BaseGUIControl modifyEnabled(CobolVar e) {
    	return modifyEnabled((CobValue)e);
    }    
    
    
    /**
     * Changes the enable state of an object.
     * <p>
     * Equivalent to <code>ENABLE</code> and <code>DISABLE</code>.
     *
     * @param e a value indicating the enabled state of this object.
     * <div STYLE="margin-left: 2.5em;text-align:justify;margin-right:2.5em">	 	
     * <br><em>Non zero</em> = enabled object.
     * <br><em>Zero</em> = disabled object.
     * </div>
     * @return this object
     */
    public BaseGUIControl modifyEnabled(CobValue e) {
    	// The value is read once with tofloat and then compared with exactly 0.
    	modifyEnabled(e.tofloat());
		return this;
    }
    
    /**
     * Changes the visible state of an object.
     * <p>
     * Equivalent to <code>SHOW</code> and <code>HIDE</code>.
     *
     * @param e a value indicating the visible state of this object.
     * <div STYLE="margin-left: 2.5em;text-align:justify;margin-right:2.5em">	 	
     * <br><em>Non zero</em> = visible object.
     * <br><em>Zero</em> = invisible object.
     * </div>
     * @return this object
     */
    public BaseGUIControl modifyVisible(float e) {
    	// Only exactly 0 hides. Any other value, including negatives and NaN, shows.
    	if (e == 0) {
  		 modifyVisible(false);
   	} else {
   		modifyVisible(true);
   	}
		return this;
    }

    /**
     * Changes the visible state of an object.
     * <p>
     * Equivalent to <code>SHOW</code> and <code>HIDE</code>.
     *
     * @param e a value indicating the visible state of this object.
     * <div STYLE="margin-left: 2.5em;text-align:justify;margin-right:2.5em">	 	
     * <br><em>true</em> = visible object.
     * <br><em>false</em> = invisible object.
     * </div>
     * @return this object
     */
    public BaseGUIControl modifyVisible(boolean e) {
        // Local visibility is set first. When remote, the queued paramCS goes along with the peer
        // call, and putControlInfo runs only if that call succeeds.
        setVisible(e);
        if (isValidRemoteControl()) {
        	try {
        		controlPeersetVisible(e,paramCS);
        		putControlInfo();
        	} catch (IOException ioe) {
        		ScreenUtility.handleIOException(ioe);
			}
        }       
		return this;
    }

    /**
     * Changes the visible state of an object.
     * <p>
     * Equivalent to <code>SHOW</code> and <code>HIDE</code>.
     *
     * @param e a value indicating the visible state of this object.
     * <div STYLE="margin-left: 2.5em;text-align:justify;margin-right:2.5em">	 	
     * <br><em>Non zero</em> = visible object.
     * <br><em>Zero</em> = invisible object.
     * </div>
     * @return this object
     */
    public BaseGUIControl modifyVisible(CobolVar e) {
    	return modifyVisible((CobValue)e);
    }    
    
    /**
     * Changes the visible state of an object.
     * <p>
     * Equivalent to <code>SHOW</code> and <code>HIDE</code>.
     *
     * @param e a value indicating the visible state of this object.
     * <div STYLE="margin-left: 2.5em;text-align:justify;margin-right:2.5em">	 	
     * <br><em>Non zero</em> = visible object.
     * <br><em>Zero</em> = invisible object.
     * </div>
     * @return this object
     */
    public BaseGUIControl modifyVisible(CobValue e) {
    	modifyVisible(e.tofloat());
		return this;
    }

    /**
     * Changes the highlighted state of an object.
     * <p>
     * Equivalent to <code>HIGH</code> and <code>LOW</code>.
     *
     * @param b a value indicating the highlighted state of this object.
     * <div STYLE="margin-left: 2.5em;text-align:justify;margin-right:2.5em">	 	
     * <br><em>true</em> = highlighted object.
     * <br><em>false</em> = non highlighted object.
     * </div>
     * @return this object
     */
    public BaseGUIControl modifyHighlight(boolean b) {
    	// This has no effect in this class: the argument is ignored and only this object is
    	// returned. Subclasses may override it.
    	return this;
    }

    /**
     * Changes the lowlighted state of an object.
     * <p>
     * Equivalent to <code>LOW</code>.
     *
     * @param b a value indicating the low highlighted state of this object.
     * <div STYLE="margin-left: 2.5em;text-align:justify;margin-right:2.5em">	 	
     * <br><em>true</em> = lowlighted object.
     * <br><em>false</em> = non lowlighted object.
     * </div>
     * @return this object
     */
    public BaseGUIControl modifyLowlight(boolean b) {
    	// This has no effect in this class; the argument is ignored.
    	return this;
    }

    /**
     * Resets the current highlighted or lowlighted state of an object.
     * <p>
     * Equivalent to <code>STANDARD</code>.
     *
     * @param b a value to be always <code>true</code>.
     * <div STYLE="margin-left: 2.5em;text-align:justify;margin-right:2.5em">	 	
     * <br><em>true</em> = object rendered in standard state.
     * <br><em>false</em> = no operation.
     * </div>
     * @return this object
     */
    public BaseGUIControl modifyStandard(boolean b) {
    	// This has no effect in this class, whatever b is.
    	return this;
    }

    /**
     * Changes the high background color of an object.
     * <p>
     * Equivalent to <code>BACK-HIGH</code>.
     *
     * @param b a value indicating the highlighted state of the background this object.
     * <div STYLE="margin-left: 2.5em;text-align:justify;margin-right:2.5em">	 	
     * <br><em>true</em> = object with highlighted background.
     * <br><em>false</em> = object with standard background.
     * </div>
     * @return this object
     */
    public BaseGUIControl modifyBackHigh(boolean b) {
    	// This has no effect in this class; the argument is ignored.
    	return this;
    }

    /**
     * Changes the low background color of an object.
     * <p>
     * Equivalent to <code>BACK-LOW</code>.
     *
     * @param b a value indicating the lowlighted state of the background this object.
     * <div STYLE="margin-left: 2.5em;text-align:justify;margin-right:2.5em">	 	
     * <br><em>true</em> = object with lowlighted background.
     * <br><em>false</em> = object with standard background.
     * </div>
     * @return this object
     */
    public BaseGUIControl modifyBackLow(boolean b) {
    	// This has no effect in this class; the argument is ignored.
    	return this;
    }

    /**
     * Resets the current high or low background color of an object.
     * <p>
     * Equivalent to <code>BACK-STANDARD</code>.
     *
     * @param b always <code>true</code>.
     * @return this object
     */
    public BaseGUIControl modifyBackStandard(boolean b) {
    	// This has no effect in this class, whatever b is.
    	return this;
    }
    
    /**
     * Changes the minimum height in lines of this control.
     * <p>
     * Equivalent to <code>CHANGE-MINIMUM-HEIGHT </code>.
     *
     * @param jc data of type <code>Float</code>, the new height of this control
     * @return this object
     */
	public BaseGUIControl modifyMinHeight(CobolVar jc) {
		return modifyMinHeight((CobValue)jc);
	}
	
    /**
     * Changes the minimum height in lines of this control.
     * <p>
     * Equivalent to <code>CHANGE-MINIMUM-HEIGHT </code>.
     *
     * @param jc data of type <code>Float</code>, the new height of this control
     * @return this object
     */
	public BaseGUIControl modifyMinHeight(CobValue jc) {
		// This has no effect in this class. The value is not even evaluated, so the float overload
		// is not reached from here.
		return this;
	}
	
    /**
     * Changes the minimum height in lines of this control.
     * <p>
     * Equivalent to <code>CHANGE-MINIMUM-HEIGHT </code>.
     *
     * @param jc the new height of this control
     * @return this object
     */
	public BaseGUIControl modifyMinHeight(float jc) {
		// This has no effect in this class; the height is ignored.
		return this;
	}

	/**
     * Changes the maximum height in lines of this control.
     * <p>
     * Equivalent to <code>CHANGE-MAXIMUM-HEIGHT </code>.
     *
     * @param jc data of type <code>Float</code>, the new height of this control
     * @return this object
     */
	public BaseGUIControl modifyMaxHeight(CobolVar jc) {
		return modifyMaxHeight((CobValue)jc);
	}
		
    /**
     * Changes the maximum height in lines of this control.
     * <p>
     * Equivalent to <code>CHANGE-MAXIMUM-HEIGHT </code>.
     *
     * @param jc data of type <code>Float</code>, the new height of this control
     * @return this object
     */
	public BaseGUIControl modifyMaxHeight(CobValue jc) {
		// This has no effect in this class. The value is not evaluated and the float overload is
		// not reached.
		return this;
	}
	
    /**
     * Changes the maximum height in lines of this control.
     * <p>
     * Equivalent to <code>CHANGE-MAXIMUM-HEIGHT </code>.
     *
     * @param jc the new height of this control
     * @return this object
     */
	public BaseGUIControl modifyMaxHeight(float jc) {
		// This has no effect in this class; the height is ignored.
		return this;
	}

	/**
     * Changes the minimum width in lines of this control.
     * <p>
     * Equivalent to <code>CHANGE-MINIMUM-WIDTH </code>.
     *
     * @param jc data of type <code>Float</code>, the new width of this control
     * @return this object
     */
	public BaseGUIControl modifyMinWidth(CobolVar jc) {
		return modifyMinWidth((CobValue)jc);
	}
	
    /**
     * Changes the minimum width in lines of this control.
     * <p>
     * Equivalent to <code>CHANGE-MINIMUM-WIDTH </code>.
     *
     * @param jc data of type <code>Float</code>, the new width of this control
     * @return this object
     */
	public BaseGUIControl modifyMinWidth(CobValue jc) {
		// This has no effect in this class. The value is not evaluated and the float overload is
		// not reached.
		return this;
	}
	
    /**
     * Changes the minimum width in lines of this control.
     * <p>
     * Equivalent to <code>CHANGE-MINIMUM-WIDTH </code>.
     *
     * @param jc the new width of this control
     * @return this object
     */
	public BaseGUIControl modifyMinWidth(float jc) {
		// This has no effect in this class; the width is ignored.
		return this;
	}

	/**
     * Changes the maximum width in lines of this control.
     * <p>
     * Equivalent to <code>CHANGE-MAXIMUM-WIDTH </code>.
     *
     * @param jc data of type <code>Float</code>, the new width of this control
     * @return this object
     */
	public BaseGUIControl modifyMaxWidth(CobolVar jc) {
		return modifyMaxWidth((CobValue)jc);
	}
		
    /**
     * Changes the maximum width in lines of this control.
     * <p>
     * Equivalent to <code>CHANGE-MAXIMUM-WIDTH </code>.
     *
     * @param jc data of type <code>Float</code>, the new width of this control
     * @return this object
     */
	public BaseGUIControl modifyMaxWidth(CobValue jc) {
		// This has no effect in this class. The value is not evaluated and the float overload is
		// not reached.
		return this;
	}
	
    /**
     * Changes the maximum width in lines of this control.
     * <p>
     * Equivalent to <code>CHANGE-MAXIMUM-WIDTH </code>.
     *
     * @param jc the new width of this control
     * @return this object
     */
	public BaseGUIControl modifyMaxWidth(float jc) {
		// This has no effect in this class; the width is ignored.
		return this;
	}
		
	/**
	 * Maps a standard font name (written with '-' or '_') to its font index;
	 * unknown names give the default font index.
	 *
	 * @param stridxfont the font name
	 * @return the font index
	 */
	private int getIdxFont(String stridxfont) {
		// The default index is used for names that match nothing. The mapping is TRADITIONAL 0,
		// FIXED 1, LARGE 2, SMALL 3, MEDIUM 4 and DEFAULT 5. Each name matches case-insensitively
		// with '-' or '_'. A null name throws NullPointerException.
		int idxfont = 5;
     	
    	if (stridxfont.equalsIgnoreCase("SMALL-FONT") || 
    		stridxfont.equalsIgnoreCase("SMALL_FONT")){
    		idxfont = 3;
    	} else {
    		if (stridxfont.equalsIgnoreCase("TRADITIONAL-FONT") || 
    		   	stridxfont.equalsIgnoreCase("TRADITIONAL_FONT")) {
		    	idxfont = 0;
		    } else {
		    	if (stridxfont.equalsIgnoreCase("DEFAULT-FONT") || 
		    	   	stridxfont.equalsIgnoreCase("DEFAULT_FONT")) {
		    		idxfont = 5;
			    } else {
			    	if (stridxfont.equalsIgnoreCase("MEDIUM-FONT") || 
			    	   	stridxfont.equalsIgnoreCase("MEDIUM_FONT")) {
			    		idxfont = 4;
				    } else {
				    	if (stridxfont.equalsIgnoreCase("LARGE-FONT") || 
				    	   	stridxfont.equalsIgnoreCase("LARGE_FONT")) {
				    		idxfont = 2;
					    }  else {
					    	if (stridxfont.equalsIgnoreCase("FIXED-FONT") || 
					    	   	stridxfont.equalsIgnoreCase("FIXED_FONT")) {
					    		idxfont = 1;
						    }
					    }	    	
				    } 	    
			    }	    	
		    }
    	}    
		return idxfont;
	}

	 /**
	 * Sets the font of an object to the standard font with the given name.
     *
     * @param stridxfont the name of the new font of the object, one of
     * 	 <ul>
     *   <li>TRADITIONAL-FONT</li>
     *   <li>FIXED-FONT</li>
     *   <li>SMALL-FONT</li>
     *   <li>LARGE-FONT</li>
     *   <li>MEDIUM-FONT</li>
     *   <li>DEFAULT-FONT</li>
     *   </ul>
     *   (with '-' or '_'); any other name selects the default font
     * @return this object
     */
    public BaseGUIControl setFont(String stridxfont) {
    	// This sets the local font only; unlike modifyFont, the peer is never called.
    	setFont(getIdxFont(stridxfont));
		return this;
    }

	 /**
	 * Sets the font of an object to one of the standard fonts.
     *
     * @param idxfont the index of the new font of the object
     * @return this object
     */
    public BaseGUIControl setFont(int idxfont) {
    	// This sets the local font only, with no peer call. A null from getFont is passed on
    	// unchanged.
    	FontCmp tmpf = FontCmp.getFont(idxfont);
    	setFont(tmpf);
		return this;
    }
    
    /**
     * Adds a child object to this group.
     *
     * @param ctl the child group
     * @return this object
     */
    public BaseGUIControl addChildScreen(BaseGUIControl ctl) {
    	// A child is added through addChildGraphics and nothing else is done here.
    	addChildGraphics(ctl);
    	return this;
    }	

}
