/*
 * Gives the remote file-dialog interface a client-side object that opens no dialog. init, show and
 * the setters ignore their arguments, getTheObjectId returns 0 and the other getters return null.
 * createFile returns a new two-element array of empty strings and createDir returns null, whatever
 * names are passed in. The factory passed to the constructor is stored in gf.
 */
package com.veltera.gui.client.charva;

import com.veltera.gui.RemoteFileDialog;
import com.veltera.rmi.server.UnicastRemoteObject;

import java.io.IOException;

public class RemoteFileDialogImpl extends UnicastRemoteObject implements RemoteFileDialog {
    public final transient String rcsid = "$Id$";
    private int mode;
    private static final long serialVersionUID = 5653654635463L;
    private GuiFactoryImpl gf;
    
    public RemoteFileDialogImpl(GuiFactoryImpl _gf) throws IOException {
        super();
        gf = _gf;
    }
    
    public void init(String title, int mode, String filter, int id) throws IOException {
    }

    public int getTheObjectId() throws IOException {
        return 0;
    }
    
    public void setFile(String f) throws IOException {
    }
    
    public String getFile() throws IOException {
        return null;
    }
    
    public void setDirectory(String dir) throws IOException {
    }
    
    public String getDirectory() throws IOException {
        return null;
    }
    
    public void show() throws IOException {
    }
    
	public String[] createFile(String newDirectory, String newFileName)
    	throws IOException {
		return new String[] {"", ""};
    }

    public String createDir(String directory) throws IOException {
		return null;
    }
}
