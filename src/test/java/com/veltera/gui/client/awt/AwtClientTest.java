package com.veltera.gui.client.awt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.veltera.compiler.Errors;
import com.veltera.compiler.OptionList;
import com.veltera.compiler.Pcc;
import com.veltera.compiler.phases.PhasesFactory;

/**
 * The graphical window program AWTWIN, compiled with the classic compiler and run with
 * veltera.guifactory.class naming the AWT client, in its own JVM; a robot types in its entry
 * field (found as the AWT client's PicobolMyTextField), presses Enter, clicks its push button and
 * then presses Enter on the OK button of the message box the program shows last; each step waits
 * for the focus it needs.
 * Needs a display (Xvfb).
 */
public class AwtClientTest {

	@Test
	public void typedValueAndButtonPushReachTheProgram() throws Exception {
		String shown = run("AWTWIN", User.class);
		// "abc" plus 7 spaces fills the item; 0* leaves the leading zeros of each key status to
		// the runtime; BOX CLOSED follows Enter on the box's OK.
		assertTrue(shown, shown.matches("NAME=\\[abc {7}\\] KEY=0*13\nPUSH KEY=0*100\nBOX CLOSED"));
	}

	@Test
	public void menuListBoxGridTabTreeViewAndScrollBarShowAndReachTheProgram() throws Exception {
		String shown = run("AWTALL", Controls.class);
		assertTrue(shown, shown.matches("SHOWN\nKEY=0*202 LIST=\\[Beta {4}\\] SCROLL=0*50\n"
				+ "KEY=0*201 ROW=0*3 RECORD=\\[B2    Second\\]\nNUM=0*12 KEY=0*100\n"
				+ "FILE=\\[Open\\]\nKEY=0*102"));
	}

	@Test
	public void listBoxKeepsTheSelectionGivenInItsDisplay() throws Exception {
		// No user acts here, so Beta can only come from the list box's own DISPLAY.
		assertEquals("LIST=[Beta    ]", run("AWTLIST", Alone.class));
	}

	/**
	 * Compiles src/test/resources/awt/PROG.cbl with the classic compiler and runs it through the
	 * AWT client in its own JVM, started by the given user class; returns what it shows on SYSOUT.
	 */
	private static String run(String prog, Class<?> user) throws Exception {
		assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
		File out = Files.createTempDirectory("awt").toFile();
		OptionList ol = new OptionList(new String[0]);
		Pcc.run("src/test/resources/awt/" + prog + ".cbl", out.getPath() + File.separator, ol,
				PhasesFactory.create(ol), new Errors(), null, true);
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// The factory property switches the child JVM from the default Swing client to the AWT
		// one.
		ProcessBuilder pb = new ProcessBuilder(java, "-Dveltera.exception.message=2",
				"-Dveltera.guifactory.class=" + GuiFactoryImpl.class.getName(), "-cp",
				System.getProperty("java.class.path") + File.pathSeparator + out.getPath(),
				user.getName(), prog);
		pb.redirectError(ProcessBuilder.Redirect.INHERIT);
		Process p = pb.start();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		p.getInputStream().transferTo(bos);
		assertEquals(0, p.waitFor());
		// the key status is a PIC 9(4) item: its leading zeros are left to the runtime's DISPLAY
		return bos.toString().trim().replace("\r", "");
	}

	/**
	 * Starts the program, which needs no user.
	 */
	public static class Alone {
		public static void main(String[] args) throws Exception {
			// Cast to Object so the empty array is main's one argument and not spread as varargs.
			Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		}
	}

	/**
	 * Starts the program; a second thread plays the user once the window is shown.
	 */
	public static class User {
		public static void main(String[] args) throws Exception {
			Thread user = new Thread() {
				public void run() {
					try {
						Robot r = new Robot();
						r.setAutoDelay(40);
						Controls.until(() -> Controls.showing("PicobolMyTextField"));
						final Component field = find("PicobolMyTextField");
						click(r, field);
						// Keys are typed only once the field owns the focus; earlier ones would be
						// lost.
						Controls.until(() -> field.isFocusOwner());
						key(r, KeyEvent.VK_A);
						key(r, KeyEvent.VK_B);
						key(r, KeyEvent.VK_C);
						key(r, KeyEvent.VK_ENTER);
						final Component button = find("PicobolButton");
						// Enter moves the focus to the button; clicking before that could race the
						// first accept.
						Controls.until(() -> button.isFocusOwner());
						click(r, button);
						// The box's focused OK button takes Enter, not a click: on X without a window
						// manager the notice of the box's packed size can reset its AWT location to
						// 0,0 after it is centred, while it shows centred.
						final Component[] ok = new Component[1];
						// The box's OK is an AWT Button, found by its simple name in any showing
						// dialog.
						Controls.until(() -> {
							for (Window w : Window.getWindows()) {
								if (w instanceof Dialog && w.isShowing()) {
									ok[0] = findName(w, "Button");
								}
							}
							return ok[0] != null && ok[0].isFocusOwner();
						});
						key(r, KeyEvent.VK_ENTER);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			// Daemon, so it never keeps the JVM alive after the program ends.
			user.setDaemon(true);
			user.start();
			Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		}

		static Component find(String simpleName) {
			for (Window w : Window.getWindows()) {
				Component c = findName(w, simpleName);
				if (c != null && c.isShowing()) {
					return c;
				}
			}
			throw new IllegalStateException(simpleName + " not shown");
		}

		static Component findName(Component c, String simpleName) {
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

		static void click(Robot r, Component c) {
			Point p = c.getLocationOnScreen();
			r.mouseMove(p.x + Math.min(10, c.getWidth() / 2), p.y + c.getHeight() / 2);
			r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		}

		static void key(Robot r, int code) {
			r.keyPress(code);
			r.keyRelease(code);
		}
	}

	/**
	 * Starts AWTALL; a second thread plays the user once the window is shown: it prints SHOWN when
	 * the list box, grid, tab, tree view, scroll bar (drawn without a click) and the menu bar (File
	 * with two items, Exit) show (else MISSING and what is not there), picks Beta in the list box
	 * (a click on its first item, then Down), the disabled File > Open and File > Close; then the
	 * grid's second data row and Open, enabled again; then, with the menu bar locked, Open, and
	 * Tab from the first entry field into the second (showing 0), types 12 and pushes OK; then,
	 * unlocked, prints the items left in File (FILE=[...]) and chooses the Exit command.
	 * A menu item is chosen as its peer does it, by posting its action event when it is enabled.
	 * Each step waits for the menu or field state it needs. Anything missing ends the program
	 * with status 1.
	 */
	public static class Controls {
		public static void main(String[] args) throws Exception {
			final ByteArrayOutputStream shown = new ByteArrayOutputStream();
			final java.io.PrintStream stdout = System.out;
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
						// Up to 30 seconds for the scroll bar, then a second more for the rest of
						// the window.
						for (int i = 0; i < 300 && !showing("PicobolScrollBar"); i++) {
							r.delay(100);
						}
						r.delay(1000);
						// The grid's window is the Frame that carries the AWT MenuBar.
						Frame f = (Frame) SwingUtilities.getWindowAncestor(User.find("PicobolGrid"));
						MenuBar mb = f.getMenuBar();
						String missing = "";
						for (String n : new String[] { "PicobolMyListBox", "PicobolGrid", "PicobolTab",
								"PicobolTreeView", "PicobolScrollBar" }) {
							missing += showing(n) ? "" : " " + n;
						}
						// The bar must hold File with two items and Exit.
						if (mb == null || mb.getMenuCount() != 2 || mb.getMenu(0).getItemCount() != 2
								|| !mb.getMenu(1).getLabel().equals("Exit")) {
							missing += " MenuBar";
						}
						final Component bar = User.find("PicobolScrollBar");
						if (!until(() -> drawn(r, bar))) {
							missing += " ScrollBarDrawing";
						}
						System.out.println(missing.isEmpty() ? "SHOWN" : "MISSING" + missing);
						if (!missing.isEmpty()) {
							// Status 1 fails the exit-status check in run.
							System.exit(1);
						}
						Component list = User.findName(User.find("PicobolMyListBox"), "PicobolList");
						Point p = list.getLocationOnScreen();
						// 10 px in and 8 px down lands on the list's first item; Down then moves
						// to Beta.
						r.mouseMove(p.x + 10, p.y + 8);
						r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
						r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
						User.key(r, KeyEvent.VK_DOWN);
						r.delay(800);
						final PicobolMenu file = (PicobolMenu) mb.getMenu(0);
						final MenuItem open = file.getItem(0);
						// choose does nothing for a disabled item, so these two choices must post
						// no event.
						until(() -> !open.isEnabled());
						choose(open);
						choose(file.getItem(1));
						while (!shown.toString().contains("LIST=")) {
							r.delay(100);
						}
						r.delay(500);
						Component grid = User.find("PicobolGrid");
						p = grid.getLocationOnScreen();
						// 2.5 font heights down: with a height of 16, y+40 is the middle of the
						// third row, the second data row under the heading.
						r.mouseMove(p.x + 10, p.y + grid.getFontMetrics(grid.getFont()).getHeight() * 5 / 2);
						r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
						r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
						r.delay(800);
						until(() -> open.isEnabled());
						choose(open);
						// The menu bar is locked now; choosing Open is expected to have no effect.
						until(() -> shown.toString().contains("RECORD=") && file.getBlock());
						choose(open);
						List<TextField> fields = new ArrayList<TextField>();
						for (Component c : grid.getParent().getComponents()) {
							if (c instanceof TextField) {
								fields.add((TextField) c);
							}
						}
						// Sorted top to bottom, so first is the upper field.
						fields.sort(Comparator.comparingInt(Component::getY));
						final TextField first = fields.get(0), second = fields.get(1);
						User.click(r, first);
						until(() -> first.isFocusOwner());
						User.key(r, KeyEvent.VK_TAB);
						// Tab selects the second field's "0", so the typed 12 replaces it.
						until(() -> second.isFocusOwner() && "0".equals(second.getSelectedText()));
						User.key(r, KeyEvent.VK_1);
						User.key(r, KeyEvent.VK_2);
						until(() -> second.getText().equals("12"));
						User.click(r, User.find("PicobolButton"));
						until(() -> shown.toString().contains("NUM=") && !file.getBlock()
								&& file.getItemCount() == 1);
						String items = "";
						for (int i = 0; i < file.getItemCount(); i++) {
							items += (i > 0 ? "," : "") + file.getItem(i).getLabel();
						}
						System.out.println("FILE=[" + items + "]");
						choose(mb.getMenu(1).getItem(0));
					} catch (Exception e) {
						e.printStackTrace();
						System.exit(1);
					}
				}
			};
			user.setDaemon(true);
			user.start();
			Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		}

		static boolean showing(String simpleName) {
			try {
				return User.find(simpleName) != null;
			} catch (IllegalStateException e) {
				return false;
			}
		}

		static void choose(MenuItem item) {
			if (item.isEnabled()) {
				// Posted to the system event queue as the peer does, so the item's listeners run
				// on the event thread.
				Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
						new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
			}
		}

		/**
		 * Waits up to 10 seconds for the condition; returns it.
		 */
		static boolean until(BooleanSupplier condition) throws InterruptedException {
			// 100 tries 100 ms apart, about 10 seconds; the last check after the loop decides.
			for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
				Thread.sleep(100);
			}
			return condition.getAsBoolean();
		}

		/**
		 * A component not drawn shows its background only; a scroll bar drawn has arrows and a
		 * thumb in other colours.
		 */
		static boolean drawn(Robot r, Component c) {
			BufferedImage img = r.createScreenCapture(
					new Rectangle(c.getLocationOnScreen(), c.getSize()));
			Set<Integer> colours = new HashSet<Integer>();
			for (int x = 0; x < img.getWidth(); x++) {
				for (int y = 0; y < img.getHeight(); y++) {
					colours.add(img.getRGB(x, y));
				}
			}
			// One or two colours are taken as background and edge only; more means arrows and
			// thumb are drawn.
			return colours.size() > 2;
		}
	}
}
