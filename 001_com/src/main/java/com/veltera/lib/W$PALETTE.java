/*
 * Handles palette requests chosen by an operation code in argv[0]. It exchanges a 4-byte color
 * record with the caller and returns a binary RESULT holding either a color count or one of the
 * WPERR codes. When a second argument is present, WPALETTE_DATA is linked onto it before dispatch,
 * so the id, flag and component fields refer to the caller's record. Color ids from the caller are
 * 1-based and are reduced by one before ServerPalette is called.
 */
package com.veltera.lib;

public class W$PALETTE implements com.veltera.rts.VelteraCall {

	public final String rcsid = "$Id: W$PALETTE.java,v 1.3 2007/06/08 08:04:58 devtwo Exp $";

	public final static int WPALETTE_SUPPORTED = 1;
	public final static int WPALETTE_NUM_COLORS = 2;
	public final static int WPALETTE_GET_COLOR = 3;
	public final static int WPALETTE_SET_COLOR = 4;
	public final static int WPALETTE_UPDATE = 5;
	public final static int WPALETTE_CHOOSE_COLOR = 6;
	public final static int WPALETTE_SET_USER_COLOR = 7;

	/**
	 * Status values stored in RESULT: positive for success, zero when the operation is
	 * unsupported, negative for a bad argument or a cancelled choice.
	 */
	public final static int WPERR_SUCCESS = 1;
	public final static int WPERR_UNSUPPORTED = 0;
	public final static int WPERR_BAD_ARG = -1;
	public final static int WPERR_CANCELLED = -2;

	public final static int WPAL_PALETTE_SUPPORTED = 1;
	public final static int WPAL_FULL_SUPPORT = 2;

	byte[] resultBytes = com.veltera.rts.Factory.getMem(8);
	com.veltera.types.NumericVar RESULT = com.veltera.rts.Factory.getVarBinary(resultBytes, 0, 8,
	        false, null, null, null, "RETURN-CODE", false, 18, 0, true, false, false);

	/**
	 * Record layout: byte 0 is the color id, bytes 1 to 3 are red, green and blue, and each is a
	 * one-byte unsigned field.
	 */
	byte[] WPALETTE_DATA$0 = com.veltera.rts.Factory.getMem(4);
	public com.veltera.types.PicX WPALETTE_DATA = com.veltera.rts.Factory.getVarAlphanum(
	        WPALETTE_DATA$0, 0, 4, false, null, null, null, "WPALETTE-DATA", false, false);

	public com.veltera.types.NumericVar WPAL_COLOR_ID = com.veltera.rts.Factory.getVarCompX(
	        WPALETTE_DATA, 0, 1, false, null, null, null, "WPAL-COLOR-ID", false, 1, 0, false,
	        false, false);

	/**
	 * Declared over WPAL_COLOR_ID at offset 0 and marked as a redefinition, so the flags for
	 * CHOOSE_COLOR share storage with the color id.
	 */
	public com.veltera.types.NumericVar WPAL_FLAGS = com.veltera.rts.Factory.getVarCompX(
	        WPAL_COLOR_ID, 0, 1, false, null, null, null, "WPAL-FLAGS", false, 1, 0, false, false,
	        false);

	{
		WPAL_FLAGS.setAsRedefines();
	}

	public com.veltera.types.NumericVar WPAL_RED = com.veltera.rts.Factory.getVarCompX(
	        WPALETTE_DATA, 1, 1, false, null, null, null, "WPAL-RED", false, 1, 0, false, false,
	        false);

	/**
	 * Marked as a redefinition built over WPAL_RED, so SET_USER_COLOR reads its id from storage
	 * that overlaps the color-component fields.
	 */
	public com.veltera.types.NumericVar WPAL_USER_COLOR_ID = com.veltera.rts.Factory.getVarCompX(
	        WPAL_RED, 1, 1, false, null, null, null, "WPAL-USER-COLOR-ID", false, 1, 0, false,
	        false, false);

	{
		WPAL_USER_COLOR_ID.setAsRedefines();
	}

	public com.veltera.types.NumericVar WPAL_GREEN = com.veltera.rts.Factory.getVarCompX(
	        WPALETTE_DATA, 2, 1, false, null, null, null, "WPAL-GREEN", false, 1, 0, false, false,
	        false);

	public com.veltera.types.NumericVar WPAL_BLUE = com.veltera.rts.Factory.getVarCompX(
	        WPALETTE_DATA, 3, 1, false, null, null, null, "WPAL-BLUE", false, 1, 0, false, false,
	        false);

	public Object call(Object[] argv) {
		// A null or empty argv goes straight to WPERR_BAD_ARG.
		if (argv != null && argv.length > 0) {
			if (argv.length > 1) {
				WPALETTE_DATA.link((com.veltera.types.CobolVar) argv[1]);
			}
			// argv[0] is cast to NumericVar, and an argument of another type throws
			// ClassCastException.
			switch (((com.veltera.types.NumericVar) argv[0]).integer()) {
				case WPALETTE_SUPPORTED:
					// Always reports full support, whatever the GUI state.
					RESULT.set(WPAL_FULL_SUPPORT);
					break;

				case WPALETTE_NUM_COLORS:
					int numColors;
					// A count of zero or less is reported as WPERR_CANCELLED instead of a count.
					if ((numColors = com.veltera.gui.server.ServerPalette.getNumColors()) > 0) {
						RESULT.set(numColors);
					} else {
						RESULT.set(WPERR_CANCELLED);
					}
					break;

				case WPALETTE_GET_COLOR:
					if (argv.length > 1) {
						// Example: caller id 1 requests palette index 0; a null Color gives
						// WPERR_BAD_ARG and leaves the components unchanged.
						java.awt.Color c = com.veltera.gui.server.ServerPalette.getColor(WPAL_COLOR_ID
						        .toint() - 1);
						if (c != null) {
							WPAL_RED.set(c.getRed());
							WPAL_GREEN.set(c.getGreen());
							WPAL_BLUE.set(c.getBlue());
							RESULT.set(WPERR_SUCCESS);
						} else {
							RESULT.set(WPERR_BAD_ARG);
						}
					} else {
						RESULT.set(WPERR_BAD_ARG);
					}
					break;

				case WPALETTE_SET_COLOR:
					if (argv.length > 1) {
						if (com.veltera.gui.server.ServerPalette.setColor(
						        WPAL_COLOR_ID.toint() - 1, WPAL_RED.toint(), WPAL_GREEN.toint(),
						        WPAL_BLUE.toint())) {
							RESULT.set(WPERR_SUCCESS);
						} else {
							RESULT.set(WPERR_BAD_ARG);
						}
					} else {
						RESULT.set(WPERR_BAD_ARG);
					}
					break;

				case WPALETTE_UPDATE:
					// Update is not implemented and always answers WPERR_UNSUPPORTED (0).
					RESULT.set(WPERR_UNSUPPORTED);
					break;

				case WPALETTE_CHOOSE_COLOR:
					if (argv.length > 1) {
						int flags = 0, r = 0, g = 0, b = 0;
						// The caller's current flags and components seed the chooser; a null
						// result gives WPERR_CANCELLED and leaves red, green and blue as they
						// were.
						flags = WPAL_FLAGS.toint();
						r = WPAL_RED.toint();
						g = WPAL_GREEN.toint();
						b = WPAL_BLUE.toint();
						java.awt.Color c = com.veltera.gui.server.ServerPalette.chooseColor(flags,
						        r, g, b);
						if (c != null) {
							WPAL_RED.set(c.getRed());
							WPAL_GREEN.set(c.getGreen());
							WPAL_BLUE.set(c.getBlue());
							RESULT.set(WPERR_SUCCESS);
						} else {
							RESULT.set(WPERR_CANCELLED);
						}
					} else {
						RESULT.set(WPERR_BAD_ARG);
					}
					break;

				case WPALETTE_SET_USER_COLOR:
					if (argv.length > 1) {
						if (com.veltera.gui.server.ServerPalette.setUserColor(WPAL_COLOR_ID
						        .toint() - 1, WPAL_USER_COLOR_ID.toint())) {
							RESULT.set(WPERR_SUCCESS);
						} else {
							RESULT.set(WPERR_BAD_ARG);
						}
					} else {
						RESULT.set(WPERR_BAD_ARG);
					}
					break;

				default:
					// Operation codes not listed above fall through to here.
					RESULT.set(WPERR_BAD_ARG);
			}
		} else {
			RESULT.set(WPERR_BAD_ARG);
		}

		// The same RESULT instance is returned on every call, so the next call overwrites its
		// value.
		return RESULT;
	}

	public void perform(int gotoParagraphNumber, int fallThruParagraphNumber) {
	}

	public void finalize() {
	}

}
