package com.cymevel.vcobol.debug;

import com.cymevel.debugger.protocol.Position;
import com.cymevel.debugger.protocol.ThreadState;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Debug state of one program thread: what the debugger asked it to do, its stack of programs
 * (each with its paragraph stack), and the request the listener thread hands to it. The
 * listener synchronizes on the instance and uses wait/notify on it.
 */
public class DebugThreadInfo {

    public enum DebugThreadState {
        RUNNING,
        SUSPENDING,
        PAUSED,
        PERFORMING_COMMAND_JUMP,
        PERFORMING_COMMAND_STEP,
        PERFORMING_COMMAND_CONTINUE,
        PERFORMING_COMMAND_STEP_OVER,
        PERFORMING_COMMAND_STEP_OVER_PAUSING,
        PERFORMING_COMMAND_STEP_OUT_PARAGRAPH,
        PERFORMING_COMMAND_STEP_OUT_PARAGRAPH_PAUSING,
        PERFORMING_COMMAND_STEP_OUT_PROGRAM,
        PERFORMING_COMMAND_STEP_OUT_PROGRAM_PAUSING;

        /** The state as sent in the protocol: 1 paused, 0 otherwise (see ThreadState) */
        public int getProtocolState() {
            // Every state except PAUSED, including SUSPENDING and the stepping states, reports as
            // running.
            return this == PAUSED ? ThreadState.STATE_PAUSED : ThreadState.STATE_RUNNING;
        }
    }

    private final String name;

    /**
     * Nothing in this class synchronizes. The fields are shared with the listener thread, which
     * locks this instance.
     */
    private DebugThreadState state = DebugThreadState.RUNNING;

    private final Stack<DebugProgram> debugProgramStack = new Stack<DebugProgram>();

    private int jumpParagraphId;

    private Debuggable requestDebuggable;

    private String requestDebuggableProgramName;

    private boolean requestIssued;

    private int stepsRemaining;

    private boolean allowJump;

    public DebugThreadInfo(String threadName) {
        this.name = threadName;
    }

    public String getName() {
        return name;
    }

    public DebugThreadState getState() {
        return state;
    }

    public void setState(DebugThreadState state) {
        this.state = state;
    }

    /**
     * Returns the live stack, not a copy. Pushes and pops through it change what getPositionStack
     * reports.
     */
    public Stack<DebugProgram> getDebugProgramStack() {
        return debugProgramStack;
    }

    /**
     * One Position per program entered, outermost first: the program with its current
     * paragraph, file and line.
     */
    public List getPositionStack() {
        List ret = new ArrayList();
        // Stack iterates in Vector order, bottom first, which makes the outermost program come
        // first.
        for (DebugProgram dp : debugProgramStack) {
            Stack<DebugParagraphPosition> ps = dp.getDebugParagraphStack();
            if (ps.isEmpty()) {
                // A program that has not entered a paragraph yet reports an empty paragraph name,
                // with -1 as its file and line.
                ret.add(new Position(dp.getProgramName(), "", -1, -1));
            } else {
                // Only the innermost paragraph of each program is reported; the paragraphs below
                // it are left out.
                DebugParagraphPosition dpp = ps.peek();
                ret.add(new Position(dp.getProgramName(), dpp.getParagraphName(), dpp.getFileNumber(), dpp.getLineNumber()));
            }
        }
        return ret;
    }

    public int getJumpParagraphId() {
        return jumpParagraphId;
    }

    public void setJumpParagraphId(int jumpParagraphId) {
        this.jumpParagraphId = jumpParagraphId;
    }

    public Debuggable getRequestDebuggable() {
        return requestDebuggable;
    }

    public void setRequestDebuggable(Debuggable requestDebuggable) {
        this.requestDebuggable = requestDebuggable;
    }

    public String getRequestDebuggableProgramName() {
        return requestDebuggableProgramName;
    }

    public void setRequestDebuggableProgramName(String requestDebuggableProgramName) {
        this.requestDebuggableProgramName = requestDebuggableProgramName;
    }

    public boolean isRequestIssued() {
        return requestIssued;
    }

    public void setRequestIssued(boolean requestIssued) {
        this.requestIssued = requestIssued;
    }

    public int getStepsRemaining() {
        return stepsRemaining;
    }

    public void setStepsRemaining(int stepsRemaining) {
        this.stepsRemaining = stepsRemaining;
    }

    public boolean isAllowJump() {
        return allowJump;
    }

    public void setAllowJump(boolean allowJump) {
        this.allowJump = allowJump;
    }

    /**
     * True while the client waits for this thread to answer a command (a step, continue, jump or
     * suspend in progress), i.e. the thread is neither just running nor paused.
     */
    public boolean isClientAwaitingResponse() {
        // Anything other than RUNNING or PAUSED counts as a pending command.
        return state != DebugThreadState.RUNNING && state != DebugThreadState.PAUSED;
    }
}
