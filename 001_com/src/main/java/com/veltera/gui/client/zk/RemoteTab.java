/*
 * Maps host-side properties onto a PicobolTab component: tab labels, per-tab icons, enabled flags,
 * titles and the 1-based selected tab number. Tabs added before initialize are queued in labels
 * and built there; tabs added later go straight to the component through addTab. Bitmap numbers
 * and new tab positions gathered by setProp are turned into icons by displayProp, which then
 * empties those queues. A user tab change, by click or mnemonic, goes through stateWillChange,
 * which stores the new tabValue, pushes a clicked event and ignores further changes until
 * handleResponse clears waitingAnswer.
 */
package com.veltera.gui.client.zk;

import com.veltera.gui.ParamElementSize;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.ScreenUtility;
import com.veltera.gui.client.TabChangeException;
import com.veltera.gui.client.TabWillChangeEvent;
import com.veltera.gui.client.TabWillChangeListener;
import com.veltera.rts.GuiDef;

import java.awt.Image;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class RemoteTab extends RemoteBaseGUIControl implements TabWillChangeListener {
	public final String rcsid = "$Id: RemoteTab.java,v 1.32 2008/05/28 14:52:26 jdoe Exp $";

	private static final int H_INSETS = 2;
	private static final int W_INSETS = 15;
	boolean vertical;
	boolean bottom;
	boolean multiline;
	boolean buttons;
	boolean fixedWidth;
	int bitmapWidth = 16;
	/**
	 * 1-based number of the selected tab; tabValueSave keeps the previous one so that
	 * A_RESTORE_VALUE with 0 can put it back.
	 */
	int tabValue = 1;
	int tabValueSave = 0;
	Vector labels = new Vector();
	// bitmap numbers
	Vector bitmapNumbers = new Vector();
	float rows;
	float cols;
	Image image;
	/**
	 * 0-based positions of the tabs added since the last displayProp, paired in order with
	 * bitmapNumbers.
	 */
	private Vector tabAdded = new Vector();
	private boolean tabRemoved;
	/**
	 * 1-based position given by A_INSERTION_INDEX; addTab passes insertionIndex - 1 to
	 * PicobolTab.addTab, so the default 0 passes -1.
	 */
	int insertionIndex;
	// tabIndex <> 0 means modifiable
	int tabIndex;
	String tabText;
	/**
	 * Bitmap number per tab, keyed by 1-based tab number; getProp answers A_BITMAP_NUMBER from it,
	 * with "0" when a tab has no entry.
	 */
	private Hashtable bmpNumbersTable = new Hashtable();
	/**
	 * Upper-cased mnemonic character mapped to the 0-based index of the tab it selects.
	 */
	private Hashtable mnemonicTable = new Hashtable();
	private boolean waitingAnswer;
	
	/**
	 * Set when setImage gets a positive id that does not resolve to a LocalImage, so tabs get a
	 * broken-icon marker instead of no icon.
	 */
	private boolean brokenimg = false;

	public RemoteTab(GuiFactoryImpl gf) {
		super(gf);

	}

	public void destroy() {
		super.destroy();
	}

	public void displayProp() {
		if (guiComponent != null) {
			int n;
			PicobolTab tab = (PicobolTab) guiComponent;
				if (!tabRemoved && tabAdded.size() > 0 && image == null) {
				}
				// Icons are applied only when an image strip was loaded or its load failed;
				// otherwise the queues are just cleared below.
				if (image != null || brokenimg) {
					if (tabAdded.size() > 0) {
						// With no explicit bitmap numbers, each new tab takes its position plus
						// one, so tabs added at 0, 1 and 2 get bitmaps 1, 2 and 3.
						if (bitmapNumbers.size() == 0) {
							for (Enumeration e = tabAdded.elements(); e.hasMoreElements();) {
								bitmapNumbers.addElement(new Integer(((Integer) e.nextElement())
										.intValue() + 1));
							}
						}
						// Both lists are walked in step, and the loop stops at the end of the
						// shorter one.
						for (Enumeration e = bitmapNumbers.elements(), e1 = tabAdded.elements(); e
								.hasMoreElements()
								&& e1.hasMoreElements();) {
							int bn = ((Integer) e.nextElement()).intValue();
							int idx = ((Integer) e1.nextElement()).intValue();
							if (bn > 0) {
								java.awt.Image tabImage = ScreenUtility.getImage(bitmapWidth, -1, image,
										bn);
								if (tabImage != null) {
									tab.setIconAt(idx, tabImage);
								} else if (brokenimg) {
									tab.setBrokenIconAt(idx);
								} else {
									tab.setIconAt(idx, null);
								}	
							} else {
                                tab.setIconAt(idx, null);
                            }
							bmpNumbersTable.put(new Integer(idx + 1), new Integer(
									bn));
						}
					} else {
						// When no tab was added, queued numbers apply to the existing tabs from
						// the first one on, one number per tab, up to the tab count.
						if (bitmapNumbers.size() > 0) {
							Enumeration e = bitmapNumbers.elements();
							n = tab.getTabCount();
							for (int i = 0; e.hasMoreElements()
									&& i < n; i++) {
								int bn = ((Integer) e.nextElement()).intValue();
								if (bn > 0) {
									java.awt.Image tabImage = ScreenUtility.getImage(bitmapWidth, -1, image,
											bn);
									if (tabImage != null) {
										tab.setIconAt(i, tabImage);
									} else if (brokenimg) {
										tab.setBrokenIconAt(i);
									} else {
										tab.setIconAt(i, null);
									}
								} else {
                                    tab.setIconAt(i, null);
                                }
							}
						}
					}
				}

			// Queues are cleared only once a component exists, so values set before initialize
			// survive until the first displayProp after it.
			tabAdded.clear();
			tabRemoved = false;
			bitmapNumbers.clear();
		}
	}

	public float getDefaultHeight() {
		return 5;
	}

	public float getDefaultWidth() {
		return 0;
	}

	public int getGUIControlHeight(float h) {
		// Height in pixels is the font height times the requested number of rows.
		return (int) (font.getHeight() * h);
	}

	public int getGUIControlWidth(float w) {
		return (int) (font.getWidth() * w);
	}

	/**
	 * A_TAB_TEXT is answered only for a tabIndex in 1..tab count; an out-of-range tabIndex drops
	 * through to super.getProp. With no component every key returns "".
	 */
	public String getProp(int key) {
		String Return = "";
		PicobolTab tab = (PicobolTab) guiComponent;
		if (tab != null) {
			if (key == ParamsValues.A_TAB_INDEX) {
				Return = Integer.toString(tabIndex);
			} else if (key == ParamsValues.A_TAB_TEXT && tabIndex > 0 && tabIndex <= tab.getTabCount()) {
				Return = tab.getTitleAt(tabIndex - 1);
			} else if (key == ParamsValues.A_BITMAP_NUMBER) {
				Integer I = (Integer) bmpNumbersTable.get(new Integer(
						tabIndex));
				if (I != null) {
					Return = "" + I.intValue();
				} else {
					Return = "0";
				}
			} else {
				return super.getProp(key);
			}
		}
		return Return;
	}

	public String getTitle() {
		return null;
	}

	public String getValue() {
		return Integer.toString(tabValue);
	}

	/**
	 * Returns at once if the component already exists. Listener and placement must be set before
	 * the queued labels are added, and the stored tabValue is selected only if that many tabs
	 * exist.
	 */
	public void initialize() {
		if (guiComponent != null)
		{
			return;
		}
		guiComponent = new PicobolTab(multiline);
		PicobolTab tab = (PicobolTab)guiComponent;
		 if (cssstylename != null) {
			 guiComponent.setSclass(cssstylename);
         }else{
        	 guiComponent.setSclass("veltera_tab");
         }	
		setPlacement();
		
		tab.addTabWillChangeListener(this);
		
		super.intInitialize();
		for (Enumeration en = labels.elements(); en.hasMoreElements();) {
			addTab(tab, (String) en.nextElement());
		}
		labels.clear();
		if (tabValue <= tab.getTabCount()) {
			setValue(tabValue);
		}	
	}

	protected void intFocusGained() {
	}

	public boolean isSelfAct() {
		return false;
	}

	public void setBorder(boolean t) {
	}

	public void setElementAt(int idx) {
		tabIndex = idx;
	}

	public void setElementAt(int idxs[]) {
		setElementAt(idxs[0]);
	}

	/**
	 * An id that resolves to some other object type counts as missing; a missing id of 0 or below
	 * leaves the image and broken flag unchanged.
	 */
	public void setImage(int viewWidth, int viewHeight, int imageId, int strip) {
		LocalImage lim = null;
		try {
			lim = (LocalImage) gf.getClient().getId(imageId);
		} catch (ClassCastException cce) {
			lim = null;
		}
		if (lim != null) {
			image = lim.getImage();
			brokenimg = false;
		} else if (imageId > 0 ) {
		    brokenimg = true;
		}
	}

	private void removeAllTabs(PicobolTab tab) {
		if (tab != null) {
			tab.removeAllTabs();
		}
	}

	/**
	 * idx is 1-based; the tab is removed only when at least idx tabs exist, and the result becomes
	 * tabRemoved.
	 */
	private boolean deleteTab(PicobolTab tab, int idx) {
		boolean ok[] = new boolean[1];
				if (tab != null && tab.getTabCount() >= idx) {
					tab.removeTabAt(idx - 1);
					ok[0] = true;
				}
		return ok[0];
	}

	/**
	 * Any earlier mnemonic of the same tab is removed first, so each tab keeps at most one.
	 */
	private void addMnemonic(final char c, int i) {
		removeMnemonic(i);
		if (parentWindow != null) {
			parentWindow.addMnemonic(c, this);
		}
		mnemonicTable.put(new Character(Character.toUpperCase(c)),
				new Integer(i));
	}

	private void removeMnemonic(int i) {
		// Keys are copied to an array so entries can be removed from the table while looping.
		Object keys[] = mnemonicTable.keySet().toArray();
		for (int ii = 0; ii < keys.length; ii++) {
			if (((Integer) mnemonicTable.get(keys[ii])).intValue() == i) {
				mnemonicTable.remove(keys[ii]);
				if (parentWindow != null) {
					((RemoteDisplayWindow) parentWindow).removeMnemonic(
							((Character) keys[ii]).charValue(), this);
				}
			}
		}
	}

	/**
	 * The label text is read from the buffer after ScreenUtility.getMnemonicIdx has handled it,
	 * and a mnemonic is registered only when the returned index falls inside that text.
	 */
	private int addTab(PicobolTab tab, String value) {
		int ret[] = new int[1];
		StringBuffer sb = new StringBuffer(value);
		int idx = ScreenUtility.getMnemonicIdx(sb);
		String newT = sb.toString();
				ret[0] = tab.addTab(newT, insertionIndex - 1);
				if ((idx >= 0) && (idx < newT.length())) {
					tab.setDisplayedMnemonicIndexAt(ret[0], idx);
					addMnemonic(newT.charAt(idx), ret[0]);
				}
				// Inserting at or before the selected tab moves it right. With tabValue 2 and
				// insertionIndex 1, the old second tab is now at 0-based 2, so selectIndex(2)
				// keeps it selected and tabValue becomes 3.
				if (tab.getTabCount() > 1) {
					if (insertionIndex > 0 && insertionIndex <= tabValue) {
						tabValueSave++;
						tab.selectIndex(tabValue++); // tab resto sullo stesso tab del display veltera
					}
				}
		return ret[0];
	}

	/**
	 * Non-numeric values set error and leave intValue 0; the result is "1" when the property was
	 * accepted and "0" otherwise.
	 */
	public String setProp(Integer key, String value, int length) {
		String Return = "0";
		final PicobolTab tab = (PicobolTab) guiComponent;
		int intValue = 0;
		boolean error = false;
		try {
			intValue = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			error = true;
		}
		switch (key.intValue()) {
		case ParamsValues.A_TAB_TO_ADD:
			value = ScreenUtility.rightTrim(value);
			// Blank labels are skipped, yet the call still answers "1".
			if (value.length() > 0) {
				if (tab == null) {
					// Before initialize the label is queued and its position in labels is recorded
					// for displayProp.
					labels.add(value);
					tabAdded.addElement(new Integer((labels.size() - 1)));
				} else {
					final int idx = addTab(tab,value);
					tabAdded.addElement(new Integer(idx));
				}
			}
			Return = "1";
			break;
		case ParamsValues.A_TAB_TO_DELETE:
			if (!error && intValue > 0) {
				tabRemoved = deleteTab(tab, intValue);
				Return = "1";
			}
			break;
		case ParamsValues.A_TAB_ENABLED:
			if (!error) {
				if (tab != null) {
					if (tabIndex > 0 && tabIndex <= tab.getTabCount()) {
						final int ti = tabIndex;
						final boolean flag = intValue > 0;
								tab.setEnabledAt(ti - 1, flag);
					}
				}
				Return = "1";
			}
			break;
		case ParamsValues.A_TAB_INDEX:
			if (!error && intValue > 0) {
				tabIndex = intValue;
				Return = "1";
			}
			break;
		case ParamsValues.A_RESET_TABS:
			if (!error && intValue != 0) {
				removeAllTabs(tab);
				Return = "1";
			}
			break;
		case ParamsValues.A_RESTORE_VALUE:
			// 0, or a non-numeric value, puts back the saved tab number without touching the
			// component; any other value reselects tabValue. This case always answers "0".
			if (intValue == 0) {
				tabValue = tabValueSave;
			} else {
				setValue(tabValue);
			}
			break;
		case ParamsValues.A_TAB_TEXT:
			tabText = value.trim();
			if (tab != null && tabIndex > 0 && tabIndex <= tab.getTabCount()) {
				final int ti = tabIndex;
						tab.setTitleAt(ti - 1, tabText);
			}
			Return = "1";
			break;
		case ParamsValues.A_BITMAP_WIDTH:
			if (!error && intValue > 0) {
				bitmapWidth = intValue;
				Return = "1";
			}
			break;
		case ParamsValues.A_BITMAP_NUMBER:
			if (!error && intValue >= 0) {
				// With tabIndex 0 the number is queued for displayProp; otherwise it is applied at
				// once to tab tabIndex, but only when an image strip is loaded.
				if (tabIndex == 0) {
					bitmapNumbers.addElement(new Integer(intValue));
				} else {
					if (tab != null && image != null) {
						if (tabIndex <= tab.getTabCount()) {
							if (intValue > 0) {
								java.awt.Image tabImage = ScreenUtility.getImage(bitmapWidth, -1, image,
										intValue);
								if (tabImage != null) {
									bmpNumbersTable.put(new Integer(
											tabIndex), new Integer(intValue));
									tab.setIconAt(tabIndex - 1, tabImage);
								} else {
									tab.setIconAt(tabIndex - 1, null);
								}
							} else {
								tab.setIconAt(tabIndex - 1, null);
							}
							// Queued numbers are dropped once a single tab has been set directly,
							// so displayProp will not apply them later.
							bitmapNumbers.clear();
						}
					}
				}
				Return = "1";
			}
			break;
		case ParamsValues.A_INSERTION_INDEX:
			if (!error && intValue >= 0) {
				insertionIndex = intValue;
				Return = "1";
			}
			break;
		default:
			return super.setProp(key, value, length);
		}
		return Return;
	}

	/**
	 * Only A_TAB_TO_ADD is handled here; any other key answers "0" without reaching the
	 * superclass.
	 */
	public String setProp(Integer key, final String Value[]) {
		String Return = "0";
		PicobolTab tab = (PicobolTab) guiComponent;
		switch (key.intValue()) {
		case ParamsValues.A_TAB_TO_ADD:
			for (int i = 0; i < Value.length; i++) {
				String lbl = ScreenUtility.rightTrim(Value[i]);
				if (lbl.length() > 0) {
					if (tab == null) {
						labels.add(lbl);
						tabAdded.addElement(new Integer((labels.size() - 1)));
					} else {
						final int idx = addTab(tab, lbl);
						tabAdded.addElement(new Integer(idx));
					}
				}
			}
			Return = "1";
			break;
		}
		return Return;
	}

	public void setCols(float c) {
	}

	public void setRows(float r) {
	}

	public void setRowsCols(float rows, float cols) {
	}

	/**
	 * Bits map to 1 multiline, 2 buttons, 4 fixedWidth, 8 vertical and 0x10 bottom; multiline and
	 * vertical are read only in initialize, so they must be set before it.
	 */
	public void setStyle(int s, boolean set) {
		if ((s & 1) == 1) {
			multiline = set;
		}
		if ((s & 2) == 2) {
			buttons = set;
		}
		if ((s & 4) == 4) {
			fixedWidth = set;
		}
		if ((s & 8) == 8) {
			vertical = set;
		}
		if ((s & 0x10) == 0x10) {
			bottom = set;
		}
	}

	public void setTitle(String v) {
	}

	/**
	 * The number is clamped into 1..tab count: "0" gives 1, "9" with 4 tabs gives 4, and with no
	 * tabs nothing is selected. Non-numeric input returns null.
	 */
	public String setValue(String v) {
		int intValue = 0;
		try {
			intValue = Integer.parseInt(v);
		} catch (NumberFormatException e) {
			return null;
		}
		if (intValue <= 0) {
			intValue = 1;
		}
		int tabCount = guiComponent != null ? ((PicobolTab) guiComponent)
				.getTabCount() : labels.size();
		if (intValue > tabCount) {
			intValue = tabCount;
		}
		if (intValue > 0) {
			setValue(intValue);
		}
		return v;
	}
	
	/**
	 * Both the current and saved numbers are set, and the component is told the 0-based index.
	 */
	private synchronized void setValue(final int v) {
		tabValue = v;
		tabValueSave = v;
		if (guiComponent != null)
			((PicobolTab) guiComponent).selectIndex(v - 1);
	}

	boolean handleMouseClicked() {
		// When enabled, focus goes back to the window's focus owner, and true reports the click as
		// handled.
		if (isEnabled()) {
			RemoteDisplayWindow rdw = (RemoteDisplayWindow) parentWindow;
			// Restore focus
			RemoteBaseGUIControl opp = (RemoteBaseGUIControl) rdw
					.getFocusOwner();
			if ((opp != null && opp.getComponent() != null))
				opp.getComponent().requestFocus();
			return true;
		}
		return false;
	}

	public void handleResponse(int eventAction, RemoteRecordAccept rra) {
		// The host has answered the pushed tab event, so user tab changes are accepted again.
		resetWA();
	}

	private void setPlacement() {
		if (guiComponent == null)
			return;
		PicobolTab tab = (PicobolTab) guiComponent;
		if (vertical) {
			tab.setTabPlacement("vertical");
		} else {
			tab.setTabPlacement("horizontal");
		}
	}

	private synchronized void resetWA() {
		waitingAnswer = false;
	}

	/**
	 * Must return true only if the control allow the user to insert data. Tab
	 * is an input field.
	 */
	public boolean isInputField() {
		return true;
	}

	protected void processMnemonic(char c) {
		super.processMnemonic(c);
		PicobolTab tab = (PicobolTab) guiComponent;
		Integer idx = (Integer) mnemonicTable.get(new Character(Character
				.toUpperCase(c)));
		// The stored index is 0-based and is passed on as a 1-based tab number.
		if ((idx != null) && (tab != null) && (idx.intValue() < tab.getTabCount())) {
			synchronized (this) {
				if (!waitingAnswer) {
					stateWillChange(idx.intValue() + 1);
				}
			}
		}
	}

	public void stateWillChange(TabWillChangeEvent e)
			throws TabChangeException {
		synchronized (this) {
			if (waitingAnswer)
				return;
			// The event index is 0-based; while an answer is pending the change is ignored rather
			// than refused with an exception.
			stateWillChange(e.getTabIndex()+1);
		}
	}
	
	private void stateWillChange(int selTab) {
		// Reselecting the current tab sends nothing; otherwise the old number is saved, the new
		// one is sent with the clicked event, and waitingAnswer blocks further changes.
		if (selTab != tabValue) {
			tabValueSave = tabValue;
			tabValue = selTab;
        	CobolEventCouple cc = new CobolEventCouple(this, new RemoteRecordAccept(
        			16, 17, 
        			(short) tabValue));
			pushEvent(cc, GuiDef.CMD_CLICKED);
			waitingAnswer = true;
        }
	}

	protected float paramgetDefaultWidth(ParamElementSize ps, int origWidth) {
		return 0;
	}

	public String getType() {
		return "tab";
	}

}
