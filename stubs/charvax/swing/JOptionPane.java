/*
 * Stand-in for the charva text-terminal toolkit, which no package registry serves: only the members
 * that the project's charva client (com.veltera.gui.client.charva) calls, written from those callers.
 */
package charvax.swing;

import charva.awt.Color;
import charva.awt.Dimension;
import charva.awt.EventQueue;
import charva.awt.Point;
import charva.awt.Toolkit;
import charva.awt.event.KeyEvent;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

public class JOptionPane {
	/**
	 * Shows the title and message in a box on the top line of the terminal and waits for a key,
	 * which it takes; other events that arrive meanwhile stay queued.
	 */
	public static void showMessageDialog(Object parent, Object message, String title, int type) {
		// Parent and type are ignored; charva instead opens a modal dialog closed by its OK
		// button.
		Toolkit tk = Toolkit.getDefaultToolkit();
		String text = (title == null ? "" : title + " ") + message;
		int pair = Color.getCursesColor(Toolkit.getDefaultBackground(), Toolkit.getDefaultForeground());
		tk.blankBox(new Point(0, 0), new Dimension(text.length() + 2, 1), pair);
		tk.setCursor(1, 0);
		for (int i = 0; i < text.length(); i++) {
			tk.addChar(text.charAt(i), Toolkit.A_BOLD, pair);
		}
		tk.sync();
		EventQueue q = tk.getSystemEventQueue();
		List<EventObject> others = new ArrayList<EventObject>();
		EventObject e = null;
		while (!(e instanceof KeyEvent)) {
			if (q.queuesAreEmpty()) {
				tk.checkForKeystroke();
			}
			e = q.getNextEvent();
			if (e != null && !(e instanceof KeyEvent)) {
				others.add(e);
			}
		}
		for (EventObject o : others) {
			q.postEvent(o);
		}
	}
}
