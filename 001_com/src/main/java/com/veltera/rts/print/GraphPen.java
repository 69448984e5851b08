/*
 * Holds a pen style, width and color and builds a new java.awt.Stroke on each getStroke call.
 * Dashed styles use butt caps, miter joins with limit 10 and a pattern starting at phase 0. NULL
 * gives a null stroke, which DrawGraph treats as no outline. SOLID, INSIDEFRAME and any unknown
 * code fall to a plain stroke of the given width.
 */
package com.veltera.rts.print;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.io.Serializable;

/** <pre>
 * The GraphPen specification for the DRAW GRAPH instruction.
 *
 </pre>*/
public class GraphPen
    implements Cloneable, Serializable
{
    public final String rcsid = "$Id: GraphPen.java,v 1.2 2008/01/31 10:03:54 devel Exp $";
    public static final int SOLID = 0;
    public static final int DASH = 1;
    public static final int DOT = 2;
    public static final int DASHDOT = 3;
    public static final int DASHDOTDOT = 4;
    public static final int NULL = 5;
    public static final int INSIDEFRAME = 6;

    private BasicStroke stroke;
    private Color color;
    private int style;
    private double width;

    public GraphPen(int style, double width, Color color)
    {
        this.style = style;
        this.width = width;
        this.color = color;
    }

    public Stroke getStroke()
    {
        BasicStroke result;
        switch (style) {
        // Dash arrays alternate drawn and gap lengths in user units: DASH is 10 on, 10 off;
        // DASHDOT is 9 on, 9 off, 1 on, 9 off.
        case DASH:
            result = new BasicStroke((float)width, BasicStroke.CAP_BUTT
                , BasicStroke.JOIN_MITER, 10, new float[] { 10f }, 0);
            break;
        case DOT:
            result = new BasicStroke((float)width, BasicStroke.CAP_BUTT
                , BasicStroke.JOIN_MITER, 10, new float[] { 1f, 1f }, 0);
            break;
        case DASHDOT:
            result = new BasicStroke((float)width, BasicStroke.CAP_BUTT
                , BasicStroke.JOIN_MITER, 10,
                new float[] { 9f, 9f, 1f, 9f }, 0);
            break;
        case DASHDOTDOT:
            result = new BasicStroke((float)width, BasicStroke.CAP_BUTT
                , BasicStroke.JOIN_MITER, 10,
                new float[] { 9f, 9f, 1f, 9f, 1f, 9f }, 0);
            break;
        case NULL:
            result = null;
            break;
        default :
            // BasicStroke takes a float width, so the double is narrowed.
            result = new BasicStroke((float)width); 
            break;
        }
        return result;
    }

    public Color getColor()
    {
        return color; 
    }

}
