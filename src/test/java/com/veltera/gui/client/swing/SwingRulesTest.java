package com.veltera.gui.client.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import com.veltera.gui.Events;
import com.veltera.gui.RemoteRecordAccept;

/**
 * The rules the Swing screens rest on: the event couple that carries a user action to the
 * program, the title text of labels and buttons, the edit text of a combo box and the veto of a
 * date entry.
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
}
