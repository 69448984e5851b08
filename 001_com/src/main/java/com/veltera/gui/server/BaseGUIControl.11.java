package com.veltera.gui.server;
import com.veltera.gui.Constants;
import com.veltera.gui.LocLinkedList;
import com.veltera.gui.Navigable;
import com.veltera.gui.ParamElementBoolean;
import com.veltera.gui.ParamElementInt;
import com.veltera.gui.ParamElementIntInt;
import com.veltera.gui.ParamVElement;
import com.veltera.gui.ParamVector;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.CobValue;
import com.veltera.rts.Handle;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.IPicAlphaEdit;
import com.veltera.rts.IPicNumEdit;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.UserHandles;
import com.veltera.types.CobolNum;
import java.io.IOException;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.Vector;

public abstract class BaseGUIControl implements Constants, Cloneable,
		RuntimeErrorsNumbers, Handle, Navigable {

	private int sendstyleset = 0;

	protected int controlPeerServerId;

	int controlPeerType;

	protected boolean isInputField;

	BaseGUIControl parentControl;

	LocLinkedList childGraphics;

	CobolGUIEnvironment statusEnv;

	// Multiple Occur
	private int index = -1;

	private CobValue titleCV;

	private String key;

	private CobValue fontCV;

	protected int styleoneset;

	protected ProcedureObject eventProc;

	private ProcedureObject afterProc;

	private ProcedureObject beforeProc;

	private ProcedureObject exceptionProc;

	boolean temporary;

	boolean multipleI;

	private CobValue cobolComponentI;

	private CobValue saveCCI;

	private CobValue cobolComponentO;

	private ICobolVar temporaryPicture;

	private CobValue handle;

	protected boolean isInitialized;

	// This control has been initialized while not visible.
	protected boolean isInitializedVisible0;

	// Parameters to be sent to the remote counter-part.
	protected ParamVector paramCS;

	private boolean samelocation = false;

	private boolean samesize = false;

	private boolean sameall = false;

	private boolean samevisible = false;

	private boolean containsCTRL;

	private boolean containsJB;

	protected String valueout;

	private String valueoutvisible0;

	private int atX = -1;

	private int atY = -1;

	protected boolean propmustbeload;

	// contain the param prepared for a non visible control
	private ParamVector paramCSvisible0 = null;

	private ParamVector paramCSvisible0prop = null;

	protected boolean destroyed;

	private float sizesupdated = -1f;

	private float linesupdated = -1f;

	private float atlineupdated = -1f;

	private float atcolumnupdated = -1f;

	private String titleupdated;

	private int clsentINFO;

	private int x;

	private int y;

	private int width;

	private int distance;

	private int distanceY;

	private boolean free = true;

	/**
	 * Always sets this control's own flag. The flag then travels up the parent chain and stops at
	 * the first ancestor that already has it, because that ancestor's own chain was marked when it
	 * was set.
	 */
	protected void setContainsChildCTRL(boolean b) {
		containsCTRL = true;
		BaseGUIControl bgc = this.parentControl;
		while (bgc != null) {
			if (bgc.getContainsChildCTRL()) {
				break;
			} else {
				// The recursive call marks this ancestor and its unmarked ancestors, so on the
				// next pass the loop finds a marked parent and stops.
				bgc.setContainsChildCTRL(b);
			}
			bgc = bgc.parentControl;
		}
	}

	public boolean getContainsChildJB() {
		return containsJB;
	}

	/**
	 * Same upward propagation as setContainsChildCTRL, for the JB flag.
	 */
	protected void setContainsChildJB(boolean b) {
		containsJB = true;
		BaseGUIControl bgc = this.parentControl;
		while (bgc != null) {
			if (bgc.getContainsChildJB()) {
				break;
			} else {
				bgc.setContainsChildJB(b);
			}
			bgc = bgc.parentControl;
		}
	}

	public void printvalue(String va) {
	}

	/**
	 * Query if some precedent DISPLAY instruction is related to the current
	 * control (for example, a DISPLAY where this control moves, or a size
	 * change, or text...).
	 * 
	 * @return true to indicate a <b>DIFFERENT</b> precedent display instruction
	 *         for this control.
	 */
	public boolean isDifferPrecDispl() {
		boolean Return = false;
		if (this.samesize == false || this.samelocation == false
				|| this.sameall == false || this.samevisible == false
				|| this.propmustbeload == true) {
			Return = true;
		}
		return Return;
	}

	// Check if some previous DISPLAY affect the current control; this happens
	// if a control or a parent control of this has moved or has been resized
	// (with SIZE or LINE/COLUMN phrase) or has changed its visible state
	protected BaseGUIControl getFirstDifferPrecDispl() {
		BaseGUIControl Return = null;
		if (isDifferPrecDispl()) {
			Return = this;
		} else { // get by all child
			if (this.childGraphics != null) {
				synchronized (this.childGraphics) {
					// Depth-first: this control is checked before its children, and the first
					// match in child order is returned. The child list is locked while it is
					// walked.
					ListIterator ctlLI = this.childGraphics.listIterator(0);
					while (Return == null && ctlLI.hasNext()) {
						Return = ((BaseGUIControl) ctlLI.next())
								.getFirstDifferPrecDispl();
					}
				}
			}
		}
		return Return;
	}

	// send AT LINE/COLUMN
	public void sendElementAt() {
		// Pending position is sent at most once: both fields go back to -1 afterwards, even when
		// the send fails. A line without a column is sent alone; a column without a line is
		// dropped.
		try {
			if (atY >= 0 && atX >= 0) {
				// use setElemenAt(line,column)
				int[] at = new int[2];
				at[0] = atY;
				at[1] = atX;
				getParentBGW().controlsetElementAt(controlPeerServerId, at);
			} else {
				if (atY >= 0)
					getParentBGW().controlsetElementAt(controlPeerServerId,
							atY);
			}
		} catch (IOException e) {
			ScreenUtility.handleIOException(e);
		}
		this.atX = -1;
		this.atY = -1;
	}

	// load as parameter for DISPLAY command AT LINE/COLUMN
	public void loadElementAt() {
		if (atY >= 0 && atX >= 0) {
			// Type 1064 carries line then column. Type 1065 carries only the line. As in
			// sendElementAt, the pending position is consumed.
			paramCS
					.add((ParamElementIntInt) new ParamElementIntInt(
							(short) 1064, this.atY, this.atX));
		} else {
			if (atY >= 0)
				paramCS.add((ParamElementInt) new ParamElementInt(
						(short) 1065, this.atY));
		}
		this.atX = -1;
		this.atY = -1;
	}

	// graphic record declaration loaded on the Server side
	public void initializeAtRun() {
		initializeAtRun(true);
	}

	/**
	 * 
	 * @param forceAndSend
	 *            true to add the control to the window and send the
	 *            parameters at once, false to enqueue them
	 */
	public void initializeAtRun(boolean forceAndSend) {
		// Runs only until the control is marked initialized, and only while its parent window
		// exists and is not destroyed.
		if (this.isInitialized == false) {
			DisplayWindow dw = (DisplayWindow) getParentBGW();
			if (dw != null && dw.isDestroyed() == false) {
				ParamVector param = dw.getParamCSWindow();
				this.setOperationTime(2);
				dw.setCurrentLC(this, param);
				if (forceAndSend) {
					dw.addAndDisplayControl(this, param, true, false, true);
				} else {
					display(param, false, false, true);
					// In the queued path, whatever differs from the previous DISPLAY is moved
					// aside by saveDiffer instead of being sent now.
					loadAndCheckDiffParamElementDISPLAY(false);
					if (this.isDifferPrecDispl()) {
						this.saveDiffer();
					}
				}
				// Type 3000 is appended after all display parameters for the control.
				ParamElementBoolean pebool = new ParamElementBoolean(
						(short) 3000, true);
				param.add(pebool);
				if (forceAndSend) {
					dw.sendParams(param);
				} else {
					statusEnv.enqueueParams(dw);
				}
			}
		}
	}

	/*
	 * Check if some property changed after the INITIALIZE instruction was
	 * executed. The base control never requires it.
	 */
	protected boolean checkIfPropMustBeLoad(Object p) {
		return false;
	}

	/**
	 * Check if the control must be sent in the the initialization phase
	 */
	public boolean mustBeLoad() {
		// Only the net offset matters. For example, 2 added lines and 2 subtracted lines give 0,
		// so they do not force a load.
		float addsublines = this.getAddLines() - this.getSubLines();
		float addsubcolumns = this.getAddColumn() - this.getSubColumn();
		return isTerminalEmulation() || isVisible() || propmustbeload
				|| addsublines != 0 || addsubcolumns != 0;
	}

	private void debugsendname(DisplayWindow dw, int srvid, BaseGUIControl bgc) {

	}

	final ICobolVar getTitleCV() {
		return titleCV != null ? titleCV.ieval() : null;
	}

	final ICobolVar getFontCV() {
		return fontCV != null ? fontCV.ieval() : null;
	}

	final ICobolVar getCobolComponentI() {
		return cobolComponentI != null ? cobolComponentI.ieval() : null;
	}

	final ICobolVar getCobolComponentO() {
		return cobolComponentO != null ? cobolComponentO.ieval() : null;
	}

	/**
	 * Moves every pending parameter except type 1061 into paramCSvisible0. Type 1016 moves only
	 * when the control is visible or has no positive AT line; otherwise it stays in paramCS.
	 */
	public void saveDiffer() {

		if (this.paramCS != null) {

			if (this.paramCSvisible0 == null) {
				this.paramCSvisible0 = new ParamVector();
			}

			ParamVElement pe = null;
			Enumeration items = this.paramCS.elements();
			Vector erased = new Vector();
			while (items.hasMoreElements()) {
				pe = (ParamVElement) items.nextElement();

				if (pe.getType() != 1061) {

					if (pe.getType() == 1016) {
						if (this.isVisible()) {
							this.paramCSvisible0.add(pe);
							erased.add(pe);
						} else {
							if (!(this.getAtLine() > 0)) {
								this.paramCSvisible0.add(pe);
								erased.add(pe);
							}
						}
					} else {
						this.paramCSvisible0.add(pe);
						erased.add(pe);
					}
				}
			}

			// Removal happens after the enumeration ends, so the walk over paramCS does not skip
			// elements.
			if (erased.size() > 0) {
				for (int i = 0; i < erased.size(); i++) {
					this.paramCS.remove(erased.elementAt(i));
				}
			}
		}
	}

	public boolean isDestroyed() {
		return this.destroyed;
	}

	public boolean isTemporary() {
		return this.temporary;
	}

	/**
	 * 
	 * @return the last clone of the control referenced by the handle
	 */
	public BaseGUIControl getHandleControl() {
		// Returns null when this thread has no UserHandles, when no handle is set, or when the
		// handle id does not map to a BaseGUIControl.
		BaseGUIControl Return = null;
		UserHandles uh = (UserHandles) VelteraSystem.getIfExists(
				UserHandles.class, Thread.currentThread());
		if (uh != null) {
			if (handle != null) {
				int index = handle.toint();
				if (UserHandles.getId(index) instanceof BaseGUIControl) {
					BaseGUIControl bgc = (BaseGUIControl) UserHandles
							.getId(index);
					if (bgc != null) {
						Return = bgc.getLastClone();
					}
				}
			}
		}
		return Return;
	}

	public void checkDestroyed(CobolRecordAccept cra) {
		// A destroyed temporary control hands the accept over to the newest clone behind its
		// handle. The accepting control is swapped only if it was this one.
		if (this.destroyed == true && this.temporary) {
			if (haveHandle()) { // has a handle
				BaseGUIControl bgc = getHandleControl();
				if (bgc != null) {
					cra.setControl(bgc);
					if (cra.getAcceptBGC() == this) {
						cra.setAcceptBGC(bgc);
					}
				}
			}
		}
	}

	public boolean isInitializedNotVisible() {
		return isInitializedVisible0;
	}

	public boolean isInitialized() {
		return this.isInitialized || this.isInitializedVisible0;
	}

	public String eventToException(CobolRecordAccept cra) {
		String Return = null;
		// Only event types 17 and 18 map to a hot-key program, and only for an active or
		// self-activating control with a positive exception value. Otherwise the result is null.
		if ((cra.getEventType() == 17 || cra.getEventType() == 18)
				&& (this.getActiveAccept() || this.isSelfAct())
				&& this.getExceptionValue() > 0) {
			Return = CobolGUIEnvironment.getHotKeyProgram(this
					.getExceptionValue());
		}
		return Return;
	}

	public boolean isScreenSectionVar() {
		return true;
	}

	private void resetUpdatedAttributes() {
		// -1 and null mean the attribute was not updated.
		this.atlineupdated = -1f;
		this.atcolumnupdated = -1f;
		this.sizesupdated = -1f;
		this.linesupdated = -1f;
		this.titleupdated = null;
	}

	public String getValueSent() {
		// Falls back to the value kept while the control was not visible.
		if (this.valueout == null) {
			return this.valueoutvisible0;
		} else {
			return this.valueout;
		}
	}

	/**
	 * Together with acquire this forms a non-reentrant binary lock. A second acquire by the holder
	 * waits until some thread calls release.
	 */
	public synchronized void release() {
		if (free == false) {
			notifyAll();
		}
		free = true;
	}

	public synchronized void acquire() throws InterruptedException {
		while (free == false) {
			wait();
		}

		free = false;
	}

	/**
	 * Clears the bits of fs from styleoneset only when all of them are set in sendstyleset. For
	 * example, fs 0x6 with sendstyleset 0x7 clears bits 0x2 and 0x4; with sendstyleset 0x2 nothing
	 * changes.
	 */
	protected void remStyleset(int fs) {
		if (sendstyleset > 0) {
			if ((sendstyleset & fs) == fs) {
				styleoneset &= ~fs;
			}
		}
	}

	public boolean hasRefreshDisplayedValue() {
		boolean Return = false;
		boolean screenValue = false;

		// The casts rely on controlPeerType matching the subclass: 2 is an entry field and 8 a
		// combo box. Any other type returns false.
		switch (controlPeerType) {
		case 1:
		case 3:
		case 19: {
			if (((BaseGUIControl) this).multipleI == false) {
				screenValue = true;
				break;
			} else {
				return Return;
			}
		}
		case 2: {
			if (!((CobolGUIEntryField) this).isSecure()
					&& ((BaseGUIControl) this).multipleI == false) {
				screenValue = true;
				break;
			} else {
				return Return;
			}
		}
		case 8: {
			if (!((CobolGUIComboBox) this).isDropList()) {
				screenValue = true;
				break;
			} else {
				return Return;
			}
		}
		default:
			return Return;
		}

		ICobolVar picture = null;
		if (screenValue) {
			picture = temporaryPicture != null ? temporaryPicture
					: getCobolComponentPicture();
		} else {
			picture = null;
		}

		if (picture != null) {
			Return = true;
		} else {
			// Without a picture, a refresh is still needed for numeric input with decimal places
			// or for edited pictures.
			if (this.cobolComponentI != null) {
				if ((this.cobolComponentI.ieval() instanceof INumericVar
						&& ((INumericVar) this.cobolComponentI.ieval()).scale() > 0)
						|| this.cobolComponentI instanceof IPicAlphaEdit
						|| this.cobolComponentI.ieval() instanceof IPicNumEdit) {
					Return = true;
				}
			}
		}

		return Return;
	}

	public void putControlInfo() {
		int Return = 0;

		// Bits: 1 event, 2 exception, 4 before and 8 after procedure, each set only when it
		// differs from the parent's. Then 0x10 exception value, 0x20 termination value, 0x80
		// displayed-value refresh. For example, an own event procedure plus an exception value
		// gives 0x11.
		if (isInputField()) {
			if (isValidRemoteControl()) {
				if (controlPeerisEnabled() && controlPeerisVisible()) {
					// is ok

					// Check event procedure
					if (this.eventProc != null) {
						if ((this.parentControl == null)
								|| (this.parentControl.getEventProc() == null)
								|| (this.parentControl.getEventProc()
										.getStart() != this.eventProc
										.getStart())
								|| (this.parentControl.getEventProc().getEnd() != this.eventProc
										.getEnd())) {
							Return |= 1;
						}
					}

					// Check exception procedure
					if (this.exceptionProc != null) {
						if ((this.parentControl == null)
								|| (this.parentControl.getExceptionProc() == null)
								|| (this.parentControl.getExceptionProc()
										.getStart() != this.exceptionProc
										.getStart())
								|| (this.parentControl.getExceptionProc()
										.getEnd() != this.exceptionProc.getEnd())) {
							Return |= 2;
						}
					}

					// Check before procedure
					if (this.beforeProc != null) {
						if ((this.parentControl == null)
								|| (this.parentControl.getBeforeProc() == null)
								|| (this.parentControl.getBeforeProc()
										.getStart() != this.beforeProc
										.getStart())
								|| (this.parentControl.getBeforeProc().getEnd() != this.beforeProc
										.getEnd())) {
							Return |= 4;
						}
					}

					// Check after procedure
					if (this.afterProc != null) {
						if ((this.parentControl == null)
								|| (this.parentControl.getAfterProc() == null)
								|| (this.parentControl.getAfterProc()
										.getStart() != this.afterProc
										.getStart())
								|| (this.parentControl.getAfterProc().getEnd() != this.afterProc
										.getEnd())) {
							Return |= 8;
						}
					}

					// Check exception
					if (getExceptionValue() > 0) {
						Return |= 0x10;
					}

					// Check termination
					if (getTerminationValue() > 0) {
						Return |= 0x20;
					}

					if (hasRefreshDisplayedValue()) {
						Return |= 0x80;
					}

					if (Return > 0){
						if (this.paramCS != null) {
							// Type 1067 is queued only when the mask changes from the last one
							// queued. A mask of 0 is never sent, and the previous value stays
							// recorded.
							if (this.clsentINFO != Return) {
								this.clsentINFO = Return;
								this.paramCS
										.addElement((ParamElementInt) new ParamElementInt(
												(short) 1067, Return));
							}	
						}
					}
						
				}
			}
		}
	}

	public void getIsProtectedWithColorValue(Vector of) {
		// A control with a peer type, or without children, checks itself. Other controls only
		// collect from their children, recursively.
		if (controlPeerType > 0 || (childGraphics == null)
				|| (childGraphics.size() == 0)) {
			if (isInputField() && isValidRemoteControl() && controlPeerisEnabled() && controlPeerisVisible()) {
				if (isProtectedField())
					of.add(this);
			}
		} else {
			if (childGraphics != null) {
				synchronized (this.childGraphics) {
					ListIterator ctlLI = this.childGraphics.listIterator(0);
					BaseGUIControl ctltemp = null;
					while (ctlLI != null && ctlLI.hasNext()) {
						ctltemp = (BaseGUIControl) ctlLI.next();
						ctltemp.getIsProtectedWithColorValue(of);
					}
				}
			}
		}
	}

	// split the value into lines, normalizing the platform line separator
	private String[] removeEol(String val) {
		// Returns null for an empty string. A trailing newline adds no empty line. For example,
		// "a\n\nb" gives "a", "", "b"; "\nx" gives "", "x"; "a\n" gives only "a".
		String[] loclines = null;
		String eol = System.getProperty("line.separator", "\n");

		if (!eol.equals("\n")) {
			val = ScreenUtility.strreplaceAll(val, eol, "\n");
		}

		StringTokenizer st = new StringTokenizer(val, "\n", true);

		Vector vec = new Vector();

		int i = 0;
		while (st.hasMoreTokens()) {

			String tk = st.nextToken();
			if (tk.equals("\n")) {
				// Only a newline at the very start yields a leading empty line. Later runs of
				// newlines are handled by the inner loop.
				if (i == 0) {
					vec.addElement("");
				}
				// Each extra newline in a run is one empty line. The loop consumes tokens up to
				// the next text token and adds it.
				while (st.hasMoreTokens()) {
					tk = st.nextToken();
					if (!tk.equals("\n")) {
						vec.addElement(tk);
						break;
					} else {
						vec.addElement("");
					}
				}
			} else {
				vec.addElement(tk);
			}
			i++;
		}

		if (vec.size() > 0) {
			loclines = new String[vec.size()];
			vec.toArray(loclines);
		}

		return loclines;
	}

	/**
	 * Numeric values are built with the destination's decimal-point-comma setting, so the
	 * separator matches the receiving variable.
	 */
	private void moveToCobolVarSimple(String s, CobValue cv, ICobolVar destVar) {

		MyString tmp = convertValue(s, cv);
		if (tmp.numeric) {
			destVar.set(new CobolNum(tmp.data, destVar.isDecimalPointComma()));
		} else {
			destVar.set(tmp.data);
		}
	}

	public void restoreCobolComponentI() {
		if (this.saveCCI != null)
			this.cobolComponentI = saveCCI;
	}

	// remove the saved properties of the given type
	private void erasePrecPropFromVisible0(int perase) {
		// Matches are collected first and removed afterwards, so the enumeration over
		// paramCSvisible0prop is not disturbed.
		if (this.paramCSvisible0prop != null
				&& this.paramCSvisible0prop.size() > 0) {
			ParamVElement pe = null;
			Vector removepe = new Vector();
			Enumeration items = this.paramCSvisible0prop.elements();

			while (items.hasMoreElements()) {
				pe = (ParamVElement) items.nextElement();
				if (pe != null) {
					if (pe.getType() == perase) {
						removepe.add(pe);
					}
				}
			}

			if (removepe.size() > 0) {
				Enumeration pt = removepe.elements();
				while (pt.hasMoreElements()) {
					pe = (ParamVElement) pt.nextElement();
					this.paramCSvisible0prop.remove(pe);
				}
				removepe.removeAllElements();
			}
		}
	}

	public void skipNextClicked() {
	}

	public boolean hasNextInGroupNV() {
		return false;
	}

	public String getPropNV(int p) {
		// Gives "0" when reading the property from the peer fails with an I/O error.
		String Return = "0";
		try {
			Return = controlPeergetProp(p);
		} catch (IOException ioe) {
		}
		return Return;
	}

	public String getValueNV() {
		return getValue();
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setDistance(int d, int dY) {
		distance = d;
		distanceY = dY;
	}

	public int getDistance() {
		return distance;
	}

	public int getDistanceY() {
		return distanceY;
	}

	public void setWidth(int w) {
		width = w;
	}

	protected class BGCfound {
		public BaseGUIControl foundOK;

		public BaseGUIControl lastOK;

		public boolean foundID;
	}

	public static class MyString {

		public final String data;

		public final boolean numeric;

		public MyString(String d, boolean num) {
			data = d;
			numeric = num;
		}

		public String toString() {
			return data;
		}
	}

	public class GroupAttributes {

		boolean signMinus;

		boolean signPlus;

		Object value;

		String name;

		public GroupAttributes(String n, boolean sp, boolean sm, Object v) {
			signPlus = sp;
			signMinus = sm;
			value = v;
			name = n;
		}

		public GroupAttributes(String n, Object v) {
			this(n, false, false, v);
		}

	}

	public class MyRemoteComponent {

	}

	protected class PropElement {

		private ICobolVar keyS;

		private ICobolVar screenC;

		private ICobolVar eventS;

		private int opTim;

		private Object key;

		private Object value;

		private boolean tabmul;

		private Object length;

		private Object giving;

		private boolean alreadyRead;

		public PropElement(int o, Object k, Object v, boolean t, Object l,
				Object g) {
			this.opTim = o;
			this.key = k;
			this.value = v;
			this.tabmul = t;
			this.length = l;
			this.giving = g;
		}

		public PropElement(ICobolVar ks, ICobolVar sC, ICobolVar eS, int o,
				Object k, Object v, boolean t, Object l, Object g) {
			this(o, k, v, t, l, g);
			this.keyS = ks;
			this.screenC = sC;
			this.eventS = eS;
		}

		public PropElement(int o, Object k, Object v) {
			this(o, k, v, false, null, null);
		}

		public PropElement() {

		}

		public ICobolVar getKS() {
			return keyS;
		}

		public ICobolVar getSC() {
			return screenC;
		}

		public ICobolVar getES() {
			return eventS;
		}

		public Object getKey() {
			return key;
		}

		public Object getValue() {
			return value;
		}

		public boolean getTabMul() {
			return tabmul;
		}

		public Object getLength() {
			return length;
		}

		public Object getGiving() {
			return giving;
		}

		public boolean getAlreadyRead() {
			return alreadyRead;
		}

		public void setAlreadyRead(boolean b) {
			alreadyRead = b;
		}

		public int getOpTim() {
			return opTim;
		}

		public String toString() {
			return "key = " + key + ", value = " + value;
		}
	}

	public class PropElementList {

		LinkedList propNames = new LinkedList();

		LinkedList propValues = new LinkedList();

		public LinkedList getPropListNames() {
			return propNames;
		}

		public LinkedList getPropListValues(Object key) {
			// propNames and propValues are parallel: the values list for a name sits at the same
			// index. An unknown key makes indexOf return -1, and get then throws.
			return (LinkedList) propValues.get(propNames.indexOf(key));
		}

		public void add(Object key, Object o) {
			LinkedList temp = null;
			// The first value for a key creates its list. Later values append in insertion order.
			if (propNames.contains(key) == false) {
				temp = new LinkedList();
				propNames.addLast(key);
				propValues.addLast(temp);
			} else {
				temp = (LinkedList) getPropListValues(key);
			}
			temp.addLast(o);
		}

		public void debug() {
			ListIterator ctlNAME = this.propNames.listIterator(0);
			Object ctln = null;
			ListIterator ctlVALUE = null;
			PropElement ctlv = null;

			while (ctlNAME.hasNext()) {
				ctln = ctlNAME.next();
				ctlVALUE = ((LinkedList) getPropListValues(ctln))
						.listIterator(0);
				while (ctlVALUE.hasNext()) {
					ctlv = (PropElement) ctlVALUE.next();
				}
			}
		}

		public void deleteProp(int time) {
			ListIterator ctlNAME = this.propNames.listIterator(0);
			Object ctln = null;
			int indexNames = 0;
			ListIterator ctlVALUE = null;
			PropElement ctlv = null;
			while (ctlNAME.hasNext()) {
				ctln = ctlNAME.next();
				// Index taken before any removal in this pass, so it still points at this name's
				// values list.
				indexNames = this.propNames.indexOf(ctln);
				ctlVALUE = ((LinkedList) getPropListValues(ctln))
						.listIterator(0);
				while (ctlVALUE.hasNext()) {
					// Removes every element with the given time. A name whose list becomes empty
					// is dropped together with its list at the same index, which keeps the two
					// lists parallel.
					ctlv = (PropElement) ctlVALUE.next();
					if (ctlv.getOpTim() == time) {
						ctlVALUE.remove();
						if (getPropListValues(ctln).size() == 0) {
							ctlNAME.remove();
							this.propValues.remove(indexNames);
						}
					}
				}
			}
		}
	}

}
