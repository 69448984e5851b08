/*
 * A toolbar that lives inside a parent DisplayWindow and has a remote peer of its own. The
 * constructor makes the peer under the parent's object id, gets a server id from the parent, and
 * takes the parent's environment, font and colours. When controls are shown, their parameters are
 * gathered in a ParamVector, wrapped in one toolbar element that carries this object id and server
 * id, and queued for the parent window. Waiting-thread state, stored events, the control key and
 * the active control fall back to the parent. Only menu events are passed on to the COBOL side,
 * and they are reported as the parent's.
 */
package com.veltera.gui.server;

import com.veltera.gui.Constants;
import com.veltera.gui.GuiFactory;
import com.veltera.gui.LocLinkedList;
import com.veltera.gui.ParamElementBoolean;
import com.veltera.gui.ParamElementVectorToolB;
import com.veltera.gui.ParamVector;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.GuiDef;
import com.veltera.rts.ICobolVar;
import com.veltera.types.CobolVar;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ListIterator;

public class DisplayToolBar
	extends DisplayWindow
	implements Constants
{
public final String rcsid = 		"$Id: DisplayToolBar.java,v 1.33 2009/03/02 14:24:34 devuser Exp $";

protected boolean userColors = false;

protected DisplayWindow parentWindow = null;

private String toolTipText;
private ICobolVar toolTipTextCV;

private int controlPeerServerId;

/**
 * Drops the font, child list, parent and tooltip variable before super.clear() releases the rest.
 */
protected void clear()
{
 controlFont = null;
 childGraphics = null;
 parentWindow = null;
 toolTipTextCV = null;

 super.clear();
}

public DisplayToolBar(CobolGUIEnvironment envCbl, BaseGUIWindow btl)
{
 // Set before the try block, so the height holds even when creating the peer throws.
 setLines(2.1f);

 try
 {
  userColors = true;

  // With no window given, the environment's current window is the parent and env is the one passed
  // in. Otherwise btl must be a DisplayWindow, and its environment is used.
  if (btl == null)
   parentWindow = envCbl.getCurrentWindow();
  else
   parentWindow = (DisplayWindow)btl;

  if (btl == null)
   env = envCbl;
  else
   env = ((DisplayWindow)btl).getEnviroment();

  GuiFactory gf=ScreenUtility.getGuiFactory();

  // The peer is created under the parent's object id, and this object takes the peer's id so both
  // sides refer to the same id.
  controlPeer = gf.getDisplayToolbar(events, parentWindow.getTheObjectId());
  setTheObjectId(controlPeer.getTheObjectId());

  // Kept so the toolbar parameter vectors can be built, and released from the parent in destroy().
  controlPeerServerId = parentWindow.setServerId(this);

  paramCSWindow=new ParamVector();

  setControlFont(env.getDefaultFont());

  childGraphics = new LocLinkedList();

  if (parentWindow.getColor() != null)
  {
   // A colour object on the parent is copied whole; without one, only the background highlight is
   // taken.
   copyColor(parentWindow.getColor());
  }
  else
  {
   setBackHigh(parentWindow.getBackHighlight());

  }
 }
 catch(IOException _re)
 {
  // After this, construction just ends, and any field not yet set keeps its default.
  ScreenUtility.handleIOException(_re);
 }
}



/**
 * Intentionally empty: only the control font reaches the toolbar peer.
 */
void componentsetFont()
{}
void componentsetControlFont(FontCmp f)
{
 // The superclass stores the font first, so it is kept even when there is no peer yet to receive
 // it.
 super.componentsetControlFont(f);
 try
 {
  if (controlPeer != null)
   controlPeersetFont(f.getFontId(false));
 }
 catch(IOException _re)
 {
  ScreenUtility.handleIOException(_re);
 }
}

void componentsetSize(float height, float width)
{
 try
 {
  // The peer takes width before height, the reverse of this method's parameters.
  controlPeersetSize(width, height);
 }
 catch(IOException _re)
 {
  ScreenUtility.handleIOException(_re);
 }

}


/**
 * Scans the children in a linear pass while holding the list's lock. It returns the first one
 * whose clone source is the very same object as bgc, or null when none matches or the list has
 * been cleared.
 */
public BaseGUIControl searchClone(BaseGUIControl bgc)
{
 BaseGUIControl Return = null;

 if (childGraphics != null)
 {
  synchronized(childGraphics)
  {
	ListIterator ctlLI = childGraphics.listIterator(0);

    while (ctlLI.hasNext())
    {
     BaseGUIControl ctl = (BaseGUIControl)ctlLI.next();

     if (ctl.getCloneSource() == bgc)
     {
      Return = ctl;
      break;
     }
    }
  }
 }

 return Return;
}

public void destroy()
{
 // The toolbar and its server id are removed from the parent before super.destroy(). parentWindow
 // is cleared afterwards, so a second call skips this step.
 if (parentWindow != null)
 {
  parentWindow.deleteChildToolBar(this);
  parentWindow.delServerId(controlPeerServerId);
 }

 super.destroy();

 parentWindow = null;
}
	public void display(BaseGUIControl bgc, BaseGUIControl parent, ParamVector param, boolean showdisplay, boolean sendlocation)
	{
		// The flag is set before the generic display runs, so that code already sees the control
		// as part of a toolbar.
		bgc.isInToolBar=true;
		super.display(bgc,parent,param,showdisplay,sendlocation);
	}
	public void display()
	{
	 // Sends cell, size, colour, popup menu and tooltip to the peer, in this order.
	 displaysetCell();
	 displaysetSize();
	 displaysetColor();
	 displaysetPopupMenu();
	 displaysetToolTipText();
	}

public BaseGUIControl display(DisplayWindow dw, BaseGUIControl cv)
{
	BaseGUIControl Return = cv;
	ParamVector paramCS=dw.getParamCSWindow();

	// Only a control with no child controls is displayed in create-only mode; the flag is reset
	// right after the display.
	setCreateOnlyTD(!cv.getContainsChildCTRL());
	
	// A control that is not yet a clone is cloned through dw, and the clone is what gets displayed
	// and returned.
	if (!cv.isClone())
	 Return = dw.loadClone(cv, (BaseGUIControl)null, paramCS);
	Return.setOperationTime(BaseGUIControl.DISPLAY_TIME);

	setCurrentLC(Return,paramCS);

	display(Return,null,paramCS,true,true);

	setCreateOnlyTD(false);

	setColumns(parentWindow.getColumns());

	// The end-of-display marker must be the last element, added before the whole vector is wrapped
	// and queued for dw.
	paramCS.add(new ParamElementBoolean(ParamsValues.P_END_DISPLAY,true));
	ParamVector pv = new ParamVector();
	pv.addElement(new ParamElementVectorToolB(ParamsValues.P_C_VECTOR_PARAM_TOOL_B,this.getTheObjectId(),controlPeerServerId, paramCS));
	env.enqueueParams(dw,pv);
	pv.removeAllElements();pv=null;

	// dw's parameter vector is emptied and dropped once queued, so the next display starts a fresh
	// one.
	if (dw.paramCSWindow != null)
	{
	 dw.paramCSWindow.removeAllElements();
	 dw.paramCSWindow=null;
	}

	removeServerObjectO(Return);

	return(Return);
}


public BaseGUIWindow componentendDisplay()
{
 // display() runs before paramCSWindow is handed to the parent and sent, so the peer settings are
 // applied first.
 display();

 if (parentWindow != null)
	 parentWindow.addChildToolBar(
			 this,
			 paramCSWindow,
			 parentWindow.getTheObjectId());

 sendParams(paramCSWindow);

 return this;
}

/**
 * Position, title, resizing and size limits belong to the parent window, so each of these
 * overrides does nothing.
 */
void componentsetAtLine(float al, boolean extloc)
{}
void componentsetAtLine(float al)
{
}
void componentsetAtColumn(float ac, boolean extloc)
{}
void componentsetAtColumn(float ac)
{
}

void componentsetTitle(String t)
{
}
void componentsetResizable(boolean t)
{}

void componentsetTitleBar(boolean tb)
{}
void componentsetAutoMinimize(boolean tb)
{}
void componentsetAutoResize(boolean tb)
{}
void componentsetMinSize(int ms)
{ }
void componentsetMaxSize(int ms)
{ }

void componentsetMinLines(int ml) { }
void componentsetMaxLines(int ml) { }

void componentsetMinSize(CobolVar ms) { }
void componentsetMinSize(ICobolVar ms) { }

void componentsetMaxSize(CobolVar ms) { }
void componentsetMaxSize(ICobolVar ms) { }

void componentsetMinLines(CobolVar ml) { }
void componentsetMinLines(ICobolVar ml) { }

void componentsetMaxLines(CobolVar ml) { }
void componentsetMaxLines(ICobolVar ml) { }

void componentsetAcceptDisplayFont(FontCmp f)
{ }

void componentsetAtLocation()
{ }
void componentsetPopupArea()
{ }

/**
 * No checks are made; the toolbar is returned as it is.
 */
BaseGUIWindow componentcheck()
{ return this; }

public DisplayWindow getParentWindow()
{
 return(parentWindow);
}

public void displaysetToolTipText()
{
 modifyToolTipText(toolTipText);
}
public BaseGUIWindow setToolTipText(CobolVar cv)
{
 return setToolTipText((ICobolVar)cv);
}
public BaseGUIWindow setToolTipText(ICobolVar cv)
{
 // Takes the variable's text at once. A null variable leaves the earlier text in place. Nothing
 // reaches the peer until displaysetToolTipText().
 toolTipTextCV = cv;
 if (cv != null)
  toolTipText = cv.toString();

 return this;
}
public BaseGUIWindow setToolTipText(String ttt)
{
 // Stores the text only; the peer is not told.
 toolTipText = ttt;

 return this;
}

public BaseGUIWindow modifyToolTipText(CobolVar cv)
{
 return modifyToolTipText((ICobolVar)cv);
}
public BaseGUIWindow modifyToolTipText(ICobolVar cv)
{
 // cv must not be null.
 modifyToolTipText(cv.toString());

 return this;
}
public BaseGUIWindow modifyToolTipText(String ttt)
{
 // The text is always stored, but the peer is updated only when it is non-null, so null leaves the
 // peer's earlier tooltip.
 toolTipText = ttt;

 if (toolTipText != null)
 {
  try
  {
   controlPeer.setToolTipText(toolTipText);
  }
  catch(IOException _re)
  {
   ScreenUtility.handleIOException(_re);
  }
 }

 return this;
}

public BaseGUIWindow getToolTipText(CobolVar dest)
{
 return getToolTipText((ICobolVar)dest);
}
public BaseGUIWindow getToolTipText(ICobolVar dest)
{
 // A null destination is ignored, and unset text is written as an empty string.
 if (dest != null)
  dest.set(toolTipText != null ? toolTipText : "");

 return this;
}
public int event(RemoteRecordAccept rra)
{
 // For init-menu and end-menu events, event data 2 is replaced by the popup menu variable's value
 // when one is set. Event types other than the three menu types return 0 without firing.
 int ed2=rra.getEventData2();

 switch (rra.getEventType())
 {
 case GuiDef.MSG_MENU_INPUT:
  break;
 case GuiDef.MSG_INIT_MENU:
 case GuiDef.MSG_END_MENU:
  if (popupMenuCV != null)
   ed2 = popupMenuCV.toint();
  break;
 default:
  return 0;
 }

 // The parent window is given as the source, so the program sees the event as the parent's.
 CobolRecordAccept cra = new CobolRecordAccept(rra.getRecordType(), rra.getKeyStatus(),
                                               rra.getEventType(), parentWindow, null,
                                               rra.getEventData1(), ed2,
                                               rra.getTerminationGenerates(),
                                               rra.getExceptionGenerates(), rra.getResponse());
 cra.setAllData(rra.getAllData());

	return env.fireCobolRecordAccept(cra);
}

/**
 * Events of these kinds do nothing on a toolbar and return 0.
 */
public int event(int eventId)
{
 return 0;
}
public int event(KeyEvent evt, int cobFun)
{
 return 0;
}
public int event(AWTEvent evt)
{
 return 0;
}
/**
 * Modality is ignored for a toolbar.
 */
public BaseGUIWindow setModal(boolean m)
{
 return this;
}
public boolean isThreadWaiting()
{
 // false when there is no parent.
 return(parentWindow != null ? parentWindow.isThreadWaiting() : false);
}

public void setThreadWaiting(CobolRecordAccept cra)
{
 if (parentWindow != null)
  parentWindow.setThreadWaiting(cra);
}

protected void setParentWindow(BaseGUIControl bgc, DisplayWindow dw)
{
 // dw must actually be a DisplayToolBar, or the cast throws.
 bgc.setParentToolBar((DisplayToolBar)dw);
}

void setCurrentWindow(DisplayWindow newcurrent)
{ }

public int getControlKey()
{
 // With no key of its own, the toolbar reads and writes the parent's key. setControlKey returns v
 // in both cases.
 if (controlKey == null)
  return parentWindow.getControlKey();

 return super.getControlKey();
}
protected int setControlKey(int v)
{
 if (controlKey == null)
  parentWindow.setControlKey(v);
 else
  super.setControlKey(v);

 return v;
}

public BaseGUIControl getActiveControl()
{
 BaseGUIControl Return = super.getActiveControl();

 // When the toolbar has no active control, the parent's is used.
 if ((Return == null) && (parentWindow != null))
  Return = parentWindow.getActiveControl();

 return( Return);
}
void setEvent(CobolRecordAccept cra)
{
 // Events are stored on and read from the parent. Without a parent they are dropped, and getEvent
 // returns null.
 if (parentWindow != null)
    parentWindow.setEvent(cra);
}
CobolRecordAccept getEvent()
{
 if (parentWindow != null)
  return parentWindow.getEvent();
 return null;
}

public int getControlPeerServerId()
{
 return(controlPeerServerId);
}

/**
 * Does the same wrapping as display(dw, cv), but uses this toolbar's own paramCSWindow and the
 * parent as the target. Without a parent it does nothing. Afterwards the parent's vector is
 * cleared, not this one.
 */
public void enqueueParams()
{
 if (parentWindow != null)
 {
  DisplayWindow dw = parentWindow;
  ParamVector pv = new ParamVector();
  pv.addElement(new ParamElementVectorToolB(ParamsValues.P_C_VECTOR_PARAM_TOOL_B,this.getTheObjectId(),controlPeerServerId, paramCSWindow));
  env.enqueueParams(dw,pv);
  pv.removeAllElements();pv=null;

  if (dw.paramCSWindow != null)
  {
   dw.paramCSWindow.removeAllElements();
   dw.paramCSWindow=null;
  }
 }
}

}
