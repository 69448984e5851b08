package com.veltera.gui.client.zk;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.Constants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Vector;

import org.zkoss.zk.ui.UiException;
import org.zkoss.zkex.zul.Borderlayout;
import org.zkoss.zkex.zul.Fisheyebar;
import org.zkoss.zul.Box;
import org.zkoss.zul.Button;
import org.zkoss.zul.Hbox;
import org.zkoss.zul.Vbox;

public class ZKGridViewS extends Box implements GridConstant, Constants,
										 ZKConstants {

  GridJTable table = null;

  GridModelSorter sorter = null;

  public boolean style_ROW_HEADINGS;

  public boolean style_PAGED;
  
  int prop_INSERTION_INDEX;

  int prop_CURSOR_Y;

  int prop_CURSOR_X;

  int prop_LAST_ROW;

  int prop_MASS_UPDATE;

  boolean fireTableStructureChanged;

  int prop_PROTECTION;

  private boolean backIntensity;

  private boolean foreIntensity;


  // per l'impostazione del waitFinishEntry
  private boolean isinpopup;

  public boolean waitfinishentry;

  public int waitfinishentryrow = -1;

  public int waitfinishentrycol = -1;

  public String waitfinishentryvalue;

  private String StyleTot = "";
  private String StyleTotGrid = "";
  private Color fg;
  private Color bg;
  private Color backgroundwindow;
  private boolean isexplorer;
  public String sclass;
  RemoteGrid parent;
  
  Borderlayout mainsrcpanel = null;

  Hbox centerchild = null;

  private Vbox divbutton;

  private Fisheyebar fseyebar;
  private boolean stylebutton1 = false;
  
  private Button[] buttons;

  private GridModel dataModel = null;

  Vector displayColumn = new Vector(0);

  boolean changeDisplayColumn;
	
	Vector columnsWidth = new Vector(0);

  GridCellRenderer defRenderer = null;
	
	Vector scrAttrROW = null;
	Vector colorROW_PATTERN_FOREGROUND = null;

  boolean initCursorPosition = true;
 
  Vector gridarray = new Vector();
  
  int ww;
  int hh;
  int wwlast;
  int hhlast;
  int xx;
  int yy;

  public void setRowForegroundColorPattern(int value) {
    boolean isrgb = false;
    
    // A negative value marks an RGB colour rather than a palette index.
    if(value < 0)
      isrgb = true;
    
    ElemAttributes ea = new ElemAttributes();
    ea.setColor(setColor(ea.getColor(),value,false,isrgb),value,true);
    colorROW_PATTERN_FOREGROUND.add(ea);
    repaintTable();
  }
  
  public void setRowForegroundColorPattern(String[] v) {
    int value = 0;
    boolean isrgb = false;
    ElemAttributes ea = null;
    
    // The pattern list is replaced, not extended; each entry is an integer, where a negative one
    // means RGB, and a non-numeric entry throws NumberFormatException.
    this.colorROW_PATTERN_FOREGROUND.removeAllElements();

    for(int i = 0; i < v.length; i++) {
      value = Integer.parseInt(v[i]);
      if(value < 0)
        isrgb = true;
      else
        isrgb = false;
      ea = new ElemAttributes();
      ea.setColor(setColor(ea.getColor(),value,false,isrgb),value,true);
      colorROW_PATTERN_FOREGROUND.add(ea);
    }
    repaintTable();
  }
  
  public void setBackIntensity(boolean b) {
    this.backIntensity = b;
  }

  public void setForeIntensity(boolean b) {
    this.foreIntensity = b;
  }

  /**
   * A background set on the cell decides the intensity; otherwise the grid-wide flag applies.
   */
  public boolean getBackIntensity(ColorCmp c) {
    if (c != null && c.isBackgroundSet())
      return c.isBackIntensitySet();
    return this.backIntensity;
  }

  public boolean getForeIntensity(ColorCmp c) {
    if (c != null && c.isForegroundSet())
      return c.isForeIntensitySet();
    return this.foreIntensity;
  }
  
  private void myfireTableColumnsUpdated(int colstart,int colend) {
    resizeandrepaintHeader();
      for (int j = colstart; j <= colend; j++) {
    	  for (int i=0;i<gridarray.size();i++) {
    		  privatefireTableCellUpdated(i,j);
    	  }
      }
  }

  private void myfireTableRowsUpdated(int rowstart,int rowend) {
	  resizeandrepaintHeader();
    // Row numbers here include the heading rows; updates that start inside the headings only
    // rebuild the header and fire no row event.
    if (rowstart >= getNumColHeadings()) {
			privatefireTableRowsUpdated(rowstart - getNumColHeadings(), rowend
					- getNumColHeadings());
    }
  }

	public void resizeandrepaintHeader() {
		// While a mass update is running, a prop_MASS_UPDATE value other than 0, header rebuilds
		// and repaints are held back.
		if (prop_MASS_UPDATE == 0) {
			rebuildHeader();
		}
	}
  private void repaintHeader() {
  }

  private void repaintTable() {
    if (prop_MASS_UPDATE == 0) {
    	if(getJTable() != null){
    		getJTable().repaint();
      }
    }
  }

  public boolean isDraggedOver(int x,int y,int numcol,int numrow,boolean isHeader,
      Object evt) {
    return false;
  }
  
  // Restituisce la protezione della cella (coordinate di vista); 2 = cella da saltare
  public int jumpCell(int y,int x) {
    int Return;
    
    int colok = x;

		colok = getJTable().convertColumnIndexToModel(x);
		
		y = getAbsoluteRowNoHeaderModel(y);

		Return = intgetCellProtection(y, colok);
    
    return Return;
  }
  
  
	private int getfirstColNoJump(int y, int x) {
		boolean loop = true;
		int startcol = 0;
		int startrow = y;
		// Scans right from the first data column (column 1 when row headings occupy column 0)
		// while cells report protection 2; if the scan reaches the last column the caller's column
		// x is returned instead, so the last column itself is never chosen by the scan.
		int numcol = getJTable().getColumnCount();
		if (style_ROW_HEADINGS && getDataColumnSize() > 1){
			startcol = 1;
		}
		do {
			if (this.jumpCell(startrow + getNumColHeadings(), startcol) == 2)
				startcol++;
			else
				loop = false;

			if (startcol == numcol - 1) {
				loop = false;
				startcol = x;
			}
		} while (loop);
		return startcol;
	}

	/**
	 * Mirror of getfirstColNoJump: scans left from the last column while cells report protection
	 * 2; reaching one column before the first data column gives back x.
	 */
	private int getlastColNoJump(int y, int x) {
		boolean loop = true;
		int numcol = getJTable().getColumnCount();
		int startcol = numcol - 1;
		int endcol = 0;
		int startrow = y;
		if (style_ROW_HEADINGS && getDataColumnSize() > 1) {
			endcol = 1;
		}
		do {
			if (this.jumpCell(startrow + getNumColHeadings(), startcol) == 2)
				startcol--;
			else
				loop = false;

			if (startcol == endcol - 1) {
				loop = false;
				startcol = x;
			}
		} while (loop);
		return startcol;
	}

	/**
	 * Scans down one column from data row 0 while cells report protection 2; reaching the last row
	 * gives back row, so the last row is never chosen by the scan.
	 */
	private int getfirstRowNoJump(int row, int startcol) {
		boolean loop = true;
		int startrow = 0;
		int numrow = this.getRowCount();

		do {
			if (this.jumpCell(startrow + getNumColHeadings(), startcol) == 2)
				startrow++;
			else
				loop = false;

			if (startrow == numrow - 1) {
				loop = false;
				startrow = row;
			}

		} while (loop);

		return startrow;
	}

	/**
	 * Scans up from the last data row; reaching row 0 gives back row, so row 0 is never chosen by
	 * the scan even when it is not protected.
	 */
	private int getlastRowNoJump(int row, int startcol) {
		boolean loop = true;
		int numrow = this.getRowCount();
		int startrow = numrow - 1;

		do {
			if (this.jumpCell(startrow + this.getNumColHeadings(), startcol) == 2)
				startrow--;
			else
				loop = false;

			if (startrow == 0) {
				loop = false;
				startrow = row;
			}

		} while (loop);

		return startrow;
	}

	public class RowCol {
		public int r;

		public int c;
	}
  
	/**
	 * Walks cell by cell while protection is 2, moving right across the row and then to the row
	 * above at its first data column; reaching row 0 at the last column restores the starting row
	 * and column.
	 */
	public RowCol getprevRowNoJump(int row, int col) {
		RowCol Return = new RowCol();
		boolean loop = true;
		int startrow = this.getRowCount();
		startrow = row;
		int startcol = col;
		int numcol = getJTable().getColumnCount();

		// With row headings and more than one data column the walk always starts at column 1,
		// whatever col was passed.
		if (style_ROW_HEADINGS && getDataColumnSize() > 1)
			startcol = 1;

		do {
			if (this.jumpCell(startrow + this.getNumColHeadings(), startcol) == 2) {
				if (startcol == numcol - 1) {
					// jump the visible row
					startrow--;
					if (style_ROW_HEADINGS && getDataColumnSize() > 1)
						startcol = 1;
					else
						startcol = 0;
				} else
					startcol++;
			} else
				loop = false;

			if (startrow == 0 && startcol == numcol - 1) {
				loop = false;
				startrow = row;
				startcol = col;
			}

		} while (loop);

		Return.r = startrow;
		Return.c = startcol;

		return Return;
	}

  // Prossima cella valida
  public RowCol getnextRowNoJump(int row,int col) {
    RowCol Return = new RowCol();
    
    boolean loop = true;
    int startrow = row;
    int numrow = this.getRowCount();
    
    int startcol = col;
    int numcol = getJTable().getColumnCount();
    if(style_ROW_HEADINGS && getDataColumnSize() > 1)
      startcol = 1;
    
    do {
      if(this.jumpCell(startrow+this.getNumColHeadings(),startcol)==2)
      {
        if(startcol == numcol-1)
        {
          // Salta riga visibile
          startrow++;
          if(style_ROW_HEADINGS && getDataColumnSize() > 1)
            startcol = 1;
          else
            startcol = 0;
        }
        else
          startcol++;
      }
      else
        loop = false;
      
      if(startrow == numrow-1 && startcol == numcol-1)
        {
        loop = false;
        startrow = row;
        startcol = col;
      }
    } while(loop);
    
    Return.r = startrow;
    Return.c = startcol;
    
    return Return;
  }

  public void setProtection(int p1) {
    prop_PROTECTION = p1;
  }

  public int getProtection() {
    return prop_PROTECTION;
  }

  public GridModel getModel() {
		return getJTable().getMyModel();
  }


  public GridModel getDataModel() {
    return this.dataModel;
  }

  /**
   * Rebuilds columns and header, then sets the cursor back to 0,0 with initCursorPosition raised,
   * because old cursor coordinates may not match the new structure.
   */
  public void intfireTableStructureChanged() {
    privatefireTableStructureChanged();
    changeDisplayColumn = true;
    setColumnSize();
    resizeandrepaintHeader();
    this.initCursorPosition = true;
    setCursorPosition(0,0);
  }
  
	public void fireTableStructureChanged() {
		intfireTableStructureChanged();
	}
  
  public GridCellRenderer getGridViewSDefRenderer() {
    return defRenderer;
  }

  // --------------------------------------------------------------------
  // GESTIONE COORDINATE

  public int getAbsoluteRowNoHeaderModel(int y) {
    int Return = y;
    
    if(y >= this.getNumColHeadings()) {
      Return = this.getAbsoluteRowModel(y-this.getNumColHeadings());
      Return += this.getNumColHeadings();
    }
    
    return Return;
  }
  
  private int getAbsoluteRowModel(int y) {
    int Return = y;
    
    Return = getModel().convertRowIndexToModel(y);
    
    return Return;
  }
  
  /**
   * Unlike getAbsoluteRowNoHeaderModel, heading rows are not excluded here: with y below the
   * heading count a negative data index is passed to the conversion.
   */
  private int getAbsoluteRowNoHeaderView(int y) {
    int Return = y;

    Return = y-this.getNumColHeadings();
    
    Return = getModel().convertRowIndexToView(Return);
    
    Return += this.getNumColHeadings();
    
    return Return;
  }
  
  /**
   * Legge la cella direttamente dal modello dati, senza gestione header.
   */
  private GridCell intgetValueAt(int r,int c) {
    return (GridCell) ((GridCell) getDataModel().getValueAt(r,c));
  }
  
    public void showHideRowsCols(int BeginCol,int BeginRow) {
    } 
    
    private void setFinishEntry(boolean b) {
    }
    
	public void setSortData(String sd) {
		if (sorter != null)
			sorter.setSortData(sd);
	}

	public String getSortData() {
		String Return = "";

		if (sorter != null)
			Return = sorter.getSortData();

		return Return;
	}

	public boolean havePopupListener() {
		boolean Return = false;

		return Return;
	}
    
    
	private void setCellEditorValue(GridCell gc, String value, int col, int row) {
	}
  
  /**
   * A row at or past prop_LAST_ROW extends it to row + 1, so writing row 9 into a grid holding 5
   * rows gives 10. Otherwise, with checkII, an insertion index from 0 to prop_LAST_ROW adds one
   * row.
   */
  private void aggLastRow(int row,int col,boolean checkII) {
    if(row >= prop_LAST_ROW)
      prop_LAST_ROW = row+1;
    else if(checkII) {
      // si inserisce una riga:
      if(prop_INSERTION_INDEX >= 0 && prop_INSERTION_INDEX <= prop_LAST_ROW)
        prop_LAST_ROW++;
    }
  }

  /**
   * Walks backwards from row until a row holds non-blank text, skipping column 0 when row headings
   * are on. prop_LAST_ROW then counts the heading rows: with 1 heading and last filled row 4 it
   * becomes 6; with no filled row it becomes the heading count.
   */
  private void searchRowNotEmpty(int row) {
    String str = null;
    GridCell gc;
    
    int colnum = getDataColumnSize();
    boolean isspace = true;
    
    int initsearchcol = 0;
    if(this.style_ROW_HEADINGS)
      initsearchcol = 1;
    
    int i = 0;
    while(row >= 0 && isspace) {
      for(i = initsearchcol; i < colnum && isspace; i++) {
        gc = this.getValueAt(row,i);
        
        if(gc != null) {
          str = gc.getText();
          
          if(str != null && str.trim().length() > 0)
            isspace = false;
        }
      }
      if(isspace)
        row--;
    }
    
    if(row >= 0)
      prop_LAST_ROW = row+this.getNumColHeadings()+1;
    else
      prop_LAST_ROW = this.getNumColHeadings();
    
    return;
  }
  
  public void addPopupListener(Object pl) {
    
  }
  
  public int getRowHeight(int r){
	  int Return =  getJTable().getRowHeightDefault();
		
	  return Return;// default
  }
  public void reloadRowHeight(){
	  
  }
  public int getRowPosition(int row){
	  int rowm = 0;
	  int Return = 0;	  
	  int tmp = 0;
	  ElemAttributes ea = null;
	  
	  // Adds the heights of view rows 0 to row - 2, so rows 0 and 1 both give 0 and row 3 gives
	  // the height of rows 0 and 1.
	  for(int i=0; i < row -1; i++){
		  rowm = getJTable().convertRowIndexToModel(i);
		  
		  tmp = getRowHeight(rowm);
		  Return = Return +tmp;		  
	  }
	  return Return;
  }
  
  
  /**
   * Stores the cursor cell and its pending text; when the renderer holds no entry value the grid
   * value is used, so the stored value is not taken from a null entry.
   */
  private void setWaitFinishEntry() {
    waitfinishentryrow = prop_CURSOR_Y;
    waitfinishentrycol = prop_CURSOR_X;
    waitfinishentryvalue = defRenderer.getCurrentEntryValue();
    if(waitfinishentryvalue == null)
      waitfinishentryvalue = getValue();
    waitfinishentry = true;
  }
  
  private void resetWaitFinishEntry() {
    waitfinishentryrow = -1;
    waitfinishentrycol = -1;
    waitfinishentryvalue = "";
    waitfinishentry = false;
  }
  
  public void isInPopup(boolean b) {
    isinpopup = b;
  } 
  
  private void removeAttrROW(int indexfrom) {
    int rsize = 0;
    // Always deletes at indexfrom, because each removal shifts the next element down; this drops
    // every element from indexfrom to the end.
    if(this.scrAttrROW != null && (rsize = this.scrAttrROW.size()) > indexfrom) {
      for(int i = indexfrom; i < rsize; i++)
    	  this.scrAttrROW.remove(indexfrom);
    }
  }

  // ------------------------------------- MODEL ---------------------------------------
  private void privatefireTableRowsInserted(int start,int end) {
    try {
			// A UiException raised while notifying the insertion is ignored, so the caller carries
			// on as if it had succeeded.
			getModel().fireTableRowsInserted(start, end);} catch (UiException uie) {
    	}
  } 
  
  
  private void privatefireTableRowsDeleted(int start,int end) {
    // An empty range, where end is before start, fires no deletion event.
    if(end-start >= 0)
      getModel().fireTableRowsDeleted(start,end);
  }
  
  private void privatefireTableRowsUpdated(int start,int end) {
    getModel().fireTableRowsUpdated(start,end);
  }
  
  private void privatefireTableCellUpdated(int row, int col) {
    getModel().fireTableCellUpdated(row,col);
  }
  
  private void privatefireTableStructureChanged() {
    getModel().fireTableStructureChanged();
  }
  
  private void privatefireTableDataChanged() {
    getModel().fireTableDataChanged();
  }

  // ------------------------------------------------------------------
  
  public int getColumnWidth(int col) {
    int Return = 0;
    
    // A column with no stored width, including one past the end of the list, reports width 0.
    if(columnsWidth != null && columnsWidth.size() > col) {
      Return = ((Integer) columnsWidth.elementAt(col)).intValue();
    }
    
    return Return;
  }
  
  // ------------------------------------------------------------------

  public void setSize(Dimension d) {
    if (d != null) {
      setSize(d.width,d.height);
    }
  }

  /**
   * Does nothing when the panel already has the requested size. In paged style the last 20 px of
   * width are kept for the button strip, which is placed at xx + w - 20 + 1.
   */
  public void setSize(int w,int h) {
    Dimension currentD = new Dimension(0,0);
    if (mainsrcpanel != null) {
      currentD.width = ZkUtility.strSFXToInt(mainsrcpanel.getWidth(), "px");
      currentD.height = ZkUtility.strSFXToInt(mainsrcpanel.getHeight(), "px");
    }
    if (this.style_PAGED) {
      if (currentD.width == w && currentD.height == h) {
				return;
			}
    } else {
      if (currentD.width == w && currentD.height == h) {
				return;
			}
    }

    if (this.style_PAGED) {
      // in stile paginato gli ultimi 20 px sono lasciati ai pulsanti laterali
      setWidth(ZkUtility.intToStrSFX(w - 20, "px"));
      wwlast = w;
      hhlast = h;

      if (stylebutton1) {
        if (fseyebar != null) {
          if (xx > 0) {
						fseyebar.setLeft(ZkUtility.intToStrSFX(xx + w - 20 + 1, "px"));
					}
          fseyebar.setHeight(ZkUtility.intToStrSFX(h, "px"));
        }
      } else {
        if (divbutton != null) {
          if (xx > 0) {
						divbutton.setLeft(ZkUtility.intToStrSFX(xx + w - 20 + 1, "px"));
					}
          divbutton.setHeight(ZkUtility.intToStrSFX(h, "px"));
        }
      }
    } else {
      setWidth(ZkUtility.intToStrSFX(w, "px"));
    }
    setHeight(ZkUtility.intToStrSFX(h, "px"));

    if (mainsrcpanel != null) {
      if (this.style_PAGED) {
        mainsrcpanel.setWidth(ZkUtility.intToStrSFX(w - 20, "px"));
      } else {
        mainsrcpanel.setWidth(ZkUtility.intToStrSFX(w, "px"));
      }
      mainsrcpanel.setHeight(ZkUtility.intToStrSFX(h, "px"));
    }

    // Without the panel or the table the size is only remembered in ww and hh.
    if (mainsrcpanel == null || table == null) {
      ww = w;
      hh = h;
    }
    
    if (this.style_PAGED) {
      if(stylebutton1) {
        if(fseyebar != null) {
          // The fisheye items are 20 px high unless 6 of them do not fit, in which case each gets
          // h / 6; for h = 90 they get 15 px with a maximum of 45.
          int npart = 6;
          if (npart * 20 < h) {
						fseyebar.setItemHeight(20);
					} else {
						fseyebar.setItemHeight(h / npart);
					}
          fseyebar.setItemMaxHeight((h / npart) * 3);
        }
      } else {
        if(buttons != null) {
          // One sixth of the height goes to buttons 0 and 5, which share it, and the rest is split
          // among buttons 1 to 4, less 3 px each. For h = 120: sizeb 20 and sizec 25, so the end
          // buttons get 7 px and the middle ones 22 px.
          int sizeb = h / 6;
          int sizec = (h - sizeb) / 4;
          if (buttons[0] != null) {
						buttons[0].setHeight(ZkUtility.intToStrSFX((sizeb / 2) - 3, "px"));
					}
          if (buttons[5] != null) {
						buttons[5].setHeight(ZkUtility.intToStrSFX((sizeb / 2) - 3, "px"));
					}
          for (int i = 1; i < 5; i++) {
            if (buttons[i] != null) {
							buttons[i].setHeight(ZkUtility.intToStrSFX(sizec - 3, "px"));
						}
          }

          if (divbutton != null) {
						divbutton.invalidate();
          }
        }
      }
    }
  }

  private void setLocation() {
    setLeft(ZkUtility.intToStrSFX(xx, "px"));
    setTop(ZkUtility.intToStrSFX(yy, "px"));

    if (stylebutton1) {
      if (fseyebar != null) {
        // Puts the button strip at the right edge, using the last width set in paged style.
        fseyebar.setLeft(ZkUtility.intToStrSFX(xx + wwlast - 20, "px"));
        fseyebar.setTop(ZkUtility.intToStrSFX(yy + hhlast / 2, "px"));
      }
    } else {
      if (divbutton != null) {
        divbutton.setLeft(ZkUtility.intToStrSFX(xx + wwlast - 20, "px"));
        divbutton.setTop(ZkUtility.intToStrSFX(yy, "px"));
      }
    }
    this.invalidate();
  }

  public void setLocation(int x,int y) {
    xx = x;
    yy = y;
    setLeft(ZkUtility.intToStrSFX(x, "px"));
    setTop(ZkUtility.intToStrSFX(y, "px"));
  }

  public void setBounds(int x,int y,int w,int h) {
    setLocation(x, y);
    setSize(w, h);
  }
  
  public java.awt.Dimension getSize() {
    java.awt.Dimension Return = null;
    
    String dimw = getWidth();
    String dimh = getHeight();
    
    Return = new Dimension(ZkUtility.strSFXToInt(dimw, "px"),
        ZkUtility.strSFXToInt(dimh, "px"));
    
    return Return;
  }
  
  public java.awt.Rectangle getBounds() {
    java.awt.Rectangle Return = null;
    String dimt = getTop();
    String diml = getLeft();
    
    String dimw = getWidth();
    String dimh = getHeight();
    
    Return = new Rectangle(ZkUtility.strSFXToInt(diml, "px"),ZkUtility.strSFXToInt(dimt, "px"),
        ZkUtility.strSFXToInt(dimw, "px"),ZkUtility.strSFXToInt(dimh, "px"));
    
    return Return;
  }

  public Color getBackground() {
    return bg;
  }

  public Color getForeground() {
    return fg;
  }

  public void setBackground(Color c) { // anche child
    bg = c;
    if (c != null) {
      intsetStyle("background:" + ZkUtility.intToStrHEX(c) + ";");
    }
  }

  public void setForeground(Color c) {
    fg = c;
    if (c != null) {
      intsetStyleGrid("color:" + ZkUtility.intToStrHEX(c) + ";");
    }
  }

  /**
   * When the table is not yet visible, styles are collected in StyleTot; once it is visible each
   * style is applied straight away and StyleTot is reset to absolute positioning.
   */
  protected void intsetStyle(String s) {
    if (table != null && table.isVisible()) {
      setStyle(s);
      table.setStyle(s);
      StyleTot = "position:absolute;";
    } else {
      StyleTot = StyleTot + s;
    }
  }

  /**
   * Grid styles are collected in the same way, and the buffer is cleared once they are applied.
   */
  protected void intsetStyleGrid(String s) {
    if (table != null && table.isVisible()) {
      table.setStyle(s);
      StyleTotGrid = "";
    } else {
      StyleTotGrid = StyleTotGrid + s;
    }
  }

	public GuiFactoryImpl getGuiFactory() {
		return parent.getGuiFactory();
	}
  
  public Color getBackgroundWindow() {
    return backgroundwindow;
  }
  
  /**
   * Cleans up only when the parent has a window. Buttons are removed from divbutton, so they take
   * divbutton to still be set.
   */
  public void destroy() {
    // cancello pulsanti e finestra
    if (this.parent.parentWindow != null) {
      BorderedFrame bf = ((RemoteDisplayWindow)this.parent.parentWindow).getMainWindow();
	    if(divbutton != null) {
	  		bf.remove(divbutton);
	  		divbutton.detach();
	  	} else if(fseyebar != null) {
	  		bf.remove(fseyebar);
	  		fseyebar.detach();
	  	}
	  	if(buttons != null) {
	  		for(int i = 0; i < buttons.length; i++) {
	  			if(buttons[i] != null) {
	  				divbutton.removeChild(buttons[i]);
	  				bf.remove(buttons[i]);
	  				buttons[i].detach();
	  				buttons[i] = null;
	  			}
	  		}
	  		buttons = null;
	  	}
	  	divbutton = null;
	  	
	  	centerchild = null;
    }
    
  }

  public void setSclass(String s) {
	  this.sclass = s;
	  super.setSclass(s);
  }
  
  public boolean isExplorer() {
    return isexplorer;
  }
  // ----------------------------------------------------------------------------------------
  private void buildDisplayColumn_1() {
    displayColumn.removeAllElements();
    
    // Builds a single display column, which becomes model column 0 in the table.
    displayColumn.addElement("1");
    
    if (getJTable() != null) {
    	getJTable().getColumnModel().removeAllColumn();
    	getJTable().getColumnModel().addColumn(new TableColumn(displayColumn.size()-1)); // 0
    }
  }
	
} // end of class
