package com.veltera.gui;

import java.util.EventListener;

/**
 * Receives focus changes sent as CobolFocusEvent, separate from standard AWT focus events.
 */
public interface CobolFocusListener extends EventListener {
  static final String rcsid = "$Id: CobolFocusListener.java,v 1.1 2006/06/28 13:52:25 jdoe Exp $";

  /**
   * Invoked when a Component has been gained the focus.
   */
  void focusGained(CobolFocusEvent e);

  /**
   * Invoked when a Component has been lost the focus.
   */
  void focusLost(CobolFocusEvent e);
}
