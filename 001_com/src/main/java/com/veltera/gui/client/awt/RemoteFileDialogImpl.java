/*
 * Serves an AWT file dialog as a remote object. init must run first: it creates the dialog, parses
 * the filter string and installs this object as the dialog's filename filter. Calls that set or
 * read the file and directory then act on that dialog, and show makes it visible. createFile and
 * createDir only resolve paths and do not use the dialog.
 */
package com.veltera.gui.client.awt;

import com.veltera.gui.RemoteFileDialog;
import com.veltera.gui.client.KeyboardBuffer;
import com.veltera.rmi.server.UnicastRemoteObject;
import com.veltera.rts.File;
import com.veltera.rts.FileFilter;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

public class RemoteFileDialogImpl extends UnicastRemoteObject implements RemoteFileDialog, FilenameFilter {

   private static final long serialVersionUID = 65476564767467L;
   public final transient String rcsid =
      "$Id: RemoteFileDialogImpl.java,v 1.10 2007/07/25 14:01:55 devtwo Exp $";

   private FileDialog theDialog;
   private Vector filters = new Vector();
   private GuiFactoryImpl gf;

   public RemoteFileDialogImpl(GuiFactoryImpl gf) throws IOException  {
      this.gf = gf;
   }

   public void init(String title, int mode, String filter, int defFltr)
      throws IOException  {

      // modes 1 and 3 open a save dialog, any other mode a load dialog
      mode = (mode == 1 || mode == 3) ? FileDialog.SAVE : FileDialog.LOAD;
      // The dialog's owner is a new, separate Frame.
      theDialog = new FileDialog(new Frame(), title, mode);
      if (filter != null) {
         // Tokens alternate between description and pattern. For example, "Text|*.txt|All" gives
         // (Text, *.txt) and (All, *), because a description with no pattern after it gets "*".
         StringTokenizer st = new StringTokenizer(filter, "|");
         while (st.hasMoreTokens()) {
            String d = st.nextToken();
            if (st.hasMoreTokens()) {
               filters.addElement(new FileFilter(d, st.nextToken()));
            } else {
               filters.addElement(new FileFilter(d, "*"));
            }
         }
      }
      theDialog.setFilenameFilter(this);
   }

   public int getTheObjectId() throws IOException  {
      // Always returns 0, whatever dialog was created.
      return 0;
   }

   public void setFile(String name) throws IOException  {
      theDialog.setFile(name);
   }

   public String getFile() throws IOException  {
      return theDialog.getFile();
   }

   public void setDirectory(String dir) throws IOException  {
      // A null dir falls back to the current working directory; otherwise the absolute path is
      // used.
      String curDir = (dir != null)
            ? File.get(dir).getAbsolutePath() : File.getcwd();
      theDialog.setDirectory(curDir);
   }

   public String getDirectory() throws IOException  {
      // The directory is returned only when a file was chosen, so null means no selection.
      if (theDialog.getFile() != null) {
         return theDialog.getDirectory();
      } else {
         return null;
      }
   }

   public void show() throws IOException  {
      KeyboardBuffer.enable(null);
      theDialog.setVisible(true);
   }

   /**
    * @see FilenameFilter#accept(java.io.File, java.lang.String)
    */
   public boolean accept(java.io.File dir, String name) {
      // With no filters every name passes. Otherwise a name passes if any filter accepts it; dir
      // is not consulted.
      if (filters.isEmpty()) {
         return true;
      }
      for (int i = filters.size() - 1; i >= 0; i--) {
         if (((FileFilter)filters.elementAt(i)).accept(name)) {
            return true;
         }
      }
      return false;
   }

   public String[] createFile(String theDir, String theFile) throws IOException 
   {
      // Returns the name and the absolute path. A relative path resolves against the process
      // working directory, so (null, "a/b.txt") gives "b.txt" and "<cwd>/a/b.txt".
      java.io.File res = 
         (theDir == null) 
            ? new java.io.File(theFile) : new java.io.File(theDir, theFile);
      return new String[]{res.getName(), res.getAbsolutePath()};
   }

   public String createDir(String theDir) throws IOException 
   {
      String res;
      // A null directory stays null and is not turned into the working directory.
      if (theDir != null) {
         res = new java.io.File(theDir).getAbsolutePath();
      } else {
         res = null;
      }
      return res;

   }

}
