package com.cymevel.vcobol.compiler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * Copies the lines of a child process stream to a print stream, on its own thread.
 */
public class StreamDrainer extends Thread {

	private final InputStream input;
	private final PrintStream output;

	public StreamDrainer(InputStream input, PrintStream output) {
		this.input = input;
		this.output = output;
	}

	public void run() {
		// Read in the platform's default charset; readLine drops line ends and println writes the
		// platform's own.
		BufferedReader in = new BufferedReader(new InputStreamReader(input));
		String s;
		try {
			// Ends at end of stream or on the first read error; the stream is not closed here.
			while ((s = in.readLine()) != null) {
				output.println(s);
			}
		} catch (IOException e) {
			// the process has ended
		}
	}

}
