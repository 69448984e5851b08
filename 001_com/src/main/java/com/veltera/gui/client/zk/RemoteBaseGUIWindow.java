/*
 * Applies batches of parameter elements sent by the server to a ZK window and its controls, and
 * gathers the replies the server expects back. sendParams wraps sendParamsBody, which walks the
 * ParamVector. It resolves each target control through the server-to-client id map and the client
 * registry reached through the factory, then switches on the element type. Controls marked for
 * removal during a batch are queued and destroyed only after the loop; after that, deferred
 * visibility changes are applied and the per-batch list of newly added header groups is cleared.
 * Location handling turns 1-based character-cell lines and columns into pixels using the window's
 * cell size, while keeping a running current line and column that later placements build on.
 * Concrete subclasses do the actual ZK rendering through the abstract methods, and many of the
 * hooks here are empty defaults for them to override.
 */
package com.veltera.gui.client.zk;

import com.veltera.gui.Constants;
import com.veltera.gui.Events;
import com.veltera.gui.ParamElementArrayFloat;
import com.veltera.gui.ParamElementArrayInt;
import com.veltera.gui.ParamElementBoolean;
import com.veltera.gui.ParamElementFloat;
import com.veltera.gui.ParamElementInt;
import com.veltera.gui.ParamElementIntArrayInt;
import com.veltera.gui.ParamElementIntBoolean;
import com.veltera.gui.ParamElementIntInt;
import com.veltera.gui.ParamElementIntString;
import com.veltera.gui.ParamElementLocation;
import com.veltera.gui.ParamElementPropArrayString;
import com.veltera.gui.ParamElementString;
import com.veltera.gui.ParamElementVector;
import com.veltera.gui.ParamElementVectorTD;
import com.veltera.gui.ParamElementVectorToolB;
import com.veltera.gui.ParamElementWindowCell;
import com.veltera.gui.ParamElementWindowLocation;
import com.veltera.gui.ParamLocationRet;
import com.veltera.gui.ParamVElement;
import com.veltera.gui.ParamVector;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.VirtualKeyboard;
import com.veltera.gui.client.KeyboardBuffer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.Page;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Window;

/**
 * Base class for the ZK client side of a GUI window. It dispatches the
 * parameters received from the server to the window and to its controls.
 */
public abstract class RemoteBaseGUIWindow implements Constants, BaseRemoteObject {
	public final String rcsid = "$Id: RemoteBaseGUIWindow.java,v 1.77 2009/01/16 10:10:24 jdoe Exp $";
	/**
	 * Control type codes that getRemoteObject switches on for P_C_CREATE_REMOTE. SCROLL_BAR,
	 * STATUS_BAR and TERMINAL_ACCEPT have explicit empty cases, and WEB_BROWSER, OLE and SLIDER
	 * reach the default branch, so none of these creates a control.
	 */
	static final int HEADER_TYPE = 0;

	static final int LABEL = 1;

	static final int ENTRY_FIELD = 2;

	static final int PUSH_BUTTON = 3;

	static final int CHECK_BOX = 4;

	static final int RADIO_BUTTON = 5;

	static final int SCROLL_BAR = 6;

	static final int LIST_BOX = 7;

	static final int COMBO_BOX = 8;

	static final int FRAME = 9;

	static final int TAB = 10;

	static final int BAR = 11;

	static final int GRID = 12;

	static final int BITMAP = 13;

	static final int TREE_VIEW = 14;

	static final int WEB_BROWSER = 15;

	static final int OLE = 16;

	static final int STATUS_BAR = 17;

	static final int DATE_ENTRY = 18;

	static final int TERMINAL_ACCEPT = 19;

	static final int TERMINAL_DISPLAY = 20;

	static final int SLIDER = 21;

	static final int JAVA_BEAN = 22;

	/**
	 * Constant value: the window is iconified
	 */
	public static final int ICONIFIED = 1;

	/**
	 * Constant value: the window is maximized horizontally
	 */
	public static final int MAXIMIZED_HORIZ = 2;

	/**
	 * Constant value: the window is maximized vertically
	 */
	public static final int MAXIMIZED_VERT = 4;

	/**
	 * Constant value: the window is maximized both vertically and horizontally
	 */
	public static final int MAXIMIZED_BOTH = MAXIMIZED_HORIZ | MAXIMIZED_VERT;

	/**
	 * Constant value: the window is normal, not iconified nor maximized
	 * horizontally nor vertically
	 */
	public static final int NORMAL = 0;

	// used for remote communications
	Events events;
	// The pushbutton with DEFAULT flag.
	private RemotePushButton defaultButton;

	// The pushbutton with DEFAULT flag which temporarily overrides the default
	// button
	private RemotePushButton temporaryDefaultButton;

	// The pushbutton with ESCAPE flag.
	private RemotePushButton escapeButton;

	// Radio button group list.
	private Hashtable radiobuttonGroupList = new Hashtable();

	/**
	 * Offset applied to labels, 20 until a P_W_LABEL_OFFSET element replaces it through
	 * setLabelOffset.
	 */
	private int labelOffset = 20;

	// Current line and current column
	private float currentLine = 1;

	/**
	 * Line and column are 1-based cell positions that paramdisplaysetLocation advances as controls
	 * are placed. The P_C_LOAD_H_OFFSET case treats a column of -1 as not yet set.
	 */
	private float currentColumn = 1;

	// active window
	protected boolean activeWindow;

	// default location control x and y;
	private int controlX;

	/**
	 * controlX and controlY receive the pixel position that paramdisplaysetLocation computes when
	 * it has neither a control nor a header group to move. controlsendParams divides them by the
	 * cell size to get the start cell of a pending erase.
	 */
	private int controlY;

	/**
	 * Reset to 0 at the start of every batch in sendParamsBody.
	 */
	private int cursor;

	/**
	 * Controls keyed by server id that addControl registered while they had no component yet. The
	 * erase routines, getControl, sendAllValue and resetActiveAccept all scan this table, and
	 * getControlSamePosition locks it while scanning.
	 */
	Hashtable childGraphics = new Hashtable();

	// map serverId <-> clientId
	MapServerClientId mapSrvClId = new MapServerClientId();

	/**
	 * Client id of the most recently created TERMINAL_DISPLAY control. P_C_VISIBLE is ignored for
	 * that control, and P_C_NAME forces its name to "TERMINAL_DISPLAY".
	 */
	protected int terminalDisplayGateId;

	/**
	 * Erase mode stored by a P_W_ERASE_FIELDS element. The next P_C_LOCATION handled in
	 * controlsendParams consumes it and resets it to 0, so each erase request applies to one
	 * placement only.
	 */
	private int flgerase;

	/**
	 * Server ids of the controls to keep during the pending erase; cleared together with flgerase.
	 */
	private int fieldserase[];

	/**
	 * Rendering operations that each concrete window must supply. sendParamsBody calls many of
	 * them straight from its dispatch switch.
	 */
	public abstract void add(int controlId);

	public abstract void add(int parentId, int controlId);

	public abstract void destroy();

	public abstract Color getBackground();

	public abstract int getBackgroundIdx();

	public abstract Rectangle getBounds();

	public abstract Rectangle getMainBounds();

	public abstract boolean getBoxed();

	public abstract int getCellHeight();

	public abstract int getCellWidth();

	public abstract float getCellHeightF();

	public abstract float getCellWidthF();

	public abstract int getFont();

	public abstract Color getForeground();

	public abstract int getForegroundIdx();

	public abstract Insets getInsets();

	public abstract String getTitle();

	public abstract boolean getWrap();

	public abstract boolean isGraphical();

	public abstract boolean isMainApplicationWindow();

	public abstract void remove(int componentId);

	public abstract void remove(int componentId, boolean deftb);

	/**
	 * Empty default; subclasses that can close override it.
	 */
	public void close(int btnid, boolean bottomCls) { }

	public abstract void setActiveWindow(boolean flg);

	public abstract void setAutoResize(boolean flg);

	public abstract void setBackground(int red, int green, int blue);

	public abstract void setBackgroundIdx(int bkg);

	/**
	 * Target of P_SW_BACKGROUND_IDX, which passes recursive as true. The default does nothing.
	 */
	public void setBackgroundIdx(int bkg, boolean recursive) { }

	public abstract void setCellHeight(float h);

	public abstract void setCellHeight(String str, int weight, int h);

	public abstract void setCellWidth(float w);

	public abstract void setCellWidth(String str, int weight, int w);

	public abstract void setDefaultLocation(int x_location);

	public abstract int setFont(String fontFamily, int weight, int size);

	public abstract void setFont(int id);

	public abstract void setForeground(int red, int green, int blue);

	public abstract void setForegroundIdx(int fgr);

	/**
	 * Target of P_SW_FOREGROUND_IDX, which passes recursive as true. The default does nothing.
	 */
	public void setForegroundIdx(int fgr, boolean recursive) { }

	public abstract void setLocation(int x, int y);

	public abstract void setMaxLines(int l);

	public abstract void setMaxSize(int s);

	public abstract void setMinLines(int l);

	public abstract void setMinSize(int s);

	public abstract void setPopupArea();

	public abstract void setResizable(boolean flg);

	public abstract void setScroll(boolean flg);

	public abstract void setSize(float w, float h);

	public abstract void setTitle(String title);

	public abstract void setTitlePosition(int position);

	public abstract void setVisible(boolean flg);

	public abstract void setEnabled(boolean flg);

	public abstract void setWithSystemMenu(boolean systemMenu);

	public abstract void toFront();

	public abstract void addMnemonic(char mn, RemoteBaseGUIControl control);

	public abstract void removeMnemonic(RemoteBaseGUIControl control);

	/**
	 * Set the Popup Menu associated
	 * 
	 * @param rm
	 *            a remoteMenu.
	 * 
	 */

	public void setPopupMenu(RemoteMenu rm) { }

	/**
	 * Reports false unless a subclass overrides it.
	 */
	public boolean isEnabled() {
		return false;
	}

	/**
	 * Controls whose showing is deferred to the end of the current batch. sendVisibleControl shows
	 * each of them and empties the list. P_C_REQUEST_FOCUS shows a listed control early and
	 * removes it from the list.
	 */
	private Vector tmpvisiblecontrol = new Vector();

	/**
	 * Server ids of controls that addControl recorded without a component during the current
	 * batch. setErase skips these ids, so a control added earlier in the same batch is not erased
	 * by a later erase in that batch. The list is cleared at the end of each batch.
	 */
	private Vector newHGcontroladded = new Vector();

	/**
	 * Factory that gives access to the client object registry, the palette, the debug level and
	 * error display.
	 */
	protected GuiFactoryImpl gf;

	/**
	 * ZK desktop of this window. sendParamsBody does its work only while the desktop is alive and
	 * a ZK execution is current.
	 */
	protected Desktop dsk = null; //inizialmente null

	protected Page firstdskpg = null; //inizialmente null

	protected int desktopW;

	protected int desktopH;

	protected int resizeW;

	protected int resizeH;

	/**
	 * Last value received with P_W_ACCEPT_INFO; getAcceptInfo exposes it.
	 */
	private int acceptinfo;

	/**
	 * Value that sendParamsBody returns in P_W_GET_CURSOR replies; subclasses set it through
	 * setCursorValue.
	 */
	private int cursorValue;

	// Used for component default width
	private static final int CELL_WIDTH_AS_LABEL = 1;

	/**
	 * Values of ParamElementWindowCell.typeop for P_W_CELL_WIDTH. A typeop of 0 skips setting and
	 * only reports the current width.
	 */
	private static final int CELL_WIDTH_AS_ENTRY_FIELD = 2;

	private static final int CELL_WIDTH_DEFAULT = 3;

	// Used for component default height
	private static final int CELL_HEIGHT_AS_LABEL = 4;

	/**
	 * Height counterparts of the width codes. The entry-field variant adds 60 percent of the font
	 * height.
	 */
	private static final int CELL_HEIGHT_AS_ENTRY_FIELD = 5;

	private static final int CELL_HEIGHT_DEFAULT = 6;

	/**
	 * Union of the dirty rectangles collected by setDoRepaint; it stays null until the first
	 * non-empty rectangle arrives.
	 */
	private Rectangle doRepaint;

	static {
		// Builds one KeyboardBuffer when this class is first initialized; no reference to the
		// instance is kept here.
		new KeyboardBuffer();
	}

	/**
	 * Two-way index between server ids and client registry ids. put writes both directions.
	 * Lookups give 0 for an unknown id, so 0 is treated as "not mapped" throughout this class. The
	 * delete methods ignore ids of 0 or below and also remove the paired entry in the other table.
	 */
	static class MapServerClientId {
		Hashtable vserverid = new Hashtable();

		Hashtable vclientid = new Hashtable();

		public MapServerClientId() {
			super();
		}

		public void put(Integer srv, Integer cl) {
			vserverid.put(srv, cl);
			vclientid.put(cl, srv);
		}

		/**
		 * Gives 0 when the server id has no mapping, which getBGC turns into a null control.
		 */
		public int getClientId(Integer srv) {
			int Return = 0;
			Integer ii = (Integer) vserverid.get(srv);
			if (ii != null) {Return = ii.intValue();}

			return Return;
		}

		/**
		 * Gives 0 when the client id has no mapping; the event-firing methods then pass 0 on to
		 * the server.
		 */
		public int getServerId(Integer cl) {
			int Return = 0;
			Integer ii = (Integer) vclientid.get(cl);
			if (ii != null) {Return = ii.intValue();}
			return Return;
		}

		/**
		 * Removes the client id and, if it was mapped, its server id. Ids of 0 or below change
		 * nothing.
		 */
		public void delClientId(Integer cl) {
			if (cl.intValue() > 0) {
				Object oo = vclientid.get(cl);
				vclientid.remove(cl);
				if (oo != null) {
					vserverid.remove(oo);
				}
			}
		}

		/**
		 * Mirror of delClientId, starting from the server side.
		 */
		public void delServerId(Integer srv) {
			if (srv.intValue() > 0) {
				Object oo = vserverid.get(srv);
				vserverid.remove(srv);
				if (oo != null) {
					vclientid.remove(oo);
				}
			}
		}
	};

	/**
	 * Only stores the factory. The events field is not set here, so it stays null until something
	 * assigns it.
	 */
	public RemoteBaseGUIWindow(GuiFactoryImpl gf) {
		this.gf = gf;
	}

	/**
	 * Get the events
	 * 
	 * @return an events
	 */
	public Events getEvents() {
		return events;
	}

	/**
	 * The temporary default button, when set, takes precedence over the registered default button.
	 * An event couple is built only when the button has a component, is enabled and the key is a
	 * termination key with code 13. The record is created with the fixed codes 16, 17 and 300 (the
	 * escape path uses 301) and carries all window data gathered by the button. In every other
	 * case the result is null.
	 */
	protected CobolEventCouple checkDefaultButton(int cobFun) {
		CobolEventCouple Return = null;

		RemotePushButton defBtn = (temporaryDefaultButton != null ? temporaryDefaultButton
				: getDefaultButton());
		if ((defBtn != null) && (defBtn.getComponent() != null)
				&& defBtn.isEnabled()) {
			if (VirtualKeyboard.isTermination(cobFun)
					&& VirtualKeyboard.termination(cobFun) == 13) {
				// ENTER
				RemoteRecordAccept rra = new RemoteRecordAccept(16, 17, 300);
				rra.setAllData(defBtn.loadAllWindowDataValue());
				Return = new CobolEventCouple(defBtn, rra);
			}
		}
		return Return;
	}

	/**
	 * Same scheme as checkDefaultButton, but it fires the escape button on an exception key with
	 * code 27.
	 */
	protected CobolEventCouple checkEscapeButton(int cobFun) {
		CobolEventCouple Return = null;

		RemotePushButton escBtn = getEscapeButton();
		if ((escBtn != null) && (escBtn.getComponent() != null)
				&& escBtn.isEnabled()) {
			if (VirtualKeyboard.isException(cobFun)
					&& VirtualKeyboard.exception(cobFun) == 27) {
				RemoteRecordAccept rra = new RemoteRecordAccept(16, 17, 301);
				rra.setAllData(escBtn.loadAllWindowDataValue());
				Return = new CobolEventCouple(escBtn, rra);
			}
		}
		return Return;
	}

	/**
	 * The first non-null button wins: later non-null values are ignored until null resets the
	 * slot. Setting A and then B keeps A; setting A, then null, then B keeps B.
	 */
	protected void setDefaultButton(RemotePushButton db) {
		if (defaultButton == null || db == null) {
			defaultButton = db;
		}
	}

	/**
	 * Unlike the default and escape setters, this one overwrites unconditionally, and null clears
	 * the override.
	 */
	protected void setTemporaryDefaultButton(RemotePushButton db) {
		this.temporaryDefaultButton = db;
	}

	/**
	 * Same first-wins rule as setDefaultButton.
	 */
	protected void setEscapeButton(RemotePushButton eb) {
		if (escapeButton == null || eb == null) {
			escapeButton = eb;
		}
	}

	protected RemotePushButton getTemporaryDefaultButton() {
		return temporaryDefaultButton;
	}

	protected RemotePushButton getDefaultButton() {
		return defaultButton;
	}

	protected RemotePushButton getEscapeButton() {
		return escapeButton;
	}

	protected Hashtable getRadioButtonGroupList() {
		return radiobuttonGroupList;
	}

	/**
	 * Set modal.
	 */
	public void setModal(boolean m) { }

	/**
	 * Sets the style for the Frame.
	 * 
	 * @param compstyle
	 *            a style.
	 */
	public abstract void setStyle(int compstyle);

	/**
	 * Unsets the style for the Frame.
	 * 
	 * @param compstyle
	 *            a style.
	 */
	public abstract void unsetStyle(int compstyle);

	public abstract void setAction(float frameWeight);

	/**
	 * Set the frame title bar.
	 * 
	 * @param titleBar
	 *            a boolean.
	 */
	public abstract void setTitleBar(boolean titleBar);

	/**
	 * Start a timer for this program.
	 * 
	 * @param duration
	 *            a long.
	 */
	public void startTimer(long duration) {
	}

	/**
	 * Request the focus.
	 */
	public void requestFocus() { }


	/**
	 * Set from P_W_LABEL_OFFSET.
	 */
	public void setLabelOffset(int labelOffset) {
		this.labelOffset = labelOffset;
	}

	/**
	 * Return the label offset
	 * 
	 * @return value of offset
	 */

	public int getLabelOffset() {
		return labelOffset;
	}

	public void setIcon(int iconNo) {
	}

	public void setToolTipText(String text) {
	}

	public void clearFocusOwner() {
	}

	public void setActiveAccept(boolean mode) {
	}

	public boolean isActiveAccept() {
		return false;
	}

	public void erase(int numericalvalue, int column, int line, Color bgcolor) {
	}

	/**
	 * save current line.
	 */
	public void setCurrentLine(ParamLocationRet plr, float l) {
		// Negative lines are ignored, but the current line is still copied into plr. With l = -1
		// and a current line of 4, the line stays 4 and plr.saveCurrentLine becomes 4.
		if (l >= 0) {
			currentLine = l;
		}
		if (plr != null) {
			plr.saveCurrentLine = currentLine;
		}
	}

	public float getCurrentLine() {
		return currentLine;
	}

	/**
	 * Unlike setCurrentLine, any value is stored, including -1.
	 */
	public void setCurrentColumn(ParamLocationRet plr, float l) {
		this.currentColumn = l;
		if (plr != null) {
			plr.saveCurrentColumn = currentColumn;
		}
	}

	public float getCurrentColumn() {
		return currentColumn;
	}

	/**
	 * Returns the control mapped to the given server id.
	 * 
	 * @return the control, or null
	 */
	public RemoteBaseGUIControl getBGC(int serverid) {
		// Translates the server id into a client id. An unmapped id yields 0, and then null is
		// returned without touching the registry.
		int clientid = mapSrvClId.getClientId(new Integer(serverid));
		if (clientid > 0) {return intgetBGC(clientid);} else {return (RemoteBaseGUIControl) null;}
	}

	/**
	 * The registry also holds objects that are not controls, such as fonts, toolbars and windows,
	 * so the instanceof test filters them out and null is returned for them.
	 */
	private RemoteBaseGUIControl intgetBGC(int clientid) {
		if (clientid > 0) {
			Object o = gf.getClient().getId(clientid);
			if (o instanceof RemoteBaseGUIControl) {return (RemoteBaseGUIControl) o;}
		}

		return (RemoteBaseGUIControl) null;
	}

	/**
	 * return objectId
	 * 
	 * @return clientid
	 */

	public int getClientId(int serverid) {
		// 0 when the server id is not mapped.
		return mapSrvClId.getClientId(new Integer(serverid));
	}

	/**
	 * This routine sets visible object in 'tmpvisiblecontrol'
	 * 
	 */
	private void sendVisibleControl() {
		// Called once at the end of each batch, after the queued destroys have run.
		if (tmpvisiblecontrol.size() > 0) {
			Enumeration params = tmpvisiblecontrol.elements();
			RemoteBaseGUIControl rr = null;
			while (params.hasMoreElements()) {
				rr = (RemoteBaseGUIControl) params.nextElement();
				rr.setVisible();
			}
			tmpvisiblecontrol.removeAllElements();
		}

	}

	/**
	 * Applies the visibility flags of the vector to the matching controls.
	 * 
	 */
	private void sendVisible(ParamVector visiblevect) {
		// Applies visibility pairs of server id and flag. Elements of any other type, and ids that
		// resolve to no control, are skipped.
		Enumeration params = visiblevect.elements();
		RemoteBaseGUIControl rr = null;
		ParamElementIntBoolean pe = null;
		Object elem = null;
		while (params.hasMoreElements()) {
			elem = params.nextElement();
			if (elem instanceof ParamElementIntBoolean) {
				pe = (ParamElementIntBoolean) elem;
				if ((rr = getBGC(pe.getValuePar1())) != null) {
					rr.setVisible(pe.getValueBoolean());
				}
			}
		}
	}

	/**
	 * Hides each queued control first. destroyChild runs this pass over the whole list before it
	 * destroys any of them.
	 */
	private void sendDestroyVisible(Enumeration params) {
		RemoteBaseGUIControl rr = null;
		int pid = -1;
		while (params.hasMoreElements()) {
			pid = ((Integer) params.nextElement()).intValue();
			if ((rr = getBGC(pid)) != null) {
				rr.setVisible(false);
			}
		}
	}

	public abstract void paramsetLocation(ParamElementWindowLocation plw);

	/**
	 * Dispatches the parameters, discarding the result.
	 * 
	 * @param paramCS
	 *            a vector.
	 */

	public void sendParamsVoid(ParamVector paramCS) {
		// Unlike sendParams, an exception thrown here reaches the caller.
		sendParamsBody(paramCS);
	}

	/**
	 * Dispatches the parameters and shows any error raised.
	 * 
	 * @param paramCS
	 *            a vector.
	 */
	public ParamVector sendParams(ParamVector paramCS) {

		// Any exception from the batch is logged to standard output and turns the result into
		// null. An error dialog with the stack trace is shown through the factory only when the
		// desktop is usable or the debug level is above 10. An IOException thrown while showing
		// the dialog is swallowed.
		ParamVector Return = null;
		try {
			Return = sendParamsBody(paramCS);
		} catch (Exception e) {
			System.out.println("ZK client sendParamBody [" + e
					+ "] msg [" + e.getMessage() + "]");

			if (((dsk != null && dsk.isAlive()) && Executions.getCurrent() != null)
					|| (gf.getDebugflg() > 10)) {
				if ((gf.getDebugflg() > 10)) {
					System.out.println("ZK client sendParamBody [" + e
							+ "] msg [" + e.getMessage() + "]");
				}
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				e.printStackTrace(pw);
				String msg = e.getLocalizedMessage();
				try {
					gf.showError(msg, sw.getBuffer().toString(), -1);
				} catch (IOException ioe) {
				}
			}
		}
		return Return;

	}

	/**
	 * Defers showing the control until sendVisibleControl runs at the end of the batch.
	 */
	public void addVisibleControl(RemoteBaseGUIControl rbgc) {
		tmpvisiblecontrol.add(rbgc);
	}

	/**
	 * A control without a component yet is recorded for this batch and keyed by server id in
	 * childGraphics. A control that already has one is added to the window root (parent 0) and
	 * measured. If a temporary control occupies the same pixel position, that control is destroyed
	 * afterwards, so the new control takes its place.
	 */
	public void addControl(int srv, ParamVector resultW) {
		RemoteBaseGUIControl rbgccurr;
		if ((rbgccurr = getBGC(srv)) != null) {
			if (rbgccurr.getComponent() == null) {
				newHGcontroladded.add(new Integer(srv));
				childGraphics.put(new Integer(srv), rbgccurr);
			} else {
				int rbgcdel = componentgetControlSamePosition(rbgccurr);
				add(mapSrvClId.getClientId(new Integer(srv)), 0);
				loadDimension0(rbgccurr);
				if (rbgcdel >= 0) {
					destroyChildBody(rbgcdel);
				}
			}
		}
	}

	/**
	 * Null unless a subclass supplies its ZK Window.
	 */
	public Window getMyWindow() {
		return null;
	}

	/**
	 * When the desktop is dead or no ZK execution is current, the method does nothing and returns
	 * an empty vector. Otherwise it returns the replies, or null when there are none, so callers
	 * must handle both an empty result and null.
	 */
	public ParamVector sendParamsBody(ParamVector paramCS) {
		ParamVector Return = new ParamVector();

		if ((dsk != null && dsk.isAlive()) && Executions.getCurrent() != null) {
			if ((gf.getDebugflg() > 10)) {
				System.out.println("WD2:RBGW  init  sendParams dsk [" + dsk
						+ "] alive [" + dsk.isAlive() + "] current ["
						+ Executions.getCurrent() + "] thread ["
						+ Thread.currentThread() + "] this [" + this + "]");
			}
			ParamVElement pe = null;
			ParamElementIntBoolean peib = null;
			ParamElementIntString peiS = null;
			ParamElementIntInt peii = null;
			ParamElementInt pei = null;
			ParamElementIntArrayInt peiai = null;
			ParamElementArrayFloat peaf = null;
			ParamElementVector pev = null;
			ParamElementVectorTD pevtd = null;
			ParamVector controlReturn = null;

			Vector destrctl = new Vector();

			Enumeration params = paramCS.elements();
			RemoteBaseGUIControl rbgccurr = null;
			int[] iarray = null;

			// The field is cleared here at the start of each batch.
			cursor = 0;

			while (params.hasMoreElements()) {

				// A null element stops processing of the rest of the batch.
				pe = (ParamVElement) params.nextElement();
				if (pe == null) {
					break;
				}
				if ((gf.getDebugflg() > 10)) {
					System.out.println("WD2:RBGW         received ["
							+ pe.getType() + "]");
				}
				ParamElementArrayInt peai;
				int[] fieldsid;
				switch (pe.getType()) {
				// Visibility changes are not applied to the terminal display control.
				case ParamsValues.P_C_VISIBLE: // control visibility
					ParamElementIntBoolean peiB = ((ParamElementIntBoolean) pe);
					if (((rbgccurr = getBGC(peiB.getValuePar1())) != null)
							&& rbgccurr.getObjId() != terminalDisplayGateId) {
						rbgccurr.intsetVisible(peiB.getValueBoolean());
					}
					break;
				case ParamsValues.P_C_ACTIVE_ACCEPT: // control active accept
					peib = (ParamElementIntBoolean) pe;
					if ((rbgccurr = getBGC(peib.getValuePar1())) != null) {
						rbgccurr.setActiveAccept(peib.getValueBoolean());
					}
					break;
				case ParamsValues.P_C_FOCUSABLE: // control focusable
					peib = (ParamElementIntBoolean) pe;
					if ((rbgccurr = getBGC(peib.getValuePar1())) != null) {
						rbgccurr.setFocusable(peib.getValueBoolean());
					}
					break;
				// The control is destroyed at once, but its id mapping is kept;
				// removeChildFromWindow is the path that also drops the mapping.
				case ParamsValues.P_C_DESTROY: // destroy control
					pei = (ParamElementInt) pe;
					if ((rbgccurr = getBGC(pei.getValueInt())) != null) {
						rbgccurr.destroy();
					}
					break;
				case ParamsValues.P_C_PARENT_WINDOW:
					peii = (ParamElementIntInt) pe;
					if ((rbgccurr = getBGC(peii.getValuePar1())) != null) {
						setParentWindow(rbgccurr, peii.getValueInt());
					}
					break;
				// The control handles its own nested vector and may add to Return and to the
				// destroy queue. A reply is sent back by replacing the vector inside the same
				// element. A control on a character terminal is then shown and immediately passed
				// to destroyChildBody under the same server id.
				case ParamsValues.P_C_VECTOR_PARAM:
					pev = (ParamElementVector) pe;
					if ((rbgccurr = getBGC(pev.getSrvId())) != null) {
						controlReturn = rbgccurr.sendParams(pev.getValueVector(), Return, destrctl);
						if (controlReturn != null && controlReturn.size() > 0) {
							pev.setValueVector(controlReturn);
							Return.addElement(pev);
						}
						if (rbgccurr.isOnCharTerminal()) {
							rbgccurr.setVisible(true);
							destroyChildBody(pev.getSrvId());
						}
					}
					break;
				// Header-group vectors are handled by controlsendParams in this class rather than
				// by the control itself.
				case ParamsValues.P_C_HG_VECTOR_PARAM:
					pev = (ParamElementVector) pe;
					if ((rbgccurr = getBGC(pev.getSrvId())) != null) {
						controlReturn = controlsendParams(rbgccurr, pev.getValueVector(), Return,
								destrctl);
						if (controlReturn != null && controlReturn.size() > 0) {
							pev.setValueVector(controlReturn);
							Return.addElement(pev);
						}
					}
					break;
				// Same as P_C_VECTOR_PARAM, except that the control is cleared before its vector
				// is applied.
				case ParamsValues.P_C_VECTOR_PARAM_TD:
					pevtd = (ParamElementVectorTD) pe;
					if ((rbgccurr = getBGC(pevtd.getSrvId())) != null) {
						rbgccurr.clear();
						controlReturn = rbgccurr.sendParams(pevtd.getValueVector(), Return, destrctl);
						if (controlReturn != null && controlReturn.size() > 0) {
							pevtd.setValueVector(controlReturn);
							Return.addElement(pevtd);
						}
					}
					break;
				// par1 is the type code and the int value is the server id. The control is
				// created, registered and mapped here, but it joins the window only on a later
				// P_W_ADD.
				case ParamsValues.P_C_CREATE_REMOTE: // create control
					peii = (ParamElementIntInt) pe;
					rbgccurr = getRemoteObject(peii.getValuePar1(), peii.getValueInt(), paramCS.isRemote());
					break;
				// The clone receives a new client id but is mapped under the original's server id.
				// Because put overwrites the forward entry, that server id resolves to the clone
				// from then on.
				case ParamsValues.P_C_CLONATE_REMOTE: // clone control
					pei = (ParamElementInt) pe;
					if ((rbgccurr = getBGC(pei.getValueInt())) != null) {
						int idnew = rbgccurr.remoteClone();
						RemoteBaseGUIControl rbgcnew = intgetBGC(idnew);
						rbgcnew.setObjId(idnew);
						rbgcnew.setServerId(pei.getValueInt());
						setParentWindow(rbgcnew);
						mapSrvClId.put(new Integer(pei.getValueInt()), new Integer(idnew));
					}
					break;
				case ParamsValues.P_C_NAME: // control name
					peiS = (ParamElementIntString) pe;
					if ((rbgccurr = getBGC(peiS.getValuePar1())) != null) {
						if (rbgccurr.getObjId() == terminalDisplayGateId) {
							rbgccurr.name = "TERMINAL_DISPLAY";
						} else {
							rbgccurr.name = peiS.getValueString();
						}
					}
					break;
				case ParamsValues.P_C_PARENT_TOOLBAR:
					peii = (ParamElementIntInt) pe;
					if ((rbgccurr = getBGC(peii.getValuePar1())) != null) {
						setParentWindow(rbgccurr, peii.getValueInt());
					}
					break;
				// The int value is the editor's server id, translated to a client id here; it
				// becomes 0 if that id is unknown.
				case ParamsValues.P_C_SET_CONTROL_EDIT: // control editor
					peii = (ParamElementIntInt) pe;
					if ((rbgccurr = getBGC(peii.getValuePar1())) != null) {
						rbgccurr.setControlEditor(mapSrvClId
								.getClientId(new Integer(peii.getValueInt())));
					}
					break;
				// A reply is added even when the control is unknown, carrying an empty string.
				case ParamsValues.P_C_GET_VALUE: // send the control value back
					int srvid = ((ParamElementInt) pe).getValueInt();
					String sret = "";
					if ((rbgccurr = getBGC(srvid)) != null) {
						sret = rbgccurr.getValue();
					}
					Return.add(new ParamElementIntString(
							ParamsValues.P_C_GET_VALUE, srvid,
							sret));
					break;
				// The first id must resolve, and the widths in cells of the remaining fields are
				// summed onto a start of -1, plus 1 if the sum is positive. With widths 10 and 5
				// the offset is -1 + 15 + 1 = 15, so a current column of 3 becomes 18. If none of
				// the other ids resolve, the offset stays -1: a current column of -1 then becomes
				// 1, and any other column is left alone.
				case ParamsValues.P_C_LOAD_H_OFFSET: // advance the current column by the widths of the fields
					float loadoffsetcol = -1;
					RemoteBaseGUIControl rbgc = null;
					peai = (ParamElementArrayInt) pe;
					fieldsid = peai.getValueArrayInt();
					if ((fieldsid != null) && fieldsid.length > 0
							&& ((rbgccurr = getBGC(fieldsid[0])) != null)) {
						int i = 0;
						for (i = 1; i < fieldsid.length; i++) {
							if ((rbgc = getBGC(fieldsid[i])) != null) {
								loadoffsetcol += rbgc
										.getWidthDimensionInCell();
							}
						}
						if (loadoffsetcol > 0) {
							loadoffsetcol += 1;
						}
						float currcol = getCurrentColumn();
						if (currcol == -1) {
							if (loadoffsetcol == -1) {
								loadoffsetcol = 1; // start from column 1
							}
							setCurrentColumn(null, loadoffsetcol);
						} else {
							if (loadoffsetcol >= 0) {
								setCurrentColumn(null, currcol + loadoffsetcol);
							}
						}
					}
					break;
				// Only queues the control for removal after the loop; unlike P_W_REMOVE_C, the
				// element is not echoed back.
				case ParamsValues.P_W_REMOVE_SERVER_C: // control to be removed
					destrctl.add(new Integer(
							((ParamElementInt) pe).getValueInt()));
					break;
				// Two forms arrive. With an int array, par1 is the parent and the array holds the
				// insertion index and the child; with an int pair, par1 is the parent, the value
				// is the child and the index stays -1. An unknown parent detaches the child
				// instead.
				case ParamsValues.P_C_PARENT_CONTROL: // parent of a control
					RemoteBaseGUIControl prt = null;
					RemoteBaseGUIControl child = null;
					int prtid = 0;
					int childid = 0;
					int idx = -1;
					if (pe instanceof ParamElementIntArrayInt) {
						int[] arrayint = null;
						prtid = ((ParamElementIntArrayInt) pe)
								.getValuePar1();
						arrayint = ((ParamElementIntArrayInt) pe)
								.getValueArrayInt();
						idx = arrayint[0];
						childid = arrayint[1];
					} else {
						if (pe instanceof ParamElementIntInt) {
							prtid = ((ParamElementIntInt) pe)
									.getValuePar1();
							childid = ((ParamElementIntInt) pe).getValueInt();
						}
					}
					if ((child = getParentBGW().getBGC(childid)) != null) {
						if ((prt = getParentBGW().getBGC(prtid)) != null) {
							prt.addChildGraphics(idx, child);
						} else {
							child.setParentControl(null);
						}
					}
					break;
				// Toolbars are looked up by client id directly, not through the server id map, and
				// only a positive id is used.
				case ParamsValues.P_C_VECTOR_PARAM_TOOL_B: // tool bar parameters
					ParamElementVectorToolB pevtb = (ParamElementVectorToolB) pe;
					if (pevtb.getClnId() > 0) {
						Object o = gf.getClient().getId(pevtb.getClnId());
						if ((o != null)
								&& o instanceof RemoteDisplayToolBar) {
							RemoteDisplayToolBar rdt = (RemoteDisplayToolBar) o;
							ParamVector ReturnTb = rdt
									.sendParams(pevtb.getValueVector());
							if (ReturnTb != null && ReturnTb.size() > 0) {
								pevtb.setValueVector(ReturnTb);
								Return.addElement(pevtb);
							}
						}
					}
					break;
				case ParamsValues.P_C_REFRESH_VALUE: // control value
					peiS = (ParamElementIntString) pe;
					if ((rbgccurr = getBGC(peiS.getValuePar1())) != null) {
						rbgccurr.setValue(peiS.getValueString());
					}
					break;
				// par1 is the server id of the control that receives focus and the int value is
				// that of the previous owner. A control still waiting in the deferred list is
				// shown now and removed from the list, so the end of the batch does not show it
				// again. Display windows also report the cursor value.
				case ParamsValues.P_C_REQUEST_FOCUS: // move the focus
					RemoteBaseGUIControl b = null;
					int newfocusId = ((ParamElementIntInt) pe)
							.getValuePar1();
					int oldfocusId = ((ParamElementIntInt) pe).getValueInt();
					if ((b = getBGC(newfocusId)) != null) {
						if (isInTmpVisibleControl(b)) {
							b.setVisible();
							removeFromTmpVisibleControl(b);
						}
						b.requestFocus(getClientId(oldfocusId));
						if (this instanceof RemoteDisplayWindow) {
							Return.add(new ParamElementInt(
									ParamsValues.P_W_GET_CURSOR, getCursorValue()));
						}
					}
					break;
				// Queued for removal after the loop and echoed back to the server unchanged.
				case ParamsValues.P_W_REMOVE_C: // windows delete object list;
					destrctl.add(new Integer(
							((ParamElementInt) pe).getValueInt()));
					Return.add(pe);
					break;
				case ParamsValues.P_W_ADD: // Insert a control into the window.
					pei = (ParamElementInt) pe;
					addControl(pei.getValueInt(), Return);
					break;
				case ParamsValues.P_W_FONT: // Set the font.
					setFont(((ParamElementInt) pe).getValueInt());
					break;
				case ParamsValues.P_W_TITLE_BAR:
					setTitleBar(((ParamElementBoolean) pe).getValueBoolean());
					break;

				case ParamsValues.P_W_TITLE:
					setTitle(((ParamElementString) pe).getValueString());
					break;
				case ParamsValues.P_W_TITLE_POSITION:
					setTitlePosition(((ParamElementInt) pe).getValueInt());
					break;

				case ParamsValues.P_W_ACTIVE_WINDOW:
					setActiveWindow(((ParamElementBoolean) pe).getValueBoolean());
					break;

				case ParamsValues.P_W_TO_FRONT:
					toFront();
					break;

				case ParamsValues.P_W_RESIZABLE:
					setResizable(((ParamElementBoolean) pe).getValueBoolean());
					break;

				case ParamsValues.P_W_LABEL_OFFSET: // Set the labelOffset.
					setLabelOffset(((ParamElementInt) pe).getValueInt());
					break;
				case ParamsValues.P_W_SYSTEM_MENU:
					setWithSystemMenu(((ParamElementBoolean) pe).getValueBoolean());
					break;
				case ParamsValues.P_W_MIN_SIZE:
					setMinSize(((ParamElementInt) pe).getValueInt());
					break;
				case ParamsValues.P_W_MAX_SIZE:
					setMaxSize(((ParamElementInt) pe).getValueInt());
					break;
				case ParamsValues.P_W_MIN_LINES:
					setMinLines(((ParamElementInt) pe).getValueInt());
					break;
				case ParamsValues.P_W_MAX_LINES:
					setMaxLines(((ParamElementInt) pe).getValueInt());
					break;
				case ParamsValues.P_W_VISIBLE:
					setVisible(((ParamElementBoolean) pe).getValueBoolean());
					break;
				case ParamsValues.P_W_ENABLED:
					setEnabled(((ParamElementBoolean) pe).getValueBoolean());
					break;
				case ParamsValues.P_W_POPUP_AREA:
					setPopupArea();
					break;
				case ParamsValues.P_W_ACTION:
					setAction(((ParamElementFloat) pe).getValueFloat());
					break;
				case ParamsValues.P_W_ICON:
					setIcon(((ParamElementInt) pe).getValueInt());
					break;
				case ParamsValues.P_W_STYLE_SET:
					setStyle(((ParamElementInt) pe).getValueInt());
					break;
				case ParamsValues.P_W_STYLE_UNSET:
					unsetStyle(((ParamElementInt) pe).getValueInt());
					break;
				case ParamsValues.P_W_BACKGROUND_IDX: // set screen background index color
					setBackgroundIdx(((ParamElementInt) pe).getValueInt());
					break;
				case ParamsValues.P_W_FOREGROUND_IDX: // set screen foreground index color
					setForegroundIdx(((ParamElementInt) pe).getValueInt());
					break;
				case ParamsValues.P_W_AUTO_RESIZE:
					setAutoResize(((ParamElementBoolean) pe)
							.getValueBoolean());
					break;
				case ParamsValues.P_W_MODAL:
					setModal(((ParamElementBoolean) pe)
							.getValueBoolean());
					break;
				// Applied only with exactly two values, columns then lines. Display windows reply
				// with the leftover pixel width, the main bounds width minus cell width times
				// columns; for a width of 800, cells 10 wide and 70 columns, that is 100.
				case ParamsValues.P_W_SIZE: // Set the size.
					peaf = (ParamElementArrayFloat) pe;
					float farray[] = peaf.getValueArrayFloat();
					if ((farray != null) && farray.length == 2) {
						setSize(farray[0], farray[1]);
						float ret = farray[0];
						if (this instanceof RemoteDisplayWindow) {						
							ret = getMainBounds().width
									- getCellWidth() * farray[0];
							Return.addElement(new ParamElementFloat(
									ParamsValues.P_W_SIZE, ret));
						}
					}
					break;
				// The subclass's paramsetLocation fills screenline and screencolumn, which are
				// then returned as two separate replies.
				case ParamsValues.P_W_BUILD_LOCATION: // Set the location.
					ParamElementWindowLocation pwl = (ParamElementWindowLocation) pe;
					paramsetLocation(pwl);
					Return.addElement(new ParamElementFloat(
							ParamsValues.P_W_RET_SCREEN_LINE, pwl.screenline));
					Return.addElement(new ParamElementFloat(
							ParamsValues.P_W_RET_SCREEN_COL, pwl.screencolumn));
					break;
				// A typeop of 0 only reports the current width. Otherwise paramsetCellWidth
				// applies the value and writes the resulting width back into cellwh, which is
				// returned.
				case ParamsValues.P_W_CELL_WIDTH: // Set the cell width.
					ParamElementWindowCell pwc = (ParamElementWindowCell) pe;
					float rf = 0;
					if (pwc.typeop != 0) {
						paramsetCellWidth(pwc);
						rf = pwc.cellwh;
					} else {
						rf = getCellWidth();
					}
					Return.addElement(new ParamElementFloat(
							ParamsValues.P_W_CELL_WIDTH, rf));
					break;
				// Same query-or-set scheme as P_W_CELL_WIDTH, for the height.
				case ParamsValues.P_W_CELL_HEIGHT: // Set the cell height.
					ParamElementWindowCell pwch = (ParamElementWindowCell) pe;
					float rfh = 0;
					if (pwch.typeop != 0) {
						paramsetCellHeight(pwch);
						rfh = pwch.cellwh;
					} else {
						rfh = getCellHeight();
					}
					Return.addElement(new ParamElementFloat(
							ParamsValues.P_W_CELL_HEIGHT, rfh));
					break;
				case ParamsValues.P_W_CURRENT_LINE:
					setCurrentLine(null, ((ParamElementFloat) pe)
							.getValueFloat());
					break;
				case ParamsValues.P_W_CURRENT_COLUMN:
					setCurrentColumn(null, ((ParamElementFloat) pe)
							.getValueFloat());
					break;
				// Needs five ints with the first not negative. setEraseArea reads entries 1 to 4
				// as start column, start line, end column and end line in cells. The server ids
				// returned by the subclass are queued for destruction and echoed back in a single
				// reply.
				case ParamsValues.P_W_ERASE_AREA: // erase a window area
					iarray = ((ParamElementArrayInt) pe)
							.getValueArrayInt();
					if (iarray.length == 5 && iarray[0] >= 0) {
						int[] senderase = componentsetEraseArea(iarray);
						if (senderase != null && senderase.length > 0) {
							for (int i = 0; i < senderase.length; i++) {
								destrctl.add(new Integer(senderase[i]));
							}
							Return.add(new ParamElementArrayInt(
									ParamsValues.P_W_ERASE_AREA,
									senderase));
						}
					}
					break;
				case ParamsValues.P_W_LOCATION:
					peii = (ParamElementIntInt) pe;
					setLocation(peii.getValuePar1(),
							peii.getValueInt());
					break;
				case ParamsValues.P_SW_BACKGROUND_IDX:
					setBackgroundIdx(((ParamElementInt) pe).getValueInt(),
							true);
					break;
				case ParamsValues.P_SW_FOREGROUND_IDX:
					setForegroundIdx(((ParamElementInt) pe).getValueInt(),
							true);
					break;
				// manageCursor returns 0, so this case adds no reply.
				case ParamsValues.P_W_CURSOR:
					int id = manageCursor(((ParamElementInt) pe).getValueInt());
					if (id != 0) {
						Return.add(new ParamElementInt(
								ParamsValues.P_W_CURSOR, id));
					}
					break;
				// The control named by the server id adds the ids it wants removed to the destroy
				// queue itself.
				case ParamsValues.P_W_REMOVE_TA_HEAD: // remove terminal accept and header
					removeTerminalAcceptAndHeader(destrctl,
							((ParamElementInt) pe).getValueInt());
					break;
				case ParamsValues.P_W_GET_VALUE: // values of all the active accept fields
					sendAllValue(Return);
					break;
				// The flag switches active accept for the window, and par1 carries the mouse
				// flags.
				case ParamsValues.P_W_ACTIVE_ACCEPT:
					setActiveAccept(((ParamElementIntBoolean) pe)
							.getValueBoolean());
					setMouseFlags(((ParamElementIntBoolean) pe).getValuePar1());
					break;
				case ParamsValues.P_W_CLEAR_FOCUS_OWNER:
					clearFocusOwner();
					break;
				case ParamsValues.P_W_REQUEST_FOCUS:
					requestFocus();
					break;
				// The window is found by the client id in the int value, and par1 is the id passed
				// to its add.
				case ParamsValues.P_W_ADD_TOOLBAR:
					peii = (ParamElementIntInt) pe;
					RemoteDisplayWindow rdw = (RemoteDisplayWindow) gf
							.getClient().getId(peii.getValueInt());
					if (rdw != null) {
						rdw.add(peii.getValuePar1());
					}
					break;
				// A single flag sets both the user gray and the user white palette options.
				case ParamsValues.P_W_USER_COLORS:
					gf.getRemotePalette().setUserGray(
							((ParamElementBoolean) pe).getValueBoolean());
					gf.getRemotePalette().setUserWhite(
							((ParamElementBoolean) pe).getValueBoolean());
					break;
				case ParamsValues.P_W_USER_GRAY:
					gf.getRemotePalette().setUserGray(
							((ParamElementBoolean) pe).getValueBoolean());
					break;
				case ParamsValues.P_W_USER_WHITE:
					gf.getRemotePalette().setUserWhite(
							((ParamElementBoolean) pe).getValueBoolean());
					break;
				case ParamsValues.P_W_ENABLE_KEYBOARD: // enable keyboard
					enableKeyboard();
					if (this instanceof RemoteDisplayWindow) {
						Return.add(new ParamElementInt(
								ParamsValues.P_W_GET_CURSOR, getCursorValue()));
					}
					break;
				case ParamsValues.P_W_GET_CURSOR:
					Return.add(new ParamElementInt(
							ParamsValues.P_W_GET_CURSOR, getCursorValue()));
					break;
				case ParamsValues.P_W_DISABLE_KEYBOARD: // disable keyboard
					disableKeyboard();
					break;
				// A non-empty array supplies the layout type and its defaults; a null or empty
				// array removes the layout manager.
				case ParamsValues.P_W_SET_LAYOUT:
					String[] vv = ((ParamElementPropArrayString) pe)
							.getValueArrayString();
					if (vv != null && vv.length > 0) {
						setLayoutManager(vv[0], vv[1]);
					} else {
						unsetLayoutManager();
					}
					break;
				case ParamsValues.P_W_DOCK_INFO:
					setDockInfo(((ParamElementString) pe).getValueString());
					break;
				// Marks every listed control that resolves as protected with color; ids that do
				// not resolve are skipped.
				case ParamsValues.P_W_PROT_WITH_COLOR_C:
					peai = (ParamElementArrayInt) pe;
					fieldsid = peai.getValueArrayInt();
					if ((fieldsid != null) && fieldsid.length > 0) {
						for (int i = 0; i < fieldsid.length; i++) {
							if ((rbgccurr = getBGC(fieldsid[i])) != null) {
								rbgccurr.setProtectedWithColor(true);
							}
						}
					}
					break;
				case ParamsValues.P_W_ACCEPT_INFO:
					acceptinfo = ((ParamElementInt) pe).getValueInt();
					break;
				case ParamsValues.P_END_DISPLAY:
					repaintTerminal(null);
					break;
				// The cursor value is reported before the terminal is repainted.
				case ParamsValues.P_END_ACCEPT:
					Return.add(new ParamElementInt(
							ParamsValues.P_W_GET_CURSOR, getCursorValue()));
					repaintTerminal(null);
					break;
				case ParamsValues.P_END_ACCEPT_OMITTED:
					resetActiveAccept();
					break;
				default:
					break;
				}
			}
			if ((gf.getDebugflg() > 10)) {
				System.out.println("WD2:RBGW  end  sendParams dsk [" + dsk
						+ "] alive [" + dsk.isAlive() + "] current ["
						+ Executions.getCurrent() + "] thread ["
						+ Thread.currentThread() + "] this [" + this + "]");
			}

			// Removals run only after the whole batch, so later elements in the batch can still
			// address these controls. Clearing newHGcontroladded limits its protection from
			// erasing to this batch.
			destroyChild(destrctl);
			sendVisibleControl();
			newHGcontroladded.removeAllElements();

			// Null rather than an empty vector signals that there is nothing to send back.
			if (Return.size() > 0)
			{
				return Return;
			} else {
				return null;
			}
		}
		return Return;
	}


	private int manageCursor(int cursor) {
		return 0;
	}

	/**
	 * Destroys the control and then drops both its id mapping and its registry entry.
	 */
	public void removeChildFromWindow(RemoteBaseGUIControl rbgc) {
		rbgc.destroy();
		delId(rbgc.getObjId());
	}

	/**
	 * A control that has a component is first made unfocusable and non-accepting, then detached
	 * from the window without the default toolbar handling (false). Its child graphics and its
	 * registration are removed in either case.
	 */
	private void destroyChildBody(int srvpid) {
		RemoteBaseGUIControl rbgc = null;
		if ((rbgc = getBGC(srvpid)) != null) {
			if (rbgc.getComponent() != null) {
				rbgc.setFocusable(false);
				rbgc.setActiveAccept(false);
				int ppid = rbgc.getObjId();
				remove(ppid, false);
			}
			rbgc.deleteChildGraphics();
			removeChildFromWindow(rbgc);
		}
	}

	/**
	 * Makes two passes over the queue, hiding every control first and then destroying each one.
	 * The vector is emptied afterwards so the caller's queue can be reused.
	 */
	public void destroyChild(Vector destrctl) {
		RemoteBaseGUIControl rbgccurr = null;
		if (destrctl.size() > 0) {
			Enumeration localparams = destrctl.elements();
			sendDestroyVisible(localparams);
			Enumeration localparams2 = destrctl.elements();
			int srvpid = -1;
			while (localparams2.hasMoreElements()) {
				srvpid = ((Integer) localparams2.nextElement()).intValue();
				destroyChildBody(srvpid);
			}
			destrctl.removeAllElements();
		}
	}

	/**
	 * Handles a header group's nested parameters. Only an erase triggered by a location produces
	 * replies, so most calls return an empty vector.
	 */
	public ParamVector controlsendParams(RemoteBaseGUIControl rbgc,
			ParamVector paramCS, ParamVector resultW, Vector destroyvect) {

		ParamVector Return = new ParamVector();
		ParamVElement pe = null;
		Enumeration params = paramCS.elements();

		while (params.hasMoreElements()) {

			pe = (ParamVElement) params.nextElement();
			if (pe == null) {
				break;
			}
			switch (pe.getType()) {
			// The control is passed as the header group, so the group itself is moved. A pending
			// erase starts at controlX and controlY divided by the cell size: with controlX 160
			// and a cell width of 8, the erase starts at column 20. The erased server ids are
			// queued for destruction and reported together with the erase mode.
			case ParamsValues.P_C_LOCATION: // location
				ParamElementLocation pl = (ParamElementLocation) pe;
				ParamLocationRet plr = new ParamLocationRet();
				paramdisplaysetLocation(pl, plr, null, (RemoteBaseGUIHGroup) rbgc);
				if (flgerase > 0) {
					int[] senderase = componentsetErase(flgerase,
							controlX / getCellWidth(), controlY
									/ getCellHeight(), null, fieldserase);
					if (senderase != null && senderase.length > 0) {
						for (int i = 0; i < senderase.length; i++) {
							destroyvect.add(new Integer(senderase[i]));
						}
						Return.add(new ParamElementIntArrayInt(
								ParamsValues.P_W_ERASE_FIELDS, flgerase, senderase));
					}
					flgerase = 0;
					fieldserase = null;
				}
				break;
			case ParamsValues.P_C_NAME: // name
				ParamElementIntString peiS = (ParamElementIntString) pe;
				rbgc.name = peiS.getValueString();
				break;
			case ParamsValues.P_C_PARENT_CONTROL: // parent
				RemoteBaseGUIControl prt = null;
				int prtid = 0;
				int idx = -1;
				// A single int is the parent, with index -1. A pair gives the index in par1 and
				// the parent in the value, which is the reverse of the window-level
				// P_C_PARENT_CONTROL, where par1 is the parent.
				if (pe instanceof ParamElementInt) {
					prtid = ((ParamElementInt) pe).getValueInt();
				} else {
					if (pe instanceof ParamElementIntInt) {
						idx = ((ParamElementIntInt) pe).getValuePar1();
						prtid = ((ParamElementIntInt) pe).getValueInt();
					}
				}
				if ((prt = getParentBGW().getBGC(prtid)) != null) {
					prt.addChildGraphics(idx, rbgc);
				} else {
					rbgc.setParentControl(null);
				}
				break;

			case ParamsValues.P_C_ADD_W: // add to screen
				addControl(rbgc.srvid, resultW);
				break;
			case ParamsValues.P_C_INFO:
				rbgc.setControlInfo(((ParamElementInt) pe).getValueInt());
				break;
			// Only stored here; the next P_C_LOCATION in this method performs the erase.
			case ParamsValues.P_W_ERASE_FIELDS: // erase flag and the fields to keep, used by the next location
				flgerase = ((ParamElementIntArrayInt) pe).getValuePar1();
				fieldserase = ((ParamElementIntArrayInt) pe)
						.getValueArrayInt();
				break;

			default:
				break;
			}
		}
		return Return;
	}

	public void display(String str, boolean nl) {
	}

	/**
	 * Retrieve the active value for this window.
	 * 
	 * @return a boolean.
	 */
	public boolean getActiveWindow() {
		return activeWindow;
	}

	public void handleResponse(int flg, RemoteRecordAccept rra, boolean isHotKeyEvent) { }

	/**
	 * Both the label and entry-field modes use the width of the font registered under fontid, and
	 * the default mode uses cellwh as given. The resulting width is written back into cellwh so
	 * the caller can report it.
	 */
	private void paramsetCellWidth(ParamElementWindowCell pwc) {
		switch (pwc.typeop) {
		case CELL_WIDTH_AS_LABEL:
			setCellWidth(((LocalFontCmp) gf.getClient().getId(pwc.fontid))
					.getWidth());
			break;
		case CELL_WIDTH_AS_ENTRY_FIELD:
			setCellWidth(((LocalFontCmp) gf.getClient().getId(pwc.fontid))
					.getWidth());
			break;
		case CELL_WIDTH_DEFAULT:
			setCellWidth(pwc.cellwh);
			break;
		default:
			break;
		}
		pwc.cellwh = getCellWidth();
	}

	/**
	 * The label mode uses the font height plus cellsepover. The entry-field mode adds 60 percent
	 * of the font height before cellsepover: a height of 12 with a separator of 2 gives 14 for a
	 * label and 12 + 7.2 + 2 = 21.2 for an entry field. The result is read back through
	 * getCellHeight into cellwh.
	 */
	private void paramsetCellHeight(ParamElementWindowCell pwc) {
		float fl;
		switch (pwc.typeop) {
		case CELL_HEIGHT_AS_LABEL:
			setCellHeight(((LocalFontCmp) gf.getClient().getId(pwc.fontid))
					.getHeight());
			fl = getCellHeight();
			fl += pwc.cellsepover;
			setCellHeight(fl);
			break;
		case CELL_HEIGHT_AS_ENTRY_FIELD:
			setCellHeight(((LocalFontCmp) gf.getClient().getId(pwc.fontid))
					.getHeight());
			fl = getCellHeight();
			fl += ((double) fl) * 0.60;
			fl += pwc.cellsepover;
			setCellHeight(fl);
			break;
		case CELL_HEIGHT_DEFAULT:
			setCellHeight(pwc.cellwh);
			break;
		default:
			break;
		}
		pwc.cellwh = getCellHeight();
	}

	/**
	 * Default used by addControl; -1 means no control to replace.
	 */
	public int componentgetControlSamePosition(RemoteBaseGUIControl rbgc) {
		return -1;
	}

	/**
	 * Returns the server id of another temporary control with a component at exactly the same
	 * pixel x and y. It returns -1 if there is none or if rbgc has no component.
	 */
	public int getControlSamePosition(RemoteBaseGUIControl rbgc,
			Object container) {
		int Return = -1;
		if (rbgc.getComponent() == null) {
			return Return;
		}
		RemoteBaseGUIControl ctl;
		synchronized (childGraphics) {
			for (Enumeration ctlLI = childGraphics.elements(); ctlLI
					.hasMoreElements();) {
				ctl = (RemoteBaseGUIControl) ctlLI.nextElement();
				if ((ctl != null)
						&& (ctl != rbgc)
						&& (ctl.getComponent() != null)
						&& ctl.isTemporary()
						&& (ctl.getX() == rbgc.getX())
						&& (ctl.getY() == rbgc.getY())) {
					Return = mapSrvClId.getServerId(new Integer(ctl
							.getObjId()));
					break;
				}
			}
		}
		return Return;
	}

	/**
	 * Lets the control measure itself and then apply the width it measured; a null dimension
	 * leaves it untouched.
	 */
	public void loadDimension0(RemoteBaseGUIControl c) {
		Dimension ret = c.loadDimension0();
		if (ret != null) {
			c.adjustReturnLoadDimension0(ret.width);
		}
	}

	/**
	 * Default with nothing to erase; the P_W_ERASE_AREA case then sends no reply.
	 */
	public int[] componentsetEraseArea(int[] limit) {
		return null;
	}

	public int[] componentsetErase(int flgerase, int startcol, int startline,
			Color bgcolor, int[] fieldsid) {
		return null;
	}

	public void componentsetScroll(int flgScroll, int startcol, int startline) {
	}

	public void setScreenSize(int size) {

	}

	/**
	 * The control's pixel position is turned into a cell row and column by integer division, so y
	 * = 45 with a cell height of 15 gives row 3. Mode 1 covers everything from the position to the
	 * end of the window, mode 2 the rest of that line, and mode 3 the whole window; any other mode
	 * matches nothing.
	 */
	private boolean okerase(RemoteBaseGUIControl rbgc, int flgerase, int col,
			int row) {
		boolean Return = false;
		int ctlrow = rbgc.getY() / getCellHeight();
		int ctlcol = rbgc.getX() / getCellWidth();

		switch (flgerase) {
		case 1: // from the position to the end of the window
			if ((ctlrow > row) || (ctlrow == row && ctlcol >= col)) {
				Return = true;
			}

			break;

		case 2: // from the position to the end of the line
			if (ctlrow == row && ctlcol >= col) {
				Return = true;
			}
			break;
		case 3: // whole window
			Return = true;
			break;
		default:
			break;
		}
		return Return;

	}

	/**
	 * Calls erase first to clear the area. It then collects the server ids of temporary,
	 * non-terminal controls that hold no active accept field, fall inside the mode's region, are
	 * not in fieldsid and were not added during this batch. The result is null when nothing
	 * matches. With a null fieldsid, len and i are both 0, so no control is kept.
	 */
	public int[] setErase(Object container, int flgerase, int col, int row,
			Color bgcolor, int[] fieldsid) {
		RemoteBaseGUIControl ctl = null;
		boolean goerase = false;
		int[] Return = null;
		int[] arrayfield = null;
		int idx = 0;
		erase(flgerase, col, row, bgcolor);
		arrayfield = new int[childGraphics.size()];
		Enumeration ctlLI = childGraphics.elements();
		int len = 0;
		int i = 0;
		if (fieldsid != null) {
			len = fieldsid.length;
		}
		while (ctlLI.hasMoreElements()) {
			ctl = (RemoteBaseGUIControl) ctlLI.nextElement();
			if ((ctl != null) && !ctl.isTerminalEmulation()) {
				if (fieldsid != null) {
					// If the loop runs to len without a match, the control is not in the keep list
					// and may be erased.
					for (i = 0; i < len; i++) {
						if (fieldsid[i] == ctl.getServerId()) {
							break;
						}
					}
				} else {
					i = len;
				}
				// fields listed in fieldsid are kept
				if (i == len && ctl.temporary
						&& !ctl.containsActiveAcceptField()
						&& okerase(ctl, flgerase, col, row)
						&& !newHGcontroladded.contains(new Integer(ctl
								.getServerId()))) {
					arrayfield[idx++] = ctl.getServerId();
				}
			}
		}
		if (idx > 0) {
			Return = new int[idx];
			for (i = 0; i < idx; i++) {
				Return[i] = arrayfield[i];
			}
		}
		return (Return);
	}

	/**
	 * limit[1] to limit[4] are start column, start line, end column and end line in cells, turned
	 * into pixels. A control is collected only if its bounds lie entirely inside that box. With
	 * cells 8 by 16 and limits 2, 3, 10, 5, the box spans x 16 to 80 and y 48 to 80. Ids are
	 * collected as client ids and mapped to server ids at the end.
	 */
	public int[] setEraseArea(Object container, int[] limit) {
		RemoteBaseGUIControl ctl = null;
		boolean goerase = false;
		int[] Return = null;
		int[] arrayfield = null;
		int idx = 0;
		int stC = limit[1] * getCellWidth();
		int stL = limit[2] * getCellHeight();
		int endC = limit[3] * getCellWidth();
		int endL = limit[4] * getCellHeight();
		Rectangle ctlbounds = null;

		arrayfield = new int[childGraphics.size()];
		Enumeration ctlLI = childGraphics.elements();
		while (ctlLI.hasMoreElements()) {
			ctl = (RemoteBaseGUIControl) ctlLI.nextElement();
			if ((ctl != null)
					&& !ctl.isTerminalEmulation()
					&& !ctl.containsActiveAcceptField()
					&& (ctl.getComponent() != null)
					&& ctl.isTemporary()
			) {
				ctlbounds = ctl.getBounds();
				if ((ctlbounds != null) && (ctlbounds.x >= stC)
						&& (ctlbounds.y >= stL)
						&& (ctlbounds.x + ctlbounds.width <= endC)
						&& (ctlbounds.y + ctlbounds.height <= endL)) {
					arrayfield[idx++] = ctl.getObjId();
				}

			}
		}
		if (idx > 0) {
			Return = new int[idx];
			for (int i = 0; i < idx; i++) {
				Return[i] = mapSrvClId.getServerId(new Integer(
						arrayfield[i]));
			}
		}
		return (Return);

	}

	/**
	 * Math.rint rounds halves to the even neighbor: 37.5 becomes 38 and 36.5 becomes 36.
	 */
	private static int roundToPix(double x) {
		return (int) Math.rint(x);
	}

	private RemoteBaseGUIWindow getParentBGW() {
		return this;
	}

	/**
	 * A line flagged as given in pixels is only truncated. Otherwise the row is multiplied by the
	 * cell height and rounded: row 2.5 with a height of 15 gives 37.5, which becomes 38.
	 */
	protected int valuateRowLocation(ParamElementLocation pl, float row) {
		int Return = 0;
		if (pl != null && pl.atLineInPixel) {
			Return = (int) row;
		} else {
			Return = roundToPix(row * getParentBGW().getCellHeight());
		}
		return Return;
	}

	protected int valuateColumnLocation(ParamElementLocation pl, float col) {
		int Return = 0;
		if (pl != null && pl.atColumnInPixel) {
			Return = (int) col;
		} else {
			Return = roundToPix(col * getParentBGW().getCellWidth());
		}
		return Return;
	}

	private float displaysetLine(ParamElementLocation pl, ParamLocationRet plr,
			boolean isvaluate, float addsublines, RemoteBaseGUIControl rbgc) {
		float row = -1;
		if (pl.isInToolBar || pl.getAtLine != -1) {
			row = pl.getAtLine + addsublines;
		} else {
			row = getParentBGW().getCurrentLine() + addsublines;
			if (!isvaluate) {
				getParentBGW().setCurrentLine(plr, row);
			}
		}
		row += pl.relocAtLine;
		if (row >= 1) {
			row -= 1;
		} else {
			row = 0;
		}
		if (pl.parentSWgetAtLine > 0) {
			row += pl.parentSWgetAtLine - 1;
		}
		return row;
	}

	/**
	 * When no column is given, a given line or line offset without a column offset starts at
	 * column 1; otherwise the current column plus the column offset minus 1 is used. In both cases
	 * the current column is then advanced past the control's width. An explicit column adds the
	 * column offset minus 1. The result is then made 0-based with a floor of 0 and shifted by the
	 * parent sub-window column. For example, a current column of 10, a column offset of 3 and a
	 * width of 5 give 12, the current column becomes 17 and 11 is returned.
	 */
	private float displaysetColumn(ParamElementLocation pl,
			ParamLocationRet plr, boolean isvaluate, float addsublines,
			float addsubcolumns, float rs) {
		float col = -1;
		if (pl.getAtColumn == -1) {
			if ((pl.getAtLine > 0 || addsublines != 0)
					&& addsubcolumns == 0) {
				col = 1;
			} else {
				if (addsubcolumns != 0) {
					addsubcolumns -= 1;
				}
				col = getParentBGW().getCurrentColumn() + addsubcolumns;
			}
			if (!isvaluate) {
				getParentBGW().setCurrentColumn(plr, col + rs);
				if (rs == 0) {
					plr.addWidthControl = true;
				}
			}
		} else if ((pl.getAtLine > 0 || addsublines != 0)
				&& pl.getAtColumn == -1 && addsubcolumns == 0) {
			col = 1;
			if (!isvaluate) {
				getParentBGW().setCurrentColumn(plr, col + rs);
				if (rs == 0) {
					plr.addWidthControl = true;
				}
			}
		} else {
			if (addsubcolumns != 0) {
				addsubcolumns -= 1;
			}

			col = pl.getAtColumn + addsubcolumns;
		}
		col += pl.relocAtColumn;
		if (col >= 1) {
			col -= 1;
		} else {
			col = 0;
		}
		if (pl.parentSWgetAtColumn > 0) {
			col += pl.parentSWgetAtColumn - 1;
		}
		return col;
	}

	public void paramdisplaysetLocation(ParamElementLocation pl,
			ParamLocationRet plr, RemoteBaseGUIControl rbgc) {
		paramdisplaysetLocation(pl, plr, rbgc, null);
	}

	/**
	 * Works out the target pixel position from cell or pixel coordinates and moves the control,
	 * the header group or the stored control point there. It also updates the running line and
	 * column and reports the result in plr.
	 */
	public void paramdisplaysetLocation(ParamElementLocation pl,
			ParamLocationRet plr, RemoteBaseGUIControl rbgc, RemoteBaseGUIHGroup rcgc) {

		float pixelX, pixelY = 0;
		float row = -1;
		float col = -1;
		float absoluteLine = 0;
		float absoluteColumn = 0;
		float rs = 0;
		float addsublines = pl.addsublines;
		float addsubcolumns = pl.addsubcolumns;
		float realwidth = 0;

		Rectangle bounds = new Rectangle();
		if (rbgc != null) {
			bounds = rbgc.getBounds();
		}
		Point p = new Point(bounds.x, bounds.y);

		// An explicit line also becomes the new current line before the row is worked out.
		if ((absoluteLine = pl.getAtLine) >= 0) {
			getParentBGW().setCurrentLine(plr, absoluteLine);
		}
		// The row is recomputed only when the line changed, was given as a value or is
		// unspecified; otherwise the existing pixel y is kept.
		if (pl.changeAtLine || pl.atLineCV || pl.getAtLine == -1) {
			row = displaysetLine(pl, plr, false, pl.addsublines, rbgc);
			plr.linePosition = row + 1;
			pixelY = valuateRowLocation(pl, row);
		} else {
			pixelY = p.y;
		}

		// width of the control, in cells or in pixels
		if (rbgc != null) {
			// The width in cells is what the current column advances by: a real width of 80 pixels
			// with cells 8 wide gives 10, or 80 when the column is given in pixels.
			Rectangle r = rbgc.getRealBounds();
			if (pl.atColumnInPixel) {
				rs = r.width;
			} else {
				rs = r.width / rbgc.getParentBGW().getCellWidthF();
			}
			realwidth = r.width;
		}

		// An explicit column moves the current column just past this control. When the width is 0,
		// nothing was added for it, and plr.addWidthControl records that.
		if ((absoluteColumn = pl.getAtColumn) >= 0) {
			getParentBGW().setCurrentColumn(plr, absoluteColumn + rs);
			if (rs == 0) {
				plr.addWidthControl = true;
			}
		}
		if (pl.changeAtColumn || pl.atColumnCV || pl.getAtColumn == -1) {
			col = displaysetColumn(pl, plr, false, pl.addsublines, pl.addsubcolumns, rs);
			plr.columnPosition = col + 1;
			pixelX = valuateColumnLocation(pl, col);
		} else {
			pixelX = p.x;
		}

		// A position of (0,0) is treated as not yet placed, so the control is moved even if the
		// target equals its current pixels.
		if ((p.y == 0 && p.x == 0) || p.x != (int) pixelX
				|| p.y != (int) pixelY) {

			if (rbgc != null) {
				// The last argument is true when no layout manager is present; getLayout returns
				// null here, so it is true unless a subclass supplies a layout.
				rbgc.setLocation((int) pixelX, (int) pixelY,(this.getLayout() == null?true:false));
			} else {
				if (rcgc != null) {
					rcgc.setLocation((int) pixelX, (int) pixelY, (this.getLayout() == null?true:false));
				} else {
					controlsetLocation((int) pixelX, (int) pixelY);
				}
			}

			Rectangle rr = null;
			if (rbgc != null) {
				rr = rbgc.getBounds();
			} else {
				rr = new Rectangle();
			}

			plr.boundsX = (int) pixelX;
			plr.boundsY = (int) pixelY;

			// The reported width is the real width measured before the move, even if the bounds
			// read back differ.
			if (rbgc != null && rr.width != realwidth) {
				rr.width = (int) realwidth;
			}
			plr.boundsWIDTH = rr.width;
			plr.boundsHEIGHT = rr.height;

		}
		// Only a placement without any line, column or offset, and without the no-advance flag,
		// moves on to column 1 of the next line.
		if (pl.autoadvancingline) {
			if (!pl.noadvancing) {
				float ll = 0;
				if (pl.getAtLine == -1 && pl.getAtColumn == -1
						&& pl.addsublines == 0 && pl.addsubcolumns == 0) {
					// move to the start of the next line
					ll = getParentBGW().getCurrentLine();
					ll += 1;
					getParentBGW().setCurrentLine(plr, ll);
					getParentBGW().setCurrentColumn(plr, 1);
					plr.addWidthControl = false;
				}
			}
		}
	}

	/**
	 * Cell-based only, because a null location is passed. The control is moved only when the pixel
	 * y actually changes.
	 */
	protected void parammodifyAtLine(RemoteBaseGUIControl rbgc, float l,
			ParamVector Return) {
		Rectangle bounds = rbgc.getBounds();
		Point p = new Point(bounds.x, bounds.y);
		float pixelY = valuateRowLocation(null, l);
		if (p.y != (int) pixelY) {
			rbgc.setLocation(p.x, (int) pixelY, true);
		}
	}

	/**
	 * Column counterpart of parammodifyAtLine; only x is moved.
	 */
	protected void parammodifyAtColumn(RemoteBaseGUIControl rbgc, float c,
			ParamVector Return) {
		Rectangle bounds = rbgc.getBounds();
		Point p = new Point(bounds.x, bounds.y);
		float pixelX = valuateColumnLocation(null, c);
		if (p.x != (int) pixelX) {
			rbgc.setLocation((int) pixelX, p.y, true);
		}
	}

	/**
	 * Moves the control once, and only if either the pixel x or the pixel y changes.
	 */
	protected void parammodifyLocation(RemoteBaseGUIControl rbgc, float l,
			float c, ParamVector Return) {
		Rectangle bounds = rbgc.getBounds();
		Point p = new Point(bounds.x, bounds.y);
		float pixelX = valuateColumnLocation(null, c);
		float pixelY = valuateRowLocation(null, l);
		if (p.x != (int) pixelX || p.y != (int) pixelY) {
			rbgc.setLocation((int) pixelX, (int) pixelY, true);
		}
	}

	/**
	 * Holds the target when paramdisplaysetLocation has neither a control nor a header group.
	 */
	public void controlsetLocation(int x, int y) {
		controlX = x;
		controlY = y;
	}

	/**
	 * Assigns the parent by window id, as sent with P_C_PARENT_WINDOW and P_C_PARENT_TOOLBAR.
	 */
	public void setParentWindow(RemoteBaseGUIControl rbgc, int idw) {
		rbgc.setParentWindow(idw);
	}

	public void setParentWindow(RemoteBaseGUIControl rbgc) {
		rbgc.setParentWindow(this);
	}

	/**
	 * Empty synchronized default called at the end of a display or accept.
	 */
	protected synchronized void repaintTerminal(Component cc) {

	}

	/**
	 * Rectangles with zero width or height are ignored. The first rectangle is stored by
	 * reference, so later merges modify that same object. Merging (5,25,10,10) into (10,10,20,20)
	 * moves x to 5 and keeps y at 10; since 15 is within the old right edge of 30, the width
	 * becomes 30 - 5 + 1 = 26, and since 35 is past the old bottom of 30, the height becomes 35 -
	 * 10 = 25.
	 */
	protected synchronized void setDoRepaint(Rectangle b) {
		if (b.width == 0 || b.height == 0) {
			return;
		}
		if (doRepaint == null) {
			doRepaint = b;
		} else {
			int endx = doRepaint.x + doRepaint.width;
			int endy = doRepaint.y + doRepaint.height;
			if (b.x < doRepaint.x) {
				doRepaint.x = b.x;
			}
			if (b.y < doRepaint.y) {
				doRepaint.y = b.y;
			}
			if (b.x + b.width > endx) {
				doRepaint.width = b.x + b.width - doRepaint.x;
			} else {
				doRepaint.width = endx - doRepaint.x + 1;
			}
			if (b.y + b.height > endy) {
				doRepaint.height = b.y + b.height - doRepaint.y;
			} else {
				doRepaint.height = endy - doRepaint.y + 1;
			}
		}
	}

	/**
	 * Builds the control class for the type code, registers it to get a client id and stores both
	 * ids on it. It then attaches it to this window and maps the server id to the client id. Types
	 * without a class give null and register nothing.
	 */
	private RemoteBaseGUIControl getRemoteObject(int type, int serverid,
			boolean isRemote) {
		RemoteBaseGUIControl rbgc = null;
		int clientid = -1;
		switch (type) {

		case HEADER_TYPE:
			rbgc = new RemoteBaseGUIHGroup(gf);
			break;
		case LABEL:
			rbgc = new RemoteLabel(gf);
			break;
		case ENTRY_FIELD:
			rbgc = new RemoteEntryField(gf);
			break;
		case PUSH_BUTTON:
			rbgc = new RemotePushButton(gf);
			break;
		case CHECK_BOX:
			rbgc = new RemoteCheckBox(gf);
			break;
		case RADIO_BUTTON:
			rbgc = new RemoteRadioButton(gf);
			break;
		case SCROLL_BAR:
			break;
		case LIST_BOX:
			rbgc = new RemoteListBox(gf);
			break;
		case COMBO_BOX:
			rbgc = new RemoteComboBox(gf);
			break;
		case FRAME:
			rbgc = new RemoteFrame(gf);
			break;
		case TAB:
			rbgc = new RemoteTab(gf);
			break;
		case BAR:
			rbgc = new RemoteBar(gf);
			break;
		case GRID:
			rbgc = new RemoteGrid(gf);
			break;
		case BITMAP:
			rbgc = new RemoteBitmap(gf);
			break;
		case TREE_VIEW:
			rbgc = new RemoteTreeView(gf);
			break;
		case STATUS_BAR:
			break;
		case DATE_ENTRY:
			rbgc = new RemoteDateEntry(gf);
			break;
		case TERMINAL_ACCEPT:
			break;
		case TERMINAL_DISPLAY:
			rbgc = new RemoteTerminalDisplay(gf);
			break;
		case JAVA_BEAN:
			rbgc = new RemoteJavaBean(gf, isRemote);
			break;
		default:
			break;
		}
		if (rbgc != null) {
			clientid = gf.getClient().setId(rbgc);
			// A later terminal display replaces the recorded id, so only the newest one gets the
			// special visibility and name handling.
			if (type == TERMINAL_DISPLAY) {
				terminalDisplayGateId = clientid;
			}
			rbgc.setObjId(clientid);
			rbgc.setServerId(serverid);
			setParentWindow(rbgc);
			mapSrvClId.put(new Integer(serverid), new Integer(clientid));
		}

		return rbgc;
	}

	/**
	 * Drops the id mapping before removing the object from the client registry.
	 */
	private void delId(int cl) {
		mapSrvClId.delClientId(new Integer(cl));
		gf.getClient().delId(cl);
	}

	/**
	 * Send a JavaBean event to the server.
	 * 
	 * @param bean
	 *            the JavaBean that fired the event.
	 * @param rra
	 *            the event data.
	 */
	public int javabeanfireevent(final RemoteJavaBean bean,
			final RemoteRecordAccept rra) throws IOException {
		return events.fireJavaBeanEvent(mapSrvClId.getServerId(new Integer(
				bean.getObjId())), rra);
	}

	/**
	 * Send a program/user event to the server.
	 * 
	 * @param control
	 *            the provider gui control object.
	 * @param rra
	 *            the event data.
	 */
	public int controlfireevent(final RemoteBaseGUIControl control,
			final RemoteRecordAccept rra) throws IOException {
		return events.controlfireevent(mapSrvClId.getServerId(new Integer(
				control.getObjId())), rra);
	}

	/**
	 * componentId is a server id. Any existing mnemonic of the control is removed before the new
	 * one is registered, so a control keeps at most the latest one set through here.
	 */
	public void setLabelFor(int componentId, char property) {
		RemoteBaseGUIControl rbgc = getBGC(componentId);
		if (rbgc != null) {
			removeMnemonic(rbgc);
			addMnemonic(property, rbgc);
		}
	}

	/**
	 * Same as setLabelFor, for a control that is already resolved.
	 */
	public void setLabelForControl(RemoteBaseGUIControl rbgc, char property) {
		removeMnemonic(rbgc);
		addMnemonic(property, rbgc);
	}

	/**
	 * Accept the value.
	 * 
	 * @param line
	 *            an int.
	 * @param column
	 *            an int.
	 * @param size
	 *            an int.
	 */
	public String acceptFromScreen(int line, int column, int size) {
		// Default reply, the literal text "(null)", used when a subclass reads nothing from the
		// screen.
		return "(null)";
	}

	/**
	 * Return the server id of the control in specified location.
	 * 
	 * @param linePos
	 *            an int.
	 * @param colPos
	 *            an int.
	 */
	public int getControl(int linePos, int colPos) {
		// Returns the server id of the first control in childGraphics whose line and column match.
		// Hashtable enumeration order is unspecified, so with duplicate positions any one of them
		// may be returned, and 0 is returned when none matches.
		int Return = 0;
		Enumeration ctlLI = childGraphics.elements();
		RemoteBaseGUIControl rbgc = null;
		while ((Return == 0) && ctlLI.hasMoreElements()) {
			rbgc = (RemoteBaseGUIControl) ctlLI.nextElement();
			if (rbgc != null && linePos == rbgc.getLinePos()
					&& colPos == rbgc.getColumnPos()) {
				Return = mapSrvClId.getServerId(new Integer(rbgc
						.getObjId()));
			}
		}
		return Return;
	}

	/**
	 * Unknown server ids add nothing to the destroy queue.
	 */
	private void removeTerminalAcceptAndHeader(Vector destrctl, int srvid) {
		RemoteBaseGUIControl ctl = getBGC(srvid);
		if (ctl != null) {
			ctl.removeTerminalAcceptAndHeader(destrctl);
		}
	}

	/**
	 * Reports the value of each active-accept input field with an input length above 0, one reply
	 * per field.
	 */
	public void sendAllValue(ParamVector Return) {
		RemoteBaseGUIControl ctl = null;
		Enumeration ctlLI = childGraphics.elements();
		String sret = null;
		while (ctlLI.hasMoreElements()) {
			ctl = (RemoteBaseGUIControl) ctlLI.nextElement();
			if (ctl != null && ctl.getActiveAccept() && ctl.isInputField()
					&& ctl.getInputLen() > 0) {
				sret = ctl.getValue();
				Return.add(new ParamElementIntString(
						ParamsValues.P_C_GET_VALUE, ctl.getServerId(), sret));

			}
		}

	}

	/**
	 * Ends every pending accept by turning off active accept and focusability on each control that
	 * still has active accept.
	 */
	private void resetActiveAccept() {
		RemoteBaseGUIControl ctl = null;
		Enumeration ctlLI = childGraphics.elements();
		while (ctlLI.hasMoreElements()) {
			ctl = (RemoteBaseGUIControl) ctlLI.nextElement();
			if (ctl != null && ctl.getActiveAccept()) {
				ctl.setActiveAccept(false);
				ctl.setFocusable(false);
			}
		}
	}

	public void enableKeyboard() {
	}

	public void disableKeyboard() {
	}

	public void setCursorValue(int c) {
		cursorValue = c;
	}

	/**
	 * Reported in P_W_GET_CURSOR replies.
	 */
	public int getCursorValue() {
		return cursorValue;
	}

	public void setMouseFlags(int mf)
	{
		
	}
	public int getMouseFlags()
	{
		
	return 0;
	}

	public void setLayoutManager(String type, String defaults) { 
	}
	public void unsetLayoutManager() { 
	}

	/**
	 * Null by default, which makes paramdisplaysetLocation pass true when it moves controls.
	 */
	public ZKVelteraLayout getLayout() {
		return null;
	}

	public int getLastFocusOwnerID() {
		return 0;
	}

	public void setDockInfo(String t) {
	}
	public String getDockInfo() {
		return null;
	}
	public GuiFactoryImpl getGuiFactory() {
		return gf;
	}

	public Desktop getDesktop() {
		return dsk; 
	}
	public Page getFirstDskPg() {
		return firstdskpg;
	}

	/**
	 * Clears the busy indicator and releases the desktop taken by enableDesktop. A
	 * NullPointerException from showBusy is swallowed, and other failures are printed only when
	 * the debug level is above 10.
	 */
	public void disableDesktop() {
		if (dsk != null) {
			try {
				Clients.showBusy(null, false);
			} catch (NullPointerException ne) {
			}
			try {
				Executions.deactivate(dsk);
			} catch (Exception e) {
				if (gf.getDebugflg() > 10) {
					System.out.println("ZK client disableDesktop [" + e
							+ "] msg [" + e.getMessage() + "]");
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns false if the desktop is missing or dead, or if Executions.activate fails. On success
	 * it shows the factory's wait message as a busy indicator, and any error from that is ignored.
	 * A successful call is meant to be followed by disableDesktop, which deactivates the desktop
	 * again.
	 */
	public boolean enableDesktop() {
		if ((dsk != null && dsk.isAlive())) {
			try {
				Executions.activate(dsk);
			} catch (Exception e) {
				if (gf.getDebugflg() > 10) {
					System.out.println("ZK client enableDesktop [" + e
							+ "] msg [" + e.getMessage() + "]");
					e.printStackTrace();
				}
				return false;
			}
			try {
				Clients.showBusy(gf.getWaitloadMessage(), true);
			} catch (Exception e) {
			}
		} else {
			return false;
		}
		return true;
	}

	protected void setHighlighted() {
	};

	/**
	 * The size test skips the linear contains search when the list is empty.
	 */
	public boolean isInTmpVisibleControl(RemoteBaseGUIControl rbgc) {
		return (tmpvisiblecontrol.size() > 0 && tmpvisiblecontrol
				.contains(rbgc));
	}

	public void removeFromTmpVisibleControl(RemoteBaseGUIControl rbgc) {
		tmpvisiblecontrol.remove(rbgc);
	}

	public int getAcceptInfo() {
		return acceptinfo;
	}

	/**
	 * Default with no values to reverse; subclasses override it.
	 */
	public ParamVector reverseGetValue(ParamVector pvtemp) {
		return null;
	}

	public void resetOldFocusValues() {
	}


}
