package com.veltera.gui.client.zk;

import com.veltera.gui.Events;
import com.veltera.gui.FontAttribute;
import com.veltera.gui.GuiFactory;
import com.veltera.gui.MouseInfo;
import com.veltera.gui.RemoteContainer;
import com.veltera.gui.RemoteFile;
import com.veltera.gui.RemoteFileDialog;
import com.veltera.gui.RemoteFontComponent;
import com.veltera.gui.RemoteImage;
import com.veltera.gui.ScreenUtility;
import com.veltera.gui.SerializableImage;
import com.veltera.gui.client.AbstractGuiFactoryImpl;
import com.veltera.gui.client.LocalFontCmp;
import com.veltera.gui.client.WD2ClientInfo;
import com.veltera.gui.client.io.RemoteFileImpl;
import com.veltera.rmi.Remote;
import com.veltera.rts.Config;
import com.veltera.rts.GuiDef;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.print.RemoteSpoolPrinter;
import com.veltera.rts.print.RemoteSpoolPrinterImpl;
import com.veltera.rts.print.SpoolPrinter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.attribute.PrintRequestAttributeSet;

import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Executions;

/**
 * ZK (web) side factory, built on the program's thread while its desktop is active (see
 * InstanceISZK.runProgram). Each get* method registers a local object with the client id table
 * and returns a Remote* handle that carries only that id. The browser is the screen: there is no
 * local console, sound, cursor or screen capture, and exit ends the GUI, never the server.
 */
public class GuiFactoryImpl extends AbstractGuiFactoryImpl
	implements GuiFactory, Remote, PropertyChangeListener {

	private static final long serialVersionUID = 6647656748564785L;

	/**
	 * -1 excludes nothing until gui.exclude_events is set to a number; isExcludedEvent describes
	 * modes 0 and 1.
	 */
	protected int gui_exclude_events = -1;
	/**
	 * Stays null until the first gui.events_list change. Mode 0 treats null and empty differently:
	 * with no list it excludes nothing, and with an empty list it excludes every code.
	 */
	protected Vector gui_event_list = null;

	/** Desktop access for objects that have no window of their own (error and message boxes). */
	public ZKEnvManager zkenvmng;

	private int debugflg;
	private RemoteVirtualKeyboard zkKeyboard;
	private Dimension screenSize;
	private Dimension desktopSize;
	/** The desktop of the page that started the program, current when this factory is built. */
	private Desktop dsk;

	/**
	 * Run this on the thread that holds the ZK execution. Built anywhere else, the factory keeps
	 * no desktop for windows created later outside a request.
	 */
	public GuiFactoryImpl() throws IOException {
		super();
		// This is read once, and nothing shown here assigns it again, so a later change to the
		// trace level does not reach an existing factory.
		debugflg = Config.getProperty("veltera.tracelevel", -1);
		// Outside a ZK execution there is no current desktop, so dsk stays null and ZKEnvManager
		// is built without one.
		Execution exe = Executions.getCurrent();
		dsk = exe != null ? exe.getDesktop() : null;
		zkenvmng = new ZKEnvManager(dsk);
		// From here on, config changes reach propertyChange. A change made before this line is not
		// seen.
		getCsProperty().addPropertyChangeListener(this);
	}

	public void finalize() {
		getCsProperty().removePropertyChangeListener(this);
	}

	public int getDebugflg() {
		return debugflg;
	}

	/**
	 * The browser's description, registered by InstanceISZK for the program's thread; null when
	 * the program was not started by the richlet.
	 */
	public ZKClientInfo getClientInfo() {
		Object ci = VelteraSystem.get(WD2ClientInfo.class);
		// Client info of any other kind registered for the thread also yields null.
		return ci instanceof ZKClientInfo ? (ZKClientInfo) ci : null;
	}

	public RemoteVirtualKeyboard getZKRemoteVirtualKeyboard() {
		// The keyboard is created on first use and kept, so key changes made through modifyKey
		// stay in effect for this factory.
		if (zkKeyboard == null) {
			zkKeyboard = new RemoteVirtualKeyboard();
		}
		return zkKeyboard;
	}

	public String getWaitloadMessage() {
		return Config.getProperty("veltera.wd2.wait_message",
				"Loading... Please wait until this screen is completely loaded.");
	}

	/** Size of the browser's screen, as the page reports it. */
	public void setScreenSize(int w, int h) {
		screenSize = new Dimension(w, h);
	}

	/** Size of the browser's window, as the page reports it. */
	public void setDesktopSize(int w, int h) {
		desktopSize = new Dimension(w, h);
	}

	/**
	 * The browser's screen once the page has told it, else the server's own (null without one).
	 */
	public Dimension getScreenSize() throws IOException {
		if (screenSize != null) {
			// This is a copy, so a caller that changes the returned Dimension leaves the stored
			// size as it is.
			return new Dimension(screenSize);
		}
		return super.getScreenSize();
	}

	/**
	 * kbd_case stays with the factory; key names go to the ZK key map the controls read.
	 */
	public boolean modifyKey(String name, String value) throws IOException {
		// name must not be null. The match is case-sensitive, so "KBD_CASE" goes to the key map,
		// not the factory.
		if (name.equals("kbd_case")) {
			return super.modifyKey(name, value);
		}
		return getZKRemoteVirtualKeyboard().modifyKey(name, value);
	}

	public RemoteContainer getDisplayToolbar(Events evs, int parentWindowId) throws IOException {
		RemoteContainerImpl result = new RemoteContainerImpl(this);
		RemoteDisplayToolBar rdtb = new RemoteDisplayToolBar(evs, this, parentWindowId);
		// Only the id reaches the caller. The toolbar itself lives in the client table until that
		// id is deleted.
		result.setTheObjectId(getClient().setId(rdtb));
		return result;
	}

	/**
	 * The menu manager is a per-factory singleton, created again only when its id no longer
	 * resolves.
	 */
	public RemoteContainer getMenuManager() throws IOException {
		RemoteContainerImpl result = new RemoteContainerImpl(this);
		// getId yields null for an id that was never registered or has been deleted, and that is
		// what creates a new manager.
		MenuManager mm = (MenuManager) getClient().getId(getMenuManagerId());
		if (mm == null) {
			setMenuManagerId(getClient().setId(mm = new MenuManager(this)));
		}
		result.setTheObjectId(getMenuManagerId());
		return result;
	}

	public RemoteContainer getDisplayWindow(Events evs, int t) throws IOException {
		return getDisplayWindow(evs, t, -1);
	}

	public RemoteContainer getDisplayWindow(Events evs, int t, int parentWindowId) throws IOException {
		RemoteContainerImpl result = new RemoteContainerImpl(this);
		// While the desktop is still current on this thread, the window takes it (and releases it)
		// itself; afterwards it gets the factory's desktop.
		RemoteDisplayWindow rdw = new RemoteDisplayWindow(evs, this, t, parentWindowId,
				Executions.getCurrent() != null ? null : dsk);
		// The id exists only once setId returns, so the window learns it in a second step. Code in
		// its constructor cannot know it yet.
		result.setTheObjectId(getClient().setId(rdw));
		rdw.setId(result.getTheObjectId());
		return result;
	}

	/**
	 * The web client has no sub-window; callers get null.
	 */
	public RemoteContainer getSubWindow(int parentWindowId) throws IOException {
		return null;
	}

	public RemoteContainer getMessageBox(Events evs, int wId, int fontId, String text, String title,
			int type, int icon, int btnDefault) throws IOException {
		RemoteContainerImpl result = new RemoteContainerImpl(this);
		result.setTheObjectId(getClient().setId(
				new RemoteMessageBox(this, evs, wId, fontId, text, title, type, icon, btnDefault)));
		return result;
	}

	public void exit() throws IOException {
		// Same as exit with no message: nothing is printed.
		exit(null);
	}

	/**
	 * Ends the GUI of this browser session. A numeric errStr is an exit status and is not shown;
	 * other text goes to stdout. The server process is never stopped from a web session.
	 */
	public void exit(String errStr) throws IOException {
		// Integer.parseInt throws for null, blanks and fractions. So "12" counts as a status and
		// is not printed, while "12 " or "Fatal" is printed.
		boolean isErrorCode = false;
		try {
			Integer.parseInt(errStr);
			isErrorCode = true;
		} catch (Exception ex) {
		}
		if (!isErrorCode && errStr != null) {
			System.out.println(errStr);
		}
		// This runs whatever errStr was, and it destroys only display windows.
		exitGUI();
	}

	public RemoteFontComponent getFont(Hashtable attrs, boolean printer) throws IOException {
		// The new font is measured in the browser, which needs the program's desktop.
		boolean en = zkenvmng.enableDesktop();
		try {
			RemoteFontComponentImpl result = new RemoteFontComponentImpl(this);
			result.setTheObjectId(getClient().setId(new ZKFontCmp(this, attrs, printer)));
			return result;
		} finally {
			if (en) {
				zkenvmng.disableDesktop();
			}
		}
	}

	public RemoteFontComponent getFont(Hashtable attrs, int cellWidth, int cellHeight, boolean printer)
			throws IOException {
		// The new font is measured in the browser, which needs the program's desktop.
		boolean en = zkenvmng.enableDesktop();
		try {
			RemoteFontComponentImpl result = new RemoteFontComponentImpl(this);
			// Cell sizes are set before the id is registered, so no caller can reach the font
			// before it has them.
			LocalFontCmp lfcmp = new ZKFontCmp(this, attrs, printer);
			lfcmp.setCellWidth(cellWidth);
			lfcmp.setCellHeight(cellHeight);
			result.setTheObjectId(getClient().setId(lfcmp));
			return result;
		} finally {
			if (en) {
				zkenvmng.disableDesktop();
			}
		}
	}

	public RemoteFontComponent getFont(String name, int style, float size, boolean printer)
			throws IOException {
		// The new font is measured in the browser, which needs the program's desktop.
		boolean en = zkenvmng.enableDesktop();
		try {
			RemoteFontComponentImpl result = new RemoteFontComponentImpl(this);
			result.setTheObjectId(getClient().setId(new ZKFontCmp(this, name, style, size, printer)));
			return result;
		} finally {
			if (en) {
				zkenvmng.disableDesktop();
			}
		}
	}

	public RemoteFontComponent getFont(String name, int style, float size, int cellWidth, int cellHeight,
			boolean printer) throws IOException {
		// The new font is measured in the browser, which needs the program's desktop.
		boolean en = zkenvmng.enableDesktop();
		try {
			RemoteFontComponentImpl result = new RemoteFontComponentImpl(this);
			LocalFontCmp lfcmp = new ZKFontCmp(this, name, style, size, printer);
			lfcmp.setCellHeight(cellHeight);
			lfcmp.setCellWidth(cellWidth);
			result.setTheObjectId(getClient().setId(lfcmp));
			return result;
		} finally {
			if (en) {
				zkenvmng.disableDesktop();
			}
		}
	}

	/**
	 * The web client has no font chooser: the handle comes back without an object id, as when a
	 * chooser is cancelled.
	 */
	public RemoteFontComponent chooseFont(int chooseFlags) throws IOException {
		return new RemoteFontComponentImpl(this);
	}

	/**
	 * Returns the family-independent font name; any failure yields null.
	 */
	public String createFont(int fontType, byte[] fontStream) throws IOException {
		try {
			// A null fontStream throws here. Like a FontFormatException, it is caught below and
			// turns into null.
			ByteArrayInputStream bais = new ByteArrayInputStream(fontStream);
			Font f = Font.createFont(fontType, bais);
			bais.close();
			// Kept so that getFont(Hashtable) can substitute it when the JDK does not know its
			// family.
			addCreatedFont(f);
			return f.getName();
		} catch (Exception ffe) {
			return null;
		}
	}

	/**
	 * As in the Swing factory: a font registered through createFont under the requested family
	 * wins when the JDK resolves the attributes to another family.
	 */
	public Font getFont(Hashtable attrs) throws IOException {
		Map tattr = FontAttribute.convertToTextAttributes(attrs);
		String family = (String) attrs.get(FontAttribute.FAMILY);
		if (family == null) {
			// Keeps equalsIgnoreCase below from throwing when the attributes name no family.
			family = "";
		}
		Font result = Font.getFont(tattr);
		Font cf;
		// Example: the attributes ask for family "Barcode", and the JDK has none, so it resolves
		// them to "Dialog". If a font created through createFont has the family "Barcode", that
		// font is derived with the same attributes instead.
		if (!result.getFamily().equalsIgnoreCase(family) && (cf = getCreatedFont(family)) != null) {
			result = cf.deriveFont(tattr);
		}
		return result;
	}

	public RemoteSpoolPrinter getSpoolPrinter() throws IOException {
		// The printer is registered like any other object, and the returned handle carries only
		// this id.
		int theObject = getClient().setId(SpoolPrinter.get(this));
		return new RemoteSpoolPrinterImpl(this, theObject);
	}

	public RemoteSpoolPrinter getSpoolPrinter(boolean preview, boolean direct, boolean pdf, String fileName,
			boolean binary) throws IOException {
		int theObject = getClient().setId(SpoolPrinter.get(this, preview, direct, pdf, fileName, binary));
		return new RemoteSpoolPrinterImpl(this, theObject);
	}

	public void displayUponSysOut(boolean flush, String str) throws IOException {
		displayUponSysOut(flush, str, true);
	}

	public void displayUponSysOut(boolean flush, String str, boolean eol) throws IOException {
		// A null str prints as "null", as with any PrintStream.
		System.out.print(str);
		if (eol) {
			System.out.println();
		}
		if (flush) {
			System.out.flush();
		}
	}

	/**
	 * A web session has no console: ACCEPT from SYSIN reads nothing.
	 */
	public String acceptFromSysIn() throws IOException {
		return "";
	}

	public void acceptOmitted() throws IOException {
	}

	/**
	 * Shown as a modal ZK window on the program's page; without a page, the stack trace (or the
	 * message) goes to stderr.
	 */
	public void showError(String msg, String stackTrace, int currentWindowId) throws IOException {
		// The box shows itself from its constructor. Any Throwable, including an Error raised when
		// there is no page, falls back to stderr.
		try {
			new ZKErrorBox(this, msg, stackTrace);
		} catch (Throwable ex) {
			System.err.println(stackTrace != null ? stackTrace : msg);
		}
	}

	public Color getColor(int idx) throws IOException {
		return getRemotePalette().getColor(idx);
	}

	public boolean setColor(int idx, int r, int g, int b) throws IOException {
		return getRemotePalette().setColor(idx, r, g, b);
	}

	/**
	 * The web client has no color dialog: null, as when the chooser is cancelled.
	 */
	public Color chooseColor(int flags, int r, int g, int b) throws IOException {
		return null;
	}

	public boolean setUserColor(int idx, int userColorId) throws IOException {
		return getRemotePalette().setUserColor(idx, userColorId);
	}

	public void setUserGray(boolean b) throws IOException {
		getRemotePalette().setUserGray(b);
	}

	public void setUserWhite(boolean b) throws IOException {
		getRemotePalette().setUserWhite(b);
	}

	public void modifyMessage(String name, String description) throws IOException {
		getMessages().modifyMessage(name, description);
	}

	/**
	 * The image keeps its bytes too, so ZK can send them to the browser as they are.
	 */
	public RemoteImage loadImage(byte[] imgStream) throws IOException {
		// A one-element array, so createImage can hand back a type through type[0].
		int[] type = {0};
		Image img = ScreenUtility.createImage(imgStream, type, true);
		if (img != null) {
			int theObject = getClient().setId(new LocalImage(img, type[0], imgStream));
			return new RemoteImageImpl(this, theObject);
		} else {
			return null;
		}
	}

	public RemoteImage loadImage(SerializableImage simg) throws IOException {
		// simg must not be null.
		Image img = simg.getImage();
		if (img != null) {
			// A SerializableImage brings no source bytes, so only the image is stored, with type
			// 0.
			int theObject = getClient().setId(new LocalImage(img, 0));
			return new RemoteImageImpl(this, theObject);
		} else {
			return null;
		}
	}

	/**
	 * The screen is in the browser; nothing can be captured here.
	 */
	public byte[] videoCapture(int winId, String path, String fmt) throws IOException {
		return null;
	}

	public RemoteFile getRemoteFile(String clazz) throws IOException {
		return new RemoteFileImpl(clazz);
	}

	/**
	 * The web client has no file dialog.
	 */
	public RemoteFileDialog getRemoteFileDialog() throws IOException {
		return null;
	}

	/**
	 * The browser keeps its own mouse cursor: always false (not set).
	 */
	public boolean setCursor(int type, int winId, SerializableImage simg) throws IOException {
		return false;
	}

	/**
	 * Sound would play on the server, not in the browser: always false (not played).
	 */
	public boolean playSound(byte[] sound, int flags) throws IOException {
		return false;
	}

	/** Hints are the browser's tooltips, whose timing the page does not control. */
	public void setHintsOn(int milliseconds) throws IOException {
	}

	public void setHintsOff(int milliseconds) throws IOException {
	}

	public void setMenubarDefaultKeyboardActionsEnabled(boolean b) throws IOException {
		// Delegates to the general keyboard-actions setting. This factory keeps no separate
		// menubar flag.
		setDefaultKeyboardActionsEnabled(b);
	}

	/** Keys reach the program as ZK events; there is no type-ahead buffer to enable. */
	public void enableKeyboard(int winId) throws IOException {
	}

	public int getNumColors() throws IOException {
		return getRemotePalette().getNumColors();
	}

	public boolean getInputStatus() throws IOException {
		return false;
	}

	/**
	 * No dialog can open on the server for a browser user: the default service is used.
	 */
	public PrintService serverPrintDialog(GraphicsConfiguration gc, int x, int y, PrintService[] services,
			PrintService defaultService, DocFlavor flavor, PrintRequestAttributeSet attributes) {
		// Returned as given, so a null default service comes back as null.
		return defaultService;
	}

	public void setDefaultLightWeightPopupEnabled(boolean b) throws IOException {
	}

	/**
	 * The browser sends no mouse state between events: null, as for an unknown window.
	 */
	public MouseInfo getMouseStatus(int activeWindowId) throws IOException {
		return null;
	}

	public void setProperty(String key, String value) throws IOException {
		getCsProperty().set(key, value);
	}

	/**
	 * Each comma-separated token is trimmed and upper-cased. A numeric token is truncated to int
	 * ("16.9" gives 16). A symbolic token is mapped to its code, and an unknown name is dropped
	 * without error. Entries are appended, so repeated calls and duplicate tokens accumulate.
	 */
	private void loadControlEvents(Vector v, String controlStr) {
		if (controlStr != null) {
			// StringTokenizer skips empty fields, so "16,,17" yields two tokens, and "" or ","
			// yields none.
			StringTokenizer st = new StringTokenizer(controlStr, ",");
			int numTok;
			if ((numTok = st.countTokens()) > 0) {
				for (int i = 0; i < numTok; i++) {
					int v1;
					boolean error;
					// Upper-casing lets "cmd-close" match. The names below must still use exactly
					// the dashes and underscores shown, so "MSG-GRID-RBUTTON-DOWN" is dropped.
					String temp = st.nextToken().trim().toUpperCase();
					error = false;
					v1 = -1;
					try {
						// nextToken never returns null here. The check only guards the parse, and
						// a failed parse falls through to the name lookup.
						if (temp != null) {
							// Float parsing also accepts exponents, signs and a type suffix. "1E2"
							// gives 100, "-2.7" gives -2, "16F" gives 16, and "1E10" saturates to
							// Integer.MAX_VALUE.
							v1 = (int) Float.parseFloat(temp);
						}
					}catch (NumberFormatException e) {
						error = true;
					}
					if (!error) {
						v.addElement(new Integer(v1));
					} else {
						// symbolic event name: map it to its numeric code
						if (temp.equals("CMD-CLOSE")) {
							v.addElement(new Integer(GuiDef.CMD_CLOSE));
						} else if (temp.equals("CMD-GOTO")) {
							v.addElement(new Integer(GuiDef.CMD_GOTO));
						} else if (temp.equals("CMD-CLICKED")) {
							v.addElement(new Integer(GuiDef.CMD_CLICKED));
						} else if (temp.equals("CMD-DBLCLICK")) {
							v.addElement(new Integer(GuiDef.CMD_DBLCLICK));
						} else if (temp.equals("CMD-ACTIVATE")) {
							v.addElement(new Integer(GuiDef.CMD_ACTIVATE));
						} else if (temp.equals("CMD-TABCHANGED")) {
							v.addElement(new Integer(GuiDef.CMD_TABCHANGED));
						} else if (temp.equals("CMD-HELP")) {
							v.addElement(new Integer(GuiDef.CMD_HELP));
						} else if (temp.equals("CMD-AFTER")) {
							v.addElement(new Integer(9));
						} else if (temp.equals("CMD-BEFORE")) {
							v.addElement(new Integer(10));
						} else if (temp.equals("CMD-EXCEPTION")) {
							v.addElement(new Integer(11));
						} else if (temp.equals("CMD-EXIT")) {
							v.addElement(new Integer(12));
						} else if (temp.equals("NTF-SELCHANGE")) {
							v.addElement(new Integer(GuiDef.NTF_SELCHANGE));
						} else if (temp.equals("NTF-CHANGED")) {
							v.addElement(new Integer(GuiDef.NTF_CHANGED));
						} else if (temp.equals("NTF-PL-NEXT")) {
							v.addElement(new Integer(GuiDef.NTF_PL_NEXT));
						} else if (temp.equals("NTF-PL-PREV")) {
							v.addElement(new Integer(GuiDef.NTF_PL_PREV));
						} else if (temp.equals("NTF-PL-NEXTPAGE")) {
							v.addElement(new Integer(GuiDef.NTF_PL_NEXTPAGE));
						} else if (temp.equals("NTF-PL-PREVPAGE")) {
							v.addElement(new Integer(GuiDef.NTF_PL_PREVPAGE));
						} else if (temp.equals("NTF-PL-FIRST")) {
							v.addElement(new Integer(GuiDef.NTF_PL_FIRST));
						} else if (temp.equals("NTF-PL-LAST")) {
							v.addElement(new Integer(GuiDef.NTF_PL_LAST));
						} else if (temp.equals("NTF-PL-SEARCH")) {
							v.addElement(new Integer(GuiDef.NTF_PL_SEARCH));
						} else if (temp.equals("NTF-RESIZED")) {
							v.addElement(new Integer(GuiDef.NTF_RESIZED));
						} else if (temp.equals("MSG-SB-NEXT")) {
							v.addElement(new Integer(GuiDef.MSG_SB_NEXT));
						} else if (temp.equals("MSG-SB-PREV")) {
							v.addElement(new Integer(GuiDef.MSG_SB_PREV));
						} else if (temp.equals("MSG-SB-NEXTPAGE")) {
							v.addElement(new Integer(GuiDef.MSG_SB_NEXTPAGE));
						} else if (temp.equals("MSG-SB-PREVPAGE")) {
							v.addElement(new Integer(GuiDef.MSG_SB_PREVPAGE));
						} else if (temp.equals("MSG-SB-THUMB")) {
							v.addElement(new Integer(GuiDef.MSG_SB_THUMB));
						} else if (temp.equals("MSG-SB-THUMBTRACK")) {
							v.addElement(new Integer(GuiDef.MSG_SB_THUMBTRACK));
						} else if (temp.equals("MSG-VALIDATE")) {
							v.addElement(new Integer(GuiDef.MSG_VALIDATE));
						} else if (temp.equals("MSG-BEGIN-ENTRY")) {
							v.addElement(new Integer(GuiDef.MSG_BEGIN_ENTRY));
						} else if (temp.equals("MSG-FINISH-ENTRY")) {
							v.addElement(new Integer(GuiDef.MSG_FINISH_ENTRY));
						} else if (temp.equals("MSG-CANCEL-ENTRY")) {
							v.addElement(new Integer(GuiDef.MSG_CANCEL_ENTRY));
						} else if (temp.equals("MSG-GOTO-CELL")) {
							v.addElement(new Integer(GuiDef.MSG_GOTO_CELL));
						} else if (temp.equals("MSG-GOTO-CELL-MOUSE")) {
							v.addElement(new Integer(GuiDef.MSG_GOTO_CELL_MOUSE));
						} else if (temp.equals("MSG-MENU-INPUT")) {
							v.addElement(new Integer(GuiDef.MSG_MENU_INPUT));
						} else if (temp.equals("MSG-INIT-MENU")) {
							v.addElement(new Integer(GuiDef.MSG_INIT_MENU));
						} else if (temp.equals("MSG-END-MENU")) {
							v.addElement(new Integer(GuiDef.MSG_END_MENU));
						} else if (temp.equals("MSG-BITMAP-CLICKED")) {
							v.addElement(new Integer(GuiDef.MSG_BITMAP_CLICKED));
						} else if (temp.equals("MSG-BITMAP-DBLCLICK")) {
							v.addElement(new Integer(GuiDef.MSG_BITMAP_DBLCLICK));
						} else if (temp.equals("MSG-HEADING-CLICKED")) {
							v.addElement(new Integer(GuiDef.MSG_HEADING_CLICKED));
						} else if (temp.equals("MSG-HEADING-DBLCLICK")) {
							v.addElement(new Integer(GuiDef.MSG_HEADING_DBLCLICK));
						} else if (temp.equals("MSG-GOTO-CELL-DRAG")) {
							v.addElement(new Integer(GuiDef.MSG_GOTO_CELL_DRAG));
						} else if (temp.equals("MSG-HEADING-DRAGGED")) {
							v.addElement(new Integer(GuiDef.MSG_HEADING_DRAGGED));
						} else if (temp.equals("MSG-BEGIN-DRAG")) {
							v.addElement(new Integer(GuiDef.MSG_BEGIN_DRAG));
						} else if (temp.equals("MSG-END-DRAG")) {
							v.addElement(new Integer(GuiDef.MSG_END_DRAG));
						} else if (temp.equals("MSG-BEGIN-HEADING-DRAG")) {
							v.addElement(new Integer(GuiDef.MSG_BEGIN_HEADING_DRAG));
						} else if (temp.equals("MSG-END-HEADING-DRAG")) {
							v.addElement(new Integer(GuiDef.MSG_END_HEADING_DRAG));
						} else if (temp.equals("MSG-COL-WIDTH-CHANGED")) {
							v.addElement(new Integer(GuiDef.MSG_COL_WIDTH_CHANGED));
						} else if (temp.equals("MSG-TV-SELCHANGING")) {
							v.addElement(new Integer(GuiDef.MSG_TV_SELCHANGING));
						} else if (temp.equals("MSG-TV-SELCHANGE")) {
							v.addElement(new Integer(GuiDef.MSG_TV_SELCHANGE));
						} else if (temp.equals("MSG-TV-EXPANDING")) {
							v.addElement(new Integer(GuiDef.MSG_TV_EXPANDING));
						} else if (temp.equals("MSG-TV-EXPANDED")) {
							v.addElement(new Integer(GuiDef.MSG_TV_EXPANDED));
						} else if (temp.equals("MSG-CLOSE")) {
							v.addElement(new Integer(GuiDef.MSG_CLOSE));
						} else if (temp.equals("MSG-SPIN-UP")) {
							v.addElement(new Integer(GuiDef.MSG_SPIN_UP));
						} else if (temp.equals("MSG-SPIN-DOWN")) {
							v.addElement(new Integer(GuiDef.MSG_SPIN_DOWN));
						} else if (temp.equals("MSG-PAGED-NEXT")) {
							v.addElement(new Integer(GuiDef.MSG_PAGED_NEXT));
						} else if (temp.equals("MSG-PAGED-PREV")) {
							v.addElement(new Integer(GuiDef.MSG_PAGED_PREV));
						} else if (temp.equals("MSG-PAGED-NEXTPAGE")) {
							v.addElement(new Integer(GuiDef.MSG_PAGED_NEXTPAGE));
						} else if (temp.equals("MSG-PAGED-PREVPAGE")) {
							v.addElement(new Integer(GuiDef.MSG_PAGED_PREVPAGE));
						} else if (temp.equals("MSG-PAGED-FIRST")) {
							v.addElement(new Integer(GuiDef.MSG_PAGED_FIRST));
						} else if (temp.equals("MSG-PAGED-LAST")) {
							v.addElement(new Integer(GuiDef.MSG_PAGED_LAST));
						} else if (temp.equals("MSG-GRID-RBUTTON_DOWN")) {
							v.addElement(new Integer(16426));
						} else if (temp.equals("MSG-GRID-RBUTTON_UP")) {
							v.addElement(new Integer(16427));
						} else if (temp.equals("MSG-TV-DBLCLICK")) {
							v.addElement(new Integer(GuiDef.MSG_TV_DBLCLICK));
						} else if (temp.equals("MSG-WB-BEFORE-NAVIGATE")) {
							v.addElement(new Integer(GuiDef.MSG_WB_BEFORE_NAVIGATE));
						} else if (temp.equals("MSG-WB-NAVIGATE-COMPLETE")) {
							v.addElement(new Integer(GuiDef.MSG_WB_NAVIGATE_COMPLETE));
						} else if (temp.equals("MSG-WB-DOWNLOAD-BEGIN")) {
							v.addElement(new Integer(GuiDef.MSG_WB_DOWNLOAD_BEGIN));
						} else if (temp.equals("MSG-WB-DOWNLOAD-COMPLETE")) {
							v.addElement(new Integer(GuiDef.MSG_WB_DOWNLOAD_COMPLETE));
						} else if (temp.equals("MSG-WB-PROGRESS-CHANGE")) {
							v.addElement(new Integer(GuiDef.MSG_WB_PROGRESS_CHANGE));
						} else if (temp.equals("MSG-WB-STATUS_TEXT-CHANGE")) {
							v.addElement(new Integer(16434));
						} else if (temp.equals("MSG-WB-TITLE-CHANGE")) {
							v.addElement(new Integer(GuiDef.MSG_WB_TITLE_CHANGE));
						} else if (temp.equals("MSG-AX-EVENT")) {
							v.addElement(new Integer(GuiDef.MSG_AX_EVENT));
						} else if (temp.equals("MSG-GRID-BEGIN-SORT")) {
							v.addElement(new Integer(16437));
						} else if (temp.equals("MSG-ROW-HEIGHT-CHANGED")) {
							v.addElement(new Integer(16438));
						} else if (temp.equals("MSG-SL-THUMB")) {
							v.addElement(new Integer(17001));
						} else if (temp.equals("MSG-JB-EVENT")) {
							v.addElement(new Integer(17011));
						} else if (temp.equals("MSG-MOUSE-CLICKED")) {
							v.addElement(new Integer(17021));
						} else if (temp.equals("MSG-MOUSE-DBLCLICK")) {
							v.addElement(new Integer(17022));
						} else if (temp.equals("MSG-MOUSE-ENTERED")) {
							v.addElement(new Integer(17023));
						} else if (temp.equals("MSG-MOUSE-EXITED")) {
							v.addElement(new Integer(17024));
						} else if (temp.equals("MSG-SB-DBLCLICK")) {
							v.addElement(new Integer(17031));
						}
					}
				}
			}
		}
	}
	/**
	 * Config listener registered in the constructors. A non-numeric exclude_events value leaves
	 * the previous mode unchanged. Each events_list change is appended to the existing list rather
	 * than replacing it.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		String prop = e.getPropertyName();
		// A non-String new value throws ClassCastException here. A null value passes.
		String value = (String)e.getNewValue();
		
		if(prop.equals(Config.getPrefix()+"gui.exclude_events")) {
			int intValue = -1;
			try {
				// parseInt(null) also throws NumberFormatException, so a removed value keeps the
				// previous mode as well.
				intValue = Integer.parseInt(value);
			} catch (NumberFormatException nfe) {
				return;
			}
			gui_exclude_events = intValue;
		} else if(prop.equals(Config.getPrefix()+"gui.events_list")) {
			// The list is created even when value is null or names no known event. Mode 0 then
			// excludes every code, because nothing is found in an empty list.
			if (gui_event_list == null) {
				gui_event_list = new Vector();
			}
			loadControlEvents(gui_event_list, value);
		}
	}

		
	/**
	 * A mode of -1 (the default) excludes nothing. Mode 1 excludes only the listed codes. Mode 0
	 * excludes every code not in the list, but only once a list exists, so mode 0 with no list
	 * excludes nothing. Any other mode value excludes nothing. The type argument is not consulted.
	 */
	public boolean isExcludedEvent(String type, int e) {
		boolean result = false;
		boolean found = false;
		boolean havelistevent = false;

		if(gui_exclude_events == -1) {
			return result;
		}
		if (gui_event_list != null) {
			// List entries are Integer objects, so the lookup boxes e to match by equals.
			found = gui_event_list.contains(new Integer(e));
		}
		// Example with the list [16]: mode 1 excludes 16 and passes 17, while mode 0 passes 16 and
		// excludes 17.
		if(gui_exclude_events == 1) {	// exclude list of events
			result = found;
		} else if(gui_exclude_events == 0 && gui_event_list != null) { // include list of events
			result = !found;
		}
		return result;
	}
	
	/**
	 * Destroys every registered display window. Other registered objects are left in place.
	 */
	public void exitGUI() {
		Vector objs = getClient().getObjectsId();
		Object o = null;
		if (objs != null && objs.size() > 0) {
			for (int i = 0; i < objs.size(); i++) {
				o = objs.elementAt(i);
				if (o instanceof RemoteDisplayWindow) {
					((RemoteDisplayWindow) o).destroy();
				}
			}
		}
	}

	/**
	 * Disables only windows that are currently enabled and returns exactly those.
	 */
	public Vector disableAllGUI() {
		Vector result = new Vector();
		Vector objs = getClient().getObjectsId();
		Object o = null;
		RemoteDisplayWindow rdw = null;
		if (objs != null && objs.size() > 0) {
			for (int i = 0; i < objs.size(); i++) {
				o = objs.elementAt(i);
				if (o instanceof RemoteDisplayWindow) {
					rdw = (RemoteDisplayWindow) o;
					// Windows that are already disabled stay out of the result. So
					// enableAllGUI(result) re-enables only what this call disabled, and a window
					// disabled beforehand stays disabled.
					if (rdw.isEnabled()) {
						result.add(rdw);
						rdw.setEnabled(false);
					}
				}
			}
		}
		return result;
	}

	public void enableAllGUI(Vector objs) {
		// Expects the vector returned by disableAllGUI. Each element is cast to
		// RemoteDisplayWindow, so any other element throws ClassCastException. A null or empty
		// vector does nothing.
		if (objs != null && objs.size() > 0) {
			for (int i = 0; i < objs.size(); i++) {
				((RemoteDisplayWindow) objs.elementAt(i)).setEnabled(true);
			}
		}
	}
}
