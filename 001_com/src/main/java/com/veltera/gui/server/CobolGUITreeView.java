package com.veltera.gui.server;

import com.veltera.gui.ParamElementVector;
import com.veltera.gui.ParamVector;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.FileImage;
import com.veltera.rts.GuiDef;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.IObjectVar;
import com.veltera.rts.IPicNumEdit;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.UserHandles;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * GUI Server-side TreeView control Class
 */
public class CobolGUITreeView extends PlainTextControl implements RuntimeErrorsNumbers {

	/**
	 * Kept for identification only; nothing in this class reads it.
	 */
	public final String rcsid = "$Id: CobolGUITreeView.java,v 1.21 2009/03/05 08:44:49 jdoe Exp $";

	private ICobolVar bitmapHandle;

	/**
	 * Properties queued by setPropLocal, in call order, and replayed by displaysetProp when the
	 * control is displayed.
	 */
	private Vector vectorControlProperties = new Vector();

	/**
	 * Order matters: getPropName maps id N to element N-1, so inserting or reordering entries
	 * renames every later id.
	 */
	final static Vector treePropertiesWords = new Vector();
	static {
		treePropertiesWords.addElement("PARENT");
		treePropertiesWords.addElement("PLACEMENT");
		treePropertiesWords.addElement("ITEM");
		treePropertiesWords.addElement("BITMAP-HANDLE");
		treePropertiesWords.addElement("BITMAP-WIDTH");
		treePropertiesWords.addElement("ITEM-TO-ADD");
		treePropertiesWords.addElement("ITEM-TEXT");
		treePropertiesWords.addElement("NEXT-ITEM");
		treePropertiesWords.addElement("ITEM-TO-DELETE");
		treePropertiesWords.addElement("RESET-LIST");
		treePropertiesWords.addElement("ENSURE-VISIBLE");
		treePropertiesWords.addElement("EXPAND");
		treePropertiesWords.addElement("ITEM-TO-EMPTY");
		treePropertiesWords.addElement("BITMAP-NUMBER");
		treePropertiesWords.addElement("HIDDEN-DATA");
		treePropertiesWords.addElement("HAS-CHILDREN");
	}

	/**
	 * Class constructor
	 */
	public CobolGUITreeView(String n, ICobolVar parent,
			CobolGUIEnvironment env) {
		super(n, parent, env);
		controlPeerType = TREE_VIEW;
		isInputField = true;
		isEventGenerator = true;
	}

	/**
	 * Pushes the locally held bitmap to the peer. The handle may be an object variable or a
	 * numeric user handle. Anything that does not resolve to a FileImage sends image id -1
	 * instead.
	 */
	protected void componentDisplayProp()
	throws IOException {
		// With no handle ever set, nothing is sent at all, not even the -1 reset.
		if (bitmapHandle != null) {
			FileImage fim = null;
			Object id = null;
			
			if (bitmapHandle instanceof IObjectVar) {
				id = ((IObjectVar)bitmapHandle).getOId();
			}
			else if (bitmapHandle instanceof INumericVar) {
				id = UserHandles.getId(((INumericVar)bitmapHandle).toint());
			}
			
			if(id instanceof FileImage)
				fim = (FileImage)id;

			if(fim != null) {
				controlPeersetImage(fim.getImageId(), 0);
			}
			else
				controlPeersetImage(-1, 0);
			controlPeerdisplayProp();
		}
	}

	/**
	 * Set a property with an array of string values
	 * @param key property Id
	 * @param values array of string values to be set
	 * @param haveGiving a boolean set if exist a giving with this property
	 */
	protected String componentsetProp(int key, String[] values, boolean haveGiving) {
		String Return = "0";
		try{
			Return = controlPeersetProp(key, values, haveGiving);
		} catch(IOException e) {
			ScreenUtility.handleIOException(e);
		}
		return Return;
	}

	/**
	 * Set a property with a CobolVar value; BITMAP-HANDLE is kept locally
	 * @param key property Id
	 * @param valCV CobolVar value 
	 * @param length string length
	 * @param haveGiving a boolean set if exist a giving with this property
	 * @return
	 */
	protected String componentsetProp(int key, ICobolVar valCV, int length, boolean haveGiving) {
		String Return = "0";
		
		// Key 10 (bitmap handle) is stored here and not sent. It reaches the peer through
		// componentDisplayProp and is read back by controlPeergetProp.
		if(key==ParamsValues.A_BITMAP_HANDLE) {
			bitmapHandle = valCV;
		}
		else {
			try{
				// Keys 129 and 115 go through the String overload, so they can be sent as
				// integers. Edited pictures are trimmed first so padding does not stop
				// Float.parseFloat.
				if(key != ParamsValues.A_ITEM_TO_ADD
						&& key != ParamsValues.A_HIDDEN_DATA) {
					Return = controlPeersetProp(key, valCV, length, haveGiving);
				}
				else {
					/* Pass the value as a trimmed string */
					if(valCV instanceof IPicNumEdit) {
						String tmp = valCV.toString().trim();
						tmp = ScreenUtility.rightTrim(tmp);
						Return = controlPeersetProp(key, tmp, length, haveGiving);
					}
					else if(valCV instanceof INumericVar) {
						Return = controlPeersetProp(key,((INumericVar)valCV).toString(),length,haveGiving);
					}
					else {
						Return = controlPeersetProp(key, valCV.toString(), length, haveGiving);
					}	
				}
			} catch(IOException e) {
				ScreenUtility.handleIOException(e);
			}
		}
		return Return;
	}

	/**
	 * Basic control add string-style
	 * @param style number
	 */
	protected void componentsetStyle(String style)
	throws IOException {
		controlPeersetStyle(style);
	}

	/**
	 * Return a string property name. Property ids from 4097 up are mapped
	 * onto the TreeView property list
	 * @param value numeric property id
	 * @return string property name
	 */
	protected String getPropName(int value){
		String Return = "";
		if(value >= 4097)
			/*It's a big number*/
			value -= 4091;
				
		if(value <= treePropertiesWords.size())
			Return = (String)treePropertiesWords.elementAt(value-1);
		return Return;
	}

	/**
	 * Return a string TreeView style
	 * @param style number
	 * @return string vector
	 */
	protected String[] getStyleName(int style) {
		return super.getStyleName(style);
	}

	/**
	 * Basic control string-style number (style-name)
	 * @param s style
	 * @return style number
	 */
	protected int getStyleNumber(String s){
		if(s.equalsIgnoreCase("BOXED"))
			return(0x00000001);
		else if(s.equalsIgnoreCase("NO-BOX"))
			return(0x00000002);
		else if(s.equalsIgnoreCase("BUTTONS"))
			return(0x00000004);
		else if(s.equalsIgnoreCase("SHOW-LINES"))
			return(0x00000008);
		else if(s.equalsIgnoreCase("LINES-AT-ROOT"))
			return (0x00000010);
		else if(s.equalsIgnoreCase("SHOW-SEL-ALWAYS"))
			return(0x00000020);
		else
			return super.getStyleNumber(s);
	}

	/**
	 * Basic Control
	 * @return
	 */
	protected int getTerminationValue() {
		return 0;
	}

	/**
	 * Basic Control
	 * @return
	 */
	protected int getExceptionValue() {
		return 0;
	}

	/**
	 * Same initialization as the base control
	 */
	protected void initialize() {
		super.initialize();
	}

	/**
	 * The base class handles the event first. Only when it did not return 4 is the control's own
	 * variable set. That also needs a record of type 7, key status 0 and event 16411, and the
	 * variable receives the event's second data value.
	 */
	public int fireevent(RemoteRecordAccept rra) {
		ICobolVar cobolComponentO = getCobolComponentO();
		int ea = super.fireevent(rra);
		if (ea != 4) {
			if (rra.getRecordType() == 7) {
				if(rra.getKeyStatus() == 0) {
					if(rra.getEventType() == GuiDef.MSG_TV_SELCHANGING) {
						if(cobolComponentO != null) {
							cobolComponentO.ieval().set(rra.getEventData2());
						}
					}
				}
			}
		}
		return ea;
	}

	/**
	 * Store a property to be sent at display time
	 * @param k string property id value
	 * @param v property value
	 * @param givinFlag boolean
	 */
	protected void setPropLocal(Object k, Object v, boolean givinFlag, Object lp, Object gs) {
		/* Check whether the props must be loaded at the display time */
		if((getOperationTime() == DECLARATION_TIME) && (!propmustbeload))
			propmustbeload = checkIfPropMustBeLoad(k);
		PropElement pe = new PropElement(getOperationTime(),k,v,givinFlag, lp, gs);
		lastPropLength = null;
		lastPropGiving = null;
		vectorControlProperties.add(pe);
	}

	protected void setPropLocal(ICobolVar ks, ICobolVar sC, ICobolVar eS, Object k, Object v, boolean givinFlag, Object lp, Object gs) {
		PropElement pe = new PropElement(ks, sC, eS, getOperationTime(),k,v,givinFlag, lp, gs);
		lastPropLength = null;
		lastPropGiving = null;
		vectorControlProperties.add(pe);
	}

	protected void displaysetProp() throws IOException {
		Enumeration e = vectorControlProperties.elements();
		PropElement ctl;
		while(e.hasMoreElements()) {
			ctl = (PropElement)e.nextElement();
			super.displaysetProp(ctl);
		}
	}

	/**
	 * Removes every queued property recorded at the given operation time. The index advances only
	 * when nothing is removed, because remove shifts the following elements down.
	 */
	void deleteProperties(int time) {
		int i = 0;
		while(i < vectorControlProperties.size()) {
			PropElement ctl = (PropElement)vectorControlProperties.elementAt(i);
			if(ctl.getOpTim() == time) {
				vectorControlProperties.remove(i);
			}
			else
				i++;
		}
	}

	/**
	 * After the base giving handling, the bitmap is redisplayed and the pending parameters are
	 * sent to the parent window as one update. The giving list and the parameter buffer are then
	 * reset so the next call starts empty.
	 */
	protected void manageGiving(PropElement ctl, String retVal,Object giving) throws IOException {
		super.manageGiving(ctl,retVal,giving);
		/*If we have used a GIVING clause, the control must be update!*/
		componentDisplayProp();
		/* Get the Update Buffer from the parent */
		getParentBGW().getParamCSWindow().addElement(new ParamElementVector(ParamsValues.P_C_VECTOR_PARAM,controlPeerServerId,paramCS));
		getParentBGW().sendParams(getParentBGW().getParamCSWindow());
		/*Clear the local properties and vector passed*/
		propwithGiving.removeAllElements();
		paramCS = new ParamVector();
	}

	/**
	 * Without a giving target, the value is parsed as a float and truncated for the integer keys
	 * listed below. For example, "3.7" is sent as 3. An integer key with a non-numeric value is
	 * not sent and returns "0". Every other key is passed on unchanged as a string.
	 */
	String controlPeersetProp(int key, String value, int length, boolean givingFlag)
	throws IOException{
		float floatValue = 0;
		int intValue;
		boolean send = false;
		boolean sendint = false;

		/* Send numeric properties as integers */
		if(givingFlag) {
			return super.controlPeersetProp(key, value, length, givingFlag);
		} else {
			boolean error = false;
			try {
				floatValue = Float.parseFloat(value);
			}catch (NumberFormatException e) { error = true; }
			intValue = (int)floatValue;

			switch (key) {
			case ParamsValues.A_ACTION:
			case ParamsValues.A_BITMAP_NUMBER:
			case ParamsValues.A_BITMAP_WIDTH:
			case ParamsValues.A_ENSURE_VISIBLE:
			case ParamsValues.A_EXPAND:
			case ParamsValues.A_HAS_CHILDREN:
			case ParamsValues.A_ITEM:
			case ParamsValues.A_ITEM_TO_DELETE:
			case ParamsValues.A_ITEM_TO_EMPTY:
			case ParamsValues.A_MASS_UPDATE:
			case ParamsValues.A_PARENT:
			case ParamsValues.A_RESET_LIST:
				if (!error)
					sendint = true;
				break;
			default:
				send = true;
				break;
			}
			if (send || sendint) {
				if (sendint && !givingFlag)
					return super.controlPeersetProp(key, intValue);
				else {
					/* Pass the string value unchanged */
					return super.controlPeersetProp(key, value, length, givingFlag);
				}
			} else {
				return "0";
			}
		}
	}

	/**
	 * Functions used by display method to check which property is to be
	 * load before to display a control
	 * @param p Property String key
	 * @return boolean is TRUE if it's to be loaded otherwise is FALSE
	 */
	protected boolean checkIfPropMustBeLoad(Object p) {
		boolean Return = false;
		Integer iparam = loadPropKeyName(p);
		if(iparam == null)
			return Return;
		switch(iparam.intValue()){
		case ParamsValues.A_ACTION:
		case ParamsValues.A_HIDDEN_DATA:
		case ParamsValues.A_ITEM_TO_ADD:
		case ParamsValues.A_ITEM_TO_DELETE:
		case ParamsValues.A_ITEM_TO_EMPTY:
		case ParamsValues.A_MASS_UPDATE:
		case ParamsValues.A_RESET_LIST:
			Return = true;
			default : break;
		}
		return Return;
	}

	/**
	 * Key 10 is answered from the locally held handle as an int, or 0 when none was set. All other
	 * keys are queried from the peer.
	 */
	public String controlPeergetProp(int key)
	throws IOException {
		String Return = "0";
		switch (key) {
		case ParamsValues.A_BITMAP_HANDLE:
			if(bitmapHandle != null)
				Return = String.valueOf(bitmapHandle.toint());
			else 
				Return = String.valueOf(0);
			break;
		default:
			Return = super.controlPeergetProp(key);
			break;
		}
		return Return;
	}
}
