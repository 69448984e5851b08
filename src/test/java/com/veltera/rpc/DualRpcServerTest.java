/*
 * Starts a DualRpcServer on a free loopback port in a daemon thread and connects DualRpcClient
 * instances to it. The tests check plain calls, calls from the server back to the client, faults,
 * a closed connection and the connection limit. Client and server share the static worker factory,
 * which picks the RemoteRegistry for each incoming message. Echo is the handler class the server
 * builds for each session, and its constructor leaves the ServerCaller the factory later looks up.
 * The static latch lets a test wait for the server's notice of a closed connection, and two tests
 * check the message serializers alone over in-memory object streams.
 */
package com.veltera.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.veltera.rmi.Remote;
import com.veltera.rmi.RemoteRegistry;
import com.veltera.rmi.VelteraMessageSerializer;
import com.veltera.rmi.Worker;
import com.veltera.rmi.client.ClientCaller;
import com.veltera.rmi.server.ServerCaller;
import com.veltera.rmi.server.UnicastRemoteObject;
import com.veltera.rpc.dualrpc.client.DualRpcClient;
import com.veltera.rpc.dualrpc.common.CallException;
import com.veltera.rpc.dualrpc.common.IRpcMessageDispatcher;
import com.veltera.rpc.dualrpc.common.IRpcWorkerFactory;
import com.veltera.rpc.dualrpc.server.AbstractServerRpcHandler;
import com.veltera.rpc.dualrpc.server.DualRpcServer;
import com.veltera.rpc.dualrpc.server.DualRpcServerDispatcher;
import com.veltera.rpc.dualrpc.server.IServerCallbackHandler;
import com.veltera.rpc.messageserver.common.IMessageSerializer;
import com.veltera.rpc.messageserver.common.JavaSerializer;
import com.veltera.rpc.messageserver.common.Message;
import com.veltera.rpc.messageserver.common.MessageSerializationException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The dual RPC server against the dual RPC client, on loopback.
 */
public class DualRpcServerTest {

	/**
	 * Static so the Echo instances the server builds can reach it; faultsAndClosedConnection
	 * replaces it at its start so the wait there sees only its own count down.
	 */
	static CountDownLatch broken = new CountDownLatch(1);

	/** An object the client exports; the server calls it back. */
	public interface Greeter extends Remote {
		public String greet(String s) throws IOException;
	}

	/**
	 * Deriving from UnicastRemoteObject lets the instance be passed as an argument so that the
	 * server's greet call runs here on the client, which supplies the "hello " part of the result.
	 */
	public static class GreeterImpl extends UnicastRemoteObject implements Greeter {
		public String greet(String s) {
			return "hello " + s;
		}
	}

	/** A server side handler: one per session, built by the dispatcher, set up as the AS one. */
	public static class Echo extends AbstractServerRpcHandler implements IServerCallbackHandler {
		public Echo(DualRpcServerDispatcher d) {
			super(d);
			d.setCallbackHandler(this);
			// setCaller returns an id that becomes the session id; the worker factory later reads
			// that id back to find this session's registry, so the registration happens in the
			// constructor, ahead of the session's calls.
			d.getSession().setSessionId(RemoteRegistry.setCaller(new ServerCaller(d, new RemoteRegistry())));
		}

		public String callBack(Greeter g, String s) throws IOException {
			// The server appends "!" to what the client's greet returns, so "hello you!" shows
			// both sides took part.
			return g.greet(s) + "!";
		}

		public String echo(String s, int n) {
			return s + n;
		}

		public boolean overLimit() {
			// The flag is set for a session the server accepted over its limit with
			// ignoreMaxConnectionsLimit on; the limit test reads it through this call.
			return getDispatcher().getSession().isMaxConnectionLimitExceeded();
		}

		public void fail(String s) {
			// The message given here reaches the client as the start of the CallException message.
			throw new IllegalStateException(s);
		}

		public void brokenConnection() {
			// Counts down the latch that faultsAndClosedConnection waits on after disconnecting.
			broken.countDown();
		}
	}

	static IRpcWorkerFactory workers = new IRpcWorkerFactory() {
		public Thread getRpcWorkerThread(IRpcMessageDispatcher dispatcher, Message message) {
			// On the client side the shared registry set in connect is used; on the server side
			// the registry comes from the ServerCaller stored under the session id by Echo's
			// constructor.
			RemoteRegistry reg = dispatcher.getSession().isClientSession() ? RemoteRegistry.getSharedRegistry()
					: ((ServerCaller) RemoteRegistry.getCaller(dispatcher.getSession().getSessionId())).getRegistry();
			return new Worker(dispatcher, message, reg);
		}
	};

	static int startServer() throws Exception {
		return startServer(512, false);
	}

	static int startServer(int maxConnections, boolean ignoreLimit) throws Exception {
		// Binding to port 0 has the system choose a free port; the socket is closed at once so the
		// server can bind that port itself.
		ServerSocket ss = new ServerSocket(0);
		final int port = ss.getLocalPort();
		ss.close();
		final DualRpcServer server = new DualRpcServer("127.0.0.1", port, true, "test");
		server.registerServerSideHandlerClassname(Echo.class.getName());
		server.setMessageSerializer(new VelteraMessageSerializer());
		server.setRpcWorkerFactory(workers);
		server.setMaxConnections(maxConnections);
		server.setIgnoreMaxConnectionsLimit(ignoreLimit);
		// listen runs on a daemon thread so a server left running does not keep the JVM alive
		// after the tests; its exceptions are dropped.
		Thread t = new Thread() {
			public void run() {
				try {
					server.listen();
				} catch (Exception ex) {
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return port;
	}

	static DualRpcClient connect(int port) throws Exception {
		DualRpcClient client = new DualRpcClient("127.0.0.1", port);
		client.setMessageSerializer(new VelteraMessageSerializer());
		client.setRpcWorkerFactory(workers);
		// Client caller and shared registry are process-wide; each connect replaces them, so they
		// follow the latest client.
		RemoteRegistry.setClientCaller(new ClientCaller(client));
		RemoteRegistry.setSharedRegistry(new RemoteRegistry());
		// The server thread may not be listening yet, so connect is retried: 52 tries with 100 ms
		// pauses, about five seconds, before the ConnectException is rethrown.
		for (int i = 0;; i++) {
			try {
				client.connect();
				return client;
			} catch (java.net.ConnectException ex) {
				if (i > 50) throw ex;
				Thread.sleep(100);
			}
		}
	}

	@Test
	public void handlerAnswersAndCallsTheClientBack() throws Exception {
		DualRpcClient client = connect(startServer());
		// echo joins its arguments, "a" and 7 giving "a7".
		assertEquals("a7", client.call(Echo.class.getName(), "echo", "a", Integer.valueOf(7)));
		assertEquals("hello you!", client.call(Echo.class.getName(), "callBack", new GreeterImpl(), "you"));
	}

	@Test
	public void faultsAndClosedConnection() throws Exception {
		broken = new CountDownLatch(1);
		DualRpcClient client = connect(startServer());
		try {
			client.call(Echo.class.getName(), "fail", "boom");
			fail();
		} catch (CallException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().startsWith("boom"));
		}
		try {
			client.call("no.such.Handler", "echo", "a", Integer.valueOf(1));
			fail();
		} catch (CallException ex) {
			// a fault, not a time out
			assertTrue(ex.getMessage(), !ex.getMessage().startsWith("Call timed out"));
		}
		// a closed connection reaches the handler's callback on the server
		client.disconnect();
		// Waits up to ten seconds for the server to report the closed connection to Echo.
		assertTrue(broken.await(10, TimeUnit.SECONDS));
		try {
			client.call(Echo.class.getName(), "echo", "a", Integer.valueOf(1));
			fail();
		} catch (CallException ex) {
		}
	}

	@Test
	public void overTheConnectionLimit() throws Exception {
		// flagged for the handlers to refuse
		DualRpcClient client = connect(startServer(0, true));
		assertEquals(Boolean.TRUE, client.call(Echo.class.getName(), "overLimit"));
		assertEquals(Boolean.FALSE, connect(startServer()).call(Echo.class.getName(), "overLimit"));
		// or closed at once
		try {
			// With the limit enforced the server drops the connection, and the client's connect
			// ends in EOFException.
			connect(startServer(0, false));
			fail();
		} catch (java.io.EOFException ex) {
		}
	}

	@Test
	public void compressedMessageIsReadWhateverTheReceiverLevel() throws Exception {
		VelteraMessageSerializer s = new VelteraMessageSerializer();
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bout);
		// The first message is written with 9 as the last argument and read with 0, the second the
		// other way round, so reading goes by what the stream holds and not by the reader's
		// argument.
		s.serialize(new Message(3, (byte) 1, "payload"), out, null, 9);
		s.serialize(new Message(4, (byte) 2, "second"), out, null, 0);
		out.flush();
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bout.toByteArray()));
		Message m = s.deserialize(in, null, 0);
		assertEquals(3, m.getId());
		assertEquals("payload", m.getPayload());
		assertEquals("second", s.deserialize(in, null, 9).getPayload());
	}

	@Test
	public void messageOfAClassFromOutsideTheJdkAndTheProductIsRefused() throws Exception {
		for (IMessageSerializer s : new IMessageSerializer[] { new JavaSerializer(), new VelteraMessageSerializer() }) {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bout);
			// The first message holds only JDK and product classes (byte array, ArrayList,
			// CallException) and reads back; the second holds a JUnit class and must be refused.
			s.serialize(new Message(1, (byte) 1, new Object[] { new byte[] { 7 }, new java.util.ArrayList<String>(), new CallException("c") }), out, null, 9);
			s.serialize(new Message(2, (byte) 1, new org.junit.ComparisonFailure("m", "a", "b")), out, null, 0);
			out.flush();
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bout.toByteArray()));
			assertEquals(7, ((byte[]) ((Object[]) s.deserialize(in, null, 0).getPayload())[0])[0]);
			try {
				s.deserialize(in, null, 0);
				fail();
			} catch (MessageSerializationException ex) {
				// The refusal comes as MessageSerializationException wrapping the
				// InvalidClassException raised by the object stream.
				assertTrue(ex.getCause() instanceof java.io.InvalidClassException);
			}
		}
	}
}
