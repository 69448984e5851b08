/*
 * Backs a remote list-box control with a PicobolListBox: setProp calls either update the live list
 * or, before initialize has built the component, buffer items, selection, value and column
 * settings in fields. initialize creates the component once and replays everything buffered.
 * Column settings (data columns, display columns, alignments, separators, dividers) always go
 * through vectors with changed flags, and only displayProp pushes them into the list and rebuilds
 * the columns. User actions (double click, selection change, paged-list navigation and search)
 * become CobolEventCouple records passed to pushEvent. getProp and getValue report positions as
 * 1-based indexes.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.PagedListBoxEvent;
import com.veltera.gui.PagedListBoxListener;
import com.veltera.gui.ParamElementSize;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.GuiDef;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;

public class RemoteListBox
    extends RemoteBaseGUIControl
{
    public final String rcsid = "$Id: RemoteListBox.java,v 1.35 2008/11/07 16:21:47 devuser Exp $";

    /**
     * Default height in font-height units; getGUIControlHeight scales it, so with a 20 px font
     * height the control is (int)(20 × 0.8) = 16 px tall.
     */
    private static final float DEFAULT_INSETS = 0.8F;
    /**
     * Default width in character cells; getGUIControlWidth turns it into pixels and adds the
     * button panel width.
     */
    private static final float DEFAULT_WIDTH_INSETS = 8.0F;
    
    /**
     * Set or cleared by style bit 0x200; when true, a changed selection pushes an NTF_SELCHANGE
     * event.
     */
    boolean notifySelChange;

    /**
     * Set or cleared by style bit 0x100; when true, a double click pushes an event carrying the
     * 1-based selection.
     */
    boolean notifyDblClik;

    /**
     * Style bit 1; it reaches the list only in initialize.
     */
    boolean unsorted;

    /**
     * Style bit 0x2000; passed to the list constructor and setNoSearch, and it decides whether
     * keyPressed keeps F4 from the base class.
     */
    boolean noSearch;

    /**
     * _3d (bit 0x2000000) and noBox (bit 2) pick the border in intSetBorder; boxed is bit 4.
     */
    boolean _3d;

    boolean boxed;

    boolean noBox;

    /**
     * lower (bit 0x1000) and upper (bit 0x800) are handed to the list only in initialize.
     */
    boolean lower;

    boolean upper;

    /**
     * 1-based position for the next added item; 0 appends, because addItem then receives -1. It is
     * reset to 0 after each insertion into a live list, so it covers one add only.
     */
    int insertionIndex = 0;

    /**
     * 0-based index of the last known selection, -1 for none; it suppresses repeated NTF_SELCHANGE
     * events and lets inserts keep the selected row.
     */
    int lastselected = -1;

    /**
     * 1-based selection requested by the host; -1 means deselect, and a value set before
     * initialize is applied there.
     */
    int selectionIndex = -1;

    /**
     * 1-based item position read and replaced by A_ITEM_VALUE; set by setElementAt or
     * A_QUERY_INDEX.
     */
    int queryIndex;

    int resetList;

    /**
     * Cached thumb position; getProp refreshes it from the list, and initialize applies it to a
     * new list.
     */
    int thumbPosition;
    
    /**
     * Style bit 0x400; a paged list reports navigation and search through addPagedBoxListener.
     */
    boolean paged;
    
    /**
     * -1 means no sort order has been set; any other value is applied at once or in initialize.
     */
    int sortOrder = -1;

    int massUpdate;

    /**
     * Items added while no component exists; initialize appends them in order and empties the
     * vector.
     */
    private Vector items = new Vector();

    /**
     * Pending column settings; the add and remove methods fill or clear these vectors, and
     * displayProp hands them to the list and clears them.
     */
    Vector dataColumns = new Vector();

    Vector displayColumns = new Vector();

    Vector alignments = new Vector();

    Vector separators = new Vector();

    Vector dividers = new Vector();

    String valueStr = "";
    
    String searchText = "";

    private int[] colLength;
    
    /**
     * Non-null once the paged listener is registered, so setStyle does not register a second one.
     */
    private PagedListBoxListener pagedList;
    
    /**
     * Each flag marks one column category that displayProp must flush; the remove methods set it
     * too, so a clear alone still causes a rebuild.
     */
    private boolean dataColumnsChanged;
    private boolean displayColumnsChanged; 
    private boolean alignmentsChanged;
    private boolean separatorsChanged; 
    private boolean dividersChanged;
    
    /**
     * Lines scrolled per wheel notch, default 1; applied to a live list at once and to a new list
     * in initialize.
     */
    private int mousewheellinestoscroll = 1;

    public RemoteListBox(GuiFactoryImpl gf)
    {
        super(gf);
    }

    /**
     * Flushes each changed category in turn: its buffered values are added to the list, then the
     * vector and flag are cleared. needsBuildColumns is taken before any flag is cleared, so one
     * buildColumns call covers every category flushed. After a setProp of data columns {0, 3}, for
     * example, the list's data columns are reset, 3 is added, and the columns are rebuilt once.
     */
    public void displayProp()
    {
        PicobolListBox list = (PicobolListBox)guiComponent;
        boolean needsBuildColumns = 
        	dataColumnsChanged||displayColumnsChanged||separatorsChanged||
        	dividersChanged||alignmentsChanged;
        
        if (dataColumnsChanged) {
        	for (Enumeration en = dataColumns.elements(); en.hasMoreElements(); )
        	{
        		list.addDataColumn(
        				((Integer)en.nextElement()).intValue());
        	}
        	dataColumns.clear();
        	dataColumnsChanged = false;
        }
        if (displayColumnsChanged) {
        	for (Enumeration en = displayColumns.elements(); en.hasMoreElements(); )
        	{
        		list.addDisplayColumn(((Integer)en.nextElement()).intValue());
        	}
        	displayColumns.clear();
        	displayColumnsChanged = false;
        }
        if (separatorsChanged) {
        	for (Enumeration en = separators.elements(); en.hasMoreElements(); )
        	{
        		list.addSeparator(((Integer)en.nextElement()).intValue());
        	}
        	separators.clear();
        	separatorsChanged = false;
        }
        if (dividersChanged) {
        	for (Enumeration en = dividers.elements(); en.hasMoreElements(); )
        	{
        		list.addDivider(((Integer)en.nextElement()).intValue());
        	}
        	dividers.clear();
        	dividersChanged = false;
        }
        if (alignmentsChanged) {
        	for (Enumeration en = alignments.elements(); en.hasMoreElements(); )
        	{
        		list.addAlignment(((String)en.nextElement()));
        	}
        	alignments.clear();
        	alignmentsChanged = false;
        }
        if (needsBuildColumns) {
        	((PicobolListBox)guiComponent).buildColumns();
        }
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

    /**
     * Character width is the screen width of "0" unless the font reports a positive cell width.
     * Example: width 8 with a 7 px cell gives 56 px, plus ListBox.BUTTON_PANEL_WIDTH.
     */
    public int getGUIControlWidth(float width)
    {
        int charWidth = font.computeScreenWidth("0");
        if (font.getCellWidth() > 0) {
            charWidth = font.getCellWidth();
        }
        return (int)(charWidth * width) 
					+ ListBox.BUTTON_PANEL_WIDTH;
    }

   /**
    * Before initialize there is no component, so every key reads as an empty string.
    */
   public String getProp(int key)
    {
        if (guiComponent == null)
            return "";
        PicobolListBox list = (PicobolListBox)guiComponent;
        switch (key)
        {
        // queryIndex is 1-based; with 2 items, queryIndex 3 or 0 returns null, and queryIndex 2
        // returns row 1.
        case ParamsValues.A_ITEM_VALUE:
            if (queryIndex > 0 && queryIndex <= list.getItemCount())
                return list.getItemAt(queryIndex - 1);
            else
                return null;

        // Search text is only reported for a paged list; it is stored by the paged listener's
        // search callback.
        case ParamsValues.A_SEARCH_TEXT:
        	if (paged) {
        		return searchText;
        	}
        	return "";

        // Turns the 0-based selection into 1-based: row 0 becomes "1", and -1 (nothing selected)
        // stays "-1".
        case ParamsValues.A_SELECTION_INDEX: {
            int selIdx = list.getSelectedIndex();
            if (selIdx > -1)
                selIdx++;
            return "" + selIdx;
        }
        
        case ParamsValues.A_THUMB_POSITION: {
        	thumbPosition = list.getThumbPosition();
		   return "" + thumbPosition;
        }
        case ParamsValues.A_MOUSE_WHEEL_SCROLL: {
		   return "" + mousewheellinestoscroll;
        }

        default:
            return super.getProp(key);
        }
    }

    public String getTitle()
    {
        return null;
    }

    /**
     * Returns the selected item's value, or an empty string when nothing is selected, the
     * component is missing, or the list returns null.
     */
    public String getValue()
    {
        if (guiComponent == null)
            return "";
        PicobolListBox list = (PicobolListBox)guiComponent;
        String result;
        if (list.getSelectedIndex() >= 0)
        {
            result = list.getSelectedValue();
        }
        else
            result = "";
        if (result == null)
            result = "";
        return result;
    }

    /**
     * Acts only on an unconsumed double click with double-click notification on. It stores the
     * 1-based selection, so no selection gives 0, and consumes the event so handlers that check
     * isConsumed skip it.
     */
    public void mouseClicked(java.awt.event.MouseEvent evt)
    {
        if (evt.isConsumed())
            return;
        if (evt.getClickCount() == 2 && notifyDblClik)
        {
        	selectionIndex = ((PicobolListBox)guiComponent).getSelectedIndex() + 1;
            CobolEventCouple cc =
                new CobolEventCouple(
                    RemoteListBox.this,
                    new RemoteRecordAccept(
                        16,
                        18,
                        (short)selectionIndex));
            
			pushEvent(cc);
            evt.consume();
        }
    }
    
    /**
     * Navigation keys return before super.keyPressed, so the base class never sees them. F4
     * reaches the base class unless the list is paged and searchable; every other key goes to it.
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
        	case KeyEvent.VK_F4:
        		// a searchable paged list keeps F4 for itself
        		if (paged && !noSearch) return;
    	}
        super.keyPressed(e);
    }

    /**
     * Called by the item listener. It stops the parent window's timer, then handles only SELECTED
     * changes. NTF_SELCHANGE carries the 1-based row and is pushed only when notification is on
     * and the row differs from lastselected. lastselected is updated even with notification off,
     * so turning it on later does not report an old change.
     */
    private void responseOnAction(int state) {
    	if ((RemoteDisplayWindow)parentWindow != null){
			((RemoteDisplayWindow)parentWindow).stopTimer();
		}
        PicobolListBox list = (PicobolListBox)guiComponent;
        if (state == java.awt.event.ItemEvent.SELECTED) {
            int currselected = list.getSelectedIndex();
            if (notifySelChange && currselected != lastselected)
            {
            	CobolEventCouple cc =
            		new CobolEventCouple(this,
            				new RemoteRecordAccept(
            						6,
            						96,
            						GuiDef.NTF_SELCHANGE,
            						(short)(currselected + 1),0,true,true,true));
            	pushEvent(cc);
            }
            lastselected = list.getSelectedIndex();
        }
    }

    /**
     * Runs once; a second call returns early. The list is built with paged and noSearch, then
     * sized, given its flags and listeners, and filled with buffered items. Selection and value
     * are applied after the items so their range and match checks see them, and the value comes
     * last, so it overrides the index.
     */
    public void initialize()
    {
        if (guiComponent != null)
            return;

        PicobolListBox list = new PicobolListBox(gf, paged, noSearch);
        guiComponent = list;

        super.intInitialize();

        intSetBorder();
        guiComponent.setSize(width, height);
        list.setUnsorted(unsorted);
        list.setLower(lower);
        list.setUpper(upper);
        list.setMassUpdate(massUpdate);        
        
        list.addItemListener(new ItemListener() {
        	public void itemStateChanged(ItemEvent e) {
        		responseOnAction(e.getStateChange());
        	}
        });
       
        list.addKeyListener(this);
        // A paged list registers its listener here; setStyle registers it later if paging is
        // turned on afterwards.
        if (paged){
        	addPagedBoxListener();
        }
        
        if (items.size() > 0)
        {
            // Buffered items are appended (position -1) in the order they were added.
            for (Enumeration en = items.elements(); en.hasMoreElements();)
                list.addItem((ListBox.ListItem)en.nextElement(), -1);
            items.clear();
        }

        if (sortOrder != -1)
            list.setSortOrder(sortOrder);	

        // selectionIndex is 1-based: 2 selects row 1, and 0, -1 or a value past the end selects
        // nothing.
        if (selectionIndex > 0 && selectionIndex <= list.getItemCount())
            list.select((selectionIndex - 1));

        // valueStr is set to the empty string at construction, so setValue runs here only when a
        // non-empty value was set.
        if(valueStr != null && valueStr.length() > 0)
            setValue(valueStr);

        list.setThumbPosition(thumbPosition);
        list.setMouseWheelLinesToScroll(mousewheellinestoscroll);

    }

    /**
     * Registers one listener and keeps it in pagedList. Each callback pushes a RemoteRecordAccept
     * carrying one paged-list notification code (first, last, previous or next item, previous or
     * next page, search).
     */
    private void addPagedBoxListener() {
    	 ((PicobolListBox)guiComponent).addPagedListBoxListener(pagedList = 
        	new PagedListBoxListener() {
			// The text is stored before the event is pushed, so getProp(A_SEARCH_TEXT) returns it
			// when the host asks; the event carries only the text's length.
			public void search(PagedListBoxEvent e) {
				searchText = e.getSearchText();
				CobolEventCouple cc = new CobolEventCouple(RemoteListBox.this,
			    		new RemoteRecordAccept(
				        6,
				        96,
				        GuiDef.NTF_PL_SEARCH,
				        (short)searchText.length(),0,true,true,true));
				pushEvent(cc);
			}

			public void firstItem(PagedListBoxEvent e) {
				CobolEventCouple cc = new CobolEventCouple(RemoteListBox.this,
			    		new RemoteRecordAccept(
			        6,
			        96,
			        GuiDef.NTF_PL_FIRST,
			        true,true,true));
				pushEvent(cc);
			}
			
			public void lastItem(PagedListBoxEvent e) {
				CobolEventCouple cc = new CobolEventCouple(RemoteListBox.this,
			    		new RemoteRecordAccept(
			        6,
			        96,
			        GuiDef.NTF_PL_LAST,
			        true,true,true));
				pushEvent(cc);
			}

			public void prevItem(PagedListBoxEvent e) {
				CobolEventCouple cc = new CobolEventCouple(RemoteListBox.this,
			    		new RemoteRecordAccept(
			        6,
			        96,
			        GuiDef.NTF_PL_PREV,
			        true,true,true));
				pushEvent(cc);
			}
		
			public void nextItem(PagedListBoxEvent e) {
				CobolEventCouple cc = new CobolEventCouple(RemoteListBox.this,
			    		new RemoteRecordAccept(
			        6,
			        96,
			        GuiDef.NTF_PL_NEXT,
			        true,true,true));
				pushEvent(cc);
			}
	
			public void prevPage(PagedListBoxEvent e) {
				CobolEventCouple cc = new CobolEventCouple(RemoteListBox.this,
			    		new RemoteRecordAccept(
			        6,
			        96,
			        GuiDef.NTF_PL_PREVPAGE,
			        true,true,true));
				pushEvent(cc);
			}

			public void nextPage(PagedListBoxEvent e) {
				CobolEventCouple cc = new CobolEventCouple(RemoteListBox.this,
			    		new RemoteRecordAccept(
			        6,
			        96,
			        GuiDef.NTF_PL_NEXTPAGE,
			        true,true,true));
				pushEvent(cc);
			}
		});
    }
    
    protected void intFocusGained()
    {
        // no op
    }

    public boolean isSelfAct()
    {
        return false;
    }

    public void setBorder(boolean t)
    {
        // no-op
    }

    /**
     * Sets the 1-based position that A_ITEM_VALUE reads and replaces.
     */
    public void setElementAt(int idx)
    {
        queryIndex = idx;
    }

    /**
     * Only the first index is used.
     */
    public void setElementAt(int[] idxs)
    {
        setElementAt(idxs[0]);
    }

    public void setImage(int viewWidth, int viewHeight, int imageId,
            int strip)
    {
        // no op
    }

    /**
     * 0 clears all data columns, and any other value appends one. Values {0, 2, 5} leave columns 2
     * and 5 pending.
     */
    private void setDataColumns(int intValue)
    {
        if (intValue == 0)
        {
            removeDataColumns();
        }
        else
        {
            addDataColumn(intValue);
        }
    }

    private void setDisplayColumns(int intValue)
    {
        if (intValue == 0)
        {
            removeDisplayColumns();
        }
        else
        {
            addDisplayColumn(intValue);
        }
    }

    /**
     * Separators and dividers are cleared by -1 rather than 0, so 0 can be stored as a position.
     */
    private void setSeparation(int intValue)
    {
        if (intValue == -1)
        {
            removeSeparations();
        }
        else
        {
            addSeparator(intValue);
        }
    }

    private void setDividers(int intValue)
    {
        if (intValue == -1)
        {
            removeDividers();
        }
        else
        {
            addDivider(intValue);
        }
    }

    /**
     * Applies integer arrays element by element through the single-value helpers and returns "1"
     * for every key.
     */
    public String setProp(int key, int[] values)
    {
        int i = 0;
        switch (key)
        {
        case ParamsValues.A_DATA_COLUMNS:
            for (i = 0; i < values.length; i++)
            {
                setDataColumns(values[i]);
            }
            break;
        // The new list is compared with the pending displayColumns vector, which displayProp
        // empties after each flush. Equal length and equal values skip the rebuild; anything else
        // clears the columns and adds them again.
        case ParamsValues.A_DISPLAY_COLUMNS: {
        	boolean changed = false;
        	int valueold = 0;
        	// only rebuild the display columns when they differ from the current ones
        	if (values.length == displayColumns.size()) {
        		for (i = 0; (!changed && i < values.length); i++) {
        			valueold = ((Integer)displayColumns.elementAt(i)).intValue();
        			if (values[i] != valueold) {
        				changed = true;
        			}
        		}
        	} else {
        		changed = true;
        	}
        	
        	// Column 1 goes first and later 1s are skipped, so values {3, 1, 5} give display
        	// columns 1, 3, 5.
        	if (changed) {
	        	removeDisplayColumns();
	        	// column 1 is always displayed first
	        	setDisplayColumns(1);
	
	            for (i = 0; i < values.length; i++)
	            {
	            	if(values[i] != 1) {
	                setDisplayColumns(values[i]);
	            	}
	            }
        	}
        }
            break;
        case ParamsValues.A_SEPARATION:
            for (i = 0; i < values.length; i++)
            {
                setSeparation(values[i]);
            }
            break;
        case ParamsValues.A_DIVIDERS:
            for (i = 0; i < values.length; i++)
            {
                setDividers(values[i]);
            }
            break;
        default:
        }
        return "1";
    }

    /**
     * A null array returns "0". Column keys send each string to the String overload, which parses
     * it.
     */
    public String setProp(Integer key, String[] values)
    {
        PicobolListBox list = (PicobolListBox)guiComponent;
        String result = "0";
        if (values == null)
            return result;
        int i = 0;
        switch (key.intValue())
        {
        case ParamsValues.A_ALIGNMENT:
        case ParamsValues.A_DATA_COLUMNS:
        case ParamsValues.A_DISPLAY_COLUMNS:
        case ParamsValues.A_DIVIDERS:
        case ParamsValues.A_SEPARATION:
            for (i = 0; i < values.length; i++)
            {
                setProp(key, values[i], values[i].length());
            }
            break;
        case ParamsValues.A_ITEM_TO_ADD:
            // The saved flag is restored after filling, so a later user selection still raises
            // NTF_SELCHANGE.
            boolean notifySelChangeSave = notifySelChange;
            // Disable selection event notification when adding items
            notifySelChange = false; 
            // A_ITEM_TO_ADD with an array replaces the whole list, live or buffered.
            removeAll();
            for (i = 0; i < values.length; i++)
            {
                values[i] = ScreenUtility.rightTrim(values[i]);
                // Entries that are blank after trailing spaces are trimmed are skipped.
                if(values[i].length() > 0) {
	                if (guiComponent == null) {
	                    items.add(new ListBox.ListItem(values[i]));
	                }else {
	                    list.addItem(new ListBox.ListItem(values[i]), -1);
	                }
                }
            }
            notifySelChange = notifySelChangeSave;
            result = "1";
            break;
        default:
        }
        return result;
    }
    
    /**
     * Counts trailing spaces in the text and drops that many bytes from the end. For "AB  ", i
     * stops at 1, diff = 3 − 1 = 2, so two bytes go. With no trailing blanks the same item is
     * returned, and an all-blank text loses its full length.
     */
    private ListBox.ListItem rightTrim(ListBox.ListItem item) {
    	int i = 0;
		// count the trailing blanks of the item text
		for (i = item.text.length() - 1; i >= 0
				&& item.text.charAt(i) == ' '; i--) {
		}
		int diff = (item.text.length() - 1) - i;
		ListBox.ListItem result =  item;
		if (diff > 0) {
			byte[] newBytes = new byte[item.bytes.length - diff];
			System.arraycopy(item.bytes, 0, newBytes, 0, newBytes.length);
			result = new ListBox.ListItem(newBytes);
		}
		return result;
	}

    /**
     * Byte-array form of adding or replacing an item; the bytes become a ListItem and are trimmed
     * before use.
     */
    public String setProp(Integer key, byte[] value, int length)
    {
        String result = "0";
        PicobolListBox list = (PicobolListBox)guiComponent;
        ListBox.ListItem item;
        switch (key.intValue())
        {
	        case ParamsValues.A_ITEM_TO_ADD:
	            item = new ListBox.ListItem(value);
	            item = rightTrim(item);
	            // Items whose text is empty after trimming are not added, but the call still
	            // returns "1".
	            if (item.text.length() > 0) {
		            if (guiComponent == null)
		            {
		                items.add(item);
		            }
		            else
		            {
		            	// An insert at or before the selected row pushes it down one. With row 2
		            	// selected and insertionIndex 2, the item goes to row 1 ≤ 2, so the
		            	// selection moves to row 3. With insertionIndex 0 the item is appended and
		            	// nothing shifts.
		            	int selIdx = lastselected;
		                list.addItem(item, insertionIndex - 1);
		                // keep the previously selected item selected
		                if (selIdx > -1) {
		                	if (insertionIndex > 0 && insertionIndex - 1 <= selIdx)
		                		selIdx++;
		                	list.select(lastselected = selIdx);
		                }
		                insertionIndex = 0;
		            }
	            }
	            result = "1";
	            break;
	        // Replaces the item at the 1-based queryIndex by removing it and adding the new one at
	        // the same row. Out-of-range indexes or a missing list change nothing but still return
	        // "1".
	        case ParamsValues.A_ITEM_VALUE:
	            if (list != null && queryIndex > 0
	                    && queryIndex <= list.getItemCount())
	            {
	                item = new ListBox.ListItem(value);
	                item = rightTrim(item);
	                list.removeItem(queryIndex - 1);
	                list.addItem(item, queryIndex - 1);
	            }
	            result = "1";
	            break;
	        default:
        }
        return result;
    }

    /**
     * The value is parsed once before the switch. On failure intValue stays -1 and error is set,
     * and numeric keys then change nothing and return "0".
     */
    public String setProp(Integer key, String value, int length)
    {
        PicobolListBox list = (PicobolListBox)guiComponent;
        String result = "0";
        int intValue = -1;
        boolean error = false;
        try
        {
            intValue = Integer.parseInt(value);
        }
        catch (NumberFormatException e)
        {
            error = true;
        }

        switch (key.intValue())
        {
        // A blank alignment clears all alignments; any other value is trimmed, upper-cased by
        // addAlignment and appended.
        case ParamsValues.A_ALIGNMENT:
        	String v = value.trim();
        	if (v.length() == 0) {
        		removeAlignments();
        	} else {
        		addAlignment(v);
        	}
        	result = "1";
        	break;
        case ParamsValues.A_DATA_COLUMNS:
            if (!error)
            {
                setDataColumns(intValue);
                result = "1";
            }
            break;
        case ParamsValues.A_DISPLAY_COLUMNS:
            if (!error)
            {
                setDisplayColumns(intValue);
                result = "1";
            }
            break;
        case ParamsValues.A_DIVIDERS:
            if (!error)
            {
                setDividers(intValue);
                result = "1";
            }
            break;
        case ParamsValues.A_SEPARATION:
            if (!error)
            {
                setSeparation(intValue);
                result = "1";
            }
            break;
        case ParamsValues.A_INSERTION_INDEX:

            if (!error)
            {
                insertionIndex = intValue;
                result = "1";
            }
            break;

        case ParamsValues.A_QUERY_INDEX:
            if (!error)
            {
                queryIndex = intValue;
                result = "1";
            }
            break;

        // Any nonzero value empties both the buffered and the live items.
        case ParamsValues.A_RESET_LIST:
            if (!error)
            {
                resetList = intValue;
                if (resetList != 0)
                	removeAll();
                result = "1";
            }
            break;

        case ParamsValues.A_SORT_ORDER:
            if (!error)
            {
                sortOrder = intValue;
                setSortOrder();
                result = "1";
            }
            break;
            
        // -1 clears the selection; other values select only when in range. With no component, the
        // value waits for initialize.
        case ParamsValues.A_SELECTION_INDEX:
            if (!error)
            {
                selectionIndex = intValue;
                if (selectionIndex == -1)
                    deselect();
                else
                    select();
                result = "1";
            }
            break;
            
        // Same insertion and selection-shift rules as the byte-array form, but trimmed with
        // ScreenUtility.rightTrim.
        case ParamsValues.A_ITEM_TO_ADD:
            String v1 = ScreenUtility.rightTrim(value);
			if (v1.length() > 0) {
				ListBox.ListItem item = new ListBox.ListItem(v1);
	            if (guiComponent == null)
	            {
	                items.add(item);
	            }
	            else
	            {
	            	int selIdx = lastselected;
	                list.addItem(item, insertionIndex - 1);
	                // keep the previously selected item selected
	                if (selIdx > -1) {
	                	if (insertionIndex > 0 && insertionIndex - 1 <= selIdx)
	                		selIdx++;
	                	list.select(lastselected = selIdx);
	                }
	                insertionIndex = 0;
	            }
        	}
            result = "1";
            break;

        // The index is 1-based: 0 and negative values are ignored, and removeItem ignores indexes
        // past the end.
        case ParamsValues.A_ITEM_TO_DELETE:
            if (!error)
            {
                if (intValue > 0)
                    removeItem(intValue - 1);
                result = "1";
            }
            break;

        // Clears all five column categories and sets their flags, so the next displayProp rebuilds
        // empty columns.
        case ParamsValues.A_RESET_ALL:
            removeDataColumns();
            removeDisplayColumns();
            removeAlignments();
            removeDividers();
            removeSeparations();
            result = "1";
            break;

        case ParamsValues.A_ITEM_VALUE:
            if (list != null && queryIndex > 0
                    && queryIndex <= list.getItemCount())
            {
            	String v2 = ScreenUtility.rightTrim(value);
                list.removeItem(queryIndex - 1);
                list.addItem(new ListBox.ListItem(v2), queryIndex - 1);
            }
            result = "1";
            break;
        case ParamsValues.A_MASS_UPDATE:
            if (!error)
            {
                massUpdate = intValue;
                if (list != null)
                	list.setMassUpdate(massUpdate);
                result = "1";
            }
            break;
        case ParamsValues.A_THUMB_POSITION:
            if (!error)
            {
			   thumbPosition = intValue;
			   if (list != null)
			   	list.setThumbPosition(thumbPosition);
			   result = "1";
            }
            break;

		case ParamsValues.A_MOUSE_WHEEL_SCROLL:
			mousewheellinestoscroll = intValue;
			if (list != null) {
				list.setMouseWheelLinesToScroll(mousewheellinestoscroll);				
			}
			break;

        // Keys not handled here are passed to the base class, and its result is returned
        // unchanged.
        default:
            return super.setProp(key, value, length);
        }
        return result;
    }
    
    public void setCols(float c)
    {
        // no-op
    }

    public void setRows(float r)
    {
        // no-op
    }

    public void setRowsCols(float rows, float cols)
    {
        // no-op
    }

    /**
     * Each bit is tested on its own, so one call can change several flags; set true sets them and
     * false clears them. Only paged and noSearch reach a live list at once. unsorted, lower, upper
     * and the border flags are read in initialize.
     */
    public void setStyle(int s, boolean set)
    {
        PicobolListBox list = (PicobolListBox)guiComponent;
        if ((s & 0x200) 
        		== 0x200)
            notifySelChange = set;
        if ((s & 0x100)
        		 == 0x100)
            notifyDblClik = set;
        if ((s & 1) == 1)
            unsorted = set;
        if ((s & 0x400) == 0x400) {
            paged = set;
            if (list != null) {
            	list.setPaged(paged);
            	if (paged && pagedList == null) {
            		addPagedBoxListener();
            	}
            }
        }
        if ((s & 0x2000) == 0x2000) {
            noSearch = set;
            if (guiComponent != null) {
            	list.setNoSearch(noSearch);
            }
        }
        if ((s & 2) == 2)
            noBox = set;
        if ((s & 4) == 4)
            boxed = set;
        if ((s & 0x2000000) == 0x2000000)
            _3d = set;
        if ((s & 0x1000) == 0x1000)
            lower = set;
        if ((s & 0x800) == 0x800)
            upper = set;
    }
    
    public void setTitle(String v)
    {
        // no-op
    }
    
    /**
     * valueStr is stored even without a component, so initialize can apply it. The trimmed value
     * selects the matching item. With an empty list or no match, the selection is cleared and null
     * is returned.
     */
    public String setValue(String v)
    {
    	valueStr = v;
        if (guiComponent ==  null || v == null)
            return null;
        PicobolListBox list = (PicobolListBox)guiComponent;
        v = ScreenUtility.rightTrim(v);
        if (list.getItemCount() > 0 && list.setSelectedValue(v)) {
            return v;
        }else {
            deselect();
            return null;
        }
    }

    /**
     * Clears both the buffered items and the live list, so the list is empty before or after
     * initialize.
     */
    private void removeAll()
    {
        items.clear();
        if (guiComponent != null) {
			((PicobolListBox)guiComponent).removeAllItems();
		}
    }

    private void removeItem(int idx)
    {
        PicobolListBox list = (PicobolListBox)guiComponent;
        if (list != null && idx >= 0 && idx < list.getItemCount())
        {
            list.removeItem(idx);
        }
    }

    /**
     * Resetting lastselected means the next selection, even of the same row, counts as a change.
     */
    private void deselect()
    {
        if (guiComponent != null)
        {
            PicobolListBox list = (PicobolListBox)guiComponent;
            list.clearSelection();
            lastselected = -1;
        }
    }

    /**
     * lastselected is assigned before list.select runs. If selecting raises an item event,
     * responseOnAction sees no change and pushes no NTF_SELCHANGE.
     */
    private void select()
    {
        if (guiComponent != null)
        {
            PicobolListBox list = (PicobolListBox)guiComponent;
            if (selectionIndex > 0 && selectionIndex <= list.getItemCount())
                list.select((lastselected = selectionIndex - 1));
        }
    }

    private void select(String v)
    {
        if (guiComponent != null)
        {
            PicobolListBox list = (PicobolListBox)guiComponent;
            list.setSelectedValue(v);
        }
    }

    /**
     * The add methods only buffer the value and set the flag; the list changes at the next
     * displayProp.
     */
    public void addDataColumn(int i)
    {
        dataColumns.addElement(new Integer(i));
        dataColumnsChanged = true;
    }

    public void addDisplayColumn(int i)
    {
        displayColumns.addElement(new Integer(i));
        displayColumnsChanged = true;
    }

    public void addDivider(int i)
    {
        dividers.addElement(new Integer(i));
        dividersChanged = true;
    }

    /**
     * Alignments are stored upper-cased.
     */
    public void addAlignment(String s)
    {
        alignments.addElement(s.toUpperCase());
        alignmentsChanged = true;
    }

    public void addSeparator(int i)
    {
        separators.addElement(new Integer(i));
        separatorsChanged = true;
    }

    /**
     * The remove methods clear the pending vector and the list's own setting, then set the flag so
     * displayProp still rebuilds the columns.
     */
    private void removeDataColumns()
    {
        dataColumns.clear();
        if (guiComponent != null) {
            ((PicobolListBox)guiComponent).resetDataColumns();
        }
        dataColumnsChanged = true;
    }

    private void removeDisplayColumns()
    {
        displayColumns.clear();
        if (guiComponent != null) {
			((PicobolListBox)guiComponent).resetDisplayColumns();
		}
        displayColumnsChanged = true;
    }

    private void removeAlignments()
    {
        alignments.clear();
        if (guiComponent != null) {
			((PicobolListBox)guiComponent).resetAlignments();
		}
        alignmentsChanged = true;
    }

    private void removeSeparations()
    {
        separators.clear();
        if (guiComponent != null) {
			((PicobolListBox)guiComponent).resetSeparators();
		}
        separatorsChanged = true;
    }

    private void removeDividers()
    {
        dividers.clear();
        if (guiComponent != null) {
			((PicobolListBox)guiComponent).resetDividers();
		}
        dividersChanged = true;
    }

    private void setSortOrder()
    {
        if (guiComponent != null)
            ((PicobolListBox)guiComponent).setSortOrder(sortOrder);
    }
    
    /**
     * Hides the search box when focus leaves; always returns true.
     */
    protected boolean requestFocusLostComponent(
            RemoteBaseGUIControl opposite)
    {
		if (guiComponent != null) {
        	((PicobolListBox)guiComponent).hideSearchBox(false);
		}
        return true;
    }

    /**
     * _3d wins over noBox, and a list with neither gets a black line border. It runs from
     * initialize, so later border style changes do not reach a built list.
     */
    private void intSetBorder()
    {
        if (guiComponent == null)
            return;
        PicobolListBox list = (PicobolListBox)guiComponent;
        if (_3d)
        {
            list.setBorder(BorderFactory.createLoweredBevelBorder());
        }
        else if (noBox)
        {
            list.setBorder(null);
        }
        else
        {
            list.setBorder(BorderFactory.createLineBorder(Color.black));
        }
    }
  
    public void destroy()
    {
        super.destroy();
    }

    /**
     * Only responses to first-item and last-item requests repaint the list; other responses are
     * ignored.
     */
    public void handleResponse(int eventAction, RemoteRecordAccept rra)
    {
    	if (rra.getEventType() == GuiDef.NTF_PL_FIRST ||
    			rra.getEventType() == GuiDef.NTF_PL_LAST) {
    		guiComponent.repaint();
    	}
    }
    
    public boolean isInputField() {
        return true;
    }
    
    /**
     * Width precedence: a positive ps.sizes, then ccPIClen, ccOlen, ccIlen (each -1 when absent),
     * and finally the base class.
     */
    protected float paramgetDefaultWidth(ParamElementSize ps, int origWidth){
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
    
    /**
     * Once the list exists it supplies the popup location; before that the base class does.
     */
    public Point getReferencedPopupLocation(MouseEvent event) {
		if (guiComponent != null) {
			return ((PicobolListBox)guiComponent)
				.getReferencedPopupLocation(event);
		}
    	return super.getReferencedPopupLocation(event);
    } 
}
