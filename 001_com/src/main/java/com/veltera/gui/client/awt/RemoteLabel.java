package com.veltera.gui.client.awt;

import com.veltera.gui.ParamElementSize;
import com.veltera.gui.ScreenUtility;

import java.awt.Dimension;

public class RemoteLabel extends RemoteBaseGUIControl {

    public final String rcsid =
        "$Id: RemoteLabel.java,v 1.16 2008/05/28 15:03:45 devthree Exp $";

    int LEFT = 0;

    int CENTER = 1;

    int RIGHT = 2;

    int alignment = LEFT;

    boolean noKeyLetter = false;

    boolean trasparent = false;

    boolean border = false;

    float rows;

    float cols;

    String title = "";

    boolean vertical = false;


    public RemoteLabel(GuiFactoryImpl gf) {
        super(gf);
    }

    /**
     * Get default width.
     * 
     * @return Float.
     */
    public float getDefaultWidth() {
		// Columns needed for the title plus one spare. A title 70 pixels wide with a 7-pixel cell
		// gives 11.
        return (font.computeScreenWidth(title) / (font.getWidth())) + 1;
    }

    /**
     * Get default height.
     * 
     * @return Float.
     */
    public float getDefaultHeight() {
        return 1;
    }

    /**
     * Set rows and columns.
     * 
     * @param r  float.
     * @param c  float.
     */
    public void setRowsCols(float r, float c) {
        // Before the component exists, the values are stored and applied later by labelInit().
        if (guiComponent != null) {
            ((MultiLineLabelAWT) getComponent()).setLines((int) r);
            ((MultiLineLabelAWT) getComponent()).setColumns((int) c);
        } else {
            this.rows = r;
            this.cols = c;
        }
    }

    /**
     * Initialize the control (prepare it to be displayed).
     */
    
	public void initialize() {
		if (guiComponent != null) {
			return;
		}
		labelInit();
	}

	/**
	 * Creates the component first, then replays the properties stored while there was none,
	 * because every setter only touches the component when it exists.
	 */
	void labelInit() {
		setComponent(new PicobolMultiLineLabelAWT(gf));
		super.intInitialize();
        setRowsCols(this.rows, this.cols);
        setAlignment(this.alignment);
        if (title != null) {
            setTitle(title);
        }
		setBorder(this.border);
		setNoKeyLetter(this.noKeyLetter);
	}

    public int getGUIControlHeight(float height){
        int Return = 0;
        if (font != null) {
            Return = (int) (font.getHeight() * height);
        }
        return Return;
    }

    public int getGUIControlWidth(float width){
        int Return = 0;
        if (font != null) {
            Return = (int) (font.getWidth() * width);
        }
        return Return;
    }

	public float getSizes() {
		float Return = super.getSizes();
		if (Return == 0) {
			// With no explicit size, the width comes from the preferred pixel width divided by the
			// cell width.
			Dimension dim = guiComponent.getPreferredSize();
			Return = dim.width / font.getWidth();
		}
		return Return;
	}

    /**
     * Get text of label.
     * 
     * @return String.
     */
    public String getValue() {
        return getText();
    }

    /**
     * Get text of label.
     * 
     * @return String.
     */
    public String getText() {
        return ((MultiLineLabelAWT) getComponent()).getText();
    }

	public void setBorder(boolean t) {
		this.border = t;
		if (guiComponent != null) {
			((MultiLineLabelAWT) getComponent()).setBorder(t);
		}
	}

	public String getTitle() {
		return this.title;
	}

    /**
     * Set title of label.
     * 
     * @param t
     *            String
     */
    public void setTitle(String t) {
		// Unless key letters are disabled, the text shown goes through getMnemonicIdx on a buffer
		// copy; the stored title keeps the raw text.
		this.title = t;
		if (guiComponent != null) {
			if (!noKeyLetter) {
				StringBuffer sb = new StringBuffer(t);
				ScreenUtility.getMnemonicIdx(sb);
				t = sb.toString();
			}
			((MultiLineLabelAWT) getComponent()).setText(t);
		}
    }

    public void getAllData() {
        return;
    }

    /**
     * Set visual style.
     * 
     * @param s
     *            int Style flag.
     * @param set
     *            Flag is true means 'set'.
     */
    public void setStyle(int s, boolean set) {
        // Alignment bits are tested in order center, left, right, so when several are set, right
        // wins. Bits 8 and 16 also apply when clearing.
        if ((s & 4) == 4 && set) {
            setAlignment(CENTER);
        }
        if ((s & 1) == 1 && set) {
            setAlignment(LEFT);
        }
        if ((s & 2) == 2 && set) {
            setAlignment(RIGHT);
        }
        if ((s & 8) == 8) {
            setNoKeyLetter(set);
        }
        if ((s & 0x10) == 16) {
            setTrasparent(set);
        }
    }

	private void setAlignment(int a) {
		this.alignment = a;
		if (this.guiComponent != null
				&& a != ((MultiLineLabelAWT) getComponent()).getAlignment()) {
			((MultiLineLabelAWT) getComponent()).setAlignment(a);
		}
	}

    private void setNoKeyLetter(boolean n) {
        this.noKeyLetter = n;
    }

    private void setTrasparent(boolean t) {
        this.trasparent = t;
    }

    public boolean isSelfAct() {
        return false;
    }

    public boolean isInputField() {
        return false;
    }

    public void displayProp() {
    }

    /**
     * Does nothing when the control gains focus.
     */
    protected void intFocusGained() {
    }


    /**
     * Set position.
     * 
     * @param idxs
     *            int[].
     */
    public void setElementAt(int[] idxs) {
    }

    /**
     * Set an image.
     * @param viewWidth int.
     * @param viewHeight int.
     * @param imageId int.
     * @param strip int.
     */
    public void setImage(int viewWidth, int viewHeight, int imageId, int strip){
    }

	public String setValue(String v) {
		setTitle(v);
		return null;
	}

	
	/**
     * Get default height
     * @param ps ParamElementSize
     * @param origHeight int
     * @return float default height
     */
    protected float paramgetDefaultHeight(ParamElementSize ps, int origHeight) {
    	if (vertical)
    	{
          return paramgetDefaultDimension(ps, origHeight, false);
    	}
       return super.paramgetDefaultHeight(ps, origHeight);
    }
    
    /**
     * Get default width
     * @param ps ParamElementSize
     * @param origWidth int
     * @return float default width
     */
    protected float paramgetDefaultWidth(ParamElementSize ps, int origWidth) {
       if (vertical)
       {
       	// A vertical label is one font height wide, measured in parent cells; with no font the
       	// width is 1.7 cells.
       	if (font!=null)
       		return font.getHeight()/getParentBGW().getCellWidth();
       	return 1.7f;
       }
       return paramgetDefaultDimension(ps, origWidth, true);
    }

	private float paramgetDefaultDimension(ParamElementSize ps, int origDimValue, boolean getWidth) {
		// For a width, an explicit non-zero size is used; otherwise it comes from the title or length.
		if (getWidth && (ps.sizes > 0 || !ps.sizesInCells && ps.sizes != 0)) {
			return ps.sizes;
		} else if (!getWidth && ps.lines > 0) {
			return ps.lines;
		} else if (ps.title != null) {
    		String loctitle = ps.title;
    		loctitle = ps.title;
    		if (font == null) {
    			if (getWidth) {
    				return loctitle.length();
    			} else {
    				// With no font, the title length is converted from cell widths to cell
    				// heights, plus one.
    				return loctitle.length() * getParentBGW().getCellWidth()/getParentBGW().getCellHeight()+1;
    			}
    		}
			float r=0;
    		if (getWidth)
    		{
    			r=font.computeScreenSizes(loctitle);
    		} else
    		{
    			r=(font.computeScreenWidth(loctitle) / font.getHeight()) + 1;
    		}
    		return r;
		} else if (ps.ccOlen != -1) {
    		// Uses the larger of the field length and the picture length, with a picture length of
    		// -1 counting as 0.
    		int len = Math.max(ps.ccOlen, ps.ccPIClen != -1 ? ps.ccPIClen : 0);
    		if (getWidth) {
    			return len;
    		} else {
    			return len * getParentBGW().getCellWidth()/getParentBGW().getCellHeight()+1;
    		}
    	}
		return super.paramgetDefaultWidth(ps, origDimValue);
	}

	public String getType() {
		return "label";
	}
}
