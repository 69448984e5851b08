/*
 * Keeps a text value for a fixed-position field on a character-terminal window and paints it there
 * when asked. The value is held locally, and setVisible(true) passes it to the parent
 * RemoteDisplayWindow's main window with the field's column, line, length, colours, underline flag
 * and justification, then queues the returned area for repaint. setStyle turns style bit masks
 * into the numeric, underline, blink, all, no-echo and justification settings that setVisible and
 * subclasses read. The AWT component is a do-nothing placeholder, so size is counted in cells: one
 * row high and as wide as the width passed in.
 */
package com.veltera.gui.client.awt;

import com.veltera.gui.CobolFocusEvent;
import com.veltera.gui.ParamElementSize;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.client.VelteraLayout;
import com.veltera.gui.client.Justification;
import com.veltera.gui.client.PicobolWidget;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public class RemoteTerminalDisplay extends RemoteBaseGUIControl {

	public final String rcsid = "$Id: RemoteTerminalDisplay.java,v 1.19 2009/04/17 08:17:06 dev2 Exp $";

	static class MyComponent extends Component implements PicobolWidget {

		public MyComponent() {
		}

		@Override
		public void setActiveAccept(boolean b) {
		}

		@Override
		public void asyncProcessEvent(AWTEvent e) {
		}

		@Override
		public boolean getActiveAccept() {
			return false;
		}

		@Override
		public void setSelfAct(boolean b) {
		}

		@Override
		public boolean getSelfAct() {
			return false;
		}

		@Override
		public void paint(Graphics g) {
		}

		@Override
		public void setSize(int w, int h) {
		}

		@Override
		public void setLocation(int x, int y) {
		}

		@Override
		public void setBounds(int x, int y, int w, int h) {
		}

	}

	protected boolean isNumeric;
	protected boolean isUnderline;
	protected boolean isBlink;
	protected boolean isBold;
	protected boolean isAll;
	protected Justification just = Justification.Left;
	private String value;
	
	protected void intFocusGained() {
	}

	public RemoteTerminalDisplay(GuiFactoryImpl gf) {
		super(gf);
		temporary = true;
	}
	
	public void initialize() { 
		if (getComponent() == null)
			setComponent(new MyComponent());
		intInitialize();
	}
	
	public void displayProp() { 
	}
	
	public int getGUIControlHeight(float height) { 
	    // A terminal field always occupies exactly one text row, whatever height is requested.
	    return(1);
	}	
	
	public int getGUIControlWidth(float width) { 
	    return((int) width);
	}

	public float getDefaultWidth() {
	    return 0;
	}

	public float getDefaultHeight() {
	    return 0;
	}
	
	public String getTitle() { 
		return(getValue());
	}

	/**
	 * Trims the value and pads it on the left to mlen, e.g. "ab" with 5 gives "   ab"; a longer
	 * value is returned whole, not cut.
	 */
	private static String justRight(String v, int mlen) {
		StringBuffer Return = new StringBuffer();
		String value = "";
		if (v != null)	
			value = v.trim();
		for (int vlen = value.length(); vlen < mlen; vlen++) {
			Return.append(' ');
		}
		Return.append(value);
		return(Return.toString());
	}

	/**
	 * Pads on the left by half the width minus half the value length, e.g. "ab" with 6 gives 3 - 1
	 * = 2 spaces and "  ab"; nothing is added on the right.
	 */
	private String justCentered(String v, int mlen) {
		StringBuffer Return = new StringBuffer();
		String value = "";
		if (v != null)	
			value = v.trim();
		mlen /= 2;
		for (int vlen = value.length() / 2; vlen < mlen; vlen++) {
			Return.append(' ');
		}
		Return.append(value);
		return(Return.toString());
	}

	/**
	 * Repeats v until it reaches mlen and then cuts it to exactly mlen, e.g. "ab" with 5 gives
	 * "ababa".
	 */
	private static String fillAll(String v, int mlen) {
		StringBuffer Return = new StringBuffer();
		do {
			Return.append(v);
		} while (Return.length() < mlen);
		Return.setLength(mlen);
		return(Return.toString());
	}

	public String getValue() {
		return(value);
	}
	
	public void setTitle(String t) {
		setValue(t);
	}
	
    public boolean isSelfAct() {
        return(false);
    }

    public void setBorder(boolean t) {
    }

    public void setImage(int viewWidth, int viewHeight, int imageId, int strip) {
    }

    public void setElementAt(int[] idxs) {
    }
    
	public String setValue(String v) {
		value = v;
		return(null);
	}
	
	public void setRowsCols(float rows, float cols) {
	}
	
	public void setRows(float rows) {
	}
	
	public void setCols(float cols) {
	}
	
	public boolean isInputField() {
		return(false);
	}
	
	public void handleResponse(int eventAction, int eventId) {
	}
	
	public void handleResponse(int eventAction, RemoteRecordAccept rra) {
	}
	
	public boolean isVisible() {
		return(true);
	}
	
	public void setVisible(boolean b) {
		if (b) {
			RemoteDisplayWindow rdw = (RemoteDisplayWindow)parentWindow;
			String val;
			// With no-echo set, an empty string is painted, so the stored value never appears on
			// screen.
			if (getNoecho()) {
				val = "";
			} else {
				val = getValue();
			}
			// 0x1000000 is the underline attribute, 0 means no attribute
			int attr = isUnderline ? 0x1000000 : 0;
			// Underline is the only attribute passed here; bold and blink are stored but not sent
			// to the display call.
			Rectangle repArea = rdw.mainWindow.display(getColumn(), getLine(), val, getLength(), getColorForeground(), attr, getColorBackground(), just);
			rdw.setDoRepaint(repArea);
		}
	}
	
	/**
	 * Each flag takes the given set value, except the justification bits, which are applied even
	 * when set is false.
	 */
	public void setStyle(int s, boolean set) {
		if ((s & 0x100) == 0x100) {
			setIsNumeric(set); 
		}
		if ((s & 0x1000) == 0x1000) {
			setUnderline(set);
		}
		if ((s & 0x8) == 0x8) {
			setBlink(set);
		}
		if ((s & 0x80000) == 0x80000) {
			setAll(set);
		}
		if ((s & 0x80) == 0x80) {
			setNoecho(set);
		}
		// When several justification bits are present the last call wins: 0x410 gives Right, then
		// Center, so Center is kept.
		if ((s & 0x400) == 0x400) {
			setJust(0x400);
		}
		if ((s & 0x20) == 0x20) {
			setJust(0x20);
		}
		if ((s & 0x10) == 0x10) {
			setJust(0x10);
		}
	}
	
	public void setIsNumeric(boolean b) {
		isNumeric = b;
	}

	public void setNoecho(boolean b) {
		super.setNoecho(b);
	}

	public void setUnderline(boolean b) {
		isUnderline = b;
	}
	
	public void setBold(boolean b) {
		isBold = b;
	}

	public void setBlink(boolean b) {
		isBlink = b;
	}
	
	public void setAll(boolean b) {
		isAll = b;
	}
	
	/**
	 * Only 0x10 and 0x400 are recognised; 0x20 and any other value fall back to Left.
	 */
	public void setJust(int j) {
		switch (j) {
		case 0x10:
			just = Justification.Center;
			break;
		case 0x400:
			just = Justification.Right;
			break;
		default:
			just = Justification.Left;
			break;
		}
	}

    public void focusGained(CobolFocusEvent cfe) {
		super.focusGained(cfe);
	}
	
	public void focusLost(CobolFocusEvent cfe) {
		super.focusLost(cfe);
	}

	public Rectangle getBounds() {
		return(new Rectangle(x, y, width, height));
	}
	
	protected float paramgetDefaultHeight(ParamElementSize ps, int origHeight) {
		return(super.paramgetDefaultHeight(ps, origHeight));
	}
	
	protected float paramgetDefaultWidth(ParamElementSize ps, int origWidth) {
		// Explicit sizes win, as do sizes not given in cells (even when zero); otherwise the width
		// comes from the title length, then the PIC length, then the output length.
		if ((ps.sizes > 0) || ! ps.sizesInCells) {
			return(ps.sizes); 
		}
		if (ps.title != null) {
			return(ps.title.length());
		} else
		if (ps.ccPIClen != -1) {
			return(ps.ccPIClen);
		} else
		if (ps.ccOlen != -1) {
			return(ps.ccOlen);
		} else {
			return(super.paramgetDefaultWidth(ps, origWidth));
		}
	}
	
	public Dimension loadDimension0() {
		return(null);
	}
	
    /**
     * Resets every display setting to its default after the base class clears its own state.
     */
    protected void clear() {
    	super.clear();
        isNumeric = false;
        isUnderline = false;
        isBlink = false;
        isBold = false;
        isAll = false;
        just = Justification.Left;
        value = null;
    }
	
	protected int getLayoutData(VelteraLayout l) {
		return(0);
	}
	
	public String getType() {
		return("terminaldisplay");
	}
	
}
