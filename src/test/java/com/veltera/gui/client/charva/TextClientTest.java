package com.veltera.gui.client.charva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.veltera.compiler.Errors;
import com.veltera.compiler.OptionList;
import com.veltera.compiler.Pcc;
import com.veltera.compiler.phases.PhasesFactory;

/**
 * A program's ACCEPT ... ON EXCEPTION on the text terminal client (Isrun -t): the screen is drawn
 * with escape sequences, the keys come from standard input, and Esc ends the ACCEPT with 27.
 */
public class TextClientTest {

	@Test
	public void escEndsTheAcceptWithItsExceptionValue() throws Exception {
		File out = Files.createTempDirectory("charva").toFile();
		OptionList ol = new OptionList(new String[0]);
		Pcc.run("src/test/resources/charva/TXTSCR.cbl", out.getPath() + File.separator, ol, PhasesFactory.create(ol),
				new Errors(), null, true);
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder(java, "-Dveltera.exception.message=2", "-cp",
				System.getProperty("java.class.path") + File.pathSeparator + out.getPath(),
				"com.veltera.invoke.Isrun", "-t", "TXTSCR").start();
		ByteArrayOutputStream screen = new ByteArrayOutputStream();
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		Thread t = new Thread(() -> {
			try {
				p.getErrorStream().transferTo(err);
			} catch (Exception e) {
			}
		});
		t.start();
		Thread s = new Thread(() -> {
			try {
				p.getInputStream().transferTo(screen);
			} catch (Exception e) {
			}
		});
		s.start();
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
}
