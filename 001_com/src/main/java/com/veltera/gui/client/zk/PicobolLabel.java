/*
 * Label that adds the PicobolWidget flags to ZKLabel, storing activeAccept and selfAct in private
 * fields. setBounds only forwards to ZKLabel, and font components, the image component and destroy
 * have no effect.
 */
package com.veltera.gui.client.zk;

import org.zkoss.zk.ui.Component;

public class PicobolLabel extends ZKLabel implements PicobolWidget 
{
	public final String rcsid ="$Id: PicobolLabel.java,v 1.3 2007/04/12 14:45:33 devA Exp $";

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

	public void setBounds(int x,int y,int w,int h) 
	{
		super.setBounds(x, y, w, h);
	}

    public Component getImageComponent() {
	    return null;
    }

    public void setFontCmp(LocalFontCmp lfc) {
        
    }   
    public void destroy () {
	    
    }

}
