/*
 * Keeps an ordered list of RemoteRadioButtons and tracks which one is selected, turning the
 * previous choice off when the selection moves.
 */
package com.veltera.gui.client.awt;

import java.util.LinkedList;

public class RadioButtonGroup {
    public final String rcsid = "$Id: RadioButtonGroup.java,v 1.1 2005/09/26 10:58:17 acme Exp $";
    
	private LinkedList rbList = new LinkedList();
	
	 RemoteRadioButton selectedRB = null;
	 
	 public RemoteRadioButton getSelectedRadioButton() {
	 	return selectedRB;
	 }
	 
	 /**
	  * Only the old button's state is changed; the new one's state is left to the caller, and
	  * reselecting the same button changes nothing. The button need not be in the list.
	  */
	 public void setSelectedRadioButton(RemoteRadioButton rb) {
	 	RemoteRadioButton oldChoice = selectedRB;
	 	selectedRB = rb;
	 	if (oldChoice != null && oldChoice != rb) {
	 		oldChoice.setState(false);
	 	}
	 };
	 
	 /**
	  * Returns null for an index outside 0 to size minus 1, because the exception from the list is
	  * caught.
	  */
	 public RemoteRadioButton getElementAt(int idx) {
	 	try {
	 		return (RemoteRadioButton) rbList.get(idx); 
	 	} catch (Exception e) {
	 		return null;
	 	}
	 }
	 
	 public void addElement(RemoteRadioButton rb) {
	 	rbList.add(rb);
	 }
    
	public void removeElement(RemoteRadioButton rb) {
	    rbList.remove(rb);
	}
	 public int size() {
	 	return rbList.size();
	 }
}
