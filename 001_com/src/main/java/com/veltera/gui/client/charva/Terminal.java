/*
 * Presents a character-cell screen as a charva component. init sets the grid in columns and lines
 * and derives the pixel size of one cell; display, colour and read-back calls are then forwarded
 * to a TerminalModel that holds the screen contents. Once anything is written, painting goes
 * through the model into one shared Graphics, which init creates. end releases the model.
 */
package com.veltera.gui.client.charva;

import charva.awt.Color;
import charva.awt.Component;
import charva.awt.Dimension;
import charva.awt.Rectangle;

import com.veltera.gui.client.AbstractGuiFactoryImpl;
import com.veltera.gui.client.Justification;

import java.awt.Font;
import java.awt.Point;
import java.lang.reflect.Method;

public class Terminal extends Component {

	public final String rcsid = "$Id$"; //$NON-NLS-1$
	
	private TerminalModel tm;
	private boolean notEmpty;
	private Graphics g;
	private int cols;
	private int lines;
	private Dimension charDim;
	AbstractGuiFactoryImpl gf;

	public Terminal(AbstractGuiFactoryImpl gf) {
		this.gf = gf;
		tm=new TerminalModel(gf);
	}

	/**
	 * Focus settings go through reflection, so any failure is swallowed; the Graphics used by
	 * later painting is created either way.
	 */
	private void init() {
		try {
			Class[] clazz = { boolean.class };
			
			Method method;
			method = Terminal.class.getMethod("setFocusable", clazz);//$NON-NLS-1$
			method.invoke(this, new Object[] { new Boolean(true) });
			method = Terminal.class.getMethod("setFocusTraversalKeysEnabled", //$NON-NLS-1$
			  clazz);
			method.invoke(this, new Object[] { new Boolean(false) });
		} catch (Exception e) {}
		g = new Graphics();
	}
	
	/**
	 * Counts are rounded up and the cell size is the integer quotient, e.g. w=805 with colf 80.0
	 * gives 80 columns of 10 pixels; zero columns or lines would throw on division.
	 */
	public void init(float colf,float linef,int w,int h) {
		cols=(int)Math.ceil(colf);
		lines=(int)Math.ceil(linef);
		init();
		charDim=new Dimension();
		charDim.width=w/cols;
		charDim.height=h/lines;
		tm.init(cols,lines,charDim);
	}
	
	public boolean moveAt(int col, int line) {
		return tm.move(col,line);
	}

	/**
	 * The screen is repainted only when the move succeeds, before the justified text is added
	 * through the model.
	 */
	public Rectangle display(int col, int line, String data, int size, Color fore, int attrs, Color back, Justification j) {
		notEmpty=true;
		if (moveAt(col, line)) {
			repaint();
		}
		return tm.addstr(j.get(data,size),size, fore, attrs, back);
	}

	/**
	 * Get the terminal lines model.
     *
     * @return TerminalModel the terminal lines model.
	 */
	public TerminalModel getTerminalModel() {
		// Handing out the model also switches repaints to the model path.
		notEmpty=true;
		return tm;
	}
	
	/**
	 *	Return the preferred size given by the terminal model.
	 */
	public Dimension getPreferredSize() {
		return tm.getPreferredSize();
	}

	public void repaint() {
		// Before anything is written the toolkit repaint is used instead of the model.
		if(notEmpty){
			tm.paint(g);
		} else {
			super.repaint();
		}
	}
	public void repaint(int sx,int ex,int y) {
		if(notEmpty){
			tm.paint(g,sx,ex,y);
		} else {
			super.repaint();
		}
	}

	public void setBackground(int x, int y, int w, int h, Color c) {
		tm.setBackground(x,y,w,h,c);
	}

	public void setForeground(int x, int y, int w, int h, Color c, int attr) {
		tm.setForeground(x,y,w,h,c,attr);
	}

	public void setBackground(Color c) {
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
		return tm.acceptFromScreen(line, col, size);
	}

	public void changeWidth(int nw){
		tm.changeWidth(nw);
	}

	public Graphics getGraphics() {
		return g;
	}

	public void drawCaretOff() {
		tm.drawCaretOff(g);
	}

	public void debug(int i){
	}

	public Dimension minimumSize() {
		return getSize();
	}

	/**
	 * Height, width and getSize are in character cells, not pixels.
	 */
	public int getHeight(){
		return lines;
	}

	public int getWidth(){
		return cols;
	}

	public Dimension getSize(){
		return new Dimension(cols,lines);
	}

	public void draw(){
	}

	public void setFont(Font font) {
	}

	public void setLocation(Point point) {
	}

	/**
	 * After this the delegating methods would throw NullPointerException on the cleared model.
	 */
	public void end() {
		tm.end();
		tm = null;
		gf = null;
	}

	public Dimension getCharDim() {
		return charDim;
	}
}
