/*
 * Shows an exception as a modal, resizable ZK window with an error icon, the message, an OK button
 * and a ">>" button that reveals the trace in a read-only text area. One constructor attaches the
 * window to the environment manager's first page, building it only between enableDesktop() and
 * disableDesktop(); the other attaches it to an owner window's page. Closing the window or
 * pressing OK runs endErrorBox and then detaches the window.
 */
package com.veltera.gui.client.zk;

import com.veltera.rts.Config;

import java.io.IOException;

import org.zkoss.image.AImage;
import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.Page;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zkex.zul.Borderlayout;
import org.zkoss.zkex.zul.Center;
import org.zkoss.zkex.zul.South;
import org.zkoss.zul.Button;
import org.zkoss.zul.Hbox;
import org.zkoss.zul.Image;
import org.zkoss.zul.Label;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Vbox;
import org.zkoss.zul.Window;

public class ZKErrorBox extends Window {
	public final String rcsid = "$Id: SwingErrorBox.java,v 1.5 2009/01/16 10:10:24 devuser Exp $";
	private String trace;
	private boolean showDetails;
	private GuiFactoryImpl gf;
	private Page page;
	private Desktop dsk;
	private ZKEnvManager zkenvmng;

	/**
	 * When enableDesktop() returns false the window is created with no content and no page. A
	 * factory without a manager gets a new one built with null.
	 */
	public ZKErrorBox(GuiFactoryImpl gf, String message, String trace) {
		super("Exception caught!", "normal", true);
		if ( (zkenvmng = gf.zkenvmng) == null ) zkenvmng = new ZKEnvManager(null); 
		if (zkenvmng.enableDesktop()){
			// Any busy indicator is cleared first; failures here are ignored so the box is still
			// built.
			try { Clients.showBusy(null,false);
			} catch (Exception ee) { }
			page = zkenvmng.getFirstPage();
			if (page != null) this.setPage(page);
			initialize(gf,message, trace);
			zkenvmng.disableDesktop();
		} 
	}
	
	/**
	 * Here page is set only if the owner is non-null and already on a page, so endErrorBox then
	 * clears that owner's page.
	 */
	public ZKErrorBox(GuiFactoryImpl gf, String message, String trace,Window owner) {
		super("Exception caught!", "normal", true);
		initialize(gf,message, trace);
		if(owner != null){
			 if ((page = owner.getPage()) != null) this.setPage(page);
		}
	}
	
	
	private void initialize(GuiFactoryImpl gf,String message, String trace){
		// A trace level above 10 also prints the message and trace to standard output; the default
		// of -1 keeps this off.
		int debugflg = Config.getProperty("veltera.tracelevel",-1);
		if(debugflg > 10) System.out.println("ZKErrorBox msg [" +  message +"] trace ["+trace +"]");
		Events.postEvent("onModal",this,null);
		this.setSizable(true);
		this.setWidth("500px");
		this.setHeight("300px");
		this.trace = trace;
		this.gf = gf;
		this.addEventListener("onClose",new EventListener(){
				public void onEvent(Event evt) {
					endErrorBox();
					detach();
				}
			}
		);
		Image img = new Image();
		try{
			// If the icon cannot be loaded the IOException is swallowed and the image stays empty.
			AImage image = new AImage(ZkUtility.getURLIcon(this.getClass(),"Error.gif"));
			img.setContent(image);
		} catch (IOException io) {
		};
		final Textbox t = new Textbox();
		t.setMultiline(true);
		t.setReadonly(true);
		t.setText(trace);
		t.setRows(10);
		t.setVisible(false);
		t.setWidth("95%");
		final Vbox divcenter = new Vbox();
		divcenter.setAlign("center");
		Hbox divbutton = new Hbox();
		divbutton.setAlign("center");
		divbutton.setAlign("center");
		divbutton.setPack("center");
		divbutton.setWidth("100%");
		divbutton.setHeight("100%");
		Hbox divpanel = new Hbox();
		divpanel.setAlign("center");
		divpanel.appendChild(img);
		divcenter.appendChild(divpanel);
		divcenter.setWidth("100%");
		Borderlayout sp = new Borderlayout();
		this.appendChild(sp);
		Center blcenter = new Center();
		blcenter.setFlex(true);
		blcenter.appendChild(divcenter);
		blcenter.setStyle("border:none;background:#c4c4c4");
		sp.appendChild(blcenter);
		Button b = new Button("OK");
		b.setWidth("100px");
		b.setHeight("35px");
		b.addEventListener("onClick",new EventListener(){
				public void onEvent(Event evt) {
					endErrorBox();
					detach();
				}
			}
		);
		divbutton.appendChild(b);
		final Button p = new Button(">>");
		p.setWidth("100px");
		p.setHeight("35px");
		// toggles the visibility of the trace details
		p.addEventListener("onClick",new EventListener(){
				public void onEvent(Event evt) {
					// showDetails keeps the button label and the text area in step: ">>" while the
					// trace is hidden, "<<" while it is shown.
					if (showDetails) {
						p.setLabel(">>");
						showDetails = false;
						t.setVisible(false);
					} else {
						p.setLabel("<<");
						showDetails = true;
						t.setVisible(true);
					}
				}
			}
		);
		divbutton.appendChild(p);
		divpanel.appendChild(new Label(message));
		divcenter.appendChild(t);
		org.zkoss.zkex.zul.South st = new org.zkoss.zkex.zul.South();
		st.setStyle("border:none;background:#c4c4c4");
		st.setHeight("65px");
		st.appendChild(divbutton);
		sp.appendChild(st);
	}

	public boolean setVisible(boolean flg) {
		return super.setVisible(flg);
	}
	
	/**
	 * With a known page, sets its title to "_", removes every component on it, then deactivates
	 * the desktop and turns off server push if the desktop is still alive; without a page nothing
	 * happens.
	 */
	private void endErrorBox(){
		if (page != null){
			page.setTitle("_");
			page.removeComponents();
			if ((dsk = page.getDesktop()) != null && dsk.isAlive()) {
				try {
					Executions.deactivate(dsk);
				} catch (Exception ee){}
				dsk.enableServerPush(false);
			}
		}
	}
}
