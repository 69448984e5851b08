/*
 * Checkbox that adds the PicobolWidget flags to ZKCheckBox and reports a fresh zero margin.
 * activeAccept and selfAct are stored as given, and setFontCmp and destroy do nothing.
 */
package com.veltera.gui.client.zk;

import java.awt.Insets;

public class PicobolCheckbox extends ZKCheckBox implements PicobolWidget
{
	public final String rcsid = 
		"$Id: PicobolCheckbox.java,v 1.5 2007/04/17 15:50:55 devA Exp $";

	private boolean activated;
	private boolean selfAct;

	public Insets getMargin() {
		return new Insets(0,0,0,0);
	}

	public void setActiveAccept(boolean b) {
		activated = b;
	}
	
	public boolean getActiveAccept() {
		return activated;
	}
	
	public void setSelfAct (boolean b) {
		selfAct = b;
	}
	
	public boolean getSelfAct () {
		return selfAct;
	}
	
	public void setFontCmp(LocalFontCmp lfc) {
	}
	
	public void destroy () {
	    
	}
}
