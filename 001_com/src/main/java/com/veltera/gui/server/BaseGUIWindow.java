/*
 * Server-side base for a GUI window. It keeps the window's size, position, cell metrics, colors,
 * font, title, visibility and event procedure, and passes them on to a RemoteContainer peer. Each
 * controlPeer* helper does one of two things: if a batch is open in paramCSWindow it appends a
 * typed param element, otherwise it calls the peer at once. Batches go out through sendParams and
 * endModify, or are parked in queueParamCSWindow by enqueueParams and flushed by
 * dequeueParamsSend. The peer's reply is decoded in analyzeReturnWin, which updates cell sizes,
 * screen position and cursor, and routes nested vectors to child controls found by server id
 * through env. Subclasses supply the component* hooks, and the display* methods push stored state
 * into them.
 */
package com.veltera.gui.server;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.Constants;
import com.veltera.gui.Events;
import com.veltera.gui.ParamElementArrayFloat;
import com.veltera.gui.ParamElementArrayInt;
import com.veltera.gui.ParamElementBoolean;
import com.veltera.gui.ParamElementFloat;
import com.veltera.gui.ParamElementInt;
import com.veltera.gui.ParamElementIntInt;
import com.veltera.gui.ParamElementIntString;
import com.veltera.gui.ParamElementMenu;
import com.veltera.gui.ParamElementString;
import com.veltera.gui.ParamElementVector;
import com.veltera.gui.ParamElementVectorTD;
import com.veltera.gui.ParamElementVectorToolB;
import com.veltera.gui.ParamElementWindowCell;
import com.veltera.gui.ParamVElement;
import com.veltera.gui.ParamVector;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteContainer;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.FileImage;
import com.veltera.rts.Handle;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.IObjectVar;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraModule;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.ModifyException;
import com.veltera.rts.UserHandles;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.ObjectVar;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.ListIterator;
import java.util.Vector;

public abstract class BaseGUIWindow implements Constants, Handle{

	public final String rcsid = "$Id: BaseGUIWindow.java,v 1.103 2009/04/14 14:35:33 devuser Exp $";
	// Cell measurement types
	public static final int CELL_IN_UNITS = 0;
	public static final int CELL_AS_LABEL = 1;
	public static final int CELL_AS_ENTRY_FIELD = 2;

	/**
	 * Separation terms stored in cellSepOver: origdisplaysetCell adds them to label and
	 * entry-field cell heights, so SEPARATE adds 3 units and OVERLAPPED takes 1 away (a 10-unit
	 * label cell becomes 13 or 9).
	 */
	public static final int SEPARATE = 3;
	public static final int OVERLAPPED = -1;

	private float currentLine = 1;
	private float currentColumn = 1;
	/**
	 * Peer that receives direct calls whenever no batch is open; it is null after clear(), and
	 * isRemote treats a dynamic proxy here as a remote client.
	 */
	protected RemoteContainer controlPeer;
	private int controlPeerId;
	protected Events events;
	/**
	 * Enclosing window, consulted for inherited colors, intensities and font only while it is not
	 * destroyed, and walked upward by haveAnchor.
	 */
	protected DisplayWindow parentWnd;
	/**
	 * Only numeric variables are kept here (see setPopupMenu(ICobolVar)); getPopupMenu copies it
	 * out or writes 0 when it is null.
	 */
	INumericVar popupMenuCV;
	CobolGUIMenu popupMenu;

	private boolean graphical;
	boolean visible = true;
	boolean enabled = true;
	/**
	 * Starts at the sentinel -99999 until setAtLine runs; getAtLine(ICobolVar) reports this stored
	 * value whenever this window or its parent has no component.
	 */
	private float atLine = -99999F;
	private float atColumn = -99999F;
	/**
	 * Returned by getScreenLine/getScreenColumn only while controlPeer is null;
	 * P_W_RET_SCREEN_LINE and P_W_RET_SCREEN_COL replies overwrite them.
	 */
	protected float  screenLine = -99999F;
	protected float screenColumn = -99999F;
	protected float addLines,addColumns,subLines,subColumns;
	/**
	 * Set by setScreenLineColumn to mark that an explicit screen position was given; setScreenLine
	 * and setScreenColumn alone leave it untouched.
	 */
	protected boolean changeScreenLC;
	/**
	 * When positive, displaysetSize resizes the component even if sizeChange is false.
	 */
	float toolBarLines=0;
	/**
	 * Dirty flag for the window size. It starts true, so the first displaysetSize pushes the
	 * default 25 by 80. setLines, setSizes and changed cell metrics set it, and displaysetSize
	 * clears it.
	 */
	protected boolean sizeChange = true;
	/**
	 * Size in lines and columns; non-positive values are rejected by setLines/setSizes, so these
	 * stay positive.
	 */
	private float sizeLines=25;
	private float sizeColumns=80;

	String title = null;
	int titlePosition = 2;
	boolean boxed;
	boolean shadow;
	boolean scroll;
	boolean wrap;
	/**
	 * When non-null, getFont re-reads the font from this variable's object id on every call,
	 * overriding the stored font.
	 */
	IObjectVar fontCV = null;
	/**
	 * Currently resolved font; getFont may replace it with an inherited or environment default
	 * when it is null or has font id 0.
	 */
	private FontCmp font = FontCmp.getDefaultWindowFont();

	String popupArea = null;
	/**
	 * One of the CELL_* constants per axis; it selects how displaysetCell measures that axis:
	 * fixed units, label-font based or entry-field based.
	 */
	private int cellTypeWidth;
	private int cellTypeHeight;
	/**
	 * Pending-change flags per axis, raised by the setCell* methods and setGraphical and cleared
	 * once displaysetCell has processed them.
	 */
	private boolean cellChangeWidth;
	private boolean cellChangeHeight;
	/**
	 * Font to measure label or entry-field cells with; null makes getControlFont(FontCmp) fall
	 * back to the control font and then DEFAULT-FONT.
	 */
	private FontCmp cellFontWidth;
	private FontCmp cellFontHeight;
	/**
	 * Extra units (SEPARATE, OVERLAPPED or 0) added to label and entry-field cell heights.
	 */
	private int cellSepOver;
	/**
	 * Holds the requested unit size until displaysetCell runs, then the value actually in effect:
	 * read back from the peer in direct mode, or taken from P_W_CELL_WIDTH/HEIGHT replies.
	 * getAtColumn/getAtLine divide pixel offsets by these.
	 */
	private float cellWidth;
	private float cellHeight;
	float labelOffset=0;
	CobolGUIEnvironment env=null;
	private ProcedureObject eventProc;
	private ColorCmp color;
	/**
	 * Raw value last given to setColor(float), reported back by getColor(ICobolVar) instead of the
	 * resolved colors.
	 */
	private int colorint;
	/**
	 * Erase mode set by the setErase* methods: 1 end of screen, 2 end of line, 3 whole screen, 0
	 * none.
	 */
	int erase=0;
	private boolean sizesInPixel;
	private boolean linesInPixel;
	private boolean sizesInCells;
	private boolean linesInCells;
	/**
	 * Last numeric control value; its bits are the STYLE_* flags decoded in setControlValue.
	 */
	private int controlValue;
	protected int theObject;
	private SubWindow lastSubWindow;
	private Thread currThread;
	/**
	 * Current action value; modifyAction accepts only 20, 21 or 22 and rejects anything else.
	 */
	protected float currAction = 22;
	/**
	 * setBindToThread also sets linkToThread, so bound always implies linked; setLinkToThread
	 * alone leaves bindToThread false.
	 */
	private boolean linkToThread;
	private boolean bindToThread;
	protected boolean resizable;
	/**
	 * Open batch of window parameters. While non-null, every controlPeer* helper appends to it
	 * instead of calling the peer. getParamCSWindow creates it lazily, and sendParams,
	 * enqueueParams and an empty send reset it to null.
	 */
	protected ParamVector paramCSWindow;
	/**
	 * Elements queued from several batches awaiting one combined send; created in the constructor
	 * and never reassigned in the shown code, so size checks on it need no null test.
	 */
	protected ParamVector queueParamCSWindow;
	/**
	 * Running total of serialized bytes of batches passed to enqueueParams, exposed by
	 * getQueueSize and reset when sendParamsWindow empties the queue.
	 */
	private int queuePCSWbytes=0;
	/**
	 * Server id of a terminal display gate; delServerId resets it to 0 when that id is deleted.
	 */
	protected int terminalDisplayGateID;
	/**
	 * Makes color-index parameters use the P_SW_* codes instead of the P_W_* ones.
	 */
	protected boolean isdefaultsubwindow;
	/**
	 * Last cursor value reported by the client in a P_W_GET_CURSOR reply.
	 */
	protected int cursorValue;
	private boolean isincriticalregion;
	protected ParamVector alldata;
	/**
	 * Client character cell size in its units; stays null until a P_W_CHAR_CELL_WIDTH or _HEIGHT
	 * reply arrives.
	 */
	protected Dimension clientCharDim;
	protected ArrayList currChildsActiveAccept=null;
	/**
	 * Bit flags decoded by setControlValue; for example 3 is BOXED plus SHADOW and turns on both.
	 */
	public static final int STYLE_BOXED = 1;
	public static final int STYLE_SHADOW = 2;
	public static final int STYLE_NO_SCROLL = 4;
	public static final int STYLE_NO_WRAP = 8;
	public static final int STYLE_REVERSE = 16;
	public static final int STYLE_TITLE_BAR = 32;
	public static final int STYLE_SYSTEM_MENU = 64;
	public static final int STYLE_USER_GRAY = 128;
	public static final int STYLE_USER_WHITE = 256;
	/**
	 * Scratch list filled by loadChildVect during getWidthPrec and emptied before getWidthPrec
	 * returns.
	 */
	private Vector childvect = null;


	/**
	 * Releases the references this window holds and its user handle. After it, calls that
	 * dereference controlPeer, color, env or events cannot be used, so it belongs at the very end
	 * of the window's life.
	 */
	protected void clear() {
		controlPeer=null;
		events=null;
		parentWnd=null;
		popupMenuCV=null;
		popupMenu=null;
		fontCV=null;
		font=null;
		cellFontWidth=null;
		cellFontHeight=null;
		env=null;
		eventProc=null;
		color=null;
		lastSubWindow=null;
		currThread=null;
		paramCSWindow=null;
		// Removes this window from UserHandles, the same registry setHandle takes ids from.
		UserHandles.free(this);
		currChildsActiveAccept=null;
	}
	/**
	 * Creates the event sink bound to this window; on IOException the handler is called and events
	 * stays null. The default color model, the owning thread and the send queue are set up here.
	 */
	public BaseGUIWindow(){
		super();
		try {
			events = new EventsImpl(this);
		} catch (IOException e) {
			ScreenUtility.handleIOException(e);
		}
	    color=new ColorCmp(false);
	    // Thread that constructed the window, returned by getCurrThread.
	    currThread=Thread.currentThread();
	    queueParamCSWindow=new ParamVector();
	}

	/**
	 * Subclass hook that really resizes the component to the given lines and columns; called only
	 * from displaysetSize.
	 */
	abstract void componentsetSize(float lines,float sizes);
	public void setParentWnd(DisplayWindow dw) {
		parentWnd=dw;
	}
	void setLastSubWindow(SubWindow sw){
		lastSubWindow=sw;
	}
	public DisplayWindow getParentWnd() {
		return parentWnd;
	}
	/**
	 * Accepts the flag without storing it and returns this so that chained calls keep working.
	 */
	public BaseGUIWindow setLinesInCell(boolean b) {
		return this;
	}
	public BaseGUIWindow setSizesInCell(boolean b) {
		return this;
	}
	public RemoteContainer getComponent() {
		return controlPeer;
	}


	public float getLines() {
		return sizeLines;
	}
	public float getSizes() {
		return sizeColumns;
	}
	protected float getColumns() {
		return getSizes();
	}

	/**
	 * Overloads taking CobolVar, like this one, only cast to ICobolVar and delegate; the same
	 * pattern repeats for most setters and getters below.
	 */
	public BaseGUIWindow getLines(CobolVar nc) {
		return getLines((ICobolVar)nc);
	}

	public BaseGUIWindow getLines(ICobolVar nc) {
		nc.set(sizeLines);
		return this;
	}


	public BaseGUIWindow getColumns(CobolVar nc) {
		return getColumns((ICobolVar)nc);
	}

	public BaseGUIWindow getColumns(ICobolVar nc) {
		nc.set(sizeColumns);
		return this;
	}

	/**
	 * Non-positive values are ignored, so setLines(0) keeps the old size. The method only marks
	 * the size dirty; nothing reaches the component until displaysetSize.
	 */
	public BaseGUIWindow setLines(float nl) {
		if(nl>0) {
			this.sizeChange =true;
			this.sizeLines=nl;
		}
		return this;
	}

	public BaseGUIWindow setLines(CobolVar cv) {
		return setLines((ICobolVar)cv);
	}

	public BaseGUIWindow setLines(ICobolVar cv) {
		setLines(cv.tofloat());
		return this;
	}

	public BaseGUIWindow setSizes(CobolVar cv) {
		return setSizes((ICobolVar)cv);
	}

	public BaseGUIWindow setSizes(ICobolVar cv) {
		setSizes(cv.tofloat());
		return this;
	}

	/**
	 * Same rule as setLines: widths of zero or less are dropped, positive ones mark the size
	 * dirty.
	 */
	public BaseGUIWindow setSizes(float w) {
		if(w>0) {
			this.sizeChange =true;
			this.sizeColumns=w;
		}
		return this;
	}

	/**
	 * Sets height first, then width; each side applies its own positive-only check, so
	 * setSize(0,40) changes only the width.
	 */
	public BaseGUIWindow setSize(float height,float width) {
		setLines(height);
		setSizes(width);
		return this;
	}

	public BaseGUIWindow setColumns(float w) {
		return setSizes(w);
	}
	/**
	 * For example, after setLines(30) the call reaches componentsetSize(30,80). The flag is
	 * cleared even when no resize happened, so a later call with no new setter is a no-op unless
	 * toolBarLines is positive.
	 */
	public void displaysetSize() {
		if(this.sizeChange || toolBarLines>0) {
			componentsetSize(sizeLines,sizeColumns);
		}
		sizeChange =false;
	}
	public int getTheObjectId() {
		return this.controlPeerId;
	}
	public void setTheObjectId(int cpi) {
		this.controlPeerId=cpi;
	}
	/**
	 * Falls back to the parent's intensity only when this window never set one and the parent is
	 * still alive; otherwise it uses the local color model's value.
	 */
	public boolean getForeHighlight() {
		if(!color.isForeIntensitySet() && parentWnd!=null&& !parentWnd.isDestroyed())
			return parentWnd.getForeHighlight();
		return color.getForeHighIntensity();
	}
	public boolean getBackHighlight() {
		if(!color.isBackIntensitySet() && parentWnd!=null && !parentWnd.isDestroyed())
			return parentWnd.getBackHighlight();
		return  color.getBackHighIntensity();
	}
	private int myGetForeground(){
		if(!color.isForegroundSet() && parentWnd!=null && !parentWnd.isDestroyed())
			return parentWnd.getForeground();
		return  color.getForeground();
	}
	private int myGetBackground(){
		if(!color.isBackgroundSet() && parentWnd!=null && !parentWnd.isDestroyed())
			return parentWnd.getBackground();
		return  color.getBackground();
	}
	/**
	 * With reverse on, the resolved background is returned as foreground. Each side is resolved
	 * first, through the parent if unset, so a parent's own reverse is already applied before this
	 * swap.
	 */
	public int getForeground() {
		if(color.getReverse()) //REVERSE
			return myGetBackground();
		else
			return myGetForeground();
	}
	public int getBackground() {
		if(color.getReverse()) //REVERSE
			return myGetForeground();
		else
			return myGetBackground();
	}
	/**
	 * Stores the flag and emits a BOXED style element. controlPeersetStyle acts only while a batch
	 * is open, so outside a batch just the flag changes.
	 */
	public BaseGUIWindow setBoxed(boolean b) {
		boxed=b;
		try {
			controlPeersetStyle("BOXED");
		} catch (IOException e) {
			ScreenUtility.handleIOException(e);
		}
		return this;
	}
	public boolean getBoxed() {
		return boxed;
	}

	public BaseGUIWindow setReverse(boolean r) {
		color.setReverse(r);
		return this;
	}
	public BaseGUIWindow setShadow(boolean s) {
		shadow=s;
		try {
			controlPeersetStyle("SHADOW");
		} catch (IOException e) {
			ScreenUtility.handleIOException(e);
		}
		return this;
	}
	public boolean getShadow() {
		return shadow;
	}
	public String getTitle() {
		return title;
	}
	public BaseGUIWindow setTitlePosition(int tp) {
		titlePosition=tp;
		try {
			this.controlPeersetTitlePosition(tp);
		} catch (IOException e) {
			ScreenUtility.handleIOException(e);
		}
		return this;
	}
	public int getTitlePosition() {
		return titlePosition;
	}
	/**
	 * Stored only; nothing is sent to the peer.
	 */
	public BaseGUIWindow setScroll(boolean s) {
		scroll=s;
		return this;
	}
	public boolean getScroll() {
		return scroll;
	}
	public BaseGUIWindow setWrap(boolean w) {
		wrap=w;
		return this;
	}
	public boolean getWrap() {
		return wrap;
	}

	/**
	 * Subclass hook for the font used by ACCEPT/DISPLAY output; the public setter only forwards to
	 * it.
	 */
	abstract void componentsetAcceptDisplayFont(FontCmp f);
	public BaseGUIWindow setAcceptDisplayFont(FontCmp f) {
		componentsetAcceptDisplayFont(f);
		return this;
	}

	abstract void componentsetControlFont(FontCmp f);

	protected BaseGUIWindow setControlFont(FontCmp f) {
		componentsetControlFont(f);
		return this;
	}

	public BaseGUIWindow setControlFont(CobolVar ov) {
		return setControlFont((ICobolVar)ov);
	}

	/**
	 * Variables that are not object variables, and null, are ignored without error.
	 */
	public BaseGUIWindow setControlFont(ICobolVar ov) {
		if (ov != null && ov instanceof IObjectVar) {
			setControlFont((IObjectVar)ov);
		}
		return this;
	}

	public BaseGUIWindow setControlFont(ObjectVar ov) {
		return setControlFont((IObjectVar)ov);
	}

	/**
	 * Applied only when the object id is a FontCmp; instanceof also excludes a null id.
	 */
	public BaseGUIWindow setControlFont(IObjectVar ov) {
		if ((ov.getOId()) instanceof FontCmp) {
			FontCmp fc = (FontCmp) (ov.getOId());
			if (fc != null)
				setControlFont(fc);
		}
		return this;
	}

	abstract FontCmp componentgetControlFont();
	public FontCmp getControlFont(){

		return componentgetControlFont();
	}

	abstract void componentsetFont();
	/**
	 * Stores the font before calling the hook, so componentsetFont can read it through the field
	 * or getFont.
	 */
	protected BaseGUIWindow setFont(FontCmp f) {
		font=f;
		componentsetFont();
		return this;
	}

	public BaseGUIWindow setFont(CobolVar cv) {
		return setFont((ICobolVar)cv);
	}

	/**
	 * Same filter as setControlFont(ICobolVar): only an object variable holding a FontCmp changes
	 * the font.
	 */
	public BaseGUIWindow setFont(ICobolVar cv) {
		if (cv != null && cv instanceof IObjectVar) {
			if (((IObjectVar)cv).getOId() instanceof FontCmp) {
				FontCmp fc = (FontCmp) (((IObjectVar)cv).getOId());
				if (fc != null)
					setFont(fc);
			}
		}
		return this;
	}


	/**
	 * Maps font names case-insensitively to FontCmp indexes; for example "large-font" gives 2, and
	 * unknown names fall back to 5, the same as DEFAULT-FONT. The argument must not be null.
	 */
	public BaseGUIWindow setFont(String stridxfont) {
		int idxfont = 5;
		if (stridxfont.equalsIgnoreCase("SMALL-FONT"))
			idxfont = 3;
		else if (stridxfont.equalsIgnoreCase("TRADITIONAL-FONT"))
			idxfont = 0;
		else if (stridxfont.equalsIgnoreCase("DEFAULT-FONT"))
			idxfont = 5;
		else if (stridxfont.equalsIgnoreCase("MEDIUM-FONT"))
			idxfont = 4;
		else if (stridxfont.equalsIgnoreCase("LARGE-FONT"))
			idxfont = 2;
		else if (stridxfont.equalsIgnoreCase("FIXED-FONT"))
			idxfont = 1;
		setFont(idxfont);
		return this;
	}


	/**
	 * Looks up the font by index in FontCmp and applies it through setFont(FontCmp).
	 */
	public BaseGUIWindow setFont(int idxfont) {
		FontCmp tmpf = FontCmp.getFont(idxfont);
		setFont(tmpf);
		return this;
	}


	/**
	 * Only does work when a font variable is bound: getFont refreshes the field from it before the
	 * hook is called.
	 */
	public void displaysetFont() {
		if(fontCV!=null) {
			getFont();
			componentsetFont();
		}
	}

	/**
	 * Resolves the font in order: the bound variable's FontCmp, the stored font, the parent's
	 * font, the current window's font in the environment, and finally the environment default. A
	 * font id of 0 counts as empty at each step. Holding an AWT Font in the variable raises an
	 * internal runtime error.
	 */
	public FontCmp getFont(){
		if(fontCV!=null) {
			if (fontCV.getOId() instanceof FontCmp) {
				font=(FontCmp)fontCV.getOId();
			}
			else if (fontCV.getOId() instanceof Font)
				throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INTERNAL_ERROR,
										"UserHandles.getId() returns Font");
		}
		//se il font e' vuoto, lo trasformo a null e cerco uno valido dal context.
		if(font!=null && font.getFontId(false)==0)
			font=null;
		// The parent wins over the environment's current window, and the current window is used
		// only when it is a different window, which avoids asking this window for its own font.
		if(font==null && parentWnd!=null&& !parentWnd.isDestroyed())
			font = parentWnd.getFont();
		else if(font==null && env.getCurrentWindow()!=null && env.getCurrentWindow()!=this)
			font=env.getCurrentWindow().getFont();
		// Checked again because the inherited font may itself be empty; an empty result falls
		// through to the environment default.
		if(font!=null && font.getFontId(false)==0)
			font=null;
		// Requires env to be set when nothing else resolved a font.
		if(font==null)
			font = env.getDefaultFont();
		return font;
	}
	/**
	 * Sets both axes to the same size in fixed units; each axis is marked changed only if its
	 * value or measurement type differs.
	 */
	public BaseGUIWindow setCellSize(float ch) {
		setCellWidth(ch);
		setCellHeight(ch);
		return this;
	}
	/**
	 * Fallback chain for cell measurement fonts: the given font, then the subclass control font,
	 * then DEFAULT-FONT.
	 */
	private FontCmp getControlFont(FontCmp f){
		FontCmp result=f;
		if(result==null)
			result=getControlFont();
		if(result==null)
			result=FontCmp.getFont("DEFAULT-FONT");
		return result;
	}
	/**
	 * With a batch open, the cell metrics are encoded as parameters for the client to compute;
	 * otherwise they are computed at once through the peer.
	 */
	public void displaysetCell() {
		if(paramCSWindow!=null) {
			paramdisplaysetCell();
		}
		else
			origdisplaysetCell();
	}
	/**
	 * Direct mode: label and entry-field axes pass the measuring font's id to the peer and let it
	 * derive the cell; unit axes pass the number itself. Any change also marks the window size
	 * dirty. Needs controlPeer to be non-null.
	 */
	private void origdisplaysetCell() {
		float fl;
		FontCmp f;
		try {
			if(cellChangeHeight || cellChangeWidth) {
				switch(cellTypeWidth){
				case CELL_AS_LABEL :
					if(cellChangeWidth){
						f=getControlFont(this.cellFontWidth);
						this.controlPeer.setCellWidth(f.getFontId(false));
						sizeChange=true;
					} break;
				case CELL_AS_ENTRY_FIELD :
					if(cellChangeWidth){
						f=getControlFont(this.cellFontWidth);
						this.controlPeer.setCellWidth(f.getFontId(false));
						sizeChange=true;
					} break;
				default  :
					if(cellChangeWidth) {
						controlPeer.setCellWidth(cellWidth);
						sizeChange=true;
					} break;
				}
				switch(cellTypeHeight){
				case CELL_AS_LABEL :
					if(cellChangeHeight){
						f=getControlFont(this.cellFontHeight);
						this.controlPeer.setCellHeight(f.getFontId(false));
						// The peer's value derived from the font is read back so the separation
						// term can be added on top of it.
						fl=controlPeer.getCellHeight();
						fl=fl+cellSepOver;
						controlPeer.setCellHeight(fl);
						sizeChange=true;
					}break;
				case CELL_AS_ENTRY_FIELD :
					if(cellChangeHeight){
						f=getControlFont(this.cellFontHeight);
						this.controlPeer.setCellHeight(f.getFontId(false));
						fl=controlPeer.getCellHeight();
						// Entry fields get 60% more height than the font, so a font height of 10
						// becomes 16; with SEPARATE the final height is 19.
						fl=(float)(fl+(fl)*0.6); //Forzo la dimensione di un font verticalmente
						fl=fl+cellSepOver;
						controlPeer.setCellHeight(fl);
						sizeChange=true;
					}break;
				default  :
					if(cellChangeHeight) {
						controlPeer.setCellHeight(cellHeight);
						sizeChange=true;
					}break;
				}
				cellChangeWidth=false;
				cellChangeHeight=false;
			}
			// Always read back from the peer, even with no pending change, so the fields reflect
			// what the peer actually uses.
			cellWidth=controlPeer.getCellWidth();
			cellHeight=controlPeer.getCellHeight();
		} catch (IOException e) {
			ScreenUtility.handleIOException(e);
		}
	}
	/**
	 * Batch mode always appends exactly one width element and one height element. typeop 1/2/3
	 * marks a width measured as label, entry field or units, and 4/5/6 the same for height. Font
	 * id and separation travel with each changed axis, and the replies update the fields in
	 * analyzeReturnWin.
	 */
	private void paramdisplaysetCell() {
		FontCmp f;
		ParamElementWindowCell pwc=new ParamElementWindowCell(
				ParamsValues.P_W_CELL_WIDTH);
		if(cellChangeWidth){
			switch(cellTypeWidth){
			case CELL_AS_LABEL :
				pwc.typeop=1;
				sizeChange=true;
				break;			
			case CELL_AS_ENTRY_FIELD :
				pwc.typeop=2;
				sizeChange=true;
				break;
			default  :
				pwc.typeop=3;
				sizeChange=true;
				break;
			}
			// Carries the unit size even for label or entry-field types; the typeop tells the
			// client which field to use.
			pwc.cellwh=cellWidth; 
			f=getControlFont(this.cellFontWidth);
			pwc.fontid=f.getFontId(false);
			pwc.cellsepover=cellSepOver;
			paramCSWindow.addElement(pwc);
		}
		else {
			// An unchanged axis still sends a bare element of its type so the client always
			// receives both cell parameters.
			paramCSWindow.addElement(pwc);
		}
		pwc=new ParamElementWindowCell(
				ParamsValues.P_W_CELL_HEIGHT);
		if(cellChangeHeight){
			switch(cellTypeHeight){
			case CELL_AS_LABEL :
				pwc.typeop=4;
				sizeChange=true;
				break;
			case CELL_AS_ENTRY_FIELD :
				pwc.typeop=5;
				sizeChange=true;
				break;
			default  :
				pwc.typeop=6;
				sizeChange=true;
				break;
			}
		    pwc.cellwh=cellHeight;
		    f=getControlFont(this.cellFontHeight);
			pwc.fontid=f.getFontId(false);
			pwc.cellsepover=cellSepOver;
			paramCSWindow.addElement(pwc);
		}
		else {
			paramCSWindow.addElement(pwc);
		}
		// Pending flags are cleared here, whether or not they were set.
		cellChangeWidth=false;
		cellChangeHeight=false;
	}
	/**
	 * Only the exact string "ENTRY_FIELD" selects entry-field measurement; any other type,
	 * including null, means label. If width is still in units it gets the same type. The mutual
	 * call with setControlCellW stops after one hop because the first axis is no longer
	 * CELL_IN_UNITS.
	 */
	private void setControlCellH(String controlType,int sep_over) {
		if ("ENTRY_FIELD".equals(controlType))
			this.cellTypeHeight = CELL_AS_ENTRY_FIELD;
		else
			this.cellTypeHeight = CELL_AS_LABEL;
		this.cellSepOver = sep_over;
		// For example, with both axes in units, setControlCellH("LABEL",0) sets height to label,
		// then setControlCellW sets width to label and returns because height is no longer in
		// units.
		if (this.cellTypeWidth == CELL_IN_UNITS)
			setControlCellW(controlType,sep_over);
	}
	private void setControlCellW(String controlType,int sep_over) {
		if ("ENTRY_FIELD".equals(controlType))
			this.cellTypeWidth = CELL_AS_ENTRY_FIELD;
		else
			this.cellTypeWidth = CELL_AS_LABEL;
		if (this.cellTypeHeight == CELL_IN_UNITS)
			setControlCellH(controlType,sep_over);
	}
	public BaseGUIWindow setCellSize(String controlType,NumericVar f,int sep_over) {
		return setCellSize(controlType, (INumericVar)f,sep_over);
	}

	public BaseGUIWindow setCellSize(String controlType,INumericVar f,int sep_over) {
		setCellWidth(controlType,f,sep_over);
		setCellHeight(controlType,f,sep_over);
		return this;
	}

	public BaseGUIWindow setCellSize(String controlType,NumericVar f) {
		return setCellSize(controlType, (INumericVar)f);
	}

	public BaseGUIWindow setCellSize(String controlType,INumericVar f) {
		setCellSize(controlType,f,0);
		return this;
	}

	public BaseGUIWindow setCellSize(String controlType,NumericVar f,String sep_over) {
		return setCellSize(controlType,(INumericVar)f,sep_over);
	}

	/**
	 * SEPARATE maps to 3 and OVERLAPPED to -1, case-insensitively; any other text means no
	 * separation (0).
	 */
	public BaseGUIWindow setCellSize(String controlType,INumericVar f,String sep_over) {
		int sep_over_int = 0;
		if (sep_over.equalsIgnoreCase("SEPARATE"))
			sep_over_int = SEPARATE;
		else if (sep_over.equalsIgnoreCase("OVERLAPPED"))
			sep_over_int = OVERLAPPED;
		setCellSize(controlType,f,sep_over_int);
		return this;
	}

	public BaseGUIWindow setCellSize(CobolVar cv) {
		return setCellSize((ICobolVar)cv);
	}

	public BaseGUIWindow setCellSize(ICobolVar cv) {
		 setCellSize(cv.tofloat());
		return this;
	}

	/**
	 * Marks a change only when the value differs or the axis was measured another way, so
	 * repeating setCellHeight(12) in unit mode sends nothing new. The axis is always left in unit
	 * mode.
	 */
	public BaseGUIWindow setCellHeight(float ch) {
		if(ch!=this.cellHeight || this.cellTypeHeight!=CELL_IN_UNITS) {
			this.cellHeight=ch;
			this.cellChangeHeight=true;
		}
		this.cellTypeHeight= CELL_IN_UNITS;
		return this;
	}

	public BaseGUIWindow setCellHeight(String controlType,NumericVar f) {
		return setCellHeight(controlType,(INumericVar)f);
	}

	public BaseGUIWindow setCellHeight(String controlType,INumericVar f) {
		setCellHeight(controlType,f,0);
		return this;
	}

	public BaseGUIWindow setCellHeight(String controlType,NumericVar f,int sep_over) {
		return setCellHeight(controlType,(INumericVar)f,sep_over);
	}

	/**
	 * Always marks height changed. The measuring font is taken from the variable only when it
	 * holds a FontCmp; otherwise it is reset to null so the fallback chain applies at display
	 * time.
	 */
	public BaseGUIWindow setCellHeight(String controlType,INumericVar f,int sep_over) {
		cellChangeHeight=true;
		cellFontHeight=null;
		if (f != null && f instanceof IObjectVar && f.getOId() != null && f.getOId() instanceof FontCmp) {
			FontCmp fc = (FontCmp) (f.getOId());
			if (fc != null)
				cellFontHeight=fc;
		}
		setControlCellH(controlType,sep_over);
		return this;
	}

	public BaseGUIWindow setCellHeight(String controlType,NumericVar f,String sep_over) {
		return setCellHeight(controlType,(INumericVar)f,sep_over);
	}

	public BaseGUIWindow setCellHeight(String controlType,INumericVar f,String sep_over) {
		int sep_over_int = 0;
		if (sep_over.equalsIgnoreCase("SEPARATE"))
			sep_over_int = SEPARATE;
		else if (sep_over.equalsIgnoreCase("OVERLAPPED"))
			sep_over_int = OVERLAPPED;
		setCellHeight(controlType,f,sep_over_int);
		return this;
	}

	public BaseGUIWindow setCellHeight(CobolVar cv) {
		return setCellHeight((ICobolVar)cv);
	}

	public BaseGUIWindow setCellHeight(ICobolVar cv) {
		setCellHeight(cv.tofloat());
		return this;
	}
	public float getCellHeight() {
		return this.cellHeight;
	}

	/**
	 * Width counterpart of setCellHeight(float): same change test, and it always leaves the axis
	 * in unit mode.
	 */
	public BaseGUIWindow setCellWidth(float cw) {
		if(cw!=this.cellWidth || this.cellTypeWidth!= CELL_IN_UNITS) {
			this.cellWidth=cw;
			this.cellChangeWidth=true;
		}
		this.cellTypeWidth= CELL_IN_UNITS;
		return this;
	}

	public BaseGUIWindow setCellWidth(String controlType,NumericVar f) {
		return setCellWidth(controlType,(INumericVar)f);
	}

	public BaseGUIWindow setCellWidth(String controlType,INumericVar f) {
		setCellWidth(controlType,f,0);
		return this;
	}

	public BaseGUIWindow setCellWidth(String controlType,NumericVar f,int sep_over) {
		return setCellWidth(controlType,(INumericVar)f,sep_over);
	}

	public BaseGUIWindow setCellWidth(String controlType,INumericVar f,int sep_over) {
		cellChangeWidth=true;
		cellFontWidth=null;
		if (f != null && f instanceof IObjectVar && f.getOId() != null && f.getOId() instanceof FontCmp) {
			FontCmp fc = (FontCmp) (f.getOId());
			if (fc != null)
				cellFontWidth=fc;
		}
		setControlCellW(controlType,sep_over);
		return this;
	}

	public BaseGUIWindow setCellWidth(String controlType,NumericVar f,String sep_over) {
		return setCellWidth(controlType,(INumericVar)f,sep_over);
	}

	public BaseGUIWindow setCellWidth(String controlType,INumericVar f,String sep_over) {
		int sep_over_int = 0;
		if (sep_over.equalsIgnoreCase("SEPARATE"))
			sep_over_int = SEPARATE;
		else if (sep_over.equalsIgnoreCase("OVERLAPPED"))
			sep_over_int = OVERLAPPED;
		setCellWidth(controlType,f,sep_over_int);
		return this;
	}

	public BaseGUIWindow setCellWidth(CobolVar cv) {
		return setCellWidth((ICobolVar)cv);
	}

	public BaseGUIWindow setCellWidth(ICobolVar cv) {
		setCellWidth(cv.tofloat());
		return this;
	}
	public float getCellWidth() {
		return this.cellWidth;
	}

	public BaseGUIWindow setLocation(float al , float ac) {
		setAtLine(al);
		setAtColumn(ac);
		return this;
	}

	public BaseGUIWindow setLocationAt(float rowCol) {
		setAtLine((int)(rowCol/100));
		setAtColumn((int)(rowCol%100));
		return this;
	}

	public BaseGUIWindow setLocationAt(CobolVar rowCol) {
		return setLocationAt((ICobolVar)rowCol);
	}

	public BaseGUIWindow setLocationAt(ICobolVar rowCol) {
		int div = 0;
		float frowcol = 0;
		boolean error = false;
		try {
			frowcol = (int) (Float.parseFloat(rowCol.toString()));
		} catch (NumberFormatException e) {
			error = true;
		}
		if (!error) {
			// A length above 6 leaves div at 0 and skips the update.
			if (rowCol.getLength() <= 4)
				div = 100;
			else if (rowCol.getLength() <= 6)
				div = 1000;
			if (div > 0) {
				setAtLine((int) (frowcol / div));
				setAtColumn((int) (frowcol % div));
			}
		}
		return this;
	}

	/**
	 * Same decoding as the ICobolVar form, but the divisor comes from the string's length; the
	 * pixel and cell flags are not consulted.
	 */
	public BaseGUIWindow setLocationAt(String rowcol,boolean inpixel,boolean incell) {
		int div = 0;
		float frowcol = 0;
		boolean error = false;
		try {
			frowcol = (int) (Float.parseFloat(rowcol));
		} catch (NumberFormatException e) {
			error = true;
		}
		if (!error) {
			if (rowcol.length() <= 4)
				div = 100;
			else if (rowcol.length() <= 6)
				div = 1000;
			if (div > 0) {
				setAtLine((int) (frowcol / div));
				setAtColumn((int) (frowcol % div));
			}
		}
		return this;
	}

	abstract void componentsetAtLine(float line);

	public BaseGUIWindow getAtLine(CobolVar al) {
		return getAtLine((ICobolVar)al);
	}

	/**
	 * When both this window and its parent have components, the line is computed from live bounds:
	 * the child's y minus the parent's y, top inset and toolbar height, divided by cellHeight,
	 * plus 1 for 1-based lines. For example, (140-100-20-0)/10+1 gives 3. Otherwise the stored
	 * atLine is reported. An IOException leaves al unchanged.
	 */
	public BaseGUIWindow getAtLine(ICobolVar al) {
		float poscy;
		try {
			if(parentWnd != null && parentWnd.getComponent() != null
					&& this.getComponent() != null) {
				Rectangle pp = parentWnd.getComponent()
						.getMainBounds();
				Rectangle p = this.getComponent().getMainBounds();
				Insets i = parentWnd.getComponent().getInsets();
				// Changes only the local Rectangle returned by getMainBounds, turning an absolute
				// y into one relative to the parent's client area.
				p.y -= pp.y + i.top + parentWnd.getToolBarsHeight();
				poscy = p.y / cellHeight;
				poscy = poscy + 1;
				al.set(poscy);
			}
			else
				al.set(atLine);
		} catch (IOException ioe) {
		}
		return this;
	}
	public BaseGUIWindow getAtColumn(CobolVar al) {
		return getAtColumn((ICobolVar)al);
	}
	/**
	 * Column counterpart of getAtLine(ICobolVar), using the left inset and no toolbar term: for
	 * example (65-40-5)/10+1 gives 3.
	 */
	public BaseGUIWindow getAtColumn(ICobolVar al) {
		float poscx;
		try {
			if(parentWnd != null && parentWnd.getComponent() != null
					&& this.getComponent() != null) {
				Rectangle pp = parentWnd.getComponent()
						.getMainBounds();
				Rectangle p = this.getComponent().getMainBounds();
				Insets i = parentWnd.getComponent().getInsets();
				p.x -= pp.x + i.left;
				poscx = p.x / cellWidth;
				poscx = poscx + 1;
				al.set(poscx);
			}
			else
				al.set(atColumn);
		} catch (IOException ioe) {
		}
		return this;
	}
	/**
	 * Stores the line and pushes it to the subclass at once; the combined location is applied by
	 * componentsetAtLocation.
	 */
	public BaseGUIWindow setAtLine(float al){
		atLine=al;
		componentsetAtLine(al);
		return this;
	}
	abstract void componentsetAtColumn(float column);
	public BaseGUIWindow setAtColumn(float ac){
		atColumn=ac;
		componentsetAtColumn(ac);
		return this;
	}

	public BaseGUIWindow setAtLine(CobolVar cv) {
		return setAtLine((ICobolVar)cv);
	}

	public BaseGUIWindow setAtLine(ICobolVar cv) {
		setAtLine(cv.tofloat());
		return this;
	}

	public BaseGUIWindow setAtColumn(CobolVar cv) {
		return setAtColumn((ICobolVar)cv);
	}

	public BaseGUIWindow setAtColumn(ICobolVar cv) {
		setAtColumn(cv.tofloat());
		return this;
	}
	public float getAtLine(){
		return atLine;
	}
	public float getAtColumn(){
		return atColumn;
	}

	abstract float getSubAtLine();

	abstract float getSubAtColumn();

	abstract void componentsetAtLocation() ;


	/**
	 * Delegates to the subclass, which places the component using the stored line and column.
	 */
	public void displaysetLocation() {
			componentsetAtLocation();
	}

	abstract void componentsetBackground(int background);
	/**
	 * Changes only the color model; the component sees it on the next displaysetColor.
	 */
	void setBackground(int bg) {
		color.setBackground(bg);
	}
	public BaseGUIWindow setColorBackground(int bg) {
		setBackground(bg);
		return this;
	}
	/**
	 * Records the value as an RGB background in the color model; the component sees it on the next
	 * displaysetColor.
	 */
	public BaseGUIWindow setColorBackRGB(int bg) {
		if(ColorCmp.isRGB(bg))
			color.setBackRGB(bg);
		else
			color.setBackRGB(bg);
		return this;
	}

	public BaseGUIWindow setColorBackRGB(CobolVar cv) {
		return setColorBackRGB((ICobolVar)cv);
	}

	public BaseGUIWindow setColorBackRGB(ICobolVar cv) {
		setColorBackRGB(cv.toint());
		return this;
	}

	abstract void componentsetForeground(int foreground);
	void setForeground(int fg){
		color.setForeground(fg);
	}
	/**
	 * RGB-encoded values go to the RGB foreground, others to the indexed foreground; both only
	 * change the model until displaysetColor.
	 */
	public BaseGUIWindow setColorForeground(int fg) {
		if(ColorCmp.isRGB(fg))
			setColorForeRGB(fg);
		else
			setForeground(fg);
		return this;
	}
	public BaseGUIWindow setColorForeRGB(int bg){
		color.setForeRGB(bg);
		return this;
	}

	public BaseGUIWindow setColorForeRGB(CobolVar cv) {
		return setColorForeRGB((ICobolVar)cv);
	}

	public BaseGUIWindow setColorForeRGB(ICobolVar cv) {
		setColorForeRGB(cv.toint());
		return this;
	}

	abstract void componentsetTitle(String title);

	/**
	 * Keeps the title locally for getTitle and forwards it to the subclass hook.
	 */
	public BaseGUIWindow setTitle(String t) {
		title=t;
		componentsetTitle(t);
		return this;
	}

	public BaseGUIWindow getTitle(CobolVar t) {
		return getTitle((ICobolVar)t);
	}

	/**
	 * With no title set, the target variable is left as it was rather than cleared.
	 */
	public BaseGUIWindow getTitle(ICobolVar t) {
		if(this.title!=null) {
			t.set(title);
		}
		return this;
	}

	public BaseGUIWindow setTitle(CobolVar t) {
		return setTitle((ICobolVar)t);
	}

	public BaseGUIWindow setTitle(ICobolVar t) {
		setTitle(t.toString());
		return this;
	}

	public BaseGUIWindow setDockInfo(CobolVar d) {
		return setDockInfo((ICobolVar)d);
	}

	public BaseGUIWindow setDockInfo(ICobolVar d) {
		try {
			this.controlPeersetDockInfo(d.toString().trim());
		} catch (IOException e) {
			ScreenUtility.handleIOException(e);
		}
		return this;
	}

	/**
	 * Reads the peer directly, never through the batch; a missing peer or null info yields an
	 * empty string.
	 */
	public BaseGUIWindow getDockInfo(ICobolVar d){
		try {
			String info;
			if(this.controlPeer!=null && (info=controlPeer.getDockInfo())!=null)
				d.set(info);
			else
				d.set("");
		} catch (IOException e) {
			ScreenUtility.handleIOException(e);
		}

		return this;
	}

	/**
	 * Gives the window a title, empty if none was set, before sending the resizable flag.
	 */
	public BaseGUIWindow setResizable(boolean r){
		resizable=r;
		if(title==null)
			setTitle("");
		try {
			this.controlPeersetResizable(r);
		} catch (IOException e) {
			ScreenUtility.handleIOException(e);
		}
		return this;
	}
	/**
	 * The float is kept, but only its integer part is sent; for example 2.7 is sent as 2.
	 */
	public BaseGUIWindow setLabelOffset(float r){
		labelOffset=r;
		try {
			this.controlPeersetLabelOffset((int)labelOffset);
		} catch (IOException e) {
			ScreenUtility.handleIOException(e);
		}
		return this;
	}

	public BaseGUIWindow setLabelOffset(CobolVar r) {
		return setLabelOffset((ICobolVar)r);
	}

	public BaseGUIWindow setLabelOffset(ICobolVar r) {
		setLabelOffset(r.tofloat());
		return this;
	}

	public BaseGUIWindow setAt(float cv) {
		return this;
	}
	public BaseGUIWindow setLinkToThread() {
		linkToThread=true;
	    return this;
	}
	/**
	 * Binding implies linking, so both flags end up true.
	 */
	public BaseGUIWindow setBindToThread() {
		linkToThread=true;
		bindToThread=true;
		return this;
	}
	boolean isLinkToThread() {
		return linkToThread;
	}
	boolean isBindToThread() {
	    return bindToThread;
	}
	/**
	 * Truncates to int, keeps the raw code for getColor and lets ColorCmp decode it; nothing is
	 * pushed until displaysetColor.
	 */
	public BaseGUIWindow setColor(float c) {
		colorint=(int)c;
		color.setColor(colorint);
		return this;
	}
	/**
	 * Copies only the components set in c, so an unset background in c keeps this window's
	 * background; the result is pushed at once.
	 */
	public void setColor(ColorCmp c) {
		if(c.isBackgroundSet())
			color.setBackground(c.getBackground());
		if(c.isForegroundSet())
			color.setForeground(c.getForeground());
		displaysetColor();
	}
	public ColorCmp getColor() {
		return color;
	}
	/**
	 * The erase setters only record the mode; they neither erase nor send anything here.
	 */
	public BaseGUIWindow setEraseEol(){
		erase=2;
		return this;
	}
	public BaseGUIWindow setEraseEos(){
		erase=1;
		return this;
	}
	public BaseGUIWindow setEraseScreen(){
		erase=3;
		return this;
	}
	public BaseGUIWindow setErase(int flag){
		erase=flag;
		return this;
	}
	public int getErase(){
		return erase;
	}

	/**
	 * Non-numeric text is ignored. Each STYLE_* bit present calls its setter with true, and bits
	 * never turn a style off. For example "17" turns on BOXED and REVERSE.
	 */
	public BaseGUIWindow setControlValue(String s) {
		int v=-1;
		boolean error = false;
		try {
			v = Integer.parseInt(s);
		}
		catch (NumberFormatException e) {
			error = true;
		}
		if(!error) {
			controlValue=v;
			if((controlValue&STYLE_BOXED)==STYLE_BOXED) {
				setBoxed(true);
			}
			if((controlValue&STYLE_SHADOW)==STYLE_SHADOW)
				setShadow(true);
			if((controlValue&STYLE_NO_SCROLL)==STYLE_NO_SCROLL)
				setWithNoScroll(true);
			if((controlValue&STYLE_NO_WRAP)==STYLE_NO_WRAP)
				setWithNoWrap(true);
			if((controlValue&STYLE_REVERSE)==STYLE_REVERSE) {
				setReverse(true);
			}
			if((controlValue&STYLE_TITLE_BAR)==STYLE_TITLE_BAR) {
				setTitleBar(true);
			}
			if((controlValue&STYLE_SYSTEM_MENU)==STYLE_SYSTEM_MENU) {
				setWithSystemMenu(true);
			}
			if((controlValue&STYLE_USER_GRAY)==STYLE_USER_GRAY) {
				setUserGray(true);
			}
			if((controlValue&STYLE_USER_WHITE)==STYLE_USER_WHITE) {
				setUserWhite(true);
			}
		}

		return this;
	}
	public BaseGUIWindow modifyMenu(CobolGUIMenu m) {
		return this;
	}

	public BaseGUIWindow modifyMenu(CobolVar cv) {
		return modifyMenu((ICobolVar)cv);
	}

	public BaseGUIWindow modifyMenu(ICobolVar cv) {
		return this;
	}
	/**
	 * Passes the stored popup-menu variable to modifyMenu(ICobolVar), which in this class returns
	 * without action.
	 */
	public void displaysetPopupMenu() {
		modifyMenu(popupMenuCV);
	}
	public BaseGUIWindow setPopupMenu(CobolGUIMenu menu){
		popupMenu=menu;
		return this;
	}

	public BaseGUIWindow setPopupMenu(CobolVar cv) {
		return setPopupMenu((ICobolVar)cv);
	}

	/**
	 * Non-numeric variables are ignored and the previous variable is kept.
	 */
	public BaseGUIWindow setPopupMenu(ICobolVar cv){
		if(cv instanceof INumericVar)
			popupMenuCV=(INumericVar)cv;
		return this;
	}
	public BaseGUIWindow getPopupMenu(CobolVar dest){
		return getPopupMenu((ICobolVar)dest);
	}

	/**
	 * Copies the bound variable into dest, or writes 0 when no popup menu variable was set.
	 */
	public BaseGUIWindow getPopupMenu(ICobolVar dest){
		if(popupMenuCV!=null)
			popupMenuCV.moveTo(dest);
		else
			dest.set( 0);
		return this;
	}

	public void displaysetToolTipText() {
	}

	public BaseGUIWindow setToolTipText(CobolVar cv) {
		return setToolTipText((ICobolVar)cv);
	}

	public BaseGUIWindow setToolTipText(ICobolVar cv){
		return this;
	}

	public BaseGUIWindow setToolTipText(String ttt){
		return this;
	}

	public BaseGUIWindow modifyToolTipText(CobolVar cv) {
		return modifyToolTipText((ICobolVar)cv);
	}

	public BaseGUIWindow modifyToolTipText(ICobolVar cv){
		return this;
	}

	public BaseGUIWindow modifyToolTipText(String ttt){
		return this;
	}

	public BaseGUIWindow getToolTipText(CobolVar dest){
		return getToolTipText((ICobolVar)dest);
	}

	/**
	 * Always writes an empty string; tooltip setters in this class store nothing.
	 */
	public BaseGUIWindow getToolTipText(ICobolVar dest){
		if(dest!=null)
			dest.set("");
		return this;
	}

	public BaseGUIWindow setPopupArea() {
		return this;
	}
	abstract void componentsetTitleBar(boolean titleBar);
	public BaseGUIWindow setTitleBar(boolean b){
		componentsetTitleBar(b);
		return this;
	}
	public BaseGUIWindow setEraseBlankScreen(boolean b) {
		return this;
	}
	public BaseGUIWindow setHighlight(boolean b){
		color.setForeHighIntensity(b);
		return this;
	}
	public BaseGUIWindow setLowlight(boolean b){
		color.setForeHighIntensity(!b);
		return this;
	}
	public BaseGUIWindow setStandard(boolean b){
		color.setStandard(b);
		return this;
	}
	public BaseGUIWindow setBackHigh(boolean b){
		color.setBackHighIntensity(b);
		return this;
	}
	public BaseGUIWindow setBackLow(boolean b){
		color.setBackHighIntensity(!b);
		return this;
	}
	public BaseGUIWindow setBackStandard(boolean b){
		return this;
	}
	protected void copyColor(ColorCmp c){
		color.copyColor(c);
	}

	/**
	 * Outside a batch this changes the shared ServerPalette at once instead of only this window.
	 */
	public BaseGUIWindow setUserGray(boolean b){
		if(paramCSWindow!=null)
			paramCSWindow.addElement(new ParamElementBoolean(ParamsValues.P_W_USER_GRAY,b));
		else
			ServerPalette.setUserGray(b);
		return this;
	}
	public BaseGUIWindow setUserWhite(boolean b){
		if(paramCSWindow!=null)
			paramCSWindow.addElement(new ParamElementBoolean(ParamsValues.P_W_USER_WHITE,b));
		else
			ServerPalette.setUserWhite(b);
		return this;
	}
	public BaseGUIWindow setUserColors(boolean b){
		if(paramCSWindow!=null)
			paramCSWindow.addElement(new ParamElementBoolean(ParamsValues.P_W_USER_COLORS,b));
		else{
			ServerPalette.setUserWhite(b);
			ServerPalette.setUserGray(b);
		}
		return this;
	}
	public BaseGUIWindow setWithSystemMenu(boolean b){
		try {
			this.controlPeersetWithSystemMenu(b);
		} catch (IOException e) {
			ScreenUtility.handleIOException(e);
		}
		return this;
	}
	public BaseGUIWindow setWithNoWrap(boolean b){
		return this;
	}

	public BaseGUIWindow setWithNoScroll(boolean b) {
		return this;
	}
	public BaseGUIWindow setControlsUncropped(boolean b) {
		return this;
	}
	public final boolean hasEventProc(){
		return eventProc!=null;
	}

	/**
	 * A negative start clears the procedure; otherwise a ProcedureObject is built for the
	 * paragraph range and optional status variable and returned by getProc for event accepts.
	 */
	public BaseGUIWindow setEventProc(VelteraModule prog, int start, int end) {
		return setEventProc(prog, start, end, (ICobolVar)null);
	}

	public BaseGUIWindow setEventProc(VelteraModule prog, int start, int end, CobolVar eS) {
		return setEventProc(prog, start, end, (ICobolVar)eS);
	}

	public BaseGUIWindow setEventProc(VelteraModule prog, int start, int end,ICobolVar eS) {
		if(start>=0)
			eventProc=new ProcedureObject(prog, start, end, eS);
		else
			eventProc=null;
		return this;
	}
	abstract void componentsetAutoMinimize(boolean autoMinimize);
	public BaseGUIWindow setAutoMinimize(boolean sam){
		componentsetAutoMinimize(sam);
		return this;
	}
	abstract void componentsetAutoResize(boolean autoResize);
	/**
	 * Like setResizable, it gives the window a title, empty if none was set, before the subclass
	 * applies auto-resize.
	 */
	public BaseGUIWindow setAutoResize(boolean sam){

		if(title==null)
			setTitle("");
		componentsetAutoResize(sam);
		return this;
	}
	/**
	 * Truncated to int; with a batch open it is queued, otherwise sent to the peer at once.
	 */
	public BaseGUIWindow setMinSize(float ms){
		try {
			this.controlPeersetMinSize((int)ms);
		} catch (IOException e) {
			ScreenUtility.handleIOException(e);
		}
		return this;
	}

	public BaseGUIWindow setMinSize(CobolVar ms) {
		return setMinSize((ICobolVar)ms);
	}

	public BaseGUIWindow setMinSize(ICobolVar ms) {
		setMinSize(ms.toint());
		return this;
	}

	public BaseGUIWindow setMaxSize(float ms){
		try {
			this.controlPeersetMaxSize((int)ms);
		} catch (IOException e) {
			ScreenUtility.handleIOException(e);
		}
		return this;
	}

	public BaseGUIWindow setMaxSize(CobolVar ms) {
		return setMaxSize((ICobolVar)ms);
	}

	public BaseGUIWindow setMaxSize(ICobolVar ms) {
		setMaxSize(ms.toint());
		return this;
	}

	public BaseGUIWindow setMinLines(float ml){
		try {
			this.controlPeersetMinLines((int)ml);
		} catch (IOException e) {
			ScreenUtility.handleIOException(e);
		}
		return this;
	}

	public BaseGUIWindow setMinLines(CobolVar ml) {
		return setMinLines((ICobolVar)ml);
	}

	public BaseGUIWindow setMinLines(ICobolVar ml) {
		setMinLines(ml.toint());
		return this;
	}


	public BaseGUIWindow setMaxLines(float ml){
		try {
			this.controlPeersetMaxLines((int)ml);
		} catch (IOException e) {
			ScreenUtility.handleIOException(e);
		}
		return this;
	}
	public BaseGUIWindow setMaxLines(CobolVar ml) {
		return setMaxLines((ICobolVar)ml);
	}

	public BaseGUIWindow setMaxLines(ICobolVar ml) {
		setMaxLines(ml.toint());
		return this;
	}

	/**
	 * Only event accepts get the window's procedure; every other accept returns null.
	 */
	public ProcedureObject getProc(CobolRecordAccept cra){
		ProcedureObject result=null;
		if(cra.isEvent())
			result=eventProc;
		return result;
	}
	public ProcedureObject getProc(CobolAcceptEvent evt){
		CobolRecordAccept cra=evt.getAcceptStatus();
		return getProc(cra);
	}
	/**
	 * Accepts tied to a control report false even if an event procedure exists; otherwise true
	 * only for event accepts with eventProc set.
	 */
	public boolean hasProc(CobolRecordAccept cra){
		if(cra.getControl()!=null){
			return false;
		}
		boolean result = false;
		if (cra.isEvent()) {
			if(eventProc!=null)
				result = true;
		}
		return result;
	}
	public boolean hasProc(CobolAcceptEvent evt){
		CobolRecordAccept cra=evt.getAcceptStatus();
		return hasProc(cra);
	}

	public void focusGained(FocusEvent event){
	}
	public void focusLost(FocusEvent event){
	}
	public BaseGUIWindow getScreenLine(CobolVar cv){
		return getScreenLine((ICobolVar)cv);
	}

	public BaseGUIWindow getScreenLine(ICobolVar cv){
		cv.set(getScreenLine());
		return this;
	}

	/**
	 * Reads the live location of the peer's main bounds when there is a peer, and returns -1 if
	 * that read fails; without a peer it returns the stored screenLine.
	 */
	public float getScreenLine(){
		float result=0;
		if(controlPeer!=null) {
			try {
				result=controlPeer.getMainBounds().getLocation().y;
			} catch (IOException e) {
				ScreenUtility.handleIOException(e);
				result=-1;
			}
		}
		else
			result=screenLine;
		return result;
	}
	public  float getScreenColumn() {
		float result=0;
		if(controlPeer!=null) {
			try {
				result=controlPeer.getMainBounds().getLocation().x;
			} catch (IOException e) {
				ScreenUtility.handleIOException(e);
				result=-1;
			}
		}
		else
			result=screenColumn;
		return result;
	}


	public BaseGUIWindow getScreenColumn(CobolVar cv){
		return getScreenColumn((ICobolVar)cv);
	}

	public BaseGUIWindow getScreenColumn(ICobolVar cv){
		cv.set(getScreenColumn());
		return this;
	}

	/**
	 * Stores both coordinates and flags them as given, without touching the peer;
	 * modifyScreenLineColumn is the form that moves the peer.
	 */
	public BaseGUIWindow setScreenLineColumn(float fl,float fc){
		screenLine=fl;
		screenColumn=fc;
		changeScreenLC=true;
		return this;
	}

	public BaseGUIWindow setScreenLineColumn(CobolVar fl,float fc) {
		return setScreenLineColumn((ICobolVar)fl,fc);
	}

	public BaseGUIWindow setScreenLineColumn(ICobolVar fl,float fc) {
		setScreenLineColumn(fl.tofloat(),fc);
		return this;
	}
	public BaseGUIWindow setScreenLineColumn(float fl,CobolVar fc) {
		return setScreenLineColumn(fl,(ICobolVar)fc);
	}
	public BaseGUIWindow setScreenLineColumn(float fl,ICobolVar fc) {
		setScreenLineColumn(fl,fc.tofloat());
		return this;
	}

	public BaseGUIWindow setScreenLineColumn(CobolVar fl,CobolVar fc) {
		return setScreenLineColumn((ICobolVar)fl,(ICobolVar)fc);
	}

	public BaseGUIWindow setScreenLineColumn(ICobolVar fl,ICobolVar fc) {
		setScreenLineColumn(fl.tofloat(),fc.tofloat());
		return this;
	}

	/**
	 * Stores only the line and does not raise changeScreenLC.
	 */
	public BaseGUIWindow setScreenLine(float cv) {
		screenLine=cv;
		return this;
	}

	public BaseGUIWindow setScreenLine(CobolVar cv) {
		return setScreenLine((ICobolVar)cv);
	}

	public BaseGUIWindow setScreenLine(ICobolVar cv) {
		setScreenLine(cv.tofloat());
		return this;
	}

	public BaseGUIWindow setScreenColumn(float cv) {
		screenColumn=cv;
		return this;
	}
	public BaseGUIWindow setScreenColumn(CobolVar cv) {
		return setScreenColumn((ICobolVar)cv);
	}

	public BaseGUIWindow setScreenColumn(ICobolVar cv) {
		setScreenColumn(cv.tofloat());
		return this;
	}
	public BaseGUIWindow setAt(CobolVar cv) {
		return setAt((ICobolVar)cv);
	}

	public BaseGUIWindow setAt(ICobolVar cv) {
		setAt(cv.tofloat());
		return this;
	}

	public BaseGUIWindow setColor(CobolVar cv) {
		return setColor((ICobolVar)cv);
	}

	public BaseGUIWindow setColor(ICobolVar cv) {
		setColor(cv.tofloat());
		return this;
	}

	/**
	 * Reports the raw color code, not the colors resolved from the parent or reverse.
	 */
	public BaseGUIWindow getColor(ICobolVar cv) {
		if(cv != null){
			if(color!=null)
				cv.set(colorint);
			else
				cv.set(0);
		}
		return this;
	}

	/**
	 * Reports the resolved background, including reverse swapping and inheritance from a live
	 * parent.
	 */
	public BaseGUIWindow getColorBackground(ICobolVar cv) {
		if(cv!=null)
			cv.set(getBackground());
		return this;
	}
	public BaseGUIWindow getColorForeground(ICobolVar cv) {
		if(cv!=null)
			cv.set(getForeground());
		return this;
	}

	public BaseGUIWindow setColorBackground(CobolVar cv) {
		return setColorBackground((ICobolVar)cv);
	}

	public BaseGUIWindow setColorBackground(ICobolVar cv) {
		setColorBackground(cv.toint());
		return this;
	}

	public BaseGUIWindow setColorForeground(CobolVar cv) {
		return setColorForeground((ICobolVar)cv);
	}

	public BaseGUIWindow setColorForeground(ICobolVar cv) {
		setColorForeground(cv.toint());
		return this;
	}
	public void destroy(){
	}
	public void destroy(BaseGUIControl bgc,ParamVector v){
	}
	public BaseGUIWindow setControlValue(CobolVar cv) {
		return setControlValue((ICobolVar)cv);
	}

	public BaseGUIWindow setControlValue(ICobolVar cv) {
		setControlValue(cv.toString());
		return this;
	}
	public BaseGUIWindow getVisible(CobolVar vis){
		return getVisible((ICobolVar)vis);
	}

	public BaseGUIWindow getVisible(ICobolVar vis){
		if(visible)
			vis.set( 1);
		else
			vis.set( 0);
		return this;
	}

	/**
	 * Pushes the stored flag: queued if a batch is open, otherwise sent to the peer immediately.
	 */
	public BaseGUIWindow displaysetVisible(){
		try {
			this.controlPeersetVisible(visible);
		} catch (IOException e) {
			ScreenUtility.handleIOException(e);
		}
		return this;
	}

	public boolean isVisible(){
		return visible;
	}
	/**
	 * Stores the flag only; modifyVisible and displaysetVisible are what reach the peer.
	 */
	public BaseGUIWindow setVisible(boolean b){
		visible=b;
		return this;
	}

	/**
	 * Zero hides the window and any other value, including negatives, shows it.
	 */
	public BaseGUIWindow setVisible(float visibled){
		if(visibled==0) {
			visible=false;
		} else
			visible=true;
		setVisible(visible);
		return this;
	}

	public BaseGUIWindow setVisible(CobolVar cv) {
		return setVisible((ICobolVar)cv);
	}

	public BaseGUIWindow setVisible(ICobolVar cv) {
		setVisible(cv.tofloat());
		return this;
	}
	/**
	 * Unlike setVisible, this pushes the flag to the batch or peer right away.
	 */
	public BaseGUIWindow setEnabled(boolean e){
		enabled=e;
		try {
			this.controlPeersetEnabled(e);
		} catch (IOException ex) {
			ScreenUtility.handleIOException(ex);
		}
		return this;
	}
	public BaseGUIWindow setEnabled(float e){
		if(e==0) {
			enabled=false;
		} else
			enabled=true;
		setEnabled(enabled);
		return this;
	}
	public BaseGUIWindow setEnabled(CobolVar cv) {
		return setEnabled((ICobolVar)cv);
	}
	public BaseGUIWindow setEnabled(ICobolVar cv) {
		setEnabled(cv.tofloat());
		return this;
	}
	public boolean isEnabled(){
		return  enabled;
	}
	public BaseGUIWindow setPopupArea(CobolVar cv) {
		return setPopupArea((ICobolVar)cv);
	}

	/**
	 * Emits the popup-area marker, then writes this window's handle into cv through the subclass's
	 * setHandle.
	 */
	public BaseGUIWindow setPopupArea(ICobolVar cv){
		try {
			this.controlPeersetPopupArea();
		} catch (IOException e) {
			ScreenUtility.handleIOException(e);
		}
		return setHandle(cv);
	}
	public BaseGUIWindow setAction(float cv){
		currAction=cv;
		return this;
	}

	public BaseGUIWindow setAction(CobolVar cv) {
		return setAction((ICobolVar)cv);
	}

	public BaseGUIWindow setAction(ICobolVar cv) {
		setAction(cv.tofloat());
		return this;
	}
	public static void setHandle(CobolVar cv,BaseGUIWindow w){
		setHandle((ICobolVar)cv, w);
	}

	/**
	 * A null variable is skipped; otherwise the id UserHandles gives this window is stored in it.
	 */
	public static void setHandle(ICobolVar cv, BaseGUIWindow w) {
		if(cv!=null){
			cv.set(UserHandles.ssetId(w));
		}
	}

	public BaseGUIWindow setHandle(CobolVar cv){
		return setHandle((ICobolVar)cv);
	}

	public abstract BaseGUIWindow setHandle(ICobolVar cv);

	abstract BaseGUIWindow componentendDisplay();
	public BaseGUIWindow endDisplay(){
		componentendDisplay();
		return  this;
	}
	abstract BaseGUIWindow componentcheck();
	public BaseGUIWindow check(){
		return componentcheck();
	}
	/**
	 * Resolves reverse and inherited colors and intensities, turns them into real color values
	 * through ColorCmp, and pushes foreground before background.
	 */
	public void displaysetColor(){
		componentsetForeground(ColorCmp.getRealColor(getForeground(),getForeHighlight()));
		componentsetBackground(ColorCmp.getRealColorBack(getBackground(),getBackHighlight()));
	}
	/**
	 * Turning graphical mode on switches both cell axes to label-font measurement and marks them
	 * changed, so the next displaysetCell recomputes them; turning it off only clears the flag.
	 */
	public BaseGUIWindow setGraphical(boolean b){
		graphical=b;
		if(b) {
			cellTypeHeight =  BaseGUIWindow.CELL_AS_LABEL;
			cellTypeWidth =  BaseGUIWindow.CELL_AS_LABEL;
			cellChangeHeight=true;
			cellChangeWidth=true;
		}
		return this;
	}
	public boolean isGraphical(){
		return graphical;
	}
	public void close(){
	}
	public CobolGUIEnvironment getEnv() {
		return env;
	}
	public BaseGUIWindow modifyControlFont(FontCmp f) {
		componentsetControlFont(f);
		return this;
	}

	/**
	 * The value is truncated before the check, so 21.9 passes as 21 while 21.9 itself is stored
	 * and sent. Any other value throws before any state changes.
	 */
	public BaseGUIWindow modifyAction(float cv) throws ModifyException{
		if( ((int)cv!= 21) &&
			((int)cv!= 20) &&
			((int)cv!= 22))
			throw new ModifyException();
		setAction(cv);
		try {
			this.controlPeersetAction(cv);
		} catch (IOException e) {
			ScreenUtility.handleIOException(e);
		}
		return this;
	}

	public BaseGUIWindow modifyAction(CobolVar cv) {
		return modifyAction((ICobolVar)cv);
	}

	public BaseGUIWindow modifyAction(ICobolVar cv) {
		modifyAction(cv.tofloat());
		return this;
	}

	/**
	 * Moves the peer at once with x as the column and y as the line, bypassing any open batch; it
	 * needs a non-null controlPeer.
	 */
	public BaseGUIWindow modifyScreenLineColumn(float fl,float fc){
		screenLine=fl;
		screenColumn=fc;
		try {
			controlPeer.setLocation((int)fc,(int)fl);
		} catch (IOException e) {
			ScreenUtility.handleIOException(e);
		}
		return this;
	}

	public BaseGUIWindow modifyScreenLineColumn(CobolVar fl,float fc) {
		return modifyScreenLineColumn((ICobolVar)fl,fc);
	}

	public BaseGUIWindow modifyScreenLineColumn(ICobolVar fl,float fc) {
		modifyScreenLineColumn(fl.tofloat(),fc);
		return this;
	}

	public BaseGUIWindow modifyScreenLineColumn(float fl,CobolVar fc) {
		return modifyScreenLineColumn(fl,(ICobolVar)fc);
	}

	public BaseGUIWindow modifyScreenLineColumn(float fl,ICobolVar fc) {
		modifyScreenLineColumn(fl,fc.tofloat());
		return this;
	}

	public BaseGUIWindow modifyScreenLineColumn(CobolVar fl,CobolVar fc) {
		return modifyScreenLineColumn((ICobolVar)fl,(ICobolVar)fc);
	}

	public BaseGUIWindow modifyScreenLineColumn(ICobolVar fl,ICobolVar fc) {
		modifyScreenLineColumn(fl.tofloat(),fc.tofloat());
		return this;
	}

	public BaseGUIWindow modifyScreenLine(float cv) {
		return this;
	}

	public BaseGUIWindow modifyScreenLine(CobolVar cv) {
		return modifyScreenLine((ICobolVar)cv);
	}

	public BaseGUIWindow modifyScreenLine(ICobolVar cv) {
		modifyScreenLine(cv.tofloat());
		return this;
	}

	public BaseGUIWindow modifyScreenColumn(float cv) {
		return this;
	}

	public BaseGUIWindow modifyScreenColumn(CobolVar cv) {
		return modifyScreenColumn((ICobolVar)cv);
	}

	public BaseGUIWindow modifyScreenColumn(ICobolVar cv) {
		modifyScreenColumn(cv.tofloat());
		return this;
	}

	public BaseGUIWindow modifyEventProc(VelteraModule prog, int start, int end) {
		return setEventProc(prog, start, end, (ICobolVar)null);
	}

	public BaseGUIWindow modifyEventProc(VelteraCall prog, int start, int end, CobolVar eS) {
		return modifyEventProc(prog, start, end, (ICobolVar)eS);
	}

	public BaseGUIWindow modifyEventProc(VelteraCall prog, int start, int end,ICobolVar eS) {
		setEventProc(prog, start, end, eS);
		return this;
	}

	public BaseGUIWindow modifyTitle(CobolVar t) {
		return modifyTitle((ICobolVar)t);
	}

	public BaseGUIWindow modifyTitle(ICobolVar t) {
		setTitle(t);
		return this;
	}

	public BaseGUIWindow modifyTitle(String t) {
		setTitle(t);
		return this;
	}

	public BaseGUIWindow modifyColor(CobolVar c) {
		return modifyColor((ICobolVar)c);
	}

	public BaseGUIWindow modifyColor(ICobolVar c) {
		setColor(c);
		return this;
	}

	public BaseGUIWindow modifyColor(int c){
		setColor(c);
		return this;
	}

	public BaseGUIWindow modifyColorForeground(CobolVar c) {
		return modifyColorForeground((ICobolVar)c);
	}

	public BaseGUIWindow modifyColorForeground(ICobolVar c) {
		setColorForeground(c);
		return this;
	}

	public BaseGUIWindow modifyColorForeground(int c){
		setColorForeground(c);
		return this;
	}

	public BaseGUIWindow modifyColorBackground(CobolVar c) {
		return modifyColorBackground((ICobolVar)c);
	}

	public BaseGUIWindow modifyColorBackground(ICobolVar c) {
		setColorBackground(c);
		return this;
	}

	public BaseGUIWindow modifyColorBackground(int c){
		setColorBackground(c);
		return this;
	}
	/**
	 * Asks the factory's GUI subwindow for its checked window and ends that window's display when
	 * it is not this one, so the change also reaches it.
	 */
	private void sendUpdateIfIsNotSameSW(){
		BaseGUIWindow bgw=ScrFactory.getGUISubWindow().check();
		if(bgw!=this)
			bgw.endDisplay();
	}
	/**
	 * Sets, applies and propagates in that order. A non-positive width is dropped by setSizes, so
	 * displaysetSize then resizes only if something else is pending or toolbar lines exist.
	 */
	public BaseGUIWindow modifySizes(float w) {
		setSizes(w);
		displaysetSize();
		sendUpdateIfIsNotSameSW();
		return this;
	}
	public BaseGUIWindow modifySizes(CobolVar nl) {
		return modifySizes((ICobolVar)nl);
	}

	public BaseGUIWindow modifySizes(ICobolVar nl) {
		setSizes(nl);
		displaysetSize();
		sendUpdateIfIsNotSameSW();
		return this;
	}

	public BaseGUIWindow modifyLines(float h) {
		setLines(h);
		displaysetSize();
		sendUpdateIfIsNotSameSW();
		return this;
	}
	public BaseGUIWindow modifyLines(CobolVar nl) {
		return modifyLines((ICobolVar)nl);
	}

	public BaseGUIWindow modifyLines(ICobolVar nl) {
		setLines(nl);
		displaysetSize();
		sendUpdateIfIsNotSameSW();
		return this;
	}

	public BaseGUIWindow modifySize(CobolVar h,CobolVar w){
		return modifySize((ICobolVar)h,(ICobolVar)w);
	}

	public BaseGUIWindow modifySize(ICobolVar h,ICobolVar w){
		return modifySize(h.tofloat(),w.tofloat());
	}

	/**
	 * Unlike modifyLines and modifySizes, it does not end the display of another subwindow.
	 */
	public BaseGUIWindow modifySize(float h,float w){
		setSize(h,w);
		displaysetSize();
		return this;
	}

	public BaseGUIWindow modifyAtLine(CobolVar al) {
		return modifyAtLine((ICobolVar)al);
	}

	/**
	 * Unlike the float overload, this only stores the line through setAtLine and does not call
	 * componentsetAtLocation.
	 */
	public BaseGUIWindow modifyAtLine(ICobolVar al) {
		setAtLine(al);
		return this;
	}
	public BaseGUIWindow modifyAtLine(float fac) {
		setAtLine(fac);
		componentsetAtLocation();
		return this;
	}
	public BaseGUIWindow modifyAtColumn(CobolVar al) {
		return modifyAtColumn((ICobolVar)al);
	}

	public BaseGUIWindow modifyAtColumn(ICobolVar al) {
		setAtColumn(al);
		return this;
	}
	public BaseGUIWindow modifyAtColumn(float fac) {
		setAtColumn(fac);
		componentsetAtLocation();
		return this;
	}

	public BaseGUIWindow modifyAt(CobolVar cv) {
		return modifyAt((ICobolVar)cv);
	}

	public BaseGUIWindow modifyAt(ICobolVar cv) {
		int atval=cv.toint();
		int row,col;
		if(cv.length()<=4){
			row=atval/100;
			col=atval%100;
		}
		else{
			row=atval/1000;
			col=atval%1000;
		}
		modifyAtLine(row);
		modifyAtColumn(col);
		return this;
	}


	public BaseGUIWindow modifyLocation(float row,float col) {
		setLocation(row,col);
		return this;
	}

	public BaseGUIWindow modifyFont(String stridxfont) {
		setFont(stridxfont);
		return this;
	}
	public BaseGUIWindow modifyFont(int idxfont){
		setFont(idxfont);
		return this;
	}

	public BaseGUIWindow modifyFont(CobolVar cv) {
		return modifyFont((ICobolVar)cv);
	}

	public BaseGUIWindow modifyFont(ICobolVar cv){
		setFont(cv);
		return this;
	}



	public BaseGUIWindow modifyEnabled(float e){
		setEnabled(e);
		return this;
	}
	public BaseGUIWindow modifyEnabled(boolean e){
		setEnabled(e);
		return this;
	}

	public BaseGUIWindow modifyEnabled(CobolVar e) {
		return modifyEnabled((ICobolVar)e);
	}

	public BaseGUIWindow modifyEnabled(ICobolVar e){
		setEnabled(e);
		return this;
	}

	public BaseGUIWindow modifyVisible(float e) {
		setVisible(e);
		displaysetVisible();
		return this;
	}
	public BaseGUIWindow modifyVisible(boolean e){
		setVisible(e);
		displaysetVisible();
		return this;
	}

	public BaseGUIWindow modifyVisible(CobolVar e){
		return modifyVisible((ICobolVar)e);
	}

	public BaseGUIWindow modifyVisible(ICobolVar e) {
		setVisible(e);
		displaysetVisible();
		return this;
	}

	/**
	 * Goes straight to the peer and never into the batch, unlike setMinSize.
	 */
	public BaseGUIWindow modifyMinSize(float ms){
		try {
			this.controlPeer.setMinSize((int)ms);
		} catch (IOException e) {
			ScreenUtility.handleIOException(e);
		}
		return this;
	}
	public BaseGUIWindow modifyMinSize(CobolVar ms) {
		return modifyMinSize((ICobolVar)ms);
	}

	public BaseGUIWindow modifyMinSize(ICobolVar ms) {
		modifyMinSize(ms.toint());
		return this;
	}
	public BaseGUIWindow modifyMaxSize(float ms){
		try {
			this.controlPeer.setMaxSize((int)ms);
		} catch (IOException e) {
			ScreenUtility.handleIOException(e);
		}
		return this;
	}

	public BaseGUIWindow modifyMaxSize(CobolVar ms) {
		return modifyMaxSize((ICobolVar)ms);
	}

	public BaseGUIWindow modifyMaxSize(ICobolVar ms) {
		modifyMaxSize(ms.toint());
		return this;
	}
	public BaseGUIWindow modifyMinLines(float ml){
		try {
			this.controlPeer.setMinLines((int)ml);
		} catch (IOException e) {
			ScreenUtility.handleIOException(e);
		}
		return this;
	}
	public BaseGUIWindow modifyMinLines(CobolVar ml) {
		return modifyMinLines((ICobolVar)ml);
	}

	public BaseGUIWindow modifyMinLines(ICobolVar ml) {
		modifyMinLines(ml.toint());
		return this;
	}

	public BaseGUIWindow modifyMaxLines(CobolVar ml) {
		return modifyMaxLines((ICobolVar)ml);
	}
	public BaseGUIWindow modifyMaxLines(float ml){
		try {
			this.controlPeer.setMaxLines((int)ml);
		} catch (IOException e) {
			ScreenUtility.handleIOException(e);
		}
		return this;
	}


	public BaseGUIWindow modifyMaxLines(ICobolVar ml) {
		modifyMaxLines(ml.toint());
		return this;
	}
	/**
	 * Sends the open batch through sendParams, which also resets paramCSWindow to null.
	 */
	public BaseGUIWindow endModify(){
		sendParams(paramCSWindow);
		return this;
	}

	public BaseGUIWindow endInquire(){
		return this;
	}
	public abstract BaseGUIWindow setStyle(String s);
	public abstract BaseGUIWindow unsetStyle(String s);
	public abstract BaseGUIWindow setModal(boolean b);

	//Funzioni che generano l'evento
	public abstract int fireevent(RemoteRecordAccept rra);
	public abstract int[] loadEraseField(BaseGUIControl bgc);

	protected abstract void deleteChildGraphics(BaseGUIControl bgc) throws IOException;

	/**
	 * Type code of a window, returned as 1.
	 */
	public int type(){
		return 1;
	}

	/**
	 * Only records the offset; nothing is sent or moved here.
	 */
	public BaseGUIWindow addLine(float al) {
		addLines=al;
		return this;
	}

	public BaseGUIWindow addLine(CobolVar al) {
		return addLine((ICobolVar)al);
	}

	public BaseGUIWindow addLine(ICobolVar al) {
		return addLine(al.tofloat());
	}

	public BaseGUIWindow subLine(float al) {
		addLines=al;
		return this;
	}

	public BaseGUIWindow subLine(CobolVar al) {
		return subLine((ICobolVar)al);
	}

	public BaseGUIWindow subLine(ICobolVar al) {
		return subLine(al.tofloat());
	}

	public BaseGUIWindow addColumn(float al) {
		addColumns=al;
		return this;
	}

	public BaseGUIWindow addColumn(CobolVar al) {
		return addColumn((ICobolVar)al);
	}

	public BaseGUIWindow addColumn(ICobolVar al) {
		return addColumn(al.tofloat());
	}


	public BaseGUIWindow subColumn(float al) {
		addColumns=al;
		return this;
	}

	public BaseGUIWindow subColumn(CobolVar al) {
		return subColumn((ICobolVar)al);
	}

	public BaseGUIWindow subColumn(ICobolVar al) {
		return subColumn(al.tofloat());
	}


	/**
	 * Returns the thread that constructed this window.
	 */
	Thread getCurrThread(){
		return currThread;
	}

	public BaseGUIWindow setIcon(NumericVar cv) {
		return  setIcon((INumericVar)cv);
	}

	/**
	 * Only a FileImage object id sets the icon, using its image id. An IOException is discarded
	 * without calling the handler used elsewhere.
	 */
	public BaseGUIWindow setIcon(INumericVar cv) {
		if (cv!=null){
			Object obj=cv.getOId();
			if (obj instanceof FileImage) {
				try {
					this.controlPeersetIcon(((FileImage)obj).getImageId());
				} catch (IOException ex) {
				}
			}
		}
		return this;
	}
	public void setCurrentLC(BaseGUIControl bgc,ParamVector param){
		float currline=-1;
		float currcol=-1;
		boolean loadoffset=false;
		Vector srvids=null;
		if(bgc.getAtLine()==0){
			currline=0;
			currcol=0;
		} else {
			float ofsl;
			float ofsc;
			srvids=new Vector();
			float[] ofsLC=bgc.loadOffset(this,srvids);
			ofsl=ofsLC[0];
			ofsc=ofsLC[1];
			if(ofsl>=0 || //Se >=0 e' la riga corrente + 1
			   (bgc.childGraphics!=null && bgc.childGraphics.size()>0) || //Ha un offset relativo ai BB
			   (bgc.getParentControl()!=null) ){ //E' un controllo che appartiene ad un altro
				if (ofsl==-1)
					ofsl=1;
				currline=ofsl;
				currcol=ofsc;
				loadoffset=true;
			}
		}
		// With no param vector the computed values are dropped. With offsets, the id array puts
		// the control's own id first; for example own id 4 with srvids [7,9] sends [4,7,9].
		if(param!=null){
			if(currline>=0)
				param.addElement(new ParamElementFloat(ParamsValues.P_W_CURRENT_LINE,currline));
			if(currcol==0 || loadoffset) //Lo mando sempre forzato nel caso in cui ci siano degli offset
				param.addElement(new ParamElementFloat(ParamsValues.P_W_CURRENT_COLUMN,currcol));
			if(loadoffset) {
				// controls of class type 0 use the HG server id
				int srvid = bgc.getControlPeerServerId();
				if (bgc.getClassType()== 0)
					srvid = bgc.getControlPeerServerIdHG();
				int i = 0;
				int[] arrayint = null;
				if (srvids != null && srvids.size() > 0) {
					arrayint = new int[srvids.size() + 1];
					Enumeration childs = srvids.elements();
					arrayint[i++] = srvid;
					while (childs.hasMoreElements()) {
						arrayint[i++] = ( (Integer) childs.nextElement()).
								intValue();
					}
				}
				else {
					arrayint = new int[1];
					arrayint[i++] = srvid;
				}
				param.addElement(new ParamElementArrayInt(ParamsValues.P_C_LOAD_H_OFFSET, arrayint));

			}
		}
	}
	protected void returnpwsize(float ret) {
	}
	// a proxied peer means the peer lives on a remote client
	boolean isRemote() {
		return controlPeer!=null && Proxy.isProxyClass(controlPeer.getClass());
	}
	/**
	 * A null vector does nothing, and an empty window batch is simply dropped. Otherwise the
	 * vector's serialized size is added to the byte count and each element is appended to the
	 * queue. The controls named in it are reset with clearGiving false, and the window batch is
	 * then emptied and released for reuse.
	 */
	public void enqueueParams(ParamVector pv) {
		ParamVElement pe=null;
		if(pv==null)
			return;
		if(pv.size()==0) {
			if(pv==paramCSWindow)
				paramCSWindow=null;
			return;
		}
		// Size is measured before any nested vector is swapped for a clone.
		queuePCSWbytes+=getPVsize(pv);
		Enumeration items = pv.elements();
		ParamElementVector pev=null;
		ParamElementVectorTD pevtd=null;
		ParamElementVectorToolB pevtb=null;
		ParamVector pcv=null;
		BaseGUIControl bgc=null;
		while (items.hasMoreElements()) {
			pe=(ParamVElement)items.nextElement();
			//Lavoro sulla copia dei parametri da inviare.
			if (pe instanceof ParamElementVector) {
				// Each nested value vector is replaced by a clone, so clearing or reusing the
				// original nested vector later does not empty what the queued element carries.
				pev = (ParamElementVector) pe;
				pcv = pev.getValueVector();
				pev.setValueVector((ParamVector)pcv.clone());
			} else if (pe instanceof ParamElementVectorTD) {
				pevtd = (ParamElementVectorTD) pe;
				pcv = pevtd.getValueVector();
				pevtd.setValueVector((ParamVector)pcv.clone());
			} else if (pe instanceof ParamElementVectorToolB) {
				// Toolbar vectors nest further vectors one level down, so their elements' value
				// vectors are cloned as well.
				pevtb = (ParamElementVectorToolB) pe;
				pcv = pevtb.getValueVector();
				pevtb.setValueVector((ParamVector)pcv.clone());
				//devo andare a guardare se all'interno del vettore in oggetto
				//ci sono degli ParamElementVector o ParamElementVectorTD
				Enumeration itemstb = pcv.elements();
				ParamVElement petb=null;
				while (itemstb.hasMoreElements()) {
					petb=(ParamVElement)itemstb.nextElement();
					if (petb instanceof ParamElementVector) {
						pev=(ParamElementVector)petb;
						pcv = pev.getValueVector();
						pev.setValueVector((ParamVector)pcv.clone());
					} else if (petb instanceof ParamElementVectorTD) {
						pevtd=(ParamElementVectorTD)petb;
						pcv = pevtd.getValueVector();
						pevtd.setValueVector((ParamVector)pcv.clone());
					}
				}
			}
			queueParamCSWindow.addElement(pe);
		}
		// Controls are reset now even though the send is deferred; false keeps their GIVING data.
		clearandinitializeControl(pv,false);
		//Se si sta parlando di paramCSWindow lo azzero per riutilizzarlo
		if(pv==paramCSWindow) {
			// Emptied before release so that no other holder of this object sees the
			// already-queued elements again.
			paramCSWindow.removeAllElements();
			paramCSWindow=null;
		}
	}
	/**
	 * Passes the whole queue to the environment only when it has elements; stoptimer is forwarded
	 * unchanged.
	 */
	public void dequeueParamsSend(boolean stoptimer){
		if(queueParamCSWindow.size()>0)
			env.sendParams(this,queueParamCSWindow,stoptimer);
	}
	public int getQueueSize(){
		return queuePCSWbytes;
	}
	// serialized size of the param vector
	public int getPVsize(ParamVector pv){
		// Returns 0 when writing fails, for example when an element cannot be serialized
		// (NotSerializableException is an IOException).
		int result=0;
		try{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(pv);
			oos.flush();
			oos.close();
			bos.close();
			if(bos!=null) {
				result=bos.toByteArray().length;
			}
		}
		catch(java.io.IOException ioe)
		{}
		return result;
	}
	/**
	 * With a queue pending, p is handed to env.enqueueParams while the queue's monitor is held,
	 * and the whole queue is then sent with stoptimer true. Otherwise p alone is sent with
	 * stoptimer false. Either way the window batch reference is reset afterwards.
	 */
	public void sendParams(ParamVector p) {
		if(queueParamCSWindow.size()>0) {
			// Locks the queue while env adds p, so other code synchronizing on it does not see a
			// half-updated queue.
			synchronized(queueParamCSWindow){
				env.enqueueParams(this,p);
			}
			env.sendParams(this,queueParamCSWindow,true);
		}
		else
			env.sendParams(this,p,false);
		paramCSWindow=null;
	}
	/**
	 * Treats p as a window vector when it is the open batch or the queue, which decides whether
	 * controls are reset and an empty batch is dropped.
	 */
	public void sendParamsWindow(ParamVector p){
		sendParamsWindow(p,(p==paramCSWindow || p==queueParamCSWindow));
	}
	/**
	 * Sends p to the peer synchronously, decodes the reply and, for window vectors, resets the
	 * controls named in p. Errors other than IOException are printed, not rethrown. Afterwards p
	 * is emptied, and the byte count is zeroed if p was the queue.
	 */
	public void sendParamsWindow(ParamVector p,boolean isvectorwindow) {
		ParamVElement pe=null;
		if(p==null)
			return;
		if(p.size()==0) {
			if(isvectorwindow)
				paramCSWindow=null;
			return;
		}
		try {
			ParamElementInt pei=null;
			ParamElementBoolean peb=null;
			ParamElementIntString peiS=null;
			ParamVector result = null;
			ParamElementVector pev=null;
		    ParamElementVectorTD pevtd=null;
			BaseGUIControl bgc=null;
			// Requires controlPeer; a null peer becomes a NullPointerException that the generic
			// catch prints.
			result=this.controlPeer.sendParams(p);
			analyzeReturnWin(result);
			if(isvectorwindow)
				clearandinitializeControl(p);
		} catch (IOException e) {
			ScreenUtility.handleIOException(e);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(p!=null) {
			p.removeAllElements();
			if(p==queueParamCSWindow)
				queuePCSWbytes=0;
		}
	}

	/**
	 * Walks the reply and dispatches on each element's type. Nested control vectors go to the
	 * control with that server id; returned values update text and value and trigger analyzeData.
	 * Other types delete ids, erase areas, move the cursor, or overwrite cell size, screen
	 * position, cursor value and character cell size. Unknown types are skipped.
	 */
	protected void analyzeReturnWin(ParamVector result) {
		ParamVElement pe=null;
		ParamElementInt pei=null;
		ParamElementBoolean peb=null;
		ParamElementIntString peiS=null;
		ParamElementVector pev=null;
		ParamElementVectorTD pevtd=null;
		BaseGUIControl bgc=null;
		if(result!=null && result.size()>0) {
			Enumeration params = result.elements();
			while (params.hasMoreElements()) {
				pe=(ParamVElement)params.nextElement();
				switch (pe.getType()){
				// Unknown server ids are ignored, so replies about controls already deleted are
				// harmless.
				case ParamsValues.P_C_VECTOR_PARAM:
					pev = (ParamElementVector)pe;
					bgc = (BaseGUIControl)getServerId(pev.getSrvId());
					if (bgc != null && pev.
						getValueVector() != null) {
						bgc.analyzeReturnSendParams(pev.
									getValueVector());
					}
					break;
				// A server id of 0 or below is skipped for these vectors.
				case ParamsValues.P_C_HG_VECTOR_PARAM:
					pev = (ParamElementVector)pe;
					if (pev.getSrvId() > 0) {
						bgc = (BaseGUIControl)getServerId(pev.getSrvId());
						if (bgc != null && pev.getValueVector() != null) {
							bgc.analyzeReturnSendParams(pev.getValueVector());
						}
					}
					break;
				case ParamsValues.P_C_VECTOR_PARAM_TD:
					pevtd=(ParamElementVectorTD)pe;
					bgc = (BaseGUIControl)getServerId(pevtd.getSrvIdTd());
					if (bgc!=null && pevtd.getValueVector()!=null) {
						bgc.analyzeReturnSendParams(pevtd.getValueVector());
					}
					break;
				// Same steps as loadGetValueControls with no filter: print, store as string, then
				// analyze.
				case ParamsValues.P_C_GET_VALUE:
					peiS=(ParamElementIntString)pe;
					bgc = (BaseGUIControl)getServerId(peiS.getValuePar1());
					if (bgc != null) {
						bgc.printvalue(peiS.getValueString());
						bgc.setStrValue(peiS.getValueString());
						bgc.analyzeData(null);
					}
					break;
				case ParamsValues.P_C_VECTOR_PARAM_TOOL_B:
					ParamElementVectorToolB pevtb=(ParamElementVectorToolB)pe;
					DisplayToolBar dtb = (DisplayToolBar)getServerId(pevtb.getSrvId());
					if (dtb!=null && pevtb.getValueVector()!=null) {
						dtb.analyzeReturnWin(pevtb.getValueVector());
					}
					break;
				// Removes the id from the environment's registry; delServerId also clears the
				// terminal gate id if it matched.
				case ParamsValues.P_W_REMOVE_C:
					int oo = ((ParamElementInt)pe).getValueInt();
					bgc = (BaseGUIControl)getServerId(oo);
					delServerId(((ParamElementInt)pe).getValueInt());
					break;
				case ParamsValues.P_W_SIZE:
					returnpwsize(((ParamElementFloat)pe).getValueFloat());
					break;
				// The client's measured cell sizes replace the values displaysetCell sent.
				case ParamsValues.P_W_CELL_WIDTH:
					this.cellWidth=((ParamElementFloat)pe).getValueFloat();
					break;
				case ParamsValues.P_W_CELL_HEIGHT:
					this.cellHeight=((ParamElementFloat)pe).getValueFloat();
					break;
				// The element carries the new control's id as its int value and the control to
				// remove as par1; removal happens only when the latter is still registered.
				case ParamsValues.P_W_REMOVE_DESTROY:
					ParamElementIntInt peii = (ParamElementIntInt) pe;
					BaseGUIControl newbgc = (BaseGUIControl)getServerId(peii.getValueInt());
					bgc = (BaseGUIControl)getServerId(peii.getValuePar1());
					 if (bgc != null) {
						removeDestroy(bgc,newbgc);
					 }
					 break;
				// An empty array means there is nothing to erase and the call is skipped.
				case ParamsValues.P_W_ERASE_AREA:
					int[] iarray = ((ParamElementArrayInt)pe).
							getValueArrayInt();
					if (iarray.length > 0) {
						try {
							this.eraseFields(iarray);
						}
						catch (IOException e) {
							ScreenUtility.handleIOException(e);
						}
					}
					break;
				case ParamsValues.P_W_CURSOR:
					bgc = (BaseGUIControl)getServerId
							(((ParamElementInt)pe).getValueInt());
					if (bgc != null) {
						this.setFirstControlCursor(bgc);
					}
					break;
				case ParamsValues.P_W_RET_SCREEN_LINE:
					this.screenLine=((ParamElementFloat)pe).getValueFloat();
					break;
				case ParamsValues.P_W_RET_SCREEN_COL:
					this.screenColumn=((ParamElementFloat)pe).getValueFloat();
					break;
				case ParamsValues.P_W_GET_CURSOR:
					cursorValue=((ParamElementInt)pe).getValueInt();
					break;
				// The dimension is created on first use so width and height can arrive in separate
				// elements in either order.
				case ParamsValues.P_W_CHAR_CELL_WIDTH:
					if(this.clientCharDim==null)
						clientCharDim=new Dimension(0,0);
					clientCharDim.width=((ParamElementInt)pe).getValueInt();
					break;
				case ParamsValues.P_W_CHAR_CELL_HEIGHT:
					if(this.clientCharDim==null)
						clientCharDim=new Dimension(0,0);
					clientCharDim.height=((ParamElementInt)pe).getValueInt();
					break;
				default:
				}
			}
			// The reply vector is emptied once decoded.
			if(result!=null)
				result.removeAllElements();
		}
	}
	/**
	 * Default form that also clears the controls' GIVING data.
	 */
	public void clearandinitializeControl(ParamVector p) {
		clearandinitializeControl(p, true);
	}
	/**
	 * Looks at top-level elements only, except that toolbar vectors recurse through
	 * DisplayToolBar; each control named by a nested vector is reset.
	 */
	public void clearandinitializeControl(ParamVector p,boolean clearGiving) {
		ParamVElement pe = null;
		ParamElementVector pev = null;
		ParamElementVectorTD pevtd = null;
		BaseGUIControl bgc = null;
		Enumeration paramsout = p.elements();
		while (paramsout.hasMoreElements()) {
			pe = (ParamVElement) paramsout.nextElement();
			switch (pe.getType()) {
			case ParamsValues.P_C_VECTOR_PARAM:
				pev = (ParamElementVector) pe;
				if ((bgc=(BaseGUIControl) getServerId(pev.getSrvId())) != null) {
					bgc.clearandinitialize(clearGiving);
				}
				break;
			case ParamsValues.P_C_HG_VECTOR_PARAM:
				pev = (ParamElementVector) pe;
				if (pev.getSrvId() > 0 &&
					(bgc=(BaseGUIControl) getServerId(pev.getSrvId())) != null) {
					bgc.clearandinitialize(clearGiving);
				}
				break;
			case ParamsValues.P_C_VECTOR_PARAM_TD:
				if (pe instanceof ParamElementVectorTD) {
					pevtd = (ParamElementVectorTD) pe;
					bgc = (BaseGUIControl) getServerId(pevtd.getSrvIdTd());
					if (bgc != null) {
						bgc.clearandinitialize(clearGiving);
					}
				}
				break;
			// Toolbars handle their own nested vectors with the same clearGiving flag.
			case ParamsValues.P_C_VECTOR_PARAM_TOOL_B:
				ParamElementVectorToolB pevtb = (ParamElementVectorToolB)pe;
				DisplayToolBar dtb = (DisplayToolBar)getServerId(pevtb.getSrvId());
				if(dtb!=null && pevtb.getValueVector()!=null)
					dtb.clearandinitializeControl(pevtb.getValueVector(),clearGiving);
				break;
			default:
			}
		}
	}
	/**
	 * Pattern for the controlPeer* helpers that follow: with a batch open, the value is appended
	 * as a typed element for a later send; otherwise the peer is called at once.
	 */
	void controlPeersetFont(int fontId) throws IOException {
		if( paramCSWindow!=null) {
			paramCSWindow.addElement(new ParamElementInt(ParamsValues.P_W_FONT, fontId));
		} else
			this.controlPeer.setFont(fontId);
	}
	void controlPeersetTitleBar(boolean tb) throws IOException {
		if(paramCSWindow!=null) {
			paramCSWindow.addElement(new ParamElementBoolean(ParamsValues.P_W_TITLE_BAR,tb));
		} else
			this.controlPeer.setTitleBar(tb);		
	}
	void controlPeersetTitle(String t) throws IOException {
		if(paramCSWindow!=null) {
			paramCSWindow.addElement(new ParamElementString(ParamsValues.P_W_TITLE , new String(t)));
		} else
			this.controlPeer.setTitle(t);	
	}
	void controlPeersetDockInfo(String t) throws IOException{
		if(paramCSWindow!=null) {
			paramCSWindow.addElement(new ParamElementString(ParamsValues.P_W_DOCK_INFO, t));
		} else
			this.controlPeer.setDockInfo(t);
	}
	void controlPeersetTitlePosition(int position) throws IOException {
		if(paramCSWindow!=null) {
			paramCSWindow.addElement(new ParamElementInt(ParamsValues.P_W_TITLE_POSITION, position));
		} else
			this.controlPeer.setTitlePosition(position);		   
	}
	void controlPeersetActiveWindow(boolean value) throws IOException {
		if(paramCSWindow!=null) {
			paramCSWindow.addElement(new ParamElementBoolean(ParamsValues.P_W_ACTIVE_WINDOW, value));
		} else
			this.controlPeer.setActiveWindow(value);		   
	}
	void controlPeertoFront() throws IOException {
		if(paramCSWindow!=null) {
			paramCSWindow.addElement(new ParamVElement(ParamsValues.P_W_TO_FRONT));
		} else
			this.controlPeer.toFront();
	}
	void controlPeersetResizable(boolean value) throws IOException{
		if(paramCSWindow!=null) {
			paramCSWindow.addElement(new ParamElementBoolean(ParamsValues.P_W_RESIZABLE, value));
		} else
			this.controlPeer.setResizable(value);
	}

	void controlPeersetLabelOffset(int value) throws IOException{
		if(paramCSWindow!=null) {
			paramCSWindow.addElement(new ParamElementInt(ParamsValues.P_W_LABEL_OFFSET, value));
		} else
			this.controlPeer.setLabelOffset(value);
	}

	void controlPeersetWithSystemMenu(boolean value) throws IOException{
		if(paramCSWindow!=null) {
			paramCSWindow.addElement(new ParamElementBoolean(ParamsValues.P_W_SYSTEM_MENU, value));
		} else
			this.controlPeer.setWithSystemMenu(value);
	}

	void controlPeersetMinSize(int value) throws IOException {
		if(paramCSWindow!=null) {
			paramCSWindow.addElement(new ParamElementInt(ParamsValues.P_W_MIN_SIZE, value));
		} else
			this.controlPeer.setMinSize(value);
	}
	void controlPeersetMaxSize(int value) throws IOException {
		if(paramCSWindow!=null) {
			paramCSWindow.addElement(new ParamElementInt(ParamsValues.P_W_MAX_SIZE, value));
		} else
			this.controlPeer.setMaxSize(value);
	}
	void controlPeersetMinLines(int value) throws IOException {
		if(paramCSWindow!=null) {
			paramCSWindow.addElement(new ParamElementInt(ParamsValues.P_W_MIN_LINES, value));
		} else
			this.controlPeer.setMinLines(value);
	}
	void controlPeersetMaxLines(int value) throws IOException {
		if(paramCSWindow!=null) {
			paramCSWindow.addElement(new ParamElementInt(ParamsValues.P_W_MAX_LINES, value));
		} else
			this.controlPeer.setMaxLines(value);
	}

	void controlPeersetVisible(boolean value) throws IOException {
		if(paramCSWindow!=null) {
			paramCSWindow.addElement(new ParamElementBoolean(ParamsValues.P_W_VISIBLE, value));
		} else
			this.controlPeer.setVisible(value);
	}
	void controlPeersetEnabled(boolean value) throws IOException {
		if(paramCSWindow!=null) {
			paramCSWindow.addElement(new ParamElementBoolean(ParamsValues.P_W_ENABLED, value));
		} else
			this.controlPeer.setEnabled(value);
	}
	void controlPeersetPopupArea() throws IOException {
		if(paramCSWindow!=null) {
			paramCSWindow.addElement(new ParamVElement(ParamsValues.P_W_POPUP_AREA));
		} else
			this.controlPeer.setPopupArea();
	}

	void controlPeersetAction(float value) throws IOException {
		if(paramCSWindow!=null) {
			paramCSWindow.addElement(new ParamElementFloat(ParamsValues.P_W_ACTION, value));
		} else
			this.controlPeer.setAction(value);
	}
	void controlPeersetIcon(int value) throws IOException {
		if(paramCSWindow!=null) {
			paramCSWindow.addElement(new ParamElementInt(ParamsValues.P_W_ICON, value));
		} else
			this.controlPeer.setIcon(value);
	}

	void controlPeersetStyle(String s) throws IOException{
		if(paramCSWindow!=null) {
			paramCSWindow.addElement(new ParamElementInt(ParamsValues.P_W_STYLE_SET, ParamsValues.getParamValue(s).intValue()));
		}
	}
	void controlPeerunsetStyle(String s) throws IOException{
		if(paramCSWindow!=null) {
			paramCSWindow.addElement(new ParamElementInt(ParamsValues.P_W_STYLE_UNSET, ParamsValues.getParamValue(s).intValue()));
		} 
	}
	/**
	 * The default subwindow uses the P_SW_* code so the client applies the index to the subwindow
	 * rather than the window.
	 */
	void controlPeersetBackgroundIdx(int value) throws IOException{
		if(paramCSWindow!=null) {
			if(isdefaultsubwindow)
				paramCSWindow.addElement(new ParamElementInt(ParamsValues.P_SW_BACKGROUND_IDX, value));
			else
				paramCSWindow.addElement(new ParamElementInt(ParamsValues.P_W_BACKGROUND_IDX, value));
		} else
			this.controlPeer.setBackgroundIdx(value);
	}
	void controlPeersetForegroundIdx(int value) throws IOException{
		if(paramCSWindow!=null) {
			if(isdefaultsubwindow)
				paramCSWindow.addElement(new ParamElementInt(ParamsValues.P_SW_FOREGROUND_IDX, value));
			else
				paramCSWindow.addElement(new ParamElementInt(ParamsValues.P_W_FOREGROUND_IDX, value));
		} else
			this.controlPeer.setForegroundIdx(value);
	}
	void controlPeersetAutoResize(boolean value) throws IOException{
		if(paramCSWindow!=null) {
			paramCSWindow.addElement(new ParamElementBoolean(ParamsValues.P_W_AUTO_RESIZE, value));
		} else
			this.controlPeer.setAutoResize(value);
	}
	void controlPeersetModal(boolean value) throws IOException{
		if(paramCSWindow!=null) {
			paramCSWindow.addElement(new ParamElementBoolean(ParamsValues.P_W_MODAL, value));
		} else
			this.controlPeer.setModal(value);
	}
	/**
	 * Has an effect only when the calling thread already has a ServerMenuManager. The show-popup
	 * request is then added to the default manager's batch with this window's id and sent at once,
	 * outside this window's own batch.
	 */
	void controlPeersetPopupMenu(int menuServerId) throws IOException {
		ServerMenuManager smm = (ServerMenuManager)VelteraSystem.getIfExists(ServerMenuManager.class,Thread.currentThread());
		if (smm != null){
			  ParamVector pvsmenu=ServerMenuManager.getDefault().getParamCSWindow();
			  pvsmenu.addElement(ParamElementMenu.ShowPopup(menuServerId,this.getTheObjectId()));
			  ServerMenuManager.getDefault().sendParams(pvsmenu);
		}
	}
	void controlPeersetMenu(int menuServerId) throws IOException {
		ServerMenuManager smm = (ServerMenuManager)VelteraSystem.getIfExists(ServerMenuManager.class,Thread.currentThread());
		if (smm != null){
			  ParamVector pvsmenu=ServerMenuManager.getDefault().getParamCSWindow();
			  pvsmenu.addElement(ParamElementMenu.Show(menuServerId,this.getTheObjectId()));
			  ServerMenuManager.getDefault().sendParams(pvsmenu);
		}		
	}
	/**
	 * The array is ordered width, height, the same order as the direct setSize call.
	 */
	protected void controlPeersetSize(float w, float h) throws IOException {
		float[] farray = new float[2];
		farray[0]=w;
		farray[1]=h;
		if( paramCSWindow!=null) {
			paramCSWindow.addElement(new ParamElementArrayFloat(ParamsValues.P_W_SIZE, farray));
		} else
			this.controlPeer.setSize(w, h);
	}

	protected void controlPeersetLocation(int x, int y) throws IOException {
		if (paramCSWindow != null) {
			paramCSWindow.addElement(new ParamElementIntInt(ParamsValues.P_W_LOCATION, x, y));
		} else {
			this.controlPeer.setLocation(x, y);
		}
	}
	protected void removeDestroy(BaseGUIControl bgcrem, BaseGUIControl bgcnew) {
	}
	protected void eraseFields(int[] arrayf) throws IOException {
	}
	protected void eraseFields(int flgerase, int[] arrayf, BaseGUIControl bgc) throws IOException {

	}

	public int getTerminalDisplayGateId() {
		return terminalDisplayGateID;
	}

	public void setTerminalDisplayGateId(int i) {
		this.terminalDisplayGateID=i;
	}

	/**
	 * Server ids live in the environment's shared registry, so ids are unique across its windows
	 * rather than per window.
	 */
	public int setServerId(Object obj){
		return env.setServerId(obj);
	}

	public Object getServerId(int oi){
		return env.getServerId(oi);
	}

	/**
	 * Keeps terminalDisplayGateID from pointing at a deleted object.
	 */
	public void delServerId(int oi){
		env.delServerId(oi);
		if(oi==terminalDisplayGateID)
			terminalDisplayGateID=0;
	}

	public void debugId(){
		env.debugId();
	}

	/**
	 * Creates the batch lazily, telling it whether the peer is a remote proxy. Once it exists,
	 * every controlPeer* helper writes to it until a send resets it.
	 */
	public ParamVector getParamCSWindow(){
		if(paramCSWindow==null)
			paramCSWindow = new ParamVector(isRemote());
		return paramCSWindow;
	}

	/**
	 * Requires a peer. The query helpers below return defaults when there is none: an empty
	 * string, null from controlsetValue, 0 for sizes and positions, -1 from setProperty and null
	 * from the other object calls.
	 */
	public void controlrequestFocus(int srvid, int lastfocusid) throws IOException {
		this.controlPeer.controlrequestFocus(srvid, lastfocusid);
	}
	public String controlsetValue(int srvid, String val) throws IOException {
		String result = null;
		if (this.controlPeer != null) {
			result = this.controlPeer.controlsetValue(srvid, val);
		}
		return result;
	}
	public String controlgetValue(int srvid) throws IOException {
		String result = "";
		if (this.controlPeer != null) {
			result = this.controlPeer.controlgetValue(srvid);
		}
		return result;
	}
	public String controlgetProp(int srvid, int key) throws IOException {
		String result = "";

		if (this.controlPeer != null) {
			result = this.controlPeer.controlgetProp(srvid, key);
		}
		return result;
	}
	public String controlsetProp(int srvid, String key, String value, int len) throws IOException {
		String result = "";

		if (this.controlPeer != null) {
			result = this.controlPeer.controlsetProp(srvid, key, value, len);
		}
		return result;
	}
	public String controlgetTitle(int srvid) throws IOException {
		String result = "";
		if (this.controlPeer != null) {
			result = this.controlPeer.controlgetTitle(srvid);
		}
		return result;
	}
	public void controlsetElementAt(int srvid, int[] idxs) throws IOException {
		if (this.controlPeer != null) {
			this.controlPeer.controlsetElementAt(srvid, idxs);
		}

	}
	public void controlsetElementAt(int srvid, int idx) throws IOException {
		if (this.controlPeer != null) {
			this.controlPeer.controlsetElementAt(srvid, idx);
		}

	}
	public void controldestroyControlEditor(int srvid,int ceid) throws IOException {
		if (this.controlPeer != null) {
			this.controlPeer.controldestroyControlEditor(srvid,ceid);
		}
	}
	public float controlgetLine(int srvid)  throws IOException{

		float result = 0;
		if (this.controlPeer != null) {
			result = this.controlPeer.controlgetLine(srvid);
		}
		return result;
	}
	public float controlgetColumn(int srvid)  throws IOException{

		float result = 0;
		if (this.controlPeer != null) {
			result = this.controlPeer.controlgetColumn(srvid);
		}
		return result;
	}
	public float controlgetLines(int srvid) throws IOException {
		float result = 0;
		if (this.controlPeer != null) {
			result = this.controlPeer.controlgetLines(srvid);
		}
		return result;
	}
	public float controlgetSizes(int srvid) throws IOException {
		float result = 0;
		if (this.controlPeer != null) {
			result = this.controlPeer.controlgetSizes(srvid);
		}
		return result;
	}
	/**
	 * Without a peer the lookup uses id 0, which normally resolves to no control.
	 */
	public BaseGUIControl controlPeergetControl(int rowpix, int colpix) throws IOException {
		BaseGUIControl result = null;
		int srvid=0;
		if (this.controlPeer != null) {
			srvid = this.controlPeer.getControl(rowpix, colpix);
		}
		result = (BaseGUIControl)getServerId(srvid);
		return result;

	}
	/**
	 * Returns 4 when no control is registered under srvid; otherwise the control's own event
	 * result.
	 */
	public int controlfireevent(int srvid,RemoteRecordAccept rra) {
		BaseGUIControl bgc = (BaseGUIControl) this.getServerId(srvid);
		if (bgc != null) {
			return bgc.fireevent(rra);
		}
		return 4;
	}

	public int javaBeanfireevent(int srvid,RemoteRecordAccept rra) {
		CobolGUIJavaBean jb = (CobolGUIJavaBean) this.getServerId(srvid);
		if (jb != null) {
			return jb.fireJavaBeanEvent(rra);
		}
		return 4;
	}

	void throwVetoException(int srvid, String excName, Object[] args) throws IOException {
		if (this.controlPeer != null) {
			this.controlPeer.throwVetoException(srvid,excName,args);
		}
	}

	/**
	 * -1 signals that there was no peer to set the property on.
	 */
	public int setProperty(int srvid, String propName, Object propVal) throws IOException {
		if (this.controlPeer != null) {
			return this.controlPeer.setProperty(srvid, propName, propVal);
		}
		return -1;
	}

	public Object callMethod(int srvid,String methodName,String signature, Object[] parameters) throws IOException {
		if (this.controlPeer != null) {
			return this.controlPeer.callMethod(srvid,methodName,signature,parameters);
		}
		return null;
	}

	public Object getProperty(int srvid,String propName) throws IOException {
		if (this.controlPeer != null) {
			return this.controlPeer.getProperty(srvid,propName);
		}
		return null;
	}

	public void debugChild(String msg) {
	}
	public void removeServerObjectO(){
	}
	/**
	 * Depth-first collection starting at bgc. Containers (component type 0) are added and then
	 * searched; other controls are added unless they are end. It returns true once end is reached,
	 * which stops the search, and end itself is never added. For example A(type 0) with children
	 * [x, y, end, z] gives [A, x, y].
	 */
	private boolean loadChildVect(BaseGUIControl bgc,BaseGUIControl end){
		BaseGUIControl tmp=null;
		boolean result=false;
		if(bgc.getComponentType()==0) {
			childvect.add(bgc);
			if (bgc.childGraphics == null)
				return result;
			ListIterator ctlLI = bgc.childGraphics.listIterator(0);
			while (ctlLI.hasNext() && !result) {
				tmp = (BaseGUIControl) ctlLI.next();
				if (tmp == end) {
					result = true;
				}
				else
					result = loadChildVect(tmp,end);
			}
		}
		else
			if(bgc!=end)
				childvect.add(bgc);
		return result;
	}

	/**
	 * Sums the cell widths of the controls at indexes startidx to endidx, inclusive, in the list
	 * collected from the topmost terminal ancestor up to the control. Shared borders count once:
	 * each positive width adds width minus 1, and one is added back at the end, so widths 5 and 3
	 * give 4+2+1 = 7. Out-of-range indexes give 0.
	 */
	public float getWidthPrec(BaseGUIControl bgc,int startidx,int endidx,Vector srvids) {
		float result=0;
		BaseGUIControl[] childs = null;
		BaseGUIControl anchor = bgc.getCloneSource();
		if(bgc instanceof TerminalEmulation)
			anchor=bgc;
		// Climbs to the topmost terminal control so indexes are counted from the start of the
		// whole terminal layout.
		while (anchor.getParentTerminalControl() != null) {
			anchor = anchor.getParentTerminalControl();
		}
		childvect=new Vector();
		if(bgc instanceof TerminalEmulation)
			loadChildVect(anchor,bgc);
		else
			loadChildVect(anchor,bgc.getCloneSource());
		// Both indexes must fall inside the list and be in order; otherwise nothing is summed and
		// srvids stays untouched.
		if (childvect != null && startidx<=endidx && childvect.size()>startidx && childvect.size()>endidx) {
			childs = new BaseGUIControl[childvect.size()];
			childvect.toArray(childs);
			BaseGUIControl tmp=null;
			float widthincell = 0;
			for(int i=startidx;i<=endidx;i++){
				tmp=childs[i];
				if(tmp.getComponentType()!=0) {
					//Se il controllo e' clonato mi vado a prendere l'ultimo clone.
					if(tmp.getLastClone()!=null)
						tmp=tmp.getLastClone();
					// Containers are skipped; for cloned controls the latest clone's width is
					// used.
					widthincell=tmp.getWidthDimensionInCell();
					if(widthincell>0) {
						result+=widthincell;
						result-=1;
					}
					//Se il CLASS-ID e' diverso da CONTROL0, allora posso andare a cercare
					//i controlli visuali da dover mandare al client
					if(tmp.getClassType()!=0)
						if(!(tmp instanceof TerminalEmulation))
								srvids.add(new Integer(tmp.getControlPeerServerId()));
				}
			}
		}
		//In ogni caso conteggio il BB
		if(result > 0)
			result += 1;
		// Emptied so the next call starts from a clean list.
		if(childvect!=null)
			childvect.removeAllElements();
		return result;
	}
	public void setDefaultSubWindow(boolean s){
		isdefaultsubwindow=s;
	}
	public boolean getDefaultSubWindow(){
		return isdefaultsubwindow;
	}
	/**
	 * True only if bgw is a strict ancestor through the parentWnd chain; a window is not its own
	 * anchor.
	 */
	public boolean haveAnchor(BaseGUIWindow bgw){
		boolean result=false;
		BaseGUIWindow anchor=this;
		while(anchor.getParentWnd()!=null) {
			anchor=anchor.getParentWnd();
			if(anchor==bgw){
				result=true;
				break;
			}
		}
		return result;
	}
	public int getCursorValue() {
		return cursorValue;
	}
	public void setCursorValue(int c) {
		this.cursorValue=c;
	}
	public void setFirstControlCursor(BaseGUIControl bgc) {}
	/**
	 * Serializes object to the named file, replacing any existing contents.
	 */
	public void writeObject(String filename, Object object) throws Exception {
		FileOutputStream fileOutputStream =
				new FileOutputStream(filename);
		ObjectOutputStream objectOutputStream =
				new ObjectOutputStream(fileOutputStream);
		long bots = System.currentTimeMillis();
		objectOutputStream.writeObject(object);
		objectOutputStream.flush();
		objectOutputStream.close();
	}

	public BaseGUIWindow setLayoutManager(CobolVar cv) {
		return setLayoutManager((ICobolVar)cv);
	}

	public BaseGUIWindow setLayoutManager(ICobolVar cv) {
		return this;
	}
	/**
	 * Stored and reported only; no locking is done here.
	 */
	public void setInCriticalRegion(boolean b) {
		isincriticalregion=b;		
	}
	public boolean isInCriticalRegion() {
		return isincriticalregion;
	}
	protected void evalColorMap(){
		color.evalColorMap(null);
	}
	protected void loadGetValueControls(ParamVector pv){
		loadGetValueControls(pv,null,null);
	}
	/**
	 * Applies P_C_GET_VALUE elements. With bb null, every registered control gets its value and
	 * analyzeData(null). With bb set, only bb is updated, analyzed with ms, and scanning stops
	 * there. Lookups go through env directly.
	 */
	protected void loadGetValueControls(ParamVector pv,BaseGUIControl bb,BaseGUIControl.MyString[] ms) {
		if(pv!=null  &&  pv.size()>0) {
			Enumeration params = pv.elements();
			ParamVElement pe=null;
			ParamElementIntString peiS=null;
			BaseGUIControl bgc=null;
			boolean end=false;
			while	(!end && params.hasMoreElements()) {
				pe=(ParamVElement)params.nextElement();
				if(pe.getType()==ParamsValues.P_C_GET_VALUE) {
					peiS=(ParamElementIntString)pe;
					bgc = (BaseGUIControl)env.getServerId(peiS.getValuePar1());
					if (bgc != null) {
						// With a filter, other controls' values in the vector are skipped
						// entirely.
						if(bb==null || bb==bgc) {
							bgc.printvalue(peiS.getValueString());
							bgc.setStrValue(peiS.getValueString());
						}
						if(bb==null) {
							bgc.analyzeData(null);
						}
						else
							if(bb==bgc){
								end=true;
								bgc.analyzeData(ms);
							}
					}
				}
			}
		}
	}
	public ParamVector getQueued() {
		return queueParamCSWindow;
	}
	/**
	 * Null until the client has reported a character cell size.
	 */
	public Dimension getCharDim() {
		return clientCharDim;
	}
	public ArrayList getCurrChildsActiveAccept(){
		return this.currChildsActiveAccept;
	}
}
