/*
 * Measures a text string with a chosen font and writes the results into the caller's 27-byte
 * TEXTSIZE-DATA record. The first argument is the text and the second is the record. Pixel width
 * and height go to the BASE fields. Width in units of the font's "0" character goes to SIZE-X.
 * Width and height in cells of a window go to the CELLS fields. The RESULT object variable is what
 * the call returns.
 */
package com.veltera.lib_n;

import com.veltera.gui.RemoteFontComponent;
import com.veltera.gui.ScreenUtility;
import com.veltera.gui.server.BaseGUIWindow;
import com.veltera.gui.server.FontCmp;
import com.veltera.gui.server.ScrFactory;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.Memory;
import com.veltera.rts_n.Factory;
import com.veltera.types.CobolNum;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;
import com.veltera.types_n.ObjectVar;
import com.veltera.types_n.PicX;

import java.io.IOException;

/**
 * Compute the width of a string of text according to the current font.
 * 
 * @veltera.call <code>W$TEXTSIZE</code>.
 */
public class W$TEXTSIZE implements VelteraCall {

	public final String rcsid = "$Id: W$TEXTSIZE.java,v 1.3 2008/03/14 10:05:25 maintainer Exp $";
	
	/*
	 * TEXTSIZE-DATA layout (27 bytes): font handle, window handle,
	 * SIZE-X, CELLS-X, BASE-X (4-byte binary), SIZE-Y, CELLS-Y, BASE-Y
	 * (2-byte binary) and a one-byte FLAGS field (1 = ignore trailing spaces).
	 * RESULT is an object reference.
	 */
	static final NumericVar ZERO_LITERAL = Factory.getNumLiteral(0L, 1, 0, false);
	
	public PicX     TEXTSIZE_DATA;
	public ObjectVar TEXTSIZE_FONT;
	public ObjectVar TEXTSIZE_WINDOW;
	public NumericVar TEXTSIZE_SIZE_X;
	public NumericVar TEXTSIZE_CELLS_X;
	public NumericVar TEXTSIZE_BASE_X;
	public NumericVar TEXTSIZE_SIZE_Y;
	public NumericVar TEXTSIZE_CELLS_Y;
	public NumericVar TEXTSIZE_BASE_Y;
	public NumericVar TEXTSIZE_FLAGS;
	{
		// Every field is carved out of this one buffer at fixed byte offsets, so offsets and
		// lengths must match the layout described above.
		Memory TEXTSIZE_DATA_MEMORY = Factory.getNotOptmzdMem(27);
		TEXTSIZE_DATA = Factory.getVarAlphanum(TEXTSIZE_DATA_MEMORY,0, 27, 
		    false, null, null, null, "TEXTSIZE-DATA", false, false);
		TEXTSIZE_FONT = Factory.getVarObject(TEXTSIZE_DATA, 0, 4, 
		    false, ZERO_LITERAL, null, null, "TEXTSIZE-FONT", false, 0, 0, false, false, false);
		TEXTSIZE_WINDOW = Factory.getVarObject(TEXTSIZE_DATA, 4, 4, 
		    false, ZERO_LITERAL, null, null, "TEXTSIZE-WINDOW", false, 0, 0, false, false, false);
		TEXTSIZE_SIZE_X = Factory.getVarBinary(TEXTSIZE_DATA, 8, 4, 
		    false, null, null, null, "TEXTSIZE-SIZE-X", false, 9, 2, false, false, false);
		TEXTSIZE_CELLS_X = Factory.getVarBinary(TEXTSIZE_DATA, 12, 4, 
		    false, null, null, null, "TEXTSIZE-CELLS-X", false, 9, 2, false, false, false);;
		TEXTSIZE_BASE_X = Factory.getVarBinary(TEXTSIZE_DATA, 16, 4, 
		    false, null, null, null, "TEXTSIZE-BASE-X", false, 9, 0, false, false, false);;
		TEXTSIZE_SIZE_Y = Factory.getVarBinary(TEXTSIZE_DATA, 20, 2, 
		    false, null, null, null, "TEXTSIZE-SIZE-Y", false, 4, 2, false, false, false);
		TEXTSIZE_CELLS_Y = Factory.getVarBinary(TEXTSIZE_DATA, 22, 2, 
		    false, null, null, null, "TEXTSIZE-CELLS-Y", false, 4, 2, false, false, false);;
		TEXTSIZE_BASE_Y = Factory.getVarBinary(TEXTSIZE_DATA, 24, 2, 
		    false, null, null, null, "TEXTSIZE-BASE-Y", false, 4, 0, false, false, false);;
		TEXTSIZE_FLAGS = Factory.getVarCompX(TEXTSIZE_DATA, 26, 1, 
		    false, Factory.getAllNumLiteral(0L, 1, 0, false), 
		    null,  null, "TEXTSIZE-FLAGS", false, 
		    1, 0, false, false, false);
	}

	Memory RESULT_MEMORY = Factory.getNotOptmzdMem(4);
	ObjectVar RESULT  = Factory.getVarObject(RESULT_MEMORY, 0, 4, 
		    false, null, null, null, "RESULT", false, 0, 0, false, false, false);
	
	/**
	 * Inherited method.
	 */
	public Object call(Object[] argv) {
		// Nothing is measured unless there is a second argument and it is a CobolVar; otherwise
		// RESULT is returned and the record is untouched.
		if (argv != null && argv.length > 1 && argv[1] instanceof CobolVar) {
			String text = argv[0].toString();
			// Linking ties the record to the caller's variable, so the set calls below fill the
			// caller's fields.
			TEXTSIZE_DATA.link((CobolVar) argv[1]);
			
			FontCmp      fcmp;
			Object       o;
			RemoteFontComponent f;
			// A font handle that is zero, unknown or not a font falls back to the default font.
			if ((o = TEXTSIZE_FONT.getId()) != null 
					&&  o instanceof FontCmp) {
				fcmp = (FontCmp) o;
				f = fcmp.getFont(false);
			} else {
				fcmp = FontCmp.getDefaultFont();
				f = fcmp.getFont(false);
			}
			
			double zeroLength = 0d;
			int textLength = 0, textHeight = 0;
			try {
				// The pixel width of "0" is the unit for SIZE-X.
				zeroLength     = f.computeScreenWidth("0");
				// Only a FLAGS value of 1 trims trailing spaces before measuring; any other value
				// measures the text as given.
				if (TEXTSIZE_FLAGS.toint() == 1) {
					textLength = f.computeScreenWidth(ScreenUtility.rightTrim(text));
				} else {
					textLength = f.computeScreenWidth(text);
				}
				textHeight     = f.getHeight();
			} catch (IOException e) {
				// On a font I/O failure the call returns before any field is written, so the
				// record keeps its previous values.
				ScreenUtility.handleIOException(e);
				return RESULT;
			}
			
			TEXTSIZE_BASE_X.set(textLength);
			TEXTSIZE_BASE_Y.set(textHeight);
			
			// The int width is divided by a double, so the quotient keeps its fraction: 84 pixels
			// with a 7-pixel "0" gives 12, stored with two decimals; SIZE-Y is always 1.
			TEXTSIZE_SIZE_X.set(new CobolNum(textLength/zeroLength), true, false);
			TEXTSIZE_SIZE_Y.set(1);
			
			// fall back to the current window when no valid window is given
			if ((o = TEXTSIZE_WINDOW.getId()) == null || 
					!(o instanceof BaseGUIWindow)) {
				// Without a usable window handle the current window of the GUI environment
				// supplies the cell size.
				o = ScrFactory.getGUIEnviroment().getCurrentWindow();
			}
			if (o != null && o instanceof BaseGUIWindow) {
				BaseGUIWindow window = (BaseGUIWindow) o;
				TEXTSIZE_CELLS_X.set(new CobolNum(textLength/window.getCellWidth()), true, false);
				TEXTSIZE_CELLS_Y.set(new CobolNum(textHeight/window.getCellHeight()), true, false);
			} else {
				// With no window at all, both cell counts are set to zero.
				TEXTSIZE_CELLS_X.set(0);
				TEXTSIZE_CELLS_Y.set(0);
			}
			
		}
		return RESULT;
	}
	
	
	/**
	 * Inherited method.
	 */
	public void finalize() {
	}

	
	/**
	 * Inherited method: this is the virtual entry point.
	 */
	public void perform(int begin, int end) {
	}
	
}
