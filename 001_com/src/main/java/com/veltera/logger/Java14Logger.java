/*
 * Wraps an anonymous java.util.logging logger so messages go to one replaceable log file;
 * setFileName swaps the file handler, and severe, info and warning pass straight through.
 */
package com.veltera.logger;

import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;

/**
 * Logging facilities.
 */
public class Java14Logger implements Logger
{

    public final String rcsid = "$Id: Java14Logger.java,v 1.4 2006/09/25 08:06:11 devuser Exp $";
    private java.util.logging.Logger log = java.util.logging.Logger.getAnonymousLogger();
    private String filename;
    private Handler handler;

    Java14Logger() {
    }

    public void setFileName(String name) {
	setFileName(name, false);
    }

    public void setFileName(String logFile, boolean append) {
	filename = logFile;
	try {
	    // The previous handler is detached and closed first so its file is released; a null name
	    // leaves no file handler attached.
	    if (handler != null) {
		log.removeHandler(handler);
		handler.close();
	    }
	    if (logFile != null) {
		// FINEST passes every message to the file, and parent handlers are disabled so messages
		// are not sent there too.
		log.setLevel(Level.FINEST);
		log.setUseParentHandlers(false);
		log.addHandler(handler = new FileHandler(logFile, append));
		handler.setFormatter(new VelteraFormatter());
	    }
	} catch (Exception e) {
	    log.warning("JavaLogger :" + e.getMessage());
	}
    }

    public void severe(String msg) {
	log.severe(msg);
    }

    public void info(String msg) {
	log.info(msg);
    }

    public void warning(String msg) {
	log.warning(msg);
    }

    public String getFileName() {
	return filename;
    }

}
