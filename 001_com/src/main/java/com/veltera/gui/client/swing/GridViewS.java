package com.veltera.gui.client.swing;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.Constants;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.client.LocalFontCmp;
import java.awt.Color;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelListener;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class GridViewS
    extends JPanel
    implements GridConstant, Constants, FocusListener, KeyListener, MouseListener, MouseWheelListener
{
  
  /**
   * Holds the message and cell coordinates of an event held back until a reply arrives.
   * handleResponse checks msg against 30 and 16396.
   */
  public class CorrespondingEvent
  {
    public int msg;
    public int col;
    public int row;

    public CorrespondingEvent(int m, int c, int r)
    {
      msg = m;
      col = c;
      row = r;
    }
  }
  
  /**
   * Holds a GOTO target and its record, saved under the reply key and sent on when the matching
   * reply is handled.
   */
  private class CorrespondingGOTOControl
  {
    RemoteBaseGUIControl rbgc;
    MouseEvent me;
    RemoteRecordAccept rra;


    public CorrespondingGOTOControl(RemoteBaseGUIControl rbgc, MouseEvent me, RemoteRecordAccept rra)
    {
      this.rbgc = rbgc;
      this.me = me;
      this.rra = rra;
    }


    public RemoteBaseGUIControl getRbgc()
    {
      return rbgc;
    }


    public MouseEvent getMe()
    {
      return me;
    }


    public RemoteRecordAccept getRra()
    {
      return rra;
    } 
  }

  GridJTable table = null;

  GridModelSorter sorter = null;

  LocalFontCmp font;

  public boolean style_ROW_HEADINGS;

  public boolean style_ADJUSTABLE_ROWS;
  
  public boolean style_REORDERING_COLUMNS;

  public boolean style_PAGED;

  int prop_Y = -1;

  int prop_X = -1;

  
  int prop_NUM_ROWS;

  int prop_CURSOR_Y;

  int prop_CURSOR_X;

  int prop_FILE_POS;

  int prop_LAST_ROW;


  String prop_FINISH_REASON;

  int prop_ACTION = -1;
  
  int prop_NUM_ROWS_remaining;

  private boolean enableSendRet = true;

  private boolean waitAnswer;

  public GridTableAdjustableCorner00 trrAdjustableCorner00 = null;

  private int numEventWaitSent = 0;

  RemoteGrid parent;

  public JTable rowHeader = null;

  GridCellEditor defEditor = null;

  float lines;
  
  private DragEventManager dem = null;

  ColorCmp colorDRAG = null;
  
  int pointDragRegionColor[] = new int[4];
  private int rowHeightDividers = 0;
  private int rowHeightData = 0;

  int lastRowCursor = -1;

  boolean initCursorPosition = true;

  private int lastrowin = 0;

  private JTableHeader jtH = null;

  boolean activated;


  /**
   * Handles the reply to a request sent earlier. The object saved under this record's key tells
   * what started the request: a key, a mouse event, a deferred event, a paging timer or a GOTO.
   * Which block runs depends on eventAction and then on the event type.
   */
  public void handleResponse (int eventAction, RemoteRecordAccept rra)
  {
    KeyEvent saveKeyEvent = null;
    MouseEvent saveMouseEvent = null;
    CorrespondingEvent saveEvent = null;
    Object saveObject = getFromHashSaveKey(rra);
    
    
    PagedEventDispatcher saveTimer = null;
    
    CorrespondingGOTOControl ccGOTO = null;
    
    if (saveObject instanceof KeyEvent)
      saveKeyEvent = (KeyEvent) saveObject;
    else if (saveObject instanceof MouseEvent)
      saveMouseEvent = (MouseEvent) saveObject;
    else if (saveObject instanceof CorrespondingEvent)
      saveEvent = (CorrespondingEvent) saveObject;
    else if (saveObject instanceof PagedEventDispatcher)
      saveTimer = (PagedEventDispatcher) saveObject;
    else if (saveObject instanceof CorrespondingGOTOControl)
      ccGOTO = (CorrespondingGOTOControl) saveObject;  

    int cmodel = 0;
    int rmodel = 0;

    int msg = 0;

    boolean sendActionEnd = false;

    short colview = 0;
    int rowview = 0;

    enableSendRet = true;

    //REPLACING EVENT DATA FOR JTABLE
    cmodel = rra.getEventData1() - 1;
    rmodel = rra.getEventData2() - 1;
    // Event data is 1-based. cmodel and rmodel keep the 0-based model indices, and the record then
    // gets the view indices written back. For example, data1 = 3 is model column 2; if that column
    // sits at view index 0, data1 becomes 1. From here on, getEventData1/2 give view coordinates.
    colview = (short) getJTable ().convertColumnIndexToView(rra.getEventData1() - 1);
    rra.setEventData1((short) (colview + 1));
    
    // Rows inside the column-heading lines keep their number; only data rows are remapped to the
    // view.
    if (rra.getEventData2() - 1 >= getNumColHeadings())
    {
      rowview = rra.getEventData2() - 1 - getNumColHeadings();
      rowview = getAbsoluteRowNoHeaderView(rra.getEventData2() - 1);
      rra.setEventData2(rowview + 1);
    }

    msg = rra.getEventType();

    if (msg == 16392)
    {
      // Any pending drag anchor is cleared when a begin-entry comes back.
      setBeginDragRegion(-1, -1);
    }

    if (eventAction == 7)
    {
      switch (rra.getEventType())
      {
      case 16393:
        saveKeyEvent = null;
        setFinishReason(null);
        break;
      case 16395:
      case 16396:
      case 16404:
      {
        int r = rra.getEventData2() - 1 - getNumColHeadings();
        int c = rra.getEventData1() - 1;

        break;
      }
      case 16419:
      case 16420:
      case 16421:
      case 16422:
      case 16423:
      case 16424:
        sendActionEnd = true;
        numEventWaitSent = 0;
        break;
      }
      intsetMassUpdate(0);
    }
    else if (eventAction == 4)
    {
      switch (rra.getEventType())
      {
      case 16393:
      {
        // The deferred GOTO is forwarded before the editor opens on the reply cell.
        if (ccGOTO != null)
          if (parent != null)
          {
            if (ccGOTO.getRbgc() != null)
              if (ccGOTO.getRra() != null)
                parent.sendRemoteRecordRRA(ccGOTO.getRbgc(), ccGOTO.getRra());                
          }
        
        setFinishReason(null);
        int ri = rra.getEventData2() - 1;
        int ci = rra.getEventData1() - 1;
        
        saveKeyEvent = null;
        
        requestFocus();
        
        if (!getJTable ().isEditing())
          getJTable ().myeditCellAt(ri - getNumColHeadings () , ci);

        if (defEditor != null)
        { 
          if (defEditor.getComponent() != null)
          {
            defEditor.setState (1);
            defEditor.getComponent().setFocusable(true);
            defEditor.getComponent().requestFocus();
          }
        }
        
        // Column reordering is turned off on the header while a cell is being edited.
        jtH = table.getTableHeader(); 
        if (style_REORDERING_COLUMNS && jtH != null) {
          jtH.setReorderingAllowed(false);
        }
        
        break;
      }
      case 16395:
      case 16396:
      case 16404:
      {
        int r = rra.getEventData2() - 1 - getNumColHeadings();
        int c = rra.getEventData1() - 1;
        
        break;
      }
      case 16419:
        prop_FILE_POS = 2147418114;
        numEventWaitSent = 0;
        saveKeyEvent = null;
        sendActionEnd = true;
        intsetMassUpdate(0);
        break;
      case 16420:
        prop_FILE_POS = 2147418113;
        numEventWaitSent = 0;
        sendActionEnd = true;
        intsetMassUpdate(0);
        break;
      case 16421:
      case 16422:
        numEventWaitSent = 0;
        sendActionEnd = true;
        break;  
      case 16423:
        prop_FILE_POS = 2147418115;
        numEventWaitSent = 0;        
        sendActionEnd = true;
        break;
      case 16424:
        prop_FILE_POS = 2147418115;
        numEventWaitSent = 0;        
        sendActionEnd = true;
        break;
      }
    }
    else if (eventAction == 5)
    {
      switch (rra.getEventType())
      {
      case 16393:        
        saveKeyEvent = null;
        setFinishEntry(true);
        setFinishReason(null);
        break;
      case 16419:
      case 16420:
        sendActionEnd = true;
        numEventWaitSent = 0;
        intsetMassUpdate(0);
        break;
      case 16421:
        numEventWaitSent = 0;
        saveKeyEvent = null;
        sendActionEnd = true;
        break;
      case 16422:
        numEventWaitSent = 0;
        sendActionEnd = true;
        break;
      case 16423:
        numEventWaitSent = 0;
        sendActionEnd = true;
        break;
      case 16424:
        numEventWaitSent = 0;
        sendActionEnd = true;
        break;
      case 16437:
        if (sorter != null)
          sorter.goSortData();
        break;
      }
      intsetMassUpdate(0);
    }
    else if (eventAction == 0 || eventAction == 2 || eventAction == 1)
    {
      int rowselected = getJTable ().getSelectedRow ();
      int colselected = getJTable ().getSelectedColumn ();

      switch (rra.getEventType())
      {
      case 16392:
      {
        boolean oo = false;

        int ri = rra.getEventData2() - 1;
        int ci = rra.getEventData1() - 1;

        setFinishEntry(true);

        // While the grid is not activated, the reply to a begin-entry is 16394 and no editor
        // opens, unless the deferred event has msg 30.
        if (!activated && (saveEvent == null || saveEvent.msg != 30))
        {
          sendRet(16394, ci, ri, true);
          break;
        }

        prop_CURSOR_Y = rmodel;
        prop_CURSOR_X = cmodel;

        // The key that triggered the entry seeds the editor text. Delete starts the cell empty.
        if (saveKeyEvent != null)
        {
          GridCell gc = getValueAt(rmodel - getNumColHeadings (), cmodel);
          if (gc != null)
            if (saveKeyEvent.getKeyCode() == KeyEvent.VK_DELETE)
              gc.setTextBeginEntry("");
            else
              gc.setTextBeginEntry(String.valueOf(saveKeyEvent.getKeyChar()));
        }

        getJTable ().myeditCellAt(ri - getNumColHeadings () , ci);

        if (defEditor != null)
        {
          defEditor.setState (1);
          if (defEditor.getComponent() != null)
          {
            defEditor.getComponent().setFocusable(true);
            defEditor.getComponent().requestFocus();
  
            // The editor now owns focus. Clearing enableSendRet skips the end-of-method flush and
            // keyboard re-enable.
            enableSendRet = false;
            waitAnswer = false;
            enableKeyboard ();
          }
        }

        repaintTable();
        
        break;
      }

      case 16393:

        if (saveKeyEvent != null)
          disableKeyboard ();

        if (defEditor != null)
        {
          defEditor.setState (0);
          if (defEditor.getComponent() != null)
          {
            defEditor.getComponent().setFocusable(false);
          }
        }

        setFinishEntry(true);

        // Focus returns to the grid only when a finish reason is set and it is not "-2".
        if (prop_FINISH_REASON != null && !prop_FINISH_REASON.equalsIgnoreCase(String.valueOf(-2)))
          requestFocus();

        setFinishReason(null);

        if (defEditor != null)
          defEditor.superfireEditingStopped();
        
        // The GOTO is passed on only after the entry has finished and editing has stopped.
        if (ccGOTO != null)
          if (parent != null)        
            if (ccGOTO.getRbgc() != null)
              if (ccGOTO.getRra() != null)
              {
                ((RemoteGrid ) ccGOTO.getRbgc()).sendRemoteRecord(ccGOTO.getRra());
                ((RemoteGrid ) ccGOTO.getRbgc()).manageGOTO(parent, ccGOTO.getRbgc());
              }

        break;

      case 16394:
        defEditor.setState(0);
        defEditor.gorestoreCellValue();
        
        int eri = rra.getEventData2() - 1;
        int eci = rra.getEventData1() - 1;
        
        privatefireTableCellUpdated(eri - getNumColHeadings () , eci);
        
        setFinishEntry(true);
        
        break;      

  
      case 16395:
      case 16396:
      case 16404:
      {
        int r = rra.getEventData2() - 1;
        int c = rra.getEventData1() - 1;

        prop_CURSOR_Y = rmodel;
        prop_CURSOR_X = cmodel;

        getJTable ().mychangeSelection(rmodel - getNumColHeadings(), cmodel, false, false);

        // Column 1 is the first data column when row headings are shown, so the view scrolls fully
        // left.
        if ( c == 1 && rowHeader != null)
        {
          if (style_ROW_HEADINGS)
            setHScrollPos(0);
        }

        if (rra.getEventType() == 16404 && colorDRAG != null)
        {
          if (pointDragRegionColor[0] >= 0 && pointDragRegionColor[2] >= 0)
          {
            int starty = pointDragRegionColor[0] - getNumColHeadings ();
            int endy = pointDragRegionColor[2] - getNumColHeadings ();
            int startx = pointDragRegionColor[1];
            int endx = pointDragRegionColor[3];
            

            // Normalises the drag rectangle: rows are clamped into the data area and each axis is
            // ordered start <= end. For example, with one heading line, a drag from row 5 to row 2
            // gives starty = 1 and endy = 4.
            if (starty < 0)
              starty = 0;

            if (endy < 0)
              endy = 0;

            if (endy < starty)
            {
              int tmp = starty;
              starty = endy;
              endy = tmp;
            }

            if (endx < startx)
            {
              int tmp = startx;
              startx = endx;
              endx = tmp;
            }
            
            // A region only one row or one column wide repaints just the current cell.
            if (starty == endy || startx == endx)
            {            
              privatefireTableCellRepaint (getModel().convertRowIndexToModel(r- getNumColHeadings ()), getModel().convertColumnIndexToModel(c));
              break;
            }
            
            // repaint only the cells on the current row and column of the drag region
            for (int i = starty; i <= endy; i++)
              for (int j = startx; j <= endx; j++)
              {
                if (i == r - getNumColHeadings () || j == c)
                  privatefireTableCellRepaint (getModel().convertRowIndexToModel(i), getModel().convertColumnIndexToModel(j));
              }
            
            
          }
        }
      }
      break;

      case 16402:
        if (saveMouseEvent != null)
          parent.mousePressed(saveMouseEvent);
        break;

      case 16419:
        if (numEventWaitSent == 0)
          sendActionEnd = true;

        // Keeps sending requests while some are pending. It stops early once prop_FILE_POS holds
        // the value the eventAction 4 branch sets for this same event type.
        if (numEventWaitSent > 0 && prop_FILE_POS != 2147418114)
        {
          numEventWaitSent--;
          if (saveKeyEvent != null)
            sendRet(16419, -1, 0, false, true, saveKeyEvent);
          else
            sendRet(16419, -1, 0, false, true, saveTimer);

          if (!style_PAGED)
            getJTable ().mychangeSelection(rowselected, colselected, false, false);
        }
        else if (saveKeyEvent != null)
        {
          if (style_PAGED)
          {
            // In paged mode Ctrl+Home moves to the first data row. initcol 1 skips the row-heading
            // column.
            if (saveKeyEvent.getKeyCode() == KeyEvent.VK_HOME && saveKeyEvent.isControlDown())
            {
              saveKeyEvent = null;
              intsetMassUpdate(0);
              int initcol = 0;
              if (style_ROW_HEADINGS)
                initcol = 1;
              sendRet(16395, initcol, getNumColHeadings());
            }
            else if (saveKeyEvent.getKeyCode() == KeyEvent.VK_DOWN)
            {
              saveKeyEvent = null;
              intsetMassUpdate(0);
              // Down at the bottom of a page targets the last data row on screen: headings + row
              // count - 1.
              sendRet(16395, colselected, getNumColHeadings() + getRowCount() - 1);
            }
          }
          else
            getJTable ().mychangeSelection(rowselected, colselected, false, false);
        }
        else if (saveTimer != null && eventAction == 0)
          restart(saveTimer);

        // When nothing is pending and the action is ending, the row count is rebuilt and mass
        // update ends. The repaint below is skipped.
        if (numEventWaitSent == 0 && sendActionEnd)
        {
          buildNumRows();
          intsetMassUpdate(0);
          break;
        }

        repaintTable();
        break;

      case 16420:
        if (numEventWaitSent == 0)
          sendActionEnd = true;

        if (numEventWaitSent > 0 && prop_FILE_POS != 2147418113)
        {
          numEventWaitSent--;
          if (saveKeyEvent != null)
            sendRet(16420, -1, 0, false, true, saveKeyEvent);
          else
            sendRet(16420, -1, 0, false, true, saveTimer);

          if (!style_PAGED)
            getJTable ().mychangeSelection(rowselected, colselected, false, false);
        }
        else if (saveKeyEvent != null)
        {
          if (style_PAGED)
          {
            if (saveKeyEvent.getKeyCode() == KeyEvent.VK_END && saveKeyEvent.isControlDown())
            {
              saveKeyEvent = null;
              intsetMassUpdate(0);
              int initcol = 0;
              if (style_ROW_HEADINGS)
                initcol = 1;
              sendRet(16395, initcol, getRowCount());
            }
            else if (saveKeyEvent.getKeyCode() == KeyEvent.VK_UP)
            {
              saveKeyEvent = null;
              intsetMassUpdate(0);
              sendRet(16395, colselected, getNumColHeadings());
            }
          }
          else
            getJTable ().mychangeSelection(rowselected, colselected, false, false);
        }
        else if (saveTimer != null && eventAction == 0)
          restart(saveTimer);

        if (numEventWaitSent == 0 && sendActionEnd)
        {
          buildNumRows();
          intsetMassUpdate(0);
          break;
        }

        repaintTable();
        break;

      case 16421:
        // With eventAction 1 the action ends at once and no page requests are sent.
        if (eventAction == 1)
        {
          numEventWaitSent = 0;
          sendActionEnd = true;
          break;
        }
        intsetMassUpdate(1);
        sendRet(16419, -1, getFilePos(16419) - 1, false, true, saveTimer);
        // Sets how many more page requests stay pending. Each later 16419/16420 reply uses one of
        // them to send the next request. For example, lines = 20.0 with one heading line gives 18.
        numEventWaitSent = (int) lines - getNumColHeadings() - 1;
        break;

      case 16422:
        if (eventAction == 1)
        {
          numEventWaitSent = 0;
          sendActionEnd = true;
          break;
        }
        intsetMassUpdate(1);
        sendRet(16420, -1, getFilePos(16420) - 1, false, true, saveTimer);
        numEventWaitSent = (int) lines - getNumColHeadings() - 1;
        break;

      case 16423:
        if (eventAction == 1)
        {
          numEventWaitSent = 0;
          sendActionEnd = true;
          break;
        }
        intsetMassUpdate(1);
        // Clears every data row and the row attributes below the headings. It then resets the
        // last-row markers to the heading count, so the first page request starts filling right
        // after the headings.
        removeAllElements();
        removeAttrROW(getNumColHeadings());
        prop_FILE_POS = 2147418113;
        lastrowin = getNumColHeadings();
        prop_LAST_ROW = getNumColHeadings();
        // The remaining-row budget is reset only when a row limit is set; headings count against
        // it.
        if (prop_NUM_ROWS > 0)
          prop_NUM_ROWS_remaining = prop_NUM_ROWS - getNumColHeadings();
        initCursorPosition = true;
        sendRet(16419, -1, 0, false, true, saveKeyEvent);
        numEventWaitSent = (int) lines - getNumColHeadings() - 1;
        break;

      case 16424:
        if (eventAction == 1)
        {
          numEventWaitSent = 0;
          sendActionEnd = true;
          break;
        }
        intsetMassUpdate(1);
        removeAllElements();
        removeAttrROW(getNumColHeadings());
        prop_FILE_POS = 2147418114;
        lastrowin = getNumColHeadings();
        prop_LAST_ROW = getNumColHeadings();
        if (prop_NUM_ROWS > 0)
          prop_NUM_ROWS_remaining = prop_NUM_ROWS - getNumColHeadings();
        initCursorPosition = true;
        sendRet(16420, -1, 0, false, true, saveKeyEvent);
        numEventWaitSent = (int) lines - getNumColHeadings() - 1;
        break;
      
      case 16437:
        if (sorter != null)
        {
          // For this event the saved object must be an Integer; the cast fails on any other type.
          Integer rsSorted = (Integer) saveObject;
          int column = rmodel;
          
          sorter.goBeginSort(rsSorted, column);
          setULC();
          reloadRowHeight();
        }
        break;

      }
    }

    // The action-end message 31 goes out only when an action is pending. prop_ACTION is cleared
    // either way, so at most one goes out per action.
    if (sendActionEnd)
    {
      if (prop_ACTION != -1)
      {
        sendRet(31, 0, 0);
      }
      prop_ACTION = -1;
    }

    if (rra.getEventType() == 16403 || rra.getEventType() == 16402 || rra.getEventType() == 16396 || rra.getEventType() == 16395)
    {
      setBeginDragRegion(-1, -1);
    }

    // After a finish-entry in actions 0, 1 or 2, the key that was held back is replayed. If there
    // is none, a deferred 16396 is sent instead. enableSendRet is cleared first, so the trailing
    // flush does not run twice.
    if (rra.getEventType() == 16393)
    {
      if (eventAction == 0 || eventAction == 2 || eventAction == 1)
      {
        if (saveKeyEvent != null)
        {
          enableSendRet = false;
          keyPressed(saveKeyEvent, false, false);
          saveKeyEvent = null;
        }
        else if ((saveEvent != null) && (saveEvent.msg == 16396))
        {
          enableSendRet = false;

          prop_X = saveEvent.col;
          prop_Y = saveEvent.row;

          sendRet(saveEvent.msg, saveEvent.col, saveEvent.row);
          
        }
      }
      
      resetWaitFinishEntry();
    }

    // waitAnswer stays set only when the deferred event is msg 30 and the reply is 31.
    if (enableSendRet)
    {
      if (saveEvent == null)
        waitAnswer = false;
      else if (saveEvent.msg != 30)
        waitAnswer = false;
      else if (msg != 31)
        waitAnswer = false;
      
      dem.sendBufferDE(); 
      
      // The keyboard is re-enabled for any non-zero message, except while a msg 30 event is
      // deferred.
      if (msg != 0)
        if (saveEvent == null)
          enableKeyboard();
        else if (saveEvent.msg != 30)
          enableKeyboard();
    }

    saveEvent = null;
    saveMouseEvent = null;
  }



  private ColorCmp setColor (ColorCmp scmp, int intcolor)
  {
    // Without setFB, the colour is applied through setColor(intcolor, true) instead of the
    // fore/back setters.
    return setColor (scmp, intcolor, false, false, false);
  }


  private ColorCmp setColor (ColorCmp scmp, int intcolor, boolean back, boolean rgb)
  {
    return setColor (scmp, intcolor, true, back, rgb);
  }


  /**
   * An intcolor of 0 means no colour. It returns null and drops any existing scmp. With setFB,
   * back chooses background or foreground, and RGB values go through the RGB setters.
   */
  private ColorCmp setColor (ColorCmp scmp, int intcolor, boolean setFB, boolean back, boolean rgb)
  {
    if (intcolor == 0)
      return null;

    if (setFB)
    {
      if (scmp == null)
        scmp = new ColorCmp(true);

      if (back)
        if (rgb || ColorCmp.isRGB(intcolor))
          scmp.setBackRGB(intcolor);
        else
          scmp.setBackground(intcolor);
      else if (rgb || ColorCmp.isRGB(intcolor))
        scmp.setForeRGB(intcolor);
      else
        scmp.setForeground(intcolor);

    }
    else
    {
      if (scmp == null)
        scmp = new ColorCmp(true);

      scmp.setColor(intcolor, true);
    }

    return scmp;
  }

  public Color getColor (int num)
  {
    Color Return = parent.getColor(num);

    return Return;
  }

  
  /**
   * A positive property colour wins. Otherwise the matching colour from scmp is used if set, and
   * -1 if no colour applies.
   */
  private int intgetColor (boolean fg, boolean back, ColorCmp scmp, int prop_COLOR)
  {

    int Return = -1;

    if (prop_COLOR > 0)
      Return = prop_COLOR;
    else if (fg)
    {
      if (scmp != null && scmp.isForegroundSet())
        Return = scmp.getForeground();
    }
    else if (back)
      if (scmp != null && scmp.isBackgroundSet())
        Return = scmp.getBackground();

    return Return;
  }

  /**
   * A column wider than the visible area is clamped to it and gets its maximum size set. For
   * example, width 400, scroll 16 and a 500 px column give 383 px, which is 47 chars at font width
   * 8.
   */
  public int getColWidthInChar (int column)
  {
    int inPixel = getColWidth (column);

    // clamp the width to the visible area
    if (inPixel > getWidth () - getScrollWidth())
    {
      inPixel = getWidth () - getScrollWidth () - 1;
      setColumnMaxSize (column);
    }
    return (inPixel / font.getWidth ());
  }

  public int getColWidth (int column)
  {
    TableColumnModel tcm = null;
    TableColumn column_ = null;
    
    // Column 0 returns the adjustable corner's width before any range check.
    if (column == 0 && trrAdjustableCorner00 != null)
      return trrAdjustableCorner00.getW();

    // With row headings, column 0 is read from the row-header table's column model.
    if (rowHeader != null && style_ROW_HEADINGS && column == 0)
      tcm = rowHeader.getColumnModel ();
    else
      tcm = getJTable ().getColumnModel ();

    // Out-of-range columns report width 0.
    if (column >= 0 && column < getDataColumnSize() && column < tcm.getColumnCount ())
    {
      column_ = tcm.getColumn (column);
      return column_.getPreferredWidth();
    }
    else
      return 0;
  }

  public int getRowHeightDividers()
  {
    return rowHeightDividers;
  }

  public int getRowHeightData()
  {
    return rowHeightData;
  }

  /**
   * With adjustable rows, each row's own height minus the divider height is used. For example, 20
   * - 1 = 19.
   */
  public int getRowHeightData(int row)
  {
    if (!style_ADJUSTABLE_ROWS)
      return getRowHeightData();
    
    return getJTable ().getRowHeight(row) - getRowHeightDividers();
  }


  public void setFont(LocalFontCmp lfc)
  {
    font = lfc;
  }
  
  public void setLastRowCursor(int r)
  {
    lastRowCursor = r;
  }
  
}
