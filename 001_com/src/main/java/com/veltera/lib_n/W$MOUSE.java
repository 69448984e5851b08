/*
 * Serves mouse requests from COBOL programs, choosing the action by the integer function code in
 * the first argument. For status requests, MOUSE_INFO is linked to the caller's record and its
 * subfields are filled from the last recorded mouse status, or from the GUI factory's status for
 * the current window when nothing has been recorded. Shape requests map the shape codes to AWT
 * cursor constants and send them to the current window. The last shape that was applied
 * successfully is kept in lastShapeSet, which GET_MOUSE_SHAPE reports. MOUSE_INFO and lastShapeSet
 * belong to the instance and persist between calls on it.
 */
package com.veltera.lib_n;

import com.veltera.gui.GuiFactory;
import com.veltera.gui.MouseInfo;
import com.veltera.gui.ScreenUtility;
import com.veltera.gui.server.DisplayWindow;
import com.veltera.gui.server.ScrFactory;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.Memory;
import com.veltera.rts_n.Factory;
import com.veltera.types.CobolNum;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;
import com.veltera.types_n.PicX;

import java.awt.Cursor;
import java.io.IOException;

public class W$MOUSE implements VelteraCall {
	public final String rcsid = "$Id: W$MOUSE.java,v 1.6 2009/04/09 09:35:40 jsmith Exp $";
	//	Function values
	public final static int TEST_MOUSE_PRESENCE       = 0;
	public final static int GET_MOUSE_STATUS         = 1;
	public final static int GET_MOUSE_SCREEN_STATUS  = 2;
	public final static int SET_MOUSE_POSITION       = 3;
	public final static int SET_MOUSE_SCREEN_POSITION= 4;
	public final static int SET_MOUSE_SHAPE          = 5;
	public final static int SET_DELAYED_MOUSE_SHAPE  = 6;
	public final static int GET_MOUSE_SHAPE          = 7;
	public final static int CAPTURE_MOUSE            = 8;
	public final static int RELEASE_MOUSE            = 9;
	public final static int ENABLE_MOUSE             =10;
	public final static int SET_MOUSE_HELP           =19;

	// Values for mouse shape
	public final static int ARROW_POINTER  =1;
	public final static int BAR_POINTER    =2;
	public final static int CROSS_POINTER  =3;
	public final static int WAIT_POINTER   =4;
	public final static int HELP_POINTER   =5;

	/**
	 * MOUSE_INFO is the record that all subfields below are laid out in: row at bytes 0-1, column
	 * at 2-3, and left, middle and right button flags at bytes 4, 5 and 6. The extended row,
	 * column and pixel fields are laid out only when a status call gets a record of 23 or more
	 * bytes.
	 */
	private Memory MOUSE_INFO_MEMORY;
	private PicX MOUSE_INFO;
		private NumericVar MOUSE_ROW;
		private NumericVar MOUSE_COL;
		private NumericVar LBUTTON_STATUS;
		private NumericVar MBUTTON_STATUS;
		private NumericVar RBUTTON_STATUS;
		private NumericVar MOUSE_ROW_EX, MOUSE_COL_EX,
		MOUSE_ROW_PIXEL, MOUSE_COL_PIXEL;

    
	{
		// The 24-byte buffer is large enough for the longest layout, the 24-byte one handled in
		// GET_MOUSE_STATUS.
		MOUSE_INFO_MEMORY = Factory.getNotOptmzdMem(24);
		MOUSE_INFO = Factory.getVarAlphanum(MOUSE_INFO_MEMORY, 0, 23, false, null, null, null, "MOUSE-INFO", false, false);
		MOUSE_ROW = Factory.getVarShortBinary(MOUSE_INFO, 0, 2, false, null, null, null, "MOUSE-ROW", false, 4, 0, false, false, false);
		MOUSE_COL = Factory.getVarShortBinary(MOUSE_INFO, 2, 2, false, null, null, null, "MOUSE-COL", false, 4, 0, false, false, false);
		LBUTTON_STATUS = Factory.getVarDisplayAcu(MOUSE_INFO, 4, 1, false, null, null, null, "LBUTTON-STATUS", false, 1, 0, false, false, false);
		MBUTTON_STATUS = Factory.getVarDisplayAcu(MOUSE_INFO, 5, 1, false, null, null, null, "MBUTTON-STATUS", false, 1, 0, false, false, false);
		RBUTTON_STATUS = Factory.getVarDisplayAcu(MOUSE_INFO, 6, 1, false, null, null, null, "RBUTTON-STATUS", false, 1, 0, false, false, false);
	}

	/**
	 * Every element of argv must be a CobolVar, or the cast throws ClassCastException before any
	 * function runs.
	 */
	public Object call(Object[] argv) {
		CobolVar[] argv2 = new CobolVar[argv.length];
		for (int i=0; i<argv.length; i++)
			argv2[i] = (CobolVar)argv[i];
		return call(argv2);
	}

	/**
	 * Starts as ARROW_POINTER and changes only after a cursor change that GuiFactory.setCursor
	 * reports as successful.
	 */
	int lastShapeSet = ARROW_POINTER;
    
	public CobolVar call(CobolVar[] argv) {
		// An empty argument list, or a first argument that is not numeric, skips the switch and
		// returns MOUSE_INFO itself.
		if(argv != null && argv.length>0 && argv[0] instanceof NumericVar) {
			switch(((NumericVar)argv[0]).integer()){
			case TEST_MOUSE_PRESENCE:
			case ENABLE_MOUSE:
				return Factory.getNumLiteral(1L, 1, 0, false);

			case GET_MOUSE_STATUS:
			case GET_MOUSE_SCREEN_STATUS:
				if (argv.length > 1)
				{
					// The caller's length is read before the link, because it decides which
					// extended layout is used below.
					int lnklen = argv[1].length();
					MOUSE_INFO.link(argv[1]);
					MouseInfo mouseStatus = ScrFactory.getLastMouseStatus();
					// A status recorded earlier by ScrFactory takes priority, and the current
					// window is queried only when none exists. With no current window, mouseStatus
					// stays null and the record is cleared.
					if (mouseStatus == null)
					{
						DisplayWindow currWnd = ScrFactory.getGUIEnviroment().getCurrentWindow();
						if (currWnd != null)
						{
							try
							{
								mouseStatus = ScreenUtility.getGuiFactory().getMouseStatus(currWnd.getTheObjectId());
							}
							catch (IOException ioe)
							{
								// After the IOException is handled, mouseStatus is still null, so
								// the record falls through to the clearing branch.
								ScreenUtility.handleIOException(ioe);
							}
						}
					}
					if (mouseStatus != null)
					{
						MOUSE_COL.set(mouseStatus.getCol());
						MOUSE_ROW.set(mouseStatus.getRow());
						// Records shorter than 23 bytes receive only the row, the column and the
						// three button flags.
						if (lnklen >= 23)
						{
							// A 24-byte record leaves byte 7 unused, so the four 4-byte fields
							// occupy bytes 8-23. For a 23-byte record they are packed from byte 7
							// (7-10, 11-14, 15-18, 19-22) and end exactly at byte 23. The fields
							// are rebuilt on every call, so each call uses the layout for its own
							// record length.
							if (lnklen == 24)
							{
								MOUSE_ROW_EX = Factory.getVarBinary(MOUSE_INFO, 8, 4, false, null, null, null, "MOUSE-ROW-EX", false, 8, 2, false, false, false, false);
								MOUSE_COL_EX = Factory.getVarBinary(MOUSE_INFO, 12, 4, false, null, null, null, "MOUSE-COL-EX", false, 8, 2, false, false, false, false);
								MOUSE_ROW_PIXEL = Factory.getVarBinary(MOUSE_INFO, 16, 4, false, null, null, null, "MOUSE-ROW-PIXEL", false, 8, 0, false, false, false, false);
								MOUSE_COL_PIXEL = Factory.getVarBinary(MOUSE_INFO, 20, 4, false, null, null, null, "MOUSE-COL-PIXEL", false, 8, 0, false, false, false, false);
							}
							else
							{
								MOUSE_ROW_EX = Factory.getVarBinary(MOUSE_INFO, 7, 4, false, null, null, null, "MOUSE-ROW-EX", false, 8, 2, false, false, false, false);
								MOUSE_COL_EX = Factory.getVarBinary(MOUSE_INFO, 11, 4, false, null, null, null, "MOUSE-COL-EX", false, 8, 2, false, false, false, false);
								MOUSE_ROW_PIXEL = Factory.getVarBinary(MOUSE_INFO, 15, 4, false, null, null, null, "MOUSE-ROW-PIXEL", false, 8, 0, false, false, false, false);
								MOUSE_COL_PIXEL = Factory.getVarBinary(MOUSE_INFO, 19, 4, false, null, null, null, "MOUSE-COL-PIXEL", false, 8, 0, false, false, false, false);
							}
							// The hundredths are wrapped in a CobolNum with scale 2, which matches
							// the 2 passed when these fields were declared.
							MOUSE_ROW_EX.set(new CobolNum(mouseStatus.getRowHundredths(), 2));
							MOUSE_COL_EX.set(new CobolNum(mouseStatus.getColHundredths(), 2));
							MOUSE_ROW_PIXEL.set(mouseStatus.getRowPx());
							MOUSE_COL_PIXEL.set(mouseStatus.getColPx());
						}
						LBUTTON_STATUS.set(mouseStatus.isLeftDown());
						MBUTTON_STATUS.set(mouseStatus.isMiddleDown());
						RBUTTON_STATUS.set(mouseStatus.isRightDown());
					}
					else
					{
						// Without any status, the whole record is initialized instead of keeping
						// stale values from an earlier call.
						MOUSE_INFO.initialize(null, null, false);
					}
				}
				// The status functions return 1 even when no second argument is given and nothing
				// is written.
				return Factory.getNumLiteral(1L, 1, 0, false);
			case SET_MOUSE_POSITION:
			case SET_MOUSE_SCREEN_POSITION:
				if (argv.length > 1)
				{
					// The caller's position record is copied into MOUSE_INFO, and 1 is returned.
					argv[1].moveTo(MOUSE_INFO);
				}
				return Factory.getNumLiteral(1L, 1, 0, false);
			case SET_MOUSE_SHAPE:
			case SET_DELAYED_MOUSE_SHAPE:
				if (argv.length > 1) {
					try {
						GuiFactory gf = ScreenUtility.getGuiFactory();
						// Any exception in this block is swallowed, for example when there is no
						// current window or the shape argument is not numeric. The call still
						// returns 1 and lastShapeSet is left as it was.
						int wid = ScrFactory.getGUIEnviroment().getCurrentWindow().getTheObjectId();
						boolean rc;
						int shape =  ((NumericVar)argv[1]).integer();
						switch(shape){
						case ARROW_POINTER:
							rc = gf.setCursor(Cursor.DEFAULT_CURSOR, wid, null);
							break;
						case BAR_POINTER:
							rc = gf.setCursor(Cursor.TEXT_CURSOR, wid, null);
							break;
						case CROSS_POINTER:
							rc = gf.setCursor(Cursor.CROSSHAIR_CURSOR, wid, null);
							break;
						case WAIT_POINTER:
							rc = gf.setCursor(Cursor.WAIT_CURSOR, wid, null);
							break;
						// HELP_POINTER is shown with the AWT hand cursor.
						case HELP_POINTER:
							rc = gf.setCursor(Cursor.HAND_CURSOR, wid, null);
							break;
						// An unknown shape code counts as a failure, so lastShapeSet is not
						// changed.
						default:
							rc = false;
						}
						if (rc) 
							lastShapeSet = shape;
					}
					catch (Exception ex)
					{
					}
				}
				return Factory.getNumLiteral(1L, 1, 0, false);

			case GET_MOUSE_SHAPE:
				// For example, after a successful SET_MOUSE_SHAPE with 4 this returns 4. If a
				// later call with 9 fails, it still returns 4.
				return Factory.getNumLiteral(lastShapeSet, 1, 0, false);

			// These codes and any unknown code do no work and return MOUSE_INFO unchanged.
			case CAPTURE_MOUSE:
				return MOUSE_INFO;
			case RELEASE_MOUSE:
				return MOUSE_INFO;
			case SET_MOUSE_HELP:
				return MOUSE_INFO;
			default:
				return MOUSE_INFO;
			}
		} else {
			return MOUSE_INFO;
		}
	}
	public void perform(int begin, int end) {

	}
	public void finalize() {

	}		    
}
