/*
 * STAND-IN, not the original library: IT.gallaza.iiop is an outside remote-call (IIOP) library
 * that no registry serves. This small replacement holds only the members the file server
 * (com.veltera.as.fileserver) and its clients (com.veltera.io.DynamicRemote, DynamicConnector)
 * call. It carries named calls with typed arguments between the two ends over a socket (or the
 * pipes of a started program) in its own simple binary encoding, not in GIOP.
 */
package IT.gallaza.iiop;

/**
 * An octet sequence argument. Built on a part of a buffer, it writes the octets that come back
 * for an out argument into that part of the buffer.
 */
public class Principal {
	public byte[] data;
	private final byte[] buf;
	private final int off;
	private final int len;

	public Principal(byte[] data) {
		this.data = data;
		this.buf = data;
		this.off = 0;
		this.len = data.length;
	}

	public Principal(byte[] buf, int off, int len) {
		this.buf = buf;
		this.off = off;
		this.len = len;
		this.data = new byte[len];
		System.arraycopy(buf, off, data, 0, len);
	}

	/**
	 * Takes the octets returned for this argument into the caller's buffer.
	 */
	void takeBack(byte[] returned) {
		int n = Math.min(len, returned.length);
		System.arraycopy(returned, 0, buf, off, n);
		if (data != buf) {
			System.arraycopy(returned, 0, data, 0, Math.min(n, data.length));
		}
	}
}
