package com.veltera.gui.client.swing;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.Constants;
import com.veltera.gui.IsguiWorker;
import com.veltera.gui.client.LocalFontCmp;
import java.awt.Image;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelListener;
import java.util.Vector;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

public class GridViewS
	extends JPanel
	implements GridConstant, Constants,
	FocusListener,KeyListener, MouseListener, MouseWheelListener
{
	
	int prop_VPADDING;
	int prop_Y = -1;
	int prop_X = -1;
	int prop_NUM_ROWS;
	int prop_CURSOR_Y;
	int prop_CURSOR_X;
	int prop_CURSOR_COLOR = -1;
	int prop_ROW_CURSOR_COLOR = -1;
	int prop_CURSOR_FRAME_WIDTH=2;
	int prop_HEADING_COLOR = -1;
	int prop_HEADING_FONT;
	int prop_HEADING_FONT_SERVER = -1;
	int prop_HEADING_DIVIDER_COLOR = -1;
	int prop_START_X;
	int prop_START_Y;
	int prop_REGION_COLOR= -1;
	int prop_END_COLOR= -1;
	String prop_ENTRY_REASON;
	String prop_FINISH_REASON;
	int prop_DRAG_COLOR= -1;
	private LocalFontCmp headingFont;
	
	RemoteGrid parent;
	JScrollPane mainsrcpanel = null;
	public JTable rowHeader = null;
	Vector displayColumn= new Vector(0);
	Vector scrAttrROW =null;
	Vector scrAttrCOLUMN =null;
	Vector colorROW_PATTERN= null;
	ColorCmp colorCURSOR= null;
	ColorCmp colorROW_CURSOR= null;
	ColorCmp colorREGION= null;
	ColorCmp colorHEADING= null;
	ColorCmp colorHEADING_DIVIDER= null;
	ColorCmp colorEND= null;
	ColorCmp colorDRAG= null;
	int pointRegionColor[] = new int[4];
	int pointDragRegionColor[] = new int[4];
	boolean initCursorPosition = true;
	private JTableHeader jtH = null;
	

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
			if((agc = (GridCell)intgetValueAt(prop_Y-this.getNumColHeadings(), prop_X))!=null)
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
				if((agc = (GridCell)intgetValueAt(prop_Y-this.getNumColHeadings(), prop_X))!=null)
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
            if((agc = (GridCell)intgetValueAt(prop_Y-this.getNumColHeadings(), prop_X))!=null)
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
	
}
