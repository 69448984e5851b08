package com.veltera.gui.server;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.Constants;
import com.veltera.gui.LocLinkedList;
import com.veltera.gui.Navigable;
import com.veltera.gui.ParamElementInt;
import com.veltera.gui.ParamElementIntArrayInt;
import com.veltera.gui.ParamElementIntInt;
import com.veltera.gui.ParamElementSize;
import com.veltera.gui.ParamElementVector;
import com.veltera.gui.ParamElementVectorTD;
import com.veltera.gui.ParamVElement;
import com.veltera.gui.ParamVector;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.CobValue;
import com.veltera.rts.Functions;
import com.veltera.rts.Handle;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.IPicNumEdit;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.types.CobolVar;
import java.io.IOException;
import java.util.ListIterator;
import java.util.Vector;

public abstract class BaseGUIControl
		implements Constants, Cloneable, RuntimeErrorsNumbers, Handle, Navigable{
	
	private int sendstyleset = 0;
	private int sendstyleunset = 0;
	protected int controlPeerServerId, controlPeerServerIdTerminalDisplay, controlPeerServerIdHG;
	int controlPeerType;
	private int operationTime;
	private boolean isclone;
	private BaseGUIControl lastClone;
	private BaseGUIControl bgcCloneSource;
	BaseGUIControl parentControl;
	private BaseGUIControl parentControlOrig;
	private int indexInParentControl;
	private Object previousBGC;
	LocLinkedList childGraphics;
	DisplayWindow parentWindow;
	private DisplayToolBar parentToolBar;
	CobolGUIEnvironment statusEnv;
	private int index = -1;
	private boolean changeAtLine = true;
	private boolean changeAtColumn = true;
	ColorCmp color;
	int colorint = -1;
	private CobValue colorBackgroundCV;
	private CobValue colorForegroundCV;
	protected int styleoneset;
	protected int modifystyleoneset;
	protected int modifystyleoneunset;
	protected int styleoneunset;
	protected ProcedureObject eventProc;
	private ProcedureObject afterProc;
	private ProcedureObject beforeProc;
	private ProcedureObject exceptionProc;
	private int erase;
	protected boolean noTab;
	private CobValue cobolComponentOMODIFY;
	private CobValue cobolLENGTHComponentOMODIFY;
	private CobValue cobolComponentPicture;
	private ICobolVar temporaryPicture;
	String name;
	private Vector vectOffsetLine = null;
	private int indexInVectOffsetLine = -1;
	private Vector vectOffsetCol = null;
	private int indexInVectOffsetCol = -1;
	private boolean notaddlineattr = true, notaddcolattr = true;
	private int colorforeground, colorbackground;
	protected boolean isInitialized, isInitializedVisible0;
	protected boolean loadparams;
	protected ParamVector paramCS;
	protected boolean visibleValue;
	private ParamElementSize sendpParamSize;
	private boolean samelocation = false, samesize = false, sameall = false;
	private String valueoutvisible0;
	protected Vector propwithGiving;
	private boolean blankscreencolor;
	private ParamVector paramCSvisible0prop = null;
	private BaseGUIControlArray parentArray = null;
	public BaseGUIControl display(ParamVector param, boolean displaytime, boolean forcevisible, boolean sendlocation){
		try{
			int idxinitializeparam=-1;
			samelocation = false;
			samesize = false;
			sameall = false;
			// A control first initialized while invisible drops sendpParamSize and leaves the
			// visible-0 state as soon as it is shown.
			if (isInitializedVisible0 && visibleValue){
				sendpParamSize = null;
				isInitializedVisible0 = false;
			}
			// The full property set is built only when the control has a peer type, a window and a
			// valid remote peer; otherwise only style, location, visibility and enabled state are
			// collected and sent under controlPeerServerIdHG.
			if (controlPeerType != 0 && parentWindow != null && isValidRemoteControl()){
				loadparams = true;
				displaysetID();
				if (isTerminalEmulation() || !isInitialized){
					displaysetStyle();
				}
				if (displaytime) displaysetProp();
				if (displaytime || this instanceof CobolGUITerminalAccept) displaysetErase();
				displaysetFont();
				displaysetSize();
				if (sendlocation || changeAtLine || changeAtColumn) displaysetLocation();
				displaysetBorder();
				displaysetColor();
				displaysetValue(cobolComponentPicture);
				displaysetEnabled();
				controlPeerinitialize();
				// Records where the post-initialization parameters start, so that the 1060 element
				// can be placed between them and the initialization parameters.
				idxinitializeparam = paramCS.size();
				displaysetMenu();
				if (isTerminalEmulation() || displaytime) componentDisplayProp();
				displayStyle();
				if (displaytime || forcevisible) controlPeersetVisible(isVisible(), paramCS);
				// Clamped in case paramCS shrank after the position was recorded, so
				// insertElementAt stays in range.
				if (idxinitializeparam > paramCS.size()) idxinitializeparam = paramCS.size();
				// The 1060 element is added only when paramCS holds more than one element.
				if (paramCS.size() > 1) paramCS.insertElementAt(new ParamVElement((short)1060), idxinitializeparam);
				putControlInfo();
				// With no caller batch the parameters are sent at once; otherwise they are
				// appended to param, and terminal displays also carry their own terminal id.
				if (param == null) controlPeerSendParams(); else
				if (this instanceof CobolGUITerminalDisplay) {
					param.addElement(new ParamElementVectorTD((short)1030,controlPeerServerIdTerminalDisplay,controlPeerServerId,paramCS));
				} else
				param.addElement(new ParamElementVector((short)1026,controlPeerServerId,paramCS));
				loadparams = false;
				temporaryPicture = null;
			} else {
				if (param != null) loadparams = true;
				samesize = true;
				displaysetStyle();
				if (displaytime) displaysetErase();
				displaysetLocation();
				if (displaytime || forcevisible) controlPeersetVisible(isVisible(), param);
				displaysetEnabled();
				displayStyle();
				putControlInfo();
				if (param != null) param.addElement(new ParamElementVector((short)1029,controlPeerServerIdHG,paramCS));
			}
		} catch (IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
		return this;
	}
	public void displayControlVisible0(ParamVector param, boolean displaytime){
		try{
			ParamVector paramCSsave = null;
			isInitializedVisible0 = true;
			loadparams = true;
			displaysetStyle();
			if (displaytime) {
				// properties are collected in a separate vector while the control is not visible
				paramCSsave = paramCS;
				if (paramCSvisible0prop == null) paramCSvisible0prop = new ParamVector(); 
				paramCS = paramCSvisible0prop;
				displaysetProp();
				paramCSvisible0prop = paramCS;
				paramCS = paramCSsave;
				displaysetErase();
			}
			displaysetFont();
			displaysetSize();
			displaysetLocation();
			// The value is only evaluated and kept in valueoutvisible0; it is not added to paramCS
			// here.
			valueoutvisible0 = valuateValue(cobolComponentPicture);
			
			if (displaytime) {
				paramCSsave = paramCS;
				paramCS = paramCSvisible0prop;
				componentDisplayProp();
				paramCSvisible0prop = paramCS;
				paramCS = paramCSsave;
			}
			displayStyle();
			// param must not be null here, unlike in display.
			param.addElement(new ParamElementVector((short)1026,controlPeerServerId,paramCS));
		} catch (IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
	}	
	
	public BaseGUIControl displayEditor(ParamVector param){
		try{		
			if (controlPeerType != 0 && isValidRemoteControl()){
				// An uninitialized editor always starts from an empty paramCS.
				if (!isInitialized){
					loadparams = true;
					paramCS = new ParamVector();
				}
				displaysetStyle();
				displaysetProp();
				displaysetFont();
				displaysetSize();
				displaysetColor();
				displaysetValue(cobolComponentPicture);
				displaysetEnabled();
				controlPeerinitialize();
				paramCS.addElement(new ParamVElement((short)1060));
				componentDisplayProp();
				displayStyle();
				if (param == null) controlPeerSendParams(); else param.addElement(new ParamElementVector((short)1026,controlPeerServerId,paramCS));
			} 
		} catch (IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
		return this;
	}
	
	public void setParentToolBar(DisplayToolBar cs){
		parentToolBar = cs;
		if (isValidRemoteControl() && cs != null){
			try{
				controlPeersetParentToolbar(cs.getTheObjectId());
			}catch (IOException ioe){
				ScreenUtility.handleIOException(ioe);
			}
		}
		// The window is always taken from the toolbar, and a null toolbar clears it.
		if (cs != null)
			parentWindow = cs.getParentWindow();
		else
			parentWindow = null;
	}
	
	public void setParentWindow(DisplayWindow cs){
		parentWindow = cs;
		// A control with peer type 0 still forwards the parent window, and -1 stands for no
		// window.
		if (isValidRemoteControl() || controlPeerType == 0) {
			if (cs != null)
				controlPeersetParentWindow(cs.getTheObjectId());
			else
				controlPeersetParentWindow(-1);
		}
	}
	
	public DisplayWindow getParentWindow(){
		return parentWindow;
	}
	public BaseGUIWindow getParentBGW(){
		// The toolbar takes precedence over the window.
		if (parentToolBar != null) return parentToolBar;
		return parentWindow;
	}
	
	public int getParentWindowId(){
		int Return = -1;
		if (parentWindow != null) Return = parentWindow.getTheObjectId();
		return Return;
	}	
	public void setParentControl(BaseGUIControl cs){
		setParentControl(cs, -1,null);
	}
	
	public void setParentControl(BaseGUIControl cs, ParamVector paramV){
		setParentControl(cs, -1,paramV);
	}	
	public void setParentControl(BaseGUIControl cs, int idx, ParamVector paramV){
		parentControl = cs;
		indexInParentControl = -1;
		if (parentControl != null){
			// Clones keep the offset vectors they already have.
			if (!isClone()){
				vectOffsetLine = parentControl.getvectOffsetLine();
				vectOffsetCol = parentControl.getvectOffsetCol();
				// The current sizes mark the slots this control's line and column offsets will
				// occupy; endDeclaration adds a null entry when no offset is given.
				indexInVectOffsetLine = vectOffsetLine.size();
				indexInVectOffsetCol = vectOffsetCol.size();
				if (!isTerminalEmulation() && getComponentType()>0 && !parentControl.getContainsChildCTRL()) parentControl.setContainsChildCTRL(true);
				if (isTerminalEmulation() && !parentControl.getContainsChildTE()) parentControl.setContainsChildTE(true);
				if (getComponentType() == 22 && !parentControl.getContainsChildJB()) parentControl.setContainsChildJB(true);
			}
			// With a known predecessor the control is inserted after it and the client index is
			// returned; otherwise it is appended and the index stays -1.
			if (previousBGC != null){
				indexInParentControl = parentControl.addChildGraphics(previousBGC, this);
			} else parentControl.addChildGraphics(this);
			if (paramV != null) controlpeersetParentControl(indexInParentControl, paramV);
			// Before and after procedures are inherited from the parent only when this control has
			// none.
			if (this.afterProc == null) this.afterProc = cs.afterProc;
			if (this.beforeProc == null) this.beforeProc = cs.beforeProc;
		} else {
			if (!isClone()){
				vectOffsetLine = new Vector();
				vectOffsetCol = new Vector();
			}
		}
	}
	protected void controlpeersetParentControl(int idxclient,ParamVector paramV){
		if (this instanceof CobolGUITerminalDisplay){
			return;
		}
		int parent = -1, child = -1;
		if (parentControl != null){
			parent = parentControl.getControlPeerServerId();
			// A parent with server id 0 and component type 0 is addressed by its HG id.
			if (parent==0 && parentControl.getComponentType() == 0) parent=parentControl.getControlPeerServerIdHG(); // HG
		}
		if (getComponentType() == 0) child = getControlPeerServerIdHG(); else child = controlPeerServerId; 
		if (paramV != null){
			// With an index the parent gets the pair {index, child}; without one it gets just the
			// child id.
			if (idxclient >= 0){
				int[] arrayint = new int[2];
				arrayint[0]=idxclient;
				arrayint[1]=child;
				paramV.addElement(new ParamElementIntArrayInt((short)1050,parent,arrayint));
			} else paramV.addElement(new ParamElementIntInt((short)1050,parent,child));
		}
		if (idxclient >= 0){
			addToParamCS(new ParamElementIntInt((short)1050,(short)idxclient,parent));
		} else addToParamCS(new ParamElementInt((short)1050,parent));
	}
	public void deleteParentControl(){
		if (parentControl != null) parentControl.deleteChildGraphics(this);
	}
	public BaseGUIControl getParentControl(){
		return parentControl;
	}
	public Navigable getParentControlNV(){
		return parentControl;
	}
	public BaseGUIControl getParentTerminalControl() {
		BaseGUIControl Return = getParentControl();
		if (Return == null && isTerminalEmulation()){
			Return = parentControlOrig;
		}
		return Return;
	}	
	/**
	 * Returns how many non-terminal-display children precede the insertion point, or -1 when the
	 * control lands at the end of the list. For example, with [A, TD, B] and previousBGC being A's
	 * clone source, the control goes to position 1 and 1 is returned; with B's clone source,
	 * tmpIndex is 3 and 1 + 2 equals the size 3, so -1 is returned. An empty list also yields -1.
	 */
	protected int addChildGraphics(Object previousBGC, BaseGUIControl ctl){
		int Return = 0, tmpIndex=0, tdcount=0;
		if (childGraphics == null) childGraphics = new LocLinkedList();
		if (!childGraphics.contains(ctl)){
			synchronized(childGraphics){
			// When previousBGC is this control's own clone source the search is skipped, so the
			// control is inserted at the front.
			if (getCloneSource() != previousBGC){
				// find the insertion point right after previousBGC; terminal displays are counted apart
				ListIterator ctlLI = childGraphics.listIterator(0);
				while(ctlLI.hasNext()){
					tmpIndex++;
					BaseGUIControl ctltemp = (BaseGUIControl)ctlLI.next();
					if (ctltemp instanceof CobolGUITerminalDisplay) {
						tdcount++;
						if (ctltemp == previousBGC) break;
					} else {
						Return++;
						if (ctltemp.getCloneSource() == previousBGC) break;
					}
				}
			}
			if (tdcount + Return == childGraphics.size()) Return = -1;
			childGraphics.add(tmpIndex, ctl);
			}
		}
		
		return Return;
	}
	protected void addChildGraphics(BaseGUIControl ctl){
		if (childGraphics == null) childGraphics = new LocLinkedList();
		if (!childGraphics.contains(ctl)){
			// The predecessor defaults to the last child, or to this parent when there are no
			// children, so later clones can be placed after it.
			if (ctl.previousBGC == null){
				if (childGraphics.size() > 0) ctl.previousBGC = childGraphics.getLast(); else ctl.previousBGC = this;
			}
			
			synchronized(childGraphics){
			childGraphics.addLast(ctl);
			}
		}
	}
	protected void deleteChildGraphics(BaseGUIControl ctl){
		if (childGraphics != null && childGraphics.contains(ctl)){
			synchronized(childGraphics){
				childGraphics.remove(ctl);
			}
		}
	}	
	public boolean hasProc(CobolRecordAccept cra){
		boolean Return = false;
		if (cra.isEvent() && eventProc != null) Return = true; else 
		if ((cra.isException() || cra.getExceptionGenerated()) && exceptionProc != null) Return = true;
		// A self-act control falls back to the procedures of the FROM control, unless the FROM
		// control is this one, which would recurse.
		if (!Return && isSelfAct() && cra.getControlFROM() != null && cra.getControlFROM() != this) Return = cra.getControlFROM().hasProc(cra);
		return Return;
	}
	public boolean hasProc(CobolAcceptEvent evt){
		CobolRecordAccept cra = evt.getAcceptStatus();
		return hasProc(cra);
	}
	public void setIndex(int idx){
		this.index = idx;
	}
	public int getIndex(){
		return index;
	}
	public boolean getNoTab(){
		return noTab;
	}
	public boolean getNoGroupTab(){
		return false;
	}
	private BaseGUIControl getTransferFocusForward(BaseGUIControl init, BaseGUIControl parent,boolean loop, boolean wrap, boolean vk_tab, boolean forceActiveAccept){
		return (BaseGUIControl)ScreenUtility.stgetTransferFocusForward(this, init, parent, loop, wrap, vk_tab, forceActiveAccept);
	}
	public BaseGUIControl getTransferFocusBackward(BaseGUIControl init, BaseGUIControl parent,boolean loop, boolean wrap, boolean vk_tab, boolean forceActiveAccept){
		return (BaseGUIControl)ScreenUtility.stgetTransferFocusBackward(this, init, parent, loop, wrap, vk_tab, forceActiveAccept);
	}
	public BaseGUIControl getActiveFocus(){
		return parentWindow.getActiveControl();
	}
	public boolean getCmdGotoSucceded(){
		return parentWindow.cmdGotoSucceded;
	}
	public void setCmdGotoSucceded(boolean k){
		parentWindow.cmdGotoSucceded = k;
	}
	public String toString(){
		return "class = "+getClass().getName()+", name = "+name; 
	}
	public BaseGUIControl getPropLength(CobolVar key, CobolVar value){
		return getPropLength((CobValue)key,(CobValue)value);
	}

	public BaseGUIControl getPropLength(CobValue key, CobValue value){
		getPropLength(key.toString(),value);
		return this;
	}
	public BaseGUIControl getPropLength(String strkey, CobolVar value){
		return getPropLength(strkey, (CobValue) value);
	}

	public BaseGUIControl getPropLength(String strkey, CobValue value){
		String prop = getProp(strkey);
		if (prop != null){
			value.ieval().set(prop.length());
		} else if (strkey.equalsIgnoreCase("ENTRY-REASON")){
			value.ieval().set(0);
		}
		return this;
	}
	public BaseGUIControl getProp(CobolVar key, CobolVar value) {
		return getProp((ICobolVar)key,(ICobolVar)value);
	}
	public BaseGUIControl getProp(ICobolVar key, ICobolVar value) {
	    String keyStr = key.toString();
		int   propId = -1;
		try {
		   propId = Integer.parseInt(keyStr);
		} catch (NumberFormatException e) {}
		// A numeric key is treated as a property id and resolved to its name; anything else is
		// used as the name itself.
		if (propId == -1) {
		  getProp(keyStr, value);
		}else{
			keyStr=getPropName(propId);
			getProp(keyStr,value);
		}
		return this;
	}
	public BaseGUIControl getProp(String key, CobolVar value) {
		return getProp(key, (ICobolVar) value);
	}

	protected void setVarGetProp(String prop, ICobolVar value) {
		if (prop != null) {
			INumericVar tmp = null;
			// Numeric targets are filled through NUMVAL and numeric-edited ones through NUMVAL-C
			// with their currency sign; a null property leaves the target unchanged.
			if (value instanceof INumericVar) {
				tmp = Functions.numVal(prop, value.isDecimalPointComma());
				((INumericVar)value).set(tmp.num());
			} else
			if (value instanceof IPicNumEdit) {
				tmp = Functions.numValC(prop, value.isDecimalPointComma(),
				                        ((IPicNumEdit)value).getCurrencyChar());
				((IPicNumEdit)value).set(tmp.num());
			} else {
				value.set(prop);
			}
		}
	}

	public BaseGUIControl getProp(String key, ICobolVar value) {
		String prop = getProp(key);
		setVarGetProp(prop,value);
		return this;
	}
		
	public String getProp(String strKey){
		// Unknown keys yield "0" rather than null.
		String Return = "0";
		try{
			Integer iparam = ParamsValues.getParamValue(strKey);
			if (iparam != null)	Return = controlPeergetProp(iparam.intValue());		
		}catch (IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}		
		return Return;
	}
	
	public boolean isAncestorOf(BaseGUIControl ctl){
		BaseGUIControl bgc;
		// The walk starts at ctl's parent, so a control is never its own ancestor.
		for(bgc = ctl.parentControl; bgc != null;bgc = bgc.parentControl) 
			if (bgc == this) break;
		return bgc == this;
	}
	public boolean isDescendantOf(BaseGUIControl ctl){
		return ctl.isAncestorOf(this);
	}
	public boolean isClone(){
		return isclone;
	}
	public BaseGUIControl getLastClone(){
		return lastClone;
	}
	public BaseGUIControl getCloneSource(){
		return bgcCloneSource;
	}
	public int getOperationTime(){
		return operationTime;
	}
	
	public BaseGUIControl atEdit(int idx){ 
		return at(idx);
	}
	public BaseGUIControl atEdit(int[] idxs){
		return at(idxs);
	}
	
	public BaseGUIControl at(int idx){
		BaseGUIControl Return = null;
		// An element of the parent array takes precedence; otherwise the last clone is used and
		// the peer is told the element index.
		if (parentArray != null){
			Return = parentArray.getElement(idx);
			if (Return != null) return Return;
		}
		Return = CobolGUIEnvironment.getLastClone(this);
		try{
			if (Return.isValidRemoteControl()){
				Return.controlPeersetElementAt(idx);
			}
		}catch(IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
		return Return;
	}
	public BaseGUIControl at(int[] idxs){
		BaseGUIControl Return = null;
		if (parentArray != null){
			Return = parentArray.getElement(idxs);
			if (Return != null) return Return;
		}
		Return = CobolGUIEnvironment.getLastClone(this);
		try{
			if (Return.isValidRemoteControl()){
				Return.controlPeersetElementAt(idxs);
			}
		}catch(IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
		return Return;
	}
	public BaseGUIControl endDeclaration(){
		// Runs only during the declaration phase, operation time 0.
		if (operationTime == 0){
			if (notaddlineattr) this.vectOffsetLine.add(null);
			if (notaddcolattr) this.vectOffsetCol.add(null);
			if (isTerminalEmulation()) parentControlOrig = this.parentControl;
			// The blank-screen colour is set only for a terminal-emulation control with erase mode
			// 3 and at least one colour given.
			if (erase == 3 && isTerminalEmulation() && 
					(colorint != -1 || color != null || colorforeground != 0 || colorForegroundCV != null || colorbackground != 0 || colorBackgroundCV != null)){
				blankscreencolor = true;
			}
		}
		return this;
	}
	public BaseGUIControl endDisplay(){
		return this;
	}

	public void senddisplaysetProp() {
		try {
			displaysetProp();
			componentDisplayProp();
		} catch (IOException ioe) {
			ScreenUtility.handleIOException(ioe);
		}
	}

	public BaseGUIControl endModify(){
		int tmpstyleoneset, tmpstyleoneunset;
		senddisplaysetProp();
		// Only the styles added by this modify are sent, and are then merged into the accumulated
		// set; the unset branch below works the same way.
		if (modifystyleoneset > 0){
			// send only the styles set by this modify, then merge them into the current ones
			tmpstyleoneset = styleoneset;
			styleoneset = modifystyleoneset;
			displayStyle();
			styleoneset = tmpstyleoneset;
			styleoneset |= modifystyleoneset;
			sendstyleset = styleoneset;
			modifystyleoneset = 0;
		}
		if (modifystyleoneunset > 0){
			tmpstyleoneunset = styleoneunset;
			styleoneunset = modifystyleoneunset;
			displayStyle();
			styleoneunset = tmpstyleoneunset;
			styleoneunset |= modifystyleoneunset;
			sendstyleunset = styleoneunset;
			modifystyleoneunset = 0;
		}
		DisplayWindow dw = (DisplayWindow)getParentBGW();
		if (dw != null && !dw.isDestroyed()){
			if (paramCS != null && paramCS.size() > 0){
				// A control initialized while invisible that is now visible gets the 1059 element
				// once.
				if ((isVisible() || controlPeerisVisibleAttr()) && !isInitialized && isInitializedVisible0) {
					addToParamCS(new ParamVElement((short)1059));
					putControlInfo();
				}
				getParentBGW().getParamCSWindow().addElement(new ParamElementVector((short)1026,controlPeerServerId,paramCS));
				// Properties with GIVING cause the window parameters to be sent at once; otherwise
				// they are queued on statusEnv.
				if (propwithGiving != null && propwithGiving.size() > 0) {
					getParentBGW().sendParams(getParentBGW().getParamCSWindow());
				} else {
					statusEnv.enqueueParams(getParentBGW());
				}
			}
			// The critical region is cleared only when the window exists and is not destroyed.
			dw.setInCriticalRegion(false);
		}
		setLoadParams(false);
		deleteProperties(8);
		cobolComponentOMODIFY = null;
		cobolLENGTHComponentOMODIFY = null;
		// -1 marks the end of the modify operation.
		operationTime = -1;
		release();
		return this;
	}
}
