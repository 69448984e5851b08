package com.cymevel.vcobol.ru;

import com.cymevel.vcobol.VCobolCallable;
import com.cymevel.vcobol.esql.ESQLRunUnit;
import com.cymevel.vcobol.memory.Chunk;
import com.cymevel.vcobol.util.FastStack;

import java.util.Map;
import java.util.Random;

/**
 * A run unit contains all data needed by VCobol runtime. Run units are not shared across threads.
 */
public interface RunUnit {

    /**
     * Adds the specified callable keyed by name. Returns a VCobolCallable
     * (probably the same callable) that will be used for the purpose of VCobol calls. Depending
     * on the particular RunUnit implementation chosen, the callable returned here
     * will not be necessarily the same as the callable instance passed in.
     */
    public VCobolCallable addAndPerhapsWrap(VCobolCallable callable);

    /**
     * Removes by the callable's name, so this drops whatever entry is stored under that name.
     */
    public void remove(VCobolCallable callable);

    public Chunk getExternalVariable(String variableName, int chunkSize);

    /**
     * True only when no frame of the callable's root is still on the call stack.
     */
    public boolean canCallableBeCancelled(VCobolCallable callable);
    public void ensureCallableCanBeCalled(VCobolCallable callable);

    public int getCallStackDepth();

    /**
     * Returns the live stack, not a copy, so changes made through it affect this run unit.
     */
    public FastStack<VCobolCallable> getCallStack();

    public VCobolCallable getLoadedCallable(String name);

    /**
     * Returns the live map of loaded programs, keyed by the name given at registration.
     */
    public Map<String, VCobolCallable> getLoadedPrograms();

    public Random getRandom();

    /**
     * Never returns null; a switch that is not configured is created on first access.
     */
    public Chunk getSwitch(int switchCode);

    public boolean isCalledProgram();

    public void popCallable();

    public void pushCallable(VCobolCallable callable);

    public boolean isInsideTerminationProcedure();

    public void setInsideTerminationProcedure(boolean insideTerminationProcedure);

    public void tidy();

    public void installErrorProcedure(String name);

    public void uninstallErrorProcedure(String name);

    public void installExitProcedure(String name, int priority);

    public void uninstallExitProcedure(String name);

    public int getExitProcedurePriority(String name);

    /**
     * Returns null when nothing is installed; each call removes the entry it returns.
     */
    public String popExitProcedure();

    public String popErrorProcedure();

    public void storeThrowable(Throwable t);

    /**
     * Clears the stored throwable, so a second call returns null until a new one is stored.
     */
    public Throwable retrieveThrowable();

    /**
     * Unwraps one level of delegation; any other callable is returned unchanged.
     */
    public VCobolCallable getBaseCallable(VCobolCallable vcc);

    public ESQLRunUnit getESQLRunUnit();

    public void setESQLRunUnit(ESQLRunUnit esqlRunUnit);
}
