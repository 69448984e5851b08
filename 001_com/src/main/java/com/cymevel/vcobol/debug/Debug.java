/*
 * Routes runtime debug hooks for program entry and exit, paragraph entry and exit, statements and
 * stop to one static DebugListener. Most hooks forward only when runDebug is above zero and a
 * listener is set, and otherwise do nothing, with the boolean forms returning true. The Ext
 * variants let the listener's JumpException propagate and return its answer, while the plain
 * variants swallow it. Both fields are static, so setting them affects every caller in the
 * process.
 */
package com.cymevel.vcobol.debug;

import com.cymevel.vcobol.VCobolRuntime;

public class Debug {
    private static DebugListener dl;
    private static int runDebug = 0;

    public static void enterProgram(int fileNumber, int lineNumber) {
        if (runDebug > 0 && dl != null) {
            dl.enterProgram(fileNumber, lineNumber);
        }
    }

    public static void exitProgram() {
        if (runDebug > 0 && dl != null) {
            dl.exitProgram();
        }
    }


    public static void enterParagraph(String paragraphName, int fileNumber, int lnHigh, int lnLow) {
        try {
            // Two-part line numbers are combined as lnHigh * 32768 + lnLow; for example 1 and 100
            // give 32868.
            enterParagraphImpl(paragraphName, fileNumber, lnHigh * 32768 + lnLow, false);
        } catch (JumpException e) {
            // Does nothing
        }
    }

    /**
     * Unlike enterParagraph, this lets the listener throw JumpException and returns its answer, or
     * true when forwarding is off.
     */
    public static boolean enterParagraphExt(String paragraphName, int fileNumber, int lnHigh, int lnLow, boolean declaratives) throws JumpException {
        return enterParagraphImpl(paragraphName, fileNumber, lnHigh * 32768 + lnLow, declaratives);
    }

    public static void enterParagraph(String paragraphName, int fileNumber, int lineNumber) {
          try {
            enterParagraphImpl(paragraphName, fileNumber, lineNumber, false);
        } catch (JumpException e) {
            // Does nothing
        }
    }

    public static boolean enterParagraphExt(String paragraphName, int fileNumber, int lineNumber, boolean declaratives) throws JumpException {
        return enterParagraphImpl(paragraphName, fileNumber, lineNumber, declaratives);
    }

    private static boolean enterParagraphImpl(String paragraphName, int fileNumber, int lineNumber, boolean declaratives) throws JumpException {
        if (runDebug > 0 && dl != null) {
            return dl.enterParagraph(paragraphName, fileNumber, lineNumber, declaratives);
        }
        return true;
    }

    public static void exitParagraph(String paragraphName) {
        if (runDebug > 0 && dl != null) {
            dl.exitParagraph(paragraphName);
        }
    }

    public static void statement(int fileNumber, int lnHigh, int lnLow) {
        try {
            statementImpl(fileNumber, lnHigh * 32768 + lnLow);
        } catch (JumpException e) {
        	// Does nothing
        }
    }

    public static void statement(int fileNumber, int lineNumber) {
        try {
            statementImpl(fileNumber, lineNumber);
        } catch (JumpException e) {
        	// Does nothing
        }
    }

    public static void stop() {
        try {
        	stopImpl();
        } catch (JumpException e) {
        	// Does nothing
        }
    }

    public static boolean statementExt(int fileNumber, int lnHigh, int lnLow) throws JumpException {
        return statementImpl(fileNumber, lnHigh * 32768 + lnLow);
    }

    public static boolean statementExt(int fileNumber, int lineNumber) throws JumpException {
        return statementImpl(fileNumber, lineNumber);
    }

    private static boolean statementImpl(int fileNumber, int lineNumber) throws JumpException {
        if (runDebug > 0 && dl != null) {
            return dl.statement(fileNumber, lineNumber);
        }
        return true;
    }

    private static boolean stopImpl() throws JumpException {
        // With debugging on, stop goes to the listener; if no listener is set, nothing happens and
        // true is returned.
        if (runDebug > 0) {
            if (dl != null) {
                return dl.stop();
            }
        } else {
        	// With debugging off, stop instead calls accept on the CONSOLE input device obtained
        	// from VCobolRuntime.
        	VCobolRuntime.getInputDevice("CONSOLE").accept(0, false);
        }
        return true;
    }

    public static void registerThread() {
        // Thread registration ignores runDebug and only needs a listener to be set.
        if (dl != null) {
            dl.registerThread();
        }
    }

    public static void unregisterThread() {
        if (dl != null) {
            dl.unregisterThread();
        }
    }

    public static void setDebugListener(DebugListener dl) {
        Debug.dl = dl;
    }

    /**
     * Any value above zero turns the forwarding hooks on; zero or below turns them off.
     */
    public static void setRunDebug(int runDebug) {
        Debug.runDebug = runDebug;
    }
}
