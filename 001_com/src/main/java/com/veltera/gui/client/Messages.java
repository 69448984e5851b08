/*
 * Supplies the localized texts of the yes, no, ok and cancel messages, fetched once through
 * Factory.getSysMsg when the class loads.
 */
package com.veltera.gui.client;

import com.veltera.gui.MessagesNames;
import com.veltera.rts.Factory;

import java.util.Hashtable;

/*
 *	ACU GUI Client - Element messages
 */

public class Messages implements MessagesNames {

	public final String rcsid ="$Id: Messages.java,v 1.2 2008/08/25 12:29:35 user2 Exp $";

	private static class Message {

		private String name;
		private String description;

		Message(String n, String desc) {
			name = n;
			description = desc;
		}
	}

	private static final Message msgArray[] = {

		new Message("yes", Factory.getSysMsg("msg_yes")),
		new Message("no", Factory.getSysMsg("msg_no")),
		new Message("ok", Factory.getSysMsg("msg_ok")),
		new Message("cancel", Factory.getSysMsg("msg_cancel"))

	};
	
	/**
	 * Each instance has its own table, but the Message objects in it come from the shared static
	 * array. A modifyMessage call on one instance therefore changes the text every instance
	 * returns.
	 */
	private Hashtable msgTable = new Hashtable(msgArray.length);

	public Messages () {
		for (int i = 0; i < msgArray.length; i++) {
			msgTable.put(msgArray[i].name, msgArray[i]);
		}
	}

	/**
	 * Names not in the table are ignored.
	 */
	public void modifyMessage (String name, String newDescription) {
	  Message m = (Message) msgTable.get(name);
	  if (m != null) {
		 m.description = newDescription;
	  }
	}

	public String getMessage (String name) {
	  Message m = (Message) msgTable.get(name);
	  if (m != null) {
		 return m.description;
	  }
	  // An unknown name yields an empty string rather than null.
	  return "";
	}
}
