/*
 * Display numeric item identical to PicDisplay, except that toString returns the field's raw bytes
 * as a string, decoded with the platform default charset and with no numeric conversion.
 */
package com.veltera.types;

public final class PicDisplayLZ extends PicDisplay {

	public static final String rcsid = "$Id: PicDisplayLZ.java,v 1.2 2009/04/16 13:14:37 jdoe Exp $";
    private static final long serialVersionUID = 123L;

	public PicDisplayLZ(byte[] mem, int offs, int intLen, int decLen,
			boolean signed, int[] dimSize, int[] dim, String name, int opt,
			boolean sSeparated, boolean sLeading, boolean pComma) {
		super(mem, offs, intLen, decLen, signed, dimSize, dim, name, opt,
				sSeparated, sLeading, pComma);
	}

	public PicDisplayLZ(CobolVar parent, int offs, int intLen, int decLen,
			boolean signed, int[] dimSize, int[] dim, String name, int opt,
			boolean sSeparated, boolean sLeading, boolean pComma) {
		super(parent, offs, intLen, decLen, signed, dimSize, dim, name, opt,
				sSeparated, sLeading, pComma);
	}

	@Override
	public String toString() {
		// Spans getLen() bytes from getOffset(), so any sign byte or sign-encoded digit appears as
		// stored.
		return new String(getMemory(), getOffset(), getLen());
	}

}
