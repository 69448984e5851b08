/*
 * Date entry that adds the PicobolWidget flags to ZKDateEntry, storing activeAccept and selfAct in
 * private fields. It has no image component, and font components and destroy are ignored.
 */
package com.veltera.gui.client.zk;

import org.zkoss.zk.ui.Component;

public class PicobolDateEntry extends ZKDateEntry implements PicobolWidget {
    public final String rcsid ="$Id";

	private boolean activated;
	private boolean selfAct;

    /**
     * isSpinner is handed straight to ZKDateEntry.
     */
    public PicobolDateEntry(boolean isSpinner) {
         super( isSpinner);
    }

	public void setActiveAccept(boolean b) 
	{
		activated = b;
	}

	public boolean getActiveAccept() 
	{
		return activated;
	}
	
	public void setSelfAct (boolean b) 
	{
		selfAct = b;
	}
	
	public boolean getSelfAct () 
	{
		return selfAct;
	}
	
	public Component getImageComponent() 
	{
		return null;
	}

    public void setFontCmp(LocalFontCmp lfc) 
    {
        
    }

    public void destroy () 
    {
	    
    }

}
