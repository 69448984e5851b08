/*
 * STAND-IN, not the original library: IT.gallaza.iiop is an outside remote-call (IIOP) library
 * that no registry serves. This small replacement holds only the members the file server
 * (com.veltera.as.fileserver) and its clients (com.veltera.io.DynamicRemote, DynamicConnector)
 * call. It carries named calls with typed arguments between the two ends over a socket (or the
 * pipes of a started program) in its own simple binary encoding, not in GIOP.
 */
package IT.gallaza.iiop;

/**
 * One argument of a call: its type code, its bound (unused, 0) and its direction:
 * 1 in, 2 out, 3 in and out.
 */
public class CorbaArg {
	final int type;
	final int bound;
	final int direction;

	public CorbaArg(int type, int bound, int direction) {
		this.type = type;
		this.bound = bound;
		this.direction = direction;
	}

	boolean isIn() {
		return (direction & 1) != 0;
	}

	boolean isOut() {
		return (direction & 2) != 0;
	}
}
