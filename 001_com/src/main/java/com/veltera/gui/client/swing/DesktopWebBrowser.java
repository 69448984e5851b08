package com.veltera.gui.client.swing;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Embedded browser: shows a page in a Swing HTML pane, follows its links, and keeps a history for
 * back and forward.
 */
public class DesktopWebBrowser extends JPanel {

	private JEditorPane pane = new JEditorPane();
	private Vector history = new Vector();
	/**
	 * -1 before the first page; afterwards the history index of the page shown.
	 */
	private int position = -1;
	private URL url;
	private String status = "";
	private boolean noMsgBeforeNavigate;
	private Vector listeners = new Vector();

	public DesktopWebBrowser() {
		super(new BorderLayout());
		pane.setEditable(false);
		pane.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
					// A followed link counts as a new page and cuts the forward history.
					setURL(e.getURL());
				}
			}
		});
		add(new JScrollPane(pane), BorderLayout.CENTER);
	}

	public DesktopWebBrowser(URL url) {
		this();
		setURL(url);
	}

	public void addCobolEventListener(CobolEventListener l) {
		listeners.add(l);
	}

	public URL getURL() {
		return url;
	}

	/**
	 * Opens url and makes it the newest history entry.
	 */
	public void setURL(URL url) {
		// Entries after the current position are dropped, so forward is lost once a new page is
		// opened.
		while (history.size() > position + 1) {
			history.remove(history.size() - 1);
		}
		history.add(url);
		position = history.size() - 1;
		show(url);
	}

	private void show(URL u) {
		url = u;
		try {
			pane.setPage(u);
			status = "";
		} catch (IOException e) {
			// A failed load keeps url and the history entry; only the status text reports the
			// error.
			status = e.getMessage();
		}
	}

	public boolean isBusy() {
		return false;
	}

	public String getStatusText() {
		return status;
	}

	public String getProgress() {
		return "";
	}

	public void back() {
		if (position > 0) {
			show((URL) history.get(--position));
		}
	}

	public void forward() {
		if (position + 1 < history.size()) {
			show((URL) history.get(++position));
		}
	}

	public void refresh() {
		if (url != null) {
			// Clearing the stream property makes setPage load the same URL again instead of
			// treating it as already shown.
			pane.getDocument().putProperty("stream", null);
			show(url);
		}
	}

	public void stop() {
	}

	public void abortOpenURL() {
	}

	public void doOpenURL() {
		if (url != null) {
			show(url);
		}
	}

	public void setNoMsgBeforeNavigate(boolean b) {
		noMsgBeforeNavigate = b;
	}
}
