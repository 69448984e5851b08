package com.veltera.gui.client.swing;

import com.veltera.gui.CobolFocusEvent;
import com.veltera.gui.ParamElementSize;
import com.veltera.gui.PicobolTextEvent;
import com.veltera.gui.PicobolTextListener;
import com.veltera.gui.client.TerminalAccept;

import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class RemoteTerminalAccept extends RemoteTerminalDisplay {
	public final String rcsid = "$Id: RemoteTerminalAccept.java,v 1.30 2009/03/10 09:31:19 jdoe Exp $";

	/** Auto termination style */
	protected boolean autoTermination;
	
	/** Allow the screen to be updated with new data */
	protected boolean update;

	/** Draw Prompt Character */
	protected boolean prompt;

	/** Prompt character */
	protected char promptChar;

	/** Upper */
	protected boolean upper;

	/** Lower */
	protected boolean lower;

	/** Full */
	protected boolean full;
  
	/** Required */
	protected boolean required;
	
	/** Zero Fill */
	protected boolean zeroFill;

	/** Cursor position */
	protected int cursor;

	/** Returns new instance of RemoteTerminalAccept object */
	public RemoteTerminalAccept(GuiFactoryImpl gf) {
		super(gf);
	}//end RemoteTerminalAccept

	/**
	 * Sets this GUI component value.
	 * 
	 * @param v The value.
	 */
	public String setValue(String v) {
		if (guiComponent == null) {
			super.setValue(v);
		} else {
			((TerminalAccept) guiComponent).setValue(v);
		}
		return null;
	}//end setValue

	/** Refresh (set) the field value without reset the attributes */
	public String refreshValue(String v) {
		if (guiComponent == null) {
			super.setValue(v);
		} else {
			TerminalAccept ta = (TerminalAccept)guiComponent;
			// Saving and restoring background and attributes around setValue keeps the field's
			// colours and styles, unlike setValue, which passes the new value straight to the
			// widget.
			ta.saveBGandAttr();
			ta.setValue(v);
			ta.restoreBGandAttr();
		}
		return null;
	}//end refreshValue

	/** Returns this GUI component value.
		@return El valor */
	public String getValue() {
		if (guiComponent == null) {
			return super.getValue();
		}
		// Reading the live widget also copies its text into the inherited value, so a later
		// getValue on the display side and getTitle see the last typed text.
		super.setValue(((TerminalAccept) guiComponent).getValue());
		return super.getValue();
	}//end getValue

	/** Called when a key pressed */
    public void keyPressed(KeyEvent e) {
        if (parentWindow != null) {
            RemoteDisplayWindow rdw = (RemoteDisplayWindow) parentWindow;
            // Any key press stops the parent window's timer before the key is handled further.
            rdw.stopTimer();
        }
        super.keyPressed(e);
    }//end keyPressed

    /** Initialize the GUI component */
	public void initialize() {
		TerminalAccept ta = new TerminalAccept(gf);
		setComponent(ta);
		// intInitialize runs after setComponent and before the widget is set up from position,
		// value and length, so those getters already see the initialized control.
		intInitialize();

		RemoteDisplayWindow rdw = (RemoteDisplayWindow) parentWindow;
		ta.initialize(rdw.mainWindow.getCharTerminal(), getColumn(), getLine(),
                      super.getValue(), getLength());
		guiComponent.addKeyListener(this);

		if (isNumeric) ta.setNumeric(true);
		if (getNoecho()) ta.setNoEcho(true);
		if (isUnderline) ta.setUnderline(true);
		if (isBold) ta.setBold(true);
		if (isBlink) ta.setBlink(true);
		if (autoTermination) ta.setAuto(true);
		if (update) ta.setUpdate(true);
		// A prompt character of '\0' means none was set, so the widget keeps its own default.
		if (promptChar != '\0') ta.setPromptChar(promptChar);
		if (prompt) ta.setPrompt(true);
		if (upper) ta.setUpper(true);
		if (lower) ta.setLower(true);
		if (full) ta.setFull(true);
		if (required) ta.setRequired(true);
		if (zeroFill) ta.setZeroFill(true);
		// A cursor of 0 or less leaves the widget's own starting cursor position.
		if (cursor > 0) ta.setCursorPos(cursor);
		ta.setJustification(just);
		ta.addTextListener(new PicobolTextListener() {
			public void textChanged(PicobolTextEvent e) {
			}
			public void valueIncrementing(PicobolTextEvent e) {
			}
			public void valueDecrementing(PicobolTextEvent e) {
			}
			public void inputTerminated(PicobolTextEvent e) {
				// Auto termination, such as the field filling up, reports the keyboard's
				// auto-terminated key, while a key that ends input is mapped from the actual
				// KeyEvent.
				intKeyPressed(gf.getRemoteVirtualKeyboard()
						.getAutoTerminated(), true, null);
			}
			public void inputTerminated(KeyEvent e) {
				intKeyPressed(gf.getRemoteVirtualKeyboard().mapKey(e), false,
						null);
			}
		});
		guiComponent.setVisible(true);
		// The first draw is unfocused, and the saved background and attributes are put back
		// afterwards so that drawing does not leave them changed.
		ta.saveBGandAttr();
		ta.display(false);
		ta.restoreBGandAttr();
	}//end initialize

	public boolean isInputField() {
		return true;
	}//end isInputField

	/** Called when the focus goes in */
	public void focusGained(CobolFocusEvent cfe) {
	    TerminalAccept ta = (TerminalAccept)guiComponent;
		if (ta!=null) {
			// Without the update style the field starts empty
			if (!update) ta.clear();
			ta.focusGained(cfe);
		}
		super.focusGained(cfe);
	}//end focusGained

	/** Called when the focus goes out */
	public void focusLost(CobolFocusEvent cfe) {
	    TerminalAccept ta = (TerminalAccept)guiComponent;
		if (ta!=null) {
			ta.focusLost(cfe);
		}
		super.focusLost(cfe);
	}//end focusLost

	/** Checks the input before the focus moves to the opposite control */
	protected boolean requestFocusLostComponent(RemoteBaseGUIControl opposite) {
		// The cursor value is saved before any check, so it is recorded even when the move is
		// refused.
		saveCursorValue();
		TerminalAccept ta = (TerminalAccept) guiComponent;
		String errorMessage;
		// A self-acting target, such as a button that acts on its own, skips validation, so the
		// field may be left with invalid input.
		if (opposite != null && opposite.isSelfAct()) return true;
		if (ta == null || (errorMessage = ta.check()) == null)
			return true;
		else {
			// A failed check shows the widget's message and returns false, which keeps the focus
			// in this field.
			JOptionPane.showMessageDialog(null, errorMessage, "!!!",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}//end if
	}//end requestFocusLostComponent

	public void setIsNumeric(boolean b) {
		TerminalAccept ta = (TerminalAccept) guiComponent;
		super.setIsNumeric(b);
		if (ta != null) ta.setNumeric(b);
	}//end setIsNumeric

	public void setNoEcho(boolean b) {
		TerminalAccept ta = (TerminalAccept) guiComponent;
		super.setNoecho(b);
		if (ta != null) ta.setNoEcho(b);
	}//end setNoEcho

	public void setUnderline(boolean b) {
		TerminalAccept ta = (TerminalAccept) guiComponent;
		super.setUnderline(b);
		if (ta != null) ta.setUnderline(b);
	}//end setUnderline

	public void setBlink(boolean b) {
		TerminalAccept ta = (TerminalAccept) guiComponent;
		super.setBlink(b);
		if (ta != null) ta.setBlink(b);
	}//end setBlink

	public void setVisible(boolean b) {
		// guiComponent is used without a null check, so this needs initialize to have run first.
		guiComponent.setVisible(b);
		super.setVisible(b);
	}//end setVisible

	public void setLocation(int xx, int yy) {
		super.setLocation(xx, yy);
	}//end setLocation

	public void setCursor(int crs) {
		TerminalAccept ta = (TerminalAccept) guiComponent;
		cursor = crs;
		if (ta != null) ta.setCursorPos(cursor);
	}//end setCursor

	public void setPromptChar(char c) {
		TerminalAccept ta = (TerminalAccept) guiComponent;
		promptChar = c;
		if (ta != null) ta.setPromptChar(promptChar);
	}//end setPromptChar

	protected float paramgetDefaultWidth(ParamElementSize ps, int origWidth) {
        // An explicit size wins; otherwise the PIC length, then the output length, then the input
        // length is used, and each counts only when it is not -1.
        if (ps.sizes>0) return ps.sizes;
        else if (ps.ccPIClen!=-1) return ps.ccPIClen;
        else if (ps.ccOlen!=-1) return ps.ccOlen;
        else if (ps.ccIlen!=-1) return ps.ccIlen;
		return super.paramgetDefaultWidth(ps, origWidth);
    }//end paramgetDefaultWidth

	/**
	 * Accept styles are only switched on here, whatever set says; the display styles are passed on
	 * with set in the super call.
	 */
	public void setStyle(int s, boolean set) {
		
		if ((s & 0x1) == 0x1) {
			TerminalAccept ta = (TerminalAccept) guiComponent;
			autoTermination = true;
			if (ta != null) ta.setAuto(autoTermination);
		}//end if
		
		if ((s & 0x2000) == 0x2000) {
			TerminalAccept ta = (TerminalAccept) guiComponent;
			update = true;
			if (ta != null) ta.setUpdate(update);
		}//end if
		
		if ((s & 0x200) == 0x200) {
			TerminalAccept ta = (TerminalAccept) guiComponent;
			prompt = true;
			if (ta != null) ta.setPrompt(prompt);
		}//end if
		
		if ((s & 0x4000) == 0x4000) {
			TerminalAccept ta = (TerminalAccept) guiComponent;
			upper = true;
			if (ta != null) ta.setUpper(upper);
		}//end if
		
		if ((s & 0x40) == 0x40) {
			TerminalAccept ta = (TerminalAccept) guiComponent;
			lower = true;
			if (ta != null) ta.setLower(lower);
		}//end if
		
		if ((s & 0x10000) == 0x10000) {
			TerminalAccept ta = (TerminalAccept) guiComponent;
			full = true;
			if (ta != null) ta.setFull(full);
		}//end if
		
		// Either of two style bits makes the field required.
		if ((s & 0x20000) == 0x20000 ||
			(s & 0x100000) == 0x100000) {
			TerminalAccept ta = (TerminalAccept) guiComponent;
			required = true;
			if (ta != null) ta.setRequired(required);
		}//end if
		
		if ((s & 0x40000) == 0x40000) {
			TerminalAccept ta = (TerminalAccept) guiComponent;
			zeroFill = true;
			if (ta != null) ta.setZeroFill(zeroFill);
		}//end if

		super.setStyle(s, set);
		TerminalAccept ta = (TerminalAccept) guiComponent;
		if (ta != null) ta.setNoEcho(getNoecho());
	}//end setStyle
	
	public int getCursor() {
		TerminalAccept ta = (TerminalAccept) guiComponent;
		// -1 means there is no widget and so no cursor position.
		if (ta != null) return ta.getCursorPos();
		else return -1;
	}//getCursor

	public void setCursorValue(RemoteDisplayWindow dw) {
		dw.setCursorValue(getCursor());
	}//end setCursorValue
	
	private void saveCursorValue() {
		RemoteDisplayWindow rdw = (RemoteDisplayWindow) parentWindow;
		if (rdw != null) {
            RemoteBaseGUIControl fown = (RemoteBaseGUIControl)rdw.getFocusOwner();
            // Line in the high 16 bits, column after the field in the low ones
            if (fown == this)
                rdw.setCursorValue((getLine() + 1) << 16 |
								   (getColumn() + getLength() + 1));
		}//end if
	}//end saveCursorValue

	protected boolean requestFocusLostComponent(RemoteBaseGUIWindow opposite) {
		saveCursorValue();
		return true;
	}//end requestFocusLostComponent

	public void setActiveAccept(boolean al, ArrayList currChildsActiveAccept) {
		// On deactivation the cursor is saved before the parent clears the accept state.
		if (! al)
			saveCursorValue();
		super.setActiveAccept(al, currChildsActiveAccept);
	}//end setActiveAccept

	public void intFocusGained() {
	    TerminalAccept ta = (TerminalAccept)guiComponent;
        if (ta!=null) {
			// Without the update style the field starts empty
			if (! update) ta.clear();
			ta.display(true);
        }//end if
    }//end intFocusGained
	
	public String getType() {
	    return "terminalaccept";
	}//end getType
	
	public void setJust(int j) {
		TerminalAccept ta = (TerminalAccept) guiComponent;
		super.setJust(j);
		if (ta != null) ta.setJustification(just);
	}//end setJust
	
}//end RemoteTerminalAccept
