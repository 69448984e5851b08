/*
 * Holds the data of one cell in a GridViewS: its text, hidden data, color, font, bitmap icon,
 * protection, editor and hint. GUIGridCell reads the text, font and icon when painting and writes
 * the drawn icon bounds back through setImageCoord. The bitmap setters rebuild the icon from the
 * source image, the width and the number through loadIcon. For sorting, setTextToCompare builds a
 * padded key that compare prefers, and compare falls back to numeric and then string order when no
 * key exists. Text setters mark that key as stale, so it is rebuilt on the next setTextToCompare
 * call.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.ScreenUtility;
import com.veltera.gui.client.LocalFontCmp;

import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

public class GridCell {

public final String rcsid = "$Id: GridCell.java,v 1.12 2006/08/22 14:58:38 jsmith Exp $";

    /**
     * Column index given at construction, returned by getColumn.
     */
    private int col;
    /**
     * Set to null when setCellFont gets font id 0.
     */
    LocalFontCmp font;
    Icon icon = null;
    java.awt.Image prop_BITMAP = null;
    java.awt.Image image = null;
    String text;
    /**
     * Starts as RIGHT; setHorTextPos maps 0 to RIGHT and 1 to LEFT and ignores other values.
     */
    int horTextPos;
    String hiddendata;
    String dataafterlastcol = null;
    ColorCmp colorCELL;
    private int imageWidth = 0;
    private int imageHeight = 0;
    private int imageY = 0;
    private int imageX = 0;
    GridViewS parent;
    /**
     * True for a new cell; only setIsChanged changes it.
     */
    private boolean ischanged;
    private String textBeginEntry;
    /**
     * -1 whenever no color object is attached.
     */
    private int prop_CELL_COLOR = -1;
    private int prop_CELL_FONT = -1;
    private int prop_CELL_FONT_SERVER = -1;
    private int prop_CELL_BITMAP = 0;
    private int prop_BITMAP_WIDTH = 0;
    /**
     * Defaults to 1 and is passed with the width and the source image to build the icon.
     */
    private int prop_BITMAP_NUMBER = 1;
    private RemoteBaseGUIControl controlEditor;
    private int protection = -1;
    private boolean isforeorback;
    private String hint;
    private boolean loadedinbytes;
    /**
     * True after each text change and for a new cell; cleared once a padded sort key has been
     * built.
     */
    private boolean ischangedtocompare;
    private String texttocompare;

    public GridCell(GridViewS parentView, int row, int c) {
        parent = parentView;
        init();
        col = c;
    }

    private void init() {
        horTextPos = SwingConstants.RIGHT;
        colorCELL = null;
        hiddendata = null;
        ischanged = true;
        ischangedtocompare = true;
    }

    public void setCellHidden(String hstr) {
        hiddendata = hstr;
    }

    public String getCellHidden() {return hiddendata;}

    public void setHorTextPos(int h) {if (h == 0)
        horTextPos = SwingConstants.RIGHT;
    else if (h == 1)horTextPos = SwingConstants.LEFT;}
    public int getHorTextPos() {return horTextPos;}
    /**
     * A null color resets the stored number to -1 whatever value is passed; the color and the
     * fore/back flag are stored either way.
     */
    public void setCellColor(ColorCmp c,int value, boolean isfb) {
        if (c == null)prop_CELL_COLOR = -1;
        else
            prop_CELL_COLOR = value;
        colorCELL = c;
        isforeorback = isfb;
    }
    /**
     * Reports -1 when the color was set with isfb true, so only the other kind of color returns
     * its number.
     */
    public int getPropCellColor() {
        int result = -1;
        if (!isforeorback)result = prop_CELL_COLOR;
        return result;
    }
    /**
     * Each side reports -1 when no color is attached or that side is not set.
     */
    public int getPropColorBackground() {return (colorCELL != null && colorCELL.isBackgroundSet())?colorCELL.getBackground():-1;}
    public int getPropColorForeground() {return (colorCELL != null && colorCELL.isForegroundSet())?colorCELL.getForeground():-1;}
    public ColorCmp getCellColor() {return colorCELL;}

    public void setCellBitmap(int b) {
        prop_CELL_BITMAP = b;
    }
    public int getCellBitmap() {
        return prop_CELL_BITMAP;
    }

    /**
     * Both ids are stored before the font check, even when an equal font makes the method return
     * early. getPropCellFont returns fs, not f.
     */
    public void setCellFont(LocalFontCmp tmpfont, int f, int fs) {
        prop_CELL_FONT = f; prop_CELL_FONT_SERVER = fs;
        if (f == 0) font = null;
        else {
            if (font != null && font.equals(tmpfont))return;
            font = (tmpfont);
        }
    }
    public int getPropCellFont() {
        return prop_CELL_FONT_SERVER;
    }

    /**
     * Called by GUIGridCell after each paint; an empty rectangle means the cell drew only text.
     */
    public void setImageCoord(int x, int y, int w, int h) {
        imageWidth = w;
        imageHeight = h;
        imageY = y;
        imageX = x;
    }

    public Rectangle getImageCoord(){
    return new Rectangle(imageX, imageY, imageWidth, imageHeight);
    }

    /**
     * Trailing spaces are cut here and kept by setTextNoTrim. Both setters mark the sort key as
     * stale.
     */
    public void setText(String t) {
        text = ScreenUtility.rightTrim(t);
        ischangedtocompare = true;
    }
    public void setTextNoTrim(String t) {
        text = t;
        ischangedtocompare = true;
    }
    public String getText() {return text;}

    public void setIcon(Icon i) {icon = i;}
    public Icon getIcon() {
    icon = getBitmap();
    return icon;}

    public void setFont(LocalFontCmp f) {
    }
    public LocalFontCmp getFont() {return font;}

    public boolean getIsChanged() {return ischanged;}
    public void setIsChanged(boolean b) {ischanged = b;}

    public void setTextBeginEntry(String s) {textBeginEntry = s;}
    public String getTextBeginEntry() {return textBeginEntry;}

    /**
     * Each bitmap setter rebuilds the icon at once, so the width, number and image can be set in
     * any order.
     */
    public void setBitmapWidth(int w) {prop_BITMAP_WIDTH = w;
        loadIcon();
    }
    public int getBitmapWidth() {return prop_BITMAP_WIDTH;}

    public void setBitmapNumber(int w) {prop_BITMAP_NUMBER = w;
        loadIcon();
    }
    public int getBitmapNumber() {return prop_BITMAP_NUMBER;}

    public void setBitmap(java.awt.Image img) {prop_BITMAP = img;
        loadIcon();
    }
    public Icon getBitmap() { return icon;}

    /**
     * Without a source image, or when ScreenUtility gives back no image, the icon becomes null.
     */
    private void loadIcon(){
        if (prop_BITMAP != null) {
            image = ScreenUtility.getImage(prop_BITMAP_WIDTH, -1, prop_BITMAP, prop_BITMAP_NUMBER);
            if (image != null)
                icon = new ImageIcon(image);
            else
                icon = null;
        }
        else if (prop_BITMAP == null)icon = null;

    }

    public int getColumn(){return col;}

    public RemoteBaseGUIControl getCellEditor(){return controlEditor;}
    public void setCellEditor(RemoteBaseGUIControl ed){ controlEditor = ed;}

    public void setProtection(int b) {protection = b;}
    public int getProtection() {return protection;}

    /**
     * If this cell has a sort key, the two keys are compared as strings, so the other cell's key
     * must be built too. Otherwise both texts are parsed as floats, e.g. "10" against "9" gives 1,
     * where a string comparison would give -1. Text that is not numeric falls back to string
     * order.
     */
    public int compare(GridCell gc) {
        int result = -1;
        boolean error = false;
        float f1 = -1, f2 = -1;
        if (texttocompare != null) {
            result = texttocompare.compareTo(gc.getTextToCompare());
            return result;
        }
        // A null text in the other cell gives 0 before this cell's text is checked; a null text
        // here then gives -1.
        if (gc.getText() == null) {
            return 0;
        }
        if (text == null) {
            return -1;
        }
        try {
            f1 = Float.parseFloat(text);
            f2 = Float.parseFloat(gc.getText());
        }
        catch (NumberFormatException e) {
            error = true;
        }
        // Equal values give 0 and larger give 1; a smaller value keeps the initial -1.
        if (!error) {
            if (f1 == f2) {
                result = 0;
            }
            else if (f1 > f2) {
                result = 1;
            }
        }
        else {
            result = getText().compareTo(gc.getText());
        }
        return result;
    }
    
    public void setCellDataAfterLC(String hstr) {
        dataafterlastcol = hstr;
    }
    
    public String getCellDataAfterLC() {return dataafterlastcol;}

    public void setCellHint(String s) {hint = s;    }

    public String getCellHint() {return hint;    }

    public void setLoadedInBytes(boolean b) {loadedinbytes = b;}    
    public boolean isLoadedInBytes() {return loadedinbytes;}

    // Pads the text to the column length (spaces for text, leading zeros for numbers) for sorting.
    public void setTextToCompare(GridViewS.DataType dt, int indcol) {
        // Runs only when the text changed since the last build.
        if (ischangedtocompare) {
            texttocompare = text;
            if (texttocompare == null) texttocompare = "";
            int collen = -1;
            // The length comes from the data type's edit field when one is given, else from the
            // parent's column width in characters.
            if (dt != null) {
                collen = dt.getLenEditField();
            } else {
                collen = parent.getColWidthInChar(indcol);
            }
            int norlen = texttocompare.length();
            // A negative length leaves the raw text as the key and the flag stays set, so the next
            // call tries again.
            if (collen >= 0) {
                float f1;
                boolean nonumeric = false;
                String tmp;
                f1 = -1;
                try {
                    f1 = Float.parseFloat(texttocompare);
                }
                catch (NumberFormatException e) {
                    nonumeric = true;
                }
                // Text is right-trimmed and padded with spaces, e.g. "ab" at length 5 becomes "ab
                // ". Text longer than the length is kept whole.
                if (nonumeric) {
                    texttocompare = ScreenUtility.rightTrim(texttocompare);
                    for (int i = texttocompare.length(); i < collen; i++) {
                        texttocompare = texttocompare + " ";
                    }
                }
                else {
                    // Numbers are trimmed and zero-filled on the left, e.g. "42" at length 5
                    // becomes "00042", so string order matches numeric order for non-negative
                    // values of equal length.
                    texttocompare = texttocompare.trim();
                    tmp = "";
                    for (int i = texttocompare.length(); i < collen; i++) {
                        tmp = tmp + "0";
                    }
                    tmp = tmp + texttocompare;
                    texttocompare = tmp;
                }
                ischangedtocompare = false;
            }
        }
    }
    public String getTextToCompare() {return texttocompare;}
}
