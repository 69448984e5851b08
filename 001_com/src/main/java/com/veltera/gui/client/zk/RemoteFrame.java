/*
 * Keeps the settings of a frame control (line style, border width, 3D look, title and its
 * position, high, low and fill colors, fill percent) and mirrors changes onto a PicobolFrame. The
 * style, color and title setters store each value in fields and push it only when guiComponent is
 * non-null. initialize() creates the component later and replays the stored width, 3D style,
 * alternate flag, full height, title position and title. setProp parses numeric values for color,
 * percent and title-position keys and hands every other key, or any unparsable value, to the
 * superclass. The style field also drives sizing and visibility: vertical, horizontal, box and
 * keisen frames are measured in window cells and ignore setVisible.
 */
package com.veltera.gui.client.zk;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.ParamElementSize;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;

import java.awt.Color;

/**
 * The methods of this class are used to set/get the attributes of a frame 
 * control on the remote client.
 */
public class RemoteFrame extends RemoteBaseGUIControl 
{ 
    public final String rcsid = "$Id: RemoteFrame.java,v 1.38 2008/10/20 14:11:08 rroe Exp $";
    /**
     * VERTICAL, HORIZONTAL, BOX and KEISEN go in style, the 3D values in style3D and the TITLE
     * values in titlePosition. Numbers that repeat across groups, such as 4, therefore never share
     * a field.
     */
    public static final int STYLE_VERTICAL     = 9;
    public static final int STYLE_HORIZONTAL   = 10;
    public static final int STYLE_BOX          = 11;
    public static final int STYLE_KEISEN       = 12;
    public static final int STYLE_3D_NORMAL    = 0;
    public static final int STYLE_3D_RAISED    = 4;
    public static final int STYLE_3D_LOWERED   = 5;
    public static final int STYLE_3D_ENGRAVED  = 6;
    public static final int STYLE_3D_RIMMED    = 7;
    public static final int TITLE_TOP_LEFT     = 1;
    public static final int TITLE_TOP_CENTER   = 2;
    public static final int TITLE_TOP_RIGHT    = 3;
    public static final int TITLE_BOTTOM_LEFT  = 4;
    public static final int TITLE_BOTTOM_CENTER= 5;
    public static final int TITLE_BOTTOM_RIGHT = 6;
    public static final int TITLE_FULL_CENTER  = 7;
    
    private int    style;
    /**
     * Both are filled only by setStyle, from the low byte and from bits 16 to 19 of the flags.
     */
    private int    keisenAttr;
    private int    keisenCmd;
    private int    styleWidth;
    private int    style3D;
    private boolean fullHeight;
    private boolean alternate; 
    private String title;
    private int    titlePosition;
    
    /**
     * Each color is held three ways: the Color pushed to the component, the ColorCmp it was built
     * from, and the palette index. The index stays -1 when the color came as RGB or was cleared,
     * and getProp reads back the index or the ColorCmp.
     */
    private Color  highColor     = Color.white;
    private ColorCmp highColorCmp;
    private int            highColorIdx = -1; 

    private Color  lowColor      = Color.gray;
    private ColorCmp lowColorCmp;
    private int            lowColorIdx = -1;
 
    private Color  fillColor     = null;
    private ColorCmp fillColorCmp;
    private int            fillColorIdx = -1;
    
    private Color  fillColor2    = null;
    private ColorCmp fillColor2Cmp;
    private int            fillColor2Idx = -1;

    /**
     * Stored and passed on exactly as parsed from A_FILL_PERCENT; no range is enforced here.
     */
    private int    fillPercent   = 100;

	/**
	 * Stays false until setVisible first forwards a call to the component; after that only a
	 * change to visible is forwarded.
	 */
	private boolean firstTime;
    

    public RemoteFrame(GuiFactoryImpl gf) {
        super(gf);
    }

    public void initialize()
    {
        // A second call returns here, so the component is created and configured only once.
        if(guiComponent != null)
            return;
        setComponent(new PicobolFrame());
        // An explicit CSS class replaces the default "veltera_frame" class and also skips the
        // width and 3D settings below, leaving the border to the stylesheet.
        if (cssstylename != null)
        	guiComponent.setSclass(cssstylename);
        else
        	guiComponent.setSclass("veltera_frame");
        if(font != null)
        	((PicobolFrame)guiComponent).setFont(font);
        ((PicobolFrame)getComponent()).setAlternate(alternate);
        if (cssstylename == null) {
	        ((PicobolFrame)getComponent()).setStyleWidth(styleWidth);
	        ((PicobolFrame)getComponent()).setStyle3D(style3D);
        }

        // fullHeight is pushed on its own only when true, but the title-position call always
        // receives it.
        if(fullHeight==true) ((PicobolFrame)getComponent()).setFullHeight(fullHeight);
        ((PicobolFrame)getComponent()).setTitlePosition(titlePosition, fullHeight);
        // Base initialization runs before the title is applied. A null or blank title is not sent
        // to the component.
        super.intInitialize();
        if(title != null && title.trim().length() > 0)
            ((PicobolFrame)getComponent()).setTitle(title);
          ((PicobolFrame)getComponent()).repaint();
    }

    public int getGUIControlHeight(float height)
    {
        // Example: a box frame with cell height 20 and height 1.5 gives 30; any other style uses
        // the font height, so 16 times 2.5 gives 40. The cast truncates, so 1.9 cells of 10 gives
        // 19.
        int Return = 0;

        // Line, box and keisen styles are sized in window cells.
        if(style == STYLE_BOX || style == STYLE_KEISEN 
                              || style == STYLE_VERTICAL
                              || style == STYLE_HORIZONTAL)
            Return = (int)(parentWindow.getCellHeight() * height);
        else
            Return = (int)(font.getHeight() * height);

        return Return;
    }

    public int getGUIControlWidth(float width)
    {
        int Return = 0;

        // Line, box and keisen styles are sized in window cells.
         if(style == STYLE_BOX || style == STYLE_KEISEN 
                               || style == STYLE_VERTICAL
                               || style == STYLE_HORIZONTAL)
            Return = (int)(parentWindow.getCellWidth() * width);
        else
            Return = (int)(font.getWidth() * width);

        return Return;
    }

    public float getDefaultWidth()
    {
        float Return = 12f; 
        if(style == STYLE_VERTICAL)
            Return = 1f;
        return Return;
    }
    
    public float getDefaultHeight(){
        float Return = 5f;
        if(style == STYLE_HORIZONTAL)
            Return = 1f;
        return Return;
    }

    public String getValue()
    {
        return title;
    }

    public void setTitle(String t)
    {
        title = t;
        // The title is always stored, but a null or blank title is not pushed to an existing
        // component.
        if(guiComponent != null && t != null && t.trim().length() > 0)
            ((PicobolFrame)getComponent()).setTitle(t);
    }

    public void setTitlePosition(int t)
    {
        titlePosition = t;
        // Choosing full-center forces fullHeight on. Only setStyle with bit 0x80 and set false
        // turns it off again.
        if(t==TITLE_FULL_CENTER) fullHeight=true;
        if(guiComponent != null)
            ((PicobolFrame)getComponent()).setTitlePosition(titlePosition,fullHeight);
    }

    /**
     * Each recognised bit is handled in turn. For the width, alternate, 3D and full-height bits,
     * set decides between applying the feature and restoring the default. The style-type bits
     * (0x100, 0x200, 0x400, 0x800) assign style whatever set is.
     */
    public void setStyle(int styleFlags, boolean set)
    {
        // Decode the style bit flags into the frame settings.

          boolean repaint = false;

        // Keisen consumes the low byte and bits 16 to 19 before the later tests run. For example,
        // 0x812 gives keisenAttr 0x12 and keisenCmd 0, and leaves only 0x800, so bits 0x10 and 0x2
        // change nothing else.
        if ((styleFlags & 0x800) == 0x800)      { style = STYLE_KEISEN;
                                                  keisenAttr = styleFlags & 0xff;
                                                  keisenCmd  = styleFlags & 0xF0000;
                                                  styleFlags = styleFlags & ~0xf00ff;    
                                                  repaint = true;
                                                }

        // Bits 0x10 and 0x20 both write styleWidth. With both present and set true, 0x20 runs last
        // and the width ends at 2; with set false either one resets it to 0.
        if ((styleFlags & 0x10) == 0x10)         { if(set)
        styleWidth = 1;
        else
        styleWidth = 0;
        if(guiComponent != null)
            ((PicobolFrame)getComponent()).setStyleWidth(styleWidth);
        }

        if ((styleFlags & 0x20) == 0x20)            { if(set)
        styleWidth = 2;
        else
        styleWidth = 0;
        if(guiComponent != null) 
            ((PicobolFrame)getComponent()).setStyleWidth(styleWidth);
        }

        if ((styleFlags & 0x40) == 0x40)       { alternate = set;
        if(guiComponent != null)
            ((PicobolFrame)getComponent()).setAlternate(alternate);
        }

        // Bits 0x1 to 0x8 each choose a 3D style, and a later bit overrides an earlier one: 0x3
        // with set true ends as STYLE_3D_LOWERED. Clearing any of these bits returns to
        // STYLE_3D_NORMAL, whichever style was active.
        if ((styleFlags & 0x1) == 0x1) { if(set) style3D = STYLE_3D_RAISED;
                 else             style3D = STYLE_3D_NORMAL;
        if(guiComponent != null)
            ((PicobolFrame)getComponent()).setStyle3D(style3D);
        }
        if ((styleFlags & 0x2) == 0x2) { if(set) style3D = STYLE_3D_LOWERED;
                 else             style3D = STYLE_3D_NORMAL;
        if(guiComponent != null)
            ((PicobolFrame)getComponent()).setStyle3D(style3D);
        }
        if ((styleFlags & 0x4) == 0x4) { if(set) style3D = STYLE_3D_ENGRAVED;
                 else             style3D = STYLE_3D_NORMAL;
        if(guiComponent != null)
            ((PicobolFrame)getComponent()).setStyle3D(style3D);
        }
        if ((styleFlags & 0x8) == 0x8) { if(set) style3D = STYLE_3D_RIMMED;
                 else             style3D = STYLE_3D_NORMAL;
        if(guiComponent != null)
            ((PicobolFrame)getComponent()).setStyle3D(style3D);
        }

        if ((styleFlags & 0x80) == 0x80) { fullHeight = set;
        if(guiComponent != null)
            ((PicobolFrame)getComponent()).setFullHeight(fullHeight);
        }

        // The later style bit wins: 0x300 ends as STYLE_HORIZONTAL. Likewise 0xC00 ends as
        // STYLE_BOX, although the keisen fields were filled first.
        if ((styleFlags & 0x100) == 0x100 ) {  style = STYLE_VERTICAL;
        repaint = true;    
        }
        if ((styleFlags & 0x200) == 0x200 ) {  style = STYLE_HORIZONTAL;  
        repaint = true;    
        }
        if ((styleFlags & 0x400) == 0x400 ) {  style = STYLE_BOX;
        repaint = true;
        }

        // The component's style is pushed only when a style-type bit was seen. Passing set false
        // for those bits still assigns the style rather than undoing it.
        if(repaint && guiComponent != null)
            ((PicobolFrame)getComponent()).setStyle(style);
    }


    /**
     * The value is parsed as a float and truncated, so "12.7" becomes 12. A non-numeric value
     * sends the original key, string and length to the superclass. Keys handled here return "".
     */
    public String setProp(Integer key, String value, int length)
    {
    	boolean isrgb;
    	int v;
    	try{
			v=(int)Float.parseFloat(value);
	    	String result;
	        switch (key.intValue())
	        {
	            // A negative value or an RGB key builds an RGB ColorCmp with index -1, and 0
	            // clears the color entirely. Any other value is a palette index: A_FILL_COLOR2 "5"
	            // stores index 5, while A_FILL_COLOR2_RGB "5" stores RGB value 5 with index -1.
	            case ParamsValues.A_FILL_COLOR2_RGB:
	            case ParamsValues.A_FILL_COLOR2:
		           	isrgb=key.intValue()==ParamsValues.A_FILL_COLOR2_RGB;
	            	if(v<0 || isrgb) { 
	               		fillColor2Cmp = new ColorCmp(true);
	               		fillColor2Idx = -1;
	               		fillColor2Cmp.setForeRGB(v);
	               		fillColor2 = gf.getRemotePalette().getDefaultColor(ColorCmp.getRealColor(fillColor2Cmp.getForeground(), false));
	              	} else if(v == 0) {
	                	fillColor2Cmp = null;
	            		fillColor2Idx = -1;
	               		fillColor2 = null;
	            	 } else {
	               		fillColor2Cmp = new ColorCmp(v);
	               		fillColor2Idx = v;
	               		fillColor2 = gf.getRemotePalette().getDefaultColor(fillColor2Cmp.getForeground());
	            	 }
	           		if(guiComponent != null)
	             		((PicobolFrame)guiComponent).setFillColor2(fillColor2);
	            	result="";
	            	break;
	            case ParamsValues.A_FILL_COLOR_RGB:
	            case ParamsValues.A_FILL_COLOR:
		           	isrgb=key.intValue()==ParamsValues.A_FILL_COLOR_RGB;
	            	if(v<0  || isrgb) { 
	               		fillColorCmp = new ColorCmp(true);
	               		fillColorIdx = -1;
	               		fillColorCmp.setForeRGB(v);
	               		fillColor = gf.getRemotePalette().getDefaultColor(ColorCmp.getRealColor(fillColorCmp.getForeground(), false));
	              	} else if(v == 0) {
	                	// Value 0 removes the fill, which makes hasFillColor() return false.
	                	fillColorCmp = null;
	            		fillColorIdx = -1;
	               		fillColor  = null;
	            	 } else {
	               		fillColorCmp = new ColorCmp(v);
	               		fillColorIdx = v;
	               		fillColor = gf.getRemotePalette().getDefaultColor(fillColorCmp.getForeground());
	              	 }
	           		if(guiComponent != null)
	             		((PicobolFrame)guiComponent).setFillColor(fillColor);
	          		result="";
	            	break;

	            // The truncated number is used as is, so "50.9" sets 50 percent.
	            case ParamsValues.A_FILL_PERCENT:
	                fillPercent = (v);
	                if(guiComponent != null)
	                   ((PicobolFrame)guiComponent).setFillPercent(fillPercent);
	            	result="";
	            	break;
	            case ParamsValues.A_HIGH_COLOR_RGB:
	            case ParamsValues.A_HIGH_COLOR:
		           	isrgb=key.intValue()==ParamsValues.A_HIGH_COLOR_RGB;
	            	if(v<0  || isrgb) { 
	               		highColorCmp = new ColorCmp(true);
	               		highColorIdx = -1;
	               		highColorCmp.setForeRGB(v);
	               		highColor = gf.getRemotePalette().getDefaultColor(ColorCmp.getRealColor(highColorCmp.getForeground(), false));
	              	} else {
	               		highColorCmp = new ColorCmp(v);
	               		highColorIdx = v;
	               		highColor = gf.getRemotePalette().getDefaultColor(highColorCmp.getForeground());
	              	 }
	           		if(guiComponent != null)
	             		((PicobolFrame)guiComponent).setHighColor(highColor);
	            	result="";
	            	break;
	            case ParamsValues.A_LOW_COLOR_RGB:
	            case ParamsValues.A_LOW_COLOR:
		           	isrgb=key.intValue()==ParamsValues.A_LOW_COLOR_RGB;
	            	if(v<0  || isrgb) { 
	               		lowColorCmp = new ColorCmp(true);
	               		lowColorIdx = -1;
	               		lowColorCmp.setForeRGB(v);
	               		lowColor = gf.getRemotePalette().getDefaultColor(ColorCmp.getRealColor(lowColorCmp.getForeground(), false));
	              	} else {
	               		lowColorCmp = new ColorCmp(v);
	               		lowColorIdx = v;
	               		lowColor = gf.getRemotePalette().getDefaultColor(lowColorCmp.getForeground());
	              	 }
	           		if(guiComponent != null)
	             		((PicobolFrame)guiComponent).setLowColor(lowColor);
	            	result="";
	            	break;
	            case ParamsValues.A_TITLE_POSITION:
	            	// Routed through setTitlePosition so that TITLE_FULL_CENTER also turns on
	            	// fullHeight.
	            	setTitlePosition(v);
	            	result="";
	            	break;
	            default:
	            	result=super.setProp(key,value,length);
	        }
	    	return result;
    	} catch(NumberFormatException e) {
           	return super.setProp(key,value,length);
    	}
    }

    public String getProp(int key)
    {
        // Unset colors and keys handled here with nothing to report return the empty string.
        String Return = "";

        switch (key)
        {
            case ParamsValues.A_FILL_COLOR2:
               // Reports the palette index when one was recorded, otherwise the ColorCmp
               // foreground. The _RGB keys are not matched here, so they reach the superclass.
               if(fillColor2Cmp != null) {
                  if(fillColor2Idx >= 0)
                     Return = String.valueOf(fillColor2Idx);
                  else
                     Return = String.valueOf(fillColor2Cmp.getForeground());
               }
               break;
            case ParamsValues.A_FILL_COLOR:
               if(fillColorCmp != null) {
                  if(fillColorIdx >= 0)
                     Return = String.valueOf(fillColorIdx);
                  else
                     Return = String.valueOf(fillColorCmp.getForeground());
               }
               break;
            case ParamsValues.A_HIGH_COLOR:
               if(highColorCmp != null) {
                  if(highColorIdx >= 0)
                     Return = String.valueOf(highColorIdx);
                  else
                     Return = String.valueOf(highColorCmp.getForeground());
               }
               break;
            case ParamsValues.A_LOW_COLOR:
               if(lowColorCmp != null) {
                  if(lowColorIdx >= 0)
                     Return = String.valueOf(lowColorIdx);
                  else
                     Return = String.valueOf(lowColorCmp.getForeground());
               }
               break;
            default:
              Return = super.getProp(key);
        }
    return Return;
    }

    public boolean isInputField()
    {
        return false;
    }
    public boolean isSelfAct()
    {
        return false;
    }
    public void displayProp()
    {
    }
    
    public String getTitle()
    {
        return this.title;
    }

    /**
     * Focus, border, element, image and row/column calls have no effect on a frame.
     */
    protected void intFocusGained()
    {
    }
    public void setBorder(boolean t)
    {
    }
    public void setElementAt(int[] idxs)
    {
    }
    public void setImage(int viewWidth, int viewHeight, int imageId, int strip)
    {
    }
    public void setRowsCols(float rows, float cols)
    {
    }

    /**
     * True only after a fill color has been set to a non-zero value and not cleared since.
     */
    public boolean hasFillColor()
    {
        if(fillColor != null)
          return true;
        else return false;
    }

    public String setValue(String v)
    {
        // The title is stored either way, but the call returns v only once the component exists;
        // before initialize() it returns null.
        setTitle(v);
        if(guiComponent != null)
            return v;
        else
            return null;
    }
    
    public void destroy()
    {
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

    protected float paramgetDefaultWidth(ParamElementSize ps, int origWidth)
    {
        //Valore esplicito.
        if (ps.sizes > 0)
            return ps.sizes;

        return super.paramgetDefaultWidth(ps,origWidth);
    }
    
    public String getType()
    {
    	return "frame";
    }
    
    public boolean isOnCharTerminal()
    {
        // Line, box and keisen frames are the four styles sized in window cells.
        if(style == STYLE_VERTICAL
        || style== STYLE_HORIZONTAL
        || style== STYLE_BOX
        || style== STYLE_KEISEN)
            return true;
        return false;
    }
    
    public void setVisible(boolean b) {
    	// Visibility is captured before super.setVisible can change it.
    	boolean isVisible = isVisible();
		// Line, box and keisen frames ignore visibility changes completely, including in the
		// superclass.
		if(style == STYLE_VERTICAL
				|| style== STYLE_HORIZONTAL
				|| style== STYLE_KEISEN
				|| style== STYLE_BOX)
			return;
		super.setVisible(b);
		// The first call always reaches the component; later calls reach it only when switching
		// from hidden to shown. For example, hide, then hide again: the second hide is not
		// forwarded.
		if (!firstTime || (b!=isVisible && b)) {
			firstTime = true;
			if (guiComponent != null)
				((PicobolFrame)guiComponent).setVisible(b);
		}
	}
    
	public void setFont(int fi) {
		LocalFontCmp tmpfont = (LocalFontCmp)gf.getClient().getId(fi);
		if (guiComponent!=null) {
        	((PicobolFrame)guiComponent).setFont(font);
		}
		super.setFont(fi);
	}
    
}
