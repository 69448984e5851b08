/*
 * Builds and shows a message box for the COBOL runtime and reports which button closed it. Chained
 * setters collect text, title, type, icon and default button. show() either opens a remote box
 * through the GUI factory or only prints the text, depending on a config property. Events from the
 * remote box come back through fireevent as CobolRecordAccept records, and msgboxEvent stores
 * their event type in RESULT, which show() returns.
 */
package com.veltera.gui.server;

import com.veltera.gui.Constants;
import com.veltera.gui.Events;
import com.veltera.gui.GuiFactory;
import com.veltera.gui.RemoteContainer;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.Config;
import com.veltera.rts.Factory;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.types.CobolNum;
import com.veltera.types.CobolVar;
import com.veltera.types.ObjectVar;

import java.io.IOException;
import java.util.Vector;

public class DisplayMessageBox implements Constants {
    public final String rcsid = "$Id: DisplayMessageBox.java,v 1.15 2008/06/16 13:22:03 devuser Exp $";
  CobolGUIEnvironment env;
  String text;
  String title=null;
  int type, btnDefault, icon;
  boolean end=false;
  byte []resultBytes=Factory.getMem(4);
  /**
   * RESULT is a 4-byte object variable over resultBytes, and the same instance is returned by
   * every show() call.
   */
  ObjectVar RESULT = Factory.getVarObject(resultBytes,0,4,false,null,null,null,"RESULT",false,0,0,false,false,false);
  Events events;
  
  RemoteContainer rmb = null;
  int rmbId = -1;
  
    private Vector eventStack = new Vector();	

  public DisplayMessageBox(CobolGUIEnvironment envCbl){  
    text = ""; 
    type = 1; 
    icon = 1; 
    btnDefault = 1;
    env=envCbl;

	try {
		// If EventsImpl cannot be built, the IOException is handled here and events stays null.
		events = new EventsImpl(this);
	} catch (IOException e) {
		ScreenUtility.handleIOException(e);
	}
  }
  
  public DisplayMessageBox setText(String t) { 
    text = t; 
    return this; 
  }
  
	public DisplayMessageBox setTitle(String t) {
		String tmp = t;
		title = t;
		// a null or blank title is taken from the first visible output window
		if (t == null || tmp != null && tmp.trim().length() == 0) {
			DisplayWindow wnd = env.searchOutputWindow();
			// The walk climbs while a window is hidden and still has a parent, so a hidden root
			// window still supplies the title.
			while (wnd != null && !wnd.isVisible()
					&& wnd.getParentWnd() != null)
				wnd = wnd.getParentWnd();
			if (wnd != null) {
				title = wnd.getTitle();
			}
		}
		return this;
	}

  public DisplayMessageBox setTitle(CobolVar tCV) { 
  	return setTitle((ICobolVar)tCV);
  }
  public DisplayMessageBox setTitle(ICobolVar tCV) { 
  	// Unlike the String overload, this version applies no fallback for a blank title.
  	title = tCV.toString();
    return this; 
  }
  public DisplayMessageBox setType(float t) { 
    type = (int)t; 
    return this; 
  }
  public DisplayMessageBox setType(CobolVar tCV) { 
  	return setType((ICobolVar)tCV);
  }
  public DisplayMessageBox setType(ICobolVar tCV) { 
  	// A non-numeric variable leaves the current type unchanged; setIcon and setDefault follow the
  	// same rule.
  	if(tCV instanceof INumericVar) type = ((INumericVar)tCV).integer();
    return this; 
  }
  public DisplayMessageBox setIcon(float t) {  
    icon = (int)t; 
    return this; 
  }
  public DisplayMessageBox setIcon(CobolVar tCV) {  
  	return setIcon((ICobolVar)tCV);
  }
  public DisplayMessageBox setIcon(ICobolVar tCV) { 
  	if(tCV instanceof INumericVar) icon = ((INumericVar)tCV).integer();
    return this; 
  }
  public DisplayMessageBox setDefault(float t) {    
    btnDefault = (int)t; 
    return this; 
  }
  public DisplayMessageBox setDefault(CobolVar tCV) {    
  	return setDefault((ICobolVar)tCV);
  }
  public DisplayMessageBox setDefault(ICobolVar tCV) {
  	if(tCV instanceof INumericVar) btnDefault = ((INumericVar)tCV).integer();
    return this; 
  }
  
  
    public DisplayMessageBox show(ICobolVar dest) {
        // dest receives the integer value of RESULT after the box has been shown.
        if (dest != null) 
            dest.set(show().toint());
        else
            show();
        return this;
    }

  public ObjectVar show() {
      // A value of 0 opens a remote box, 1 prints "[title] text" to standard output, and any other
      // value prints it to standard error. In the two print modes RESULT is not updated and keeps
      // its previous value.
      switch(Config.getProperty("veltera.exception_message", 0)) {
      case 0:
          int Return = 0;
          DisplayWindow wnd;
          int wId = -1;
          FontCmp font = null;
          if (env == null) {
              env = ScrFactory.getGUIEnviroment();
          }
          wnd = env.searchOutputWindow();
          if (wnd != null) {
              font = wnd.getControlFont();
              wId = wnd.getTheObjectId();
              // The title is applied again once an output window is known, so a blank title can
              // take that window's title.
              setTitle(title);
              env.dequeueWindow(wnd);
          }
          if (font == null) 
              font = FontCmp.getDefaultFont();
          GuiFactory gf = ScreenUtility.getGuiFactory();

          try {
              rmb = gf.getMessageBox(
                  events, wId, font.getFontId(false),
                  ScreenUtility.removeLowValues(text.trim()), 
                  title, type, icon, btnDefault);
              rmbId = rmb.getTheObjectId();
          } catch (IOException e) {
              ScreenUtility.handleIOException(e);
          }
          // manageMsgBox runs even if creation failed. The remote box is destroyed only after that
          // call returns, and only when rmb was created.
          this.env.manageMsgBox(this);

          if (rmb != null) {
              try {
                  rmb.destroy();
              } catch (IOException e) {
                  ScreenUtility.handleIOException(e);
              }
          }
          break;
      case 1:
          Factory.displayUponSysOut(true, "["+title+"] "+text);
          break;
      default:
          Factory.displayUponSysErr(true, "["+title+"] "+text);
          break;
      }

	return RESULT;
  }  
  
  
  public int fireevent(RemoteRecordAccept rra) {
	  // A remote event is wrapped as a record that carries this box and asks for no client
	  // response. The environment's result is passed back to the caller.
	  return env.fireCobolRecordAccept(new CobolRecordAccept(this,
				rra.getRecordType(),
				rra.getEventType(), false));
		
  }
  
	public void msgboxEvent(CobolRecordAccept rra) {
		// The event type is stored as a whole number with no decimals, and show() returns it as
		// the result.
		RESULT.set(new CobolNum(rra.getEventType(),0),false,false);
	}
  
  
    void setEvent(CobolRecordAccept cra){
	// eventStack is a FIFO queue despite its name: events are added at the end and getEvent
	// removes the oldest first, returning null when the queue is empty.
	eventStack.addElement(cra);
    }

    CobolRecordAccept getEvent(){
	if(eventStack.size() > 0){
	    return (CobolRecordAccept)eventStack.remove(0);
	}
	return null;
    }
}
