/*
 * Control for a bar drawn by a PicobolBar widget. The setProp calls collect widths, colours,
 * shadings and per-position leading and trailing shifts into arrays that grow with each value.
 * initialize creates the widget once. intSetting, run from initialize and displayProp, turns the
 * collected shifts into non-negative offsets, chooses vertical or horizontal from height and
 * width, then sizes and moves the widget. It then empties the arrays so the next batch of
 * properties starts fresh.
 */
package com.veltera.gui.client.zk;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.ParamElementSize;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;

public class RemoteBar extends RemoteBaseGUIControl {
	public final String rcsid = "$Id: RemoteBar.java,v 1.16 2008/02/25 09:30:52 gianni Exp $";
	public static final String WIDTH = "WIDTH";
	public static final String COLORS = "COLORS";
	public static final String COLORS_RGB = "COLORS-RGB";
	public static final String SHADING = "SHADING";
	public static final String POSITION_SHIFT = "POSITION-SHIFT";
	public static final String LEADING_SHIFT = "LEADING-SHIFT";
	public static final String TRAILING_SHIFT = "TRAILING-SHIFT";
	/**
	 * Bar thickness: one side of the widget size, and the minimum length of the shift arrays
	 * handed to the widget.
	 */
	private int propWidth = 1;
	/**
	 * Offset across the bar's length, applied after sizing: it is added to x for a vertical bar
	 * and to y for a horizontal one. A later value replaces an earlier one.
	 */
	private int positionShift = 0;
	/**
	 * These arrays gain one element per value received and are reset to empty by each intSetting
	 * that finds a widget.
	 */
	private Color[] colors = new Color[0];
	private int[] shading = new int[0];
	private int[] leadingShift = new int[0];
	private int[] trailingShift = new int[0];
	/**
	 * -1 means no style; it is stored, but intSetStyle never sends it to the widget.
	 */
	private int style = -1;
	/** Crea una nuova istanza di <CODE>RemoteBar</CODE>.
	 * @param gf gf */
	public RemoteBar(GuiFactoryImpl gf) {
		super(gf);
	}
	public float getDefaultWidth() { return 0;}
	public float getDefaultHeight() { return 0;}
	/**
	 * The early return keeps an existing widget, so this runs only once. The widget must be set
	 * before intSetting, which does nothing without it.
	 */
	public void initialize() {
		if(getComponent()!=null)
			return;
		setComponent(new PicobolBar());
		intInitialize();
		setPropWidth(propWidth);
		intSetStyle(style);
		intSetting();
	}
	/** Ritorna l'altezza di una GuiControl 
	 * @param height height
	 * @return int */
	public int getGUIControlHeight( float height ) {
		// The product is truncated toward zero: a font height of 12 and a height of 2.5 give 30.
		return (int) ( font.getHeight() * height );
	}
	/** Ritorna la larghezza in pixel 
	 * @param width width
	 * @return int */
	public int getGUIControlWidth( float width ) {
		return (int)( font.getWidth() * width );
	}
	public String getValue() {return null;}
	public void getAllData() {}
	/**
	 * Appends by copying into an array one element longer, so storing k values costs O(k^2)
	 * copies. addTrailingShift, addColor and addShading work the same way.
	 */
	private void addLeadingShift(int val) {
		if(leadingShift.length==0)
			leadingShift = new int[] { val };
		else {
			int n = leadingShift.length;
			int[] nc = new int[n+1];
			System.arraycopy(leadingShift,0,nc,0,n);
			leadingShift = nc;
			leadingShift[n] = val;
		}
	}
	private void addTrailingShift(int val) {
		if(trailingShift.length==0)
			trailingShift = new int[] { val };
		else {
			int n = trailingShift.length;
			int[] nc = new int[n+1];
			System.arraycopy(trailingShift,0,nc,0,n);
			trailingShift = nc;
			trailingShift[n] = val;
		}
	}
	private void addColor(Color val) {
		if(colors.length==0)
			colors = new Color[] { val };
		else {
			int n = colors.length;
			Color[] nc = new Color[n+1];
			System.arraycopy(colors,0,nc,0,n);
			colors = nc;
			colors[n] = val;
		}
	}
	private void addShading(int val) {
		if(shading.length==0)
			shading = new int[] { val };
		else {
			int n = shading.length;
			int[] nc = new int[n+1];
			System.arraycopy(shading,0,nc,0,n);
			shading = nc;
			shading[n] = val;
		}
	}
	private void addPositionShift(int val) {
		positionShift = val;
	}
	private void setPropWidth(int val) {
		propWidth = val;
	}
	/**
	 * Negative values are read as packed RGB through ColorCmp and getRealColor. Zero and positive
	 * values build a ColorCmp from the value directly. Either way, the remote palette maps the
	 * result to its default colour before it is stored.
	 */
	private void setColors(int v) {
		if (v < 0) {
			ColorCmp cc = new ColorCmp(true);
			cc.setForeRGB(v);
			addColor ( gf.getRemotePalette().
				   getDefaultColor(ColorCmp.getRealColor(
							 cc.getForeground(),
							 false)));
		} else {
			addColor ( gf.getRemotePalette().
				   getDefaultColor(new ColorCmp(v).getForeground()));
		}	
	}
	/**
	 * Always treats the value as packed RGB, the path setColors takes only for negative values.
	 */
	private void setColorsRgb(int v) {
		ColorCmp cc = new ColorCmp(true);
		cc.setForeRGB(v);
		addColor (gf.getRemotePalette().
			  getDefaultColor(ColorCmp.getRealColor(
							cc.getForeground(),
							false)));
	}
	/**
	 * Each byte is widened with its sign, so (byte)200 becomes -56. The length argument is
	 * ignored, and the whole array is used.
	 */
	public String setProp(Integer key,byte[] values,int length) {
		int[] parint = new int[values.length];
		for(int i=0;i<values.length;i++)
			parint[i] = values[i];
		return setProp(key.intValue(),parint);
		
	}
	/**
	 * Only the shift, shading and colour keys are handled. Any other key, width and position shift
	 * included, is dropped, and the result is always the empty string.
	 */
	public String setProp(int key, int[] values) {
		int i=0;
		switch(key) {
			case ParamsValues.A_LEADING_SHIFT:
				for(i=0;i<values.length;i++)
					addLeadingShift(values[i]);
				break;
			case ParamsValues.A_TRAILING_SHIFT:
				for(i=0;i<values.length;i++)
					addTrailingShift(values[i]);
				break;
			case ParamsValues.A_SHADING:
				for(i=0;i<values.length;i++)
					addShading(values[i]);
				break;
			case ParamsValues.A_COLORS:
				for(i=0;i<values.length;i++)
					setColors(values[i]);
				break;
			case ParamsValues.A_COLORS_RGB:
				for(i=0;i<values.length;i++)
					setColorsRgb(values[i]);
				break;
		}
		return "";
	}
	/**
	 * Each string goes to the single-value form with its own length, adding one entry per string.
	 */
	public String setProp(Integer key, String[] values) {
		for(int i=0;i<values.length;i++)
			setProp(key, values[i], values[i].length());
		return "";
	}
	/**
	 * The text is parsed as a float and truncated: "3.7" gives 3 and "-1.9" gives -1. Unparseable
	 * text, or a key not listed below, is passed unchanged to the parent setProp.
	 */
	public String setProp(Integer key, String value, int length ) {
		int v = -1;
		boolean error = false;
		try {
			v=(int)Float.parseFloat(value);
		} catch (NumberFormatException e) {
			error = true;
		}
		if ( !error ) {
			switch ( key.intValue() ) {
			case ParamsValues.A_LEADING_SHIFT:
				addLeadingShift(v);
				break;
			case ParamsValues.A_TRAILING_SHIFT:
				addTrailingShift(v);
				break;
			case ParamsValues.A_SHADING:
				addShading(v);
				break;
			case ParamsValues.A_COLORS_RGB:
				setColorsRgb(v);
				break;
			case ParamsValues.A_COLORS:
				setColors(v);
				break;
			case ParamsValues.A_POSITION_SHIFT:
				addPositionShift(v);
				break;
			case ParamsValues.A_WIDTH:
				setPropWidth(v);
				break;
			default:
				return super.setProp(key, value, length);
			}
			return "";
		} else
			return super.setProp(key, value, length);
	}
	/**
	 * The style is recorded even before the widget exists, so initialize can apply it later.
	 */
	private void intSetStyle(int st) {
		style = st;
		if(st==-1) return;
		PicobolBar pb = (PicobolBar)getComponent();
		if(pb!=null) {
			pb.setStyle(st);
		}
	}
	/**
	 * Only a clear request has effect: set=false resets the style to -1, and set=true does
	 * nothing.
	 */
	public void setStyle(int s,boolean set) {
		if(!set) intSetStyle(-1);
	}
	/**
	 * Leading shifts are rebased so the smallest becomes 0, and trailing shifts are inverted
	 * against the largest. The min and max start at 0, so leading {2,5} stays {2,5}. Example with
	 * propWidth 3: leading {-2,1} gives {0,3,2}, and trailing {1,4} gives {3,0,4}.
	 */
	private void intSetting() {
		PicobolBar pb = (PicobolBar)getComponent();
		if(pb!=null) {
			// Each array is at least propWidth long, so every position across the thickness gets
			// an entry, even with no shifts received.
			int[] ls = new int[Math.max(leadingShift.length,propWidth)];
			int[] ts = new int[Math.max(trailingShift.length,propWidth)];
			int minLeadingShift = 0, maxLeadingShift = 0;
			int minTrailingShift = 0, maxTrailingShift = 0;
			int len;
			int i=0;
			for(i=0;i<leadingShift.length;i++) {
				if(leadingShift[i]<minLeadingShift)
					minLeadingShift = leadingShift[i];
				if(leadingShift[i]>maxLeadingShift)
					maxLeadingShift = leadingShift[i];
			}
			for(i=0;i<leadingShift.length;i++)
				ls[i] = leadingShift[i]-minLeadingShift;
			for( ;i<propWidth;i++)
				ls[i] = -minLeadingShift;
			pb.setLeadingShift(ls);
			for(i=0;i<trailingShift.length;i++) {
				if(trailingShift[i]<minTrailingShift)
					minTrailingShift = trailingShift[i];
				if(trailingShift[i]>maxTrailingShift)
					maxTrailingShift = trailingShift[i];
			}
			for(i=0;i<trailingShift.length;i++)
				ts[i] = maxTrailingShift-trailingShift[i];
			for( ;i<propWidth;i++)
				ts[i] = maxTrailingShift;
			pb.setTrailingShift(ts);
			pb.setShading(shading);
			pb.setColors(colors);
			// The bar is vertical only when height is positive and larger than width; equal sides
			// or zero height give a horizontal bar. The length grows by maxTrailingShift -
			// minLeadingShift: width 100, leading {-2,1} and trailing {1,4} give 106.
			if((len = height)>0 && len>width) {
				pb.setVertical();
				pb.setSize(propWidth,len+maxTrailingShift-minLeadingShift);
				if(positionShift!=0) {
					Point p = pb.getLocation();
					pb.setLocation(p.x+positionShift,p.y);
				}
			} else {
				pb.setHorizontal();
				len = width;
				pb.setSize(len+maxTrailingShift-minLeadingShift,propWidth);
				if(positionShift!=0) {
					Point p = pb.getLocation();
					pb.setLocation(p.x, p.y + positionShift);
				}
			}
			// The arrays are cleared so values sent for the next display are not appended to the
			// old ones. Without a widget they are kept.
			colors = new Color[0];
			shading = new int[0];
			leadingShift = new int[0];
			trailingShift = new int[0];
		}
	}
	/**
	 * Before initialize this does nothing, and the collected values wait until initialize applies
	 * them.
	 */
	public void displayProp() {
		if(getComponent()!=null)
			intSetting();
	}
	public boolean isInputField() { return false; }
	public boolean isSelfAct() { return false; }
	protected void intFocusGained() { }
	public void setBorder( boolean v ) { }
	public void setElementAt( int[] idxs ) { }
	public void setImage( int viewWidth, int viewHeight, int imageId, int strip ) { }
	public void setRowsCols( float rows, float cols ) { }
	public String setValue( String v ) { return v; }
	public String getTitle() { return ""; }
	public void setTitle( String v ) { }
	public void destroy() {
		super.destroy();
	}
	public void handleResponse( int eventAction, int eventId ) { }
	public void handleResponse( int eventAction, RemoteRecordAccept rra ) { }
	public void setCols( float c ) { }
	public void setRows( float c ) { }

	/**
	 * The thickness replaces the width when height is positive and the height otherwise.
	 * intSetting uses the stricter test of height above width for its vertical case.
	 */
	public Rectangle getRealBounds() {
		Rectangle rect = super.getRealBounds(); 
		if ( height > 0 ) {
			rect.width = propWidth;
		} else {
			rect.height = propWidth;
		}
		return rect; 
	}
	/**
	 * A positive size in the element parameters wins; zero or negative falls back to the parent
	 * rule.
	 */
	protected float paramgetDefaultWidth( ParamElementSize ps, int origWidth ) {
		if ( ps.sizes > 0.0f )
			return ps.sizes;
		else 
			return super.paramgetDefaultWidth(ps,origWidth);
	}
	/**
	 * The width is always replaced by the thickness, whatever the orientation. A null from the
	 * parent first becomes an empty rectangle.
	 */
	public java.awt.Rectangle getBounds() {
		java.awt.Rectangle Return = super.getBounds();
		if ( Return == null ) {
			Return = new java.awt.Rectangle();
		}
		Return.width = propWidth;
		return Return;
	}

	public String getType() {
		return "bar";
	}
}
