/*
 * Wraps a ZK combobox with an AWT-like API. Its index-based add, insert, remove and modify methods
 * build and change inner Item rows that hold text and an optional icon. Lookup by text tries
 * exact, then case-insensitive, then prefix matches. As in the checkbox wrapper, colour and font
 * CSS set while hidden is queued in StyleTot and written when shown. Geometry methods convert
 * between ints and px strings through ZkUtility.
 */
package com.veltera.gui.client.zk;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;

import org.zkoss.image.AImage;

public class ZKComboBox extends org.zkoss.zul.Combobox implements ZKConstants {
	public final String rcsid = "$Id: ComboBox.java,v 1.19 2008/10/16 07:29:21 jdoe Exp $";
	/**
	 * Values stored by setMaxText, setUpper and setLower.
	 */
	private int maxText = 0;
	private boolean upper;
	private boolean lower;
	/**
	 * Cleared around removals and programmatic selection, then set again.
	 */
	private boolean fireActionEvent = true;
	private final static int OK = 0;
	private final static int ABORT = 1;
	private final static int ENTER_KEY = 2;
	private Color fg;
	private Color bg;
	private String StyleTot = "";
	private String sclass;
	/**
	 * Read by isReadonly; setEditable stores it here without passing it to the Combobox
	 * superclass.
	 */
	private boolean isEditable;

	/**
	 * Each row stores itself as its value, and toString returns its label, which itemToIndex
	 * matches against.
	 */
	private class Item extends org.zkoss.zul.Comboitem {
		Item(String text) {
			super(text);
			setValue(this);
		}

		Item(String text, AImage icon) {
			super(text);
			setImageContent(icon);
			setValue(this);
		}

		@Override
		public String toString() {
			return getLabel();
		}

		public void setText(String text) {
			setLabel(text);
		}

		public String getText() {
			return getLabel();
		}

		public void setIcon(AImage icon) {
			setImageContent(icon);
		}

		public void setBrokenIcon() {
			setImage("/resource/images/broken.png");
		}

		public AImage getIcon() {
			return (org.zkoss.image.AImage) getImageContent();
		}

		/**
		 * Null-aware comparison of label and image content; both must match, and two nulls count
		 * as equal.
		 */
		public boolean isequals(Object other) {
			if (!(other instanceof Item))
				return false;
			Item i = (Item) other;
			boolean Return = true;
			if (getText() != null) {
				if (i.getText() != null)
					Return &= getText().equals(i.getText());
				else
					Return = false;
			} else
				Return &= (i.getText() == null);

			if (getImageContent() != null) {
				if (i.getImageContent() != null)
					Return &= getImageContent().equals(i.getImageContent());
				else
					Return = false;
			} else
				Return &= (i.getImageContent() == null);
			return Return;
		}
	}

	public ZKComboBox() {
		StyleTot = "position:absolute;";
		setEditable(true);
		setAutocomplete(true);
		setAutodrop(true);
	}

	/**
	 * Rows take the item's toString text and inherit any style class set earlier through
	 * setSclass.
	 */
	public void addItem(Object item) {
		Item itm = new Item(item.toString());
		if (sclass != null)
			itm.setSclass(sclass);
		appendChild(itm);
	}

	public void insertItemAt(String item, int idx) {
		Item itm = new Item(item);
		if (sclass != null)
			itm.setSclass(sclass);
		// An index at or past the end appends, so inserting at 10 into 3 rows adds a fourth row.
		if (getItemCount() <= idx)
			appendChild(itm);
		else
			insertBefore(itm, getItemAtIndex(idx));
	}

	public boolean isReadonly() {
		return !isEditable;
	}

	public void setEditable(boolean b) {
		isEditable = b;
	}

	public void removeAllItems() {
		fireActionEvent = false;
		int numelem = getItemCount();
		// Always removes index 0, because the remaining rows shift down after each removal.
		for (int i = 0; i < numelem; i++)
			removeItemAt(0);
		fireActionEvent = true;
	}

	public org.zkoss.zul.Comboitem removeItemAt(int anIndex) {
		org.zkoss.zul.Comboitem Return = null;
		if (getSelectedIndex() == anIndex) {
			fireActionEvent = false;
			Return = super.removeItemAt(anIndex);
			fireActionEvent = true;
		} else
			Return = super.removeItemAt(anIndex);
		return Return;
	}

	// no-op: action events come from ZK event handling
	protected void fireActionEvent() {
	}

	void select(int idx) {
		fireActionEvent = false;
		setSelectedIndex(idx);
		fireActionEvent = true;
	}

	public void setSelectedIndex(int idx) {
		super.setSelectedIndex(idx);
		// A negative index also clears the selection through the superclass.
		if (idx < 0)
			clearSelection();
	}

	/**
	 * Three passes, first match wins: exact, then case-insensitive, then case-insensitive prefix.
	 * For rows "Apple" and "apricot", "APRICOT" gives 1 and "ap" gives 0. It returns -1 when
	 * nothing matches; a null item throws at the lowercase pass.
	 */
	int itemToIndex(String item) {
		int n = getItemCount();
		for (int i = 0; i < n; i++) {
			if (getItemAtIndex(i).toString().equals(item))
				return i;
		}
		for (int i = 0; i < n; i++) {
			if (getItemAtIndex(i).toString().equalsIgnoreCase(item))
				return i;
		}
		item = item.toLowerCase();
		for (int i = 0; i < n; i++) {
			if (getItemAtIndex(i).toString().toLowerCase().startsWith(item))
				return i;
		}
		return -1;
	}

	/**
	 * Leaves the selection unchanged when no row matches, and returns the index or -1.
	 */
	public int setSelectedItem(String item) {
		int Return = itemToIndex(item);
		if (Return >= 0) {
			setSelectedIndex(Return);
		}
		return Return;
	}

	public void selectAll() {
		// no-op
	}

	public void clearSelection() {
		super.setSelectedIndex(-1);
	}

	public void setMaxText(int max) {
		maxText = max;
	}

	/**
	 * Returns the selected row's label, else the label at the selected index, else an empty
	 * string, never null.
	 */
	public String getText() {
		if (getSelectedItem() != null)
			return getSelectedItem().getLabel();
		else if (getSelectedIndex() >= 0)
			return getItemAtIndex(getSelectedIndex()).getLabel();
		else
			return "";
	}

	public void setText(String t) {
		super.setText(t);
	}

	public void setUpper(boolean b) {
		upper = b;
	}

	public void setLower(boolean b) {
		lower = b;
	}

	public void modifyItemAt(int idx, String text) {
		// Indexes out of range are ignored. The cast assumes rows were added through addItem or
		// insertItemAt.
		if (idx >= 0 && idx < getItemCount()) {
			Item i = (ZKComboBox.Item) getItemAtIndex(idx);
			i.setText(text);
		}
	}

	public void modifyItemAt(int idx, org.zkoss.image.AImage icon) {
		if (idx >= 0 && idx < getItemCount()) {
			Item i = (Item) getItemAtIndex(idx);
			i.setIcon(icon);
		}
	}

	public void modifyItemAt(int idx, String text, org.zkoss.image.AImage icon) {
		if (idx >= 0 && idx < getItemCount()) {
			Item i = (Item) getItemAtIndex(idx);
			i.setText(text);
			i.setIcon(icon);
		}
	}

	public void setBrokenImgItemAt(int idx) {
		if (idx >= 0 && idx < getItemCount()) {
			Item i = (Item) getItemAtIndex(idx);
			i.setBrokenIcon();
		}
	}

	public void setBackground(Color c) {
		bg = c;
		if (c != null)
			intsetStyle(
					new StringBuffer().append("background:").append(ZkUtility.intToStrHEX(c)).append(";").toString());

	}

	public void setForeground(Color c) {
		fg = c;
		if (c != null)
			intsetStyle(
					new StringBuffer().append("color:").append(ZkUtility.intToStrHEX(c)).append(";").toString());
	}

	public Color getBackground() {
		return bg;
	}

	public Color getForeground() {
		return fg;
	}

	public void requestFocus() {
		focus();
	}

	public void setSize(Dimension d) {
		if (d != null)
			setSize(d.width, d.height);
	}

	public void setSize(int w, int h) {
		setWidth(ZkUtility.intToStrSFX(w, SIZE_STR));
		setHeight(ZkUtility.intToStrSFX(h, SIZE_STR));
	}

	public void setLocation(int x, int y) {
		setLeft(ZkUtility.intToStrSFX(x, LOCATION_STR));
		setTop(ZkUtility.intToStrSFX(y, LOCATION_STR));
	}

	public void setBounds(int x, int y, int w, int h) {
		setLocation(x, y);
		setSize(w, h);
	}

	public Dimension getSize() {
		Dimension Return = null;
		String dimw = getWidth();
		String dimh = getHeight();
		Return = new java.awt.Dimension(ZkUtility.strSFXToInt(dimw, SIZE_STR), ZkUtility.strSFXToInt(dimh, SIZE_STR));
		return Return;
	}

	public Rectangle getBounds() {
		Rectangle Return = null;
		String dimt = getTop();
		String diml = getLeft();
		String dimw = getWidth();
		String dimh = getHeight();
		Return = new java.awt.Rectangle(ZkUtility.strSFXToInt(diml, LOCATION_STR),
				ZkUtility.strSFXToInt(dimt, LOCATION_STR), ZkUtility.strSFXToInt(dimw, SIZE_STR),
				ZkUtility.strSFXToInt(dimh, SIZE_STR));
		return Return;

	}

	public void setFont(Font f) {
		if (f != null)
			intsetStyle(ZkUtility.fontToStr(f));
	}

	protected void intsetStyle(String s) {
		if (isVisible()) {
			String cur = getStyle();
			setStyle(new StringBuffer().append(cur != null ? cur : "").append(StyleTot).append(s).toString());
			StyleTot = "";
		} else
			StyleTot = new StringBuffer().append(StyleTot).append(s).toString();
	}

	public boolean isEnabled() {
		return !isDisabled();
	}

	public void setEnabled(boolean b) {
		setDisabled(!b);
	}

	/**
	 * Unlike intsetStyle, this replaces the whole style with the queued CSS instead of appending
	 * to it.
	 */
	public boolean setVisible(boolean v) {
		if (v && StyleTot.length() > 0) {
			setStyle(StyleTot);
			StyleTot = "";
		}
		return super.setVisible(v);
	}

	public void setSclass(String s) {
		// Remembered so rows added later get the same style class.
		super.setSclass(s);
		sclass = s;
	}
}
