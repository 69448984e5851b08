package com.veltera.debugger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * Accepts debugger clients on a daemon thread and keeps one active client at a time.
 */
public class ConnectionListener implements Runnable {
	static final String rcsid = "$Id: ConnectionListener.java,v 1.5 2008/12/02 09:56:40 asmith Exp $";

	private Thread thread;
	private int port;
	private boolean remote;

	/**
	 * Volatile because stop writes it from another thread while run reads it.
	 */
	private volatile boolean stopRun;
	private Socket clientSocket;
	private ServerSocket serverSocket;

	public ConnectionListener(int port) {
		this(port, true);
	}

	public ConnectionListener(int port, boolean remote) {
		this.port = port;
		this.remote = remote;

		thread = new Thread(this);
		thread.setDaemon(true);
	}

	public void run() {
		try {
			if (remote) {
				serverSocket = new ServerSocket(port);
			} else {
				// getByName(null) is the loopback address, so in local mode only connections from
				// this machine are accepted.
				serverSocket = new ServerSocket(port, 0, InetAddress.getByName(null));
			}
			if (remote) {
				System.err.println("Debugger listening on port " + port + " ...");
			}

			while (!stopRun) {
				Socket newSocket = null;
				try {
					newSocket = serverSocket.accept();
				} catch (SocketException ex) {
					return;
				}

				if (clientSocket == null) {
					clientSocket = newSocket;
					Debugger.attach(clientSocket.getInputStream(), clientSocket
							.getOutputStream(), remote);
				} else {
					synchronized (Debugger.getDebugIn()) {
						/*
						 * If we already have an active connection, we check
						 * that it is still alive by trying to read a byte from
						 * the accordant socket's inputStream.
						 * If input is already pending, the read is skipped so that no byte
						 * is taken from the active stream.
						 * If the read returns data or times out, the connection is considered
						 * still alive and the new requesting socket will be closed; otherwise, we set
						 * the new socket as the current active socket and attach to it.
						 * The read uses a short timeout so that a live but silent
						 * connection does not block it.
						 */
						int soTimeoutSave = clientSocket.getSoTimeout();
						clientSocket.setSoTimeout(100); // ms
						try {
							if (Debugger.getDebugIn().available() > 0
									|| Debugger.getDebugIn().read() >= 0) {
								newSocket.close();
							} else {
								clientSocket.close();
								clientSocket = newSocket;
								Debugger.attach(clientSocket.getInputStream(),
										clientSocket.getOutputStream(), remote);
							}
						} catch (SocketTimeoutException ste) {
							newSocket.close();
						} catch (IOException ioe) {
							clientSocket.close();
							clientSocket = newSocket;
							Debugger.attach(clientSocket.getInputStream(),
									clientSocket.getOutputStream(), remote);
						} finally {
							clientSocket.setSoTimeout(soTimeoutSave);
						}
					}
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public void start() {
		thread.start();
	}

	/**
	 * After stop(false) the server socket stays open until the current client ends here.
	 */
	public synchronized void endConnection() {
		if (clientSocket != null) {
			try {
				clientSocket.close();
			} catch (IOException ioe) {
			}
			clientSocket = null;
		}

		if (stopRun) {
			closeServer();
		}
	}

	/**
	 * With no client, the server closes at once. With a client and false, it stays open until
	 * endConnection.
	 */
	public synchronized void stop(boolean closeCurrentConnection) {
		stopRun = true;

		if (clientSocket == null) {
			closeServer();
		} else if (closeCurrentConnection) {
			try {
				clientSocket.close();
			} catch (IOException e) {
			}
			closeServer();
		}
	}

	private void closeServer() {
		try {
			serverSocket.close();
		} catch (IOException e) {
		}

		System.err.println("Debugger Listener closed");
	}

}
