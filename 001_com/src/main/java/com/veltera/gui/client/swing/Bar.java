/*
 * Paints a bar that fills the component with one-pixel lines: horizontal lines stacked downward or
 * vertical lines stacked across. For each line index the colour, shading and end insets come from
 * per-line arrays, and the optional dash stroke applies to every line. The setters return this so
 * they can be chained before the component is added, as main does in a small demo frame.
 */
package com.veltera.gui.client.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class
Bar extends Component {
	public final String rcsid = "$Id: Bar.java,v 1.1 2005/09/26 11:21:45 acmesoft Exp $";

	/**
	 * Line styles accepted by setStyle; any other value is treated as SOLID.
	 */
	public static final int SOLID = 0;
	public static final int DASH = 1;
	public static final int DOT = 2;
	public static final int DASHDOT = 3;
	public static final int DASHDOTDOT = 4;
	// Orientation
	public static final int VERTICAL = 0;
	public static final int HORIZONTAL = 1;

	private int length;
	private boolean isHorizontal;
	/**
	 * Per-line settings indexed from the top or left edge; empty arrays mean the current colour,
	 * no shading and no insets.
	 */
	private Color colors[] = new Color[0];
	private int shading[] = new int[0];
	private Stroke style;
	private int positionShift;
	private int trailingShift[] = new int[0];
	private int leadingShift[] = new int[0];

	public
	Bar() {
	}

	public
	Bar(int or) {
		// Any value other than HORIZONTAL, including VERTICAL, leaves the bar vertical.
		if (or == HORIZONTAL) {
			isHorizontal = true;
		}
	}

	public Bar
	setHorizontal() {
		isHorizontal = true;
		return this;
	}

	public Bar
	setVertical() {
		isHorizontal = false;
		return this;
	}

	public Bar
	setColors(Color c[]) {
		colors = c;
		return this;
	}

	/**
	 * Returns entry i, the last entry when i is past the end, or null when no colours are set so
	 * paint keeps the current colour.
	 */
	private Color
	getColorAt(int i) {
		Color Return = null;

		if (i < colors.length) {
			Return = colors[i];
		} else if (colors.length > 0) {
			Return = colors[colors.length-1];
		}
		return Return;
	}

	public Bar
	setShading(int s[]) {
		shading = s;
		return this;
	}

	/**
	 * Maps the shading code at i against the colour about to be used. Code 0 gives null, which
	 * leaves the colour alone; -1 and 1 darken or brighten it; -2 and 2 substitute a darkened
	 * black or brightened white; other codes return it unchanged. An index past the end also
	 * returns it unchanged rather than reusing the last code.
	 */
	private Color
	getShading(int i, Color Return) {

		if (i < shading.length) {
			switch (shading[i]) {
			case 0:
				Return = null;
				break;
			case -2:
				Return = Color.black.darker();
				break;
			case -1:
				Return = Return.darker();
				break;
			case 1:
				Return = Return.brighter();
				break;
			case 2:
				Return = Color.white.brighter();
				break;
			default:
				break;
			}
		}
		return Return;
	}

	public Bar
	setLeadingShift(int val[]) {
		leadingShift = val;
		return this;
	}

	/**
	 * Inset in pixels at the start of line i, reusing the last entry past the end and 0 when none
	 * is set.
	 */
	private int
	getLeadingShift(int i) {
		int Return = 0;

		if (i < leadingShift.length) {
			Return = leadingShift[i];
		} else if (leadingShift.length > 0) {
			Return = leadingShift[leadingShift.length-1];
		}
		return Return;
	}

	public Bar
	setTrailingShift(int val[]) {
		trailingShift = val;
		return this;
	}

	private int
	getTrailingShift(int i) {
		int Return = 0;

		if (i < trailingShift.length) {
			Return = trailingShift[i];
		} else if (trailingShift.length > 0) {
			Return = trailingShift[trailingShift.length-1];
		}
		return Return;
	}

	/**
	 * The dash arrays give on/off lengths in pixels: DASH is 10 on, 10 off; DASHDOT is 9 on, 9
	 * off, 1 on, 9 off. SOLID clears the stroke so paint keeps the graphics' own.
	 */
	public Bar
	setStyle(int s) {

		switch (s) {
		case DASH:
			style= new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[] {10.f}, 0.0f);
			break;
		case DOT:
			style= new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[] {1.f, 1.f}, 0.0f);
			break;
		case DASHDOT:
			style= new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[] {9.f, 9.f, 1.f, 9.f}, 0.0f);
			break;
		case DASHDOTDOT:
			style= new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[] {9.f, 9.f, 1.f, 9.f, 1.f, 9.f}, 0.0f);
			break;
		default:
		case SOLID:
			style = null;
			break;
		}
		return this;
	}

	public void
	paint(Graphics graphics) {
		Graphics2D g = (Graphics2D)graphics;
		Color defColor = g.getColor();
		Color c;
		Dimension d = getSize();

		if (style != null) {
			g.setStroke(style);
		}
		if (isHorizontal) {
			int thickness = d.height;

			for (int i = 0; i < thickness; i++) {
				// The colour carries over between lines because it is only replaced when a lookup
				// is non-null.
				if ((c = getColorAt(i)) != null) {
					g.setColor(c);
				}
				if ((c = getShading(i, g.getColor())) != null) {
					g.setColor(c);
				}
				g.drawLine(getLeadingShift(i), i, d.width-getTrailingShift(i)-1, i);
			}
		} else {
			int thickness = d.width;

			for (int i = 0; i < thickness; i++) {
				if ((c = getColorAt(i)) != null) {
					g.setColor(c);
				}
				if ((c = getShading(i, g.getColor())) != null) {
					g.setColor(c);
				}
				g.drawLine(i, getLeadingShift(i),
					i, d.height-getTrailingShift(i)-1);
			}
		}
		g.setColor(defColor);
	}

	public static void
	main(String[] argv) {

		// Frame that draws a cyan 10-pixel grid under its children so bar positions can be checked
		// by eye.
		JFrame f = new JFrame("Bar Test") {
			public void 
			paint(Graphics g) {
				Dimension size = getSize();
				int cw = 10;
				int ch = 10;

				g.setColor(Color.cyan);
				for(int i = cw; i <= size.width; i+=cw) {
					g.drawLine(i, 0, i, size.height - 1);
				}
				for(int j = ch; j < size.height; j+=ch) {
					g.drawLine(0, j, size.width - 1, j);
				}
				super.paint(g);
			}
		};

		// Null layout so the setBounds calls place each bar absolutely.
		f.getContentPane().setLayout(null);
		f.addWindowListener(new WindowAdapter() {
			public void
			windowClosed(WindowEvent evt) {
				// Wakes any thread waiting on the frame once it has been disposed.
				synchronized(f) {
					f.notify();
				}
			}

			public void
			windowClosing(WindowEvent evt) {
				f.dispose();
			}
		});
		f.setBounds(10,10,640,480);
		f.setBackground(Color.white);
		Bar bar = new Bar(HORIZONTAL);
		bar.setColors(new Color[]{Color.black, Color.darkGray, Color.gray,
			Color.lightGray, Color.yellow})
		.setLeadingShift(new int[]{0, 1, 2, 3, 4})
		.setTrailingShift(new int[]{0, 1, 2, 3, 4})
		.setStyle(DASHDOT);
		bar.setBounds(50, 50, 100, 5);
		f.getContentPane().add(bar);
		bar = new Bar(VERTICAL);
		bar.setColors(new Color[]{Color.black, Color.darkGray, Color.gray,
			Color.lightGray, Color.yellow})
		.setLeadingShift(new int[]{0, 1, 2, 3, 4})
		.setTrailingShift(new int[]{0, 1, 2, 3, 4})
		.setStyle(DASHDOT);
		bar.setBounds(70, 70, 5, 100);
		f.getContentPane().add(bar);
		// One green colour with shading {-2,-1,0,1,2}: the lines come out near-black, darker
		// green, green, brighter green and near-white.
		bar = new Bar(VERTICAL);
		bar.setColors(new Color[]{new Color(0, 127, 0)})
		.setLeadingShift(new int[]{0, 1, 2, 3, 4})
		.setTrailingShift(new int[]{0, 1, 2, 3, 4})
		.setShading(new int[]{-2, -1, 0, 1, 2})
		.setStyle(DASHDOT);
		bar.setBounds(90, 90, 5, 100);
		f.getContentPane().add(bar);
		f.setVisible(true);
	}
}
