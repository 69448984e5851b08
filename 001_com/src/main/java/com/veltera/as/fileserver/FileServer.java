package com.veltera.as.fileserver;

import IT.gallaza.iiop.Connection;
import IT.gallaza.iiop.CorbaException;
import IT.gallaza.iiop.CorbaShutdownException;
import IT.gallaza.iiop.Listener;
import IT.gallaza.iiop.MethodTable;

import com.veltera.as.AppServerImpl;
import com.veltera.as.FileServerIntf;
import com.veltera.rts.Config;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.logging.Logger;

public class FileServer implements FileServerIntf {

    public FileServer() {
    }
    
	/**
	 * Never returns: binds once, then accepts connections forever.
	 */
	public void listen(int portNumber, boolean resuseAddress) {
		final Logger log = AppServerImpl.getLogger();
		ServerSocket ss = null;
		try {
			ss = new ServerSocket(portNumber);
		    ss.setReuseAddress(resuseAddress);
		}
		catch (IOException e) {
		    String err =  "File server port "+portNumber+": exception "+e;
		    log.severe(err);
		    System.err.println(err);
            // If the port cannot be bound, the whole process stops with exit status 3.
            System.exit(3);	
  	    }
		
		while (true) {
			try {
				// An IOException from accept is printed and the loop goes on to the next
				// connection.
				final Socket s = ss.accept();
				
				Thread t = new Thread() {
					public void run() {
						// Each connection gets its own FileServerImpl, so no state is shared
						// between clients.
						FileServerImpl fsi = new FileServerImpl();
						try {
						MethodTable obj = new Methods(fsi);
						Connection conn = new Connection(s);
						Listener listener = new Listener();
						// Blocks until the exchange on this connection ends; a CorbaException is
						// logged at info level.
						listener.go(obj, fsi, conn);
						}
						catch(CorbaException ce) {
							log.info(ce.toString());
						}
						finally {
							try {
							// Runs whether the exchange ended normally or with an exception, so
							// the implementation always gets its exit call; a
							// CorbaShutdownException from it is ignored.
							fsi.E_exit(new Object[1]);
							} catch (CorbaShutdownException se) {}
						}
					}
				};
				t.start();
			
			} catch (IOException e) {System.out.println(e);}
		}
	}
	

	
	public static void main(String[] args) {
		// Port defaults to 10997 unless veltera.as.fileserver.port is set.
		int     portNumber = Config.getProperty("veltera.as.fileserver.port", 10997);
		// Address reuse is always on when started from main.
		boolean reuseAddress = true;
		new FileServer().listen(portNumber,reuseAddress);
	}
}
