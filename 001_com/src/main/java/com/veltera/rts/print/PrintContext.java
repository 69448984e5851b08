package com.veltera.rts.print;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.Point2D;

/**
 * Set the graphic context for page operations.
 *  
 */
public class PrintContext implements Cloneable {

    /** Per la identificazione del file da RCS */
	final public String rcsid = "$Id: PrintContext.java,v 1.3 2006/08/01 13:54:08 devuser Exp $"; //$NON-NLS-1$

	/**
	 * Left margin that resetX moves the pen back to.
	 */
	private float x0;

	Point2D.Float pen;

	FontRenderContext frc;
	
	Color color;

	Font font;

	GraphPen graphPen;

	GraphBrush graphBrush;

	/* for column printing */
	int[] dataCols;

	/* for column printing */
	PageColumn[] pgCols;

	/**
	 * When positive, this is the fixed line height. Zero means the height is taken from the font.
	 */
	float advancing;

	PrintContext(Point2D.Float p, Font fn, FontRenderContext f, Color c,
			GraphPen graphPen, GraphBrush graphBrush, int[] dataCols,
			PageColumn[] pgCols) {
		x0 = p.x;
		// The point is copied, so moving the pen never changes the caller's point.
		pen = new Point2D.Float(p.x, p.y);
		font = fn;
		frc = f;
		color = c;
		this.graphPen = graphPen;
		this.graphBrush = graphBrush;
		this.dataCols = dataCols;
		this.pgCols = pgCols;
		advancing = 0F;
	}

	PrintContext(Point2D.Float p, Font fn, FontRenderContext f, Color c) {
		this(p, fn, f, c, null, null, null, null);
	}
	
	/**
	 * The pen is copied by the delegated constructor. Font, colours and column arrays are shared
	 * with pc.
	 */
	PrintContext(PrintContext pc) {
		this(pc.pen, pc.font, pc.frc, pc.color, pc.graphPen,
				pc.graphBrush, pc.dataCols, pc.pgCols);
		advancing = pc.advancing;
		x0 = pc.x0;
	}

	/**
	 * Move pen X to the originary position
	 */
	public void resetX() {
		pen.x = x0;
	}

}
