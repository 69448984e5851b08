/*
 * Reports the pixel size of a loaded image, optionally converted to cells of a window. The first
 * argument is a handle looked up in UserHandles, and only a FileImage handle produces output. The
 * argument count decides whether width (second) and height (third) are written. A fourth argument
 * naming a window divides both sizes by that window's cell size. Each path returns the literal
 * 0.0.
 */
package com.veltera.lib;

import com.veltera.gui.server.BaseGUIWindow;
import com.veltera.rts.FileImage;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.UserHandles;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;

import java.awt.Image;

public class W$IMAGESIZE implements VelteraCall {

    public final String rcsid = "$Id: W$IMAGESIZE.java,v 1.2 2006/05/08 08:06:33 dev2 Exp $";

    public Object call(Object[] argv) {
        CobolVar[] argv2 = new CobolVar[argv.length];
        for (int i=0; i < argv.length; i++)
            argv2[i] = (CobolVar)argv[i];

        return call(argv2);
    }

    public Object call(CobolVar[] argv) {
        if (argv != null && argv.length > 0) {
            Object obj = UserHandles.getId(argv[0].toint());
            if (obj instanceof FileImage) {
                FileImage fileImg = (FileImage)obj;
                Image img = fileImg.getNativeImage();
                // AWT's getWidth and getHeight return -1 while the size is not yet known, and that
                // value is passed on unchanged.
                double width = img.getWidth(null);
                double height = img.getHeight(null);
                int hndl;
                switch(argv.length){
                case 1:
                    break;
                case 2: 
                    argv[1].set(width);
                    break;
                case 3:
                    argv[2].set(height);
                    argv[1].set(width);
                    break;
                default:
                    hndl = argv[3].toint();
                    Object o;
                    // a window handle turns pixels into cells of that window
                    if (hndl != 0 && (o = UserHandles.getId(hndl)) != null && o instanceof BaseGUIWindow) {
                        // Example: a 64x32 pixel image in a window with 8x16 cells reports width 8
                        // and height 2.
                        width /= ((BaseGUIWindow)o).getCellWidth();
                        height /= ((BaseGUIWindow)o).getCellHeight();
                    } 
                    argv[2].set(height);
                    argv[1].set(width);
                }
            }
        }
        return NumericVar.literal(0.0, false);
    }

    public void perform(int begin, int end) { }

    public void finalize() { }


}
