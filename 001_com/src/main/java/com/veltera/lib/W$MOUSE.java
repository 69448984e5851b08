/*
 * Implements a callable routine that takes an operation code in its first argument. It answers
 * mouse queries from the GUI server and turns pointer-shape requests into AWT cursor constants.
 * Mouse status is written into a record whose fields are views at fixed offsets over MOUSE_INFO,
 * which status requests first link onto the caller's second argument. The last shape set
 * successfully is kept in lastShapeSet between calls so GET_MOUSE_SHAPE can report it. The
 * Object-array entry point casts each argument and forwards to the typed overload.
 */
package com.veltera.lib;

public class W$MOUSE implements com.veltera.rts.VelteraCall {

	public final String rcsid = "$Id: W$MOUSE.java,v 1.6 2009/04/09 09:35:40 devone Exp $";
	/**
	 * Operation codes are matched against argv[0]; codes outside the switch, including 11 to 18,
	 * reach the final return of MOUSE_INFO.
	 */
	public final static int TEST_MOUSE_PRESENCE = 0;
	public final static int GET_MOUSE_STATUS = 1;
	public final static int GET_MOUSE_SCREEN_STATUS = 2;
	public final static int SET_MOUSE_POSITION = 3;
	public final static int SET_MOUSE_SCREEN_POSITION = 4;
	public final static int SET_MOUSE_SHAPE = 5;
	public final static int SET_DELAYED_MOUSE_SHAPE = 6;
	public final static int GET_MOUSE_SHAPE = 7;
	public final static int CAPTURE_MOUSE = 8;
	public final static int RELEASE_MOUSE = 9;
	public final static int ENABLE_MOUSE = 10;
	public final static int SET_MOUSE_HELP = 19;

	/**
	 * Shape codes read from argv[1] by SET_MOUSE_SHAPE; call maps each one to a single
	 * java.awt.Cursor constant.
	 */
	public final static int ARROW_POINTER = 1;
	public final static int BAR_POINTER = 2;
	public final static int CROSS_POINTER = 3;
	public final static int WAIT_POINTER = 4;
	public final static int HELP_POINTER = 5;

	/**
	 * Backing record for mouse status: row at offset 0 and column at offset 2 as 2-byte binary,
	 * then one display digit each for the left, middle and right buttons at offsets 4, 5 and 6.
	 */
	private byte[] mouseInfoBytes = com.veltera.rts.Factory.getMem(24);
	private com.veltera.types.PicX MOUSE_INFO = com.veltera.rts.Factory
	        .getVarAlphanum(mouseInfoBytes, 0, 23, false, null, null, null,
	                "MOUSE-INFO", false, false);
	private com.veltera.types.NumericVar MOUSE_ROW = com.veltera.rts.Factory
	        .getVarShortBinary(MOUSE_INFO, 0, 2, false, null, null, null, "MOUSE-ROW", false, 4,
	                0, false, false, false);
	private com.veltera.types.NumericVar MOUSE_COL = com.veltera.rts.Factory
	        .getVarShortBinary(MOUSE_INFO, 2, 2, false, null, null, null, "MOUSE-COL", false, 4,
	                0, false, false, false);
	private com.veltera.types.NumericVar LBUTTON_STATUS = com.veltera.rts.Factory
	        .getVarDisplayAcu(MOUSE_INFO, 4, 1, false, null, null, null, "LBUTTON-STATUS", false,
	                1, 0, false, false, false);
	private com.veltera.types.NumericVar MBUTTON_STATUS = com.veltera.rts.Factory
	        .getVarDisplayAcu(MOUSE_INFO, 5, 1, false, null, null, null, "MBUTTON-STATUS", false,
	                1, 0, false, false, false);
	private com.veltera.types.NumericVar RBUTTON_STATUS = com.veltera.rts.Factory
	        .getVarDisplayAcu(MOUSE_INFO, 6, 1, false, null, null, null, "RBUTTON-STATUS", false,
	                1, 0, false, false, false);

	/**
	 * These fields are left unset here and are rebuilt on every status request, at offsets that
	 * depend on the length of the linked record.
	 */
	private com.veltera.types.NumericVar MOUSE_ROW_EX;
	private com.veltera.types.NumericVar MOUSE_COL_EX;
	private com.veltera.types.NumericVar MOUSE_ROW_PIXEL;
	private com.veltera.types.NumericVar MOUSE_COL_PIXEL;

	/**
	 * Starts at ARROW_POINTER (1) and changes only after setCursor reports success.
	 */
	int lastShapeSet = 1;

	/**
	 * Every element is cast to CobolVar, so an argument of another type throws ClassCastException
	 * before any dispatch.
	 */
	public Object call(Object[] argv) {
		com.veltera.types.CobolVar[] argv2 = new com.veltera.types.CobolVar[argv.length];
		for (int i = 0; i < argv.length; i++) {
			argv2[i] = (com.veltera.types.CobolVar) argv[i];
		}
		return call(argv2);
	}

	public com.veltera.types.CobolVar call(com.veltera.types.CobolVar argv[]) {
		// Without a numeric first argument nothing is dispatched and the MOUSE_INFO record itself
		// is returned.
		if (argv != null && argv.length > 0 && argv[0] instanceof com.veltera.types.NumericVar) {

			switch (((com.veltera.types.NumericVar) argv[0]).integer()) {
				// Presence and enable requests report 1 without consulting the GUI.
				case TEST_MOUSE_PRESENCE:
				case ENABLE_MOUSE:
					return com.veltera.rts.Factory.getNumLiteral(1L, 1, 0, false);

				case GET_MOUSE_STATUS:
				case GET_MOUSE_SCREEN_STATUS:
					if (argv.length > 1) {
						com.veltera.types.NumericVar mouseColEx, mouseRowEx;
						// The argument's length is read before linking and picks the layout below:
						// 24 bytes puts the extended fields from offset 8, 23 bytes puts them from
						// offset 7, and shorter records get only row, column and buttons.
						final int lnklen = argv[1].length();
						MOUSE_INFO.link(argv[1]);
						// The last recorded mouse status is used first; only when there is none is
						// the current window queried, and an IOException there goes to
						// handleIOException and leaves mouseStatus null.
						com.veltera.gui.MouseInfo mouseStatus = com.veltera.gui.server.ScrFactory
						        .getLastMouseStatus();
						if (mouseStatus == null) {
							com.veltera.gui.server.DisplayWindow currWnd = com.veltera.gui.server.ScrFactory
							        .getGUIEnviroment().getCurrentWindow();
							if (currWnd != null) {
								try {
									mouseStatus = com.veltera.gui.ScreenUtility.getGuiFactory()
									        .getMouseStatus(currWnd.getTheObjectId());
								} catch (java.io.IOException e) {
									com.veltera.gui.ScreenUtility.handleIOException(e);
								}
							}
						}

						if (mouseStatus != null) {
							MOUSE_COL.set(mouseStatus.getCol());
							MOUSE_ROW.set(mouseStatus.getRow());

							if (lnklen >= 23) {
								// Example: with 24 bytes the row and column hundredths take bytes
								// 8 to 15 and the pixel fields take bytes 16 to 23; the 23-byte
								// branch shifts each field down by one, so the last field ends at
								// byte 22.
								if (lnklen == 24) {
									mouseRowEx = MOUSE_ROW_EX = com.veltera.rts.Factory
									        .getVarBinary(MOUSE_INFO, 8, 4, false, null, null,
									                null, "MOUSE-ROW-EX", false, 8, 2, false, false,
									                false, false);
									mouseColEx = MOUSE_COL_EX = com.veltera.rts.Factory
									        .getVarBinary(MOUSE_INFO, 12, 4, false, null, null,
									                null, "MOUSE-COL-EX", false, 8, 2, false, false,
									                false, false);
									MOUSE_ROW_PIXEL = com.veltera.rts.Factory.getVarBinary(
									        MOUSE_INFO, 16, 4, false, null, null, null,
									        "MOUSE-ROW-PIXEL", false, 8, 0, false, false, false,
									        false);
									MOUSE_COL_PIXEL = com.veltera.rts.Factory.getVarBinary(
									        MOUSE_INFO, 20, 4, false, null, null, null,
									        "MOUSE-COL-PIXEL", false, 8, 0, false, false, false,
									        false);
								} else { // 23-byte layout: extended fields start at offset 7
									mouseRowEx = MOUSE_ROW_EX = com.veltera.rts.Factory
									        .getVarBinary(MOUSE_INFO, 7, 4, false, null, null, null,
									                "MOUSE-ROW-EX", false, 8, 2, false, false, false,
									                false);
									mouseColEx = MOUSE_COL_EX = com.veltera.rts.Factory
									        .getVarBinary(MOUSE_INFO, 11, 4, false, null, null,
									                null, "MOUSE-COL-EX", false, 8, 2, false, false,
									                false, false);
									MOUSE_ROW_PIXEL = com.veltera.rts.Factory.getVarBinary(
									        MOUSE_INFO, 15, 4, false, null, null, null,
									        "MOUSE-ROW-PIXEL", false, 8, 0, false, false, false,
									        false);
									MOUSE_COL_PIXEL = com.veltera.rts.Factory.getVarBinary(
									        MOUSE_INFO, 19, 4, false, null, null, null,
									        "MOUSE-COL-PIXEL", false, 8, 0, false, false, false,
									        false);
								}

								// The hundredths values are written through the views just bound,
								// so they must follow the layout choice above.
								mouseRowEx.set(new com.veltera.types.CobolNum(mouseStatus
								        .getRowHundredths(), 2));
								mouseColEx.set(new com.veltera.types.CobolNum(mouseStatus
								        .getColHundredths(), 2));

								MOUSE_ROW_PIXEL.set(mouseStatus.getRowPx());
								MOUSE_COL_PIXEL.set(mouseStatus.getColPx());
							}
							// Button flags are written for every record length, whether or not
							// extended fields exist.
							LBUTTON_STATUS.set(mouseStatus.isLeftDown());
							MBUTTON_STATUS.set(mouseStatus.isMiddleDown());
							RBUTTON_STATUS.set(mouseStatus.isRightDown());
						} else {
							// With no status available the whole record is reinitialized so it
							// does not keep values from an earlier call.
							MOUSE_INFO.initialize(null, null, false);
						}
					}
					// Status requests return 1 even when no status was found or no second argument
					// was given.
					return com.veltera.rts.Factory.getNumLiteral(1L, 1, 0, false);

				case SET_MOUSE_POSITION:
				case SET_MOUSE_SCREEN_POSITION:
					if (argv.length > 1) {
						// Position requests only copy argv[1] into the MOUSE_INFO record; no GUI
						// call is made here.
						argv[1].moveTo(MOUSE_INFO);
					}
					return com.veltera.rts.Factory.getNumLiteral(1L, 1, 0, false);

				case SET_MOUSE_SHAPE:
				case SET_DELAYED_MOUSE_SHAPE:
					if (argv.length > 1) {
						try {

							com.veltera.gui.GuiFactory gf = com.veltera.gui.ScreenUtility
							        .getGuiFactory();
							// A missing current window or a non-numeric argv[1] throws, and the
							// catch below swallows it, so lastShapeSet stays unchanged and 1 is
							// still returned.
							final int wid = com.veltera.gui.server.ScrFactory.getGUIEnviroment()
							        .getCurrentWindow().getTheObjectId();
							int shape;
							boolean rc;
							switch (shape = ((com.veltera.types.NumericVar) argv[1]).integer()) {
								case ARROW_POINTER:
									rc = gf.setCursor(java.awt.Cursor.DEFAULT_CURSOR,
									        wid, null);
									break;

								case WAIT_POINTER:
									rc = gf.setCursor(java.awt.Cursor.WAIT_CURSOR,
									        wid, null);
									break;

								case BAR_POINTER:
									rc = gf.setCursor(java.awt.Cursor.TEXT_CURSOR,
									        wid, null);
									break;

								case HELP_POINTER:
									rc = gf.setCursor(java.awt.Cursor.HAND_CURSOR,
									        wid, null);
									break;

								case CROSS_POINTER:
									rc = gf.setCursor(
									        java.awt.Cursor.CROSSHAIR_CURSOR, wid,
									        null);
									break;

								default:
									// Unknown shape codes leave rc false, so the remembered shape
									// is kept.
									rc = false;
									break;
							}
							if (rc) {
								lastShapeSet = shape;
							}
						} catch (java.lang.Exception ex) {
							// ignore here...
						}
					}
					return com.veltera.rts.Factory.getNumLiteral(1L, 1, 0, false);

				case GET_MOUSE_SHAPE:
					// Example: after a successful WAIT_POINTER request this returns 4; if no
					// request ever succeeded it returns 1.
					return com.veltera.rts.Factory.getNumLiteral(lastShapeSet, 1, 0, false);

				// Capture, release and help requests take no action and hand back the status
				// record.
				case CAPTURE_MOUSE:
					return MOUSE_INFO;

				case RELEASE_MOUSE:
					return MOUSE_INFO;

				case SET_MOUSE_HELP:
					return MOUSE_INFO;

			}
		}
		return MOUSE_INFO;
	}

	public void perform(int gotoParagraphNumber, int fallThruParagraphNumber) {
	}

	public void finalize() {
	}

}
