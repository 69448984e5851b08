/*
 * Implements the WIN$PRINTER routine. The first argument is a numeric operation code, and later
 * arguments are COBOL data groups that locally built field views are linked over, so that they can
 * be read or filled in. Every operation except WINPRINT_SET_PRINTER_AS acts on the object returned
 * by LocalSpoolPrinter.get(). Status codes go into the RESULT field, which call returns on every
 * path, so the caller sees the code of the last completed step. getPrinterInfo fills the
 * WINPRINT_SELECTION record for the info operations, and getFontMap turns a standard font code
 * into AWT text attributes.
 */
package com.veltera.lib;

import com.veltera.gui.RemoteFontComponent;
import com.veltera.gui.ScreenUtility;
import com.veltera.gui.server.FontCmp;
import com.veltera.rts.Factory;
import com.veltera.rts.FileImage;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.print.LocalSpoolPrinter;
import com.veltera.rts.print.SpoolPrinterInterface;
import com.veltera.types.CobolNum;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.ObjectVar;
import com.veltera.types.PicX;

import java.awt.Point;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Hashtable;

/**
 * Implementation of Win32 library routine named PRINTER which is called through
 * the CALL WIN$PRINTER cobol syntax It replicate the behaviour of WINDOWS
 * PRINTER library routines.
 * 
 */
public class WIN$PRINTER implements VelteraCall {
    public final String rcsid = "$Id: WIN$PRINTER.java,v 1.19 2008/11/10 15:47:29 devuser Exp $";
    /**
     * Operation codes accepted in the first argument. Codes without a case in call, such as
     * GET_SETTINGS, GET_CAPABILITIES, GET_SPOOL_ERR or the job status codes, reach the default
     * branch and return WPRTERR_UNSUPPORTED.
     */
    static final int WINPRINT_SUPPORTED = 1;
    static final int WINPRINT_SETUP = 2;
    static final int WINPRINT_SET_STD_FONT = 3;
    static final int WINPRINT_GET_PAGE_LAYOUT = 4;
    static final int WINPRINT_GET_SETTINGS_SIZE = 5;
    static final int WINPRINT_GET_SETTINGS = 6;
    static final int WINPRINT_SET_SETTINGS = 7;
    static final int WINPRINT_SET_FONT = 8;
    static final int WINPRINT_SET_LINES_PER_PAGE = 9;
    static final int WINPRINT_GET_CAPABILITIES = 10;
    static final int WINPRINT_PRINT_BITMAP = 11;
    static final int WINPRINT_SET_MARGINS = 12;
    static final int WINPRINT_GET_NO_PRINTERS = 13;
    static final int WINPRINT_GET_PRINTER_INFO = 14;
    static final int WINPRINT_SET_PRINTER = 15;
    static final int WINPRINT_GET_CURRENT_INFO = 16;
    static final int WINPRINT_SETUP_OLD = 17;
    static final int WINPRINT_SET_DATA_COLUMNS = 18;
    static final int WINPRINT_CLEAR_DATA_COLUMNS = 19;
    static final int WINPRINT_SET_PAGE_COLUMN = 20;
    static final int WINPRINT_CLEAR_PAGE_COLUMNS = 21;
    static final int WINPRINT_GET_PAGE_COLUMN = 22;
    static final int WINPRINT_GRAPH_BRUSH = 23;
    static final int WINPRINT_GRAPH_PEN = 24;
    static final int WINPRINT_GRAPH_DRAW = 25;
    static final int WINPRINT_SET_CURSOR = 26;
    static final int WINPRINT_GET_SPOOL_ERR = 27;
    static final int WINPRINT_GET_PRINTER_INFO_EX = 28;
    static final int WINPRINT_SET_PRINTER_EX = 29;
    static final int WINPRINT_GET_CURRENT_INFO_EX = 30;
    static final int WINPRINT_SET_TEXT_COLOR = 31;
    static final int WINPRINT_GET_PRINTER_STATUS = 32;
    static final int WINPRINT_GET_PRINTER_MEDIA = 33;
    static final int WINPRINT_GET_JOB_STATUS = 34;
    static final int WINPRINT_SET_JOB_STATUS = 35;
    static final int WINPRINT_SET_JOB = 36;
    static final int WINPRINT_CANCEL_JOB = 97;
    static final int WINPRINT_SET_ATTRIBUTE = 98;
    static final int WINPRINT_SET_PRINTER_AS = 99;

    /**
     * Status values stored in RESULT: 1 for success, 0 for unsupported, and negative numbers for
     * errors. Of these, call only ever sets SUCCESS, UNSUPPORTED, BAD_ARG and CANCELLED.
     */
    static final int WPRTERR_SUCCESS = 1;
    static final int WPRTERR_UNSUPPORTED = 0;
    static final int WPRTERR_BAD_ARG = -1;
    static final int WPRTERR_CANCELLED = -2;
    static final int WPRTERR_BUFFER_TOO_SMALL = -3;
    static final int WPRTERR_NO_MEMORY = -4;
    static final int WPRTERR_SPOOLER_OPEN = -5;
    static final int WPRTERR_SPOOLER_CLOSED = -6;
    static final int WPRTERR_DEVICE_INCAPABLE = -7;
    static final int WPRTERR_ENUM_FAIL = -8;
    static final int WPRTERR_DRV_LOADFAIL = -9;
    static final int WPRTERR_BAD_DRIVER = -10;
    static final int WPRTERR_SPOOL_ERR = -11;

    /**
     * Standard font codes understood by getFontMap; WPRTFONT_DEFAULT and any other value match no
     * case there and produce a null attribute map.
     */
    static final int WPRTFONT_DEFAULT = 1;
    static final int WPRTFONT_COURIER_12 = 2;
    static final int WPRTFONT_COURIER_12_COMP = 3;
    static final int WPRTFONT_COURIER_10 = 4;
    static final int WPRTFONT_COURIER_10_COMP = 5;

    /**
     * Unit codes read from the SET_MARGINS block. call translates them to the printer's codes 0 to
     * 3 and answers WPRTERR_UNSUPPORTED for pixels.
     */
    static final int WPRTMARGIN_DEFAULT_MARGINS = 0;
    static final int WPRTMARGIN_CELLS = 1;
    static final int WPRTMARGIN_INCHES = 2;
    static final int WPRTMARGIN_CENTIMETERS = 3;
    static final int WPRTMARGIN_PIXELS = 4;

    /**
     * Bitmap flag word: the low five bits (mask 31) must hold exactly one scale choice, and bits
     * 32, 64 and 128 (mask 224) choose the position units. Example: 36 = 4 + 32 means scale in
     * inches with positions in inches, while 6 = 2 + 4 matches no scale case and is a bad
     * argument.
     */
    static final int WPRTBITMAP_PRINTER_BITMAP = 1;
    static final int WPRTBITMAP_SCALE_CELLS = 2;
    static final int WPRTBITMAP_SCALE_INCHES = 4;
    static final int WPRTBITMAP_SCALE_CENTIMETERS = 8;
    static final int WPRTBITMAP_SCALE_PIXELS = 16;
    static final int WPRTBITMAP_SCALE_MASK = 31;
    static final int WPRTBITMAP_UNITS_INCHES = 32;
    static final int WPRTBITMAP_UNITS_CENTIMETERS = 64;
    static final int WPRTBITMAP_UNITS_PIXELS = 128;
    static final int WPRTBITMAP_UNITS_MASK = 224;

    /**
     * Units for page columns, graph drawing and the cursor; the _ABS forms are accepted only by
     * GRAPH_DRAW and SET_CURSOR, and SET_PAGE_COLUMN rejects them as bad arguments.
     */
    static final int WPRTUNITS_CELLS = 0;
    static final int WPRTUNITS_INCHES = 1;
    static final int WPRTUNITS_CENTIMETERS = 2;
    static final int WPRTUNITS_PIXELS = 3;

    static final int WPRTUNITS_CELLS_ABS = 4;
    static final int WPRTUNITS_INCHES_ABS = 5;
    static final int WPRTUNITS_CENTIMETERS_ABS = 6;

    /**
     * Shape codes validated by GRAPH_DRAW and passed unchanged to drawGraph.
     */
    static final int WPRT_DRAW_RECTANGLE = 1;
    static final int WPRT_DRAW_ROUND_RECTANGLE = 2;
    static final int WPRT_DRAW_LINE = 3;

    /**
     * Pen styles validated by GRAPH_PEN and passed unchanged to setGraphPen; any other value is a
     * bad argument.
     */
    static final int WPRT_PEN_SOLID = 0;
    static final int WPRT_PEN_DASH = 1; /* ------- */
    static final int WPRT_PEN_DOT = 2; /* ....... */
    static final int WPRT_PEN_DASHDOT = 3; /* _._._._ */
    static final int WPRT_PEN_DASHDOTDOT = 4; /* _.._.._ */
    static final int WPRT_PEN_NULL = 5;
    static final int WPRT_PEN_INSIDEFRAME = 6;

    /**
     * Brush styles validated by GRAPH_BRUSH and passed unchanged to setGraphBrush.
     */
    static final int WPRT_BRUSH_SOLID = 0; 
    static final int WPRT_BRUSH_NULL = 1; /* hollow fill style */
    static final int WPRT_BRUSH_BDIAGONAL = 2; /* upward hatch (left to right) */
    static final int WPRT_BRUSH_CROSS = 3; /* horizontal and vertical hatch */
    static final int WPRT_BRUSH_DIAGCROSS = 4; /* forward and backward hatch */
    static final int WPRT_BRUSH_FDIAGONAL = 5; /* downward hatch (left to right) */
    static final int WPRT_BRUSH_HORIZONTAL = 6; /* horizontal hatch */
    static final int WPRT_BRUSH_VERTICAL = 7; /* vertical hatch */
    static final int WPRT_BRUSH_DKGRAY = 8;
    static final int WPRT_BRUSH_GRAY = 9;
    static final int WPRT_BRUSH_LTGRAY = 10;

    /**
     * SET_PRINTER forwards only PORTRAIT and LANDSCAPE; DEFAULT or any other value leaves the
     * printer's orientation alone.
     */
    static final int WPRTSEL_ORIENT_DEFAULT = 0;
    static final int WPRTSEL_ORIENT_PORTRAIT = 1;
    static final int WPRTSEL_ORIENT_LANDSCAPE = 2;

    /**
     * Quality codes are zero or negative; SET_PRINTER forwards the four negative ones and ignores
     * 0 or any other value.
     */
    static final int WPRTSEL_QUALITY_DEFAULT = 0;
    static final int WPRTSEL_QUALITY_HIGH = -1; /* pc printer DMRES_HIGH */
    static final int WPRTSEL_QUALITY_MEDIUM = -2; /* pc printer DMRES_MEDIUM */
    static final int WPRTSEL_QUALITY_LOW = -3; /* pc printer DMRES_LOW */
    static final int WPRTSEL_QUALITY_DRAFT = -4; /* pc printer DMRES_DRAFT */

    /**
     * The first pair matches getColorSupport results in getPrinterInfo; the second pair is the
     * argument of WINPRINT_SET_PRINTER_AS.
     */
    static final int WPRT_HAS_NO_COLOR = 0;
    static final int WPRT_HAS_COLOR = 1;
    static final int WPRT_MONOCHROME = 0;
    static final int WPRT_COLOR = 1;

    /**
     * Storage for the selection record: three 80-byte texts, a 4-byte number, fifteen 2-byte
     * numbers and an 80-byte job title, 354 bytes in all. The fields below are child views of
     * WINPRINT_SELECTION, and call links only that parent to the caller's argument before using
     * them.
     */
    byte[] WINPRINT_SELECTION_BYTES = Factory
            .getMem(80 + 80 + 80 + 4 + (2 * 15) + 80);
    PicX WINPRINT_SELECTION = Factory.getVarAlphanum(WINPRINT_SELECTION_BYTES,
            0, 80 + 80 + 80 + 4 + (2 * 15) + 80, false, null, null, null,
            "WINPRINT-SELECTION", true, false);
    /**
     * Printer name at offset 0; it is read and trimmed for lookups by name, and getPrinterInfo
     * writes the printer's name here.
     */
    PicX WINPRINT_NAME = Factory.getVarAlphanum(WINPRINT_SELECTION, 0, 80,
            false, null, null, null, "WINPRINT-NAME", true, false);
    /**
     * Port text at offset 80; getPrinterInfo stores the printer's URI here.
     */
    PicX WINPRINT_PORT = Factory.getVarAlphanum(WINPRINT_SELECTION, 80, 80,
            false, null, null, null, "WINPRINT-PORT", true, false);
    PicX WINPRINT_DRIVER = Factory.getVarAlphanum(WINPRINT_SELECTION, 160, 80,
            false, null, null, null, "WINPRINT-DRIVER", true, false);
    NumericVar WINPRINT_DRV_VERSION = Factory.getVarCompN(WINPRINT_SELECTION,
            240, 4, false, null, null, null, "WINPRINT-DRV-VERSION", true, 0, 0,
            false, false, false);
    /**
     * One-based printer index. GET_PRINTER_INFO and SET_PRINTER read it, and a value of 0 or less
     * means "find the printer by WINPRINT_NAME". GET_NO_PRINTERS writes the printer count here,
     * and getPrinterInfo writes the chosen index plus one.
     */
    NumericVar WINPRINT_NO_OF_PRINTERS = Factory.getVarCompN(
            WINPRINT_SELECTION, 244, 2, false, null, null, null,
            "WINPRINT-NO-OF-PRINTERS", true, 0, 0, false, false, false);
    /**
     * Set to 1 or 0 by getPrinterInfo according to isPrinterDefault.
     */
    NumericVar WINPRINT_IS_DEFAULT = Factory.getVarCompN(WINPRINT_SELECTION,
            246, 2, false, null, null, null, "WINPRINT-IS-DEFAULT", true, 0, 0,
            false, false, false);
    NumericVar WINPRINT_COPIES = Factory.getVarCompN(WINPRINT_SELECTION, 248,
            2, false, null, null, null, "WINPRINT-COPIES", true, 0, 0, false,
            false, false);
    NumericVar WINPRINT_ORIENTATION = Factory.getVarCompN(WINPRINT_SELECTION,
            250, 2, false, null, null, null, "WINPRINT-ORIENTATION", true, 0, 0,
            false, false, false);
    /**
     * Quality requested by SET_PRINTER; only the four negative WPRTSEL_QUALITY codes are
     * forwarded.
     */
    NumericVar WINPRINT_QUALITY = Factory.getVarCompN(WINPRINT_SELECTION, 252,
            2, false, null, null, null, "WINPRINT-QUALITY", true, 0, 0, false,
            false, false);
    /**
     * SET_PRINTER reads the orientation to apply from here, and getPrinterInfo writes the
     * printer's current orientation back.
     */
    NumericVar WINPRINT_CURR_ORIENTATION = Factory.getVarCompN(
            WINPRINT_SELECTION, 254, 2, false, null, null, null,
            "WINPRINT-CURR-ORIENTATION", true, 0, 0, false, false, false);
    /**
     * Read by SET_PRINTER, which applies it only when positive, and written by getPrinterInfo from
     * getCurrCopies.
     */
    NumericVar WINPRINT_CURR_COPIES = Factory.getVarCompN(WINPRINT_SELECTION,
            256, 2, false, null, null, null, "WINPRINT-CURR-COPIES", true, 0, 0,
            false, false, false);

    NumericVar WINPRINT_DUPLEX = Factory.getVarCompN(WINPRINT_SELECTION, 258,
            2, false, null, null, null, "WINPRINT-DUPLEX", true, 0, 0, false,
            false, false);
    NumericVar WINPRINT_COLLATE = Factory.getVarCompN(WINPRINT_SELECTION, 260,
            2, false, null, null, null, "WINPRINT-COLLATE", true, 0, 0, false,
            false, false);
    /**
     * The extended info calls write the same colour support value into both this field and
     * WINPRINT_CURR_COLOR.
     */
    NumericVar WINPRINT_COLOR = Factory.getVarCompN(WINPRINT_SELECTION, 262, 2,
            false, null, null, null, "WINPRINT-COLOR", true, 0, 0, false,
            false, false);
    NumericVar WINPRINT_CURR_DUPLEX = Factory.getVarCompN(WINPRINT_SELECTION,
            264, 2, false, null, null, null, "WINPRINT-CURR-DUPLEX", true, 0, 0,
            false, false, false);
    NumericVar WINPRINT_CURR_COLLATE = Factory.getVarCompN(WINPRINT_SELECTION,
            266, 2, false, null, null, null, "WINPRINT-CURR-COLLATE", true, 0,
            0, false, false, false);
    /**
     * Paper size and tray, read only by SET_PRINTER_EX; each is forwarded only when greater than
     * zero.
     */
    NumericVar WINPRINT_CURR_PAPERSIZE = Factory.getVarCompN(WINPRINT_SELECTION, 268, 2, false, null, null, null, "WINPRINT-CURR-PAPERSIZE", true, 0, 0, false, false, false);
    NumericVar WINPRINT_CURR_TRAY = Factory.getVarCompN(WINPRINT_SELECTION, 270, 2, false, null, null, null, "WINPRINT-CURR-TRAY", true, 0, 0, false, false, false);
    NumericVar WINPRINT_CURR_COLOR = Factory.getVarCompN(WINPRINT_SELECTION, 272, 2, false, null, null, null, "WINPRINT-CURR-COLOR", true, 0, 0, false, false, false);
    /**
     * Job title at offset 274. SET_PRINTER_EX passes it untrimmed to setJobName, and the extended
     * info calls write the printer's job name here.
     */
    PicX WINPRINT_JOB_TITLE = Factory.getVarAlphanum(WINPRINT_SELECTION, 274, 80, false, null, null, null, "WINPRINT-JOB-TITLE", true, false);

    /**
     * Four-byte binary status field with nine digits. It lives in the instance, so every call
     * writes into and returns the same object.
     */
    byte[] RESULT_BYTES = Factory.getMem(4);
    NumericVar RESULT = Factory.getVarBinary(RESULT_BYTES, 0, 4, false, null,
            null, null, "RESULT", false, 9, 0, true, false, false);

    /**
     * Untyped entry point: each argument is cast to CobolVar, so an argument of another type
     * raises ClassCastException before any work is done.
     */
    public Object call(Object[] argv) {
        CobolVar[] argv2 = new CobolVar[argv.length];
        for (int i = 0; i < argv.length; i++)
            argv2[i] = (CobolVar) argv[i];
        return call(argv2);
    }

    /**
     * Dispatches on the integer value of argv[0]. The block labelled begin lets every validation
     * failure set RESULT and jump straight to the return. A missing argument list or a non-numeric
     * first argument yields WPRTERR_BAD_ARG.
     */
    public CobolVar call(CobolVar[] argv) {
        int i, m;
        begin: {
            if (argv != null && argv.length > 0 && argv[0] instanceof NumericVar) {
                int op = ((NumericVar) argv[0]).integer();
                try {
                    // Handled before the current printer is fetched: WPRT_MONOCHROME calls
                    // LocalSpoolPrinter.get(false) and WPRT_COLOR calls get(true). A missing
                    // second argument or any other value is a bad argument.
                    if (op == WINPRINT_SET_PRINTER_AS) {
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
                        break begin;
                    }
                    boolean extended = false;
                    // Fetched on every call that is not SET_PRINTER_AS; all the cases below act on
                    // this object.
                    SpoolPrinterInterface thePrinter = LocalSpoolPrinter.get();
                    // The decimal-point-comma setting of the first argument is used only by
                    // SET_PAGE_COLUMN.
                    boolean pComma = argv[0].isDecimalPointComma();
                    switch (op) {
                    case WINPRINT_SUPPORTED:
                        // Answers success without touching the printer.
                        RESULT.set(new CobolNum((long) WPRTERR_SUCCESS, 0), false,
                                false);
                        break;
                    case WINPRINT_SETUP:
                        // A false return from setup is reported as WPRTERR_CANCELLED rather than
                        // as an error.
                        if (thePrinter.setup())
                            RESULT.set(new CobolNum((long) WPRTERR_SUCCESS, 0),
                                    false, false);
                        else
                            RESULT.set(new CobolNum((long) WPRTERR_CANCELLED, 0),
                                    false, false);
                        break;
                    case WINPRINT_SET_STD_FONT:
                        if (argv.length < 2) {
                            RESULT.set(new CobolNum((long) WPRTERR_BAD_ARG, 0),
                                    false, false);
                            break begin;
                        }
                        {
                            // One-byte COMP-X view built with no storage of its own; once linked,
                            // it reads the first byte of the caller's argument.
                            NumericVar WPRTDATA_STD_FONT = Factory.getVarCompX(
                                    (byte[]) null, 0, 1, false, null, null,
                                    null, "WPRTDATA-STD-FONT", false, 1, 0,
                                    false, false, false);
                            // Linking points the view at argv[1], so integer() reads the caller's
                            // data. getFontMap returns null for unknown codes, and that null is
                            // passed to setFont unchanged.
                            WPRTDATA_STD_FONT.link(argv[1]);
                            thePrinter.setFont(getFontMap(thePrinter,
                                    WPRTDATA_STD_FONT.integer()));
                            RESULT.set(new CobolNum((long) WPRTERR_SUCCESS, 0), false,
                                    false);
                            break;
                        }
                    // The _EX variant sets extended and falls through, so the shared code below
                    // also fills the colour and job title fields.
                    case WINPRINT_GET_PRINTER_INFO_EX:
                        extended = true;
                    case WINPRINT_GET_PRINTER_INFO:
                        if (argv.length < 2) {
                            RESULT.set(new CobolNum((long) WPRTERR_BAD_ARG, 0),
                                    false, false);
                            break begin;
                        }
                        // Linking overlays the selection record on the caller's variable, so the
                        // writes made by getPrinterInfo land directly in the caller's data.
                        WINPRINT_SELECTION.link(argv[1]);
                        // Turns the one-based index into a zero-based one; an input of 0 or less
                        // switches to a lookup by trimmed name. Example: an index of 3 asks for
                        // printer 2.
                        m = WINPRINT_NO_OF_PRINTERS.integer() - 1;
                        if (m < 0)
                            m = thePrinter.getPrinterNumber(WINPRINT_NAME
                                    .toString().trim());
                        // getPrinterInfo rejects any index outside 0 to count-1, including one
                        // returned by the name lookup, and that is reported as BAD_ARG.
                        if (getPrinterInfo(thePrinter, m, extended)) {
                            RESULT.set(new CobolNum((long) WPRTERR_SUCCESS, 0), false,
                                    false);
                        } else
                            RESULT.set(new CobolNum((long) WPRTERR_BAD_ARG, 0),
                                    false, false);
                        break;
                    case WINPRINT_GET_NO_PRINTERS:
                        if (argv.length < 2) {
                            RESULT.set(new CobolNum((long) WPRTERR_BAD_ARG, 0),
                                    false, false);
                            break begin;
                        }
                        // Only the count field is written; every other field in the caller's
                        // record is left as it was.
                        WINPRINT_SELECTION.link(argv[1]);
                        WINPRINT_NO_OF_PRINTERS.set(new CobolNum(thePrinter
                                .getNoPrinters(), 0), false, false);
                        RESULT.set(new CobolNum((long) WPRTERR_SUCCESS, 0), false,
                                false);
                        break;
                    // The _EX variant falls through after setting extended, so the job title,
                    // paper size and tray are applied as well.
                    case WINPRINT_SET_PRINTER_EX:
                        extended = true;
                    case WINPRINT_SET_PRINTER:
                        if (argv.length < 2) {
                            RESULT.set(new CobolNum((long) WPRTERR_BAD_ARG, 0),
                                    false, false);
                            break begin;
                        }
                        {
                            WINPRINT_SELECTION.link(argv[1]);
                            // Same one-based index convention as GET_PRINTER_INFO: zero or less
                            // selects the printer by trimmed name.
                            int prn = WINPRINT_NO_OF_PRINTERS.integer() - 1;
                            boolean rc;
                            if (prn < 0)
                                rc = thePrinter.setPrinter(WINPRINT_NAME
                                        .toString().trim());
                            else
                                rc = thePrinter.setPrinter(prn);
                            // Settings are applied only after the printer is selected. Orientation
                            // and quality are sent only for recognised codes, copies only when
                            // positive, and for the _EX variant the job title always, with paper
                            // size and tray only when positive.
                            if (rc) {
                                RESULT.set(new CobolNum((long) WPRTERR_SUCCESS, 0),
                                        false, false);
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
                                // A copy count of 0 or less keeps the printer's current copy
                                // count.
                                int c = WINPRINT_CURR_COPIES.integer();
                                if (c > 0)
                                    thePrinter.setCurrCopies(c);
                                if (extended) {
                                    thePrinter.setJobName(WINPRINT_JOB_TITLE
                                            .toString());
                                    m = WINPRINT_CURR_PAPERSIZE.toint();
                                    if (m > 0)
                                        thePrinter.setMediaSize(m);
                                    m = WINPRINT_CURR_TRAY.toint();
                                    if (m > 0)
                                        thePrinter.setMediaTray(m);
                                }
                            } else
                                RESULT.set(
                                        new CobolNum((long) WPRTERR_BAD_ARG, 0),
                                        false, false);
                        }
                        break;
                    // getPageLayout(null) returns a Point. Its y value is written as lines per
                    // page to the 2-byte field at offset 0, and its x value as columns to the
                    // field at offset 2.
                    case WINPRINT_GET_PAGE_LAYOUT:
                        if (argv.length < 2) {
                            RESULT.set(new CobolNum((long) WPRTERR_BAD_ARG, 0),
                                    false, false);
                            break begin;
                        }
                        {
                            Hashtable fontAttr = null;
                            AffineTransform fontAt = null;
                            NumericVar WPRTDATA_STD_FONT = Factory.getVarCompX(
                                    (byte[]) null, 0, 1, false, null, null,
                                    null, "WPRTDATA-STD-FONT", false, 1, 0,
                                    false, false, false);
                            NumericVar WPRTDATA_LINES_PER_PAGE = Factory
                                    .getVarCompN((byte[]) null, 0, 2, false,
                                            null, null, null,
                                            "WPRTDATA-LINES-PER-PAGE", false, 0,
                                            0, false, false, false);
                            NumericVar WPRTDATA_COLUMNS_PER_PAGE = Factory
                                    .getVarCompN((byte[]) null, 2, 2, false,
                                            null, null, null,
                                            "WPRTDATA-COLUMNS-PER-PAGE", false,
                                            0, 0, false, false, false);
                            // Each view is linked to the same argument separately; they are not
                            // children of a shared record, so each one needs its own link.
                            WPRTDATA_STD_FONT.link(argv[1]);
                            WPRTDATA_LINES_PER_PAGE.link(argv[1]);
                            WPRTDATA_COLUMNS_PER_PAGE.link(argv[1]);
                            RESULT.set(new CobolNum((long) WPRTERR_SUCCESS, 0), false,
                                    false);

                            Point sl = thePrinter.getPageLayout(null);

                            WPRTDATA_LINES_PER_PAGE.set(
                                    new CobolNum(sl.y, 0), false, false);
                            WPRTDATA_COLUMNS_PER_PAGE.set(new CobolNum(sl.x, 0),
                                    false, false);
                            break;
                        }
                    // The argument holds a 4-byte handle that must resolve to a FontCmp. A
                    // server-side printer receives the handle's integer value. Otherwise, the
                    // font's remote component is fetched and its object id is sent, with BAD_ARG
                    // if there is none. A handle to any other kind of object is a bad argument.
                    case WINPRINT_SET_FONT:
                        if (argv.length < 2) {
                            RESULT.set(new CobolNum((long) WPRTERR_BAD_ARG, 0),
                                    false, false);
                            break begin;
                        }
                        {
                            ObjectVar WPRTDATA_FONT = Factory.getVarObject(
                                    (byte[]) null, 0, 4, false, null, null,
                                    null, "WPRTDATA-FONT", false, 9, 0, false,
                                    false, false);
                            WPRTDATA_FONT.link(argv[1]);
                            RESULT.set(new CobolNum((long) WPRTERR_SUCCESS, 0), false,
                                    false);
                            // getId resolves the handle stored in the caller's field to the object
                            // it refers to.
                            Object f = WPRTDATA_FONT.getId();
                            if (f instanceof FontCmp) {
                                if (thePrinter.isServerSide()) {
                                    thePrinter.setFont(WPRTDATA_FONT.integer());
                                } else {
                                    RemoteFontComponent rfc = ((FontCmp) f)
                                            .getFont(true);
                                    if (rfc == null) {
                                        RESULT.set(new CobolNum((long) WPRTERR_BAD_ARG, 0),
                                                false, false);
                                        break begin;
                                    }
                                    thePrinter.setFont(rfc.getTheObjectId());
                                }
                                RESULT.set(new CobolNum((long) WPRTERR_SUCCESS, 0),
                                        false, false);
                            } else
                                RESULT.set(
                                        new CobolNum((long) WPRTERR_BAD_ARG, 0),
                                        false, false);
                        }
                        break;
                    // The 2-byte value at the start of the argument goes to setLinesPerPage
                    // without a range check.
                    case WINPRINT_SET_LINES_PER_PAGE:
                        if (argv.length < 2) {
                            RESULT.set(new CobolNum((long) WPRTERR_BAD_ARG, 0),
                                    false, false);
                            break begin;
                        }
                        NumericVar WPRTDATA_LINES_PER_PAGE = Factory
                                .getVarCompN((byte[]) null, 0, 2, false, null,
                                        null, null, "WPRTDATA-LINES-PER-PAGE",
                                        false, 0, 0, false, false, false);
                        WPRTDATA_LINES_PER_PAGE.link(argv[1]);
                        thePrinter.setLinesPerPage(WPRTDATA_LINES_PER_PAGE
                                .integer());
                        RESULT.set(new CobolNum((long) WPRTERR_SUCCESS, 0), false,
                                false);
                        break;
                    // Argument layout: a 4-byte bitmap handle, then row, column, height and width
                    // as 4-byte native binaries with two decimals at offsets 4, 8, 12 and 16, and
                    // a 2-byte flag word at offset 20.
                    case WINPRINT_PRINT_BITMAP:
                        if (argv.length < 2) {
                            RESULT.set(new CobolNum((long) WPRTERR_BAD_ARG, 0),
                                    false, false);
                            break begin;
                        }
                        {
                            ObjectVar WPRTDATA_BITMAP = Factory.getVarObject(
                                    (byte[]) null, 0, 4, false, null, null,
                                    null, "WPRTDATA-BITMAP", false, 9, 0, false,
                                    false, false);
                            NumericVar WPRTDATA_BITMAP_ROW = Factory
                                    .getVarNativeBinary((byte[]) null, 4, 4,
                                            false, null, null, null,
                                            "WPRTDATA-BITMAP-ROW", false, 9, 2,
                                            false, false, false);
                            NumericVar WPRTDATA_BITMAP_COL = Factory
                                    .getVarNativeBinary((byte[]) null, 8, 4,
                                            false, null, null, null,
                                            "WPRTDATA-BITMAP-COL", false, 9, 2,
                                            false, false, false);
                            NumericVar WPRTDATA_BITMAP_HEIGHT = Factory
                                    .getVarNativeBinary((byte[]) null, 12, 4,
                                            false, null, null, null,
                                            "WPRTDATA-BITMAP-HEIGHT", false, 9,
                                            2, false, false, false);
                            NumericVar WPRTDATA_BITMAP_WIDTH = Factory
                                    .getVarNativeBinary((byte[]) null, 16, 4,
                                            false, null, null, null,
                                            "WPRTDATA-BITMAP-_WIDTH", false, 9,
                                            2, false, false, false);
                            NumericVar WPRTDATA_BITMAP_FLAGS = Factory
                                    .getVarCompN((byte[]) null, 20, 2, false,
                                            null, null, null,
                                            "WPRTDATA-BITMAP-FLAGS", false, 4,
                                            0, false, false, false);

                            // The six views are independent, so each is linked to the same
                            // argument; they overlay it at the offsets given above.
                            WPRTDATA_BITMAP.link(argv[1]);
                            WPRTDATA_BITMAP_ROW.link(argv[1]);
                            WPRTDATA_BITMAP_COL.link(argv[1]);
                            WPRTDATA_BITMAP_HEIGHT.link(argv[1]);
                            WPRTDATA_BITMAP_WIDTH.link(argv[1]);
                            WPRTDATA_BITMAP_FLAGS.link(argv[1]);

                            RESULT.set(new CobolNum((long) WPRTERR_SUCCESS, 0), false,
                                    false);

                            // scaleFlag 0 means print at the bitmap's own size, and 1 to 3 mean
                            // scale to cells, inches or centimetres. unitsFlag stays at 1, the
                            // code used for cells elsewhere, when no unit bit is set.
                            int flags = WPRTDATA_BITMAP_FLAGS.integer();
                            int scaleFlag = 0, unitsFlag = 1;
                            // Example: flags 66 = 2 + 64 gives scaleFlag 1 and unitsFlag 3. Flags
                            // 0 has no scale bit, reaches the default branch and is a bad
                            // argument.
                            switch (flags & WPRTBITMAP_SCALE_MASK) {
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
                                RESULT.set(new CobolNum((long) WPRTERR_UNSUPPORTED, 0), false, false);
                                break begin; // no support
                            default:
                                RESULT.set(
                                        new CobolNum((long) WPRTERR_BAD_ARG, 0),
                                        false, false);
                                break begin;
                            }
                            switch (flags & WPRTBITMAP_UNITS_MASK) {
                            case WPRTBITMAP_UNITS_INCHES:
                                unitsFlag = 2;
                                break;
                            case WPRTBITMAP_UNITS_CENTIMETERS:
                                unitsFlag = 3;
                                break;
                            case WPRTBITMAP_UNITS_PIXELS:
                                RESULT.set(new CobolNum((long) WPRTERR_UNSUPPORTED, 0), false, false);
                                break begin; // no support
                            case 0:
                                break;
                            default:
                                RESULT.set(
                                        new CobolNum((long) WPRTERR_BAD_ARG, 0),
                                        false, false);
                                break begin;
                            }
                            // The handle must resolve to a FileImage. A server-side printer
                            // receives the handle's integer value, and any other printer receives
                            // the object id of the loaded image.
                            Object img = WPRTDATA_BITMAP.getId();
                            if (img instanceof FileImage) {
                                int bmapHndl;
                                if (thePrinter.isServerSide()) {
                                    bmapHndl = WPRTDATA_BITMAP.toint();
                                } else {
                                    bmapHndl = ((FileImage) img).getImage()
                                            .getTheObjectId();
                                }
                                // For PRINTER_BITMAP the height and width fields are not read, and
                                // zeros are sent in their place.
                                if (scaleFlag == 0) {
                                    thePrinter.printBitmap(bmapHndl,
                                            WPRTDATA_BITMAP_ROW.num()
                                                    .doubleValue(),
                                            WPRTDATA_BITMAP_COL.num()
                                                    .doubleValue(), unitsFlag,
                                            0.0, 0.0, scaleFlag);
                                } else {
                                    thePrinter.printBitmap(bmapHndl,
                                            WPRTDATA_BITMAP_ROW.num()
                                                    .doubleValue(),
                                            WPRTDATA_BITMAP_COL.num()
                                                    .doubleValue(), unitsFlag,
                                            WPRTDATA_BITMAP_HEIGHT.num()
                                                    .doubleValue(),
                                            WPRTDATA_BITMAP_WIDTH.num()
                                                    .doubleValue(), scaleFlag);
                                }
                                RESULT.set(new CobolNum((long) WPRTERR_SUCCESS, 0),
                                        false, false);
                            } else {
                                RESULT.set(
                                        new CobolNum((long) WPRTERR_BAD_ARG, 0),
                                        false, false);
                            }
                        }
                        break;
                    // Argument layout: top, bottom, left and right margins as 4-byte native
                    // binaries with two decimals at offsets 0, 4, 8 and 12, followed by a 2-byte
                    // unit code at offset 16.
                    case WINPRINT_SET_MARGINS:
                        if (argv.length < 2) {
                            RESULT.set(new CobolNum((long) WPRTERR_BAD_ARG, 0),
                                    false, false);
                            break begin;
                        }
                        {
                            NumericVar WPRTDATA_TOP_MARGIN = Factory
                                    .getVarNativeBinary((byte[]) null, 0, 4,
                                            false, null, null, null,
                                            "WPRTDATA-TOP-MARGIN", false, 9, 2,
                                            false, false, false);
                            NumericVar WPRTDATA_BOTTOM_MARGIN = Factory
                                    .getVarNativeBinary((byte[]) null, 4, 4,
                                            false, null, null, null,
                                            "WPRTDATA-BOTTOM-MARGIN", false, 9,
                                            2, false, false, false);
                            NumericVar WPRTDATA_LEFT_MARGIN = Factory
                                    .getVarNativeBinary((byte[]) null, 8, 4,
                                            false, null, null, null,
                                            "WPRTDATA-LEFT-MARGIN", false, 9, 2,
                                            false, false, false);
                            NumericVar WPRTDATA_RIGHT_MARGIN = Factory
                                    .getVarNativeBinary((byte[]) null, 12, 4,
                                            false, null, null, null,
                                            "WPRTDATA-RIGHT-MARGIN", false, 9, 2,
                                            false, false, false);
                            NumericVar WPRTDATA_MARGIN_UNITS = Factory
                                    .getVarNativeBinary((byte[]) null, 16, 2,
                                            false, null, null, null,
                                            "WPRTDATA-MARGIN-UNITS", false, 4,
                                            0, false, false, false);

                            WPRTDATA_TOP_MARGIN.link(argv[1]);
                            WPRTDATA_BOTTOM_MARGIN.link(argv[1]);
                            WPRTDATA_LEFT_MARGIN.link(argv[1]);
                            WPRTDATA_RIGHT_MARGIN.link(argv[1]);
                            WPRTDATA_MARGIN_UNITS.link(argv[1]);

                            // m becomes the printer-side unit code: 0 for default, 1 for cells, 2
                            // for inches and 3 for centimetres. It is passed to setMargins with
                            // the four values in top, bottom, left, right order.
                            m = 0;
                            switch (WPRTDATA_MARGIN_UNITS.integer()) {
                            case WPRTMARGIN_DEFAULT_MARGINS:
                                m = 0;
                                break;
                            case WPRTMARGIN_CELLS:
                                m = 1;
                                RESULT
                                        .set(new CobolNum((long) WPRTERR_BAD_ARG,
                                                0), false, false);
                                break;
                            case WPRTMARGIN_INCHES:
                                m = 2;
                                break;
                            case WPRTMARGIN_CENTIMETERS:
                                m = 3;
                                break;
                            case WPRTMARGIN_PIXELS:
                                RESULT.set(new CobolNum((long) WPRTERR_UNSUPPORTED, 0), false, false);
                                break begin; // no support
                            default:
                                RESULT
                                        .set(new CobolNum((long) WPRTERR_BAD_ARG,
                                                0), false, false);
                                break begin;
                            }
                            thePrinter.setMargins(WPRTDATA_TOP_MARGIN.num()
                                    .doubleValue(), WPRTDATA_BOTTOM_MARGIN
                                    .num().doubleValue(), WPRTDATA_LEFT_MARGIN
                                    .num().doubleValue(), WPRTDATA_RIGHT_MARGIN
                                    .num().doubleValue(), m);
                            RESULT.set(new CobolNum((long) WPRTERR_SUCCESS, 0), false,
                                    false);
                        }
                        break;
                    // Column record of 19 bytes: start, indent and separation as 4-byte native
                    // binaries with two decimals, a 4-byte font handle, a 1-byte unit code, a
                    // 1-byte alignment character and a 1-byte transparency flag.
                    case WINPRINT_SET_PAGE_COLUMN:
                        if (argv.length < 2) {
                            RESULT.set(new CobolNum((long) WPRTERR_BAD_ARG, 0),
                                    false, false);
                            break begin;
                        }
                        {
                            PicX WINPRINT_COLUMN = Factory
                                    .getVarAlphanum(
                                            (byte[]) null,
                                            0,
                                            4 + 4 + 4 + 4 + 1 + 1 + 1,
                                            false, null, null, null,
                                            "WINPRINT-COLUMN", false, false);
                            NumericVar WINPRINT_COL_START = Factory
                                    .getVarNativeBinary(WINPRINT_COLUMN, 0, 4,
                                            false, null, null, null,
                                            "WINPRINT-COL-START", false, 9, 2,
                                            false, false, false);
                            NumericVar WINPRINT_COL_INDENT = Factory
                                    .getVarNativeBinary(WINPRINT_COLUMN, 4, 4,
                                            false, null, null, null,
                                            "WINPRINT-COL-INDENT", false, 9, 2,
                                            false, false, false);
                            NumericVar WINPRINT_COL_SEPARATION = Factory
                                    .getVarNativeBinary(WINPRINT_COLUMN, 8, 4,
                                            false, null, null, null,
                                            "WINPRINT-COL-SEPARATION", false, 9,
                                            2, false, false, false);
                            ObjectVar WINPRINT_COL_FONT = Factory.getVarObject(
                                    WINPRINT_COLUMN, 12, 4, false, null, null,
                                    null, "WINPRINT-COL-FONT", false, 0, 0,
                                    false, false, false);
                            NumericVar WINPRINT_COL_UNITS = Factory
                                    .getVarNativeBinary(WINPRINT_COLUMN, 16, 1,
                                            false, null, null, null,
                                            "WINPRINT-COL-UNITS", false, 2, 0,
                                            false, false, false);
                            PicX WINPRINT_COL_ALIGNMENT = Factory
                                    .getVarAlphanum(WINPRINT_COLUMN, 17, 1,
                                            false, null, null, null,
                                            "WINPRINT-COL-ALIGNMENT", false,
                                            false);
                            NumericVar WINPRINT_TRANSPARENCY = Factory
                                    .getVarNativeBinary(WINPRINT_COLUMN, 18, 1,
                                            false, null, null, null,
                                            "WINPRINT-TRANSPARENCY", false, 2, 0,
                                            false, false, false);

                            // Only the parent record is linked; the child views read the caller's
                            // data through it.
                            WINPRINT_COLUMN.link(argv[1]);

                            double start = WINPRINT_COL_START.num()
                                    .doubleValue(), indent = WINPRINT_COL_INDENT
                                    .num().doubleValue(), separation = WINPRINT_COL_SEPARATION
                                    .num().doubleValue();
                            // rfcId stays -1 when the font handle resolves to nothing, or when a
                            // client-side font has no remote component. A handle to something
                            // other than a FontCmp is a bad argument.
                            int rfcId = -1, unit = WPRTUNITS_CELLS;

                            Object o = WINPRINT_COL_FONT.getId();
                            if (o != null) {
                                if (o instanceof FontCmp) {
                                    if (thePrinter.isServerSide()) {
                                        rfcId = WINPRINT_COL_FONT.integer();
                                    } else {
                                        RemoteFontComponent rfc = ((FontCmp) o)
                                                .getFont(true);
                                        rfcId = rfc != null ? rfc
                                                .getTheObjectId() : -1;
                                    }
                                } else {
                                    RESULT.set(new CobolNum((long) WPRTERR_BAD_ARG,
                                            0), false, false);
                                    break begin;
                                }
                            }
                            // Column units map to the printer's codes 1, 2 and 3 for cells, inches
                            // and centimetres; pixels are unsupported, and the _ABS forms are bad
                            // arguments here.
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
                                RESULT.set(new CobolNum((long) WPRTERR_UNSUPPORTED, 0), false, false);
                                break begin; // no support
                            default:
                                RESULT.set(
                                        new CobolNum((long) WPRTERR_BAD_ARG, 0),
                                        false, false);
                                break begin;
                            }
                            String alignment = WINPRINT_COL_ALIGNMENT
                                    .toString();
                            // An empty alignment falls back to a space, so that charAt(0) below
                            // cannot throw.
                            if (alignment == null || alignment.length() < 1)
                                alignment = " ";
                            // Only the value 1 turns transparency on; any other byte value gives
                            // false.
                            boolean transparency = WINPRINT_TRANSPARENCY
                                    .integer() == 1 ? true : false;
                            thePrinter.setPageColumn(pComma, start,indent, separation, rfcId, unit, alignment.charAt(0), transparency);
                            RESULT.set(new CobolNum((long) WPRTERR_SUCCESS, 0), false,
                                    false);
                        }
                        break;
                    case WINPRINT_CLEAR_PAGE_COLUMNS:
                        thePrinter.clearPageColumn();
                        break;
                    // The _EX variant falls through after setting extended.
                    case WINPRINT_GET_CURRENT_INFO_EX:
                        extended = true;
                    case WINPRINT_GET_CURRENT_INFO:
                        if (argv.length < 2) {
                            RESULT.set(new CobolNum((long) WPRTERR_BAD_ARG, 0),
                                    false, false);
                            break begin;
                        }
                        // Uses the printer's current zero-based index instead of the index field;
                        // getPrinterInfo then writes that index plus one back into the record.
                        int curPrn = thePrinter.getCurrPrinter();
                        WINPRINT_SELECTION.link(argv[1]);
                        if (getPrinterInfo(thePrinter, curPrn, extended)) {
                            RESULT.set(new CobolNum((long) WPRTERR_SUCCESS, 0), false,
                                    false);
                        } else
                            RESULT.set(
                                    new CobolNum((long) WPRTERR_BAD_ARG, 0),
                                    false, false);
                        break;
                    case WINPRINT_SET_DATA_COLUMNS:
                        if (argv.length < 2) {
                            RESULT.set(new CobolNum((long) WPRTERR_BAD_ARG, 0),
                                    false, false);
                            break begin;
                        }
                        // Every argument after the first becomes one column value, in order. A
                        // non-numeric argument aborts with BAD_ARG before setDataColumns is
                        // called. Example: an operation code followed by 10, 25 and 40 passes {10,
                        // 25, 40}.
                        int cols[] = new int[argv.length - 1];
                        for (i = 1; i < argv.length; i++) {
                            if (!(argv[i] instanceof NumericVar)) {
                                RESULT.set(new CobolNum((long) WPRTERR_BAD_ARG, 0),
                                        false, false);
                                break begin;
                            }
                            cols[i - 1] = ((NumericVar) argv[i]).integer();
                        }
                        thePrinter.setDataColumns(cols); 
                        RESULT.set(new CobolNum((long) WPRTERR_SUCCESS, 0), false,
                                false);
                        break;
                    case WINPRINT_CLEAR_DATA_COLUMNS:
                        // Passing null clears the data columns.
                        thePrinter.setDataColumns(null); 
                        break;
                    case WINPRINT_GRAPH_BRUSH:
                        if (argv.length < 2) {
                            RESULT.set(new CobolNum((long) WPRTERR_BAD_ARG, 0),
                                    false, false);
                            break begin;
                        }
                        {
                            // Argument layout: a 2-byte brush style at offset 0 and a 4-byte
                            // colour at offset 2.
                            NumericVar WPRTDATA_BRUSH_STYLE = Factory
                                    .getVarNativeBinary((byte[]) null, 0, 2,
                                            false, null, null, null,
                                            "WPRTDATA_PEN_STYLE", false, 4, 0,
                                            false, false, false);
                            NumericVar WPRTDATA_BRUSH_COLOR = Factory
                                    .getVarNativeBinary((byte[]) null, 2, 4,
                                            false, null, null, null,
                                            "WPRTDATA_PEN_COLOR", false, 9, 0,
                                            false, false, false);
                            WPRTDATA_BRUSH_STYLE.link(argv[1]);
                            WPRTDATA_BRUSH_COLOR.link(argv[1]);
                            RESULT.set(new CobolNum((long) WPRTERR_SUCCESS, 0), false,
                                    false);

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
                                RESULT.set(
                                        new CobolNum((long) WPRTERR_BAD_ARG, 0),
                                        false, false);
                                break begin;
                            }
                            // The low byte, the second byte and the third byte of the colour are
                            // passed in that order, and the top byte is ignored. Example: 0x123456
                            // gives 0x56, 0x34 and 0x12.
                            thePrinter.setGraphBrush(style, (color & 0xff),
                                    ((color >> 8) & 0xff),
                                    ((color >> 16) & 0xff));
                            RESULT.set(new CobolNum((long) WPRTERR_SUCCESS, 0), false,
                                    false);
                        }
                        break;
                    case WINPRINT_GRAPH_PEN:
                        if (argv.length < 2) {
                            RESULT.set(new CobolNum((long) WPRTERR_BAD_ARG, 0),
                                    false, false);
                            break begin;
                        }
                        {
                            // Argument layout: a 2-byte style at offset 0, a 2-byte width at
                            // offset 2 and a 4-byte colour at offset 4.
                            NumericVar WPRTDATA_PEN_STYLE = Factory
                                    .getVarNativeBinary((byte[]) null, 0, 2,
                                            false, null, null, null,
                                            "WPRTDATA_PEN_STYLE", false, 4, 0,
                                            false, false, false);
                            NumericVar WPRTDATA_PEN_WIDTH = Factory
                                    .getVarNativeBinary((byte[]) null, 2, 2,
                                            false, null, null, null,
                                            "WPRTDATA_PEN_WIDTH", false, 4, 0,
                                            false, false, false);
                            NumericVar WPRTDATA_PEN_COLOR = Factory
                                    .getVarNativeBinary((byte[]) null, 4, 4,
                                            false, null, null, null,
                                            "WPRTDATA_PEN_COLOR", false, 9, 0,
                                            false, false, false);

                            WPRTDATA_PEN_STYLE.link(argv[1]);
                            WPRTDATA_PEN_WIDTH.link(argv[1]);
                            WPRTDATA_PEN_COLOR.link(argv[1]);

                            RESULT.set(new CobolNum((long) WPRTERR_SUCCESS, 0), false,
                                    false);
                            int color = WPRTDATA_PEN_COLOR.integer();
                            int style;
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
                                RESULT.set(
                                        new CobolNum((long) WPRTERR_BAD_ARG, 0),
                                        false, false);
                                break begin;
                            }
                            // The width is passed as a double, and the colour bytes are split the
                            // same way as for the brush.
                            thePrinter.setGraphPen(style, WPRTDATA_PEN_WIDTH
                                    .num().doubleValue(), (color & 0xff),
                                    ((color >> 8) & 0xff),
                                    ((color >> 16) & 0xff));
                            RESULT.set(new CobolNum((long) WPRTERR_SUCCESS, 0), false,
                                    false);
                        }
                        break;
                    case WINPRINT_GRAPH_DRAW:
                        if (argv.length < 2) {
                            RESULT.set(new CobolNum((long) WPRTERR_BAD_ARG, 0),
                                    false, false);
                            break begin;
                        }
                        {
                            // Argument layout: start x and y and stop x and y as 4-byte native
                            // binaries with two decimals at offsets 0 to 12, then a 2-byte unit
                            // code at offset 16 and a 2-byte shape code at offset 18.
                            NumericVar WPRTDATA_DRAW_X = Factory
                                    .getVarNativeBinary((byte[]) null, 0, 4,
                                            false, null, null, null,
                                            "WPRTDATA-DRAW-X", false, 9, 2,
                                            false, false, false);
                            NumericVar WPRTDATA_DRAW_Y = Factory
                                    .getVarNativeBinary((byte[]) null, 4, 4,
                                            false, null, null, null,
                                            "WPRTDATA-DRAW-Y", false, 9, 2,
                                            false, false, false);
                            NumericVar WPRTDATA_DRAW_STOP_X = Factory
                                    .getVarNativeBinary((byte[]) null, 8, 4,
                                            false, null, null, null,
                                            "WPRTDATA-DRAW-STOP-X", false, 9, 2,
                                            false, false, false);
                            NumericVar WPRTDATA_DRAW_STOP_Y = Factory
                                    .getVarNativeBinary((byte[]) null, 12, 4,
                                            false, null, null, null,
                                            "WPRTDATA-DRAW-STOP-Y", false, 9, 2,
                                            false, false, false);
                            NumericVar WPRTDATA_DRAW_UNITS = Factory
                                    .getVarNativeBinary((byte[]) null, 16, 2,
                                            false, null, null, null,
                                            "WPRTDATA-DRAW-UNITS", false, 4, 0,
                                            false, false, false);
                            NumericVar WPRTDATA_DRAW_SHAPE = Factory
                                    .getVarNativeBinary((byte[]) null, 18, 2,
                                            false, null, null, null,
                                            "WPRTDATA-DRAW-UNITS", false, 4, 0,
                                            false, false, false);

                            WPRTDATA_DRAW_X.link(argv[1]);
                            WPRTDATA_DRAW_Y.link(argv[1]);
                            WPRTDATA_DRAW_STOP_X.link(argv[1]);
                            WPRTDATA_DRAW_STOP_Y.link(argv[1]);
                            WPRTDATA_DRAW_UNITS.link(argv[1]);
                            WPRTDATA_DRAW_SHAPE.link(argv[1]);
                            RESULT.set(new CobolNum((long) WPRTERR_SUCCESS, 0), false,
                                    false);

                            int flags = 0;
                            // Units map to the printer's codes 1, 2 and 3 for cells, inches and
                            // centimetres, and to 6 and 7 for the absolute inch and centimetre
                            // forms; CELLS_ABS maps to 1 here.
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
                                RESULT.set(new CobolNum((long) WPRTERR_UNSUPPORTED, 0), false, false);
                                break begin; // no support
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
                                RESULT.set(
                                        new CobolNum((long) WPRTERR_BAD_ARG, 0),
                                        false, false);
                                break begin;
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
                                RESULT.set(
                                        new CobolNum((long) WPRTERR_BAD_ARG, 0),
                                        false, false);
                                break begin;
                            }
                            // Coordinates are passed in the order start x, start y, stop x, stop
                            // y, followed by the translated unit code.
                            thePrinter.drawGraph(shape, WPRTDATA_DRAW_X
                                    .num().doubleValue(), WPRTDATA_DRAW_Y
                                    .num().doubleValue(), WPRTDATA_DRAW_STOP_X
                                    .num().doubleValue(), WPRTDATA_DRAW_STOP_Y
                                    .num().doubleValue(), flags);
                            RESULT.set(new CobolNum((long) WPRTERR_SUCCESS, 0), false,
                                    false);
                        }
                        break;
                    case WINPRINT_SET_CURSOR:
                        if (argv.length < 2) {
                            RESULT.set(new CobolNum((long) WPRTERR_BAD_ARG, 0),
                                    false, false);
                            break begin;
                        }
                        {
                            // Uses the same 20-byte layout as GRAPH_DRAW. Here x and y are inputs,
                            // the stop fields receive results, and the shape field is passed on as
                            // a plain integer.
                            NumericVar WPRTDATA_DRAW_X = Factory
                                    .getVarNativeBinary((byte[]) null, 0, 4,
                                            false, null, null, null,
                                            "WPRTDATA-DRAW-X", false, 9, 2,
                                            false, false, false);
                            NumericVar WPRTDATA_DRAW_Y = Factory
                                    .getVarNativeBinary((byte[]) null, 4, 4,
                                            false, null, null, null,
                                            "WPRTDATA-DRAW-Y", false, 9, 2,
                                            false, false, false);
                            NumericVar WPRTDATA_DRAW_STOP_X = Factory
                                    .getVarNativeBinary((byte[]) null, 8, 4,
                                            false, null, null, null,
                                            "WPRTDATA-DRAW-STOP-X", false, 9, 2,
                                            false, false, false);
                            NumericVar WPRTDATA_DRAW_STOP_Y = Factory
                                    .getVarNativeBinary((byte[]) null, 12, 4,
                                            false, null, null, null,
                                            "WPRTDATA-DRAW-STOP-Y", false, 9, 2,
                                            false, false, false);
                            NumericVar WPRTDATA_DRAW_UNITS = Factory
                                    .getVarNativeBinary((byte[]) null, 16, 2,
                                            false, null, null, null,
                                            "WPRTDATA-DRAW-UNITS", false, 4, 0,
                                            false, false, false);
                            NumericVar WPRTDATA_DRAW_SHAPE = Factory
                                    .getVarNativeBinary((byte[]) null, 18, 2,
                                            false, null, null, null,
                                            "WPRTDATA-DRAW-UNITS", false, 4, 0,
                                            false, false, false);

                            WPRTDATA_DRAW_X.link(argv[1]);
                            WPRTDATA_DRAW_Y.link(argv[1]);
                            WPRTDATA_DRAW_STOP_X.link(argv[1]);
                            WPRTDATA_DRAW_STOP_Y.link(argv[1]);
                            WPRTDATA_DRAW_UNITS.link(argv[1]);
                            WPRTDATA_DRAW_SHAPE.link(argv[1]);
                            RESULT.set(new CobolNum((long) WPRTERR_SUCCESS, 0), false,
                                    false);
                            int flags = 0;
                            // Here the absolute forms map to 5, 6 and 7, with CELLS_ABS becoming
                            // 5.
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
                                RESULT.set(new CobolNum((long) WPRTERR_UNSUPPORTED, 0), false, false);
                                break begin; // no support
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
                                RESULT.set(
                                        new CobolNum((long) WPRTERR_BAD_ARG, 0),
                                        false, false);
                                break begin;
                            }
                            // One-element arrays serve as out-parameters for setCursor; they start
                            // at 0, so the stop fields get 0 if setCursor stores nothing in them.
                            double[] p1 = new double[] { 0 };
                            double[] p2 = new double[] { 0 };
                            // The shape field is not checked against the WPRT_DRAW codes before it
                            // is passed.
                            thePrinter.setCursor(WPRTDATA_DRAW_X.num()
                                    .doubleValue(), WPRTDATA_DRAW_Y.num()
                                    .doubleValue(), p1, p2, flags,
                                    WPRTDATA_DRAW_SHAPE.integer());
                            // The values from setCursor are written back into the caller's stop
                            // fields, which the caller reads after the call returns.
                            WPRTDATA_DRAW_STOP_X.set(new CobolNum(
                                    new BigDecimal(p1[0])), true, false);
                            WPRTDATA_DRAW_STOP_Y.set(new CobolNum(
                                    new BigDecimal(p2[0])), true, false);
                            RESULT.set(new CobolNum((long) WPRTERR_SUCCESS, 0), false,
                                    false);
                        }
                        break;
                    case WINPRINT_SET_TEXT_COLOR:
                        if (argv.length < 2) {
                            RESULT.set(new CobolNum((long) WPRTERR_BAD_ARG, 0),
                                    false, false);
                            break begin;
                        }
                        {
                            // Argument layout: a single 4-byte colour at offset 0, split into its
                            // three low bytes as for the brush and pen.
                            NumericVar WPRTDATA_TEXT_COLOR = Factory
                                    .getVarNativeBinary((byte[]) null, 0, 4,
                                            false, null, null, null,
                                            "WPRTDATA-TEXT-COLOR", false, 9, 0,
                                            false, false, false);
                            WPRTDATA_TEXT_COLOR.link(argv[1]);
                            int color = WPRTDATA_TEXT_COLOR.integer();
                            thePrinter.setColor((color & 0xff),
                                    ((color >> 8) & 0xff),
                                    ((color >> 16) & 0xff));
                            RESULT.set(new CobolNum((long) WPRTERR_SUCCESS, 0), false,
                                    false);
                        }
                        break;
                    case WINPRINT_GET_PRINTER_MEDIA:
                        if (argv.length < 2) {
                            RESULT.set(new CobolNum((long) WPRTERR_BAD_ARG, 0),
                                    false, false);
                            break begin;
                        }
                        // Media record of 272 bytes: printer name and port (80 bytes each), paper
                        // and tray counts, then 41 paper codes and 13 tray codes, all 2-byte
                        // numbers.
                        PicX WINPRINT_MEDIA = Factory.getVarAlphanum((byte[]) null, 0,
                                80 + 80 + (2 * 2)+ (41 * 2) + (13 * 2), false, null, null, null, "WINPRINT-MEDIA", true, false);
                        PicX WINPRINT_MEDIA_PRINTER = Factory.getVarAlphanum(WINPRINT_MEDIA, 0, 80, false, null, null, null, "WINPRINT-MEDIA-PRINTER", true, false);
                        Factory.getVarAlphanum(WINPRINT_MEDIA, 80, 80, false, null, null, null, "WINPRINT-MEDIA-PORT", true, false);
                        NumericVar WINPRINT_MEDIA_PAPERCOUNT = Factory.getVarCompN(WINPRINT_MEDIA, 160, 2, false, null, null, null, "WINPRINT-MEDIA-PAPERCOUNT", true, 0, 0, true, false, false);
                        NumericVar WINPRINT_MEDIA_TRAYCOUNT = Factory.getVarCompN(WINPRINT_MEDIA, 162, 2, false, null, null, null, "WINPRINT-MEDIA-TRAYCOUNT", true, 0, 0, true, false, false);
                        NumericVar WINPRINT_MEDIA_PAPER = Factory.getVarCompN(WINPRINT_MEDIA, 164, 2, false, null, new int []{2}, new int []{40+1}, "WINPRINT-MEDIA-PAPER", true, 0, 0, true, false, false);
                        NumericVar WINPRINT_MEDIA_TRAYS = Factory.getVarCompN(WINPRINT_MEDIA, 164+(41*2), 2, false, null, new int []{2}, new int []{12+1}, "WINPRINT-MEDIA-TRAYS", true, 0, 0, true, false, false);
                        // Only the parent record is linked; the count and table views read and
                        // write through it.
                        WINPRINT_MEDIA.link(argv[1]);
                        // Media are looked up by the trimmed printer name. result[0] holds the
                        // paper codes and result[1] the tray codes, and a null result is a bad
                        // argument.
                        int result[][] = thePrinter.getMedia4Printer(WINPRINT_MEDIA_PRINTER.toString().trim());
                        if (result!=null) {
                            // The counts report the full lengths, but only the first 41 and 13
                            // entries are copied, because the tables hold no more. Example: 50
                            // paper codes gives a PAPERCOUNT of 50 with entries 1 to 41 filled.
                            WINPRINT_MEDIA_PAPERCOUNT.set(result[0].length);
                            int max = (result[0].length>41 ? 41 : result[0].length);
                            // The tables are indexed from 1, so Java element i is stored at
                            // at(i+1).
                            for (i=0;i<max;i++) WINPRINT_MEDIA_PAPER.at(i+1).set(result[0][i]);
                            WINPRINT_MEDIA_TRAYCOUNT.set(result[1].length);
                            max = (result[1].length>13 ? 13 : result[1].length);
                            for (i=0;i<max;i++) WINPRINT_MEDIA_TRAYS.at(i+1).set(result[1][i]);
                            RESULT.set(WPRTERR_SUCCESS);
                        }
                        else
                            RESULT.set(WPRTERR_BAD_ARG);
                        break;
                    case WINPRINT_CANCEL_JOB:
                        // Cancels through the current printer and then reports success.
                        thePrinter.cancelJob();
                        RESULT.set(WPRTERR_SUCCESS);
                        break;
                    case WINPRINT_SET_ATTRIBUTE:
                        // Needs both a name argument and a value argument; each is trimmed before
                        // being passed to setAttribute.
                        if (argv.length < 3) {
                            RESULT.set(WPRTERR_BAD_ARG);
                        } else {
                            thePrinter.setAttribute(argv[1].toString().trim(),argv[2].toString().trim());
                            RESULT.set(WPRTERR_SUCCESS);
                        }
                        break;
                    default: 
                        // Any operation code without a case of its own ends here as unsupported.
                        RESULT.set(new CobolNum((long) WPRTERR_UNSUPPORTED, 0), false,
                                false);

                    }
                } catch (IOException e) {
                    // RESULT is not changed here, so it keeps the value set before the failing
                    // printer call.
                    ScreenUtility.handleIOException(e);
                }
            } else
                RESULT.set(new CobolNum((long) WPRTERR_BAD_ARG, 0), false, false);
        }
        // The same RESULT object is returned on every path, including early exits from begin.
        return RESULT;
    }

    /**
     * Empty bodies: this routine does nothing on finalize or perform.
     */
    public void finalize() {
    }

    public void perform(int begin, int end) {
    }

    /**
     * Builds a TextAttribute map: Courier at 12 or 10 points. For the compressed codes, the
     * printer is asked for the page layout using the unscaled attributes; if it reports fewer than
     * 132 columns, a horizontal scale of columns/132 is added and the height is left unchanged.
     * Example: 96 columns gives a scale of about 0.727. Any code other than 2 to 5 returns null.
     */
    private Hashtable getFontMap(SpoolPrinterInterface thePrinter, int stdType) throws IOException {
        Hashtable Return = null;
        AffineTransform fontAt = null;
        Point sl;
        switch (stdType) {
        case WPRTFONT_COURIER_12:
            Return = new Hashtable();
            Return.put(TextAttribute.FAMILY, "Courier");
            Return.put(TextAttribute.SIZE, new Float(12));
            break;
        case WPRTFONT_COURIER_12_COMP:
            Return = new Hashtable();
            Return.put(TextAttribute.FAMILY, "Courier");
            Return.put(TextAttribute.SIZE, new Float(12));

            // The layout is measured with the unscaled 12 point font, so the column count reflects
            // that font.
            sl = thePrinter.getPageLayout(Return);
            if (sl.x < 132) {
                // shrink horizontally so that 132 columns fit on the page
                fontAt = new AffineTransform();
                // Dividing by 132.0 forces floating-point division; integer division would give 0
                // for any width below 132.
                fontAt.scale((float) (sl.x / 132.0), 1);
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

            // Same measurement as for the 12 point compressed font, here with the 10 point
            // attributes.
            sl = thePrinter.getPageLayout(Return);
            if (sl.x < 132) {
                // shrink horizontally so that 132 columns fit on the page
                fontAt = new AffineTransform();
                fontAt.scale((float) (sl.x / 132.0), 1);
                Return.put(TextAttribute.TRANSFORM, fontAt);
            }
            break;
        }
        return Return;
    }

    /**
     * Fills the linked WINPRINT_SELECTION fields for the zero-based printer nPrn. It returns false
     * without writing anything when nPrn is outside 0 to getNoPrinters()-1. The caller must link
     * WINPRINT_SELECTION first, or the writes go to the record's own storage.
     */
    private boolean getPrinterInfo(SpoolPrinterInterface thePrinter, int nPrn, boolean extended) throws IOException {
        if (nPrn < 0 || nPrn >= thePrinter.getNoPrinters())
            return false;
        WINPRINT_NAME.set(thePrinter.getPrinterName(nPrn));
        WINPRINT_PORT.set(thePrinter.getPrinterURI(nPrn));
        // Storing nPrn + 1 keeps the field one-based, matching how GET_PRINTER_INFO and
        // SET_PRINTER read it.
        WINPRINT_NO_OF_PRINTERS.set(new CobolNum(nPrn + 1, 0), false, false);
        if (thePrinter.isPrinterDefault(nPrn))
            WINPRINT_IS_DEFAULT.set(new CobolNum(1L, 0), false, false);
        else
            WINPRINT_IS_DEFAULT.set(new CobolNum(0L, 0), false, false);
        // Orientation and copies come from the printer's current settings, not from printer nPrn.
        WINPRINT_CURR_ORIENTATION.set(thePrinter.getCurrOrientation());
        WINPRINT_CURR_COPIES.set(thePrinter.getCurrCopies());
        if (extended) {
            // A colour support value of 0, 1 or -1 is copied into both colour fields; any other
            // value leaves both untouched.
            switch (thePrinter.getColorSupport(nPrn)) {
            case WPRT_HAS_NO_COLOR:
                WINPRINT_COLOR.set(new CobolNum(0L, 0), false, false);
                WINPRINT_CURR_COLOR.set(new CobolNum(0L, 0), false, false);
                break;
            case WPRT_HAS_COLOR:
                WINPRINT_COLOR.set(new CobolNum(1L, 0), false, false);
                WINPRINT_CURR_COLOR.set(new CobolNum(1L, 0), false, false);
                break;
            case -1:
                WINPRINT_COLOR.set(new CobolNum(-1L, 0), false, false);
                WINPRINT_CURR_COLOR.set(new CobolNum(-1L, 0), false, false);
                break;
            }
            WINPRINT_JOB_TITLE.set(thePrinter.getJobName());
        }
        return true;
    }

}
