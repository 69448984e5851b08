/*
 * Captures the screen or a single window through the GUI factory and returns a user handle to the
 * captured image, or 0 on any failure. A first argument resolving to a DisplayWindow selects that
 * window's peer id; otherwise 0 is passed. An optional file name and image format are forwarded to
 * the capture call.
 */
package com.veltera.lib;

import com.veltera.gui.ScreenUtility;
import com.veltera.gui.server.DisplayWindow;
import com.veltera.rts.Factory;
import com.veltera.rts.FileImage;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.UserHandles;
import com.veltera.types.CobolVar;

public class W$CAPTURE implements VelteraCall {
 public final String rcsid = "$Id: W$CAPTURE.java,v 1.1 2005/09/26 11:52:51 devteam Exp $";
 public Object call(Object[] argv) {
  byte[] imgba = null;
  int Return;
  String fileName = null;
  String imgFmt = null;
  int winPeerId = 0;
  if (argv != null && argv.length > 0) {
   int winId;
   Object obj;
   if (argv[0] instanceof CobolVar &&
       (winId = ((CobolVar)argv[0]).toint()) > 0 &&
       (obj = UserHandles.getId(winId)) != null && obj instanceof DisplayWindow) {
    winPeerId = ((DisplayWindow)obj).getTheObjectId();
   }
   // a file name requires an image format
   if (argv.length > 1 && (fileName = argv[1].toString().trim()).length() > 0 &&
       (argv.length <= 2 || (imgFmt = argv[2].toString().trim()).length() <= 0)) {
    // For example, two arguments with a non-blank name, or a blank third argument, return 0
    // without capturing anything.
    return Factory.getNumLiteral(0L, 1, 0, false);
   }
  }
  try {
   imgba = ScreenUtility.getGuiFactory().videoCapture(winPeerId, fileName, imgFmt);
  } catch (Exception ex) {
   imgba = null;
  }
  if (imgba != null) {
   FileImage img = new FileImage(imgba);
   // Bytes that do not decode to an image also yield 0 rather than a handle.
   if (img.getImage() != null) {
    Return = UserHandles.ssetId(img);
   }
   else {
    Return = 0;
   }
  }
  else {
   Return = 0;
  }
  return Factory.getNumLiteral(Return, 10, 0, false);
 }
 public void finalize() { }
 public void perform(int begin, int end) { }
}
