/*
 * A popup menu whose show blocks a caller running outside the event dispatch thread until the
 * popup is hidden again. The popupHidden flag is guarded by this object's monitor. show clears it,
 * and the listener added in the constructor sets it back and wakes the waiting thread.
 */
package com.veltera.gui.client.swing;

import java.awt.Component;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class PicobolPopupMenu extends JPopupMenu {
    
    public final String rcsid = "$Id: PicobolPopupMenu.java,v 1.1 2005/09/26 11:21:45 vendor Exp $";

    /**
     * Starts true, meaning no popup is showing.
     */
    private boolean popupHidden = true;

    public PicobolPopupMenu() {
        super();
        addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                synchronized(PicobolPopupMenu.this) {
                    popupHidden = true;
                    // Wakes the thread waiting in show so it can recheck the flag.
                    PicobolPopupMenu.this.notify();
                }
            }
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
    }

    public void show(Component invoker, int x, int y) {
        synchronized (this) {
            // Cleared before super.show, so a hide that follows at once still sets it back.
            popupHidden = false;
        }
        super.show(invoker,x,y);        
        // The event dispatch thread, which delivers the hide notification, does not wait; the
        // flag covers a popup that closes before the wait starts.
        if (javax.swing.SwingUtilities.isEventDispatchThread()) {
            return;
        }
        synchronized (this) {
            try {
                // Loops on the flag to guard against spurious wakeups.
                while (!popupHidden) {
                    wait();
                }
            } catch (InterruptedException e) {
                // Restores the interrupt status and stops waiting, so show can return while the
                // popup is still visible.
                Thread.currentThread().interrupt();
            }
        }
    }
}
