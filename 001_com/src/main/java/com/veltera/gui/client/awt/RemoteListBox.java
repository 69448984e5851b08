package com.veltera.gui.client.awt;

import com.veltera.gui.ParamElementSize;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.ScreenUtility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

/**
 * List box control of the AWT client, over a PicobolMyListBox, as the swing RemoteListBox is over
 * its list box. An AWT list has no columns, so the column properties are not taken.
 */
public class RemoteListBox extends RemoteBaseGUIControl
{
    public final String rcsid = "$Id$";

    private static final float DEFAULT_INSETS = 0.8F;
    private static final float DEFAULT_WIDTH_INSETS = 8.0F;

    boolean notifySelChange;

    boolean notifyDblClik;

    boolean unsorted;

    boolean noSearch;

    boolean paged;

    int insertionIndex = 0;

    /**
     * This is the 0-based row last reported or selected, or -1 for none. A change is reported only
     * when the row differs from it.
     */
    int lastselected = -1;

    /**
     * This is 1-based and stored even before the component exists, so initialize can apply it.
     */
    int selectionIndex = -1;

    int queryIndex;

    /**
     * Items added before initialize wait here, in order.
     */
    private Vector items = new Vector();

    /**
     * This is kept so initialize can select the matching item once the items are in.
     */
    String valueStr = null;

    public RemoteListBox(GuiFactoryImpl gf)
    {
        super(gf);
    }

    public void displayProp()
    {
    }

    public float getDefaultHeight()
    {
        return DEFAULT_INSETS;
    }

    public float getDefaultWidth()
    {
    	return DEFAULT_WIDTH_INSETS;
    }

    public int getGUIControlHeight(float height)
    {
        return (int)(font.getHeight()*height);
    }

    public int getGUIControlWidth(float width)
    {
        return (int)(font.getWidth()*width);
    }

    private PicobolList getList()
    {
        // This is null until initialize has built the component.
        return guiComponent == null ? null : ((PicobolMyListBox)guiComponent).list;
    }

    public String getProp(int key)
    {
        PicobolList list = getList();
        if (list == null)
            return "";
        switch (key)
        {
        // queryIndex is 1-based; outside 1..item count the result is null, not an empty string.
        case ParamsValues.A_ITEM_VALUE:
            if (queryIndex > 0 && queryIndex <= list.getItemCount())
                return list.getItem(queryIndex - 1);
            else
                return null;

        case ParamsValues.A_SELECTION_INDEX: {
            // The 0-based component index is reported 1-based, while "no selection" stays -1.
            int selIdx = list.getSelectedIndex();
            if (selIdx > -1)
                selIdx++;
            return "" + selIdx;
        }

        default:
            return super.getProp(key);
        }
    }

    public String getTitle()
    {
        return null;
    }

    public String getValue()
    {
        PicobolList list = getList();
        if (list == null || list.getSelectedIndex() < 0)
            return "";
        return list.getSelectedItem();
    }

    /**
     * Navigation keys are left to the list itself and never passed up.
     */
    public void keyPressed(KeyEvent e) {
    	switch (e.getKeyCode()) {
        	case KeyEvent.VK_HOME:
        	case KeyEvent.VK_END:
        	case KeyEvent.VK_UP:
        	case KeyEvent.VK_DOWN:
        	case KeyEvent.VK_PAGE_DOWN:
        	case KeyEvent.VK_PAGE_UP:
        		return;
    	}
        super.keyPressed(e);
    }

    /**
     * Only SELECTED state changes are reported, and only when the index differs from the last one
     * reported, so repeated selection of the same row sends nothing.
     */
    private void responseOnAction(int state) {
    	// The timer stops on every state change, deselection included.
    	if ((RemoteDisplayWindow)parentWindow != null){
			((RemoteDisplayWindow)parentWindow).stopTimer();
		}
        PicobolList list = getList();
        if (state == ItemEvent.SELECTED) {
            // This is 0-based and is sent 1-based, so row 0 is reported as 1.
            int currselected = list.getSelectedIndex();
            if (notifySelChange && currselected != lastselected)
            {
            	pushEvent(new CobolEventCouple(this,
            				new RemoteRecordAccept(
            						6,
            						96,
            						4099,
            						(short)(currselected + 1),0,true,true,true)));
            }
            // This is updated even when notification is off, so switching it on later does not
            // report the row already selected.
            lastselected = list.getSelectedIndex();
        }
    }

    /**
     * Builds the component once; settings made before this point were only stored in fields and
     * are applied here in order. The list shows as many rows as its height holds. A double click
     * is the action of an AWT list.
     */
    public void initialize()
    {
        if (guiComponent != null)
            return;

        // This gives the rows the height holds, e.g. 100 / 16 = 6. Without a usable font the list
        // gets 1 row and 0 columns.
        int rows = font != null && font.getHeight() > 0 ? height / font.getHeight() : 1;
        int cols = font != null && font.getWidth() > 0 ? width / font.getWidth() : 0;
        guiComponent = new PicobolMyListBox(gf, rows, cols, paged, noSearch, 0);
        PicobolList list = getList();

        super.intInitialize();

        list.addItemListener(new ItemListener() {
        	public void itemStateChanged(ItemEvent e) {
        		responseOnAction(e.getStateChange());
        	}
        });
        list.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		if (notifyDblClik) {
        			pushEvent(new CobolEventCouple(RemoteListBox.this,
        					new RemoteRecordAccept(16, 18,
        							(short)(getList().getSelectedIndex() + 1))));
        		}
        	}
        });
        list.addKeyListener(this);

        // Items buffered while there was no component are appended in arrival order and then
        // dropped, so they are never added twice.
        for (int i = 0; i < items.size(); i++)
            list.add((String)items.elementAt(i));
        items.clear();

        if (selectionIndex > 0 && selectionIndex <= list.getItemCount())
            list.select(selectionIndex - 1);

        // This runs after the items and the selection index, so a value wins over selectionIndex.
        // A value matching no item clears the selection.
        if(valueStr != null)
            setValue(valueStr);
        guiComponent.doLayout();
    }

    /**
     * The list and its buttons are laid out again in the new size.
     */
    public void setSize(int w, int h, boolean setOnComp)
    {
        super.setSize(w, h, setOnComp);
        if (guiComponent != null && setOnComp)
            guiComponent.doLayout();
    }

    protected void intFocusGained()
    {
    }

    public boolean isSelfAct()
    {
        return false;
    }

    public void setBorder(boolean t)
    {
    }

    public void setElementAt(int idx)
    {
        queryIndex = idx;
    }

    public void setElementAt(int[] idxs)
    {
        // Only the first index is used; an empty array throws.
        setElementAt(idxs[0]);
    }

    public void setImage(int viewWidth, int viewHeight, int imageId,
            int strip)
    {
    }

    /**
     * Key 129 replaces the whole list with the values, without selection events.
     */
    public String setProp(Integer key, String[] values)
    {
        // A null array returns "0" for every key, before the key is checked.
        if (values == null)
            return "0";
        if (key.intValue() != ParamsValues.A_ITEM_TO_ADD)
            return super.setProp(key, values);
        boolean notifySelChangeSave = notifySelChange;
        notifySelChange = false;
        removeAll();
        for (int i = 0; i < values.length; i++)
            addItem(values[i]);
        // The caller's notification setting is put back once the list is rebuilt.
        notifySelChange = notifySelChangeSave;
        return "1";
    }

    public String setProp(Integer key, byte[] value, int length)
    {
        switch (key.intValue())
        {
        case ParamsValues.A_ITEM_TO_ADD:
        case ParamsValues.A_ITEM_VALUE:
            // The bytes are decoded with the platform default charset.
            return setProp(key, new String(value), length);
        default:
            return "0";
        }
    }

    public String setProp(Integer key, String value, int length)
    {
        PicobolList list = getList();
        String result = "0";
        // Parsing is tried for every key; a non-numeric value makes the numeric keys return "0"
        // without change.
        int intValue = -1;
        boolean error = false;
        try
        {
            // Only whole numbers parse here, so "2.0" or "2,5" counts as an error.
            intValue = Integer.parseInt(value);
        }
        catch (NumberFormatException e)
        {
            error = true;
        }

        switch (key.intValue())
        {
        case ParamsValues.A_INSERTION_INDEX:
        case ParamsValues.A_QUERY_INDEX:
        case ParamsValues.A_RESET_LIST:
        case ParamsValues.A_SELECTION_INDEX:
        case ParamsValues.A_ITEM_TO_DELETE:
            if (error)
                return result;
        }
        switch (key.intValue())
        {
        case ParamsValues.A_INSERTION_INDEX:
            // The index is used by the next addItem only, which resets it to 0.
            insertionIndex = intValue;
            break;
        case ParamsValues.A_QUERY_INDEX:
            queryIndex = intValue;
            break;
        // Any non-zero value empties the list.
        case ParamsValues.A_RESET_LIST:
            if (intValue != 0)
                removeAll();
            break;
        // -1 clears the selection; any other value selects that 1-based row when it is in range
        // and is otherwise ignored.
        case ParamsValues.A_SELECTION_INDEX:
            selectionIndex = intValue;
            if (selectionIndex == -1)
                deselect();
            else if (list != null && selectionIndex > 0 && selectionIndex <= list.getItemCount())
                list.select(lastselected = selectionIndex - 1);
            break;
        case ParamsValues.A_ITEM_TO_ADD:
            // Before initialize the item is buffered in items.
            addItem(value);
            break;
        // Removal uses a 1-based index; 0 or less, and values beyond the item count, do nothing.
        case ParamsValues.A_ITEM_TO_DELETE:
            if (list != null && intValue > 0 && intValue <= list.getItemCount())
                list.remove(intValue - 1);
            break;
        // The item at queryIndex is replaced in place; an index out of range is ignored.
        case ParamsValues.A_ITEM_VALUE:
            if (list != null && queryIndex > 0 && queryIndex <= list.getItemCount())
                list.replaceItem(ScreenUtility.rightTrim(value), queryIndex - 1);
            break;
        default:
            return super.setProp(key, value, length);
        }
        // "1" means the key was taken; numeric keys with a bad value returned "0" above.
        return "1";
    }

    /**
     * Adds an item, empty ones not. An insertion index (1-based) places it once; otherwise a
     * sorted list keeps the items in order ignoring case and paged or unsorted ones append. The
     * selected item stays selected.
     */
    private void addItem(String v)
    {
        v = ScreenUtility.rightTrim(v);
        if (v.length() == 0)
            return;
        PicobolList list = getList();
        if (list == null) {
            items.add(v);
            return;
        }
        int n = list.getItemCount();
        // A 1-based index: 3 with 5 items inserts at 2. Zero, or a value past the count, falls
        // back to default placement.
        int index = insertionIndex - 1;
        if (index < 0 || index >= n) {
            index = n;
            if (!paged && !unsorted) {
                // The new item goes before the first item that is not greater, ignoring case.
                // Adding "b" to [a, c] gives index 1, and equal items go after the new one.
                for (index = 0; index < n && v.compareToIgnoreCase(list.getItem(index)) > 0; index++);
            }
        }
        insertionIndex = 0;
        list.add(v, index);
        // An insert at or before the selected row moves that row down one.
        if (lastselected >= index)
            lastselected++;
        if (lastselected > -1)
            list.select(lastselected);
    }

    public void setRowsCols(float rows, float cols)
    {
    }

    /**
     * Each flag is changed only when its bit is present in s, so other styles keep their values;
     * they take effect at initialize.
     */
    public void setStyle(int s, boolean set)
    {
        if ((s & 0x200) == 0x200)
            notifySelChange = set;
        if ((s & 0x100) == 0x100)
            notifyDblClik = set;
        if ((s & 1) == 1)
            unsorted = set;
        if ((s & 0x400) == 0x400)
            paged = set;
        if ((s & 0x2000) == 0x2000)
            noSearch = set;
    }

    public void setTitle(String v)
    {
    }

    /**
     * The value is stored so initialize can apply it later; the item equal to it is selected, and
     * a value that matches no item clears the selection.
     */
    public String setValue(String v)
    {
    	valueStr = v;
        PicobolList list = getList();
        if (list ==  null || v == null)
            return null;
        v = ScreenUtility.rightTrim(v);
        for (int i = 0; i < list.getItemCount(); i++) {
            // The first exact, case-sensitive match after the right trim is selected.
            if (list.getItem(i).equals(v)) {
                list.select(lastselected = i);
                return v;
            }
        }
        deselect();
        return null;
    }

    private void deselect()
    {
        PicobolList list = getList();
        if (list != null && list.getSelectedIndex() >= 0)
            list.deselect(list.getSelectedIndex());
        lastselected = -1;
    }

    private void removeAll()
    {
        // Buffered items are dropped as well, so an empty list stays empty after initialize.
        items.clear();
        if (getList() != null)
            getList().removeAll();
        lastselected = -1;
    }

    public boolean isInputField() {
        return true;
    }

    /**
     * The first size found is used, in this order: explicit size when positive, then the three
     * lengths when not -1, else the parent's default.
     */
    protected float paramgetDefaultWidth(ParamElementSize ps, int origWidth){
    	// With sizes 0 and ccPIClen 10, the width is 10; the o and i lengths are checked only when
    	// the one before is -1.
    	if ((ps.sizes) > 0.0f) {
    		return ps.sizes;
    	} else if (ps.ccPIClen != -1) {
    		 return ps.ccPIClen;
    	} else if (ps.ccOlen != -1) {
    		 return ps.ccOlen;
    	} else if (ps.ccIlen != -1) {
   		 	return ps.ccIlen;
    	} else {
    		return super.paramgetDefaultWidth(ps, origWidth);
    	}
    }

    public String getType() {
    	return "listbox";
    }
}
