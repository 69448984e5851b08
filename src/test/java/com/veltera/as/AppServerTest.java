package com.veltera.as;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The application server's starts, run as their own programs.
 */
public class AppServerTest {

	/**
	 * Starts a JVM on this test's class path, working in dir, and returns its merged stdout and
	 * stderr followed by "exit=" and its exit code.
	 */
	static String run(File dir, String... args) throws Exception {
		String[] cmd = new String[args.length + 5];
		cmd[0] = System.getProperty("java.home") + "/bin/java";
		cmd[1] = "-Dveltera.exception.message=2";
		cmd[2] = "-Djava.awt.headless=true";
		cmd[3] = "-cp";
		cmd[4] = System.getProperty("java.class.path");
		System.arraycopy(args, 0, cmd, 5, args.length);
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
		// Closing stdin first means a child that reads input gets end of file instead of waiting
		// for it.
		p.getOutputStream().close();
		// The test fails rather than hangs if the child is still running after sixty seconds.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		return new String(p.getInputStream().readAllBytes()) + "exit=" + p.exitValue();
	}

	@Test
	public void appServerStaysBehindTheLicence() throws Exception {
		// Port 0 leaves the choice of port free; the server must fail in its static initialisation
		// before it prints that it is listening.
		String out = run(new File("."), "-Dveltera.exception.message=2", AppServerImpl.class.getName(), "-port", "0");
		assertTrue(out, out.contains("ExceptionInInitializerError"));
		assertTrue(out, !out.contains("listening"));
	}

	@Test
	public void loginChecksThePasswordFileItMade() throws Exception {
		File dir = Files.createTempDirectory("login").toFile();
		// In an empty directory this first login makes password.properties, and admin gets id 0.
		String out = run(dir, Login.class.getName(), "admin", "admin");
		assertTrue(out, out.contains("user=[admin],id=0"));
		Properties p = new Properties();
		p.load(Files.newInputStream(new File(dir, "password.properties").toPath()));
		assertTrue(p.getProperty("user.admin").startsWith("0 "));
		out = run(dir, Login.class.getName(), "admin", "nimda");
		assertTrue(out, out.contains("login failed"));
		out = run(dir, Login.class.getName(), "nobody", "admin");
		assertTrue(out, out.contains("login failed"));
	}
}
