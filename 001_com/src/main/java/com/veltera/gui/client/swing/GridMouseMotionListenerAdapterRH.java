/*
 * Handles pointer moves and drags on the row-header table beside the grid, mirroring the main
 * grid's motion adapter. When the pointer lies past the row header's columns (column -1), the
 * event is moved left by the width of column 0 and passed to parent.gridmousemotionlistener, so
 * the main grid handles it in its own coordinates. Otherwise, moves switch header reordering on or
 * off, and drags start, follow and report drags through the parent. Model column indexes come from
 * the parent's JTable model, not from this table. While finishentryok is false, events are only
 * consumed.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.Constants;
import com.veltera.rts.GuiDef;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

class GridMouseMotionListenerAdapterRH implements MouseMotionListener ,Constants,GridConstant {
	
	public final String rcsid = "$Id: GridMouseMotionListenerAdapterRH.java,v 1.1 2009/01/15 14:52:47 devuser Exp $";
	
	GridViewS parent;
	String type;
	boolean isHeader;
	private JTable tab;
	private int numcol = -1;
	private int numrow = -1;


	GridMouseMotionListenerAdapterRH(GridViewS p,String t,boolean ish, JTable tb){
		parent = p;

		type = t;
		isHeader=ish;
		tab = tb;
	}

	public int getcolumnnum(MouseEvent e) {
		numcol = tab.getColumnModel().getColumnIndexAtX(e.getX());
		return numcol;
	}
	
	/**
	 * The row header sits beside the data rows, so the heading count is always added: with 3
	 * headings, pixel row 0 becomes 3. The result is clamped to rowCount + headings - 1.
	 */
	public int getrownum(MouseEvent e) {
		int rownum=parent.getNumRowFromPixel(e.getY());
		//se clicchi sui dati devi aggiungere il numero del header
		rownum+=parent.getNumColHeadings();		
		if(rownum >= (parent.getRowCount() + parent.getNumColHeadings()))
			rownum=parent.getRowCount() + parent.getNumColHeadings()-1;
		numrow = rownum;
		return rownum;
	}
	
	public String inizio(MouseEvent e) {
		String Return = new String();
		Return = " CLICK ["+e.getClickCount()+"] COLONNA ["+getcolumnnum(e)+"] ROW ["+getrownum(e)+"]";
		return Return;
	}


	public void mouseMoved(MouseEvent e) {
		
		if(!parent.finishentryok) {
			e.consume();
			return;
		}
		getcolumnnum(e);

		// The pointer is past the row header's columns, so the shifted event goes to the main
		// grid's listener and nothing else is done here.
		if(numcol==-1) {
			
			parent.gridmousemotionlistener.mouseMoved(rebuildMouseEvent(e));
			return;
		}
		else {
			getrownum(e);
			
			// Cells for which jumpCell returns PROT_JUMP get no move handling.
			if(numrow ==-1 || numcol==-1 || parent.jumpCell(numrow, numcol)==PROT_JUMP) {
				e.consume();
				return;
			}
			else {
	
				// Column reordering is allowed only for columns outside the vertical heading.
				if(parent.style_REORDERING_COLUMNS){
					boolean reord=false;
					JTableHeader jtH = parent.getJTable().getTableHeader();
					int colmodel = tab.convertColumnIndexToModel(numcol);
					if(parent.isInHeaderV(colmodel)==false)
						reord=true;
					if(jtH!=null)jtH.setReorderingAllowed(reord); // se false == fixed column
				}
				return;
			}
		}

	}
	
	
	public void mouseDragged(MouseEvent e) {
		
		if(!parent.finishentryok) {
			e.consume();
			return;
		}
		getcolumnnum(e);
		// As with moves, drags past the row header's columns are forwarded to the main grid in
		// shifted coordinates.
		if(numcol==-1) {
			parent.gridmousemotionlistener.mouseDragged(rebuildMouseEvent(e));
			return;
		}
		else {
			getrownum(e);
			
			if(numrow ==-1 || numcol==-1 || parent.jumpCell(numrow, numcol)==PROT_JUMP) {
				e.consume();
				return;
			}
			else {
				parent.getAbsoluteRowNoHeaderModel(numrow);
				int numcolV = 0;
				
				if(parent.isDraggedOver(e.getX(), e.getY(), numcol,numrow, isHeader, e))
					return;
	
				boolean isHeaderLoc=isHeader;
				int dragtype=0;
	
				if(SwingUtilities.isRightMouseButton(e)) {
					return;
				}
	
			      // During a column resize, the loop finds the resized column's view index in the
			      // parent's JTable and records it as a resize drag; if it is not found, numcol
			      // keeps the pointer column.
			      TableColumn column= parent.getColumnResized();
				  if(column != null )
			    	{
			    		int i = 0;
	
			    		// cerca l'indice della colonna ridimensionata
			    		for(i = 0;i <  parent.getJTable().getColumnModel().getColumnCount() && column != parent.getJTable().getColumnModel().getColumn(i);i++);
	
			    		if(i < parent.getJTable().getColumnModel().getColumnCount()) {
	
			    			numcol = i;
			    		}
	
			    			parent.setLastRowColDragged( numrow, parent.getJTable().getMyModel().convertColumnIndexToModel( numcol ));
			    			parent.setBeginDrag(CURRENT_DRAG_COLUMN_RESIZED);
			    		return;
			    	}
	
				int numcolmodem = parent.getJTable().getMyModel().convertColumnIndexToModel(numcol);
				if(parent.isInHeader(numrow,numcol)) 
					isHeaderLoc=true;
					// A new drag is only started on this event; reporting begins with the next
					// drag event.
					if( ( 	dragtype=parent.getBeginDrag()) ==NO_CURRENT_DRAG) {
						parent.setBeginDrag(isHeaderLoc,numrow, numcol, numcolmodem );
						if((dragtype = parent.getBeginDrag())!=NO_CURRENT_DRAG)return;
					}
	
				boolean changerowcol=false;
				changerowcol= parent.changeRowColDragged(numrow, numcolmodem);
	
				// se dragtype==0 sono fuori immagine/bound
				if(dragtype!=NO_CURRENT_DRAG && changerowcol) {
					if(parent.getBeginDrag()==CURRENT_DRAG_HEAD_HORZ) {
						parent.sendRetDragEvent(GuiDef.MSG_HEADING_DRAGGED, numcol, 0,	numcolmodem, 0);
					}
					else
						if(parent.getBeginDrag()==CURRENT_DRAG_HEAD_VERT){
							parent.sendRetDragEvent(GuiDef.MSG_HEADING_DRAGGED,0,numrow,0,numrow);
							//  ora nella drag nelle colonne tengo la set column su 0
							} 
						else{
							// in moving cursor
							if(!isHeaderLoc && !parent.getJTable().isEditing()) {
								parent.setLastColCursor(numcolmodem);
								parent.setLastRowCursor( numrow);
								parent.sendRetDragEvent(GuiDef.MSG_GOTO_CELL_DRAG, numcol, numrow,numcolmodem, parent.getAbsoluteRowNoHeaderModel(numrow)	);
							}
						}
				}
				return;
			}
		}

	}

	
	
 	/**
 	 * Moves x left by the width of column 0 and keeps every other field of the event: with a width
 	 * of 40, x 55 becomes 15.
 	 */
 	private MouseEvent rebuildMouseEvent(MouseEvent e){
 		int lencol0=parent.getColumnWidth(0);
 		
 		MouseEvent Return = new MouseEvent((Component) e.getSource(), e.getID(),
				e.getWhen(), e.getModifiers(), e.getX()-lencol0, e.getY(),
				e.getClickCount(), e.isPopupTrigger());
		
		return Return ; 
	}
	
}
