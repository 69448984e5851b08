/*
 * Wraps a PicobolCheckbox as a remote check box control whose state is reported as "1" or "0".
 * Properties and style bits may arrive before or after initialize. Each setter stores its value in
 * a field and also pushes it to the component if one exists, and initialize replays all stored
 * fields onto a newly created component. A click runs responseOnAction, which keeps the toggle
 * only when the control is accepting or self-acting and reverts it otherwise, then queues an
 * event. Sizes are pixels in bitmap style and font-based character cells otherwise.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.ParamElementSize;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class RemoteCheckBox extends RemoteBaseGUIControl
{
	public final String rcsid = "$Id: RemoteCheckBox.java,v 1.31 2008/05/23 15:15:29 devuser Exp $";

	/**
	 * Pixels added to the text width in getGUIControlWidth and taken off again in getSizes, so the
	 * two conversions undo each other.
	 */
	private static final float DEFAULT_WIDTH_INSETS = 17f;
	/**
	 * Floor in pixels for every control height, and the default height in bitmap style.
	 */
	private static final float MINIMUM_HEIGHT = 15f;
	String title;
	boolean state;
	boolean selfAct;
	boolean leftText;
	float rows;
	int bitmapNumber;
	int bitmapDisabled;
	int bitmapPressed;
	int bitmapSelected;
	int bitmapRollover;
	int bitmapRolloverSelected;
	int bitmapWidth;
	boolean flat;
	boolean multiline;
	boolean vtop;
	int titlePosition;

	public RemoteCheckBox(GuiFactoryImpl gf)
	{
		super(gf);
	}
	public void displayProp()
	{
	}
	public float getDefaultWidth() {
		if ( bitmapStyle ) {
			return 16;
		} else {
		  if ( title != null && title.length() > 0)
		  {
				// Title width measured in widths of the font's "0", plus 1.2: a 60-pixel title
				// with a 6-pixel "0" gives 11.2 cells.
				return (font.computeScreenWidth(title)/font.computeScreenWidth("0") + 1.2f);
			}
			else {
				return 0;
			}
		}
	}
	public float getDefaultHeight() {
		if ( bitmapStyle ) {
			return MINIMUM_HEIGHT;
		} else {
			return 1;
		}
	}
	public int getGUIControlHeight(float h) {
		int Return;
		if ( bitmapStyle ) {
			Return=(int)h;
		} else {
			// Example: font height 13 and h 1 give 13 pixels, which the check below raises to 15.
			Return=(int) ( font.getHeight() * h );
		}
		if(Return<MINIMUM_HEIGHT)
		{
			Return=(int)MINIMUM_HEIGHT;
		}
		return Return;
	}
	public int getGUIControlWidth(float w) {
		int Return=0;
		if ( bitmapStyle ) {
			Return=(int)w;
		} else {
			if(w>0)
			{
				// Example: font width 7 and w 10 give 70 + 17 = 87 pixels; w of zero or less
				// leaves 0 in text style.
				Return=(int)(( font.getWidth() * w ) + DEFAULT_WIDTH_INSETS);
			}
		}
		return Return;
	}
	public float getSizes() {
		float Return=super.getSizes();
		// When the base reports 0, the size is worked back from the preferred size: 87 pixels with
		// font width 7 gives (87 - 17) / 7 = 10 cells. guiComponent must already exist here.
		if(Return==0)
		{
			Dimension dim=guiComponent.getPreferredSize();
			if ( bitmapStyle ) {
				Return=dim.width;
			} else {
				Return=(dim.width-DEFAULT_WIDTH_INSETS) / (float)font.getWidth();
			}
		}
		return Return;
	}
	public String getTitle() {
		return title;
	}
	public String getValue() {

		boolean status = getState();
		if ( status ) {
			return "1";
		}
		return "0";
	}
	public void initialize() {
		if ( guiComponent != null )
		{
			return; // Già creato l'oggetto
		}
		guiComponent = new PicobolCheckbox();
		final PicobolCheckbox cb =
		(PicobolCheckbox)guiComponent;
		// Stored fields are applied only after the base initialisation, in the order below.
		super.intInitialize();
		// Two or more rows also turn multiline on, even if the style bit was never set.
		cb.setMultiline(multiline || ((rows>=2)?true:false));
		cb.setHasBitmap(bitmapStyle);
		if (leftText)
			cb.setLeftText(leftText);

		if ( titlePosition > 0 )
		{
			cb.setTitlePosition(titlePosition);
		}

		cb.setVTop(vtop);
		if ( title != null ) {
			// Run again so that, now the component exists, the title's mnemonic is registered with
			// the parent window.
			setTitle(title);
		}
		cb.setBitmapWidth(bitmapWidth);
		cb.setBitmapNumber(bitmapNumber);
		cb.setBitmapDisabled(bitmapDisabled);
		cb.setBitmapRollover(bitmapRollover);
		cb.setBitmapPressed(bitmapPressed);
		cb.setBitmapSelected(bitmapSelected);
		cb.setBitmapRolloverSelected(bitmapRolloverSelected);
		guiComponent.setSelfAct(selfAct);

		// The stored state is applied after the self-act flag, and the listener is added only
		// afterwards, so restoring the state pushes no event.
		setState(state);
		cb.setFlat(flat);
		((PicobolCheckbox)guiComponent).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				responseOnAction(e);
			}
		});
		guiComponent.addKeyListener(this);
	}
	void responseOnAction( ActionEvent evt )
	{
		if ( (RemoteDisplayWindow)parentWindow != null )
		{
			((RemoteDisplayWindow)parentWindow).stopTimer();
		}

		// The record is built from the action event id before the state is settled, and it is
		// pushed whether the toggle was kept or undone.
		CobolEventCouple cc =
		new CobolEventCouple(this,
		new RemoteRecordAccept(16,17,evt.getID()));
		if ( getActiveAccept() ||
		isSelfAct() )
		{
			// state setted now
			state = ((PicobolCheckbox)guiComponent).isSelected();
		}
		else {
			// not accepting: undo the toggle made by the click
			setState(!((PicobolCheckbox)guiComponent).isSelected());
		}
		pushEvent(cc);
	}
	/**
	 * The state is stored even with no component, so initialize can apply it later; setSelected is
	 * called only when the selection actually differs.
	 */
	void setState ( boolean b ) {
		state = b;
		if ( guiComponent != null ) {
			boolean mm;
			if ( (mm = ((PicobolCheckbox)guiComponent).isSelected()) != b )
			((PicobolCheckbox)guiComponent).setSelected(b);
		}
	}
	boolean getState() {
		return state;
	}

	protected void intFocusGained() {
	}
	/**
	 * Once the component exists its flag is used, since setStyle writes to both.
	 */
	public boolean isSelfAct()
	{
		if(guiComponent!=null)
		{
			return guiComponent.getSelfAct();
		}
		else
		{
			return selfAct;
		}
	}
	public void setBorder(boolean t) {
	}
	public void setElementAt(int[] idxs) {
	}
	public void setImage(int viewWidth,
		int viewHeight ,
		int imageId,
		int strip) {

		// The arguments are replaced by getBounds, which in bitmap style is already reduced by the
		// non-pixel adjustments.
		Rectangle r = getBounds();
		viewWidth = r.width;
		viewHeight = r.height;

		if ( viewWidth != 0 && bitmapStyle ) {
			Image image = getLocalImage(imageId);
			// The first view width seen becomes the bitmap width and is then kept for later
			// images.
			if ( bitmapWidth == 0 )
			{
				bitmapWidth = viewWidth;
			}
			PicobolCheckbox cb =
			(PicobolCheckbox)guiComponent;
			if ( guiComponent != null )
			{
				cb.setImage(image,bitmapWidth,viewHeight);
			}
		}
	}
	/**
	 * Each bitmap helper stores the value first, so initialize can replay it, and forwards it when
	 * the component already exists.
	 */
	private void setBitmapNumber(int intValue, PicobolCheckbox cb)
	{
		bitmapNumber = intValue;
		if ( cb != null )
		{
			cb.setBitmapNumber(bitmapNumber);
		}
	}
	private void setBitmapDisabled(int intValue, PicobolCheckbox cb)
	{
		bitmapDisabled = intValue;
		if ( cb != null )
		{
			cb.setBitmapDisabled(bitmapDisabled);
		}
	}
	private void setBitmapPressed(int intValue, PicobolCheckbox cb)
	{
		bitmapPressed = intValue;
		if ( cb != null )
		{
			cb.setBitmapPressed(bitmapPressed);
		}
	}
	private void setBitmapRollover(int intValue, PicobolCheckbox cb)
	{
		bitmapRollover = intValue;
		if ( cb != null )
		{
			cb.setBitmapRollover(bitmapRollover);
		}
	}
	private void setBitmapSelected(int intValue, PicobolCheckbox cb)
	{
		bitmapSelected = intValue;
		if ( cb != null )
		{
			cb.setBitmapSelected(bitmapSelected);
		}
	}
	private void setBitmapRolloverSelected(int intValue, PicobolCheckbox cb)
	{
		bitmapRolloverSelected = intValue;
		if ( cb != null )
		{
			cb.setBitmapRolloverSelected(bitmapRolloverSelected);
		}
	}
	private void setTitlePosition(int intValue, PicobolCheckbox cb)
	{
		titlePosition = intValue;
		if ( cb != null )
		{
			cb.setTitlePosition(titlePosition);
		}
	}
	private void setBitmapWidth(int intValue, PicobolCheckbox cb)
	{
		bitmapWidth = intValue;
		if ( cb != null )
		{
			cb.setBitmapWidth(bitmapWidth);
		}
	}
	public String setProp(Integer key,
		String value,
		int length)
	{
		String Return = "0";
		int intValue = 0;
		boolean error = false;
		try {
			intValue = Integer.parseInt(value);
		} catch ( NumberFormatException e ) {
			error = true;
		}
		// Null before initialize; the helpers then only store.
		PicobolCheckbox cb =
		(PicobolCheckbox)guiComponent;
		switch(key.intValue()) {
		// Both keys set the same bitmapNumber.
		case ParamsValues.A_BITMAP_DEFAULT:
		case ParamsValues.A_BITMAP_NUMBER:
			{
				if ( !error ) {
					setBitmapNumber(intValue, cb);
					Return = "1";
				}
				break;
			}
		case ParamsValues.A_BITMAP_DISABLED:
			{
				if ( !error ) {
					setBitmapDisabled(intValue, cb);
					Return = "1";
				}
				break;
			}
		case ParamsValues.A_BITMAP_PRESSED:
			{
				if ( !error ) {
					setBitmapPressed(intValue, cb);
					Return = "1";
				}
				break;
			}
		case ParamsValues.A_BITMAP_ROLLOVER:
			{
				if ( !error ) {
					setBitmapRollover(intValue, cb);
					Return = "1";
				}
				break;
			}
		case ParamsValues.A_BITMAP_ROLLOVER_SELECTED:
			{
				if ( !error ) {
					setBitmapRolloverSelected(intValue, cb);
					Return = "1";
				}
				break;
			}
		case ParamsValues.A_BITMAP_SELECTED:
			{
				if ( !error ) {
					setBitmapSelected(intValue, cb);
					Return = "1";
				}
				break;
			}
		case ParamsValues.A_BITMAP_WIDTH:
			{
				if ( !error ) {
					setBitmapWidth(intValue, cb);
					Return = "1";
				}
				break;
			}
		case ParamsValues.A_TITLE_POSITION:
			{
				if ( !error ) {
					setTitlePosition(intValue, cb);
					Return = "1";
				}
				break;
			}
		default:
			Return = super.setProp(key,
			value,
			length);
		}
		return Return;
	}

	public void setRowsCols(float r,float c)
	{
		// Only rows is kept, and it is read only by initialize; a later call leaves an existing
		// component unchanged.
		rows = r;
	}
	public void setStyle(int s, boolean set) {
		PicobolCheckbox cb = (PicobolCheckbox)guiComponent;
		int test = 0x400000;
		// Each bit present in s sets or clears one flag according to set, and absent bits leave
		// their flags alone: s = 0x802 with set true turns both leftText and flat on.
		if ( (s & test) == test ) {
			selfAct = set;
			if(getComponent()!=null)
			{
				getComponent().setSelfAct(selfAct);
			}
		}
		test = 0x2;
		if ( (s & test) == test ) {
			leftText = set;
			if ( cb != null )
			{
				cb.setLeftText(leftText);
			}
		}
		test = 0x200;
		if ( (s & test) == test ) {
			vtop = set;
			if ( cb != null )
			{
				cb.setVTop(vtop);
			}
		}
		test = 0x400;
		if ( (s & test) == test ) {
			multiline = set;
			if ( cb != null )
			{
				cb.setMultiline(multiline);
			}
		}
		test = 0x800;
		if ( (s & test) == test ) {
			flat = set;
			if ( cb != null )
			{
				cb.setFlat(set);
			}
		}
		test = 0x8000;
		if ( (s & test) == test ) {
			bitmapStyle = set;
			if ( cb != null )
			{
				cb.setHasBitmap(bitmapStyle);
			}
		}
	}
	public void setTitle(String t) {
		title = t;
		if ( guiComponent != null && t != null )
		{
			final PicobolCheckbox cb =
			(PicobolCheckbox)guiComponent;
			cb.setTitle(t);
			// The old mnemonic is removed first so that the control ends up with only one mapping
			// in the parent window.
			if ( cb.getMnemonicChar() > 0 && parentWindow != null ) {
				parentWindow.removeMnemonic(this);
				parentWindow.addMnemonic(cb.getMnemonicChar(),this);
			}
		}

	}
	public String setValue(String v) {
		try {
			// The text is trimmed and any non-zero number means checked, so " 2 " checks the box;
			// "abc" returns null and leaves the state as it was.
			final int val = Integer.parseInt(v.trim());
			setState(val != 0);
		} catch ( NumberFormatException e ) {
			return null;
		}
		return v;
	}
	public void destroy()
	{
		super.destroy();
	}
	public void handleResponse(int eventAction, int eventId) {
	}
	public void handleResponse(int eventAction, RemoteRecordAccept rra) {
	}
	public void setCols(float cols)
	{
	}
	public void setRows(float cols)
	{
	}
	public Rectangle getRealBounds()
	{

		Rectangle Return;

		if (guiComponent != null)
		{
			Return = guiComponent.getBounds();
		}
		else
		{
			Return = new Rectangle(x, y, width, height);
		}
		return Return;
	}

	public Rectangle getBounds()
	{
		Rectangle Return = getRealBounds();
		// In bitmap style the width shrinks by 8 unless sizes are in pixels, and the height by 7
		// unless lines are in pixels.
		if (bitmapStyle)
		{
			if(!sizesInPixel)
			{
				Return.width -= 8;
			}
			if(!linesInPixel)
			{
				Return.height -= 7;
			}
		}
		return Return;
	}
	public boolean isInputField()
	{
		return true;
	}
	protected void processMnemonic(char c) {
		super.processMnemonic(c);
		PicobolCheckbox cb =(PicobolCheckbox)guiComponent;
		if ( cb != null ) {
			// Clicks the box programmatically, so the same action listener and responseOnAction
			// run as for a mouse click.
			cb.doClick(100);
		}
	}

	protected float paramgetDefaultWidth(ParamElementSize ps, int origWidth)
	{
		String t=null;

		// In text style a width is worked out from the title when either unit flag is set, falling
		// back to its length in characters without a font. Bitmap style defers to the base, and
		// text style with neither flag gives 0.
		if(ps.sizes > 0)
		{
			return ps.sizes;
		}
		else if (bitmapStyle == false && (ps.sizesInPixel || 
						  (bitmapStyle == true && !ps.sizesInCells) ||
						  ps.sizesInCells)) {

			if (title != null)
				t = title;
	
			if(t != null)
			{
				if (font != null)
				{
					return (font.computeScreenWidth(t)/font.computeScreenWidth("0") + 1.2f);
				}
				else
				{
					return title.length();
				}
			}
			else
			{
				return super.paramgetDefaultWidth(ps, origWidth);
			}
		} else if (bitmapStyle) {
		    return super.paramgetDefaultWidth(ps, origWidth);
		} else {
		    return 0;
		}
	}
	public void setSize(int w, int h, boolean setOnComp) {
	    	// The size is always stored, but the layout and component are updated only when
	    	// setOnComp is true and the component exists.
	    	width = w;
		height = h;

		if (guiComponent != null && setOnComp) {
			updateLayoutManager();
			guiComponent.setSize(width, height);
		}
	}
	public String getType() {
	    return "checkbox";
	}
}
