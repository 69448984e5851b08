package com.veltera.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Test;

import com.veltera.compiler.Errors;
import com.veltera.compiler.OptionList;
import com.veltera.compiler.Pcc;
import com.veltera.compiler.phases.PhasesFactory;
import com.veltera.gui.server.BaseGUIControl;
import com.veltera.gui.server.CobolGUIEnvironment;
import com.veltera.gui.server.CobolRecordAccept;
import com.veltera.gui.server.ScrFactory;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.types.PicDisplay;
import com.veltera.types.PicX;

/**
 * A compiled program with a SCREEN SECTION, and screens built and accepted through the
 * server-side GUI classes the way a compiled program calls them, shown by the Swing client (the default veltera.guifactory.class) and driven with
 * key strokes and mouse clicks. Needs a display (Xvfb); each case runs the screen in its own JVM.
 */
public class SwingClientTest {

	/** Runs Screen with the given case; returns its standard output. */
	private static String runScreen(String which) throws Exception {
		// Skipped rather than failed without a display, since a Robot cannot be made on a headless
		// system.
		assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// The screen runs in a child JVM because accept ends with System.exit(0), which would
		// otherwise end the JUnit runner; the child gets this JVM's class path, so Screen and the
		// runtime load there.
		ProcessBuilder pb = new ProcessBuilder(java, "-Dveltera.exception.message=2", "-cp",
				System.getProperty("java.class.path"), Screen.class.getName(), which);
		// Only stdout is piped and read; stderr goes straight to this JVM's, so no unread pipe can
		// fill and stall the child.
		pb.redirectError(ProcessBuilder.Redirect.INHERIT);
		Process p = pb.start();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Reads to end of stream, which comes only when the child exits, so this blocks for the
		// whole screen run.
		p.getInputStream().transferTo(bos);
		// Exit 0 comes from the System.exit(0) after the accept loop; an exception thrown out of
		// main ends the child with 1.
		assertEquals(0, p.waitFor());
		// trim drops the line separator println adds.
		return bos.toString().trim();
	}

	@Test
	public void compiledScreenSectionProgramShowsItsScreenAndTakesTypedInput() throws Exception {
		assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
		// A fresh directory per run, so classes compiled by other cases never share a class path.
		File out = Files.createTempDirectory("scr").toFile();
		OptionList ol = new OptionList(new String[] { "-dx" });
		// The compiled class lands in out, which is added to the child's class path so "SCRPROG"
		// can be started by name.
		Pcc.run("src/test/resources/gui/SCRPROG.cbl", out.getPath() + File.separator, ol,
				PhasesFactory.create(ol), new Errors(), null, true);
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder(java, "-Dveltera.exception.message=2", "-cp",
				System.getProperty("java.class.path") + File.pathSeparator + out.getPath(), "SCRPROG")
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// This Robot lives in the test JVM and types into whatever window has the focus, which has
		// to be the child's.
		Robot r = new Robot();
		r.setAutoDelay(40);
		// A fixed 4 seconds for the child JVM to start and show its screen; keys typed earlier
		// would not reach the field.
		r.delay(4000);
		for (int k : new int[] { KeyEvent.VK_J, KeyEvent.VK_O, KeyEvent.VK_E, KeyEvent.VK_ENTER }) {
			Screen.key(r, k);
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		p.getInputStream().transferTo(bos);
		assertEquals(0, p.waitFor());
		// VK_J, VK_O and VK_E without Shift type lower case, hence "joe".
		assertEquals("NAME=joe", bos.toString().trim());
	}

	@Test
	public void compiledWindowShowsEveryControlAndHandsBackTypedValueAndButtonExceptionValue()
			throws Exception {
		assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
		File out = Files.createTempDirectory("allctl").toFile();
		OptionList ol = new OptionList(new String[0]);
		Pcc.run("src/test/resources/gui/ALLCTL.cbl", out.getPath() + File.separator, ol,
				PhasesFactory.create(ol), new Errors(), null, true);
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder(java, "-Dveltera.exception.message=2", "-cp",
				System.getProperty("java.class.path") + File.pathSeparator + out.getPath(),
				AllControls.class.getName(), "ALLCTL").redirectError(ProcessBuilder.Redirect.INHERIT).start();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		p.getInputStream().transferTo(bos);
		assertEquals(0, p.waitFor());
		// the key status is a PIC 9(4) item: its leading zeros are left to the runtime's DISPLAY
		String shown = bos.toString().trim().replace("\r", "");
		// "abc" plus 7 spaces fills the 10-character item; 13 is the key status of Enter and 100
		// the button's exception value.
		assertTrue(shown, shown.matches("SHOWN\nNAME=\\[abc {7}\\] KEY=0*13\nPUSH KEY=0*100"));
	}

	/**
	 * W$MENU gets (op 11) and releases (op 17) the menu bar of the current window while there is
	 * none, in the classic and the pointer flavour.
	 */
	@Test
	public void menuBarOfNoWindowIsGotAndReleased() throws Exception {
		assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
		// Once with no options and once with -xms, each compiled into its own directory.
		for (String[] options : new String[][] { {}, { "-xms" } }) {
			File out = Files.createTempDirectory("menunowin").toFile();
			OptionList ol = new OptionList(options);
			Pcc.run("src/test/resources/gui/MENUNOWIN.cbl", out.getPath() + File.separator, ol,
					PhasesFactory.create(ol), new Errors(), null, true);
			String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
			Process p = new ProcessBuilder(java, "-Dveltera.exception.message=2", "-cp",
					System.getProperty("java.class.path") + File.pathSeparator + out.getPath(), "MENUNOWIN")
					.redirectError(ProcessBuilder.Redirect.INHERIT).start();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			p.getInputStream().transferTo(bos);
			assertEquals(0, p.waitFor());
			assertEquals("GET DONE\nRELEASE DONE", bos.toString().trim().replace("\r", ""));
		}
	}

	/** A list box whose DIVIDERS come from an edited item (" 2") is displayed a second time. */
	@Test
	public void compiledListBoxWithDividersFromAnEditedItemIsDisplayedAgain() throws Exception {
		assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
		File out = Files.createTempDirectory("listdiv").toFile();
		OptionList ol = new OptionList(new String[0]);
		Pcc.run("src/test/resources/gui/LISTDIV.cbl", out.getPath() + File.separator, ol,
				PhasesFactory.create(ol), new Errors(), null, true);
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder(java, "-Dveltera.exception.message=2", "-cp",
				System.getProperty("java.class.path") + File.pathSeparator + out.getPath(), "LISTDIV")
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		p.getInputStream().transferTo(bos);
		assertEquals(0, p.waitFor());
		assertEquals("SHOWN TWICE", bos.toString().trim());
	}

	@Test
	public void characterScreenTakesTypedInputIntoItsField() throws Exception {
		// "joe" plus 7 spaces is the whole PIC X(10) item; 13 is the key status Enter ends the
		// accept with.
		assertEquals("NAME=[joe       ] KEY=13", runScreen("char"));
	}

	@Test
	public void typedValueAndButtonExceptionValueReachTheProgram() throws Exception {
		// 100 is the EXCEPTION-VALUE that Screen.main gives the push button.
		assertEquals("NAME=[abc       ] KEY=100", runScreen("button"));
	}

	@Test
	public void requiredEntryFieldRefusesEmptyInput() throws Exception {
		// The first Enter on the empty field brings up a message box whose text is kept; the
		// accept then takes "x", padded with 9 spaces.
		assertEquals("MSG=Input required NAME=[x         ] KEY=13", runScreen("required"));
	}

	/**
	 * Starts the compiled program (args[0]); a second thread plays the user: it waits for the
	 * window, prints SHOWN when every control is showing (by the Swing client's class names, else
	 * the missing ones), types in the entry field and Enter, and pushes the button once the
	 * program has shown the field's value.
	 */
	public static class AllControls {
		public static void main(String[] args) throws Exception {
			final ByteArrayOutputStream shown = new ByteArrayOutputStream();
			final java.io.PrintStream stdout = System.out;
			// Every byte goes both to the real stdout, which the test reads, and to shown, which
			// the user thread polls for what the program printed.
			System.setOut(new java.io.PrintStream(new java.io.OutputStream() {
				public void write(int b) {
					shown.write(b);
					stdout.write(b);
				}
			}, true));
			Thread user = new Thread() {
				public void run() {
					try {
						Robot r = new Robot();
						r.setAutoDelay(40);
						// Once the status bar shows, every other control should show too.
						waitFor(r, "PicobolStatusBar"); // the last control the program shows
						String missing = "";
						for (String n : new String[] { "PicobolLabel", "PicobolEntryField", "PicobolButton",
								"PicobolCheckbox", "PicobolRadioButton", "PicobolListBox", "PicobolChoice",
								"PicobolGrid", "PicobolTreeView", "PicobolDateEntry", "PicobolTab",
								"PicobolStatusBar", "MyMenuBar", "PicobolMenu" }) {
							try {
								// find throws IllegalStateException when the control is not
								// showing, which marks it as missing.
								Screen.find(n);
							} catch (IllegalStateException e) {
								missing += " " + n;
							}
						}
						System.out.println(missing.isEmpty() ? "SHOWN" : "MISSING" + missing);
						Screen.click(r, Screen.find("PicobolEntryField"));
						for (int k : new int[] { KeyEvent.VK_A, KeyEvent.VK_B, KeyEvent.VK_C, KeyEvent.VK_ENTER }) {
							Screen.key(r, k);
						}
						// The button is pushed only after the first ACCEPT has ended and the
						// program printed NAME=, so it lands in the next ACCEPT.
						while (!shown.toString().contains("NAME=")) {
							r.delay(100);
						}
						r.delay(500);
						Screen.click(r, Screen.find("PicobolButton"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			// Daemon, so this thread never keeps the JVM alive once the program is done.
			user.setDaemon(true);
			user.start();
			// The program's class is only on the class path at run time, so its main is found by
			// name; the cast passes the empty array as the one argument instead of spreading it as
			// varargs.
			Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		}

		/** Polls until the named component shows. */
		static void waitFor(Robot r, String simpleName) {
			// Up to 300 tries 100 ms apart, about 30 seconds, before the last
			// IllegalStateException goes to the caller.
			for (int i = 0;; i++) {
				try {
					Screen.find(simpleName);
					// Lets queued events settle so the found component is laid out before it is
					// clicked.
					r.waitForIdle();
					return;
				} catch (IllegalStateException e) {
					if (i == 300) {
						throw e;
					}
					r.delay(100);
				}
			}
		}
	}

	/**
	 * The program side, as a compiled program calls the runtime: a SCREEN SECTION group with a
	 * literal and a field USING a PIC X(10) item (in the initial window the runtime opens), or a
	 * STANDARD graphical window with an entry field USING that item and a push button with
	 * EXCEPTION-VALUE 100; then the ACCEPT loop. A second thread plays the user.
	 */
	public static class Screen {
		/**
		 * Written by the user thread and read by the main thread in accept.
		 */
		static volatile String message = "";

		public static void main(String[] args) throws Exception {
			final boolean required = args[0].equals("required");
			final boolean character = args[0].equals("char");
			PicX name = item("          ");
			CobolGUIEnvironment env = ScrFactory.getGUIEnviroment();
			// accept ends with System.exit(0), so the character case never reaches the window code
			// below.
			if (character) {
				BaseGUIControl s1 = ScrFactory.getControl("S1", (BaseGUIControl) null, (ICobolVar) null)
						.setStyle("TEMPORARY").endDeclaration();
				ScrFactory.getGUITerminalDisplay("S1-L", s1, item("Name:")).setStyle("TEMPORARY")
						.setAtLine(2).setAtColumn(2).setTitle("Name:").endDeclaration();
				ScrFactory.getGUITerminalAccept("S1-F", s1, item("          ")).setStyle("TEMPORARY")
						.setAtLine(2).setAtColumn(10).setUsing(name, "NO_TABLE").endDeclaration();
				env.display(s1).endDisplay();
				// The keys are typed 1.5 seconds after the screen is displayed, into whatever has
				// the focus.
				startUser(new int[] { KeyEvent.VK_J, KeyEvent.VK_O, KeyEvent.VK_E, KeyEvent.VK_ENTER });
				accept(env, s1, name, false);
			}
			ScrFactory.getGUIDisplayWindow("STANDARD").setGraphical(true).setLines(10).setSizes(40)
					.setTitle("test").endDisplay();
			BaseGUIControl s1 = ScrFactory.getGUIControl("S1", (BaseGUIControl) null, (ICobolVar) null);
			BaseGUIControl ef = ScrFactory.getGUIEntryField("EF", s1).setAtLine(2).setAtColumn(2)
					.setSizes(10).setLines(1).setUsing(name, "NO_TABLE");
			if (required) {
				ef.setStyle("REQUIRED");
			}
			ef.endDeclaration();
			// The button ends the accept with key status 100, held in a 3-character display item.
			ScrFactory.getGUIPushButton("PB", s1).setAtLine(4).setAtColumn(2).setTitle("OK")
					.setProp("EXCEPTION-VALUE", new PicDisplay("100".getBytes(), 0, 3, 0, false, null,
							null, "EV", 0, false, false, false))
					.endDeclaration();
			// The group ends its declaration after its entry field and button.
			s1.endDeclaration();
			env.display(s1).endDisplay();

			Thread user = new Thread() {
				public void run() {
					try {
						Robot r = new Robot();
						r.setAutoDelay(40);
						r.delay(1500);
						click(r, find("PicobolEntryField"));
						if (required) {
							// Enter on the empty REQUIRED field should raise a message box and not
							// end the accept.
							key(r, KeyEvent.VK_ENTER);
							r.delay(800);
							// The box is looked up among all windows; its message is kept for the
							// output, and disposing it lets input go on.
							for (Window w : Window.getWindows()) {
								if (w instanceof JDialog && w.isShowing()) {
									JOptionPane op = (JOptionPane) findType(w, JOptionPane.class);
									message = String.valueOf(op.getMessage());
									((JDialog) w).dispose();
								}
							}
							r.delay(300);
							click(r, find("PicobolEntryField"));
							key(r, KeyEvent.VK_X);
							key(r, KeyEvent.VK_ENTER);
						} else {
							key(r, KeyEvent.VK_A);
							key(r, KeyEvent.VK_B);
							key(r, KeyEvent.VK_C);
							click(r, find("PicobolButton"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			user.setDaemon(true);
			user.start();

			// Only the required case prints the kept message.
			accept(env, s1, name, required);
		}

		/** A data item with its own storage, as a program declares it. */
		static PicX item(String value) {
			// Each item gets its own byte array of the value's length, e.g. 10 bytes for ten
			// spaces.
			return new PicX(value.getBytes(), 0, value.length(), null, null, "ITEM", false, false);
		}

		/** The ACCEPT loop of a compiled program; prints what came back and ends. */
		static void accept(CobolGUIEnvironment env, BaseGUIControl s1, PicX name, boolean showMessage) {
			ICobolVar n = null;
			CobolRecordAccept cra = null;
			// cra is passed back into each round, so the rounds continue one accept until it is
			// terminated.
			do {
				cra = CobolGUIEnvironment.manageAccept(n, n, n, null, env,
						env.accept(n, n, n, null, s1, false, (INumericVar) null, cra, false), false, false);
				if (env.getEventActionOfEventStatus(n, cra) != 2) {
					env.responseAccept(n, n, n, null, cra);
					env.manageAcceptException(n, n, n, null, cra, false);
				}
			} while (!env.isAcceptTerminated(n, n, n, null, cra, false));
			System.out.println((showMessage ? "MSG=" + message + " " : "") + "NAME=[" + name + "] KEY="
					+ cra.getKeyStatus());
			// Ends the JVM, which the AWT threads would otherwise keep running after main returns.
			System.exit(0);
		}

		/** Types the keys into whatever has the focus. */
		static void startUser(final int[] keys) {
			Thread user = new Thread() {
				public void run() {
					Robot r;
					try {
						r = new Robot();
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
					r.setAutoDelay(40);
					r.delay(1500);
					for (int k : keys) {
						key(r, k);
					}
				}
			};
			user.setDaemon(true);
			user.start();
		}

		static Component find(String simpleName) {
			for (Window w : Window.getWindows()) {
				Component c = findName(w, simpleName);
				// A window can hold a matching component that is not showing; only a showing one
				// counts.
				if (c != null && c.isShowing()) {
					return c;
				}
			}
			throw new IllegalStateException(simpleName + " not shown");
		}

		static Component findName(Component c, String simpleName) {
			// Matched by simple class name only, so a subclass does not match; the first match
			// depth first wins.
			if (c.getClass().getSimpleName().equals(simpleName)) {
				return c;
			}
			if (c instanceof Container) {
				for (Component x : ((Container) c).getComponents()) {
					Component f = findName(x, simpleName);
					if (f != null) {
						return f;
					}
				}
			}
			return null;
		}

		static Component findType(Component c, Class type) {
			if (type.isInstance(c)) {
				return c;
			}
			if (c instanceof Container) {
				for (Component x : ((Container) c).getComponents()) {
					Component f = findType(x, type);
					if (f != null) {
						return f;
					}
				}
			}
			return null;
		}

		static void click(Robot r, Component c) {
			Point p = c.getLocationOnScreen();
			// 10 px in from the left edge, or the middle when narrower: width 100 gives x+10,
			// width 12 gives x+6; vertically the middle.
			r.mouseMove(p.x + Math.min(10, c.getWidth() / 2), p.y + c.getHeight() / 2);
			r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		}

		static void key(Robot r, int code) {
			r.keyPress(code);
			r.keyRelease(code);
		}
	}
}
