package com.veltera.rpc.messageserver.server;

import com.veltera.rpc.messageserver.common.ApplicationFactoryException;
import com.veltera.rpc.messageserver.common.Session;

/**
 * <p>
 * This class is used to generate AbstractServerApplication objects, each of which are responsible for managing a Session object.
 * The server-side code must implement an AbstractServerApplicationFactory to complete the server-side package.
 * </p>
 */
public abstract class AbstractServerApplicationFactory 
{
public static final String rcsid = "$Id: AbstractServerApplicationFactory.java,v 1.1 2007/06/15 14:27:10 jdoe Exp $";

/**
 * Stays null until a MessageServer is built with this factory, because that constructor calls
 * setMessageServer(this).
 */
private MessageServer messageServer = null;
private Object configurationObject = null;

/**
 * Constructor.
 *
 * @param configurationObject  A configuration object.
 */
public AbstractServerApplicationFactory(Object configurationObject)
	{
	// Set the configuration object
	setConfigurationObject(configurationObject);
	}//end constructor

/**
 * This method returns an AbstractServerApplication object that manages a Session between the client and server.
 *
 * @param session			The Session to be managed.
 */
public abstract AbstractServerApplication getApplication(Session session) throws ApplicationFactoryException;

private void setConfigurationObject(Object configurationObject)
	{
	this.configurationObject = configurationObject;
	}

/**
 * This method returns the configuration object.
 *
 * @return Object		The configuration object that was passed into the constructor.
 */
protected Object getConfigurationObject()
	{
	return(configurationObject);
	}

/**
 * Returns null if called before the factory has been handed to a MessageServer.
 */
public MessageServer getMessageServer() {
  return messageServer;
}

/**
 * Public because MessageServer calls it from its own constructor. Calling it again would repoint
 * the factory at another server.
 */
public void setMessageServer(MessageServer server) {
  this.messageServer = server;
}

}//end AbstractServerApplicationFactory
