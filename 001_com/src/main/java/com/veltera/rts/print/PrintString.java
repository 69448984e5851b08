package com.veltera.rts.print;

import com.veltera.gui.GuiFactory;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Define a Print String command.
 *
 */
public class PrintString extends PrintData {



	private static final long serialVersionUID = 1L;
    
    /** Per la identificazione del file da RCS */
	final public String rcsid = "$Id: PrintString.java,v 1.3 2008/02/06 11:20:52 devuser Exp $"; //$NON-NLS-1$


	/**
	 * Plain text with no bytes is written with writeUTF, and its column positions count
	 * characters.
	 */
	public PrintString(GuiFactory gf, String s) {
		super(gf, new PrintData.Data(s), CMD_PRINT_STRING);
	}
	public PrintString(GuiFactory gf, RandomAccessFile inOut) throws IOException {
		super(gf, inOut, CMD_PRINT_STRING);
	}


}
