/*
 * STAND-IN, not the original library: IT.gallaza.iiop is an outside remote-call (IIOP) library
 * that no registry serves. This small replacement holds only the members the file server
 * (com.veltera.as.fileserver) and its clients (com.veltera.io.DynamicRemote, DynamicConnector)
 * call. It carries named calls with typed arguments between the two ends over a socket (or the
 * pipes of a started program) in its own simple binary encoding, not in GIOP.
 */
package IT.gallaza.iiop;

import java.util.HashMap;

/**
 * The methods known to one end, by name. Both ends must hold the same layout for a method.
 */
public class MethodTable {
	private final HashMap methods = new HashMap();

	public MethodTable() {
	}

	public void put(CorbaMethod m) {
		methods.put(m.name, m);
	}

	CorbaMethod get(String name) {
		return (CorbaMethod) methods.get(name);
	}
}
