/*
 * Button that adds the PicobolWidget flags to ZKButton, keeping activeAccept and selfAct in
 * private fields. It reports a zero margin and no image component, and font components and destroy
 * have no effect.
 */
package com.veltera.gui.client.zk;

import java.awt.Insets;

import org.zkoss.zk.ui.Component;

public class PicobolButton extends ZKButton implements PicobolWidget 
{
	public final String rcsid = "$Id: PicobolButton.java,v 1.4 2007/04/12 14:45:33 devA Exp $";

	private int keyStatus;

	private boolean activated;
	private boolean selfAct;
	
	public PicobolButton()
	{
		super();
		// activated is still false at this point, so every new button starts with activeAccept
		// off.
		setActiveAccept(activated);
	}

	/**
	 * A new all-zero Insets is returned on each call, whatever margin ZKButton would give.
	 */
	public Insets getMargin()
	{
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

	public Component getImageComponent() {
	    return null;
	}

	public void setFontCmp(LocalFontCmp lfc) {
	    
	}

	public void destroy () {
	    
	}
}
