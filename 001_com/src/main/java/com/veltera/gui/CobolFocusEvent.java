package com.veltera.gui;

import java.awt.AWTEvent;

/**
 * A semantic event which indicates that a component has gained or lost
 * the keyboard focus.
 */
public class CobolFocusEvent extends AWTEvent {
	public static final String rcsid = "$Id: CobolFocusEvent.java,v 1.3 2007/06/15 09:35:23 jdoe Exp $";
	private static final long serialVersionUID = 45142514254156L;
	/**
	 * This indicates that the Component has gained focus.
	 */
	public static final int COBOLFOCUS_GAINED  = 0;
	/**
	 * This indicates that the Component has lost focus.
	 */
	public static final int COBOLFOCUS_LOST  = 1;

	private int id;
	/**
	 * Marked transient so the opposite component is dropped on serialization and is null
	 * afterwards.
	 */
	private transient CobolFocusable opposite;
  /**
   * Set when the focus change came from an accepted GOTO statement.
   */
  private boolean goTo;

  /**
   * The id is expected to be COBOLFOCUS_GAINED or COBOLFOCUS_LOST; it is kept in a separate field
   * and returned by getId.
   */
  public CobolFocusEvent(CobolFocusable source, CobolFocusable opposite, int id, boolean goto_) {
    super(source, id);
		this.id = id;
    goTo = goto_;
		this.opposite = opposite;
	}

	/**
	 * Returns the other component involved in this focus change.
	 */
	public CobolFocusable getOpposite() {
		return opposite;
	}

	/**
	 * Returns the event id.
	 *
	 * @return one of the event IDs.
	 */
	public int getId() {
		return id;
	}

  /**
   * Returns true if this event was generated when a GOTO statement was accepted.
   *
   * @return true if this event was generated when a GOTO statement was accepted.
   */
  public boolean isGoto() {
    return goTo;
	}

}
