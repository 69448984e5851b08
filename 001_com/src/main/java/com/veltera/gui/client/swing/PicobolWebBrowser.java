/*
 * Declares the operations a browser component offers: navigation by URL with back, forward,
 * refresh and stop, and queries for busy state, status text and progress. It also covers printing
 * and saving, with or without a prompt, and registering a CobolEventListener.
 */
package com.veltera.gui.client.swing;

import java.net.URL;

public interface PicobolWebBrowser {
    public final static String rcsid = "$Id$";

    public void addCobolEventListener(CobolEventListener l);

    public URL getURL();

    public void setURL(URL url);

    public boolean isBusy();

    public String getStatusText();

    public String getProgress();

    public void back();

    public void forward();

    public void refresh();

    public void stop();

    public void abortOpenURL();

    public void doOpenURL();

    public void destroy();

    public void printContent(boolean showPrompt);

    public void printNoPrompt(boolean showPrompt);

    public void saveAs(boolean showPrompt);

    public void saveAsNoPrompt(boolean showPrompt);

    public void setFileName(String fname);

    public void setValue(String value);

    public void setNoMsgBeforeNavigate(boolean mbn);
}
