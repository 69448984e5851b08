package com.veltera.gui.client.swing;

import com.veltera.gui.Constants;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/**
 * Mouse listener on a grid's table that lets the user drag a row border to change that row's
 * height, and reports the final height to the parent grid on release.
 */
public class GridTableAdjustableRows 
   extends MouseInputAdapter
   implements Constants {
   
   public final String rcsid = "$Id: GridTableAdjustableRows.java,v 1.1 2008/06/16 13:46:12 user1 Exp $";

   public Cursor resizeCursor;
   private Cursor otherCursor;
   private Cursor initialCursor;
   private GridViewS parent;
   private GridJTable table;
   private int mousepressedY;
   private int adjustRow = -1;
   private int adjustRowCandidate = -1;
   private int newHeight = -1;
   private int minvalue;
   private int maxvalue;
    
   public GridTableAdjustableRows(GridViewS gridView) {
      super();      
      parent = gridView;
      /** resize cursor */
      resizeCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);		
      // otherCursor holds whichever cursor is not currently on the table; mouseMoved swaps it with
      // the table's cursor to toggle between resize and the previous cursor.
      otherCursor = resizeCursor;
      
      table = parent.getJTable();
      // Saved so removeListenerAdjustableRows can restore the cursor the table had before this
      // listener was attached.
      initialCursor = table.getCursor();
      
      table.addMouseListener(this);
      table.addMouseMotionListener(this);
   }
    
   /** 
    * Removes listeners
    */
   public void removeListenerAdjustableRows() {
      table.removeMouseListener(this);
      table.removeMouseMotionListener(this);
      table.setCursor(initialCursor);
   }
 
   /** 
    * Get row to be adjusted at the given mouse point
    * @param p Point of the mouse
    */
   private int getAdjustableRow(Point p) {		
      return getAdjustableRow(p,table.rowAtPoint(p));
   }   
    
   /** 
    * Get row to be adjusted by mouse movement
    * @param p Point of the mouse
    * @param row row under the mouse
    */
   private int getAdjustableRow(Point p,int row) {		
      // -1 means the point is outside any row or column, so there is no border to drag.
      if (row == -1)
         return -1;
      
      int col = table.columnAtPoint(p);
      if (col == -1)
         return -1;
         
      Rectangle r = table.getCellRect(row,col,true);
      // Shrinking the cell by 3 pixels top and bottom leaves a 3-pixel band at each edge; only a
      // point inside that band counts as being on a row border.
      r.grow(0,-3);
      if (r.contains(p)) 
         return -1;
      
      /* Using the row's upper or lower border for row resizing? */
      int midPoint = r.y + r.height/2;
      // Near the upper border the row above is resized, so on the first row this gives -1 and no
      // resize happens; near the lower border the row itself is resized.
      return (p.y < midPoint) ? row - 1 : row;
   }
        
   public void mousePressed(MouseEvent e) {
      Point p = e.getPoint();
      adjustRow = getAdjustableRow(p);
      adjustRowCandidate = adjustRow;
      // Stores the press offset so that in mouseDragged e.getY() - mousepressedY is the new
      // height; e.g. pressed at y=120 with row height 20 gives 100, and dragging to y=135 yields
      // 35.
      mousepressedY = p.y - table.getRowHeight(adjustRow);
   }   
    
   public void mouseReleased(MouseEvent e) {
      // Only a drag that actually produced a height is reported; a simple click leaves newHeight
      // at -1 and sends nothing.
      if (newHeight >= 0 && adjustRow >= 0) {
         parent.sendRet(
               16438, 
               adjustRow + parent.getNumColHeadings(),
               newHeight / parent.font.getHeight(), 
               false);
      
         adjustRow = -1;
         adjustRowCandidate = -1;
         newHeight = -1;                               
         parent.setBeginDrag(GridConstant.NO_CURRENT_DRAG);
         parent.setLastRowColDragged(-99,-99);
      }
   }   
   
   public void mouseMoved(MouseEvent e) {
      adjustRowCandidate = getAdjustableRow(e.getPoint());
               
      // Acts only when "over a border" and "resize cursor shown" disagree, so the cursor is
      // swapped just once per entry or exit.
      if (((adjustRowCandidate >= 0) ? true : false) != 
          ((table.getCursor() == resizeCursor) ? true : false))
      {
         Cursor tmp = table.getCursor();
         table.setCursor(otherCursor);
         if (otherCursor != resizeCursor) {
            // Leaving the border restores the ordinary cursor, and the candidate is cleared
            // together with it.
            adjustRowCandidate = -1;
         }
         otherCursor = tmp;
      }      
   }
    
   public void mouseDragged(MouseEvent e) {
      if (adjustRow >= 0)
      {
         parent.setBeginDrag(GridConstant.CURRENT_DRAG_ROW_RESIZED);                  
         int h = e.getY() - mousepressedY;
         // Out-of-range heights are skipped without resizing, and newHeight keeps the last
         // accepted value for the release to report.
         if (h < minvalue ||
             h > maxvalue)
            return;
         newHeight = h;
         // The grid's stored height is keyed by model row, while the JTable is resized by view
         // row, so the index is converted first.
         parent.intsetRowHeight(
               parent.getJTable().convertRowIndexToModel(adjustRow),
               newHeight);
         parent.getJTable().setRowHeight(adjustRow,newHeight);            
      }      
   }
        
   /** 
    * Sets min and max row height
    * @param min min allowed height
    * @param hrd base row height
    * @param max factor applied to hrd to get the max allowed height
    */
   public void setMinMaxHeight(int min,int hrd,float max) {		
      minvalue = min;
      // Max is a factor of the base height, truncated; e.g. hrd=20 and max=2.5 give 50.
      maxvalue = (int)(max * hrd);
   }
   
   public int getAdjustRowCandidate() {
      return adjustRowCandidate;
   }   
   
} // end class GridTableAdjustableRows
