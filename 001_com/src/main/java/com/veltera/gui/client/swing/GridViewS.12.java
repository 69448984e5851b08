package com.veltera.gui.client.swing;

import com.veltera.gui.client.LocalFontCmp;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * Panel hosting a GridJTable in a scroll pane, with an optional row header and button panel. Font,
 * colour and enabled state are passed on to the table. prop_X and prop_Y address one cell, with
 * heading rows counted first in prop_Y.
 */
public class GridViewS
  extends javax.swing.JPanel
  implements com.veltera.gui.client.swing.GridConstant
  , com.veltera.gui.Constants
  , java.awt.event.FocusListener  
  , java.awt.event.KeyListener
  , java.awt.event.MouseListener
  , java.awt.event.MouseWheelListener
{

  GridJTable table = null;
  LocalFontCmp font;
  java.util.Hashtable hashSaveKey = new Hashtable();
  javax.swing.JTextField jtfed;
  java.util.Hashtable listEditor = new Hashtable();

  /* variabili per conservare le props per il tuning morfologico */
  
  public boolean style_REORDERING_COLUMNS;
  public boolean style_AUTOTERMINATE;  
  int prop_DIVIDER_COLOR = -1;
  int prop_Y = -1;
  int prop_X = -1;
  int prop_NUM_ROWS;
  int prop_CURSOR_COLOR = -1;
  int prop_ROW_CURSOR_COLOR = -1;
  int prop_END_COLOR = -1;
  int prop_MASS_UPDATE;
  int prop_DRAG_COLOR = -1;
  
  private GridMouseListenerAdapter gridmouselistener;
  public GridMouseMotionListenerAdapter gridmousemotionlistener;
  public GridMouseListenerAdapter gridmouselistenerH;
  public GridMouseMotionListenerAdapter gridmousemotionlistenerH;
  private boolean haveGML;
  private boolean haveHGML;
  private java.awt.Component cornerUpLeft = null;
  
  /**
   * Corresponding RemoteGrid
   **/
  RemoteGrid parent;

  JScrollPane mainsrcpanel = null;
  /**
   * JTable gestisce il rowheader della griglia secondo specifiche degli swing
   **/
  public JTable rowHeader = null;
  /**
   * Pannello contenente i pulsanti
   **/
  javax.swing.JPanel panelbutton = null;
  /**
   * Vector di TRUE FALSE, posizione 0 per rowheader 
   **/
  Vector displayColumn = new Vector(0);
  boolean changeDisplayColumn;
  Vector dataType = new Vector(0);
  GridCellEditor defEditor = null;
  Vector reorderingColumns = new Vector(0);
  boolean changeReorderingColumns;
  Vector scrAttrCOLUMN = null;
  com.veltera.gui.ColorCmp colorCURSOR = null;
  com.veltera.gui.ColorCmp colorROW_CURSOR = null;
  com.veltera.gui.ColorCmp colorDIVIDER = null;
  com.veltera.gui.ColorCmp colorEND = null;
  com.veltera.gui.ColorCmp colorDRAG = null;
  private JTableHeader jtH = null;
  private String[] rca = null;
  
  public class CorrespondingEvent {
    public int msg;
    public int col;
    public int row;
    public CorrespondingEvent(int m, int c, int r) {
      msg = m;
      col = c;
      row = r;
    }
  }
  
  /**
   * Holds the control to move to, together with the mouse event or record accept that caused the
   * move, for delivery when editing stops.
   */
  private class CorrespondingGOTOControl {
    RemoteBaseGUIControl rbgc;
    java.awt.event.MouseEvent me;
    com.veltera.gui.RemoteRecordAccept rra;
    public CorrespondingGOTOControl(RemoteBaseGUIControl rbgc, java.awt.event.MouseEvent me, com.veltera.gui.RemoteRecordAccept rra) {
      this.rbgc = rbgc;
      this.me = me;
      this.rra = rra;
    }
    public RemoteBaseGUIControl getRbgc() {
      return rbgc;
    }
    public java.awt.event.MouseEvent getMe() {
      return me;
    }
    public com.veltera.gui.RemoteRecordAccept getRra() {
      return rra;
    }
    
  }

  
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
    int colModel = getJTable().convertColumnIndexToView(colCell);
    int colModelLen = getColWidthInChar(colModel);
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
    int colModel = getJTable().convertColumnIndexToView(colCell);
    int colModelLen = getColWidthInChar(colModel);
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
        String temp = (String) reorderingColumns.elementAt(i);
        v1 = Integer.parseInt(temp)-1;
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

} // GridViewS
