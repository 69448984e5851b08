package com.cymevel.vcobol.ru;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Per-thread holder for run units. Creates a run unit on first access from a thread
 * and tidies it when it is removed.
 */
public class RunUnits extends ThreadLocal<RunUnit> {

    /**
     * Used to create one run unit per thread on that thread's first get().
     */
    private final RunUnitFactory ruf;
    /**
     * Weak references, so run units of threads that end without remove() can still be collected;
     * access is synchronized on this list.
     */
    private final List<WeakReference<RunUnit>> ruList;
    /**
     * Not synchronized, so listeners should be added before run units are created on other
     * threads.
     */
    private final List<RunUnitLifecycleListener> lifecycleListeners;

    /**
     * Build a new RunUnits instance with the given RunUnitFactory to actually
     * create RunUnit objects.
     */
    public RunUnits(RunUnitFactory ruf) {
        this.ruf = ruf;
        ruList = new ArrayList<>();
        lifecycleListeners = new ArrayList<>();
    }

    @Override
    protected RunUnit initialValue() {
        // Listeners see the run unit before this thread's ThreadLocal slot holds it.
        RunUnit ret = ruf.create();

        synchronized (ruList) {
            ruList.add(new WeakReference<>(ret));
        }
        invokeLifecycleListenersForInit(ret);

        return ret;
    }

    @Override
    public void remove() {
        // get() creates and registers a new run unit if this thread has none, so remove() always
        // tidies one.
        RunUnit ret = get();
        super.remove();
        synchronized (ruList) {
            // WeakReference has identity equality, so look up the reference by its referent
            Iterator<WeakReference<RunUnit>> it = ruList.iterator();
            while (it.hasNext()) {
                // Entries whose referent has been collected never match and stay in the list.
                if (it.next().get() == ret) {
                    it.remove();
                    break;
                }
            }
        }
        tidy(ret);
    }

    public void removeAll() {
        List<RunUnit> toTidy = new ArrayList<>();
        // Collects the run units under the lock but tidies them outside it, so listener callbacks
        // never hold the lock. Values held by other threads' ThreadLocal slots are not cleared.
        synchronized (ruList) {
            for (WeakReference<RunUnit> ruRef : ruList) {
                RunUnit ru = ruRef.get();
                if (ru != null) {
                    toTidy.add(ru);
                }
            }
            ruList.clear();
        }

        for (RunUnit ru : toTidy) {
            tidy(ru);
        }
    }

    private void tidy(RunUnit ru) {
        // The run unit is tidied before listeners hear of it, so they see it already emptied.
        ru.tidy();
        invokeLifecycleListenersForTidy(ru);
    }

    private void invokeLifecycleListenersForInit(RunUnit runUnit) {
        for (RunUnitLifecycleListener l : lifecycleListeners) {
            l.runUnitInitialized(runUnit);
        }
    }

    private void invokeLifecycleListenersForTidy(RunUnit runUnit) {
        for (RunUnitLifecycleListener l : lifecycleListeners) {
            l.runUnitTidied(runUnit);
        }
    }


    /**
     * Adds a listener that is invoked as new RunUnits are initialized and/or tidied.
     */
    public void addRunUnitLifecycleListener(RunUnitLifecycleListener l) {
        lifecycleListeners.add(l);
    }

    public void removeRunUnitLifecycleListener(RunUnitLifecycleListener l) {
        lifecycleListeners.remove(l);
    }
}
