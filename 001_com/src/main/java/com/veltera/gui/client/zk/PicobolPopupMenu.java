package com.veltera.gui.client.zk;

import java.awt.Component;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Swing popup whose show() blocks the calling thread until the menu is hidden, so the caller can
 * read the chosen item afterwards.
 */
public class PicobolPopupMenu
extends JPopupMenu {
	public final String rcsid = "$Id: PicobolPopupMenu.java,v 1.1 2005/09/26 11:21:45 gallaZa Exp $";

	private boolean popupHidden = true;

	public PicobolPopupMenu() {
		super();
		// Aggiunge il listener che segnala la chiusura del popup
		addPopupMenuListener( new PopupMenuListener() {
			public void popupMenuWillBecomeVisible( PopupMenuEvent pme ) {
			}
			public void popupMenuWillBecomeInvisible( PopupMenuEvent pme ) {
				// Wakes the thread parked in show(); notify must hold this object's monitor or it
				// throws IllegalMonitorStateException.
				synchronized (PicobolPopupMenu.this) {
					popupHidden = true;
					PicobolPopupMenu.this.notify();
				}
			}
			
			public void popupMenuCanceled( PopupMenuEvent pme ) {
			}
		} );
	}
	
	/** 
	 * In questa versione del show il thread può essere bloccato in attesa della chiusura del menu
	 *
	 */
	public void show(Component invoker, int x, int y) {
		synchronized(this) {
			popupHidden = false;
		}
		super.show(invoker,x,y);
		if (javax.swing.SwingUtilities.isEventDispatchThread()) {
			return;
		}
		synchronized(this) {
			try {
				// Blocks until the popup hides; the flag covers a hide that happens before the wait.
				while (!popupHidden) {
					wait();
				}
			} catch (InterruptedException ex) {
				// il thread è stato interrotto 
				// lo segnala 
				Thread.currentThread().interrupt();
			}
		}
	}
}
