package com.veltera.debugger;

import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JTextArea;

public class DebugOutputStream extends OutputStream {
	public final String rcsid = "$Id: DebugOutputStream.java,v 1.1 2005/09/26 10:30:31 devteam Exp $";

	private JTextArea out;

	private StringBuffer row = new StringBuffer();

	/**
	 * Constructs an Output stream for a JTextArea.
	 * 
	 * @param out
	 *            Output text area.
	 */
	public DebugOutputStream(JTextArea out) {
		this.out = out;
	}

	/**
	 * Writes a byte; a newline appends the buffered row to the text area.
	 * 
	 * @param b
	 *            Byte to write
	 * @exception IOException
	 *                Thrown exception if writing is in error
	 */
	public void write(int b) throws IOException {
		// Each byte becomes one char, so multi-byte encodings are not decoded. Text stays buffered
		// until a newline, so a trailing line without '\n' is never shown.
		if (b != '\n') {
			row.append((char) b);
		} else {
			out.append(row.toString() + "\n");
			row.delete(0, row.length());
		}
	}
}
