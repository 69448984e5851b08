package com.veltera.gui.client.swing;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.Constants;
import com.veltera.gui.IsguiWorker;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.client.LocalFontCmp;
import com.veltera.types.CobolVar;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.UnsupportedEncodingException;
import java.util.Vector;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class GridViewS 
	extends JPanel
	implements
	GridConstant,
	Constants,
	FocusListener,
	KeyListener,
	MouseListener,
	MouseWheelListener {

	public boolean style_PAGED;
	public boolean style_AUTOTERMINATE;
	int prop_Y = -1;
	int prop_X = -1;
	int prop_CURSOR_Y;
	int prop_CURSOR_X;
	int prop_FILE_POS;
	int prop_MASS_UPDATE;
	private boolean waitAnswer;
	private GridMouseListenerAdapter gridmouselistener;
	private boolean isinpopup;
	/** Variabili per il WAIT_FINISH_ENTRY*/
	public boolean waitfinishentry;
	public int waitfinishentryrow = -1;
	public int waitfinishentrycol = -1;
	public String waitfinishentryvalue;
	private int mousewheellinestoscroll;
	/** Normalmente l'evento per il MouseWheel viene mandato ogni volta che si gira 
	 * quello della rotella (remotizzato sul server)........in questo modo viene mandato
	 * uno ogni numero di numEventWaitSent di volte*/
	private int numEventWaitSent = 0;
	RemoteGrid parent;
	JScrollPane mainsrcpanel = null;
	/**
	 * JTable opzionale della row header
	 */
	public JTable rowHeader = null;
	private GridModel dataModel = null;
	/** Associa ad ogni colonna il tipo di dato relativo per
	 * il settaggio di valori per ogni cella*/
	Vector dataType = new Vector(0); // <DataType>
	/** Associa ad ogni colonna la dimensione fissa relativa dal client*/
	Vector columnsWidth = new Vector(0); // <Integer>
	/** manager che gestisce gli eventi di tipo DRAG_EVENT,
	 * quando ci sono degli eventi DRAG_BEGIN e DRAG_END
	 * sovrapposti*/
	private DragEventManager dem = null;
	/** Variabile contenente le attributes delle righe
	 */
	Vector scrAttrROW = null;
	/**
	 * Vettore di oggetti GridCell che ordinato rappresenta l'immagine della griglia.
	 */
	Vector gridarray = new Vector();

	public void reloadRowHeight() {
		ElemAttributes ea = null;
		// Heading rows are skipped. A null entry or a height of -1 falls back to the table's
		// default row height.
		for (int i = getNumColHeadings(); i < scrAttrROW.size(); i++) { // escludo le righe di intestazione
			ea = (ElemAttributes) scrAttrROW.elementAt(i);
			if (ea != null) {
				if (ea.getDimHW() != -1) {
					getJTable().setRowHeight(i, ea.getDimHW());
				} else {
					getJTable().setRowHeight(i, getJTable()
							.getRowHeightDefault());
				}
			} else {
				getJTable().setRowHeight(i, getJTable().getRowHeightDefault());
			}
		}
	}

	public int getRowPosition(int row) {
		int rowm = 0;
		int Return = 0;
		int tmp = 0;
		ElemAttributes ea = null;
		// Sums the heights of view rows 0 to row-2, each mapped to its model row, so sorting is
		// respected. With row 3 and heights 16 and 20 the result is 36. A row of 0 or 1 returns 0.
		for (int i = 0; i < row - 1; i++) {
			rowm = getJTable().convertRowIndexToModel(i);
			tmp = getRowHeight(rowm);
			Return += tmp;
		}
		return Return;
	}

	/**
	 * Setta un WAIT_FINISH_ENTRY
	 */
	private void setWaitFinishEntry() {
		// Records the cursor cell and its current value, so a later entry can be matched against
		// them.
		waitfinishentryrow = prop_CURSOR_Y;
		waitfinishentrycol = prop_CURSOR_X;
		waitfinishentryvalue = getValue();
		waitfinishentry = true;
	}

	/**
	 * Resetta un WAIT_FINISH_ENTRY
	 */
	private void resetWaitFinishEntry() {
		waitfinishentryrow = -1;
		waitfinishentrycol = -1;
		waitfinishentryvalue = "";
		waitfinishentry = false;
	}

	/**
	 * Setta il flag relativo all'questa finestra ch'è dentro una Popup
	 * o meno
	 * @param b
	 */
	public void isInPopup(boolean b) {
		isinpopup = b;
	}

	/**
	 * Rimuove dal vettore degli attributi da indexfrom in poi
	 * @param indexfrom posizione di partenza
	 */
	private void removeAttrROW(int indexfrom) {
		int rsize = 0;
		if (scrAttrROW != null && (rsize = scrAttrROW.size()) > indexfrom) {
			for (int i = indexfrom; i < rsize; i++) {
				// Always removes at indexfrom, because each removal shifts the tail left. The loop
				// runs rsize - indexfrom times, so with 5 entries and indexfrom 2, three removals
				// leave 2.
				scrAttrROW.remove(indexfrom);
			}
		}
	}

	/**
	 * Ritorna la JTable della row_header,
	 * la cui presenza e' opzionale
	 * @return
	 */
	public JTable getRowHeader() {
		return rowHeader;
	}

	/* Notifica il model della griglia e, se non e' attivo il MASS_UPDATE,
	 * anche quello della row header*/
	private void privatefireTableRowsInserted(int start, int end) {
		getModel().fireTableRowsInserted(start, end);
		// The row header is kept in step only when MASS_UPDATE is 0. Negative row ranges are never
		// forwarded to it.
		if (prop_MASS_UPDATE == 0 && rowHeader != null) {
			if (start >= 0 && end >= 0) {
				((GridModel) rowHeader.getModel()).fireTableRowsInserted(start,
						end);
			}
		}
	}

	private void privatefireTableRowsDeleted(int start, int end) {
		getModel().fireTableRowsDeleted(start, end);
		if (prop_MASS_UPDATE == 0 && rowHeader != null) {
			if (start >= 0 && end >= 0) {
				((GridModel) rowHeader.getModel()).fireTableRowsDeleted(start,
						end);
			}
		}
	}

	private void privatefireTableRowsUpdated(int start, int end) {
		getModel().fireTableRowsUpdated(start, end);
		if (prop_MASS_UPDATE == 0 && rowHeader != null) {
			if (start >= 0 && end >= 0) {
				((GridModel) rowHeader.getModel()).fireTableRowsUpdated(start,
						end);
			}
		}
	}

	private void privatefireTableCellRepaint(int row, int col) {
		getModel().fireTableCellRepaint(row, col);
		if (prop_MASS_UPDATE == 0 && rowHeader != null) {
			// Only column 0 is forwarded to the row header model.
			if (col == 0) {
				((GridModel) rowHeader.getModel())
						.fireTableCellUpdated(row, col);
			}
		}
	}

	private void privatefireTableCellUpdated(int row, int col) {
		getModel().fireTableCellUpdated(row, col);
		if (prop_MASS_UPDATE == 0 && rowHeader != null) {
			if (col == 0) {
				((GridModel) rowHeader.getModel())
						.fireTableCellUpdated(row, col);
			}
		}
	}

	private void privatefireTableStructureChanged() {
		getModel().fireTableStructureChanged();
		if (prop_MASS_UPDATE == 0 && rowHeader != null) {
			((GridModel) rowHeader.getModel()).fireTableStructureChanged();
		}
	}

	private void privatefireTableDataChanged() {
		getModel().fireTableDataChanged();
		if (prop_MASS_UPDATE == 0 && rowHeader != null) {
			((GridModel) rowHeader.getModel()).fireTableDataChanged();
		}
	}

	public int getColumnWidth(int col) {
		int Return = 0;
		// Returns 0 when no width is stored for col.
		if (columnsWidth != null && columnsWidth.size() > col) {
			Return = (Integer) columnsWidth.elementAt(col);
		}
		return Return;
	}

	public GuiFactoryImpl getGuiFactory() {
		return parent.getGuiFactory();
	}

	public void setAutoTerminate(boolean a) {
		style_AUTOTERMINATE = a;
	}

	public void destroy() {
		// Only buffered drag events are discarded. Other state is left as is.
		dem.clearBufferDE();
	}

	public void sendRetDragEvent(int msg) {
		sendRetDragEvent(msg, 0, 0, 0, 0);
	}

	public void sendRetDragEvent(int msg, int xc, int yc, int x, int y) {
		dem.addDE(msg, xc, yc, x, y);
	}

	public boolean getWaitAnswer() {
		return waitAnswer;
	}

	public void enableKeyboard() {
		new IsguiWorker(true) {
			// Runs through an IsguiWorker, while disableKeyboard calls the parent directly.
			public void launch() {
				GridViewS.this.parent.enableKeyboard();
			}
		}.start();
	}

	public void disableKeyboard() {
		parent.disableKeyboard();
	}

	/**
	 * Se la header delle colonne non ha dimensione
	 * reimposta la vista della JTable nello scroll panel
	 */
	private void setViewportForHeader() {
		if (mainsrcpanel != null && mainsrcpanel.getColumnHeader() != null) {
			Dimension dim = mainsrcpanel.getColumnHeader().getViewSize();
			// The table is re-set as viewport view only when the column header has zero width or
			// height.
			if (dim.width == 0 || dim.height == 0) {
				mainsrcpanel.setViewportView(getJTable());
			}
		}
	}

	public GridMouseListenerAdapter getML() {
		return gridmouselistener;
	}

	public void setTextToCompareAtColumn(int indcol) {
		DataType dt = null;
		GridCell gc = null;
		if (indcol >= 0) {
			if (dataType != null && dataType.size() > indcol) {
				dt = (DataType) dataType.elementAt(indcol);
			}
			for (int i = 0; i < gridarray.size(); i++) {
				// Cells of every row in gridarray are updated. dt stays null when the column has
				// no datatype, and that null is passed on.
				gc = (GridCell) dataModel.getValueAt(i, indcol);
				if (gc != null) {
					gc.setTextToCompare(dt, indcol);
				}
			}
		}
	}

	public void mouseWheelMoved(MouseWheelEvent e) {
		// Block (page) wheel scrolling is ignored here.
		if (e.getScrollType() != MouseWheelEvent.WHEEL_UNIT_SCROLL) {
			return;
		}
		if (!style_PAGED) {
			// griglia non paginata: giro l'evento alla scrollbar verticale
			JScrollBar vsb = mainsrcpanel.getVerticalScrollBar();
			if (vsb != null) {
				Toolkit.getDefaultToolkit().getSystemEventQueue()
						.postEvent(SwingUtilities.convertMouseEvent(this, e, vsb));
			}
			return;
		}
		int wheelRotation = e.getWheelRotation();
		// In paged mode a request goes out only while the counter is 0. The counter is then set to
		// mousewheellinestoscroll - 1.
		if (numEventWaitSent == 0) {
			if (wheelRotation < 0 && prop_FILE_POS != 2147418113) {
				numEventWaitSent = mousewheellinestoscroll - 1;
				// Mass update is switched on before the request, so the row header models are not
				// notified while the page changes.
				intsetMassUpdate(1);
				sendRet(16420, -1, getFilePos(16420) - 1, this);
			} else if (wheelRotation > 0 && prop_FILE_POS != 2147418114) {
				numEventWaitSent = mousewheellinestoscroll - 1;
				intsetMassUpdate(1);
				sendRet(16419, -1, getFilePos(16419) - 1, this);
			}
		}
	}

	public void setMouseWheelLinesToScroll(int l) {
		// A value of 0 or less is ignored and the previous setting is kept.
		if (l > 0) {
			mousewheellinestoscroll = l;
		}
	}

	private class ElemAttributes {
		private int prop_COLOR = -1;
		private int prop_FONT;
		private int prop_FONT_SERVER = -1;
		private ColorCmp color;
		private LocalFontCmp font;
		private int protection = -1;
		/** Se true settato il foreground altrimenti il background */
		private boolean isforeorback;
		/** Altezza di una riga oppure della larghezza della colonna di riferimento*/
		private int dimHW = -1;

		public void setDimHW(int hw) {
			dimHW = hw;
		}

		public int getDimHW() {
			return dimHW;
		}

		public void setColor(ColorCmp c, int value) {
			setColor(c, value, false);
		}

		public void setColor(ColorCmp c, int value, boolean isfb) {
			isforeorback = isfb;
			// A value of 0 clears both the color and its number.
			if (value == 0) {
				prop_COLOR = -1;
				color = null;
			} else {
				prop_COLOR = value;
				color = c;
			}
		}

		public int getPropColor() {
			// Returns -1 whenever the flag given to setColor was true.
			if (!isforeorback) {
				return prop_COLOR;
			} else {
				return -1;
			}
		}

		/**
		 * ritorna il colore di sfondo
		 * @return colore
		 */
		public int getPropColorBackground() {
			if (color != null && color.isBackgroundSet()) {
				return color.getBackground();
			} else {
				return -1;
			}
		}

		/**
		 * ritorna il colore di primo piano
		 * @return colore
		 */
		public int getPropColorForeground() {
			if (color != null && color.isForegroundSet()) {
				return color.getForeground();
			} else {
				return -1;
			}
		}

		public ColorCmp getColor() {
			return color;
		}

		public void setFont(LocalFontCmp tmpfont, int f, int fs) {
			// The numbers are stored before the equality check. An equal font keeps the old
			// instance, but prop_FONT and prop_FONT_SERVER are still updated.
			prop_FONT = f;
			prop_FONT_SERVER = fs;
			if (f == 0) {
				font = null;
				// A font of 0 also forces the server font number back to -1.
				prop_FONT_SERVER = -1;
			} else {
				if (font != null && font.equals(tmpfont)) {
					return;
				}
				font = tmpfont;
			}
		}

		public int getPropFont() {
			return prop_FONT_SERVER;
		}

		public LocalFontCmp getFont() {
			return font;
		}

		public void setProtection(int i) {
			protection = i;
		}

		public int getProtection() {
			return protection;
		}
	}

	/**
	 * Variabile contenente tutti i tipi di Dato
	 * cella di ogni colonna della gerarchia
	 */
	public class DataType {
		private String strorig;
		/** int relative typeEditField*/
		private int typeEditField = 1; // X = 1, U = 2, L = 3, 9 = 4, Z = 5, I = 6, P = 7, D = 8, E = 9
		private String dataTypeExpanded = "";
		private char charTypeEditField = 'X';
		private int lenEditField = 0;
		private boolean issize0;

		public DataType(String str) {
			strorig = str;
		}

		/**
		 * Ritorna la stringa originale contenente il datatype
		 * @return
		 */
		public String getStringOrig() {
			return strorig;
		}

		/**
		 * setta il tipo per i dati interni della cella
		 * @param c
		 * @return
		 */
		public boolean getTypeEditField(char c) {
			boolean Return = true;
			if (c == 'X') {
				typeEditField = 1;
			} else if (c == 'U') {
				typeEditField = 2;
			} else if (c == 'L') {
				typeEditField = 3;
			} else if (c == '9') {
				typeEditField = 4;
			} else if (c == 'Z') {
				typeEditField = 5;
			} else if (c == 'I') {
				typeEditField = 6;
			} else if (c == 'P') {
				typeEditField = 7;
			} else if (c == 'D') {
				typeEditField = 8;
			} else if (c == 'E') {
				typeEditField = 9;
			} else {
				// An unknown character returns false and keeps the previous type and character.
				Return = false;
			}
			/* memorizzo il carattere che definisce il tipo */
			if (Return) {
				charTypeEditField = c;
			}
			return Return;
		}

		public void setLenEditField(int l) {
			setLenEditField(l, false);
		}

		public void setLenEditField(int l, boolean iss0) {
			lenEditField = l;
			issize0 = iss0;
		}

		public int getLenEditField() {
			return lenEditField;
		}

		public boolean isSize0() {
			return issize0;
		}

		public void debug() {
		}

		/**
		 * Ritorna true se il tipo dell Editfield è solo di tipi numerici 9 P I
		 * altrimenti false se sono presenti altri tipi
		 * @return
		 */
		private boolean isNumeric() {
			boolean Return = true;
			for (int i = 0; Return && i < lenEditField; i++) {
				// Positions beyond the expanded string count as numeric, so a length of 0 yields
				// true.
				if (!(dataTypeExpanded.length() > i)
						|| dataTypeExpanded.charAt(i) == '9'
						|| dataTypeExpanded.charAt(i) == 'P'
						|| dataTypeExpanded.charAt(i) == 'I') {
				} else {
					Return = false;
				}
			}
			return Return;
		}

		private void setExpand() {
			int len = lenEditField;
			dataTypeExpanded = "";
			// Repeats the type character lenEditField times, e.g. '9' with 3 gives "999". A length
			// of 0 gives "".
			for (int i = 0; i < len; i++) {
				dataTypeExpanded = dataTypeExpanded + charTypeEditField;
			}
		}

		/**
		 * Ritorna la stringa interna espansa
		 * @return
		 */
		private String getExpand() {
			return dataTypeExpanded;
		}

		/**
		 * Ritorna true se il carattere corrente 
		 * e' del tipo 'U' quindi e' fatto l'upper
		 * @param offset
		 * @param len
		 * @return
		 */
		public boolean checkDatatTypeUpper(int offset, int len) {
			boolean Return = false;
			char c = ' ';
			if (dataTypeExpanded.length() > 0) {
				// Same bounds rule as checkDatatType, except that an empty expansion gives false
				// here.
				if (len < dataTypeExpanded.length()) {
					Return = false;
					c = dataTypeExpanded.charAt(offset);
					if (c == 'U') {
						Return = true;
					}
				}
			}
			return Return;
		}

		/**
		 * Ritorna true se il carattere corrente 
		 * e' del tipo 'L' quindi e' fatto il lower
		 * @param offset
		 * @param len
		 * @return
		 */
		public boolean checkDatatTypeLower(int offset, int len) {
			boolean Return = false;
			char c = ' ';
			if (dataTypeExpanded.length() > 0) {
				if (len < dataTypeExpanded.length()) {
					Return = false;
					c = dataTypeExpanded.charAt(offset);
					if (c == 'L') {
						Return = true;
					}
				}
			}
			return Return;
		}

		/**
		 * Ritorna true se il carattere corrente 
		 * e' del tipo 'U' quindi e' fatto l'upper
		 * @param comp
		 * @param offset
		 * @param len
		 * @return
		 */
		public boolean checkDatatTypeUpper(char comp, int offset, int len) {
			boolean Return = false;
			char c = ' ';
			if (dataTypeExpanded.length() > 0) {
				if (len < dataTypeExpanded.length()) {
					Return = false;
					c = dataTypeExpanded.charAt(offset);
					if (c == 'U') {
						Return = true;
					}
				}
			}
			return Return;
		}

		/**
		 * Ritorna true se il carattere passato in comp 
		 * e' conforme al datatype in posizione offset
		 * Note che se non ha un tipo settato di default è 
		 * settato che il tipo è una 'X'
		 * @param comp
		 * @param offset
		 * @param len
		 * @return
		 */
		public boolean checkDatatType(char comp, int offset, int len) {
			boolean Return = true;
			char c = ' ';
			if (dataTypeExpanded.length() > 0) {
				if (len < dataTypeExpanded.length()) {
					Return = false;
					c = dataTypeExpanded.charAt(offset);
					if (c == 'X') {
						Return = true;
					} else if (c == 'U') {
						Return = true;
					} else if (c == 'L') {
						Return = true;
					} else if (c == '9') {
						if (Character.isDigit(comp) || comp == '+'
								|| comp == '-' || comp == ' ' || comp == '.'
								|| comp == ',') {
							Return = true;
						}
					} else if (c == 'Z') {
						if (Character.isDigit(comp) || comp == '+'
								|| comp == '-' || comp == '.' || comp == ','
								|| comp == '$' || comp == '*' || comp == '/'
								|| comp == '%' || comp == ' ') {
							Return = true;
						}
					} else if (c == 'I') {
						if (Character.isDigit(comp) || comp == '+'
								|| comp == '-' || comp == ' ') {
							Return = true;
						}
					} else if (c == 'P') {
						if (Character.isDigit(comp) || comp == ' ') {
							Return = true;
						}
					} else if (c == 'D') {
						if (Character.isDigit(comp) || comp == ' '
								|| comp == '-' || comp == '/') {
							Return = true;
						}
					} else if (c == 'E') {
						if (Character.isDigit(comp) || comp == ' '
								|| comp == '-' || comp == '/' || comp == '.') {
							Return = true;
						}
					}
				} else {
					Return = false;
				}
			}
			return Return;
		}

		public boolean isMaxlen(int len) {
			boolean Return = false;
			if (dataTypeExpanded.length() > 0) {
				// True when len is the last index of the expansion, e.g. 2 for "999".
				if ((len == (dataTypeExpanded.length() - 1))) {
					Return = true;
				}
			}
			return Return;
		}
	}

	private class PagedEventDispatcher implements ActionListener {
		private Timer t;
		private int msg;
		private boolean stopped;

		/**
		 * The first event fires at once, while t is still null. That is why fireEvents checks t
		 * before stopping it.
		 */
		PagedEventDispatcher(int m) {
			msg = m;
			fireEvents();
			// Repeats every 30 ms, after a first wait of 300 ms.
			t = new Timer(30, this);
			t.setInitialDelay(300);
		}

		public void start() {
			t.start();
		}

		public void restart() {
			if (!stopped) {
				// After the first restart the initial delay drops to 30 ms, so later repeats no
				// longer wait 300 ms.
				t.restart();
				t.setInitialDelay(30);
			}
		}

		public void stop() {
			// Stopping is permanent: once stopped, restart() and fireEvents() do nothing.
			stopped = true;
			t.stop();
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			fireEvents();
		}

		private void fireEvents() {
			if (stopped)
				return;
			if (t != null) {
				// Each firing stops the timer, so a further firing only happens after restart().
				t.stop();
			}
			//Little Hack into send -1 as position into message
			switch (msg) {
				case 16419:
					if (prop_FILE_POS != 2147418114
							&& prop_FILE_POS != 2147418115) {
						sendRet(16419, -1,
								getFilePos(16419) - 1, this);
					}
					break;
				case 16420:
					if (prop_FILE_POS != 2147418113
							&& prop_FILE_POS != 2147418115) {
						sendRet(16420, -1,
								getFilePos(16420) - 1, this);
					}
					break;
				case 16421:
					if (prop_FILE_POS != 2147418114
							&& prop_FILE_POS != 2147418115) {
						sendRet(16421, -1, -1,
								false, true, this);
					}
					break;
				case 16422:
					if (prop_FILE_POS != 2147418113
							&& prop_FILE_POS != 2147418115) {
						sendRet(16422, -1, -1,
								false, true, this);
					}
					break;
				case 16423:
					sendRet(16423, -1, -1, false);
					break;
				case 16424:
					sendRet(16424, -1, -1, false);
					break;
			}
		}
	}

	/*
	 * E' il gestore interno dei DE di tipo DRAG
	 */
	private class DragEventManager {
		private Vector bufferedDE = new Vector();

		public DragEventManager() {
		}

		/**
		 * Inserisce i DE di tipo DRAG: alcuni vengono bufferizzati,
		 * gli altri spediti subito se non si e' in attesa di risposta
		 * e il buffer e' vuoto
		 */
		public synchronized void addDE(int m, int xc, int yc, int x, int y) {
			// questi eventi vengono sempre bufferizzati
			if (m == 16406
					|| m == 16408) {
				bufferedDE.add(new DragEvent(m, xc, yc, x, y));
			} else {
				int numelem = bufferedDE.size();
				DragEvent de = null;
				if ((m == 16407 || m == 16409)
						&& numelem > 0) {
					// se l'ultimo evento bufferizzato ha le stesse coordinate lo annullo
					de = (DragEvent) bufferedDE.elementAt(numelem - 1);
					if (de != null
							&& (de.getMsg() == 16406 || de
									.getMsg() == 16408)
							&& (de.getXcoord() == xc && de.getYcoord() == yc
									&& de.getXvalue() == x && de.getYvalue() == y)) {
						bufferedDE.remove(numelem - 1);
						return;
					}
				}
				if ((m == 16404 || m == 16405)
						&& numelem > 0) {
					de = (DragEvent) bufferedDE.elementAt(numelem - 1);
					if (de != null
							&& (de.getMsg() == 16406 || de
									.getMsg() == 16408)) {
						// svuoto il buffer
						sendBufferDE();
						// e faccio il push dell' evento
						bufferedDE.add(new DragEvent(m, xc, yc, x, y));
						return;
					}
				}
				if (!waitAnswer && bufferedDE.size() <= 0) {
					//spedisco l'evento perchè non sono in attesa di risposta
					prop_X = x;
					prop_Y = y;
					if (m == 16406) {
						// The begin region is reset to -1,-1 before the new coordinates are set.
						setBeginDragRegion(-1, -1);
						setBeginDragRegion(yc, xc);
					} else if (m == 16404) {
						setEndDragRegion(yc, xc);
					}
					sendRet(m, xc, yc);
				} else {
					//altrimenti appendo all'interno del vettore il DE
					bufferedDE.add(new DragEvent(m, xc, yc, x, y));
				}
			}
		}

		public synchronized void sendBufferDE() {
			//send buffered drag event
			if (!waitAnswer) {
				DragEvent de = null;
				int numel = bufferedDE.size();
				if (numel > 0) {
					// The buffer is drained FIFO, one event per call, and only while no answer is
					// pending.
					int i = 0; // prendo il primo
					de = (DragEvent) bufferedDE.elementAt(i);
					//indico l'ultimo evento Forzato
					prop_X = de.getXvalue();
					prop_Y = de.getYvalue();
					bufferedDE.remove(i);
					if (de.getMsg() == 16406) {
						setBeginDragRegion(-1, -1);
						setBeginDragRegion(de.getYcoord(), de.getXcoord());
					} else if (de.getMsg() == 16404) {
						setEndDragRegion(de.getYcoord(), de.getXcoord());
					}
					sendRet(de.getMsg(), de.getXcoord(), de.getYcoord());
				}
			}
		}

		public synchronized void clearBufferDE() {
			bufferedDE.removeAllElements();
		}
	}

	/**
	 * Evento di drag bufferizzato: messaggio, coordinate e valori
	 */
	private class DragEvent {
		private int msg;
		private int xcoord;
		private int ycoord;
		private int xvalue;
		private int yvalue;

		public DragEvent(int m, int xc, int yc, int x, int y) {
			msg = m;
			xcoord = xc;
			ycoord = yc;
			xvalue = x;
			yvalue = y;
		}

		public int getMsg() {
			return msg;
		}

		public int getXcoord() {
			return xcoord;
		}

		public int getYcoord() {
			return ycoord;
		}

		public int getXvalue() {
			return xvalue;
		}

		public int getYvalue() {
			return yvalue;
		}
	}

	public static class GridItem {
		static final String encoding = CobolVar.encoding;

		byte[] bytes;
		String text;

		GridItem(String text) {
			// Built from text only, bytes stays null.
			this.text = text;
		}

		GridItem(byte[] bytes) {
			this.bytes = bytes;
			try {
				// If the encoding is not supported, the text becomes "" instead of an exception
				// being thrown.
				this.text = new String(bytes, encoding);
			} catch (UnsupportedEncodingException e) {
				this.text = "";
			}
		}

		@Override
		public String toString() {
			return text;
		}

		public boolean isEmpty() {
			// Null and whitespace-only text both count as empty.
			return text == null || text.trim().length() == 0;
		}
	}

	public class RowCol {
		/** Row */
		public int r;
		/** Column */
		public int c;
	}

	/**
	 * Classe che serve per scambiare informazio sulla GridCell con quella
	 * che richiede l'interrogazione
	 */
	public class CorrespondingEvent {
		public int msg;
		public int col;
		public int row;

		public CorrespondingEvent(int m, int c, int r) {
			msg = m;
			col = c;
			row = r;
		}
	}

	/**
	 * Classe che serve per scambiare informazio sul controllo con quella
	 * che richiede l'interrogazione
	 */
	private class CorrespondingGOTOControl {
		RemoteBaseGUIControl rbgc;
		MouseEvent me;
		RemoteRecordAccept rra;

		public CorrespondingGOTOControl(RemoteBaseGUIControl rbgc,
										MouseEvent me, RemoteRecordAccept rra) {
			this.rbgc = rbgc;
			this.me = me;
			this.rra = rra;
		}

		public RemoteBaseGUIControl getRbgc() {
			return rbgc;
		}

		public MouseEvent getMe() {
			return me;
		}

		public RemoteRecordAccept getRra() {
			return rra;
		}
	}
}
