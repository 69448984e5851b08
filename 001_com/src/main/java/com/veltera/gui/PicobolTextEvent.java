/*
 * Carries AWT events for text input together with a caret position. Its ids lie above
 * AWTEvent.RESERVED_ID_MAX, which keeps them clear of the ids AWT reserves.
 */
package com.veltera.gui;

import java.awt.AWTEvent;

public class PicobolTextEvent extends AWTEvent
{
public final String rcsid = "$Id: PicobolTextEvent.java,v 1.3 2007/06/15 09:35:23 jdoe Exp $";

  private static final long serialVersionUID = 8898398498398493L;	

	/**
	 * The four ids are consecutive, at offsets 200 to 203.
	 */
	public static final int TEXT_CHANGED       = AWTEvent.RESERVED_ID_MAX + 200;

	public static final int VALUE_INCREMENTING = AWTEvent.RESERVED_ID_MAX + 201;

	public static final int VALUE_DECREMENTING = AWTEvent.RESERVED_ID_MAX + 202;

	public static final int INPUT_TERMINATED = AWTEvent.RESERVED_ID_MAX + 203;

	private int caretPosition;
		
	public PicobolTextEvent(Object source, int id, int cp)
	{
		super(source,id);
		this.caretPosition=cp;
	}

	/**
	 * Leaves caretPosition at 0.
	 */
	public PicobolTextEvent(Object source, int id)
	{
		super(source,id);
	}
	
	public int getCaretPosition()
	{
		return this.caretPosition;
	}
}
