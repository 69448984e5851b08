package com.veltera.gui.client.swing;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.Constants;
import com.veltera.gui.IsguiWorker;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelListener;
import java.util.Arrays;
import java.util.Vector;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * Panel around the inner GridJTable and its scroll pane. Row indices that count heading rows are
 * converted to data rows by subtracting getNumColHeadings(); both forms are used below.
 */
public class GridViewS extends JPanel implements GridConstant, Constants, FocusListener, KeyListener, MouseListener, MouseWheelListener {
    /** 
     * JTable interno al componente.
     */
    GridJTable table = null;
    
    /**
     * Comparatore utilizzato per ordinare i dati nel componente.
     */
    GridModelSorter sorter = null;
    
    /**
     * Modello utilizzato per nascondere righe/colonne nel componente.
     */
    GridModelHideRowsCols hiderowscols = null;

    /**
     * Utilizza dei titoli di colonne come header del componente.
     */    
    public boolean style_COLUMN_HEADINGS;
    
    /**
     * Reserva el espace a la izquierda de los titulos de linea. 
     */
    public boolean style_ROW_HEADINGS;
    
    /**
     * Permette il riordinamento delle colonne nel componente
     * posizionandosi con il moouse su un titolo di colonna che supporta il 
     * riordenamento e trascinandolo/rilasciandolo su altra colonna.
     */
    public boolean style_REORDERING_COLUMNS;
    
    /**
     * La griglia viene visualizzata a pagine; la pagina successiva o precedente
     * viene richiesta al programma.
     */
    public boolean style_PAGED;
    
    /**
     * Permette l'ordinamento in base ad una o più colonne del componente
     * facendo un click su un' header.
     */
    public boolean style_SORTABLE_COLUMNS;

    /**
     * Rappresenta il posizionamento corrente di inserimento di una 
     * nuova riga.
     */
    int prop_INSERTION_INDEX  = 0;

    int prop_Y = -1;
    
    int prop_HEADING_COLOR = -1;
    int prop_HEADING_DIVIDER_COLOR = -1;
    int prop_REGION_COLOR = -1;
    int prop_FILE_POS = 0;

    /**
     * Definisce l'ultima riga non vuota
     */
    int prop_LAST_ROW = 0;
    
    /**
     * Se diverso da zero i repaint di header e tabella vengono sospesi.
     */
    int prop_MASS_UPDATE = 0;
    
    boolean fireTableStructureChanged;
    
    /**
    * Definisce il tipo di protezione sulla colonna 0 o riga 0
    */
    int prop_PROTECTION = 0;

    private boolean waitAnswer;

    /**
     * waitfinishentryrow counts heading rows. setCellEditorValue compares it with a data row plus
     * getNumColHeadings().
     */
    public boolean waitfinishentry;
    public int waitfinishentryrow = -1;
    public int waitfinishentrycol = -1;
    public String waitfinishentryvalue;

    private Component cornerUpLeft = null;

    /**
     * Parent object
     */
    RemoteGrid parent; 
    
    /**
     * Piattaforma base di cui sono composti i campioni di dati.
     */
    JScrollPane mainsrcpanel = null;
    
    public JTable rowHeader = null;
    

    /**
     * Modello proprietario di questa griglia 
     */
    private GridModel dataModel = null;

    /**
     * Indica che é necesaria una riconfigurazione delle colonne
     */
    boolean changeDisplayColumn;
    
    /**
     * Valori dei tipi per ogni colonna
     */
    Vector dataType = new Vector(0);

    /**
     * Default CellEditor
     */
    GridCellEditor defEditor = null;
    /**
     * Default CellRenderer
     */
    GridCellRenderer defRenderer = null;
    /**
     * Vector scrAttrROW di elementi ElemAttributes di colore e descrittori di widows finestra per le righe
     */
    Vector scrAttrROW = null;
    /**
     * Vector colorROW_PATTERN_BACKGROUND di elementi ElemAttributes di colore e descrittori di widows finestra per le righe.
     */
    Vector colorROW_PATTERN_BACKGROUND = null;
    /**
     * Vector colorROW_PATTERN_FOREGROUND di elementi ElemAttributes di colore e descrittori di widows finestra per le righe
     */
    Vector colorROW_PATTERN_FOREGROUND = null;
    /**
     * Colore Regioni (default)
     */
    ColorCmp colorREGION = null;
    /**
     * Colore Heading
     */
    ColorCmp colorHEADING = null;

    /**
     * Colore divisore di testa
     */
    ColorCmp colorHEADING_DIVIDER = null;

    /**
     * Definisce il prime posizionnement du curseur
     */
    boolean initCursorPosition = true;

    private javax.swing.table.JTableHeader jtH = null;

    Vector gridarray = new Vector();

       /**
        * Cell position returned by the search methods. r is a data row, with no heading rows
        * counted.
        */
       public class RowCol { 
              public int r; 
              public  int c;
       }
    /**
     * 
     * @param value valore colore sfondo header
     */
    public void setHeadingBackgroundColor(int value) {
        prop_HEADING_COLOR = -1;
        // The third argument of setColor selects background (true) or foreground. The fourth tells
        // whether value is an RGB value.
        colorHEADING = setColor(colorHEADING, value, true, false);
        repaintHeader();
    }

    /**
     * 
     * @param value valore colore testo header
     */
    public void setHeadingForegroundColor(int value) {
        prop_HEADING_COLOR = -1;
        colorHEADING = setColor(colorHEADING, value, false, false);
        repaintHeader();
    }

    /**
     * 
     * @param value valore colore RGB sfondo testa header
     */
    public void setHeadingBackgroundRGBColor(int value) {
        prop_HEADING_COLOR = -1;
        colorHEADING = setColor(colorHEADING, value, true, true);
        repaintHeader();
    }

    /**
     * 
     * @param value valore colore RGB colore testa
     */
    public void setHeadingForegroundRGBColor(int value) {
        prop_HEADING_COLOR = -1;
        colorHEADING = setColor(colorHEADING, value, false, true);
        repaintHeader();
    }

    /**
     * 
     * @param value valore colore RGB colore divisotio header
     */
    public void setHeadingDividerRGBColor(int value) {
        prop_HEADING_DIVIDER_COLOR = -1;
        // A zero is passed on as 1, so setColor never receives 0 for the divider.
        if(value == 0) value = 1;
        colorHEADING_DIVIDER = setColor(colorHEADING_DIVIDER, value, false, true);
        repaintHeader();
    }


    /**
     * 
     * @param value valore colore sfondo regione
     */
    public void setRegionBackgroundColor(int value) {
        prop_REGION_COLOR = -1;
        colorREGION = setColor(colorREGION, value, true, false);
        intsetAreaRegion(value);
        repaintTable();
    }

    /**
     * 
     * @param value valore colore testo regione
     */
    public void setRegionForegroundColor(int value) {
        prop_REGION_COLOR = -1;
        colorREGION = setColor(colorREGION, value, false, false);
        intsetAreaRegion(value);
        repaintTable();
    }

    /**
     * 
     * @param value valore colore RGB sfondo regione
     */
    public void setRegionBackgroundRGBColor(int value) {
        prop_REGION_COLOR = -1;
        colorREGION = setColor(colorREGION, value, true, true);
        intsetAreaRegion(value);
        repaintTable();
    }

    /**
     * 
     * @param value valore colore RGB testo regione
     */
    public void setRegionForegroundRGBColor(int value) {
        prop_REGION_COLOR = -1;
        colorREGION = setColor(colorREGION, value, false, true);
        intsetAreaRegion(value);
        repaintTable();
    }

    public void setRowBackgroundColor(int value) {
        ElemAttributes result = null;
        // Acts on row prop_Y. If getBuildEA returns null, nothing changes and nothing is
        // repainted.
        if((result = getBuildEA(prop_Y, scrAttrROW)) != null) {
            result.setColor(setColor(result.getColor(), value, true, false), value, true);
            myfireTableRowsUpdated(prop_Y,prop_Y);
        }
    }

    public void setRowForegroundColor(int value) {
        ElemAttributes result = null;
        if((result = getBuildEA(prop_Y, scrAttrROW)) != null) {
            result.setColor(setColor(result.getColor(), value, false, false), value, true);
            myfireTableRowsUpdated(prop_Y,prop_Y);
        }
    }

    public void setRowBackgroundRGBColor(int value) {
        ElemAttributes result = null;
        if((result = getBuildEA(prop_Y, scrAttrROW)) != null) {
            result.setColor(setColor(result.getColor(), value, true, true), value, true);
            myfireTableRowsUpdated(prop_Y,prop_Y);
        }
    }

    public void setRowForegroundRGBColor(int value) {
        ElemAttributes result = null;
        if((result = getBuildEA(prop_Y, scrAttrROW)) != null) {
            result.setColor(setColor(result.getColor(), value, false, true), value, true);
            myfireTableRowsUpdated(prop_Y,prop_Y);
        }
    }

    public void setRowBackgroundColorPattern(int value) {
        boolean isrgb = false;
        // A negative value is taken as RGB, any other as a palette colour. The single-value form
        // appends to the pattern; the array form below replaces it.
        if(value < 0) isrgb = true;
        ElemAttributes ea = new ElemAttributes();
        ea.setColor(setColor(ea.getColor(), value, true, isrgb), value, true);
        colorROW_PATTERN_BACKGROUND.add(ea);
        repaintTable();
    }

    public void setRowBackgroundColorPattern(String[] v) {
        int value = 0;
        boolean isrgb = false;
        ElemAttributes ea = null;
        // The pattern is cleared before parsing. A string that is not an integer throws
        // NumberFormatException and leaves only the entries parsed so far.
        colorROW_PATTERN_BACKGROUND.removeAllElements();
        for(int i = 0; i < v.length; i++) {
            value = Integer.parseInt(v[i]);
    		if(value < 0) { isrgb = true; } else { isrgb = false; }
    		ea = new ElemAttributes();
    		ea.setColor(setColor(ea.getColor(), value, true, isrgb), value, true);
    		colorROW_PATTERN_BACKGROUND.add(ea);
        }
        repaintTable();
    }

    public void setRowForegroundColorPattern(int value) {
        boolean isrgb = false;
        if(value < 0) isrgb = true;
        ElemAttributes ea = new ElemAttributes();
        ea.setColor(setColor(ea.getColor(), value, false, isrgb), value, true);
        colorROW_PATTERN_FOREGROUND.add(ea);
        repaintTable();
    }

    public void setRowForegroundColorPattern(String[] v) {
        int value = 0;
        boolean isrgb = false;
        ElemAttributes ea = null;
        colorROW_PATTERN_FOREGROUND.removeAllElements();
        for(int i = 0; i < v.length; i++) {
            value = Integer.parseInt(v[i]);
    		if(value < 0) { isrgb = true; } else { isrgb = false; }
    		ea = new ElemAttributes();
    		ea.setColor(setColor(ea.getColor(), value, false, isrgb), value, true);
    		colorROW_PATTERN_FOREGROUND.add(ea);
        }
        repaintTable();
    }

    private boolean backIntensity;
    private boolean foreIntensity;

    public void setBackIntensity(boolean b) {
        backIntensity = b; 
    }
    
    public void setForeIntensity(boolean b) {
        foreIntensity = b;
    }

    /**
     * Falls back to the grid-wide flag when the colour is null or has no background of its own.
     */
    public boolean getBackIntensity(ColorCmp c) {
        if(c == null || !c.isBackgroundSet())
            return backIntensity;
        else
            return c.isBackIntensitySet();
    }

    public boolean getForeIntensity(ColorCmp c) {
        if(c == null || !c.isForegroundSet())
            return foreIntensity;
        else
            return c.isForeIntensitySet();
    }

    /**
     * Repaints every cell of columns colstart..colend inclusive, for every row in gridarray.
     */
    private void myfireTableColumnsUpdated(int colstart, int colend) {
        resizeandrepaintHeader();
	    for(int j = colstart; j <= colend; j++) {
	        for(int i = 0; i < gridarray.size(); i++) {
	            privatefireTableCellRepaint(i, j);
	        }
	    }
    }

    /**
     * Rows include heading rows and are shifted to data rows. With 1 heading row, rows 3..5 become
     * data rows 2..4. Heading rows alone only refresh the header.
     */
    private void myfireTableRowsUpdated(int rowstart, int rowend) {
        resizeandrepaintHeader();
	    if(rowstart >= getNumColHeadings()) {
            privatefireTableRowsUpdated(rowstart-getNumColHeadings(), rowend-getNumColHeadings());
	    }
    }

    /**
     * Riadattamento e ridipingimento dell'header
     */
    public void resizeandrepaintHeader() {
        JTableHeader jth;
        // Nothing is done while prop_MASS_UPDATE is non-zero, and the skipped work is not recorded
        // here.
        if(prop_MASS_UPDATE == 0) {
            jth = getJTable().getTableHeader();
	        if(jth != null) {
	            // A header with no parent is attached to its viewport before it is used.
	            if(jth.getParent() == null) {
	 	        	setViewportForHeader();
	            }
	            // The header is removed when there are no heading rows and COLUMN_HEADINGS is off.
	            // Later calls then find no header and skip this block.
	            if(getNumColHeadings() == 0 && !style_COLUMN_HEADINGS) {
	            	getJTable().setTableHeader(null);
	            } else {
	                jth.resizeAndRepaint();
        	        setULC();
                    if(rowHeader != null) rowHeader.repaint();
	            }
	        }
        }
    }

    /**
     * Remetti a posto l'header
     */
    private void repaintHeader() {
    	JTableHeader jth = null;
        if(prop_MASS_UPDATE == 0) {
        	if(getJTable() != null && (jth = getJTable().getTableHeader()) != null) {
        		if(jth.getParent() == null) {
        			setViewportForHeader();
        		}
        		jth.repaint();
        	}
            // Runs even when the table or its header is absent.
            setULC();
            if(rowHeader != null) rowHeader.repaint();
	    	if(cornerUpLeft != null) cornerUpLeft.repaint();
        }  
    }

    /**
     * Remetti a posto la tabella
     */
    private void repaintTable() {
        if(prop_MASS_UPDATE == 0) {
        	if(getJTable() != null) getJTable().repaint();
	    	if(rowHeader != null) rowHeader.repaint();
	    	if(cornerUpLeft != null) cornerUpLeft.repaint();
        }
    }

    
    public boolean isDraggedOver(int x, int y, int numcol, int numrow, boolean isHeader, MouseEvent evt) {
        boolean result = false;
        Rectangle rect = internalgetBounds();
        // Height of all heading rows. For 2 headings, rows of 20 and dividers of 1, this is 42.
        int heightheaderH =  getNumColHeadings() *(getRowHeightData()+getRowHeightDividers());
        JScrollBar jsbH = mainsrcpanel.getHorizontalScrollBar();
        JScrollBar jsbV = mainsrcpanel.getVerticalScrollBar();
        int valh = 0;
        int valv = 0;
        if(jsbH != null) {
            valh = jsbH.getValue();
        }
        if(jsbV != null) {
            valv = jsbV.getValue();
        }

        // The drag is outside the top when a header point has y < 0, or a data point lies above
        // the scroll value less the heading height. With scroll 100 and heading height 42, any y <
        // 58 counts.
        if((isHeader && y < 0) || !isHeader && y  < valv - heightheaderH) {
            result = true;
            if(style_PAGED) {
		        // In paged mode a page request is sent only when prop_FILE_POS is neither of these
		        // two values and no answer is pending.
		        if(prop_FILE_POS != 2147418113 && prop_FILE_POS != 2147418115) {
		            if(!waitAnswer) sendRet(16420,-1, getFilePos(16420)-1, evt);
                }
            } else {
		        // In non-paged mode the target moves one row up. A protected target is replaced by
		        // the result of getnextRowNoJump.
		        if(numrow > getNumColHeadings()+1) {
		            numrow--;
	                if(jumpCell(numrow, numcol) == 2) {
	                    RowCol rc = getnextRowNoJump(numrow, numcol);
	                    numrow = rc.r;
	                    numcol = rc.c;
	                }
		        }
            }
        } else if(y > rect.height + valv - heightheaderH) {
            result = true;
            if(style_PAGED) {
                if(prop_FILE_POS != 2147418114 && prop_FILE_POS != 2147418115) {
	                if(!waitAnswer) sendRet(16419,-1, getFilePos(16419)-1, evt);
                }
            } else {
	            // The target moves down only while it is before the last row, counting heading
	            // rows.
	            if(numrow < getRowCount()+getNumColHeadings()-1) {
	                numrow++;
		            if(jumpCell(numrow, numcol) == 2) {
		              RowCol rc = getnextRowNoJump(numrow, numcol);
	                  numrow = rc.r;
	                  numcol = rc.c;
		            }
	            }
            }
        }
        // Drag events are sent only in non-paged mode and only when the pointer left the visible
        // area.
        if(result && !style_PAGED) {
            boolean isHeaderLoc = isHeader;
            int dragtype = 0;
            if (isInHeader(numrow, numcol)) isHeaderLoc = true; 
        	dragtype = getBeginDrag();
        	// changeRowColDragged gets the model column, and events follow only when it returns
        	// true. Drag type 10 sends nothing. Drag type 20 sends a row event with column 0.
        	if(changeRowColDragged(numrow, getJTable().getMyModel().convertColumnIndexToModel(numcol)) && dragtype != 10) {
                if (dragtype == 20) {
                    sendRetDragEvent(16405, 0, numrow, 0, numrow);
                } else {
                    // Cell drags move the stored cursor and send view and model coordinates. This
                    // is skipped on heading cells and while a cell is being edited.
                    if(!isHeaderLoc && !getJTable().isEditing() ) {
                        int numcolmodem = getJTable().getMyModel().convertColumnIndexToModel(numcol);
                	    setLastColCursor(numcolmodem);
                	    setLastRowCursor(numrow);
                        sendRetDragEvent(16404, numcol, numrow, numcolmodem, getAbsoluteRowNoHeaderModel(numrow));
                    }
                }
            }
        }
        return result;
    }
    

    /**
     * Ritorna il tipo di protezione della cella richiesta
     */
    public int jumpCell(int r, int c) {
       // r counts heading rows and c is a view column. Both are converted to the model before the
       // protection lookup; 2 means protected.
       int colok = getJTable().convertColumnIndexToModel(c);
       int rowok = getAbsoluteRowNoHeaderModel(r);
       int result = intgetCellProtection(rowok, colok);
       return result;
    }
  
    /**
     * Ritorna la prima colonna della riga startrow non protetta
     * Se ci sono problemi ritorna la colonna da dove era iniziata la ricerca
     */
    private int getfirstColNoJump(int startrow, int col) {
      boolean loop = true;
      int startcol = 0;
      int numcol = getJTable().getColumnCount(); 
      
       // The search starts at column 1 when row headings are shown with more than one data column,
       // so the heading column is skipped.
       if(style_ROW_HEADINGS && getDataColumnSize() > 1 ) startcol = 1;
       do {
         if(jumpCell(startrow+getNumColHeadings(), startcol) == 2 /* cella protetta */) {
           startcol++;
         } else {
           loop = false;
         }
         // On reaching the last column the search gives up and returns col.
         if(startcol == numcol - 1) {
           loop = false;
           startcol = col;
         }
       } while(loop);
       return startcol;
    }
  
    /**
     * Ritorna l'ultima colonna della riga startrow non protetta
     * Se ci sono problemi ritorna la colonna da dove era iniziata la ricerca
     */
    private int getlastColNoJump(int startrow, int col) {
      boolean loop = true;
      int numcol = getJTable().getColumnCount(); 
      int startcol = numcol - 1;
      int endcol = 0;
       // The heading column is the lower bound when row headings are shown. Going past it returns
       // col.
       if(style_ROW_HEADINGS && getDataColumnSize() > 1 ) endcol = 1;
       do {
         if(jumpCell(startrow+getNumColHeadings(), startcol) == 2 /* cella protetta */) {
           startcol--;
         } else {
           loop = false;
         }
         if(startcol == endcol - 1) {
           loop = false;
           startcol = col;
         }
       } while(loop);
       return startcol;
    }
  
    /**
     * Ritorna la prima riga della colonna startcol non protetta
     * Se ci sono problemi ritorna la riga da dove era iniziata la ricerca
     */
    private int getfirstRowNoJump(int row, int startcol) {
      boolean loop = true;
      int startrow = 0;
      // startrow is a data row. Reaching the last data row returns row unchanged.
      int numrow = getRowCount();
  
       do {
         if(jumpCell(startrow+getNumColHeadings(), startcol) == 2 /* cella protetta */) {
           startrow++;
         } else {
           loop = false;
         }
         if(startrow == numrow - 1) {
           loop = false;
           startrow = row;
         }
       } while(loop);
       return startrow;
    }
  
    /**
     * Ritorna l'ultima riga della colonna startcol non protetta
     * Se ci sono problemi ritorna la riga da dove era iniziata la ricerca
     */
    private int getlastRowNoJump(int row, int startcol) {
      boolean loop = true;
      int numrow = getRowCount();
      int startrow = numrow-1;
       do {
         if(jumpCell(startrow+getNumColHeadings(), startcol) == 2 /* cella protetta */) {
            startrow--;
         } else {
           loop = false;
         }
         // Reaching data row 0 returns row unchanged.
         if(startrow == 0) {
           loop = false;
           startrow = row;
         }
       } while(loop);
       return startrow;
    }
  
    /**
     * Ritorna la prossima cella non protetta nella direzione precedente
     * Se ci sono problemi ritorna la cella da dove era iniziata la ricerca
     */
    public RowCol getprevRowNoJump(int row, int col) {
       RowCol result= new RowCol();
       boolean loop = true;
       getRowCount();
       int startrow = row;
       int startcol = col;
       int numcol = getJTable().getColumnCount();
       // The column always restarts at the first data column, not at col. The walk goes right
       // along a row and moves to the previous row after its last column.
       if(style_ROW_HEADINGS && getDataColumnSize() > 1 ) startcol = 1;
       do {
         if(jumpCell(startrow+getNumColHeadings(), startcol) == 2 /* cella protetta */) {
           if(startcol == numcol - 1) {
             startrow--;
             if(style_ROW_HEADINGS && getDataColumnSize() > 1 ) startcol = 1;
             else startcol = 0;
           } else  startcol++;
         } else {
           loop= false;
         }
         // On reaching row 0 at the last column, the original (row, col) is returned.
         if(startrow == 0 && startcol == numcol - 1) {
           loop = false;
           startrow = row;
           startcol = col;
         }
       } while(loop);
       result.r = startrow;
       result.c = startcol;
       return result;
    }
  
    /**
     * Ritorna la prossima cella non protetta nella direzione successiva
     * Se ci sono problemi ritorna la cella da dove era iniziata la ricerca
     */
    public RowCol getnextRowNoJump(int row, int col) {
       RowCol result= new RowCol();
       boolean loop = true;
       int startrow = row;
       int numrow = getRowCount();
       int startcol = col;
       int numcol = getJTable().getColumnCount();
       // Same walk as above, moving to the next row after the last column. It gives up at the last
       // row and last column, returning (row, col).
       if(style_ROW_HEADINGS && getDataColumnSize() > 1 ) startcol = 1;
       do {
         if(jumpCell(startrow+getNumColHeadings(), startcol) == 2 /* cella protetta */) {
           if(startcol == numcol - 1) {
             startrow++;
             if(style_ROW_HEADINGS && getDataColumnSize() > 1 ) startcol = 1;
             else startcol = 0;
           } else  startcol++;
         } else {
           loop= false;
         }
         if(startrow == numrow - 1 && startcol == numcol - 1) {
           loop = false;
           startrow = row;
           startcol = col;
         }
       } while(loop);
       result.r = startrow;
       result.c = startcol;
       return result;
    }
 
// ---------------------------  Protection Info ----------------------------
    /**
     * Definisce il tipo di protezione sulla colonna 0 per le COLUMNS e sulla riga 0 per le ROWS
     * 
     * @param p definisce il tipo di protezione sulla colonna 0
     */
    public void setProtection(int p) {
       prop_PROTECTION = p;
    }
  /**
    * Ritorna il tipo di protezione sulla colonna 0
    * @return int   
    */
    public int getProtection() {
      return prop_PROTECTION;
    }

    /**
     * 
     * @param numCol indice sul titolo colonne della colonna che richiede l'icona di ordinamento
     * @return  icona dall'ordinamento (crescente o decrescente) oppure null
     */
    public Icon getColumnSortIcon(int numCol, int sz) {
        Icon result = null;
        // An icon is returned only for sortable grids with a sorter. Otherwise it is null.
        if (style_SORTABLE_COLUMNS && sorter != null) {
            result = sorter.getColumnSortIcon(numCol, sz);
        }
        return result;
    }

    /**
     * Listeners go to the inner table once it exists, and to the panel before that. A listener
     * must be removed from the same target it was added to.
     */
    public void addMouseListener(MouseListener l) {
    	if(table != null) table.addMouseListener(l);
    	else super.addMouseListener(l);
    }
    
    public void removeMouseListener(MouseListener l) {
    	if(table != null) table.removeMouseListener(l);
    	else super.removeMouseListener(l);
    }
    
    public GridModel getModel() {
        return getJTable().getMyModel();
    }
    
    public GridModel getDataModel() {
        return dataModel;
    }

    
    /**
     * Order matters: column sizes are set after the structure change and before the header is
     * resized. The cursor returns to 0,0 with initCursorPosition set.
     */
    public void intfireTableStructureChanged() {
    	privatefireTableStructureChanged(); 
        changeDisplayColumn = true;
        setColumnSize();
        resizeandrepaintHeader();
        initCursorPosition = true;
        setCursorPosition(0,0);
    }
    
    public void fireTableStructureChanged() {
    	// The work runs in launch() of an IsguiWorker rather than in the calling thread.
    	new IsguiWorker(true) {
    		public void launch() {
    			GridViewS.this.intfireTableStructureChanged();
    		}
    	}.start();
    }
    
    public GridCellRenderer getGridViewSDefRenderer() {
        return defRenderer;
    }
    
    public GridCellEditor getGridViewSDefEditor() {
        return defEditor;
    }
    
    /**
     * Heading rows are returned unchanged, and data rows are mapped through the model. With 2
     * heading rows, view row 5 is data row 3; if that maps to model row 7, the result is 9.
     */
    public int getAbsoluteRowNoHeaderModel(int y) {
        int result = y;
        if(y >= getNumColHeadings()) {
            result = getAbsoluteRowModel(y - getNumColHeadings());
            result += getNumColHeadings();
        }
        return result;
    }


    private int getAbsoluteRowModel(int y) {
        int result = y;
    	result = getModel().convertRowIndexToModel(y);
        return result;
    }


    /**
     * Unlike getAbsoluteRowNoHeaderModel, heading rows are converted here too.
     */
    private int getAbsoluteRowNoHeaderView(int y) {
        int result = y - getNumColHeadings();
        result = getModel().convertRowIndexToView(result);
        result += getNumColHeadings();
        return result;
    }
    
    private GridCell intgetValueAt(int r, int c) {
    	return (GridCell)((GridCell)getDataModel().getValueAt(r, c));
    }

    /**
     * Mostra o nasconde righe/colonne a partire dalla cella indicata
     * @param r riga relativa alla view
     * @param c colonna relativa alla view
     */
    public void showHideRowsCols(int r, int c) {
        if(hiderowscols != null) {
            int rowm = getAbsoluteRowNoHeaderModel(r);
            int colm = getModel().convertColumnIndexToModel(c);
            hiderowscols.showHideRowsCols(rowm, colm);
        }
    }

    private void setFinishEntry(boolean b) {
        // jtH is refreshed from the table here. addPopupListener attaches to the header only after
        // jtH has been set.
        jtH = table.getTableHeader();
        if(style_REORDERING_COLUMNS && jtH != null) jtH.setReorderingAllowed(b);
    }

	public void setSortData(String sd) {
		if(sorter != null) sorter.setSortData(sd);
	}
	
	public String getSortData() {
		String result = "";
		if(sorter != null) result = sorter.getSortData();
		return result;
	}
	
    public boolean havePopupListener() {
        return parent.havePopupListener();
    }
    
    private void setCellEditorValue(GridCell gc, String value, int col, int row) {
 	   // The editor is updated only when it shows this GridCell, or sits at (row, col) with both
 	   // non-negative.
 	   if(defEditor != null && defEditor.getCellEditorControl() != null && (defEditor.getCellEditorControl() == gc || (col >= 0 && row >= 0 && defEditor.getRow() == row && defEditor.getCol() == col ))) {
	       if((GridCell)defEditor.getCellEditorControl() != gc) {
	           defEditor.setCellEditorControl((GridCell)gc);
	       }
           DataType dt = null;
      	   String val = value;
           // se il valore é piu grande del campo di input, mostro soltanto la 
           // parte finale del valore.
           if(col >= 0 && value != null && dataType != null && dataType.size() > col && (dt = (DataType)dataType.elementAt(col)) != null) {
       		  int collen = dt.getLenEditField();
       		  int vlen = value.length();
                 // Only the last collen characters are kept. With collen 5, "ABCDEFGH" becomes
                 // "DEFGH".
                 if(collen > 0 && vlen > collen) {
                     val = value.substring(vlen - collen);
                 }
           }
           defEditor.setCellEditorValue(val);
  		   if(waitfinishentry && (col == waitfinishentrycol) && (row == waitfinishentryrow-getNumColHeadings())) {
  			   waitfinishentryvalue = val;
  		   }
       }	   
    }
    
    private void aggLastRow(int row, int col, boolean checkII) {
      // A row at or past prop_LAST_ROW extends it to row+1: prop_LAST_ROW 4 and row 6 give 7.
      // Otherwise, with checkII, it grows by one when the insertion index lies in
      // 0..prop_LAST_ROW.
      if(row >= prop_LAST_ROW) {
		prop_LAST_ROW = row+1; 
      } else if (checkII && prop_INSERTION_INDEX >= 0 && prop_INSERTION_INDEX <= prop_LAST_ROW) {        	
    	  prop_LAST_ROW++;
      }            	  
    }
    
    /**
     * Scans backwards from row for a row with non-blank text after trim, skipping column 0 when
     * ROW_HEADINGS is set.
     */
    private void searchRowNotEmpty(int row) {
        String str = null;
        GridCell gc = null;
        int colnum = getDataColumnSize();
        boolean isspace = true;
        int initsearchcol = 0;
        if(style_ROW_HEADINGS) {
            initsearchcol = 1;
        }
        int i = 0;
        while(row >= 0 && isspace) {
            for(i = initsearchcol; i < colnum && isspace; i++) {
                gc = (GridCell)getValueAt(row, i);
                if(gc != null) {
                    str = gc.getText();
                    if(str != null) {
                        if(str.trim().length() > 0) {
                            isspace = false;
                        }
                    }
                }
            }
            if(isspace) {
                row--;
            }
        }
        // The result counts heading rows. With 1 heading and data row 3 the last non-blank row,
        // prop_LAST_ROW becomes 5. All-blank rows leave it at the heading count.
        if(row >= 0) {
            prop_LAST_ROW = row+getNumColHeadings()+ 1;
        } else {
            prop_LAST_ROW = getNumColHeadings();
        }
    }

    public void addPopupListener(PopupListener pl) {
    	// pl only has to be non-null; the parent's popup listener is what gets attached. The
    	// contains check keeps it from being added twice.
    	if(pl != null) {
	    	MouseListener listeners[] = null;
	    	if(jtH != null) {
	    		listeners = jtH.getMouseListeners();
	    		if(!Arrays.asList(listeners).contains(parent.getPopupListener())) {
	    			jtH.addMouseListener(parent.getPopupListener());
	    		}
	    	}
	    	if(rowHeader != null) {
	    		listeners = rowHeader.getMouseListeners();
	    		if(!Arrays.asList(listeners).contains(parent.getPopupListener())) {
	    			rowHeader.addMouseListener(parent.getPopupListener());
	    		}
	    	}
    	}
    } 

    /**
     * Restituisce l'altezza della riga r, non inferiore all'altezza di default
     * della tabella.
     * @param r
     * @return
     */
    public int getRowHeight(int r) {
        // The result is never below the table's default row height.
        int result = getJTable().getRowHeight(r);
        if(result < getJTable().getRowHeightDefault()) {
            result = getJTable().getRowHeightDefault();
        }
        return result;
    }

}
