package com.veltera.gui.client.awt;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Grid of the AWT client: it draws the rows it is given, the heading rows first (shaded), one
 * line a row, in columns that start at the display columns (in characters); a record is cut into
 * cells at its data columns. A click on a data row makes it the cursor row, and the cell clicked
 * the cursor cell. Rows and columns are 0-based here, heading rows counted, as the swing grid's
 * properties are; the grid owns a TableColumnModel, and the column at a horizontal position is
 * found from the widths of the model's columns.
 */
public class GridViewS extends Panel {
    public final String rcsid = "$Id: GridViewS.java,v 1.1 2006/03/27 13:22:02 devuser2 Exp $";

    private static final Color CURSOR_COLOR = new Color(184, 207, 229);

    protected TableColumnModel columnModel = new TableColumnModel(this);
    private Vector rows = new Vector();
    private int[] dataColumns = {1};
    private int[] displayColumns = {1};
    private int numColHeadings;
    private int numRows;
    private int cursorX = -1;
    private int cursorY = -1;
    private int x;
    private int y;

    public GridViewS() {
        super(null);
        setBackground(Color.white);
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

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

    /**
     * A value of 0 leaves column 1 only; another value is added, the list kept ascending without
     * repeats.
     */
    private static int[] addColumn(int[] cols, int value) {
        if (value == 0) {
            return new int[] {1};
        }
        Vector v = new Vector();
        for (int i = 0; i < cols.length; i++) {
            v.addElement(new Integer(cols[i]));
        }
        int i = 0;
        while (i < cols.length && cols[i] < value) {
            i++;
        }
        if (i == cols.length || cols[i] != value) {
            v.insertElementAt(new Integer(value), i);
        }
        int[] r = new int[v.size()];
        for (i = 0; i < r.length; i++) {
            r[i] = ((Integer) v.elementAt(i)).intValue();
        }
        return r;
    }

    public void setDataColumns(int value) {
        dataColumns = addColumn(dataColumns, value);
    }

    public void setDataColumns(int[] values) {
        dataColumns = values.length > 0 ? values : new int[] {1};
    }

    public void setDisplayColumns(int value) {
        displayColumns = addColumn(displayColumns, value);
        repaint();
    }

    public void setDisplayColumns(int[] values) {
        displayColumns = values.length > 0 ? values : new int[] {1};
        repaint();
    }

    public String getDisplayColumns() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < displayColumns.length; i++) {
            sb.append(i > 0 ? "," : "").append(displayColumns[i]);
        }
        return sb.toString();
    }

    /**
     * The COLUMN-HEADINGS style keeps at least one heading row.
     */
    public void setColumnHeadings() {
        if (numColHeadings == 0) {
            numColHeadings = 1;
        }
        repaint();
    }

    public void setNumColHeadings(int value) {
        numColHeadings = value;
        repaint();
    }

    public int getNumColHeadings() {
        return numColHeadings;
    }

    /**
     * A positive number of rows bounds the grid: records past it are refused.
     */
    public void setNumRows(int value) {
        numRows = value;
    }

    public int getNumRows() {
        return numRows;
    }

    private String[] cells(String record) {
        String[] r = new String[dataColumns.length];
        for (int i = 0; i < r.length; i++) {
            int b = Math.min(dataColumns[i] - 1, record.length());
            int e = i + 1 < r.length ? Math.max(b, Math.min(dataColumns[i + 1] - 1, record.length()))
                    : record.length();
            r[i] = record.substring(b, e);
        }
        return r;
    }

    private String[] row(int i) {
        return i >= 0 && i < rows.size() ? (String[]) rows.elementAt(i) : null;
    }

    /**
     * Adds a record (a blank one is ignored).
     */
    public void setRecordToAdd(String value) {
        if (value.trim().length() > 0 && (numRows <= 0 || rows.size() < numRows)) {
            rows.addElement(cells(value));
            repaint();
        }
    }

    /**
     * Replaces the record of row y; a row past the last is appended.
     */
    public void setRecordData(String value) {
        if (value.trim().length() == 0 || y < 0) {
            return;
        }
        if (y < rows.size()) {
            rows.setElementAt(cells(value), y);
        } else {
            rows.addElement(cells(value));
        }
        repaint();
    }

    /**
     * The cells of row y joined, each but the last padded to the start of the next data column.
     */
    public String getRecordData() {
        String[] r = row(y);
        if (r == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < r.length; i++) {
            sb.append(r[i]);
            while (i + 1 < r.length && sb.length() < dataColumns[i + 1] - 1) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    /**
     * Removes the 1-based row value.
     */
    public void setRecordToDelete(int value) {
        if (value > 0 && value <= rows.size()) {
            rows.removeElementAt(value - 1);
            repaint();
        }
    }

    public void setResetGrid(int value) {
        if (value > 0) {
            rows.removeAllElements();
            cursorX = cursorY = -1;
            repaint();
        }
    }

    private String getCellData(int r, int c) {
        String[] cells = row(r);
        return cells != null && c >= 0 && c < cells.length ? cells[c] : "";
    }

    public String getCellData() {
        return getCellData(y, x);
    }

    public void setCellData(String value) {
        String[] cells = row(y);
        if (cells != null && x >= 0 && x < cells.length) {
            cells[x] = value;
            repaint();
        }
    }

    public String getValue() {
        return getCellData(cursorY, cursorX);
    }

    public void set_X(int value) {
        x = value - 1;
    }

    public void set_Y(int value) {
        y = value - 1;
    }

    public int get_X() {
        return x + 1;
    }

    public int get_Y() {
        return y + 1;
    }

    public int getCursorX() {
        return cursorX + 1;
    }

    public int getCursorY() {
        return cursorY + 1;
    }

    /**
     * Values of 0 or less leave the cursor as it is.
     */
    public void setCursorX(int value) {
        if (value > 0) {
            cursorX = value - 1;
            repaint();
        }
    }

    public void setCursorY(int value) {
        if (value > 0) {
            cursorY = value - 1;
            repaint();
        }
    }

    private int rowHeight() {
        FontMetrics fm = getFontMetrics(getFont());
        return fm == null ? 16 : fm.getHeight();
    }

    /**
     * Each column is as wide as the characters up to the next display column; the last takes the
     * rest of the grid.
     */
    private void layoutColumns(FontMetrics fm) {
        columnModel.removeAllColumn();
        int used = 0;
        for (int i = 0; i < displayColumns.length; i++) {
            columnModel.addColumn();
            int w = i + 1 < displayColumns.length
                    ? (displayColumns[i + 1] - displayColumns[i]) * fm.charWidth('0')
                    : Math.max(0, getWidth() - used);
            columnModel.getColumn(i).setPreferredWidth(w);
            used += w;
        }
    }

    public void paint(Graphics g) {
        FontMetrics fm = g.getFontMetrics();
        layoutColumns(fm);
        int rh = fm.getHeight();
        for (int r = 0; r < rows.size() && r * rh < getHeight(); r++) {
            int top = r * rh;
            if (r < numColHeadings || r == cursorY) {
                g.setColor(r < numColHeadings ? Color.lightGray : CURSOR_COLOR);
                g.fillRect(0, top, getWidth(), rh);
            }
            String[] cells = row(r);
            int left = 0;
            for (int c = 0; c < columnModel.getColumnCount(); c++) {
                int w = columnModel.getColumn(c).getWidth();
                g.setColor(getForeground());
                if (c < cells.length) {
                    g.drawString(cells[c].trim(), left + 2, top + fm.getAscent());
                }
                g.setColor(Color.gray);
                g.drawLine(left + w - 1, top, left + w - 1, top + rh - 1);
                left += w;
            }
            g.drawLine(0, top + rh - 1, getWidth(), top + rh - 1);
        }
        g.setColor(getForeground());
        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
    }

    protected void processMouseEvent(MouseEvent e) {
        super.processMouseEvent(e);
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            int r = e.getY() / rowHeight();
            int c = getNumColFromPixel(e.getX());
            if (r >= numColHeadings && r < rows.size() && c >= 0) {
                cursorY = r;
                cursorX = c;
                repaint();
            }
        }
    }
}
