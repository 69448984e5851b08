package com.veltera.gui.client.swing;

import java.util.EventListener;

/**
 * Listener specialized for TreeEditEvents: this is the interface to our custom editing.
 */
public interface TreeEditListener extends EventListener {
    String rcsid = "$Id: TreeEditListener.java,v 1.1 2006/02/14 15:57:27 devel Exp $";
   /**
    * These three calls cover one edit: it starts, then either stops with the new text or is
    * cancelled.
    */
   void startEditing(TreeEditEvent selected);
   void  stopEditing(TreeEditEvent selected);
   void   cancelEditing(TreeEditEvent selected);

}
