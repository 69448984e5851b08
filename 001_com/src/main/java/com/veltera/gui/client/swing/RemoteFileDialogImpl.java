/*
 * Shows a Swing JFileChooser on the client for a remote caller and reports the choice. init must
 * run first: it creates the chooser at the runtime's current directory, chooses file or directory
 * selection from the mode, and installs filters parsed from a '|' list. show opens a save or open
 * dialog and stores the return code. getFile and getDirectory return values only when that code is
 * APPROVE_OPTION. createFile and createDir only build absolute path strings.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.RemoteFileDialog;
import com.veltera.gui.client.KeyboardBuffer;
import com.veltera.rmi.server.UnicastRemoteObject;
import com.veltera.rts.File;

import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;

/**
 * Used to choose files at runtime.
 */
public class RemoteFileDialogImpl extends UnicastRemoteObject implements RemoteFileDialog 
{
	final public transient String rcsid = 
	"$Id: RemoteFileDialogImpl.java,v 1.12 2008/05/09 16:06:35 dev2 Exp $";
	
	private JFileChooser theDialog;
	/**
	 * Modes 2 and 3 select directories, and modes 1 and 3 open a save dialog, so mode 3 saves a
	 * directory.
	 */
	private int mode;
	/**
	 * -1 until show runs, so getFile and getDirectory return null before the dialog has been shown
	 * or when it was cancelled.
	 */
	private int returnCode = -1;
	
	private static final long serialVersionUID = 5653654635463L;

	public RemoteFileDialogImpl() throws IOException{
		
	}

	/**
	 * Initializes the client side file dialog, implemented by a swing
	 * JFileChooser.
	 *
	 * @param title  title of file dialog
	 * @param mode   styles of file dialog
	 * @param filter selection filters (one or more separated by '|')
	 * @param defFltr default selection filter
	 * @throws IOException in case of errors
	 */
	public void init(String title, int mode, String filter, int defFltr) throws IOException {
		  
		theDialog = new JFileChooser(File.getcwd());            
		
		// Without the accept-all filter, only the filters parsed from the filter string are
		// offered.
		theDialog.setAcceptAllFileFilterUsed(false);
				
		theDialog.setDialogTitle(title);
		
		this.mode = mode;
		
		// modes 2 and 3 select directories
		if (mode == 3 ||
			mode == 2) {
			theDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		}
		else {
			theDialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
		}
		if (filter != null) {			
			MyFilter first = null;
			
			// Tokens are read as description and pattern pairs, and a lone last description gets
			// "*". For example, "Text|*.txt|All" gives ("Text","*.txt") and ("All","*"). Empty
			// tokens are skipped by StringTokenizer.
			StringTokenizer st = new StringTokenizer(filter,"|");
			int i = 1;
			while(st.hasMoreTokens()){
				String d = st.nextToken();
				MyFilter f;
				if (st.hasMoreTokens()) {
					f = new MyFilter(d,st.nextToken());					
				}
				else {
					f = new MyFilter(d,"*");					
				}
				
				theDialog.addChoosableFileFilter(f);
				if (first == null) first = f;
				// defFltr is the 1-based index of a pair; with defFltr 2 the "All" filter is
				// selected, and any index that matches no pair keeps the first filter.
				if(i == defFltr) first = f;
				i++;
			}
			
			if (first != null) theDialog.setFileFilter(first);
		}
	}
	/**
	 * Always returns 0.
	 *
	 * @return 0
	 */
	public int getTheObjectId() throws IOException{
		return 0;
	}

	public void setFile(String name) throws IOException {
	  theDialog.setSelectedFile(new java.io.File(name));	
	}
	public String getFile() throws IOException {
	  if (returnCode == JFileChooser.APPROVE_OPTION)
	  	return theDialog.getSelectedFile().getName();
	  return null;
	}
	public void setDirectory(String dir) throws IOException {
	  // A null directory resets the chooser to the runtime's current working directory.
	  String curDir = (dir != null) ? File.get(dir).getAbsolutePath() : File.getcwd();
	  theDialog.setCurrentDirectory(new java.io.File(curDir));
    }
    public String getDirectory() throws IOException {
      if (returnCode == JFileChooser.APPROVE_OPTION)
        return theDialog.getCurrentDirectory().getAbsolutePath();
      return null;
    }
	public void show() throws IOException {
		KeyboardBuffer.enable(null);
		// modes 1 and 3 open a save dialog
		if (mode == 1 ||
			mode == 3) {
			// The dialog has no parent component and blocks until the user closes it.
			returnCode = theDialog.showSaveDialog(null);
		}
		else {
			returnCode = theDialog.showOpenDialog(null);
		}		
	}

	public String[] createFile(String theDir, String theFile) throws IOException {
		java.io.File res;
		
		// A relative file name is joined to theDir, so "/tmp" and "a.txt" give {"a.txt",
		// "/tmp/a.txt"}. An absolute name, or a null directory, uses the file name as given.
		// Nothing is created on disk.
		if (theDir != null && !(new java.io.File(theFile)).isAbsolute()) {
			res = new java.io.File(theDir,theFile);
		}
		else {
			res = new java.io.File(theFile);
		}		
		return new String[] { res.getName(), res.getAbsolutePath() };
	}

	public String createDir(String theDir) throws IOException {
	  
	   if (theDir != null)  	
	     return (new java.io.File(theDir)).getAbsolutePath();
	   return null;
	   
	}

}
