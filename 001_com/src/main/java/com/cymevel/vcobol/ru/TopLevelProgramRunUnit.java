/*
 * Holds the per-thread runtime state of one run unit: loaded programs keyed by name, a call stack
 * of root callables, numbered switch chunks, external variables, a stack of error-procedure names,
 * a priority queue of exit procedures and one stored throwable. The constructor reads
 * configuration to preset switches and to decide whether callables get wrapped for statistics.
 * Callers register programs through addAndPerhapsWrap and must use the callable it returns;
 * pushCallable and popCallable keep the stack that canCallableBeCancelled and isCalledProgram
 * read. tidy cancels and drops every loaded program and empties the call stack and both procedure
 * collections.
 */
package com.cymevel.vcobol.ru;

import com.veltera.rts.Config;
import com.cymevel.vcobol.DelegatingVCobolCallable;
import com.cymevel.vcobol.ExitProcedureAlreadyInstalledException;
import com.cymevel.vcobol.ExitProcedureNotInstalledException;
import com.cymevel.vcobol.VCobolCallable;
import com.cymevel.vcobol.VCobolRuntime;
import com.cymevel.vcobol.api.VCobolRuntimeException;
import com.cymevel.vcobol.esql.ESQLRunUnit;
import com.cymevel.vcobol.impl.ExternalVariableManager;
import com.cymevel.vcobol.jmx.RunUnitStatistics;
import com.cymevel.vcobol.memory.Chunk;
import com.cymevel.vcobol.util.FastStack;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public class TopLevelProgramRunUnit implements RunUnit {

    /**
     * Only switch numbers 0 to 49 from configuration are preset; getSwitch itself accepts any
     * index.
     */
    private static final int MAX_SWITCHES = 50;
    private final Map<String, VCobolCallable> loadedPrograms;
    private final FastStack<VCobolCallable> callStack;
    private final ExternalVariableManager evm;
    private final Map<Integer, Chunk> switches;
    /**
     * Used as a stack: popErrorProcedure takes the most recently installed name.
     */
    private final List<String> errorProcNames;
    /**
     * Kept in ExitProcEntry.compareTo order, so poll yields the next exit procedure to run.
     */
    private final Queue<ExitProcEntry> exitProcs;
    private final Random random;
    private boolean insideTerminationProcedure;
    private Throwable storedThrowable;
    private ESQLRunUnit esqlRunUnit;

    private boolean useCallDelegates = false;
    /**
     * Created lazily by getRunUnitStatistics on the first wrapped callable; stays null when
     * wrapping is off.
     */
    private RunUnitStatistics rus = null;

    @Override
    public VCobolCallable getBaseCallable(VCobolCallable vcc) {
        final VCobolCallable ret;
        // Unwraps one level only, giving the callable that addAndPerhapsWrap received.
        if (vcc instanceof DelegatingVCobolCallable) {
            DelegatingVCobolCallable dvcc = (DelegatingVCobolCallable) vcc;
            ret = dvcc.getDelegate();
        } else {
            ret = vcc;
        }
        return ret;
    }

    @Override
    public ESQLRunUnit getESQLRunUnit() {
        return esqlRunUnit;
    }

    @Override
    public void setESQLRunUnit(ESQLRunUnit esqlRunUnit) {
        this.esqlRunUnit = esqlRunUnit;
    }

    private static final class ExitProcEntry implements Comparable<ExitProcEntry> {

        private final String procName;
        private final int priority;
        // insertion sequence number, used to order entries of equal priority
        private final int index;
        // static, just for insertion order between different instances
        private static int masterIndex = 0;

        public ExitProcEntry(String procName, int priority) {
            this.index = masterIndex++;
            this.procName = procName;
            this.priority = priority;
        }

        public String getProcName() {
            return procName;
        }

        public int getPriority() {
            return priority;
        }

        /**
         * Example: priorities 1 and 5 give the priority-1 entry first; two priority-3 entries with
         * index 7 and 8 give the one with index 8 first, since the later install wins.
         */
        @Override
        public int compareTo(ExitProcEntry o) {
            // lower priority value comes first
            if (priority != o.priority) {
                return priority - o.priority;
            }
            // then reverse insertion order
            if (index - o.index != 0) {
                return o.index - index;
            }
            // then name order
            return getProcName().compareTo(o.getProcName());
        }

        /**
         * Compares name, priority and index, so two entries with the same name and priority
         * installed at different times are not equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final ExitProcEntry other = (ExitProcEntry) obj;
            if (procName == null ? other.procName != null : !procName.equals(other.procName)) {
                return false;
            }
            if (priority != other.priority) {
                return false;
            }
            if (index != other.index) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // A constant hash keeps hashCode consistent with equals at the cost of every entry
            // sharing one bucket.
            return 5;
        }
    }

    protected TopLevelProgramRunUnit() {
        insideTerminationProcedure = false;
        loadedPrograms = new HashMap<>();
        callStack = new FastStack<>();
        evm = new ExternalVariableManager();
        switches = new HashMap<>();
        errorProcNames = new ArrayList<>();
        exitProcs = new PriorityQueue<>();
        random = new Random();
        storedThrowable = null;
        initializeSwitches();

        initializeInstrumentation();
    }

    private void initializeSwitches() {
        // Parses a comma-separated list; for "1,3,x,60" switches 1 and 3 are preset, "x" fails to
        // parse and is skipped, 60 is out of range. A token with spaces such as " 3" also fails to
        // parse.
        StringTokenizer st = new StringTokenizer(Config.getProperty(".switches", ""), ",");
        while (st.hasMoreTokens()) {
            try {
                int n = Integer.parseInt(st.nextToken());
                if (n >= 0 && n < MAX_SWITCHES) {
                    final Chunk switchChunk = VCobolRuntime.getChunkFactory().getChunk(4);
                    // Writes the value 1 into the chunk's 4 bytes at offset 0, marking the switch
                    // as set.
                    switchChunk.put_Long_C4U(0, 4, 1L);
                    switches.put(n, switchChunk);
                }
            } catch (NumberFormatException e) {
                // ignore token
            }
        }
    }

    /**
     * Returns the callable that should be used in this run unit.
     */
    @Override
    public VCobolCallable addAndPerhapsWrap(VCobolCallable entryPoint) {
        // The duplicate check uses the incoming callable's name before any wrapping, so a second
        // registration under the same name throws.
        if (loadedPrograms.containsKey(entryPoint.getName())) {
            throw new VCobolRuntimeException("Duplicate entry point");
        }
        if (useCallDelegates) {
            // When instrumentation is on, the map holds the wrapper, so getLoadedCallable and tidy
            // see the wrapper rather than the original.
            final DelegatingVCobolCallable dvcc = new DelegatingVCobolCallable(entryPoint);
            rus = getRunUnitStatistics();
            rus.addDelegatingVCobolCallable(dvcc);
            entryPoint = dvcc;
        }
        loadedPrograms.put(entryPoint.getName(), entryPoint);
        return entryPoint;
    }

    @Override
    public void remove(VCobolCallable callable) {
        // Only drops the name from the registry; unlike tidy it does not cancel the callable.
        loadedPrograms.remove(callable.getName());
    }

    @Override
    public void pushCallable(VCobolCallable callable) {
        // Root callables are pushed so canCallableBeCancelled can compare roots.
        callStack.push(callable.getRootCallable());
    }

    @Override
    public void popCallable() {
        callStack.pop();
    }

    private String makeCanonical(String programName) {
        // Example: "my_prog" becomes "MY-PROG".
        return programName.toUpperCase().replace('_', '-');
    }

    @Override
    public VCobolCallable getLoadedCallable(String name) {
        // The exact name is tried first; only on a miss is the canonical form looked up, so
        // "my_prog" finds an entry stored as "MY-PROG".
        VCobolCallable ret = loadedPrograms.get(name);

        if (ret == null) {
            ret = loadedPrograms.get(makeCanonical(name));
        }

        return ret;
    }

    @Override
    public void ensureCallableCanBeCalled(VCobolCallable theCallable) {
        // No op for top level run units
    }

    @Override
    public boolean canCallableBeCancelled(VCobolCallable theCallable) {
        // A program whose root is anywhere on the call stack is still active and must not be
        // cancelled.
        return !callStack.contains(theCallable.getRootCallable());
    }

    @Override
    public int getCallStackDepth() {
        return callStack.size();
    }

    @Override
    public boolean isCalledProgram() {
        // One entry on the stack is the top-level program itself; depth 2 or more means a program
        // was called from it.
        return callStack.size() > 1;
    }

    @Override
    public Chunk getExternalVariable(String variableName, int chunkSize) {
        return evm.getExternalVariable(variableName, chunkSize);
    }

    @Override
    public Chunk getSwitch(int index) {
        // A missing switch gets a new 4-byte chunk that is cached, so later calls with the same
        // index return the same chunk.
        Chunk ret = switches.get(index);
        if (ret == null) {
            ret = VCobolRuntime.getChunkFactory().getChunk(4);
            switches.put(index, ret);
        }
        return ret;
    }

    @Override
    public void tidy() {
        // Statistics and the ESQL run unit are tidied before the programs are cancelled.
        if (rus != null) {
            rus.tidy();
        }
        if (esqlRunUnit != null) {
            esqlRunUnit.tidy();
        }
        Set<Map.Entry<String, VCobolCallable>> es = loadedPrograms.entrySet();
        Iterator<Map.Entry<String, VCobolCallable>> it = es.iterator();
        // Removing through the iterator while cancelling empties the map without a second pass
        // over it.
        while (it.hasNext()) {
            Map.Entry<String, VCobolCallable> entry = it.next();
            entry.getValue().cancel();
            it.remove();
        }
        // Switches and the stored throwable are not cleared here and survive a tidy.
        callStack.clear();
        exitProcs.clear();
        errorProcNames.clear();
    }

    @Override
    public void installErrorProcedure(String name) {
        errorProcNames.add(name);
    }

    @Override
    public void uninstallErrorProcedure(String name) {
        errorProcNames.remove(name);
    }

    private static ExitProcEntry findExitProcEntry(Queue<ExitProcEntry> queue, String name) {
        // Linear scan returning the first entry with that name, or null when none matches.
        for (ExitProcEntry epe : queue) {
            if (epe.getProcName().equals(name)) {
                return epe;
            }
        }
        return null;
    }

    @Override
    public void installExitProcedure(String name, int priority) {
        ExitProcEntry oldEntry = findExitProcEntry(exitProcs, name);
        if (oldEntry != null) {
            // Reinstalling with the same priority is an error; a different priority replaces the
            // old entry, and the new entry gets a fresh index.
            if (oldEntry.getPriority() == priority) {
                throw new ExitProcedureAlreadyInstalledException(name);
            }
            // replace entry
            exitProcs.remove(oldEntry);
        }
        ExitProcEntry entry = new ExitProcEntry(name, priority);
        exitProcs.add(entry);
    }

    @Override
    public void uninstallExitProcedure(String name) {
        ExitProcEntry entry = findExitProcEntry(exitProcs, name);
        if (entry == null) {
            throw new ExitProcedureNotInstalledException(name);
        }
        exitProcs.remove(entry);
    }

    @Override
    public String popExitProcedure() {
        // Returns the lowest priority value first, or null once the queue is empty.
        ExitProcEntry entry = exitProcs.poll();
        if (entry != null) {
            return entry.getProcName();
        }
        return null;
    }

    @Override
    public int getExitProcedurePriority(String name) {
        ExitProcEntry entry = findExitProcEntry(exitProcs, name);
        if (entry == null) {
            throw new ExitProcedureNotInstalledException(name);
        }
        return entry.getPriority();
    }

    @Override
    public String popErrorProcedure() {
        if (!errorProcNames.isEmpty()) {
            // Takes the last installed name; returns null when none are installed.
            return errorProcNames.remove(errorProcNames.size() - 1);
        }
        return null;
    }

    @Override
    public boolean isInsideTerminationProcedure() {
        return insideTerminationProcedure;
    }

    @Override
    public void setInsideTerminationProcedure(boolean insideTerminationProcedure) {
        this.insideTerminationProcedure = insideTerminationProcedure;
    }

    @Override
    public Random getRandom() {
        return random;
    }

    @Override
    public Map<String, VCobolCallable> getLoadedPrograms() {
        return loadedPrograms;
    }

    @Override
    public FastStack<VCobolCallable> getCallStack() {
        return callStack;
    }

    @Override
    public void storeThrowable(Throwable t) {
        this.storedThrowable = t;
    }

    @Override
    public Throwable retrieveThrowable() {
        // Reading clears the stored value, so a second call without a new store returns null.
        Throwable ret = storedThrowable;
        storedThrowable = null;
        return ret;
    }

    private void initializeInstrumentation() {
        int instrumentation = Config.getProperty(".runtime.instrumentation", 0);
        // Bit 0 selects call delegates: a value of 3 turns them on, 2 does not.
        if ((instrumentation & 1) != 0) {
            useCallDelegates = true;
        }
    }

    private RunUnitStatistics getRunUnitStatistics() {
        if (rus == null) {
            // The MBean name includes this run unit's string form; if registration fails a message
            // is printed and the statistics object is still used.
            rus = new RunUnitStatistics("RunUnitStatistics[" + this + "]");
            final MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
            try {
                ObjectName name = new ObjectName("com.cymevel.vcobol:type=" + rus.getName());
                mbs.registerMBean(rus, name);
            } catch (Exception e) {
                System.err.println("Could not register RunUnitStatistics MXBean");
            }
        }
        return rus;
    }
}
