/*
 * List box that adds the PicobolWidget flags to ZKListBox. activeAccept is kept in a
 * package-visible field, selfAct is ignored and always false, and no image component is returned.
 */
package com.veltera.gui.client.zk;

import org.zkoss.zk.ui.Component;

public class PicobolListBox extends ZKListBox implements PicobolWidget
{
	public final String rcsid = 
		"$Id: PicobolListBox.java,v 1.4 2006/10/17 10:23:35 devC Exp $";

	boolean activated;

	public PicobolListBox(GuiFactoryImpl gf, 
						  RemoteListBox par, 
						  boolean paged, 
						  boolean noSearch,
						  boolean stylebutton1) 
	{
		// All five arguments, including the parent RemoteListBox, are passed unchanged to
		// ZKListBox.
		super(gf, par, paged, noSearch, stylebutton1);
	}

	public void setActiveAccept(boolean b) 
	{
		activated = b;
	}

	public boolean getActiveAccept() 
	{
		return activated;
	}

	public boolean getSelfAct() 
	{
		return false;
	}

	public void setSelfAct(boolean b)
	{
		return;
	}

    public Component getImageComponent() 
    {
	    return null;
    }
}
