/*
 * Base class for text controls whose colors fall back to the parent's. Each color getter returns
 * the control's own color when one is set, otherwise the parent's color, and otherwise
 * Integer.MIN_VALUE as a no-color marker.
 */
package com.veltera.gui.server;

import com.veltera.rts.ICobolVar;

public abstract class PlainTextControl extends BaseGUIControl {
    public static final String rcsid = "$Id: PlainTextControl.java,v 1.2 2006/09/05 08:43:42 devone Exp $";

    public PlainTextControl(String n, ICobolVar parent, CobolGUIEnvironment env) {
        super(n, parent, env);
    }
     /**
      * Falls back only to a parent that has not been destroyed; a destroyed parent gives
      * Integer.MIN_VALUE.
      */
     int myGetForeground() {
        if (color.isForegroundSet()) {
            return color.getForeground();
        }
        else
        if (getParentControl() != null && !getParentControl().isDestroyed()) {
            return getParentControl().getForeground();
        }
        else {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * Unlike the foreground lookup, this one uses the parent's background even when the parent has
     * been destroyed.
     */
    int myGetBackground() {
        if (color.isBackgroundSet()) {
            return color.getBackground();
        }
        if (getParentControl() != null) {
            return getParentControl().getBackground();
        }
        else
            return Integer.MIN_VALUE;
    }

}
