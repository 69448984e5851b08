package com.veltera.gui.client.awt;

import java.awt.TextField;

/**
 * Single-line AWT text field under the entry fields of the AWT client.
 */
public class MyTextField extends TextField {
    /**
     * Only member. The field otherwise behaves as java.awt.TextField.
     */
    public final String rcsid = "$Id: MyTextField.java,v 1.1 2007/04/03 07:47:45 jdoe Exp $";
}
