/*
 * Measures a text string in the font named in a caller's 27-byte record, and writes pixel sizes,
 * character counts and cell counts back into that record. call links TEXTSIZE_DATA to the caller's
 * record, so every field below reads from and writes to the caller's storage. Cell counts use the
 * window in the record's handle, or else the current GUI window.
 */
package com.veltera.lib;

import com.veltera.gui.RemoteFontComponent;
import com.veltera.gui.ScreenUtility;
import com.veltera.gui.server.BaseGUIWindow;
import com.veltera.gui.server.FontCmp;
import com.veltera.gui.server.ScrFactory;
import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;
import com.veltera.types.CobolNum;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.ObjectVar;
import com.veltera.types.PicX;

import java.io.IOException;

/**
 * <b>Declaration Syntax</b>:<br>
 * <code>CALL W$TEXTSIZE USING sText, textSizeData</code><br>
 * <br>
 */

public class W$TEXTSIZE implements VelteraCall {
	public final String rcsid = "$Id: W$TEXTSIZE.java,v 1.3 2008/03/14 10:05:25 devuser Exp $";

	/**
	 * Zero literal used as the initial value of the two handle fields.
	 */
	static final NumericVar ZERO = Factory.getNumLiteral(0L, 1, 0, false);

	/**
	 * Backing store for the 27-byte layout below: handles at 0-7, four-byte X values at 8-19,
	 * two-byte Y values at 20-25, and the flag byte at 26.
	 */
	byte[] textsizeDataMem = Factory.getMem(27);
	public PicX TEXTSIZE_DATA = Factory 
		.getVarAlphanum(
			textsizeDataMem,
			0,
			27,
			false, null, null, null,
			"TEXTSIZE-DATA",
			false, false);

	public ObjectVar TEXTSIZE_FONT = Factory 
		.getVarObject(
			TEXTSIZE_DATA,
			0,
			4,
			false,
			ZERO, null, null,
			"TEXTSIZE-FONT",
			false,
			0,
			0,
			false, false, false);

	public ObjectVar TEXTSIZE_WINDOW = Factory
		.getVarObject(
			TEXTSIZE_DATA,
			4,
			4,
			false,
			ZERO, null, null,
			"TEXTSIZE-WINDOW",
			false,
			0,
			0,
			false, false, false);

	/**
	 * Text width in multiples of the width of "0", with two decimal places.
	 */
	public NumericVar TEXTSIZE_SIZE_X = Factory 
		.getVarBinary(
			TEXTSIZE_DATA,
			8,
			4,
			false, null, null, null,
			"TEXTSIZE-SIZE-X",
			false,
			9,
			2,
			false, false, false);

	public NumericVar TEXTSIZE_CELLS_X = Factory 
		.getVarBinary(
			TEXTSIZE_DATA,
			12,
			4,
			false, null, null, null,
			"TEXTSIZE-CELLS-X",
			false,
			9,
			2,
			false, false, false);

	/**
	 * Text width in pixels; TEXTSIZE_BASE_Y holds the font height in pixels.
	 */
	public NumericVar TEXTSIZE_BASE_X = Factory 
		.getVarBinary(
			TEXTSIZE_DATA,
			16,
			4,
			false, null, null, null,
			"TEXTSIZE-BASE-X",
			false,
			9,
			0,
			false, false, false);

	public NumericVar TEXTSIZE_SIZE_Y = Factory 
		.getVarBinary(
			TEXTSIZE_DATA,
			20,
			2,
			false, null, null, null,
			"TEXTSIZE-SIZE-Y",
			false,
			4,
			2,
			false, false, false);

	public NumericVar TEXTSIZE_CELLS_Y = Factory 
		.getVarBinary(
			TEXTSIZE_DATA,
			22,
			2,
			false, null, null, null,
			"TEXTSIZE-CELLS-Y",
			false,
			4,
			2,
			false, false, false);

	public NumericVar TEXTSIZE_BASE_Y = Factory 
		.getVarBinary(
			TEXTSIZE_DATA,
			24,
			2,
			false, null, null, null,
			"TEXTSIZE-BASE-Y",
			false,
			4,
			0,
			false, false, false);

	/* 1 = measure the text without its trailing spaces */
	public NumericVar TEXTSIZE_FLAGS = Factory 
		.getVarCompX(
			TEXTSIZE_DATA,
			26,
			1,
			false, Factory.getAllNumLiteral(0L, 1, 0, false), null, null,
			"TEXTSIZE-FLAGS",
			false,
			1,
			0,
			false, false, false);

	byte[] resultMem = Factory.getMem(4);
	
	/**
	 * Returned from every path of call; the shown code writes nothing to it.
	 */
	ObjectVar RESULT = Factory.getVarObject(resultMem,
			0,
			4,
			false, null, null, null,
			"RESULT",
			false,
			0,
			0,
			false, false, false);

	/**
	 * <b>Entry Point</b>
	 * @argv: (String, CobolVar) 
	 */
	public Object call(Object[] argv) {
		// Without a second argument that is a CobolVar, nothing is measured or written.
		if (argv != null && argv.length > 1 && argv[1] instanceof CobolVar) {
			String text = argv[0].toString();
//			 build TEXTSIZE_DATA with link
			TEXTSIZE_DATA.link((CobolVar) argv[1]);
			// get font 
			RemoteFontComponent f;
			Object o = TEXTSIZE_FONT.getId();			
			// An empty handle, or one that is not a font, falls back to the default font.
			if (o != null && o instanceof FontCmp) {
				FontCmp fcmp = (FontCmp)o;
				f = fcmp.getFont(false);
			} else {
				f = FontCmp.getDefaultFont().getFont(false);
			}
			// Initialised here so the values are assigned before the try block that may leave
			// early.
			double zeroLength = 0;
			int textLength = 0;
			int textHeight = 0;
			try {
				// get width of 0
				zeroLength = f.computeScreenWidth("0");
				// get width of text
				if (TEXTSIZE_FLAGS.toint() == 1) {
					// Flag value 1 drops trailing spaces, so "AB   " is measured as "AB"; any
					// other value measures the text as given.
					textLength = f.computeScreenWidth(ScreenUtility.rightTrim(text));
				} else {
					textLength = f.computeScreenWidth(text);
				}
				textHeight = f.getHeight();
			} catch (IOException e) {
				ScreenUtility.handleIOException(e);
				// Returns before any output field is set, so the caller's record keeps its earlier
				// values.
				return RESULT;
			}
			/* Calculate base info in pixel */
			TEXTSIZE_BASE_X.set(textLength);
			TEXTSIZE_BASE_Y.set(textHeight);
			/* Calculates size in cells */
			TEXTSIZE_SIZE_X.set(new CobolNum(textLength / zeroLength), true, false);
			// The text is always counted as one line high.
			TEXTSIZE_SIZE_Y.set(1);

			o = TEXTSIZE_WINDOW.getId();
			// A handle that is empty or not a window is replaced by the current window of the GUI
			// environment.
			if (o == null || !(o instanceof BaseGUIWindow)) {
				o = ScrFactory.getGUIEnviroment().getCurrentWindow();
			}
			if (o != null && o instanceof BaseGUIWindow) {
				// Cell counts divide the pixel sizes by the chosen window's cell width and cell
				// height.
				TEXTSIZE_CELLS_X.set(new CobolNum(textLength / ((BaseGUIWindow) o).getCellWidth()), true, false);
				TEXTSIZE_CELLS_Y.set(new CobolNum(textHeight / ((BaseGUIWindow) o).getCellHeight()), true, false);
			} else {
				// With no window to take a cell size from, both cell counts are set to zero.
				TEXTSIZE_CELLS_X.set(0);
				TEXTSIZE_CELLS_Y.set(0);
			}
		}
		return RESULT;
	}

	/**
	 * <b>Clean Up.</b>
	 */
	public void finalize() {
	}
	
	public void perform(int begin, int end) {		
	}
}
