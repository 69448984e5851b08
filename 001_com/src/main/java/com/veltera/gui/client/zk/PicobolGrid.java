/*
 * Grid view that adapts ZKGridViewS to PicobolWidget. activeAccept is delegated to the superclass,
 * selfAct is ignored and always false, and it returns no image component.
 */
package com.veltera.gui.client.zk;

import org.zkoss.zk.ui.Component;

public class PicobolGrid extends ZKGridViewS implements PicobolWidget 
{
	public final String rcsid = "$Id: PicobolGrid.java,v 1.2 2006/10/17 10:23:35 devC Exp $";

	public PicobolGrid(RemoteGrid p, boolean paged) 
	{
		super(p, paged);
	}

	public boolean getActiveAccept() 
	{
		return super.getActiveAccept();
	}

	public boolean getSelfAct() 
	{
		return false;
	}

	public void setActiveAccept(boolean b) 
	{
		super.setActiveAccept(b);
	}

	/**
	 * Calls are ignored, so getSelfAct always reports false.
	 */
	public void setSelfAct(boolean b) 
	{
		return;
	}
	
	public Component getImageComponent() 
	{
	    return null;
	}

    public void setFontCmp(LocalFontCmp lfc) 
    {
        
    }
}
