package com.veltera.as;

/**
 * FileServer interface.
 */
public interface FileServerIntf {

	/**
	 * Default listening port for the file server.
	 */
	public final static int DEFAULT_PORT = 10997;

	/**
	 * Listen on the given port.
	 *
	 * @param port  the port number to listen on
	 */
	void listen(int port, boolean srv);

}
