/*
 * Entry field that adapts ZKEntryField to PicobolWidget. Unlike most Picobol widgets, it does not
 * store activeAccept itself but passes it to the superclass. selfAct is ignored and always reads
 * false.
 */
package com.veltera.gui.client.zk;

import org.zkoss.zk.ui.Component;

/**
 * Visibility and the sclass and zclass styles are read from or applied to the inner textComponent,
 * not to this object.
 */
public class PicobolEntryField extends ZKEntryField implements PicobolWidget 
{
	public final String rcsid ="$Id: PicobolEntryField.java,v 1.4 2006/10/17 10:23:35 devC Exp $";

	/**
	 * Each constructor only forwards its arguments, with the factory, to the matching ZKEntryField
	 * constructor.
	 */
	public PicobolEntryField (GuiFactoryImpl gf, int formatType, String formatString, char fillchar) {
		super(gf, formatType, formatString, fillchar);
	}
	
	public PicobolEntryField (GuiFactoryImpl gf, 
							  boolean m, 
   							  String t, 
		  				      int rows, 
		  					  int cols) 
	{
		super(gf, m, t, rows, cols);
	}

	public PicobolEntryField(GuiFactoryImpl gf, boolean isSpinner) {
		super(gf, isSpinner);
	}

	public PicobolEntryField(GuiFactoryImpl gf, 
                             boolean isSpinner, 
                             boolean isNumeric) 
	{
		super(gf, isSpinner, isNumeric);
	}

	public void setActiveAccept(boolean b) 
	{
		super.setActiveAccept(b);
	}

	public boolean getActiveAccept() 
	{
		return super.getActiveAccept();
	}

	/**
	 * Calls are ignored, so getSelfAct below stays false whatever is passed.
	 */
	public void setSelfAct (boolean b) 
	{
		return;
	}
	
	public boolean getSelfAct () 
	{
		return false;
	}
	
	/**
	 * Reports the inner text component's visibility, so the field counts as hidden whenever that
	 * component is hidden.
	 */
	public boolean isVisible() {
		return textComponent.isVisible();
	}	

    public Component getImageComponent() {
	    return null;
    }
    
    public void setFontCmp(LocalFontCmp lfc) {
        
    }
    public void destroy () {
		
	}
	
    /**
     * Style classes go to the inner text component, where the field's visible styling is applied.
     */
    public void setSclass(String s) {
    	textComponent.setSclass(s);
    }
    public void setZclass(String s) {
    	textComponent.setZclass(s);
    }	
}
