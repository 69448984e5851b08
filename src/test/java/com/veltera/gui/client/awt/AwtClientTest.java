package com.veltera.gui.client.awt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.veltera.compiler.Errors;
import com.veltera.compiler.OptionList;
import com.veltera.compiler.Pcc;
import com.veltera.compiler.phases.PhasesFactory;

/**
 * The graphical window program AWTWIN, compiled with the classic compiler and run with
 * veltera.guifactory.class naming the AWT client, in its own JVM; a robot types in its entry
 * field (found as the AWT client's PicobolMyTextField), presses Enter, clicks its push button and
 * then the OK button of the message box the program shows last.
 * Needs a display (Xvfb).
 */
public class AwtClientTest {

	@Test
	public void typedValueAndButtonPushReachTheProgram() throws Exception {
		assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
		File out = Files.createTempDirectory("awt").toFile();
		OptionList ol = new OptionList(new String[0]);
		Pcc.run("src/test/resources/awt/AWTWIN.cbl", out.getPath() + File.separator, ol,
				PhasesFactory.create(ol), new Errors(), null, true);
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		ProcessBuilder pb = new ProcessBuilder(java, "-Dveltera.exception.message=2",
				"-Dveltera.guifactory.class=" + GuiFactoryImpl.class.getName(), "-cp",
				System.getProperty("java.class.path") + File.pathSeparator + out.getPath(),
				User.class.getName(), "AWTWIN");
		pb.redirectError(ProcessBuilder.Redirect.INHERIT);
		Process p = pb.start();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		p.getInputStream().transferTo(bos);
		assertEquals(0, p.waitFor());
		// the key status is a PIC 9(4) item: its leading zeros are left to the runtime's DISPLAY
		String shown = bos.toString().trim().replace("\r", "");
		assertTrue(shown, shown.matches("NAME=\\[abc {7}\\] KEY=0*13\nPUSH KEY=0*100\nBOX CLOSED"));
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
						r.delay(2000);
						click(r, find("PicobolMyTextField"));
						key(r, KeyEvent.VK_A);
						key(r, KeyEvent.VK_B);
						key(r, KeyEvent.VK_C);
						key(r, KeyEvent.VK_ENTER);
						r.delay(800);
						click(r, find("PicobolButton"));
						r.delay(1500);
						for (Window w : Window.getWindows()) {
							if (w instanceof Dialog && w.isShowing()) {
								click(r, findName(w, "Button"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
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
}
