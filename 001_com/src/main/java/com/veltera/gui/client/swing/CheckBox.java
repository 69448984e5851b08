package com.veltera.gui.client.swing;

import com.veltera.gui.ScreenUtility;

import java.awt.Image;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * Check box that can draw its icons from one image strip and can use a flat look with bevel
 * borders in place of the usual indicator.
 */
public class CheckBox extends JCheckBox {
    private boolean flat;

    private String title;

    private Image image;

    private MouseListener flatMouseListener;

    private Border defaultBorder;

    /**
     * Strip cell indexes for each state; 0 means that state has no icon.
     */
    private int bitmapNumber;

    private int bitmapDisabled;

    private int bitmapPressed;

    private int bitmapRollover;

    private int bitmapSelected;

    private int bitmapRolloverSelected;

    /**
     * Width and height of one strip cell, passed to the cropping helper.
     */
    private int bitmapWidth;

    private int bitmapHeight;

    private boolean multiline;

    /**
     * 0 means unset; 1 to 4 put the text left of, right of, above and below the icon.
     */
    private int titlePosition;

    private String ttText;

    private boolean hasBitmap;

    private boolean vTop;

    private boolean leftText;

    private char mnemonic;

    public CheckBox() {
        // Keeps the bevel border in step with the selection whenever the state changes.
        addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // drawBorder itself decides whether bevels apply.
                drawBorder(isSelected());
            }
        });
    }

    public void setHasBitmap(boolean bitmap) {
        this.hasBitmap = bitmap;
    }

    public void setVTop(boolean vtop) {
        this.vTop = vtop;
        // Positions 3 and 4 put the text above or below the icon, so vertical and horizontal
        // settings are left alone for them.
        if (titlePosition != 3 && titlePosition != 4) {
            if (vTop) {
                setVerticalTextPosition(SwingConstants.TOP);
                setVerticalAlignment(SwingConstants.TOP);
            } else {
                setVerticalTextPosition(SwingConstants.CENTER);
                setVerticalAlignment(SwingConstants.CENTER);
            }
        }
    }

    public void setLeftText(boolean left) {
        this.leftText = left;
        if (left) {
            if (titlePosition != 3 && titlePosition != 4) {
                // Position 1 puts the text left of the icon, and position 2 puts it right.
                setTitlePosition(1);
                setHorizontalAlignment(SwingConstants.RIGHT);
            }
        } else {
            if (titlePosition != 3 && titlePosition != 4) {
                setTitlePosition(2);
                setHorizontalAlignment(SwingConstants.LEFT);
            }
        }
    }

    public void setMultiline(boolean m) {
        this.multiline = m;
        // Rebuilds the text from the stored untrimmed title.
        setTitle(this.title);
    }

    public void setBitmapNumber(int number) {
        this.bitmapNumber = number;
        // Without an image only the index is kept, and setImage builds the icon later.
        if (image != null) {
            setIcon(getIcon(this.bitmapNumber));
        }
    }

    public void setBitmapDisabled(int number) {
        this.bitmapDisabled = number;
        if (image != null) {
            setDisabledIcon(getIcon(this.bitmapDisabled));
        }
    }

    public void setBitmapRollover(int number) {
        this.bitmapRollover = number;
        if (image != null) {
            setRolloverIcon(getIcon(this.bitmapRollover));
        }
    }

    public void setBitmapSelected(int number) {
        this.bitmapSelected = number;
        if (image != null) {
            setSelectedIcon(getIcon(this.bitmapSelected));
        }
    }

    public void setBitmapRolloverSelected(int number) {
        bitmapRolloverSelected = number;
        if (image != null) {
            setRolloverSelectedIcon(getIcon(bitmapRolloverSelected));
        }
    }

    public void setBitmapPressed(int number) {
        this.bitmapPressed = number;
        if (image != null) {
            setPressedIcon(getIcon(this.bitmapPressed));
        }
    }

    public void setBitmapWidth(int width) {
        this.bitmapWidth = width;
    }

    /**
     * Strip indexes start at 1; zero or a negative index means no icon for that state.
     */
    private Icon getIcon(int strip) {
        if (strip > 0) {
            Image imageStrip = ScreenUtility.getImage(bitmapWidth, bitmapHeight,
                    this.image, strip);
            if (imageStrip != null) {
                return new ImageIcon(imageStrip);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Takes the height from the caller on every call but the width only when none was set. An
     * unset main index becomes 1, so the first strip cell is shown.
     */
    public void setImage(Image image, int width, int height) {
        // A null image clears hasBitmap, so the bevel borders and the tooltip-only title no longer
        // apply.
        this.hasBitmap = (image != null);
        this.image = image;
        this.bitmapHeight = height;
        if (bitmapWidth == 0) {
            bitmapWidth = width;
        }
        if (bitmapNumber == 0) {
            bitmapNumber = 1;
        }
        // Every state icon is rebuilt from the new image; states with index 0 get null.
        setIcon(getIcon(bitmapNumber));
        setDisabledIcon(getIcon(bitmapDisabled));
        setRolloverIcon(getIcon(bitmapRollover));
        setPressedIcon(getIcon(bitmapPressed));
        setSelectedIcon(getIcon(bitmapSelected));
        setRolloverSelectedIcon(getIcon(bitmapRolloverSelected));
        if (hasBitmap) {
            // When a selected bitmap exists and the button is flat, that bitmap shows the state,
            // so no border is painted.
            if ((bitmapSelected > 0) && flat) {
                setBorderPainted(false);
            } else {
                setBorderPainted(true);
            }
        }
    }

    /**
     * Bevel borders only stand in for a selected look when there is a bitmap without its own
     * selected cell. Lowered means selected; raised, or none when flat, means not selected.
     */
    public void drawBorder(boolean selected) {
        if (hasBitmap && bitmapSelected == 0) {
            if (selected) {
                setBorder(BorderFactory.createLoweredBevelBorder());
            } else {
                if (flat) {
                    setBorder(null);
                } else {
                    setBorder(BorderFactory.createRaisedBevelBorder());
                }
            }
        }
    }

    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // When shown again, the border is brought back in line with the selection.
        if (visible) {
            drawBorder(this.isSelected());
        }
    }

    public void setFlat(boolean f) {
        this.flat = f;
        // Saves the current border so turning flat off can restore it.
        if (flat) {
            defaultBorder = getBorder();
            setBorder(null);
            setContentAreaFilled(false);
            // Centers the icon only for a bitmap with no title and no title position.
            if ((hasBitmap) && (titlePosition == 0) && (title == null)) {
                setHorizontalAlignment(SwingConstants.CENTER);
            }
            // Rollover feedback for flat bitmap buttons: a raised bevel while the pointer is over
            // an unselected button, cleared on exit or release. It is added once and removed when
            // flat is turned off.
            if (hasBitmap && (flatMouseListener == null)
                    && (bitmapSelected == 0)) {
                // Added only if hasBitmap was already set when setFlat ran; setting a bitmap
                // afterwards adds no listener.
                flatMouseListener = new MouseAdapter() {
                    public void mouseEntered(MouseEvent e) {
                        if (isEnabled()) {
                            if (!isSelected()) {
                                setBorder(BorderFactory
                                        .createRaisedBevelBorder());
                            }
                        }
                    }

                    public void mouseExited(MouseEvent e) {
                        if (isEnabled()) {
                            if (!isSelected()) {
                                setBorder(null);
                            }
                        }
                    }

                    // A press leaves the border alone; the release clears it.
                    public void mousePressed(MouseEvent e) {
                    }

                    public void mouseReleased(MouseEvent e) {
                        if (isEnabled()) {
                            if (!isSelected()) {
                                setBorder(null);
                            }
                        }
                    }
                };
                addMouseListener(flatMouseListener);
            }
            // The selected cell shows the state, so no border is painted.
            if (bitmapSelected > 0) {
                setBorderPainted(false);
            }
        } else {
            // With no saved border, the current border stays, including one set while flat.
            if (defaultBorder != null) {
                setBorder(defaultBorder);
            }
            setContentAreaFilled(true);
            if (flatMouseListener != null) {
                // Cleared so a later setFlat(true) can add a new one.
                removeMouseListener(flatMouseListener);
                flatMouseListener = null;
            }
        }
    }

    public void setTitle(String t) {
        this.title = t;
        // The untrimmed title is kept, so later calls from setMultiline or setTitlePosition trim
        // it again.
        t = ScreenUtility.rightTrim(title);
        // A null title changes nothing shown and keeps the last mnemonic.
        if (t != null) {
            StringBuffer sb = new StringBuffer(t);
            int idx = ScreenUtility.getMnemonicIdx(sb);
            // A title without a mnemonic marker keeps the mnemonic of an earlier title.
            if (idx >= 0) {
                mnemonic = sb.charAt(idx);
            }
            // With a bitmap and no title position set, the title goes to the tooltip and the
            // button shows no text.
            if (hasBitmap && titlePosition <= 0) {
                setText(null);
                super.setToolTipText(RemoteBaseGUIControl.buildTitle(sb
                        .toString(), idx, false));
            } else {
                if (multiline) {
                    // Multi-line text gets no displayed mnemonic index.
                    setText(RemoteBaseGUIControl.buildTitle(sb.toString(), idx,
                            true));
                } else {
                    setText(sb.toString());
                    // A mnemonic index is applied only to single-line text, and only when it falls
                    // inside the text.
                    if (idx >= 0 && idx < sb.length()) {
                        setDisplayedMnemonicIndex(idx);
                    }
                }
            }
        }
    }

    public void setTitlePosition(int pos) {
        int oldPos = titlePosition;
        titlePosition = pos;
        // Any other value, including 0, leaves positions and alignment as they were.
        switch (titlePosition) {
        case 1: {
            setHorizontalTextPosition(SwingConstants.LEFT);
            setVerticalTextPosition(SwingConstants.CENTER);
            break;
        }
        case 2: {
            setHorizontalTextPosition(SwingConstants.RIGHT);
            setVerticalTextPosition(SwingConstants.CENTER);
            break;
        }
        case 3: {
            setHorizontalTextPosition(SwingConstants.CENTER);
            setVerticalTextPosition(SwingConstants.TOP);
            setHorizontalAlignment(SwingConstants.CENTER);
            break;
        }
        case 4: {
            setHorizontalTextPosition(SwingConstants.CENTER);
            setVerticalTextPosition(SwingConstants.BOTTOM);
            setHorizontalAlignment(SwingConstants.CENTER);
            break;
        }
        }
        // title vs. tooltip display depends on whether a position is set
        if ((oldPos == 0) ^ (pos == 0)) {
            // True only when exactly one of the old and new positions is zero; for example, 0 to 2
            // or 3 to 0, but not 1 to 2.
            setTitle(title);
        }
    }

    public char getMnemonicChar() {
        // The zero char until a title with a mnemonic has been set.
        return mnemonic;
    }
}
