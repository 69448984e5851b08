/*
 * Extends the date chooser so it starts with no date and its own action handler does nothing;
 * intActionPerformed runs the inherited action explicitly with a null event, and package-visible
 * getters expose the inherited popup and calendar.
 */
package com.veltera.gui.client.swing;

import com.toedter.calendar.JCalendar;
import com.toedter.calendar.JDateChooser;
import com.toedter.calendar.JSpinnerDateEditor;

import java.awt.event.ActionEvent;

import javax.swing.JPopupMenu;

class MyDateEntry extends JDateChooser {
	private static final long serialVersionUID = 1L;

	public static final String rcsid = "$Id: DateEntry.java,v 1.7 2008/11/24 16:13:44 user2 Exp $";

	public MyDateEntry (JSpinnerDateEditor editor) {
		super(editor);
		setDate(null);
	}
	JPopupMenu getPopup() {
		return popup;
	}
    public void actionPerformed(ActionEvent e) {}
    void intActionPerformed() {
    	super.actionPerformed(null);
    }
    public JCalendar getJCalendar() {
    	return jcalendar;
    }
}
