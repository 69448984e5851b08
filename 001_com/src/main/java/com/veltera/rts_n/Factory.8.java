package com.veltera.rts_n;
import com.veltera.io.CobolFile;
import com.veltera.rts.AsKill;
import com.veltera.rts.CallRun;
import com.veltera.rts.Config;
import com.veltera.rts.FactoryData;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.Memory;
import com.veltera.rts.Monitor;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.ThreadDependingData;
import com.veltera.rts.ThreadException;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;
import com.veltera.types_n.PicX;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Static runtime helpers. They cover messages and waits between thread monitors, run-unit start
 * and stop, error and exit procedures, and byte-level copy, fill and compare on Memory.
 */
public class Factory
    implements
        RuntimeErrorsNumbers,
        Serializable {

    /**
     * The padding and trimming byte used by every space fill and right trim in this class.
     */
    public static final byte SPACE = getStrLiteral(" ").tobyte();

    private class Switches {

    }

    /**
     * Starts a new run unit for the given program: the external and shared
     * data are reset and all the active calls are removed, then a
     * NewRunUnitException is thrown. On failure the previous external and
     * shared data are restored.
     */
    public static Object callProgram(String origName, VelteraCall prg, Object[] argv) {
        FactoryData f = get();
        Hashtable externVars = f.externVars;
        Hashtable sharedMem = f.sharedMem;
        VelteraCall call;
        try {
            // The fresh tables are installed before the target is resolved. The previous tables
            // are put back only if resolving or removing the calls throws a RuntimeException.
            f.externVars = new Hashtable<>();
            f.sharedMem = new Hashtable<>();
            call = checkCallThread(origName);
            removeAllCalls(f);
        } catch (RuntimeException ex) {
            f.externVars = externVars;
            f.sharedMem = sharedMem;
            throw ex;
        }
        // This method never returns normally. It ends either by rethrowing the failure above or
        // with NewRunUnitException.
        throw new NewRunUnitException(call, argv);
    }

    /**
     * Chains to the given program in a new run unit, resetting the external
     * and shared data and removing all the active calls.
     * 
     * @param origName
     * @param argv
     */
    public static Object chainProgram(String origName, Object[] argv) {
        FactoryData f = get();
        Hashtable externVars = f.externVars;
        Hashtable sharedMem = f.sharedMem;
        VelteraCall call;
        try {
            // The fresh tables are installed before the target is resolved. The previous tables
            // are put back only if resolving or removing the calls throws a RuntimeException.
            f.externVars = new Hashtable<>();
            f.sharedMem = new Hashtable<>();
            call = checkCallThread(origName);
            removeAllCalls(f);
        } catch (RuntimeException ex) {
            f.externVars = externVars;
            f.sharedMem = sharedMem;
            throw ex;
        }
        // This method never returns normally. It ends either by rethrowing the failure above or
        // with NewRunUnitException.
        throw new NewRunUnitException(call, argv);
    }

    public static void send(
        NumericVar name,
        CobolVar message,
        boolean last) {
        Monitor from = getCurrentMonitor(), to = null;
        if (name != null) {
        	try {
				to = getMonitorById(name.toint());
            	// An id with no matching monitor drops the message without an error.
            	if (to != null) {
            		from.send(to, message);
            	}
			} catch (ClassCastException e) {
				throw new VelteraRuntimeException(9, name.getName());
			}
        } 
        else {
            if (last) {
                // With last set, only the last monitor is addressed, and error 10 is thrown if
                // there is none.
                to = from.getLastMonitor();
                if (to == null) {
                    throw new ThreadException(10);
                }
                from.send(to, message);
            } else {
                // With no name and no last flag, the message is broadcast to every monitor except
                // the sender.
                Object[] monList = getMonitors();
                for (int i = 0; i < monList.length; i++) {
                    to = (Monitor)monList[i];
                    if (to != from) {
                        from.send(to, message);
                    }
                }
            }
        } 
    }

    public static void receive(
        NumericVar handle,
        CobolVar buff,
        boolean last,
        CobolVar timeout,
        NumericVar newHandle,
        CobolVar recLen,
        CobolVar returnVal)
        throws ThreadException {
        Monitor to = getCurrentMonitor();
        // With no handle and no last flag, 0 is passed as the source id.
        int from = 0;
        long tout = -1;
        if (handle != null) {
            from = handle.toint();
        } else {
            if (last) {
                from = to.getLastMonitor().getId();
            }
        }
        try {
            // newHandle is set before waiting, so it holds the resolved id even if the receive
            // throws.
            if (newHandle != null) {
                newHandle.set(from);
            }
            int sz;
            if (timeout != null) {
                // The timeout is multiplied by 10 before it reaches the monitor, so 5 becomes 50.
                // With no timeout, -1 is passed.
                tout = timeout.tolong() * 10L;
                sz = to.receive(from, buff, tout);
            } else {
                sz = to.receive(from, buff, -1L);
            } 
            if (recLen != null) {
                recLen.set(sz);
            }
            if (returnVal != null) {
                // A received size larger than the buffer sets code 4 instead of 0. recLen still
                // gets the full received size.
                if (sz > buff.length()) {
                    returnVal.set(ThreadException.getCode(4));
                }
                else {
                    returnVal.set(ThreadException.getCode(0));
                }
            }
        } catch (ThreadException te) {
            // The code is stored and the exception is still rethrown, so the caller gets both.
            if (returnVal != null) {
                returnVal.set(te.getCode());
            }
            throw te;
        }
    }

    public static void setPriority(NumericVar id, CobolVar prio) {
        Monitor mon;
        if (id != null) {
            mon = getMonitorById(id.toint());
        } else {
            mon = getCurrentMonitor();
        }
        if (mon == null) {
            throw new ThreadException(10);
        }
        int prio_ = prio.toint();
        // The priority is clamped to 1..10: 15 becomes 10, and 0 or any negative value becomes 1.
        if (prio_ > 10) {
            prio_ = 10;
        } else if (prio_ < 1) {
            prio_ = 1;
        } 
        mon.setPriority(prio_);
    }

    public static void receiveAll(
        CobolVar buff,
        NumericVar threadId,
        CobolVar recLen,
        CobolVar returnVal)
        throws ThreadException {
        Monitor to = getCurrentMonitor();
        try {
            int sz = to.receiveAll(buff, threadId);
            if (recLen != null) {
                recLen.set(sz);
            }
            if (returnVal != null) {
                if (sz > buff.length()) {
                    returnVal.set(ThreadException.getCode(4)); 
                } else {
                    returnVal.set(ThreadException.getCode(0)); 
                }
            }
        } catch (ThreadException te) {
            // Error 99 becomes error 10 when the current thread is the only monitor in the list.
            if (te.getNum() == 99 && getMonitorsCount() == 1) {
                te = new ThreadException(10);
            }
            if (returnVal != null) {
                returnVal.set(te.getCode());
            }
            throw te;
        }
    }

    public static void waitEnd(
        NumericVar handle,
        boolean last,
        CobolVar timeout,
        NumericVar newHandle,
        CobolVar returnsTo,
        CobolVar returnv)
        throws ThreadException {
        Monitor to = getCurrentMonitor();
        int from = 0;
        long tout = -1;
        if (handle != null) {
            from = handle.toint();
        } else {
            if (last) {
                from = to.getLastMonitor().getId();
            }
        }
        try {
            if (newHandle != null) {
                newHandle.set(from);
            }
            if (timeout != null) {
                // The timeout is multiplied by 10 here too, so 5 becomes 50. With no timeout, -1
                // is passed.
                tout = timeout.tolong() * 10L;
                to.waitEnd(from, tout);
            } else {
                to.waitEnd(from, -1L);
            } 
            if (returnv != null) {
                returnv.set(ThreadException.getCode(0)); 
            }
        } catch (ThreadException te) {
            if (returnv != null) {
                returnv.set(te.getCode());
            }
            throw te;
        }
    }

    public static int getMonitorsCount() {
        return getMonitors().length;
    }

    /**
     * Returns the Monitor Object associated with current Thread.
     * If no monitor matches, the last one of the list (or null if the list
     * is empty) is returned.
     */
    public static Monitor getCurrentMonitor() {
        Monitor ret = null;
        Object[] monList = getMonitors();
        Thread ct = Thread.currentThread();
        for (int i = 0; i < monList.length; i++) {
            ret = (Monitor)monList[i];
            if (ret.isThread(ct)) {
                break;
            } 
        }
        return ret;
    }

    /**
     * Returns the Monitor Object associated with a thread, without creating
     * the resource.
     */
    public static Monitor getMonitorIfExists(Thread t) {
        Monitor ret = null;
        // getIfExists is used so that no FactoryData is created for a thread that never had one.
        FactoryData f = (FactoryData)VelteraSystem.getIfExists(FactoryData.class, t);
        if (f != null && f.monitorList != null) { 
            Object[] monList = f.monitorList.toArray();
            // As in getCurrentMonitor, if no monitor matches t the last one in the list is
            // returned, not null. Null is returned only when the thread has no FactoryData or no
            // monitor list.
            for (int i = 0; i < monList.length; i++) {
                ret = (Monitor)monList[i];
                if (ret.isThread(t)) {
                    break;
                } 
            }
        }
        return ret;
    }

    public static Monitor getMainMonitor() {
        return getCurrentMonitor().getMainMonitor();
    }

    public static int getCurrentThreadId() {
        Monitor mon = getCurrentMonitor();
        // Returns 0 when there is no monitor at all.
        return (mon == null) ? 0 : mon.getId();
    }

    public static void stopExtThread() {
        Thread ct = Thread.currentThread();
        clearEnv(ct);
        VelteraSystem.destroyEnv(ct);
    }

    /**
     * Clears the environment of the given thread t: stops the EsqlRuntime
     * of the thread, finalizes its Monitor, if any, then finalizes and
     * removes all its active calls.
     * 
     * @see VelteraSystem#destroyEnv(Thread t)
     */
    public static void clearEnv(Thread t) {
        EsqlRuntime.stopRun(t);
        Monitor m = getMonitorIfExists(t);
        if (m != null) {
            m.finalize();
        } 
        FactoryData f = (FactoryData)VelteraSystem.getIfExists(FactoryData.class, t);
        if (f != null) {
            Hashtable calls = f.getTdd().calls;
            // The lock is held while the calls are finalized and cleared. Hashtable's own methods
            // lock the same object, so no call can be added or removed in the middle.
            synchronized (calls) {
                Enumeration e = calls.elements();
                while (e.hasMoreElements()) {
                    Object call = e.nextElement();
                    if (call instanceof VelteraCall) {
                        ((VelteraCall)call).finalize();
                    }
                }
                calls.clear();
            }
        }
    }

    public static void stopRun() {
        stopRun(0);
    }

    public static void stopRun(int exiCod) {
        stopRun(exiCod, true);
    }

    public static void stopRun(int exiCod, boolean exit) {
        ThreadGroup tg = Thread.currentThread().getThreadGroup();
        ThreadDependingData tdd = get().getTdd();
        Hashtable calls = tdd.calls;
        if (tdd.exitProc != null) {
            String c = tdd.exitProc;
            // The exit procedure is cleared before it is called. A STOP RUN issued inside it
            // therefore finds no exit procedure and does not call it again.
            tdd.exitProc = null;
            call(c, null, null);
        }
        synchronized (calls) {
            Enumeration e = calls.elements();
            while (e.hasMoreElements()) {
                Object call = e.nextElement();
                if (call instanceof VelteraCall) {
                    ((VelteraCall)call).finalize();
                }
            }
            calls.clear();
        }
        // The monitor is finalized only after every call has been finalized and the table cleared.
        getCurrentMonitor().finalize();
        // Nothing exits while a CallRun is registered. A thread group that is an AsKill is killed
        // with the code, because System.exit would end the whole JVM.
        if (exit && VelteraSystem.get(CallRun.class) == null) {
            if (tg instanceof AsKill) {
                ((AsKill)tg).kill(exiCod);
            } else {
                System.exit(exiCod);
            }
        }
    }

    public static void stopThread(CobolVar handle) {
        Monitor toStop;
        if (handle == null) {
            toStop = getCurrentMonitor();
        } else {
            toStop = getMonitorById(handle.toint());
        }
        // A handle with no matching monitor is ignored.
        if (toStop != null) {
            toStop.stopThread();
        }
    }

    public static void yield() {
        getCurrentMonitor().yield();
    }

    public static void putAction(int excValue, String actionName) {
        get().automatedActionTable.put(new Integer(excValue), actionName);
    }

    public static String getAction(int excValue) {
        return (String)get().automatedActionTable.get(new Integer(excValue));
    }

    public static final boolean isDPC() {
        return get().decimalPointIsComma;
    }

    private static Method dbgSetStatus;

    public static void setStepIntoDebugStatus() {
        try {
            // The reflective lookup is done once and the Method is kept for later calls.
            if (dbgSetStatus == null) {
                Class dbgClass = Class.forName("com.veltera.debugger.Debugger");
                dbgSetStatus = dbgClass.getDeclaredMethod("setStatus", new Class[] { Integer.TYPE });
            }
            // Any failure is swallowed, including a missing debugger class, so without the
            // debugger this does nothing.
            dbgSetStatus.invoke(null, new Object[] { new Integer(1) });
        } catch (Throwable t) {
        }
    }

    /**
     * Right trim the given String with the space char.
     * If the given String is null it is returned without any operation.
     * If the given String has not space at the end the reference of original
     * String is returned (no new String created).
     * If the given String is all spaces the empty String is returned.
     * 
     * @param s String to right trim
     * @return new trimmed String if the given String has the last chars to
     *         space, or the same reference of the given String, or the empty
     *         String if the given String is all spaces.
     */
    public static String rightTrim(String s) {
        if (s == null) {
            return s;
        }
        char[] chars = s.toCharArray();
        int idx = 0;
        for (idx = chars.length - 1; idx >= 0; idx--) {
            // The char is compared with the SPACE byte after both are widened to int.
            if (chars[idx] != SPACE) {
                break;
            }
        }
        // An empty string leaves idx at -1, which equals chars.length - 1, so the string itself is
        // returned. For "ab  ", idx stops at 1 and the result is "ab".
        if (idx == (chars.length - 1)) {
            return s;
        }
        return s.substring(0, idx + 1);
    }

    /**
     * Returns the hashcode of the given String as a positive integer (no any
     * sign).
     * 
     * @param s String to returns the atble hashcode value.
     * @return the positive token hashcode
     */
    public static int getHashcode(String s) {
        int hc = s.hashCode();
        if (hc >= 0) {
            return hc;
        } 
        // A negative code is shifted into the positive range, so -1 gives 2147483646.
        return Integer.MAX_VALUE + hc;
    }

    public static void throwInvalidHandle(String cv) {
        // Error 9 is thrown unless either property is true; both default to false.
        if (!Config.getProperty(".gui.ignore_invalid_handle", ".ignore_invalid_handle", false)) {
            throw new VelteraRuntimeException(9, cv);
        }
    }

    /**
     * Advances the given file according to the first char of the
     * positioning value p.
     */
    public static boolean vsPositioning(CobolFile f, CobolVar p, int opts) {
        // p must render at least one char, or charAt throws StringIndexOutOfBoundsException. The
        // '+', '-' and '0' advance codes here match the counts in vsPositioningLines, and '1' goes
        // to a page.
        switch (p.toString().charAt(0)) {
        case '+':
            return f.advance(0, opts);
        case '-':
            return f.advance(3, opts);
        case '0':
            return f.advance(2, opts);
        case '1':
            return f.page(opts);
        default:
            return f.advance(1, opts);
        }
    }

    /**
     * Returns 3 only for '1', the page case, and 1 for every other char.
     */
    public static int vsPositioningType(CobolVar p) {
        if (p.toString().charAt(0) == '1') {
            return 3;
        }
        return 1;
    }

    public static int vsPositioningLines(CobolVar p) {
        // '1' gives 0 lines because vsPositioning handles it as a page, not an advance. Keep these
        // values in step with vsPositioning.
        switch (p.toString().charAt(0)) {
        case '+':
            return 0;
        case '-':
            return 3;
        case '0':
            return 2;
        case '1':
            return 0;
        default:
            return 1;
        }
    }

    // ************** cp ******************
    /**
     * Copy the value of this Memory at given index into the given one.
     */
    public static final void cp(
        Memory src,
        int srcPos,
        Memory dst,
        int dstPos) {
        dst.put(dstPos, src.get(srcPos));
    }

    /**
     * Copy len Memory chars from this one at progressive indexes to given one.
     * The managed len of Memory is ignored: it is totally up to the caller to
     * verify correct limits.
     */
    public static final void cp(
        Memory src,
        int srcPos,
        Memory dst,
        int dstPos,
        int len) {
        src.copy(srcPos, dst, dstPos, len);
    }

    /**
     * Copy lenSrc chars from this Memory to the given one at index dstPos,
     * then space the following diff chars of dst.
     */
    public static final void cp(
        Memory src,
        int srcPos,
        Memory dst,
        int dstPos,
        int lenSrc,
        int diff) {
        src.copy(srcPos, dst, dstPos, lenSrc);
        // Left-justified copy. With lenSrc 3 and diff 2, the 3 bytes land at dstPos and the 2
        // bytes after them become spaces.
        dst.fill(dstPos + lenSrc, dstPos + lenSrc + diff, SPACE);
    }

    /**
     * Space diff chars of the given dst from index dstPos, then copy lenSrc
     * chars from this Memory after them.
     */
    public static final void cpj(
        Memory src,
        int srcPos,
        Memory dst,
        int dstPos,
        int lenSrc,
        int diff) {
        // Right-justified copy. With diff 2 and lenSrc 3, the first 2 bytes become spaces and the
        // data goes to dstPos + 2.
        dst.fill(dstPos, dstPos + diff, SPACE);
        src.copy(srcPos, dst, dstPos + diff, lenSrc);
    }

    /**
     * Copy this Memory char at index 0 into the given one.
     */
    public static final void cp(Memory src, Memory dst, int dstPos) {
        dst.put(dstPos, src.get(0));
    }

    /**
     * Copy dstLen chars from this Memory into the given one.
     */
    public static final void cp(Memory src, Memory dst, int dstPos, int dstLen) {
        // With src length 3 and dstLen 5, diff is 2: 3 bytes are copied and 2 spaces follow. With
        // src length 7, only the first 5 bytes are copied.
        int diff = dstLen - src.length;
        if (diff <= 0) {
            cp(src, 0, dst, dstPos, dstLen);
        } else {
            cp(src, 0, dst, dstPos, src.length, diff);
        }
    }

    /**
     * Copy dstLen chars from this Memory into the given one.
     */
    public static final void cpj(Memory src, Memory dst, int dstPos, int dstLen) {
        // When src is longer, the leading bytes are skipped so that its rightmost bytes are kept.
        // With src length 5 and dstLen 3, diff is -2 and the copy starts at src index 2.
        int diff = dstLen - src.length;
        if (diff <= 0) {
            cp(src, -diff, dst, dstPos, dstLen);
        } else {
            cpj(src, 0, dst, dstPos, src.length, diff);
        }
    }

    /**
     * Copy the given Memory char at fromIdx index to toIdx one.
     */
    public static final void cp(
        Memory mem,
        int fromIdx,
        int toIdx) {
        mem.put(toIdx, mem.get(fromIdx));
    }

    /**
     * Copy len chars from the given Memory to indexed one (both the
     * same).
     */
    public static final void cp(
        Memory mem,
        int fromIdx,
        int toIdx,
        int len) {
        cp(mem, fromIdx, mem, toIdx, len);
    }

    /**
     * Copy len chars from fromIdx index of the given Memory to
     * toIdx index of the same one, then space the following diff chars.
     */
    public static final void cp(
        Memory mem,
        int fromIdx,
        int toIdx,
        int len,
        int diff) {
        cp(mem, fromIdx, mem, toIdx, len, diff);
    }

    /**
     * Copy len chars from fromIdx index of the given Memory to toIdx
     * index of the same one, then space it for diff chars before copy.
     */
    public static final void cpj(
        Memory mem,
        int fromIdx,
        int toIdx,
        int len,
        int diff) {
        cpj(mem, fromIdx, mem, toIdx, len, diff);
    }

    // ******* A VAR B VAR **************
    /**
     * Copy the char 0 from CobolVar value vSrc to CobolVar value vDst.
     */
    public static final void cp(CobolVar vSrc, CobolVar vDst) {
        vDst.getMemory().put(vDst.getOffset(),
                             vSrc.getMemory().get(vSrc.getOffset()));
    }

    /**
     * Copy len chars from CobolVar value vSrc to CobolVar value vDst.
     */
    public static final void cp(CobolVar vSrc, CobolVar vDst, int len) {
        cp(vSrc.getMemory(),
           vSrc.getOffset(),
           vDst.getMemory(),
           vDst.getOffset(),
           len);
    }

    /**
     * Copy lenSrc chars from CobolVar value vSrc to CobolVar value vDst, then
     * space the following diff chars of vDst.
     */
    public static final void cp(CobolVar vSrc, CobolVar vDst, int lenSrc, int diff) {
        cp(vSrc.getMemory(),
           vSrc.getOffset(),
           vDst.getMemory(),
           vDst.getOffset(),
           lenSrc,
           diff);
    }

    /**
     * Copy lenSrc chars from CobolVar value vSrc to CobolVar value vDst, then
     * space it for diff chars before copy.
     */
    public static final void cpj(CobolVar vSrc, CobolVar vDst, int lenSrc, int diff) {
        // diff <= 0 means the source is longer than the target. With lenSrc 5 and diff -2, the
        // first 2 bytes are skipped and the last 3 are copied.
        if (diff <= 0) {
            cp(vSrc.getMemory(),
               vSrc.getOffset() - diff,
               vDst.getMemory(),
               vDst.getOffset(),
               lenSrc + diff);
        } else {
            cpj(vSrc.getMemory(),
                vSrc.getOffset(),
                vDst.getMemory(),
                vDst.getOffset(),
                lenSrc,
                diff);
        }
    }

    // Memory to Var
    /**
     * Copy the char 0 from the given Memory value src, to the given CobolVar
     * value vDst.
     */
    public static final void cp(Memory src, CobolVar vDst) {
        vDst.getMemory().put(vDst.getOffset(), src.get(0));
    }

    /**
     * Copy dstLen chars from the given Memory value src, to the given CobolVar
     * value vDst, then space diff chars of dst from vDst offset if src length
     * is lowest then dstLen.
     */
    public static final void cp(Memory src, CobolVar vDst, int dstLen) {
        // With src length 3 and dstLen 5, diff is 2: 3 bytes are copied and 2 spaces follow. With
        // a longer src, only the first dstLen bytes are copied.
        int diff = dstLen - src.length;
        if (diff <= 0) {
            cp(src, 0, vDst.getMemory(), vDst.getOffset(), dstLen);
        } else {
            cp(src, 0, vDst.getMemory(), vDst.getOffset(), src.length, diff);
        }
    }

    /**
     * Copy dstLen chars from the given Memory value src, to the given CobolVar
     * value vDst. Before the copy, space diff chars of vDst from vDst offset
     * if src length is lowest then dstLen.
     */
    public static final void cpj(Memory src, CobolVar vDst, int dstLen) {
        // A longer src keeps its rightmost dstLen bytes. A shorter src is preceded by diff spaces.
        int diff = dstLen - src.length;
        if (diff <= 0) {
            cp(src, -diff, vDst.getMemory(), vDst.getOffset(), dstLen);
        } else {
            cpj(src, 0, vDst.getMemory(), vDst.getOffset(), src.length, diff);
        }
    }

    // ************** sps ******************
    /**
     * Set a space char (<space>) at the given Memory index src.
     */
    public static final void sps(Memory src, int fromIdx) {
        src.put(fromIdx, SPACE);
    }

    /**
     * Set len space chars (<space>) from the given Memory index src.
     */
    public static final void sps(Memory src, int fromIdx, int len) {
        src.fill(fromIdx, fromIdx + len, SPACE);
    }

    /**
     * Set a space char (<space>) from the given CobolVar value vSrc.
     */
    public static final void sps(CobolVar vSrc) {
        vSrc.getMemory().put(vSrc.getOffset(), SPACE);
    }

    /**
     * Set len space chars (<space>) from the given CobolVar value vSrc.
     */
    public static final void sps(CobolVar vSrc, int len) {
        sps(vSrc.getMemory(), vSrc.getOffset(), len);
    }

    // ************** spl ******************
    /**
     * Set len space chars (<space>) from the given Memory index src.
     */
    public static final void spl(Memory src, int fromIdx, int len) {
        src.fill(fromIdx, fromIdx + len, SPACE);
    }

    /**
     * Set len space chars (<space>) from the given CobolVar value vSrc.
     */
    public static final void spl(CobolVar vSrc, int len) {
        spl(vSrc.getMemory(), vSrc.getOffset(), len);
    }

    // ************** lvs ******************
    /**
     * Set len zero chars ('\0') from the given Memory index src.
     */
    public static final void lvs(Memory src, int fromIdx, int len) {
        src.fill(fromIdx, fromIdx + len, (byte)0);
    }

    /**
     * Set len zero chars ('\0') from the given CobolVar value vSrc.
     */
    public static final void lvs(CobolVar vSrc, int len) {
        lvs(vSrc.getMemory(), vSrc.getOffset(), len);
    }

    // ************** lvl ******************
    /**
     * Set len zero chars ('\0') from the given Memory index src.
     */
    public static final void lvl(Memory src, int fromIdx, int len) {
        src.fill(fromIdx, fromIdx + len, (byte)0);
    }

    /**
     * Set len zero chars ('\0') from the given CobolVar value vSrc.
     */
    public static final void lvl(CobolVar vSrc, int len) {
        lvl(vSrc.getMemory(), vSrc.getOffset(), len);
    }

    // ************** hvs ******************
    /**
     * Set len High chars (-1 as byte) from the given Memory index src.
     */
    public static final void hvs(Memory src, int fromIdx, int len) {
        src.fill(fromIdx, fromIdx + len, (byte)-1);
    }

    /**
     * Set len High chars (-1 as byte) from the given CobolVar value
     * vSrc.
     */
    public static final void hvs(CobolVar vSrc, int len) {
        hvs(vSrc.getMemory(), vSrc.getOffset(), len);
    }

    // ************** hvl ******************
    /**
     * Set len High chars (-1 as byte) from the given Memory index
     * src.
     */
    public static final void hvl(Memory src, int fromIdx, int len) {
        src.fill(fromIdx, fromIdx + len, (byte)-1);
    }

    /**
     * Set len High chars (-1 as byte) from the given CobolVar value
     * vSrc.
     */
    public static final void hvl(CobolVar vSrc, int len) {
        hvl(vSrc.getMemory(), vSrc.getOffset(), len);
    }

    // **************** Filler ***************
    /**
     * Copy the first char of src into the given Memory dst at index fromIdx.
     */
    public static final void fl(
        Memory dst,
        int fromIdx,
        Memory src) {
        dst.put(fromIdx, src.get(0));
    }

    /**
     * Copy/Fill a given Memory dst from idx to idx+len using data from src
     * in round mode.
     */
    public static final void fl(
        Memory dst,
        int fromIdx,
        Memory src,
        int len) {
        int i = 0;
        int slen = src.length;
        // len becomes the end index. A len of 0 or less writes nothing.
        len += fromIdx;
        while (fromIdx < len) {
            dst.put(fromIdx, src.get(i));
            fromIdx++;
            // The source index wraps to 0, so src "AB" with len 5 writes "ABABA".
            if (++i == slen) {
                i = 0;
            }
        }
    }

    /**
     * Copy the first char of src into the given CobolVar.
     */
    public static final void fl(CobolVar vDst, Memory src) {
        vDst.getMemory().put(vDst.getOffset(), src.get(0));
    }

    /**
     * Copy/Fill a given Memory using data from src in round mode.
     */
    public static final void fl(CobolVar vDst, Memory src, int len) {
        fl(vDst.getMemory(), vDst.getOffset(), src, len);
    }

    /**
     * Set the byte src into the given Memory dst at index fromIdx.
     */
    public static final void fl(
        Memory dst,
        int fromIdx,
        byte src) {
        dst.put(fromIdx, src);
    }

    /**
     * Fill a given Memory dst from idx to idx+len with the byte src.
     */
    public static final void fl(
        Memory dst,
        int fromIdx,
        byte src,
        int len) {
        // len becomes the end index. A len of 0 or less writes nothing.
        len += fromIdx;
        while (fromIdx < len) {
            dst.put(fromIdx, src);
            fromIdx++;
        }
    }

    /**
     * Set the byte src into the given CobolVar.
     */
    public static final void fl(CobolVar vDst, byte src) {
        vDst.getMemory().put(vDst.getOffset(), src);
    }

    /**
     * Fill len chars of the given CobolVar with the byte src.
     */
    public static final void fl(CobolVar vDst, byte src, int len) {
        fl(vDst.getMemory(), vDst.getOffset(), src, len);
    }

    public static void setErrorProc(int actionFlag, String procName) {
        ThreadDependingData tdd = get().getTdd();
        // Flag 0 registers the procedure. Flag 1 removes it only when the name matches the
        // registered one. Any other flag is ignored.
        if (actionFlag == 0) {
            tdd.errorProc = procName;
        } else
        if (actionFlag == 1) {
            if (procName.equals(tdd.errorProc)) {
                tdd.errorProc = null;
            }
        }
    }

    /**
     * If the ERROR-PROC was registered it is called using a layout result;
     * when it does not handle the error, the error dialog is shown.
     * 
     * @param e Throwable
     * @param stopRun if true the run must be set to stop status
     * @return boolean always true
     */
    public static boolean errorShow(Throwable e, boolean stopRun) {
        LayoutExceptionCobol lec = new LayoutExceptionCobol(e);
        // The dialog is shown directly only when no ERROR-PROC is registered or the exception dump
        // is configured. The method returns true in every case.
        if (!errorShow(lec, stopRun)) {
            ErrorBox.showDirect(lec, false);
        }
        return true;
    }

    public static boolean errorShow(LayoutExceptionCobol e) {
        return errorShow(e, true);
    }

    /**
     * If the ERROR-PROC Cobol clause is registered in the current thread
     * it is called before to show the dialog.
     * 
     * @param e LayoutExceptionCobol
     * @return boolean false if the ERROR-PROC was not registered, otherwise
     *         true unless the exception dump is configured
     */
    public static boolean errorShow(LayoutExceptionCobol e, boolean stopRun) {
        ThreadDependingData tdd = get().getTdd();
        if (tdd.errorProc != null) {
            try {
                PicX[] argv = new PicX[1];
                // The ERROR argument is one 325-byte group. MESG covers bytes 0 to 323 and STOPPER
                // the single byte at 324, so the two sizes must keep adding up to 325 if either
                // one changes.
                PicX ERROR = getVarAlphanum(getMem(325), 0, 325, false, null, null, null, "ERROR", false, false);
                PicX MESG = getVarAlphanum(ERROR, 0, 324, false, null, null, null, "MESG", false, false);
                PicX STOPPER = getVarAlphanum(ERROR, 324, 1, false, null, null, null, "STOPPER", false, false);
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                StringBuffer sb = sw.getBuffer();
                // keep only the first two lines of the stack trace
                int i = sb.indexOf("\n");
                if (i >= 0) {
                    // If the trace has only one newline, the second search returns -1 and the
                    // whole text is kept. For "A\nB\nC" the cut starts at index 3, which leaves
                    // "A\nB".
                    if ((i = sb.indexOf("\n", i + 1)) > 0) {
                        sb.delete(i, sb.length());
                    }
                }
                MESG.set(sb.toString());
                // STOPPER is set to a zero byte after MESG is filled.
                STOPPER.set(new byte[] { 0 });
                argv[0] = ERROR;
                call(tdd.errorProc, null, argv);
            } catch (Exception ex) {
                // A failure while calling the ERROR-PROC is shown in its own dialog, and the
                // stopRun step below still runs.
                ErrorBox.showDirect(ex);
            }
            // stopRun(255) may end the process or the thread group. The return below is reached
            // only when a CallRun is registered or the AsKill kill returns.
            if (stopRun) {
                stopRun(255);
            }
            return !Config.getProperty(".exception.dump", false);
        }
        return false;
    }

    /**
     * Register a cobol program for the EXIT-PROC.
     */
    public static void setExitProc(int actionFlag, String procName, int p) {
        ThreadDependingData tdd = get().getTdd();
        // Flag 0 registers the procedure. Flag 1 removes it only when the name matches the
        // registered one. Any other flag is ignored.
        if (actionFlag == 0) {
            tdd.exitProc = procName;
        } else
        if (actionFlag == 1) {
            if (procName.equals(tdd.exitProc)) {
                tdd.exitProc = null;
            }
        }
    }

    /**
     * Return the Hashtable that contains the calls actual executing.
     */
    public static Hashtable getCalls() {
        return get().getTdd().calls;
    }

    // ************** Utility functions (static) ******************
    /**
     * Right trim a String from SPACEs.
     */
    public static final String rTrimSpc(String s) {
        // Unlike rightTrim, a null argument throws NullPointerException here.
        int i = s.length() - 1;
        while (i >= 0) {
            if (s.charAt(i) == SPACE) {
                i--;
            } else {
                break;
            }
        }
        return s.substring(0, i + 1);
    }

    /**
     * Compare len Memory chars from position ol with byte r.
     * The managed len of Memory is ignored: it is totally up to the caller to
     * verify correct limits.
     */
    public static final int cmp(
        Memory l,
        int ol,
        byte r,
        int len) {
        int i = 0;
        // A len of 0 or less compares nothing and returns 0.
        while (i < len) {
            if (l.get(ol) == r) {
                i++;
                ol++;
            } else {
                // Bytes are compared unsigned. A byte of -1 (255) against 32 gives 223, so high
                // values order after every other byte.
                return (((int)l.get(ol)) & 0xff) - (((int)r) & 0xff);
            }
        }
        return 0;
    }

    /**
     * Compare len bytes chars from this one at progressive indexes to given one
     * (starting at or).
     * The managed len of Memory is ignored: it is totally up to the caller to
     * verify correct limits.
     */
    public static final int cmp(
        byte l,
        Memory r,
        int or,
        int len) {
        int i = 0;
        while (i < len) {
            if (l == r.get(or)) {
                i++;
                or++;
            } else {
                // Bytes are compared unsigned, so the sign of the result follows 0..255 ordering.
                return (((int)l) & 0xff) - (((int)r.get(or)) & 0xff);
            }
        }
        return 0;
    }

    /**
     * Compare len Memory chars from this one at progressive indexes to given one
     * (starting at respectively ol and or).
     * The managed len of Memory is ignored: it is totally up to the caller to
     * verify correct limits.
     */
    public static final int cmp(
        Memory l,
        int ol,
        Memory r,
        int or,
        int len) {
        int i = 0;
        while (i < len) {
            if (l.get(ol) == r.get(or)) {
                i++;
                ol++;
                or++;
            } else {
                // Bytes are compared unsigned. The result is the difference at the first mismatch,
                // or 0 when len bytes are equal.
                return (((int)l.get(ol)) & 0xff) - (((int)r.get(or)) & 0xff);
            }
        }
        return 0;
    }

    /**
     * Check the given compile flags against this run-time, delegating to
     * com.veltera.rts.Factory.
     * 
     * @param compFlags String[] array of compile versions and flags
     */
    public static void checkCompileFlags(String[] compFlags) {
        com.veltera.rts.Factory.checkCompileFlags(compFlags);
    }

}
