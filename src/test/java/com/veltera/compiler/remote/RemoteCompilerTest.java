/*
 * Runs end-to-end checks of remote compilation. startServer compiles a client-side login class
 * into loginDir, picks a free loopback port, writes a preprocessor script and an XML
 * configuration, starts the server JVM, and polls the port until it accepts connections. Each
 * integration test writes the server's password file; remoteCompile then launches the compiler
 * Main as a child JVM pointed at that port, and run collects its exit code and both output
 * streams. The last two tests skip the server: they build a RemoteCompiler from an inline XML
 * element and drive one preprocessor in-process. stopServer ends the shared server after all
 * tests.
 */
package com.veltera.compiler.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veltera.compiler.remote.server.RemoteCompiler;
import com.veltera.rts.Auth;
import com.veltera.types.CobolVar;
import com.veltera.types.PicN;
import com.veltera.types.PicX;
import com.veltera.types.PicXAnyLength;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.tools.ToolProvider;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job: the remote compile server (cymevel Server, started with an XML configuration) on loopback,
 * and the vCOBOL compiler Main sending sources to it through vcobol.remotecompiler.host/port.
 * Main, the server and the compiled program run in child JVMs. The server asks the client to log
 * in (A$LOGIN, which first calls A$CUSTOM-LOGIN): the test gives the client an A$CUSTOM-LOGIN
 * that answers admin/secret once and gives up on a second request, as a user would cancel.
 */
public class RemoteCompilerTest {

	/**
	 * A relative path, so the tests expect the working directory to be the project root.
	 */
	private static final String SOURCES = "src/test/resources/remote/";

	/**
	 * Source of the client's A$CUSTOM_LOGIN, compiled by startServer into loginDir. The calls
	 * counter makes every call after the first return -1. On the first call it digests the
	 * password into hPwd and calls getDigest again with argv[2], argv[1] and hPwd. Its pwd helper
	 * sizes the PicN as writePasswords does.
	 */
	private static final String CUSTOM_LOGIN = String.join("\n",
			"import com.veltera.rts.Auth;",
			"import com.veltera.types.*;",
			"public class A$CUSTOM_LOGIN implements com.veltera.rts.VelteraCall {",
			"  private int calls;",
			"  public Object call(Object[] argv) {",
			"    if (calls++ > 0) return NumericVar.literal(-1, false);",
			"    ((CobolVar) argv[0]).set(\"admin\");",
			"    PicX hPwd = new PicXAnyLength(new byte[0], 0, 0, null, null, \"\", false, false);",
			"    Auth.getDigest(new CobolVar[] {hPwd, pwd(\"secret\")});",
			"    Auth.getDigest(new CobolVar[] {(CobolVar) argv[2], (CobolVar) argv[1], hPwd});",
			"    return NumericVar.literal(0, false);",
			"  }",
			"  static PicN pwd(String s) {",
			"    PicN p = new PicN(new byte[s.length() * 2], 0, s.length() * 2, null, null, \"\", false, false);",
			"    p.set(s, false);",
			"    return p;",
			"  }",
			"  public void perform(int from, int to) {}",
			"  public void finalize() {}",
			"}", "");

	/**
	 * Shared by all tests and removed after the class; the server folders, the login class and
	 * each test's outputs live under it.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static File dir;
	private static File serverDir;
	private static File loginDir;
	/**
	 * Chosen once in startServer; written into the server's XML and passed to every remoteCompile.
	 */
	private static int port;
	private static Process server;

	private static final class Result {
		int exitCode;
		String out;
		String err;
	}

	/**
	 * Under Surefire the test class path is published in surefire.test.class.path; elsewhere
	 * java.class.path is used, so child JVMs load the same classes.
	 */
	private static String classPath() {
		return System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
	}

	/**
	 * Reads until end of stream, so it returns only once the child closes that stream.
	 */
	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		in.transferTo(bos);
		return new String(bos.toByteArray(), StandardCharsets.UTF_8);
	}

	/**
	 * The command ends with -cp, the class path and the main class. Callers insert -D options at
	 * index 1 or 2 so they land before -cp as JVM properties. An extra class path goes first, so
	 * its classes win over same-named ones.
	 */
	private static List<String> java(String extraClassPath, String mainClass) {
		List<String> cmd = new ArrayList<>();
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		cmd.add("-Djava.awt.headless=true");
		cmd.add("-Dveltera.exception.message=2");
		cmd.add("-cp");
		cmd.add(extraClassPath == null ? classPath() : extraClassPath + File.pathSeparator + classPath());
		cmd.add(mainClass);
		return cmd;
	}

	/**
	 * Stdin comes from /dev/null, so a child that reads input sees end of file instead of waiting.
	 */
	private static Result run(List<String> cmd) throws Exception {
		Process p = new ProcessBuilder(cmd).redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
		final InputStream errStream = p.getErrorStream();
		final String[] err = new String[1];
		// Stderr is drained on its own thread while this thread drains stdout; reading them one
		// after the other could stall the child once the unread pipe fills.
		Thread t = new Thread(() -> {
			try {
				err[0] = read(errStream);
			} catch (Exception e) {
				err[0] = e.toString();
			}
		});
		t.start();
		Result r = new Result();
		r.out = read(p.getInputStream());
		assertTrue("timed out", p.waitFor(120, TimeUnit.SECONDS));
		// The join makes the thread's write to err[0] visible before it is read below.
		t.join();
		r.err = err[0];
		r.exitCode = p.exitValue();
		return r;
	}

	/** Main with the remote compiler set, compiling into out. */
	private static Result remoteCompile(File out, String... args) throws Exception {
		// loginDir is put first on the class path, so the login request reaches the A$CUSTOM_LOGIN
		// compiled there.
		List<String> cmd = java(loginDir.getPath(), "com.cymevel.vcobol.compiler.Main");
		cmd.add(2, "-Dvcobol.remotecompiler.host=127.0.0.1");
		cmd.add(3, "-Dvcobol.remotecompiler.port=" + port);
		cmd.add("-od=" + out.getPath());
		for (String a : args) {
			// A -D argument goes in at index 2, ahead of -cp, as a child JVM property; anything
			// else is appended after the main class as an argument to Main. For example, -Dx=1 and
			// A.cbl give java, headless, -Dx=1, ..., Main, -od=out, A.cbl.
			cmd.add(a.startsWith("-D") ? 2 : cmd.size(), a);
		}
		return run(cmd);
	}

	/** The server's password file, with the admin (id 0) password stored as Login stores it. */
	private static void writePasswords(String password) throws Exception {
		// Two bytes per character: "secret" gets a 12-byte field, sized as the pwd helper in
		// CUSTOM_LOGIN sizes it.
		PicN cPwd = new PicN(new byte[password.length() * 2], 0, password.length() * 2, null, null, "", false, false);
		cPwd.set(password, false);
		PicX hPwd = new PicXAnyLength(new byte[0], 0, 0, null, null, "", false, false);
		Auth.getDigest(new CobolVar[] { hPwd, cPwd });
		Properties p = new Properties();
		// Stored as user id 0, a space, then the encoded memory of hPwd after getDigest.
		p.setProperty("user.admin", "0 " + Auth.encode(hPwd.getMemory()));
		// Replaces the file on every call; the server finds it in serverDir, its working
		// directory.
		try (FileOutputStream fos = new FileOutputStream(new File(serverDir, "password.properties"))) {
			p.store(fos, null);
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		dir = tmp.getRoot();
		serverDir = new File(dir, "server");
		loginDir = new File(dir, "login");
		new File(serverDir, "work").mkdirs();
		loginDir.mkdirs();
		File login = new File(loginDir, "A$CUSTOM_LOGIN.java");
		Files.write(login.toPath(), CUSTOM_LOGIN.getBytes(StandardCharsets.UTF_8));
		// javac's diagnostics go to one buffer, which becomes the failure message if the compile
		// result is not 0.
		ByteArrayOutputStream javac = new ByteArrayOutputStream();
		assertEquals(javac.toString(), 0, ToolProvider.getSystemJavaCompiler().run(null, javac, javac,
				"-nowarn", "-cp", classPath(), "-d", loginDir.getPath(), login.getPath()));
		// Port 0 lets the system pick a free loopback port; the socket is closed before the server
		// starts so the server can bind it.
		try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			port = ss.getLocalPort();
		}
		File script = new File(dir, "subst.sh");
		// The script exits 9 unless it gets exactly two arguments, and writes its first file to
		// its second with ADD 2 replaced by ADD and RC_ADD. With RC_ADD 5 from the configuration,
		// ADD 2 becomes ADD 5.
		Files.write(script.toPath(), "#!/bin/sh\n[ $# -eq 2 ] || exit 9\nsed \"s/ADD 2/ADD $RC_ADD/\" \"$1\" > \"$2\"\n".getBytes(StandardCharsets.UTF_8));
		script.setExecutable(true);
		File conf = new File(dir, "remoteCompiler.xml");
		Files.write(conf.toPath(), String.join("\n",
				"<remoteCompiler hostName=\"127.0.0.1\" portNumber=\"" + port + "\" outputFolder=\""
						+ new File(serverDir, "work").getAbsolutePath() + "\" cleanOutputFolderWhenExit=\"true\">",
				"  <preProcessor name=\"subst\" executable=\"" + script.getAbsolutePath() + "\">",
				"    <environment append=\"true\"><variable name=\"RC_ADD\" value=\"5\"/></environment>",
				"    <optionList><option value=\"${inputfile}  ${outputfile}\"/><option value=\"${listfile}\" if=\"listing\"/></optionList>",
				"  </preProcessor>",
				"</remoteCompiler>", "").getBytes(StandardCharsets.UTF_8));
		List<String> cmd = java(null, "com.cymevel.vcobol.compiler.remote.server.Server");
		// Inserted at index 1, still before -cp, so the server reads it as a system property.
		cmd.add(1, "-Dvcobol.remotecompiler.conf=" + conf.getAbsolutePath());
		// Output goes to server.log, which the start-up failure message quotes.
		server = new ProcessBuilder(cmd).directory(serverDir).redirectErrorStream(true)
				.redirectOutput(new File(dir, "server.log")).start();
		// Tries to connect every 100 ms. It fails once about 300 attempts (roughly 30 seconds)
		// have failed, or at once if the server process has exited.
		for (int i = 0; ; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				break;
			} catch (java.io.IOException e) {
				assertTrue("server did not start: " + new String(Files.readAllBytes(new File(dir, "server.log").toPath())),
						i < 300 && server.isAlive());
				Thread.sleep(100);
			}
		}
	}

	@AfterClass
	public static void stopServer() throws Exception {
		if (server != null) {
			server.destroy();
			// Waits at most 30 seconds for the process to exit after destroy.
			server.waitFor(30, TimeUnit.SECONDS);
		}
	}

	/**
	 * The source goes to the server with its copy file (found through -sp= on the client side only),
	 * the class comes back into -od= and runs; a source with an error brings back its error listing.
	 */
	@Test
	public void compilesThroughTheServerAndReturnsErrors() throws Exception {
		// The login class answers with secret, so this password lets the request through.
		writePasswords("secret");
		File out = new File(dir, "out");
		Result c = remoteCompile(out, "-sp=" + SOURCES + "copy", SOURCES + "RCPROG.cbl");
		assertEquals(c.out + c.err, 0, c.exitCode);
		assertTrue(c.out + c.err, new File(out, "RCPROG.class").isFile());
		List<String> invoke = java(out.getPath(), "com.cymevel.vcobol.invoke.Invoke");
		invoke.add("RCPROG");
		Result r = run(invoke);
		// Without a preprocessor the program prints 042; the preprocessing test expects 045 once
		// ADD 2 is rewritten.
		assertEquals(r.err, "REMOTE   042\n", r.out);

		c = remoteCompile(out, SOURCES + "RCBAD.cbl");
		assertTrue(c.err, c.err.contains("--S: #35 Undefined data item WS-B"));
		assertTrue(c.err, c.err.contains("Severe error(s) - 1"));
		// A failed compile must leave no class in the output folder.
		assertFalse(new File(out, "RCBAD.class").exists());
	}

	/**
	 * With vcobol.remotecompiler.preprocnames the server only runs that preprocessor (its
	 * environment and options from the configuration); the translated source comes back into
	 * vcobol.remotecompiler.translateddir and Main compiles it here.
	 */
	@Test
	public void preprocessesOnTheServerAndCompilesHere() throws Exception {
		writePasswords("secret");
		File out = new File(dir, "pp");
		File trs = new File(dir, "trs");
		// The translated-source folder is created before Main is started.
		trs.mkdirs();
		Result c = remoteCompile(out, "-Dvcobol.remotecompiler.preprocnames=subst",
				"-Dvcobol.remotecompiler.translateddir=" + trs.getPath(),
				"-sp=" + SOURCES + "copy", SOURCES + "RCPROG.cbl");
		assertEquals(c.out + c.err, 0, c.exitCode);
		// Proves the server ran subst with RC_ADD from its environment element.
		assertTrue(new String(Files.readAllBytes(new File(trs, "RCPROG.cbl").toPath())).contains("ADD 5 TO RC-COUNT."));
		List<String> invoke = java(out.getPath(), "com.cymevel.vcobol.invoke.Invoke");
		invoke.add("RCPROG");
		assertEquals("REMOTE   045\n", run(invoke).out);
	}

	/** A wrong password in the server's password.properties: the request is refused, nothing is compiled. */
	@Test
	public void wrongPasswordIsRefused() throws Exception {
		// The server then holds the digest of other while the client answers secret, so login
		// fails; a second login request gets -1 from the login class.
		writePasswords("other");
		File out = new File(dir, "refused");
		Result c = remoteCompile(out, "-sp=" + SOURCES + "copy", SOURCES + "RCPROG.cbl");
		assertTrue(c.err, c.err.contains("login failed"));
		assertFalse(new File(out, "RCPROG.class").exists());
	}

	/** A preprocessor's whole stdout and stderr come back, also what is still in the pipes when it ends. */
	@Test
	public void preprocessorOutputIsReadToTheEnd() throws Exception {
		File d = tmp.newFolder();
		File script = new File(d, "chatty.sh");
		// Writes 10000 lines and END to each stream, enough to fill a pipe, so both streams must
		// be drained while the script runs and read through to the end.
		Files.write(script.toPath(),
				"#!/bin/sh\nseq 10000\necho END\nseq 10000 >&2\necho END >&2\n".getBytes(StandardCharsets.UTF_8));
		script.setExecutable(true);
		Files.write(new File(d, "P.cbl").toPath(), new byte[0]);
		// A minimal configuration with just an output folder and the preprocessor; no host or
		// port.
		String xml = "<remoteCompiler outputFolder=\"" + d + "\"><preProcessor name=\"chatty\" executable=\""
				+ script + "\"/></remoteCompiler>";
		RemoteCompiler rc = new RemoteCompiler(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement());
		// Repeated five times so that output lost on only some runs is caught.
		for (int i = 0; i < 5; i++) {
			FileData fd = new FileData();
			fd.setInputFile("P.cbl");
			// The folder d is passed as all four directory arguments.
			rc.getPreProcessor("chatty").compile(fd, d, d, d, d, 0);
			assertTrue(fd.getStdOut().endsWith("\nEND\n") && fd.getStdErr().endsWith("\nEND\n"));
		}
	}

	/** A preprocessor's environment without an append attribute adds its variables to the inherited ones. */
	@Test
	public void preprocessorEnvironmentAddsToTheInheritedOneByDefault() throws Exception {
		File d = tmp.newFolder();
		File script = new File(d, "env.sh");
		Files.write(script.toPath(), "#!/bin/sh\necho \"$RC_ADD:$HOME\"\n".getBytes(StandardCharsets.UTF_8));
		script.setExecutable(true);
		Files.write(new File(d, "P.cbl").toPath(), new byte[0]);
		// No append attribute here, unlike the server configuration, which sets append to true.
		String xml = "<remoteCompiler outputFolder=\"" + d + "\"><preProcessor name=\"env\" executable=\"" + script
				+ "\"><environment><variable name=\"RC_ADD\" value=\"5\"/></environment></preProcessor></remoteCompiler>";
		RemoteCompiler rc = new RemoteCompiler(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement());
		FileData fd = new FileData();
		fd.setInputFile("P.cbl");
		rc.getPreProcessor("env").compile(fd, d, d, d, d, 0);
		// The echo prints RC_ADD from the configuration and the inherited HOME, so both must be in
		// the preprocessor's environment.
		assertEquals("5:" + System.getenv("HOME") + "\n", fd.getStdOut());
	}
}
