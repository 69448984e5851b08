/*
 * Client-side tab strip driven by remote property calls: setProp and setValue queue or apply
 * labels, icons, titles and the selection, and initialize later builds the PicobolTab and replays
 * the queued labels. displayProp then matches queued bitmap numbers with the tabs added since its
 * last call and clears those queues. When the user picks a tab, by click or mnemonic,
 * stateWillChange records the new 1-based value, pushes an event and blocks further reports until
 * handleResponse clears waitingAnswer. Style and placement flags must be set before initialize,
 * because they are read only there.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.ParamElementSize;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.ScreenUtility;
import com.veltera.gui.client.TabChangeException;
import com.veltera.gui.client.TabWillChangeEvent;
import com.veltera.gui.client.TabWillChangeListener;

import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JTabbedPane;

/**
  * Client-side tab control.
  */
public class RemoteTab extends RemoteBaseGUIControl implements TabWillChangeListener {
	public final String rcsid="$Id: RemoteTab.java,v 1.34 2009/04/07 10:05:14 claudio Exp $";
	/**
	 * Set from setStyle bits; multiline goes to the PicobolTab constructor and vertical, bottom
	 * and textnorotate to setPlacement.
	 */
	boolean vertical, bottom, multiline, buttons, fixedWidth, textnorotate;
	/**
	 * tabValue is the 1-based selected tab; tabValueSave holds the previous value so
	 * A_RESTORE_VALUE can revert to it.
	 */
	int bitmapWidth=16, tabValue=1, tabValueSave=0;
	/**
	 * Labels received before the component exists; initialize adds them and empties this list.
	 */
	Vector labels = new Vector();
	/**
	 * Bitmap numbers waiting to be paired with tabAdded entries in displayProp.
	 */
	Vector bitmapNumbers = new Vector();
	float rows, cols;
	Image image;
	/**
	 * 0-based indexes of tabs added since the last displayProp.
	 */
	private Vector tabAdded = new Vector();
	private boolean tabRemoved;
	/**
	 * Both are 1-based. tabIndex 0 makes A_BITMAP_NUMBER queue its value instead of applying it.
	 */
	int insertionIndex, tabIndex;
	String tabText;
	/**
	 * Maps a 1-based tab index to the bitmap number shown on it, read back by getProp.
	 */
	private Hashtable bmpNumbersTable = new Hashtable();
	/**
	 * Maps an upper-cased mnemonic character to the tab index stored when the tab was added.
	 */
	private Hashtable mnemonicTable = new Hashtable();
	/**
	 * True from the moment a tab-change event is pushed until handleResponse; while set, further
	 * tab changes are not reported.
	 */
	private boolean waitingAnswer;
	
	public RemoteTab(GuiFactoryImpl gf) {
		super(gf);
	}
	public void destroy() {
		super.destroy();
	}
	public void displayProp() {
		if(guiComponent!=null) {
			PicobolTab tab=(PicobolTab)guiComponent;
			// && binds tighter than ||, so this lays out after any removal, or after additions
			// when no image strip is set.
			if (tabRemoved || tabAdded.size()>0 && image==null)
				tab.doLayout();
			if(image!=null) {
				Image tabImage;
				int bn, idx;
				if (tabAdded.size()>0) {
					// With no bitmap numbers given, each added tab takes index+1, so tabs 0,1,2
					// get bitmaps 1,2,3.
					if (bitmapNumbers.size()==0) {
						Enumeration e=tabAdded.elements();
						while(e.hasMoreElements())
							bitmapNumbers.addElement(new Integer(
											((Integer)e.nextElement()).intValue()+1));
					}
					Enumeration e=bitmapNumbers.elements();
					Enumeration e1=tabAdded.elements();
					// Pairs queued numbers with added tabs in order; any surplus on either side is
					// ignored.
					while(e.hasMoreElements() && e1.hasMoreElements()) {
						bn=((Integer)e.nextElement()).intValue();
						idx=((Integer)e1.nextElement()).intValue();
						if(bn>0) {
							tabImage=ScreenUtility.getImage(bitmapWidth, -1, image, bn);
							if(tabImage!=null)
								tab.setIconAt(idx, new ImageIcon(tabImage));
							else
								tab.setIconAt(idx, null);
						}
						else
							tab.setIconAt(idx, null);
						// Keyed 1-based to match tabIndex as read by getProp.
						bmpNumbersTable.put(new Integer(idx+1), new Integer(bn));
					}
				}
				else if(bitmapNumbers.size()>0) {
					// No tabs were added, so the queued numbers go to the existing tabs from the
					// first onward; this path does not update bmpNumbersTable.
					Enumeration e=bitmapNumbers.elements();
					int n=tab.getTabCount();
					for(int i=0; e.hasMoreElements() && i<n; i++) {
						bn=((Integer)e.nextElement()).intValue();
						if(bn>0) {
							tabImage=ScreenUtility.getImage(bitmapWidth, -1, image, bn);
							if(tabImage!=null)
								tab.setIconAt(i, new ImageIcon(tabImage));
							else
								tab.setIconAt(i, null);
						}
						else
							tab.setIconAt(i, null);
					}
				}
				tab.doLayout();
			}
			// Reset the pending work so the next displayProp only handles later changes.
			tabAdded.clear();
			tabRemoved=false;
			bitmapNumbers.clear();						
		}
	}
	public float getDefaultHeight() {
		return 5;
	}
	public float getDefaultWidth() {
		return 0;
	}
	/**
	 * Heights and widths are given in font units, e.g. h=5 with a 12-pixel font height gives 60
	 * pixels.
	 */
	public int getGUIControlHeight(float h) {
		return (int)(font.getHeight()*h);
	}													
	public int getGUIControlWidth(float w) {
		return (int)(font.getWidth()*w);
	}
	public String getProp(int prop) {
		// Stays "" when the component is not built, even for properties handled by the superclass.
		String Return="";
		PicobolTab tab=(PicobolTab)guiComponent;
		if(tab!=null) {
			if(prop==ParamsValues.A_TAB_INDEX)
				Return=Integer.toString(tabIndex);
			else if(prop==ParamsValues.A_TAB_TEXT && tabIndex>0 && tabIndex<=tab.getTabCount())
			{
				Return=tab.getTitleAt(tabIndex-1);
			}
			else if(prop==ParamsValues.A_BITMAP_NUMBER)
			{
				Integer I=(Integer)bmpNumbersTable.get(new Integer(tabIndex));
				if(I!=null)
					Return=Integer.toString(I.intValue());
				else
					Return="0";
			}
			else
				Return=super.getProp(prop);
		}
		return Return;
	}
	public String getTitle() {
		// Not applicable to tabs
		return null;
	}
	public String getValue() {
		return Integer.toString(tabValue);
	}
	void handleMouseEvent(MouseEvent evt) {
		// Mouse events reach the window only for tabs not placed in a toolbar.
		if(parentWindow !=null && parentToolbar==null)
			((RemoteDisplayWindow)parentWindow).handleMouseEvents(evt);
	}
	public void initialize() {
		// Building twice is avoided, so later calls do nothing.
		if(guiComponent!=null)
			return;
		guiComponent=new PicobolTab(multiline);
		PicobolTab tab=(PicobolTab)guiComponent;
		// Needs guiComponent set, which is why it follows construction.
		setPlacement();
		tab.addTabWillChangeListener(this);
		super.intInitialize();
		tab.addKeyListener(this);
		tab.getBorderedPane().addMouseListener(new MouseAdapter(){
			public void mouseReleased(MouseEvent evt) {
				handleMouseEvent(evt);
			}
			public void mouseClicked(MouseEvent evt) {
				// Single clicks are already forwarded through press and release; only multi-clicks
				// are sent again.
				if(evt.getClickCount()>=2)
					handleMouseEvent(evt);
			}
			public void mousePressed(MouseEvent evt) {
				handleMouseEvent(evt);
			}
			public void mouseEntered(MouseEvent evt) {
			}
			public void mouseExited(MouseEvent evt) {
			}
		});
		tab.getBorderedPane().addMouseMotionListener(new MouseMotionListener(){
			public void mouseDragged(MouseEvent evt) {
				handleMouseEvent(evt);
			}
			public void mouseMoved(MouseEvent evt) {
				handleMouseEvent(evt);
			}
		});
		Enumeration en=labels.elements();
		while(en.hasMoreElements())
			addTab(tab, (String)en.nextElement());
		// tabAdded still holds these labels' positions so displayProp can set their icons.
		labels.clear();
		// With no tabs, tabValue 1 exceeds the count of 0 and nothing is selected.
		if(tabValue<=tab.getTabCount())
			setValue(tabValue);
		ScreenUtility.disableFocusTraversalKeys(tab.getJTabbedPane());
	}
	public void keyPressed(KeyEvent evt) {
		super.keyPressed(evt);
	}
	protected void intFocusGained() {
	}
	public boolean isSelfAct() {
		return false;
	}
	public void setBorder(boolean sunken) {
	}
	public void setElementAt(int j) {
		tabIndex=j;
	}
	public void setElementAt(int[] indexes) {
		setElementAt(indexes[0]);
	}
	public void setImage(int w, int h, int id, int s) {
		image=getLocalImage(id);
	}
	private void removeAllTabs(final PicobolTab tab)
	{
		new SwingWorker(true)
		{
			public void launch()
			{
				if(tab!=null)
					tab.removeAllTabs();
			}
		}.start();
	}
	private boolean deleteTab(final PicobolTab tab, final int idx)
	{
		// The worker writes into this one-element array, since an anonymous class cannot assign
		// the local.
		final boolean ok[]=new boolean[1];
		new SwingWorker(true)
		{
			public void launch()
			{
				if(tab!=null && tab.getTabCount()>=idx)
				{
					// removeTabAt returns an index used to drop the mnemonic registered for that
					// tab.
					removeMnemonic(tab.removeTabAt(idx-1));
					ok[0]=true;
				}
			}
		}.start();
		return ok[0];
	}
	private void addMnemonic(char c, int idx)
	{
		// A tab keeps at most one mnemonic, so any earlier one for this index is dropped first.
		removeMnemonic(idx);
		if(parentWindow!=null)
			parentWindow.addMnemonic(c, this);
		mnemonicTable.put(new Character(Character.toUpperCase(c)), new Integer(idx));
	}
	private void removeMnemonic(int idx)
	{
		// Keys are copied to an array so entries can be removed while scanning.
		Object keys[]=mnemonicTable.keySet().toArray();
		for(int i=0; i<keys.length; i++)
			if(((Integer)mnemonicTable.get(keys[i])).intValue()==idx)
			{
				mnemonicTable.remove(keys[i]);
				if(parentWindow!=null)
					((RemoteDisplayWindow)parentWindow).removeMnemonic(((Character)keys[i])
										.charValue(), this);
			}
	}
	private int addTab(final PicobolTab tab, final String value)
	{
		final int ret[]=new int[1];
		new SwingWorker(true)
		{
			public void launch()
			{
				String t=value;
				// getMnemonicIdx edits the buffer and returns the marker position; a negative
				// result means no mnemonic.
				StringBuffer sb=new StringBuffer(t);
				int idx=ScreenUtility.getMnemonicIdx(sb);
				t=sb.toString();
				// insertionIndex is 1-based, so it is shifted down for the component.
				ret[0]=tab.addTab(t, insertionIndex-1);
				if(idx>=0 && idx<t.length())
				{
					tab.setDisplayedMnemonicIndexAt(ret[0], idx);
					addMnemonic(t.charAt(idx), ret[0]);
				}
				// Inserting at or before the selected tab moves it right; e.g. tabValue 2, insert
				// at 1: the old selection is now at 0-based 2, which is selected, and tabValue
				// becomes 3.
				if(tab.getTabCount()>1 && insertionIndex>0 && insertionIndex<=tabValue) {
					tabValueSave++;
					tab.selectIndex(tabValue++);
				}
			}
		}.start();
		return ret[0];
	}
	public String setProp(Integer property, String value, int len) {
		String Return="0";
		PicobolTab tab=(PicobolTab)guiComponent;
		boolean error=false;
		int intValue=0;
		try {
			// A bad number only sets error; cases that take text still run.
			intValue=Integer.parseInt(value);
		}
		catch(NumberFormatException nfe) {
			error=true;
		}
		switch(property.intValue()) {
		case ParamsValues.A_BITMAP_NUMBER: {
			if(!error && intValue>=0) {
				// No target tab yet, so the number waits for displayProp.
				if(tabIndex==0) 
					bitmapNumbers.addElement(new Integer(intValue));
				else if(tab!=null && image!=null && tabIndex<=tab.getTabCount()) {
					if(intValue>0) {
						Image tabImage=ScreenUtility.getImage(bitmapWidth, 
													-1, image, intValue);
						if(tabImage!=null) {
							bmpNumbersTable.put(new Integer(tabIndex), 
							                    new Integer(intValue));
							tab.setIconAt(tabIndex-1, new ImageIcon(tabImage));
						}
						else
							tab.setIconAt(tabIndex-1, null);
					}
					else
						tab.setIconAt(tabIndex-1, null);
					// The number was applied directly, so the queue is dropped to stop displayProp
					// from reapplying it.
					bitmapNumbers.clear();
				}
				Return="1";
			}
		} 
		break;
		case ParamsValues.A_INSERTION_INDEX: {
			if(!error && intValue>=0) {
				insertionIndex=intValue;
				Return="1";
			}
		}
		break;
		case ParamsValues.A_TAB_TO_ADD: {
			value=ScreenUtility.rightTrim(value);
			// Blank labels are skipped but still answered with "1".
			if (value.length()>0) {
				if (tab==null) {
					labels.add(value);
					// The label's list position becomes its index once initialize adds it.
					tabAdded.addElement(new Integer(labels.size()-1));
				}
				else {
					int idx=addTab(tab, value);
					tabAdded.addElement(new Integer(idx));
				}
			}
			Return="1";			
		}
		break;
		case ParamsValues.A_BITMAP_WIDTH: {
			if(!error && intValue>0) {
				bitmapWidth=intValue;
				Return="1";
			}
		}
		break;
		case ParamsValues.A_TAB_TO_DELETE: {
			if(!error && intValue>0) {
				tabRemoved=deleteTab(tab, intValue);
				Return="1";
			}
		}
		break;
		case ParamsValues.A_RESET_TABS: {
			if(!error && intValue!=0) {
				removeAllTabs(tab);
				Return="1";
			}
		}
		break;
		case ParamsValues.A_TAB_TEXT: {
			// Trimmed at both ends, unlike added labels, which are only right-trimmed.
			tabText=value.trim();
			if(tab!=null && tabIndex>0 && tabIndex<=tab.getTabCount())
				tab.setTitleAt(tabIndex-1, tabText);
			Return="1";			
		}
		break;
		case ParamsValues.A_TAB_ENABLED: {
			if(!error) {
				if(tab!=null && tabIndex>0 && tabIndex<=tab.getTabCount()) {
					tab.setEnabledAt(tabIndex-1, intValue>0);
				}
				Return="1";			
			}
		}
		break;
		case ParamsValues.A_TAB_INDEX: {
			if(!error && intValue>0) {
				tabIndex=intValue;
				Return="1";			
			}
		}
		break;
		case ParamsValues.A_RESTORE_VALUE: {
			// An unparsable value leaves intValue 0 and also reverts. Reverting changes only the
			// field, not the visible selection; this case always returns "0".
			if (intValue==0)
				tabValue=tabValueSave;
			else
				setValue(tabValue);
		}
		break;
		default:
			Return=super.setProp(property, value, len);
		}
		return Return;
	}
	/**
	 * Batch form of A_TAB_TO_ADD; any other property returns "0".
	 */
	public String setProp(Integer property, String values[]) {
		PicobolTab tab=(PicobolTab)guiComponent;
		if(property.intValue()==ParamsValues.A_TAB_TO_ADD) {
			for(int i=0; i<values.length; i++) {
				String lbl=ScreenUtility.rightTrim(values[i]);
				if(lbl.length()>0) {
					if(tab==null) {
						labels.add(lbl);
						tabAdded.addElement(new Integer(labels.size()-1));
					}
					else {
						int idx=addTab(tab, lbl);
						tabAdded.addElement(new Integer(idx));
					}
				}
			}
			return "1";
		}
		else
			return "0";
	}
	public void setCols(float i) {
	}
	public void setRows(float i) {
	}
	public void setRowsCols(float r, float c) {
	}
	/**
	 * Each set bit in s assigns clear to its flag: 1 multiline, 2 buttons, 4 fixedWidth, 8
	 * vertical, 0x10 bottom, 0x200 textnorotate.
	 */
	public void setStyle(int s, boolean clear) {
		if((s&1)==1)
			multiline=clear;
		if((s&2)==2)
			buttons=clear;
		if((s&4)==4) {
			fixedWidth=clear;
		}
		if((s&8)==8) 
			vertical=clear;
		if((s&0x10)==0x10) 
			bottom=clear;
		if((s&0x200)==0x200) 
			textnorotate=clear;
	}
	public void setTitle(String t) {
		// Not applicable to tabs
	}
	/**
	 * Clamps to 1..tab count, using queued labels before the component exists; e.g. "7" with 3
	 * tabs selects 3. With no tabs nothing is selected. Returns null only for non-numeric input,
	 * otherwise v unchanged.
	 */
	public String setValue(String v) {
		int intValue=0;
		try {
			intValue=Integer.parseInt(v);
		}
		catch(NumberFormatException nfe) {return null;}
		if(intValue<=0) intValue=1;
		int tabCount=guiComponent!=null
			? ((PicobolTab)guiComponent).getTabCount() 
			: labels.size();
		if(intValue>tabCount) intValue=tabCount;
		if(intValue>0)
			setValue(intValue);
		return v;
	}
	/**
	 * Setting both fields makes the new value also the one A_RESTORE_VALUE reverts to.
	 */
	private synchronized void setValue(int v) {
		tabValue=v;
		tabValueSave=v;
		if(guiComponent!=null) {
			((PicobolTab)guiComponent).selectIndex(v-1);
		}
	}
	/**
	 * Gives focus back to the window's current focus owner instead of keeping it on the tabs.
	 */
	boolean handleMouseClicked() {
		if(isEnabled()) {
			RemoteDisplayWindow rdw=(RemoteDisplayWindow)parentWindow;
			RemoteBaseGUIControl opp=(RemoteBaseGUIControl)rdw.getFocusOwner();
			if(opp!=null && opp.getComponent()!=null)
				opp.getComponent().requestFocus();
			return true;
		}
		return false;
	}
	public void handleResponse(int eventAction, RemoteRecordAccept rra) {
		resetWA();
	}
	private void setPlacement() {
		if(guiComponent==null)
			return;
		final PicobolTab tab=(PicobolTab)guiComponent;
		new SwingWorker(true)
		{
			public void launch()
			{
				// Vertical tabs go right when bottom is set, else left; horizontal tabs go bottom
				// or top.
				if (vertical) {
					tab.setTextNoRotate(textnorotate);
					if (bottom)
						tab.setTabPlacement(JTabbedPane.RIGHT);
					else
						tab.setTabPlacement(JTabbedPane.LEFT);
				} else {
					if (bottom)
						tab.setTabPlacement(JTabbedPane.BOTTOM);
					else
						tab.setTabPlacement(JTabbedPane.TOP);
				}
			}
		}.start();
	}
	private synchronized void resetWA()
	{
		waitingAnswer = false;
	}
	public boolean isInputField() {
		return true;
	}
	protected void processMnemonic(char lastChar)
	{
		super.processMnemonic(lastChar);
		PicobolTab tab=(PicobolTab)guiComponent;
		// The stored index is mapped through getPosition before the range check and the 1-based
		// change request.
		Integer idx = (Integer)mnemonicTable.get(new Character(Character.toUpperCase(lastChar)));
		idx=tab.getPosition(idx);
		if(idx!=null && tab!=null && idx.intValue()<tab.getTabCount())
			synchronized(this)
			{
				if (!waitingAnswer)
					stateWillChange(idx.intValue()+1);
			}
	}
	// TabWillChangeListener
	public void stateWillChange(TabWillChangeEvent event) throws TabChangeException
	{
		synchronized(this)
		{
			// A change already awaits its answer, so this one is dropped.
			if (waitingAnswer)
				return;
			stateWillChange(event.getTabIndex()+1);
		}
	}
	private void stateWillChange(int selTab)
	{
		// Picking the already selected tab sends nothing.
		if(selTab!=tabValue)
			{
			RemoteDisplayWindow rdw=(RemoteDisplayWindow)parentWindow;
			RemoteBaseGUIControl opp=(RemoteBaseGUIControl)rdw.getFocusOwner();
			if(rdw!=null && opp!=null)
			{
				// A grid owning focus is asked to give it up before the change is reported.
				if(opp.getComponent()!=null && opp instanceof RemoteGrid)
					opp.requestFocusLostComponent(this);
			}				
			// Kept so A_RESTORE_VALUE can return to the old tab if the change is refused.
			tabValueSave=tabValue;
			tabValue=selTab;
			CobolEventCouple cc = new CobolEventCouple(this,
								   new RemoteRecordAccept(16,
								   17,(short)tabValue));
			pushEvent(cc);					
			// Cleared only by handleResponse; until then stateWillChange and processMnemonic
			// ignore new selections.
			waitingAnswer=true;
			}
		}
	protected float paramgetDefaultWidth(ParamElementSize ps,int origwidth){
		return 0;
	}
	public String getType(){
		return "tab";
	}
}
