/*
 * Shows a context menu when the platform's popup trigger fires on an enabled component. Built with
 * an invoker and a RemoteMenu, it passes the click point to that menu's firePopupMenuEvents. Built
 * with a RemoteEntryField, it shows an edit menu whose items act on that field's EntryField
 * component, with undo, redo and paste availability taken from static EntryField methods. The edit
 * menu is created once and reused, but the enabled flags of its items are recomputed every time it
 * is shown.
 */
package com.veltera.gui.client.swing;

import com.veltera.rts.Factory;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class PopupListener extends MouseAdapter {

    public final String rcsid = "$Id: PopupListener.java,v 1.4 2008/02/22 14:00:56 jdoe Exp $";

    private JPopupMenu defaultPopup;

    private JMenuItem undo;

    private JMenuItem redo;

    private JMenuItem cut;

    private JMenuItem copy;

    private JMenuItem paste;

    private JMenuItem delete;

    private JMenuItem selectAll;

    /**
     * Set only by the two-argument constructor; when it is null, maybeShowPopup falls back to the
     * built-in edit menu, which works on entryField.
     */
    private RemoteMenu popup;

    private BaseRemoteObject invoker;

    private RemoteEntryField entryField;

    public PopupListener(BaseRemoteObject invoker, RemoteMenu popup) {
        this.popup = popup;
        this.invoker = invoker;
    }

    /**
     * Leaves popup null, so every trigger on this field shows the edit menu.
     */
    public PopupListener(RemoteEntryField entryField) {
        this.entryField = entryField;
    }

    /**
     * The trigger is checked on both press and release because platforms differ in which of the
     * two events reports isPopupTrigger.
     */
    public void mousePressed(MouseEvent e) {
        maybeShowPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
        maybeShowPopup(e);
    }

    private void maybeShowPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            boolean cenabled = true;
            Component c = (Component) e.getSource();
            if (c != null) {
                cenabled = c.isEnabled();
            }
            // A disabled source gets no menu at all, neither the remote one nor the edit menu.
            if (!cenabled) {
                return;
            }
            if (popup != null) {
            	int x = e.getX();
            	int y = e.getY();
            	// For GUI controls the event point is translated by the control's
            	// getReferencedPopupLocation before it goes to the remote menu; other invokers get
            	// the raw coordinates relative to the component.
            	if(invoker instanceof RemoteBaseGUIControl) {
            		Point p = ((RemoteBaseGUIControl)invoker).getReferencedPopupLocation(e);
            		x = (int)p.getX();
            		y = (int)p.getY();
            	}
                popup.firePopupMenuEvents(invoker, x, y);
            } else {
                getDefaultPopup().show((Component) e.getSource(), e.getX(), e
                        .getY());
            }
        }
    }

    /**
     * Builds the menu on the first call only; later calls reuse the same items and just refresh
     * their enabled state below.
     */
    private JPopupMenu getDefaultPopup() {
        if (defaultPopup == null) {
            defaultPopup = new JPopupMenu();

            undo = new JMenuItem(Factory.getSysMsg("undo"));
            undo.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    EntryField.undo();
                }
            });
            defaultPopup.add(undo);

            redo = new JMenuItem(Factory.getSysMsg("redo"));
            redo.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    EntryField.redo();
                }
            });
            defaultPopup.add(redo);

            defaultPopup.addSeparator();

            cut = new JMenuItem(Factory.getSysMsg("cut"));
            cut.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ((EntryField) PopupListener.this.entryField.getComponent())
                            .cut();
                }
            });
            defaultPopup.add(cut);

            copy = new JMenuItem(Factory.getSysMsg("copy"));
            copy.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ((EntryField) PopupListener.this.entryField.getComponent())
                            .copy();
                }
            });
            defaultPopup.add(copy);

            paste = new JMenuItem(Factory.getSysMsg("paste"));
            paste.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ((EntryField) PopupListener.this.entryField.getComponent())
                            .paste();
                }
            });
            defaultPopup.add(paste);

            delete = new JMenuItem(Factory.getSysMsg("delete"));
            delete.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ((EntryField) PopupListener.this.entryField.getComponent())
                            .replaceSelection("");
                }
            });
            defaultPopup.add(delete);

            defaultPopup.addSeparator();

            selectAll = new JMenuItem(Factory.getSysMsg("selectall"));
            selectAll.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Deferred with invokeLater so the selection is made after the current menu
                    // action event has finished processing.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            ((EntryField) PopupListener.this.entryField
                                    .getComponent()).selectAll();
                        }
                    });
                }
            });
            defaultPopup.add(selectAll);
        }

        // Editing items need an editable field, cut, copy and delete need a selection, and select
        // all needs text. For example, a read-only field holding text with part of it selected
        // enables only copy and select all.
        EntryField comp = (EntryField) entryField.getComponent();
        int textLen = comp.getText().length();
        boolean hasSel = comp.hasSelection();
        boolean isEditable = comp.isEditable();
        undo.setEnabled(EntryField.canUndo() && isEditable);
        redo.setEnabled(EntryField.canRedo() && isEditable);
        cut.setEnabled(hasSel && isEditable);
        copy.setEnabled(hasSel);
        paste.setEnabled(EntryField.canPaste() && isEditable);
        delete.setEnabled(hasSel && isEditable);
        selectAll.setEnabled(textLen > 0);
        return defaultPopup;
    }
}
