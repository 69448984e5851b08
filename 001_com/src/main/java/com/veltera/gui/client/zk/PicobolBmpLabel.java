/*
 * Bitmap label that adds the PicobolWidget flags to ZKBmpLabel, storing activeAccept and selfAct
 * in private fields. It returns no image component, ignores font components, and its destroy does
 * nothing.
 */
package com.veltera.gui.client.zk;

import org.zkoss.zk.ui.Component;

public class PicobolBmpLabel extends ZKBmpLabel implements PicobolWidget
{
	public final String rcsid = 
		"$Id: PicobolBmpLabel.java,v 1.2 2006/10/17 10:23:35 devC Exp $";

	private boolean activated;
	private boolean selfAct;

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
	
	public Component getImageComponent() {
	    return null;
	}

	public void setFontCmp(LocalFontCmp lfc) {
	}
	
	public void destroy () {
	    
	}
}
