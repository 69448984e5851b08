package com.veltera.gui.client.awt;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.ParamElementSize;
import com.veltera.gui.ParamsValues;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * The bar control of the AWT client, drawn by a <code>PicobolBar</code> component, as in the swing
 * client.
 */
public class RemoteBar extends RemoteBaseGUIControl {
	public final String rcsid = "$Id$";

	/**
	 * Bar thickness in pixels, and also the minimum number of leading and trailing shift rows sent
	 * to the bar.
	 */
	private int propWidth = 1;
	/**
	 * Offset across the bar after it is sized: it is added to x for a vertical bar and to y for a
	 * horizontal one. 0 leaves the location as it is.
	 */
	private int positionShift = 0;

	/**
	 * These arrays start empty rather than null so the add helpers and intSetting can read length
	 * without a null check.
	 */
	private Color [] colors = new Color [0];
	private int [] shading = new int [0];
	private int [] leadingShift = new int[0];
	private int [] trailingShift = new int[0];
	/**
	 * -1 means no style. The value is kept so initialize can reapply it once the widget exists.
	 */
	private int style = -1;

	public RemoteBar(GuiFactoryImpl gf) {
		super(gf);
	}
    public float getDefaultWidth () {
        return 0;
    }
    public float getDefaultHeight () {
        return 0;
    }
	/**
	 * Returns early if a component already exists, so a repeated call keeps the first bar and its
	 * settings.
	 */
	public void initialize() {
		if(getComponent() != null) return;
		setComponent(new PicobolBar());
		super.intInitialize();
		// Width and style may have been set before the component existed; they are reapplied here
		// so they reach the new bar.
		setPropWidth(propWidth);
		intSetStyle(style);
		// intSetting uses up the shifts, colours and shading collected so far.
		intSetting();
	}
	public int getGUIControlHeight(float h) {
		// Converts a count of font cells to pixels, truncating the result, so a font must be set
		// before this is called.
		return (int) (font.getHeight()*h);
	}

	public int getGUIControlWidth(float w) {
		return (int) (font.getWidth()*w);
	}

	public String getValue() {
		return null;
	}
	/**
	 * Grows the array by one on each call, keeping the values in the order they arrived.
	 */
	private void addLeadingShift(int val) {
		if(leadingShift.length == 0) leadingShift = new int[] {val};
		else {
			int n = leadingShift.length;
			int [] nc = new int [n + 1];
			System.arraycopy(leadingShift, 0, nc, 0, n);
			leadingShift = nc;
			leadingShift[n] = val;
		}
	}
	private void addTrailingShift(int val) {
		if(trailingShift.length == 0) trailingShift = new int[] {val};
		else {
			int n = trailingShift.length;
			int [] nc = new int [n + 1];
			System.arraycopy(trailingShift, 0, nc, 0, n);
			trailingShift = nc;
			trailingShift[n] = val;
		}
	}

	private void addColor (Color val) {
		if(colors.length == 0) colors = new Color[] {val};
		else {
			int n = colors.length;
			Color [] nc = new Color [n + 1];
			System.arraycopy(colors, 0, nc, 0, n);
			colors = nc;
			colors[n] = val;
		}
	}

	private void addShading(int val) {
		if(shading.length == 0) shading = new int[] {val};
		else {
			int n = shading.length;
			int [] nc = new int [n + 1];
			System.arraycopy(shading, 0, nc, 0, n);
			shading = nc;
			shading[n] = val;
		}
		return;
	}

	/**
	 * @param val The position shift of the bar (positive = right or down)
	 */
	private void addPositionShift(int val) {
		// This replaces the shift rather than adding to it, so the last value given wins.
		positionShift = val;
	}
	private void setPropWidth (int val) {
		propWidth = val;
	}

	/**
	 * A negative value is taken as an RGB colour and resolved like COLORS-RGB; zero or more goes
	 * to the palette as a colour index.
	 */
	private void setColors(int v) {
		if (v < 0) {
			ColorCmp cc = new ColorCmp(true);
			cc.setForeRGB(v);
            addColor(gf.getRemotePalette().getDefaultColor(
					ColorCmp.getRealColor(cc.getForeground(), false)));
		} else addColor(gf.getRemotePalette().getDefaultColor(new ColorCmp(v).getForeground()));
	}
	private void setColorsRgb(int v) {
		ColorCmp cc = new ColorCmp(true);
		cc.setForeRGB(v);
        addColor(gf.getRemotePalette().getDefaultColor(
				ColorCmp.getRealColor(cc.getForeground(), false)));
	}

    public String setProp (Integer key, byte [] values, int length) {
        // Each byte becomes a signed int, so byte values above 127 arrive negative; the length
        // argument is not used.
        int [] parint = new int[values.length];
		for (int i=0; i<values.length; i++) parint[i] = values[i];
        return setProp (key.intValue(), parint);
    }

    /**
     * Each value is appended in turn. Width and position shift are not handled in this array form,
     * and unknown keys are ignored; the empty reply is still read as success by loadRet.
     */
    public String setProp (int key, int [] values) {
		int i = 0;
		switch (key) {
		case ParamsValues.A_LEADING_SHIFT : // leading shift
			for (i = 0; i < values.length; i++) {
				addLeadingShift(values[i]);
			}
			break;			
		case ParamsValues.A_TRAILING_SHIFT : // trailing shift
			for (i = 0; i < values.length; i++) {
				addTrailingShift(values[i]);
			}
			break;			
		case ParamsValues.A_COLORS : // colors
			for (i = 0; i < values.length; i++) {
				setColors(values[i]);
			}
			break;			
		case ParamsValues.A_COLORS_RGB : // colors rgb
			for (i = 0; i < values.length; i++) {
				setColorsRgb(values[i]);
			}
			break;			
		case ParamsValues.A_SHADING : // shading
			for (i = 0; i < values.length; i++) {
				addShading(values[i]);
			}
			break;			
		}
		return "";
	}

	/**
	 * Each string is applied on its own, so several values for shading, colors or shifts append
	 * one row each.
	 */
	public String setProp (Integer key, String [] values) {
		
		for (int i = 0; i < values.length; i++) {
			setProp(key, values[i], values[i].length());
		}
		
		return "";
	}

	public String setProp (Integer key, String value, int length) {
		int v = -1;
		boolean error = false;
		try {
			// Parsing as float then casting cuts the fraction, so "2.7" gives 2.
			v = (int)Float.parseFloat(value);
		} catch(NumberFormatException e) {
			error = true;
		};
		if (!error) {
			switch (key.intValue()) {
			case ParamsValues.A_LEADING_SHIFT : // leading shift
				addLeadingShift(v);
				break;			
			case ParamsValues.A_TRAILING_SHIFT : // trailing shift
				addTrailingShift(v);
				break;			
			case ParamsValues.A_COLORS : // colors
				setColors(v);
				break;			
			case ParamsValues.A_COLORS_RGB : // colors rgb
				setColorsRgb(v);
				break;			
			case ParamsValues.A_SHADING : // shading
				addShading(v);
				break;			
			case ParamsValues.A_WIDTH : { // width
				
				setPropWidth(v);
				break;
				}
			case ParamsValues.A_POSITION_SHIFT : { // position shift
				
				addPositionShift(v);
				break;
				}
			// Keys not handled here go to the base class, and so does any value that is not a
			// number.
			default : return super.setProp(key, value, length);
			}
			// An empty reply is taken as success (1) by loadRet.
			return "";
		}
		else {
			return super.setProp(key, value, length);
		}
		
	}

	private void intSetStyle(int st) {
		style = st;
		// Style -1 means no style: it is stored but not passed to the component.
		if (st != -1) {
			PicobolBar pb = (PicobolBar) getComponent();
			if (pb != null) pb.setStyle(st);
		}
	}


	/**
	 * Incoming styles 1 and 2 are swapped before use; 3 is kept; any other value with set true
	 * changes nothing.
	 */
	public void setStyle(int s, boolean set) {
		if (set) {
			switch (s) {
			case 1 :
				intSetStyle(Bar.DOT); break;
			case 2 :
				intSetStyle(Bar.DASH); break;
			case 3 : 
				intSetStyle(Bar.DASHDOT); break;
			}
		}
		else {
			intSetStyle(-1);
		}
	}

	/**
	 * Shifts are rebased so the smallest leading shift becomes 0 and trailing shifts count back
	 * from the largest. With leading {-2,0,1} they become {0,2,3}; with trailing {1,3} they become
	 * {2,0}.
	 */
	private void intSetting() {
		PicobolBar pb = (PicobolBar) getComponent();
		if (pb != null) {
			// Each array is at least propWidth long, so rows without their own shift still get a
			// value.
			int ls[] = new int[Math.max(leadingShift.length,propWidth)];
			int ts[] = new int[Math.max(trailingShift.length,propWidth)];
			int minLeadingShift = 0,maxLeadingShift=0;
			int minTrailingShift = 0,maxTrailingShift=0;
			int len = 0;
			int i;
			for (i = 0; i < leadingShift.length; i++) {
				// The minimum starts at 0, so leading shifts that are all positive are not
				// rebased: {1,2} is passed on as {1,2}.
				if(leadingShift[i] < minLeadingShift) minLeadingShift = leadingShift[i];
				if(leadingShift[i] > maxLeadingShift) maxLeadingShift = leadingShift[i];
			}
			for (i = 0; i < leadingShift.length; i++) {
				ls[i] = leadingShift[i] - minLeadingShift;
			}
			// i carries on from the last supplied shift, so only rows past it are filled. Those
			// rows act as a shift of 0 after rebasing; leading {-2} with propWidth 3 gives
			// {0,2,2}.
			for (;i < propWidth;i++) {
				ls[i] = -minLeadingShift;
			}
			pb.setLeadingShift(ls);
			for (i = 0; i < trailingShift.length; i++) {
				// The maximum starts at 0, so trailing shifts that are all negative count back
				// from 0: {-1,-3} becomes {1,3}.
				if(trailingShift[i] < minTrailingShift) minTrailingShift = trailingShift[i];
				if(trailingShift[i] > maxTrailingShift) maxTrailingShift = trailingShift[i];
			}
			for (i = 0; i < trailingShift.length; i++) {
				ts[i] = maxTrailingShift - trailingShift[i];
			}
			// Rows without their own trailing shift count as 0, so they get the maximum; trailing
			// {1} with propWidth 3 gives {0,1,1}.
			for (;i < propWidth;i++) {
				ts[i] = maxTrailingShift;
			}
			pb.setTrailingShift(ts);
			pb.setShading(shading);
			pb.setColors(colors);
			// The bar is vertical only when height is positive and greater than width; otherwise
			// it is horizontal and width is the length.
			if (( (len = height) > 0) && (len > width))  {
				pb.setVertical();
				// The size grows by the shift spread, e.g. length 10 with max trailing 3 and min
				// leading -2 gives 15.
				pb.setSize(propWidth,len + maxTrailingShift - minLeadingShift);
				if (positionShift != 0) {
					Point p = pb.getLocation();
					pb.setLocation (p.x + positionShift,p.y);
				}
			}
			else {
				pb.setHorizontal();
				len = width;
				pb.setSize(len + maxTrailingShift - minLeadingShift, propWidth);
				if (positionShift != 0) {
					Point p = pb.getLocation();
					pb.setLocation (p.x,p.y + positionShift);
				}
			}
			// throw away data:
			colors = new Color[0];
			shading = new int[0];
			leadingShift = new int[0];
			trailingShift = new int[0];
		}
	}

	public void displayProp() {
		if (getComponent() != null) {
			intSetting();
		}
	}
    public boolean isInputField () {
        return false;
    }

	public boolean isSelfAct() {
		return false;
	}

	protected void intFocusGained() {
	}

    public void setBorder (boolean v) {}
    public void setElementAt (int [] idxs) {}
    public void setImage (int viewWidth, int viewHeight, int imageId, int strip) {}
	public void setRowsCols (float rows,float cols) {} /* size */
	public String setValue(String v) {
		return v;
	}
	public String getTitle() {
		return "";
	}
	public void setTitle(String v) {}

	/**
	 * Bar thickness is propWidth: it replaces width when height is positive, otherwise height.
	 */
	public Rectangle getRealBounds () {
		Rectangle rect = super.getRealBounds();
		if (height > 0) rect.width = propWidth;
		else rect.height = propWidth;
		return rect;
	}

	protected float paramgetDefaultWidth(ParamElementSize ps, int origWidth) {
		// A bar whose size was given uses that size as its default width, rather than the widget's
		// current pixel width.
		if (ps.sizes > 0) return ps.sizes;
		return super.paramgetDefaultWidth(ps,origWidth);
	}

	public Rectangle getBounds() {
		Rectangle Return = super.getBounds();
		if (Return == null) Return = new Rectangle();
		// The width is always reported as propWidth, for either orientation.
		Return.width = propWidth;
		return Return;
	}	

	public String getType() {
		return "bar";
	}

}
