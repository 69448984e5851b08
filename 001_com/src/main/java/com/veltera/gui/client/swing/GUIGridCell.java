/*
 * Draws one grid cell as a JLabel, placing its icon and text by hand from the row height, the
 * column width, the horizontal alignment and whether the text sits left or right of the icon. A
 * GridCell linked with setCell supplies the font used to measure the text, and gets back the icon
 * bounds through setImageCoord after each paint. Callers can reuse one instance for many cells:
 * initialize clears the state, then setRowDim, setCol, setCell and the alignment setters prepare
 * it for paintComponent. setText trims according to the stored alignment, so the alignment has to
 * be set before the text. Text flagged as HTML is painted by JLabel itself.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.ScreenUtility;
import com.veltera.gui.client.LocalFontCmp;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

class GUIGridCell extends JLabel {
public final String rcsid = "$Id: GUIGridCell.java,v 1.8 2008/07/14 14:32:09 jsmith Exp $";


    /**
     * Holds only LEFT or RIGHT: paintComponent puts the text before the icon for LEFT and after it
     * for RIGHT.
     */
    private int horTextPos = SwingConstants.LEFT;
    /**
     * Stays -1 until setHorizontalAlignment gets LEFT, RIGHT or CENTER. With -1, setText keeps the
     * text untrimmed, and paintComponent lays out text plus icon as for LEFT but leaves x at 0
     * when only an icon or only text is shown.
     */
    private int horAlign = -1;
    /**
     * Overwritten from the component's width on every paint, so a value from setCol only reaches
     * isMultiLine before the first paint.
     */
    private int colWidth = -1;
    /**
     * Subtracted from the measured text width whenever text is right-aligned, which moves the text
     * right by that many pixels.
     */
    private int colDivWidth = -1;
    /**
     * While still -1, the icon's top clamps to 0 and the text baseline starts from -1 / 2, which
     * is 0 in integer division.
     */
    private int rowHeight = -1;
    private int rowDivHeight = -1;
    private Rectangle imageRect = null;

    private int separation;
    private boolean textInHtml;

    /**
     * Gap in pixels between the content and the cell edge. It is 1 by default and 2 after
     * setExtraMargin(true); initialize does not reset it.
     */
    private int extraMargin = 1;

    /**
     * Linked model cell; it may be null, and then the label's own font measures the text and no
     * icon bounds are reported.
     */
    GridCell agc = null;
    

    public GUIGridCell() {
    }

    /**
     * Clears the layout state so the same label can draw another cell. horAlign goes back to -1
     * before setText(null), so that call skips trimming.
     */
    public void initialize(){
        horTextPos = SwingConstants.LEFT;
        horAlign = -1;
        colWidth = -1;
        colDivWidth = -1;
        rowHeight = -1;
        rowDivHeight = -1;
        imageRect = null;
        agc = null;
        setText(null);
        setIcon(null);
        separation = 0;
        textInHtml = false;
    }

    /**
     * The row height drives the vertical centring of the icon and of the text baseline.
     */
    public void setRowDim(int rh, int rhd) {
        rowHeight = rh;
        rowDivHeight = rhd;
    }

    public void setCell(GridCell val) {
        agc = val;
    }

    public void setCol(int cw, int cw1) {
        colWidth = cw;
        colDivWidth = cw1;
    }
    /**
     * Other values such as CENTER still reach JLabel but leave the stored position, so
     * paintComponent keeps the last LEFT or RIGHT.
     */
    public void setHorizontalTextPosition(int htp){
        super.setHorizontalTextPosition(htp);
        if (htp == SwingConstants.LEFT || htp == SwingConstants.RIGHT)
            horTextPos = htp;
    }
    /**
     * Values other than LEFT, RIGHT and CENTER reach JLabel only and leave the stored alignment as
     * it was.
     */
    public void setHorizontalAlignment(int ha){
        super.setHorizontalAlignment(ha);
        if (ha == SwingConstants.LEFT || ha == SwingConstants.RIGHT ||
            ha == SwingConstants.CENTER) {
            horAlign = ha;
        }
    }

    /**
     * A positive separation moves the text left by that many pixels just before it is drawn.
     */
    public void setSeparation(int s){
        separation = s;
    }

    // Lays out text and icon by hand unless the text is HTML, and records the icon bounds in the cell.
    public void paintComponent(Graphics g) {
        int textWidth = 0, spH = 0, fontHeight = 0;
        int textX = 0;
        int textY = 0;
        int imageWidth = 0;
        int imageHeight = 0;
        int imageY = 0;
        int imageX = 0;
        if (textInHtml) {
            super.paintComponent(g);
            return;
        }

        Rectangle bb = getBounds();
        colWidth = (int)bb.getWidth();
    
        if (agc != null && agc.getFont() != null) {
            fontHeight = agc.getFont().getHeight();
        }

        if (getIcon() != null) {
            imageWidth = getIcon().getIconWidth();
            imageHeight = getIcon().getIconHeight();
            // Centres the icon vertically, e.g. a row of 20 and an icon of 16 give imageY 2; an
            // icon taller than the row clamps to 0.
            if ((imageY = (rowHeight - imageHeight) / 2) < 0)imageY = 0;
        }
        if (getText() != null) {
            // The baseline is half the row plus half of ascent minus descent, e.g. row 20, ascent
            // 12 and descent 3 give 10 + 9 / 2 = 14.
            textY = rowHeight / 2;
            int h = 0;
            // The cell's font is preferred over the label's, so the measured width matches the
            // font the cell carries.
            if (agc != null && agc.getFont() != null) {
                textWidth = agc.getFont().computeScreenWidth(getText());
                h = agc.getFont().getDescent() - agc.getFont().getAscent();
            } else {
                textWidth = SwingUtilities.computeStringWidth(getFontMetrics(getFont()),getText());
                h = getFontMetrics(getFont()).getDescent() - getFontMetrics(getFont()).getAscent();
            }
            if (h < 0)h *= -1;
            textY += h / 2;
        }        
        if (getText() != null && getIcon() != null) {
            // spaceFix is the 5-pixel gap between text and icon. spH centres the pair: column 100,
            // icon 16 and text 40 give (100 - 16 - 40 - 5) / 2 = 19, so CENTER puts the text at 19
            // and the icon at 64.
            int spaceFix = 5;
            spH = (colWidth - imageWidth - textWidth - spaceFix) / 2;
            if (horTextPos == SwingConstants.LEFT) {
                if (horAlign == SwingConstants.LEFT) {
                    textX = extraMargin;
                    imageX = extraMargin + spaceFix + textWidth;
                }
                else if (horAlign == SwingConstants.RIGHT) {
                    // Right-aligned with the text first: the icon ends at the right margin and the
                    // text ends 5 pixels before the icon.
                    textX = colWidth - spaceFix - textWidth - imageWidth - extraMargin;
                    imageX = colWidth - imageWidth - extraMargin;
                }
                else if (horAlign == SwingConstants.CENTER) {
                    textX = spH;
                    imageX = spH + spaceFix + textWidth;
                }
                else {
                    textX = extraMargin;
                    imageX = extraMargin + spaceFix + textWidth;
                } 
            }            
            else if (horTextPos == SwingConstants.RIGHT) {
                if (horAlign == SwingConstants.LEFT) {
                    imageX = extraMargin;
                    textX = extraMargin + imageWidth + spaceFix;
                }
                else if (horAlign == SwingConstants.RIGHT) {
                    textWidth = textWidth - colDivWidth;
                    imageX = colWidth - spaceFix - imageWidth - textWidth - extraMargin;
                    textX = colWidth - textWidth - extraMargin;
                }
                else if (horAlign == SwingConstants.CENTER) {
                    imageX = spH;
                    textX = spH + spaceFix + imageWidth;
                }
                else {
                    imageX = extraMargin;
                    textX = extraMargin + imageWidth + spaceFix;
                } 
            }
            // Records the drawn icon bounds so the GridCell can return them later from
            // getImageCoord.
            imageRect = new Rectangle(imageX, imageY, imageWidth, imageHeight);
            if (agc != null) {
                agc.setImageCoord(imageX, imageY, imageWidth, imageHeight);
            }
            // The icon must be an ImageIcon, because its image is drawn directly.
            g.drawImage(((ImageIcon)getIcon()).getImage(), imageX, imageY, this);
            String t = getText();
            if (t != null && separation > 0) {
                textX = textX - separation;
            }
            // Keeps the text start from reaching or passing the left edge once the alignment and
            // separation are applied.
            if (textX <= 0){
                textX = 2;
            }
            g.drawString(t, textX, textY);
        }
        else if (getIcon() != null) {
            if (horAlign == SwingConstants.LEFT) {
                imageX = extraMargin;
            }
            else if (horAlign == SwingConstants.RIGHT) {
                imageX = colWidth - imageWidth - extraMargin;
            }
            else if (horAlign == SwingConstants.CENTER) {
                // Centring an icon alone, e.g. column 100 and icon 16, gives imageX 42.
                imageX = (colWidth - imageWidth) / 2;
            }
            g.drawImage(((ImageIcon)getIcon()).getImage(), imageX, imageY, this);
            imageRect = new Rectangle(imageX, imageY, imageWidth, imageHeight);
            if (agc != null) {
                agc.setImageCoord(imageX, imageY, imageWidth, imageHeight);
            }
        }
        else if (getText() != null) {
            if (horAlign == SwingConstants.LEFT) {
                textX = extraMargin;
            }
            else if (horAlign == SwingConstants.RIGHT) {
                textWidth = textWidth - colDivWidth;
                textX = colWidth - textWidth - extraMargin;
            }
            else if (horAlign == SwingConstants.CENTER) {
                textX = (colWidth - textWidth) / 2;
            }
            String t = getText();
            if (t != null && separation > 0) {
                textX = textX - separation;
            }
            if (textX <= 0){
                textX = 2;
            }
            g.drawString(t, textX, textY);
            if (agc != null) {
                // Text without an icon writes empty bounds, so the cell no longer reports the
                // rectangle of an earlier icon.
                agc.setImageCoord(0, 0, 0, 0);
            }
        }
    }


    /**
     * LEFT trims both ends; RIGHT and CENTER right-trim and then trim. Null text, or no alignment
     * stored yet, passes through unchanged.
     */
    public void setText(String t) {
        String ok = t;
        if (t != null) {
        if (horAlign == SwingConstants.LEFT)
            ok = t.trim();
        else if (horAlign == SwingConstants.RIGHT)
            ok = ScreenUtility.rightTrim(t).trim();
        else if (horAlign == SwingConstants.CENTER)
            ok = ScreenUtility.rightTrim(t).trim();
        }
        super.setText(ok);
    }

    public void setTextInHtml(boolean b){
        textInHtml = b;
    }
    public boolean getTextInHtml(){
        return textInHtml;
    }

    /**
     * Returns true for any text holding a newline. Otherwise it is true only when the text,
     * measured in f, is wider than the column and has a space to break at. tmp must not be null.
     */
    public boolean isMultiLine(String tmp, LocalFontCmp f){
        LocalFontCmp lfc = null;
        boolean result = false;
        if (tmp.indexOf('\n') > -1) {
            result = true;
        }
        else if (f != null) {
            result = f.computeScreenWidth(tmp) > colWidth && tmp.indexOf(' ') > -1;
        }
        return result;
    }

    /**
     * Passing false leaves the margin as it is rather than setting it back to 1.
     */
    public void setExtraMargin(boolean b){
        if (b)extraMargin = 2;
    }

}
