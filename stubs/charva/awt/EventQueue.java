/*
 * Stand-in for the charva text-terminal toolkit, which no package registry serves: only the members
 * that the project's charva client (com.veltera.gui.client.charva) calls, written from those callers.
 * It draws with ANSI escape sequences on standard output and reads keys from standard input.
 */
package charva.awt;

import java.util.EventObject;
import java.util.LinkedList;

/**
 * The toolkit's one queue of input events, drained by the windows' event loops.
 */
public class EventQueue {
	private final LinkedList<EventObject> events = new LinkedList<EventObject>();

	public synchronized void postEvent(EventObject evt) {
		events.addLast(evt);
	}

	public synchronized EventObject getNextEvent() {
		return events.isEmpty() ? null : events.removeFirst();
	}

	public synchronized boolean queuesAreEmpty() {
		return events.isEmpty();
	}
}
