package com.veltera.rts.print;

import com.veltera.gui.GuiFactory;

import java.awt.Graphics2D;
import java.awt.print.PageFormat;

/**
 * Command type 13. A positive number of lines divides the imageable height into that many equal
 * lines (the advancing of the context); zero or less goes back to the font's line height. Code 13
 * is in neither switch of PrintCommand, so it is spooled through Java serialization.
 */
public class SetLinesPerPage extends PrintCommand {

	private static final long serialVersionUID = 1L;

	private int lines;

	public SetLinesPerPage(GuiFactory gf, int lines) {
		super(gf, CMD_SET_LINES_PER_PAGE);
		this.lines = lines;
	}

	public boolean testPrint(PrintContext pc, Graphics2D g2d, PageFormat pf) {
		return print(pc, g2d, pf);
	}

	public boolean print(PrintContext pc, Graphics2D g2d, PageFormat pf) {
		// For example, an imageable height of 660 and 66 lines gives an advancing of 10.
		if (lines > 0)
			pc.advancing = (float)(pf.getImageableHeight() / lines);
		else
			pc.advancing = 0F;
		return true;
	}

}
