package com.veltera.gui.client.swing;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.JTextComponent;

/**
 * Combo box whose items are texts that may carry an image, with an edit text that can be limited
 * in length (MAX-TEXT) and forced to upper or lower case.
 */
public class ComboBox extends JComboBox {

	private int maxText;
	private boolean upper;
	private boolean lower;
	/**
	 * Created once and kept, so installFilter can take it off an editor before adding it again.
	 */
	private KeyListener editorKeys;

	/**
	 * One entry: its text (what toString gives) and an optional image.
	 */
	static class Item {
		String text;
		Icon icon;

		Item(String text) {
			this.text = text;
		}

		public String toString() {
			return text;
		}
	}

	public ComboBox() {
		super();
		setRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (value instanceof Item) {
					setIcon(((Item) value).icon);
				}
				return this;
			}
		});
		installFilter();
	}

	/**
	 * The filter and the key listener are installed again each time the editable state changes.
	 */
	public void setEditable(boolean b) {
		super.setEditable(b);
		installFilter();
	}

	private void installFilter() {
		Component c = getEditor() != null ? getEditor().getEditorComponent() : null;
		if (c != null) {
			// keys pressed in the edit text reach the control too (Enter, function keys)
			if (editorKeys == null) {
				editorKeys = new KeyAdapter() {
					public void keyPressed(KeyEvent e) {
						// Only key listeners of the box that are BaseRemoteObject instances get
						// the editor's keys.
						for (KeyListener l : getKeyListeners()) {
							if (l instanceof BaseRemoteObject) {
								l.keyPressed(e);
							}
						}
					}
				};
			}
			// Removing first keeps the listener from being registered twice when installFilter
			// runs again on the same editor.
			c.removeKeyListener(editorKeys);
			c.addKeyListener(editorKeys);
		}
		if (c instanceof JTextComponent
				&& ((JTextComponent) c).getDocument() instanceof AbstractDocument) {
			((AbstractDocument) ((JTextComponent) c).getDocument()).setDocumentFilter(new DocumentFilter() {
				public void insertString(FilterBypass fb, int offset, String s, AttributeSet a)
						throws BadLocationException {
					// Inserts go through replace with length 0, so typing and pasting are
					// converted and limited the same way.
					replace(fb, offset, 0, s, a);
				}

				public void replace(FilterBypass fb, int offset, int length, String s, AttributeSet a)
						throws BadLocationException {
					// A null string is a pure removal and passes through without conversion or
					// limit.
					if (s != null) {
						s = convert(s);
						if (maxText > 0) {
							// Room is the limit minus the text left after the replaced range goes;
							// e.g. maxText 10, length 8, replacing 2 gives room 4, so "abcdef"
							// becomes "abcd".
							int room = maxText - (fb.getDocument().getLength() - length);
							// With no room the whole edit is dropped, including the removal of the
							// replaced range.
							if (room <= 0) {
								return;
							}
							if (s.length() > room) {
								s = s.substring(0, room);
							}
						}
					}
					super.replace(fb, offset, length, s, a);
				}
			});
		}
	}

	private String convert(String s) {
		// upper wins when both upper and lower are set.
		if (upper) {
			return s.toUpperCase();
		}
		if (lower) {
			return s.toLowerCase();
		}
		return s;
	}

	public void addItem(Object item) {
		// Every entry is stored as an Item so the renderer and modifyItemAt can attach an image; a
		// null item becomes the text "null".
		super.addItem(item instanceof Item ? item : new Item(String.valueOf(item)));
	}

	public void insertItemAt(Object item, int idx) {
		super.insertItemAt(item instanceof Item ? item : new Item(String.valueOf(item)), idx);
	}

	/**
	 * Replaces the text of the item at idx, keeping its image and the selection.
	 */
	public void modifyItemAt(int idx, String text) {
		Object o = getItemAt(idx);
		Item it = new Item(text);
		if (o instanceof Item) {
			it.icon = ((Item) o).icon;
		}
		replaceItemAt(idx, it);
	}

	/**
	 * Gives the item at idx an image, keeping its text and the selection.
	 */
	public void modifyItemAt(int idx, ImageIcon icon) {
		Object o = getItemAt(idx);
		Item it = new Item(o == null ? "" : o.toString());
		it.icon = icon;
		replaceItemAt(idx, it);
	}

	/**
	 * Removing and reinserting fires model events; the selection comes back only if this index was
	 * selected.
	 */
	private void replaceItemAt(int idx, Item it) {
		boolean selected = getSelectedIndex() == idx;
		removeItemAt(idx);
		super.insertItemAt(it, idx);
		if (selected) {
			setSelectedIndex(idx);
		}
	}

	/**
	 * Index of the first item whose text is t, or -1.
	 */
	public int itemToIndex(String t) {
		for (int i = 0; i < getItemCount(); i++) {
			if (getItemAt(i).toString().equals(t)) {
				return i;
			}
		}
		return -1;
	}

	public void select(int idx) {
		setSelectedIndex(idx);
	}

	/**
	 * The edit text of an editable combo box, else the selected item's text.
	 */
	public String getText() {
		if (isEditable()) {
			return ((JTextComponent) getEditor().getEditorComponent()).getText();
		}
		Object o = getSelectedItem();
		return o == null ? "" : o.toString();
	}

	public void setText(String t) {
		if (isEditable()) {
			((JTextComponent) getEditor().getEditorComponent()).setText(t);
		} else {
			// A text matching no item gives index -1, which clears the selection.
			setSelectedIndex(itemToIndex(t));
		}
	}

	public void selectAll() {
		if (isEditable()) {
			((JTextComponent) getEditor().getEditorComponent()).selectAll();
		}
	}

	public void clearSelection() {
		if (isEditable()) {
			JTextComponent tc = (JTextComponent) getEditor().getEditorComponent();
			// Collapses the selection to the caret and leaves the text unchanged.
			tc.select(tc.getCaretPosition(), tc.getCaretPosition());
		}
	}

	/**
	 * 0 or less means no limit; a new limit affects only later edits, not the text already there.
	 */
	public void setMaxText(int max) {
		maxText = max;
	}

	public void setUpper(boolean b) {
		upper = b;
	}

	public void setLower(boolean b) {
		lower = b;
	}
}
