/*
 * Binds a module to a start/end range of its procedure code and runs that range through perform.
 * It can also carry an event status variable for callers to read.
 */
package com.veltera.gui.server;

import com.veltera.rts.ICobolVar;
import com.veltera.rts.VelteraModule;

public class ProcedureObject {
    private VelteraModule prog;
    private int start;
    private int end;
    private ICobolVar eventStatus;
    /**
     * Set while perform is running, so that re-entrant calls are blocked.
     */
    private boolean in;
    private static final String rcsid = "$Id: ProcedureObject.java,v 1.4 2008/03/17 14:04:40 devthree Exp $";

    public ProcedureObject(VelteraModule module, int start, int end) {
        prog=module;
        this.start=start;
        this.end=end;
    }

    public ProcedureObject(VelteraModule module, int start, int end,
            ICobolVar eventStatus) {
        prog=module;
        this.start=start;
        this.end=end;
        this.eventStatus=eventStatus;
    }

    /**
     * The method is synchronized, so other threads wait on the monitor. The in flag makes a second
     * call on the same thread return without running the range again, for example a re-entry from
     * inside prog.perform while the range is still running.
     */
    public synchronized void perform() {
        if (!in) {
            in = true;
            prog.perform(start, end);
            in = false;
        }
    }

    public ICobolVar getEventStatus() {
        return eventStatus;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
