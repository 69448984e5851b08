/*
 * Reports fatal errors and then stops the run. show first offers the wrapped exception to
 * Factory.errorShow and falls back to showDirect only when that returns false. showDirect renders
 * the full stack trace, chooses a message and hands both to showError. showError routes them by
 * the exception-message setting to stdout, stderr, a GUI dialog or a numbered dump file, after
 * which Factory.stopRun(255, exit) runs.
 */
package com.veltera.rts;

import com.veltera.gui.GuiFactory;
import com.veltera.gui.ScreenUtility;
import com.veltera.gui.server.DisplayWindow;
import com.veltera.gui.server.ScrFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class ErrorBox {

  public final static String rcsid = "$Id: ErrorBox.java,v 1.12 2008/08/04 10:26:23 jsmith Exp $";

  public final static String DUMP_EXT = ".ads.log";

  public static void show(Throwable ex) {
    LayoutExceptionCobol e = new LayoutExceptionCobol(ex);
    if (!Factory.errorShow(e)) {
      showDirect(e, true);
    }
  }

  public static void showDirect(Throwable ex) {
    showDirect(new LayoutExceptionCobol(ex), true);
  }

  public static void showError(String msg, String stack) {

    // Setting 0 (the default) shows a dialog, 1 prints to stdout, 3 writes a dump file, and 2 or
    // any other value prints to stderr.
    switch (Config.getProperty(".exception.message", ".exception_message",0)) {
    case 1:
      System.out.println(stack);
      break;
    case 3:
      dumpfile(msg,stack);
      break;
    case 0:
    	GuiFactory gf = ScreenUtility.getGuiFactory();
    	DisplayWindow dw = ScrFactory.getGUIEnviroment().getGlobActiveWindow();
    	try {
    		// The dialog is parented to the active window's id, or -1 when there is no window or
    		// it is already destroyed.
    		gf.showError(msg,stack,dw==null||dw.isDestroyed()?-1:dw.getTheObjectId());
    	} catch(IOException e) {
    	}
    	break;
    case 2:
    default:
      System.err.println(stack);
      break;
    }
  }

  public static void showDirect(LayoutExceptionCobol e, boolean exit) {
    // E' necessario un resoconto completo per individuare al meglio il
    // problema
    StringWriter sw = new StringWriter();
    e.printStackTrace(new PrintWriter(sw));

    String msg;

      msg = e.getLocalizedMessage();
      // An empty message falls back to the exception class name, for example "java.io.IOException
      // caught!".
      if (msg == null || msg.length() == 0) {
          msg = e.getClass().getName() + " caught!";
      }

    showError(msg, sw.getBuffer().toString());
    Factory.stopRun(255, exit);

  }

  public static void dumpfile(String name,String str) {
    java.io.File f;
    String id;
    name = Config.getProperty(".exception.prefix","")+name;
    try {
      // Tries zero-padded four-digit suffixes in order. With name "err" and an empty prefix, i=7
      // gives "err0007.ads.log" and i=1234 gives "err1234.ads.log".
      for (int i = 0; i >= 0; i++) {
	if (i < 10)
	  id = name + "000" + i + DUMP_EXT;
	else if (i < 100)
	  id = name + "00" + i + DUMP_EXT;
	else if (i < 1000)
	  id = name + "0" + i + DUMP_EXT;
	else
	  id = name + i + DUMP_EXT;
	f = new java.io.File(id);
	// createNewFile returns false when the file already exists, so earlier dumps are never
	// overwritten and the first free number is used.
	if (f.createNewFile()) {
	  PrintWriter pf = new PrintWriter(new FileOutputStream(f));
	  pf.print(str);
	  pf.close();
	  break;
	}
      }
    } catch (IOException e) {
      e.printStackTrace();
    }

  }
}
