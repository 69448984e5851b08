package com.veltera.rpc.dualrpc.client;

/**
 * This interface defines the expected behaviour for the code that will handle events issued by DualRpcClient
 * for example, in the case of a connection broken.
 * The user should implement this interface and then use setCallbackHandler() to assign its own handler. 
 */
public interface IClientCallbackHandler {
	/**
	 * brokenConnection is called on the dispatcher thread, just before that thread stops reading
	 * messages.
	 */
	public static final String rcsid = "$Id: IClientCallbackHandler.java,v 1.1 2007/06/15 14:27:09 dev1 Exp $";
	
	/**
	 * This method is called as soon as the dualrpc code detect a connection broken
	 */
	public void brokenConnection();
}
