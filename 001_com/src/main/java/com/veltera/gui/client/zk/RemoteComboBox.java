/*
 * Backs a combo box control that the COBOL side drives through numeric property keys, drawn as a
 * ZK component. Until the component exists, added items are kept in the items vector in their
 * final order. setVisible later appends them to the component, reapplies the stored value and
 * attaches an onSelect listener once. queryIndex is a shared 1-based cursor: adding an item moves
 * it to that item, and item text and bitmap properties read or write the item at it. A selection
 * is reported back as a selection-change event carrying a 1-based index.
 */
package com.veltera.gui.client.zk;

import com.veltera.gui.ParamElementSize;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.GuiDef;

import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import org.zkoss.image.AImage;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;

public class RemoteComboBox
	extends RemoteBaseGUIControl{

	public final String rcsid = "$Id: RemoteComboBox.java,v 1.39 2009/02/19 16:50:46 devuser Exp $";
	
	private static final float DEFAULT_INSETS = 0.4f;
	/**
	 * Pixels added to the character-based width in getGUIControlWidth.
	 */
	private static final float DEFAULT_WIDTH_INSETS = 8f;
	
	boolean			notifySelChange;
	boolean			notifyDblClik;
	
	boolean			textToUpper;
	boolean			textToLower;
	boolean			unsorted;
	boolean			dropList;
	boolean			dropDown;
	boolean			staticList;
	boolean			noAutosel;
	/**
	 * 1-based position for the next added item; 0 means sorted or appended placement, and one
	 * additem resets it to 0.
	 */
	int insertionIndex = 0;
	
	/**
	 * 0-based index of the last selection, -1 for none; setSelectedItem does not reselect an item
	 * equal to it.
	 */
	int				lastselected = -1;
	int				resetCombo;

	/**
	 * Pending items held while guiComponent is null, in the order the component will show them.
	 */
	Vector			items = new Vector();
	
	/**
	 * Last value given to setValue; reapplied after pending items are flushed, and used by
	 * insertitem to select a matching new item.
	 */
	String			valueStr = "";
	float			rows;
	int				maxText;
	
	
	int				queryIndex;

	Image image;
	private int	bitmapWidth = 16;
	private EventListener listener;

	/**
	 * Set when setImage got a positive id that did not resolve to a LocalImage, so bitmap requests
	 * mark the item as broken.
	 */
	private boolean brokenimg=false;

	public RemoteComboBox(GuiFactoryImpl gf){
		super( gf );
	}

	public void displayProp(){
	}

	public float getDefaultHeight(){
		return 1.4f;
	}

	/**
	 * Width in characters is the value length, e.g. "ABC" gives 3; an empty value gives 12.
	 */
	public float getDefaultWidth(){
		float result = 0;
		result = valueStr.length();
		if( result > 0 ){
			return result;
		}
		return 12;
	}

	public int getGUIControlHeight(float height){
		// The argument is ignored: height is always 1.4 font heights.
		return (int)( getDefaultHeight() * font.getHeight() );
	}

	public int getGUIControlWidth(float width){
		// Example: font width 7 and width 10 give 70, plus 8 padding, so 78.
		int result = (int)( font.getWidth( ) * width );
		result = (int)( result+DEFAULT_WIDTH_INSETS );
		return result;
	}

	public String getProp(int key){
		PicobolChoice cb = (PicobolChoice)guiComponent;
		if( key == ParamsValues.A_MAX_TEXT ){
			return ""+maxText;
		}
		if( key == ParamsValues.A_ITEM_VALUE || key == ParamsValues.A_ITEM_TEXT ){
			if( cb != null ){
				// queryIndex is 1-based, so it must be within 1..item count; otherwise, or with no
				// component, item text queries return null.
				if( queryIndex > 0 && queryIndex <= cb.getItemCount() ){
					String	result = cb.getItemAtIndex( queryIndex-1 ).toString();
					if( textToUpper ){
						return result.toUpperCase();
					}
					else if( textToLower ){
						return result.toLowerCase();
					}
					return result;
				}
			}
			return null;
		}
		else if( key == ParamsValues.A_QUERY_INDEX || key == ParamsValues.A_ITEM ){
			return Integer.toString( queryIndex );
		}
		return super.getProp(key);
	}

	public String getTitle(){
		return "";
	}

	public String getValue(){
		if( guiComponent == null ){
			return "";
		}
		PicobolChoice	 cb = (PicobolChoice)guiComponent;
		return cb.getText();
	}

	public void initialize(){
		// Runs only once; editable unless dropList, and the stored value is applied once the
		// component is configured.
		if (guiComponent != null){
			return;
		}

		guiComponent = new PicobolChoice();
		if (cssstylename != null)
			guiComponent.setSclass(cssstylename);
		else
			guiComponent.setSclass("veltera_combo");
		
		((PicobolChoice)guiComponent).setEditable( !dropList );
		
		PicobolChoice cb = (PicobolChoice)guiComponent;

		super.intInitialize();
		cb.setMaxText(maxText);
		cb.setUpper(textToUpper);
		cb.setLower(textToLower);

		setValue( valueStr );
	}

	@Override
	public void setVisible(boolean v)
	{
		super.setVisible(v);
		
		// Items added before the component existed are appended in vector order and the vector
		// cleared so the flush happens once; setValue runs again because matching needs the items.
		if (items.size() > 0) {
			Enumeration en = items.elements();
			while (en.hasMoreElements()) {
				additem0( (String)en.nextElement() );
			}
			items.clear();
			setValue(valueStr);
		}
		
		if (listener == null && guiComponent != null) {
			listener = new EventListener()
					{
						public void onEvent(Event evt) {
							responseOnAction();
						}
					};
			((PicobolChoice)guiComponent).addEventListener(
					"onSelect", listener);
		}

	}

	private void responseOnAction()
	{
		// The component index is 0-based, so selecting the third item gives 2 and the event
		// carries 3.
		int currselected = ((PicobolChoice)guiComponent).getSelectedIndex();
		// Report selection changed
		if( notifySelChange
			&& ! isExcludedEvent( GuiDef.NTF_SELCHANGE ) ){
			CobolEventCouple cc = new CobolEventCouple( this, new RemoteRecordAccept( 6,
				GuiDef.W_EVENT,
				GuiDef.NTF_SELCHANGE,
				(short)(currselected + 1), // because cobol index starts from 1
				0, true, true, true ) );
			pushEvent( cc, GuiDef.NTF_SELCHANGE );
		}
		
		if (!noAutosel)
			((PicobolChoice)guiComponent).selectAll();
		
		lastselected = currselected;
	}
	
	protected void intFocusGained()
	{
		if (!noAutosel)
			((PicobolChoice)guiComponent).selectAll();
	}

	public boolean isSelfAct(){
		return false;
	}

	public void setBorder( boolean t ){
	}

	public void setElementAt( int idx ){
		queryIndex = idx;
	}

	public void setElementAt( int[] idxs ){
		// Only the first index is kept.
		queryIndex = idxs[0];
	}

	public void setImage(int viewWidth, int viewHeight, int imageId, int strip) {
		LocalImage lim=null;
		// An id that resolves to something other than a LocalImage counts as no image; an id of 0
		// or less with no image leaves both fields unchanged.
		try{
			lim = (LocalImage)gf.getClient().getId(imageId);
		}catch(ClassCastException cce){
			//do not use an image
			lim=null;
		}
		if (lim != null) {
			image = lim.getImage();
			brokenimg=false;
		}
		else if (imageId>0)	{
			brokenimg = true;
		}
	}

	public String setProp(Integer key, String[] values){
		String	result = "0";
		if( values == null ){
			return "0";
		}
		if( key.intValue() == ParamsValues.A_ITEM_TO_ADD ){
			// Replaces the whole list with the given values; notifySelChange is cleared while it
			// is rebuilt and restored after, and the reply is the 1-based position of the last
			// item added.
			boolean notifySelChangeSave = notifySelChange;
			notifySelChange = false;
			removeAll();
			for( int i = 0; i < values.length; i++ ){
				additem( values[i] );
			}
			notifySelChange = notifySelChangeSave;
			result = ""+queryIndex;
		}
		return result;
	}

	public String setProp(Integer key, String x, int length){
		PicobolChoice cb = (PicobolChoice)guiComponent;
		String	result = "0";
		int		intValue = -1;
		// x is parsed once; for the numeric keys below, a non-numeric x leaves state unchanged and
		// the reply stays "0".
		boolean	error = false;
		try{
			intValue = Integer.parseInt( x );
		}catch( NumberFormatException e ){
			error = true;
		}

		switch( key ){
		case ParamsValues.A_ITEM_TO_ADD:
			// Blank text after right trimming is ignored; the reply is the new item's 1-based
			// position.
			String v = ScreenUtility.rightTrim( x );
			if( v.length() > 0 ){
				additem( v );
			}
			result = ""+queryIndex;
			break;
		case ParamsValues.A_MAX_TEXT:
			if( !error ){
				maxText = intValue;
				if (cb != null)
					cb.setMaxText(maxText);
				result = "1";
			}
			return super.setProp(key, x, length);
		case ParamsValues.A_RESET_LIST:
			if( !error ){
				resetCombo = intValue;
				// Any nonzero value clears the list.
				if( resetCombo != 0 ){
					removeAll();
				}
				result = "1";
			}
			break;
		case ParamsValues.A_ITEM_TO_DELETE:
			if( !error ){
				// 1-based index; 0 or less is ignored but still answered with "1".
				if( intValue > 0 ){
					removeitem( intValue-1 );
				}
				result = "1";
			}
			break;
		case ParamsValues.A_BITMAP_WIDTH:
			if( !error ){
				bitmapWidth = intValue;
				result = "1";
			}
			break;
		case ParamsValues.A_INSERTION_INDEX:
			if( !error ){
				insertionIndex = intValue;
				// Clamped to 1..item count, e.g. 7 with 4 items becomes 4; with no items it ends
				// at 0, so the next add uses sorted or appended placement.
				if( insertionIndex < 1 )
					insertionIndex = 1;
				if( insertionIndex > getItemCount() )
					insertionIndex = getItemCount();
				result = "1";
			}
			break;
		case ParamsValues.A_ITEM_TEXT:
		case ParamsValues.A_ITEM_VALUE:
			// Rewrites the text of the item at queryIndex; "1" is returned even when the index is
			// out of range.
			if( cb != null ){ 
				if( queryIndex > 0 && queryIndex <= cb.getItemCount() ){
					v = ScreenUtility.rightTrim(x);
					cb.modifyItemAt( queryIndex-1, v );
				}
			}
			result = "1";
			break;
		case ParamsValues.A_ITEM:
		case ParamsValues.A_QUERY_INDEX:
			if( !error ){
				queryIndex = intValue;
				result = "1";
			}
			break;
		case ParamsValues.A_BITMAP_NUMBER: 
			if (!error){
				if (cb!=null){
					// Cuts the numbered strip from the image set by setImage; if no icon results
					// and the image id was unresolved, the item is marked broken instead.
					if ( (image!=null || brokenimg) && queryIndex > 0 && queryIndex <= cb.getItemCount() ){
						AImage strip = getIcon(intValue);
						if( strip != null) {
							cb.modifyItemAt( queryIndex-1, strip);
						} else if (brokenimg) {
							cb.setBrokenImgItemAt(queryIndex-1);
						}
					}
				}
				result = "1";
			}
			break;
		default:
			return super.setProp(key, x, length);
		}
		return result;
	}
	
	private void additem( String origItem ){
		PicobolChoice cb = (PicobolChoice)guiComponent;
		// Sorted placement stops at the first item that compares greater (case-sensitive), e.g.
		// adding "BANANA" to "APPLE","PEAR" stops at n=1, giving position 2; queryIndex is then 2.
		origItem = ScreenUtility.rightTrim( origItem );
		if( origItem.length() == 0 ){
			return;
		}
		int	index = 0;
		if( insertionIndex <= 0 ){
			int end = getItemCount();
			if( !unsorted ){
				int n;
				for( n = 0; n < end; n++ ){
					String compareItem = cb != null ? cb.getItemAtIndex(n).toString() : items.elementAt(n).toString();
					if( compareItem != null && origItem.compareTo( compareItem ) < 0 ){
						break;
					}
				}
				index = n+1; // becouse the cobol add element is from 1
			}
			else{
				index = end+1;
			}
		}
		else{
			// becouse cobol index start from 1
			index = insertionIndex;
			insertionIndex = 0;
		}

		if( cb != null ){
			insertitem( origItem, index-1 );
		}
		else{
			items.add( index-1, origItem );
		}
		queryIndex = index;
	}

	private void insertitem(String s,int idx)
	{
		PicobolChoice cb = (PicobolChoice)guiComponent;
		cb.insertItemAt( s, idx );
		// A new item is selected when it starts with the current value, ignoring case.
		if (valueStr != null) {
			String tmp = ScreenUtility.rightTrim(valueStr).toUpperCase(); 
			if (tmp.length() > 0 && s.toUpperCase().startsWith(tmp)) {
				setSelectedIndex(idx);
			}
		}
	}

	private void additem0(String s)
	{
		PicobolChoice cb = (PicobolChoice)guiComponent;
		cb.addItem(s);
	}

	private void removeitem( int idx ){
		// idx is 0-based; if the removed item was the last selected one, the selection is read
		// back from the component.
		if( idx < getItemCount() ){
			if( guiComponent != null ){
				PicobolChoice cb = (PicobolChoice)guiComponent;
				cb.removeItemAt( idx );
				if( lastselected == idx ){
					lastselected = cb.getSelectedIndex();
				}
			}
			else{
				items.removeElementAt( idx );
			}
		}
	}

	public void setRowsCols(float rows,float cols){
		// Rows of 0 or less are ignored and fractions below 1 become 1; cols sets maxText only
		// while it is still 0.
		if( rows > 0 ){
			if( rows < 1 ){
				this.rows = 1;
			}
			else{
				this.rows = rows;
			}
		}

		if( maxText == 0 ){
			maxText = (int)cols;
		}
	}

	protected Rectangle paramdisplaysetSize( ParamElementSize ps ){
		// se lines==0 -> 4
		if( ps.getlines == 0 ){
			rows = 4f;
		}
		return super.paramdisplaysetSize( ps );
	}

	protected float parammodifyLines( ParamElementSize ps ){
		// se lines==0 -> 4
		if( ps.getlines == 0 ){
			rows = 4f;
		}
		return super.parammodifyLines( ps );
	}

	public void setStyle( int s, boolean set ){
		PicobolChoice pc = (PicobolChoice)guiComponent;
		// Each bit of s toggles one flag to set; the case flags are also pushed to the component
		// when it exists.
		if( ( s & 0x200 ) == 0x200 ){
			notifySelChange = set;
		}
		if( ( s & 0x100 ) == 0x100 ){
			notifyDblClik = set;
		}
		if( ( s & 0x800 ) == 0x800 ){
			textToUpper = set;
			textToLower = textToLower && !set;
			if (pc != null) {
				pc.setUpper(textToUpper);
				pc.setLower(textToLower);
			}
		}
		if( ( s & 0x1000) == 0x1000 ){
			textToLower = set;
			textToUpper = !set;
			if (pc != null) {
				pc.setLower(true);
				pc.setUpper(false);
			}
		}
		if( ( s & 0x2000 ) == 0x2000 ){
			noAutosel = set;
		}
		if( ( s & 1 ) == 1 ){
			unsorted = set;
		}
		if( ( s & 0 ) == 0 ){
			dropDown = set;
		}
		if( ( s & 4 ) == 4 ){
			dropList = set;
		}
		if( ( s & 2 ) == 2 ){
			staticList = set;
		}
	}

	public void setTitle(String v){
	}

	private int getItemCount(){
		// Counts the component's items once it exists, otherwise the pending vector.
		if( guiComponent != null ){
			return ((PicobolChoice)guiComponent).getItemCount();
		}
		return items.size();
	}

	public String setValue(String v){
		// Stored even with no component; a blank value clears the selection with index -1.
		valueStr = v;
		if( guiComponent != null ){
			String tmpstr = ScreenUtility.rightTrim(v);
			if( tmpstr.length() > 0 ){
				setSelectedItem( tmpstr );
			}
			else{
				setSelectedIndex( -1 );
			}
		}
		return valueStr;
	}
	
	private void setSelectedIndex( int idx ){
		lastselected = idx;
		((PicobolChoice)guiComponent).select( idx );
	}
	
	private boolean setSelectedItem( String s ){
		PicobolChoice cb = (PicobolChoice)guiComponent;
		String tmp = s.toUpperCase();
		int		n = getItemCount();
		boolean result = false;
		for( int i = 0; i < n; i++ ){
			// Picks the first item whose text starts with the value ignoring case, e.g. "ap"
			// matches "APPLE".
			if( cb.getItemAtIndex( i ).toString().toUpperCase().startsWith( tmp )  ){
				if ( i != lastselected ){
					setSelectedIndex( i );
				}
				result = true;
				break;
			}
		}
		
		// Editable combos also show the given text even when no item matched; a drop list keeps
		// only a match.
		if( !dropList ){
			cb.setText( s );
		}
		return result;
	}

	private void removeAll()
	{
		if (guiComponent != null) {
			((PicobolChoice)guiComponent).removeAllItems();
			lastselected = -1;
		}
		else {
			// Without a component, only the pending vector is cleared and lastselected is left as
			// is.
			items.clear();
		}
	}

	public void destroy(){
		super.destroy();
	}

	public void handleResponse(int eventAction, RemoteRecordAccept o){
	}

	public void setCols(float rows){
	}

	public void setRows(float rows){
	}

	public void setSize(int w, int h, boolean setOnComp){
		
		width  = w;
		// the combo always calculates the original height
		// the cli defaults is higher to display lines
		height = getGUIControlHeight(1);
		if( rows == 0 ){
			rows = h/font.getHeight();
		}
		if (guiComponent != null && setOnComp) {
			updateLayoutManager();
			guiComponent.setSize(width, height);
		}

	}

	public boolean isInputField(){
		return true;
	}

	// this is used by the paramelementsize setsize to define the default size of the control
	protected float paramgetDefaultWidth( ParamElementSize ps, int origWidth ){
		// Priority: explicit size, then output length, then input length, where -1 means absent.
		if( ps.sizes > 0 ){
			return ps.sizes;
		}
		if( ps.ccOlen != -1 ){
			return ps.ccOlen;
		}
		if( ps.ccIlen != -1 ){
			return ps.ccIlen;
		}
		return super.paramgetDefaultWidth( ps, origWidth );
	}
	
	public String getType(){
		return "combobox";
	}
	
	private AImage getIcon( int strip ){
		AImage result = null;
		// Strips are numbered from 1 and cut bitmapWidth pixels wide; a failed conversion yields
		// null.
		if( strip > 0 ){
			Image imageStrip = ScreenUtility.getImage( bitmapWidth, -1, image, strip );
			if( imageStrip != null ){
				try{
					result = ZkUtility.imageAwtToZk(ZkUtility.toBufferedImage(imageStrip)); // no resize
				}
				catch( IOException ioe ){
				}
			}
		}
		return result;
	}
}
