/*
 * Radio button widget that keeps the active-accept and self-act flags of the widget interface in
 * plain fields. It always reports a zero margin, and its destroy and font hooks do nothing.
 */
package com.veltera.gui.client.zk;

import java.awt.Insets;

public class PicobolRadioButton extends ZKRadioButton implements PicobolWidget {
	public final String rcsid = "$Id: PicobolRadioButton.java,v 1.4 2007/04/19 08:27:53 gianni Exp $";
	private boolean activated, selfAct;
	
	/**
	 * The margin is always reported as zero, with a new Insets built on each call, so any margin
	 * set elsewhere is not returned here.
	 */
	public Insets getMargin() {
		return new Insets (0, 0, 0, 0);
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
	
	@Override
	public void destroy() {
	}
	
	@Override
	public void setFontCmp( LocalFontCmp font ) {
	}

}
