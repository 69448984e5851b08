package com.veltera.rpc.messageserver.server;

import com.veltera.rpc.messageserver.common.Message;
import com.veltera.rpc.messageserver.common.Session;
import com.veltera.rpc.messageserver.common.SessionException;

/**
 * <p>
 * This class is the base class for all applications that must be invoked when an inbound connection is received.  To utilize this 
 * class, subclass it and implement the <code>run()</code> method.
 * </p>
 */
public abstract class AbstractServerApplication extends Thread 
{
public static final String rcsid = "$Id: AbstractServerApplication.java,v 1.1 2007/06/15 14:27:10 jdoe Exp $";

private MessageServer messageServer = null;
private Session session = null;
private Object configurationObject = null;

/**
 * All three values are stored before start() can be called, so run() always sees them. None is
 * checked for null.
 */
public AbstractServerApplication(MessageServer messageServer, Session session, Object configurationObject)
	{
	// Set the application's server, session and configuration
	setMessageServer(messageServer);
	setSession(session);
	setConfigurationObject(configurationObject);
	}

/**
 * This method is invoked when an inbound session is created.
 */
public abstract void run();

/**
 * This method is the primary means of sending Message objects over the wire.
 *
 * @param msg      The message to send.
 */
public void sendMessage(Message msg) throws SessionException
	{
	// Delegates to the Session given to the constructor. If that Session was null, this throws
	// NullPointerException.
	getSession().sendMessage(msg);
	}//end sendMessage

/**
 * This method is used to retrieve any inbound Message objects that were sent from the client.
 *
 * @param blockUntilMessage	Whether to wait for a Message when none is currently available.
 * @return Message		The inbound Message.
 */
public Message getMessage(boolean blockUntilMessage) throws SessionException
	{
	return(getSession().getMessage(blockUntilMessage));
	}

private void setSession(Session session)
	{
	this.session = session;
	}

public Session getSession()
	{
	return(session);
	}

private void setConfigurationObject(Object configurationObject)
	{
	this.configurationObject = configurationObject;
	}

/**
 * This method returns the Object that is passed into the constructor.  
 */
public Object getConfigurationObject()
	{
	return(configurationObject);
	}

public MessageServer getMessageServer() {
 return messageServer;
}

/**
 * Private, so the server can be set only through the constructor and stays fixed for the life of
 * the thread.
 */
private void setMessageServer(MessageServer servers) {
  this.messageServer = servers;
}

}//end AbstractServerApplication
