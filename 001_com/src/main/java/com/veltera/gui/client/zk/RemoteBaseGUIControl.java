/*
 * Base class for ZK-hosted screen controls. It keeps a control's state (colors, font, size,
 * location, flags and event lists) in fields until a PicobolWidget exists, then copies that state
 * onto the widget in intInitialize. Server commands arrive as ParamVElement lists through
 * sendParams, and loadParams dispatches each one to setters, size and location calculations or
 * setProp, collecting replies in ParamVectors. ZK mouse, key, user and change events are turned
 * into RemoteRecordAccept or RemoteChangeFocusEvent records and pushed to the parent window's main
 * window. Focus can move locally or through a server round trip, decided by the controlinfo bits
 * and the window's accept info. Subclasses provide the widget, the value, the title and the
 * conversion from character units to pixels through the abstract methods.
 */
package com.veltera.gui.client.zk;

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
import com.veltera.rts.GuiDef;

import java.awt.AWTKeyStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Label;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.HtmlBasedComponent;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.InputEvent;
import org.zkoss.zk.ui.event.KeyEvent;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.impl.XulElement;

/**
 * The control registers itself as its own CobolFocusListener in intInitialize, so
 * processCobolFocusEvent reaches this class's focusGained and focusLost.
 */
public abstract class RemoteBaseGUIControl implements
CobolFocusListener, CobolFocusable, 
EventListener,
BaseRemoteObject, Constants, Cloneable, Navigable {
	public final String rcsid = "$Id$";

	final static float DEFAULT_BITMAP_WIDTH = 16;
	final static float DEFAULT_BITMAP_HEIGHT = 15;
	/**
	 * ACCEPT, DISPLAY, INQUIRE and MODIFY are distinct powers of two, so they can be combined as
	 * bit flags; DECLARATION_TIME is zero, meaning no bit is set.
	 */
	static final int DECLARATION_TIME = 0;
	static final int ACCEPT_TIME = 1;
	static final int DISPLAY_TIME = 2;
	static final int INQUIRE_TIME = 4;
	static final int MODIFY_TIME = 8;
	
	final static int UNIT_DEFAULT = 0;
	final static int UNIT_PIXEL = 1;
	final static int UNIT_CELL = 2;
	
	/**
	 * buildTitle uses this to turn platform line separators into '\n' before it emits <br>; "\n"
	 * is the fallback when the property is absent.
	 */
	private static final String eol = System.getProperty("line.separator", "\n");

	// Parent window
	int parentWindowId;
	/**
	 * Resolved from parentWindowId through the client id registry in setParentWindow(int); most
	 * event and focus code casts it to RemoteDisplayWindow.
	 */
	RemoteBaseGUIWindow parentWindow;

	// Widget associated with this control
	protected PicobolWidget guiComponent;

	// Control name (if any)
	String name;

	// Control is contained in a remote display toolbar
	boolean isInToolBar = false;

	// Font used by this control
	LocalFontCmp font;
	/**
	 * -1 means no font id has been applied; setFont(int) stores the id even when the lookup finds
	 * no font.
	 */
	int fontId = -1;
	String key;
	/**
	 * Only authoritative while no widget exists; once guiComponent is set, isVisible reads the
	 * widget instead.
	 */
	boolean visible = true;

	boolean auto;
	boolean noEcho;
	boolean update;
	boolean reverse;
	boolean beep;
	boolean tab;
	boolean prompt;
	boolean enable = true;
	/**
	 * Ignored by setActiveAccept while protectedwithcolor is true; sendValue and local focus moves
	 * require it.
	 */
	boolean activeAccept;

	private Color background;
	private Color foreground;
	/**
	 * Palette indexes, with -1 meaning the color was not set from the palette; intInitialize
	 * prefers an explicit Color and uses an index only when the Color is null.
	 */
	private int backgroundIndex = -1;
	private int foregroundIndex = -1;

	// AWT features

	int width;
	int height;
	int x;
	int y;
	Object popupMenu;
	Object popupListener;
	RemoteDisplayToolBar parentToolbar;
	String tooltipText;

	/**
	 * A HashSet, so adding the same listener twice keeps one entry; clone and clear replace it
	 * with a new set so copies never share listeners.
	 */
	private HashSet cobolFocusListeners = new HashSet();

	boolean isControlEditor;

	/**
	 * Set by setSize to width > 0, so a zero width leaves loadDimension0 free to derive the width
	 * from the title.
	 */
	boolean isSizeSet;

	boolean temporary;
	/**
	 * Driven by style bit 0x8000 in setunsetStyleInt; when true at intInitialize time, onChanging
	 * is listened to and NTF_CHANGED events are sent.
	 */
	boolean notifychange;

	/**
	 * Copied from the container's location result; loadDimension0 and the P_C_LOCATION case only
	 * resize the control when it is true.
	 */
	private boolean addwidthcontrol;
	private boolean atcolumninpixel;
	private int objId;
	/**
	 * flgerase and fieldserase hold an erase request from P_W_ERASE_FIELDS until the next
	 * P_C_LOCATION applies it and resets them to 0 and null.
	 */
	private int flgerase;
	private int[] fieldserase;
	private int flgScroll;

	/**
	 * Last lines and sizes applied; the MODIFY_LINES and MODIFY_SIZES cases skip work when the
	 * incoming value equals these.
	 */
	private float currentLines; 
	protected float currentSizes; 
	private float linePosition;
	private float columnPosition;

	private float saveCurrentLine;
	private float saveCurrentColumn;

	/**
	 * Width in cells, set only while it is still zero, so the first positive width recorded wins.
	 */
	protected float widthdimensionincell;

	private Rectangle bgcbounds;
	/**
	 * Recomputed in paramdisplaysetSize: true when no bounds are kept or both kept width and
	 * height are -1, which makes that method return the new bounds.
	 */
	private boolean boundsWIDTHHEIGHT = true;

	RemoteBaseGUIControl parentControl;
	LocLinkedList childGraphics;

	protected int srvid;
	/**
	 * Input length taken from the size parameter; sendValue sends nothing when it is zero or
	 * negative.
	 */
	protected int ccilen;
	protected int deltaMWheight=0;
	/**
	 * -1 means no explicit layout data, so getLayoutData asks the layout for a per-type default.
	 */
	int layoutData = -1;
	int maxWidth;
	int maxHeight;
	int minWidth;
	int minHeight;

	boolean linesInCells;
	boolean linesInPixel;
	boolean sizesInCells;
	boolean sizesInPixel;

	protected String title="";
	/**
	 * Exclusion mode read by isExcludedEvent: -1 defers to gf.isExcludedEvent, 0 excludes nothing,
	 * 1 excludes only events listed in eventlist.
	 */
	protected int excludeeventlist=-1; 
	protected Vector eventlist;
	protected GuiFactoryImpl gf;
	
	protected String cssstylename;
	private int acceptinfo;
	private boolean protectedwithcolor;
	/**
	 * Bit mask set by P_C_INFO and read by hasProcedure, hasBeforeProcedure, hasAfterProcedure,
	 * hasRefresh and hasTermExcValue; a zero value on the current owner is one of the conditions
	 * for moving focus without the server.
	 */
	private int controlinfo;
	protected boolean noTab;
	protected boolean styleUseTab;
	/**
	 * Set by destroy so onEvent ignores events that arrive after the widget has been released.
	 */
	private boolean destroyed;
	protected boolean bitmapStyle;
	
	public RemoteBaseGUIControl(GuiFactoryImpl gf) {
		super();	
		this.gf = gf;
	}
	

	public RemoteBaseGUIControl(GuiFactoryImpl gf,String name) {
		this(gf);
		this.name = name;
	}

	/**
	 * ZK listener registered in intInitialize. Events are dropped when there is no parent window
	 * or the control has been destroyed. Mouse events always reach mousePressed, while key events
	 * are handled only when this control is the window's focus owner, so keys typed into a control
	 * that lost focus are ignored.
	 */
	public void onEvent(Event event) throws UiException, InterruptedException {
		RemoteDisplayWindow rdw = (RemoteDisplayWindow)parentWindow;
		if (rdw == null)
			return;
		RemoteBaseGUIControl fown = (RemoteBaseGUIControl)rdw.getFocusOwner();

		String c = null;
		if (destroyed)
			return;

		// Stops the event here so ancestor components with their own listeners do not handle it a
		// second time.
		event.stopPropagation();
		Object value = event.getData();

		if (event instanceof MouseEvent) {
			if (gf.getDebugflg()> 10)
			System.out.println("ZK: onEvent ["+event+"]");
			mousePressed((MouseEvent)(Object)event);
		} else if (event instanceof KeyEvent && fown == this) {
			if (gf.getDebugflg()> 10)
			System.out.println("ZK: onEvent ["+event+"]");
			KeyEvent ke = (KeyEvent)(Object)event;
			keyPressed(ke);
		} else if (event.getName().equals("onUser") && value instanceof Object[]) {
			Object[] obj = (Object[])value;
			String[] dobj = (String[])obj;
			c = dobj[0].toString();

			int flg = 0;
			if (c.equals("KEYDOWN") && fown == this) {
				c = dobj[1].toString();
				KeyEvent ke = null;
				// Only Tab (key code 9) is turned into a synthetic KeyEvent, with the shift flag
				// taken from the "true"/"false" string, so client-side Tab follows the same
				// keyPressed path as a real key; other codes are dropped.
				if (c.equals("9")) {
					String shift = dobj[2].toString();
					if (shift.equals("false")) {
						ke = new KeyEvent("KEYDOWN", null, 9, false, false, false);
						keyPressed(ke);
					} else if (shift.equals("true")) {
						ke = new KeyEvent("KEYDOWN", null, 9, false, true, false);
						keyPressed(ke);
					}
				}
			} else if (c.equals("MOUSEDOWN") ) {
				if ( !isExcludedEvent(GuiDef.CMD_GOTO))
				mousePressed((MouseEvent)null);
			}
		} 
		else if (event.getName().equals("onChanging") && notifychange) {
			InputEvent ie = (InputEvent)(Object)event;
			setValue(ie.getValue());
			
			CobolEventCouple cc = new CobolEventCouple(this,
					new RemoteRecordAccept(6, GuiDef.W_EVENT,
							GuiDef.NTF_CHANGED, (short)(ie.getStart()+1), 0, true,true,true));
			pushEvent(cc);
		} else if (event.getName().equals("onFocus")) {
		}

	}

	// ---------------------------------------
	// Remoting methods
	// ---------------------------------------

	public String getName() {
		return name;
	}

	/**
	 * Set events to a control
	 * 
	 * @param ei
	 *            an object containing the events information
	 */
	public void setEvents(Object ei) {
	}

	/**
	 * While the field is protected with color, the flag and the widget are left unchanged; passing
	 * false always clears the protection, so a later setActiveAccept(true) takes effect. Example:
	 * with protection on, false leaves activeAccept as it was but unprotects, and the next true
	 * sets it.
	 */
	public void setActiveAccept(boolean al) {
		
		if ( !protectedwithcolor) {
			activeAccept = al;
			if (guiComponent != null) {
				guiComponent.setActiveAccept( al);
			}
		}
		if ( !al)
			setProtectedWithColor( false);
	} // setActiveAccept

	public void asyncProcessEvent(Object evt) {
	}

	protected PicobolWidget getComponent() {
		return guiComponent;
	}

	/**
	 * Requires a widget; with guiComponent null this throws a NullPointerException.
	 */
	protected Component getImageComponent() {
		return guiComponent.getImageComponent();
	}

	protected void setComponent(PicobolWidget comp) {
		guiComponent = comp;
	}

	/**
	 * Set the parent window for this control
	 * 
	 * @param rbgw
	 *            the parent window of the control
	 */

	public void setParentWindow(RemoteBaseGUIWindow rbgw) {

		int idw = 0;
		if(rbgw instanceof RemoteDisplayWindow)
			idw = ((RemoteDisplayWindow)rbgw).getId();
		
		setParentWindow(idw);
	}

	/**
	 * destroy passes -1 here to detach the control; parentWindow becomes whatever the registry
	 * returns for that id.
	 */
	public void setParentWindow(int windowId) {
		parentWindowId = windowId;
		parentWindow = (RemoteBaseGUIWindow)gf.getClient().getId(parentWindowId);
	}

	public int getParentWindowId() {
		return parentWindowId;
	}

	
	/**
	 * get a boolean indicating if the return key will be automatically
	 * translated to next-event in a cobol accept
	 */
	public boolean getAuto() {
		return (auto);
	} 

	/**
	 * get a boolean indicating if the control takes part in the active accept
	 */
	public boolean getActiveAccept() {
		return (activeAccept);
	} 

	/**
	 * set the auto flag for a control (entry-field,check-box only)
	 */
	public void setAuto(boolean flag) {
		auto = flag;
	} 

	/**
	 * Set the echo mode: if it is true, then no character are drawn when the
	 * user types on the field
	 * 
	 * @param flag
	 *            echo mode
	 */
	public void setNoecho(boolean flag) {
		noEcho = flag;
	}
	
	public boolean getNoecho() {
		return (noEcho);
	}

	/**
	 * set the reverse flag for a control (entry-field,check-box only)
	 */
	public void setReverse(boolean flag) {
		reverse = flag;
	} 

	/**
	 * set the bell flag for a control (entry-field,check-box only)
	 */
	public void setBeep(boolean flag) {
		beep = flag;
	} 

	/**
	 * get the tab flag for a control (entry-field only)
	 */
	public boolean getTab() {
		return (tab);
	} 

	/**
	 * set the tab flag for a control (entry-field only)
	 */
	public void setTab(boolean flag) {
		tab = flag;
	}
	
	/**
	 * Query the prompt flag for this control
	 */
	public boolean getPrompt() {
		return (prompt);
	}
	
	/**
	 * Enable/Disable the title update for this control
	 * 
	 * @param flag
	 *            prompt flag (if true, the title will not be modified
	 */
	public void setPrompt(boolean flag) {
		prompt = flag;
	}

	/**
	 * Build an HTML title from a plain text
	 */
	public static String buildTitle(String t) {
		// Plain form: no mnemonic underline (index -1 never matches a position) and no centering.
		return buildTitle(t, -1, false);
	}

	/**
	 * Text that already starts with <html, in any case, is returned unchanged. Otherwise each
	 * character is escaped for HTML, newlines become <br>, and the character at mnemonicIndex is
	 * wrapped in <u></u>. Example: "A  b" becomes "<html><body>A &nbsp;b</body></html>", because
	 * the second of two blanks is written as &nbsp;. A null t throws a NullPointerException.
	 */
	public static String buildTitle(String t, int mnemonicIndex, boolean centered) {
		if (t.toUpperCase().startsWith("<HTML"))
			return t;
		StringBuffer result = new StringBuffer();
		result.append("<html><body>");
		if (centered)
			result.append("<center>");
		// Each platform separator is turned into one '\n', so a "\r\n" line ending gives a single
		// <br> instead of an extra character.
		if (!eol.equals("\n"))
			t = t.replaceAll(eol, "\n");
		char[] tChars = t.toCharArray();
		for (int i = 0; i < tChars.length; i++) {
			if (mnemonicIndex == i)
				result.append("<u>");
			switch (tChars[i]) {
			case '\n':
				result.append("<br>");
				break;
			case ' ':
				// leading and repeated blanks must stay visible
				if (i != 0 && tChars[i - 1] != ' ')
					result.append(' ');
				else
					result.append("&nbsp;");
				break;
			case '"':
				result.append("&quot;");
				break;
			case '&':
				result.append("&amp;");
				break;
			case '<':
				result.append("&lt;");
				break;
			case '>':
				result.append("&gt;");
				break;
			default:
				// Characters above U+00FF are written as decimal references, e.g. the euro sign
				// U+20AC becomes "&#8364;"; Latin-1 characters are copied as they are.
				if (tChars[i] > '\u00ff')
					result.append("&#" + (int)tChars[i] + ";");
				else
					result.append(tChars[i]);
				break;
			}
			if (mnemonicIndex == i)
				result.append("</u>");
		}
		if (centered)
			result.append("</center>");
		result.append("</body></html>");
		return result.toString();
	}
	
	/**
	 * Set a key for this control
	 * 
	 * @param nl
	 *            the control's key
	 */
	public void setKey(String nl) {
		key = nl;
	}

		/**
	 * Query the control for it's key
	 * @return the control's key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * Set background color of this control using an index in the palette
	 * 
	 * @param idx
	 *            the color index
	 */
	public void setColorBackgroundIdx(int idx) {
		// A palette index with no color (null lookup) leaves both the stored index and the color
		// unchanged. When cssstylename is set, the color is only stored, so the widget keeps its
		// CSS styling.
		Color c;
		if (( c = gf.getRemotePalette().getDefaultColor(idx)) != null) {
			backgroundIndex = idx;
			background = c;
			if ( cssstylename == null &&
					guiComponent != null) {
				guiComponent.setBackground(background);
			}
		}
	}

	/**
	 * Set background color of this control using an RGB color
	 * 
	 * @param r
	 *            the red color's component
	 * @param g
	 *            the green color's component
	 * @param b
	 *            the blue color's component
	 */
	public void setColorBackground(int r, int g, int b) {
		// backgroundIndex is not touched here, so getColorBackgroundIdx can still report an
		// earlier palette index after an RGB color is set.
		background = new Color(r,g,b);
		if (  cssstylename == null &&
				guiComponent != null) {
			guiComponent.setBackground(new Color(r,g,b));
		}
	}

	/**
	 * Set foreground color of this control using an index in the palette
	 * 
	 * @param idx
	 *            the color index
	 */
	public void setColorForegroundIdx(int idx) {
		// Same rules as the background variant: an unknown index changes nothing, and CSS-styled
		// controls only store the value.
		Color c;
		if (( c = gf.getRemotePalette().getDefaultColor(idx)) != null) {
			foregroundIndex = idx;
			foreground = c;
			if (  cssstylename == null && guiComponent != null) {
				guiComponent.setForeground(foreground);
			}
		}
	}

	/**
	 * Set foreground color of this control using an RGB color
	 * 
	 * @param r
	 *            the red color's component
	 * @param g
	 *            the green color's component
	 * @param b
	 *            the blue color's component
	 */
	public void setColorForeground(int r, int g, int b) {
		// foregroundIndex stays as it was, as with the RGB background setter.
		foreground = new Color(r,g,b);
		if ( cssstylename == null && 
				guiComponent != null) {
			guiComponent.setForeground(new Color(r,g,b));
		}
	}

	/**
	 * Once a widget exists, its own state wins over the stored flag.
	 */
	public boolean isVisible() {
		if (guiComponent == null)
			return visible;
		else
			return guiComponent.isVisible();
	}

	/**
	 * Adds a P_C_VALUE reply only when the subclass's setValue returns non-null text.
	 */
	private void intsetValue(ParamVector result, String val) {
		String strv;
		if ((strv = setValue(val)) != null) {
			result.addElement(new ParamElementString(ParamsValues.P_C_VALUE, strv));
		}
	}

	/**
	 * Terminal displays are shown or hidden at once; other controls are handed to the container
	 * through addVisibleControl, and with no container only the flag changes.
	 */
	public void intsetVisible(boolean b) {
		visible = b;
		if (this instanceof RemoteTerminalDisplay) {
			setVisible(visible);
		} else {
			if (getParentBGW() != null)
				getParentBGW().addVisibleControl(this);
		}
	}
	
	/**
	 * Show or hide this control using the stored visible flag
	 */
	public void setVisible() {
		// Reapplies the stored flag; requestFocus uses this after taking the control off the
		// container's temporary visible list.
		setVisible(visible);
	} 

	/**
	 * Show or hide this control
	 * 
	 * @param v
	 *            visible flag
	 */
	public void setVisible(boolean v) {
		visible = v;
		if (guiComponent != null) {
			guiComponent.setVisible(v);
		}
	} 

	/**
	 * Enable or disable this control
	 * 
	 * @param e
	 *            enable flag
	 */
	public void setEnabled(boolean e) {
		enable = e;
		if (guiComponent != null) {
			guiComponent.setEnabled(e);
		}

	} //setEnabled

	/**
	 * Hook; when a subclass returns true, focusGained always attaches the whole window's data to
	 * the focus record.
	 */
	protected boolean hasToSetAllData() {
		return false;
	}

	/**
	 * Acts only on goto focus events, for non-editor controls that have a parent window. It either
	 * moves focus locally or pushes a record to the server with the data it needs. It always ends
	 * by updating the window's cursor value from getCursor.
	 */
	public void focusGained(CobolFocusEvent e) {

		if (e.isGoto() && !isControlEditor && parentWindow != null) {
			RemoteDisplayWindow rdw = (RemoteDisplayWindow)parentWindow;
			RemoteBaseGUIControl fown = null;
			if ( rdw != null)
			fown = (RemoteBaseGUIControl)rdw.getPreviousFocusOwner();

			boolean send = true;

			RemoteRecordAccept rra = new RemoteRecordAccept(16, 20, 0);
		if (hasToSetAllData()) {
			
			rra.setAllData(loadAllWindowDataValue());
		}
		else if (rdw != null && fown != null && 
			activeAccept && !isSelfAct() &&
			fown.controlinfo == 0 && rdw.getAcceptInfo() == 0 &&
			!hasBeforeProcedure()
			) {
			// the focus moves locally without notifying the server
			send = false;
			if ( rdw != null)
				rdw.setNewLocalFocusOwner(fown, this);
		}
		
		if (send) {
			// Attached data, unless hasToSetAllData already filled it: the whole window when the
			// previous owner has an after procedure or this control has a before procedure;
			// otherwise this control's sendValue() result when the previous owner has refresh or a
			// procedure; otherwise nothing.
			if ( rra.getAllData() == null)
			{
				if (fown != null && fown.hasAfterProcedure() ||
						 hasBeforeProcedure())
					rra.setAllData(loadAllWindowDataValue());
				else
					if (fown != null && (fown.hasRefresh() ||
							fown.hasProcedure())) 
					rra.setAllData(sendValue());
			}
			
			pushEvent(new CobolEventCouple(this, rra));
		}
		if ( rdw != null)
		rdw.setCursorValue(getCursor());
	}
	} // focusGained

	public void focusLost(CobolFocusEvent e) {
	}

	/**
	 * Converts a ZK key event into a cobol function through the virtual keyboard. It then handles
	 * the default and escape buttons first, hotkeys next, and finally navigation, termination and
	 * exception keys through intKeyPressed.
	 */
	public void keyPressed(KeyEvent evt) {
		CobolEventCouple cc = null;
		RemoteDisplayWindow rdw = (RemoteDisplayWindow)parentWindow;
		int keycode = evt.getKeyCode();
		int modifiers = 0;
		// Alt, Ctrl and Shift map to 8, 2 and 1, the values of AWT's legacy ALT_MASK, CTRL_MASK
		// and SHIFT_MASK, which is what AWTKeyStroke expects here.
		if (evt.isAltKey()) {
			modifiers |= 8;
		}
		if (evt.isCtrlKey()) {
			modifiers |= 2;
		}
		if (evt.isShiftKey()) {
			modifiers |= 1;
		}
		boolean onKeyRelease = true;
		char keychar = AWTKeyStroke.getAWTKeyStroke(keycode,modifiers, onKeyRelease).getKeyChar();
		MyKeyEvent eawt = new MyKeyEvent();
		eawt.setKeyChar(keychar);
		eawt.setKeyCode(keycode);
		eawt.setShiftDown(evt.isShiftKey());
		eawt.setControlDown(evt.isCtrlKey());
		eawt.setAltDown(evt.isAltKey());
		int cobFun = gf.getZKRemoteVirtualKeyboard().mapKey(eawt);

		// Keys the virtual keyboard maps to T_INVA have no cobol function and are ignored.
		if ((cobFun & VirtualKeyboard.T_INVA) == VirtualKeyboard.T_INVA) {
			return;
		}

				// The escape button is only checked when no default button matched. A matched
				// default button with Enter returns without pushing anything; any other matched
				// button event is pushed, and key processing stops there.
				if ( rdw != null) {
			cc = parentWindow.checkDefaultButton(cobFun);
			if (cc == null) // escape is checked only when there is no default button
				cc = parentWindow.checkEscapeButton(cobFun);
			else {
				if ( evt.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER)
					return;
			}
			if (cc != null)
			{
				pushEvent(cc); // to send an escape or default button
				return;
			}
		}

		// Hotkeys are sent with the hot key string for the current modifiers. Editing and
		// termination keys go on only when requestFocusLostComponent allows it (true in this
		// class). Exception keys go straight to intKeyPressed.
		if (VirtualKeyboard.isHotkey(cobFun)) {
			pushEvent(new CobolEventCouple(this, RemoteRecordAccept.getHotkeyEvent(cobFun, auto,gf.getZKRemoteVirtualKeyboard().getHotKey(cobFun, evt.isShiftKey(),evt.isCtrlKey(), evt.isAltKey()))));
		} else if (VirtualKeyboard.isScreenEditing(cobFun)
				|| VirtualKeyboard.isTermination(cobFun)) {
			if (requestFocusLostComponent((RemoteBaseGUIControl)null))
				intKeyPressed(cobFun, false, null);
		} else if (VirtualKeyboard.isException(cobFun)) {
			intKeyPressed(cobFun, false, null);
		}
	}

	/**
	 * Handles one cobol function code: screen-editing codes move focus locally or through a
	 * RemoteChangeFocusEvent, exception codes push a RemoteRecordAccept, and termination codes
	 * push a termination RemoteChangeFocusEvent. Editing wins when a code is both editing and
	 * termination.
	 */
	public void intKeyPressed(int cobFun, boolean auto1, String hotKeyStr) {
		boolean next, prev;
		RemoteBaseGUIControl bgctemp = null;
		next = prev = false;
		RemoteDisplayWindow rdw = (RemoteDisplayWindow)parentWindow;
		if ((cobFun & VirtualKeyboard.T_INVA) == VirtualKeyboard.T_INVA) {
			return;
		}

		if (VirtualKeyboard.isScreenEditing(cobFun)) {
			// Editor controls used in design mode do not take part in field navigation.
			if (isControlEditor)
				return;

			RemoteChangeFocusEvent rcfe = new RemoteChangeFocusEvent(8, cobFun, auto1, getCursor());
			rcfe.setWait(false);
			// The next control is computed locally only when this control's controlinfo and the
			// window's accept info are both zero; otherwise bgctemp stays null and the server
			// decides where focus goes.
			if (controlinfo == 0 && rdw.getAcceptInfo() == 0) {
				int editing = VirtualKeyboard.editing(cobFun);
				// wrap is passed as true only for pure editing keys, and false when the same code
				// is also a termination or exception.
				boolean wrap = !VirtualKeyboard.isTermination(cobFun) && !VirtualKeyboard.isException(cobFun);

				// NEXT and DOWN search forward, PREV and UP backward; the fourth argument tells
				// the search whether the move was NEXT/PREV rather than DOWN/UP. Any other editing
				// code leaves both flags false, so the server gets the event.
				switch (editing) {
				case VirtualKeyboard.E_NEXT:
				case VirtualKeyboard.E_DOWN:
					next = true;
					break;
				case VirtualKeyboard.E_PREV:
				case VirtualKeyboard.E_UP:
					prev = true;
					break;
				}
				if (next) {
					bgctemp = (RemoteBaseGUIControl)ScreenUtility.stgetTransferFocusForward(this, true, wrap, editing == VirtualKeyboard.E_NEXT,
							false);
				} else if (prev) {
					bgctemp = (RemoteBaseGUIControl)ScreenUtility.stgetTransferFocusBackward(this, true, wrap, editing == VirtualKeyboard.E_PREV,
							false);
				}
			}
			// The server is involved when there is no local target or the target has a before
			// procedure. Whole-window data goes when this control has an after procedure or the
			// target a before procedure. Otherwise this control's value goes when it has refresh,
			// a procedure, or no target was found.
			if (bgctemp == null || bgctemp.hasBeforeProcedure() ) {
				if (hasAfterProcedure() || (bgctemp != null && bgctemp.hasBeforeProcedure())) {
					rcfe.setAllData(loadAllWindowDataValue());
				} else if (hasRefresh() || hasProcedure() || bgctemp == null) {
					rcfe.setAllData(sendValue());
				}
				// Old focus values recorded for this server id are removed before the event is
				// queued.
				rdw.removeFocusInOldValues(getServerId());
				pushEvent(new CobolEventCouple(this, rcfe));
			} else if (bgctemp != null) {
				// the focus moves locally without notifying the server
				bgctemp.requestFocus(objId);
				if ( rdw != null)
					rdw.setNewLocalFocusOwner(this, bgctemp);
			}

		} else if (VirtualKeyboard.isException(cobFun)) {

			// The exception code from the virtual keyboard travels in the record, and
			// setWait(false) is set on it as on the navigation event.
			RemoteRecordAccept rra = new RemoteRecordAccept(4, VirtualKeyboard.exception(cobFun), 0, true, true);
			rra.setWait(false);
			pushEvent(new CobolEventCouple(this, rra));

		} else if (VirtualKeyboard.isTermination(cobFun)
				&& parentWindow != null) {
			// The termination code and the current cursor are sent; -1 and the zero values are
			// passed to the constructor as they are.
			pushEvent(new CobolEventCouple(this, new RemoteChangeFocusEvent(9, -1, VirtualKeyboard.termination(cobFun), (short)0, 0, false, false, getCursor())));

		}

	} // intKeyPressed

	public void keyReleased(KeyEvent evt) {
	} // keyReleased

	public void keyTyped(KeyEvent ke) {
	} // keyTyped

	/**
	 * evt is null when called from the client MOUSEDOWN script. ZK key bits 1, 2 and 4 of
	 * getKeys() are mapped to 8, 2 and 1.
	 */
	public void mousePressed(MouseEvent evt) {
		int modifiers = 0;
		if(evt!=null) {
			if ( (evt.getKeys() & 1) == 1 )
				modifiers |= 8;
			if ( (evt.getKeys() & 2) == 2 )
				modifiers |= 2;
			if ( (evt.getKeys() & 4) == 4 )
				modifiers |= 1;
			
			java.awt.event.MouseEvent dumb = new java.awt.event.MouseEvent(new Label(),500,0,modifiers,evt.getX(),evt.getY(),1,false);
		}
		// The window handles the mouse only when handleMouseClicked did not take the click
		// (disabled or not an input field), the control is not in a toolbar, and a real event is
		// available.
		if ( !handleMouseClicked() && parentWindow != null && parentToolbar == null && evt != null
		)
			((RemoteDisplayWindow)parentWindow).handleMouseEvents(evt);
	} // mousePressed

	/**
	 * Process a combination ALT-key
	 * 
	 * @param i
	 *            the pressed key (char)
	 */
	protected void processMnemonic(char i) {
		if (isInputField() && isEnabled() && guiComponent != null) {
			guiComponent.requestFocus();
			handleMouseClicked();
		}

	} // processMnemonic

	/**
	 * Handle a mouse click on a component
	 */

	boolean handleMouseClicked() {
		if (isEnabled() && isInputField()) {

			RemoteDisplayWindow rdw = (RemoteDisplayWindow)parentWindow;
			RemoteBaseGUIControl fown = (RemoteBaseGUIControl)rdw
					.getFocusOwner();


			if (!isControlEditor && fown != null && !fown.isSelfAct() &&
				!fown.requestFocusLostComponent( this )
				) {
				if (fown.getComponent() != null)
					fown.getComponent().requestFocus();
				 return true;
			}
			if ( !isControlEditor)
				rdw.setFocusOwner(this);

			if (isControlEditor || fown != this) {
				processCobolFocusEvent(new CobolFocusEvent(this, fown, CobolFocusEvent.COBOLFOCUS_GAINED, true));
				if (fown != null) {
					fown.processCobolFocusEvent(new CobolFocusEvent(fown, this, CobolFocusEvent.COBOLFOCUS_LOST, true));
				}
			}
			return true;
		}
		return false;
	} // handleMouseClicked

	/**
	 * set the size of this control
	 */
 
	public void setSize(int w, int h) {
		setSize(w,h,true);
	}
	
	/**
	 * isSizeSet follows w > 0, e.g. setSize(0, 20) leaves it false. With setOnComp false the size
	 * is only stored, which is used when a layout manager positions the widget.
	 */
	public void setSize(int w, int h,boolean setOnComp) {
		width = w;
		height = h;
		isSizeSet = (width > 0);

		if (guiComponent != null && setOnComp) {
			updateLayoutManager();
			guiComponent.setSize(w, h);
		}
	} //setSize

	/**
	 * Update guicomponent layout manager
	 */
	protected void updateLayoutManager() {
			if (guiComponent == null)
				return;
	} //updateLayoutManager

	/**
	 * calculate Y location to centre the control in the parent toolbar
	 */
	public int centerToolbarLocation(int toolHeight) {
		return ((toolHeight - 1 - height) / 2);
	} 

	/**
	 * set the location of this control
	 */
	public void setLocation(int xx, int yy) {
		setLocation(xx, yy,true);
	}
	
	/**
	 * Inside a toolbar the requested y is discarded and replaced by the centered value, so only x
	 * is honored.
	 */
	public void setLocation(int xx, int yy,boolean setOnComp) {
		x = xx;
		y = yy;

		// Reset location if controls are contained in parent toolbar
		if (parentToolbar !=null)
			y = centerToolbarLocation(parentToolbar.getToolBarHeight());
		if (guiComponent != null && setOnComp) {
			updateLayoutManager();
			guiComponent.setLocation(x, y);
		}  

	}

	/**
	 * set the font for this control
	 * 
	 * @param name
	 *            font name
	 * @param style
	 *            font style
	 * @param size
	 *            font size
	 */
	 public int setFont(String name, int style, int size) {

		// check if we already have this font
		if (font != null && LocalFontCmp.equals(font, name, style, size)) {
			return fontId;
		} else {
			return fontId;
		}
	} //setFont

	/**
	 * Looks the font up by id and returns early when it equals the current one. With no font or no
	 * widget only the id and font are stored. When there was a previous font and a dimension was
	 * not given in cells or pixels, that dimension is rescaled: pixels are divided by the old
	 * font's metric (truncating), then turned back into pixels for the new font. Example: height
	 * 40 with old font height 20 gives 2 lines, passed to getGUIControlHeight(2).
	 */
	public void setFont(int fi) {
		LocalFontCmp tmpfont = (LocalFontCmp)gf.getClient().getId(fi);
		LocalFontCmp fontold = font;
		if (font != null && font.equals(tmpfont)) {
			return;
		}
		fontId = fi;
		font = tmpfont;
		if (font == null || guiComponent == null) {
			return;
		}
		if ( cssstylename == null)
		guiComponent.setFont(font.getFont());

		// These locals shadow the height and width fields; the fields change only through setSize
		// below.
		int height = 0;
		int width = 0;
		Dimension dim = new Dimension();
		Rectangle bounds = getBounds();
		// Compute the dimension relative to the previous font
		if (fontold != null && ((this.linesInCells || this.linesInPixel) == false)) {
			height = bounds.height / fontold.getHeight();
			dim.height = getGUIControlHeight(height);
		} else
			dim.height = bounds.height;
		if (fontold != null && ((this.sizesInCells || this.sizesInPixel) == false)) {
			width = bounds.width / fontold.getWidth();
			dim.width = getGUIControlWidth(width);
		} else
			dim.width = bounds.width;

		if (dim.width != bounds.width || dim.height != bounds.height) {
			// The widget is resized only when there is no parent window or the window has no
			// layout; otherwise the new size is only stored.
			setSize(dim.width, dim.height,
					parentWindow == null || parentWindow.getLayout() == null);
		}
	}
	 
	 
	 public int getFont() {
		 return fontId;
	 }
	 

	/**
	 * query the control's enabled status
	 * 
	 * @return enable code
	 */
	 public boolean isEnabled() {
		 if (guiComponent == null)
			 return enable;
		 else
			 return guiComponent.isEnabled();

	 } //isEnabled

	/**
	 * query the control's bell status
	 * 
	 * @return bell code
	 */
	 public boolean getBeep() {
		 return (beep);
	 } 

	/**
	 * query the control's reverse status
	 * 
	 * @return reverse code
	 */
	 public boolean getReverse() {
		 return (reverse);
	 } 
	 
	
	 /**
	  * Subclass hook called at the end of requestFocus, after the owner and focus events are
	  * updated.
	  */
	 protected abstract void intFocusGained();
	 
	 protected boolean requestFocusLostComponent(RemoteBaseGUIWindow opposite) {
		 return true;
	 }
	 
	 /**
	  * Veto hooks: returning false keeps focus on this control; handleMouseClicked and keyPressed
	  * respect it, and this class always allows the change.
	  */
	 protected boolean requestFocusLostComponent(RemoteBaseGUIControl opposite) {
		 return true;
	 }

	/**
	 * Does nothing without a widget. Ownership and the cursor value are updated before the widget
	 * gets focus. A control that was only temporarily visible is taken off that list and shown
	 * first. The gained event is fired only when the window auto-resizes, while the previous owner
	 * always gets a lost event; neither is a goto event, so focusGained sends nothing.
	 */
	public void requestFocus(int objidfrom) {
		
		RemoteDisplayWindow rdw = (RemoteDisplayWindow) parentWindow;
		if (guiComponent != null) {
			
			
			CobolFocusable fown = rdw.getFocusOwner();
			rdw.setFocusOwner ( this );
			rdw.setCursorValue(getCursor());
			if ( getParentBGW() != null && getParentBGW().isInTmpVisibleControl(this)) {
				getParentBGW().removeFromTmpVisibleControl(this);
				setVisible();
			}
			getComponent().requestFocus();
			if ( rdw != null && fown != this) {
				if(rdw.getAutoResize())
					processCobolFocusEvent(new CobolFocusEvent(this, null, CobolFocusEvent.COBOLFOCUS_GAINED, false));
				if (fown != null) {
					fown.processCobolFocusEvent(new CobolFocusEvent(fown, this, CobolFocusEvent.COBOLFOCUS_LOST, false));
				}
			}
			intFocusGained();
		} // guiComponent
	}

	public int getColorBackgroundIdx() {
		return (backgroundIndex);
	}

	/**
	 * Once the widget exists its actual color is returned, which may differ from the stored value
	 * for CSS-styled controls.
	 */
	public Color getColorBackground() {
		if (guiComponent != null) {
			return (guiComponent.getBackground());
		} else {
			return (background);
		}
	}

	public int getColorForegroundIdx() {
		return (foregroundIndex);
	}

	public Color getColorForeground() {
		if (guiComponent != null) {
			return (guiComponent.getForeground());
		} else {
			return (foreground);
		}
	}

	/**
	 * Without a widget the stored x, y, width and height are returned as a new Rectangle.
	 */
	public Rectangle getBounds() {
		if (guiComponent != null) {
			return guiComponent.getBounds();
		} else {
			return new Rectangle(x, y, width, height);
		}
	}
	
	public Rectangle getRealBounds() {
		return getBounds();
	}
	
	public void setFocusable(boolean b) {
	}
	
	public void dispatchFocusLostEvent() {
		
	}
	
	/**
	 * Display a debug dialog with "this" control's properties
	 */
	public abstract void displayProp();
	public abstract int getGUIControlHeight (float lines);
	public abstract int getGUIControlWidth (float sizes);
	public abstract float getDefaultWidth ();
	public abstract float getDefaultHeight ();
  	
	public abstract String getTitle();
	public abstract String getValue(); 
	
	public int getCursor() {
			return ((getLine()+1) << 16) | (getColumn()+getLength()+1);
	  }
	
		
	/**
	 * The hint may be null; layout data is returned as decimal text (-1 when unset); any other key
	 * gives "0".
	 */
	public String getProp (int key){
		if (key == ParamsValues.A_HINT) {
			return tooltipText;
		} else if (key == ParamsValues.A_LAYOUT_DATA) {
			return ""+layoutData;
		} else {
			return "0";
		}
	}
	
	/**
	 * Initialize the control: set the object properties to the corresponding
	 * widget
	 */
	public abstract void initialize();

	/**
	 * Called by subclasses after they create the widget. It copies stored state onto the widget in
	 * a fixed order: hidden first, then accept flag, colors (skipped when cssstylename is set),
	 * enabled state, font, bounds, the focus listener, the client action script and the ZK
	 * listeners. The widget is left hidden, to be shown later through the visibility path.
	 */
	protected void intInitialize() {

		
		if (guiComponent == null) {
			
			return;
		}
		
		guiComponent.setVisible(false);
		guiComponent.setActiveAccept(activeAccept);
		if ( cssstylename == null) {
			if (background != null) {
				guiComponent.setBackground(background);
			} else {
				if (backgroundIndex >= 0) {
					guiComponent.setBackground(gf.getRemotePalette().getDefaultColor(backgroundIndex));
				}
			}
	
			if (foreground != null) {
				guiComponent.setForeground(foreground);
			} else {
				if (foregroundIndex >= 0) {
					guiComponent.setForeground(gf.getRemotePalette().getDefaultColor(foregroundIndex));
				}
			} 
		}
		guiComponent.setEnabled(enable);


		if (font != null) {
			guiComponent.setFontCmp(font);
			if (cssstylename == null)
			guiComponent.setFont(font.getFont());
		} else {
			// No font was assigned, so font id 4 is requested through the normal lookup.
			setFont(4);
		}
		guiComponent.setBounds(x, y, width, height);
		addCobolFocusListener(this);
		setActionStr();
		if ( (Component)getComponent() != null) {
			((Component)getComponent()).addEventListener("onCtrlKey", this);
			((Component)getComponent()).addEventListener("onCtrlKey", this);
			((Component)getComponent()).addEventListener("onFocus", this);
			((Component)getComponent()).addEventListener("onBlur", this);
			// Only checked here, so turning on notifychange after initialization does not add the
			// onChanging listener.
			if ( notifychange) {
				((Component)getComponent()).addEventListener("onChanging", this);
				
			}
			((Component)getComponent()).addEventListener("onUser", this);
			// HTML-based widgets take the tooltip directly; other widgets go through the
			// setTooltiptext hook.
			if (tooltipText != null && tooltipText.length() > 0) {
				if (guiComponent instanceof HtmlBasedComponent) {
					((HtmlBasedComponent)guiComponent).setTooltiptext(tooltipText);
				} else {
					setTooltiptext(tooltipText);
				}
			}
		}
	} // intInitialize

	/**
	 * Requires a widget. It only acts when no size was set and the location asked for width
	 * control. A zero width with a title is first sized from the title length in characters; then
	 * the widget's size is read back into width while the stored height is forced onto the widget.
	 * Returns that size, or null when nothing was done.
	 */
	public Dimension loadDimension0()
	{
		Dimension result = null;
		if ( !isSizeSet && addwidthcontrol)
		{
			if (width == 0 && title != null && title.length() > 0 ) {
				width = getGUIControlWidth(title.length());
				result = guiComponent.getSize();
				guiComponent.setSize(width,result.height);
			}
			result = guiComponent.getSize();
			width = result.width;
			result.height = height;
			guiComponent.setSize(result);
		}
		return result;
	}
	
	public boolean isInitialized() {
		return guiComponent != null;
	}

	public abstract boolean isSelfAct();

	public abstract void setBorder(boolean border);

	public int remoteClone(Object sid) {
		return 0;
	}

	/**
	 * A shallow copy of this control: the widget is detached, a new listener set is made, and
	 * bounds and event list are copied so the clone can change them alone. Other references, such
	 * as fieldserase and childGraphics, stay shared. The clone is registered with the client, and
	 * its new id is returned.
	 */
	public int remoteClone() {
		RemoteBaseGUIControl clone = null;
		try {
			clone = (RemoteBaseGUIControl)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		clone.setComponent(null);
		clone.cobolFocusListeners = new HashSet();
		clone.bgcbounds = (bgcbounds != null) ? new Rectangle(bgcbounds) : null;
		if (eventlist != null)
			clone.eventlist = new Vector(eventlist);

		return gf.getClient().setId(clone);
	}

	/**
	 * Default: "0" tells loadRet-based replies that the property was not handled.
	 */
	public String setProp(Integer key, byte[] value, int length) {
		return "0";
	}

	public String setProp(int key, int[] values) {
		return "0";
	}

	/**
	 * Hook for subclasses that react to the A_ACTION property.
	 */
	protected void setAction(int actValue) {
		
	}
	
   /**
    * The text is parsed as a float and truncated, e.g. "3.7" gives 3. On a parse failure the
    * action, event-list and exclude keys are skipped and "0" is returned, while hint, layout and
    * min/max keys still run, using -1 for numeric values. "1" means handled; the CSS style name is
    * stored but still answers "0".
    */
   public String setProp ( Integer key, String value, int length ) {
	   String result = "0";
	   int intValue = -1;
	   boolean error = false;
	   
	   try {
       		intValue = (int) Float.parseFloat( value );
	   } catch ( NumberFormatException nfe ) {
	       error = true;
	   }
		switch (key) {
		case ParamsValues.A_ACTION:
			if (!error) { 
				setAction(intValue);
				result = "1";
			}
			break;
		// Duplicates are ignored. Adding event 3 rebuilds the client action script, since that
		// script depends on isExcludedEvent.
		case ParamsValues.A_EVENT_LIST:
			if (!error) {
				if (eventlist == null)
					eventlist = new Vector();
				Integer ii = new Integer(intValue);
				if ( !eventlist.contains(ii))
					eventlist.addElement(new Integer(intValue));
				if (gf.getDebugflg()> 10)
				System.out.println("ZK: RBGC ["+this+"] EVENT_LIST ["+intValue+"] size ["+eventlist.size()+"]");
				if (intValue == 3)
					setActionStr();
				result = "1";
			}
			break;
		case ParamsValues.A_EXCLUDE_EVENT_LIST:
			if ( !error) {
				// Sets the mode read by isExcludedEvent.
				excludeeventlist = intValue;
				if (gf.getDebugflg()> 10)
				System.out.println("ZK: RBGC ["+this+"] EXCLUDE_EVENT_LIST excludeel ["+intValue+"]");
					result = "1";
			}
			break;
		// The hint is right-trimmed; an empty result clears the widget tooltip by passing null,
		// while tooltipText keeps the empty string.
		case ParamsValues.A_HINT:
			tooltipText = ScreenUtility.rightTrim( value);
			if (guiComponent != null) {
				if (guiComponent instanceof HtmlBasedComponent) {
					((HtmlBasedComponent)guiComponent).setTooltiptext(tooltipText.length() > 0 ? tooltipText : null);
				} else {
					setTooltiptext(tooltipText.length() > 0 ? tooltipText : null);
				}
			}
			result = "1";
			break;
		case ParamsValues.A_LAYOUT_DATA:
			setLayoutData(intValue);
			result = "1";
			break;
		case ParamsValues.A_MAX_HEIGHT:
			setMaxHeight(intValue);
			result = "1";
			break;
		case ParamsValues.A_MAX_WIDTH:
			setMaxWidth(intValue);
			result = "1";
			break;
		case ParamsValues.A_MIN_HEIGHT:
			setMinHeight ( intValue );
			result = "1";
			break;
		case ParamsValues.A_MIN_WIDTH:
			setMinWidth(intValue);
			result = "1";
			break;
		case ParamsValues.A_CSS_STYLE_NAME:
			// Trimmed and stored; from now on color and font setters only store their values
			// instead of styling the widget.
			cssstylename = value.trim();
			break;
		} // switch
		return result;
	} //setProp    

	/**
	 * Each string is parsed with new Integer, so a non-numeric entry throws NumberFormatException;
	 * new values are added once, and value 3 rebuilds the action script. Always answers "0".
	 */
	public String setProp (Integer key, String[] values){
		if(key.intValue()== ParamsValues.A_EVENT_LIST ) {
			Integer elem = null;
			if (eventlist == null)
	            eventlist = new Vector();
			
			for(int i=0; i < values.length;i++) {
				elem = new Integer(values[i]);
				if ( !eventlist.contains(elem)) {
					eventlist.addElement(elem);
					if (elem.intValue() == 3)
						setActionStr();
				}
			}
		}
		return "0";
	}

	public abstract void setImage(int align, int stretch, int imgid, int flags);
	
	public abstract void setElementAt(int[] intparam);
	public void setElementAt( int item) {

	}
	
	public abstract void setTitle(String str);
	public abstract String setValue(String str);
		
	public abstract void setRowsCols (float lines, float sizes); 
	public abstract void setRows (float lines);
	public abstract void setCols (float sizes);

	/**
	 * Releases the widget, removes the mnemonic from a display window, detaches from the parent
	 * with id -1, drops the self listener and the event list, and sets destroyed so onEvent
	 * ignores late events.
	 */
	public void destroy() {
		
		if(guiComponent != null) {
			guiComponent.destroy();
			guiComponent = null;
		}
		if ( parentWindow != null && 
				parentWindow instanceof RemoteDisplayWindow) {
			((RemoteDisplayWindow)parentWindow).removeMnemonic(this);
		}
		setParentWindow(-1);
		this.removeCobolFocusListener(this);
		eventlist = null;
		destroyed = true;
	}

	/**
	 * Events are queued on the main window of the parent display window; with no parent or no main
	 * window they are silently dropped.
	 */
	protected void pushEvent(CobolEventCouple cc) {
		BorderedFrame mw;

		if (parentWindow != null && (mw = ((RemoteDisplayWindow)parentWindow).getMainWindow()) != null) {
			if (gf.getDebugflg()> 10)
			System.out.println("WD2:RBGC pushEvent ["+cc+"]");
			mw.push(cc);
		}
	}
	
	/**
	 * An event excluded for this control is answered at once through handleResponse instead of
	 * being queued.
	 */
	protected void pushEvent(CobolEventCouple cc,int evtid) {
		BorderedFrame mw;

		if (parentWindow != null && (mw = ((RemoteDisplayWindow)parentWindow).getMainWindow()) != null) {
			if (gf.getDebugflg()> 10)
			System.out.println("WD2:RBGC pushEvent ["+cc+"] evtid ["+evtid+"] isEcludedEvent ["+isExcludedEvent(evtid)+"]");
			if ( isExcludedEvent(evtid)) {
				cc.handleResponse();
			}
			else
			mw.push(cc);
		}
	}

	// ---------------------------------------
	// Events interface methods
	// ---------------------------------------

	/**
	 * Return the containing object of the event listener
	 * 
	 * @return the event object
	 */
	public Events getEvents() {
		return null;
	}

	/**
	 * Set the parent toolbar for this control
	 * 
	 * @param toolId
	 *            the id of the parent toolbar
	 */
	public void setParentToolbar(int toolId) {
		// The control also takes the toolbar's parent window, so containers and focus handling use
		// the toolbar's window.
		setParentToolbar((RemoteDisplayToolBar)gf.getClient().getId(toolId));
		if(parentToolbar != null) {
		}
		setParentWindow(parentToolbar.getParentWindowId());
	}
	
	public void setParentToolbar(RemoteDisplayToolBar rdt) {
		parentToolbar = rdt;
	}

	/**
	 * Set the popup menu for this control
	 * 
	 * @param rm
	 *            the remote screeen id of the pop-up control
	 */
	public void setPopupMenu(Object rm) {
	} // setPopupMenu

	/**
	 * Query the control for it's foreground colour
	 */
	public Color getForeground() {
		return (foreground);
	} 
 
	/**
	 * Query the control for it's background colour
	 */
	public Color getBackground() {
		return (background);
	} 
	
	// ---------------------------------------
	// Design facilities
	// ---------------------------------------

	/**
	 * Set the control as a control editor for a design operation
	 * 
	 * @param controlId
	 *            the id for the control
	 */
	public void setControlEditor(int controlId) {
	} // setControlEditor

	/**
	 * Destroy the rubber and the associated control
	 * 
	 * @param controlId
	 *            the id of the designed as control
	 */
	public void destroyControlEditor(int controlId) {
		// Destroys the registered control if one exists; the id is removed from the registry in
		// either case.
		RemoteBaseGUIControl rbgc = (RemoteBaseGUIControl) gf.getClient().getId(controlId);
		if (rbgc != null)
			rbgc.destroy();
		gf.getClient().delId(controlId);
	}

	// ---------------------------------------
	// Events
	// ---------------------------------------

	public void addCobolFocusListener(CobolFocusListener l) {
		cobolFocusListeners.add(l);
	}

	public void removeCobolFocusListener(CobolFocusListener l) {
		cobolFocusListeners.remove(l);
	}

	/**
	 * Dispatches to every listener by event id; ids other than gained and lost are ignored.
	 * Iteration order follows the HashSet, not the registration order.
	 */
	public void processCobolFocusEvent(CobolFocusEvent cfe) {
		Iterator e;
		if (cobolFocusListeners == null)
			return;
		switch (cfe.getID()) {
		case CobolFocusEvent.COBOLFOCUS_GAINED: // focus gained
			e = cobolFocusListeners.iterator();
			while (e.hasNext())
				((CobolFocusListener)e.next()).focusGained(cfe);
			break;
		case CobolFocusEvent.COBOLFOCUS_LOST: // focus lost
			e = cobolFocusListeners.iterator();
			while (e.hasNext())
				((CobolFocusListener)e.next()).focusLost(cfe);
			break;
		default:
			break;
		}

	} 
	
	/**
	 * A toolbar parent takes precedence over the window.
	 */
	RemoteBaseGUIWindow getContainer() {
		// Chose the correct container
		if (parentToolbar != null) {
			return parentToolbar;
		} else {
			return parentWindow;
		}
	}
	
	// ---------------------------------------
	// Utility methods
	// ---------------------------------------

	/**
	 * Round to pixel a value using the Math.floor method
	 * 
	 * @param x
	 *            the value to round
	 * @return an integer representing the converted value
	 */

	private static int roundToPix(double x) {
		// Floors, e.g. 7.9 gives 7 and -0.5 gives -1.
		return ((int)Math.floor(x));
	}

	public RemoteBaseGUIWindow getParentBGW() {
		// Chose the correct container
		if (parentToolbar != null) {
			return parentToolbar;
		} else {
			return parentWindow;
		}
	} 
	/**
	 * A positive current width is taken as pixels and marks the size as pixels, so the evaluation
	 * step uses it unchanged; otherwise the subclass default width applies.
	 */
	protected float paramgetDefaultWidth( ParamElementSize ps,int origWidth) {
		if (origWidth > 0) {
			ps.sizesInPixel = true;
			return (float)origWidth;
		} else {
			return getDefaultWidth();
		}
	}
	
	/**
	 * Same rule as the width default, marking lines as pixels when the current height is positive.
	 */
	protected float paramgetDefaultHeight( ParamElementSize ps,int origHeight) {
		if ( origHeight > 0) {
			ps.linesInPixel = true;
			return (float)origHeight;
		} else {
			return getDefaultHeight();
		}
	}
	
	/**
	 * Turns a width into pixels. Sizes in cells use the container cell width floored (0 without a
	 * container), default units go through getGUIControlWidth, pixels are kept, and bitmap-style
	 * controls not in cells add 8. Examples: 2.5 cells with cell width 8 give 20; bitmap width 16
	 * gives 24.
	 */
	private float paramvaluateWidthDimension ( ParamElementSize ps,float width) {
		int result = 0;
		if ((ps.sizesInPixel || (bitmapStyle &&
				!ps.sizesInCells)) == false) {
			if (ps.sizesInCells) {
				if (getParentBGW() != null) {
					result = roundToPix(width * getParentBGW().getCellWidth());
				}
			} else { // default width
				result = getGUIControlWidth(width);
			}
		} else { // sizes in pixel
			if (ps.sizesInPixel)
				result = (int)width;
			else
				result = (int)width + 8;
		}
		return result;
	} // valueateWidthDimension
	
	/**
	 * Height version of the width rule: cells use the cell height, default units use
	 * getGUIControlHeight, pixels are kept, and bitmap style not in cells adds 7, e.g. 15 gives
	 * 22.
	 */
	private float paramvaluateHeightDimension ( ParamElementSize ps,float height) {
		int result = 0;
		if ((ps.linesInPixel || (bitmapStyle &&
				!ps.linesInCells)) == false) {
			if (ps.linesInCells) {
				if (getParentBGW() != null) {
					result = roundToPix(height * getParentBGW().getCellHeight());
				}
			} else {
				result = getGUIControlHeight(height);
			}
		} else {
			if (ps.linesInPixel)
				result = (int)height;
			else
				result = (int) height + 7;
		}
		return result;
	} // valueateHeightDimension

	/**
	 * The subclass gets the requested rows and columns first. Zero dimensions are then replaced by
	 * the current bounds in pixels or by the defaults, turned into pixels, and applied only when
	 * they differ from the current bounds.
	 */
	protected void parammodifySize(ParamElementSize ps) {
		float height = ps.lines;
		float width = ps.sizes;
		
		setRowsCols ( height, width );

		Rectangle bounds = getBounds();
		if (height == 0)
			height = paramgetDefaultHeight(ps,bounds.height);
		if (width == 0)
			width = paramgetDefaultWidth(ps,bounds.width);
		Dimension dim = new Dimension();
		// Calculate dimensions in pixel
		dim.height = (int)paramvaluateHeightDimension(ps,height);
		dim.width =  (int)paramvaluateWidthDimension(ps,width);
		
		// Update the size
		if (dim.width != bounds.width || dim.height != bounds.height)
			setSize(dim.width, dim.height, true);

	} // modifySize
	
	/**
	 * Columns are passed to the subclass only for character units. The width used, possibly a
	 * default, is returned so the caller stores it as currentSizes.
	 */
	protected float parammodifySizes(ParamElementSize ps) {
		float width = ps.sizes;


		if ((ps.sizesInCells || ps.sizesInPixel) == false) {

			setCols ( width );

		}

		Rectangle bounds = getBounds();
		if (width == 0)
			width = paramgetDefaultWidth(ps,bounds.width);
		
		Dimension dim = new Dimension();
		dim.width = (int)paramvaluateWidthDimension(ps,width);

		// Update the size
		if (dim.width != bounds.width)
			setSize(dim.width, bounds.height, true);
		return width;
	} // modifySizes


	/**
	 * Lines counterpart of parammodifySizes; the returned height becomes currentLines.
	 */
	protected float parammodifyLines(ParamElementSize ps) {
		float height = ps.lines;
		
		if ((ps.linesInCells || ps.linesInPixel) == false) {
			setRows ( height );
		} 
		Rectangle bounds = getBounds();
		if (height == 0)
			height = paramgetDefaultHeight(ps,bounds.height);

		Dimension dim = new Dimension();
		// Calculate dimensions in pixel
		dim.height = (int)paramvaluateHeightDimension(ps,height);
		
		// Update the size
		if (dim.height != bounds.height)
			setSize(bounds.width, dim.height, true);
		return height;
			
	} // modifyLines
	
	/**
	 * ps.getsizes and ps.getlines are the dimensions to apply, while ps.sizes and ps.lines are
	 * compared with them to detect a change. Rows and columns go to the subclass only for axes in
	 * character units, with -1 meaning unchanged. Defaults are written back into ps. The new
	 * bounds are returned only when the size changed and no bounds are kept, or the kept width and
	 * height are both -1; otherwise null.
	 */
	protected Rectangle paramdisplaysetSize(ParamElementSize ps) {

		float height;
		float width;
		float siztmp = ps.sizes;
		float lintmp = ps.lines;
		width = ps.getsizes;
		height = ps.getlines;
		Rectangle result = null;
		Rectangle bounds;
		Dimension dim;
		if (ps.change || siztmp != width || lintmp != height) {
			float r = -1, c = -1;

			if ((ps.linesInCells || ps.linesInPixel) == false)
				r = height;
			if ((ps.sizesInCells || ps.sizesInPixel) == false)
				c = width;
			if (r >= 0 || c >= 0) {
				setRowsCols(r,c);
			}
		} // if ( ps.isChange)

		bounds = getBounds();
		if (height == 0)
			ps.lines = height = paramgetDefaultHeight(ps,bounds.height);
		if (width == 0)
			ps.sizes = width = paramgetDefaultWidth(ps,bounds.width);
		
		// Saving Value
		currentSizes = width;
		currentLines = height;

		dim = new Dimension();
		// Calculate dimensions in pixel
		dim.height = (int)paramvaluateHeightDimension(ps,height);
		dim.width = (int)paramvaluateWidthDimension(ps,width);

		if (dim.width != bounds.width || dim.height != bounds.height) {
			setSize(dim.width, dim.height,parentWindow == null || parentWindow.getLayout() == null);
			if (bgcbounds != null) {
				boundsWIDTHHEIGHT = (bgcbounds.width == -1 &&
						bgcbounds.height == -1);
			} 
			else
				boundsWIDTHHEIGHT = true;

			if (boundsWIDTHHEIGHT)
				result = getBounds();
		}
		return result;
	} // paramdisplaysetSize

	
	/**
	 * Converts a setProp answer into a reply code: null or non-numeric text gives 1, so "0" gives
	 * 0 and "abc" gives 1.
	 */
	private int loadRet(String retval) {
		int result = 1;
		if(retval != null) {
		try {
				result = Integer.parseInt(retval);
			} catch (NumberFormatException nfe) {
			}
		}
		return result;
	}
	
	public void setStyle(int styleval,boolean setunset) {
	}
	
	/**
	 * The subclass setStyle sees every style first. Bit 0x8000 controls notifychange, 0x20000000
	 * controls temporary and 0x10000000 controls noTab. For example 0x20008000 with setunset true
	 * turns on both notifychange and temporary.
	 */
	private void setunsetStyleInt(int styleval,boolean setunset) {
		setStyle(styleval,setunset);
		
		if ((styleval & 0x8000) == 0x8000)
			notifychange = setunset;
		
		if ((styleval & 0x20000000) == 0x20000000)
			temporary = setunset;
		if ((styleval & 0x10000000) == 0x10000000)
			noTab = setunset;
	}
	
	/**
	 * Applies a grouped DISPLAY request in a fixed order. Styles come before initialize so
	 * notifychange is known when listeners are added. Size and location are stored before
	 * initialize so intInitialize sets the widget bounds from them. Adding to the container and
	 * visibility come last.
	 */
	private void loadParamDISPLAY(ParamVector result, ParamVector resultW,
			ParamElementDISPLAY peD,Vector destroyvectW) {
		RemoteBaseGUIControl prt=null; 
		if (peD.isStyleSet())
			setunsetStyleInt(peD.styleset,true);

		if (peD.isStyleUnSet())
			setunsetStyleInt(peD.styleunset,false);
		
		if (peD.isParentControlSet()) {
			// An unknown parent id clears parentControl instead of keeping the old one.
			if ((prt = getParentBGW().getBGC(peD.parentcontrol)) != null) {
				prt.addChildGraphics(peD.idxpc,this);
			} else {
				setParentControl(null);
			}
		}
			
		if (peD.isFontSet()) {
			setFont( peD.font);
		}

		if (peD.isBackgroundSet()) {
			setColorBackgroundIdx( peD.backidx);
		}
		if (peD.isForegroundSet()) {
			setColorForegroundIdx(peD.foreidx);
		}
		if (peD.isValueSet()) {
			intsetValue(result, peD.value);
		}
		if (peD.isSizeSet()) {
			loadParams(result, resultW,peD.size,destroyvectW);
		}
		if (peD.isLocationSet()) {
			loadParams(result, resultW,peD.location,destroyvectW);
		}
		if (peD.isBorderSet()) {
			setBorder(peD.getBorder());
		}
		if (peD.isEnabledSet()) {
			setEnabled( peD.getEnabled());
		}
		if (peD.isInitializedSet()) {
			initialize();
		}
		if (peD.isAddSet()) {
			addControl (srvid,resultW);
		}
		if (peD.isVisibleSet()) {
			intsetVisible(peD.getVisible());
		}
	}

	public void addControl(int srvid,ParamVector resultW) {
		getParentBGW().addControl(srvid, resultW );
	}
	
	/**
	 * Applies one server parameter. Replies go into result, window-level replies into resultW, and
	 * ids of controls to destroy into destroyvectW. Types not listed are ignored.
	 */
	public void loadParams(ParamVector result, ParamVector resultW,
			ParamVElement pe,Vector destroyvectW) {

		String retVal = null;
		ParamElementFloat pef = null;
		ParamElementSize ps = null;
		ParamElementIntString peiS = null;
		short idxprop = 0;

		
		if ( 	gf.getDebugflg() > 10) {
			System.out.println("WD2:RBGC         received ["+pe.getType()+"]");
	
		}
		
		switch (pe.getType()) {
		case ParamsValues.P_C_FONT:
			setFont( ((ParamElementInt) pe).getValueInt());

			break;

		case ParamsValues.P_C_BORDER:
			setBorder(((ParamElementBoolean) pe).getValueBoolean());
			break;
		case ParamsValues.P_C_COLOR_FOREGROUND_IDX:
			setColorForegroundIdx(((ParamElementInt) pe).getValueInt());
			break;
		case ParamsValues.P_C_COLOR_BACKGROUND_IDX:
			setColorBackgroundIdx(((ParamElementInt) pe).getValueInt());
			break;
		case ParamsValues.P_C_TITLE:
			{
				setTitle(((ParamElementIntString) pe).getValueString());

				// A new title can change the width, so the container re-fits the control.
				getParentBGW().loadDimension0(this);
			}
			break;
		case ParamsValues.P_C_ENABLED:
			setEnabled(((ParamElementBoolean) pe).getValueBoolean());
			break;
		case ParamsValues.P_C_VALUE:
			String strv = setValue(((ParamElementString) pe).getValueString());
			if (strv != null)
				result.addElement(new ParamElementString(ParamsValues.P_C_VALUE, strv));
			break;
		case ParamsValues.P_C_INITIALIZE_TIME:
			initialize();
			break;

		case ParamsValues.P_C_SIZE:
			ps = (ParamElementSize) pe;
			// The unit flags are kept so a later font change knows which dimensions to rescale.
			linesInCells = ps.linesInCells;
			linesInPixel = ps.linesInPixel;
			sizesInCells = ps.sizesInCells;
			sizesInPixel = ps.sizesInPixel;
			ccilen = ps.ccIlen;
		
			Rectangle newbounds = paramdisplaysetSize(ps);
			if (ps.title != null) {
				setTitle(ps.title);
			}
			// Kept bounds take the new size only when both exist; the first positive width also
			// fixes the width in cells.
			if (bgcbounds != null && newbounds != null) {
				bgcbounds.x = newbounds.x;
				bgcbounds.y = newbounds.y;
				bgcbounds.width = newbounds.width;
				bgcbounds.height = newbounds.height;
				if(bgcbounds.width > 0)
					setWidthDimensionInCell(bgcbounds.width);
			}
			break;
		// The container computes position and bounds into plr. Line and column positions are
		// stored only when they changed, come from a current value, or no explicit position was
		// given (-1).
		case ParamsValues.P_C_LOCATION:
			ParamElementLocation pl = (ParamElementLocation) pe;
			ParamLocationRet plr = new ParamLocationRet();
			this.getParentBGW().paramdisplaysetLocation(pl,plr,this);
			
		addwidthcontrol = plr.addWidthControl;
			atcolumninpixel = pl.atColumnInPixel;
			if (pl.changeAtLine || pl.atLineCV || 
					pl.getAtLine == -1) {
				linePosition = plr.linePosition;
			}
			if (pl.changeAtColumn || pl.atColumnCV || 
					pl.getAtColumn == -1) {
				columnPosition = plr.columnPosition;
			}
			saveCurrentLine = plr.saveCurrentLine;
			// The saved column less this control's width in columns, e.g. a saved column of 30
			// with currentSizes 10 gives 20.
			saveCurrentColumn = plr.saveCurrentColumn - currentSizes;
			if (bgcbounds == null) {
				bgcbounds = new Rectangle();
			}
			// x and y of the kept bounds change only when the column or line changed; width and
			// height are always taken.
			if ( pl.changeAtColumn)
			bgcbounds.x = plr.boundsX;
			if ( pl.changeAtLine)
			bgcbounds.y = plr.boundsY;
			bgcbounds.width = plr.boundsWIDTH;
			bgcbounds.height = plr.boundsHEIGHT;
			setWidthDimensionInCell(bgcbounds.width);
			// A pending erase runs now that the position is known, with the pixel position turned
			// into cells by integer division. The returned ids are queued for destruction, the
			// erase reply is added unless the flag is 3, and the request is cleared so it runs
			// once. Scrolling is applied only when there is no erase, and flgScroll is not reset.
			if (flgerase > 0) {
				Rectangle rect = getRealBounds();
				
				int[] senderase = parentWindow.componentsetErase(flgerase,
						rect.x / parentWindow.getCellWidth(), rect.y / parentWindow.getCellHeight(), getBackground(),fieldserase);
				if (senderase != null && senderase.length > 0) {
						for (int i=0; i < senderase.length;i++)
							destroyvectW.add(new Integer(senderase[i]));
						
					if (flgerase != 3)
					result.add(new ParamElementIntArrayInt(ParamsValues.P_W_ERASE_FIELDS,flgerase,senderase));
				}

				flgerase = 0;
				fieldserase = null;
			}
			else {

				if (this.flgScroll != 0) {
					

					Rectangle rect = getRealBounds();
					parentWindow.componentsetScroll(flgScroll, rect.x / parentWindow.getCellWidth(),
							rect.y / parentWindow.getCellHeight());

				}
			}

			// Re-fits the width only for controls that ask for width control and are child
			// graphics of the container.
			if (addwidthcontrol && getComponent() != null && 
					getParentBGW() != null && getParentBGW().childGraphics != null && 
					getParentBGW().childGraphics.contains(this)) {
				getParentBGW().loadDimension0(this);
			}

			break;
		case ParamsValues.P_C_DISPLAY_PROP:
			displayProp();
			break;
		case ParamsValues.P_C_IMAGE:
			ParamElementImage pi = (ParamElementImage) pe;
			setImage(-1, -1, pi.imageId, pi.strip);
			break;



		case ParamsValues.P_C_VISIBLE:
			intsetVisible(((ParamElementBoolean) pe).getValueBoolean());
			break;
		case ParamsValues.P_C_PARENT_WINDOW:
			setParentWindow(((ParamElementInt) pe).getValueInt());
			break;
		case ParamsValues.P_C_LABEL_FOR:
			ParamElementChar pec = (ParamElementChar) pe;
			
			getParentBGW().setLabelForControl(this,pec.getValueChar());	
			break;
		case ParamsValues.P_C_NAME:
			peiS = (ParamElementIntString) pe;
			name = ((ParamElementIntString) pe).getValueString();
			break;
		case ParamsValues.P_C_INT_STYLE_SET:
			setunsetStyleInt(((ParamElementInt)pe).getValueInt(),true);
			break;
		case ParamsValues.P_C_MODIFY_SIZE:
			ps = (ParamElementSize) pe;
			parammodifySize(ps);
			break;
		case ParamsValues.P_C_MODIFY_LINES:
			ps = (ParamElementSize) pe;
			linesInCells = ps.linesInCells;
			linesInPixel = ps.linesInPixel;
			// Unchanged lines are skipped, so repeating the same value does not resize the
			// control.
			if (ps.lines != currentLines) {
				currentLines = parammodifyLines(ps);
			}
			break;
		case ParamsValues.P_C_MODIFY_SIZES:
			ps = (ParamElementSize) pe;
			sizesInCells = ps.sizesInCells;
			sizesInPixel = ps.sizesInPixel;

			if (ps.sizes != currentSizes) {
				currentSizes = parammodifySizes(ps);
			}
			break;
		case ParamsValues.P_C_MODIFY_LOCATION:
			float[] farray = ((ParamElementArrayFloat) pe).getValueArrayFloat();
			if ( farray != null && farray.length == 2)
				getParentBGW().parammodifyLocation(this,farray[0],farray[1],result);
			break;
		case ParamsValues.P_C_MODIFY_AT_LINE:
			pef = (ParamElementFloat) pe;
			getParentBGW().parammodifyAtLine(this, pef.getValueFloat(), result);
			// Stored 1-based, e.g. a value of 4 is kept as 5.
			linePosition = pef.getValueFloat() + 1;
			break;
		case ParamsValues.P_C_MODIFY_AT_COL:
			pef = (ParamElementFloat) pe;
			getParentBGW().parammodifyAtColumn(this, pef.getValueFloat(), result);
			columnPosition = pef.getValueFloat() + 1;
			break;
		case ParamsValues.P_C_INT_STYLE_UNSET:
			setunsetStyleInt(((ParamElementInt)pe).getValueInt(),false);
			break;
		// A plain int gives only the parent id, with index -1; an IntInt also gives the index in
		// the parent's children.
		case ParamsValues.P_C_PARENT_CONTROL:
			{
				RemoteBaseGUIControl prt=null; 
				int prtid = 0;
				int idx = -1;
				if (pe instanceof ParamElementInt) {
					prtid = ((ParamElementInt)pe).getValueInt();
				} else if (pe instanceof ParamElementIntInt) {
					idx = ((ParamElementIntInt)pe).getValuePar1();
					prtid = ((ParamElementIntInt)pe).getValueInt();
				}
				if ( (prt = getParentBGW().getBGC(prtid)) != null) {
					prt.addChildGraphics(idx,this);
				} else {
					setParentControl(null);
				}
			}
			break;
		// All property cases follow one pattern: setProp answers, loadRet turns the answer into a
		// code, and a reply is added only for a non-negative property index.
		case ParamsValues.P_C_PROPERTY_AI:
			retVal = this.setProp(((ParamElementPropArrayInt)pe).getKey(),
					((ParamElementPropArrayInt)pe).getValueArrayInt());
				idxprop = ((ParamElementPropArrayInt)pe).getIdxProp();
				if ( idxprop >= 0) {
					result.addElement(new ParamElementPropRet(loadRet(retVal),idxprop));
				}
				break;
		case ParamsValues.P_C_PROPERTY_I:
			retVal = this.setProp(new Integer(((ParamElementPropInt)pe).getKey()),
							new Integer(((ParamElementPropInt)pe).getValueInt()).toString(),0);
			idxprop = ((ParamElementPropInt)pe).getIdxProp();
			if ( idxprop >= 0) {
				result.addElement(new ParamElementPropRet(loadRet(retVal),idxprop));
			}
			break;
		case ParamsValues.P_C_PROPERTY_AS:
			retVal = this.setProp(new Integer(((ParamElementPropArrayString)pe).getKey()),
							((ParamElementPropArrayString)pe).getValueArrayString());
			idxprop = ((ParamElementPropArrayString)pe).getIdxProp();
			if ( idxprop >= 0) {
				result.addElement(new ParamElementPropRet(loadRet(retVal),idxprop));
			}
			break;
		case ParamsValues.P_C_PROPERTY_S:
			retVal = this.setProp(new Integer(((ParamElementPropString)pe).getKey()),
					new String(((ParamElementPropString)pe).getValueString()),
					((ParamElementPropString)pe).getLength());
			idxprop = ((ParamElementPropString)pe).getIdxProp();
			if ( idxprop >= 0) {
				result.addElement(new ParamElementPropRet(loadRet(retVal),idxprop));
			}
			break;
		// Byte-array properties go to the byte overload together with their length.
		case ParamsValues.P_C_PROPERTY_AB:
			retVal = this.setProp(new Integer(((ParamElementPropArrayInt)pe).getKey()),
					((ParamElementPropArrayInt)pe).getValueArrayByte(),
					((ParamElementPropArrayInt)pe).getLength());
			idxprop = ((ParamElementPropArrayInt)pe).getIdxProp();
			if ( idxprop >= 0) {
				result.addElement(new ParamElementPropRet(loadRet(retVal),idxprop));
			}
			break;
		// Same int-array overload as P_C_PROPERTY_AI; it differs only in the message type.
		case ParamsValues.P_C_PROPERTY_ASH:
			int parint[] = ((ParamElementPropArrayInt)pe).getValueArrayInt();
			retVal = this.setProp( ((ParamElementPropArrayInt)pe).getKey(),parint);
			idxprop = ((ParamElementPropArrayInt)pe).getIdxProp();
			if ( idxprop >= 0) {
				result.addElement(new ParamElementPropRet(loadRet(retVal),idxprop));
			}
			break;
		case ParamsValues.P_C_ADD_W:
			addControl(srvid,resultW );
			break;
		case ParamsValues.P_C_DISPLAY:
			loadParamDISPLAY(result, resultW,(ParamElementDISPLAY)pe,destroyvectW);
			break;
		// The two values go to the subclass in element order: par1 first, then the int value.
		case ParamsValues.P_C_AT_Y_X:
			int[] arrint = new int[2];
			arrint[0] = ((ParamElementIntInt)pe).getValuePar1();
			arrint[1] = ((ParamElementIntInt)pe).getValueInt();
			setElementAt(arrint);
			break;
		case ParamsValues.P_C_AT_Y:
			setElementAt(((ParamElementInt)pe).getValueInt());
			break;
		case ParamsValues.P_C_INFO:
			setControlInfo(((ParamElementInt)pe).getValueInt());
			break;
		// Both the flag and the field list are kept until the location case uses and clears them.
		case ParamsValues.P_W_ERASE_FIELDS:
			// the erase is applied on the next location received
			flgerase = ((ParamElementIntArrayInt)pe).getValuePar1();
			fieldserase = ((ParamElementIntArrayInt)pe).getValueArrayInt();
			break;
		// Stored only; the location case applies it when no erase is pending.
		case ParamsValues.P_W_SCROLL:
			this.flgScroll = ((ParamElementInt)pe).getValueInt();
			
			break;
		} // switch
	} // loadParams

	/**
	 * Without caller vectors, controls collected for destruction are destroyed at the end of the
	 * call.
	 */
	public ParamVector sendParams(ParamVector paramCS) {
		return sendParams(paramCS, null, null);
	}

	/**
	 * Processes every parameter in order. When the caller gives no destroy vector, the ids
	 * collected are destroyed through the parent window at the end; otherwise the caller owns
	 * them. Returns null instead of an empty vector when there are no replies.
	 */
	public ParamVector sendParams(ParamVector paramCS, ParamVector resultW,Vector destroyvectW) {
		ParamVector result = new ParamVector();
		ParamVElement pe = null;
		Enumeration params = paramCS.elements();
		Vector destroyvect = destroyvectW;
		
		if ( destroyvect == null) 
			destroyvect = new Vector();
		if (gf.getDebugflg() > 10)
		System.out.println("WD2:RBGC init sendParams ["+this+"]");
		while (params.hasMoreElements()) {
			pe = (ParamVElement) params.nextElement();
			loadParams(result, resultW,pe,destroyvect);
		}
		
		

		if ( destroyvectW == null) {
			parentWindow.destroyChild(destroyvect);
			destroyvect.removeAllElements();
		}
		if (gf.getDebugflg() > 10)
		System.out.println("WD2:RBGC end sendParams Return size ["+result.size()+"]");
		return result.size() > 0 ? result : null;
	} // sendParams

	/**
	 * is this control a control editor
	 * 
	 * @return true is it is
	 */
	public boolean isControlEditor() {
		return (isControlEditor);
	}

	/**
	 * Handle a response to an event
	 * 
	 * @param eventAction
	 *            the accept action
	 */
	public void handleResponse(int eventAction, RemoteRecordAccept rra,
			boolean isAllow) {

	} // handleResponse

	/**
	 * return the temporary state
	 */
	public boolean isTemporary() {
		return temporary;
	} 

	/**
	 * Advances the container's current column by the returned width: unchanged when the column is
	 * in pixels, otherwise divided by the cell width, e.g. 40 pixels with cell width 8 adds 5.0.
	 * The width in cells is recorded only if not yet set.
	 */
	public void adjustReturnLoadDimension0(float retdimwidth) {
		if ( atcolumninpixel)
			getParentBGW().setCurrentColumn(null,getParentBGW().getCurrentColumn() + retdimwidth);
		else
			getParentBGW().setCurrentColumn(null,getParentBGW().getCurrentColumn() + retdimwidth/getParentBGW().getCellWidth());
		setWidthDimensionInCell(retdimwidth);
	}

	public void setObjId(int i) {
		objId = i;
	}
	

	public int getObjId() {
		return objId;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	// ---------------------------------------
	// Cleanup methods
	// ---------------------------------------

	/**
	 * Cleanup this object
	 */
	protected void clear() {

		// Common attributes
		name = null;
		isInToolBar = false;
		font = null;
		fontId = -1;
		key = null;
		visible = true;

		auto = noEcho = update = reverse = beep = tab = prompt = false;
		enable = true;
		activeAccept = false;

		background = null;
		foreground = null;
		backgroundIndex = -1;
		foregroundIndex = -1;

		// AWT features
		width = height = x = y = 0;
		popupListener = popupMenu = null;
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

	} // clear

	public Object getPopupListener() {
		return popupListener;
	}

	public boolean havePopupListener() {
		return popupListener != null;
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
	 * Set once: while zero it becomes the pixel width divided by the container cell width, e.g. 80
	 * / 8 = 10.0; later calls leave it unchanged.
	 */
	private void setWidthDimensionInCell( float f) {
		if ( widthdimensionincell == 0) {
			widthdimensionincell = f / getParentBGW().getCellWidth();
		}
	}
	
	public float getWidthDimensionInCell() {
		
		return widthdimensionincell;
	}
	public void removeChildsGraphics() {
	}
	
	
	/**
	 * Detaches this control from its parent control, then lets the subclass remove its own child
	 * graphics.
	 */
	public void deleteChildGraphics() {
		if ( parentControl != null)
			parentControl.deleteChildGraphics(this);
		removeChildsGraphics();
	}
	 
	protected void deleteChildGraphics(RemoteBaseGUIControl ctl) {
	}
	
	public void setParentControl(RemoteBaseGUIControl rbgc) {
		parentControl = rbgc;
	}
	
	public RemoteBaseGUIControl getParentControl() {
		return parentControl;
	}

	public int addChildGraphics(int index,RemoteBaseGUIControl ctl) {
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
	}
	
			/**
			 * Only ZKScaleLayout has per-type defaults; other layouts get 0.
			 */
			protected int getDefaultLayoutData(ZKVelteraLayout l) {
				if(l instanceof ZKScaleLayout)
					return ((ZKScaleLayout)l).getDefaultLayoutData(getType());
				else
					return 0;	
				}

			public abstract String getType();
			
			/**
			 * Stored always; when the main window's layout already has an entry for this control,
			 * its action is updated too.
			 */
			protected void setLayoutData(int ld) {
				layoutData = ld;
				RemoteDisplayWindow rdw = (RemoteDisplayWindow) parentWindow;
				ZKVelteraLayout lm;
				if ( guiComponent != null && rdw != null && rdw.getMainWindow() != null &&
						(lm = rdw.getMainWindow().getLayout()) != null) {
					ZKVelteraLayout.LayoutData lData = null;
					 if ( (lData = lm.getLayoutData(this)) != null)
						 lData.action = layoutData;
				}
			}

		    /**
		     * Explicit layout data (0 or more) wins over the layout default.
		     */
		    protected int getLayoutData(ZKVelteraLayout l){
		    	if(layoutData >= 0 )
		    		return layoutData;
				else
					return getDefaultLayoutData(l);	
		   }

		     protected void setMaxWidth(int mw){
		    	maxWidth = mw;
		    }
		     
			protected void setMinWidth(int mw){
				minWidth = mw;
			}
			protected int getMaxWidth(){
				return maxWidth;
			}
			protected int getMinWidth(){
				return minWidth;
			}
			
		    protected void setMaxHeight(int mh) {
		    	maxHeight = mh;
		    }
			protected void setMinHeight(int mh) {
		    	minHeight = mh;
		    }
			protected int getMaxHeight(){
				 return maxHeight;
			}
			
			protected int getMinHeight(){
				return minHeight;
			}

			/**
			 * Integer cell positions from the pixel fields; all are 0 without a container.
			 * getCursor builds on these.
			 */
			int getLine(){
		    	if(getParentBGW() != null)
		    		return y/getParentBGW().getCellHeight();
		    	else
		    		return 0;
		    }
			
		    protected int getColumn(){
		    	if(getParentBGW() != null)
		    		return x/getParentBGW().getCellWidth();
		    	else
		    		return 0;
		    }
			
		    protected int getLength(){
		    	if(getParentBGW() != null)
		    		return width/getParentBGW().getCellWidth();
		    	else
		    		return 0;
		    }
			
			public boolean isOnCharTerminal() {
				return false;
			}
			public Image getBrokenImage() {
				return null;
			}
			public boolean containsActiveAcceptField() {	
				return getActiveAccept();
			}

			/**
			 * Mode 1 excludes only listed events; mode 0 excludes none; mode -1 asks
			 * gf.isExcludedEvent for this type. Any other mode value excludes every event.
			 * Example: mode 1 with eventlist [5] excludes 5 but not 7.
			 */
			public boolean isExcludedEvent(int event) {
				boolean result= true;
				boolean found = false;
				if (gf.getDebugflg()> 10)
				System.out.print("ZK: isEcludeEvent ["+event+"] type ["+getType()+"] exclude ["+excludeeventlist+"]");
				
				if ( excludeeventlist == 1) {
					if (eventlist != null)
						found = eventlist.contains(new Integer(event));
					if (gf.getDebugflg()> 10)
					System.out.print(" found ["+found+"]");
					result = found;
				} else
				if ( excludeeventlist == 0)
					result = false;
				else
				if ( excludeeventlist == -1)
					result = gf.isExcludedEvent(getType(), event);
				if (gf.getDebugflg()> 10)
				System.out.println("ZK: Return ["+result+"]");
				return result;
			}
			
			/**
			 * Defaults to excluded. Mode 1 with the event listed gives true, mode 0 with the event
			 * listed gives false, and mode -1 defers to gf. So mode 0 with an unlisted event gives
			 * true, unlike isExcludedEvent.
			 */
			public boolean oldisExcludedEvent(int event) {
				boolean result= true;
				if (gf.getDebugflg()> 10)
				System.out.print("isEcludeEvent ["+event+"] type ["+getType()+"] exclude ["+excludeeventlist+"]");
				
				if ( excludeeventlist == 1 && eventlist != null && 
							(eventlist.contains(new Integer(event)))) {
					result = true;
					if (gf.getDebugflg()> 10)
					System.out.print(" local contains con EXCL 1 ");
				}
				if ( excludeeventlist == 0 && eventlist != null && 
						(eventlist.contains(new Integer(event)))) {
					result = false;
					if (gf.getDebugflg()> 10)
					System.out.print(" local contains  con EXCL 0");
				}
				if ( excludeeventlist == -1) {
					if (gf.getDebugflg()> 10)
					System.out.println("");
					result = gf.isExcludedEvent(getType(), event);
					if (gf.getDebugflg()> 10)
					System.out.print(" GF isExcludeEvent ret ["+result+"]");
				}
				if (gf.getDebugflg()> 10)
				System.out.println(" return ["+result+"]");
				return result;
			}
			
			/**
			 * Builds the client-side script that onEvent parses, replacing any earlier one.
			 * Without styleUseTab, Tab presses are stopped in the browser and sent as an onUser
			 * KEYDOWN with key code and shift state. Mouse downs are sent as MOUSEDOWN unless GOTO
			 * is excluded.
			 */
			public void setActionStr() {
				if ( guiComponent == null)
					return;
				String actionstr = "";
				if (!styleUseTab) {
					// TAB is handled on the server side
					actionstr += "onkeypressed:if(event.keyCode == 9) event.stopPropagation();onkeydown:if(event.keyCode == 9) { comm.sendUser(this, 'KEYDOWN', event.keyCode, event.shiftKey);};";
				}
				if (!isExcludedEvent(GuiDef.CMD_GOTO)) {
					actionstr += "onmousedown:comm.sendUser(this, 'MOUSEDOWN', 'clicked');";
				}
				if ((XulElement)getComponent() != null)
					((XulElement)getComponent()).setAction(actionstr);
			}
			public boolean isTerminalEmulation() {
				return this instanceof RemoteTerminalDisplay;
			}
			public GuiFactoryImpl getGuiFactory() {
				return gf;
			}
			protected void setTooltiptext(String tooltiptext) {
			}
			
			/**
			 * Gathers every value of the parent window; null when there is no parent or nothing
			 * was added.
			 */
			protected ParamVector loadAllWindowDataValue() {
				ParamVector result = null;
				if ( parentWindow != null) {
					result = new ParamVector();
					parentWindow.sendAllValue(result);
				}
				return result != null && result.size() > 0 ? result : null ;
			}
			
			 public LocalFontCmp getLFont() {
				 return font;
			 } 
			 
			 /**
			  * Invalidates the widget after the bounds change so it is redrawn; without a widget
			  * nothing happens.
			  */
			 void setBounds(int x,int y, int width, int height) {
				 if (guiComponent != null) {
					 guiComponent.setBounds(x,y,width,height);
					 guiComponent.invalidate();
				 }
			 }
			 
			 public void setControlAcceptInfo(int t) {
				 acceptinfo = t;				 
			 }
			 
			 public int getsetControlAcceptInfo() {
				 return acceptinfo;
			 }
			 
			 public Navigable getParentControlNV() {
					return parentControl;
			 }
			 
			 public boolean getNoTab() {
				 return noTab;
			 }
			 
		 	/**
		 	 * "group" controls count as peer type 0 and every other type as 1, so
		 	 * isValidRemoteControl rejects groups and controls without a positive server id.
		 	 */
		 	public int getControlPeerType () {
		 		if (getType().equals("group")) 
		 			return 0;
		 		else
		 			return 1;
			}

			public boolean isValidRemoteControl() {
				return (srvid > 0 && getControlPeerType() > 0);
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
				controlinfo = b;
			}

			public int getControlInfo() {
				return controlinfo;
			}

			/**
			 * controlinfo bits: 1 or 2 mean a procedure, 4 a before procedure, 8 an after
			 * procedure, 0x10 or 0x20 a termination/exception value, and 0x80 refresh.
			 */
			public boolean hasProcedure() {
				return (controlinfo & 1) == 1 || (controlinfo & 2) == 2;
			}
			
			public boolean hasBeforeProcedure() {
				return (controlinfo & 4) == 4 ;
			}
			
			public boolean hasAfterProcedure() {
				return (controlinfo & 8) == 8 ;
			}
			
			public boolean hasRefresh() {
				return (controlinfo & 0x80) == 0x80 ;
			}
			
			public boolean hasTermExcValue() {
				return (controlinfo & 0x20) == 0x20 || (controlinfo & 0x10) == 0x10
						;
			}
			  
			
			
			/**
			 * Sends one P_C_GET_VALUE entry with the server id and current value, only for an
			 * active-accept input field with a positive input length and a parent; otherwise null.
			 */
			public ParamVector sendValue() {
				ParamVector result = null;
				if ( parentWindow != null && this.getActiveAccept()
						&& isInputField() && getInputLen() > 0) {
					result = new ParamVector();
					result.add(new ParamElementIntString(ParamsValues.P_C_GET_VALUE,
							getServerId(),new String(getValue())));
				}
				return result;
			}
			
			private void debugFocus() {
			}

			/**
			 * Navigation defaults: no grouped next control, no group tab, and -1 distances until a
			 * subclass provides them.
			 */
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

			public void setDistance(int i, int j) {
			}

			public int getDistance() {
				return -1;
			}

			public int getDistanceY() {
				return -1;
			}
				
}
