/*
 * Keeps the state of one character-terminal control driven by a remote COBOL server, and copies
 * that state onto an optional PicobolWidget once one exists. Server parameter vectors enter
 * through sendParams, which passes each element to loadParams. That switch dispatches to setters
 * and to size and location calculators, and gathers reply elements into a ParamVector. Key and
 * focus input flow the other way: keyPressed maps keys through the factory's virtual keyboard,
 * intKeyPressed either moves focus locally or builds a record, and pushEvent queues it on the
 * parent window's main frame. Line, column and cursor math divide by the parent's cell size, so
 * they depend on setParentWindow having resolved a window.
 */
package com.veltera.gui.client.charva;

import charva.awt.Dimension;
import charva.awt.event.KeyEvent;
import charva.awt.event.KeyListener;

import com.veltera.gui.CobolFocusEvent;
import com.veltera.gui.CobolFocusListener;
import com.veltera.gui.CobolFocusable;
import com.veltera.gui.Constants;
import com.veltera.gui.Events;
import com.veltera.gui.LocLinkedList;
import com.veltera.gui.Navigable;
import com.veltera.gui.ParamElementArrayFloat;
import com.veltera.gui.ParamElementBoolean;
import com.veltera.gui.ParamElementChar;
import com.veltera.gui.ParamElementDISPLAY;
import com.veltera.gui.ParamElementFloat;
import com.veltera.gui.ParamElementImage;
import com.veltera.gui.ParamElementInt;
import com.veltera.gui.ParamElementIntArrayInt;
import com.veltera.gui.ParamElementIntInt;
import com.veltera.gui.ParamElementIntString;
import com.veltera.gui.ParamElementLocation;
import com.veltera.gui.ParamElementPropArrayInt;
import com.veltera.gui.ParamElementPropArrayString;
import com.veltera.gui.ParamElementPropInt;
import com.veltera.gui.ParamElementPropRet;
import com.veltera.gui.ParamElementPropString;
import com.veltera.gui.ParamElementSize;
import com.veltera.gui.ParamElementString;
import com.veltera.gui.ParamLocationRet;
import com.veltera.gui.ParamVElement;
import com.veltera.gui.ParamVector;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteChangeFocusEvent;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.ScreenUtility;
import com.veltera.gui.VirtualKeyboard;
import com.veltera.gui.client.VelteraLayout;
import com.veltera.gui.client.LocalFontCmp;
import com.veltera.gui.client.ScaleLayout;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * The control is its own focus and key listener: intInitialize registers it with
 * addCobolFocusListener, so processCobolFocusEvent reaches this instance's focusGained and
 * focusLost together with any other listeners that were added.
 */
public abstract class RemoteBaseGUIControl implements CobolFocusListener,CobolFocusable,
		KeyListener,BaseRemoteObject,Constants,
		Cloneable,Navigable {
	public final String rcsid = "$Id$";
	static final float DEFAULT_BITMAP_WIDTH = 16f;
	static final float DEFAULT_BITMAP_HEIGHT = 15f;
	static final int DECLARATION_TIME = 0;
	static final int ACCEPT_TIME = 1;
	static final int DISPLAY_TIME = 2;
	static final int INQUIRE_TIME = 4;
	static final int MODIFY_TIME = 8;
	static final int UNIT_DEFAULT = 0;
	static final int UNIT_PIXEL = 1;
	static final int UNIT_CELL = 2;

	/**
	 * Read once. buildTitle turns this separator into a newline before it writes <br>. The
	 * fallback is "\n" when the property is missing.
	 */
	private static final String eol = System.getProperty("line.separator", "\n");

	/**
	 * Window id as last given to setParentWindow. It is 0 when a window other than a
	 * RemoteDisplayWindow was passed, and destroy sets it to -1.
	 */
	int parentWindowId;

	/**
	 * Looked up in the client id table by setParentWindow. Several methods cast it to
	 * RemoteDisplayWindow, and getLine, getColumn and getLength divide by its cell size.
	 */
	RemoteBaseGUIWindow parentWindow;

	/**
	 * Stays null until a subclass creates the widget, and is null again after destroy. Setters
	 * store values in fields first and forward them only while this is non-null; intInitialize
	 * then copies the stored fields onto a new widget.
	 */
	protected PicobolWidget guiComponent;

	String name;

	boolean isInToolBar = false;

	/**
	 * Returned by getFont. The setFont overloads here leave it at -1; subclasses may change that.
	 */
	LocalFontCmp font;
	int fontId = -1;

	String key;
	boolean visible = true;
	boolean auto;
	boolean noEcho;
	boolean update;
	boolean reverse;
	boolean beep;
	boolean tab;
	boolean prompt;
	boolean enable = true;
	boolean activeAccept;
	/**
	 * Explicit colors and palette indexes are kept side by side. An index stays -1 when only an
	 * RGB color was set, and intInitialize uses the Color object before falling back to the index.
	 */
	private Color background;
	private Color foreground;
	private int backgroundIndex = -1;
	private int foregroundIndex = -1;

	int width;
	int height;
	int x;
	int y;
	int distance;
	int distanceY;
	Object parentToolbar;
	String tooltipText;
	/**
	 * Notified by processCobolFocusEvent. As a set it holds the same listener once even if it is
	 * added twice, and clear replaces it with a new empty set.
	 */
	private HashSet cobolFocusListeners = new HashSet();
	boolean isControlEditor;
	boolean isSizeSet;
	boolean temporary;
	private boolean addwidthcontrol;
	private boolean atcolumninpixel;/* using AT COLUMN IN PIXEL */
	/**
	 * Passed to requestFocus on the target control when intKeyPressed moves focus away from this
	 * one.
	 */
	private int objId;
	/**
	 * Pending erase request from a type 2036 element. The next location element (1016) uses it and
	 * resets it together with fieldserase, so it runs once.
	 */
	private int flgerase;
	private int[] fieldserase; /* Fields to erase */
	/**
	 * Scroll request from a type 2043 element. It is applied at location elements when no erase is
	 * pending and is not reset there.
	 */
	private int flgScroll;
	/**
	 * Last lines value applied. Elements 1035 and 1036 do nothing when the incoming value equals
	 * currentLines or currentSizes.
	 */
	private float currentLines;
	protected float currentSizes;
	private float linePosition;
	private float columnPosition;
	private float saveCurrentLine;
	private float saveCurrentColumn;
	/**
	 * Width in cells, set by the first non-zero result of setWidthDimensionInCell and kept after
	 * that.
	 */
	protected float widthdimensionincell;

	/**
	 * Bounds computed by the parent for the last location element, created on first use. A size
	 * element that actually resizes overwrites them with the new bounds.
	 */
	private Rectangle bgcbounds;
	/**
	 * True when no location bounds exist or their width and height are both -1. Only then does
	 * paramdisplaysetSize return the new bounds.
	 */
	private boolean boundsWIDTHHEIGHT = true;

	RemoteBaseGUIControl parentControl;
	LocLinkedList childGraphics;
	protected int srvid;
	protected int ccilen;
	protected int deltaMWheight = 0;
	int layoutData = -1;
	int maxWidth;
	int maxHeight;
	int minWidth;
	int minHeight;

	/**
	 * Unit flags copied from the last size element. Cells are converted with the parent cell size,
	 * pixels are used as given, and neither means the subclass's own units.
	 */
	boolean linesInCells, linesInPixel, sizesInCells, sizesInPixel;
	protected GuiFactoryImpl gf;
	private int acceptinfo;
	private boolean protectedwithcolor;
	/**
	 * Bit mask read by hasProcedure, hasBeforeProcedure, hasAfterProcedure, hasRefresh and
	 * hasTermExcValue. A value of 0 lets focus moves stay local without a server event.
	 */
	private int controlinfo;

	protected boolean noTab;
	/**
	 * Set by destroy. focusGained, keyPressed and keyTyped return at once when it is set.
	 */
	protected boolean destroyed;

	/**
	 * When set and no explicit unit is given, the size converters add a fixed pixel margin instead
	 * of calling getGUIControlWidth or getGUIControlHeight.
	 */
	protected boolean bitmapStyle;

	public RemoteBaseGUIControl(GuiFactoryImpl gf) {
		this.gf = gf;
	}

	public RemoteBaseGUIControl(GuiFactoryImpl gf, String name) {
		this(gf);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setEvents(Events ei) {
	}

	/**
	 * A field marked protected-with-color ignores activation. Otherwise the flag is stored and
	 * forwarded to the widget, and an input field being activated is appended to the caller's list
	 * of active accept children.
	 */
	public void setActiveAccept(boolean al, ArrayList currChildsActiveAccept) {
		if (!protectedwithcolor) {
			activeAccept = al;
			if (guiComponent != null)
				guiComponent.setActiveAccept(al);
			if (al && currChildsActiveAccept != null && isInputField()) {
				currChildsActiveAccept.add(this);
			}
		}
		// Switching accept off clears the protected flag, so a protected field turns down one
		// activation and can then be activated again after a deactivation.
		if (!al)
			setProtectedWithColor(false);
	}

	protected PicobolWidget getComponent() {
		return guiComponent;
	}

	protected void setComponent(PicobolWidget comp) {
		guiComponent = comp;
	}

	/**
	 * sets a windows as the container of this remote control
	 * 
	 * @param rbgw
	 *            RemoteBaseGUIWindow
	 */
	public void setParentWindow(RemoteBaseGUIWindow rbgw) {
		// Only a RemoteDisplayWindow contributes its id. Any other window, or null, is looked up
		// as id 0, so the object passed in is never stored itself.
		int idw = 0;
		if (rbgw instanceof RemoteDisplayWindow)
			idw = ((RemoteDisplayWindow) rbgw).getId();
		setParentWindow(idw);
	}

	/**
	 * sets a windows as the container of this remote control
	 * 
	 * @param windowId
	 *            int
	 */
	public void setParentWindow(int windowId) {
		// The stored parent comes from the id table entry, so a later lookup of the same id can
		// replace it.
		parentWindowId = windowId;
		parentWindow = (RemoteBaseGUIWindow) gf.getClient().getId(windowId);
	}

	public int getParentWindowId() {
		return parentWindowId;
	}

	public boolean getAuto() {
		return auto;
	}

	public boolean getActiveAccept() {
		return activeAccept;
	}

	public void setAuto(boolean flag) {
		auto = flag;
	}

	public boolean getNoecho() {
		return noEcho;
	}

	public void setNoecho(boolean flag) {
		noEcho = flag;
	}

	public void setReverse(boolean flag) {
		reverse = flag;
	}

	public void setBeep(boolean flag) {
		beep = flag;
	}

	public boolean getTab() {
		return tab;
	}

	public void setTab(boolean flag) {
		tab = flag;
	}

	public boolean getPrompt() {
		return prompt;
	}

	public void setPrompt(boolean flag) {
		prompt = flag;
	}

	public void setPromptChar(char c) {
	}

	/**
	 * build the title for the given control t - title - content mnemonicIndex -
	 * specify the index of mnemonic char present into the text: -1 means no
	 * mnemonic char! centered - alignment right - specify if the alignment mode
	 * is right
	 */
	public static String buildTitle(String t) {
		return buildTitle(t, -1, false);
	}

	public static String buildTitle(String t, int mnemonicIndex, boolean centered) {
		return buildTitle(t, mnemonicIndex, centered, false);
	}

	/**
	 * Text that already starts with <html, in any case, is returned unchanged. Other text is
	 * wrapped in html and body, inside a div when centered or right is set (centered wins if both
	 * are), with &, <, >, " escaped and newlines turned into <br>.
	 */
	public static String buildTitle(String t, int mnemonicIndex, boolean centered, boolean right) {
		if (t.toUpperCase().startsWith("<HTML"))
			return t;
		StringBuffer Return = new StringBuffer();
		Return.append("<html><body>");
		if (centered)
			Return.append("<div align=center>");
		else if (right)
			Return.append("<div align=right>");
		// Converting the platform separator first means a CR LF pair becomes a single <br> rather
		// than a <br> plus a stray carriage return.
		if (!eol.equals("\n"))
			t = t.replaceAll(eol, "\n");
		char tChars[] = t.toCharArray();
		for (int i = 0; i < tChars.length; i++) {
			// Only the character at mnemonicIndex is underlined; -1 or an index past the end
			// underlines nothing. For example ("File", 0, false) gives
			// "<html><body><u>F</u>ile</body></html>".
			if (mnemonicIndex == i)
				Return.append("<u>");
			switch (tChars[i]) {
			case '&':
				Return.append("&amp;");
				break;
			case '<':
				Return.append("&lt;");
				break;
			case '>':
				Return.append("&gt;");
				break;
			case '\"':
				Return.append("&quot;");
				break;
			case '\n':
				Return.append("<br>");
				break;
			// A leading space or a run of spaces is kept with &nbsp; so HTML does not collapse it;
			// only the first space after a non-space stays a plain space. For example "a  b"
			// becomes "a &nbsp;b".
			case ' ':
				if (i != 0 && tChars[i - 1] != ' ')
					Return.append(' ');
				else
					Return.append("&nbsp;");
				break;
			default:
				// Characters above 255 are written as numeric entities, for example U+20AC as
				// "&#8364;".
				if (tChars[i] > 255)
					Return.append("&#" + ((int) tChars[i]) + ";");
				else
					Return.append(tChars[i]);
			}
			if (mnemonicIndex == i)
				Return.append("</u>");
		}
		if (centered || right)
			Return.append("</div>");
		Return.append("</body></html>");
		return Return.toString();
	}

	public void setKey(String nl) {
		key = nl;
	}

	public String getKey() {
		return key;
	}

	/**
	 * An index the palette does not know (null) leaves both the color and the index unchanged. A
	 * palette color with any channel above 128, such as (200,0,0), also calls setStyle with 32768;
	 * that call does nothing in this class but subclasses can override it.
	 */
	public void setColorBackgroundIdx(int idx) {
		Color c;
		if ((c = gf.getRemotePalette().getDefaultColor(idx)) != null) {
			backgroundIndex = idx;
			background = c;
			if (c.getRed() > 128 || c.getGreen() > 128 || c.getBlue() > 128) {
				setStyle(32768, true);
			}

			if (guiComponent != null)
				guiComponent.setBackground(new charva.awt.Color(background.getRed(),
						background.getGreen(), background.getBlue()));
		}
	}

	/**
	 * The RGB path leaves backgroundIndex alone, so getColorBackgroundIdx can still report an
	 * earlier palette index. The same holds for the foreground.
	 */
	public void setColorBackground(int r, int g, int b) {
		background = new Color(r, g, b);
		if (guiComponent != null)
			guiComponent.setBackground(new charva.awt.Color(r, g, b));
	}

	public void setColorForegroundIdx(int idx) {
		Color c;
		if ((c = gf.getRemotePalette().getDefaultColor(idx)) != null) {
			foregroundIndex = idx;
			foreground = c;
			if (c.getRed() > 128 || c.getGreen() > 128 || c.getBlue() > 128) {
				setStyle(32768, true);
			}

			if (guiComponent != null)
				guiComponent.setForeground(new charva.awt.Color(foreground.getRed(),
						foreground.getGreen(), foreground.getBlue()));
		}
	}

	public void setColorForeground(int r, int g, int b) {
		foreground = new Color(r, g, b);
		if (guiComponent != null)
			guiComponent.setForeground(new charva.awt.Color(r, g, b));
	}

	/**
	 * Once a widget exists its own state decides the result; the visible field then only holds the
	 * last requested value.
	 */
	public boolean isVisible() {
		if (guiComponent != null)
			return guiComponent.isVisible();
		return visible;
	}

	/**
	 * sets the value, adding any returned string to the result vector
	 */
	private void intsetValue(ParamVector Return, String s) {
		String strv = setValue(s);
		if (strv != null)
			Return.addElement(new ParamElementString((short) 1012, strv));
	}

	/**
	 * Terminal displays show or hide their widget at once. Other controls only record the flag and
	 * pass themselves to the parent window's addVisibleControl, without touching the widget here.
	 */
	public void intsetVisible(boolean b) {
		visible = b;
		if (this instanceof RemoteTerminalDisplay) {
			setVisible(visible);
		} else {
			if (getParentBGW() != null) {
				getParentBGW().addVisibleControl(this);
			}
		}
	}

	public void setVisible() {
		setVisible(visible);
	}

	public void setVisible(boolean v) {
		visible = v;
		if (guiComponent != null)
			guiComponent.setVisible(v);
	}

	public void setEnabled(boolean e) {
		enable = e;
		if (guiComponent != null)
			guiComponent.setEnabled(e);
	}

	/**
	 * Acts only on goto focus events for controls that are not editors and have a parent window.
	 */
	public void focusGained(CobolFocusEvent e) {
		if (destroyed)
			return;
		RemoteDisplayWindow rdw = (RemoteDisplayWindow) parentWindow;
		// If this is an active accept field that is not self-acting, the previous owner and the
		// window have no control or accept info, and there is no before procedure, only the local
		// focus owner changes. Otherwise a RemoteRecordAccept is queued for the server.
		if (e.isGoto() && !isControlEditor && parentWindow != null) {
			RemoteBaseGUIControl fown = null;
			if (rdw != null)
				fown = (RemoteBaseGUIControl) rdw.getPreviousFocusOwner();
			boolean send = true;
			RemoteRecordAccept rra = new RemoteRecordAccept(16, 20, 0);

			// Because rdw is checked inside this condition, a missing previous owner forces the
			// server path.
			if (rdw != null && fown != null && activeAccept && !isSelfAct()
					&& fown.controlinfo == 0 && rdw.getAcceptInfo() == 0 && !hasBeforeProcedure()) {
				send = false;
				if (rdw != null)
					rdw.setNewLocalFocusOwner(fown, this);
			}
			// Data attached to the record: all window values when the previous owner has an after
			// procedure or this control has a before procedure, or just this control's value when
			// the previous owner has refresh or procedure flags.
			if (send) {
				if (rra.getAllData() == null) {
					if ((fown != null && fown.hasAfterProcedure()) || hasBeforeProcedure()) {
						rra.setAllData(loadAllWindowDataValue());
					} else if (fown != null && (fown.hasRefresh() || fown.hasProcedure())) {
						rra.setAllData(sendValue());
					}
				}
				pushEvent(new CobolEventCouple(this, rra));
			}
			// The window cursor follows this control in both the local path and the queued path.
			if (rdw != null)
				rdw.setCursorValue(getCursor());
		}

	}

	/**
	 * Uses the same packing as getCursor and writes it straight to the given window.
	 */
	public void setCursorValue(RemoteDisplayWindow dw) {
		dw.setCursorValue(((getLine() + 1) << 16)
				| (getColumn() + getLength() + 1));
	}

	public void focusLost(CobolFocusEvent e) {
	}

	/**
	 * Each key is copied into a MyKeyEvent and mapped to a COBOL function code. Codes with all
	 * T_INVA bits set are dropped and hotkeys are queued at once. Screen-editing and termination
	 * keys reach intKeyPressed only if requestFocusLostComponent allows leaving this control (it
	 * returns true in this class), and exception keys reach it without that check.
	 */
	public void keyPressed(KeyEvent evt) {
		RemoteDisplayWindow rdw = (RemoteDisplayWindow) parentWindow;
		if (destroyed || rdw == null)
			return;
		CobolEventCouple cc = null;
		MyKeyEvent eawt = new MyKeyEvent();
		eawt.setKeyChar(evt.getKeyChar());
		eawt.setKeyCode(evt.getKeyCode());
		int cobFun = gf.getMyRemoteVirtualKeyboard().mapKey(eawt);
		// special keys are ignored here
		if ((cobFun & VirtualKeyboard.T_INVA) == VirtualKeyboard.T_INVA) {
			return;
		}

		if (RemoteVirtualKeyboard.isHotkey(cobFun)) {
			pushEvent(new CobolEventCouple(this, RemoteRecordAccept.getHotkeyEvent(
					cobFun, auto, gf.getMyRemoteVirtualKeyboard().getHotKey(cobFun, false,
							false, false))));
		} else if (RemoteVirtualKeyboard.isScreenEditing(cobFun) || VirtualKeyboard.isTermination(cobFun)){
				if (requestFocusLostComponent((RemoteBaseGUIControl)null)) {
					intKeyPressed(cobFun,false,null);
				}

		}else if (VirtualKeyboard.isException(cobFun)) {
			intKeyPressed(cobFun,false,null);
		}
	}

	/**
	 * Screen-editing codes try to move focus locally. Exception codes queue a RemoteRecordAccept
	 * holding the exception number and cursor. Termination codes queue a RemoteChangeFocusEvent
	 * holding the termination value. The auto parameter hides the field of the same name and only
	 * feeds the editing event.
	 */
	public void intKeyPressed(int cobFun, boolean auto, String hotKeyStr) {
		RemoteBaseGUIControl bgctemp = null;
		boolean next = false;
		boolean prev = false;
		boolean up = false;
		boolean down = false;
		RemoteDisplayWindow rdw = (RemoteDisplayWindow) parentWindow;
		if (rdw == null || (cobFun & VirtualKeyboard.T_INVA) == VirtualKeyboard.T_INVA) return;
		if (VirtualKeyboard.isScreenEditing(cobFun)) {
			if (isControlEditor)
				return;
			// Built in advance with wait off and the current cursor. It is queued only when focus
			// cannot move locally.
			RemoteChangeFocusEvent rcfe = new RemoteChangeFocusEvent(8,
					cobFun, auto, getCursor());
			rcfe.setWait(false);
			// Local navigation is tried only when neither this control nor the window carries
			// control or accept info. Otherwise bgctemp stays null and the event goes to the
			// server.
			if (controlinfo == 0 && rdw.getAcceptInfo() == 0) {

			int editing=VirtualKeyboard.editing(cobFun);
			// Wrap-around is allowed only for pure editing keys, not for keys that also terminate
			// or raise an exception.
			boolean wrap = !VirtualKeyboard.isTermination(cobFun)&&
						!VirtualKeyboard.isException(cobFun);
			switch(editing) {
				case VirtualKeyboard.E_NEXT:
					next=true;
					break;
				case VirtualKeyboard.E_PREV:
					prev=true;
					break;
				case VirtualKeyboard.E_UP:
					up=true;
					break;
				case VirtualKeyboard.E_DOWN:
					down=true;
					break;
			}
			// Forward and backward moves search the tab order through ScreenUtility, starting from
			// this control.
			if (next) {
				bgctemp = (RemoteBaseGUIControl) ScreenUtility
						.stgetTransferFocusForward(this, true, wrap,((editing==VirtualKeyboard.E_NEXT)?true:false),false);
			}
			else if (prev) {
				bgctemp = (RemoteBaseGUIControl) ScreenUtility.stgetTransferFocusBackward(
						this, true, wrap, ((editing==VirtualKeyboard.E_PREV)?true:false),false);
			}
			else if (up) {
				// The horizontal reference for up and down moves: for terminal emulation it is the
				// cursor column (low 16 bits of getCursor) times the window's character width, and
				// for other controls it is x.
				Dimension charDim = getParentBGW().getCharDim();
				int rbgcX = 0;
				if (isTerminalEmulation()) {
					rbgcX = getCursor() & 0xffff;
					charDim = rdw.getCharDim();
					if (charDim != null)
						rbgcX *= charDim.width;
				} else {
					rbgcX += getX();
				}
				bgctemp = (RemoteBaseGUIControl) ScreenUtility.getUp(getParentBGW()
						.getCurrChildsActiveAccept(), this, rbgcX, getY());
				// A terminal accept target that starts left of the reference gets its cursor on
				// the same pixel column. With 8x16 cells, a target at x=16, y=32 and a reference
				// of 56 gives line (32+16)/16=3 and column (56-16)/8+16/8=7, so the cursor is
				// (3<<16)+7.
				if (bgctemp != null && bgctemp.isTerminalEmulation()) {
					if (charDim != null && charDim.width > 0) {
						if (bgctemp.getX() < rbgcX) {
							int val;
							int colcursor = rbgcX - bgctemp.getX();
							colcursor /= charDim.width;
							val = (bgctemp.getY() + charDim.height) / charDim.height << 16;
							val += colcursor + bgctemp.getX() / charDim.width;
							((RemoteTerminalAccept) bgctemp).setCursor(val);
						}
					}
				}
			}
			else if (down) {
				// Same as the up branch, but ScreenUtility.getDown picks the target below.
				Dimension charDim = getParentBGW().getCharDim();
				int rbgcX = 0;
				if (isTerminalEmulation()) {
					rbgcX = getCursor() & 0xffff;
					charDim = rdw.getCharDim();
					if (charDim != null)
						rbgcX *= charDim.width;
				} else {
					rbgcX += getX();
				}
				bgctemp = (RemoteBaseGUIControl) ScreenUtility.getDown(getParentBGW()
						.getCurrChildsActiveAccept(), this, rbgcX, getY());
				// Cursor placement on a terminal target works as in the up branch.
				if (bgctemp != null && bgctemp.isTerminalEmulation()) {
					if (charDim != null && charDim.width > 0) {
						if (bgctemp.getX() < rbgcX) {
							int val;
							int colcursor = rbgcX - bgctemp.getX();
							colcursor /= charDim.width;
							val = (bgctemp.getY() + charDim.height) / charDim.height << 16;
							val += colcursor + bgctemp.getX() / charDim.width;
							((RemoteTerminalAccept) bgctemp).setCursor(val);
						}
					}
				}
			}
			}
			// A target without a before procedure takes focus locally. Otherwise the event carries
			// all window values (after or before procedure), this control's value (refresh,
			// procedure, or no target found), or no data.
			if (bgctemp != null && !bgctemp.hasBeforeProcedure()) {
				bgctemp.requestFocus(objId);
				if (rdw != null)
					rdw.setNewLocalFocusOwner(this, bgctemp);
			} else {
				if (hasAfterProcedure() || (bgctemp != null && bgctemp.hasBeforeProcedure())) {
					rcfe.setAllData(loadAllWindowDataValue());
				} else if (hasRefresh() || hasProcedure() || bgctemp == null) {
					rcfe.setAllData(sendValue());
				}
				// Old focus values recorded for this server id are dropped before the event is
				// queued.
				rdw.removeFocusInOldValues(getServerId());
				pushEvent(new CobolEventCouple(this, rcfe));
			}
		} else if (VirtualKeyboard.isException(cobFun)) {
			// The record holds the exception number from the function code and the packed cursor,
			// with wait switched off.
			RemoteRecordAccept rra = new RemoteRecordAccept(4,
					VirtualKeyboard.exception(cobFun), 0, (short) 0, getCursor(),
					true, true, false);
			rra.setWait(false);
			pushEvent(new CobolEventCouple(this, rra));
		} else if (VirtualKeyboard.isTermination(cobFun) && parentWindow != null) {
			// Only sent when a parent window exists; it carries the termination value and the
			// packed cursor.
			pushEvent(new CobolEventCouple(this,
					new RemoteChangeFocusEvent(9, -1, VirtualKeyboard.termination(cobFun),
							(short) 0, 0, false, false, getCursor())));
		}

	}

	public void keyReleased(KeyEvent evt) {
	}

	/**
	 * Forwards to keyPressed, so a key reported through both keyPressed and keyTyped is handled by
	 * each.
	 */
	public void keyTyped(KeyEvent evt) {
		RemoteDisplayWindow rdw = (RemoteDisplayWindow) parentWindow;
		if (destroyed || rdw == null)
			return;
		keyPressed(evt);
	}

	public void setSize(int w, int h) {
		setSize(w, h, true);
	}

	/**
	 * isSizeSet depends on width alone: a width of zero or less marks the size as unset whatever
	 * the height. The widget gets full bounds using the stored x and y, after updateLayoutManager,
	 * which does nothing here but subclasses can override.
	 */
	public void setSize(int w, int h, boolean setOnComp) {
		width = w;
		height = h;
		isSizeSet = (width > 0);
		if (guiComponent != null && setOnComp) {
			updateLayoutManager();
			guiComponent.setBounds(x, y, w, h);
		}
	}

	protected void updateLayoutManager() {
	}

	/**
	 * Vertical offset that centers the control in a toolbar, using integer division. For example a
	 * toolbar of 25 and a height of 13 give (25-1-13)/2 = 5.
	 */
	public int centerToolbarLocation(int toolHeight) {
		return (toolHeight - 1 - height) / 2;
	}

	public void setLocation(int xx, int yy) {
		setLocation(xx, yy, true);
	}

	/**
	 * Fields are updated first. The widget moves only when setOnComp is true, so callers can
	 * update just the model while a layout manager places the widget.
	 */
	public void setLocation(int xx, int yy, boolean setOnComp) {
		x = xx;
		y = yy;
		if (parentToolbar != null) {

		}
		if (guiComponent != null && setOnComp) {
			updateLayoutManager();
			guiComponent.setLocation(x, y);
		}
	}

	public int setFont(String name, int style, int size) {
		return fontId;
	}

	public void setFont(int fi) {
	}

	public int getFont() {
		return fontId;
	}

	public boolean isEnabled() {

		if (guiComponent != null)
			return guiComponent.isEnabled();
		return enable;

	}

	public boolean getBeep() {
		return beep;
	}

	public boolean getReverse() {
		return reverse;
	}

	protected abstract void intFocusGained();

	protected boolean requestFocusLostComponent(RemoteBaseGUIWindow opposite) {
		return true;
	}

	protected boolean requestFocusLostComponent(RemoteBaseGUIControl opposite) {
		return true;
	}
	
	/**
	 * Makes this control the window's focus owner, updates the cursor and focuses the widget. Only
	 * then are focus gained and focus lost events fired, so listeners already see the new owner.
	 * Nothing happens before a widget exists.
	 */
	public void requestFocus(int lastFocusOwnerId) {
		RemoteDisplayWindow rdw=(RemoteDisplayWindow) parentWindow;
		if (guiComponent != null) {
			CobolFocusable fown = rdw.getFocusOwner();
			rdw.setFocusOwner(this);
			rdw.setCursorValue(getCursor());
			guiComponent.requestFocus();
			if (rdw != null && fown != this) {
				// 0 = focus gained, 1 = focus lost
				processCobolFocusEvent(new CobolFocusEvent(this, null,
						0, false));
				if (fown != null) {
					fown.processCobolFocusEvent(new CobolFocusEvent(
							fown, this,
							1, false));
				}
			}
			// Subclass hook, run after the focus events on every focus request.
			intFocusGained();
		}
	}

	public int getColorBackgroundIdx() {
		return backgroundIndex;
	}

	/**
	 * return the java.awt.Color reference corresponding to the background
	 * 
	 * @return Color - return the Color object
	 */
	public Color getColorBackground() {
		charva.awt.Color r2 = null;
		if (guiComponent != null)
			r2 = guiComponent.getBackground();
		return background;
	}

	public int getColorForegroundIdx() {
		return foregroundIndex;
	}

	/**
	 * return the java.awt.Color reference corresponding to the foreground
	 * 
	 * @return Color - return the Color object
	 */
	public Color getColorForeground() {
		charva.awt.Color r2 = null;
		if (guiComponent != null)
			r2 = guiComponent.getForeground();
		return foreground;
	}

	/**
	 * The widget's rectangle is treated as including its right and bottom edges, hence the +1. For
	 * example left 2 and right 11 give a width of 10. Without a widget the stored fields are
	 * returned.
	 */
	public Rectangle getBounds() {
		charva.awt.Rectangle r = null;
		if (guiComponent != null) {
			r = guiComponent.getBounds();
			return new Rectangle(r.getLeft(), r.getTop(), r.getRight() - r.getLeft() + 1, r.getBottom() - r.getTop() + 1);
		}
		return new Rectangle(x, y, width, height);
	}
	
	public Rectangle getRealBounds() {
		return getBounds();
	}

	public void setFocusable(boolean b) {
	}

	public void dispatchFocusLostEvent() {
	}

	public abstract void displayProp();

	public abstract int getGUIControlHeight(float lines);

	public abstract int getGUIControlWidth(float cols);

	public abstract float getDefaultWidth();

	public abstract float getDefaultHeight();

	public abstract String getTitle();

	public abstract String getValue();

	public int getCursor() {
		// cursor position points to the line -> column window position
		return ((getLine() + 1) << 16) | (getColumn() + getLength() + 1);
	}

	/**
	 * return the control property
	 * 
	 * @param key
	 * @return String:String the property value
	 */
	public String getProp(int key) {
		if (key == ParamsValues.A_HINT) {
			return tooltipText;
		}

		else if (key == ParamsValues.A_LAYOUT_DATA) {
			return "" + layoutData;
		}
		return "0";
	}

	public abstract void initialize();

	/**
	 * Copies the stored state onto a new widget: hidden first, then the accept flag, colors (a
	 * Color object before a palette index), enabled state and bounds, and finally registers this
	 * control as its own focus listener. Visibility is left to a later setVisible.
	 */
	protected void intInitialize() {
		if (guiComponent == null)
			return;
		
		
		// Kept hidden so the control does not show before intsetVisible or setVisible runs.
		guiComponent.setVisible(false);
		guiComponent.setActiveAccept(activeAccept);
		
		if (background!=null) {
			guiComponent
				.setBackground(new charva.awt.Color(background.getRed(), background
						.getGreen(), background.getBlue()));			
		}
		else if (backgroundIndex>=0) {
			Color jac = gf.getRemotePalette().getDefaultColor(backgroundIndex);
			guiComponent
				.setBackground(new charva.awt.Color(
					jac.getRed(),
					jac.getGreen(), 
					jac.getBlue()));			
		}
		
		if (foreground!=null) {
			guiComponent.setForeground(new charva.awt.Color(foreground.getRed(), foreground
				.getGreen(), foreground.getBlue()));
		}
		else if (foregroundIndex>=0) {
			Color jac = gf.getRemotePalette().getDefaultColor(foregroundIndex);
			guiComponent
				.setForeground(new charva.awt.Color(
					jac.getRed(),
					jac.getGreen(), 
					jac.getBlue()));			
		}
		guiComponent.setEnabled(enable);
		
		guiComponent.setBounds(x, y, width, height);

		addCobolFocusListener(this);
	}

	public java.awt.Dimension loadDimension0() {
		return null;
	}

	public boolean isInitialized() {
		return guiComponent != null;
	}

	public abstract boolean isSelfAct();

	public abstract void setBorder(boolean border);

	public int remoteClone(Events evs) {
		return 0;
	}

	/**
	 * return the control clone
	 * 
	 * @return int:clone control id
	 */
	public int remoteClone() {
		RemoteBaseGUIControl clone = null;
		try {
			clone = (RemoteBaseGUIControl) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		clone.setComponent(null);

		return gf.getClient().setId(clone);
	}

	public String setProp(Integer key, byte[] value, int length) {
		return "0";
	}

	public String setProp(int key, int[] values) {
		return "0";
	}

	protected void setAction(int actionValue) {
	}

	/**
	 * The value is parsed as a float and truncated, so "12.7" gives 12. Returns "1" for keys
	 * handled here and "0" otherwise; loadParams turns this into a reply code through loadRet.
	 */
	public String setProp(Integer key, String value, int length) {
		String Return = "0";
		int intValue = -1;
		boolean error = false;
		try {
			// A parse error only blocks A_ACTION. The layout and min/max keys then receive -1.
			intValue = (int) Float.parseFloat(value);
		}
		catch(NumberFormatException e){
			error=true;
		}
		
		switch (key) {
			case ParamsValues.A_ACTION:
				if (!error) {
					setAction(intValue);
					Return = "1";
			    }
			    break;
		    case ParamsValues.A_HINT:
			    // tooltip text is accepted but not applied
			    Return="1";
			    break;
		    case ParamsValues.A_LAYOUT_DATA:
		    	setLayoutData(intValue);
		    	Return="1";
			    break;
		    case ParamsValues.A_MAX_HEIGHT:
		    	setMaxHeight(intValue);
		    	Return="1";
		    	break;
		    case ParamsValues.A_MAX_WIDTH:
		    	setMaxWidth(intValue);
		    	Return="1";
		    	break;
		    case ParamsValues.A_MIN_HEIGHT:
		    	setMinHeight(intValue);
		    	Return="1";
		    	break;
		    case ParamsValues.A_MIN_WIDTH:
		    	setMinWidth(intValue);
		    	Return="1";
		    	break;
		    default:
			        break;
		}
		return Return;
	}

	public String setProp(Integer key, String[] value) {
		return "0";
	}

	public abstract void setImage(int x, int y, int imageId, int strip);

	public abstract void setElementAt(int[] value);

	public void setElementAt(int idx) {
	}

	public abstract void setTitle(String title);

	/**
	 * sets the value
	 * 
	 * @param value
	 *            String the value to set
	 * @return String null or a value to send back
	 */
	public abstract String setValue(String value);

	public abstract void setRowsCols(float lines, float sizes);

	public abstract void setRows(float lines);

	public abstract void setCols(float sizes);

	public String refreshValue(String v) {
		return setValue(v);
	}

	/**
	 * Marks the control destroyed so key and focus handlers stop, drops the widget, removes its
	 * mnemonic from a display window, detaches it from the parent through id -1 and removes itself
	 * as a focus listener.
	 */
	public void destroy() {
		destroyed = true;
		if (guiComponent != null) {
			guiComponent = null;
		}
		if (parentWindow != null && parentWindow instanceof RemoteDisplayWindow) {
			((RemoteDisplayWindow)parentWindow).removeMnemonic(this);
		}
		setParentWindow(-1);
		removeCobolFocusListener(this);
	}

	/**
	 * Events are dropped without notice when there is no parent window or it has no main window.
	 * The parent is cast to RemoteDisplayWindow.
	 */
	protected void pushEvent(CobolEventCouple cc) {
		BorderedFrame mw;
		if (parentWindow != null && (mw = ((RemoteDisplayWindow)parentWindow).getMainWindow()) != null) {
			mw.push(cc);
		}
	}

	public Events getEvents() {
		return null;
	}

	/**
	 * return the foreground color
	 */
	public Color getForeground() {
		return foreground;
	}

	/**
	 * return the background color
	 */
	public Color getBackground() {
		return background;
	}
	
	public charva.awt.Color getCharvaBackground() {
		if (background == null)
			return null;
		return new charva.awt.Color(background.getRed(), background.getGreen(), background.getBlue());
	}

	public void setControlEditor(int controlId) {
	}

	/**
	 * destroys the control editor with the given id
	 */
	public void destroyControlEditor(int controlId) {
		RemoteBaseGUIControl rbgc = (RemoteBaseGUIControl) gf.getClient().getId(
				controlId);
		if (rbgc != null) {
			rbgc.destroy();
		}
		gf.getClient().delId(controlId);
	}

	public void addCobolFocusListener(CobolFocusListener l) {
		cobolFocusListeners.add(l);
	}

	public void removeCobolFocusListener(CobolFocusListener l) {
		cobolFocusListeners.remove(l);
	}

	/**
	 * ID 0 goes to focusGained and 1 to focusLost of each registered listener, and other IDs are
	 * ignored. A HashSet gives no fixed order among listeners.
	 */
	public void processCobolFocusEvent(CobolFocusEvent cfe) {
		Iterator e;
		switch (cfe.getID()) {
		case 0:
			for (e = cobolFocusListeners.iterator(); e.hasNext();) {
				((CobolFocusListener) e.next()).focusGained(cfe);
			}
			break;
		case 1:
			for (e = cobolFocusListeners.iterator(); e.hasNext();) {
				((CobolFocusListener) e.next()).focusLost(cfe);
			}
			break;
		}
	}

	RemoteBaseGUIWindow getContainer() {
		return parentWindow;
	}

	/**
	 * Floors toward negative infinity, so 1.5 cells at 7 px (10.5) become 10.
	 */
	private static int roundToPix(double x) {
		return (int) Math.floor(x);
	}

	public RemoteBaseGUIWindow getParentBGW() {
		return parentWindow;
	}

	/**
	 * A positive current width becomes the default and switches the element to pixel units, so the
	 * converter does not scale it again. Otherwise the subclass default, in its own units, is
	 * used.
	 */
	protected float paramgetDefaultWidth(ParamElementSize ps, int origWidth) {
		if (origWidth > 0) {
			ps.sizesInPixel = true;
			return origWidth;
		} else {
			return getDefaultWidth();
		}
	}

	protected float paramgetDefaultHeight(ParamElementSize ps, int origHeight) {
		if (origHeight > 0) {
			ps.linesInPixel = true;
			return origHeight;
		} else {
			return getDefaultHeight();
		}
	}

	/**
	 * using SIZES (COLS) IN PIXEL
	 * 
	 * @param ps
	 *            ParamElementSize
	 * @param width
	 *            float
	 * @return float
	 */
	private float paramvaluateWidthDimension(ParamElementSize ps, float width) {
		int Return = 0;
		if ((!ps.sizesInPixel) && (!bitmapStyle || ps.sizesInCells)) {
			if (ps.sizesInCells) {
				if (getParentBGW() != null) {
					Return = roundToPix(width * getParentBGW().getCellWidth());
				}
			} else {
				Return = getGUIControlWidth(width);
			}
		} else {
			if (ps.sizesInPixel) {
				Return = (int) width;
			} else {
				Return = (int) width + 8;
			}
		}
		return Return;
	}

	/**
	 * using LINES (ROWS) IN PIXEL
	 * 
	 * @param ps
	 *            ParamElementSize
	 * @param height
	 *            float
	 * @return float
	 */
	private float paramvaluateHeightDimension(ParamElementSize ps, float height) {
		int Return = 0;
		if ((!ps.linesInPixel) && (!bitmapStyle || ps.linesInCells)) {
			if (ps.linesInCells) {
				if (getParentBGW() != null) {
					Return = roundToPix(height * getParentBGW().getCellHeight());
				}
			} else {
				Return = getGUIControlHeight(height);
			}
		} else {
			if (ps.linesInPixel) {
				Return = (int) height;
			} else {
				Return = (int) height + 7;
			}
		}
		return Return;
	}

	/**
	 * performs modification of the size
	 * 
	 * @param ps
	 *            ParamElementSize
	 */
	protected void parammodifySize(ParamElementSize ps) {
		float width;
		float height;
		height = ps.lines;
		width = ps.sizes;
		// Receives the raw values, zeros included, before any defaults are applied.
		setRowsCols(height, width);
		Rectangle bounds = getBounds();
		if (height == 0) {
			height = paramgetDefaultHeight(ps, bounds.height);
		}
		if (width == 0) {
			width = paramgetDefaultWidth(ps, bounds.width);
		}
		Dimension dim = new Dimension();
		dim.height = (int) paramvaluateHeightDimension(ps, height);
		dim.width = (int) paramvaluateWidthDimension(ps, width);
		if ((dim.width != bounds.width) || (dim.height != bounds.height)) {
			setSize(dim.width, dim.height, true);
		}
	}

	/**
	 * performs modifying of the column size
	 * 
	 * @param ps
	 *            ParamElementSize
	 * @return float
	 */
	protected float parammodifySizes(ParamElementSize ps) {
		float width;
		width = ps.sizes;
		if (!(ps.sizesInCells) && !(ps.sizesInPixel)) {
			setCols(width);
		}
		Rectangle bounds = getBounds();
		if (width == 0) {
			width = paramgetDefaultWidth(ps, bounds.width);
		}
		Dimension dim = new Dimension();
		dim.width = (int) paramvaluateWidthDimension(ps, width);
		if (dim.width != bounds.width) {
			setSize(dim.width, bounds.height, true);
		}
		return width;
	}

	/**
	 * performs modifying of the line size
	 * 
	 * @param ps
	 *            ParamElementSize
	 * @return float
	 */
	protected float parammodifyLines(ParamElementSize ps) {
		float height;
		height = ps.lines;
			if (!(ps.linesInCells) && !(ps.linesInPixel)) {
				setRows(height);
			}

		Rectangle bounds = getBounds();
		if (height == 0) {
			height = paramgetDefaultHeight(ps, bounds.height);
		}
		Dimension dim = new Dimension();
		dim.height = (int) paramvaluateHeightDimension(ps, height);
		if (dim.height != bounds.height) {
			setSize(bounds.width, dim.height, true);
		}
		return height;
	}

	/**
	 * performs modifying of the size
	 * 
	 * @param ps
	 *            ParamElementSize
	 * @return Rectangle
	 */
	protected Rectangle paramdisplaysetSize(ParamElementSize ps) {
		Rectangle Return = null;
		float siztmp = ps.sizes;
		float lintmp = ps.lines;
		float width = ps.getsizes;
		float height = ps.getlines;
		// setRowsCols gets only default-unit dimensions, with -1 for the other one, and only when
		// the element reports a change or differs from its earlier values.
		if (ps.change || (siztmp != width) || (lintmp != height)) {
			float r = -1;
			float c = -1;
			if ((!ps.linesInCells) && (!ps.linesInPixel)) {
				r = height;
			}
			if ((!ps.sizesInCells) && (!ps.sizesInPixel)) {
				c = width;
			}
			if ((r >= 0) || (c >= 0)) {
				setRowsCols(r, c);
			}
		}
		Rectangle bounds = getBounds();
		if (height == 0) {
			ps.lines = height = paramgetDefaultHeight(ps, bounds.height);
		}
		if (width == 0) {
			ps.sizes = width = paramgetDefaultWidth(ps, bounds.width);
		}
		currentSizes = width;
		currentLines = height;
		Dimension dim = new Dimension();
		dim.height = (int) paramvaluateHeightDimension(ps, height);
		dim.width = (int) paramvaluateWidthDimension(ps, width);
		if ((dim.width != bounds.width) || (dim.height != bounds.height)) {
			// The widget is resized directly only when there is no parent or the parent has no
			// layout; otherwise only the fields change and the layout places the widget.
			setSize(dim.width, dim.height, ((parentWindow == null)||(parentWindow.getLayout() == null)));
			// The bounds are handed back only when the last location bounds had width and height
			// of -1, or none exist.
			if (bgcbounds != null) {
				boundsWIDTHHEIGHT = ((bgcbounds.width == -1) && (bgcbounds.height == -1));
			} else {
				boundsWIDTHHEIGHT = true;
			}
			if (boundsWIDTHHEIGHT) {
				Return = getBounds();
			}
		}
		return Return;
	}
	/**
	 * Turns a setProp result into a reply code. Null or non-numeric text gives 1, so "0" from an
	 * unhandled key reports 0 and "1" reports 1.
	 */
	private int loadRet(String retval) {
		int Return = 1;
		if (retval != null) {
	        try {
	           Return = Integer.parseInt(retval);
	        }
	        catch (NumberFormatException e) {
	        }
		}
		return Return;
	}
	public void setStyle(int s, boolean setunset) {
	}
	
	/**
	 * Apart from setStyle, two high bits drive the temporary and noTab flags. For example
	 * 0x30000000 with setunset true sets both, and the same value with false clears both.
	 */
	private void setunsetStyleInt(int styleval, boolean setunset) {
		setStyle(styleval, setunset);
		if ((styleval & 0x20000000) == 0x20000000) {
			temporary = setunset;
		}
		if ((styleval & 0x10000000) == 0x10000000) {
			noTab = setunset;
		}
	}
	
	/**
	 * Applies a combined display element in a fixed order: styles, parent control, font, colors,
	 * value, size, location, border, enabled, initialize, add, visibility. Size comes before
	 * location because the location step reads currentSizes, and initialize follows the attributes
	 * so intInitialize copies them onto the widget.
	 */
	private void loadParamDISPLAY(ParamVector Return, ParamVector resultW, ParamElementDISPLAY peD, Vector destroyvectW) {
		if (peD.isStyleSet())
			setunsetStyleInt(peD.styleset, true);
		if (peD.isStyleUnSet())
			setunsetStyleInt(peD.styleunset, false);
		// An unknown parent control id clears parentControl instead of leaving the old one.
		if (peD.isParentControlSet()) {
			RemoteBaseGUIControl prt = null;
			if ((prt = getParentBGW().getBGC(peD.parentcontrol)) != null) {
				prt.addChildGraphics(peD.idxpc, this);
			} else {
				setParentControl(null);
			}
		}
		if (peD.isFontSet()) {
			setFont(peD.font);
		}
		if (peD.isBackgroundSet())
			setColorBackgroundIdx(peD.backidx);
		if (peD.isForegroundSet())
			setColorForegroundIdx(peD.foreidx);
		if (peD.isValueSet())
			intsetValue(Return, peD.value);
		if (peD.isSizeSet()) {
			loadParams(Return, resultW, peD.size, destroyvectW);
		}
		if (peD.isLocationSet()) {
			loadParams(Return, resultW, peD.location, destroyvectW);
		}

		if (peD.isBorderSet())
			setBorder(peD.getBorder());
		if (peD.isEnabledSet())
			setEnabled(peD.getEnabled());
		if (peD.isInitializedSet())
			initialize();
		if (peD.isAddSet())
			addControl(srvid, resultW);
		if (peD.isVisibleSet())
			intsetVisible(peD.getVisible());
	}
	public void addControl(int srvid, ParamVector resultW) {
		getParentBGW().addControl(srvid, resultW);
	}
	
	/**
	 * Dispatches one server element on its numeric type. Replies such as value echoes, erase lists
	 * and property results are appended to Return, and ids to destroy go into destroyvectW.
	 */
	public void loadParams(ParamVector Return, ParamVector resultW, ParamVElement pe, Vector destroyvectW) {
		String retVal = null;
		ParamElementFloat pef = null;
		ParamElementSize ps = null;
		ParamElementIntString peiS = null;
		short idxprop=0;
		switch(pe.getType()) {
		case 1006:
			setFont(((ParamElementInt)pe).getValueInt());
			break;
		case 1007:
			setBorder(((ParamElementBoolean)pe).getValueBoolean());
			break;
		case 1008:
			setColorForegroundIdx(((ParamElementInt)pe).getValueInt());
			break;
		case 1009:
			setColorBackgroundIdx(((ParamElementInt)pe).getValueInt());
			break;
		case 1010:
			setTitle(((ParamElementIntString)pe).getValueString());
			// A new title can change the natural size, so the parent window recomputes the
			// dimension for this control.
			getParentBGW().loadDimension0(this);
			break;
		case 1011:
			setEnabled(((ParamElementBoolean)pe).getValueBoolean());
			break;
		case 1012:
			// Any string returned by setValue is echoed back to the server under the same type,
			// 1012.
			String strv = setValue(((ParamElementString)pe).getValueString());
			if (strv!=null) {
				Return.addElement(new ParamElementString((short) 1012, strv));
			}
			break;
		case 1013:
			((ParamElementInt)pe).getValueInt();
			break;
		case 1014:
			initialize();
			break;
		case 1015:
			ps = (ParamElementSize)pe;
			// The unit flags and input length are stored before the size is computed. New bounds,
			// if any, also overwrite the location bounds and can fix the width in cells.
			linesInCells = ps.linesInCells;
			linesInPixel = ps.linesInPixel;
			sizesInCells = ps.sizesInCells;
			sizesInPixel = ps.sizesInPixel;
			ccilen = ps.ccIlen;
			Rectangle newbounds = paramdisplaysetSize(ps);
			if (ps.title != null) {
				this.setTitle(ps.title);
			}
			if ((bgcbounds != null) && (newbounds != null)) {
				bgcbounds.x = newbounds.x;
				bgcbounds.y = newbounds.y;
				bgcbounds.width = newbounds.width;
				bgcbounds.height = newbounds.height;
				if (bgcbounds.width > 0) {
					setWidthDimensionInCell(bgcbounds.width);
				}
			}
			break;
		case 1016:
			ParamElementLocation pl = (ParamElementLocation)pe;
			ParamLocationRet plr = new ParamLocationRet();
			// The parent window works out position and bounds into plr and may append reply
			// elements itself.
			getParentBGW().paramdisplaysetLocation(pl, plr, this, Return);
			addwidthcontrol = plr.addWidthControl;
			this.atcolumninpixel = pl.atColumnInPixel;
			// A position is copied from plr only when the element reports a change or its
			// line/column value flag, or carries no earlier position (-1).
			if (pl.changeAtLine || pl.atLineCV || (pl.getAtLine == -1)) {
				this.linePosition = plr.linePosition;
			}
			if (pl.changeAtColumn || pl.atColumnCV || (pl.getAtColumn == -1)) {
				this.columnPosition = plr.columnPosition;
			}
			this.saveCurrentLine = plr.saveCurrentLine;
			// The saved column is reduced by the current width in sizes; for example 30 with 10
			// sizes stores 20.
			this.saveCurrentColumn= plr.saveCurrentColumn - currentSizes;
			if (bgcbounds == null) {
				bgcbounds = new Rectangle();
			}
			if (pl.changeAtColumn) {
				bgcbounds.x = plr.boundsX;
			}
			if (pl.changeAtLine) {
				bgcbounds.y = plr.boundsY;
			}
			bgcbounds.width = plr.boundsWIDTH;
			bgcbounds.height = plr.boundsHEIGHT;
			setWidthDimensionInCell(bgcbounds.width);
			// A pending erase request uses this control's cell position. Returned ids are queued
			// for destruction and echoed as a 2036 element with the erase flag. Scroll is applied
			// only when no erase was pending.
			if (flgerase > 0) {
				Rectangle rect = getRealBounds();
				int[] senderase =
				    parentWindow.componentsetErase(flgerase,
				                             rect.x / parentWindow.getCellWidth(),
				                             rect.y / parentWindow.getCellHeight(),
				                             getCharvaBackground(), fieldserase);
				if (senderase != null &&
				    senderase.length > 0) {
					int i = 0;
					while (i < senderase.length) {
						destroyvectW.add(new Integer(senderase[i]));
						i++;
					}
					Return.add(new ParamElementIntArrayInt((short) 2036,
					                                       flgerase, senderase));
				}
				flgerase = 0;
				fieldserase = null;
			} else if (flgScroll != 0) {
				Rectangle rect = getRealBounds();
				parentWindow.componentsetScroll(flgScroll,
				                          (rect.x / parentWindow.getCellWidth()),
				                          (rect.y / parentWindow.getCellHeight()));
			}
			// The natural size is recomputed only when the parent set the add-width flag, a widget
			// exists and this control is among the parent window's child graphics.
			if (addwidthcontrol && (getComponent() != null) &&
			    (getParentBGW() != null) &&
			    (getParentBGW().childGraphics != null) &&
			    getParentBGW().childGraphics.contains(this)) {
				getParentBGW().loadDimension0(this);
			}
			break;
		case 1017:
			this.displayProp();
			break;
		case 1018:
			 ParamElementImage pi = (ParamElementImage) pe;
			 setImage(-1, -1, pi.imageId, pi.strip);
			 break;
		case 1020:
			intsetVisible(((ParamElementBoolean)pe).getValueBoolean());
			break;
		case 1024:
			setParentWindow(((ParamElementInt)pe).getValueInt());
			break;
		case 1025:
			ParamElementChar pec = (ParamElementChar) pe;
			getParentBGW().setLabelForControl(this, pec.getValueChar());
			break;
		case 1033:
			peiS = (ParamElementIntString) pe;
			this.name = ((ParamElementIntString)pe).getValueString();
			break;
		case 1045:
			setunsetStyleInt(((ParamElementInt) pe).getValueInt(), true);
			break;
		case 1034:
			ps = (ParamElementSize)pe;
			parammodifySize(ps);
			break;
		case 1035:
			ps = (ParamElementSize)pe;
			linesInCells = ps.linesInCells;
			linesInPixel = ps.linesInPixel;
			// Nothing is done when the lines already match the last applied value; otherwise
			// currentLines takes the returned height.
			if (ps.lines != currentLines) {
				currentLines = parammodifyLines(ps);
			}
			break;
		case 1036:
			ps = (ParamElementSize)pe;
			sizesInCells = ps.sizesInCells;
			sizesInPixel = ps.sizesInPixel;
			if (ps.sizes != currentSizes) {
				currentSizes = parammodifySizes(ps);
			}
			break;
		case 1037:
			float[] farray = (((ParamElementArrayFloat)pe).getValueArrayFloat());
			if ((farray != null) && (farray.length == 2)) {
				// Only a two-element array (line, column) is used; arrays of any other length are
				// ignored.
				getParentBGW().parammodifyLocation(this, farray[0], farray[1], Return);
			}
			break;
		case 1038:
			pef = (ParamElementFloat)pe;
			getParentBGW().parammodifyAtLine(this, pef.getValueFloat(), Return);
			// The stored position is one more than the value sent; for example 4.0 is kept as 5.0.
			linePosition = pef.getValueFloat() + 1;
			break;
		case 1039:
			pef = (ParamElementFloat)pe;
			getParentBGW().parammodifyAtColumn(this, pef.getValueFloat(), Return);
			columnPosition = pef.getValueFloat() + 1;
			break;
		case 1046:
			setunsetStyleInt(((ParamElementInt) pe).getValueInt(), false);
			break;
		case 1050 : {
			RemoteBaseGUIControl prt = null;
			int prtid = 0;
			int idx = -1;
			// A plain int gives only the parent id, with index -1. An int pair also gives the
			// position in the parent's child list.
			if (pe instanceof ParamElementInt) {
				prtid = ((ParamElementInt)pe).getValueInt();
			} else if (pe instanceof ParamElementIntInt) {
				idx = ((ParamElementIntInt) pe).getValuePar1();
				prtid = ((ParamElementIntInt)pe).getValueInt();
			}
			if ((prt = getParentBGW().getBGC(prtid)) != null) {
				prt.addChildGraphics(idx, this);
			} else {
				setParentControl(null);
			}
			break;
		}
		case 1053:
			// Each property element calls the matching setProp overload and, when idxprop is zero
			// or more, reports loadRet of the result under that index.
			retVal = setProp(((ParamElementPropArrayInt)pe).getKey(),
					(((ParamElementPropArrayInt)pe).getValueArrayInt()));
			idxprop = ((ParamElementPropArrayInt)pe).getIdxProp();
			if (idxprop >= 0) {
				Return.addElement(new ParamElementPropRet(loadRet(retVal), idxprop));
			}
			break;
		case 1054:
			// Int property values reach setProp as decimal strings and are parsed back there.
			retVal = setProp(new Integer(((ParamElementPropInt)pe).getKey()),
					(new Integer(((ParamElementPropInt)pe).getValueInt())).toString(), 0);
			idxprop = ((ParamElementPropInt)pe).getIdxProp();
			if (idxprop >= 0) {
				Return.addElement(new ParamElementPropRet(loadRet(retVal), idxprop));
			}
			break;
		case 1055:
			retVal = setProp(new Integer(((ParamElementPropArrayString)pe).getKey()),
					(((ParamElementPropArrayString)pe).getValueArrayString()));
			idxprop = ((ParamElementPropArrayString)pe).getIdxProp();
			if (idxprop >= 0) {
				Return.addElement(new ParamElementPropRet(loadRet(retVal), idxprop));
			}
			break;
		case 1056:
			retVal = setProp(new Integer(((ParamElementPropString)pe).getKey()),
					new String(((ParamElementPropString)pe).getValueString()), 	((ParamElementPropString)pe).getLength());
			idxprop = ((ParamElementPropString)pe).getIdxProp();
			if (idxprop >= 0) {
				Return.addElement(new ParamElementPropRet(loadRet(retVal), idxprop));
			}
			break;
		case 1057:
			retVal = setProp(new Integer(((ParamElementPropArrayInt)pe).getKey()),
					(((ParamElementPropArrayInt)pe).getValueArrayByte()), ((ParamElementPropArrayInt)pe).getLength());
			idxprop = ((ParamElementPropArrayInt)pe).getIdxProp();
			if (idxprop >= 0) {
				Return.addElement(new ParamElementPropRet(loadRet(retVal), idxprop));
			}
			break;
		case 1058:
			int[] parint = ((ParamElementPropArrayInt)pe).getValueArrayInt();
			retVal = setProp(((ParamElementPropArrayInt)pe).getKey(), parint);
			idxprop = ((ParamElementPropArrayInt)pe).getIdxProp();
			if (idxprop >= 0) {
				Return.addElement(new ParamElementPropRet(loadRet(retVal), idxprop));
			}
			break;
		case 1059:
			addControl(srvid, resultW);
			break;
		case 1061:
			loadParamDISPLAY(Return, resultW, (ParamElementDISPLAY)pe, destroyvectW);
			break;
		case 1064:
			int[] arrint = new int[2];
			arrint[0] = ((ParamElementIntInt)pe).getValuePar1();
			arrint[1] = ((ParamElementIntInt)pe).getValueInt();
			setElementAt(arrint);
			break;
		case 1065:
			setElementAt(((ParamElementInt)pe).getValueInt());
			break;
		case 1067:
			setControlInfo(((ParamElementInt)pe).getValueInt());
			break;
		// Erase and scroll requests are only stored here and take effect at the next location
		// element.
		case 2036:
			this.flgerase = ((ParamElementIntArrayInt) pe).getValuePar1();
			this.fieldserase = ((ParamElementIntArrayInt) pe).getValueArrayInt();
			break;
		case 2043:
			this.flgScroll = ((ParamElementInt) pe).getValueInt();
		}
	}


	public ParamVector sendParams(ParamVector paramCS) {
		return sendParams(paramCS, null, null);
	}
	
	/**
	 * Handles the elements in order. Returns null instead of an empty vector when no element
	 * produced a reply.
	 */
	public ParamVector sendParams(ParamVector paramCS, ParamVector resultW, Vector destroyvectW) {
		ParamVector Return = new ParamVector();
		ParamVElement pe = null;
		Enumeration params = paramCS.elements();
		Vector destroyvect = destroyvectW;
		if (destroyvect == null) {
			destroyvect = new Vector();
		}
		while (params.hasMoreElements()) {
			pe = (ParamVElement)params.nextElement();
			loadParams(Return, resultW, pe, destroyvect);
		}
		// Without a caller-supplied list, the ids collected here are destroyed by the parent
		// window, which must then exist. With a caller list, destruction is left to the caller.
		if (destroyvectW == null) {
			parentWindow.destroyChild(destroyvect);
			destroyvect.removeAllElements();
		}
		if (Return.size() > 0) {
			return Return;
		} else {
			return null;
		}
	}
	
	public boolean isControlEditor() {
		return isControlEditor;
	}
	
	/**
	 * Method used on client side to handle the response.
	 * 
	 * @param rra 
	 * @param keyOnly
	 */
	public void handleResponse(int eventAction, RemoteRecordAccept rra , boolean keyOnly) {
	}

	public abstract void handleResponse(int eventAction, int eventId);

	public boolean isTemporary() {
		return temporary;
	}

	/**
	 * Moves the parent's current column forward by the new width: directly when placed by pixel
	 * column, otherwise converted to cells (40 px at 8-px cells adds 5).
	 */
	public void adjustReturnLoadDimension0(float retdimwidth) {
		if (this.atcolumninpixel) {
			getParentBGW().setCurrentColumn(null, (getParentBGW().getCurrentColumn() + retdimwidth));
		} else {
			getParentBGW().setCurrentColumn(null, (getParentBGW().getCurrentColumn() + (retdimwidth / getParentBGW().getCellWidth())));
		}
		setWidthDimensionInCell(retdimwidth);
	}
	public void setObjId(int i) {
		this.objId = i;
	}
	
	public int getObjId() {
		return this.objId;
	}
	
	public int getX() {
		return this.x;
	}
	
	public int getY() {
		return this.y;
	}

	/**
	 * Resets attributes and flags to their constructor values and creates a new listener set. The
	 * widget, parent, server id, sizes, positions, bounds and controlinfo are not reset.
	 */
	protected void clear() {
		name = null;
		isInToolBar = false;
		font = null;
		fontId = -1;
		key = null;
		visible = true;
		auto = false;
		noEcho = false;
		update = false;
		reverse = false;
		beep = false;
		tab = false;
		prompt = false;
		enable = true;
		activeAccept = false;
		background = null;
		foreground = null;
		backgroundIndex = -1;
		foregroundIndex = -1;

		width = 0;
		height = 0;
		x = 0;
		y = 0;
		tooltipText = null;
		cobolFocusListeners = new HashSet();
		isControlEditor = false;
		isSizeSet = false;
		temporary = false;
		addwidthcontrol = false;
		atcolumninpixel = false;
		objId = 0;
		flgerase = 0;
		fieldserase = null;
		flgScroll = 0;
	}
	
	public float getLinePos() {
		return linePosition;
	}

	public float getColumnPos() {
		return columnPosition;
	}
	
	public float getLines() {
		return currentLines;
	}
	
	public float getSizes() {
		return currentSizes;
	}

	/**
	 * Only the first non-zero result is kept; for example 80 px at 8-px cells gives 10. A zero
	 * width leaves the value at 0, so a later call can still set it.
	 */
	private void setWidthDimensionInCell(float f) {
		if (widthdimensionincell == 0) {
			widthdimensionincell = f / getParentBGW().getCellWidth();			
		}
	}
	
	public float getWidthDimensionInCell() {
		return widthdimensionincell;
	}
	
	public void removeChildsGraphics() {
	}
	
	/**
	 * Removes this control from its parent control, if any, and then lets subclasses drop their
	 * own children.
	 */
	public void deleteChildGraphics() {
		if (parentControl != null) {
			parentControl.deleteChildGraphics(this);
		}
		removeChildsGraphics();
	}

	protected void deleteChildGraphics(RemoteBaseGUIControl ctl) {
		// default: no action to be performed
	}
	
	public void setParentControl(RemoteBaseGUIControl rbgc) {
		parentControl = rbgc;
	}
	
	public RemoteBaseGUIControl getParentControl() {
		return parentControl;
	}
	
	/**
	 * adds a control as a child of this control
	 * specifies an insertion position in childGraphics list
	 * @param index
	 * @param ctl
	 * @return index used, -1 if the control cannot have children
	 */
	public int addChildGraphics(int index, RemoteBaseGUIControl ctl) {
		return -1;
	}
	
	public void setServerId(int sid) {
		srvid = sid;
	}
	
	public int getServerId() {
		return srvid;
	}
	
	public int getInputLen() {
		return ccilen;
	}
	
	public void removeTerminalAcceptAndHeader(Vector destrctl) {
		if (this instanceof RemoteTerminalAccept) {
			destrctl.add(new Integer(getServerId()));
		}		
	}

	/**
	 * Only a ScaleLayout supplies a per-type default; any other layout gives 0.
	 */
	protected int getDefaultLayoutData(VelteraLayout l) {
		if (l instanceof ScaleLayout) {
			return ((ScaleLayout)l).getDefaultLayoutData(getType());
		} else {
			return 0;
		}
	}
	
	public abstract String getType();
	
	protected void setLayoutData(int ld) {
		// layout data is not supported
	} 

	protected int getLayoutData(VelteraLayout l) {
		return getDefaultLayoutData(l);
	}
	
	protected void setMaxWidth(int mw) {
		maxWidth = mw;
	}
	
	protected void setMinWidth(int mw) {
		minWidth = mw;
	}
	
	protected int getMaxWidth() {
		return maxWidth;
	}
	
	protected int getMinWidth() {
		return minWidth;
	}
	
	protected void setMaxHeight(int mh) {
		maxHeight = mh;
	}
	
	protected void setMinHeight(int mh) {
		minHeight = mh;
	}
	
	protected int getMaxHeight() {
		return maxHeight;
	}
	
	protected int getMinHeight() {
		return minHeight;
	}

	int getLine() {
		return this.y / parentWindow.getCellHeight();
	}
	
	protected int getColumn() {
		return this.x / parentWindow.getCellWidth();
	}

	protected int getLength() {
		return this.width / parentWindow.getCellWidth();
	}

	public boolean isOnCharTerminal() {
		return false;
	}
	
	public boolean containsActiveAcceptField() {
		return getActiveAccept();
	}
	
	public boolean isTerminalEmulation() {
		return (this instanceof RemoteTerminalDisplay) || (this instanceof RemoteTerminalAccept);
	}

	public GuiFactoryImpl getGuiFactory(){
		return gf;
	}

	/**
	 * Returns null when there is no parent or the parent added no values, so callers then attach
	 * no data.
	 */
	protected ParamVector loadAllWindowDataValue() {
		ParamVector Return = null;
		if (parentWindow != null) {
			Return = new ParamVector();
			parentWindow.sendAllValue(Return);
		}
		if (Return != null && Return.size() > 0) {
			return Return;
		}
		return null;
	}
	public void setControlAcceptInfo(int t) {
		this.acceptinfo=t;
	}
	public int getsetControlAcceptInfo() {
		return this.acceptinfo;
	}
	
	public Navigable getParentControlNV() { 
		return parentControl;
	}

	public boolean getNoTab() {
		return noTab;
	}

	/**
	 * Only the type "group" maps to 0. isValidRemoteControl below needs a positive server id and a
	 * type other than group.
	 */
	public int getControlPeerType() {
		if (getType().equals("group")) {
			return 0;
		}
		return 1;
	}

	public boolean isValidRemoteControl() {
		return srvid > 0 && getControlPeerType() > 0;
	}
	
	public boolean getContainsChildCTRL() {
		return true;		
	}
	
	public boolean controlPeerisEnabled() {
		return isEnabled();
	}
	
	public boolean controlPeerisVisible() {
		return isVisible();
	}
	
	public boolean controlPeerisEnabledAttr() {
		return isEnabled();
	}

	public boolean controlPeerisVisibleAttr() {
		return isVisible();
	}
	
	public LocLinkedList getChildGraphics() {
		return childGraphics;
	}
	
	public void setProtectedWithColor(boolean b) {
		protectedwithcolor = b;
	}
	
	public boolean isProtectedField() {
		return getProtectedWithColor();		
	}

	public boolean getProtectedWithColor() {
		return protectedwithcolor;
	}

	public void setControlInfo(int b) {
		this.controlinfo = b;
	}

	public int getControlInfo() {
		return controlinfo;
	}

	/**
	 * controlinfo is read as bits: 1 or 2 for procedure, 4 for before, 8 for after, 0x80 for
	 * refresh and 0x10 or 0x20 for the term/exc value check.
	 */
	public boolean hasProcedure() {
		return ((controlinfo&1) == 1) ||
			((controlinfo&2) == 2);
	}
	
	public boolean hasBeforeProcedure() {
		return (controlinfo&4) == 4;
	}
	
	public boolean hasAfterProcedure() {
		return (controlinfo&8) == 8;
	}
	
	public boolean hasRefresh() {
		return (controlinfo&0x80) == 0x80;
	}
	
	public boolean hasTermExcValue() {
		return (controlinfo&0x20) == 0x20 ||
			(controlinfo&0x10) == 0x10;
	}
	
	/**
	 * Only an active input field with a parent and an input length above zero sends its value, as
	 * one 1042 element holding its server id. Otherwise the result is null.
	 */
	public ParamVector sendValue() {
		ParamVector Return = null;
		if (parentWindow != null && getActiveAccept() &&
		    isInputField() && getInputLen() > 0) {
			Return = new ParamVector();
			Return.add(new ParamElementIntString((short) 1042, getServerId(), new String(getValue())));
		}
		return Return;
	}

	public boolean isWillVisible() {
		return visible;
	}

	private void debugFocus() {
	}

	public boolean hasNextInGroupNV() {
		return false;
	}

	public String getPropNV(int p) {
		return getProp(p);
	}

	public String getValueNV() {
		return getValue();
	}
	
	public boolean getNoGroupTab() {
		return false;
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
}
