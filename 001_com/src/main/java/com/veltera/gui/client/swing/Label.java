/*
 * Displays a title either as ordinary text or, in vertical mode, as a rotated TextIcon, and
 * rebuilds that display whenever the title, alignment, border or mnemonic setting changes.
 * setTitle and setAlignment call each other: a vertical label sends titles through setAlignment to
 * build the icon, while a horizontal one sends alignment through setTitle to reset the text, and
 * neither branch calls back into the other. Mnemonic markers are taken out of the title by
 * checkTitle, and disabling the label swaps in a gray foreground that enabling restores.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.ScreenUtility;

import java.awt.Color;
import java.awt.font.TextAttribute;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;

/**
 * Client side remote label.
 *
 */
public class Label extends JLabel { 
    public static final int DEFAULT_H_ALIGNMENT = SwingConstants.LEFT;
    public static final int DEFAULT_V_ALIGNMENT = SwingConstants.TOP;
	public static final String rcsid = "$Id: Label.java,v 1.7 2008/10/15 08:52:51 user2 Exp $";

	private int hAlignment = DEFAULT_H_ALIGNMENT;
	private int vAlignment = DEFAULT_V_ALIGNMENT;
	private boolean multiline;
	private boolean vertical;
	private boolean noKeyLetter = false;
	private boolean transparent = false;
	private boolean border = false;
	private String title = "";
	private int labelOffset = 0;
	private int mnemonicIndex = -1;
	
	private Color savefg;
	
	public void setBorder(boolean t) {
		border = t;
		// A black line border when enabled, none otherwise; the alignment pass afterwards rebuilds
		// the title text or icon.
		Border defBorder = (border) ? BorderFactory.createLineBorder(Color.black) : null;
		super.setBorder(defBorder);
		setAlignment(hAlignment, vAlignment);
	}
		
	private void reloadTitle(String t) {
		// Passes the center or right flag to buildTitle according to the horizontal alignment;
		// LEFT and any other value pass neither. The mnemonic index becomes -1 when key letters
		// are off.
		if (hAlignment == SwingConstants.CENTER)
			setText(RemoteBaseGUIControl.buildTitle(t,(noKeyLetter) ? -1 : mnemonicIndex,
					true, false, isUnderlined()));
		else if (hAlignment == SwingConstants.RIGHT)
			setText(RemoteBaseGUIControl.buildTitle(t,(noKeyLetter) ? -1 : mnemonicIndex,
					false, true, isUnderlined()));
		else
			setText(RemoteBaseGUIControl.buildTitle(t,(noKeyLetter) ? -1 : mnemonicIndex,
					false, false, isUnderlined()));

	}
	boolean isUnderlined() {
		return getFont().getAttributes().get(TextAttribute.UNDERLINE) == TextAttribute.UNDERLINE_ON;
	}
	
	public void setTitle(String t) {
		this.title = t;
		// A null or empty title clears both the text and the icon and skips mnemonic parsing, so
		// mnemonicIndex keeps its previous value.
		if (title == null || title.length() == 0) {
			this.setText("");
			this.setIcon(null);
			return;
		}
		t = checkTitle(t);
		
		if (vertical)
			setAlignment(hAlignment, vAlignment);
		else {
			if (multiline)
				reloadTitle(t);
			else
				setText(t);
			if (vAlignment != this.getVerticalAlignment())
				this.setVerticalAlignment(vAlignment);
		}
	}
	
	private String checkTitle(String t) {
		if (!noKeyLetter && t != null) {
			StringBuffer sb = new StringBuffer(t);
			// getMnemonicIdx may rewrite the buffer, so the returned title is the buffer's text,
			// not the argument.
			mnemonicIndex = ScreenUtility.getMnemonicIdx(sb);
			t = sb.toString();
		}
		return t;
	}
			
	public void setAlignment(int hAlign, int vAlign) {	
		this.hAlignment = hAlign;
		this.vAlignment = vAlign;
		
		if (vertical) {
			this.setText(null);
			// Rotate hint 4 for right alignment, 2 for every other value.
			int rotateHint = (hAlignment == SwingConstants.RIGHT)? 4 : 2;
			this.setIcon(new TextIcon(this, checkTitle(title),
									  rotateHint));
			if (vAlignment != this.getVerticalAlignment())
				this.setVerticalAlignment(vAlignment);
			this.setHorizontalAlignment(SwingConstants.CENTER);
		} else { // horizontal
			this.setIcon(null);
			setTitle(title);
			if (hAlignment != this.getHorizontalAlignment())
			    this.setHorizontalAlignment(hAlignment);
		}
		repaint();
	}
	
	public void setNoKeyLetter(boolean n) {
		this.noKeyLetter = n;
		setTitle(title);
	}
		
	public void setTransparent(boolean t) {
		this.transparent = t;

		setOpaque(!transparent);
		repaint();	
	}
		
	public void setCentered(boolean set) {
		if (set) {
			if(vertical)
				this.setAlignment(hAlignment,SwingConstants.CENTER);  
			else
				this.setAlignment(SwingConstants.CENTER,vAlignment);
		} else {
			if (vertical)
				this.setAlignment(hAlignment,SwingConstants.TOP); // default
			else
				this.setAlignment(SwingConstants.LEFT,vAlignment);
		}
	}
	
	public void setLeft(boolean set) {
		if (set) {
			this.setAlignment(SwingConstants.LEFT,vAlignment);
		} else {
			this.setAlignment(SwingConstants.LEFT,vAlignment); // default
		}
	}
	
	public void setRight(boolean set) {
		if (set) {
			this.setAlignment(SwingConstants.RIGHT,vAlignment);
		} else {
			this.setAlignment(SwingConstants.LEFT,vAlignment);
		}
	}
		
	public void setTop(boolean set) {
		// The vertical flag must change before setAlignment, which picks the icon or the text path
		// from it.
		setVertical(set);
		if (set) {
			this.setAlignment(hAlignment,SwingConstants.TOP);
		} else {
			this.setAlignment(hAlignment,SwingConstants.TOP);
		}
	}
	
	public void setBottom(boolean set) {
		setVertical(set);
		if (set) {
			this.setAlignment(hAlignment,SwingConstants.BOTTOM);
		} else {
			this.setAlignment(hAlignment,SwingConstants.TOP);
		}
	}
	
	public void setVertical(boolean v) {
		vertical = v;
	}

    public void setMultiline(boolean m) {
        multiline = m;
    }
    
    private void buildForeground(boolean e) {
    	// Skipped while the text is null, as in vertical mode, so the foreground is left unchanged
    	// there.
    	if (this.getText() != null) {
        	if (!e) {
        		// Only the first disable saves the color, so repeated disables never overwrite the
        		// original with the gray.
        		if (savefg == null)
        			savefg = getForeground();
            	Color disableC = UIManager.getColor("Label.disabledForeground");
            	if ( disableC == null) {
            		// Falls back to RGB 153,153,153 when the look and feel defines no disabled
            		// label color.
            		disableC = new ColorUIResource(153,153,153);
            	}
        		setForeground(disableC);
        	} else {
        		if (savefg != null)  {
            		setForeground(savefg);
            		savefg = null;        			
        		}
        	}
    	}
    }
    
    public void setEnabled(boolean e) {
    	super.setEnabled(e);
    	buildForeground(e);
    }
}
