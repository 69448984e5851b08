/*
 * Carries the inputs of one remote compile request as a serializable bean: source files and
 * copybooks as RemoteFile arrays, preprocessor names, an option table and four flags. Each setter
 * stores the given reference as is and each getter returns it. Fields stay null or false until
 * set.
 */
package com.veltera.compiler.remote;

import java.io.Serializable;
import java.util.Hashtable;

public class InputData implements Serializable {
	/**
	 * A fixed serialVersionUID keeps the stream identifier stable across recompiles; changing it
	 * stops older serialized data from deserializing.
	 */
	private static final long serialVersionUID = 1L;
	
	private RemoteFile    inputFiles[];
	private RemoteFile    copyBooks[];
	private String        preProcessorsNames[];
	/**
	 * The raw Hashtable does not enforce key or value types, and serializing this object also
	 * serializes its entries, so they must be serializable.
	 */
	private Hashtable     compileOptions;
	private boolean       compile;
    private boolean       listing;
    private boolean       error;
	private boolean       showMessagesOnSysErr;

	public RemoteFile[] getInputFiles() {
		return inputFiles;
	}
	public void setInputFiles(RemoteFile[] inputFiles) {
		this.inputFiles = inputFiles;
	}
	public RemoteFile[] getCopyBooks() {
		return copyBooks;
	}
	public void setCopyBooks(RemoteFile[] copyBooks) {
		this.copyBooks = copyBooks;
	}
    public boolean getCompile() {
        return compile;
    }
    public void setCompile(boolean compile) {
        this.compile = compile;
    }

	public String[] getPreProcessorsNames() {
		return preProcessorsNames;
	}
	
	public void setPreProcessorsNames(String[] preProcessorsNames) {
		this.preProcessorsNames = preProcessorsNames;
	}
	
	public Hashtable getCompileOptions() {
		return compileOptions;
	}
	public void setCompileOptions(Hashtable compileOptions) {
		this.compileOptions = compileOptions;
	}
    public void setListing(boolean listing) {
        this.listing = listing;
    }
    public boolean getListing() {
        return listing;
    }
    public void setError(boolean error) {
        this.error = error;
    }
    public boolean getError() {
        return error;
    }
	public boolean getShowMessagesOnSysErr() {
		return showMessagesOnSysErr;
	}
	public void setShowMessagesOnSysErr(boolean showMessagesOnSysErr) {
		this.showMessagesOnSysErr = showMessagesOnSysErr;
	}
}
