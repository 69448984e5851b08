package com.veltera.rts.print;

import com.veltera.gui.GuiFactory;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Command type 9. With a column it adds that column after those already set; without one it
 * clears the page columns. The spool file holds a flag, then the column when there is one.
 */
public class SetPageColumns extends PrintCommand {

	private PageColumn column;

	public SetPageColumns(GuiFactory gf, boolean pComma, double start, double indent,
			double separation, Font font, int unit, char align, boolean transparency) {
		super(gf, CMD_SET_PAGE_COLUMNS);
		column = new PageColumn(gf, pComma, (float)start, (float)indent, (float)separation,
				font, unit, align, transparency);
	}

	public SetPageColumns(GuiFactory gf) {
		super(gf, CMD_SET_PAGE_COLUMNS);
	}

	public SetPageColumns(GuiFactory gf, RandomAccessFile inOut) throws IOException {
		super(gf, CMD_SET_PAGE_COLUMNS);
		// The flag says whether a column follows; without one the command clears the columns.
		if (inOut.readBoolean())
			column = new PageColumn(gf, inOut);
	}

	void toFile(RandomAccessFile inOut) throws IOException {
		inOut.writeBoolean(column != null);
		if (column != null)
			column.toFile(inOut);
	}

	public boolean testPrint(PrintContext pc, Graphics2D g2d, PageFormat pf) {
		// testPrint applies the same change, so page building sees the columns that printing will
		// use.
		return print(pc, g2d, pf);
	}

	/**
	 * Contexts share their column arrays (a page keeps the one it started with), so the array is
	 * never changed in place: a new one replaces it.
	 */
	public boolean print(PrintContext pc, Graphics2D g2d, PageFormat pf) {
		if (column == null) {
			// null, not an empty array, means no columns.
			pc.pgCols = null;
		} else {
			// Copying the n entries and appending keeps the columns in the order they were set.
			int n = pc.pgCols != null ? pc.pgCols.length : 0;
			PageColumn[] cols = new PageColumn[n + 1];
			if (n > 0)
				System.arraycopy(pc.pgCols, 0, cols, 0, n);
			cols[n] = column;
			pc.pgCols = cols;
		}
		return true;
	}

}
