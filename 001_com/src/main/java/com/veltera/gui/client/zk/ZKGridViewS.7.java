package com.veltera.gui.client.zk;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.Constants;
import java.awt.Image;
import java.util.Vector;
import org.zkoss.zul.Box;

public class ZKGridViewS extends Box implements
        GridConstant, Constants, ZKConstants {
    public boolean style_ROW_HEADINGS;

    // Cursor position
    int prop_VPADDING;
    int prop_Y = -1;
    int prop_X = -1;
    int prop_NUM_ROWS;
    int prop_CURSOR_Y;
    int prop_CURSOR_X;
    int prop_CURSOR_COLOR = -1;
    int prop_ROW_CURSOR_COLOR = -1;
    int prop_CURSOR_FRAME_WIDTH = 2;
    int prop_HEADING_COLOR = -1;
    // Font
    int prop_HEADING_FONT;
    int prop_HEADING_FONT_SERVER = -1;
    // Region
    int prop_START_X;
    int prop_START_Y;
    int prop_REGION_COLOR = -1;
    // File pos
    int prop_FILE_POS;
    int prop_LAST_ROW;
    // Search 
    String prop_SEARCH_TEXT = "";
    String prop_SEARCH_OPTIONS = "";
    // Action
    int prop_ACTION = -1;
    int prop_DRAG_COLOR = -1;
    // font
    private LocalFontCmp headingFont;
    Vector displayColumn = new Vector(0);
    float lines;
    // Store the colors
    ColorCmp colorCURSOR = null;
    ColorCmp colorROW_CURSOR = null;
    ColorCmp colorREGION = null;
    ColorCmp colorHEADING = null;
    ColorCmp colorDRAG = null;
    int[] pointRegionColor = new int[4];
    int[] pointDragRegionColor = new int[4];
    // Keep the first cursor to the center
    boolean initCursorPosition = true;
    private int lastrowin = 0;
    private int searchOptions[] = new int[8];

    /**
     * Use to make search in the grid. Starts from the cursor position
     *  based on search options
     *
     */
    int goSearchText() {
        // Result codes: 0 means no match; 1 means a match found without wrapping; 2 means a match
        // found only after wrapping round the end or the start of the table.
        int Return = 0;
        // prop_Y counts heading rows as well, so it is shifted to a data-row index before the
        // search starts.
        int initrow = prop_Y - getNumColHeadings();
        int initcol = prop_X;
        int maxrow = getRowCount();
        int maxcol = getDataColumnSize();
        int startcol = initcol;
        int startrow = initrow;
        int i = 0;
        int mincol = 0;
        boolean addone = false;
        // This upper bound on the cells to visit stops the loop when wrapping is on and no cell
        // matches; goSearchTextInRow advances countSearch[0] through its one-element array. With
        // 10 rows and 5 columns the bound is 50, or 40 when row headings take up a column.
        long numerocelle = maxrow * maxcol;
        long[] countSearch = new long[1];
        boolean searchwrapped = false;
        countSearch[0] = 0;

        // When row headings are shown, column 0 holds the row heading, so it is excluded from the
        // search and from the cell count.
        if (style_ROW_HEADINGS) {
            mincol++;
            numerocelle -= maxrow;
        }
        // The start is clamped into range so that a cursor outside the data still gives a valid
        // starting cell.
        if (initrow > maxrow) {
            initrow = maxrow;
        } else if (initrow < 0) {
            initrow = 0;
        }
        if (initcol > maxcol) {
            initcol = maxcol;
        } else if (initcol < 0) {
            initcol = 0;
        }

        // searchOptions[5] == 0 means the cell under the cursor is not tested again; the first
        // step moves off it.
        if (searchOptions[5] == 0) {
            // Skip the current row-col
            addone = true;
        }

        // searchOptions[0] selects the direction: 0 is forward, any other value is backward.
        if (searchOptions[0] == 0) {
            // FORWARD SEARCH
            do {
                // searchOptions[7] == -1 searches every column; any other value restricts the
                // search to that single column.
                if (searchOptions[7] == -1) {
                    // Make a search for the whole row
                    if (addone) {
                        initcol++;
                    }
                    // The rest of the current row is searched from initcol to maxcol before the
                    // search moves down.
                    if (initcol < maxcol) {
                        Return = goSearchTextInRow(initcol, maxcol, initrow,
                                countSearch);
                    } else {
                        // Go to the next row, start from begin
                        initrow++;
                        initcol = 0;
                        if (style_ROW_HEADINGS) {
                            initcol = 1;
                        }
                        // Past the last row, the search wraps only when searchOptions[1] == 0.
                        // Otherwise Return stays 0 and the loop condition ends the search.
                        if (initrow >= maxrow) {
                            if (searchOptions[1] == 0) {
                                // Restart from the beginning of the table
                                initrow = 0;
                                searchwrapped = true;
                                // Search the whole first row
                                Return = goSearchTextInRow(initcol, maxcol,
                                        initrow, countSearch);
                                // When scrolling from the beginnging the return is 1 
                                // the return must be 2
                                if (Return == 1) {
                                    Return = 2;
                                }
                            }
                        } else {
                            // Make a search for the whole row
                            Return = goSearchTextInRow(initcol, maxcol,
                                    initrow, countSearch);
                        }
                        // Forcing initcol to maxcol makes the next pass move on to the following
                        // row rather than search this row again.
                        if (Return == 0) {
                            initcol = maxcol;
                        }
                    }
                } else {
                    // Make a search for the current col and the next lines
                    initcol = searchOptions[7];
                    if (addone) {
                        initrow++;
                    }
                    if (initrow >= maxrow) {
                        if (searchOptions[1] == 0) {
                            // Restart from the beginning of the table
                            initrow = 0;
                            searchwrapped = true;
                            // Search the same column in the first row
                            Return = goSearchTextInRow(initcol, initcol + 1,
                                    initrow, countSearch);
                            if (Return == 1) {
                                Return = 2;
                            }
                        }
                    } else {
                        // Search the same column in this row
                        Return = goSearchTextInRow(initcol, initcol + 1,
                                initrow, countSearch);
                    }
                }
                // After the first pass every pass must step forward; otherwise the same cell would
                // be found again forever.
                addone = true;
            } while (Return == 0
                    && (countSearch[0] <= numerocelle)
                    && (searchOptions[1] == 0 || initrow <= maxrow));
        } else {
            // BACKWARD SEARCH
            if (style_ROW_HEADINGS) {
                // In a backward search maxcol is treated as the last column searched. It is
                // reduced by one when row headings are present.
                maxcol--;
            }
            do {
                if (searchOptions[7] == -1) {
                    // ALL COLUMNS
                    if (addone) {
                        initcol--;
                    }
                    if (initcol >= mincol) {
                        Return = goSearchTextInRow(mincol, initcol, initrow,
                                countSearch);
                    } else {
                        // Go to the prev row, start from the right
                        if (--initrow < 0) {
                            if (searchOptions[1] == 0) {
                                //  Restart from the end of the table
                                initrow = maxrow;
                                searchwrapped = true;
                                // Search the last row from mincol to initcol
                                Return = goSearchTextInRow(mincol, initcol,
                                        initrow, countSearch);
                                if (Return == 1) {
                                    Return = 2;
                                }
                            }
                        } else {
                            // Make a search for the whole row
                            Return = goSearchTextInRow(mincol, maxcol, initrow,
                                    countSearch);
                        }
                        // Setting initcol to mincol makes the next pass decrement below mincol, so
                        // the search moves to the previous row.
                        if (Return == 0) {
                            initcol = mincol;
                        }
                    }
                } else {
                    // Make a search for the current col and the prev lines
                    initcol = searchOptions[7];
                    if (addone) {
                        initrow--;
                    }
                    if (initrow < 0) {
                        if (searchOptions[1] == 0) {
                            //  Restart from the end of the table
                            initrow = maxrow;
                            searchwrapped = true;
                            // In single-column backward mode the start and end column passed are
                            // the same, whereas forward mode passes initcol + 1 as the end.
                            Return = goSearchTextInRow(initcol, initcol,
                                    initrow, countSearch);
                            if (Return == 1) {
                                Return = 2;
                            }
                        }
                    } else {
                        // Search the same column in this row
                        Return = goSearchTextInRow(initcol, initcol, initrow,
                                countSearch);
                    }
                }
                addone = true;
            } while (Return == 0
                    && (countSearch[0] <= numerocelle)
                    && (searchOptions[1] == 0 || initrow >= 0));
        }

        // A match reported as 1 from a later row, after a wrap happened earlier in the loop, must
        // still be reported as 2.
        if (Return == 1 && searchwrapped) {
            Return = 2;
        }

        return Return;
    }

    /**
     * The options string is parsed into searchOptions, which goSearchText reads; it must be set
     * before the text.
     */
    public void setSearchOptions(String value) {
        // Set the search options and initialize them for further
        // searches
        prop_SEARCH_OPTIONS = value;
        loadSearchOptions(value, prop_SEARCH_OPTIONS.length());
    }

    /**
     * Setting the text starts the search at once and returns its result code. The text is trimmed,
     * so surrounding blanks never take part in the match.
     */
    public int setSearchText(String value) {
        prop_SEARCH_TEXT = value.trim();
        return goSearchText();
    }

    /**
     * Each recognised action stores prop_ACTION and sends its own event code. Unknown values only
     * send the default 31 reply.
     */
    public void setAction(int value) {
        switch (value) {
            case 10:
                prop_ACTION = value;
                sendRet(16423, -1, -1, false);
                break;
            case 11:
                prop_ACTION = value;
                sendRet(16424, -1, -1, false);
                break;
            // Action 12 clears all data rows and resets the file position. prop_LAST_ROW and
            // lastrowin go back to the first row after the headings.
            case 12:
                prop_ACTION = value;
                removeAllElements();
                removeAttrROW(getNumColHeadings());
                // Fire the delete event
                privatefireTableRowsDeleted(0, 
                                            getRowCount());
                lastrowin = getNumColHeadings();
                // Set the last row for the file position
                prop_LAST_ROW = getNumColHeadings();
                // lines is a float, and the cast applies to it before the subtraction.
                prop_FILE_POS = (int) lines - getNumColHeadings() + 1;
                sendRet(16421, -1, -1, false);
                break;
            case 13:
                setBeginDragRegion(-1, -1);
                repaintTable();
                sendRet(31, 0, 0, false);
                break;
            case 14:
                // Actions 14 and 15 are refused at two of these file-position values, and actions
                // 16 and 17 at two others. 2147418115 blocks all four. A refused action only sends
                // 31 and leaves prop_ACTION unchanged.
                if (!(prop_FILE_POS == 2147418113 || prop_FILE_POS == 2147418115)) {
                prop_ACTION = value;
                // The position reported is one less than what getFilePos returns for this event.
                sendRet(16420, -1, getFilePos(16420)-1, 
                        false);
                } else {
                    sendRet(31, 0, 0, 
                            false);
                }
                break;
            case 15:
                if (!(prop_FILE_POS == 2147418113 || prop_FILE_POS == 2147418115)) {
                prop_ACTION = value;
                sendRet(16422, -1, -1, false);
                } else {
                    sendRet(31, 0, 0, 
                            false);
                }
                break;
            case 16:
                if (!(prop_FILE_POS == 2147418114	|| prop_FILE_POS == 2147418115)) {
                prop_ACTION = value;
                sendRet(16421, -1, -1, 
                        false);
                } else {
                    sendRet(31, 0, 0, 
                            false);
                }
                break;
            case 17:
                if (!(prop_FILE_POS == 2147418114	|| prop_FILE_POS == 2147418115)) {
                prop_ACTION = value;
                sendRet(16419, -1, getFilePos(16419) -1, 
                        false);
                } else {
                    sendRet(31, 0, 0, 
                            false);
                }
                break;
            case 30:
                sendRet(31, 0, 0, false);
                // The entry reason is set before the event that carries the current X and Y is
                // sent, and that event is sent only when a table exists.
                setEntryReason("ACTION_ENTRY");
                if (getJTable() != null) {
                    sendRet(16392, prop_X, prop_Y);
                }
                break;
            case 32:
                sendRet(31, 0, 0, false);
                if (getJTable() != null) {
                    sendRet(16437, -1, 0, (Object) null);
                }
                break;
            default:
                sendRet(31, 0, 0, false);
                break;
        }
    }

    public void setFilePos(int value) {
        prop_FILE_POS = value;
    }

    /**
     * Sets the bitmap width of the cell at the current position Y and X
     *
     */
    public void setBitmapWidth(int value) {
        GridCell agc = null;
        int oldbitmapwidth = -1;
        if (prop_X < 0 || prop_Y < 0) {
            return;
        }
        if (prop_Y < getNumColHeadings()) {
            agc = (GridCell) getValueAtHead(prop_Y, prop_X);
        } else if (prop_Y - getNumColHeadings() < getRowCount() &&
                prop_X < getDataColumnSize()) {
            // Verify if the wanted row exists
            agc = intgetValueAt(prop_Y - getNumColHeadings(), 
                                prop_X);
            // If the data row exists but the cell is null, nothing changes.
            if (agc == null) {
                return;
            }
        }
        if (agc != null) {
            oldbitmapwidth = agc.getBitmapWidth();
            // Repainting happens only when the width actually changes.
            if (oldbitmapwidth != value) {
                agc.setBitmapWidth(value);
                // Fire the event to repaint the row
                if (prop_Y < getNumColHeadings()) {
                    repaintHeader();
                } else {
                    privatefireTableCellUpdated(prop_Y - getNumColHeadings(), 
                                                prop_X);
                }
            }
        }
    }

    /**
     * Works like setBitmapWidth, but values below 1 are ignored.
     */
    public void setBitmapNumber(int value) {
        GridCell agc = null;
        int oldbitmapnumber = -1;
        if (prop_X < 0 || prop_Y < 0) {
            return;
        }
        if (prop_Y < getNumColHeadings()) {
            agc = (GridCell) getValueAtHead(prop_Y, prop_X);
        } else if (prop_Y - getNumColHeadings() < getRowCount() &&
                prop_X < getDataColumnSize()) {
            // Verify if the wanted row exists
            agc = intgetValueAt(prop_Y - getNumColHeadings(), 
                                prop_X);
            if (agc == null) {
                return;
            }
        }
        if (agc != null && value >= 1) {
            oldbitmapnumber = agc.getBitmapNumber();
            if (oldbitmapnumber != value) {
                agc.setBitmapNumber(value);
                // Fire the event to repaint the row
                if (prop_Y < getNumColHeadings()) {
                    repaintHeader();
                } else {
                    privatefireTableCellUpdated(prop_Y - getNumColHeadings(), 
                                                prop_X);
                }
            }
        }
    }

    /**
     * Returns 0 when the cursor is unset, when it is out of range, or when no cell exists there.
     */
    public int getBitmapNumber() {
        int Return = 0;
        GridCell agc = null;
        if (prop_X < 0 || prop_Y < 0) {
            return 0;
        }
        int oldbitmapnumber = -1;
        if (prop_Y < getNumColHeadings()) {
            agc = (GridCell) getValueAtHead(prop_Y, prop_X);
        } else if (prop_Y - getNumColHeadings() < getRowCount() && 
                prop_X < getDataColumnSize()) {
            // Verify if the wanted row exists
            agc = intgetValueAt(prop_Y - getNumColHeadings(), prop_X);
            if (agc == null) {
                return 0;
            }
        }
        if (agc != null) {
            Return = agc.getBitmapNumber();
        }
        return Return;
    }

    /**
     * Set the cellbitmap on the data grid cell
     * @param aRow row in table
     * @param aCol column in table
     * @param c value to set
     */
    public GridCell setCellBitmap(int aRow, int aCol, int c) {
        GridCell gc = null;
        if (aRow < getRowCount() && aCol < getDataColumnSize() && 
            (gc = intgetValueAt(aRow, aCol)) != null) {
            gc.setCellBitmap(c);
        }
        return gc;
    }

    /**
     * Set the cellbitmap on the grid cell at the current position,
     * either header or data
     * @param value value to set
     */
    private GridCell intsetCellBitmap(int value) {
        GridCell Return = null;
        if (prop_Y < getNumColHeadings()) {
            Return = (GridCell) getValueAtHead(prop_Y, prop_X);
            if (Return != null) {
                Return.setCellBitmap(value);
                repaintHeader();
            }
        } else {
            Return = setCellBitmap(prop_Y - getNumColHeadings(), prop_X, 
                                   value);
            if (Return != null) {
                // Firein della tabella
                privatefireTableCellUpdated(prop_Y - getNumColHeadings(), 
                                            prop_X);
                repaintTable();
            }
        }
        return Return;
    }

    /**
     * Set the cellbitmap on the cell at the current position
     *
     */
    public void setCellBitmap(int value) {
        GridCell agc = null;
        if (prop_X < 0 || prop_Y < 0) {
            return;
        }
        agc = intsetCellBitmap(value);
        if (agc == null && prop_NUM_ROWS > 0) {
            // rebuilds a number of rows
            buildNumRows();
            agc = intsetCellBitmap(value);
        }
    }

    /**
     * A missing cell is first created by storing empty data, so the image always has a cell to
     * attach to when the position is in range.
     */
    public void setBitmap(Image value,boolean brokenimg) {
        GridCell agc = null;
        int oldbitmap = -1;
        if (prop_X < 0 || prop_Y < 0) {
            return;
        }
        if (prop_Y < getNumColHeadings()) {
            agc = (GridCell) getValueAtHead(prop_Y, prop_X);
        } else if (prop_Y - getNumColHeadings() < getRowCount() && 
                prop_X < getDataColumnSize()) {
            // Verify if the wanted row exists
            agc = intgetValueAt(prop_Y - getNumColHeadings(), prop_X);
        }
        if (agc == null) {
            setCellData("");
            if (prop_Y < getNumColHeadings()) {
                agc = (GridCell) getValueAtHead(prop_Y, prop_X);
            } else if (prop_Y - getNumColHeadings() < getRowCount() && 
                    prop_X < getDataColumnSize()) {
                // Verify if the wanted row exists
                agc = intgetValueAt(prop_Y - getNumColHeadings(), 
                                    prop_X);
            }
        }
        if (agc != null) {
            agc.setBitmap(value,brokenimg);
            // Fire the event to repaint the row
            if (prop_Y < getNumColHeadings()) {
                repaintHeader();
            } else {
                // Firein della tabella
                privatefireTableCellUpdated(prop_Y - getNumColHeadings(), 
                                            prop_X);
            }
        }
    }

    public void setBitmapTrailing(int value) {
        GridCell agc = null;
        if (prop_X < 0 || prop_Y < 0) {
            return;
        }
        if (prop_Y < getNumColHeadings()) {
            agc = (GridCell) getValueAtHead(prop_Y, prop_X);
        } else if (prop_Y - getNumColHeadings() < getRowCount() && 
                prop_X < getDataColumnSize()) {
            // Verify if the wanted row exists
            agc = intgetValueAt(prop_Y - getNumColHeadings(), 
                                prop_X);
            if (agc == null) {
                return;
            }
        }
        if (agc != null) {
            agc.setHorTextPos(value);
            // Fire the event to repaint the row
            if (prop_Y < getNumColHeadings()) {
                repaintHeader();
            } else {
                // Firein della tabella
                privatefireTableCellUpdated(prop_Y - getNumColHeadings(), 
                                            prop_X);
            }
        }
    }

    public void setVpadding(int value) {
        prop_VPADDING = value;
    }

    public void setCursorColor(int value) {
        if (prop_CURSOR_COLOR == value) {
            return;
        }
        prop_CURSOR_COLOR = value;
        colorCURSOR = setColor(null, value);
        // Redraw the table
        repaintTable();
    }

    public void setRowCursorColor(int value) {
        if (prop_ROW_CURSOR_COLOR == value) {
            return;
        }
        prop_ROW_CURSOR_COLOR = value;
        colorROW_CURSOR = setColor(null, value);
        // Redraw the table
        repaintTable();
    }

    public void setCursorFrameWidth(int value) {
        prop_CURSOR_FRAME_WIDTH = value;
    }

    /**
     * The region is cleared when all three color lookups report -1, meaning no region color is in
     * effect.
     */
    private boolean intsetAreaRegion(int value) {
        if (intgetColor(false, false, colorREGION,prop_REGION_COLOR) == -1
                && intgetColor(true, false,colorREGION,prop_REGION_COLOR) == -1
                && intgetColor(false, true,colorREGION,prop_REGION_COLOR) == -1) {
            return setAreaRegion(true, value);
        } else {
            return setAreaRegion(false, value);

        }
    }

    /**
     * pointRegionColor holds start row, start column, end row and end column as data-row and
     * view-column indexes. All four are -1 when no region exists. Returns whether any of them
     * changed.
     */
    private boolean setAreaRegion(boolean clear, int propcolor) {
        boolean change = false;
        if (clear) {
            if (pointRegionColor[0] != -1 ||
                    pointRegionColor[1] != -1 ||
                    pointRegionColor[2] != -1 ||
                    pointRegionColor[3] != -1) {
                change = true;
            }
            pointRegionColor[0] = -1;
            pointRegionColor[1] = -1;
            pointRegionColor[2] = -1;
            pointRegionColor[3] = -1;
            colorREGION = null;
        } else {
            // Verify if there has been some changes
            int psy = prop_START_Y;
            if (prop_START_Y >= getNumColHeadings()) {
                psy -= getNumColHeadings();
            }
            int py = prop_Y;
            if (prop_Y >= getNumColHeadings()) {
                py -= getNumColHeadings();
            }
            // Model columns are converted to view order so the region follows reordered columns.
            // An unknown column, reported as -1, keeps its model index.
            int psx = getModel().convertColumnIndexToView(prop_START_X);
            int px = getModel().convertColumnIndexToView(prop_X);
            if (psx == -1) {
                psx = prop_START_X;
            }
            if (px == -1) {
                px = prop_X;
            }
            if (pointRegionColor[0] != psy ||
                    pointRegionColor[1] != psx ||
                    pointRegionColor[2] != py ||
                    pointRegionColor[3] != px) {
                change = true;
            }
            pointRegionColor[0] = psy;
            pointRegionColor[1] = psx;
            pointRegionColor[2] = py;
            pointRegionColor[3] = px;
        }
        return change;
    }

    /**
     * A value of 0 clears the region. The old and new row spans are both refreshed, so cells that
     * leave the region lose their color too.
     */
    public void setRegionColor(int value) {
        boolean change = false;
        int oldsy = pointRegionColor[0];
        int oldey = pointRegionColor[2];
        int starty = -1;
        int endy = -1;
        if (prop_REGION_COLOR != value) {
            change = true;
        }
        prop_REGION_COLOR = value;
        // The result here overwrites the earlier value-comparison result. Only a change of
        // coordinates drives the refresh of the new span.
        change = setAreaRegion(
                (value == 0) ? true : false, 
                value);
        if (prop_REGION_COLOR > 0) {
            colorREGION = setColor(null, prop_REGION_COLOR);
        }
        if ((change || value == 0) && oldsy >= 0 && oldey >= 0) {
            starty = oldsy;
            endy = oldey;
            if (starty < 0) {
                starty = 0;
            }
            if (endy < 0) {
                endy = 0;
            }
            // The old span is ordered before the refresh, because the start may lie below the end.
            if (endy < starty) {
                int tmp = starty;
                starty = endy;
                endy = tmp;
            }
            privatefireTableRowsUpdated(starty, 
                                        endy);
        }
        if (change) {
            privatefireTableRowsUpdated(pointRegionColor[0], 
                                        pointRegionColor[2]);
        }
    }

    /**
     * The end is set to the start first, so a new drag begins as a single cell.
     */
    public void setBeginDragRegion(int starty, int startx) {
        setEndDragRegion(starty, startx);
        pointDragRegionColor[0] = starty;
        pointDragRegionColor[1] = startx;
    }

    public int getBeginDragRegionRow() {
        return pointDragRegionColor[0];
    }

    public int getBeginDragRegionCol() {
        return pointDragRegionColor[1];
    }

    public void setEndDragRegion(int endy, int endx) {
        pointDragRegionColor[2] = endy;
        pointDragRegionColor[3] = endx;
    }

    public void setDragColor(int value) {
        if (prop_DRAG_COLOR == value) {
            return;
        }
        prop_DRAG_COLOR = value;
        colorDRAG = setColor(null, value);
        // Redraw the table
        repaintTable();
    }

    /**
     * Set cell color
     * This method is called only for
     * cell color change
     *
     */
    public void setCellColor(int value) {
        setCellColor(value, 
                     false, 
                     false, 
                     false);
    }

    /**
     * A font number of 0 removes the heading font and resets the server font to -1. An equal font
     * object returns early, before any repaint.
     */
    public void setHeadingFont(LocalFontCmp tmpfont, int f, int fs) {
        if (prop_HEADING_FONT == f && 
            prop_HEADING_FONT_SERVER == fs) {
            return;
        }
        prop_HEADING_FONT = f;
        prop_HEADING_FONT_SERVER = fs;
        if (f == 0) {
            headingFont = null;
            prop_HEADING_FONT_SERVER = -1;
        } else {
            if (headingFont != null && headingFont.equals(tmpfont)) {
                return;
            }
            headingFont = tmpfont;
        }
        repaintHeader();
    }

    private GridCell intsetCellFont(LocalFontCmp f, int value, int values) {
        GridCell Return = null;
        if (prop_Y < getNumColHeadings()) {
            Return = ((GridCell) getValueAtHead(prop_Y, prop_X));
            if (Return != null) {
                Return.setCellFont(f, value, values);
                repaintHeader();
            }
        } else {
            Return = setCellFont(prop_Y - getNumColHeadings(), prop_X, f, value, 
                                 values);
            if (Return != null) {
                // Firein della tabella
                privatefireTableCellUpdated(prop_Y - getNumColHeadings(), 
                                            prop_X);
                repaintTable();
            }
        }
        return Return;
    }

    public void setCellFont(LocalFontCmp tmpfont, int value, int values) {
        GridCell agc = null;
        if (prop_X < 0 || prop_Y < 0) {
            return;
        }
        agc = intsetCellFont(tmpfont, value, values);
        if (agc == null && prop_NUM_ROWS > 0) {
            // rebuilds a number of rows
            buildNumRows();
            agc = intsetCellFont(tmpfont, 
                                 value, 
                                 values);
        }
    }

    private GridCell setCellProtection(int aRow, int aCol, int p) {
        // Verify if the wanted row exists
        GridCell gc = null;
        if (aRow < getRowCount() && aCol < getDataColumnSize() && (
                gc = intgetValueAt(aRow, aCol)) != null) {
            gc.setProtection(p);
        }
        return gc;
    }

    private GridCell intsetCellProtection(int value) {
        GridCell Return = null;
        if (prop_Y < getNumColHeadings()) {
            Return = (GridCell) getValueAtHead(prop_Y, prop_X);
            if (Return != null) {
                Return.setProtection(value);
                repaintHeader();
            }
        } else {
            Return = setCellProtection(prop_Y - getNumColHeadings(), prop_X, 
                                       value);
        }
        return Return;
    }

    /**
     * Only protection values 0 to 2 are accepted. When the cell under the cursor changes, the
     * cursor is placed again, so protection is applied to the cursor position.
     */
    public void setCellProtection(int value) {
        GridCell agc = null;
        if (prop_X < 0 || prop_Y < 0) {
            return;
        }
        if (value < 0 || value > 2) {
            return;
        }
        agc = intsetCellProtection(value);
        if (agc == null && prop_NUM_ROWS > 0) {
            // rebuilds a number of rows
            buildNumRows();
            agc = intsetCellProtection(value);
        }
        if (prop_X == prop_CURSOR_X && prop_Y == prop_CURSOR_Y) {
            // If the protection is changing than set the cursor to the current position
            initCursorPosition = true;
            setCursorPosition(prop_CURSOR_Y - getNumColHeadings(), 
                              prop_CURSOR_X);
        }
    }

    private GridCell setCellHint(int aRow, int aCol, String p) {
        // Verify if the wanted row exists
        GridCell gc = null;
        if (aRow < getRowCount() && aCol < getDataColumnSize() && (
                gc = intgetValueAt(aRow, aCol)) != null) {
            gc.setCellHint(p);
        }
        return gc;
    }

    private GridCell intsetCellHint(String value) {
        GridCell Return = null;
        if (prop_Y < getNumColHeadings()) {
            Return = ((GridCell) getValueAtHead(prop_Y, prop_X));
            if (Return != null) {
                Return.setCellHint(value);
            }
        } else {
            Return = setCellHint(prop_Y - getNumColHeadings(), prop_X, value);
        }
        return Return;
    }

    public void setCellHint(String value) {
        GridCell agc = null;
        if (prop_X < 0 || prop_Y < 0) {
            return;
        }
        // The hint is dropped for columns beyond the displayed columns.
        if (prop_X >= displayColumn.size()) {
            return;
        }
        agc = intsetCellHint(value);
        if (agc == null && prop_NUM_ROWS > 0) {
            // rebuilds a number of rows
            buildNumRows();
            agc = intsetCellHint(value);
        }
    }

    /**
     * A value of 0 resets the heading color to the default (-1). The table is repainted as well as
     * the header, because heading cells appear there too.
     */
    public void setHeadingColor(int value) {
        if (prop_HEADING_COLOR == value) {
            return;
        }
        if (value == 0) {
            if (prop_HEADING_COLOR == -1 && colorHEADING == null) {
                return;
            }
            prop_HEADING_COLOR = -1;
            colorHEADING = null;
            // Update all the rows
            repaintTable();
        } else {
            if (prop_HEADING_COLOR == value) {
                return;
            }
            prop_HEADING_COLOR = value;
            colorHEADING = setColor(null, value);
        }
        repaintHeader();
    }

}
