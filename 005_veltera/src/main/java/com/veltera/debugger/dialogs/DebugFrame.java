/*
 * Provides a top-level frame that closes on Escape or on the window close button, and both routes
 * go through closeFrame. The Escape handling is a key post-processor that the constructor
 * registers with the application-wide keyboard focus manager and that closeFrame removes again. A
 * flag records whether the post-processor is currently registered.
 */
package com.veltera.debugger.dialogs;

import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class DebugFrame extends JFrame {

    private static final long serialVersionUID = 123L;

    /**
     * The post-processor is registered globally, so it sees key presses from every window; the
     * descendant check limits Escape to components inside this frame. Returning false lets the
     * manager go on to any other post-processors.
     */
    protected KeyEventPostProcessor keyEventPostProcessor = 
        new KeyEventPostProcessor() {
        public boolean postProcessKeyEvent(KeyEvent e) {
            if (e.getID() == KeyEvent.KEY_PRESSED
                    && e.getKeyCode() == KeyEvent.VK_ESCAPE
                    && SwingUtilities.isDescendingFrom(e.getComponent(), DebugFrame.this)) {
                closeFrame();
            }
            return false;
        }
    };
    
    protected boolean keyEventPostProcessorAdded;
    
    public DebugFrame(String title) {
        super(title);
        addKeyEventPostProcessor();
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                closeFrame();
            }
        });
    }

    public void closeFrame() {
        dispose();
        // Removal matters because the focus manager keeps a reference to the processor, and
        // through it to this frame, after dispose.
        removeKeyEventPostProcessor();
    }

    protected void addKeyEventPostProcessor() {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(
                keyEventPostProcessor);
        keyEventPostProcessorAdded = true;
    }

    protected void removeKeyEventPostProcessor() {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventPostProcessor(
                keyEventPostProcessor);
        keyEventPostProcessorAdded = false;
    }
    
}
