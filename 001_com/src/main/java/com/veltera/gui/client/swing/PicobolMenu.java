package com.veltera.gui.client.swing;

import java.awt.AWTEvent;

import javax.swing.JMenu;

/**
 * Substitute class of JMenu which can be "released" making it
 * ignore any subsequent UI interaction. 
 */
public class PicobolMenu extends JMenu {
    
    public final String rcsid = "$Id: PicobolMenu.java,v 1.1 2005/09/26 11:21:45 vendor Exp $";

    private boolean block;
    private int mnemonic = -1;
    private boolean released = false;
    
    public PicobolMenu() {
        super();
    }
    
    public PicobolMenu(String label) {
        super(label);
    }
    
    /**
     * Block any subsequent interaction.
     * When "unblocked", the mnemonic will be restored.
     * If the widget has been set to released, "unblocking will have
     * no effect" 
     *  
     * @param b the block
     */
    public void setBlock(boolean b) {
        if (released) 
            return;
        
        block = b;
        if (block) {
            // The current mnemonic is saved so unblocking can restore it; -1 means none was saved.
            mnemonic = getMnemonic();
            setMnemonic(-1);
        } else if (mnemonic > -1) {
            setMnemonic(mnemonic);
        }
    }

    /**
     * @return whether interaction is blocked
     */
    public boolean getBlock() {
        return block;
    }

    protected void processEvent(AWTEvent e) {
        if (released)
            return;

        if (!block) {
            super.processEvent(e);
        }
    }

    /**
     * Setting a PicobolMenu to released will make it non-operative.
     * When released, this PicobolMenu should never be 
     * used anymore.
     * 
     * @param b true to make this menu non-operative. 
     */
    public void setReleased(boolean b) {
        // setBlock runs before released is set, because setBlock returns at once once released is
        // true and the menu would stay unblocked.
        setBlock(true); 
        // the assignment should be put as last action to enforce the aspected
        // behavior in the setBlock method 
        released = b;
    }
}
