/*
 * Loads a font file named by the first argument, passes its bytes to the GUI factory to register
 * the font, and sets RESULT to 1 on success or leaves it at 0. When the factory returns a name and
 * the second argument is a PicX not passed by value, that name is written into it. IOExceptions
 * are passed to ScreenUtility rather than thrown.
 */
package com.veltera.lib;

import com.veltera.gui.ScreenUtility;
import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;
import com.veltera.types.CobolNum;
import com.veltera.types.ObjectVar;
import com.veltera.types.PicX;

import java.io.FileInputStream;
import java.io.IOException;

public class W$CREATEFONT implements VelteraCall {
public final String rcsid="$Id: W$CREATEFONT.java,v 1.1 2005/09/26 11:52:51 devteam Exp $";
 byte[] RESULT$0=Factory.getMem(4);
 ObjectVar RESULT=Factory.getVarObject(RESULT$0,0,4,false,null,null,null,"RESULT",false,0,0,false,false,false);
public Object call(Object[] argv) {
  // Reset on every call, so a missing argument, a null name or an IOException all report 0.
  RESULT.set(new CobolNum(0L,0),false,false);
  if (argv.length > 0) {
   try {
    FileInputStream is = new FileInputStream(argv[0].toString().trim());
    // The buffer is sized by available() and filled with one read before the bytes go to
    // createFont.
    byte[] fontStream = new byte[is.available()];
    is.read(fontStream, 0, fontStream.length);
    String name = ScreenUtility.getGuiFactory().createFont(0, fontStream);
    is.close();
    if (name != null) {
     if (argv.length > 1) {
      if (argv[1] instanceof PicX) {
       PicX n = (PicX)argv[1];
       // A by-value PicX is skipped because writing the name into it could not reach the caller.
       if (!n.isByVal()) {
        n.set(name);
       }
      }
     }
     RESULT.set(new CobolNum(1L,0),false,false);
    }
   } catch (IOException ex) {
    ScreenUtility.handleIOException(ex);
   }
  }
 return RESULT;
}
public void finalize() { }
public void perform(int begin, int end) { }
}
