/*
 * Draws a BOX frame from start and end coordinates, where KEISEN1 uses lengths, reading a 7-byte
 * block of one-byte fields. call rejects a short or invalid argument with -1 and links the block.
 * It then turns the two corners into a position and size and displays the frame with the computed
 * style, returning RETURN-CODE 0 on success.
 */
package com.veltera.lib;

import com.veltera.gui.server.BaseGUIControl;
import com.veltera.gui.server.ScrFactory;
import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.PicX;

public class KEISEN2 implements VelteraCall {
    public void finalize() {
    }

    private byte[] returnCodeMem = Factory.getMem(8, (byte) 0);
    private NumericVar RETURN_CODE = Factory.getVarBinary(returnCodeMem, 0, 8, false, null, null, null, "RETURN-CODE", false, 18, 0, true, false, false);

    private PicX KEISEN2 = Factory.getVarAlphanum((byte[]) null, 0, 7, false, null, null, null, "KEISEN2", false, false);
    private NumericVar KEI2_CMD = Factory.getVarCompX(KEISEN2, 0, 1, false, null, null, null, "KEI-CMD", false, 3, 0, false, false, false);
    private NumericVar KEI2_START_LINE = Factory.getVarCompX(KEISEN2, 1, 1, false, null, null, null, "KEI-LINE", false, 3, 0, false, false, false);
    private NumericVar KEI2_START_COL = Factory.getVarCompX(KEISEN2, 2, 1, false, null, null, null, "KEI-COL", false, 3, 0, false, false, false);
    private NumericVar KEI2_END_LINE = Factory.getVarCompX(KEISEN2, 3, 1, false, null, null, null, "KEI-LNG1", false, 3, 0, false, false, false);
    private NumericVar KEI2_END_COL = Factory.getVarCompX(KEISEN2, 4, 1, false, null, null, null, "KEI-LNG2", false, 3, 0, false, false, false);
    private NumericVar KEI2_PRN = Factory.getVarCompX(KEISEN2, 5, 1, false, null, null, null, "KEI-COLOR", false, 3, 0, false, false, false);
    private NumericVar KEI2_COLOR = Factory.getVarCompX(KEISEN2, 6, 1, false, null, null, null, "KEI-PTN", false, 3, 0, false, false, false);

    public Object call(Object[] argv) {
        try {
            if (((CobolVar) argv[0]).getLength() < KEISEN2.length())
                throw new Exception();
        } catch (Throwable e2) {
            RETURN_CODE.set(-1);
            return RETURN_CODE;
        }
        KEISEN2.link((CobolVar) argv[0]);
        // The reset comes after the link; each early exit sets -1 itself.
        RETURN_CODE.set(0);
        // color in the low nibble, pattern in the next one
        long kAttr = KEI2_COLOR.toint() | (KEI2_PRN.toint() << 4);
        float x = 0;
        float y = 0;
        float w = 0;
        float h = 0;
        switch (KEI2_CMD.toint()) {
        case 0:
        case 1:
            kAttr = 0x800L;
            x = (float) 1.0;
            y = (float) 1.0;
            h = (float) 0.1;
            w = (float) 0.1;
            break;
        case 2:
            kAttr |= 0x10800L;
            x = KEI2_START_COL.num().floatValue();
            y = KEI2_START_LINE.num().floatValue();
            h = KEI2_END_LINE.num().floatValue() - y;
            w = KEI2_END_COL.num().floatValue() - x;
            // Example: start 5,10 and end 5,20 give h 0, so the width is 11 (inclusive), the
            // height is 0.1 and the style bits are 0x10800. Start 5,10 and end 8,10 give a height
            // of 4 and a width of 0.1, and the two ORs leave 0x30800 because 0x10800 | 0x30800 is
            // 0x30800.
            if (h == 0) {
                kAttr |= 0x10800L;
                w += 1;
                h = (float) 0.1;
            } else {
                kAttr |= 0x30800L;
                w = (float) 0.1;
                h += 1;
            }
            break;
        case 3:
            // Command 3 needs a nonzero color or pattern byte. Both sizes are inclusive, so
            // corners 2,3 and 4,10 give a height of 3 and a width of 8.
            if (kAttr == 0) {
                RETURN_CODE.set(-1);
                return RETURN_CODE;
            }
            kAttr |= 0x50800L;
            x = KEI2_START_COL.num().floatValue();
            y = KEI2_START_LINE.num().floatValue();
            h = KEI2_END_LINE.num().floatValue() - y + 1;
            w = KEI2_END_COL.num().floatValue() - x + 1;
            break;
        case 9:
            // Command 9 sets only its style constant; position and size stay 0.
            kAttr |= 0x70800L;
            break;
        default:
            RETURN_CODE.set(-1);
            return RETURN_CODE;
        }
        ScrFactory.getGUIEnviroment().display(
                ScrFactory.getGUIFrame("BOX", (BaseGUIControl) null).setStyleType(Factory.getNumLiteral(kAttr, 18, 0, false)).setAtLine(y).setAtColumn(x).setSize(h, w)).endDisplay();
        return RETURN_CODE;
    }

    public void perform(int evnt, int ret) {
    }
}
