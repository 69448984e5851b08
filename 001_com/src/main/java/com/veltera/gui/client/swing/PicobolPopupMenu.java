package com.veltera.gui.client.swing;

import java.awt.Component;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * show() blocks the caller until the popup becomes invisible.
 */
public class PicobolPopupMenu extends JPopupMenu {
    
    public final String rcsid = "$Id: PicobolPopupMenu.java,v 1.1 2005/09/26 11:21:45 vendor Exp $";

    public PicobolPopupMenu() {
        super();
        addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                // The hiding listener wakes the thread waiting in show().
                synchronized(PicobolPopupMenu.this) {
                    PicobolPopupMenu.this.notify();
                }
            }
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
    }

    public void show(Component invoker, int x, int y) {
        super.show(invoker,x,y);        
        // If the popup closes before the wait starts, the notify is lost and the caller waits
        // forever; it must not be called on the event dispatch thread, which delivers the hide
        // notification.
        synchronized (this) {
            try {
                wait();
            } catch (InterruptedException e) {
                // The interrupt flag is restored so callers can still see it.
                Thread.currentThread().interrupt();
            }
        }
    }
}
