/*
 * Extends ClientCall with one shutdown operation that may throw IOException.
 */
package com.veltera.gui;

import java.io.IOException;

public interface ServerCall extends ClientCall {
	public final static String rcsid = "$Id: ServerCall.java,v 1.1 2007/10/17 11:59:32 jdoe Exp $";
    void shutdown() throws IOException;
}
