/*
 * Collects the outputs produced for one source file in a serializable record. The constructor
 * fixes only the source file name; the translated, error, listing, Java and class files, the two
 * Veltera listing and error files, the copy file names, the Errors object and the full class name
 * are all added through setters. Everything except the source name stays null until set. Getters
 * return the stored references directly, so changes made through a returned array or Vector are
 * seen by every holder of this object.
 */
package com.veltera.compiler.remote;

import com.veltera.compiler.Errors;

import java.io.Serializable;
import java.util.Vector;

public class PPFileOutput implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sourceFileName;
    private RemoteFile translatedFile;
    private RemoteFile errorFile;
    private RemoteFile listingFile;
    /**
     * An array lets one source file record several class files; it is stored as given and is null
     * until setClassFiles is called.
     */
    private RemoteFile classFiles[];
    private RemoteFile javaFile;
    /**
     * The Veltera listing and error files are kept apart from listingFile and errorFile; no getter
     * falls back from one pair to the other.
     */
    private RemoteFile velteraListingFile;
    private RemoteFile velteraErrorFile;
    /**
     * Raw Vector with no enforced element type; it is stored without copying.
     */
    private Vector copyFileNames;
    /**
     * Serializing this record also serializes the stored Errors object, so the instance placed
     * here must be serializable at run time, as RemoteErrors declares.
     */
    private Errors errors;
    private String fullClassName;

    public PPFileOutput(String fileName) {
	this.sourceFileName = fileName;
    }

    public String getSourceFileName() {
	return sourceFileName;
    }

    public void setSourceFileName(String sourceFileName) {
	this.sourceFileName = sourceFileName;
    }


    public RemoteFile getTranslatedFile() {
	return translatedFile;
    }

    public void setTranslatedFile(RemoteFile translatedFile) {
	this.translatedFile = translatedFile;
    }
    
    public RemoteFile getErrorFile() {
	return errorFile;
    }

    public void setErrorFile(RemoteFile errorFile) {
	this.errorFile = errorFile;
    }
    
    public RemoteFile getListingFile() {
	return listingFile;
    }

    public void setListingFile(RemoteFile listingFile) {
	this.listingFile = listingFile;
    }

    public RemoteFile[] getClassFiles() {
	return classFiles;
    }

    public void setClassFiles(RemoteFile[] classFiles) {
	this.classFiles = classFiles;
    }

	public RemoteFile getJavaFile() {
		return javaFile;
	}
	
	public void setJavaFile(RemoteFile javaFile) {
		this.javaFile = javaFile;
	}
	
	public RemoteFile getVelteraListingFile() {
		return velteraListingFile;
	}
	
	public void setVelteraListingFile(RemoteFile velteraListingFile) {
		this.velteraListingFile = velteraListingFile;
	}
	
	public RemoteFile getVelteraErrorFile() {
		return velteraErrorFile;
	}

	public void setVelteraErrorFile(RemoteFile velteraErrorFile) {
		this.velteraErrorFile = velteraErrorFile;
	}

	public Vector getCopyFileNames() {
		return copyFileNames;
	}

	public void setCopyFileNames(Vector copyFileNames) {
		this.copyFileNames = copyFileNames;
	}

	public Errors getErrors() {
		return errors;
	}

	public void setErrors(Errors errors) {
		this.errors = errors;
	}
	
	public String getFullClassName() {
	    return fullClassName;
	}

	public void setFullClassName(String fullClassName) {
	    this.fullClassName = fullClassName;
	}
}
