package com.veltera.gui.client.swing;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.Constants;
import com.veltera.gui.IsguiWorker;
import com.veltera.gui.client.LocalFontCmp;
import java.awt.Point;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelListener;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Swing panel holding the grid table, its headings and paging buttons; while prop_MASS_UPDATE is
 * non-zero, most setters record changes instead of refreshing the table.
 */
public class GridViewS extends JPanel implements GridConstant, Constants, FocusListener, KeyListener, MouseListener, MouseWheelListener
{
	GridModelHideRowsCols hiderowscols = null;
	
	LocalFontCmp      font;
	
	public boolean style_HSCROLL;
	public boolean style_COLUMN_HEADINGS;	
	public boolean style_PAGED;
	
	int 			  prop_Y = -1;
	int               prop_X = -1;	
	int               prop_NUM_ROWS;
	int 			  prop_CURSOR_Y;
	int               prop_CURSOR_X;
	int        		  prop_VIRTUAL_WIDTH;
	int      		  prop_FILE_POS;
	int 			  prop_NUM_COL_HEADINGS;	
	int			  	  prop_LAST_ROW;

	int   			  prop_MASS_UPDATE;
	int   			  orig_prop_MASS_UPDATE;
	
	boolean 		  fireTableStructureChanged;
    
	int prop_NUM_ROWS_remaining; //tiene traccia della dimensione massima della tabella prima di eventuali modifiche 
	
	private ImageIcon prev;
    private ImageIcon succ;

	GridTableAdjustableRows trrAdjustableRows = null;
	private GridCellHeadRenderer ulcrend = null;
	
	RemoteGrid parent;	
	JButton               btnRowBefore = null;
	JButton               btnRowAfter = null;	
	Vector dataColumn = new Vector(0); //lista delle dataColumn	
	Vector displayColumn = new Vector(0); //lista delle displayColumn
	boolean changeDisplayColumn;
	int rowin2rows = 0;
	
	Vector alignment = new Vector(0); //lista dei alignment
	Vector dividers = new Vector(0);   //lista dei dividers
	Vector rowDividers = new Vector(0);   //lista dei dividers	
	Vector separation = new Vector(0);   //lista dei separation	
	Vector dataType = new Vector(0);
	Vector columnsWidth = new Vector(0); //lista dei columnsWidth	
	
	GridCellEditor defEditor = null;
	
	float columns;
	float lines;
		
	private DragEventManager dem = null;
	
	Vector hidecolumns = null;

	Vector headarraycell = null;	
	Vector scrAttrROW = null;

	int lastRowCursor = -1;
	boolean initCursorPosition = true;

	private int lastrowin = 0;
	private JTableHeader jtH = null;
	
	Vector gridarray = new Vector();
	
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
				value1old = (String)tmp.getStringOrig();				
				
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
						prop_FILE_POS = 2147418115;
					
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
}
