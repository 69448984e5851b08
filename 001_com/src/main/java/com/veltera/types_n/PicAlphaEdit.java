/*
 * Alphanumeric edited item whose picture, taken from PicNumEdit.expandParenthesis, is read one
 * character per storage byte. 9, X and A mark data positions, while B, 0 and / insert a space, a
 * zero or a slash. Each set first blanks the item, then walks the picture and copies source bytes
 * in order into data positions until the source runs out, leaving the rest as spaces. setAll fills
 * data positions with one byte and keeps the insertion characters. len and end are cached from
 * getLen and getEnd, and updateEnd refreshes end.
 */
package com.veltera.types_n;

import com.veltera.rts.IPicAlphaEdit;
import com.veltera.rts.Memory;

/**
 * PIC X(...) D DD ...
 */
public final 
	class PicAlphaEdit 
	extends PicX
	implements EncBytes, IPicAlphaEdit
{
    public static final String rcsid = "$Id: PicAlphaEdit.java,v 1.3 2009/04/16 13:14:38 devuser Exp $";
    private static final long serialVersionUID = 123L;

	/**
	 * Indexed in step with storage bytes, so it needs at least end - curOffset characters.
	 */
	private char[] picture;
	protected int len;
	protected int end;
	
	public PicAlphaEdit(Memory m, int offs, int phisicLen,
                        int[] dimSize, int[] dim, String name, String pic, 
                        boolean pComma)
	{
		super(m, offs, phisicLen, dimSize, dim, name, pComma,false);
		picture = PicNumEdit.expandParenthesis(pic).toCharArray(); 
		len = getLen();
		end = getEnd();
	}
	public PicAlphaEdit(CobolVar parent,int offs, int phisicLen,
                        int[] dimSize, int[] dim, String name, String pic,
                        boolean pComma)
	{
		super(parent,offs, phisicLen, dimSize, dim, name, pComma,false);
		picture = PicNumEdit.expandParenthesis(pic).toCharArray();
		len = getLen();
		end = getEnd();
	}
	
	/**
	 * String.getBytes uses the platform default charset.
	 */
	public boolean set(String value) { return set(value.getBytes()); }

	public boolean set(byte[] src)
	{
		return set(src, 0, src.length, true);
	}

    /**
     * Example: picture 99/99 with source 1231 gives 12/31, and with source 12 it gives 12/ and two
     * spaces. Picture characters not listed keep the initial space and take no data.
     */
    public boolean set(byte[] src, int offs, int len, boolean filling) {
        Memory mem = getMemory();
        boolean error = false;

        for (int k = curOffset; k < end; k++) {
            mem.put(k, C_SPACE);
        }

        int vIdx = 0;
        for (int j = curOffset, pIdx = 0; j < end; j++, pIdx++) {
            char c = picture[pIdx];
            switch (c) {
            case '9':
                if (vIdx < len) {
                    mem.put(j, src[offs + vIdx++]);
                }
                break;
            case 'X':
            case 'A':
                if (vIdx < len) {
                    mem.put(j, src[offs + vIdx++]);
                }
                break;
            case 'B':
                mem.put(j, C_SPACE);
                break;
            case '0':
                mem.put(j, C_0);
                break;
            case '/':
                mem.put(j, C_SLASH);
                break;
            }
        }
        return error && vIdx < len;
    }

	public void setAllZero() { setAll(C_0); }
	
	public void setLowValues() { setAll((byte)0x00); }

    /**
     * Data positions and unlisted picture characters get b while insertion characters stay, so
     * setSpace on 99/99 gives two spaces, a slash and two spaces.
     */
    private void setAll(byte b) {
        Memory mem = getMemory();
        for (int j = curOffset, pIdx = 0; j < end; j++, pIdx++) {
            char c = picture[pIdx];
            switch (c) {
            case 'B':
                mem.put(j, C_SPACE);
                break;
            case '0':
                mem.put(j, C_0);
                break;
            case '/':
                mem.put(j, C_SLASH);
                break;
            default:
                mem.put(j, b);
            }
        }
    }

	private static final byte zeros[] = {C_0};
	/**
	 * With a one-byte source only the first data position becomes '0' and set blanks the rest, so
	 * XXBX gives '0' and three spaces.
	 */
	public void setZero()
	{ 
		set(zeros);
	}

    public void setSpace() {
        setAll(C_SPACE);
    }

    /**
     * Same picture walk as the byte-array set, but reads the source bytes from another Memory.
     */
    public boolean set(Memory src, int offs, int len, boolean filling) {
        Memory mem = getMemory();
        boolean error = false;

        for (int k = curOffset; k < end; k++) {
            mem.put(k, C_SPACE);
        }

        int vIdx = 0;
        for (int j = curOffset, pIdx = 0; j < end; j++, pIdx++) {
            char c = picture[pIdx];
            switch (c) {
            case '9':
                if (vIdx < len) {
                    mem.put(j, src.get(offs + vIdx++));
                }
                break;
            case 'X':
            case 'A':
                if (vIdx < len) {
                    mem.put(j, src.get(offs + vIdx++));
                }
                break;
            case 'B':
                mem.put(j, C_SPACE);
                break;
            case '0':
                mem.put(j, C_0);
                break;
            case '/':
                mem.put(j, C_SLASH);
                break;
            }
        }
        return error && vIdx < len;
    }

	/**
	 * categories runs parallel to src; if no entry is 3, the item is left unchanged.
	 */
	protected void initialize(int[] categories, CobolVar[] src)
	{
		if (src != null)
		{
			// only the first source of category 3 is moved
			for (int i=0; i < categories.length; i++)
				switch (categories[i])
				{
				case 3:
					src[i].moveTo(this);
					return;
				}
		}
		else
			set(" ");
	}

    protected void updateEnd() {
        end = getEnd();
    }

	public String getPicture() { return new String(picture); }
}
