package com.veltera.gui.client.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import com.veltera.compiler.Errors;
import com.veltera.compiler.OptionList;
import com.veltera.compiler.Pcc;
import com.veltera.compiler.phases.PhasesFactory;
import com.veltera.gui.Events;
import com.veltera.gui.RemoteRecordAccept;

/**
 * The rules the Swing screens rest on: the event couple that carries a user action to the
 * program, the title text of labels and buttons, the edit text of a combo box and the veto of a
 * date entry; and, in compiled programs shown by the Swing client, the rows of a grid sorted
 * from a column heading, Enter in the edit text of a combo box or a date entry, the pop-up
 * menu of a control and the selection of a list box an item is inserted above.
 */
public class SwingRulesTest {

	/** A receiver that records the answers it is given. */
	static class Receiver implements BaseRemoteObject {
		boolean initialized = true;
		List<String> answers = new ArrayList<String>();

		public boolean isInitialized() {
			return initialized;
		}

		public void handleResponse(int id, RemoteRecordAccept rra) {
			answers.add(id + ":" + rra.getEventType());
		}

		public void handleResponse(int id, RemoteRecordAccept rra, boolean blocking) {
			answers.add(id + ":" + rra.getEventType() + ":hot");
		}

		public Events getEvents() {
			return null;
		}
	}

	@Test
	public void eventCoupleAnswersLocallyAndStopsTheEventThreadOnlyAtTheEnd() {
		Receiver r = new Receiver();
		RemoteRecordAccept rra = new RemoteRecordAccept(7, 16397, 0);
		// an excluded event is answered with 0 without going to the server
		assertTrue(new CobolEventCouple(r, rra).handleResponse());
		assertEquals("[0:16397]", r.answers.toString());
		// a sender not yet built is skipped, but the event thread goes on
		r.initialized = false;
		assertTrue(new CobolEventCouple(r, rra).sendToServer());
		assertTrue(new CobolEventCouple(r, rra).handleResponse());
		assertEquals(1, r.answers.size());
		// only the end marker stops it
		assertFalse(CobolEventCouple.getLastEvent().sendToServer());
		assertFalse(CobolEventCouple.getLastEvent().handleResponse());
	}

	@Test
	public void titlesAreEscapedHtmlWithMnemonicAndAlignment() {
		assertEquals("<html><body>a &amp; &lt;b&gt;</body></html>",
				RemoteBaseGUIControl.buildTitle("a & <b>"));
		assertEquals("<html><body>S<u>a</u>ve</body></html>",
				RemoteBaseGUIControl.buildTitle("Save", 1, false));
		assertEquals("<html><body><div align=center>a &nbsp;b<br>c</div></body></html>",
				RemoteBaseGUIControl.buildTitle("a  b\nc", -1, true));
		assertEquals("<html><body><div align=right><u>ab</u></div></body></html>",
				RemoteBaseGUIControl.buildTitle("ab", -1, false, true, true));
		// text already in HTML is left as it is
		assertEquals("<html>x</html>", RemoteBaseGUIControl.buildTitle("<html>x</html>", 0, true));
	}

	@Test
	public void comboBoxEditTextKeepsMaxTextAndCaseAndItemsKeepTheirText() throws Exception {
		ComboBox cb = new ComboBox();
		cb.setEditable(true);
		cb.setMaxText(5);
		cb.setUpper(true);
		JTextComponent tc = (JTextComponent) cb.getEditor().getEditorComponent();
		tc.getDocument().insertString(0, "abcdefg", null);
		assertEquals("ABCDE", cb.getText());
		tc.getDocument().insertString(5, "z", null);
		assertEquals("ABCDE", cb.getText());

		ComboBox list = new ComboBox();
		list.addItem("one");
		list.addItem("two");
		list.select(1);
		list.modifyItemAt(1, new ImageIcon(new java.awt.image.BufferedImage(4, 4, 2)));
		list.modifyItemAt(1, "TWO");
		assertEquals("TWO", list.getText());
		assertEquals(1, list.getSelectedIndex());
		assertTrue(((ComboBox.Item) list.getItemAt(1)).icon != null);
		assertEquals(0, list.itemToIndex("one"));
		assertEquals(-1, list.itemToIndex("three"));
	}

	@Test
	public void dateEntryChangeVetoedByTheListenerGoesBack() {
		final List<Date> asked = new ArrayList<Date>();
		final boolean[] veto = { false };
		PicobolDateEntry de = new PicobolDateEntry();
		de.addDateEntryListener(new DateEntryListener() {
			public void stateWillChange(DateEntryEvent e) throws DateEntryVetoException {
				asked.add(e.getDate());
				if (veto[0]) {
					throw new DateEntryVetoException();
				}
			}

			public void popupWillBecameVisible(DateEntryEvent e) {
			}
		});
		Date d1 = new GregorianCalendar(2024, Calendar.MARCH, 1).getTime();
		Date d2 = new GregorianCalendar(2024, Calendar.MARCH, 2).getTime();
		// a date set by the program does not ask the listener
		de.setDate(d1);
		assertEquals(0, asked.size());
		de.dateEntry.setDate(d2);
		assertEquals(d2, de.getDate());
		veto[0] = true;
		de.dateEntry.setDate(null);
		assertEquals(d2, de.getDate());
		assertEquals(2, asked.size());
		assertNull(asked.get(1));
		// a self-acting date entry does not ask
		de.setSelfAct(true);
		de.dateEntry.setDate(d1);
		assertEquals(d1, de.getDate());
		assertEquals(2, asked.size());
	}

	/**
	 * Compiles the program and runs it with the user played by the given class (given the extra
	 * arguments); its output.
	 */
	private static String runProgram(String name, Class user, String... more) throws Exception {
		assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
		File out = Files.createTempDirectory(name).toFile();
		OptionList ol = new OptionList(new String[0]);
		Pcc.run("src/test/resources/gui/" + name + ".cbl", out.getPath() + File.separator, ol,
				PhasesFactory.create(ol), new Errors(), null, true);
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		List<String> cmd = new ArrayList<String>(Arrays.asList(java,
				"-Dveltera.exception.message=2", "-cp",
				System.getProperty("java.class.path") + File.pathSeparator + out.getPath(),
				user.getName(), name));
		cmd.addAll(Arrays.asList(more));
		Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		p.getInputStream().transferTo(bos);
		assertEquals(0, p.waitFor());
		return bos.toString().trim();
	}

	/**
	 * Keys pressed in the edit text of a combo box or in the text field of a date entry reach
	 * their control, so Enter ends the ACCEPT.
	 */
	@Test
	public void enterInTheEditTextOfCompiledComboBoxAndDateEntryEndsTheAccept() throws Exception {
		String shown = runProgram("COMBOENT", TypeIn.class, PicobolChoice.class.getName(), "X", "Y");
		assertTrue(shown, shown.matches("CD=\\[xy {8}\\] KEY=0*13"));
		shown = runProgram("DATEENT", TypeIn.class, "javax.swing.JFormattedTextField");
		assertTrue(shown, shown.matches("DT=20240115 KEY=0*13"));
	}

	/** The pop-up menu the program gives a control opens on it; the item chosen is the key. */
	@Test
	public void popUpMenuOfACompiledEntryFieldGivesTheChosenItem() throws Exception {
		String shown = runProgram("POPMENU", TypeIn.class, PicobolEntryField.class.getName(), "BUTTON3",
				"DOWN");
		assertTrue(shown, shown.matches("KEY=0*101"));
	}

	/** An item inserted above the selected row of a list box leaves the same item selected. */
	@Test
	public void itemInsertedAboveTheSelectionOfACompiledListBoxKeepsThatItemSelected() throws Exception {
		assertEquals("SELECTED=Beta", runProgram("LISTINS", com.veltera.invoke.Isrun.class));
	}

	/**
	 * Starts the compiled program (args[0]); a second thread clicks the first component of class
	 * args[1] (with the right button when args[2] is BUTTON3) and types the keys args[2..]
	 * (KeyEvent.VK_ names) and Enter.
	 */
	public static class TypeIn {
		public static void main(final String[] args) throws Exception {
			Thread user = new Thread() {
				public void run() {
					try {
						Robot r = new Robot();
						r.setAutoDelay(40);
						java.awt.Component c = null;
						for (int i = 0; c == null || !c.isShowing(); i++) {
							r.delay(100);
							for (java.awt.Window w : java.awt.Window.getWindows()) {
								java.awt.Component f = find(w, Class.forName(args[1]));
								c = f != null ? f : c;
							}
							if (i == 300) {
								throw new IllegalStateException("no " + args[1]);
							}
						}
						r.waitForIdle();
						r.delay(500);
						Point pt = c.getLocationOnScreen();
						r.mouseMove(pt.x + 10, pt.y + c.getHeight() / 2);
						r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
						r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
						int first = 2;
						if (args.length > 2 && args[2].equals("BUTTON3")) {
							r.mousePress(InputEvent.BUTTON3_DOWN_MASK);
							r.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
							r.delay(500);
							first = 3;
						}
						for (int i = first; i <= args.length; i++) {
							int k = i < args.length ? java.awt.event.KeyEvent.class.getField("VK_" + args[i])
									.getInt(null) : java.awt.event.KeyEvent.VK_ENTER;
							r.keyPress(k);
							r.keyRelease(k);
						}
						r.delay(5000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					System.exit(1);
				}
			};
			user.setDaemon(true);
			user.start();
			Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		}
	}

	static java.awt.Component find(java.awt.Component c, Class type) {
		if (type.isInstance(c)) {
			return c;
		}
		if (c instanceof java.awt.Container) {
			for (java.awt.Component x : ((java.awt.Container) c).getComponents()) {
				java.awt.Component f = find(x, type);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** A list box with its border, moved by the program, keeps the border around its content. */
	@Test
	public void compiledListBoxMovedKeepsItsBorder() throws Exception {
		assertEquals("BORDER KEPT", runProgram("LISTMOVE", MovedListBox.class));
	}

	/**
	 * Starts the compiled program (args[0]); a second thread waits for its list box to stand at
	 * its new place and prints whether its size is the content size with the border around it.
	 */
	public static class MovedListBox {
		public static void main(String[] args) throws Exception {
			Thread user = new Thread() {
				public void run() {
					try {
						Robot r = new Robot();
						PicobolListBox lb = null;
						for (int i = 0; lb == null || !lb.isShowing() || lb.getX() < 100; i++) {
							r.delay(100);
							for (java.awt.Window w : java.awt.Window.getWindows()) {
								PicobolListBox f = (PicobolListBox) find(w, PicobolListBox.class);
								lb = f != null ? f : lb;
							}
							if (i == 300) {
								throw new IllegalStateException("no list box moved");
							}
						}
						r.waitForIdle();
						java.awt.Insets in = lb.getInsets();
						Rectangle content = lb.getBounds();
						System.out.println(in.left > 0 && lb.getWidth() == content.width + in.left + in.right
								&& lb.getHeight() == content.height + in.top + in.bottom ? "BORDER KEPT"
								: "SIZE " + lb.getWidth() + "x" + lb.getHeight() + " CONTENT " + content.width
										+ "x" + content.height + " " + in);
					} catch (Exception e) {
						e.printStackTrace();
					}
					System.exit(0);
				}
			};
			user.setDaemon(true);
			user.start();
			Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		}
	}

	/**
	 * A push button with no BITMAP style, given a bitmap handle by the property's name, shows the
	 * bitmap.
	 */
	@Test
	public void compiledPushButtonGivenABitmapHandleShowsTheBitmap() throws Exception {
		assertEquals("ICON=true", runProgram("BMPBTN", ButtonIcon.class));
	}

	/**
	 * Starts the compiled program (args[0]); a second thread waits for its push button and prints
	 * whether it shows an icon.
	 */
	public static class ButtonIcon {
		public static void main(String[] args) throws Exception {
			Thread user = new Thread() {
				public void run() {
					try {
						Robot r = new Robot();
						PicobolButton b = null;
						for (int i = 0; b == null || !b.isShowing(); i++) {
							r.delay(100);
							for (java.awt.Window w : java.awt.Window.getWindows()) {
								PicobolButton f = (PicobolButton) find(w, PicobolButton.class);
								b = f != null ? f : b;
							}
							if (i == 300) {
								throw new IllegalStateException("no button");
							}
						}
						for (int i = 0; i < 20 && b.getIcon() == null; i++) {
							r.waitForIdle();
							r.delay(100);
						}
						System.out.println("ICON=" + (b.getIcon() != null));
					} catch (Exception e) {
						e.printStackTrace();
					}
					System.exit(0);
				}
			};
			user.setDaemon(true);
			user.start();
			Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		}
	}

	/**
	 * GridJTable and GridViewS hand the sorter model rows, so the sorted grid shows its rows in
	 * the heading's order (each row once).
	 */
	@Test
	public void compiledGridSortedByItsHeadingShowsTheRowsInOrder() throws Exception {
		assertEquals("ROWS=C,A,B SORTED=A,B,C", runProgram("SORTGRID", SortedGrid.class));
	}

	/**
	 * Starts the compiled program (args[0]); a second thread waits for its grid, clicks the first
	 * column heading and prints the first column before and after.
	 */
	public static class SortedGrid {
		public static void main(String[] args) throws Exception {
			Thread user = new Thread() {
				public void run() {
					try {
						Robot r = new Robot();
						r.setAutoDelay(40);
						GridJTable t = null;
						for (int i = 0; t == null || !t.isShowing() || t.getRowCount() < 3; i++) {
							r.delay(100);
							for (java.awt.Window w : java.awt.Window.getWindows()) {
								GridJTable f = (GridJTable) find(w, GridJTable.class);
								t = f != null ? f : t;
							}
							if (i == 300) {
								throw new IllegalStateException("no grid");
							}
						}
						r.waitForIdle();
						String before = column(t);
						Rectangle rc = t.getTableHeader().getHeaderRect(0);
						Point pt = t.getTableHeader().getLocationOnScreen();
						r.mouseMove(pt.x + rc.x + rc.width / 2, pt.y + rc.y + rc.height / 2);
						r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
						r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
						String after = before;
						for (int i = 0; i < 50 && after.equals(before); i++) {
							r.delay(100);
							r.waitForIdle();
							after = column(t);
						}
						System.out.println("ROWS=" + before + " SORTED=" + after);
					} catch (Exception e) {
						e.printStackTrace();
					}
					System.exit(0);
				}
			};
			user.setDaemon(true);
			user.start();
			Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		}

		/** The first column's texts, as the table shows them. */
		static String column(final GridJTable t) throws Exception {
			final StringBuilder sb = new StringBuilder();
			javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					for (int i = 0; i < t.getRowCount(); i++) {
						sb.append(i > 0 ? "," : "").append(((GridCell) t.getValueAt(i, 0)).getText().trim());
					}
				}
			});
			return sb.toString();
		}
	}
}
