package com.veltera.gui.client.awt;

import com.veltera.gui.Events;
import com.veltera.gui.FontAttribute;
import com.veltera.gui.GuiFactory;
import com.veltera.gui.ImageToByteArray;
import com.veltera.gui.MouseInfo;
import com.veltera.gui.RemoteContainer;
import com.veltera.gui.RemoteFile;
import com.veltera.gui.RemoteFileDialog;
import com.veltera.gui.RemoteFontComponent;
import com.veltera.gui.RemoteImage;
import com.veltera.gui.ScreenUtility;
import com.veltera.gui.SerializableImage;
import com.veltera.gui.client.AbstractGuiFactoryImpl;
import com.veltera.gui.client.ImageSelection;
import com.veltera.gui.client.KeyboardBuffer;
import com.veltera.gui.client.LocalFontCmp;
import com.veltera.gui.client.LocalImage;
import com.veltera.gui.client.RemoteImageImpl;
import com.veltera.gui.client.io.RemoteFileImpl;
import com.veltera.rmi.Remote;
import com.veltera.rts.Config;
import com.veltera.rts.GuiDef;
import com.veltera.rts.print.RemoteSpoolPrinter;
import com.veltera.rts.print.RemoteSpoolPrinterImpl;
import com.veltera.rts.print.SpoolPrinter;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.ServiceUI;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.JPopupMenu;
import javax.swing.ToolTipManager;

/**
 * AWT-side factory. Each get* method registers a local object with the client id table and
 * returns a Remote* handle that carries only that id.
 */
public class GuiFactoryImpl extends AbstractGuiFactoryImpl 
	implements GuiFactory, Remote, PropertyChangeListener {
	public final transient String rcsid =
		"$Id: GuiFactoryImpl.java,v 1.52 2009/03/04 15:31:08 devuser Exp $"; 

	/**
	 * -1 excludes nothing. isExcludedEvent gives the meaning of 0 and 1.
	 */
	protected int gui_exclude_events = -1;
	/**
	 * Null until the first events_list change. After that it is only grown, never cleared.
	 */
	protected Vector gui_event_list = null;
	
	static {
		// ToolTipManager is shared by the whole JVM, so these defaults and setHintsOn/Off affect
		// every window.
		ToolTipManager.sharedInstance().setInitialDelay(750);
		ToolTipManager.sharedInstance().setDismissDelay(4000);
	}

	private static final long serialVersionUID = 6647656748564784L;

	public GuiFactoryImpl() throws IOException {
		super();
		// Registered so that exclude_events and events_list changes reach propertyChange.
		getCsProperty().addPropertyChangeListener(this);
	}

	public GuiFactoryImpl(InputStream sshin, OutputStream sshout,
			int sshhandlecl, byte[] sshentercode) {
		super(sshin, sshout, sshhandlecl, sshentercode);
		getCsProperty().addPropertyChangeListener(this);
	}

	/**
	 * Unregisters the Config listener, which otherwise keeps this factory reachable from the
	 * property source.
	 */
	public void finalize() {
		getCsProperty().removePropertyChangeListener(this);
	}

	public RemoteContainer getDisplayToolbar(Events evs, int parentWindowId) throws IOException {
		RemoteContainerImpl result = new RemoteContainerImpl(this);
		RemoteDisplayToolBar rdtb = new RemoteDisplayToolBar(evs, this, parentWindowId);
		// The handle carries only the id. The toolbar stays reachable from the client table.
		result.setTheObjectId(getClient().setId(rdtb));
		return result;
	}
	
	/**
	 * The one MenuManager of this client, registered on first use.
	 */
	public RemoteContainer getMenuManager() throws IOException {
		RemoteContainerImpl result = new RemoteContainerImpl(this);
		// An unset or removed id gives null, which triggers a fresh registration under a new id.
		MenuManager mm = (MenuManager) getClient().getId(getMenuManagerId());
		if (mm == null) {
			setMenuManagerId(getClient().setId(mm=new MenuManager(this)));
		}
		result.setTheObjectId(getMenuManagerId());
		return result;
	}
	public RemoteContainer getDisplayWindow(Events evs, int t)
			throws IOException {
		// -1 as the parent id is a value setId never hands out.
		return getDisplayWindow(evs, t, -1);
	}

	/**
	 * The window needs its own id so it can be looked up again by getId. The id is assigned only
	 * after setId has produced it.
	 */
	public RemoteContainer getDisplayWindow(Events evs, int t, 
			            int parentWindowId)	throws IOException {
		RemoteContainerImpl result = new RemoteContainerImpl(this);
		RemoteDisplayWindow rdw = new RemoteDisplayWindow(evs, this, t, parentWindowId);
		result.setTheObjectId(getClient().setId(rdw));
		rdw.setId(result.getTheObjectId());
		return result;
	}

  	/**
  	 * Registers the sub-window and gives it its own id, as getDisplayWindow does.
  	 */
  	public RemoteContainer getSubWindow(int parentWindowId)	throws IOException {
  	  	RemoteContainerImpl result = new RemoteContainerImpl(this);
  	  	RemoteSubWindow rdw = new RemoteSubWindow(this, parentWindowId);
  	  	result.setTheObjectId(getClient().setId(rdw));
  	  	rdw.setId(result.getTheObjectId());
  	  	return result;
  	}

  	public RemoteContainer getMessageBox(Events evs, int wId, int fontId,
			String text, String title,
			int type, int icon, int btnDefault)
  	        throws IOException {
  	  	RemoteContainerImpl result = new RemoteContainerImpl(this);
  	  	result.setTheObjectId(getClient().setId
  	  			(new RemoteMessageBox(this, evs, wId, fontId, text, title, type, icon, btnDefault)));
  	  	return result;
  	}

	/**
	 * No subwindow is produced here. Callers get null.
	 */
	public RemoteContainer getSubwindow(Events evs)	throws IOException {
		// Differs from getSubWindow only in case; that one builds a sub-window.
		return null;
	}
	
	public void exit() throws IOException {
		exit(null);
	}

	/**
	 * A numeric errStr becomes the exit status and is not printed. Any other non-null text is
	 * printed to stdout and the status is 0. Exit runs on a separate thread after about 100 ms, so
	 * this call returns to the caller first.
	 */
	public void exit(String errStr) throws IOException {
		boolean isErrorCode = false;
		int errorCode=0;
		try{
			// parseInt also throws on null, so exit(null) prints nothing and exits with 0.
			// exit("3") exits with 3, and exit("done") prints the text and exits with 0.
			errorCode = Integer.parseInt(errStr);
			isErrorCode = true;
		}catch(Exception ex){}
		if (!isErrorCode && errStr != null) {
			System.out.println(errStr);
		}
		
		final int c = errorCode;
		Thread t = new Thread(){
			public void run(){
				try {
					sleep(100);
				} catch (InterruptedException e) {
					// Restores the interrupt flag. The exit still happens either way.
					Thread.currentThread().interrupt();
				}
				System.exit(c);
			}
		};
		t.start();
	}
	
	public RemoteFontComponent getFont(Hashtable attrs,
	                                   boolean printer) throws IOException {
		RemoteFontComponentImpl result = new RemoteFontComponentImpl(this);
		// Every call registers a new font object under a new id. Equal attributes are not shared.
		result.setTheObjectId(getClient().setId(
				new AwtFontCmp(this, attrs, printer)));
		return result;
	}

	/**
	 * Cell size is set before registration, so the registered font already carries the requested
	 * metrics.
	 */
	public RemoteFontComponent getFont(Hashtable attrs,
										int cellWidth,	
	                                   int cellHeight,
	                                   boolean printer) throws IOException {
		RemoteFontComponentImpl result = new RemoteFontComponentImpl(this);
		LocalFontCmp lfcmp = new AwtFontCmp(this, attrs, printer);
		lfcmp.setCellWidth(cellWidth);
		lfcmp.setCellHeight(cellHeight);
		result.setTheObjectId(getClient().setId(lfcmp));
		return result;
	}
	
	public RemoteFontComponent getFont(String name, int style, float size,
	                                   boolean printer) throws IOException {
		RemoteFontComponentImpl result = new RemoteFontComponentImpl(this);
		result.setTheObjectId(getClient().setId(
				new AwtFontCmp(this, name,style,size, printer)));
		return result;
	}
	
	public RemoteFontComponent getFont(String name, int style, float size,
			                        	int cellWidth,
			                        	int cellHeight,
										boolean printer) throws IOException {
		RemoteFontComponentImpl result = new RemoteFontComponentImpl(this);
		LocalFontCmp lfcmp = new AwtFontCmp(this, name, style, size, printer);
		lfcmp.setCellHeight(cellHeight);
		lfcmp.setCellWidth(cellWidth);
		result.setTheObjectId(getClient().setId(lfcmp));
		return result;
	}

	
	/**
	 * If the chooser is cancelled, the returned handle is never given an object id.
	 */
	public RemoteFontComponent chooseFont(int chooseFlags) throws IOException {
		RemoteFontComponentImpl result = new RemoteFontComponentImpl(this);

		// The AWT client has no font chooser, so it acts as a cancelled one.
		Font f = null;
		if (f != null) {
			result.setTheObjectId(getClient().setId(new AwtFontCmp(this, f)));
		}
		return result;
	}

	/**
	 * Returns the family-independent font name, which can later be resolved through
	 * getCreatedFont. Any failure, including a malformed stream, yields null instead of an
	 * exception.
	 */
	public String createFont(int fontType, byte[] fontStream)
	        throws IOException {
  		try {
	  		ByteArrayInputStream bais = 
	  			new ByteArrayInputStream(fontStream);
	  		// fontType must be Font.TRUETYPE_FONT or Font.TYPE1_FONT. Any other value throws
	  		// IllegalArgumentException, which gives null.
	  		Font f = Font.createFont(fontType, bais);
	  		// Closing a ByteArrayInputStream has no effect, so skipping it on failure leaks
	  		// nothing.
	  		bais.close();
  			addCreatedFont(f);
		  	return f.getName();
  		} catch (IOException ioe) {
  			return null;
  		} catch (IllegalArgumentException iae) {
  			return null;
  		} catch (Exception ffe) {
  			return null;
  		}
	}
	
	/**
	 * A missing FAMILY is treated as "". When the JDK resolves the attributes to a different
	 * family, a font registered through createFont with that family name is used instead, with the
	 * same attributes applied.
	 */
	public Font getFont(Hashtable attrs) throws IOException {
		Map tattr = FontAttribute.convertToTextAttributes(attrs);
		String family = (String) attrs.get(FontAttribute.FAMILY);
		if (family == null) {
			family = "";
		}
		// The JDK substitutes a default family for one it does not know, and the family comparison
		// detects that.
		Font result = Font.getFont(tattr);
		Font cf;
		if (!result.getFamily().equalsIgnoreCase(family)
				&& (cf = getCreatedFont(family)) != null) { 
			// A created font has size 1 and plain style, so the attributes are reapplied with
			// deriveFont.
			result = cf.deriveFont(tattr);
		}
		return result;
	}
	
	public RemoteSpoolPrinter getSpoolPrinter() throws IOException {
		int theObject = getClient().setId(
				SpoolPrinter.get(this));	
		return new RemoteSpoolPrinterImpl(this, theObject);
	}

	public RemoteSpoolPrinter getSpoolPrinter(boolean preview,
			boolean direct,
			boolean pdf,
			String fileName,
            boolean binary) throws IOException {

		int theObject = getClient().setId (
				SpoolPrinter.get(this, preview, direct, pdf, fileName, binary));	
		return new RemoteSpoolPrinterImpl(this, theObject);
	}

	public void displayUponSysOut(boolean flush, String str) throws IOException {
		displayUponSysOut(flush, str, true);
	}
	
	public void displayUponSysOut(boolean flush, String str, boolean eol) 
			throws IOException {
		// With eol false the text stays on the current line.
		System.out.print(str);
		if (eol) {
			System.out.println();
		}
		if (flush) {
			System.out.flush();
		}
	}

	/**
	 * Reads bytes up to '\n' or end of stream and drops every '\r', so CRLF and LF lines give the
	 * same text. Each byte becomes one char, so multi-byte encodings are not decoded. At end of
	 * stream an empty string is returned.
	 */
	public String acceptFromSysIn() throws IOException  {
		StringBuffer result = new StringBuffer();
		int c = 0;
		// Example: bytes "AB\r\n" give "AB", and a lone "\n" gives "".
		while ((c = System.in.read()) >= 0 && c != '\n') {
			if (c != '\r') {
				result.append((char)c);
			}
		}
		return  result.toString();
	}
		
	/**
	 * Waits for a single byte and discards it. Read errors are ignored.
	 */
	public void acceptOmitted() throws IOException {
		try {
			// Returns when a byte arrives or the stream ends.
			System.in.read();
		} catch (Exception e) {
		}
	}

	/**
	 * Modal AWT dialog with the message, the stack trace when there is one, and an OK button.
	 */
	private void showErrorBox(String msg, String stackTrace, Window owner) {
		// Application-modal, so setVisible blocks and showErrorBox returns only after OK or close.
		final java.awt.Dialog d = new java.awt.Dialog(owner, "Error", java.awt.Dialog.ModalityType.APPLICATION_MODAL);
		d.setLayout(new java.awt.BorderLayout());
		d.add(new java.awt.Label(msg), java.awt.BorderLayout.NORTH);
		if (stackTrace != null) {
			d.add(new java.awt.TextArea(stackTrace, 10, 60), java.awt.BorderLayout.CENTER);
		}
		java.awt.Button ok = new java.awt.Button(com.veltera.rts.Factory.getSysMsg("msg_ok"));
		ok.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				d.dispose();
			}
		});
		d.add(ok, java.awt.BorderLayout.SOUTH);
		// AWT dialogs do not close themselves, so without this the close button would do nothing.
		d.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) {
				d.dispose();
			}
		});
		d.pack();
		d.setVisible(true);
	}

	/**
	 * The error box is parented to the current window's frame, dialog or dock root when one
	 * exists. With no window it is shown unparented. If even that fails (for example when no
	 * display is available), the stack trace, or the message if there is none, goes to stderr.
	 */
	public void showError(String msg, String stackTrace, int currentWindowId) throws IOException {
		// The id must name a display window or nothing. Any other registered type throws
		// ClassCastException.
		RemoteDisplayWindow dw = (RemoteDisplayWindow) getClient().getId(currentWindowId);
		BorderedFrame owner = null;
		if (dw != null && (owner = dw.getMainWindow()) != null) {
			showErrorBox(msg, stackTrace, owner.getWindow());
		}else {
			try {
				// Only this unparented attempt falls back to stderr. A failure with an owner
				// propagates.
				showErrorBox(msg, stackTrace, null);
			} catch (Throwable ex) {
				if (stackTrace != null) {
					System.err.println(stackTrace);
				} else {
					System.err.println(msg);
				}
			}
		}
	}
	
	public Color getColor(int idx) throws IOException {
		return getRemotePalette().getColor(idx);	
	}

	public boolean setColor(int idx, int r, int g, int b) throws IOException {
		return getRemotePalette().setColor(idx, r, g, b);
	}

	/**
	 * Enables the keyboard buffer with no target window before the modal color chooser opens.
	 */
	public Color chooseColor(int flags, int r, int g, int b) throws IOException {
		KeyboardBuffer.enable(null);
		return getRemotePalette().chooseColor(flags, r, g, b);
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
	
	public void modifyMessage(String name, String description) throws IOException{
		getMessages().modifyMessage(name, description);
	}
	
	/**
	 * ScreenUtility fills type[0] with the detected image type. A null image (unreadable data)
	 * gives a null handle rather than an exception.
	 */
	public RemoteImage loadImage(byte[] imgStream) throws IOException {
		int[] type = {0};
		Image img = ScreenUtility.createImage(imgStream, type, true);
		if (img != null) {
			LocalImage lim = new LocalImage(img, type[0]);
			// Each load registers a new image under a new id.
			int theObject = getClient().setId (lim);
			return new RemoteImageImpl(this, theObject);
		} else {
			return null;
		}
	}

	/**
	 * No type is detected for serialized images, so type 0 is always passed.
	 */
	public RemoteImage loadImage(SerializableImage simg) throws IOException {
		int[] type = {0};
		Image img = simg.getImage();
		if (img != null) {
			LocalImage lim = new LocalImage(img, type[0]);
			int theObject = getClient().setId (lim);
			return new RemoteImageImpl(this, theObject);
		} else {
			return null;
		}
	}
	
	/**
	 * A positive, known window id captures that window's panel at the window's bounds. Otherwise
	 * the whole primary screen is captured. With a path, the image is written in the given ImageIO
	 * format and write errors are ignored. Without a path, it goes to the system clipboard. The
	 * image bytes are returned in both cases, and null only if the capture failed.
	 */
	public byte[] videoCapture(int winId, 
			                   String path,
			                   String fmt) throws IOException {
		BufferedImage img;
		RemoteDisplayWindow dw;
		if (winId > 0 && (dw = (RemoteDisplayWindow) getClient().getId(winId)) != null) {
			Rectangle r = dw.getBounds();
			// The panel paints into an off-screen image rather than the screen being read.
			img = new BufferedImage(r.width, r.height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g2d = img.createGraphics();
			dw.getMainWindow().getPanel().paint(g2d);
			g2d.dispose();
		} else {
			try {
				// Only AWTException is caught. Other failures, such as a headless environment,
				// propagate.
				img = new Robot().createScreenCapture(
						new Rectangle(
				  			Toolkit.getDefaultToolkit().getScreenSize()));
			} catch (AWTException e) {
				System.err.println(e);
				img = null;
			}
		}
		if (img != null) {
			if (path != null && path.length() > 0) {
			    File file = com.veltera.rts.File.get(path);
			    try {
					// An unknown fmt makes ImageIO.write return false and write no file. The bytes
					// are still returned.
					ImageIO.write(img, fmt, file);
				} catch (IOException e) {
					// do nothing
				}
			} else {
				// No clipboard owner is passed, so nothing is told when the image is replaced.
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
						new ImageSelection(img), 
						null);
			}
			// Encoded by ImageToByteArray whichever branch ran, so fmt affects only the file.
			return ImageToByteArray.get(img);
		} else {
			return null;
		}
	}

	public RemoteFile getRemoteFile(String clazz) throws IOException {
		return new RemoteFileImpl(clazz);
	}

	public RemoteFileDialog getRemoteFileDialog() throws IOException {
		return new RemoteFileDialogImpl(this);
	}

	/**
	 * Type -1 builds a custom cursor from simg. Any other type is a standard java.awt.Cursor
	 * constant. The cursor is applied to the root window and, recursively, to all owned windows.
	 * Any failure, such as a bad type or a null simg, returns false.
	 */
	public boolean setCursor(int type, int winId, SerializableImage simg) throws IOException {
		boolean result;
		try {
			RemoteDisplayWindow dw;
			// Non-positive or unknown ids return false without touching any window.
			if (winId > 0 && (dw = (RemoteDisplayWindow) getClient().getId(winId)) != null) {
				Cursor c;
				switch (type) {
					case -1: {
						Image img = simg.getImage();
						// The hotspot is placed at the bottom-right pixel of the best cursor size.
						// For example, a 32x32 best size gives a hotspot at (31,31).
						Dimension d = Toolkit.getDefaultToolkit().getBestCursorSize(
								img.getWidth(null), img.getHeight(null));
						c = Toolkit.getDefaultToolkit().createCustomCursor(img, 
								new Point(d.width - 1, d.height - 1),
								"_");
						break;
					}
					default:
						// A type outside the predefined cursor range throws
						// IllegalArgumentException, which the catch turns into false.
						c = new Cursor(type);
				}
				mySetCursor(dw.mainWindow.getWindow(), c);
				result = true;
			} else {
				result = false;
			}
		} catch (Exception ex) {
			result = false;
		}
		return result;
	}
	
	private void mySetCursor(Window win, Cursor c) {
		win.setCursor(c);
		// The recursion also reaches dialogs owned by dialogs.
		Window [] wl = win.getOwnedWindows();
		for (int i = 0; i < wl.length; i++) {
			mySetCursor(wl[i], c);
		}
	}
	
	public boolean playSound(byte[] sound,
	                         int flags)	throws IOException {
		RemotePlaySound rps = new RemotePlaySound(sound, flags);
		return rps.start();
	}
	
	/**
	 * A value of zero or less disables all tooltips. Positive values below 100 are clamped to 100
	 * ms.
	 */
	public void setHintsOn(int milliseconds) throws IOException {
		if (milliseconds <= 0) {
			// Disabling keeps the delays, so a later positive value re-enables tooltips with the
			// new initial delay.
			ToolTipManager.sharedInstance().setEnabled(false);
		} else {
			ToolTipManager.sharedInstance().setEnabled(true);
			// Example: 50 becomes 100, and 250 stays 250.
			if (milliseconds <= 100) {
				milliseconds = 100;
			}
			ToolTipManager.sharedInstance().setInitialDelay(milliseconds);
		}
	}
	
	/**
	 * A value of zero or less keeps tooltips up for 1,000,000,000 ms (about 11.5 days), which in
	 * practice means until the mouse leaves.
	 */
	public void setHintsOff(int milliseconds) throws IOException {
		if (milliseconds <= 0) {
			ToolTipManager.sharedInstance().setDismissDelay(1000000000);
		} else {
			ToolTipManager.sharedInstance().setDismissDelay(milliseconds);
		}
	}
	
	public void setMenubarDefaultKeyboardActionsEnabled(boolean b) throws IOException {
		setDefaultKeyboardActionsEnabled(b);
	}

	public void enableKeyboard(int winId) throws IOException {
		RemoteDisplayWindow dw;
		// Unknown or non-positive ids do nothing.
		if (winId > 0 && (dw = (RemoteDisplayWindow) getClient().getId(winId)) != null) {
			KeyboardBuffer.enable(dw.mainWindow.getWindow());
		}
	}
	
	public int getNumColors() throws IOException {
		return getRemotePalette().getNumColors();
	}
	
	public boolean getInputStatus() throws IOException {
		return KeyboardBuffer.getInputStatus();
	}
	
	/**
	 * Keyboard buffering is switched off while the modal print dialog owns input and switched back
	 * on afterward. It is not restored if the dialog throws.
	 */
	public PrintService serverPrintDialog(GraphicsConfiguration gc, int x, int y, 
	                                      PrintService[] services,
	                                      PrintService defaultService,
	                                      DocFlavor flavor,
	                                      PrintRequestAttributeSet attributes) { 
		KeyboardBuffer.setBufferOff();
		PrintService result = ServiceUI.printDialog(gc, x, y, services, defaultService, flavor, attributes);
		KeyboardBuffer.setBufferOn();
		return result;
	}
	
	public void setDefaultLightWeightPopupEnabled(boolean b) throws IOException {
		// Static, so it affects popups created after the call in every window of the JVM.
		JPopupMenu.setDefaultLightWeightPopupEnabled(b);
	}
	
	/**
	 * Returns null when the id is not a registered window.
	 */
	public MouseInfo getMouseStatus(int activeWindowId) throws IOException {
		RemoteDisplayWindow rdw = (RemoteDisplayWindow)getClient().getId(activeWindowId);
		if (rdw == null) return null;
		return rdw.getMouseStatus();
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
			StringTokenizer st = new StringTokenizer(controlStr, ",");
			int numTok;
			// Counted once up front. StringTokenizer skips empty tokens, so "A,,B" gives 2, and ""
			// or "," gives none.
			if ((numTok = st.countTokens()) > 0) {
				for (int i = 0; i < numTok; i++) {
					int v1;
					boolean error;
					// Upper-casing lets names match in any case, so "cmd-close" works.
					String temp = st.nextToken().trim().toUpperCase();
					error = false;
					v1 = -1;
					try {
						// nextToken never returns null here. The check only guards the parse, and
						// a failed parse falls through to the name lookup.
						if (temp != null) {
							// The float parse accepts more than integers: "1e3" gives 1000, "NaN"
							// gives 0, and "3e10" saturates to 2147483647.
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
							v.addElement(new Integer(GuiDef.MSG_GRID_RBUTTON_DOWN));
						} else if (temp.equals("MSG-GRID-RBUTTON_UP")) {
							v.addElement(new Integer(GuiDef.MSG_GRID_RBUTTON_UP));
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
							v.addElement(new Integer(GuiDef.MSG_WB_STATUS_TEXT_CHANGE));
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
		// The new value must be a String. A null exclude_events value fails the parse and keeps
		// the mode.
		String value = (String)e.getNewValue();
		
		// Keys carry the Config prefix; any other property is ignored.
		if(prop.equals(Config.getPrefix()+"gui.exclude_events")) {
			int intValue = -1;
			try {
				intValue = Integer.parseInt(value);
			} catch (NumberFormatException nfe) {
				return;
			}
			gui_exclude_events = intValue;
		} else if(prop.equals(Config.getPrefix()+"gui.events_list")) {
			if (gui_event_list == null) {
				gui_event_list = new Vector();
			}
			// Even a null or empty value creates the list, so mode 0 then excludes every event.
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
		// A copy, so destroy may unregister windows while the loop walks it.
		Vector objs = getClient().getObjectsId();
		Object o = null;
		RemoteDisplayWindow rdw = null;
		if (objs != null && objs.size() > 0) {
			for (int i = 0; i < objs.size(); i++) {
				o = objs.elementAt(i);
				if (o instanceof RemoteDisplayWindow) {
					rdw = (RemoteDisplayWindow) o;
					rdw.destroy();
				}
			}
		}
	}

	/**
	 * Disables only windows that are currently enabled and returns exactly those. Passing the
	 * result to enableAllGUI re-enables them without touching windows that were already disabled.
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
					if (rdw.isEnabled()) {
						result.add(rdw);
						rdw.setEnabled(false);
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Expects the Vector returned by disableAllGUI. Any element that is not a RemoteDisplayWindow
	 * throws ClassCastException.
	 */
	public void enableAllGUI(Vector objs) {
		RemoteDisplayWindow rdw = null;
		if (objs != null && objs.size() > 0) {
			for (int i = 0; i < objs.size(); i++) {
				rdw = (RemoteDisplayWindow) objs.elementAt(i);
				rdw.setEnabled(true);
			}
		}
	}
}
