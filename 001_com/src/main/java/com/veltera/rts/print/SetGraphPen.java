package com.veltera.rts.print;

import com.veltera.gui.GuiFactory;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Command type 6; the pen is built once when the command is made or read. The spool file holds
 * the style, the width and the color as a packed RGB int.
 */
public class SetGraphPen extends PrintCommand {

	private int style;
	private double width;
	private Color color;
	private GraphPen pen;

	public SetGraphPen(GuiFactory gf, int style, double width, Color color) {
		super(gf, CMD_SET_GRAPH_PEN);
		this.style = style;
		this.width = width;
		// A null color is stored as black so toFile can write it.
		this.color = color != null ? color : new Color(0, 0, 0);
		pen = new GraphPen(style, width, this.color);
	}

	public SetGraphPen(GuiFactory gf, RandomAccessFile inOut) throws IOException {
		super(gf, CMD_SET_GRAPH_PEN);
		style = inOut.readInt();
		width = inOut.readDouble();
		// new Color(int) ignores the alpha byte, so a translucent color comes back opaque.
		color = new Color(inOut.readInt());
		pen = new GraphPen(style, width, color);
	}

	/**
	 * The order int, double, int must match the reading constructor.
	 */
	void toFile(RandomAccessFile inOut) throws IOException {
		inOut.writeInt(style);
		inOut.writeDouble(width);
		inOut.writeInt(color.getRGB());
	}

	public boolean testPrint(PrintContext pc, Graphics2D g2d, PageFormat pf) {
		return print(pc, g2d, pf);
	}

	public boolean print(PrintContext pc, Graphics2D g2d, PageFormat pf) {
		// Every page that runs this command gets the same pen object.
		pc.graphPen = pen;
		return true;
	}

}
