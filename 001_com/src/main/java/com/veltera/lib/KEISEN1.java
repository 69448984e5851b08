/*
 * Draws a BOX frame on the GUI screen from a 7-byte block the caller passes, with one unsigned
 * byte per field. call checks the argument's length and links the fields onto it. It builds a
 * style from the color and pattern bytes and lets the command byte choose the style constant and
 * which bytes set position and size. It returns RETURN-CODE: 0 on success, -1 when the call is
 * rejected.
 */
package com.veltera.lib;

import com.veltera.gui.server.BaseGUIControl;
import com.veltera.gui.server.ScrFactory;
import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.PicX;

public class KEISEN1 implements VelteraCall {
    public void finalize() {
    }

    private byte[] returnCodeMem = Factory.getMem(8, (byte) 0);
    /**
     * The same variable is returned by every call, which is why call resets it to 0 first.
     */
    private NumericVar RETURN_CODE = Factory.getVarBinary(returnCodeMem, 0, 8, false, null, null, null, "RETURN-CODE", false, 18, 0, true, false, false);

    /**
     * Has no memory of its own; call links it to the caller's argument, so the field views below
     * read the caller's bytes directly.
     */
    private PicX KEISEN = Factory.getVarAlphanum((byte[]) null, 0, 7, false, null, null, null, "KEISEN", false, false);
    private NumericVar KEI_CMD = Factory.getVarCompX(KEISEN, 0, 1, false, null, null, null, "KEI-CMD", false, 3, 0, false, false, false);
    private NumericVar KEI_LINE = Factory.getVarCompX(KEISEN, 1, 1, false, null, null, null, "KEI-LINE", false, 3, 0, false, false, false);
    private NumericVar KEI_COL = Factory.getVarCompX(KEISEN, 2, 1, false, null, null, null, "KEI-COL", false, 3, 0, false, false, false);
    private NumericVar KEI_LNG1 = Factory.getVarCompX(KEISEN, 3, 1, false, null, null, null, "KEI-LNG1", false, 3, 0, false, false, false);
    private NumericVar KEI_LNG2 = Factory.getVarCompX(KEISEN, 4, 1, false, null, null, null, "KEI-LNG2", false, 3, 0, false, false, false);
    private NumericVar KEI_COLOR = Factory.getVarCompX(KEISEN, 5, 1, false, null, null, null, "KEI-COLOR", false, 3, 0, false, false, false);
    private NumericVar KEI_PTN = Factory.getVarCompX(KEISEN, 6, 1, false, null, null, null, "KEI-PTN", false, 3, 0, false, false, false);

    public Object call(Object[] argv) {
        RETURN_CODE.set(0);
        try {
            // A missing argument, one that is not a CobolVar, or one shorter than 7 bytes ends in
            // the catch and returns -1 before anything is drawn.
            if (((CobolVar) argv[0]).getLength() < KEISEN.length())
                throw new Exception();
        } catch (Throwable e2) {
            RETURN_CODE.set(-1);
            return RETURN_CODE;
        }
        KEISEN.link((CobolVar) argv[0]);
        // color in the low nibble, pattern in the next one
        long kAttr = KEI_COLOR.toint() | (KEI_PTN.toint() << 4);
        float x = 0;
        float y = 0;
        float w = 0;
        float h = 0;

        switch (KEI_CMD.toint()) {
        case 0:
            kAttr = 0x800L;
            x = (float) 1.0;
            y = (float) 1.0;
            h = (float) 0.1;
            w = (float) 0.1;
            break;
        case 1:
            // Commands 1, 2 and 6 take the width from KEI-LNG1 and keep the height at 0.1; only
            // the style constant differs.
            kAttr |= 0x20800L;
            x = KEI_COL.num().floatValue();
            y = KEI_LINE.num().floatValue();
            h = (float) 0.1;
            w = KEI_LNG1.num().floatValue();
            break;
        case 2:
            kAttr |= 0x10800L;
            x = KEI_COL.num().floatValue();
            y = KEI_LINE.num().floatValue();
            h = (float) 0.1;
            w = KEI_LNG1.num().floatValue();
            break;
        case 3:
            // Commands 3 and 4 take the height from KEI-LNG1 and keep the width at 0.1.
            kAttr |= 0x30800L;
            x = KEI_COL.num().floatValue();
            y = KEI_LINE.num().floatValue();
            h = KEI_LNG1.num().floatValue();
            w = (float) 0.1;
            break;
        case 4:
            kAttr |= 0x40800L;
            x = KEI_COL.num().floatValue();
            y = KEI_LINE.num().floatValue();
            h = KEI_LNG1.num().floatValue();
            w = (float) 0.1;
            break;
        case 5:
            // Command 5 sizes both ways and needs a nonzero color or pattern byte, otherwise it
            // returns -1 and draws nothing.
            if (kAttr == 0) {
                RETURN_CODE.set(-1);
                return RETURN_CODE;
            }
            kAttr |= 0x50800L;
            x = KEI_COL.num().floatValue();
            y = KEI_LINE.num().floatValue();
            h = KEI_LNG2.num().floatValue();
            w = KEI_LNG1.num().floatValue();
            break;
        case 6:
            kAttr |= 0x60800L;
            x = KEI_COL.num().floatValue();
            y = KEI_LINE.num().floatValue();
            h = (float) 0.1;
            w = KEI_LNG1.num().floatValue();
            break;
        case 9:
            // Command 9 sets only its style constant; position and size stay 0.
            kAttr |= 0x70800L;
            break;
        default:
            RETURN_CODE.set(-1);
            return RETURN_CODE;
        }
        // setSize takes the height before the width.
        ScrFactory.getGUIEnviroment().display(
                ScrFactory.getGUIFrame("BOX", (BaseGUIControl) null).setStyleType(Factory.getNumLiteral(kAttr, 18, 0, false)).setAtLine(y).setAtColumn(x).setSize(h, w)).endDisplay();
        return RETURN_CODE;
    }

    public void perform(int evnt, int ret) {
    }
}
