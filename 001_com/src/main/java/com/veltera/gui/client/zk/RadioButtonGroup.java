/*
 * Holds the radio buttons of one group in a list and remembers which one is selected. Selecting
 * another button switches the previous one off through setState(false).
 */
package com.veltera.gui.client.zk;

import java.util.Vector;

/** 
 * Il gruppo di radio buttons 
 *
 */
public class RadioButtonGroup {
	public final String rcsid = "$Id: RadioButtonGroup.java,v 1.1 2005/09/26 11:21:45 gallaZa Exp $";
	private Vector rbList = new Vector();
	RemoteRadioButton selectedRB = null;
	
	public RemoteRadioButton getSelectedRadioButton() {
		return selectedRB;
	}

	/**
	 * No button is touched if nothing was selected before or if the same button is selected again.
	 * Passing null just forgets the selection.
	 */
	public void setSelectedRadioButton( RemoteRadioButton rbn ) {
		RemoteRadioButton oldChoice = selectedRB;
		selectedRB = rbn;
		if ( oldChoice != null && oldChoice != rbn )
			oldChoice.setState(false);
	}

	
	/**
	 * Any failure, such as an index outside 0 to size()-1, yields null instead of an exception.
	 */
	public RemoteRadioButton getElementAt( int idx ) {
		try {
			return (RemoteRadioButton)rbList.elementAt( idx );
		} catch ( Exception ex) {
			// restituisce null di default
			return null;
		}
	}

	public void addElement( RemoteRadioButton rbn ) {
		rbList.addElement( rbn );
	}
	
	public void removeElement( RemoteRadioButton rbn ) {
		rbList.remove( rbn );
	}

	public int size() {
		return rbList.size();
	}
	
}
