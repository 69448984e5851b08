/*
 * Stand-in for the charva text-terminal toolkit, which no package registry serves: only the members
 * that the project's charva client (com.veltera.gui.client.charva) calls, written from those callers.
 */
package charvax.swing;

import charva.awt.Component;
import charva.awt.Container;
import charva.awt.Dimension;
import charva.awt.Window;

/**
 * A window with a title and a content pane that holds its components.
 */
public class JFrame extends Window {
	private final Container contentPane = new Container() {
		public void debug(int level) {
		}

		public Dimension minimumSize() {
			return getSize();
		}

		public Dimension getSize() {
			return size;
		}

		public int getHeight() {
			return size.height;
		}

		public int getWidth() {
			return size.width;
		}
	};
	private String title = "";
	private JMenuBar menuBar;
	private int defaultCloseOperation;

	public JFrame() {
		add(contentPane);
	}

	public Container getContentPane() {
		return contentPane;
	}

	protected Component defaultKeyTarget() {
		return contentPane;
	}

	public void setDefaultCloseOperation(int operation) {
		defaultCloseOperation = operation;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The menu bar is only kept and never drawn here, unlike a charva frame, which shows it.
	 */
	public void setJMenuBar(JMenuBar menuBar) {
		this.menuBar = menuBar;
	}

	public void pack() {
		super.pack();
	}

	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}
}
