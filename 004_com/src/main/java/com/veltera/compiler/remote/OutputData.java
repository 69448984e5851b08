package com.veltera.compiler.remote;

import java.io.Serializable;

/**
 * Serializable reply of one remote compilation: the result of every source, the messages the
 * preprocessors and the compiler wrote, and the exit code.
 */
public class OutputData implements Serializable {
	/**
	 * Kept fixed so both ends can deserialize the reply; change it only when both sides change
	 * together.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * One result per source; null until set.
	 */
	private PPFileOutput preProcessorFilesOutput[];
	private String       stdOut;
	private String       stdErr;
	/**
	 * Stays 0 unless a preprocessor fails or the request is refused.
	 */
	private int          exitCode;

	public PPFileOutput[] getPreProcessorFilesOutput() {
		return preProcessorFilesOutput;
	}
	public void setPreProcessorFilesOutput(PPFileOutput[] preProcessorFilesOutput) {
		this.preProcessorFilesOutput = preProcessorFilesOutput;
	}
	public String getStdOut() {
		return stdOut;
	}
	public void setStdOut(String stdOut) {
		this.stdOut = stdOut;
	}
	public String getStdErr() {
		return stdErr;
	}
	public void setStdErr(String stdErr) {
		this.stdErr = stdErr;
	}
	public int getExitCode() {
		return exitCode;
	}
	public void setExitCode(int exitCode) {
		this.exitCode = exitCode;
	}
}
