package com.veltera.gui.client.awt;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * AWT label that shows its text on several lines, split at line feeds, each line aligned left,
 * centred or right (alignment 0, 1, 2 as in java.awt.Label), with an optional border. Lines and
 * columns set the preferred size in characters.
 */
public class MultiLineLabelAWT extends Canvas {
    public final String rcsid = "$Id: MultiLineLabelAWT.java,v 1.1 2007/04/03 07:47:45 jdoe Exp $";

    public static final int LEFT = 0;
    public static final int CENTER = 1;
    public static final int RIGHT = 2;

    protected GuiFactoryImpl gf;
    private String text;
    private int alignment;
    private boolean border;
    private int lines;
    private int columns;
    private Vector textLines = new Vector();

    public MultiLineLabelAWT(GuiFactoryImpl gf, String text, int alignment, boolean border) {
        this.gf = gf;
        this.alignment = alignment;
        this.border = border;
        setText(text);
    }

    public MultiLineLabelAWT(GuiFactoryImpl gf, String text, int alignment) {
        this(gf, text, alignment, false);
    }

    public String getText() {
        return text;
    }

    public void setText(String t) {
        // A null text is stored as "", so getText never returns null.
        text = (t == null) ? "" : t;
        textLines.removeAllElements();
        // The line feeds are returned as tokens so that empty lines can be found. "a\n\nb" gives
        // "a", "", "b", and "\nx" gives "", "x". A trailing "a\n" gives only "a", and "" gives no
        // lines.
        StringTokenizer st = new StringTokenizer(text, "\n", true);
        boolean lastWasNl = true;
        while (st.hasMoreTokens()) {
            String s = st.nextToken();
            if (s.equals("\n")) {
                if (lastWasNl) {
                    textLines.addElement("");
                }
                lastWasNl = true;
            } else {
                textLines.addElement(s);
                lastWasNl = false;
            }
        }
        repaint();
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int a) {
        alignment = a;
        repaint();
    }

    public void setBorder(boolean b) {
        border = b;
        repaint();
    }

    /**
     * Lines and columns do not repaint or re-lay out. They only change the next getPreferredSize.
     */
    public void setLines(int l) {
        lines = l;
    }

    public void setColumns(int c) {
        columns = c;
    }

    public Dimension getPreferredSize() {
        FontMetrics fm = getFontMetrics(getFont());
        if (fm == null) {
            return super.getPreferredSize();
        }
        int l = Math.max(lines, textLines.size());
        // The width starts at columns digit widths and grows to the widest line. A 2 pixel inset
        // is added on each side.
        int w = columns * fm.charWidth('0');
        for (int i = 0; i < textLines.size(); i++) {
            w = Math.max(w, fm.stringWidth((String) textLines.elementAt(i)));
        }
        return new Dimension(w + 4, Math.max(1, l) * fm.getHeight() + 4);
    }

    public void paint(Graphics g) {
        Dimension d = getSize();
        FontMetrics fm = g.getFontMetrics();
        // The border moves the first baseline down by 2 pixels. Without a border the text touches
        // the top edge.
        int y = (border ? 2 : 0) + fm.getAscent();
        g.setColor(getForeground());
        for (int i = 0; i < textLines.size(); i++) {
            String s = (String) textLines.elementAt(i);
            int sw = fm.stringWidth(s);
            // Any alignment other than 1 or 2 draws at the left inset. Centred text ignores the
            // inset.
            int x = alignment == RIGHT ? d.width - sw - 2
                  : alignment == CENTER ? (d.width - sw) / 2 : 2;
            g.drawString(s, x, y);
            y += fm.getHeight();
        }
        if (border) {
            g.drawRect(0, 0, d.width - 1, d.height - 1);
        }
    }
}
