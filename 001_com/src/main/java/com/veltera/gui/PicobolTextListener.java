/*
 * Receives PicobolTextEvent notifications through one callback per event id, plus an overload of
 * inputTerminated that takes a raw KeyEvent.
 */
package com.veltera.gui;

import java.awt.event.KeyEvent;

public interface PicobolTextListener
{
public final String rcsid = "$Id: PicobolTextListener.java,v 1.2 2006/11/28 15:46:13 rsmith Exp $";
  /**
   * Process the Text Events
   * @param we PicobolTextEvent
   *
   */
	public void textChanged(PicobolTextEvent we);

	public void valueIncrementing(PicobolTextEvent we);
	
	public void valueDecrementing(PicobolTextEvent we);
	
	public void inputTerminated(PicobolTextEvent we);
	
	/**
	 * Takes the key event itself instead of a PicobolTextEvent.
	 */
	public void inputTerminated(KeyEvent ke);
}
