/*
 * Declares a file-selection dialog: init with a title, an int mode, an options string and a
 * handle, file and directory setters and getters, helpers to create a file or directory, and show.
 */
package com.veltera.gui;

import java.io.IOException;

/**
 * Provides the File Dialog functionality.
 */
public interface RemoteFileDialog extends PicobolRemoteObject {
	public final static String rcsid = "$Id: RemoteFileDialog.java,v 1.4 2007/07/25 14:01:55 rroe Exp $";

	/**
	 * Four distinct int values, 0 to 3, for load and save of files or directories.
	 */
	public static final int LOAD = 0;
	public static final int SAVE = 1;
	public static final int LOAD_DIR = 2;
	public static final int SAVE_DIR = 3;

	void init(String title, int mode, final String sopt,
			int handle) throws IOException;
	void setFile(String file) throws IOException;
	String getFile() throws IOException;
	void setDirectory(String dir) throws IOException;
	String getDirectory() throws IOException;
	/**
	 * Returns a String array for a name and an extension, while createDir returns one String.
	 */
	String[] createFile(String name, String ext) throws IOException;
	String createDir(String name) throws IOException;
	void show() throws IOException;

}
