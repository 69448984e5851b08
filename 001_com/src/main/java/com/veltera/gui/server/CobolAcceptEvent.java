/*
 * Event object that hands a CobolRecordAccept status to listeners, read back through
 * getAcceptStatus.
 */
package com.veltera.gui.server;

import java.util.EventObject;

public class CobolAcceptEvent extends EventObject {
    public final String rcsid="$Id: CobolAcceptEvent.java,v 1.1 2005/09/26 10:42:55 vendor Exp $";
	
	public CobolRecordAccept status;
	
	public CobolAcceptEvent(Object source,CobolRecordAccept status) {
		super(source);
		this.status=status;
	}
	
	public final CobolRecordAccept getAcceptStatus() {
		return status;
	}
}
