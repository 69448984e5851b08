/*
 * Static pass-through to the GUI factory's palette. Each method sets or reads palette colors, the
 * user color, the gray and white flags or the color count by forwarding its arguments to
 * ScreenUtility.getGuiFactory(). An IOException is passed to ScreenUtility.handleIOException,
 * after which the method returns false, null or 0.
 */
package com.veltera.gui.server;

import com.veltera.gui.ScreenUtility;

import java.awt.Color;
import java.io.IOException;

public class ServerPalette {
    public final String rcsid = "$Id: ServerPalette.java,v 1.2 2007/06/08 08:05:27 devone Exp $";

    /**
     * false is returned both when the factory refuses the color and after an IOException, so
     * callers cannot tell the two cases apart.
     */
    public static boolean setColor(int idx, int r, int g, int b) {
        try {
            return ScreenUtility.getGuiFactory().setColor(idx, r, g, b);
        } catch (IOException e) {
            ScreenUtility.handleIOException(e);
        }
        return false;
    }
    
    public static boolean setUserColor(int idx, int uc) {
        try {
            return ScreenUtility.getGuiFactory().setUserColor(idx, uc);
        } catch (IOException e) {
            ScreenUtility.handleIOException(e);
        }
        return false;
    }

    /**
     * null is returned either when the factory returns null or after an I/O failure.
     */
    public static Color chooseColor(int fc, int r, int g, int b) {
        try {
            return ScreenUtility.getGuiFactory().chooseColor(fc, r, g, b);
        } catch (IOException e) {
            ScreenUtility.handleIOException(e);
        }
        return null;
   }
    
    public static Color getColor(int idx) {
        try {
            return ScreenUtility.getGuiFactory().getColor(idx);
        } catch (IOException e) {
            ScreenUtility.handleIOException(e);
        }
        return null;
    }
    
    /**
     * setUserGray and setUserWhite return nothing; an I/O failure shows up only through
     * handleIOException.
     */
    public static void setUserGray(boolean b) {
        try {
            ScreenUtility.getGuiFactory().setUserGray(b);
        } catch (IOException e) {
            ScreenUtility.handleIOException(e);
        }
    }
            
    public static void setUserWhite(boolean b) {
        try {
            ScreenUtility.getGuiFactory().setUserWhite(b);
        } catch (IOException e) {
            ScreenUtility.handleIOException(e);
        }
    }
    
    /**
     * Returns 0 after an I/O failure, so a caller looping over the colors runs no iterations.
     */
    public static int getNumColors() {
        try {
            return ScreenUtility.getGuiFactory().getNumColors();
        } catch (IOException e) {
            ScreenUtility.handleIOException(e);
        }
        return 0;
    }
}
