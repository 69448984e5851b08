package com.veltera.gui.client.awt;

import com.veltera.gui.CobolFocusable;
import com.veltera.gui.Constants;
import com.veltera.gui.Events;
import com.veltera.gui.IsguiWorker;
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
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.VirtualKeyboard;
import com.veltera.gui.client.KeyboardBuffer;
import com.veltera.gui.client.LocalFontCmp;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base class of the windows shown by the AWT client.
 * 
 */

public abstract class RemoteBaseGUIWindow implements Constants, BaseRemoteObject {


	public final String rcsid = "$Id: RemoteBaseGUIWindow.java,v 1.81 2009/03/04 15:31:07 builder Exp $";


	/**
	 * These are the type codes read from a 1031 element by getRemoteObject, so changing a number
	 * changes which control is built for it.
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
	 * This stays null until set. isInitialized tests it, and controlfireevent needs it to be
	 * non-null.
	 */
	Events events;



	private RemotePushButton defaultButton;

	/**
	 * Candidate default buttons, newest first. The first one that is enabled and visible is the
	 * default.
	 */
	private ArrayList defaultButtonList = new ArrayList();


	/**
	 * When set, this takes priority over the default button in checkDefaultButton, as long as it
	 * is enabled. It is never in the candidate list.
	 */
	private RemotePushButton temporaryDefaultButton;

	private RemotePushButton escapeButton;

	private ArrayList escapeButtonList = new ArrayList();


	private Hashtable radiobuttonGroupList = new Hashtable();

	/**
	 * Default label offset in pixels, until code 2010 changes it.
	 */
	private int labelOffset = 20;

	/**
	 * The current line and column are 1-based cell positions used for controls placed without an
	 * explicit position.
	 */
	private float currentLine = 1.0f;

	private float currentColumn = 1.0f;

	protected boolean activeWindow;


	private int controlX;

	private int controlY;

	private int cursor;

	/**
	 * Controls of this window, keyed by server id. The erase, cursor, value and accept loops walk
	 * this map.
	 */
	Hashtable childGraphics =  new Hashtable();

	MapServerClientId mapSrvClId = new MapServerClientId();

	/**
	 * Client id of the last terminal display built. Code 1020 never changes its visibility, and
	 * code 1033 gives it a fixed name.
	 */
	protected int terminalDisplayGateId;

	/**
	 * An erase requested by code 2036 is kept here until the next 1016 location. A value of 0
	 * means none is pending.
	 */
	private int flgerase;

	private int[] fieldserase;


	/**
	 * Two-way map between server ids and client ids. Lookups of unknown ids return 0, so 0 means
	 * not mapped and valid ids are positive.
	 */
	static class MapServerClientId {
		Hashtable vserverid = new Hashtable();
		Hashtable vclientid = new Hashtable();

		public MapServerClientId() {
		}

		/**
		 * Both directions are written without removing older pairs. Mapping a server id again
		 * leaves the old client id still pointing to it.
		 */
		public void put(Integer srv, Integer cl) {
			vserverid.put(srv, cl);
			vclientid.put(cl, srv);
		}

		public int getClientId(Integer srv) {
			int Return = 0;

			Integer ii = (Integer) vserverid.get(srv);

			if (ii != null) Return = ii.intValue();

			return Return;
		}

		public int getServerId(Integer cl) {
			int Return = 0;

			Integer ii = (Integer) vclientid.get(cl);

			if (ii != null) Return = ii.intValue();

			return Return;
		}

		public void delClientId(Integer cl) {
			// Ids of 0 or below are never in the map, so they are ignored.
			if (cl.intValue() > 0) {
				Object oo = vclientid.get(cl);
				vclientid.remove(cl);
				if (oo != null) vserverid.remove(oo);
			}
		}

		/**
		 * Works like delClientId, starting from the server id.
		 */
		public void delServerId(Integer srv) {
			if (srv.intValue() > 0) {
				Object oo = vserverid.get(srv);
				vserverid.remove(srv);
				if (oo != null) vclientid.remove(oo);
			}
		}

	}


	public abstract void add(int controlId);
	public abstract void add(int controlId, int position);
	public abstract void destroy();


	public void close(int controlID, boolean nodisplay)
	{
    }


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


	public abstract void remove(int controlId);


	public abstract void remove(int controlId, boolean nodisplay);


	public abstract void setActiveWindow(boolean active);


	public abstract void setAutoResize(boolean autoResize);


	public abstract void setBackground(int red, int green, int blue);


	public abstract void setBackgroundIdx(int idx);


	public void setBackgroundIdx(int idx, boolean issubwin)
	{
    }


	public abstract void setCellHeight(float height);


	public abstract void setCellHeight(String fontName, int style, int size);


	public abstract void setCellWidth(float width);


	public abstract void setCellWidth(String fontName, int style, int size);


	public abstract void setDefaultLocation(int location);


	public abstract int setFont(String fontName, int style, int size);


	public abstract void setFont(int fontId);


	public abstract void setForeground(int red, int green, int blue);


	public abstract void setForegroundIdx(int idx);


	public void setForegroundIdx(int idx, boolean issubwin)
	{
	}


	public abstract void setLocation(int x, int y);


	public abstract void setMaxLines(int lines);


	public abstract void setMaxSize(int size);


	public abstract void setMinLines(int lines);


	public abstract void setMinSize(int size);


	public abstract void setPopupArea();


	public abstract void setResizable(boolean resizable);


	public abstract void setScroll(boolean scroll);


	public abstract void setSize(float width, float height);


	public abstract void setTitle(String title);


	public abstract void setTitlePosition(int position);


	public abstract void setVisible(boolean visible);


	public abstract void setEnabled(boolean enabled);


	public abstract void setWithSystemMenu(boolean withSystemMenu);


	public abstract void toFront();


	/**
	 * Key letters are not bound in the AWT client; windows that bind them override these two.
	 */
	public void addMnemonic(char mnemonic, RemoteBaseGUIControl rbgc) {
	}

	public void removeMnemonic(RemoteBaseGUIControl rbgc) {
	}


	public  void setPopupMenu(RemoteMenu pm)
	{
	}


	public boolean isEnabled()
	{
		return false;
	}


	/**
	 * Controls queued to be shown when the batch ends. Code 1063 shows one early and takes it off
	 * the queue.
	 */
	private Vector tmpvisiblecontrol = new Vector();

	/**
	 * Server ids of controls without a component that were added in the current batch. setErase
	 * skips them, and the list is cleared when each batch ends.
	 */
	private Vector newHGcontroladded = new Vector();


	protected GuiFactoryImpl gf;

	private int acceptinfo;

	/**
	 * Made on the first 1021 that turns accept on, and then shared by every control that accepts
	 * input.
	 */
	private ArrayList currChildsActiveAccept = null;

	private int cursorValue;

	/**
	 * typeop values: 1 to 3 are for code 2031 (width) and 4 to 6 are for code 2032 (height). Any
	 * other value changes nothing, and the current size is still written back.
	 */
	private static final int CELL_WIDTH_AS_LABEL = 1;

	private static final int CELL_WIDTH_AS_ENTRY_FIELD = 2;

	private static final int CELL_WIDTH_DEFAULT = 3;

	private static final int CELL_HEIGHT_AS_LABEL = 4;

	private static final int CELL_HEIGHT_AS_ENTRY_FIELD = 5;

	private static final int CELL_HEIGHT_DEFAULT = 6;

	/**
	 * Pending repaint area, or null when nothing is pending. It is read and written only while
	 * holding this window's monitor.
	 */
	private Rectangle doRepaint;


	static {
		// instantiated once when the class is loaded
		new KeyboardBuffer();
	}


	public RemoteBaseGUIWindow(GuiFactoryImpl gf) {
		this.gf = gf;
	}


	public Events getEvents()
	{
		return events;
	}


	/**
	 * Enter, termination code 13, on an enabled default button with a component is turned into a
	 * push of that button, sent at once; the record is returned. A temporary default button comes first.
	 */
	protected RemoteRecordAccept checkDefaultButton(int cobFun) {
		RemoteRecordAccept Return = null;
		RemotePushButton defBtn = temporaryDefaultButton != null ? temporaryDefaultButton : getDefaultButton();
		if (defBtn != null && defBtn.getComponent() != null && defBtn.isEnabled()) {
			if (VirtualKeyboard.isTermination(cobFun)) {
				if (VirtualKeyboard.termination(cobFun) == 13) {
					// Simulate a push in the default button
					RemoteRecordAccept rra = new RemoteRecordAccept(16, 17, 300);
					rra.setAllData(defBtn.loadAllWindowDataValue());
					new CobolEventCouple(defBtn, rra).sendToServer();
					Return = rra;
				}
			}
		}
		return Return;
	}


	/**
	 * Escape, exception code 27, on an enabled escape button with a component is turned into a
	 * push of that button, sent at once; the record is returned.
	 */
	protected RemoteRecordAccept checkEscapeButton(int cobFun) {
		RemoteRecordAccept Return = null;
		RemotePushButton escBtn = getEscapeButton();
		if (escBtn != null && escBtn.getComponent() != null && escBtn.isEnabled()) {
			if (VirtualKeyboard.isException(cobFun)) {
				if (VirtualKeyboard.exception(cobFun) == 27) {
					// Simulate a push in the escape button
					RemoteRecordAccept rra = new RemoteRecordAccept(16, 17, 301);
					rra.setAllData(escBtn.loadAllWindowDataValue());
					new CobolEventCouple(escBtn, rra).sendToServer();
					Return = rra;
				}
			}
		}
		return Return;
	}


	/**
	 * null clears the current default at once but leaves the candidate list alone. Otherwise the
	 * button moves to the front of the list, and the first button that is both enabled and visible
	 * becomes the default.
	 */
	protected void setDefaultButton(RemotePushButton db) {
		if (db == null) {
			defaultButton = db;
		} else {
			defaultButtonList.remove(db);
			defaultButtonList.add(0, db);
			// If the button just moved to the front is disabled or hidden, the next enabled and
			// visible candidate becomes the default.
			updateDefaultButton();
		}
	}


	protected void setEscapeButton(RemotePushButton eb) {
		if (eb == null) {
			escapeButton = eb;
		} else {
			escapeButtonList.remove(eb);
			escapeButtonList.add(0, eb);
			updateEscapeButton();
		}
	}


	/**
	 * The default is worked out again only when the button was a candidate.
	 */
	protected void removeDefaultButton(RemotePushButton pb) {
		if (defaultButtonList.contains(pb)) {
			defaultButtonList.remove(pb);
			updateDefaultButton();
		}
	}


	protected void removeEscapeButton(RemotePushButton pb) {
		if (escapeButtonList.contains(pb)) {
			escapeButtonList.remove(pb);
			updateEscapeButton();
		}
	}


	protected void setTemporaryDefaultButton(RemotePushButton db) {
		temporaryDefaultButton = db;
	}


	/**
	 * The result is cached in defaultButton and is only worked out again here. It is null when no
	 * candidate is both enabled and visible.
	 */
	protected void updateDefaultButton() {
		defaultButton = null;
		for (int i = 0; i < defaultButtonList.size(); i++) {
			RemotePushButton pb = (RemotePushButton)defaultButtonList.get(i);
			if (pb.isEnabled() && pb.isVisible()) {
				defaultButton = pb;
				break;
			}
		}
	}


	protected void updateEscapeButton() {
		escapeButton = null;
		for (int i = 0; i < escapeButtonList.size(); i++) {
			RemotePushButton pb = (RemotePushButton)escapeButtonList.get(i);
			if (pb.isEnabled() && pb.isVisible()) {
				escapeButton = pb;
				break;
			}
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


	public void setModal(boolean m)
    {
    }


	public abstract void setStyle(int style);


	public abstract void unsetStyle(int style);


	public abstract void setAction(float action);


	public abstract void setTitleBar(boolean titleBar);


	public void startTimer(long hSeconds)
	{
	}


	public void requestFocus()
	{
	}


	public void setLabelOffset(int offs) {
		labelOffset = offs;
	}


	public int getLabelOffset() {
		return labelOffset;
	}


	public void setIcon(int id)
	{
	}


	public void setToolTipText(String ttt)
	{
	}


	public void clearFocusOwner()
	{
	}


	public void setActiveAccept(boolean a)
	{
	}


	public boolean isActiveAccept()
	{
		return false;
	}


	public void erase(int flg, int col, int line, Color bgColor) {
	}


	public void setCurrentLine(ParamLocationRet pl, float l) {
		// Negative lines are ignored. The value kept is also saved into pl when one is given.
		if (l >= 0.0) currentLine = l;
    if (pl != null) pl.saveCurrentLine = currentLine;
	}


	public float getCurrentLine() {
		return currentLine;
	}


	/**
	 * Unlike the line, any value is accepted here, including -1, which code 1043 reads as not set.
	 */
	public void setCurrentColumn(ParamLocationRet pl, float l) {
		currentColumn = l;
    if (pl != null) pl.saveCurrentColumn = currentColumn;
	}


	public float getCurrentColumn() {
		return currentColumn;
	}


  /**
   * Gives null for an unmapped id, including 0, and for an id whose object is not a control.
   */
  public RemoteBaseGUIControl getBGC(int serverid)
  {
  	int clientid = mapSrvClId.getClientId(new Integer(serverid));
  	if (clientid > 0) {
  		return intgetBGC(clientid);
  	}

		return (RemoteBaseGUIControl) null;
	}
	private RemoteBaseGUIControl intgetBGC(int clientid)
	{
		if (clientid > 0) {
  		Object o = gf.getClient().getId(clientid);

  		if (o instanceof RemoteBaseGUIControl)
  			return (RemoteBaseGUIControl) o;
  	}

		return (RemoteBaseGUIControl) null;
	}


  public int getClientId(int serverid)
  {
  	return mapSrvClId.getClientId(new Integer(serverid));
	}



	/**
	 * Shows the queued controls on an IsguiWorker, then empties the queue. The worker enumerates
	 * its own copy of the Vector, so emptying the Vector right after start does not affect what
	 * the worker sees.
	 */
	private void sendVisibleControl() {
	if (tmpvisiblecontrol.size()>0) {
			final Enumeration params = ((Vector) tmpvisiblecontrol.clone()).elements();
			new IsguiWorker(true) {
				public void launch() {
						RemoteBaseGUIControl rr = null;
						while (params.hasMoreElements()) {
	           rr = (RemoteBaseGUIControl) params.nextElement();
						 rr.setVisible();
						}
					}
				}.start();
				tmpvisiblecontrol.removeAllElements();
			}
	}

  /**
   * Hides each listed control, by server id, on an IsguiWorker. getBGC runs when the worker runs,
   * so ids already unmapped by destroyChildBody are skipped.
   */
  private void sendDestroyVisible(final Enumeration params)
	{
		new IsguiWorker(true) {
			public void launch() {
					RemoteBaseGUIControl rr = null;
					int pid = -1;
					while (params.hasMoreElements()) {
            pid = ((Integer) params.nextElement()).intValue();

        		if ((rr = getBGC(pid)) != null)
							rr.setVisible(false);
					}
				}
			}.start();
	}

  public abstract void paramsetLocation(ParamElementWindowLocation pwl);

  /**
   * Same as sendParams, but any reply is dropped.
   */
  public void sendParamsVoid(ParamVector paramCS)
  {
  	sendParamsBody(paramCS);
  }
  public ParamVector sendParams(ParamVector paramCS)
  {
  	return sendParamsBody(paramCS);
  }

  public void addVisibleControl(RemoteBaseGUIControl rbgc)
  {
  	tmpvisiblecontrol.add(rbgc);
  }

  /**
   * Adds a control that is already known to this window. One without a component is only recorded
   * as a graphics child and marked as added in this batch. Otherwise, controls at the same
   * position are found first, then this one is added at index 0 and sized. Each control it
   * replaces is reported back with code 2035 and destroyed.
   */
  public void addControl(int srv, ParamVector resultW)
  {
  	RemoteBaseGUIControl rbgccurr = null;
	  int[] rbgcdel = null;
  	// An unknown server id does nothing.
  	if ((rbgccurr = getBGC(srv)) != null)
  		if (rbgccurr.getComponent() == null) {
				newHGcontroladded.add(new Integer(srv));
	  		childGraphics.put(new Integer(srv), rbgccurr);
	  	} else {
      	rbgcdel = componentgetControlSamePosition(rbgccurr);
	  		add(mapSrvClId.getClientId(new Integer(srv)), 0);
	  		loadDimension0(rbgccurr);
	  		if (rbgcdel != null && rbgcdel.length > 0) {
	  			RemoteBaseGUIControl rbgcdelete = null;
	  			for (int i=0; i<rbgcdel.length; i++) {
	  				rbgcdelete = getBGC(rbgcdel[i]);
						// Each replaced id is reported together with the server id of the control
						// that replaced it, before it is destroyed.
						resultW.add(new ParamElementIntInt((short) 2035, rbgcdel[i], srv));
						destroyChildBody(rbgcdel[i]);
					}
				}
  	  }
	}

	/**
	 * Runs one batch of protocol elements against this window and its controls in order. Destroy
	 * requests are collected and carried out only after the loop, then pending visibility changes
	 * are sent. Returns null when there is nothing to send back.
	 */
	public ParamVector sendParamsBody(ParamVector paramCS)
  {
  	ParamVector Return = new ParamVector();
  	ParamVElement pe = null;
  	ParamElementIntBoolean peib = null;
	ParamElementIntString peiS = null;
  	ParamElementIntInt peii = null;
  	ParamElementInt pei = null;
  	ParamElementIntArrayInt peiai = null;
  	ParamElementArrayFloat peaf = null;
  	ParamElementVector pev = null;
  	ParamElementVectorTD pevtd = null;
  	Vector destroyvect = new Vector();
		ParamVector controlReturn = null;

  	Enumeration params = paramCS.elements();
		RemoteBaseGUIControl rbgccurr = null;

		int[] iarray = null;
	  int[] fieldsid = null;
		ParamElementArrayInt peai = null;
		cursor = 0;

		while (params.hasMoreElements()) {
      pe = (ParamVElement) params.nextElement();
      // A null element ends the batch early, and the elements after it are skipped.
      if (pe == null)
      	break;
			// each element is dispatched by its protocol code
			switch (pe.getType()) {
				// Code 1020 sets visibility at once. The terminal display gate is never changed
				// here.
				case 1020:
					ParamElementIntBoolean peiB = (ParamElementIntBoolean) pe;
					if ((rbgccurr = getBGC(peiB.getValuePar1())) != null &&
					    rbgccurr.getObjId()!=terminalDisplayGateId) {
						rbgccurr.intsetVisible(peiB.getValueBoolean());
					}
					break;
				case 1021:
					peib = (ParamElementIntBoolean) pe;
					if ((rbgccurr = getBGC(peib.getValuePar1())) != null) {
						// One shared list collects the children that accept input. It is made when
						// accept is first turned on and cleared, but not dropped, when it is
						// turned off.
						if (peib.getValueBoolean() && currChildsActiveAccept == null) {
							currChildsActiveAccept = new ArrayList();
						} else if (!peib.getValueBoolean() && currChildsActiveAccept != null) {
							currChildsActiveAccept.clear();
						}
						rbgccurr.setActiveAccept(peib.getValueBoolean(), currChildsActiveAccept);
					}
					break;
				case 1022:
					peib = (ParamElementIntBoolean) pe;
					if ((rbgccurr = getBGC(peib.getValuePar1())) != null) {
						rbgccurr.setFocusable(peib.getValueBoolean());
					}
					break;
				// Code 1023 destroys at once. Codes 1044 and 2001 wait until the batch ends.
				case 1023:
					pei = (ParamElementInt) pe;
					if ((rbgccurr = getBGC(pei.getValueInt())) != null) {
						rbgccurr.destroy();
					}
					break;
				// Codes 1024 and 1040 do the same thing: they move the control to the window with
				// the given id.
				case 1024:
					peii = (ParamElementIntInt) pe;
					if ((rbgccurr = getBGC(peii.getValuePar1())) != null) {
						setParentWindow(rbgccurr, peii.getValueInt());
					}
					break;

				// A nested reply is added only when it is non-empty. The incoming element is
				// reused with its vector replaced.
				case 1026:
					pev = (ParamElementVector) pe;
					if ((rbgccurr = getBGC(pev.getSrvId())) != null) {
						controlReturn = rbgccurr.sendParams(pev.getValueVector(), Return, destroyvect);
						if (controlReturn != null && controlReturn.size() > 0) {
							pev.setValueVector(controlReturn);
							Return.addElement(pev);
						}
						// Controls on the character terminal are made visible and then destroyed
						// at once, after their parameters have been run.
						if (rbgccurr.isOnCharTerminal()) {
							rbgccurr.setVisible(true);
							destroyChildBody(pev.getSrvId());
						}
					}
					break;

				// The elements go through controlsendParams (location, name, parent, erase), not
				// through the control's own sendParams.
				case 1029:
					pev = (ParamElementVector) pe;
					if ((rbgccurr = getBGC(pev.getSrvId())) != null) {
						controlReturn = controlsendParams(getBGC(pev.getSrvId()), pev.getValueVector(), Return, destroyvect);
						if (controlReturn != null && controlReturn.size() > 0) {
							pev.setValueVector(controlReturn);
							Return.addElement(pev);
						}
					}
					break;


				// The control is cleared before its new parameters are applied.
				case 1030:
					pevtd = (ParamElementVectorTD) pe;
					if ((rbgccurr = getBGC(pevtd.getSrvId())) != null) {
						rbgccurr.clear();
						controlReturn = rbgccurr.sendParams(pevtd.getValueVector(), Return, destroyvect);
						if (controlReturn != null && controlReturn.size() > 0) {
							pevtd.setValueVector(controlReturn);
							Return.addElement(pevtd);
						}
					}
					break;

				// Builds a control of type par1 under server id valueInt. An unknown type builds
				// nothing, and no reply is sent.
				case 1031:
					peii = (ParamElementIntInt) pe;
					rbgccurr = getRemoteObject(peii.getValuePar1(), peii.getValueInt(), paramCS.isRemote());
					break;

					case 1032:
					pei = (ParamElementInt) pe;
					if ((rbgccurr = getBGC(pei.getValueInt())) != null) {
						// remoteClone returns the clone's client id, which must resolve to a
						// control: intgetBGC returns null otherwise, and the next line would fail.
						int idnew = rbgccurr.remoteClone();
						RemoteBaseGUIControl rbgcnew = intgetBGC(idnew);
						rbgcnew.setObjId(idnew);
						rbgcnew.setServerId(pei.getValueInt());
						setParentWindow(rbgcnew);
						// A clone of a terminal display input field also copies its current value.
						if (rbgccurr instanceof RemoteTerminalDisplay && rbgccurr.isInputField()) {
							rbgcnew.setValue(rbgccurr.getValue());
						}
						// This re-maps the server id to the clone, so from now on getBGC for this
						// id returns the clone and not the original control.
						mapSrvClId.put(new Integer(pei.getValueInt()), new Integer(idnew));
					}
					break;

					case 1033:
					peiS = (ParamElementIntString) pe;
					if ((rbgccurr = getBGC(peiS.getValuePar1())) != null) {
						// The terminal display gate always takes the fixed name, whatever name is
						// sent.
						if (rbgccurr.getObjId()==terminalDisplayGateId)
							rbgccurr.name = "TERMINAL_DISPLAY";
						else
						rbgccurr.name = peiS.getValueString();
					}
					break;

				case 1040:
					peii = (ParamElementIntInt) pe;
					if ((rbgccurr = getBGC(peii.getValuePar1())) != null) {
						setParentWindow(rbgccurr, peii.getValueInt());
					}
					break;

				case 1041:
					// The editor is passed as the client id mapped from the given server id, or 0
					// when that id is unmapped.
					peii = (ParamElementIntInt) pe;
					if ((rbgccurr = getBGC(peii.getValuePar1())) != null) {
						rbgccurr.setControlEditor(mapSrvClId.getClientId(new Integer(peii.getValueInt())));
					}
					break;

				case 1042:
					int srvid = ((ParamElementInt)pe).getValueInt();
					
					String sret = "";
					if ((rbgccurr = getBGC(srvid)) != null) {
						sret = rbgccurr.getValue();
					}
					// A reply is always sent, with an empty string when the id is unknown.
					Return.add(new ParamElementIntString((short) 1042, srvid, sret));
					break;

				case 1043:
					float loadoffsetcol = -1;
					RemoteBaseGUIControl rbgc = null;
					peai = (ParamElementArrayInt) pe;
					fieldsid = peai.getValueArrayInt();
					// Code 1043: element 0 must be a known control. The column then moves forward
					// by the cell widths of the other listed controls. loadoffsetcol starts at -1,
					// so one control of width 5 gives 4, and the +1 makes it 5.
					if (fieldsid != null && fieldsid.length > 0 && (rbgccurr = getBGC(fieldsid[0])) != null) {
	      		for (int i=1; i<fieldsid.length; i++) {
	      			if ((rbgc = getBGC(fieldsid[i])) != null) {
	         			loadoffsetcol += rbgc.getWidthDimensionInCell();
	      			}
	      		}
	      		if (loadoffsetcol > 0) loadoffsetcol = loadoffsetcol + 1;
				float currcol = getCurrentColumn();
				// A current column of -1 means it has not been set yet. It then becomes the
				// offset, or 1 when no widths were added.
				if (currcol == -1) {
					if (loadoffsetcol == -1) loadoffsetcol = 1;
					setCurrentColumn(null, loadoffsetcol);
				} else if (loadoffsetcol >= 0) {
					setCurrentColumn(null, currcol + loadoffsetcol);
				}
			}
			break;

			// Queued for destruction when the batch ends. Unlike code 2001, nothing is echoed
			// back.
			case 1044:
				destroyvect.add(new Integer(((ParamElementInt) pe).getValueInt()));
			break;

				case 1050:
				{
					RemoteBaseGUIControl prt = null;
					RemoteBaseGUIControl child = null;
					int prtid = 0;
					int childid = 0;
					int idx = -1;
					if (pe instanceof ParamElementIntArrayInt) {
						int[] arrayint = null;
						prtid = ((ParamElementIntArrayInt) pe).getValuePar1();
						arrayint = ((ParamElementIntArrayInt) pe).getValueArrayInt();
						// With the array form, arrayint[0] is the child index and arrayint[1] is
						// the child id, so the array must have at least two entries. The int-int
						// form keeps index -1.
						idx = arrayint[0];
						childid = arrayint[1];
					} else if (pe instanceof ParamElementIntInt) {
						prtid = ((ParamElementIntInt) pe).getValuePar1();
						childid = ((ParamElementIntInt) pe).getValueInt();
					}
					// An unknown child is ignored. An unknown parent detaches the child from any
					// parent it had.
					if ((child = getParentBGW().getBGC(childid)) != null) {
						if ((prt = getParentBGW().getBGC(prtid)) != null) {
							prt.addChildGraphics(idx, child);
						} else {
							child.setParentControl((RemoteBaseGUIControl)null);
						}
					}
					break;
				}

				case 1051:
				{
					ParamElementVectorToolB pevtb = (ParamElementVectorToolB) pe;
					// The toolbar is looked up by client id, not by server id.
					if (pevtb.getClnId() > 0) {
						Object o = gf.getClient().getId(pevtb.getClnId());
						if (o != null && o instanceof RemoteDisplayToolBar) {
							RemoteDisplayToolBar rdt = (RemoteDisplayToolBar) o;
							ParamVector ReturnTb = rdt.sendParams(pevtb.getValueVector());
							if (ReturnTb != null && ReturnTb.size() > 0) {
								pevtb.setValueVector(ReturnTb);
								Return.addElement(pevtb);
							}
						}
					}
					break;
				}

				case 1062:
					peiS = (ParamElementIntString) pe;
					if ((rbgccurr = getBGC(peiS.getValuePar1())) != null) {
						rbgccurr.refreshValue(peiS.getValueString());
					}
					break;

				case 1063:
				{
					RemoteBaseGUIControl b = null;
					int newfocusId = ((ParamElementIntInt) pe).getValuePar1();
					int oldfocusId = ((ParamElementIntInt) pe).getValueInt();
					if ((b = getBGC(newfocusId)) != null) {
						// A control still waiting to be shown is shown now, before it takes focus,
						// and is taken off the queue so it is not shown twice.
						if (isInTmpVisibleControl(b)) {
							b.setVisible();
							removeFromTmpVisibleControl(b);
						}
						// The old focus owner is passed as a client id, or 0 when it is unmapped.
						b.requestFocus(getClientId(oldfocusId));
						if (this instanceof RemoteDisplayWindow) {
							Return.add(new ParamElementInt((short) 2057, getCursorValue()));
						}
					}
					break;
				}

				// Code 2001 queues the control for destruction and also echoes the element back to
				// the server.
				case 2001:
			destroyvect.add(new Integer(((ParamElementInt) pe).getValueInt()));
			Return.add(pe);
			break;
				case 2002:
					pei = (ParamElementInt)pe;
					addControl(pei.getValueInt(), Return);
					break;
				case 2003:
  	 			setFont(((ParamElementInt)pe).getValueInt());
  	 			break;
  	 		case 2004:
  	 			setTitleBar(((ParamElementBoolean)pe).getValueBoolean());
  	 			break;
  	 		case 2005:
  	 			setTitle(((ParamElementString)pe).getValueString());
  	 			break;
  	 		case 2006:
  	 			setTitlePosition(((ParamElementInt)pe).getValueInt());
  	 			break;
  	 		case 2007:
  	 			setActiveWindow(((ParamElementBoolean)pe).getValueBoolean());
  	 			break;
  	 		case 2008:
  	 			toFront();
  	 			break;
  	 		case 2009:
  	 			setResizable(((ParamElementBoolean)pe).getValueBoolean());
  	 			break;
  			case 2010:
  				setLabelOffset(((ParamElementInt)pe).getValueInt());
  				break;
  			case 2011:
  	 			setWithSystemMenu(((ParamElementBoolean)pe).getValueBoolean());
  	 			break;
  	 		case 2012:
  	 			setMinSize(((ParamElementInt)pe).getValueInt());
  	 			break;
  	 		case 2013:
  	 			setMaxSize(((ParamElementInt)pe).getValueInt());
  	 			break;
  	 		case 2014:
  	 			setMinLines(((ParamElementInt)pe).getValueInt());
  	 			break;
  	 		case 2015:
  	 			setMaxLines(((ParamElementInt)pe).getValueInt());
  	 			break;
  	 		case 2016:
  	 			setVisible(((ParamElementBoolean)pe).getValueBoolean());
  	 			break;
  	 		case 2017:
  	 			setEnabled(((ParamElementBoolean)pe).getValueBoolean());
  	 			break;
  			case 2018:
  				setPopupArea();
  				break;
  	 		case 2019:
  	 			setAction(((ParamElementFloat)pe).getValueFloat());
  	 			break;
  	    case 2020:
  	    	setIcon(((ParamElementInt)pe).getValueInt());
  	 			break;
  	    case 2021:
  	  		setStyle(((ParamElementInt)pe).getValueInt());
  				break;
  	    case 2022:
  	  		unsetStyle(((ParamElementInt)pe).getValueInt());
  				break;
  	 		case 2023:
  	 			setBackgroundIdx(((ParamElementInt)pe).getValueInt());
  	 			break;
  	 		case 2024:
  	 			setForegroundIdx(((ParamElementInt)pe).getValueInt());
  	 			break;
  	 		case 2025:
  	 			setAutoResize(((ParamElementBoolean)pe).getValueBoolean());
  	 			break;
  	 		case 2026:
  	    	setModal(((ParamElementBoolean)pe).getValueBoolean());
  	    	break;
  	 		case 2029:
  	 			peaf = (ParamElementArrayFloat) pe;
					float[] farray = peaf.getValueArrayFloat();
					// Only a two-float array (width, height) is used. Display windows reply with
					// the spare pixel width, the main width minus the cell width times the
					// requested columns, and the character size.
					if (farray != null && farray.length == 2) {
						setSize(farray[0], farray[1]);
						float ret = farray[0];
						if (this instanceof RemoteDisplayWindow) {
							// Example: main width 800, cell width 10 and 70 columns give 100.
							ret = getMainBounds().width - (getCellWidth() * farray[0]);
							Return.addElement(new ParamElementFloat((short) 2029, ret));
							Return.addElement(new ParamElementInt((short) 2063, getCharDim().width));
							Return.addElement(new ParamElementInt((short) 2064, getCharDim().height));
						}
					}
  	 			break;
  	 		case 2030:
  	    	ParamElementWindowLocation pwl = (ParamElementWindowLocation) pe;
  	    	paramsetLocation(pwl);
				// The reply is read from pwl after paramsetLocation, so it carries whatever that
				// call left there.
				Return.addElement(new ParamElementFloat((short) 2045, pwl.screenline));
				Return.addElement(new ParamElementFloat((short) 2046, pwl.screencolumn));
  	 			break;
  	 		case 2031:
  	 			ParamElementWindowCell pwc = (ParamElementWindowCell) pe;
					float rf = 0;
					// typeop 0 only asks for the current cell size. Any other value sets it first
					// and then replies with the result.
					if (pwc.typeop != 0) {
  	    		paramsetCellWidth(pwc);
  	    		rf = pwc.cellwh;
  	    	} else {
  	    		rf = getCellWidth();
					}
					Return.addElement(new ParamElementFloat((short) 2031, rf));
  	 			break;
  	 		case 2032:
  	 			pwc = (ParamElementWindowCell) pe;
					rf = 0;
					if (pwc.typeop != 0) {
  	    		paramsetCellHeight(pwc);
  	    		rf = pwc.cellwh;
  	    	} else {
  	    		rf = getCellHeight();
					}
					Return.addElement(new ParamElementFloat((short) 2032, rf));
  	 			break;
  	 		case 2033:
  	 			setCurrentLine(null, ((ParamElementFloat)pe).getValueFloat());
  	 			break;
  	 		case 2034:
 					setCurrentColumn(null, ((ParamElementFloat)pe).getValueFloat());
  	 			break;
  	 		case 2037:
  	 			iarray = ((ParamElementArrayInt)pe).getValueArrayInt();
					// The erase-area array holds five ints: a leading value that must not be
					// negative, then the start column, start line, end column and end line, which
					// setEraseArea reads.
					if (iarray.length == 5 && iarray[0] >= 0) {
						int[] senderase = componentsetEraseArea(iarray);
						if (senderase != null && senderase.length > 0) {
	     				for (int i=0; i<senderase.length; i++) {
	     					// The erased ids are both queued for destruction and reported back.
	     					destroyvect.add(new Integer(senderase[i]));
	     				}
	      				Return.add(new ParamElementArrayInt((short) 2037, senderase));
	       		}
					}
  	 		break;
  	 		case 2039:
  	 			peii = (ParamElementIntInt) pe;
  	 			setLocation(peii.getValuePar1(), peii.getValueInt());
  	 			break;
  	 		case 2041:
  	 			// Codes 2041 and 2042 pass the subwindow flag. Codes 2023 and 2024 do not.
  	 			setBackgroundIdx(((ParamElementInt)pe).getValueInt(), true);
  	 			break;
  	 		case 2042:
  	 			setForegroundIdx(((ParamElementInt)pe).getValueInt(), true);
  	 			break;
  	 		case 2044:
  	 			int id = manageCursor(((ParamElementInt)pe).getValueInt());
					// A reply is sent only when the cursor falls inside a terminal accept field.
					if (id != 0) {
						Return.add(new ParamElementInt((short) 2044, id));
					}
  	 			break;
  	 		case 2047:
  	 			// The group tree's ids are collected into destroyvect, so they are destroyed when
  	 			// the batch ends.
  	 			removeTerminalAcceptAndHeader(destroyvect, ((ParamElementInt)pe).getValueInt());
  	 			break;
  	 		case 2048:
  	 			sendAllValue(Return);
  	 			break;
  	 		case 2049:
					peib = (ParamElementIntBoolean) pe;
					setActiveAccept(peib.getValueBoolean());
					// par1 carries the mouse flags, and the boolean carries the accept state.
					setMouseFlags(peib.getValuePar1());
					break;
  	 		case 2050:
					clearFocusOwner();
					break;

				case 2051:
					requestFocus();
					break;

  	 		case 2052:
  	 			peii = (ParamElementIntInt) pe;
  	 			// The id must belong to a RemoteDisplayWindow, because the cast fails on any other
  	 			// object.
  	 			RemoteDisplayWindow rdw = (RemoteDisplayWindow) gf.getClient().getId(peii.getValueInt());
  	 			if (rdw != null) {
  	 				rdw.add(peii.getValuePar1());
  	 			}
  	 			break;

  	 		case 2053:
  		  		// Code 2053 sets gray and white together. Codes 2054 and 2055 set each one alone.
  		  		gf.getRemotePalette().setUserGray(((ParamElementBoolean)pe).getValueBoolean());
  		  		gf.getRemotePalette().setUserWhite(((ParamElementBoolean)pe).getValueBoolean());
  	  		break;

  	 		case 2054:
  		  		gf.getRemotePalette().setUserGray(((ParamElementBoolean)pe).getValueBoolean());
  	  		break;

  	 		case 2055:
					gf.getRemotePalette().setUserWhite(((ParamElementBoolean)pe).getValueBoolean());
  	  		break;

	  		case 2056:
	  			enableKeyboard();
	  			if (this instanceof RemoteDisplayWindow) {
						Return.add(new ParamElementInt((short) 2057, getCursorValue()));
					}
					break;

				case 2057:
					Return.add(new ParamElementInt((short) 2057, getCursorValue()));
					break;

  	 		case 2058:
  	 			disableKeyboard();
  	 			break;

    		case 2059:
					String[] vv = ((ParamElementPropArrayString)pe).getValueArrayString();
					if (vv != null && vv.length > 0) {
    				// Both vv[0] and vv[1] are read, so a non-empty array must have at least two
    				// entries.
    				setLayoutManager(vv[0], vv[1]);
  				} else {
  					unsetLayoutManager();
  				}
    			break;
      	case 2060:
        	setDockInfo(((ParamElementString) pe).getValueString());
      		break;

      	case 2061:
      		peai = (ParamElementArrayInt) pe;
					fieldsid = peai.getValueArrayInt();
      		if (fieldsid != null && fieldsid.length > 0) {
	      		for (int i=0; i<fieldsid.length; i++) {
	      			if ((rbgccurr = getBGC(fieldsid[i])) != null) {
	         			rbgccurr.setProtectedWithColor(true);
	      			}
	      		}
      		}
      		break;

          case 2062:
        		// Stored only. getAcceptInfo hands it out later.
        		acceptinfo = ((ParamElementInt)pe).getValueInt();
          	break;

          case 3000:
          	repaintTerminal(null);
          	break;

          	case 3001:
          		// The cursor reply is queued before the repaint.
          		Return.add(new ParamElementInt((short) 2057, getCursorValue()));
          	  repaintTerminal(null);
          		break;

          	case 3002:
          		resetActiveAccept();
				// Code 3002 falls through to the default case on purpose, since the default does
				// nothing more.
				default:
					break;
			 }
     }
		 // The order matters: controls are destroyed first, then queued controls are shown, and
		 // the list of controls added in this batch, which keeps them from being erased, is
		 // cleared last.
		 destroyChild(destroyvect);
		 sendVisibleControl();
		 newHGcontroladded.removeAllElements();
     if (Return.size() > 0) return Return;
     else return null;
  }

  /**
   * The cursor value packs a 1-based row in the high 16 bits and a 1-based column in the low 16
   * bits. Example: 0x00030005 gives row 2 and column 4, both 0-based. The result is the server id
   * of the first terminal accept field that covers that cell, or 0 if none does.
   */
  private int manageCursor(int cursor)
	{
		// A cursor of 0 or below finds no field.
		if (cursor > 0) {
			int row = (cursor >> 16) -1;
			int col = (cursor & 0xffff) -1;
			Enumeration ctlLI = childGraphics.elements();
			RemoteBaseGUIControl ctl = null;
			RemoteTerminalAccept rta = null;
			while (ctlLI.hasMoreElements()) {
				ctl = (RemoteBaseGUIControl) ctlLI.nextElement();
				if (ctl != null && ctl instanceof RemoteTerminalAccept) {
					rta = (RemoteTerminalAccept) ctl;
					int rtaCol;
					// The field covers the columns from its start up to, but not including, start
					// plus length.
					if (row == rta.getLine() && col >= (rtaCol = rta.getColumn()) && col < rtaCol + rta.getLength()) {
						// The field gets the packed value as received, not the 0-based row and
						// column.
						rta.setCursor(cursor);
					  return mapSrvClId.getServerId(new Integer(rta.getObjId()));
					}
				}
			}
		}
		return 0;
	}


	public void removeChildFromWindow(RemoteBaseGUIControl rbgc)
	{
		// The control is destroyed first, then its client id is released both in the map and in
		// the client.
		rbgc.destroy();
		delId(rbgc.getObjId());
	}


	/**
	 * Tears down one control by server id: its input focus and accept are turned off, its
	 * component is removed on an IsguiWorker, its graphics children are deleted, and its ids are
	 * released.
	 */
	private void destroyChildBody(int srvpid)
	{
		RemoteBaseGUIControl rbgc = null;

		if ((rbgc = getBGC(srvpid)) != null) {
			// A control without a component, such as a group, skips the focus, accept and removal
			// steps.
			if (rbgc.getComponent() != null) {
				rbgc.setFocusable(false);
				rbgc.setActiveAccept(false, (ArrayList) null);
				// The client id is captured here because removeChildFromWindow below releases it,
				// possibly before the worker runs.
				final int ppid = rbgc.getObjId();
				new IsguiWorker(true) {
					public void launch() {
						RemoteBaseGUIWindow.this.remove(ppid, false);
					}
				}.start();
			}
			rbgc.deleteChildGraphics();
			removeChildFromWindow(rbgc);
		}
	}
	/**
	 * The list is walked twice: once to queue the hide work, then to destroy at once. It is
	 * emptied at the end, so callers can reuse it.
	 */
	public void destroyChild(final Vector destroyvect)
	{
		RemoteBaseGUIControl rbgccurr = null;

	    if (destroyvect.size() > 0) {
     		Enumeration localparams = destroyvect.elements();
     		sendDestroyVisible(localparams);
				Enumeration localparams2 = destroyvect.elements();
				int srvpid = -1;
        while (localparams2.hasMoreElements()) {
        	srvpid = ((Integer) localparams2.nextElement()).intValue();
        	destroyChildBody(srvpid);
        }
        destroyvect.removeAllElements();
      }
	}
  /**
   * Runs the elements meant for one control. An erase requested by code 2036 is kept in fields and
   * applied when the next 1016 location is set. The erased ids are queued for destruction and
   * reported back.
   */
  public ParamVector controlsendParams(RemoteBaseGUIControl rbgc, ParamVector paramCS, ParamVector resultW, Vector destroyvect)
  {
  	 ParamVector Return = new ParamVector();

     ParamVElement pe = null;

	   Enumeration params = paramCS.elements();

	   while (params.hasMoreElements()) {
     	 pe = (ParamVElement) params.nextElement();

     	 if (pe == null)
      	  break;
       switch (pe.getType()) {
        	case 1016:
    			ParamElementLocation pl = (ParamElementLocation) pe;
    			ParamLocationRet plr = new ParamLocationRet();
    			// rbgc is cast to a group, so a 1016 element here needs rbgc to be a
    			// RemoteBaseGUIHGroup or null.
    			paramdisplaysetLocation(pl, plr, (RemoteBaseGUIControl) null, (RemoteBaseGUIHGroup) rbgc, (ParamVector) null);
    			if (flgerase > 0) {
    				// The erase starts from the pixel position that the location call just stored,
    				// turned into cells with integer division.
    				int[] senderase = componentsetErase(flgerase, controlX / getCellWidth(), controlY / getCellHeight(), (Color) null, fieldserase);
    				if (senderase != null && senderase.length > 0) {
     					for (int i=0; i<senderase.length; i++) {
     						destroyvect.add(new Integer(senderase[i]));
     					}
      					Return.add(new ParamElementIntArrayInt((short) 2036, flgerase, senderase));
       			}
    				// Clearing these makes the pending erase run only once.
    				flgerase = 0;
    				fieldserase = null;
    			}
        		break;

				case 1033:
					ParamElementIntString peiS = (ParamElementIntString) pe;
					rbgc.name = peiS.getValueString();
					break;

	  			case 1050:
					int prtid = 0;
				  int idx = -1;
				  RemoteBaseGUIControl prt = null;
					// The one-int form leaves the index at -1, so the control is appended.
					if (pe instanceof ParamElementInt) {
						prtid = ((ParamElementInt) pe).getValueInt();
					} else if (pe instanceof ParamElementIntInt) {
						idx = ((ParamElementIntInt) pe).getValuePar1();
						prtid = ((ParamElementIntInt) pe).getValueInt();
					}
					if ((prt = getParentBGW().getBGC(prtid)) != null) {
						prt.addChildGraphics(idx, rbgc);
					} else {
						rbgc.setParentControl((RemoteBaseGUIControl)null);
					}
					break;

	 				case 1059:
					addControl(rbgc.srvid, resultW);
	 				break;

	 			case 1067:
	 				rbgc.setControlInfo(((ParamElementInt)pe).getValueInt());
	 				break;
				case 2036:
					flgerase = ((ParamElementIntArrayInt)pe).getValuePar1();
					fieldserase = ((ParamElementIntArrayInt)pe).getValueArrayInt();
   			// Code 2036 falls through to the default case on purpose, since the default does
   			// nothing more.
   			default:
   		}
    }
    return Return;
  }


	public void display(String str, boolean eol)
	{
	}


	public boolean getActiveWindow()
  	{
    return activeWindow;
  }


	public void handleResponse(int eventAction, RemoteRecordAccept rra) {
	}

	/**
	 * A window can send events once it has its Events.
	 */
	public boolean isInitialized() {
		return events != null;
	}

	public void handleResponse(int eventAction, RemoteRecordAccept rra, boolean flag)
	{
	}


  /**
   * The label and entry-field modes both take the width from the font with id fontid. The default
   * mode takes the value as given. The value used in the end is written back into pwc.cellwh.
   */
  private void paramsetCellWidth(ParamElementWindowCell pwc) {
  	switch (pwc.typeop) {
  	case CELL_WIDTH_AS_LABEL :
			setCellWidth(((LocalFontCmp) gf.getClient().getId(pwc.fontid)).getWidth());
  		break;
  	case CELL_WIDTH_AS_ENTRY_FIELD :
			setCellWidth(((LocalFontCmp) gf.getClient().getId(pwc.fontid)).getWidth());
  		break;
  	case CELL_WIDTH_DEFAULT :
			setCellWidth(pwc.cellwh);
  	}
  	pwc.cellwh = getCellWidth();
  }


  private void paramsetCellHeight(ParamElementWindowCell pwc) {
  	float fl;
  	switch (pwc.typeop) {
  	// A label row is the font height plus the extra spacing. Example: 15 px with 2 px extra gives
  	// 17.
  	case CELL_HEIGHT_AS_LABEL :
	  	setCellHeight(((LocalFontCmp) gf.getClient().getId(pwc.fontid)).getHeight());
	  	fl = getCellHeight();
	  	fl += pwc.cellsepover;
	  	setCellHeight(fl);
  		break;
  	case CELL_HEIGHT_AS_ENTRY_FIELD :
  		setCellHeight(((LocalFontCmp) gf.getClient().getId(pwc.fontid)).getHeight());
  		fl = getCellHeight();
  		// An entry-field row is 1.6 times the font height, plus the extra spacing. Example: a 15
  		// px font with 2 px extra gives 26.
  		fl = (float) (fl + (fl * 0.6));
  		fl += pwc.cellsepover;
  		setCellHeight(fl);
  		break;
  	case CELL_HEIGHT_DEFAULT :
  		setCellHeight(pwc.cellwh);
  	}
  	pwc.cellwh = getCellHeight();
  }


  public int[] componentgetControlSamePosition(RemoteBaseGUIControl rbgc)
	{
		// This class never reports a control at the same position, so addControl replaces nothing
		// here.
		return null;
	}


	/**
	 * Finds the temporary controls that this one would cover. For a terminal display, these are
	 * controls on the same line whose column lies within its start column up to start plus length,
	 * end included. For any other control, it is the first control at the same pixel x and y.
	 * Returns server ids, or null.
	 */
	public int[] getControlSamePosition(RemoteBaseGUIControl rbgc, Container panel)
	{
		RemoteBaseGUIControl ctl = null;
		int[] Return = null;
		int[] arrayfield = null;
		int idx = 0;
		// A control without a component covers nothing.
		if (rbgc.getComponent() == null) return Return;

		int rbgcL = rbgc.getLine();
		int rbgcC = rbgc.getColumn();
		int ctlL = -1;
		int ctlC = -1;

		// At most every child can match, so the buffer is sized to the map.
		arrayfield = new	int[childGraphics.size()];


	  	synchronized (childGraphics) {
			Enumeration ctlLI = childGraphics.elements();
			while (ctlLI.hasMoreElements()) {
				ctl = (RemoteBaseGUIControl) ctlLI.nextElement();

				if (ctl != null && !ctl.isTerminalEmulation() && ctl != rbgc && ctl.getComponent() != null && ctl.isTemporary()){
					if (rbgc instanceof RemoteTerminalDisplay) {
						ctlL = ctl.getLine();
						ctlC = ctl.getColumn();
						if (ctlL == rbgcL) {
					    if (ctlC >= rbgcC && ctlC <= rbgcC + rbgc.getLength()) {
					    	arrayfield[idx++] = mapSrvClId.getServerId(new Integer(ctl.getObjId()));
					    }
						}
					} else {
			    	if (ctl.getX() == rbgc.getX() && ctl.getY() == rbgc.getY()) {
			    		arrayfield[idx++] = mapSrvClId.getServerId(new Integer(ctl.getObjId()));
			    		// For a control that is not a terminal display, only the first match is
			    		// taken, in hash table order.
			    		break;
			    	}
				  }
				}
			}
		}

		if (idx > 0) {
	 		Return = new	int[idx];
			for (int i=0; i<idx; i++) Return[i] = arrayfield[i];
		}
 		return Return;
	}


	public void loadDimension0(RemoteBaseGUIControl rbgc)
	{
    Dimension ret = rbgc.loadDimension0();
    if (ret != null) {
    	// A null dimension means no adjustment is made.
    	rbgc.adjustReturnLoadDimension0(ret.width);
    }
	}


	public int[] componentsetEraseArea(int[] limit)
	{
		return null;
	}


	public int[] componentsetErase(int flgerase, int startcol, int startline, Color bgColor, int[] fieldsid)
	{
		return null;
	}


	public void componentsetScroll(int flgScroll, int startcol, int startline)
	{
	}


	public void setScreenSize(int size)
	{
	}


	/**
	 * Erase modes, with row and column in cells: 1 means from (col,row) to the end of the screen,
	 * 2 means to the end of that row, 3 means everything. Any other value erases nothing.
	 */
	private boolean okerase(RemoteBaseGUIControl rbgc, int flgerase, int col, int row)
	{
		boolean Return = false;
		// Pixel positions become cells by integer division. Example: cells of 10x20 and a control
		// at x 50, y 40 give row 2, column 5. Mode 2 at row 2, column 3 then erases it.
		int ctlrow = rbgc.getY() / getCellHeight();
		int ctlcol = rbgc.getX() / getCellWidth();
		switch (flgerase) {
			case 1 :
				if (ctlrow > row || (ctlrow == row && ctlcol >= col)) Return = true;
				break;
			case 2 :
				if (ctlrow == row && ctlcol >= col) Return = true;
				break;
			case 3 :
				Return = true;
				break;
			default :
		}
		return Return;
	}


	/**
	 * Erases the area and returns the server ids of the temporary controls inside it that should
	 * be dropped. A control is skipped if it is listed in fieldsid, holds an active accept field,
	 * or was added in this batch.
	 */
	public int[] setErase(Container panel, int flgerase, int col, int row, Color bgColor, int[] fieldsid)
	{
		RemoteBaseGUIControl ctl = null;
		boolean goerase = false;
		int[] Return = null;
		int[] arrayfield = null;
		int idx = 0;

		// The area is painted over before the controls in it are collected.
		erase(flgerase, col, row, bgColor);
		arrayfield = new	int[childGraphics.size()];

		Enumeration ctlLI = childGraphics.elements();
	  	int len = 0;
	  int i = 0;
	  if (fieldsid != null) len = fieldsid.length;
	  	while (ctlLI.hasMoreElements()) {
			ctl = (RemoteBaseGUIControl) ctlLI.nextElement();
			if (ctl != null && !ctl.isTerminalEmulation()) {
				if (fieldsid != null) {
					// When a match is found the loop stops with i below len, so the control is
					// kept.
					for (i=0; i<len; i++) {
						if (fieldsid[i] == ctl.getServerId()) {
							break;
						}
					}
				} else {
					 // With no exclusion list, setting i to len makes the control count as not
					 // excluded.
					 i = len;
				}
				 if (i == len && (ctl.temporary) && !ctl.containsActiveAcceptField() && (okerase(ctl, flgerase, col, row)) && !newHGcontroladded.contains(new Integer(ctl.getServerId())))
					arrayfield[idx++] = ctl.getServerId();
			}
	   	}

		if (idx > 0) {
	 		Return = new	int[idx];
			for (i=0; i<idx; i++) Return[i] = arrayfield[i];
		}
		return Return;
	}


	/**
	 * Collects the temporary controls that lie wholly inside the cell rectangle limit[1..4],
	 * turned into pixels. The client ids are turned into server ids at the end.
	 */
	public int[] setEraseArea(Container panel, int[] limit)
	{
		RemoteBaseGUIControl ctl = null;
		boolean goerase = false;
		int[] Return = null;
		int[] arrayfield = null;
		int idx = 0;

		int stC = 0;
		int stL = 0;
		int endC = 0;
		int endL = 0;
		// Example: cells of 8x16 and limit {v,2,1,10,3} give x from 16 to 80 and y from 16 to 48.
		// limit[0] is not read here.
		stC = limit[1] * getCellWidth();
		stL = limit[2] * getCellHeight();
		endC = limit[3] * getCellWidth();
		endL = limit[4] * getCellHeight();
		Rectangle ctlbounds = null;

		arrayfield = new	int[childGraphics.size()];

		Enumeration ctlLI = childGraphics.elements();
	  	while (ctlLI.hasMoreElements()) {
			ctl = (RemoteBaseGUIControl) ctlLI.nextElement();
			if (ctl != null && !ctl.isTerminalEmulation() && !ctl.containsActiveAcceptField() && ctl.getComponent() != null && ctl.isTemporary()) {
				ctlbounds = ctl.getBounds();
				if (ctlbounds != null && ctlbounds.x >= stC && ctlbounds.y >= stL) {
					if (ctlbounds.x+ctlbounds.width <= endC && ctlbounds.y+ctlbounds.height <= endL) {
						arrayfield[idx++] = ctl.getObjId();
					}
				 }
			}
	   	}

	   	if (idx > 0) {
	 		Return = new	int[idx];
			// An unmapped client id comes back as server id 0.
			for (int i=0; i<idx; i++) Return[i] = mapSrvClId.getServerId(new Integer(arrayfield[i]));
		}
		return Return;
	}

	private static int roundToPix(double x) {
		// Math.rint rounds a half to the even neighbour, so 2.5 gives 2 and 3.5 gives 4.
		return (int) Math.rint(x);
	}


	private RemoteBaseGUIWindow getParentBGW()
	{
    return this;
	}

  protected int valuateRowLocation(ParamElementLocation pl, float row) {
  	int Return = 0;
  	// A pixel value is only truncated. Otherwise row 3 with a cell height of 16 gives 48.
  	if (pl != null && pl.atLineInPixel) Return = (int) row;
			else Return = roundToPix(row * getParentBGW().getCellHeight());
  	return Return;
  }


  protected int valuateColumnLocation(ParamElementLocation pl, float col) {
  	int Return = 0;
  	 if (pl != null && pl.atColumnInPixel) Return = (int) col;
  	 					 else Return = roundToPix(col * getParentBGW().getCellWidth());
  	 return Return;
  }


  /**
   * Returns a 0-based row. -1 means "current line", and only then, and only when not in a toolbar
   * and isvaluate is false, does the current line move. Rows below 1 are clamped to 0. A parent
   * subwindow's line is added as an offset.
   */
  private float displaysetLine(ParamElementLocation pl, ParamLocationRet plr, boolean isvaluate, float addsublines, RemoteBaseGUIControl rbgc) {
  	float row = -1;

    if (!pl.isInToolBar && pl.getAtLine == -1) {
    	row = getParentBGW().getCurrentLine() +  addsublines;
    	if (!isvaluate) getParentBGW().setCurrentLine(plr, row);
    } else {
   		row = pl.getAtLine + addsublines;
    }
		row += pl.relocAtLine;
		if (row >= 1) {
   		row -= 1;
    } else row = 0;
    if (pl.parentSWgetAtLine > 0) {
    	row += (pl.parentSWgetAtLine - 1);
    }
    return row;
  }


  /**
   * Returns a 0-based column. -1 means "current column". A nonzero relative column is first made
   * 0-based. When isvaluate is false, the current column moves past the control by rs cells. rs of
   * 0 sets addWidthControl, so the width can be added later.
   */
  private float displaysetColumn(ParamElementLocation pl, ParamLocationRet plr, boolean isvaluate, float addsublines, float addsubcolumns, float rs) {
    float col = -1;
    if (pl.getAtColumn == -1) {
   		if (!(pl.getAtLine > 0) && addsublines == 0 || addsubcolumns != 0) {
   			if (addsubcolumns != 0) addsubcolumns -= 1;
	  		col = getParentBGW().getCurrentColumn() + addsubcolumns;
   		} else col = 1;
   		if (!isvaluate) {
   			getParentBGW().setCurrentColumn(plr, col + rs);
   			if (rs == 0) plr.addWidthControl = true;
    	}
   	} else if (!(pl.getAtLine > 0) && addsublines == 0 || pl.getAtColumn != -1 || addsubcolumns != 0) {
   		if (addsubcolumns != 0) addsubcolumns -= 1;
  		col = pl.getAtColumn + addsubcolumns;
   	} else {
   		col = 1;
   		if (!isvaluate) {
   			getParentBGW().setCurrentColumn(plr, col + rs);
   			if (rs == 0) plr.addWidthControl = true;
    	}
    }
		col += pl.relocAtColumn;
		if (col >= 1) col -= 1;
		else col = 0;
    if (pl.parentSWgetAtColumn > 0) col += (pl.parentSWgetAtColumn - 1);
    return col;
  }


  public void paramdisplaysetLocation(ParamElementLocation pl, ParamLocationRet plr, RemoteBaseGUIControl rbgc, ParamVector Return)
	{
		paramdisplaysetLocation(pl, plr, rbgc, null, Return);
	}

  /**
   * Places a control, a group or the pending control position. An absolute line or column also
   * updates the current position. The move is done only if the pixel spot changed or is still at
   * the origin.
   */
  public void paramdisplaysetLocation(ParamElementLocation pl, ParamLocationRet plr, RemoteBaseGUIControl rbgc, RemoteBaseGUIHGroup rcgc, ParamVector Return)
  {
  	float pixelX = 0;
  	float pixelY = 0;
  	float row = -1;
		float col = -1;
    float absoluteLine = 0;
   	float absoluteColumn = 0;
    float rs = 0;
    float addsublines = pl.addsublines;
    float addsubcolumns = pl.addsubcolumns;
    float realwidth = 0;

    Rectangle bounds = new Rectangle();
    // Without a control the start point is the origin, so the position is always applied.
    if (rbgc != null) bounds = rbgc.getBounds();
    Point p = new Point(bounds.x, bounds.y);

		if ((absoluteLine = pl.getAtLine) >= 0) {
			getParentBGW().setCurrentLine(plr, absoluteLine);
		}
		if (pl.changeAtLine || pl.atLineCV || pl.getAtLine == -1) {
    	row = displaysetLine(pl, plr, false, pl.addsublines, rbgc);
			plr.linePosition = row + 1;
			pixelY = valuateRowLocation(pl, row);
    } else {
    	pixelY = p.y;
    }
    if (rbgc != null) {
	  	Rectangle r = rbgc.getRealBounds();
	  	// rs is the control's width in cells, or in pixels for pixel columns. Example: 80 px with
	  	// 8 px cells gives 10, so column 5 moves the current column to 15.
	  	if (pl.atColumnInPixel) rs = r.width;
	  	else rs = (r.width / rbgc.getParentBGW().getCellWidthF());
	  	realwidth = r.width;
		}

		if ((absoluteColumn = pl.getAtColumn) >= 0) {
			getParentBGW().setCurrentColumn(plr, absoluteColumn + rs);
	    	if (rs == 0) plr.addWidthControl = true;
		}
		if (pl.changeAtColumn || pl.atColumnCV || pl.getAtColumn == -1) {
   		col = displaysetColumn(pl, plr, false, pl.addsublines, pl.addsubcolumns, rs);
			plr.columnPosition = col + 1;
			pixelX = valuateColumnLocation(pl, col);
    } else {
    	pixelX = p.x;
    }
	  if (p.y == 0 && p.x == 0 || (p.x != (int)pixelX || p.y != (int)pixelY)) {
	  	if (rbgc != null) {
	  		// The component itself is moved only when the window has no layout manager.
	  		rbgc.setLocation((int) pixelX, (int) pixelY, getLayout() == null);
				if (Return != null) {
					// The 1064 reply carries y first, then x.
					Return.add(new ParamElementIntInt((short) 1064, (int) pixelY, (int) pixelX));
				}
			} else if (rcgc != null) {
				rcgc.setLocation((int) pixelX, (int) pixelY, getLayout() == null);
	  	} else {
	  		controlsetLocation((int) pixelX, (int) pixelY);
	  	}
  		Rectangle rr = null;
  		if (rbgc != null) {
  			rr = rbgc.getBounds();
  		} else {
  			rr = new Rectangle();
  		}
    	plr.boundsX = (int) pixelX;
    	plr.boundsY = (int) pixelY;
    	if (rbgc != null && rr.width != realwidth) {
    		rr.width = (int) realwidth;
    	}
    	// The reported width is the control's real width, not the width from its bounds.
    	plr.boundsWIDTH = rr.width;
    	plr.boundsHEIGHT = rr.height;
	  }
		// Auto-advance moves to column 1 of the next line, but only for a fully implicit position:
		// no line, no column and no relative offsets.
		if (pl.autoadvancingline && !pl.noadvancing) {
			float ll = 0;
			if (pl.getAtLine == -1 && pl.getAtColumn == -1 && pl.addsublines == 0 && pl.addsubcolumns == 0) {
				ll = getParentBGW().getCurrentLine();
				ll += 1;
				getParentBGW().setCurrentLine(plr, ll);
				getParentBGW().setCurrentColumn(plr, 1);
				plr.addWidthControl = false;
			}
		}
	}

  protected void parammodifyAtLine(RemoteBaseGUIControl rbgc, float l, ParamVector Return) {
  	Rectangle bounds = rbgc.getBounds();
    Point p = new Point(bounds.x, bounds.y);
    float pixelY = valuateRowLocation(null, l);
    if (p.y != (int)pixelY) {
    	rbgc.setLocation(p.x, (int) pixelY, true);
    }
  }

  protected void parammodifyAtColumn(RemoteBaseGUIControl rbgc, float c, ParamVector Return) {
  	Rectangle bounds = rbgc.getBounds();
    Point p = new Point(bounds.x, bounds.y);
       	float pixelX = valuateColumnLocation(null, c);
    if (p.x != (int)pixelX)  {
    	rbgc.setLocation((int)pixelX, p.y, true);
    }
  }

  protected void parammodifyLocation(RemoteBaseGUIControl rbgc, float l, float c, ParamVector Return) {
  	Rectangle bounds = rbgc.getBounds();
    Point p = new Point(bounds.x, bounds.y);

    float pixelX = valuateColumnLocation(null, c);
    float pixelY = valuateRowLocation(null, l);
    if (p.x != (int)pixelX || p.y != (int)pixelY) {
    	rbgc.setLocation((int)pixelX, (int)pixelY, true);
    }
  }

	public void controlsetLocation(int xx, int yy)
	{
		controlX = xx;
		controlY = yy;
	}

  public void setParentWindow(RemoteBaseGUIControl rbgc, int idw) {
  	rbgc.setParentWindow(idw);
  }


  public void setParentWindow(RemoteBaseGUIControl rbgc) {
 		rbgc.setParentWindow(this);
  }

	/**
	 * Coalesces terminal repaints: a helper thread waits up to 200 ms on this window's monitor and
	 * repaints the pending area only if no other call changed it meanwhile, so a burst of updates
	 * ends in one repaint of the latest rectangle.
	 */
	protected synchronized void repaintTerminal (final Component cc) {
		// A null component or no pending area does nothing.
		if (cc != null && doRepaint != null) {
  		final int x = doRepaint.x;
  		final int y = doRepaint.y;
  		final int w = doRepaint.width;
  		final int h = doRepaint.height;
      new Thread() {
      	public void run() {
	      	synchronized (RemoteBaseGUIWindow.this) {
	      		try {
	      			// wait releases the monitor, so setDoRepaint can widen the area during the 200
	      			// ms.
	      			RemoteBaseGUIWindow.this.wait(200);
	      		} catch (InterruptedException e) {}
	      		// If setDoRepaint grew the area during the wait, the captured bounds no longer
	      		// match and this thread does nothing.
	      		if (doRepaint == null || x == doRepaint.x
	              && y == doRepaint.y
	              && w == doRepaint.width
	  		  	  && h == doRepaint.height) {
    					cc.repaint(x, y, w, h);
	    				doRepaint = null;
	    			}
			 	}
      	}
      }.start();
    }
	}


	/**
	 * Merges the new area into the pending repaint area so it covers both; a zero width or height
	 * adds nothing. Example: pending (10,10,5,5) plus (12,8,2,2) gives (10,8,6,8), because the old
	 * right edge 15 is kept and one pixel is added.
	 */
	protected synchronized void setDoRepaint(Rectangle b)
  {
    // An empty rectangle adds nothing to the pending area, so it is dropped.
    if (b.width == 0 || b.height == 0) return;
    if (doRepaint == null) {
  		// The caller's Rectangle is kept and later widened in place.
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
	 * Builds the control for a protocol type code, using the constants above. Type 16, the types
	 * this client has no widget for (18 date entry, 21 slider, 22 Java bean) and unknown codes give
	 * null and register nothing.
	 */
	private RemoteBaseGUIControl getRemoteObject(int type, int serverid, boolean isRemote)
	{
    RemoteBaseGUIControl rbgc = null;
    int clientid = -1;

		switch(type) {
			case HEADER_TYPE :
				rbgc = new RemoteBaseGUIHGroup(gf);
				break;
			case LABEL :
		    rbgc = new RemoteLabel(gf);
				break;
			case ENTRY_FIELD :
				rbgc = new RemoteEntryField(gf);
				break;
			case PUSH_BUTTON :
				rbgc = new RemotePushButton(gf);
				break;
			case CHECK_BOX :
				rbgc = new RemoteCheckBox(gf);
				break;
			case RADIO_BUTTON :
				rbgc = new RemoteRadioButton(gf);
				break;
			case SCROLL_BAR :
		    rbgc = new RemoteScrollBar(gf);
				break;
			case LIST_BOX :
		    rbgc = new RemoteListBox(gf);
				break;
			case COMBO_BOX :
		    rbgc = new RemoteComboBox(gf);
				break;
			case FRAME :
		    rbgc = new RemoteFrame(gf);
				break;
			case TAB :
				rbgc = new RemoteTab(gf);
				break;
			case BAR :
				rbgc = new RemoteBar(gf);
				break;
			case GRID :
		    rbgc = new RemoteGrid(gf);
				break;
			case BITMAP :
				rbgc = new RemoteBitmap(gf);
				break;
			case TREE_VIEW :
				rbgc = new RemoteTreeView(gf);
				break;
			case WEB_BROWSER :
				rbgc = new RemoteWebBrowser(gf);
				break;
			case STATUS_BAR :
				rbgc = new RemoteStatusBar(gf);
				break;
			case TERMINAL_ACCEPT :
				rbgc = new RemoteTerminalAccept(gf);
				break;
			case TERMINAL_DISPLAY :
				rbgc = new RemoteTerminalDisplay(gf);
				break;
		}

		if (rbgc != null) {
			// setId hands out the new client id, and the server id is then mapped to it.
			clientid = gf.getClient().setId(rbgc);
			// The last terminal display made becomes the gate that gets special treatment for
			// visibility and naming.
			if (type == TERMINAL_DISPLAY) terminalDisplayGateId = clientid;
			rbgc.setObjId(clientid);
    	rbgc.setServerId(serverid);
    	setParentWindow(rbgc);
    	mapSrvClId.put(new Integer(serverid), new Integer(clientid));
		}
    return rbgc;
	}

	private void delId(int cl) {
		mapSrvClId.delClientId(new Integer(cl));
		gf.getClient().delId(cl);
	}

	private CobolFocusable newLocalFocusOwner;

	private ParamVector oldfocusvalues;

	private Hashtable oldfocushnd;

	/**
	 * The display window keeps its focus owner; other windows have none.
	 */
	protected void setFocusOwner(CobolFocusable cf) {
	}

	public ParamVector getOldFocusValues() {
		return oldfocusvalues;
	}

	public void resetOldFocusValues() {
		oldfocusvalues = null;
		if (oldfocushnd != null) {
			oldfocushnd.clear();
		}
		oldfocushnd = null;
	}

	public void setNewLocalFocusOwner(RemoteBaseGUIControl currfocus, CobolFocusable cf) {
		newLocalFocusOwner = cf;
		// A focus move records the old value only for input fields with an active accept and a
		// positive input length.
		if (currfocus != null && currfocus.getActiveAccept() && currfocus.isInputField() &&
				currfocus.getInputLen() > 0) {
			ParamElementIntString peis = null;
			if (oldfocusvalues == null) {
				oldfocusvalues = new ParamVector();
				oldfocushnd = new Hashtable();
			}
			// Any earlier entry for the same control is removed, so each server id appears at most
			// once.
			removeFocusInOldValues(currfocus.getServerId());
			peis = new ParamElementIntString((short) 1042, currfocus.getServerId(),
					currfocus.getValue());
			oldfocusvalues.add(peis);
			oldfocushnd.put(new Integer(currfocus.getServerId()), peis);
		}
		// The focus owner is always updated, whether or not an old value was recorded.
		setFocusOwner(cf);
	}

	public void removeFocusInOldValues(int sid) {
		if (oldfocusvalues != null && oldfocushnd != null) {
			Integer srvid = new Integer(sid);
			ParamElementIntString peis = null;
			if ((peis = (ParamElementIntString) oldfocushnd.get(srvid)) != null) {
				oldfocushnd.remove(srvid);
				oldfocusvalues.remove(peis);
			}
		}
	}

	public RemoteBaseGUIControl getNewLocalFocusOwner() {
		return (RemoteBaseGUIControl) newLocalFocusOwner;
	}

	public void resetNewLocalFocusOwner() {
		newLocalFocusOwner = null;
	}

	/**
	 * Copies the pending local focus change into the record, then resets it so it is reported
	 * only once.
	 */
	protected void putNewLocalControlFocused(RemoteRecordAccept rra) {
		if (rra != null) {
			RemoteBaseGUIControl rbgc = getNewLocalFocusOwner();
			if (rbgc != null)
				rra.setNewControlFocused(rbgc.getServerId());
			resetNewLocalFocusOwner();
			// The old values are passed even when none were recorded (null), and are then cleared.
			rra.setOldFocusValues(getOldFocusValues());
			resetOldFocusValues();
		}
	}

	public int controlfireevent(RemoteBaseGUIControl rbgc,RemoteRecordAccept rra) throws IOException
	{
    // The control is reported by its server id, and events must be set.
    return events.controlfireevent(mapSrvClId.getServerId(new Integer(rbgc.getObjId())), rra);
	}

	public void setLabelFor(int controlId, char c) {
		RemoteBaseGUIControl rbgc = getBGC(controlId);

		if (rbgc != null) {
			// Any earlier key letter for the control is removed before the new one is bound.
			removeMnemonic(rbgc);
			addMnemonic(c, rbgc);
		}
	}

	public void setLabelForControl(RemoteBaseGUIControl rbgc, char c) {
		removeMnemonic(rbgc);
		addMnemonic(c, rbgc);
	}

	public String acceptFromScreen(int line, int col, int size) {
    	return "(null)";
	}

   	public int getControl(int rowpix, int colpix) {
		int Return = 0;
		Enumeration ctlLI = childGraphics.elements();
		RemoteBaseGUIControl rbgc = null;
	  	// Only an exact pixel match counts. If several controls match, which one is found depends
	  	// on hash table order. 0 means none.
	  	while (Return == 0 && ctlLI.hasMoreElements()) {
			rbgc = (RemoteBaseGUIControl) ctlLI.nextElement();
			if (rbgc != null && rowpix == rbgc.getLinePos() && colpix == rbgc.getColumnPos()) {
				Return = mapSrvClId.getServerId(new Integer(rbgc.getObjId()));
			}
	   	}
   		return Return;
   }

	private void removeTerminalAcceptAndHeader(Vector destrctl, int srvid) {
		RemoteBaseGUIControl ctl = getBGC(srvid);
		if (ctl != null) {
			ctl.removeTerminalAcceptAndHeader(destrctl);
		}
	}


	public void sendAllValue(ParamVector Return) {
		RemoteBaseGUIControl ctl = null;
		Enumeration ctlLI = childGraphics.elements();
		String sret = null;
		while (ctlLI.hasMoreElements()) {
			ctl = (RemoteBaseGUIControl) ctlLI.nextElement();
			// This is the same filter setNewLocalFocusOwner uses: an active accept on an input
			// field with a positive length.
			if (ctl != null && ctl.getActiveAccept() && ctl.isInputField() && ctl.getInputLen() > 0) {
				sret = ctl.getValue();
				Return.add(new ParamElementIntString((short) 1042, ctl.getServerId(), sret));
			}
	   	}
	}

	private void resetActiveAccept() {
		RemoteBaseGUIControl ctl = null;
		Enumeration ctlLI = childGraphics.elements();
		while (ctlLI.hasMoreElements()) {
			ctl = (RemoteBaseGUIControl) ctlLI.nextElement();
			// Controls whose accept is turned off here also lose focusability.
			if (ctl != null && ctl.getActiveAccept()) {
				ctl.setActiveAccept(false, (ArrayList) null);
				ctl.setFocusable(false);
			}
	   	}
	}


	public void enableKeyboard()
	{
  }


  public void disableKeyboard()
	{
	}


	public void setCursorValue(int c)
	{
		cursorValue = c;
	}


	public int getCursorValue()
	{
		return cursorValue;
	}


	public void setMouseFlags(int mf)
	{
	}


	public int getMouseFlags()
	{
		return 0;
	}


	public void setLayoutManager(String type, String defaults)
	{
	}


	public void unsetLayoutManager()
	{
	}


	public LayoutManager getLayout()
	{
		return null;
	}


	public int getLastFocusOwnerID()
	{
   		return 0;
	}


	public void setDockInfo(String t)
	{
	}


	public String getDockInfo()
	{
		return null;
	}


	public GuiFactoryImpl getGuiFactory()
	{
		return gf;
	}


	public boolean isInTmpVisibleControl(RemoteBaseGUIControl rbgc)
	{
		return tmpvisiblecontrol.size() > 0 && tmpvisiblecontrol.contains(rbgc);
	}


	public void removeFromTmpVisibleControl(RemoteBaseGUIControl rbgc)
	{
		tmpvisiblecontrol.remove(rbgc);
	}


	public int getAcceptInfo()
	{
		return acceptinfo;
	}


	public CobolFocusable getFocusOwner()
	{
		return null;
	}


	public ArrayList getCurrChildsActiveAccept()
	{
		return currChildsActiveAccept;
	}


	public Dimension getCharDim()
	{
		return new Dimension(getCellWidth(), getCellHeight());
	}


}
