/*
 * STAND-IN, not the original library: IT.gallaza.iiop is an outside remote-call (IIOP) library
 * that no registry serves. This small replacement holds only the members the file server
 * (com.veltera.as.fileserver) and its clients (com.veltera.io.DynamicRemote, DynamicConnector)
 * call. It carries named calls with typed arguments between the two ends over a socket (or the
 * pipes of a started program) in its own simple binary encoding, not in GIOP.
 */
package IT.gallaza.iiop;

/**
 * Type codes of the call arguments (the values of the CORBA TCKind of each type).
 */
public interface Corba {
	public static final int TCD_short = 2;
	public static final int TCD_long = 3;
	public static final int TCD_boolean = 8;
	public static final int TCD_Principal = 13;
	public static final int TCD_string = 18;
}
