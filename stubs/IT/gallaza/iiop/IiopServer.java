/*
 * STAND-IN, not the original library: IT.gallaza.iiop is an outside remote-call (IIOP) library
 * that no registry serves. This small replacement holds only the members the file server
 * (com.veltera.as.fileserver) and its clients (com.veltera.io.DynamicRemote, DynamicConnector)
 * call. It carries named calls with typed arguments between the two ends over a socket (or the
 * pipes of a started program) in its own simple binary encoding, not in GIOP.
 */
package IT.gallaza.iiop;

import java.io.IOException;
import java.net.Socket;

/**
 * The calling end: a link to a remote object (by its reference) or to a started program (over
 * its standard input and output). Subclasses put their methods in the table before invoking.
 */
public class IiopServer {
	protected MethodTable methods = new MethodTable();
	private Connection conn;
	private Process process;

	public IiopServer(IiopObj obj) throws CorbaException {
		try {
			conn = new Connection(new Socket(obj.host, obj.port));
		} catch (IOException ex) {
			throw new CorbaException("cannot connect to " + obj.host + ":" + obj.port + ": " + ex.getMessage());
		}
	}

	/**
	 * Starts the program (a command line) and talks to it through its pipes.
	 */
	public IiopServer(String program) throws CorbaException {
		try {
			process = Runtime.getRuntime().exec(program);
		} catch (IOException ex) {
			throw new CorbaException("cannot start " + program + ": " + ex.getMessage());
		}
		conn = new Connection(process.getInputStream(), process.getOutputStream());
	}

	/**
	 * Calls the method: sends the in arguments of argv, waits for the reply and puts the out
	 * arguments back in argv (octets into the buffer of the caller's Principal).
	 */
	public void invoke(String name, Object[] argv) throws CorbaException {
		CorbaMethod m = methods.get(name);
		if (m == null) {
			throw new CorbaException("Unknown method: " + name);
		}
		if (conn == null) {
			throw new CorbaException("Connection closed");
		}
		try {
			conn.out.writeUTF(name);
			conn.writeArgs(m.args, argv, true);
			conn.out.flush();
			int status = conn.in.readByte();
			if (status != Connection.REPLY_OK) {
				throw new CorbaException(conn.in.readUTF());
			}
			for (int i = 0; i < m.args.length; i++) {
				if (m.args[i].isOut()) {
					Object v = conn.readValue(m.args[i].type);
					if (i >= argv.length) {
						continue;
					}
					if (m.args[i].type == Corba.TCD_Principal && argv[i] instanceof Principal) {
						if (v instanceof Principal) {
							((Principal) argv[i]).takeBack(((Principal) v).data);
						}
					} else {
						argv[i] = v;
					}
				}
			}
		} catch (IOException ex) {
			throw new CorbaException(ex.toString());
		}
	}

	/**
	 * Closes the link (and ends the started program).
	 */
	protected void finalize() throws Throwable {
		if (conn != null) {
			conn.close();
			conn = null;
		}
		if (process != null) {
			process.destroy();
			process = null;
		}
	}
}
