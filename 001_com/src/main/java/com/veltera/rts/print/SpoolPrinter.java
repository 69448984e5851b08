/*
 * Collects a program's print output and sends it to a print service in one of two ways. In the
 * default way, text written to the stream is split at newline and form-feed characters into a
 * queue of print commands. Font, color, graphics, cursor, bitmap and column calls add more
 * commands to the same queue. At printAndClose the queue is laid out into pages (buildPages) and
 * drawn page by page through the Java 2D Printable callback, with an optional preview window or
 * PDF output first. In direct mode, text or bytes are spooled to a temporary file and sent to the
 * printer as they are. Printer, orientation, quality, copies, margins, paper size and tray live in
 * one request attribute set, and several of these choices also live in static fields so a fresh
 * instance picks them up again.
 */
package com.veltera.rts.print;

import com.veltera.gui.GuiFactory;
import com.veltera.gui.client.AbstractGuiFactoryImpl;
import com.veltera.gui.client.KeyboardBuffer;
import com.veltera.gui.client.LocalFontCmp;
import com.veltera.preview.Preview;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.types.CobolVar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.standard.ColorSupported;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrintQuality;

/**
 * Subclassing OutputStream lets the runtime write report text into it. Implementing Printable lets
 * a PrinterJob call print back once for each page index.
 */
public class SpoolPrinter extends OutputStream implements Printable, RuntimeErrorsNumbers{
	public final String rcsid = "$Id: SpoolPrinter.java,v 1.30 2008/11/10 15:47:29 jdoe Exp $";
	public final static float FONT_DEFAULT_HEIGHT = 12;
	public final static float FONT_DEFAULT_ADVANCE = 7;
	/**
	 * Unit codes taken by printBitmap, drawGraph, setCursor and setMargins. Inch and centimetre
	 * values are turned into points (1/72 inch), while cell and pixel values pass through
	 * unchanged. The _ABS forms are measured from the paper edge, so drawGraph and setCursor
	 * subtract the current margin from them.
	 */
	public final static int MU_DEFAULT = 0,
			MU_CELLS = 1,
			MU_INCHES = 2,
			MU_CENTIMETERS = 3,
			MU_PIXELS = 4,
			MU_CELLS_ABS = 5,
			MU_INCHES_ABS = 6,
			MU_CENTIMETERS_ABS = 7;

	/**
	 * The default margins are all zero, so replacing a zero margin with its default in setMargins
	 * leaves it at zero. DOTxCM is DOTxINCH / MARGIN_CMxINCH, that is 72 / 2.54 ≈ 28.3465 points
	 * per centimetre.
	 */
	public final static float MARGIN_TOP_DEF_CM = 0f, MARGIN_BOTTOM_DEF_CM = 0f, MARGIN_LEFT_DEF_CM = 0f, MARGIN_RIGHT_DEF_CM = 0f,
		MARGIN_CMxINCH = 2.54f,
		DOTxINCH = 72f,
		DOTxCM = 28.346457f;

	/**
	 * Orientation codes are used by setOrientation and getCurrOrientation, and quality codes by
	 * setQuality. Color codes are what getColorSupport returns, with -1 standing for unknown.
	 */
	public final static int OR_DEFAULT = 0, OR_PORTRAIT=1, OR_LANDSCAPE=2, OR_REVERSE_PORTRAIT=3, OR_REVERSE_LANDSCAPE=4;
	public final static int QU_HIGH=-1, QU_MEDIUM=-2, QU_LOW=-3, QU_DRAFT=-4;
	public final static int CO_UNKNOWN=-1, CO_MONOCHROME=0, CO_COLOR=1;

	/**
	 * The line-end and page-end characters that the non-direct write methods and writeBytes turn
	 * into new-line and new-page commands.
	 */
	static final char eolCh = '\n';
	static final char eopCh = '\f';

	/**
	 * Indexed by the tray number passed to setMediaTray. Slot 0 and the null slots have no Java
	 * tray, so setMediaTray returns false for them. getMediaTray maps a tray back to the highest
	 * index that holds it, or to 0 when none does.
	 */
	private final static MediaTray[] mediaTrays = {
		null,
		MediaTray.TOP, //      1	Upper paper tray
		MediaTray.BOTTOM, //     	2	Lower paper tray
		MediaTray.MIDDLE, //     	3	Middle paper tray
		MediaTray.MANUAL, //     	4	Manual paper tray
		MediaTray.ENVELOPE, //     	5	Envelope paper tray
		null, //     	6	ENVMANUAL
		null, //     	7	AUTO
		null, //     	8	TRACTOR
		null, //     	9	SMALLFMT
		null, //     	10	LARGEFMT
		MediaTray.LARGE_CAPACITY, //     	11	LARGECAPACITY
		MediaTray.SIDE, //     	12	CASSETTE
		MediaTray.MAIN, //     	13	FORMSOURCE
		null, //     	14	LAST
		null, //     	15	ALTERNATE
	};
	/**
	 * Indexed by the size number passed to setMediaSize, where null slots are refused. Some names
	 * appear twice (NA_LETTER at 1 and 2, ISO_A4 at 9 and 10, ISO_B4 at 33 and 42). getMediaSize
	 * searches from the end, so ISO_A4 maps back to 10 and ISO_B4 to 42.
	 */
	private final static MediaSizeName[] mediaSizes = {
		null,
		MediaSizeName.NA_LETTER, //      1	Letter 8.5 x 11 in
		MediaSizeName.NA_LETTER, //      2	Letter Small 8.5 x 11 in
		MediaSizeName.TABLOID, //  	3	Tabloid 11 x 17 in,
		MediaSizeName.LEDGER, //   4	Ledger 17 x 11   in,
		MediaSizeName.NA_LEGAL, //    	5	Legal 8.5 x 14 in,
		null, //     	6	Statement 5.5 x 8.5 in,
		MediaSizeName.EXECUTIVE, //    7	Executive 7.25 x 10.5 in,
		MediaSizeName.ISO_A3, //    8	Astronomic b A3 297 x 420 mm,
		MediaSizeName.ISO_A4, //    9	A4Small A4 210 x 297 mm,
		MediaSizeName.ISO_A4, //   10	A4 A4 210 x 297 mm,
		MediaSizeName.ISO_A5, //   11	A5 A5 148 x 210 mm,
		MediaSizeName.JIS_B4, //   12	B4 JB4 257 x 364 mm,
		MediaSizeName.JIS_B5, //   13	B5 JB5 176 x 250 mm,
		MediaSizeName.FOLIO, //  14	Foolscap 8.5 x 13 in,
		MediaSizeName.QUARTO, //   15	Quarto 8 x 10 in,
		MediaSizeName.NA_10X14_ENVELOPE, //    16	10x14 10 x 14 in,
		null, //	17	CSheet 17 x 22 in,
		null, //	18	DSheet 22 x 34 in,
		MediaSizeName.NA_NUMBER_9_ENVELOPE, //	19	Env9 3 7/8 x 8 7/8 in,
		MediaSizeName.NA_NUMBER_10_ENVELOPE, //	20	Env10 4 1/8 x 9 1/2 in,
		MediaSizeName.NA_NUMBER_11_ENVELOPE, //	21	Env11 4 1/2 x 10 3/8 in,
		MediaSizeName.NA_NUMBER_12_ENVELOPE, //	22	Env12 4 3/4 x 11 in,
		MediaSizeName.NA_NUMBER_14_ENVELOPE, //	23	Env14 5 x 11 1/2 in,
		MediaSizeName.C, //       	24	CSheet 17 x 22 in,
		MediaSizeName.D, //   	25	DSheet 22 x 34 in,
		MediaSizeName.E, //   	26	ESheet 34 x 44 in,
		null, //	27
		MediaSizeName.ISO_C5, //   	28	EnvC5 162 x 229 mm,
		MediaSizeName.ISO_C3, //   	29	EnvC3 324 x 458 mm,
		MediaSizeName.ISO_C4, //   	30	EnvC4 229 x 324 mm,
		MediaSizeName.ISO_C6, // 	31	EnvC6 114 x 162 mm,
		null, // 	32
		MediaSizeName.ISO_B4, // 	33	EnvB4 250 x 353 mm,
		MediaSizeName.ISO_B5, // 	34	EnvB5 176 x 250 mm,
		MediaSizeName.ISO_B6, // 	35	EnvB6 176 x 125 mm,
		MediaSizeName.ITALY_ENVELOPE, // 	36	EnvItaly 110 x 230 mm,
		MediaSizeName.MONARCH_ENVELOPE, // 	37	EnvMonarch 3 7/8 x 7 1/2 in,
		MediaSizeName.PERSONAL_ENVELOPE, // 	38	Envelope 3 5/8 x 6 1/2 in,
		null, // 	39
		null, // 	40
		null, // 	41
		MediaSizeName.ISO_B4, // 	42	B4,
		MediaSizeName.JAPANESE_POSTCARD, //	43	Japanese postcard 100 x 148 mm,
		MediaSizeName.NA_9X11_ENVELOPE, //    44	9 x 11 in,
		null, //	45	 – 65
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		MediaSizeName.ISO_A2, //	66	A2,
		null, //	67
		null, //	68
		MediaSizeName.JAPANESE_DOUBLE_POSTCARD, //	69	Japanese Double Postcard,
		MediaSizeName.ISO_A6, //	70	A6,
		null, //	71
	};
	/**
	 * The preview window settings are static, so they are shared by every instance and handed to
	 * each preview that opens.
	 */
	private static Rectangle previewBounds = new Rectangle();
	private static boolean previewAliasing = false;
	private static double previewScale = 100;
	/**
	 * Static, so the chosen printer survives when printAndClose drops the shared instance, and
	 * init of the next instance keeps it.
	 */
	protected static PrintService currentPrinter;
	/**
	 * The static current orientation, quality, paper size and tray are copied into the new
	 * attribute set by init, so choices made for one job carry over to the next instance.
	 */
	private static OrientationRequested currOrientation = OrientationRequested.PORTRAIT;
	private static PrintQuality currQuality = null;
	private static MediaSizeName currMediaSize = MediaSizeName.ISO_A4;
	private static MediaTray currMediaTray = null;
	private static String jobName = "Veltera job";
	/**
	 * The instance handed out by get. printAndClose sets it back to null after a non-direct job so
	 * the next get builds a new one.
	 */
	protected static SpoolPrinter theSpoolPrinter;

	/**
	 * Margins in points, written only by setMargins. They are used to shift _ABS coordinates, and
	 * setMediaSize uses them to carry the margins over to a new paper size.
	 */
	private double leftMargin = 0.0,
			topMargin = 0.0,
			rightMargin = 0.0,
			bottomMargin = 0.0;
	/**
	 * preview shows the preview window before printing, and pdf writes a PDF file instead of
	 * printing on paper. direct spools raw output to a temporary file. binary chooses whether
	 * checkTmpFile opens a byte stream or a character writer for that file.
	 */
	private boolean preview, direct, pdf, binary;
	private String fileName;
	private File tmpFile;
	/**
	 * Only one of these temporary-file streams is opened, chosen by binary in checkTmpFile.
	 * closeDirect closes it and sets both back to null after a successful send.
	 */
	private Writer out;
	private OutputStream binOut;
	/**
	 * Commands in the order they were queued. buildPages replays them in this order, so the order
	 * of calls is the order things appear on paper.
	 */
	private PrintCommandList allCommands;
	/**
	 * Pages built lazily by buildPages, each holding command indexes. null means the layout has
	 * not been done yet, and printAndClose sets it back to null after printing.
	 */
	Vector pages;
	/**
	 * Sent with every PrinterJob.print. Adding an attribute replaces any earlier value of the same
	 * category, so each setter overwrites rather than accumulates.
	 */
	PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
	/**
	 * Print services found once in init. The printer indexes used by setPrinter, getPrinterName
	 * and the other index-based methods point into this array.
	 */
	PrintService[] services;
	/**
	 * The printer current at init time. isPrinterDefault compares against it.
	 */
	protected PrintService defaultPrinter;

	/**
	 * The last font queued by setFont. getPageLayout measures with it when it is given no
	 * attributes.
	 */
	private Font currFont;

	/**
	 * Free-form attributes stored under upper-cased keys and handed to the PDF writer.
	 */
	Hashtable genericAttrs = new Hashtable();
	/**
	 * -1 means getPageLayout measures the number of rows. A value of 0 or more is a count fixed by
	 * setLinesPerPage, which getPageLayout returns as its row count instead. setPrinter and
	 * printAndClose reset it to -1.
	 */
	private int numLines = -1;
	private boolean printed;
	/**
	 * Once set, it stays set for this instance. printAndClose then skips all output but still
	 * resets the queue.
	 */
	private boolean jobCancelled;
	
	protected AbstractGuiFactoryImpl gf;
	
	/**
	 * Classes looked up by name through classForName on first use and cached in these fields
	 * afterwards.
	 */
	static Class printerUriClass;
	static Class colorSupportedClass;
	static Class orientationRequestedClass;
	static Class copiesClass;
	static Class mediaClass;
	
	/**
	 * Prints two table entries to standard output.
	 */
	public static void main(String[] argv) {
		System.out.println(mediaSizes[70]);
		System.out.println(mediaTrays[13]);
	}
	/**
	 * Creates and initialises the shared instance on the first call. Later calls return that same
	 * instance and ignore gf.
	 */
	public static SpoolPrinter get(GuiFactory gf) {
		if (theSpoolPrinter == null) {
			theSpoolPrinter = new SpoolPrinter(gf);
			theSpoolPrinter.init();
		}
		return theSpoolPrinter;
	}
	/**
	 * Each call overwrites the output mode and file name of the shared instance, even when it
	 * already existed.
	 */
	public static SpoolPrinter get(GuiFactory gf, boolean preview, boolean direct, boolean pdf, String fileName, boolean binary) {
		SpoolPrinter spoolPrinter = get(gf);
		spoolPrinter.setAttrs(preview, direct, pdf, fileName, binary);
		return spoolPrinter;
	}
	/**
	 * The factory must be an AbstractGuiFactoryImpl, because the cast fails with a
	 * ClassCastException for any other GuiFactory.
	 */
	protected SpoolPrinter(GuiFactory gf) {
		this.gf = (AbstractGuiFactoryImpl)gf;
		allCommands = new PrintCommandList(gf);
	}
	protected void setAttrs(boolean preview, boolean direct, boolean pdf, String fileName, boolean binary) {
		this.preview = preview;
		this.direct = direct;
		this.pdf = pdf;
		this.binary = binary;
		// A null or empty name falls back to the default PDF file name, so the preview and PDF
		// paths always have a file name.
		if (fileName == null || fileName.length() == 0) {
			this.fileName = "velteraPrint.pdf";
		} else {
			this.fileName = fileName;
		}
	}
	/**
	 * Seeds the attribute set from the static current values. The printer is looked up only when
	 * no earlier instance chose one, so an earlier choice is kept.
	 */
	protected void init() {
		aset.add(currOrientation);
		aset.add(new Copies(1));
		aset.add(new JobName(jobName, null));
		aset.add(currMediaSize);
		setMargins(0, 0, 0, 0, MU_CENTIMETERS);
		if (currQuality != null) {
			aset.add(currQuality);
		}
        // Printers added to the system after this call are not seen by this instance.
        services = PrintServiceLookup.lookupPrintServices(null, null);
		if (currentPrinter == null) {
			currentPrinter = PrintServiceLookup.lookupDefaultPrintService();
		}
		defaultPrinter = currentPrinter;
	}
	/**
	 * Has no effect in either mode. Direct output is flushed through flushDirect instead.
	 */
	public void flush() {
	}
	/**
	 * Any IOException returned by printAndClose is dropped here.
	 */
	public void close() {
		printAndClose();
	}
	/**
	 * Direct mode sends the temporary file as it is. Otherwise the queue is printed through a
	 * PrinterJob, and failures come back as the return value instead of being thrown.
	 */
	public IOException printAndClose() {
		IOException result = null;
		numLines = -1;
		if (direct) {
			closeDirect();
		} else {
			try {
				PrinterJob pj = PrinterJob.getPrinterJob();
				pj.setPrintable(this);
				// With no print service a preview or a PDF still goes on; a print to paper then
				// fails with "No print service found".
				if (currentPrinter != null) {
					pj.setPrintService(currentPrinter);
				}
				Preview p = null;
				// printPreview runs only when preview is set, so p stays null without a preview.
				// With a preview, its isDoPrint answer decides whether anything is output. Then
				// the pdf flag wins, then the preview's PDF choice, and printing on paper comes
				// last.
				if (!jobCancelled && (!preview || (p=printPreview()).isDoPrint())) {
					if (pdf) {
						printPDF();
					} else if (p != null && p.isDoPdf())  {
						printPDF(p.getFilename());
					} else {
						pj.print(aset);
					}
				}
				// These resets run only when no exception was thrown above. Afterwards the next
				// get builds a fresh instance: instance state such as margins and jobCancelled
				// starts over, while static choices remain.
				theSpoolPrinter = null;
				printed = true;
				pages = null;
				allCommands.finalize();
				allCommands = new PrintCommandList(gf);
			} catch(PrinterException ex) {
				// A PrinterException is turned into an IOException carrying its text and returned
				// rather than thrown.
				result = new IOException("" + ex);
			} catch (IOException ex) {
				result = ex;
			}
	  	}
		return result;
	}
	/**
	 * Appends to the queue. The position in the queue is the position at which buildPages replays
	 * the command.
	 */
	protected void addCommand(PrintCommand cmd) {
		allCommands.addItem(cmd);
	}
	private void newLine() {
		addCommand(new PrintNewLine(gf));
		
	}
	private void newPage() {
		addCommand(new SetNewPage(gf));
		
	}
	/**
	 * In non-direct mode each byte is cast straight to a char with no charset decoding. writeBytes
	 * keeps the raw bytes in PrintBytes commands instead.
	 */
	public void write(byte[] b, int off, int len) {
		if (direct) {
			writeDirect(b, off, len);
		} else {
			char[] c = new char[len];
			for (int i = 0; i < len; i++) {
				c[i] = (char)b[off + i];
			}
			write(c, 0, len);
		}
	}
	/**
	 * In direct mode the byte goes to the binary stream.
	 */
	public void write(byte b) {
		if (direct) {
			writeDirect(b);
		} else {
			write(new byte[] {b}, 0, 1);
		}
	}
	/**
	 * In direct mode the value goes to the character writer, not the byte stream, even though it
	 * comes through the OutputStream interface.
	 */
	public void write(int ch) {
	  	if (direct) {
			writeDirect(ch);
		} else {
			write(new char[] {(char)ch}, 0, 1);
	  	}
	}
	public void write(byte[] b) {
		if (direct) {
			writeDirect(b);
		} else {
			write(b, 0, b.length);
		}
	}
	public void write(char[] b) {
	  	if (direct) {
			writeDirect(b);
		} else {
			write(b, 0, b.length);
	  	}
	}
	/**
	 * Text waiting in the buffer is queued before each control character, so the order is kept.
	 * Example: "AB\nC\f" becomes PrintString "AB", new line, PrintString "C", new page. Text after
	 * the last control character is still queued, without a new line. Two newlines in a row give
	 * an empty line with no string command.
	 */
	public void write(char[] b, int off, int len) {
		if (direct) {
			writeDirect(b, off, len);
		} else {
			StringBuffer buf = new StringBuffer();
			for (int end = off + len; off < end; off++) {
				switch (b[off]) {
					case eolCh:
						if (buf.length() > 0) {
							addCommand(new PrintString(gf, buf.toString()));
							buf = new StringBuffer();
						}
						newLine();
						break;
					case eopCh:
						if (buf.length() > 0) {
							addCommand(new PrintString(gf, buf.toString()));
							buf = new StringBuffer();
						}
						newPage();
						break;
					default:
						buf.append(b[off]);
						break;
				}
			}
			if (buf.length() > 0) {
				addCommand(new PrintString(gf, buf.toString()));
			}
		}
	}
	public void writeBytes(byte[] b) throws IOException {
		writeBytes(b, 0, b.length);
	}
	/**
	 * Direct mode decodes the bytes with CobolVar.encoding and writes the characters to the
	 * writer. Otherwise the split matches the char version (bytes 10 and 12 mark line and page
	 * ends), but the raw bytes are kept in PrintBytes commands.
	 */
	public void writeBytes(byte[] b, int off, int len) throws IOException {
		if (direct) {
			char[] chars = new String(b, off, len, CobolVar.encoding).toCharArray();
			writeDirect(chars, 0, chars.length);
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			for (int end = off + len; off < end; off++) {
				switch (b[off]) {
					case eolCh:
						if (baos.size() > 0) {
							addCommand(new PrintBytes(gf, baos.toByteArray()));
							baos.close();
							baos = new ByteArrayOutputStream();
						}
						newLine();
						break;
					case eopCh:
						if (baos.size() > 0) {
							addCommand(new PrintBytes(gf, baos.toByteArray()));
							baos.close();
							baos = new ByteArrayOutputStream();
						}
						newPage();
						break;
					default:
						baos.write(b[off]);
						break;
				}
			}
			if (baos.size() > 0) {
				addCommand(new PrintBytes(gf, baos.toByteArray()));
			}
			baos.close();
		}
	}

	/**
	 * The keyboard buffer is switched off while the modal print dialog is open and switched back
	 * on after it closes. ServiceUI updates aset in place with the user's choices. A cancelled
	 * dialog returns null, so the method returns false and the current printer stays as it was.
	 */
	public boolean setup() {
		KeyboardBuffer.setBufferOff();
		boolean result = false;
		PrintService ps =
			ServiceUI.printDialog(null, 0, 0, services,
					currentPrinter, null, aset);
		KeyboardBuffer.setBufferOn();
	  	if (ps != null) {
			currentPrinter = ps;
			result = true;
	  	} else {
			result = false;
	  	}
		return result;
	}
	public int getNoPrinters() {
		if (services != null) {
			return services.length;
		} else {
			return 0;
		}
	}
	/**
	 * Returns -1 when the current printer is not among the services found at init.
	 */
	public int getCurrPrinter() {
	  	PrintService s = currentPrinter;
	  	for (int i = 0; i < services.length; i++) {
			if (services[i].equals(s)) {
		  		return i;
			}
	  	}
	  	return -1;
	}
	/**
	 * Looks for an exact, case-sensitive name match and returns the first one found, or -1.
	 */
	public int getPrinterNumber(String s) {
		for (int i = 0; i < services.length; i++) {
			if (services[i].getName().equals(s)) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * Resetting numLines makes the next getPageLayout measure the page of the newly chosen
	 * printer.
	 */
	public boolean setPrinter(int nr) {
		if (nr < 0 || nr >= services.length) {
			return false;
		} else {
			currentPrinter = services[nr];
			numLines = -1;
			return true;
		}
	}
	/**
	 * An unknown name gives -1, which setPrinter refuses, so the result is false.
	 */
	public boolean setPrinter(String s) {
		return setPrinter(getPrinterNumber(s));
	}
	/**
	 * The choice is also stored in the static field, so later instances inherit it. OR_DEFAULT and
	 * unknown codes change nothing.
	 */
	public void setOrientation(int or) {
		switch(or) {
			case OR_PORTRAIT:
				aset.add(currOrientation = OrientationRequested.PORTRAIT);
				break;
			case OR_LANDSCAPE:
				aset.add(currOrientation = OrientationRequested.LANDSCAPE);
				break;
			case OR_REVERSE_PORTRAIT:
				aset.add(currOrientation =
					OrientationRequested.REVERSE_PORTRAIT);
				break;
			case OR_REVERSE_LANDSCAPE:
				aset.add(currOrientation =
					OrientationRequested.REVERSE_LANDSCAPE);
				break;
		}
	}
	/**
	 * QU_LOW and QU_DRAFT both map to DRAFT. Any other value leaves the quality unchanged.
	 */
	public void setQuality(int qu) {
		switch(qu) { 	
		case QU_HIGH:
			aset.add(currQuality = PrintQuality.HIGH);
			break;
		case QU_MEDIUM:
			aset.add(currQuality = PrintQuality.NORMAL);
			break;
		case QU_LOW:
		case QU_DRAFT:
			aset.add(currQuality = PrintQuality.DRAFT);
			break;
		}
	}
	/**
	 * Returns an empty string for an index outside the service list.
	 */
	public String getPrinterName(int idx) {
		if(idx < 0 || services == null || idx >= services.length) {
			return "";
		}
        return services[idx].getName();
    }
    /**
     * Returns the text of the printer's URI attribute, or an empty string when the index is
     * invalid or the service reports no URI.
     */
    public String getPrinterURI(int idx) {
		PrintServiceAttribute attr;
		if(idx < 0 || services == null || idx >= services.length) {
			return "";
		} else if ((attr = services[idx].
				getAttribute(printerUriClass == null
				? printerUriClass = classForName("javax.print.attribute.standard.PrinterURI")
				: printerUriClass)) != null) {
				return attr.toString();
		} else {
			return "";
		}
    }
	/**
	 * Returns -1 when the index is invalid or the service reports no color support. Any reported
	 * value other than SUPPORTED counts as monochrome.
	 */
	public int getColorSupport(int idx) {
		PrintServiceAttribute attr;
		if(idx < 0 || services == null || idx >= services.length) {
			return -1;
		} else if ((attr = services[idx]
		        .getAttribute(colorSupportedClass == null
					? colorSupportedClass = classForName("javax.print.attribute.standard.ColorSupported")
					: colorSupportedClass)) != null) {
			if (attr == ColorSupported.SUPPORTED) {
				return CO_COLOR;
			} else {
				return CO_MONOCHROME;
			}
		} else {
			return -1;
		}
	}
	/**
	 * Reads the attribute set rather than the static field, so an orientation picked in the setup
	 * dialog is returned. It is also copied into the static field for later instances.
	 */
	public int getCurrOrientation() {
		currOrientation = (OrientationRequested)
				aset.get(orientationRequestedClass == null
						? orientationRequestedClass = classForName("javax.print.attribute.standard.OrientationRequested")
						: orientationRequestedClass);
		if (currOrientation != null) {
			if (currOrientation == OrientationRequested.PORTRAIT) {
				return OR_PORTRAIT;
			} else
			if (currOrientation == OrientationRequested.LANDSCAPE) {
				return OR_LANDSCAPE;
			} else
			if (currOrientation == OrientationRequested.REVERSE_PORTRAIT) {
				return OR_REVERSE_PORTRAIT;
			} else
			if (currOrientation == OrientationRequested.REVERSE_LANDSCAPE) {
				return OR_REVERSE_LANDSCAPE;
			} else {
				return OR_DEFAULT;
			}
		} else {
			return OR_DEFAULT;
		}
	}
	/**
	 * Returns 0 only when no Copies attribute is present. init always adds one copy.
	 */
	public int getCurrCopies() {
		Copies c = (Copies)
			aset.get(copiesClass == null
					? copiesClass = classForName("javax.print.attribute.standard.Copies")
				    : copiesClass);
		if(c != null) {
			return (c).getValue();
		} else {
			return 0;
		}
	}
	/**
	 * Copies refuses values below 1 with an IllegalArgumentException.
	 */
	public void setCurrCopies(int n) {
		aset.add(new Copies(n));
	}
	/**
	 * Any exception, such as a null default printer or an index out of range, gives false.
	 */
	public boolean isPrinterDefault(int idx) {
		boolean result;
		try {
			result = defaultPrinter.equals(services[idx]);
		} catch(Exception e) {
			result = false;
		}
		return result;
	}
	protected Font getFont(Map attrs) {
		return new Font(attrs);
	}
	/**
	 * Looks the font up among the client's components by id. Returns null when the id is not
	 * found.
	 */
	protected Font getFont(int fontId) {
		LocalFontCmp lfcmp = (LocalFontCmp)gf.getClient().getId(fontId);
		if (lfcmp != null) {
			return lfcmp.getFont();
		} else {
			return null;
		}
	}

	/**
	 * Remembers the font for getPageLayout and queues it, so the change takes effect at this point
	 * in the output.
	 */
	public void setFont(Map attrs) {
		addCommand(new SetFont(gf, currFont = getFont(attrs)));
	}
	public void setFont(int fontId) {
		addCommand(new SetFont(gf, currFont = getFont(fontId)));
	}
	public void setColor(int red, int green, int blue) {
		addCommand(new SetColor(gf, new Color(red, green, blue)));
	}
	/**
	 * A value of 0 means fit to the page: numLines is cleared first so getPageLayout measures
	 * instead of echoing the old value. The row count measured by that call is then queued as
	 * lines.
	 */
	public void setLinesPerPage(int lines) {
    	if (lines == 0) {
			numLines = -1;
			lines = getPageLayout(null).y;
    	} else {
    		// An explicit count is also remembered, so getPageLayout returns it as the row count.
    		numLines = lines;
    	}
    	addCommand(new SetLinesPerPage(gf, lines));
    }
	/**
	 * An image id of 0 queues nothing. Inches and centimetres become points, for example 2 cm
	 * becomes 2 × 28.3465 ≈ 56.69. Cell values are flagged as cells and left unconverted.
	 * Unsupported types print a warning, but the command is still queued with the values
	 * unchanged.
	 */
	public void printBitmap(int imageId, double row, double col, int locType, double height, double width, int sizeType) {
	  	if (imageId != 0) {
			boolean locCells = false;
			boolean sizeCells = false;
			switch (locType) {
				case MU_CELLS:
					locCells = true;
			  		break;
				case MU_INCHES:
					row = row * DOTxINCH;
					col = col * DOTxINCH;
			  		break;
				case MU_CENTIMETERS:
					row = row * DOTxCM;
					col = col * DOTxCM;
			  		break;
				case MU_PIXELS:
			  		break;
				default:
					System.err.println("printBitmap:Type " + locType + " not supported!");
			}
			switch (sizeType) {
				case MU_CELLS:
					sizeCells = true;
			  		break;
				case MU_INCHES:
					width = width * DOTxINCH;
					height = height * DOTxINCH;
			  		break;
				case MU_CENTIMETERS:
					width = width * DOTxCM;
					height = height * DOTxCM;
			  		break;
				case MU_PIXELS:
			  		break;
				// A warning is printed only when both sizes are non-zero, so a 0 × 0 size of any
				// type is queued silently.
				default:
					if (width != 0 && height != 0) {
						System.err.println("printBitmap:Type " + sizeType + " not supported!");
					}
			}
			
			addCommand(new PrintBitmap(gf, allCommands.locHandles, imageId, row, col, locCells, height, width, sizeCells));
		}
    }
	/**
	 * Converts the coordinates to points, relative to the margins for the _ABS types. Example:
	 * MU_CENTIMETERS_ABS with a 1 cm left margin (28.3465 points) turns x = 3 into 3 × 28.3465 −
	 * 28.3465 ≈ 56.69. Cell values are passed through with a cells flag.
	 */
	public void drawGraph(int shape, double startX, double startY, double stopX, double stopY, int type) {
		boolean cells = false;
		switch (type) {
			case MU_CELLS:
				cells = true;
				break;
			case MU_INCHES:
				startX = startX * DOTxINCH;
				startY = startY * DOTxINCH;
				stopX = stopX * DOTxINCH;
				stopY = stopY * DOTxINCH;
				break;
			case MU_CENTIMETERS:
				startX = startX * DOTxCM;
				startY = startY * DOTxCM;
				stopX = stopX * DOTxCM;
				stopY = stopY * DOTxCM;
				break;
			case MU_PIXELS:
				break;
			case MU_INCHES_ABS:
				startX = startX * DOTxINCH - leftMargin;
				startY = startY * DOTxINCH - topMargin;
				stopX = stopX * DOTxINCH - leftMargin;
				stopY = stopY * DOTxINCH - topMargin;
				break;
			case MU_CENTIMETERS_ABS:
				startX = startX * DOTxCM - leftMargin;
				startY = startY * DOTxCM - topMargin;
				stopX = stopX * DOTxCM - leftMargin;
				stopY = stopY * DOTxCM - topMargin;
				break;
			default:
				System.err.println("drawGraph:Type " + type + " not supported!");
		}
		addCommand(new DrawGraph(gf, shape, startX, startY, stopX, stopY, cells));
	}
	/**
	 * stopX and stopY are one-element arrays that receive the previous cursor position. Shape 0
	 * queues a move and reports the position held just before it. Any other shape only reads the
	 * last position and queues nothing.
	 */
	public void setCursor(double startX, double startY, double[] stopX, double[] stopY, int type, int shape) {
		boolean cells = false;
		switch (type) {
			case MU_CELLS:
				cells = true;
				break;
			case MU_INCHES:
				startX = startX * DOTxINCH;
				startY = startY * DOTxINCH;
				break;
			case MU_CENTIMETERS:
				startX = startX * DOTxCM;
				startY = startY * DOTxCM;
				break;
			case MU_PIXELS:
				break;
			case MU_INCHES_ABS:
				startX = startX * DOTxINCH - leftMargin;
				startY = startY * DOTxINCH - topMargin;
				break;
			case MU_CENTIMETERS_ABS:
				startX = startX * DOTxCM - leftMargin;
				startY = startY * DOTxCM - topMargin;
				break;
			default:
				System.err.println("setCursor:Type " + type + " not supported!");
		}
		boolean prevCells;
		if (shape == 0) {
			SetCursor cmd;
			addCommand(cmd = new SetCursor(gf, startX, startY, cells));
			stopX[0] = cmd.getPrevX();
			stopY[0] = cmd.getPrevY();
			prevCells = cmd.getPrevCells();
		} else {
			stopX[0] = SetCursor.getLastX();
			stopY[0] = SetCursor.getLastY();
			prevCells = SetCursor.getLastCells();
		}
		// The back-conversion branches mirror the forward ones.
		if (!(cells | prevCells)) {
			switch (type) {
				case MU_CELLS:
					cells = true;
					break;
				case MU_INCHES:
					stopX[0] = stopX[0] / DOTxINCH;
					stopY[0] = stopY[0] / DOTxINCH;
					break;
				case MU_CENTIMETERS:
					stopX[0] = stopX[0] / DOTxCM;
					stopY[0] = stopY[0] / DOTxCM;
					break;
				case MU_PIXELS:
					break;
				case MU_INCHES_ABS:
					stopX[0] = (stopX[0] + this.leftMargin) / DOTxINCH;
					stopY[0] = (stopY[0] + this.topMargin) / DOTxINCH;
					break;
				case MU_CENTIMETERS_ABS:
					stopX[0] = (stopX[0] + this.leftMargin) / DOTxCM;
					stopY[0] = (stopY[0] + this.topMargin) / DOTxCM;
					break;
				default:
					System.err.println("setCursor2:Type " + type + " not supported!");
			}
		}
	}
	public void setGraphPen(int style, double width, Color color) {
		addCommand(new SetGraphPen(gf, style, width, color));
	}
	public void setGraphBrush(int style, Color color) {
		addCommand(new SetGraphBrush(gf, style, color));
	}
	public void setDataColumns(int[] cols) {
		addCommand(new SetDataColumns(gf, cols));
	}
	/**
	 * The font id is resolved now, so an unknown id queues a null font.
	 */
	public void setPageColumn(boolean pComma, double start, double indent, double separation, int fontId, int unit, char align, boolean transparency) {
		addCommand(new SetPageColumns(gf, pComma, start, indent, separation, getFont(fontId), unit, align, transparency));
	}
	/**
	 * Queues a column command with no settings.
	 */
	public void clearPageColumn() {
		addCommand(new SetPageColumns(gf));
	}
	/**
	 * Measures the page by running a throwaway job whose Printable cancels itself on its first
	 * call. x is the number of columns and y the number of rows that fit. A print failure is
	 * swallowed and leaves 0,0. A fixed line count from setLinesPerPage replaces y.
	 */
	public Point getPageLayout(Map attrs) {
		final Font font = attrs != null ? getFont(attrs) : currFont;
		final PrinterJob pj = PrinterJob.getPrinterJob();
		class Dummy implements Printable {
			Point result = new Point();
			public int print(Graphics g, PageFormat pf, int pageIndex) {
				Graphics2D g2d = (Graphics2D)g;
				FontRenderContext frc = g2d.getFontRenderContext();
				// The digit "0" in the font is the measuring cell. Example: an imageable height of
				// 720 points with a 12-point line gives 60 rows, and a width of 540 with a 7.2
				// advance gives 75 columns.
				TextLayout layout = new TextLayout("0", font == null ? g2d.getFont() : font, frc);
				float height = layout.getAscent() + layout.getDescent() + layout.getLeading();
				float width = layout.getAdvance();
				result.y = (int)(pf.getImageableHeight() / height);
				result.x = (int)(pf.getImageableWidth() / width);
				pj.cancel();
				// Returning NO_SUCH_PAGE ends the job after this single measuring call.
				return NO_SUCH_PAGE;
			}
		 }
		Dummy d = new Dummy();
		pj.setPrintable(d);
		try {
			pj.setPrintService(currentPrinter);
			pj.print(aset);
		} catch (PrinterException ex) {}
		if (numLines < 0) {
			return d.result;
		} else {
			d.result.y = numLines;
			return d.result;
		}
	}

	/**
	 * Stores the margins as a printable area in aset and as points in the fields. Example: A4 (210
	 * × 297 mm) with 1 cm on each side gives an area at 10,10 mm of 190 × 277 mm, and leftMargin ≈
	 * 28.35. MediaPrintableArea throws an IllegalArgumentException when the margins leave no width
	 * or height.
	 */
	public void setMargins(double top, double bottom, double left, double right, int type) {
		if (currMediaSize == null) {
			System.err.println("MediaSizeName missing!");
			return;
		}
		MediaSize size = MediaSize.getMediaSizeForName(currMediaSize);
		if (size == null) {
			System.err.println("MediaSize missing!");
			return;
		}
		MediaPrintableArea mpa = null;
		switch(type) {
			// MU_DEFAULT resets all margins to zero in centimetres.
			case MU_DEFAULT: 
				setMargins(0, 0, 0, 0, MU_CENTIMETERS);
				break;
			case MU_INCHES: 
				if (top == 0) top = MARGIN_TOP_DEF_CM;
				if (bottom == 0) bottom = MARGIN_BOTTOM_DEF_CM;
				if (left == 0) left = MARGIN_LEFT_DEF_CM;
				if (right == 0) right = MARGIN_RIGHT_DEF_CM;
				mpa = new MediaPrintableArea(
					(float)left,
					(float)top,
					(float)(size.getX(MediaSize.INCH) - left - right),
					(float)(size.getY(MediaSize.INCH) - top - bottom),
					MediaSize.INCH);
				leftMargin = left * DOTxINCH;
				topMargin = top * DOTxINCH;
				rightMargin = right * DOTxINCH;
				bottomMargin = bottom * DOTxINCH;
				break;
			case MU_CENTIMETERS: 
				if (top == 0) top = MARGIN_TOP_DEF_CM;
				if (bottom == 0) bottom = MARGIN_BOTTOM_DEF_CM;
				if (left == 0) left = MARGIN_LEFT_DEF_CM;
				if (right == 0) right = MARGIN_RIGHT_DEF_CM;
				mpa = new MediaPrintableArea(
					(float)(10 * left),
					(float)(10 * top),
					(float)(size.getX(MediaSize.MM) - 10 * (left + right)),
					(float)(size.getY(MediaSize.MM) - 10 * (top + bottom)),
					MediaSize.MM);
				leftMargin = left * DOTxCM;
				topMargin = top * DOTxCM;
				rightMargin = right * DOTxCM;
				bottomMargin = bottom * DOTxCM;
				break;
			// Other unit types leave both the attribute set and the margin fields unchanged.
			default:
				System.err.println("setMargins:Type " + type + " not supported!");
		}
		if (mpa != null) {
			aset.add(mpa);
		}
	}
	/**
	 * null or blank names are ignored and others are trimmed. The name is kept in a static field,
	 * so later instances reuse it.
	 */
	public void setJobName(String s) {
		String jn;
		if (s != null && (jn = s.trim()).length() > 0) {
			aset.add(new JobName(jobName = jn, null));
		}
	}
	public String getJobName() {
	  	return jobName;
	}
	/**
	 * The current margins, converted from points to inches, are applied again to the new paper, so
	 * the printable area follows the size. Example: 28.35 points becomes 0.3937 inches. Index 0,
	 * an index out of range, or an empty slot change nothing and return false.
	 */
	public boolean setMediaSize(int n) {
		if (n > 0 && n < mediaSizes.length && mediaSizes[n] != null) {
			currMediaSize = mediaSizes[n];
			aset.add(currMediaSize);
			setMargins(topMargin / DOTxINCH,
				bottomMargin / DOTxINCH,
				leftMargin / DOTxINCH,
				rightMargin / DOTxINCH,
				MU_INCHES);
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Compares by identity, searching from the last index down. It stops at 1, so 0 means the size
	 * was not found. Duplicated names give their highest index.
	 */
	public int getMediaSize(MediaSizeName s) {
		int result = mediaSizes.length - 1;
		for (; result > 0 && s != mediaSizes[result]; result--);
		return result;
	}
	public int getMediaTray(MediaTray t) {
		int result = mediaTrays.length - 1;
		for (; result > 0 && t != mediaTrays[result]; result--);
		return result;
	}
	/**
	 * Returns null for an unknown printer or when the service lists no media. Otherwise row 0
	 * holds size numbers and row 1 tray numbers, in the service's order. Media the tables do not
	 * map give 0, and other media kinds are skipped.
	 */
	public int[][] getMedia4Printer(String prnName) {
		int prnNum = getPrinterNumber(prnName);
		int[][] result = (int[][])null;
		if (prnNum >= 0) {
			Object[] media = (Object[])services[prnNum].getSupportedAttributeValues(
					mediaClass == null
						? mediaClass = classForName("javax.print.attribute.standard.Media")
						: mediaClass, null, null);
			if (media != null) {
				Vector size = new Vector();
				Vector tray = new Vector();
				for (int j = 0; j < media.length; j++) {
					if (media[j] instanceof MediaSizeName) {
						size.add(media[j]);
					} else
					if (media[j] instanceof MediaTray) {
						tray.add(media[j]);
					}
				}
				result = new int[2][];
				result[0] = new int[size.size()];
				result[1] = new int[tray.size()];
				for (int j = size.size() - 1; j >= 0; j--) {
					result[0][j] = getMediaSize((MediaSizeName)size.elementAt(j));
				}
				for (int j = tray.size() - 1; j >= 0; j--) {
					result[1][j] = getMediaTray((MediaTray)tray.elementAt(j));
				}
			}
		}
		return result;
	}
	/**
	 * A tray shares one attribute category (Media) with the paper size, so a previous tray gives
	 * its place back to the paper size first, and a tray takes the size's place only where the
	 * size is the printer's default, as the print dialog does. An index with no mapped tray clears
	 * the tray and returns false.
	 */
	public boolean setMediaTray(int n) {
		if (aset.containsValue(currMediaTray)) {
			aset.add(currMediaSize);
		}
		if (n > 0 && n < mediaTrays.length) {
			currMediaTray = mediaTrays[n];
		} else {
			currMediaTray = null;
		}
		if (currMediaTray == null) {
			return false;
		} else {
			if (currentPrinter != null && currMediaSize.equals(currentPrinter.getDefaultAttributeValue(
					mediaClass == null
						? mediaClass = classForName("javax.print.attribute.standard.Media")
						: mediaClass))) {
				aset.add(currMediaTray);
			}
			return true;
		}
	}
	/**
	 * Keys are upper-cased, so keys that differ only in case overwrite each other.
	 */
	public void setAttribute(String key, String value) {
		genericAttrs.put(key.toUpperCase(), value);
	}
	public boolean hasPrinted() {
		return printed;
	}
	/**
	 * Makes the next printAndClose skip all output for this instance.
	 */
	public void cancelJob() {
		jobCancelled = true;
	}
	/**
	 * Replays each queued command through testPrint against one running context. A command that
	 * reports it does not fit closes the current page and resets the pen to the top left. It is
	 * then replayed on a new page and added there whatever the second result, so the loop cannot
	 * stall. The same context carries on, with only its pen moved back.
	 */
	public void buildPages(Graphics2D g2d, PageFormat pf) {
		PrintContext pc = new PrintContext(
			new Point2D.Float(0, 0),
			g2d.getFont(),
			g2d.getFontRenderContext(),
			new Color(0, 0, 0)
		);
		Page page = new Page(pc, allCommands);
		pages = new Vector();
		// Pages hold command indexes. cur is the index of the command now being processed, taken
		// from getNextIdx after each step.
		long cur = 0;
		for (PrintCommand cmd = allCommands.getFirst(); cmd != null; cmd = allCommands.getNext()) {
			if (cmd.testPrint(pc, g2d, pf)) {
				page.addItem(cur);
			} else {
				pages.addElement(page);
				pc.pen = new Point2D.Float(0, 0);
				page = new Page(pc, allCommands);
				cmd.testPrint(pc, g2d, pf);
				page.addItem(cur);
			}
			cur = allCommands.getNextIdx();
		}
		// A page with no commands at the end is not kept, so an empty queue gives no pages.
		if (page.getItemNum() > 0) {
			pages.addElement(page);
		}
	}
	/**
	 * Called by PrinterJob with page indexes from 0 upwards. The origin moves to the imageable
	 * area, so commands draw relative to the margins. Pages are built on the first call with this
	 * job's graphics and page format.
	 */
	public int print(Graphics g, PageFormat pf, int pageIndex) {
	  	try {
			Graphics2D g2d = (Graphics2D)g;
			g2d.translate(pf.getImageableX(), pf.getImageableY());
			if (pages == null) {
			  	buildPages(g2d, pf);
			}
			Page pg = null;
			try {
				// Vector.elementAt throws for an index past the end. Catching that turns it into
				// NO_SUCH_PAGE, which ends the job.
				pg = (Page)pages.elementAt(pageIndex);
			} catch (ArrayIndexOutOfBoundsException e) {}
			if (pg == null) {
				return NO_SUCH_PAGE;
			}
			pg.print(g2d, pf);
			return PAGE_EXISTS;
		} catch (RuntimeException e) {
		  	e.printStackTrace();
		  	throw e;
		}
	}
	/**
	 * Builds pages and captures the page format through a cancelled dummy job, the same way
	 * getPageLayout does, then opens the preview window. If the dummy print never runs (no print
	 * service), the page format comes from the request attributes instead.
	 */
	private Preview printPreview() {
		final PrinterJob pj = PrinterJob.getPrinterJob();
		class Dummy implements Printable {
			PageFormat pageFormat;
			public int print(Graphics g, PageFormat pf, int pageIndex) {
				if (pages == null) {
				  	buildPages((Graphics2D)g, pf);
				}
				pageFormat = (PageFormat)pf.clone();
				pj.cancel();
				return NO_SUCH_PAGE;
			}
		 }
		Dummy d = new Dummy();
		pj.setPrintable(d);
		try {
			pj.setPrintService(currentPrinter);
			pj.print(aset);
		} catch (PrinterException ex) {}
		pj.setPrintable(this);
		if (d.pageFormat == null) {
			d.pageFormat = noServicePageFormat();
		}
		// The keyboard buffer is off while the preview window is open. The page count and the
		// static window settings are handed to it.
		KeyboardBuffer.setBufferOff();
		Preview p = Preview.preview(this, d.pageFormat, pages.size(), fileName, previewBounds, previewAliasing, previewScale);
		KeyboardBuffer.setBufferOn();
		return p;
  	}
	/**
	 * The page format of the request attributes, for when no print service runs the dummy job
	 * (a machine without printers): the paper is the media size, the imageable area the margins.
	 * The pages are then laid out on an image's graphics.
	 */
	private PageFormat noServicePageFormat() {
		MediaSize ms = MediaSize.getMediaSizeForName(currMediaSize);
		MediaPrintableArea mpa = (MediaPrintableArea)aset.get(MediaPrintableArea.class);
		Paper paper = new Paper();
		// Converts the paper to points. Example: A4 is about 8.27 × 11.69 inches, which gives
		// about 595.3 × 841.9 points.
		paper.setSize(ms.getX(MediaSize.INCH) * DOTxINCH, ms.getY(MediaSize.INCH) * DOTxINCH);
		paper.setImageableArea(mpa.getX(MediaPrintableArea.INCH) * DOTxINCH,
			mpa.getY(MediaPrintableArea.INCH) * DOTxINCH,
			mpa.getWidth(MediaPrintableArea.INCH) * DOTxINCH,
			mpa.getHeight(MediaPrintableArea.INCH) * DOTxINCH);
		PageFormat pf = new PageFormat();
		pf.setPaper(paper);
		// Only LANDSCAPE is carried over. Every other orientation leaves the page format in
		// portrait.
		if (OrientationRequested.LANDSCAPE.equals(aset.get(OrientationRequested.class))) {
			pf.setOrientation(PageFormat.LANDSCAPE);
		}
		if (pages == null) {
			// A 1 × 1 image supplies a Graphics2D to measure text with when there is no printer.
			buildPages(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics(), pf);
		}
		return pf;
	}
	/**
	 * Writes to the file name set by setAttrs.
	 */
	private boolean printPDF() throws PrinterException, IOException {
		return printPDF(fileName);
	}
	/**
	 * Gets the page format and the page layout through the same cancelled dummy job as
	 * printPreview, falling back to the request attributes when no service runs it. Then hands the
	 * pages, the file name and the generic attributes to the PDF writer. printAndClose ignores the
	 * returned result.
	 */
	private boolean printPDF(String fn) throws PrinterException, IOException {
		final PrinterJob pj = PrinterJob.getPrinterJob();
		class Dummy implements Printable {
			PageFormat pageFormat;
			public int print(Graphics g, PageFormat pf, int pageIndex) {
				if (pages == null) {
				  	buildPages((Graphics2D)g, pf);
				}
				pageFormat = (PageFormat)pf.clone();
				pj.cancel();
				return NO_SUCH_PAGE;
			}
		 }
		Dummy d = new Dummy();
		pj.setPrintable(d);
		try {
			pj.setPrintService(currentPrinter);
			pj.print(aset);
		} catch (PrinterException ex) {}
		pj.setPrintable(this);
		if (d.pageFormat == null) {
			d.pageFormat = noServicePageFormat();
		}
		PDF p = new PDF(this, d.pageFormat, pj, fn, pages.size(), genericAttrs);
		return p.doPrint(aset, genericAttrs);
	}
	/**
	 * Opens the temporary file on the first direct write, as a byte stream when binary is set and
	 * a character writer otherwise. The file is also set for deletion at exit. Failures become a
	 * VelteraRuntimeException with RTE_TEMPORARY_FILE.
	 */
	private void checkTmpFile() {
		if (binary) {
			if (binOut == null) {
				try {
					tmpFile = File.createTempFile("prt", ".prt");
					tmpFile.deleteOnExit();
					binOut = new FileOutputStream(tmpFile);
				} catch (FileNotFoundException ex) {
					throw new VelteraRuntimeException(RTE_TEMPORARY_FILE, ex.toString());
				} catch (IOException ex) {
					throw new VelteraRuntimeException(RTE_TEMPORARY_FILE, ex.toString());
				}
			}
		} else {
			if (out == null) {
				try {
					tmpFile = File.createTempFile("prt", ".prt");
					tmpFile.deleteOnExit();
					// FileWriter encodes with the platform default charset.
					out = new FileWriter(tmpFile);
				} catch (FileNotFoundException ex) {
					throw new VelteraRuntimeException(RTE_TEMPORARY_FILE, ex.toString());
				} catch (IOException ex) {
					throw new VelteraRuntimeException(RTE_TEMPORARY_FILE, ex.toString());
				}
			}
		}
	}
	/**
	 * Closes whichever stream is open, checking the writer first. When a printer is set, sends the
	 * file's content with an autosensed format and an empty attribute set, so the settings held in
	 * aset are not passed on. The file is deleted and the streams cleared only after the send
	 * succeeds. A PrintException is only logged.
	 */
	private void closeDirect() {
		if (out != null || binOut != null) {
			try {
				if (out != null) {
					out.close();
				} else {
					binOut.close();
				}
				if (currentPrinter != null) {
					DocPrintJob job = currentPrinter.createPrintJob();
					InputStream inp = new FileInputStream(tmpFile);
					DocFlavor format = DocFlavor.INPUT_STREAM.AUTOSENSE;

					Doc doc = new SimpleDoc(inp, format, null);
					job.print(doc, new HashPrintRequestAttributeSet());
					if (tmpFile != null) {
						tmpFile.delete();
						tmpFile = null;
					}
					out = null;
					binOut = null;
				}
			} catch (IOException ex) {
				throw new VelteraRuntimeException(RTE_TEMPORARY_FILE, ex.toString());
			} catch (PrintException ex) {
			  	ex.printStackTrace();
			}
		}
	}
	/**
	 * Opens the temporary file if needed, then flushes the stream that binary selects.
	 */
	public void flushDirect() {
		checkTmpFile();
		try {
			if (binary) {
				binOut.flush();
			} else {
				out.flush();
			}
		} catch (IOException ex) {
			throw new VelteraRuntimeException(RTE_TEMPORARY_FILE, ex.toString());
		}
	}
	/**
	 * The character versions always write to the writer, and the byte versions below always write
	 * to the byte stream. Each one opens the temporary file first if needed.
	 */
	public void writeDirect(char[] b) {
		checkTmpFile();
		try {
			out.write(b);
		} catch (IOException ex) {
			throw new VelteraRuntimeException(RTE_TEMPORARY_FILE, ex.toString());
		}
	}
	public void writeDirect(char[] b, int off, int len) {
		checkTmpFile();
		try {
			out.write(b, off, len);
		} catch (IOException ex) {
			throw new VelteraRuntimeException(RTE_TEMPORARY_FILE, ex.toString());
		}
	}
	public void writeDirect(int c) {
		checkTmpFile();
		try {
			out.write(c);
		} catch (IOException ex) {
			throw new VelteraRuntimeException(RTE_TEMPORARY_FILE, ex.toString());
		}
	}
	/**
	 * Writes to the byte stream, which checkTmpFile opens only when binary is set.
	 */
	public void writeDirect(byte[] b) {
		checkTmpFile();
		try {
			binOut.write(b);
		} catch (IOException ex) {
			throw new VelteraRuntimeException(RTE_TEMPORARY_FILE, ex.toString());
		}
	}
	public void writeDirect(byte[] b, int off, int len) {
		checkTmpFile();
		try {
			binOut.write(b, off, len);
		} catch (IOException ex) {
			throw new VelteraRuntimeException(RTE_TEMPORARY_FILE, ex.toString());
		}
	}
	public void writeDirect(byte c) {
		checkTmpFile();
		try {
			binOut.write(c);
		} catch (IOException ex) {
			throw new VelteraRuntimeException(RTE_TEMPORARY_FILE, ex.toString());
		}
	}
	/**
	 * Static preview settings, shared by all instances and read each time printPreview opens a
	 * window.
	 */
	public static boolean isPreviewAliasing() {
		return previewAliasing;
	}
	public static void setPreviewAliasing(boolean aliasing) {
		previewAliasing = aliasing;
	}
	public static double getPreviewScale() {
	  	return previewScale;
	}
	public static void setPreviewScale(double scale) {
	  	SpoolPrinter.previewScale = scale;
	}
	/**
	 * Changes only the size and keeps the stored window location.
	 */
	public static void setPreviewSize(int width, int height) {
		previewBounds.setSize(width, height);
	}
	public static Dimension getPreviewSize() {
		return previewBounds.getSize();
	}
	public static void setPreviewLocation(int x, int y) {
		previewBounds.setLocation(x, y);
	}
	public static Point getPreviewLocation() {
		return previewBounds.getLocation();
	}
	
	/**
	 * Rethrows a missing class as NoClassDefFoundError with the original exception as its cause.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
		}
	}
}
