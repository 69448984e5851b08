package com.veltera.as;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veltera.balancer.LoadBalancer;
import com.veltera.rmi.VelteraMessageSerializer;
import com.veltera.rpc.dualrpc.client.DualRpcClient;
import com.veltera.rpc.dualrpc.server.AbstractServerRpcHandler;
import com.veltera.rpc.dualrpc.server.DualRpcServer;
import com.veltera.rpc.dualrpc.server.DualRpcServerDispatcher;
import com.veltera.rpc.dualrpc.server.IMimetic;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.ServerSocket;
import java.util.HashMap;

import org.junit.Test;

/**
 * The load balancer in front of two servers, on loopback. The application servers stay behind
 * the licence, so two dual RPC servers answer getUserCount and getCsVersion in their place.
 */
public class LoadBalancerTest {

	/**
	 * Server name to user count, written before each server starts; FakeAppServer looks it up by
	 * the name of the DualRpcServer it answers on.
	 */
	static HashMap users = new HashMap();

	/**
	 * Registered by class name on each dual RPC server; getFakeName makes it answer the calls
	 * addressed to ServerHandler.
	 */
	public static class FakeAppServer extends AbstractServerRpcHandler implements IMimetic {
		public FakeAppServer(DualRpcServerDispatcher d) {
			super(d);
		}

		public String getFakeName() {
			return ServerHandler.class.getName();
		}

		/**
		 * Gives "fake A" or "fake B", which the thin client reports as an incompatible version.
		 */
		public String getCsVersion() {
			return "fake " + getDispatcher().getDualRpcServer().getName();
		}

		public int getUserCount() {
			return ((Integer) users.get(getDispatcher().getDualRpcServer().getName())).intValue();
		}
	}

	/**
	 * Returns a port the system has just handed out and released again, for a server to bind next.
	 */
	static int freePort() throws Exception {
		ServerSocket ss = new ServerSocket(0);
		int port = ss.getLocalPort();
		ss.close();
		return port;
	}

	static int startAppServer(String name, int nUsers) throws Exception {
		users.put(name, Integer.valueOf(nUsers));
		int port = freePort();
		final DualRpcServer server = new DualRpcServer("127.0.0.1", port, true, name);
		server.registerServerSideHandlerClassname(FakeAppServer.class.getName());
		server.setMessageSerializer(new VelteraMessageSerializer());
		start(new Runnable() {
			public void run() {
				try {
					server.listen();
				} catch (Exception ex) {
				}
			}
		});
		return port;
	}

	static void start(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	static void write(File f, String text) throws Exception {
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
	}

	static String ask(int port) throws Exception {
		DualRpcClient client = new DualRpcClient("127.0.0.1", port);
		client.setMessageSerializer(new VelteraMessageSerializer());
		// Retries the connect up to 52 times, 100 ms apart (about five seconds), while the
		// balancer starts; any other exception is thrown at once.
		for (int i = 0;; i++) {
			try {
				client.connect();
				break;
			} catch (java.net.ConnectException ex) {
				if (i > 50) throw ex;
				Thread.sleep(100);
			}
		}
		// The balancer answers with "@host:port" of the server it chooses, or "@!" when no server
		// is left.
		String Return = (String) client.call(ServerHandler.class.getName(), "getCsVersion");
		client.disconnect();
		return Return;
	}

	/** Runs the thin client against the port until it ends; its output and then its exit code. */
	static String thinClient(int port) throws Exception {
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				ThinClient.class.getName(), "-hostname", "127.0.0.1", "-port", "" + port, "PROG").redirectErrorStream(true).start();
		InputStream in = p.getInputStream();
		// All output is read before waitFor, so the child never blocks on a full pipe.
		String out = new String(in.readAllBytes());
		return out + "exit=" + p.waitFor();
	}

	@Test
	public void answersTheLessLoadedServerThenNone() throws Exception {
		int a = startAppServer("A", 6);
		int b = startAppServer("B", 2);
		final File props = File.createTempFile("balancer", ".properties");
		props.deleteOnExit();
		// Each server entry is host:port followed by its maximum user count.
		write(props, "veltera.balancer.server.1=127.0.0.1:" + a + ",10\n"
				+ "veltera.balancer.server.2=127.0.0.1:" + b + ",4\n"
				+ "veltera.balancer.update.interval=1\n");
		final int lb = freePort();
		start(new Runnable() {
			public void run() {
				LoadBalancer.main(new String[] { "-hostname", "127.0.0.1", "-port", "" + lb, props.getPath() });
			}
		});
		// B has 2 of 4 users, A 6 of 10
		assertEquals("@127.0.0.1:" + b, ask(lb));

		// the thin client goes on to B and asks it for its version
		String out = thinClient(lb);
		assertTrue(out, out.contains("is incompatible with Application Server (fake B)") && out.endsWith("exit=1"));

		// the file changes to servers that are down: reloaded, no server is left
		write(props, "veltera.balancer.server.1=127.0.0.1:" + freePort() + "\nveltera.balancer.update.interval=1\n");
		// A modification time five seconds ahead makes the rewritten file look changed even if the
		// rewrite falls within the same timestamp tick.
		props.setLastModified(System.currentTimeMillis() + 5000);
		String answer = null;
		// Polls up to 50 times, 200 ms apart (ten seconds), for the balancer to reload the file.
		for (int i = 0; i < 50 && !"@!".equals(answer); i++) {
			Thread.sleep(200);
			answer = ask(lb);
		}
		assertEquals("@!", answer);
		out = thinClient(lb);
		// With no server left, the thin client names the balancer it went through.
		assertTrue(out, out.contains("through the load balancer at 127.0.0.1:" + lb) && out.endsWith("exit=1"));
	}
}
