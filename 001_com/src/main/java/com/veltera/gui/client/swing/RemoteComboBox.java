package com.veltera.gui.client.swing;

import com.veltera.gui.ParamElementSize;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.GuiDef;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JTextField;

public class RemoteComboBox extends RemoteBaseGUIControl {
	public final String rcsid = "$Id: RemoteComboBox.java,v 1.39 2009/02/19 16:50:46 devuser Exp $";
	private static final float DEFAULT_INSETS = 0.4f;
	private static final float DEFAULT_WIDTH_INSETS = 8.0f;
	/**
	 * Flag used to notify remote the selection change. When true and the
	 * combo-box selection changes, the runtime will receive the user event.
	 */
	boolean notifySelChange;

	/**
	 * Flag used to notify remote the double-click on an item. When true and the
	 * user double-clicks on a item, the runtime will receive the user event.
	 */
	boolean notifyDblClik;

	/**
	 * Flag used to change the text to uppercase.
	 */
	boolean textToUpper;
	/**
	 * Flag used to change the text to lowercase.
	 */
	boolean textToLower;

	/**
	 * This flag is to be set in order to switch off automatic sorting of the
	 * list
	 */
	boolean unsorted;

	/*
	 * When set, the text is not selected automatically on focus gain or
	 * action. When 0 (false) is the default.
	 */
	boolean noAutosel;

	/**
	 * Style flags: drop list (not editable), drop down and static list.
	 */
	boolean dropList;

	boolean dropDown;

	boolean staticList;

	/**
	 * Used with additem to indicate position to insert item.
	 */
	int insertionIndex = 0;

	/**
	 * The last selected item in this combobox.
	 */
	int lastselected = -1;

	/**
	 * Used to determine if the content has to be reset.
	 */
	int resetCombo;

	/**
	 * A vector containing items before creating guiComponent.
	 */
	Vector items = new Vector();

	/**
	 * The current value text of the combobox.
	 */
	String valueStr = "";

	/**
	 * Kept as a float to find out when not set via LINE-COL.
	 */
	float rows;
	int maxText;
	/**
	 * Used in 'setProp' methods for combobox field text and list management.
	 */
	int queryIndex;

	/**
	 * Image strip used for item bitmaps.
	 */
	Image image;

	private int bitmapWidth = 16;
	private ActionListener listener;
	private static final JTextField target = new JTextField();
	private boolean additemwithpopup = false;

	public RemoteComboBox(GuiFactoryImpl gf) {
		super(gf);
	}

	public void displayProp() {
	}

	public float getDefaultHeight() {
		return 1.4f;
	}

	/**
	 * The width follows the length of the current value text, or 12 columns when it is empty.
	 */
	public float getDefaultWidth() {
		float Return = 0f;
		if ((Return = valueStr.length()) > 0f) {
			return Return;
		}
		return 12f;
	}

	public int getGUIControlHeight(float height) {
		return (int) (getDefaultHeight() * (font.getHeight()));
	}

	/**
	 * For example, a font width of 8 and a width of 12 give 96 + 8 insets + 16 extra = 120 pixels.
	 */
	public int getGUIControlWidth(float width) {
		int Return = (int) (font.getWidth() * width);
		Return = (int) (Return + (DEFAULT_WIDTH_INSETS));
		// This is to increase last space
		Return += (2 * font.getWidth());
		return Return;
	}

	public String getProp(int key) {
		PicobolChoice cb = (PicobolChoice) guiComponent;
		if (key == ParamsValues.A_MAX_TEXT) {
			return "" + maxText;
		}
		else if (key == ParamsValues.A_ITEM_VALUE
				|| key == ParamsValues.A_ITEM_TEXT) {
			// queryIndex is 1-based. Out-of-range values, or a missing component, give null
			// instead of an exception.
			if (cb != null && queryIndex > 0 && queryIndex <= cb.getItemCount()) {
				String Return = cb.getItemAt(queryIndex - 1).toString();
				if (textToUpper) {
					return Return.toUpperCase();
				} else if (textToLower) {
					return Return.toLowerCase();
				} else {
					return Return;
				}
			} else {
				return null;
			}
		} else if (key == ParamsValues.A_QUERY_INDEX
				|| key == ParamsValues.A_ITEM) {
			return Integer.toString(queryIndex);
		} else {
			return super.getProp(key);
		}
	}

	public String getTitle() {
		return "";
	}

	public String getValue() {
		if (guiComponent == null) {
			return "";
		}
		PicobolChoice cb = (PicobolChoice) guiComponent;
		return cb.getText();
	}

	public void initialize() {
		if (guiComponent != null) {
			return;
		}
		guiComponent = new PicobolChoice();
		((PicobolChoice) guiComponent).setEditable(!dropList);

		guiComponent.addKeyListener(this);
		PicobolChoice cb = (PicobolChoice) guiComponent;
		super.intInitialize();

		// Set background
		if (super.getBackground() == null) {
			guiComponent.setBackground(target.getBackground());
		}

		((PicobolChoice) guiComponent).setMaximumRowCount((int) rows);

		guiComponent.addFocusListener(new FocusAdapter() {
			// Losing focus closes the popup and drops the text selection, so nothing stays
			// highlighted in the unfocused field.
			public void focusLost(FocusEvent e) {
				if(guiComponent != null) {
					((PicobolChoice)guiComponent).setPopupVisible(false);
					((PicobolChoice)guiComponent).clearSelection();
				}
			}
		});
		// This sets the total limit of chars that can be input in a combobox.
		cb.setMaxText(maxText);

		// This sets case style.
		cb.setUpper(textToUpper);
		cb.setLower(textToLower);
		setValue(valueStr);
	}

	public void setVisible(boolean v) {
		super.setVisible(v);
		// Items buffered before the component existed are flushed here. They are already in final
		// order, so they are appended, not re-sorted. The value is then reapplied so it can match
		// one of them.
		if (items.size() > 0) {
			for (Enumeration en = items.elements(); en.hasMoreElements();) {
				additem0((String) en.nextElement());
			}
			items.clear();
			setValue(valueStr);
		}
		// The action listener is attached only once, even though setVisible may be called many
		// times.
		if (listener == null && guiComponent != null) {
			((PicobolChoice) guiComponent)
					.addActionListener(listener = new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							responseOnAction();
						}
					});
		}
	}

	/**
	 * Sends the selection to the runtime as a 1-based index. When nothing is selected,
	 * getSelectedIndex gives -1, so 0 is sent.
	 */
	private void responseOnAction() {
		// Stop the timer of the current window
		if ((RemoteDisplayWindow) parentWindow != null) {
			((RemoteDisplayWindow) parentWindow).stopTimer();
		}
		int currselected = ((PicobolChoice) guiComponent).getSelectedIndex();
		if (notifySelChange) {
			CobolEventCouple cc = new CobolEventCouple(this, new RemoteRecordAccept(
					6,
					96,
					GuiDef.NTF_SELCHANGE, (short) (currselected + 1),
					0, true, true, true));
			pushEvent(cc); /* And then push it! */
		}

		if (!noAutosel) {
			((PicobolChoice)guiComponent).selectAll();
		}
		lastselected = currselected;
	}

	public void mouseClicked(MouseEvent evt) {
		if (evt.getClickCount() == 2 && notifyDblClik) {
			int currselected = ((PicobolChoice) guiComponent).getSelectedIndex();
			// Report the double-clicked item (1-based) to the runtime.
			CobolEventCouple cc = new CobolEventCouple(this, new RemoteRecordAccept(
					16,
					18, (short) (currselected + 1)));
			pushEvent(cc);
		}
	}
	
	/**
	 * Arrow keys and F4 stay with the combo box and are not passed to the superclass. Escape is
	 * kept only while the popup is open, so it closes the popup. Otherwise it falls through to the
	 * default handling.
	 */
	public void keyPressed(KeyEvent evt) {
		int key = evt.getKeyCode();
		switch (key) {
			case KeyEvent.VK_LEFT :
			case KeyEvent.VK_UP :
			case KeyEvent.VK_RIGHT :
			case KeyEvent.VK_DOWN :
			case KeyEvent.VK_F4 :
				return;
			case KeyEvent.VK_ESCAPE :
				if (((PicobolChoice)guiComponent).isPopupVisible()) {
					return;
				}
			default : 
				super.keyPressed(evt);
				break;
		}
	}
	
	protected void intFocusGained() {
		if (!noAutosel) {
			((PicobolChoice) guiComponent).selectAll();
		}
	}
	
	public boolean isSelfAct() {
		return false;
	}
	
	public void setBorder(boolean t) {
		/*
		 * Not used here since we can not set border on JComboBox.
		 */
	}
	
	public void setElementAt(int idx) {
		queryIndex = idx;
	}
	
	public void setElementAt(int[] idxs) {
		queryIndex = idxs[0];
	}
	
	public void setImage(int viewWidth, int viewHeight, int imageId, int strip) {
		image = getLocalImage(imageId);
	}
	
	public String setProp(Integer key, String[] values) {
		String Return = "0";
		if (values == null) {
			return Return;
		}
		if (key.intValue() == ParamsValues.A_ITEM_TO_ADD) {
			// Selection-change events are suspended while the list is rebuilt, so clearing and
			// refilling it does not send events to the runtime. The caller's setting is restored
			// afterwards.
			boolean notifySelChangeSave = notifySelChange;
			notifySelChange = false;
			removeAll();
			for (int i = 0; i < values.length; i++) {
				additem(values[i]);
			}
			notifySelChange = notifySelChangeSave;
			Return = "" + queryIndex;
		}
		return Return;
	}
	
	public String setProp(Integer key, String value, int length) {
		PicobolChoice cb = (PicobolChoice) guiComponent;
		String v;
		String Return = "0";
		int intValue = -1;
		boolean error = false;
		try {
			intValue = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			error = true;
		}
		switch (key) {
			case ParamsValues.A_MAX_TEXT : // max text
				if (!error) {
					maxText = intValue;
					if (cb != null) {
						cb.setMaxText(maxText);
					}
					Return = "1";
				}
				return super.setProp(key, value, length);
			case ParamsValues.A_ITEM : // index
			case ParamsValues.A_QUERY_INDEX : // int data
				if (!error) {
					queryIndex = intValue;
					Return = "1";
				}
				break;

			case ParamsValues.A_ITEM_TEXT : // text
			case ParamsValues.A_ITEM_VALUE : // text buffer
				// Replaces the text of the item at the 1-based queryIndex. An out-of-range index
				// still reports success.
				if (cb != null && queryIndex > 0 && queryIndex <= cb.getItemCount()) {
					v = ScreenUtility.rightTrim(value);
					cb.modifyItemAt(queryIndex - 1, v);
				}
				Return = "1";
				break;

			case ParamsValues.A_ITEM_TO_ADD : // add item
				v = ScreenUtility.rightTrim(value);
				if (v.length() > 0) {
					additem(v);
				}
				Return = "" + queryIndex;
				break;

			case ParamsValues.A_ITEM_TO_DELETE : // delete item
				if (!error) {
					// The value is a 1-based item number. Zero or negative values delete nothing
					// but still report success.
					if (intValue > 0) {
						removeitem(intValue - 1);
					}
					Return = "1";
				}
				break;

			case ParamsValues.A_RESET_LIST : // reset content
				if (!error) {
					resetCombo = intValue;
					if (resetCombo != 0) {
						removeAll();
					}
					Return = "1";
				}
				break;

			case ParamsValues.A_BITMAP_NUMBER : // image
				if (!error) {
					// The item bitmap is cut from the image strip using bitmapWidth. intValue
					// selects the piece, and the icon replaces the item at queryIndex.
					if (cb != null && image != null && queryIndex > 0
							&& queryIndex <= cb.getItemCount()) {
						Image strip = ScreenUtility.getImage(bitmapWidth, -1,
								image, intValue);
						if (strip != null) {
							cb.modifyItemAt(queryIndex - 1, new ImageIcon(strip));
						}
					}
					Return = "1";
				}
				break;

			case ParamsValues.A_BITMAP_WIDTH : // bitmap width
				if (!error) {
					bitmapWidth = intValue;
					Return = "1";
				}
				break;

			case ParamsValues.A_INSERTION_INDEX : // insertion index
				if (!error) {
					insertionIndex = intValue;
					// Clamped to the range 1..item count. On an empty list this leaves 0, which
					// additem treats as no insertion index.
					if (insertionIndex < 1) {
						insertionIndex = 1;
					}
					if (insertionIndex > getItemCount()) {
						insertionIndex = getItemCount();
					}
					Return = "1";
				}
				break;

			default :
				Return = super.setProp(key, value, length);
		}
		return Return;
	}

	/**
	 * Adds the specified item to this combobox.
	 * 
	 * @param origItem
	 *            is the string to be added showed in this display.
	 */
	private void additem(String origItem) {
		// Inserts an item and leaves queryIndex at its 1-based position. Blank or all-space items
		// are ignored. Before the component exists, items are buffered in the items vector.
		PicobolChoice cb = (PicobolChoice) guiComponent;
		int index = -1;
		int n = 0; // counter
		String compareItem; // item to compare at index n
		origItem = ScreenUtility.rightTrim(origItem);
		if (origItem.length() == 0) {
			return;
		}
		// A positive insertionIndex is a one-shot 1-based position. It is consumed here and reset
		// to 0, so later adds go back to sorted or append order.
		if (insertionIndex <= 0) {
			int end = getItemCount();
			// logical index position until the list is fully scanned
			// ( only valid if unsorted is below )
			if (!unsorted) {
				// Scan elements until original item is smaller than the
				// one in
				// index position n.
				for (n = 0; n < end; n++) {
					compareItem = (cb != null) ? cb.getItemAt(n).toString()
							: items.elementAt(n).toString();
					if (origItem.compareTo(compareItem) < 0) {
						break;
					}
				}
				index = n + 1;
			} else {
				index = end + 1;
			}
		} else {
			index = insertionIndex;
			// Reset insertion index.
			insertionIndex = 0;
		}
		if (cb != null) {
			// If the popup is open when the first item of a batch is added, it is hidden once and
			// remembered, so endloadParams can show it again after loading.
			if (!additemwithpopup && (additemwithpopup = cb.isPopupVisible())) {
				cb.hidePopup();
			}
			insertitem(origItem, index - 1);
		} else {
			items.add(index - 1, origItem);
		}
		queryIndex = index;
	}
	
	/**
	 * After inserting, the new item is selected if it starts with the current value text, ignoring
	 * case. This lets a value set before the items arrive still find its item.
	 */
	private void insertitem(String s, int idx) {
		PicobolChoice cb = (PicobolChoice) guiComponent;
		cb.insertItemAt(s, idx);
		if(valueStr != null) {
			String tmp = ScreenUtility.rightTrim(valueStr).toUpperCase();
			if(tmp.length() > 0 && s.toUpperCase().startsWith(tmp)) {
				setSelectedIndex(idx);
			}
		}
	}
	
	private void additem0(String s) {
		PicobolChoice cb = (PicobolChoice) guiComponent;
		cb.addItem(s);
	}
	
	private void removeitem(int idx) {
		// Indexes past the end are ignored. The last selection is refreshed only when the removed
		// item was the selected one.
		if (idx < getItemCount()) {
			if(guiComponent != null) {
				PicobolChoice cb = (PicobolChoice) guiComponent;
				cb.removeItemAt(idx);
				if (lastselected == idx) {
					lastselected = cb.getSelectedIndex();
				}
			} else {
				items.removeElementAt(idx);
			}
		}
	}
	
	/**
	 * Less than two rows means a single row, otherwise one row less. For example, r=5 gives 4 and
	 * r=1.5 gives 1. Zero or negative r leaves rows unchanged.
	 */
	public void setRowsCols(float r, float c) {
		/*
		 * If rows have been set, keep the value for the guiComponent.
		 */
		if (r > 0f) {
			/*
			 * Less than two rows means a single row, otherwise one row less.
			 */
			if (r < 2f) {
				rows = 1f;
			} else {
				rows = (r - 1f);
			}
		}
		// maxText takes the column count only when no explicit max text was set.
		if (maxText == 0) {
			maxText = (int) c;
		}
	}
	
	protected Rectangle paramdisplaysetSize(ParamElementSize ps) {
		// Without a line count, the popup defaults to 4 rows.
		if (ps.getlines == 0) {
			rows = 4f;
		}
		return super.paramdisplaysetSize(ps);
	}
	
	protected float parammodifyLines(ParamElementSize ps) {
		if (ps.getlines == 0) {
			rows = 4f;
		}
		return super.parammodifyLines(ps);
	}

	/**
	 * Set/unset specific style for the control. The styles of this control are
	 * the following:
	 * <UL>
	 * <LI>notify selection change (value: 0x200)
	 * <LI>notify double click (value: 0x100)
	 * <LI>upper case (value: 0x800)
	 * <LI>lower case (value: 0x1000)
	 * <LI>no auto selection (value: 0x2000)
	 * <LI>unsorted (value: 0x1)
	 * <LI>drop down (value: 0x0)
	 * <LI>drop list (value: 0x4)
	 * <LI>static (value: 0x2)
	 * </UL>
	 * 
	 * @param s
	 *            the style to set/unset
	 * @param set
	 *            true set the style, false reset the style.
	 */
	public void setStyle(int s, boolean set) {
		PicobolChoice pc = (PicobolChoice) guiComponent;
		/*
		 * Here we check every style.
		 */
		if ((s & 0x200) == 
			0x200) {
			notifySelChange = set;
		}
		if ((s & 0x100) == 0x100) {
			notifyDblClik = set;
		}
		// Upper and lower case are kept mutually exclusive, so setting one clears the other.
		if ((s & 0x800) == 0x800) {
			textToUpper = set;
			textToLower = textToLower && !set;
			
			if (pc != null) {
				pc.setUpper(textToUpper);
				pc.setLower(textToLower);
			}
		}
		if ((s & 0x1000) == 0x1000) {
			textToLower = set;
			textToUpper = !set;
			
			if (pc != null) {
				pc.setLower(true);
				pc.setUpper(false);
			}
		}
		if ((s & 0x2000) == 0x2000) {
			noAutosel = set;
		}
		if ((s & 1) == 1) {
			unsorted = set;
		}
		if ((s & 0) == 0) {
			dropDown = set;
		}
		if ((s & 4) == 4) {
			dropList = set;
		}
		/*
		 * This style is not used
		 */
		if ((s & 2) == 2) {
			staticList = set;
		}
	}

	public void setTitle(String v) {
		/*
		 * Not used here since we can not set text on JComboBox.
		 */
	}

	/**
	 * Returns the number of items in this combo-box.
	 * 
	 * @return The number of items in the combo-box
	 */
	private int getItemCount() {
		if (guiComponent != null) {
			return ((PicobolChoice) guiComponent).getItemCount();
		} else {
			return items.size();
		}
	}
	
	/**
	 * Sets the value of this combo-box. A non-blank value selects the matching
	 * item through {@link #setSelectedItem setSelectedItem}; a blank value
	 * clears the selection.
	 * 
	 * @param v
	 *            the text which identify the selected item.
	 */
	public String setValue(String v) {
		// A blank value, after right trim, clears the selection. A non-blank value is looked up
		// among the items.
		valueStr = v;
		if (guiComponent != null) {
			String tmpstr = ScreenUtility.rightTrim(v);
			if (tmpstr.length() > 0) {
				setSelectedItem(tmpstr); 
			} else {
				setSelectedIndex(-1);
			}
		}
		return valueStr;
	}
	
	private void setSelectedIndex(int idx) {
		lastselected = idx;
		((PicobolChoice) guiComponent).select(idx);
	}
	
	/**
	 * Search first occurrence of the string examined.
	 * 
	 * @param items
	 *            the combobox items.
	 * @param str
	 *            the string to search.
	 * @return the first occurence equals to the string.
	 */
	private int getIndexOfExactItem(Object[] items, String str) {
		for (int i = 0; i < items.length; i++) {
			if (items[i].toString().equals(str)) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Search of the first occurrence ignoring upper/lower case of the string
	 * examined.
	 * 
	 * @param items
	 *            the combobox items.
	 * @param str
	 *            the string to search.
	 * @return the first occurence equals ignoring uppercase/downcase to the
	 *         string.
	 */
	private int getIndexOfExactItemIgnoreCase(Object[] items, String str) {
		for (int i = 0; i < items.length; i++) {
			if (items[i].toString().equalsIgnoreCase(str)) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Search the first item comparing item converted to lowercase with str
	 * converted to lowercase.
	 * 
	 * @param items
	 *            the combobox items.
	 * @param str
	 *            the string to search.
	 * @return the first item starting with the string.
	 */
	private int getIndexOfItemStartingWith(Object[] items, String str) {
		str = str.toLowerCase();
		for (int i = 0; i < items.length; i++) {
			if (items[i].toString().toLowerCase().startsWith(str)) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Performs a series call to search the first item argument.
	 * 
	 * @param items
	 *            the combobox items.
	 * @param str
	 *            the string to search.
	 * @return the first occurence equals to the string.
	 */
	private int getIndexOfItem(Object[] items, String str) {
		int i;
		if ((i = getIndexOfExactItem(items, str)) >= 0) {
			return i;
		}
		if ((i = getIndexOfExactItemIgnoreCase(items, str)) >= 0) {
			return i;
		}
		return getIndexOfItemStartingWith(items, str);
	}
	
	/**
	 * Selects the item matching argument <code>s</code>, if it is not
	 * already selected, and sets the text field when editable.
	 * 
	 * @param s
	 *            the string used as selection key.
	 */
	private boolean setSelectedItem(String s) {
		// Matching order is: exact text, then case-insensitive text, then case-insensitive prefix.
		// When nothing matches, index is -1 and the selection is cleared.
		PicobolChoice cb = (PicobolChoice) guiComponent;
		if (cb == null) {
			return false;
		}
		Object[] items = new Object[cb.getItemCount()];
		for (int i = 0; i < items.length; i++) {
			items[i] = cb.getItemAt(i);
		}
		int index = getIndexOfItem(items, s);
		// Reselection is skipped when the index equals lastselected, which avoids firing the
		// component's selection again.
		if (index != lastselected) {
			setSelectedIndex(index);
		}
		// Only editable combos get the raw text. A drop list shows only the selected item.
		if (!dropList) {
			cb.setText(s);
		}
		return true;
	}

	private void removeAll() {
		if(guiComponent != null) {
			((PicobolChoice) guiComponent).removeAllItems();
			lastselected = -1;
		} else {
			items.clear();
		}
	}
	
	protected float paramgetDefaultWidth(ParamElementSize ps, int origWidth) {
		// Width precedence is an explicit size, then the output length, then the input length,
		// then the superclass default.
		if (ps.sizes > 0.0f) {
			return ps.sizes;
		}
		if (ps.ccOlen != -1) {
			return ps.ccOlen;
		}
		if (ps.ccIlen != -1) {
			return ps.ccIlen;
		}
		return super.paramgetDefaultWidth(ps, origWidth);
	}
	
	public void destroy() {
		super.destroy();
	}
	
	public void handleResponse(int eventAction, RemoteRecordAccept rra) {
		// This control doesn't require server responses.
	}
	
	public void setCols(float cols) {
		// Columns are taken from setRowsCols.
	}
	
	public void setRows(float cols) {
		// Rows are taken from setRowsCols.
	}

	/**
	 * The visible height is always one line. h is used only to derive the popup rows when none
	 * were set. For example, h=100 with a font height of 20 gives 5-1=4.
	 */
	public void setSize(int w, int h, boolean setOnComp) {
		width = w;
		height = getGUIControlHeight(1.0f);
		if (rows == 0f) {
			rows = (int
					)((float) h / (float) font.getHeight()) - 1;
		}
		if (guiComponent != null && setOnComp) {
			updateLayoutManager();
			guiComponent.setSize(width, height);
		}
	}
	
	public boolean isInputField() {
		return true;
	}

	public String getType() {
		return "combobox";
	}

	public void endloadParams() {
		PicobolChoice cb = (PicobolChoice) guiComponent;
		// Reopens the popup that additem closed during loading, then clears the flag for the next
		// batch.
		if(cb != null && additemwithpopup) {
			cb.showPopup();
		}
		additemwithpopup = false;
	}
}
