package com.veltera.web;

import static org.junit.Assert.assertEquals;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;

import com.veltera.rts.VelteraSystem;

/**
 * VelteraFilter served by Jetty on loopback: the runtime context kept in the HTTP session is
 * installed on the thread of every request of that session, also when the browser sends several
 * at once (as it does for the ZK engine's scripts and style sheets).
 */
public class VelteraFilterTest {

	/** Counts the session's requests in its runtime context, read through VelteraSystem. */
	public static class CountServlet extends HttpServlet {
		/**
		 * The counter is kept in the context the filter installs for the session, not in the
		 * thread or the servlet. Only a shared context lets the count reach the final total.
		 */
		protected void doGet(HttpServletRequest req, HttpServletResponse res) {
			AtomicInteger n = (AtomicInteger) VelteraSystem.get(AtomicInteger.class);
			if (n == null) {
				VelteraSystem.set(AtomicInteger.class, n = new AtomicInteger());
			}
			res.setHeader("X-Count", String.valueOf(n.incrementAndGet()));
		}
	}

	/** A request that does not use the runtime. */
	public static class NoneServlet extends HttpServlet {
		/**
		 * Requests that never touch the runtime are mixed in with the counting ones.
		 */
		protected void doGet(HttpServletRequest req, HttpServletResponse res) {
		}
	}

	/**
	 * The timeout fails the test instead of letting it hang if a request never completes.
	 */
	@Test(timeout = 120000)
	public void concurrentRequestsOfOneSessionUseItsContext() throws Exception {
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		// The connector binds to loopback only. Its port is read back after start.
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		// SESSIONS gives the filter an HTTP session to keep the runtime context in.
		ServletContextHandler ctx = new ServletContextHandler(ServletContextHandler.SESSIONS);
		ctx.addFilter(new FilterHolder(new VelteraFilter()), "/*", null);
		ctx.addServlet(new ServletHolder(new CountServlet()), "/count");
		ctx.addServlet(new ServletHolder(new NoneServlet()), "/none");
		server.setHandler(ctx);
		server.start();
		try {
			// The cookie manager sends the session cookie back, so every request belongs to one
			// session.
			HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
			String base = "http://127.0.0.1:" + connector.getLocalPort();
			HttpRequest count = HttpRequest.newBuilder(URI.create(base + "/count")).build();
			HttpRequest none = HttpRequest.newBuilder(URI.create(base + "/none")).build();
			// This first request is sent alone so the session and its cookie exist before the
			// concurrent ones. Sent without the cookie, each concurrent request would start its
			// own session.
			assertEquals("1", http.send(count, HttpResponse.BodyHandlers.discarding()).headers().firstValue("X-Count").get());
			// The count is 5 rounds of 100 counting requests plus the first and the last: 1 + 500
			// + 1 = 502.
			for (int round = 0; round < 5; round++) {
				List<CompletableFuture<HttpResponse<Void>>> all = new ArrayList<>();
				for (int i = 0; i < 200; i++) {
					all.add(http.sendAsync(i % 2 == 0 ? count : none, HttpResponse.BodyHandlers.discarding()));
				}
				for (CompletableFuture<HttpResponse<Void>> f : all) {
					// Every response of a round is awaited before the next round starts.
					assertEquals(200, f.get().statusCode());
				}
			}
			// every counting request ran in the session's one context
			assertEquals("502", http.send(count, HttpResponse.BodyHandlers.discarding()).headers().firstValue("X-Count").get());
		} finally {
			server.stop();
		}
	}
}
