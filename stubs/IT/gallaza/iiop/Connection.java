/*
 * STAND-IN, not the original library: IT.gallaza.iiop is an outside remote-call (IIOP) library
 * that no registry serves. This small replacement holds only the members the file server
 * (com.veltera.as.fileserver) and its clients (com.veltera.io.DynamicRemote, DynamicConnector)
 * call. It carries named calls with typed arguments between the two ends over a socket (or the
 * pipes of a started program) in its own simple binary encoding, not in GIOP.
 */
package IT.gallaza.iiop;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * One link between a caller and a listener, and the encoding of the messages on it.
 * A request is: method name, then the in arguments of its layout. A reply is: a status
 * (REPLY_OK, then the out arguments; REPLY_EXCEPTION, then a message).
 * Each value is a presence flag followed by the value in the form of its type code.
 */
public class Connection {
	static final int REPLY_OK = 0;
	static final int REPLY_EXCEPTION = 1;

	private final Socket socket;
	final DataInputStream in;
	final DataOutputStream out;

	public Connection(Socket socket) throws CorbaException {
		this.socket = socket;
		try {
			in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		} catch (IOException ex) {
			throw new CorbaException(ex.toString());
		}
	}

	Connection(InputStream is, OutputStream os) {
		this.socket = null;
		in = new DataInputStream(new BufferedInputStream(is));
		out = new DataOutputStream(new BufferedOutputStream(os));
	}

	void close() {
		try {
			out.close();
		} catch (IOException ex) {
		}
		try {
			in.close();
		} catch (IOException ex) {
		}
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException ex) {
			}
		}
	}

	/**
	 * Writes argv[i] for each argument of the layout that goes in the given direction.
	 */
	void writeArgs(CorbaArg[] args, Object[] argv, boolean inArgs) throws IOException {
		for (int i = 0; i < args.length; i++) {
			if (inArgs ? args[i].isIn() : args[i].isOut()) {
				writeValue(args[i].type, i < argv.length ? argv[i] : null);
			}
		}
	}

	private void writeValue(int type, Object v) throws IOException {
		out.writeBoolean(v != null);
		if (v == null) {
			return;
		}
		switch (type) {
		case Corba.TCD_long:
			out.writeInt(((Number) v).intValue());
			break;
		case Corba.TCD_short:
			out.writeShort(((Number) v).shortValue());
			break;
		case Corba.TCD_boolean:
			out.writeBoolean(((Boolean) v).booleanValue());
			break;
		case Corba.TCD_string:
			writeBytes(v.toString().getBytes("UTF-8"));
			break;
		case Corba.TCD_Principal:
			writeBytes(((Principal) v).data);
			break;
		default:
			throw new IOException("unknown type code " + type);
		}
	}

	private void writeBytes(byte[] b) throws IOException {
		out.writeInt(b.length);
		out.write(b);
	}

	Object readValue(int type) throws IOException {
		if (!in.readBoolean()) {
			return null;
		}
		switch (type) {
		case Corba.TCD_long:
			return new Integer(in.readInt());
		case Corba.TCD_short:
			return new Short(in.readShort());
		case Corba.TCD_boolean:
			return Boolean.valueOf(in.readBoolean());
		case Corba.TCD_string:
			return new String(readBytes(), "UTF-8");
		case Corba.TCD_Principal:
			return new Principal(readBytes());
		default:
			throw new IOException("unknown type code " + type);
		}
	}

	private byte[] readBytes() throws IOException {
		byte[] b = new byte[in.readInt()];
		in.readFully(b);
		return b;
	}
}
