package com.veltera.gui.client;

import com.veltera.gui.AppFactory;
import com.veltera.gui.GuiFactory;
import com.veltera.gui.client.swing.SwingErrorBox;
import com.veltera.rmi.Remote;
import com.veltera.rmi.server.UnicastRemoteObject;
import com.veltera.rts.Config;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Class that represents the client AppFactory implementation. 
 *
 */
public class AppFactoryImpl extends UnicastRemoteObject implements Remote, AppFactory {

    boolean noexit = false;
    transient Object synch = null;
    String[][] isconfig;
    private GuiFactory gfssh = null;
    
    public AppFactoryImpl() {
        super();
        // The property is read as whitespace-separated tokens: the first is skipped and the second
        // is the timeout. Example: "30 120" gives 120; a missing or non-numeric second token gives
        // 60.
        String tmOut = Config.getProperty("veltera.as.check_alive_interval",null);
        if (tmOut != null) {
            StringTokenizer st = new StringTokenizer(tmOut);
            int timeout;
            if (st.hasMoreTokens()) {
                st.nextToken(); // skip first
                if (st.hasMoreTokens()) {
                    try {
                        timeout = Integer.parseInt(st.nextToken());
                    } catch (NumberFormatException ex) {
                        timeout=60;
                    }
                } else {
                    timeout = 60;
                }
            } else {
                timeout = 60;
            }
            // If the property is absent, setCallTimeout is never called; the four-argument
            // constructor never calls it either.
            setCallTimeout(timeout);
        }
    }
    
    public AppFactoryImpl(Object synch,boolean noexit,String[][] isconfig,GuiFactory gfssh) {
        super();
        this.synch = synch;
        this.noexit = noexit;
        this.isconfig = isconfig;
        this.gfssh = gfssh;
    }

    /**
     * It implements the corrisponding method of {@link AppFactory} interface. It
     * verifies the passed daemon error message: if this message is a integer value 
     * it represents the exit code passed to {@link System#exit(int)}. Otherwise this message
     * is considered a daemon error message and is displayed in an error box.
     * Unless noexit is set, the Java virtual machine is then terminated; otherwise
     * the synchronization object is notified.
     */
    public void exit(final String errStr) throws IOException {
        // Check error string is an error code
        boolean isErrorCode = false;
        int errorCode = 0;
        try {
            // A null or non-numeric errStr leaves the exit code at 0. A null string also shows no
            // message box.
            errorCode = Integer.parseInt(errStr);
            isErrorCode = true;
        } catch (Exception ex) { }
        // display broken desktop message box
        if (!isErrorCode && errStr != null) {
            SwingErrorBox.message(errStr, errStr, false);
        }
        final int c=errorCode;
        final boolean fnoexit=noexit;
        final Object fsynch = synch;
        new Thread() {
            public void run() {
                // Exit runs on its own thread after 100 ms, so this method returns to its caller
                // first.
                try {sleep(100);} catch (InterruptedException e) {Thread.currentThread().interrupt();}
                if (!fnoexit) {
                    System.exit(c);
                } else {
                    // With noexit set, synch must already be set; only one thread waiting on it is
                    // woken.
                    synchronized (fsynch) {
                        fsynch.notify();
                    }
                }
            }
        }.start();
    }
    
    /**
     * It implements the corrisponding method of {@link AppFactory} interface. 
     */
    public GuiFactory newGuiFactory() throws IOException {
        String className = Config.getProperty("veltera.guifactory.class",
                "com.veltera.gui.client.swing.GuiFactoryImpl");
        GuiFactory gf = null;
        try {
            if (gfssh == null) {
            	// The class needs a public no-argument constructor. Reflection failures are
            	// printed and null is returned, while a supplied gfssh is returned as is.
            	gf = (GuiFactory)Class.forName(className).newInstance();
            } else {
            	gf = gfssh;
            }
        } catch(ClassNotFoundException cnfe) { 
            cnfe.printStackTrace();
        } catch(IllegalAccessException iae) {
            iae.printStackTrace();
        } catch(InstantiationException ie) {
            ie.printStackTrace();
        }
        
        return gf;
    }

    public boolean getNoexit() throws IOException {
		return noexit;
	}

	public String[][] getIsconfig() throws IOException {
		return isconfig;
	}
	
	public void setObjSynch(Object synch) throws IOException {
		this.synch = synch;
	}
	
}
