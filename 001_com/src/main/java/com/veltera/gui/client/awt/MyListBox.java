package com.veltera.gui.client.awt;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * List box of the AWT client: a PicobolList of r visible rows and, when paged, a column of
 * buttons that move the selection to the first, previous page, previous, next, next page and
 * last item of the list (a page being the visible rows).
 */
public class MyListBox extends Panel {
    public final String rcsid = "$Id: MyListBox.java,v 1.1 2007/04/03 07:47:45 jdoe Exp $";

    protected GuiFactoryImpl gf;
    protected PicobolList list;
    protected PicobolButton btnPrev;
    protected PicobolButton btnNext;
    protected PicobolButton btnPPrev;
    protected PicobolButton btnPNext;
    private int rows;

    /**
     * @param r visible rows
     * @param s width in characters
     * @param p whether the list is paged (has the move buttons)
     * @param ns when paged, whether it has no search box (this list has none)
     * @param ds selection mode, 1 for multiple selection
     */
    public MyListBox(GuiFactoryImpl gf, int r, int s, boolean p, boolean ns, int ds) {
        super(new BorderLayout(0, 0));
        this.gf = gf;
        // Rows below 1 become 1, so the list shows a row and a page move is never 0.
        this.rows = r > 0 ? r : 1;
        list = new PicobolList(this.rows, ds == 1);
        add(list, BorderLayout.CENTER);
        if (p) {
            // One grid row per button, four buttons in all.
            Panel buttons = new Panel(new GridLayout(4, 1));
            buttons.add(btnPPrev = button("<<", -this.rows));
            buttons.add(btnPrev = button("<", -1));
            buttons.add(btnNext = button(">", 1));
            buttons.add(btnPNext = button(">>", this.rows));
            add(buttons, BorderLayout.EAST);
        }
    }

    private PicobolButton button(String label, final int move) {
        PicobolButton b = new PicobolButton();
        b.setLabel(label);
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int n = list.getItemCount();
                // On an empty list the buttons do nothing.
                if (n > 0) {
                    // The move is clamped to the list. With 10 items, the selection at 8 and 5
                    // rows, ">>" gives min(9, 13) = 9, and "<<" from 2 gives 0.
                    int i = Math.max(0, Math.min(n - 1, list.getSelectedIndex() + move));
                    list.select(i);
                    list.makeVisible(i);
                }
            }
        });
        return b;
    }
}
