/*
 * Implements a terminal-style input field that accepts keyboard input in character cells and keeps
 * its style flags in the `styleoneset` bit mask for the control peer. Each style setter ORs in one
 * bit, and `getStyleNumber` maps style names to those same values. `displaysetStyle` adds the
 * prompt and update bits and, outside update mode, re-initializes the linked original variable.
 * `getClone` builds the remote object and marks the instance as a clone. `reclone` rebuilds it,
 * reattaches it to the window and restores the active-accept state. `getTerminalDisplay` creates a
 * companion display that is either linked to this accept or copies its attributes.
 */
package com.veltera.gui.server;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.ParamElementChar;
import com.veltera.gui.ParamVector;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.CobValue;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.IPicNumEdit;

import java.io.IOException;

public class CobolGUITerminalAccept extends BaseGUIControl 
	implements TerminalEmulation {
	
	public final String rcsid = "$Id: CobolGUITerminalAccept.java,v 1.47 2009/03/17 16:11:48 jdoe Exp $";
	/**
	 * Set to true only by `getClone` and reset by `clear`; `getLastClone` returns this control
	 * only while it is true.
	 */
	private boolean isclone;
	/**
	 * Added to the reported column by `getAtColumn`; `clear` folds it back into the size and
	 * zeroes it, so a size of 10 with an adjustment of 2 becomes size 12 and adjustment 0.
	 */
	int colAdjust;
	TerminalEmulation bgcorig;
	/**
	 * A null value marks a screen-section variable (see `isScreenSectionVar`); `getOriginalCV`
	 * calls `ieval` on it, so it must be set before that call.
	 */
	private CobValue originalCV;
	private String alignmentStyle;
	private char promptChar;

	protected void clear() {
		baseclear();
		isclone = false;
		setSizes(getSizes() + colAdjust);
		colAdjust = 0;
		originalCV = null;
	}
	
	/**
	 * Sizes and lines are counted in character cells, and the control is flagged both as an input
	 * field and as an event generator.
	 */
	public CobolGUITerminalAccept(String n, ICobolVar parent, CobolGUIEnvironment env) {
		super(n, parent, env);
		controlPeerType = TERMINAL_ACCEPT;
		color = new ColorCmp(false);
		setLinesInCell(true);
		setSizesInCell(true);
		isInputField = true;
		isEventGenerator = true;
		this.visibleValue = true;
	}

	protected void initialize() {
		super.initialize();
	}
	
	/**
	 * Only stores the character and turns prompt mode on; `displaysetStyle` sends the character to
	 * the peer only when it is non-zero.
	 */
	public BaseGUIControl setPromptChar(char pch) {
		promptChar = pch;
		setPrompt(true);
		return this;
	}
	
	/**
	 * The superclass style is applied first, then the colours are checked, and underline is taken
	 * from the colour only if it was not already set; bits 0x200 (512, "PROMPT") and 0x2000 (8192,
	 * "UPDATE") match `getStyleNumber`.
	 */
	public void displaysetStyle() {
		try {
			super.displaysetStyle();
			checkColorVars();
			if (!getUnderline()) {
				setUnderline(color.getUnderline());
			}
			if (getPrompt()) {
				styleoneset |= 0x200;
				if (promptChar != 0x00) {
					addToParamCS(new ParamElementChar(ParamsValues.P_C_PROMPT_CHAR, promptChar));
				}
			}
			if (getUpdate()) {
				styleoneset |= 0x2000;
			} else {
				/* not in update mode: reset the original variable */
				if (this.originalCV != null) {
					this.originalCV.ieval().initialize(null, null, false);
				}
			}
		} catch (IOException e) {ScreenUtility.handleIOException(e);}		
	}

	/**
	 * The float size is truncated to a whole character count.
	 */
	public int getLenInChar() {
		return (int) getSizes();
	}
	
	public float getAtColumn() {
		return super.getAtColumn() + colAdjust;
	}
	
	/**
	 * The superclass copy is made first and then its remote counterpart is created; if
	 * `super.clone` throws, the handler runs and null is returned.
	 */
	public Object clone(DisplayWindow dw) {
		CobolGUITerminalAccept result = null;
		try {
			result = (CobolGUITerminalAccept) super.clone(dw);
			result.remoteClone(dw);
		} catch (IOException e) { ScreenUtility.handleIOException(e); }
		return result;
	}
	
	/**
	 * Returns at once for a valid remote control that is not yet initialized. Otherwise it clears
	 * the server id when attached to a window, rebuilds the remote object, and re-sends the
	 * active-accept flag, ignoring any IOException from that call. Finally it discards the pending
	 * change and string value.
	 */
	public void reclone(DisplayWindow dw, ParamVector param) {
		if (isValidRemoteControl() && !isInitialized) {
			return;
		}
		if (parentWindow != null) {
			clearServerId();
		}
		super.reclone();
		getClone(dw);
		/* must re-assign the control to the window */
		controlpeersetParentControl(getIndexInParentControl(), dw.getParamCSWindow());
		if (getActiveAccept()) {
			try {
				controlPeersetActiveAccept(null, true, dw.getParamCSWindow());
			} catch (IOException io) {}
		}
		clearChange();
		clearStrValue();
	}
	/* This builds the remote object */	
	public BaseGUIControl getClone(DisplayWindow dw) {
		// The parameter vector is created lazily before the remote object is built; afterwards the
		// control is marked as a visible, undestroyed clone.
		if (paramCS == null) {
			paramCS = new ParamVector();
		}
		try {
			buildRemoteObject(this, dw);																					
		} catch (IOException e) { ScreenUtility.handleIOException(e); }
		this.isclone = true;
		this.setVisible(true);
		this.visibleValue = true;
		this.destroyed = false;
		
		return this;
	}
	
	public boolean isClone() {
		return this.isclone;
	}
	
	public BaseGUIControl getLastClone() {
		if (this.isclone) {
			return this;
		} else {
			return null;
		}
	}
	
	/**
	 * Like every setter below, this only ORs in a bit when b is true; passing false never clears a
	 * bit that was already set.
	 */
	public BaseGUIControl setNoecho(boolean b) {
		super.setNoecho(b);
		if (b) styleoneset|=0x80;
		return this;
	}
	
	public BaseGUIControl setFull(boolean b) {
		super.setFull(b);
		if (b) styleoneset|=0x10000;
		return this;
	}
	
	public BaseGUIControl setRequired(boolean b) {
		super.setRequired(b);
		if (b) styleoneset|=0x20000;
		return this;
	}
	
	public BaseGUIControl setZeroFill(boolean b) {
		super.setZeroFill(b);
		if (b) styleoneset|=0x40000;
		return this;
	}

	public BaseGUIControl setUnderline(boolean b) {
		super.setUnderline(b);
		if (b) styleoneset|=0x1000;
		return this;
	}

	public BaseGUIControl setBlink(boolean b) {
		super.setBlink(b);
		if (b) styleoneset|=8;
		return this;
	}

	public BaseGUIControl setBeep(boolean b) {
		super.setBeep(b);
		if (b) styleoneset|=2;
		return this;
	}

	public BaseGUIControl setHighlight(boolean b) {
		super.setHighlight(b);
		if (b) styleoneset|=0x8000;
		return this;
	}
	
	/**
	 * Only stored and returned here.
	 */
	public void setBgcOrig(TerminalEmulation bgc) {
		this.bgcorig = bgc;
	}
	
	public TerminalEmulation getBgcOrig() {
		return this.bgcorig;
	}

	/**
	 * Casts to `CobValue`, so an `ICobolVar` that is not a `CobValue` throws `ClassCastException`.
	 */
	public void setOriginalCV(ICobolVar cv) {
		this.setOriginalCV((CobValue) cv);
	}
	public void setOriginalCV(CobValue cv) {
		this.originalCV = cv;
	}
	public ICobolVar getOriginalCV() {
		return originalCV.ieval();
	}

	protected int getExceptionValue() { return 0;}
	protected int getTerminationValue() { return 0;}
	protected String getPropName(int propId) { return ""; }

	/**
	 * Only the listed names are forwarded to the peer; names such as FULL, REQUIRED or ZERO-FILL
	 * are ignored here even though `getStyleNumber` maps them.
	 */
	protected void componentsetStyle(String style) throws IOException {
		if (style.equalsIgnoreCase("RIGHT") || style.equalsIgnoreCase("LEFT")
			|| style.equalsIgnoreCase("CENTER") || style.equalsIgnoreCase("CENTERED")
			|| style.equalsIgnoreCase("NUMERIC")
			|| style.equalsIgnoreCase("NO-ECHO") || style.equalsIgnoreCase("UNDERLINE")
			|| style.equalsIgnoreCase("BLINK")
			|| style.equalsIgnoreCase("UPDATE")
			|| style.equalsIgnoreCase("PROMPT")
			|| style.equalsIgnoreCase("UPPER")
			|| style.equalsIgnoreCase("LOWER")
			|| style.equalsIgnoreCase("AUTO")
			|| style.equalsIgnoreCase("AUTO-TERMINATION")
			|| style.equalsIgnoreCase("AUTO-SKIP")) {
			controlPeersetStyle(style);
		}
	}

	/**
	 * The values equal the setter bits, e.g. NO-ECHO 128 = 0x80 and FULL 65536 = 0x10000; synonyms
	 * share a value, and unknown names fall through to the superclass.
	 */
	protected int getStyleNumber(String s) {
		if (s.equalsIgnoreCase("RIGHT"))
			return 1024;
		else if (s.equalsIgnoreCase("LEFT"))
			return 32;
		else if (s.equalsIgnoreCase("CENTER") || s.equalsIgnoreCase("CENTERED"))
			return 16;
		else if (s.equalsIgnoreCase("NUMERIC")) {
			return 256;
		} else if (s.equalsIgnoreCase("NO-ECHO")) {
			return 128;
		} else if (s.equalsIgnoreCase("FULL") || s.equalsIgnoreCase("LENGTH-CHECK")) {
			return 65536;
		} else if (s.equalsIgnoreCase("REQUIRED") || s.equalsIgnoreCase("EMPTY-CHECK")) {
			return 131072;
		} else if (s.equalsIgnoreCase("ZERO-FILL") || s.equalsIgnoreCase("NUMERIC-FILL")) {
			return 262144;
		} else if (s.equalsIgnoreCase("UNDERLINE")) {
			return 4096;
		} else if (s.equalsIgnoreCase("BLINK")) {
			return 8;
		} else if (s.equalsIgnoreCase("UPDATE")) {
			return 8192;
		} else if (s.equalsIgnoreCase("PROMPT")) {
			return 512;
		} else if (s.equalsIgnoreCase("UPPER")) {
			return 16384;
		} else if (s.equalsIgnoreCase("LOWER")) {
			return 64;
		} else if (s.equalsIgnoreCase("AUTO") 
				|| s.equalsIgnoreCase("AUTO-TERMINATION")
				|| s.equalsIgnoreCase("AUTO-SKIP")) {
			return 1;
		} else {
			return super.getStyleNumber(s);
		}
	}
	
	protected void componentDisplayProp()
			throws IOException {
		ICobolVar cobolComponentI= getCobolComponentI();
		ICobolVar cobolComponentPicture = getCobolComponentPicture();
		// Sets the NUMERIC bit (0x100 = 256) when either the input variable or the picture is
		// numeric or numeric-edited.
		if (cobolComponentI instanceof INumericVar ||
				cobolComponentI instanceof IPicNumEdit ||
				cobolComponentPicture instanceof INumericVar ||
				cobolComponentPicture instanceof IPicNumEdit) {
			styleoneset |= 0x100;
		}
		return;
	}

	protected String componentsetProp(int key, String[] values,
			boolean haveGiving) {
		try {
			// If the peer call throws IOException, the handler runs and "0" is returned.
			return controlPeersetProp(key, values, haveGiving);
		} catch (IOException e) {
			ScreenUtility.handleIOException(e);
			return "0";
		}
	}
	
	protected String componentsetProp(int key, ICobolVar valCV, int length,
		boolean haveGiving) {
		try {
			return controlPeersetProp(key, valCV, length, haveGiving);
		} catch (IOException e) {
			ScreenUtility.handleIOException(e);
			return "0";
		}
	}
	
	/**
	 * Like the other setters, the AUTO bit is set only when b is true.
	 */
	public BaseGUIControl setAuto(boolean b) {
		super.setAuto(b);
		if (b) this.styleoneset |= 1;
		return this;
	}
	
	/**
	 * An explicit size wins; otherwise the length of the picture's title is used; otherwise the
	 * larger of the output and picture lengths, e.g. size 0, no title, output 8 and picture 10
	 * gives 10.
	 */
	public float getWidthDimensionInCell() {
		ICobolVar cobolComponentO = getCobolComponentO();
		ICobolVar cobolComponentPicture = getCobolComponentPicture();
		String t = null;
		if (getSizes() > 0) {
			return sizes;
		} else if ((t = displaysetTitle(cobolComponentPicture)) != null) {
			return(t.length());
		} else if (cobolComponentO != null) {
			int len = Math.max(cobolComponentO.ieval().getLength(), 
					cobolComponentPicture != null ? cobolComponentPicture.ieval().getLength() : 0);
			return(len);
		} else return 0;
	}

	void controlPeersetValue(String v) throws IOException {
		super.controlPeersetValue(v);
		// Keeps `strValue` equal to the last value sent to the peer; `reclone` clears it.
		strValue = v;
	}
	public CobolGUITerminalDisplay getTerminalDisplay(DisplayWindow dw, ParamVector param) {
		CobolGUITerminalDisplay result = 
			new CobolGUITerminalDisplay(this.name, this.parentControlCV, this.statusEnv);
		/* while accepting on this window the display is linked to this accept,
		 * otherwise it copies this control's attributes
		 */
		if (getActiveAccept() && getParentWindow() == dw) {
			result.setTAcorresponding(this);
		} else {
			result.copyAttribute(this);
		}
		return(result);
	}
	
	public void displaysetValue(CobValue picture) throws IOException {
		// The value is pushed only in update mode; otherwise the call does nothing.
		if (getUpdate()) {
			super.displaysetValue(picture);
		}
	}
	/* Returns whether this is a screen section object. */
	public boolean isScreenSectionVar() {
		return (this.originalCV == null);
	}
}
