package com.veltera.gui.client.awt;

import com.veltera.gui.ParamElementSize;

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
		return 12 * DEFAULT_INSETS;
	}

	protected float paramgetDefaultHeight(ParamElementSize ps, int origHeight){
		return 5 * DEFAULT_INSETS;
	}

	public int getGUIControlHeight(float height){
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
			case 34:
				return grid.getCellData();
			case 61:
				return String.valueOf(grid.getCursorX());
			case 62:
				return String.valueOf(grid.getCursorY());
			case 67:
				return grid.getDisplayColumns();
			case 159:
				return String.valueOf(grid.getNumColHeadings());
			case 160:
				return String.valueOf(grid.getNumRows());
			case 178:
				return grid.getRecordData();
			case 251:
				return String.valueOf(grid.get_X());
			case 252:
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
		if (guiComponent != null)
			return;
		setComponent(new PicobolGrid());
		super.intInitialize();
		guiComponent.addKeyListener(this);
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
		if (key == 63)
			grid.setDataColumns(v);
		else if (key == 67)
			grid.setDisplayColumns(v);
		return "0";
	}

	public String setProp(Integer key, String value[]) {
		if (key.intValue() != 63 && key.intValue() != 67)
			return super.setProp(key, value);
		int[] v = new int[value.length];
		try {
			for (int i = 0; i < v.length; i++)
				v[i] = (int)Float.parseFloat(value[i]);
		} catch (NumberFormatException e) {
			return "0";
		}
		return setProp(key.intValue(), v);
	}

	public String setProp(Integer key, String value, int length) {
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
			case 34:
				grid.setCellData(getString(value, length));
				break;
			case 61:
				if (!error)
					grid.setCursorX(v);
				break;
			case 62:
				if (!error)
					grid.setCursorY(v);
				break;
			case 63:
				if (!error)
					grid.setDataColumns(v);
				break;
			case 67:
				if (!error)
					grid.setDisplayColumns(v);
				break;
			case 159:
				if (!error)
					grid.setNumColHeadings(v);
				break;
			case 160:
				if (!error)
					grid.setNumRows(v);
				break;
			case 178:
				grid.setRecordData(getString(value, length));
				break;
			case 179:
				grid.setRecordToAdd(getString(value, length));
				break;
			case 180:
				if (!error)
					grid.setRecordToDelete(v);
				break;
			case 189:
				if (!error)
					grid.setResetGrid(v);
				break;
			case 251:
				if (!error)
					grid.set_X(v);
				break;
			case 252:
				if (!error)
					grid.set_Y(v);
				break;
			default:
				// Any key not listed above is passed to the base control.
				super.setProp(key, value, length);
				break;
		}
		return "0";
	}

	/**
	 * Byte-array form of record data and record-to-add; every other key is ignored.
	 */
	public String setProp(Integer key, byte[] value, int length) {
		if (key.intValue() == 178 || key.intValue() == 179)
			return setProp(key, new String(value), length);
		return "0";
	}

	public void setRowsCols(float r, float c) {
	}

	private void setStyleColumnHeadings(boolean b) {
		styleColumnHeadings = b;
		if ((PicobolGrid)getComponent() != null && styleColumnHeadings) {
			((PicobolGrid)getComponent()).setColumnHeadings();
		}
	}

	public void setStyle(int s, boolean set) {
		if ((s & 0x10) == 0x10) {
			setStyleColumnHeadings(set);
		}
	}

	public void setTitle(String v) {
	}

	public String setValue(String v) {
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
