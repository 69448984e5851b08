/*
 * Turns pointer moves and drags over a grid table into actions on the owning GridViewS. Each event
 * first finds the column under the pointer from the table's column model and the row from the
 * parent's pixel mapping, and stores both in fields that the rest of the handler reads. Moves only
 * switch whether the table header allows column reordering. Drags either record a column resize,
 * start a drag through the parent, or, once a drag is active, send heading-drag or cell-goto
 * messages. While the parent's finishentryok flag is false, both handlers only consume the event.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.Constants;
import com.veltera.rts.GuiDef;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

class GridMouseMotionListenerAdapter implements MouseMotionListener ,Constants,GridConstant {
	
	public final String rcsid = "$Id: GridMouseMotionListenerAdapter.java,v 1.13 2008/01/15 10:45:00 devuser Exp $";
	
	GridViewS parent;
	String type;
	boolean isHeader;
	private GridJTable tab;
	/**
	 * Start at -1; getColumnIndexAtX gives -1 when x lies past every column, and the handlers
	 * treat that as outside the grid.
	 */
	private int numcol = -1;
	private int numrow = -1;


	GridMouseMotionListenerAdapter(GridViewS p,String t,boolean ish, GridJTable tb){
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
	 * Row indexes count heading rows first, so for the data table the heading count is added: with
	 * 2 headings, pixel row 3 becomes 5. The result is clamped to the last row: with 10 data rows
	 * and 2 headings, any value of 12 or more becomes 11.
	 */
	public int getrownum(MouseEvent e) {
		int rownum=parent.getNumRowFromPixel(e.getY());
		if(isHeader==false) {
			//se clicchi sui dati devi aggiungere il numero del header
			rownum+=parent.getNumColHeadings();
		}		
		if(rownum >= (parent.getRowCount() + parent.getNumColHeadings()))
			rownum=parent.getRowCount() + parent.getNumColHeadings()-1;
		numrow = rownum;
		return rownum;
	}
	
	/**
	 * Builds a diagnostic string; as a side effect it also updates numcol and numrow.
	 */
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
		getrownum(e);

		// Positions outside the table, and cells for which jumpCell returns PROT_JUMP, get no move
		// handling.
		if(numrow ==-1 || numcol==-1 || parent.jumpCell(numrow, numcol)==PROT_JUMP) {
			e.consume();
			return;
		}
		else {		

			// The header allows column reordering only when the model column is not in the
			// vertical heading, so those columns stay fixed in place.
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
	
	
	public void mouseDragged(MouseEvent e) {
		
		if(!parent.finishentryok) {
			e.consume();
			return;
		}
		getcolumnnum(e);
		getrownum(e);
		if(numrow ==-1 || numcol==-1 || parent.jumpCell(numrow, numcol)==PROT_JUMP) {
			e.consume();
			return;
		}
		else {
			parent.getAbsoluteRowNoHeaderModel(numrow);
			parent.getModel().convertColumnIndexToModel(numcol);
			
			if(parent.isDraggedOver(e.getX(), e.getY(), numcol,numrow, isHeader, e))
				return;

			boolean isHeaderLoc=isHeader;
			int dragtype=0;

			if(SwingUtilities.isRightMouseButton(e)) {
				return;
			}


		      // During a column resize, the loop finds the resized column's view index by
		      // identity; if it is not found, numcol keeps the pointer column. The row and model
		      // column are recorded, the drag is marked as a resize, and handling stops.
		      TableColumn column= parent.getColumnResized();
			  if(column != null )
		    	{
		    		int i = 0;

		    		// cerca l'indice della colonna ridimensionata
		    		for(i = 0;i <  parent.getJTable().getColumnModel().getColumnCount() && column != parent.getJTable().getColumnModel().getColumn(i);i++);

		    		if(i < parent.getJTable().getColumnModel().getColumnCount()) {

		    			numcol = i;
		    		}

		    			parent.setLastRowColDragged( numrow, tab.getMyModel().convertColumnIndexToModel( numcol ));
		    			parent.setBeginDrag(CURRENT_DRAG_COLUMN_RESIZED);
		    		return;
		    	}

			int numcolmodem=tab.getMyModel().convertColumnIndexToModel(numcol);
			if(parent.isInHeader(numrow,numcol)) 
				isHeaderLoc=true;
				// The first drag event with no drag active asks the parent to begin one; if a drag
				// begins, this event stops here, so messages are sent only from later events.
				if( ( 	dragtype=parent.getBeginDrag()) ==NO_CURRENT_DRAG) {
					parent.setBeginDrag(isHeaderLoc,numrow, numcol, numcolmodem );
					if((dragtype = parent.getBeginDrag())!=NO_CURRENT_DRAG)return;
				}

			boolean changerowcol=false;
			changerowcol= parent.changeRowColDragged( numrow, numcolmodem);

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
