package com.veltera.gui.client.zk;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.Constants;
import com.veltera.types.CobolVar;

import java.awt.Color;
import java.io.UnsupportedEncodingException;
import java.util.Vector;
import org.zkoss.zul.Box;

public class ZKGridViewS
		extends Box
		implements GridConstant
			,Constants
			,ZKConstants
{ 
	LocalFontCmp font;
	public boolean style_ROW_HEADINGS;
	public boolean style_ADJUSTABLE_ROWS;
	int prop_INSERTION_INDEX;
	int prop_Y = -1;
	int prop_X = -1;
	int prop_START_X;
	int prop_START_Y;
	int prop_LAST_ROW;
	RemoteGrid parent;
	Vector dataColumn = new Vector(0);
	GridCellRenderer defRenderer = null;
	public static class GridItem {
		static final String encoding = CobolVar.encoding;
		byte[] bytes;
		String text;
		GridItem(String s) {
			text = s;
		}
		GridItem(byte[] b) {
			bytes = b;
			try {
				text = new String(bytes,encoding);
			} catch (UnsupportedEncodingException e) {
				text="";
			}
		}
		public String toString() {
			return text;
		}
		public boolean isEmpty() { return text == null || text.trim().length()==0; }
	}
	private class DataType {
		private String strorig;
		private int typeEditField = 1;
		private String dataTypeExpanded = "";
		private char charTypeEditField = 'X';
		private int lenEditField = 0;
		private boolean issize0; 
		public DataType(String str) {
			strorig = str;
		}
		public String getStringOrig() {
			return strorig;
		}
		public boolean getTypeEditField(char c){
			boolean Return = true;
			if(c=='X') {
				typeEditField = 1;
			}else
			if(c=='U') {
				typeEditField = 2;
			}else
			if(c=='L') {
				typeEditField = 3;
			}else
			if(c=='9') {
				typeEditField = 4;
			}else
			if(c=='Z') {
				typeEditField = 5;
			}else
			if(c=='I') {
				typeEditField = 6;
			}else
			if(c=='P') {
				typeEditField = 7;
			}else
			if(c=='D') {
				typeEditField = 8;
			}else
			if(c=='E') {
				typeEditField = 9;
			}else {
				Return = false;
			}
			if(Return) {
				charTypeEditField = c;
			}
			return Return;
		}

		public void setLenEditField(int l){
			setLenEditField(l, false);
		}
		public void setLenEditField(int l, boolean iss0){
			lenEditField = l;
			issize0 = iss0;
		}
		public int getLenEditField(){
			return lenEditField;
		}
		public boolean isSize0() {
			return issize0;
		}
		public void debug() {
		}
		private boolean isNumeric(){
			boolean Return = true;
			int i=0;
			while( Return && i<lenEditField ){
				// A position is numeric only when it is 9, P or I; positions past the expanded
				// picture are not checked.
				if(dataTypeExpanded.length()>i && dataTypeExpanded.charAt(i)!='9' && dataTypeExpanded.charAt(i)!='P' && dataTypeExpanded.charAt(i)!='I'){
					Return = false;
				}
				i++;
			}
			return Return;
		}
		private void setExpand(){
			int len = lenEditField;
			dataTypeExpanded = "";
			for(int i=0; i<len; i++) {
				dataTypeExpanded = dataTypeExpanded+charTypeEditField;
			}
		}
		private String getExpand(){
			return dataTypeExpanded;
		}
		public boolean checkDatatTypeUpper(int offset, int len){
			boolean Return = false;
			char c = ' ';
			if( dataTypeExpanded.length()>0 && len<dataTypeExpanded.length() ){
				Return = false;
				c = dataTypeExpanded.charAt(offset);
				if(c=='U'){
					Return = true;
				}
			}
			return Return;
		}
		public boolean checkDatatTypeLower(int offset, int len){
			boolean Return = false;
			char c = ' ';
			if( dataTypeExpanded.length()>0 && len<dataTypeExpanded.length() ){
				Return = false;
				c = dataTypeExpanded.charAt(offset);
				if(c=='L'){
					Return = true;
				}
			}
			return Return;
		}
		public boolean checkDatatTypeUpper( char comp, int offset, int len ){
			boolean Return = false;
			char c = ' ';
			if( dataTypeExpanded.length()>0 && len<dataTypeExpanded.length() ){
				Return = false;
				c = dataTypeExpanded.charAt(offset);
				if(c=='U'){
					Return = true;
				}
			}
			return Return;
		}
		public boolean checkDatatType( char comp, int offset, int len ){
			boolean Return = true;
			char c = ' ';
			// An empty expanded picture accepts any character, but a length not below the picture
			// length rejects it.
			if( dataTypeExpanded.length()>0 ){
				if( len<dataTypeExpanded.length() ){
					Return = false;
					c = dataTypeExpanded.charAt(offset);
					if(c=='X'){
						Return = true;
					}else
					if(c=='U'){
						Return = true;
					}else
					if(c=='L'){
						Return = true;
					}else
					if(c=='9'){
						if( Character.isDigit(comp) ||
								( comp=='+' || comp=='-' || comp==' ' || (comp=='.') || (comp==',') ) ) {
							Return = true;
						}
					}else
					if(c=='Z'){
						if( Character.isDigit(comp) ||
								( comp=='+' || comp=='-' || (comp=='.') || (comp==',') || comp=='$' || comp=='*' || comp=='/' || comp=='%'  || comp==' ' ) ) {
							Return = true;
						}
					}else
					if(c=='I'){
						if( Character.isDigit(comp) ||
								( comp=='+' || comp=='-' || comp==' ' ) ) {
							Return = true;
						}
					}else
					if(c=='P'){
						if( Character.isDigit(comp) || comp==' ' ) {
							Return = true;
						}
					}else
					if(c=='D'){
						if( Character.isDigit(comp) ||( comp==' ' || comp=='-' || comp=='/' ) ) {
							Return = true;
						}
					}else
					if(c=='E'){
						if( Character.isDigit(comp) ||
								( comp==' ' || comp=='-' || comp=='/' || comp=='.' ) ) {
							Return = true;
						}
					}
				}else{
					Return = false;
				}
			}
			return Return;
		}
	}
	private ColorCmp setColor(ColorCmp color, int value){
		return setColor(color, value, false, false, false);
	}
	private ColorCmp setColor(ColorCmp color, int value, boolean isback, boolean isrgb){
		return setColor(color, value, true, isback, isrgb);
	}
	private ColorCmp setColor(ColorCmp color, int value, boolean isfb, boolean isback, boolean isrgb){
		// A value of 0 always gives null, dropping any color that was passed in.
		if(value==0){
			return null;
		}
		if(isfb){
			if(color == null) {
				color = new ColorCmp(true);
			}
			if(isback){
				// A value is set as RGB when the caller asks for it or when ColorCmp recognises it
				// as RGB.
				if(isrgb || ColorCmp.isRGB(value)) {
					color.setBackRGB(value);
				}else {
					color.setBackground(value);
				}
			}else{
				if(isrgb || ColorCmp.isRGB(value)) {
					color.setForeRGB(value);
				}else {
					color.setForeground(value);
				}
			}
		}else{
			if(color == null) {
				color = new ColorCmp(true);
			}
			color.setColor(value, true);
		}
		return color;
	}
	private class ElemAttributes {
		private int prop_COLOR = -1;
		private int prop_FONT;
		private int prop_FONT_SERVER = -1;
		private ColorCmp color;
		private LocalFontCmp font;
		private int protection	= -1;
		private boolean isforeorback;
		private int dimHW = -1;
		public void setDimHW(int hw){
			dimHW = hw;
		}
		public int getDimHW(){
			return dimHW;
		}
		public void setColor(ColorCmp c, int value){
			setColor(c, value, false);
		}
		public void setColor(ColorCmp c, int value, boolean isfb){
			isforeorback = isfb;
			// A value of 0 clears both the number and the color object.
			if(value==0){
				prop_COLOR = -1;
				color = null;
			}else{
				prop_COLOR = value;
				color = c;
			}
		}
		public int getPropColor(){
			int Return = -1;
			// The number is reported only for a plain color; a foreground or background color
			// reports -1 here and is read through the getters below.
			if(!isforeorback){
				Return = prop_COLOR;
			}
			return Return;
		}
		public int getPropColorBackground(){
			int Return = -1;
			if( color != null && color.isBackgroundSet() ) {
				Return = color.getBackground();
			}
			return Return;
		}
		public int getPropColorForeground(){
			int Return = -1;
			if( color != null && color.isForegroundSet() ) {
				Return = color.getForeground();
			}
			return Return;
		}
		public ColorCmp getColor(){
			return color;
		}
		public void setFont(LocalFontCmp tmpfont, int f, int fs){
			prop_FONT = f;
			prop_FONT_SERVER = fs;
			// A font number of 0 clears the font and the server font, so getPropFont then returns
			// -1.
			if( f==0 ){
				font = null;
				prop_FONT_SERVER = -1;
			}else{
				// An equal font keeps the current object but the numbers above are still updated.
				if( font!=null && font.equals(tmpfont) ) {
					return;
				}
				font = tmpfont;
			}
		}
		public int getPropFont(){
			int Return = -1;
			Return = prop_FONT_SERVER;
			return Return;
		}
		public LocalFontCmp getFont(){
			return font;
		}
		public void setProtection(int i){
			protection = i;
		}
		public int getProtection(){
			return protection;
		}
	}
	Vector headarraycell = null;
	Vector scrAttrROW = null;
	Vector scrAttrCOLUMN =null;
	Vector colorROW_PATTERN = null;
	Vector colorROW_PATTERN_BACKGROUND = null;
	Vector colorROW_PATTERN_FOREGROUND = null;
	ColorCmp colorCURSOR = null;
	ColorCmp colorROW_CURSOR = null;
	ColorCmp colorREGION = null;
	ColorCmp colorHEADING = null;
	ColorCmp colorDIVIDER = null;
	ColorCmp colorHEADING_DIVIDER = null;
	ColorCmp colorEND = null;
	ColorCmp colorDRAG = null;
	int pointRegionColor[] = new int[4];
	int pointDragRegionColor[] = new int[4];
	int beginDrag = 0;
	int lastRowDragged = 0;
	int lastColDragged = 0;
	private int rowHeightDividers = 0;
	private int rowHeightData = 0;
	int changeCellData = -1;
	boolean changeRecordData = false;
	int lastRowCursor = -1;
	int lastColCursor = -1;
	boolean initCursorPosition = true;
	private int lastrowin = 0;
	private int[] searchOptions = new int[8];
	private Object jtH = null;
	public Color getColor(int c){
		return parent.getColor(c);
	}
	private int intgetColor(boolean isfg, boolean isback, ColorCmp color, int prop_COLOR){
		int Return = -1;
		// An explicit positive color number wins over the color object; with both isfg and isback
		// false and no number, the result is -1.
		if( prop_COLOR > 0 ){
			Return = prop_COLOR;
		}else{
			if(isfg){
				if( color != null && color.isForegroundSet() ) {
					Return = color.getForeground();
				}
			}else{
				if(isback){
					if( color != null && color.isBackgroundSet() ) {
						Return = color.getBackground();
					}
				}
			}
		}
		return Return;
	}
	public int getColWidthInChar(int c){
		int inPixel = getColWidth(c);
		// Width in characters is the pixel width divided by the font width, rounded down; for
		// example 85 pixels at 8 per character gives 10.
		return inPixel / font.getWidth();
	}
	public int getColWidth(int c){
		TableColumnModel tcm = null;
		TableColumn column = null;
		tcm = getJTable().getColumnModel();
		// Columns outside both the data columns and the table columns have width 0.
		if( c >= 0 && c < getDataColumnSize() && c < tcm.getColumnCount() ){
			column = tcm.getColumn(c);
			return column.getPreferredWidth();
		}else
			return 0;
	}


	public int getRowHeightDividers() {
		return rowHeightDividers;
	}
	public int getRowHeightData() {
		return rowHeightData;
	}
	public int getRowHeightData(int r) {
		if( ! style_ADJUSTABLE_ROWS ){
			return getRowHeightData();
		}else{
			// With adjustable rows each row has its own height, and the divider height is taken
			// away from it.
			return getJTable().getRowHeight(r)-getRowHeightDividers();
		}
	}
	public void setFont(LocalFontCmp lfc){
		font = lfc;
	}
	public void setLastRowCursor(int r){
		lastRowCursor = r;
	}
	public int getLastRowCursor(){
		// The value -1 means no cursor position yet, which is reported as 0.
		if(lastRowCursor == -1) {
			return 0;
		}
		return lastRowCursor;
	}
	public void setLastColCursor(int r){
		lastColCursor = r;
	}
	public int getLastColCursor(){
		if(lastColCursor == -1) {
			return 0;
		}
		return lastColCursor;
	}
	public void setBeginDrag(int stato){
		// The drag region is set only when a drag starts from no drag, and state 50 does not start
		// one.
		if(beginDrag==0 && stato!=0 && stato!=50){
			setBeginDragRegion(getLastRowDragged(), getLastColDragged());
		}
		beginDrag = stato;
	}
	public int getBeginDrag(){
		return beginDrag;
	}
	public boolean isInHeader(int r, int c) {
		if( isInHeaderV(c) || isInHeaderH(r)) {
			return true;
		}else {
			return false;
		}
	}
	public boolean isInHeaderV(int c) {
		if( c==0 && style_ROW_HEADINGS ) {
			return true;
		}else {
			return false;
		}
	}
	public boolean isInHeaderH(int r) {
		// Rows numbered below the number of heading rows are headings; for example with 1 heading
		// row only row 0 is.
		if( r+1 <= getNumColHeadings() ) {
			return true;
		}else {
			return false;
		}
	}
	public void setBeginDrag(boolean isHeaderLoc, int numrow, int numcol, int numcolmodel){
		int lastrd = getLastRowDragged();
		int lastcd = getLastColDragged();
		prop_Y = getAbsoluteRowNoHeaderModel(numrow);
		prop_X = numcolmodel;
		setLastRowColDragged(numrow, numcolmodel);
		prop_START_Y = getAbsoluteRowNoHeaderModel(numrow);
		prop_START_X = numcolmodel;
		// A drag starts only from a header and only when the cell differs from the last one
		// dragged: state 10 moves columns through the heading row, state 20 moves rows through the
		// row heading column, and neither may touch a heading row.
		if( (numcolmodel!=lastcd || numrow!=lastrd) && isHeaderLoc ){
			if( isInHeaderH(numrow) && numcolmodel!=lastcd ){
				setBeginDrag(10);
			}else if( isInHeaderV(numcolmodel) && numrow!=lastrd &&
					! isInHeaderH(numrow) && ! isInHeaderH(lastrd) ){
				setBeginDrag(20);
			}
			// Both notifications are sent only when a drag state was set.
			if(getBeginDrag() != 0) {
				sendRet(16402, numcol, numrow);
				sendRet(16408, numcol, numrow);
			}
		}
	}
	public boolean changeRowColDragged(int r, int c){
		// State 10 follows column changes only and refuses the row heading column outside the
		// heading rows; state 20 follows row changes outside the heading rows; state 30 follows
		// any data cell outside the headers. The answer is true only when the tracked cell
		// changed.
		if(getBeginDrag()==10){
			boolean Return = false;
			if( isInHeaderV(c) && ! isInHeaderH(r) ){
				Return = false;
			}else{
				if(c != getLastColDragged()){
					setLastRowColDragged(r, c);
					Return = true;
				}
			}
			return Return;
		}else if(getBeginDrag()==20){
			if( isInHeaderH(r) ) {
				return false;
			}
			if(r != getLastRowDragged()){
				setLastRowColDragged(r, c);
				return true;
			}
		}else if(getBeginDrag()==30){
			if( ! isInHeader(r, c) && ( r!=getLastRowDragged() || c!=getLastColDragged() )){
				setLastRowColDragged(r, c);
				return true;
			}
		}
		return false;
	}
	public void setLastRowColDragged(int r, int c){
		lastRowDragged = r;
		lastColDragged = c;
	}
	public int getLastRowDragged(){
		return lastRowDragged;
	}
	public int getLastColDragged(){
		return lastColDragged;
	}
	Vector gridarray = new Vector();
	private void insertValueAt(Object value, int aRow, int aColumn, boolean rewrite, boolean calclastrow){
		int i = 0;
		int j = 0;
		Vector col = null;
		int numColumn = getDataColumnSize();
		int gridarraysize = gridarray.size();
		boolean gofire = false;
		defRenderer.resetGrid(false);
		if( aRow >= 0 ){
			// Inserting in the middle of the rows happens only for a whole record (column -1), not
			// a rewrite, with a positive insertion index, and only when the target row lies below
			// the last row already loaded; otherwise rows are appended.
			if( aColumn == -1 && ! rewrite && prop_INSERTION_INDEX > 0 &&
					lastrowin-getNumColHeadings() > aRow ){
				col = new Vector(numColumn);
				for( j=0; j<numColumn; j++ ){
					GridCell agc = new GridCell(ZKGridViewS.this, aRow, j);
					col.add(agc);
				}
				gridarray.insertElementAt(col, aRow);
				// Row attributes are indexed with the heading rows counted in, so the data row
				// aRow sits at aRow plus the number of heading rows.
				scrAttrROW.insertElementAt(null,aRow+getNumColHeadings());
			}else{
				// Missing rows are appended up to aRow; for example with 3 rows held and aRow 5,
				// rows 3, 4 and 5 are created, and insertion events fire for 3 and 4 right away
				// while the one for 5 waits until the cell text is set.
				for( i=gridarraysize; i<=aRow; i++ ){
					col = new Vector(numColumn);
					for( j=0; j<numColumn; j++ ){
						GridCell agc = new GridCell(ZKGridViewS.this, i, j);
						col.add(agc);
					}
					gridarray.add(col);
					// Keeps one row attribute slot for every heading row plus every data row.
					if( scrAttrROW.size()<gridarray.size()+headarraycell.size() ) {
						scrAttrROW.add(null);
					}
					if( i == aRow ){
						gofire = true;
					}else{
						privatefireTableRowsInserted(i, i);
					}
				}
			}
			// A null value only makes sure the row exists; nothing is written and no insertion
			// event is fired for aRow.
			if( value == null ){
				return;
			}
			if( aColumn >= 0 ) {
				GridCell gc = null;
				if( col != null ){
					gc = (GridCell)(GridCell)col.elementAt(aColumn);
				}else{
					gc = intgetValueAt(aRow, aColumn);
				}
				if( gc != null ){
					// A Byte value goes to the hidden cell data, not to the shown text.
					if( value instanceof Byte ){
						gc.setCellHidden((String)value);
					}else if( value instanceof String ) {
						gc.setText((String)value);
						setCellEditorValue(gc, (String)value, aColumn, aRow);
					} else if( value instanceof GridCell ){
						if( ((GridCell)value).getText() != null ){
							gc.setText(((GridCell)value).getText());
						}
					} else if( value instanceof GridItem ){
						gc.setLoadedInBytes(((GridItem)value).bytes != null);
						gc.setText(((GridItem)value).toString());
					}
					privatefireTableCellUpdated(aRow, aColumn);
					if(aRow == 0 && aColumn == 0) {
						setULC();
					}
				}
			} else if( aColumn == -1 ){
				// the whole record is split into cells at the data column offsets
				int colStart = -1, colEnd = -1, indCol = -1;
				GridCell gc = null;
				String strvalue = null;
				boolean alreadyagg = false;
				int columnsize = ((Vector)gridarray.elementAt(aRow)).size();
				int dataColumnsize = dataColumn.size();
				GridItem item = (GridItem)value;
				char cStream[] = null;
				byte bStream[] = null;
				int len;
				// A record given as bytes is cut by byte offsets and each piece decoded on its
				// own, so the offsets count bytes, not characters.
				if( item.bytes != null ){
					bStream = item.bytes;
					len = bStream.length;
				}else{
					cStream = item.text.toCharArray();
					len = cStream.length;
				}
				for( j=0; j<numColumn && columnsize>j; j++ ) {
					if( col != null ){
						gc = (GridCell)(GridCell)col.elementAt(j);
					}else{
						gc = intgetValueAt(aRow, j);
					}
					if( gc != null ){
						indCol = j;
						if( dataColumnsize >= 1 ){
							if( dataColumnsize > indCol ){
								colStart = dataColumnElementAt(indCol) - 1;
								if( indCol + 1 < dataColumnsize ){
									colEnd = dataColumnElementAt(indCol + 1) - 1;
								}else{
									colEnd = len;
								}
								// Positions that go backwards stop the split; later cells keep
								// their old text.
								if( colStart > colEnd ) {
									break;
								}
								// A column that starts past the end of a short record is cleared,
								// and one that ends past it is cut at the end.
								if( colStart > len ) {
									gc.setText("");
									setCellEditorValue(gc, "", -1, -1);
								} else {
									if( colEnd > len ) {
										colEnd = len;
									}
									gc.setLoadedInBytes(bStream != null);
									if( bStream != null ){
										try {
											strvalue = new String(bStream, colStart, colEnd - colStart, GridItem.encoding);
										} catch (UnsupportedEncodingException e) {
											strvalue = "";
										}
									}else{
										strvalue = new String(cStream, colStart, colEnd - colStart);
									}
									gc.setText(strvalue);
									setCellEditorValue(gc, strvalue, j, aRow);
								}
							} else {
								// With more cells than data columns, the first cell gets the whole
								// record and the others are cleared.
								if( indCol >= 1 ) {
									gc.setText("");
									setCellEditorValue(gc, "", -1, -1);
								} else {
									strvalue = ((GridItem)value).toString();
									gc.setText(strvalue);
									setCellEditorValue(gc, strvalue, j, aRow);
								}
							}
						} else {
							strvalue = ((GridItem)value).toString();
							gc.setText(strvalue);
							setCellEditorValue(gc, strvalue, j, aRow);
						}
						// The last row is updated once per record, only for a cell with non-blank
						// text, and never for the row heading column.
						if( calclastrow && strvalue != null && strvalue.trim().length() > 0 
								&& ! alreadyagg && ( ! style_ROW_HEADINGS || j > 0 )) {
							aggLastRow(aRow + getNumColHeadings(), j, true);
							alreadyagg = true;
						}
						strvalue = null;
						// Setting cell 0,0 refreshes the upper left corner.
						if(aRow == 0 && j == 0) {
							setULC();
						}
					}
				}
				// data beyond the last column is kept on the last cell
				if( gc != null && j == numColumn && colEnd < len ) {
					colStart = colEnd;
					colEnd = len;
					gc.setLoadedInBytes(bStream != null);
					if( bStream != null ){
						try {
							strvalue = new String(bStream, colStart, colEnd - colStart, GridItem.encoding);
						} catch (UnsupportedEncodingException e) {
							strvalue = "";
						}
					}else{
						strvalue = new String(cStream, colStart, colEnd - colStart);
					}
					gc.setCellDataAfterLC(strvalue);
				}
				// This reduces to "not gofire or rewrite": a newly appended row gets only the
				// insertion event fired below, unless it is a rewrite.
				if( ! gofire && ! rewrite || rewrite ){
					privatefireTableRowsUpdated(aRow, aRow);
				}
			}
			if( gofire ){
				privatefireTableRowsInserted(aRow, aRow);
			}
		}
	}
	public void insertElementArrayAt(Object o,int idx){
		gridarray.insertElementAt(o, idx);
	}
	public void removeElementAt(int r){
		if(gridarray.size() > r){
			gridarray.removeElementAt(r);
		}
	}
	public void removeAllElements(){
		gridarray.removeAllElements();
		lastrowin=0;
		prop_LAST_ROW=0;
	}
	public void delValueAt(int type, int aRow, int aColumn){
		int numColumn = getDataColumnSize();
		int gridarraysize = gridarray.size();
		// Cells outside the grid are ignored; type 0 clears the icon, 1 the hidden data and 2 the
		// text, and any GUI component on the cell is always removed.
		if( aRow >= 0 && aRow < gridarraysize && aColumn >= 0 && aColumn < numColumn ){
			GridCell gc = intgetValueAt(aRow, aColumn);
			if( gc != null ){
				if( type == 0 ){
					gc.setIcon(null);
				}else if( type == 1 ){
					gc.setCellHidden(null);
				}else if( type == 2 ){
					gc.setText(null);
				}
				gc.setGUIComponent(null);
			}
		}
	}
	public GridCell setCellFont(int aRow, int aCol, LocalFontCmp f, int c, int cs){
		GridCell gc = null;
		// Rows or columns out of range leave the grid unchanged and return null.
		if(aRow < getRowCount()){
			if( aCol < getDataColumnSize() && (gc = intgetValueAt(aRow, aCol)) != null ){
				gc.setCellFont(f, c, cs);
			}
		}
		return gc;
	}
	public GridCell getValueAt(int i, int j) {
		if( i >= 0 && j >= 0 ) {
			return (GridCell) getModel().getValueAt(i, j);
		}else {
			return null;
		}
	}
	public int getRowColor() {
		return getRowColor(false, false);
	}
	public int getRowColor(boolean isfg,boolean isback){
		int Return = intgetRowColor(isfg, isback);
		// No row color, shown as -1, is reported as 0.
		return Return == -1 ? 0 : Return;
	}
}
