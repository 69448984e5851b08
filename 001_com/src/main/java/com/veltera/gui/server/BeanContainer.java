/*
 * Contract for a holder that keeps the last event object together with the bean that raised it.
 */
package com.veltera.gui.server;

import java.util.EventObject;

public interface BeanContainer {
	public static final String rcsid = "$Id: BeanContainer.java,v 1.2 2006/05/08 08:06:33 dev2 Exp $";
	public void setEventObject(EventObject event);
	public EventObject getEventObject();
	public void setEventSource(CobolGUIJavaBean eventSource);
	public CobolGUIJavaBean getEventSource();
}
