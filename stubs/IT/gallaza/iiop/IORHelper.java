/*
 * STAND-IN, not the original library: IT.gallaza.iiop is an outside remote-call (IIOP) library
 * that no registry serves. This small replacement holds only the members the file server
 * (com.veltera.as.fileserver) and its clients (com.veltera.io.DynamicRemote, DynamicConnector)
 * call. It carries named calls with typed arguments between the two ends over a socket (or the
 * pipes of a started program) in its own simple binary encoding, not in GIOP.
 */
package IT.gallaza.iiop;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Builds the reference string (IOR) of a remote object: type id, host, port and object key,
 * as "IOR:" followed by the hex octets of their encoding. IiopObj reads it back.
 */
public class IORHelper {
	private final String typeId;
	private final String host;
	private final int port;
	private final String key;

	public IORHelper(String typeId, String host, int port, String key) {
		this.typeId = typeId;
		this.host = host;
		this.port = port;
		this.key = key;
	}

	public String toString() {
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(bout);
			d.writeUTF(typeId);
			d.writeUTF(host);
			d.writeInt(port);
			d.writeUTF(key);
			d.close();
			StringBuffer sb = new StringBuffer("IOR:");
			byte[] b = bout.toByteArray();
			for (int i = 0; i < b.length; i++) {
				sb.append(Character.forDigit((b[i] >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b[i] & 0xf, 16));
			}
			return sb.toString();
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}
}
