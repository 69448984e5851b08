/*
 * JavaBean component that adds the PicobolWidget flags to ZKJavaBean. Only activeAccept is stored,
 * while selfAct is ignored and always false. It has no image component, and font components and
 * destroy do nothing.
 */
package com.veltera.gui.client.zk;

import org.zkoss.zk.ui.Component;

public class PicobolJavaBean extends ZKJavaBean implements PicobolWidget {

	public static final String rcsid = "$Id: PicobolJavaBean.java,v 1.20 2009/03/23 08:13:50 devA Exp $";

	private boolean activated;

	public PicobolJavaBean(final String className,
			final String initSign,
			final Object[] initParams) {
		// The class name, init signature and init parameters are passed unchanged to ZKJavaBean.
		super(className, initSign, initParams);
	}

	public boolean getActiveAccept() 
	{
		return activated;
	}

	public boolean getSelfAct() 
	{
		return false;
	}

	public void setActiveAccept(boolean b) 
	{
		activated = b;
	}

	public void setSelfAct(boolean b) 
	{
	}

	
	public Component getImageComponent() {
		return null;
	}

	public void setFontCmp(LocalFontCmp lfc) {
	    
	}
	
	public void destroy () {
	    
	}
}
