package com.veltera.gui.client.zk;

import com.veltera.gui.ParamElementSize;
import com.veltera.gui.ParamVector;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.rts.GuiDef;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import org.zkoss.zk.ui.Executions;

public class RemoteGrid extends RemoteBaseGUIControl {
	public final String rcsid = "$Id: RemoteGrid.java,v 1.61 2009/03/12 08:49:44 devuser Exp $";
	
   private static final float DEFAULT_INSETS = 1;

    
    // Table child stuff
    private String gridToAdd = null;
    private int gridToDelete = -1;
    
    // Geometry
    private float rows = -1;
    /**
     * Rows and columns stay at -1 until set. setRowsCols treats zero or below as no request and
     * keeps the grid's own dimension.
     */
    private float cols = -1;
    
    // Property
    private boolean style3D;
    private boolean styleNOBOX;
    private boolean styleBOXED;
    private boolean styleAdjustableColumn;
    private boolean styleAdjustableRow;
    private boolean styleReorderingColumn;
    private boolean styleColumnHeadings;
    private boolean styleRowHeadings;
    private boolean styleTiledHeadings;
    private boolean styleHScroll;
    private boolean styleVScroll;
    private boolean stylePaged;
    private boolean styleUseTab;
    private boolean styleCenteredHeadings;
    private boolean styleBackIntensity;
    private boolean styleForeIntensity;
    private boolean styleSortableColumn;
    private boolean styleAutoTerminate;
    
    private int bitmapNumber = -1;
    private int bitmapWidth = -1;
    private int bitmapTrailing = -1;
    
    private Image image;
    private boolean getguicontrolheight;
    private boolean getguicontrolwidth;
    private boolean changeImage;
    /**
     * Lines scrolled per mouse-wheel step; stays at 1 until key 283 sets it.
     */
    private int mousewheellinestoscroll = 1;

    public RemoteGrid(GuiFactoryImpl gf) {
        super(gf);
    }
        
    public float getDefaultWidth() { return DEFAULT_INSETS; }
    	
    public float getDefaultHeight() { return DEFAULT_INSETS + 1; }
    
    /**
     * With DEFAULT_INSETS at 1, the default grid is 12 columns wide and 5 rows high.
     */
    protected float paramgetDefaultWidth(ParamElementSize ps, int origHeight){
        return 12 * DEFAULT_INSETS;
    }
    
    protected float paramgetDefaultHeight(ParamElementSize ps, int origHeight){
        return 5 * DEFAULT_INSETS;
    }
    
    /**
     * Before the component exists, the height comes from a static calculation using the font
     * height, and a flag is set that setRowsCols reads later. Once the component exists, the grid
     * converts the height itself.
     */
    public int getGUIControlHeight(float height){
        int result = 0;
        if (guiComponent == null){
            result = PicobolGrid.getGUIControlHeight(height,font.getHeight());
            getguicontrolheight = true;
        } else {
            result = ((PicobolGrid)getComponent()).getPhysicalHeight(height);
        }
        return result;
    }
    
    /**
     * Before the component exists, the width is the font width times the number of columns,
     * truncated; for example 7.5 × 10 gives 75. This also sets the width flag.
     */
    public int getGUIControlWidth(float width){
        int result = 0;
        if (getComponent() == null){
            result = (int)(font.getWidth() * width);
            getguicontrolwidth = true;
        } else {
            result = (int)((PicobolGrid)getComponent()).getPhysicalWidth(width);
        }
        return result;
    }    
    
    /**
     * Needs the grid to be built.
     */
    public void displayProp() {
        ((PicobolGrid)getComponent()).buildNumRows();
    }
    
    /**
     * Numeric results are returned as decimal strings. When a string-valued getter fills valstr,
     * that string is returned as it is. A key with no branch here, such as 199, yields "0". Key 81
     * returns directly and can return null.
     */
    public String getProp(int key) {
        String result = "";
        int val = 0;
        // Every case except the mouse-wheel key and the default dereferences grid, so getProp
        // needs the grid to be built.
        PicobolGrid grid = (PicobolGrid)getComponent();
        String valstr = null;
        switch (key) {
            case ParamsValues.A_BITMAP:
                val = grid.getPropCellBitmap();
                break;
            case ParamsValues.A_BITMAP_NUMBER:
                val = grid.getBitmapNumber();
                break;
            case ParamsValues.A_CELL_BACKGROUND_COLOR:
                val = grid.getPropCellColor(false, true);
                break;
            case ParamsValues.A_CELL_COLOR:
                val = grid.getPropCellColor();
                break;
            case ParamsValues.A_CELL_CURRENT_BACKGROUND_COLOR:
                val = grid.getPropCellCurrentColor(false, true);
                break;
            case ParamsValues.A_CELL_CURRENT_COLOR:
                val = grid.getPropCellCurrentColor();
                break;
            case ParamsValues.A_CELL_CURRENT_FONT:
                val = grid.getPropCellCurrentFont();
                break;
            case ParamsValues.A_CELL_CURRENT_FOREGROUND_COLOR:
                val = grid.getPropCellCurrentColor(true, false);
                break;
            case ParamsValues.A_CELL_CURRENT_PROTECTION:
                val = grid.getCellCurrentProtection();
                break;
            case ParamsValues.A_CELL_DATA:
                valstr = grid.getCellData();
                break;
            case ParamsValues.A_CELL_FONT:
                val = grid.getPropCellFont();
                break;
            case ParamsValues.A_CELL_FOREGROUND_COLOR:
                val = grid.getPropCellColor(true, false);
                break;
            case ParamsValues.A_CELL_PROTECTION:
                val = grid.getCellProtection();
                break;
            case ParamsValues.A_COLUMN_BACKGROUND_COLOR:
                val = grid.getColumnColor(false, true);
                break;
            case ParamsValues.A_COLUMN_COLOR:
                val = grid.getColumnColor();
                // For column, heading, region and row colours, a value of -1 is reported as 0.
                if (val == -1){
                	val = 0;
                }
                break;
            case ParamsValues.A_COLUMN_FONT:
                val = grid.getColumnFont();
                break;
            case ParamsValues.A_COLUMN_FOREGROUND_COLOR:
                val = grid.getColumnColor(true, false);
                break;
            case ParamsValues.A_COLUMN_PROTECTION:
                val = grid.getColumnProtection();
                break;
            case ParamsValues.A_CURSOR_BACKGROUND_COLOR:
                val = grid.getCursorColor(false, true);
                break;
            case ParamsValues.A_CURSOR_COLOR:
                val = grid.getCursorColor();
                break;
            case ParamsValues.A_CURSOR_FOREGROUND_COLOR:
                val = grid.getCursorColor(true, false);
                break;
            case ParamsValues.A_CURSOR_X:
                val = grid.getCursorX();
                break;
            case ParamsValues.A_CURSOR_Y:
                val = grid.getCursorY();
                break;
            case ParamsValues.A_DISPLAY_COLUMNS:
                valstr = grid.getDisplayColumns();
                break;
            case ParamsValues.A_DIVIDER_COLOR:
                val = grid.getDividerColor();
                break;
            case ParamsValues.A_DRAG_BACKGROUND_COLOR:
                val = grid.getDragColor(false, true);
                break;
            case ParamsValues.A_DRAG_COLOR:
                val = grid.getDragColor();
                break;
            case ParamsValues.A_DRAG_FOREGROUND_COLOR:
                val = grid.getDragColor(true, false);
                break;
            case ParamsValues.A_END_COLOR:
                val = grid.getEndColor();
                break;
            case ParamsValues.A_ENTRY_REASON:
                valstr = grid.getEntryReason();
                return valstr;
            case ParamsValues.A_FILE_POS:
                val = grid.getFilePos();
                break;
            case ParamsValues.A_FINISH_REASON:
                valstr = grid.getFinishReason();
                break;
            case ParamsValues.A_HEADING_BACKGROUND_COLOR:
                val = grid.getHeadingColor(false, true);
                break;
            case ParamsValues.A_HEADING_COLOR:
                val = grid.getHeadingColor();
                if (val == -1){
                	val = 0;
                }
                break;
            case ParamsValues.A_HEADING_DIVIDER_COLOR:
                val = grid.getHeadingDividerColor();
                break;
            case ParamsValues.A_HEADING_FONT:
                val = grid.getHeadingFont();
                break;
            case ParamsValues.A_HEADING_FOREGROUND_COLOR:
                val = grid.getHeadingColor(true, false);
                break;
            case ParamsValues.A_HIDDEN_DATA:
                valstr = grid.getHiddenData();
                break;
            case ParamsValues.A_HSCROLL_POS:
                val = grid.getHScrollPos();
                break;
            case ParamsValues.A_INSERTION_INDEX:
            	val = grid.getInsertionIndex();
                break;
            case ParamsValues.A_LAST_ROW:
                val = grid.getLastRow();
                break;
            case ParamsValues.A_MASS_UPDATE:
                val = grid.getMassUpdate();
                break;
            case ParamsValues.A_NUM_COL_HEADINGS:
                val = grid.getNumColHeadings();
                break;                
            case ParamsValues.A_NUM_ROWS:
                val = grid.getNumRows();
                break;
            case ParamsValues.A_PROTECTION:
                val = grid.getProtection();
                break;
            case ParamsValues.A_RECORD_DATA:
                valstr = grid.getRecordData();
                break;
            case ParamsValues.A_REGION_BACKGROUND_COLOR:
                val = grid.getRegionColor(false, true);
                break;
            case ParamsValues.A_REGION_COLOR:
                val = grid.getRegionColor();
                if (val == -1){
                	val = 0;
                }
                break;
            case ParamsValues.A_REGION_FOREGROUND_COLOR:
                val = grid.getRegionColor(true, false);
                break;
            case ParamsValues.A_REORDERING_COL_INDEX:
                valstr = grid.getReorderingColIndex();
                break;
            case ParamsValues.A_ROW_BACKGROUND_COLOR:
                val = grid.getRowColor(false, true);
                break;
            case ParamsValues.A_ROW_COLOR:
                val = grid.getRowColor();
                if (val == -1){
                	val = 0;
                }
                break;
            // Row colour pattern has no getter and is always reported as "0".
            case ParamsValues.A_ROW_COLOR_PATTERN:
                break;
            case ParamsValues.A_ROW_FONT:
                val = grid.getRowFont();
                break;
            case ParamsValues.A_ROW_FOREGROUND_COLOR:
                val = grid.getRowColor(true, false);
                break;
            case ParamsValues.A_ROW_PROTECTION:
                val = grid.getRowProtection();
                break;
            case ParamsValues.A_SEARCH_OPTIONS:
                valstr = grid.getSearchOptions();
                break;
            case ParamsValues.A_SEARCH_TEXT:
                val = grid.getSearchText();
                break;
            case ParamsValues.A_SORT_DATA:
                valstr = grid.getSortData();
                break;
            case ParamsValues.A_START_X:
                val = grid.getStartX();
                break;
            case ParamsValues.A_START_Y:
                val = grid.getStartY();
                break;
            case ParamsValues.A_VIRTUAL_WIDTH:
                val = grid.getVirtualWidth();
                break;
            case ParamsValues.A_VPADDING:
                val = grid.getVpadding();
                break;
            case ParamsValues.A_VSCROLL_POS:
                val = grid.getVScrollPos();
                break;
            case ParamsValues.A_X:
                val = grid.get_X();
                break;
            case ParamsValues.A_Y:
                val = grid.get_Y();
                break;                
            case ParamsValues.A_CELL_HINT:
                valstr = grid.getCellHint();
                break;
            case ParamsValues.A_ROW_CURSOR_COLOR:
                val = grid.getRowCursorColor();
                break;
            case ParamsValues.A_ROW_CURSOR_BACKGROUND_COLOR:
                val = grid.getRowCursorColor(false, true);
                break;
            case ParamsValues.A_ROW_CURSOR_FOREGROUND_COLOR:
                val = grid.getRowCursorColor(true, false);
                break;
            case ParamsValues.A_MOUSE_WHEEL_SCROLL:
                // Key 283 has no grid getter, so the last value stored by setProp is returned.
                val = mousewheellinestoscroll; // getter non previsto
                break;
            default:
                // A null from the base control is reported as "0", not as null.
                valstr = super.getProp(key);
                break;
        }
        if (valstr == null) {
            result = String.valueOf(val);
        } else {
            result = valstr;
        }
        return result;
    }
    
    public String getTitle() {
        return null;
    }
    
    public String getValue() {
        // Needs the grid to be built.
        return ((PicobolGrid)getComponent()).getValue();
    }
    
    /**
     * Does nothing if the grid already exists. The paged style must be known before construction
     * because the constructor takes it.
     */
    public void initialize() {
        if (guiComponent != null)
            return;

        // The paged style has to be stored before this point; the constructor is its only use in
        // initialize.
        PicobolGrid grid = new PicobolGrid(this, stylePaged);
        setComponent(grid);

        // The base initialisation runs before the font and styles are applied to the grid.
        super.intInitialize();
        // The control's font is passed to the grid only when it has a cell width or height greater
        // than zero.
        if (font.getCellWidth() > 0 || font.getCellHeight() > 0)
            grid.setFont(font);

        // The styles stored by setStyle before construction take effect only here; until then each
        // setter only stores its flag.
        setStyle3D(style3D);
        setStyleNoBox(styleNOBOX);
        setStyleBoxed(styleBOXED);
        setStyleSortableColumn(styleSortableColumn);
        // The sortable and reordering styles are applied before buildGrid. The remaining styles
        // are applied after it, once the table and its listeners exist.
        setStyleReorderingColumn(styleReorderingColumn);
        // The grid is built at the control's x and y. The enabled state is applied once the built
        // grid exists.
        grid.buildGrid(x, y);
        grid.setEnabled(enable);
        
        setStyleUseTab(styleUseTab);
        setStyleAdjustableColumn(styleAdjustableColumn);
        setStyleAdjustableRow(styleAdjustableRow);
        setStyleColumnHeadings(styleColumnHeadings);
        setCenteredHeadings(styleCenteredHeadings);
        setStyleRowHeadings(styleRowHeadings);
        setStyleTiledHeadings(styleTiledHeadings);
        setStyleHScroll(styleHScroll);
        setStyleVScroll(styleVScroll);
        setStyleBackIntensity(styleBackIntensity);
        setStyleForeIntensity(styleForeIntensity);
        // Rows and columns are applied only after all the styles, because headings, scrollbars and
        // padding affect the size that setRowsCols computes.
        setRowsCols(rows, cols);
        // Row height is initialised from the stored rows after the size is set, and column sizes
        // are computed last, once the font, styles and size are in place.
        grid.initializeRowHeight(rows);
        grid.setColumnSize();
    }
    
    /**
     * Leaving focus toward this same control never consults the editor. Toward any other control,
     * the grid's exitEditor decides whether focus may leave.
     */
    protected boolean requestFocusLostComponent(
        RemoteBaseGUIControl opposite) {
        boolean result = true;
        if (opposite != this) {
            result = ((PicobolGrid) getComponent()).exitEditor(opposite);
        }
        return result;
    }

    protected boolean requestFocusLostComponent(
        RemoteBaseGUIWindow opposite) {
        // Toward a window there is no same-control shortcut: the editor is always consulted.
        return ((PicobolGrid) getComponent()).exitEditor(opposite);
    }
    

    public void requestFocus() {
        ((PicobolGrid)getComponent()).requestFocus();
    }
    
    protected void intFocusGained(){
        ((PicobolGrid)getComponent()).requestFocus();
    }
    
    public boolean isSelfAct() { return false; }
    
    public void setBorder(boolean v) {
    }
    
    /**
     * Only positive indexes are applied as the Y position; zero and negative values are ignored.
     */
    public void setElementAt(int idx) {
        if(idx > 0)
            ((PicobolGrid)getComponent()).set_Y(idx);
    }
    
    /**
     * The first entry is the Y position. The X position is set only when exactly two entries are
     * given.
     */
    public void setElementAt(int[] idxs) {
        // An empty array changes nothing. With one entry, or three or more, only Y is set.
        if(idxs.length > 0)
            setElementAt(idxs[0]);
        if (idxs.length == 2)
        	((PicobolGrid)getComponent()).set_X(idxs[1]);
    }
    
    /**
     * Converts the integers to strings and passes them to the String[] overload, so both forms go
     * through the same key handling.
     */
    public String setProp(int key, int v[]) {    
        PicobolGrid grid = (PicobolGrid)getComponent();
        String[] values = new String[v.length];
        for (int i = 0; i < v.length; i++){
            values[i] = String.valueOf(v[i]);
        }
        return setProp(new Integer(key), values);
    }
    
    public String setProp(Integer key, String value[]) {    
        PicobolGrid grid = (PicobolGrid)getComponent();
        boolean error = false;
        int v1=-1;
        int v2=-1;
        
        switch (key.intValue()) {
            case ParamsValues.A_ALIGNMENT:
                grid.setAlignment(value);
                return "0";
            case ParamsValues.A_COLUMN_DIVIDERS:
                grid.setColumnDividers(value);
                return "0";
            case ParamsValues.A_DATA_COLUMNS:
                grid.setDataColumns(value);
                return "0";                
            case ParamsValues.A_DATA_TYPES:
                grid.setDataType(value);
                return "0";
            case ParamsValues.A_DISPLAY_COLUMNS:
                grid.setDisplayColumns(value);
                return "0";
            case ParamsValues.A_COLUMN_HIDING:
            case ParamsValues.A_ROW_HIDING:
                return "0";
            case ParamsValues.A_REORDERING_COL_INDEX:
                grid.setReorderingColumns(value);
                return "0";
            case ParamsValues.A_ROW_COLOR_PATTERN:
                grid.setRowColorPattern(value);
                return "0";
            case ParamsValues.A_ROW_BACKGROUND_COLOR_PATTERN:
                grid.setRowBackgroundColorPattern(value);
                return "0";
            case ParamsValues.A_ROW_DIVIDERS:
                grid.setRowDividers(value);
                return "0";
            case ParamsValues.A_ROW_FOREGROUND_COLOR_PATTERN:
                grid.setRowForegroundColorPattern(value);
                return "0";
            case ParamsValues.A_SEPARATION:
                grid.setSeparation(value);
                return "0";
            // Font keys expect value[0] as a font id and value[1] as an index; fractions are
            // truncated. A parse failure skips the font call, but the method still returns "0". A
            // value array with fewer than two entries throws.
            default:
            	// font properties: font id and index
            	try {
	            	// When value is null, v1 and v2 stay at -1 and the font setter is called with
	            	// those values.
	            	if (value != null){
		                v1=(int)Float.parseFloat(value[0]);
		                v2=(int)Float.parseFloat(value[1]);
	            	}
	            }catch(NumberFormatException e) {
	                error = true;
	            }
	            switch (key.intValue()) {
	            	case ParamsValues.A_CELL_FONT:
	            		// The id is looked up through the client and cast to LocalFontCmp; an id
	            		// that maps to another kind of object throws ClassCastException.
	            		if (!error)
	            			grid.setCellFont((LocalFontCmp)gf.getClient().getId(v1), v1, v2);
	            		break;
	            	case ParamsValues.A_COLUMN_FONT:
	            		if (!error){
	            			grid.setColumnFont((LocalFontCmp)gf.getClient().getId(v1), v1, v2);
	            		}
	            		break;
	            	case ParamsValues.A_ROW_FONT:
	            		if (!error){
	            			grid.setRowFont((LocalFontCmp)gf.getClient().getId(v1), v1, v2);
	            		}
	            		break;
	            	case ParamsValues.A_HEADING_FONT:
	            		if (!error){
	            			grid.setHeadingFont((LocalFontCmp)gf.getClient().getId(v1), v1, v2);
	            		}
	            		break;
	            	default:
	            		break;
	            }
	            // Font keys and unknown array keys all return "0", whether or not a font was
	            // applied.
	            return "0";
        }
    }
    
    public String setProp(Integer key, String value, int length) {
        // Every key returns "0" except search text, which returns the grid's result.
        String result = "0";
        int val = 0;
        int v = -1;
        boolean error = false;
        Dimension dim = null;
        // Every case except the mouse-wheel key and the default dereferences grid, so those keys
        // need initialize to have run.
        PicobolGrid grid = (PicobolGrid)getComponent();
        
        // A failed parse leaves v at -1 and sets error. Most numeric keys then do nothing, but
        // keys 184, 189 and 200 still pass v, and key 283 stores it.
        try {
            // accept a decimal comma as well
            v = (int)Float.parseFloat(value.replace(',','.'));
        } catch (NumberFormatException e) {
            error = true;
        }
                
        // Parsing truncates toward zero: "3,7" becomes 3.7 and then 3, and "-1.5" becomes -1. A
        // value beyond the int range is clamped by the cast. A null value throws
        // NullPointerException before the switch, since it is not a NumberFormatException.
        switch (key.intValue()) {
            case ParamsValues.A_ALIGNMENT:                
                grid.setAlignment(value);
                break;
            case ParamsValues.A_ACTION:
                if (!error) {
                    grid.setAction(v);
                }
                break;
            case ParamsValues.A_BITMAP:
                if (!error) {
                    grid.setCellBitmap(v);
                }
                break;
            case ParamsValues.A_BITMAP_NUMBER:
            	if (!error) {
                    ((PicobolGrid)getComponent()).setBitmapNumber(v);
                }
                break;
            case ParamsValues.A_BITMAP_TRAILING:
            	if (!error) {
                    ((PicobolGrid)getComponent()).setBitmapTrailing(v);
                }
                break;
            case ParamsValues.A_BITMAP_WIDTH:
            	if (!error) {
                    ((PicobolGrid)getComponent()).setBitmapWidth(v);
                }
                break;
            case ParamsValues.A_CELL_BACKGROUND_COLOR:
                if (!error) {
                    grid.setCellBackgroundColor(v);
                }
                break;
            case ParamsValues.A_CELL_BACKGROUND_COLOR_RGB:
                if (!error) {
                    grid.setCellBackgroundRGBColor(v);
                }
                break;
            case ParamsValues.A_CELL_COLOR:
                if (!error) {
                    grid.setCellColor(v);
                }
                break;
            case ParamsValues.A_CELL_DATA:
                grid.setCellData(getString(value, length));
                break;
            case ParamsValues.A_CELL_FOREGROUND_COLOR:
                if (!error) {
                    grid.setCellForegroundColor(v);
                }
                break;
            case ParamsValues.A_CELL_FOREGROUND_COLOR_RGB:
                if (!error) {
                    grid.setCellForegroundRGBColor(v);
                }
                break;
            case ParamsValues.A_CELL_PROTECTION:
                if (!error) {
                    grid.setCellProtection(v);
                }
                break;
            case ParamsValues.A_COLUMN_BACKGROUND_COLOR:
                if (!error) {
                    grid.setColumnBackgroundColor(v);
                }
                break;
            case ParamsValues.A_COLUMN_BACKGROUND_COLOR_RGB:
                if (!error) {
                    grid.setColumnBackgroundRGBColor(v);
                }
                break;
            case ParamsValues.A_COLUMN_COLOR:
                if (!error) {
                    grid.setColumnColor(v);
                }
                break;
            case ParamsValues.A_COLUMN_DIVIDERS:
                if (!error) {
                    grid.setColumnDividers(v);
                }
                break;
            case ParamsValues.A_COLUMN_FOREGROUND_COLOR:
                if (!error) {
                    grid.setColumnForegroundColor(v);
                }
                break;
            case ParamsValues.A_COLUMN_FOREGROUND_COLOR_RGB:
                if (!error) {
                    grid.setColumnForegroundRGBColor(v);
                }
                break;
            case ParamsValues.A_COLUMN_HIDING:
                if (!error) {
                    grid.setHideColumns(v);
                }
                break;
            case ParamsValues.A_COLUMN_PROTECTION:
                if (!error) {
                    grid.setColumnProtection(v);
                }
                break;
            case ParamsValues.A_CURSOR_BACKGROUND_COLOR:
                if (!error) {
                    grid.setCursorBackgroundColor(v);
                }
                break;
            case ParamsValues.A_CURSOR_BACKGROUND_COLOR_RGB:
                if (!error) {
                    grid.setCursorBackgroundRGBColor(v);
                }
                break;
            case ParamsValues.A_CURSOR_COLOR:
                if (!error) {
                    grid.setCursorColor(v);
                }
                break;
            case ParamsValues.A_CURSOR_FOREGROUND_COLOR:
                if (!error) {
                    grid.setCursorForegroundColor(v);
                }
                break;
            case ParamsValues.A_CURSOR_FOREGROUND_COLOR_RGB:
                if (!error) {
                    grid.setCursorForegroundCRGBolor(v);
                }
                break;
            case ParamsValues.A_CURSOR_FRAME_WIDTH:
                if (!error) {
                    grid.setCursorFrameWidth(v);
                }
                break;
            case ParamsValues.A_CURSOR_X:
                if (!error) {
                    grid.setCursorX(v);
                }
                break;
            case ParamsValues.A_CURSOR_Y:
                if (!error) {
                    grid.setCursorY(v);
                }
                break;
            case ParamsValues.A_DATA_COLUMNS:
                if (!error) {
                    grid.setDataColumns(v);
                }
                break;
            case ParamsValues.A_DATA_TYPES:
                grid.setDataType(value, -1);
                break;
            case ParamsValues.A_DISPLAY_COLUMNS:
                if (!error) {
                    // The font is re-applied before the display columns are set, so column
                    // positions are computed with the current font metrics.
                    grid.setFont(font);      	
                    grid.setDisplayColumns(v);
                }
                break;
            case ParamsValues.A_DIVIDER_COLOR:
                if (!error) {
                    grid.setDividerColor(v);
                }
                break;
            case ParamsValues.A_DIVIDER_COLOR_RGB:
                if (!error) {
                    grid.setDividerRGBColor(v);
                }
                break;
            case ParamsValues.A_DRAG_BACKGROUND_COLOR:
                if (!error) {
                    grid.setDragBackgroundColor(v);
                }
                break;
            case ParamsValues.A_DRAG_BACKGROUND_COLOR_RGB:
                if (!error) {
                    grid.setDragBackgroundRGBColor(v);
                }
                break;
            case ParamsValues.A_DRAG_COLOR:
                if (!error) {
                    grid.setDragColor(v);
                }
                break;
            case ParamsValues.A_DRAG_FOREGROUND_COLOR:
                if (!error) {
                    grid.setDragForegroundColor(v);
                }
                break;
            case ParamsValues.A_DRAG_FOREGROUND_COLOR_RGB:
                if (!error) {
                    grid.setDragForegroundRGBColor(v);
                }
                break;
            case ParamsValues.A_END_COLOR:
                if (!error) {
                    grid.setEndColor(v);
                }
                break;
            case ParamsValues.A_END_COLOR_RGB:
                if (!error) {
                    grid.setEndRGBColor(v);
                }
                break;
            case ParamsValues.A_FILE_POS:
                if (!error) {
                    grid.setFilePos(v);
                }
                break;
            case ParamsValues.A_HEADING_BACKGROUND_COLOR:
                if (!error) {
                    grid.setHeadingBackgroundColor(v);
                }
                break;
            case ParamsValues.A_HEADING_BACKGROUND_COLOR_RGB:
                if (!error) {
                    grid.setHeadingBackgroundRGBColor(v);
                }
                break;
            case ParamsValues.A_HEADING_COLOR:
                if (!error) {
                    grid.setHeadingColor(v);
                }
                break;
            case ParamsValues.A_HEADING_DIVIDER_COLOR:
                if (!error) {
                    grid.setHeadingDividerColor(v);
                }
                break;
            case ParamsValues.A_HEADING_DIVIDER_COLOR_RGB:
                if (!error) {
                    grid.setHeadingDividerRGBColor(v);
                }
                break;
            case ParamsValues.A_HEADING_FOREGROUND_COLOR:
                if (!error) {
                    grid.setHeadingForegroundColor(v);
                }
                break;
            case ParamsValues.A_HEADING_FOREGROUND_COLOR_RGB:
                if (!error) {
                    grid.setHeadingForegroundRGBColor(v);
                }
                break;
            case ParamsValues.A_HIDDEN_DATA:
                // Cut to length in the same way as cell and record data.
                grid.setHiddenData(getString(value, length));                
                break;
            case ParamsValues.A_HSCROLL_POS:
                if (!error) {
                    grid.setHScrollPos(v);
                }
                break;
            case ParamsValues.A_INSERTION_INDEX:                
            	if (!error) {
                    grid.setInsertionIndex(v);
                }
                break;
            case ParamsValues.A_INSERT_ROWS:
            	if (!error) {
                    grid.setInsertRows(v);
                }
                break;
            case ParamsValues.A_LAST_ROW:
                // setProp non previsto
                break;
            case ParamsValues.A_MASS_UPDATE:
                if (!error) {
                    grid.setMassUpdate(v);
                }
                break;
            case ParamsValues.A_NUM_COL_HEADINGS:
            	if (!error) {
            		grid.setNumColHeadings(v);
                }
                break;            	
            case ParamsValues.A_NUM_ROWS:
                if (!error) {
                    grid.setNumRows(v);
                }
                break;
            case ParamsValues.A_PROTECTION:
                if (!error) {
                    grid.setProtection(v);
                }
                break;
            case ParamsValues.A_RECORD_DATA:                
                // Record data is cut to length before it is wrapped in a GridItem.
                grid.setRecordData(new ZKGridViewS.GridItem(getString(value, length)));
                break;
            case ParamsValues.A_RECORD_TO_ADD: 
                grid.setRecordToAdd(new ZKGridViewS.GridItem(getString(value, length)));
                break;
            case ParamsValues.A_RECORD_TO_DELETE:
                if (!error) {
                    grid.setRecordToDelete(v);
                }
                break;
            case ParamsValues.A_REGION_BACKGROUND_COLOR:
                if (!error) {
                    grid.setRegionBackgroundColor(v);
                }
                break;
            case ParamsValues.A_REGION_BACKGROUND_COLOR_RGB:
                if (!error) {
                    grid.setRegionBackgroundRGBColor(v);
                }
                break;
            case ParamsValues.A_REGION_COLOR:                
                grid.setRegionColor(v);
                break;
            case ParamsValues.A_REGION_FOREGROUND_COLOR:
                if (!error) {
                    grid.setRegionForegroundColor(v);
                }
                break;
            case ParamsValues.A_REGION_FOREGROUND_COLOR_RGB:
                if (!error) {
                    grid.setRegionForegroundRGBColor(v);
                }
                break;
            case ParamsValues.A_REORDERING_COL_INDEX:
                if (!error) {
                    grid.setReorderingColumns(v);
                }
                break;
            case ParamsValues.A_RESET_GRID:
                grid.setResetGrid(v);
                break;
            case ParamsValues.A_ROW_BACKGROUND_COLOR:
                if (!error) {
                    grid.setRowBackgroundColor(v);
                }
                break;
            case ParamsValues.A_ROW_BACKGROUND_COLOR_RGB:
                if (!error) {
                    grid.setRowBackgroundRGBColor(v);
                }
                break;
            case ParamsValues.A_ROW_BACKGROUND_COLOR_PATTERN:
                if (!error) {
                    grid.setRowBackgroundColorPattern(v);
                }
                break;
            case ParamsValues.A_ROW_COLOR:
                if (!error) {
                    grid.setRowColor(v);
                }
                break;
            case ParamsValues.A_ROW_COLOR_PATTERN:
                if (!error) {
                    grid.setRowColorPattern(v);
                }
                break;
            case ParamsValues.A_ROW_DIVIDERS:
                grid.setRowDividers(v);
                break;
            case ParamsValues.A_ROW_FOREGROUND_COLOR:
                if (!error) {
                    grid.setRowForegroundColor(v);
                }
                break;
            case ParamsValues.A_ROW_FOREGROUND_COLOR_RGB:
                if (!error) {
                    grid.setRowForegroundRGBColor(v);
                }
                break;
            case ParamsValues.A_ROW_FOREGROUND_COLOR_PATTERN:
                if (!error) {
                    grid.setRowForegroundColorPattern(v);
                }
                break;
            case ParamsValues.A_ROW_HIDING:
                if (!error) {
                    grid.setHideRows(v);
                }
                break;
            case ParamsValues.A_ROW_PROTECTION:
                if (!error) {
                    grid.setRowProtection(v);
                }
                break;
            case ParamsValues.A_SEARCH_OPTIONS:
                grid.setSearchOptions(value);
                break;
            case ParamsValues.A_SEARCH_TEXT:
                // The grid's result is returned as the property's result.
                val = grid.setSearchText(getString(value, length));
                result = String.valueOf(val);                
                break;
            case ParamsValues.A_SEPARATION:
                if (!error) {
                    grid.setSeparation(v);
                }
                break;
            case ParamsValues.A_SORT_DATA:
                grid.setSortData(value);
                break;
            case ParamsValues.A_START_X:
                if (!error) {
                    grid.setStartX(v);
                }
                break;
            case ParamsValues.A_START_Y:
                if (!error) {
                    grid.setStartY(v);
                }
                break;
            case ParamsValues.A_VIRTUAL_WIDTH:
                if (!error) {
                    grid.setVirtualWidth(v);
                }
                break;
            case ParamsValues.A_VPADDING:
                if (!error) {
                	grid.setVpadding(v);
                	// Padding changes the row size, so the stored rows and columns are applied
                	// again to recompute the control's size.
                	setRowsCols(rows, cols);
                }
                break;        
            case ParamsValues.A_VSCROLL_POS:
                if (!error) {
                    grid.setVScrollPos(v);
                }
                break;
            case ParamsValues.A_X:
                if (!error) {
                    grid.set_X(v);
                }
                break;
            case ParamsValues.A_Y:
                if (!error) {
                    grid.set_Y(v);
                }
                break;
            case ParamsValues.A_CELL_HINT:
            	grid.setCellHint(value);
            	break;
            case ParamsValues.A_ROW_CURSOR_COLOR:
            	if (!error) {
	                grid.setRowCursorColor(v);
	            }
            	break;
            case ParamsValues.A_ROW_CURSOR_BACKGROUND_COLOR:
            	if (!error) {
	            	grid.setRowCursorBackgroundColor(v);
	            }
            	break;
            case ParamsValues.A_ROW_CURSOR_FOREGROUND_COLOR:
            	if (!error) {
	            	grid.setRowCursorForegroundColor(v);
	            }
            	break;
            case ParamsValues.A_ROW_CURSOR_BACKGROUND_COLOR_RGB:
            	if (!error) {
	                grid.setRowCursorBackgroundRGBColor(v);
	            }
        	    break;
            case ParamsValues.A_ROW_CURSOR_FOREGROUND_COLOR_RGB:
            	if (!error) {
	                grid.setRowCursorForegroundRGBColor(v);
	            }
        	    break;
            case ParamsValues.A_MOUSE_WHEEL_SCROLL:
            	// Stored even when the component is absent, so initialize can apply the value
            	// later.
            	mousewheellinestoscroll = v;
            	if (grid != null)
            	break;
            default:
                // Any key not listed above is passed to the base control.
                super.setProp(key, value, length);
                break;
        }
        return result;
    }

    /**
     * Byte-array form of record data and record-to-add; the bytes are not cut to length. Every
     * other key is ignored and still returns "0".
     */
    public String setProp(Integer key, byte[] value, int length) {
        String result = "0";
        PicobolGrid grid = (PicobolGrid)getComponent();
        // A positive length shorter than the array keeps only the first length bytes; for example
        // 10 bytes with length 4 keep 4. A length of zero or below, or one at least as long as the
        // array, keeps every byte.
        if (length > 0 && length < value.length)
            value = java.util.Arrays.copyOf(value, length);

        switch (key.intValue()) {
            case ParamsValues.A_RECORD_DATA:
                grid.setRecordData(new ZKGridViewS.GridItem(value));
                break;
            case ParamsValues.A_RECORD_TO_ADD: 
                grid.setRecordToAdd(new ZKGridViewS.GridItem(value));
                break;
            default: 
        }     
        return result;
    }

    
    /**
     * Changing one axis keeps the stored value of the other, so the size is recomputed with both.
     */
    public void setCols(float c) {
        setRowsCols(rows, c);
    }

    public void setRows(float r) {
        setRowsCols(r, cols);
    }
    
    public void setRowsCols() {
        setRowsCols(rows, cols);
    }
    
    /**
     * Always stores r and c, even before the component exists, so initialize can apply them later.
     * The size is recomputed only when the grid returns a dimension and at least one of r or c is
     * positive. A value of zero or below keeps the dimension the grid itself computed.
     */
    public void setRowsCols(float r, float c) {
        Dimension dim = null;
        if ((PicobolGrid)getComponent() != null){
            dim = ((PicobolGrid)getComponent()).setRowsCols(r, c);
        }
        // Stored after the grid call, so the grid sees the new values while the fields still hold
        // the previous ones.
        rows = r;
        cols = c;
        if ((getComponent() != null) && (dim != null)) {
            // When getGUIControlHeight or getGUIControlWidth ran before the component existed, the
            // flag is set and the grid's own dimension is kept instead of being recomputed.
            if (r > 0 && ! getguicontrolheight){
                // The flags are only ever set to true in this code, so once either size query has
                // run before the grid was built, that axis keeps the dimension returned by the
                // grid for every later call.
                dim.height = getGUIControlHeight(r);
            }
            if (c > 0 && ! getguicontrolwidth){
                dim.width = getGUIControlWidth(c);
            }
            // Insets are added to the content size. Example: a content width of 200 with left and
            // right insets of 1 gives a component width of 202.
            if (r > 0 || c > 0) {
                ((PicobolGrid)getComponent()).setSize(dim.width, dim.height);
            }
        }
    }
    
    /**
     * Most style setters call the grid only when the flag becomes true, so clearing a style on a
     * built grid changes only the field. Back and fore intensity pass the flag either way.
     */
    private void setStyle3D(boolean b) {
        style3D = b;
        if ((PicobolGrid)getComponent() != null && style3D) {
            ((PicobolGrid)getComponent()).set3D();
        }
    }
    
    private void setStyleNoBox(boolean b) {
        styleNOBOX = b;
        if ((PicobolGrid)getComponent() != null && styleNOBOX) {
            ((PicobolGrid)getComponent()).setNoBox();
        }
    }
    
    private void setStyleBoxed(boolean b) {
        styleBOXED = b;
        if ((PicobolGrid)getComponent() != null && styleBOXED) {
            ((PicobolGrid)getComponent()).setBoxed();
        }
    }
    
    private void setStyleAdjustableColumn(boolean b) {
        styleAdjustableColumn = b;
        if ((PicobolGrid)getComponent() != null && styleAdjustableColumn) {
            ((PicobolGrid)getComponent()).setAdjustableColumns();
        }
    }
       
    private void setStyleAdjustableRow(boolean b) {
        styleAdjustableRow = b;
        if ((PicobolGrid)getComponent() != null && styleAdjustableRow) {
            ((PicobolGrid)getComponent()).setAdjustableRows();
        }
    }
    
    private void setStyleColumnHeadings(boolean b) {
        styleColumnHeadings = b;
        if ((PicobolGrid)getComponent() != null && styleColumnHeadings) {
            ((PicobolGrid)getComponent()).setColumnHeadings();
        }
    }
    
    private void setStyleRowHeadings(boolean b) {
        styleRowHeadings = b;
        if ((PicobolGrid)getComponent() != null && styleRowHeadings) {
            ((PicobolGrid)getComponent()).setRowHeadings();
        }
    }
    
    private void setStyleTiledHeadings(boolean b) {
        styleTiledHeadings = b;
        if ((PicobolGrid)getComponent() != null && styleTiledHeadings) {
            ((PicobolGrid)getComponent()).setTiledHeadings();
        }
    }
    
    private void setStyleUseTab(boolean b) {
        styleUseTab = b;
        if ((PicobolGrid)getComponent() != null && styleUseTab) {
            ((PicobolGrid)getComponent()).setUseTab();
        }
    }
    
    private void setStyleHScroll(boolean b) {
        styleHScroll = b;
        if ((PicobolGrid)getComponent() != null) {
            if (b) ((PicobolGrid)getComponent()).setHScroll();
        }
    }
    
    private void setStyleVScroll(boolean b) {
        styleVScroll = b;
        if ((PicobolGrid)getComponent() != null) {
            if (b) ((PicobolGrid)getComponent()).setVScroll();
        }
    }
    
    private void setStylePaged(boolean b) {
        stylePaged = b;
        if ((PicobolGrid)getComponent() != null && stylePaged) {
            ((PicobolGrid)getComponent()).setPaged();
        }
    }

    private void setCenteredHeadings(boolean b) {
        styleCenteredHeadings = b;
        if ((PicobolGrid)getComponent() != null && styleCenteredHeadings) {
            ((PicobolGrid)getComponent()).setCenteredHeadings();
        }
    }
    
    private void setStyleReorderingColumn(boolean b) {
        styleReorderingColumn = b;
        if ((PicobolGrid)getComponent() != null && styleReorderingColumn) {
            ((PicobolGrid)getComponent()).setReorderingColumns();
        }
    }
    
    private void setStyleSortableColumn(boolean b) {
        styleSortableColumn = b;
        if ((PicobolGrid)getComponent() != null && styleSortableColumn) {
            ((PicobolGrid)getComponent()).setSortableColumns();
        }
    }
    
    /**
     * Both intensity setters pass false as well as true to the grid.
     */
    private void setStyleBackIntensity(boolean b) {
        styleBackIntensity = b;
        if ((PicobolGrid)getComponent() != null) {
            ((PicobolGrid)getComponent()).setBackIntensity(b);
        }
    }
    
    private void setStyleForeIntensity(boolean b) {
        styleForeIntensity = b;
        if ((PicobolGrid)getComponent() != null) {
            ((PicobolGrid)getComponent()).setForeIntensity(b);
        }
    }
    
    private void setStyleAutoterminate(boolean b) {
    	styleAutoTerminate = b;
    	if ((PicobolGrid)getComponent() != null) {
        }
	}
    
    /**
     * Each bit of s selects one style, and set is applied to every selected style. The VScroll bit
     * is ignored while the paged style is on, so a paged grid keeps the scroll setting it already
     * has.
     */
    public void setStyle(int s, boolean set) {
        // Bits are tested independently, so one call can change several styles; for example s =
        // 0x18 sets both column headings (0x10) and horizontal scroll (0x8).
        if ((s & 0x2000000) == 0x2000000) {
            setStyle3D(set);
        }
        if ((s & 0x200) == 0x200) {
            setStyleAdjustableColumn(set);
        }
        if ((s & 0x2000) == 0x2000) {
            setStyleAdjustableRow(set);
        }
        if ((s & 0x1) == 0x1) {
            setStyleBoxed(set);
        }
        if ((s & 0x80) == 0x80) {
            setCenteredHeadings(set);
        }
        if ((s & 0x10) == 0x10) {
            setStyleColumnHeadings(set);
        }
        if ((s & 0x8) == 0x8) {
            setStyleHScroll(set);
        }
        if ((s & 0x2) == 0x2) {
            setStyleNoBox(set);
        }
        if ((s & 0x400) == 0x400) {
            setStylePaged(set);
        }
        if ((s & 0x800) == 0x800) {
            setStyleReorderingColumn(set);
        }
        if ((s & 0x20) == 0x20) {
            setStyleRowHeadings(set);
        }
        if ((s & 0x40) == 0x40) {
            setStyleTiledHeadings(set);
        }
        if ((s & 0x100) == 0x100) {
            setStyleUseTab(set);
        }
        // Because of the stylePaged check, PAGED must be applied first. It is bit 0x400, which is
        // tested earlier in this same call.
        if ((s & 0x4) == 0x4 && ! stylePaged) {
            setStyleVScroll(set);
        }
        if ((s & 0x40000) == 0x40000) {
            setStyleBackIntensity(set);
        }
        if ((s & 0x80000) == 0x80000) {
            setStyleForeIntensity(set);
        }
        if ((s & 0x1000) == 0x1000) {
            setStyleSortableColumn(set);
        }
        if ((s & 0x4000) == 0x4000) {
        	setStyleAutoterminate(set);
        }
    }
    
    
    public void setTitle(String v) {
    }
    
    public String setValue(String v) {
        // The value is returned unchanged and the grid is not touched.
        return v;
    }
    
    public void destroy() {
        // The grid is torn down before the base control's own cleanup.
        if (guiComponent != null) {
            ((PicobolGrid)guiComponent).destroy();
        }
        super.destroy();
    }
    
    /**
     * Cuts value to length when length is positive and smaller than the string. A length of zero
     * or below keeps the whole string. A null value throws once it reaches length().
     */
    private String getString(String value, int length) {
        String result = value;
        if (length > 0) {
            if (length < result.length())
                result = result.substring(0, length);
        }
        return result;
    }
    
    public void mouseClicked(MouseEvent evt) {
    }
    
    public boolean isInputField() { return true; }
    
        
    /**
     * An id that names no image shows the broken-image picture in the cells.
     */
    public void setImage(int viewWidth, int viewHeight, int imageId, int strip){
        // An id of zero or below that names no image clears the bitmap without the broken-image
        // picture. The image field is updated even when the grid has not been built.
        Object o = gf.getClient().getId(imageId);
        image = o instanceof LocalImage ? ((LocalImage) o).getImage() : null;
        if ((PicobolGrid)getComponent() != null) {
            ((PicobolGrid)getComponent()).setBitmap(image, image == null && imageId > 0);
        }
    }
    
    /**
     * Runs the grid's response handling on the calling thread; the window's event thread has no
     * desktop, so it is activated for the call (as RemoteListBox does). Does nothing if the grid
     * has not been built yet.
     */
    public void runIAW(final int evtAct, final RemoteRecordAccept rra) {
        if ((PicobolGrid)getComponent() == null)
            return;
        // Inside an active execution the response runs directly and the desktop is left alone.
        // Otherwise the desktop must be enabled first, and it is disabled again afterwards; if
        // enabling fails, the response is not handled at all.
        boolean inExec = Executions.getCurrent() != null;
        if (inExec || parentWindow.enableDesktop()) {
            ((PicobolGrid)getComponent()).handleResponse(evtAct, rra);
            if (!inExec)
                parentWindow.disableDesktop();
        }
    }

    public void handleResponse(int eventAction, int eventId) {
    }
    
    public void handleResponse(int eventAction, RemoteRecordAccept rra) {
        runIAW(eventAction, rra);
    }
    
    /**
     * Colour numbers are resolved through the palette's default colours.
     */
    public Color getColor(int c) {
        return gf.getRemotePalette().getDefaultColor(c);
    }
    
    /**
     * Builds an accept record with a fixed first value of 7. The column is narrowed to short, so
     * columns beyond 32767 wrap.
     */
    public RemoteRecordAccept buildRemoteRecord(int msg, int col, int row, boolean termination, boolean exception){
        // Example: column 40000 becomes -25536 after the narrowing to short.
        RemoteRecordAccept result = new RemoteRecordAccept(
            7, 
            0, msg, (short)col, row, termination, exception, true);
        return result;
    }
    
    public void sendRemoteRecord(RemoteRecordAccept rra){
        // For event 16396, another grid that currently owns focus must first give up its editor.
        // If that grid refuses, focus is handed back to it and this record is never queued.
        if(rra.getEventType()==GuiDef.MSG_GOTO_CELL_MOUSE){
            RemoteDisplayWindow rdw = (RemoteDisplayWindow)parentWindow;
            RemoteBaseGUIControl fown = (RemoteBaseGUIControl)rdw.getFocusOwner();
            // Control editors skip the hand-off check; only a grid that is not itself acting as an
            // editor asks the focus owner to release.
            if (!isControlEditor)
            if( fown != null &&
                fown != this &&
                fown.getType()=="grid")
            {
                if(!fown.requestFocusLostComponent(this)){
                    if(fown.getComponent() != null) fown.getComponent().requestFocus();
                    return;
                }
            }
        }
        // Records pass through sendRemoteRecordRRA, which queues them without an event id; the
        // two-argument form queues with one.
        sendRemoteRecordRRA(this, rra);
    }

    /**
     * As sendRemoteRecord, with the event id the window filters on.
     */
    public void sendRemoteRecord(RemoteRecordAccept rra, int msg){
        // Unlike the one-argument form, a refusal here does not hand focus back to the other grid;
        // the record is simply dropped.
        if(rra.getEventType()==GuiDef.MSG_GOTO_CELL_MOUSE){
            RemoteDisplayWindow rdw = (RemoteDisplayWindow)parentWindow;
            RemoteBaseGUIControl fown = (RemoteBaseGUIControl)rdw.getFocusOwner();
            if (!isControlEditor)
            if( fown != null &&
                fown != this &&
                fown.getType()=="grid")
            {
                // The focus owner's editor decides; a grid that is itself a control editor skips
                // this check.
                if(!fown.requestFocusLostComponent(this)){
                    return;
                }
            }
        }
        pushEvent(new CobolEventCouple(this, rra), msg);
    }
    
    /**
     * Needs the grid to be built; the id is looked up through the client and cast to a control.
     */
    public void setControlEditor(final int controlId) {
        RemoteBaseGUIControl rbgc = (RemoteBaseGUIControl)gf.getClient().getId(controlId);
        ((PicobolGrid)guiComponent).setControlEditor(rbgc);
    }
    
    public void destroyControlEditor(final int controlId) {
        RemoteBaseGUIControl rbgc = (RemoteBaseGUIControl)gf.getClient().getId(controlId);
        ((PicobolGrid)guiComponent).destroyControlEditor(rbgc);
        // The grid lets go of the editor before the base control destroys it.
        super.destroyControlEditor(controlId);
    }
    
	public String getType() {
		return "grid";
	}
	
	public void setPopupMenu(RemoteMenu rm) {
		// popupListener is read after the base call, and the grid must already be built.
		super.setPopupMenu(rm);
		((PicobolGrid)guiComponent).addPopupListener(popupListener);
	}
	
	public GuiFactoryImpl getGuiFactory(){
		return gf;
	}

	/**
	 * When a grid exists, its bounds come from internalgetBounds instead of the base control's
	 * bounds.
	 */
	public Rectangle getBounds() {
		Rectangle result = null;
		// a causa delle tabelle, serve ridefinire diversamente
		if (guiComponent == null) {
			result = super.getBounds();
		} else {
			result = ((PicobolGrid)guiComponent).internalgetBounds();
		}
		// Before the grid is built the base bounds are used.
		return result;
	}
	
	public void sendRemoteRecordRRA(RemoteBaseGUIControl rbgc, RemoteRecordAccept rra) {
		CobolEventCouple cc = new CobolEventCouple(rbgc, rra);
		pushEvent(cc);
	}           
}
