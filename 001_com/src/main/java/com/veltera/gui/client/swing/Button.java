/*
 * Button that can take its icons from cells of one image strip, use a flat border that bevels
 * under the mouse, and derive its text, tooltip and mnemonic from a title. Strip cell numbers are
 * stored even before an image exists and are applied once setImage supplies it. setTitle is re-run
 * when multiline or title position changes, because those decide whether the title becomes text or
 * only a tooltip.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.ScreenUtility;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;

public class Button extends JButton {
    
	private boolean flat;
    private String title; /* Title passed up from setTitle */
    private Image  image;
    private MouseListener flatMouseListener; 
    private Border defaultBorder;
    /**
     * Strip cell numbers for each button state; 0 or less means no icon for that state.
     */
    private int bitmapNumber;
    private int bitmapDisabled;
    private int bitmapPressed;
    private int bitmapRollover;
    private int bitmapWidth;
    private int bitmapHeight;
    private boolean multiline;
    private int titlePosition;
    private boolean hasBitmap;
	private char mnemonic;
	private Color savefg = null;
	
    public static final String rcsid = "$Id: Button.java,v 1.6 2008/09/24 08:32:06 asmith Exp $";
	
    public void setHasBitmap(boolean b) {
    	hasBitmap = b;
    }

	public void setMultiline(boolean m)
	{
		multiline = m;
		// repeat the process to obtain the right text
		setTitle(title);
	}
	
	public void setBitmapNumber(int n) {
	    bitmapNumber = n;
	    if(image != null)
	        setIcon(getIcon(bitmapNumber));
	}

	public void setBitmapDisabled(int n) {
	    bitmapDisabled = n;
	    if(image != null)
	        setDisabledIcon(getIcon(bitmapDisabled));
	}

	public void setBitmapRollover(int n) {
	    bitmapRollover = n;
	    if(image != null)
	        setRolloverIcon(getIcon(bitmapRollover));
	}

	public void setBitmapPressed(int n) {
	    bitmapPressed = n;
	    if(image != null)
	        setPressedIcon(getIcon(bitmapPressed));
	}

	public void setBitmapWidth(int w) {
	    bitmapWidth = w;
	}

	/**
	 * Cuts cell strip out of image using the stored cell size; returns null for a non-positive
	 * cell or when the cut yields nothing.
	 */
	private Icon getIcon(int strip) {
		if (strip > 0) {
			Image imageStrip = ScreenUtility.getImage(bitmapWidth,bitmapHeight,image,strip);
			if(imageStrip != null)
				return new ImageIcon(imageStrip);
			else
				return null;
		}
		else
			return null;
	}

	/**
	 * The given width is used only if no cell width was set earlier, and the normal cell defaults
	 * to 1. With a bitmap, the border is hidden only on a flat button that has a pressed cell.
	 */
	public void setImage(Image image, int width, int height)  {
	    hasBitmap = image != null;
	    this.image = image;
	    bitmapHeight = height;
	    if(bitmapWidth == 0)
	        bitmapWidth = width;
    
	    if(bitmapNumber == 0)
	        bitmapNumber = 1;
	    setIcon(getIcon(bitmapNumber));
	    setDisabledIcon(getIcon(bitmapDisabled));
	    setRolloverIcon(getIcon(bitmapRollover));
	    setPressedIcon(getIcon(bitmapPressed));
        if(hasBitmap)
            if(bitmapPressed > 0 && flat)
                setBorderPainted(false);
            else
                setBorderPainted(true);
	}

	public void setFlat(boolean f) {
	    flat = f;
	    // Remembers the current border so that turning flat off can restore it.
	    if(flat) {
	        defaultBorder = getBorder();
	        setBorder(null);
	        setContentAreaFilled(false);
	        // The mouse listener is added only once, and only when a bitmap is already present, so
	        // setImage must come first for the bevel effect.
	        if(hasBitmap && flatMouseListener == null) {
	            flatMouseListener = new MouseAdapter() {
	                public void mouseEntered(MouseEvent e) {
	                    if(Button.this.isEnabled())
	                        Button.this.setBorder(BorderFactory.createRaisedBevelBorder());
	                }
	                public void mouseExited(MouseEvent e) {
	                    if(Button.this.isEnabled())
	                        Button.this.setBorder(null);
	                }
	                public void mousePressed(MouseEvent e) {
	                    if(Button.this.isEnabled())
	                        Button.this.setBorder(BorderFactory.createLoweredBevelBorder());
	                }
	                public void mouseReleased(MouseEvent e) {
	                    // Returns to the raised bevel only if the release happens inside the
	                    // button.
	                    if(Button.this.isEnabled() && Button.this.contains(e.getPoint()))
	                        Button.this.setBorder(BorderFactory.createRaisedBevelBorder());
	                }
	            };
	            addMouseListener(flatMouseListener);
	        }
	       	if (bitmapPressed > 0)
	       		setBorderPainted(false);
	    } else {
	        if(defaultBorder != null)
	            setBorder(defaultBorder);
	        setContentAreaFilled(true);
	        if(flatMouseListener != null) {
	            removeMouseListener(flatMouseListener);
	            flatMouseListener = null;
	        }
	    }
	}
    
	public void setTitle(String t) {
	    title = t;
	    // title keeps the untrimmed value so later re-runs start from the original.
	    t = ScreenUtility.rightTrim(title);
	    if(t != null) {
	    	StringBuffer sb = new StringBuffer(t);
	    	// The index is found in a StringBuffer, and the text set below is built from that
	    	// buffer's content after the call.
	    	int idx = ScreenUtility.getMnemonicIdx(sb);
			if (idx >= 0)
				mnemonic = sb.charAt(idx);
			// With a bitmap and no title position, the text is dropped and the title becomes the
			// tooltip.
			if (hasBitmap && titlePosition <= 0) {
				setText(null);
				setToolTipText(RemoteBaseGUIControl.buildTitle(sb.toString(), idx, false));
			} else {
				if (multiline) {
					setText(RemoteBaseGUIControl.buildTitle(sb.toString(), idx, true));
				} else {
					setText(sb.toString());
					// ATTENTION Java mnemonic starts from 0
					if (idx >= 0 && idx < sb.length()) {
						setDisplayedMnemonicIndex(idx);
					}
				}
				buildForeground();
			}
	    }
	}

	public char getMnemonicChar() {
		return mnemonic;
	}

	public void setTitlePosition(int pos) {
		int oldPos = titlePosition;
		titlePosition = pos;
		// Positions 1 and 2 put the text left or right of the icon, and 3 and 4 put it above or
		// below; other values keep the previous placement.
		switch(titlePosition) {
		case 1:
			setHorizontalTextPosition(SwingConstants.LEFT);
			setVerticalTextPosition(SwingConstants.CENTER);
			break;
		case 2:
			setHorizontalTextPosition(SwingConstants.RIGHT);
			setVerticalTextPosition(SwingConstants.CENTER);
			break;
		case 3:
			setHorizontalTextPosition(SwingConstants.CENTER);
			setVerticalTextPosition(SwingConstants.TOP);
			break;
		case 4:
			setHorizontalTextPosition(SwingConstants.CENTER);
			setVerticalTextPosition(SwingConstants.BOTTOM);
			break;
		}
		// Re-runs setTitle only when moving between 0 and non-zero, since that decides text versus
		// tooltip: 0 to 3 re-runs it, 2 to 3 does not.
		if ((oldPos == 0) ^ (pos == 0))
			setTitle(title);
	}

	private void buildForeground() {
		if (this.getText() != null) {
			if(!isEnabled()) {
				// Saved only once, so repeated disabling doesn't overwrite the original colour
				// with the disabled one.
				if (savefg == null) {
					savefg = getForeground();
				}
				// Looks up the disabled colour under two look-and-feel keys and falls back to
				// mid-grey 153,153,153.
				Color disableC = UIManager.getColor("Button.disabledText");
				if (disableC == null) {
					disableC = UIManager.getColor("Button.disabledForeground");
				}
				if (disableC == null) { 
					disableC = new ColorUIResource(153, 153, 153);
				}
				setForeground(disableC);
			} else if (savefg != null) {
				setForeground(savefg);
				savefg = null;
			}
		}
	}

    public void setEnabled(boolean b) {
        // Disabling a flat button drops its border so no bevel is left showing; the foreground is
        // updated after super.setEnabled so isEnabled already reflects the new state.
        if(!b && flat)
            setBorder(null);
        super.setEnabled(b);
		buildForeground();        
    }
}
