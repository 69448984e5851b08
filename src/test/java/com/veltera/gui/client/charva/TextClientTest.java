package com.veltera.gui.client.charva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.junit.Test;

import com.veltera.compiler.Errors;
import com.veltera.compiler.OptionList;
import com.veltera.compiler.Pcc;
import com.veltera.compiler.phases.PhasesFactory;

/**
 * Programs on the text terminal client (Isrun -t): the screen is drawn with escape sequences and
 * the keys come from standard input.
 */
public class TextClientTest {

	@Test
	public void escEndsTheAcceptWithItsExceptionValue() throws Exception {
		Process p = run("TXTSCR");
		ByteArrayOutputStream screen = new ByteArrayOutputStream();
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		Thread t = copy(p.getErrorStream(), err);
		Thread s = copy(p.getInputStream(), screen);
		// types once the cursor stands in the field (line 2, column 12)
		for (int i = 0; i < 200 && !screen.toString().contains("\033[2;12H"); i++) {
			Thread.sleep(100);
		}
		p.getOutputStream().write("BOB\033".getBytes());
		p.getOutputStream().flush();
		s.join();
		t.join();
		assertEquals(0, p.waitFor());
		// NAME: at line 2, column 5
		assertTrue(screen.toString(), screen.toString().contains("\033[2;5H") && screen.toString().contains("N"));
		assertTrue(err.toString(), err.toString().contains("EXCEPTION") && err.toString().contains("TYPED BOB        KEY 27"));
	}

	/**
	 * F10 ends the accept with exception value 10, as the other function keys do with theirs.
	 */
	@Test
	public void f10EndsTheAcceptWithItsExceptionValue() throws Exception {
		String err = type("TXTSCR", "BOB\033[21~");
		assertTrue(err, err.contains("TYPED BOB        KEY 10"));
	}

	/**
	 * Ctrl+C, which the terminal sends as the control character 3, ends the accept with exception
	 * value 3.
	 */
	@Test
	public void ctrlLetterEndsTheAcceptWithItsExceptionValue() throws Exception {
		String err = type("TXTSCR", "BOB\003");
		assertTrue(err, err.trim().endsWith("TYPED BOB        KEY 3"));
	}

	/**
	 * A ZERO-FILL field that the user has filled keeps every typed character.
	 */
	@Test
	public void zeroFillKeepsAFullField() throws Exception {
		String err = type("TXTZF", "ABC\r");
		assertTrue(err, err.contains("TYPED ABC"));
	}

	/**
	 * DISPLAYs with no ACCEPT after them are drawn while the program sleeps, before it ends.
	 */
	@Test
	public void displayIsDrawnWithoutAnAccept() throws Exception {
		Process p = run("TXTSLP");
		ByteArrayOutputStream screen = new ByteArrayOutputStream();
		Thread t = copy(p.getErrorStream(), new ByteArrayOutputStream());
		Thread s = copy(p.getInputStream(), screen);
		// the last letter of SECOND, at line 5, column 15
		Pattern last = Pattern.compile("\033\\[5;15H\033\\[[0-9;]*mD");
		boolean drawn = false;
		for (int i = 0; i < 200 && p.isAlive() && !(drawn = last.matcher(screen.toString()).find()); i++) {
			Thread.sleep(100);
		}
		assertTrue(screen.toString(), drawn && p.isAlive());
		s.join();
		t.join();
		assertEquals(0, p.waitFor());
		// FIRST at line 3, column 5
		assertTrue(screen.toString(), Pattern.compile("\033\\[3;5H\033\\[[0-9;]*mF").matcher(screen.toString()).find());
	}

	/**
	 * Compiles src/test/resources/charva/PROG.cbl and starts it on the text client.
	 */
	private static Process run(String prog) throws Exception {
		File out = Files.createTempDirectory("charva").toFile();
		OptionList ol = new OptionList(new String[0]);
		Pcc.run("src/test/resources/charva/" + prog + ".cbl", out.getPath() + File.separator, ol, PhasesFactory.create(ol),
				new Errors(), null, true);
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		return new ProcessBuilder(java, "-Dveltera.exception.message=2", "-cp",
				System.getProperty("java.class.path") + File.pathSeparator + out.getPath(),
				"com.veltera.invoke.Isrun", "-t", prog).start();
	}

	/**
	 * Starts PROG on the text client, types KEYS once the cursor stands in its field (line 2, column
	 * 12), ends the accept with Esc if the keys did not, and returns what the program wrote to stderr.
	 */
	private static String type(String prog, String keys) throws Exception {
		Process p = run(prog);
		ByteArrayOutputStream screen = new ByteArrayOutputStream();
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		Thread t = copy(p.getErrorStream(), err);
		Thread s = copy(p.getInputStream(), screen);
		for (int i = 0; i < 200 && !screen.toString().contains("\033[2;12H"); i++) {
			Thread.sleep(100);
		}
		p.getOutputStream().write(keys.getBytes());
		p.getOutputStream().flush();
		if (!p.waitFor(10, TimeUnit.SECONDS)) {
			p.getOutputStream().write("\033".getBytes());
			p.getOutputStream().flush();
		}
		s.join();
		t.join();
		assertEquals(0, p.waitFor());
		return err.toString();
	}

	private static Thread copy(InputStream in, ByteArrayOutputStream to) {
		Thread t = new Thread(() -> {
			try {
				in.transferTo(to);
			} catch (Exception e) {
			}
		});
		t.start();
		return t;
	}
}
