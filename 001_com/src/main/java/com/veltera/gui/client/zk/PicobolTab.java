/*
 * Tab widget that passes the multiline choice straight to its parent constructor and keeps the two
 * interface flags in fields. It has no image component, and its destroy and font hooks are empty.
 */
package com.veltera.gui.client.zk;

import org.zkoss.zk.ui.Component;

public class PicobolTab extends ZKTab implements PicobolWidget{
	public final String rcsid = "$Id: PicobolTab.java,v 1.3 2006/10/17 10:23:35 marco Exp $";
	
	private boolean activated, selfAct;

	public PicobolTab(boolean multiline)
	{
		super(multiline);
	}		
	
	@Override
	public void setActiveAccept(boolean b) {
		activated = b;
	}

	@Override
	public boolean getActiveAccept() {
		return activated;
	}

	@Override
	public void setSelfAct(boolean b) {
		this.selfAct = b;
	}

	@Override
	public boolean getSelfAct() {
		return selfAct;
	}

	/**
	 * Callers always get null here, so any code reading the image component must handle its
	 * absence.
	 */
	@Override
	public Component getImageComponent() {
		return null;
	}

	@Override
	public void destroy() {
	}
	@Override
	public void setFontCmp( LocalFontCmp font ) {
	}


}
