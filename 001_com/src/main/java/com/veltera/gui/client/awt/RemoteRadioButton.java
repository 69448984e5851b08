package com.veltera.gui.client.awt;

import com.veltera.gui.ParamElementSize;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

/**
 * Radio button control of the AWT client over a PicobolRadioButton. Buttons with the same positive
 * groupID in the same toolbar or window share one RadioButtonGroup. Title, styles, bitmaps and
 * value given before initialize are kept in fields and applied when the component is built.
 */
public class RemoteRadioButton extends RemoteBaseGUIControl
{
	public final String rcsid="$Id: RemoteRadioButton.java,v 1.42 2008/05/23 15:15:29 devuser Exp $";

    private static final float DEFAULT_WIDTH_INSETS = 17;   // in Pixels
    private static final float MINIMUM_HEIGHT = 15;   // in Pixels
    String title;
    boolean state;
    boolean selfAct;
    boolean leftText;
    int groupValue = 0;
    int groupID = 1;
    boolean noGroupTab = false;
    float rows;
    int bitmapNumber    ;
    int bitmapDisabled  ;
    int bitmapPressed   ;
    int bitmapSelected  ;
    int bitmapRollover  ;
    int bitmapRolloverSelected  ;
    int bitmapWidth     ;
    int bitmapHeight    ;
    boolean flat;
    boolean multiline;
    boolean vtop;
    String valueStr;

    RadioButtonGroup rbGroup;

    int titlePosition;
    
    /**
     * Looks up the shared group for this id in the toolbar's group table when there is a toolbar,
     * otherwise in the window's. The first button asking for an id creates the group and stores
     * it, so later buttons with the same id join it. With no container the group is private to
     * this button and not stored anywhere.
     */
    private RadioButtonGroup getRadioButtonGroup(int id)
    {
    	Hashtable rbgList = null;
    	if(parentToolbar != null)
    		rbgList = parentToolbar.getRadioButtonGroupList();		
		else if(parentWindow != null)
			rbgList = parentWindow.getRadioButtonGroupList();
		
		// Hashtable compares keys with equals, so a new Integer for the same id finds the stored
		// group.
		Integer key = new Integer(id);
		if(rbgList != null)
		{
			if(rbgList.containsKey(key))
			{
				return(RadioButtonGroup)rbgList.get(key);
			}
			else
			{
				RadioButtonGroup rbg = new RadioButtonGroup();
				rbgList.put(key, rbg);
				return rbg;
			}
		}
		else
			return new RadioButtonGroup();
    }
    
    public RemoteRadioButton(GuiFactoryImpl gf) 
    {
        super(gf);
    }

	public void displayProp()
	{
	}
	
	/**
	 * The title's width is counted in widths of "0", plus 1.3 for the box. For example, a title 50
	 * px wide with "0" 10 px wide gives 6.3. Bitmap buttons default to 16.
	 */
	public float getDefaultWidth()
	{
		if(bitmapStyle)
		{
			return 16;
		}
		if(title != null && title.length() > 0)
		{
			return font.computeScreenWidth(title)/font.computeScreenWidth("0")+1.3f;
		}
		return 0;
	}
		
	public float getDefaultHeight()
	{
		if(bitmapStyle)
		{
		    return MINIMUM_HEIGHT;
		}
		return 1;
	}

	/**
	 * Bitmap buttons take h in pixels, others in lines of font height. The result is never below
	 * 15 px; for example, a font height of 12 with h=1 gives 12, which is raised to 15.
	 */
	public int getGUIControlHeight(float h)
	{
		int result;
	    if(bitmapStyle)
	    {
	    	result = (int)h;
	    }
	    else
	       	result = (int)(font.getHeight()*h);
	    if(result < MINIMUM_HEIGHT)
	        result = (int)MINIMUM_HEIGHT;
	    return result;
	}
	
	
	/**
	 * Text buttons get cells times font width plus 17 px for the box. For example, w=10 with 7 px
	 * cells gives 87. A w of 0 or less gives 0.
	 */
	public int getGUIControlWidth(float w)
	{
		int result = 0;
	    if(bitmapStyle)
	       	result = (int)w;
	    else
	    	if(w>0)
	    		result = (int)( font.getWidth()*w + DEFAULT_WIDTH_INSETS);
	    return result;
	}

	public float getSizes()
	{
		float result = super.getSizes();
		// Only when the base reports no size is it derived from the preferred size. This needs the
		// component to exist.
		if(result == 0)
		{
			Dimension dim = guiComponent.getPreferredSize();
			if(bitmapStyle)
		       	result = dim.width;
		    else
		    {
		    	// This is the inverse of getGUIControlWidth: a preferred width of 87 px with 7 px
		    	// cells gives 10 cells.
		    	result = (dim.width - DEFAULT_WIDTH_INSETS) / font.getWidth();
		    }
		}
	    return result;
	}
	
	public String getTitle()
	{
		return this.title;
	}
	
    /**
     * Always returns null. The raw text is stored before any check, so a value given before the
     * component exists, or before a reparent, is applied later by initialize or by the reparent.
     */
    public String setValue(String v)
	{
		this.valueStr = v;
		if(valueStr == null || guiComponent == null)
			return null;
		int val;
		try
		{
			// Any non-numeric text leaves the state unchanged, but valueStr still keeps the raw
			// text so it can be applied again after a reparent.
			val = Integer.parseInt(v.trim());
		}
		catch(NumberFormatException e)
		{
			return null;
		}
		// In a group with a non-zero groupValue the incoming value is the group's value. Only the
		// button whose groupValue matches is selected; every other button is cleared directly,
		// bypassing setState, so the group's selected button is not touched.
		if(rbGroup != null && groupValue != 0)
		{
			if(val ==  groupValue)
				setState(val > 0);
			else
			{
				// This local shadows the field and requires the component to be a
				// PicobolRadioButton.
				PicobolRadioButton guiComponent = (PicobolRadioButton)this.guiComponent;
				state = false;
				guiComponent.setSelected(false);
			}
		}
		else
			setState(val > 0);
		return null;
	}
	
	public String getValue()
	{
		String result;
		if(rbGroup != null && groupValue != 0)
		{
			// A grouped button reports the whole group's value: that of the selected button, or
			// "0" when none is selected. This makes every member return the same answer.
			RemoteRadioButton rb = rbGroup.getSelectedRadioButton();
			result = (rb == null ? "0" : rb.getItemValue());
		}
		else
			result = getItemValue();
		// The reported value is cached in valueStr, so a later reparent reapplies what the program
		// last read.
		valueStr = result;
		return result;
	}

	private String getItemValue()
	{
		String result;
		result = "0";
		// This reads the component's selection, so before initialize every button reports "0".
		if(getState())
		{
			// A standalone button or one with groupValue 0 reports "1"/"0". A grouped button
			// reports its own groupValue, e.g. groupValue 3 gives "3" when checked.
			if(groupValue == 0)
				result = "1";
			else
				result = Integer.toString(groupValue);
		}
		return result;
	}
	
	public void initialize()
	{
	    if(guiComponent != null)
	        return;
	    
	    guiComponent =new PicobolRadioButton();

        PicobolRadioButton rb = (PicobolRadioButton)guiComponent; 

	    super.intInitialize();

	    // Two or more rows turn multiline on even when the multiline style is off.
	    rb.setMultiline(multiline || rows >= 2);
	    rb.setHasBitmap(bitmapStyle);
	    if(leftText)
	        rb.setLeftText(leftText);
	    if(titlePosition > 0)
	        rb.setTitlePosition(titlePosition);
	    rb.setVTop(vtop);
	    if(title != null)
	        this.setTitle(title);
		
        rb.setBitmapWidth(bitmapWidth);
        rb.setBitmapNumber(bitmapNumber);
        rb.setBitmapDisabled(bitmapDisabled);
        rb.setBitmapRollover(bitmapRollover);
        rb.setBitmapPressed(bitmapPressed);
        rb.setBitmapSelected(bitmapSelected);
        rb.setBitmapRolloverSelected(bitmapRolloverSelected);

	    guiComponent.setSelfAct(this.selfAct);
	    
	    // This runs after all the setup above, so a value stored before creation is applied once
	    // the component and group exist.
	    setValue(valueStr);
	    rb.setFlat(flat);
		rb.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
                    responseOnAction(e);
				}
	        });
		guiComponent.addKeyListener(this);
	}
	
	/**
	 * The group table belongs to the container. When the container changes, the button rejoins the
	 * group for its id there and its stored value is applied again. Setting the same container
	 * again does nothing.
	 */
	public void setParentToolbar(RemoteDisplayToolBar rdt) 
	{
		//Check if in the actual container already exist a RemoteRadioButton Group with the same groupID
		RemoteBaseGUIWindow prevCont = getContainer();
		super.setParentToolbar(rdt);
		RemoteBaseGUIWindow currCont = getContainer();
		if(currCont != null && currCont != prevCont)
		{
			setGroupID(groupID);
			setValue(valueStr);
		}
	}
	
	public void setParentWindow(int windowId) 
	{
		RemoteBaseGUIWindow prevCont = getContainer();
		super.setParentWindow(windowId);			
		RemoteBaseGUIWindow currCont = getContainer();
		if(currCont != null && currCont != prevCont)
		{
			setGroupID(groupID);
			setValue(valueStr);
		}
	}
	
	/**
	 * A group id of 0 or less detaches the button from any group. A positive id moves it from its
	 * old group into the shared group for that id in the current container.
	 */
	private void setGroupID(int id)
	{
		groupID = id;
		if(rbGroup != null)
			rbGroup.removeElement(this);
		if (groupID > 0)
		{	
			rbGroup = getRadioButtonGroup(groupID);
			rbGroup.addElement(this);
		}
		else
			rbGroup = null;
	}
	
	void responseOnAction(ActionEvent evt)
	{
		if((RemoteDisplayWindow)parentWindow != null)
			((RemoteDisplayWindow)parentWindow).stopTimer();
		CobolEventCouple cc = new CobolEventCouple(this,
	            new RemoteRecordAccept(16, 17, evt.getID()));
		// When no accept is active and the button is not self-acting, the state is toggled from
		// the component's current selection. Otherwise a click always selects. The event is queued
		// after the state is updated.
		if(!this.getActiveAccept() && !this.isSelfAct())
		    setState(!((PicobolRadioButton)guiComponent).isSelected());
		else
			setState(true);
		pushEvent(cc);
	}
	 
	/**
	 * The state field keeps the requested value even when the group refuses to clear its selected
	 * button. getState reads the component, not this field, so the two can differ.
	 */
	void setState(boolean b)
	{
	    state = b;
		PicobolRadioButton rb = (PicobolRadioButton)guiComponent;
	    // Without a component only the field is set. A standalone button updates its component
	    // directly.
	    if(rb != null && rbGroup != null)
	    {
		    // Clearing the group's currently selected button is refused and it stays checked, so a
		    // group cannot be emptied by a false value for its own selection.
		    if(b)
				rbGroup.setSelectedRadioButton(this);
			else
				if(rbGroup.getSelectedRadioButton() == this)
					b = true;
			rb.setSelected(b); 
		}
	    else if(rb != null)
	    	rb.setSelected(b);
	}
	
	
	/**
	 * Before initialize there is no component, so the button reads as unchecked.
	 */
	boolean getState()
	{
		if(guiComponent == null)
		    return false;
		return ((PicobolRadioButton)getComponent()).isSelected();
	}
	
	protected void intFocusGained()
	{
	}

    /**
     * Once the component exists, its flag is the one that counts, since setStyle updates both.
     */
    public boolean isSelfAct()
    {
        if(guiComponent != null)
            return guiComponent.getSelfAct();
        return this.selfAct;
    }

	public void setBorder(boolean t)
	{
	}

	public void setElementAt(int[] idxs)
	{
	}

	/**
	 * The passed view size is replaced by the control's own bounds, which for bitmap styles are
	 * already reduced by getBounds.
	 */
	public void setImage(int viewWidth, int viewHeight, int imageId, int strip) 
	{
		Rectangle r = this.getBounds();
		viewWidth = r.width;
		viewHeight = r.height;
		if(viewWidth == 0 || !bitmapStyle)
			return;
		PicobolRadioButton rb = (PicobolRadioButton)guiComponent; 
		Image image = getLocalImage(imageId);
		// A bitmap width of 0 means the full view width, i.e. one image cell for the whole
		// control. Note that bitmapWidth is overwritten.
		if(bitmapWidth == 0) bitmapWidth = viewWidth;
		if(guiComponent != null)
			rb.setImage(image, bitmapWidth, viewHeight);
	}

	/**
	 * Only rows is kept. initialize reads it to turn multiline on.
	 */
	public void setRowsCols(float r, float c)
	{
		rows = r;
	}
	

	public void setStyle(int s, boolean set)
	{
	    PicobolRadioButton rb = (PicobolRadioButton)guiComponent;
		// Each bit in s updates its own flag independently, so one call can set or clear several
		// styles. The widget is updated only if it already exists; otherwise initialize applies
		// the stored flag.
		if((s & 0x400000) == 0x400000)
		{
			selfAct = set;
			if(getComponent() != null)
				getComponent().setSelfAct(set);
		}
		if((s & 0x400) == 0x400)
		{
			multiline = set;
			if(rb != null)
				rb.setMultiline(set);
		}
		if((s & 0x200) == 0x200)
		{
			vtop = set;
			if(rb != null)
				rb.setVTop(set);
		}
		if((s & 0x8000) == 0x8000)
		{
			bitmapStyle = set;
			if(rb != null)
				rb.setHasBitmap(set);
		}
		if((s & 0x1) == 0x1)
			noGroupTab = set;
		if((s & 0x2) == 0x2)
		{
			leftText = set;
			if(rb != null)
				rb.setLeftText(set);
		}
		if((s & 0x800) == 0x800)
		{
			 flat = set;
			 if(rb != null)
				 rb.setFlat(set);
		}
	}
	
	public void setTitle(String t)
	{
		this.title = t;
		if(guiComponent != null && t != null)
		{
		    PicobolRadioButton rb = (PicobolRadioButton)guiComponent;
            rb.setTitle(t);
            if(rb.getMnemonicChar() > 0)
            {
            	if(parentWindow != null)
            	{
                    parentWindow.removeMnemonic(this);
                    parentWindow.addMnemonic(rb.getMnemonicChar(), this);
            	}
            }
        }
	}

	/**
	 * Returns "1" when the property was applied and "0" otherwise. Unknown keys go to the base
	 * class with the original text.
	 */
	public String setProp(Integer key, String value, int length)
	{
		String result = "0";
		int intValue = 0;
		boolean error=false;
		try
		{
			intValue = Integer.parseInt(value);
		}
		catch (NumberFormatException e) 
		{
			error = true;
		}
	    PicobolRadioButton rb = (PicobolRadioButton)guiComponent; 
		switch(key.intValue())
		{
		// Properties 7 and 12 both set the normal bitmap. Every case returns "1" only when the
		// value parsed; a bad number leaves the setting unchanged and returns "0".
		case ParamsValues.A_BITMAP_DEFAULT:
		case ParamsValues.A_BITMAP_NUMBER:
			if(!error)
            {
				bitmapNumber = intValue;
			    if(rb != null)
			    	rb.setBitmapNumber(bitmapNumber); 
                result = "1";
            }
			break;
		case ParamsValues.A_BITMAP_DISABLED:
			if(!error)
            {
				bitmapDisabled = intValue;
			    if(rb != null)
			    	rb.setBitmapDisabled(bitmapDisabled); 
                result = "1";
            }
			break;
		case ParamsValues.A_BITMAP_PRESSED:
			if(!error)
            {
				bitmapPressed = intValue;
			    if(rb != null)
			    	rb.setBitmapPressed(bitmapPressed); 
                result = "1";
            }
			break;
		case ParamsValues.A_BITMAP_SELECTED:
			if(!error)
            {
				bitmapSelected = intValue;
			    if(rb != null)
			    	rb.setBitmapSelected(bitmapSelected); 
                result = "1";
            }
			break;
		case ParamsValues.A_BITMAP_ROLLOVER:
			if(!error)
            {
				bitmapRollover = intValue;
			    if(rb != null)
			    	rb.setBitmapRollover(bitmapRollover); 
                result = "1";
            }
			break;
		case ParamsValues.A_BITMAP_ROLLOVER_SELECTED:
			if(!error)
            {
				bitmapRolloverSelected = intValue;
			    if(rb != null)
			    	rb.setBitmapRolloverSelected(bitmapRolloverSelected); 
                result = "1";
            }
			break;
		case ParamsValues.A_BITMAP_WIDTH:
			if(!error)
            {
				bitmapWidth = intValue;
			    if(rb != null)
			    	rb.setBitmapWidth(bitmapWidth); 
		        result = "1";
            }
			break;
		// A value of 0 or less leaves the group. Unlike a reparent, the stored value is not
		// applied again here.
		case ParamsValues.A_GROUP:
			if(!error)
			{
				setGroupID(intValue);
				result = "1";
			}
			break;
        case ParamsValues.A_GROUP_VALUE:
            
            if(!error)
    		{
                // Only the field is set. The group value takes effect on the next
                // setValue/getValue.
                groupValue = intValue;
                result = "1";
    		}
            break;
        case ParamsValues.A_TITLE_POSITION:
            if(!error)
            {
                titlePosition = intValue;
                if(rb != null)
                    rb.setTitlePosition(titlePosition); 
                result = "1";
            }
            break;
		default: 
			return super.setProp(key, value, length);	
		}
	    return result;	
	}

	/**
	 * The button leaves its group before the base teardown, so the group no longer lists a
	 * destroyed button.
	 */
	public void destroy()
	{
		if(groupID > 0)
		{	
			if(rbGroup != null)
				rbGroup.removeElement(this);
		}
		super.destroy();
	}

	public void handleResponse(int eventAction, int eventId)
	{
	}
	
	public void handleResponse(int eventAction, RemoteRecordAccept rra)
	{
		
	}

	public void setCols(float cols)
	{
	}
	

	public void setRows(float cols)
	{	
	}
	

	/**
	 * The size is stored even without a component, so getRealBounds can report it before
	 * initialize.
	 */
	public void setSize(int w, int h, boolean setOnComp)
	{
		width = w;
		height = h;
		if(guiComponent != null && setOnComp)
		{
			updateLayoutManager();
			guiComponent.setSize(width, height);
		}
	}

	public Rectangle getRealBounds()
	{
		Rectangle result;

		if(guiComponent != null)
		{
			result = guiComponent.getBounds();
		}
		else
			result = new Rectangle(x, y, width, height);
		return result;
	}

	protected boolean hasToSetAllData()
	{
		return true;
	}
	
	public Rectangle getBounds()
	{
		Rectangle result = getRealBounds();
		if(bitmapStyle)
		{
			if(!sizesInPixel)
			{
				// Bitmap buttons sized in cells or lines report 8 px less width and 7 px less
				// height than their real bounds.
				result.width -= 8;
			}
			if(!linesInPixel)
			{
				result.height -= 7;
			}
		}
	
		return result;
	}
	
	public void setVisible(boolean v)
	{
		super.setVisible(v);
		if(v && guiComponent != null)
		{
		    PicobolRadioButton rb = (PicobolRadioButton)guiComponent;
            // When a grouped button becomes visible and nothing in its group is selected, the
            // first member is selected, unless a value was already given to it.
            if(rbGroup != null && rbGroup.getSelectedRadioButton() == null && rbGroup.size() > 0)
            {
            	RemoteRadioButton firstElem = rbGroup.getElementAt(0);
            	if(firstElem.valueStr == null)
            		rbGroup.getElementAt(0).setState(true);
            }
        }
	}
	
	public boolean isInputField()
	{
		return true;
	}

	protected void processMnemonic(char c)
	{
		super.processMnemonic(c);
		PicobolRadioButton rb = (PicobolRadioButton)guiComponent;
		if(rb != null)
			rb.doClick(100);
	}

	/**
	 * An explicit size wins. Bitmap buttons use the base default. The text margin here is 1.2
	 * rather than the 1.3 of getDefaultWidth.
	 */
	protected float paramgetDefaultWidth(ParamElementSize ps, int origWidth)
	{
		String t = null;
		if(ps.sizes > 0)
		{
			return ps.sizes;
		}
		if(bitmapStyle)
			return super.paramgetDefaultWidth(ps, origWidth);

		// The second condition adds nothing beyond the other two. When sizes are neither in pixels
		// nor in cells, the default width is 0.
		if (ps.sizesInPixel || (bitmapStyle && !ps.sizesInCells) || ps.sizesInCells) 
		{
			if(title != null) 
				t = title; 
				
			if(t != null) 
			{
				if(font != null) 
					return font.computeScreenWidth(t)/font.computeScreenWidth("0")+1.2f; 
				return title.length();
			}
		}
		else
			return 0;
		return super.paramgetDefaultWidth(ps, origWidth);
	}
	
	public String getType()
	{
		return "radiobutton";
	}
	
	/**
	 * Group id and group value are returned as decimal text; other keys go to the base class.
	 */
	public String getProp(int key)
	{
	    if(key == ParamsValues.A_GROUP)
	        return ""+groupID;
	    else if(key == ParamsValues.A_GROUP_VALUE)
            return ""+this.groupValue;
		return super.getProp(key);
	}
	
	public boolean getNoGroupTab() 
	{
		return this.noGroupTab;
	}

	public boolean hasNextInGroupNV()
	{
		return true;
	}
}
