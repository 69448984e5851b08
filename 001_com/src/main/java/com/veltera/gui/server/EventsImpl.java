/*
 * A remote event sink bound to one target: a window, a control or a message box, set by the
 * constructor used. fireevent tries the window first, then the control, then the message box.
 * Control and JavaBean events are passed on only for a window target. The targets are transient
 * and are not serialised with the remote object.
 */
package com.veltera.gui.server;

import com.veltera.gui.Events;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.rmi.server.ServerRemoteObject;

import java.io.IOException;

public class EventsImpl
 extends ServerRemoteObject
 implements Events
{
transient public final String rcsid = "$Id: EventsImpl.java,v 1.8 2007/07/25 14:53:39 builduser Exp $";

static private final long serialVersionUID = 553546354637346L;

transient private BaseGUIControl bgc;
transient private BaseGUIWindow bgw;
transient private DisplayMessageBox dmb;

public EventsImpl(

) throws IOException
{
}

public EventsImpl(BaseGUIControl c) throws IOException
{
 bgc = c;
}

public EventsImpl(BaseGUIWindow w) throws IOException
{
 bgw = w;
}

public EventsImpl(DisplayMessageBox d) throws IOException
{
 dmb = d;
}

public int fireevent(RemoteRecordAccept rra)
	 throws IOException
{
 if (bgw != null)
  return bgw.fireevent(rra);

 if (bgc != null)
  return bgc.fireevent(rra);

 // Reached only when neither a window nor a control is set, so the message box must have been
 // given.
 return dmb.fireevent(rra);
}

public int controlfireevent(int serverid, RemoteRecordAccept rra)
	 throws IOException
{
 if (bgw != null)
  return bgw.controlfireevent(serverid, rra);

 // 4 is returned when there is no window to take the control event.
 return 4;
}

public int fireJavaBeanEvent(int serverid, RemoteRecordAccept rra)
		 throws IOException
{
 if (bgw != null)
  return bgw.javaBeanfireevent(serverid, rra);

 return 4;
}

}
