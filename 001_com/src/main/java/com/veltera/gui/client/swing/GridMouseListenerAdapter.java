/*
 * Turns mouse presses, releases and clicks on one grid table into messages sent through the parent
 * GridViewS, mostly via sendRet. Each handler first checks parent.finishentryok, then calls inizio
 * to fill the shared fields numcol, numrow and numroworig; the later steps and
 * mousePressedOverBitmap read those fields. mousePressed stores the press Y, and mouseClicked uses
 * it so the click is mapped to the row that was pressed. A release ends any drag recorded on the
 * parent: it sends the matching end message and resets the drag state.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.Constants;
import com.veltera.rts.GuiDef;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

class GridMouseListenerAdapter implements MouseListener,Constants, GridConstant {

	public final String rcsid =
			"$Id: GridMouseListenerAdapter.java,v 1.31 2009/03/12 08:49:44 devuser Exp $";

	private GridJTable tab=null;
	String type;
	private boolean isHeader;
	/**
	 * View column under the last event. It stays -1 when X lies outside every column, and each
	 * handler then consumes the event.
	 */
	private int numcol=-1;
	/**
	 * Row under the last event. In a body table it includes the column-heading rows, so heading
	 * rows and body rows share one numbering.
	 */
	private int numrow=-1;
	private int numroworig=-1;

	/**
	 * Y of the last press that passed the finishentryok check. mouseClicked reads it once and
	 * resets it to -1.
	 */
	private int pressedY=-1;

	GridViewS parent;

	GridMouseListenerAdapter(GridViewS p, String t, boolean ish, GridJTable tb)
	{
		parent = p;
		type = t;
		isHeader = ish;
		tab=tb;
	}

	public void getcolumnnum(MouseEvent e)
	{
		
		numcol=tab.getColumnModel().getColumnIndexAtX(e.getX());
	}
	public void getrownum(MouseEvent e,int y)
	{
		// A positive y replaces the event's own Y. Callers pass -1 to use the event position, and
		// a value of 0 also falls back to the event Y.
		if (y>0) {
			numrow=parent.getNumRowFromPixel(y);	
		} else {
			numrow=parent.getNumRowFromPixel(e.getY());
		}
		numroworig=numrow;
		// Offsets body rows past the heading rows. With 2 column-heading rows, a pixel row that
		// maps to 0 becomes numrow 2.
		if(!isHeader) { 
			numrow+=parent.getNumColHeadings();
			numroworig+=parent.getNumColHeadings();
		}
	}
	public String inizio(MouseEvent e,int y)
	{
		return inizio(e,y,false);
	}
	public String inizio(MouseEvent e)
	{
		return inizio(e,-1,false);
	}
	public String inizio(MouseEvent e,boolean p)
	{
		return inizio(e,-1,p);
	}
	public String inizio(MouseEvent e,int y,boolean p)
	{
		// Must run before a handler reads numcol or numrow. The returned string is always empty,
		// so callers use the call only for these side effects.
		getcolumnnum(e);
		getrownum(e,y);
		return new String();
	}
	
	public void mousePressed(MouseEvent e)
	{
		int colselected=-1;
		int rowselected=-1;
		boolean isindragregion=false;
		boolean isHeaderLoc=isHeader;
		
	    // While finishentryok is false, the press is swallowed: selection does not change and no
	    // message is sent.
	    if(!parent.finishentryok)
		{	
			e.consume();
			return;
		}
		inizio(e,true);
	    pressedY=e.getY();
		// A press outside any cell, or on a cell for which jumpCell answers PROT_JUMP, is consumed
		// before any parent state changes.
		if(	( numrow == -1 ||  numcol == -1) ||  
			( parent.jumpCell(numrow,numcol) == PROT_JUMP)) {
			e.consume();
			return;
		}
		// prop_Y and prop_X take model coordinates, while the messages below carry the view numcol
		// and numrow.
		int numrowmodel = parent.getAbsoluteRowNoHeaderModel(numrow);
		parent.prop_Y=numrowmodel;
		
		int numcolmodel = parent.getModel().convertColumnIndexToModel(numcol);
		parent.prop_X=numcolmodel;
		// The second press of a double click stops here after prop_X and prop_Y are updated;
		// mouseClicked handles the double click.
		if (e.getClickCount() == 2) return;
		if (SwingUtilities.isRightMouseButton(e)) 
			parent.sendRet(GuiDef.MSG_GRID_RBUTTON_DOWN,numcol,numrow);
		// In a body table, model column 0 counts as a heading when the grid has row headings, so
		// pressing it ends editing instead of moving the cursor.
		if(!isHeader && numcolmodel==0 &&  parent.style_ROW_HEADINGS)
		{
			isHeaderLoc=true;
		}
		{
			colselected=tab.getSelectedColumn();
			rowselected=tab.getSelectedRow();
		}
		//per bitmap
		if(mousePressedOverBitmap(e,numrowmodel,numcolmodel))
		{		
			parent.sendRet(GuiDef.MSG_BITMAP_CLICKED,numcol,numrow);
		}
		
		// The drag-region test and the cursor memory apply only to data cells.
		if(!isHeaderLoc){
			isindragregion=parent.isInDragRegion(numrow,numcol);
			parent.setLastColCursor(numcolmodel);
			parent.setLastRowCursor(numrowmodel);
		}
		if(isHeaderLoc)
		{
			// A press on a heading ends any edit in progress, using finish reason -3.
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
			// While editing, a right click or a press with no finish reason set ends the edit and
			// passes a cell-move event for the pressed cell. When not editing and no
			// adjustable-row resize is pending, the cursor moves instead.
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
					// With a popup listener, a right click inside the drag region only sets the
					// popup state and leaves the cursor where it is.
					if(!SwingUtilities.isRightMouseButton(e) || !isindragregion)
						parent.sendRet(GuiDef.MSG_GOTO_CELL_MOUSE,numcol,numrow);
				}
				else
					parent.sendRet(GuiDef.MSG_GOTO_CELL_MOUSE,numcol,numrow);
			}
		}

	}

	public void mouseReleased(MouseEvent e) {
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
		// A double-click release only clears the entry reason; the double-click messages come from
		// mouseClicked.
		if(e.getClickCount()==2) {
			parent.setEntryReason(null);
			return;
		}
		if (SwingUtilities.isRightMouseButton(e))
		{
			parent.sendRet(GuiDef.MSG_GRID_RBUTTON_UP,numcol,numrow);
			MouseEvent evv =new MouseEvent(e.getComponent(),e.getID(),e.getWhen(),e.getModifiers(),e.getX(),e.getY(),e.getClickCount(),true);
		} else {
			int numcolmodel=parent.getModel().convertColumnIndexToModel(numcol);
			if(!isHeader && numcolmodel==0 &&  parent.style_ROW_HEADINGS)
			{
				isHeaderLoc=true;
			}
			// getBeginDrag tells which drag this release finishes. A row resize sends nothing
			// here, but its drag state is still reset below.
			dragtype=parent.getBeginDrag();
			if(dragtype!=CURRENT_DRAG_ROW_RESIZED)
			{
				if(dragtype==CURRENT_DRAG_COLUMN_RESIZED)
				{
					// -99 is the value setLastRowColDragged stores when no column has been
					// dragged.
					if(parent.getLastColDragged()!=-99)
					{
						parent.modifyDisplayColumn(parent.getLastColDragged());
						int colview = parent.getModel().convertColumnIndexToView(parent.getLastColDragged());
						// Reports the dragged model column and the width in characters of its view
						// column.
						parent.sendRet(GuiDef.MSG_COL_WIDTH_CHANGED,parent.getLastColDragged(),
						    	parent.getColWidthInChar(colview),false);
					}
				} else if(dragtype==CURRENT_DRAG_HEAD_HORZ || dragtype==CURRENT_DRAG_HEAD_VERT ) {
					if (parent.style_REORDERING_COLUMNS) { 
						//reset as original value
						JTableHeader jtH=parent.getJTable().getTableHeader();
						jtH.setReorderingAllowed(false);
					    // For a data cell, selection moves to the released model column.
					    // prop_CURSOR_X takes the dragged column when it differs from either the
					    // released column or the selected one.
					    if(!isHeaderLoc) {
					    	parent.getJTable().mychangeSelection(parent.getJTable().getSelectedRow(),numcolmodel,false,false);
					    	if(parent.getLastColDragged()!=numcolmodel||parent.getLastColDragged()!=tab.getSelectedColumn())
					    		parent.prop_CURSOR_X =parent.getLastColDragged();
					    }
	    	
					}
					 // The end message carries both the view and the model indices of the last
					 // dragged cell.
					 parent.sendRetDragEvent( GuiDef.MSG_END_HEADING_DRAG,parent.getModel().convertColumnIndexToView(parent.getLastColDragged()) ,parent.getModel().convertRowIndexToView(parent.getLastRowDragged()),parent.getLastColDragged(),parent.getLastRowDragged());
				}
				else {
					 if(dragtype==CURRENT_DRAG_TABLE) {
						 parent.sendRetDragEvent( GuiDef.MSG_END_DRAG,parent.getModel().convertColumnIndexToView(parent.getLastColDragged()),parent.getModel().convertRowIndexToView(parent.getLastRowDragged()),parent.getLastColDragged(),parent.getLastRowDragged());
					 }
				}
			}
			// Clearing the drag type and the dragged cell keeps the next release from repeating an
			// end message.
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
	public boolean mousePressedOverBitmap(MouseEvent e,int row,int col)
	{
		// Finds the click's offset inside its column and inside its row, then asks the cell's
		// image rectangle whether it holds that point. With column widths 80 and 60 and X=100, the
		// loop adds 80 and stops at index 1, so okX is 20.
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
			if (orizz > e.getX())
			{
				okX= (orizz-e.getX());
			}
			else
			{
				okX=(e.getX()-orizz);
			}
			
			//verifica l'altezza in cui e' stato premuto il mouse in modo da determinare se e' stato premuto su un bitmap
			if (row < parent.getNumColHeadings())
			{
				// All heading rows share one height, so Y modulo the row-plus-divider height gives
				// the offset inside the row. With height 20, divider 1 and Y=45, okY is 3.
				vert=parent.getRowHeightData()+parent.getRowHeightDividers();
				okY= e.getY()%vert;
				agc = (GridCell)parent.getValueAtHead(row,col);
			}
			else
			{
				int r = row-parent.getNumColHeadings();
				agc = parent.getValueAt(r,col);
				// These lines read numrow and numroworig from the latest inizio, not the row
				// argument. Adjustable rows use their own stored position; fixed rows use height
				// times body index.
				if (parent.style_ADJUSTABLE_ROWS) {
					vert=parent.getRowPosition(numroworig);
				} else {
					vert=(parent.getRowHeightData()+parent.getRowHeightDividers())*(numrow-parent.getNumColHeadings());
				}
				okY = (e.getY()-vert);
			}
	
			// A null cell, or an image rectangle that misses the point, returns false.
			if (agc!=null) 
				if (agc.getImageCoord().contains(okX,okY)) Return = true;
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
		//se non ho il numrow e il numcol del mousePressed rifaccio 
		//il  calcolo altrimenti uso quelli calcolati il mousePressed
		inizio(e,pressedY);
		pressedY=-1;
		// protvalue is kept because only PROT_NO cells may begin entry on a double click.
		if ( ( numrow == -1 ||  numcol == -1) ||  
			 ( ( protvalue=parent.jumpCell(numrow,numcol)) == PROT_JUMP)) {
			e.consume();
			return;
		}
		int numrowmodel = parent.getAbsoluteRowNoHeaderModel(numrow);
		int numcolmodel = parent.getModel().convertColumnIndexToModel(numcol);

		if(!isHeader && numcolmodel==0 &&  parent.style_ROW_HEADINGS)
		{
			isHeaderLoc=true;
		}
		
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
						if(parent.getJTable().isEditing())
						{
							return;
						}
						// Entry begins only when the double-clicked cell is already the selected
						// one: the body row, after subtracting the headings, must match the
						// selected row.
						if((numrowmodel-parent.getNumColHeadings())==parent.getJTable().getSelectedRow()
							&& numcolmodel==parent.getJTable().getSelectedColumn()) {
							parent.sendRet(GuiDef.MSG_BEGIN_ENTRY,numcol,numrow);
						}
        				
					}
				}
		} 
		else if(isHeaderLoc) 
		{
			// A single click on a heading sends MSG_HEADING_CLICKED together with the original
			// event.
			parent.sendRet(GuiDef.MSG_HEADING_CLICKED,numcol,numrow,true,true,e);
		} 
	}
}
