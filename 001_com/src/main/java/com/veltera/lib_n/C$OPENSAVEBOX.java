package com.veltera.lib_n;

import com.veltera.rts.Memory;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;
import com.veltera.types_n.PicX;

import java.io.IOException;

/**
 * This class is an implementation of the CBL_OPEN_FILE_DIALOG and 
 * CBL_SAVE_FILE_DIALOG routine
 * <p>
 */
public class C$OPENSAVEBOX implements com.veltera.rts.VelteraCall {
    public final String rcsid = "$Id: C$OPENSAVEBOX.java,v 1.7 2008/01/29 15:14:53 dev1 Exp $";
    /**
     * Op code 1 only probes for support: with it the data block is not linked and the result stays
     * 1.
     */
    private final int OPENSAVE_SUPPORTED = 1;
    private final int OPENSAVE_OPEN_BOX = 2;
    private final int OPENSAVE_SAVE_BOX = 3;
    private final int OPENSAVE_BROWSE_FOLDER = 4;

    public void finalize() {

    }
    /**
     * The 1120-byte block is: file name 0-255, flags 256, default extension 258, title 270,
     * filters 350, default filter 862, default directory 864, base name 992.
     */
    public PicX OPENSAVE_DATA = 
    Factory.getVarAlphanum((Memory)null,0,1120,false,null,null,null,
                           "OPENSAVE-DATA",true,false);
    /**
     * Each field below overlays OPENSAVE_DATA at a fixed offset, so offsets and lengths must match
     * the block layout above.
     */
    public PicX OPNSAV_FILENAME = 
    Factory.getVarAlphanum(OPENSAVE_DATA,0,256,false,null,null,null,
                           "OPNSAV-FILENAME",true,false);
    /**
     * The flags and the default filter are 2-byte binary fields.
     */
    public NumericVar OPNSAV_FLAGS = 
    Factory.getVarCompX(OPENSAVE_DATA,256,2,false,null,null,null,
                           "OPNSAV-FLAGS",true,4,0,false,false,false);
    public PicX OPNSAV_DEFAULT_EXT = 
    Factory.getVarAlphanum(OPENSAVE_DATA,258,12,false,null,null,null,
                           "OPNSAV-DEFAULT-EXT",true,false);
    public PicX OPNSAV_TITLE = 
    Factory.getVarAlphanum(OPENSAVE_DATA,270,80,false,null,null,null,
                           "OPNSAV-TITLE",true,false);
    public PicX OPNSAV_FILTERS = 
    Factory.getVarAlphanum(OPENSAVE_DATA,350,512,false,null,null,null,
                           "OPNSAV-FILTERS",true,false);
    public NumericVar OPNSAV_DEFAULT_FILTER = 
    Factory.getVarCompX(OPENSAVE_DATA,862,2,false,null,null,null,
                           "OPNSAV-DEFAULT-FILTER",true,4,0,false,false,false);
    public PicX OPNSAV_DEFAULT_DIR = 
    Factory.getVarAlphanum(OPENSAVE_DATA,864,128,false,null,null,null,
                           "OPNSAV-DEFAULT-DIR",true,false);
    public PicX OPNSAV_BASENAME = 
    Factory.getVarAlphanum(OPENSAVE_DATA,992,128,false,null,null,null,
                           "OPNSAV-BASENAME",true,false);

    /**
     * Every argument must be a CobolVar, or the cast throws ClassCastException.
     */
    public Object call(Object[] argv) {
        CobolVar[] argv2 = new CobolVar[argv.length];
        for (int i=0; i<argv.length; i++)
            argv2[i] = (CobolVar)argv[i];
        return call(argv2);
    }

    public CobolVar call(CobolVar[] argv)
    {
	// The result is 1 on success and also for the support probe or missing arguments; -1 means the
	// dialog was cancelled or an I/O error occurred.
	int Return = 1;
	if (argv != null && argv.length > 0) {
            int opCode = argv[0].toint();
	    if (opCode != OPENSAVE_SUPPORTED && argv.length > 1) {
		// After linking, the fields refer to the caller's second argument, so values set below are
		// seen by the caller.
		OPENSAVE_DATA.link(argv[1]);
		String defExt = OPNSAV_DEFAULT_EXT.toString().trim();
		String filters = OPNSAV_FILTERS.toString().trim();
		String title = OPNSAV_TITLE.toString().trim();
		// The default extension is stored without a dot; the dot is added here so it can be
		// appended directly to a name.
		if (defExt.length() > 0)
		    defExt = "." + defExt;
		// Blank filters are passed as null so that the dialog applies none.
		if (filters.length() == 0)
		    filters = null;
		com.veltera.gui.GuiFactory gf =
		    com.veltera.gui.ScreenUtility.getGuiFactory();
		try {
                    // dialog mode: 0 open, 1 save, 2 folder
                    int mode;
                    // Op codes 3 and 4 choose save and folder modes; any other code, including 2,
                    // opens an open dialog. A blank title gets a localized default.
                    switch (opCode) {
                    case OPENSAVE_SAVE_BOX:
                        mode = 1;
                        if (title.length() == 0)
                            title = com.veltera.rts_n.Factory.getSysMsg("save");
                        break;
                    case OPENSAVE_BROWSE_FOLDER:
                        mode = 2;
                        if (title.length() == 0)
                            title = com.veltera.rts_n.Factory.getSysMsg("browse_folder");
                        break;
                    default:
                        mode = 0;
                        if (title.length() == 0)
                            title = com.veltera.rts_n.Factory.getSysMsg("open");
                        break;
                    }
                    com.veltera.gui.RemoteFileDialog fd = 
                        gf.getRemoteFileDialog();
                    fd.init(title, mode, filters, 
                            OPNSAV_DEFAULT_FILTER.toint());
                    // The current file name seeds the dialog's initial selection.
                    fd.setFile(OPNSAV_FILENAME.toString().trim());
                    String defDir = OPNSAV_DEFAULT_DIR.toString().trim();
                    if (defDir.length() > 0) {
                        fd.setDirectory(defDir);
                    } else {
                        // A blank default directory is passed as null, so the dialog chooses its
                        // own starting folder.
                        fd.setDirectory(null);
                    }
                    fd.show();
		    String theFile = fd.getFile();
		    String theDir = fd.getDirectory();
                    // A null file with a directory means a folder was chosen. Both null means the
                    // dialog was cancelled.
                    if (theFile != null)
                    {
                        String res[];
                        // The returned pair is the base name first and the full path second.
                        res = fd.createFile(theDir, theFile);
                        theFile = res[0];
                        // The default extension is appended only when the chosen base name has no
                        // dot; for example, "report" with "txt" becomes "report.txt".
                        if (theFile.indexOf('.') < 0)
                        {
                            OPNSAV_FILENAME.set(res[1] + defExt);
                            OPNSAV_BASENAME.set(res[0] + defExt);
                        }
                        else
                        {
                            OPNSAV_FILENAME.set(res[1]);
                            OPNSAV_BASENAME.set(res[0]);
                        }
                    }
                    else if (theDir != null) {
                        // A folder choice stores the directory path and clears the base name.
                        OPNSAV_FILENAME.set(fd.createDir(theDir));
                        OPNSAV_BASENAME.set("");
                    }
                    else {
                        // On cancel, the file name and base name fields keep their previous
                        // contents.
                        Return = -1;
                    }
		}
		catch (IOException re) {
		    // The error goes to the screen layer first. Fields set before the failure keep their
		    // new values.
		    com.veltera.gui.ScreenUtility.handleIOException(re);
		    Return = -1;
		}
	    }
	}
	return
	    com.veltera.rts_n.Factory.getNumLiteral(Return,1,
						  0, false);
    }

    public void perform(int b, int e) {
    }
}
