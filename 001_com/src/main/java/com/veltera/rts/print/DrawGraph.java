/*
 * Records one rectangle, rounded rectangle or line as a print command and saves or restores it as
 * a fixed binary record. It draws the shape onto a Graphics2D when printed. The public constructor
 * sorts the corners, and toFile and the stream constructor must use the same field order. print
 * converts cell coordinates to graphics units and passes them to the static draw helper, which
 * takes stroke, color and fill from the pen and brush in the PrintContext.
 */
package com.veltera.rts.print;

import com.veltera.gui.GuiFactory;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.print.PageFormat;
import java.io.IOException;
import java.io.RandomAccessFile;

public class DrawGraph extends PrintCommand
{
    public final String  rcsid = "$Id: DrawGraph.java,v 1.4 2008/01/31 15:34:26 devel Exp $";
// ---------------------------------------------------------------------------
    public static final double ARC_COEFF = 0.1f;

    /**
     * Shape codes matched by the switch in draw; any other value draws nothing.
     */
    public static final int RECTANGLE = 1;
    public static final int ROUND_RECTANGLE = 2;
    public static final int LINE  = 3;

    private int shape;
    private double startX, startY, stopX, stopY;
    /**
     * When true the four coordinates count character cells, and print scales them by the font's
     * cell size.
     */
    private boolean cells;

    public DrawGraph(GuiFactory gf, int shape, double x1, double y1, double x2, double y2, boolean cells)
    {
	super(gf, 5);

        this.shape = shape;
	// Each axis is sorted on its own so start never exceeds stop; x1=10, x2=4 gives startX=4 and
	// stopX=10, keeping the widths computed in draw non-negative.
	if (x1 <= x2) {
	    this.startX = x1;
	    this.stopX = x2;
	} else {
	    this.startX = x2;
	    this.stopX = x1;
	}
	if (y1 <= y2) {
	    this.startY = y1;
	    this.stopY = y2;
	} else {
	    this.startY = y2;
	    this.stopY = y1;
	}
        this.cells = cells;
    }
// ---------------------------------------------------------------------------
    DrawGraph(GuiFactory gf, RandomAccessFile inOut) throws IOException
    {
	super(gf, 5);

        // Reads an int, four doubles and a boolean (37 bytes) in the order toFile writes them;
        // changing one side alone misaligns every later record. Stored values are used as read,
        // without corner sorting.
        shape = inOut.readInt();
        startX = inOut.readDouble();
        startY = inOut.readDouble();
        stopX = inOut.readDouble();
        stopY = inOut.readDouble();
        cells = inOut.readBoolean();
    }
// ---------------------------------------------------------------------------
    void toFile(RandomAccessFile inOut) throws IOException
    {
        inOut.writeInt(shape);
        inOut.writeDouble(startX);
        inOut.writeDouble(startY);
        inOut.writeDouble(stopX);
        inOut.writeDouble(stopY);
        inOut.writeBoolean(cells);
    }
// ---------------------------------------------------------------------------
    public boolean testPrint(PrintContext pc, Graphics2D g2d, PageFormat pf)
    {
        // A null Graphics2D makes print skip all drawing and just return true.
        return print(pc, null, pf);
    }
// ---------------------------------------------------------------------------
    public boolean print(PrintContext pc, Graphics2D g2d, PageFormat pf)
    {
        double arcR;
        FontRenderContext frc = null;
        TextLayout layout = null;
        float fh, fw;

        if (g2d != null) {
            if (cells) {
                frc = g2d.getFontRenderContext();
                layout = new TextLayout("0", g2d.getFont(), frc);
                // Cell height comes from the inherited getCellHeight and cell width from the
                // advance of "0"; columns 2 to 12 with fw=6 and rows 1 to 4 with fh=10 become x 12
                // to 72 and y 10 to 40, with arc min(60, 30) * 0.1 = 3.
                fh = getCellHeight(pc, layout);
                fw = layout.getAdvance();
                arcR = Math.min((stopX - startX) * fw
                                , (stopY - startY) * fh)
                    * ARC_COEFF;
                draw(g2d, shape, startX * fw, startY * fh, stopX * fw, stopY * fh, arcR, arcR, pc);
            } else {
                arcR = Math.min(stopX - startX, stopY - startY) * ARC_COEFF;
                draw(g2d, shape, startX, startY, stopX, stopY, arcR, arcR, pc);
            }
        }
        return true;
    }
// ---------------------------------------------------------------------------
    private static void draw(Graphics2D g2d, int shape,
                             double x1, double y1, double x2, double y2, 
                             double arcW, double arcH,
                             PrintContext pc)
    {
        Shape rect = null;
	Color saveColor = g2d.getColor();
	boolean doOutl = true, doFill = false;

        switch (shape) {
        case RECTANGLE:
            rect = new Rectangle2D.Double(x1, y1, x2 - x1, y2 - y1);
            break;
        case ROUND_RECTANGLE:
            rect = new RoundRectangle2D.Double(x1, y1, x2 - x1, y2 - y1, arcW, arcH);
            break;
        case LINE:
            rect = new Line2D.Double(x1, y1, x2, y2);
            break;
        }
        // An unknown shape code leaves rect null, so only the saved color is restored.
        if (rect != null) {
	    // A pen whose stroke is null, as GraphPen gives for NULL, draws no outline; no pen at all
	    // gives a black outline with the stroke g2d already has.
	    if (pc.graphPen != null) {
		// draw the shape
		if (pc.graphPen.getStroke() != null) {
		    g2d.setStroke(pc.graphPen.getStroke());
		    g2d.setColor(pc.graphPen.getColor());
		    g2d.draw(rect);
		}
	    } else {
		// no pen: plain black outline
		g2d.setColor(new Color(0, 0, 0));
		g2d.draw(rect);
	    }

	    // Fill runs after the outline and only when the brush has a Paint; a Line2D encloses no
	    // area, so lines get no visible fill.
	    if (pc.graphBrush != null) {
		if (pc.graphBrush.getPaint() != null) {
		    // fill
		    g2d.setPaint(pc.graphBrush.getPaint());
		    g2d.fill(rect);
		}
	    }
        }
	g2d.setColor(saveColor);
    }
}
// ===========================================================================
