/*
 * A JavaBean host that records an active-accept flag for PicobolWidget callers without changing
 * any event handling. selfAct is not supported and events given to asyncProcessEvent are ignored.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.client.PicobolWidget;

import java.awt.AWTEvent;

public class PicobolJavaBean extends JavaBean implements PicobolWidget {

    public static final String rcsid = "$Id: PicobolJavaBean.java,v 1.20 2009/03/23 08:13:50 jdoe Exp $";

    private boolean activated = false;


	/**
	 * All arguments go unchanged to the JavaBean constructor; activated starts out false.
	 */
	public PicobolJavaBean(String beanClass, String beanCategory, Object[] initArgs, boolean highActivity, boolean
	      longRunning) {
		super(beanClass, beanCategory, initArgs, highActivity, longRunning);
	}


	/*
	 * (non-Javadoc)
	 * @see com.veltera.gui.client.PicobolWidget#getActiveAccept()
	 */
	public boolean getActiveAccept() {
		// Returns only what setActiveAccept last stored, false if it was never called.
		return activated;
	}

	
	/*
	 * (non-Javadoc)
	 * @see com.veltera.gui.client.PicobolWidget#getSelfAct()
	 */
	public boolean getSelfAct() {
		// Fixed at false; setSelfAct ignores its argument.
		return false;
	}


	/*
	 * (non-Javadoc)
	 * @see com.veltera.gui.client.PicobolWidget#setActiveAccept(boolean)
	 */
	public void setActiveAccept(boolean a) {
		// Stored only; nothing else in this class reads it.
		activated = a;
	}

	/*
	 * (non-Javadoc)
	 * @see com.veltera.gui.client.PicobolWidget#asyncProcessEvent(java.awt.AWTEvent)
	 */
	public void asyncProcessEvent(AWTEvent e) {		
	}

	/*
	 * (non-Javadoc)
	 * @see com.veltera.gui.client.PicobolWidget#setSelfAct(boolean)
	 */
	public void setSelfAct(boolean selfAct) {
	}

}
