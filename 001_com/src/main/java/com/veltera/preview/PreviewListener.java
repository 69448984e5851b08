/*
 * A listener interface with the single callback noSuchPage; PreviewDialog implements it to reset
 * its page field.
 */
package com.veltera.preview;

import java.util.EventListener;

public interface PreviewListener extends EventListener {
	public void noSuchPage(PreviewEvent e);
}
