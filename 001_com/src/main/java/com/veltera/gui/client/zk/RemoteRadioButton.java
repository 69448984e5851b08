/*
 * A radio button control that holds its settings in fields and mirrors them onto a ZK-based
 * PicobolRadioButton once initialize has created it. Until then, setStyle, setProp, setTitle and
 * setValue only record values, and initialize replays them onto the new component. Buttons that
 * share a positive group ID share one RadioButtonGroup from the parent window's table, which
 * records the selected member. setValue and getValue turn numeric strings into checked state and
 * back. A check or image click goes through responseOnAction, which updates the state and pushes a
 * clicked event.
 */
package com.veltera.gui.client.zk;

import com.veltera.gui.ParamElementSize;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.rts.GuiDef;

import java.awt.Image;
import java.awt.Rectangle;
import java.util.Hashtable;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;

/**
 * Most setters guard on guiComponent being null, because properties may arrive before initialize
 * builds the component.
 */
public class RemoteRadioButton extends RemoteBaseGUIControl
{
    public final String rcsid =
        "$Id: RemoteRadioButton.java,v 1.42 2008/05/23 15:15:29 devuser Exp $";
	
     /**
      * Added to the pixel width of a non-bitmap button; for example, w=5 cells with a font width
      * of 8 gives 5*8+17=57 pixels.
      */
     private static final float DEFAULT_WIDTH_INSETS = 17f;
     /**
      * Lower bound in pixels for getGUIControlHeight, and the default height in bitmap style.
      */
     private static final float MINIMUM_HEIGHT = 15f;

    /**
     * Written by setState and setValue, but getState reads the component's checked flag instead of
     * this field.
     */
    boolean state;
    boolean selfAct;
    boolean leftText;
    /**
     * The value this button reports and accepts when it belongs to a group; 0 makes it behave as a
     * standalone on/off button that reports "1" or "0".
     */
    int groupValue = 0;

    // Default group ID is 1.
    int groupID = 1;
    
    /**
     * Set by style bit 1 and only read back through getNoGroupTab.
     */
    boolean noGroupTab = false;
    /**
     * Set by setRowsCols; a value of 2 or more makes initialize turn on multiline.
     */
    float rows;

    // Bitmaps stuff
    int bitmapNumber;
    int bitmapDisabled;
    int bitmapPressed;
    int bitmapSelected;
    int bitmapRollover;
    int bitmapRolloverSelected;
    // if 0, setImage sets this field to the view width
    int bitmapWidth;
    int bitmapHeight;

    boolean flat;
    boolean multiline;
    boolean vtop;

    /**
     * The last value given to setValue or produced by getValue; initialize and setParentWindow
     * replay it, and setVisible treats null as "never given a value".
     */
    String valueStr;

    // Group of RadioButtons
    RadioButtonGroup rbGroup;

    /**
     * Passed to the component only when it is positive.
     */
    int titlePosition;
    
    /*------------------------------------------------------------------------*/
    /* CLASS PRIVATES */
	private RadioButtonGroup getRadioButtonGroup(int id) {
		// The table belongs to the parent window, so buttons share a group only within one window;
		// a missing group is created and registered. With no window or table, a fresh unregistered
		// group is returned, and buttons with that ID then share no selection.
		Hashtable rbgList = null;
        if (parentWindow != null) 
            rbgList = parentWindow.getRadioButtonGroupList();
    	Integer key = new Integer(id);
    	if (rbgList != null){
    	    if (rbgList.containsKey(key)) 
    	        return (RadioButtonGroup)rbgList.get(key);
        	RadioButtonGroup rbg = new RadioButtonGroup();
        	rbgList.put(key, rbg);
        	return rbg;
    	} 
    	return new RadioButtonGroup();
	}
    /*------------------------------------------------------------------------*/

    /*------------------------------------------------------------------------*/
    /* CONSTRUCTOR */
    public RemoteRadioButton(GuiFactoryImpl gf)
    {
        super(gf);
    }
    /*------------------------------------------------------------------------*/
    public void displayProp()
    {
    }
    
    /* The getDefaultWidth method */
    /*------------------------------------------------------------------------*/
    public float getDefaultWidth()
    {
        if (bitmapStyle) {
            // Bitmap buttons have a fixed default width of 16.
            return 16f;
        }
        if ( ((title != null) && (title.length() > 0) ) ){
            // Width in character cells: the title's pixel width divided by the width of "0", plus
            // 1.3 for the indicator; for example, 40 pixels / 8 pixels + 1.3 = 6.3.
            return (font.computeScreenWidth(title)/font.computeScreenWidth("0") + 1.3f);
        }
        else {
            return 0.0f;
        }
    }
    
    /*------------------------------------------------------------------------*/
    /* The getDefaultHeight method */
    public float getDefaultHeight()
    {
        if (bitmapStyle) {
            return MINIMUM_HEIGHT;
        }
        return 1.0f;
    }
    
    /* The getGUIControlHeight method */
    /*------------------------------------------------------------------------*/
    public int getGUIControlHeight(float h)
    {
        // In bitmap style h is already in pixels; otherwise it is rows times the font height.
        // Either result is raised to 15 if smaller.
        int result = bitmapStyle ? ((int)(h)) : ((int)(h*font.getHeight()));
		if (result < MINIMUM_HEIGHT)
		    result = 15;
        return result;
    }
    
    /*------------------------------------------------------------------------*/
    /* The getGUIControlWidth method */
    public int getGUIControlWidth(float w)
    {
      	int result = 0;
	    // A zero width stays 0 instead of becoming the bare 17-pixel inset.
	    result = bitmapStyle ? ((int)(w)) : ((w>0) ?  ((int)(w * font.getWidth() + DEFAULT_WIDTH_INSETS)) : 0); 
        return result;
    }
    
    /*------------------------------------------------------------------------*/
    /* SETTERS & GETTERS */
    public String getTitle()
    {
        return title;
    }
	
    public String setValue(String v)
    {
        // Stored before the null checks, so a value set before initialize is kept and replayed
        // later.
        this.valueStr = v;
		
		if (this.valueStr == null || guiComponent == null) {
			return null;
		}
		       
        int val;
        try {
            val = Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
        
        // A standalone button is checked by any positive number and unchecked by 0 or a negative
        // one. In a group, only a value equal to groupValue selects; for example, with groupValue
        // 3, "3" selects and "5" unchecks.
        if (rbGroup == null || groupValue == 0) {
            setState(val > 0);
        } else if (val == groupValue) {
            setState(val > 0);
        } else {
            // This branch clears the checkbox directly instead of going through setState, so the
            // group's record of its selected button is left as it was.
            PicobolRadioButton guiComponent = (com.veltera.gui.client.zk.PicobolRadioButton)this.guiComponent;
        	state = false;
        	guiComponent.setChecked(false);
        	((PicobolRadioButton)this.guiComponent).setCheckedImage();
        }
        return null;
    }

    public String getValue()
    {
    	String result;
        // A grouped button reports the group's selected member's groupValue, or "0" if none is
        // selected, so every member of a group returns the same value.
        if (rbGroup == null || groupValue == 0) {
            result = getItemValue();
        } else {
            RemoteRadioButton rb = rbGroup.getSelectedRadioButton();
            result = (rb==null) ? "0" : rb.getItemValue();
        }
        valueStr = result;
        return result;
    }
    
	private String getItemValue() {
	    // Reads the live checked flag through getState, so the result is "0" before initialize.
	    String result="0";
        if (getState())
            if (groupValue == 0)
                result = "1";
            else
                result = Integer.toString(groupValue);
		return result;
	}
    
    /*------------------------------------------------------------------------*/
    /* COMPONENT INITIALIZE */
    public void initialize()
    {
    	// Only the first call builds the component; later calls return at once.
    	if (guiComponent != null) return;
    	guiComponent = new PicobolRadioButton();
    	PicobolRadioButton rb = (PicobolRadioButton)guiComponent;
        if (cssstylename != null)
        	guiComponent.setSclass(cssstylename);
        else
            guiComponent.setSclass("veltera_radio");
        // Runs after the component and its style class exist, and before the radio-specific
        // properties are pushed.
        super.intInitialize();
        rb.setMultiline(multiline || rows>=2);
        rb.setHasBitmap(bitmapStyle);
        if (leftText)     rb.setLeftText(leftText);
        if (titlePosition>0) rb.setTitlePosition(titlePosition);
        rb.setVTop(vtop);
        // Goes through setTitle so that the title's mnemonic is also registered with the parent
        // window.
        if (title != null) setTitle(title);
        // Bitmap Stuff
        rb.setBitmapWidth(bitmapWidth);
        rb.setBitmapNumber(bitmapNumber);
        rb.setBitmapDisabled(bitmapDisabled);
        rb.setBitmapRollover(bitmapRollover);
        rb.setBitmapPressed(bitmapPressed);
        rb.setBitmapSelected(bitmapSelected);
        rb.setBitmapRolloverSelected(bitmapRolloverSelected);
        guiComponent.setSelfAct(selfAct);
        // setValue returns early while guiComponent is null, so the stored value takes effect only
        // here.
        setValue(valueStr);
        rb.setFlat(flat);
        
    	// With an image component the click arrives on the image, so the image state is updated
    	// before the shared action runs.
    	if (getImageComponent() == null) {
    		((PicobolRadioButton)guiComponent).addEventListener("onCheck", new EventListener() {
				public void onEvent(Event evt){
					responseOnAction();
				}
			});
    	} else {
    		getImageComponent().addEventListener("onClick", new EventListener() {
    			public void onEvent(Event evt){
        			((PicobolRadioButton)guiComponent).setImageState();
					responseOnAction();
				}
			});
    	}
    }
    
    /*------------------------------------------------------------------------*/
    /* COMPONENT SPECIFIC MANAGEMENT */
    public void setParentWindow(int windowId)
    {
        // The group table belongs to the window. Only when the button moves to a different
        // non-null container does it rejoin its group there and reapply its value.
        RemoteBaseGUIWindow prevCont = getContainer();
        super.setParentWindow(windowId);
        RemoteBaseGUIWindow currCont = getContainer();
        if (currCont != null && currCont!=prevCont) {
            setGroupID(groupID);
            setValue(valueStr);
        }
    }
    
    /**
     * Leaves the old group first so the button is never in two groups. An ID of 0 or less leaves
     * it ungrouped.
     */
    private void setGroupID(int id)
    {
        groupID = id;
        if (rbGroup != null) {
            rbGroup.removeElement(this);
        }
        if (groupID > 0) {
	        rbGroup = getRadioButtonGroup(groupID);
	        rbGroup.addElement(this);
        } else {
            rbGroup = null;
        }
    }
    
    private int getGroupID() {
        return groupID;
    }
    
    void responseOnAction() {
    	// The event couple is built before the state changes and is pushed after it.
    	CobolEventCouple cc= new CobolEventCouple(this, new RemoteRecordAccept(16,17,1001));
    	// With active accept or self-act, a click always selects this button. Otherwise the state
    	// becomes the inverse of the component's current checked flag.
    	if (getActiveAccept() || isSelfAct()) {
    		setState(true);
    	} else {
    		setState(!((PicobolRadioButton)guiComponent).isChecked());
    	}
		pushEvent(cc,GuiDef.CMD_CLICKED);
    }
    
    /**
     * In a group, true records this button as selected. False on the group's currently selected
     * button is turned back into a check on the component, so that button stays checked even
     * though the state field holds false.
     */
    void setState(boolean b) {
    	state = b;
		PicobolRadioButton rb = (PicobolRadioButton)guiComponent;
		if (rb != null) {
            if (rbGroup == null) {
                // Without a group only the component's own check is set.
            } else if (b) {
                rbGroup.setSelectedRadioButton(this);
            } else {
                if (rbGroup.getSelectedRadioButton() == this)
                    b = true;
            }
			rb.setChecked(b); 
			rb.setCheckedImage();
		}
    }
    
    boolean getState()
    {
    	// Before initialize there is no component, so the answer is false.
    	if (guiComponent == null) return false;
        return ((PicobolRadioButton)getComponent()).isChecked();
    }
    
	protected void intFocusGained()
	{
	}
    
    public boolean isSelfAct()
    {
        // Once the component exists its flag wins over the field, which setStyle keeps in step.
        if (guiComponent != null) {
            return guiComponent.getSelfAct();
        }
        return selfAct;
    }
    
    /*------------------------------------------------------------------------*/
    /* IGNORE THESE */
     public void setBorder(boolean t)
    {
    }
    
    public void setElementAt(int[] idxs) {
    }
    
    public void setImage(int viewWidth, int viewHeight, int imageId, int strip)
    {
    	// The passed view sizes are replaced by getBounds, which in bitmap style are reduced by 8
    	// and 7 unless sizes are in pixels.
    	Rectangle r = getBounds();
    	viewWidth = r.width; 
    	viewHeight = r.height;
    	if (viewWidth != 0 && bitmapStyle) {
    		boolean brokenimg = false;
	        LocalImage lim = null;
	        try {
	            // An ID that maps to something other than a LocalImage counts as no image.
	            lim = (LocalImage)gf.getClient().getId(imageId);
	        }
	        catch (ClassCastException cce) {
	            lim = null;
	        }
	        Image image = null;
	        if (lim != null) {
	            image = lim.getImage();
	        } else if (imageId > 0) {
	        	brokenimg = true;
	        }
	        
	        // A width of 0 takes the view width; after that it is nonzero, so later calls keep it.
	        if (bitmapWidth == 0) {
	            bitmapWidth = viewWidth;
	        }
	        
	        PicobolRadioButton rb = (PicobolRadioButton)guiComponent;
	        if (guiComponent != null) {
	            rb.setImage(image, bitmapWidth, viewHeight, brokenimg);
	        }
    	}
    }
    
    public void setRowsCols(float r, float c)
    {
    	rows = r;
    }

    public void setStyle(int s, boolean set)
    {
    	PicobolRadioButton rb = (PicobolRadioButton)guiComponent;
        // Each bit is tested on its own, so one call can set or clear several flags. Each field is
        // always stored so a later initialize picks it up.
        if ((s & 0x400000) == 0x400000) {
        	selfAct = set;
            if (getComponent() != null)
                getComponent().setSelfAct(set);
        }
        if ((s & 0x400) == 0x400) {
            multiline = set;
            if (rb != null) {
            	rb.setMultiline(set);
            }            
        }
        if ((s & 0x200) == 0x200) {
            vtop = set;
            if (rb != null) {
            	rb.setVTop(set);
            }            
        }
        if ((s & 0x8000) == 0x8000) {
        	bitmapStyle = set;
            if (rb != null) {
            	rb.setHasBitmap(set);
            }     
        }
        if ((s & 1) == 1)
        	noGroupTab = set;
        if ((s & 2) == 2) {
            leftText = set;
            if (rb != null) {
            	rb.setLeftText(set);
            }           
        }
        if ((s & 0x800) == 0x800) {
            flat = set;
            if (rb != null) {
            	rb.setFlat(set);
            }           
        }
    }
    
    public void setTitle(String t)
    {
	title = t;
	if (guiComponent != null && t != null){
    	    PicobolRadioButton rb = (PicobolRadioButton)guiComponent;
    	    rb.setTitle(t);
            /* Now deal with mnemonics */ 
            if (rb.getMnemonicChar() > 0 && parentWindow != null) {
            	parentWindow.removeMnemonic(this);
        		parentWindow.addMnemonic(rb.getMnemonicChar(), this);
            }
        }
    }

    public String setProp(Integer key,String value,int length)
    {
    	// "1" reports a handled key with an integer value and "0" a value that does not parse.
    	// Keys not listed here go to the superclass.
    	String result="0";

        int intValue=0;
        boolean error=false;
        try {
        	intValue = Integer.parseInt(value);
        } catch (NumberFormatException e) {
        	error = true;
        }
        
        PicobolRadioButton rb = (PicobolRadioButton)guiComponent;
        switch(key.intValue()) {
            // Both keys set the same normal-state bitmap number.
            case ParamsValues.A_BITMAP_DEFAULT:
            case ParamsValues.A_BITMAP_NUMBER:
            	if (!error) {
            		bitmapNumber = intValue;
            		if (rb != null) {
            			rb.setBitmapNumber(bitmapNumber);            			
            		}            		
                    result = "1";
            	}
            	break;
            case ParamsValues.A_BITMAP_DISABLED:
            	if (!error) {
            		bitmapDisabled = intValue;
            		if (rb != null) {
            			rb.setBitmapDisabled(bitmapDisabled);            			
            		}            		
                    result = "1";
            	}
            	break;
            case ParamsValues.A_BITMAP_PRESSED:
            	if (!error) {
            		bitmapPressed = intValue;
            		if (rb != null) {
            			rb.setBitmapPressed(bitmapPressed);            			
            		}
                    result = "1";
            	}
            	break;
            case ParamsValues.A_BITMAP_ROLLOVER:
            	if (!error) {
            		bitmapRollover = intValue;
            		if (rb != null) {
            			rb.setBitmapRollover(bitmapRollover);            			
            		}
                    result = "1";
            	}
            	break;
            case ParamsValues.A_BITMAP_ROLLOVER_SELECTED:
            	if (!error) {
            		bitmapRolloverSelected = intValue;
            		if (rb != null) {
            			rb.setBitmapRolloverSelected(bitmapRolloverSelected);
            		}
                    result = "1";
            	}
            	break;
            case ParamsValues.A_BITMAP_SELECTED:
            	if (!error) {
	            		bitmapSelected = intValue;
	            		if (rb != null) {
	            			rb.setBitmapSelected(bitmapSelected);            			
	            		}
	                    result = "1";
            	}
            	break;
            case ParamsValues.A_BITMAP_WIDTH:
            	if (!error) {
	            		bitmapWidth = intValue;	      
	            		if (rb != null) {
	            			rb.setBitmapWidth(bitmapWidth);            			
	            		}	                
	                    result = "1";
            	}
            	break;
            case ParamsValues.A_GROUP:
            	if (!error) {
            		// Moves the button between groups at once, or out of any group for 0 or less.
            		setGroupID(intValue);
                    result = "1";
            	}
            	break;
            case ParamsValues.A_GROUP_VALUE:
            	if (!error) {
            		// The current checked state is not checked against the new value; it applies
            		// on the next setValue or getValue.
            		groupValue = intValue;
                    result = "1";
            	}
            	break;
            case ParamsValues.A_TITLE_POSITION:
            	if (!error) {
            		titlePosition = intValue;
            		if (rb != null) {
            			rb.setTitlePosition(titlePosition);            			
            		}                
                    result = "1";
            	}
            	break;
            default:
                 return super.setProp(key,value,length);
        }
        return result;
    }
    
    public void destroy()
    {
        // Leaves the group so the group holds no destroyed button, and a later setVisible will not
        // select it.
        if (groupID > 0 && rbGroup != null) {
            rbGroup.removeElement(this);
        }
        
        super.destroy();
    }	
    // Ignore these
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
    
    public void setSize(int w, int h, boolean setOnComp) {
        this.width = w;
        this.height = h;

        // The layout manager is updated before the resize, and only when setOnComp asks for the
        // component to change.
        if (guiComponent != null && setOnComp) {
        	updateLayoutManager();
            guiComponent.setSize(width, height);
        }
    }
    
	public Rectangle getRealBounds() {
		Rectangle result;
		if (guiComponent != null) {
			result = guiComponent.getBounds();
		} else {
			result = new Rectangle(x, y, width, height);
		}
		return result;
	}
    
	// in bitmap style the real bounds are reduced unless sizes/lines are in pixels
	public Rectangle getBounds() {
		// Uses the live component bounds when there is one, otherwise the stored position and
		// size.
		Rectangle result = getRealBounds(); 
		if (bitmapStyle) {
			// For example, 100x30 real bounds become 92x23 when neither sizes nor lines are in
			// pixels.
			if (!sizesInPixel) 
				result.width = result.width - 8 ;  
			if (!linesInPixel) 
				result.height = result.height - 7 ;  
		}
		return result;
	}
	
	// selects the first button of a group that has no selection and no value
    public void setVisible(boolean v){
    		super.setVisible(v);
	        PicobolRadioButton rb = (PicobolRadioButton)guiComponent;
	        if (v && rb != null) {
	            // When any member is shown and its group has no selection, the group's first
	            // element is selected if no value was ever given to it; that need not be this
	            // button.
	            if (rbGroup != null && rbGroup.getSelectedRadioButton() == null
	            		&& rbGroup.size() > 0){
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
    
        protected void processMnemonic(char c) {
    	super.processMnemonic(c);
    	
	}
    
    protected float paramgetDefaultWidth(ParamElementSize ps,int origWidth) {
    	String t = null;
    	// An explicit size in the parameters wins over any computed width.
    	if(ps.sizes > 0)
    		return ps.sizes;
    	
    	if (!bitmapStyle) {
    		 // Inside this branch bitmapStyle is false, so the test passes only when sizes are in
    		 // pixels or in cells.
    		 if (!(ps.sizesInPixel || bitmapStyle && ps.sizesInCells || ps.sizesInCells))
    			 return 0.0f;
    		 if (title != null)
   		     	t = title;
    		 if (t != null)
    			 if (font != null) {
    				 // Same cell formula as getDefaultWidth but with 1.2 added; without a font the
    				 // title's character count is used.
    				 return  (font.computeScreenWidth(t)/font.computeScreenWidth("0") + 1.2f);
    			 } else {
    				 return t.length();
    			 }
    	} 
    	// Bitmap buttons and buttons without a title fall back to the superclass.
    	return super.paramgetDefaultWidth(ps, origWidth);
    }
    
    //--------------------------------------------------------------------------------
    public String getType()  { return "radiobutton"; }
    
    //--------------------------------------------------------------------------------
    public String getProp(int key){
        // The group ID and group value are returned as decimal strings; other keys go to the
        // superclass.
        if (key == ParamsValues.A_GROUP)
            return ""+groupID;
        else if (key == ParamsValues.A_GROUP_VALUE) {
        	return ""+groupValue;
        }
        else 
            return super.getProp(key);
    }
    
    //--------------------------------------------------------------------------------
    public boolean getNoGroupTab() {return noGroupTab;}

    //--------------------------------------------------------------------------------
    public boolean hasNextInGroupNV() {return true;}

}
