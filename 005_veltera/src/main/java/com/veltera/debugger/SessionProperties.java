package com.veltera.debugger;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * A debugger session file (&lt;prog&gt;.isd): each breakpoint and monitor is kept as the command
 * line that sets it again, under the keys "breakpoint.N" and "monitor.N". Loading replays the
 * lines in key order.
 */
public class SessionProperties extends Properties {

	private static final long serialVersionUID = 1L;

	public static final String BREAKPOINT_PREFIX = "breakpoint.";

	public static final String MONITOR_PREFIX = "monitor.";

	private int nBreakpoints;

	private int nMonitors;

	public void storeBreakpoint(Breakpoint bp) {
		// Pre-increment makes the first key "breakpoint.1"; keys() expects numbering from 1 with
		// no gaps.
		setProperty(BREAKPOINT_PREFIX + (++nBreakpoints), bp.getDebugCommand());
	}

	public void storeMonitor(Watch w) {
		setProperty(MONITOR_PREFIX + (++nMonitors), w.getDebugCommand());
	}

	public Enumeration breakpointKeys() {
		return keys(BREAKPOINT_PREFIX);
	}

	public Enumeration monitorKeys() {
		return keys(MONITOR_PREFIX);
	}

	/** The keys with the prefix, in the order they were stored (by their number) */
	private Enumeration keys(String prefix) {
		Vector result = new Vector();
		// Counts up from 1 and stops at the first missing number, so a gap hides every later
		// entry.
		for (int i = 1; ; i++) {
			if (getProperty(prefix + i) == null)
				break;
			result.addElement(prefix + i);
		}
		return result.elements();
	}
}
