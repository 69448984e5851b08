/*
 * Wraps a TerminalAccept input field as a remote control, so attributes can arrive before or after
 * the field exists. Each setter stores its flag and forwards it when guiComponent is present, and
 * initialize creates the TerminalAccept and replays every stored flag. Values go to the component
 * when it exists and otherwise to the superclass store; getValue copies them back. When focus
 * leaves, the field is validated unless the new owner is self-acting, and the cursor position is
 * saved in the parent window.
 */
package com.veltera.gui.client.charva;

import charva.awt.event.KeyEvent;

import charvax.swing.JOptionPane;

import com.veltera.gui.CobolFocusEvent;
import com.veltera.gui.ParamElementSize;

import java.util.ArrayList;

public class RemoteTerminalAccept extends RemoteTerminalDisplay { 

    public final String rcsid = "$Id$";

    /**
     * These flags are filled by setStyle and setter calls that may come before initialize, which
     * then applies them to the new TerminalAccept.
     */
    protected boolean autoTermination;
    protected boolean update;
    protected boolean prompt;
    protected char promptChar;
    protected boolean upper;
    protected boolean lower;
    protected boolean full;
    protected boolean required;
    protected boolean zeroFill;

    // Cursor position
    protected int cursor;
    /**
     * Constructor
     * @param gf The instance of <code>GuiFactoryImpl</code>
     */
    public RemoteTerminalAccept(GuiFactoryImpl gf){
        super(gf);
    }
    
    public String setValue(String v){
        if(guiComponent == null){
            super.setValue(v);
        } else {
            ((TerminalAccept)guiComponent).setValue(v);
        }
        return null;
    }

    /**
     * Same as setValue, except the write is wrapped in saveBGandAttr and restoreBGandAttr on the
     * component.
     */
    public String refreshValue(String v){
        if(guiComponent == null){
            super.setValue(v);
        } else {
            TerminalAccept ta = (TerminalAccept)guiComponent;
            ta.saveBGandAttr();
            ta.setValue(v);
            ta.restoreBGandAttr();
        }
        return null;
    }


    /**
     * The component's text is copied into the superclass before it is returned, so later code that
     * reads only the superclass value sees what the user typed.
     */
    public String getValue(){
        if(guiComponent == null){
            return super.getValue();
        }
        super.setValue(((TerminalAccept)guiComponent).getValue());
        return super.getValue();
    }
    public void keyPressed(KeyEvent e) {
        if(destroyed)return;
        // A zero-length field takes no input, so the key goes straight to the parent window.
        // Otherwise the parent's timer is stopped before the key is handled.
        if(getLength() == 0) {
            ((RemoteDisplayWindow)parentWindow).keyPressed(e);
            return;
        }
        if(parentWindow != null) {
            ((RemoteDisplayWindow)parentWindow).stopTimer();
        }
        super.keyPressed(e);
    }
	/**
	 * setComponent must run before intInitialize, and the component is started with the value held
	 * in the superclass. Only flags that are true are replayed, so flags that are false stay at
	 * the component's defaults.
	 */
	public void initialize(){
        TerminalAccept ta = new TerminalAccept(gf);
        setComponent(ta);
        intInitialize();

        RemoteDisplayWindow rdw = (RemoteDisplayWindow)parentWindow;
        // calling initialize
        ta.initialize(rdw.mainWindow.getCharTerminal(),getColumn(),getLine(),super.getValue(),getLength());

        guiComponent.addKeyListener(this);
		if(isNumeric){
			ta.setNumeric(true);
		}
        if(getNoecho()){
			ta.setNoEcho(true);
		}
		if(isUnderline){
			ta.setUnderline(true);
		}
		if(isBold){
			ta.setBold(true);
		}
		if(isBlink){
			ta.setBlink(true);
		}
		if(autoTermination){
			ta.setAuto(true);
		}
		if(update){
			ta.setUpdate(true);
		}
		// '\0' means no prompt character was set.
		if(promptChar != '\0'){
			ta.setPromptChar(promptChar);
		}
		if(prompt){
			ta.setPrompt(true);
		}
		if(upper){
			ta.setUpper(true);
		}
		if(lower){
			ta.setLower(true);
		}
		if(full){
			ta.setFull(true);
		}
		if(required){
			ta.setRequired(true);
		}
		if(zeroFill){
			ta.setZeroFill(true);
		}
		if(cursor > 0){
			ta.setCursorPos(cursor);
		}
		ta.setJustification(just);
    	
        ta.addTextListener(new PicobolTextListener() {
            public void textChanged(PicobolTextEvent e) {
            }
            public void valueIncrementing(PicobolTextEvent e) {
            }
            public void valueDecrementing(PicobolTextEvent e) {
            }
            // For automatic termination, the virtual keyboard's auto-terminated key code is
            // reported with the flag set to true.
            public void inputTerminated(PicobolTextEvent e) {
                intKeyPressed(gf.getRemoteVirtualKeyboard().getAutoTerminated(), true, null);
            }
            public void inputTerminated(KeyEvent e) {
                // The key's char and code are copied into a MyKeyEvent, so the virtual keyboard
                // can map them to the key code reported to intKeyPressed.
                MyKeyEvent eawt = new MyKeyEvent();
                eawt.setKeyChar(e.getKeyChar());
                eawt.setKeyCode(e.getKeyCode());
                intKeyPressed(gf.getMyRemoteVirtualKeyboard().mapKey(eawt), false, null);
            }
        });
        guiComponent.setVisible(true);
		// The first display is wrapped in saveBGandAttr and restoreBGandAttr.
		ta.saveBGandAttr();
        ta.display(false);
		ta.restoreBGandAttr();
            
	}
    public boolean isInputField() {
        return true;
    }

    public void focusGained(CobolFocusEvent cfe) {
        TerminalAccept ta = (TerminalAccept)guiComponent;
        if (ta != null) {
        	ta.focusGained(cfe);
        }
        super.focusGained(cfe);
    }
    
    public void focusLost(CobolFocusEvent cfe) {
        TerminalAccept ta = (TerminalAccept)guiComponent;
        if (ta != null) {
        	ta.focusLost(cfe);
        }
        super.focusLost(cfe);
    }
    
    /**
     * Called when this control is about to lose the focus; unless the
     * opposite control is self-acting, the field contents are checked
     * and the focus is kept when the check fails
     */
    protected boolean requestFocusLostComponent(RemoteBaseGUIControl opposite) {
        saveCursorValue();
        String errorMessage;

        TerminalAccept ta = (TerminalAccept)guiComponent;
        // Validation is skipped only when a self-acting control takes the focus. A non-null
        // message from check is shown in a dialog, and false keeps the focus on this field.
        if (opposite == null || !opposite.isSelfAct()) {
            if (ta != null && (errorMessage = ta.check()) != null){
                JOptionPane.showMessageDialog(null, errorMessage, "!!!", 100);
                return false;
            }
        }
        return true;
    }
	public void setIsNumeric(boolean b){
        TerminalAccept ta = (TerminalAccept)guiComponent;
		super.setIsNumeric(b);
        if (ta != null) {
			ta.setNumeric(b);
        }
	}

	public void setNoEcho(boolean b){
        TerminalAccept ta = (TerminalAccept)guiComponent;
		super.setNoecho(b);
        if (ta != null) {
			ta.setNoEcho(b);
        }
	}

	public void setUnderline(boolean b){
        TerminalAccept ta = (TerminalAccept)guiComponent;
		super.setUnderline(b);
        if (ta != null) {
			ta.setUnderline(b);
        }
	}

	public void setBlink(boolean b){
        TerminalAccept ta = (TerminalAccept)guiComponent;
		super.setBlink(b);
        if (ta != null) {
			ta.setBlink(b);
        }
	}

	public void setVisible(boolean b){
        // This calls guiComponent directly, so it needs initialize to have run.
        guiComponent.setVisible(b);
		super.setVisible(b);
	}

	public void setLocation(int xx,int yy){
        super.setLocation(xx,yy);
	}

	public void setCursor(int crs){
		TerminalAccept ta = (TerminalAccept)guiComponent;
        cursor = crs;
        if (ta != null) {
        	ta.setCursorPos(cursor);
        }
	}

	public void setPromptChar(char c){
		TerminalAccept ta = (TerminalAccept)guiComponent;
        promptChar = c;
        if (ta != null) {
            ta.setPromptChar(promptChar);
        }
	}

    /**
     * The width is chosen in this order: a positive explicit size, then the PIC length, then
     * ccOlen, then ccIlen, with -1 meaning absent. For example, sizes 0, ccPIClen -1 and ccOlen 8
     * give 8.
     */
    protected float paramgetDefaultWidth(ParamElementSize ps,int origWidth) {
    	if (ps.sizes > 0) {
    		return ps.sizes;
    	}

        if (ps.ccPIClen != -1) {
            return ps.ccPIClen;
        }

        if (ps.ccOlen != -1) {
            return ps.ccOlen;
        }
        
        if (ps.ccIlen != -1) {
            return ps.ccIlen;
        }
        return super.paramgetDefaultWidth(ps,origWidth);
    }

	/**
	 * Each matching bit only turns its flag on; the set argument is not checked for these bits, so
	 * this method never turns them off. Required is enabled by either of two bits.
	 */
	public void setStyle(int s,boolean set) {
    	if ((s & 0x0001) == 0x0001) {
            TerminalAccept ta = (TerminalAccept)guiComponent;
    		autoTermination = true;
            if (ta != null) {
                ta.setAuto(autoTermination);
            }
    	}
    	if ((s & 0x2000) == 0x2000) {
            TerminalAccept ta = (TerminalAccept)guiComponent;
    		update = true;
            if (ta != null) {
                ta.setUpdate(update);
            }
    	}
    	if ((s & 0x0200) == 0x0200) {
            TerminalAccept ta = (TerminalAccept)guiComponent;
    		prompt = true;
            if (ta != null) {
                ta.setPrompt(prompt);
            }
    	}
    	if ((s & 0x4000) == 0x4000) {
            TerminalAccept ta = (TerminalAccept)guiComponent;
    		upper = true;
            if (ta != null) {
                ta.setUpper(upper);
            }
    	}
    	if ((s & 0x0040) == 0x0040) {
            TerminalAccept ta = (TerminalAccept)guiComponent;
    		lower = true;
            if (ta != null) {
                ta.setLower(lower);
            }
    	}
    	if ((s & 0x10000) == 0x10000) {
            TerminalAccept ta = (TerminalAccept)guiComponent;
    		full = true;
            if (ta != null) {
                ta.setFull(full);
            }
    	}
    	if ((s & 0x20000) == 0x20000 || (s & 0x100000) == 0x100000) {
    		TerminalAccept ta = (TerminalAccept)guiComponent;
    		required = true;
    		if (ta != null) {
    			ta.setRequired(required);
    		}
    	}
    	if ((s & 0x40000) == 0x40000) {
            TerminalAccept ta = (TerminalAccept)guiComponent;
    		zeroFill = true;
            if (ta != null) {
                ta.setZeroFill(zeroFill);
            }
    	}
        super.setStyle(s,set);
        // The superclass may change noecho, so it is copied to the component after super.setStyle.
        TerminalAccept ta = (TerminalAccept)guiComponent;
        if (ta != null) {
            ta.setNoEcho(getNoecho());
        }
    }

    /**
     * Returns -1 before initialize, while there is no component.
     */
    public int getCursor() {
        TerminalAccept ta = (TerminalAccept)guiComponent;
        if (ta != null) {
        	return ta.getCursorPos();
        }
        return -1;
    }
    public void setCursorValue(RemoteDisplayWindow dw) {
        dw.setCursorValue(getCursor());
    }
    private void saveCursorValue() {
        RemoteDisplayWindow rdw = (RemoteDisplayWindow)parentWindow;
        if (rdw != null) {
            RemoteBaseGUIControl fown = ((RemoteBaseGUIControl)rdw.getFocusOwner());
            if (fown == this) {
                // save cursor position to move it later
                rdw.setCursorValue((getLine()+1) << 16 | (getColumn() + getLength()+1));
            }
        }
    }

    /**
     * When a window takes the focus, the cursor is saved but the field is not validated, and focus
     * loss is always allowed.
     */
    protected boolean requestFocusLostComponent(RemoteBaseGUIWindow opposite) {
        saveCursorValue();
        return true;
    }
    /**
     * The cursor is saved only when the field is deactivated, and before the superclass updates
     * the active-accept list.
     */
    public void setActiveAccept(boolean al,ArrayList currChildsActiveAccept){
        if(!al) {
            saveCursorValue();
        }
        super.setActiveAccept(al,currChildsActiveAccept);
    }
	public void intFocusGained(){
        TerminalAccept ta = (TerminalAccept)guiComponent;
        if (ta != null) {
        	ta.display(true);
        }
	}

    public String getType(){
        return "terminalaccept";
    }

	public void setJust(int j) {
		TerminalAccept ta = (TerminalAccept)guiComponent;
		super.setJust(j);
		if (ta != null) {
			ta.setJustification(just);
		}
	}
	/**
	 * The text listener is removed before the superclass teardown.
	 */
	public void destroy(){
        TerminalAccept ta = (TerminalAccept)guiComponent;
        if (ta != null) {
        	ta.removeTextListener();
        }
		super.destroy();
	}
}
