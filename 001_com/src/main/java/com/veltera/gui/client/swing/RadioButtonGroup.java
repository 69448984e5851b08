/*
 * Tracks a list of remote radio buttons and which one is currently selected, deselecting the
 * previous choice when a new one is set.
 */
package com.veltera.gui.client.swing;

import java.util.Vector;

public class RadioButtonGroup {
    public final String rcsid = "$Id: RadioButtonGroup.java,v 1.1 2005/09/26 11:21:45 devuser Exp $";
	private Vector<RemoteRadioButton> rbList;
	RemoteRadioButton selectedRB;

	public RadioButtonGroup() {
		super();
		rbList = new Vector<RemoteRadioButton>();
		selectedRB = null;
	}

	public RemoteRadioButton getSelectedRadioButton() {
		return selectedRB;
	}

	public void setSelectedRadioButton(RemoteRadioButton rb) {
		RemoteRadioButton oldChoice = selectedRB;
		selectedRB = rb;
		// Passing the current selection again changes nothing; passing null clears the selection
		// and deselects the old button.
		if (oldChoice != null && oldChoice != rb)
			oldChoice.setState(false);
	}

	/**
	 * An index out of range returns null rather than throwing.
	 */
	public RemoteRadioButton getElementAt(int idx) {
		try {
			return rbList.elementAt(idx);
		} catch (Exception e) {
		}
		return null;
	}

	public void addElement(RemoteRadioButton rb) {
		rbList.addElement(rb);
	}

	public void removeElement(RemoteRadioButton rb) {
		rbList.remove(rb);
	}

	public int size() {
		return rbList.size();
	}
}
