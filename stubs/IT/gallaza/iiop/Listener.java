/*
 * STAND-IN, not the original library: IT.gallaza.iiop is an outside remote-call (IIOP) library
 * that no registry serves. This small replacement holds only the members the file server
 * (com.veltera.as.fileserver) and its clients (com.veltera.io.DynamicRemote, DynamicConnector)
 * call. It carries named calls with typed arguments between the two ends over a socket (or the
 * pipes of a started program) in its own simple binary encoding, not in GIOP.
 */
package IT.gallaza.iiop;

import java.io.EOFException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The serving end: reads the requests of a connection and calls
 * <code>public void name(Object[] argv)</code> on the target for each, then sends back the out
 * arguments the method left in argv.
 */
public class Listener {

	public Listener() {
	}

	/**
	 * Serves the connection until the caller closes it or a method throws
	 * CorbaShutdownException (whose reply is still sent).
	 */
	public void go(MethodTable table, Object target, Connection conn) throws CorbaException {
		try {
			while (true) {
				String name;
				try {
					name = conn.in.readUTF();
				} catch (EOFException eof) {
					return;
				}
				CorbaMethod m = table.get(name);
				if (m == null) {
					// the request cannot be read further without its layout
					throw new CorbaException("Unknown method: " + name);
				}
				Object[] argv = new Object[m.args.length];
				for (int i = 0; i < m.args.length; i++) {
					if (m.args[i].isIn()) {
						argv[i] = conn.readValue(m.args[i].type);
					}
				}
				boolean shutdown = false;
				String error = null;
				try {
					Method method = target.getClass().getMethod(name, new Class[] { Object[].class });
					method.invoke(target, new Object[] { argv });
				} catch (InvocationTargetException ite) {
					if (ite.getTargetException() instanceof CorbaShutdownException) {
						shutdown = true;
					} else {
						error = String.valueOf(ite.getTargetException());
					}
				} catch (Exception ex) {
					error = ex.toString();
				}
				if (error == null) {
					conn.out.writeByte(Connection.REPLY_OK);
					conn.writeArgs(m.args, argv, false);
				} else {
					conn.out.writeByte(Connection.REPLY_EXCEPTION);
					conn.out.writeUTF(error);
				}
				conn.out.flush();
				if (shutdown) {
					return;
				}
			}
		} catch (IOException ex) {
			throw new CorbaException(ex.toString());
		} finally {
			conn.close();
		}
	}
}
