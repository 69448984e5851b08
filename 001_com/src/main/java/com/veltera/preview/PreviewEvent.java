/*
 * An event whose only content is its source Preview, delivered through PreviewListener.noSuchPage.
 */
package com.veltera.preview;

import java.util.EventObject;

public class PreviewEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public PreviewEvent(Preview source) {
		super(source);
	}

}
