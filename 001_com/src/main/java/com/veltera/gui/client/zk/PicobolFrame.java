/*
 * Frame that adds the PicobolWidget flags to ZKFrame, storing activeAccept and selfAct as given.
 * setFontCmp and destroy do nothing.
 */
package com.veltera.gui.client.zk;

public class PicobolFrame extends ZKFrame implements PicobolWidget {

    public final String rcsid = "$Id$";

	private boolean activated;
	private boolean selfAct;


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
    
    public void setFontCmp(LocalFontCmp lfc) 
    {
        
    }

    public void destroy () 
    {
	    
    }
}
