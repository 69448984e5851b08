/*
 * Runs print commands headless against the Graphics2D of a 1x1 image and a fully imageable 600 x
 * 800 page. One test writes every command kind into a PrintCommandList, reads them back and checks
 * their class and their effect on a PrintContext. The other tests check that page column arrays
 * are not shared between contexts, plus the rules for form feeds, cursor units, lines per page and
 * the media tray. SpoolPrinter is a static singleton, cleared after each test so settings do not
 * carry over.
 */
package com.veltera.rts.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;

import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSizeName;

import org.junit.After;
import org.junit.Test;

import com.veltera.gui.GuiFactory;
import com.veltera.gui.ScreenUtility;

/**
 * The spool file rules (every command kind reads back as written, in step) and the pagination
 * rules of form feeds and lines per page.
 */
public class PrintCommandTest {

	static {
		// The static block runs when the class loads, before the field initializers create the GUI
		// factory and the image graphics.
		System.setProperty("java.awt.headless", "true");
	}

	private final GuiFactory gf = ScreenUtility.getGuiFactory();

	private final Graphics2D g2d = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();

	/** A page of 600 x 800 points, all of it imageable. */
	private static PageFormat page() {
		Paper paper = new Paper();
		paper.setSize(600, 800);
		paper.setImageableArea(0, 0, 600, 800);
		PageFormat pf = new PageFormat();
		pf.setPaper(paper);
		return pf;
	}

	@After
	public void newSpoolPrinter() {
		// The next SpoolPrinter.get builds a new printer, so margins, lines per page and spooled
		// text from one test do not reach the next.
		SpoolPrinter.theSpoolPrinter = null;
	}

	@Test
	public void everyCommandKindReadsBackFromTheSpoolFile() {
		Font font = new Font("Monospaced", Font.PLAIN, 10);
		PrintCommand[] cmds = { new PrintString(gf, "TEXT"), new PrintBytes(gf, "BYTES".getBytes()),
				new SetFont(gf, font), new SetColor(gf, Color.red), new DrawGraph(gf, 1, 0, 0, 10, 10, false),
				new SetGraphPen(gf, GraphPen.DASH, 2.0, Color.blue), new SetGraphBrush(gf, 0, Color.green),
				new SetDataColumns(gf, new int[] { 5, 10 }),
				new SetPageColumns(gf, false, 2, 0, 1, font, 1, 'R', false), new SetPageColumns(gf),
				new SetNewPage(gf), new SetCursor(gf, 3, 4, false), new PrintNewLine(gf),
				new SetLinesPerPage(gf, 40), new PrintString(gf, "LAST") };
		PrintCommandList list = new PrintCommandList(gf, true);
		for (PrintCommand c : cmds) {
			list.addItem(c);
		}
		PrintCommand[] back = new PrintCommand[cmds.length];
		int n = 0;
		// The commands come back in the order they were added, so cmds[n] names the class each
		// must have.
		for (PrintCommand c = list.getFirst(); c != null; c = list.getNext()) {
			assertSame(cmds[n].getClass(), c.getClass());
			back[n++] = c;
		}
		assertEquals(cmds.length, n);
		assertEquals("LAST", ((PrintData) back[n - 1]).data.getText());
		list.finalize();

		// the commands read back do what the written ones do
		PrintContext pc = new PrintContext(new Point2D.Float(0, 0), font, g2d.getFontRenderContext(), Color.black);
		// back[5] is the SetGraphPen written with blue.
		back[5].print(pc, g2d, page());
		assertEquals(Color.blue, pc.graphPen.getColor());
		// Each print of this SetPageColumns adds one column, as
		// pageColumnsNeverChangeTheArrayOfAnotherContext also shows, so two prints leave two
		// columns, the second aligned 'R'.
		back[8].print(pc, g2d, page());
		back[8].print(pc, g2d, page());
		assertEquals(2, pc.pgCols.length);
		assertEquals('R', pc.pgCols[1].getAlign());
		// The SetPageColumns built without arguments clears the columns.
		back[9].print(pc, g2d, page());
		assertNull(pc.pgCols);
		// SetLinesPerPage(40) on the 800-point page gives 800 / 40 = 20 points per line.
		back[13].print(pc, g2d, page());
		assertEquals(20F, pc.advancing, 0F);
	}

	@Test
	public void pageColumnsNeverChangeTheArrayOfAnotherContext() {
		PrintContext pc = new PrintContext(new Point2D.Float(0, 0), g2d.getFont(), g2d.getFontRenderContext(), Color.black);
		new SetPageColumns(gf, false, 2, 0, 1, null, 1, 'L', false).print(pc, g2d, page());
		// The copied context still has one column after pc gets its second, so the copy does not
		// share pc's array.
		PageColumn[] pageStart = new PrintContext(pc).pgCols;
		new SetPageColumns(gf, false, 9, 0, 1, null, 1, 'L', false).print(pc, g2d, page());
		assertEquals(1, pageStart.length);
		assertEquals(2, pc.pgCols.length);
	}

	@Test
	public void formFeedBreaksThePageUnlessNothingIsOnIt() {
		SpoolPrinter sp = SpoolPrinter.get(gf);
		// The form feed in front of ONE and the one after the two new lines each give the expected
		// page count of 3: ONE, TWO, THREE.
		sp.write("\fONE\fTWO\n\n\fTHREE".toCharArray());
		sp.buildPages(g2d, page());
		assertEquals(3, sp.pages.size());
		SetNewPage ff = new SetNewPage(gf);
		PrintContext pc = new PrintContext(new Point2D.Float(0, 0), g2d.getFont(), g2d.getFontRenderContext(), Color.black);
		// testPrint answers true with the pen at the origin and false once pen.x is 10.
		assertTrue(ff.testPrint(pc, g2d, page()));
		pc.pen.x = 10;
		assertFalse(ff.testPrint(pc, g2d, page()));
	}

	@Test
	public void setCursorGivesThePreviousPositionBackInTheCallersUnit() {
		SpoolPrinter sp = SpoolPrinter.get(gf);
		sp.setMargins(1, 1, 2, 1, SpoolPrinter.MU_CENTIMETERS);
		double[] x = new double[1], y = new double[1];
		// The second call returns the first position, 3 and 4 in centimetres, unchanged by the
		// margins set above.
		sp.setCursor(3, 4, x, y, SpoolPrinter.MU_CENTIMETERS, 0);
		sp.setCursor(5, 6, x, y, SpoolPrinter.MU_CENTIMETERS, 0);
		assertEquals(3, x[0], 1e-9);
		assertEquals(4, y[0], 1e-9);
		// In absolute inches the previous position likewise comes back as given, 1 and 2.
		sp.setCursor(1, 2, x, y, SpoolPrinter.MU_INCHES_ABS, 0);
		sp.setCursor(3, 3, x, y, SpoolPrinter.MU_INCHES_ABS, 0);
		assertEquals(1, x[0], 1e-9);
		assertEquals(2, y[0], 1e-9);
	}

	@Test
	public void linesPerPageSplitsThePageIntoThatManyLines() {
		SpoolPrinter sp = SpoolPrinter.get(gf);
		// Twelve lines at five per page give pages of 5, 5 and 2 lines, hence three pages.
		sp.setLinesPerPage(5);
		for (int i = 0; i < 12; i++) {
			sp.write("LINE\n".toCharArray());
		}
		sp.buildPages(g2d, page());
		assertEquals(3, sp.pages.size());
		// the lines-per-page command and five lines of text and new line
		assertEquals(11, ((Page) sp.pages.elementAt(0)).getItemNum());
	}

	/** A paper tray chosen after a paper size (as WIN$PRINTER does) leaves that size to the job. */
	@Test
	public void aTrayKeepsThePaperSizeOfTheJob() {
		SpoolPrinter sp = SpoolPrinter.get(gf);
		// The finally block puts size and tray back even when the assertion fails.
		try {
			// 8 = A3, 1 = upper tray
			sp.setMediaSize(8);
			sp.setMediaTray(1);
			assertEquals(MediaSizeName.ISO_A3, sp.aset.get(Media.class));
		} finally {
			sp.setMediaSize(10);
			sp.setMediaTray(0);
		}
	}
}
