package com.veltera.gui.client.swing;

import com.toedter.calendar.JSpinnerDateEditor;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Date entry field with a calendar button. A date change goes first through handleSetValue,
 * which may refuse it (the old date comes back); a press on the calendar button goes through
 * handleCalendarButtonMousePressed, which decides whether the calendar opens.
 */
public class DateEntry extends JPanel {

	protected MyDateEntry dateEntry;
	protected Date oldDate;
	protected DateEntryListener deListener;
	/**
	 * Set while the date is changed from code, so the property listener neither asks
	 * handleSetValue nor records the date.
	 */
	private boolean restoring;

	public DateEntry() {
		super(new BorderLayout());
		dateEntry = new MyDateEntry(new JSpinnerDateEditor());
		add(dateEntry, BorderLayout.CENTER);
		dateEntry.addPropertyChangeListener("date", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (restoring) {
					return;
				}
				Date nd = (Date) evt.getNewValue();
				if (handleSetValue(nd)) {
					// The refused date is replaced by oldDate; restoring keeps that reset from
					// being checked again.
					restoring = true;
					try {
						dateEntry.setDate(oldDate);
					} finally {
						restoring = false;
					}
				} else {
					// Only an accepted date becomes the value a later refusal goes back to.
					oldDate = nd;
				}
			}
		});
		JButton b = dateEntry.getCalendarButton();
		b.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				handleCalendarButtonMousePressed();
			}
		});
	}

	/**
	 * Only one listener is kept; a later call replaces the earlier one.
	 */
	public void addDateEntryListener(DateEntryListener l) {
		deListener = l;
	}

	public Date getDate() {
		return dateEntry.getDate();
	}

	/**
	 * Sets the date without asking the listener.
	 */
	public void setDate(Date d) {
		restoring = true;
		try {
			dateEntry.setDate(d);
			oldDate = d;
		} finally {
			restoring = false;
		}
	}

	public void setDateFormatString(String f) {
		dateEntry.setDateFormatString(f);
	}

	public void setEnabled(boolean b) {
		super.setEnabled(b);
		dateEntry.setEnabled(b);
	}

	/**
	 * Opens the calendar.
	 */
	public void showPopup() {
		dateEntry.intActionPerformed();
	}

	/**
	 * Returns true to refuse the change to val.
	 */
	protected boolean handleSetValue(Date val) {
		// By default every change is accepted.
		return false;
	}

	protected void handleCalendarButtonMousePressed() {
		showPopup();
	}
}
