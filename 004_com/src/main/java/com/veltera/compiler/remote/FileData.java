package com.veltera.compiler.remote;

/**
 * One preprocessor step on one file: the input name and the outputs asked for, then the files
 * written, the messages and the exit code of the step.
 */
public class FileData {
	/**
	 * Name of the file the step reads; the three names below say where the step writes.
	 */
	private String  inputFile;
	private String  outputFile;
	private String  listingFile;
	private String  errorFile;
	/**
	 * Text the step wrote to standard output and standard error; null until set.
	 */
	private String  stdOut;
	private String  stdErr;
	/**
	 * Defaults to 0, so a step whose code is never set reads as successful.
	 */
	private int     exitCode;
	/**
	 * Whether a listing file and an error file are asked for; both default to false.
	 */
	private boolean listing;
	private boolean error;

	public String getInputFile() {
		return inputFile;
	}
	public void setInputFile(String inputFile) {
		this.inputFile = inputFile;
	}
	public String getOutputFile() {
		return outputFile;
	}
	public void setOutputFile(String outputFile) {
		this.outputFile = outputFile;
	}
	public String getListingFile() {
		return listingFile;
	}
	public void setListingFile(String listingFile) {
		this.listingFile = listingFile;
	}
	public String getErrorFile() {
		return errorFile;
	}
	public void setErrorFile(String errorFile) {
		this.errorFile = errorFile;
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
	public boolean getListing() {
		return listing;
	}
	public void setListing(boolean listing) {
		this.listing = listing;
	}
	public boolean getError() {
		return error;
	}
	public void setError(boolean error) {
		this.error = error;
	}
}
