/*
 * Marks objects that are both com.veltera.rmi.Remote and Serializable and can report an integer
 * object id, a call that may throw IOException.
 */
package com.veltera.gui;

import com.veltera.rmi.Remote;

import java.io.IOException;
import java.io.Serializable;

public interface PicobolRemoteObject extends Remote, Serializable
{
	public static final String rcsid = "$Id: PicobolRemoteObject.java,v 1.1 2005/09/26 10:41:58 devteam Exp $";
	
	public int getTheObjectId() throws IOException;
}
