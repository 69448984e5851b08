/*
 * Gives COBOL programs a printer call. Argument 0 is an op code and argument 1 is usually a caller
 * record. Each op-code branch of call reads or fills that record and stores a status code in
 * RESULT. Records are read through typed field views built at fixed offsets and linked onto
 * argv[1], so each offset must match the caller's layout byte for byte. The WINPRINT_SELECTION
 * views and RESULT are instance fields shared by every call on the same object. getPrinterInfo
 * fills the selection fields, getFontMap builds font attribute maps, and all printer work goes
 * through the SpoolPrinterInterface from LocalSpoolPrinter.get.
 */
package com.veltera.lib_n;

import com.veltera.gui.RemoteFontComponent;
import com.veltera.gui.ScreenUtility;
import com.veltera.gui.server.FontCmp;
import com.veltera.rts.FileImage;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.Memory;
import com.veltera.rts.print.LocalSpoolPrinter;
import com.veltera.rts.print.SpoolPrinterInterface;
import com.veltera.rts_n.Factory;
import com.veltera.types.CobolNum;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;
import com.veltera.types_n.ObjectVar;
import com.veltera.types_n.PicX;

import java.awt.Point;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Hashtable;

/**
 * Callable subroutines from COBOL run time to access Printer Device functions.
 */
public class WIN$PRINTER implements VelteraCall {
	public final String rcsid = "$Id: WIN$PRINTER.java,v 1.19 2008/11/10 15:47:29 devuser Exp $";

	/**
	 * Op codes compared against argv[0]. Codes declared here with no case in call, such as
	 * WINPRINT_GET_SETTINGS or WINPRINT_GET_SPOOL_ERR, reach the default branch and report
	 * WPRTERR_UNSUPPORTED.
	 */
	final static int WINPRINT_SUPPORTED = 1;
	final static int WINPRINT_SETUP = 2;
	final static int WINPRINT_SET_STD_FONT = 3;
	final static int WINPRINT_GET_PAGE_LAYOUT = 4;
	final static int WINPRINT_GET_SETTINGS_SIZE = 5;
	final static int WINPRINT_GET_SETTINGS = 6;
	final static int WINPRINT_SET_SETTINGS = 7;
	final static int WINPRINT_SET_FONT = 8;
	final static int WINPRINT_SET_LINES_PER_PAGE = 9;
	final static int WINPRINT_GET_CAPABILITIES = 10;
	final static int WINPRINT_PRINT_BITMAP = 11;
	final static int WINPRINT_SET_MARGINS = 12;
	final static int WINPRINT_GET_NO_PRINTERS = 13;
	final static int WINPRINT_GET_PRINTER_INFO = 14;
	final static int WINPRINT_SET_PRINTER = 15;
	final static int WINPRINT_GET_CURRENT_INFO = 16;
	final static int WINPRINT_SETUP_OLD = 17;
	final static int WINPRINT_SET_DATA_COLUMNS = 18;
	final static int WINPRINT_CLEAR_DATA_COLUMNS = 19;
	final static int WINPRINT_SET_PAGE_COLUMN = 20;
	final static int WINPRINT_CLEAR_PAGE_COLUMNS = 21;
	final static int WINPRINT_GET_PAGE_COLUMN = 22;
	final static int WINPRINT_GRAPH_BRUSH = 23;
	final static int WINPRINT_GRAPH_PEN = 24;
	final static int WINPRINT_GRAPH_DRAW = 25;
	final static int WINPRINT_SET_CURSOR = 26;
	final static int WINPRINT_GET_SPOOL_ERR = 27;
	final static int WINPRINT_GET_PRINTER_INFO_EX = 28;
	final static int WINPRINT_SET_PRINTER_EX = 29;
	final static int WINPRINT_GET_CURRENT_INFO_EX = 30;
	final static int WINPRINT_SET_TEXT_COLOR = 31;
	final static int WINPRINT_GET_PRINTER_STATUS = 32;
	final static int WINPRINT_GET_PRINTER_MEDIA = 33;
	final static int WINPRINT_GET_JOB_STATUS = 34;
	final static int WINPRINT_SET_JOB_STATUS = 35;
	final static int WINPRINT_SET_JOB = 36;
	final static int WINPRINT_CANCEL_JOB = 97;
	final static int WINPRINT_SET_ATTRIBUTE = 98;
	final static int WINPRINT_SET_PRINTER_AS = 99;

	/**
	 * Status codes stored in RESULT: 1 is success, 0 is unsupported and negatives are errors. Of
	 * the error codes, call itself only stores -1 and -2.
	 */
	final static int WPRTERR_SUCCESS = 1;

	final static int WPRTERR_UNSUPPORTED = 0; /* unsupported */

	final static int WPRTERR_BAD_ARG = -1; /* bad arguments */

	final static int WPRTERR_CANCELLED = -2; /* cancelled by user */

	final static int WPRTERR_BUFFER_TOO_SMALL = -3; /*
													 * ENUMPRINTERS() buffer not
													 * big enough
													 */

	final static int WPRTERR_NO_MEMORY = -4; /* not enough memory */

	final static int WPRTERR_SPOOLER_OPEN = -5; /* spooler could not be opened */

	final static int WPRTERR_SPOOLER_CLOSED = -6; /* spooler could not be closed */

	final static int WPRTERR_DEVICE_INCAPABLE = -7; /*
													 * specified device cannot
													 * support winprint
													 */

	final static int WPRTERR_ENUM_FAIL = -8; /* cannot enumerate printers */

	final static int WPRTERR_DRV_LOADFAIL = -9; /* cannot load driver */

	final static int WPRTERR_BAD_DRIVER = -10; /*
												 * get DrvDeviceCapabilities()
												 * failed
												 */

	final static int WPRTERR_SPOOL_ERR = -11; /*
											 * spooling error (EndDoc failed)
											 */

	final static int WPRTFONT_DEFAULT = 1;

	/**
	 * Standard font codes read by WINPRINT_SET_STD_FONT and turned into attribute maps by
	 * getFontMap. The _COMP codes use the same point size but may be scaled horizontally when the
	 * page holds fewer than 132 columns.
	 */
	final static int WPRTFONT_COURIER_12 = 2;

	final static int WPRTFONT_COURIER_12_COMP = 3;

	final static int WPRTFONT_COURIER_10 = 4;

	final static int WPRTFONT_COURIER_10_COMP = 5;

	/**
	 * Margin unit codes for WINPRINT_SET_MARGINS. Codes 0, 2 and 3 go to setMargins unchanged,
	 * pixels are reported as unsupported, and codes outside 0..4 as bad arguments.
	 */
	final static int WPRTMARGIN_DEFAULT_MARGINS = 0;

	final static int WPRTMARGIN_CELLS = 1;

	final static int WPRTMARGIN_INCHES = 2;

	final static int WPRTMARGIN_CENTIMETERS = 3;

	final static int WPRTMARGIN_PIXELS = 4;

	/**
	 * Bitmap flags carry exactly one scale bit in the low five bits and at most one unit bit in
	 * the next three.
	 */
	final static int WPRTBITMAP_PRINTER_BITMAP = 1;

	final static int WPRTBITMAP_SCALE_CELLS = 2;

	final static int WPRTBITMAP_SCALE_INCHES = 4;

	final static int WPRTBITMAP_SCALE_CENTIMETERS = 8;

	final static int WPRTBITMAP_SCALE_PIXELS = 16;

	/**
	 * The five scale bits sum to 31 (binary 11111), so flags & 31 isolates the scale choice. Two
	 * scale bits at once give a value with no case, which is reported as a bad argument.
	 */
	final static int WPRTBITMAP_SCALE_MASK = WPRTBITMAP_PRINTER_BITMAP
			+ WPRTBITMAP_SCALE_CELLS
			+ WPRTBITMAP_SCALE_INCHES + WPRTBITMAP_SCALE_CENTIMETERS
			+ WPRTBITMAP_SCALE_PIXELS;

	final static int WPRTBITMAP_UNITS_INCHES = 32;

	final static int WPRTBITMAP_UNITS_CENTIMETERS = 64;

	final static int WPRTBITMAP_UNITS_PIXELS = 128;

	/**
	 * The unit bits sum to 224 (32 + 64 + 128). When flags & 224 is 0, no unit was given and call
	 * keeps its default units flag of 1.
	 */
	final static int WPRTBITMAP_UNITS_MASK = WPRTBITMAP_UNITS_INCHES
			+ WPRTBITMAP_UNITS_CENTIMETERS + WPRTBITMAP_UNITS_PIXELS;

	/**
	 * Unit codes shared by page columns, drawing and the cursor. The _ABS codes are accepted only
	 * by WINPRINT_GRAPH_DRAW and WINPRINT_SET_CURSOR; WINPRINT_SET_PAGE_COLUMN rejects them as bad
	 * arguments.
	 */
	final static int WPRTUNITS_CELLS = 0;

	final static int WPRTUNITS_INCHES = 1;

	final static int WPRTUNITS_CENTIMETERS = 2;

	final static int WPRTUNITS_PIXELS = 3;

	final static int WPRTUNITS_CELLS_ABS = 4;

	final static int WPRTUNITS_INCHES_ABS = 5;

	final static int WPRTUNITS_CENTIMETERS_ABS = 6;

	/**
	 * Shape codes for WINPRINT_GRAPH_DRAW. They are passed to drawGraph unchanged, and any other
	 * value is a bad argument.
	 */
	final static int WPRT_DRAW_RECTANGLE = 1;

	final static int WPRT_DRAW_ROUND_RECTANGLE = 2;

	final static int WPRT_DRAW_LINE = 3;

	/**
	 * Pen and brush style codes go to setGraphPen and setGraphBrush as they are. The switches in
	 * call only reject values outside 0..6 for pens and 0..10 for brushes.
	 */
	final static int WPRT_PEN_SOLID = 0;

	final static int WPRT_PEN_DASH = 1;

	final static int WPRT_PEN_DOT = 2;

	final static int WPRT_PEN_DASHDOT = 3;

	final static int WPRT_PEN_DASHDOTDOT = 4;

	final static int WPRT_PEN_NULL = 5;

	final static int WPRT_PEN_INSIDEFRAME = 6;

	final static int WPRT_BRUSH_SOLID = 0;

	final static int WPRT_BRUSH_NULL = 1;

	final static int WPRT_BRUSH_BDIAGONAL = 2;

	final static int WPRT_BRUSH_CROSS = 3;

	final static int WPRT_BRUSH_DIAGCROSS = 4;

	final static int WPRT_BRUSH_FDIAGONAL = 5;

	final static int WPRT_BRUSH_HORIZONTAL = 6;

	final static int WPRT_BRUSH_VERTICAL = 7;

	final static int WPRT_BRUSH_DKGRAY = 8;

	final static int WPRT_BRUSH_GRAY = 9;

	final static int WPRT_BRUSH_LTGRAY = 10;

	/**
	 * Orientation and quality codes read from the selection record by the set-printer branch. A
	 * value matching none of the listed non-default codes leaves that printer setting unchanged.
	 */
	final static int WPRTSEL_ORIENT_DEFAULT = 0;

	final static int WPRTSEL_ORIENT_PORTRAIT = 1;

	final static int WPRTSEL_ORIENT_LANDSCAPE = 2;

	final static int WPRTSEL_QUALITY_DEFAULT = 0;

	final static int WPRTSEL_QUALITY_HIGH = -1;

	final static int WPRTSEL_QUALITY_MEDIUM = -2;

	final static int WPRTSEL_QUALITY_LOW = -3;

	final static int WPRTSEL_QUALITY_DRAFT = -4;

	/**
	 * Colour support values that getPrinterInfo copies into WINPRINT-COLOR and
	 * WINPRINT-CURR-COLOR; a value of -1 is copied through as well.
	 */
	final static int WPRT_HAS_NO_COLOR = 0;

	final static int WPRT_HAS_COLOR = 1;
	
	/**
	 * Argument values for WINPRINT_SET_PRINTER_AS, which select LocalSpoolPrinter.get(false) or
	 * get(true).
	 */
	final static int WPRT_MONOCHROME = 0;
	
	final static int WPRT_COLOR = 1;
	

	/**
	 * The 354-byte selection record holds three 80-byte texts at 0, 80 and 160, a 4-byte driver
	 * version at 240, 2-byte numbers every two bytes from 244 to 272, and an 80-byte job title at
	 * 274 (274 + 80 = 354). Every branch that uses these fields first calls
	 * WINPRINT_SELECTION.link(argv[1]), so reads and writes reach the caller's record.
	 */
	Memory WINPRINT_SELECTION_MEM = Factory.getNotOptmzdMem(354);
	PicX WINPRINT_SELECTION = Factory.getVarAlphanum(WINPRINT_SELECTION_MEM, 0,
			354, false, null, null, null, "WINPRINT-SELECTION", true, false);
	PicX WINPRINT_NAME = Factory.getVarAlphanum(WINPRINT_SELECTION, 0, 80,
			false, null, null, null, "WINPRINT-NAME", true, false);
	PicX WINPRINT_PORT = Factory.getVarAlphanum(WINPRINT_SELECTION, 80, 80,
			false, null, null, null, "WINPRINT-PORT", true, false);
	PicX WINPRINT_DRIVER = Factory.getVarAlphanum(WINPRINT_SELECTION, 160, 80,
			false, null, null, null, "WINPRINT-DRIVER", true, false);
	NumericVar WINPRINT_DRV_VERSION = Factory.getVarCompN(WINPRINT_SELECTION,
			240, 4, false, null, null, null, "WINPRINT-DRV-VERSION", true, 0, 0,
			false, false, false);
	/**
	 * Doubles as a 1-based printer number. On input 0 means look the printer up by WINPRINT-NAME,
	 * and getPrinterInfo writes back the index plus one.
	 */
	NumericVar WINPRINT_NO_OF_PRINTERS = Factory.getVarCompN(WINPRINT_SELECTION,
			244, 2, false, null, null, null, "WINPRINT-NO-OF-PRINTERS", true, 0,
			0, false, false, false);
	NumericVar WINPRINT_IS_DEFAULT = Factory.getVarCompN(WINPRINT_SELECTION,
			246, 2, false, null, null, null, "WINPRINT-IS-DEFAULT", true, 0, 0,
			false, false, false);
	NumericVar WINPRINT_COPIES = Factory.getVarCompN(WINPRINT_SELECTION,
			248, 2, false, null, null, null, "WINPRINT-COPIES", true, 0, 0,
			false, false, false);
	NumericVar WINPRINT_ORIENTATION = Factory.getVarCompN(WINPRINT_SELECTION,
			250, 2, false, null, null, null, "WINPRINT-ORIENTATION", true, 0, 0,
			false, false, false);
	NumericVar WINPRINT_QUALITY = Factory.getVarCompN(WINPRINT_SELECTION,
			252, 2, false, null, null, null, "WINPRINT-QUALITY", true, 0, 0,
			false, false, false);
	NumericVar WINPRINT_CURR_ORIENTATION = Factory.getVarCompN(WINPRINT_SELECTION,
			254, 2, false, null, null, null, "WINPRINT-CURR-ORIENTATION", true, 0, 0,
			false, false, false);
	NumericVar WINPRINT_CURR_COPIES = Factory.getVarCompN(WINPRINT_SELECTION,
			256, 2, false, null, null, null, "WINPRINT-CURR-COPIES", true, 0, 0,
			false, false, false);
	NumericVar WINPRINT_DUPLEX = Factory.getVarCompN(WINPRINT_SELECTION,
			258, 2, false, null, null, null, "WINPRINT-DUPLEX", true, 0, 0,
			false, false, false);
	NumericVar WINPRINT_COLLATE = Factory.getVarCompN(WINPRINT_SELECTION,
			260, 2, false, null, null, null, "WINPRINT-COLLATE", true, 0, 0,
			false, false, false);
	NumericVar WINPRINT_COLOR = Factory.getVarCompN(WINPRINT_SELECTION,
			262, 2, false, null, null, null, "WINPRINT-COLOR", true, 0, 0,
			false, false, false);
	NumericVar WINPRINT_CURR_DUPLEX = Factory.getVarCompN(WINPRINT_SELECTION,
			264, 2, false, null, null, null, "WINPRINT-CURR-DUPLEX", true, 0, 0,
			false, false, false);
	NumericVar WINPRINT_CURR_COLLATE = Factory.getVarCompN(WINPRINT_SELECTION,
			266, 2, false, null, null, null, "WINPRINT-CURR-COLLATE", true, 0, 0,
			false, false, false);
	NumericVar WINPRINT_CURR_PAPERSIZE = Factory.getVarCompN(WINPRINT_SELECTION,
			268, 2, false, null, null, null, "WINPRINT-CURR-PAPERSIZE", true, 0, 0,
			false, false, false);
	NumericVar WINPRINT_CURR_TRAY = Factory.getVarCompN(WINPRINT_SELECTION,
			270, 2, false, null, null, null, "WINPRINT-CURR-TRAY", true, 0, 0,
			false, false, false);
	NumericVar WINPRINT_CURR_COLOR = Factory.getVarCompN(WINPRINT_SELECTION,
			272, 2, false, null, null, null, "WINPRINT-CURR-COLOR", true, 0, 0,
			false, false, false);
	PicX WINPRINT_JOB_TITLE = Factory.getVarAlphanum(WINPRINT_SELECTION, 274, 80,
			false, null, null, null, "WINPRINT-JOB-TITLE", true, false);

	/**
	 * Every call returns this same object, so a caller still holding an earlier result sees it
	 * change on the next call.
	 */
	Memory RESULT_MEM = Factory.getNotOptmzdMem(4);
	NumericVar RESULT = Factory.getVarBinary(RESULT_MEM, 0, 4, false, null,
			null, null, "RESULT", false, 9, 0, true, false, false);

	/**
	 * Casts each argument to CobolVar and delegates to the typed overload; an argument of any
	 * other type raises ClassCastException.
	 */
	public Object call(Object[] argv) {
		CobolVar[] argv2 = new CobolVar[argv.length];
		for (int i = 0; i < argv.length; i++) {
			argv2[i] = (CobolVar) argv[i];
		}
		return call(argv2);
	}

	public CobolVar call(CobolVar[] argv) {
		// A missing or non-numeric op code gives WPRTERR_BAD_ARG without touching the printer.
		if (argv != null && argv.length > 0 && argv[0] instanceof NumericVar) {
			int opCode = ((NumericVar) argv[0]).integer();
			try {
				// Handled before LocalSpoolPrinter.get() so the monochrome or colour choice comes
				// before the printer object is fetched. argv[1] is read with toint: 0 or 1 selects
				// the mode, and any other value is a bad argument.
				if (opCode == WINPRINT_SET_PRINTER_AS) {
					if (argv.length < 2) {
						RESULT.set(WPRTERR_BAD_ARG);
					} else {
						switch (argv[1].toint()) {
						case WPRT_MONOCHROME:
							LocalSpoolPrinter.get(false);
							RESULT.set(WPRTERR_SUCCESS);
							break;
						case WPRT_COLOR:
							LocalSpoolPrinter.get(true);
							RESULT.set(WPRTERR_SUCCESS);
							break;
						default:
							RESULT.set(WPRTERR_BAD_ARG);
							break;
						}
					}
					return RESULT;
				}
				SpoolPrinterInterface thePrinter = LocalSpoolPrinter.get();
				boolean extended = false;
				// The decimal-point-is-comma setting of the op-code argument, used only by
				// setPageColumn.
				boolean pComma = argv[0].isDecimalPointComma();
				switch (opCode) {
				case WINPRINT_SUPPORTED:
					// Reports success without calling any method on thePrinter.
					RESULT.set(new CobolNum(WPRTERR_SUCCESS, 0), false, false);
					break;
				case WINPRINT_SETUP:
					// A false from setup is reported as WPRTERR_CANCELLED.
					if (thePrinter.setup()) {
						RESULT.set(new CobolNum(WPRTERR_SUCCESS, 0), false, false);
					} else {
						RESULT.set(new CobolNum(WPRTERR_CANCELLED, 0), false, false);
					}
					break;
				case WINPRINT_SET_STD_FONT:
					if (argv.length < 2) {
						RESULT.set(new CobolNum(WPRTERR_BAD_ARG, 0), false, false);
						break;
					}
					// A 1-byte COMP-X view over the first byte of argv[1]. Codes other than 2..5
					// make getFontMap return null, and that null is passed to setFont as it is.
					NumericVar WPRTDATA_STD_FONT = Factory.getVarCompX(
							(Memory) null, 0, 1, false, null, null, null,
							"WPRTDATA-STD-FONT", false, 1, 0, false, false, false);
					WPRTDATA_STD_FONT.link(argv[1]);
					thePrinter.setFont(getFontMap(thePrinter, WPRTDATA_STD_FONT.integer()));
					RESULT.set(new CobolNum(WPRTERR_SUCCESS, 0), false, false);
					break;
				case WINPRINT_GET_PAGE_LAYOUT:
					if (argv.length < 2) {
						RESULT.set(new CobolNum(WPRTERR_BAD_ARG, 0), false, false);
						break;
					}
					Hashtable fontAttr = null;
					AffineTransform fontAt = null;
					NumericVar WPRTDATA_STD_FONT2 = Factory.getVarCompX(
							(Memory) null, 0, 1, false, null, null, null,
							"WPRTDATA-STD-FONT", false, 1, 0, false, false, false);
					// Lines per page sit at offset 0 and columns per page at offset 2 of argv[1].
					// The Point from getPageLayout gives lines in y and columns in x.
					NumericVar WPRTDATA_LINES_PER_PAGE = Factory.getVarCompN(
							(Memory) null, 0, 2, false, null, null, null,
							"WPRTDATA-LINES-PER-PAGE", false, 0, 0, false, false, false);
					NumericVar WPRTDATA_COLUMNS_PER_PAGE = Factory.getVarCompN(
							(Memory) null, 2, 2, false, null, null, null,
							"WPRTDATA-COLUMNS-PER-PAGE", false, 0, 0, false, false, false);
					WPRTDATA_STD_FONT2.link(argv[1]);
					WPRTDATA_LINES_PER_PAGE.link(argv[1]);
					WPRTDATA_COLUMNS_PER_PAGE.link(argv[1]);
					RESULT.set(new CobolNum(WPRTERR_SUCCESS, 0), false, false);
					Point sl = thePrinter.getPageLayout(null);
					WPRTDATA_LINES_PER_PAGE.set(new CobolNum(sl.y, 0), false, false);
					WPRTDATA_COLUMNS_PER_PAGE.set(new CobolNum(sl.x, 0), false, false);
					break;
				case WINPRINT_SET_FONT:
					if (argv.length < 2) {
						RESULT.set(new CobolNum(WPRTERR_BAD_ARG, 0), false, false);
						break;
					}
					// A 4-byte object handle at the start of argv[1]; only a handle resolving to a
					// FontCmp is accepted.
					ObjectVar WPRTDATA_FONT = Factory.getVarObject((Memory) null, 0, 4, false, null, null, null,
							"WPRTDATA-FONT", false, 9, 0, false, false,
							false);
					WPRTDATA_FONT.link(argv[1]);
					RESULT.set(new CobolNum(WPRTERR_SUCCESS, 0), false, false);
					Object font = WPRTDATA_FONT.getId();
					if (font instanceof FontCmp) {
						// Server-side printers take the handle's integer value. Otherwise the font
						// is resolved to its remote component and that component's object id is
						// sent; a null component is a bad argument.
						if (thePrinter.isServerSide()) {
							thePrinter.setFont(WPRTDATA_FONT.integer());
						} else {
							RemoteFontComponent rfc = ((FontCmp) font).getFont(true);
							if (rfc == null) {
								RESULT.set(new CobolNum(WPRTERR_BAD_ARG, 0), false, false);
								break;
							}
							thePrinter.setFont(rfc.getTheObjectId());
						}
						RESULT.set(new CobolNum(WPRTERR_SUCCESS, 0), false, false);
					} else {
						RESULT.set(new CobolNum(WPRTERR_BAD_ARG, 0), false, false);
					}
					break;
				case WINPRINT_SET_LINES_PER_PAGE:
					if (argv.length < 2) {
						RESULT.set(new CobolNum(WPRTERR_BAD_ARG, 0), false, false);
						break;
					}
					NumericVar WPRTDATA_LINES_PER_PAGE2 = Factory.getVarCompN(
							(Memory) null, 0, 2, false, null, null, null,
							"WPRTDATA-LINES-PER-PAGE", false, 0, 0, false, false, false);
					WPRTDATA_LINES_PER_PAGE2.link(argv[1]);
					// The 2-byte value at offset 0 of argv[1] becomes the lines per page.
					thePrinter.setLinesPerPage(WPRTDATA_LINES_PER_PAGE2.integer());
					RESULT.set(new CobolNum(WPRTERR_SUCCESS, 0), false, false);
					break;
				case WINPRINT_PRINT_BITMAP:
					if (argv.length < 2) {
						RESULT.set(new CobolNum(WPRTERR_BAD_ARG, 0), false, false);
						break;
					}
					// Bitmap record: handle at 0, row at 4, column at 8, height at 12 and width at
					// 16 (4 bytes each), then 2-byte flags at 20.
					ObjectVar WPRTDATA_BITMAP = Factory.getVarObject(
							(Memory) null, 0, 4, false, null, null,
							null, "WPRTDATA-BITMAP", false, 9, 0, false, false, false);
					NumericVar WPRTDATA_BITMAP_ROW = Factory.getVarNativeBinary(
							(Memory) null, 4, 4, false, null, null, null,
							"WPRTDATA-BITMAP-ROW", false, 9, 2, false, false, false);
					NumericVar WPRTDATA_BITMAP_COL = Factory.getVarNativeBinary(
							(Memory) null, 8, 4, false, null, null, null,
							"WPRTDATA-BITMAP-COL", false, 9, 2, false, false, false);
					NumericVar WPRTDATA_BITMAP_HEIGHT = Factory.getVarNativeBinary(
							(Memory) null, 12, 4, false, null, null, null,
							"WPRTDATA-BITMAP-HEIGHT", false, 9, 2, false, false, false);
					NumericVar WPRTDATA_BITMAP_WIDTH = Factory.getVarNativeBinary(
							(Memory) null, 16, 4, false, null, null, null,
							"WPRTDATA-BITMAP-_WIDTH", false, 9, 2, false, false, false);
					NumericVar WPRTDATA_BITMAP_FLAGS = Factory.getVarCompN(
							(Memory) null, 20, 2, false, null, null, null,
							"WPRTDATA-BITMAP-FLAGS", false, 4, 0, false, false, false);
					WPRTDATA_BITMAP.link(argv[1]);
					WPRTDATA_BITMAP_ROW.link(argv[1]);
					WPRTDATA_BITMAP_COL.link(argv[1]);
					WPRTDATA_BITMAP_HEIGHT.link(argv[1]);
					WPRTDATA_BITMAP_WIDTH.link(argv[1]);
					WPRTDATA_BITMAP_FLAGS.link(argv[1]);
					RESULT.set(new CobolNum(WPRTERR_SUCCESS, 0), false, false);
					int bitmapFlags = WPRTDATA_BITMAP_FLAGS.integer();
					int scaleFlag = 0;
					// Example: flags 34 (2 + 32) gives 34 & 31 = 2, so scaleFlag is 1, and 34 &
					// 224 = 32, so unitsFlag is 2. Flags with no scale bit, such as 0 or 32, reach
					// default and return WPRTERR_BAD_ARG before anything is printed.
					switch (bitmapFlags & WPRTBITMAP_SCALE_MASK) {
					case WPRTBITMAP_PRINTER_BITMAP:
						scaleFlag = 0;
						break;
					case WPRTBITMAP_SCALE_CELLS:
						scaleFlag = 1;
						break;
					case WPRTBITMAP_SCALE_INCHES:
						scaleFlag = 2;
						break;
					case WPRTBITMAP_SCALE_CENTIMETERS:
						scaleFlag = 3;
						break;
					case WPRTBITMAP_SCALE_PIXELS:
						RESULT.set(new CobolNum(WPRTERR_UNSUPPORTED, 0), false, false);
						return RESULT;
					default:
						RESULT.set(new CobolNum(WPRTERR_BAD_ARG, 0), false, false);
						return RESULT;
					}
					int unitsFlag = 1;
					switch (bitmapFlags & WPRTBITMAP_UNITS_MASK) {
					case 0:
						break;
					case WPRTBITMAP_UNITS_INCHES:
						unitsFlag = 2;
						break;
					case WPRTBITMAP_UNITS_CENTIMETERS:
						unitsFlag = 3;
						break;
					case WPRTBITMAP_UNITS_PIXELS:
						RESULT.set(new CobolNum(WPRTERR_UNSUPPORTED, 0), false, false);
						return RESULT;
					default:
						RESULT.set(new CobolNum(WPRTERR_BAD_ARG, 0), false, false);
						return RESULT;
					}
					Object img = WPRTDATA_BITMAP.getId();
					// Only a FileImage handle is printed; any other object is a bad argument.
					if (img instanceof FileImage) {
						int bmapHndl;
						// Server-side printers take the handle's integer value. Otherwise the id
						// of the image's own object is sent.
						if (thePrinter.isServerSide()) {
							bmapHndl = WPRTDATA_BITMAP.toint();
						} else {
							bmapHndl = ((FileImage) img).getImage().getTheObjectId();
						}
						// scaleFlag 0 (printer bitmap) ignores the record's height and width and
						// passes zeros.
						if (scaleFlag == 0) {
							thePrinter.printBitmap(bmapHndl,
									WPRTDATA_BITMAP_ROW.num().doubleValue(),
									WPRTDATA_BITMAP_COL.num().doubleValue(),
									unitsFlag, 0D, 0D, scaleFlag);
						} else {
							thePrinter.printBitmap(bmapHndl,
									WPRTDATA_BITMAP_ROW.num().doubleValue(),
									WPRTDATA_BITMAP_COL.num().doubleValue(),
									unitsFlag,
									WPRTDATA_BITMAP_HEIGHT.num().doubleValue(),
									WPRTDATA_BITMAP_WIDTH.num().doubleValue(),
									scaleFlag);
						}
						RESULT.set(new CobolNum(WPRTERR_SUCCESS, 0), false, false);
					} else {
						RESULT.set(new CobolNum(WPRTERR_BAD_ARG, 0), false, false);
					}
					break;
				case WINPRINT_SET_MARGINS:
					if (argv.length < 2) {
						RESULT.set(new CobolNum(WPRTERR_BAD_ARG, 0), false, false);
						break;
					}
					// Margin record: top, bottom, left and right as 4-byte values at 0, 4, 8 and
					// 12, then 2-byte units at 16.
					NumericVar WPRTDATA_TOP_MARGIN = Factory.getVarNativeBinary(
							(Memory) null, 0, 4, false, null, null,
							null, "WPRTDATA-TOP-MARGIN", false, 9, 2, false, false, false);
					NumericVar WPRTDATA_BOTTOM_MARGIN = Factory
							.getVarNativeBinary((Memory) null, 4, 4, false,
									null, null, null,
									"WPRTDATA-BOTTOM-MARGIN", false, 9, 2, false, false, false);
					NumericVar WPRTDATA_LEFT_MARGIN = Factory.getVarNativeBinary(
							(Memory) null, 8, 4, false, null, null, null,
							"WPRTDATA-LEFT-MARGIN", false, 9, 2, false, false, false);
					NumericVar WPRTDATA_RIGHT_MARGIN = Factory.getVarNativeBinary(
							(Memory) null, 12, 4, false, null, null, null,
							"WPRTDATA-RIGHT-MARGIN", false, 9, 2, false, false, false);
					NumericVar WPRTDATA_MARGIN_UNITS = Factory.getVarNativeBinary(
							(Memory) null, 16, 2, false, null, null, null,
							"WPRTDATA-MARGIN-UNITS", false, 4, 0, false, false, false);
					WPRTDATA_TOP_MARGIN.link(argv[1]);
					WPRTDATA_BOTTOM_MARGIN.link(argv[1]);
					WPRTDATA_LEFT_MARGIN.link(argv[1]);
					WPRTDATA_RIGHT_MARGIN.link(argv[1]);
					WPRTDATA_MARGIN_UNITS.link(argv[1]);
					int unit = 0;
					switch (WPRTDATA_MARGIN_UNITS.integer()) {
					case WPRTMARGIN_DEFAULT_MARGINS:
						unit = 0;
						break;
					case WPRTMARGIN_CELLS:
						unit = 1;
						RESULT.set(new CobolNum(WPRTERR_BAD_ARG,
								0), false, false);
						break;
					case WPRTMARGIN_INCHES:
						unit = 2;
						break;
					case WPRTMARGIN_CENTIMETERS:
						unit = 3;
						break;
					case WPRTMARGIN_PIXELS:
						RESULT.set(new CobolNum(WPRTERR_UNSUPPORTED,0), false, false);
						return RESULT;
					default:
						RESULT.set(new CobolNum(WPRTERR_BAD_ARG, 0), false, false);
						return RESULT;
					}
					// The four margins go to setMargins as doubles with the unit chosen above,
					// which is 0 for the default-margins code.
					thePrinter.setMargins(
							WPRTDATA_TOP_MARGIN.num().doubleValue(),
							WPRTDATA_BOTTOM_MARGIN.num().doubleValue(),
							WPRTDATA_LEFT_MARGIN.num().doubleValue(),
							WPRTDATA_RIGHT_MARGIN.num().doubleValue(),
							unit);
					RESULT.set(new CobolNum(WPRTERR_SUCCESS, 0), false, false);
					break;
				case WINPRINT_GET_NO_PRINTERS:
					if (argv.length < 2) {
						RESULT.set(new CobolNum(WPRTERR_BAD_ARG, 0), false, false);
						break;
					}
					// WINPRINT-NO-OF-PRINTERS lies at offset 244 of the caller's record, and the
					// record's other fields are left as they were.
					WINPRINT_SELECTION.link(argv[1]);
					WINPRINT_NO_OF_PRINTERS.set(new CobolNum(thePrinter
							.getNoPrinters(), 0), false, false);
					RESULT.set(new CobolNum(WPRTERR_SUCCESS, 0), false, false);
					break;
				// Each _EX case sets extended and falls through into its base case, so it must
				// stay directly above that case.
				case WINPRINT_GET_PRINTER_INFO_EX:
					extended = true;
				case WINPRINT_GET_PRINTER_INFO:
					if (argv.length < 2) {
						RESULT.set(new CobolNum(WPRTERR_BAD_ARG, 0), false, false);
						break;
					}
					WINPRINT_SELECTION.link(argv[1]);
					// printer index from the selection, or looked up by name when not given
					int nPrn = WINPRINT_NO_OF_PRINTERS.integer() - 1;
					// Example: a stored 3 selects index 2, while a stored 0 gives -1 and the name
					// lookup. getPrinterInfo rejects an index outside 0..count-1, which is
					// reported as a bad argument.
					if (nPrn < 0) {
						nPrn = thePrinter.getPrinterNumber(WINPRINT_NAME.toString().trim());
					}
					if (getPrinterInfo(thePrinter, nPrn, extended)) {
						RESULT.set(new CobolNum(WPRTERR_SUCCESS, 0), false, false);
					} else {
						RESULT.set(new CobolNum(WPRTERR_BAD_ARG, 0), false, false);
					}
					break;
				case WINPRINT_SET_PRINTER_EX:
					extended = true;
				case WINPRINT_SET_PRINTER:
					if (argv.length < 2) {
						RESULT.set(new CobolNum(WPRTERR_BAD_ARG, 0), false, false);
						break;
					}
					WINPRINT_SELECTION.link(argv[1]);
					boolean rc;
					// Same rule as the info branch: the 1-based number is used first, and the name
					// when the number is 0.
					int prn = WINPRINT_NO_OF_PRINTERS.integer() - 1;
					if (prn < 0) {
						rc = thePrinter.setPrinter(WINPRINT_NAME.toString().trim());
					} else {
						rc = thePrinter.setPrinter(prn);
					}
					// Orientation, quality, copies and, for the _EX form, job title, paper size
					// and tray are applied only after the printer is selected. Each is applied
					// only for values its switch or > 0 test accepts.
					if (rc) {
						RESULT.set(new CobolNum(WPRTERR_SUCCESS, 0), false, false);
						switch (WINPRINT_CURR_ORIENTATION.integer()) {
						case WPRTSEL_ORIENT_PORTRAIT:
							thePrinter.setOrientation(WPRTSEL_ORIENT_PORTRAIT);
							break;
						case WPRTSEL_ORIENT_LANDSCAPE:
							thePrinter.setOrientation(WPRTSEL_ORIENT_LANDSCAPE);
							break;
						default:
							break;
						}
						switch (WINPRINT_QUALITY.integer()) {
						case WPRTSEL_QUALITY_DRAFT:
							thePrinter.setQuality(WPRTSEL_QUALITY_DRAFT);
							break;
						case WPRTSEL_QUALITY_LOW:
							thePrinter.setQuality(WPRTSEL_QUALITY_LOW);
							break;
						case WPRTSEL_QUALITY_MEDIUM:
							thePrinter.setQuality(WPRTSEL_QUALITY_MEDIUM);
							break;
						case WPRTSEL_QUALITY_HIGH:
							thePrinter.setQuality(WPRTSEL_QUALITY_HIGH);
							break;
						default:
							break;
						}
						// Zero or negative copies keep the printer's current count.
						int copies = WINPRINT_CURR_COPIES.integer();
						if (copies > 0) {
							thePrinter.setCurrCopies(copies);
						}
						if (extended) {
							// The title is passed untrimmed, trailing spaces of the 80-byte field
							// included.
							thePrinter.setJobName(WINPRINT_JOB_TITLE.toString());
							int mediaSize = WINPRINT_CURR_PAPERSIZE.toint();
							if (mediaSize > 0) {
								thePrinter.setMediaSize(mediaSize);
							}
							mediaSize = WINPRINT_CURR_TRAY.toint();
							if(mediaSize > 0) {
								thePrinter.setMediaTray(mediaSize);
							}
						}
					} else {
						RESULT.set(new CobolNum(WPRTERR_BAD_ARG, 0), false, false);
					}
					break;
				case WINPRINT_GET_CURRENT_INFO_EX:
					extended = true;
				case WINPRINT_GET_CURRENT_INFO:
					if (argv.length < 2) {
						RESULT.set(new CobolNum(WPRTERR_BAD_ARG, 0), false, false);
						break;
					}
					// The index comes from the spool printer's current selection, not from the
					// record.
					int curPrn = thePrinter.getCurrPrinter();
					WINPRINT_SELECTION.link(argv[1]);
					if (getPrinterInfo(thePrinter, curPrn, extended)) {
						RESULT.set(new CobolNum(WPRTERR_SUCCESS, 0), false, false);
					} else {
						RESULT.set(new CobolNum(WPRTERR_BAD_ARG, 0), false, false);
					}
					break;
				case WINPRINT_SET_DATA_COLUMNS:
					if (argv.length < 2) {
						RESULT.set(new CobolNum(WPRTERR_BAD_ARG, 0), false, false);
						break;
					}
					// Every argument after the op code is one column value; example: op, 10, 20,
					// 30 gives {10, 20, 30}. A non-numeric argument returns WPRTERR_BAD_ARG before
					// setDataColumns is called.
					int[] cols = new int[argv.length - 1];
					for (int i = 1; i < argv.length; i++) {
						if (!(argv[i] instanceof NumericVar)) {
							RESULT.set(new CobolNum(WPRTERR_BAD_ARG, 0), false, false);
							return RESULT;
						}
						cols[i - 1] = ((NumericVar) argv[i]).integer();
					}
					thePrinter.setDataColumns(cols);
					RESULT.set(new CobolNum(WPRTERR_SUCCESS, 0), false, false);
					break;
				case WINPRINT_CLEAR_DATA_COLUMNS:
					// RESULT is not assigned in this branch, so the returned status is whatever an
					// earlier call left.
					thePrinter.setDataColumns(null);
					break;
				case WINPRINT_SET_PAGE_COLUMN:
					if (argv.length < 2) {
						RESULT.set(new CobolNum(WPRTERR_BAD_ARG, 0), false, false);
						break;
					}
					// The 19-byte column record holds start, indent and separation as 4-byte
					// values at 0, 4 and 8, a font handle at 12, 1-byte units at 16, an alignment
					// character at 17 and a 1-byte transparency flag at 18. Only WINPRINT_COLUMN
					// is linked; the other views are built on it.
					PicX WINPRINT_COLUMN = Factory.getVarAlphanum((Memory) null, 0, 19, false, null, null, null, "WINPRINT-COLUMN", false, false);
					NumericVar WINPRINT_COL_START = Factory.getVarNativeBinary(
							WINPRINT_COLUMN, 0, 4, false, null, null,
							null, "WINPRINT-COL-START", false, 9, 2, false, false, false);
					NumericVar WINPRINT_COL_INDENT = Factory.getVarNativeBinary(
							WINPRINT_COLUMN, 4, 4, false, null, null,
							null, "WINPRINT-COL-INDENT", false, 9, 2, false, false, false);
					NumericVar WINPRINT_COL_SEPARATION = Factory.getVarNativeBinary(
							WINPRINT_COLUMN, 8, 4, false, null, null,
							null, "WINPRINT-COL-SEPARATION", false, 9, 2, false, false, false);
					ObjectVar WINPRINT_COL_FONT = Factory.getVarObject(
							WINPRINT_COLUMN, 12, 4, false, null, null, null,
							"WINPRINT-COL-FONT", false, 0, 0, false, false, false);
					NumericVar WINPRINT_COL_UNITS = Factory.getVarNativeBinary(
							WINPRINT_COLUMN, 16, 1, false, null, null,
							null, "WINPRINT-COL-UNITS", false, 2, 0, false, false, false);
					PicX WINPRINT_COL_ALIGNMENT = Factory.getVarAlphanum(
							WINPRINT_COLUMN, 17, 1, false, null, null, null,
							"WINPRINT-COL-ALIGNMENT", false, false);
					NumericVar WINPRINT_TRANSPARENCY = Factory.getVarNativeBinary(
							WINPRINT_COLUMN, 18, 1, false, null, null, null,
							"WINPRINT-TRANSPARENCY", false, 2, 0, false, false, false);
					WINPRINT_COLUMN.link(argv[1]);
					double start = WINPRINT_COL_START.num().doubleValue();
					double indent = WINPRINT_COL_INDENT.num().doubleValue();
					double separation = WINPRINT_COL_SEPARATION.num().doubleValue();
					int rfcId = -1;
					// A null font handle leaves rfcId at -1, and so does a FontCmp with no remote
					// component on a client-side printer. A handle that is not a FontCmp is a bad
					// argument.
					Object o = WINPRINT_COL_FONT.getId();
					if (o != null) {
						if (o instanceof FontCmp) {
							if (thePrinter.isServerSide()) {
								rfcId = WINPRINT_COL_FONT.integer();
							} else {
								RemoteFontComponent rfc = (((FontCmp) o)).getFont(true);
								rfcId = rfc != null ? rfc.getTheObjectId() : -1;
							}
						} else {
							RESULT.set(new CobolNum(WPRTERR_BAD_ARG, 0), false, false);
							return RESULT;
						}
					}
					unit = 0;
					// Unlike the drawing branches, cells (0) map to 1 here and the _ABS codes fall
					// to default as bad arguments.
					switch (WINPRINT_COL_UNITS.integer()) {
					case WPRTUNITS_CELLS:
						unit = 1;
						break;
					case WPRTUNITS_INCHES:
						unit = 2;
						break;
					case WPRTUNITS_CENTIMETERS:
						unit = 3;
						break;
					case WPRTUNITS_PIXELS:
						RESULT.set(new CobolNum(WPRTERR_UNSUPPORTED,0), false, false);
						return RESULT;
					default:
						RESULT.set(new CobolNum(WPRTERR_BAD_ARG,0), false, false);
						return RESULT;
					}
					String alignment = WINPRINT_COL_ALIGNMENT.toString();
					// The space fallback guarantees charAt(0) below has a character to read.
					if (alignment == null || alignment.length() < 1) {
						alignment = " ";
					}
					// Only a stored 1 turns transparency on; any other value leaves it off.
					boolean transparency = WINPRINT_TRANSPARENCY.integer() == 1;
					thePrinter.setPageColumn(pComma, start, indent, separation,
							rfcId, unit, alignment.charAt(0), transparency);
					RESULT.set(new CobolNum(WPRTERR_SUCCESS, 0), false, false);
					break;
				case WINPRINT_CLEAR_PAGE_COLUMNS:
					thePrinter.clearPageColumn();
					break;
				case WINPRINT_GRAPH_BRUSH:
					if (argv.length < 2) {
						RESULT.set(new CobolNum(WPRTERR_BAD_ARG, 0), false, false);
						break;
					}
					// Brush record: 2-byte style at 0 and 4-byte colour at 2.
					NumericVar WPRTDATA_BRUSH_STYLE = Factory.getVarNativeBinary(
							(Memory) null, 0, 2, false, null, null, null,
							"WPRTDATA_PEN_STYLE", false, 4, 0, false, false, false);
					NumericVar WPRTDATA_BRUSH_COLOR = Factory.getVarNativeBinary(
							(Memory) null, 2, 4, false, null, null, null,
							"WPRTDATA_PEN_COLOR", false, 9, 0, false, false, false);
					WPRTDATA_BRUSH_STYLE.link(argv[1]);
					WPRTDATA_BRUSH_COLOR.link(argv[1]);
					RESULT.set(new CobolNum(WPRTERR_SUCCESS, 0), false, false);
					int color = WPRTDATA_BRUSH_COLOR.integer();
					int style;
					switch (WPRTDATA_BRUSH_STYLE.integer()) {
					case WPRT_BRUSH_SOLID:
						style = WPRT_BRUSH_SOLID;
						break;
					case WPRT_BRUSH_NULL:
						style = WPRT_BRUSH_NULL;
						break;
					case WPRT_BRUSH_BDIAGONAL:
						style = WPRT_BRUSH_BDIAGONAL;
						break;
					case WPRT_BRUSH_CROSS:
						style = WPRT_BRUSH_CROSS;
						break;
					case WPRT_BRUSH_DIAGCROSS:
						style = WPRT_BRUSH_DIAGCROSS;
						break;
					case WPRT_BRUSH_FDIAGONAL:
						style = WPRT_BRUSH_FDIAGONAL;
						break;
					case WPRT_BRUSH_HORIZONTAL:
						style = WPRT_BRUSH_HORIZONTAL;
						break;
					case WPRT_BRUSH_VERTICAL:
						style = WPRT_BRUSH_VERTICAL;
						break;
					case WPRT_BRUSH_DKGRAY:
						style = WPRT_BRUSH_DKGRAY;
						break;
					case WPRT_BRUSH_GRAY:
						style = WPRT_BRUSH_GRAY;
						break;
					case WPRT_BRUSH_LTGRAY:
						style = WPRT_BRUSH_LTGRAY;
						break;
					default:
						RESULT.set(new CobolNum(WPRTERR_BAD_ARG, 0), false, false);
						return RESULT;
					}
					// The colour integer is split into its low three bytes, lowest first. Example:
					// 0x336699 gives 0x99, 0x66 and 0x33, and the masks drop the top byte.
					thePrinter.setGraphBrush(style, color & 0xFF, (color >> 8) & 0xFF, (color >> 16) & 0xFF);
					RESULT.set(new CobolNum(WPRTERR_SUCCESS, 0), false, false);
					break;
				case WINPRINT_GRAPH_PEN:
					if (argv.length < 2) {
						RESULT.set(new CobolNum(WPRTERR_BAD_ARG, 0), false, false);
						break;
					}
					// Pen record: 2-byte style at 0, 2-byte width at 2 and 4-byte colour at 4.
					NumericVar WPRTDATA_PEN_STYLE = Factory.getVarNativeBinary(
							(Memory) null, 0, 2, false, null, null, null,
							"WPRTDATA_PEN_STYLE", false, 4, 0, false, false, false);
					NumericVar WPRTDATA_PEN_WIDTH = Factory.getVarNativeBinary(
							(Memory) null, 2, 2, false, null, null, null,
							"WPRTDATA_PEN_WIDTH", false, 4, 0, false, false, false);
					NumericVar WPRTDATA_PEN_COLOR = Factory.getVarNativeBinary(
							(Memory) null, 4, 4, false, null, null, null,
							"WPRTDATA_PEN_COLOR", false, 9, 0, false, false, false);
					WPRTDATA_PEN_STYLE.link(argv[1]);
					WPRTDATA_PEN_WIDTH.link(argv[1]);
					WPRTDATA_PEN_COLOR.link(argv[1]);
					RESULT.set(new CobolNum(WPRTERR_SUCCESS, 0), false, false);
					color = WPRTDATA_PEN_COLOR.integer();
					switch (WPRTDATA_PEN_STYLE.integer()) {
					case WPRT_PEN_SOLID:
						style = WPRT_PEN_SOLID;
						break;
					case WPRT_PEN_DASH:
						style = WPRT_PEN_DASH;
						break;
					case WPRT_PEN_DOT:
						style = WPRT_PEN_DOT;
						break;
					case WPRT_PEN_DASHDOT:
						style = WPRT_PEN_DASHDOT;
						break;
					case WPRT_PEN_DASHDOTDOT:
						style = WPRT_PEN_DASHDOTDOT;
						break;
					case WPRT_PEN_NULL:
						style = WPRT_PEN_NULL;
						break;
					case WPRT_PEN_INSIDEFRAME:
						style = WPRT_PEN_INSIDEFRAME;
						break;
					default:
						RESULT.set(new CobolNum(WPRTERR_BAD_ARG, 0), false, false);
						return RESULT;
					}
					// The colour is split into bytes as in the brush branch, and the width goes
					// through as a double.
					thePrinter.setGraphPen(style,
							WPRTDATA_PEN_WIDTH.num().doubleValue(), color & 0xFF,
							(color >> 8) & 0xFF, (color >> 16) & 0xFF);
					RESULT.set(new CobolNum(WPRTERR_SUCCESS, 0), false, false);
					break;
				case WINPRINT_GRAPH_DRAW:
					if (argv.length < 2) {
						RESULT.set(new CobolNum(WPRTERR_BAD_ARG, 0), false, false);
						break;
					}
					// Draw record: start x and y at 0 and 4 and stop x and y at 8 and 12 (4 bytes
					// each), then 2-byte units at 16 and a 2-byte shape at 18.
					NumericVar WPRTDATA_DRAW_X = Factory.getVarNativeBinary(
							(Memory) null, 0, 4, false, null, null, null,
							"WPRTDATA-DRAW-X", false, 9, 2, false, false, false);
					NumericVar WPRTDATA_DRAW_Y = Factory.getVarNativeBinary(
							(Memory) null, 4, 4, false, null, null, null,
							"WPRTDATA-DRAW-Y", false, 9, 2, false, false, false);
					NumericVar WPRTDATA_DRAW_STOP_X = Factory.getVarNativeBinary(
							(Memory) null, 8, 4, false, null, null, null,
							"WPRTDATA-DRAW-STOP-X", false, 9, 2, false, false, false);
					NumericVar WPRTDATA_DRAW_STOP_Y = Factory.getVarNativeBinary(
							(Memory) null, 12, 4, false, null, null, null,
							"WPRTDATA-DRAW-STOP-Y", false, 9, 2, false, false, false);
					NumericVar WPRTDATA_DRAW_UNITS = Factory.getVarNativeBinary(
							(Memory) null, 16, 2, false, null, null, null,
							"WPRTDATA-DRAW-UNITS", false, 4, 0, false, false, false);
					NumericVar WPRTDATA_DRAW_SHAPE = Factory.getVarNativeBinary(
							(Memory) null, 18, 2, false, null, null, null,
							"WPRTDATA-DRAW-UNITS", false, 4, 0, false, false, false);
					WPRTDATA_DRAW_X.link(argv[1]);
					WPRTDATA_DRAW_Y.link(argv[1]);
					WPRTDATA_DRAW_STOP_X.link(argv[1]);
					WPRTDATA_DRAW_STOP_Y.link(argv[1]);
					WPRTDATA_DRAW_UNITS.link(argv[1]);
					WPRTDATA_DRAW_SHAPE.link(argv[1]);
					RESULT.set(new CobolNum(WPRTERR_SUCCESS, 0), false, false);
					int flags = 0;
					// Example: units 2 (centimetres) gives flags 3, and units 6 (centimetres,
					// absolute) gives flags 7.
					switch (WPRTDATA_DRAW_UNITS.integer()) {
					case WPRTUNITS_CELLS:
						flags = 1;
						break;
					case WPRTUNITS_INCHES:
						flags = 2;
						break;
					case WPRTUNITS_CENTIMETERS:
						flags = 3;
						break;
					case WPRTUNITS_PIXELS:
						RESULT.set(new CobolNum(WPRTERR_UNSUPPORTED, 0), false, false);
						return RESULT;
					// The _ABS unit codes map to 6 and 7, that is the relative flag plus 4, except
					// CELLS_ABS, which maps to 1 like CELLS: drawGraph has no case for 5, and cells
					// are counted from the page origin anyway.
					case WPRTUNITS_CELLS_ABS:
						flags = 1;
						break;
					case WPRTUNITS_INCHES_ABS:
						flags = 6;
						break;
					case WPRTUNITS_CENTIMETERS_ABS:
						flags = 7;
						break;
					default:
						RESULT.set(new CobolNum(WPRTERR_BAD_ARG, 0), false, false);
						return RESULT;
					}
					int shape = 0;
					switch (WPRTDATA_DRAW_SHAPE.integer()) {
					case WPRT_DRAW_RECTANGLE:
						shape = WPRT_DRAW_RECTANGLE;
						break;
					case WPRT_DRAW_ROUND_RECTANGLE:
						shape = WPRT_DRAW_ROUND_RECTANGLE;
						break;
					case WPRT_DRAW_LINE:
						shape = WPRT_DRAW_LINE;
						break;
					default:
						RESULT.set(new CobolNum(WPRTERR_BAD_ARG, 0), false, false);
						return RESULT;
					}
					thePrinter.drawGraph(shape,
							WPRTDATA_DRAW_X.num().doubleValue(),
							WPRTDATA_DRAW_Y.num().doubleValue(),
							WPRTDATA_DRAW_STOP_X.num().doubleValue(),
							WPRTDATA_DRAW_STOP_Y.num().doubleValue(),
							flags);
					RESULT.set(new CobolNum(WPRTERR_SUCCESS, 0), false, false);
					break;
				case WINPRINT_SET_CURSOR:
					if(argv.length < 2) {
						RESULT.set(new CobolNum(WPRTERR_BAD_ARG, 0), false, false);
						break;
					}
					// Same record layout as WINPRINT_GRAPH_DRAW, but here the stop fields are
					// outputs and the shape value goes to setCursor without a range check.
					NumericVar WPRTDATA_DRAW_X1 = Factory.getVarNativeBinary(
							(Memory) null, 0, 4, false, null, null, null,
							"WPRTDATA-DRAW-X", false, 9, 2, false, false, false);
					NumericVar WPRTDATA_DRAW_Y1 = Factory.getVarNativeBinary(
							(Memory) null, 4, 4, false, null, null, null,
							"WPRTDATA-DRAW-Y", false, 9, 2, false, false, false);
					NumericVar WPRTDATA_DRAW_STOP_X1 = Factory.getVarNativeBinary(
							(Memory) null, 8, 4, false, null, null, null,
							"WPRTDATA-DRAW-STOP-X", false, 9, 2, false, false, false);
					NumericVar WPRTDATA_DRAW_STOP_Y1 = Factory.getVarNativeBinary(
							(Memory) null, 12, 4, false, null, null, null,
							"WPRTDATA-DRAW-STOP-Y", false, 9, 2, false, false, false);
					NumericVar WPRTDATA_DRAW_UNITS1 = Factory.getVarNativeBinary(
							(Memory) null, 16, 2, false, null, null, null,
							"WPRTDATA-DRAW-UNITS", false, 4, 0, false, false, false);
					NumericVar WPRTDATA_DRAW_SHAPE1 = Factory.getVarNativeBinary(
							(Memory) null, 18, 2, false, null, null, null,
							"WPRTDATA-DRAW-UNITS", false, 4, 0, false, false, false);
					WPRTDATA_DRAW_X1.link(argv[1]);
					WPRTDATA_DRAW_Y1.link(argv[1]);
					WPRTDATA_DRAW_STOP_X1.link(argv[1]);
					WPRTDATA_DRAW_STOP_Y1.link(argv[1]);
					WPRTDATA_DRAW_UNITS1.link(argv[1]);
					WPRTDATA_DRAW_SHAPE1.link(argv[1]);
					RESULT.set(new CobolNum(WPRTERR_SUCCESS, 0), false, false);
					flags = 0;
					switch(WPRTDATA_DRAW_UNITS1.integer()) {
					case WPRTUNITS_CELLS:
						flags = 1;
						break;
					case WPRTUNITS_INCHES:
						flags = 2;
						break;
					case WPRTUNITS_CENTIMETERS:
						flags = 3;
						break;
					case WPRTUNITS_PIXELS:
						RESULT.set(new CobolNum(WPRTERR_UNSUPPORTED, 0),false, false);
						return RESULT;
					// Unlike WINPRINT_GRAPH_DRAW, CELLS_ABS maps to 5 here.
					case WPRTUNITS_CELLS_ABS:
						flags = 5;
						break;
					case WPRTUNITS_INCHES_ABS:
						flags = 6;
						break;
					case WPRTUNITS_CENTIMETERS_ABS:
						flags = 7;
						break;
					default:
						RESULT.set(new CobolNum(WPRTERR_BAD_ARG, 0), false, false);
						return RESULT;
					}
					// One-element arrays let setCursor hand back the stop coordinates. They are
					// then written into the caller's record at offsets 8 and 12.
					double[] stopX = new double[] {0D};
					double[] stopY = new double[] {0D};
					thePrinter.setCursor(
							WPRTDATA_DRAW_X1.num().doubleValue(),
							WPRTDATA_DRAW_Y1.num().doubleValue(),
							stopX,
							stopY,
							flags,
							WPRTDATA_DRAW_SHAPE1.integer());
					WPRTDATA_DRAW_STOP_X1.set(new CobolNum(new BigDecimal(stopX[0])), true, false);
					WPRTDATA_DRAW_STOP_Y1.set(new CobolNum(new BigDecimal(stopY[0])), true, false);
					RESULT.set(new CobolNum(WPRTERR_SUCCESS, 0), false, false);
					break;
				case WINPRINT_SET_TEXT_COLOR:
					if(argv.length < 2) {
						RESULT.set(new CobolNum(WPRTERR_BAD_ARG, 0), false, false);
						break;
					}
					// A 4-byte colour at offset 0, split into bytes as in the brush branch.
					NumericVar WPRTDATA_TEXT_COLOR = Factory.getVarNativeBinary(
							(Memory) null, 0, 4, false, null, null, null,
							"WPRTDATA-TEXT-COLOR", false, 9, 0, false, false, false);
					WPRTDATA_TEXT_COLOR.link(argv[1]);
					color = WPRTDATA_TEXT_COLOR.integer();
					thePrinter.setColor(color & 0xFF, (color >> 8) & 0xFF, (color >> 16) & 0xFF);
					RESULT.set(new CobolNum(WPRTERR_SUCCESS, 0), false, false);
					break;
				case WINPRINT_CANCEL_JOB:
					// Reported as success whenever cancelJob returns without an IOException.
					thePrinter.cancelJob();
					RESULT.set(WPRTERR_SUCCESS);
					break;
				case WINPRINT_SET_ATTRIBUTE:
					// Needs two further text arguments, each trimmed before being passed to
					// setAttribute.
					if(argv.length < 3) {
						RESULT.set(WPRTERR_BAD_ARG);
						break;
					}
					thePrinter.setAttribute(argv[1].toString().trim(), argv[2].toString().trim());
					RESULT.set(WPRTERR_SUCCESS);
					break;
				case WINPRINT_GET_PRINTER_MEDIA:
					if(argv.length < 2) {
						RESULT.set(new CobolNum(WPRTERR_BAD_ARG, 0), false, false);
						break;
					}
					// The 272-byte media record holds a printer name at 0 and a port at 80 (80
					// bytes each), paper and tray counts at 160 and 162, a 41-entry table of
					// 2-byte paper entries at 164 (164 + 82 = 246) and a 13-entry tray table at
					// 246 (246 + 26 = 272).
					PicX WINPRINT_MEDIA = Factory.getVarAlphanum(
							(Memory) null, 0, 272, false, null, null, null,
							"WINPRINT-MEDIA", true, false);
					PicX WINPRINT_MEDIA_PRINTER = Factory.getVarAlphanum(
							WINPRINT_MEDIA, 0, 80, false, null, null, null,
							"WINPRINT-MEDIA-PRINTER", true, false);
					PicX WINPRINT_MEDIA_PORT = Factory.getVarAlphanum(
							WINPRINT_MEDIA, 80, 80, false, null, null, null,
							"WINPRINT-MEDIA-PORT", true, false);
					NumericVar WINPRINT_MEDIA_PAPERCOUNT = Factory.getVarCompN(
							WINPRINT_MEDIA, 160, 2, false, null, null, null,
							"WINPRINT-MEDIA-PAPERCOUNT", true, 0, 0, true, false, false);
					NumericVar WINPRINT_MEDIA_TRAYCOUNT = Factory.getVarCompN(
							WINPRINT_MEDIA, 162, 2, false, null, null, null,
							"WINPRINT-MEDIA-TRAYCOUNT", true, 0, 0, true, false, false);
					NumericVar WINPRINT_MEDIA_PAPER = Factory.getVarCompN(
							WINPRINT_MEDIA, 164, 2, false, null, 
							new int[] {
								2
							}, 
							new int[]{
								41
							}, "WINPRINT-MEDIA-PAPER", true, 0, 0, true, false, false);
					NumericVar WINPRINT_MEDIA_TRAYS = Factory.getVarCompN(
							WINPRINT_MEDIA, 246, 2, false, null,
							new int[] {
								2
							}, 
							new int[]{
								13
							}, "WINPRINT-MEDIA-TRAYS", true, 0, 0, true, false, false);
					WINPRINT_MEDIA.link(argv[1]);
					// Row 0 of the result holds paper entries and row 1 tray entries; a null
					// result is reported as a bad argument.
					int [][]result = thePrinter.getMedia4Printer( 
							WINPRINT_MEDIA_PRINTER.
							toString().
							trim());
					if(result != null) {
						// Each count stores the full length, but only the first 41 papers and 13
						// trays are copied. Example: 50 paper entries store a count of 50 and fill
						// subscripts 1 to 41. at(i+1) uses 1-based subscripts.
						WINPRINT_MEDIA_PAPERCOUNT.set(result[0].length);
						int max = result[0].length > 41 ? 
								41 : 
									result[0].length;
						for(int i = 0; i < max; i++) {
							WINPRINT_MEDIA_PAPER.at(i+1).set(result[0][i]);
						}
						WINPRINT_MEDIA_TRAYCOUNT.set(result[1].length);
						max = result[1].length > 13 ? 
								13 : 
									result[1].length;
						for(int i = 0; i < max; i++) {
							WINPRINT_MEDIA_TRAYS.at(i+1).set(result[1][i]);
						}
						RESULT.set(WPRTERR_SUCCESS);
					} else {
						RESULT.set(WPRTERR_BAD_ARG);
					}
					break;
				default:
					RESULT.set(new CobolNum(WPRTERR_UNSUPPORTED, 0), false, false);
					break;
				}
			} catch (IOException e) {
				// RESULT is then returned with whatever value it held when the exception occurred,
				// which in several branches is the early WPRTERR_SUCCESS.
				ScreenUtility.handleIOException(e);
			}
		} else {
			RESULT.set(new CobolNum(WPRTERR_BAD_ARG, 0), false, false);
		}
		return RESULT;
	}

	public void finalize() {
	}

	/**
	 * Builds a TextAttribute map for a standard font code: Courier at 12 or 10 points, or null for
	 * WPRTFONT_DEFAULT and for any unknown code. The compressed codes first ask getPageLayout how
	 * many columns the page holds with that map, and add a horizontal scale only when there are
	 * fewer than 132.
	 */
	private Hashtable getFontMap(
			SpoolPrinterInterface thePrinter,
			int stdType) throws IOException {
		Hashtable Return = null;
		AffineTransform fontAt = null;
		Point sl = null;
		switch(stdType) {
		case WPRTFONT_DEFAULT:
			break;
		case WPRTFONT_COURIER_12:
			Return = new Hashtable();
			Return.put(TextAttribute.FAMILY, "Courier");
			Return.put(TextAttribute.SIZE, new Float(12));
			break;
		case WPRTFONT_COURIER_12_COMP:
			Return = new Hashtable();
			Return.put(TextAttribute.FAMILY, "Courier");
			Return.put(TextAttribute.SIZE, new Float(12));
			sl = thePrinter.getPageLayout(Return);
			// Example: 100 columns gives a scale of 100 / 132, about 0.758, for x and 1 for y. The
			// 132D makes the division floating point; int division of 100 by 132 would give 0.
			if(sl.x < 132) {
				fontAt = new AffineTransform();
				fontAt.scale((float) (sl.x / 132D), 1);
				Return.put(TextAttribute.TRANSFORM, fontAt);
			}
			break;
		case WPRTFONT_COURIER_10:
			Return = new Hashtable();
			Return.put(TextAttribute.FAMILY, "Courier");
			Return.put(TextAttribute.SIZE, new Float(10));
			break;
		case WPRTFONT_COURIER_10_COMP:
			Return = new Hashtable();
			Return.put(TextAttribute.FAMILY, "Courier");
			Return.put(TextAttribute.SIZE, new Float(10));
			sl = thePrinter.getPageLayout(Return);
			if(sl.x < 132) {
				fontAt = new AffineTransform();
				fontAt.scale((float) (sl.x / 132D), 1);
				Return.put(TextAttribute.TRANSFORM, fontAt);
			}
		}
		return Return;
	}
	
	/**
	 * Fills the linked selection record for printer index nPrn. When nPrn is outside 0..count-1 it
	 * returns false and writes nothing. Name, port (from the printer URI), 1-based number, default
	 * flag, current orientation and copies are written on every success, and the extended form
	 * adds colour support and the job title.
	 */
	private boolean getPrinterInfo(SpoolPrinterInterface thePrinter, int nPrn, boolean extended) throws IOException {
		if(nPrn < 0 || nPrn >= thePrinter.getNoPrinters()) {
			return false;
		}
		WINPRINT_NAME.set(thePrinter.getPrinterName(nPrn));
		WINPRINT_PORT.set(thePrinter.getPrinterURI(nPrn));
		// Written back 1-based, so a later set-printer call with the same record picks this
		// printer by number.
		WINPRINT_NO_OF_PRINTERS.set(new CobolNum(nPrn + 1, 0), false, false);
		if (thePrinter.isPrinterDefault(nPrn)) {
			WINPRINT_IS_DEFAULT.set(new CobolNum(1, 0), false, false);
		} else {
			WINPRINT_IS_DEFAULT.set(new CobolNum(0, 0), false, false);
		}
		// Orientation and copies come from the printer's current state, not from index nPrn.
		WINPRINT_CURR_ORIENTATION.set(thePrinter.getCurrOrientation());
		WINPRINT_CURR_COPIES.set(thePrinter.getCurrCopies());
		if (extended) {
			// A colour-support value other than -1, 0 or 1 leaves both colour fields unchanged.
			switch(thePrinter.getColorSupport(nPrn)) {
			case -1:
				WINPRINT_COLOR.set(new CobolNum(-1, 0), false, false);
				WINPRINT_CURR_COLOR.set(new CobolNum(-1, 0), false, false);
				break;
			case WPRT_HAS_NO_COLOR:
				WINPRINT_COLOR.set(new CobolNum(0, 0), false, false);
				WINPRINT_CURR_COLOR.set(new CobolNum(0, 0), false, false);
				break;
			case WPRT_HAS_COLOR:
				WINPRINT_COLOR.set(new CobolNum(1, 0), false, false);
				WINPRINT_CURR_COLOR.set(new CobolNum(1, 0), false, false);
				break;
			}
			WINPRINT_JOB_TITLE.set(thePrinter.getJobName());
		}
		return true;
	}

	public void perform(int begin, int end) {
	}
}
