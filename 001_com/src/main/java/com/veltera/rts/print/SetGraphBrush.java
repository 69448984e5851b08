/*
 * Print command of type 7 that holds a brush style and colour. It builds a GraphBrush from them
 * once, at construction. print only installs that brush as pc.graphBrush and leaves the Graphics2D
 * untouched. The spool file stores the style and the packed RGB value.
 */
package com.veltera.rts.print;

import com.veltera.gui.GuiFactory;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.io.IOException;
import java.io.RandomAccessFile;

	public class SetGraphBrush extends PrintCommand {

	public final String rcsid = "$Id: SetGraphBrush.java,v 1.1 2005/09/26 12:07:25 devteam Exp $";

	private Color color;
	private int style;
	private GraphBrush brush;
  
	public SetGraphBrush(GuiFactory gf, int style, Color color) {
		super(gf,7); // command type
		this.style = style;
		// A null colour is stored as black, so that toFile's getRGB call has a value to write.
		this.color = color != null ? color : new Color(0,0,0);
		brush = new GraphBrush(style,color);
	}

	public SetGraphBrush(GuiFactory gf, RandomAccessFile inOut) throws IOException {
		super(gf,7);
		style = inOut.readInt();
		// Color(int) ignores alpha, so the reloaded colour and its brush are opaque.
		color = new Color(inOut.readInt());
		brush = new GraphBrush(style,color);
	}

	void toFile(RandomAccessFile inOut) throws IOException {
		inOut.writeInt(style);
		inOut.writeInt(color.getRGB());
	}

	public boolean testPrint(PrintContext pc, Graphics2D g2d, PageFormat pf) {
		return print(pc,g2d,pf);
	}

	public boolean print(PrintContext pc, Graphics2D g2d, PageFormat pf) {
		// The same GraphBrush object is shared by every print and test pass of this command.
		pc.graphBrush = brush;
		return true;
	}
	
}
