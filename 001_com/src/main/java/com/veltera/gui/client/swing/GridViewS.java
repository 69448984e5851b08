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
import com.veltera.gui.IsguiWorker;
import com.veltera.types.CobolVar;
import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.io.UnsupportedEncodingException;
import java.util.Vector;
import javax.swing.Icon;
import javax.swing.JTextField;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import java.awt.Point;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.SoftBevelBorder;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Enumeration;
import javax.swing.BorderFactory;
import javax.swing.table.TableCellRenderer;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.GuiDef;
import java.awt.Image;
import java.awt.event.FocusEvent;
import java.util.Hashtable;
import java.util.Arrays;
import java.awt.Toolkit;
import java.awt.event.MouseWheelEvent;
import javax.swing.Timer;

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

    if (msg == GuiDef.MSG_BEGIN_ENTRY)
    {
      // Any pending drag anchor is cleared when a begin-entry comes back.
      setBeginDragRegion(-1, -1);
    }

    if (eventAction == 7)
    {
      switch (rra.getEventType())
      {
      case GuiDef.MSG_FINISH_ENTRY:
        saveKeyEvent = null;
        setFinishReason(null);
        break;
      case GuiDef.MSG_GOTO_CELL:
      case GuiDef.MSG_GOTO_CELL_MOUSE:
      case GuiDef.MSG_GOTO_CELL_DRAG:
      {
        int r = rra.getEventData2() - 1 - getNumColHeadings();
        int c = rra.getEventData1() - 1;

        break;
      }
      case GuiDef.MSG_PAGED_NEXT:
      case GuiDef.MSG_PAGED_PREV:
      case GuiDef.MSG_PAGED_NEXTPAGE:
      case GuiDef.MSG_PAGED_PREVPAGE:
      case GuiDef.MSG_PAGED_FIRST:
      case GuiDef.MSG_PAGED_LAST:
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
      case GuiDef.MSG_FINISH_ENTRY:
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
      case GuiDef.MSG_GOTO_CELL:
      case GuiDef.MSG_GOTO_CELL_MOUSE:
      case GuiDef.MSG_GOTO_CELL_DRAG:
      {
        int r = rra.getEventData2() - 1 - getNumColHeadings();
        int c = rra.getEventData1() - 1;
        
        break;
      }
      case GuiDef.MSG_PAGED_NEXT:
        prop_FILE_POS = GuiDef.PAGED_AT_END;
        numEventWaitSent = 0;
        saveKeyEvent = null;
        sendActionEnd = true;
        intsetMassUpdate(0);
        break;
      case GuiDef.MSG_PAGED_PREV:
        prop_FILE_POS = GuiDef.PAGED_AT_START;
        numEventWaitSent = 0;
        sendActionEnd = true;
        intsetMassUpdate(0);
        break;
      case GuiDef.MSG_PAGED_NEXTPAGE:
      case GuiDef.MSG_PAGED_PREVPAGE:
        numEventWaitSent = 0;
        sendActionEnd = true;
        break;  
      case GuiDef.MSG_PAGED_FIRST:
        prop_FILE_POS = GuiDef.PAGED_EMPTY;
        numEventWaitSent = 0;        
        sendActionEnd = true;
        break;
      case GuiDef.MSG_PAGED_LAST:
        prop_FILE_POS = GuiDef.PAGED_EMPTY;
        numEventWaitSent = 0;        
        sendActionEnd = true;
        break;
      }
    }
    else if (eventAction == 5)
    {
      switch (rra.getEventType())
      {
      case GuiDef.MSG_FINISH_ENTRY:        
        saveKeyEvent = null;
        setFinishEntry(true);
        setFinishReason(null);
        break;
      case GuiDef.MSG_PAGED_NEXT:
      case GuiDef.MSG_PAGED_PREV:
        sendActionEnd = true;
        numEventWaitSent = 0;
        intsetMassUpdate(0);
        break;
      case GuiDef.MSG_PAGED_NEXTPAGE:
        numEventWaitSent = 0;
        saveKeyEvent = null;
        sendActionEnd = true;
        break;
      case GuiDef.MSG_PAGED_PREVPAGE:
        numEventWaitSent = 0;
        sendActionEnd = true;
        break;
      case GuiDef.MSG_PAGED_FIRST:
        numEventWaitSent = 0;
        sendActionEnd = true;
        break;
      case GuiDef.MSG_PAGED_LAST:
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
      case GuiDef.MSG_BEGIN_ENTRY:
      {
        boolean oo = false;

        int ri = rra.getEventData2() - 1;
        int ci = rra.getEventData1() - 1;

        setFinishEntry(true);

        // While the grid is not activated, the reply to a begin-entry is 16394 and no editor
        // opens, unless the deferred event has msg 30.
        if (!activated && (saveEvent == null || saveEvent.msg != 30))
        {
          sendRet(GuiDef.MSG_CANCEL_ENTRY, ci, ri, true);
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

      case GuiDef.MSG_FINISH_ENTRY:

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

      case GuiDef.MSG_CANCEL_ENTRY:
        defEditor.setState(0);
        defEditor.gorestoreCellValue();
        
        int eri = rra.getEventData2() - 1;
        int eci = rra.getEventData1() - 1;
        
        privatefireTableCellUpdated(eri - getNumColHeadings () , eci);
        
        setFinishEntry(true);
        
        break;      

  
      case GuiDef.MSG_GOTO_CELL:
      case GuiDef.MSG_GOTO_CELL_MOUSE:
      case GuiDef.MSG_GOTO_CELL_DRAG:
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

        if (rra.getEventType() == GuiDef.MSG_GOTO_CELL_DRAG && colorDRAG != null)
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

      case GuiDef.MSG_HEADING_CLICKED:
        if (saveMouseEvent != null)
          parent.mousePressed(saveMouseEvent);
        break;

      case GuiDef.MSG_PAGED_NEXT:
        if (numEventWaitSent == 0)
          sendActionEnd = true;

        // Keeps sending requests while some are pending. It stops early once prop_FILE_POS holds
        // the value the eventAction 4 branch sets for this same event type.
        if (numEventWaitSent > 0 && prop_FILE_POS != GuiDef.PAGED_AT_END)
        {
          numEventWaitSent--;
          if (saveKeyEvent != null)
            sendRet(GuiDef.MSG_PAGED_NEXT, -1, 0, false, true, saveKeyEvent);
          else
            sendRet(GuiDef.MSG_PAGED_NEXT, -1, 0, false, true, saveTimer);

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
              sendRet(GuiDef.MSG_GOTO_CELL, initcol, getNumColHeadings());
            }
            else if (saveKeyEvent.getKeyCode() == KeyEvent.VK_DOWN)
            {
              saveKeyEvent = null;
              intsetMassUpdate(0);
              // Down at the bottom of a page targets the last data row on screen: headings + row
              // count - 1.
              sendRet(GuiDef.MSG_GOTO_CELL, colselected, getNumColHeadings() + getRowCount() - 1);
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

      case GuiDef.MSG_PAGED_PREV:
        if (numEventWaitSent == 0)
          sendActionEnd = true;

        if (numEventWaitSent > 0 && prop_FILE_POS != GuiDef.PAGED_AT_START)
        {
          numEventWaitSent--;
          if (saveKeyEvent != null)
            sendRet(GuiDef.MSG_PAGED_PREV, -1, 0, false, true, saveKeyEvent);
          else
            sendRet(GuiDef.MSG_PAGED_PREV, -1, 0, false, true, saveTimer);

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
              sendRet(GuiDef.MSG_GOTO_CELL, initcol, getRowCount());
            }
            else if (saveKeyEvent.getKeyCode() == KeyEvent.VK_UP)
            {
              saveKeyEvent = null;
              intsetMassUpdate(0);
              sendRet(GuiDef.MSG_GOTO_CELL, colselected, getNumColHeadings());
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

      case GuiDef.MSG_PAGED_NEXTPAGE:
        // With eventAction 1 the action ends at once and no page requests are sent.
        if (eventAction == 1)
        {
          numEventWaitSent = 0;
          sendActionEnd = true;
          break;
        }
        intsetMassUpdate(1);
        sendRet(GuiDef.MSG_PAGED_NEXT, -1, getFilePos(GuiDef.MSG_PAGED_NEXT) - 1, false, true, saveTimer);
        // Sets how many more page requests stay pending. Each later 16419/16420 reply uses one of
        // them to send the next request. For example, lines = 20.0 with one heading line gives 18.
        numEventWaitSent = (int) lines - getNumColHeadings() - 1;
        break;

      case GuiDef.MSG_PAGED_PREVPAGE:
        if (eventAction == 1)
        {
          numEventWaitSent = 0;
          sendActionEnd = true;
          break;
        }
        intsetMassUpdate(1);
        sendRet(GuiDef.MSG_PAGED_PREV, -1, getFilePos(GuiDef.MSG_PAGED_PREV) - 1, false, true, saveTimer);
        numEventWaitSent = (int) lines - getNumColHeadings() - 1;
        break;

      case GuiDef.MSG_PAGED_FIRST:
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
        prop_FILE_POS = GuiDef.PAGED_AT_START;
        lastrowin = getNumColHeadings();
        prop_LAST_ROW = getNumColHeadings();
        // The remaining-row budget is reset only when a row limit is set; headings count against
        // it.
        if (prop_NUM_ROWS > 0)
          prop_NUM_ROWS_remaining = prop_NUM_ROWS - getNumColHeadings();
        initCursorPosition = true;
        sendRet(GuiDef.MSG_PAGED_NEXT, -1, 0, false, true, saveKeyEvent);
        numEventWaitSent = (int) lines - getNumColHeadings() - 1;
        break;

      case GuiDef.MSG_PAGED_LAST:
        if (eventAction == 1)
        {
          numEventWaitSent = 0;
          sendActionEnd = true;
          break;
        }
        intsetMassUpdate(1);
        removeAllElements();
        removeAttrROW(getNumColHeadings());
        prop_FILE_POS = GuiDef.PAGED_AT_END;
        lastrowin = getNumColHeadings();
        prop_LAST_ROW = getNumColHeadings();
        if (prop_NUM_ROWS > 0)
          prop_NUM_ROWS_remaining = prop_NUM_ROWS - getNumColHeadings();
        initCursorPosition = true;
        sendRet(GuiDef.MSG_PAGED_PREV, -1, 0, false, true, saveKeyEvent);
        numEventWaitSent = (int) lines - getNumColHeadings() - 1;
        break;
      
      case 16437:
        if (sorter != null)
        {
          // For this event the saved object must be an Integer; the cast fails on any other type.
          Integer rsSorted = (Integer) saveObject;
          sorter.goBeginSort(rsSorted, rmodel);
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

    if (rra.getEventType() == GuiDef.MSG_HEADING_DBLCLICK || rra.getEventType() == GuiDef.MSG_HEADING_CLICKED || rra.getEventType() == GuiDef.MSG_GOTO_CELL_MOUSE || rra.getEventType() == GuiDef.MSG_GOTO_CELL)
    {
      setBeginDragRegion(-1, -1);
    }

    // After a finish-entry in actions 0, 1 or 2, the key that was held back is replayed. If there
    // is none, a deferred 16396 is sent instead. enableSendRet is cleared first, so the trailing
    // flush does not run twice.
    if (rra.getEventType() == GuiDef.MSG_FINISH_ENTRY)
    {
      if (eventAction == 0 || eventAction == 2 || eventAction == 1)
      {
        if (saveKeyEvent != null)
        {
          enableSendRet = false;
          keyPressed(saveKeyEvent, false, false);
          saveKeyEvent = null;
        }
        else if ((saveEvent != null) && (saveEvent.msg == GuiDef.MSG_GOTO_CELL_MOUSE))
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
    return parent.getColor(num);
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
	GridModelHideRowsCols hiderowscols = null;

	JTextField jtfed; // Use paged(page down for next page)?

	public boolean style_SORTABLE_COLUMNS;

	int prop_VPADDING;
	int prop_INSERTION_INDEX; // Number of rows to use
	int prop_VIRTUAL_WIDTH; // Virtual width
	int prop_START_X; // Starting column (X)
	int prop_START_Y;
	int prop_NUM_COL_HEADINGS;

	private GridMouseListenerAdapter gridmouselistener;

	public GridMouseMotionListenerAdapter gridmousemotionlistener;
	public GridMouseListenerAdapter gridmouselistenerH;
	public GridMouseMotionListenerAdapter gridmousemotionlistenerH;

	private GridModel dataModel = null;
	// managing/changing column belong to grid
	Vector dataColumn = new Vector(0);
	boolean changeDataColumn;

	Vector displayColumn = new Vector(0);
	boolean changeDisplayColumn;

	// number of rows is splitted in 2 rows
	int rowin2rows = 0;
	GridCellRenderer defRenderer = null;

	Vector headarraycell = null;
	Vector scrAttrROW = null; // Table of scroll attributes (rows)
	Vector scrAttrCOLUMN = null; // Table of scroll attributes (columns)
	Vector colorROW_PATTERN = null;
	Vector colorROW_PATTERN_BACKGROUND = null;
	Vector colorROW_PATTERN_FOREGROUND = null;

	// for column region
	int pointRegionColor[] = new int[4];
	int beginDrag = 0;
	int lastRowDragged = 0;
	int lastColDragged = 0;
	int lastColCursor = -1;

	private int[] searchOptions = new int[8];

	private int lastKeyCode;

	Vector gridarray = new Vector(); // Table of rows

	public static class GridItem {
		/**
		 * Bytes are decoded with the COBOL encoding. The bytes are kept so that line updates can
		 * split by byte offset.
		 */
		static final String encoding = CobolVar.encoding;
		String text; // the item value
		byte[] bytes; // the item value in bytes

		GridItem(String text) {
			this.text = text;
		}

		GridItem(byte[] bytes) {
			this.bytes = bytes;
			try {
				text = new String(bytes, encoding);
			} catch (UnsupportedEncodingException e) {
				// An unsupported encoding leaves the text empty, but the bytes are still kept.
				text = "";
			}
		}

		public String toString() {
			return text;
		}

		/**
		 * Null or all-blank text counts as empty.
		 */
		public boolean isEmpty() {
			return text == null || text.trim().length() == 0;
		}
	}

	/**
	 * -1 means no cursor yet and reads as 0.
	 */
	public int getLastRowCursor() {
		if (lastRowCursor == -1) {
			return 0;
		} else {
			return lastRowCursor;
		}

	}

	public void setLastColCursor(int r) {
		lastColCursor = r;
	}

	public int getLastColCursor() {

		if (lastColCursor == -1) {
			return 0;
		} else {
			return lastColCursor;
		}
	}

	public void setBeginDrag(int stato) {

		// The drag region start is recorded only on the move from state 0 to a state other than 0
		// or 50.
		if (beginDrag == NO_CURRENT_DRAG && stato != NO_CURRENT_DRAG && stato != CURRENT_DRAG_ROW_RESIZED) {
			setBeginDragRegion(getLastRowDragged(), getLastColDragged());
		}
		beginDrag = stato;
	}

	public int getBeginDrag() {
		return beginDrag;
	}

	public boolean isInHeader(int r, int c) {
		if (isInHeaderV(c) || isInHeaderH(r)) {
			return true;
		}
		return false;
	}

	public boolean isInHeaderV(int c) {
		if ((c == 0) && (style_ROW_HEADINGS == true))
			return true;
		else
			return false; // altrimenti qualsiasi altro

	}

	public boolean isInHeaderH(int r) {
		// Row r is a column heading row when r is less than the number of column headings.
		if ((r + 1) <= getNumColHeadings()) // Altre righe
			return true;
		else
			return false; // altrimenti qualsiasi altra
	}

	public void setBeginDrag(boolean isHeaderLoc, int numrow, int numcol,
			int numcolmodel) {

		int lastrd = getLastRowDragged();
		int lastcd = getLastColDragged();

		setLastRowColDragged(numrow, numcolmodel);

		prop_START_Y = getAbsoluteRowNoHeaderModel(numrow);
		prop_START_X = numcolmodel;

		// Nothing happens unless the pointer moved to a different row or model column.
		if ((numcolmodel != lastcd) || (numrow != lastrd)) {

			if (isHeaderLoc == true) { // header

				// State 10 is a drag along the column headings, 20 a drag down the row heading
				// column, and 30 a drag over cells. A cell drag starts only when no row-height
				// adjust is pending.
				if ((isInHeaderH(numrow)) && (numcolmodel != lastcd)) {

					setBeginDrag(CURRENT_DRAG_HEAD_HORZ);

				} else if (isInHeaderV(numcolmodel) && (numrow != lastrd)
						&& (!isInHeaderH(numrow)) && (!isInHeaderH(lastrd))) {

					setBeginDrag(CURRENT_DRAG_HEAD_VERT);
				}
				if (getBeginDrag() != NO_CURRENT_DRAG) {

					sendRet(GuiDef.MSG_HEADING_CLICKED, numcol, numrow);

					sendRetDragEvent(GuiDef.MSG_BEGIN_HEADING_DRAG, numcol, numrow, numcolmodel,
							getAbsoluteRowNoHeaderModel(numrow));

				}
			} else {
				if ((!style_ADJUSTABLE_ROWS)
						|| (getGridTableAdjustableRowsModel()
								.getAdjustRowCandidate() == -1)) {

					setBeginDrag(CURRENT_DRAG_TABLE);

					sendRetDragEvent(GuiDef.MSG_BEGIN_DRAG,
							getBeginDragRegionCol(), getBeginDragRegionRow(),
							numcolmodel, getAbsoluteRowNoHeaderModel(numrow));
				}
			}
		}
	}

	/**
	 * Returns true only when the drag reached a new position allowed by the current state, and
	 * records that position.
	 */
	public boolean changeRowColDragged(int r, int c) {
		if (getBeginDrag() == CURRENT_DRAG_HEAD_HORZ) {
			boolean Return = false;

			if (isInHeaderV(c) && !isInHeaderH(r)) {
				Return = false;
			} else if (c != getLastColDragged()) {
				setLastRowColDragged(r, c);
				Return = true;
			}
			return Return;
		} else if (getBeginDrag() == CURRENT_DRAG_HEAD_VERT) {
			if (isInHeaderH(r)) {
				return false;
			} else if (r != getLastRowDragged()) {
				setLastRowColDragged(r, c);

				return true;
			}
		} else if (getBeginDrag() == CURRENT_DRAG_TABLE) {
			if (isInHeader(r, c) == false) {
				if (!((r == getLastRowDragged()) && (c == getLastColDragged()))) {
					setLastRowColDragged(r, c);

					return true;
				}
			}
		}
		return false;
	}

	public void setLastRowColDragged(int r, int c) {
		this.lastRowDragged = r;
		this.lastColDragged = c;
	}

	public int getLastRowDragged() {
		return lastRowDragged;
	}

	public int getLastColDragged() {
		return lastColDragged;
	}

	public void removeElementAt(int r) {
		// An index at or past the end is ignored.
		if (gridarray.size() > r) {
			gridarray.removeElementAt(r);
		}
	}

	public void insertElementArrayAt(Object o, int idx) {
		gridarray.insertElementAt(o, idx);
	}

	public void removeAllElements() {
		// The row table and last-row counters are cleared inside an IsguiWorker launch.
		new IsguiWorker(true) {
			public void launch() {
				gridarray.removeAllElements();
				lastrowin = 0;
				prop_LAST_ROW = 0;
			}
		}.start();
	}

	private void insertValueAt(Object value, int aRow, int aColumn,
			boolean rewrite, boolean calclastrow) {

		int i = 0, j = 0;

		Vector col = null;

		int numColumn = getDataColumnSize();
		int gridarraysize = gridarray.size();

		boolean gofire = false;

		if (aRow >= 0) { // a few lines to add

			// A new row is inserted only for a whole-line write that is not a rewrite, with an
			// insertion index set, aimed before the last loaded row. Any other write appends rows
			// up to aRow.
			if (aColumn == -1 && !rewrite && prop_INSERTION_INDEX > 0
					&& lastrowin - getNumColHeadings() > aRow) { // insert a new row before existing ones

				col = new Vector(numColumn);

				for (j = 0; j < numColumn; j++) {
					GridCell agc = new GridCell(this, aRow, j);
					col.add(agc);
				}

				gridarray.insertElementAt(col, aRow);

				// scrAttrROW also counts the column heading rows, so its index is offset by their
				// number.
				scrAttrROW.insertElementAt(null, aRow + getNumColHeadings());

				if (hiderowscols != null)
					gofire = true;

			} else {

				for (i = gridarraysize; i <= aRow; i++) {

					col = new Vector(numColumn);

					for (j = 0; j < numColumn; j++) {

						GridCell agc = new GridCell(this, i, j);
						col.add(agc);
					}

					gridarray.add(col);

					// Is this table row scrolled with different attributes ??
					if (scrAttrROW.size() < gridarray.size()
							+ headarraycell.size()) {
						scrAttrROW.add(null);
					}

					// The event for aRow is held back until its cells are filled. Padding rows
					// before it are announced at once.
					if (i == aRow) {
						gofire = true;

					} else {

						privatefireTableRowsInserted(i, i);
					}

				}
			}

			// A null value only makes sure the row exists.
			if (value == null)
				return;

			// ------Single Cell update
			if (aColumn >= 0) {
				GridCell gc1 = null;

				if (col != null)
					gc1 = (GridCell) col.elementAt(aColumn);
				else
					gc1 = intgetValueAt(aRow, aColumn);

				if (gc1 != null) {
					if (value instanceof Icon) {
						gc1.setIcon((Icon) value);
					} else if (value instanceof Byte) {

						gc1.setCellHidden((String) value);
					} else if (value instanceof String) {
						gc1.setText((String) value);

						setCellEditorValue(gc1, (String) value, aColumn, aRow);

					} else if (value instanceof GridCell) { // copies text or icon
						if (((GridCell) value).getText() != null) {
							gc1.setText(((GridCell) value)
									.getText());
						} else if (((GridCell) value).getIcon() != null) {
							gc1.setIcon(((GridCell) value)
									.getIcon());
						}
					} else if (value instanceof GridItem) {
						// Marks whether the cell text was decoded from bytes.
						gc1.setLoadedInBytes( ((GridItem) value).bytes != null );
						gc1.setText(((GridItem) value).toString());
					}

					privatefireTableCellUpdated(aRow, aColumn);

					// Cell 0,0 also drives setULC, so it is refreshed whenever that cell changes.
					if (aRow == 0 && aColumn == 0)
						setULC();
				}

				// --------End Single Cell Update

			} else if (aColumn == -1) { // line-update

				int colStart = -1;
				int colEnd = -1;
				int indCol = -1;
				GridCell gc1 = null;
				String strvalue = null;
				boolean alreadyagg = false;

				int columnsize = ((Vector) gridarray.elementAt(aRow)).size();
				int dataColumnsize = dataColumn.size();

				// A line update requires a GridItem; any other non-null value fails this cast.
				GridItem item = (GridItem) value;
				char [] cStream = null;
				byte[] bStream = null;
				int len;
				if( item.bytes != null ) {
					bStream = item.bytes;
					len = bStream.length;
				} else {
					cStream = item.text.toCharArray();
					len = cStream.length;
				}

				// Line update: the record is cut into cells by the 1-based offsets in dataColumn.
				// Offsets count bytes when the item came from bytes and chars otherwise. With
				// offsets 1, 5, 9 and a 12-char record, the cells get 0..4, 4..8 and 8..12.
				for (j = 0; j < numColumn && columnsize > j; j++) {

					if (col != null)
						gc1 = (GridCell) col.elementAt(j);
					else
						gc1 = intgetValueAt(aRow, j);

					if (gc1 != null) {

						indCol = j;

						if (dataColumnsize >= 1) {

							if (dataColumnsize > indCol) {
								colStart = dataColumnElementAt(indCol) - 1;

								if ((indCol + 1) < dataColumnsize) {
									colEnd = dataColumnElementAt(indCol + 1) - 1;
								} else {
									colEnd = len;
								}

								// Offsets that are not ascending end the split, so the cells from
								// here on keep their previous text.
								if (colStart > colEnd) {
									break;
								} else if (colStart > len) {
									gc1.setText("");
									setCellEditorValue(gc1, "", -1, -1);
								} else {
									if (colEnd > len) {
										colEnd = len;
									}
			
									gc1.setLoadedInBytes( bStream != null );
									if( bStream != null ) {
										try {
											// Both ends are clamped to the record length before
											// this point.
											strvalue = new String( bStream, colStart, colEnd-colStart, GridItem.encoding );
										} catch (UnsupportedEncodingException e) {
											strvalue = "";
										}
									} else {
										strvalue = new String( cStream, colStart, colEnd-colStart );
									}
									gc1.setText(strvalue);
	
									setCellEditorValue(gc1, strvalue, j, aRow);
	
								}

							} else if (indCol >= 1) { // column beyond the declared data columns

								gc1.setText("");
								setCellEditorValue(gc1, "", -1, -1);

							} else {

								strvalue = ((GridItem)value).toString();

								gc1.setText(strvalue);

								setCellEditorValue(gc1, strvalue, j, aRow);

							}
						} else { // no data columns: the whole value goes in the cell

							strvalue = ((GridItem)value).toString();

							gc1.setText(strvalue);

							setCellEditorValue(gc1, strvalue, j, aRow);

						}

						// The last-row mark is set once per row, at the first non-blank cell, and
						// never from the row heading column.
						if ((calclastrow == true) && (strvalue != null)
								&& strvalue.trim().length() > 0
								&& (alreadyagg == false)) {
							if (style_ROW_HEADINGS == false || j > 0) { // skip the row heading column

								aggLastRow(aRow + getNumColHeadings(), j, true);
								alreadyagg = true;
							}
						}
						strvalue = null;

						if (aRow == 0 && j == 0)
							setULC();
					}
				} // fine for
				// Runs only when every shown column was filled and the last slice ended before the
				// record did. The rest of the record goes to the last cell through
				// setCellDataAfterLC.
				if( gc1 != null && j == numColumn && colEnd < len ) {
					// if there are more columns than are actually declared in the field
					// create an extra column to place the remaining exceeding data
					colStart = colEnd;
					colEnd = len;
					
					gc1.setLoadedInBytes( bStream != null );
					if( bStream != null ) {
						try {
							strvalue = new String( bStream, colStart, colEnd-colStart, GridItem.encoding );
						} catch (UnsupportedEncodingException e) {
							strvalue = "";
						}
					} else {
						strvalue = new String( cStream, colStart, colEnd-colStart );
					}
					gc1.setCellDataAfterLC(strvalue);
				}

				if (rewrite) {

					privatefireTableRowsUpdated(aRow, aRow);

				}

			}

			if (gofire) {

				privatefireTableRowsInserted(aRow, aRow);

			}

		} // if ROW>=0

	} // insertValueAt

	/**
	 * type 0 clears the icon, 1 the hidden data and 2 the text. Out-of-range cells and other types
	 * do nothing.
	 */
	public void delValueAt(int type, int aRow, int aColumn) {

		int numColumn = this.getDataColumnSize();
		int gridarraysize = gridarray.size();

		if (aRow >= 0 && aRow < gridarraysize) { // the elements in general
			if (aColumn >= 0 && aColumn < numColumn) {
				GridCell gc1 = intgetValueAt(aRow, aColumn);

				if (gc1 != null) { // could clear cell content

					if (type == 0) {
						gc1.setIcon(null);

					} else if (type == 1) {
						gc1.setCellHidden(null);

					} else if (type == 2) {
						gc1.setText(null);
					}
				}
			}
		}
	}

	public GridCell setCellFont(int aRow, int aCol, LocalFontCmp f, int c,
			int cs) {

		GridCell gc1 = null;

		// Returns null and changes nothing when the cell is out of range or absent.
		if (aRow < this.getRowCount()
				&& aCol < this.getDataColumnSize()
				&& (gc1 = intgetValueAt(aRow, aCol)) != null) {
			gc1.setCellFont(f, c, cs);
		}
		return gc1;
	}

	public GridCell getValueAt(int i, int j) {
		// Negative indexes give null instead of reaching the model.
		if (i >= 0 && j >= 0) {
			return (GridCell) getModel().getValueAt(i, j);
		} else
			return null;
	}

	public int getRowColor() {
		return getRowColor(false, false);
	}

	/**
	 * -1, meaning the current row has no attributes, is reported as 0.
	 */
	public int getRowColor(boolean isfg, boolean isback) {
		int Return = intgetRowColor(isfg, isback);
		if (Return == -1)
			Return = 0;
		return Return;

	}

	private int intgetRowColor(boolean isfg, boolean isback) {
		int Return = -1;

		ElemAttributes ea = null;
		// prop_Y indexes scrAttrROW, which includes the heading rows.
		if (Return == -1 && scrAttrROW.size() > prop_Y
				&& (ea = (ElemAttributes) scrAttrROW.elementAt(prop_Y)) != null) {
			if (isfg) {
				Return = ea.getPropColorForeground();
			} else if (isback) {
				Return = ea.getPropColorBackground();
			} else {
				Return = ea.getPropColor();
			}
		}

		return Return;
	}

	public int getRowFont() {
		int Return = 0;
		ElemAttributes ea = null;
		if (scrAttrROW.size() > prop_Y
				&& (ea = (ElemAttributes) scrAttrROW.elementAt(prop_Y)) != null) {
			Return = ea.getPropFont();
		}
		return Return;
	}

	private int intgetRowProtection(int row) {
		ElemAttributes Return = null;
		int retval = -1;

		if (scrAttrROW.size() > row
				&& (Return = (ElemAttributes) scrAttrROW.elementAt(row)) != null) {
			retval = Return.getProtection();

		}

		return retval;
	}

	public int getRowProtection() {
		int p = -1;

		// A row without attributes reports protection 0.
		if ((p = intgetRowProtection(prop_Y)) == -1) {
			return 0;
		}
		return p;
	}

	public int getRowCount() {
		return getModel().getRowCount();
	}

	public Object firstElement() {
		return gridarray.firstElement();
	}

	public GridViewS(RemoteGrid p, boolean ispaged) {
		parent = p; // associate RemoteGrid and GridView
		style_PAGED = ispaged;

		font = new SwingFontCmp(p.getGuiFactory(),
				new Font("Monospaced", Font.PLAIN, 12));

	}

	public void buildGrid(int x, int y) {
		dataModel = new GridModelStandard(this);
		dem = new DragEventManager();

		headarraycell = new Vector();

		// -1 in all four entries means no region is set.
		pointRegionColor[0] = -1;
		pointRegionColor[1] = -1;
		pointRegionColor[2] = -1;
		pointRegionColor[3] = -1;

		pointDragRegionColor[0] = -1;
		pointDragRegionColor[1] = -1;
		pointDragRegionColor[2] = -1;
		pointDragRegionColor[3] = -1;

		for (int i = 0; i < 8; i++) {
			searchOptions[i] = 0;
		}

		searchOptions[7] = -1;

		// One data column starting at offset 1 puts the whole record in a single cell until other
		// offsets are set.
		dataColumn.addElement("1");
		displayColumn.addElement("1");
		rowin2rows = 0;
		changeDataColumn = true;
		changeDisplayColumn = true;

		hiderowscols = new GridModelHideRowsCols(this, dataModel);
		// Model chain is dataModel, then hiderowscols, then sorter when sortable, then the table.
		// Without sorting, the table also listens to dataModel directly.
		if (style_SORTABLE_COLUMNS == true) {

			sorter = new GridModelSorter(this, hiderowscols);

			table = new GridJTable(this, sorter);
			sorter.setTableHeader(table.getTableHeader());
		} else {

			table = new GridJTable(this, hiderowscols);
			dataModel.addTableModelListener(table);
		}

		// KEY_TYPED events carry no key code, so the code from the preceding KEY_PRESSED is saved
		// and passed to mapKey.
		jtfed = new JTextField("OK") {
			protected void processEvent(AWTEvent e) {
				switch (e.getID()) {
				case KeyEvent.KEY_TYPED:
					GridViewS.this.parent.getGuiFactory().getRemoteVirtualKeyboard().mapKey(
							(KeyEvent) e, lastKeyCode);
					break;
				case KeyEvent.KEY_PRESSED:
					lastKeyCode = ((KeyEvent) e).getKeyCode();
					break;
				}
				super.processEvent(e);
			}
		};
		defEditor = new GridCellEditor(this, jtfed);
		defRenderer = new GridCellRenderer(this);
		this.setLayout(new BorderLayout(0, 0));

		this.setHW();

		table.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
		table.setCellSelectionEnabled(true);
		table.setShowHorizontalLines(false);
		table.setShowVerticalLines(false);

		table.setRowMargin(0);
		table.setIntercellSpacing(new Dimension(0, 0));
		table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		table.setAutoCreateColumnsFromModel(true); // to display from the model

		gridmouselistener = new GridMouseListenerAdapter(this, "TABLE", false,
				table);

		gridmousemotionlistener = new GridMouseMotionListenerAdapter(this,
				"TABLE MOTION", false, table);

		table.addKeyListener(this);
		table.addFocusListener(this);

		table.setDefaultRenderer(GridCell.class, defRenderer);
		table.setDefaultEditor(GridCell.class, defEditor);

		// The header is kept here before it is detached from the table, so the mouse and popup
		// listeners can still be attached to it.
		jtH = table.getTableHeader();

		gridmouselistenerH = new GridMouseListenerAdapter(this, "HEADER",
				true, table);

		gridmousemotionlistenerH = new GridMouseMotionListenerAdapter(this,
				"HEADER MOTION", true, table);

		jtH.setReorderingAllowed(false); // grid not reorderable
		jtH.setResizingAllowed(false);

		if (havePopupListener()) {
			jtH.addMouseListener(parent.getPopupListener());
		}

		table.setTableHeader(null);
		table.setBorder(null);

		this.setBorder();

		// Form global settings
		if (parent.getBackground() != null)
			this.setBackground(parent.getBackground());

		if (parent.getForeground() != null)
			this.setForeground(parent.getForeground());

		if (parent.font != null) {
			table.setFont(parent.font.getFont());
		}
		// rows beyond the end read as null instead of failing
		this.scrAttrROW = (Vector) new Vector(0) {
			public Object elementAt(int r) {
				if (r >= scrAttrROW.size()) {
					return null;
				} else {
					return super.elementAt(r);
				}
			}
		};

		scrAttrCOLUMN = new Vector();

		colorROW_PATTERN = new Vector();
		colorROW_PATTERN_BACKGROUND = new Vector();
		colorROW_PATTERN_FOREGROUND = new Vector();

		prop_NUM_COL_HEADINGS = 0;
		prop_VIRTUAL_WIDTH = 0;

		prop_VPADDING = 50;

		// -1 means no start position yet.
		prop_START_X = prop_START_Y = -1;
		prop_NUM_ROWS = prop_NUM_ROWS_remaining = 0;
		prop_FILE_POS = 0;

		this.intsetFont(font);

	}
	
	// methods.property() *************************************************************************
	// ********************************************************************************************

	public boolean style_HSCROLL;
 	int prop_MASS_UPDATE;
 	
	// gestione della paginazione in modalita' array
 	private ImageIcon prev, succ, first, last, pageprev, pagesucc;
 	// controlli sull'appartenenza al gruppo di IC_MOUSE_LEFT
 	public GridMouseListenerAdapterRH gridmouselisteneradapterRH;
 	// controlli sull'appartenenza al gruppo di IC_MOUSE_MOTION
 	public GridMouseMotionListenerAdapterRH gridmousemotionlisteneradapterRH;
 	// (è un componente della Row Heading)
 	private GridCellHeadRenderer ulcrend = null;
 	private Component cornerUpLeft = null;				// riferimento alla parent per uso di controllo

	JScrollPane mainsrcpanel = null;
	JPanel panelbutton = null;		// pannello dei pulsanti (array)
	/**
	 * Computed once at class load from a vertical JScrollBar's preferred width, so the paging
	 * button column is as wide as the scroll bar it stands in for.
	 */
	protected static final int BUTTON_PANEL_WIDTH = 
		(new JScrollBar(JScrollBar.VERTICAL)).getPreferredSize().width;
	JButton btnRowBefore = null;		// prima riga dell'array
	JButton btnPageDown = null;		// pagina prima dell'array
	JButton btnPageUp = null;		// pagina succ. dell'array
	JButton btnRowAfter = null;		// ultima riga dell'array
	// model per la model per le intestazioni di riga
	public GridModel dataModelRH = null;	
	// attributi che gestiscono i dividers e la larghezza di ogni singola columna
	Vector dividers = new Vector(0);				// verticali
	Vector rowDividers = new Vector(0);				// orizzontali
	/**
	 * Holds Integer widths, while dividers holds Strings read with Integer.parseInt; element 0 of
	 * each sizes the row-heading column.
	 */
	Vector columnsWidth = new Vector(0);
  	int changeCellData = -1; // variabile che imposta se la cella nella tabella e' stata modificata
  	boolean changeRecordData = false;
	
	// ************************************************************************************

	// ----------------------------------------------------------------------------------
	// SEZIONE PRIVATA DI GESTIONE DELLA PAGINAZIONE E DELLE ROW HEADINGS
	// ----------------------------------------------------------------------------------
	
	private void setHW()
	{
		// Rebuilds the panel from scratch; removeAll comes first so that calling this again does
		// not stack a second scroll pane or button panel. Both branches turn off both scroll bars
		// of the table's scroll pane, and in paged mode the buttons take over scrolling.
		removeAll();
		
		// setup dello style se prevista la paginazione o meno
		if (style_PAGED)  {
			// array IMAGE di supporto ai pulsanti di paginazione
			
			prev = new ImageIcon(getClass().getResource("prev.gif"), "prev");
			succ = new ImageIcon(getClass().getResource("succ.gif"), "succ");
			
			first = new ImageIcon(getClass().getResource("first.gif"), "first");
			last = new ImageIcon(getClass().getResource("last.gif"), "last");
			pageprev = new ImageIcon(getClass().getResource("pageprev.gif"), "pageprev");
			pagesucc = new ImageIcon(getClass().getResource("pagesucc.gif"), "pagesucc");
			// d eclaro un pulsante JButton bloccando tutti gli eventi esterni + Shift , 
			// la intercettazione si fa nell'actionlistener
			btnRowBefore = new JButton(prev) { public boolean isFocusable() { return false; }};
			btnRowBefore.setFocusable(false);
			btnRowBefore.addFocusListener(null);
			btnRowBefore.enableInputMethods(false);
			// pulsante
			btnRowBefore.addActionListener(new ActionListener() {
				// metodo di intercettazione della pressione del pulsante js
//			------------------------------------------------------------
                public void actionPerformed(ActionEvent e) {
                }	
                // While Shift is held the icon reads "first", and mousePressed
                // sends the first-row message instead of the previous-row one.
                public void keyPressed(KeyEvent evt) {
                	 if (evt.getKeyCode() == KeyEvent.VK_SHIFT)
       				 {
                		btnRowBefore.setIcon(first);
       				 }
				}
				public void keyReleased(KeyEvent evt) {
          				 if (evt.getKeyCode() == KeyEvent.VK_SHIFT)
             			 {	  				 
                     		btnRowBefore.setIcon(prev);
             			 }
				}
			
			}); 
			// prima riga
		    btnRowBefore.addMouseListener(new MouseAdapter() {
		    	// One dispatcher per button: a press creates it, and a release or leaving the
		    	// button stops it and clears it. The null check stops a second press from starting
		    	// a second dispatcher.
		    	PagedEventDispatcher ped = null;
//			------------------------------------------------------------------
				public void mouseReleased(MouseEvent evt) {
					if (ped != null) {
						stop(ped);
						ped = null;
					}
				}
				public void mouseExited(MouseEvent evt) {
					if (ped != null) {
						stop(ped);
						ped = null;
					}
				}
				
				
		        public void mousePressed(MouseEvent evt) {
		        	// The message is picked from the icon description given to the ImageIcon
		        	// constructor: "first" gives 16423, anything else gives 16420. The cast holds
		        	// because only ImageIcons are ever set on this button.
		        	String label = 
		            	((ImageIcon)btnRowBefore.getIcon()).getDescription();
		        	int msg = -1;
		          
		            if (label.equals("first")) {
		            	msg = GuiDef.MSG_PAGED_FIRST;
		            } else {
		               msg = GuiDef.MSG_PAGED_PREV;
		            }
		     
		       		if (ped == null){
	        		    ped = new PagedEventDispatcher(msg);
	        		}
				}
			});

		    btnPageDown =  new JButton(pageprev) { public boolean isFocusable() { return false; }}; 
		    btnPageDown.addActionListener(new ActionListener() {
		    	// metodo di intercettazione della pressione del pulsante js
		    	//			------------------------------------------------------------
				public void actionPerformed(ActionEvent e) {
				}
			}); // pagina prima 
		    	btnPageDown.addMouseListener(new MouseAdapter() {
		    		PagedEventDispatcher ped = null;
//				------------------------------------------------------------------
					public void mouseReleased(MouseEvent evt) {
						if (ped != null) {
							stop(ped);
							ped = null;
						}
					}
					public void mouseExited(MouseEvent evt) {
						if (ped != null) {
							stop(ped);
							ped = null;
						}
					}
					
					
			        public void mousePressed(MouseEvent evt) {
			       	   if (ped == null){
		        		    ped = new PagedEventDispatcher(GuiDef.MSG_PAGED_PREVPAGE);
			       	   }
					}
				}); // fine seconda riga
		    	
		    btnPageDown.setFocusable(false);
			btnPageDown.addFocusListener(null);
			
			btnPageUp =  new JButton(pagesucc) { public boolean isFocusable() { return false; }}; 
		    btnPageUp.addActionListener(new ActionListener() {
		    	// metodo di intercettazione della pressione del pulsante js
		    	//			------------------------------------------------------------
				public void actionPerformed(ActionEvent e) {
				}
			}); // pagina successiva
			btnPageUp.addMouseListener(new MouseAdapter() {
				PagedEventDispatcher ped = null;
//			------------------------------------------------------------------
				public void mouseReleased(MouseEvent evt) {
					if (ped != null) {
						stop(ped);
						ped = null;
					}
				}
				public void mouseExited(MouseEvent evt) {
					if (ped != null) {
						stop(ped);
						ped = null;
					}
				}
				
				
		        public void mousePressed(MouseEvent evt) {
	        		if (ped == null){
        		    	ped = new PagedEventDispatcher(GuiDef.MSG_PAGED_NEXTPAGE);
	        		}
				}
			}); // fine terza riga
			
			btnPageUp.setFocusable(false);
			btnPageUp.addFocusListener(null);
						
			btnRowAfter = new JButton(succ) { public boolean isFocusable() { return false; }};
			btnRowAfter.setFocusable(false);
			btnRowAfter.addFocusListener(null);
			btnRowAfter.enableInputMethods(false);
			// pulsante
			btnRowAfter.addActionListener(new ActionListener() {
				// metodo di intercettazione della pressione del pulsante js
//			------------------------------------------------------------
                public void actionPerformed(ActionEvent e) {
                }	
                public void keyPressed(KeyEvent evt) {
                	 if (evt.getKeyCode() == KeyEvent.VK_SHIFT)
       				 {
                		btnRowAfter.setIcon(last);
       				 }
				}
				public void keyReleased(KeyEvent evt) {
          				 if (evt.getKeyCode() == KeyEvent.VK_SHIFT)
             			 {	  				 
                     		btnRowAfter.setIcon(succ);
             			 }
				}
			
			}); 
			// ultima riga
		    btnRowAfter.addMouseListener(new MouseAdapter() {
		    	PagedEventDispatcher ped = null;
//			------------------------------------------------------------------
				public void mouseReleased(MouseEvent evt) {
					if (ped != null) {
						stop(ped);
						ped = null;
					}
				}
				public void mouseExited(MouseEvent evt) {
					if (ped != null) {
						stop(ped);
						ped = null;
					}
				}
				
				
		        // Same rule as the previous-row button: the "last" icon gives 16424, otherwise
		        // 16419.
		        public void mousePressed(MouseEvent evt) {
		        	String label = 
		            	((ImageIcon)btnRowAfter.getIcon()).getDescription();
		        	int msg = -1;
		          
		            if (label.equals("last")) {
		            	msg = GuiDef.MSG_PAGED_LAST;
		            } else {
		               msg = GuiDef.MSG_PAGED_NEXT;
		            }
		     
		       		if (ped == null){
	        		    ped = new PagedEventDispatcher(msg);
	        		}
				}
				
			});
		    
		    // Preferred size is a fixed width and the current height, so BorderLayout.EAST keeps
		    // the column narrow and at full height.
		    panelbutton = new JPanel() { public boolean isFocusable() { return false; }
		    		public Dimension getPreferredSize() {
		    		  	return new Dimension(BUTTON_PANEL_WIDTH, getSize().height);
		    		  }};
			// Four equal rows, top to bottom: previous row, previous page, next page, next row.
			panelbutton.setLayout(new GridLayout(4,1));
			panelbutton.add(btnRowBefore);
			panelbutton.add(btnPageDown);
			panelbutton.add(btnPageUp);
			panelbutton.add(btnRowAfter);
			panelbutton.setFocusable(false);
			panelbutton.addFocusListener(null);
			
		    mainsrcpanel = new JScrollPane(table, 
	   				JScrollPane.VERTICAL_SCROLLBAR_NEVER,
	   				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER) { public boolean isFocusable() { return false; }
		    		// Preferred size follows the current size rather than the table's, so the
		    		// panel size set in setSize decides the layout.
		    		public Dimension getPreferredSize() {
		    		  	return new Dimension(getSize().width, getSize().height);
		    		  }};
			mainsrcpanel.setFocusable(false);
			mainsrcpanel.addFocusListener(null);
			
			add(mainsrcpanel, BorderLayout.CENTER);
			add(panelbutton, BorderLayout.EAST);
		} else  {
		    mainsrcpanel = new JScrollPane(table) { public boolean isFocusable() { return false; }
    		public Dimension getPreferredSize() {
    		  	return new Dimension(getSize().width, getSize().height);
    		  }};
			mainsrcpanel.setFocusable(false);
			mainsrcpanel.addFocusListener(null);
			mainsrcpanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			mainsrcpanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
			add(mainsrcpanel, BorderLayout.CENTER);
		}

		// Borders are removed so the table reaches the panel edges.
		mainsrcpanel.setBorder(null);
		setBorder(null);
	} // End of metodo privato per la gestione della paginazione -------------------------------

// --------------------------------------------------------------------
private void buildRowHeadings() 
{
	// ------------------------------------------------------------------------
	// SOLO SE PREVISTE LE ROW HEADING 
	// -------------------------------------------------------------------------
	if (style_HSCROLL == false) {
		// Row headings are built only when style_HSCROLL is set and column widths are known.
		return;
	}
	// columnsWidth e' il vettor di instanza che registra la larghezza di ciascuna column
	// in caso di repaint del full 
	if ((columnsWidth == null) || (columnsWidth.size() == 0))
		return;
	
	// Once the row header exists, later calls only refresh the upper-left corner.
	if (rowHeader != null) {
		// FULL AUTOMATISMO ATTIVO
		setULC();
		return;
	}
		
	// dataModelRH e' la model per la gestione delle intestazioni di riga
	dataModelRH = new GridModelStandard(this, true) {
		// A single column; getValueAt converts the view row through the grid model and reads that
		// column of the main model, so the heading shows column 0 of each data row in sorted
		// order.
		public int getColumnCount() {
			return 1;
		}
		public Object getValueAt(int r, int c) {
			int rowView =  GridViewS.this.getModel().convertRowIndexToModel(r); 
			GridCell gc = 
				(GridCell)GridViewS.this.getModel().getValueAt(rowView, c);			
			return gc;
		}
	}; // -------------------------------------------------------------------------------------
	
	// creazione della JTable per le row headings ***********************************************
	// da applicare a ciascun JScrollPane
	// definisce le inteazioni possibili con la table delle intestazioni di riga, in particolare 
    // la modalita' di renderer da applicare, da applicare a se stessa, alla scrllbar ed allo
    // scroll view
	rowHeader = new JTable(dataModelRH) {
		// Width is the first column width plus the first divider, for example 80 and "1" give 81;
		// height follows the data table.
		public Dimension getPreferredScrollableViewportSize() {
			int coldim = 0;
			int coldiv = 0;
			
			if ((columnsWidth != null) && (columnsWidth.size() > 0)) {
				coldim = ((Integer) columnsWidth.elementAt(0)).intValue();
			}
			
			if ((dividers != null) && (dividers.size() > 0)) { 
				coldiv = Integer.parseInt((String)dividers.elementAt(0));	
			}
			return new Dimension(coldim + coldiv , table.getHeight());
		}
		// Painting is skipped while prop_MASS_UPDATE is non-zero.
		public void paint(Graphics g) {
			if (prop_MASS_UPDATE == 0) {
				super.paint(g);
			}
		}
	}; // ----------------------------------------------------------------------------------------		
	
	// setDivider ROW HEADINGS *********************************************************************
	// Divider del sfondo dell'intestazione di riga
	setDividerColorRH();
	
	dataModelRH.addTableModelListener(rowHeader);
	rowHeader.setFocusable(false);
	
	rowHeader.setCellSelectionEnabled(false);
	rowHeader.setShowHorizontalLines(false);
	rowHeader.setShowVerticalLines(false);		
	rowHeader.setAutoCreateColumnsFromModel(true);

	gridmouselisteneradapterRH = new GridMouseListenerAdapterRH(this,
			"HEADER", true, rowHeader);
	rowHeader.addMouseListener(gridmouselisteneradapterRH);
	if (havePopupListener()) {
		// introdotto il supporto alla select per la gestione del popup
		rowHeader.addMouseListener(parent.getPopupListener());
	}

	gridmousemotionlisteneradapterRH = new GridMouseMotionListenerAdapterRH(this,
				"HEADER MOTION", true, rowHeader);
	rowHeader.addMouseMotionListener(gridmousemotionlisteneradapterRH);
	
	rowHeader.setDefaultRenderer(GridCell.class, defRenderer);

	// fissato l'altezza di wrow della tabella delle intestazione di riga
	// come per tutta l'interfaccia
	rowHeader.setRowHeight(rowHeightData + rowHeightDividers);
	
	if (rowHeader.getTableHeader() != null) {
		// inibisco la riordinazione dei componenti
		// di renderer
		rowHeader.getTableHeader().setReorderingAllowed(false);
	}

	// As the scroll pane's row header view, the heading table scrolls vertically with the data
	// table. setULC has to follow this, because it clears the corner while rowHeader is null.
	mainsrcpanel.setRowHeaderView(rowHeader);
	
	// Attivo l'upperleftcorner
	setULC();
	// verificare e decidere che fare di questo code 
	// che forse non server
	intsetFont(font);

}
//fine method che fa al generazione della row heading----------------------------------

// metodo di riscrittura dell'ULC
public void setULC() {
	
	// headarraycell must not be null; when it is empty the method returns and leaves the corner as
	// it was.
	if (headarraycell.size() == 0) {
		return;			// no header setted 
	}
	Component lastcorner = cornerUpLeft;
	GridCell comp00 = null;
	// The header renderer is created once and reused.
	if (ulcrend == null) {
		ulcrend = new GridCellHeadRenderer(this, getNumColHeadings());
	}
	// A corner is built only with a row header, ROW_HEADINGS style, a scroll pane and a non-null
	// header cell (0,0); otherwise cornerUpLeft is cleared.
	if (!((rowHeader == null) || (!style_ROW_HEADINGS) || (ulcrend == null) || (mainsrcpanel == null)) &&
			(comp00 = (GridCell) getHeaderValueAt(0, 0)) != null) {
		
		cornerUpLeft = ulcrend
				.getTableCellRendererComponent(
						rowHeader, comp00, false,
						false, 0, 0);	

		// Listeners are rewired only when the renderer returns a new component. The old adjustable
		// corner is detached first so only one stays active; the same component is just repainted.
		if (lastcorner != cornerUpLeft) {
			if (havePopupListener()) {
				cornerUpLeft.addMouseListener(parent.getPopupListener());
			}
				
			if (trrAdjustableCorner00 != null) {
				trrAdjustableCorner00.removeListenerAdjustableCorner00();
			}
			trrAdjustableCorner00 = new GridTableAdjustableCorner00(this,
					"HEADER", true, rowHeader, cornerUpLeft);
			
			int coldim = 0;
			if ((columnsWidth != null) && (columnsWidth.size() > 0)) {
				coldim = ((Integer) columnsWidth.elementAt(0)).intValue();
				trrAdjustableCorner00.setW(coldim);
			}

			mainsrcpanel.setCorner(JScrollPane.UPPER_LEFT_CORNER, cornerUpLeft);					
		} else {
			cornerUpLeft.repaint();	
		}		
	} else {
		cornerUpLeft = null;
	}
	
}
	public Rectangle internalgetBounds() {
		Rectangle Return = super.getBounds();
		Insets   insets = null;  
		return Return;
	}

	/**
	 * Acts only when the size really changes. The scroll pane and table are resized, then
	 * changeDisplayColumn is set before setColumnSize so the columns are recomputed. Needs setHW
	 * to have created mainsrcpanel.
	 */
	public void setSize(int w, int h) {
		int sw = (int) super.getSize().getWidth();
		int sh = (int) super.getSize().getHeight();
		int cw = w; 
		int ch = h; 
		int mw = w; 
		int mh = h; 

		Insets insets = null; 
		if ((sw != mw) || (sh != mh)) {
			super.setSize(mw, mh);
			mainsrcpanel.setPreferredSize(new Dimension(cw, ch));
			getJTable().setSize(w, h);
			changeDisplayColumn = true;
			setColumnSize();
			revalidate();
		}
	}

	public int getColumnColor() {
		return getColumnColor(false, false);
	}

	/**
	 * The internal -1 meaning "no column color" is reported as 0.
	 */
	public int getColumnColor(boolean isfg, boolean isback) {
		int Return = intgetColumnColor(isfg, isback);
		return (Return == -1) ? 
				(0) : (Return);
	}

	/**
	 * Foreground wins when both flags are true. A negative prop_X, a missing entry or a null entry
	 * gives -1.
	 */
	public int intgetColumnColor(boolean isfg, boolean isback) {
		int Return = -1;
		if (prop_X < 0) {
			return Return;
		}
		if (Return == -1) {
			if ((scrAttrCOLUMN.size() > prop_X) && (((ElemAttributes) scrAttrCOLUMN.elementAt(prop_X)) != null)) {
				if (isfg) {
					Return = ((ElemAttributes) scrAttrCOLUMN.elementAt(prop_X)).getPropColorForeground();
				} else if (isback) {
					Return = ((ElemAttributes) scrAttrCOLUMN.elementAt(prop_X)).getPropColorBackground();
				} else {
					Return = ((ElemAttributes) scrAttrCOLUMN.elementAt(prop_X)).getPropColor();
				}
			}
		}
		return Return;
	}

	/**
	 * A negative column gives 1, a column without attributes gives -1.
	 */
	private int intgetColumnProtection(int col) {
		ElemAttributes Return = null;
		int retval = -1;
		if (col < 0) {
			return 1;
		}
		if (scrAttrCOLUMN.size() > col) {
			if ((Return = (ElemAttributes) scrAttrCOLUMN.elementAt(col)) != null) {
				retval = Return.getProtection();
			}
		}
		
		return retval;
	}
	public int getColumnProtection() {
		int p = -1;
		// Maps -1 to 0, so a negative prop_X reports 1 and a column without attributes reports 0.
		return (p = intgetColumnProtection(prop_X)) == -1 ? 
				(0) : (p);
	}	

	/**
	 * A negative prop_X falls back to the parent's font id; an index past the list gives 0.
	 */
	public int getColumnFont() {
		int Return = 0;
		if (prop_X < 0) {
			return parent.fontId;
		}
		if (scrAttrCOLUMN.size() > prop_X && scrAttrCOLUMN.elementAt(prop_X) != null) {
			Return = ((ElemAttributes) scrAttrCOLUMN.elementAt(prop_X)).getPropFont();
		}
		return Return;
	}

	public TableColumn getColumnResized() {
		TableColumn Return = null;
		if (jtH != null) {
			Return = jtH.getResizingColumn();
		}
		return Return;
	}

	public LocalFontCmp getGridFont() {
		return font;
	}

	/**
	 * end is prop_NUM_ROWS when positive, otherwise lines truncated. With one heading row and end
	 * 20, for 16419: the special value gives 20, FILE_POS 20 gives 1, FILE_POS 2 gives 19, and
	 * anything else gives 2. For 16420: its special value gives 20, 20 gives 19, and anything else
	 * gives 1. Any other bi gives 0.
	 */
	public int getFilePos(int bi) {
    int pos = 0;
    int end=(int)lines;
    if(prop_NUM_ROWS > 0)
      end = prop_NUM_ROWS;
    if(bi==GuiDef.MSG_PAGED_NEXT){
      if(prop_FILE_POS == GuiDef.PAGED_AT_START)
        pos = end-getNumColHeadings()+1;
      else if(prop_FILE_POS == end)
        pos = 1;
      else if(prop_FILE_POS == getNumColHeadings()+1)
        pos = end-getNumColHeadings();
      else
        pos = getNumColHeadings()+1;
    }
    else if(bi==GuiDef.MSG_PAGED_PREV){
      if(prop_FILE_POS == GuiDef.PAGED_AT_END)
        pos = end-getNumColHeadings()+1;
      else if(prop_FILE_POS == end)
        pos = end-getNumColHeadings();
      else
        pos = 1;
    }
    return pos;
  }

	// interroga i pulsanti del mouse senza usarne il risultato
	public void saySomething(String eventDescription, MouseEvent e) {
		SwingUtilities.isRightMouseButton(e);
		SwingUtilities.isLeftMouseButton(e);
		SwingUtilities.isMiddleMouseButton(e);
	}

	public void gestEditorInsertionValue(GridCell jtf, int edRow, int edCol)  {
		int i = 0;
		String str = jtf.getText();
				
		int col = getModel().convertColumnIndexToModel(edCol);
		// determino la row reale editata a partire dall'intero della view
		int row = ((getAbsoluteRowModel(edRow)) + getNumColHeadings());
		if ((str != null) && (str.length() > 0)) {
			// se sono sull'ultima rows disponibile ed ho inserito
			// un record valorizzato
			if (((row + 1) > lastrowin) && (prop_NUM_ROWS == -1)) {
				// la row della tabella acquista la prorpietà di essere l'ultima della lista
				lastrowin = row + 1;
				// indico la riga descrivente la valorizzazione del record sulla tabella
				prop_LAST_ROW = row + 1; 
				// The remaining count never goes below zero.
				if (prop_NUM_ROWS_remaining > 0) {
					prop_NUM_ROWS_remaining--;
				}
				// incremento, cioè nstringo l'area di scroll 
				// su un area successiva a quella presente sulla View (tabella)
				buildNumRows_1();
				setCursorPosition(edRow, edCol);
			} 
		} else if (((str == null) || (str.length() == 0))) {
			// Clearing the last filled row makes searchRowNotEmpty look for the new last row.
			if ((row + 1) ==  prop_LAST_ROW) {
				searchRowNotEmpty(edRow);
			}
		} 
		// After every edit, empty or not, the column's current sorting status is set again
		// unchanged.
		if (sorter != null) {
			sorter.setSortingStatus(col, sorter.getSortingStatus(col));
		}
	}

	public Vector getRowDividers() {
		return rowDividers;
	}
	// metodi property per lo state di modifica in atto
	// ************************************************
	public int getChangeCellData() {
		return changeCellData;
	}
	public void setChangeCellData(int b) {
		changeCellData = b;
	}
	public boolean getChangeRecordData() {
		return changeRecordData;
	}
	public void setChangeRecordData(boolean b) {
		changeRecordData = b;
	}

	/**
	 * Returns null for a row or column past the stored headings or a null row vector. Indices must
	 * not be negative.
	 */
	public Object getHeaderValueAt(int aRow, int aColumn) {
		if (headarraycell.size() > aRow && headarraycell.elementAt(aRow) != null &&
				aColumn < ((Vector) headarraycell.elementAt(aRow)).size()) {
			return ((Vector) headarraycell.elementAt(aRow)).elementAt(aColumn);
		}
		return null;
	}
    int prop_CURSOR_COLOR = -1;
    int prop_ROW_CURSOR_COLOR = -1;
    int prop_HEADING_COLOR = -1;
    int prop_HEADING_FONT_SERVER = -1;
    int prop_REGION_COLOR = -1;
    int prop_DRAG_COLOR = -1;
    private LocalFontCmp headingFont;
	
	final static Border raise = new SoftBevelBorder(BevelBorder.RAISED);
	Vector alignment= new Vector(0);
	Vector separation= new Vector(0);
    ColorCmp colorCURSOR = null;  
    ColorCmp colorROW_CURSOR = null;
    ColorCmp colorREGION = null;
    ColorCmp colorHEADING = null;
    ColorCmp colorDIVIDER = null;
    ColorCmp colorHEADING_DIVIDER = null;
    
    /**
     * Ensures header row aRow exists before storing value. A whole record (aColumn -1) that is not
     * a rewrite inserts a fresh row at aRow; otherwise rows are padded up to aRow and short rows
     * are widened to the current column count.
     */
    private void setHeaderValueAt(Object value, int aRow, int aColumn, 
			boolean rewrite, boolean calclastrow) {
		int i = 0;
		int j = 0;
		int numColumn = getDataColumnSize();
		int headarraycellsize = headarraycell.size();
		
		if (aRow >= 0) {
			if (aColumn == -1 && !rewrite && aRow <= headarraycellsize) {
				Vector col = new Vector(numColumn);
				for (j = 0 ; j < numColumn ; j++) {
					GridCell agc = new GridCell(this, aRow, j);
					col.add(agc);
				}
				headarraycell.insertElementAt(col, aRow);
				scrAttrROW.insertElementAt(null, aRow);
			} else if (aRow < headarraycellsize) {
				Vector col = (Vector) headarraycell.elementAt(aRow);
				for (j = col.size(); j < numColumn ; j++) {
					GridCell agc = new GridCell(this, i, j);
					col.add(agc);
				}
			} else {
				for (i = headarraycellsize ; 
				i <= aRow ; i++) {
					Vector col = new Vector(numColumn);
					for (j = 0 ; j < numColumn ; j++) {
						GridCell agc = new GridCell(this, i, j);
						col.add(agc);
					}
					headarraycell.add(col);
					// Keeps scrAttrROW at least as long as data rows plus header rows, because it
					// is indexed by header and data rows alike.
					if (scrAttrROW.size() < gridarray.size() + headarraycell.size()) 
						scrAttrROW.add(null);
				} 
			}
			
			// A null value only creates or widens the row; no cell text changes and nothing is
			// repainted.
			if (value == null) return;
			
			if (aColumn >= 0) {
				if ((GridCell) getHeaderValueAt(aRow, aColumn) != null) {
					changeCellData = aColumn;
					if (value instanceof Icon) {
						((GridCell) getHeaderValueAt(aRow, aColumn)).setIcon((Icon)value);
					} 
					else if (value instanceof Byte) {
						((GridCell) getHeaderValueAt(aRow, aColumn)).setCellHidden((String)value);
					}
					else if (value instanceof String) {
						((GridCell) getHeaderValueAt(aRow, aColumn)).setText((String)value);
					}
					else if (value instanceof GridCell) {
						if (((GridCell) value).getText() != null) {
							((GridCell) getHeaderValueAt(aRow, aColumn)).setText(
									((GridCell)value).getText());
						} else if (((GridCell) value).getIcon() != null) {
							GridCell ggc = (GridCell) value;
							((GridCell) getHeaderValueAt(aRow, aColumn)).setIcon(
									ggc.getIcon());
						}
					} else if (value instanceof GridItem) {
						((GridCell) getHeaderValueAt(aRow, aColumn))
							.setLoadedInBytes(((GridItem)value).bytes != null);
						((GridCell) getHeaderValueAt(aRow, aColumn))
							.setText(((GridItem)value).toString());
					}
					// With mass update on (non-zero) the resize and repaint is left to the caller
					// so bulk loads do not repaint per cell.
					if (prop_MASS_UPDATE == 0) {
						resizeandrepaintHeader();
					}
					if (aRow == 0 && aColumn == 0) setULC();
				}
			} else if (aColumn == -1) {
				// whole record: split it among the cells by the data column offsets
				int colStart = -1;
				int colEnd = -1;
				int indCol = -1;
				GridCell gc = null;
				
				// dataColumn holds 1-based start offsets. For offsets {1,5,9} and a 12-char
				// record, the cells get chars 0-3, 4-7 and 8-11; the last offset runs to the
				// record end.
				GridItem item = (GridItem) value;
				char [] cStream = null;
				byte [] bStream = null;
				String strvalue = null;
				int len;
				boolean alreadyagg = false;

				// Byte records are sliced by byte offset and decoded per cell, so a multi-byte
				// character is split by bytes, not by characters.
				if (item.bytes != null) {
					bStream = item.bytes;
					len = bStream.length;
				} else {
					cStream = item.text.toCharArray();
					len = cStream.length;
				}

				changeRecordData = true;
				for (j = 0 ; j < numColumn ; j++) {
						indCol = j;
						gc = (GridCell) getHeaderValueAt(aRow, j);
						
						if (dataColumn.size() >= 1) {
							if (indCol < dataColumn.size()) {
								colStart = dataColumnElementAt(indCol) - 1;
								if (indCol+1 < dataColumn.size())
									colEnd = dataColumnElementAt(indCol+1) - 1;
								else
									colEnd = len;
								// Offsets that are not ascending stop the split here, leaving
								// later cells untouched and skipping the trailing-data step below.
								if (colStart > colEnd)
									break;
	
								// A column that starts past the record end is blanked, so a short
								// record clears its trailing cells.
								if (colStart > len) {
									((GridCell) getHeaderValueAt(aRow, j))
										.setText("");
								} else {
									if (colEnd > len) colEnd = len;
									((GridCell) getHeaderValueAt(aRow, j))
										.setLoadedInBytes(bStream != null);
									if (bStream != null) {
										try {
											strvalue = new String(bStream, colStart, 
												colEnd - colStart, GridItem.encoding);
										} catch (UnsupportedEncodingException e) {
											strvalue = "";
										}
									} else {
										strvalue = new String(cStream, colStart, 
												colEnd - colStart); 
									}
									((GridCell) getHeaderValueAt(aRow, j))
										.setText(strvalue);
								}
							} else {
								// Columns without an offset entry are blanked.
								if (indCol >= 1)
									((GridCell) getHeaderValueAt(aRow, j))
										.setText("");
								else {
									strvalue = ((GridItem) value).toString();
									((GridCell) getHeaderValueAt(aRow, j))
										.setText(strvalue);
								}
							}
						}
						else{
							strvalue = ((GridItem) value).toString();
							((GridCell) getHeaderValueAt(aRow, j)).setText(strvalue);
						}
						// aggLastRow runs at most once per record, for the first non-blank cell,
						// ignoring the row-heading column when ROW_HEADINGS is set.
						if (calclastrow && strvalue != null 
								&& strvalue.trim().length() > 0
								&& !alreadyagg
								&& (!style_ROW_HEADINGS || j > 0)) {
							aggLastRow(aRow,j,true);
							alreadyagg = true;
						}
						// Cleared so a blanked cell in the next pass does not re-test the previous
						// cell's text.
						strvalue = null;
						if (aRow == 0 && j == 0)	setULC();
				}

				// When the loop ran through every column but the offsets stop short of the record
				// end, the leftover text goes to the last cell as data after the last column.
				// Example: offsets {1,5}, one column, a 10-char record gives 0-3 to the cell and
				// 4-9 as trailing data.
				if (gc != null && j == numColumn && colEnd < len) {
					colStart = colEnd;
					colEnd = len;
					gc.setLoadedInBytes(bStream != null);
					if (bStream != null) {
						try {
							strvalue = new String(bStream, colStart, colEnd - colStart, 
								GridItem.encoding);
						} catch (UnsupportedEncodingException e) {
							strvalue = "";
						}
					} else {
						strvalue = new String(cStream, colStart, colEnd - colStart);
					}
					gc.setCellDataAfterLC(strvalue);
				}
	
				if (prop_MASS_UPDATE == 0) {
					resizeandrepaintHeader();
				}
			}
		}
	}
	
	/**
	 * type 0 clears the icon, 1 the hidden data, 2 the text. Out-of-range coordinates are ignored.
	 */
	public void delHeaderValueAt(int type, int aRow, int aColumn) {
		int numColumn = getDataColumnSize();
		int headarraycellsize = headarraycell.size();
		if (aRow >= 0 && aRow < headarraycellsize
				&& aColumn >= 0 && aColumn < numColumn) {
			changeCellData = aColumn;
			if (type == 0) {
				((GridCell) getHeaderValueAt(aRow, aColumn)).setIcon(null);
			} else if (type == 1) {
				((GridCell) getHeaderValueAt(aRow, aColumn)).setCellHidden(null);
			} else if (type == 2) {
				((GridCell) getHeaderValueAt(aRow, aColumn)).setText(null);
			}
			if (prop_MASS_UPDATE == 0) {
				resizeandrepaintHeader();
			}
		}
	}

	public Vector getHeaderArrayCell() {
		return headarraycell;
	}

    /**
     * With reordering columns the cell's own column replaces the given index, so settings follow
     * the column after it is moved.
     */
    public String getAlignmentCell(GridCell agc, int col) {
        if (agc != null && style_REORDERING_COLUMNS)
            col = agc.getColumn();
        return getAlignmentCell(col);
    }

    public String getAlignmentCell(int col) {
        if (col < alignment.size()) {
            return (String) alignment.elementAt(col);
        } else {
            return null;
        }
    }

    public int getSeparationCell (GridCell agc, int col) {
        if (agc != null && style_REORDERING_COLUMNS)
            col = agc.getColumn();
        return getSeparationCell(col);
    }

    /**
     * Widths are stored as Float and truncated; columns without an entry get 5.
     */
    public int getSeparationCell (int col) {
        if (col < separation.size()) {
            return ((Float) separation.elementAt(col)).intValue();
        } else {
            return 5;
        }
    }

    public int getDividersCell (GridCell agc, int col) {
        if (agc != null && style_REORDERING_COLUMNS)
            col = agc.getColumn();
        return getDividersCell(col);
    }

    /**
     * Divider entries are stored as strings; columns without an entry get 1.
     */
    public int getDividersCell (int col) {
        if (col < dividers.size()) {
            return Integer.parseInt((String)dividers.elementAt(col));
        } else {
            return 1;
        } 
    }

    /**
     * pointRegionColor holds start row, start column, end row, end column. The corners may be in
     * either order, and any negative coordinate means no region.
     */
    public boolean isInRegion(int row, int column) {
        int rcstartY = pointRegionColor[0];
        int rcstartX = pointRegionColor[1];
        int rcY = pointRegionColor[2];
        int rcX = pointRegionColor[3];
        boolean Return = false;
        if (rcstartX >= 0 && rcstartY >= 0 && rcX >= 0 && rcY >= 0) {
            if  (((row >= rcstartY && row <= rcY) ||
                  (row <= rcstartY && row >= rcY)) &&
                 ((column >= rcstartX && column <= rcX) ||
                  (column <= rcstartX && column >= rcX))){
                Return = true;
            }
        }
        return Return;
    }

    public boolean isInDragRegion(int row, int column) {

        int rowOk     = row;
        int colOk     = column;

        int rcstartY = pointDragRegionColor[0];
        int rcstartX = pointDragRegionColor[1];
        int rcY = pointDragRegionColor[2];
        int rcX = pointDragRegionColor[3];
        boolean Return = false;
        if (rcstartX >= 0 && rcstartY >= 0 && rcX >= 0 && rcY >= 0) {
            if  (((rowOk >= rcstartY && rowOk <= rcY) ||
                  (rowOk <= rcstartY && rowOk >= rcY)) &&
                 ((colOk >= rcstartX && colOk <= rcX) ||
                  (colOk <= rcstartX && colOk >= rcX))){
                Return = true;
            }
        }
        return Return;
    }

	public Border getRaise() {
		return raise;
	}

    public int getNumRowHead() {
        return headarraycell.size();
    }

    /**
     * With adjustable rows the table resolves the row; if it reports -1, fixed height is assumed.
     * Example: data height 20 and divider 1 put pixel 50 in row 2.
     */
    public int getNumRowFromPixel(int pix) {
        int Return = -1;
        if (style_ADJUSTABLE_ROWS) {
            Return = getJTable().rowAtPoint(new Point(0,pix));
        }
        if (Return == -1) {
            int rigone = getRowHeightData() + getRowHeightDividers();
            Return = pix / rigone;
        }
        return Return;
    }

    public Object getValueAtHead(int aRow, int aCol) {
        return intgetValueAtHead(aRow,aCol);
    }

    public Object intgetValueAtHead(int aRow, int aCol) {
        if (aRow >= 0 && aCol >= 0 &&
            aRow < headarraycell.size() &&
            headarraycell.elementAt(aRow) != null &&
            aCol < ((Vector)headarraycell.elementAt(aRow)).size()) {
            return ((Vector)headarraycell.elementAt(aRow)).elementAt(aCol);
        }
        else
            return null;
    }

    /**
     * Moves rows between data and header instead of creating them. Growing takes the first data
     * rows; shrinking returns the last header rows to the top of the data, keeping their order.
     * Either loop stops early when its source runs out.
     */
    public void setHeader(int numRowHeader){
        int i = 0;
        int j = 0;
        int numRH = headarraycell.size();
        getRowCount();
        if (numRowHeader == numRH) return;

        int aggiunte = 0;

        if (numRowHeader > numRH) {
            for (i = 0 ; getRowCount() > 0 && i < numRowHeader - numRH ; i++) {
                headarraycell.add(firstElement());
                removeElementAt(0);

            }
            if (i > 0) privatefireTableRowsDeleted(0,i-1);
        }
        else {
            for (i = 0 ; headarraycell.size() > 0 && i < numRH - numRowHeader ; i++) {
                aggiunte++;
                insertElementArrayAt(headarraycell.lastElement(), 0);
                headarraycell.removeElementAt(headarraycell.size()-1);
            }
            if (i > 0) privatefireTableRowsInserted(0,i-1);
        }

        if (prop_MASS_UPDATE == 0) {
            resizeandrepaintHeader();
        }
    }
    public ColorCmp getColorDivider() {
        return colorDIVIDER;
    }

    public ColorCmp getColorRegion() {
        return colorREGION;
    }

    public ColorCmp getColorHeadingDivider() {
        return colorHEADING_DIVIDER;
    }

    public ColorCmp getColorHeading() {
        return colorHEADING;
    }

    /**
     * prop_Y counts header rows first; rows at or past getNumColHeadings are data rows offset by
     * that count. A negative coordinate yields 0.
     */
    public int getPropCellBitmap() {
        GridCell agc = null;

        if (prop_X < 0 || prop_Y < 0) return 0;

        if (prop_Y < getNumColHeadings()) {
            agc = (GridCell) getValueAtHead(prop_Y, prop_X);
        } else {
            agc = intgetValueAt(prop_Y - getNumColHeadings(), prop_X);
        }
		if (agc != null) return agc.getCellBitmap();
		
		return 0;
    }
    
    public int getPropCellCurrentColor() {
        return getPropCellCurrentColor(false, false);
    }

    /**
     * Priority: cursor cell, row cursor (data rows only), drag region, colour region, the cell's
     * own colour, heading colour (header only), then row, column and pattern colours. -1 means
     * unset at every step, and 0 is returned when nothing applies.
     */
    public int getPropCellCurrentColor(boolean isfg, boolean isback) {
        GridCell agc = null;
        int Return = -1;

        if (prop_X < 0 || prop_Y < 0) return 0;

        boolean isheader = isInHeader(prop_Y, prop_X);
        // Selection and regions are compared in view columns, so the model column prop_X is
        // converted first.
        int col = getJTable().convertColumnIndexToView(prop_X);
        int row = -1;

		if (prop_Y < getNumColHeadings()) {
			agc = (GridCell) getValueAtHead(prop_Y, prop_X);
            row = prop_Y;
		} else {
			agc = intgetValueAt(prop_Y - getNumColHeadings(), prop_X);
            row = prop_Y - getNumColHeadings();
        }
        
		if (agc != null) {
            if (colorCURSOR != null) {
                if (getJTable().getSelectedRow() == row &&
                    getJTable().getSelectedColumn() == col) {
                    Return = intgetColor(isfg, isback, colorCURSOR, prop_CURSOR_COLOR);
                }
            }
            if (!isheader && Return == -1 && 
                colorROW_CURSOR != null) {
                if (getJTable().getSelectedRow() == row) {
                    Return = intgetColor(isfg, isback, colorROW_CURSOR, prop_ROW_CURSOR_COLOR);
                }
            }
            if (Return == -1 && 
                colorDRAG != null) { 
                if (isInDragRegion(row,col)) {  
                    Return = intgetColor(isfg, isback, colorDRAG, prop_DRAG_COLOR);
                }
            }
            if (Return == -1 && colorREGION != null) {  
                if (isInRegion(row,col)) {  
                    Return = intgetColor(isfg, isback, colorREGION, prop_REGION_COLOR);
                }
            }
            
            if (Return == -1) {
                if (isfg) {
                    Return = agc.getPropColorForeground();
                } else if (isback) {
                    Return = agc.getPropColorBackground();
                } else {
                    Return = agc.getPropCellColor();
                }
            }
            
            if (Return == -1 && isheader) {
            	Return = intgetColor(isfg, isback, colorHEADING, prop_HEADING_COLOR);
			}
            
            if (Return == -1)
            	Return = intgetRowColor(isfg, isback);

            if (Return == -1)
            	Return = intgetColumnColor(isfg, isback);

            if (Return == -1)
            	Return = intgetPatternColor(isfg, isback);

            if (Return == -1)
                Return = 0;
		} else {
			Return = 0;
		}

		return Return;
    }

    public int getPropCellColor(boolean isfg, boolean isbg) {
        GridCell agc = null;
        int Return = 0;

        if (prop_X < 0 || prop_Y < 0) return 0;

        if (prop_Y < getNumColHeadings()) {
            agc = (GridCell) getValueAtHead(prop_Y, prop_X);
        } else {
            agc = intgetValueAt(prop_Y - getNumColHeadings(), prop_X);
        }
		if (agc != null) {
            if (isfg) {
                Return = agc.getPropColorForeground();
            } else if (isbg) {
                Return = agc.getPropColorBackground();
            } else {
                Return = agc.getPropCellColor();
            }
        }
        // -1 from the cell means unset and is reported as 0.
        if (Return == -1) Return = 0;
        return Return;
    }

    public int getPropCellColor() {
        return getPropCellColor(false, false);
    }

    /**
     * A cell font of 0 counts as unset. Fallback order is heading font for header rows, then row
     * attributes, then column attributes. Row attributes are indexed by prop_Y including header
     * rows.
     */
    public int getPropCellCurrentFont() {
        ElemAttributes ea = null;
        int Return = getPropCellFont();
        if (Return == 0) Return = -1;
        if (Return == -1 && prop_Y < getNumColHeadings()) {
            Return = prop_HEADING_FONT_SERVER;
        }
        if (Return == -1 && prop_Y >= 0 && scrAttrROW.size() > prop_Y &&
            (ea = (ElemAttributes) scrAttrROW.elementAt(prop_Y)) != null) {
            Return = ea.getPropFont();
        }
        if (Return == -1 && prop_X >= 0 && scrAttrCOLUMN.size() > prop_X &&
            (ea = (ElemAttributes) scrAttrCOLUMN.elementAt(prop_X)) != null) {
            Return = ea.getPropFont();
        }
        if (Return == -1) Return = 0;
        return Return;
    }

    public int getPropCellFont() {
        int Return = 0;
        GridCell agc = null;

        if (prop_X < 0 || prop_Y < 0) return Return;

        if (prop_Y < getNumColHeadings()) {
            agc = (GridCell) getValueAtHead(prop_Y, prop_X);
        } else {
            agc = intgetValueAt(prop_Y - getNumColHeadings(), prop_X);
        }
        if (agc != null) Return = agc.getPropCellFont();
        if (Return == -1) Return = 0;
        return Return;
    }

    /**
     * Lookup order: cell font, heading font for header rows or the row-heading column, row
     * attributes, column attributes. The result may be null. The empty if bodies exist only for
     * the assignments inside their conditions.
     */
    public LocalFontCmp getCellFont(GridCell agc, int row, int column) {
        LocalFontCmp lfc = null;
        ElemAttributes ea = null;

        if (agc != null && style_REORDERING_COLUMNS)
            column = agc.getColumn();

        if (agc != null) lfc = agc.getFont();
        if (lfc == null) {
            if (headingFont != null) {
                if (row < getNumColHeadings() ||
                (style_ROW_HEADINGS && column < 1)) {
                    lfc = headingFont;
                }
            }
        }
        if (lfc == null) {
            if (scrAttrROW.size() >= row+1 &&
            (ea = (ElemAttributes) scrAttrROW.elementAt(row)) != null &&
            (lfc = ea.getFont()) != null) {
            }
        }
        if (lfc == null) {
            if (scrAttrCOLUMN.size() >= column+1 &&
            (ea = (ElemAttributes) scrAttrCOLUMN.elementAt(column)) != null &&
            (lfc = ea.getFont()) != null) {
            }
        }
        return lfc;
    }

    public ColorCmp getCellColor(GridCell agc, int row, int column,
                    boolean isSelected, boolean hasFocus, 
                    boolean isheader, 
                    boolean isinregion, boolean isindragregion) {
        // The row is passed a second time as the final argument.
        return getCellColor(agc, row, column, isSelected, hasFocus, 
        		isheader, isinregion, isindragregion, row);
    }
	
	//Style (SW_  in GridConstant)
	public boolean style_3D;
	public boolean style_BOXED;     
	public boolean style_NO_BOX;    
	public boolean style_VSCROLL;   
	public boolean style_COLUMN_HEADINGS; 
	public boolean style_TILED_HEADINGS;  
	public boolean style_CENTERED_HEADINGS;
	public boolean style_USE_TAB;   
	public boolean style_ADJUSTABLE_COLUMNS;
	int orig_prop_MASS_UPDATE;
	int prop_VSCROLL_POS;
	boolean fireTableStructureChanged;

	// Listener for adjustable rows
	GridTableAdjustableRows trrAdjustableRows = null;

	private boolean isinpopup;

	//carried because the viewport is always at 0,0
	private int XPos = 0;
	private int YPos = 0;  //force re-see ReorderingColumn

	float columns;

	//special for hide/show methods executed into thread in setMassUpdate
	Vector hidecolumns = null;

	private String [] rca = null;

	/**
	 * Each colour source only fills a channel (back or fore) that is still -1, so sources earlier
	 * in this method win. The order is drag region, region, cell, heading, row, column, row
	 * patterns. The cursor colours at the end are the exception and overwrite both channels.
	 */
	public ColorCmp getCellColor(GridCell agc, int row, int column, boolean isSelected, boolean hasFocus,
			boolean isheader, boolean isinregion, boolean isindragregion, int roworig) 
	{
		ColorCmp ac = null;
		ColorCmp Return = null;
		boolean debug=false;
		int back = -1;
		int fore = -1;


		// With reordering, the view column differs from the cell's own column, so row/column
		// attributes are looked up by the cell's column.
		if (agc != null && style_REORDERING_COLUMNS)
		{
			column = agc.getColumn();

		}

		if ((back == -1 || fore == -1) && colorDRAG != null && isindragregion)
		{

			ac = colorDRAG;
			
			if (back == -1 && ac.isBackgroundSet())
			{
				back = ac.getBackground();
			}
			if (fore == -1 && ac.isForegroundSet())
			{
				fore = ac.getForeground();
			}

		}

		if ((back == -1 || fore == -1) && colorREGION != null && isinregion)
		{

			ac = colorREGION;
			
			if (back == -1 && ac.isBackgroundSet())
			{
				back = ac.getBackground();
			}
			if (fore == -1 && ac.isForegroundSet())
			{
				fore = ac.getForeground();
			}

		}

		if ((back == -1 || fore == -1) && agc != null && agc.getCellColor() != null)
		{
			ac = agc.getCellColor();

			if (back == -1 && ac.isBackgroundSet())
			{
				back = ac.getBackground();
			}
			if (fore == -1 && ac.isForegroundSet())
			{
				fore = ac.getForeground();
			}

		}

		// Heading colour needs a cell object as well as isheader.
		if ((back == -1 || fore == -1) && agc != null && colorHEADING != null && isheader)
		{

			ac = colorHEADING;
			
			if (back == -1 && ac.isBackgroundSet())
			{
				back = ac.getBackground();
			}
			if (fore == -1 && ac.isForegroundSet())
			{
				fore = ac.getForeground();
			}

		}

		// scrAttrROW, scrAttrCOLUMN and the three pattern vectors must be non-null here; the size
		// checks only guard the index range.
		ElemAttributes ea = null; 
		if ((back == -1 || fore == -1) && scrAttrROW.size() >= row+1 && 
				(ea = ((ElemAttributes)scrAttrROW.elementAt(row))) != null &&
				(ac = ea.getColor()) != null) 
		{
			if (back == -1 && ac.isBackgroundSet())
			{
				back = ac.getBackground();
			}
			if (fore == -1 && ac.isForegroundSet())
			{
				fore = ac.getForeground();
			}

		}
		
		if ((back == -1 || fore == -1) && scrAttrCOLUMN.size() >= column+1 && 
				(ElemAttributes)scrAttrCOLUMN.elementAt(column) != null &&
				((ElemAttributes)scrAttrCOLUMN.elementAt(column)).getColor() != null) 
		{
			ac = ((ElemAttributes)scrAttrCOLUMN.elementAt(column)).getColor();
			if (back == -1 && ac.isBackgroundSet())
			{
				back = ac.getBackground();
			}
			if (fore == -1 && ac.isForegroundSet())
			{
				fore = ac.getForeground();
			}

		}

		if ((back == -1 || fore == -1) )
		{
			//Pattern Background
			if (back == -1 && colorROW_PATTERN_BACKGROUND.size() > 0 &&
					(ElemAttributes)colorROW_PATTERN_BACKGROUND.get(roworig % colorROW_PATTERN_BACKGROUND.size()) != null &&
					((ElemAttributes)colorROW_PATTERN_BACKGROUND.get(roworig % colorROW_PATTERN_BACKGROUND.size())).getColor() != null &&
					(ac = ((ElemAttributes)colorROW_PATTERN_BACKGROUND.get(roworig % colorROW_PATTERN_BACKGROUND.size())).getColor()) != null)
			{
				if (ac.isBackgroundSet())
				{
					back = ac.getBackground();

				}
			}


			//Pattern Foreground
			if (fore == -1 && colorROW_PATTERN_FOREGROUND.size() > 0 &&
					(ElemAttributes)colorROW_PATTERN_FOREGROUND.get(roworig % colorROW_PATTERN_FOREGROUND.size()) != null &&
					((ElemAttributes)colorROW_PATTERN_FOREGROUND.get(roworig % colorROW_PATTERN_FOREGROUND.size())).getColor() != null &&
					(ac = ((ElemAttributes)colorROW_PATTERN_FOREGROUND.get(roworig % colorROW_PATTERN_FOREGROUND.size())).getColor()) != null)
			{
				if (ac.isForegroundSet())
				{
					fore = ac.getForeground();
				}
			}

			//Pattern for both colors
			if ((back == -1 || fore == -1) && colorROW_PATTERN.size() > 0 &&
					(ElemAttributes)colorROW_PATTERN.get(roworig % colorROW_PATTERN.size()) != null &&
					((ElemAttributes)colorROW_PATTERN.get(roworig % colorROW_PATTERN.size())).getColor() != null &&
					(ac = ((ElemAttributes)colorROW_PATTERN.get(roworig % colorROW_PATTERN.size())).getColor()) != null) {
				if (back == -1 && ac.isBackgroundSet())
				{
					back = ac.getBackground();

				}

				if (fore == -1 && ac.isForegroundSet())
				{
					fore = ac.getForeground();
				}

			}

		}


		if (fore != -1 || back != -1)              
		{
			Return = new ColorCmp();

			if (back != -1)
			{
				// The same int holds either an RGB value or a palette index; isRGB picks the
				// setter.
				if (ColorCmp.isRGB(back))
				{
					Return.setBackRGB(back);
				}
				else
					Return.setBackground(back);
			}

			if (fore != -1)
			{

				if (ColorCmp.isRGB(fore))
				{
					Return.setForeRGB(fore);
				}
				else
					Return.setForeground(fore);

			}

		}

		//SELECTED CELLS or CURSOR
		if (colorCURSOR != null && (hasFocus || isinpopup) && isSelected)
		{
			if (Return != null)
			{
				if (colorCURSOR.isBackgroundSet())
				{
					back = colorCURSOR.getBackground();
					if (ColorCmp.isRGB(back))
					{
						Return.setBackRGB(back);
					}
					else
						Return.setBackground(back);
				}

				if (colorCURSOR.isForegroundSet())
				{
					fore = colorCURSOR.getForeground();
					if (ColorCmp.isRGB(fore))
					{
						Return.setForeRGB(fore);
					}
					else
						Return.setForeground(fore);
				}

			}
			else
			{
				ac = colorCURSOR;

				Return = new ColorCmp();

				if (ac.isBackgroundSet())
				{
					back = ac.getBackground();
					if (ColorCmp.isRGB(back))
					{
						Return.setBackRGB(back);
					}
					else
						Return.setBackground(back);
				}

				if (ac.isForegroundSet())
				{
					fore = ac.getForeground();
					if (ColorCmp.isRGB(fore))
					{
						Return.setForeRGB(fore);
					}
					else
						Return.setForeground(fore);
				}
			}

		}
		else if (!isheader && colorROW_CURSOR != null &&
			row == getJTable().getSelectedRow() + getNumColHeadings()) 
		{
			if (Return != null)
			{

				if (colorROW_CURSOR.isBackgroundSet())
				{
					back = colorROW_CURSOR.getBackground();
					if (ColorCmp.isRGB(back))
					{
						Return.setBackRGB(back);
					}
					else
						Return.setBackground(back);
				}

				if (colorROW_CURSOR.isForegroundSet())
				{
					fore = colorROW_CURSOR.getForeground();
					if (ColorCmp.isRGB(fore))
					{
						Return.setForeRGB(fore);
					}
					else
						Return.setForeground(fore);
				}

			}
			else
			{
				ac = colorROW_CURSOR;

				Return = new ColorCmp();

				if (ac.isBackgroundSet())
				{
					back = ac.getBackground();
					if (ColorCmp.isRGB(back))
					{
						Return.setBackRGB(back);
					}
					else
						Return.setBackground(back);
				}

				if (ac.isForegroundSet())
				{
					fore = ac.getForeground();
					if (ColorCmp.isRGB(fore))
					{
						Return.setForeRGB(fore);
					}
					else
						Return.setForeground(fore);
				}

			}

		}

		return Return;
	}


	public Dimension setRowsCols(float l, float c)
	{


		// Computed before lines/columns change. Zero or negative sizes fall back to the current
		// bounds.
		Dimension outdim = new Dimension(
				(int)(getPhysicalWidth(c)),getPhysicalHeight(l));

		if (getRowHeightData() == 0)
			initializeRowHeight(l);

		lines = l;
		columns = c;

		if (l > 0)
		{
			lines = l;
		}
		else
		{
			// Derived line count. Bounds 200 px high with rows of 20 + 1 px give 200 / 21 = 9
			// lines.
			lines = (int)(outdim.getHeight() / 
					(getRowHeightData() + getRowHeightDividers()));
		}

		if (c > 0)
		{
			columns = c;
		}
		else
		{
			columns = (float) (outdim.getWidth()   / 
					font.getWidth());
		}

		// The heading rows are excluded from the rows that may be resized.
		if (trrAdjustableRows != null)
			trrAdjustableRows.setMinMaxHeight(font.getHeight(),
					getRowHeightData() + getRowHeightDividers(),
					lines - getNumColHeadings()); 

		return outdim;

	}

	public int getDataColumnSize()
	{
		return displayColumn.size();
	}

	public int dataColumnElementAt(int idx)
	{
		// Entries are stored as decimal strings.
		return Integer.parseInt((String)dataColumn.elementAt(idx));
	}

	final public GridJTable getJTable()
	{
		return (table);
	}
	
	/**
	 * Half the font height is added as padding, plus 1 px per row. fh 10, height 3: (10 + 5) * 3 +
	 * 3 = 48.
	 */
	static  int getGUIControlHeight (  float height, float  fh)
	{
		int vpadding = ( int ) ( fh* 50 / 100 ) ;
		int Return = ( int ) ( ( fh + vpadding ) * height ) ;
		Return = ( int ) ( Return + height ) ;
		return ( Return ) ;
	}

	protected int getPhysicalHeight(float height)
	{
		Vector rd = null;
		int rval = 0 ;

		initializeRowHeight(height) ;

		if (height > 0)
		{
			// Fractional row counts are truncated. 5 rows of 20 + 1 px give 105, plus the
			// scrollbar size when HSCROLL is set.
			rval = (getRowHeightData() + getRowHeightDividers()) * (int)height;
			if (style_HSCROLL)
				rval +=  getScrollWidth();
		}
		else
			rval = (int) internalgetBounds().getHeight();

		return rval;
	}
	
	public void initializeRowHeight(float h) {
		Vector rd = null;
		int rowheightold = rowHeightData + rowHeightDividers;

		// VPADDING is a percentage of font height. Font 14 with VPADDING 50 gives 7, so
		// rowHeightData is 21.
		float vpadding = font.getHeight() * prop_VPADDING / 100;
		rowHeightData = ( int ) ( font.getHeight() + vpadding ) ;

		if ((rd = getRowDividers()) != null && rd.size() != 0)
		{
			// Only the first divider entry sets the divider height. Entries are decimal strings;
			// with none the divider is 1 px.
			rowHeightDividers = Integer.parseInt((String)rd.elementAt(0)) ;
		}
		else
		{
			rowHeightDividers = 1;
		}

		getJTable().setRowHeightDefault(rowHeightData + rowHeightDividers) ;

		// JTable.setRowHeight resets every row to one height, so it runs only when the total
		// height changed. Heights set per row are kept otherwise.
		if (rowheightold != rowHeightData + rowHeightDividers) {

			getJTable().setRowHeight(rowHeightData + rowHeightDividers) ;

			if (rowHeader != null && style_ROW_HEADINGS) {

				rowHeader.setRowHeight(rowHeightData + rowHeightDividers);
			}
			resizeandrepaintHeader() ;
		}

	}
	/**
	 * Return the computed dimension in pixel on screen.
	 * 
	 * @return float result of the corresponding screen witdth in pixel.
	 * 
	 */
	protected float getElementPhysicalWidth(float width)
	{
		float rval ;
		if (width > 0)
		{
			rval = font.computeScreenWidth (width);
		}
		else {
			rval = (float) this.internalgetBounds().getWidth();
		}
		return rval;
	}


	/**
	 * Return the computed dimension in pixel on screen.
	 * 
	 * @return float result of the corresponding screen witdth in pixel.
	 * 
	 */
	protected float getPhysicalWidth(float width)
	{
		
		int dividersWidth = 0;
		int i = 0;
		float rval = getElementPhysicalWidth(width);
		
		// Room for the vertical scrollbar is added only for a positive width. A bounds-based width
		// already includes it.
		if (width > 0 && (style_VSCROLL || style_PAGED))
			rval +=  getScrollWidth();
		
		return rval;
}
	
	public  float getDefaultWidth (  int style, LocalFontCmp font, String title ) {
		return 12.0F;
	}

	public  boolean isXOverTable ( int x) 
	{
		// True when x lies in the last scrollbar width plus 2 px of the panel.
		return x > (getWidth() - getScrollWidth() - 2 );
	}

	public  float getDefaultHeight (  ) {
		return 5 ;
	}

	/**
	 *  set the style with the 3D border.
	 *   
	 */  		
	public  void set3D (  )  {


		style_3D = true ;


	}
	/**
	 *   set the Style BOXED 
	 *  
	 */  		
	public void setBoxed() {


		style_BOXED = true ;


	}
	/**
	 *  set the Style NO_BOX
	 *   
	 */  		
	public  void setNoBox (  )  {


		style_NO_BOX = true ;


	}
	/**
	 *  set the Style USE_TAB
	 *   
	 */  		
	public  void setUseTab()  {


		style_USE_TAB = true ;


	}

	public  void setColumnHeadings (   ) {
		if (style_COLUMN_HEADINGS)
			return;

		style_COLUMN_HEADINGS = true ;
		setNumColHeadings(1);

		// With a heading row the first data row is row 1.
		lastRowCursor = 1;

		// During mass update the header work is deferred to the structure refresh in
		// bodysetMassUpdate.
		if (prop_MASS_UPDATE == 0)
			resizeandrepaintHeader();
		else
			fireTableStructureChanged = true;

		setViewportForHeader();

	}

	public  void setCenteredHeadings (   )  {
		style_CENTERED_HEADINGS = true ;
	}

	public void setAdjustableColumns (   )  {

		if (style_ADJUSTABLE_COLUMNS)
			return ;

		style_ADJUSTABLE_COLUMNS = true ;

		if (jtH != null)
			jtH.setResizingAllowed(true);

	}
	
	public void unsetAdjustableRows()
    {
      if(!style_ADJUSTABLE_ROWS)
        return;
      style_ADJUSTABLE_ROWS = false;
      if(trrAdjustableRows != null)
        trrAdjustableRows.removeListenerAdjustableRows();
      trrAdjustableRows = null;
      // Without adjustable rows, all rows go back to the one computed height.
      getJTable().setRowHeight(rowHeightData + rowHeightDividers);
    }

	public void setAdjustableRows()
	{
		if(style_ADJUSTABLE_ROWS)
			return ;
		style_ADJUSTABLE_ROWS = true ;
		trrAdjustableRows = new GridTableAdjustableRows(this);
	}

	public GridTableAdjustableRows getGridTableAdjustableRowsModel()
	{
		return trrAdjustableRows;
	}

	public void setSortableColumns()
	{
		style_SORTABLE_COLUMNS = true ;
	}

	public void setReorderingColumns (   )
	{
		style_REORDERING_COLUMNS = true ;
	}

	public boolean getReorderingColumns()
	{
		return style_REORDERING_COLUMNS;
	}

	public void setRowHeadings (   )
	{
		if (style_ROW_HEADINGS)
			return;

		style_ROW_HEADINGS = true ;

		// Only set when no column cursor is recorded yet.
		if (lastColCursor == -1)
			lastColCursor = 1;

	}

	public void setTiledHeadings (   )  
	{
		style_TILED_HEADINGS = true ;
	}

	public void setMainBorder() 
	{
		// 3D takes precedence over NO_BOX. Otherwise a black line border is used.
		if (style_3D)
			this.setBorder(BorderFactory.createLoweredBevelBorder());
		else if (style_NO_BOX)
			this.setBorder(BorderFactory.createEmptyBorder());
		else
			this.setBorder(BorderFactory.createLineBorder(Color.black));
	}


	public int getMassUpdate()
	{
		// Returns the value last set by the caller, not the internal value.
		return orig_prop_MASS_UPDATE;
	}
	
	private void intsetMassUpdate(int mp) {
		
		// mp 1 is always applied. mp 0 is applied only when the caller's own value is 0 but the
		// internal value is 1, so an internal release never ends a mass update the caller opened.
		if (mp == 1 || (orig_prop_MASS_UPDATE == 0 && prop_MASS_UPDATE == 1))
			bodysetMassUpdate(mp, true);
	}
	
	public void setMassUpdate(final int mp) {
		orig_prop_MASS_UPDATE = mp;
		bodysetMassUpdate(mp, false);
	}

	/**
	 * Only a change to 0 from another value triggers the refresh. Any other value is just stored.
	 */
	private void bodysetMassUpdate(final int mp, boolean internalf) {
		final int m = mp;
		
		if (m != prop_MASS_UPDATE && m == 0) {
			final boolean internal = internalf;
			// Set before the worker starts, so calls made after this return already see mass
			// update off.
			prop_MASS_UPDATE = m;

			new IsguiWorker(true) {

				public void launch() {

					prop_MASS_UPDATE = m;

					// A structure change rebuilds the columns, so sizes and a pending reordering
					// (rca) are reapplied afterwards. The data-changed event and a full header
					// rebuild follow.
					if (fireTableStructureChanged)
					{
						privatefireTableStructureChanged();

						changeDisplayColumn = true;
						setColumnSize();
						if (rca != null)
						{
							setReorderingColumns(rca);
							rca = null;
						}

						privatefireTableDataChanged();

						repaintTable();

						//reset headers
						rebuildHeader(true);

						resizeandrepaintHeader();

					}
					else
					{
						changeDisplayColumn = true;
						setColumnSize();

						if (rca != null) 
						{
							setReorderingColumns(rca);
							rca = null;
						}

						repaintTable();

						//reset headers
						rebuildHeader();
						resizeandrepaintHeader();

						privatefireTableDataChanged();
					}

					refreshSelection ();

					fireTableStructureChanged = false;

				}

			}.start();

			// Calls from outside wait 100 ms so the worker can run before queued hidden columns
			// are replayed. Internal calls do not wait.
			int tt = 100;

			if (!internal)
			{
				try {
					Thread.currentThread().sleep(tt) ;
				} catch (InterruptedException e) {}
			}

			// Hide requests made during mass update are queued as points (x, y) and replayed here
			// in order, then cleared.
			if (hidecolumns != null && hidecolumns.size() > 0) {
				Enumeration params = hidecolumns.elements();
				Point pp = null;

				while (params.hasMoreElements()) {
					pp = (Point) params.nextElement();
					hiderowscols.setHideColumns ((int)pp.getX(),(int)pp.getY());
				}
				hidecolumns.removeAllElements();
			}


		} else
			prop_MASS_UPDATE = m;

	}

	public void setPaged()
	{
		if (!style_PAGED)
		{
			style_PAGED = true ;
			setHW();
			setMainBorder();

			// The border and scrollbar area changed, so every nested container is laid out again.
			doLayout();

			if (mainsrcpanel != null)
				mainsrcpanel.doLayout();
			if (this.getJTable() != null)
				this.getJTable().doLayout();
			if (panelbutton != null)
				panelbutton.doLayout();

		}
	}

	public void setVScroll(boolean set)
	{
		// Paged grids ignore VSCROLL changes.
		if (!style_PAGED)
		{
			if (set && style_VSCROLL)
				return;
			else if (!set && !style_VSCROLL)
				return ;

			style_VSCROLL = set ;

			if (set)
			{
				mainsrcpanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
				mainsrcpanel.getVerticalScrollBar().addAdjustmentListener(
						new AdjustmentListener () {
							public void adjustmentValueChanged (AdjustmentEvent adjustmentEvent ) {
								YPos = adjustmentEvent.getValue();
							}
						}
				);

			}
			else
				mainsrcpanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);

			repaintTable();
		}
	}

	public void setVScrollPos(int p)
	{
		JScrollBar jsbV  = null;
		if (style_VSCROLL)
		{
			if ((jsbV  = mainsrcpanel.getVerticalScrollBar()) != null)
			{
				// Position is 1-based. p 3 with rows of 20 + 1 px scrolls to 42 px.
				jsbV.setValue((p - 1) * (getRowHeightData() + getRowHeightDividers()));
			}
		}
        // Stored even when there is no vertical scrollbar.
        prop_VSCROLL_POS = p;
	}

	public void setHScroll(boolean set)
	{
		if (set && style_HSCROLL)
			return;
		else if (!set && !style_HSCROLL)
			return ;

		style_HSCROLL = set ;

		if (set) {

			mainsrcpanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

			mainsrcpanel.getHorizontalScrollBar().addAdjustmentListener(

					new AdjustmentListener () {
						public void adjustmentValueChanged (AdjustmentEvent adjustmentEvent ) {
							XPos = adjustmentEvent.getValue();
						}
					}


			);

			// One line fewer than in setRowsCols, for the space the horizontal scrollbar takes.
			if (trrAdjustableRows != null)
				trrAdjustableRows.setMinMaxHeight(font.getHeight(),
						getRowHeightData() + getRowHeightDividers(),
						lines - 1 - getNumColHeadings()); 
		}
		else
			mainsrcpanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

	}
	
	/**
	 * Converts event coordinates to this panel's: adds the row header width and subtracts the
	 * scroll offsets. Table events also move down one row height. Header events are not shifted
	 * vertically.
	 */
	public Point getReferencedPopupLocation(MouseEvent event) {
		int colwrh = 0;
		
		if (rowHeader != null && trrAdjustableCorner00 != null)
			colwrh = trrAdjustableCorner00.getW();
		
		if (event.getSource() instanceof JTableHeader)
			return new Point(event.getX() + colwrh - XPos, event.getY()); 
		else if (event.getSource() instanceof GridJTable)
			return new Point(event.getX() + colwrh- XPos, 
					event.getY() + (getRowHeightData())  - YPos);
		else if (rowHeader != null && (event.getSource() == rowHeader))
			return new Point(event.getX(), event.getY() + (getRowHeightData())  - YPos);
		else if (cornerUpLeft != null && (event.getSource() == cornerUpLeft))
			return new Point(event.getX(), event.getY());
		else
			return new Point(event.getX(), event.getY());
	}       // Buttons to go back or go forward are added

	int prop_DIVIDER_COLOR = -1;
	int prop_HEADING_DIVIDER_COLOR = -1;
	int prop_END_COLOR = -1;  // If the Table display must be displayed on subsequent changes


	/* Search options */
	String prop_SEARCH_OPTIONS = "";
	// DataType objects associated with the visible columns
	Vector dataType =  new Vector(0);
	/** Color end */
	ColorCmp colorEND = null;

	/**
	 * p is a 1-based column number. The bar moves to the sum of the widths of the columns before
	 * it, e.g. p=3 with widths 50 and 80 gives 130. Values past the column count stop at the total
	 * width.
	 */
	public void setHScrollPos(int p) {	
		JScrollBar jsbH = null;
		int numcol = p - 1;
	
		if ( style_HSCROLL )
		{
	
			if ((jsbH = mainsrcpanel.getHorizontalScrollBar()) != null)
			{
	
				TableColumnModel tcm = null;
				TableColumn column = null;
				int i=0;
				int offset = 0;
	
				tcm = getJTable().getColumnModel();
	
	
					for (i = 0; i < numcol && i < tcm.getColumnCount(); i++) {
						column = tcm.getColumn(i);
						offset += column.getWidth();
					}
	
				jsbH.setValue( offset );
			}
		}

	}

	public void setBorder() 
	{	
		setMainBorder();	
		setSize( getSize().width, getSize().height);

	}

	/** return title
	 * @return title
	 */
	public String getTitle() {
		return null;
	}

	/** set title
	 * @param title title
	 */
	public void setTitle(String title) {

	}

	/** return value
	 * @return value
	 */
	public String getValue() {
		return getCellData(prop_CURSOR_Y, prop_CURSOR_X);
	}

	/** set value
	 * @param value value
	 */
	public void setValue(String value) {
	}

	/** Return whether the background color has been set or it is using the system one.
	 * 
	 * @return true if the background color has not been set.
	 */

	public boolean useSystemBackground() {
		return true;
	}

	public void setColumnMaxSize(int i) {
	}

	/**
	 * With headings, the column gets a heading renderer sized to the heading row count, or its
	 * existing one is updated, which assumes that one is a GridCellHeadRenderer. The corner
	 * renderer is kept at the same count. Without headings the header value is cleared.
	 */
	public void setColHeadRend(TableColumn column) {

		TableCellRenderer agchr = null;

		if (getNumColHeadings()>0) {
			if ((agchr = column.getHeaderRenderer())==null) {
				column.setHeaderRenderer(new GridCellHeadRenderer(this, getNumColHeadings()));
			} else {
				((GridCellHeadRenderer)agchr).setNumeroRigheHeader(getNumColHeadings());
			}
			
			if (ulcrend!=null) {
				ulcrend.setNumeroRigheHeader(getNumColHeadings());
			}
		}
		else {
			column.setHeaderValue(null);
		}
	}

	/**
	 * i walks data columns and j walks table columns, which exclude hidden ones. Columns before
	 * idx keep their preferred width and only add to the running offset. Hidden columns add their
	 * stored width from columnsWidth, so later offsets stay aligned with the data layout.
	 */
	private void setColumnSize(int idx) {
		if (orig_prop_MASS_UPDATE==1)
			return;
		
		if(!changeDisplayColumn && ! changeDataColumn)
			return;

		float offset = 0;
		int i=0;
		TableColumnModel tcm = getJTable().getColumnModel();
		TableColumn column = null;
		int j,numcol;
		numcol = tcm.getColumnCount();
		// Header renderers are refreshed before any width is computed.
		for (i = 0; i < numcol; i++) {
			column = tcm.getColumn(i);
			setColHeadRend(column);
		}
		j = 0;
		numcol = getDataColumnSize();

		for (i = 0; i < numcol && i<idx-1; i++) {
			if (!getModel().isColumnHide(i)) {
				column = tcm.getColumn(j);
				offset += column.getPreferredWidth();
				j++;
			} else {
				if(columnsWidth != null && columnsWidth.size() > i)
					offset += ((Integer)columnsWidth.elementAt(i)).intValue();
			}
		}
		for (; i<getDataColumnSize(); i++) {
			if (!getModel().isColumnHide(i)) {
				offset += intsetColumnSize( j, offset );
				j++;
			}
		}
		changeDisplayColumn = false;
		changeDataColumn = false;
	}

	public void setColumnSize() {
		
		if (orig_prop_MASS_UPDATE==1)
			return;
		
		if (! changeDisplayColumn && ! changeDataColumn)
			return;
		
		float offset = 0;
		int i=0;
		TableColumnModel tcm = getJTable().getColumnModel();
		TableColumn column = null;
		int j, numcol;
		numcol = tcm.getColumnCount();
		for (i = 0; i < numcol; i++) {
			column = tcm.getColumn(i);
			setColHeadRend(column);
		}
		j = 0;
		for (i = 0; i < getDataColumnSize(); i++) {
			if (!getModel().isColumnHide(i)) {
				offset += intsetColumnSize( j, offset );
				j++;
			} else {
				if (columnsWidth !=null && columnsWidth.size() > i)
					offset += ((Integer)columnsWidth.elementAt(i)).intValue();
			}
		}
		changeDisplayColumn = false;
		changeDataColumn = false;
	}

	/**
	 * 
	 * @param indcol index size col
	 */
	public void modifyDisplayColumn( int indcol ) {
		if (orig_prop_MASS_UPDATE==1)
			return;
		
		if (indcol < 0)			
			return;

		int cps = displayColumn.size();// it seems not to be used
		int cws = columnsWidth.size();

		int delta=0, deltachar=0, oldwidth=0, oldofs=0, cw=0;
		DataType dt = null;

		if(cws > indcol){
			oldwidth = ((Integer)columnsWidth.elementAt(indcol)).intValue();						
			cw = getColWidth(indcol);
			delta = cw - oldwidth;
			// Integer division truncates, so a change under one character width moves nothing.
			deltachar = delta/font.getWidth();
			columnsWidth.setElementAt(new Integer(cw), indcol);
		}

		int i = indcol+1;
		// When indcol is the last display column there are no later starts, so only the virtual
		// width is adjusted.
		if (i == displayColumn.size()) {
			if(prop_VIRTUAL_WIDTH > 0){
				prop_VIRTUAL_WIDTH +=  deltachar;
			}else{
				oldofs = Integer.parseInt((String) displayColumn.elementAt(i-1));					
				prop_VIRTUAL_WIDTH = oldofs;
				deltachar = deltachar < 0 ?  deltachar*=-1 : deltachar;
				prop_VIRTUAL_WIDTH += deltachar;
			}
		} else {
			for(; i < displayColumn.size(); i++){
				oldofs = Integer.parseInt((String) displayColumn.elementAt(i));
				delta = oldofs + deltachar; 
				if(delta < 0) delta *= -1;
				displayColumn.setElementAt(String.valueOf(delta), i);
			}

			/* redefine dataType object */
			if((dataType != null) && (dataType.size() > indcol)){
				dt = (DataType)dataType.elementAt(indcol); 
				// Columns whose data type has no size take their edit length from the new width in
				// characters.
				if(dt != null && dt.isSize0()){
					int numchr = getColWidth(indcol)/font.getWidth();
					dt.setLenEditField(numchr);
					dt.setExpand();		
				}
			}

			if(i == getJTable().getColumnCount()){						
				// che la visualizzazione NON sia di tutta la riga della tab
				if(prop_VIRTUAL_WIDTH > 0){
					prop_VIRTUAL_WIDTH +=  deltachar;
				}else{
					// allora andare su displayColumn con l'underlying di indcol
					oldofs = Integer.parseInt((String) displayColumn.elementAt(i-1));					
					prop_VIRTUAL_WIDTH = oldofs;
					deltachar = deltachar < 0 ?  deltachar*=-1 : deltachar;
					prop_VIRTUAL_WIDTH += deltachar;
				}
			}
		}
	}

	/**
	 * Sets table column i's width from its character range in displayColumn and returns the pixel
	 * width, so callers can add it to the running offset ofs. It returns 0 when sizing is
	 * suspended or the column does not exist.
	 */
	public float intsetColumnSize( int i, float ofs ) {
		if (orig_prop_MASS_UPDATE==1)
			return 0;
		
		TableColumn column = null;
		float colDisplayStart = -1;
		float colDisplayEnd = -1;
		int colDividers = -1;
		int indcol = -1;
		float scol = 0;
		int numcol = getJTable().getColumnCount();
		int debug = 0;
		boolean nofill=false;
		Insets insets = null,insetscroll = null,insetbuttonpanel = null;
		// The usable width leaves out the paged button panel and the vertical scroll bar.
		float viewwidth = ( float )(internalgetBounds().getWidth());

		if (style_PAGED)
		{
			viewwidth -= ( float ) BUTTON_PANEL_WIDTH;
		}

		if (style_VSCROLL)
		{
			viewwidth -= ( float ) getScrollWidth();
		}

		if( ( i > numcol ) || ( ( numcol)==0 ) ) return 0;

		TableColumnModel tcm = getJTable().getColumnModel();

		// Check the column exists, otherwise return.
		if (tcm.getColumnCount() <= i)
			return 0;
		column = tcm.getColumn(i);

		indcol = (i);			

		// check consistency and size of datacolumn:
		// it cannot exceed the effective virtual width of the table
		if((displayColumn.size() >= indcol+1) ){
			// The start is this column's display position. Failing that it falls back to the
			// previous one, and then to 1.
			colDisplayStart = Integer.parseInt((String)displayColumn.elementAt(indcol));
		}else{
			if((displayColumn.size() >= indcol) && (indcol-1 > 0)){
				colDisplayStart = Integer.parseInt((String)displayColumn.elementAt(indcol-1));
			}else{
				colDisplayStart = 1;
			}
		}

		// The end is the next column's start, capped at virtual width + 1. E.g. starts 1 and 11
		// give 10 characters, and a virtual width of 8 makes it 8.
		if(displayColumn.size()>= indcol+2){
			colDisplayEnd = Integer.parseInt((String)displayColumn.elementAt(indcol+1));
			
			nofill = true;
			if(prop_VIRTUAL_WIDTH > 0)
				if(colDisplayEnd > prop_VIRTUAL_WIDTH){
					colDisplayEnd = prop_VIRTUAL_WIDTH+1;
					nofill = true;
				}
		}else 
			if(prop_VIRTUAL_WIDTH > 0){
				if(prop_VIRTUAL_WIDTH >= colDisplayStart){
					colDisplayEnd = prop_VIRTUAL_WIDTH+1;
				}else{						
					colDisplayEnd = prop_VIRTUAL_WIDTH;
				}
				nofill = true;
			}else 
				if(style_HSCROLL){
					colDisplayEnd = Integer.parseInt((String)displayColumn.lastElement());
					colDisplayEnd += 10f;

					nofill = true;
				}

		float scolorig = -1;
		if (colDisplayEnd >= colDisplayStart) {
			scol = colDisplayEnd - colDisplayStart;
			scolorig = scol;
			scol = getElementPhysicalWidth(scol);
		}else{
			// When no end was found (it stays -1) and there is no virtual width, the column takes
			// the rest of the view after ofs.
			if(prop_VIRTUAL_WIDTH == 0)
				scol = viewwidth - ofs;
		}

		// A column with content is at least one character wide.
		if (scol > 0) {
			column.setMinWidth( font.getWidth ());
		} else {
			column.setMinWidth( 0);		  
		}
		column.setMaxWidth(( int )viewwidth);

		// Only when no end could be derived is the last column stretched or shrunk to end exactly
		// at the view's right edge.
		if(!nofill){
			if ( (i + 1 == tcm.getColumnCount())
					&& ( scol + ofs < viewwidth )
			) {
				scol = ( viewwidth - ofs);
			}	  
			if ( (i + 1 == tcm.getColumnCount())
					&& ( scol + ofs > viewwidth )
			) {
				scol = ( viewwidth - ofs);
			} 
		}

		// An exact fit to the right edge is reduced by this panel's left and right insets.
		if ( (i + 1 == tcm.getColumnCount())
				&& ( scol + ofs == viewwidth )
		) {
			Insets is = getInsets();
			scol -= is.left + is.right;
		}
		
		setColHeadRend(column);
		// The width is stored at indcol, and appended only when indcol is exactly the next free
		// index.
		if(columnsWidth.size() > indcol)
			columnsWidth.setElementAt(new Integer((int)(scol)), indcol);
		else if(columnsWidth.size() == indcol)
			columnsWidth.insertElementAt(new Integer((int)(scol)), indcol);
		// The preferred width is read at the model index, which differs from indcol when columns
		// have been moved.
		int colm = getModel().convertColumnIndexToModel(indcol);
		int coldim=0;
		if(columnsWidth.size() > colm){
			coldim = ((Integer)columnsWidth.elementAt(colm)).intValue();
			column.setPreferredWidth(coldim);
		}
		// With row headings, the first column's width goes to the row header and the corner, and
		// the table column itself is collapsed to zero width and made non-resizable.
		if( style_ROW_HEADINGS && (indcol == 0) )
			{
				buildRowHeadings();

				if (rowHeader != null)
				{
					TableColumn rhcolumn = null;
					TableColumnModel rhtcm = null;

					rhtcm = rowHeader.getColumnModel();

					// Returns 0 when the row header has no column.
					if (rhtcm.getColumnCount() <= 0)
						return 0;

					if (trrAdjustableCorner00 != null)
					{
						trrAdjustableCorner00.setW(coldim);
					}

					rhcolumn = rhtcm.getColumn(0);

					rhcolumn.setPreferredWidth(coldim);
					rhcolumn.setWidth(coldim);

					// Display the adjustable corner.

					setULC();
					column.setResizable( false);

					rowHeader.doLayout();
	
					column.setMinWidth(0);
					column.setMaxWidth(0);
					column.setPreferredWidth(0);

				}
			}

		return scol;
	}

	/* Returns the result of the text search   */
	public int getSearchText() {
		return goSearchText();
	}

	/* Return the options searched   */
	public String getSearchOptions() {
		return  prop_SEARCH_OPTIONS; 
	}

	/* Return current file position   */
	public int getFilePos() {
		int Return=0;
		if(style_PAGED)
			Return = prop_FILE_POS;
		return Return;

	}

	/* Return current x coordinate, in the horizontal axis,
   of a Cell in the Grid.  */
	public int get_X() {
		// Positions are kept 0-based and returned 1-based.
		return prop_X + 1;}

	/* Return current  Y coordinate, in the verical axis,
       of a Cell in the Grid.  */
	public int get_Y() {
		return prop_Y + 1;
	}

	/* Returns the predefined Start  X value  */
	public int getStartX() {
		// A negative stored value means unset and is returned as 0.
		int Return = 0;
		if (prop_START_X >= 0)
			Return =  prop_START_X + 1;
		return Return;
	}

	/* Returns the predefined Start  Y value  */
	public int getStartY() {
		int Return = 0;
		if (prop_START_Y >= 0)
			Return = prop_START_Y + 1;
		return Return;
	}

	/* Returns the  Cursor Color  */
	public int getCursorColor() {
		return getCursorColor(false, false);
	}

	/* Returns the  Cursor Color  */
	public int getCursorColor(boolean isfg, boolean isback) {
		int Return;

		Return = intgetColor(isfg, isback, colorCURSOR, prop_CURSOR_COLOR);
		// An unset color (-1) is returned as 0.
		return Return == -1 ? 0 : Return;
	}

	/* Returns the  Row Cursor Color  */
	public int getRowCursorColor() {
		return getRowCursorColor(false, false);
	}

	/* Returns the  Row Cursor Color  */
	public int getRowCursorColor(boolean isfg, boolean isback) {
		int Return;

		Return = intgetColor( isfg, isback, colorROW_CURSOR, prop_ROW_CURSOR_COLOR);
		return Return == -1 ? 0 : Return;
	}

	/* Returns the predefined Cursor X value   */
	public int getCursorX() {
		int Return = 0;
		if (prop_CURSOR_X >= 0)
			Return = prop_CURSOR_X + 1;
		return Return;
	}

	/* Returns the predefined Cursor Y value   */
	public int getCursorY() {
		int Return = 0;
		if (prop_CURSOR_Y >= 0)
			Return = prop_CURSOR_Y + 1;
		return Return;
	}

	/**
	 * Turns the pixel scroll value into the 1-based number of the first column not wholly scrolled
	 * past. E.g. widths 50 and 80 with value 60 gives 2, and value 0 gives 1. Without HSCROLL the
	 * result is 0.
	 */
	public int getHScrollPos() {
		int Return = 0;
		JScrollBar jsbH = null;
		if ( style_HSCROLL )
		{

			if ((jsbH = mainsrcpanel.getHorizontalScrollBar()) != null)
			{

				TableColumnModel tcm = null;
				TableColumn column = null;
				int i=0;
				int pixel=0;

				Return = jsbH.getValue();
				if (Return>0) {
					tcm = getJTable().getColumnModel();

					for (i = 0; pixel<Return && i < tcm.getColumnCount(); 
					pixel += column.getWidth(), i++) {
						column = tcm.getColumn(i);
						if (pixel + column.getWidth() > Return) break;
					}
					Return = i;
				}
				Return++;

			}
		}

		return Return;
	}

	/**
	 * Pixel value divided by the row height plus dividers, then made 1-based. E.g. rows of 20+1
	 * pixels at value 63 give 4.
	 */
	public int getVScrollPos() {
		int Return = 0;
		JScrollBar jsbV = null;
		if ( style_VSCROLL )
		{

			if ((jsbV = mainsrcpanel.getVerticalScrollBar()) != null)
			{
				Return = jsbV.getValue();
				if (Return>0)
					Return /= (getRowHeightData() + getRowHeightDividers());
				Return++;
			}
		}

		return Return;
	}

	public int getDividerColor() {
		// The divider color defaults to the foreground component.
		return getDividerColor(true, false);
	}
	
	public int getDividerColor(boolean isfg, boolean isback) {
		int Return;
		
		Return = intgetColor(isfg, isback, colorDIVIDER, prop_DIVIDER_COLOR);
		return Return == -1 ? 0 : Return;
	}

	public int getDragColor() {
		return getDragColor(false, false);
	}
	
	public int getDragColor(boolean isfg, boolean isback) {
		int Return;
		
		Return = intgetColor(isfg, isback, colorDRAG, prop_DRAG_COLOR);
		return Return == -1 ? 0 : Return;
	}
	
	public int getEndColor() {
		return getEndColor(true, false);
	}
	
	public int getEndColor(boolean isfg, boolean isback) {
		int Return;
		
		Return =  intgetColor(isfg, isback, colorEND, prop_END_COLOR);
		return Return == -1 ? 0 : Return;
	}
	
	public int getPatternColor() {
		return getPatternColor(false, false);
	}

	public int getPatternColor(boolean isfg, boolean isback) {
		int Return = intgetPatternColor(isfg, isback);
		return Return == -1 ? 0 : Return;	
	}

	/**
	 * Pattern rows cycle by prop_Y modulo the list size, e.g. 3 entries with prop_Y=7 use entry 1.
	 * The background or foreground list is tried first, and the general pattern is used only if
	 * that gives -1.
	 */
	private int intgetPatternColor(boolean isfg, boolean isback) {
		int Return = -1;
		ElemAttributes ea = null;
		
		if (isback && colorROW_PATTERN_BACKGROUND.size()>0 ) {
			if ((ea = (ElemAttributes)colorROW_PATTERN_BACKGROUND.get(prop_Y%
							colorROW_PATTERN_BACKGROUND.size()))!=null)
			{
					Return = ea.getPropColorBackground();
			}
		} else if (isfg && colorROW_PATTERN_FOREGROUND.size()>0 ) {
			if ((ea = (ElemAttributes)colorROW_PATTERN_FOREGROUND.get(prop_Y%
							colorROW_PATTERN_FOREGROUND.size()))!=null)
			{
					Return = ea.getPropColorForeground();
			}
		}
		
		if (Return == -1 && colorROW_PATTERN.size()>0 ) {
			if ((ea = (ElemAttributes)colorROW_PATTERN.get(prop_Y%
							colorROW_PATTERN.size()))!=null)
			{
					if (isfg) {
						Return = ea.getPropColorForeground();
					} else if (isback) {
						Return = ea.getPropColorBackground();
					} else {
						Return = ea.getPropColor();
					}
			}
		}

		return Return;
	}
	
	public int getHeadingColor() {
		return getHeadingColor(false, false);
	}
	
	public int getHeadingColor(boolean isfg, boolean isback) {
		int Return;
		
		Return = intgetColor(isfg, isback, colorHEADING, prop_HEADING_COLOR);
		return Return == -1 ? 0 : Return;
	}
	
	/**
	 * A negative font index is returned as 0.
	 */
	public int getHeadingFont() {
		int Return = 0;
		if (prop_HEADING_FONT_SERVER >= 0)
			Return = prop_HEADING_FONT_SERVER;
		return Return;
	}
	
	public int getHeadingDividerColor() {
		return getHeadingDividerColor(true, false);
	}

	public int getHeadingDividerColor(boolean isfg, boolean isback) {
		int Return;

		Return = intgetColor(isfg, isback, colorHEADING_DIVIDER, prop_HEADING_DIVIDER_COLOR);
		return Return == -1 ? 0 : Return;
	}

	public int getRegionColor() {
		return getRegionColor(false, false);
	}

	public int getRegionColor(boolean isfg, boolean isback) {
		int Return;

		Return = intgetColor(isfg, isback, colorREGION, prop_REGION_COLOR);
		return Return == -1 ? 0 : Return;
	}


	/* Returns the Grid's data          */
	public String getRecordData() 
	{
		return intgetRecordData(prop_Y);
	}

	/**
	 * Builds the record by joining the cells of row idxrow. Rows below getNumColHeadings are
	 * heading rows, and data rows are shifted down by that count. Each cell except the last is
	 * padded with spaces to the gap between its dataColumn start and the next. E.g. starts 1 and
	 * 11 with "ABC" add 7 spaces. Text longer than the gap gets no padding.
	 */
	private String intgetRecordData(int idxrow) {

		String Return = "", temp;
		int ind = 0, i, colStart, colEnd, len;
		GridCell agc = null;

		colStart = -1;
		colEnd = -1;
		len = -1;

		if (idxrow < 0)
			return (Return);

		try {
			if (idxrow < getNumColHeadings()) {
				for (i = 0; i < getDataColumnSize(); i++) {
					if ((agc = (GridCell) getValueAtHead(idxrow, i))!=null && 
							agc.getText() !=null)
						temp = ((GridCell)getValueAtHead(idxrow, i)).getText();
					else {
						temp = "";
						len = getColWidth(i);
					}
					Return +=  temp;

					if (dataColumn.size() > i + 1) {
						colStart = dataColumnElementAt(i) - 1;
						colEnd = dataColumnElementAt(i + 1) - 1;
						// Cells loaded from bytes are padded by encoded byte length, so multibyte
						// characters keep the record's byte layout.
						if (agc!=null && agc.isLoadedInBytes()) {
							len = ( colEnd - colStart) - temp.getBytes(GridItem.encoding).length;
						} else {
							len = ( colEnd - colStart) - temp.length();
						}
						for (ind = 0; ind < len; ind++)
							Return += " ";
					}
				}
			} else {
				for (i = 0; i < getDataColumnSize(); i++) {
					if ((agc = intgetValueAt(idxrow - getNumColHeadings(), i))!=null && 
							agc.getText() !=null) {
						temp = intgetValueAt(idxrow - getNumColHeadings(), i).getText();
					}
					else {
						temp = "";
						len = getColWidth(i);
					}
					Return +=  temp;

					if (dataColumn.size() > i + 1) {
						colStart = dataColumnElementAt(i) - 1;
						colEnd = dataColumnElementAt(i + 1) - 1;
						if (agc!=null && agc.isLoadedInBytes()) {
							len = ( colEnd - colStart) - temp.getBytes(GridItem.encoding).length;
						} else {
							len = ( colEnd - colStart) - temp.length();
						}
						for (ind = 0; ind < len; ind++)
							Return += " ";
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
		}
		
		// agc is still the last cell visited, so only that cell's trailing data is appended.
		if (agc!=null && agc.getCellDataAfterLC() != null) {
			Return += agc.getCellDataAfterLC();
		}

		return  Return;
	}

	/* Returns the Grid's data   */
	public String getCellData() {
		return getCellData(prop_Y, prop_X);
	}
	String prop_ENTRY_REASON;
	String prop_SEARCH_TEXT = "";
	int prop_PROTECTION; 
	private GridItem blankItem = new GridItem(" ");
	
	public boolean waitfinishentry = false;
	public int waitfinishentryrow = -1;
	public int waitfinishentrycol = -1;
	public String waitfinishentryvalue;

	/**
	 * A value still being edited for this cell takes precedence over the stored text. Null text is
	 * returned as spaces of the column width, so width 5 gives five blanks. Numeric columns are
	 * returned trimmed.
	 */
	public String getCellData(int row,int col) {
		String Return = "";
		int ind=0;
		DataType dt=null;
		if (col >=0 && row>=0) {
			if(waitfinishentry && col == waitfinishentrycol && row == waitfinishentryrow){
				Return = waitfinishentryvalue;
			} else {
				if (row >=0 && col >=0) {
					// this is a header cell
					if (row<getNumColHeadings() && getValueAtHead(row, col)!=null) {
						Return = ((GridCell)getValueAtHead(row, col)).getText();
					} else {
						// this is a data cell
						if (getValueAt(row-getNumColHeadings(),col)!=null) 
							Return = getValueAt(row-getNumColHeadings(),col).getText();
					}
					
					if (Return==null) {
						int len = getColWidth(col);
						Return ="";
						for(ind = 0; ind < len; ind++) Return = Return+" ";
					}
					if (col>=0 && col < dataType.size()) {
						dt = (DataType) dataType.elementAt(col);
					}
					if (dt!= null && dt.isNumeric()) {
						Return = Return.trim();
						ScreenUtility.rightTrim(Return);
					}
				}
			}
		}
		return Return;
	}
	/**
	 * Returns "" when there is no current cell. A null hidden value is padded to the column width,
	 * unlike the hint, which is returned as stored.
	 */
	public String getHiddenData() {
		String Return = "";
		if(prop_X<0 || prop_Y<0) return Return;
		if (prop_Y >=0 && prop_X >=0) {
			// this is a header cell
			if (prop_Y<getNumColHeadings()) {
				if (((GridCell)getValueAtHead(prop_Y, prop_X))!=null) {
					Return = ((GridCell)getValueAtHead(prop_Y, prop_X)).getCellHidden();
				} 
			} else {
				// this is a data cell
				if (intgetValueAt(prop_Y-getNumColHeadings(),prop_X)!=null) {
					Return = intgetValueAt(prop_Y-getNumColHeadings(),prop_X).getCellHidden();
				}
			}
		}
		
		if (Return==null) {
			int len = getColWidth(prop_X);
			Return ="";
			for(int ind = 0; ind < len; ind++) Return = Return+" ";
		}
		return Return;
	}
	public String getCellHint() {
		String Return = "";
		if(prop_X<0 || prop_Y<0) return Return;
		if (prop_Y >=0 && prop_X >=0) {
			// this is a header cell
			if (prop_Y<getNumColHeadings()) {
				if (((GridCell)getValueAtHead(prop_Y, prop_X))!=null) {
					Return = ((GridCell)getValueAtHead(prop_Y, prop_X)).getCellHint();
				} 
			} else {
				// this is a data cell
				if (intgetValueAt(prop_Y-getNumColHeadings(),prop_X)!=null) {
					Return = intgetValueAt(prop_Y-getNumColHeadings(),prop_X).getCellHint();
				}
			}
		}
		
		return Return;
	}
	/**
	 * A grid-level value of 2 overrides everything. Header cells and negative coordinates count as
	 * 1. A cell value of -1 means default and falls back to the row value, then the column value.
	 * Any nonzero result is raised to prop_PROTECTION when that is larger, while 0 stays 0.
	 */
	public int intgetCellProtection(int row,int col){
		if(prop_PROTECTION == 2) return prop_PROTECTION;
		GridCell gc=null;
		int Return = 0;

		if (row>=0 && col>=0 && !isInHeader(row, col) ) {
			if ((gc=getValueAt(row-getNumColHeadings(),col))!=null ) {
				Return = gc.getProtection();
			}
		} else {
			Return = 1;
		}
		if( Return == -1)
		{// L'attributo è quello della cella.
			//Ma se è -1 è il default. 
			// Se la riga, colonna o tabella sono protette queste hanno 
			// priorita. 
			if( (Return = intgetRowProtection(row)) < 0 )
				if( ( Return =intgetColumnProtection(col)) >= 0 ) ;
					
		}
		if(	(Return != 0) && (prop_PROTECTION > Return)) 
		{
			Return = prop_PROTECTION;
		}
		return Return;
	}

	/**
	 * Unlike getCellCurrentProtection, this reports only the cell's own attribute, with -1 and a
	 * missing cell both reported as 0.
	 */
	public int getCellProtection() {
		GridCell agc = null;
		if(prop_X<0 || prop_Y<0) return 0;
		if (prop_Y < getNumColHeadings()) {
			agc = (GridCell) getValueAtHead(prop_Y,prop_X);
		} else {
			agc = intgetValueAt(prop_Y-getNumColHeadings(),prop_X);
		}
		if(agc != null){
			int p = -1;
			if((p = agc.getProtection())==-1) return 0;
			else
				return p;
		}
		else return 0;
	}
	public int getCellCurrentProtection()
	{
		return intgetCellProtection(prop_Y,prop_X);
	}
	public int getInsertionIndex() {
		return prop_INSERTION_INDEX;
	}
	public int getLastRow() {
		return prop_LAST_ROW;
	}
	public int getNumRows() {
		return prop_NUM_ROWS;
	}
	public int getNumColHeadings() {
		return prop_NUM_COL_HEADINGS;
	}
	public String getEntryReason() {
		return prop_ENTRY_REASON;
	}
	public int getVpadding() {
		return prop_VPADDING;
	}
	public boolean isFinishReasonNull() {
		return (prop_FINISH_REASON == null);
	}
	public String getFinishReason() {
		if(prop_FINISH_REASON != null)
			return prop_FINISH_REASON;
		else
			return "";
	}

	// if insertIndex-1 < number of headers rows then 
	// insert the new row in predefined rows 
	// otherwise insert in the array of data rows
	private void insertElement(int insertIndex, Object text) {
		int rowheight=0;
		if (insertIndex-1 < getNumColHeadings()) {
			setHeaderValueAt(text, insertIndex-1, -1 , false , true);
			int i = headarraycell.size();
			if(i>getNumColHeadings()){
				gridarray.insertElementAt(headarraycell.elementAt(i-1),0);
				headarraycell.removeElementAt(i-1);
			}
		} else {
			// Missing header rows are padded with blank cells so data-row indexes stay offset by
			// exactly getNumColHeadings().
			if(prop_INSERTION_INDEX>0)
			{
				for(int i = headarraycell.size();i<getNumColHeadings();i++)
				{
					setHeaderValueAt(blankItem, i, -1 , false , true);
				}
			}
			insertValueAt(text, insertIndex-1-getNumColHeadings(), -1 , false , true);
		}
	}


	/**
	 * Each of the first seven characters is one digit option, and a non-digit gives 0. Option n is
	 * read only when length > n+1, and options not reached keep their previous values. The rest
	 * from index 7 is a 1-based column number stored 0-based, with -1 meaning all columns. For
	 * example, "101000003" sets option 7 to 2.
	 */
	void loadSearchOptions(String value,int length) { 
		if (length>1) {
			try {
				searchOptions[0] =Integer.parseInt(value.substring(0, 1));
			} catch (NumberFormatException nfe) {
				searchOptions[0] =0;
			} 
			if (length>2) {
				try {
					searchOptions[1] =Integer.parseInt(value.substring(1, 2));
				} catch (NumberFormatException nfe) {
					searchOptions[1] =0;
				} 
				if (length>3) {
					try {
						searchOptions[2] =Integer.parseInt(value.substring(2, 3));
					} catch (NumberFormatException nfe) {
						searchOptions[2] =0;
					} 
					if (length>4) {
						try {
							searchOptions[3] =Integer.parseInt(value.substring(3, 4));
						} catch (NumberFormatException nfe) {
							searchOptions[3] =0;
						} 
						if (length>5) {
							try {
								searchOptions[4] =Integer.parseInt(value.substring(4, 5));
							} catch (NumberFormatException nfe) {
								searchOptions[4] =0;
							} 
							if (length>6) {
								try {
									searchOptions[5]=Integer.parseInt(value.substring(5, 6));
								} catch (NumberFormatException nfe) {
									searchOptions[5] =0;
								} 
								if (length>7) {
									try {
										searchOptions[6]=Integer.parseInt(value.substring(6, 7));

									} catch (NumberFormatException nfe) {
										searchOptions[6] =0;
									} 
									if (length>8) {
										try {
											searchOptions[7]=Integer.parseInt(value.substring(7))-1;
											if(searchOptions[7]>getDataColumnSize())
												searchOptions[7] = getDataColumnSize()-1;
											else if(searchOptions[7]<0) searchOptions[7] = -1;
										} catch (NumberFormatException nfe) {
											searchOptions[7] =-1;
										} 
									}
								}
							}
						}
					}
				}
			}
		} 
	}

	// returns 1 when source matches prop_SEARCH_TEXT
	int checkSearchText(String source) {
		int Return = 0;
		boolean ok = false;
		boolean ok1 = false;
		boolean ok2 = false;
		boolean ok3 = false;
		boolean ok4 = false;
		int  idx = -1;
		int  idx1 = -1;
		int  idx2 = -1;
		// case insensitive
		if (searchOptions[2] ==0) {
			if (searchOptions[3] ==0) { //contains
				idx1 = source.toUpperCase().indexOf(prop_SEARCH_TEXT.toUpperCase());
			} else if (searchOptions[3] ==1) { //begins
				ok1 = source.toUpperCase().startsWith(prop_SEARCH_TEXT.toUpperCase());
			} else if (searchOptions[3] ==2) { //equal
				ok2 = source.equalsIgnoreCase(prop_SEARCH_TEXT);
			}
		} else { // case sensitive
			if (searchOptions[3] ==0) { //contains
				idx2 = source.indexOf(prop_SEARCH_TEXT);
			} else if (searchOptions[3] ==1) { //begins
				ok3 = source.startsWith(prop_SEARCH_TEXT);
			} else if (searchOptions[3] ==2) { //equal
				ok4 = source.equals(prop_SEARCH_TEXT);
			}
		}
		if (ok1 || ok2 || ok3 || ok4 ) ok = true;
		if (idx1>=0 || idx2>=0 ) 	idx = 1;
		if (ok || idx>=0 )  Return = 1;
		return Return;
	}
	/**
	 * The row is a data-row index. On a match, prop_X and prop_Y move to the cell, with prop_Y
	 * counting header rows. The cursor and the table selection move only when option 6 is 0. A
	 * missing cell never matches.
	 */
	int goSearchTextElem(int row,int col) {

		String tex = null;
		String hidd = "";
		GridCell agc = intgetValueAt(row,col);
		int Return = 0;

		if (agc!=null) {
			if (searchOptions[4] ==0 && agc.getText()!=null) {
				tex =agc.getText().trim();
				Return = checkSearchText(tex);
			} else if (searchOptions[4] ==1 && agc.getCellHidden()!=null) {
				hidd =agc.getCellHidden().toString().trim();
				Return = checkSearchText(hidd);
			} else if (searchOptions[4] ==2) { // guarda prima nel testo e poi tra gli hidden
				if (agc.getText()!=null) {
					tex =agc.getText().trim();
					Return = checkSearchText(tex);
				}
				if (Return==0 && agc.getCellHidden()!=null) {
					hidd =agc.getCellHidden().toString().trim();
					Return = checkSearchText(hidd);
				}
			}
			if (Return==1) { // match value found
					prop_X =col;
					prop_Y =row+getNumColHeadings();
					if(searchOptions[6] ==0) { //display match
						prop_CURSOR_X =col;
						prop_CURSOR_Y =row+getNumColHeadings();
						getJTable().mychangeSelection(row, col, false, false);
						repaintTable();
					}
			} else if (agc.getCellHidden()!=null) {
				hidd =agc.getCellHidden().toString().trim();
			}
		}
		return Return;
	}
	/**
	 * Forward scans columns initc up to but not including endc. Backward scans endc down to initc,
	 * both included.
	 */
	int goSearchTextInRow(int initc,int endc,int row,long[] countSearch) {
		int i=0;
		int Return = 0;
		int maxrow = getRowCount()-1;

		if (searchOptions[0] ==0) {
			for (i=initc; i< endc && Return == 0; i++ ) {
				Return  = goSearchTextElem(row,i);
				countSearch[0]++;
			}
		} else { // backward
			for (i=endc; i>=initc && Return == 0; i-- ){ 
				Return  = goSearchTextElem(row,i);
				countSearch[0]++;
			}

		}
		return Return;
	}
	/**
	 * Returns 0 when nothing matches, 1 on a match and 2 on a match found after wrapping past the
	 * last (or first) row. countSearch counts every cell visited, and numerocelle caps it, so a
	 * wrapping search with no match still stops. With 10 rows, 4 columns and row headings, the cap
	 * is 40 - 10 = 30 cells.
	 */
	int goSearchText() {
		int Return = 0; //not ok
		int initrow = prop_Y-getNumColHeadings();
		int initcol = prop_X;
		int maxrow = getRowCount();
		int maxcol = getDataColumnSize();
		int startcol = initcol;
		int startrow = initrow;
		int i = 0;
		int mincol = 0; //prima colonna di ricerca
		boolean addone = false;// mi permette di cominciare da prop_X+1
		long numerocelle = maxrow*maxcol;
		long[] countSearch = new long[1];
		boolean searchwrapped = false;
		countSearch[0] = 0;
		
		if(style_ROW_HEADINGS){
			mincol = 1;
			//si toglie una colonna per l'indice della riga
			numerocelle = numerocelle -maxrow;
		}

		if (initrow >=0 && initcol >=0) {
			// When a current cell exists and option 5 is 0, the search starts at the cell after
			// the current one, so repeating a search finds the next match instead of the same
			// cell.
			if ( searchOptions[5] ==0 ) addone = true;
		}
		if (initrow>maxrow) initrow = maxrow;
		else if (initrow < 0) initrow = 0;
		if (initcol>maxcol) initcol = maxcol;
		else if (initcol < 0) initcol = 0;
		if (searchOptions[0] ==0) {  // forward
			do {
				if(searchOptions[7] == -1)
				{
					if (addone) initcol++;
					if (initcol<maxcol) { // sono in matrice
						Return = goSearchTextInRow(initcol,maxcol,initrow,countSearch);
					} else {  // esaurita la riga vado a capo
						initrow++;
						// nel caso ricerca wrapped mi arrivo all'inizio della riga
						initcol=0;
						if(style_ROW_HEADINGS)
							initcol=1;
						if (initrow>=maxrow ) {
							if (searchOptions[1]==0) { //wrap
								initrow = 0;
								searchwrapped = true;
								if ((Return = goSearchTextInRow(initcol,maxcol,initrow,countSearch))==1) 	
									Return  = 2;
							}  
						} else {
							Return = goSearchTextInRow(initcol,maxcol,initrow,countSearch);
						}
						if (Return == 0) 
							initcol = maxcol;
					}
				}else
				{
					// When option 7 names a column, only that column is scanned, one row per pass.
					initcol = searchOptions[7];
					if (addone) initrow++;
					if (initrow>=maxrow ) {
						if (searchOptions[1]==0) { //wrap
							initrow = 0;
							searchwrapped = true;
							if ((Return = goSearchTextInRow(initcol,initcol+1,initrow,countSearch))==1) 	
								Return  = 2;
						}
					}else
					{
						Return = goSearchTextInRow(initcol,initcol+1,initrow,countSearch);
					} 
				}
				addone = true;

			} while(Return==0 && countSearch[0]<=numerocelle && (searchOptions[1] == 0 || initrow <= maxrow));
		} else { // backward
			// Backward column scans include their upper bound, so the column limit is lowered by
			// one when row headings are present.
			if(style_ROW_HEADINGS) maxcol--;
			do {
				if(searchOptions[7] == -1)
				{
					if (addone) initcol--;
					if (initcol>=mincol) {
						Return = goSearchTextInRow(mincol,initcol,initrow,countSearch);
					} else {  
						if (--initrow < 0) { //SONO ALL'INIZIO
							if (searchOptions[1]==0) { //wrap
								initrow = maxrow;
								searchwrapped = true;
								if ((Return = goSearchTextInRow(mincol,initcol,initrow,countSearch))==1) 	
									Return  = 2;
							}
						} else {  
							Return = goSearchTextInRow(mincol,maxcol,initrow,countSearch);
						}
						if (Return == 0) initcol = mincol;	
					}
				}else
				{
					initcol = searchOptions[7];
					if (addone) initrow--;
					if (initrow<0 ) {
						if (searchOptions[1]==0) { //wrap
							initrow = maxrow;
							searchwrapped = true;
							if ((Return = goSearchTextInRow(initcol,initcol,initrow,countSearch))==1) 	
								Return  = 2;
						}
					}else
					{
						Return = goSearchTextInRow(initcol,initcol,initrow,countSearch);
					}
				}
				addone = true;

			} while(Return==0 && countSearch[0]<=numerocelle && (searchOptions[1] == 0 || initrow >= 0));
		}
		if (Return==1 && searchwrapped ) Return = 2;
		return Return;
	}

	/**
	 * value must not be null, since its length is taken directly.
	 */
	public void setSearchOptions(String value) {
		prop_SEARCH_OPTIONS = value;
		loadSearchOptions(value,value.length());
	}
	/**
	 * The text is trimmed, and the search runs right away. The return value is the goSearchText
	 * result code.
	 */
	public int setSearchText(String value) {
		prop_SEARCH_TEXT =value.trim();
		return goSearchText();
	}
	/**
	 * prop_ACTION is recorded only for actions that are accepted. Actions 14 to 17 are refused
	 * with a 31 reply when prop_FILE_POS holds one of the two values tested for that direction.
	 */
	public void setAction(int value) {
		switch( value ) {
		case 10: {
			prop_ACTION = value;
			sendRet( GuiDef.MSG_PAGED_FIRST, -1 , -1  , false );
			break;
		}
		case 11: {
			prop_ACTION = value;
			sendRet( GuiDef.MSG_PAGED_LAST, -1 , -1 , false );
			break;
		}
		case 12: { 
			prop_ACTION = value;
			removeAllElements();
			removeAttrROW(getNumColHeadings());
			privatefireTableRowsDeleted(0,getRowCount());
			lastrowin =getNumColHeadings();
			prop_LAST_ROW =getNumColHeadings();
			// For example, lines of 10 with 2 heading rows gives a file position of 9.
			prop_FILE_POS = (int)lines - getNumColHeadings()+1;
			sendRet( GuiDef.MSG_PAGED_NEXTPAGE, -1 , -1 , false );
			break;
		}
		case 13:
			this.setBeginDragRegion(-1,-1);
			this.repaintTable();
			sendRet( 31, 0 , 0 , false );
			break;
		case 14: {
			if(prop_FILE_POS == GuiDef.PAGED_AT_START || prop_FILE_POS == GuiDef.PAGED_EMPTY){
				sendRet( 31, 0 , 0 , false );
			} else {
				prop_ACTION = value;
				sendRet( GuiDef.MSG_PAGED_PREV, -1 , getFilePos(GuiDef.MSG_PAGED_PREV) -1, false );
			}
			break;
		}
		case 15: {
			if(prop_FILE_POS == GuiDef.PAGED_AT_START || prop_FILE_POS == GuiDef.PAGED_EMPTY){
				sendRet( 31, 0 , 0 , false );
			} else {
				prop_ACTION = value;
				sendRet( GuiDef.MSG_PAGED_PREVPAGE, -1 , -1 , false );
			}
			break;
		}
		case 16: {
			if(prop_FILE_POS == GuiDef.PAGED_AT_END || prop_FILE_POS == GuiDef.PAGED_EMPTY){
				sendRet( 31, 0 , 0 , false );
			} else {
				prop_ACTION = value;
				sendRet( GuiDef.MSG_PAGED_NEXTPAGE, -1 , -1 , false );
			}
			break;
		}
		case 17: {
			if(prop_FILE_POS == GuiDef.PAGED_AT_END || prop_FILE_POS == GuiDef.PAGED_EMPTY){
				sendRet( 31, 0 , 0 , false );
			} else {
				prop_ACTION = value;
				sendRet( GuiDef.MSG_PAGED_NEXT, -1 , getFilePos(GuiDef.MSG_PAGED_NEXT) -1, false );
			}
			break;
		}
		case 30: {
			disableKeyboard();				
			sendRet( 31, 0 , 0 , false  ,true , getCorrespondingEvent(30 , 0 , 0));
			setEntryReason("ACTION_ENTRY");
			if(getJTable() != null){
				sendRet( GuiDef.MSG_BEGIN_ENTRY, prop_X, prop_Y, true, true
                    ,getCorrespondingEvent(30 , 0 , 0));
			}
			break;
		}
		case 32: {
			sendRet( 31, 0 , 0 , false );
			if(getJTable() != null){
				sendRet( 16437, -1 , 0 , (Object) null );
			}
			break;
		}
		
		default: {
			sendRet( 31, 0 , 0 , false );
		}
		}
	}
	public void setFilePos(int value) {
		prop_FILE_POS = value;
	}
	public void setBitmapWidth(int value) {
		GridCell agc = null;
		int oldbitmapwidth = -1;
		if(prop_X<0 || prop_Y<0) return;
		// this is a header cell
		if (prop_Y < getNumColHeadings()) {
			agc = (GridCell) getValueAtHead(prop_Y,prop_X);
		} else if (prop_Y-getNumColHeadings()<getRowCount() && prop_X<getDataColumnSize() ) { // this is a data cell
			if ((agc=intgetValueAt(prop_Y-getNumColHeadings(),prop_X))!=null) {
				
			}
		}
		
		if (agc!=null) {
			oldbitmapwidth = agc.getBitmapWidth();
			// Listeners are notified only when the width actually changes. A header repaint is
			// used for header rows and a cell update for data rows.
			if (oldbitmapwidth != value) { // modified value
				agc.setBitmapWidth(value);
				if (prop_Y < getNumColHeadings()) this.repaintHeader();
				else privatefireTableCellUpdated(prop_Y-getNumColHeadings(),prop_X);
			}
		}
	}
	public void setBitmapNumber(int value)
	{
		GridCell agc = null;
		int oldbitmapnumber = -1;
		if(prop_X<0 || prop_Y<0) return;
		// this is a header cell
		if (prop_Y < getNumColHeadings()) {
			agc = (GridCell) getValueAtHead(prop_Y,prop_X);
		} else if (prop_Y-getNumColHeadings()<getRowCount() && prop_X<getDataColumnSize() ) { // this is a data cell
			if ((agc=intgetValueAt(prop_Y-getNumColHeadings(),prop_X))!=null) {
				
			}
		}
		
		// Bitmap numbers below 1 are ignored.
		if (agc!=null && value >= 1) {
			oldbitmapnumber = agc.getBitmapNumber();
			if (oldbitmapnumber != value) { // modified value
				agc.setBitmapNumber(value);
				if (prop_Y < getNumColHeadings()) this.repaintHeader();
				else privatefireTableCellUpdated(prop_Y-getNumColHeadings(),prop_X);
			}
		}
	}
	
	/**
	 * Returns 0 when there is no current cell or the cell does not exist.
	 */
	public int getBitmapNumber()
	{
		int Return = 0;
		GridCell agc = null;
		if(prop_X<0 || prop_Y<0) return Return;
		int oldbitmapnumber = -1;
		// this is a header cell
		if (prop_Y < getNumColHeadings()) {
			agc = (GridCell) getValueAtHead(prop_Y,prop_X);
		} else if (prop_Y-getNumColHeadings()<getRowCount() && prop_X<getDataColumnSize() ) { // this is a data cell
			if ((agc=intgetValueAt(prop_Y-getNumColHeadings(),prop_X))!=null) {
				
			}
		}
		
		if (agc!=null) {
			Return = agc.getBitmapNumber();
		}
		return Return;
	}
	/**
	 * Changes only an existing cell and never creates one. Returns null when the position is out
	 * of range or empty, and leaves repainting to the caller.
	 */
	public GridCell setCellBitmap(int aRow, int aCol , int c)
	{
		/* se setto solo alcune proprietà allora
		 * devo recuperare l'oggetto dalla tabella */
		GridCell gc = null;
		if(aRow < getRowCount() && aCol < getDataColumnSize()){
			if((gc = intgetValueAt(aRow,aCol)) != null)
				gc.setCellBitmap(c);
		}
		return gc;
	}
	private GridCell intsetCellBitmap(int value)
	{
		GridCell Return = null;
		if ( prop_Y < getNumColHeadings() ) {
			Return = (GridCell)getValueAtHead(prop_Y,prop_X);
			if(Return != null) {
				Return.setCellBitmap(value);
				repaintHeader();
			}
		} else {
			Return = setCellBitmap(prop_Y-getNumColHeadings() , prop_X ,value);
			if(Return != null) {
				privatefireTableCellUpdated(prop_Y-getNumColHeadings(), prop_X);
				repaintTable();
			}
		}
		return Return;
	}

	public void setCellBitmap(int value)
	{
		GridCell agc = null;
		if(prop_X<0 || prop_Y<0) return;
		if ((agc = intsetCellBitmap(value))==null) {
			// the cell may not exist yet: build the rows and retry
			if(prop_NUM_ROWS > 0){
				buildNumRows();
				agc = intsetCellBitmap(value);
			}
				
		}
	}
	int prop_CURSOR_FRAME_WIDTH=2;
	int prop_HEADING_FONT;
	

	public void setBitmap(Image value)
	{
		GridCell agc=null;
		int oldbitmap =-1;

		if(prop_X<0 || prop_Y<0)
			return;
		
		// prop_Y counts heading rows first: indexes below getNumColHeadings() address a heading,
		// and the rest address data row prop_Y minus the heading count.
		if(prop_Y<this.getNumColHeadings())	
			agc = (GridCell)getValueAtHead(prop_Y, prop_X);
		else if((prop_Y-this.getNumColHeadings())<this.getRowCount() && 
		   prop_X<this.getDataColumnSize())
			if((agc = intgetValueAt(prop_Y-this.getNumColHeadings(), prop_X))!=null)
				{}
		// A missing cell is created by writing empty data, then looked up again so the bitmap has
		// a cell to hold it.
		if(agc==null)
		{
			this.setCellData("");
			if(prop_Y<this.getNumColHeadings())	
				agc = (GridCell)getValueAtHead(prop_Y, prop_X);
			else if((prop_Y-this.getNumColHeadings())<this.getRowCount() && 
					prop_X<this.getDataColumnSize())
				if((agc = intgetValueAt(prop_Y-this.getNumColHeadings(), prop_X))!=null)
				    {}
		}
		
		if(agc!=null)
		{
			agc.setBitmap(value);
			if(prop_Y<this.getNumColHeadings())	
				this.repaintHeader();
			else
				privatefireTableCellUpdated(prop_Y-this.getNumColHeadings(),prop_X);
		}
	}
	
	public void setBitmapTrailing(int value)
	{
        GridCell agc=null;

        if(prop_X<0 || prop_Y<0)
            return;

        if(prop_Y < this.getNumColHeadings())   
            agc = (GridCell)getValueAtHead(prop_Y, prop_X);
        else if((prop_Y-this.getNumColHeadings())<this.getRowCount() && 
           prop_X<this.getDataColumnSize())
            if((agc = intgetValueAt(prop_Y-this.getNumColHeadings(), prop_X))!=null)
                {}

        // This does not create a missing cell, so the call does nothing until the cell exists.
        if(agc!=null)
        {
            agc.setHorTextPos(value);
            if(prop_Y < this.getNumColHeadings())   
                this.repaintHeader();
            else
                privatefireTableCellUpdated(prop_Y-this.getNumColHeadings(),prop_X);
        }
	}
	
	public void setVpadding(int value)
	{
		prop_VPADDING = value;
	}
	
	public void setCursorColor(int value)
	{
		// Unchanged values return early, which skips building the color and repainting.
		if(prop_CURSOR_COLOR == value)
			return;
		prop_CURSOR_COLOR = value;
		colorCURSOR = this.setColor(null, value);
		this.repaintTable();
	}

	public void setRowCursorColor(int value)
	{
		if(prop_ROW_CURSOR_COLOR == value)
			return;
		prop_ROW_CURSOR_COLOR = value;
		colorROW_CURSOR = this.setColor(null, value);
		this.repaintTable();
	}

	public void setCursorFrameWidth(int value)
	{
		prop_CURSOR_FRAME_WIDTH = value;
	}

	
	/**
	 * A region is set when any of the three color lookups gives a color other than -1; otherwise
	 * the stored region is cleared.
	 */
	private void intsetAreaRegion(int value)
	{
		//analyse color drawing
		if(intgetColor(false, false, colorREGION, prop_REGION_COLOR)!=-1 || 
		   intgetColor(true, false, colorREGION, prop_REGION_COLOR)!=-1 || 
		   intgetColor(false, true, colorREGION, prop_REGION_COLOR)!=-1)
		{
			setAreaRegion(false, value);
		}
		else
			setAreaRegion(true, value);
	}
	
	/**
	 * pointRegionColor holds start row, start column, end row and end column, with -1 meaning no
	 * region. Returns true only when a stored corner actually changed.
	 */
	private boolean setAreaRegion(boolean clear, int propcolor)
	{
		boolean change= false;
		if(clear)
		{
			if(
			     pointRegionColor[0]!=-1 ||
			     pointRegionColor[1]!=-1 ||
			     pointRegionColor[2]!=-1 ||
			     pointRegionColor[3]!=-1
			     )
				change = true;
			pointRegionColor[0]=-1;
			pointRegionColor[1]=-1;
			pointRegionColor[2]=-1;
			pointRegionColor[3]=-1;
			
			colorREGION=null;
		}
		else
		{		
			int psy = prop_START_Y;
			// Rows at or past the headings are mapped to their view position, while heading rows
			// keep their own index. Columns fall back to the raw index when the view has no
			// mapping (-1).
			if(prop_START_Y>=this.getNumColHeadings())
				psy = getAbsoluteRowNoHeaderView(prop_START_Y);
			int py = prop_Y;
			if(prop_Y>=this.getNumColHeadings())
				py = getAbsoluteRowNoHeaderView(prop_Y);

			int psx = this.getModel().convertColumnIndexToView(prop_START_X);
			int px = this.getModel().convertColumnIndexToView(prop_X);
			if(psx==-1) psx = prop_START_X;
			if(px==-1) px = prop_X;

			if( pointRegionColor[0]!=psy ||
				pointRegionColor[1]!=psx ||
				pointRegionColor[2]!=py ||
				pointRegionColor[3]!=px 
			  )
				change = true;
			
			pointRegionColor[0]=psy;
			pointRegionColor[1]=psx;
			pointRegionColor[2]=py;
			pointRegionColor[3]=px;
		}
		
		return change;
	}

	public void setRegionColor(int value)
	{
		// The old corners are copied into finals before setAreaRegion overwrites pointRegionColor,
		// so the worker can still repaint the rectangle that was colored before.
		boolean change = false;
		final int foldsy = pointRegionColor[0];
		final int foldsx = pointRegionColor[1];
		final int foldey = pointRegionColor[2];
		final int foldex = pointRegionColor[3];

		
		prop_REGION_COLOR = value; 
		// A value of 0 clears the region and resets every corner to -1; any other value stores the
		// current START_X/START_Y and X/Y as the new corners.
		change = setAreaRegion(value==0, value);

		if(prop_REGION_COLOR>0)
			colorREGION = this.setColor(null, prop_REGION_COLOR);
		
		// With value 0 the repaint runs even when no corner changed, so cells drawn with the old
		// region color get redrawn.
		if(change || value==0)
		{
			new IsguiWorker(true)
			{
				public void launch()
				{
					//update old colored cells
					int oldsy = foldsy;
					int oldsx = foldsx;
					int oldey = foldey;
					int oldex = foldex;
					
					int i,j,starty =-1, endy = -1;
					
					if(!(oldsy<0 || oldey<0))
					{
						// Corners are view rows that count the heading rows, so the heading count
						// is subtracted and negatives are clamped to 0. For example, with 2
						// headings, stored rows 1..6 repaint data rows 0..4.
						starty = oldsy - GridViewS.this.getNumColHeadings();
						endy = oldey - GridViewS.this.getNumColHeadings();
						if(starty<0) starty=0;
						if(endy<0) endy=0;
						if(endy<starty)
						{
							i = starty;
							starty = endy;
							endy  = i;
						}

						if(oldex<oldsx)
						{
							i = oldsx;
							oldsx = oldex;
							oldex  = i;
						}
						for(i=starty; i<=endy; i++)
							for(j=oldsx; j<=oldex; j++)
								GridViewS.this.privatefireTableCellRepaint(GridViewS.this.getModel().convertRowIndexToModel(i), GridViewS.this.getModel().convertColumnIndexToModel(j));
					}

					//update new colored cells
					if(!(pointRegionColor[0]<0 || pointRegionColor[2]<0)) 
					{
						starty = pointRegionColor[0] - GridViewS.this.getNumColHeadings();
						endy = pointRegionColor[2] - GridViewS.this.getNumColHeadings();
						
						if(starty<0) starty=0;
						if(endy<0) endy=0;
						if(endy<starty)
						{
							i = starty;
							starty = endy;
							endy  = i;
						}
						// The column bounds are swapped in place, so after this runs the stored
						// region keeps its start column less than or equal to its end column.
						if(pointRegionColor[3]<pointRegionColor[1])
						{
							i = pointRegionColor[1];
							pointRegionColor[1] = pointRegionColor[3];
							pointRegionColor[3]  = i;
						}
						for(i=starty; i<=endy; i++)
							for(j=pointRegionColor[1]; j<=pointRegionColor[3]; j++)
								GridViewS.this.privatefireTableCellRepaint(GridViewS.this.getModel().convertRowIndexToModel(i), 
															GridViewS.this.getModel().convertColumnIndexToModel(j));
					}
				}
			}.start();
		}
	}
	
	/**
	 * Negative bounds are clamped to 0 and reversed bounds are swapped before the view indexes are
	 * converted to model indexes for repainting.
	 */
	public void clearDragRegion(int sy, int ey, int sx, int ex )
	{
		int i,j;
		
		if(sy<0) sy=0;
		if(ey<0) ey=0;
		if(ey<sy)
		{
			i = sy;
			sy = ey;
			ey  = i;
		}
		if(ex<sx)
		{
			i = sx;
			sx = ex;
			ex  = i;
		}
		//update old colored cells
		i=0;
		if(sy>=this.getNumColHeadings())
			sy-=this.getNumColHeadings();
		for(i=sy; i<=ey; i++)
			for(j=sx; j<=ex; j++)
				privatefireTableCellRepaint(this.getModel().convertRowIndexToModel(i), 
                this.getModel().convertColumnIndexToModel(j));
	}

	public void setBeginDragRegion(int starty, int startx)
	{
		int oldsy=-1, oldey=-1,oldsx=-1, oldex=-1;
		boolean clear= false;
		
		//clear the previous drag region
		if(starty ==-1 && startx==-1)
		{
			oldsy = pointDragRegionColor[0];
			oldsx = pointDragRegionColor[1];
			oldey = pointDragRegionColor[2];
			oldex = pointDragRegionColor[3];
		
			if(!(oldsy<0 || oldey<0))
				clear = true;
		}
			
		// This must run before the start is stored, so the shrink check still compares against the
		// previous start.
		setEndDragRegion(starty, startx);
		
		pointDragRegionColor[0]=starty;
		pointDragRegionColor[1]=startx;
		
		if(clear)
		{
			clearDragRegion(oldsy,oldey,oldsx,oldex );
		}
	}
	
	public int getBeginDragRegionRow()
	{
		return pointDragRegionColor[0];
	}

	public int getBeginDragRegionCol()
	{
		return pointDragRegionColor[1];
	}
	
	/**
	 * When the drag end moves back toward the start, only the strip it no longer covers is
	 * repainted. For example, start row 2, end 8, new end 5 clears rows 5..8. The new end is
	 * stored after the old one is compared.
	 */
	public void setEndDragRegion(int endy, int endx)
	{
		int locstarty=-1, locendy=-1,locstartx=-1, locendx=-1;
		
		locstarty = pointDragRegionColor[0];
		locstartx = pointDragRegionColor[1];
		locendy = pointDragRegionColor[2];
		locendx = pointDragRegionColor[3];
		
		//clean rows
		if(locstarty<locendy)
		{
			if(locendy>endy)
			{
				clearDragRegion(endy,locendy,locendx,locstartx );
			}
		}
		else if(locstarty>locendy)
		{
			if(locendy<endy)
			{
				clearDragRegion(locendy, endy,locendx,locstartx );
			}
		}

		//clean cols
		if(locstartx<locendx)
		{
			if(locendx>endx)
			{
				clearDragRegion(locendy,locstarty,endx,locendx );
			}
		}
		else if(locstartx>locendx)
		{
			if(locendx<endx)
			{
				clearDragRegion(locendy,locstarty,locendx, endx );
			}
		}
		pointDragRegionColor[2]=endy;
		pointDragRegionColor[3]=endx;
	}
	

	public void setDragColor(int value)
	{
		if(prop_DRAG_COLOR == value)
			return;
		prop_DRAG_COLOR = value;
		colorDRAG = this.setColor(null, value);
		this.repaintTable();
	}
	
	
	public void setCellColor(int value)
	{
		this.setCellColor(value, false, false, false);
	}
	
	public void setHeadingFont(LocalFontCmp tmpfont, int f, int fs)
	{
		if(prop_HEADING_FONT == f && 
		   prop_HEADING_FONT_SERVER == fs)
			return;

		prop_HEADING_FONT = f;
		prop_HEADING_FONT_SERVER = fs;

		// Font 0 drops the heading font and resets the server font to -1. An equal font returns
		// early, after the new ids have been stored.
		if(f == 0)
		{
			headingFont=null;
			prop_HEADING_FONT_SERVER = -1;
		}
		else
		{
			if(headingFont!=null && headingFont.equals(tmpfont))
				return;
			headingFont = tmpfont;
		}	
		repaintHeader();
		// Without a row header, heading cells are painted by the table, so the table is repainted
		// too.
		if(rowHeader==null)
			repaintTable();
	}
	

	private GridCell intsetCellFont(LocalFontCmp f, int value, int values)
	{
		GridCell ret=null; 
		
		if(prop_Y<this.getNumColHeadings())	
		{
			ret = (GridCell)getValueAtHead(prop_Y, prop_X);
			if(ret!=null)
			{
				ret.setCellFont(f, value, values);
				this.repaintHeader();
			}
		}
		else
		{
			ret = this.setCellFont(prop_Y-this.getNumColHeadings(), prop_X, f, value, values);
			if(ret!=null)
			{
				privatefireTableCellUpdated(prop_Y-this.getNumColHeadings(),prop_X);
				this.repaintTable();
			}
		}
		return ret;
	}

	public void setCellFont(LocalFontCmp tmpfont, int value, int values)
	{
		GridCell agc=null;
		if(prop_X<0 || prop_Y<0)
			return;


		//make sure buffer for row is allocated
		if((agc = intsetCellFont(tmpfont, value, values))==null && prop_NUM_ROWS>0)
		{
			//allocate for cell properties
			buildNumRows();
			agc = intsetCellFont(tmpfont, value, values);
		}
	}

	private GridCell setCellProtection(int aRow, int aCol, int p)
	{
		GridCell gc=null;
		if (aRow < this.getRowCount() && aCol < this.getDataColumnSize())
		{
			if((gc=intgetValueAt(aRow,aCol))!=null)
				gc.setProtection(p);
		}
		return gc;
	}

	private GridCell intsetCellProtection(int value)
	{
		GridCell ret = null;
		
		if (prop_Y<this.getNumColHeadings())
		{
			ret = (GridCell)getValueAtHead(prop_Y, prop_X);
			if(ret!=null)
			{
				ret.setProtection(value);
				repaintHeader();
			}
		}
		else
		{
			ret = setCellProtection(prop_Y-this.getNumColHeadings(), prop_X, value);
		}
		return ret;
	}

	public void setCellProtection(int value)
	{
		GridCell agc=null;
		
		// Protection values are limited to 0..2. Anything else is ignored.
		if (prop_X<0 || prop_Y<0 || value < 0 || value > 2)
			return;

		//make sure buffer for row is allocated
		if((agc = intsetCellProtection(value))==null && prop_NUM_ROWS>0)
		{
			//allocate for cell properties
			buildNumRows();
			agc = intsetCellProtection(value);
		}
		// When the changed cell holds the cursor, the cursor is placed again so it can move off a
		// cell that is now protected.
		if (prop_X==prop_CURSOR_X && prop_Y==prop_CURSOR_Y)
		{
			initCursorPosition = true;
			this.setCursorPosition(prop_CURSOR_Y-this.getNumColHeadings(), prop_CURSOR_X);
		}
	}
	
	private GridCell setCellHint(int aRow, int aCol, String p)
	{
		GridCell gc=null;
		if (aRow < this.getRowCount() && aCol < this.getDataColumnSize())
		{
			if((gc=intgetValueAt(aRow,aCol))!=null)
				gc.setCellHint(p);
		}
		return gc;
	}	
	
	private GridCell intsetCellHint(String value)
	{
		GridCell ret = null;
		
		if (prop_Y<this.getNumColHeadings())
		{
			ret = (GridCell)getValueAtHead(prop_Y, prop_X);
			if(ret!=null)
				ret.setCellHint(value);
		}
		else
		{
			ret = setCellHint(prop_Y-this.getNumColHeadings(), prop_X, value);
		}
		return ret;
	}

	public void setCellHint(String value)
	{
		GridCell agc=null;
		if (prop_X<0 || prop_Y<0)
			return;
		// A column beyond the displayed columns is ignored before any allocation is tried.
		if (prop_X>=displayColumn.size())
			return;
		
		//make sure buffer for row is allocated
		if((agc = intsetCellHint(value))==null && prop_NUM_ROWS>0)
		{
			//allocate for cell properties
			buildNumRows();
			agc = intsetCellHint(value);
		}
	}

	public void setHeadingColor(int value)
	{
		if(prop_HEADING_COLOR == value)
			return;
		// 0 resets the heading color to the unset state -1. The repaint is skipped when nothing
		// was set.
		if(value==0)
		{
			if(prop_HEADING_COLOR != -1 || colorHEADING!=null)
			{
			    prop_HEADING_COLOR = -1;
			    colorHEADING=null;
			    this.repaintTable();
			}
			else
				return;
		}
		else
		{
			if(prop_HEADING_COLOR == value) 
				return;		
			prop_HEADING_COLOR = value;
			colorHEADING = this.setColor(null, value);
		}
		this.repaintHeader();
	}
	
	/**
	 * Pads v with nulls up to idx and creates the entry on first use. For example, idx 3 on a
	 * vector of size 1 adds three slots. A negative idx returns null.
	 */
	private ElemAttributes getBuildEA(int idx, Vector v)
	{
		ElemAttributes ret = null;
		if(idx < 0)
			return ret;
		//pad the vector up to idx
		while(v.size()<=idx)
		{
			v.add(null);
		}
		ret = (ElemAttributes)v.elementAt(idx);
		if(ret == null)
		{
			ret = new ElemAttributes();
			v.setElementAt(ret, idx);
		}
		return ret;
	}

	public void setRowColor(int value)
	{
		ElemAttributes ret = null;
		int nr = prop_Y - this.getNumColHeadings();
		// Row attributes are indexed by prop_Y including headings, so a negative nr means a
		// heading row and only the header is repainted.
		if((ret = getBuildEA(prop_Y, scrAttrROW))!=null)
		{
			ret.setColor(this.setColor(null, value), value);
			if(nr >= 0)
				privatefireTableRowsUpdated(nr, nr);
			else
				this.repaintHeader();
		}
	}

	public void setColumnColor(int value)
	{
		ElemAttributes ret = null;
		if((ret = getBuildEA(prop_X, scrAttrCOLUMN))!=null)
			ret.setColor(this.setColor(null, value), value);
		this.myfireTableColumnsUpdated(prop_X, prop_X);
	}
	
	public void setColumnProtection(int value)
	{
		ElemAttributes ret = null;
		if (value < 0 || value > 2)
			return;
		if((ret = getBuildEA(prop_X, scrAttrCOLUMN))!=null)
			ret.setProtection(value);
		
		if (prop_X==prop_CURSOR_X)
		{
			initCursorPosition = true;
			this.setCursorPosition(prop_CURSOR_Y-this.getNumColHeadings(), prop_X);
		}
	}
	
	public void setRowProtection(int value)
	{
		ElemAttributes ret=null;
		if (value < 0 || value > 2)
			return;
		
		if((ret = getBuildEA(prop_Y, scrAttrROW))!=null)
			ret.setProtection(value);

		if (prop_Y==prop_CURSOR_Y)
		{
			initCursorPosition = true;
			this.setCursorPosition(prop_Y-this.getNumColHeadings(), prop_CURSOR_X);
		}
	}
	
	public void setRowFont(LocalFontCmp tmpfont, int value, int values)
	{
		ElemAttributes ret = null;
		int nr = prop_Y - this.getNumColHeadings();
		if((ret = getBuildEA(prop_Y, scrAttrROW))!=null)
		{
			ret.setFont(tmpfont, value, values);
			if(nr >= 0)
				privatefireTableRowsUpdated(nr, nr);
			else
				this.repaintHeader();
			this.repaintTable();
		}
	}

	public void setColumnFont(LocalFontCmp tmpfont, int value, int values)
	{
		ElemAttributes ret = null;
		if((ret = getBuildEA(prop_X, scrAttrCOLUMN))!=null)
		{
			ret.setFont(tmpfont, value, values);
			this.repaintTable();
		}
	}

	public void setRowColorPattern(int value)
	{
		ElemAttributes ea = new ElemAttributes();
		ea.setColor(this.setColor(ea.getColor(), value), value);
		this.colorROW_PATTERN.add(ea);
		this.repaintTable();
	}
	
	public void setRowColorPattern(String v[])
	{
		int value = 0;
		ElemAttributes ea = null;

		// The pattern is emptied first. A non-numeric entry makes parseInt throw, which leaves
		// only the entries parsed before it.
		this.colorROW_PATTERN.removeAllElements();
		
		for(int i = 0; i< v.length; i++)
		{
			value = Integer.parseInt(v[i]);
			ea = new ElemAttributes();
			ea.setColor(this.setColor(ea.getColor(), value), value);
			this.colorROW_PATTERN.add(ea);
		}
		this.repaintTable();
	}	
			
	public void setEntryReason(String s)
	{
		prop_ENTRY_REASON = s;
		// A new entry reason always resets the finish reason to null.
		setFinishReason(null);
	}
	
	public void setFinishReason(String s)
	{
		prop_FINISH_REASON = s;
	}

	public void setEndColor(int value)
	{
		if(prop_END_COLOR == value)
			return;
		prop_END_COLOR = value;
		
		// 0 restores the parent window background, a negative value takes the RGB path, and a
		// positive value is used as a color index.
		if(value==0)
		{
			this.colorEND=null;
			if(mainsrcpanel!=null)
			{
				mainsrcpanel.getViewport().setBackground(parent.parentWindow.getBackground());
				if(jtH!=null)
					jtH.setBackground(parent.parentWindow.getBackground());
			}
			
		}
		else if(value < 0 )
		{
			setEndRGBColor(value);
		}
		else
		{
			this.colorEND = this.setColor(null, value);
			if(mainsrcpanel!=null)
			{
				mainsrcpanel.getViewport().setBackground(parent.getColor(this.colorEND.getForeground()));
			}
			if(jtH!=null)
				jtH.setBackground(parent.getColor(this.colorEND.getForeground()));
		}
	}

	public void setHeadingDividerColor(int value)
	{
		if(prop_HEADING_DIVIDER_COLOR == value)
			return;
	    
		if(value<0)
			setHeadingDividerRGBColor(value);
		else
		{
			// 0 is stored as 1. The row-header divider is updated on every call that gets past the
			// unchanged check, including the RGB path.
			if (value == 0)
				value = 1;
			
			prop_HEADING_DIVIDER_COLOR = value;
			
			colorHEADING_DIVIDER = GridViewS.this.setColor(null, prop_HEADING_DIVIDER_COLOR);
			this.repaintHeader();
		}
		setDividerColorRH();
	}

	private void setDividerColorRH() {
		if (rowHeader != null) {
			ColorCmp acolor = null;
			int coldiv = 0;
			if (getRowHeightDividers() > 0) {
				rowHeader.setShowHorizontalLines(true);
			} else {
				rowHeader.setShowHorizontalLines(false);
			}
			if (dividers != null) {
				// The first divider width decides the vertical lines; an empty list counts as
				// width 1.
				if (dividers.size() > 0) {
					coldiv = Integer.parseInt((String) dividers.elementAt(0));
				} else {
					coldiv = 1;
				}
			}
			if (coldiv > 0) {
				rowHeader.setShowVerticalLines(true);
			} else {
				rowHeader.setShowVerticalLines(false);
			}

			if ((acolor = getColorHeadingDivider()) != null) {
				rowHeader.setGridColor(getColor(acolor.getForeground()));
			} else if ((acolor = getColorDivider()) != null) {
				rowHeader.setGridColor(getColor(acolor.getForeground()));
			}
			if (coldiv > 0) {
				if (acolor != null) {
					rowHeader.setBorder(BorderFactory.createMatteBorder(0, 1, 1,
							1, getColor(acolor.getForeground())));
				} else {
					rowHeader.setBorder(BorderFactory.createMatteBorder(0, 1, 1,
							1, getBackground()));
				}
			} else {
				rowHeader.setBorder(null);
			}
		}
	}

	// Divider Color
	public void setDividerColor(int value) {
		if (prop_DIVIDER_COLOR == value)
			return;

		// Negative values take the RGB path; 0 is treated as color 1.
		if (value < 0) {
			setDividerRGBColor(value);
		} else {
			if (value == 0)
				value = 1;
			prop_DIVIDER_COLOR = value;
			colorDIVIDER = setColor(null, value);
			repaintTable();
		}
		setDividerColorRH();
	}



	// Starting Row
	public void setStartY(int value) {
		// Row and column properties are 1-based on input and stored 0-based: 1 becomes 0.
		prop_START_Y = value - 1;
	}

	// Starting Column
	public void setStartX(int value) {
		if (prop_START_X == value - 1)
			return;

		prop_START_X = value - 1;
	}

	// Current Row
	public void set_Y(int value) {
		prop_Y = value - 1;
	}

	// Current Column
	public void set_X(int value) {
		if (prop_X == value - 1)
			return;

		prop_X = value - 1;
	}

	// Cursor Row
	public void setCursorY(int value) {
		// Values of 0 or less and fully protected grids or rows leave the cursor unchanged.
		if (value <= 0 || prop_PROTECTION == 2)
			return;
		if (intgetRowProtection(value - 1) == 2)
			return;
		prop_CURSOR_Y = value - 1;
		lastRowCursor = prop_CURSOR_Y;
		// Only cursor rows below the heading rows move the table selection, offset by the heading
		// count.
		if (prop_CURSOR_Y >= getNumColHeadings()) {
			if ((style_ROW_HEADINGS && prop_CURSOR_X > 0)
					|| prop_CURSOR_X >= 0) {
				getJTable().mychangeSelection(prop_CURSOR_Y
						- getNumColHeadings(), prop_CURSOR_X, false, false);
				repaintTable();
			}
		}
	}

	// Cursor Column
	public void setCursorX(int value) {
		if (value <= 0 || prop_PROTECTION == 2)
			return;
		if (intgetColumnProtection(value - 1) == 2)
			return;
		prop_CURSOR_X = value - 1;
		lastColCursor = prop_CURSOR_X;
		if (((style_ROW_HEADINGS && prop_CURSOR_X > 0) || prop_CURSOR_X >= 0)
				&& prop_CURSOR_Y >= getNumColHeadings()) {
			getJTable().mychangeSelection(prop_CURSOR_Y
					- getNumColHeadings(), prop_CURSOR_X, false, false);
			repaintTable();
		}
	}

	public void buildNumRows_1() {
		// only an unbounded grid (NUM_ROWS -1) without a spare empty row gets one
		if (prop_NUM_ROWS != -1 || prop_NUM_ROWS_remaining != 0) {
			// Spare rows are appended after all heading and data rows; the insert index is
			// 1-based, so with 2 heading rows and 5 data rows the blank goes in at 8.
			return;
		}
		int end = (gridarray.size() + headarraycell.size());
		insertElement(end + 1, blankItem);
		prop_NUM_ROWS_remaining++;
		doLayout();
	}

	// Build Number of Rows
	public void buildNumRows() {
		if (prop_NUM_ROWS >= 0) {
			String savewfev = null;
			int end = (gridarray.size() + headarraycell.size());
			if (end < prop_NUM_ROWS) {
				boolean massis0 = prop_MASS_UPDATE == 0;

				if (waitfinishentry) {
					// The pending entry value is kept only when its row lies inside the range of
					// rows being built, and it is put back after the inserts.
					if (waitfinishentryrow >= end
							&& waitfinishentryrow < prop_NUM_ROWS) {
						savewfev = waitfinishentryvalue;
					}
				}

				// Mass update is switched on only if it was off, and switched back afterwards, so
				// a caller's own mass update is left in force.
				if (massis0) {
					intsetMassUpdate(1);
				}

				for (int i = end; i < prop_NUM_ROWS; i++) {
					insertElement(i + 1, blankItem);
					prop_NUM_ROWS_remaining++;
				}
				if (massis0) {
					intsetMassUpdate(0);
				}
				if (savewfev != null) {
					waitfinishentryvalue = savewfev;
				}
				if (prop_NUM_ROWS_remaining > prop_NUM_ROWS)
					prop_NUM_ROWS_remaining = prop_NUM_ROWS;
				// set the cursor on the default position (0,0)
				initCursorPosition = true;
				setCursorPosition(0, 0);
				doLayout();
			} else {
				if (end > 0 && end > prop_NUM_ROWS
						&& prop_NUM_ROWS_remaining > 0) {
					String data = null;
					int value = end;

					// drop the empty rows beyond NUM_ROWS
					for (int i = end; i > prop_NUM_ROWS; i--) {
						// intgetRecordData takes a 0-based row while setRecordToDelete takes the
						// 1-based one.
						data = intgetRecordData(i - 1);
						if (data == null || data.trim().length() == 0) {
							setRecordToDelete(i);
							if (prop_NUM_ROWS_remaining > 0)
								prop_NUM_ROWS_remaining--;
						}
					}
				}
			}
		}
	}

	// Number of Rows
	public void setNumRows(int value) {
		if (value != prop_NUM_ROWS && value == -1) {
			prop_NUM_ROWS = value;
			buildNumRows_1();
		} else {
			prop_NUM_ROWS = value;
		}

	}

	public void setInsertRows(int value) {
		// inserts value blank rows at the current insertion index
		int saveInsertionIndex = prop_INSERTION_INDEX;
		int saveLastRowIn = lastrowin;
		int saveLastRow = prop_LAST_ROW;

		for (int i = 0; i < value; i++) {
			// recordToAdd resets the insertion index to 0 on every call, so it is restored before
			// each blank row is inserted.
			prop_INSERTION_INDEX = saveInsertionIndex;
			recordToAdd(blankItem, true);
		}
		if (saveLastRow > 0 && saveInsertionIndex > 0
				&& saveInsertionIndex <= saveLastRow) {
			if (style_PAGED) {
				// In a paged grid LAST_ROW only grows while it stays below the page size.
				if (prop_LAST_ROW + value < lines) {
					prop_LAST_ROW += value;
				}
			} else {
				prop_LAST_ROW += value;
			}
		} else {
			if (saveInsertionIndex >= saveLastRowIn) {
				lastrowin = saveLastRowIn;
			}
		}
	}

	public void setRecordToAdd(GridItem value) {
		recordToAdd(value, false);
	}

	// Contents of new record
	public boolean recordToAdd(GridItem value, boolean addspaces) {
		boolean Return = false;
		int remindex = -1;
		boolean empty = false;

		int end = (gridarray.size() + headarraycell.size());

		empty = value.isEmpty();
		// A blank value is accepted only when blank rows are being inserted on purpose; blankItem is
		// a single space, so isEmpty is true for it.
		if (!addspaces && empty) {
			prop_INSERTION_INDEX = 0; // reset.
			return Return;
		}
		int insertIndex;

		rebuildHeader();

		insertIndex = prop_INSERTION_INDEX;
		int lastrowintmp = lastrowin; // behave as lastrowin for some operation
												// because it's not the real lastrowin
		if (insertIndex <= 0) {
			if (prop_NUM_ROWS_remaining == 0 && lastrowintmp < end) {
				lastrowintmp = end;
			}

			// A bounded, non-paged grid that is already full rejects the record and returns false.
			if (!style_PAGED && prop_NUM_ROWS > 0 && lastrowintmp >= prop_NUM_ROWS) {
				prop_INSERTION_INDEX = 0; // reset.
				return Return;
			}
			if (style_PAGED) {
				if (prop_NUM_ROWS > 0 && prop_NUM_ROWS < lines && lastrowintmp >= prop_NUM_ROWS) {
					prop_INSERTION_INDEX = 0; // reset.
					return Return;

				} else {
					// A full page drops its first data row so the new record scrolls into view.
					if (lastrowintmp == lines) {
						remindex = 0;
					}
				}
			}
			lastrowintmp++;
			insertIndex = lastrowintmp;

		} else {
			if (!style_PAGED && prop_NUM_ROWS > 0 && lastrowintmp >= prop_NUM_ROWS) {
				prop_INSERTION_INDEX = 0; // reset.
				return Return;
			}

			if (style_PAGED) {
				if (prop_NUM_ROWS > 0 && prop_NUM_ROWS < lines && lastrowintmp >= prop_NUM_ROWS) {
					prop_INSERTION_INDEX = 0; // reset.
					return Return;
				} else {
					if (insertIndex == lines) {
						remindex = 0;

					} else if (lines == end) {

						remindex = (int) lines - headarraycell.size();
					}
				}
			}

			// A bounded grid at its full size drops its last data row to make room for the
			// inserted one.
			if (prop_NUM_ROWS > 0 && prop_NUM_ROWS == end) {
				remindex = end - headarraycell.size();
			}
			if (prop_INSERTION_INDEX > 0 && prop_NUM_ROWS > 0
					&& lastrowintmp < prop_INSERTION_INDEX) {
				lastrowintmp = prop_INSERTION_INDEX;

			} else {
				lastrowintmp++;
			}
		}

		// Inserting inside a bounded grid, or at the end of an unbounded grid with spare rows,
		// uses up one spare row.
		if (prop_NUM_ROWS > 0 && insertIndex <= prop_NUM_ROWS) {
			prop_NUM_ROWS_remaining--;
		} else if (prop_NUM_ROWS == -1 && prop_NUM_ROWS_remaining > 0
				&& insertIndex >= end) {
			prop_NUM_ROWS_remaining--;
		}

		if (style_PAGED) {
			prop_FILE_POS = insertIndex;
		}
		insertElement(insertIndex, value);

		lastrowin = lastrowintmp;
		if (remindex >= 0) {

			removeElementAt(remindex);
			// scrAttrROW is indexed including the heading rows, so the removed data row is offset
			// by their count.
			if (scrAttrROW.size() > remindex + getNumColHeadings()) {
				scrAttrROW.removeElementAt(remindex + getNumColHeadings());
			}

			if (style_PAGED
					&& (lastrowin > lines || prop_LAST_ROW >= lines)) {
				if (lastrowin > lines) {
					lastrowin--;

				}
				if (prop_LAST_ROW > lines) {
					prop_LAST_ROW--;
				} else if (prop_LAST_ROW == lines
						&& insertIndex == lines + 1 && addspaces) {
					prop_LAST_ROW--;
				}
			} else if (remindex != end
					&& (prop_NUM_ROWS <= 0 || prop_NUM_ROWS != end)) {
				lastrowin--;
			}

			privatefireTableRowsDeleted(remindex, remindex);
			if (getJTable().getSelectedRow() >= remindex) {
				// The selection is moved one row down only for non-paged grids.
				if (!style_PAGED) {
					getJTable().mychangeSelection(
							getJTable().getSelectedRow() + 1,
							getJTable().getSelectedColumn(),
							false, false);
				}
			}
			if (style_PAGED) {
				if (prop_FILE_POS >= end) {
					prop_FILE_POS = end;
				}
			}
		}
		// Cursor moves and repaints are skipped while mass update was on.
		if (orig_prop_MASS_UPDATE == 0) {
			setCursorPosition(insertIndex - 1 - getNumColHeadings(), 0);
		}
		prop_INSERTION_INDEX = 0; // reset insertion index property

		if (orig_prop_MASS_UPDATE == 0) {
			repaintTable();
		}

		if (style_PAGED) {
			if (gridarray.size() + headarraycell.size() > lines) {
				int i = 0;
				GridCell cell = null;
				System.out.println("GRID CONTROL ERROR: grds ["
						+ gridarray.size() + "] headsize ["
						+ headarraycell.size() + "] lines [" + lines + "]");

			}
		}

		// Puts back the single spare blank row of an unbounded grid after each insert.
		buildNumRows_1();
		return true;

	}

	private void setCursorPosition(int rowsel, int colsel) {

		// keep an existing selection unless the cursor position is being initialized
		if (!initCursorPosition
				&& (getJTable().getSelectedRow() > 0 || getJTable()
						.getSelectedColumn() > 0)) {
			return;
		}
		// Walks right then down from the requested cell, wrapping at the ends, skipping hidden
		// rows and columns, fully protected cells and heading cells; with row headings column 0 is
		// skipped.
		if (initCursorPosition && gridarray.size() > 0) {
			int numcol = getDataColumnSize();
			boolean loop;
			int rowsave = rowsel;
			int colsave = colsel;
			boolean enabGrid = true;

			if (colsel == 0 && style_ROW_HEADINGS && getDataColumnSize() > 1) {
				colsel = 1;
				colsave = colsel;
			}
			if (rowsel < 0) {
				rowsel = 0;
				rowsave = rowsel;
			}
			do {
				loop = false;
				if (getModel().isRowHide(rowsel)) {
					if (rowsel < gridarray.size() - 1) {
						rowsel++;
					} else {
						rowsel = 0;
					}
					colsel = 0;
				}

				if (getModel().isColumnHide(colsel)
						|| intgetCellProtection(rowsel + getNumColHeadings(),
								colsel) == 2
						|| isInHeader(rowsel + getNumColHeadings(), colsel)) {
					loop = true;
					if (colsel < numcol - 1) {
						colsel++;
					} else {
						colsel = 0;
						if (colsel == 0 && style_ROW_HEADINGS
								&& getDataColumnSize() > 1) {
							colsel = 1;
						}
						if (rowsel < gridarray.size() - 1) {
							rowsel++;
						} else {
							rowsel = 0;
						}
					}
					// Coming back to the starting cell means no cell can take the cursor, so the
					// selection is cleared.
					if (colsel == colsave && rowsel == rowsave) {
						// no selectable cell in the grid
						loop = false;
						enabGrid = false;
					}
				}

			} while (loop);
			if (!getModel().isRowHide(rowsel)) {
				if (!getModel().isColumnHide(colsel)) {
					if (enabGrid) {
						prop_CURSOR_Y = rowsel + getNumColHeadings();
						prop_CURSOR_X = colsel;
						getJTable().mychangeSelection(rowsel,
								colsel, false, false);
					} else {
						getJTable().myclearSelection();
						repaintTable();
					}
					// Cleared only once a visible cell is reached; with no data rows the flag
					// stays set.
					initCursorPosition = false;
				}
			}
		}

	}

	public void setRecordData(GridItem value) {
		if (value.isEmpty()) {
			return;
		}
		// getRowCount() does not include the heading rows, so end adds them
		// to validate the Y based access to the data
		int end = (getRowCount() + headarraycell.size());

		// prop_Y is 0-based and counts heading rows: with 2 heading rows, prop_Y 5 writes data row
		// 3, while a prop_Y past the end appends at 1-based index prop_Y + 1.
		if (prop_Y >= 0) {
			if (prop_Y < end) {
				if (prop_Y < getNumColHeadings())
				{
					setHeaderValueAt(value, prop_Y, -1, true, false);
				} else {
					insertValueAt(value, prop_Y - getNumColHeadings(), -1,
							true, false);
				}
			} else {
				int save = prop_INSERTION_INDEX;
				prop_INSERTION_INDEX = prop_Y + 1;
				setRecordToAdd(value);
				// The caller's insertion index is restored, since setRecordToAdd resets it.
				prop_INSERTION_INDEX = save;
			}
		}

		if (prop_Y + 1 > lastrowin)
			lastrowin = prop_Y + 1;

		if (prop_Y + 1 > prop_LAST_ROW)
			prop_LAST_ROW = prop_Y + 1;

		boolean newrowadd = false;
		// Writing the last existing row uses up a spare row, so a new spare row is built.
		if (prop_NUM_ROWS > 0 && end == prop_Y + 1) {
			prop_NUM_ROWS_remaining--;
			newrowadd = true;
		} else if (prop_NUM_ROWS == -1 && prop_NUM_ROWS_remaining > 0
				&& end == prop_Y + 1) {
			prop_NUM_ROWS_remaining--;
			newrowadd = true;
		}
		if (newrowadd) {
			buildNumRows_1();
		}
	}

	// Contents of an individual cell
	public void setCellData(String value) {
		if (prop_X < 0 || prop_Y < 0) {
			return;
		}

		// Columns beyond the displayed ones are ignored; a null value deletes the cell instead.
		if (prop_X >= displayColumn.size())
		// CellData can set only the cells of the displayed columns
		{
			return;
		}
		if (value == null) {
			if (prop_Y < getNumColHeadings())
			{
				delHeaderValueAt(2, prop_Y, prop_X);
			} else {
				delValueAt(2, prop_Y - getNumColHeadings(), prop_X);
			}
			lastrowin--;
		} else {
			int numRow = 0;
			boolean newrowadd = false;
			// Rows beyond NUM_ROWS of a bounded grid are ignored.
			if (prop_NUM_ROWS > 0 && prop_Y + 1 > prop_NUM_ROWS) {
				return;
			}
			int end = getRowCount() + headarraycell.size();
			if (prop_Y < getNumColHeadings()) {
				setHeaderValueAt(value, prop_Y, prop_X, false, false);
				if (prop_Y == 0 && prop_X == 0) {
					setULC();
				}
			} else {
				if (getNumRowHead() < getNumColHeadings()) {
					// fill the missing heading rows with a blank cell
					setHeaderValueAt("", getNumColHeadings() - 1, 0, false,
							false);
				}
				// Counted again after the heading rows may have been filled in.
				end = getRowCount() + headarraycell.size();
				insertValueAt(value, prop_Y - getNumColHeadings(), prop_X,
						false, false);
			}
			if (prop_Y >= lastrowin)
				lastrowin = prop_Y + 1;

			if (value.trim().length() > 0) {
				// Only non-blank values outside the row-heading column update the last row.
				if (!style_ROW_HEADINGS || prop_X > 0) {
					aggLastRow(prop_Y, prop_X, false);
				}
			}

			if (prop_NUM_ROWS > 0 && end == prop_Y + 1) {
				prop_NUM_ROWS_remaining--;
				newrowadd = true;
			} else if (prop_NUM_ROWS == -1 && prop_NUM_ROWS_remaining > 0
					&& end == prop_Y + 1) {
				prop_NUM_ROWS_remaining--;
				newrowadd = true;
			}
			if (newrowadd) {
				buildNumRows_1();
			}
		}
		repaintTable();
	}

	// Hidden data for an individual cell
	public void setHiddenData(String value) {
		GridCell gc = null;
		if (prop_X < 0 || prop_Y < 0) {
			return;
		}
		if (prop_Y < getNumColHeadings()) {
			if ((GridCell) getValueAtHead(prop_Y, prop_X) != null) {
				((GridCell) getValueAtHead(prop_Y, prop_X))
						.setCellHidden(value);
			} else {
				int i = prop_Y;
				if (i >= 0 && prop_X >= 0 && gridarray != null) {
					if (headarraycell.size() > i
							&& headarraycell.elementAt(i) != null) {
						// A missing heading cell is created by padding the row with new cells up
						// to prop_X; the last one created gets the hidden value below.
						while (((Vector) headarraycell.elementAt(i)).size() <= prop_X) {
							gc = new GridCell(this, i, ((Vector) headarraycell
									.elementAt(i)).size());
							((Vector) headarraycell.elementAt(i)).add(gc);
						}
					}
				}
			}
		} else {
			if (intgetValueAt(prop_Y - getNumColHeadings(), prop_X) != null) {
				intgetValueAt(prop_Y - getNumColHeadings(), prop_X)
						.setCellHidden(value);
			} else {
				int i = prop_Y - getNumColHeadings();
				if (i >= 0 && prop_X >= 0 && gridarray != null) {
					// Padding happens only when the data row already exists; otherwise the value
					// is dropped.
					if (gridarray.size() > i
							&& gridarray.elementAt(i) != null) {
						while (((Vector) gridarray.elementAt(i)).size() <= prop_X) {
							gc = new GridCell(this, i, ((Vector) gridarray
									.elementAt(i)).size());
							((Vector) gridarray.elementAt(i)).add(gc);
						}
					}
				}
			}
		}
		if (gc != null) {
			gc.setCellHidden(value);
		}
	}

	// Insertion Index
	public void setInsertionIndex(int value) {
		prop_INSERTION_INDEX = value;

	}

	public void setDataColumns(String[] v) {
		int value = 0;
		int valueold = 0;
		// The columns are rebuilt only when the count or any offset differs; a non-numeric entry
		// throws NumberFormatException.
		if (v.length == dataColumn.size()) {
			for (int i = 0; i < v.length; i++) {
				value = Integer.parseInt(v[i]);
				valueold = Integer
						.parseInt((String) dataColumn.elementAt(i));
				if (value != valueold) {
					changeDataColumn = true;
					break;
				}
			}
		} else {
			changeDataColumn = true;
		}

		if (changeDataColumn) {
			dataColumn.removeAllElements();
			// Column 1 always comes first; entries of 1 are skipped so it is not listed twice.
			dataColumn.addElement("1");
			for (int i = 0; i < v.length; i++) {
				if (Integer.parseInt(v[i]) != 1) {
					dataColumn.add(new String(v[i]));
				}
			}
		}
	}

	public void setDataColumns(int value) {
		changeDataColumn = true;
		// 0 resets the list to column 1 only.
		if (value == 0) {
			dataColumn.removeAllElements();
			dataColumn.addElement("1");
		} else if (dataColumn.size() == 1 && value == 1) {
			intsetColumnSize(0, 0.0F);
		} else {

			Integer I = new Integer(value);
			Integer ds;
			String dss;
			Enumeration e = dataColumn.elements();
			int i = 0;

			while (e.hasMoreElements()) {
				dss = (String)e.nextElement();
				ds = new Integer(dss);

				if (I.compareTo(ds) == 0) {
					return;
				}

				// Keeps the list in ascending order and ignores duplicates: adding 15 to 1, 10, 20
				// gives 1, 10, 15, 20.
				if (I.compareTo(ds) < 0) {
					dataColumn.add(i, I.toString());
					return;
				}
				i++;
			}
			dataColumn.addElement(I.toString());
		}
	}

	/**
	 * Pads every data and heading row to the current number of data columns; surplus cells are
	 * never removed.
	 */
	private void createCell() {
		GridCell agc;
		int j, i, numColumn;
		Vector col;
		for (i = 0; i < gridarray.size(); i++) {
			numColumn = getDataColumnSize();
			col = (Vector) (gridarray.elementAt(i));
			for (j = col.size(), agc = null; j < numColumn; j++) {
				agc = new GridCell(this, i, j);
				col.add(agc);
			}
		}
		for (i = 0; i < headarraycell.size(); i++) {
			numColumn = getDataColumnSize();
			col = (Vector) headarraycell.elementAt(i);
			for (j = col.size(), agc = null; j < numColumn; j++) {
				agc = new GridCell(this, i, j);
				col.add(agc);
			}
		}
	}
	
	String myv[] = null;
	
	public void setDisplayColumns(String v[])
	{	
		new IsguiWorker(true)
		{
			public void launch()
			{
				int value = 0;
				int valueold = 0;
				
				if(v.length == displayColumn.size())
				{
					for(int i = 0;i < v.length;i++)
					{
						value = Integer.parseInt(v[i]);				
						valueold = Integer.parseInt((String) displayColumn.elementAt(i));
						if(value != valueold)
						{
							changeDisplayColumn = true;
							break;
						}
					}
				}
				else
					changeDisplayColumn = true;				
						
				TableColumnModel columnModel = null;
						
				if(changeDisplayColumn)
				{	
					displayColumn.removeAllElements();
					displayColumn.addElement("1");
					
					rowin2rows = 0;
					for(int i = 0;i < v.length;i++)
					{
						value = Integer.parseInt(v[i]);
						
						//DISPLAY-COLUMNS 1 passa alla riga successiva, DISPLAY-COLUMNS 0 resetta tutto
						if(i > 0 || value != 1)
						{
							if(value == 1)
							{	
								rowin2rows++;
								setHScroll(true); //metto lo SCROLL
								initializeRowHeight(lines);
							}
							else if(value == 0)
							{
								// A 0 discards everything collected so far, and the continue keeps
								// the 0 itself out of the list.
								rowin2rows =0;
								displayColumn.removeAllElements();
								displayColumn.addElement("1");								
								createCell();								
								continue;
							}
							
							// Each wrap to a new visual row offsets positions by a full row of
							// columns; with columns 80 and one wrap, value 10 is stored as 90. The
							// compound assignment casts the float sum back to int.
							value += rowin2rows * (columns);
							displayColumn.addElement(new Integer(value).toString());	
						}
					}
					columnModel = GridViewS.this.getJTable().getColumnModel();
					createCell();
					
					privatefireTableStructureChanged(); //cambiando le dimensioni della griglia, la dimensione della tabella non  detto che sia corretta
					// Under mass update the structure change is only flagged, so sizes and
					// headings are rebuilt once later.
					if(GridViewS.this.prop_MASS_UPDATE == 0)
					{
						setColumnSize();	
						rebuildHeader(true);
						resizeandrepaintHeader();
					}
					else
						fireTableStructureChanged = true;
					
					setViewportForHeader();
					
					//Ho cacellato tutto se si forza a zero, devo rimettere DATA-TYPE se c'era prima
					if (myv != null)
					{
						dataType.removeAllElements();
						setDataType(myv);
					}
					
					columnModel = GridViewS.this.getJTable().getColumnModel();
				}
			}
		}.start();
	}
	
	public void setDisplayColumns(final int v)
	{
		new IsguiWorker(true)
		{
			public void launch()
			{
				int value = v;
				
				changeDisplayColumn = true;
				// A value of 0 goes back to a single display column at position 1.
				if(value == 0) //resetto tutto, devo mettere una columna e fare una fireTableStructureChanged
				{
					rowin2rows =0;
					displayColumn.removeAllElements();
					displayColumn.addElement("1");
					createCell();
					
					if(GridViewS.this.prop_MASS_UPDATE == 0)
					{
						privatefireTableStructureChanged();
						setColumnSize();
						resizeandrepaintHeader();
					}
					else
						fireTableStructureChanged = true;
				}
				else if(displayColumn.size() == 1 && value == 1)
				{
					setColumnSize(); //primo inserimento
					return;
				}
				else
				{
				//DISPLAY-COLUMNS 1 passa alla riga successiva
				if(value == 1)
				{	
					rowin2rows++;
					setHScroll(true); //metto lo SCROLL
					initializeRowHeight(lines);
				}
				value += rowin2rows * (columns);
					
				displayColumn.addElement(new Integer(value).toString());
				createCell();
				
				if(GridViewS.this.prop_MASS_UPDATE == 0)
					getJTable().getColumnModel().addColumn(new TableColumn(displayColumn.size() - 1)); //aggiungo una colonna e faccio il refresh tabella
				else
					fireTableStructureChanged = true;
				
				setColumnSize(displayColumn.size() - 1);					
				}				
			}
		}.start();
	}
	
	public void setHideColumns(int value)
	{
		unsetAdjustableRows();	
		if(prop_MASS_UPDATE == 0)
		{	
			hiderowscols.setHideColumns(prop_X,value);
		}
		else
		{
			if(hidecolumns == null)
				hidecolumns = new Vector();
			// Queued hidden columns go at the front, so the most recent request is first.
			hidecolumns.insertElementAt(new Point(prop_X,value),0);
		}		
	}
	
	public void setHideRows(String v[])
	{
        unsetAdjustableRows();	        
		hiderowscols.setHideRows(v);
	}

	public void setHideRows(int value)
	{
		// Rows inside the heading area are never hidden.
		if (prop_Y >= getNumColHeadings() )
		{	
			unsetAdjustableRows();	
			hiderowscols.setHideRows(prop_Y,value);
		}
	}	
	
	public void setAlignment(String value)
	{
		// A blank value clears all alignments; any other value is appended.
		if(value.equalsIgnoreCase(" ") || (value.trim()).length() == 0)
			alignment.removeAllElements();
		else
			alignment.addElement(value);		
		
		if(prop_MASS_UPDATE == 0)
			privatefireTableDataChanged();
		
	}

	public void setAlignment(String v[])
	{	
		alignment.removeAllElements();    
		for(int i=0;i<v.length;i++)
		{
			alignment.addElement(v[i]);    		
		}
		
		if(prop_MASS_UPDATE == 0)
			privatefireTableDataChanged();        
	}

	public void setSeparation(int value)
	{
		Float f = null; 
		
	    // Value -1 clears the list instead of adding to it.
	    if(value == -1)
	    	separation.removeAllElements();    
	    else
	    {	    
			// Separation is in tenths of a character width: with width 8, value 15 gives 12.
			f = new Float(font.getWidth()*value/10);
			separation.addElement(f);
	    }
	    
		if(prop_MASS_UPDATE == 0)
			privatefireTableDataChanged();        
	}
	
	public void setSeparation(String v[])
	{	
		Float f = null; 
		int intValue = 0;
		
		separation.removeAllElements();
		
		for(int i=0;i<v.length;i++)
		{
			// Fractions are dropped before scaling, so "2.7" is treated as 2.
			intValue = (int)Float.parseFloat(v[i]);
			f = new Float(font.getWidth()*intValue/10);
			separation.addElement(f);
		}
		
		if(prop_MASS_UPDATE == 0)
			privatefireTableDataChanged();        
	}

	public void setColumnDividers(int value)
	{
	    // Value -1 clears the list; other values are stored as strings.
	    if(value == -1)
	    	dividers.removeAllElements();    
	    else
	    	dividers.addElement(new Integer(value).toString());
	    
		if(prop_MASS_UPDATE == 0)
		  privatefireTableDataChanged();
	
		// The divider colour is updated even under mass update.
		setDividerColorRH();
	}

	public void setColumnDividers(String v[])
	{	
		dividers.removeAllElements();    
		for(int i=0;i<v.length;i++)
		{
			dividers.addElement(v[i]);    	   		
		}

		if(prop_MASS_UPDATE == 0)
			privatefireTableDataChanged();
		setDividerColorRH();
	}
	
	public void setRowDividers(int value)
	{
	    if(value == -1)
	    	rowDividers.removeAllElements();    
	    else
	    	rowDividers.addElement(new Integer(value).toString());
	    
		// Row dividers change row layout, so the parent recalculates rows and columns.
		parent.setRowsCols();
	
		setDividerColorRH();
		
	}

	
	public void setRowDividers(String v[])
	{	
		rowDividers.removeAllElements();    
		for(int i=0;i<v.length;i++)
		{
			rowDividers.addElement(v[i]);    	   		
		}
		
		parent.setRowsCols();
		setDividerColorRH();
	}
		
	
	public void intsetRowHeight(int idx,int h)
	{
		ElemAttributes ea = null;
		
		if((ea = getBuildEA(idx,scrAttrROW)) != null)
			ea.setDimHW(h);	
	}

	public void setDataType(String value[])
	{	
		String value1 = "";
		String value1old = "";		
		DataType tmp = null;
		boolean changeDataType = false;
		
		// Kept so setDisplayColumns can apply the same data types again after it rebuilds columns.
		myv = value;
		
		//value[0] => columna1 values[1] => colonna2
		
		if(value.length == dataType.size())
		{
			for(int i = 0;i < value.length;i++)
			{
				value1 = value[i];
				
				tmp = (DataType)dataType.elementAt(i);
				value1old = tmp.getStringOrig();				
				
				// Comparison is case-insensitive against the original strings; the list is rebuilt
				// only when an entry differs or the count changes.
				if(!value1.equalsIgnoreCase(value1old))
				{
					changeDataType = true;					
					break;
				}			
			}
		}
		else
			changeDataType = true;

		
		if(changeDataType)
		{
			dataType.removeAllElements();
		    
		    for (int i = 0; i < value.length; i++) 
		    {
		    	setDataType(value[i],i);
			}
		}
	}
	
	
	/**
	 * Parses one DATA-TYPE string into edit-field parts. Each part is a type character optionally
	 * followed by (n) or (-1); without a length the column width is used. For "X(5)9", X gets
	 * length 5 and 9 gets the column width. A blank string clears every data type.
	 */
	public void setDataType(String text,int indcol) 
	{		
		if(text.trim().length() != 0)
		{
			boolean typeok = true;
			DataType dt = null;		
			String num = "";

			String value = text.toUpperCase();
			int i = 1;
			int len = 0;
			String dtexpanded = "";
	
			int lenCol = 0;
			
			dt = new DataType(text);
			
			do
			{
				len = 0;
				num = "";			
				
				// Drops the characters consumed by the previous pass, so each pass starts at a
				// type character.
				value = value.substring(i-1);//escludiamo il carattere gia' verificato
				i=1; //ci muoviamo verso il prossimo carattere
				
				typeok = dt.getTypeEditField(value.charAt(0));
				
				if(typeok)
				{
					//lunghezza tra parentesi: (n) oppure (-1)
					if((value.length() > 3) && (value.charAt(1) == '('))
					{
						i = 2;
					
						if(value.charAt(i) == '-')
						{
							i++;
							
							if(value.length() >= 5 && value.charAt(i) == '1' && value.charAt(i+1) == ')')
							{
								len = -1;
								i += 2;
							}
						}
						else
						{
							while((i < value.length()) && Character.isDigit(value.charAt(i)))
								num += value.charAt(i++);
							
							if((i < value.length()) && (value.charAt(i) == ')') && (num.length() > 0))
							{
								len = Integer.parseInt(num);
								i++;
							}
						}
					}
					i++; //passo
				}
				//con l' indice si vede se deve essere espanso
				if(indcol >= 0)
					lenCol = getColWidthInChar(indcol);
				else
					lenCol = getColWidthInChar(dataType.size()); //solo se e' maggiore dei caratteri della colonna si espande
				
				if(len == 0)
					dt.setLenEditField(lenCol,true);
				else
					dt.setLenEditField(len);
				
				dt.setExpand();

			}//fine do
			while(typeok && i <= value.length());				
			
			dataType.addElement(dt);
			dt.debug();
		}//fine if
		else
			dataType.removeAllElements();
	}
		
	public void setResetGrid(int value)
	{
		if(value > 0)
		{//devo resettare le componenti grafiche
			// Cell attributes are cleared at once; the rows themselves are removed later on the
			// worker.
			dem.clearBufferDE();
			
			ElemAttributes ea = null;

			for(int i=0;i<scrAttrROW.size();i++)
			{   
				ea = (ElemAttributes)scrAttrROW.elementAt(i);
				if(ea != null)
				{
					ea.setColor((ColorCmp)null,0);
					ea.setFont(null,0,-1);													
					ea.setProtection(0);
				}
			}
			
			new IsguiWorker(true)
			{
				public void launch()
				{										
					removeAllElements();
					headarraycell.removeAllElements();
					
					int scol0 = 0;
					// Only the width of the first column survives the reset.
					if(columnsWidth != null && columnsWidth.size() > 0)
						scol0 = ((Integer)columnsWidth.elementAt(0)).intValue();
					
					columnsWidth.removeAllElements();					
					columnsWidth.insertElementAt(new Integer(scol0),0);
					
					if(GridViewS.this.prop_MASS_UPDATE == 0)							
						privatefireTableRowsDeleted(0,getRowCount());
					
					lastrowin = 0;
					prop_LAST_ROW = 0; //ultima riga inserita nella griglia	
					if(style_PAGED)
						prop_FILE_POS = GuiDef.PAGED_EMPTY;
					
					if(GridViewS.this.prop_MASS_UPDATE == 0)
					{
						resizeandrepaintHeader();
						repaintTable();
					}
					
					prop_NUM_ROWS_remaining = 0;
					prop_CURSOR_Y = prop_CURSOR_X = 0;
					initCursorPosition = true;
					buildNumRows_1();	
					
					// Cleared last so the calls above still see the old position.
					prop_Y = prop_X = -1;
				}
			}.start();	
		}
	}
	
	/**
	 * value is 1-based over heading rows followed by data rows. With 2 heading rows, value 5
	 * removes data row 2.
	 */
	public void setRecordToDelete(int value)
	{
		if(value >= 0)
		{
			if( (value-1) < headarraycell.size())
			{
				headarraycell.removeElementAt(value-1);
				if(lastrowin > 0 && value <= lastrowin)
					lastrowin--;
				
				if(prop_LAST_ROW > 0 && value <= prop_LAST_ROW)
					prop_LAST_ROW--;					
			}
			else if(((value-1) - headarraycell.size()) < getRowCount())
			{
				// If the deleted row is being edited, editing is stopped first and entry waits
				// again on the new row.
				if(defEditor != null && defEditor.getRow() == value - 1 - headarraycell.size()) //si sta editando la riga da cancellare
				{
					defEditor.superfireEditingStopped();
					resetWaitFinishEntry(); //poi mi metto in attesa di nuovo nella nuova riga
				}
				
				removeElementAt((value-1) - headarraycell.size());
				privatefireTableRowsDeleted((value-1) - headarraycell.size(),(value-1) - headarraycell.size());
				
				// When the last filled row is deleted, an earlier non-empty row is searched for
				// instead of just decrementing.
				if(value == prop_LAST_ROW)
				{
					searchRowNotEmpty((value-1)-getNumColHeadings()-1);
				}
				else if(prop_LAST_ROW > 0 && value <= prop_LAST_ROW)
					prop_LAST_ROW--;
				
				if(lastrowin > 0 && value <= lastrowin)
					lastrowin--;				
			}
			
			// Row attributes use the same 1-based index over headings and data.
			if((value-1) < scrAttrROW.size())		
				scrAttrROW.removeElementAt(value-1);	
					
			repaintTable();
			
			if(prop_NUM_ROWS > 0 && (headarraycell.size() + gridarray.size()) < prop_NUM_ROWS)
				prop_NUM_ROWS_remaining = headarraycell.size() + gridarray.size();

		}
	}
	
	public int getVirtualWidth()
	{
		return prop_VIRTUAL_WIDTH;		
	}
	
	public void setVirtualWidth(int value)
	{		
		prop_VIRTUAL_WIDTH = value;	
		// A virtual width wider than the visible columns turns on horizontal scrolling.
		if(value > (int)columns && !style_HSCROLL)
		{	
			setHScroll(true);
			parent.setRowsCols();
		}		
		changeDisplayColumn = true;	
		setColumnSize();
	}
	
	public void setNumColHeadings(int value)
	{
		// Returns early when the value is unchanged, so headings are not rebuilt.
		if(prop_NUM_COL_HEADINGS == value)
			return;
		
		prop_NUM_COL_HEADINGS = value;

		TableCellRenderer agchr = null;
		int nch = prop_NUM_COL_HEADINGS;
		
		// COLUMN-HEADINGS style always keeps at least one heading row.
		if(style_COLUMN_HEADINGS && nch == 0)
			nch =1;
		
		if(nch >= 0)
		{
			prop_NUM_COL_HEADINGS = nch;
			
			lastRowCursor = nch;
								
			rebuildHeader();
			
			if(trrAdjustableRows != null)
				trrAdjustableRows.setMinMaxHeight(font.getHeight(),getRowHeightData()+getRowHeightDividers(),lines - getNumColHeadings());
		}
	}
	
	private void rebuildHeader()
	{rebuildHeader(false);}
	
	private void rebuildHeader(boolean f)
	{
		if(getNumColHeadings() == 0)
			return;
		
		// Headings are not rebuilt when the original mass-update setting was 1.
		if(orig_prop_MASS_UPDATE == 1)
  	    	return;
		
		boolean force = f;

		final GridViewS grid = this;
		
		TableCellRenderer renderer = null;

		if(getJTable().getTableHeader() == null)
			getJTable().setTableHeader(jtH);
		
		if(getNumRowHead() != getNumColHeadings() || force)
		{
			TableColumnModel tcm = getJTable().getColumnModel();
			TableColumn column = null;
			
			//memorizza riga e colonna selezionata
			int rowselected = getJTable().getSelectedRow();	
			int colselected = getJTable().getSelectedColumn();

			// Old heading count minus new: going from 1 to 2 heading rows moves selected row 5 to
			// row 4.
			int diff = getNumRowHead() - getNumColHeadings();
								
			for (int i = 0; i < getDataColumnSize() && i < tcm.getColumnCount(); i++)					
			{
				column = tcm.getColumn(i);						
				
				renderer = column.getHeaderRenderer();			
				// Existing renderers are reused and only given the new row count, unless force
				// asks for new ones.
				if(renderer == null || force)
					column.setHeaderRenderer(new GridCellHeadRenderer(grid,getNumColHeadings())); //crea un dim di headear
				else	
					((GridCellHeadRenderer)renderer).setNumeroRigheHeader(getNumColHeadings());	
			}			
			
			if(ulcrend != null)
				ulcrend.setNumeroRigheHeader(getNumColHeadings());
			setHeader(getNumColHeadings());
			
			//ripristino riga e colonna selezionate
			if(rowselected != -1 && colselected != -1)
			{
				rowselected += diff;
				getJTable().changeSelection(rowselected,colselected,false,false);			
			}
		}		
	}
	
	public void resetAlignment()
	{    
		alignment.removeAllElements();
		
		if(prop_MASS_UPDATE == 0)
			privatefireTableDataChanged();
	}
	
	public void  resetColumnDividers()
	{
		dividers.removeAllElements();
		
		if(prop_MASS_UPDATE == 0)
		{
			privatefireTableStructureChanged();
			setColumnSize();		
		}
		
		setDividerColorRH();
	}
	
	public void resetDataColumns()
	{    
		dataColumn.removeAllElements();
		dataColumn.addElement("1");
		
		if(prop_MASS_UPDATE == 0)
			privatefireTableDataChanged();
	}
	
	public void resetDisplayColumns()
	{    
		displayColumn.removeAllElements();
		displayColumn.addElement("1");
		
		if(prop_MASS_UPDATE == 0)
		{
			privatefireTableStructureChanged();
			setColumnSize();
		}
	}
	
	public void resetSeparation()
	{    
		separation.removeAllElements();
		
		if(prop_MASS_UPDATE == 0)
			privatefireTableDataChanged();
	}
	
////////////////////////////////////////////////////////////////////////////////
/////////////////////////// KEYLISTENER IMPLEMENTS ////////////////////////////
////////////////////////////////////////////////////////////////////////////
	
	public void keyReleased(KeyEvent evt) 
	{
		// In paged style, releasing Shift puts the normal icons back on the paging buttons.
		if(style_PAGED)
		{
			if(evt.getKeyCode() == KeyEvent.VK_SHIFT)
			{
				btnRowAfter.setIcon(succ);
				btnRowBefore.setIcon(prev);
			}
		}
	}
		public class RowCol {
			public int r;
			public int c;
		}
		public boolean isGridKey(KeyEvent evt, boolean editor, boolean check) {
			boolean gosendret = false;
			int key = -1;
			boolean Return = true;
			int indici = -1;
			int rowselected = -1;
			int colselected = -1;
			int rowsel = -1;
			int colsel = -1;
			boolean gotocell = false;
			int colView = -1;
			int rowView = -1;
			RowCol rc;
			boolean loop = false;
			if (check) {
				if (waitAnswer)
					return true;
			}
			if (defEditor != null && defEditor.getState() != 0) {
				if (evt.isAltDown()) {
					setFinishReason(String.valueOf("-102"));
					return false;
				}
				return true;
			}
			key = evt.getKeyCode();
			if (style_PAGED == true) {
				if (key == KeyEvent.VK_SHIFT) {
					btnRowAfter.setIcon(last);
					btnRowBefore.setIcon(first);
				}
			}
			rowselected = getJTable().getSelectedRow();
			colselected = getJTable().getSelectedColumn();
			// con le colonne si passa tutto del modello alla view
			colView = colselected;
			colView = getModel().convertColumnIndexToView(colselected);
			colselected = colView;
			// con la row posso utilizzare anche metodi delle colonne quindi se
			// c'e bisogno devo fare il pass che alla view
			rowView = rowselected;
			rowView = getModel().convertRowIndexToView(rowselected);
			rowselected = rowView;
			if (!(rowselected < 0) && !(colselected < 0)) {
				if (evt.isAltDown() || evt.isAltGraphDown()) {
					return false;
				}
				else
				{
					disableKeyboard();
				}
				
				/**********************************************************************************************************************/
				waitAnswer = true;
				/**********************************************************************************************************************/
					
				if ((key == KeyEvent.VK_ENTER)
						&& ((evt.getModifiers() == 0) || (evt
								.isShiftDown())))
				{
					if(!editor && !getJTable().isEditing())
					{
						evt.consume();
						rowsel = rowselected;
						colsel = colselected;
						if (!evt.isShiftDown()) 
						{
							  int attrjump=jumpCell(rowsel + getNumColHeadings(),colsel);
				                    if(attrjump==PROT_NO)
				                    {
				                         setEntryReason(new String( new byte[] {13}));
				                         gosendret = true;
				                         sendRet(GuiDef.MSG_BEGIN_ENTRY, getJTable().convertColumnIndexToModel(colselected), getAbsoluteRowModel(rowselected) + getNumColHeadings(), false);
				                    } 
				                    else 
				                         Return = false;
						}
						else
						{
							if(rowsel + 1 < getRowCount ())
							{							
								rowsel++;
								if(style_ROW_HEADINGS)
								{
									if(colselected!=1 && getDataColumnSize ()>1) 
									    colsel = 1;
								}
								else
								{
									 if(getDataColumnSize ()>0)
									 colsel = 0;
								}
	
					            int attrjump=jumpCell(rowsel + getNumColHeadings(),colsel);			            
					            if(attrjump == PROT_JUMP)
					            {//rowsel inaccessibile	
					            	rc=getnextRowNoJump(rowsel,0);
					            	if(rc.r==rowsel && rc.c==0)
					            	  rc=getprevRowNoJump(rowsel,0);
							        rowsel=rc.r;
							        colsel=rc.c;
					            }
							}
						}
				        // four positions moves are gotocell...
						if(colsel != colselected || rowsel != rowselected)
							gotocell = true;
						rowsel += getNumColHeadings();					
					}

				}
				else if(key==KeyEvent.VK_DELETE && evt.getModifiers()==0)
				{
				    if(!editor && !getJTable().isEditing() && jumpCell(rowselected+getNumColHeadings(),colselected)==PROT_NO)
				    {
				           setEntryReason("\u0001");
				           if(getJTable()!=null)
				           {
				                gosendret = true;
				                sendRet(GuiDef.MSG_BEGIN_ENTRY, getJTable().convertColumnIndexToModel(colselected), getAbsoluteRowModel(rowselected)+getNumColHeadings (), evt);
				           }
				    }
				}
				else if (key == KeyEvent.VK_HOME)
				{
					evt.consume();
					rowsel = rowselected;
					colsel = colselected;
					if (style_ROW_HEADINGS) 
					{
						if (getDataColumnSize() > 1)
							colsel = 1;
					} else 
					{
						if (getDataColumnSize() > 0)
							colsel = 0;
					}
					if (evt.isControlDown()) 
					{
						if(style_PAGED)
						{
							sendRet(GuiDef.MSG_PAGED_FIRST, -1, -1, evt);
							return Return;
						}	
						  rowsel = getfirstRowNoJump(rowsel, colsel);  
					}
					  colsel = getfirstColNoJump(rowsel, colsel);
				// four positions moves are gotocell...
					if (colsel != colselected || rowsel != rowselected)
						gotocell = true;
					rowsel += getNumColHeadings();
				} 
				else if (key == KeyEvent.VK_END) 
				{
					evt.consume();
					rowsel = rowselected;
					colsel = colselected;
					if (!evt.isControlDown()) 
					{
						colsel = getlastColNoJump(rowsel, colsel);    
					} 
					else 
					{
						if(style_PAGED)
						{
							sendRet(GuiDef.MSG_PAGED_LAST, -1, -1, evt);
							return Return;
						}
						if (getRowCount() >= 1)
							rowsel = getRowCount() - 1;						
						if (style_ROW_HEADINGS) 
						{
							if (colselected != 1 && getDataColumnSize () >1)
								colsel = 1;
						} 
						else
						{
							if(getDataColumnSize ()>0)
								colsel = 0;
						}
						rowsel=getlastRowNoJump(rowsel, colsel);
						colsel=getfirstColNoJump(rowsel, colsel);
					}
					// four positions moves are gotocell...
					   if(colsel != colselected || rowsel != rowselected)
						    gotocell = true;
					rowsel += getNumColHeadings();					
				} 
				else if (key == KeyEvent.VK_PAGE_UP) 
				{
					evt.consume(); 
					if (!(style_PAGED)||(prop_FILE_POS == GuiDef.PAGED_AT_START)
							||(prop_FILE_POS == GuiDef.PAGED_EMPTY)) 
					{
						if (style_PAGED && (prop_FILE_POS == GuiDef.PAGED_AT_START))
						{
							// positionate on first
							rowsel = 0;
							if (rowsel == rowselected) 
							{
								waitAnswer=false;
								enableKeyboard();
								return true;
							}
						} 
						else 
						{
							rowsel = rowselected;
						}
						colsel = colselected;
						if (rowsel >= lines - getNumColHeadings())
							rowsel = (int) (rowsel - (lines - getNumColHeadings()));
						else 
						{
							if (!style_PAGED)
								rowsel = 0;
						}
						if(colsel != colselected || rowsel != rowselected)
							gotocell = true;
						int attrjump=jumpCell(rowsel + getNumColHeadings(),colsel);		            
					    if(attrjump == PROT_JUMP)
					    {//rowsel inaccessibile	
					    	rc=getprevRowNoJump(rowsel,0);
					    	if(rc.r==rowsel && rc.c==0)
							  rc=getnextRowNoJump(rowsel,0);
					        rowsel=rc.r;
					        colsel=rc.c;
					    }						
						rowsel += getNumColHeadings();
						
					} 
					else
					{
						sendRet(GuiDef.MSG_PAGED_PREVPAGE, -1, -1, false);
						return true;
					}
				} 
				else if (key == KeyEvent.VK_PAGE_DOWN) 
				{
					evt.consume(); 
					if (!(style_PAGED)||(prop_FILE_POS == GuiDef.PAGED_AT_END)
							||(prop_FILE_POS == GuiDef.PAGED_EMPTY)) 
					{        
						if (style_PAGED && (prop_FILE_POS == GuiDef.PAGED_AT_END))
						{
							// positionate on last
							gotocell = true;
							rowsel = getRowCount() - 1;	
							colsel=colselected;
							if (rowsel == rowselected) // non mi sono mosso
							{
								waitAnswer=false;
								enableKeyboard();
								return true;
							}
							
						} 
						else 
						{
							gotocell = true;
							rowsel = rowselected;
							colsel = colselected;				
							if (rowsel  +(lines - getNumColHeadings()) <getRowCount()) 
							{
								rowsel = (int)(rowsel  + (lines - getNumColHeadings()));
							} 
							else 
							{
								if (!style_PAGED)
									rowsel =getRowCount() - 1;
							}					
						}
						if(colsel != colselected || rowsel != rowselected)
							gotocell = true;
						int attrjump=jumpCell(rowsel + getNumColHeadings(),colsel);		            
					    if(attrjump == PROT_JUMP)
					    {//rowsel inaccessibile	
					    	rc=getnextRowNoJump(rowsel,colsel);
					    	if(rc.r==rowsel && rc.c==0)
					    		rc=getprevRowNoJump(rowsel,0);
					        rowsel=rc.r;
					        colsel=rc.c;
					    }						
						rowsel += getNumColHeadings();
						
					} 
					else 
					{
						sendRet(GuiDef.MSG_PAGED_NEXTPAGE, -1, -1, false);
						return true;
					}
				} 
				else if (key == KeyEvent.VK_UP) 
				{
					evt.consume();
					colsel = colselected;
					do
					{
					  loop=false;
					  if (!(rowselected == 0)) 
					  {
						rowsel = rowselected - 1;
						colsel = colselected;
						gotocell = true;
				        if(rowsel < 0)
				        {
				        	loop=false;
				        	gotocell=false;
				        }
				        else
				        {
							int attrjump=jumpCell(rowsel + getNumColHeadings(),colsel);
		                    if(attrjump==PROT_JUMP )
			        	    {
		                      loop=true;
		                      colselected=colsel;
		                      rowselected=rowsel;
			        	    }
		                }
					  } 
					  else 
					  {
						if (style_PAGED && (prop_FILE_POS != GuiDef.PAGED_AT_START)
								&& (prop_FILE_POS != GuiDef.PAGED_EMPTY)) 
						{
						   sendRet(GuiDef.MSG_PAGED_PREV, -1, getFilePos(GuiDef.MSG_PAGED_PREV)-1,evt);
						   return true;
						} 
						else 
						{
						   waitAnswer=false;
						   enableKeyboard();
						   return Return;						
		                }
					  }
					}while(loop);
					if (gotocell)
						rowsel += getNumColHeadings();
				} 
				else if (key == KeyEvent.VK_DOWN) 
				{
					evt.consume();
					do
					{
					  loop=false;
					  rowsel = rowselected;
					  if (rowsel + 1 == getRowCount()) 
					  {
						if (style_PAGED
								&& (prop_FILE_POS != GuiDef.PAGED_AT_END)
								&& (prop_FILE_POS != GuiDef.PAGED_EMPTY)) 
						{
						  sendRet(GuiDef.MSG_PAGED_NEXT, -1, getFilePos(GuiDef.MSG_PAGED_NEXT)-1,evt);
					      return true;
						} 
						else  
						{
							  waitAnswer=false;
							  enableKeyboard();
							  return Return;						
					    }
					  } 
					  else 
					  {
					    rowsel = rowselected + 1;									
						colsel = colselected;
						gotocell = true;
						if(rowsel==getRowCount())
						{
				        	loop=false;
				        	gotocell=false;
				        }
						else
						{
						   int attrjump=jumpCell(rowsel + getNumColHeadings(),colsel);
		                   if(attrjump==PROT_JUMP)
		                    {
		                	 loop=true;
		                     colselected=colsel;
		                     rowselected=rowsel;
		                    }
						}
					  }
					}while(loop);
					if (gotocell)
						rowsel += getNumColHeadings();
				} else if (!editor && ((key == KeyEvent.VK_LEFT)
						||(style_USE_TAB && key == KeyEvent.VK_TAB && evt
								.isShiftDown()))) {
					evt.consume();
					do
					{
					  loop=false;
					  colsel = colselected - 1;
					  if ((style_ROW_HEADINGS && colselected == 1)
								|| (!style_ROW_HEADINGS && (colselected == 0))) 
					  {
						if (style_USE_TAB && (key == KeyEvent.VK_TAB)&& evt.isShiftDown()) 
						{
							if (rowselected == 0) 
							{
								waitAnswer=false;
								enableKeyboard();
								return Return;
							}
							gotocell = true;
							rowsel = rowselected - 1;
							colsel = getlastColNoJump(rowsel, colsel);
				        
						} 
						else 
						{
							JScrollBar jsbH = null;
							// scroll back to the left edge when leaving the first data column
							if (style_ROW_HEADINGS	&& colselected == 1)
								if (style_HSCROLL	&& (jsbH = mainsrcpanel.getHorizontalScrollBar())!= null)
								  jsbH.setValue(0);
							waitAnswer=false;
							enableKeyboard();
							return Return;
						}
					  	
			        } 
					else 
					{
						rowsel = rowselected;
						colsel = colselected - 1;
						gotocell = true;
					}
					if(colsel == -1 || (colsel == 0 && style_ROW_HEADINGS && getDataColumnSize ()>1))
					{
						loop=false;
						gotocell=false;
					}
					else
					{
						int attrjump=jumpCell(rowsel + getNumColHeadings(),colsel);
		                if(attrjump==PROT_JUMP)
		                {
		                  loop=true;
		                  colselected=colsel;
		                  rowselected=rowsel;
		                }
					}
					}while(loop);
					if (gotocell)
						rowsel += getNumColHeadings();

				} 
				else if (!editor && ((key == KeyEvent.VK_RIGHT)
						|| (style_USE_TAB && key == KeyEvent.VK_TAB && !(evt
								.isShiftDown())))) {
					evt.consume();
					do
					{
					  loop=false;
					  colsel = colselected + 1;
					  if ((colsel + 1) > getJTable().getColumnCount()) 
					  {
						if (style_USE_TAB && (key == KeyEvent.VK_TAB)
								&& !(evt.isShiftDown())) 
						{
							if ((rowsel = rowselected + 1) == getRowCount()) 
							{
								waitAnswer=false;
								enableKeyboard();
								return Return;
							}
							if ((style_ROW_HEADINGS)) 
							{
							  if(getDataColumnSize () >1)
							    colsel = 1;
							} 
							else
							{
							   if(getDataColumnSize ()>0)
							     colsel = 0;
							}
							gotocell = true;
						} 
						else 
						{
						    waitAnswer=false;
					     	enableKeyboard();
							return Return;
						}
					  } 
					  else 
					  {
						rowsel = rowselected;
						gotocell = true;
					  }
						if (colsel == getJTable().getColumnCount()) 
						{
							loop = false;
							gotocell = false;
						}
						else
						{
							int attrjump=jumpCell(rowsel + getNumColHeadings(),colsel);
					        if(attrjump==PROT_JUMP)
				        	{
				        	    loop=true;
				        	    colselected=colsel;
				        	    rowselected=rowsel;
				        	}
						}
					}while(loop);
					if (gotocell)
						rowsel += getNumColHeadings();
				} 
				else if (!editor 	&& !evt.isControlDown() && evt.getKeyCode() != KeyEvent.VK_ESCAPE	&& evt.getKeyCode() != KeyEvent.VK_BACK_SPACE && evt.getKeyCode() != KeyEvent.VK_TAB
					&& (key == KeyEvent.VK_SPACE|| Character.isLetterOrDigit(evt.getKeyChar())|| (evt.getKeyChar() != KeyEvent.CHAR_UNDEFINED))) 
				{
					KeyEvent ke = null;
					evt.consume();
					rowsel = rowselected;
					colsel = colselected;
		
					if (getJTable().isEditing()) {
						waitAnswer=false;
						enableKeyboard();
						return Return;
					}
					// PUT IN EDITING THE CELL
					
				if(jumpCell(rowsel + getNumColHeadings(),colsel)==PROT_NO)
				{
                        setEntryReason(String.valueOf(evt.getKeyChar()));			    
						if(getJTable()!=null)
						{
							gosendret = true;
				             sendRet(GuiDef.MSG_BEGIN_ENTRY, getJTable().convertColumnIndexToModel(colselected), getAbsoluteRowModel(rowselected)+ getNumColHeadings(),evt);
						}
				}
				}
				else Return = false;
				if (Return) 
				{
					if (gotocell) 
					{
						int attrjump=jumpCell(rowsel,colsel);
						if (style_REORDERING_COLUMNS) {
							int colm = table.convertColumnIndexToModel(colsel);
							setLastColCursor(colm);
							prop_X = colm;
						} else {
							setLastColCursor(colsel);
							prop_X = colsel;
						}
						prop_Y = getAbsoluteRowNoHeaderModel(rowsel);
						setLastRowCursor(rowsel);
						setBeginDragRegion(-1, -1);
						if(attrjump==PROT_JUMP)
							sendRet(GuiDef.MSG_GOTO_CELL, colsel,rowsel, true, false);
						else
							sendRet(GuiDef.MSG_GOTO_CELL, colsel, rowsel);
						return Return;
					} 
				}
				if(gosendret==false)
				{
					waitAnswer=false;
					enableKeyboard();
				}
				return Return;
			}
			else
			{
				// no selected cell: only report whether the grid handles this key
				if (!(key == KeyEvent.VK_ENTER
						|| key == KeyEvent.VK_DELETE
						|| key == KeyEvent.VK_HOME
						|| key == KeyEvent.VK_END
						|| key == KeyEvent.VK_PAGE_UP
						|| key == KeyEvent.VK_PAGE_DOWN
						|| key == KeyEvent.VK_UP
						|| key == KeyEvent.VK_DOWN
						|| (!editor && (key == KeyEvent.VK_LEFT || (style_USE_TAB && key == KeyEvent.VK_TAB && evt
								.isShiftDown())))
						|| (!editor && (key == KeyEvent.VK_RIGHT || (style_USE_TAB && (key == KeyEvent.VK_TAB) && !(evt
								.isShiftDown()))))
						|| (!editor
								&& !evt.isAltGraphDown()
								&& !evt.isAltDown()
								&& !evt.isControlDown()
								&& evt.getKeyCode() != KeyEvent.VK_ESCAPE
								&& evt.getKeyCode() != KeyEvent.VK_BACK_SPACE
								&& evt.getKeyCode() != KeyEvent.VK_TAB
								&& (key == KeyEvent.VK_SPACE
										|| Character.isLetterOrDigit(evt
												.getKeyChar()) || (evt
										.getKeyChar() != KeyEvent.CHAR_UNDEFINED))))) {
					Return = false;
				}
			}
			return Return;
		}
		private void refreshSelection() {
			if (getJTable().mygetSelectedRow() == -1
					|| getJTable().mygetSelectedColumn() == -1) {
				if (getJTable().getSelectedRow() == -1
						&& getJTable().getSelectedColumn() == -1) {
					initCursorPosition = true;
					setCursorPosition(0, 0);
				} else {
					getModel().convertRowIndexToView(getJTable().getSelectedRow());
					getJTable().superchangeSelection(getJTable().getSelectedRow(),
							getJTable().getSelectedColumn(), false, false, true);
					privatefireTableCellUpdated(getJTable().getSelectedRow(),
							getJTable().getSelectedColumn());
				}
			}
		}

		public void focusGained(FocusEvent evt) {
			if (evt.getSource() == getJTable()) {
				refreshSelection();
				isinpopup = false;
			
			} else
				if (evt.getSource() == jtfed) {
			}
		}
	
		public void focusLost(FocusEvent evt) {
			if (evt.getSource() == getJTable()) {
				if (style_PAGED) {
					if (btnRowAfter != null)
						btnRowAfter.setIcon(succ);
					if (btnRowBefore != null)
						btnRowBefore.setIcon(prev);
				}
			} else
				if (evt.getSource() == jtfed) {
			}
		}

		public void keyPressed(KeyEvent evt) {
			keyPressed(evt, false, true);
		}

		public void keyPressed(KeyEvent evt, boolean editor, boolean check) {
			if (gridarray.size() > 0 || headarraycell.size() > 0) {
				if (isGridKey(evt, editor, check) == false) {
					parent.keyPressed(evt);
					return;
				}
			} else
				parent.keyPressed(evt);
			return;
		}

		public void keyTyped(KeyEvent evt) {
		}

		public void mouseEntered(MouseEvent evt) {
		}

		public void mouseExited(MouseEvent evt) {
		}

		public void mousePressed(MouseEvent evt) {
		}

		public void mouseClicked(MouseEvent evt) {
		}

		public void mouseReleased(MouseEvent evt) {
		}

		public void endload() {
			return;
		}

		public void setActiveAccept(boolean b) {
			activated = b;
		}

		public boolean getActiveAccept() {
			return activated;
		}

		public void setSelfAct(boolean b) {
		}

		public boolean getSelfAct() {
			return false;
		}

		public void setVisible(boolean v) {
			if (mainsrcpanel != null)
				mainsrcpanel.setVisible(v);
			if (panelbutton != null)
				panelbutton.setVisible(v);
			if (getJTable() != null)
				getJTable().setVisible(v);
			if (v) {
				if (mainsrcpanel != null) {
					mainsrcpanel.setBorder(null);
					mainsrcpanel.doLayout();
				}
				if (getJTable() != null)
					getJTable().doLayout();

				doLayout();
				repaintHeader();
				repaintTable();
				if (panelbutton != null)
					panelbutton.doLayout();
			}
			revalidate();
		
			super.setVisible(v);
		}
  java.util.Hashtable hashSaveKey = new Hashtable();
  java.util.Hashtable listEditor = new Hashtable();
  public boolean style_AUTOTERMINATE;
  private boolean haveGML;
  private boolean haveHGML;
  Vector reorderingColumns = new Vector(0);
  boolean changeReorderingColumns;

  
  public void setEnabled(boolean v) {
    // While prop_MASS_UPDATE is non-zero, the panel and scroll pane keep their enabled state. The
    // buttons, table and scrollbars below still follow v.
    if (prop_MASS_UPDATE == 0) {
      super.setEnabled(v);
      if (mainsrcpanel != null) {
        mainsrcpanel.setEnabled(v);
      }
    }
    if (panelbutton != null) {
      panelbutton.setEnabled(v);
    }
    // All table mouse listeners are removed here and kept in listeners. They go back on after the
    // grid listeners are toggled, so on enable the snapshot is added after any grid listener added
    // below.
    if (getJTable() != null) {
      java.awt.event.MouseListener[] listeners = getJTable().getMouseListeners();
      java.awt.event.MouseListener listener = null;
      int i = 0;
      for (i=0; i < listeners.length; i++) {
        listener = listeners[i];
        getJTable().removeMouseListener(listener);
      }
      
      getJTable().setEnabled(v);
      
      if (mainsrcpanel != null) {
        if (mainsrcpanel.getHorizontalScrollBar() != null) {
          mainsrcpanel.getHorizontalScrollBar().setEnabled(v);
        }
        if (mainsrcpanel.getVerticalScrollBar() != null) {
          mainsrcpanel.getVerticalScrollBar().setEnabled(v);
        }
        mainsrcpanel.setWheelScrollingEnabled(v);
      }
      
      // haveGML records whether the grid listeners are on the table, so repeated calls with the
      // same v add or remove them only once. The popup listener in this block is put on the panel
      // itself, not on the table.
      if (gridmouselistener != null && gridmousemotionlistener != null) {
        if (v) {
          if (!haveGML) {
            getJTable().addMouseListener(gridmouselistener);
            getJTable().addMouseMotionListener(gridmousemotionlistener);
            getJTable().addMouseWheelListener(this);
            if (havePopupListener()) {
              addMouseListener(parent.getPopupListener());
            }
            haveGML = true;
          }
        } else {
          if (haveGML) {
            getJTable().removeMouseListener(gridmouselistener);
            getJTable().removeMouseMotionListener(gridmousemotionlistener);
            getJTable().removeMouseWheelListener(this);
            if (havePopupListener()) {
              removeMouseListener(parent.getPopupListener());
            }
            haveGML = false;
          }
        }
      }
      
      // On disable, gridmouselistener and the parent's popup listener are left out of the
      // snapshot, while every other listener returns. parent must be non-null here when v is
      // false.
      for (i=0; i < listeners.length; i++) {
        listener = listeners[i];
        if (v || listener != gridmouselistener && listener != parent.getPopupListener()) {
          getJTable().addMouseListener(listener);
        }
      }
      
      if (rowHeader != null && havePopupListener()) {
        if (v) {
          if (cornerUpLeft != null) {
            cornerUpLeft.addMouseListener(parent.getPopupListener());
          }
          rowHeader.addMouseListener(parent.getPopupListener());
        } else {
          if (cornerUpLeft != null) {
            cornerUpLeft.removeMouseListener(parent.getPopupListener());
          }
          rowHeader.removeMouseListener(parent.getPopupListener());
        }
      }
      
      // The header gets the same once-only guard, through haveHGML.
      if (jtH != null && gridmouselistenerH != null && gridmousemotionlistenerH != null) {
        if (v) {
          if (!haveHGML) {
            jtH.addMouseListener(gridmouselistenerH);
            jtH.addMouseMotionListener(gridmousemotionlistenerH);
            if (havePopupListener()) {
              jtH.addMouseListener(parent.getPopupListener());
            }          
            haveHGML = true;
          }
        } else {
          if (haveHGML) {
            jtH.removeMouseListener(gridmouselistenerH);
            jtH.removeMouseMotionListener(gridmousemotionlistenerH);
            if (havePopupListener()) {
              jtH.removeMouseListener(parent.getPopupListener());
            }
            haveHGML = false;
          }
        }
      }
      
    }
  }

  public void setFocusable(boolean b) {
    if ( getJTable() != null )
      getJTable().setFocusable( b );
  }
  
  public void requestFocus() {
    if ( getJTable() != null )
      getJTable().requestFocus();
  }

  /**
   * Returns 0 when there is no scroll pane or vertical scrollbar.
   */
  public int getScrollWidth() {
    javax.swing.JScrollBar jsbV = null;
    if (mainsrcpanel != null && (jsbV = mainsrcpanel.getVerticalScrollBar()) != null) {
      if (jsbV.getWidth() == 0) {
        /* larghezza di default se la scrollbar non e' ancora dimensionata */
        return 17;
      } else {
        return jsbV.getWidth();
      }
    } else {
      return 0;
    }
  }

  /**
   * Works from the font field, not f, so setFont assigns the field first. Rows, columns and column
   * sizes are recomputed once the table and row header have the new font.
   */
  private void intsetFont(com.veltera.gui.client.LocalFontCmp f) {
    if (table != null) {
      table.setFont(font.getFont());
      if (rowHeader != null) {
        rowHeader.setFont(font.getFont());
      }
      parent.setRowsCols();
      changeDisplayColumn = true;
      setColumnSize();      
      repaintTable();
    }
  }
  
  /**
   * Swing calls setFont while the JPanel is being constructed, before parent is set, so those
   * calls are ignored. An equal font skips the rebuild.
   */
  public void setFont(java.awt.Font f) {
    if (parent == null) {
      return;
    }
    LocalFontCmp tmpfont = new com.veltera.gui.client.swing.SwingFontCmp(parent.getGuiFactory(), f);
    if (font == null || !font.equals(tmpfont)) {
      font = tmpfont;
      intsetFont(font);
    }
  }
  
  public void setBackground(java.awt.Color c) {
    super.setBackground(c);
    if (table != null) {
      table.setBackground(c);
    }
    if (jtfed != null) {
      jtfed.setBackground(c);
    }
  }
  
  public void setForeground(java.awt.Color c) {
    super.setForeground(c);
    if (table != null) {
      table.setForeground(c);
    }
    if (jtfed != null) {
      jtfed.setForeground(c);
    }
  }
  
  public CorrespondingEvent getCorrespondingEvent(int m, int c, int r) {
    return new CorrespondingEvent(m, c, r);
  }

  public boolean finishentryok = true;

  public void sendRet(int msg, int col, int row, boolean conv) {
    sendRet(msg, col, row, conv, true);
  }

  public void sendRet(int msg, int col, int row) {
    sendRet(msg, col, row, true, true);
  }

  public void sendRet(int msg, int col, int row, boolean conv, boolean sendrra) {
    sendRet(msg, col, row, conv, sendrra, (Object) null);
  }

  /**
   * With conv set, col and row are view indices and are mapped to model indices first. The
   * record always carries them 1-based, so -1 becomes 0. The object is kept against the record,
   * so handleResponse gets it back with the answer; without sendrra the record is handled here as
   * if the server had answered 0.
   */
  public void sendRet(int msg, int col, int row, boolean conv, boolean sendrra, Object objcorr) {
    if (conv) {
      col = getModel().convertColumnIndexToModel(col);
      row = getAbsoluteRowNoHeaderModel(row);
    }
    RemoteRecordAccept rra = parent.buildRemoteRecord(msg, col + 1, row + 1, false, false);
    if (objcorr != null) {
      putInHashSaveKey(rra, objcorr);
    }
    if (sendrra) {
      sendRet(rra, msg);
    } else {
      handleResponse(0, rra);
    }
  }

  public void sendRet(int msg, int col, int row, Object obj) {
    RemoteRecordAccept rra = parent.buildRemoteRecord(msg, col + 1, row + 1, false, false);
    if (obj != null) {
      putInHashSaveKey(rra, obj);
    }
    sendRet(rra, msg);
  }

  /**
   * Every outgoing record marks the grid as waiting, and handleResponse clears that. Message
   * 16392 (begin entry) keeps the cell's value so the editor can put it back on 16394.
   */
  public void sendRet(RemoteRecordAccept rra, int msg) {
    enableSendRet = false;
    waitAnswer = true;
    if (msg == GuiDef.MSG_BEGIN_ENTRY) {
      GridCell gc = getValueAt(rra.getEventData2() - 1 - getNumColHeadings(), rra.getEventData1() - 1);
      if (gc != null && defEditor != null) {
        defEditor.setrestoreCellValue(gc.getText());
      }
    }
    if (msg == GuiDef.MSG_FINISH_ENTRY) {
      setFinishEntry(false);
      setWaitFinishEntry();
    }
    parent.sendRemoteRecord(rra);
  }

  private void stop(PagedEventDispatcher ped) {
    ped.stop();
  }

  private void restart(PagedEventDispatcher ped) {
    ped.restart();
  }

  /**
   * Permette di mantenere all'interno di una hashTable la risorsa SaveKey
   */
  public void putInHashSaveKey(Object key, Object value) {
    hashSaveKey.put(key, value);
  }
  /**
   * This is a one-shot read. The entry is removed, so a second call with the same key returns
   * null.
   */
  public Object getFromHashSaveKey(Object key) {
    Object Return = null;
    Return = hashSaveKey.get(key);
    hashSaveKey.remove(key);
    return Return;
  }

  private void exitEditorBody() {
    exitEditorBody((CorrespondingGOTOControl) null);
  }

  /**
   * A finish reason set earlier is kept, and only a missing one becomes "-2". The drag region is
   * cleared after editing stops.
   */
  private void exitEditorBody(CorrespondingGOTOControl cc) {
    if (getFinishReason() == null) {
      setFinishReason(String.valueOf(-2));
    }
    defEditor.fireEditingStopped(cc != null ? cc : (Object) null);
    setBeginDragRegion(-1, -1);
    repaintTable();
  }

  public boolean exitEditor(RemoteBaseGUIWindow rbgc) {
    boolean Return = true;    
    if (getJTable().isEditing()) {
      exitEditorBody();
    } else {
      setBeginDragRegion(-1, -1);
      repaintTable();
    }
    return Return;
  }
  
  /**
   * Returns false when the edit goes on, or when its end carries a pending move to rbgc, and true
   * otherwise. Editing goes on when rbgc is null, has no component, or is the editor's own
   * component.
   */
  public boolean exitEditor(RemoteBaseGUIControl rbgc, java.awt.event.MouseEvent me, com.veltera.gui.RemoteRecordAccept rra) {
    boolean Return = true;
    if (getJTable().isEditing()) {
      if (rbgc != null && this.defEditor != null && rbgc.getComponent() != null && rbgc.getComponent() != defEditor.getComponent()) {
        // A mouse event or record accept is wrapped with rbgc in a CorrespondingGOTOControl and
        // handed to fireEditingStopped.
        if (rbgc != null && (me != null || rra != null)) {
          exitEditorBody(new CorrespondingGOTOControl(rbgc, me, rra));
          Return = false;
        } else {
          exitEditorBody();
        }
      } else {
        Return = false;
      }
    } else {
      setBeginDragRegion(-1, -1);
      repaintTable();
    }
    return Return;
  }

  /**
   * prop_Y counts heading rows first, so with 1 heading row prop_Y 3 is data row 2. Heading cells
   * and cells beyond the built rows return null.
   */
  private GridCell intsetControlEditor(RemoteBaseGUIControl value) {
    GridCell Return = null;
    if (prop_Y >= getNumColHeadings()) {
      int aRow = prop_Y - getNumColHeadings();
      if (aRow < getRowCount() && prop_X < getDataColumnSize()) 
      {
        if ((Return = intgetValueAt(aRow, prop_X)) != null) 
        {
          Return.setCellEditor(value);
        }
      }
    }
    return Return;
  }

  /**
   * isControlEditor is set even when the coordinates are negative and nothing else happens. If the
   * cell does not exist yet and prop_NUM_ROWS > 0, rows are built and the lookup is retried once.
   * listEditor maps the control to its cell for destroyControlEditor.
   */
  public void setControlEditor(RemoteBaseGUIControl value) {
    GridCell agc = null;

    value.isControlEditor = true;
    if (prop_X < 0 || prop_Y < 0) {
      return;
    }
    if ((agc = intsetControlEditor(value)) == null) {
      if (prop_NUM_ROWS > 0) {
        /* la riga non esiste ancora: costruisco le righe e riprovo */
        buildNumRows();
        agc = intsetControlEditor(value);
      }
    }
    if (agc != null) {
      listEditor.put(value, agc);
    }
  }

  /**
   * Any edit in progress is stopped, even when value was never registered.
   */
  public void destroyControlEditor(RemoteBaseGUIControl value) {
    GridCell agc = (GridCell) listEditor.get(value);
    if (defEditor != null) {
      defEditor.superfireEditingStopped();
    }
    if (agc != null) {
      agc.setCellEditor((RemoteBaseGUIControl) null);
      listEditor.remove(value);
    }
  }

  private void debugcol() {
    javax.swing.table.TableColumnModel tcm = null;
    javax.swing.table.TableColumn column = null;
    tcm = getJTable().getColumnModel();
    for (int i = 0; i < tcm.getColumnCount(); i++) {
      column = tcm.getColumn(i);
      System.out.println("COLONNA ["+i+"] vale [" + column.hashCode()+"]");
    }
    System.out.println("");
  }

  /**
   * Returns 0 when AUTOTERMINATE is on and the column's DataType reports max length, 2 when the
   * char is accepted, and 1 when it is rejected. colCell is a model index and dataType is indexed
   * by it.
   */
  public int charInDataType(int colCell, char c, int offset, int len,
      boolean checklen)
  {
    int Return = 1;
    boolean ret = true;
    /**
     * Devo mappare la colCell in colModel, perche' la "colCell" potrebbe essere
     * stata reordinata...
     */
    int colModel = getJTable().convertColumnIndexToView(colCell);
    // Width is read at the view position, because the column may have been moved.
    int colModelLen = getColWidthInChar(colModel);
    if (colCell < dataType.size()) {
      DataType dt = (DataType) dataType.elementAt(colCell);
      if (dt != null) {
        if (style_AUTOTERMINATE && dt.isMaxlen(len))
          return 0;
        ret = dt.checkDatatType(c, offset, len);
      }
    } else {
      // Without a DataType only the length counts, and only when checklen is set. With width 10,
      // len 10 gives 1 and len 9 gives 2.
      if (checklen && len >= colModelLen) {
        ret = false;
      }
    }
    if (ret) {
      Return = 2;
    } else {
      Return = 1;
    }
    return Return;
  }

  /**
   * Columns at or past dataType.size() always give false, whatever len is.
   */
  public boolean charInDataTypeUpper(int colCell, int offset, int len) {
    boolean Return = true;
    int colModelLen = getColWidthInChar(getJTable().convertColumnIndexToView(colCell));
    if (colCell < dataType.size()) {
      DataType dt = (DataType) dataType.elementAt(colCell);
      return dt.checkDatatTypeUpper(offset, len);
    } else {
      if (len >= colModelLen) {
        Return = false;
      } else {
        Return = false;
      }
    }
    return Return;
  }
  
  public boolean charInDataTypeLower(int colCell, int offset, int len) {
    boolean Return = true;
    int colModelLen = getColWidthInChar(getJTable().convertColumnIndexToView(colCell));
    if (colCell < dataType.size()) {
      DataType dt = (DataType) dataType.elementAt(colCell);
      return dt.checkDatatTypeLower(offset, len);
    } else {
      if (len >= colModelLen) {
        Return = false;
      } else {
        Return = false;
      }
    }
    return Return;
  }

  /**
   * Builds the 1-based starting offsets of the columns in characters. Widths 5 and 8 give "1 6
   * 14". Entry 0 of displayColumn belongs to the row header, hence size() - 1.
   */
  public String getDisplayColumns() {
    String Return = "1";
    int offset = 1;
    int numcol = getJTable().getColumnCount();
    
    for (int i = 0; i < numcol && i < displayColumn.size() - 1; i++) {
        int idx = getJTable().convertColumnIndexToView(i);
        offset += getColWidthInChar(idx);
        Return += " " + offset;
    }
    return Return;
  }

  /**
   * Gives the 1-based model index at each view position. With the first two of three columns
   * swapped the result is "2 1 3".
   */
  public String getReorderingColIndex() {
    String Return = "";
    int numcol = getJTable().getColumnCount();

    for (int i = 0; i < numcol; i++) {
      int temp = getJTable().convertColumnIndexToModel(i);
      temp++;
      Return += temp;
      if (i + 1 < numcol) {
          Return += " ";
      }
    }
    return Return;
  }

  public void setReorderingColumns(String[] v) 
  {
    if (!style_REORDERING_COLUMNS) {
      return;
    }
    
    // During mass update the order is only stored in rca.
    if (prop_MASS_UPDATE == 1) {
      rca = v;
      return;
    }
    
    int value = 0;
    int valueold = 0;
    // Entries are compared as numbers, so "07" matches "7". A non-numeric entry throws
    // NumberFormatException.
    if (v.length == reorderingColumns.size()) {
      for (int i = 0; i < v.length; i++) {
        value = Integer.parseInt(v[i]);
        valueold = Integer.parseInt((String) reorderingColumns.elementAt(i));
        if (value != valueold) {
          changeReorderingColumns = true;
          break;
        }
      }
    } else {
      changeReorderingColumns = true;
    }
    
    if (changeReorderingColumns) {
      reorderingColumns.removeAllElements();
      for (int i = 0; i < v.length; i++) {
        value = Integer.parseInt(v[i]);
        // Entries are stored normalized, so "07" is kept as "7".
        reorderingColumns.addElement(new Integer(value).toString());
      }
      buildReorderingColumns();      
    }
  }

  public void setReorderingColumns(int value) 
  {
    if (!style_REORDERING_COLUMNS) {
      return;
    }
    changeReorderingColumns = true;
    // 0 empties the list without touching the columns. Any other value appends one 1-based model
    // index and reapplies the whole list.
    if (value == 0) {
      reorderingColumns.removeAllElements();
    } else {
      reorderingColumns.addElement(new Integer(value).toString());
      buildReorderingColumns();
    }
  }

  /**
   * Entry i of reorderingColumns is the 1-based model index to show at view position i. That
   * column is found by its current view position and moved to i, so "3 1 2" first moves model
   * column 2 to position 0. Non-numeric entries are skipped, and moves beyond the column count are
   * ignored.
   */
  private void buildReorderingColumns() {
    javax.swing.table.TableColumnModel columnModel = getJTable().getColumnModel();
    int count;
    int v1;
    int idx;
    count = 0;
    int colcount = columnModel.getColumnCount();
    for (int i = 0; i < reorderingColumns.size(); i++) {
      boolean error = false;
      v1 = -1;
      try {
        v1 = Integer.parseInt((String) reorderingColumns.elementAt(i))-1;
      } catch (NumberFormatException e) {
        error = true;
      }
      if (!error) {
        idx = 0;
        while (idx < reorderingColumns.size() && v1 != getJTable().convertColumnIndexToModel(idx)) {
          idx++;
        }
        if (idx < colcount && i < colcount) {
          columnModel.moveColumn(idx, i);
        }
      }
    }
  }
  
  public void setToolTipText(String s) {
    if (table != null) {
      table.setToolTipText(s);
    }
  }

  private GridCell setCellColor(int aRow, int aCol, int c, boolean isfg, boolean isback, boolean isrgb) {
    GridCell gc = null;
    com.veltera.gui.ColorCmp cc = null;
    if (aRow < getRowCount() && aCol < getDataColumnSize()) 
    {
      if ((gc = intgetValueAt(aRow, aCol)) != null) 
      {
        if (isfg || isback || isrgb) {
          cc = gc.getCellColor();
        }
        gc.setCellColor(setColor(cc, c, isfg, isback, isrgb), c, (isfg || isback));
      }
    }
    return gc;
  }  
  
  /**
   * prop_Y and prop_X the correct cell, value must be the complex color
   **/
  private GridCell intsetCellColor(int value, boolean isfg, boolean isback, boolean isrgb) {
    GridCell Return = null;
    com.veltera.gui.ColorCmp cc = null;
    if (prop_Y < getNumColHeadings()) {
      if ((Return = (GridCell) getValueAtHead(prop_Y, prop_X)) != null) {
        if (isfg || isback || isrgb) {
          cc = Return.getCellColor();
        }
        Return.setCellColor(setColor(cc, value, isfg, isback, isrgb), value, (isfg || isback));
        repaintHeader();
      }
    } else {
      if ((Return = setCellColor(prop_Y - getNumColHeadings(), prop_X, value, isfg, isback, isrgb)) != null) {
        privatefireTableCellUpdated((prop_Y - getNumColHeadings()), prop_X);
        repaintTable();
      }
    }
    return Return;
  }

  /**
   * Negative coordinates are ignored. A missing cell is retried once after buildNumRows, when
   * prop_NUM_ROWS > 0.
   */
  public void setCellColor(int value, boolean isfg, boolean isback, boolean isrgb) {
    GridCell agc = null;
    if (prop_X < 0 || prop_Y < 0) {
      return;
    }
    if ((agc = intsetCellColor(value, isfg, isback, isrgb)) == null) {
      if (prop_NUM_ROWS > 0) {
        /* la riga non esiste ancora: costruisco le righe e riprovo */
        buildNumRows();
        agc = intsetCellColor(value, isfg, isback, isrgb);
      }
    }
  }
  
  /**
   * isfg is passed true by all four cell variants. isback selects background and isrgb the RGB
   * form.
   */
  public void setCellBackgroundColor(int value) {
    setCellColor(value, true, true, false);
  }

  public void setCellForegroundColor(int value) {
    setCellColor(value, true, false, false);
  }

  public void setCellBackgroundRGBColor(int value) {
    setCellColor(value, true, true, true);
  }

  public void setCellForegroundRGBColor(int value) {
    setCellColor(value, true, false, true);
  }
  
  public void setColumnBackgroundColor(int value) {
    ElemAttributes Return = null;
    if ((Return = getBuildEA(prop_X, scrAttrCOLUMN)) != null) {
      Return.setColor(setColor(Return.getColor(), value, true, false), value, true);
      myfireTableColumnsUpdated(prop_X, prop_X);
    }
  }
  
  public void setColumnForegroundColor(int value) {
    ElemAttributes Return = null;
    if ((Return = getBuildEA(prop_X, scrAttrCOLUMN)) != null) {
      Return.setColor(setColor(Return.getColor(), value, false, false), value, true);
      myfireTableColumnsUpdated(prop_X, prop_X);
    }
  }
  
  public void setColumnBackgroundRGBColor(int value) {
    ElemAttributes Return = null;
    if ((Return = getBuildEA(prop_X, scrAttrCOLUMN)) != null) {
      Return.setColor(setColor(Return.getColor(), value, true, true), value, true);
      myfireTableColumnsUpdated(prop_X, prop_X);
    }
  }
  
  public void setColumnForegroundRGBColor(int value) {
    ElemAttributes Return = null;
    if ((Return = getBuildEA(prop_X, scrAttrCOLUMN)) != null) {
      Return.setColor(setColor(Return.getColor(), value, false, true), value, true);
      myfireTableColumnsUpdated(prop_X, prop_X);
    }
  }
  
  public void setCursorBackgroundColor(int value) {
    // Set back to the field's initial -1, since colorCURSOR now holds the colour directly. The
    // other cursor, row cursor, divider, drag and end setters follow the same rule.
    prop_CURSOR_COLOR = -1;
    colorCURSOR = setColor(colorCURSOR, value, true, false);
    repaintTable();
  }
  
  public void setCursorForegroundColor(int value) {
    prop_CURSOR_COLOR = -1;
    colorCURSOR = setColor(colorCURSOR, value, false, false);
    repaintTable();
  }
  
  public void setCursorBackgroundRGBColor(int value) {
    prop_CURSOR_COLOR = -1;
    colorCURSOR = setColor(colorCURSOR, value, true, true);
    repaintTable();
  }

  public void setCursorForegroundCRGBolor(int value) {
    prop_CURSOR_COLOR = -1;
    colorCURSOR = setColor(colorCURSOR, value, false, true);
    repaintTable();
  }

  public void setRowCursorBackgroundColor(int value) {
    prop_ROW_CURSOR_COLOR = -1;
    colorROW_CURSOR = setColor(colorROW_CURSOR, value, true, false);
    repaintTable();
  }
  
  public void setRowCursorForegroundColor(int value) {
    prop_ROW_CURSOR_COLOR = -1;
    colorROW_CURSOR = setColor(colorROW_CURSOR, value, false, false);
    repaintTable();
  }
  
  public void setRowCursorBackgroundRGBColor(int value) {
    prop_ROW_CURSOR_COLOR = -1;
    colorROW_CURSOR = setColor(colorROW_CURSOR, value, true, true);
    repaintTable();
  }

  public void setRowCursorForegroundRGBColor(int value) {
    prop_ROW_CURSOR_COLOR = -1;
    colorROW_CURSOR = setColor(colorROW_CURSOR, value, false, true);
    repaintTable();
  }

  public void setDividerRGBColor(int value) {
    prop_DIVIDER_COLOR = -1;
    if (value == 0) {
      value = 1;
    }
    colorDIVIDER = setColor(colorDIVIDER, value, false, true);
    repaintTable();
  }
  
  public void setDragBackgroundColor(int value) {
    prop_DRAG_COLOR = -1;
    colorDRAG = setColor(colorDRAG, value, true, false); 
    repaintTable();
  }
  
  public void setDragForegroundColor(int value) {
    prop_DRAG_COLOR = -1;
    colorDRAG = setColor(colorDRAG, value, false, false);
    getJTable().repaint();
  }
  
  public void setDragBackgroundRGBColor(int value) {
    prop_DRAG_COLOR = -1;
    colorDRAG = setColor(colorDRAG, value, true, true);
    repaintTable();
  }

  public void setDragForegroundRGBColor(int value) {
    prop_DRAG_COLOR = -1;
    colorDRAG = setColor(colorDRAG, value, false, true);
    repaintTable();
  }
  
  /**
   * The viewport and the header take the foreground part of colorEND. jtH must be set whenever
   * mainsrcpanel is.
   */
  public void setEndRGBColor(int value) {
    prop_END_COLOR = -1;
    colorEND = setColor(colorEND, value, false, true);
    if (mainsrcpanel != null) {
      mainsrcpanel.getViewport().setBackground(parent.getColor(colorEND.getForeground()));
      jtH.setBackground(parent.getColor(colorEND.getForeground()));
    }
  }
    /**
     * 
     * @param value valore colore sfondo header
     */
    public void setHeadingBackgroundColor(int value) {
        prop_HEADING_COLOR = -1;
        // The third argument of setColor selects background (true) or foreground. The fourth tells
        // whether value is an RGB value.
        colorHEADING = setColor(colorHEADING, value, true, false);
        repaintHeader();
    }

    /**
     * 
     * @param value valore colore testo header
     */
    public void setHeadingForegroundColor(int value) {
        prop_HEADING_COLOR = -1;
        colorHEADING = setColor(colorHEADING, value, false, false);
        repaintHeader();
    }

    /**
     * 
     * @param value valore colore RGB sfondo testa header
     */
    public void setHeadingBackgroundRGBColor(int value) {
        prop_HEADING_COLOR = -1;
        colorHEADING = setColor(colorHEADING, value, true, true);
        repaintHeader();
    }

    /**
     * 
     * @param value valore colore RGB colore testa
     */
    public void setHeadingForegroundRGBColor(int value) {
        prop_HEADING_COLOR = -1;
        colorHEADING = setColor(colorHEADING, value, false, true);
        repaintHeader();
    }

    /**
     * 
     * @param value valore colore RGB colore divisotio header
     */
    public void setHeadingDividerRGBColor(int value) {
        prop_HEADING_DIVIDER_COLOR = -1;
        // A zero is passed on as 1, so setColor never receives 0 for the divider.
        if(value == 0) value = 1;
        colorHEADING_DIVIDER = setColor(colorHEADING_DIVIDER, value, false, true);
        repaintHeader();
    }


    /**
     * 
     * @param value valore colore sfondo regione
     */
    public void setRegionBackgroundColor(int value) {
        prop_REGION_COLOR = -1;
        colorREGION = setColor(colorREGION, value, true, false);
        intsetAreaRegion(value);
        repaintTable();
    }

    /**
     * 
     * @param value valore colore testo regione
     */
    public void setRegionForegroundColor(int value) {
        prop_REGION_COLOR = -1;
        colorREGION = setColor(colorREGION, value, false, false);
        intsetAreaRegion(value);
        repaintTable();
    }

    /**
     * 
     * @param value valore colore RGB sfondo regione
     */
    public void setRegionBackgroundRGBColor(int value) {
        prop_REGION_COLOR = -1;
        colorREGION = setColor(colorREGION, value, true, true);
        intsetAreaRegion(value);
        repaintTable();
    }

    /**
     * 
     * @param value valore colore RGB testo regione
     */
    public void setRegionForegroundRGBColor(int value) {
        prop_REGION_COLOR = -1;
        colorREGION = setColor(colorREGION, value, false, true);
        intsetAreaRegion(value);
        repaintTable();
    }

    public void setRowBackgroundColor(int value) {
        ElemAttributes result = null;
        // Acts on row prop_Y. If getBuildEA returns null, nothing changes and nothing is
        // repainted.
        if((result = getBuildEA(prop_Y, scrAttrROW)) != null) {
            result.setColor(setColor(result.getColor(), value, true, false), value, true);
            myfireTableRowsUpdated(prop_Y,prop_Y);
        }
    }

    public void setRowForegroundColor(int value) {
        ElemAttributes result = null;
        if((result = getBuildEA(prop_Y, scrAttrROW)) != null) {
            result.setColor(setColor(result.getColor(), value, false, false), value, true);
            myfireTableRowsUpdated(prop_Y,prop_Y);
        }
    }

    public void setRowBackgroundRGBColor(int value) {
        ElemAttributes result = null;
        if((result = getBuildEA(prop_Y, scrAttrROW)) != null) {
            result.setColor(setColor(result.getColor(), value, true, true), value, true);
            myfireTableRowsUpdated(prop_Y,prop_Y);
        }
    }

    public void setRowForegroundRGBColor(int value) {
        ElemAttributes result = null;
        if((result = getBuildEA(prop_Y, scrAttrROW)) != null) {
            result.setColor(setColor(result.getColor(), value, false, true), value, true);
            myfireTableRowsUpdated(prop_Y,prop_Y);
        }
    }

    public void setRowBackgroundColorPattern(int value) {
        boolean isrgb = false;
        // A negative value is taken as RGB, any other as a palette colour. The single-value form
        // appends to the pattern; the array form below replaces it.
        if(value < 0) isrgb = true;
        ElemAttributes ea = new ElemAttributes();
        ea.setColor(setColor(ea.getColor(), value, true, isrgb), value, true);
        colorROW_PATTERN_BACKGROUND.add(ea);
        repaintTable();
    }

    public void setRowBackgroundColorPattern(String[] v) {
        int value = 0;
        boolean isrgb = false;
        ElemAttributes ea = null;
        // The pattern is cleared before parsing. A string that is not an integer throws
        // NumberFormatException and leaves only the entries parsed so far.
        colorROW_PATTERN_BACKGROUND.removeAllElements();
        for(int i = 0; i < v.length; i++) {
            value = Integer.parseInt(v[i]);
    		if(value < 0) { isrgb = true; } else { isrgb = false; }
    		ea = new ElemAttributes();
    		ea.setColor(setColor(ea.getColor(), value, true, isrgb), value, true);
    		colorROW_PATTERN_BACKGROUND.add(ea);
        }
        repaintTable();
    }

    public void setRowForegroundColorPattern(int value) {
        boolean isrgb = false;
        if(value < 0) isrgb = true;
        ElemAttributes ea = new ElemAttributes();
        ea.setColor(setColor(ea.getColor(), value, false, isrgb), value, true);
        colorROW_PATTERN_FOREGROUND.add(ea);
        repaintTable();
    }

    public void setRowForegroundColorPattern(String[] v) {
        int value = 0;
        boolean isrgb = false;
        ElemAttributes ea = null;
        colorROW_PATTERN_FOREGROUND.removeAllElements();
        for(int i = 0; i < v.length; i++) {
            value = Integer.parseInt(v[i]);
    		if(value < 0) { isrgb = true; } else { isrgb = false; }
    		ea = new ElemAttributes();
    		ea.setColor(setColor(ea.getColor(), value, false, isrgb), value, true);
    		colorROW_PATTERN_FOREGROUND.add(ea);
        }
        repaintTable();
    }

    private boolean backIntensity;
    private boolean foreIntensity;

    public void setBackIntensity(boolean b) {
        backIntensity = b; 
    }
    
    public void setForeIntensity(boolean b) {
        foreIntensity = b;
    }

    /**
     * Falls back to the grid-wide flag when the colour is null or has no background of its own.
     */
    public boolean getBackIntensity(ColorCmp c) {
        if(c == null || !c.isBackgroundSet())
            return backIntensity;
        else
            return c.isBackIntensitySet();
    }

    public boolean getForeIntensity(ColorCmp c) {
        if(c == null || !c.isForegroundSet())
            return foreIntensity;
        else
            return c.isForeIntensitySet();
    }

    /**
     * Repaints every cell of columns colstart..colend inclusive, for every row in gridarray.
     */
    private void myfireTableColumnsUpdated(int colstart, int colend) {
        resizeandrepaintHeader();
	    for(int j = colstart; j <= colend; j++) {
	        for(int i = 0; i < gridarray.size(); i++) {
	            privatefireTableCellRepaint(i, j);
	        }
	    }
    }

    /**
     * Rows include heading rows and are shifted to data rows. With 1 heading row, rows 3..5 become
     * data rows 2..4. Heading rows alone only refresh the header.
     */
    private void myfireTableRowsUpdated(int rowstart, int rowend) {
        resizeandrepaintHeader();
	    if(rowstart >= getNumColHeadings()) {
            privatefireTableRowsUpdated(rowstart-getNumColHeadings(), rowend-getNumColHeadings());
	    }
    }

    /**
     * Riadattamento e ridipingimento dell'header
     */
    public void resizeandrepaintHeader() {
        JTableHeader jth;
        // Nothing is done while prop_MASS_UPDATE is non-zero, and the skipped work is not recorded
        // here.
        if(prop_MASS_UPDATE == 0) {
            jth = getJTable().getTableHeader();
	        if(jth != null) {
	            // A header with no parent is attached to its viewport before it is used.
	            if(jth.getParent() == null) {
	 	        	setViewportForHeader();
	            }
	            // The header is removed when there are no heading rows and COLUMN_HEADINGS is off.
	            // Later calls then find no header and skip this block.
	            if(getNumColHeadings() == 0 && !style_COLUMN_HEADINGS) {
	            	getJTable().setTableHeader(null);
	            } else {
	                jth.resizeAndRepaint();
        	        setULC();
                    if(rowHeader != null) rowHeader.repaint();
	            }
	        }
        }
    }

    /**
     * Remetti a posto l'header
     */
    private void repaintHeader() {
    	JTableHeader jth = null;
        if(prop_MASS_UPDATE == 0) {
        	if(getJTable() != null && (jth = getJTable().getTableHeader()) != null) {
        		if(jth.getParent() == null) {
        			setViewportForHeader();
        		}
        		jth.repaint();
        	}
            // Runs even when the table or its header is absent.
            setULC();
            if(rowHeader != null) rowHeader.repaint();
	    	if(cornerUpLeft != null) cornerUpLeft.repaint();
        }  
    }

    /**
     * Remetti a posto la tabella
     */
    private void repaintTable() {
        if(prop_MASS_UPDATE == 0) {
        	if(getJTable() != null) getJTable().repaint();
	    	if(rowHeader != null) rowHeader.repaint();
	    	if(cornerUpLeft != null) cornerUpLeft.repaint();
        }
    }

    
    public boolean isDraggedOver(int x, int y, int numcol, int numrow, boolean isHeader, MouseEvent evt) {
        boolean result = false;
        Rectangle rect = internalgetBounds();
        // Height of all heading rows. For 2 headings, rows of 20 and dividers of 1, this is 42.
        int heightheaderH =  getNumColHeadings() *(getRowHeightData()+getRowHeightDividers());
        JScrollBar jsbH = mainsrcpanel.getHorizontalScrollBar();
        JScrollBar jsbV = mainsrcpanel.getVerticalScrollBar();
        int valh = 0;
        int valv = 0;
        if(jsbH != null) {
            valh = jsbH.getValue();
        }
        if(jsbV != null) {
            valv = jsbV.getValue();
        }

        // The drag is outside the top when a header point has y < 0, or a data point lies above
        // the scroll value less the heading height. With scroll 100 and heading height 42, any y <
        // 58 counts.
        if((isHeader && y < 0) || !isHeader && y  < valv - heightheaderH) {
            result = true;
            if(style_PAGED) {
		        // In paged mode a page request is sent only when prop_FILE_POS is neither of these
		        // two values and no answer is pending.
		        if(prop_FILE_POS != GuiDef.PAGED_AT_START && prop_FILE_POS != GuiDef.PAGED_EMPTY) {
		            if(!waitAnswer) sendRet(GuiDef.MSG_PAGED_PREV,-1, getFilePos(GuiDef.MSG_PAGED_PREV)-1, evt);
                }
            } else {
		        // In non-paged mode the target moves one row up. A protected target is replaced by
		        // the result of getnextRowNoJump.
		        if(numrow > getNumColHeadings()+1) {
		            numrow--;
	                if(jumpCell(numrow, numcol) == PROT_JUMP) {
	                    RowCol rc = getnextRowNoJump(numrow, numcol);
	                    numrow = rc.r;
	                    numcol = rc.c;
	                }
		        }
            }
        } else if(y > rect.height + valv - heightheaderH) {
            result = true;
            if(style_PAGED) {
                if(prop_FILE_POS != GuiDef.PAGED_AT_END && prop_FILE_POS != GuiDef.PAGED_EMPTY) {
	                if(!waitAnswer) sendRet(GuiDef.MSG_PAGED_NEXT,-1, getFilePos(GuiDef.MSG_PAGED_NEXT)-1, evt);
                }
            } else {
	            // The target moves down only while it is before the last row, counting heading
	            // rows.
	            if(numrow < getRowCount()+getNumColHeadings()-1) {
	                numrow++;
		            if(jumpCell(numrow, numcol) == PROT_JUMP) {
		              RowCol rc = getnextRowNoJump(numrow, numcol);
	                  numrow = rc.r;
	                  numcol = rc.c;
		            }
	            }
            }
        }
        // Drag events are sent only in non-paged mode and only when the pointer left the visible
        // area.
        if(result && !style_PAGED) {
            boolean isHeaderLoc = isHeader;
            int dragtype = 0;
            if (isInHeader(numrow, numcol)) isHeaderLoc = true; 
        	dragtype = getBeginDrag();
        	// changeRowColDragged gets the model column, and events follow only when it returns
        	// true. Drag type 10 sends nothing. Drag type 20 sends a row event with column 0.
        	if(changeRowColDragged(numrow, getJTable().getMyModel().convertColumnIndexToModel(numcol)) && dragtype != CURRENT_DRAG_HEAD_HORZ) {
                if (dragtype == CURRENT_DRAG_HEAD_VERT) {
                    sendRetDragEvent(GuiDef.MSG_HEADING_DRAGGED, 0, numrow, 0, numrow);
                } else {
                    // Cell drags move the stored cursor and send view and model coordinates. This
                    // is skipped on heading cells and while a cell is being edited.
                    if(!isHeaderLoc && !getJTable().isEditing() ) {
                        int numcolmodem = getJTable().getMyModel().convertColumnIndexToModel(numcol);
                	    setLastColCursor(numcolmodem);
                	    setLastRowCursor(numrow);
                        sendRetDragEvent(GuiDef.MSG_GOTO_CELL_DRAG, numcol, numrow, numcolmodem, getAbsoluteRowNoHeaderModel(numrow));
                    }
                }
            }
        }
        return result;
    }
    

    /**
     * Ritorna il tipo di protezione della cella richiesta
     */
    public int jumpCell(int r, int c) {
       // r counts heading rows and c is a view column. Both are converted to the model before the
       // protection lookup; 2 means protected.
       int colok = getJTable().convertColumnIndexToModel(c);
       return intgetCellProtection(getAbsoluteRowNoHeaderModel(r), colok);
    }
  
    /**
     * Ritorna la prima colonna della riga startrow non protetta
     * Se ci sono problemi ritorna la colonna da dove era iniziata la ricerca
     */
    private int getfirstColNoJump(int startrow, int col) {
      boolean loop = true;
      int startcol = 0;
      int numcol = getJTable().getColumnCount(); 
      
       // The search starts at column 1 when row headings are shown with more than one data column,
       // so the heading column is skipped.
       if(style_ROW_HEADINGS && getDataColumnSize() > 1 ) startcol = 1;
       do {
         if(jumpCell(startrow+getNumColHeadings(), startcol) == PROT_JUMP /* cella protetta */) {
           startcol++;
         } else {
           loop = false;
         }
         // On reaching the last column the search gives up and returns col.
         if(startcol == numcol - 1) {
           loop = false;
           startcol = col;
         }
       } while(loop);
       return startcol;
    }
  
    /**
     * Ritorna l'ultima colonna della riga startrow non protetta
     * Se ci sono problemi ritorna la colonna da dove era iniziata la ricerca
     */
    private int getlastColNoJump(int startrow, int col) {
      boolean loop = true;
      int startcol = getJTable().getColumnCount() - 1;
      int endcol = 0;
       // The heading column is the lower bound when row headings are shown. Going past it returns
       // col.
       if(style_ROW_HEADINGS && getDataColumnSize() > 1 ) endcol = 1;
       do {
         if(jumpCell(startrow+getNumColHeadings(), startcol) == PROT_JUMP /* cella protetta */) {
           startcol--;
         } else {
           loop = false;
         }
         if(startcol == endcol - 1) {
           loop = false;
           startcol = col;
         }
       } while(loop);
       return startcol;
    }
  
    /**
     * Ritorna la prima riga della colonna startcol non protetta
     * Se ci sono problemi ritorna la riga da dove era iniziata la ricerca
     */
    private int getfirstRowNoJump(int row, int startcol) {
      boolean loop = true;
      int startrow = 0;
      // startrow is a data row. Reaching the last data row returns row unchanged.
      int numrow = getRowCount();
  
       do {
         if(jumpCell(startrow+getNumColHeadings(), startcol) == PROT_JUMP /* cella protetta */) {
           startrow++;
         } else {
           loop = false;
         }
         if(startrow == numrow - 1) {
           loop = false;
           startrow = row;
         }
       } while(loop);
       return startrow;
    }
  
    /**
     * Ritorna l'ultima riga della colonna startcol non protetta
     * Se ci sono problemi ritorna la riga da dove era iniziata la ricerca
     */
    private int getlastRowNoJump(int row, int startcol) {
      boolean loop = true;
      int startrow = getRowCount()-1;
       do {
         if(jumpCell(startrow+getNumColHeadings(), startcol) == PROT_JUMP /* cella protetta */) {
            startrow--;
         } else {
           loop = false;
         }
         // Reaching data row 0 returns row unchanged.
         if(startrow == 0) {
           loop = false;
           startrow = row;
         }
       } while(loop);
       return startrow;
    }
  
    /**
     * Ritorna la prossima cella non protetta nella direzione precedente
     * Se ci sono problemi ritorna la cella da dove era iniziata la ricerca
     */
    public RowCol getprevRowNoJump(int row, int col) {
       RowCol result= new RowCol();
       boolean loop = true;
       getRowCount();
       int startrow = row;
       int startcol = col;
       int numcol = getJTable().getColumnCount();
       // The column always restarts at the first data column, not at col. The walk goes right
       // along a row and moves to the previous row after its last column.
       if(style_ROW_HEADINGS && getDataColumnSize() > 1 ) startcol = 1;
       do {
         if(jumpCell(startrow+getNumColHeadings(), startcol) == PROT_JUMP /* cella protetta */) {
           if(startcol == numcol - 1) {
             startrow--;
             if(style_ROW_HEADINGS && getDataColumnSize() > 1 ) startcol = 1;
             else startcol = 0;
           } else  startcol++;
         } else {
           loop= false;
         }
         // On reaching row 0 at the last column, the original (row, col) is returned.
         if(startrow == 0 && startcol == numcol - 1) {
           loop = false;
           startrow = row;
           startcol = col;
         }
       } while(loop);
       result.r = startrow;
       result.c = startcol;
       return result;
    }
  
    /**
     * Ritorna la prossima cella non protetta nella direzione successiva
     * Se ci sono problemi ritorna la cella da dove era iniziata la ricerca
     */
    public RowCol getnextRowNoJump(int row, int col) {
       RowCol result= new RowCol();
       boolean loop = true;
       int startrow = row;
       int numrow = getRowCount();
       int startcol = col;
       int numcol = getJTable().getColumnCount();
       // Same walk as above, moving to the next row after the last column. It gives up at the last
       // row and last column, returning (row, col).
       if(style_ROW_HEADINGS && getDataColumnSize() > 1 ) startcol = 1;
       do {
         if(jumpCell(startrow+getNumColHeadings(), startcol) == PROT_JUMP /* cella protetta */) {
           if(startcol == numcol - 1) {
             startrow++;
             if(style_ROW_HEADINGS && getDataColumnSize() > 1 ) startcol = 1;
             else startcol = 0;
           } else  startcol++;
         } else {
           loop= false;
         }
         if(startrow == numrow - 1 && startcol == numcol - 1) {
           loop = false;
           startrow = row;
           startcol = col;
         }
       } while(loop);
       result.r = startrow;
       result.c = startcol;
       return result;
    }
 
// ---------------------------  Protection Info ----------------------------
    /**
     * Definisce il tipo di protezione sulla colonna 0 per le COLUMNS e sulla riga 0 per le ROWS
     * 
     * @param p definisce il tipo di protezione sulla colonna 0
     */
    public void setProtection(int p) {
       prop_PROTECTION = p;
    }
  /**
    * Ritorna il tipo di protezione sulla colonna 0
    * @return int   
    */
    public int getProtection() {
      return prop_PROTECTION;
    }

    /**
     * 
     * @param numCol indice sul titolo colonne della colonna che richiede l'icona di ordinamento
     * @return  icona dall'ordinamento (crescente o decrescente) oppure null
     */
    public Icon getColumnSortIcon(int numCol, int sz) {
        Icon result = null;
        // An icon is returned only for sortable grids with a sorter. Otherwise it is null.
        if (style_SORTABLE_COLUMNS && sorter != null) {
            result = sorter.getColumnSortIcon(numCol, sz);
        }
        return result;
    }

    /**
     * Listeners go to the inner table once it exists, and to the panel before that. A listener
     * must be removed from the same target it was added to.
     */
    public void addMouseListener(MouseListener l) {
    	if(table != null) table.addMouseListener(l);
    	else super.addMouseListener(l);
    }
    
    public void removeMouseListener(MouseListener l) {
    	if(table != null) table.removeMouseListener(l);
    	else super.removeMouseListener(l);
    }
    
    public GridModel getModel() {
        return getJTable().getMyModel();
    }
    
    public GridModel getDataModel() {
        return dataModel;
    }

    
    /**
     * Order matters: column sizes are set after the structure change and before the header is
     * resized. The cursor returns to 0,0 with initCursorPosition set.
     */
    public void intfireTableStructureChanged() {
    	privatefireTableStructureChanged(); 
        changeDisplayColumn = true;
        setColumnSize();
        resizeandrepaintHeader();
        initCursorPosition = true;
        setCursorPosition(0,0);
    }
    
    public void fireTableStructureChanged() {
    	// The work runs in launch() of an IsguiWorker rather than in the calling thread.
    	new IsguiWorker(true) {
    		public void launch() {
    			GridViewS.this.intfireTableStructureChanged();
    		}
    	}.start();
    }
    
    public GridCellRenderer getGridViewSDefRenderer() {
        return defRenderer;
    }
    
    public GridCellEditor getGridViewSDefEditor() {
        return defEditor;
    }
    
    /**
     * Heading rows are returned unchanged, and data rows are mapped through the model. With 2
     * heading rows, view row 5 is data row 3; if that maps to model row 7, the result is 9.
     */
    public int getAbsoluteRowNoHeaderModel(int y) {
        int result = y;
        if(y >= getNumColHeadings()) {
            result = getAbsoluteRowModel(y - getNumColHeadings());
            result += getNumColHeadings();
        }
        return result;
    }


    private int getAbsoluteRowModel(int y) {
        int result = y;
    	result = getModel().convertRowIndexToModel(y);
        return result;
    }


    /**
     * Unlike getAbsoluteRowNoHeaderModel, heading rows are converted here too.
     */
    private int getAbsoluteRowNoHeaderView(int y) {
        int result = y - getNumColHeadings();
        result = getModel().convertRowIndexToView(result);
        result += getNumColHeadings();
        return result;
    }
    
    private GridCell intgetValueAt(int r, int c) {
    	return (GridCell)getDataModel().getValueAt(r, c);
    }

    /**
     * Mostra o nasconde righe/colonne a partire dalla cella indicata
     * @param r riga relativa alla view
     * @param c colonna relativa alla view
     */
    public void showHideRowsCols(int r, int c) {
        if(hiderowscols != null) {
            int rowm = getAbsoluteRowNoHeaderModel(r);
            int colm = getModel().convertColumnIndexToModel(c);
            hiderowscols.showHideRowsCols(rowm, colm);
        }
    }

    private void setFinishEntry(boolean b) {
        // jtH is refreshed from the table here. addPopupListener attaches to the header only after
        // jtH has been set.
        jtH = table.getTableHeader();
        if(style_REORDERING_COLUMNS && jtH != null) jtH.setReorderingAllowed(b);
    }

	public void setSortData(String sd) {
		if(sorter != null) sorter.setSortData(sd);
	}
	
	public String getSortData() {
		String result = "";
		if(sorter != null) result = sorter.getSortData();
		return result;
	}
	
    public boolean havePopupListener() {
        return parent.havePopupListener();
    }
    
    private void setCellEditorValue(GridCell gc, String value, int col, int row) {
 	   // The editor is updated only when it shows this GridCell, or sits at (row, col) with both
 	   // non-negative.
 	   if(defEditor != null && defEditor.getCellEditorControl() != null && (defEditor.getCellEditorControl() == gc || (col >= 0 && row >= 0 && defEditor.getRow() == row && defEditor.getCol() == col ))) {
	       if((GridCell)defEditor.getCellEditorControl() != gc) {
	           defEditor.setCellEditorControl(gc);
	       }
           DataType dt = null;
      	   String val = value;
           // se il valore é piu grande del campo di input, mostro soltanto la 
           // parte finale del valore.
           if(col >= 0 && value != null && dataType != null && dataType.size() > col && (dt = (DataType)dataType.elementAt(col)) != null) {
       		  int collen = dt.getLenEditField();
       		  int vlen = value.length();
                 // Only the last collen characters are kept. With collen 5, "ABCDEFGH" becomes
                 // "DEFGH".
                 if(collen > 0 && vlen > collen) {
                     val = value.substring(vlen - collen);
                 }
           }
           defEditor.setCellEditorValue(val);
  		   if(waitfinishentry && (col == waitfinishentrycol) && (row == waitfinishentryrow-getNumColHeadings())) {
  			   waitfinishentryvalue = val;
  		   }
       }	   
    }
    
    private void aggLastRow(int row, int col, boolean checkII) {
      // A row at or past prop_LAST_ROW extends it to row+1: prop_LAST_ROW 4 and row 6 give 7.
      // Otherwise, with checkII, it grows by one when the insertion index lies in
      // 0..prop_LAST_ROW.
      if(row >= prop_LAST_ROW) {
		prop_LAST_ROW = row+1; 
      } else if (checkII && prop_INSERTION_INDEX >= 0 && prop_INSERTION_INDEX <= prop_LAST_ROW) {        	
    	  prop_LAST_ROW++;
      }            	  
    }
    
    /**
     * Scans backwards from row for a row with non-blank text after trim, skipping column 0 when
     * ROW_HEADINGS is set.
     */
    private void searchRowNotEmpty(int row) {
        String str = null;
        GridCell gc = null;
        int colnum = getDataColumnSize();
        boolean isspace = true;
        int initsearchcol = 0;
        if(style_ROW_HEADINGS) {
            initsearchcol = 1;
        }
        int i = 0;
        while(row >= 0 && isspace) {
            for(i = initsearchcol; i < colnum && isspace; i++) {
                gc = getValueAt(row, i);
                if(gc != null) {
                    str = gc.getText();
                    if(str != null) {
                        if(str.trim().length() > 0) {
                            isspace = false;
                        }
                    }
                }
            }
            if(isspace) {
                row--;
            }
        }
        // The result counts heading rows. With 1 heading and data row 3 the last non-blank row,
        // prop_LAST_ROW becomes 5. All-blank rows leave it at the heading count.
        if(row >= 0) {
            prop_LAST_ROW = row+getNumColHeadings()+ 1;
        } else {
            prop_LAST_ROW = getNumColHeadings();
        }
    }

    public void addPopupListener(PopupListener pl) {
    	// pl only has to be non-null; the parent's popup listener is what gets attached. The
    	// contains check keeps it from being added twice.
    	if(pl != null) {
	    	MouseListener listeners[] = null;
	    	if(jtH != null) {
	    		listeners = jtH.getMouseListeners();
	    		if(!Arrays.asList(listeners).contains(parent.getPopupListener())) {
	    			jtH.addMouseListener(parent.getPopupListener());
	    		}
	    	}
	    	if(rowHeader != null) {
	    		listeners = rowHeader.getMouseListeners();
	    		if(!Arrays.asList(listeners).contains(parent.getPopupListener())) {
	    			rowHeader.addMouseListener(parent.getPopupListener());
	    		}
	    	}
    	}
    } 

    /**
     * Restituisce l'altezza della riga r, non inferiore all'altezza di default
     * della tabella.
     * @param r
     * @return
     */
    public int getRowHeight(int r) {
        // The result is never below the table's default row height.
        int result = getJTable().getRowHeight(r);
        if(result < getJTable().getRowHeightDefault()) {
            result = getJTable().getRowHeightDefault();
        }
        return result;
    }
	private int mousewheellinestoscroll;

	public void reloadRowHeight() {
		ElemAttributes ea = null;
		// Heading rows are skipped. A null entry or a height of -1 falls back to the table's
		// default row height.
		for (int i = getNumColHeadings(); i < scrAttrROW.size(); i++) { // escludo le righe di intestazione
			ea = (ElemAttributes) scrAttrROW.elementAt(i);
			if (ea != null) {
				if (ea.getDimHW() != -1) {
					getJTable().setRowHeight(i, ea.getDimHW());
				} else {
					getJTable().setRowHeight(i, getJTable()
							.getRowHeightDefault());
				}
			} else {
				getJTable().setRowHeight(i, getJTable().getRowHeightDefault());
			}
		}
	}

	public int getRowPosition(int row) {
		int rowm = 0;
		int Return = 0;
		int tmp = 0;
		ElemAttributes ea = null;
		// Sums the heights of view rows 0 to row-2, each mapped to its model row, so sorting is
		// respected. With row 3 and heights 16 and 20 the result is 36. A row of 0 or 1 returns 0.
		for (int i = 0; i < row - 1; i++) {
			rowm = getJTable().convertRowIndexToModel(i);
			tmp = getRowHeight(rowm);
			Return += tmp;
		}
		return Return;
	}

	/**
	 * Setta un WAIT_FINISH_ENTRY
	 */
	private void setWaitFinishEntry() {
		// Records the cursor cell and its current value, so a later entry can be matched against
		// them.
		waitfinishentryrow = prop_CURSOR_Y;
		waitfinishentrycol = prop_CURSOR_X;
		waitfinishentryvalue = getValue();
		waitfinishentry = true;
	}

	/**
	 * Resetta un WAIT_FINISH_ENTRY
	 */
	private void resetWaitFinishEntry() {
		waitfinishentryrow = -1;
		waitfinishentrycol = -1;
		waitfinishentryvalue = "";
		waitfinishentry = false;
	}

	/**
	 * Setta il flag relativo all'questa finestra ch'è dentro una Popup
	 * o meno
	 * @param b
	 */
	public void isInPopup(boolean b) {
		isinpopup = b;
	}

	/**
	 * Rimuove dal vettore degli attributi da indexfrom in poi
	 * @param indexfrom posizione di partenza
	 */
	private void removeAttrROW(int indexfrom) {
		int rsize = 0;
		if (scrAttrROW != null && (rsize = scrAttrROW.size()) > indexfrom) {
			for (int i = indexfrom; i < rsize; i++) {
				// Always removes at indexfrom, because each removal shifts the tail left. The loop
				// runs rsize - indexfrom times, so with 5 entries and indexfrom 2, three removals
				// leave 2.
				scrAttrROW.remove(indexfrom);
			}
		}
	}

	/**
	 * Ritorna la JTable della row_header,
	 * la cui presenza e' opzionale
	 * @return
	 */
	public JTable getRowHeader() {
		return rowHeader;
	}

	/* Notifica il model della griglia e, se non e' attivo il MASS_UPDATE,
	 * anche quello della row header*/
	private void privatefireTableRowsInserted(int start, int end) {
		getModel().fireTableRowsInserted(start, end);
		// The row header is kept in step only when MASS_UPDATE is 0. Negative row ranges are never
		// forwarded to it.
		if (prop_MASS_UPDATE == 0 && rowHeader != null) {
			if (start >= 0 && end >= 0) {
				((GridModel) rowHeader.getModel()).fireTableRowsInserted(start,
						end);
			}
		}
	}

	private void privatefireTableRowsDeleted(int start, int end) {
		getModel().fireTableRowsDeleted(start, end);
		if (prop_MASS_UPDATE == 0 && rowHeader != null) {
			if (start >= 0 && end >= 0) {
				((GridModel) rowHeader.getModel()).fireTableRowsDeleted(start,
						end);
			}
		}
	}

	private void privatefireTableRowsUpdated(int start, int end) {
		getModel().fireTableRowsUpdated(start, end);
		if (prop_MASS_UPDATE == 0 && rowHeader != null) {
			if (start >= 0 && end >= 0) {
				((GridModel) rowHeader.getModel()).fireTableRowsUpdated(start,
						end);
			}
		}
	}

	private void privatefireTableCellRepaint(int row, int col) {
		getModel().fireTableCellRepaint(row, col);
		if (prop_MASS_UPDATE == 0 && rowHeader != null) {
			// Only column 0 is forwarded to the row header model.
			if (col == 0) {
				((GridModel) rowHeader.getModel())
						.fireTableCellUpdated(row, col);
			}
		}
	}

	private void privatefireTableCellUpdated(int row, int col) {
		getModel().fireTableCellUpdated(row, col);
		if (prop_MASS_UPDATE == 0 && rowHeader != null) {
			if (col == 0) {
				((GridModel) rowHeader.getModel())
						.fireTableCellUpdated(row, col);
			}
		}
	}

	private void privatefireTableStructureChanged() {
		getModel().fireTableStructureChanged();
		if (prop_MASS_UPDATE == 0 && rowHeader != null) {
			((GridModel) rowHeader.getModel()).fireTableStructureChanged();
		}
	}

	private void privatefireTableDataChanged() {
		getModel().fireTableDataChanged();
		if (prop_MASS_UPDATE == 0 && rowHeader != null) {
			((GridModel) rowHeader.getModel()).fireTableDataChanged();
		}
	}

	public int getColumnWidth(int col) {
		int Return = 0;
		// Returns 0 when no width is stored for col.
		if (columnsWidth != null && columnsWidth.size() > col) {
			Return = (Integer) columnsWidth.elementAt(col);
		}
		return Return;
	}

	public GuiFactoryImpl getGuiFactory() {
		return parent.getGuiFactory();
	}

	public void setAutoTerminate(boolean a) {
		style_AUTOTERMINATE = a;
	}

	public void destroy() {
		// Only buffered drag events are discarded. Other state is left as is.
		dem.clearBufferDE();
	}

	public void sendRetDragEvent(int msg) {
		sendRetDragEvent(msg, 0, 0, 0, 0);
	}

	public void sendRetDragEvent(int msg, int xc, int yc, int x, int y) {
		dem.addDE(msg, xc, yc, x, y);
	}

	public boolean getWaitAnswer() {
		return waitAnswer;
	}

	public void enableKeyboard() {
		new IsguiWorker(true) {
			// Runs through an IsguiWorker, while disableKeyboard calls the parent directly.
			public void launch() {
				GridViewS.this.parent.enableKeyboard();
			}
		}.start();
	}

	public void disableKeyboard() {
		parent.disableKeyboard();
	}

	/**
	 * Se la header delle colonne non ha dimensione
	 * reimposta la vista della JTable nello scroll panel
	 */
	private void setViewportForHeader() {
		if (mainsrcpanel != null && mainsrcpanel.getColumnHeader() != null) {
			Dimension dim = mainsrcpanel.getColumnHeader().getViewSize();
			// The table is re-set as viewport view only when the column header has zero width or
			// height.
			if (dim.width == 0 || dim.height == 0) {
				mainsrcpanel.setViewportView(getJTable());
			}
		}
	}

	public GridMouseListenerAdapter getML() {
		return gridmouselistener;
	}

	public void setTextToCompareAtColumn(int indcol) {
		DataType dt = null;
		GridCell gc = null;
		if (indcol >= 0) {
			if (dataType != null && dataType.size() > indcol) {
				dt = (DataType) dataType.elementAt(indcol);
			}
			for (int i = 0; i < gridarray.size(); i++) {
				// Cells of every row in gridarray are updated. dt stays null when the column has
				// no datatype, and that null is passed on.
				gc = (GridCell) dataModel.getValueAt(i, indcol);
				if (gc != null) {
					gc.setTextToCompare(dt, indcol);
				}
			}
		}
	}

	public void mouseWheelMoved(MouseWheelEvent e) {
		// Block (page) wheel scrolling is ignored here.
		if (e.getScrollType() != MouseWheelEvent.WHEEL_UNIT_SCROLL) {
			return;
		}
		if (!style_PAGED) {
			// griglia non paginata: giro l'evento alla scrollbar verticale
			JScrollBar vsb = mainsrcpanel.getVerticalScrollBar();
			if (vsb != null) {
				Toolkit.getDefaultToolkit().getSystemEventQueue()
						.postEvent(SwingUtilities.convertMouseEvent(this, e, vsb));
			}
			return;
		}
		int wheelRotation = e.getWheelRotation();
		// In paged mode a request goes out only while the counter is 0. The counter is then set to
		// mousewheellinestoscroll - 1.
		if (numEventWaitSent == 0) {
			if (wheelRotation < 0 && prop_FILE_POS != GuiDef.PAGED_AT_START) {
				numEventWaitSent = mousewheellinestoscroll - 1;
				// Mass update is switched on before the request, so the row header models are not
				// notified while the page changes.
				intsetMassUpdate(1);
				sendRet(GuiDef.MSG_PAGED_PREV, -1, getFilePos(GuiDef.MSG_PAGED_PREV) - 1, this);
			} else if (wheelRotation > 0 && prop_FILE_POS != GuiDef.PAGED_AT_END) {
				numEventWaitSent = mousewheellinestoscroll - 1;
				intsetMassUpdate(1);
				sendRet(GuiDef.MSG_PAGED_NEXT, -1, getFilePos(GuiDef.MSG_PAGED_NEXT) - 1, this);
			}
		}
	}

	public void setMouseWheelLinesToScroll(int l) {
		// A value of 0 or less is ignored and the previous setting is kept.
		if (l > 0) {
			mousewheellinestoscroll = l;
		}
	}

	private class ElemAttributes {
		private int prop_COLOR = -1;
		private int prop_FONT;
		private int prop_FONT_SERVER = -1;
		private ColorCmp color;
		private LocalFontCmp font;
		private int protection = -1;
		/** Se true settato il foreground altrimenti il background */
		private boolean isforeorback;
		/** Altezza di una riga oppure della larghezza della colonna di riferimento*/
		private int dimHW = -1;

		public void setDimHW(int hw) {
			dimHW = hw;
		}

		public int getDimHW() {
			return dimHW;
		}

		public void setColor(ColorCmp c, int value) {
			setColor(c, value, false);
		}

		public void setColor(ColorCmp c, int value, boolean isfb) {
			isforeorback = isfb;
			// A value of 0 clears both the color and its number.
			if (value == 0) {
				prop_COLOR = -1;
				color = null;
			} else {
				prop_COLOR = value;
				color = c;
			}
		}

		public int getPropColor() {
			// Returns -1 whenever the flag given to setColor was true.
			if (!isforeorback) {
				return prop_COLOR;
			} else {
				return -1;
			}
		}

		/**
		 * ritorna il colore di sfondo
		 * @return colore
		 */
		public int getPropColorBackground() {
			if (color != null && color.isBackgroundSet()) {
				return color.getBackground();
			} else {
				return -1;
			}
		}

		/**
		 * ritorna il colore di primo piano
		 * @return colore
		 */
		public int getPropColorForeground() {
			if (color != null && color.isForegroundSet()) {
				return color.getForeground();
			} else {
				return -1;
			}
		}

		public ColorCmp getColor() {
			return color;
		}

		public void setFont(LocalFontCmp tmpfont, int f, int fs) {
			// The numbers are stored before the equality check. An equal font keeps the old
			// instance, but prop_FONT and prop_FONT_SERVER are still updated.
			prop_FONT = f;
			prop_FONT_SERVER = fs;
			if (f == 0) {
				font = null;
				// A font of 0 also forces the server font number back to -1.
				prop_FONT_SERVER = -1;
			} else {
				if (font != null && font.equals(tmpfont)) {
					return;
				}
				font = tmpfont;
			}
		}

		public int getPropFont() {
			return prop_FONT_SERVER;
		}

		public LocalFontCmp getFont() {
			return font;
		}

		public void setProtection(int i) {
			protection = i;
		}

		public int getProtection() {
			return protection;
		}
	}

	/**
	 * Variabile contenente tutti i tipi di Dato
	 * cella di ogni colonna della gerarchia
	 */
	public class DataType {
		private String strorig;
		/** int relative typeEditField*/
		private int typeEditField = 1; // X = 1, U = 2, L = 3, 9 = 4, Z = 5, I = 6, P = 7, D = 8, E = 9
		private String dataTypeExpanded = "";
		private char charTypeEditField = 'X';
		private int lenEditField = 0;
		private boolean issize0;

		public DataType(String str) {
			strorig = str;
		}

		/**
		 * Ritorna la stringa originale contenente il datatype
		 * @return
		 */
		public String getStringOrig() {
			return strorig;
		}

		/**
		 * setta il tipo per i dati interni della cella
		 * @param c
		 * @return
		 */
		public boolean getTypeEditField(char c) {
			boolean Return = true;
			if (c == 'X') {
				typeEditField = 1;
			} else if (c == 'U') {
				typeEditField = 2;
			} else if (c == 'L') {
				typeEditField = 3;
			} else if (c == '9') {
				typeEditField = 4;
			} else if (c == 'Z') {
				typeEditField = 5;
			} else if (c == 'I') {
				typeEditField = 6;
			} else if (c == 'P') {
				typeEditField = 7;
			} else if (c == 'D') {
				typeEditField = 8;
			} else if (c == 'E') {
				typeEditField = 9;
			} else {
				// An unknown character returns false and keeps the previous type and character.
				Return = false;
			}
			/* memorizzo il carattere che definisce il tipo */
			if (Return) {
				charTypeEditField = c;
			}
			return Return;
		}

		public void setLenEditField(int l) {
			setLenEditField(l, false);
		}

		public void setLenEditField(int l, boolean iss0) {
			lenEditField = l;
			issize0 = iss0;
		}

		public int getLenEditField() {
			return lenEditField;
		}

		public boolean isSize0() {
			return issize0;
		}

		public void debug() {
		}

		/**
		 * Ritorna true se il tipo dell Editfield è solo di tipi numerici 9 P I
		 * altrimenti false se sono presenti altri tipi
		 * @return
		 */
		private boolean isNumeric() {
			boolean Return = true;
			for (int i = 0; Return && i < lenEditField; i++) {
				// Positions beyond the expanded string count as numeric, so a length of 0 yields
				// true.
				if (!(dataTypeExpanded.length() > i)
						|| dataTypeExpanded.charAt(i) == '9'
						|| dataTypeExpanded.charAt(i) == 'P'
						|| dataTypeExpanded.charAt(i) == 'I') {
				} else {
					Return = false;
				}
			}
			return Return;
		}

		private void setExpand() {
			int len = lenEditField;
			dataTypeExpanded = "";
			// Repeats the type character lenEditField times, e.g. '9' with 3 gives "999". A length
			// of 0 gives "".
			for (int i = 0; i < len; i++) {
				dataTypeExpanded = dataTypeExpanded + charTypeEditField;
			}
		}

		/**
		 * Ritorna la stringa interna espansa
		 * @return
		 */
		private String getExpand() {
			return dataTypeExpanded;
		}

		/**
		 * Ritorna true se il carattere corrente 
		 * e' del tipo 'U' quindi e' fatto l'upper
		 * @param offset
		 * @param len
		 * @return
		 */
		public boolean checkDatatTypeUpper(int offset, int len) {
			boolean Return = false;
			char c = ' ';
			if (dataTypeExpanded.length() > 0) {
				// Same bounds rule as checkDatatType, except that an empty expansion gives false
				// here.
				if (len < dataTypeExpanded.length()) {
					Return = false;
					c = dataTypeExpanded.charAt(offset);
					if (c == 'U') {
						Return = true;
					}
				}
			}
			return Return;
		}

		/**
		 * Ritorna true se il carattere corrente 
		 * e' del tipo 'L' quindi e' fatto il lower
		 * @param offset
		 * @param len
		 * @return
		 */
		public boolean checkDatatTypeLower(int offset, int len) {
			boolean Return = false;
			char c = ' ';
			if (dataTypeExpanded.length() > 0) {
				if (len < dataTypeExpanded.length()) {
					Return = false;
					c = dataTypeExpanded.charAt(offset);
					if (c == 'L') {
						Return = true;
					}
				}
			}
			return Return;
		}

		/**
		 * Ritorna true se il carattere corrente 
		 * e' del tipo 'U' quindi e' fatto l'upper
		 * @param comp
		 * @param offset
		 * @param len
		 * @return
		 */
		public boolean checkDatatTypeUpper(char comp, int offset, int len) {
			boolean Return = false;
			char c = ' ';
			if (dataTypeExpanded.length() > 0) {
				if (len < dataTypeExpanded.length()) {
					Return = false;
					c = dataTypeExpanded.charAt(offset);
					if (c == 'U') {
						Return = true;
					}
				}
			}
			return Return;
		}

		/**
		 * Ritorna true se il carattere passato in comp 
		 * e' conforme al datatype in posizione offset
		 * Note che se non ha un tipo settato di default è 
		 * settato che il tipo è una 'X'
		 * @param comp
		 * @param offset
		 * @param len
		 * @return
		 */
		public boolean checkDatatType(char comp, int offset, int len) {
			boolean Return = true;
			char c = ' ';
			if (dataTypeExpanded.length() > 0) {
				if (len < dataTypeExpanded.length()) {
					Return = false;
					c = dataTypeExpanded.charAt(offset);
					if (c == 'X') {
						Return = true;
					} else if (c == 'U') {
						Return = true;
					} else if (c == 'L') {
						Return = true;
					} else if (c == '9') {
						if (Character.isDigit(comp) || comp == '+'
								|| comp == '-' || comp == ' ' || comp == '.'
								|| comp == ',') {
							Return = true;
						}
					} else if (c == 'Z') {
						if (Character.isDigit(comp) || comp == '+'
								|| comp == '-' || comp == '.' || comp == ','
								|| comp == '$' || comp == '*' || comp == '/'
								|| comp == '%' || comp == ' ') {
							Return = true;
						}
					} else if (c == 'I') {
						if (Character.isDigit(comp) || comp == '+'
								|| comp == '-' || comp == ' ') {
							Return = true;
						}
					} else if (c == 'P') {
						if (Character.isDigit(comp) || comp == ' ') {
							Return = true;
						}
					} else if (c == 'D') {
						if (Character.isDigit(comp) || comp == ' '
								|| comp == '-' || comp == '/') {
							Return = true;
						}
					} else if (c == 'E') {
						if (Character.isDigit(comp) || comp == ' '
								|| comp == '-' || comp == '/' || comp == '.') {
							Return = true;
						}
					}
				} else {
					Return = false;
				}
			}
			return Return;
		}

		public boolean isMaxlen(int len) {
			boolean Return = false;
			if (dataTypeExpanded.length() > 0) {
				// True when len is the last index of the expansion, e.g. 2 for "999".
				if ((len == (dataTypeExpanded.length() - 1))) {
					Return = true;
				}
			}
			return Return;
		}
	}

	private class PagedEventDispatcher implements ActionListener {
		private Timer t;
		private int msg;
		private boolean stopped;

		/**
		 * The first event fires at once, while t is still null. That is why fireEvents checks t
		 * before stopping it.
		 */
		PagedEventDispatcher(int m) {
			msg = m;
			fireEvents();
			// Repeats every 30 ms, after a first wait of 300 ms.
			t = new Timer(30, this);
			t.setInitialDelay(300);
		}

		public void start() {
			t.start();
		}

		public void restart() {
			if (!stopped) {
				// After the first restart the initial delay drops to 30 ms, so later repeats no
				// longer wait 300 ms.
				t.restart();
				t.setInitialDelay(30);
			}
		}

		public void stop() {
			// Stopping is permanent: once stopped, restart() and fireEvents() do nothing.
			stopped = true;
			t.stop();
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			fireEvents();
		}

		private void fireEvents() {
			if (stopped)
				return;
			if (t != null) {
				// Each firing stops the timer, so a further firing only happens after restart().
				t.stop();
			}
			//Little Hack into send -1 as position into message
			switch (msg) {
				case GuiDef.MSG_PAGED_NEXT:
					if (prop_FILE_POS != GuiDef.PAGED_AT_END
							&& prop_FILE_POS != GuiDef.PAGED_EMPTY) {
						sendRet(GuiDef.MSG_PAGED_NEXT, -1,
								getFilePos(GuiDef.MSG_PAGED_NEXT) - 1, this);
					}
					break;
				case GuiDef.MSG_PAGED_PREV:
					if (prop_FILE_POS != GuiDef.PAGED_AT_START
							&& prop_FILE_POS != GuiDef.PAGED_EMPTY) {
						sendRet(GuiDef.MSG_PAGED_PREV, -1,
								getFilePos(GuiDef.MSG_PAGED_PREV) - 1, this);
					}
					break;
				case GuiDef.MSG_PAGED_NEXTPAGE:
					if (prop_FILE_POS != GuiDef.PAGED_AT_END
							&& prop_FILE_POS != GuiDef.PAGED_EMPTY) {
						sendRet(GuiDef.MSG_PAGED_NEXTPAGE, -1, -1,
								false, true, this);
					}
					break;
				case GuiDef.MSG_PAGED_PREVPAGE:
					if (prop_FILE_POS != GuiDef.PAGED_AT_START
							&& prop_FILE_POS != GuiDef.PAGED_EMPTY) {
						sendRet(GuiDef.MSG_PAGED_PREVPAGE, -1, -1,
								false, true, this);
					}
					break;
				case GuiDef.MSG_PAGED_FIRST:
					sendRet(GuiDef.MSG_PAGED_FIRST, -1, -1, false);
					break;
				case GuiDef.MSG_PAGED_LAST:
					sendRet(GuiDef.MSG_PAGED_LAST, -1, -1, false);
					break;
			}
		}
	}

	/*
	 * E' il gestore interno dei DE di tipo DRAG
	 */
	private class DragEventManager {
		private Vector bufferedDE = new Vector();

		public DragEventManager() {
		}

		/**
		 * Inserisce i DE di tipo DRAG: alcuni vengono bufferizzati,
		 * gli altri spediti subito se non si e' in attesa di risposta
		 * e il buffer e' vuoto
		 */
		public synchronized void addDE(int m, int xc, int yc, int x, int y) {
			// questi eventi vengono sempre bufferizzati
			if (m == GuiDef.MSG_BEGIN_DRAG
					|| m == GuiDef.MSG_BEGIN_HEADING_DRAG) {
				bufferedDE.add(new DragEvent(m, xc, yc, x, y));
			} else {
				int numelem = bufferedDE.size();
				DragEvent de = null;
				if ((m == GuiDef.MSG_END_DRAG || m == GuiDef.MSG_END_HEADING_DRAG)
						&& numelem > 0) {
					// se l'ultimo evento bufferizzato ha le stesse coordinate lo annullo
					de = (DragEvent) bufferedDE.elementAt(numelem - 1);
					if (de != null
							&& (de.getMsg() == GuiDef.MSG_BEGIN_DRAG || de
									.getMsg() == GuiDef.MSG_BEGIN_HEADING_DRAG)
							&& (de.getXcoord() == xc && de.getYcoord() == yc
									&& de.getXvalue() == x && de.getYvalue() == y)) {
						bufferedDE.remove(numelem - 1);
						return;
					}
				}
				if ((m == GuiDef.MSG_GOTO_CELL_DRAG || m == GuiDef.MSG_HEADING_DRAGGED)
						&& numelem > 0) {
					de = (DragEvent) bufferedDE.elementAt(numelem - 1);
					if (de != null
							&& (de.getMsg() == GuiDef.MSG_BEGIN_DRAG || de
									.getMsg() == GuiDef.MSG_BEGIN_HEADING_DRAG)) {
						// svuoto il buffer
						sendBufferDE();
						// e faccio il push dell' evento
						bufferedDE.add(new DragEvent(m, xc, yc, x, y));
						return;
					}
				}
				if (!waitAnswer && bufferedDE.size() <= 0) {
					//spedisco l'evento perchè non sono in attesa di risposta
					prop_X = x;
					prop_Y = y;
					if (m == GuiDef.MSG_BEGIN_DRAG) {
						// The begin region is reset to -1,-1 before the new coordinates are set.
						setBeginDragRegion(-1, -1);
						setBeginDragRegion(yc, xc);
					} else if (m == GuiDef.MSG_GOTO_CELL_DRAG) {
						setEndDragRegion(yc, xc);
					}
					sendRet(m, xc, yc);
				} else {
					//altrimenti appendo all'interno del vettore il DE
					bufferedDE.add(new DragEvent(m, xc, yc, x, y));
				}
			}
		}

		public synchronized void sendBufferDE() {
			//send buffered drag event
			if (!waitAnswer) {
				DragEvent de = null;
				int numel = bufferedDE.size();
				if (numel > 0) {
					// The buffer is drained FIFO, one event per call, and only while no answer is
					// pending.
					int i = 0; // prendo il primo
					de = (DragEvent) bufferedDE.elementAt(i);
					//indico l'ultimo evento Forzato
					prop_X = de.getXvalue();
					prop_Y = de.getYvalue();
					bufferedDE.remove(i);
					if (de.getMsg() == GuiDef.MSG_BEGIN_DRAG) {
						setBeginDragRegion(-1, -1);
						setBeginDragRegion(de.getYcoord(), de.getXcoord());
					} else if (de.getMsg() == GuiDef.MSG_GOTO_CELL_DRAG) {
						setEndDragRegion(de.getYcoord(), de.getXcoord());
					}
					sendRet(de.getMsg(), de.getXcoord(), de.getYcoord());
				}
			}
		}

		public synchronized void clearBufferDE() {
			bufferedDE.removeAllElements();
		}
	}

	/**
	 * Evento di drag bufferizzato: messaggio, coordinate e valori
	 */
	private class DragEvent {
		private int msg;
		private int xcoord;
		private int ycoord;
		private int xvalue;
		private int yvalue;

		public DragEvent(int m, int xc, int yc, int x, int y) {
			msg = m;
			xcoord = xc;
			ycoord = yc;
			xvalue = x;
			yvalue = y;
		}

		public int getMsg() {
			return msg;
		}

		public int getXcoord() {
			return xcoord;
		}

		public int getYcoord() {
			return ycoord;
		}

		public int getXvalue() {
			return xvalue;
		}

		public int getYvalue() {
			return yvalue;
		}
	}
  
}
