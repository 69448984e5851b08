/*
 * Holds an alphanumeric edited item. The picture is expanded once into one character per byte of
 * the field, and every store walks memory from curOffset to end in step with it. X, A and 9
 * positions take source bytes or the fill byte, while B, 0 and / positions always receive a space,
 * C_0 or C_SLASH. The cached end bounds every loop, so updateEnd has to run whenever the base
 * recomputes it.
 */
package com.veltera.types;

import com.veltera.rts.IPicAlphaEdit;

public final class PicAlphaEdit extends PicX implements EncBytes, IPicAlphaEdit {

    public static final String rcsid = "$Id: PicAlphaEdit.java,v 1.9 2009/04/16 13:14:37 jdoe Exp $";
    private static final long serialVersionUID = 123L;

    /**
     * Indexed in step with the memory position, so it must hold at least end minus curOffset
     * characters or the loops run past it.
     */
    private char[] picture;
    protected int len;
    protected int end;

    private static final byte[] zeros = { C_0 };

    public PicAlphaEdit(byte[] mem, int offs, int phisicLen, int[] dimSize,
            int[] dim, String name, String pic, boolean pComma) {
        super(mem, offs, phisicLen, dimSize, dim, name, pComma, false);
        picture = PicNumEdit.expandParenthesis(pic).toCharArray();
        len = getLen();
        end = getEnd();
    }

    public PicAlphaEdit(CobolVar parent, int offs, int phisicLen, int[] dimSize,
            int[] dim, String name, String pic, boolean pComma) {
        super(parent, offs, phisicLen, dimSize, dim, name, pComma, false);
        picture = PicNumEdit.expandParenthesis(pic).toCharArray();
        len = getLen();
        end = getEnd();
    }

    public boolean set(String value) {
        return set(value.getBytes());
    }

    public boolean set(byte[] src) {
        return set(src, 0, src.length, true);
    }

    /**
     * Unlike setZero, which fills only the first editable position, this puts C_0 into every X, A
     * or 9 position.
     */
    public void setAllZero() {
        setAll(C_0);
    }

    public void setLowValues() {
        setAll((byte) 0);
    }

    private void setAll(byte b) {
        byte[] mem = getMemory();
        for (int j = curOffset, pIdx = 0; j < end; j++, pIdx++) {
            switch (picture[pIdx]) {
            case 'B':
                mem[j] = C_SPACE;
                break;
            case '0':
                mem[j] = C_0;
                break;
            case '/':
                mem[j] = C_SLASH;
                break;
            default:
                mem[j] = b;
                break;
            }
        }
    }

    /**
     * Passes a one-byte source, so the first X, A or 9 position gets C_0 and every later editable
     * position stays a space.
     */
    @Override
    public void setZero() {
        set(zeros, 0, 1, true);
    }

    @Override
    public void setSpace() {
        setAll(C_SPACE);
    }

    public boolean set(byte[] src, int offs, int len, boolean filling) {
        byte[] mem = getMemory();
        boolean error = false;
        int k;
        // Blanking first leaves any picture character outside the handled cases, and any editable
        // position reached after the source runs out, as a space.
        for (k = curOffset; k < end; k++)
            mem[k] = C_SPACE;
        int vIdx = 0;
        // Example: picture XXBXX with source ABCD yields "AB CD". With source AB it yields "AB
        // ". Source bytes beyond the last editable position are ignored.
        for (int j = curOffset, pIdx = 0; j < end; j++, pIdx++) {
            switch (picture[pIdx]) {
            case 'X':
            case 'A':
            case '9':
                if (vIdx < len) {
                    mem[j] = src[offs + vIdx++];
                }
                break;
            case 'B':
                mem[j] = C_SPACE;
                break;
            case '0':
                mem[j] = C_0;
                break;
            case '/':
                mem[j] = C_SLASH;
                break;
            }
        }

        return error && vIdx < len;
    }

    @Override
    protected void initialize(int[] categories, CobolVar[] src) {
        // Only the first source whose category is 3 is moved in. With no such entry the field is
        // left as it was.
        if (src != null) {
            for (int i = 0; i < categories.length; i++) {
                // category 3: alphanumeric edited
                if (categories[i] == 3) {
                    src[i].moveTo(this);
                    return;
                }
            }
        } else {
            set(" ");
        }
    }

    @Override
    protected void updateEnd() {
        end = getEnd();
    }

    public String getPicture() {
        return new String(picture);
    }
}
