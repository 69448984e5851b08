/*
 * Captures the screen through the GUI factory, optionally for one window given by handle and
 * optionally saved to a named file in a given format. Returns a handle to the captured image, or 0
 * when the capture, its decoding or the argument check fails.
 */
package com.veltera.lib_n;

import com.veltera.gui.ScreenUtility;
import com.veltera.gui.server.DisplayWindow;
import com.veltera.rts.FileImage;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.UserHandles;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;

public class W$CAPTURE 
	implements VelteraCall
{
	public final String rcsid = "$Id: W$CAPTURE.java,v 1.1 2005/09/26 11:52:51 gallaZa Exp $";

	public W$CAPTURE() 
	{
	}

	public Object call(Object[] argv)
	{
		String fileName;
		String imgFmt;
		Object obj;
		byte[] imgba;
		FileImage img;
		int winId;
		int Return, winPeerId;
		fileName = null;
		imgFmt = null;
		winPeerId = 0;
		if(argv != null && argv.length>0)
		{
			// A missing, non-positive or non-window handle leaves the peer id 0, and that value is
			// passed to the factory as is.
			if(argv[0] instanceof CobolVar) {
				winId = ((CobolVar)argv[0]).toint();
				if(winId > 0) {
					obj=UserHandles.getId(winId);
					if(obj != null && obj instanceof DisplayWindow) {
						winPeerId = ((DisplayWindow)obj).getTheObjectId();
					}
				}
			}
			if(argv.length>1) {
				fileName = argv[1].toString().trim();
				if(fileName.length()>0) {
					// a file name requires a non-empty image format
					if(argv.length>2) {
						imgFmt = argv[2].toString().trim();
						if(imgFmt.length()<=0) {
							return(Factory.getNumLiteral(0L,1,0,false));
						}
					}
					else {
						return(Factory.getNumLiteral(0L,1,0,false));
					}
				}
			}
		}

		// Any exception during capture is treated the same as no image.
		try {
			imgba = ScreenUtility.getGuiFactory().
						videoCapture(winPeerId, fileName, imgFmt);
		} catch (Exception e) {
			imgba = null;
		}
		if(imgba != null) {
			img = new FileImage(imgba);
			// Bytes that do not decode to an image also produce 0 instead of a handle.
			if(img.getImage() != null) {
				Return = UserHandles.ssetId(img);
			}
			else {
				Return = 0;
			}
		}
		else {
			Return = 0;
		}
		// The handle, or 0, is returned as a ten-digit numeric literal.
		return(Factory.getNumLiteral(Return,10,0,false));
	}
	public void finalize() {}
	public void perform(int from,int to) {}
}
