/*
 * Ends the current print line: the pen goes back to the left origin and down one line height, and
 * the result tells whether the new line top still fits the imageable height. Only the command code
 * is stored, so toFile writes nothing and the reading constructor consumes nothing.
 */
package com.veltera.rts.print;

import com.veltera.gui.GuiFactory;

import java.awt.Graphics2D;
import java.awt.font.TextLayout;
import java.awt.print.PageFormat;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Define a Print New Line command.
 *
 */

public class PrintNewLine extends PrintCommand {

    /** Per la identificazione del file da RCS */
	final public String rcsid = "$Id: PrintNewLine.java,v 1.4 2008/02/06 11:20:52 devuser Exp $"; //$NON-NLS-1$


	public PrintNewLine(GuiFactory gf) {
		super(gf, CMD_SET_NEW_LINE);
	}
	
	public PrintNewLine(GuiFactory gf, RandomAccessFile inOut) throws IOException {
		super(gf, CMD_SET_NEW_LINE);
	}
	
	void toFile(RandomAccessFile inOut) throws IOException {
	}

	public boolean testPrint(PrintContext pc, Graphics2D g2d, PageFormat pf){
		return print(pc, null, pf);
	}

	public boolean print(PrintContext pc, Graphics2D g2d, PageFormat pf){
		pc.resetX();
		// The step is the context's fixed advancing when positive, else the height of "0" in the
		// current font.
		if (pc.advancing > 0F)
			pc.pen.y += pc.advancing;
		else
			pc.pen.y += getCellHeight(pc, new TextLayout("0", pc.font, pc.frc)); //$NON-NLS-1$
		// On false the pen has already moved down and back to the origin.
		if (gtAtTolerance(pc.pen.y, pf.getImageableHeight()))
			return false; // if not enough space
		return true;
	}


}
