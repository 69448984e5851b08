/*
 * Handles the mouse on the grid's top-left corner component, where the row header meets the column
 * headings. The constructor registers this object on the corner, and
 * removeListenerAdjustableCorner00 removes it and restores the cursor. Near the right edge of
 * column 0 it shows an east-resize cursor; pressing there starts a resize that follows the
 * pointer, and releasing sends the new width. Other presses, releases and clicks send bitmap,
 * heading, sort and end-drag messages for column 0. Drags that leave the corner are shifted and
 * passed to the heading or row-header listeners. numrow and numcol are shared between handlers, so
 * mouseClicked reads the values left by earlier events.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.Constants;
import com.veltera.rts.GuiDef;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

	public class GridTableAdjustableCorner00 extends MouseInputAdapter 
													implements Constants,GridConstant {
	
		public final String rcsid = "$Id: GridTableAdjustableCorner00.java,v 1.2 2009/03/12 08:49:44 devuser Exp $";
	
		public Cursor resizeCursor;
		private Cursor otherCursor;
		private Cursor initialCursor;
		private GridViewS parent;
		private int mousepressedY;
		private int adjustRow = -1;
		private int adjustRowCandidate = -1;
		private int newHeight = -1;
		private int minvalue;
		private int maxvalue;
		private JTable tab;
		String type;
		private boolean isHeader;
		/**
		 * getcolumnnum is called only from mouseDragged, so until the first drag this stays 0.
		 */
		private int numcol = 0;
		private int numrow = 0;
		/**
		 * Copy of the last pixel row, which mousePressedOverBitmap uses to find the row position
		 * when rows are adjustable.
		 */
		private int numroworig = 0;
		/**
		 * Set on a press while the resize cursor is showing and cleared on release; while it is
		 * true, mouseMoved leaves the cursor alone and mouseDragged resizes column 0.
		 */
		boolean startresizecol0;
		Component corner00;
		int startwidth=0;
		int endwidth=0;
		/**
		 * Last width accepted by a resize, exposed through getW and setW.
		 */
		private int w00=0;
		
		GridTableAdjustableCorner00(GridViewS p,String t,boolean ish, JTable tb, Component corner){
			parent = p;
			type = t;
			isHeader=ish;
			tab = tb;
			corner00=corner;
			resizeCursor =
				Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
			otherCursor = resizeCursor;
			initialCursor=corner00.getCursor();
			corner00.addMouseListener(this);
			corner00.addMouseMotionListener(this);
			
		}
		
		/**
		 * Unlike the grid adapters, this adds no heading offset and does no clamping.
		 */
		public void getrownum(MouseEvent e) {
			numrow=parent.getNumRowFromPixel(e.getY());
			numroworig= numrow;
		}
		
		public int getcolumnnum(MouseEvent e) {
			numcol = tab.getColumnModel().getColumnIndexAtX(e.getX());
			return numcol;
		}
		
		public void removeListenerAdjustableCorner00(){
			corner00.removeMouseListener(this);
			corner00.removeMouseMotionListener(this);
			corner00.setCursor(initialCursor);
		}
		
		public void mousePressed(MouseEvent e) {
			// Compared by identity with the cursor object that mouseMoved sets.
			if(corner00.getCursor()==resizeCursor){
				startresizecol0=true;
				startwidth=parent.getColumnWidth(0);
				endwidth=startwidth;
			}
			
			getrownum(e);
			
			int colselected=-1;
			int rowselected=-1;
			boolean isindragregion=false;
			boolean isHeaderLoc=isHeader;
			
			if(!parent.finishentryok) {
				e.consume();
				return;
			}
			// numcol is not refreshed by a press; it holds the value from the last drag, or 0.
			if(numrow ==-1 || numcol==-1 || parent.jumpCell(numrow, numcol)==PROT_JUMP) {
				e.consume();
				return;
			}
			else {
				// Selection moves to the pressed row, and the column is always 0.
				parent.prop_Y = numrow;
				parent.prop_X = 0;
				
				// A double-click press stops here; mouseClicked sends the double-click messages.
				if(e.getClickCount()==2){
					return;
				}
				
				if(SwingUtilities.isRightMouseButton(e))
					parent.sendRet(GuiDef.MSG_GRID_RBUTTON_DOWN,numcol, numrow);
		
				colselected=tab.getSelectedColumn();
				rowselected=tab.getSelectedRow();
				
				if(mousePressedOverBitmap(e, numrow, 0))
					parent.sendRet(GuiDef.MSG_BITMAP_CLICKED,  0,  numrow);
				
								
				// Pressing on a heading ends any active cell edit with finish reason -3.
				if(isHeaderLoc) {					
					if (parent.getJTable().isEditing()) {		
						parent.setFinishReason(String.valueOf(-3));
						parent.defEditor.fireEditingStopped();
						
					}
				}
				tab.repaint();
				
				return;

			}

		}

		public void mouseReleased(MouseEvent e) {
			// The resize ends before the other checks, so it ends even while finishentryok is
			// false.
			if(startresizecol0){
				startresizecol0=false;
				startwidth=0;
				endwidth=0;
				corner00.setCursor(initialCursor);				
			} 
			
			
			if(!parent.finishentryok) {
				e.consume();
				return;
			}
			
			getrownum(e);
			int dragtype=0;
			boolean isHeaderLoc=isHeader;

			// Protection is checked for cell 0,0, not for the released row.
			if(parent.jumpCell(0, 0)==PROT_JUMP) {
				e.consume();
				return;
			}
			else{
				if(e.getClickCount()==2){
					parent.setEntryReason(null);	
				}
				else if(SwingUtilities.isRightMouseButton(e))
						{
							parent.sendRet(GuiDef.MSG_GRID_RBUTTON_UP,  numcol,  numrow);
							MouseEvent mevn= new MouseEvent(e.getComponent(),e.getID(),e.getWhen(),e.getModifiers(),e.getX(),e.getY(),e.getClickCount(),true);
							return;
						}
						else 
							{
								 dragtype=parent.getBeginDrag();
							
								if(dragtype==CURRENT_DRAG_ROW_RESIZED) {
									
								}
								else if(dragtype==CURRENT_DRAG_COLUMN_RESIZED) {
									// -99 is the no-cell marker set after each drag ends; the
									// width sent is column 0's width in characters.
									if(parent.getLastColDragged()!=-99) {
										parent.modifyDisplayColumn(0);
										// l'evento inviato per poter comunicare al VG la larghezza
										parent.sendRet(GuiDef.MSG_COL_WIDTH_CHANGED,  0,  (parent.getColWidthInChar(0)), false);
													
									}
								}
								else if(dragtype==CURRENT_DRAG_HEAD_HORZ || dragtype==CURRENT_DRAG_HEAD_VERT) {
										parent.prop_Y = parent.getLastRowDragged();
										parent.prop_X = parent.getLastColDragged();
										if(parent.style_REORDERING_COLUMNS){				
											parent.getJTable().getTableHeader().setReorderingAllowed(false);
										}
										
										parent.sendRet(GuiDef.MSG_END_HEADING_DRAG, parent.getModel().convertColumnIndexToView(parent.getLastColDragged()),  parent.getModel().convertRowIndexToView(parent.getLastRowDragged()));
										
									}
								else if(dragtype==CURRENT_DRAG_TABLE) {
										parent.prop_Y = parent.getLastRowDragged();
										parent.prop_X = parent.getLastColDragged();
										parent.sendRet( GuiDef.MSG_END_DRAG, parent.getModel().convertColumnIndexToView(parent.getLastColDragged()),  parent.getModel().convertRowIndexToView(parent.getLastRowDragged()));
									}
								
								// Any active drag is reset, so the next drag starts fresh.
								if(dragtype!=NO_CURRENT_DRAG) {
								// mousereleased in area consentita di drag
									parent.setBeginDrag(NO_CURRENT_DRAG);
									parent.setLastRowColDragged(-99, -99);
								}
							}
					}
		}
		
		public void mouseMoved(MouseEvent e) {
			// The resize zone is the last 3 pixels of column 0: with a width of 40, delta is 37
			// and x of 38 or more shows the resize cursor. With a width of 3 or less, there is no
			// zone.
			int sizecol0 = parent.getColumnWidth(0);
			int delta = sizecol0-3;
			if(delta > 0 && e.getX() > delta && startresizecol0==false) {
				corner00.setCursor(resizeCursor);
			}
			else {
				if(startresizecol0==false){
					corner00.setCursor(initialCursor);
				}
			}
		}
		
		public void mouseDragged(MouseEvent e) {
			
			boolean isHeaderLoc=isHeader;

			int dragtype=0;

			if(SwingUtilities.isRightMouseButton(e)) return;
			
			if(startresizecol0) {
				corner00.setCursor(resizeCursor);
				tab.getTableHeader().setCursor( resizeCursor );
				
				TableColumn tc = parent.rowHeader.getColumnModel().getColumn(0);
				
				// The new width is the pointer x inside the corner. Widths at or below the minimum
				// (the grid font's width, or else 5) are ignored.
				endwidth = e.getX();
				
				int newcolsize = endwidth;
				int minsize = 5;
				if(parent.getGridFont() != null)
					minsize =parent.getGridFont().getWidth();
				if(endwidth > minsize) {					
					w00=endwidth;		
					// Stored under the lock of columnsWidth. Setting both min and max width pins
					// the row header's column to exactly this size.
					synchronized(parent.columnsWidth){
						parent.columnsWidth.setElementAt(new Integer(endwidth), 0);
					}
					
					tc.setMinWidth(endwidth);
					tc.setMaxWidth(endwidth);
					parent.setULC();
					parent.setLastRowColDragged( numrow, numcol);
					parent.setBeginDrag(CURRENT_DRAG_COLUMN_RESIZED);
				}
				return;
			}
			
			
			
			getrownum(e);
			getcolumnnum(e);
			// Past the corner's columns, the event is moved left by the width of column 0 and
			// given to the column-heading listener.
			if(numcol==-1) {
				parent.gridmousemotionlistenerH.mouseDragged(rebuildMouseEventCol(e));
				return;
			}
			else {
				// Below row 0, the event is moved up by the height of row 0 and given to the
				// row-header adapter.
				if(numrow>0) {					
					parent.gridmousemotionlisteneradapterRH.mouseDragged(rebuildMouseEventRow(e));
					return;
				}
				int numcolmodem = 0;
				// Inside the corner, the drag is always treated as a heading drag of cell 0,0.
				isHeaderLoc=true;
					if( ( 	dragtype=parent.getBeginDrag()) ==NO_CURRENT_DRAG) {
						parent.setBeginDrag(isHeaderLoc,0, 0, 0 );
						if((dragtype = parent.getBeginDrag())!=NO_CURRENT_DRAG)return;
					}
	
				boolean changerowcol=false;
				changerowcol= parent.changeRowColDragged(0, 0);
	
				// se dragtype==0 sono fuori immagine/bound
				if(dragtype!=NO_CURRENT_DRAG && changerowcol) {
					if(parent.getBeginDrag()==CURRENT_DRAG_HEAD_HORZ) {
						parent.sendRetDragEvent(GuiDef.MSG_HEADING_DRAGGED);
					}
					else
						if(parent.getBeginDrag()==CURRENT_DRAG_HEAD_VERT){
							parent.sendRetDragEvent(GuiDef.MSG_HEADING_DRAGGED);
							} 
						else{
							// in moving cursor
							if(!isHeaderLoc && !parent.getJTable().isEditing()) {
								parent.setLastColCursor(0);
								parent.setLastRowCursor(0);
								parent.sendRetDragEvent(GuiDef.MSG_GOTO_CELL_DRAG);
							}
						}
				}
				
				
				return;
			}
		}
		
		/**
		 * Uses the numrow and numcol left by earlier events. A double-click sends bitmap and
		 * heading double-click messages; a single click on a heading asks the sorter, when a row
		 * header and sorter exist, to sort column 0 with the Ctrl and Shift state, and then
		 * reports the click.
		 */
		public void mouseClicked(MouseEvent e) {
			
			boolean isHeaderLoc=isHeader;
			int protvalue=0;

			if(!parent.finishentryok) {
				e.consume();
				return;
			}
			if(numrow ==-1 || numcol==-1 || (protvalue=parent.jumpCell(numrow, numcol))==PROT_JUMP) {
				e.consume();
				return;
			}
			else {
				if(e.getClickCount()==2) {
					if(mousePressedOverBitmap(e, numrow, 0))
						parent.sendRet(GuiDef.MSG_BITMAP_DBLCLICK,  numcol,  numrow);
					if(isHeaderLoc) 
						parent.sendRet(GuiDef.MSG_HEADING_DBLCLICK, numcol, numrow);
				}
				else if(isHeaderLoc) {
									if( parent.rowHeader !=null &&  parent.sorter != null ) {
										parent.sorter.sendBeginSort( 0, e.isControlDown(), e.isShiftDown() );
									}
									parent.sendRet( GuiDef.MSG_HEADING_CLICKED, numcol, numrow, true,true,e );
				}									
				return;
			}

		}
		
		/**
		 * maxvalue is max times hrd, truncated: min 10, hrd 20, max 1.5 gives 30.
		 */
		public void setMinMaxHeight(int min, int hrd, float max){
			minvalue=min;
			maxvalue= (int)(max*hrd);
		}

		public int getAdjustRowCandidate(){
			return adjustRowCandidate;
		}
		
		
		/**
		 * Walks the columns, adding widths while the next edge stays at or left of x; okX is the
		 * offset from that column's left edge. With widths 40 and 60 and x 70, orizz stops at 40
		 * and okX is 30. Heading rows take y modulo the row height; data rows subtract the row's
		 * top, from getRowPosition when rows are adjustable and otherwise from a uniform height
		 * times the data row index. The result is true when the cell's image rectangle contains
		 * that point.
		 */
		public boolean mousePressedOverBitmap(MouseEvent e, int row, int col) {
			int orizz=0;
			int vert=0;
			int okX=-1;
			int okY=-1;
			boolean Return=false;
			Component c=e.getComponent();
			TableColumnModel columnModel = tab.getColumnModel();			
			com.veltera.gui.client.swing.GridCell agc=null;
			if(col >= 0){
				int idx=0;
				
				for(idx=0, orizz=0; orizz<e.getX() && idx< tab.getColumnCount() && ((orizz+columnModel.getColumn(idx).getWidth()) <= e.getX()  ); orizz += columnModel.getColumn(idx).getWidth(),idx++ );
				if(orizz > e.getX()) okX = orizz - e.getX();
				else okX = e.getX() - orizz;
				if(row < parent.getNumColHeadings()){
					vert = parent.getRowHeightData() + parent.getRowHeightDividers();
					okY =  e.getY() % vert;
					agc= (GridCell)parent.getValueAtHead(row, col);
				}
				else {			
					int r = row - parent.getNumColHeadings();
					agc= parent.getValueAt(r, col);
					if(parent.style_ADJUSTABLE_ROWS){
						vert = parent.getRowPosition(numroworig);
					}else{
						vert = (parent.getRowHeightData() + parent.getRowHeightDividers())* (numrow-parent.getNumColHeadings() );
					}
					okY = e.getY()- vert;
				}
			
				if(agc!=null && agc.getImageCoord().contains(okX, okY))
					Return=true;			
			}
			return Return;
		}

		
		/**
		 * Moves y up by the height of row 0, so the row header sees coordinates relative to its
		 * own rows.
		 */
		private MouseEvent rebuildMouseEventRow(MouseEvent e){
	 		int heightcol0=parent.getRowHeightData(0);
	 		
	 		
	 		MouseEvent Return = new MouseEvent((Component) e.getSource(), e.getID(),
					e.getWhen(), e.getModifiers(), e.getX(), e.getY()-heightcol0,
					e.getClickCount(), e.isPopupTrigger());
			
			return Return ; 
		}
		
	 	private MouseEvent rebuildMouseEventCol(MouseEvent e){
	 		int lencol0=parent.getColumnWidth(0);
	 		
	 		MouseEvent Return = new MouseEvent((Component) e.getSource(), e.getID(),
					e.getWhen(), e.getModifiers(), e.getX()-lencol0, e.getY(),
					e.getClickCount(), e.isPopupTrigger());
			
			return Return ; 
		}

		public int getW() {
			return w00;
		}

		public void setW(int w00) {
			this.w00 = w00;
		}

	}
