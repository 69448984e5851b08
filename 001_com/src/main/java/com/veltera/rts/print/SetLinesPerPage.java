package com.veltera.rts.print;

import com.veltera.gui.GuiFactory;

import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Command type 13. A positive number of lines divides the imageable height into that many equal
 * lines (the advancing of the context); zero or less goes back to the font's line height.
 */
public class SetLinesPerPage extends PrintCommand {

	private int lines;

	public SetLinesPerPage(GuiFactory gf, int lines) {
		super(gf, CMD_SET_LINES_PER_PAGE);
		this.lines = lines;
	}

	public SetLinesPerPage(GuiFactory gf, RandomAccessFile inOut) throws IOException {
		super(gf, CMD_SET_LINES_PER_PAGE);
		lines = inOut.readInt();
	}

	void toFile(RandomAccessFile inOut) throws IOException {
		inOut.writeInt(lines);
	}

	public boolean testPrint(PrintContext pc, Graphics2D g2d, PageFormat pf) {
		return print(pc, g2d, pf);
	}

	public boolean print(PrintContext pc, Graphics2D g2d, PageFormat pf) {
		if (lines > 0)
			pc.advancing = (float)(pf.getImageableHeight() / lines);
		else
			pc.advancing = 0F;
		return true;
	}

}
