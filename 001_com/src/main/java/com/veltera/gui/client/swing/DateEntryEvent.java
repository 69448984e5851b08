package com.veltera.gui.client.swing;

import java.util.Date;
import java.util.EventObject;

/**
 * A date entry is about to change its date (to getDate()) or to open its calendar.
 */
public class DateEntryEvent extends EventObject {

	private Date date;

	/**
	 * Used for the calendar opening; getDate() then returns null.
	 */
	public DateEntryEvent(PicobolDateEntry source) {
		super(source);
	}

	public DateEntryEvent(PicobolDateEntry source, Date date) {
		super(source);
		this.date = date;
	}

	public Date getDate() {
		return date;
	}
}
