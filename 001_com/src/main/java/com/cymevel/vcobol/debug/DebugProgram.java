/*
 * Pairs a Debuggable and its program name with a stack of paragraph positions and a mark flag.
 */
package com.cymevel.vcobol.debug;

import java.util.Stack;

public class DebugProgram {
    private final Debuggable debuggable;
    private final String programName;
    private final Stack<DebugParagraphPosition> debugParagraphStack;
    private boolean mark;

    public DebugProgram(Debuggable debuggable, String programName) {
        this.debuggable = debuggable;
        this.programName = programName;
        debugParagraphStack = new Stack<DebugParagraphPosition>();
    }

    /**
     * Returns the live stack rather than a copy, so callers push and pop on this program's own
     * stack.
     */
    public Stack<DebugParagraphPosition> getDebugParagraphStack() {
        return debugParagraphStack;
    }

    public Debuggable getDebuggable() {
        return debuggable;
    }

    public String getProgramName() {
        return programName;
    }

    public boolean isMark() {
        return mark;
    }

    public void setMark(boolean mark) {
        this.mark = mark;
    }
}
