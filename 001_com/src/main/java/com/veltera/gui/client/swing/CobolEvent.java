package com.veltera.gui.client.swing;

import com.veltera.gui.Constants;

import java.util.EventObject;

/**
* class CobolEvent
* This class represent a cobol event
*/
public class CobolEvent extends EventObject implements Constants {
	/**
	 * A COBOL event with a type, an id and an optional event that caused it.
	 */
	public final String rcsid = "$Id: CobolEvent.java,v 1.2 2005/10/10 09:04:29 dev2 Exp $"; //NOI18N

	private int type;
	private int id;
	private EventObject cause;
	/**
	 * False unless the five-argument constructor is used; the shorter constructors leave the Java
	 * default.
	 */
	private boolean vetoable;

	public CobolEvent(Object src, int type_,int id_) {
		super(src);
		type=type_;
		id=id_;
	}
	/**
	 * cause stays null when the three-argument constructor is used.
	 */
	public CobolEvent(Object src, int type_,int id_,EventObject cause_) {
		this(src,type_,id_);
		cause=cause_;
	}
	/**
	 * A vetoable event may be refused by the program (the listener method declares an exception).
	 */
	public CobolEvent(Object src, int type_,int id_,EventObject cause_,boolean vetoable_) {
		// Chaining through the four-argument constructor sets source, type, id and cause before
		// vetoable.
		this(src,type_,id_,cause_);
		vetoable=vetoable_;
	}
	public int getType() {return type;}
	public int getId() {return id;}
	public EventObject getCause() {return cause;}
	public boolean isVetoable() {return vetoable;}
}
