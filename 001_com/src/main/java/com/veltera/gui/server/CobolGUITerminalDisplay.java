/*
 * Implements a terminal-style output label that uses a fixed font and places itself in character
 * cells, sharing one peer per window. When `initialize(dw)` runs, the first display becomes the
 * window's gate and returns true. Later displays keep their own id in
 * `controlPeerServerIdTerminalDisplay`, take the gate's id as `controlPeerServerId`, and return
 * false. Style setters and `getStyleNumber` use the same bit values as the input field, with an
 * extra ALL bit. A non-null title blocks value updates.
 */
package com.veltera.gui.server;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.ParamVector;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.ICobolVar;

import java.io.IOException;

public class CobolGUITerminalDisplay extends CobolGUILabel implements TerminalEmulation {
	
	public final String rcsid = "$Id: CobolGUITerminalDisplay.java,v 1.25 2009/03/17 16:11:48 jdoe Exp $";

	/**
	 * Added to the column by `getAtColumn`; `clear` moves it into the size and resets it to zero.
	 */
	int colAdjust;
	private boolean isclone;
	private String alignmentStyle;
	
	protected void clear() {
		baseclear();
		isclone = false;
		setSizes(getSizes() + colAdjust);
		colAdjust = 0;
	}
	
	public CobolGUITerminalDisplay(String n, ICobolVar parent, CobolGUIEnvironment env) {
		super(n, parent, env);
		color = new ColorCmp(false);
		controlPeerType = TERMINAL_DISPLAY;
		setAtLineInCell(true);
		setAtColumnInCell(true);
		setLinesInCell(true);
		setSizesInCell(true);
		setFont("FIXED-FONT");
	}

	/**
	 * The superclass initialization must run first, because its server id is what is saved or
	 * replaced below.
	 */
	protected boolean initialize(DisplayWindow dw) {
		boolean result = true;
		super.initialize(dw);
		controlPeerServerIdTerminalDisplay = super.controlPeerServerId;
		if (dw.getTerminalDisplayGateId() == 0) { 
			/* first terminal display of the window becomes the gate */
			dw.setTerminalDisplayGateId(super.controlPeerServerId);
		} else {
			// Later displays on the same window report false and address the gate's id, while
			// their own id stays in `controlPeerServerIdTerminalDisplay`.
			result = false;										
			super.controlPeerServerId = dw.getTerminalDisplayGateId();
		}
		// Reassigned after `super.initialize(dw)` so that the type ends up as `TERMINAL_DISPLAY`
		// whatever the superclass set.
		controlPeerType = TERMINAL_DISPLAY;
		return result;
	}

	protected void initialize() {
		super.initialize();
	}

	public int getLenInChar() {
		return (int) getSizes();
	}
	
	public float getAtColumn() {
		return super.getAtColumn() + colAdjust;
	}
	
	/**
	 * Unlike the accept field, the clone also initializes its peer right after the remote object
	 * is created.
	 */
	public Object clone(DisplayWindow dw) {
		CobolGUITerminalDisplay result = null;
		try {
			result = (CobolGUITerminalDisplay) super.clone(dw);
			result.remoteClone(dw);
			result.controlPeerinitialize();
		} catch (IOException e) { ScreenUtility.handleIOException(e); }
		return result;
	}

	/**
	 * Reattaches with index -1 and has no early return and no active-accept restore, unlike the
	 * input field.
	 */
	public void reclone(DisplayWindow dw, ParamVector param) {
		super.reclone();
		getClone(dw);
		/* must re-assign the control to the window */
		controlpeersetParentControl(-1, dw.getParamCSWindow());
		clearChange();
	}
	/* This builds the remote object */	
	public BaseGUIControl getClone(DisplayWindow dw) {
		if (paramCS == null) {
			paramCS = new ParamVector();
		}
		try {
			buildRemoteObject(this, dw);																					
		} catch (IOException e) { ScreenUtility.handleIOException(e); }
		this.setVisible(true);
		this.isclone = true;
		this.destroyed = false;
		return this;
	}	
	
	
	public boolean isClone() {
		return(this.isclone);
	}
	public BaseGUIControl getLastClone() {
		if (this.isclone) {
			return this;
		} else {
			return null;
		}
	}

	/**
	 * Displays keep no original background control; the setter does nothing and the getter always
	 * returns null.
	 */
	public void setBgcOrig(TerminalEmulation bgc) {
	}
	
	public TerminalEmulation getBgcOrig() {
		return null;
	}

	public BaseGUIControl setNoecho(boolean b) {
		super.setNoecho(b);
		if (b)styleoneset|=0x80;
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
	/**
	 * The ALL bit (0x80000) exists only on displays.
	 */
	public BaseGUIControl setAll(boolean b) {
		super.setAll(b);
		if (b) styleoneset|=0x80000;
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

	/* overrides the superclass getStyleNumber */
	protected int getStyleNumber(String s) {
		// This map has no FULL, REQUIRED or ZERO-FILL entries, so those names go to the
		// superclass.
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
				|| s.equalsIgnoreCase("AUTO-SKIP") || s.equalsIgnoreCase("AUTO-TERMINATION")) {
			return 1; 
		} else {
			return super.getStyleNumber(s);
		}
	}
	/**
	 * Uses the same order as the accept field: explicit size, then title length, then the larger
	 * of the output and picture lengths.
	 */
	public float getWidthDimensionInCell() {
		ICobolVar cobolComponentPicture = getCobolComponentPicture();
		ICobolVar cobolComponentO = getCobolComponentO();
		String t = null;
		if (getSizes() > 0) {
			return sizes;
		} else if ((t = displaysetTitle(cobolComponentPicture)) != null) {
			return(t.length());
		} else if (cobolComponentO != null) {
			int len = Math.max(cobolComponentO.ieval().getLength(), 
					cobolComponentPicture != null ? cobolComponentPicture.getLength() : 0);
			return(len);
		} else return 0;
	}

	/**
	 * Stores the title.
	 * @param t the title
	 * @return this control
	 */
	public BaseGUIControl setTitle(String t) {
		// Only assigns the field; while it is non-null, `displaysetValue` shows no new values.
		title = t; return this;
	}


	/**
	 * A display with a title keeps showing the title instead of the value.
	 * @param picture the value to display
	 * @throws IOException
	 */
	public void displaysetValue(ICobolVar picture) throws IOException {
		if (title != null && this instanceof CobolGUITerminalDisplay){
			return;
		}
		super.displaysetValue(picture);
	}

	void controlPeersetValue(String v) throws IOException {
		super.controlPeersetValue(v);
		// Keeps `strValue` equal to the last value sent to the peer.
		strValue = v;
	}

	/**
	 * Underline is resolved from the colour before the superclass style is applied, the reverse of
	 * the accept field's order.
	 */
	public void displaysetStyle() {
		try {
			checkColorVars();
			if (!getUnderline()) {
				setUnderline(color.getUnderline());
			}
			super.displaysetStyle();
		} catch (IOException e) {ScreenUtility.handleIOException(e);}		
	}

}
