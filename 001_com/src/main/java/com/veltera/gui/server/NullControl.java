/*
 * A GUI control object that accepts the BaseGUIControl calls it overrides and acts on none of
 * them. One instance per runtime is obtained through getInstance and kept in VelteraSystem. Most
 * methods typed to return BaseGUIControl ignore their arguments and return this, so chained set,
 * modify and display calls run on without effect; the focus, parent and clone lookups,
 * getFirstControl and getControlBackward return null instead. Plain getters give fixed answers: -1
 * for ids, indexes and procedure bounds, 0 for geometry, false for flags, and null or an empty
 * string for objects and text. The only writable state is the inherited auto flag and the Vector
 * from getVectOffset, which every user of the shared instance sees.
 */
package com.veltera.gui.server;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.rts.CobValue;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.VelteraSystem;
import com.veltera.types.CobolVar;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Vector;

/**
 * Getters here that take a CobolVar, ICobolVar or CobValue destination write nothing into it, so
 * after the call the destination still holds whatever it held before.
 */
public class NullControl extends BaseGUIControl {
	public final String rcsid = "$Id: NullControl.java,v 1.14 2008/03/12 13:01:09 devuser Exp $";
	/**
	 * Built once per object and returned by getVectOffset; since getInstance shares one object,
	 * every caller of getVectOffset gets this same Vector, and elements one caller adds are seen
	 * by the next.
	 */
	private Vector emptyVector = new Vector();

	/**
	 * Passes a fixed label and two nulls to the BaseGUIControl constructor, whose meaning is
	 * settled there. The constructor is public, so an object made with new is separate from the
	 * one getInstance stores and returns.
	 */
	public NullControl() {
		super("NULL CONTROL", null, null);
	}

	// one shared instance, kept in the runtime's VelteraSystem
	public static NullControl getInstance() {
		// The first call in a runtime creates the instance and stores it in VelteraSystem under
		// this class. Every later call gets that same stored object back.
		NullControl instance = (NullControl) VelteraSystem.get(NullControl.class);
		// A null here means nothing has been stored yet under NullControl.class for this runtime;
		// the cast above throws ClassCastException if some other type was stored under that key.
		if (instance == null) {
			// The new object is stored before it is returned, so this caller and any later lookup
			// get the same reference.
			instance = new NullControl();
			VelteraSystem.set(NullControl.class, instance);
		}
		return instance;
	}

	/**
	 * Builds a new three-element array of zeros on each call, so a caller that writes into the
	 * result does not change what the next caller receives, unlike the Vector from getVectOffset.
	 */
	public float[] loadOffset() {
		float[] loh = { 0f, 0f, 0f };
		return loh;
	}

	/**
	 * Returns the field itself rather than a new Vector, so its size is 0 only while no caller has
	 * added to it.
	 */
	public Vector getVectOffset() {
		return emptyVector;
	}

	/**
	 * Returns an empty string rather than null, so String methods can be called on the result
	 * without a check; toString gives the label instead.
	 */
	public String getName() {
		return "";
	}

	/**
	 * hasEventProc, hasAfterProc, hasBeforeProc and hasExceptionProc all answer false, which
	 * matches the procedure getters below that report -1 for every start and end.
	 */
	public boolean hasEventProc() {
		return false;
	}

	public boolean hasAfterProc() {
		return false;
	}

	public boolean hasBeforeProc() {
		return false;
	}

	public boolean hasExceptionProc() {
		return false;
	}

	/**
	 * Drops start and end: a following getEventStart or getEventEnd still gives -1, so a
	 * set-then-get round trip does not return what was set. The After, Before and Exception
	 * setters below behave the same way.
	 */
	public BaseGUIControl setEventProc(int start, int end) {
		return this;
	}

	public int getEventStart() {
		return -1;
	}

	public int getEventEnd() {
		return -1;
	}
	
	/**
	 * Empty body, like each setXxxProcStart and setXxxProcEnd method here, so procedure bounds
	 * cannot be stored on this control.
	 */
	public void setEventProcStart(int start) {
	}

	public void setEventProcEnd(int end) {
	}
	
	public BaseGUIControl setAfterProc(int start, int end) {
		return this;
	}

	public int getStartAfterProc() {
		return -1;
	}

	public int getEndAfterProc() {
		return -1;
	}
	
	public void setAfterProcStart(int start) {
	}
	
	public void setAfterProcEnd(int end) {
	}
	
	public BaseGUIControl setBeforeProc(int start, int end) {
		return this;
	}

	public int getStartBeforeProc() {
		return -1;
	}

	public int getEndBeforeProc() {
		return -1;
	}
	
	public void setBeforeProcStart(int start) {
	}
	
	public void setBeforeProcEnd(int end) {
	}
	
	public BaseGUIControl setExceptionProc(int start, int end) {
		return this;
	}

	public int getExceptionStart() {
		return -1;
	}

	public int getExceptionEnd() {
		return -1;
	}

	public void setExceptionProcStart(int start) {
	}

	public void setExceptionProcEnd(int end) {
	}
	
	/**
	 * The overloads taking a CobolRecordAccept or CobolAcceptEvent do not read it and return the
	 * same -1 as the no-argument getters, whatever record or event is passed, null included.
	 */
	public int getExceptionStart(CobolRecordAccept cra) {
		return -1;
	}
	
	public int getStart(CobolRecordAccept cra) {
		return -1;
	}
	
	public int getStart(CobolAcceptEvent evt) {
		return -1;
	}
	
	public int getExceptionEnd(CobolRecordAccept cra) {
		return -1;
	}
	
	public int getEnd(CobolRecordAccept cra) {
		return -1;
	}
	
	public int getEnd(CobolAcceptEvent evt) {
		return -1;
	}

	/**
	 * Gives -1, the same value type() and getTheObjectId() return, so code that switches on the
	 * component type takes whichever branch handles -1 or the default.
	 */
	public int getComponentType() {
		return -1;
	}

	/**
	 * The active display and accept flags are not kept: both setters have empty bodies, and
	 * getActiveDisplay and getActiveAccept answer false whatever was passed before.
	 */
	public void setActiveDisplay(boolean al) {
	}

	public boolean getActiveDisplay() {
		return false;
	}

	  	public void setActiveAccept(boolean al)
	{   
	}

	public boolean getActiveAccept() {
		return false;
	}

	/**
	 * Returns null for any id; a caller that dereferences the result without testing it gets a
	 * NullPointerException. getCobolComponentPicture and getIdCV also return null.
	 */
	public ICobolVar getCobolComponent(int id) {
		return null;
	}

	/**
	 * Each variable kind, CobolVar, ICobolVar and CobValue, has its own overload here, as with
	 * most methods below; none of the three reads its argument.
	 */
	public void setCobolComponentPicture(CobolVar cc) {
	}

	public void setCobolComponentPicture(ICobolVar cc) {
	}

	public void setCobolComponentPicture(CobValue cc) {
	}

	public ICobolVar getCobolComponentPicture() {
		return null;
	}

	/**
	 * None of the setId overloads stores anything: afterwards getId() still gives -1 and getIdCV()
	 * still gives null.
	 */
	public BaseGUIControl setId(float id) {
		return this;
	}

	public BaseGUIControl setId(int id) {
		return this;
	}

	public BaseGUIControl setId(CobolVar id) {
		return this;
	}

	public BaseGUIControl setId(ICobolVar id) {
		return this;
	}

	public BaseGUIControl setId(CobValue id) {
		return this;
	}

	/**
	 * These getId overloads take a destination but write nothing into cv; they return this
	 * control, so a chain can continue.
	 */
	public BaseGUIControl getId(CobolVar cv) {
		return this;
	}

	public BaseGUIControl getId(CobValue cv) {
		return this;
	}

	public BaseGUIControl getId(ICobolVar cv) {
		return this;
	}

	public int getId() {
		return -1;
	}

	public ICobolVar getIdCV() {
		return null;
	}

	/**
	 * Ignored; getControlValue and getScreenCntrlVal stay at -1 after any call, and
	 * setScreenCntrlVal below has an empty body.
	 */
	public BaseGUIControl setControlValue(int pn) {
		return this;
	}

	public int getControlValue() {
		return -1;
	}

	public int getScreenCntrlVal() {
		return -1;
	}

	public void setScreenCntrlVal(int scv) {
	}

	/**
	 * FROM, TO and USING bindings here and below are dropped: the variable is not read, and
	 * neither is the extra String (mt or tabmul) or the len variable in the three-argument
	 * overloads.
	 */
	public BaseGUIControl setFrom(CobolVar vlist) {
		return this;
	}

	public BaseGUIControl setFrom(ICobolVar vlist) {
		return this;
	}

	public BaseGUIControl setFrom(CobValue vlist) {
		return this;
	}

	public BaseGUIControl setFrom(CobolVar vlist, String mt) {
		return this;
	}

	public BaseGUIControl setFrom(ICobolVar vlist, String mt) {
		return this;
	}

	public BaseGUIControl setFrom(CobValue vlist, String mt) {
		return this;
	}

	public BaseGUIControl setTo(CobolVar vlist) {
		return this;
	}

	public BaseGUIControl setTo(ICobolVar vlist) {
		return this;
	}

	public BaseGUIControl setTo(CobValue vlist) {
		return this;
	}

	public BaseGUIControl setTo(CobolVar v, String tabmul) {
		return this;
	}

	public BaseGUIControl setTo(CobValue v, String tabmul) {
		return this;
	}

	public BaseGUIControl setTo(ICobolVar v, String tabmul) {
		return this;
	}

	public BaseGUIControl setUsing(CobolVar v, String tabmul) {
		return this;
	}

	public BaseGUIControl setUsing(ICobolVar v, String tabmul) {
		return this;
	}

	public BaseGUIControl setUsing(CobValue v, String tabmul) {
		return this;
	}

	public BaseGUIControl setUsing(CobolVar v, String tabmul, CobolVar len) {
		return this;
	}

	public BaseGUIControl setUsing(ICobolVar v, String tabmul, ICobolVar len) {
		return this;
	}

	public BaseGUIControl setUsing(CobValue v, String tabmul, CobValue len) {
		return this;
	}

	/**
	 * Reads the auto field inherited from the superclass. Its starting value is whatever the
	 * superclass constructor leaves there, since this class never sets it except in setAuto.
	 */
	public boolean getAuto() {
		return auto;
	}

	/**
	 * The only setter in this class that assigns a field. On the object from getInstance the flag
	 * is shared: setAuto(true) called for one screen is what getAuto returns to every other caller
	 * in the same runtime until another setAuto call changes it.
	 */
	public BaseGUIControl setAuto(boolean p) {
		auto = p;
		return this;
	}

	/**
	 * Always false; setNoecho just below ignores its flag, so echo suppression cannot be switched
	 * on here.
	 */
	public boolean getNoecho() {
		return false;
	}

	public BaseGUIControl setNoecho(boolean p) {
		return this;
	}

	/**
	 * None of the five setReverse overloads, float, the three variable kinds and boolean, stores
	 * its value.
	 */
	public BaseGUIControl setReverse(float p) {
		return this;
	}

	public BaseGUIControl setReverse(CobolVar p) {
		return this;
	}

	public BaseGUIControl setReverse(ICobolVar p) {
		return this;
	}

	public BaseGUIControl setReverse(CobValue p) {
		return this;
	}

	public BaseGUIControl setReverse(boolean p) {
		return this;
	}

	public BaseGUIControl setBeep(boolean p) {
		return this;
	}

	/**
	 * The erase setters, setErase(int) and displaysetErase keep no state and send nothing, so a
	 * chain such as setEraseEos().display() finishes without any effect.
	 */
	public BaseGUIControl setEraseEol() {
		return this;
	}

	public BaseGUIControl setEraseEos() {
		return this;
	}

	public BaseGUIControl setEraseScreen() {
		return this;
	}

	public BaseGUIControl setErase(int p) {
		return this;
	}

	public void displaysetErase() {
	}

	public BaseGUIControl setTab(boolean p) {
		return this;
	}

	/**
	 * Always false; setPrompt below returns this without storing its flag.
	 */
	public boolean getPrompt() {
		return false;
	}

	public BaseGUIControl setPrompt(boolean p) {
		return this;
	}

	/**
	 * Switches between pixel and cell units for line and column are dropped; the position getters
	 * further down still return 0f.
	 */
	public BaseGUIControl setAtLineInPixel(boolean b) {
		return this;
	}

	public BaseGUIControl setAtColumnInPixel(boolean b) {
		return this;
	}

	public BaseGUIControl setAtLineInCell(boolean b) {
		return this;
	}

	public BaseGUIControl setAtColumnInCell(boolean b) {
		return this;
	}

        /**
         * Offsets given to addLine, subLine, addColumn and subColumn do not add up: addLine(3f)
         * followed by addLine(2f) still leaves getAddLines() at 0f, and the same holds for
         * getSubLines, getAddColumn and getSubColumn.
         */
        public BaseGUIControl addLine(CobolVar v) { return this; }
        public BaseGUIControl addLine(ICobolVar v) { return this; }
        public BaseGUIControl addLine(CobValue v) { return this; }
	public BaseGUIControl addLine(float v) { return this; }
        
	public float getAddLines() { return 0f; }
        
	public BaseGUIControl subLine(CobolVar v) { return this; }
        public BaseGUIControl subLine(ICobolVar v) { return this; }
        public BaseGUIControl subLine(CobValue v) { return this; }
	public BaseGUIControl subLine(float v) { return this; }
        
	public float getSubLines() { return 0f; }

        public BaseGUIControl addColumn(CobolVar v) { return this; }
        public BaseGUIControl addColumn(ICobolVar v) { return this; }
        public BaseGUIControl addColumn(CobValue v) { return this; }
	public BaseGUIControl addColumn(float v) { return this; }
        
	public float getAddColumn() { return 0f; }

        public BaseGUIControl subColumn(CobolVar v) { return this; }
        public BaseGUIControl subColumn(ICobolVar v) { return this; }
        public BaseGUIControl subColumn(CobValue v) { return this; }
	public BaseGUIControl subColumn(float v) { return this; }
	
	public float getSubColumn() { return 0f; }
        
	/**
	 * Location setters drop their value. getAtLine() and getAtColumn() return 0f, and the
	 * getAtLine and getAtColumn overloads that take dest leave it untouched.
	 */
	public BaseGUIControl setAtLine(float al) {
		return this;
	}

	public BaseGUIControl setAtLine(CobolVar al) {
		return this;
	}

	public BaseGUIControl setAtLine(ICobolVar al) {
		return this;
	}

	public BaseGUIControl setAtLine(CobValue al) {
		return this;
	}

	public BaseGUIControl getAtLine(CobolVar dest) {
		return this;
	}

	public BaseGUIControl getAtLine(CobValue dest) {
		return this;
	}

	public BaseGUIControl getAtLine(ICobolVar dest) {
		return this;
	}

	public float getAtLine() {
		return 0f;
	}

	public BaseGUIControl setAtColumn(float ac) {
		return this;
	}

	public BaseGUIControl setAtColumn(CobolVar ac) {
		return this;
	}

	public BaseGUIControl setAtColumn(ICobolVar ac) {
		return this;
	}

	public BaseGUIControl setAtColumn(CobValue ac) {
		return this;
	}

	public BaseGUIControl getAtColumn(CobolVar dest) {
		return this;
	}

	public BaseGUIControl getAtColumn(CobValue dest) {
		return this;
	}

	public BaseGUIControl getAtColumn(ICobolVar dest) {
		return this;
	}

	public float getAtColumn() {
		return 0f;
	}

	/**
	 * No relocation overload changes anything; getRelocAtLine and getRelocAtColumn report 0f even
	 * right after setRelocAtLine or setRelocAtColumn.
	 */
	public BaseGUIControl relocLocation(float line, float column) {
		return this;
	}

	public BaseGUIControl relocLocationAt(float loc) {
		return this;
	}

	public BaseGUIControl relocAtLine(float al) {
		return this;
	}

	public BaseGUIControl relocAtLine(CobolVar al) {
		return this;
	}

	public BaseGUIControl relocAtLine(CobValue al) {
		return this;
	}

	public BaseGUIControl relocAtLine(ICobolVar al) {
		return this;
	}

	public BaseGUIControl relocAtColumn(float al) {
		return this;
	}

	public BaseGUIControl relocAtColumn(CobolVar al) {
		return this;
	}

	public BaseGUIControl relocAtColumn(CobValue al) {
		return this;
	}

	public BaseGUIControl relocAtColumn(ICobolVar al) {
		return this;
	}

	public void setRelocAtLine(float val) {
	}

	public float getRelocAtLine() {
		return 0f;
	}

	public void setRelocAtColumn(float val) {
	}

	public float getRelocAtColumn() {
		return 0f;
	}

	/**
	 * Lines and sizes given in cells, pixels or unspecified units are not kept, so getLines() and
	 * getSizes() return 0f; the boolean overloads that pick the unit are ignored too.
	 */
	public BaseGUIControl setLines(float nl) {
		return this;
	}

	public BaseGUIControl setLines(CobolVar nl) {
		return this;
	}

	public BaseGUIControl setLines(ICobolVar nl) {
		return this;
	}

	public BaseGUIControl setLines(CobValue nl) {
		return this;
	}

	public BaseGUIControl setLinesInPixel(boolean b) {
		return this;
	}

	public BaseGUIControl setLinesInPixel(float nl) {
		return this;
	}

	public BaseGUIControl setLinesInPixel(CobolVar nl) {
		return this;
	}

	public BaseGUIControl setLinesInPixel(ICobolVar nl) {
		return this;
	}

	public BaseGUIControl setLinesInPixel(CobValue nl) {
		return this;
	}

	public BaseGUIControl setLinesInCell(boolean b) {
		return this;
	}

	public BaseGUIControl setSizes(float nl) {
		return this;
	}

	public BaseGUIControl setSizes(CobolVar nl) {
		return this;
	}

	public BaseGUIControl setSizes(ICobolVar nl) {
		return this;
	}

	public BaseGUIControl setSizes(CobValue nl) {
		return this;
	}

	public BaseGUIControl setSizesInPixel(boolean b) {
		return this;
	}

	public BaseGUIControl setSizesInPixel(float nl) {
		return this;
	}

	public BaseGUIControl setSizesInPixel(CobolVar nl) {
		return this;
	}

	public BaseGUIControl setSizesInPixel(ICobolVar nl) {
		return this;
	}

	public BaseGUIControl setSizesInPixel(CobValue nl) {
		return this;
	}

	public BaseGUIControl setSizesInCell(boolean b) {
		return this;
	}

	
    /**
     * Minimum and maximum height and width setters ignore every value, and the getMinHeight
     * through getMaxWidth overloads further down leave their argument as it was.
     */
    public BaseGUIControl setMinHeight(CobolVar v) { return this; }
    public BaseGUIControl setMinHeight(ICobolVar v) { return this; }
    public BaseGUIControl setMinHeight(CobValue v) { return this; }
    public BaseGUIControl setMinHeight(float v) { return this; }
    public BaseGUIControl setMaxHeight(CobolVar v) { return this; }
    public BaseGUIControl setMaxHeight(ICobolVar v) { return this; }
    public BaseGUIControl setMaxHeight(CobValue v) { return this; }
    public BaseGUIControl setMaxHeight(float v) { return this; }
    public BaseGUIControl setMinWidth(CobolVar v) { return this; }
    public BaseGUIControl setMinWidth(ICobolVar v) { return this; }
    public BaseGUIControl setMinWidth(CobValue v) { return this; }
    public BaseGUIControl setMinWidth(float v) { return this; }
    public BaseGUIControl setMaxWidth(CobolVar v) { return this; }
    public BaseGUIControl setMaxWidth(ICobolVar v) { return this; }
    public BaseGUIControl setMaxWidth(CobValue v) { return this; }
    public BaseGUIControl setMaxWidth(float v) { return this; }
        
	/**
	 * The inPixels and toLines flags make no difference, because nothing is written to dest in any
	 * case; the getLines overloads below behave the same way.
	 */
	public BaseGUIControl getSizes(CobolVar dest, boolean inPixels, boolean toLines) {
		return this;
	}

	public BaseGUIControl getSizes(CobValue dest, boolean inPixels, boolean toLines) {
		return this;
	}

	public BaseGUIControl getSizes(ICobolVar dest, boolean inPixels, boolean toLines) {
		return this;
	}

	public BaseGUIControl getLines(CobolVar dest, boolean inPixels, boolean toLines) {
		return this;
	}

	public BaseGUIControl getLines(CobValue dest, boolean inPixels, boolean toLines) {
		return this;
	}

	public BaseGUIControl getLines(ICobolVar dest, boolean inPixels, boolean toLines) {
		return this;
	}

	public float getSizes() {
		return 0f;
	}

	public float getLines() {
		return 0f;
	}

	/**
	 * setCSize and setCLines drop their values, so getCSize and getCLines give 0f whatever was
	 * set.
	 */
	public BaseGUIControl setCSize(float nl) {
		return this;
	}

	public float getCSize() {
		return 0f;
	}

	public BaseGUIControl setCLines(float nl) {
		return this;
	}

	public float getCLines() {
		return 0f;
	}

	/**
	 * Returns an empty string, not null. displaysetTitle also returns an empty string, while
	 * getAllData returns null, so text results from this control need different null handling.
	 */
	public String getTitle() {
		return "";
	}

	public BaseGUIControl getTitle(CobolVar dest) {
		return this;
	}

	public BaseGUIControl getTitle(CobValue dest) {
		return this;
	}

	public BaseGUIControl getTitle(ICobolVar dest) {
		return this;
	}

	/**
	 * Returns 0 rather than the -1 used for ids and indexes; setTitlePosition further down does
	 * not change it.
	 */
	public int getTitlePosition() {
		return 0;
	}

	/**
	 * No setKey overload stores its argument, whether a variable or a String; getKey gives an
	 * empty string afterwards.
	 */
	public BaseGUIControl setKey(CobolVar nl) {
		return this;
	}

	public BaseGUIControl setKey(ICobolVar nl) {
		return this;
	}

	public BaseGUIControl setKey(CobValue nl) {
		return this;
	}

	public BaseGUIControl setKey(String nl) {
		return this;
	}

	public String getKey() {
		return "";
	}
	/**
	 * The colour getters below leave cv unchanged; getForeground, getBackground and
	 * getDefaultBackground each report -1 rather than a colour.
	 */
	public BaseGUIControl getColor(CobolVar cv) {
        return this;
    }
    
    public BaseGUIControl getColor(CobValue cv) {
        return this;
    }
    
    public BaseGUIControl getColor(ICobolVar cv) {
        return this;
    }

    public BaseGUIControl getColorBackground(CobolVar cv) {
        return this;
    }
    
    public BaseGUIControl getColorBackground(CobValue cv) {
        return this;
    }
    
    public BaseGUIControl getColorBackground(ICobolVar cv) {
        return this;
    }

    public BaseGUIControl getColorForeground(CobolVar cv) {
        return this;
    }
    
    public BaseGUIControl getColorForeground(CobValue cv) {
        return this;
    }
    
    public BaseGUIControl getColorForeground(ICobolVar cv) {
        return this;
    }


	/**
	 * The setColor overloads, int, ColorCmp and the three variable kinds, keep nothing, and
	 * neither do the background, foreground and RGB variants that follow.
	 */
	public BaseGUIControl setColor(int c) {
		return this;
	}

	public BaseGUIControl setColor(ColorCmp p) {
		return this;
	}

	public BaseGUIControl setColor(CobolVar cv) {
		return this;
	}

	public BaseGUIControl setColor(ICobolVar cv) {
		return this;
	}

	public BaseGUIControl setColor(CobValue cv) {
		return this;
	}

	/**
	 * Package-private and empty; the int argument is not used.
	 */
	void setBackground(int gocObj) {
	}

	public BaseGUIControl setColorBackground(int c) {
		return this;
	}

	public BaseGUIControl setColorBackground(CobolVar cv) {
		return this;
	}

	public BaseGUIControl setColorBackground(ICobolVar cv) {
		return this;
	}

	public BaseGUIControl setColorBackground(CobValue cv) {
		return this;
	}

    public BaseGUIControl setColorBackRGB(int c) {
        return this;
    }
    
    public BaseGUIControl setColorBackRGB(CobolVar cv) {
        return this;
    }
    
    public BaseGUIControl setColorBackRGB(ICobolVar cv) {
        return this;
    }
    
    public BaseGUIControl setColorBackRGB(CobValue cv) {
        return this;
    }

    public BaseGUIControl setColorForeground(int c) {
        return this;
    }
    
    public BaseGUIControl setColorForeground(CobolVar cv) {
        return this;
    }
    
    public BaseGUIControl setColorForeground(ICobolVar cv) {
        return this;
    }
    
    public BaseGUIControl setColorForeground(CobValue cv) {
        return this;
    }
    
    public BaseGUIControl setColorForeRGB(int c) {
        return this;
    }
    
    public BaseGUIControl setColorForeRGB(CobolVar cv) {
        return this;
    }
    
    public BaseGUIControl setColorForeRGB(ICobolVar cv) {
        return this;
    }
    
    public BaseGUIControl setColorForeRGB(CobValue cv) {
        return this;
    }

    /**
     * No overload reads the control-string argument, so no attribute is taken from it.
     */
    public void analyzeControlString(CobolVar sccv) {
    }
    
    public void analyzeControlString(ICobolVar sccv) {
    }
    
    public void analyzeControlString(CobValue sccv) {
    }

    /**
     * Always false, so this control is never reported as protected.
     */
    public boolean isProtectedField() {
	    return false ;
    }
    
    /**
     * Package-private and returns null; a caller must test for null before using the parent
     * window.
     */
    BaseGUIWindow getDirectParent() {
        return null ;
    }

	/**
	 * getForeHighlight and getBackHighlight always answer false; setHighlight, setBackHigh and the
	 * related setters further down do not change them.
	 */
	boolean getForeHighlight() {
		return false;
	}
	
	boolean getBackHighlight() {
		return false;
	}
	
	public int getForeground() {
		return -1;
	}

	public int getBackground() {
		return -1;
	}
    
    /**
     * checkColorVars, displaysetColor and loadsetColor all have empty bodies.
     */
    public void checkColorVars() {
    }
    
	public void displaysetColor() {
	}
    
	public void loadsetColor() {
	}
    
	/**
	 * Returns null even after setFont, since no setFont overload stores anything.
	 */
	public FontCmp getFont() {
		return null;
	}

	/**
	 * Declares IOException but the body is empty and throws nothing; callers must still catch or
	 * declare it because the checked exception is part of the signature. The other displayset
	 * methods are the same.
	 */
	public void displaysetFont() throws IOException {
	}

	/**
	 * The getVisible overloads write nothing into dest.
	 */
	public BaseGUIControl getVisible(CobolVar dest) {
		return this;
	}

	public BaseGUIControl getVisible(CobValue dest) {
		return this;
	}

	public BaseGUIControl getVisible(ICobolVar dest) {
		return this;
	}

	/**
	 * No setVisible overload stores its value, so isVisible below gives false whatever was passed,
	 * including setVisible(true).
	 */
	public BaseGUIControl setVisible(float visibled) {
		return this;
	}

	public boolean isVisible() {
		return false;
	}

	public BaseGUIControl setVisible(CobolVar v) {
		return this;
	}

	public BaseGUIControl setVisible(ICobolVar v) {
		return this;
	}

	public BaseGUIControl setVisible(CobValue v) {
		return this;
	}

	public BaseGUIControl setVisible(boolean v) {
		return this;
	}

	public void displaysetVisible() throws IOException {
	}

	/**
	 * setHelpId overloads ignore their value, getHelpId overloads leave cv unchanged, and
	 * getHelpId() stays at -1.
	 */
	public BaseGUIControl setHelpId(float helpId) {
		return this;
	}

	public BaseGUIControl setHelpId(CobolVar cv) {
		return this;
	}

	public BaseGUIControl setHelpId(ICobolVar cv) {
		return this;
	}

	public BaseGUIControl setHelpId(CobValue cv) {
		return this;
	}

	public BaseGUIControl getHelpId(CobolVar cv) {
		return this;
	}

	public BaseGUIControl getHelpId(CobValue cv) {
		return this;
	}

	public BaseGUIControl getHelpId(ICobolVar cv) {
		return this;
	}

	public int getHelpId() {
		return -1;
	}

	/**
	 * Returns 0 for any input, for example 7.5f gives 0; valuateColumnLocation does the same.
	 */
	protected int valuateRowLocation(float in) throws IOException {
		return 0;
	}

	protected int valuateColumnLocation(float in) throws IOException {
		return 0;
	}

	/**
	 * Gives 0 pixels whatever is passed: convertRowToPixel(5f) and convertColToPixel(5f) both
	 * return 0.
	 */
	protected int convertRowToPixel(float in) {
		return 0;
	}

	protected int convertColToPixel(float in) {
		return 0;
	}

	/**
	 * Returns this control, not step and not null, so walking backward from here yields the same
	 * object at every step.
	 */
	protected BaseGUIControl getPreviousControl(BaseGUIControl step) {
		return this;
	}

	public void displaysetLocation() throws IOException {
	}

	public String displaysetTitle() throws IOException {
		return "";
	}

	public void displaysetMenu() throws IOException {
	}

	/**
	 * The picture argument is not read in any displaysetValue overload, so nothing is written from
	 * it.
	 */
	public void displaysetValue(CobolVar picture) throws IOException {
	}

	public void displaysetValue(CobValue picture) throws IOException {
	}

	public void displaysetValue(ICobolVar picture) throws IOException {
	}

	public void displaysetSize() {
	}

	/**
	 * getEnabled overloads leave dest unchanged, and the setEnabled overloads below drop their
	 * value whatever its type.
	 */
	public BaseGUIControl getEnabled(CobolVar dest) {
		return this;
	}

	public BaseGUIControl getEnabled(CobValue dest) {
		return this;
	}

	public BaseGUIControl getEnabled(ICobolVar dest) {
		return this;
	}

	public BaseGUIControl setEnabled(float enabled) {
		return this;
	}

	public BaseGUIControl setEnabled(boolean enabled) {
		return this;
	}

	public BaseGUIControl setEnabled(CobolVar enabled) {
		return this;
	}

	public BaseGUIControl setEnabled(ICobolVar enabled) {
		return this;
	}

	public BaseGUIControl setEnabled(CobValue enabled) {
		return this;
	}

	public void displaysetEnabled() throws IOException {
	}

	public int getDefaultBackground() {
		return -1;
	}

	/**
	 * The key code is ignored; nothing is dispatched.
	 */
	public void intKeyPressed(int i) {
	}

	/**
	 * Neither the KeyEvent nor the text is used.
	 */
	protected void displayInfo(KeyEvent e, String s) {
	}

	public BaseGUIControl setBorder(boolean border) {
		return this;
	}

	public BaseGUIControl setTitlePosition(int tbclr) {
		return this;
	}

	public BaseGUIControl setTitle(CobolVar p) {
		return this;
	}

	public BaseGUIControl setTitle(ICobolVar p) {
		return this;
	}

	public BaseGUIControl setTitle(CobValue p) {
		return this;
	}

	public BaseGUIControl setTitle(String p) {
		return this;
	}

	/**
	 * Height and width are dropped in each setSize overload, and getSizes and getLines keep
	 * returning 0f.
	 */
	public BaseGUIControl setSize(CobolVar height, CobolVar width) {
		return this;
	}

	public BaseGUIControl setSize(ICobolVar height, ICobolVar width) {
		return this;
	}

	public BaseGUIControl setSize(CobValue height, CobValue width) {
		return this;
	}

	public BaseGUIControl setSize(float height, float width) {
		return this;
	}
        
	/**
	 * Returns null, unlike getTitle and getKey which return an empty string; callers must test for
	 * null before using the text.
	 */
	public String getAllData() {
		return null;
	}

	/**
	 * Always false.
	 */
	public boolean isSelfAct() {
		return false;
	}

	/**
	 * None of the getUsing overloads writes into cv or len.
	 */
	public BaseGUIControl getUsing(CobolVar cv, String tabmul) {
		return this;
	}

	public BaseGUIControl getUsing(CobValue cv, String tabmul) {
		return this;
	}

	public BaseGUIControl getUsing(ICobolVar cv, String tabmul) {
		return this;
	}

	public BaseGUIControl getUsing(CobolVar cv, String tabmul, CobolVar len) {
		return this;
	}

	public BaseGUIControl getUsing(ICobolVar cv, String tabmul, ICobolVar len) {
		return this;
	}

	public BaseGUIControl getUsing(CobValue cv, String tabmul, ICobolVar len) {
		return this;
	}

	/**
	 * getValue writes nothing into dest or len, whatever mt holds.
	 */
	public BaseGUIControl getValue(CobolVar dest, String mt, CobolVar len) {
		return this;
	}

	public BaseGUIControl getValue(CobValue dest, String mt, ICobolVar len) {
		return this;
	}

	public BaseGUIControl getValue(ICobolVar dest, String mt, ICobolVar len) {
		return this;
	}

	 /**
	  * The min/max size getters leave v as it was.
	  */
	 public BaseGUIControl getMinHeight(CobolVar v) { return this; }
    public BaseGUIControl getMinHeight(CobValue v) { return this; }
    public BaseGUIControl getMinHeight(ICobolVar v) { return this; }
    public BaseGUIControl getMaxHeight(CobolVar v) { return this; }
    public BaseGUIControl getMaxHeight(CobValue v) { return this; }
    public BaseGUIControl getMaxHeight(ICobolVar v) { return this; }
    public BaseGUIControl getMinWidth(CobolVar v) { return this; }
    public BaseGUIControl getMinWidth(CobValue v) { return this; }
    public BaseGUIControl getMinWidth(ICobolVar v) { return this; }
    public BaseGUIControl getMaxWidth(CobolVar v) { return this; }
    public BaseGUIControl getMaxWidth(CobValue v) { return this; }
    public BaseGUIControl getMaxWidth(ICobolVar v) { return this; }
	
	/**
	 * Property lengths, givings and values, whether keyed by String, float or a variable, are
	 * stored nowhere; the getPropLength and getProp overloads further down leave len unchanged.
	 */
	public BaseGUIControl setPropLength(CobolVar name, String lenType) {
		return this;
	}

	public BaseGUIControl setPropLength(ICobolVar name, String lenType) {
		return this;
	}

	public BaseGUIControl setPropLength(CobValue name, String lenType) {
		return this;
	}

	public BaseGUIControl setPropLength(String name, String lenType) {
		return this;
	}

	public BaseGUIControl setPropLength(CobolVar name, CobolVar len) {
		return this;
	}

	public BaseGUIControl setPropLength(ICobolVar name, ICobolVar len) {
		return this;
	}

	public BaseGUIControl setPropLength(CobValue name, CobValue len) {
		return this;
	}

	public BaseGUIControl setPropLength(String name, CobolVar len) {
		return this;
	}

	public BaseGUIControl setPropLength(String name, ICobolVar len) {
		return this;
	}

	public BaseGUIControl setPropLength(String name, CobValue len) {
		return this;
	}

	public BaseGUIControl setPropGiving(String name, CobolVar len) {
		return this;
	}

	public BaseGUIControl setPropGiving(String name, ICobolVar len) {
		return this;
	}

	public BaseGUIControl setPropGiving(String name, CobValue len) {
		return this;
	}

	public BaseGUIControl setPropGiving(CobolVar key, CobolVar giv) {
		return this;
	}

	public BaseGUIControl setPropGiving(ICobolVar key, ICobolVar giv) {
		return this;
	}

	public BaseGUIControl setPropGiving(CobValue key, CobValue giv) {
		return this;
	}

	/**
	 * No setProp overload records key or value, so a later getProp on the same key writes nothing
	 * back.
	 */
	public BaseGUIControl setProp(String key, String value) {
		return this;
	}

	public BaseGUIControl setProp(CobolVar key, float num) {
		return this;
	}

	public BaseGUIControl setProp(ICobolVar key, float num) {
		return this;
	}

	public BaseGUIControl setProp(CobValue key, float num) {
		return this;
	}

	public BaseGUIControl setProp(float key, float num) {
		return this;
	}

	public BaseGUIControl setProp(float key, CobolVar cv) {
		return this;
	}

	public BaseGUIControl setProp(float key, ICobolVar cv) {
		return this;
	}

	public BaseGUIControl setProp(float key, CobValue cv) {
		return this;
	}

	public BaseGUIControl setProp(CobolVar key, CobolVar cv) {
		return this;
	}

	public BaseGUIControl setProp(ICobolVar key, ICobolVar cv) {
		return this;
	}

	public BaseGUIControl setProp(CobValue key, CobValue cv) {
		return this;
	}

	public BaseGUIControl setProp(String key, CobolVar cv) {
		return this;
	}

	public BaseGUIControl setProp(String key, ICobolVar cv) {
		return this;
	}

	public BaseGUIControl setProp(String key, CobValue cv) {
		return this;
	}

	public BaseGUIControl setProp(String key, CobolVar cv, String tabmul) {
		return this;
	}

	public BaseGUIControl setProp(String key, ICobolVar cv, String tabmul) {
		return this;
	}

	public BaseGUIControl setProp(String key, CobValue cv, String tabmul) {
		return this;
	}

	/**
	 * Returns at once without reading any of its five arguments.
	 */
	protected void setPropLocal(Object key, Object len, boolean what, Object propSC, Object givCV) {
		return;
	}

	/**
	 * Styles passed by String or variable are not applied, and getStyleType overloads below leave
	 * dest unchanged.
	 */
	public BaseGUIControl setStyle(CobolVar style) {
		return this;
	}

	public BaseGUIControl setStyle(ICobolVar style) {
		return this;
	}

	public BaseGUIControl setStyle(CobValue style) {
		return this;
	}

	public BaseGUIControl setStyle(String style) {
		return this;
	}

	public BaseGUIControl getStyleType(CobolVar dest) {
		return this;
	}

	public BaseGUIControl getStyleType(ICobolVar dest) {
		return this;
	}

	public BaseGUIControl getStyleType(CobValue dest) {
		return this;
	}

	public BaseGUIControl setStyleType(float p) {
		return this;
	}

	public BaseGUIControl setStyleType(int p) {
		return this;
	}

	public BaseGUIControl setStyleType(CobolVar p) {
		return this;
	}

	public BaseGUIControl setStyleType(ICobolVar p) {
		return this;
	}

	public BaseGUIControl setStyleType(CobValue p) {
		return this;
	}

	/**
	 * setLocation and setLocationAt drop their coordinates; the position getters stay at 0f.
	 */
	public BaseGUIControl setLocation(float l, float c) {
		return this;
	}

	public BaseGUIControl setLocationAt(float loc) {
		return this;
	}

	/**
	 * No setFont overload, here or the String and int ones further down, stores a font, so getFont
	 * stays null.
	 */
	public BaseGUIControl setFont(FontCmp p) {
		return this;
	}

	public BaseGUIControl setFont(CobolVar p) {
		return this;
	}

	public BaseGUIControl setFont(ICobolVar p) {
		return this;
	}

	public BaseGUIControl setFont(CobValue p) {
		return this;
	}

	/**
	 * No menu is attached by any setMenu overload, and getMenu leaves dest unchanged.
	 */
	public BaseGUIControl setMenu(CobolGUIMenu p) {
		return this;
	}

	public BaseGUIControl setMenu(CobolVar p) {
		return this;
	}

	public BaseGUIControl setMenu(ICobolVar p) {
		return this;
	}

	public BaseGUIControl setMenu(CobValue p) {
		return this;
	}

	public BaseGUIControl getMenu(CobolVar dest) {
		return this;
	}

	public BaseGUIControl getMenu(CobValue dest) {
		return this;
	}

	public BaseGUIControl getMenu(ICobolVar dest) {
		return this;
	}

	/**
	 * The modify family mirrors the set family: every modify overload returns this without
	 * applying anything, so a chain ending in endModify leaves the control as it was.
	 */
	public BaseGUIControl modifyMenu(CobolGUIMenu p) {
		return this;
	}

	public BaseGUIControl modifyMenu(CobolVar p) {
		return this;
	}

	public BaseGUIControl modifyMenu(CobValue p) {
		return this;
	}

	public BaseGUIControl modifyMenu(ICobolVar p) {
		return this;
	}

	/**
	 * Style names passed to modifyUnsetStyle or modifyStyle are not read.
	 */
	public BaseGUIControl modifyUnsetStyle(String ustyle) {
		return this;
	}

	public BaseGUIControl modifyUnsetStyle(CobolVar ustyle) {
		return this;
	}

	public BaseGUIControl modifyUnsetStyle(CobValue ustyle) {
		return this;
	}

	public BaseGUIControl modifyUnsetStyle(ICobolVar ustyle) {
		return this;
	}

	public BaseGUIControl modifyStyle(String mstyle) {
		return this;
	}

	public BaseGUIControl modifyStyle(CobolVar mstyle) {
		return this;
	}

	public BaseGUIControl modifyStyle(CobValue mstyle) {
		return this;
	}

	public BaseGUIControl modifyStyle(ICobolVar mstyle) {
		return this;
	}

	public BaseGUIControl modifyStyleType(float ms) {
		return this;
	}

	public BaseGUIControl modifyStyleType(int ms) {
		return this;
	}

	public BaseGUIControl modifyStyleType(CobolVar ms) {
		return this;
	}

	public BaseGUIControl modifyStyleType(CobValue ms) {
		return this;
	}

	public BaseGUIControl modifyStyleType(ICobolVar ms) {
		return this;
	}

	/**
	 * Like setEventProc, drops both bounds; getEventStart and getEventEnd still give -1.
	 */
	public BaseGUIControl modifyEventProc(int s, int e) {
		return this;
	}

	public BaseGUIControl modifyFrom(CobolVar v) {
		return this;
	}

	public BaseGUIControl modifyFrom(CobValue v) {
		return this;
	}

	public BaseGUIControl modifyFrom(ICobolVar v) {
		return this;
	}

	public BaseGUIControl modifyFrom(CobolVar v, String mt) {
		return this;
	}

	public BaseGUIControl modifyFrom(CobValue v, String mt) {
		return this;
	}

	public BaseGUIControl modifyFrom(ICobolVar v, String mt) {
		return this;
	}

	public BaseGUIControl modifyUsing(CobolVar v, String mt) {
		return this;
	}

	public BaseGUIControl modifyUsing(CobValue v, String mt) {
		return this;
	}

	public BaseGUIControl modifyUsing(ICobolVar v, String mt) {
		return this;
	}

	public BaseGUIControl modifyUsing(CobolVar v, String mt, CobolVar len) {
		return this;
	}

	public BaseGUIControl modifyUsing(CobValue v, String mt, ICobolVar len) {
		return this;
	}

	public BaseGUIControl modifyUsing(ICobolVar v, String mt, ICobolVar len) {
		return this;
	}

	public BaseGUIControl modifyTitle(CobolVar p) {
		return this;
	}

	public BaseGUIControl modifyTitle(CobValue p) {
		return this;
	}

	public BaseGUIControl modifyTitle(ICobolVar p) {
		return this;
	}

	public BaseGUIControl modifyTitle(String p) {
		return this;
	}

	public BaseGUIControl modifyPropLength(CobolVar name, CobolVar len) {
		return this;
	}

	public BaseGUIControl modifyPropLength(CobValue name, CobValue len) {
		return this;
	}

	public BaseGUIControl modifyPropLength(ICobolVar name, ICobolVar len) {
		return this;
	}

	public BaseGUIControl modifyPropLength(String name, CobolVar len) {
		return this;
	}

	public BaseGUIControl modifyPropLength(String name, CobValue len) {
		return this;
	}

	public BaseGUIControl modifyPropLength(String name, ICobolVar len) {
		return this;
	}

	public BaseGUIControl modifyPropGiving(String name, CobolVar len) {
		return this;
	}

	public BaseGUIControl modifyPropGiving(String name, CobValue len) {
		return this;
	}

	public BaseGUIControl modifyPropGiving(String name, ICobolVar len) {
		return this;
	}

	public BaseGUIControl modifyPropGiving(CobolVar key, CobolVar giv) {
		return this;
	}

	public BaseGUIControl modifyPropGiving(CobValue key, CobValue giv) {
		return this;
	}

	public BaseGUIControl modifyPropGiving(ICobolVar key, ICobolVar giv) {
		return this;
	}

	public BaseGUIControl modifyProp(String key, String value) {
		return this;
	}

	public BaseGUIControl modifyProp(CobolVar key, float num) {
		return this;
	}

	public BaseGUIControl modifyProp(CobValue key, float num) {
		return this;
	}

	public BaseGUIControl modifyProp(ICobolVar key, float num) {
		return this;
	}

	public BaseGUIControl modifyProp(float key, float num) {
		return this;
	}

	public BaseGUIControl modifyProp(float key, CobolVar cv) {
		return this;
	}

	public BaseGUIControl modifyProp(float key, CobValue cv) {
		return this;
	}

	public BaseGUIControl modifyProp(float key, ICobolVar cv) {
		return this;
	}

	public BaseGUIControl modifyProp(CobolVar key, CobolVar cv) {
		return this;
	}

	public BaseGUIControl modifyProp(CobValue key, CobValue cv) {
		return this;
	}

	public BaseGUIControl modifyProp(ICobolVar key, ICobolVar cv) {
		return this;
	}

	public BaseGUIControl modifyProp(String key, CobolVar cv) {
		return this;
	}

	public BaseGUIControl modifyProp(String key, CobValue cv) {
		return this;
	}

	public BaseGUIControl modifyProp(String key, ICobolVar cv) {
		return this;
	}

	public BaseGUIControl modifyProp(String key, CobolVar cv, String tabmul) {
		return this;
	}

	public BaseGUIControl modifyProp(String key, CobValue cv, String tabmul) {
		return this;
	}

	public BaseGUIControl modifyProp(String key, ICobolVar cv, String tabmul) {
		return this;
	}

	public BaseGUIControl modifyColor(CobolVar p) {
		return this;
	}

	public BaseGUIControl modifyColor(CobValue p) {
		return this;
	}

	public BaseGUIControl modifyColor(ICobolVar p) {
		return this;
	}

	public BaseGUIControl modifyColor(int p) {
		return this;
	}

	public BaseGUIControl modifyColorForeground(CobolVar p) {
		return this;
	}

	public BaseGUIControl modifyColorForeground(CobValue p) {
		return this;
	}

	public BaseGUIControl modifyColorForeground(ICobolVar p) {
		return this;
	}

	public BaseGUIControl modifyColorForeground(int p) {
		return this;
	}

	public BaseGUIControl modifyColorBackground(CobolVar p) {
		return this;
	}

	public BaseGUIControl modifyColorBackground(CobValue p) {
		return this;
	}

	public BaseGUIControl modifyColorBackground(ICobolVar p) {
		return this;
	}

	public BaseGUIControl modifyColorBackground(int p) {
		return this;
	}

    public BaseGUIControl modifyColorForeRGB(CobolVar p) {
        return this;
    }
    
    public BaseGUIControl modifyColorForeRGB(CobValue p) {
        return this;
    }
    
    public BaseGUIControl modifyColorForeRGB(ICobolVar p) {
        return this;
    }
    
    public BaseGUIControl modifyColorForeRGB(int p) {
        return this;
    }

    public BaseGUIControl modifyColorBackRGB(CobolVar p) {
        return this;
    }
    
    public BaseGUIControl modifyColorBackRGB(CobValue p) {
        return this;
    }
    
    public BaseGUIControl modifyColorBackRGB(ICobolVar p) {
        return this;
    }
    
    public BaseGUIControl modifyColorBackRGB(int p) {
        return this;
    }

	/**
	 * The pixels and toLines flags are not read, so modifySizes and modifyLines do nothing for any
	 * unit.
	 */
	public BaseGUIControl modifySizes(float nl, boolean pixels, boolean toLines) {
		return this;
	}

	public BaseGUIControl modifySizes(CobolVar nl, boolean pixels, boolean toLines) {
		return this;
	}

	public BaseGUIControl modifySizes(CobValue nl, boolean pixels, boolean toLines) {
		return this;
	}

	public BaseGUIControl modifySizes(ICobolVar nl, boolean pixels, boolean toLines) {
		return this;
	}

	public BaseGUIControl modifyLines(float nl, boolean pixels, boolean toLines) {
		return this;
	}

	public BaseGUIControl modifyLines(CobolVar nl, boolean pixels, boolean toLines) {
		return this;
	}

	public BaseGUIControl modifyLines(CobValue nl, boolean pixels, boolean toLines) {
		return this;
	}

	public BaseGUIControl modifyLines(ICobolVar nl, boolean pixels, boolean toLines) {
		return this;
	}

	public BaseGUIControl modifySize(CobolVar w, CobolVar h) {
		return this;
	}

	public BaseGUIControl modifySize(CobValue w, CobValue h) {
		return this;
	}

	public BaseGUIControl modifySize(ICobolVar w, ICobolVar h) {
		return this;
	}

	public BaseGUIControl modifySize(float w, float h) {
		return this;
	}

	public BaseGUIControl modifyAtLine(CobolVar l) {
		return this;
	}

	public BaseGUIControl modifyAtLine(CobValue l) {
		return this;
	}

	public BaseGUIControl modifyAtLine(ICobolVar l) {
		return this;
	}

	public BaseGUIControl modifyAtLine(float l) {
		return this;
	}

	public BaseGUIControl modifyAtColumn(CobolVar c) {
		return this;
	}

	public BaseGUIControl modifyAtColumn(CobValue c) {
		return this;
	}

	public BaseGUIControl modifyAtColumn(ICobolVar c) {
		return this;
	}

	public BaseGUIControl modifyAtColumn(float c) {
		return this;
	}

	public BaseGUIControl modifyLocation(float line, float column) {
		return this;
	}

	public BaseGUIControl modifyFont(String v) {
		return this;
	}

	public BaseGUIControl modifyFont(int v) {
		return this;
	}

	public BaseGUIControl modifyFont(CobolVar v) {
		return this;
	}

	public BaseGUIControl modifyFont(CobValue v) {
		return this;
	}

	public BaseGUIControl modifyFont(ICobolVar v) {
		return this;
	}

	public BaseGUIControl modifyFont(FontCmp v) {
		return this;
	}

	public BaseGUIControl modifyEnabled(float e) {
		return this;
	}

	public BaseGUIControl modifyEnabled(boolean e) {
		return this;
	}

	public BaseGUIControl modifyEnabled(CobolVar e) {
		return this;
	}

	public BaseGUIControl modifyEnabled(CobValue e) {
		return this;
	}

	public BaseGUIControl modifyEnabled(ICobolVar e) {
		return this;
	}

	public BaseGUIControl modifyVisible(float e) {
		return this;
	}

	public BaseGUIControl modifyVisible(boolean e) {
		return this;
	}

	public BaseGUIControl modifyVisible(CobolVar e) {
		return this;
	}

	public BaseGUIControl modifyVisible(CobValue e) {
		return this;
	}

	public BaseGUIControl modifyVisible(ICobolVar e) {
		return this;
	}

	/**
	 * Highlight, lowlight, standard and their background forms are ignored here, as are the
	 * matching set methods further down.
	 */
	public BaseGUIControl modifyHighlight(boolean b) {
		return this;
	}
	
	public BaseGUIControl modifyLowlight(boolean b) {
		return this;
	}
	
	public BaseGUIControl modifyStandard(boolean b) {
		return this;
	}
	
	public BaseGUIControl modifyBackHigh(boolean b) {
		return this;
	}
	
	public BaseGUIControl modifyBackLow(boolean b) {
		return this;
	}
	
	public BaseGUIControl modifyBackStandard(boolean b) {
		return this;
	}
	
    public BaseGUIControl modifyMinHeight(CobolVar v) { return this; }
    public BaseGUIControl modifyMinHeight(CobValue v) { return this; }
    public BaseGUIControl modifyMinHeight(ICobolVar v) { return this; }
    public BaseGUIControl modifyMinHeight(float v) { return this; }
    public BaseGUIControl modifyMaxHeight(CobolVar v) { return this; }
    public BaseGUIControl modifyMaxHeight(CobValue v) { return this; }
    public BaseGUIControl modifyMaxHeight(ICobolVar v) { return this; }
    public BaseGUIControl modifyMaxHeight(float v) { return this; }
    public BaseGUIControl modifyMinWidth(CobolVar v) { return this; }
    public BaseGUIControl modifyMinWidth(CobValue v) { return this; }
    public BaseGUIControl modifyMinWidth(ICobolVar v) { return this; }
    public BaseGUIControl modifyMinWidth(float v) { return this; }
    public BaseGUIControl modifyMaxWidth(CobolVar v) { return this; }
    public BaseGUIControl modifyMaxWidth(CobValue v) { return this; }
    public BaseGUIControl modifyMaxWidth(ICobolVar v) { return this; }
    public BaseGUIControl modifyMaxWidth(float v) { return this; }
    
	public BaseGUIControl setFont(String v) {
		return this;
	}

	public BaseGUIControl setFont(int v) {
		return this;
	}

	/**
	 * The child is not recorded, and the result is this control, not ctl.
	 */
	public BaseGUIControl addChildScreen(BaseGUIControl ctl) {
		return this;
	}  
  
    /**
     * Screen attributes are not read in any overload.
     */
    public BaseGUIControl setScreenAttribute(CobolVar p) {
		return this;
	}   
  
    public BaseGUIControl setScreenAttribute(CobValue c) {
		return this;
	}

	public BaseGUIControl setScreenAttribute(ICobolVar p) {
		return this;
	}

	/**
	 * Shows nothing and returns this, so code that calls display() on this control continues as if
	 * display succeeded.
	 */
	public BaseGUIControl display() {
		return this;
	}

	/**
	 * Parent toolbar and window links are not kept: getParentWindow and getParentBGW return null
	 * and getParentWindowId returns -1.
	 */
	public void setParentToolBar(DisplayToolBar cs) {
	}

	public void setParentWindow(DisplayWindow cs) {
	}

	public DisplayWindow getParentWindow() {
		return null;
	}

	public BaseGUIWindow getParentBGW() {
		return null;
	}

	public int getParentWindowId() {
		return -1;
	}

	/**
	 * Neither setParentControl overload records the parent, so getParentControl returns null and
	 * deleteParentControl has nothing to remove.
	 */
	public void setParentControl(BaseGUIControl cs) {
	}

	public void setParentControl(BaseGUIControl cs, int id) {
	}

	public void deleteParentControl() {
	}

	public BaseGUIControl getParentControl() {
		return null;
	}

	/**
	 * Returns 0 for any inst and ctl; the void overload and deleteChildGraphics keep no child
	 * list.
	 */
	protected int addChildGraphics(Object inst, BaseGUIControl ctl) {
		return 0;
	}

	protected void setvisibleChildGraphics() throws IOException {
	}

	protected void addChildGraphics(BaseGUIControl ctl) {
	}

	protected void deleteChildGraphics(BaseGUIControl ctl) {
	}

	/**
	 * Always false, for a record accept or an event, null included.
	 */
	public boolean hasProc(CobolRecordAccept cra) {
		return false;
	}

	public boolean hasProc(CobolAcceptEvent evt) {
		return false;
	}

	/**
	 * The index is not stored; getIndex gives -1 after any setIndex.
	 */
	public void setIndex(int i) {
	}

	public int getIndex() {
		return -1;
	}
	
    /**
     * Every getTransferFocusForward overload returns null, so focus cannot move onward from this
     * control.
     */
    public BaseGUIControl getTransferFocusForward(boolean first, boolean ignoreProtected) { return null ; }

    public BaseGUIControl getTransferFocusForward(boolean first, boolean wrap, boolean ignoreProtected) { return null; }

    public BaseGUIControl getTransferFocusForward(BaseGUIControl start, boolean wrap, boolean first, boolean ignoreProtected) { return null; }
       
    /**
     * Forwards with a null start to the four-argument overload, which returns null, so the result
     * here is null too.
     */
    public BaseGUIControl getTransferFocusBackward(boolean wrap, boolean first, boolean ignoreProtected) { 
    	return getTransferFocusBackward((BaseGUIControl)null, wrap, first, ignoreProtected);
    }

    /**
     * Forwards with a null start and first set to false; the four-argument overload still makes
     * the result null.
     */
    public BaseGUIControl getTransferFocusBackward(boolean wrap, boolean ignoreProtected) {
    	return getTransferFocusBackward((BaseGUIControl)null, wrap, false, ignoreProtected);
    }
    
    public BaseGUIControl getTransferFocusBackward(BaseGUIControl start, boolean wrap, boolean first, boolean ignoreProtected) { 
    	return null; 
    }
	
    /**
     * Returns null; setLastFocusLostControl below does not store gtkObj, so it stays null.
     */
    public BaseGUIControl getLastFocusLostControl() {
    	return null;
    }

    public void setLastFocusLostControl(BaseGUIControl gtkObj) {
    }

    /**
     * Always null; no control holds focus through this object.
     */
    public BaseGUIControl getActiveFocus() {
    	return null;
    }

	public void setActiveWindow(boolean firstTime) {
	}

	/**
	 * Always false, and setCmdGotoSucceded does not change it.
	 */
	public boolean getCmdGotoSucceded() {
		return false;
	}

	public void setCmdGotoSucceded(boolean cmdGotoSucceded) {
	}

	/**
	 * Returns the same label the constructor passes to the superclass, while getName returns an
	 * empty string.
	 */
	public String toString() {
		return "NULL CONTROL";
	}

	  /**
	   * None of the getPropLength overloads writes into len, whatever key is given.
	   */
	  public BaseGUIControl getPropLength(CobolVar key, CobolVar len)
	    {
	        return this;
	    }

	    public BaseGUIControl getPropLength(CobValue key, CobValue len)
	    {
	        return this;
	    }

	    public BaseGUIControl getPropLength(ICobolVar key, ICobolVar len)
	    {
	        return this;
	    }

	    public BaseGUIControl getPropLength(String key, CobolVar len)
	    {
	        return this;
	    }

	    public BaseGUIControl getPropLength(String key, CobValue len)
	    {
	        return this;
	    }

	    public BaseGUIControl getPropLength(String key, ICobolVar len)
	    {
	        return this;
	    }

	    /**
	     * getProp leaves len unchanged for any key.
	     */
	    public BaseGUIControl getProp(CobolVar key, CobolVar len)
	    {
	        return this;
	    }

	    public BaseGUIControl getProp(CobValue key, CobValue len)
	    {
	        return this;
	    }

	    public BaseGUIControl getProp(ICobolVar key, ICobolVar len)
	    {
	        return this;
	    }

	    public BaseGUIControl getProp(String key, CobolVar len)
	    {
	        return this;
	    }

	    public BaseGUIControl getProp(String key, CobValue len)
	    {
	        return this;
	    }

	    public BaseGUIControl getProp(String key, ICobolVar len)
	    {
	        return this;
	    }

	    /**
	     * Always false, although clone() and getClone() return this object.
	     */
	    public boolean isClone()
	    {
	        return false;
	    }

	    /**
	     * getLastClone and getCloneSource both give null.
	     */
	    public BaseGUIControl getLastClone()
	    {
	        return null;
	    }

	    public BaseGUIControl getCloneSource()
	    {
	        return null;
	    }

		/**
		 * Gives -1; setOperationTime further down ignores its String, so this value never changes.
		 */
		public int getOperationTime() {
			return -1;
		}

		/**
		 * Returns this for any index array, including null or an empty one, so indexing into this
		 * control always gives it back.
		 */
		public BaseGUIControl at(int[] idxs) {
			return this;
		}

		/**
		 * Returns without reading any of its six arguments, so no record accept is raised and no
		 * procedure runs.
		 */
		public void fireCobolRecordAccept(int type, int ks, int eventId, BaseGUIControl oper, 
				boolean leftTree, boolean raiseProcedure) {
			return;
		}
		
		/**
		 * endDeclaration, endDisplay, endModify and endInquire each return this, ending a chain
		 * with the same object.
		 */
		public BaseGUIControl endDeclaration() { 
			return this;
		}
		
		public BaseGUIControl endDisplay() { 
			return this;
		}
		
	    public BaseGUIControl endModify() { 
			return this;
		}

	    /**
	     * Package-private; size is not read and nothing is removed.
	     */
	    void deleteProperties(int size) { 
	    	return;
		}
	        
		public BaseGUIControl endInquire() { 
			return this;
		}
		
		/**
		 * Returns null and leaves the entries of focusAcceptedObject as the caller set them.
		 */
		public BaseGUIControl getFirstControl(boolean[] focusAcceptedObject) {
	    	return null;
		}

		/**
		 * The subwindow is not stored, and getParentSW below returns null.
		 */
		public void setParentSW(SubWindow c) {
	    	return;
		}

	    public SubWindow getParentSW() {
	    	return null;
	    }

		/**
		 * No setControlString or setAction overload stores its argument.
		 */
		public BaseGUIControl setControlString(String actionStyle) {
			return this;
		}

		public BaseGUIControl setControlString(CobolVar actionStyle) {
			return this;
		}

		public BaseGUIControl setControlString(ICobolVar actionStyle) {
			return this;
		}

		public BaseGUIControl setControlString(CobValue actionStyle) {
			return this;
		}

		public BaseGUIControl setAction(float action) {
			return this;
		}

		public BaseGUIControl setAction(CobolVar action) {
			return this;
		}

		public BaseGUIControl setAction(ICobolVar action) {
			return this;
		}

		public BaseGUIControl setAction(CobValue action) {
			return this;
		}

		/**
		 * displaysetStyle and both displaysetProp methods have empty bodies.
		 */
		protected void displaysetStyle() throws IOException {
		}

		void displaysetProp(PropElement therp) throws IOException {
		}   

		protected void displaysetProp() throws IOException {
		}   
		
	    /**
	     * All four overloads return the String "0" whatever id, values or giving flag are passed.
	     */
	    protected String componentsetProp (int id, CobolVar val, int noofCob, boolean isGiving) { return "0"; }
	    protected String componentsetProp (int id, CobValue val, int noofCob, boolean isGiving) { return "0"; }
	    protected String componentsetProp (int id, ICobolVar val, int noofCob, boolean isGiving) { return "0"; }
	    protected String componentsetProp (int id, String[] values, boolean isGiving) { return "0"; }
	    
	    protected void componentDisplayProp() throws IOException { }
	    protected void componentsetStyle(String s) throws IOException { }
        protected void componentunsetStyle(String s) throws IOException { }

	    /**
	     * Builds a new empty array on each call, so the result has length 0 and is never null for
	     * any id.
	     */
	    protected String[] getStyleName(int id) { return new String[0]; }
	    /**
	     * Empty string for any property id.
	     */
	    protected String      getPropName(int id) { return ""; }
	    /**
	     * Both the termination and the exception value are 0.
	     */
	    protected int getTerminationValue() { return 0; }
	    protected int getExceptionValue() { return 0; }
        /**
         * getDefaultWidth and getDefaultHeight give 0 for any scaler.
         */
        protected float getDefaultWidth(int scaler) { return (float) 0; }
        protected float getDefaultHeight(int scaler) { return (float) 0; }

		/**
		 * getCloneParentBGW and getCloneParentWindow return null, matching getParentBGW and
		 * getParentWindow.
		 */
		public BaseGUIWindow getCloneParentBGW() {
			return null;
		}

		public DisplayWindow getCloneParentWindow() {
			return null;
		}

		/**
		 * Returns this object itself, so a clone obtained here is the same reference as the
		 * source.
		 */
		public BaseGUIControl getClone() {
			return this;
		}

		public BaseGUIControl setOperationTime(String time) {
			return this;
		}

		/**
		 * Returns null; no GUI environment is held.
		 */
		public CobolGUIEnvironment getEnv() {
			return null;
		}

		/**
		 * Both overloads return null, whatever start or wrap is passed.
		 */
		public BaseGUIControl getControlBackward(boolean wrap) {
			return null;
		}
		
		public BaseGUIControl getControlBackward(BaseGUIControl start, boolean wrap) {
			return null;
		}		
		
		/**
		 * Empty; nothing needs setting up.
		 */
		protected void initialize() {
		}

		/**
		 * Same -1 as getId() and type().
		 */
		public int getTheObjectId() {
			return -1;
		}

		/**
		 * Always false, so this control is never counted as an input field.
		 */
		public boolean isInputField() {
			return false;
		}

		/**
		 * All four event overloads return 0 for any AWT event, key event, remote record accept or
		 * key code.
		 */
		public int event(AWTEvent e) {
			return 0;
		}
		
		public int event(KeyEvent e, int keyfGuiPart2) {
			return 0;
		}
		
		public int event(RemoteRecordAccept rra) {
			return 0;
		}
		
		public int event(int kfGui) {
			return 0;
		}

		/**
		 * Overrides Object.clone to return the same object rather than a copy, so clone() == this
		 * and no CloneNotSupportedException arises.
		 */
		protected Object clone() {
			return this;
		}

		/**
		 * setHighlight, setLowlight, setBackHigh, setBackLow and setBackStandard ignore their
		 * flag.
		 */
		public BaseGUIControl setHighlight(boolean b) {
			return this;
		}
		
		public BaseGUIControl setLowlight(boolean b) {
			return this;
		}
		
		public BaseGUIControl setBackHigh(boolean b) {
			return this;
		}
		
		public BaseGUIControl setBackLow(boolean b) {
			return this;
		}
		
		public BaseGUIControl setBackStandard(boolean b) {
			return this;
		}

		/**
		 * sourceClone is not read; nothing is copied from it.
		 */
		protected void remoteClone(BaseGUIControl sourceClone) throws IOException { 			
		}
		
		/**
		 * Empty, although IOException is declared.
		 */
		public void updatePalette() throws IOException {
		}
		
		/**
		 * getClassType writes nothing into cv in any overload.
		 */
		public BaseGUIControl getClassType(CobolVar cv) {
	        return this;
	    }

	    public BaseGUIControl getClassType(CobValue cv) {
	        return this;
	    }

	    public BaseGUIControl getClassType(ICobolVar cv) {
	        return this;
	    }

		/**
		 * No handle is stored from any of the four overloads, including the INumericVar one.
		 */
		public BaseGUIControl setHandle(CobolVar cv) { return this; }
	    public BaseGUIControl setHandle(ICobolVar cv) { return this; }
	    public BaseGUIControl setHandle(CobValue cv) { return this; }
		public BaseGUIControl setHandle(INumericVar nv) { return this; }

		/**
		 * Gives -1, matching getComponentType.
		 */
		public int type() {
			return -1;
        }

		/**
		 * Answers true even on a freshly created object, while isVisible and getActiveDisplay
		 * answer false.
		 */
		public boolean isDestroyed() {
			// nulControl is always destroyed
			return true;
		}
		
		

}
