package com.veltera.gui;

/**
 * Standard labels for message box buttons.
 */
public interface MessagesNames {
    /**
     * These are lowercase identifiers, compared or mapped elsewhere rather than shown to the user
     * verbatim.
     */
    public final static String rcsid = "$Id: MessagesNames.java,v 1.1 2006/01/17 15:56:48 user2 Exp $";
    
    
    /**
     * Label to be displayed in the message box for the yes button
     */
    public static final String M_YES    = "yes";

    /**
     * Label to be displayed in the message box for the no button
     */
    public static final String M_NO     = "no";

    /**
     * Label to be displayed in the message box for the ok button
     */
    public static final String M_OK     = "ok";

    /**
     * Label to be displayed in the message box for the cancel button
     */
    public static final String M_CANCEL = "cancel";
}
