/*
 * Bar widget that adds the PicobolWidget flags to ZKBar: activeAccept and selfAct are kept in
 * private fields and returned as set. It reports no image component, ignores font components, and
 * its destroy does nothing, as in the other Picobol widgets.
 */
package com.veltera.gui.client.zk;

import java.awt.Color;

import org.zkoss.zk.ui.Component;

public class PicobolBar extends ZKBar implements PicobolWidget
{
	public final String rcsid = 
		"$Id: PicobolBar.java,v 1.3 2007/04/16 10:01:58 devB Exp $";

	private boolean activated;
	private boolean selfAct;
	
    public PicobolBar() 
    {
	    super();
	}

    /**
     * The orientation value is passed unchanged to the ZKBar constructor.
     */
    public PicobolBar(int or) { 
	    super(or);  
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

	public void setForeground(Color c) {
     	super.setForeground(c);
	}
		
	public Component getImageComponent() {
	    return null;
	}

	public void setFontCmp(LocalFontCmp lfc) {
	}
	
	public void destroy () {
	    
	}
}
