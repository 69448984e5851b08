/*
 * Print command of type 3 that sets the drawing colour on both the Graphics2D and the print
 * context, so later commands can read it from pc. It is stored in the spool file as one packed RGB
 * int.
 */
package com.veltera.rts.print;

import com.veltera.gui.GuiFactory;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SetColor extends PrintCommand {

	public final String rcsid = "$Id: SetColor.java,v 1.1 2005/09/26 12:07:25 devteam Exp $";

	private Color color;

	public SetColor(GuiFactory gf, Color f) {
		super(gf,3); // command type
		color = f;
	}

	public SetColor(GuiFactory gf, RandomAccessFile inOut) throws IOException {
		super(gf,3);
		// Color(int) ignores the alpha bits that getRGB wrote, so a colour read back from the file
		// is always opaque.
		color = new Color(inOut.readInt());
	}

	void toFile(RandomAccessFile inOut) throws IOException {
		inOut.writeInt(color.getRGB());
	}

	/**
	 * The test pass also draws into g2d, so g2d must be non-null here too.
	 */
	public boolean testPrint(PrintContext pc, Graphics2D g2d, PageFormat pf) {
		return print(pc,g2d,pf);
	}

	public boolean print(PrintContext pc, Graphics2D g2d, PageFormat pf) {
		g2d.setColor(color);
		pc.color = color;
		return true;
	}
}
