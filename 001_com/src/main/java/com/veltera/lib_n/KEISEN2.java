package com.veltera.lib_n;

import com.veltera.gui.server.BaseGUIControl;
import com.veltera.gui.server.ScrFactory;
import com.veltera.rts.VelteraCall;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;

/**
 * Draws lines and boxes as BOX frames from start and end coordinates.
 * 
 * The 7 byte KEISEN2 record holds the command, the start line and column,
 * the end line and column, the pattern and the color.
 * 
 * Supported commands: 0, 1, 2, 3, 9; any other returns -1.
 * 
 */
public class KEISEN2 implements VelteraCall {

	public void finalize() {
    }

    private com.veltera.rts.Memory returnCodeMemory = com.veltera.rts_n.Factory
            .getMem(8, (byte) 0);
    private com.veltera.types_n.NumericVar RETURN_CODE = com.veltera.rts_n.Factory
            .getVarBinary(returnCodeMemory, 0, 8, false, null,
                    null, null, "RETURN-CODE", false, 18, 0, true, false,
                    false);

    // 01  KEISEN2 .
    private com.veltera.types_n.PicX KEISEN2 = com.veltera.rts_n.Factory
            .getVarAlphanum((com.veltera.rts.Memory) null, 0, 7, false, null,
                    null, null, "KEISEN2", false, false);
    //      05 KEI2-CMD         COMP-X, 1 byte
    private com.veltera.types_n.NumericVar KEI2_CMD = com.veltera.rts_n.Factory
            .getVarCompX(KEISEN2, 0, 1, false, null,
                    null, null, "KEI-CMD", false, 3, 0, false, false, false);
    //      05 KEI2-START-LINE  COMP-X, 1 byte
    private com.veltera.types_n.NumericVar KEI2_START_LINE = com.veltera.rts_n.Factory
            .getVarCompX(KEISEN2, 1, 1, false, null,
                    null, null, "KEI-LINE", false, 3, 0, false, false, false);
    //      05 KEI2-START-COL   COMP-X, 1 byte
    private com.veltera.types_n.NumericVar KEI2_START_COL = com.veltera.rts_n.Factory
            .getVarCompX(KEISEN2, 2, 1, false, null,
                    null, null, "KEI-COL", false, 3, 0, false, false, false);
    //      05 KEI2-END-LINE    COMP-X, 1 byte
    private com.veltera.types_n.NumericVar KEI2_END_LINE = com.veltera.rts_n.Factory
            .getVarCompX(KEISEN2, 3, 1, false, null,
                    null, null, "KEI-LNG1", false, 3, 0, false, false, false);
    //      05 KEI2-END-COL     COMP-X, 1 byte
    private com.veltera.types_n.NumericVar KEI2_END_COL = com.veltera.rts_n.Factory
            .getVarCompX(KEISEN2, 4, 1, false, null,
                    null, null, "KEI-LNG2", false, 3, 0, false, false, false);
    //      05 KEI2-PRN         COMP-X, 1 byte
    private com.veltera.types_n.NumericVar KEI2_PRN = com.veltera.rts_n.Factory
            .getVarCompX(KEISEN2, 5, 1, false, null,
                    null, null, "KEI-COLOR", false, 3, 0, false, false, false);
    //      05 KEI2-COLOR       COMP-X, 1 byte
    private com.veltera.types_n.NumericVar KEI2_COLOR = com.veltera.rts_n.Factory
            .getVarCompX(KEISEN2, 6, 1, false, null,
                    null, null, "KEI-PTN", false, 3, 0, false, false, false);

    public Object call(Object[] argv) {
        try {
            // A record shorter than 7 bytes, a missing argument or a non-CobolVar argument all
            // return -1 before anything is linked or drawn.
            if (((CobolVar) argv[0]).getLength() < KEISEN2.length())
                throw new Exception();
        } catch (Throwable exc) {
            
            RETURN_CODE.set(-1);
            return RETURN_CODE;
        }

        KEISEN2.link((CobolVar) argv[0]);
        
        // The pattern byte sits below the color byte in this record, yet color still goes to the
        // low 4 bits and pattern above it, as in KEISEN1.
        long kAttr = KEI2_COLOR.toint() | KEI2_PRN.toint() << 4;
        
        float x = 0, y = 0, w = 0, h = 0;

        switch (KEI2_CMD.toint()) {
        // Falls through, so commands 0 and 1 draw the same minimal box.
        case 0:
            // same as KEI-CMD = 1
        case 1:
            // minimal box at line 1, column 1 with default attributes
                 kAttr = 0x0800;
                 x = 1f;
                 y = 1f; 
                 h = 0.1f;
                 w = 0.1f;
                 break;
        // Command 3 uses the same shape bits as KEISEN1 command 5.
        case 3:
            // a color or pattern is required, otherwise an error is returned
            if (kAttr == 0) {
                RETURN_CODE.set(-1);
                return RETURN_CODE;
            }
            
                kAttr |= 0x50800;
                
                x = KEI2_START_COL.num().floatValue();
                y = KEI2_START_LINE.num().floatValue(); 
                // End coordinates are inclusive: start line 2, end line 5 gives a height of 4.
                h = KEI2_END_LINE.num().floatValue() - y + 1;
                w = KEI2_END_COL.num().floatValue() - x + 1;

                break;		
        case 2:
                kAttr |= 0x10800;
                x = KEI2_START_COL.num().floatValue();
                y = KEI2_START_LINE.num().floatValue();
                // Differences stay exclusive here; one is added below only on the side the line
                // runs along.
                h = KEI2_END_LINE.num().floatValue() - y;
                w = KEI2_END_COL.num().floatValue() - x;
                // horizontal line when start and end are on the same line, vertical otherwise
	            if (h == 0) {
	                // Already set above, so OR-ing it again leaves kAttr unchanged.
	                kAttr |= 0x10800;
	                w += 1;
	                h = 0.1f;
	            }
	            else {
	                // OR-ing onto the 0x10800 already set leaves 0x30800, the vertical-line bits.
	                kAttr |= 0x30800;
	                w = 0.1f;
	                h += 1;
	            }
	            
                break;
        case 9:	
	                kAttr |= 0x70800;
	                break;
		default:
		    RETURN_CODE.set(-1);
		return RETURN_CODE;
        }
        
        ScrFactory
        .getGUIEnviroment()
        .display(
                ScrFactory
                    .getGUIFrame("BOX", (BaseGUIControl) null)
                    .setStyleType(Factory.getNumLiteral(kAttr, 18, 0, false))
                    .setAtLine(y)
                    .setAtColumn(x)
                    .setSize(h, w)).endDisplay();
    
        // RETURN_CODE is set to 0 after a successful draw.
        RETURN_CODE.set(0);
        return RETURN_CODE;
    }

    public void perform(int initRetVal, int rtnParm) {
	}

}
