/*
 * Holds everything one grid cell needs for display and editing: its text, hidden data, colors,
 * font, bitmap, hint, editor, protection and a changed flag. Colors, fonts and protection use -1
 * to mean "not set". Each bitmap setter re-runs loadIcon, which rebuilds the ZK icon from the
 * source image, so getIcon and getBitmap return the icon from the last rebuild or setIcon. compare
 * orders two cells by number when both texts parse as floats, and by string otherwise.
 */
package com.veltera.gui.client.zk;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.ScreenUtility;

import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;

import org.zkoss.image.AImage;

public class GridCell {

	public final String rcsid = "$Id: GridCell.java,v 1.12 2006/08/22 14:58:38 devuser Exp $";
	/**
	 * Local alignment codes accepted by setHorTextPos; any other value passed there leaves the
	 * position unchanged.
	 */
	public static final int SwingConstantsRIGHT = 0;
	public static final int SwingConstantsLEFT = 1;

	private int col;
	
	LocalFontCmp font;
	AImage icon = null;
	Image prop_BITMAP = null;
	boolean prop_BROKEN_IMAGE = false;
	Image image = null;
	String text;
	int horTextPos;
	String hiddendata;
	String dataafterlastcol = null;
	ColorCmp colorCELL;
	private int imageWidth = 0;
	private int imageHeight = 0;
	private int imageY = 0;
	private int imageX = 0;
	ZKGridViewS parent;
	private boolean ischanged;
	private String textBeginEntry;

	/**
	 * -1 means no cell color or font has been assigned; the bitmap number starts at 1.
	 */
	private int prop_CELL_COLOR = -1;
	private int prop_CELL_FONT = -1;
	private int prop_CELL_FONT_SERVER = -1;
	private int prop_CELL_BITMAP = 0;
	private int prop_BITMAP_WIDTH = 0;
	private int prop_BITMAP_NUMBER = 1;
	private RemoteBaseGUIControl controlEditor;
	private int protection = -1;
	// The color of the cell is set also, "local" than background or foreground
	private boolean isforeorback; 
	private Object mc;
	private String hint;
	private boolean loadedinbytes;

	public GridCell(ZKGridViewS p, int r, int c) {
		parent = p;
		init();
		col = c;
	}

	private void init() {
		horTextPos = SwingConstantsRIGHT;
		colorCELL = null;
		hiddendata = null;
		// A new cell counts as changed until the owner calls setIsChanged(false).
		ischanged = true;
	}

	public void setCellHidden(String hstr) {
		hiddendata = hstr;		
	}

	public String getCellHidden() {
		return hiddendata;
	}

	public void setHorTextPos(int h) {
		if (h == SwingConstantsRIGHT) {
			horTextPos = SwingConstantsRIGHT;
		} else if (h == SwingConstantsLEFT) {
			horTextPos = SwingConstantsLEFT;
		}
	}

	public int getHorTextPos() {
		return horTextPos;
	}

	/**
	 * A null color resets the property number to -1 whatever value is passed; isfb marks a color
	 * that is expressed as foreground or background.
	 */
	public void setCellColor(ColorCmp c, int value, boolean isfb) {
		if (c == null) {
			prop_CELL_COLOR = -1;
		} else {
			prop_CELL_COLOR = value;
		}
		colorCELL = c;
		isforeorback = isfb;
	}

	public int getPropCellColor() {
		// When the color was set as foreground or background, -1 is reported here and the value is
		// read through the foreground and background getters instead.
		if (!isforeorback) {
			return prop_CELL_COLOR;
		}
		return -1;
	}

	public int getPropColorBackground() {
		if (colorCELL != null && colorCELL.isBackgroundSet()) {
			return colorCELL.getBackground();
		}
		return -1;
	}

	public int getPropColorForeground() {
		if (colorCELL != null && colorCELL.isForegroundSet()) {
			return colorCELL.getForeground();
		}
		return -1;
	}

	public ColorCmp getCellColor() {
		return colorCELL;
	}

	public void setCellBitmap(int b) {
		prop_CELL_BITMAP = b;
	}

	public int getCellBitmap() {
		return prop_CELL_BITMAP;
	}

	/**
	 * 
	 * @param tmpfont font, could be null
	 * @param f font number, 0 removes the font
	 * @param fs server font number, could be -1
	 */
	public void setCellFont(LocalFontCmp tmpfont, int f, int fs) {
		// Both numbers are stored before the equality check, so they change even when the same
		// font object returns early.
		prop_CELL_FONT = f;
		prop_CELL_FONT_SERVER = fs;
		// Font number 0 drops the font object, while prop_CELL_FONT keeps the 0.
		if (f == 0) {
			this.font = null;
		} else {
			if (this.font != null && this.font.equals(tmpfont)) {
				return;
			}
			this.font = tmpfont;
		}
	}

	public int getPropCellFont() {
		// Reports the server font number (possibly -1), not the local one.
		return prop_CELL_FONT_SERVER;
	}

	public void setImageCoord(int x, int y, int w, int h) {
		imageWidth = w;
		imageHeight = h;
		imageY = y;
		imageX = x;
	}

	public Rectangle getImageCoord() {
		return new Rectangle(imageX, imageY, imageWidth, imageHeight);
	}

	public void setText(String t) {
		// Trailing blanks are removed; use setTextNoTrim to keep them.
		text = ScreenUtility.rightTrim(t);
	}

	public void setTextNoTrim(String t) {
		text = t;
	}

	public String getText() {
		return text;
	}

	public void setIcon(AImage i) {
		icon = i;
	}

	public AImage getIcon() {
		// getBitmap returns the same field, so this yields the icon from the last setIcon or
		// loadIcon call.
		icon = getBitmap();
		return icon;
	}

	public void setFont(LocalFontCmp f) {
	}

	public LocalFontCmp getFont() {
		return font;
	}

	public boolean getIsChanged() {
		return ischanged;
	}

	public void setIsChanged(boolean b) {
		ischanged = b;
	}

	public void setTextBeginEntry(String s) {
		textBeginEntry = s;
	}

	public String getTextBeginEntry() {
		return textBeginEntry;
	}

	public void setBitmapWidth(int w) {
		prop_BITMAP_WIDTH = w;
		// Width and number both feed the image derivation, so each change rebuilds the icon at
		// once.
		loadIcon();
	}

	public int getBitmapWidth() {
		return prop_BITMAP_WIDTH;
	}

	public void setBitmapNumber(int w) {
		prop_BITMAP_NUMBER = w;
		loadIcon();
	}

	public int getBitmapNumber() {
		return prop_BITMAP_NUMBER;
	}

	public void setBitmap(Image img, boolean brokenimg) {
		prop_BITMAP = img;
		prop_BROKEN_IMAGE = brokenimg;
		loadIcon();
	}

	public AImage getBitmap() {
		return icon;
	}

	public boolean getBrokenImg() {
		return prop_BROKEN_IMAGE;
	}

	private void loadIcon() {
		if (prop_BITMAP != null) {
			// The derived image depends on the current width and number together with the source
			// image.
			image = ScreenUtility.getImage(prop_BITMAP_WIDTH, -1, prop_BITMAP, prop_BITMAP_NUMBER);

			if (image != null) {
				try {
					// The AWT image is turned into a BufferedImage and then into a ZK AImage; on
					// IOException the previous icon stays in place.
					icon = ZkUtility.imageAwtToZk(ZkUtility.toBufferedImage(image));
				} catch (IOException ioe) {
				}
			} else {
				// A derivation that yields no image clears the icon, as does a null source below.
				icon = null;
			}
		} else if (prop_BITMAP == null) {
			icon = null;
		}
	}

	public int getColumn() {
		return col;
	}

	public RemoteBaseGUIControl getCellEditor() {
		return controlEditor;
	}

	public void setCellEditor(final RemoteBaseGUIControl ed) {
		controlEditor = ed;
	}

	public void setProtection(int b) {
		protection = b;
	}

	public int getProtection() {
		return protection;
	}

	public int compare(GridCell gc) {
		int Return = -1;
		boolean error = false;
		float f1 = -1, f2 = -1;

		// Returns 0 whenever the other cell has no text, whatever this cell holds.
		if (gc.getText() == null) {
			return 0;
		}
		// A null text here is compared as an empty string.
		if (text == null) {
			// For example, null against "abc" gives a negative result, and null against "" gives
			// 0.
			return "".compareTo(gc.getText());
		}
		// check if numeric
		try {
			// Both texts must parse; if either fails, the string fallback is used. "10" against
			// "9" gives 1 here, while the string order would put "10" first.
			f1 = Float.parseFloat(text);
			f2 = Float.parseFloat(gc.getText());
		} catch (NumberFormatException e) {
			error = true;
		}

		if (!error) {
			if (f1 == f2) {
				Return = 0;
			} else if (f1 > f2) {
				// When f1 < f2 the initial -1 is kept.
				Return = 1;
			}
		} else {
			Return = getText().compareTo(gc.getText());
		}

		return Return;
	}

	public void setCellDataAfterLC(String hstr) {
		dataafterlastcol = hstr;
	}

	public String getCellDataAfterLC() {
		return dataafterlastcol;
	}

	public Object getGUIComponent() {
		return mc;
	}

	public void setGUIComponent(Object c) {
		this.mc = c;
	}

	public void setCellHint(String s) {
		hint = s;
	}

	public String getCellHint() {
		return hint;
	}

	public void setLoadedInBytes(boolean b) {
		loadedinbytes = b;		
	}

	public boolean isLoadedInBytes() {
		return loadedinbytes;
	}
}
