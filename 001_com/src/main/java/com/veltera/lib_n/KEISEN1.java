/*
 * Draws one line or box on the GUI screen per call from a 7-byte record passed as the first
 * argument, and returns the RETURN-CODE variable: 0 after drawing, -1 for a short or unusable
 * argument or a rejected command. The KEISEN field is linked onto the caller's variable so the
 * one-byte COMP-X subfields read its bytes. The command byte picks a style code, a position and a
 * size, which go to a BOX frame displayed through the GUI environment.
 */
package com.veltera.lib_n;

import com.veltera.gui.server.BaseGUIControl;
import com.veltera.gui.server.ScrFactory;
import com.veltera.rts.VelteraCall;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;

/**
 * Draws lines and boxes as BOX frames.
 * 
 * The 7 byte KEISEN record holds the command (KEI-CMD), the position
 * (KEI-LINE, KEI-COL), the lengths (KEI-LNG1, KEI-LNG2), the color
 * (KEI-COLOR) and the pattern (KEI-PTN).
 * 
 * Supported commands: 0, 1, 2, 3, 4, 5, 6, 9; any other returns -1.
 * 
 */
public class KEISEN1 implements VelteraCall {

	public void finalize() {
	}

	/**
	 * Eight-byte buffer behind RETURN_CODE; the same variable object is returned by every call, so
	 * each call overwrites the previous result.
	 */
	private com.veltera.rts.Memory returnCodeMemory = com.veltera.rts_n.Factory
			.getMem(8, (byte) 0);
	private com.veltera.types_n.NumericVar RETURN_CODE = com.veltera.rts_n.Factory
			.getVarBinary(returnCodeMemory, 0, 8, false, null,
					null, null, "RETURN-CODE", false, 18, 0, true, false,
					false);

	// 01  KEISEN .
	private com.veltera.types_n.PicX KEISEN = com.veltera.rts_n.Factory
			.getVarAlphanum((com.veltera.rts.Memory) null, 0, 7, false, null,
					null, null, "KEISEN", false, false);
	//      05 KEI-CMD    COMP-X, 1 byte
	private com.veltera.types_n.NumericVar KEI_CMD = com.veltera.rts_n.Factory
			.getVarCompX(KEISEN, 0, 1, false, null,
					null, null, "KEI-CMD", false, 3, 0, false, false, false);
	//      05 KEI-LINE   COMP-X, 1 byte
	private com.veltera.types_n.NumericVar KEI_LINE = com.veltera.rts_n.Factory
			.getVarCompX(KEISEN, 1, 1, false, null,
					null, null, "KEI-LINE", false, 3, 0, false, false, false);
	//      05 KEI-COL    COMP-X, 1 byte
	private com.veltera.types_n.NumericVar KEI_COL = com.veltera.rts_n.Factory
			.getVarCompX(KEISEN, 2, 1, false, null,
					null, null, "KEI-COL", false, 3, 0, false, false, false);
	//      05 KEI-LNG1   COMP-X, 1 byte
	private com.veltera.types_n.NumericVar KEI_LNG1 = com.veltera.rts_n.Factory
			.getVarCompX(KEISEN, 3, 1, false, null,
					null, null, "KEI-LNG1", false, 3, 0, false, false, false);
	//      05 KEI-LNG2   COMP-X, 1 byte
	private com.veltera.types_n.NumericVar KEI_LNG2 = com.veltera.rts_n.Factory
			.getVarCompX(KEISEN, 4, 1, false, null,
					null, null, "KEI-LNG2", false, 3, 0, false, false, false);
	//      05 KEI-COLOR  COMP-X, 1 byte
	private com.veltera.types_n.NumericVar KEI_COLOR = com.veltera.rts_n.Factory
			.getVarCompX(KEISEN, 5, 1, false, null,
					null, null, "KEI-COLOR", false, 3, 0, false, false, false);
	//      05 KEI-PTN    COMP-X, 1 byte
	private com.veltera.types_n.NumericVar KEI_PTN = com.veltera.rts_n.Factory
			.getVarCompX(KEISEN, 6, 1, false, null,
					null, null, "KEI-PTN", false, 3, 0, false, false, false);

	public Object call(Object[] argv) {

		try {
			// A missing argument, a non-CobolVar argument or one shorter than 7 bytes all end in
			// the catch below and yield -1.
			if (((CobolVar) argv[0]).getLength() < KEISEN.length())
				throw new Exception();
		} catch (Throwable exc) {

			RETURN_CODE.set(-1);
			return RETURN_CODE;
		}

		KEISEN.link((CobolVar) argv[0]);

		// Color fills the low four bits and the pattern is shifted above it; for example color 3
		// and pattern 2 give 3 | 32 = 0x23.
		long kAttr = KEI_COLOR.toint() | KEI_PTN.toint() << 4;

		float x = 0, y = 0, w = 0, h = 0;

		// Cases 1, 2 and 6 use height 0.1 and width KEI-LNG1, while cases 3 and 4 use width 0.1
		// and height KEI-LNG1; each ORs its own high style value onto the attribute bits.
		switch (KEI_CMD.toint()) {
		case 0:
			// minimal box at line 1, column 1 with default attributes
			kAttr = 0x0800;
			
			x = 1f;
			y = 1f; 
			h = 0.1f;
			w = 0.1f;
			
			break;
		case 1:
			// With the example attributes 0x23, this gives 0x23 | 0x20800 = 0x20823.
			kAttr |= 0x20800;
				
			x = KEI_COL.num().floatValue();
			y = KEI_LINE.num().floatValue(); 
			h = 0.1f;
			w = KEI_LNG1.num().floatValue();
			
			break;
		case 2:
			kAttr |= 0x10800;

			x = KEI_COL.num().floatValue();
			y = KEI_LINE.num().floatValue(); 
			h = 0.1f;
			w = KEI_LNG1.num().floatValue();
							
			break;
		case 3:
			kAttr |= 0x30800;
				
			x = KEI_COL.num().floatValue();
			y = KEI_LINE.num().floatValue(); 
			h = KEI_LNG1.num().floatValue();
			w = 0.1f;
										
			break;
		case 4:
			kAttr |= 0x40800;

			x = KEI_COL.num().floatValue();
			y = KEI_LINE.num().floatValue(); 
			h = KEI_LNG1.num().floatValue();
			w = 0.1f;

			break;
		case 5:
			// a color or pattern is required, otherwise an error is returned
			if (kAttr == 0) {
			    RETURN_CODE.set(-1);
			    return RETURN_CODE;
			}

			kAttr |= 0x50800;
			
			x = KEI_COL.num().floatValue();
			y = KEI_LINE.num().floatValue(); 
			// Only command 5 reads KEI-LNG2, using it as the height, with KEI-LNG1 as the width.
			h = KEI_LNG2.num().floatValue();
			w = KEI_LNG1.num().floatValue();

			break;		
		case 6:
			kAttr |= 0x60800;

			x = KEI_COL.num().floatValue();
			y = KEI_LINE.num().floatValue(); 
			h = 0.1f;
			w = KEI_LNG1.num().floatValue();
			
			break;		
		case 9:
			// Command 9 leaves x, y, w and h at zero, so its frame is displayed at 0,0 with zero
			// size.
			kAttr |= 0x70800;
			break;
		default:
			RETURN_CODE.set(-1);
			return RETURN_CODE;
		}

		// This is reached only for accepted commands, because rejected ones return before anything
		// is drawn.
		ScrFactory
            .getGUIEnviroment()
            .display(
                    ScrFactory
                        .getGUIFrame("BOX", (BaseGUIControl) null)
                        .setStyleType(Factory.getNumLiteral(kAttr, 18, 0, false))
                        .setAtLine(y)
                        .setAtColumn(x)
                        .setSize(h, w)).endDisplay();
		
		// A successful draw returns zero.
		RETURN_CODE.set(0);
		return RETURN_CODE;
	}

	public void perform(int initRetVal, int rtnParm) {
	}

}
