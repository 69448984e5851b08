/*
 * Label control backed by a PicobolLabel. Its style bits and title live in fields, so they can be
 * set before initialize creates the label and are applied afterwards, and each setter also updates
 * a live label. The label is shifted down by a label offset, a percentage of the parent's cell
 * height taken from its own setting or from the parent window. setLocation adds that shift and
 * getBounds removes it, so callers see unshifted positions. Default sizes come from the title's
 * width in the current font or from field lengths in the size parameters.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.ParamElementSize;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;

import java.awt.Dimension;
import java.awt.Rectangle;

public class RemoteLabel extends RemoteBaseGUIControl {
	public final String rcsid="$Id: RemoteLabel.java,v 1.28 2008/06/16 13:52:17 devuser Exp $"; 
    private boolean vertical;
    private boolean noKeyLetter;
    private boolean transparent;
    private boolean border;
    private String title = "";
    /**
     * Tells an explicit offset, including 0, from one inherited from the parent window.
     */
    private boolean isLabelOffsetSet;
	private int labelOffset;
	private boolean centered;
	private boolean left;
	private boolean right;
	private boolean top;
	private boolean bottom;
    
    public RemoteLabel(GuiFactoryImpl gf) {
    	super(gf);
    }
	
	public float getDefaultWidth() {
		// Width in character cells plus one, e.g. a title 48 wide with a font width of 8 gives 7.
		if (title.length() == 0) {
			return 0;
		}
 		return font.computeScreenWidth(title) / font.getWidth() + 1;
	}

	public float getDefaultHeight() {
		// Vertical labels report no default height.
		if (vertical) {
			return 0;
		} 
		return 1.0f;
	}

	public void setCols(float c) {}
	public void setRows(float r) {}
	public void setRowsCols(float r, float c) {}
	public void initialize() {
		if (guiComponent != null) return;
		labelInit();
	}
	
	void labelInit() {
		PicobolLabel lbl = new PicobolLabel();
		setComponent(lbl);
		super.intInitialize(); // !! attention : override setTitle con controllo != null
		lbl.setMultiline(true);
		lbl.setVertical(vertical);
		
		// Vertical alignment prefers top over bottom; horizontal alignment prefers centered, then
		// left, then right.
		if (top) {
			lbl.setTop(true);
		} else if (bottom) {
			lbl.setBottom(true);
		}
		
		if (centered) {
			lbl.setCentered(true);
		} else if (left) {
			lbl.setLeft(true);
		} else if (right) {
			lbl.setRight(true);
		}
		
		// Title and border were only stored while there was no component, so they are applied
		// here.
		setTitle(title);
		setBorder(border);
		lbl.setNoKeyLetter(noKeyLetter);
		lbl.setTransparent(transparent);
	}

	public int getGUIControlHeight(float height) {
		int Return = 0;
		if (font != null) {
			Return = (int)(font.getHeight() * height);
		}
		return Return;
	}

	public int getGUIControlWidth(float width) {
		int Return = 0;
		if (font != null) {
			Return = (int)(font.getWidth() * width);
		}
		return Return;
	}

	public float getSizes() {
		float Return = super.getSizes();
		// Falls back to the label's preferred width in cells when the base class reports 0; this
		// needs both the component and the font.
		if (Return == 0) {
			Return = guiComponent.getPreferredSize().width / font.getWidth();
		}
		return Return;
	}

	public String getValue() {
		return getText();
	}

	public String getText() {
		PicobolLabel lbl = (PicobolLabel)guiComponent;
		// Vertical labels keep their text in a TextIcon rather than in the label text.
		if (vertical) {
			TextIcon ti =(TextIcon) lbl.getIcon();
			if (ti != null) {
				return ti.getLabel();
			} 
			return "";
		} 
		return lbl.getText();
	}

	public void setBorder(boolean t) {
		border = t;
		if (guiComponent != null) {
			((PicobolLabel)getComponent()).setBorder(t);
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String t) {
		title = t;
		if (guiComponent != null) {
			((PicobolLabel)guiComponent).setTitle(t);
		}
	}

	public void setStyle(int s,boolean set) {
		PicobolLabel lbl = (PicobolLabel)guiComponent;
		// vertical
		if ((s & 0x1000) == 0x1000) {
			vertical = set;
			if (lbl != null) {
				lbl.setVertical(set);
			}
		}
		// centered
		if ((s & 4) == 4) {
			centered = set;
			if (lbl != null) {
				lbl.setCentered(set);
			}
		}
		// left
		if ((s & 1) == 1) {
			left = set;
			if (lbl != null) {
				lbl.setLeft(set);
			}
		}
		// right
		if ((s & 2) == 2) {
			right = set;
			if (lbl != null) {
				lbl.setRight(set);
			}
		}
		// top
		if ((s & 0x100) == 0x100) {
			top = set;
			if (lbl != null) {
				lbl.setTop(set);
			}
		}
		// bottom
		if ((s & 0x200) == 0x200) {
			bottom = set;
			if (lbl != null) {
				lbl.setBottom(set);
			}
		}
		// no key letter
		if ((s & 8) == 8) {
			noKeyLetter = set;
			if (lbl != null) {
				lbl.setNoKeyLetter(set);
			}
		}
		// transparent
		if ((s & 0x10) == 0x10) {
			transparent = set;
			if (lbl != null) {
				lbl.setTransparent(set);
			}
		}
	}

	public boolean isSelfAct() { return false; }
	public boolean isInputField() { return false; }
	public void displayProp() {	}
	protected void intFocusGained() {}
	public void setElementAt(int[] idxs) {}
	public void setImage(int viewWidth, int viewHeight, int imageId, int strip) {}
	public String setProp(Integer key, String value, int length) {
		String Return = "0";
		int intValue = -1;
		boolean error = false;
		try {
			// Values are parsed as floats and truncated, e.g. "50.7" gives 50.
			intValue = (int)Float.parseFloat(value);
		} catch (NumberFormatException e) {
			error=true;
		}
		switch (key.intValue()) {
			case ParamsValues.A_LABEL_OFFSET : // label offset
				if (!error) {
					if (guiComponent != null) {
						// The shift for the current offset is removed from y before the new offset
						// is stored, e.g. cell height 20 and offset 50 turn y 110 into 100, so
						// setLocation starts from the unshifted row.
						y -= calcLabelOffsetPx(getLabelOffset());
						labelOffset = intValue;
						isLabelOffsetSet = true;
						setLocation(x, y);
					} else {
						labelOffset = intValue;
						isLabelOffsetSet = true;
					}
					Return = "1";
				}
				Return = "";
				break;
			default :
				return super.setProp(key, value, length);
		} //~ switch
		return Return;
	}
	
	int getLabelOffset() {	
		// Own offset first, then the parent window's, else 0.
		if (isLabelOffsetSet) {
			return labelOffset;
		} else {
			if (parentWindow != null) {
				return parentWindow.getLabelOffset();
			} else {
				return 0;
			}
		}
	}
	public String setValue(String v) {
		setTitle(v);
		return null;
	}
	public void setLocation(int x, int y, boolean setOnComp) {
		// Callers pass unshifted coordinates; the label offset is added here.
		super.setLocation(x, y + calcLabelOffsetPx(getLabelOffset()), setOnComp);
	}
	public Rectangle getBounds() {
		// Reverses the shift that setLocation adds, giving the position callers set.
		Rectangle Return = getRealBounds();
		Return.y -= calcLabelOffsetPx(getLabelOffset());
		return Return;
	}
	public Rectangle getRealBounds() {
		Rectangle Return;
		// Before creation the stored position and size stand in for component bounds.
		if (guiComponent != null) {
			Return = guiComponent.getBounds();
		} else {
			Return = new Rectangle(x, y, width, height);
		}
		return Return;
	}
	
	private int calcLabelOffsetPx(int offs) {
		// The offset is a percentage of the cell height: with 20 px cells and an offset of 50, the
		// label moves 10 px. This assumes the parent is a RemoteDisplayWindow; with no parent the
		// shift is 0.
		if (parentWindow == null) {
			return 0;
		}
		return ((RemoteDisplayWindow)parentWindow).getCellHeight() * offs / 100;
	}
	public void destroy() {
		super.destroy();
	}
	public void handleResponse(int eventAction, int eventId) {}
	public void handleResponse(int eventAction, RemoteRecordAccept rra) {}
	protected float paramgetDefaultHeight(ParamElementSize ps, int origHeight) {
		if (vertical) {
			return paramgetDefaultDimension(ps,origHeight,false);
		}
		return super.paramgetDefaultHeight(ps, origHeight);
	}
	
	protected float paramgetDefaultWidth(ParamElementSize ps, int origWidth) {
		if (vertical) {
  			// A vertical label is as wide as one font height measured in parent cell widths, or
  			// 1.7 cells without a font.
  			if (font != null) {
  				return (font.getHeight() / getParentBGW().getCellWidth());
  			} else {
  				return 1.7f;
  			}
		}
		return paramgetDefaultDimension(ps,origWidth,true);
	}
	private float paramgetDefaultDimension(ParamElementSize ps, int origDimValue, boolean getWidth) {
		// Explicit sizes win: a positive width, or any non-zero width not given in cells; for
		// height, a positive line count.
		if (getWidth && (ps.sizes > 0.0f || !ps.sizesInCells && ps.sizes != 0)) {				
			return ps.sizes;
		} else if (!getWidth && ps.lines > 0.0f) {
			return ps.lines;
		} else if (ps.title != null) {
			String loctitle = ps.title;
			float r = 0f;
  			if (font == null) {
  				if (getWidth) {
  					r = loctitle.length();
  				} else { 
  					// Without a font the title length is scaled by the cell aspect ratio, e.g. 10
  					// characters with cells 8 wide and 16 high gives 6.
  					r = (loctitle.length() * getParentBGW().getCellWidth() / getParentBGW().getCellHeight()) + 1;
  				}
  			} else {
  				if (getWidth) {
  					r = font.computeScreenSizes(loctitle);
  				} else { 
  					r = (font.computeScreenWidth(loctitle) / font.getHeight() + 1);
  				}
  			}
  			return r;
		} else if (ps.ccOlen != -1) {
			// The longer of the field length and the picture length, ignoring a picture length of
			// -1.
			int len = Math.max(ps.ccOlen, ps.ccPIClen != -1 ? ps.ccPIClen : 0);						
			if (getWidth) {
				return len;
			} else {
				return len * getParentBGW().getCellWidth() /	getParentBGW().getCellHeight() + 1;
			}					
		} else {
			// Width and height both fall back to the base default width.
			return super.paramgetDefaultWidth(ps, origDimValue);
		}
	}
    public String getType() {
    	return "label";
    }
}
