/*
 * Shows a combo box as a PicobolChoice whose entries are addressed by a 1-based queryIndex. Items
 * and a value given before initialize() are buffered in items and valueStr; initialize() copies
 * the items in, clears the buffer and reapplies the value. additem places each new entry in sorted
 * position, at the end, or at a one-shot insertionIndex. It then records the position in
 * queryIndex, so setProp can report that position back. When the matching style bits are set,
 * selection changes and double clicks send the 1-based selected index to the parent through
 * controlfireevent.
 */
package com.veltera.gui.client.awt;

import com.veltera.gui.ParamElementSize;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.ScreenUtility;

import java.awt.event.KeyEvent;
import java.io.IOException;

public class RemoteComboBox extends RemoteBaseGUIControl {

	public final String rcsid = "$Id: RemoteComboBox.java,v 1.24 2008/03/03 15:02:00 rroe Exp $";

	/**
	 * Default insets.
	 */
	private static final float DEFAULT_INSETS = 0.8f;

	/**
	 * Default width insets (in pixels).
	 */
	private static final float DEFAULT_WIDTH_INSETS = 8;

	boolean notifySelChange;

	boolean notifyDblClik;

	boolean textToUpper;

	boolean textToLower;

	boolean unsorted;

	boolean dropList;

	boolean dropDown;

	boolean staticList;

	/**
	 * 1-based position for the next added item; 0 lets additem choose, and additem resets it to 0
	 * after one use.
	 */
	int insertionIndex = 0;

	/**
	 * 0-based index of the last selection seen; responseOnAction uses it to skip repeated
	 * notifications.
	 */
	int lastselected = -1;

	int resetCombo;

	/**
	 * Holds items added before the component exists; initialize() empties it.
	 */
	java.util.Vector items = new java.util.Vector();

	/**
	 * Stored value, kept so insertitem can select a matching entry while the list is being filled.
	 */
	String valueStr = "";

	int cols;

	/**
	 * 1-based index used to read and write item properties; additem sets it to the position of the
	 * newest item.
	 */
	int queryIndex;

	/**
	 * Constructs a ComboBox.
	 */
	public RemoteComboBox(GuiFactoryImpl gf) {
		super(gf);
	}

	/**
	 * displayProp.
	 */
	public void displayProp() {
	}

	public float getDefaultHeight() {
		return 1.8f;
	}

	private int getItemCount() {
		if (guiComponent != null) {
			return ((PicobolChoice) guiComponent).getItemCount();
		}

		return items.size();
	}

	public float getDefaultWidth() {
		return DEFAULT_WIDTH_INSETS;
	}

	/**
	 * Ignores the argument: the height is always font height times 1.8, so font height 12 gives
	 * 21.
	 */
	public int getGUIControlHeight(float height) {
		return (int) (font.getHeight() * getDefaultHeight());
	}

	/**
	 * Also records the column count; width 10 with font width 7 gives 70 + 8 + 14 = 92.
	 */
	public int getGUIControlWidth(float width) {
		cols = (int) width;
		int result = (int) (font.getWidth() * width);
		result += DEFAULT_WIDTH_INSETS;
		result += 2 * font.getWidth();
		return result;
	}

	public String getProp(int key) {
		PicobolChoice cb = (PicobolChoice) guiComponent;
		switch (key) {
		// -------------------------------- Item Stuff ...
		case ParamsValues.A_ITEM_VALUE:
		case ParamsValues.A_ITEM_TEXT:
			// Returns null when there is no component or queryIndex is outside 1..count.
			if (cb != null && queryIndex > 0 && queryIndex <= cb.getItemCount()) {
				return cb.getItem(queryIndex - 1).toString();
			}
			return null;
		case ParamsValues.A_ITEM:
		case ParamsValues.A_QUERY_INDEX:
			return Integer.toString(queryIndex);
		default:
			return super.getProp(key);
		}
	}

	public String getTitle() {
		return "";
	}

	public String getValue() {
		if (guiComponent == null)
			return "";

		PicobolChoice cb = (PicobolChoice) guiComponent;
		return cb.getSelectedIndex() >= 0 ? cb.getSelectedItem() : "";
	}

	/**
	 * The buffer is already in final order, so additem0 only appends; setValue afterward selects
	 * the stored value.
	 */
	public void initialize() {
		if (guiComponent != null) {
			return;
		}
		guiComponent = new PicobolChoice(cols);
		guiComponent.addKeyListener(this);

		PicobolChoice cb = (PicobolChoice) guiComponent;
		cb.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent e) {
				responseOnAction(e.getStateChange());
			}
		});

		super.intInitialize();

		// load the items stored before the component existed into the list
		for (java.util.Enumeration enumeration = items.elements(); enumeration
				.hasMoreElements();) {
			additem0((String) enumeration.nextElement());
		}
		items.clear();
		setValue(valueStr);
	}

	private void responseOnAction(int state) {
		if (guiComponent == null) {
			return;
		}

		try {
			((RemoteDisplayWindow) parentWindow).stopTimer();
			// Only selections count; the event carries the 1-based index and is sent only when the
			// index changed, but lastselected is updated either way.
			if (state == java.awt.event.ItemEvent.SELECTED) {
				int currselected = ((PicobolChoice) guiComponent)
						.getSelectedIndex();
				if (notifySelChange && currselected != lastselected) {
					getParentBGW()
							.controlfireevent(
									this,
									new RemoteRecordAccept(
											6,
											96,
											4099,
											(short) (currselected + 1), 0,
											false, true, true));
				}
				lastselected = ((PicobolChoice) getComponent())
						.getSelectedIndex();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public void mouseClicked(java.awt.event.MouseEvent evt) {
		// A double click with no selection sends index 0, because -1 + 1 = 0.
		if (guiComponent != null && evt.getClickCount() == 2 && notifyDblClik) {
			int currselected = ((PicobolChoice) guiComponent).getSelectedIndex();
			try {
				getParentBGW().controlfireevent(this,
								new RemoteRecordAccept(16, 18, (short) (currselected+1)));
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	public void keyPressed(KeyEvent evt) {
		// Arrow keys are consumed here, so they never reach the superclass key handling.
		switch (evt.getKeyCode()) {
		case KeyEvent.VK_LEFT:
		case KeyEvent.VK_RIGHT:
		case KeyEvent.VK_UP:
		case KeyEvent.VK_DOWN:
			evt.consume();
			break;
		default:
              super.keyPressed(evt);
              break;				
		}
	}

	protected void intFocusGained() 
	{
	}
	
	/**
	 * isSelfAct.
	 * 
	 * @return boolean
	 */
	public boolean isSelfAct() {
		return false;
	}

	public void setBorder(boolean t) {
	}

	public void setElementAt(int idx) {
		queryIndex = idx;
	}

	/**
	 * Only the first index is used; an empty array throws ArrayIndexOutOfBoundsException.
	 */
	public void setElementAt(int[] idxs) {
		setElementAt(idxs[0]);
	}

	/**
	 * setImage.
	 * 
	 * @param viewWidth -
	 *            width of the image.
	 * @param viewHeight -
	 *            height of the image.
	 * @param imageId -
	 *            id of the image.
	 * @param strip -
	 *            strip number to be used as image.
	 */
	public void setImage(int viewWidth, int viewHeight, int imageId, int strip) {
	}

	/**
	 * Replaces the whole list; selection notification is turned off during the rebuild and then
	 * restored, and queryIndex is returned as text.
	 */
	public String setProp(Integer key, String[] values) {
		String result = "0";

		if (values == null) {
			return "0";//Malformed array
		}

		switch (key.intValue()) {
		case ParamsValues.A_ITEM_TO_ADD:
			boolean notifySelChangeSave = notifySelChange;
			notifySelChange = false;
			removeAll();
			for (int i = 0; i < values.length; i++) {
				additem(ScreenUtility.rightTrim(values[i]));
			}
			notifySelChange = notifySelChangeSave;
			result = "" + queryIndex;
			break;
		default:
			break;
		}

		return result;
	}

	public String setProp(Integer key, String value, int length) {
		PicobolChoice cb = (PicobolChoice) guiComponent;
		String result = "0";
		int intValue = -1;
		boolean error = false;

		try {
			// Parsed as an integer, so "2.0" counts as an error here, unlike in the checkbox.
			intValue = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			error = true;
		}

		switch (key.intValue()) {
		// -------------------------------- Item Stuff ...
		case ParamsValues.A_ITEM_TEXT:
		case ParamsValues.A_ITEM_VALUE:
			// Returns "1" even when queryIndex is out of range and nothing is changed.
			if (cb != null && queryIndex > 0 && queryIndex <= cb.getItemCount()) {
				String v = ScreenUtility.rightTrim(value);
				cb.modifyItemAt(queryIndex - 1, v);
			}
			result = "1";
			break;
		case ParamsValues.A_QUERY_INDEX:
		case ParamsValues.A_ITEM:
			if (!error) {
				queryIndex = intValue;
				result = "1";
			}
			break;
		case ParamsValues.A_INSERTION_INDEX:
			if (!error) {
				insertionIndex = intValue;
				// Clamped to 1..count: 5 with 3 items gives 3, and 0 gives 1; with an empty list
				// it ends at 0, so the next add picks its own position.
				if (insertionIndex < 1) {
					insertionIndex = 1;
				}
				if (insertionIndex > getItemCount()) {
					insertionIndex = getItemCount();
				}
				result = "1";
			}
			break;
		case ParamsValues.A_ITEM_TO_DELETE:
			if (!error) {
				// 1-based; zero, negative or too-large positions change nothing but still return
				// "1".
				if (intValue > 0) {
					removeitem(intValue - 1);
				}
				result = "1";
			}
			break;
		case ParamsValues.A_RESET_LIST:
			if (!error) {
				resetCombo = intValue;
				if (resetCombo != 0) {
					removeAll();
				}
				result = "1";
			}
			break;
		case ParamsValues.A_ITEM_TO_ADD:
	        // Blank values are ignored; the result is queryIndex, which is unchanged when nothing
	        // was added.
	        String v=value.trim();
	        if(v.length() > 0)
	              additem(ScreenUtility.rightTrim(v));
	        result = "" + queryIndex;
			break;
		default:
			return super.setProp(key, value, length);
		}

		return result;
	}

	private void additem(String origItem) {
		PicobolChoice cb = (PicobolChoice) guiComponent;
		int n, end;
		String compareItem;

		origItem = origItem.trim();
		if(origItem.length() == 0)
			return;
		
		int index = 0;
		// Sorted mode inserts before the first item that compares greater, case-sensitively:
		// adding "B" to "A","C" stops at n = 1, so index = 2 and the 0-based slot is 1. An item
		// greater than all the others gives end + 1 and is appended.
		if (insertionIndex <= 0) {
			end = getItemCount();
			if (!unsorted) {
				for (n = 0; n < end; n++) {
					compareItem = (cb != null ? cb.getItem(n) : items
							.elementAt(n).toString());
					if (origItem.compareTo(compareItem) < 0) {
						break;
					}
				}
				index = n + 1;
				
			} else {
				index = end + 1;
			}
		} else {
			// The clamped insertion index puts the new item before the item currently at that
			// position.
			index = insertionIndex;
			insertionIndex = 0;
		}

		if (cb != null) {
			insertitem(origItem, index - 1);
		} else {
			items.add(index - 1, origItem);
		}

		queryIndex = index;
	}

	/**
	 * Text is converted before insertion, but the value match is made against the unconverted
	 * string, ignoring case.
	 */
	private void insertitem(String s, int idx) {
		PicobolChoice cb = (PicobolChoice) guiComponent;
		if (textToUpper) {
			cb.insert(s.toUpperCase(), idx);
		} else if (textToLower) {
			cb.insert(s.toLowerCase(), idx);
		} else {
			cb.insert(s, idx);
		}
		// first field value is already set before we fill up the combo
	    // we need to force selected item once we fill up list 
		if (ScreenUtility.rightTrim(valueStr).equalsIgnoreCase(s)) {
			lastselected=idx;
		    cb.select(idx);
	    }
	}

	/**
	 * Appends without sorting or value matching; initialize() calls setValue afterward to select
	 * an item.
	 */
	private void additem0(String s) {
		PicobolChoice cb = (PicobolChoice) guiComponent;
		if (textToUpper) {
			cb.add(s.toUpperCase());
		} else if (textToLower) {
			cb.add(s.toLowerCase());
		} else {
			cb.add(s);
		}
	}

	private void removeitem(int idx) {
		// Removes from the component when it exists, and from the buffer otherwise.
		if (idx < this.getItemCount()) {
			if (guiComponent != null) {
				((PicobolChoice) guiComponent).remove(idx);
			} else {
				items.removeElementAt(idx);
			}
		}
	}

	public void setRowsCols(float r, float c) {
		cols = (int) c;
	}

	/**
	 * [DISPLAY Spec] setStyle (for event mask).
	 */
	public void setStyle(int s, boolean set) {
		if ((s & 0x200) == 0x200) {
			notifySelChange = set;
		}

		if ((s & 0x100) == 0x100) {
			notifyDblClik = set;
		}

		if ((s & 0x800) == 0x800) {
			// Setting 0x800 also clears textToLower, while bit 0x1000 sets textToUpper to the
			// opposite of set.
			textToUpper = set;
			textToLower = textToLower && !set;
		}

		if ((s & 0x1000) == 0x1000) {
			textToLower = set;
			textToUpper = !set;
		}

		if ((s & 1) == 1) {
			unsorted = set;
		}

        if((s&0)==0)// Normal Combobox
            dropDown=set;
        
        if((s&4)==4)
                dropList=set;
        
        if((s&2)==2)
                staticList=set;
	}

	public void setTitle(String v) {
	}

	public void setSize(int w, int h, boolean setOnComp) {
		super.setSize(w, h, setOnComp);
		// Columns not yet given are derived from the pixel width, so 92 / 7 gives 13.
		if (cols <= 0) {
			cols = w / font.getWidth();
		}
	}

	/**
	 * The value is always stored; it is applied only when the component exists, has items and the
	 * trimmed value is not blank.
	 */
	public String setValue(String v) {
		valueStr = v;

		if (guiComponent == null)
			return valueStr;

		PicobolChoice cb = (PicobolChoice) guiComponent;

		if (cb.getItemCount() > 0) {
			String tmpstr = ScreenUtility.rightTrim(v);
			if (tmpstr.length() > 0) {
				setSelectedItem(tmpstr);
			}
		}

		return valueStr;
	}

	/**
	 * Selects the first item whose upper-cased text starts with the upper-cased value, so "ap"
	 * picks whichever of "Apple" or "Apricot" comes first. A rejected select is printed, returns
	 * false, and leaves lastselected set.
	 */
	private boolean setSelectedItem(String s) {
		PicobolChoice cb = (PicobolChoice) guiComponent;

		s = s.toUpperCase();
		int n = cb.getItemCount();
		boolean result = false;
		for (int i = 0; i < n; i++) {
			if (cb.getItem(i).toString().toUpperCase().startsWith(s)) {
				lastselected = i;
				result = true;
				try {
					cb.select(i);
				} catch (IllegalArgumentException iae) {
					System.out.println("client RemoteComboBox:ILLEGAL [" + iae
							+ "] i [" + i + "]");
					result = false;
				}
				break;
			}
		}
		return result;
	}

	private void removeAll() {
		if (guiComponent != null) {
			((PicobolChoice) guiComponent).removeAll();
		} else {
			items.clear();
		}
	}

	public boolean isInputField() {
		return true;
	}

	protected float paramgetDefaultWidth(ParamElementSize ps, int origWidth) {
		// The precedence is explicit size, then ccOlen, then ccIlen, then the superclass default.
		if (ps.sizes > 0) {
			return ps.sizes;
		} else if (ps.ccOlen != -1) {
			return ps.ccOlen;
		} else if (ps.ccIlen != -1) {
			return ps.ccIlen;
		} else {
			return super.paramgetDefaultWidth(ps, origWidth);
		}
	}
    public String getType()
    {
        return "combobox";
    }
}
