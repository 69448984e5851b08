/*
 * STAND-IN, not the original library: IT.gallaza.iiop is an outside remote-call (IIOP) library
 * that no registry serves. This small replacement holds only the members the file server
 * (com.veltera.as.fileserver) and its clients (com.veltera.io.DynamicRemote, DynamicConnector)
 * call. It carries named calls with typed arguments between the two ends over a socket (or the
 * pipes of a started program) in its own simple binary encoding, not in GIOP.
 */
package IT.gallaza.iiop;

/**
 * A callable method: its name and the layout of its arguments (argv index = argument index).
 */
public class CorbaMethod {
	final String name;
	final CorbaArg[] args;

	public CorbaMethod(String name, CorbaArg[] args) {
		this.name = name;
		this.args = args;
	}
}
