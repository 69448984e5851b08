/*
 * Fits the desktop browser component to the widget and web-browser interfaces. Two boolean flags,
 * active-accept and self-act, are stored and read back unchanged; the print, save, file-name,
 * value, destroy and event methods have empty bodies.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.client.PicobolWidget;

import java.awt.AWTEvent;
import java.net.URL;

/**
 * Swing JDIC implementation.
 *
 */
public class JDICWebBrowser extends DesktopWebBrowser 
	implements PicobolWidget, PicobolWebBrowser {
    public final String rcsid = "$Id$";
	
	private boolean activated;
	private boolean selfAct;
	
	/**
	 * Passes the URL straight to the desktop browser's constructor.
	 */
	protected JDICWebBrowser(URL url) {
		super(url);
	}
	
	public JDICWebBrowser() {}
	
	public void setActiveAccept(boolean b) {
		this.activated = b;
	}

	public void asyncProcessEvent(AWTEvent e) {
	}

	public boolean getActiveAccept() {
		return this.activated;
	}

	public void setSelfAct(boolean b) {
		this.selfAct = b;
	}

	public boolean getSelfAct() {
		return this.selfAct;
	}

	public void destroy() {
	}

	public void printContent(boolean prompt) {
	}

	public void printNoPrompt(boolean prompt) {
	}

	public void saveAs(boolean prompt) {
	}

	public void saveAsNoPrompt(boolean prompt) {
	}

	public void setFileName(String fileName) {
	}

	public void setValue(String value) {
	}
	
}
