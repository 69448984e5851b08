/*
 * Print command of type 11 that moves the print context's pen, either in absolute units or in
 * character cells. The static lastX, lastY and lastCells are shared by every instance and track
 * the most recently constructed cursor. Constructing from values copies them into prevX, prevY and
 * prevCells before overwriting them. Reading from a file sets only this command's own position and
 * leaves both the statics and the prev fields untouched.
 */
package com.veltera.rts.print;

import com.veltera.gui.GuiFactory;

import java.awt.Graphics2D;
import java.awt.font.TextLayout;
import java.awt.print.PageFormat;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SetCursor extends PrintCommand {

	public final String rcsid = "$Id: SetCursor.java,v 1.3 2006/09/05 15:15:33 jsmith Exp $";

	/**
	 * Class-wide record of the last position given to the value constructor; reset only by that
	 * constructor.
	 */
	private static double lastX = 0;
	private static double lastY = 0;
	private static boolean lastCells = false;

	private double x,y;
	private boolean cells;
	private double prevX,prevY;
	private boolean prevCells;
	
	/**
	 * The previous values must be copied before the statics are overwritten; otherwise the prev
	 * fields would equal the new position.
	 */
	private void init(double lx,double ly,boolean lcells) {
		prevX = lastX;
		prevY = lastY;
		prevCells = lastCells;
		
		x = lx;
		lastX = lx;
		y = ly;
		lastY = ly;
		cells = lcells;
		lastCells = lcells;			
	}

	public SetCursor(GuiFactory gf, double lx,double ly,boolean lcells) {
		super(gf,11); // command type
		init(lx,ly,lcells);
	}

	/**
	 * prevX, prevY and prevCells keep their defaults (0, 0, false) for commands read from a file.
	 */
	public SetCursor(GuiFactory gf, RandomAccessFile inOut) throws IOException {
		super(gf,11);
		x = inOut.readDouble();
		y = inOut.readDouble();
		cells = inOut.readBoolean();
	}

	void toFile(RandomAccessFile inOut) throws IOException {
		inOut.writeDouble(x);
		inOut.writeDouble(y);
		inOut.writeBoolean(cells);
	}

	public boolean testPrint(PrintContext pc, Graphics2D g2d, PageFormat pf) {
		// A null Graphics2D is passed, which print accepts because it uses only the print context.
		return print(pc,null,pf);
	}

	public boolean print(PrintContext pc, Graphics2D g2d, PageFormat pf) {
		// In cell mode one cell is the advance of "0" in the current font by the cell height, so x
		// = 10 with an advance of 6 gives pen.x = 60. This mode needs pc.font and pc.frc, which
		// SetFont sets.
		if (cells) {
			TextLayout layout = new TextLayout("0", pc.font, pc.frc);  
			float fh = getCellHeight(pc, layout);
			float fw = layout.getAdvance();
			pc.pen.x = (float)(x * fw);
			pc.pen.y = (float)(y * fh);
		} else {
			pc.pen.x = (float)x;
			pc.pen.y = (float)y;
		}
		return true;
	}
	
	public double getPrevX() {
		return prevX;
	}
	public double getPrevY() {
		return prevY;
	}
	public boolean getPrevCells() {
		return prevCells;
	}
	public static double getLastX() {
		return lastX;
	}
	public static double getLastY() {
		return lastY;
	}
	public static boolean getLastCells() {
		return lastCells;
	}
	
}
