/*
 * Looks up the handle in the first argument and, if it names a FileImage, reads the native image's
 * width and height in pixels. It writes them into as many of the following arguments as were
 * passed. A fourth argument can name a window, which turns the sizes into cell units. The return
 * value is always 0.
 */
package com.veltera.lib_n;

import com.veltera.gui.server.BaseGUIWindow;
import com.veltera.rts.FileImage;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.UserHandles;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;

import java.awt.Image;

public class W$IMAGESIZE implements VelteraCall {
	public final String rcsid = "$Id: W$IMAGESIZE.java,v 1.2 2006/05/08 08:06:33 user2 Exp $";

	//call method
	public Object call(Object[] argv) {
		//convert arguments
		CobolVar[] cobolArgs = new CobolVar[argv.length];
		for (int i=0; i < argv.length; i++){
			cobolArgs[i] = (CobolVar)argv[i];
		}
		return call(cobolArgs);
	}
    	
	public Object call(CobolVar[] argv){
		if (argv != null && argv.length > 0) {
			Object obj = UserHandles.getId(argv[0].toint());
			if (obj instanceof FileImage) {
				Image img = ((FileImage) obj).getNativeImage();
				int hndl;
				double width = img.getWidth(null);
				double height = img.getHeight(null);
				Object o;
				// The branch is chosen by argument count. The default case runs first for four or
				// more arguments and then falls through into case 3 to store both values.
				switch (argv.length) {
				case 1:
					break;
				case 2:
					argv[1].set(width);
					break;
				default:
					// size in cells of the given window
					hndl = argv[3].toint();
					// A zero handle, or one that is not a BaseGUIWindow, leaves the pixel sizes
					// unchanged. The division is in double, so a 200-pixel width with a cell width
					// of 8 gives 25.0, and 203 pixels gives 25.375.
					if (hndl!=0 && (o=UserHandles.getId(hndl))!=null && o instanceof BaseGUIWindow) {
						width = width/((BaseGUIWindow)o).getCellWidth();
						height = height/((BaseGUIWindow)o).getCellHeight();
					}
				case 3:
					argv[2].set(height);
					argv[1].set(width);
					break;
				}
			}
		}
		return NumericVar.literal(0.0, false);
	}

	public void perform(int begin, int end) {
	}

	public void finalize() {
	}
}
