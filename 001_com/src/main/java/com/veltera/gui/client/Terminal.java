/*
 * Paints a character grid whose state and text live in a TerminalModel. init derives the cell size
 * from pixel dimensions and column and line counts, and switches to a monospaced font if the given
 * one is proportional. display justifies text and writes it at a position. paint draws the model
 * only once something has been written or the model has been handed out. end drops the model, so
 * later calls that reach it fail.
 */
package com.veltera.gui.client;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class Terminal extends Component {

	public final String rcsid = "$Id: Terminal.java,v 1.14 2009/03/10 09:31:19 marco Exp $";

	private TerminalModel tm;
	private boolean notEmpty;
	private Dimension charDim;
	AbstractGuiFactoryImpl gf;

    public Terminal(AbstractGuiFactoryImpl gf) {
		this.gf = gf;
		tm = new TerminalModel(gf);
    }
    
    // focus settings are applied reflectively; failures are ignored
    private void init() {
        try {
            Class [] params =
            {
                boolean.class
            };
            
            Terminal.class.getMethod("setFocusable", params).invoke(this,
                                                                          new Boolean(true));
            Terminal.class.getMethod("setFocusTraversalKeysEnabled", params).
                           invoke(this, new Boolean(false));
        }
        catch(Exception e) {
        }
    }

	public void init(float colf, float linef, LocalFontCmp font, int w, int h) {
		// Counts are rounded up, and the cell size uses integer division. Example: colf 79.2 gives
		// 80 columns, and w 645 then gives cells 8 pixels wide. A count that rounds to 0 makes the
		// division throw ArithmeticException.
		int cols = (int) Math.ceil(colf);
		int lines = (int) Math.ceil(linef);

		init();
		
		Font f = font.getFont();
		FontMetrics fm = getFontMetrics(f);
		// Different widths for 'W' and 'i' mean the font is proportional, so it is replaced by
		// Monospaced with the same style and size.
		if (fm.charWidth('W') != fm.charWidth('i'))
			f = new Font("Monospaced", f.getStyle(), f.getSize());
		setFont(f);
		charDim = new Dimension();
		charDim.width = w/cols;
		charDim.height = h/lines;
		// The model receives the metrics of the font actually set, which may be the replacement.
		tm.init(cols, lines, charDim, getFontMetrics(f));
	}

	public boolean moveAt(int col, int line) {
		return tm.move(col, line);
	}

	public Rectangle display(int col, int line, String data, int size, 
							 Color fore, int attrs, Color back, Justification j) {
		// This is set before the move so the next paint draws the model. A repaint is requested
		// only when the move reports true.
		notEmpty = true;
		if	(moveAt(col, line))
			repaint();
		return tm.addstr(j.get(data, size), size, fore, attrs, back);
	}
	
	public TerminalModel getTerminalModel() {
		// Callers may write to the model directly, so handing it out also enables model painting.
		notEmpty = true;
		return tm;
	}

	public Dimension getPreferredSize() {
		return tm.getPreferredSize();
	}

	public void update(Graphics g) {
		// Calls paint directly, skipping the default background clear in update.
		paint(g);
	}

	public void paint(Graphics g) {
		if (notEmpty) {
			Graphics2D g2d = (Graphics2D) g.create();
			// Green is only the starting color on a copy of the Graphics; the model's painting may
			// change it.
			g2d.setColor(Color.green);
			tm.paint(g2d);
    	} else
    		super.paint(g);
	}
	
    public void setBackground(int x, int y, int w, int h, Color c) {
		tm.setBackground(x, y, w, h, c);
    }

    public void setForeground(int x, int y, int w, int h, Color c, int attr) {
		tm.setForeground(x, y, w, h, c, attr);
    }

	public void setBackground(final Color c) {
		// Keeps the model's background and the component's background in step.
		tm.setBackground(c);
		super.setBackground(c);
	}
	
	public void setBackColor(Color c) {
		tm.setBackColor(c);
	}

	public void setForeColor(Color c) {
		tm.setForeColor(c);
	}

	public String acceptFromScreen(int line, int col, int size) {
		// Takes line before col, the reverse of moveAt.
		return tm.acceptFromScreen(line, col, size);
	}

	public void changeWidth(int nw) {
		tm.changeWidth(nw);
		// Resizes the component to the model's new preferred size.
		setSize(getPreferredSize());
	}
	
	public void end() {
		tm.end();
		// After this, any method that reaches tm, including paint once notEmpty is set, throws
		// NullPointerException.
		tm = null;
		gf = null;
	}
	
	public Dimension getCharDim() {
		return charDim;
	}
	
}
