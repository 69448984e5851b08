package com.veltera.gui.client.zk;

import com.veltera.gui.ParamElementSize;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;

import java.awt.Rectangle;

/**
 * Remote screen function Handler class to handle the label function.
 * 
 */
public class RemoteLabel 
   extends RemoteBaseGUIControl {
    
    public final String rcsid = "$Id: RemoteLabel.java,v 1.28 2008/06/16 13:52:17 devuser Exp $";

    private boolean vertical;
    private boolean noKeyLetter;
    private boolean transparent;
    private boolean border;
    private boolean isLabelOffsetSet;
    private int labelOffset;
    private boolean centered;
    private boolean left;
    private boolean right;
    private boolean top;
    private boolean bottom;

    /**
     * Constructor.
     *
     * @param gf       the gui factory
     */
    public RemoteLabel(GuiFactoryImpl gf) {
        super(gf);
    }

    /**
     * @return   Returns the actual widht of the label
     */
    public float getDefaultWidth() {
        // The width in cells is the title's pixel width over the character width, plus one. For
        // example, 70 px at 7 px per cell gives 11.
        if(title.length() == 0) {
            return 0f;
        }
        return (float)( ( ( font.computeScreenWidth(title) ) / font.getWidth()) + 1 );
    }

    /**
     * @return   Returns the actual height of the label
     */
    public float getDefaultHeight() {
    	// A vertical label reports no default height, so the height comes from the parameter
    	// sizing instead.
    	if(vertical) {
    		return 0f;
    	}
        return 1;
    }

    /**
     * Empty method because is not usefull for this gui component.
     * @param c
     */
    public void setCols(float c) {
    }

    /**
     * Empty method because is not usefull for this gui component.
     * @param r
     */
    public void setRows(float r) {
    }

    /**
     * Empty method because is not usefull for this gui component.
     * @param c
     */
    public void setRowsCols(float r, float c) {
    }

    /**
     * Initializes the swing components and add them to the frame.
     */
    public void initialize() {
        if (guiComponent != null) {
            return;
        }
        
        labelInit();
    }
    
    void labelInit() {
        PicobolLabel lbl = new PicobolLabel();
        setComponent(lbl);
        
        // An explicit CSS style name replaces the default label class.
        if(cssstylename != null) {
        	guiComponent.setSclass(cssstylename);
        } else {
        	guiComponent.setSclass("veltera_label");
        }
        
        super.intInitialize();
        
        lbl.setMultiline(true);
        lbl.setVertical(vertical);        
        // Top takes precedence over bottom. Centered takes precedence over left, which takes
        // precedence over right. setStyle can still set several of them on a live label.
        if(top) {
        	lbl.setTop(true);
        } else if(bottom) {
        	lbl.setBottom(true);
        }
        if(centered) {
        	lbl.setCentered(true);
        } else if(left) {
        	lbl.setLeft(true);
        } else if(right) {
        	lbl.setRight(true);
        }

        // Title, border and the remaining flags are reapplied after creation, because setters
        // called earlier only stored their values.
        setTitle(title);
        setBorder(border);
        lbl.setNoKeyLetter(noKeyLetter);
        lbl.setTransparent(transparent);
    }
    
    /**
     * @param height
     * @return   The calculated height of the label
     */
    public int getGUIControlHeight(float height) {
        int Return = 0;
        if (font != null) {
            Return = (int) ((float)font.getHeight() * height);
        }
        return Return;        
    }

    /**
     * @param width
     * @return   The calculated width of the label
     */
    public int getGUIControlWidth(float width) {
        int Return = 0;
        if (font != null) {
            Return = (int) ((float)font.getWidth() * width);
        }
        return Return;
    }

    /**
     * Returns the actual title associated with swing component.
     * @return value  The value associated with the swing component.
     */
    public String getValue() {
        return getText();
    }

    public String getText() {
        // This throws if called before initialize, because guiComponent is then null.
        PicobolLabel lbl = (PicobolLabel)guiComponent;
        return lbl.getText();
    }

    /**
     * Sets the border surrounding the swing label.
     * @param t  A boolean value telling us if the border needs to be added to the label
     */
    public void setBorder(boolean t) {
    	border = t;
    	if(guiComponent != null) {
    		((PicobolLabel)getComponent()).setBorder(t);
    	}
    }

    /**
     * Returns the title associated with the swing label.
     * @return The actual title of the swing label.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the title of swing label.
     * @param t  The title to be set for this label
     */
    public void setTitle(String t) {
    	title = t;
    	if(guiComponent != null) {
    		((PicobolLabel)guiComponent).setTitle(t);
    	}
    }

    /**
     * Sets the style of the swing label.
     * @param s      The style bits to be set.
     * @param set    A boolean signifying whether to set unset the style.
     */
    public void setStyle(int s,
                         boolean set) 
    {
        PicobolLabel lbl = (PicobolLabel)guiComponent;
    	if ((s & 0x1000) == 0x1000) {
    		vertical = set;
    		if(lbl != null) {
    			lbl.setVertical(set);
    		}
    	}
        if ((s & 4) == 4) {
        	centered = set;
            if(lbl != null) {
                lbl.setCentered(set);
            }
        }
        if ((s & 1) == 1) {
        	left = set;
            if(lbl != null) {
                lbl.setLeft(set);
            }
        }
        if ((s & 2) == 2) {
        	right = set;
            if(lbl != null) {
                lbl.setRight(set);
            }
        }
        if ((s & 0x100) == 0x100) {
        	top = set;
            if(lbl != null) {
                lbl.setTop(set);
            }
        }
        if ((s & 0x200) == 0x200) {
        	bottom = set;
            if(lbl != null) {
                lbl.setBottom(set);
            }
        }
        if ((s & 8) == 8) {
        	noKeyLetter = set;
            if(lbl != null) {
                lbl.setNoKeyLetter(set);
            }
        }
        if ((s & 0x10) == 0x10) {
        	transparent = set;
            if(lbl != null) {
                lbl.setTransparent(set);
            }
        }
    }

    public boolean isSelfAct() {
        return false;
    }   
    
    /**
     * @return  Always false because is not a input field, and should not get changes with in the zk web page.
     */       
    public boolean isInputField() {
        return false;
    }

    public void displayProp() {
    }

    protected void intFocusGained() {
    }
    
    /**
     * Empty method because is not usefull for this RemoteLabel gui component.
     * @param idxs
     */
    public void setElementAt(int[] idxs) {
    }

    /**
     * Empty method because is not usefull for this RemoteLabel gui component.
     *
     * @param viewWidth  If it is to be cropped, this is the width of the
     *                        displayable image
     * @param viewHeight If it is to be cropped, this is the height of the
     *                        displayable image
     * @param imageId    the descriptor which points to a particular image
     * @param strip      the width of the strip by which the bitmap should be repeated
     */
    public void setImage(int viewWidth,
                         int viewHeight,
                         int imageId,
                         int strip) {
    }

    public String setProp(Integer key,
                        String value,
                        int length) 
    {
        String Return = "0";
        int    intValue = -1;
        boolean error = false;
               
        try {
            // The value is parsed as a float and truncated, so "2.9" gives an offset of 2.
            intValue = (int)Float.parseFloat(value);
        } catch (NumberFormatException e) {
            error = true;
        }        

        switch (key.intValue()) {
          case ParamsValues.A_LABEL_OFFSET: // label offset
              if(!error) {
                  // On a live label the old offset is taken off y first. setLocation then adds the
                  // new one, so offsets do not add up. Before initialization only the value is
                  // stored.
                  if (guiComponent != null) {                      
                      y -= calcLabelOffsetPx(getLabelOffset());
                      labelOffset = intValue;
                      isLabelOffsetSet = true;
                      setLocation(x,y);
                  }
                  else {
                      labelOffset = intValue;
                      isLabelOffsetSet = true;
                  }
                  Return = "1";
              }
              break;
           default:
              return super.setProp(key, value, length);
        }
        return Return;
    }
    
    /**
     * A value set on the label overrides the parent window's. With neither, the offset is 0.
     */
    int getLabelOffset() {
        if(isLabelOffsetSet) {
            return labelOffset;
        }
        if(parentWindow != null) {
            return parentWindow.getLabelOffset();
        }
        return 0;
    }

    /**
     * Calls the setTitle method with the given parameter.
     * @param v
     */
    public String setValue(String v) {
        setTitle(v);   
        return null;
    } 
    
    /**
     * The y location of the label is added with the label offset distance.
     */
    public void setLocation(int x, int y, boolean setOnComp) {
        // The offset is applied when the position is given, so stored coordinates never include
        // it.
        super.setLocation(x, y + calcLabelOffsetPx(getLabelOffset()), setOnComp);
    }
    
    public Rectangle getBounds() {
        return getRealBounds();
    }

    public Rectangle getRealBounds() {
        Rectangle Return;
        if (guiComponent != null) {
            Return = guiComponent.getBounds();
        } else {
            Return = new Rectangle(x, y, width, height);
        }
        return Return;
    }

    private int calcLabelOffsetPx(int offs){
        // The offset is a percentage of the cell height. With 20 px cells and offset 50, this
        // gives 10 px. The parent must be a RemoteDisplayWindow; with no parent the shift is 0.
        if (parentWindow == null) {
            return 0;
        }
        return (((RemoteDisplayWindow)parentWindow).getCellHeight() * offs) / 100;
    }

    /**
     * Destroys the remote handler class.
     */
    public void destroy() {
        super.destroy();
    }

    /**
     * Empty method because is not usefull for this RemoteLabel gui component.
     * @param eventAction
     * @param eventId
     */
    public void handleResponse(int eventAction,
                               int eventId) 
    {        
    }

    /**
     * Empty method because is not usefull for this RemoteLabel gui component.
     * @param eventAction
     * @param rra
     */
    public void handleResponse(int eventAction,
                               RemoteRecordAccept rra) 
    {        
    }

	protected float paramgetDefaultHeight(ParamElementSize ps, int origHeight) {
		if(vertical) {
			return paramgetDefaultDimension(ps, origHeight, false);
		}
		return super.paramgetDefaultHeight(ps, origHeight);
	}

	protected float paramgetDefaultWidth(ParamElementSize ps, int origWidth) {
	    
		if(vertical) {
			if(font != null) {
				// A vertical label is as wide as one character is tall, measured in cells. Without
				// a font it falls back to 1.7 cells.
				return font.getHeight() / getParentBGW().getCellWidth();
			}
			return (float)1.7;
		}
		return paramgetDefaultDimension(ps, origWidth, true);
	}
    
    private float paramgetDefaultDimension(ParamElementSize ps, int origDimValue, boolean getWidth) {
        float r = 0;
        // Explicit sizes or lines win. Otherwise the size is derived from the title or the field
        // length.
        if(getWidth && (ps.sizes > 0 
        				|| !ps.sizesInCells && ps.sizes != 0)) {
            r = ps.sizes;
        } else if(!getWidth && ps.lines > 0) {
            r = ps.lines;            
        } else {
            if(ps.title != null) {
                String loctitle = ps.title;
                if(font == null) {
                    if(getWidth) {
                        return loctitle.length();
                    }
                    // Without a font the height is the title's length in cells converted to rows,
                    // plus one. For example, 10 chars with 8 px cells and 16 px rows gives
                    // 10*8/16+1 = 6.
                    return (loctitle.length() * getParentBGW().getCellWidth())
                            / getParentBGW().getCellHeight() + 1;                        
                }
                if(getWidth) {
                    r = font.computeScreenSizes(loctitle);
                } else {                    
                    r = (font.computeScreenWidth(loctitle)) / font.getHeight()
                    	         + 1;
                }
            } else if(ps.ccOlen != -1) {
                // The longer of the field length and the picture length is used, so a value never
                // gets clipped.
                int len = Math.max(ps.ccOlen,
                                   (ps.ccPIClen != -1 ? ps.ccPIClen : 0));
                if(getWidth) {
                   r = len;
                } else {
                   r = (len * getParentBGW().getCellWidth())
                       / getParentBGW().getCellHeight() + 1;                        
                }
            } else {
                // Height requests with no title or length also fall back to the base width
                // computation.
                return super.paramgetDefaultWidth(ps, origDimValue);
            }
        }
        return r;
    }
    
	public String getType() {
		return "label";
	}
}
