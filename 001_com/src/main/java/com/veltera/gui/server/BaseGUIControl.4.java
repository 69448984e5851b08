package com.veltera.gui.server;

import com.veltera.gui.Constants;
import com.veltera.gui.LocLinkedList;
import com.veltera.gui.Navigable;
import com.veltera.gui.ParamElementIntString;
import com.veltera.gui.ParamElementLocation;
import com.veltera.gui.ParamElementSize;
import com.veltera.gui.ParamVector;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.CobValue;
import com.veltera.rts.Functions;
import com.veltera.rts.Handle;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.IPicAlphaEdit;
import com.veltera.rts.IPicNumEdit;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.types.CobolNum;
import com.veltera.types.CobolVar;
import java.awt.event.KeyEvent;
import java.io.IOException;

public abstract class BaseGUIControl 
implements Constants, Cloneable, RuntimeErrorsNumbers, Handle, Navigable
{
	private String sendtitle;
	protected int controlPeerServerId;
	int controlPeerType;
	private int operationTime;
	LocLinkedList childGraphics;
	DisplayWindow parentWindow;
	private SubWindow parentSubwindow;
	CobolGUIEnvironment statusEnv;
	private boolean border;
	private boolean changeBorder;
	private CobValue atLineCV;
	private CobValue atColumnCV;
	private boolean changeAtLine = true;
	private boolean changeAtColumn = true;
	float sizes;
	boolean changeSizes;
	float lines;
	private boolean changeLines;
	String title;
	private CobValue titleCV;
	private CobValue menuCV;
	private boolean changeEnable;
	private boolean enable = true;
	private CobValue enableCV;
	private int helpId;
	private CobValue helpIdCV;
	boolean multipleI;
	private CobValue cobolComponentI;
	private CobValue cobolComponentO;
	private CobValue cobolLENGTHComponentI;
	private CobValue cobolComponentPicture;
	private ICobolVar temporaryPicture;
	String name;
	boolean isInToolBar;
	private boolean atColumnInPixel;
	private boolean sizesInPixel;
	private boolean linesInPixel;
	private boolean sizesInCells;
	private boolean linesInCells;
	private float relocAtLine;
	private float relocAtColumn;
	protected String strValue;
	private boolean changeDimension;
	private boolean autoadvancingline;
	private boolean noadvancing;
	protected boolean loadparams;
	protected ParamVector paramCS;
	private ParamElementSize sendpParamSize;
	private boolean samelocation = false;
	private boolean samesize = false;
	protected String valueout;
	private String titleupdated;

	public static class MyString
	{
		public final String data;
		public final boolean numeric;
		public MyString(String d, boolean num) { data = d; numeric = num; }
		public String toString() { return data; }
	}

	public BaseGUIControl setHelpId(float helpId) {
		this.helpId = (int)helpId;
		return (BaseGUIControl)this;
	}
	public BaseGUIControl setHelpId(CobolVar cv) {
		return setHelpId((CobValue)cv);
	}
	public BaseGUIControl setHelpId(CobValue cv) {
		// Before operation time the variable itself is kept and read again later; afterwards it is
		// converted at once. A null variable is then ignored.
		if (operationTime == 0) {
			helpIdCV = cv;
		} else if (cv != null) {
			setHelpId(cv.toint());
		}
		return (BaseGUIControl)this;
	}
	public BaseGUIControl getHelpId(CobolVar cv) {
		return getHelpId((CobValue)cv);
	}
	public BaseGUIControl getHelpId(CobValue cv) {
		cv.ieval().set(getHelpId());
		return (BaseGUIControl)this;
	}
	public int getHelpId() {
		// A bound variable is re-read on every call and overwrites any literal help id set since.
		if (helpIdCV != null) setHelpId(helpIdCV.toint());
		return(helpId);
	}
	public BaseGUIControl modifyHelpId(float helpId) {
		setHelpId(helpId);
		return (BaseGUIControl)this;		
	}
	public BaseGUIControl modifyHelpId(CobolVar cv) {
		return modifyHelpId((CobValue)cv);
	}
	public BaseGUIControl modifyHelpId(CobValue cv_helpId) {
		if (cv_helpId != null) {
			setHelpId(cv_helpId.toint());
		}
		return (BaseGUIControl)this;
	}
	protected BaseGUIControl getPreviousControl(BaseGUIControl bgc) {
		BaseGUIControl Return = null;
		int idx = -1;
		if (childGraphics != null)
		{
			synchronized(childGraphics)
			{
				idx = childGraphics.indexOf(bgc);
				// Returns null when the control is first, absent, or there is no child list;
				// lookup and get share one lock so the index stays valid.
				if (idx > 0) 
				{
					BaseGUIControl bgcfound = (BaseGUIControl)((BaseGUIControl)childGraphics.get(idx-1));
					Return = bgcfound;
				}
			}
		}
		return Return;
	}
	public void displaysetLocation() throws IOException
	{
		if(loadparams)
			paramdisplaysetLocation();
		else System.out.println("WARNING params out displaysetLocation() ["+name+"]");
	}
	private void paramdisplaysetLocation() throws IOException
	{
		ParamElementLocation pl = new ParamElementLocation((short)1016);
		pl.atLineCV     =  (atLineCV != null);
		pl.atColumnCV   =  (atColumnCV != null);
		pl.getAtLine    =  getAtLine();
		pl.getAtColumn  =  getAtColumn();
		pl.addsublines  =  getAddLines() - getSubLines();
		pl.addsubcolumns=  getAddColumn() - getSubColumn();
		pl.relocAtLine  =  relocAtLine;
		pl.relocAtColumn=  relocAtColumn;
		pl.changeAtLine =  changeAtLine;
		pl.changeAtColumn=  changeAtColumn;
		pl.atLineInPixel = atColumnInPixel;
		pl.atColumnInPixel = atColumnInPixel;
		pl.autoadvancingline = autoadvancingline;
		// Auto-advance with column 0 and line -1 is sent as column -1, with auto-advance switched
		// off.
		if(autoadvancingline && pl.getAtColumn == 0 && pl.getAtLine==-1f)
		{
			pl.getAtColumn = -1;
			pl.autoadvancingline = false;
		}
		pl.noadvancing = noadvancing;

		pl.isInToolBar = isInToolBar;
		// Only positive subwindow coordinates are used as offsets; anything else counts as 0.
		pl.parentSWgetAtLine = (parentSubwindow != null && parentSubwindow.getAtLine()>0? 
								parentSubwindow.getAtLine(): 0);
		pl.parentSWgetAtColumn = (parentSubwindow != null && parentSubwindow.getAtColumn()>0? 
								parentSubwindow.getAtColumn(): 0);

				
		// Terminal emulation always reports both coordinates as changed. Other controls copy the
		// flags into pl first and then clear them, so only the first send after a change carries
		// them.
		if(this instanceof TerminalEmulation)
		{
			pl.changeAtLine = true;
			pl.changeAtColumn = true;
		} 
		else
		{
			changeAtColumn = false;
			changeAtLine   = false;
		}

		// Compared with the last location recorded on the clone source. A match only sets
		// samelocation; the element is still queued below either way.
		if(getCloneSource() != null)
		{
			if(getCloneSource().sendpParamLocation == null)
				getCloneSource().sendpParamLocation = new ParamElementLocation((short)1016);
			if(!pl.isEqual(getCloneSource().sendpParamLocation))
				pl.copyinto(getCloneSource().sendpParamLocation);
			else
			{
   				samelocation = true; // no command for relocation
			}
		}
		paramCS.addElement(pl);
	}
	public String displaysetTitle(CobolVar picture) {
		return displaysetTitle((ICobolVar)picture);
	}
	public String displaysetTitle(ICobolVar picture) {
		// A pending titleupdated takes precedence over everything; setTitle(String) clears it.
		if (titleupdated != null) return titleupdated;
		if (titleCV != null) {
			ICobolVar tcv = titleCV.ieval();
			if (picture != null)
			{
				if (picture instanceof INumericVar) {
					tcv.moveTo((INumericVar)picture);
				} else if (picture instanceof IPicNumEdit) {
					tcv.moveTo((IPicNumEdit)picture);
				} else if (picture instanceof IPicAlphaEdit) {
					// Skips the move when the title variable is the picture itself.
					if (tcv != picture) tcv.moveTo((IPicAlphaEdit)picture);
				} else {
					tcv.moveTo(picture);
				}
				title = picture.toString();
				if (!(this instanceof TerminalEmulation)) {
					if (picture instanceof INumericVar
						|| picture instanceof IPicNumEdit) {
						// trim numeric values for standard fields
						title = title.trim();
					}
				}
			} else {
				title = tcv.toString();
			}
		}
		if (title != null) {
			setTitle(title);
		}
		return title;
	}
	public void displaysetMenu() throws IOException
	{
		modifyMenu(menuCV);
	}
	public void displaysetValue() throws IOException
	{
		displaysetValue(cobolComponentPicture);
	}
	public void displaysetValue(CobolVar picture) throws IOException {
		displaysetValue((CobValue)picture);
	}
	public void displaysetValue(ICobolVar picture) throws IOException {
		displaysetValue((CobValue)picture);
	}
	public void displaysetValue(CobValue picture) throws IOException
	{
		String v = valuateValue(picture);
		// Sent when the control is terminal emulation, or the value differs from strValue or from
		// valueout. Repeating an unchanged value sends nothing.
		if(v != null && (isTerminalEmulation()
				|| (strValue==null || !v.equals(strValue)) || !v.equals(valueout))) 
			controlPeersetValue(v);
	}

	/**
	 * Joins occurrences 1 through the last non-blank one with the platform line separator, each
	 * right-trimmed and edited through the picture if there is one. Five occurrences with the last
	 * two blank give three lines.
	 */
	private String getMulValue(ICobolVar value) {
		StringBuffer text = new StringBuffer();
		int[] dimensions = value.getDimensions();
		String eol = 	System.getProperty("line.separator", "\n");
		if (dimensions != null) {
			int l = getLastIdx(value, dimensions[0]);
			for (int i = 1; i <= l; i++) {
				ICobolVar elem = value.intIAt(new int[]{i});
				if (i > 1) text.append(eol);
				if (cobolComponentPicture != null) {
					if (cobolComponentPicture.ieval() instanceof INumericVar) {
						elem.moveTo((INumericVar)cobolComponentPicture.ieval());
					} else if (cobolComponentPicture.ieval() instanceof IPicNumEdit) {
						elem.moveTo((IPicNumEdit)cobolComponentPicture.ieval());
					} else if (cobolComponentPicture.ieval() instanceof IPicAlphaEdit) {
						elem.moveTo((IPicAlphaEdit)cobolComponentPicture.ieval());
					} else {
						elem.moveTo(cobolComponentPicture.ieval());
					}
					text.append(ScreenUtility.rightTrim(cobolComponentPicture.toString()));
				} else {
					text.append(ScreenUtility.rightTrim(elem.toString()));
				}
			}
		}
		return text.toString();
	}
	// index of the last non-blank occurrence, 0 if all are blank
	private int getLastIdx(ICobolVar value, int len)
	{
		int i;
		// If every occurrence is blank the loop ends with i at 0.
		for(i=len;i>=1; i--)
		{
			if(value.intIAt(new int[]{i}).toString().trim().length()>0)
				return i;
		}
		return i;
	}
	protected void displaysetSize()
	{
		if(loadparams)
			paramdisplaysetSize(lines, sizes, 1015);
		else System.out.println("WARNING params out displaysetSize() ["+name+"]");
	}
	private void paramdisplaysetSize(float l, float s, int type)
	{
		ParamElementSize paramSize = new ParamElementSize((short)type);
		paramSize.lines 	= l;
		paramSize.sizes 	= s;
		paramSize.getsizes     = getSizes();
		paramSize.getlines     = getLines();
		paramSize.change    = (changeLines || changeSizes);
		paramSize.sizesInPixel= sizesInPixel;
		paramSize.linesInPixel= linesInPixel;
		paramSize.sizesInCells= sizesInCells;
		paramSize.linesInCells= linesInCells;
		// -1 marks a component that is not bound.
		paramSize.ccOlen   = -1;
		paramSize.ccIlen   = -1;
		paramSize.ccPIClen = -1;
		// The title is computed and sent only for the 1015 element type.
		if(type == 1015)
		{
			String t = displaysetTitle(getCobolComponentPicture());
			if ((t != null && sendtitle == null)
					||  (t == null && sendtitle != null)
					||  (t != null && sendtitle != null && !t.equals(sendtitle))) {
				sendtitle = t;
			}
			paramSize.title = t;
		}
		if (cobolComponentO != null)
			paramSize.ccOlen = videoLen(cobolComponentO);
		if (cobolComponentI != null)
			paramSize.ccIlen = videoLen(cobolComponentI);
		if (cobolComponentPicture != null)
			paramSize.ccPIClen = videoLen(cobolComponentPicture);
		// send only when the size differs from the last one sent
		if(isTerminalEmulation() 
			|| sendpParamSize == null
			|| !(samesize = sendpParamSize.isEqual(paramSize)))
		{
			paramCS.addElement(paramSize);
			sendpParamSize = new ParamElementSize((short)type);
			paramSize.copyinto(sendpParamSize);
		}
		// Cleared even when nothing was queued.
		changeDimension = false;
	}
	public BaseGUIControl getEnabled(CobolVar enabled) {
		return getEnabled((CobValue)enabled);
	}
	public BaseGUIControl getEnabled(CobValue enabled)
	{
		if(enable) 
			enabled.ieval().set(1);
		else 
			enabled.ieval().set(0);
		return(BaseGUIControl)this;
	}
	public boolean getEnabled() {
		return enable;
	}
	public BaseGUIControl setEnabled(float enabled)
	{
		changeEnable = true;
		// Any nonzero value enables, so 0.5 counts as enabled.
		if (enabled == 0) enable = false;
		else enable = true;
		return (BaseGUIControl)this;
	}	
	public BaseGUIControl setEnabled(boolean enabled)
	{
		changeEnable = true;
		enable = enabled;
		return (BaseGUIControl)this;
	}	
	public BaseGUIControl setEnabled(CobolVar enabled) {
		return setEnabled((CobValue)enabled);
	}
	public BaseGUIControl setEnabled(CobValue enabled)
	{
		// The change is flagged even when the variable is only stored for later.
		changeEnable = true;
		if (operationTime == 0)
		{
			enableCV = enabled;
		} 
		else if (enabled != null) {
			setEnabled(enabled.tofloat());
		}
		return (BaseGUIControl)this;
	}

	public void displaysetEnabled() throws IOException
	{
		int value = -1;
			
		// A numeric bound variable overrides enable; a non-numeric one falls back to the stored
		// flag.
		if(enableCV != null && enableCV.ieval() instanceof INumericVar)
		{
			value = ((INumericVar)enableCV.ieval()).integer(); 
			if(value == 0)
				controlPeersetEnabled(false);
			else
				controlPeersetEnabled(true);
		}
		else
		{
			controlPeersetEnabled(enable);
		}
		changeEnable = false;
	}
	public int getDefaultBackground()
	{
		return (getParentBGW().getBackground());	
	}
	public CobolRecordAccept controlEvent(CobolRecordAccept cra)
	{
	    CobolRecordAccept Return = null;
	
	    // Codes 17 and 18 count as clicks; 20, 23 and 24 as focus gained. Any other code returns
	    // null.
	    switch(cra.getEventType()) 
	    {
	    case 17: 
	    case 18:
	    {
	        Return = controlClicked(cra);
	        break;
	    }
	    case 20: 
	    case 23: 
	    case 24: 
	    
	      Return = controlFocusGained(cra);
	      break;
	    default: 
	    break;
	    }
	    return Return;
	}
	public CobolRecordAccept controlClicked(CobolRecordAccept cra) { return null; }
	public CobolRecordAccept controlFocusGained(CobolRecordAccept cra)
	{
		CobolRecordAccept Return = null;
	    // Handled here only without self-activation, and either with no active accept or with an
	    // accept that has no control attached.
	    if((getActiveAccept() == false && isSelfAct() == false)
			||  (getActiveAccept() == true && isSelfAct() == false 
						&& ((cra.getAcceptBGC() == null))
				 )
		)
	    {
			if(parentWindow != null)
			{
				parentWindow.preserveFocusCurrent(this);		
    			
				// Protected fields pass a different code from editable ones.
				Return = parentWindow.tubo( (isProtectedField())?27:12,
              						  		parentWindow.getActiveControl(),false,
              								new CobolRecordAccept(5,96,3,this,false,false,true),
              								-1,false,false);
			}
             
	    }
	    else if(parentWindow != null && parentWindow == statusEnv.getGlobActiveWindow())
	    {
	    	parentWindow.getActiveControl();
	    	if (isSelfAct())
	    	{
	    		return Return;
	    	}
	    	Return = parentWindow.tubo(9,
	    								this,false,
	    								new CobolRecordAccept(5,96,3,this,false,false,true),
	    								-1,false,true);
	    }
	    return Return;
	}
	protected void displayInfo(KeyEvent e,String s) {
        String newline = "\n";
        char c = e.getKeyChar();
        int keyCode = e.getKeyCode();
        int modifiers = e.getModifiers();
        String tmpString;
        String keyString;
        String tempString;
        String charString;
        String modString;

        // You should only rely on the key char if the event
        // is a key typed event.
        if (Character.isISOControl(c)) {
            keyString = "key character = (an unprintable control character)";
        } else {
            charString = "key character = '" + c + "'";
        }
        tempString = "key code = " + keyCode
                                   + " ("
                                   + KeyEvent.getKeyText(keyCode)
                                   + ")";

        keyString = tempString;
        modString = "modifiers = " + modifiers;
        tmpString = KeyEvent.getKeyModifiersText(modifiers);
        if (tmpString.length() > 0) {
            modString += " (" + tmpString + ")";
        } else {
            modString += " (no modifiers)";
        }
    }

	public BaseGUIControl setBorder(boolean t)
	{
		// The flag is raised only on a real change, so displaysetBorder sends nothing for a
		// repeated value.
		if(border != t)
		{
			border = t;
			changeBorder = true;
		}
		return (BaseGUIControl)this;
	}
	private void displaysetBorder() throws IOException
	{
		if(changeBorder)
			controlPeersetBorder(border);
		changeBorder = false;
	}
	public BaseGUIControl setTitlePosition(int tbclr)
	{
	    // Out-of-range positions are ignored without error.
	    if (tbclr >= 0 && tbclr < CONSTANTS.length)
	    {
	        setProp("TITLE-POSITION", CONSTANTS[tbclr]);
		}
		return (BaseGUIControl)this;
	}
	public BaseGUIControl setTitle(CobolVar t) {
		return setTitle((CobValue)t);
	}
	public BaseGUIControl setTitle(CobValue t) {
		if (operationTime == 0) {
			titleCV = t;
		} else if (t != null) {
			setTitle(t.toString());
		}
		return (BaseGUIControl)this;
	}
	public BaseGUIControl setTitle(String t)
	{
		titleupdated = null;
		// Terminal emulation keeps its title, but titleupdated is still cleared.
		if(!isTerminalEmulation())
			title = ScreenUtility.rightTrim(t);
		return (BaseGUIControl)this;
	}
	public BaseGUIControl setSize(CobolVar height, CobolVar width) {
		return setSize((CobValue)height, (CobValue)width);
	}
	public BaseGUIControl setSize(CobValue height, CobValue width) {
		setLines(height);
		setSizes(width);
		return (BaseGUIControl)this;
	}
	public BaseGUIControl setSize(float height, float width)
	{
		setSizes(width);
		setLines(height);
		return (BaseGUIControl)this;
	}
	
	/**
	 * Numeric targets parse the text as a number, numeric-edited ones also accept their currency
	 * character, and all other targets keep the text unchanged. Each parse honours
	 * decimal-point-comma.
	 */
	public static MyString convertValue(String val, CobValue v) {
		ICobolVar cv = v.ieval();
		if (cv instanceof INumericVar) {
			return new MyString(Functions.numVal(val, cv.isDecimalPointComma()).toString(), true);
		} else if (cv instanceof IPicNumEdit) {
			return new MyString(Functions.numValC(val, cv.isDecimalPointComma(), ((IPicNumEdit)cv).getCurrencyChar()).toString(), true);
		} else {
			return new MyString(val, false);
		}
	}

	private int[] indexOccurs = null;

	MyString movetoCobolVar(int idx, String v) {
		String val =v; 
		int leng=0;
		// A positive length no longer than the input truncates it: length 3 turns "ABCDE" into
		// "ABC". Zero, or a length beyond the input, keeps the whole string.
		if (cobolLENGTHComponentI != null) {
			leng = cobolLENGTHComponentI.toint();
			if (leng>0 && leng<=v.length()) val = v.substring(0, leng);
		}
		MyString tmp = convertValue(val, cobolComponentPicture != null ? cobolComponentPicture : cobolComponentI);
		ICobolVar destVar = null;
		// indexOccurs wins when the input variable has dimensions. Otherwise idx > 0 picks that
		// occurrence, and idx <= 0 uses the whole variable.
		if (indexOccurs != null && cobolComponentI.ieval().getDimensions() != null) {
			destVar = (ICobolVar)cobolComponentI.ieval().intIAt(indexOccurs);
		} else {
			destVar = idx > 0 ?
					(ICobolVar)cobolComponentI.ieval().intIAt(new int[]{idx}) :
						cobolComponentI.ieval();
		}
		// The value passes through the picture first so its editing applies. A numeric-edited
		// picture is then de-edited into a numeric destination with no currency character.
		if (cobolComponentPicture != null) {
			if (cobolComponentPicture.ieval() instanceof INumericVar
					|| cobolComponentPicture.ieval() instanceof IPicNumEdit) {
				cobolComponentPicture.ieval().set(new CobolNum(tmp.data, cobolComponentPicture.isDecimalPointComma()));
			} else {
				cobolComponentPicture.ieval().set(tmp.data);
			}
			if (cobolComponentPicture.ieval() instanceof IPicNumEdit) {

				if (destVar instanceof INumericVar) {
					destVar.set(Functions.numValC(cobolComponentPicture.toString(), cobolComponentPicture.isDecimalPointComma(), '\0').num());
				} else if (destVar instanceof IPicNumEdit) {
					destVar.set(Functions.numValC(cobolComponentPicture.toString(), cobolComponentPicture.isDecimalPointComma(), ((IPicNumEdit)cobolComponentPicture).getCurrencyChar()).num());
				} else {
					destVar.setValue(cobolComponentPicture.ieval());
				}
			} else {
				destVar.setValue(cobolComponentPicture.ieval());
			}
		} else {
			if (tmp.numeric) {
				destVar.set(new CobolNum(tmp.data, destVar.isDecimalPointComma()));
			} else {
				destVar.set(tmp.data);
			}
		}
		return tmp;
	}

	public void refreshDisplayedValue(String val, CobolVar tmp) {
		refreshDisplayedValue(val, (CobValue)tmp);
	}
    public void refreshDisplayedValue(String val, CobValue tmp) {
    	if (tmp.ieval() instanceof INumericVar) {
    		refreshDisplayedValue(val, new MyString(tmp.toString(), true), null);
    	} else if (tmp.ieval() != null) {
    		refreshDisplayedValue(val, new MyString(tmp.toString(), false), null);
    	} else {
    		refreshDisplayedValue(val, (MyString)null, null);
    	}
    }
	public void refreshDisplayedValue(String val, CobolVar tmp, ParamVector pv) {
		refreshDisplayedValue(val, (CobValue)tmp, pv);
	}
    public void refreshDisplayedValue(String val, CobValue tmp, ParamVector pv) {
		if (tmp.ieval() instanceof INumericVar) {
			refreshDisplayedValue(val, new MyString(tmp.toString(), true), pv);
		} else if (tmp.ieval() != null) {
			refreshDisplayedValue(val, new MyString(tmp.toString(), false), pv);
		} else {
			refreshDisplayedValue(val, (MyString)null, pv);
		}
    }
    /**
     * Only control types 1, 2, 3, 8 and 19 are refreshed; all others return at once.
     * Multiple-value controls, secure or formatted entry fields, and drop-list combo boxes are
     * also left untouched.
     */
    public void refreshDisplayedValue(String val, MyString tmp, ParamVector pv) {
    	switch(controlPeerType) {
    	case 1:
    	case 3:
    	case 19:
    		if (multipleI) {
    			return;
    		}
    		break;
    	case 2: {
    		CobolGUIEntryField ef = (CobolGUIEntryField)this;
    		if (ef.isSecure() || multipleI 
    				|| ef.getFormatString() != null) {
    			return;
    		}
    		break;
    	}
    	case 8: {
    		CobolGUIComboBox cmb = (CobolGUIComboBox)this;
    		if (cmb.isDropList()) {
        		return;	
    		}
    		break;
    	}
    	default:
    		return;
    	}
		// A temporary picture overrides the component picture.
		ICobolVar picture = temporaryPicture != null
			? temporaryPicture
			: getCobolComponentPicture();
		String screenValue = null;
		if(picture!=null)
		{
			if (picture instanceof IPicAlphaEdit)
			{
				// Alpha-edited pictures take the raw val bytes in the platform charset; the other
				// pictures take tmp.data.
				byte[] src = val.toString().getBytes();
				picture.set(src, 0, src.length, true);
			}
			else if(picture instanceof IPicNumEdit) picture.set(new CobolNum(tmp.data, picture.isDecimalPointComma()));
			else
			{
				if (tmp.numeric) {
					picture.set(new CobolNum(tmp.data, picture.isDecimalPointComma()));
				} else {
					picture.set(tmp.data);
				}
			}

			screenValue = picture.toString();
		} 
		else if(cobolComponentI!=null) 
		{
			if (indexOccurs != null
					&& cobolComponentI.ieval().getDimensions() != null) {
				screenValue = cobolComponentI.ieval().intIAt(indexOccurs).toString();
			} else {
				screenValue = cobolComponentI.toString();
			}
		}
		if(screenValue!=null)
		{
			// Numeric values are trimmed before display.
			if (tmp != null && tmp.numeric) {
				screenValue = screenValue.trim();
			}
			// With a ParamVector the update is queued as element 1062 instead of sent now; a
			// failed direct send goes to the shared IOException handler.
			if (pv != null) {
				pv.addElement(new ParamElementIntString((short)1062,
						                                controlPeerServerId,
						                                screenValue));
			} else {
				try {
					getParentBGW().controlsetValue(controlPeerServerId,screenValue);
				} catch (IOException ex) {
	                ScreenUtility.handleIOException(ex);
				}
			}
			// Records the last shown text, which displaysetValue compares against to skip
			// redundant sends.
			strValue = screenValue;
		}
    }
}
