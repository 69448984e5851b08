package com.veltera.as;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import IT.gallaza.iiop.Connection;
import IT.gallaza.iiop.Listener;

import com.veltera.as.fileserver.FileServerImpl;
import com.veltera.as.fileserver.Methods;
import com.veltera.compiler.Errors;
import com.veltera.compiler.OptionList;
import com.veltera.compiler.Pcc;
import com.veltera.compiler.phases.PhasesFactory;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A classic program whose indexed file lives on the file server (loopback), through
 * DynamicRemote. FileServer.listen takes the application server's logger, so it stays behind
 * the licence with AppServerImpl; each connection is served here as it serves them.
 */
public class FileServerTest {

	/**
	 * Both are set once by startServerAndCompile and read by every start of REMFILE.
	 */
	static int port;
	static File dir;

	@BeforeClass
	public static void startServerAndCompile() throws Exception {
		// Bound to loopback on a port the system picks, with a backlog of 50, so only local child
		// processes reach it.
		final ServerSocket ss = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		port = ss.getLocalPort();
		Thread t = new Thread() {
			public void run() {
				// Each accepted socket gets its own thread and its own FileServerImpl, the way the
				// file server serves its connections.
				while (true) {
					try {
						final Socket s = ss.accept();
						new Thread() {
							public void run() {
								FileServerImpl fsi = new FileServerImpl();
								try {
									new Listener().go(new Methods(fsi), fsi, new Connection(s));
								} catch (Exception ex) {
								}
							}
						}.start();
					} catch (Exception ex) {
						// A failing accept ends the loop; the thread is a daemon, so it never
						// keeps the JVM alive after the tests.
						return;
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
		dir = Files.createTempDirectory("fs").toFile();
		OptionList ol = new OptionList(new String[0]);
		// REMFILE.class goes into dir, which start adds to the child's class path.
		Pcc.run("src/test/resources/as/REMFILE.cbl", dir.getPath() + File.separator, (OptionList) ol.clone(),
				PhasesFactory.create(ol), new Errors(), null, true);
	}

	/** Starts REMFILE on the file in mode W (write, read, delete) or L (read with lock, wait). */
	static Process start(String mode, boolean withErrors) throws Exception {
		// The DynamicRemote index property with the host and port sends the program's indexed file
		// to the loopback server above.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dveltera.exception.message=2",
				"-Dveltera.file.index=com.veltera.io.DynamicRemote", "-Dveltera.file.remote.host=127.0.0.1",
				"-Dveltera.file.remote.port=" + port, "-cp", System.getProperty("java.class.path") + File.pathSeparator + dir,
				"REMFILE").redirectErrorStream(withErrors).redirectError(withErrors ? ProcessBuilder.Redirect.PIPE : ProcessBuilder.Redirect.DISCARD).start();
		OutputStream in = p.getOutputStream();
		// First line is the file path, second the mode; stdin stays open so that mode L can wait
		// on it.
		in.write((new File(dir, "cust").getPath() + "\n" + mode + "\n").getBytes());
		in.flush();
		return p;
	}

	static String end(Process p) throws Exception {
		// Closing stdin lets a program that waits for a line go on to its end.
		p.getOutputStream().close();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		return new String(p.getInputStream().readAllBytes());
	}

	@Test
	public void programWritesReadsByKeyDeletesOnTheServer() throws Exception {
		String out = end(start("W", true));
		// Status 22 is the duplicate key on the second write, and 23 the read after the delete.
		assertTrue(out, out.contains("DUP=22\nREAD=00 ALPHA   \nDELETE=00\nREAD=23"));
		assertTrue(java.util.Arrays.toString(dir.list()), new File(dir, "cust.dat").exists());
	}

	@Test
	public void secondProgramFindsTheRecordLocked() throws Exception {
		end(start("W", true));
		Process first = start("L", false);
		// Reading exactly these 13 bytes proves the first program holds its lock before the second
		// one starts.
		byte[] b = new byte[13];
		assertEquals(13, first.getInputStream().readNBytes(b, 0, 13));
		assertEquals("LOCK=00 BETA ", new String(b));
		String out = end(start("L", true));
		// The second program must find the record locked, with file status 51.
		assertTrue(out, out.contains("record locked") && out.contains("FS=[51]"));
		// Any line lets the first program go on and release its lock.
		first.getOutputStream().write("x\n".getBytes());
		end(first);
	}
}
