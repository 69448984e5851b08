/*
 * Print command of type 2 that selects a font. print sets it on the Graphics2D and records the
 * font and its FontRenderContext in the print context, which SetCursor's cell mode reads. In the
 * spool file the font is stored as an id obtained by registering it with the factory's client, and
 * it is read back by looking that id up.
 */
package com.veltera.rts.print;

import com.veltera.gui.GuiFactory;
import com.veltera.gui.client.AbstractGuiFactoryImpl;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SetFont extends PrintCommand {

	public final String rcsid = "$Id: SetFont.java,v 1.1 2005/09/26 12:07:25 devteam Exp $";

	private Font font;

	public SetFont(GuiFactory gf, Font f) {
		super(gf,2); // command type
		font = f;
	}

	public SetFont(GuiFactory gf, RandomAccessFile inOut) throws IOException {
		super(gf,2);
		int idFont = inOut.readInt();
		// The cast requires gf to be an AbstractGuiFactoryImpl, and the id must still be
		// registered with its client.
		font = (Font)((AbstractGuiFactoryImpl)gf).getClient().getId(idFont);
	}

	void toFile(RandomAccessFile inOut) throws IOException {
		int idFont;
		if (font != null) {
      // Every write registers the font with the client again to get the id to store.
      idFont = gf.getClient().setId(font);
		} else {
			idFont = -1;
		}
		inOut.writeInt(idFont);
	}

	public boolean testPrint(PrintContext pc, Graphics2D g2d, PageFormat pf) {
		return print(pc,g2d,pf);
	}

	public boolean print(PrintContext pc, Graphics2D g2d, PageFormat pf) {
		// g2d must be non-null here, so unlike SetCursor this command cannot be test-printed
		// without graphics.
		g2d.setFont(font);
		pc.font =font;
		pc.frc = g2d.getFontRenderContext();
		return true;
	}
 }
