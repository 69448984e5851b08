package com.veltera.gui.client.awt;

import java.awt.BorderLayout;
import java.awt.Panel;
import java.awt.TextArea;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Web browser control of the AWT client. AWT cannot render HTML, so the page read from the URL is
 * shown as text in a read-only text area; a page that cannot be read shows the error.
 */
public class DesktopWebBrowser extends Panel {
    public final String rcsid = "$Id: DesktopWebBrowser.java,v 1.1 2007/04/03 07:47:45 jdoe Exp $";

    private TextArea pane = new TextArea();

    public DesktopWebBrowser() {
        super(new BorderLayout());
        pane.setEditable(false);
        add(pane, BorderLayout.CENTER);
    }

    protected DesktopWebBrowser(URL url) {
        this();
        show(url);
    }

    void show(URL url) {
        // try-with-resources closes the stream even when reading fails.
        try (InputStream in = url.openStream()) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            in.transferTo(bos);
            // Bytes are decoded in the platform default charset, whatever the page declares.
            pane.setText(bos.toString());
        } catch (IOException e) {
            // valueOf gives the text "null" for an exception without a message.
            pane.setText(String.valueOf(e.getMessage()));
        }
        pane.setCaretPosition(0);
    }
}
