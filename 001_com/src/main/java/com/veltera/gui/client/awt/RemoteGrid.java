package com.veltera.gui.client.awt;

import com.veltera.gui.ParamElementSize;
import com.veltera.gui.ParamsValues;

/**
 * Grid control of the AWT client, over a PicobolGrid, as the swing RemoteGrid is over its grid:
 * it takes the rows, headings and columns the program gives and answers the cursor, record and
 * cell properties. Colours, fonts, bitmaps, editing and the grid's events are not part of the AWT
 * grid.
 */
public class RemoteGrid extends RemoteBaseGUIControl {
	public final String rcsid = "$Id$";

	private static final float DEFAULT_INSETS = 1;

	private boolean styleColumnHeadings;

	public RemoteGrid(GuiFactoryImpl gf) {
		super(gf);
	}

	public float getDefaultWidth() { return DEFAULT_INSETS; }

	public float getDefaultHeight() { return DEFAULT_INSETS + 1; }

	protected float paramgetDefaultWidth(ParamElementSize ps, int origHeight){
		// The default grid is 12 cells wide and 5 high, whatever the parameters say.
		return 12 * DEFAULT_INSETS;
	}

	protected float paramgetDefaultHeight(ParamElementSize ps, int origHeight){
		return 5 * DEFAULT_INSETS;
	}

	public int getGUIControlHeight(float height){
		// Sizes are in font cells, truncated: a height of 5 with a 16-pixel font gives 80 pixels.
		return (int)(font.getHeight() * height);
	}

	public int getGUIControlWidth(float width){
		return (int)(font.getWidth() * width);
	}

	public void displayProp() {
	}

	/**
	 * Numeric results are returned as decimal strings.
	 */
	public String getProp(int key) {
		PicobolGrid grid = (PicobolGrid)getComponent();
		switch (key) {
			case ParamsValues.A_CELL_DATA:
				return grid.getCellData();
			case ParamsValues.A_CURSOR_X:
				return String.valueOf(grid.getCursorX());
			case ParamsValues.A_CURSOR_Y:
				return String.valueOf(grid.getCursorY());
			case ParamsValues.A_DISPLAY_COLUMNS:
				return grid.getDisplayColumns();
			case ParamsValues.A_NUM_COL_HEADINGS:
				return String.valueOf(grid.getNumColHeadings());
			case ParamsValues.A_NUM_ROWS:
				return String.valueOf(grid.getNumRows());
			case ParamsValues.A_RECORD_DATA:
				return grid.getRecordData();
			case ParamsValues.A_X:
				return String.valueOf(grid.get_X());
			case ParamsValues.A_Y:
				return String.valueOf(grid.get_Y());
			default:
				return super.getProp(key);
		}
	}

	public String getTitle() {
		return null;
	}

	public String getValue() {
		return ((PicobolGrid)getComponent()).getValue();
	}

	public void initialize() {
		// The component is built only once; later calls do nothing.
		if (guiComponent != null)
			return;
		setComponent(new PicobolGrid());
		super.intInitialize();
		guiComponent.addKeyListener(this);
		// A heading style set before the component existed was only stored, so it is applied now.
		setStyleColumnHeadings(styleColumnHeadings);
	}

	protected void intFocusGained(){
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
		if(idxs.length > 0)
			setElementAt(idxs[0]);
		if (idxs.length == 2)
			((PicobolGrid)getComponent()).set_X(idxs[1]);
	}

	/**
	 * Data and display columns given as a list replace the grid's.
	 */
	public String setProp(int key, int v[]) {
		PicobolGrid grid = (PicobolGrid)getComponent();
		if (key == ParamsValues.A_DATA_COLUMNS)
			grid.setDataColumns(v);
		else if (key == ParamsValues.A_DISPLAY_COLUMNS)
			grid.setDisplayColumns(v);
		return "0";
	}

	public String setProp(Integer key, String value[]) {
		if (key.intValue() != ParamsValues.A_DATA_COLUMNS && key.intValue() != ParamsValues.A_DISPLAY_COLUMNS)
			return super.setProp(key, value);
		int[] v = new int[value.length];
		try {
			// Decimals are cut toward zero, so "3.7" gives 3. One bad entry drops the whole list
			// and nothing is set.
			for (int i = 0; i < v.length; i++)
				v[i] = (int)Float.parseFloat(value[i]);
		} catch (NumberFormatException e) {
			return "0";
		}
		return setProp(key.intValue(), v);
	}

	public String setProp(Integer key, String value, int length) {
		// Parsing runs for every key. The text keys below use the raw value, so a parse error does
		// not affect them.
		int v = -1;
		boolean error = false;
		PicobolGrid grid = (PicobolGrid)getComponent();

		try {
			// accept a decimal comma as well
			v = (int)Float.parseFloat(value.replace(',','.'));
		} catch (NumberFormatException e) {
			error = true;
		}

		switch (key.intValue()) {
			case ParamsValues.A_CELL_DATA:
				// The text is cut to length when length is positive (getString).
				grid.setCellData(getString(value, length));
				break;
			case ParamsValues.A_CURSOR_X:
				if (!error)
					grid.setCursorX(v);
				break;
			case ParamsValues.A_CURSOR_Y:
				if (!error)
					grid.setCursorY(v);
				break;
			case ParamsValues.A_DATA_COLUMNS:
				if (!error)
					grid.setDataColumns(v);
				break;
			case ParamsValues.A_DISPLAY_COLUMNS:
				if (!error)
					grid.setDisplayColumns(v);
				break;
			case ParamsValues.A_NUM_COL_HEADINGS:
				if (!error)
					grid.setNumColHeadings(v);
				break;
			case ParamsValues.A_NUM_ROWS:
				if (!error)
					grid.setNumRows(v);
				break;
			case ParamsValues.A_RECORD_DATA:
				grid.setRecordData(getString(value, length));
				break;
			case ParamsValues.A_RECORD_TO_ADD:
				grid.setRecordToAdd(getString(value, length));
				break;
			case ParamsValues.A_RECORD_TO_DELETE:
				if (!error)
					grid.setRecordToDelete(v);
				break;
			case ParamsValues.A_RESET_GRID:
				if (!error)
					grid.setResetGrid(v);
				break;
			case ParamsValues.A_X:
				if (!error)
					grid.set_X(v);
				break;
			case ParamsValues.A_Y:
				if (!error)
					grid.set_Y(v);
				break;
			default:
				// Any key not listed above is passed to the base control.
				super.setProp(key, value, length);
				break;
		}
		// The result is "0" whether or not the key was applied.
		return "0";
	}

	/**
	 * Byte-array form of record data and record-to-add; every other key is ignored.
	 */
	public String setProp(Integer key, byte[] value, int length) {
		if (key.intValue() == ParamsValues.A_RECORD_DATA || key.intValue() == ParamsValues.A_RECORD_TO_ADD)
			return setProp(key, new String(value), length);
		return "0";
	}

	public void setRowsCols(float r, float c) {
	}

	private void setStyleColumnHeadings(boolean b) {
		styleColumnHeadings = b;
		// Before initialize, only the flag is kept.
		if ((PicobolGrid)getComponent() != null && styleColumnHeadings) {
			((PicobolGrid)getComponent()).setColumnHeadings();
		}
	}

	public void setStyle(int s, boolean set) {
		// Only bit 0x10 is handled; every other style bit is ignored.
		if ((s & 0x10) == 0x10) {
			// Clearing the bit only clears the flag. It calls nothing on the grid.
			setStyleColumnHeadings(set);
		}
	}

	public void setTitle(String v) {
	}

	public String setValue(String v) {
		// The value is returned unchanged and the grid is not touched.
		return v;
	}

	/**
	 * Cuts value to length when length is positive and smaller than the string. A length of zero
	 * or below keeps the whole string.
	 */
	private String getString(String value, int length) {
		String result = value;
		if (length > 0) {
			if (length < result.length())
				result = result.substring(0, length);
		}
		return result;
	}

	public boolean isInputField() { return true; }

	public void setImage(int viewWidth, int viewHeight, int imageId, int strip){
	}

	public String getType() {
		return "grid";
	}
}
