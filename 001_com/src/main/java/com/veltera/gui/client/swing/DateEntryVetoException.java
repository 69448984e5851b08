package com.veltera.gui.client.swing;

/**
 * Thrown by a DateEntryListener to refuse a date change or the opening of the calendar.
 */
public class DateEntryVetoException extends Exception {

	/**
	 * Carries no message or date; throwing it is the whole signal.
	 */
	public DateEntryVetoException() {
	}
}
