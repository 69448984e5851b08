package com.veltera.debugger.dialogs;

import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Base dialog that closes on ESC and on window closing.
 */
public class DebugDialog extends JDialog {
	private static final long serialVersionUID = 123L;
	/**
	 * Registered with the global KeyboardFocusManager, so it sees ESC pressed in any window; only
	 * ESC pressed in this dialog (or a window it owns) closes it. Returning false lets the event
	 * continue to be processed normally.
	 */
	protected KeyEventPostProcessor keyEventPostProcessor = new KeyEventPostProcessor() {
		public boolean postProcessKeyEvent(KeyEvent e) {
			if (e.getID() == KeyEvent.KEY_PRESSED) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE
						&& SwingUtilities.isDescendingFrom(e.getComponent(), DebugDialog.this)) {
					closeDialog();
				}
			}
			return false;
		}
	};
	protected boolean keyEventPostProcessorAdded;

	/**
	 * The ESC processor is registered at construction, not when the dialog is shown, and is
	 * removed only by closeDialog.
	 */
	public DebugDialog(JFrame f, String title, boolean modal) {
		super(f, title, modal);
		addKeyEventPostProcessor();
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closeDialog();
			}
		});
	}

	protected void addKeyEventPostProcessor() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager()
				.addKeyEventPostProcessor(keyEventPostProcessor);
		keyEventPostProcessorAdded = true;
	}
	/**
	 * Every close path (ESC, the close box and the dialog buttons) comes here; skipping it would
	 * leave the global ESC processor registered.
	 */
	public void closeDialog() {
		dispose();
		removeKeyEventPostProcessor();
	}
	protected void removeKeyEventPostProcessor() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager()
				.removeKeyEventPostProcessor(keyEventPostProcessor);
		keyEventPostProcessorAdded = false;
	}
}
