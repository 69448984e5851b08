package com.veltera.gui.client.swing;

import com.veltera.gui.Constants;
import com.veltera.gui.client.LocalFontCmp;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelListener;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * Panel that holds the grid's data table in a scroll pane, an optional row-heading table with its
 * upper-left corner, and, in paged mode, a column of four paging buttons on the east side.
 */
@SuppressWarnings("serial")
public class GridViewS extends JPanel implements GridConstant, Constants, FocusListener, KeyListener, MouseListener, MouseWheelListener {
	
	// ----------------------------------------------------------------------------
	// definizione attributi globali (variabili di classe) di GridView
	// ----------------------------------------------------------------------------

	// component principali della ScreenLine
	GridJTable table = null; // tabella dati dell'oggetto grid
	GridModelSorter sorter = null;
	LocalFontCmp font;
	
	// methods.property() *************************************************************************
	// ********************************************************************************************

	public boolean style_HSCROLL;			
 	public boolean style_ROW_HEADINGS;		
 	public boolean style_PAGED;
 	
 	/**
 	 * Index of the current column for the color, protection and font getters; a negative value
 	 * means no column is selected and each getter returns its own fallback.
 	 */
 	int prop_X						= -1;
 	int prop_NUM_ROWS;
 	int prop_FILE_POS;
 	int prop_LAST_ROW;
 	int prop_MASS_UPDATE;
 	int prop_NUM_ROWS_remaining;
 	
	// gestione della paginazione in modalita' array
 	private ImageIcon prev, succ, first, last, pageprev, pagesucc;
 	// controlli sull'appartenenza al gruppo di IC_MOUSE_LEFT
 	public GridMouseListenerAdapterRH gridmouselisteneradapterRH;
 	// controlli sull'appartenenza al gruppo di IC_MOUSE_MOTION
 	public GridMouseMotionListenerAdapterRH gridmousemotionlisteneradapterRH;
 	// (è un componente della Row Heading)
 	private GridCellHeadRenderer ulcrend = null;
 	private Component cornerUpLeft = null;
 	public GridTableAdjustableCorner00 trrAdjustableCorner00 = null;
 	// ----------------------------------------
	// definizione componenti del pannello
	// -----------------------------------------
	RemoteGrid parent;				// riferimento alla parent per uso di controllo

	JScrollPane mainsrcpanel = null;	// scrollPane della tabella dati
	public JTable rowHeader = null;
	JPanel panelbutton = null;		// pannello dei pulsanti (array)
	/**
	 * Computed once at class load from a vertical JScrollBar's preferred width, so the paging
	 * button column is as wide as the scroll bar it stands in for.
	 */
	protected static final int BUTTON_PANEL_WIDTH = 
		(new JScrollBar(JScrollBar.VERTICAL)).getPreferredSize().width;
	JButton btnRowBefore = null;		// prima riga dell'array
	JButton btnPageDown = null;		// pagina prima dell'array
	JButton btnPageUp = null;		// pagina succ. dell'array
	JButton btnRowAfter = null;		// ultima riga dell'array
	// model per la model per le intestazioni di riga
	public GridModel dataModelRH = null; 
	
	// ---------------------------------------------------------------------
	// -- definizione attributi di supporto locali o sostituitivi alla GridModel 
	// ---------------------------------------------------------------------
	// attributo per la gestione della modifica delle colonne in termini di font
	boolean changeDisplayColumn;	
	// attributi che gestiscono i dividers e la larghezza di ogni singola columna
	Vector dividers = new Vector(0);				// verticali
	Vector rowDividers = new Vector(0);				// orizzontali
	/**
	 * Holds Integer widths, while dividers holds Strings read with Integer.parseInt; element 0 of
	 * each sizes the row-heading column.
	 */
	Vector columnsWidth = new Vector(0);
	// riferimento al renderer di supporto alle celle di tabella
	GridCellRenderer defRenderer = null;
	// floating point che determina l'area di scroll della tabella dati
	float lines; 
	// vector per la gestione delle intestazioni di colonna
	Vector headarraycell = null; // matrice delle celle di intestazione della finestra
	/**
	 * Indexed by column number and holding ElemAttributes; an entry can be null and the list can
	 * be shorter than the column count.
	 */
	Vector scrAttrCOLUMN = null; 
  	/**
  	 * The sum of the divider height and the data height gives the row-heading row height, so
  	 * heading rows line up with data rows.
  	 */
  	private int rowHeightDividers = 0;
  	private int rowHeightData = 0;
  	int changeCellData = -1; // variabile che imposta se la cella nella tabella e' stata modificata
  	boolean changeRecordData = false; // variabile che imposta se il record nella tabella e' stato modificato
	// --------
	private int lastrowin = 0;
	// --------
	private JTableHeader jtH = null;
	
	// ************************************************************************************

	// ----------------------------------------------------------------------------------
	// SEZIONE PRIVATA DI GESTIONE DELLA PAGINAZIONE E DELLE ROW HEADINGS
	// ----------------------------------------------------------------------------------
	
	private void setHW()
	{
		// Rebuilds the panel from scratch; removeAll comes first so that calling this again does
		// not stack a second scroll pane or button panel. Both branches turn off both scroll bars
		// of the table's scroll pane, and in paged mode the buttons take over scrolling.
		removeAll();
		
		// setup dello style se prevista la paginazione o meno
		if (style_PAGED)  {
			// array IMAGE di supporto ai pulsanti di paginazione
			
			prev = new ImageIcon(getClass().getResource("prev.gif"), "prev");
			succ = new ImageIcon(getClass().getResource("succ.gif"), "succ");
			
			first = new ImageIcon(getClass().getResource("first.gif"), "first");
			last = new ImageIcon(getClass().getResource("last.gif"), "last");
			pageprev = new ImageIcon(getClass().getResource("pageprev.gif"), "pageprev");
			pagesucc = new ImageIcon(getClass().getResource("pagesucc.gif"), "pagesucc");
			// d eclaro un pulsante JButton bloccando tutti gli eventi esterni + Shift , 
			// la intercettazione si fa nell'actionlistener
			btnRowBefore = new JButton(prev) { public boolean isFocusable() { return false; }};
			btnRowBefore.setFocusable(false);
			btnRowBefore.addFocusListener(null);
			btnRowBefore.enableInputMethods(false);
			// pulsante
			btnRowBefore.addActionListener(new ActionListener() {
				// metodo di intercettazione della pressione del pulsante js
//			------------------------------------------------------------
                public void actionPerformed(ActionEvent e) {
                }	
                // Key code 16 is KeyEvent.VK_SHIFT; while the icon reads "first", mousePressed
                // sends the first-row message instead of the previous-row one.
                public void keyPressed(KeyEvent evt) {
                	 if (evt.getKeyCode() == 16)
       				 {
                		btnRowBefore.setIcon(first);
       				 }
				}
				public void keyReleased(KeyEvent evt) {
          				 if (evt.getKeyCode() == 16)
             			 {	  				 
                     		btnRowBefore.setIcon(prev);
             			 }
				}
			
			}); 
			// prima riga
		    btnRowBefore.addMouseListener(new MouseAdapter() {
		    	// One dispatcher per button: a press creates it, and a release or leaving the
		    	// button stops it and clears it. The null check stops a second press from starting
		    	// a second dispatcher.
		    	PagedEventDispatcher ped = null;
//			------------------------------------------------------------------
				public void mouseReleased(MouseEvent evt) {
					if (ped != null) {
						stop(ped);
						ped = null;
					}
				}
				public void mouseExited(MouseEvent evt) {
					if (ped != null) {
						stop(ped);
						ped = null;
					}
				}
				
				
		        public void mousePressed(MouseEvent evt) {
		        	// The message is picked from the icon description given to the ImageIcon
		        	// constructor: "first" gives 16423, anything else gives 16420. The cast holds
		        	// because only ImageIcons are ever set on this button.
		        	String label = 
		            	((ImageIcon)btnRowBefore.getIcon()).getDescription();
		        	int msg = -1;
		          
		            if (label.equals("first")) {
		            	msg = 16423;
		            } else {
		               msg = 16420;
		            }
		     
		       		if (ped == null){
	        		    ped = new PagedEventDispatcher(msg);
	        		}
				}
			});

		    btnPageDown =  new JButton(pageprev) { public boolean isFocusable() { return false; }}; 
		    btnPageDown.addActionListener(new ActionListener() {
		    	// metodo di intercettazione della pressione del pulsante js
		    	//			------------------------------------------------------------
				public void actionPerformed(ActionEvent e) {
				}
			}); // pagina prima 
		    	btnPageDown.addMouseListener(new MouseAdapter() {
		    		PagedEventDispatcher ped = null;
//				------------------------------------------------------------------
					public void mouseReleased(MouseEvent evt) {
						if (ped != null) {
							stop(ped);
							ped = null;
						}
					}
					public void mouseExited(MouseEvent evt) {
						if (ped != null) {
							stop(ped);
							ped = null;
						}
					}
					
					
			        public void mousePressed(MouseEvent evt) {
			       	   if (ped == null){
		        		    ped = new PagedEventDispatcher(16422);
			       	   }
					}
				}); // fine seconda riga
		    	
		    btnPageDown.setFocusable(false);
			btnPageDown.addFocusListener(null);
			
			btnPageUp =  new JButton(pagesucc) { public boolean isFocusable() { return false; }}; 
		    btnPageUp.addActionListener(new ActionListener() {
		    	// metodo di intercettazione della pressione del pulsante js
		    	//			------------------------------------------------------------
				public void actionPerformed(ActionEvent e) {
				}
			}); // pagina successiva
			btnPageUp.addMouseListener(new MouseAdapter() {
				PagedEventDispatcher ped = null;
//			------------------------------------------------------------------
				public void mouseReleased(MouseEvent evt) {
					if (ped != null) {
						stop(ped);
						ped = null;
					}
				}
				public void mouseExited(MouseEvent evt) {
					if (ped != null) {
						stop(ped);
						ped = null;
					}
				}
				
				
		        public void mousePressed(MouseEvent evt) {
	        		if (ped == null){
        		    	ped = new PagedEventDispatcher(16421);
	        		}
				}
			}); // fine terza riga
			
			btnPageUp.setFocusable(false);
			btnPageUp.addFocusListener(null);
						
			btnRowAfter = new JButton(succ) { public boolean isFocusable() { return false; }};
			btnRowAfter.setFocusable(false);
			btnRowAfter.addFocusListener(null);
			btnRowAfter.enableInputMethods(false);
			// pulsante
			btnRowAfter.addActionListener(new ActionListener() {
				// metodo di intercettazione della pressione del pulsante js
//			------------------------------------------------------------
                public void actionPerformed(ActionEvent e) {
                }	
                public void keyPressed(KeyEvent evt) {
                	 if (evt.getKeyCode() == 16)
       				 {
                		btnRowAfter.setIcon(last);
       				 }
				}
				public void keyReleased(KeyEvent evt) {
          				 if (evt.getKeyCode() == 16)
             			 {	  				 
                     		btnRowAfter.setIcon(succ);
             			 }
				}
			
			}); 
			// ultima riga
		    btnRowAfter.addMouseListener(new MouseAdapter() {
		    	PagedEventDispatcher ped = null;
//			------------------------------------------------------------------
				public void mouseReleased(MouseEvent evt) {
					if (ped != null) {
						stop(ped);
						ped = null;
					}
				}
				public void mouseExited(MouseEvent evt) {
					if (ped != null) {
						stop(ped);
						ped = null;
					}
				}
				
				
		        // Same rule as the previous-row button: the "last" icon gives 16424, otherwise
		        // 16419.
		        public void mousePressed(MouseEvent evt) {
		        	String label = 
		            	((ImageIcon)btnRowAfter.getIcon()).getDescription();
		        	int msg = -1;
		          
		            if (label.equals("last")) {
		            	msg = 16424;
		            } else {
		               msg = 16419;
		            }
		     
		       		if (ped == null){
	        		    ped = new PagedEventDispatcher(msg);
	        		}
				}
				
			});
		    
		    // Preferred size is a fixed width and the current height, so BorderLayout.EAST keeps
		    // the column narrow and at full height.
		    panelbutton = new JPanel() { public boolean isFocusable() { return false; }
		    		public Dimension getPreferredSize() {
		    		  	return new Dimension(BUTTON_PANEL_WIDTH, getSize().height);
		    		  }};
			// Four equal rows, top to bottom: previous row, previous page, next page, next row.
			panelbutton.setLayout(new GridLayout(4,1));
			panelbutton.add(btnRowBefore);
			panelbutton.add(btnPageDown);
			panelbutton.add(btnPageUp);
			panelbutton.add(btnRowAfter);
			panelbutton.setFocusable(false);
			panelbutton.addFocusListener(null);
			
		    mainsrcpanel = new JScrollPane(table, 
	   				JScrollPane.VERTICAL_SCROLLBAR_NEVER,
	   				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER) { public boolean isFocusable() { return false; }
		    		// Preferred size follows the current size rather than the table's, so the
		    		// panel size set in setSize decides the layout.
		    		public Dimension getPreferredSize() {
		    		  	return new Dimension(getSize().width, getSize().height);
		    		  }};
			mainsrcpanel.setFocusable(false);
			mainsrcpanel.addFocusListener(null);
			
			add(mainsrcpanel, BorderLayout.CENTER);
			add(panelbutton, BorderLayout.EAST);
		} else  {
		    mainsrcpanel = new JScrollPane(table) { public boolean isFocusable() { return false; }
    		public Dimension getPreferredSize() {
    		  	return new Dimension(getSize().width, getSize().height);
    		  }};
			mainsrcpanel.setFocusable(false);
			mainsrcpanel.addFocusListener(null);
			mainsrcpanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			mainsrcpanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
			add(mainsrcpanel, BorderLayout.CENTER);
		}

		// Borders are removed so the table reaches the panel edges.
		mainsrcpanel.setBorder(null);
		setBorder(null);
	} // End of metodo privato per la gestione della paginazione -------------------------------

// --------------------------------------------------------------------
private void buildRowHeadings() 
{
	// ------------------------------------------------------------------------
	// SOLO SE PREVISTE LE ROW HEADING 
	// -------------------------------------------------------------------------
	if (style_HSCROLL == false) {
		// Row headings are built only when style_HSCROLL is set and column widths are known.
		return;
	}
	// columnsWidth e' il vettor di instanza che registra la larghezza di ciascuna column
	// in caso di repaint del full 
	if ((columnsWidth == null) || (columnsWidth.size() == 0))
		return;
	
	// Once the row header exists, later calls only refresh the upper-left corner.
	if (rowHeader != null) {
		// FULL AUTOMATISMO ATTIVO
		setULC();
		return;
	}
		
	// dataModelRH e' la model per la gestione delle intestazioni di riga
	dataModelRH = new GridModelStandard(this, true) {
		// A single column; getValueAt converts the view row through the grid model and reads that
		// column of the main model, so the heading shows column 0 of each data row in sorted
		// order.
		public int getColumnCount() {
			return 1;
		}
		public Object getValueAt(int r, int c) {
			int rowView =  GridViewS.this.getModel().convertRowIndexToModel(r); 
			GridCell gc = 
				(GridCell)GridViewS.this.getModel().getValueAt(rowView, c);			
			return gc;
		}
	}; // -------------------------------------------------------------------------------------
	
	// creazione della JTable per le row headings ***********************************************
	// da applicare a ciascun JScrollPane
	// definisce le inteazioni possibili con la table delle intestazioni di riga, in particolare 
    // la modalita' di renderer da applicare, da applicare a se stessa, alla scrllbar ed allo
    // scroll view
	rowHeader = new JTable(dataModelRH) {
		// Width is the first column width plus the first divider, for example 80 and "1" give 81;
		// height follows the data table.
		public Dimension getPreferredScrollableViewportSize() {
			int coldim = 0;
			int coldiv = 0;
			
			if ((columnsWidth != null) && (columnsWidth.size() > 0)) {
				coldim = ((Integer) columnsWidth.elementAt(0)).intValue();
			}
			
			if ((dividers != null) && (dividers.size() > 0)) { 
				coldiv = Integer.parseInt((String)dividers.elementAt(0));	
			}
			return new Dimension(coldim + coldiv , table.getHeight());
		}
		// Painting is skipped while prop_MASS_UPDATE is non-zero.
		public void paint(Graphics g) {
			if (prop_MASS_UPDATE == 0) {
				super.paint(g);
			}
		}
	}; // ----------------------------------------------------------------------------------------		
	
	// setDivider ROW HEADINGS *********************************************************************
	// Divider del sfondo dell'intestazione di riga
	setDividerColorRH();
	
	dataModelRH.addTableModelListener(rowHeader);
	rowHeader.setFocusable(false);
	
	rowHeader.setCellSelectionEnabled(false);
	rowHeader.setShowHorizontalLines(false);
	rowHeader.setShowVerticalLines(false);		
	rowHeader.setAutoCreateColumnsFromModel(true);

	gridmouselisteneradapterRH = new GridMouseListenerAdapterRH(this,
			"HEADER", true, rowHeader);
	rowHeader.addMouseListener(gridmouselisteneradapterRH);
	if (havePopupListener()) {
		// introdotto il supporto alla select per la gestione del popup
		rowHeader.addMouseListener(parent.getPopupListener());
	}

	gridmousemotionlisteneradapterRH = new GridMouseMotionListenerAdapterRH(this,
				"HEADER MOTION", true, rowHeader);
	rowHeader.addMouseMotionListener(gridmousemotionlisteneradapterRH);
	
	rowHeader.setDefaultRenderer(GridCell.class, defRenderer);

	// fissato l'altezza di wrow della tabella delle intestazione di riga
	// come per tutta l'interfaccia
	rowHeader.setRowHeight(rowHeightData + rowHeightDividers);
	
	if (rowHeader.getTableHeader() != null) {
		// inibisco la riordinazione dei componenti
		// di renderer
		rowHeader.getTableHeader().setReorderingAllowed(false);
	}

	// As the scroll pane's row header view, the heading table scrolls vertically with the data
	// table. setULC has to follow this, because it clears the corner while rowHeader is null.
	mainsrcpanel.setRowHeaderView(rowHeader);
	
	// Attivo l'upperleftcorner
	setULC();
	// verificare e decidere che fare di questo code 
	// che forse non server
	intsetFont(font);

}
//fine method che fa al generazione della row heading----------------------------------

// metodo di riscrittura dell'ULC
public void setULC() {
	
	// headarraycell must not be null; when it is empty the method returns and leaves the corner as
	// it was.
	if (headarraycell.size() == 0) {
		return;			// no header setted 
	}
	Component lastcorner = cornerUpLeft;
	GridCell comp00 = null;
	// The header renderer is created once and reused.
	if (ulcrend == null) {
		ulcrend = new GridCellHeadRenderer(this, getNumColHeadings());
	}
	// A corner is built only with a row header, ROW_HEADINGS style, a scroll pane and a non-null
	// header cell (0,0); otherwise cornerUpLeft is cleared.
	if (!((rowHeader == null) || (!style_ROW_HEADINGS) || (ulcrend == null) || (mainsrcpanel == null)) &&
			(comp00 = (GridCell) getHeaderValueAt(0, 0)) != null) {
		
		cornerUpLeft = ulcrend
				.getTableCellRendererComponent(
						rowHeader, comp00, false,
						false, 0, 0);	

		// Listeners are rewired only when the renderer returns a new component. The old adjustable
		// corner is detached first so only one stays active; the same component is just repainted.
		if (lastcorner != cornerUpLeft) {
			if (havePopupListener()) {
				cornerUpLeft.addMouseListener(parent.getPopupListener());
			}
				
			if (trrAdjustableCorner00 != null) {
				trrAdjustableCorner00.removeListenerAdjustableCorner00();
			}
			trrAdjustableCorner00 = new GridTableAdjustableCorner00(this,
					"HEADER", true, rowHeader, cornerUpLeft);
			
			int coldim = 0;
			if ((columnsWidth != null) && (columnsWidth.size() > 0)) {
				coldim = ((Integer) columnsWidth.elementAt(0)).intValue();
				trrAdjustableCorner00.setW(coldim);
			}

			mainsrcpanel.setCorner(JScrollPane.UPPER_LEFT_CORNER, cornerUpLeft);					
		} else {
			cornerUpLeft.repaint();	
		}		
	} else {
		cornerUpLeft = null;
	}
	
}
	public Rectangle internalgetBounds() {
		Rectangle Return = super.getBounds();
		Insets   insets = null;  
		return Return;
	}

	/**
	 * Acts only when the size really changes. The scroll pane and table are resized, then
	 * changeDisplayColumn is set before setColumnSize so the columns are recomputed. Needs setHW
	 * to have created mainsrcpanel.
	 */
	public void setSize(int w, int h) {
		int sw = (int) super.getSize().getWidth();
		int sh = (int) super.getSize().getHeight();
		int cw = w; 
		int ch = h; 
		int mw = w; 
		int mh = h; 

		Insets insets = null; 
		if ((sw != mw) || (sh != mh)) {
			super.setSize(mw, mh);
			mainsrcpanel.setPreferredSize(new Dimension(cw, ch));
			getJTable().setSize(w, h);
			changeDisplayColumn = true;
			setColumnSize();
			revalidate();
		}
	}

	public int getColumnColor() {
		return getColumnColor(false, false);
	}

	/**
	 * The internal -1 meaning "no column color" is reported as 0.
	 */
	public int getColumnColor(boolean isfg, boolean isback) {
		int Return = intgetColumnColor(isfg, isback);
		return (Return == -1) ? 
				(0) : (Return);
	}

	/**
	 * Foreground wins when both flags are true. A negative prop_X, a missing entry or a null entry
	 * gives -1.
	 */
	public int intgetColumnColor(boolean isfg, boolean isback) {
		int Return = -1;
		if (prop_X < 0) {
			return Return;
		}
		if (Return == -1) {
			if ((scrAttrCOLUMN.size() > prop_X) && (((ElemAttributes) scrAttrCOLUMN.elementAt(prop_X)) != null)) {
				if (isfg) {
					Return = ((ElemAttributes) scrAttrCOLUMN.elementAt(prop_X)).getPropColorForeground();
				} else if (isback) {
					Return = ((ElemAttributes) scrAttrCOLUMN.elementAt(prop_X)).getPropColorBackground();
				} else {
					Return = ((ElemAttributes) scrAttrCOLUMN.elementAt(prop_X)).getPropColor();
				}
			}
		}
		return Return;
	}

	/**
	 * A negative column gives 1, a column without attributes gives -1.
	 */
	private int intgetColumnProtection(int col) {
		ElemAttributes Return = null;
		int retval = -1;
		if (col < 0) {
			return 1;
		}
		if (scrAttrCOLUMN.size() > col) {
			if ((Return = (ElemAttributes) scrAttrCOLUMN.elementAt(col)) != null) {
				retval = Return.getProtection();
			}
		}
		
		return retval;
	}
	public int getColumnProtection() {
		int p = -1;
		// Maps -1 to 0, so a negative prop_X reports 1 and a column without attributes reports 0.
		return (p = intgetColumnProtection(prop_X)) == -1 ? 
				(0) : (p);
	}	

	/**
	 * A negative prop_X falls back to the parent's font id; an index past the list gives 0.
	 */
	public int getColumnFont() {
		int Return = 0;
		if (prop_X < 0) {
			return parent.fontId;
		}
		if (scrAttrCOLUMN.size() > prop_X) {
			Return = ((ElemAttributes) scrAttrCOLUMN.elementAt(prop_X)).getPropFont();
		}
		return Return;
	}

	public TableColumn getColumnResized() {
		TableColumn Return = null;
		if (jtH != null) {
			Return = jtH.getResizingColumn();
		}
		return Return;
	}

	public LocalFontCmp getGridFont() {
		return font;
	}

	/**
	 * end is prop_NUM_ROWS when positive, otherwise lines truncated. With one heading row and end
	 * 20, for 16419: the special value gives 20, FILE_POS 20 gives 1, FILE_POS 2 gives 19, and
	 * anything else gives 2. For 16420: its special value gives 20, 20 gives 19, and anything else
	 * gives 1. Any other bi gives 0.
	 */
	public int getFilePos(int bi) {
    int pos = 0;
    int end=(int)lines;
    if(prop_NUM_ROWS > 0)
      end = prop_NUM_ROWS;
    if(bi==16419){
      if(prop_FILE_POS == 2147418113)
        pos = end-getNumColHeadings()+1;
      else if(prop_FILE_POS == end)
        pos = 1;
      else if(prop_FILE_POS == getNumColHeadings()+1)
        pos = end-getNumColHeadings();
      else
        pos = getNumColHeadings()+1;
    }
    else if(bi==16420){
      if(prop_FILE_POS == 2147418114)
        pos = end-getNumColHeadings()+1;
      else if(prop_FILE_POS == end)
        pos = end-getNumColHeadings();
      else
        pos = 1;
    }
    return pos;
  }

	// interroga i pulsanti del mouse senza usarne il risultato
	public void saySomething(String eventDescription, MouseEvent e) {
		SwingUtilities.isRightMouseButton(e);
		SwingUtilities.isLeftMouseButton(e);
		SwingUtilities.isMiddleMouseButton(e);
	}

	public void gestEditorInsertionValue(GridCell jtf, int edRow, int edCol)  {
		int i = 0;
		String str = jtf.getText();
				
		int col = ((GridModel)getModel()).convertColumnIndexToModel(edCol);
		// determino la row reale editata a partire dall'intero della view
		int row = ((getAbsoluteRowModel(edRow)) + getNumColHeadings());
		if ((str != null) && (str.length() > 0)) {
			// se sono sull'ultima rows disponibile ed ho inserito
			// un record valorizzato
			if (((row + 1) > lastrowin) && (prop_NUM_ROWS == -1)) {
				// la row della tabella acquista la prorpietà di essere l'ultima della lista
				lastrowin = row + 1;
				// indico la riga descrivente la valorizzazione del record sulla tabella
				prop_LAST_ROW = row + 1; 
				// The remaining count never goes below zero.
				if (prop_NUM_ROWS_remaining > 0) {
					prop_NUM_ROWS_remaining--;
				}
				// incremento, cioè nstringo l'area di scroll 
				// su un area successiva a quella presente sulla View (tabella)
				buildNumRows_1();
				setCursorPosition(edRow, edCol);
			} 
		} else if (((str == null) || (str.length() == 0))) {
			// Clearing the last filled row makes searchRowNotEmpty look for the new last row.
			if ((row + 1) ==  prop_LAST_ROW) {
				searchRowNotEmpty(edRow);
			}
		} 
		// After every edit, empty or not, the column's current sorting status is set again
		// unchanged.
		if (sorter != null) {
			sorter.setSortingStatus(col, sorter.getSortingStatus(col));
		}
	}

	public Vector getRowDividers() {
		return rowDividers;
	}
	// metodi property per lo state di modifica in atto
	// ************************************************
	public int getChangeCellData() {
		return changeCellData;
	}
	public void setChangeCellData(int b) {
		changeCellData = b;
	}
	public boolean getChangeRecordData() {
		return changeRecordData;
	}
	public void setChangeRecordData(boolean b) {
		changeRecordData = b;
	}

	/**
	 * Returns null for a row or column past the stored headings or a null row vector. Indices must
	 * not be negative.
	 */
	public Object getHeaderValueAt(int aRow, int aColumn) {
		if (headarraycell.size() > aRow && headarraycell.elementAt(aRow) != null &&
				aColumn < ((Vector) headarraycell.elementAt(aRow)).size()) {
			return ((Vector) headarraycell.elementAt(aRow)).elementAt(aColumn);
		}
		return null;
	}

}/* End GridView Class*/
