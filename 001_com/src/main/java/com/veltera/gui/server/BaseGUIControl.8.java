package com.veltera.gui.server;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.Constants;
import com.veltera.gui.LocLinkedList;
import com.veltera.gui.Navigable;
import com.veltera.gui.ParamElementInt;
import com.veltera.gui.ParamElementIntInt;
import com.veltera.gui.ParamElementProp;
import com.veltera.gui.ParamVector;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.CobValue;
import com.veltera.rts.Handle;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.UserHandles;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import java.io.IOException;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.Vector;

public abstract class BaseGUIControl implements Constants, Cloneable, RuntimeErrorsNumbers, Handle, Navigable {
	protected int controlPeerServerId; // id del controllo disegnato in java, in
	// modalita' non-HG
	int controlPeerType; // viene utilizzato per identificare la peer java di ciascuno
	// dei bgc
	protected boolean isInputField;

	private int operationTime;
	private boolean isclone;
	private BaseGUIControl lastClone; // non impostato se createTD==true
	private BaseGUIControl bgcCloneSource;
	protected PropElementList controlProperties;

	BaseGUIControl parentControl;
	ICobolVar parentControlCV;

	LocLinkedList childGraphics;

	private SubWindow parentSubwindow;
	CobolGUIEnvironment statusEnv;
	private int index = -1;
	private Vector vectAddLines, vectSubLines, vectAddColumns, vectSubColumns;
	ColorCmp color; // PALETTE
	private int style;
	private CobValue styleTypeCV;
	protected int styleoneset;
	private boolean changeStyle = true;
	private String controlStr; // valore della control-string
	private boolean required;

	boolean temporary; // setStyle TEMPORARY
	boolean permanent; // setStyle PERMANENT

	protected boolean noTab;

	private CobValue handle;

	protected boolean loadparams;
	protected ParamVector paramCS;

	private String bcolor, fcolor; // colori

	protected Vector propwithGiving; // property with GIVING parameter.

	void deleteProperties(int time) {
		if (controlProperties != null)
			controlProperties.deleteProp(time);
	}

	public BaseGUIControl endInquire() {
		release();
		return this;
	}

	public BaseGUIControl getFirstControl(boolean[] nf) {
		return getFirstControl(nf, null);
	}

	/**
	 * Depth-first search for the first control that can take focus. A container (type 0 or less)
	 * with children walks them in order and keeps going while nothing is found or the found
	 * control is NO-TAB. nf[0] becomes true when a protected input field is met and false once a
	 * target is chosen.
	 */
	public BaseGUIControl getFirstControl(boolean[] nf,
			BaseGUIControl alreadyfound) {
		if (controlPeerType <= 0 && childGraphics != null
				&& childGraphics.size() != 0) {
			synchronized (childGraphics) {
				BaseGUIControl ctltemp = null;
				BaseGUIControl target;
				ListIterator ctlLI = childGraphics.listIterator(0);

				while (ctlLI != null && ctlLI.hasNext()
						&& (alreadyfound == null || alreadyfound.noTab)) {
					ctltemp = (BaseGUIControl) ctlLI.next();
					// If the group navigation picks a control other than the child itself, that
					// control wins at once and the rest of the walk is skipped.
					if ((target = (BaseGUIControl) ScreenUtility
							.getNextInGroupNV(ctltemp, childGraphics, false,
									false)) != ctltemp) {
						nf[0] = false;
						return target;
					}
					alreadyfound = ctltemp.getFirstControl(nf, alreadyfound);
				}
			}
		} else if (isInputField() && controlPeerisEnabled()
				&& controlPeerisVisible()) {
			if (isProtectedField())
				nf[0] = true;
			else if (alreadyfound == null || alreadyfound.noTab && !noTab) {
				alreadyfound = this;
				nf[0] = false;
			}
		}
		return alreadyfound;
	}

	public void setParentSW(SubWindow c) {
		parentSubwindow = c;
	}

	public SubWindow getParentSW() {
		return parentSubwindow;
	}

	public BaseGUIControl setControlString(String s) {
		controlStr = s;
		return this;
	}

	public BaseGUIControl setControlString(CobolVar s) {
		return setControlString((CobValue) s);
	}

	public BaseGUIControl setControlString(CobValue s) {
		return setControlString(s.toString());
	}

	private boolean displaysetControlStringElem(String elem, boolean set) {
		if (elem.equalsIgnoreCase("ERASE")) {
			if (set)
				setEraseScreen();
			else
				setErase(0);
		} else if (elem.equalsIgnoreCase("BEEP"))
			setBeep(set);
		else if (elem.equalsIgnoreCase("HIGH"))
			setHighlight(set);
		else if (elem.equalsIgnoreCase("LOW"))
			setLowlight(set);
		else if (elem.equalsIgnoreCase("STANDARD"))
			setStandard(set);
		else if (elem.equalsIgnoreCase("REVERSE"))
			setReverse(set);
		else if (elem.equalsIgnoreCase("TAB"))
			setTab(set);
		else if (elem.equalsIgnoreCase("PROMPT"))
			setPrompt(set);
		else if (elem.equalsIgnoreCase("OFF"))
			setNoecho(set);
		else if (elem.equalsIgnoreCase("ECHO"))
			setNoecho(!set);
		else if (elem.equalsIgnoreCase("BLINK") || elem.equalsIgnoreCase("CONVERT"))
			// Ignored.
			;
		else if (elem.equalsIgnoreCase("UPDATE"))
			setUpdate(set);
		else if (elem.equalsIgnoreCase("UNDERLINED")
				|| elem.equalsIgnoreCase("SAME"))
			// Ignored.
			;
		else
			return false;
		return true;
	}

	private int convertFBColor(String fbc) {
		int Return = -1;
		if (fbc.equalsIgnoreCase("BLACK"))
			Return = 0;
		if (fbc.equalsIgnoreCase("BLUE"))
			Return = 1;
		if (fbc.equalsIgnoreCase("GREEN"))
			Return = 2;
		if (fbc.equalsIgnoreCase("CYAN"))
			Return = 3;
		if (fbc.equalsIgnoreCase("RED"))
			Return = 4;
		if (fbc.equalsIgnoreCase("MAGENTA"))
			Return = 5;
		if (fbc.equalsIgnoreCase("BROWN"))
			Return = 6;
		if (fbc.equalsIgnoreCase("WHITE"))
			Return = 7;
		return Return;
	}

	private void setFColor(String fc) {
		int idx = fc.indexOf('=');
		if (idx >= 0) {
			int fcc = -1;
			// The name is kept even when it is not one of the eight colors. Only known colors
			// (0-7) reach the parent window, and only when one exists.
			fcolor = fc.substring(idx + 1).trim();
			if (getParentBGW() != null) {
				if ((fcc = convertFBColor(fcolor)) != -1)
					getParentBGW().setColorForeground(fcc);
			}
		}
	}

	private void setBColor(String bc) {
		int idx = bc.indexOf('=');
		if (idx >= 0) {
			int bcc = -1;
			bcolor = bc.substring(idx + 1).trim();
			if (getParentBGW() != null) {
				if ((bcc = convertFBColor(bcolor)) != -1)
					getParentBGW().setColorBackground(bcc);
			}
		}
	}

	/**
	 * The control string is split on commas. A "NO " prefix turns the item off. A single word that
	 * is not a known keyword is taken as a style name.
	 */
	protected void displaysetControlString() {
		if (controlStr != null) {
			StringTokenizer st = new StringTokenizer(controlStr, ",");
			String temp, elem;
			int nt = 0, numTok;

			if ((numTok = st.countTokens()) > 0)
				for (int i = 0; i < numTok; i++) {
					temp = st.nextToken().trim().toUpperCase();
					if (!temp.startsWith("NO ")) {
						if (temp.startsWith("FCOLOR")) {
							// "FCOLOR=" is 7 characters long, so at least one character must
							// follow the '='.
							if (temp.length() > 7)
								setFColor(temp);
						} else if (temp.startsWith("BCOLOR")) {
							if (temp.length() > 7)
								setBColor(temp);
						} else {
							StringTokenizer items = new StringTokenizer(temp,
									" ");
							if ((nt = items.countTokens()) > 1) {
								elem = items.nextToken().trim().toUpperCase();
								if (elem.startsWith("ERASE"))
									if (nt > 1) {
										elem = items.nextToken().trim()
												.toUpperCase();
										if (elem.startsWith("EOS"))
											setEraseEos();
										else if (elem.startsWith("EOL"))
											setEraseEol();
									} else
										setEraseScreen();
							} else if (temp.length() > 0)
								if (!displaysetControlStringElem(temp, true))
									// Style da impostare
									setStyle(temp);
						}
					} else { // NO ...
						elem = temp.substring(3).trim();
						if (elem.length() > 0)
							if (!displaysetControlStringElem(elem, false))
								unsetStyle(elem);
					}
				}
		}
	}

	public BaseGUIControl setAction(float a) {
		return this;
	}

	public BaseGUIControl setAction(CobolVar a) {
		return setAction((CobValue) a);
	}

	public BaseGUIControl setAction(CobValue a) {
		return this;
	}

	/**
	 * The control string is parsed first because it can change the style and the color before they
	 * are sent.
	 */
	protected void displaysetStyle() throws IOException {
		if (controlStr != null)
			displaysetControlString();

		if (controlPeerType > 0 && !isTerminalEmulation() && !permanent
				&& statusEnv.isTEMPORARY_CONTROLS)
			temporary = true;

		if (temporary) {
			componentsetStyle("TEMPORARY");
			if (controlPeerType > 0 && !isTerminalEmulation())
				styleoneset |= 0x20000000; // TEMPORARY
		} else if (!isTerminalEmulation()) {
		}

		if (required)
			styleoneset |= 0x100000; // REQUIRED

		if (styleTypeCV != null) {
			int styletemp = ((INumericVar) styleTypeCV).integer();
			style = styletemp;
			styleoneset |= styletemp;
		}

		// The peer style calls run only once until changeStyle is set again.
		if (changeStyle) {
			changeStyle = false;
			componentsetStyle();
			componentunsetStyle();
		}
	}

	protected void manageGiving(PropElement ctl, String retVal, Object giving)
			throws IOException {
		// Outside load mode the result is written straight into the GIVING item. In load mode the
		// item is queued, and its position in propwithGiving is stored on the last queued
		// parameter so it can be matched later.
		if (!loadparams) {
			if (retVal != null)
				((CobValue) giving).ieval().set(retVal);
		} else if (paramCS != null) {
			ParamElementProp ppe = (ParamElementProp) paramCS.lastElement();
			if (propwithGiving == null)
				propwithGiving = new Vector();
			ppe.setIdxProp((short) propwithGiving.size());
			propwithGiving.addElement(giving);
		}
	}

	/**
	 * A String key is used as it is. A Float, or a CobValue holding numeric text, is turned into a
	 * property name through getPropName. Other CobValue text is taken as the name. Returns null
	 * for an unknown name, and the property is then skipped.
	 */
	public Integer loadPropKeyName(Object ctl) {
		String keyStr = null;
		if (ctl instanceof String)
			keyStr = (String) ctl;
		else if (ctl instanceof Float) // when set with floats
			keyStr = getPropName(((Float) ctl).intValue());
		else if (ctl instanceof CobValue) {
			// when set with no quotes (i.e.: EVENT-PROCEDURE)
			Float fl = null;
			boolean error = false;
			try {
				fl = new Float(((CobValue) ctl).toString());
			} catch (NumberFormatException e) {
				error = true;
			}
			if (error)
				keyStr = ((CobValue) ctl).toString();
			else
				keyStr = getPropName(fl.intValue());
		}
		return ParamsValues.getParamValue(keyStr);
	}

	void displaysetProp(PropElement ctl) throws IOException {
		Object val = null, length = null, giving = null;
		int intLength = -1;
		int key = -1;

		// Properties tagged for operation time 8 are applied only while this control is at time 8.
		// All other properties are applied only at the other times.
		if ((operationTime == 8 && (ctl.getOpTim() == 8))
				|| (operationTime != 8 && ((ctl.getOpTim() != 8)))) {

			Integer iparam = loadPropKeyName(ctl.getKey());
			if (iparam == null)
				return;
			key = iparam.intValue();

			if ((length = ctl.getLength()) != null)
				try {
					// A length that is not numeric leaves intLength at -1.
					intLength = Integer.parseInt(length.toString());
				} catch (NumberFormatException e) {
				}

			if ((val = ctl.getValue()) != null) {

				// Values must be COBOL items. Anything else raises runtime error 3.
				if (!(val instanceof CobValue)) {
					throw new VelteraRuntimeException(3,
							"setProp(String,String)");
				}
				String retVal = null;
				ICobolVar valCV = ((CobValue) val).ieval();

				giving = ctl.getGiving();

				// The size is taken before the call, so a GIVING is handled only when
				// componentsetProp appended a parameter to paramCS.
				int numelparam = paramCS.size();
				if (ctl.getTabMul()) {
					// A multiple-value property sends one string per element of the first
					// dimension. Elements are 1-based, so dims[0] = 3 reads items 1, 2 and 3.
					int[] dims = valCV.getDimensions();
					if (dims != null && dims.length > 0) {
						String[] values = new String[dims[0]];
						for (int i = 0; i < values.length; i++) {
							values[i] = valCV.intIAt(new int[] { i + 1 })
									.toString();
						}

						retVal = componentsetProp(key, values, giving != null);
					}
				} else {
					if (key == 1)
						retVal = componentsetProp(ctl, key, valCV, intLength,
								giving != null);
					else
						retVal = componentsetProp(key, valCV, intLength,
								giving != null);
				}

				if (giving != null && numelparam < paramCS.size()) {
					// manage the Givings.
					manageGiving(ctl, retVal, giving);
				}
			}
		}
	}

	protected void displaysetProp() throws IOException {
		// The queue is emptied on each full pass, so GIVING indices always restart at 0.
		if (propwithGiving != null)
			propwithGiving.removeAllElements();

		if (controlProperties != null) {
			PropElement ctl = null;
			ListIterator names = controlProperties.getPropListNames()
					.listIterator(0);
			LinkedList lll;
			ListIterator ctlLI;

			while (names.hasNext()) {
				lll = controlProperties.getPropListValues(names.next());
				ctlLI = lll.listIterator(0);
				while (ctlLI.hasNext()) {
					ctl = (PropElement) ctlLI.next();
					displaysetProp(ctl);
				}
			}
		}
	}

	protected String componentsetProp(PropElement pe, int key, ICobolVar valCV,
			int length, boolean haveGiving) {
		return componentsetProp(key, valCV, length, haveGiving);
	}

	protected abstract String componentsetProp(int key, ICobolVar valCV,
			int length, boolean haveGiving);

	protected abstract String componentsetProp(int key, String[] values,
			boolean haveGiving);

	protected abstract void componentDisplayProp() throws IOException;

	protected abstract void componentsetStyle(String style) throws IOException;

	protected void componentsetStyle() {
	}

	protected void componentunsetStyle() {
	}

	protected void componentunsetStyle(String style) throws IOException {
		if (isValidRemoteControl())
			controlPeerunsetStyle(style);
	}

	protected String[] getStyleName(int style) {
		return new String[0];
	}

	/**
	 * Each style is one bit, from PERMANENT at 1<<30 down to REQUIRED at 1<<20. Unknown names give
	 * 0.
	 */
	protected int getStyleNumber(String s) {
		if (s.equalsIgnoreCase("PERMANENT"))
			return 1073741824;
		else if (s.equalsIgnoreCase("TEMPORARY"))
			return 536870912;
		else if (s.equalsIgnoreCase("NO-TAB"))
			return 268435456;
		else if (s.equalsIgnoreCase("HEIGHT-IN-CELLS"))
			return 134217728;
		else if (s.equalsIgnoreCase("WIDTH-IN-CELLS"))
			return 67108864;
		else if (s.equalsIgnoreCase("3-D"))
			return 33554432;
		else if (s.equalsIgnoreCase("OVERLAP-LEFT"))
			return 16777216;
		else if (s.equalsIgnoreCase("OVERLAP-TOP"))
			return 8388608;
		else if (s.equalsIgnoreCase("SELF-ACT"))
			return 4194304;
		else if (s.equalsIgnoreCase("NOTIFY"))
			return 2097152;
		else if (s.equalsIgnoreCase("REQUIRED"))
			return 1048576;
		else
			return 0;
	}

	protected abstract String getPropName(int key);

	protected abstract int getTerminationValue();

	protected abstract int getExceptionValue();

	/**
	 * Prefers the last clone's window. If it is missing or destroyed, the active window is used,
	 * and null is returned if that one is destroyed too.
	 */
	public BaseGUIWindow getCloneParentBGW() {
		BaseGUIWindow Return = null;
		if (lastClone != null)
			Return = lastClone.getParentBGW();
		else
			Return = getParentBGW();
		if (Return == null
				|| (Return instanceof DisplayWindow && ((DisplayWindow) Return)
						.isDestroyed()))
			Return = getActiveWindowOfControl();

		if (Return != null && Return instanceof DisplayWindow
				&& ((DisplayWindow) Return).isDestroyed())
			Return = null;
		return Return;
	}

	public DisplayWindow getCloneParentWindow() {
		if (lastClone != null)
			return lastClone.getParentWindow();
		else
			return getParentWindow();
	}

	/**
	 * A clone never clones itself again. It returns itself, so a chain of clones is never built.
	 */
	public BaseGUIControl getClone(DisplayWindow dw) {
		BaseGUIControl Return;
		if (isclone)
			return this;
		Return = (BaseGUIControl) clone(dw);
		// When the window only creates terminal display objects, the clone is not remembered as
		// lastClone.
		if (dw.getCreateOnlyTD() == false)
			lastClone = Return;
		// The color is copied, so attribute changes on the clone do not reach the source.
		Return.color = (ColorCmp) color.clone();
		Return.isclone = true;
		Return.lastClone = null;
		Return.bgcCloneSource = this;
		Return.parentControl = null;
		Return.parentControlCV = null;
		Return.reinitialize();
		Return.loadparams = false;
		// super.clone is a shallow copy, so controlProperties is shared with the clone. Clearing
		// alreadyRead makes every property read again for both.
		if (controlProperties != null) {
			PropElement ctl = null;
			ListIterator names = controlProperties.getPropListNames()
					.listIterator(0);
			LinkedList lll;
			ListIterator ctlLI;
			while (names.hasNext()) {
				lll = controlProperties.getPropListValues(names.next());
				ctlLI = lll.listIterator(0);
				while (ctlLI.hasNext()) {
					ctl = (PropElement) ctlLI.next();
					ctl.setAlreadyRead(false);
				}
			}
		}
		// The clone starts with an empty child list, and it gets its own paramCS so its commands
		// are not queued on the source.
		if (childGraphics != null)
			Return.childGraphics = new LocLinkedList();
		if (vectAddLines != null)
			Return.vectAddLines = (Vector) vectAddLines.clone();
		if (vectSubLines != null)
			Return.vectSubLines = (Vector) vectSubLines.clone();
		if (vectAddColumns != null)
			Return.vectAddColumns = (Vector) vectAddColumns.clone();
		if (vectSubColumns != null)
			Return.vectSubColumns = (Vector) vectSubColumns.clone();
		Return.paramCS = new ParamVector();
		return Return;
	}

	/**
	 * The time is passed down recursively to every child, under the child list lock.
	 */
	public void setOperationTime(int o) {
		operationTime = o;
		if (childGraphics != null)
			synchronized (childGraphics) {
				BaseGUIControl ctl = null;
				ListIterator ctlLI = childGraphics.listIterator(0);
				while (ctlLI.hasNext()) {
					ctl = (BaseGUIControl) ctlLI.next();
					ctl.setOperationTime(o);
				}
			}
	}

	/**
	 * Only "DISPLAY" (time 2) is recognized. Other strings leave the time unchanged.
	 */
	public BaseGUIControl setOperationTime(String s) {
		if (s.equalsIgnoreCase("DISPLAY"))
			setOperationTime(2);
		return this;
	}

	public CobolGUIEnvironment getEnv() {
		return statusEnv;
	}

	public BaseGUIControl getControlBackward(boolean loop) {
		return getControlBackward((BaseGUIControl) null, loop);
	}

	/**
	 * Searches children from last to first. With init given, the search starts just before init.
	 * When the children run out, the parent is asked for the control before this one. A leaf
	 * returns itself.
	 */
	public BaseGUIControl getControlBackward(BaseGUIControl init, boolean loop) {
		BaseGUIControl Return = null;
		LocLinkedList childs = null;
		BaseGUIControl control = null;
		int i = 0;
		if (loop || controlPeerType == 0) {
			if (childGraphics != null && childGraphics.size() > 0) {
				i = childGraphics.size();
				if (init != null)
					while (init != control && i > 0) {
						control = (BaseGUIControl) childGraphics.getIdxElement(i);
						i--;
					}
				while (Return == null && i > 0) {
					control = (BaseGUIControl) childGraphics.getIdxElement(i);
					Return = control.getControlBackward(false);
					i--;
				}
				if (i == 0 && Return == null && parentControl != null)
					Return = parentControl.getControlBackward(this, false);
			} else if (loop && parentControl != null)
				Return = parentControl.getControlBackward(this, false);
		} else
			Return = this;
		return Return;
	}

	protected void initialize() {
	}

	protected boolean initialize(DisplayWindow dw) {
		controlPeerServerId = dw.setServerId(this);
		return true;
	}

	public boolean isInputField() {
		return isInputField;
	}

	/**
	 * Returns null if cloning is refused. On an IOException the copy is returned even though
	 * registering it with the window did not finish.
	 */
	protected Object clone(DisplayWindow dw) {
		BaseGUIControl Return = null;
		try {
			Return = (BaseGUIControl) super.clone();
			buildRemoteObject(Return, dw);
		} catch (CloneNotSupportedException e) {
		} catch (IOException re) {
			ScreenUtility.handleIOException(re);
		}
		return Return;
	}

	public BaseGUIControl setHighlight(boolean b) {
		color.setForeHighIntensity(b);
		return this;
	}

	public BaseGUIControl setLowlight(boolean b) {
		// LOW is the inverse of HIGH, so setLowlight(false) turns high intensity on.
		color.setForeHighIntensity(!b);
		return this;
	}

	public BaseGUIControl setBackHigh(boolean b) {
		color.setBackHighIntensity(b);
		return this;
	}

	public BaseGUIControl setBackLow(boolean b) {
		color.setBackHighIntensity(!b);
		return this;
	}

	public BaseGUIControl setBackStandard(boolean b) {
		/* IGNORATO */
		return this;
	}

	public BaseGUIControl setStandard(boolean b) {
		/* IGNORATO */
		return this;
	}

	protected void buildRemoteObject(BaseGUIControl bgc, DisplayWindow dw)
			throws IOException {
		// Only a control with no server id yet gets a peer. Command 1031 carries the peer type and
		// the new id. Type 0 uses the HG id, and type 20 only sends the debug name.
		if (controlPeerServerId == 0) {
			if (controlPeerType > 0 && bgc.initialize(dw)) {
				bgc.reinitialize();
				dw.getParamCSWindow().addElement(
						new ParamElementIntInt(
								(short) 1031,
								(short) controlPeerType, bgc
										.getControlPeerServerId()));
				debugsendname(dw, bgc.getControlPeerServerId(), bgc);
			} else if (controlPeerType == 0) {
				bgc.initialize(dw);
				dw.getParamCSWindow().addElement(
						new ParamElementIntInt(
								(short) 1031,
								(short) controlPeerType, bgc
										.getControlPeerServerIdHG()));
				debugsendname(dw, bgc.getControlPeerServerIdHG(), bgc);
			} else if (controlPeerType == 20)
				debugsendname(dw, bgc.getControlPeerServerIdTerminalDisplay(),
						bgc);
		}
	}

	protected void remoteClone(DisplayWindow dw) throws IOException {
		if (isValidRemoteControl())
			dw
					.getParamCSWindow()
					.addElement(
							new ParamElementInt(
									(short) 1032,
									controlPeerServerId));
	}

	// PALETTE
	public void updatePalette() throws IOException {
	}

	public BaseGUIControl getClassType(CobolVar t) {
		return getClassType((CobValue) t);
	}

	public BaseGUIControl getClassType(CobValue t) {
		t.ieval().set(controlPeerType);
		return this;
	}

	public int getClassType() {
		return controlPeerType;
	}

	public boolean haveHandle() {
		return handle != null;
	}

	/**
	 * Handles are assigned only during DISPLAY (operation time 2). A clone stores its source in
	 * the handle, so the handle always points to the control the program declared.
	 */
	public void displaysetHandle() {
		if (operationTime == 2) {
			UserHandles uh = (UserHandles) VelteraSystem.getIfExists(
					UserHandles.class, Thread.currentThread());
			if (uh != null) {
				if (handle != null) {
					int index = handle.toint();
					// the last clone of the control already owning this handle keeps it
					if (!(UserHandles.getId(index) instanceof BaseGUIControl)
							|| (((BaseGUIControl) UserHandles.getId(index)) != null && this != ((BaseGUIControl) UserHandles
									.getId(index)).getLastClone()))
						handle.ieval().set(
								UserHandles.ssetId(isClone() ? getCloneSource() : this));
				}
			}
		}
	}

	public BaseGUIControl setHandle(CobolVar cv) {
		handle = cv;
		return this;
	}

	public BaseGUIControl setHandle(CobValue cv) {
		handle = cv;
		return this;
	}

	public BaseGUIControl setHandle(NumericVar nv) {
		handle = nv;
		return this;
	}
}
