package com.veltera.gui.client.awt;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The bar component permits lines with different
 * styles and a fixed dimension to be drawn
 */
public class
Bar
extends Component
{	
	final public String rcsid = "$Id: Bar.java,v 1.2 2008/10/06 15:47:26 devuser Exp $";
	
	/**
	 * Basic styles
	 */
	public static final int SOLID = 0;
	public static final int DASH = 1;
	public static final int DOT = 2;
	public static final int DASHDOT = 3;
	public static final int DASHDOTDOT = 4;
	
	/**
	 * Orientations
	 */
	public static final int VERTICAL = 0;
	public static final int HORIZONTAL = 1;	

	private int length;
	private boolean isHorizontal;	
	private Color colors[] = new Color[0];
	private int shading[] = new int[0];
	/**
	 * Held as Object so that a BasicStroke is only referenced where the class is present; null
	 * means the graphics default stroke.
	 */
	private Object style;
	private int positionShift; // position is upper/leftmost point
	
	private int shiftS[] = new int[0];
	private int shiftE[] = new int[0];

	/**
	 * Evaluated once at class load; when true, setStyle keeps style null and every line is drawn
	 * with the default stroke.
	 */
	private static final boolean isJ9 = isJ9();

	// True when java.awt.BasicStroke is not available
	private static boolean isJ9() {

		try
		{
			// Loading the class by name means a missing class shows up here and not as an error
			// while linking this class.
			Class.forName("java.awt.BasicStroke");
			return false;
		}
		catch (Throwable exc)
		{                    
			return true;
		}
	}
	
	/**
	 * Construct a bar.
	 * Default orientation is vertical.
	 */
	public Bar()
	{				
	}

	public Bar(int or)
	{
		if (or == Bar.HORIZONTAL)
		{
			isHorizontal = true;	
		}
	}
	
	/**
	 * Horizontal construction.
	 * @return Reference to self
	 */
	public Bar setHorizontal()
	{
		isHorizontal = true;	
		return this;
	}
	
	/**
	 * Vertical construction.
	 * @return Reference to self
	 */
	public Bar setVertical()
	{
		isHorizontal = false;	
		return this;
	}
	
	/**
	 * Set colors of bar.
	 * 
	 * @param c Array of color values. If height/width &gt; array length, the last color is used for the remaining lines. 
	 * @return Reference to self
	 */
	public Bar setColors(Color c[])
	{
		colors = c;
		return this;
	}
	
	// Return color based on index and if thickness exceeds number of colors, the last color 
	// specified is used.
	private Color getColorAt(int i){
		Color Return = null;
		if (i<colors.length)
		{
			 Return = colors[i]; 
		}
		else
		{
			if ( colors.length > 0 )
			{
				// An index past the array end reuses the last color; an empty array yields null.
				Return = colors[colors.length-1];
			}
		}

		return Return;
	}

	/**
	 * Set shading type on each line.
	 * 
	 * @param s Array of shading indicators for each line
	 * @return Reference to self. Value of Integer {-2...2}
	 */
	public Bar setShading(int s[])
	{
		shading = s;
		return this;
	}
	
	// Apply the shading of the specified line
	private Color getShading(int i,Color Return)
	{

		if (i<shading.length)
		{
			switch(shading[i])
			{
				// Values outside -2..2 leave the color unchanged.
				default:
					break;

				case -2:
					Return = Color.black.darker();
					break;

				case -1:
					// Needs a non-null color; paint always passes the current graphics color.
					Return = Return.darker();
					break;

				// Returning null tells paint to keep the current color unshaded.
				case 0:
					Return = null;
					break;

				case 1:
					Return = Return.brighter();
					break;

				case 2:
					Return = Color.white.brighter();
					break;	
			}
		}

		return Return;
	}
	
	/**
	 * Set shifts on leading (left) end of bar.
	 * 
	 * @param s Shift of each line
	 * @return Reference to self
	 */
	public Bar setLeadingShift(int s[])
	{
		shiftS = s;
		return this;
	}

	// Return the leading shift value
	private int getLeadingShift(int i)
	{
		int Return = 0;
		if (i<shiftS.length)
		{
			Return = shiftS[i];
		}
		else
		{
			if ( shiftS.length > 0 )
			{
				// Past the array end the last shift is reused; an empty array gives a shift of 0.
				Return = shiftS[shiftS.length-1];
			}
		}
		return Return;
	}
	/**
	 * Set shifts on trailing (right) end of bar.
	 * 
	 * @param s Shift of each line
	 * @return Reference to self
	 * 
	 */
	public Bar setTrailingShift(int s[])
	{
		shiftE = s;
		return this;
	}
	
	// Return the trailing shift value
	private int getTrailingShift(int i)
	{
		int Return = 0;
		if (i<shiftE.length)
		{
			Return = shiftE[i];
		}
		else
		{
			if ( shiftE.length > 0 )
			{
				// Past the array end the last shift is reused; an empty array gives a shift of 0.
				Return = shiftE[shiftE.length-1];
			}
		}
		return Return;
	}

	/**
	 * Set style of lines in bar.
	 * 
	 * @param s Value of {SOLID, DASH, DOT, DASHDOT, DASHDOTDOT}
	 * @return Reference to self
	 */
	public Bar setStyle(int s)
	{
		switch(s)
		{
			default:
				// Any unknown style, SOLID included, clears the stroke so lines are drawn solid.
				style = null;
				break;
			
				// Case labels only cover the named constants; each leaves style unchanged when
				// BasicStroke is missing.
				case Bar.DASH:
			
				if (!isJ9)
				{
					style = new BasicStroke(1.0f,
                      			  	BasicStroke.CAP_BUTT,
                      		  		BasicStroke.JOIN_MITER,
                      			  	10.0f, new float[]{10.0f}, 0.0f);
				}
				
				break;

				case Bar.DOT:

				if (!isJ9)
				{
					style = new BasicStroke(1.0f,
                      					BasicStroke.CAP_BUTT,
                      					BasicStroke.JOIN_MITER,
                      					10.0f, new float[]{1.0f,1.0f}, 0.0f);
				}

				break;
			
				case Bar.DASHDOT:

				if (!isJ9)
				{
					style = new BasicStroke(1.0f,
                      					BasicStroke.CAP_BUTT,
                      					BasicStroke.JOIN_MITER,
                      					10.0f, new float[]{9.0f,9.0f,1.0f,9.0f}, 0.0f);
				}

				break;

				case Bar.DASHDOTDOT:

				if (!isJ9)
				{
					style = new BasicStroke(1.0f,
                      					BasicStroke.CAP_BUTT,
                      					BasicStroke.JOIN_MITER,
                      					10.0f, new float[]{9.0f,9.0f,1.0f,9.0f,1.0f,9.0f}, 0.0f);
				}

				break;			
		}
		return this;
	}
	
	/**
	 * Paint bar.
	 * 
	 * @param graphics Graphics context on which to paint bar.
	 */
	public void paint(Graphics graphics)
	{
		// The cast requires a Graphics2D context; setStroke is not on plain Graphics.
		Graphics2D g = (Graphics2D)graphics;
		Color defColor = g.getColor();

		Dimension d = getSize();
		Color r;
		
		if (style != null)
		{
			g.setStroke((Stroke)style);
		}
				
		if (isHorizontal)
		{		
			// One line is drawn per pixel row, so the component height is the number of lines.
			int thickness = d.height;
			for(int i = 0;i<thickness;i++)
			{
				// A null color means no colors were set, so the line keeps the color left by the
				// previous line or the caller.
				if ((r=getColorAt(i)) != null)
				{
					g.setColor(r);
				}
				// Shading works on the current color, so it must follow the color step; shading 0
				// returns null and leaves that color unchanged.
				if ((r=getShading(i,g.getColor())) != null)
				{
					g.setColor(r);
				}
				// Each line is inset by its leading shift and ends at width minus trailing shift
				// minus 1, so with width 100 and both shifts 2 the line runs from x=2 to x=95.
				g.drawLine(getLeadingShift(i),
					   i,d.width-getTrailingShift(i)-1,i);
			}	
		}
		else
		{
			// One line is drawn per pixel column, so the component width is the number of lines.
			int thickness = d.width;
			
			for(int i = 0;i<thickness;i++)
			{
				if ((r=getColorAt(i)) != null)
				{
					g.setColor(r);
				}
				if ((r=getShading(i,g.getColor())) != null)
				{
					g.setColor(r);
				}
				g.drawLine(i,getLeadingShift(i),
					   i,d.height-getTrailingShift(i)-1);
			}			
		}
		// Restores the caller's color; the stroke set above stays on the context.
		g.setColor(defColor);
	}

	/**
	 * Test
	 */	
	public static void main(String argv[])
	{		
		final Frame f = 
			new Frame("Bar Test")
			{
				public void paint(Graphics g)
				{
					Dimension size = getSize();
					int i,j;
					int cw=10,ch=10;			
					
					g.setColor(Color.cyan);
					
					for(i = cw;i<=size.width;i+=cw)
						g.drawLine(i,0,i,size.height-1);
					
					for(j = ch;j<size.height;j+=ch)			
						g.drawLine(0,j,size.width-1,j);			
					
					super.paint(g);
				}
			};	

		f.setLayout(null);
		
		f.addWindowListener(new WindowAdapter()
		{
			public void windowClosed(WindowEvent e)
			{
				// Notification wakes any thread waiting on the frame once it has been disposed.
				synchronized(f)
				{
					f.notify();
				}
			}
			public void windowClosing(WindowEvent e)
			{
				f.dispose();
			}			
		});
		
		f.setBounds(10,10,640,480);
		f.setBackground(Color.white);
				
		Bar v;
		
		v = new Bar(Bar.HORIZONTAL);
		v.setColors(new Color[]{				Color.black,
						Color.darkGray,
						Color.gray,
						Color.lightGray,
						Color.yellow
				}
		)
		.setLeadingShift(new int[]{0,1,2,3,4})
		.setTrailingShift(new int[]{0,1,2,3,4})
		.setStyle(Bar.DASHDOT);
						
		v.setBounds(50,50,100,5);
		
		f.add(v);
    
		v = new Bar(Bar.VERTICAL);
		
		v.setColors(new Color[]{				Color.black,
						Color.darkGray,
						Color.gray,
						Color.lightGray,
						Color.yellow
				}
		)
		.setLeadingShift(new int[]{0,1,2,3,4})
		.setTrailingShift(new int[]{0,1,2,3,4})
		.setStyle(Bar.DASHDOT);
				
		v.setBounds(70,70,5,100);
		
		f.add(v);

		v = new Bar(Bar.VERTICAL);
		
		// A single color is reused for all five lines, so only the shading values differ between
		// them.
		v.setColors(new Color[]{				new Color(0,127,0)
				}
		)
		.setLeadingShift(new int[]{0,1,2,3,4})
		.setTrailingShift(new int[]{0,1,2,3,4})
		.setShading(new int[]{-2,-1,0,1,2})
		.setStyle(Bar.DASHDOT);
				
		v.setBounds(90,90,5,100);
		
		f.add(v);

		f.setVisible(true);
	}
}
