/*
 * Wraps a byte array in a Data object as a PrintData command with code 15; the second constructor
 * rebuilds it from a file through PrintData.
 */
package com.veltera.rts.print;

import com.veltera.gui.GuiFactory;

import java.io.IOException;
import java.io.RandomAccessFile;

public class PrintBytes extends PrintData {
	private static final long serialVersionUID = 1L;
	public final String rcsid = "$Id$";
	
	public PrintBytes(GuiFactory gf, byte[] bytes) {
		super(gf, new Data(bytes), 15);
	}
	
	public PrintBytes(GuiFactory gf, RandomAccessFile inOut) throws IOException {
		super(gf, inOut, 15);
	}

}
