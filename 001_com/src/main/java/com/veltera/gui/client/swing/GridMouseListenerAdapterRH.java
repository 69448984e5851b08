/*
 * Turns mouse events on the row-heading table, a plain JTable, into the same grid messages on the
 * parent GridViewS. Every row it computes is offset by the column-heading count, with no header
 * check. mouseClicked maps the click by its own Y, because no press position is stored. A press
 * repaints the table. A release closes any recorded drag: it sets prop_X and prop_Y to the dragged
 * cell, sends the end message with view indices through sendRet, and resets the drag state.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.Constants;
import com.veltera.rts.GuiDef;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

class GridMouseListenerAdapterRH implements MouseListener,Constants, GridConstant {

	public final String rcsid =
			"$Id: GridMouseListenerAdapterRH.java,v 1.2 2009/03/12 08:49:44 devuser Exp $";

	private JTable tab=null;
	String type;
	private boolean isHeader;
	/**
	 * -1 when X lies outside every column of this table; handlers then consume the event.
	 */
	private int numcol=-1;
	private int numrow=-1;
	private int numroworig=-1;

	GridViewS parent;

	GridMouseListenerAdapterRH(GridViewS p, String t, boolean ish, JTable tb){
		parent = p;
		type = t;
		isHeader = ish;
		tab=tb;
	}

	public void getcolumnnum(MouseEvent e) {
		
		numcol=tab.getColumnModel().getColumnIndexAtX(e.getX());
	}
	public void getrownum(MouseEvent e) {
		// The heading offset is always added, so the first row under the pointer becomes the first
		// body row. With 2 heading rows, pixel row 0 becomes 2.
		numrow=parent.getNumRowFromPixel(e.getY());
		numroworig=numrow;
			numrow+=parent.getNumColHeadings();
			numroworig+=parent.getNumColHeadings();
	}
	public String inizio(MouseEvent e) {
		return inizio(e,false);
	}
	/**
	 * Fills numcol, numrow and numroworig for the calling handler; the returned string is always
	 * empty.
	 */
	public String inizio(MouseEvent e,boolean p) {
		getcolumnnum(e);
		getrownum(e);
		return new String();
	}
	
	public void mousePressed(MouseEvent e)
	{
		int colselected=-1;
		int rowselected=-1;
		boolean isindragregion=false;
		boolean isHeaderLoc=isHeader;
		
	    // Nothing is selected or sent while finishentryok is false.
	    if(!parent.finishentryok)
		{	
			e.consume();
			return;
		}
		inizio(e,true);
		// Positions outside a cell, and cells for which jumpCell answers PROT_JUMP, are consumed
		// before prop_X and prop_Y change.
		if(	( numrow == -1 ||  numcol == -1) ||  
			( parent.jumpCell(numrow,numcol) == PROT_JUMP)) {
			e.consume();
			return;
		}
		int numrowmodel = parent.getAbsoluteRowNoHeaderModel(numrow);
		parent.prop_Y=numrowmodel;
		
		int numcolmodel = parent.getModel().convertColumnIndexToModel(numcol);
		parent.prop_X=numcolmodel;
		// A second press only updates prop_X and prop_Y; the double click is handled in
		// mouseClicked.
		if (e.getClickCount() == 2) return;
		if (SwingUtilities.isRightMouseButton(e)) 
			parent.sendRet(GuiDef.MSG_GRID_RBUTTON_DOWN,numcol,numrow);
		// With row headings, model column 0 counts as a heading cell.
		if(!isHeader && numcolmodel==0 &&  parent.style_ROW_HEADINGS)
		{
			isHeaderLoc=true;
		}
			colselected=tab.getSelectedColumn();
			rowselected=tab.getSelectedRow();
		//per bitmap
		if(mousePressedOverBitmap(e,numrowmodel,numcolmodel))
		{		
			parent.sendRet(GuiDef.MSG_BITMAP_CLICKED,numcol,numrow);
		}
		if(!isHeaderLoc){
			isindragregion=parent.isInDragRegion(numrow,numcol);
			parent.setLastColCursor(numcolmodel);
			parent.setLastRowCursor(numrowmodel);
		}
		// A heading press ends an edit with finish reason -3. A data press ends the edit only on a
		// right click or when no finish reason is set; otherwise it moves the cursor when no row
		// resize is pending.
		if(isHeaderLoc)
		{
			if(parent.getJTable().isEditing())
				{
					parent.setFinishReason(String.valueOf(-3));
					parent.defEditor.fireEditingStopped();
				}
					
		}
		else
		{ 
			int rowsel=rowselected;
			int colsel=colselected;
			if( parent.getJTable().isEditing() && 
				(SwingUtilities.isRightMouseButton(e) || parent.isFinishReasonNull()))
			{
				parent.setFinishReason(String.valueOf(-3));
				parent.defEditor.fireEditingStopped(parent.getCorrespondingEvent(GuiDef.MSG_GOTO_CELL_MOUSE,numcol,numrow));
				
			} else if ((!parent.getJTable().isEditing()) &&
					((!parent.style_ADJUSTABLE_ROWS) ||
					(parent.getGridTableAdjustableRowsModel().getAdjustRowCandidate()==-1))) {
				if(parent.havePopupListener())
				{
					parent.isInPopup(SwingUtilities.isRightMouseButton(e));
					// With a popup listener, a right click in the drag region leaves the cursor in
					// place.
					if(!SwingUtilities.isRightMouseButton(e) || !isindragregion)
						parent.sendRet(GuiDef.MSG_GOTO_CELL_MOUSE,numcol,numrow);
				}
				else
					parent.sendRet(GuiDef.MSG_GOTO_CELL_MOUSE,numcol,numrow);
			}
		}
		// Repaints so the row heading shows the new state at once.
		tab.repaint();
	}

	public void mouseReleased(MouseEvent e){
		if(!parent.finishentryok)
		{	
			e.consume();
			return;
		}
		inizio(e);
		int dragtype=0;
		boolean isHeaderLoc= isHeader;
		if(	( numrow == -1 ||  numcol == -1) ||  
			( parent.jumpCell(numrow,numcol) == PROT_JUMP)) {
			e.consume();
			return;
		}
		// A double-click release only clears the entry reason.
		if(e.getClickCount()==2) {
			parent.setEntryReason(null);
			return;
		}
		if (SwingUtilities.isRightMouseButton(e)) {
			parent.sendRet(GuiDef.MSG_GRID_RBUTTON_UP,numcol,numrow);
			MouseEvent evv =new MouseEvent(e.getComponent(),e.getID(),e.getWhen(),e.getModifiers(),e.getX(),e.getY(),e.getClickCount(),true);
		} else {
			int numcolmodel=parent.getModel().convertColumnIndexToModel(numcol);
			if(!isHeader && numcolmodel==0 &&  parent.style_ROW_HEADINGS) {
				isHeaderLoc=true;
			}
			// A row resize sends no message, but like any other drag its state is reset at the
			// end.
			dragtype=parent.getBeginDrag();
			if(dragtype!=CURRENT_DRAG_ROW_RESIZED) {
				if(dragtype==CURRENT_DRAG_COLUMN_RESIZED){
					// -99 marks that no column was dragged.
					if(parent.getLastColDragged()!=-99){
						int colview = parent.getModel().convertColumnIndexToView(parent.getLastColDragged());
						parent.modifyDisplayColumn(parent.getLastColDragged());
						parent.sendRet(GuiDef.MSG_COL_WIDTH_CHANGED,parent.getLastColDragged(),
						    	parent.getColWidthInChar(colview),false);
					}
				} else if(dragtype==CURRENT_DRAG_HEAD_HORZ || dragtype==CURRENT_DRAG_HEAD_VERT ) {
					// The parent's coordinates take the last dragged cell before the end message
					// is sent.
					parent.prop_Y =parent.getLastRowDragged();
					parent.prop_X = parent.getLastColDragged();
					if (parent.style_REORDERING_COLUMNS) { 
						//reset as original value
						parent.getJTable().getTableHeader().setReorderingAllowed(false);
				    	if(!isHeaderLoc) {
				    		// For a data cell, selection moves to the released model column, and
				    		// the cursor column follows the dragged column when they differ.
				    		parent.getJTable().mychangeSelection(parent.getJTable().getSelectedRow(),numcolmodel,false,false);
					    	if(parent.getLastColDragged()!=numcolmodel||parent.getLastColDragged()!=tab.getSelectedColumn())
					    		parent.prop_CURSOR_X=parent.getLastColDragged();
					    }
	    	
					}
					 // Unlike the body table, only view indices are sent here.
					 parent.sendRet( GuiDef.MSG_END_HEADING_DRAG,parent.getModel().convertColumnIndexToView(parent.getLastColDragged()) ,parent.getModel().convertRowIndexToView(parent.getLastRowDragged()));
				}
				else if( dragtype==CURRENT_DRAG_TABLE) {
					parent.prop_Y =parent.getLastRowDragged();
					parent.prop_X = parent.getLastColDragged();
					 parent.sendRet( GuiDef.MSG_END_DRAG,parent.getModel().convertColumnIndexToView(parent.getLastColDragged()) ,parent.getModel().convertRowIndexToView(parent.getLastRowDragged()));
				}
			}
			// Resetting to NO_CURRENT_DRAG and -99 stops a later release from ending the same drag
			// again.
			if(dragtype!=NO_CURRENT_DRAG) {
				parent.setBeginDrag(NO_CURRENT_DRAG);
				parent.setLastRowColDragged(-99,-99);
			}
		}
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}


	/** 
	 * calcola se le coordinate del clic di mouse ricadono nella bitmap
	 */
	public boolean mousePressedOverBitmap(MouseEvent e,int row,int col){
		// X is measured from the left edge of the column under the click; Y from the top of its
		// row.
		int orizz=0;
		int vert=0;
		int okX=-1;
		int okY=-1;
		boolean Return=false;
		Object xx=e.getComponent();
		TableColumnModel columnModel=tab.getColumnModel();
		GridCell agc=null;
		if(col >=0)
		{
			int idx=0;
			//al variare della colonna visisualizzata cambia la larghezza i cui tenere d'occhio il cambiamemnto di colonna
			for( idx=0; orizz<e.getX() && idx<tab.getColumnCount() ;){
						if(orizz+columnModel.getColumn(idx).getWidth()>e.getX())
							break;
						orizz+=columnModel.getColumn(idx).getWidth();
						idx+=1;
			}
			if (orizz > e.getX()) {
				okX= (orizz-e.getX());
			} else	{
				okX=(e.getX()-orizz);
			}
			
			//verifica l'altezza in cui e' stato premuto il mouse in modo da determinare se e' stato premuto su un bitmap
			if (row < parent.getNumColHeadings())
			{
				// For heading rows the row offset is Y modulo the shared row-plus-divider height.
				// With height 20, divider 1 and Y=45, the offset is 3.
				vert=parent.getRowHeightData()+parent.getRowHeightDividers();
				okY= e.getY()%vert;
				agc = (GridCell)parent.getValueAtHead(row,col);
			} else
			{
				int r = row-parent.getNumColHeadings();
				agc = parent.getValueAt(r,col);
				// Uses numrow and numroworig from the latest inizio rather than the row argument.
				if (parent.style_ADJUSTABLE_ROWS) {
					vert=parent.getRowPosition(numroworig);
				} else {
					vert=(parent.getRowHeightData()+parent.getRowHeightDividers())*(numrow-parent.getNumColHeadings());
				}
				okY = (e.getY()-vert);
			}
	
			if (agc!=null) if (agc.getImageCoord().contains(okX,okY)) Return = true;
		}
		return Return;
	}
	
	public void mouseClicked(MouseEvent e) {
		boolean isHeaderLoc= isHeader;
		int protvalue=0;
		if(!parent.finishentryok)
		{	
			e.consume();
			return;
		}
		// Recomputes from the click's own Y, since no press position is stored here.
		inizio(e);
		if ( ( numrow == -1 ||  numcol == -1) ||  
			 ( ( protvalue=parent.jumpCell(numrow,numcol)) == PROT_JUMP)) {
			e.consume();
			return;
		}
		int numrowmodel = parent.getAbsoluteRowNoHeaderModel(numrow);
		int numcolmodel = parent.getModel().convertColumnIndexToModel(numcol);

		if(!isHeader && numcolmodel==0 &&  parent.style_ROW_HEADINGS) {
			isHeaderLoc=true;
		}
		
		// A double click sends the bitmap message when over an image. It then sends either the
		// heading double-click or, for an unprotected, selected, non-editing cell, a begin-entry
		// request.
		if(e.getClickCount()==2) {
			boolean overbmp=false;
				if(overbmp=mousePressedOverBitmap(e,numrowmodel,numcolmodel))
					parent.sendRet(GuiDef.MSG_BITMAP_DBLCLICK,numcol,numrow);
		
				if(isHeaderLoc) 
					parent.sendRet(GuiDef.MSG_HEADING_DBLCLICK,numcol,numrow);
				else 		
				{
					if(protvalue==PROT_NO && !overbmp )  
					{
						if(parent.getJTable().isEditing()){
							return;
						}
						if((numrowmodel-parent.getNumColHeadings()==parent.getJTable().getSelectedRow())
							&& numcolmodel==parent.getJTable().getSelectedColumn()) {
							parent.sendRet(GuiDef.MSG_BEGIN_ENTRY,numcol,numrow);
						}
        				
					}
				}
		} else if(isHeaderLoc) {
			// A single click on a heading cell passes the original event along with
			// MSG_HEADING_CLICKED.
			parent.sendRet(GuiDef.MSG_HEADING_CLICKED,numcol,numrow,true,true,e);
		} 
	}
}
