/*
 * STAND-IN, not the original library: IT.gallaza.iiop is an outside remote-call (IIOP) library
 * that no registry serves. This small replacement holds only the members the file server
 * (com.veltera.as.fileserver) and its clients (com.veltera.io.DynamicRemote, DynamicConnector)
 * call. It carries named calls with typed arguments between the two ends over a socket (or the
 * pipes of a started program) in its own simple binary encoding, not in GIOP.
 */
package IT.gallaza.iiop;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * A remote object reference read from its IOR string (see IORHelper).
 */
public class IiopObj {
	final String typeId;
	final String host;
	final int port;
	final String key;

	public IiopObj(String ior) throws CorbaException {
		if (ior == null || !ior.startsWith("IOR:") || (ior.length() & 1) != 0) {
			throw new CorbaException("Bad IOR: " + ior);
		}
		byte[] b = new byte[(ior.length() - 4) / 2];
		for (int i = 0; i < b.length; i++) {
			int hi = Character.digit(ior.charAt(4 + 2 * i), 16);
			int lo = Character.digit(ior.charAt(5 + 2 * i), 16);
			if (hi < 0 || lo < 0) {
				throw new CorbaException("Bad IOR: " + ior);
			}
			b[i] = (byte) ((hi << 4) | lo);
		}
		try {
			DataInputStream d = new DataInputStream(new ByteArrayInputStream(b));
			typeId = d.readUTF();
			host = d.readUTF();
			port = d.readInt();
			key = d.readUTF();
		} catch (IOException ex) {
			throw new CorbaException("Bad IOR: " + ior);
		}
	}
}
