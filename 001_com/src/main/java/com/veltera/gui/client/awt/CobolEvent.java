/*
 * An event object carrying a source plus a type and an id, both fixed at construction and read
 * through getters.
 */
package com.veltera.gui.client.awt;

import com.veltera.gui.Constants;

import java.util.EventObject;

public class CobolEvent extends EventObject implements Constants {
	public final String rcsid = "$Id: CobolEvent.java,v 1.1 2005/09/26 10:58:17 buildbot Exp $";

	private int type;
	private int id;

	public CobolEvent(Object src, int evtType, int evtId) {
		super(src);
		type = evtType;
		id = evtId;
	}

	public int getType() {
		return type;
	}

	public int getId() {
		return id;
	}
}
