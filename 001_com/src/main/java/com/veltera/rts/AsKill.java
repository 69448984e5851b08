package com.veltera.rts;

/**
 * Internal use only.
 */
public interface AsKill {
	void kill(int eventKey);
}
