package com.veltera.gui.client.zk;

import com.veltera.gui.MessagesNames;
import com.veltera.rts.Factory;

import java.util.Hashtable;

public class Messages implements MessagesNames
{
	public final String rcsid = "$Id: Messages.java,v 1.2 2008/08/25 12:29:35 devA Exp $";


	private static class Message {
		private String name;
		private String description;

		Message(String n, String desc) {
			this.name = n;
			this.description = desc;
		}
	}

	/**
	 * Descriptions are read through Factory.getSysMsg once, when the class loads.
	 */
	private final static Message msgArray[] = {
			new Message("yes",    Factory.getSysMsg("msg_yes")),
			new Message("no",     Factory.getSysMsg("msg_no")),
			new Message("ok",     Factory.getSysMsg("msg_ok")),
			new Message("cancel", Factory.getSysMsg("msg_cancel"))
	};
	
	/**
	 * Sized to the array, and keyed by each message's name.
	 */
	private final static Hashtable msgTable = new Hashtable(msgArray.length);

	/* initially fills the HashTable with the elements of the array msgArray */
	static {
		for (int i = 0; i < msgArray.length; i++) {
			msgTable.put(msgArray[i].name, msgArray[i]);
		}

	}

	/* modifies the description of a message */
	public static void modifyMessage(String name, String newDescription) {
		Message m = (Message)msgTable.get(name);
		if (m != null) {
			m.description = newDescription;
		}
	}

	/* Returns the description associated to a message
	 * identified by name.
	 * @param name identifies the message from which we want the description
	 * @return the currently assigned description
	 */
	public static String getMessage(String name) {
		Message m = (Message)msgTable.get(name);
		if(m != null) {
			return m.description;
		} else {
			// An unknown name returns an empty string, never null.
			return "";
		}
	}
}
