package com.veltera.rts.print;

import com.veltera.gui.GuiFactory;

import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Command type 10 (form feed); it has no payload. It fails testPrint unless the pen is already at
 * the top-left corner of the page, so buildPages closes the page there; a form feed on a page
 * still empty starts no blank page.
 */
public class SetNewPage extends PrintCommand {

	public SetNewPage(GuiFactory gf) {
		super(gf, CMD_SET_NEW_PAGE);
	}

	public SetNewPage(GuiFactory gf, RandomAccessFile inOut) throws IOException {
		super(gf, CMD_SET_NEW_PAGE);
	}

	/**
	 * No payload: nothing is written and the reading constructor reads nothing, so the spool file
	 * stays in step.
	 */
	void toFile(RandomAccessFile inOut) throws IOException {
	}

	public boolean testPrint(PrintContext pc, Graphics2D g2d, PageFormat pf) {
		// The comparison is exact, so only a pen left exactly at 0,0 passes.
		return pc.pen.x == 0F && pc.pen.y == 0F;
	}

	/**
	 * Runs as the first command of its page, where there is nothing to do.
	 */
	public boolean print(PrintContext pc, Graphics2D g2d, PageFormat pf) {
		return true;
	}

}
