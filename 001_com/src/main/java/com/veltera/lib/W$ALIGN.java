/*
 * Builds a new transparent ARGB image of a requested width and height, draws an existing image
 * into it at the position chosen by an alignment code, and returns the user handle of the new
 * image. It returns 0 when fewer than four arguments are given or the first handle does not
 * resolve to a FileImage. An optional fifth argument naming a BaseGUIWindow makes width and height
 * count in cells, which are scaled by the window's cell size.
 */
package com.veltera.lib;

import com.veltera.gui.ImageToByteArray;
import com.veltera.gui.server.BaseGUIWindow;
import com.veltera.rts.FileImage;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.UserHandles;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class W$ALIGN implements VelteraCall {
 public final String rcsid="$Id: W$ALIGN.java,v 1.1 2006/09/15 10:11:52 jdoe Exp $";
/**
 * Each argument must be a CobolVar, or the cast throws ClassCastException.
 */
public Object call(Object[] argv) {
 CobolVar[] argv2 = new CobolVar[argv.length];
 for (int i = 0; i < argv.length; i++) {
  argv2[i] = (CobolVar) argv[i];
 }
 return call(argv2);
}
public Object call(CobolVar[] argv) {
  int Return=0;
  if (argv != null && argv.length > 3) {
   Object obj = UserHandles.getId(argv[0].toint());
   if (obj instanceof FileImage) {
    Image img = ((FileImage)obj).getNativeImage();
    double w = argv[1].todouble();
    double h = argv[2].todouble();
    int align = argv[3].toint();
    if (argv.length > 4) {
     int hndl = argv[4].toint();
     if (hndl != 0) {
      obj = UserHandles.getId(hndl);
      if (obj != null) {
       if (obj instanceof BaseGUIWindow) {
        // Cell units become pixels here; for example, 10 cells with a cell width of 8 give w = 80.
        w *= ((BaseGUIWindow)obj).getCellWidth();
        h *= ((BaseGUIWindow)obj).getCellHeight();
       }
      }
     }
    }
    double iw = img.getWidth(null);
    double ih = img.getHeight(null);
    int x, y;
    // the alignment code selects the image offset inside the w x h canvas
    switch (align) {
     case 1:
      x = 0;
      y = (int) (h - ih);
      break;
     case 2:
      // The difference is cast to int before the integer halving, so w = 101 and iw = 40 give x =
      // 30; an image larger than the canvas gets a negative offset and is clipped.
      x = (int) (w - iw) / 2;
      y = (int) (h - ih);
      break;
     case 3:
      x = (int) (w - iw);
      y = (int) (h - ih);
      break;
     case 4:
      x = 0;
      y = (int) (h - ih) / 2;
      break;
     case 5:
      x = (int) (w - iw) / 2;
      y = (int) (h - ih) / 2;
      break;
     case 6:
      x = (int) (w - iw);
      y = (int) (h - ih) / 2;
      break;
     case 8:
      x = (int) (w - iw) / 2;
      y = 0;
      break;
     case 9:
      x = (int) (w - iw);
      y = 0;
      break;
     // Codes not listed, such as 0 or 7, put the image at the top-left corner.
     default:
      x = 0;
      y = 0;
    }
    // Fractional sizes are truncated; a width or height of zero or less makes the BufferedImage
    // constructor throw IllegalArgumentException.
    BufferedImage bimg = new BufferedImage((int)w, (int)h,
     BufferedImage.TYPE_INT_ARGB);
    Graphics g2d = bimg.createGraphics();
    g2d.drawImage(img, x, y, null);
    g2d.dispose();
    // The composed image is encoded to bytes and registered as a new handle, and the source handle
    // stays as it was.
    Return = UserHandles.ssetId(new FileImage(ImageToByteArray.get(bimg)));
   }
  }
  return NumericVar.literal(Return, false);
}
public void finalize() { }
public void perform(int begin, int end) { }
}
