/*
 * Connects a ZK list widget (PicobolListBox) to the remote GUI property protocol. Setters keyed by
 * ParamsValues store column, separator, divider and alignment settings in pending vectors, and
 * displayProp later flushes them to the widget. Items, style flags, selection, value, sort order
 * and thumb position are also kept in fields, so they can be set before initialize creates the
 * widget and be applied there. Widget onSelect events, double clicks and paging notifications
 * become CobolEventCouple events, each carrying a RemoteRecordAccept, sent through pushEvent.
 * Indexes exchanged with the caller are 1-based and the widget's are 0-based, so each boundary
 * adds or subtracts one.
 */
package com.veltera.gui.client.zk;

import com.veltera.gui.ParamElementSize;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.GuiDef;

import java.util.Enumeration;
import java.util.Vector;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;

/**
 * Most setters check guiComponent: while it is null they only record state for initialize, and
 * once it exists they also apply the change to the widget directly.
 */
public class RemoteListBox
  extends RemoteBaseGUIControl
{
  public final String rcsid = "$Id: RemoteListBox.java,v 1.35 2008/11/07 16:21:47 devuser Exp $";

  private static final float DEFAULT_INSETS = 0.8F;

  /**
   * Set by style bit 0x200; when true, responseOnAction pushes NTF_SELCHANGE on a selection
   * change.
   */
  boolean notifySelChange;

  /**
   * Set by style bit 0x100; when true, mouseClicked pushes a double-click event.
   */
  boolean notifyDblClik;
  boolean unsorted;
  boolean noSearch;
  boolean _3d;
  boolean boxed;
  boolean noBox;
  boolean lower; 
  boolean upper;
  /**
   * 1-based insert position for the next added item; it is reset to 0 after each add to a live
   * widget, so an add with no position set passes -1 to addItem.
   */
  int insertionIndex = 0;
  /**
   * 0-based index of the selection last recorded by responseOnAction or select, with -1 for none;
   * used to detect changes and to restore the selection after inserts and page replies.
   */
  int lastselected = -1;
  /**
   * 1-based selection requested by the caller, kept so initialize can apply it once items exist.
   */
  int selectionIndex = -1;
  /**
   * 1-based item index that A_ITEM_VALUE reads and replaces.
   */
  int queryIndex;
  int resetList;
  int thumbPosition;
  boolean paged;
  int sortOrder = -1;
  int massUpdate;
  /**
   * Items added while no widget exists; initialize moves them into the widget and clears the
   * vector.
   */
  private Vector items = new Vector();
  /**
   * Pending column settings; displayProp sends them to the widget and then clears them, with the
   * matching Changed flag marking that a flush is due.
   */
  Vector dataColumns = new Vector();
  Vector displayColumns = new Vector();
  Vector alignments = new Vector();
  Vector separators = new Vector();
  Vector dividers = new Vector();
  String valueStr = "";
  String searchText = "";
  private boolean dataColumnsChanged;
  private boolean displayColumnsChanged;
  private boolean alignmentsChanged;
  private boolean separatorsChanged;
  private boolean dividersChanged;
  private boolean stylebutton1;

  public RemoteListBox(GuiFactoryImpl gf)
  {
    super(gf);
  }

  /**
   * Flushes each changed pending vector into the widget in insertion order, clears it and its
   * flag, and calls buildColumns once at the end if any group changed. With no flags set it
   * touches nothing, but with any flag set the widget must already exist.
   */
  public void displayProp()
  {
    PicobolListBox list = (PicobolListBox)guiComponent;
    // Computed before the blocks below reset the flags; otherwise buildColumns would never run.
    boolean needsBuildColumns = (dataColumnsChanged) || (displayColumnsChanged) || (separatorsChanged) || (dividersChanged) || (alignmentsChanged);
    if (dataColumnsChanged) {
      Enumeration en = dataColumns.elements();
      while (en.hasMoreElements()) {
        list.addDataColumn((Integer)en.nextElement());
      }
      dataColumns.clear();
      dataColumnsChanged = false;
    }
    if (displayColumnsChanged) {
      Enumeration en = displayColumns.elements();
      while (en.hasMoreElements()) {
        list.addDisplayColumn((Integer)en.nextElement());
      }
      displayColumns.clear();
      displayColumnsChanged = false;
    }

    if (separatorsChanged) {
      Enumeration en = separators.elements();
      while (en.hasMoreElements()) {
        list.addSeparator((Integer)en.nextElement());
      }
      separators.clear();
      separatorsChanged = false;
    }
    if (dividersChanged) {
      Enumeration en = dividers.elements();
      while (en.hasMoreElements()) {
        list.addDivider((Integer)en.nextElement());
      }
      dividers.clear();
      dividersChanged = false;
    }
    if (alignmentsChanged) {
      Enumeration en = alignments.elements();
      while (en.hasMoreElements()) {
        list.addAlignment((String)en.nextElement());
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
    return 0.8F;
  }

  public float getDefaultWidth() {
    return 8.0F;
  }

  /**
   * Rows times the font height plus 2 pixels, truncated; for example a 14-pixel font at the
   * default 0.8 gives (14 + 2) * 0.8 = 12.8, which becomes 12.
   */
  public int getGUIControlHeight(float height) {
    return (int)((font.getHeight() + 2) * height);
  }

  /**
   * Width of the character "0" times the width in characters, plus 20 pixels; for example a
   * 7-pixel zero at the default 8 gives 56 + 20 = 76.
   */
  public int getGUIControlWidth(float width) {
    return (int)(font.computeScreenWidth("0") * width) + 20;
  }

  /**
   * Answers list properties from the widget, or "" when there is none. Keys not handled here fall
   * through to the base class.
   */
  public String getProp(int key) {
    if (guiComponent == null) return "";

    PicobolListBox list = (PicobolListBox)guiComponent;
    switch (key) {
    case ParamsValues.A_ITEM_VALUE: 
      // queryIndex is 1-based; an index outside 1..item count yields null, not "".
      if ((queryIndex > 0) && (queryIndex <= list.getItemCount())) {
        return list.getItemAt(queryIndex - 1);
      }
      return null;
    case ParamsValues.A_SEARCH_TEXT: 
      // The search text is reported only for a paged list.
      if (paged) return searchText;
      return "";
    case ParamsValues.A_SELECTION_INDEX: 
      int selIdx = list.getSelectedIndex();
      // Converts to 1-based; no selection stays -1, and widget index 2 is reported as "3".
      if (selIdx > -1) selIdx++;
      return "" + selIdx;
    case ParamsValues.A_THUMB_POSITION: 
      // The value is cached in the field as well, so a later initialize restores the same thumb
      // position.
      thumbPosition = list.getThumbPosition();
      return "" + thumbPosition;
    }
    return super.getProp(key);
  }

  public String getTitle()
  {
    return null;
  }

  public String getValue()
  {
    if (guiComponent == null) return "";

    PicobolListBox list = (PicobolListBox)guiComponent;
    // A negative index means nothing is selected, which yields "".
    if (list.getSelectedIndex() >= 0) {
      return list.getSelectedValue();
    }
    return "";
  }

  /**
   * Records the 1-based selection in selectionIndex and pushes event 18. With nothing selected the
   * index is -1 + 1 = 0.
   */
  public void mouseClicked()
  {
    if (notifyDblClik) {
      selectionIndex = (((PicobolListBox)guiComponent).getSelectedIndex() + 1);

      CobolEventCouple cc = new CobolEventCouple(this, new RemoteRecordAccept(16, 18, (short)selectionIndex));

      pushEvent(cc, 18);
    }
  }

  /**
   * Handles the widget's onSelect. It stops the parent window's timer and blocks the event on a
   * disabled list. It then redraws the old and new rows and pushes NTF_SELCHANGE with the 1-based
   * index, but only when the index differs from lastselected.
   */
  private void responseOnAction(Event evt)
  {
    if ((RemoteDisplayWindow)parentWindow != null) {
      ((RemoteDisplayWindow)parentWindow).stopTimer();
    }
    PicobolListBox list = (PicobolListBox)guiComponent;
    if (!list.isEnabled()) {
      evt.stopPropagation();
      return;
    }
    int currselected = list.getSelectedIndex();
    if (currselected != lastselected) {
      ((PicobolListBox)guiComponent).invalidateSel(lastselected, currselected);
    }
    if ((notifySelChange) && (currselected != lastselected)) {
      CobolEventCouple cc = new CobolEventCouple(this, new RemoteRecordAccept(6, GuiDef.W_EVENT, GuiDef.NTF_SELCHANGE, (short)(currselected + 1), 0, true, true, true));

      pushEvent(cc, GuiDef.NTF_SELCHANGE);
    }
    // Refreshed after the event so that a repeated onSelect on the same row raises nothing.
    lastselected = list.getSelectedIndex();
  }

  /**
   * Builds the widget once; a later call returns at once. The buffered items go in before select
   * and setValue because both check the item count.
   */
  public void initialize()
  {
    if (guiComponent != null) {
      return;
    }

    // paged, noSearch and stylebutton1 are fixed at construction. stylebutton1 has no later
    // setter, so changing it after this point does not reach the widget.
    PicobolListBox list = new PicobolListBox(gf, this, paged, noSearch, stylebutton1);
    guiComponent = list;

    // A CSS class set on the control overrides the default listbox class.
    if (cssstylename != null) {
      guiComponent.setSclass(cssstylename);
    } else {
      guiComponent.setSclass("veltera_listbox");
    }

    super.intInitialize();
    intSetBorder();

    guiComponent.setSize(this.width, this.height);
    list.setUnsorted(unsorted);
    list.setLower(lower);
    list.setUpper(upper);
    list.setMassUpdate(massUpdate);

    // The anonymous listener routes every onSelect to responseOnAction.
    list.getList().addEventListener("onSelect", new EventListener() {
      public void onEvent(Event evt) {
        RemoteListBox.this.responseOnAction(evt);
      }

    });
    // items added before the component existed are transferred now
    if (items.size() > 0) {
      Enumeration en = items.elements();
      while (en.hasMoreElements()) {
        list.addItem((ZKListBox.ZKListItem)en.nextElement());
      }
      items.clear();
    }
    if (sortOrder != -1)
      list.setSortOrder(sortOrder);
    // selectionIndex 3 selects widget row 2, and only when the list holds at least 3 items.
    if ((selectionIndex > 0) && (selectionIndex <= list.getItemCount())) {
      list.select(selectionIndex - 1);
    }
    // Reapplies a value given through setValue before the widget existed.
    if ((valueStr != null) && (valueStr.length() > 0)) {
      setValue(valueStr);
    }
    list.setThumbPosition(thumbPosition);
  }

  /**
   * Maps paging and search notifications to the senders below; other ids are ignored.
   */
  public void fireEvents(int evtid, String txt) {
    switch (evtid) {
    case GuiDef.NTF_PL_NEXT: 
      nextItem();
      break;
    case GuiDef.NTF_PL_PREV: 
      prevItem();
      break;
    case GuiDef.NTF_PL_NEXTPAGE: 
      nextPage();
      break;
    case GuiDef.NTF_PL_PREVPAGE: 
      prevPage();
      break;
    case GuiDef.NTF_PL_FIRST: 
      firstItem();
      break;
    case GuiDef.NTF_PL_LAST: 
      lastItem();
      break;
    case GuiDef.NTF_PL_SEARCH: 
      search(txt);
    }
  }

  /**
   * Each of these senders pushes a W_EVENT carrying its own notification id and no index.
   */
  private void prevItem()
  {
    CobolEventCouple cc = new CobolEventCouple(this, new RemoteRecordAccept(6, GuiDef.W_EVENT, GuiDef.NTF_PL_PREV, true, true, true));

    pushEvent(cc, GuiDef.NTF_PL_PREV);
  }

  private void nextItem() {
    CobolEventCouple cc = new CobolEventCouple(this, new RemoteRecordAccept(6, GuiDef.W_EVENT, GuiDef.NTF_PL_NEXT, true, true, true));

    pushEvent(cc, GuiDef.NTF_PL_NEXT);
  }

  private void prevPage() {
    CobolEventCouple cc = new CobolEventCouple(this, new RemoteRecordAccept(6, GuiDef.W_EVENT, GuiDef.NTF_PL_PREVPAGE, true, true, true));

    pushEvent(cc, GuiDef.NTF_PL_PREVPAGE);
  }

  private void nextPage() {
    CobolEventCouple cc = new CobolEventCouple(this, new RemoteRecordAccept(6, GuiDef.W_EVENT, GuiDef.NTF_PL_NEXTPAGE, true, true, true));

    pushEvent(cc, GuiDef.NTF_PL_NEXTPAGE);
  }

  private void firstItem() {
    CobolEventCouple cc = new CobolEventCouple(this, new RemoteRecordAccept(6, GuiDef.W_EVENT, GuiDef.NTF_PL_FIRST, true, true, true));

    pushEvent(cc, GuiDef.NTF_PL_FIRST);
  }

  private void lastItem() {
    CobolEventCouple cc = new CobolEventCouple(this, new RemoteRecordAccept(6, GuiDef.W_EVENT, GuiDef.NTF_PL_LAST, true, true, true));

    pushEvent(cc, GuiDef.NTF_PL_LAST);
  }

  /**
   * Keeps the text so getProp(A_SEARCH_TEXT) can return it while paged; the event carries only its
   * length.
   */
  private void search(String text) {
    searchText = text;
    CobolEventCouple cc = new CobolEventCouple(this, new RemoteRecordAccept(6, GuiDef.W_EVENT, GuiDef.NTF_PL_SEARCH, (short)searchText.length(), 0, true, true, true));

    pushEvent(cc, GuiDef.NTF_PL_SEARCH);
  }

  protected void intFocusGained() {}

  public boolean isSelfAct()
  {
    return false;
  }

  public void setBorder(boolean t) {}

  /**
   * Sets the 1-based index used by A_ITEM_VALUE.
   */
  public void setElementAt(int idx) {
    queryIndex = idx;
  }

  /**
   * Only the first index of the array is used.
   */
  public void setElementAt(int[] idxs) {
    setElementAt(idxs[0]);
  }

  public void setImage(int viewWidth, int viewHeight, int imageId, int strip) {}

  /**
   * 0 clears all data columns; any other value is appended.
   */
  private void setDataColumns(int intValue)
  {
    if (intValue == 0) {
      removeDataColumns();
    } else
      addDataColumn(intValue);
  }

  private void setDisplayColumns(int intValue) {
    if (intValue == 0) {
      removeDisplayColumns();
    } else
      addDisplayColumn(intValue);
  }

  /**
   * For separators and dividers the clear marker is -1, not 0 as for columns.
   */
  private void setSeparation(int intValue) {
    if (intValue == -1) {
      removeSeparations();
    } else
      addSeparator(intValue);
  }

  private void setDividers(int intValue) {
    if (intValue == -1) {
      removeDividers();
    } else
      addDivider(intValue);
  }

  /**
   * Applies each value in array order, so {0, 2, 3} for data columns clears them and then adds 2
   * and 3. Returns "1" for every key, including unhandled ones.
   */
  public String setProp(int key, int[] values) {
    int i = 0;
    switch (key) {
    case ParamsValues.A_DATA_COLUMNS:  
      for (i = 0; i < values.length; i++) {
        setDataColumns(values[i]);
      }
      break;
    case ParamsValues.A_DISPLAY_COLUMNS: 
      boolean changed = false;
      int valueold = 0;
      // Compares against the pending vector, which displayProp clears. After a flush, any
      // non-empty array therefore counts as changed.
      if (values.length == displayColumns.size()) {
        for (i = 0; (!changed) && (i < values.length); i++) {
          valueold = ((Integer)displayColumns.elementAt(i)).intValue();
          if (values[i] != valueold) {
            changed = true;
          }
        }
      } else {
        changed = true;
      }
      // the first display column is always present
      if (changed) {
        removeDisplayColumns();
        setDisplayColumns(1);
        // Column 1 is already added, so it is skipped here; {3, 1, 5} becomes 1, 3, 5.
        for (i = 0; i < values.length; i++) {
          if (values[i] != 1) {
            setDisplayColumns(values[i]);
          }
        }
      }
      break;
    case ParamsValues.A_DIVIDERS: 
      for (i = 0; i < values.length; i++) {
        setDividers(values[i]);
      }
      break;
    case ParamsValues.A_SEPARATION: 
      for (i = 0; i < values.length; i++) {
        setSeparation(values[i]);
      }
      break;
    }

    return "1";
  }

  /**
   * Column keys pass each string to the single-value setter with its own length. A_ITEM_TO_ADD
   * replaces the whole list with the right-trimmed, non-empty strings. A null array and unhandled
   * keys return "0".
   */
  public String setProp(Integer key, String[] values) {
    PicobolListBox list = (PicobolListBox)guiComponent;
    String Return = "0";
    if (values == null) { return "0";
    }
    int i = 0;
    switch (key.intValue()) {
    case ParamsValues.A_ALIGNMENT: 
    case ParamsValues.A_DATA_COLUMNS: 
    case ParamsValues.A_DISPLAY_COLUMNS: 
    case ParamsValues.A_DIVIDERS: 
    case ParamsValues.A_SEPARATION: 
      for (i = 0; i < values.length; i++) {
        setProp(key, values[i], values[i].length());
      }
      break;
    case ParamsValues.A_ITEM_TO_ADD: 
      // Selection-change notification is switched off while the list is rebuilt and restored
      // afterwards.
      boolean notifySelChangeSave = notifySelChange;
      notifySelChange = false;
      removeAll();
      for (i = 0; i < values.length; i++) {
        // The trimmed string is written back into the caller's array.
        values[i] = ScreenUtility.rightTrim(values[i]);
        if (values[i].length() > 0) {
          if (guiComponent == null) {
            items.add(new ZKListBox.ZKListItem(values[i]));
          }
          else {
            list.addItem(new ZKListBox.ZKListItem(values[i]));
          }
        }
      }
      notifySelChange = notifySelChangeSave;
      Return = "1";
      break;
    }

    return Return;
  }

  /**
   * Byte-array variant of the item setters. A_ITEM_VALUE replaces the item at queryIndex by
   * removing it and adding at the same 0-based position. An out-of-range index changes nothing but
   * still returns "1".
   */
  public String setProp(Integer key, byte[] value, int length) {
    String Return = "0";
    PicobolListBox list = (PicobolListBox)guiComponent;
    ZKListBox.ZKListItem item;
    switch (key.intValue()) {
    case ParamsValues.A_ITEM_VALUE: 
      if ((list != null) && (queryIndex > 0) && (queryIndex <= list.getItemCount()))
      {
        item = new ZKListBox.ZKListItem(value).rightTrim();

        list.removeItem(queryIndex - 1);
        list.addItem(item, queryIndex - 1);
      }
      Return = "1";
      break;

    case ParamsValues.A_ITEM_TO_ADD: 
      item = new ZKListBox.ZKListItem(value).rightTrim();
      // An item empty after trimming is dropped.
      if (item.bytes.length > 0) {
        if (guiComponent == null) {
          items.add(item);
        }
        else {
          int selIdx = lastselected;
          // insertionIndex 2 inserts at widget index 1. Afterwards the prior selection index is
          // reselected if still in range, and insertionIndex is reset.
          list.addItem(item, insertionIndex - 1);
          if ((selIdx > -1) && (selIdx < list.getItemCount())) list.select(selIdx);
          insertionIndex = 0;
        }
      }
      Return = "1";
    }

    return Return;
  }

  /**
   * Parses the value as an integer once. Numeric keys return "0" if parsing failed, while
   * alignment, item text and reset-all ignore the result. Unhandled keys go to the base class.
   */
  public String setProp(Integer key, String value, int length) {
    PicobolListBox list = (PicobolListBox)guiComponent;
    String Return = "0";
    int intValue = -1;
    boolean error = false;
    try {
      intValue = Integer.parseInt(value);
    } catch (NumberFormatException e) {
      error = true;
    }
    ZKListBox.ZKListItem item;
    switch (key.intValue()) {
    case ParamsValues.A_ALIGNMENT: 
      // A blank alignment clears all alignments; otherwise the value is queued upper-cased by
      // addAlignment.
      String v = value.trim();
      if (v.length() == 0) {
        removeAlignments();
      } else
        addAlignment(v);
      Return = "1";
      break;
    case ParamsValues.A_DATA_COLUMNS: 
      if (!error) {
        setDataColumns(intValue);
        Return = "1";
      }
      break;
    case ParamsValues.A_DISPLAY_COLUMNS: 
      if (!error) {
        setDisplayColumns(intValue);
        Return = "1";
      }
      break;
    case ParamsValues.A_DIVIDERS: 
      if (!error) {
        setDividers(intValue);
        Return = "1";
      }
      break;
    case ParamsValues.A_INSERTION_INDEX: 
      if (!error) {
        insertionIndex = intValue;

        Return = "1";
      }
      break;
    case ParamsValues.A_ITEM_TO_ADD: 
      item = new ZKListBox.ZKListItem(value).rightTrim();
      if (item.text.length() > 0) {
        if (guiComponent == null) {
          items.add(item);
        }
        else {
          int selIdx = lastselected;
          list.addItem(item, insertionIndex - 1);
          if ((selIdx > -1) && (selIdx < list.getItemCount())) list.select(selIdx);
          insertionIndex = 0;
        }
      }
      Return = "1";
      break;

    case ParamsValues.A_ITEM_TO_DELETE: 
      if (!error) {
        // The index is 1-based; 0 or a negative value deletes nothing but still returns "1".
        if (intValue > 0)
          removeItem(intValue - 1);
        Return = "1";
      }
      break;
    case ParamsValues.A_ITEM_VALUE: 
      if ((list != null) && (queryIndex > 0) && (queryIndex <= list.getItemCount()))
      {
        item = new ZKListBox.ZKListItem(value).rightTrim();

        list.removeItem(queryIndex - 1);
        list.addItem(item, queryIndex - 1);
      }
      Return = "1";
      break;
    case ParamsValues.A_MASS_UPDATE: 
      if (!error) {
        massUpdate = intValue;
        if (list != null) {
          list.setMassUpdate(massUpdate);
        }
        Return = "1";
      }
      break;
    case ParamsValues.A_QUERY_INDEX: 
      if (!error) {
        queryIndex = intValue;
        Return = "1";
      }
      break;
    case ParamsValues.A_RESET_ALL: 
      removeDataColumns();
      removeDisplayColumns();
      removeAlignments();
      removeDividers();
      removeSeparations();
      Return = "1";
      break;
    case ParamsValues.A_RESET_LIST: 
      if (!error) {
        resetList = intValue;
        // Any nonzero value clears the items, while 0 only records the value.
        if (resetList != 0) {
          removeAll();
        }
        Return = "1";
      }
      break;
    case ParamsValues.A_SELECTION_INDEX: 
      if (!error) {
        selectionIndex = intValue;
        // -1 clears the selection; any other value selects that 1-based row if it exists.
        if (selectionIndex == -1) {
          deselect();
        }
        else {
          select();
        }
        Return = "1";
      }
      break;
    case ParamsValues.A_SEPARATION: 
      if (!error) {
        setSeparation(intValue);
        Return = "1";
      }
      break;
    case ParamsValues.A_SORT_ORDER: 
      if (!error) {
        // Stored so initialize applies it; the initial -1 means no order is applied.
        sortOrder = intValue;
        setSortOrder();
        Return = "1";
      }
      break;
    case ParamsValues.A_THUMB_POSITION: 
      if (!error) {
        thumbPosition = intValue;
        if (list != null) {
          list.setThumbPosition(thumbPosition);
        }
        Return = "1";
      }
      break;
    default: 
      return super.setProp(key, value, length); }

    return Return;
  }

  public void setCols(float c) {}

  public void setRows(float r) {}

  public void setRowsCols(float rows, float cols) {}

  /**
   * Tests each bit on its own, so one call sets every flag it names to the same value; for example
   * 0x300 with set true enables both notifications. Only paged and noSearch reach a live widget.
   * unsorted, lower and upper are read only in initialize.
   */
  public void setStyle(int s, boolean set)
  {
    PicobolListBox list = (PicobolListBox)guiComponent;
    if ((s & 0x200) == 512) {
      notifySelChange = set;
    }
    if ((s & 0x100) == 256) {
      notifyDblClik = set;
    }
    if ((s & 0x1) == 1)
      unsorted = set;
    if ((s & 0x400) == 1024) {
      paged = set;
      if (list != null) {
        list.setPaged(paged);
      }
    }
    if ((s & 0x2000) == 8192) {
      noSearch = set;
      if (guiComponent != null) {
        list.setNoSearch(noSearch);
      }
    }

    if ((s & 0x2) == 2)
      noBox = set;
    if ((s & 0x4) == 4)
      boxed = set;
    if ((s & 0x2000000) == 33554432)
      _3d = set;
    if ((s & 0x1000) == 4096)
      lower = set;
    if ((s & 0x800) == 2048)
      upper = set;
    if ((s & 0x4000) == 16384) {
      stylebutton1 = set;
    }
  }

  public void setTitle(String v) {}

  public String setValue(String v)
  {
    // Kept before the null checks so initialize can reapply it.
    valueStr = v;
    if ((guiComponent != null) && (v != null)) {
      PicobolListBox list = (PicobolListBox)guiComponent;
      v = ScreenUtility.rightTrim(v);
      // Returns the trimmed value on a match. With no match or an empty list the selection is
      // cleared and null is returned, as it is when there is no widget.
      if ((list.getItemCount() > 0) && (list.setSelectedValue(v))) {
        return v;
      }
      deselect();
    }
    return null;
  }

  /**
   * Clears both the buffered items and the widget's items.
   */
  private void removeAll() {
    items.clear();
    if (guiComponent == null) return;
    ((PicobolListBox)guiComponent).removeAllItems();
  }

  private void removeItem(int idx)
  {
    PicobolListBox list = (PicobolListBox)guiComponent;

    // idx is 0-based; an index out of range is ignored.
    if ((list != null) && (idx >= 0) && (idx < list.getItemCount())) {
      list.removeItem(idx);
    }
  }

  private void deselect() {
    if (guiComponent != null) {
      PicobolListBox list = (PicobolListBox)guiComponent;
      list.clearSelection();
      // lastselected is reset only when a widget exists.
      lastselected = -1;
    }
  }

  private void select()
  {
    if (guiComponent != null) {
      PicobolListBox list = (PicobolListBox)guiComponent;
      if ((selectionIndex > 0) && (selectionIndex <= list.getItemCount()))
        list.select(lastselected = selectionIndex - 1);
    }
  }

  /**
   * The add methods only queue values; displayProp sends them to the widget.
   */
  public void addDataColumn(int i) {
    dataColumns.addElement(new Integer(i));
    dataColumnsChanged = true;
  }

  public void addDisplayColumn(int i) {
    displayColumns.addElement(new Integer(i));
    displayColumnsChanged = true;
  }

  public void addDivider(int i) {
    dividers.addElement(new Integer(i));
    dividersChanged = true;
  }

  public void addAlignment(String s) {
    alignments.addElement(s.toUpperCase());
    alignmentsChanged = true;
  }

  public void addSeparator(int i) {
    separators.addElement(new Integer(i));
    separatorsChanged = true;
  }

  /**
   * Each remove method clears the pending vector and the widget's settings, and sets the changed
   * flag so displayProp rebuilds the columns even with nothing queued.
   */
  private void removeDataColumns() {
    dataColumns.clear();
    if (guiComponent != null) {
      ((PicobolListBox)guiComponent).resetDataColumns();
    }
    dataColumnsChanged = true;
  }

  private void removeDisplayColumns() {
    displayColumns.clear();
    if (guiComponent != null) {
      ((PicobolListBox)guiComponent).resetDisplayColumns();
    }
    displayColumnsChanged = true;
  }

  private void removeAlignments() {
    alignments.clear();
    if (guiComponent != null) {
      ((PicobolListBox)guiComponent).resetAlignments();
    }
    alignmentsChanged = true;
  }

  private void removeSeparations() {
    separators.clear();
    if (guiComponent != null) {
      ((PicobolListBox)guiComponent).resetSeparators();
    }
    separatorsChanged = true;
  }

  private void removeDividers() {
    dividers.clear();
    if (guiComponent != null) {
      ((PicobolListBox)guiComponent).resetDividers();
    }
    dividersChanged = true;
  }

  private void setSortOrder() {
    if (guiComponent != null) {
      ((PicobolListBox)guiComponent).setSortOrder(sortOrder);
    }
  }

  protected boolean requestFocusLostComponent(RemoteBaseGUIControl opposite)
  {
    return true;
  }

  private void intSetBorder() {
    if (guiComponent == null) return;
  }

  public void destroy()
  {
    super.destroy();
  }

  /**
   * After a page-up or page-down reply, reselects lastselected so the selection stays on the same
   * row index. It runs when a ZK execution is current or, failing that, when
   * parentWindow.enableDesktop() returns true, and only in the second case is disableDesktop
   * called afterwards.
   */
  public void handleResponse(int eventAction, RemoteRecordAccept rra) { boolean isspenabled = false;
    if (Executions.getCurrent() != null) {
      isspenabled = true;
    }
    PicobolListBox list = (PicobolListBox)guiComponent;
    if (isspenabled || parentWindow.enableDesktop()) {
      if (rra.getEventType() == GuiDef.NTF_PL_PREVPAGE) {
        list.select(lastselected);
      }
      else if (rra.getEventType() == GuiDef.NTF_PL_NEXTPAGE) {
        list.select(lastselected);
      }
      if (!isspenabled) {
        parentWindow.disableDesktop();
      }
    }
  }

  public boolean isInputField() {
    return true;
  }

  /**
   * Width priority is an explicit size above 0, then ccPIClen, ccOlen and ccIlen, each with -1
   * meaning unset, and finally the base class.
   */
  protected float paramgetDefaultWidth(ParamElementSize ps, int origWidth) {
    if (ps.sizes > 0.0F) {
      return ps.sizes;
    }
    if (ps.ccPIClen != -1) {
      return ps.ccPIClen;
    }
    if (ps.ccOlen != -1) {
      return ps.ccOlen;
    }
    if (ps.ccIlen != -1) {
      return ps.ccIlen;
    }
    return super.paramgetDefaultWidth(ps, origWidth);
  }

  public String getType() {
    return "listbox";
  }

  public boolean getNotifydblclick() {
    return notifyDblClik;
  }
}
