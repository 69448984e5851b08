/*
 * A Swing entry field that wraps one of three inner text components and forwards most JComponent
 * calls to it. The three are a single-line field built on JPasswordField (optionally the editor of
 * a number spinner), a word-wrapping multi-line area in a scroll pane, or a formatted field driven
 * by a mask, number or date formatter. Each instance installs a MyDocument that filters,
 * case-converts and limits inserted text through the component's check method. Its document
 * listener turns edits into PicobolTextListener callbacks, gated by the fireEvents flag and the
 * component's active-accept state. Each inner component routes AWT events through intProcessEvent,
 * which records the last pressed key that removeUpdate consults. Undo history lives in one static
 * UndoManager, attached the first time an editable field is shown.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.IsguiWorker;
import com.veltera.gui.PicobolTextEvent;
import com.veltera.gui.PicobolTextListener;
import com.veltera.gui.client.CsProperty;
import com.veltera.gui.client.PicobolWidget;
import com.veltera.rts.Factory;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.im.InputMethodRequests;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.JTextComponent;
import javax.swing.text.MaskFormatter;
import javax.swing.text.NumberFormatter;
import javax.swing.text.PlainDocument;
import javax.swing.text.Utilities;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * <p>This class representing an entry field
 *
 *
 */
public class EntryField extends JComponent {

	private static final long serialVersionUID = 1L;

	public final String rcsid = "$Id: EntryField.java,v 1.38 2009/04/03 12:03:16 devuser Exp $";

	/**
	 * Values of formatType; setFormatType treats anything other than NUMBER_FORMAT_TYPE and
	 * DATE_FORMAT_TYPE as a mask, and the non-formatted constructors pass -1.
	 */
	public static final int MASK_FORMAT_TYPE = 0;
	public static final int NUMBER_FORMAT_TYPE = 1;
	public static final int DATE_FORMAT_TYPE = 2;
	/**
	 * One undo history shared by every EntryField in the JVM, so the static undo() and redo() act
	 * on the latest edits of whichever fields setVisible hooked up.
	 */
	private static final UndoManager undoManager = new UndoManager();

	/**
	 * Platform line separator, defaulting to "\n"; MyDocument.insertString compares against it to
	 * shift insert offsets in multi-line fields.
	 */
	private String eol = System.getProperty("line.separator", "\n");
	/**
	 * Background saved by setReadOnly(true) on a multi-line field; while still null,
	 * setReadOnly(false) restores nothing.
	 */
	private Color savebackg = null;

	private static final UndoableEditListener undoEditListener = new UndoableEditListener() {
		public void undoableEditHappened(UndoableEditEvent e) {
			undoManager.addEdit(e.getEdit());
		}
	};

	/**
	 * Added by setVisible together with undoEditListener: Ctrl+Z undoes and Ctrl+Y redoes on the
	 * shared manager.
	 */
	private final KeyListener undoKeyListener = new KeyAdapter() {
		public void keyPressed(KeyEvent ke) {
			if (ke.getKeyCode() == KeyEvent.VK_Z && ke.isControlDown())
				undo();
			if (ke.getKeyCode() == KeyEvent.VK_Y && ke.isControlDown())
				redo();
		}
	};

	private int formatType = MASK_FORMAT_TYPE;
	/**
	 * When false, the document listener sends no text events; MyDocument.setAllText clears it and
	 * it stays cleared until the next remove or insertString.
	 */
	private boolean fireEvents = true;
	/**
	 * Kept mutually exclusive with lower by the setters when set to true; MyDocument converts
	 * inserted text to the chosen case.
	 */
	private boolean upper;
	private boolean lower;
	private boolean numeric;
	private boolean useTab;
	private boolean useReturn;
	private boolean auto;
	private boolean autoSpin;
	/**
	 * When true, text, caret and selection colors all match the background, so typed text is
	 * invisible.
	 */
	private boolean noEcho;
	/**
	 * Character limit used by the check methods and the auto-termination test; 0 or less means no
	 * limit. maxLines limits wrapped rows of the multi-line variant in the same way.
	 */
	private int maxText;
	private int maxLines;
	private Vector listeners = new Vector();

	protected JTextComponent textComponent;
	private JScrollPane textScrollPane;
	private JSpinner spinner;
	/**
	 * Key code of the latest KEY_PRESSED, recorded by intProcessEvent, passed to the remote
	 * keyboard mapping and read by removeUpdate.
	 */
	private int lastKeyCode;
	private boolean multiline;
	private final Border defaultBorder;

	// aggiunte per lo spinner
	private double value;
	/**
	 * minVal and maxVal only gate the spinner's increment and decrement events, not its model;
	 * value mirrors the numeric text and increment records the direction of the last spinner step.
	 */
	private double minVal;
	private double maxVal;
	private boolean increment;

	private SpinnerNumberModel spinnerModel;
	/**
	 * Row {start, end} pairs rebuilt by the multi-line getLineCount(true); setBounds and
	 * MyDocument.setAllText read them right after that call.
	 */
	private int[][] lineOffsets;
	private boolean undoListenerInstalled;
	private MyDocument textDocument;
	private DefaultFormatter formatter;
	private GuiFactoryImpl gf;

	/**
	 * Accepts digits plus sign, decimal and grouping characters, space and slash; applied only to
	 * the first character of inserted text.
	 */
	private static boolean isDigit(char c) {
		return Character.isDigit(c) || c == '-' || c == '+' || c == '.'
				|| c == ',' || c == ' ' || c == '/';
	}

	/**
	 * Only a non-null formatString gives the formatted variant; with null a plain single-line
	 * field is built and fType and fillchar are unused.
	 */
	public EntryField(GuiFactoryImpl gf, int fType, String formatString,
			char fillchar) {
		this(gf, false, false, "", 0, 0, fType, formatString, fillchar);
	}

	/**
	 * Multiline chooses the text area; otherwise only cols is used, to size a single-line field.
	 */
	public EntryField(GuiFactoryImpl gf, boolean multiline, String text,
			int rows, int cols) {
		this(gf, multiline, false, text, rows, cols, -1, null, (char) 0);
	}

	/**
	 * With isSpinner true the single-line field becomes the editor of a numeric JSpinner.
	 */
	public EntryField(GuiFactoryImpl gf, boolean isSpinner) {
		this(gf, false, isSpinner, "", 0, 0, -1, null, (char) 0);
	}

	/**
	 * Builds the inner component, installs MyDocument and its listener, then takes defaultBorder
	 * from whichever component is outermost. GridLayout(0, 1) makes the single child fill this
	 * component.
	 */
	private EntryField(GuiFactoryImpl gf, boolean multiline, boolean isSpinner,
			String text, int rows, int cols, int fType, String formatString,
			char fillchar) {
		this.gf = gf;
		this.multiline = multiline;
		setLayout(new GridLayout(0, 1));
		if (multiline) {
			textComponent = new MultiLineEntryFieldComponent(text, rows, cols);
			// Scrollbars are NEVER and the pane and its bars take no focus, so focus goes straight
			// to the text area; addVerticalScrollBar can later switch the vertical policy.
			textScrollPane = new JScrollPane(textComponent,
					JScrollPane.VERTICAL_SCROLLBAR_NEVER,
					JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			textScrollPane.setFocusable(false);
			textScrollPane.getVerticalScrollBar().setFocusable(false);
			textScrollPane.getHorizontalScrollBar().setFocusable(false);
			add(textScrollPane);
		} else if (formatString == null) {
			textComponent = new MonoLineEntryFieldComponent(cols);
			if (isSpinner) {
				// Unbounded model starting at 0 with step 1; the bounds live in minVal and maxVal
				// instead.
				spinnerModel = new SpinnerNumberModel(new Double("0"), null,
						null, new Double("1"));
				spinner = new JSpinner(spinnerModel) {

					private static final long serialVersionUID = 1L;

					private Double lastVal = new Double("0");

					// Turns model changes into text-listener events. A model value differing from
					// the text value is compared with the previous model value: upward fires
					// valueIncrementing and sets increment, downward fires valueDecrementing and
					// clears it, unless bounds are set and value already sits at that bound. E.g.
					// value 5, arrow up gives 6 → valueIncrementing; with maxVal 5 nothing fires.
					// When the document listener pushes the text value, val equals value and
					// nothing fires.
					protected void fireStateChanged() {
						Double val = (Double) spinner.getValue();
						if (autoSpin) {
							val = new Double((double) Math.round(val
									.doubleValue()));
						}
						if (val.doubleValue() != value) {
							int compareResult = val.compareTo(lastVal);
							if (compareResult != 0) {
								if (compareResult > 0
										&& !(areMaxMinValueSet() && value >= maxVal)) {
									if (listeners.size() > 0) {
										for (int i = 0; i < listeners.size(); i++) {
											PicobolTextListener listener = (PicobolTextListener) listeners
													.elementAt(i);
											listener
													.valueIncrementing(new PicobolTextEvent(
															textComponent,
															2200));
										}
									}
									increment = true;
								} else if (compareResult < 0
										&& !(areMaxMinValueSet() && value <= minVal)) {
									if (listeners.size() > 0) {
										for (int i = 0; i < listeners.size(); i++) {
											PicobolTextListener listener = (PicobolTextListener) listeners
													.elementAt(i);
											listener
													.valueDecrementing(new PicobolTextEvent(
															textComponent,
															2201));
										}
									}
									increment = false;
								}
							}
						}
						// Kept even when no event fires, so the next comparison uses the latest
						// model value.
						lastVal = val;
					}
				};

				// The text component is the editor itself; the spinner takes no focus and loses
				// its UI key actions. numeric is forced on, and setNumeric cannot turn it off.
				spinner.setFocusable(false);
				spinner.setEditor(textComponent);
				SwingUtilities.replaceUIActionMap(spinner, null);
				add(spinner);
				numeric = true;
			} else
				add(textComponent);
		} else {
			textComponent = new FormattedEntryFieldComponent();
			((FormattedEntryFieldComponent) textComponent)
					.setFocusLostBehavior(JFormattedTextField.COMMIT);
			add(textComponent);
			// Order matters: setFormatType creates the formatter that setFormatString and
			// setFillChar configure, and both do nothing while it is null.
			setFormatType(fType);
			setFormatString(formatString);
			setFillChar(fillchar);
		}
		// Every variant gets a MyDocument, so all insertions pass its filtering; the reference is
		// kept for setAllText.
		textComponent.setDocument(textDocument = new MyDocument());
		if (!multiline && formatString == null)
			((MonoLineEntryFieldComponent) textComponent).setEchoChar((char) 0);
		textComponent.getDocument().addDocumentListener(
				new DocumentListener() {
					// cp is the caret position sent with textChanged, which is skipped only for
					// removals in a mask field. inputTerminated fires when text reaches maxText
					// with auto on, for unformatted or number fields; mask fields do this in
					// replaceSelection. The spinner sync below runs even when events are
					// suppressed.
					private void handleEvent(DocumentEvent e, int cp,
							boolean isinsert) {
						String txt = getText();
						if (fireEvents
								&& ((PicobolWidget) textComponent)
										.getActiveAccept()
								&& listeners.size() > 0) {
							if (formatter == null
									|| !(formatter instanceof MaskFormatter)
									|| isinsert) {
								for (int i = 0; i < listeners.size(); i++) {
									PicobolTextListener listener = (PicobolTextListener) listeners
											.elementAt(i);
									listener.textChanged(new PicobolTextEvent(
											textComponent,
											2199, cp));
								}
							}
							if ((formatter == null || formatter instanceof NumberFormatter)
									&& maxText > 0
									&& txt.length() >= maxText
									&& auto) {
								for (int i = 0; i < listeners.size(); i++) {
									PicobolTextListener listener = (PicobolTextListener) listeners
											.elementAt(i);
									listener
											.inputTerminated(new PicobolTextEvent(
													textComponent,
													2202));
								}
							}
						}
						// aggiunte per lo spinner
						if (spinner != null) {
							// A comma decimal is read as a dot, e.g. "2,5" → 2.5, rounded to 3
							// with autoSpin. value is set before spinner.setValue, so
							// fireStateChanged sees no change. Unparsable text leaves value and
							// spinner unchanged.
							try {
								Double i = new Double(txt.replace(',', '.'));
								if (autoSpin) {
									i = new Double((double) Math.round(i
											.doubleValue()));
								}
								value = i.doubleValue();
								spinner.setValue(i);
							} catch (NumberFormatException nfe) {
								; // do nothing...
							}
						}
					}

					public void changedUpdate(DocumentEvent e) {
					}

					public void insertUpdate(DocumentEvent e) {
						// Reports the end of the inserted text: 2 characters at offset 4 give 6.
						handleEvent(e, e.getOffset() + e.getLength(), true);
					}

					public void removeUpdate(DocumentEvent e) {
						// Removals are reported for Backspace or Delete, or when nothing is
						// selected; other removals while a selection exists stay silent. Position
						// is offset - length + 1, clamped at 0: 3 characters at offset 5 give 3.
						if (lastKeyCode == KeyEvent.VK_BACK_SPACE
								|| lastKeyCode == KeyEvent.VK_DELETE
								|| !hasSelection()) {
							handleEvent(e, Math.max(0, e.getOffset()
									- e.getLength() + 1), false);
						}
					}
				});
		// Clears this container's own border; setBorder routes later borders to the inner
		// component.
		super.setBorder(null);
		if (spinner != null)
			defaultBorder = spinner.getBorder();
		else if (textScrollPane != null)
			defaultBorder = textScrollPane.getBorder();
		else
			defaultBorder = textComponent.getBorder();
	}

	/**
	 * Border of the outermost inner component as built, before any setBorder call.
	 */
	public Border getDefaultBorder() {
		return defaultBorder;
	}

	/**
	 * Duplicates are ignored, so each listener gets an event once, in registration order.
	 */
	public void addTextListener(PicobolTextListener l) {
		if (!listeners.contains(l))
			listeners.addElement(l);
	}

	public void removeTextListener(PicobolTextListener l) {
		listeners.removeElement(l);
	}

	/**
	 * Both bounds 0 counts as no range, so a range of exactly [0, 0] cannot be expressed.
	 */
	private boolean areMaxMinValueSet() {
		return (this.maxVal != 0 || this.minVal != 0);
	}

	/**
	 * Setting true also clears lower; setting false leaves lower untouched. setLower mirrors this.
	 */
	public void setUpper(boolean b) {
		if (upper = b)
			lower = !b;
	}

	public void setLower(boolean b) {
		if (lower = b)
			upper = !b;
	}

	/**
	 * Ignored for spinner fields, which stay numeric.
	 */
	public void setNumeric(boolean b) {
		if (spinner==null)
			numeric = b;
	}

	public void setUseTab(boolean b) {
		useTab = b;
	}

	/**
	 * Modifica degli attributi
	 */
	public void setReadOnly(boolean b) {
		// The editable flag goes through an IsguiWorker, while the background change below runs on
		// the calling thread; only the multi-line variant gets the inactive background.
		final boolean bint = b;
		new IsguiWorker(true) {
			public void launch() {
				textComponent.setEditable(!bint);
			}
		}.start();
		if (textComponent instanceof MultiLineEntryFieldComponent) {
			if (bint) {
				savebackg = textComponent.getBackground();
				textComponent.setBackground(UIManager
						.getColor("TextField.inactiveBackground"));
			} else {
				if (savebackg != null) {
					textComponent.setBackground(savebackg);
				}
			}
		}
	}

	/**
	 * For a mask field, also recomputes the last editable mask position within the first mt
	 * characters, which drives auto-termination.
	 */
	public void setMaxText(int mt) {
		maxText = mt;
		if (formatter != null && formatter instanceof MaskFormatter)
			((FormattedEntryFieldComponent) textComponent).setMaxText();
	}

	public int getMaxText() {
		return maxText;
	}

	public void setMaxLines(int l) {
		maxLines = l;
	}

	public void setAuto(boolean b) {
		auto = b;
	}

	/**
	 * aggiunta per lo spinner
	 */
	public void setAutoSpin(boolean b) {
		autoSpin = b;
	}

	public boolean isUpper() {
		return upper;
	}

	public boolean isLower() {
		return lower;
	}

	public void setUseReturn(boolean ur) {
		useReturn = ur;
	}

	public boolean useReturn() {
		return useReturn;
	}

	public boolean useTab() {
		return useTab;
	}

	/*
	 * controlla la presenza di una selezione
	 */
	public boolean hasSelection() {
		return textComponent.getSelectionStart() != textComponent
				.getSelectionEnd();
	}

	public void setToolTipText(String tt) {
		textComponent.setToolTipText(tt);
	}

	public void setSize(int w, int h) {
		super.setSize(w, h);
		revalidate();
	}

	/**
	 * Only the plain single-line variant has an echo char; multi-line and formatted fields ignore
	 * this.
	 */
	public void setSecure(boolean b) {
		if (!multiline && formatter == null) {
			MonoLineEntryFieldComponent tf = (MonoLineEntryFieldComponent) textComponent;
			if (b)
				tf.setEchoChar('*');
			else
				tf.setEchoChar((char) 0);
		}
	}

	/**
	 * Turning it off only clears the flag; colors stay until setForeground or setBackground runs
	 * again.
	 */
	public void setNoEcho(boolean b) {
		noEcho = b;
		if (noEcho) {
			Color bg = textComponent.getBackground();
			textComponent.setForeground(bg);
			textComponent.setCaretColor(bg);
			textComponent.setSelectedTextColor(bg);
			textComponent.setSelectionColor(bg);
			textComponent.setDragEnabled(false);
		}
	}

	/**
	 * Asks the system clipboard, with EntryField's Class object as requestor (loaded once via
	 * classForName and cached), whether it holds plain text.
	 */
	public static boolean canPaste() {
		return Toolkit.getDefaultToolkit().getSystemClipboard().getContents(
				entryFieldClass == null ? (entryFieldClass = classForName("com.veltera.gui.client.swing.EntryField"))
						: entryFieldClass)
				.isDataFlavorSupported(DataFlavor.stringFlavor);
	}

	/**
	 * No-op on a non-editable field. Inserts through the document, so MyDocument's checks, case
	 * and limits apply; a selection is replaced instead. Failures, such as non-text content, are
	 * printed and the field stays unchanged.
	 */
	private void intPaste() {
		if(!textComponent.isEditable()) return;
		Clipboard clipboard = getToolkit().getSystemClipboard();
		Transferable clipData = clipboard.getContents(this);
		try {
			String clipString = (String) clipData
					.getTransferData(DataFlavor.stringFlavor);
			if (hasSelection()) {
				textComponent.replaceSelection(clipString);
			} else {
				textComponent.getDocument().insertString(
						textComponent.getCaretPosition(), clipString, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Multi-line and plain fields return raw text. A formatted field first tries to commit; on a
	 * parse error the previous value is kept, and its toString is returned, or "" when there is
	 * none.
	 */
	public String getText() {
		if (multiline) {
			return ((MultiLineEntryFieldComponent) textComponent).getText();
		}
		if (formatter == null) {
			return ((MonoLineEntryFieldComponent) textComponent).GetText();
		}
		try {
			((FormattedEntryFieldComponent) textComponent).commitEdit();
		} catch (ParseException ex) {
		}
		Object v = ((FormattedEntryFieldComponent) textComponent).getValue();
		if(v != null)
			return v.toString();
		return "";
	}

	/**
	 * Unformatted fields are always valid; for a formatted field a successful check also commits
	 * the value.
	 */
	public boolean isEditValid() {
		if (formatter == null) {
			return true;
		}
		try {
			((FormattedEntryFieldComponent) textComponent).commitEdit();
		} catch (ParseException ex) {
			return false;
		}
		return true;
	}

	public int getCaretPosition() {
		return textComponent.getCaretPosition();
	}

	public String getSelectedText() {
		String Return = textComponent.getSelectedText();
		return (Return != null) ? Return : "";
	}

	public int getSelectionStart() {
		return textComponent.getSelectionStart();
	}

	public int getSelectionEnd() {
		return textComponent.getSelectionEnd();
	}

	public void selectAll() {
		textComponent.selectAll();
	}

	/**
	 * Unformatted text goes through the document and its filters; formatted text becomes the
	 * value, which the formatter renders.
	 */
	public void setText(String t) {
		if (formatter == null)
			textComponent.setText(t);
		else
			((FormattedEntryFieldComponent) textComponent).setValue(t);
	}

	/**
	 * Unformatted text skips check and only gets case conversion and the maxLines cut. Formatted
	 * text is cleaned first: numbers and dates are test-parsed, masks test-formatted, and each
	 * ParseException removes the one character at its error offset before retrying, e.g. offset 2
	 * turns "ab#cd" into "abcd". An offset at or past the end stops the loop with t as it is.
	 */
	public void setAllText(String t) {
		if (formatter == null)
			textDocument.setAllText(t, true);
		else {
			boolean ok = false;
			while (!ok) {
				try {
					switch (formatType) {
					case NUMBER_FORMAT_TYPE:
					case DATE_FORMAT_TYPE:
						formatter.stringToValue(t);
						break;
					default:
						formatter.valueToString(t);
						break;
					}
					ok = true;
				} catch (ParseException ex) {
					int offs = ex.getErrorOffset();
					if (offs < t.length()) {
						t = t.substring(0, offs) + t.substring(offs + 1);
					} else
						ok = true;
				}
			}
			((FormattedEntryFieldComponent) textComponent).setValue(t);
		}
	}

	public void copy() {
		textComponent.copy();
	}

	public void cut() {
		if(textComponent.isEditable())
			textComponent.cut();
	}

	public void paste() {
		intPaste();
	}

	public void select(int begin, int length) {
		textComponent.select(begin, length);
	}

	public void replaceSelection(String newText) {
		textComponent.replaceSelection(newText);
	}

	public void setCaretPosition(int p) {
		textComponent.setCaretPosition(p);
	}

	/**
	 * textComponent is null until the constructor assigns it, so earlier calls act on this
	 * container. With noEcho on, foreground, caret and selection colors follow the new background
	 * to keep text hidden.
	 */
	public void setBackground(Color bg) {
		if (textComponent == null)
			super.setBackground(bg);
		else {
			if (textScrollPane != null)
				textScrollPane.setBackground(bg);
			textComponent.setBackground(bg);
			if (noEcho) { // workarond per invisibilita' sfondo di selezione
				textComponent.setForeground(bg);
				textComponent.setCaretColor(bg);
				textComponent.setSelectedTextColor(bg);
				textComponent.setSelectionColor(bg);
				textComponent.setDragEnabled(false);
			}
		}
	}

	public Color getBackground() {
		if (textComponent == null)
			return super.getBackground();
		else
			return textComponent.getBackground();
	}

	/**
	 * Ignored while noEcho is on, so the text stays invisible.
	 */
	public void setForeground(Color fg) {
		if (textComponent == null)
			super.setForeground(fg);
		else if (!noEcho) { // workarond per invisibilita' sfondo di selezione
			textComponent.setForeground(fg);
			textComponent.setCaretColor(fg);
		}
	}

	public Color getForeground() {
		if (textComponent == null)
			return super.getForeground();
		else
			return textComponent.getForeground();
	}

	/**
	 * The text component always changes state, with scroll pane or spinner following when present;
	 * isEnabled reads only the text component.
	 */
	public void setEnabled(boolean e) {
		textComponent.setEnabled(e);
		if (textScrollPane != null)
			textScrollPane.setEnabled(e);
		if (spinner != null)
			spinner.setEnabled(e);
	}

	public boolean isEditable() {
		return textComponent.isEditable();
	}

	public boolean isEnabled() {
		return textComponent.isEnabled();
	}

	public void setFont(Font f) {
		if (textComponent == null)
			super.setFont(f);
		else
			textComponent.setFont(f);
	}

	public Font getFont() {
		if (textComponent == null)
			return super.getFont();
		else
			return textComponent.getFont();
	}

	/**
	 * Key, mouse and focus listeners go to the inner component, which is where those events
	 * arrive.
	 */
	public void addKeyListener(KeyListener l) {
		textComponent.addKeyListener(l);
	}

	public void removeKeyListener(KeyListener l) {
		textComponent.removeKeyListener(l);
	}

	public void addFocusListener(FocusListener l) {
		if (textComponent == null)
			super.addFocusListener(l);
		else
			textComponent.addFocusListener(l);
	}

	public void removeFocusListener(FocusListener l) {
		textComponent.removeFocusListener(l);
	}

	public void addMouseListener(MouseListener l) {
		textComponent.addMouseListener(l);
	}

	public void removeMouseListener(MouseListener l) {
		textComponent.removeMouseListener(l);
	}

	public void setFocusable(boolean b) {
		textComponent.setFocusable(b);
	}

	/**
	 * Shows the caret first when the field is visible, enabled and editable, then focuses the
	 * inner component.
	 */
	public void requestFocus() {
		if (super.isVisible() && textComponent.isEnabled()
				&& textComponent.isEditable() && textComponent.getCaret() != null) {
			textComponent.getCaret().setVisible(true);
		}
		textComponent.requestFocus();
	}

	/**
	 * The first show while editable hooks this field to the shared undo history; a field made
	 * editable later gets it on a subsequent setVisible(true). Read-only multi-line fields lose
	 * their Tab and Shift+Tab traversal keys.
	 */
	public void setVisible(boolean v) {
		super.setVisible(v);
		if (v) {
			if (textComponent.isEditable() && !undoListenerInstalled) {
				textComponent.getDocument().addUndoableEditListener(
						undoEditListener);
				textComponent.addKeyListener(undoKeyListener);
				undoListenerInstalled = true;
			}
			if (multiline && !textComponent.isEditable()) { // disabilitazione
															// traversal key
				textComponent
						.setFocusTraversalKeys(
								KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
								Collections.EMPTY_SET);
				textComponent
						.setFocusTraversalKeys(
								KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
								Collections.EMPTY_SET);
			}
			doLayout();
		}
	}

	public void doLayout() {
		super.doLayout();
		if (textScrollPane != null) {
			textScrollPane.doLayout();
		}
		if(spinner != null)
			spinner.doLayout();
	}

	// aggiunta per lo spinner
	public void updateValue() {
		if (spinner != null) {
			if (increment)
				value += 1d;
			else
				value -= 1d;
			String txt = "";
			if (Math.ceil(value) == value)
				txt += ((long) value);
			else
				txt += value;
			setText(txt);
		}
	}

	// aggiunta per lo spinner
	public void setMaxValue(int max) {
		this.maxVal = (double) max;
	}

	// aggiunta per lo spinner
	public void setMinValue(int min) {
		this.minVal = (double) min;
	}

	/**
	 * Single-line variants subclass JTextField; multi-line fields ignore this.
	 */
	public void setHorizontalAlignment(int ha) {
		if (!multiline)
			((JTextField) textComponent).setHorizontalAlignment(ha);
	}

	public void addVerticalScrollBar() {
		if (textScrollPane != null) {
			int v = textScrollPane.getVerticalScrollBarPolicy();
			if (v != JScrollPane.VERTICAL_SCROLLBAR_ALWAYS)
				textScrollPane
						.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		}
	}

	/**
	 * Counts wrapped visual rows, not newline-separated lines; non-multi-line fields report 1.
	 */
	public int getLineCount() {
		if (multiline)
			return ((MultiLineEntryFieldComponent) textComponent)
					.getLineCount();
		return 1;
	}

	/**
	 * Same count, also refreshing lineOffsets when updateOffsets is true; used by
	 * MyDocument.setAllText.
	 */
	private int getLineCount(boolean updateOffsets) {
		if (multiline)
			return ((MultiLineEntryFieldComponent) textComponent)
					.getLineCount(updateOffsets);
		return 1;
	}

	/**
	 * Start of visual row idx, or -1 past the last row; single-line fields give 0.
	 */
	public int getLineStartOffset(int idx) {
		if (multiline) {
			return ((MultiLineEntryFieldComponent) textComponent)
					.getLineStartOffset(idx);
		}
		return 0;
	}

	/**
	 * For single-line fields the end is the text length, which for a formatted field comes from
	 * its committed value.
	 */
	public int getLineEndOffset(int idx) {
		if (multiline) {
			return ((MultiLineEntryFieldComponent) textComponent)
					.getLineEndOffset(idx);
		}
		return getText().length();
	}

	public int[][] getLineOffsets() {
		if (multiline) {
			return ((MultiLineEntryFieldComponent) textComponent)
					.getLineOffsets();
		}
		return new int[][] { { 0, getText().length() } };
	}

	/**
	 * Only formatted fields react; a new formatter replaces the old one, so format string and fill
	 * char must be set again. Masks keep literals out of the value: mask "##-##" shows "12-34" for
	 * value "1234".
	 */
	public void setFormatType(int fType) {
		if (textComponent instanceof FormattedEntryFieldComponent) {
			formatType = fType;
			switch (formatType) {
			case NUMBER_FORMAT_TYPE:
				formatter = new NumberFormatter();
				break;
			case DATE_FORMAT_TYPE:
				formatter = new DateFormatter();
				break;
			default:
				formatter = new MaskFormatter();
				((MaskFormatter) formatter).setValueContainsLiteralCharacters(false);
			}
			((FormattedEntryFieldComponent) textComponent)
					.setFormatterFactory(new DefaultFormatterFactory(formatter));
		}
	}

	public int getFormatType() {
		return formatType;
	}

	/**
	 * s is a DecimalFormat or SimpleDateFormat pattern, or a MaskFormatter mask; getFormatString
	 * reads back the same kind.
	 */
	public void setFormatString(String s) {
		if (formatter == null)
			return;
		switch (formatType) {
		case NUMBER_FORMAT_TYPE:
			((NumberFormatter) formatter).setFormat(new DecimalFormat(s));
			break;
		case DATE_FORMAT_TYPE:
			((DateFormatter) formatter).setFormat(new SimpleDateFormat(s));
			break;
		default:
			((FormattedEntryFieldComponent) textComponent).setMask(s);
			break;
		}
	}

	public String getFormatString() {
		if (formatter == null)
			return null;
		switch (formatType) {
		case NUMBER_FORMAT_TYPE:
			return ((DecimalFormat) ((NumberFormatter) formatter).getFormat())
					.toPattern();
		case DATE_FORMAT_TYPE:
			return ((SimpleDateFormat) ((DateFormatter) formatter).getFormat())
					.toPattern();
		default:
			return ((MaskFormatter) formatter).getMask();
		}
	}

	public void setFillChar(char c) {
		if (formatter != null && formatter instanceof MaskFormatter)
			((MaskFormatter) formatter).setPlaceholderCharacter(c);
	}

	public char getFillChar() {
		if (formatter != null && formatter instanceof MaskFormatter)
			return ((MaskFormatter) formatter).getPlaceholderCharacter();
		return 0;
	}

	/**
	 * Goes to the outermost inner component, wrapped by intSetBorder.
	 */
	public void setBorder(Border b) {
		if (textComponent == null)
			super.setBorder(b);
		else if (spinner != null)
			intSetBorder(spinner, b);
		else if (textScrollPane != null)
			intSetBorder(textScrollPane, b);
		else
			intSetBorder(textComponent, b);
	}

	/**
	 * Puts a 1-pixel empty left inset inside the given border so text does not touch it; null
	 * removes the border.
	 */
	private void intSetBorder(JComponent comp, Border b) {
		if (b == null)
			comp.setBorder(null);
		else {
			Border b2 = BorderFactory.createEmptyBorder(0, 1, 0, 0);
			comp.setBorder(BorderFactory.createCompoundBorder(b, b2));
		}
	}

	public Border getBorder() {
		if (textComponent == null)
			return super.getBorder();
		if (spinner != null)
			return spinner.getBorder();
		if (textScrollPane != null)
			return textScrollPane.getBorder();
		return textComponent.getBorder();
	}

	// key, click and focus events always pass; the others only while the accept is active
	private boolean intProcessEvent(AWTEvent e, boolean activate) {
		// KEY_TYPED events go to the factory's remote virtual keyboard together with lastKeyCode
		// before normal processing.
		switch (e.getID()) {
		case KeyEvent.KEY_TYPED:
			gf.getRemoteVirtualKeyboard().mapKey((KeyEvent) e, lastKeyCode);
			return true;
		case KeyEvent.KEY_PRESSED:
			lastKeyCode = ((KeyEvent) e).getKeyCode();
			return true;
		case MouseEvent.MOUSE_CLICKED:
		case MouseEvent.MOUSE_PRESSED:
		case FocusEvent.FOCUS_GAINED:
		case FocusEvent.FOCUS_LOST:
			return true;
		}
		return activate;
	}

	/**
	 * Acts on the shared manager, so it may undo an edit made in another field; failures are
	 * printed.
	 */
	public static void undo() {
		if (undoManager.canUndo()) {
			try {
				undoManager.undo();
			} catch (CannotUndoException cue) {
				System.err.println(cue);
			}
		}
	}

	public static void redo() {
		if (undoManager.canRedo()) {
			try {
				undoManager.redo();
			} catch (CannotRedoException cre) {
				System.err.println(cre);
			}
		}
	}

	public static boolean canUndo() {
		return undoManager.canUndo();
	}

	public static boolean canRedo() {
		return undoManager.canRedo();
	}

	public JTextComponent getTextComponent() {
		return textComponent;
	}
	
	public InputMethodRequests getInputMethodRequests() {
		return textComponent.getInputMethodRequests();
	}

	/**
	 * Built on JPasswordField so setSecure can mask input; with echo char 0 it shows plain text.
	 */
	private class MonoLineEntryFieldComponent extends JPasswordField implements PicobolWidget,EntryFieldComponent {
		
		private static final long serialVersionUID = 1L;

		private boolean activate;

		public MonoLineEntryFieldComponent(int cols) {
			super(cols);
			enableInputMethods(true);
		}

		/**
		 * Only the first character is validated: tab and newline need useTab or useReturn, numeric
		 * fields need isDigit. With a selection no length limit applies; otherwise text is cut to
		 * fit maxText: length 3, limit 5, inserting "abcd" keeps "ab". A full field returns null,
		 * which MyDocument answers with a beep.
		 */
		public String check(String str) {
			int len = getDocument().getLength();
			int strLen = str.length();
			if (strLen==0) {
				return str;
			}
			char c = str.charAt(0);
			if ((c == '\t' && !useTab) || (c == '\n' && !useReturn)
					|| (numeric && !isDigit(c))) {
				return null;
			}
			if (hasSelection()) {
				return str;
			}
			if (maxText > 0) {
				int diff = len + strLen - maxText;
				if (diff > 0) {
					if (diff >= strLen) {
						return null;
					}
					str = str.substring(0, strLen - diff);
				}
			}
			return str;
		}
		  
		/**
		 * Lets intProcessEvent drop events while the accept is inactive.
		 */
		protected void processEvent(AWTEvent e) {
			if((intProcessEvent(e, activate)))
				super.processEvent(e);
		}

		/**
		 * Inherited text read used by the outer getText for unformatted single-line fields.
		 */
		private String GetText() {
			return super.getText();
		}
		/**
		 * JPasswordField's own copy and cut refuse the clipboard, so with echo char 0 the
		 * selection is copied by hand; a masking echo char keeps the inherited behavior.
		 */
		public void copy() {
			if (getEchoChar() == 0) {
				synchronized (this) {
					Clipboard clipboard = getToolkit().getSystemClipboard();
					String selectedText = getSelectedText();
					if (selectedText != null && selectedText.length() > 0) {
						StringSelection clipString = new StringSelection(
								selectedText);
						clipboard.setContents(clipString, clipString);
					}
				}
			} else {
				super.copy();
			}
		}
		/**
		 * A lone tab or newline is dropped unless enabled, so those keys insert nothing.
		 */
		public void replaceSelection(String content) {
			if (("\t".equals(content) && !useTab) || ("\n".equals(content) && !useReturn))
				return;
			super.replaceSelection(content);
		}

		public void paste() {
			intPaste();
		}

		/**
		 * Same hand-made transfer as copy, but the selected text is removed first and the
		 * selection collapses to its start.
		 */
		public void cut() {
			if(!isEditable()) return;
			if (getEchoChar() == 0) {
				synchronized (this) {
					if (isEnabled()) {
						Clipboard clipboard = getToolkit()
								.getSystemClipboard();
						String selectedText = getSelectedText();
						if (selectedText != null
								&& selectedText.length() > 0) {
							replaceSelection("");
							setSelectionEnd(getSelectionStart());
							StringSelection clipString = new StringSelection(
									selectedText);
							clipboard.setContents(clipString, clipString);
						}
					}
				}
			} else {
				super.cut();
			}
		}

		public boolean getActiveAccept() {
			return activate;
		}

		public boolean getSelfAct() {
			return false;
		}

		public void setActiveAccept(boolean b) {
			activate = b;
		}

		public void asyncProcessEvent(AWTEvent e) {
		}

		public void setSelfAct(boolean b) {
		}
 
	}

	/**
	 * Word-wrapping area whose line queries count visual rows, so results depend on the current
	 * width.
	 */
	private class MultiLineEntryFieldComponent extends JTextArea implements PicobolWidget,EntryFieldComponent {
		
		private static final long serialVersionUID = 1L;

		private boolean activate;

		public MultiLineEntryFieldComponent(String text, int rows, int cols) {
			super(text, rows, cols);
			setLineWrap(true);
			setWrapStyleWord(true);
		}

		/**
		 * Rewrapping after a resize can exceed maxLines; the text is then cut at the end of row
		 * maxLines-1 via setAllText without its own line check. E.g. maxLines 2 with rows
		 * {0,5},{6,11},{12,16} keeps the first 11 characters.
		 */
		public void setBounds(int x, int y, int w, int h) {
			super.setBounds(x, y, w, h);
			if (maxLines > 0 && getLineCount(true) > maxLines) {	// controllo numero righe massimo
				String t = getText();
				int endOffs = lineOffsets[maxLines-1][1];
				if (endOffs < t.length()) {
					t = t.substring(0, endOffs);
					textDocument.setAllText(t, false);
				}
			}
		}

		public void replaceSelection(String content) {
			if ((content.equals("\t") && !useTab) || (content.equals("\n") && !useReturn))
				return;
			super.replaceSelection(content);
		}

		/**
		 * Like the single-line check, but numeric fields accept only digits and newline as first
		 * character.
		 */
		public String check(String str) {
			int strLen = str.length();
			if (strLen==0) {
				return str;
			}
			char c = str.charAt(0);
			if ((c == '\t' && !useTab) || (c == '\n' && !useReturn)
					|| (numeric && !Character.isDigit(c) && c != '\n')) {
				return null;
			}
			if (hasSelection()) {
				return str;
			}
			int len = getDocument().getLength();
			if (maxText > 0) {
				int diff = len + strLen - maxText;
				if (diff > 0) {
					if (diff >= strLen) {
						return null;
					}
					str = str.substring(0, strLen - diff);
				}
			}
			return str;
		}
		  
		protected void processEvent(AWTEvent e) {
			if((intProcessEvent(e, activate)))
				super.processEvent(e);
		}
		
		public void cut() {
			if(isEditable())
				super.cut();
		}
		
		public void paste() {
			intPaste();
		}
		
		public boolean getActiveAccept() {
			return activate;
		}

		public boolean getSelfAct() {
			return false;
		}

		public void setActiveAccept(boolean b) {
			activate = b;
		}

		public void asyncProcessEvent(AWTEvent e) {
		}

		public void setSelfAct(boolean b) {
		}

		public int getLineCount() {
			return getLineCount(false);
		}

		/**
		 * Walks rows with Utilities.getRowEnd, stepping one past each end; a negative end,
		 * returned when no view position exists yet, stops the walk, as does a
		 * BadLocationException. With updateOffsets the rows go into lineOffsets and the last end
		 * is raised by one: ends 2 and 5 give {0,2},{3,6}.
		 */
		private int getLineCount(boolean updateOffsets) {
			Vector lines = null;
			if(updateOffsets) lines = new Vector();
			int Return = 0;
			int offset = 0;
			int len = getDocument().getLength();
			int end = 0;
			try {
				while (offset <= len) {
					end = Utilities.getRowEnd(this, offset);
					if(end < 0) break;
					Return++;
					if(updateOffsets) lines.addElement(new int[]{offset,end});
					offset = end+1;
				}
			} catch (BadLocationException e) {
			}
			if(updateOffsets){
				lineOffsets = new int[Return][2];
				// Vector.toArray fills the given array in place, since its length equals the row
				// count.
				lines.toArray(lineOffsets);
				if(Return > 0)
					lineOffsets[Return-1][1]++;
			}
			return Return;
 		}
 		
 		public int getLineStartOffset(int idx){
 			int nLines = getLineCount(true);
 			if(idx < nLines)
 				return lineOffsets[idx][0];
 			return -1;
 		}
 		
 		public int getLineEndOffset(int idx){
 			int nLines = getLineCount(true);
 			if(idx < nLines)
 				return lineOffsets[idx][1];
 			return -1;
 		}
		
 		public int[][] getLineOffsets(){
 			getLineCount(true);
 			return lineOffsets;
 		}
	}

	/**
	 * Formatted field whose formatter comes from the outer setFormatType; idxlasteditchar is the
	 * last editable mask position, used for auto-termination.
	 */
	private class FormattedEntryFieldComponent extends JFormattedTextField implements PicobolWidget,EntryFieldComponent {
		
		private static final long serialVersionUID = 1L;

		 /**
		  * Mask characters marking an editable position; setMaxText and setMask test for the same
		  * characters.
		  */
		 private static final char DIGIT_KEY = '#';  
		 private static final char LITERAL_KEY = '\''; 
		 private static final char UPPERCASE_KEY = 'U'; 
		 private static final char LOWERCASE_KEY = 'L'; 
		 private static final char ALPHA_NUMERIC_KEY = 'A'; 
		 private static final char CHARACTER_KEY = '?'; 
		 private static final char ANYTHING_KEY = '*'; 
		 private static final char HEX_KEY = 'H'; 

		private boolean activate;
		private int idxlasteditchar=-1;

		/**
		 * Any exception from installing a formatter is discarded.
		 */
		public void setFormatter(AbstractFormatter f) {
			try{
				super.setFormatter(f);
			}catch(Exception e){}
		}
		public void cut() {
			if(isEditable())
				super.cut();
		}
		public void paste() {
			intPaste();
		}
		
		/**
		 * No first-character or length filtering here; the formatter decides what is accepted.
		 */
		public String check(String str) {
			return str;
		}
		
		protected void processEvent(AWTEvent e) {
			if((intProcessEvent(e, activate)))
				super.processEvent(e);
		}
		
		public boolean getActiveAccept() {
			return activate;
		}

		public boolean getSelfAct() {
			return false;
		}

		public void setActiveAccept(boolean b) {
			activate = b;
		}

		public void asyncProcessEvent(AWTEvent e) {
		}

		public void setSelfAct(boolean b) {
		}
		
		/**
		 * In a mask field with auto on, a replacement that moves the caret past the last editable
		 * position with nothing selected fires inputTerminated. With mask "##-##", idxlasteditchar
		 * is 4, so the final digit (caret to 5) ends input.
		 */
		public void replaceSelection(String content) {
			if ((content.equals("\t") && !useTab) || (content.equals("\n") && !useReturn))
				return;
			super.replaceSelection(content);
			if(auto&&formatter instanceof MaskFormatter&&getCaretPosition()>idxlasteditchar&&getSelectedText()==null)
				for(int i=0;i<listeners.size();i++) {
					PicobolTextListener listener = (PicobolTextListener)listeners.elementAt(i);
					listener.inputTerminated(new PicobolTextEvent(textComponent,2202));
				}
		}
		
		
		/**
		 * Scans only the first maxText positions for the last editable one: mask "##-##" with
		 * maxText 4 gives 3. setMask recomputes without the limit, so this must come after it.
		 */
		public void setMaxText() {
			String mask = ((MaskFormatter)formatter).getMask();
			if(mask != null) {
				int maxCounter = mask.length();
				idxlasteditchar=-1;
				for (int counter = 0; counter < maxText && counter < maxCounter; counter++) {
					if(mask.charAt(counter)=='#'||mask.charAt(counter)=='\''||mask.charAt(counter)=='U'||mask.charAt(counter)=='L'||mask.charAt(counter)=='A'||mask.charAt(counter)=='?'||mask.charAt(counter)=='*'||mask.charAt(counter)=='H')
						idxlasteditchar=counter;
				}	
			}
		}

		/**
		 * An invalid mask is printed and the formatter keeps its old mask, but idxlasteditchar is
		 * still recomputed from the new string by scanning backward.
		 */
		public void setMask(String mask)  {
			try {
				((MaskFormatter)formatter).setMask(mask);
			} catch(ParseException ex) {
				ex.printStackTrace(); 
			}
			if(mask != null) {
				int maxCounter = mask.length();
				idxlasteditchar=-1;
				for (int counter = maxCounter-1; idxlasteditchar==-1 && counter >= 0 ; counter--) {
					if(mask.charAt(counter)=='#'||mask.charAt(counter)=='\''||mask.charAt(counter)=='U'||mask.charAt(counter)=='L'||mask.charAt(counter)=='A'||mask.charAt(counter)=='?'||mask.charAt(counter)=='*'||mask.charAt(counter)=='H')
						idxlasteditchar=counter;
				}	
			}
		}

	}

	/**
	 * insertString filters all typed, pasted and programmatic insertions; setAllText replaces the
	 * whole text through the superclass, skipping check.
	 */
	private class MyDocument extends PlainDocument {
		
		private static final long serialVersionUID = 1L;

		/**
		 * Read once per document: when EF_EXT_MESSAGE is true, a non-numeric insertion into a
		 * numeric field shows an error dialog instead of a beep.
		 */
		private boolean msgBoxOnError = gf.getCsProperty().get(CsProperty.EF_EXT_MESSAGE, false);

		public void remove(int offs, int len) throws BadLocationException {
			// A removal re-enables events cleared by setAllText.
			fireEvents = true;
			super.remove(offs, len);
		}

		/**
		 * Events stay off for this replacement and afterwards until the next remove or
		 * insertString. With checkMaxLines, text wrapping past maxLines is cut at the end of row
		 * maxLines-1. Location errors are ignored.
		 */
		public void setAllText(String t, boolean checkMaxLines) {
			fireEvents = false;
			try {
				if (upper) {
					t = t.toUpperCase();
				} else if (lower) {
					t = t.toLowerCase();
				}
				super.remove(0, getLength());
				super.insertString(0, t, null);
				if (checkMaxLines && maxLines > 0 && getLineCount(true) > maxLines) {
					int endOffs = lineOffsets[maxLines-1][1];
					if (endOffs < t.length()) {
						t = t.substring(0, endOffs);
						super.remove(0, getLength());
						super.insertString(0, t, null);
					}
				}
			} catch (BadLocationException ble) {}
		}

		public void insertString(int offs, String str, AttributeSet a)
				throws BadLocationException {
			// A dialog rejection returns at once; with no display the error is printed and the
			// insert continues to check, which applies its own rule.
			if(numeric&&msgBoxOnError&&str.length()>0&&!isDigit(str.charAt(0))){
				try{
					JOptionPane.showMessageDialog(getParent(), Factory.getSysMsg("ef_error_number"), "", JOptionPane.ERROR_MESSAGE);
					return;
				}catch(HeadlessException he){
					System.err.println(he);
				}
			}
			str=((EntryFieldComponent)textComponent).check(str);
			
			// With a two-character separator like "\r\n", an insert right after the last
			// separator's first character moves before it: in "ab\r\n", offset 3 becomes 2.
			if(multiline && !eol.equals("\n")) {
		 		int idx = textComponent.getText().lastIndexOf(eol);
		 		if (offs - 1 >= 0 &&  idx == offs - 1)
		 			offs--;
		 	}
			
			// null from check means rejected: a beep, and the document is unchanged.
			if (str == null) {
				Toolkit.getDefaultToolkit().beep();
				return;
			}
			if (upper) {
				str = str.toUpperCase();
			} else if (lower) {
				str = str.toLowerCase();
			}
			// Trial insertion with events off: insert, count rows, remove, then reinsert only if
			// the count stays within maxLines, so listeners see only the final insertion.
			if(multiline && maxLines > 0) {
				fireEvents = false;
				super.insertString(offs, str, a);
				int n = getLineCount();
				super.remove(offs, str.length());
				fireEvents = true;
				if(n > maxLines) {		// controllo numero righe massimo
					Toolkit.getDefaultToolkit().beep();
				}
				else {
					super.insertString(offs, str, a);
				}
			}
			else {
				fireEvents = true;
				super.insertString(offs, str, a);
			}
		}
	}
	
	/**
	 * Lets MyDocument call check on whichever inner component is installed.
	 */
	private interface EntryFieldComponent {
		public String check(String str);
	}
	
	private static Class entryFieldClass;
	
	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError, then throws whatever occurred
	 * unchecked through rethrow.
	 */
	static Class classForName(String name) {
        try {
            try {
                return Class.forName(name);
            } catch (ClassNotFoundException e) {
                throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }
}
