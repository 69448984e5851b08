/*
 * Control with no peer type that accepts every property and style call and does nothing with it.
 * Both property setters return "1", it reports no style names, empty property names, and zero
 * termination and exception values.
 */
package com.veltera.gui.server;

import com.veltera.rts.ICobolVar;

import java.io.IOException;

public class CobolGUIControl extends PlainTextControl 
{
    public final String rcsid = "$Id: CobolGUIControl.java,v 1.6 2007/10/08 15:08:15 asmith Exp $";
	
    public CobolGUIControl(
			   String n,
			   ICobolVar parent,	
			   CobolGUIEnvironment env)
    {
        super(n,parent,env);
        controlPeerType  = NULL_TYPE;
    }
	
    protected  void componentDisplayProp() throws IOException
    {
    }
	
    protected String componentsetProp(int key, ICobolVar valCV, int length, boolean haveGiving)
    {
        return "1";
    }
	
    protected String componentsetProp(int key, String[] values, boolean haveGiving)
    {
        return "1";
    }
	
    protected void initialize()
    {
		
    }

    /**
     * Moves the server id assigned by super.initialize into controlPeerServerIdHG, clears
     * controlPeerServerId and returns false.
     */
    protected boolean initialize(DisplayWindow dw)
    {
        super.initialize(dw);
        controlPeerServerIdHG    = controlPeerServerId;
        controlPeerServerId      = 0;
        return false;
    }
	
    protected void componentsetStyle(String style) throws IOException
    {
    }
	
    protected String[] getStyleName(int style)
    {
        return null;
    }
    protected String getPropName(int propId)
    {
        return "";
    }
	
    protected int getTerminationValue()
    {
        return 0;
    }
	
    protected int getExceptionValue()
    {
        return 0;
    }
}
