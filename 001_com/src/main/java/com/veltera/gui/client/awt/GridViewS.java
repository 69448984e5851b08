package com.veltera.gui.client.awt;

import java.awt.Panel;

/**
 * Grid of the AWT client, as far as its column model needs it: the grid owns a TableColumnModel,
 * and the column at a horizontal position is found from the widths of the model's columns.
 */
public class GridViewS extends Panel {
    public final String rcsid = "$Id: GridViewS.java,v 1.1 2006/03/27 13:22:02 devuser2 Exp $";

    protected TableColumnModel columnModel = new TableColumnModel(this);

    public TableColumnModel getColumnModel() {
        return columnModel;
    }

    /**
     * Returns the 0-based column that holds pixel x, or -1 left of the grid or right of its last
     * column.
     */
    public int getNumColFromPixel(int x) {
        if (x < 0) {
            return -1;
        }
        int right = 0;
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            right += columnModel.getColumn(i).getWidth();
            if (x < right) {
                return i;
            }
        }
        return -1;
    }
}
