/*
 * Server side of a COBOL push button: it keeps the termination and exception values, bitmap
 * properties and style flags, and turns clicks or invoked presses into CobolRecordAccept events.
 * Properties set from COBOL arrive in componentsetProp, which either stores them here or forwards
 * them toward the peer. componentDisplayProp then resolves a FileImage and pushes the image id and
 * bitmap number to the peer only when they differ from the last values sent, which are held in the
 * clsent fields. Style names and bit values are mapped both ways by getStyleNumber and
 * getStyleName, applied by the two componentsetStyle methods, and destroy resets the last-sent
 * cache.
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

public class CobolGUIPushButton extends BaseGUIControl {
	public final String rcsid = "$Id: CobolGUIPushButton.java,v 1.30 2008/09/17 13:31:31 devuser Exp $";	
	
	static final int BITMAP_WIDTH_OVERHEAD=8;
	static final int BITMAP_HEIGHT_OVERHEAD=7;
	
	//PushButtonProperties
	public static final int PBP_BITMAP_NUMBER=3;
	public static final int PBP_BITMAP_HANDLE=4;
	/**
	 * Shares the value 3 with PBP_BITMAP_NUMBER, so getPropName reports both as BITMAP-NUMBER.
	 */
	public static final int PBP_BITMAP_DEFAULT=3;
	public static final int PBP_BITMAP_DISABLED=21;  
    public static final int PBP_BITMAP_ROLLOVER=22;
    public static final int PBP_BITMAP_PRESSED=23;

	//Attibuti per le proprieta` della CobolGUIPushButton
	ICobolVar bitmapHandle;
	FileImage bitmapHandleFim;
	/**
	 * Set from the BITMAP-NUMBER or BITMAP-DEFAULT value in controlPeersetProp; a value that does
	 * not parse as an integer leaves it at 0.
	 */
	int bitmapNumber=1;
	/**
	 * A positive value makes a press go through parentWindow.tubo; OK-BUTTON sets it to 13.
	 */
	int terminationValue;
	/**
	 * A positive value wins over terminationValue in intActionPerformed; CANCEL-BUTTON sets it to
	 * 27.
	 */
	int exceptionValue;
	private boolean isDefaultButton;

	//Attributi per sapere il tipo di FIM assegnato al bitmap		
	private FileImage clsentFIM = null;
	/**
	 * Each clsent field holds the last value sent to the peer, and -1 means nothing has been sent
	 * yet; controlPeergetProp reports -1 as 0.
	 */
	private int clsentBITMAP_HANDLE= -1;
	private int clsentBITMAP_NUMBER= -1;
	private int clsentBITMAP_DISABLED= -1;	
	private int clsentBITMAP_ROLLOVER= -1;
	private int clsentBITMAP_PRESSED= -1;
	private int clsentBITMAP_WIDTH = -1;
	private int clsentTITLE_POSITION = -1;
	
	/**
	 * Set only while getOperationTime() is MODIFY_TIME, so componentDisplayProp can skip resending
	 * the image when neither handle nor number changed. Both flags are cleared after each bitmap
	 * display.
	 */
	private boolean modifyBITMAP_HANDLE=false;
	private boolean modifyBITMAP_NUMBER=false;
	
	//Tabella con i nomi delle proprieta' del controllo
	private static final Hashtable<Integer,String> propIdxs=new Hashtable<Integer, String>();
	static {
		propIdxs.put(new Integer(CobolGUIPushButton.PBP_BITMAP_DEFAULT),"BITMAP-NUMBER");
		propIdxs.put(new Integer(CobolGUIPushButton.PBP_BITMAP_HANDLE),"BITMAP-HANDLE");
		propIdxs.put(new Integer(CobolGUIPushButton.PBP_BITMAP_DISABLED),"BITMAP-DISABLED"); 
	    propIdxs.put(new Integer(CobolGUIPushButton.PBP_BITMAP_ROLLOVER),"BITMAP-ROLLOVER");
	    propIdxs.put(new Integer(CobolGUIPushButton.PBP_BITMAP_PRESSED),"BITMAP-PRESSED");

	}
	
	public CobolGUIPushButton(String n, ICobolVar parent, CobolGUIEnvironment env) {
		super(n, parent, env);		
		controlPeerType= PUSH_BUTTON;		
		isInputField=true;
		isEventGenerator=true;
	}

	/**
	 * 
	 * Da chiamare quando si preme un pushbutton o si usa una operazione invoke che ne simula la pressione
	 * 
	 * 
	 */
	  private CobolRecordAccept intActionPerformed(boolean checkHaveFocus) {
			// Returns null, sending no event, when no accept is active and the button is not
			// self-act, or when a skip was requested. Otherwise a positive exception value gives a
			// record at once, a positive termination value goes through tubo, and with neither a
			// plain record is built.
			CobolRecordAccept Return=null;
			// Runs before any early return, so the current focus is kept even when the press
			// produces no event.
			parentWindow.preserveFocusCurrent(this);
			if (!getActiveAccept() ) {
			    //Tutti i controlli differenti dai Self-act....
			    //quando sono invocati (non premuti) devono uscire
				  if (!isSelfAct()) {
					  return Return;
				  }  				
			}
			// The skip is one-shot: the flag is cleared here, so only the next press is swallowed.
			if ( skipnextclicked) {
				skipnextclicked=false;
				return Return;
			}
			if (exceptionValue > 0) {
				Return=new CobolRecordAccept(5,
	 			  96,4,
					  this,true,true);
			} else {
				if (terminationValue > 0) {
					//Bisogna verificare che il pushbutton abbia il fuoco o che sia un default button o App Button			
					if (((isSelfAct() || isDefaultButton) && parentWindow.getActiveControl() != this)
						|| (parentWindow.getActiveControl() != null && !parentWindow.getActiveControl().hasEventProc())) {
						// Example: an OK-BUTTON, which has terminationValue 13 and isDefaultButton
						// true, is clicked while an entry field has focus. The active control is
						// not this button, so tubo is called with the active control instead of
						// the button.
						Return=parentWindow.tubo(
							9,
							parentWindow.getActiveControl(),
							checkHaveFocus,
							new CobolRecordAccept(5,
										96,
										4, this,false,false,true
										),
							terminationValue,
							true,
							false);
					} else {
						Return=parentWindow.tubo(9,this,checkHaveFocus,
							new CobolRecordAccept(5,
									96,
									4, this,false,false,true
									),
								terminationValue,true,false);
					}
				} else {
					Return=new CobolRecordAccept(5,
						96,
						4, this,true,true);
				}
			}		
			
			return Return;
	  }
	  
	  public CobolRecordAccept controlClicked(CobolRecordAccept cra) {
			CobolRecordAccept Return=null;
			//Verifica che sia il tipo di evento atteso 			
			switch(cra.getEventData2()){
				case 300:
				case 301:					
					Return = intActionPerformed(false);					
					break;
				case 1001:
					Return =  intActionPerformed(true);
					break;
			}	
			return Return;
		}	
	  
	/**
	 * Termination and exception values are kept here and never reach the peer. Every bitmap key
	 * first sets bit 0x8000 and reapplies the styles, so bitmapStyle is already true when
	 * componentDisplayProp runs.
	 */
	protected String componentsetProp(int key, ICobolVar valCV, int length, boolean haveGiving) {
			try {
				if (key==ParamsValues.A_TERMINATION_VALUE) {
					terminationValue = valCV.toint();
					return ("1");
				} else if (key==ParamsValues.A_EXCEPTION_VALUE) {					
					exceptionValue = valCV.toint();
					return ("1");				
				} else if (key==ParamsValues.A_BITMAP_NUMBER ||
						key==ParamsValues.A_BITMAP_DEFAULT ||
						key==ParamsValues.A_BITMAP_DISABLED ||
						key==ParamsValues.A_BITMAP_ROLLOVER ||
						key==ParamsValues.A_BITMAP_PRESSED) {		
					styleoneset=styleoneset|0x8000;
					componentsetStyle();
					if (key == ParamsValues.A_BITMAP_NUMBER || key == ParamsValues.A_BITMAP_DEFAULT) {
						if (getOperationTime() == MODIFY_TIME){ 
							modifyBITMAP_NUMBER=true;
						}
					} 											
					return (controlPeersetProp(key,valCV,length,haveGiving));
				} else if (key ==ParamsValues.A_BITMAP_HANDLE) {
					if (getOperationTime() == MODIFY_TIME){ 
						modifyBITMAP_HANDLE=true;
					}																	
					// The handle is only stored; componentDisplayProp turns it into an image
					// later.
					bitmapHandle = valCV;
					styleoneset=styleoneset|0x8000;
					componentsetStyle();
					return ("1");
				} else {
					return (controlPeersetProp(key,valCV,length,haveGiving));
				}	
			} catch (IOException e) {
				// The error is handled here and the caller still gets "1".
				ScreenUtility.handleIOException(e);
				return ("1");
			}
	}
	
	
	
	protected String componentsetProp(int key,String[] s,boolean haveGiving) {
		// Array-valued properties are not handled by this control and always answer "0".
		return ("0");
	}
	
	protected void componentDisplayProp() throws IOException {
		FileImage fim=null;		
		Object id=null;
			//Questi oggetti sono per il tipo di FileImage
			if (bitmapStyle ) {		
				// During a modify with neither bitmap flag set, the image already on the peer is
				// left alone.
				if (getOperationTime() == MODIFY_TIME && !modifyBITMAP_HANDLE 
						&& !modifyBITMAP_NUMBER) {
					return;
				}
					
				// When only the bitmap number changed, the FileImage sent last time is reused
				// instead of resolving the handle again.
				if (getOperationTime() == MODIFY_TIME && !modifyBITMAP_HANDLE) {
					fim=clsentFIM;
				} else {
					//Ricava il FileImage dall'handle del bitmap
							
					if (bitmapHandle != null) {
						// An object variable supplies its object id directly, and a numeric
						// variable is looked up through UserHandles. Only an id that is a
						// FileImage is used, so any other kind of handle ends in the reset branch.
						if (bitmapHandle instanceof IObjectVar) {
							id=bitmapHandle.getOId();
						} else
						if (bitmapHandle instanceof INumericVar) {
							id=UserHandles.getId(bitmapHandle.toint());
						}
					} else {
						// With no bitmap handle, one FileImage is fetched from VelteraSystem once
						// and kept in bitmapHandleFim for later displays.
						if (bitmapHandleFim == null) {
							if (fileImageClass == null) {
								fileImageClass = loadClass("com.veltera.rts.FileImage");
							}
							fim = (FileImage) VelteraSystem.get(fileImageClass);
							bitmapHandleFim = fim;
						} else {
							fim = bitmapHandleFim;
						}
					}
				}
				
				if (id instanceof FileImage) {
					fim = (FileImage)id;
				}

				if (fim != null) {
					int fimimage = fim.getImageId();

					// Example: the same FileImage with bitmapNumber changing from 1 to 2 fails
					// only the last test, and the peer gets the same image id with number 2.
					if ((fim != clsentFIM) || fimimage != clsentBITMAP_HANDLE 
							|| bitmapNumber !=clsentBITMAP_NUMBER) {

						controlPeersetImage(fimimage, bitmapNumber);

						clsentBITMAP_HANDLE = fimimage;
						clsentBITMAP_NUMBER = bitmapNumber;

						clsentFIM = fim;
					}
				} else {
					//In questo caso deve resettare l'immagine ...
					controlPeersetImage(-1, bitmapNumber);
					// After a reset the handle cache is 0, not -1, so a later image with id 0 from
					// the same state would not be resent.
					clsentBITMAP_HANDLE = 0;
					clsentBITMAP_NUMBER = bitmapNumber;
					clsentFIM = null;
				}
				
				modifyBITMAP_HANDLE=false;
				modifyBITMAP_NUMBER=false;
			}		
	}
	
	protected void initialize() {
		super.initialize();
	}
	
	protected void componentsetStyle (String style) throws IOException {
		ICobolVar titleCV = getTitleCV();		
		if (style.equalsIgnoreCase("BITMAP")) {
			bitmapStyle =true;
			controlPeersetStyle(style);
		} else if (style.equalsIgnoreCase("DEFAULT-BUTTON")) {
			controlPeersetStyle(style);
			isDefaultButton=true;	
		} else if (style.equalsIgnoreCase("ESCAPE-BUTTON")) {
			controlPeersetStyle(style);
		} else if (style.equalsIgnoreCase("OK-BUTTON")) {
			// The default title is used only when the title is null, or when it is empty and no
			// title variable is bound.
			if ((title == null) || 
					(title != null && title.length() == 0 && titleCV == null)) {				
				setTitle("OK");
			}
			// OK-BUTTON applies DEFAULT-BUTTON through this same method, which also sets
			// isDefaultButton; CANCEL-BUTTON does the same with ESCAPE-BUTTON.
			componentsetStyle("DEFAULT-BUTTON");
			terminationValue=13;
		} else if (style.equalsIgnoreCase("CANCEL-BUTTON")) {
			if ((title == null) || 
					(title != null && title.length() == 0 && titleCV == null)) {				
				setTitle("CANCEL");
			}
			componentsetStyle("ESCAPE-BUTTON");
			exceptionValue=27;
		} else if (style.equalsIgnoreCase("SELF-ACT")) {
			selfActValue=true;
			controlPeersetStyle(style);
		} else {
			controlPeersetStyle(style);
		}
	}	
	/**
	 * Applies the styleoneset bit mask instead of a style name. Example: styleoneset 4 (OK)
	 * becomes 5, with isDefaultButton true, terminationValue 13 and the title OK. Bit 8 (CANCEL)
	 * adds bit 2 and sets exceptionValue 27.
	 */
	protected void componentsetStyle() {		
		ICobolVar titleCV = getTitleCV();
		if ((styleoneset & 0x8000)
				== 0x8000){
			bitmapStyle = true;			
		}
		if ((styleoneset & 1)
				== 1){
			isDefaultButton=true;			
		}
		if ((styleoneset & 4)
				== 4){
			if ((title == null) || 
					(title != null && title.length() == 0 && titleCV == null)) {
				setTitle("OK");
			}
			isDefaultButton=true;	
			styleoneset=styleoneset|1;
			terminationValue=13;				
		} 
		if ((styleoneset & 8)
				== 8){
			if ((title == null) || 
					(title != null && title.length() == 0 && titleCV == null)) {
				setTitle("CANCEL");				
			}
			styleoneset=styleoneset|2;
			exceptionValue=27;	
		}
		if ((styleoneset & 0x400000)
				== 0x400000){
			selfActValue=true;	
		}
	}			
	/**
	 * Names for this control's bits come first, in the order checked, and the superclass names
	 * follow. Example: style 5 gives DEFAULT-BUTTON, then OK-BUTTON, then the superclass names.
	 */
	protected String[] getStyleName(int style) {
		Vector<String> v = new Vector<String>();
		String[] sReturn=super.getStyleName(style);
		if ((style & 0x8000)
				== 0x8000){
			v.add("BITMAP");
		}
		if ((style & 8)
				== 8){
			v.add("CANCEL-BUTTON");
		}
		if ((style & 1)
				== 1){
			v.add("DEFAULT-BUTTON");
		}
		if ((style & 2)
				== 2){
			v.add("ESCAPE-BUTTON");
		}		
		if ((style & 0x800)
				== 0x800){
			v.add("FLAT");
		}	
		if ((style & 0x2000)
				== 0x2000){
			v.add("FRAMED");
		}
		if ((style & 0x10)
				== 0x10){
			v.add("NO-AUTO-DEFAULT");
		}
		if ((style & 4)
				== 4){
			v.add("OK-BUTTON");
		}
		if ((style & 0x4000)
				== 0x4000){
			v.add("SQUARE");
		}
		if ((style & 0x1000)
				== 0x1000){
			v.add("UNFRAMED");
		}
		if ((style & 0x400000)
				== 0x400000){
			v.add("SELF-ACT");
		}
		String[] Return = new String[v.size() + sReturn.length];
		v.toArray(Return);
		// Appends the superclass names after the v.size() names copied just above.
		System.arraycopy(sReturn, 0, Return, v.size(), sReturn.length);
		
		return Return;
	}

	
	/**
	 * Inverse of getStyleName, with decimal values matching its hex masks, such as 32768 for
	 * 0x8000 and 4194304 for 0x400000. MULTILINE has a number here but no entry in this class's
	 * getStyleName.
	 */
	protected int getStyleNumber(String s) {
		if (s.equalsIgnoreCase("BITMAP")) {			
			return 32768;
		}else 
		if (s.equalsIgnoreCase("CANCEL-BUTTON")) {			
			return 8;
		}else 
		if (s.equalsIgnoreCase("DEFAULT-BUTTON")) {			
			return 1;
		}else 
		if (s.equalsIgnoreCase("ESCAPE-BUTTON")) {			
			return 2;
		}else 
		if (s.equalsIgnoreCase("FLAT")) {			
			return 2048;
		}else 
		if (s.equalsIgnoreCase("FRAMED")) {			
			return 8192;
		}else 
		if (s.equalsIgnoreCase("NO-AUTO-DEFAULT")) {			
			return 16;
		}else 
		if (s.equalsIgnoreCase("OK-BUTTON")) {			
			return 4;
		}else 
		if (s.equalsIgnoreCase("SQUARE")) {			
			return 16384;
		}else 
		if (s.equalsIgnoreCase("UNFRAMED")) {			
			return 4096;
		}else 
		if (s.equalsIgnoreCase("SELF-ACT")) {			
			return 4194304;
		}else 
		if (s.equalsIgnoreCase("MULTILINE")) {			
			return 32;
		}else 
			return super.getStyleNumber(s);
	}

	
	protected String getPropName(int propId) {
		String Return=propIdxs.get(new Integer(propId));
		// Ids missing from propIdxs give an empty string rather than null.
		if (Return == null) Return="";
		return Return;
	}

	protected int getTerminationValue() {
		return terminationValue;
	}
	
	protected int getExceptionValue() {
		return exceptionValue;
	}
	
	//Le proprietà che qui non vengono gestite sono passate al peer
	//Set di una proprietà al peer
	String controlPeersetProp(int key, String value,int length,boolean haveGiving) throws IOException {
		// The value is parsed once; on failure intValue stays 0 and error is true, and
		// integer-only keys then send nothing. Keys not listed here always go on as strings.
		boolean sendint=false;
		boolean send=false;
		int intValue=0;
		boolean error = false;
		try { 
			intValue = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			error = true;
		}
		switch (key) {
			// The bitmap handle never reaches the peer from here.
			case ParamsValues.A_BITMAP_HANDLE:
				break;
			case ParamsValues.A_BITMAP_DEFAULT:
			case ParamsValues.A_BITMAP_NUMBER:
				bitmapNumber = intValue;
				if (!error) {
					// The number is compared with clsentBITMAP_NUMBER but not stored there;
					// componentDisplayProp updates that cache when it sends the image.
					if (clsentBITMAP_NUMBER != intValue) {
						sendint = true;
					}
				} 
				break;	
			case ParamsValues.A_BITMAP_DISABLED: 
				if (!error) {
					if (clsentBITMAP_DISABLED != intValue) {
						// Example: setting BITMAP-DISABLED to 2 twice sends and caches 2 the first
						// time, and the second call returns "0".
						clsentBITMAP_DISABLED = intValue;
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
	        case ParamsValues.A_BITMAP_ROLLOVER:
	        	if (!error) {
		        	if (clsentBITMAP_ROLLOVER != intValue) {
		        		clsentBITMAP_ROLLOVER = intValue;
		        		sendint = true;
		        	}
				}
	        	break;
	        case ParamsValues.A_BITMAP_WIDTH:
	        	if (!error) {
	        		// The width has no cache, so every numeric width is sent.
	        		sendint = true;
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
				send=true;
				break;
		}
		if (send || sendint) {
			// Integer-only keys use the int form unless a GIVING result is wanted, which needs the
			// string path.
			if (sendint && !haveGiving) {
				return (super.controlPeersetProp(key,intValue));
			}
			return (super.controlPeersetProp(key,value,length,haveGiving));
		} else {
			// "0" tells the caller nothing was sent.
			return "0";
		}
		
	}
	/**
	 * Resets every cache to -1, so a rebuilt peer gets each bitmap property sent again.
	 */
	public void destroy() {
		super.destroy();
		clsentFIM = null;
		clsentBITMAP_HANDLE = -1;
		clsentBITMAP_NUMBER = -1;
		clsentBITMAP_DISABLED = -1;
		clsentBITMAP_ROLLOVER = -1;
		clsentBITMAP_PRESSED = -1;
		clsentBITMAP_WIDTH = -1;
		clsentTITLE_POSITION = -1;

	}
	public String controlPeergetProp (int key) throws IOException {
		String Return="0";	
		switch (key){
		
		case ParamsValues.A_BITMAP_HANDLE:
			if (bitmapHandle != null)
				Return=String.valueOf(bitmapHandle.toint());
			else 
				Return=String.valueOf(0);
			break;				
		case ParamsValues.A_BITMAP_DEFAULT:
		case ParamsValues.A_BITMAP_NUMBER:
			// Bitmap properties are read back from what was last sent, with -1 reported as 0.
			if (clsentBITMAP_NUMBER == -1) Return=String.valueOf(0);
			else
				Return=String.valueOf(clsentBITMAP_NUMBER);
			break;						
		case ParamsValues.A_BITMAP_DISABLED: 
			if (clsentBITMAP_DISABLED == -1) Return=String.valueOf(0);
			else
				Return=String.valueOf(clsentBITMAP_DISABLED);
			break;
		case ParamsValues.A_BITMAP_PRESSED:
			if (clsentBITMAP_PRESSED == -1) Return=String.valueOf(0);
			else
				Return=String.valueOf(clsentBITMAP_PRESSED);
			break;
		case ParamsValues.A_BITMAP_ROLLOVER:
			if (clsentBITMAP_ROLLOVER == -1) Return=String.valueOf(0);
			else
				Return=String.valueOf(clsentBITMAP_ROLLOVER);
			break;
		case ParamsValues.A_TERMINATION_VALUE:
			Return=String.valueOf(terminationValue);
			break;
		case ParamsValues.A_EXCEPTION_VALUE:
			Return=String.valueOf(exceptionValue);
			break;		
		default:
			Return=super.controlPeergetProp(key);
			break;
		
		}
		return Return;
	}

	public boolean isDefaultButton() {
		return isDefaultButton;
	}	
	public void skipNextClicked() { 
		// The skip is armed only on a live control whose environment exists and reports 0 from
		// getPBSkipClicked; intActionPerformed consumes it.
		if (!destroyed && statusEnv != null && statusEnv.getPBSkipClicked() == 0) {
			skipnextclicked=true;	
		}
	}	
	/**
	 * Loaded once, on the first bitmap display without a handle, and shared by every instance.
	 */
	static Class fileImageClass;

    static Class loadClass(String className)   {
        try {
			try {
				return ( Class.forName(className) );
			} catch(ClassNotFoundException e) {
				// A missing class comes back as NoClassDefFoundError carrying the original
				// exception as its cause.
				throw (NoClassDefFoundError)(new NoClassDefFoundError().initCause(e));
			}
        } catch (NoClassDefFoundError e) {
        	throw e;
        } 
	}	
}
