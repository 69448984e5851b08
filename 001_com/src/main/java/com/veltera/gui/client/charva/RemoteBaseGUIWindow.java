/*
 * Keeps the client-side state of one window of a remote GUI: it maps the server ids of child
 * controls to client ids, decodes batches of typed parameter elements from the server, and applies
 * them to the window itself or to its child controls. sendParamsBody is the main entry point. It
 * walks the incoming ParamVector, dispatches each element on its type code and collects reply
 * elements in a ParamVector it returns. After the loop it shows queued controls, destroys the
 * collected ids and clears the per-batch list of added header groups. Layout helpers turn line and
 * column positions into pixels using cell sizes that subclasses supply, advancing a shared current
 * line and column. Subclasses provide the drawing and widget work through the abstract methods and
 * the empty hook methods.
 */
package com.veltera.gui.client.charva;

import charva.awt.Component;
import charva.awt.Container;
import charva.awt.Dimension;
import charva.awt.Insets;
import charva.awt.LayoutManager;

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
import com.veltera.gui.ParamElementWindowCell;
import com.veltera.gui.ParamElementWindowLocation;
import com.veltera.gui.ParamLocationRet;
import com.veltera.gui.ParamVElement;
import com.veltera.gui.ParamVector;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.client.KeyboardBuffer;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Class RemoteBaseGUIWindow implements the client side of the GUI.
 * <p>It is the base class for all window types, and it maintains 
 * information received from the server about all its child controls, so that it
 * can communicate changes to them to the GUI, and handle events received from the GUI.
 */
public abstract class RemoteBaseGUIWindow implements Constants,BaseRemoteObject {
	public final String rcsid = "$Id$";
	/**
	 * Control type codes; getRemoteObject builds objects only for HEADER_TYPE, FRAME,
	 * TERMINAL_ACCEPT and TERMINAL_DISPLAY, and any other code gives null.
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
	 * controlfireevent forwards through this reference, so it must be set before any control fires
	 * an event.
	 */
	Events events;

	/**
	 * Exposed to subclasses through getRadioButtonGroupList; this class never reads or fills it
	 * itself.
	 */
	private Hashtable radiobuttonGroupList = new Hashtable();
	
	/**
	 * Starts at 20 and is replaced by element 2010 or by setLabelOffset.
	 */
	private int labelOffset = 20;
	
	/**
	 * Layout cursor used when a control has no explicit line; it is 1-based, and setCurrentLine
	 * ignores negative values.
	 */
	private float currentLine = 1;

	/**
	 * Layout cursor used when a control has no explicit column; setCurrentColumn accepts any
	 * value, including the -1 that element 1043 tests for.
	 */
	private float currentColumn = 1;

	protected boolean activeWindow;

	/**
	 * Pixel position stored by controlsetLocation when paramdisplaysetLocation gets neither a
	 * control nor a header group; controlsendParams divides it by the cell size to find where an
	 * erase starts.
	 */
	private int controlX;

	private int controlY;

	private int cursor;
	
	/**
	 * Keyed by the server id as an Integer; addControl puts controls here whose component did not
	 * exist yet, and the erase, cursor, value and visibility helpers scan it.
	 */
	Hashtable childGraphics = new Hashtable();

	/**
	 * Every server-to-client id translation in this window goes through this map, so entries must
	 * be added when an object is registered and removed when it is destroyed.
	 */
	MapServerClientId mapSrvClId = new MapServerClientId();

	/**
	 * Client id of the terminal display most recently made by getRemoteObject; element 1020 never
	 * changes that control's visibility, and element 1033 always names it TERMINAL_DISPLAY.
	 */
	protected int terminalDisplayGateId;

	/**
	 * Erase mode stored by element 2036 in controlsendParams and used by the next 1016 element,
	 * which then resets it to 0 so the erase happens once.
	 */
	private int flgerase;

	/**
	 * Server ids excluded from that pending erase, stored and cleared together with flgerase.
	 */
	private int[] fieldserase;

	public abstract void add(int controlId);

	public abstract void add(int controlId, int idclient);

	public abstract void destroy();
	
	public abstract Color getBackground();

	public abstract int getBackgroundIdx();

	public abstract Rectangle getBounds();

	public abstract Rectangle getMainBounds();

	public abstract boolean getBoxed();

	public abstract int getCellHeight();

	public abstract int getCellWidth();

	public abstract int getFont();

	public abstract Color getForeground();

	public abstract int getForegroundIdx();

	public abstract Insets getInsets();
	
	public abstract String getTitle();

	public abstract boolean getWrap();
	
	public abstract boolean isGraphical();
	
	public abstract boolean isMainApplicationWindow();

	public abstract void remove(int controlId);
	
	public abstract void remove(int controlId, boolean withPanels);
	
	/**
	 * Default does nothing; window types that can close override it.
	 */
	public void close(int controlID,boolean nodisplay) {
		
	}
	
	public abstract void setActiveWindow(boolean active);

	public abstract void setAutoResize(boolean autoResize);
	
	public abstract void setBackground(int red, int green, int blue);

	public abstract void setBackgroundIdx(int idx);
	
	public void setBackgroundIdx(int idx,boolean issubwin) {}
	
	public abstract void setCellHeight(float height);
	
	public abstract void setCellHeight(String fontName,int style,int size);

	public abstract void setCellWidth(float width);
	
	public abstract void setCellWidth(String fontName,int style,int size);

	public abstract void setDefaultLocation(int centered_on);

	public abstract int setFont(String font,int style,int size);

	public abstract void setFont(int font);

	public abstract void setForeground(int red, int green, int blue);

	public abstract void setForegroundIdx(int idx);

	public void setForegroundIdx(int idx,boolean issubwin) {}
	
	public abstract void setLocation(int row, int column);
	
	public abstract void setMaxLines(int maxLines);
	
	public abstract void setMaxSize(int maxSize);

	public abstract void setMinLines(int minLines);
	
	public abstract void setMinSize(int minSize);
	
	public abstract void setPopupArea();
	
	public abstract void setResizable(boolean resizable);

	public abstract void setScroll(boolean isscrollable);
	
	public abstract void setSize(float width, float height);

	public abstract void setTitle(String title);
	
	public abstract void setTitlePosition(int flag);
	
	public abstract void setVisible(boolean vis);

	public abstract void setEnabled(boolean enabled);

	public abstract void setWithSystemMenu(boolean withSystemMenu);

	/**
	 * Bring this window to the top of the stacking order. The only
	 * thing connected with 2-D graphics that we can do with a
	 * character-based window is to bring it to the front.
	 */
	public abstract void toFront();

	public abstract void addMnemonic(char mnemonic, RemoteBaseGUIControl rbgc);
	
	public abstract void removeMnemonic(RemoteBaseGUIControl rbgc);
	
	/**
	 * Base windows report themselves as disabled unless a subclass overrides this.
	 */
	public boolean isEnabled() {
		return false;
	}

	/**
	 * Controls queued by addVisibleControl; sendVisibleControl makes them visible only after a
	 * whole batch is applied, then empties the queue.
	 */
	private Vector tmpvisiblecontrol = new Vector();
	
	/**
	 * Server ids of controls added without a component during the current batch; setErase skips
	 * them so a control added in a batch is not erased in that same batch, and sendParamsBody
	 * clears the list at the end.
	 */
	private Vector newHGcontroladded = new Vector();
		
	protected GuiFactoryImpl gf;
	
	
	/**
	 * Set by element 2062 and read back through getAcceptInfo.
	 */
	private int acceptinfo;
	
	/**
	 * Created the first time element 1021 turns an accept on, and emptied but kept when one is
	 * turned off; the same list is passed to every control whose accept state changes.
	 */
	private ArrayList currChildsActiveAccept = null;
	
	/**
	 * Value sent back in each 2057 reply element.
	 */
	private int cursorValue;

	private static final int CELL_WIDTH_AS_LABEL = 1;

	private static final int CELL_WIDTH_AS_ENTRY_FIELD = 2;

	private static final int CELL_WIDTH_DEFAULT = 3;

	private static final int CELL_HEIGHT_AS_LABEL = 4;

	private static final int CELL_HEIGHT_AS_ENTRY_FIELD = 5;

	private static final int CELL_HEIGHT_DEFAULT = 6;

	static {
		// Runs once when the class loads, so a KeyboardBuffer is created before any window exists;
		// the instance is not kept here.
		new KeyboardBuffer();
	}

	/**
	 * Two-way mapping between server side ids and client side ids of the controls.
	 */
	static class MapServerClientId {
		/**
		 * put writes both tables, so each direction needs one hash lookup; lookups return 0 for an
		 * unknown id, and callers treat 0 as no control because they only accept ids above 0.
		 */
		Hashtable vserverid = new Hashtable();
		Hashtable vclientid = new Hashtable();

		public MapServerClientId() {
		}

		public void put(Integer srv, Integer cl) {
			vserverid.put(srv,cl);
			vclientid.put(cl,srv);
		}

		/**
		 * Returns 0 when the server id was never mapped or its mapping was deleted.
		 */
		public int getClientId(Integer srv) {
			int Return = 0;
			Integer ii = (Integer)vserverid.get(srv);
			if (ii != null)
				Return = ii.intValue();
			return Return;
		}

		public int getServerId(Integer cl) {
			int Return = 0;
			Integer ii = (Integer)vclientid.get(cl);
			if (ii != null)
				Return = ii.intValue();
			return Return;
		}

		/**
		 * Ids of 0 or less are ignored; otherwise the pair is dropped in both directions, e.g.
		 * after put(7, 42), delClientId(42) removes 42 to 7 and 7 to 42.
		 */
		public void delClientId(Integer cl) {
			if (cl.intValue() > 0) {
				Object oo = vclientid.get(cl);
				vclientid.remove(cl);
				if (oo != null)
					vserverid.remove(oo);
			}
		}

		/**
		 * Mirror of delClientId, starting from the server id.
		 */
		public void delServerId(Integer srv) {
			if (srv.intValue() > 0) {
				Object oo = vserverid.get(srv);
				vserverid.remove(srv);
				if (oo != null)
					vclientid.remove(oo);
			}
		}
	}

	/**
	 * The factory gives access to the client's object registry and to the palette, which the
	 * message handlers use.
	 */
	public RemoteBaseGUIWindow(GuiFactoryImpl gf) {
		this.gf = gf;
	}

	public Events getEvents() {
		return events;
	}

	protected Hashtable getRadioButtonGroupList() {
		return radiobuttonGroupList;
	}

	public void setModal (boolean mod) {
		return;
	}

	public abstract void setStyle (int style);

	public abstract void unsetStyle (int style);

	public abstract void setAction (float action);

	public abstract void setTitleBar(boolean titleBar);

	public void startTimer(long hSeconds) {
		return;
	}

	public void requestFocus() {
		return;
	}

	public void setLabelOffset(int offs) {
		labelOffset = offs;
	}

	public int getLabelOffset() {
		return labelOffset;
	}

	public void setIcon(int icon) {
	}

	public void setToolTipText(String s) {
	}

	public void clearFocusOwner() {
	}
	
	public void setActiveAccept(boolean activeaccept) {
	}
	
	public boolean isActiveAccept() {
		return false;
	}
	
	public void erase(int flgerase,int startcol,int startline,charva.awt.Color bgColor) {
		
	}
	
	/**
	 * A negative line leaves the current line unchanged, but the current value is still copied
	 * into pl, e.g. with the line at 5, setCurrentLine(plr, -1) keeps 5 and sets
	 * plr.saveCurrentLine to 5.
	 */
	public void setCurrentLine(ParamLocationRet pl,float line) {
		if (line >= 0.0)
			currentLine = line;
		if (pl != null)
			pl.saveCurrentLine = currentLine;
	}

	public float getCurrentLine() {
		return currentLine;
	}

	/**
	 * No range check is made, so -1 is stored as is and saved into pl when pl is given.
	 */
	public void setCurrentColumn(ParamLocationRet pl,float column) {
		currentColumn = column;
		if (pl != null)
			pl.saveCurrentColumn = currentColumn;
	}

	public float getCurrentColumn() {
		return currentColumn;
	}

	/**
	 * Translates the server id to a client id and asks the client registry for the object; returns
	 * null when the id is unmapped or the object is not a control.
	 */
	public RemoteBaseGUIControl getBGC (int serverid) {
		int clientid = 0;
		if ((clientid = mapSrvClId.getClientId(new Integer(serverid))) > 0)
			return intgetBGC(clientid);
		return (RemoteBaseGUIControl)null;
	}

	private RemoteBaseGUIControl intgetBGC(int clientid) {
		// Client ids of 0 or less never reach the registry.
		if (clientid > 0) {
			Object o = gf.getClient().getId(clientid);
			if (o instanceof RemoteBaseGUIControl)
				return (RemoteBaseGUIControl)o;
		}
		return (RemoteBaseGUIControl)null;
	}

	public int getClientId(int serverid) {
		return mapSrvClId.getClientId(new Integer(serverid));
	}

	/**
	 * Called once after each batch, so controls queued during the batch all appear together; when
	 * a terminal accept is to become visible, its parent window's placeholder is removed.
	 */
	private void sendVisibleControl() {
		if (tmpvisiblecontrol.size() > 0) {
			Enumeration params = tmpvisiblecontrol.elements();
			RemoteBaseGUIControl rr = null;
			while (params.hasMoreElements()) {
				rr = (RemoteBaseGUIControl)params.nextElement();
				rr.setVisible();
				if (rr instanceof RemoteTerminalAccept && rr.isWillVisible() && rr.getParentBGW() != null)
					rr.getParentBGW().removePlaceholderComponent();
			}
			tmpvisiblecontrol.removeAllElements();
		}
	}

	/**
	 * Elements of any other type in the vector are skipped.
	 */
	private void sendVisible(ParamVector visiblevect) {
		Enumeration params = visiblevect.elements();
		RemoteBaseGUIControl rr = null;
		ParamElementIntBoolean pe = null;
		Object elem = null;
		while (params.hasMoreElements()) {
			elem = params.nextElement();
			if (elem instanceof ParamElementIntBoolean) {
				pe = (ParamElementIntBoolean)elem;
				if ((rr = getBGC(pe.getValuePar1())) != null) 
					rr.setVisible(pe.getValueBoolean());
			}
		}
	}

	/**
	 * Hides each control whose server id is listed; unknown ids are skipped.
	 */
	private void sendDestroyVisible(Enumeration params) {
		RemoteBaseGUIControl rr = null;
		int pid = -1;
		while (params.hasMoreElements()) {
			pid = ((Integer)params.nextElement()).intValue();
			if ((rr = getBGC(pid)) != null) {
				rr.setVisible(false);
			}
		}
	}
	
	public abstract void paramsetLocation(ParamElementWindowLocation location);
	
	/**
	 * Same processing as sendParams, with the reply thrown away.
	 */
	public void sendParamsVoid(ParamVector paramCS) {
		sendParamsBody(paramCS);
	}
	
	public ParamVector sendParams(ParamVector paramCS) {
		return sendParamsBody(paramCS);
	}

	public void addVisibleControl(RemoteBaseGUIControl rbgc) {
		tmpvisiblecontrol.add(rbgc);
	}

	/**
	 * A control with no component yet is only recorded in childGraphics and in this batch's list
	 * of added groups. A control that already has a component is added to the window by client id
	 * and sized; then every temporary control found at the same position is reported to the server
	 * in a 2035 element and destroyed here.
	 */
	public void addControl(int srv, ParamVector resultW) {
		RemoteBaseGUIControl rbgccurr;
		if ((rbgccurr= getBGC(srv)) != null) {
			if (rbgccurr.getComponent() == null) {
				newHGcontroladded.add(new Integer(srv));
				childGraphics.put(new Integer(srv),rbgccurr);
			} else {
				/*se è eccezzionalmente stato creato ora a terminale*/
				int[] rbgcdel = componentgetControlSamePosition(rbgccurr);
				add(mapSrvClId.getClientId(new Integer(srv)),0);
				loadDimension0(rbgccurr);
				/*delete controlli su stessa posizione*/
				if (rbgcdel != null && rbgcdel.length > 0 ) {
					RemoteBaseGUIControl rbgcdelete = null;
					for (int i = 0; i < rbgcdel.length;i++) {
						rbgcdelete = getBGC(rbgcdel[i]);
						// The reply element carries the overlapped control's server id and the new
						// control's server id.
						resultW.add(new ParamElementIntInt((short)2035,rbgcdel[i],srv)); /*ordina distruggi sul server*/
						destroyChildBody(rbgcdel[i]);
					}
				}
			}
		}
	}


	/**
	 * Elements are handled strictly in arrival order, so one batch can create a control, set it up
	 * and move it. Handlers that answer add elements to Return, and ids to destroy go to
	 * destroyvect, which is emptied only after the loop. A null return means the batch produced no
	 * reply.
	 */
	public ParamVector sendParamsBody(ParamVector paramCS) {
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
		ParamElementArrayInt peai = null;
		Vector destroyvect = new Vector();
		
		ParamVector controlReturn = null;
		
		Enumeration params = paramCS.elements();
		RemoteBaseGUIControl rbgccurr = null;
		int[] iarray = null;
		cursor = 0;
	
		while (params.hasMoreElements()) {
			pe = (ParamVElement)params.nextElement();
			// A null element ends the batch early, but the steps after the loop still run.
			if (pe == null)  
				break;
			switch (pe.getType()) 
			{
			// Runs the end-of-accept hook, then clears the active-accept and focusable flags of
			// every control in childGraphics.
			case 3002:
				endAcceptOmitted();
				resetActiveAccept();
				break;
			case 3000:
				repaintTerminal(null);
				break;
			// The cursor is reported before the repaint and the end-of-accept hook run.
			case 3001:
				Return.add(new ParamElementInt((short)2057,getCursorValue())); /*ritorna eventuale cursore*/
				repaintTerminal(null);
				endAccept();
				break;
			// Moves focus to the new control and passes it the old control's client id; display
			// windows also report the cursor.
			case 1063:
				{
				RemoteBaseGUIControl b = null;
				int newfocusId = ((ParamElementIntInt)pe).getValuePar1();
				int oldfocusId = ((ParamElementIntInt)pe).getValueInt();
				if ( (b = getBGC(newfocusId)) != null) {
					b.requestFocus(getClientId(oldfocusId));
					if (this instanceof RemoteDisplayWindow) 
						Return.add(new ParamElementInt((short)2057,getCursorValue())); 
				}
				}
				break;
			case 1020:
				peib = (ParamElementIntBoolean)pe;
				if ( (rbgccurr = getBGC(peib.getValuePar1())) != null &&
						rbgccurr.getObjId() != terminalDisplayGateId 
				) {
					// Hiding the only terminal accept that is about to become visible triggers
					// addPlaceholderComponent first.
					if (!peib.getValueBoolean() && rbgccurr.getParentBGW().isLastVisible(rbgccurr)) {
						rbgccurr.getParentBGW().addPlaceholderComponent(); 
					}
					// Applies visibility at once, unlike controls queued through
					// addVisibleControl, which change only after the batch.
					rbgccurr.intsetVisible(peib.getValueBoolean());
				}
				break;
			case 1021:
				peib = (ParamElementIntBoolean)pe;
				if ( (rbgccurr = getBGC(peib.getValuePar1())) != null) {
					// Turning an accept on creates the shared list if needed, and turning one off
					// empties it; the list is then handed to the control.
					if (peib.getValueBoolean() && currChildsActiveAccept == null)
						currChildsActiveAccept = new ArrayList();
					else if (!peib.getValueBoolean() && currChildsActiveAccept != null)
						currChildsActiveAccept.clear();
					rbgccurr.setActiveAccept(peib.getValueBoolean(),currChildsActiveAccept);
				}
					break;
			case 1022:
				peib = (ParamElementIntBoolean)pe;
				if ( (rbgccurr = getBGC(peib.getValuePar1())) != null) 
					rbgccurr.setFocusable(peib.getValueBoolean());
				break;
			case 1023: 
				pei = (ParamElementInt)pe;
				if ( (rbgccurr = getBGC(pei.getValueInt())) != null)
					rbgccurr.destroy();
				break;
			// Parameter two is the parent window's id, passed through as received; element 1040
			// does the same.
			case 1024:
				peii = (ParamElementIntInt)pe;
				if ( (rbgccurr = getBGC(peii.getValuePar1())) != null)
					setParentWindow(rbgccurr,peii.getValueInt());
				break;
			case 1026:
				pev = (ParamElementVector)pe;
				if ((rbgccurr = getBGC(pev.getSrvId())) != null) {
					// The control handles its own nested vector and may add to Return and
					// destroyvect directly; a non-empty control reply is wrapped in the same
					// element, which is changed in place and echoed back.
					controlReturn = rbgccurr.sendParams(pev.getValueVector(), Return,destroyvect);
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
			// Unlike 1026, the nested vector is decoded by this window's controlsendParams rather
			// than by the control.
			case 1029:
				pev = (ParamElementVector)pe;
				if ((rbgccurr = getBGC(pev.getSrvId())) != null) {
					controlReturn = controlsendParams(getBGC(pev.getSrvId()),pev.getValueVector(), Return,destroyvect);
					if (controlReturn != null && controlReturn.size() > 0) {
						pev.setValueVector(controlReturn);
						Return.addElement(pev);
					}
				}
				break;
			// The control is cleared before its nested vector is applied.
			case 1030:
				pevtd = (ParamElementVectorTD)pe;
				if ((rbgccurr = getBGC(pevtd.getSrvId())) != null) {
					rbgccurr.clear();
					controlReturn = rbgccurr.sendParams(pevtd.getValueVector(), Return,destroyvect);
					if (controlReturn != null && controlReturn.size() > 0) {
						pevtd.setValueVector(controlReturn);
						Return.addElement(pevtd);
					}
				}
				break;
			// Parameter one is the control type and parameter two its server id; for a type
			// getRemoteObject does not build, nothing is registered.
			case 1031:
				peii = (ParamElementIntInt)pe;
				rbgccurr = getRemoteObject(peii.getValuePar1(),peii.getValueInt(), paramCS.isRemote());
				break;	
			case 1032:
				pei = (ParamElementInt)pe;
				if ((rbgccurr = getBGC(pei.getValueInt())) != null) {
					// The clone is registered under a new client id, and the server id is then
					// mapped to it, so later lookups of that server id find the clone instead of
					// the original.
					int idnew = rbgccurr.remoteClone();
					RemoteBaseGUIControl rbgcnew = intgetBGC(idnew);
					rbgcnew.setObjId(idnew);
					rbgcnew.setServerId(pei.getValueInt());
					setParentWindow(rbgcnew);
					if (rbgccurr instanceof RemoteTerminalDisplay  && rbgccurr.isInputField())
						rbgcnew.setValue(rbgccurr.getValue());
					mapSrvClId.put(new Integer(pei.getValueInt()),new Integer(idnew));
				}
				break;
			case 1033:
				peiS = (ParamElementIntString)pe;
				if ( (rbgccurr = getBGC(peiS.getValuePar1())) != null) {
					if (rbgccurr.getObjId() == terminalDisplayGateId)
						rbgccurr.name = "TERMINAL_DISPLAY";
					else 
						rbgccurr.name = peiS.getValueString();
				}
				break;
			// Expects exactly five ints: index 0 must be 0 or more, and indexes 1 to 4 are the
			// start column, start line, end column and end line in cells, as setEraseArea reads
			// them; erased ids are queued for destruction and echoed to the server.
			case 2037:
				iarray = ((ParamElementArrayInt)pe).getValueArrayInt();
				if (iarray.length == 5) {
					if (iarray[0] >= 0) {			
						int[] senderase = componentsetEraseArea(iarray);
						if (senderase != null && senderase.length >0) {
							for (int i = 0; i < senderase.length;i++)
								destroyvect.add(new Integer(senderase[i]));
							Return.add(new ParamElementArrayInt((short)2037,senderase));
						}
					}
				}
				break;
			case 2057:
				Return.add(new ParamElementInt((short)2057,getCursorValue()));
				break;
			case 2056:
				// Display windows also report the cursor after the keyboard hook runs.
				enableKeyboard();
				if (this instanceof RemoteDisplayWindow)
					Return.add(new ParamElementInt((short)2057,getCursorValue()));
				break;
			case 2058:
				disableKeyboard();
				break;
			case 2029:
				peaf = (ParamElementArrayFloat)pe;
				float[] farray = peaf.getValueArrayFloat();
				// Display windows reply with the pixel width left over, e.g. main width 800 with
				// cell width 10 and 60 columns gives 800 - 600 = 200, followed by the cell width
				// and height.
				if (farray != null && farray.length == 2) {
					setSize(farray[0],farray[1]);
					float ret = farray[0];
					if (this instanceof RemoteDisplayWindow) {
						ret = getMainBounds().width- getCellWidth() * farray[0];
						Return.addElement(new ParamElementFloat((short)2029,ret)); 
						Return.addElement(new ParamElementInt((short)2063,getCharDim().width)); 
						Return.addElement(new ParamElementInt((short)2064,getCharDim().height)); 
					}
				}
				break;
			case 2030:
				ParamElementWindowLocation pwl = (ParamElementWindowLocation)pe;
				// The reply sends back the screen line and column held in the element after
				// paramsetLocation has handled it.
				paramsetLocation(pwl);
				Return.addElement(new ParamElementFloat((short)2045,pwl.screenline)); 
				Return.addElement(new ParamElementFloat((short)2046,pwl.screencolumn)); 
				break;
			case 2031:
				ParamElementWindowCell pwc = (ParamElementWindowCell)pe;
				float rf = 0;
				// A typeop of 0 only reports the width; any other typeop goes through
				// paramsetCellWidth, which stores the current cell width in the element, so the
				// reply carries the current width in both cases.
				if (pwc.typeop != 0) {
					paramsetCellWidth(pwc);
					rf = pwc.cellwh;
				} else 
					rf = getCellWidth();
				Return.addElement(new ParamElementFloat((short)2031,rf)); 
				break;
			case 2032:
				pwc = (ParamElementWindowCell)pe;
				rf = 0;
				if (pwc.typeop != 0) {
					paramsetCellHeight(pwc);
					rf = pwc.cellwh;
				} else 
					rf = getCellHeight();
				Return.addElement(new ParamElementFloat((short)2032,rf)); 
				break;
			case 2033: 
				setCurrentLine(null,((ParamElementFloat)pe).getValueFloat());
				break;
			case 2034:
				setCurrentColumn(null,((ParamElementFloat)pe).getValueFloat());
				break;
			case 2039:
				peii = (ParamElementIntInt)pe;
				setLocation(peii.getValuePar1(),peii.getValueInt());
				break;
			case 2010:
				setLabelOffset(((ParamElementInt)pe).getValueInt());
				break;
			case 2023:
				setBackgroundIdx(((ParamElementInt)pe).getValueInt());
				break;
			case 2006:
				setTitlePosition(((ParamElementInt)pe).getValueInt());
				break;
			case 2024:
				setForegroundIdx(((ParamElementInt)pe).getValueInt());
				break;
			case 2004:
				setTitleBar(((ParamElementBoolean)pe).getValueBoolean());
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
			case 2041:
				setBackgroundIdx(((ParamElementInt)pe).getValueInt(),true);
				break;
			case 2009:
				setResizable(((ParamElementBoolean)pe).getValueBoolean());
				break;
			case 2019:
				setAction(((ParamElementFloat)pe).getValueFloat());
				break;
			case 2005: 
				setTitle(((ParamElementString)pe).getValueString());
				break;
			case 2007:
				setActiveWindow(((ParamElementBoolean)pe).getValueBoolean());
				break;
			case 2008:
				toFront();
				break;
			case 2042:
				setForegroundIdx(((ParamElementInt)pe).getValueInt(),true);
				break;
			case 2016:
				setVisible(((ParamElementBoolean)pe).getValueBoolean());	
				break;
			case 2017:
				setEnabled(((ParamElementBoolean)pe).getValueBoolean());
				break;
			case 2025:
				setAutoResize(((ParamElementBoolean)pe).getValueBoolean());
				break;
			case 2026:
				setModal(((ParamElementBoolean)pe).getValueBoolean());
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
			case 2018:
				setPopupArea();
				break;
			case 2003:
				setFont(((ParamElementInt)pe).getValueInt());	
				break;
			case 1040: 
				peii = (ParamElementIntInt)pe;
				if ( (rbgccurr = getBGC(peii.getValuePar1())) != null) 
					setParentWindow(rbgccurr,peii.getValueInt());
				break;
			case 1041:
				peii = (ParamElementIntInt)pe;
				// The editor's server id is translated to a client id, which is 0 when unknown.
				if ( (rbgccurr = getBGC(peii.getValuePar1())) != null)
					rbgccurr.setControlEditor(mapSrvClId.getClientId(new Integer(peii.getValueInt())));
				break;
			case 2062: 
				acceptinfo = ((ParamElementInt)pe).getValueInt();
				break;
			case 2049:
				peib = (ParamElementIntBoolean)pe;
				// Parameter one of the element carries the mouse flags, and its boolean the
				// active-accept state.
				setActiveAccept(((ParamElementIntBoolean)pe).getValueBoolean());
				setMouseFlags(((ParamElementIntBoolean)pe).getValuePar1());
				break;
			case 2050:
				clearFocusOwner();
				break;
			case 2051:
				requestFocus();
				break;
			case 2052:				
				peii = (ParamElementIntInt)pe;
				// The value is used directly as a client id in the registry, without going through
				// the id map; parameter one is the control id passed to add.
				RemoteDisplayWindow rdw = (RemoteDisplayWindow)gf.getClient().getId(peii.getValueInt());
				if (rdw != null)
					rdw.add(peii.getValuePar1());
				break;
			case 2053:
				// One boolean sets both palette options at once; elements 2054 and 2055 set them
				// one at a time.
				gf.getRemotePalette().setUserGray(((ParamElementBoolean)pe).getValueBoolean());
				gf.getRemotePalette().setUserWhite(((ParamElementBoolean)pe).getValueBoolean());
				break;
			case 2054:
				gf.getRemotePalette().setUserGray(((ParamElementBoolean)pe).getValueBoolean());
				break;
			case 2055:
				gf.getRemotePalette().setUserWhite(((ParamElementBoolean)pe).getValueBoolean());
				break;
			case 1050:
				RemoteBaseGUIControl prt = null;
				RemoteBaseGUIControl child = null;
				int prtid = 0;
				int childid = 0;
				int idx = -1;
				// The array form gives the child's index and id, and the plain form gives only the
				// id, leaving the index at -1; both ids are server ids, and a child whose parent
				// is not found gets a null parent control.
				if (pe instanceof ParamElementIntArrayInt) {
					int[] arrayint = ((ParamElementIntArrayInt)pe).getValueArrayInt();
					prtid = ((ParamElementIntArrayInt)pe).getValuePar1();
					idx = arrayint[0];
					childid = arrayint[1];
				} else if (pe instanceof ParamElementIntInt) {
					prtid = ((ParamElementIntInt)pe).getValuePar1();
					childid = ((ParamElementIntInt)pe).getValueInt();
				}
				if ((child = getParentBGW().getBGC(childid)) != null) {
					if ((prt = getParentBGW().getBGC(prtid)) != null)
						prt.addChildGraphics(idx,child);
					else
						child.setParentControl(null);
				}
				break;
			case 1062:
				peiS = (ParamElementIntString)pe;
				if ((rbgccurr= getBGC(peiS.getValuePar1())) != null)
					rbgccurr.refreshValue(peiS.getValueString());
				break;
			case 1042:
				pei = (ParamElementInt)pe;
	            String sret = "";
	            int srvid = pei.getValueInt();
				if ( (rbgccurr = getBGC(srvid)) != null) 
					sret = rbgccurr.getValue();
				// A reply is always sent, with an empty string when the control is unknown.
				Return.add(new ParamElementIntString((short)1042,srvid,sret));
				break;
			case 1044:
				pei = (ParamElementInt)pe;
				// Queued for destruction after the loop without any reply; element 2001 does the
				// same and also echoes itself back.
				destroyvect.add(new Integer(pei.getValueInt()));
				break;
			case 2002:
				pei = (ParamElementInt)pe;
				addControl(pei.getValueInt(),Return);
				break;
			case 1043:
				 // Moves the current column past a group of fields: fieldsid[0] must resolve, and
				 // the widths of the other fields are added to -1. E.g. widths 3 and 4 give 6,
				 // then 7. A current column of 10 becomes 17, and a current column of -1 becomes
				 // 7. With no other field found the offset stays -1, so a current column of -1
				 // becomes 1 and any other value is left unchanged.
				 float loadoffsetcol = -1;
				 RemoteBaseGUIControl rbgc = null;
				 peai = (ParamElementArrayInt)pe;
				 int[] fieldsid = peai.getValueArrayInt();
	 			 if (fieldsid != null && fieldsid.length > 0) {
	 				 if ( (rbgccurr = getBGC(fieldsid[0])) != null) {
	 					 for (int i = 1; i < fieldsid.length;i++) {
	 						 if ( (rbgc = getBGC(fieldsid[i])) != null)
	 						 		loadoffsetcol += rbgc.getWidthDimensionInCell();
	 					 }
	 					 if (loadoffsetcol > 0) loadoffsetcol += 1;
	 					 float currcol = getCurrentColumn();
	 					 if (currcol == -1) {
	 						 if (loadoffsetcol == -1) loadoffsetcol = 1;
	 						 setCurrentColumn(null,loadoffsetcol);
	 					 } else if (loadoffsetcol >= 0)
	 						 setCurrentColumn(null,currcol + loadoffsetcol);
	 				 }
	 			 }	
				break;
			case 2001:
				pei = (ParamElementInt)pe;
				destroyvect.add(new Integer(pei.getValueInt()));
				Return.add(pe);
				break;
			case 2047:
				removeTerminalAcceptAndHeader(destroyvect,((ParamElementInt)pe).getValueInt());
				break;
			case 2048:
				sendAllValue(Return);
				break;
			case 2044:
				// A reply is sent only when an accept field lies under the cursor.
				int id = manageCursor(((ParamElementInt)pe).getValueInt());
				if (id != 0) {
				Return.add(new ParamElementInt((short)2044,id));
				}
				break;
			case 2059:
				ParamElementPropArrayString pepas = (ParamElementPropArrayString)pe;
				String vv[] = pepas.getValueArrayString();
				// An empty array removes the layout manager; otherwise the first two strings give
				// the type and the defaults.
				if (vv.length > 0)
					setLayoutManager(vv[0],vv[1]);
				else
					unsetLayoutManager();
				break;
			case 2061:
				peai = (ParamElementArrayInt)pe;
				fieldsid = peai.getValueArrayInt();
				if (fieldsid != null && fieldsid.length > 0) {
					for (int i = 0; i < fieldsid.length;i++)
	 					if ( (rbgccurr = getBGC(fieldsid[i])) != null)
	 						rbgccurr.setProtectedWithColor(true);
				}
				break;
			default:
				break;
			}
		}
		// Queued controls become visible before the queued ids are destroyed; the list of added
		// groups lasts for the whole batch so that setErase can see it.
		sendVisibleControl();
		destroyChild(destroyvect);
		newHGcontroladded.removeAllElements();
		if (Return.size() > 0)
			return Return;
		return null;
	}
	
	private int manageCursor(int cursor) {
		if (cursor > 0) {
			int row = (cursor >> 16) - 1;
			int col = (cursor & 0xffff) - 1;
			Enumeration ctlLI = childGraphics.elements();
			RemoteBaseGUIControl ctl = null;
			while (ctlLI.hasMoreElements()) {
				ctl = (RemoteBaseGUIControl)ctlLI.nextElement();
				if (ctl != null && ctl instanceof RemoteTerminalAccept) {
					RemoteTerminalAccept rta = (RemoteTerminalAccept)ctl;
					if (row == rta.getLine()) {
						int rtaCol;
						if (col >= (rtaCol = rta.getColumn()) && col < rtaCol + rta.getLength()) {
							rta.setCursor(cursor);
							return mapSrvClId.getServerId(new Integer(rta.getObjId()));
						}
					}
				}
			}
		}
		return 0;
	}
	
	/**
	 * Destroys the control, then removes its id from both the id map and the client registry, so
	 * getBGC on its server id returns null from then on.
	 */
	public void removeChildFromWindow(RemoteBaseGUIControl rbgc) {
		rbgc.destroy();
		delId(rbgc.getObjId());
	}
	
	/**
	 * Only controls that have a component lose focus and accept state and are removed from the
	 * window container; every found control then has its child graphics deleted and its ids freed.
	 */
	private void destroyChildBody(int srvpid) {
		RemoteBaseGUIControl rbgc = null;
		if ( (rbgc = getBGC(srvpid)) != null) {
			if (rbgc.getComponent() != null) {
				rbgc.setFocusable(false);
				rbgc.setActiveAccept(false, (ArrayList)null);
				int ppid = rbgc.getObjId();
				remove(ppid,false);
			}
			rbgc.deleteChildGraphics();
			removeChildFromWindow(rbgc);
		}
	}

	/**
	 * Destroys ids in the order they were queued and empties the caller's vector, so the same
	 * vector can be reused for the next batch.
	 */
	public void destroyChild(Vector destroyvect) {
		RemoteBaseGUIControl rbgccurr = null;
		if (destroyvect.size() > 0) {
			Enumeration localparams2 = destroyvect.elements();
			Enumeration localparams = destroyvect.elements();
			int srvpid = -1;
			while (localparams2.hasMoreElements()) {
				srvpid = ((Integer)localparams2.nextElement()).intValue();
				destroyChildBody(srvpid);
			}
			destroyvect.removeAllElements();
		}
	}
	
	
	/**
	 * Applies one control's nested elements. Elements 2036 and 1016 work as a pair: 2036 stores
	 * the erase mode and ids in fields, so the erase happens at the next 1016 even if it comes in
	 * a later call. Erased ids go to destroyvect and are reported in Return.
	 */
	public ParamVector controlsendParams(RemoteBaseGUIControl rbgc,ParamVector paramCS, ParamVector resultW, Vector destroyvect) {
			ParamVector Return = new ParamVector();
			ParamVElement pe = null;
			ParamElementIntString peiS = null;
			Enumeration params = paramCS.elements();
			while (params.hasMoreElements()) {
				pe = (ParamVElement)params.nextElement();
				if (pe == null)  
					break;
				switch (pe.getType()) 
				{
					case 1067:
						rbgc.setControlInfo(((ParamElementInt)pe).getValueInt());
						break;
					case 1050: 
						RemoteBaseGUIControl prt = null;
						int prtid = 0;
						int idx = -1;
						// A plain int gives only the parent id, and the index stays -1.
						if (pe instanceof ParamElementInt)
							prtid = ((ParamElementInt)pe).getValueInt();
						else if (pe instanceof ParamElementIntInt) {
							idx = ((ParamElementIntInt)pe).getValuePar1();
							prtid = ((ParamElementIntInt)pe).getValueInt();
						}
						if ( (prt = getParentBGW().getBGC(prtid)) != null)
							prt.addChildGraphics(idx,rbgc);
						else
							rbgc.setParentControl(null);
						break;
					case 1033:
						peiS = (ParamElementIntString)pe;
						rbgc.name = peiS.getValueString();						
						break;
					case 1059:
						// Runs the same overlap handling as element 2002, using this control's own
						// server id.
						addControl(rbgc.srvid,resultW);
					break;
					case 2036: 
						flgerase = ((ParamElementIntArrayInt)pe).getValuePar1();
						fieldserase = ((ParamElementIntArrayInt)pe).getValueArrayInt();
						break;
					case 1016:
						ParamElementLocation pl = (ParamElementLocation)pe;
						ParamLocationRet plr  = new ParamLocationRet();
						// The control is positioned as a header group; the erase start is computed
						// from controlX and controlY divided by the cell size, e.g. controlX 80
						// with cell width 8 gives column 10.
						paramdisplaysetLocation(pl,plr,(RemoteBaseGUIControl)null,(RemoteBaseGUIHGroup)rbgc,(ParamVector)null);
						if (flgerase > 0) {
							int[] senderase = componentsetErase(flgerase,controlX / getCellWidth(),controlY / getCellHeight(),null,fieldserase);
							if (senderase != null && senderase.length >0) {
								for (int i = 0; i < senderase.length;i++)
									destroyvect.add(new Integer(senderase[i]));
								Return.add(new ParamElementIntArrayInt((short)2036,flgerase,senderase));
							}
							flgerase = 0;
							fieldserase = null;
						}
						break;
					default: 
						break;
				}
			}
			return Return;
	}
	
	public void display(String str,boolean eol) {};
	
	public boolean getActiveWindow() {
		return activeWindow;
	}

	
	public void handleResponse(int eventAction,RemoteRecordAccept rra,boolean keyOnly) {
		return;
	}
		
	private void paramsetCellWidth(ParamElementWindowCell pwc) {
		pwc.cellwh = getCellWidth();
	}
	
	private void paramsetCellHeight(ParamElementWindowCell pwc) {
		pwc.cellwh = getCellHeight();
	}
	
	/**
	 * Base windows report no overlapping controls; subclasses can answer through
	 * getControlSamePosition with their panel.
	 */
	public int[] componentgetControlSamePosition(RemoteBaseGUIControl rbgc) {
			return null;
	}
	
	/**
	 * For a terminal display, this collects every temporary control on the same line whose column
	 * lies within the display's start column plus its length, both ends included. For any other
	 * control it returns only the first control at exactly the same pixel position. Results are
	 * server ids, and null means none; the work array is sized to childGraphics, and each control
	 * adds at most one entry.
	 */
	public int[] getControlSamePosition(RemoteBaseGUIControl rbgc,Container panel) {
		int[] Return = null;
		if (rbgc.getComponent() == null) return Return;
		int[] arrayfield = null;
		int idx = 0;
		int rbgcL = rbgc.getLine();
		int rbgcC = rbgc.getColumn();
		int ctlL = -1;
		int ctlC = -1;
		arrayfield = new int[childGraphics.size()];
		RemoteBaseGUIControl ctl = null;
		synchronized(childGraphics) {
			Enumeration ctlLI = childGraphics.elements();
			while (ctlLI.hasMoreElements()) {
				ctl = (RemoteBaseGUIControl)ctlLI.nextElement();
				if (ctl != null && !ctl.isTerminalEmulation() && ctl != rbgc && ctl.getComponent() != null && ctl.isTemporary()) {
					if (rbgc instanceof RemoteTerminalDisplay) {
						ctlL = ctl.getLine();
						ctlC = ctl.getColumn(); 
					    if (ctlL == rbgcL && ctlC >= rbgcC && ctlC <= rbgcC + rbgc.getLength())
							arrayfield[idx++] = mapSrvClId.getServerId(new Integer(ctl.getObjId()));						
					} else if (ctl.getX() == rbgc.getX() && ctl.getY() == rbgc.getY()) {
						arrayfield[idx++] = mapSrvClId.getServerId(new Integer(ctl.getObjId()));
						break;
					}
				}
			}
		}
		if (idx > 0) {
			Return = new int[idx];
			for (int i = 0; i < idx; i++)
				Return[i] = arrayfield[i];
		}
		return Return;
	}
	
	public void	 loadDimension0(RemoteBaseGUIControl rbgc) {
	}

	
	public int[] componentsetEraseArea(int[] limit) {
		return null;
	}
	
	public int[] componentsetErase(int flgerase,int startcol,int startline,charva.awt.Color bgColor,int[] fieldsid) {
		return null;
	}
	
	public void componentsetScroll(int flgScroll,int startcol,int startline) {
	}
		
	/**
	 * The control's cell is found by integer division of its pixels, e.g. y 48 with cell height 16
	 * gives row 3. Mode 1 erases from (row, col) to the end of the screen, mode 2 to the end of
	 * that row, mode 3 everything, and any other mode nothing.
	 */
	private boolean okerase(RemoteBaseGUIControl rbgc,int flgerase,int col,int row) {
		boolean Return = false;
		int ctlrow = rbgc.getY() / getCellHeight();
		int ctlcol = rbgc.getX() / getCellWidth();
	    switch(flgerase) {
	    case 1:
	    	if (ctlrow > row || (ctlrow == row && ctlcol >= col))
	    		Return = true;
	    	else
	    		Return = false;
	    	break;
	    case 2:
	    	if (ctlrow == row && ctlcol >= col)
	    		Return = true;
	    	break;
	    case 3:
	    	Return = true;
	    	break;
	    }
	    return Return;
	}
	
	public void setScreenSize(int size) {
		
	}
	
	
	// flgerase=1, viene cancellato dal cursore alla fine
	// flgerase=2, viene cancellato dal cursore alla fine della riga
	// flgerase=3, viene cancellato tutto lo schermo
	public int[] setErase(Container panel,int flgerase,int col,int row,charva.awt.Color bgColor,int[] fieldsid) {
		RemoteBaseGUIControl ctl = null;
		boolean goerase = false;
		int[] Return = null;
		int[] arrayfield = null;
		int idx = 0;
		// The area is painted first through the erase hook; the loop then only chooses which
		// controls to report.
		erase(flgerase,col,row,bgColor);
		arrayfield = new int[childGraphics.size()];
		Enumeration ctlLI = childGraphics.elements();
		int len = 0;
		int i = 0;
		if (fieldsid != null)
			len = fieldsid.length;
		while (ctlLI.hasMoreElements()) {
			ctl = (RemoteBaseGUIControl)ctlLI.nextElement();
			if (ctl != null && !ctl.isTerminalEmulation()) {
				// i reaches len only when the control's server id is not in fieldsid; with a null
				// fieldsid, i is set to len so no control is excluded.
				if (fieldsid != null) {
					for (i = 0; i < len; i++)
						if (fieldsid[i] == ctl.getServerId())
							break;
				} else
					i = len;
			    // Only temporary controls without an active accept field, inside the erase mode's
			    // area, and not added in this batch are picked.
			    if (i ==  len && ctl.temporary && !ctl.containsActiveAcceptField()  && okerase(ctl,flgerase,col,row)&& !newHGcontroladded.contains(new Integer(ctl.getServerId())))
					arrayfield[idx++] = ctl.getServerId();
			}
		}
		if (idx > 0) {
			Return = new int[idx];
			for (i = 0; i < idx; i++)
				Return[i] = arrayfield[i];
		}
		return Return;
	}
	
	public int[] setEraseArea(Container panel, int[] limit) {
		RemoteBaseGUIControl ctl = null;
		boolean goerase = false;
		int[] Return = null;
		int[] arrayfield = null;
		int idx = 0;
		// Cell limits become pixels, e.g. limit {0,2,1,10,5} with 8x16 cells gives x 16 to 80 and
		// y 16 to 80. Only controls whose bounds lie fully inside are picked, and the client ids
		// are turned into server ids at the end.
		int stC = limit[1] * getCellWidth();
	    int stL = limit[2] * getCellHeight();
		int endC = limit[3] * getCellWidth();
		int endL = limit[4] * getCellHeight();
		Rectangle ctlbounds = null;
		arrayfield = new int[childGraphics.size()];
		Enumeration ctlLI = childGraphics.elements();
		while (ctlLI.hasMoreElements()) {
			ctl = (RemoteBaseGUIControl)ctlLI.nextElement();
			if (ctl != null && !ctl.isTerminalEmulation()) {
			    if (!ctl.containsActiveAcceptField() && ctl.getComponent() != null && ctl.isTemporary()) {
				    ctlbounds = ctl.getBounds();
				    if (ctlbounds != null && ctlbounds.x >= stC && ctlbounds.y >= stL && (ctlbounds.x + ctlbounds.width) <= endC && (ctlbounds.y + ctlbounds.height) <= endL) 
						arrayfield[idx++] = ctl.getObjId(); 
				}
			}
		}
		if (idx > 0) {
			Return = new int[idx];
			for (int i = 0; i < idx; i++)
				Return[i] = mapSrvClId.getServerId(new Integer(arrayfield[i]));
		}
		return Return;
	}


	/**
	 * Math.rint rounds halves to the even integer, so 2.5 gives 2 and 3.5 gives 4.
	 */
	private static int roundToPix(double x) {
		return (int)Math.rint(x);
	}
	
	/**
	 * Returns the window itself, so the layout helpers always use this window's cell size and
	 * cursor.
	 */
	private RemoteBaseGUIWindow getParentBGW() {
		return this;
	}
	
	/**
	 * With the pixel flag set, the row is already in pixels; otherwise it is scaled by the cell
	 * height, e.g. row 2.5 with height 16 gives 40.
	 */
	protected int valuateRowLocation(ParamElementLocation pl,float row) {
		int Return = 0;
		if (pl != null && pl.atLineInPixel)
			Return = (int)row;
		else
			Return = roundToPix(row * getParentBGW().getCellHeight());
		return Return;
	}
	
	protected int valuateColumnLocation(ParamElementLocation pl,float col) {
		int Return = 0;
		if (pl != null && pl.atColumnInPixel)
			Return = (int)col;
		else
			Return = roundToPix(col * getParentBGW().getCellWidth());
		return Return;
	}

	private float displaysetLine(ParamElementLocation pl,ParamLocationRet plr,boolean isvaluate,float addsublines,RemoteBaseGUIControl rbgc) {
		float row = -1;
		if (!pl.isInToolBar  && pl.getAtLine == -1) {
			row = getParentBGW().getCurrentLine() + addsublines;
			if (!isvaluate)
				getParentBGW().setCurrentLine(plr,row);
		} else
			row = pl.getAtLine + addsublines;
		row += pl.relocAtLine;
		if (row >= 1) row = row -1; else row = 0;
		if (pl.parentSWgetAtLine > 0)
			row += pl.parentSWgetAtLine - 1;
		return row;
	}
	
	/**
	 * Gives a 0-based column. A line with no column offset starts at column 1; otherwise a
	 * non-zero addsubcolumns is reduced by 1 before it is added. E.g. current column 10 with
	 * addsubcolumns 3 gives 12, then 11 once converted to 0-based.
	 */
	private float displaysetColumn(ParamElementLocation pl,ParamLocationRet plr,boolean isvaluate,float addsublines,float addsubcolumns,float rs) {
		float col = -1;
		if (pl.getAtColumn == -1) {
			if ((pl.getAtLine > 0 || addsublines != 0) && addsubcolumns == 0)
				col = 1;
			else {
				if (addsubcolumns != 0)
					addsubcolumns -= 1;
				col = getParentBGW().getCurrentColumn() + addsubcolumns;
			}
			if (!isvaluate) {
				// The current column moves past the control, e.g. from 5 to 13 for a width of 8; a
				// width of 0 sets addWidthControl instead.
				getParentBGW().setCurrentColumn(plr,col + rs);
				if (rs == 0)
					plr.addWidthControl = true;
			}
		} else {
			if ((pl.getAtLine > 0 || addsublines != 0) && pl.getAtColumn == -1 && addsubcolumns == 0) {
				col = 1;
					if (!isvaluate) {
						getParentBGW().setCurrentColumn(plr,col + rs);
						if (rs == 0)
							plr.addWidthControl = true;
					}
			} else {
				if (addsubcolumns != 0)
					addsubcolumns -= 1;
				col = pl.getAtColumn + addsubcolumns;
			}
		}
		col += pl.relocAtColumn;
		if (col >= 1) col = col - 1; else col = 0;
		if (pl.parentSWgetAtColumn > 0)
			col += pl.parentSWgetAtColumn - 1;
		return col;
	}
	
	public void paramdisplaysetLocation(ParamElementLocation pl,ParamLocationRet plr,RemoteBaseGUIControl rbgc,ParamVector Return) {
		paramdisplaysetLocation(pl,plr,rbgc,null,Return);
	}
	
	/**
	 * Positions a control, a header group or the window's stored point. It updates the shared
	 * current line and column, converts the row and column to pixels, moves the target only when
	 * its position changed, and fills plr with the resulting position and bounds.
	 */
	public void paramdisplaysetLocation(ParamElementLocation pl,ParamLocationRet plr,RemoteBaseGUIControl rbgc,RemoteBaseGUIHGroup rcgc,ParamVector Return) {
		float pixelX = 0;
		float pixelY = 0;
		float row = -1;
		float col = -1;
		float at_line = 0;
		float at_column = 0;
		float addsublines = pl.addsublines;
		float addsubcolumns = pl.addsubcolumns;
		float rs = 0;
		float realwidth = 0;
		Rectangle bounds = new Rectangle();
		if (rbgc != null)
			bounds = rbgc.getBounds();
		Point p = new Point(bounds.x,bounds.y);
		// An explicit line becomes the current line before any row is computed.
		if ((at_line = pl.getAtLine) >= 0)
			getParentBGW().setCurrentLine(plr,at_line);
		// The row is recomputed only when the line changed, is relative or is unspecified;
		// otherwise the existing pixel y is kept.
		if (pl.changeAtLine || pl.atLineCV || pl.getAtLine == -1) {
			row = displaysetLine(pl,plr,false,pl.addsublines,rbgc);
			plr.linePosition = row + 1;
			pixelY = valuateRowLocation(pl,row);
		} else
			pixelY = p.y;
				
		if (rbgc != null) {
			Rectangle r = rbgc.getRealBounds();
			// The width in cells uses int division, so an 85-pixel control with cell width 8
			// counts as 10 columns.
			if (pl.atColumnInPixel)
				rs = r.width;
			else
				rs = r.width/rbgc.getParentBGW().getCellWidth();
			realwidth = r.width;
		}		
		if ((at_column = pl.getAtColumn) >= 0) {
			getParentBGW().setCurrentColumn(plr,at_column + rs);
			if (rs == 0)
				plr.addWidthControl = true;
		}
		if (pl.changeAtColumn || pl.atColumnCV || pl.getAtColumn == -1) {
			col = displaysetColumn(pl,plr,false,pl.addsublines,pl.addsubcolumns,rs);
			plr.columnPosition = col + 1;
			pixelX = valuateColumnLocation(pl,col) ;
		} else
			pixelX = p.x;
		// The target is moved only when it was never placed (0,0) or its pixel position changed; a
		// 1064 reply carries y first, then x.
		if (p.y == 0 && p.x == 0 || p.x != (int)pixelX || p.y != (int)pixelY) {
			if (rbgc != null) {
				rbgc.setLocation((int)pixelX,(int)pixelY,getLayout() == null);
				if (Return != null)
					Return.add(new ParamElementIntInt((short)1064,(int)pixelY,(int)pixelX)); 			
			} else if (rcgc != null)
				rcgc.setLocation((int)pixelX,(int)pixelY,getLayout() == null);
			else
				controlsetLocation((int)pixelX,(int)pixelY);
			Rectangle rr = null;
			if (rbgc != null)
				rr = rbgc.getBounds();
			else
				rr = new Rectangle();
			plr.boundsX = (int)pixelX;
			plr.boundsY = (int)pixelY;
			// The reported width is the control's real width when its bounds differ from it.
			if (rbgc != null && rr.width != realwidth) 
				rr.width = (int)realwidth;
			plr.boundsWIDTH = rr.width;
			plr.boundsHEIGHT = rr.height;
		}
		// Auto-advance happens only when no line, column or offset was given: the cursor goes to
		// column 1 of the next line.
		if (pl.autoadvancingline && !pl.noadvancing) {
			float ll = 0;
			if ((pl.getAtLine == -1 && pl.getAtColumn == -1) && (pl.addsublines == 0 && pl.addsubcolumns == 0)) {
				ll = getParentBGW().getCurrentLine();
				ll = ll + 1;
				getParentBGW().setCurrentLine(plr,ll);
				getParentBGW().setCurrentColumn(plr,1);
				plr.addWidthControl = false;
			}
		}
	}
	
	/**
	 * Always scales by the cell height, because no location element is passed, and moves the
	 * control only when its y changes.
	 */
	protected void parammodifyAtLine(RemoteBaseGUIControl rbgc,float line,ParamVector Return) {
		Rectangle bounds = rbgc.getBounds();
		Point p = new Point(bounds.x,bounds.y);
		float pixelY = valuateRowLocation(null,line);
		if (p.y != (int)pixelY) 
			rbgc.setLocation(p.x,(int)pixelY,true);
	}

	/**
	 * Column counterpart of parammodifyAtLine; only x changes.
	 */
	protected void parammodifyAtColumn(RemoteBaseGUIControl rbgc,float column,ParamVector Return) {
		Rectangle bounds = rbgc.getBounds();
		Point p = new Point(bounds.x,bounds.y);
		float pixelX = valuateColumnLocation(null,column);
		if (p.x != (int)pixelX) 
			rbgc.setLocation((int)pixelX,p.y,true);
	}

	/**
	 * Moves the control once, when either coordinate differs.
	 */
	protected void parammodifyLocation(RemoteBaseGUIControl rbgc,float line,float column,ParamVector Return) {
		Rectangle bounds = rbgc.getBounds();
		Point p = new Point(bounds.x,bounds.y);
		float pixelX = valuateColumnLocation(null,column);
		float pixelY = valuateRowLocation(null,line);
		if (p.x != (int)pixelX || p.y != (int)pixelY) 
			rbgc.setLocation((int)pixelX,(int)pixelY,true);		
	}

	public void controlsetLocation(int xx, int yy) {
		controlX = xx;
		controlY = yy;
	}
	public void setParentWindow(RemoteBaseGUIControl rbgc,int idw) {
		rbgc.setParentWindow(idw);
	}
	
	public void setParentWindow(RemoteBaseGUIControl rbgc) {
		rbgc.setParentWindow(this);
	}
	
	protected void endAccept() {	
	}
	
	protected void endAcceptOmitted() {	
	}

	/**
	 * Pending dirty rectangle, grown by setDoRepaint and drawn by repaintTerminal; both hold this
	 * window's monitor while touching it.
	 */
	private Rectangle doRepaint;
	
	/**
	 * Nothing happens when cc is null or no area is pending.
	 */
	protected synchronized void repaintTerminal(Component cc) {
		if (cc != null && doRepaint != null) {
			final int x = doRepaint.x;
			final int y = doRepaint.y;
			final int w = doRepaint.width;
			final int h = doRepaint.height;
			// The pending area is drawn and cleared after a 200 ms wait, but only if no other
			// rectangle enlarged it meanwhile; a changed area stays pending.
			new Thread() {
				public void run() {
					synchronized(RemoteBaseGUIWindow.this) {
					try {
						// wait releases the monitor, so setDoRepaint can grow the area during the
						// pause; the snapshot taken before the thread started is then compared
						// with it.
						RemoteBaseGUIWindow.this.wait(200);
					} catch (InterruptedException e) {
					}
					if (doRepaint == null || x == doRepaint.x && y == doRepaint.y && w == doRepaint.width && h == doRepaint.height) {
						cc.repaint(x, y, w, h);
						doRepaint = null;
					}
					}
				}
			}.start();
		}			
	}

	/**
	 * Rectangles with zero width or height are ignored, and the first one is kept as the same
	 * object. Later ones grow it: pending (10,10,20,20) joined with (5,15,10,10) gives x 5, width
	 * 30 - 5 + 1 = 26, y 10, height 30 - 10 + 1 = 21.
	 */
	protected synchronized void setDoRepaint(Rectangle b) {
		if (b.width != 0 && b.height != 0) {
			if (doRepaint == null)
				doRepaint = b;
			else {
				int endx = doRepaint.x + doRepaint.width;
				int endy = doRepaint.y + doRepaint.height;
				if (b.x < doRepaint.x) 
					doRepaint.x = b.x;
				if (b.y < doRepaint.y) 
					doRepaint.y = b.y;
				if ((b.x + b.width) > endx)
					doRepaint.width = (b.x + b.width) - doRepaint.x;
				else
					doRepaint.width = endx - doRepaint.x + 1;
				if ((b.y + b.height) > endy)
					doRepaint.height = (b.y + b.height) - doRepaint.y;
				else
					doRepaint.height = endy - doRepaint.y + 1;
			}
		}
	}

	/**
	 * The new object is registered with the client to get its client id, given both ids and this
	 * window as parent, and added to the id map.
	 */
	private RemoteBaseGUIControl getRemoteObject(int type, int serverid, boolean isRemote) {
		RemoteBaseGUIControl rbgc = null;
		int clientid = -1;
		switch (type) 
		{
			case HEADER_TYPE:
				rbgc = new RemoteBaseGUIHGroup(gf);
				break;
			case FRAME:
				rbgc = new RemoteFrame(gf);
				break;
			case TERMINAL_ACCEPT:
				rbgc = new RemoteTerminalAccept(gf);
				break;
			case TERMINAL_DISPLAY:
				rbgc = new RemoteTerminalDisplay(gf);
				break;
		}
		
		if (rbgc != null) {
			clientid = gf.getClient().setId(rbgc);
			if (type == TERMINAL_DISPLAY)
				terminalDisplayGateId = clientid;
			rbgc.setObjId(clientid);
			rbgc.setServerId(serverid);
			setParentWindow(rbgc);
			mapSrvClId.put(new Integer(serverid),new Integer(clientid));
		}
		return rbgc;
	}
	
	/**
	 * Drops the id from this window's map and from the client registry.
	 */
	private void delId(int cl) {
		mapSrvClId.delClientId(new Integer(cl));
		gf.getClient().delId(cl);
	}
	
	/**
	 * Events are sent to the server under the control's server id.
	 */
	public int controlfireevent(RemoteBaseGUIControl rbgc,RemoteRecordAccept rra) throws IOException {
		return events.controlfireevent(mapSrvClId.getServerId(new Integer(rbgc.getObjId())),rra);
	}
	
	/**
	 * The old mnemonic is removed first, so the control keeps only the new one.
	 */
	public void setLabelFor(int controlId, char mnemonic) {
		RemoteBaseGUIControl rbgc = null;
		if ( (rbgc = getBGC(controlId)) != null) {
			removeMnemonic(rbgc);
			addMnemonic(mnemonic,rbgc);
		}
	}
	
	
	public void setLabelForControl(RemoteBaseGUIControl rbgc, char mnemonic) {
		removeMnemonic(rbgc);
		addMnemonic(mnemonic,rbgc);
	}
	
	/**
	 * Default returns the literal text "(null)"; windows that can read the screen override it.
	 */
	public String acceptFromScreen(int line,int col,int size) {
		return "(null)";
	}
	
	/**
	 * Returns the server id of the first control found at that line and column position, or 0 if
	 * none.
	 */
	public int getControl(int rowpix,int colpix) {
		int Return = 0;
		Enumeration ctlLI = childGraphics.elements();
		RemoteBaseGUIControl rbgc = null;
		while (Return == 0 && ctlLI.hasMoreElements()) {
			rbgc = (RemoteBaseGUIControl)ctlLI.nextElement();
			if (rbgc != null && rowpix == rbgc.getLinePos() && colpix == rbgc.getColumnPos())
				Return = mapSrvClId.getServerId(new Integer(rbgc.getObjId()));
		}
		return Return;
	}
	
	private void removeTerminalAcceptAndHeader(Vector destrctl,int srvid) {
		RemoteBaseGUIControl ctl = null;
		if ( (ctl = getBGC(srvid)) != null) {
			ctl.removeTerminalAcceptAndHeader(destrctl);
		} 
	}
	
	/**
	 * Reports only input fields with an active accept and an input length above 0, using the same
	 * 1042 element as a single value request.
	 */
	public void sendAllValue(ParamVector Return) {
		RemoteBaseGUIControl ctl = null;
		Enumeration ctlLI = childGraphics.elements();
		String sret = null;
		while (ctlLI.hasMoreElements()) {
			ctl = (RemoteBaseGUIControl)ctlLI.nextElement();
			if (ctl != null)
				if (ctl.getActiveAccept()) 
			    	if (ctl.isInputField() && ctl.getInputLen() > 0) {
			    		sret = ctl.getValue();
						Return.add(new ParamElementIntString((short)1042,ctl.getServerId(),sret));
					}
		}
	}
	
	/**
	 * Clears active-accept and focusable together, for every control that has an active accept.
	 */
	private void resetActiveAccept() {
		RemoteBaseGUIControl ctl = null;
		Enumeration ctlLI = childGraphics.elements();
		while (ctlLI.hasMoreElements()) {
			ctl = (RemoteBaseGUIControl)ctlLI.nextElement();
			if (ctl != null)
					if (ctl.getActiveAccept()) {
					    ctl.setActiveAccept(false, (ArrayList)null);
					    ctl.setFocusable(false);
					}
		}
	}
	
	public void enableKeyboard() {
		return ;
	}
	
	public void disableKeyboard() {
		return ;
	}
	
	public void	setCursorValue(int value) {
		cursorValue = value;
	}
	
	public int	getCursorValue() {
		return cursorValue;
	}
	
	public void	setMouseFlags(int flags) {
	}
	
	public int getMouseFlags() {
		return 0;
	}

	public void setLayoutManager(String type,String defaults) {
	}

	public void unsetLayoutManager() {
	}

	public LayoutManager getLayout() {
		return null;
	}
	
	public int getLastFocusOwnerID() {
		return 0;
	}
	
	public void setDockInfo(String info) {
	}
	
	public String getDockInfo() {
		return null;
	}
	
	public GuiFactoryImpl getGuiFactory() {
		return gf;
	}
	
	public int getAcceptInfo() {
		return acceptinfo;
	}
	
	protected void addPlaceholderComponent() {
	}
	
	protected void removePlaceholderComponent() {
	}
	
	/**
	 * Counting stops at two; the result is true only when exactly one terminal accept is about to
	 * become visible and it is rbgc.
	 */
	private boolean isLastVisible(RemoteBaseGUIControl rbgc) {
		boolean Return = false;
		int countf = 0;
		Enumeration ctlLI = childGraphics.elements();
		RemoteBaseGUIControl lastvis = null;
		RemoteBaseGUIControl ctl = null;
		while (ctlLI.hasMoreElements() && countf < 2) {
			ctl = (RemoteBaseGUIControl)ctlLI.nextElement();
			if (ctl != null && ctl instanceof RemoteTerminalAccept) 
				if (ctl.isWillVisible()) {
					lastvis = ctl;
					countf++;
				}
		}
		return countf == 1 && lastvis == rbgc;
	}
	
	public ArrayList getCurrChildsActiveAccept() {
		return currChildsActiveAccept;
	}
	/**
	 * Return the size of one character cell.
	 */
	public Dimension getCharDim()
	{
		return new Dimension(getCellWidth(), getCellHeight());
	}

}
