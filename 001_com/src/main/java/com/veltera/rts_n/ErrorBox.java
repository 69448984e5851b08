package com.veltera.rts_n;

/**
 * The error box of the pointer runtime: the same as com.veltera.rts.ErrorBox, on this package's
 * LayoutExceptionCobol and Factory.
 */
public class ErrorBox {

  public static void show(Throwable ex) {
    LayoutExceptionCobol e = new LayoutExceptionCobol(ex);
    // When Factory.errorShow returns false, the error is shown here instead, and the run then
    // stops with status 255.
    if (!Factory.errorShow(e)) {
      showDirect(e, true);
    }
  }

  /**
   * This wraps ex again even when it is already a LayoutExceptionCobol, and it always asks to
   * exit.
   */
  public static void showDirect(Throwable ex) {
    showDirect(new LayoutExceptionCobol(ex), true);
  }

  public static void showError(String msg, String stack) {
    com.veltera.rts.ErrorBox.showError(msg, stack);
  }

  public static void showDirect(LayoutExceptionCobol e, boolean exit) {
    java.io.StringWriter sw = new java.io.StringWriter();
    // The stack trace is captured before stopRun, which may end the JVM.
    e.printStackTrace(new java.io.PrintWriter(sw));

    String msg = e.getLocalizedMessage();
    // Null or empty messages fall back to the exception class name so the report is never blank.
    if (msg == null || msg.length() == 0) {
      msg = e.getClass().getName() + " caught!";
    }

    showError(msg, sw.getBuffer().toString());
    // Every shown error ends the run with status 255.
    Factory.stopRun(255, exit);
  }
}
