/*
 * Compiles a source file by running an external compiler process. The command prefix is built once
 * and frozen: the javac command, then options from configuration and from -jo=. Each task appends
 * the source path and starts the process. It copies the process's stdout and stderr to this JVM's
 * streams and returns the exit code as an Integer.
 */
package com.veltera.compiler.bincode;

import com.veltera.compiler.OptionList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExternalJavaCompiler extends AbstractJavaCompiler {

	/**
	 * Copies a stream line by line until end of stream. A read error silently ends the copy.
	 */
	private static class StreamDrainer extends Thread {

		private final InputStream input;
		private final PrintStream output;

		public StreamDrainer(InputStream input, PrintStream output) {
			this.input = input;
			this.output = output;
		}

		public void run() {

			BufferedReader in = new BufferedReader(new InputStreamReader(input));
			String s;
			try {
				while ((s = in.readLine()) != null) {
					output.println(s);
				}
			} catch (IOException e) {
				// do nothing
			}
		}

	}
	
	private final List options;

	public ExternalJavaCompiler(OptionList ol, String javac) {
		super(ol);
		List cmdLine = new ArrayList();
		cmdLine.add(javac);
		addCompilerOptions(cmdLine);
		options = Collections.unmodifiableList(cmdLine);
	}

	protected Callable getCompilationTaskImpl(final String sourceUnit) {
		return new Callable() {
			
			public Object call() throws IOException, InterruptedException {
				// A fresh list per call leaves the shared, unmodifiable prefix untouched, so one
				// compiler can serve many source units.
				List cmdLineList = new ArrayList();
				cmdLineList.addAll(options);
				cmdLineList.add(sourceUnit);
				String[] cmdLine = (String[]) cmdLineList
						.toArray(new String[0]);
				Process p = Runtime.getRuntime().exec(cmdLine);

				// Both streams are drained on their own threads so the child cannot block on a
				// full pipe while waitFor is pending.
				new StreamDrainer(p.getInputStream(), System.out).start();
				new StreamDrainer(p.getErrorStream(), System.err).start();

				int ret = p.waitFor();

				return new Integer(ret);
			}
		};

	}

}
