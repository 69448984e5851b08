package com.veltera.gui.client.awt;

import com.veltera.gui.ParamElementSize;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.ScreenUtility;
import com.veltera.gui.client.TabWillChangeEvent;
import com.veltera.gui.client.TabWillChangeListener;

import java.util.Vector;

/**
 * Tab control of the AWT client, over a PicobolTab, as the swing RemoteTab is over its tabbed
 * pane: tabs are added, renamed, enabled and removed by the program, and a tab the user picks is
 * sent as the control's event. The AWT tab strip has no mnemonics; tab bitmaps are not taken.
 */
public class RemoteTab extends RemoteBaseGUIControl implements TabWillChangeListener {
	public final String rcsid="$Id$";
	/**
	 * tabValue is the 1-based selected tab. tabValueSave is the value to roll back to while a pick
	 * is pending.
	 */
	int tabValue=1, tabValueSave=0;
	/**
	 * Labels added before initialize are buffered here.
	 */
	Vector labels = new Vector();
	/**
	 * Both are 1-based. tabIndex 0 addresses no tab.
	 */
	int insertionIndex, tabIndex;
	/**
	 * Set after a pick is sent and cleared by handleResponse.
	 */
	private boolean waitingAnswer;

	public RemoteTab(GuiFactoryImpl gf) {
		super(gf);
	}
	public void displayProp() {
	}
	public float getDefaultHeight() {
		return 5;
	}
	public float getDefaultWidth() {
		return 0;
	}
	public int getGUIControlHeight(float h) {
		return (int)(font.getHeight()*h);
	}
	public int getGUIControlWidth(float w) {
		return (int)(font.getWidth()*w);
	}
	/**
	 * 232 returns the 1-based tabIndex and 234 its title.
	 */
	public String getProp(int prop) {
		PicobolTab tab=(PicobolTab)guiComponent;
		if(tab==null)
			return "";
		if(prop==ParamsValues.A_TAB_INDEX)
			return Integer.toString(tabIndex);
		if(prop==ParamsValues.A_TAB_TEXT)
			return tabIndex>0 && tabIndex<=tab.getTabCount() ? tab.getTitleAt(tabIndex-1) : "";
		return super.getProp(prop);
	}
	public String getTitle() {
		return null;
	}
	public String getValue() {
		return Integer.toString(tabValue);
	}
	public void initialize() {
		if(guiComponent!=null)
			return;
		guiComponent=new PicobolTab();
		PicobolTab tab=(PicobolTab)guiComponent;
		tab.addTabWillChangeListener(this);
		super.intInitialize();
		tab.addKeyListener(this);
		for(int i=0; i<labels.size(); i++)
			addTab(tab, (String)labels.elementAt(i));
		// Cleared so that later adds go straight to the component.
		labels.clear();
		// The value set before the component existed is applied only if that many tabs were
		// actually added.
		if(tabValue<=tab.getTabCount())
			setValue(tabValue);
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
	}
	/**
	 * The label loses its '&' marks. insertionIndex is 1-based; the 0 default appends. Inserting at
	 * or before the selected tab shifts it right, so the selected value moves up by one.
	 */
	private void addTab(PicobolTab tab, String value) {
		StringBuffer sb=new StringBuffer(value);
		ScreenUtility.getMnemonicIdx(sb);
		tab.addTab(sb.toString(), insertionIndex-1);
		// The first tab shifts nothing. For example, with tab 2 selected and a tab inserted at 1,
		// index 2 is selected and tabValue and tabValueSave become 3, so both still name the same
		// tab.
		if(tab.getTabCount()>1 && insertionIndex>0 && insertionIndex<=tabValue) {
			tabValueSave++;
			tab.setSelectionIndex(tabValue++);
		}
	}
	private void addTab(String value) {
		value=ScreenUtility.rightTrim(value);
		if(value.length()>0) {
			if(guiComponent==null)
				labels.add(value);
			else
				addTab((PicobolTab)guiComponent, value);
		}
	}
	/**
	 * A key that needs a number returns "0" when the value is not one.
	 */
	public String setProp(Integer property, String value, int len) {
		String Return="0";
		PicobolTab tab=(PicobolTab)guiComponent;
		boolean error=false;
		int intValue=0;
		try {
			intValue=Integer.parseInt(value);
		}
		catch(NumberFormatException nfe) {
			error=true;
		}
		switch(property.intValue()) {
		case ParamsValues.A_INSERTION_INDEX:
			if(!error && intValue>=0) {
				insertionIndex=intValue;
				Return="1";
			}
			break;
		case ParamsValues.A_TAB_TO_ADD:
			// Always "1", even when a blank label is dropped by addTab.
			addTab(value);
			Return="1";
			break;
		// 1-based tab to remove
		case ParamsValues.A_TAB_TO_DELETE:
			if(!error && intValue>0) {
				if(tab!=null && intValue<=tab.getTabCount())
					tab.removeTab(intValue-1);
				Return="1";
			}
			break;
		case ParamsValues.A_RESET_TABS:
			if(!error && intValue!=0) {
				if(tab!=null)
					tab.removeAllTabs();
				Return="1";
			}
			break;
		case ParamsValues.A_TAB_TEXT:
			// Returns "1" even when tabIndex names no tab.
			if(tab!=null && tabIndex>0 && tabIndex<=tab.getTabCount())
				tab.setTitleAt(tabIndex-1, value.trim());
			Return="1";
			break;
		case ParamsValues.A_TAB_ENABLED:
			if(!error) {
				if(tab!=null && tabIndex>0 && tabIndex<=tab.getTabCount())
					tab.setEnabledAt(tabIndex-1, intValue>0);
				Return="1";
			}
			break;
		case ParamsValues.A_TAB_INDEX:
			// Not checked against the tab count here. Each use checks it.
			if(!error && intValue>0) {
				tabIndex=intValue;
				Return="1";
			}
			break;
		// A value of 0 restores the value saved before the last change request; any other value
		// reselects the current tabValue.
		case ParamsValues.A_RESTORE_VALUE:
			// Return stays "0" here. A non-numeric value parses as 0 and so restores.
			if (intValue==0)
				tabValue=tabValueSave;
			else
				setValue(tabValue);
			break;
		default:
			Return=super.setProp(property, value, len);
		}
		return Return;
	}
	public String setProp(Integer property, String values[]) {
		if(property.intValue()!=ParamsValues.A_TAB_TO_ADD)
			return super.setProp(property, values);
		for(int i=0; i<values.length; i++)
			addTab(values[i]);
		return "1";
	}
	public void setRowsCols(float r, float c) {
	}
	public void setTitle(String t) {
	}
	/**
	 * Values below 1 become 1 and values above the tab count become the count; with no tabs the
	 * count is 0 and nothing is selected.
	 */
	public String setValue(String v) {
		int intValue=0;
		try {
			intValue=Integer.parseInt(v);
		}
		catch(NumberFormatException nfe) {return null;}
		if(intValue<=0) intValue=1;
		// Before initialize, the buffered labels are the tab count.
		int tabCount=guiComponent!=null
			? ((PicobolTab)guiComponent).getTabCount()
			: labels.size();
		if(intValue>tabCount) intValue=tabCount;
		if(intValue>0)
			setValue(intValue);
		return v;
	}
	/**
	 * tabValue is 1-based while the component's selection index is 0-based.
	 */
	private synchronized void setValue(int v) {
		tabValue=v;
		tabValueSave=v;
		if(guiComponent!=null) {
			((PicobolTab)guiComponent).setSelectionIndex(v-1);
		}
	}
	public synchronized void handleResponse(int t, RemoteRecordAccept primitive) {
		waitingAnswer = false;
	}
	public boolean isInputField() {
		return true;
	}
	/**
	 * The tab picked is sent to the program (event 17 with the 1-based tab); while its answer is
	 * pending, further picks are dropped.
	 */
	public synchronized void stateWillChange(TabWillChangeEvent event) {
		// The event index is 0-based.
		int selTab=event.getTabIndex()+1;
		// Picking the selected tab again sends nothing.
		if (waitingAnswer || selTab==tabValue)
			return;
		// The previous value is kept so that a later setProp(192, "0") can roll tabValue back if
		// the change is refused.
		tabValueSave=tabValue;
		tabValue=selTab;
		pushEvent(new CobolEventCouple(this, new RemoteRecordAccept(16, 17, (short)tabValue)));
		waitingAnswer=true;
	}
	protected float paramgetDefaultWidth(ParamElementSize ps,int origwidth){
		return 0;
	}
	public String getType(){
		return "tab";
	}
}
