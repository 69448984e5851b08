/*
 * Runs an operating-system command taken from a single COBOL parameter and returns the command's
 * exit code as the call result. A subclass supplies chunkToCmd, which turns the chunk into a
 * command string. doWork starts the process and copies its stdout and stderr to System.out and
 * System.err on two threads. It then closes the process's stdin, waits for it to exit and joins
 * both copier threads. Negative codes report a wrong argument count, an interrupted wait or an I/O
 * failure.
 */
package com.cymevel.vcobol.library;

import com.cymevel.vcobol.CallParameter;
import com.cymevel.vcobol.StorageHolder;
import com.cymevel.vcobol.VCobolCallable;
import com.cymevel.vcobol.VCobolProgram;
import com.cymevel.vcobol.memory.Chunk;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

public abstract class SYSTEMUsingRuntimeExec implements VCobolProgram {
	private static final long RET_SUCCESS = 0;
	private static final long RET_WRONG_NUMBER_OF_PARAMETERS = -1;
	private static final long RET_INTERRUPTED = -2;
	private static final long RET_IO_ERROR = -3;

	/**
	 * Subclasses decide how the parameter bytes are decoded into the command line.
	 */
	protected abstract String chunkToCmd(Chunk cobolChunk);

	private static void closeQuietly(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException ex) {
			}
		}
	}

	private static void closeQuietly(OutputStream os) {
		if (os != null) {
			try {
				os.close();
			} catch (IOException ex) {
			}
		}
	}

	/**
	 * Copies one stream to another a byte at a time until end of stream. An IOException from a
	 * read or write ends the copy silently.
	 */
	private static class StreamDrainerRunnable implements Runnable {
		private final InputStream is;
		private final OutputStream os;

		public StreamDrainerRunnable(InputStream is, OutputStream os) {
			this.is = is;
			this.os = os;
		}

		@Override
		public void run() {
			try {
				int n;
				while ((n = is.read()) != -1) {
					os.write(n);
				}
			} catch (IOException ex) {
			}
		}

	}

	private long doWork(Chunk c) {
		long ret = RET_SUCCESS;
		Process p = null;

		try {
			String cmd = chunkToCmd(c);

			// Runtime.exec(String) splits the command on whitespace and does not pass it through a
			// shell.
			p = Runtime.getRuntime().exec(cmd);

			// Drain stdout and stderr so the process cannot block on full pipes

			InputStream stdout = p.getInputStream();
			InputStream stderr = p.getErrorStream();
			StreamDrainerRunnable outDrainer = new StreamDrainerRunnable(stdout, System.out);
			StreamDrainerRunnable errDrainer = new StreamDrainerRunnable(stderr, System.err);
			Thread th1 = new Thread(outDrainer);
			Thread th2 = new Thread(errDrainer);
			th1.start();
			th2.start();

			// Closing stdin lets a child that reads input see end of file instead of waiting for
			// more.
			closeQuietly(p.getOutputStream()); // Close stdin
			try {
				p.waitFor();
				// The drainer threads are joined, so all output is copied before the streams close.
				th1.join();
				th2.join();
				// This is reached only after both joins, so the exit code is read once all output
				// has been copied.
				ret = p.exitValue();
			} catch (InterruptedException ex) {
				// An interrupt during waitFor or either join replaces any exit code with
				// RET_INTERRUPTED.
				ret = RET_INTERRUPTED;
			}
		} catch (IOException ex) {
			// This covers a process that could not be started.
			ret = RET_IO_ERROR;
		} finally {
			if (p != null) {
				// Stdin was closed earlier, so only the two read streams are closed here. This
				// also happens when exec succeeded but a later step failed.
				closeQuietly(p.getInputStream());
				closeQuietly(p.getErrorStream());
			}
			// Output stream of the process is already closed
		}

		return ret;
	}

	@Override
	public final long call(CallParameter[] parameters) {
		if (parameters.length == 1) {
			return doWork(parameters[0].getChunk());
		} else {
			return RET_WRONG_NUMBER_OF_PARAMETERS;
		}
	}

	@Override
	public final long call(Chunk[] parameters) {
		if (parameters.length == 1) {
			return doWork(parameters[0]);
		} else {
			return RET_WRONG_NUMBER_OF_PARAMETERS;
		}
	}

	@Override
	public final VCobolCallable[] getEntryPoints() {
		final VCobolCallable[] ret = new VCobolCallable[1];
		ret[0] = this;
		return ret;
	}

	@Override
	public final String getName() {
		return "SYSTEM";
	}

	@Override
	public final VCobolCallable getRootCallable() {
		return this;
	}

	@Override
	public final boolean isRecursive() {
		return false;
	}

	@Override
	public List<StorageHolder> getStorage() {
		return Collections.emptyList();
	}

	@Override
	public final void cancel() {
	}

}
