/*
 * Event that carries a text notification id, such as the four constants 300 to 303, and a caret
 * position; the two-argument constructor sets the caret to 0.
 */
package com.veltera.gui.client.charva;

import charva.awt.event.AWTEvent;

public class PicobolTextEvent extends AWTEvent {
	public final String rcsid = "$Id$";
	private static final long serialVersionUID = 8898398498398493L;
    public final static int TEXT_CHANGED = 300;
    public final static int VALUE_INCREMENTING = 301;
    public final static int VALUE_DECREMENTING = 302;
	public final static int INPUT_TERMINATED   = 303;

	/**
	 * Set once in the constructor and never changed.
	 */
	private int caretPosition;
		
	public PicobolTextEvent(Object source, int id, int caretPos) {
		super(source, id);

		this.caretPosition = caretPos;
	}
	
	public PicobolTextEvent(Object source, int id) {
		this(source, id, 0);
	}
	
    public int getCaretPosition() {
        return this.caretPosition;
    }	
}
