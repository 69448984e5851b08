package com.veltera.gui.client.swing;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * Panel of a docking window that holds a window's root pane; UndockedDialog takes the pane into
 * its own window and hands it back (add, dock) when closed.
 */
public class DockablePanel extends JPanel {

	private String title;
	private JRootPane pane;
	private boolean docked = true;
	private boolean focused;

	public DockablePanel(String title) {
		super(new BorderLayout());
		this.title = title;
		// Goes through add(JRootPane), so getRootPane returns this empty pane until another one is
		// added.
		add(new JRootPane());
	}

	public String getTitle() {
		return title;
	}

	public JRootPane getRootPane() {
		return pane;
	}

	public void add(JRootPane rp) {
		pane = rp;
		super.add(rp, BorderLayout.CENTER);
		revalidate();
	}

	public void dock() {
		docked = true;
	}

	public void setFocused(boolean f) {
		focused = f;
		repaint();
	}

	/**
	 * The frame the docking window belongs to.
	 */
	public Frame getRootWindow() {
		// Returns null while the panel is not inside any Frame.
		return (Frame) SwingUtilities.getAncestorOfClass(Frame.class, this);
	}
}
