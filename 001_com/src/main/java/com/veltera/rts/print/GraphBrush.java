/*
 * Turns a brush style code and color into a java.awt.Paint for filling drawn shapes. SOLID uses
 * the given color, the three gray styles ignore it, and hatch styles become a 5 by 5 tile repeated
 * by TexturePaint. The brush stays null for NULL or any unknown style, and DrawGraph then skips
 * the fill.
 */
package com.veltera.rts.print;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.io.Serializable;

public class GraphBrush
    implements Cloneable, Serializable
{
    public final String rcsid = "$Id: GraphBrush.java,v 1.1 2005/09/26 12:07:25 builder Exp $";
    public static final int SOLID = 0;
    public static final int NULL = 1;
    public static final int BDIAGONAL = 2;
    public static final int CROSS = 3;
    public static final int DIAGCROSS = 4;
    public static final int FDIAGONAL = 5;
    public static final int HORIZONTAL = 6;
    public static final int VERTICAL = 7;
    public static final int DKGRAY = 8;
    public static final int GRAY = 9;
    public static final int LTGRAY = 10;

    private Paint brush;
    private Color color;

    public GraphBrush(int style, Color color)
    {
	Rectangle bounds;
	BufferedImage image;
	Graphics2D graphics;

	switch (style) {
	case SOLID:
	    brush = color;
	    break;
	case BDIAGONAL:
	case CROSS:
	case DIAGCROSS:
	case FDIAGONAL:
	case HORIZONTAL:
	case VERTICAL:
	    // texture
	    bounds = new Rectangle(0, 0, 5, 5);
	    image = new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB);
	    graphics = image.createGraphics();
	    graphics.setColor(Color.white);
	    graphics.fill(bounds);
	    graphics.setColor(color);
	    // CROSS, for example, draws the middle row and column, giving a grid with a 5-pixel pitch.
	    switch (style) {
	    case BDIAGONAL:
		graphics.drawLine(0, 4, 4, 0);
		break;
	    case CROSS:
		graphics.drawLine(0, 2, 4, 2);
		graphics.drawLine(2, 0, 2, 4);
		break;
	    case DIAGCROSS:
		graphics.drawLine(0, 0, 4, 4);
		graphics.drawLine(0, 4, 4, 0);
		break;
	    case FDIAGONAL:
		graphics.drawLine(0, 0, 4, 4);
		break;
	    case HORIZONTAL:
		graphics.drawLine(0, 2, 4, 2);
		break;
	    case VERTICAL:
		graphics.drawLine(2, 0, 2, 4);
		break;
	    }
	    brush = new TexturePaint(image, bounds);
	    break;
	case DKGRAY:
	    brush = Color.darkGray;
	    break;
	case GRAY:
	    brush = Color.gray;
	    break;
	case LTGRAY:
	    brush = Color.lightGray;
	    break;
	}
    }

    public Paint getPaint()
    {
        return brush;
    }

}
